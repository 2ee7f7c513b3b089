/*
 * Drives the whole Swing client against a PortalServer running in the same JVM, which the client
 * reaches through system properties set before any test runs. client() starts the program once and
 * walks it through a refused logon and then a good one. The tests share the resulting window and
 * session through a static field, so later tests see what earlier ones left. The helpers search
 * component trees recursively and do every read, lookup and click on the event dispatch thread,
 * polling until the wanted component appears. The version test starts the client in a separate
 * JVM, so an exit on a version mismatch does not end the test run.
 */
package candle.fw.pres;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import candle.fw.model.MappedEvent;
import candle.fw.model.PBased;

import com.objectspace.jgl.Array;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import portalserver.PortalServer;

/**
 * As the program runs from its start (CMWApplet.main) against the
 * stand-in server: a user id the server does not know gets the logon error, SYSADMIN gets the
 * workplace window with the Navigator tree and the home workspace's table; a state event turns
 * its Navigator item; a workspace saved under a new name can be switched to and deleted.
 */
public class ClientStartTest
{
    /**
     * Started once before all tests and stopped after them.
     */
    static PortalServer server;
    /**
     * Set once by client() and reused by every later test.
     */
    static JFrame window;

    @BeforeClass
    public static void startServer() throws Exception
    {
        server = new PortalServer();
        server.setEventWait(500);
        // The client reaches the server on the port read back with getPort, not on a fixed one.
        server.start(0);
        System.setProperty("cnp.http.url.host", "localhost");
        System.setProperty("cnp.http.url.port", String.valueOf(server.getPort()));
        System.setProperty("cnp.heartbeat.interval", "0");
        System.setProperty("client.version", "6.1.0");
        System.setProperty("client.build", "test");
        // NOBODY is the first logon attempt; its refusal produces the error dialog that client()
        // waits for.
        System.setProperty("userid", "NOBODY");
        System.setProperty("password", "x");
    }

    @AfterClass
    public static void stopServer()
    {
        server.stop();
    }

    /**
     * Starts the client once: the logon of NOBODY is refused in the logon dialog, then SYSADMIN
     * is typed in and the workplace window opens.
     */
    static synchronized JFrame client() throws Exception
    {
        // The method is synchronized and checks this field, so only the first caller starts the
        // program; later callers get the window that is already logged on.
        if (window != null)
            return window;
        startProgram();
        // The logon dialog is recognized by the refusal text taken from the message bundle, since
        // the same dialog is then reused for the second attempt.
        String refused = ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle").getString("USERID_AUTH_FAILED_TEXT");
        JDialog logon = (JDialog) waitFor(() -> {
            for (Window w : Window.getWindows())
            {
                if (w instanceof JDialog && w.isShowing() && !find(w, c -> c instanceof JLabel && refused.equals(((JLabel) c).getText())).isEmpty())
                    return w;
            }
            return null;
        }, 60);
        // The fields are filled on the event thread; the one text field that is not a password
        // field takes the user id.
        onEdt(() -> {
            ((JTextComponent) find(logon, c -> c instanceof JTextComponent && !(c instanceof JPasswordField)).get(0)).setText("SYSADMIN");
            ((JTextComponent) find(logon, c -> c instanceof JPasswordField).get(0)).setText("x");
            return null;
        });
        click(find(logon, c -> c instanceof JButton && "OK".equals(((JButton) c).getText())).get(0));
        // The workplace frame counts as open only once one of its tables shows rows, meaning the
        // home workspace has loaded.
        window = (JFrame) waitFor(() -> {
            for (Window w : Window.getWindows())
            {
                if (w instanceof JFrame && w.isShowing() && !find(w, c -> c instanceof JTable && ((JTable) c).getRowCount() > 0).isEmpty())
                    return w;
            }
            return null;
        }, 60);
        return window;
    }

