package candle.fw.model;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;

import java.util.Enumeration;

/**
 *  Manages the accumulation and queuing of a satellite/situation
 *  event
 *
 *  Wraps the OperationObserver so that significant events can be trapped for 
 *  further work or processing
 * 
 */
public abstract class EventObserver implements OperationObserver, FactoryBased {
   /**
    * One trace unit is shared by every instance; each method opens an entry on it and must close
    * that entry on every return path.
    */
   static Unit unit = null;
   static 
   { unit = new Unit("EventObserver", "candle.fw.model", "1.1"); }

   protected EventHandler eventHandler = null;
   protected Array queuedEvents = null;
   protected PBased observerDef = null;

   /**
    *  Ctor.
    *
    *  @param eventHandler     EventHandler instance; notified when the event queue changes
    *  @param accumulateEvents Enable/disable event accumulation
    */
   public EventObserver(EventHandler eventHandler, boolean accumulateEvents) {
      // Subclasses built with the no-argument ctor skip this path and must go through
      // initialize(MutablePBased) instead, otherwise no queue exists and events are dispatched at
      // once.
      Function fx = unit.entry(entryOf.Public, "EventObserver(EventHandler,boolean)");
      initialize(eventHandler, accumulateEvents);
      fx.exit();
   }

   /**
    *  Ctor.
    *
    *  @param eventHandler     EventHandler instance; notified when the event queue changes
    */
   public EventObserver(EventHandler eventHandler) 
   { this(eventHandler, true); }

   /**
    *  Ctor.
    *
    */
   public EventObserver()
   { }

   /**
    *  Initialize a FactoryBased object
    */
   public Object initialize(MutablePBased pbased) {
      Function fx = unit.entry(entryOf.Public, "initialize(MutablePBased)");
      observerDef = pbased;
      boolean accumulate = true;
      Boolean obj = null;
      // Accumulation defaults to on; only a Boolean stored under this key can turn it off, and a
      // value of another type fails the cast.
      if ((obj = (Boolean)pbased.getProperty( "-2016" ) ) != null) 
         accumulate = obj.booleanValue();
      // A factory-built observer starts with no handler, so queue updates are not signalled until
      // setHandler is called.
      initialize(null, accumulate);
      return fx.exitFunction(this);
   }

   private void initialize(EventHandler eventHandler, boolean accumulateEvents) {
      Function fx = unit.entry(entryOf.Public, "initialize(EventHandler,boolean)");
      this.eventHandler = eventHandler;
      accumulateEvents( accumulateEvents );
      fx.exit();
   }

   /**
    * Set event handler
    */
   public void setHandler(EventHandler eventHandler) {
      Function fx = unit.entry(entryOf.Public, "setHandler(EventHandler)");
      this.eventHandler = eventHandler;
      fx.exit();
   }

   /**
    *  Enable / disable event accumulation.  Note that disabling accumlation 
    * will force the dispatching of all queued events.
    *
    * @param enable boolean indicating whether or not this strategy supports
    * queueing or event accumulation.  If it does not, events are processed 
    * immediately after each operation completion
    */
   public void accumulateEvents(boolean enable) { 
      Function fx = unit.entry(entryOf.Public, "accumulateEvents(boolean)");
      // Enabling always replaces the queue and zeroes the depth, so events already queued are
      // dropped without dispatch if this is called twice with true.
      if (enable) {
         if (fx.isTracing(classOf.Detail)) fx.print( "Event accumulation enabled" );
         queuedEvents = new Array();
         queueDepth = 0;
      }
      else {
         if (fx.isTracing(classOf.Detail)) fx.print( "Event accumulation disabled. Accumulated events will now be dispatched" );
         if (queuedEvents != null) { // dispatch queued results
            // The flush holds the same lock as operationCompleted, so no new event can be queued
            // or dispatched in between.
            synchronized (this) { // lock out new events
               PBasedTable queuedEvent;
               for (int i = 0; i < queuedEvents.size(); i++) {
                  queuedEvent = (PBasedTable)queuedEvents.at(i);
                  dispatchEvents(queuedEvent);
                  // Each queued table is emptied after dispatch; dispatchEvents must not keep a
                  // reference to it and expect rows later.
                  queuedEvent.clear();
                  queuedEvent.setColumns(null);
               }
               queuedEvents.clear();
               // From here on the null queue means direct dispatch in operationCompleted.
               queuedEvents = null;
            }
            // signal queuse was flushed
            if (eventHandler != null) eventHandler.eventQueueUpdated(0);
         }
      }
      fx.exit();
   }

