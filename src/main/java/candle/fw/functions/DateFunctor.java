/*
 * Lets situation conditions compare dates. getSupportedOperators offers the six comparison
 * operators. Mapper checks that a date string parses with FW_Utility.toDate and turns a predicate
 * into a DATE(...) EQ 1 SQL clause. Editor supplies a DateTextComponent and passes its text
 * through a Mapper. Evaluator takes an object date, an operator and a constant date string,
 * compares the two dates as millisecond times and returns a Boolean; like the other traced
 * methods, it opens a Function from the shared static unit and returns through exitFunction.
 */
package candle.fw.functions;

import candle.fw.FW_Utility;
import candle.fw.pres.dialogs.DateTextComponent;
import candle.fw.util.Functor;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Sequence;

import java.util.Date;

import javax.swing.text.JTextComponent;

public class DateFunctor extends AbstractSituationFunctor implements FunctorEditor
{
    /**
     * Shared trace unit, created once in the static block; entry opens a traced Function, and
     * exitFunction records the value and hands it back.
     */
    static Unit unit = null;
    static
    {
        unit = new Unit("DateFunctor", "candle.fw.functions", "1.1");
    }


    public DateFunctor() {}

    /**
    * @return The set operator identifiers supported for the model value specified.
    **/
    public Array getSupportedOperators()
    {
        // Each call builds a new Array, so a caller may change the result without affecting later
        // calls.
        Function fn = unit.entry(entryOf.Public, "getSupportedOperators()");
        Array operatorIDs = null;

        operatorIDs = new Array();
        operatorIDs.add(Operator.OP_EQ);
        operatorIDs.add(Operator.OP_NE);
        operatorIDs.add(Operator.OP_GT);
        operatorIDs.add(Operator.OP_GE);
        operatorIDs.add(Operator.OP_LT);
        operatorIDs.add(Operator.OP_LE);

        return (Array)fn.exitFunction(operatorIDs);
    }

    public static class Mapper
        implements FunctorEditor.PredicateMapper
    {
        public Mapper() {}

        public String mapPredicateValueToArgument(AbstractFunctor functor, String value)
        {
            return validateDateString(value);
        }

        public String mapFunctionArgumentToPredicate(AbstractFunctor functor, String value)
        {
            return validateDateString(value);
        }

        /**
         * Both mapping directions share this check. The value is trimmed, and a non-empty result
         * must parse with FW_Utility.toDate, or an IllegalArgumentException naming the text is
         * thrown. An empty or all-blank value passes and comes back as an empty string. The parsed
         * Date serves only as a test and is discarded.
         */
        private String validateDateString(String value)
        {
            String text = value.trim();

            if ( text.length () > 0) {
                try {
                   Date aDate = FW_Utility.toDate (text);
                }
                catch (Exception ex) {
                   throw new IllegalArgumentException ("Invalid date string: " + text);
                }
            }

            return text;
        }

        /**
         * Returns an empty string when value is empty. Otherwise the text has the form
         * DATE(<afActionOID>, '<operator>', '<value>') EQ 1; for example, oid A1 and operator GT
         * give DATE(A1, 'GT', '<value>') EQ 1.
         */
        public String mapPredicateToSQL(AbstractFunctor functor, String afActionOID, String operator, String value)
        {
            final String FW_ArgumentMapperFunction = "DATE";

            // Called for its check: a value that does not parse as a date throws here, before any
            // SQL is built.
            String argValue = mapPredicateValueToArgument(functor, value);
            StringBuffer buffer = new StringBuffer();

            if (value.length() > 0) {
                buffer = buffer.append(FW_ArgumentMapperFunction).append('(').append(afActionOID).append(", '").append(operator).append("', '").append(value).append("') EQ 1");
            }

            return buffer.toString();
        }

    }

