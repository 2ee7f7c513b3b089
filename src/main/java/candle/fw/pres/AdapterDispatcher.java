/*
 * Forwards adapter lifecycle and model events to its registered listeners. Each listener method
 * traces the event, then passes an event id constant and the event to the inherited dispatch. The
 * three-argument dispatch override maps that id back to the matching listener call. Because the
 * class itself implements both listener interfaces, it can be registered with a notifier and fan
 * that notifier's events out.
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
 * Dispatches adapter lifecycle and adapter model events to the registered
 * AdapterLifecycleListeners and AdapterModelListeners.
 */
public class AdapterDispatcher extends ListenerDispatcher
                               implements AdapterLifecycleListener, AdapterModelListener
{
static Unit unit = new Unit("AdapterDispatcher", "candle.fw.pres", "1.1");

// define Event types for this Dispatcher
public static final int ADAPTER_CREATED = 0;
/**
 * The ids are case labels in dispatch, so each must stay a distinct constant; adding an event
 * means a new id, a new listener method and a new case.
 */
public static final int ADAPTER_DESTROYED = 1;
public static final int ADAPTER_MODEL_CHANGED = 2;


public void adapterCreated(AdapterEvent e) {
    Function f = unit.entry(entryOf.Public, "adapterCreated()");
    if (f.isTracing(classOf.Detail)) {
        f.print("Dispatching ADAPTER_CREATED event");
    }
    dispatch(ADAPTER_CREATED, e);
    f.exit();
}


public void adapterDestroyed(AdapterEvent e) {
    Function f = unit.entry(entryOf.Public, "adapterDestroyed()");
    if (f.isTracing(classOf.Detail)) {
        f.print("Dispatching ADAPTER_DESTROYED event");
    }
    dispatch(ADAPTER_DESTROYED, e);
    f.exit();
}


public void adapterModelChanged(AdapterEvent e) {
    Function f = unit.entry(entryOf.Public, "adapterModelChanged()");
    if (f.isTracing(classOf.Detail)) {
        f.print("Dispatching ADAPTER_MODEL_CHANGED event");
    }
    dispatch(ADAPTER_MODEL_CHANGED, e);
    f.exit();
}


// deliver one event to a single listener
protected void dispatch(Object eventID, ListenerEvent baseEvent, EventListener listener) {
    Function f = unit.entry(entryOf.Public, "dispatch()");
    // The id arrives as an Object and is unboxed here; an id with no case calls no listener.
    switch ((Integer)eventID) {
        // The listener must implement the interface cast to in the case of its id, or the cast
        // throws ClassCastException.
        case ADAPTER_CREATED:
            ((AdapterLifecycleListener)listener).adapterCreated((AdapterEvent)baseEvent);
            break;
        case ADAPTER_DESTROYED:
            ((AdapterLifecycleListener)listener).adapterDestroyed((AdapterEvent)baseEvent);
            break;
        case ADAPTER_MODEL_CHANGED:
            ((AdapterModelListener)listener).adapterModelChanged((AdapterEvent)baseEvent);
            break;
    }
    f.exit();
}

}
