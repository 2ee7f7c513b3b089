/*
 * Implements a TimeSpan function for situations: Mapper checks a start,end,seconds argument and
 * renders it as TIMESPAN(column,arg) op 1, Editor hands the editor text through, and Evaluator
 * decides whether a date lies inside a window. The window is either the last N seconds before now
 * or the span between two timestamp strings, with a null bound meaning the current time.
 * Validation parses the pieces only to reject bad input; the trimmed original text is what is
 * returned and placed in the SQL.
 */
package candle.fw.functions;

import candle.fw.FW_Utility;
import candle.fw.pres.dialogs.TimeSpanTextComponent;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Sequence;

import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;

import javax.swing.text.JTextComponent;

/**
 * boolean TimeSpan(Date, String, String, Integer)
 * True when the date lies between the start and the end time, otherwise false.
 * Date - the time to check
 * String - start time (current time if not given)
 * String - end time (current time if not given)
 * Integer - number of seconds before the current time; if this is not zero
 *  the start and end time are ignored.
 */
public class TimeSpanFunctor extends AbstractFunctor
{

    public static class Mapper implements FunctorEditor.PredicateMapper
    {
        
        public String mapPredicateValueToArgument(AbstractFunctor ignored,
                String pValue)
        {
            return this.validateTSDString(pValue);
        }

        public String mapFunctionArgumentToPredicate(AbstractFunctor ignored,
                String arg)
        {
            return validateTSDString(arg);
        }

        private String validateTSDString(String arg)
        {
            // Splits on commas with the commas kept as tokens, so an empty field between two
            // commas stays empty instead of shifting later fields: "'a',,30" gives start 'a', no
            // end and 30 seconds.
            String trimArg = arg.trim();
            String[] tsdTokens = new String[] {
                    "", "", ""
            };
            if (trimArg != null && !trimArg.equals(""))
            {
                int tokenIndex = 0;
                StringTokenizer tokens = new StringTokenizer(trimArg, ",",
                        true);
                // Reading stops after the third comma, so anything beyond it is never checked.
                while (tokens.hasMoreTokens() && tokenIndex <= 2)
                {
                    String token = tokens.nextToken();
                    if (token.equals(","))
                    {
                        ++tokenIndex;
                    }
                    else
                    {
                        tsdTokens[tokenIndex] = token;
                    }
                }
            }
            // Each non-empty date has one leading and one trailing single quote stripped before
            // parsing, and the seconds field must parse as an integer; any exception from these
            // checks becomes IllegalArgumentException naming the trimmed input.
            try
            {
                String startDate = tsdTokens[0];
                if (startDate.length() > 0)
                {
                    if (startDate.startsWith("'"))
                    {
                        startDate = startDate.substring(1);
                    }
                    if (startDate.endsWith("'"))
                    {
                        startDate = startDate.substring(0, startDate.length() - 1);
                    }
                    FW_Utility.toDate(startDate);
                }
                String endDate = tsdTokens[1];
                if (endDate.length() > 0)
                {
                    if (endDate.startsWith("'"))
                    {
                        endDate = endDate.substring(1);
                    }
                    if (endDate.endsWith("'"))
                    {
                        endDate = endDate.substring(0, endDate.length() - 1);
                    }
                    FW_Utility.toDate(endDate);
                }
                if (tsdTokens[2].length() > 0)
                {
                    Integer.valueOf(tsdTokens[2]);
                }
            }
            catch (Exception e)
            {
                throw new IllegalArgumentException("Invalid timespan arg: "
                        + trimArg);
            }
            // The trimmed input is returned, not the stripped tokens, so the quotes stay in the
            // predicate.
            return trimArg;
        }

        public String mapPredicateToSQL(AbstractFunctor ignore, String col,
                String op, String pValue)
        {
            // For col C, op == and value " 'a','b',0 " the result is TIMESPAN(C,'a','b',0) == 1;
            // an invalid value throws before any SQL is built.
            String arg = mapPredicateValueToArgument(ignore, pValue);
            arg = arg.trim();
            StringBuffer sql = new StringBuffer("TIMESPAN(");
            sql.append(col).append(",").append(arg).append(") ").append(op)
                    .append(" ").append(1);

            return sql.toString();
        }

    }

    public static class Editor implements FunctorEditor.Editor
    {
        /**
         * Returns the editor text unchanged.
         */
        public String toExpressionString(JTextComponent ec)
        {
            // Trace entry is recorded, and the caller receives whatever exitFunction returns for
            // the editor text.
            Function f = unit.entry(entryOf.Public, "toExpressionString()");
            return (String) f.exitFunction(ec.getText());
        }

        public JTextComponent getEditorComponent(Sequence keywordList)
        {
            return new TimeSpanTextComponent();
        }
    }

    public static class Evaluator 
        implements candle.fw.util.Functor.Evaluator 
    {

        /**
         * Checks whether the received time lies within the time span.
         *
         * @param o parms to pass into the method.
         * @return Object - Boolean.
         */
        public Object execute(Object o)
        {
            if (o != null && o.getClass().isArray())
            {
                Object[] params = (Object[]) o;
                // Exactly four params are required; a failed cast on any of them, such as a null
                // seconds count, yields FALSE instead of an exception.
                if (params.length == 4)
                {
                    Date recievedTime = null; 
                    String startTime = null;
                    String endTime = null;
                    int timeSpan = 0;
                    try
                    {
                        recievedTime = (Date)((Object[]) o)[0];
                        startTime = (String)((Object[]) o)[1];
                        endTime = (String)((Object[]) o)[2];
                        timeSpan = ((Number)((Object[]) o)[3]).intValue();
                    }
                    catch (Exception ce)
                    {
                        return new Boolean(false);
                    }
                    Date start;
                    Date end;
                    // A non-zero count overrides both strings: with 60 the window runs from 60
                    // seconds before now to now, and the multiplication is done in long so large
                    // counts cannot overflow int.
                    if (timeSpan != 0)
                    {
                        end = Calendar.getInstance().getTime();
                        start = new Date();
                        start.setTime(end.getTime() - timeSpan * 1000L);
                    }
                    else
                    {
                        // A null start or end is replaced by the current time at the moment it is
                        // read.
                        if (startTime != null)
                        {
                            start = FW_Utility.calendarFromCTTimeStamp(
                                    startTime, false).getTime();
                        }
                        else
                        {
                            start = Calendar.getInstance().getTime();
                        }
                        if (endTime != null)
                        {
                            end = FW_Utility.calendarFromCTTimeStamp(endTime,
                                    false).getTime();
                        }
                        else
                        {
                            end = Calendar.getInstance().getTime();
                        }
                    }
                    // Both bounds are exclusive, so a date equal to start or end gives FALSE.
                    return new Boolean(recievedTime.after(start)
                            && recievedTime.before(end));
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

    }

    /**
     * Trace unit for this class, created once at class load and used by Editor.toExpressionString.
     */
    static Unit unit = null; static
    {
        unit = new Unit("TimeSpanFunctor","candle.fw.functions", "1.1");
    }

}
