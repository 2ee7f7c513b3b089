/*
 * Relays loaded models to ModelChangeListeners. Being a ModelChangeListener itself, the dispatcher
 * receives modelLoaded and tags the event MODEL_LOADED for the inherited dispatch. The
 * three-argument dispatch maps that tag back to modelLoaded on a listener.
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
 * Class to dispatch ModelChangeListener events to all registered ModelChangeListeners
 */
public class ModelChangeDispatcher extends ListenerDispatcher
                                   implements ModelChangeListener {
static Unit unit = new Unit("ModelChangeDispatcher","candle.fw.model",
                                      "1.0");

// define Event types for this Dispatcher
public static final int MODEL_LOADED = 0;


public void modelLoaded(ModelEvent e) {
    Function f = unit.entry(entryOf.Public, "modelLoaded()");
    if (f.isTracing(classOf.Detail)) {
        f.print("Dispatching MODEL_LOADED event");
    }
    dispatch(MODEL_LOADED,e);
    f.exit();
}


// deliver one event to a single listener
protected void dispatch(Object eventID, ListenerEvent baseEvent, EventListener listener) {
    Function f = unit.entry(entryOf.Public, "dispatch()");
    // The cast needs an Integer id, otherwise ClassCastException. Any value but MODEL_LOADED falls
    // through the switch without calling the listener.
    switch ((Integer)eventID) {
        case MODEL_LOADED:
            ((ModelChangeListener)listener).modelLoaded((ModelEvent)baseEvent);
            break;
    }
    f.exit();
}

}
