package candle.fw.pres;

import candle.fw.model.EventObserver;
import candle.fw.model.InvalidObjException;
import candle.fw.model.MutablePBased;
import candle.fw.model.ObjectFactory;
import candle.fw.model.OperationException;
import candle.fw.model.PBased;
import candle.fw.model.PBasedArray;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedTable;
import candle.fw.model.PropertySet;
import candle.fw.model.RequestFactory;
import candle.fw.model.RequestNotSupportedException;
import candle.fw.model.SitEventObserver;
import candle.fw.model.SystemStateMgr;
import candle.fw.pres.adapters.HotLogAdapter;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.DList;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Subclass of Context that handles event based data models.
 * Two kinds of PBasedRequest objects are used by this class:
 * the ModelRequest creates the initial model, and the event requests
 * (property -2013) subscribe to an event feed.
 * <p>
 * When an event feed is started, a SitEventObserver is created and a
 * SitEventHandler is instantiated from the class name configured in the
 * event request definition. The handler passes the event data to setModel,
 * which inserts the new rows at the top of the cache model and keeps it
 * within maxRows rows.
 * On cleanup the event requests and the cache model are cleaned up
 * before the base class cleanup.
 **/
public class SitEventContext extends Context
{

	static {unit = new Unit("SitEventContext","candle.fw.pres", "1.3");}

	static Unit unit;		    
    /**
     * <b>Note</b>: Default constructor exists for Bean compliance, and
     * should not be used.
     */
    public SitEventContext()
    {
        Function f = unit.entry(entryOf.Public,"SitEventContext()");    
        // Property -1021 records this class name. Each constructor sets it so the context is
        // identified as a SitEventContext however it is built.
        this.putProperty("-1021", "candle.fw.pres.SitEventContext");
        f.exit();
    }

    /**
     *  Construct an object that combines Model and View for a
     *  single ContextGroup.
     *  
     *  @param contextgroup     the ContextGroup instance that owns this 
     *                          Context.
     */
    public SitEventContext(ContextGroup contextgroup)
    {
    	super(contextgroup);
    	this.putProperty("-1021", "candle.fw.pres.SitEventContext");
    }

    /**
     *  Construct an object that combines Model and View for a
     *  single ContextGroup for the input Adapter
     *  
     *  @param contextgroup     the ContextGroup instance that owns this 
     *                          Context.
     */
    public SitEventContext(ContextGroup contextgroup, Adapter adapter)
    {
    	super(contextgroup,adapter);
        this.putProperty("-1021", "candle.fw.pres.SitEventContext");
    }
    
    /**
     * When the server becomes unavailable, clears the cache model and stops
     * all event feeds. When the server becomes available again, the model
     * is restored synchronously.
     * @param available indicates whether server is now available
     */
    protected void handleServerAvailability(boolean available)
    {
        Function f = unit.entry(entryOf.Private,"handleServerAvailability(boolean)");   
        // The base class handles availability first; the steps below only change this context's
        // cache and feeds.
        super.handleServerAvailability(available);
        if (!available)
        {
	        if (cacheModel != null)
	        {
	        	cacheModel.clear();
	        	cacheModel = null;
	        }
	        // Clearing started lets a later restoreModel run again once the server is back.
	        started = false;
	        
	        if (this.eventRequestList != null)
	        {
	        	PBased pb = null;
		        Enumeration et = this.eventRequestList.elements();
		    	// Server availability has just been lost, so stopEventFeed sends the kill
		    	// operation for every request that has one. Accumulation is switched off only
		    	// after all feeds have been stopped.
		    	while (et.hasMoreElements())
		    		stopEventFeed((PBased)et.nextElement());	
		        
		    	pb = null;
		        for (Enumeration en = this.eventRequestList.elements(); en.hasMoreElements(); )
		        {
		            pb = (PBased)en.nextElement();
		            
		            PBasedRequest modelrequest = (PBasedRequest)pb.getProperty("-2010");
		            if (modelrequest != null)
		            {
		            	// A definition without -2016 counts as false, so its observer stops
		            	// accumulating.
		            	if (!((Boolean)pb.getProperty("-2016",new Boolean(false))).booleanValue()
		            	    && modelrequest.getOperationObserver() != null)
		            		((EventObserver)modelrequest.getOperationObserver()).accumulateEvents(false);
		            }
		        }
	        }
        } else {
            // here the server is now available (after being unavailable)
            PBasedRequest request = this.getModelRequest();
            // Any exception from createModelRequest is swallowed. The request stays null and no
            // restore is attempted.
            if (request == null)
                try{ request = this.createModelRequest();}catch(Exception e){}
            if (request != null)
            {
                // The result is cleared so the guard in restoreModel(PBasedRequest,int) lets the
                // restore run. Type 0 makes it run on the calling thread.
                request.setResult(null);
                this.restoreModel(request,0);
            }
        }
        f.exit();
    }
    
