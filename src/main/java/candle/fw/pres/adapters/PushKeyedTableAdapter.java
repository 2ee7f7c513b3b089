package candle.fw.pres.adapters;

import candle.fw.model.InvalidObjException;
import candle.fw.model.MutablePBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedRequest;
import candle.fw.pres.Adapter;
import candle.fw.pres.Context;
import candle.fw.pres.ContextGroup;
import candle.fw.pres.PushKeyedContext;
import candle.fw.pres.SitEventContext;
import candle.fw.pres.Workspace;
import candle.fw.resources.KfwBundle;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

/**
 * Base class for table adapters showing pushed keyed data.
 * It supports standard presentation Adapter data api.
 */
public class PushKeyedTableAdapter extends KeyedTableAdapter
{
        private static final String IBMCopyright = "\n" +
            "Licensed Materials - Property of Northwind Corp.\n" +
            "5724-C04\n" +
            "Copyright Northwind Corp. 2005 All Rights Reserved\n" +
            "US Government Users Restricted Rights - Use, duplication or\n" +
            "disclosure restricted by GSA ADP Schedule Contract with\n" +
            "Northwind Corp.\n";


	static Unit unit = null;

	/*   ---  Unit initialization: Does unit registration and trace classes initialization */
	static {
	unit = new Unit( "PushKeyedTableAdapter", "candle.fw.pres.adapters", "1.3" );
}

	private PushKeyedContext pushKeyedContext=null;
	private PBasedRequest rqst=null;
	/**
	 * Defaults to 100 rows.
	 */
	private int maxRows = 100;
	private Bundle bundle = KfwBundle.getBundle();
    /**
     * Held as a field but never read within this class.
     */
    private boolean resetrequestneeded=false;

    /**
    * Default constructor.
    */
    public PushKeyedTableAdapter()
    {
    }

	/**
    * Initialize the adapter. Uses values of the specified adapter definition to initialize this adapter.
    * Nothing is initialized if the specified definition is null.
    * @param objDef the definition used to initialize this adapter
    */
    public Object initialize(MutablePBased objDef) throws InvalidObjException {
        Function func = unit.entry( entryOf.Public, "initialize(MutablePBased)");
        // A null definition leaves the adapter uninitialized and raises no exception.
        if (objDef!=null)
            super.initialize(objDef);
        return func.exitFunction(this);
    }


    public boolean justDroppedOnWorkspace(Adapter a) {
        Function func = unit.entry( entryOf.Public, "justDroppedOnWorkspace()" );
        func.exit();
        // Always accepts being dropped on a workspace.
        return true;
    }

    public void updateComponentFromModel() {
        Function func = unit.entry( entryOf.Public, "updateComponentFromModel()" );
        // Delegates with a null argument to the overload.
        updateComponentFromModel(null);
        func.exit();
    }

    /**
    * Sets the context for this adapter
    * @param ctx the context for this adapter
    */
    public void setContext(Context ctx) {
	Function func = unit.entry( entryOf.Public, "setContext" );
        if ( ctx == null) {
            if (func.isTracing(classOf.Detail))
                func.print("PushKeyedTableAdapter " + adapterID + " input Context is null. Context not set");
        } else if (ctx instanceof PushKeyedContext) {
            // A context is only accepted when it is a PushKeyedContext and the request is
            // authorized. In every other case the current context is left unchanged.
            if (!requestIsAuthorized()) {
                 if (func.isTracing(classOf.Detail))
                     func.print("PushKeyedTableAdapter " + adapterID + " Request execution not authorized. Skipping");
            } else {
                pushKeyedContext = (PushKeyedContext)ctx;
                super.setContext(ctx);
            }
        } else {
            if (func.isTracing(classOf.Error))
                func.print("PushKeyedTableAdapter " + adapterID + " Invalid input Context: "+ctx.getClass().getName()+". Context not set");
        }
        func.exit();
    }


    public boolean isCompatibleWithContext(Adapter a) {
        Function func = unit.entry( entryOf.Public, "isCompatibleWithContext(Adapter)" );
        // The adapter's context must also be a non-null PushKeyedContext.
        boolean ret = super.isCompatibleWithContext(a);
        if ( ret) {
            Context ctx = (Context)a.getContext();
            if (ctx == null) {
                ret = false;
            } else if (!(ctx instanceof PushKeyedContext) ) {
                ret = false;
            }
        }
        return func.exitFunction( ret );
    }


