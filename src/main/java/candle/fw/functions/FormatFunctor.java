package candle.fw.functions;

import candle.fw.util.Functor;
import candle.kjr.resource.BundleManager;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.FixMessageFormat;

public class FormatFunctor extends AbstractFunctor
{
    static Unit unit = null;
    static
    {
        unit = new Unit("FormatFunctor", "candle.fw.functions", "1.2");
    }


    public FormatFunctor() {}

    public static class Evaluator
        implements Functor.Evaluator
    {
        public Evaluator() { }

        /**
         * Needs an array of at least two elements, or it throws IllegalArgumentException. For
         * ["k", a, b], the key is "k" and args becomes [a, b].
         */
        public Object execute(Object argValue)
        {
            Function fn = unit.entry(entryOf.Public, "execute(Object)");
            Object result = null;

            if ((argValue != null) && (argValue.getClass().isArray() == true))
            {
                Object[] aValue = (Object[])argValue;
                int aValueLen = aValue.length;
                if (aValueLen > 1) {
                    String formatString = aValue[0].toString();
                    Object[] args = new Object[aValueLen - 1];
                    System.arraycopy(aValue, 1, args, 0, (aValueLen - 1));

                    String msg1 = BundleManager.getString(formatString, args);
                    // The string is formatted directly only when the bundle lookup yields null. A
                    // format that rejects its arguments is traced, and the result stays null.
                    if (msg1 == null) {
                        try {
                            msg1 = FixMessageFormat.format(formatString, args);
                        }
                        catch (IllegalArgumentException pex) {
                            if (fn.isTracing(classOf.Error)) {
                                fn.print ("ERROR: Illegal argument exception for message: " + formatString + " with " + aValue.length + " arguments.");
                            }
                        }
                    }
                    result = msg1;
                } else {
                    throw new IllegalArgumentException();
                }
            }
            else
            {
                throw new IllegalArgumentException();
            }

            return fn.exitFunction(result);
        }

    }
}
