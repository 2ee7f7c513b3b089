/*
 * Implements a substring function for situations: the Editor and Mapper translate between editor
 * text, predicate value and a STR(...) SQL comparison, and the Evaluator cuts a substring out of a
 * value at run time. Editor text of the form start,id has single quotes stripped from the id;
 * mapPredicateToSQL splits start and id back out, defaulting start to 1, derives the comparison
 * length from the id and re-quotes a literal id. The Evaluator takes a 1-based start and an
 * optional length and clamps the range to the string.
 */
package candle.fw.functions;

import candle.fw.model.ExpressionHelper;
import candle.fw.pres.dialogs.SubstrTextComponent;
import candle.kjr.trace.Unit;

import com.objectspace.jgl.Sequence;

import javax.swing.text.JTextComponent;

/**
 * String Substr()
 *
 */
public class SubstrFunctor extends AbstractSituationFunctor implements FunctorEditor
{

    public static class Editor implements FunctorEditor.Editor
    {
        private PredicateMapper mapper;

        public String toExpressionString(JTextComponent ec)
        {
            String expr = null;
            // A fresh Mapper is made on each call, so editor text "2,'abc'" becomes "2,abc".
            mapper = new Mapper();
            if(mapper!=null){
                expr =  mapper.mapFunctionArgumentToPredicate(null, ec.getText());
            }else{
                expr = ec.getText();
            }
            return  expr;
        }

        public JTextComponent getEditorComponent(Sequence keywordList)
        {
           return new SubstrTextComponent();
        }

        public void finalize()
        {
            mapper = null;
        }
    }
    
    public static class Mapper implements PredicateMapper
    {
        public String mapPredicateValueToArgument(AbstractFunctor ignored,
                String value)
        {
            return value.trim();
        }

        public String mapFunctionArgumentToPredicate(AbstractFunctor ignored,String arg)
        {
            // ARG
            // - Start
            // - id (optional)
            int firstIndex = arg.indexOf(",");

            StringBuffer expr = new StringBuffer();
            // Only the first comma splits; text without a comma is returned trimmed and otherwise
            // unchanged.
            if (firstIndex >= 0) {
                expr.append(arg.substring(0,(firstIndex + 1)));
                
                // strip a leading and a trailing quote from the id
                String id = arg.substring((firstIndex + 1));
                // The quote checks look at the id exactly as it follows the comma, so a space
                // after the comma keeps the opening quote: "2, 'abc'" gives "2, 'abc".
                if (id.startsWith("'")) {
                    id = id.substring(1);
                }
                if (id.endsWith("'")) {
                    id = id.substring(0,id.length()-1);
                }
                expr.append(id);
            } else {
                expr.append(arg);
            }

            return expr.toString().trim();
        }

       
        public String mapPredicateToSQL(AbstractFunctor ignored, String col,
                String op, String pValue)
        {
            
            // ARG
            // - Start (optional, defaults to 1)
            // - id
            String arg = this.mapPredicateValueToArgument(ignored, pValue);

            // The first character of col is dropped, then one pair of single quotes, so col #'T'
            // gives sourceColumn T.
            String sourceColumn = col.substring(1, col.length());
            sourceColumn = (sourceColumn.startsWith("'") && sourceColumn
                    .endsWith("'")) ? sourceColumn.substring(1, sourceColumn
                    .length() - 1) : sourceColumn;

            StringBuffer value = new StringBuffer();
            value.append("STR(").append(col).append(",");

            String start = "";
            String id = "";
            int lengthValue = 0;

            // Text before the first comma is the start and the rest is the id; without a comma the
            // start is 1, so "abc" gives start 1 and id abc.
            int idIndex = arg.indexOf(',');
            if (idIndex >= 0) {
                start = arg.substring(0, idIndex);
                id = arg.substring(idIndex + 1);
            } else {
                start = "1";
                id = arg;
            }

            // check if it's literal
            boolean idLiteral = (
                    (!(id.startsWith("#")))
                    && (!(id.startsWith("'")))
                    && (!(id.startsWith("$")))
            );

            // compute length
            if (idLiteral) {
                // The length drops two characters for an id beginning with #, ' or $: "'abc'"
                // gives 5 - 2 = 3, and the plain literal abc also gives 3.
                lengthValue = id.length();
            } else {
                lengthValue = id.length() - 2;
            }

            value.append(start).append(",");
            value.append(lengthValue).append(",'").append(sourceColumn).append("') ").append(op).append(" ");
            
            // compute value
            StringBuffer finalValue = new StringBuffer();
            // A literal id is wrapped in single quotes and any other id is copied as is; with col
            // #'T', op == and value "2,abc" the result is STR(#'T',2,3,'T') == 'abc'.
            if (idLiteral) {
                finalValue.append("'");
                finalValue.append(id);
                finalValue.append("'");
            } else {
                finalValue.append(id);
            }
            
            value.append(finalValue.toString());
            
            return value.toString();
        }
    }

    public static class Evaluator implements candle.fw.util.Functor.Evaluator 
    {
        /**
         * @param o parms to pass into the method.
         * @return Object results.
         */
        public Object execute(Object o)
        {
            String retStr = "";
            // args are <String src><Number start>[<Number len>][<String format>]
            if (o != null && o.getClass().isArray())
            {
                Object[] params = (Object[]) o;
                // The format is read only from a fourth entry that is a String, so a three-entry
                // call converts the source without a format.
                if (params.length >= 2 && params.length <= 4)
                {
                    String format = null;
                    if (params.length == 4 && params[3] instanceof String)
                    {
                        format = (String) params[3];
                    }
                    String dataString = ExpressionHelper
                            .convertValueToDisplayString(format, params[0]);
                    if( dataString != null )
                    {
                        // A start of 0 or below is raised to the first character, and a start past
                        // the end leaves the empty result, e.g. "hello" with start 9 gives "".
                        int start = ((Number)params[1]).intValue() - 1; // start is 1-based
                        if( start < 0 )
                        {
                            start = 0;
                        }
                        if( start < dataString.length() )
                        {
                            int length = 0;
    
                            if( params.length >= 3 )
                            {
                                length = ((Number)params[2]).intValue();
                            }
                            else
                            {
                                length = dataString.length() - start; // show to the end if len is not given
                            }
                            // The end is clamped to the string length: "hello" with start 2 and
                            // length 10 gives index range 1 to 5, i.e. "ello".
                            int end = start + length;
                            if( end > dataString.length() )
                            {
                                end = dataString.length();
                            }
                            retStr = dataString.substring( start, end );
                        }
                    }
                    else
                    {
                        throw new IllegalArgumentException();
                    }
                }
                else
                {
                    throw new IllegalArgumentException();
                }
            }
            else
            {
                throw new IllegalArgumentException();
            }
            return retStr;
        }
    }

    /**
     * Trace unit for this class, created once at class load.
     */
    static Unit unit = null; static
    {
        unit = new Unit("SubstrFunctor", "candle.fw.functions", "1.1");
    }

}
