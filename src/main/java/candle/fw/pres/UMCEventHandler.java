package candle.fw.pres;

import candle.fw.model.AbstractEvent;
import candle.fw.model.EventHandler;
import candle.fw.model.PBasedTable;
import candle.fw.model.UMCEvent;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

/**
 * Event handler for UMC
 */

public class UMCEventHandler implements EventHandler
{

  /** ID for copyright in source. */
  private static final String IBMCopyright = 
      "\nLicensed Materials - Property of Examplesoft\n5724-C04\nCopyright Examplesoft 2005 All Rights Reserved"
      + "\nUS Government Users Restricted Rights - Use, duplication or"
      + "\ndisclosure restricted by GSA ADP Schedule Contract with"
      + "\nExamplesoft.\n";

  /**
   * Trace unit; each handler also gets a sequential handlerID from the static counter.
   */
  static Unit unit = null;

  static
  {
    unit = new Unit("UMCEventHandler", "candle.fw.pres", "1.2");
  }


  /**
   * Context for event.
  */
  private transient Context myContext;


  /**
   * Flag
  */
  private transient  boolean enablehandler = true;


  /**
   * Handler ID for tracing.
  */
  public transient  int handlerID;

  /**
   * Id counter for tracing.
  */
  private static int handlerIDCounter = 0;

  public UMCEventHandler()
  {
    Function f = unit.entry(entryOf.Public, "UMCEventHandler()");
    // The counter is static and not synchronized, so handlers built on different threads at the
    // same moment could get the same ID.
    handlerID = ++handlerIDCounter;
    if (f.isTracing(classOf.Detail))
    {
      f.print("Constructing UMCEventHandler " + handlerID);
    }
    f.exit();
  }


  /**
  * Notify the eventhandler that the queue used by the observer is 
  * updated.
  * <p>
  * @param  queuesize <code>int</code>
  */
  public void eventQueueUpdated(int queuesize)
  {
    Function f = unit.entry(entryOf.Public, "eventQueueUpdated()");
    if (f.isTracing(classOf.Detail))
    {
      f.print("New EventQueue depth: " + queuesize);
    }
    f.exit();
  }



  /**
  * Set the object to be updated upon processing events.
  * Used in conjunction with passing UMCEventHandler to an UMCEventObserver.
  * <p>
  * @param  context <code>Object</code>
  */
  public void setContext(Object context)
  {
    Function f = unit.entry(entryOf.Public, "setContext()");
    if (context == null)
    {
      if (f.isTracing(classOf.Detail))
      {
        f.print("Input object is null");
      }
      // Only a UMCContext is accepted; null and other types are rejected with
      // IllegalArgumentException, and myContext is left unchanged.
      throw new IllegalArgumentException("Null object passed");
    }
    if (context instanceof UMCContext)
    {
      myContext = (Context)context;
      if (f.isTracing(classOf.Detail))
      {
        f.print("EventHandler Context set to " +
                context.getClass().getName() + " " + myContext.instanceID);
      }
    }
    else
    {
      throw new IllegalArgumentException("Invalid object passed: " +
                context.getClass().getName());
    }
    f.exit();
  }

  /**
  * Handles an incoming event.  Should ONLY be called by UMCObserver.
  */
  public void processEvent(AbstractEvent event)
  {
    Function f = unit.entry(entryOf.Public, "processEvent(SitEvent)");
    if (eventProcessingEnabled())
    {

       // The event is cast to UMCEvent without a check. A null myContext, after cleanup or before
       // setContext, would throw here.
       PBasedTable newModel =
                    ( ( UMCEvent ) event ).eventData ;

       myContext.setModel( newModel );
    }
    else
      if (f.isTracing(classOf.Detail))
        f.print("Eventhandling disabled. Will not process event");

     f.exit();
  }

  /**
  * Tells whether the given message row-set will be processed.
  * Always true.
  */
  public boolean willProcess(PBasedTable message_rows)
  {
    Function f = unit.entry(entryOf.Public, "willProcess(PBasedTable)");

      // Always true, so nothing is filtered before processEvent.
      return f.exitFunction(true);
  }


  /**
  * enableEventProcessing
  * Enable/Disable event handler functions.
  * @param         - handler boolean enable
  */
  public void enableEventProcessing(boolean handler)
  {
    Function f = unit.entry(entryOf.Public, "enableEventProcessing(enableEventProcessing)");
    if (f.isTracing(classOf.Detail))
    {
      if (enablehandler)
      {
        if (!handler)
        {
          f.print("EventHandling changing state from Enabled to Disabled for UMCEventHandler " + handlerID);
        }
      }
      else
      {
        if (handler)
        {
          f.print("EventHandling changing state from Disabled to Enabled for UMCEventHandler " + handlerID);
        }
      }
    }
    // The state changes are only traced; the flag is set whether or not it changed.
    enablehandler = handler;
    f.exit();
  }


  /**
  * eventProcessingEnabled
  * Check enable flag status for event handler functions.
  * @return        - handler boolean status
  */
  public boolean eventProcessingEnabled()
  {
    Function f = unit.entry(entryOf.Public, "eventProcessingEnabled()");
    if (f.isTracing(classOf.Detail))
    {
      if (enablehandler)
      {
        f.print("EventHandling is enabled for UMCEventHandler " + handlerID);
      }
      else
      {
        f.print("EventHandling is disabled for UMCEventHandler " + handlerID);
      }
    }
    return f.exitFunction(enablehandler);
  }


  public void cleanup()
  {
    Function f = unit.entry(entryOf.Public, "cleanup()");
    // After this call, processEvent throws NullPointerException until setContext is called again.
    myContext = null;
    f.exit();
  }


}
