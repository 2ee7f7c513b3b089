/*
 * Drives the client's context manager through one desktop session: a manager is made from a first
 * applet placed inside a frame, two applets are bound to contexts, and those contexts are then
 * destroyed one at a time. The manager's calls are static, so its state outlives a test; cleanup
 * releases it after each test. Bound stands in for a workspace and records which context it was
 * last bound to.
 */
package candle.fw.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.applet.Applet;

import javax.swing.JFrame;

import org.junit.After;
import org.junit.Test;

/**
 * The desktop windows of one client: each applet gets the context of its own window, the first
 * one stays the safe context, and closing the last window is what ends the client.
 */
public class CNPAppContextMgrTest
{
    /**
     * Holds whichever context it was last bound to and clears it on detach, so the test can see
     * when destroying a context detaches the objects bound to it.
     */
    static class Bound implements AppContextBindable
    {
        CNPAppContext appContext;

        public boolean bindAppContext(CNPAppContext c) { appContext = c; return true; }
        public boolean detachAppContext(CNPAppContext c) { appContext = null; return true; }
        public boolean updateAppContext(CNPAppContext c) { return true; }
        public CNPAppContext getAppContext() { return appContext; }
    }

    /**
     * Stays null if the test fails before make runs.
     */
    CNPAppContextMgr mgr;

    @After
    public void cleanup()
    {
        // Guarded because the manager may never have been made.
        if (mgr != null)
            mgr.cleanup();
    }

    @Test
    public void eachDesktopWindowHasItsOwnContextUntilTheLastIsClosed()
    {
        Applet first = new Applet();
        JFrame frame = new JFrame();
        // The applet sits inside the frame so that findAppContext(frame) below can reach its
        // context through the applet's root.
        frame.getContentPane().add(first);
        // Made from the first applet; the assertion that follows requires this setup to count as a
        // desktop client.
        mgr = CNPAppContextMgr.make(first, false, null);
        assertTrue(CNPGlobalAppContext.isDesktopClient());

        // Binding a second applet gives a second context: the two have different window names, and
        // only the second is marked as a new window in progress.
        CNPAppContext main = CNPAppContextMgr.bindCNPAppContext(first, 1);
        Applet second = new Applet();
        CNPAppContext other = CNPAppContextMgr.bindCNPAppContext(second, 2);

        assertFalse(main.getWindowName().equals(other.getWindowName()));
        assertFalse(main.isNewWindowInProgress());
        assertTrue(other.isNewWindowInProgress());
        assertNull(main.getWindow());
        assertSame(other, CNPAppContextMgr.findAppContext(other.getWindowName()));
        // the logon dialog finds the context through the root of the applet
        assertSame(main, CNPAppContextMgr.findAppContext(frame));
        // The first applet stays the safe applet, but for a desktop client the browser-only getter
        // returns null.
        assertSame(first, CNPAppContextMgr.getSafeApplet());
        assertNull(CNPAppContextMgr.getSafeAppletIfBrowserClient());

        Bound workspace = new Bound();
        other.bindObject(workspace);
        assertSame(other, workspace.getAppContext());
        // Destroying a context that is not the last returns false, detaches the bound workspace
        // and forgets the second applet.
        assertFalse(CNPAppContextMgr.destroyCNPAppContext(other));
        assertNull(workspace.getAppContext());
        assertNull(CNPAppContextMgr.findAppContext(second));

        // Destroying the last context returns true, leaves the count at zero and clears the safe
        // applet.
        assertTrue(CNPAppContextMgr.destroyCNPAppContext(main));
        assertEquals(0, CNPAppContextMgr.getAppContextCount());
        assertNull(CNPAppContextMgr.getSafeApplet());
    }
}
