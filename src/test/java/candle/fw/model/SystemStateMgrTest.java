/*
 * Tests the state manager's static busy count and server state, as heard by a listener whose
 * predicate matches the event's "-15030" state id. Busy calls nest: setBackgroundBusy returns
 * whether the state is still busy, and listeners hear only the turns to busy and back to idle.
 * Setting the same server state twice sends one notice. Each test removes its listener in finally
 * because the manager is static and shared across tests.
 */
package candle.fw.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.objectspace.jgl.UnaryPredicate;

import java.util.Vector;

import org.junit.Test;

/**
 * The system state the busy cursor, the server status dialog and the data
 * bus listen to: a property of the state manager per state, each change sent
 * to the listeners whose predicate takes it.
 */
public class SystemStateMgrTest
{
    @Test
    public void nestedBusyCallsAreToldOnlyWhenTheStateTurns()
    {
        final Vector busy = new Vector();
        // Either callback may carry the busy value, so both record "-15040".
        PBasedModel.Listener listener = new PBasedModel.Listener() {
            public void propertyAdded(PBasedEvent e) { busy.add(e.getProperty("-15040")); }
            public void propertyChanged(PBasedEvent e) { busy.add(e.getProperty("-15040")); }
            public void propertyRemoved(PBasedEvent e) { }
        };
        // Starts the busy count from zero, so nesting left by earlier calls does not shift it.
        SystemStateMgr.resetBusyState();
        // Only events for state "-901" pass, so changes to other states are not recorded.
        SystemStateMgr.addStateListener(listener, new UnaryPredicate() {
            public boolean execute(Object e) { return "-901".equals(((PBasedEvent)e).getProperty("-15030")); }
        });
        try {
            // Trace: count 0 to 1 returns true and notifies 1; 1 to 2 returns true, silently; 2 to
            // 1 still true; 1 to 0 returns false and notifies 0.
            assertTrue(SystemStateMgr.setBackgroundBusy(true));
            assertTrue(SystemStateMgr.setBackgroundBusy(true));
            assertTrue(SystemStateMgr.setBackgroundBusy(false));
            assertTrue(SystemStateMgr.isBackgroundBusy());
            assertFalse(SystemStateMgr.setBackgroundBusy(false));
            assertFalse(SystemStateMgr.isBackgroundBusy());
            // busy at 1 and idle at 0; the count passing 2 is not told
            assertEquals("[1, 0]", busy.toString());
        } finally {
            // A leftover listener would keep recording during later tests.
            SystemStateMgr.removeStateListener(listener);
        }
    }

    @Test
    public void serverStateChangesReachTheirListenersOnce()
    {
        final Vector states = new Vector();
        PBasedModel.Listener listener = new PBasedModel.Listener() {
            public void propertyAdded(PBasedEvent e) { states.add("added"); }
            public void propertyChanged(PBasedEvent e) { states.add(e.getProperty("-15040")); }
            public void propertyRemoved(PBasedEvent e) { }
        };
        // Set before the listener is added, so the test starts from a known state and this change
        // is not recorded.
        SystemStateMgr.setServerState(SystemStateMgr.SERVER_AVAILABLE);
        SystemStateMgr.addStateListener(listener, new UnaryPredicate() {
            public boolean execute(Object e) { return "-902".equals(((PBasedEvent)e).getProperty("-15030")); }
        });
        try {
            SystemStateMgr.setServerState(SystemStateMgr.SERVER_UNAVAILABLE);
            // A repeat of the same state, which must send no second notice.
            SystemStateMgr.setServerState(SystemStateMgr.SERVER_UNAVAILABLE);
            assertFalse(SystemStateMgr.isServerAvailable());
            SystemStateMgr.setServerState(SystemStateMgr.SERVER_AVAILABLE);
            // Two changed notices in order and no "added" one, since the state's property already
            // existed.
            assertEquals("[2, 0]", states.toString());
        } finally {
            SystemStateMgr.removeStateListener(listener);
        }
    }
}
