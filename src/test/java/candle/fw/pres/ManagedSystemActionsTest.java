/*
 * Drives the running client's Navigator through Swing gestures to exercise agent actions on two
 * hosts and checks the results in dialogs, in the trace and in the portal's managed system status.
 * The helpers build on each other: popup expands the host's rows and selects and opens the popup
 * of an item, choose clicks a showing menu item by its text, and command wraps both with a
 * temporary trace file whose contents tell when the agent answered. All tests share one server and
 * the one client frame, so the tree state a test leaves behind is what the next test starts from.
 * status reads the portal's report directly, without the user interface.
 */
package candle.fw.pres;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import candle.fw.model.PBased;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedTable;
import candle.fw.model.RequestFactory;
import candle.fw.resources.KfwBundle;
import candle.kjr.trace.Client;
import candle.kjr.trace.classOf;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * From the start of the client against the stand-in server, through the popup menu of the
 * Navigator items: Configure... on the Windows agent of WINHOST2, also after a restart, shows the
 * sections of the agent's deployment descriptor with the configuration the agent reports and
 * saves it; Start on the offline Universal Agent of WINHOST1 is sent through the system agent of
 * its address; Clear offline entry on it clears it from the managed system status.
 */
public class ManagedSystemActionsTest
{
    /**
     * Runs once for the whole class, so every test works against the same server and sees what
     * earlier tests changed on it.
     */
    @BeforeClass
    public static void startServer() throws Exception
    {
        ClientStartTest.startServer();
    }

    @AfterClass
    public static void stopServer()
    {
        ClientStartTest.stopServer();
    }

    /** Opens the item of the host (name) in the Navigator, selects its item and opens its popup menu. */
    static void popup(JTree tree, String host, String item) throws Exception
    {
        // Runs on the event thread. getRowCount is read again on each pass, so rows added by an
        // expansion are walked too, and every row whose property -1020 equals the host is
        // expanded.
        ClientStartTest.onEdt(() -> {
            for (int i = 0; i < tree.getRowCount(); i++)
            {
                TreePath path = tree.getPathForRow(i);
                // The cast assumes every tree node is a PBased; any other node type would throw
                // ClassCastException here.
                if (host.equals(((PBased) path.getLastPathComponent()).getProperty("-1020")))
                    tree.expandPath(path);
            }
            return null;
        });
        // The item's row can appear only after the expansion has taken effect, so it is polled
        // for, up to 20. The check matches the item's -1022 anywhere in the tree, not only under
        // the host.
        ClientStartTest.waitFor(() -> {
            for (int i = 0; i < tree.getRowCount(); i++)
            {
                if (item.equals(((PBased) tree.getPathForRow(i).getLastPathComponent()).getProperty("-1022")))
                    return tree;
            }
            return null;
        }, 20);
        // Which of several rows with the same item text is clicked is left to Gestures.row; that
        // is why a later test collapses WINHOST1 again.
        Gestures.click(Gestures.row(tree, item));
        // Selection follows the click asynchronously, and the popup must act on the selected item,
        // so the selection is awaited before the popup is opened.
        ClientStartTest.waitFor(() -> selected(tree, item) ? tree : null, 20);
        Gestures.popup(Gestures.row(tree, item));
    }

    /**
     * A null selection answers false rather than failing the cast.
     */
    static boolean selected(JTree tree, String item)
    {
        Object selected = tree.getLastSelectedPathComponent();
        return selected != null && item.equals(((PBased) selected).getProperty("-1022"));
    }

    static void choose(String text) throws Exception
    {
        // Polls until a showing JMenuItem has exactly this text, then clicks the middle of the
        // first one found; with no match, waitFor ends the wait after 20.
        Gestures.click(Gestures.middle((JMenuItem) ClientStartTest.waitFor(() -> {
            List<Component> items = Gestures.showingNow(c -> c instanceof JMenuItem && text.equals(((JMenuItem) c).getText()));
            return items.isEmpty() ? null : items.get(0);
        }, 20)));
    }