    /**
     * Method used to set the cache model for processing events onto
     * @param model PBasedTable model
     */
    public void setCacheModel(PBasedTable model)
    {
    	cacheModel = model;
    }

    /**
     * Method used to get the cache model
     */
    public PBasedTable getCacheModel()
    {
    	return cacheModel;
    }
    
    /**
    * Adds the rows of the model to the top of the cache model, keeping
    * the cache model below maxRows rows, then sets the model.
    */
   public void setModel(PBasedModel model)
   {
       Function f = unit.entry(entryOf.Public,"setModel()");
       // A null model is ignored. The cache and the base model stay unchanged.
       if (model == null) { f.exit(); return; }

       // The cast requires every model passed in to be a PBasedTable. Any other type throws
       // ClassCastException.
       PBasedTable pbasedtable = (PBasedTable)model;
       
       int rows = pbasedtable.getRowCount();
       
       // initialize the internal cache model
   if (cacheModel == null)
       {
   		// The new cache takes the properties and columns of the first table it sees, with an empty
   		// DList as its row store. Later batches must have the same columns.
   		cacheModel = new PBasedTable(pbasedtable.getProperty("-1020"),
							   (String)pbasedtable.getProperty("-1021"),
							   pbasedtable.getColumns(),
							   new DList()); 	
   		for (int i = 0; i < rows; i++)
		{
			cacheModel.pushBack(pbasedtable.getRow(i));
		}
       }
       else
       {
   		for (int i = 0; i < rows; i++)
		{
			cacheModel.pushFront(pbasedtable.getRow(i));
			if (cacheModel.getRowCount() >= maxRows)
				cacheModel.popBack();
		}
       }
    
       // The base class receives only the incoming batch, not the accumulated cache.
       super.setModel(model);
       f.exit();
   }    

   /**
    * Restores the model from the request, on a separate thread if type is 1,
    * otherwise on the calling thread. The restore is skipped if the request
    * already has a result or the restore has already started.
    * @param request   the request object
    * @param type      the type of restore operation to perform.
    */
    public void restoreModel(PBasedRequest request, int type)
    {
        Function f = unit.entry(entryOf.Private,"restoreModel(PBasedRequest,int)");
        // The restore runs only when the request has no result and no earlier restore has
        // finished. restoreModel(PBasedRequest) sets started to true, and only a loss of server
        // availability resets it.
        if (request.getResult() == null && !started)
        {
            // 1 = asynchronous restore
            if (type==1)
            {
            	if (f.isTracing(classOf.Detail))
            		f.print("Performing ModelRestore as ASYNC request");
            		
                // Type 1 hands the work to a separate thread and returns at once.
                SitEventContextClosure r = new SitEventContextClosure(this, request);
                r.start();
            } else {
            	if (f.isTracing(classOf.Detail))
            		f.print("Performing ModelRestore as SYNC request");    	

            	this.restoreModel(request);            	
            }
            f.exit();
        } else {
            if (f.isTracing(classOf.Detail))
            {
                StringBuffer sb = new StringBuffer("Skipping ModelRestore for ");
                sb.append("SitEventContext ");
                sb.append(this.instanceID);
                sb.append(". RequestResult exists or in progress");
                f.print(sb.toString());
            }
            
            // unlock the GUI if it was prevented.
            setUIBusy(false);     
            f.exit();
        }
    }

