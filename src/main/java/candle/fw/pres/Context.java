/*
 * Holds one presentation context: a model request, the model that request produces, and the
 * adapters that display that model, all alongside the properties inherited from PBasedModel.
 * initialize builds the adapters and the request from a saved definition, and restoreModel later
 * runs the request. Its observer pushes the resulting model into every adapter through setModel,
 * informs model-change listeners and reports to the owning ContextGroup. During a workspace
 * switch, adapters vote when activated, and once every expected vote has arrived a single vote is
 * passed to the group. saveContext writes the adapters and the request back into the properties,
 * and cleanup releases the timer, listeners, request, group membership and model.
 */
package candle.fw.pres;

import candle.fw.model.FactoryBased;
import candle.fw.model.InvalidObjException;
import candle.fw.model.MappedEvent;
import candle.fw.model.ModelChangeDispatcher;
import candle.fw.model.ModelChangeListener;
import candle.fw.model.ModelChangeNotifier;
import candle.fw.model.ModelEvent;
import candle.fw.model.ModelSelectListener;
import candle.fw.model.ModelSelectNotifier;
import candle.fw.model.MutablePBased;
import candle.fw.model.ObjectFactory;
import candle.fw.model.Operation;
import candle.fw.model.OperationException;
import candle.fw.model.OperationObserver;
import candle.fw.model.PBased;
import candle.fw.model.PBasedArray;
import candle.fw.model.PBasedEvent;
import candle.fw.model.PBasedList;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PropertyContextPool;
import candle.fw.model.PropertyElement;
import candle.fw.model.PropertySet;
import candle.fw.model.RequestFactory;
import candle.fw.model.SystemStateMgr;
import candle.fw.util.AppContextBindable;
import candle.fw.util.CNPAppContext;
import candle.fw.util.CNPAppContextMgr;
import candle.fw.util.Timed;
import candle.fw.util.Timer;
import candle.kjr.help.HelpManager;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.SList;
import com.objectspace.jgl.UnaryPredicate;
import com.objectspace.jgl.predicates.IdenticalTo;

import java.awt.Component;
import java.util.Date;
import java.util.Enumeration;

import javax.swing.SwingUtilities;

/**
 * A presentation context holding a model request, its model and the
 * attached Adapters.
 * As a descendent of PBasedModel, it inherits event distribution mechanism
 * to listen for changes on its properties, and also has facilities for
 * converting the object to and from a PBased instance.  
 */

