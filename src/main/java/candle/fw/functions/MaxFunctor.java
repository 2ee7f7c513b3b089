/*
 * Supplies a MAX condition on a situation and offers only the equals operator. Mapper passes
 * values through trimmed and builds a clause that compares MAX(<situation>) with the quoted *TRUE
 * marker followed by the value. Editor gives a TrueTextComponent whose text goes through the
 * Mapper, and getSupportedOperators traces through the shared static unit.
 */
package candle.fw.functions;

import candle.fw.pres.dialogs.TrueTextComponent;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Sequence;

import javax.swing.text.JTextComponent;

public class MaxFunctor extends AbstractSituationFunctor
    implements FunctorEditor
{
    private final static String TRUE_VALUE = "*TRUE";
    /**
     * The length of *TRUE, which is 5, used to cut that prefix off a value.
     */
    private final static int MIN_LENGTH = TRUE_VALUE.length();

    static Unit unit = null;
    static
    {
        unit = new Unit("MaxFunctor", "candle.fw.functions", "1.1");
    }


    public MaxFunctor() {}

    /**
    * @return The set operator identifiers supported for the model value specified.
    **/
    public Array getSupportedOperators()
    {
        Function fn = unit.entry(entryOf.Public, "getSupportedOperators()");
        Array operatorIDs = null;

        // A new Array on each call, holding only the equals operator id.
        operatorIDs = new Array();
        operatorIDs.add(Operator.OP_EQ);

        return (Array)fn.exitFunction(operatorIDs);
    }

    public static class Mapper
        implements FunctorEditor.PredicateMapper
    {
        public Mapper() {}

        public String mapPredicateValueToArgument(AbstractFunctor functor, String value)
        {
            return value.trim();
        }

        /**
         * Both directions only trim; a *TRUE prefix stays in the predicate and is removed only
         * when SQL is built.
         */
        public String mapFunctionArgumentToPredicate(AbstractFunctor functor, String value)
        {
            return value.trim();
        }

        /**
         * With sitName S and operator EQ, a value of 30 and a value of *TRUE 30 both give MAX(S)
         * EQ '*TRUE' 30. An empty or all-blank value gives an empty string.
         */
        public String mapPredicateToSQL(AbstractFunctor functor, String sitName, String operator, String seconds)
        {
            final   String  FW_ArgumentMapperFunction       = "MAX";

            String argValue = mapPredicateValueToArgument(functor, seconds);
            StringBuffer buffer = new StringBuffer();

            if (argValue.length() > 0)
            {
                buffer = buffer.append(FW_ArgumentMapperFunction);  buffer = buffer.append('(');
                buffer = buffer.append(sitName);                    buffer = buffer.append(')');
                buffer = buffer.append(' ');                        buffer = buffer.append(operator);
                buffer = buffer.append(' ');                        buffer = buffer.append('\'');

                buffer.append(MaxFunctor.TRUE_VALUE);
                buffer = buffer.append('\'');

                // A leading "*TRUE" on the trimmed value is cut off and the rest trimmed;
                // a value without that prefix is appended as it is.
                buffer = buffer.append(' ');    buffer = buffer.append(argValue.startsWith(MaxFunctor.TRUE_VALUE) ? argValue.substring(MIN_LENGTH).trim() : argValue);
            }

            return buffer.toString();
        }

    }

    public static class Editor
        implements FunctorEditor.Editor
    {
        private FunctorEditor.PredicateMapper   mapper  = null;

        /**
         * Makes a new Mapper on each call and returns the component's text trimmed.
         */
        public String toExpressionString(JTextComponent editorComponent)
        {
            final String    EMPTY_STRING     = "";

            String          predicate        = editorComponent.getText();
            String          result           = EMPTY_STRING;
            AbstractFunctor functor          = null;

            mapper = new MaxFunctor.Mapper();
            if (mapper != null)
                result = mapper.mapFunctionArgumentToPredicate(functor, predicate);
            else
                result = editorComponent.getText();

            return result;
        }

        public JTextComponent getEditorComponent(Sequence operatorSeq)
        {
            return new TrueTextComponent();
        }

        public void finalize()
        {
            mapper = null;
        }

    }


}