    @Test
    public void logonOpensWorkplaceWithNavigatorTableAndItemStates() throws Exception
    {
        JFrame frame = client();
        JTable table = table(frame);
        // The home workspace's table shows four rows, and row 0 has "C:" in column 1.
        assertEquals(4, table.getRowCount());
        assertEquals("C:", table.getValueAt(0, 1));
        JTree tree = (JTree) find(frame, c -> c instanceof JTree).get(0);
        PBased root = (PBased) tree.getModel().getRoot();
        assertEquals("ENTERPRISE", root.getProperty("-1020"));
        assertEquals(2, tree.getModel().getChildCount(root));
        // The root has two children, and the second one, index 1, is WINHOST2.
        PBased host = (PBased) tree.getModel().getChild(root, 1);
        assertEquals("WINHOST2", host.getProperty("-1020"));

        // a warning on WINHOST2 comes through the Navigator view's state event channel
        MappedEvent event = new MappedEvent();
        event.type = "STATEEVENT";
        event.id = "NT_Disk_Busy";
        event.sourceId = "Primary:WINHOST2:NT";
        event.text = "";
        event.severity = 30;
        Array row = new Array();
        // The row repeats the event's severity 30, which is the value later checked on the host
        // item.
        Object[] cells = { "Warning", new Integer(30), "WINHOST2", "kfw.Host", "WINHOST2", new Integer(1),
                           new Integer(0), new Integer(0), new Integer(30) };
        for (int i = 0; i < cells.length; i++)
            row.add(cells[i]);
        event.data = new Array();
        event.data.add(row);
        event.extra = new Array();
        event.extra.add("Y");
        server.queueEvent(null, event);
        // This waits until "-1042" is set on the host node, then checks that "-4275" carries the
        // severity 30 from the event.
        waitFor(() -> host.getProperty("-1042"), 20);
        assertEquals(new Integer(30), host.getProperty("-4275"));
    }

    @Test
    public void workspaceSavedAsIsSwitchedToAndDeleted() throws Exception
    {
        JFrame frame = client();
        clickMenu(frame, "Save Workspace As...");
        // Dialogs are found by their title, and the name field by its component name WS_NAME.
        JDialog saveAs = (JDialog) waitFor(() -> showingDialog("Save Workspace As"), 20);
        onEdt(() -> {
            ((JTextComponent) find(saveAs, c -> "WS_NAME".equals(c.getName())).get(0)).setText("My Disks");
            return null;
        });
        click(find(saveAs, c -> c instanceof JButton && "OK".equals(((JButton) c).getText())).get(0));
        // The window title changing to the new name shows the save is done and the new workspace
        // is current.
        waitFor(() -> frame.getTitle().indexOf("My Disks") >= 0 ? frame : null, 20);

        // back and forth: the second time each workspace comes from the client's cache
        for (int i = 0; i < 2; i++)
        {
            clickMenu(frame, "Logical Disks");
            waitFor(() -> frame.getTitle().indexOf("Logical Disks") >= 0 ? frame : null, 20);
            // The saved copy of the home workspace shows the same four rows as the original.
            assertEquals(4, table(frame).getRowCount());
            clickMenu(frame, "My Disks");
            waitFor(() -> frame.getTitle().indexOf("My Disks") >= 0 ? frame : null, 20);
            assertEquals(4, table(frame).getRowCount());
        }

        clickMenu(frame, "Delete Workspace");
        // Deleting the current workspace asks for confirmation and then returns to Logical Disks.
        JDialog confirm = (JDialog) waitFor(() -> showingDialog("Delete Workspace Confirmation"), 20);
        click(find(confirm, c -> c instanceof JButton && "Yes".equals(((JButton) c).getText())).get(0));
        waitFor(() -> frame.getTitle().indexOf("Logical Disks") >= 0 ? frame : null, 20);
        // The removed workspace's menu item must be gone, and the check runs on the event thread.
        assertTrue(onEdt(() -> menuItem(frame, "My Disks") == null));
    }

