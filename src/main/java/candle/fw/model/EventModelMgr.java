package candle.fw.model;

import candle.fw.corba.CTEvent.EventBus;
import candle.fw.corba.CTEvent.PushConsumerAdapter;
import candle.fw.corba.ORBHolder;
import candle.fw.util.FailedOperationException;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.util.Enumeration;
import java.util.Vector;

import org.omg.CORBA.Any;

/**
 *
 * The <code>EventModelMgr</code> class is responsible for managing
 * client-side access to the CORBA Event Service.
 *
 *
 * @version 1.6
 *
 */
public class EventModelMgr implements RequestExemplar
{

   static Unit unit = null;

   static
   {
      unit = new Unit("EventModelMgr", "candle.fw.model", "1.6");
   }

   private static EventModelMgr singleton = null;

   /** Global reference to the <code>EventBus</code> used to communicate with the
    *  <code>PServer</code> Event Handling subsystem.
    */
   private EventBus eventbus;

   /** Vector of event consumer proxies connected to the eventbus. */
   private Vector consumers;

   /** Counter used to track the number of consecutive null results received from the server
   *   being monitored by the event client.
   */
   private static int consecutiveNullResults = 0;

   /** Maximum number of consecutive null results permitted before an Event dispatcher thread
   *   will terminate its execution.
   */
   private static final int maxConsecutiveNullResults           = 5;

/**
 *  Manager factory method. This method either instantiates a new
 *  <code>EventModelMgr</code> or returns a previously instantiated one.
 *  @return An <code>EventModelMgr</code>
 *  @exception InstantiationException The object could not be instantiated.
 */
public static EventModelMgr make() throws InstantiationException
   {
      final Object[] args              = null;
      final Function function          = unit.entry(entryOf.Public, "make()");

      // The constructor stores itself in singleton, so after a successful construction the field
      // is already set and is returned below. A failed construction leaves singleton null, so the
      // next call tries again.
      if (singleton == null)
      {
         try
         {
            EventModelMgr emm = new EventModelMgr();
         }
         catch(InstantiationException ie)
         {
            if (function.isTracing(classOf.Error))
               function.print("EXCEPTION: InstantiationException --> Unable to instantiate EventModelMgr object");

            throw ie;
         }

      }
      return (EventModelMgr)function.exitFunction(singleton);
   }

   /**
    *  Upon instantiation, a<code>EventModelMgr</code> will connect to the
    *  event service on the host contacted by ORBHolder, creating the EventBus
    *  object accordingly. The <code>EventModelMgr</code> will register itself
    *  with the request factory ({@link RequestFactory RequestFactory})
    *  in order to intercept attempts to make EventService requests.
    */
   public EventModelMgr() throws InstantiationException
      {
         final Object[] args              = null;
         final Function function          = unit.entry(entryOf.Public, "EventModelMgr()");

         // A second instance is refused because the static singleton, and the exemplar
         // registration below, must point at exactly one manager.
         if (singleton != null)
         {
            throw new InstantiationException("EventModelMgr already instantiated");
         }

		// Established connection to server's event service
         try
         {
            eventbus = EventBus.make();
         }
         catch(InstantiationException ie)
         {
            if (function.isTracing(classOf.Error))
            {
               function.print("EXCEPTION: InstantiationException --> Unable to instantiate EventBus object");
            }
            throw ie;
         }

         // singleton is only assigned after EventBus.make() succeeds, so a manager without an
         // event bus is never published or registered with the RequestFactory.
         singleton = this;
         RequestFactory.registerExemplar(singleton);
         function.exit();
      }

   /**
    *  This method returns the <code>EventModelMgr</code> for this invocation of the JVM,
    *  or null if none has been instantiated.
    */
   public static EventModelMgr getManager()
      {
         return singleton;
      }

   /**
    *  This method removes the <code>EventModelMgr</code> for this invocation of the JVM.
    */
   public static void shutDownEventModelMgr()
      {
         final Object[] args              = null;
         final Function function          = unit.entry(entryOf.Public, "shutDownEventModelMgr()");

         if (singleton != null)
         {
            singleton.cleanup();
         }

         function.exit();
      }

   /**
   * This method prepares the <code>EventModelMgr</code> to be destroyed by the Java VM
   * by removing any object references it holds.
   */
   public void cleanup()
      {
         final Object[] args              = null;
         final Function function          = unit.entry(entryOf.Public, "cleanup()");

         eventbus = null;   // This probably should be cleanup()'d
         // Clearing singleton allows make() to build a fresh manager afterwards. Dispatcher
         // threads still running keep their own references to the old manager and its requests.
         singleton = null;
         consumers = null;

         function.exit();
      }