    /**
    * Determines if we are allowed to execute this request. Override this method
    * to provide user authorization checking.
    * @return true if user is authorized to execute this request.
    */
    public boolean requestIsAuthorized() {
        Function func = unit.entry( entryOf.Public, "requestIsAuthorized()" );
        // Always authorized here; subclasses can override this to check authorization.
        boolean ret = true;
        if (func.isTracing(classOf.Detail) ) {
            if (ret) {
                func.print("PushKeyedTableAdapter " + adapterID + " Request is authorized");
            } else{
                func.print("PushKeyedTableAdapter " + adapterID + " Request is not authorized");
            }
        }
        return func.exitFunction( ret );
    }

    /**
    * Creates the request for the default model.
	* Overriding children must override this method
    * @return  the PBasedRequest
    */
    public PBasedRequest createModelRequest() {
        Function func = unit.entry( entryOf.Public, "createModelRequest()" );
        // Returns null here, and resetModelRequest then skips the model restore.
        PBasedRequest rqst=null;
        if (func.isTracing(classOf.Detail)) {
            func.print("This method not implemented for "+this.getClass().getName());
        }
        return (PBasedRequest)func.exitFunction( rqst );
    }

    /**
    * Creates and sets a PushKeyedContext for this adapter. The current Context is
    * reused if it is a PushKeyedContext; otherwise a new one is created in the
    * current Context's ContextGroup or, without a current Context, in the
    * workspace's ContextGroup.
    */
    public void createContext() {
	Function func = unit.entry( entryOf.Public, "createContext()" );
	ContextGroup ctxwsp=null;
	if ( ctx == null) {
	    Workspace wsp = getWorkspace();
	    if (wsp == null) {
		if (func.isTracing(classOf.Detail)) {
		    func.print("PushKeyedTableAdapter " + adapterID + " Workspace not defined ");
		}
	    } else {
		ctxwsp = wsp.getContextGroup();
	    }
	} else {
	    ctxwsp = ctx.getContextGroup();
	    if (ctx  instanceof PushKeyedContext){
		if (func.isTracing(classOf.Detail)) {
		    func.print("PushKeyedTableAdapter " + adapterID + " reusing current context: "+ctx.getClass().getName());
	        }
	        pushKeyedContext = (PushKeyedContext)ctx;
	    }
	}
	if (pushKeyedContext == null) {
	    if (func.isTracing(classOf.Detail)) {
		func.print("PushKeyedTableAdapter " + adapterID + " creating new PushKeyedContext");
	    }
	    // With no current context and no workspace there is no group, so no context is created.
	    if (ctxwsp == null) {
		if (func.isTracing(classOf.Detail)) {
		    func.print("PushKeyedTableAdapter " + adapterID + " ContextGroup not defined. Exiting");
		}
		func.exit();
		return;
	    }
	    pushKeyedContext = new PushKeyedContext(ctxwsp, this);
	    setContext(pushKeyedContext);     // call override method
	} else {
	    setContext(pushKeyedContext);     // call override method
	}
	func.exit();
    }


    /**
    * Resets the model request with the default request and restores the model.
    * If a request is created, the adapter is deactivated, the request is set on
    * the PushKeyedContext, the model is restored and the adapter is activated again.
    */
    public void resetModelRequest() {

	Function func = unit.entry( entryOf.Public, "resetModelRequest()" );
	if (!requestIsAuthorized()) {
	    if (func.isTracing(classOf.Detail))
		func.print("PushKeyedTableAdapter " + adapterID + " Request execution not authorized. Skipping");
	} else {
	    try{
	        rqst=createModelRequest();
	        if (rqst==null) {
		    if (func.isTracing(classOf.Error)) {
		        func.print("PushKeyedTableAdapter " + adapterID + " Request not created");
		        func.print("PushKeyedTableAdapter " + adapterID + " Skipping model restore");
		    }
	        } else {
		    // The adapter is deactivated while the request is swapped and the model is restored
		    // from 0, then activated again. If an exception is raised after deactivate, the
		    // adapter stays deactivated.
		    deactivate();
	            // This throws when no PushKeyedContext has been set; the exception is traced and
	            // swallowed.
	            pushKeyedContext.setModelRequest(rqst);
		    pushKeyedContext.restoreModel(0);
		    activate();
		}
	    } catch (Exception e) {
		if (func.isTracing(classOf.Error))
		    func.print("EXCEPTION: "+e.toString());
	    }
	}
	func.exit();
   }

