/*
 * Looks up a localized string through BundleManager as the evaluator of a one-argument functor.
 * The key is the string form of the only element of the argument array, and the lookup result,
 * null included, leaves through the trace unit's exit call.
 */
package candle.fw.functions;

import candle.kjr.resource.BundleManager;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

public class ResourceStringFunctor extends candle.fw.functions.AbstractFunctor
{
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
            Function f = unit.entry(entryOf.Public, "execute(Object)");
            Object result = null;
            // Anything that is not an array of exactly one element is rejected with
            // IllegalArgumentException.
            if (o != null && o.getClass().isArray())
            {
                Object[] params = (Object[]) o;
                if (params.length == 1)
                {
                    String key = params[0].toString();
                    result = BundleManager.getString(key);
                    // A missing key does not throw: null goes back to the caller, and a message is
                    // printed only while error tracing is on.
                    if (result == null && f.isTracing(classOf.Error))
                    {
                        f.print("ERROR: Resource: " + key
                                + " could not be found");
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
            return f.exitFunction(result);
        }
    }

    static Unit unit = null;
    static
    {
        unit = new Unit("ResourceStringFunctor", "candle.fw.functions", "1.1");
    }
}