   /**
    *  Request factory method for this class. Method takes an input request
    *  which the <code>RequestFactory</code> must have determined should be
    *  processed by this class.
    *
    *  @param requestType  The parent request type assigned to the invoked request.
    *                      Also indicates which <code>RequestExemplar</code> is processing this request.
    *                      Should always be "EVENT".
    *  @param eventOperation  An event operation constant assigned to the request.
    *                         Should be one of the following:
    *                         OPEN (opens a connection to a designated event channel),
    *                         RESTORE (re-creates a previously-terminated request to a designated event channel),
    *                         CLOSE (terminates a connection to a designated event channel)
    *  @param typeOfEventsOfInterest Event type. Specifies type of events which this request wishes to receive.
    *  @param eventChannelId       Event channel identifier. Specifies the channel identifier under which the request is to be directed.
    *  @param eventsOfInterest    PBased object describing a list of specific events. Specifies events to be
    *                             delivered from the designated event channel.
    *  @return The newly created <code>PBasedRequest</code>.
    */
   public PBasedRequest makeRequest(String requestType,
                                    int eventOperation,
                                    String typeOfEventsOfInterest,
                                    Object eventChannelId,
                                    String channelVersionId,
                                    PBased eventsOfInterest)
   {
      final Object[] args              = null;
      final Function function          = unit.entry(entryOf.Public, "makeRequest(String,int,String,Object,String,PBased)");

      PBasedRequest req = null;

      // Only operations 5 and 0 (OPEN and RESTORE) and 6 (CLOSE) are accepted for the type
      // "EVENT". Anything else yields null rather than an exception, so callers must check the
      // result.
      if (requestType != null && requestType.equals("EVENT") &&
          ((eventOperation == 5) || (eventOperation == 0) || (eventOperation == 6)))
      {
         req = new PBasedRequest(requestType, eventOperation, typeOfEventsOfInterest, eventChannelId, this, channelVersionId);
         req.addConstraints(eventsOfInterest);
      }

      return (PBasedRequest)function.exitFunction(req);
   }

   /**
    *  Request factory method for this class. Method takes an input request
    *  which the <code>RequestFactory</code> must have determined should be
    *  processed by this class. This version of makeRequest does not apply a filter
    *  to the event set the RequestProcessor registers for.
    *
    *  @param requestType  The parent request type assigned to the invoked request.
    *                      Also indicates which <code>RequestExemplar</code> is processing this request.
    *                      Should always be "EVENT".
    *  @param eventOperation  An event operation constant assigned to the request.
    *                         Should be one of the following:
    *                         OPEN (opens a connection to a designated event channel),
    *                         RESTORE (re-creates a previously-terminated request to a designated event channel),
    *                         CLOSE (terminates a connection to a designated event channel)
    *  @param typeOfEventsOfInterest Event type. Specifies type of events which this request wishes to receive.
    *  @param eventChannelId       Event channel identifier. Specifies the channel identifier under which the request is to be directed.
    *  @return The newly created <code>PBasedRequest</code>.
    */
   public PBasedRequest makeRequest(String requestType,
                                    int eventOperation,
                                    String typeOfEventsOfInterest,
                                    Object eventChannelId,
                                    String channelVersionId)
   {
      final Object[] args              = null;
      final Function function          = unit.entry(entryOf.Public, "makeRequest(String,int,String,Object,String)");

      PBasedRequest req = null;

      // This applies the same acceptance rule as the filtered overload, but adds no constraints.
      // connectConsumer will then fall back to the event type as the channel id.
      if (requestType != null && requestType.equals("EVENT") &&
          ((eventOperation == 5) || (eventOperation == 0) || (eventOperation == 6)))
      {
         req = new PBasedRequest(requestType, eventOperation, typeOfEventsOfInterest, eventChannelId, this, channelVersionId);
      }

      return (PBasedRequest)function.exitFunction(req);
   }

