package candle.fw.model;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Sequence;

/** The <code>AvailabilityEventObserver</code> is responsible for handling
 * events received by the EventDispatcher.
 *
 */
public class AvailabilityEventObserver extends EventObserver {

	/** Unit trace object. */
	static Unit unit = null;

	static {
		unit = new Unit("AvailabilityEventObserver", "candle.fw.model",
				"1.1");
	}
	
	/**
	 * Column indexes of the availability event table.
	 */
	public interface AvailabilityEventMap {

		/**
		 * These indexes give the order of columns in a row, as read by dispatchEvents.
		 */
		public static final int OBJECTID	= 0;
		public static final int OBJECTTYPE	= 1;
		public static final int CONTEXTID	= 2;
		public static final int ACTION	= 3;
		
    }

    /**
     * Constructor
     */
    public AvailabilityEventObserver()
	{
    }

    /**
     * Constructor
     * with params
     */
    public AvailabilityEventObserver(EventHandler eventHandler_)
	{
		// By default the observer registers itself. The two-argument form allows building it
		// without registering.
		this( eventHandler_, true );
    }

    public AvailabilityEventObserver(EventHandler eventHandler_, boolean register)
	{
		super( eventHandler_, register );
    }

	/**
	 * This method will validate if the passed in PBasedTable should
	 * be processed by this class.
	 */
	public boolean willProcess( PBasedTable model )
	{
		Function function = null;
		function = unit.entry(entryOf.Private, "willProcess(PBasedTable)");
		boolean retVal = false;
		
		MappedEvent event = ( MappedEvent )model.getProperty("-1025");
		
		// Only tables whose mapped event has type "AVAILEVENT" are handled. A table with no event
		// is ignored.
		if( event != null && event.type.equals( "AVAILEVENT" ))
			retVal = true;
		
		return function.exitFunction( retVal );
	}

	/**
	 * This method will dispatch all of the events in the
	 * <code>PBasedTable<code>. For each row of the table will create a
	 * corresponding <code>AvailabilityEvent</code> object and 
	 * will forward that object to the <code>EventHandler</code>.
	 */
	public void dispatchEvents( PBasedTable model )
	{
		Function function = null;
		function = unit.entry(entryOf.Private, "dispatchEvents(PBasedTable)");
		Sequence row = null;

		if( willProcess( model ))
		{
			// The mapped event is read again only when detail tracing is on, so printing costs
			// nothing otherwise.
			if( function.isTracing( classOf.Detail ))
			{
				MappedEvent mappedEvent = ( MappedEvent )model.getProperty("-1025");
				function.print("Mapped Event being processed: ");
				function.print( mappedEvent.toString() );
			}
			
			for( int i = 0; i < model.size(); i++ )
			{
				row = model.getRow( i );
				// Rows whose action column is 0 are skipped silently. A null action column throws
				// here.
				if( ((Number)row.at(3)).intValue() != 0 )
				{
					String objectId = (String)row.at(0);
					// An event needs a non-empty object id. Rows without one are dropped, with a
					// trace message only when detail tracing is on.
					if( objectId != null && objectId.length() > 0 )
					{
						AvailabilityEvent event = new AvailabilityEvent();
						event.objectId		= objectId;
						event.objectType	= (String)row.at(1);
						event.contextId		= ((Number)row.at(2)).intValue();
						event.objectAction	= ((Number)row.at(3)).intValue();
						forwardEvent( event );
					}
					else if( function.isTracing( classOf.Detail ))
					{
						function.print("Availability Event received has no Object Id; event being ignored: ");
						function.print("--> Object Id    = " + row.at(0));
					}
				}
			}
		}
		else if( function.isTracing( classOf.Detail ))
		{
			function.print("Error: Received event has no corresponding event information or is of wrong type; event being ignored");
			function.print("Error: Received event: " + model.toString() );
		}
		
		function.exit();
	}

	/**
	 * This method will forward the <code>AvailabilityEvent</code> to
	 * the <code>EventHandler</code>
	 */
	private void forwardEvent( AvailabilityEvent event )
	{
		Function function = null;
		function = unit.entry(entryOf.Private, "forwardEvent(AvailabilityEvent)");

		// A failure in the handler is traced and then dropped. One bad event does not stop the
		// other rows from being dispatched.
		try
		{
			eventHandler.processEvent( event );
		}
		catch( Exception e )
		{
			if( function.isTracing( classOf.Error ))
			{
				function.print("EXCEPTION: Error occurred while processing availability event in handler");
				function.print("EXCEPTION: " + e.toString() );
				function.print("EXCEPTION: Availability event being processed: ");
				function.print("           --> Object Id     = " + event.objectId );
				function.print("           --> Object Type   = " + event.objectType );
				function.print("           --> Context Id    = " + event.contextId );
				function.print("           --> Object Action = " + event.objectAction );
			}
		}
		
		function.exit();
	}
}
