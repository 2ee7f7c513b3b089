/*
 * Forwards adapter layout events to its registered listeners. adapterAdded, adapterRemoved and
 * adapterReparented each trace the event and pass their id constant with the event to the
 * inherited dispatch. The three-argument dispatch override turns the id back into the matching
 * AdapterLayoutListener call. Implementing that interface itself lets the dispatcher be registered
 * with a layout notifier and relay its events.
 */
package candle.fw.pres;

import candle.fw.util.ListenerDispatcher;
import candle.fw.util.ListenerEvent;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.util.EventListener;

/**
 * Dispatches adapter layout events to all registered AdapterLayoutListeners.
 */
public class AdapterLayoutDispatcher extends ListenerDispatcher
                                     implements AdapterLayoutListener
{
static Unit unit = new Unit("AdapterLayoutDispatcher", "candle.fw.pres", "1.1");

// define Event types for this Dispatcher
public static final int ADAPTER_ADDED = 0;
/**
 * Ids double as the case labels of dispatch, so each must remain distinct; they repeat the values
 * of AdapterDispatcher's ids, but the two switches are separate.
 */
public static final int ADAPTER_REMOVED = 1;
public static final int ADAPTER_REPARENTED = 2;


public void adapterAdded(AdapterLayoutEvent e) {
    Function f = unit.entry(entryOf.Public, "adapterAdded()");
    if (f.isTracing(classOf.Detail)) {
        f.print("Dispatching ADAPTER_ADDED event");
    }
    dispatch(ADAPTER_ADDED, e);
    f.exit();
}


public void adapterRemoved(AdapterLayoutEvent e) {
    Function f = unit.entry(entryOf.Public, "adapterRemoved()");
    if (f.isTracing(classOf.Detail)) {
        f.print("Dispatching ADAPTER_REMOVED event");
    }
    dispatch(ADAPTER_REMOVED, e);
    f.exit();
}


public void adapterReparented(AdapterLayoutEvent e) {
    Function f = unit.entry(entryOf.Public, "adapterReparented()");
    if (f.isTracing(classOf.Detail)) {
        f.print("Dispatching ADAPTER_REPARENTED event");
    }
    dispatch(ADAPTER_REPARENTED, e);
    f.exit();
}


// deliver one event to a single listener
protected void dispatch(Object eventID, ListenerEvent baseEvent, EventListener listener) {
    Function f = unit.entry(entryOf.Public, "dispatch()");
    // Unboxes the Object id; an id with no case delivers nothing. Every case casts the listener to
    // AdapterLayoutListener, so a listener of another type throws ClassCastException.
    switch ((Integer)eventID) {
        case ADAPTER_ADDED:
            ((AdapterLayoutListener)listener).adapterAdded((AdapterLayoutEvent)baseEvent);
            break;
        case ADAPTER_REMOVED:
            ((AdapterLayoutListener)listener).adapterRemoved((AdapterLayoutEvent)baseEvent);
            break;
        case ADAPTER_REPARENTED:
            ((AdapterLayoutListener)listener).adapterReparented((AdapterLayoutEvent)baseEvent);
            break;
    }
    f.exit();
}

}