   /**
    *  This method is invoked when a request is destroyed. The request
    *  is passed as an argument, and this method must disconnect any
    *  active query associated with the request.
    *
    *  @param prbes - Editable and Performable data request
    */
   public void requestDestroyed(PBasedRequest prbes)
   {
      final Object[] args                 = null;
      final Function function          = unit.entry(entryOf.Public, "requestDestroyed(PBasedRequest)");

      // Destroying a request releases its observer from the shared proxy. A failure to disconnect
      // is only traced and not propagated, so destruction always completes.
      if (prbes != null)
      {
         if (function.isTracing(classOf.Detail))
         {
            function.print("Request being destroyed:\n" + prbes.toString());
         }

         try
         {
            disconnectConsumer(prbes);
         }
         catch (FailedOperationException foe)
         {
            if (function.isTracing(classOf.Error))
            {
               function.print("EXCEPTION: FailedOperationException --> CLOSE Event Request failed");
               function.print("EXCEPTION: " + foe.toString() + "\n" + prbes.toString());
            }
         }
      }
      else if (function.isTracing(classOf.Error))
      {
         function.print("Specified request is null; unable to destroy request");
      }

      function.exit();
   }


   /**
    *  This method is invoked when a request is copied. No action is taken.
    *
    *  @param prbes - Editable and Performable data request
    */
   public void requestCopied(PBasedRequest prbes)
   {
     // Copies are not registered with any proxy, so there is nothing to track here.
     return;
   }


   /**
    *  This method is responsible for executing the input request.
    *  Execution may occur synchronously or asynchronously at the
    *  discretion of the <code>RequestExemplar</code>
    *  Regardless of the request type, execution failure should be reported
    *  as a <code>RequestException</code>.
    *
    * @param prbes  <code>PBasedRequest</code> to be executed.
    * @exception RequestException  Signals that the request could not be executed.
    */
   public void executeRequest(PBasedRequest prbes) throws RequestException
   {
      final Object[] args               = null;
      final Function function           = unit.entry(entryOf.Public, "executeRequest(PBasedRequest)");
      boolean performed                 = false;

      // Null input, a missing event bus (for example after cleanup) and a missing observer all
      // fail with NullPointerException before any connection state is touched.
      if (prbes == null)
      {
         if (function.isTracing(classOf.Error))
         {
            function.print("Exception: Input Request is null");
         }

         throw new NullPointerException();
      }

      if (eventbus == null)
      {
         if (function.isTracing(classOf.Detail))
         {
            function.print("Null EventBus. Throwing Exception");
         }

         throw new NullPointerException();
      }

// This may need to be OptionalOperationObserver rather than OperationObserver

      OperationObserver operationObserver = prbes.getOperationObserver();

      if (operationObserver == null)
      {
         if (function.isTracing(classOf.Detail))
         {
            function.print("Exception: Input Request missing OperationObserver");
         }

         throw new NullPointerException();
      }

      // Property -2002 holds the event type used here for tracing and by disconnectConsumer for
      // lookup.
      String eventType = (String)prbes.getProperty("-2002");

      // Operations 5 and 0 are OPEN / RESTORE, operation 6 is CLOSE
      if ((prbes.getOperation() == 5) || (prbes.getOperation() == 0))
      {
         if (function.isTracing(classOf.Detail))
         {
            function.print("OPEN / RESTORE Request received for Event Type: " + eventType);
         }

         try
         {
            // If connectConsumer returns true, then there is already an event observer for
            // this event type. Starting another will cause multiple dispatchers to flood the
            // client with multiple copies of the event they are each receiving
            if (!connectConsumer(prbes))
            {
               // Start a thread (EventDispatcher) to handle the channel
               new EventDispatcher(this, prbes).start();
            }

            performed = true;
         }
         catch (Exception fe)
         {
            if (function.isTracing(classOf.Error))
            {
                function.print("EXCEPTION: FailedOperationException --> OPEN / RESTORE Event Request failed");
                function.print("EXCEPTION: " + fe.toString() + "\n" + prbes.toString());
            }
            // Error code -103 is recorded on the request itself so the observer can read the cause
            // through the request.
            RequestException re = new RequestException(prbes, -103);
            prbes.setRequestException(re);

            if (operationObserver != null)
            {
               operationObserver.operationFailed(prbes);
               function.exit();
               return;
            }
            else
               throw re;
         }
      }
      else if (prbes.getOperation() == 6)
      {
         if (function.isTracing(classOf.Detail))
         {
            function.print("CLOSE Request received for Event Type: " + eventType);
         }

         try
         {
            disconnectConsumer(prbes);

            performed = true;
         }
         catch (FailedOperationException foe)
         {
            if (function.isTracing(classOf.Error))
            {
               function.print("EXCEPTION: FailedOperationException --> CLOSE Event Request failed");
               function.print("EXCEPTION: " + foe.toString() + "\n" + prbes.toString());
            }
            RequestException re = new RequestException(prbes, -103);
            prbes.setRequestException(re);

            if (operationObserver != null)
            {
               operationObserver.operationFailed(prbes);
               function.exit();
               return;
            }
            else
               throw re;
         }
      }
      else
      {
         // An unsupported operation leaves performed false, so the observer is told the operation
         // failed instead of receiving an exception.
         if (function.isTracing(classOf.Error))
         {
            function.print("Error: Unsupported EventOperation type: " + prbes.getOperation());
         }
      }

      if (performed)
      {
         if (function.isTracing(classOf.Detail))
         {
            function.print("EventOperation " + prbes.getOperation() + " succeeded");
            function.print("Request: " + prbes.toString());
         }

         // Completion is reported as soon as the connection is set up, not when events begin to
         // arrive. Events are delivered later through the proxy and the dispatcher thread.
         operationObserver.operationCompleted(prbes);
      }
      else
      {
         if (function.isTracing(classOf.Detail))
         {
            function.print("EventOperation " + prbes.getOperation() + " failed");
            function.print("Request: " + prbes.toString());
         }

         operationObserver.operationFailed(prbes);
      }

      function.exit();
   }