    /**
     * Restore the initial model based on the ModelRequest and stop
     * the event accumulation of the event requests.
     */
    protected void restoreModel(PBasedRequest request)
    {
        Function f = unit.entry(entryOf.Private,"restoreModel(PBasedRequest)");
        if (f.isTracing(classOf.Detail))
        {
            StringBuffer sb = new StringBuffer("Restoring Model for ");
            sb.append("SitEventContext ");
            sb.append(this.instanceID);
            f.print(sb.toString());
            
            if (this.getContextGroup() == null)
                f.print("Warning: Context "+this.instanceID+" ContextGroup is null");
        }
        // build the internal list of event requests
        
        this.buildEventList(); // note: will create the initial PBasedRequest from the def passed
        
        super.restoreModel(request,0);

        if (this.eventRequestList != null)
        {
	        for (Enumeration en = this.eventRequestList.elements(); en.hasMoreElements(); )
	        {
	            PBased pb = (PBased)en.nextElement();
	            
	            PBasedRequest request2 = (PBasedRequest)pb.getProperty("-2010");
	            if (request2 != null)
	            {
	            	if (!((Boolean)pb.getProperty("-2016",new Boolean(false))).booleanValue())
	            	{
	            		EventObserver eventObserver = (EventObserver)request2.getOperationObserver();
	            		// The observer is assigned only when a feed is started. Requests whose
	            		// feed has not started yet are skipped rather than dereferenced.
	            		if (eventObserver == null)
	            		{
	            			if (f.isTracing(classOf.Detail))
	            			{
	            				f.print("EventRequest Observer not set yet. Skipping drain of event queue");
	            			}
	            			continue;
	            		}
	            		
		            	// disable the event-queue accumulation 
		            	eventObserver.accumulateEvents(false);
	            	}
	            }
	        }     
        }

        // From here on, restoreModel(PBasedRequest,int) skips any further restore until server
        // availability is lost.
        started = true;
        f.exit();
    }
    
    /** Builds the event request definition list once, stores it in
     * property -2013 and creates the model request from it.
     */
    protected void buildEventList() 
    {
    	Function f = unit.entry(entryOf.Public,"buildEventList");    	

    	// eventRequests is set only here, so the definitions are built and stored at most once per
    	// instance.
    	if (eventRequests == null)
    	{
	    	eventRequests = new PBasedArray();
	
	    	// add the EVENT request definition
	        {
				PropertySet eventPropSet = new PropertySet();
	            eventPropSet.putProperty("-1021", "candle.fw.model.PBasedRequest");
	            eventPropSet.putProperty("-1021A", "kfw.PBasedRequest");
	            eventPropSet.putProperty("-2001", "EVENT");
	            eventPropSet.putProperty("-2002", "ISITSTSH");            
	            eventPropSet.putProperty("-2003", "");
	            eventPropSet.putProperty("-2030", new Integer(0));
	            eventPropSet.putProperty("-2014", "candle.fw.model.SitEventObserver");
	            eventPropSet.putProperty("-2015", "candle.fw.pres.SitEventHandler");
	            eventRequests.add(eventPropSet);
	    	}
	            
	        // put the eventRequestList in the context
			this.putProperty("-2013",eventRequests);
    	
           	try
        	{
        		// Creates the PBasedRequest from the def
        		this.createModelRequest();
        	}
        	catch (Exception e)
        	{
		        if (f.isTracing(classOf.Error))
		        {
		            StringBuffer s = new StringBuffer("EXCEPTION: Creating ModelRequest. ");
		            s.append("Exception text: ");
		            s.append(e.toString());
		            f.print(s.toString());
		        }
        	}        	
    	}
    	f.exit();
    }
    
