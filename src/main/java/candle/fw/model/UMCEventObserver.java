package candle.fw.model;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

/**
 * UMC Event dispatcher listens for the server posting a UMC event.
 * The current handler allows all events to be processed.  The data is
 * passed on to the handler as received, without cloning.
 */

public class UMCEventObserver extends EventObserver
{
	static Unit unit = null;
   static {
       unit = new Unit("UMCEventObserver", "candle.fw.model", "1.3");
   }

	// == PUBLIC INTERFACE ==

   /**
	 * Default constructor.
	 */
	public UMCEventObserver()
    {
    }

    public UMCEventObserver( EventHandler eventHandler )
    {
        this(eventHandler, true);
    }

	public UMCEventObserver( EventHandler eventHandler, boolean bPriority)
    {
        super(eventHandler,bPriority);
    }

   /**
    * Determines whether a given PBased event will be
    * processed by this observer.  This
    * allows clients in the lower packages to ask a valid
    * subscriber.
    */
    public boolean willProcess( PBasedTable evt )
    {
    	// Always accepts any table, including null.
    	Function f = null;
    	f = unit.entry(entryOf.Public,"willProcess(PBasedTable)");
       return f.exitFunction(true);
    }


   /**
	 * Implements EventObserver's dispatch
	 */
    public void dispatchEvents( PBasedTable eventData )
    {
    	Function f = null;
    	f = unit.entry(entryOf.Public,"dispatchEvents(PBasedTable)");
       if ((eventData != null) && willProcess(eventData) && eventData instanceof PBasedTable)
       {
          PBasedTable table = (PBasedTable) eventData;
          // getRowCount() is never negative, so this check always passes and even an empty table
          // is dispatched.
          if(table.getRowCount()>=0)
          {
             UMCEvent umcEv = new UMCEvent();
             umcEv.eventData = table;
             // Unlike the topology observer, exceptions from the handler are not caught here and
             // reach the caller.
             eventHandler.processEvent(umcEv);
          }
       }
       f.exit();
    }
}