   /**
   * The <code>EventModelMgr</code> object cannot be cloned, hence the exception.
   */
   public Object clone() throws CloneNotSupportedException
   {
      // Copying would create a second manager, bypassing the single-instance check in the
      // constructor.
      throw new CloneNotSupportedException();
   }

   /**
    * Check for existing connection to this event source (for this type of request).
    * If none exists, create an EventConsumerProxy, connect it to EventBus; assign
    * request's OperationObserver to EventConsumerProxy
    */

   private boolean connectConsumer(PBasedRequest prbes) throws FailedOperationException
   {
      final Object[] args              = null;
      final Function function          = unit.entry(entryOf.Public, "connectConsumer(PBasedRequest)");
      boolean            proxyExists   = false;


      // Lookup, creation and insertion happen under one lock on the manager. This keeps two
      // concurrent OPEN requests for the same type and channel from both creating a proxy and both
      // starting a dispatcher.
      synchronized(this)
      {
         String                  eventType            = prbes.getObjectType();
         String                  channelId            = null;
         PBased                  eventsOfInterest = prbes.getConstraints();

         if ((eventsOfInterest != null) && (eventsOfInterest.propertyCount() > 0))
         {
            // When the constraints carry a channel id under -2040, it takes precedence over the
            // object type for matching proxies.
            channelId = (String)eventsOfInterest.getProperty("-2040");
         }

         if (channelId == null)
         {
            // With no channel id supplied, the event type doubles as the channel id. Writing it
            // back into the constraints means a later CLOSE on the same request finds the same id
            // and therefore the same proxy.
            channelId = eventType;

            // Make the Channel ID immediately available in the EventRequest
            prbes.putConstraint("-2040", eventType);
         }

         if (function.isTracing(classOf.Detail))
         {
            function.print("Requested to connect Observer for EventType: " + eventType + ", channelid: " + channelId);
         }

         EventConsumerProxy     consumerProxy        = null;
         OperationObserver      operationObserver    = prbes.getOperationObserver();

         if (consumers != null)
            consumerProxy = findConsumerByEventType(eventType, channelId);

         if (consumerProxy == null)
         {
            if (function.isTracing(classOf.Detail))
            {
               function.print("Creating new EventConsumerProxy for EventType " + eventType);
            }

            consumerProxy = new EventConsumerProxy(prbes);
            // The observer is registered before connecting because the proxy may start receiving
            // events as soon as the bus accepts it. On failure the registration is undone, so a
            // failed proxy never keeps an observer and is never added to the list.
            consumerProxy.registerEventObserver(operationObserver);

            try
            {
               consumerProxy.setEventDescription(eventbus.connectConsumer(consumerProxy));
            }
            catch (Exception e)
            {
               if (function.isTracing(classOf.Error))
               {
                  function.print("Event Request connection failed for EventType " + eventType);
               }

                consumerProxy.deregisterEventObserver(operationObserver);

               throw new FailedOperationException();
            }

            // Only connected proxies reach the list. The disconnected branch below applies only to
            // proxies whose state was changed elsewhere.
            consumerProxy.setConnected(true);


            if (consumers == null)
            {
               consumers = new Vector(5);    // start off small; growable vector
            }

            consumers.addElement(consumerProxy);
         }
         else
         {
            proxyExists = true;

            if (consumerProxy.isConnected())
            {
               consumerProxy.registerEventObserver(operationObserver);
            }
            else
            {
               if (function.isTracing(classOf.Error))
               {
                  function.print("Error: Existing EventConsumerProxy is not connected to an event source");
               }
            }
         }
      }

      return (function.exitFunction(proxyExists));
   }


