/*
 * Supplies the embedded-situation condition. It offers only the equals operator, wrapped in an
 * Operator object rather than added as a bare id. Its Mapper passes values through trimmed and
 * turns a predicate into a SIT(...) == 1 SQL clause, and getSupportedOperators traces through the
 * shared static unit.
 */
package candle.fw.functions;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;

public class EmbeddedSituationFunctor extends AbstractSituationFunctor implements FunctorEditor
{
    static Unit unit = null;
    static
    {
        unit = new Unit("EmbeddedSituationFunctor", "candle.fw.functions", "1.1");
    }


    public EmbeddedSituationFunctor() {}


    /**
    * @return The set operator identifiers supported for the model value specified.
    **/      
    public Array getSupportedOperators()
    {
        Function fn = unit.entry(entryOf.Public, "getSupportedOperators()");
        Array operatorIDs = null;

        operatorIDs = new Array();
        operatorIDs.add(new Operator(Operator.OP_EQ));

        return (Array)fn.exitFunction(operatorIDs);
    }

    public static class Mapper 
        implements FunctorEditor.PredicateMapper
    {
        public Mapper() {}

        /**
         * Both mapping directions only trim, so any text is accepted unchanged apart from
         * surrounding blanks.
         */
        public String mapPredicateValueToArgument(AbstractFunctor functor, String value)
        {
            return value.trim();
        }

        public String mapFunctionArgumentToPredicate(AbstractFunctor functor, String value)
        {
            return value.trim();
        }

        /**
         * The trimmed value is wrapped in double quotes; for oid S1 and value ' abc ' the result
         * is SIT(S1,"abc") == 1. An empty value still yields a clause: SIT(S1,"") == 1.
         */
        public String mapPredicateToSQL(AbstractFunctor functor, String afActionOID, String operator, String value)
        {
            final	String	FW_ArgumentMapperFunction	= "SIT";

            String argValue = mapPredicateValueToArgument(functor, value);
            StringBuffer dquoteBuffer = new StringBuffer();
            dquoteBuffer.append('\"').append(argValue).append('\"');
            StringBuffer buffer = new StringBuffer();
            buffer = buffer.append(FW_ArgumentMapperFunction);  buffer = buffer.append('(');
            buffer = buffer.append(afActionOID);                buffer = buffer.append(',');
            buffer = buffer.append(dquoteBuffer.toString());    buffer = buffer.append(')');
            buffer = buffer.append(" == 1");

            return buffer.toString();
        }

    }
}
