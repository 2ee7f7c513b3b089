/*
 * Supplies a situation functor whose argument is edited as plain text, trimmed on each pass
 * between editor text, predicate value and argument, and rendered as SQL comparing MIN of a column
 * with the *TRUE literal. The Editor builds a Mapper to turn editor text into a predicate, the
 * Mapper builds the SQL string, and getSupportedOperators offers equality alone, with entry and
 * exit recorded on the class-wide trace unit.
 */
package candle.fw.functions;

import candle.fw.pres.dialogs.TrueTextComponent;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Sequence;

import javax.swing.text.JTextComponent;

public class MinFunctor extends AbstractSituationFunctor implements FunctorEditor
{

    private static final String TRUE_VALUE = "*TRUE";
    /**
     * Length of the *TRUE literal, five characters, which is how many leading characters of a
     * predicate value mapPredicateToSQL skips.
     */
    private final static int MIN_LENGTH = TRUE_VALUE.length();

    public static class Editor implements FunctorEditor.Editor
    {
        private PredicateMapper mapper;

        public String toExpressionString(JTextComponent ec)
        {
            String expr = null;
            // A new Mapper is made on each call and kept in the field, so the result is the editor
            // text with surrounding whitespace removed, e.g. "  abc " becomes "abc".
            mapper = new Mapper();
            if(mapper!=null){
                expr =  mapper.mapFunctionArgumentToPredicate(null, ec.getText());
            }else{
                expr = ec.getText();
            }
            return expr;
        }

        public JTextComponent getEditorComponent(Sequence keywordList)
        {
            return new TrueTextComponent();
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

        public String mapFunctionArgumentToPredicate(AbstractFunctor ignored,
                String arg)
        {
            return arg.trim();
        }

        public String mapPredicateToSQL(AbstractFunctor ignored, String col,
                String op, String pValue)
        {
            this.mapPredicateValueToArgument(ignored, pValue);

            // For col C, op == and pValue "*TRUE" the result is "MIN(C) == '*TRUE' " with a
            // trailing space, because substring(5) is empty; text from the value appears only when
            // it is longer than five characters.
            StringBuffer sql = new StringBuffer();
            // An empty value yields an empty SQL string. A non-empty value shorter than MIN_LENGTH
            // contributes nothing after the *TRUE literal.
            if (pValue.length() > 0){
                // compares MIN(column) with the *TRUE literal, followed by
                // whatever comes after the first MIN_LENGTH characters
                sql.append("MIN(").append(col).append(") ").append(op)
                        .append(" '").append(TRUE_VALUE).append("' ").append(
                                pValue.substring(Math.min(MIN_LENGTH, pValue.length())));
            }
            return sql.toString();
        }
    }

    /**
     * Only the equality operator is supported.
     */
    public Array getSupportedOperators()
    {
        // Trace entry is recorded before the list is built, and the caller receives whatever
        // f.exitFunction returns for arr.
        Function f = unit.entry(entryOf.Public, "getSupportedOperators()");
        Array arr = new Array();
        arr.add(Operator.OP_EQ);
        return (Array) f.exitFunction(arr);
   }

    /**
     * Trace unit shared by every instance and nested class, created once when the class loads;
     * getSupportedOperators needs it set.
     */
    static Unit unit = null;
    static
    {
        unit = new Unit("MinFunctor", "candle.fw.functions", "1.1");
    }

}