    /**
     * Creates a new SitEventContext from this context's properties, model
     * and cache model, and starts its event feeds.
     * @return the new context, or null if its initialization failed
	 */
    public Object cloneDeep()
            throws CloneNotSupportedException
    {
        Function f = unit.entry(entryOf.Public,"cloneDeep()");
        // The Bean constructor is used here; initialize then supplies the properties of this
        // context.
        SitEventContext c = new SitEventContext();

        try{
        
        	c.initialize((MutablePBased)this.getProperties());
        	// setModel builds a cache from the model; the lines below replace it with a copy
        	// of this context's cache.
        	c.setModel(this.getModel());        
        	PBasedTable cache = this.getCacheModel();
        	PBasedTable cacheCopy = null;
        	if (cache != null)
        	{
        		cacheCopy = new PBasedTable(cache.getProperty("-1020"),
        									(String)cache.getProperty("-1021"),
        									cache.getColumns(),
        									new DList());
        		for (int i = 0; i < cache.getRowCount(); i++)
        			cacheCopy.pushBack(cache.getRow(i));
        	}
        	c.setCacheModel(cacheCopy);
                
			if (c.eventRequestList != null)
            {
	            for (Enumeration en = c.eventRequestList.elements(); en.hasMoreElements(); )
	            {
	                PBased pb = (PBased)en.nextElement();
	                c.startEventFeed(pb,false);
	            }
            }                		        
        } catch (Exception e2)
        {
            if (f.isTracing(classOf.Error))
            {
                StringBuffer sb = new StringBuffer("EXCEPTION: SitEventContext initialization failed: ");             
                sb.append(e2.toString());
                f.print(sb.toString());
                f.print("def: "+this.getProperties().toString());
            }

            if (c != null)
                c.cleanup();
            c = null;
        }
        
        return f.exitFunction(c);
    }    

    /**
     *  @return true if the datamodel of this Context is ready
     *          to be overridden for a new one.
     */
    protected boolean canModelBeRestored()
    {
        Function f = unit.entry(entryOf.Private,"canModelBeRestored()");
        boolean isnull = false;
        // Only a context that has no model yet accepts a restored one.
        if (this.getModel() == null)
            isnull = true;
        return f.exitFunction(isnull);
    }

    /**
     * Cleans up the event requests, drops the event handler and the
     * cache model, then cleans up the base context.
     */
    public void cleanup()
    {
        Function f = unit.entry(entryOf.Public,"cleanup()");
        
        // Each event request is cleaned up before the list is dropped. The handler reference goes
        // with the list, but the observer field is kept.
        if (eventRequestList != null)
        {
	        Enumeration et = this.eventRequestList.elements();
	    	while (et.hasMoreElements())
	    	{
	    		PBasedRequest prequest = (PBasedRequest)((PBased)et.nextElement()).getProperty("-2010");
	    		if (prequest != null)
	    			prequest.cleanup();
	    	}
    
	    	// cleanup all the event requests
	        eventRequestList.clear();
	        eventRequestList = null;
	        siteventhandler = null;
        }
        
        if (cacheModel != null)
        {
        	cacheModel.clear();
        	cacheModel = null;
        }
                 
        // The base cleanup runs last, after the event state of this subclass is gone.
        super.cleanup();
        f.exit();
    }    
    
    /**
     * Overrides the base Context method. Check if the input adapter is OK
     * with allowing a drop.
     * The SitEventContext only allows a drop if the target adapter is a
     * HotLogAdapter.
     **/
    public boolean isAdapterOkForDrop(Adapter target) 
    {   
    	Function f = unit.entry(entryOf.Private,"isAdapterOkForDrop()");
        boolean result = false;        
        if (f.isTracing(classOf.Detail))
        {
	        if (target == null)
	            f.print("Input Adapter is null");
	        else
	        	f.print("Input Adapter is "+target.getClass().getName());
        }
        
        if (target instanceof HotLogAdapter)
            result = true;
                  
        return f.exitFunction(result);
    }
    