   /**
    *  If the operation object was a match, then an observer should perform any desired 
    * queueing, filtering, or other logic to determine what to do with the event. If 
    * event queuing is enabled, the result will be placed into the queue
    *
    * <b>Thread Synchronization</b><br>
    * This method locks on this observer so that notification of an operation completion
    * does not occur while another thread is dispatching events. 
    *
    */
   public void operationCompleted(Operation event) {
      Function fx = unit.entry( entryOf.Public, "operationCompleted(Operation)");
      boolean queued = false;
      PBasedTable activeEvent = null;
      synchronized(this) {   // allow just one dispatch at a time
         // Only results that are tables are handled; the cast to PBasedRequest throws for any
         // other Operation type.
         if (((PBasedRequest)event).getResult() instanceof PBasedTable) {
            activeEvent = (PBasedTable)((PBasedRequest)event).getResult();
            if ((activeEvent != null) 
                  && willProcess( activeEvent )) {
               // events queued?
               if (queuedEvents != null) {
                  // Depth counts every table queued since accumulation was last enabled; flushing
                  // does not lower it.
                  ++queueDepth;
                  PBasedTable queuedEvent = new PBasedTable();
                  MappedEvent me = (MappedEvent)activeEvent.getProperty( "-1025" );
                  if (me != null) 
                     queuedEvent.putProperty("-1025", me);
                  // The queued copy shares the columns and row objects of the live result; only
                  // the table wrapper is new.
                  queuedEvent.setColumns( activeEvent.getColumns() );
                  Enumeration rows = activeEvent.elements();
                  while (rows.hasMoreElements()) {
                     Object row = rows.nextElement();
                     // persist view information
                     if ((row instanceof PBasedSequence) && (me != null))
                        ((PBasedSequence)row).putProperty("-1025", me);
                     queuedEvent.add( row );   // no operative clone()
                  }
                  queuedEvents.add(queuedEvent);
                  queued = true;
               }
               else // no queueing !!
                  dispatchEvents(activeEvent);
            } // else no filtered results
         }
      }

      // The handler is notified outside the lock; queueDepth read here may already include events
      // queued by another thread.
      if (queued && (eventHandler != null)) {
         if (fx.isTracing(classOf.Detail)) {
            fx.print("An event has been added to the queue");
            if (activeEvent != null) {
               MappedEvent me = (MappedEvent)activeEvent.getProperty( "-1025" );
               if (me != null) fx.print("MappedEvent "+me);
            }
         }
         eventHandler.eventQueueUpdated(queueDepth);
      }

      fx.exit();
   }

   /**
    *  Dispatch event(s) if appropriate
    *
    *  Always invoked within a monitor lock, allowing just one event to be dispatched
    * at a time
    */
   public abstract void dispatchEvents(PBasedTable events);

   /**
    * Called under the observer lock, so it must not block on another thread that needs this
    * observer.
    */
   public abstract boolean willProcess(PBasedTable event);

   // trace-only handlers
   public void operationCanceled(Operation event) { 
      Function fx = unit.entry( entryOf.Public, "operationCanceled(Operation)");
      fx.exit();
   }
   public void operationFailed(Operation event) {
      Function fx = unit.entry( entryOf.Public, "operationFailed(Operation)");
      fx.exit();
   }
   public void operationStatus(Operation event) {
      Function fx = unit.entry( entryOf.Public, "operationStatus(Operation)");
      fx.exit();
   }

   /**
    *  Clean up object resources
    */
   public void cleanup() {
      Function fx = unit.entry( entryOf.Public, "cleanup()");
      eventHandler = null;
      if (queuedEvents != null) {
         queuedEvents.clear();
         queuedEvents = null;
      }
      observerDef = null;
      fx.exit();
   }

   /**
    *  GETTER
    */
   public EventHandler getEventHandler() { return(eventHandler); }

   // state information
   public Array getQueuedEvents() { return queuedEvents; }
   public PBased getObserverDef() { return observerDef; }
   public int getQueueDepth() { return queueDepth; }

   private int queueDepth = 0;
}
