package candle.fw.model;

import candle.fw.util.ListenerDispatcher;
import candle.fw.util.ListenerEvent;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.util.EventListener;

/**
 * Class to dispatch ModelSelectListener events to all registered ModelSelectListeners
 */
public class ModelSelectDispatcher extends ListenerDispatcher
                                   implements ModelSelectListener  {
static Unit unit = new Unit("ModelSelectDispatcher","candle.fw.pres",
                                      "1.1");

// define Event types for this Dispatcher
public static final int MODEL_SELECTED = 0;
public static final int MODEL_OPENED = 1;


public void modelSelected(ModelEvent e) {
    Function f = unit.entry(entryOf.Public, "modelSelected()");
    if (f.isTracing(classOf.Detail)) {
        f.print("Dispatching MODEL_SELECTED event");
    }
    dispatch(MODEL_SELECTED,e);
    f.exit();
}


public void modelOpened(ModelEvent e) {
    Function f = unit.entry(entryOf.Public, "modelOpened()");
    if (f.isTracing(classOf.Detail)) {
        f.print("Dispatching MODEL_OPENED event");
    }
    dispatch(MODEL_OPENED,e);
    f.exit();
}


// deliver one event to a single listener
protected void dispatch(Object eventID, ListenerEvent baseEvent, EventListener listener) {
    Function f = unit.entry(entryOf.Public, "dispatch()");
    // cast listener to correct type so that appropriate methods may be invoked
    switch ((Integer)eventID) {
        case MODEL_SELECTED:
            ((ModelSelectListener)listener).modelSelected((ModelEvent)baseEvent);
            break;
        case MODEL_OPENED:
            ((ModelSelectListener)listener).modelOpened((ModelEvent)baseEvent);
            break;
    }
    f.exit();
}

}