    /**
     * Creates the model request using the base class, then clones the
     * event request definitions and creates a request for each of them.
     */
    protected PBasedRequest createModelRequest() throws InvalidObjException
    {
        Function f = unit.entry(entryOf.Private,"createModelRequest()");

        // the initial, base, modelRequest is created
        PBasedRequest modelRequest = super.createModelRequest();

        eventRequestList = (PBasedArray)this.getProperty("-2013");
        
        // create the actual event feed requests to be processed
        if (eventRequestList != null && eventRequestList.size() > 0)
        {
        	try {
        		// The stored definitions are deep-cloned, so the -2010 requests are put on this
        		// context's copies and not on the shared definitions kept in -2013.
        		eventRequestList = (PBasedArray)((PBasedArray)this.getProperty("-2013")).cloneDeep();    		       		
        	} catch (CloneNotSupportedException cnse) {
	            if (f.isTracing(classOf.Error))
	            {
		            StringBuffer sb = new StringBuffer("EXCEPTION: Unable to clone event request list: ");
		            sb.append(cnse.toString());
		            f.print(sb.toString());
	            }
	            InvalidObjException ioe = new InvalidObjException(-102,this,"-2013");
	            throw ioe;        		
        	}
        
	        MutablePBased mpb = null;
	        try {
	        
	        Enumeration en = eventRequestList.elements();
	        while (en.hasMoreElements())
	        {
				mpb = (MutablePBased)en.nextElement();
		        // Each definition must carry a String under -2001 and -2002 and a Number under
		        // -2030. The built request is stored under -2010, where the start, stop and
		        // cleanup code look for it.
		        mpb.putProperty("-2010", 
		        	RequestFactory.makeRequest((String)mpb.getProperty("-2001"),
		        							   ((Number)mpb.getProperty("-2030")).intValue(),
		        							   (String)mpb.getProperty("-2002"),
		        					   		   (Object)mpb.getProperty("-2003")));
	        }
	        } catch (RequestNotSupportedException e) {
	            if (f.isTracing(classOf.Error))
	            {
		            StringBuffer sb = new StringBuffer("EXCEPTION: Invalid request reported creating event request object: ");
		            sb.append(e.toString());
		            f.print(sb.toString());
		            sb = new StringBuffer("EXCEPTION: Request Definition: ");
		            sb.append(mpb.toString());
		            f.print(sb.toString());
	            }     
	            // An unsupported request aborts creation. Any other exception is only traced,
	            // which leaves later definitions without a -2010 request.
	            InvalidObjException ioe = new InvalidObjException(mpb);
	            throw ioe;
	        } catch (Exception e2) {
	            if (f.isTracing(classOf.Error))
	            {
		            StringBuffer sb = new StringBuffer("EXCEPTION: Unable to create event request object: ");
		            sb.append(e2.toString());
		            f.print(sb.toString());
		            sb = new StringBuffer("EXCEPTION: Request Definition: ");
		            sb.append(mpb.toString());
		            f.print(sb.toString());
	            }       	        	
	        }
        }
        
        return (PBasedRequest)f.exitFunction(modelRequest);
    }  
    
    /** Runs the adapter activation on a separate thread when called on the
     * event dispatch thread, otherwise on the calling thread.
     * 
     * @param adapter   the Adapter instance that is now activated
     */
    public void adapterActivated(Adapter adapter)
    {
    	Function f = unit.entry(entryOf.Public,"adapterActivated(Adapter)");
 
    	// On the event dispatch thread the activation runs on a separate thread, so starting feeds
    	// does not block the UI.
    	if (SwingUtilities.isEventDispatchThread())
    	{
    		SitEventContextClosure2 r = new SitEventContextClosure2(this, adapter);
    		r.start();
    	} else {
    		runAdapterActivation(adapter);
    	}  
    	
    	f.exit();	
    }
    
