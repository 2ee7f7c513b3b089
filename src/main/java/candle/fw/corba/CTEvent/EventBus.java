package candle.fw.corba.CTEvent;

import candle.fw.corba.ORBHolder;
import candle.fw.model.EventConsumer;
import candle.fw.model.EventConsumerProxy;
import candle.fw.model.PBasedRequest;
import candle.fw.model.QueryModelMgr;
import candle.fw.util.FailedOperationException;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.SingletonManager;

import com.objectspace.jgl.Sequence;

import java.net.ConnectException;
import java.util.Vector;

/**
 * Singleton that keeps a push consumer adapter for each connected event consumer and
 * finds the adapter that handles the events of a given request, either by its channel id
 * or by its event type.
 */

public final class EventBus 
{

   /**
    * Kept as a public constant so the notice is present in the compiled class.
    */
   public static final String copyright =
     "\nLicensed Materials - Property of Example Corp\n" +
	 "5724-C04\n" +
     "Copyright Example Corp. 2005 All Rights Reserved\n" +
     "US Government Users Restricted Rights - Use, duplication or\n" +
     "disclosure restricted by GSA ADP Schedule Contract with\n" +
     "Example Corp.\n";
	 
   /**
    * Trace unit handle.
    */

   static Unit unit = null;
	
   static {

       // Executes once, when the class is initialized

       unit = new Unit("EventBus",    // Class name
                       "candle.fw.corba.CTEvent",  // Package name
                       "1.2");                     // Version number
   }

   /**
    * The registered PushConsumerAdapters
    */
   private Vector consumers;
   /**
    * Shared by all callers. Access goes through make(), which is synchronized on the class.
    */
   private static  EventBus singleton = null;
    
   /**
    * Creates the instance on first use and registers it with SingletonManager. If construction
    * fails, the cause is only traced, and callers get a bare InstantiationException.
    */
   public synchronized static EventBus make() throws InstantiationException
   {
       Function func = null;
       func = unit.entry(entryOf.Public,
                         "make()");            
       
       // Singleton pattern
       if (singleton == null)
           try {			
			   singleton = new EventBus();
			   SingletonManager.add(singleton);
		   }
           catch (Exception ex)
		   {
               if (func.isTracing(classOf.Error)) 
                    func.print("EXCEPTION: Unable to create EventBus object: " + ex.toString()); 
               throw new InstantiationException();               
		   }			   
       return (EventBus)func.exitFunction(singleton);       
   }   
   /**
    * Instance method that returns the static singleton. After cleanup() this is null, even though
    * it is called on an instance.
    */
   public EventBus getEventBus()
   {
       // Obtain the function handle
       Function func = null;
       func = unit.entry(entryOf.Public,
                         "getEventBus()");            
       return (EventBus)func.exitFunction(singleton);
   }
	
   /**
    * Connects the proxy's event request and records an adapter for it. Any failure, including a
    * null proxy, becomes FailedOperationException. The tracing at entry calls
    * consumerProxy.toString() before connect runs.
    */
   public Sequence connectConsumer(EventConsumerProxy consumerProxy)
   throws FailedOperationException
   {
       // Obtain the function handle
       Function func = null;
       func = unit.entry(entryOf.Public, "connectConsumer(EventConsumerProxy)");                    

       Sequence channelObjects = null;
       // Holds the bus lock across connect, so that executing the request and adding to consumers
       // happen atomically with respect to disconnect.
       synchronized(this) {
           if (func.isTracing(classOf.Detail)) {
                if (consumers == null) {
                    func.print("Consumers vector is null at entry");
                } else {
                    func.print("Number of consumer adapters at entry: " + consumers.size());
                    func.print("Connecting consumer proxy: " + consumerProxy.toString());
                }
           }

            try {
                channelObjects = connect(consumerProxy, consumerProxy.getEventRequest());
            } catch (Exception ex) {
                if (func.isTracing(classOf.Error)) {
                    func.print("EXCEPTION: Unable to connect event consumer");
                    func.print("EXCEPTION: " + ex.toString());
                }
                throw new FailedOperationException();
            }

            if (func.isTracing(classOf.Detail)) {
                if (consumers == null) {
                    func.print("Consumers vector is null at exit");
                } else {
                    func.print("Number of consumer adapters at exit: " + consumers.size());
                    func.print("Connecting consumer proxy: " + consumerProxy.toString());
                }
            }	
        }
		
        return (Sequence)func.exitFunction(channelObjects);
	
    }

