/*
 * Supplies a situation functor whose argument is a list kept inside parentheses in the predicate
 * and rendered as a MISSING(...) == 1 SQL test. Editor text goes through
 * Mapper.mapFunctionArgumentToPredicate to gain the parentheses, mapPredicateValueToArgument
 * strips them again, and mapPredicateToSQL wraps both the column and the stripped argument in
 * double quotes. Equality is the only operator offered, and needsQuotedG11Parm answers false.
 */
package candle.fw.functions;

import candle.fw.pres.dialogs.MissingTaskTextComponent;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Sequence;

import javax.swing.text.JTextComponent;

public class MissingFunctor extends AbstractSituationFunctor implements
        FunctorEditor
{
    private static final int NUM_MISSING_ITEMS = 20;

    public static class Mapper implements PredicateMapper
    {
        public String mapPredicateValueToArgument(AbstractFunctor ignored,
                String value)
        {
            // The parentheses are removed only when both are present after trimming: " ( a, b ) "
            // becomes "a, b", while "(a" stays "(a".
            String arg = new String(value.trim());
            int len = arg.length();
            if (len > 0 && arg.startsWith("(") && arg.endsWith(")"))
            {
                arg = arg.substring(1, len - 1);
            }
            return arg.trim();
        }

        public String mapFunctionArgumentToPredicate(AbstractFunctor ignored,
                String arg)
        {
            StringBuffer expr = new StringBuffer();
            String trimArg = arg.trim();
            // A blank argument is returned untouched, whitespace included, so no empty parentheses
            // are produced; otherwise "a,b " becomes "( a,b )".
            if (trimArg.length() > 0)
            {
                expr.append("( ").append(trimArg).append(" )");
            }
            else
            {
                expr.append(arg);
            }
            return expr.toString();
        }

        public String mapPredicateToSQL(AbstractFunctor ignored, String col,
                String op, String pValue)
        {
            // For col X and pValue "( a )" the stripped argument is "a" and the result is
            // MISSING("X","a") == 1.
            String arg = this.mapPredicateValueToArgument(ignored, pValue);
            StringBuffer args = new StringBuffer();
            args.append('"');
            args.append(arg.trim());
            args.append('"');

            StringBuffer sql = new StringBuffer("MISSING(");
            sql.append('"').append(col).append('"').append(",").append(
                    args.toString()).append(") == 1");

            return sql.toString();
        }
    }

    public static class Editor implements FunctorEditor.Editor
    {
        private PredicateMapper mapper;

        public String toExpressionString(JTextComponent ec)
        {
            String expr = null;
            // A fresh Mapper is made on each call, so editor text "a" comes back as "( a )".
            mapper = new Mapper();
            if (mapper != null)
            {
                expr = mapper.mapFunctionArgumentToPredicate(null, ec.getText());
            }
            else
            {
                expr = ec.getText();
            }
            return expr;
        }

        public JTextComponent getEditorComponent(Sequence keywordList)
        {
            return new MissingTaskTextComponent();
        }

        public void finalize()
        {
            mapper = null;
        }
    }

    public boolean needsQuotedG11Parm()
    {
        return false;
    }

    public Array getSupportedOperators()
    {
        Function f = unit.entry(entryOf.Public, "getSupportedOperators()");
        Array arr = new Array();
        // Equality is added as an Operator object built from OP_EQ, and the list passes back
        // through the trace exit.
        arr.add(new Operator(Operator.OP_EQ));
        return (Array) f.exitFunction(arr);
    }

    /**
     * Trace unit for this class, created once at class load and used by getSupportedOperators.
     */
    static Unit unit = null;
    static
    {
        unit = new Unit("MissingFunctor", "candle.fw.functions", "1.1");
    }

}
