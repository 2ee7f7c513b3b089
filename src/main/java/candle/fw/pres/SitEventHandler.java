package candle.fw.pres;

import candle.fw.model.AbstractEvent;
import candle.fw.model.EventHandler;
import candle.fw.model.PBasedTable;
import candle.fw.model.SitEvent;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

/**
 * Default EventHandler for SitEventContext and PushKeyedContext.
 * While event processing is enabled, the table of each SitEvent is
 * passed to the setModel method of the context.
 **/

public class SitEventHandler implements EventHandler
{

    static {unit = new Unit("SitEventHandler", "candle.fw.pres", "1.3");}
	static Unit unit;		  
	
	private static final String IBMCopyright =
    	"\nLicensed Materials - Property of Example Corp\n5724-C04"
    	+"\nCopyright Example Corp. 2005 All Rights Reserved"
    	+"\nUS Government Users Restricted Rights - Use, duplication or"
    	+"\ndisclosure restricted by GSA ADP Schedule Contract with"
    	+"\nExample Corp.\n";		

    /**
     * Construct an empty handler.
     */
    public SitEventHandler()
    {
    	Function f = unit.entry(entryOf.Public,"SitEventHandler()");
    	// The IDs are numbered from 1 in construction order and appear only in trace output.
    	handlerID = ++handlerIDCounter;
    	if (f.isTracing(classOf.Detail))
    	{
    		StringBuffer sb = new StringBuffer("Constructing SitEventHandler ");
    		sb.append(handlerID);
    		f.print(sb.toString());
    	}
    	f.exit();
    }

    /**
     * Method used to report the queue depth to the handler. Only
     * traces the new depth.
     * @param depth Queue Depth
     **/
    public void eventQueueUpdated(int depth)
    {
    	Function f = unit.entry(entryOf.Public,"eventQueueUpdated()");
    	if (f.isTracing(classOf.Detail))
    	{
    		StringBuffer sb = new StringBuffer("New EventQueue depth: ");
    		sb.append(depth);
    		f.print(sb.toString());
    	}
    	f.exit();
    }

    /**
     * Set the context that receives the event data.
     * @param userObject a PushKeyedContext or SitEventContext
     * @throws IllegalArgumentException if the object is null or of another type
     */
    public void setContext(Object userObject)
    {
    	Function f = unit.entry(entryOf.Public,"setContext()");
    	if (userObject == null)
    	{
    		if (f.isTracing(classOf.Detail))
    		{
    			f.print("Input object is null");
    		}
    		throw new IllegalArgumentException("Null object passed");
    	}

    	// Only the two context types that accept event tables through setModel are allowed.
    	// Anything else throws before myContext changes.
    	if (!(userObject instanceof PushKeyedContext)
    	&& !(userObject instanceof SitEventContext))
    		throw new IllegalArgumentException("Invalid object passed: "+
    			 userObject.getClass().getName());
    			
        myContext = (Context)userObject;    	
        	
        if (f.isTracing(classOf.Detail))
        {
    		StringBuffer sb = new StringBuffer("EventHandler Context set to ");
    		sb.append(userObject.getClass().getName());
    		sb.append(" ");
    		sb.append(myContext.instanceID);
    		f.print(sb.toString());
        }
        
    	f.exit();
    }

    /**
     * Passes the event data to the context if event processing is
     * enabled, otherwise ignores the event.
     * @param event SitEvent to process
     **/
    public void processEvent(AbstractEvent event)
    {
    	Function f = unit.entry(entryOf.Public,"processEvent(SitEvent)");
    	// While processing is disabled, events are dropped, not queued.
    	if (eventProcessingEnabled())
    	{
    		// The event must be a SitEvent whose eventData is a PBasedTable; any other type throws
    		// ClassCastException.
    		PBasedTable et = (PBasedTable)((SitEvent)event).eventData;    		
    		// The context must have been set first; after cleanup, myContext is null.
    		myContext.setModel(et);
    	}
    	else
        	if (f.isTracing(classOf.Detail))
    			f.print("Eventhandling disabled. Will not process event");
    	f.exit();
    }

    /**
     * Indicates if the handler will process an event.
     * @return always true
     */
    public boolean willProcess(PBasedTable eventTable)
    {
    	Function f = unit.entry(entryOf.Public,"willProcess(PBasedTable)");
    	// The table argument is not examined. The result is true even while processing is
    	// disabled.
    	boolean eventProcessingEnabled = true;
    	boolean result = eventProcessingEnabled;
    	
    	f.exitFunction(result);
		return result;
    }

    /**
     * Enables or disables event processing of this handler.
     * Default is true.
     * @param enablehandler enable or disable the handler's eventprocessing.
     */
    public void enableEventProcessing(boolean enablehandler)
    {
    	Function f = unit.entry(entryOf.Public,"enableEventProcessing(enableEventProcessing)");

    	// detect state change
    	if (f.isTracing(classOf.Detail))
    	{
	    	if (this.enablehandler)
	    	{
	    		if (!enablehandler)
	    			f.print("EventHandling changing state from Enabled to Disabled for SitEventHandler "+handlerID);
	    	} else {
	    		if (enablehandler)
	    			f.print("EventHandling changing state from Disabled to Enabled for SitEventHandler "+handlerID);
	    	}
    	}
    	
    	this.enablehandler = enablehandler;
    	f.exit();
    }

    /**
     * Return the state of of the enablehandler for this class
     * @return the state of event processing, enabled or disabled
     */
    public boolean eventProcessingEnabled()
    {
    	Function f = unit.entry(entryOf.Public,"eventProcessingEnabled()");
    	if (f.isTracing(classOf.Detail))
    	{
    		if (this.enablehandler)
    			f.print("EventHandling is enabled for SitEventHandler "+handlerID);
    		else
    			f.print("EventHandling is disabled for SitEventHandler "+handlerID);    			
    			
    	}
    	return f.exitFunction(this.enablehandler);    	    	
    }

    /**
     * Clean up the handler by releasing the context.
     */
    public void cleanup()
    {
    	Function f = unit.entry(entryOf.Public,"cleanup()");
        // After cleanup, processEvent needs a new setContext call before it can deliver events.
        myContext = null;
        f.exit();
    }

    private transient boolean enablehandler = true;
    public transient int handlerID = 0;
    private static int handlerIDCounter = 0;
    private transient Context myContext;
}