   /**
    * Remove OperationObserver request associated with input PBasedRequest.
    * If EventConsumerProxy will have no associated OperationObserver, disconnect
    * EventConsumerProxy from EventBus, then delete EventConsumerProxy
    */

   private void disconnectConsumer(PBasedRequest prbes)
   {
      final Object[] args              = null;
      final Function function          = unit.entry(entryOf.Public, "disconnectConsumer(PBasedRequest)");

      // This uses the same lock as connectConsumer, so removing a proxy cannot interleave with
      // another request reusing it.
      synchronized(this)
      {
         // The event type is read from property -2002, while connectConsumer uses getObjectType().
         // Both must yield the same string for the proxy to be found.
         String                  eventType            = (String)prbes.getProperty("-2002");
         // The channel id defaults to an empty string rather than null. The find methods treat
         // empty and null alike, matching a proxy whose channel id is null.
         String                  channelId            = "";
         PBased                  eventsOfInterest = prbes.getConstraints();

         if ((eventsOfInterest != null) && (eventsOfInterest.propertyCount() > 0))
         {
            channelId = (String)eventsOfInterest.getProperty("-2040");
         }

         EventConsumerProxy         consumerProxy        = null;
         OperationObserver          operationObserver    = prbes.getOperationObserver();

         if (function.isTracing(classOf.Detail))
         {
            function.print("Requested to disconnect Observer for EventType: " + eventType + ", channelid: " + channelId);
         }

         if (consumers == null)
         {
            if (function.isTracing(classOf.Detail))
            {
               function.print("Error: Consumer proxy vector not defined.");
            }

            function.exit();

            return;
         }

         if (function.isTracing(classOf.Detail))
            function.print("Number of consumer proxies at entry: " + consumers.size());

         int index = findIndexConsumerByEventType(eventType, channelId);

         if (index < 0)
         {
            if (function.isTracing(classOf.Detail))
            {
               function.print("Cannot locate EventConsumerProxy for this request");
            }
         }
         else
         {
            consumerProxy = (EventConsumerProxy)consumers.elementAt(index);

            if (consumerProxy == null)
            {
                if (function.isTracing(classOf.Detail))
                {
                   function.print("EventConsumerProxy is null at index " + index);
                }
            }
            else
            {
                if (function.isTracing(classOf.Detail))
                {
                   function.print("Located EventConsumerProxy " + consumerProxy.proxyID + " for this request at index " + index);
                }

                // The proxy is reference-counted by its observers. It is only torn down when the
                // last observer is removed, so closing one request leaves other requests on the
                // same channel working.
                consumerProxy.deregisterEventObserver(operationObserver);

                if (consumerProxy.getEventObserverCount() == 0)
                {
                   // The proxy is taken out of the list before the bus disconnect is attempted. If
                   // the disconnect fails, the proxy is already gone from the list and stays
                   // marked connected.
                   consumers.removeElementAt(index);

                   try
                   {
                      eventbus.disconnectConsumer(consumerProxy);
                      consumerProxy.setConnected(false);
                   }
                   catch (FailedOperationException foe)
                   {
                      if (function.isTracing(classOf.Error))
                      {
                         function.print("EXCEPTION: FailedOperationException --> Unable to disconnect EventConsumer");
                         function.print("EXCEPTION: " + foe.toString());
                      }

                      throw foe;
                   }
                }
                else
                {
                   if (function.isTracing(classOf.Detail))
                   {
                      function.print("Consumer proxy not removed because associated observer count > 0");
                      function.print("Consumer proxy observer count: " + consumerProxy.getEventObserverCount());
                   }
                }
            }
         }

         if (function.isTracing(classOf.Detail))
         {
            function.print("Number of consumer proxies at exit:  " + consumers.size());
         }
      }

      function.exit();
   }


   /**
    * Find existing EventConsumerProxy for this type of request.
    */