    public static class Editor
        implements FunctorEditor.Editor
    {
        private FunctorEditor.PredicateMapper   mapper  = null;

        /**
         * Turns the editor's text into the stored predicate through a fresh Mapper, so an
         * unparsable date surfaces as the IllegalArgumentException from validateDateString. The
         * functor passed is null, which this Mapper never reads.
         */
        public String toExpressionString(JTextComponent editorComponent)
        {
            final String    EMPTY_STRING     = "";

            String          predicate        = editorComponent.getText();
            String          result           = EMPTY_STRING;
            AbstractFunctor functor          = null;

            mapper = new DateFunctor.Mapper();
            if (mapper != null)
                result = mapper.mapFunctionArgumentToPredicate(functor, predicate);
            else
                result = editorComponent.getText();

            return result;
        }

        public JTextComponent getEditorComponent(Sequence operatorSeq)
        {
            return new DateTextComponent();
        }

        public void finalize()
        {
            mapper = null;
        }

    }


    public static class Evaluator
        implements Functor.Evaluator
    {
        public Evaluator() { }

        /**
         * Expects a three-element array: the object date (a Date, or anything whose toString
         * parses as one), the operator string, and the constant date as a String. Any other shape
         * throws IllegalArgumentException. Both dates become millisecond times before comparison;
         * for example, an object date of 5000 ms, operator GE and a constant of 4000 ms give true.
         */
        public Object execute(Object argValue)
        {
            Function fn = unit.entry(entryOf.Private, "execute(Object)");
            Object result = null;

            final int ARG_COUNT = 3;
            boolean bResult = false;
            Date aDate = null;

            if ((argValue != null) && (argValue.getClass().isArray() == true))
            {
                String operator = "";
                String strDate2 = "";
                long lObjDate = (long)0;
                long lConstDate = (long)0;
                Object[] aValue = (Object[])argValue;
                if (aValue.length == ARG_COUNT)
                {
                    if (aValue[0] instanceof Date)
                    {
                        aDate = (Date)aValue[0];
                        lObjDate = aDate.getTime();
                    }
                    else
                    {
                        // An unparsable object date is only traced; lObjDate stays 0, and the
                        // comparison still runs against that value.
                        try
                        {
                                aDate = FW_Utility.toDate(aValue[0].toString());
                                lObjDate = aDate.getTime();
                        }
                        catch (Exception e)
                        {
                                if (fn.isTracing(classOf.Error))
                                {
                                    fn.print("Ignoring EXCEPTION: " + e);
                                }
                        }
                    }
                    // This cast sits outside the try, so a non-String operator escapes as an
                    // exception instead of yielding false.
                    operator = ((String)aValue[1]).trim();
                    try
                    {
                        strDate2 = (String)aValue[2];

                        aDate = FW_Utility.toDate(strDate2);
                        lConstDate = (long)0;
                        // A null parse result leaves the constant at 0 ms.
                        if (aDate != null)
                            lConstDate = aDate.getTime();

                        // Both the word and the symbol spelling of each operator are accepted; an
                        // operator that matches none of them leaves bResult false.
                        if ((operator.equals("EQ") == true) || (operator.equals("==") == true))
                            bResult = lObjDate == lConstDate;
                        else if ((operator.equals("NE") == true) || (operator.equals("!=") == true))
                            bResult = lObjDate != lConstDate;
                        else if ((operator.equals("LE") == true) || (operator.equals("<=") == true))
                            bResult = lObjDate <= lConstDate;
                        else if ((operator.equals("LT") == true) || (operator.equals("<") == true))
                            bResult = lObjDate < lConstDate;
                        else if ((operator.equals("GE") == true) || (operator.equals(">=") == true))
                            bResult = lObjDate >= lConstDate;
                        else if ((operator.equals("GT") == true) || (operator.equals(">") == true))
                            bResult = lObjDate > lConstDate;
                    }
                    catch (Exception ie)
                    {
                        // A constant date that cannot be read leaves the result false.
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

            // The Boolean is built here for every path that reaches this line, so a normal return
            // is never null.
            result = new Boolean(bResult);

            return fn.exitFunction(result);
        }
    }
}
