/*
 * Relays selection events to EventSelectListeners. The dispatcher is itself an
 * EventSelectListener, so eventSelected can feed it. It tags the event EVENT_SELECTED for the
 * inherited dispatch, and the three-argument dispatch turns that tag back into an eventSelected
 * call.
 */
package candle.fw.model;

import candle.fw.util.ListenerDispatcher;
import candle.fw.util.ListenerEvent;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.util.EventListener;

/**
 * Class to dispatch EventSelectListener events to all registered EventSelectListeners
 */
public class EventSelectDispatcher extends ListenerDispatcher
                                   implements EventSelectListener {
static Unit unit = new Unit("EventSelectDispatcher","candle.fw.model",
                                      "1.0");

// define Event types for this Dispatcher
public static final int EVENT_SELECTED = 0;


public void eventSelected(ModelEvent e) {
    Function f = unit.entry(entryOf.Public, "eventSelected()");
    if (f.isTracing(classOf.Detail)) {
        f.print("Dispatching EVENT_SELECTED event");
    }
    dispatch(EVENT_SELECTED,e);
    f.exit();
}


// deliver one event to a single listener
protected void dispatch(Object eventID, ListenerEvent baseEvent, EventListener listener) {
    Function f = unit.entry(entryOf.Public, "dispatch()");
    // A non-Integer id throws ClassCastException on the cast. An id other than EVENT_SELECTED
    // matches no case, so the listener is not called.
    switch ((Integer)eventID) {
        case EVENT_SELECTED:
            ((EventSelectListener)listener).eventSelected((ModelEvent)baseEvent);
            break;
    }
    f.exit();
}

}