   private EventConsumerProxy findConsumerByEventType(String eventType, String channelId)
   {
      final Object[] args              = null;
      final Function function          = unit.entry(entryOf.Public, "findConsumerByEventType(String,String)");
      EventConsumerProxy         consumerProxy        = null;

      if (consumers == null)
      {
         if (function.isTracing(classOf.Detail))
         {
            function.print("Consumer proxy vector not defined");
         }
      }
      else
      {
         Enumeration e = consumers.elements();

         if (e == null)
         {
            if (function.isTracing(classOf.Detail))
            {
               function.print("Consumer proxy vector is empty");
            }
         }
         else
         {
            if (function.isTracing(classOf.Detail))
               function.print("Number of consumer proxy elements: " + consumers.size());

            while (e.hasMoreElements())
            {
               EventConsumerProxy thisProxy = (EventConsumerProxy)e.nextElement();

               // Null entries in the vector are skipped rather than treated as a match, so a hole
               // left in the list can never be returned as a proxy.
               if (thisProxy != null)
               {
                  if (thisProxy.getEventType().equals(eventType))
                  {
                     if (function.isTracing(classOf.Detail))
                     {
                        function.print("Candidate EventConsumerProxy " + thisProxy.proxyID + " found for EventType " + eventType);
                        function.print("Checking next for channel id match");
                     }

                     String thisProxyChannelId = thisProxy.getChannelId();

                     // Matching rule: the event type must be equal. After that, a null or empty
                     // requested channel id matches only a proxy with a null channel id, and a
                     // non-empty id must equal the proxy's id exactly.
                     if ((channelId == null || channelId.length() == 0) && thisProxyChannelId == null)
                     {
                       if (function.isTracing(classOf.Detail))
                       {
                          function.print("Channel id match found; reuse Proxy " + thisProxy.proxyID);
                          function.print("Channel id is null");
                       }

                       consumerProxy = thisProxy;
                       break;
                     }

                     if (channelId != null && thisProxyChannelId != null && channelId.equals(thisProxyChannelId))
                     {
                       if (function.isTracing(classOf.Detail))
                       {
                          function.print("Channel id match found; reuse Proxy: " + thisProxy.proxyID);
                          function.print("Channel id matched: " + channelId);
                       }

                       consumerProxy = thisProxy;
                       break;
                    }
                  }
               }
            }

         }
      }

      if (function.isTracing(classOf.Detail))
      {
         if (consumerProxy == null)
            function.print("EventConsumerProxy for EventType " + eventType + " not found");
         else
            function.print("EventConsumerProxy " + consumerProxy.proxyID + " found for EventType " + eventType);
      }

      return ((EventConsumerProxy)(function.exitFunction(consumerProxy)));
   }



      /**
       * Find the index of the existing EventConsumerProxy for this type of request, or -1.
       */
      private int findIndexConsumerByEventType(String eventType, String channelId)
      {
         final Object[] args              = null;
         final Function function          = unit.entry(entryOf.Public, "findIndexConsumerByEventType(String,String)");
         int                index          = -1;
         EventConsumerProxy consumerProxy   = null;

         if (consumers == null)
         {
            if (function.isTracing(classOf.Detail))
            {
               function.print("Consumer proxy vector not defined");
            }
         }
         else
         {
             int  numItems   = consumers.size();
             int  i          = 0;

             if (numItems == 0)
             {
                if (function.isTracing(classOf.Detail))
                {
                   function.print("Consumer proxy vector is empty");
                }
             }
             else
             {
                if (function.isTracing(classOf.Detail))
                   function.print("Number of consumer proxy elements: " + numItems);

                // This scans in list order and stops at the first match, so if duplicates ever
                // exist, the earliest one is the proxy returned. The result is -1 when the list is
                // null, empty or has no match.
                while (i < numItems)
                {
                   EventConsumerProxy thisProxy = (EventConsumerProxy)consumers.elementAt(i);

                   if (thisProxy != null)
                   {
                      if (thisProxy.getEventType().equals(eventType))
                      {
                         if (function.isTracing(classOf.Detail))
                         {
                            function.print("Candidate EventConsumerProxy " + thisProxy.proxyID + " found for EventType " + eventType);
                            function.print("Checking next for channel id match");
                         }

                         String thisProxyChannelId = thisProxy.getChannelId();

                         // This uses the same matching rule as findConsumerByEventType. The two
                         // must stay identical, or a proxy created on OPEN could not be found
                         // again on CLOSE.
                         if ((channelId == null || channelId.length() == 0) && thisProxyChannelId == null)
                         {
                            if (function.isTracing(classOf.Detail))
                            {
                               function.print("Channel id match found; reuse Proxy " + thisProxy.proxyID);
                               function.print("Channel id is null");
                            }

                            index = i;
                            consumerProxy = thisProxy;
                            break;
                         }

                         if (channelId != null && thisProxyChannelId != null && channelId.equals(thisProxyChannelId))
                         {
                            if (function.isTracing(classOf.Detail))
                            {
                               function.print("Channel id match found; reuse Proxy: " + thisProxy.proxyID);
                               function.print("Channel id matched: " + channelId);
                            }

                            index = i;
                            consumerProxy = thisProxy;
                            break;
                         }
                      }
                   }

                   i++;
                }
             }
          }

          if (function.isTracing(classOf.Detail))
          {
             if (index < 0)
                function.print("EventConsumerProxy for EventType " + eventType + " not found");
             else
                function.print("EventConsumerProxy " + consumerProxy.proxyID + " found for EventType " + eventType);
          }

          return (function.exitFunction(index));
       }