    /**
     * Chooses the agent command (Start, Stop, Restart) of the item and waits for the agent's
     * answer, which only the trace tells (Detail, as Trace Options sets it).
     */
    static void command(JTree tree, String host, String item, String text) throws Exception
    {
        // The trace is the only evidence of the agent's answer, so a new temporary file is used
        // for each call; otherwise an earlier "Return value: 0" would satisfy the wait at once.
        // The file property is set before the client is terminated and raised to Detail.
        File trace = File.createTempFile("trace", ".log");
        System.setProperty("kjr.trace.file", trace.getPath());
        Client.terminate();
        Client.setLevel(classOf.Detail);
        try
        {
            popup(tree, host, item);
            choose(KfwBundle.getBundle().getString(text));
            // Rereads the whole file on each poll, decoded with the default charset; success is
            // the text "Return value: 0" anywhere in it.
            ClientStartTest.waitFor(() -> new String(Files.readAllBytes(trace.toPath())).contains("Return value: 0") ? trace : null, 30);
        }
        finally
        {
            // Undoes the setup even when the wait fails: level back to -1, property cleared, the
            // client terminated again and the file deleted.
            Client.setLevel(-1);
            System.clearProperty("kjr.trace.file");
            Client.terminate();
            trace.delete();
        }
    }

    @Test
    public void theAgentsConfigurationIsShownByItsDescriptorAndSaved() throws Exception
    {
        // Both texts take the managed system name as their argument; the first titles the
        // configuration dialog and the second is the message that it was saved.
        String title = KfwBundle.getBundle().getString("KFWam_c002", "Primary:WINHOST2:NT");
        String saved = KfwBundle.getBundle().getString("KFWam_c007", "Primary:WINHOST2:NT");
        JFrame frame = ClientStartTest.client();
        JTree tree = (JTree) ClientStartTest.find(frame, c -> c instanceof JTree).get(0);

        // restarted first: the agent keeps its configuration
        command(tree, "WINHOST2", "Windows Systems", "KFWam_a009");
        // Opened after the restart command has been answered, so the dialog has to show what the
        // agent reports after restarting.
        popup(tree, "WINHOST2", "Windows Systems");
        choose(KfwBundle.getBundle().getString("KFWam_a013"));
        JDialog dialog = (JDialog) ClientStartTest.waitFor(() -> ClientStartTest.showingDialog(title), 30);
        // The field is found by its content "hubhost", so the wait also proves the reported
        // configuration has been loaded into the dialog.
        JTextField host = (JTextField) ClientStartTest.waitFor(() -> {
            List<Component> f = ClientStartTest.find(dialog, c -> c instanceof JTextField && "hubhost".equals(((JTextField) c).getText()));
            return f.isEmpty() ? null : f.get(0);
        }, 30);
        // Assumes the first tabbed pane in the dialog holds the sections, and checks that they
        // appear in the order given.
        JTabbedPane sections = (JTabbedPane) ClientStartTest.find(dialog, c -> c instanceof JTabbedPane).get(0);
        assertEquals("Monitoring server", ClientStartTest.onEdt(() -> sections.getTitleAt(0)));
        assertEquals("Options", ClientStartTest.onEdt(() -> sections.getTitleAt(1)));
        ClientStartTest.onEdt(() -> {
            host.setText("hub2");
            return null;
        });
        // Only an AbstractButton whose text is exactly "OK" matches.
        ClientStartTest.click(ClientStartTest.find(dialog, c -> c instanceof javax.swing.AbstractButton
            && "OK".equals(((javax.swing.AbstractButton) c).getText())).get(0));
        // the agent took the configuration: the dialog tells so, then closes
        shows(dialog, saved);
        // Waits for the dialog to close by itself after the saved message.
        ClientStartTest.waitFor(() -> dialog.isShowing() ? null : dialog, 30);

        // opened again, it shows the configuration saved
        popup(tree, "WINHOST2", "Windows Systems");
        choose(KfwBundle.getBundle().getString("KFWam_a013"));
        JDialog again = (JDialog) ClientStartTest.waitFor(() -> ClientStartTest.showingDialog(title), 30);
        // A new dialog is awaited. It passes only if one of its text fields holds "hub2", the
        // value typed above.
        ClientStartTest.waitFor(() -> ClientStartTest.find(again, c -> c instanceof JTextField
            && "hub2".equals(((JTextField) c).getText())).isEmpty() ? null : again, 30);
    }

    /** the dialog shows the label of the text, once it does */
    static void shows(Component dialog, String text) throws Exception
    {
        // String.valueOf turns a null label text into "null" instead of throwing; indexOf also
        // accepts the text inside a longer label.
        ClientStartTest.waitFor(() -> ClientStartTest.find(dialog, c -> c instanceof JLabel
            && String.valueOf(((JLabel) c).getText()).indexOf(text) >= 0).isEmpty() ? null : dialog, 30);
    }

