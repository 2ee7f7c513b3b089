package candle.fw.functions;

import candle.fw.model.Attribute;
import candle.fw.model.PropertySet;

import java.util.Hashtable;

/**
 * Value function, supported only in appropriate contexts.
 */
public class ValueFunctor extends AbstractSituationFunctor
{
    /**
     * Returns true if supported in this context. An attribute of type 8
     * whose data property set has no TYPE is not supported.
     * 
     * @param context
     *            to check if supported.
     * @return true if supported.
     */
    public boolean isSupportedInContext(Object context)
    {
        boolean supp = super.isSupportedInContext(context);
        // Only a Hashtable context holding an Attribute under ATTRIBUTE_TYPE can narrow support
        // further.
        if (supp && context != null && context instanceof Hashtable)
        {
            Object currentAt = ((Hashtable) context).get("ATTRIBUTE_TYPE");
            if (currentAt != null && currentAt instanceof Attribute)
            {
                Attribute test = (Attribute) currentAt;
                // A missing property throws NullPointerException on the cast result.
                if (((Number) test.getProperty("-16005")).longValue() == 8L)
                {
                    PropertySet set = (PropertySet) test.getProperty("-16016A");
                    // Unsupported only when the property set exists and has no TYPE; a missing set
                    // leaves support unchanged.
                    if (set != null && (String) set.getProperty("TYPE") == null)
                    {
                        supp = false;
                    }
                }
            }
        }

        return supp;
    }

    static final long serialVersionUID = 262144L;
}
