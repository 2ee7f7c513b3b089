/*
 * Stops the portal server under a running client and starts a new one on the same port. It then
 * follows what the client shows: the unavailable alert and disabled menus in both windows, then,
 * after the second window is closed, the available alert, re-enabled menus, a new logon and the
 * Navigator tree reloaded. Each state is polled with waitFor. The gone wait is the longest, since
 * the heartbeat first has to notice the missing server. alerts finds the status text by scanning
 * every showing window.
 */
package candle.fw.pres;

import static candle.fw.pres.ClientStartTest.find;
import static candle.fw.pres.ClientStartTest.onEdt;
import static candle.fw.pres.ClientStartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import candle.fw.model.PBased;
import candle.fw.model.User;
import candle.fw.model.UserManager;

import java.awt.Window;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JTree;
import javax.swing.text.JTextComponent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import portalserver.PortalServer;

/**
 * As the program runs from its start: the heartbeat finds the portal server gone and
 * the server status alert tells so while the Edit menu is disabled; once the server is back the
 * client logs on again by itself, the alert tells the server is available and the Navigator
 * shows its tree again. (The heartbeat runs every 30 s at the least, then every 10 s while the
 * server is gone.)
 */
public class ServerStatusTest
{
    /**
     * Source of the exact texts of the alert, so the checks match them to the letter.
     */
    static ResourceBundle messages = ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");

    @BeforeClass
    public static void start() throws Exception
    {
        ClientStartTest.startServer();
        // Set after the server has started and before the test makes the client; the value is a
        // string.
        System.setProperty("cnp.heartbeat.interval", "30");
    }

    @AfterClass
    public static void stop()
    {
        ClientStartTest.stopServer();
    }

    /** whether a showing window (the server status alert) tells the text */
    static boolean alerts(String text)
    {
        // Every window is searched, because the alert is a window of its own. A text matches only
        // when trimmed and equal in full.
        for (Window w : Window.getWindows())
        {
            if (w.isShowing() && !find(w, c -> c.isShowing() && c instanceof JTextComponent
                    && text.equals(((JTextComponent) c).getText().trim())).isEmpty())
                return true;
        }
        return false;
    }

    @Test
    public void serverGoneIsAlertedAndItsReturnLogsOnAgain() throws Exception
    {
        String gone = messages.getString("MSG_SERVERSTATUS_UNAVAILABLE_TEXT");
        String back = messages.getString("MSG_SERVERSTATUS_AVAILABLE_TEXT");
        JFrame frame = ClientStartTest.client();
        // a second window on the same workspace follows the server too, and closing it leaves the first following
        JFrame second = ClientStartTest.openNewWindow(frame);
        User user = UserManager.getCurrentUser();
        // The port is read before stopping, so the new server listens where the client already
        // connects.
        int port = ClientStartTest.server.getPort();
        ClientStartTest.server.stop();
        // a new server on the same port: the client holds the reference of the one gone
        ClientStartTest.server = new PortalServer();
        // The event wait is set before start.
        ClientStartTest.server.setEventWait(500);
        ClientStartTest.server.start(port);

        // The longest wait, since the heartbeat must run at its regular interval before it notices
        // the server is gone.
        waitFor(() -> alerts(gone) ? gone : null, 50);
        // The menu at index 1 of each window's menu bar must become disabled in both windows.
        waitFor(() -> frame.getJMenuBar().getMenu(1).isEnabled() ? null : frame, 20);
        waitFor(() -> second.getJMenuBar().getMenu(1).isEnabled() ? null : second, 20);
        // The second window is closed while the server is down; the first window must still
        // recover afterwards.
        ClientStartTest.clickMenu(second, "Close");
        waitFor(() -> second.isShowing() ? null : second, 20);
        waitFor(() -> alerts(back) ? back : null, 30);
        waitFor(() -> frame.getJMenuBar().getMenu(1).isEnabled() ? frame : null, 20);
        // Logging on again replaces the current user object, so the one held from before must
        // differ.
        assertNotSame(user, UserManager.getCurrentUser());
        JTree tree = (JTree) find(frame, c -> c instanceof JTree).get(0);
        // The instanceof check keeps the poll from failing while the root is not yet a PBased
        // during the reload.
        waitFor(() -> tree.getModel().getRoot() instanceof PBased
            && "ENTERPRISE".equals(((PBased) tree.getModel().getRoot()).getProperty("-1020")) ? tree : null, 20);
        // The reloaded root must have exactly two children.
        assertEquals(2, onEdt(() -> tree.getModel().getChildCount(tree.getModel().getRoot())).intValue());
    }
}
