/*
 * workspaceLayoutRendered tags an incoming event with WORKSPACE_LAYOUT_RENDERED and passes it to
 * the inherited two-argument dispatch; the three-argument override maps that id back to the
 * listener call.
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
 * Dispatches workspace layout events to all registered WorkspaceLayoutListeners.
 */
public class WorkspaceLayoutDispatcher extends ListenerDispatcher
                                       implements WorkspaceLayoutListener
{
/**
 * Trace unit behind the entry and exit records of both methods.
 */
static Unit unit = new Unit("WorkspaceLayoutDispatcher", "candle.fw.pres", "1.1");

// define Event types for this Dispatcher
public static final int WORKSPACE_LAYOUT_RENDERED = 0;


public void workspaceLayoutRendered(ListenerEvent e) {
    Function f = unit.entry(entryOf.Public, "workspaceLayoutRendered()");
    if (f.isTracing(classOf.Detail)) {
        f.print("Dispatching WORKSPACE_LAYOUT_RENDERED event");
    }
    dispatch(WORKSPACE_LAYOUT_RENDERED, e);
    f.exit();
}


// deliver one event to a single listener
protected void dispatch(Object eventID, ListenerEvent baseEvent, EventListener listener) {
    Function f = unit.entry(entryOf.Public, "dispatch()");
    // The id is unboxed as an Integer, so any other type throws ClassCastException; an unknown id
    // reaches no listener.
    switch ((Integer)eventID) {
        case WORKSPACE_LAYOUT_RENDERED:
            ((WorkspaceLayoutListener)listener).workspaceLayoutRendered(baseEvent);
            break;
    }
    f.exit();
}

}
