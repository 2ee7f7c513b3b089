package candle.fw.pres;

import candle.fw.Accessor;
import candle.fw.AccessorAdapter;
import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedRequest;
import candle.fw.model.RequestFactory;
import candle.fw.resources.KfwBundle;
import candle.fw.util.FailedOperationException;
import candle.fw.util.NamedAttributeHelper;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.SingletonManager;

/**
*	<b>DESCRIPTION</b>
*	<PRE> 
*   For a request node, this returns the value of the report context which 
*	the request is bound to.
*	</PRE>
*/
public class ContextRequestAccessor extends AccessorAdapter
{

    // ----------------------------------------------------
    // Unit Information
    // ----------------------------------------------------
    static Unit unit = null;

    static {
        // This must precede the declaration of self, because the constructor uses unit and static
        // initializers run in textual order.
        unit = new Unit("ContextRequestAccessor", "candle.fw.pres", "1.2");
    } // end static initializer

    // ----------------------------------------------------
    // Reference to self so that a single object can be
    //   used across all calls to make()
    // ----------------------------------------------------
    private static ContextRequestAccessor self = new ContextRequestAccessor();

    /**
    * Private constructor to discourage external (re)construction
    */
    private ContextRequestAccessor()
    {
        super();
        Object _thisObj = null;
        Function funcTrace = unit.entry(entryOf.Private, "ContextRequestAccessor()");

        SingletonManager.add(this);
        funcTrace.exit();
    } // end of constructor

    /**
    * This factory is used to retrieve an instance of the Accessor.
    *	<BR>
    * The Singleton pattern is utilized to insure that only <B>one</B> instance of
    *		the Accessor will be created at any one time.
    * <BR>
    * @return {@link Accessor} - the shared accessor instance.
    */
    public static Accessor make()
    {
        Object _thisObj = null;
        Function funcTrace = unit.entry(entryOf.Public, "make()");

        return ((Accessor) funcTrace.exitFunction(self));
    } // end of make

    /**
    * This routine is used to retrieve the value of the context which 
    * the request is bound to.
    * It uses the ID of the grand parent node as the contextName and 
    * then return the name of the query associated to that ID.
    * <BR>
    */
    public Object getValue(PBased node, String propertyId, Object context)
    {
        Object _thisObj = null;
        Function funcTrace = unit.entry(entryOf.Public, "getValue(PBased,String,Object)");

        if (funcTrace.isTracing(classOf.Detail))
        { funcTrace.print("propertyId = '" + propertyId + "'"); }

        // propertyId must be non-null, because it is compared with equals below.
        Object resultValue = null;

        // Retrieve the context name from the target's grandparent
        String contextName = null;
        // The context name is read from the context's -2000 node: its -2003 property first, else
        // its -1020 id when that is a String. Otherwise it stays null.
        if (context instanceof PBased)
        {
            Object aParent = ((PBased) context).getProperty("-2000");
            if (aParent instanceof PBased)
            {
                contextName = (String)((PBased) aParent).getProperty("-2003");

                if (contextName == null)
                {
                    aParent = ((PBased) aParent).getProperty("-1020");
                    if (aParent instanceof String)
                    {
                        contextName = (String) aParent;
                    }
                }
            }
        }

        // Retrieve the context name from the ID
        // and then build the target name based on the ID
        if (propertyId.equals("-1022"))
        {
            // A null or empty context name skips the query and yields the KFWf001 bundle text
            // instead.
            if (contextName != null && contextName.length() > 0)
            {
                // A failed query throws FailedOperationException out of getValue. A null result
                // leaves the value null.
                PBasedModel names = getQuery(contextName, "-1023");
                if (names != null)
                {
                    resultValue = names.getProperty("-1022");
                }
            }
            else
            {
                resultValue = KfwBundle.getBundle().getString("KFWf001");
            }
        } // end of if
        else
        {
            // Any other property id returns the context name itself, which may be null.
            resultValue = contextName;
        }

        if (resultValue instanceof String)
        {
            // Only String results are resolved; null passes through unchanged.
            resultValue = NamedAttributeHelper.resolveText((String) resultValue);
        }

        return( funcTrace.exitFunction(resultValue) );
    } // end of getValue

    /**
    * Retrieves the requested query properties using the supplied name.
    * @param contextName <B>String</B> - the context name to use when getting the query.
    * @param attrId <B>String</B> - the attribute ID
    * @return <B>PBasedModel</B> - the result of the report request.
    * @exception FailedOperationException if the request fails
    */
    private PBasedModel getQuery(String contextName, String attrId)
    {
        Object _thisObj = null;
        Function funcTrace = unit.entry(entryOf.Private, "getQuery(String,String)");

        Object result = null;

        try
        {
            PBasedRequest req = RequestFactory.makeRequest("REPORT", 0, attrId, contextName);
            req.execute();

            // A result that is not a PBasedModel throws ClassCastException here. Like any other
            // exception in this block, it is turned into FailedOperationException.
            result = (PBasedModel) req.getResult();

        }
        catch (Exception ex)
        {
            if (funcTrace.isTracing(classOf.Error))
            {
                funcTrace.print("EXCEPTION: Failed to retrieve query information for (" +
                                 contextName + "," + attrId + ")");
                funcTrace.print("EXCEPTION: " + ex.toString());
            }

            // The original exception is only printed when error tracing is on. The new exception
            // carries no message or cause.
            throw(new FailedOperationException());
        }

        return( (PBasedModel) funcTrace.exitFunction(result) );
    } // end of private getQuery
} // end class ContextRequestAccessor