    /**
    * Reuses the current PushKeyedContext or creates one in the given context group,
    * binds it to the appContext, sets it to this instance and binds this adapter to it.
    * @param ctxGrp  the context group
    */
    public Context makeContext( ContextGroup ctxGrp) {
        Function func = unit.entry( entryOf.Public, "makeContext" );
        if (func.isTracing(classOf.Detail)) {
	    func.print("PushKeyedTableAdapter " + adapterID + " making new PushKeyedContext");
        }
	if (ctx instanceof PushKeyedContext) {
            ctx = (PushKeyedContext)ctx;
	    if (func.isTracing(classOf.Detail)) {
		func.print("PushKeyedContext was reused");
	    }
        }
        else {
	    // A new context is made from the group only. The adapter is bound to it later through
	    // bindAdapter.
	    ctx = new PushKeyedContext(ctxGrp);
	    if (func.isTracing(classOf.Detail)) {
		func.print("PushKeyedContext made using constructor to associate with a specified ContextGroup");
	    }
	}

        if (appContext == null)
        {
            if (func.isTracing(classOf.Error)) {
                func.print("Warning: Adapter has null CNPAppContext. Context CNP Window binding not done");
            }
        } else {
            String win = appContext.getWindowName();
            if (func.isTracing(classOf.Detail)) {
                func.print("Binding Context "+ctx.instanceID + " to CNP Window "+win);
            }
            appContext.bindObject(ctx);
        }
        // Goes through the override, so a context that is not authorized leaves pushKeyedContext
        // unset, and the error below is traced.
        setContext(ctx); // call override method
	if (pushKeyedContext == null) {
	    if (func.isTracing(classOf.Error)) {
		func.print("Error: New PushKeyedContext not set in PushKeyedTableAdapter " + adapterID);
	    }
	} else {
	    pushKeyedContext.bindAdapter(this);
	}
	return ((Context)func.exitFunction( ctx) );
    }


    /**
    * If the input model is not null, calls the base class setModel of this model
    * @param model
    */
    public void setModel(PBasedModel model) {
	Function func = unit.entry( entryOf.Public, "setModel(PBasedModel)" );
	// A null model is ignored, and the previous model is kept.
	if (model == null) {
	    if (func.isTracing(classOf.Detail))
		func.print("Model for Adapter "+adapterID+" is null" );
	}
	else {
	    super.setModel(model);
	}
	func.exit();
    }

    /**
    * Gets the model from the context if the context is a Sit Event Context.
    */
    public PBasedModel getModel() {
	Function func = unit.entry( entryOf.Public, "getModel()" );
	Context ctx = getContext();
	PBasedModel mdl =null;
        mdl=model;
	if (ctx == null) {
	    if (func.isTracing(classOf.Detail)) {
	    func.print("PushKeyedTableAdapter " + adapterID + " Context is null");
	    }
	}
	else {
	    if (func.isTracing(classOf.Detail)) {
            func.print("PushKeyedTableAdapter " + adapterID + " Context "+ctx.instanceID+" is "+ctx.getClass().getName());
	    }
	    // A SitEventContext's cache model takes precedence over the stored model.
	    if (ctx instanceof SitEventContext)
            mdl=((SitEventContext)ctx).getCacheModel();
	}
	return ((PBasedModel)func.exitFunction( mdl));
    }


    public void cleanup()
    {
        Function func = unit.entry( entryOf.Public, "cleanup()" );
        super.cleanup();
	bundle=null;
        func.exit();
    }

    public void dumpCurrencies() {
        Function func = unit.entry( entryOf.Public, "dumpCurrencies()" );
        func.exit();
    }

}