      /**
       *  Thread that repeatedly executes an event request against the server and
       *  pushes the received events to the consumer adapter of the event channel.
       */

      private static class EventDispatcher extends Thread
      {

         private PBasedRequest eventRequest;

         private PushConsumerAdapter consumerAdapter;

         private String eventType;

         private String channelId;

         private final EventModelMgr owner;

         /** Consecutive null results received by this dispatcher thread. */
         private int consecutiveNullResults = 0;


         /**
          *  Create a new <code>EventDispatcher</code> object which will service the designated event request.
          */
        public EventDispatcher(EventModelMgr manager, PBasedRequest eventProxy) throws InstantiationException
                {
                        owner = manager;

                        final Object[] args = null;
                        final Function function = unit.entry(entryOf.Public,
                                                             "EventDispatcher()");

                        this.eventRequest = eventProxy;
                        // The adapter is looked up from the manager's bus for this request. It
                        // only exists after connectConsumer has connected a proxy, which is why
                        // the dispatcher is created after that call.
                        consumerAdapter = manager.eventbus.getConsumerAdapter(eventRequest);

                        if (consumerAdapter != null)
                        {
                           eventType = consumerAdapter.getEventType();
                           channelId = consumerAdapter.getChannelId();

                           if (function.isTracing(classOf.Detail))
                           {
                              function.print("Event dispatch thread established for servicing event channel <" +
                                             eventType + "," + channelId + ">");
                           }

                           function.exit();

                           return;
                        }
                  else
                  {
                     if (function.isTracing(classOf.Error))
                     {
                        function.print("Error: Attempt to instantiate Event dispatcher object has failed because associated consumer adapter could not be found");
                        function.print("Error: Specified event request follows:");
                        function.print(this.eventRequest.toString());
                     }

                     throw new InstantiationException("EventModelMgr.EventDispatcher failed to instantiate: no associated consumer adapter found");
                  }
               }


              /**
               *  Execute the event dispatch thread.
               */

