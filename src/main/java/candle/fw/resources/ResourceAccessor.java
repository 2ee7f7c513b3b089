package candle.fw.resources;

import candle.fw.Accessor;
import candle.fw.AccessorAdapter;
import candle.fw.model.PBased;
import candle.kjr.resource.Bundle;
import candle.kjr.resource.BundleManager;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Interpreter;
import candle.kjr.util.SingletonManager;

/**
 * @see Accessor<br>
 * 
 * The purpose of this class is to provide a generic mechanism based on 
 * {@link Bundle Bundle} for retrieving resource based values by specifying a resourceId
 * to a Bundle from which to retrieve the value.
 * 
 *
 */
public class ResourceAccessor extends AccessorAdapter
{
    static Unit unit = null;

    private static ResourceAccessor self;

    /**
     * unit must be assigned before self is built, since the constructor traces through unit;
     * reversing the two lines would throw a NullPointerException.
     */
    static
    {
        // set up Trace
        unit = new Unit("ResourceAccessor", "candle.fw.pres.resources", "1.1");
        // we need to introduce ourselves to the singleton manager.
        self = new ResourceAccessor();
    }

    private ResourceAccessor()
    {
        super();
        // Construction happens only once, from the static block, so this trace entry and the
        // SingletonManager registration each occur once.
        Function function = unit.entry(entryOf.Private, "ResourceAccessor()");
        SingletonManager.add(this);
        function.exit();
    }

    /**
     * @return the shared Accessor instance.
     */
    public static Accessor make()
    {
        Function function = unit.entry(entryOf.Public, "make()");
        // Always returns the single instance built in the static block.
        return (Accessor) function.exitFunction(self);
    }

    /**
     * Looks up a resource value in the Bundle named by the part's properties.
     * @param part the <code>{@link PBased}</code> of the model, supplying the bundleId, method and resourceId properties
     * @param fullId The fullResourceId of the Resource being accessed
     * @param userData caller supplied data
     */
    public Object getValue(PBased part, String fullId, Object userData)
    {
        Function function = unit.entry(entryOf.Public, "getValue(PBased,String,Object)");

        /* get method details from the accessor
         * */
        String sourceClass = (String)part.getProperty("bundleId");
        // Each property is cast to String, so a value of any other type throws ClassCastException.
        String method = (String)part.getProperty("method");
        String resourceId = (String)part.getProperty("resourceId");

        /* Now get the resourceBundle and use Reflection to get at the value in the resource to return.
         */
        Bundle srcBundle = BundleManager.getBundle(sourceClass);
        // The method named by the part is called by reflection on Bundle with resourceId as its
        // single argument. Its result is returned as is, so what getValue returns depends entirely
        // on that method.
        return function.exitFunction(Interpreter.invokeMethod("candle.kjr.resource.Bundle", method,
                            new Object[] { resourceId}, srcBundle));
    }
}