    /**
     * The client started (CMWApplet, a program of its own, as it exits on a mismatch)
     * against a server set to report another version finds the versions incompatible at logon.
     */
    @Test
    public void aServerOfAnotherVersionIsFoundIncompatible() throws Exception
    {
        // This is cleared in the finally block, so the other tests see the server's normal
        // version.
        System.setProperty("portalserver.version", "600");
        // The child JVM inherits none of this JVM's system properties, so it gets the same
        // classpath and settings as -D options and logs on as SYSADMIN directly.
        Process client = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
            "-Dcnp.http.url.host=localhost", "-Dcnp.http.url.port=" + server.getPort(), "-Dcnp.heartbeat.interval=0",
            "-Dclient.version=6.1.0", "-Dclient.build=test", "-Duserid=SYSADMIN", "-Dpassword=x",
            "candle.fw.pres.CMWApplet").redirectErrorStream(true).start();
        // After 90 seconds at most this kills the child. That ends its output, so the read loop
        // stops with null and assertNotNull fails instead of hanging.
        Thread limit = new Thread(() -> {
            try
            {
                client.waitFor(90, java.util.concurrent.TimeUnit.SECONDS);
            }
            catch (InterruptedException e)
            {
            }
            client.destroyForcibly();
        });
        // As a daemon, the thread does not keep the test JVM alive once the test ends.
        limit.setDaemon(true);
        limit.start();
        try
        {
            java.io.BufferedReader out = new java.io.BufferedReader(new java.io.InputStreamReader(client.getInputStream()));
            String line;
            // The loop reads the child's merged output and error lines until the mismatch message
            // or the end of the stream.
            while ((line = out.readLine()) != null && line.indexOf("client and server versions are not compatible") < 0)
            {
            }
            assertNotNull(line);
        }
        finally
        {
            // The child is killed on success as well, since it may still be running when the
            // message is found.
            client.destroyForcibly();
            System.clearProperty("portalserver.version");
        }
    }

    /** the table view of the window, once it shows rows */
    static JTable table(JFrame frame) throws Exception
    {
        return (JTable) waitFor(() -> {
            // Only showing tables with rows count, so a hidden or empty table is never returned.
            List<Component> tables = find(frame, c -> c instanceof JTable && c.isShowing() && ((JTable) c).getRowCount() > 0);
            return tables.isEmpty() ? null : tables.get(0);
        }, 20);
    }

    /**
     * It returns null when no dialog matches, so waitFor keeps polling.
     */
    static Window showingDialog(String title)
    {
        for (Window w : Window.getWindows())
        {
            if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle()))
                return w;
        }
        return null;
    }

    /** Starts the program from its start, as the README does, on a thread of its own. */
    public static void startProgram()
    {
        new Thread(() -> {
            try
            {
                CMWApplet.main(new String[0]);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }).start();
    }

    /** Opens a new window of the frame's workspace (File > Open New Window) and waits for its table rows. */
    static JFrame openNewWindow(JFrame frame) throws Exception
    {
        clickMenu(frame, "Open New Window");
        // The original frame is excluded, and the new window counts only once its table shows the
        // four rows.
        return (JFrame) waitFor(() -> {
            for (Window w : Window.getWindows())
            {
                if (w != frame && w instanceof JFrame && w.isShowing()
                    && !find(w, c -> c instanceof JTable && ((JTable) c).getRowCount() == 4).isEmpty())
                    return w;
            }
            return null;
        }, 30);
    }

    static JMenuItem menuItem(JFrame frame, String text)
    {
        // Only the menu bar is searched; find reaches items inside menus through
        // getMenuComponents.
        List<Component> items = find(frame.getJMenuBar(), c -> c instanceof JMenuItem && text.equals(((JMenuItem) c).getText()));
        return items.isEmpty() ? null : (JMenuItem) items.get(0);
    }

    static void clickMenu(JFrame frame, String text) throws Exception
    {
        // The item is looked up on the event thread, and a missing item fails with its text as the
        // message.
        JMenuItem item = onEdt(() -> menuItem(frame, text));
        assertNotNull(text, item);
        click(item);
    }

    /** Clicks later on the event thread, as a modal dialog the click opens would block. */
    static void click(Component button)
    {
        // The caller returns before the click has run, so it has to waitFor whatever the click
        // produces.
        SwingUtilities.invokeLater(() -> ((AbstractButton) button).doClick());
    }

    static List<Component> find(Component root, java.util.function.Predicate<Component> test)
    {
        List<Component> found = new ArrayList<Component>();
        find(root, test, found);
        return found;
    }

    private static void find(Component c, java.util.function.Predicate<Component> test, List<Component> found)
    {
        // A matching component is still searched below, so nested matches are found too.
        if (test.test(c))
            found.add(c);
        // A menu's items are held in its popup rather than as its child components, so
        // getMenuComponents is searched as well.
        if (c instanceof javax.swing.JMenu)
        {
            for (Component k : ((javax.swing.JMenu) c).getMenuComponents())
                find(k, test, found);
        }
        if (c instanceof Container)
        {
            for (Component k : ((Container) c).getComponents())
                find(k, test, found);
        }
    }

    /** Waits up to the seconds for a non-null value, looked for on the event thread. */
    static Object waitFor(Callable<Object> lookup, int seconds) throws Exception
    {
        // It polls ten times a second: a value of 20 gives 200 tries with 100 ms sleeps, plus the
        // time each lookup takes.
        for (int i = 0; i < seconds * 10; i++)
        {
            Object value = onEdt(lookup);
            if (value != null)
                return value;
            Thread.sleep(100);
        }
        // AssertionError fails the test with the timeout in seconds.
        throw new AssertionError("not there after " + seconds + " s");
    }

    static <T> T onEdt(Callable<T> code) throws Exception
    {
        AtomicReference<T> result = new AtomicReference<T>();
        AtomicReference<Exception> failure = new AtomicReference<Exception>();
        // invokeAndWait blocks until the code has run on the event thread, so this must be called
        // from another thread; the result and any exception are passed back through the
        // references.
        SwingUtilities.invokeAndWait(() -> {
            try
            {
                result.set(code.call());
            }
            catch (Exception e)
            {
                failure.set(e);
            }
        });
        // An exception from the code is thrown again on the calling thread, so the test fails
        // there.
        if (failure.get() != null)
            throw failure.get();
        return result.get();
    }
}
