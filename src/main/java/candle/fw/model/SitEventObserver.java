package candle.fw.model;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

/**
 * Situation event observer: passes each table of situation events received
 * to its handler as a SitEvent. The handler gets a (shallow) copy of the
 * table, since a queued table is emptied once it is dispatched.
 */
public class SitEventObserver extends EventObserver
{
	static Unit unit = null;
   static {
       unit = new Unit("SitEventObserver", "candle.fw.model", "1.0");
   }

	// == PUBLIC INTERFACE ==

   /**
	 * Default constructor.
	 */
	public SitEventObserver()
    {
    }

   /**
    * Accepts a table when the handler (if any) will process it.
    */
    public boolean willProcess( PBasedTable evt )
    {
    	Function f = null;
    	f = unit.entry(entryOf.Public,"willProcess(PBasedTable)");
       // A null table is never accepted. With no handler, every other table is.
       return f.exitFunction(evt != null && (eventHandler == null || eventHandler.willProcess(evt)));
    }


   /**
	 * Implements EventObserver's dispatch
	 */
    public void dispatchEvents( PBasedTable eventData )
    {
    	Function f = null;
    	f = unit.entry(entryOf.Public,"dispatchEvents(PBasedTable)");
       // Nothing is dispatched without a handler, even though willProcess accepts tables then.
       if ((eventHandler != null) && willProcess(eventData))
       {
          SitEvent sitEv = new SitEvent();
          // The handler gets its own copy, since the queued table is emptied once it is
          // dispatched.
          sitEv.eventData = new PBasedTable(eventData, false);
          eventHandler.processEvent(sitEv);
       }
       // Reached on both branches, so the trace entry is always closed.
       f.exit();
    }
}