    @Test
    public void theUniversalAgentOfWinhost1IsConfiguredAndAddsAManagedSystem() throws Exception
    {
        // Here ViewSteps finds dialogs and presses buttons, while the same click and find helpers
        // as above are used elsewhere.
        candle.kjr.resource.Bundle bundle = KfwBundle.getBundle();
        JFrame frame = ClientStartTest.client();
        JTree tree = (JTree) ClientStartTest.find(frame, c -> c instanceof JTree).get(0);
        popup(tree, "WINHOST1", "Universal Agent");
        choose(bundle.getString("KFWam_a013"));
        Window dialog = ViewSteps.dialog(bundle.getString("KFWam_c002", "WINHOST1:UA"));
        // The first text field of the dialog is taken to be the metafile field.
        JTextField metafile = (JTextField) ClientStartTest.find(dialog, c -> c instanceof JTextField).get(0);
        ClientStartTest.onEdt(() -> {
            metafile.setText("C:\\um\\disks.mdl");
            return null;
        });
        ViewSteps.press(dialog, "OK");
        // the agent is restarted with its configuration
        ViewSteps.press(ViewSteps.dialog("Confirm Restart"), "Yes");
        shows(dialog, bundle.getString("KFWam_c007", "WINHOST1:UA"));
        ViewSteps.waitFor(() -> dialog.isShowing() ? null : dialog);

        popup(tree, "WINHOST1", "Universal Agent");
        choose(bundle.getString("KFWam_a021"));
        Window select = ViewSteps.dialog(bundle.getString("KFWam_b001"));
        // The first row of the first table in the selection dialog is chosen before OK.
        JTable agents = (JTable) ClientStartTest.find(select, c -> c instanceof JTable).get(0);
        ClientStartTest.onEdt(() -> {
            agents.setRowSelectionInterval(0, 0);
            return null;
        });
        ViewSteps.press(select, "OK");
        Window added = ViewSteps.dialog(bundle.getString("KFWam_c001"));
        JTextField host = (JTextField) ViewSteps.waitFor(() -> {
            // Only showing fields count, so a hidden text field in the dialog cannot be picked
            // first.
            List<Component> f = ClientStartTest.find(added, c -> c instanceof JTextField && c.isShowing());
            return f.isEmpty() ? null : f.get(0);
        });
        ClientStartTest.onEdt(() -> {
            host.setText("hub1");
            return null;
        });
        ViewSteps.press(added, bundle.getString("KFWam_c016"));
        shows(added, bundle.getString("KFWam_c006"));
    }

    @Test
    public void anOfflineAgentIsStartedThroughTheSystemAgentOfItsAddress() throws Exception
    {
        JFrame frame = ClientStartTest.client();
        JTree tree = (JTree) ClientStartTest.find(frame, c -> c instanceof JTree).get(0);
        // Waits, through the trace, until the start command has returned 0.
        command(tree, "WINHOST1", "Universal Agent", "KFWam_a001");
        // WINHOST1 closed again: the first "Windows Systems" item is WINHOST2's
        ClientStartTest.onEdt(() -> {
            // The selection left by the command is the Universal Agent item, so its parent,
            // WINHOST1's row, is collapsed. That way the next search for "Windows Systems" reaches
            // WINHOST2's row first.
            tree.collapseRow(tree.getRowForPath(tree.getSelectionPath().getParentPath()));
            return null;
        });
    }

    @Test
    public void anOfflineAgentIsClearedFromTheManagedSystems() throws Exception
    {
        JFrame frame = ClientStartTest.client();
        JTree tree = (JTree) ClientStartTest.find(frame, c -> c instanceof JTree).get(0);
        // The entry must be present at first, or the wait below would pass without the action
        // doing anything.
        assertTrue(status().indexOf("WINHOST1:UA") >= 0);

        popup(tree, "WINHOST1", "Universal Agent");
        choose(KfwBundle.getBundle().getString("KFW_DELMGSYS_TEXT"));
        // The status is queried again on each poll until the name is gone, up to 30.
        ClientStartTest.waitFor(() -> status().indexOf("WINHOST1:UA") < 0 ? frame : null, 30);
    }

    /** the managed systems of the status table (column 2), as the portal has them now */
    static String status() throws Exception
    {
        // Asks the portal for the managed system status report and joins the cells of column 2,
        // each followed by a blank. indexOf on the result also matches a longer name that contains
        // the one searched for.
        PBasedRequest request = RequestFactory.makeRequest("REPORT", 0, "REPORT", "kfw.MANAGED_SYSTEM_STATUS");
        request.execute();
        PBasedTable table = (PBasedTable) request.getResult();
        StringBuffer systems = new StringBuffer();
        for (int i = 0; i < table.getRowCount(); i++)
            systems.append(table.getCell(i, 2)).append(' ');
        return systems.toString();
    }
}
