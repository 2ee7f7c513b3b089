/*
 * Supplies a time-offset condition for situations. Mapper converts between three forms of the same
 * three values (a first value, a '+' or '-' operator and an interval such as 2H): a quoted,
 * space-separated predicate; a comma-separated argument list; and an MKTIME(...) SQL clause.
 * Evaluator shifts a date by the interval with a Calendar. Editor feeds the text of an
 * MKTimeTextComponent through the Mapper, and isSupportedInContext withholds the functor for
 * certain edit-table models.
 */
package candle.fw.functions;

import candle.fw.FW_Utility;
import candle.fw.model.PBased;
import candle.fw.pres.adapters.BasicEditTableAdapter;
import candle.fw.pres.dialogs.MKTimeTextComponent;
import candle.fw.util.Functor;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Sequence;

import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.swing.text.JTextComponent;

public class MKTimeFunctor extends AbstractSituationFunctor
    implements FunctorEditor
{
    static Unit unit = null;
    static
    {
        unit = new Unit("MKTimeFunctor", "candle.fw.functions", "1.1");
    }


    public MKTimeFunctor() {}

    /**
     * Returns true unless all of these hold: the context is a Hashtable, its CONTEXT entry is a
     * BasicEditTableAdapter, the adapter's model has a PBased under property -1001, and that
     * object's -17009 property is a non-empty string. A null or unrecognised context leaves the
     * functor supported.
     */
    public boolean isSupportedInContext(Object contextObject)
    {
        Function fn = unit.entry(entryOf.Public, "isSupportedInContext(Object)");
        boolean bResult = true;

        if (contextObject != null  &&  contextObject instanceof Hashtable)
        {
            Hashtable ctxInfo = (Hashtable)contextObject;
            Object ctxObj = ctxInfo.get("CONTEXT");
            if (ctxObj != null  &&  ctxObj instanceof BasicEditTableAdapter)
            {
                PBased parent = ((BasicEditTableAdapter)ctxObj).getModel();
                if (parent != null)
                {
                    final String TEM_INFO = "-1001";
                    final String TEP_FORMAT = "-17009";

                    PBased temInfo = (PBased)parent.getProperty(TEM_INFO);
                    if (temInfo != null)
                    {
                        String version = (String)temInfo.getProperty(TEP_FORMAT);
                        if (version != null  &&  version.length() > 0)
                            bResult = false;
                    }
                }
            }
        }

        return fn.exitFunction(bResult);
    }

    public static class Mapper
        implements FunctorEditor.PredicateMapper
    {
        public Mapper() {}

        /**
         * Turns a predicate such as 'p - 2H' into the argument list p, '-','2H'. The outer single
         * quotes are removed, the text is split on spaces, and the first three tokens are joined.
         * Tokens past the third are dropped, fewer than three throw IllegalArgumentException, and
         * a null or empty value gives an empty string.
         */
        public String mapPredicateValueToArgument(AbstractFunctor functor, String value)
        {
            // From the SQL filter, we extract the three (3) arguments
            // as the value and return for use by the functor.
            StringBuffer result = new StringBuffer();

            if (value != null && value.length() > 0)
            {
                String input = value.trim();

                // Strip enclosing single quotes.
                if (input.startsWith("'") && input.endsWith("'"))
                    input = input.substring(1, input.length() - 1);

                StringTokenizer tokenizer = new StringTokenizer(input, " "); // delimit by single-space.
                if (tokenizer.countTokens() < 3)
                    throw new IllegalArgumentException();

                String arg1 = tokenizer.nextToken();
                String arg2 = tokenizer.nextToken();
                String arg3 = tokenizer.nextToken();

                // Append arguments to the string buffer.
                result.append(arg1);
                result.append(", '");
                result.append(arg2);
                result.append("','");
                result.append(arg3);
                result.append("'");
            }

            return result.toString();
        }

        /**
         * The inverse of mapPredicateValueToArgument. p, '-','2H' splits on commas into p, '-' and
         * '2H', and the result is 'p - 2H'. Exactly three comma-separated parts are required, or
         * IllegalArgumentException is thrown; a null or empty argument gives an empty string.
         */
        public String mapFunctionArgumentToPredicate(AbstractFunctor functor, String argument)
        {
            // From the arguments, we construct a single argument as a quoted string delimited
            // with white-space. (such quoted object becomes the predicate)
            StringBuffer result = new StringBuffer();

            if (argument != null && argument.length() > 0)
            {
                String input = argument.trim();

                // expect three (3) arguments, toss ' from the last two members and
                // join them with single spaces.
                StringTokenizer tokenizer = new StringTokenizer(input, ","); // delimit by comma.
                if (tokenizer.countTokens() != 3)
                    throw new IllegalArgumentException();

                // The first part keeps any quotes it has.
                String arg1 = tokenizer.nextToken().trim();

                String arg2 = tokenizer.nextToken().trim();
                // Only the first character is tested for a quote; the last character is then
                // dropped unchecked, so 'b' becomes b.
                if (arg2.charAt(0) == '\'')
                    arg2 = arg2.substring(1, arg2.length() - 1);

                String arg3 = tokenizer.nextToken().trim();
                if (arg3.charAt(0) == '\'')
                    arg3 = arg3.substring(1, arg3.length() - 1);

                // Put the quote back around the expression string.
                result.append("'");

                result.append(arg1);
                result.append(" ");

                result.append(arg2);
                result.append(" ");

                result.append(arg3);
                result.append("'");
            }
            return result.toString();
        }

        /**
         * Builds MKTIME(<attributeName>,<operator value>,<interval>) <operator> <first value>. For
         * value 'p - 2H', attribute T and operator GT, temp is p, '-','2H' and the result is
         * MKTIME(T, '-','2H') GT p, which keeps the quotes and the space after the first comma. A
         * null or empty value gives an empty string.
         */
        public String mapPredicateToSQL(AbstractFunctor functor, String attributeName, String operator, String value)
        {
            String temp = mapPredicateValueToArgument(functor, value);
            StringBuffer result = new StringBuffer();

            if (value != null && value.length() > 0)
            {
                result.append("MKTIME(").append(attributeName).append(",");

                // Expected temp - three comma-separated arguments.
                String property = null;
                String operatorValue = null;
                String timeValue = null;

                // Splits on the first two commas only; everything after the second comma, commas
                // included, becomes the interval.
                int index = temp.indexOf(',');
                if (index < 0)
                    throw new IllegalArgumentException();

                property = temp.substring(0, index);
                String remain = temp.substring(index + 1);

                index = remain.indexOf(',');
                if (index < 0)
                    throw new IllegalArgumentException();

                operatorValue = remain.substring(0, index);
                timeValue = remain.substring(index + 1);

                // Append arguments to the string buffer.
                result.append(operatorValue);
                result.append(",");
                result.append(timeValue);
                result.append(")").append(" ").append(operator).append(" ").append(property);
            }

            return result.toString();
        }
    }

    /**
     * This class handles the evaluation of the functor expression
     * during the situation evaluation.
     */
    public static class Evaluator
        implements Functor.Evaluator
    {
        public Evaluator()
        {
        }

        /**
         * Returns the first element shifted by the interval in the third element. It returns null
         * when the first element is neither a Date nor text that FW_Utility.toDate turns into one.
         * A wrong array shape or an unknown unit letter throws IllegalArgumentException.
         */
        public Object execute(Object argValue)
        {
            Function fn = unit.entry(entryOf.Private, "execute(Object)");

            // Expected input is a three (3) element array:
            //
            //  1. date             <-- the current date string to start from
            //  2. operatorValue    <-- '+' or '-'
            //  3. timeValue        <-- An interval that is either a positive or negative value.
            //                          string format - {signed number}{unit character}
            //                              D = days, H = hours, M = minutes, S = seconds
            Date result = null;

            final int ARG_COUNT = 3;
            if ((argValue != null) && (argValue.getClass().isArray() == true))
            {
                String operatorValue;
                String timeValue;
                Object[] aValue = (Object[])argValue;
                if (aValue.length == ARG_COUNT)
                {
                    Date date = null;
                    if (aValue[0] instanceof Date)
                    {
                        date = (Date)aValue[0];
                    }
                    else
                    {
                        try
                        {
                            date = FW_Utility.toDate(aValue[0].toString());
                        }
                        catch (Exception e)
                        {
                            if (fn.isTracing(classOf.Error))
                                fn.print("Ignoring EXCEPTION: " + e);
                        }
                    }

                    if (date != null)
                    {
                        Date newDate = date;
                        operatorValue = (String)aValue[1];
                        timeValue = (String)aValue[2];
                        // The count is the interval without its last character, so for 2H it is 2.
                        // If that text does not parse as an integer, as with an interval of just
                        // H, the count stays 1.
                        int unitValue = 1;
                        try {
                            unitValue = (Integer.valueOf(timeValue.substring(0, timeValue.length()-1))).intValue();
                        }
                        catch (Exception ff) {
                        }
                        // A '+' operator negates the count before it is added; any other operator
                        // leaves the count as parsed.
                        if (operatorValue.equals("+"))
                        {
                            unitValue = -unitValue;
                        }
                        // Calendar.getInstance uses the default time zone and locale, and add
                        // carries into larger fields, so adding 30 minutes to 10:45 gives 11:15.
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(date);
                        // Unit letters are matched case-sensitively, so a lower-case unit throws.
                        switch (timeValue.charAt(timeValue.length()-1))
                        {
                            case 'D':
                                cal.add(Calendar.DAY_OF_MONTH, unitValue);
                                break;
                            case 'H':
                                cal.add(Calendar.HOUR, unitValue);
                                break;
                            case 'M':
                                cal.add(Calendar.MINUTE, unitValue);
                                break;
                            case 'S':
                                cal.add(Calendar.SECOND, unitValue);
                                break;
                            default:
                                throw new IllegalArgumentException();
                        }
                        result = cal.getTime();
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

            return (Date)fn.exitFunction(result);
        }

    }

    public static class Editor
        implements FunctorEditor.Editor
    {
        private FunctorEditor.PredicateMapper   mapper  = null;

        /**
         * Each call makes a fresh Mapper and converts the component's text with
         * mapFunctionArgumentToPredicate. Text that is not three comma-separated parts throws
         * IllegalArgumentException.
         */
        public String toExpressionString(JTextComponent editorComponent)
        {
            final String EMPTY_STRING = "";

            String predicate = editorComponent.getText();
            String result = EMPTY_STRING;
            AbstractFunctor functor = null;

            mapper = new MKTimeFunctor.Mapper();
            if (mapper != null)
                result = mapper.mapFunctionArgumentToPredicate(functor, predicate);
            else
                result = editorComponent.getText();

            return result;
        }

        public JTextComponent getEditorComponent(Sequence operatorSeq)
        {
            // The operator sequence is handed to the text component.
            return new MKTimeTextComponent(operatorSeq);
        }

        public void finalize()
        {
            mapper = null;
        }

    }
}
