package candle.fw.pres;

import candle.fw.model.AbstractEvent;
import candle.fw.model.EventHandler;
import candle.fw.model.MappedEvent;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTable;
import candle.fw.model.StateEvent;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

/**
 * Handles state events.
 */
public class StateEventHandler implements EventHandler {
	private static final String IBMCopyright = "\nLicensed Materials - Property of Example\n"
			+ "5724-C04\n"
			+ "Copyright Example Corp. 2005 All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with\n"
			+ "Example Corp.\n";

	static Unit unit = new Unit("StateEventHandler", "candle.fw.pres", "1.3");

	/**
	 * Default constructor
	 */
	public StateEventHandler() {
		Function unitFunction = null;
		unitFunction = unit.entry(entryOf.Public, "StateEventHandler()");
		// Each handler gets the next id from a shared static counter; the increment is not
		// synchronized.
		handlerID = ++handlerIDCounter;
		if (unitFunction.isTracing(classOf.Detail))
			unitFunction.print("Constructing StateEventHandler " + handlerID);
		unitFunction.exit();
	}

	/**
	 * method not implemented
	 */
	public void eventQueueUpdated(int itemsInQueue) {
		Function unitFunction = null;
		unitFunction = unit.entry(entryOf.Public, "eventQueueUpdated()");
		if (unitFunction.isTracing(classOf.Detail))
			unitFunction.print("Input QueueDepth: " + itemsInQueue
					+ "  No action implemented");
		unitFunction.exit();
	}

	/**
	 * Sets this instance's reference to the Context.
	 */
	public void setContext(Object ctx) {
		Function unitFunction = null;
		unitFunction = unit.entry(entryOf.Public, "setContext()");
		// A null or non-Context argument is rejected, so myContext only ever holds a Context once
		// set.
		if (ctx == null) {
			throw new IllegalArgumentException("Input Context is null");
		}
		if (!(ctx instanceof Context)) {
			throw new IllegalArgumentException(
					"Input Object is not Context: " + ctx.getClass().getName());
		}
		myContext = (Context) ctx;
		if (unitFunction.isTracing(classOf.Detail))
			unitFunction.print("Input Context is " + ctx.getClass().getName()
					+ "  " + myContext.instanceID);
		unitFunction.exit();
	}

	/**
	 * This method handles a StateEvent from the engine.
	 * 
	 * @param abstractEvent
	 *            The event to process.
	 */
	public void processEvent(AbstractEvent abstractEvent) {
		Function unitFunction = null;
		unitFunction = unit.entry(entryOf.Public, "processEvent(StateEvent)");
		// If this event is null, don't do anything.
		if (abstractEvent == null) {
			if (unitFunction.isTracing(classOf.Detail))
				unitFunction.print("StateEventHandler " + handlerID
						+ " is null. Ignored");
		} else {
			// Events that are not a StateEvent are ignored.
			if (!(abstractEvent instanceof StateEvent)) {
			} else {
				// This is a state event that we should handle.
				StateEvent event = (StateEvent) abstractEvent;
				// Trace event contents when tracing
				if (unitFunction.isTracing(classOf.Detail)) {
					unitFunction.print("StateEventHandler " + handlerID
							+ " State Event received: ");
					unitFunction
							.print("    --> Object Seqno:   " + event.objectSeqno);
					unitFunction
							.print("    --> Object ID:      " + event.objectId);
					unitFunction
							.print("    --> Object Type:    " + event.objectType);
					unitFunction
							.print("    --> Object Name:    " + event.objectName);
					unitFunction
							.print("    --> State Name:     " + event.stateName);
					unitFunction
							.print("    --> Severity:       " + event.severity);
					unitFunction
							.print("    --> Operation:      " + event.operation);
					unitFunction
							.print("    --> Acknowledged:   " + event.acknowledged);
					unitFunction.print("    --> State Ack'd:    "
							+ event.stateAcknowledged);
					unitFunction.print("    --> Object State:   "
							+ event.objectSeverity);
				}
				// Build a model for the object of the event.
				PBasedModel modelObject = new PBasedModel(event.objectId,
						event.objectType);
				// Trace the locator
				if (unitFunction.isTracing(classOf.Detail))
					unitFunction.print("StateEventHandler " + handlerID
							+ " Locator hash value: "
							+ Integer.toHexString(hashCode()));
				// Tell the context to set state on the model object.
				MappedEvent eventInfo = event.eventInfo;
				int severity = event.severity;
				int operation = event.operation;
				int objectSeverity = event.objectSeverity;
				int stateAcknowledged = event.stateAcknowledged;
				int objectSeqno = event.objectSeqno;
				// Calling this before setContext leaves myContext null and throws a
				// NullPointerException.
				myContext.setModelObjectState(modelObject, eventInfo, objectSeqno,
						severity, operation, objectSeverity, stateAcknowledged);
			}
		}
		unitFunction.exit();
	}

	/**
	 * Always accepts the table.
	 */
	public boolean willProcess(PBasedTable attributes) {
		Function unitFunction = null;
		unitFunction = unit.entry(entryOf.Public, "willProcess(PBasedTable)");
		boolean bRetVal;
		// Yes, we'll handle all state events.
		bRetVal = true;
		unitFunction.exitFunction(bRetVal);
		return bRetVal;
	}

	/**
	 * Enables or disables this handler from processing events.
	 * 
	 * @param enable
	 *            <code>true</code> to enable the handler, <code>false</code>
	 *            to disable the handler from processing events.
	 */
	public void enableEventProcessing(boolean enable) {
		Function unitFunction = null;
		unitFunction = unit.entry(entryOf.Public, "enableEventProcessing()");
		// The enable state change is only logged when detail tracing is on; the flag is set in
		// either case.
		if (unitFunction.isTracing(classOf.Detail)) {
			if (enablehandler) {
				if (!enable)
					unitFunction.print("EventHandling changing state "
							+ "from Enabled to Disabled for StateEventHandler "
							+ handlerID);
			} else {
				if (enable)
					unitFunction.print("EventHandling changing state "
							+ "from Disabled to Enabled for StateEventHandler "
							+ handlerID);
			}
		}
		this.enablehandler = enable;
		unitFunction.exit();
	}

	/**
	 * Returns <code>true</code> if the handler is enabled to process events,
	 * <code>false</code> otherwise.
	 * 
	 * @return <code>true</code> if this handler is enabled for event
	 *         processing; <code>false</code> otherwise.
	 */
	public boolean eventProcessingEnabled() {
		Function unitFunction = null;
		unitFunction = unit.entry(entryOf.Public, "eventProcessingEnabled()");
		if (unitFunction.isTracing(classOf.Detail)) {
			if (enablehandler) {
				unitFunction.print("EventHandling is enabled "
						+ "for StateEventHandler " + handlerID);
			} else {
				unitFunction.print("EventHandling is disabled "
						+ "for StateEventHandler " + handlerID);
			}
		}
		return unitFunction.exitFunction(enablehandler);
	}

	/**
	 * Handlers start enabled until enableEventProcessing(false) is called.
	 */
	private transient boolean enablehandler = true;
	private transient Context myContext; // Our Context object.
	public transient int handlerID;
	private static int handlerIDCounter = 0;
}