    /**
     * A null proxy is rejected with IllegalArgumentException rather than FailedOperationException.
     */
    public void disconnectConsumer(EventConsumer consumerProxy) throws FailedOperationException {
            
        // Obtain the function handle
        Function func = null;
        func = unit.entry(entryOf.Public, "disconnectConsumer(EventConsumer)");            

        if (consumerProxy == null) {
            throw new IllegalArgumentException();
        }
        
        synchronized(this) {
            if (func.isTracing(classOf.Detail)) {
                if (consumers == null) {
                    func.print("Consumers vector at entry is null");
                } else {
                    func.print("Number of consumer adapters at entry: " + consumers.size());
                    func.print("Disconnecting consumer proxy: "
                               + consumerProxy.toString());
                }
            }
			
            if (consumers != null && consumers.size() > 0) {

                // Look for an adapter that has an equal consumer proxy
				PushConsumerAdapter adapter = null;
                int adapterIndex = -1;
                for (int index = 0; index < consumers.size(); index++) {
                    adapter = (PushConsumerAdapter)consumers.elementAt(index);
                    // Matching uses equals on the stored consumer, so only the first equal adapter
                    // is removed. A proxy connected twice leaves one adapter behind.
                    if (adapter.eventConsumer.equals(consumerProxy)) {
                        adapterIndex = index;
                        break;
                    }
                }

                if (adapterIndex == -1) {
                    if (func.isTracing(classOf.Detail)) {
                        func.print("Consumer to be disconnected not found in consumers vector");
                    }
                } else {
                    if (func.isTracing(classOf.Detail)) {
                        func.print("Consumer to be disconnected found at index " + adapterIndex);
                    }
                    // The adapter is removed before the query is killed. If killQuery throws, the
                    // adapter is already gone.
                    consumers.removeElementAt(adapterIndex);

                    // Only an EventConsumerProxy carries a request. Other consumers are just
                    // dropped from the vector.
                    if (consumerProxy instanceof EventConsumerProxy) {
                        PBasedRequest request = ((EventConsumerProxy)consumerProxy).getEventRequest();
                        if (request != null) {
                            ORBHolder.databus.killQuery(request);
                        }
                    }
                }
            }

            if (func.isTracing(classOf.Detail)) {
                if (consumers == null) {
                    func.print("Consumers vector at exit is null");
                } else {
                    func.print("Number of consumer adapters at exit: " + consumers.size());
                }
            }
        }
        func.exit();
    }
    /**
     * Searches the consumers vector for an adapter that handles the events resulting from
     * a request.   If the request carries a channel id constraint, the adapter with that
     * channel id is returned; otherwise the adapter with the request's object type as event
     * type. If no adapter is found, null is returned.
     */
    public PushConsumerAdapter getConsumerAdapter(PBasedRequest request) {

        // Obtain the function handle
        Function func = null;
        func = unit.entry(entryOf.Public, "getConsumerAdapter(PBasedRequest)");            
        PushConsumerAdapter pushConsumerAdapter = null;
        // Reads consumers under the vector's own lock rather than the bus lock, unlike connect and disconnect.
        Vector adapters = consumers;
        if (adapters != null) synchronized (adapters) {
        if (adapters.size() > 0) {
            String sChannelId = null;
            String sObjectType = request.getObjectType();
            
            // Obtain the channel id
            if (request.getConstraints() != null)
                sChannelId = (String)request.getConstraints().getProperty("-2040");
            
            if (func.isTracing(classOf.Detail))
                func.print("channelId = '" + sChannelId + "'");                							
            
            PushConsumerAdapter adapter = null;
            // With a channel id, the first match ends the search. Matching by type also stops at
            // the first hit, because the loop condition checks pushConsumerAdapter.
            for (int index = 0; index < adapters.size() && pushConsumerAdapter == null; index++) {
                adapter = (PushConsumerAdapter)adapters.elementAt(index);                
                // When a channel id is present, the event type is never consulted, even if no
                // channel matches.
                if (sChannelId != null) {
                    // Look for an adapter with the equal channel ids
                    if (adapter.getChannelId().equals(sChannelId)) {
                        pushConsumerAdapter = adapter;
                        break;
                    }
                } else if (adapter.getEventType().equals(sObjectType)) {
                    pushConsumerAdapter = adapter;
                }
            }
        }        
        }
        return (PushConsumerAdapter)func.exitFunction(pushConsumerAdapter);
    }


