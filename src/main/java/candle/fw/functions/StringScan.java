/*
 * Implements a string scan function: Mapper turns a predicate value into the argument and into SQL
 * of the form id(column, 'value','source') op 1, and Evaluator decides whether a data string
 * contains a search string. The evaluator converts both values to display strings with an optional
 * format, then tests either a suffix, when the search text starts with an asterisk, or a plain
 * substring. The SQL function name comes from the functor's id, so mapPredicateToSQL reads the
 * functor it is given.
 */
package candle.fw.functions;

import candle.fw.model.ExpressionHelper;
import candle.kjr.trace.Unit;

public class StringScan extends candle.fw.functions.AbstractSituationFunctor
{
    public static class Mapper extends
            candle.fw.functions.AbstractFunctor.Mapper
    {
        public String mapPredicateValueToArgument(AbstractFunctor ignore,
                String value)
        {
            // Trims, then removes one pair of single quotes when both ends carry one, e.g. " 'ab'
            // " becomes "ab".
            String _value = value.trim();
            if (_value.startsWith("'") && _value.endsWith("'"))
            {
                _value = _value.substring(1, _value.length() - 1);
            }
            return _value;
        }

        public String mapFunctionArgumentToPredicate(AbstractFunctor functor,
                String arg)
        {
            return super.mapFunctionArgumentToPredicate(functor, arg);
        }

        public String mapPredicateToSQL(AbstractFunctor functor, String column,
                String operator, String pValue)
        {
            String _value = mapPredicateValueToArgument(functor, pValue);
            // Drops the first character of the column, then one pair of surrounding single quotes,
            // so column #'ABC' gives sourceColumn ABC.
            String sourceColumn = column.substring(1, column.length());
            sourceColumn = (sourceColumn.startsWith("'") && sourceColumn
                    .endsWith("'")) ? sourceColumn.substring(1, sourceColumn
                    .length() - 1) : sourceColumn;
            String functionName = (String) functor.getId();
            StringBuffer t = new StringBuffer(functionName);

            // An empty value yields only the function name; otherwise, with functor id F, column
            // #C, value x and operator ==, the result is F(#C, 'x','C') == 1.
            if (_value.length() > 0)
            {
                t.append("(").append(column).append(", '")
                        .append(_value)
                        .append("','").append(sourceColumn).append("') ")
                        .append(operator).append(" ").append(1);
            }
            return t.toString();
        }

    }

    public static class Evaluator implements candle.fw.util.Functor.Evaluator
    {
        /**
         * @param o
         *            The passed in argument are the input parameters to the
         *            method.
         * @return The results of the method.
         */
        public Object execute(Object o)
        {
            Object retObj = null;

            if (o != null && o.getClass().isArray())
            {
                Object[] params = (Object[]) o;
                // Params are data, search text and an optional format; only a third entry is read
                // as the format, and entries past the third are ignored.
                if (params.length >= 2)
                {
                    String format = null;
                    if (params.length == 3)
                    {
                        format = (String) params[2];
                    }
                    String dataString = ExpressionHelper
                            .convertValueToDisplayString(format, params[0]);
                    String searchString = ExpressionHelper
                            .convertValueToDisplayString(format, params[1]);
                    // A null from either display conversion is rejected with
                    // IllegalArgumentException.
                    if (dataString != null && searchString != null)
                    {
                        int scanLen = searchString.length();
                        int dataLen = dataString.length();

                        // Two empty strings match, while exactly one empty string never matches.
                        if (scanLen == 0 && dataLen == 0)
                        {
                            retObj = Boolean.TRUE;
                        }
                        else if (scanLen > 0 && dataLen > 0)
                        {
                            // A leading asterisk means a suffix match: data "report.log" with
                            // search "*.log" gives TRUE, and a lone asterisk leaves an empty
                            // suffix that matches any non-empty data.
                            if (searchString.charAt(0) == '*')
                            {
                                String suffix = searchString.substring(1);
                                if (dataString.endsWith(suffix))
                                {
                                    retObj = Boolean.TRUE;
                                }
                                else
                                {
                                    retObj = Boolean.FALSE;
                                }
                            }
                            else if (dataString.indexOf(searchString) != -1)
                            {
                                retObj = Boolean.TRUE; // found a match
                            }
                            else
                            {
                                retObj = Boolean.FALSE;
                            }
                        }
                        else
                        {
                            retObj = Boolean.FALSE;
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
            return retObj;
        }
    }

    /**
     * Trace unit for this class, created once at class load.
     */
    static Unit unit = null;
    static
    {
        unit = new Unit("StringScan", "candle.fw.functions", "1.2");
    }
}