    /**
     * Starts the event feeds if the adapter is a HotLogAdapter, then
     * votes the context realized.
     */
    final void runAdapterActivation(Adapter adapter)
    {
    	Function f = unit.entry(entryOf.Private,"runAdapterActivation(Adapter)");

        // The lock serializes activations of this context; voteContextRealized runs inside it
        // after the feeds have been started.
        synchronized(this)
        {
	    	if (adapter instanceof HotLogAdapter && this.eventRequestList != null)
	        {
	            PBased pb = null;
	            Enumeration en = this.eventRequestList.elements();
	            if (en != null)
	            {
	                while (en.hasMoreElements())
	                {
	                    pb = (PBased)en.nextElement();
	                    startEventFeed(pb,false);
	                }
	            }
	        }

	        this.voteContextRealized(adapter);        
        }

        f.exit();
    }    

    /**
     * Override of base Context method. Stops the event feeds when a
     * HotLogAdapter is deactivated.
     */
    public void adapterDeactivated(Adapter adapter)
    {
    	Function f = unit.entry(entryOf.Public,"adapterDeactivated(Adapter)");
	
		if (adapter instanceof HotLogAdapter && this.eventRequestList != null)
	    {
	        PBased pb = null;
	        for (Enumeration en = this.eventRequestList.elements(); en.hasMoreElements(); )
	        {
	            pb = (PBased)en.nextElement();
                stopEventFeed(pb);
	        }
	    }        

        f.exit();
    }        
    
    /**
     *   Starts the event feed of the event request definition, unless an
     *   observer already exists. includeinitial sets whether the observer
     *   accumulates events.
     */
    protected void startEventFeed(PBased pb, boolean includeinitial)
    {
        Function f = unit.entry(entryOf.Private,"startEventFeed(PBased,boolean)");

        // Each definition is started at most once; stopEventFeed allows it to be started again
        // once its feed has been killed.
        if (pb != null && !startedFeeds.contains(pb))
        {        
	        PBasedRequest modelrequest = (PBasedRequest)pb.getProperty("-2010");
	        if (modelrequest != null)
	        {
	            // The request is switched to operation 0 before execute. stopEventFeed switches
	            // the same request to operation 6.
	            modelrequest.setOperation(0);
	            String observerClassName = (String)pb.getProperty("-2014"); 
	            if (observerClassName != null)
	            {
		            PropertySet def = new PropertySet();
		            def.putProperty("-1021", observerClassName);
		            def.putProperty("-2016", Boolean.valueOf(includeinitial));
		            def.putProperty("-2010", pb);
		            PBasedRequest positionRequest = this.getModelRequest();
		            if (positionRequest != null)
		            	def.putProperty("-2000", positionRequest);
		            try 
		            {
		            	siteventobserver = new SitEventObserver();
		            	startedFeeds.addElement(pb);
	
		            	String siteventhandlerClassName = (String)pb.getProperty("-2015");
		            	if (siteventhandlerClassName != null)
		            	{	
		                	// If creating the handler fails, the exception is printed and the
		                	// observer runs with no handler attached. The request is still
		                	// executed.
		                	try {
		                		// this will establish the connection between the EventHandler's and the observer's context
			                	siteventhandler = (SitEventHandler) ObjectFactory.make(siteventhandlerClassName);
			                	siteventhandler.setContext(this);
			                	siteventobserver.setHandler(siteventhandler); 
			                	siteventobserver.accumulateEvents(includeinitial);			                	
		                	}
		                	catch (Exception ex) 
		                	{
		                		f.print("Exception caught trying to instantiate the Event Handler: "+siteventhandlerClassName);
		                		f.print("Exception: "+ex);
		                	}
		            	}
		            	
		            	try {
		            		modelrequest.execute(siteventobserver,0);      
		            	} catch (OperationException oe)
		                {
		                    if (f.isTracing(classOf.Error))
		                    {
		                        StringBuffer sb = new StringBuffer("EXCEPTION: Unable to execute event open request: ");
		                        sb.append(oe.toString());
		                        f.print(sb.toString());
		                        sb = new StringBuffer("EXCEPTION: Request definition: ");
		                        sb.append(modelrequest.toString());
		                        f.print(sb.toString());
		                    }
		                }	            	
		            } catch (Exception e)
		            {
		                if (f.isTracing(classOf.Error))
		                {
		                    StringBuffer sb = new StringBuffer("EXCEPTION: Unable to instantiate ");
		                    sb.append("the EventObserver: ");
		                    sb.append(observerClassName);
		                    f.print(sb.toString());
		                    sb = new StringBuffer("EXCEPTION: ");
		                    sb.append(e.toString());
		                    f.print(sb.toString());
		                    f.print("Default Observer/handler will be used");
		                }
		            }
	            }
	        }
        }
        f.exit();
    }

