package candle.fw.model;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Sequence;

/**
 * The <code>StateEventObserver</code> turns each row of a STATEEVENT table
 * into a <code>StateEvent</code> for its <code>EventHandler</code>. A
 * dispatch can be limited to the events that name one object (scoping filter
 * id) and to the states of a least severity (severity filter).
 */
public class StateEventObserver extends EventObserver
{
	static Unit unit = null;
	static {
		unit = new Unit("StateEventObserver", "candle.fw.model", "1.0");
	}

	/**
	 * Column indexes of the state event table.
	 */
	public interface StateEventMap
	{
		public static final int STATENAME         = 0;
		public static final int SEVERITY          = 1;
		// the event console's impact path reads the id, type and name of an item at 2, 3 and 4
		public static final int OBJECTID          = 2;
		public static final int OBJECTTYPE        = 3;
		public static final int OBJECTNAME        = 4;
		public static final int OPERATION         = 5;  // if 0 the row is not dispatched
		public static final int ACKNOWLEDGED      = 6;
		public static final int STATEACKNOWLEDGED = 7;
		public static final int OBJECTSEVERITY    = 8;
	}

	private String scopingFilterId = null;
	private Integer severityFilter = null;

	public StateEventObserver()
	{
	}

	public StateEventObserver(EventHandler eventHandler, boolean accumulateEvents)
	{
		super(eventHandler, accumulateEvents);
	}

	/**
	 * Dispatches only the events that have a row of this object id until reset: all their rows,
	 * so that the items loaded below the object since the event came take their states from it.
	 */
	public void setDispatchScopingFilterId(String id)
	{
		scopingFilterId = id;
	}

	public void resetDispatchScopingFilterId()
	{
		scopingFilterId = null;
	}

	/**
	 * Dispatches only the rows of at least this severity until reset.
	 */
	public void setDispatchSeverityFilter(Integer severity)
	{
		severityFilter = severity;
	}

	public void resetDispatchSeverityFilter()
	{
		severityFilter = null;
	}

	/**
	 * Accepts tables of STATEEVENT events.
	 */
	public boolean willProcess(PBasedTable model)
	{
		Function function = unit.entry(entryOf.Private, "willProcess(PBasedTable)");
		MappedEvent event = (MappedEvent)model.getProperty("-1025");
		// "-1025" holds the MappedEvent the table came from.
		return function.exitFunction(event != null && "STATEEVENT".equals(event.type));
	}

	/**
	 * Makes a StateEvent of each row that passes the filters and hands it to the handler.
	 */
	public void dispatchEvents(PBasedTable model)
	{
		Function function = unit.entry(entryOf.Private, "dispatchEvents(PBasedTable)");
		// Tables of other event types, or with no handler, are left alone.
		if (willProcess(model) && eventHandler != null)
		{
			MappedEvent mappedEvent = (MappedEvent)model.getProperty("-1025");
			// Without a scoping id every event is in scope. Otherwise one matching row puts the
			// whole event in scope, and the search stops there.
			boolean inScope = (scopingFilterId == null);
			for (int i = 0; !inScope && i < model.size(); i++)
				inScope = scopingFilterId.equals(model.getRow(i).at(StateEventMap.OBJECTID));
			// An event out of scope dispatches none of its rows.
			for (int i = 0; inScope && i < model.size(); i++)
			{
				Sequence row = model.getRow(i);
				StateEvent event = new StateEvent();
				// The index counts every row, including those skipped below.
				event.objectSeqno       = i;
				event.objectId          = (String)row.at(StateEventMap.OBJECTID);
				event.objectType        = (String)row.at(StateEventMap.OBJECTTYPE);
				event.objectName        = (String)row.at(StateEventMap.OBJECTNAME);
				event.stateName         = (String)row.at(StateEventMap.STATENAME);
				event.severity          = intAt(row, StateEventMap.SEVERITY);
				event.operation         = intAt(row, StateEventMap.OPERATION);
				event.acknowledged      = intAt(row, StateEventMap.ACKNOWLEDGED);
				event.stateAcknowledged = intAt(row, StateEventMap.STATEACKNOWLEDGED);
				event.objectSeverity    = intAt(row, StateEventMap.OBJECTSEVERITY);
				event.eventInfo         = mappedEvent;
				// The filters are checked after the event is built. A missing or zero operation is
				// never dispatched, and a missing severity reads as 0, so any severity filter
				// above 0 drops it.
				if (event.operation == 0
					|| (severityFilter != null && event.severity < severityFilter.intValue()))
					continue;
				// A failing handler is traced only, and the remaining rows are still dispatched.
				try
				{
					eventHandler.processEvent(event);
				}
				catch (Exception e)
				{
					if (function.isTracing(classOf.Error))
					{
						function.print("EXCEPTION: Error occurred while processing state event in handler");
						function.print("EXCEPTION: " + e.toString());
						function.print("           --> Object Id    = " + event.objectId);
						function.print("           --> State Name   = " + event.stateName);
					}
				}
			}
		}
		function.exit();
	}

	private static int intAt(Sequence row, int index)
	{
		// A short row or a cell that is not a Number gives 0.
		Object value = (index < row.size()) ? row.at(index) : null;
		return (value instanceof Number) ? ((Number)value).intValue() : 0;
	}
}