              public void run()
                    {
                        final Object[] args           = null;
                        final Function function       = unit.entry(entryOf.Public,
                                                                   "EventDispatcher.run()");

                        try
                        {

                           Object result;

                           // The loop keeps polling only while the request still has a query and
                           // the server is reported available. If either is false before the first
                           // pass, the thread goes straight to killQuery and cleanup without
                           // executing anything.
                           while ((eventRequest.getQuery() != null) && (SystemStateMgr.isServerAvailable()))
                        {
                              try
                             {
                                 // initialize cursor information for query request
                                 eventRequest.setCursor(true, true, -1, 0);

                                 // execute request without notifying observers (synchronous execution)
                                  ORBHolder.databus.executeRequest(eventRequest, false);
                              }
                              catch (RequestException re)
                              {
                                 if (function.isTracing(classOf.Detail))
                                 {
                                    function.print("EXCEPTION: RequestException --> request execution failed");
                                    function.print("EXCEPTION: " + re.toString());
                                 }

                                 if (re.getErrorCode() == -107)
                                 {
                                    if (function.isTracing(classOf.Detail))
                                    {
                                       function.print("Server Implementation Unavailable");
                                    }
                                 }
                                 else if (re.getErrorCode() == -108)
                                 {
                                    if (function.isTracing(classOf.Detail))
                                    {
                                       function.print("Request Server may be Unavailable");
                                    }
                                 }

                                 // Any RequestException, including the -107 and -108 cases logged
                                 // above, stops the thread after the observer is told. A
                                 // recoverable error is therefore not retried here; the request
                                 // has to be reopened.
                                 eventRequest.setRequestException(re);

                             OperationObserver oo = eventRequest.getOperationObserver();
                             if ( oo != null)
                                 oo.operationFailed(eventRequest);

                                 break;
                              }

                           result = eventRequest.getResult();

                            if (result != null)
                            {
                               // There are results. Reset counter, and check out what we got.
                               consecutiveNullResults = 0;

                               // Only an Any[] result is delivered. Any other non-null type ends
                               // the thread, because the consumer adapter is only fed Any values.
                               if (result instanceof Any[])
                               {
                                  Any[] results = (Any[])eventRequest.getResult();

                                  // An empty array is not counted as a null result. It neither
                                  // raises nor resets the shutdown counter, and polling simply
                                  // continues.
                                  if (results.length > 0)
                                  {
                                     for (int i = 0; i < results.length; i++)
                                     {
                                        consumerAdapter.push(results[i]);
                                     }
                                  }
                                  else
                                  {
                                     if (function.isTracing(classOf.Detail))
                                     {
                                        function.print("Warning: Event dispatch thread servicing event channel <" + eventType + "," + channelId + "> received empty result sequence");
                                        function.print("Warning: Event dispatch thread will continue to service event channel");
                                     }
                                  }
                               }
                               else
                               {
                                  if (function.isTracing(classOf.Error))
                                 {
                                    function.print("Warning: Event dispatch thread servicing event channel <" + eventType + "," + channelId + "> received unexpected result type");
                                    function.print("Warning: Unexpected result type received: " + result.getClass().getName());
                                    function.print("Warning: Event dispatch thread will be terminated");
                                 }

                                 if (function.isTracing(classOf.Detail))
                                    function.print("Warning: Result received: " + result);

                                 break;
                                  }
                            }
                               else
                               {
                                  consecutiveNullResults++;

                                  if (function.isTracing(classOf.Detail))
                                 {
                                    function.print("*** Error: Event dispatch thread servicing event channel <" + eventType + "," + channelId + "> received null result");
                                    function.print("*** consecutive null results: " + consecutiveNullResults);
                                 }

                                  // The test is strictly greater than, so with a maximum of 5 the
                                  // thread stops on the sixth consecutive null result, not the
                                  // fifth. Each dispatcher keeps its own counter, so nulls seen by
                                  // one thread do not affect another.
                                  if (consecutiveNullResults > maxConsecutiveNullResults)
                                  {
                                     if (function.isTracing(classOf.Error))
                                    {
                                       function.print("Error: Maximum consecutive null results {" + maxConsecutiveNullResults + ") exceeded; Event dispatch thread will be terminated");
                                    }

                                     break;
                                  }
                               }
                         }

                        }
                        catch(Exception e)
                        {
                           if (function.isTracing(classOf.Error))
                           {
                              function.print("EXCEPTION: Unknown exception causing event dispatch thread to terminate for channel <" + eventType + "," + channelId + ">");
                              function.print("EXCEPTION: " + e);
                           }
                        }

                        if (function.isTracing(classOf.Detail))
                        {
                           function.print("Event dispatch thread terminating for event channel <" + eventType + "," + channelId + ">");

                           if (SystemStateMgr.isServerAvailable())
                           {
                              function.print("Server is currently available");
                           }
                           else
                           {
                              function.print("Server is NOT currently available");
                           }

                           if (eventRequest != null)
                           {
                              if (eventRequest.getQuery() != null)
                              {
                                 function.print("Event Request query is non-null");
                              }
                              else
                              {
                                 function.print("Event Request query is null");
                              }
                           }
                        }

                     // This runs on every exit path: a normal loop end, a break, or a caught
                     // exception. The server-side query is therefore released even when the thread
                     // dies on an unexpected error. Failures here are swallowed so that the field
                     // cleanup below still happens.
                     try	// Unconditionally tell server killQuery for this request
                     {
                         ORBHolder.databus.killQuery(eventRequest);
                     }
                     catch (Exception e)
                     {
                        // ignore the exception
                     }

                        // Clearing these references lets the request and the adapter be collected
                        // once the thread ends. Because the fields are nulled, a dispatcher cannot
                        // be restarted after run returns.
                        eventRequest = null;
                        consumerAdapter = null;

                        function.exit();
               }
            } // End EventDispatcher

} // End EventModelMgr