    /**
     *   Terminates the event feed of the event request definition if the
     *   request has a result or the server is unavailable. Event handling
     *   is disabled on the event handler before the kill operation is
     *   executed.
     */
    protected void stopEventFeed(PBased pb)
    {
        Function f = unit.entry(entryOf.Private,"stopEventFeed(PBased)");
        
        if (pb != null)
        {
        	PBasedRequest modelrequest = (PBasedRequest)pb.getProperty("-2010");
        	// The kill is sent only when the request has a result or the server is unavailable.
        	// Otherwise the feed is left running.
        	if (modelrequest != null)
	        if (modelrequest.getResult() != null || 
	            !SystemStateMgr.isServerAvailable())
	        {
	            // The handler is disabled before the kill, so events that arrive while the request
	            // ends are not passed to setModel.
	            if (siteventhandler != null)
	                siteventhandler.enableEventProcessing(false);
	            modelrequest.setOperation(6);
	            startedFeeds.removeElement(pb);
	            try
	            {
	                modelrequest.execute();
	            } catch (OperationException oe)
	            {
	                if (f.isTracing(classOf.Error))
	                {
	                    StringBuffer sb = new StringBuffer("EXCEPTION: Unable to terminate outstanding event request: ");
	                    sb.append(oe.toString());
	                    f.print(sb.toString());
	                }
	            }
	        }
        }
        f.exit();
    }
    

    
    /**
     * Sets the maximum number of rows kept in the cache model. The value
     * is shared by all instances.
     * @param rows       the maximum number of rows to keep in the model
     */
    public void setMaxRows(int rows)
    {
    	Function f = unit.entry(entryOf.Public,"setMaxRows(int)");
        maxRows = rows;
        if (f.isTracing(classOf.Detail))
            f.print("maxRows = "+maxRows);
    	f.exit();
    }    

	/**
     * Set the current SitEventHandler for the context.
     * A null handler is ignored.
     * @param sitEventHandler the SitEventHandler object.
     */
    public void setEventHandler(SitEventHandler sitEventHandler)
    {
        Function f = unit.entry(entryOf.Public,"setEventHandler()");
        // A null handler leaves the current one in place and is only traced.
        if (sitEventHandler == null)
        {
            if (f.isTracing(classOf.Error))
                f.print("Input SitEventHandler is null");
        } else
            siteventhandler = sitEventHandler;

        f.exit();
    }

    /**
     * Get the current SitEventHandler for the context.
     * @return the SitEventHandler, or null if none is set.
     */
    public SitEventHandler getEventHandler()
    {
        Function f = unit.entry(entryOf.Public,"getEventHandler()");
        if (siteventhandler == null)
            if (f.isTracing(classOf.Error))
                f.print("Current SitEventHandler is null");
        return (SitEventHandler)f.exitFunction(siteventhandler);
    } 

    private transient PBasedArray eventRequestList;

	private transient PBasedArray eventRequests = null;
                
    /**
     * This value is static, so setMaxRows on any instance changes the limit for every
     * SitEventContext.
     */
    private static int      maxRows = 50;
    
    private transient boolean started = false;
    
    private transient int eventQueueDepth = 0;
    private transient SitEventHandler siteventhandler = null;
    private transient SitEventObserver siteventobserver = null;
    private transient Vector startedFeeds = new Vector();
    private PBasedTable cacheModel = null;
}
