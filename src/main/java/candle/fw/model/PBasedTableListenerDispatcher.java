/*
 * Forwards each PBasedTable.Listener callback it receives to the listeners registered with it.
 * Each public callback passes a numeric event id, the event and a trace name to fire. fire hands
 * the id and event to the inherited dispatch(int, ...). The override dispatch(Object,
 * ListenerEvent, EventListener) then delivers the event to one listener, mapping the id back to
 * the same-named callback. The constants, the callbacks and the switch must stay in step.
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
 * Class to dispatch PBasedTable.Listener events to all registered PBasedTable.Listeners
 */
public class PBasedTableListenerDispatcher extends ListenerDispatcher
                                           implements PBasedTable.Listener {
static Unit unit = new Unit("PBasedTableListenerDispatcher","candle.fw.model",
                                      "1.0");

// define Event types for this Dispatcher
public static final int COLUMN_ADDED = 0;
public static final int COLUMN_REMOVED = 1;
public static final int CELL_REPLACED = 2;
public static final int ELEMENT_ADDED = 3;
public static final int ELEMENTS_ADDED = 4;
public static final int ELEMENT_REMOVED = 5;
public static final int ELEMENTS_REMOVED = 6;
public static final int ELEMENT_REPLACED = 7;
public static final int ELEMENTS_REPLACED = 8;


public void columnAdded(PBasedEvent e) {
    fire(COLUMN_ADDED, e, "COLUMN_ADDED");
}

public void columnRemoved(PBasedEvent e) {
    fire(COLUMN_REMOVED, e, "COLUMN_REMOVED");
}

public void cellReplaced(PBasedEvent e) {
    fire(CELL_REPLACED, e, "CELL_REPLACED");
}

public void elementAdded(PBasedEvent e) {
    fire(ELEMENT_ADDED, e, "ELEMENT_ADDED");
}

public void elementsAdded(PBasedEvent e) {
    fire(ELEMENTS_ADDED, e, "ELEMENTS_ADDED");
}

public void elementRemoved(PBasedEvent e) {
    fire(ELEMENT_REMOVED, e, "ELEMENT_REMOVED");
}

public void elementsRemoved(PBasedEvent e) {
    fire(ELEMENTS_REMOVED, e, "ELEMENTS_REMOVED");
}

public void elementReplaced(PBasedEvent e) {
    fire(ELEMENT_REPLACED, e, "ELEMENT_REPLACED");
}

public void elementsReplaced(PBasedEvent e) {
    fire(ELEMENTS_REPLACED, e, "ELEMENTS_REPLACED");
}

private void fire(int type, PBasedEvent e, String name) {
    Function f = unit.entry(entryOf.Private, "fire(int,PBasedEvent,String)");
    // The trace text is built only when Detail tracing is on, so normal dispatching skips the
    // string concatenation.
    if (f.isTracing(classOf.Detail)) {
        f.print("Dispatching " + name + " event");
    }
    dispatch(type, e);
    f.exit();
}


// deliver one event to a single listener
protected void dispatch(Object eventID, ListenerEvent baseEvent, EventListener listener) {
    Function f = unit.entry(entryOf.Public, "dispatch()");
    // Every registered listener must be a PBasedTable.Listener and every event a PBasedEvent;
    // anything else fails these casts with ClassCastException.
    PBasedTable.Listener l = (PBasedTable.Listener)listener;
    PBasedEvent e = (PBasedEvent)baseEvent;
    // eventID is unboxed from Integer, so it must be a non-null Integer. An id with no case
    // reaches no callback and is dropped without an error.
    switch ((Integer)eventID) {
        case COLUMN_ADDED:      l.columnAdded(e);      break;
        case COLUMN_REMOVED:    l.columnRemoved(e);    break;
        case CELL_REPLACED:     l.cellReplaced(e);     break;
        case ELEMENT_ADDED:     l.elementAdded(e);     break;
        case ELEMENTS_ADDED:    l.elementsAdded(e);    break;
        case ELEMENT_REMOVED:   l.elementRemoved(e);   break;
        case ELEMENTS_REMOVED:  l.elementsRemoved(e);  break;
        case ELEMENT_REPLACED:  l.elementReplaced(e);  break;
        case ELEMENTS_REPLACED: l.elementsReplaced(e); break;
    }
    f.exit();
}

}