    /**
     * Executes the consumer's event request as a connect operation and registers a push
     * consumer adapter for the resulting event channel.   The channel id is taken from the
     * request's constraints, defaulting to the request's object type.
     */
    private Sequence connect(EventConsumerProxy proxy, PBasedRequest request)
        throws FailedOperationException {

        // Obtain the function handle
        Function func = null;
        func = unit.entry(entryOf.Private, "connect(EventConsumerProxy,PBasedRequest)");            

        String sObjectType = request.getObjectType();
        Sequence channelObjects = null;
        PushConsumerAdapter adapter = null;
        // Defaults to the object type. For example, a request of type "X" with no "-2040"
        // constraint gets channel id "X".
        String sChannelId = sObjectType;

        try {
            // Use the channel id constraint when present
            if (request.getConstraints() != null)
                sChannelId = (String)request.getConstraints().getProperty("-2040",sChannelId);
            
            adapter = new PushConsumerAdapter(proxy, sObjectType, sChannelId);            

            // Reset the request and execute it as a connect operation.
            request.setOperation(0);
            // Stored back into the request so the channel id is present even when it came from the
            // default.
            request.putConstraint("-2040", sChannelId);
            request.setResult(null);
            request.setQuery(null);
            request.setOperationStatus(null);
			request.setRequestException(null);
            request.setCursor(false, false, 0, 0);
            QueryModelMgr.getManager().executeRequest(request);
            channelObjects = (Sequence)request.getResult(); 
            if (func.isTracing(classOf.Detail)) 
                func.print("Event push consumer successfully connected to event channel: " +
                           sChannelId);
        }
        catch (Exception ex) {
            if (func.isTracing(classOf.Error)) {
                func.print("EXCEPTION: Unknown exception when attempting to establish " +
                           "event channel for channel id: " + sChannelId);
                func.print("EXCEPTION: " + ex.toString());
            }
            throw new FailedOperationException();
        }

        // Good to connect, configure classes.
        if (consumers == null) {
            consumers = new Vector();
        }
		
        // Added only after executeRequest succeeds. A failed connect registers no adapter.
        consumers.addElement(adapter);

        return (Sequence)func.exitFunction(channelObjects);
    }

    private EventBus ()
        throws ConnectException {
            
        Function func = null;
        func = unit.entry(entryOf.Private, "EventBus()");            
        func.exit();
    }

    /**
     * Does nothing when no singleton was made. Otherwise the next make() builds a fresh bus.
     */
    public static void shutDownEventBus() {
            
        // Obtain the function handle
        Function func = null;
        func = unit.entry(entryOf.Public, "shutDownEventBus()");            
        if (singleton != null) singleton.cleanup();
        func.exit();
    }

    /**
     * Clears the static singleton as well as this instance's consumers. Adapters are dropped
     * without killing their queries.
     */
    public void cleanup() {
        // Obtain the function handle
        Function func = null;
        func = unit.entry(entryOf.Public, "cleanup()");            
        singleton = null;
        consumers = null;
        func.exit();
    }
}
