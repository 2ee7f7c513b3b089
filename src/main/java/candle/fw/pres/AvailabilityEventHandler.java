package candle.fw.pres;

import candle.fw.model.AbstractEvent;
import candle.fw.model.AvailabilityEvent;
import candle.fw.model.EventHandler;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTable;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

/**
 * This class is the default implementation of the AvailabilityEventHandler.
 * It passes the availability of the event's object to its Context.
 */

public class AvailabilityEventHandler implements EventHandler {

    private static final String copyrightNotice = "\nLicensed Materials - Property of Example Vendor\n5724-C04\nCopyright Example Vendor Inc. 2005 All Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Vendor Inc.\n";

    static Unit unit = null;

    static {
        unit = new Unit("AvailabilityEventHandler", "candle.fw.pres", "1.4"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /** 
     *  Global id for instance tracking
     * - no corresponding accessor methods.
     */
    private static int handlerIDCounter = 0;
    
    /**
     * This handler's context.
     */    
    private transient Context myContext;
    
    /**
     * This instance's id.
     * -- no corresponding accessor id.
     */
     
    public transient int handlerID;
    
    /**
     * Constructor.
     */
    public AvailabilityEventHandler() {
        Function function =
            unit.entry(entryOf.Public,
                "AvailabilityEventHandler()"); //$NON-NLS-1$
                
        // The ids start at 1, and the counter is not synchronized.
        handlerID = ++handlerIDCounter;
        if (function.isTracing(classOf.Detail)) {
            function.print("Constructing AvailabilityEventHandler " 
            + handlerID);
        }
        function.exit();
    }

    /**
     * Note the input queue depth. No action performed.
     */
     
    /*
     * @see candle.fw.model.EventHandler#eventQueueUpdated(int)
     */
    public void eventQueueUpdated(int inputQueueDepth) {
        Function function =
            unit.entry(entryOf.Public,
                "eventQueueUpdated()"); //$NON-NLS-1$
                
        if (function.isTracing(classOf.Detail)) {
        function.print("Input QueueDepth: " + inputQueueDepth 
            + "  No action implemented");
        }
        function.exit();
    }

    /**
     * Set the CNP context.
     */
     
    /*
     * @see candle.fw.model.EventHandler#setContext(java.lang.Object)
     */
    public void setContext(Object inputContext) {
        Function function =
            unit.entry(entryOf.Public,
                "setContext()"); //$NON-NLS-1$
        
        if (inputContext == null) {
            throw new IllegalArgumentException("Input Context is null");
        }
        // Only a Context is accepted, because processEvent forwards availability to it.
        if (!(inputContext instanceof Context)) {
            throw new IllegalArgumentException("Input Object is not Context: "
                +inputContext.getClass().getName());
        }
        
        myContext = (Context) inputContext;   
        if (function.isTracing(classOf.Detail)) {
            function.print("Input Context is " 
                +inputContext.getClass().getName()+"  "+myContext.instanceID);
        }	
        function.exit();

    }

    /**
     * Process the input <code>AvailabilityEvent</code>.
     */
     
    /*
     * @see candle.fw.model.EventHandler#processEvent(candle.fw.model.AbstractEvent)
     */
    public void processEvent(AbstractEvent inputEvent) {	
        Function function =
            unit.entry(entryOf.Public,
                "processEvent(AvailabilityEvent)"); //$NON-NLS-1$

        // A null event is ignored, and events of other types are ignored as well.
        if (inputEvent == null) {
            if (function.isTracing(classOf.Detail)) {
                function.print("AvailabilityEventHandler " + handlerID 
                    + " is null. Ignored");
            }
            return;
        }
        
        if (!(inputEvent instanceof AvailabilityEvent)) {
            return; // ignore anything that is not an AvailabilityEvent
        }
        
        AvailabilityEvent anEvent = (AvailabilityEvent) inputEvent;
        
        if (function.isTracing(classOf.Detail)) {
            String actionString;
            // Action code 2 means available; every other code is treated as unavailable.
            if (anEvent.objectAction == 2) {
                actionString = "Available";
            } else {
                actionString = "Unavailable";
            }
            function.print("AvailabilityHandler " + handlerID 
                + " AvailabilityEvent received. ");
            function.print("      --> Object id:     "+anEvent.objectId);
            function.print("      --> Object Type:   "+anEvent.objectType);
            function.print("      --> Context id:    "+anEvent.contextId);
            function.print("      --> Object Action: "+actionString); 
        }

        // Set the object generating the event availability

        PBasedModel targetModel
            = new PBasedModel(anEvent.objectId, anEvent.objectType);
        
        if (function.isTracing(classOf.Detail)) {
            function.print("AvailabilityEventHandler " + handlerID
                + " Locator hash value: " + targetModel.hashCode());
        }

        // This translates the action to either true or false
        // and then sets the models object availability. 
        boolean truth
            = (anEvent.objectAction
               == 2);
               
        // setContext must be called before events arrive; otherwise myContext is null and this
        // call throws a NullPointerException.
        myContext.setModelObjectAvailability
            (targetModel, truth, anEvent.contextId);
        function.exit();
    }

    /**
     * Return the result of whether or not this
     * handler will process the input object. 
     */

    /*
     * @see candle.fw.model.EventHandler#willProcess(candle.fw.model.PBasedTable)
     */
    public boolean willProcess(PBasedTable tableType) {
    	Function function =
            unit.entry(entryOf.Public,
                "willProcess(PBasedTable)"); //$NON-NLS-1$
    	
        // This handler accepts every table type.
        boolean capable = true;
        function.exitFunction(capable);
		return capable;
    }

}