public class Context extends PBasedModel 
implements FactoryBased, AdapterLifecycleNotifier, ModelSelectNotifier,
           ModelChangeNotifier, AppContextBindable {
      
    public static final String copyright =
      "\nLicensed Materials - Property of Example Vendor\n" +
      "5724-C04\n" +
      "Copyright Example Vendor 2005 All Rights Reserved\n" +
      "US Government Users Restricted Rights - Use, duplication or\n" +
      "disclosure restricted by GSA ADP Schedule Contract with\n" +
      "Example Vendor\n";

    /**
     * Trace units: unit serves the Context's own methods, and unit2 serves the anonymous
     * OperationObserver created in restoreModel.
     */
    static Unit unit = new Unit("Context", "candle.fw.pres", "1.4");
    static Unit unit2 = new Unit("Context.OperationObserver", "candle.fw.pres", "1.4");
    /**
     * Each of the first three constructors increments this counter; the two longer constructors
     * reach it through this(contextGroup). The resulting instanceID values are 1, 2, 3 and so on,
     * and are used here only in trace text.
     */
    public static int instanceCounterGlobal = 0;
    transient public int instanceID;

    /**
     * Every instance field is transient, so Java serialization skips it; the state that
     * saveContext hands out is the property set returned by getProperties.
     */
    private transient ContextGroup contextGroup;
    private transient PBasedRequest modelRequest;
    private transient PBasedModel model;
    private transient AdapterDispatcher adapterDispatcher;
    /**
     * Created lazily by addAdapter on first use, so it stays null until then; getAdapters returns
     * null in that state and most callers check for it.
     */
    private transient PBasedList adapterList;
    /**
     * A cache of adapters that findDefaultAdapter has built from definitions, so that a given
     * definition is turned into an adapter only once.
     */
    private transient PBasedList defaultAdapterList;
    protected transient ModelChangeDispatcher modelChangeDispatcher;
    /**
     * A handle returned by Timer.makeTimer; zero means no timer exists, and stopAutoRefresh sets
     * it back to zero after destroying the timer.
     */
    private transient long requestTimer;
    /**
     * Assigned only by bindAppContext and cleared only by detachAppContext; addAdapter accepts an
     * adapter only when the adapter's app context is this very object.
     */
    private transient CNPAppContext appContext;
      
    public Context() {
        // The name suffix is the current time in milliseconds written as hex, taken from
        // uniqueSuffix.
        super("Context_" + uniqueSuffix(), "candle.fw.pres.Context");      
        // The dev flag is a local constant set to true, so f is always assigned by the entry call
        // and each later f call in the method runs; the same pattern repeats in every method
        // below.
        boolean dev = true;
        Function f = null;

        if(dev) f = unit.entry(entryOf.Public, "Context()");
        instanceID = ++instanceCounterGlobal;
        if(dev && f.isTracing(classOf.Detail))
            f.print("Constructing Context " + instanceID);
        appContext = null;
        // Stores under "-1021A" the same string that getType returns; initialize stores it again
        // after replacing the properties.
        putProperty("-1021A", "kfw.Context");
        if(dev) f.exit();
    }

    
    public Context(CNPAppContext appContext) {
        super("Context_" + uniqueSuffix(), "candle.fw.pres.Context");      
        boolean dev = true;
        Function f = null;
        String windowName = null;

        if(dev) f = unit.entry(entryOf.Public, "Context(CNPAppContext)");
        instanceID = ++instanceCounterGlobal;
        // The appContext parameter must be non-null, because getWindowName is called on it first.
        // The field of the same name is not assigned in this constructor; only bindAppContext sets
        // it.
        windowName = appContext.getWindowName();
        if(dev && f.isTracing(classOf.Detail)) 
            f.print("Constructing Context " + instanceID + " with CNP Window Name " + windowName);
        // Registers this Context with the window's app context via bindObject; the field
        // appContext is set only if bindAppContext is later invoked on this Context.
        appContext.bindObject((Object)this);
        putProperty("-1021A", "kfw.Context");
        if(dev) f.exit();
    }


    public Context(ContextGroup contextGroup) {
        super("Context_" + uniqueSuffix(), "candle.fw.pres.Context");      
        boolean dev = true;
        Function f = null;

        if(dev) f = unit.entry(entryOf.Public, "Context(ContextGroup)");
        instanceID = ++instanceCounterGlobal;
        if(dev && f.isTracing(classOf.Detail)) 
            f.print("Constructing Context " + instanceID);
        // A null group is traced and then rejected with IllegalArgumentException before any
        // property is set or group link is made.
        if((null == contextGroup) && (dev && f.isTracing(classOf.Error))) f.print("Attempting to create Context with null ContextGroup");
        if(null == contextGroup) throw new IllegalArgumentException();
        putProperty("-1021A", "kfw.Context");
        // setContextGroup removes this Context from any previous group and then calls addContext
        // on the new group, so the group learns of the Context during construction.
        setContextGroup(contextGroup);
        if(dev) f.exit();
    }
    
    
    /**
     *	Constructs a Context with the given <code>ContextGroup</code> and
     *  one <code>Adapter</code> already attached.
     *
     *  @param contextGroup  the ContextGroup to associate with this Context
     *  @param adapter  the Adapter of the single adapter required to be attached
     *                  to this Context
     */
    public Context(ContextGroup contextGroup, Adapter adapter) {
        // Runs the ContextGroup constructor first, so the group check and the group registration
        // happen before the adapter is examined.
        this( contextGroup );
        boolean dev = true;
        Function f = null;

        if(dev) f = unit.entry(entryOf.Public, "Context(ContextGroup,Adapter)");
        if((null == adapter) && (dev && f.isTracing(classOf.Error))) f.print("Attempting to create Context with null Adapter");
        if(null == adapter) throw new IllegalArgumentException();
      
        // The adapter's app context decides the binding: if the adapter has none, nothing is bound
        // and the later addAdapter call skips the adapter, since addAdapter adds only adapters
        // whose app context is identical to this Context's field.
        CNPAppContext appContext = adapter.getAppContext();

        if(null == appContext)
        {
            if(dev && f.isTracing(classOf.Detail)) 
                f.print("Input Adapter " + adapter.adapterID + " not bound to CNP Window");
        }
        else
        {
            String windId = appContext.getWindowName();
            if(dev && f.isTracing(classOf.Detail)) 
                f.print("Input Adapter " 
                        + adapter.adapterID + " bound to " + appContext.getWindowName());
            // Binds this Context to the same app context as the adapter through bindObject, before
            // addAdapter performs its identity check.
            appContext.bindObject((Object)this);
        }

        addAdapter( adapter );
        if(dev) f.exit();
    }


    public Context(ContextGroup contextGroup, Adapter adapter, PBasedRequest modelRequest) {
        // The group and the adapter are attached before the request is checked, so a null request
        // raises IllegalArgumentException after those links already exist.
        this(contextGroup, adapter);
        boolean dev = true;
        Function f = null;

        if(dev) f = unit.entry(entryOf.Public, "Context(ContextGroup,Adapter,PBasedRequest)");
        // Installs a new PBasedRequest built from the given one with the true flag, and persists
        // its properties under "-2000" through the one-argument setModelRequest.
        if(null != modelRequest)
            setModelRequest( new PBasedRequest(modelRequest, true) );
        else throw new IllegalArgumentException();
        if(dev) f.exit();
    }


    /**
     *  Initialize this Context from the ContextConfiguration passed in.
     *  @exception  IllegalArgumentException  Thrown if a null ContextDefinition
     *                                        is passed in.
     */
    public Object initialize(MutablePBased contextDef)
    throws InvalidObjException {
        boolean dev = true;
        Function f = null;

        if(dev) f = unit.entry(entryOf.Public, "initialize(MutablePBased)");
        // A null definition is traced and rejected with IllegalArgumentException; nothing below
        // runs in that case.
        if(null == contextDef)
        {
            if(dev && f.isTracing(classOf.Error))
                f.print("Null Context definition input for Context " + instanceID);
            throw new IllegalArgumentException();
        }
        else
        {
            // The window name is looked up under "-20002". The binding happens only when an app
            // context is found for that name and the name is non-empty; otherwise the lookup
            // failure or the missing name is only traced.
            String windowName = (String) contextDef.getProperty("-20002");
            CNPAppContext appContext = CNPAppContextMgr.findAppContext(windowName);

            if(null == appContext)
            {
               if(dev && f.isTracing(classOf.Error))
                   f.print("CNPAppContext not found for CNP Window "
                            + windowName + " for Context " + instanceID + " not defined");        
            }
            else if((null != windowName) && (windowName.length() != 0))
            {
                if(dev && f.isTracing(classOf.Detail))
                    f.print("Window name for Context " + instanceID + " is " + windowName);
                appContext.bindObject((Object)this);
            }
            else
                if(dev && f.isTracing(classOf.Detail))
                    f.print("Window name for Context " + instanceID + " not defined");        
        }

        // The window-name key is removed from the definition before it is copied, so it does not
        // end up among this Context's own properties.
        contextDef.removeProperty("-20002");
        // Copies every remaining definition property into this Context, including the adapter
        // definitions under "-1026" and the request definition under "-2000"; the two calls below
        // read these keys.
        setProperties(contextDef.getProperties());
        putProperty("-1021A", "kfw.Context");
        // Registers the system-state listener; addSystemListener does this only once per Context.
        addSystemListener();
        if(dev && f.isTracing(classOf.Detail)) f.print("Initializing ActiveAdapterList for Context " + instanceID);
        // Must run before the pull-size search below, because it creates the adapters that the
        // search enumerates.
        initActiveAdapterList();
        if(dev && f.isTracing(classOf.Detail)) f.print("Setting ModelRequest for Context " + instanceID);
        // createModelRequest returns null when "-2000" is absent or when the factory fails.
        PBasedRequest modelRequest = createModelRequest();
        Number pullSize = null;
        // The pull size comes from the first adapter whose state holds "-2508", and falls back to
        // the Context's own "-2508". Example: with adapter states null, {"-2508": 50} and
        // {"-2508": 100}, the first is skipped, 50 is found and the loop stops.
        Enumeration e = getAdapters();

        while (e.hasMoreElements())
        {
            PBased state = ((Adapter)e.nextElement()).getState();
            
            if (state == null)
                continue;
            
            pullSize = (Number)state.getProperty("-2508");
            if (pullSize != null)
                break;
        }

        if(pullSize == null)
            pullSize = (Number) getProperty("-2508");
        
        if(null != pullSize)
            modelRequest.setPullSize(pullSize.intValue());
        
        // Passes false so the request is not written back under "-2000", the key it was just built
        // from; navigator constraints are still added by setModelRequest.
        setModelRequest(modelRequest, false);

        // Returns this Context itself, both after tracing and without it.
        return dev ? f.exitFunction(this) : this;
    }


    public Object reset(){
        boolean dev = true;
        Function f = null;

        if(dev) f = unit.entry(entryOf.Public, "reset()");
        // Delegates to the current request's reset; it does nothing when no request is set.
        PBasedRequest request = getModelRequest();
        if( null != request)
            request.reset();

        return dev ? f.exitFunction(this) : this;
    }


    public Object cloneDeep()
      throws CloneNotSupportedException {
        boolean dev = true;
        Function f = null;

        if(dev) f = unit.entry(entryOf.Public, "cloneDeep()");
        // Saves the current adapters into "-1026" first, so the deep copy of the properties
        // carries their state into the new Context.
        saveActiveAdapterList();
        MutablePBased contextDef = (MutablePBased)super.cloneDeep();
        // The copy is built through the no-argument constructor, so it has no ContextGroup; it
        // gets adapters from the copied definition and shares this Context's model object.
        Context newContext = new Context();

        try 
        {
            newContext.initialize( contextDef );
            // setModel pushes the shared model into each adapter of the new Context and calls
            // votedRefreshAndActivate on each.
            newContext.setModel( model );
        } 
        catch (Exception e) 
        {
            if(dev && f.isTracing(classOf.Error)) 
            {
                f.print("EXCEPTION: --> " + e.toString());
                f.print("def: " + contextDef.toString());
            }
            // Any failure during initialize or setModel is traced and turns the result into null
            // instead of propagating.
            newContext = null;
        }

        return dev ? f.exitFunction(newContext) : newContext;
    }


    protected boolean canModelBeRestored() {
        boolean dev = true;
        Function f = null;

        if(dev) f = unit.entry(entryOf.Private, "canModelBeRestored()");
        // The result is true when there is no adapter list, when the list is empty, or when at
        // least one adapter supports a model request. Example: adapters that answer no, no, yes
        // give true; a single adapter answering no gives false.
        boolean restorable = true;
        Enumeration adapters = getAdapters();
        if( null != adapters )
        {
            // restorable as soon as one adapter supports a model request
            while( adapters.hasMoreElements() )
            {
                if( ((Adapter)adapters.nextElement()).isModelRequestSupported() )
                {
                    restorable = true;
                    break;
                }
                restorable = false;
            }
        }

        return dev ? f.exitFunction(restorable) : (restorable);
    }

    
    /**
     *  Hook invoked once the model has been restored; does nothing here.
     */
    public void modelRestoreComplete()
    {
    }


    /**
     *	@see Context#setModel( PBasedModel model )
     *	@returns   PBasedModel  the PBasedModel to be used by this Context
     */
    public PBasedModel getModel() {
        // Null until setModel runs, and null again after cleanup.
        return model;
    }


    /** 
     *	Sets the model for this Context.  Subsequently calls each attached
     *  Adapter setModel method and votedRefreshAndActivate method.
     *	@param   PBasedModel    the model specified as PBased
     * @see Adapter#setModel( PBasedModel model )
     * @see Adapter#votedRefreshAndActivate()
     */
    public void setModel(PBasedModel model){
        boolean dev = true;
        Function f = null;

        if(dev) f = unit.entry(entryOf.Public, "setModel(PBasedModel)");
        
        if(dev && f.isTracing(classOf.Detail))
            f.print(this.getClass().getName() + " " + instanceID + " setting model");
        
        // The field is updated before any adapter is touched, so it holds the new model even if
        // the loop below stops early.
        this.model = model;
        
        // update model in all Adapters
        Enumeration e = getAdapters();
        if( null != e )
        {
            while (e.hasMoreElements()) 
            {
                // Cancellation is checked before each adapter. A request cancelled part way
                // through leaves the adapters already visited updated and the rest on their old
                // model.
                if( (null != modelRequest) && (modelRequest.hasRequestBeenCanceled()) )
                {   
                    if(dev && f.isTracing(classOf.Detail))   
                        f.print(this.getClass().getName() + " " + instanceID + " has cancelled ModelRequest. Skipping");        
                    break;
                }
                Adapter adapter = (Adapter)e.nextElement();
                // Each adapter receives the model and then votedRefreshAndActivate, in that order,
                // one adapter at a time.
                adapter.setModel(model);
                adapter.votedRefreshAndActivate();
            }
        }
        else
        {
            if(dev && f.isTracing(classOf.Detail))   
                f.print(this.getClass().getName() + " " + instanceID + " has empty AdapterList");        
        }

        if(dev) f.exit();
    }


    /** 
     * 	Cause the Context's list of <code>Adapter</code>s to select the supplied <code>Object</code>
	 *  within their respective model instances.  It is up to each adapter to decide if it should
	 *  show something selected.
	 *
     *	@param   Object      - the object within the model to be selected
	 *  @see     Adapter#selectObject( Object object )
     */
    public void selectModel(Object object) {
        boolean dev = true;
        Function f = null;

        if(dev) f = unit.entry(entryOf.Restricted, "selectModel(Object)");
        // Every attached adapter gets the object with the true flag; when there is no adapter list
        // nothing happens.
        Enumeration e = getAdapters();
        if( null != e ) {
            while ( e.hasMoreElements() ) {
                Adapter adapter = (Adapter)e.nextElement();
				adapter.selectObject( object, true );
			}
		}

        if(dev) f.exit();
	}

    /** 
     * 	Cause the Context's list of <code>Adapter</code>s to select the supplied <code>PBasedArray</code>
	 *  of objects within their respective model instances.  It is up to each adapter to decide if it should
	 *  show something selected.
	 *
     *	@param   PBasedArray      - PBasedArray of objects within the model to be selected
	 *  @see     Adapter#selectObject( PBasedArray array )
     */
    public void selectModel(PBasedArray array) {
        boolean dev = true;
        Function f = null;

        if(dev) f = unit.entry(entryOf.Restricted, "selectModel(PBasedArray)");
        // Same loop as the single-object overload, but passes the whole array to each adapter.
        Enumeration e = getAdapters();
        if( null != e ) {
            while ( e.hasMoreElements() ) {
                Adapter adapter = (Adapter)e.nextElement();
				adapter.selectObject( array, true );
			}
		}

        if(dev) f.exit();
	}
    /**
     *	@see Context#setModelRequest( PBasedRequest modelRequest )
     *	@return             PBasedRequest -- the request to be used to fetch this model 
     */
    public PBasedRequest getModelRequest() {
        // Returns the stored request, which setModelRequest has already extended with navigator
        // constraints.
        return modelRequest;
    }

    public void setModelRequest(PBasedRequest modelRequest)
    {
        // The one-argument form persists the request's properties under "-2000" whenever the
        // request is non-null.
        setModelRequest(modelRequest, true);
    }

     /**
     *	Sets the model request for this Context.  Navigator constraints
     *  are added to the request before it is installed; it is persisted
     *  as a property when requested.
     *
     *	@param   modelRequest   the request specified as PBasedRequest
     */
    public void setModelRequest(PBasedRequest modelRequest, boolean includesChildNavProps) {
        boolean dev = true;
        Function f = null;

        if(dev) f = unit.entry(entryOf.Restricted, "setModelRequest(PBasedRequest,boolean)");

        if((null == modelRequest) && (dev && f.isTracing(classOf.Detail)))
            f.print("Input ModelRequest is null for Context " + instanceID);

        // The previous request is cleaned up before it is replaced.
        if(this.modelRequest != null) 
            this.modelRequest.cleanup();

        // Navigator constraints are written into the request object before it is stored; a null
        // request passes through unchanged and clears the field.
        this.modelRequest = addNavigatorContextConstraints(modelRequest);

        // save off request and properties
        if(includesChildNavProps && (null != this.modelRequest))
            persistModelRequest();

        if(dev) f.exit();
    }


    protected PBasedRequest addNavigatorContextConstraints(PBasedRequest modelRequest) {
        boolean dev = true;
        Function f = null;

        if(dev) f = unit.entry(entryOf.Restricted, "addNavigatorContextConstraints(PBasedRequest)");
        // getNavigator finds the navigator through the bound app context, or through the Workplace
        // when there is none.
        Navigator navigator = getNavigator();
        if( null != navigator) {

            // get navigator's context and selected model object and copy
            // their values as constraints into the modelRequest
            Context navigatorContext = navigator.getCurrentContext();
            // Without a current navigator context, or without a request, the request is returned
            // untouched.
            if(null == navigatorContext)
            {
                if(dev && f.isTracing(classOf.Detail)) f.print("Current Navigator Context is null");
            }
            else if(modelRequest != null)
            {
                // copy constraints from the navigator context request
                PBasedRequest navigatorModelRequest = navigatorContext.getModelRequest();
                // Copies the navigator context request's "-2002" and "-2003" values as constraints
                // of this request.
                if(navigatorModelRequest != null) {
                    modelRequest.putConstraint("-2002", navigatorModelRequest.getProperty("-2002"));
                    modelRequest.putConstraint("-2003", navigatorModelRequest.getProperty("-2003"));
                }
                
                // add selected navigator object id to request
                PBasedModel parentObject = navigator.getSelectedModel();
                // Adds the "-1020" value of the navigator's selected model as a constraint of this
                // request.
                if(null != parentObject) {
                    modelRequest.putConstraint("-1020", parentObject.getProperty("-1020"));
                }
            }
        }

        // Returns the same request object that was passed in, now modified in place.
        return dev ? (PBasedRequest)f.exitFunction(modelRequest) : modelRequest;
    }


    public void persistModelRequest()
    {
        // Precondition: modelRequest is non-null. Stores under "-2000" the value returned by
        // getProperties, which saveContext and createModelRequest later read.
        putProperty("-2000", modelRequest.getProperties());
    }

    public String getType(){
        // Matches the "-1021A" value stored by every constructor and by initialize.
        return "kfw.Context";
    }
  
   /**
    *	Returns  count of many PBasedRequests will be issued by this Context
    *	@param      contextGrpPresDef    the PBased representation of the containing context group's
    *                                   presentation definition; null if there was none
    *	@return     int value representing the count of supportable requests.
    */
    public int getCountableRequestsCount(PBased contextGrpPresDef) {
        boolean dev = true;
        Function f = null;

        if(dev) f = unit.entry(entryOf.Public, "getCountableRequestsCount()");
        int    requestCount = 0;
        PBasedRequest request = getModelRequest();

        if(dev && f.isTracing(classOf.Detail))
        {
            if(null == request) 
                f.print("Context " + instanceID + " ModelRequest is null");
            else
                f.print("Context " + instanceID + " ModelRequest is non-null");

            if(null == contextGrpPresDef)
                f.print("ContextGroup ModelDefinition is null");
            else
                f.print("ContextGroup ModelDefinition is non-null");
        }

        // The result is 0 or 1. With no request it is 1 only when a group presentation definition
        // is given; with a request it is 0 for operation -1 and 1 otherwise. Example: a null
        // request and a non-null contextGrpPresDef give 1.
        if(null == request)
        {
            if(null != contextGrpPresDef)
                requestCount++;
        }
        else
        {
            if(request.getOperation() == -1)
            {
                if(dev && f.isTracing(classOf.Detail))
                    f.print("Context " + instanceID + " ModelRequest is invalid");
            }
            else
            {
                requestCount++;
            }
        }

        // Repeats the same count in the trace text, recomputing the no-request case from its
        // arguments.
        if(dev && f.isTracing(classOf.Detail))
           f.print("Context " + instanceID
                    + " is " + this.getClass().getName()
                    + "   CountableRequests: " 
                    + (null == request 
                      ? (null == contextGrpPresDef ? 0 : 1)
                      : requestCount));
        
        return dev ? f.exitFunction(requestCount) 
                   : (requestCount);
    }


    /**
     *   Adds an AdapterLifecycleListener for events to or from the
     *   Adapters attached to this Context.
     *   @param listener The AdapterLifecycleListener to be added
     */
    public void addAdapterLifecycleListener(AdapterLifecycleListener listener) {
        boolean dev = true;
        Function f = null;

        if(dev) f = unit.entry(entryOf.Public, "addAdapterLifecycleListener(AdapterLifecycleListener)");
        // The dispatcher is created on the first listener and discarded by cleanup; adapterCreated
        // and adapterDestroyed events go only to listeners added here.
        if ( null == adapterDispatcher ) {
            adapterDispatcher = new AdapterDispatcher();
        }
        adapterDispatcher.addListener(listener);

        if(dev) f.exit();
    }


    public void removeAdapterLifecycleListener(AdapterLifecycleListener listener) {
        boolean dev = true;
        Function f = null;

        if(dev) f = unit.entry(entryOf.Public, "removeAdapterLifecycleListener(AdapterLifecycleListener)");

        // Removing a listener before any was added does nothing.
        if ( null != adapterDispatcher ) {
            adapterDispatcher.removeListener(listener);
        }

        if(dev) f.exit();
    }


    public void addModelSelectListener(ModelSelectListener listener) {
        boolean dev = true;
        Function f = null;

        if(dev) f = unit.entry(entryOf.Public, "addModelSelectListener(ModelSelectListener)");

        // The listener is not stored in the Context; only the adapters present now get it, so
        // adapters added later do not.
        Enumeration adapters = getAdapters();
        if( null != adapters ) {
            while ( adapters.hasMoreElements() ) {
                Adapter adapter = (Adapter)adapters.nextElement();
                adapter.addModelSelectListener( listener );
            }
        }

        if(dev) f.exit();
    }


    public void removeModelSelectListener(ModelSelectListener listener) {
        boolean dev = true;
        Function f = null;

        if(dev) f = unit.entry(entryOf.Public, "removeModelSelectListener(ModelSelectListener)");
        // Like adding, this reaches only the adapters attached now.
        Enumeration adapters = getAdapters();
        if( null != adapters ) {
            while ( adapters.hasMoreElements() ) {
                Adapter adapter = (Adapter)adapters.nextElement();
                adapter.removeModelSelectListener( listener );
            }
        }

        if(dev) f.exit();
	}

    public void addModelChangeListener(ModelChangeListener listener) {
        boolean dev = true;
        Function f = null;

        if(dev) f = unit.entry(entryOf.Public, "addModelChangeListener(ModelChangeListener)");

        // Created lazily; operationCompleted sends modelLoaded events only while this dispatcher
        // exists.
        if ( null == modelChangeDispatcher ) {
            modelChangeDispatcher = new ModelChangeDispatcher();
        }
		
        modelChangeDispatcher.addListener(listener);

        if(dev) f.exit();
	}


    public void removeModelChangeListener(ModelChangeListener listener) {
        boolean dev = true;
        Function f = null;

        if(dev) f = unit.entry(entryOf.Public, "removeModelChangeListener(ModelChangeListener)");

        // A removal before any addition, or after cleanup, does nothing.
        if ( null != modelChangeDispatcher ) {
            modelChangeDispatcher.removeListener(listener);
        }

        if(dev) f.exit();
	}	


    /**
     * These three handlers take no action in this class.
     */
    public void removeObject(Object releasedObject) {
    };


    public void hideObject(Object action) {
    };


    public void unhideObject(Object action) {
    };


    public void finalize() {
        boolean dev = true;
        Function f = null;

        // Only traces; resources are released by cleanup and not here.
        if(dev) f = unit.entry(entryOf.Public, "finalize()");

        if(dev && f.isTracing(classOf.Detail)) f.print("Finalizing Context " + instanceID);

        if(dev) f.exit();
    }


    public void cleanup() {
        boolean dev = true;
        Function f = null;

        if(dev) f = unit.entry(entryOf.Public, "cleanup()");

        // Destroys any refresh timer and removes the stored interval, so a later
        // startAutoRefresh(Timed) finds no interval to restart with.
        stopAutoRefresh();

        if ( null != adapterDispatcher ) {
            adapterDispatcher.removeAllListeners();
            adapterDispatcher = null;
        }

        if ( null != modelChangeDispatcher ) {
            modelChangeDispatcher.removeAllListeners();
            modelChangeDispatcher = null;
        }

        // Unregisters the listener that addSystemListener registered with the SystemStateMgr, so
        // state changes no longer reach this Context.
        if( systemStateListener != null )
        {
            SystemStateMgr.getManager().removeStateListener(systemStateListener);
            systemStateListener = null;
        }

        if ( null != modelRequest ) {
            // The request is cleaned up and dropped, so later restoreModel calls issue nothing
            // until a new request is set.
            modelRequest.cleanup();
            modelRequest = null;
        }

        if ( null != contextGroup ) {
            // The group is told to drop this Context before the field is cleared.
            contextGroup.removeContext(this);
            contextGroup = null;
        }

        // While votes are still expected, the voted-adapter list is kept and only an error is
        // traced.
        if( realizedExpectedVotes != 0)
        {
            if(dev && f.isTracing(classOf.Error))
                    f.print("Error: " + this.getClass().getName() + " " + instanceID + " cleanup occurring while voting");
        }
        else
        {
            if(votedRealizedAdapterList != null) 
            {
                votedRealizedAdapterList.clear();
                votedRealizedAdapterList = null;
            }
        }

        // Detaches this Context from its app context; the field itself is cleared only if
        // detachAppContext is invoked.
        if( null != appContext )
            appContext.detachObject((Object)this);

        // The adapters remain in adapterList; only the model reference is dropped.
        model = null;

        if(dev) f.exit();
    }

        
    public Navigator getNavigator() {
        boolean dev = true;
        Function f = null;

        if(dev) f = unit.entry(entryOf.Public, "getNavigator()");

        Navigator navigator = null;

        // A window-bound Context looks its navigator up through CNPClientMgr and never falls back
        // to the Workplace, even when that lookup returns null.
        if(null != appContext)
        {
            String windowName = appContext.getWindowName();
            navigator = CNPClientMgr.getNavigator(appContext);
            if(null == navigator)
            {
                 if(dev && f.isTracing(classOf.Detail))
                     f.print("Navigator not found via CNP Window name " + windowName);
            }
            else
            {
                 if(dev && f.isTracing(classOf.Detail))
                     f.print("Navigator found via CNP Window name " + windowName);
            }
        }
        else
        {
            // An unbound Context uses the Workplace's navigator, and a success here is traced at
            // error level as a warning.
            Workplace workplace = Workplace.getWorkplace();
            if( null != workplace) 
            {
                navigator = workplace.getNavigator();
                if(null == navigator)
                {
                   if(dev && f.isTracing(classOf.Detail))
                       f.print("Navigator not found via Workplace");
                }
                else
                {
                   if(dev && f.isTracing(classOf.Error))
                       f.print("Warning: Navigator found via Workplace");
                }
            }
        }

        return dev ? (Navigator) f.exitFunction(navigator) : navigator;
    }


    /**
     *	Returns the ContextGroup associated with this Context.  May return
     *  null if not set.
     */
    public ContextGroup getContextGroup() {
        boolean dev = true;
        Function f = null;

        if(dev) f = unit.entry(entryOf.Public, "getContextGroup()");

        if( dev && f.isTracing(classOf.Detail) )
        {
            if(null == contextGroup)   
                f.print("ContextGroup is null");
            else
                f.print("ContextGroup " + contextGroup.instanceID + " returned");
        }

        // Returns the field as is, and does not create a group when it is null.
        return dev ? (ContextGroup) f.exitFunction(contextGroup) : (contextGroup);
    }

    public ContextGroup setContextGroup(ContextGroup contextGroup)
    {
        boolean dev = true;
        Function f = null;

        if(dev) f = unit.entry(entryOf.Public, "setContextGroup(ContextGroup)");
        ContextGroup currentContextGrp;
        
        if( dev && f.isTracing(classOf.Detail) )
        {
            if(this.contextGroup == null)
                f.print("Current ContextGroup is null for Context " + instanceID);
            else
                f.print("Current ContextGroup " + this.contextGroup.instanceID + " is non-null for Context " + instanceID);
            
            if( contextGroup == null)
                f.print("Input ContextGroup is null for Context " + instanceID);
            else
                f.print("Input ContextGroup " + contextGroup.instanceID + " is non-null for Context " + instanceID);
        }
        
        // The previous group is returned so the caller can see what was replaced.
        currentContextGrp = this.contextGroup;                
        // This Context is removed from the old group before being added to the new one, so it is
        // never listed in both.
        if(this.contextGroup != null)
            this.contextGroup.removeContext(this);
        
        // With a null argument the Context is only removed from its current group; the field is
        // left unchanged.
        if( contextGroup != null)
        {
            contextGroup.addContext(this);
            this.contextGroup = contextGroup;
        }

        return dev ? (ContextGroup) f.exitFunction(currentContextGrp) 
                   : (currentContextGrp);
    }
  

    /**
     *	Extract the state of this ContextConfiguration and return it as a
     *  PBased.
     *  @returns  PBased  the saved results 
     */
    public PBased saveContext() {
        boolean dev = true;
        Function f = null;

        if(dev) f = unit.entry(entryOf.Public, "saveContext()");

        Object modelRequestProps = null;

        // Refreshes "-1026" from the live adapters first, so the returned properties describe the
        // current views.
        saveActiveAdapterList();
          
        modelRequestProps = getProperty("-2000");
        
        // make one last attempt to obtain request
        if( (modelRequestProps == null) && (modelRequest != null) )
        {
            modelRequestProps = modelRequest.getProperties();
            putProperty("-2000", modelRequestProps);
        }
 
        if(modelRequestProps != null)
        {
            if(modelRequestProps instanceof MutablePBased)
            {
                // Works on the "-2006" value inside the saved request properties; this pruning
                // runs only when those properties are a MutablePBased.
                MutablePBased constraints = (MutablePBased) ((PBased)modelRequestProps).getProperty("-2006"); 
                if( constraints != null )
                {
                    if(constraints.propertyCount() > 0)
                    {
                        SList c = null;
                        Enumeration elements = constraints.propertyElements();
                        // Names of constraints lacking attribute 6 are collected first and removed
                        // afterwards, so the property set is not changed while it is being
                        // enumerated. Example: with constraints a (has attribute 6), b and c, b
                        // and c are removed and a is kept.
                        while(elements.hasMoreElements())
                        {
                            PropertyElement element = (PropertyElement)elements.nextElement();
                            if(!element.hasAttribute(6)) 
                            {
                                if(c == null) c = new SList();
                                c.add(element.getName());
                            }
                        }
                        
                        if(c != null)
                        {
                            for(int i = 0; i < c.size(); i++)
                            {
                                constraints.removeProperty((String)c.at(i));
                            }
                        }
                    }
                    
                    // If no constraints remain, the "-2006" entry itself is removed from the saved
                    // request properties.
                    if(constraints.propertyCount() == 0)
                        ((MutablePBased)modelRequestProps).removeProperty("-2006");
                }
            }
        }

        // Returns the Context's own property set, which now carries "-1026" and "-2000".
        return dev ? (PBased) f.exitFunction(getProperties()) 
                   : (getProperties());
}


    /** 
     * Setup or restore the model for all attached adapters.
     */
    public void restoreModel(PBased modelDefinition, PropertyContextPool pool, int operationCode) {
        boolean dev = true;
        Function f = null;

        if(dev) f = unit.entry(entryOf.Public, "restoreModel(PBased,PropertySet,int)");
        // Delegates with false, so the newly built request is not persisted under "-2000".
        restoreModel(modelDefinition, pool, operationCode, false);
        if(dev) f.exit();
    }


    /** 
     * Setup or restore the model for all attached adapters, building a new
     * model request from the given model definition.
     */
    public void restoreModel(PBased modelDefinition, PropertyContextPool pool, int operationCode, boolean includesChildNavProps) {
        boolean dev = true;
        Function f = null;
        if(dev) f = unit.entry(entryOf.Public, "restoreModel(PBased,PropertySet,int,boolean)");
        try
        {
            // The model type is "-2001", or "-1021" when that is missing; the request type is
            // "-2002", falling back to "-1021" in the same way.
            String modelType = (String) modelDefinition.getProperty("-2001");

            if(modelType == null)
                modelType = (String) modelDefinition.getProperty("-1021");            

            String requestType = (String) modelDefinition.getProperty("-2002");

            if(requestType == null)
                requestType = (String) modelDefinition.getProperty("-1021");            

            Object vc = modelDefinition.getProperty("-1020");
            // The "-1020" value passes straight to the factory along with both types.
            PBasedRequest modelRequest = RequestFactory.makeRequest(modelType, 0, requestType, vc);
            // The "-1027" list and the "-2006" constraints are copied onto the new request before
            // resolution, because resolveModelRequest reads both keys.
            Array statisticList = (Array) modelDefinition.getProperty("-1027");

            if(statisticList != null)
                modelRequest.putProperty("-1027", statisticList);

            PropertySet constraints = (PropertySet) modelDefinition.getProperty("-2006"); 

            if( constraints != null )
                modelRequest.putProperty("-2006", constraints);

            Number pullSize = (Number) modelDefinition.getProperty("-2508");

            // install pullsize on modelRequest if specified
            if( null != pullSize )
                modelRequest.setPullSize( pullSize.intValue() );

            // Resolution substitutes pool values in place; setModelRequest then adds navigator
            // constraints and cleans up the previous request; restoreModel(int) then executes the
            // stored request.
            modelRequest = resolveModelRequest(modelRequest, pool);
            setModelRequest(modelRequest, includesChildNavProps);
            restoreModel(operationCode);
        }
        catch(Exception e) 
        {
            // Any exception, including one from the casts above, is only traced, and can leave a
            // new request installed but never executed.
            if(dev && f.isTracing(classOf.Error))
            {
                f.print("EXCEPTION: " + e.toString());
                f.print("modelDef: " + modelDefinition.toString());
            }
        }

        if(dev) f.exit();
    }


    /** 
     * Setup or restore the model for all attached adapters, resolving the
     * current model request against the given pool.
     */
    public void restoreModel(PropertyContextPool pool, int operationCode) {
        boolean dev = true;
        Function f = null;

        if(dev) f = unit.entry(entryOf.Public, "restoreModel(PropertyContextPool,int)");
        if( dev && f.isTracing(classOf.Detail) )
        {
            f.print("Restoring Model for Context " + instanceID);   
            if(null == contextGroup)   
                f.print("Warning: Context " + instanceID + " ContextGroup is null");
            
        }
      
        // A null request or one whose operation is -1 is skipped with a trace; nothing is executed
        // and no exception is raised.
        if( null == modelRequest )
        {
            if(dev && f.isTracing(classOf.Detail))
                f.print("Context " + instanceID + " ModelRequest is null. No request will be issued");
        }
        else if(modelRequest.getOperation() == -1)
        {
            if(dev && f.isTracing(classOf.Detail))
                f.print("Context " + instanceID + " ModelRequest is invalid. No request will be issued");
        }
        else
        {
            if(dev && f.isTracing(classOf.Detail))
                f.print("Context " + instanceID + " ModelRequest is valid. Restoring model");
    
            // Both helpers return the request they receive, so the stored request is changed in
            // place and then executed; setModelRequest is not called and "-2000" is not updated.
            restoreModel( addNavigatorContextConstraints(resolveModelRequest( modelRequest, pool )), operationCode );
        }

        if(dev) f.exit();
    }

  
    public void restoreModel(int operationCode, boolean forward, int currentScrollIndex, int objectCount)
    {
        boolean dev = true;
        Function f = null;

        if(dev) f = unit.entry(entryOf.Public, "restoreModel(int.boolean,int,int)");
        // This is the only paging entry point: the cursor is moved on the stored request and that
        // same request is executed; an operation of -1 is screened later by the executing
        // overload.
        if( null == modelRequest )
        {
 
            if(dev && f.isTracing(classOf.Detail))
                f.print("Context " + instanceID + " ModelRequest is null. No request will be issued");
        }
        else
        {
            modelRequest.setCursor(true, forward, currentScrollIndex, objectCount);
            restoreModel( modelRequest, operationCode );
        }

        if(dev) f.exit();
    }


    /** 
     * Setup or restore the model for all attached adapters using the
     * current model request.
     */
    public void restoreModel(int operationCode) {
        boolean dev = true;
        Function f = null;

        if(dev) f = unit.entry(entryOf.Public, "restoreModel(int)");

        if( (null == contextGroup) && (dev && f.isTracing(classOf.Detail)) )
        {
           f.print("Warning: Context " + instanceID + " ContextGroup is null");                 
        }

        // The null-request case is only traced; otherwise the stored request is passed to the
        // executing overload.
        if( null == modelRequest )
        {
            if(dev && f.isTracing(classOf.Detail))
                f.print("Context " + instanceID + " ModelRequest is null. No request will be issued");
        }
        else
        {
            if(dev && f.isTracing(classOf.Detail))
                f.print("Context " + instanceID + " ModelRequest is non-null. Restoring model");
            
            restoreModel( modelRequest, operationCode );
        }

       if(dev) f.exit();
    }

    public void restoreModel(PBasedRequest modelRequest, int operationCode) {
        boolean dev = true;
        Function f = null;

        if(dev) f = unit.entry(entryOf.Public, "restoreModel(PBasedRequest,int)");

        if( dev && f.isTracing(classOf.Detail) )
        {
            f.print("Restoring Model for Context " + instanceID);

            if( (null == contextGroup) && (dev && f.isTracing(classOf.Detail)) )
               f.print("Warning: Context " + instanceID + " ContextGroup is null");                 
        }
      
        // The request must be non-null and its operation must not be -1; otherwise only the entry
        // and exit are traced.
        if( modelRequest != null && 
            modelRequest.getOperation() != -1 ) 
        {
            // An EVENT request that already holds a result is not executed again.
            if((modelRequest.getRequestType().equals("EVENT") == true) &&
               (modelRequest.getResult() != null))
            {
                if(dev) f.exit();
                return;
            }

            // A new observer is created on each call; its callbacks update this Context through
            // Context.this and the outer fields.
            OperationObserver opObserver = new OperationObserver () {
                public void operationCompleted(Operation operation) {
                    boolean dev = true;
                    Function f = null;

                    if(dev) f = unit2.entry(entryOf.Public, "operationCompleted");
                    // Non-EVENT requests drop their observer once complete, while EVENT requests
                    // keep it registered.
                    if ( !((PBasedRequest)operation).getRequestType().equals("EVENT") ) {
                        operation.removeOperationObserver();
                    }

                    PBasedModel model = (PBasedModel)((PBasedRequest)operation).getResult();
                    // setModel pushes the result into every adapter before listeners and the group
                    // hear about it, so both see adapters that already hold the model.
                    Context.this.setModel(model);

                    // forward notification about model load to model change listeners
                    if ( null != modelChangeDispatcher ) {
                        // The event's source is the observer object, not the Context.
                        ModelEvent modelEvent = new ModelEvent(this, model);
                        modelChangeDispatcher.modelLoaded(modelEvent);
                    }

                    if(contextGroup == null)
                    {       
                        if(dev && f.isTracing(classOf.Detail))
                            f.print("ContextGroup null for Context " + instanceID);
                    }
                    else
                    {
                        if(dev && f.isTracing(classOf.Detail))
                            f.print("Operation completed for ContextGroup " + contextGroup.instanceID + " for Context " + instanceID);
                        // The group receives the same operation after the model has been set.
                        contextGroup.operationCompleted(operation);
                    }

                    // Each terminal callback clears the busy state that was set before execute.
                    setUIBusy(false);
                }


                public void operationStatus(Operation operation) {
                }


                public void operationCanceled(Operation operation) {
                    if( null != contextGroup )
                        contextGroup.operationCanceled(operation);
                    
                    // vote cancel of realized adapters
                    voteContextRealized(null);
                    setUIBusy(false);
                }


                public void operationFailed(Operation operation) {
                    if ( !((PBasedRequest)operation).getRequestType().equals("EVENT") ) {
                        operation.removeOperationObserver();
                    }

                    // A failed request still passes its result, possibly null, to setModel, so
                    // adapters are refreshed either way.
                    PBasedModel model = (PBasedModel)((PBasedRequest)operation).getResult();
                    Context.this.setModel(model);

                    if( null != contextGroup )
                        contextGroup.operationFailed(operation);

                    setUIBusy(false);
                }
            };

            try 
            {
                // Busy is set before execute and is cleared on an exception here or in any of the
                // three terminal callbacks.
                setUIBusy(true);
                modelRequest.execute(opObserver, operationCode); 
            } 
            catch(Exception e) 
            {
                if(dev && f.isTracing(classOf.Error))
                    f.print("EXCEPTION: " + e.toString());
                
                setUIBusy(false);
            }
        }

        if(dev) f.exit();    
    }


    public void cancelRequest() {
        boolean dev = true;
        Function f = null;

        if(dev) f = unit.entry(entryOf.Public, "cancelRequest()");
        // send cancel to current request

        try
        {
            // An OperationException from cancel is ignored, so the voting cleanup below still
            // runs.
            if( null != modelRequest )
            {
                modelRequest.cancel();
            }
        }
        catch(OperationException e)
        {
        }

        // If voting in process then send cancel to contextgroup
        if(realizedExpectedVotes > 0)
        {                    
            // While votes are outstanding, the group gets this Context's vote directly instead of
            // waiting for adapters that may never activate.
            ContextGroup contextGroup = getContextGroup();                  
            if(contextGroup != null)
                contextGroup.voteContextGroupRealized(this);                     
        }

        // Resets the expected and current vote counts and the voted list, so votes that arrive
        // late cannot complete a finished round.
        setExpectedVotesForRealization(0);

        if(dev) f.exit();
    }
        

    public void adapterActivated(Adapter adapter)
    {
        boolean dev = true;
        Function f = null;

        if(dev) f = unit.entry(entryOf.Public, "adapterActivated()");
        // Each activation is an adapter vote; voteContextRealized decides whether it counts.
        voteContextRealized(adapter);
        if(dev) f.exit();
    }

    
    public void adapterDeactivated(Adapter adapter)
    {
        boolean dev = true;
        Function f = null;

        if(dev) f = unit.entry(entryOf.Public, "adapterDeactivated()");
        // Deactivation does not change the vote count.
        if(dev) f.exit();
    }


    public void adapterLayedout(Adapter adapter) {
    }


    /** 
	 * Initializes expeted voting for realization.  Calculates current adapter count.
	 */
    public void initializeExpectedVoteCountForRealization()
    {
        boolean dev = true;
        Function f = null;

        if(dev) f = unit.entry(entryOf.Public, "initializeExpectedVoteCountForRealization()");
        // One vote is expected per attached adapter. Example: three adapters set the expected
        // count to 3, reset the current count to 0 and start an empty voted list.
        int expectedRealizedCount = getAdapterListSize();
        
        if(dev && f.isTracing(classOf.Detail))
            f.print(this.getClass().getName() + " " + instanceID + " expected AdapterActivated votes: "  + expectedRealizedCount);
        
        setExpectedVotesForRealization(expectedRealizedCount);
        if(dev) f.exit();
    }

    
    /**
     * Counts adapter activate votes and when they all come in, causes the ContextGroup
     * that contains this Context to be "voted" as being realized.
     */
    public synchronized void voteContextRealized(Adapter adapter)
    {
        boolean dev = true;
        Function f = null;

        if(dev) f = unit.entry(entryOf.Public, "voteContextRealized()");

        boolean sendVote = false;
        boolean votingCompleted = false;
        
        if(dev && f.isTracing(classOf.Detail)) {
            f.print(this.getClass().getName() + " " + instanceID + " voting activated "); 
            f.print("Votes at entry: " + realizedCurrentVotes + " Expected votes: " + realizedExpectedVotes);
            if(adapter == null)
                f.print("Input Adapter is null");
            else
                f.print("Input Adapter is " + adapter.getClass().getName() + " " + adapter.adapterID);
        }

        // A call off the Swing event thread is only traced, and the vote is still processed.
        if(!SwingUtilities.isEventDispatchThread())
        {
            if(dev && f.isTracing(classOf.Detail))
                f.print("Warning. Current thread not EventDispatch thread: " +
                         Thread.currentThread().getName());
        }
        
            
        // Votes count only while a workspace switch is in progress for this Context's app context;
        // at any other time they are ignored.
        if(!CNPClientMgr.isWorkspaceSwitchInProgress(appContext))
        {
            if(dev && f.isTracing(classOf.Detail))
                f.print("WorkspaceSwitch NotInProgress. Ignoring vote"); 
        }                  
        else
        {
            if(dev && f.isTracing(classOf.Detail))
                f.print("WorkspaceSwitch InProgress. Context Adapter count: " + getAdapterListSize()); 

            // check that adapter is a member of this context                        
            if(null == adapter)
            {
                // A null adapter always counts and is not recorded, so repeated null votes each
                // add one.
                sendVote = true;
            }
            else if(!adapterList.contains(adapter, new IdenticalTo()))
            {
                if(dev && f.isTracing(classOf.Detail))
                    f.print(adapter.getClass().getName() + " " + adapter.adapterID + " not found in AdapterList. Ignoring vote");
            }
            // check that the adapter has not already voted
            else if(votedRealizedAdapterList == null)
            {
                    if(dev && f.isTracing(classOf.Detail))
                        f.print("Warning: votedRealizedAdapterList not initialized for " + this.getClass().getName() + " " + instanceID);
            }
            else if(votedRealizedAdapterList.contains(adapter, new IdenticalTo()) == true)
            {
                if(dev && f.isTracing(classOf.Detail))
                    f.print(adapter.getClass().getName() + " " + adapter.adapterID + " has already voted. Ignoring vote"); 
            }
            else
            {
                sendVote = true;
            }
            
            if(sendVote)
            {            
                if(dev && f.isTracing(classOf.Detail))
                    f.print("Vote approved");

                realizedCurrentVotes++;

                if(adapter != null)
                    votedRealizedAdapterList.add(adapter);
                
                // The group is voted only when the counts match exactly. With the expected count
                // at 0, a vote raises the current count to 1, so the counts do not match.
                if(realizedCurrentVotes == realizedExpectedVotes)
                {
                    if(dev && f.isTracing(classOf.Detail))
                        f.print("All expected votes received: " + realizedExpectedVotes + " Voting ActivateContextGroup");        
        
                    ContextGroup contextGroup = getContextGroup();
                    if(contextGroup == null)
                    {
                        if(dev && f.isTracing(classOf.Detail))
                            f.print(this.getClass().getName() + " " + instanceID + " ContextGroup is null");
                    }
                    else  
                    {
                        contextGroup.voteContextGroupRealized(this);
                        votingCompleted = true;
                    }
                        
                    // The counts are reset even when there is no group, which closes the round.
                    setExpectedVotesForRealization(0);
                }                    
            }
        }
        
        if(dev && f.isTracing(classOf.Detail) && !votingCompleted) {
            f.print("Votes at exit:  " + realizedCurrentVotes + " Expected votes: " + realizedExpectedVotes);
        }

        if(dev) f.exit();  
    }


    /** 
     * Used in the process of realization, counts the number of responses 
     * expected from adapters.
     * @param expectedCount The expected number of responses
     */
    public synchronized void setExpectedVotesForRealization(int expectedCount)
    {
        boolean dev = true;
        Function f = null;

        if(dev) f = unit.entry(entryOf.Public, "setExpectedVotesForRealization()");
        if(dev && f.isTracing(classOf.Detail))
            f.print("Setting realizedExpectedVotes to " + expectedCount);
        
        if(!SwingUtilities.isEventDispatchThread())
        {
            if(dev && f.isTracing(classOf.Detail))
                f.print("Warning: Current thread not EventDispatch thread: " +
                         Thread.currentThread().getName());
        }

        // Replacing the list also forgets which adapters have already voted.
        realizedExpectedVotes = expectedCount;
        realizedCurrentVotes = 0;
        votedRealizedAdapterList = new PBasedList();
        if(dev) f.exit();
    }

    //
    // Adapter collection management methods
    //
    private static String uniqueSuffix() {
        // Only the millisecond clock is used, written in hex; for example, 255 ms gives "ff".
        return Long.toHexString(System.currentTimeMillis());
    }   

    /**
     *	Returns a reference to a <code>Enumeration</code> supplying all
     *  <code>Adapter</code>s.  If no adapter list exists in this Context
     *  null is returned.
     *
     *  @return  Enumeration -- Enumeration of all the Adapters contained by this Context.
     */
    public Enumeration getAdapters() {
        boolean dev = true;
        Function f = null;

        if(dev) f = unit.entry(entryOf.Public, "getAdapters()");
        Enumeration retval = null;
        // Returns null when no list exists; callers must check for null before enumerating.
        if( adapterList != null )
            retval = adapterList.elements();
        return dev ? (Enumeration)f.exitFunction(retval) : (retval);
    }

    /**
     *	Returns a reference to the <code>Adapter</code> of the given index.
     *
     *  @param  index	index of the Adapter desired, with zero being the first.
     *  @return         The Adapter specified by the given index.
     */
    public Adapter getAdapter(int index) {
        boolean dev = true;
        Function f = null;

        if(dev) f = unit.entry(entryOf.Public, "getAdapter(int)");
        // Precondition: adapterList is non-null and index is valid for it; at is called directly
        // on the list.
        return dev ? (Adapter)f.exitFunction( (Adapter)adapterList.at(index) )
                   : ( (Adapter)adapterList.at(index) );
    }

    public Array getActions() {
        Array actions = null;
        // Actions are fetched only when "-5000" holds Boolean true and a navigator is found;
        // otherwise the result is null.
        Boolean showActions = (Boolean) getProperty("-5000");
        if(showActions != null && showActions.booleanValue())
        {
            Navigator navigator = getNavigator();
            if( null != navigator ) {
                actions = navigator.getActions(this);
            }
        }

        return actions;
    }

    /**
     *	Returns the number of Adapters currently in the list.  If there
     *  are no Adapters attached, 0 is returned.
     *
     *  @return              the number of adapters in the list
     */
    public int getAdapterListSize() {
        boolean dev = true;
        Function f = null;

        if(dev) f = unit.entry(entryOf.Public, "getAdapterListSize()");
        int size = 0;
        // Returns 0 both when no list exists and when the list is empty.
        if (adapterList != null)
            size = adapterList.size();
        return dev ? f.exitFunction(size) 
                   : (size);
    }


    /**
     * Generates a name for the adapter instance that is supplied.  The tack-on
     * scheme consists of appending a dot followed by an index number.  The generated
     * name is unique within the Context's list of adapters
     * @param adapter The adapter to generate a new name for
     * @return The new name
     */
    public String generateNewAdapterName(Adapter adapter) {
        boolean dev = true;
        Function f = null;

        if(dev) f = unit.entry(entryOf.Public, "generateNewAdapterName(Adapter)");
        // Uses "-1022" as the key; the naming rules are in generateNewAdapterNameOrID.
        return (String) (dev ? f.exitFunction(generateNewAdapterNameOrID(adapter, "-1022"))
                             : (generateNewAdapterNameOrID(adapter, "-1022")));
    }


    /**
     * Generates a new id for the adapter instance that is supplied, taken
     * from the current time in milliseconds.
     * @param adapter The adapter to generate a new id for
     * @return The new id
     */
    public Object generateNewAdapterID(Adapter adapter) {
        boolean dev = true;
        Function f = null;

        if(dev) f = unit.entry(entryOf.Public, "generateNewAdapterID(Adapter)");
        // The id is the current time in milliseconds as a Long; the adapter and the adapter list
        // are not consulted, so two calls in the same millisecond return equal values.
        return (Object) (dev ? f.exitFunction(new Long((new Date()).getTime()))
                             : (new Long((new Date()).getTime())));
    }

  
    /**
     *	Adds a <code>Adapter</code> to this Context.  Does not continue if
     *  Adapter is null.  The adapter is only added if it is bound to the
     *  same CNPAppContext as this Context; an adapter create event is then fired.
     *
     *  @param   adapter  Adapter to add to context
     */
    public void addAdapter( Adapter adapter ) {
        boolean dev = true;
        Function f = null;
   
        if(dev) f = unit.entry(entryOf.Public, "addAdapter(Adapter)");
        if(null == adapter)
        {
            if(dev && f.isTracing(classOf.Error))
                    f.print("Error: Input Adapter is null. Skipping");
        }
        else
        {
            if(dev && f.isTracing(classOf.Detail)) {
                f.print(this.getClass().getName() + " " + instanceID
                        + " adding " + adapter.getClass().getName() + " " + adapter.adapterID);
            }

            // The first call creates the list, even when the adapter is not added.
            if(adapterList == null)
                adapterList = new PBasedList();

            // iterate thru adapter list looking for same adapter.
            if ( adapterList.contains( adapter, new IdenticalTo() ) == false )
            {
                if(dev && f.isTracing(classOf.Detail))
                    f.print("Adding new Adapter " + adapter.adapterID + " to AdapterList");

                CNPAppContext adapterAppcontext = adapter.getAppContext();
                // An adapter with no app context is never added, and only a trace records this.
                if(null == adapterAppcontext)
                {
                    if(dev && f.isTracing(classOf.Detail))
                        f.print("Adapter " + adapter.adapterID + " not added to Context " + 
                                instanceID + " because Adapter not bound to CNP Window");
                }
                else
                {
                    String adapterAppContextWindowName = adapterAppcontext.getWindowName();

                    // Identity comparison: a Context whose appContext field is null rejects every
                    // adapter that reaches this point, since those adapters all have a non-null
                    // app context.
                    if(adapterAppcontext != appContext)
                    {
                        if(dev && f.isTracing(classOf.Detail))
                        {
                           f.print("Adapter " + adapter.adapterID + " CNP Window Name " +
                                adapterAppContextWindowName + " mismatch with");

                           if(appContext == null)
                               f.print("Context " + instanceID + " not bound to CNPAppContext");
                           else                        
                               f.print("Context " + instanceID + " CNP Window Name " +
                                appContext.getWindowName());        
                        }
                    }
                    else
                    {
                        adapterList.add(adapter);
                        // adapterCreated is sent only for adapters actually added, and only when
                        // lifecycle listeners exist.
                        if(adapterDispatcher != null)
                            adapterDispatcher.adapterCreated(new AdapterEvent(this, adapter));
                    }
                }
            }
            else
            {
                if(dev && f.isTracing(classOf.Detail))
                    f.print("Adapter " + adapter.adapterID + " already exists in AdapterList");
            }
        }
        
        if(dev) f.exit();
	}


    /**
     *	Removes a <code>Adapter</code> from this Context.  Does not continue if
     *  the adapter list is null.  Notifies interested listeners that adapter
     *  has been removed.
     *
     *  @param   adapter    Adapter to remove from context
     */
    public void removeAdapter( Adapter adapter ) {
        boolean dev = true;
        Function f = null;

        if(dev) f = unit.entry(entryOf.Public, "removeAdapter(Adapter)");
        if (adapterList != null)
        {
            // The destroyed event is sent whether or not the adapter was in the list.
            adapterList.remove(adapter);

            // Notify listeners that adapter has been removed
            if (adapterDispatcher != null)
                adapterDispatcher.adapterDestroyed(new AdapterEvent(this, adapter));

            // check to see if this is last adapter.  if so, clean context.
            if (adapterList.size() == 0)
                cleanup();
        }

        if(dev) f.exit();
    }

    public Enumeration findAdapters(String adapterTypeName) {
        boolean dev = true;
        Function f = null;

        if(dev) f = unit.entry(entryOf.Public, "findAdapters(String)");
        Enumeration iter = null;
        // A null type name raises NullPointerException, while a missing list gives a null result.
        if(null == adapterTypeName) throw new NullPointerException();
        if( adapterList != null )
        {
            PropertySet key = new PropertySet();
            key.putProperty("-1021", adapterTypeName);
            // Matches adapters whose "-1021" property equals the given name, using a key set with
            // that single property.
            iter = adapterList.find(key);
        }

        return dev ? (Enumeration)f.exitFunction(iter) : (iter);
    }

    public Adapter findDefaultAdapter(String adapterTypeName)
    {
        boolean dev = true;
        Function f = null;

        if(dev) f = unit.entry(entryOf.Public, "findDefaultAdapter(String)");
        if(null == adapterTypeName) throw new IllegalArgumentException();
        Adapter adapter = null;

        try
        {        
            PropertySet key = new PropertySet();
            key.putProperty("-1021", adapterTypeName);
            
            // A cached default adapter is returned first, so each type's adapter is built at most
            // once.
            if(defaultAdapterList != null)
            {
                adapter = (Adapter)defaultAdapterList.findFirst(key);                
            }

            if(adapter == null)
            {
                // create the matching default adapter from its definition and cache it
                PBasedList defaultList = (PBasedList) getProperty("-1035");
                
                // Otherwise the first definition in "-1035" with a matching "-1021" is built
                // through the ObjectFactory and cached, and the definition is removed so it is not
                // built again.
                if( defaultList != null )
                {
                    MutablePBased adapterDef = (MutablePBased)defaultList.findFirst(key); 
                    
                    if(adapterDef != null)
                    {
                        adapter = (Adapter) ObjectFactory.make(adapterDef);
                        if(defaultAdapterList == null)
                            defaultAdapterList = new PBasedList();
                        
                        defaultAdapterList.add(adapter);
                        defaultList.remove(adapterDef);
                    }
                }
            }
        }
        catch(Exception e)
        {
            // Any failure, including a bad cast or a factory error, is traced and gives a null
            // result.
            if(dev && f.isTracing(classOf.Error))
                f.print("EXCEPTION: " + e.toString());
        }
        
        return dev ? (Adapter)f.exitFunction(adapter) : (adapter);
    }

    public void startAutoRefresh(Timed timer)
    { 
        boolean dev = true;
        Function f = null;

        if(dev) f = unit.entry(entryOf.Public, "startAutoRefresh(Timed)");
        
        // Uses the interval stored under "-2021"; with no interval stored, or zero, no timer is
        // started.
        if( (modelRequest != null) && (modelRequest.getRequestType() != null) )
        {   
            long interval = getModelRequestInterval();
            if(interval > 0)
                startAutoRefresh(interval, timer);
        }
        
        if(dev) f.exit();
    }

    public void startAutoRefresh(long interval, Timed timer)
    { 
        boolean dev = true;
        Function f = null;

        if(dev) f = unit.entry(entryOf.Public, "startAutoRefresh(long,Timed)");
        
        // Without a request, or with a request that has a null type, nothing happens and the
        // interval is not checked.
        if( (modelRequest != null) && (modelRequest.getRequestType() != null) )
        {   
            // Zero or negative intervals raise IllegalArgumentException, but only once the request
            // check above has passed.
            if(interval <= 0)
                throw new IllegalArgumentException("Request interval is invalid; must be a non-zero, positive value");

            // Create and start new Timer on interval
            if(requestTimer > 0)
            {
                Timer.setTimerInterval(requestTimer, interval);            
                Timer.resumeTimer(requestTimer);
            }
            else
            {
                requestTimer = Timer.makeTimer(timer, interval, this);
                Timer.startTimer(requestTimer);        
            }
            
            // Stores the interval under "-2021" so startAutoRefresh(Timed) and
            // getModelRequestInterval can read it.
            setModelRequestInterval(interval);
        }        

        if(dev) f.exit();
    }
    
    public void stopAutoRefresh()
    {
        if(requestTimer > 0)
        {
            Timer.destroyTimer(requestTimer);
            requestTimer = 0;
        }
        // The stored interval is removed even when no timer existed.
        removeProperty("-2021");
    }

    public void pauseAutoRefresh()
    {
         // Suspends only a timer that exists and is active.
         if((requestTimer > 0) && Timer.isTimerActive(requestTimer))
             Timer.suspendTimer(requestTimer);
    }
    
    public void resumeAutoRefresh()
    {
            // Resumes whenever a timer handle exists, without checking whether it is active.
            if((requestTimer > 0))
                Timer.resumeTimer(requestTimer);

    }

    public long getModelRequestInterval() {
        Long interval = (Long) getProperty("-2021");
        // A missing "-2021" entry reads as 0, which startAutoRefresh(Timed) treats as "do not
        // refresh".
        return interval != null ? interval.longValue() : 0;
    }


    public void setModelRequestInterval(long interval) {
        putProperty("-2021", interval);
    }


    protected void saveActiveAdapterList() {
        boolean dev = true;
        Function f = null;

        if(dev) f = unit.entry(entryOf.Private, "saveActiveAdapterList()");
        if( adapterList != null && adapterList.size() != 0)
        {
            PBasedList pvList = new PBasedList();                            

            Enumeration adapters = adapterList.elements();
            while(adapters.hasMoreElements())
            {
                Adapter adapter = (Adapter)adapters.nextElement();
                // Each adapter copies its component's current state before its properties are
                // read, so the saved state matches what is shown.
                adapter.updateStateFromComponent();
                PBased adapterState = adapter.getProperties();

                if(null != adapterState)
                    pvList.add(adapterState);
            }

            // "-1026" is replaced wholesale; with no adapters it is removed, so
            // initActiveAdapterList finds nothing to build.
            putProperty("-1026", pvList);
        }
        else
            removeProperty("-1026");

        if(dev) f.exit();
    }


    protected void initActiveAdapterList() {
        boolean dev = true;
        Function f = null;

        if(dev) f = unit.entry(entryOf.Public, "initActiveAdapterList()");
        if(dev && f.isTracing(classOf.Detail))
            f.print("Context " + instanceID + " initializing Adapters");

        // Reads the adapter definitions that initialize copied in from the context definition.
        PBasedList pvList = (PBasedList) getProperty("-1026");
        
        if( null == pvList )
        {
            if(dev && f.isTracing(classOf.Detail))
                f.print("Context " + instanceID + " PresentationDefinition list is null");
        }
        else
        {
            Enumeration adapterDefs = pvList.elements();
            if( null != adapterDefs ) 
            {   
                MutablePBased adapterProps = null;
                MutablePBased adapterDef = null;
                Adapter adapterInstance = null;
                
                while (adapterDefs.hasMoreElements())
                {
                    adapterDef = (MutablePBased)adapterDefs.nextElement();
                    try
                    {   
                        // Append context window name to adapter props if this context is associated with a CNPAppcontext
                        if( null != appContext )
                        {
                            String appContextWindowName = appContext.getWindowName();
                            adapterProps = (MutablePBased) adapterDef.getProperty("-1029");                    
                            if(adapterProps == null)
                            {
                                adapterProps = new PropertySet();
                                adapterDef.putProperty("-1029", adapterProps);
                            }
                            adapterProps.putProperty("-20002", appContextWindowName);
                        }

                        try
                        {
                            // If the factory cannot build the adapter, the definition is changed
                            // to a BrowserAdapter and, where "-1029" properties exist, given the
                            // help URL for "kfw.view.load.error"; a second failure escapes to the
                            // outer catch.
                            adapterInstance = (Adapter) ObjectFactory.make(adapterDef);
                        }
                        catch(Exception e)
                        {
                            // override adapter type to be browser and pass an url
                            // that specifies that load error occured.
                            adapterDef.putProperty("-1021", "candle.fw.pres.adapters.BrowserAdapter");
                            adapterDef.putProperty("-1021A", "kfw.BrowserAdapter");
                            
                            if(adapterProps != null)
                                adapterProps.putProperty("-5300", HelpManager.idToURL("kfw.view.load.error"));                            
                                    
                            adapterInstance = (Adapter) ObjectFactory.make(adapterDef);
                        }
                                
                        // Order matters: the adapter gets its Context, is added (subject to
                        // addAdapter's app-context check), restores its component from its state,
                        // and only then registers component listeners.
                        adapterInstance.setContext(this);                                
                        addAdapter(adapterInstance);                            
                        adapterInstance.updateComponentFromState();
                        adapterInstance.registerComponentListeners();
                    }
                    catch(Exception e)
                    {
                        if(dev && f.isTracing(classOf.Error))
                        {
                            f.print("EXCEPTION: --> " + e.toString());
                            f.print("AdapterDef:    " + adapterDef.toString());
                        }
                        // During a workspace switch a failed adapter still votes, so the count can
                        // still reach the number expected.
                        if(CNPClientMgr.isWorkspaceSwitchInProgress(getAppContext()))
                            voteContextRealized(adapterInstance);
                    }            
                }
            
                // The definitions are cleared once processed; saveActiveAdapterList rebuilds
                // "-1026" from the live adapters.
                pvList.clear();    
            }
        }
 
        if(dev) f.exit();
    }

    protected PBasedRequest createModelRequest() throws InvalidObjException {

        boolean dev = true;
        Function f = null;

        if(dev) f = unit.entry(entryOf.Public, "createModelRequest()");
        PBasedRequest modelRequest = null;		
        Object requestDef = null;

        try {
            requestDef = getProperty( "-2000" );
            if( null != requestDef )
            {
                // An empty string under "-2000" yields a blank PBasedRequest; any other value must
                // be a MutablePBased for the factory.
                if( (requestDef instanceof String) &&
                    ( ((String)requestDef).length() == 0 ) )
                    modelRequest = new PBasedRequest();
                else
                {
                    modelRequest = (PBasedRequest) ObjectFactory.make((MutablePBased)requestDef);
                    if((null == modelRequest) && (dev && f.isTracing(classOf.Detail)))
                        f.print("Null request generated by ObjectFactory for Context " + instanceID);
                }
            }
            else if(dev && f.isTracing(classOf.Detail))
                 f.print("Null requestDef for Context " + instanceID);

        } catch(Exception e) {
             // Exceptions, such as a cast failure on a value of another type, are traced and yield
             // null.
             if(dev && f.isTracing(classOf.Error))
             {
                 f.print("EXCEPTION: " + e.toString());
                 if(null != requestDef)
                   f.print("RequestDef: " + requestDef.toString());
             }
        }
        
        return dev ? (PBasedRequest) f.exitFunction(modelRequest) 
                   : (modelRequest);
    }

    public void setModelObjectAvailability(PBasedModel object, boolean availibility, int operation)
    {
        boolean dev = true;
        Function f = null;

        if(dev) f = unit.entry(entryOf.Public, "setModelObjectAvailability()");
        // In this class the method only traces; the same holds for the two methods that follow.
        if(dev && f.isTracing(classOf.Detail))
            f.print("Method not implemented by " + this.getClass().getName()); 
  
        if(dev) f.exit();
    }
    
    
    public void setModelObjectState(PBasedModel object, MappedEvent event, int operation, int cursorIndex, int countableIndex, int currentStateScrollIndex, int totalScrollIndexes)
    {
        boolean dev = true;
        Function f = null;

        if(dev) f = unit.entry(entryOf.Public, "setModelObjectState()");
        if(dev && f.isTracing(classOf.Detail))
            f.print("Method not implemented by " + this.getClass().getName()); 

        if(dev) f.exit();
    }
	
    public void setModelObjectTopologyChange(PBasedModel oldParent,
                                             PBasedModel parentObject,
                                             boolean addObject,
                                             String objectID,
                                             String object_type,
                                             String object_attribute)
    {
        boolean dev = true;
        Function f = null;

        if(dev) f = unit.entry(entryOf.Public, "setModelObjectTopologyChange()");
        if(dev && f.isTracing(classOf.Detail))
            f.print("Method not implemented by " + this.getClass().getName());

        if(dev) f.exit();
    }

    
    public void repaintAdapters()
    {
        boolean dev = true;
        Function f = null;

        if(dev) f = unit.entry(entryOf.Public, "repaintAdapters()");

        // Repainting is queued on the Swing event thread, and the adapters are enumerated when the
        // task runs, not when it is queued.
        SwingUtilities.invokeLater(new Runnable(){
            public void run() {
                Enumeration adapters = Context.this.getAdapters(); 
                while(adapters.hasMoreElements())
                    ((PresentationAdapter)adapters.nextElement()).repaintComponent();
            }
        });

        if(dev) f.exit();
    }

    
    protected void enableAdapterRefresh(boolean value, int operation)
    {
        boolean dev = true;
        Function f = null;

        if(dev) f = unit.entry(entryOf.Public, "enableAdapterRefresh()");
        if(dev && f.isTracing(classOf.Detail))
            f.print("Method not implemented by " + this.getClass().getName()); 
        
        if(dev) f.exit();
    }

    public Object getContextLock()
    {
        boolean dev = true;
        Function f = null;

        if(dev) f = unit.entry(entryOf.Public, "getContextLock()");
        if(dev && f.isTracing(classOf.Detail))
            f.print("Method not implemented by " + this.getClass().getName());
        // Returns null in this class; no lock object exists here.
        return dev ? f.exitFunction(null) : null;
    }

    protected PBasedRequest resolveModelRequest(PBasedRequest modelRequest, PropertyContextPool pool) {
        boolean dev = true;
        Function f = null;

        if(dev) f = unit.entry(entryOf.Private, "resolveModelRequest(PBasedRequest,PropertyContextPool)");
        PropertyContextPool.PropertyContext propContext = null;


        if( null != modelRequest )
        {
            // evaluate values for all properties on modelRequest
            Enumeration propertyEnum = null;
            PropertyElement    element = null;
            Object         rawValue = null;
            Object         evalValue = null;

            // All substitution runs while holding the pool's lock, with this Context pushed as the
            // evaluation context and popped at the end.
            synchronized(pool)
            {
                propContext = new PropertyContextPool.PropertyContext(this);
                pool.pushContext( propContext );
        
                propertyEnum = modelRequest.getProperties().propertyElements();
                while( propertyEnum.hasMoreElements() ) 
                {
                    element = (PropertyElement) propertyEnum.nextElement();
                    rawValue = element.getValue();
                    // Only substitutable values are evaluated; a null result or a thrown exception
                    // leaves the raw value in place.
                    if(PropertyContextPool.isSubstitutableProperty(rawValue))
                    try
                    {
                            evalValue = pool.evaluate((String)rawValue );
                        if( null != evalValue ) 
                            element.setValue( evalValue );
                    }
                    catch( Exception ex ) {
                    }
                }
                
                // The statistic list names constraints that come from the pool. When "-2006"
                // already holds constraints, each listed name is removed first, and then the pool
                // values are added back.
                Array statisticList = (Array) modelRequest.getProperty("-1027");

                if(statisticList != null)
                {
                    PBased requestPartition = (PBased) modelRequest.getProperty("-2006");
                    if((requestPartition != null) && (requestPartition.propertyCount() > 0))
                    {
                        Enumeration  nameEnum = statisticList.elements();

                        while(nameEnum.hasMoreElements())
                        {
                            String name = (String) nameEnum.nextElement();
                            modelRequest.removeConstraint(name);
                        }                        
                    }
                    // Example: with list [A, B], where the pool holds A = 5 and no B, both A and B
                    // are removed and only A = 5 is added back.
                    requestPartition = createModelRequestConstraints(statisticList, pool);
                    if(requestPartition != null && requestPartition.propertyCount() > 0)
                        modelRequest.addConstraints(requestPartition);
                }
                // The context pushed above is removed before the lock is released.
                pool.popContext();
            }
        }
        
        return dev ? (PBasedRequest) f.exitFunction(modelRequest) 
                   : (modelRequest);
    }
        
    protected PBased createModelRequestConstraints(Array constraints, 
                                                   PropertyContextPool pool) {
        boolean dev = true;
        Function f = null;

        if(dev) f = unit.entry(entryOf.Private, "createModelRequestConstraints(Array,PropertyContextPool)");
        PropertySet properties = null;
        
        // Returns null for a null or empty list, and when no listed name resolves to a value.
        if(null != constraints && constraints.size() > 0)
        {
            // look up and evaluate each named constraint in the pool
            Enumeration         paramEnum = null;    
            Object              value = null;
            String              paramName = null;
        
            paramEnum = constraints.elements();
        
            while(paramEnum.hasMoreElements())
            {
                value = null;
                paramName = (String) paramEnum.nextElement();
                // Names absent from the pool are skipped; a substitutable value that fails to
                // evaluate is kept as it is.
                if( null != (value  = pool.getProperty(paramName )) ) 
                {
                    if(PropertyContextPool.isSubstitutableProperty(value))
                        try {
                              value = pool.evaluate((String)value );
                        }
                        catch( Exception ex ) {
                        }
                    
                    if(null != value)
                    {
                        if(properties == null)
                            properties = new PropertySet();
                        properties.putProperty(paramName, value);                    
                    }
                } 
            }        
        }
        
         return dev ? (PBased) f.exitFunction(properties) 
                    : (properties);
    }

    public boolean requestHasDataForward()
    {
        // Without a request this returns false; the two methods below likewise return false and -1
        // when no request is set.
        boolean doAction = false;
        
        if(modelRequest != null)
            doAction = modelRequest.hasDataForward();
        
        return doAction;
    }
    
    public boolean requestHasDataBackward()
    {
        boolean doAction = false;
        
        if(modelRequest != null)
            doAction = modelRequest.hasDataBackward();
        
        return doAction;
    }
    
    public int requestTotalPages()
    {
        int totalPages = -1;
        
        if(modelRequest != null)
            totalPages = modelRequest.getTotalPages();
        
        return totalPages;
    }    
    
    public boolean isAdapterOkForDrop( Adapter adapter )
    {
        boolean dev = true;
        Function f = null;

        if(dev) f = unit.entry(entryOf.Public, "isAdapterOkForDrop()");
        if(dev && f.isTracing(classOf.Detail))
            f.print("Not implemented by this method. Always returns true");
        
        // Returns true in this class for any adapter, including null.
        return dev ? f.exitFunction(true) 
                   : (true);
    }
        
    protected String generateNewAdapterNameOrID(Adapter adapter, String nameOrID) {
        boolean dev = true;
        Function f = null;

        if(dev) f = unit.entry(entryOf.Private, "generateNewAdapterNameOrID(Adapter,String)");
        String adapterIDTemplate = null;
        String adapterIDSuffix = null;
        String tempTemplate = null;


        // reuse the existing ID
        adapterIDTemplate = (String)adapter.getProperty(nameOrID);
        
        // if no name has been supplied, derive one.
        if(adapterIDTemplate == null)
        {


            // check if the adapter type table tells us what our resource name should be
            AdapterType adapterType 
                = AdapterTypeTable.getAdapterType((String)adapter.getProperty("-1021"));
            
            if( null != adapterType ) {
                adapterIDTemplate = adapterType.getResourceGroup().getText();
            }
            else {
                    // use class name as nls resource name
                adapterIDTemplate = (String)adapter.getProperty("-1021");
            }
        }
        else
        {
            // if supplied already has a tack-on, strip so we can create a new one.
            int dotLoc = adapterIDTemplate.lastIndexOf(".");
            // A trailing "." plus an integer is stripped, so "Table.2" becomes "Table"; "Table.x"
            // fails the Integer parse and is kept whole.
            if(dotLoc != -1)
            {
                String tempString = adapterIDTemplate.substring(dotLoc+1, adapterIDTemplate.length());
                try
                {
                    Integer tempInt = new Integer(tempString);
                    tempTemplate = adapterIDTemplate.substring(0, dotLoc);
                    adapterIDTemplate = tempTemplate;
                }
                catch(Exception e1)
                {
                }
            }
        }
        
        // search for unqiue name/id
        if(adapterIDTemplate != null)
        {
            adapterIDSuffix = new String(adapterIDTemplate);                
            
            if(adapterList != null)
            {
                Adapter match = adapter;
                int count = 0;
                
                PropertySet key = new PropertySet();
                key.putProperty("-1021", 
                                adapter.getProperty("-1021"));
                
                // Searches adapters of the same type for the candidate value and appends ".1",
                // ".2" and so on until there is no match. Example: with "T" and "T.1" taken, the
                // result is "T.2". The adapter's own current value, if it is in the list, counts
                // as taken.
                while(match != null)
                {
                    key.putProperty(nameOrID, adapterIDSuffix);
                    match = (Adapter)adapterList.findFirst(key); 
                    
                    // Append dot[number] to existing name/id and search again...
                    if(match != null) {
                        count++;
                        adapterIDSuffix = new String(adapterIDTemplate + "." + new Integer(count));
                    }
                }
            }
        }

        if(dev && f.isTracing(classOf.Detail))
            f.print("New Adapter Name: " + adapterIDSuffix);
        // Without an adapter list the template is returned unchanged, and a null template gives
        // null.
        return dev ? (String) f.exitFunction(adapterIDSuffix) 
               : (adapterIDSuffix);
    } // end of generateNewAdapterNameOrID(Adapter adapter, String nameOrID )

    protected void handleServerAvailability(boolean available)
    {    
        // Only the unavailable case resets the request; availability coming back does nothing.
        if((available == false) && (modelRequest != null))
        {
             modelRequest.reset();
        }
    }
        
    void setUIBusy(boolean busy)
    {
        setUIBusy(busy, true);
    }
    
    void setUIBusy(boolean busy, boolean doAnimation)
    {
        // The busy indicator is tied to the first adapter's layout component; with no adapters
        // nothing is shown.
        if((adapterList != null) && (adapterList.size() > 0))
        {
            UIFeedbackMgr.setBackgroundBusy(
                                            (Component) ((Adapter)adapterList.front()).getLayoutComponent(),
                                            busy, true, doAnimation);
        }
    }

    public boolean bindAppContext(CNPAppContext appContext)
    {
        boolean dev = true;
        Function f = null;
        if(dev) f = unit.entry(entryOf.Public, "bindAppContext()");
        // The argument must be non-null, because its window name is read at once; this always
        // returns true.
        this.appContext = appContext;

        String windowName = this.appContext.getWindowName();

        if(dev && f.isTracing(classOf.Detail))
            f.print("Context " + instanceID + " bound to CNP Applet: " + 
                    this.appContext.getAppletID() + " CNP Window Name: " + windowName);        
            
        return dev ? f.exitFunction(true) 
                   : (true);
    }

    public boolean detachAppContext(CNPAppContext appContext)
    {
        boolean dev = true;
        Function f = null;
        boolean returnValue = true;

        if(dev) f = unit.entry(entryOf.Public, "detachAppContext()");
        // Detaches only when the same object is passed; any other app context leaves the binding
        // and returns false.
        if(appContext == this.appContext)
        {
            // detach CNPapp context
            this.appContext = null;
            if(dev && f.isTracing(classOf.Detail))
                f.print("Context " + instanceID + " detached from CNP Applet: " + appContext.getAppletID());
        }
        else
        {
            if(dev && f.isTracing(classOf.Error))
                f.print("Request to detach CNPAppContext not matching Context " + instanceID +
                        " CNPAppContext");
            returnValue = false;
        }
        
        return dev ? f.exitFunction(returnValue) : (returnValue);
    }        

    public boolean updateAppContext(CNPAppContext appContext)
    {
        boolean dev = true;
        Function f = null;

        if(dev) f = unit.entry(entryOf.Public, "updateAppContext()");
        if(dev && f.isTracing(classOf.Detail))
            f.print("Context " + instanceID + " requires no action"); 

        // No action is taken; the result is always true.
        return dev ? f.exitFunction(true) 
                   : (true);
    }
    
    public CNPAppContext getAppContext() 
    {
        boolean dev = true;
        Function f = null;

        if(dev) f = unit.entry(entryOf.Public, "getAppContext()");
        if(dev && f.isTracing(classOf.Detail))
        {
            if(appContext == null)
                f.print("CNPAppContext for Context " + instanceID + " is null");
            else
                f.print("Returning Context " + instanceID + " CNPAppContext for CNP Applet: " + 
                         appContext.getAppletID());
        }
            
        // Null until bindAppContext runs, and null again after a matching detachAppContext.
        return dev ? (CNPAppContext)f.exitFunction(appContext) 
                   : (appContext);
    } 
    

    /**
     * Vote counters for one realization round, reset by setExpectedVotesForRealization and guarded
     * by the synchronized voting methods.
     */
    private transient int realizedCurrentVotes = 0;            /* Cnt of votes received */
    private transient int realizedExpectedVotes = 0;           /* Cnt of votes expected */
    /**
     * Holds the adapters that have voted in the current round; null votes are not recorded here.
     */
    private transient PBasedList votedRealizedAdapterList = null; /* List of adapters that have voted */
    /**
     * Set by addSystemListener and removed in cleanup, so it is registered at most once at a time.
     */
    private transient PBasedModel.Listener systemStateListener;

    private class SystemStateHandler implements PBasedModel.Listener 
    {
        public void propertyAdded(PBasedEvent event){}
        public void propertyRemoved(PBasedEvent event){}    
        /**
         * Only property changes are acted on: each one creates a ContextClosure4 for this handler
         * and the Context and calls start on it.
         */
        public void propertyChanged(PBasedEvent event)
        {
            final Context context = Context.this;

            new ContextClosure4(this, context).start();
            
        }
    }
    
    private void addSystemListener()
    {
        // Registers only once; the predicate passes on only events whose "-15030" property equals
        // "-902".
        if( systemStateListener == null ) {
            systemStateListener = new SystemStateHandler();
            
            SystemStateMgr.getManager().addStateListener( systemStateListener, new UnaryPredicate()
                                                          {
                                                              public boolean execute(Object arg)
                                                              {
                                                                  PBasedEvent event = (PBasedEvent) arg;
                                                                  String type = (String) event.getProperty("-15030");

                                                                  if(type != null && 
                                                                     type.equals("-902"))
                                                                      return true;

                                                                  return false;
                                                              }
                                                          });
        }        
    }
    
}
