/*
 * Drives the client's situation editor and Navigator through mouse gestures and Swing calls, then
 * checks each result on screen and also by asking the portal directly through situation(). The
 * class setup loads the expression table before ViewSteps.start, and after every test the open
 * dialogs are closed so the next test starts from the main window alone. The helpers share one
 * pattern: lookups run inside ViewSteps.waitFor and return null while nothing matches yet, and
 * reads of Swing state go through ViewSteps.onEdt. All the tests act on the same portal objects,
 * NT_Disk_Space_Low, NT_Disk_Space_Critical and Disk_Cleanup.
 */
package candle.fw.pres;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import candle.fw.model.PBased;
import candle.fw.model.PBasedRequest;
import candle.fw.model.RequestFactory;
import candle.fw.model.User;
import candle.fw.model.UserManager;
import candle.fw.pres.dialogs.SituationEditorTest;
import candle.fw.util.ExpressionTest;

import com.objectspace.jgl.Array;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * From the start of the client against the stand-in server: the Distribution, Expert
 * Advice, Action and Until tabs of the situation editor are saved with the situation; situations
 * are stopped and deleted from the editor's tree (a situation that others refer to is not); the
 * situations of an agent are listed and stopped from its Navigator item, and its policy is
 * opened from there in the workflow editor and saved.
 */
public class SituationJobsTest
{
    @BeforeClass
    public static void start() throws Exception
    {
        // The expression table is loaded first, so it is in place before ViewSteps.start brings
        // the client up.
        ExpressionTest.loadTable();
        ViewSteps.start();
    }

    @AfterClass
    public static void stop()
    {
        ViewSteps.stop();
    }

    @After
    public void close() throws Exception
    {
        // Closing the dialogs after each test means a dialog left open by a failed test cannot be
        // found by title in the next one.
        ViewSteps.closeDialogs();
    }

    /** the situation as the portal holds it, or null */
    static PBased situation(String name) throws Exception
    {
        // The request asks for one situation by its name, with 0 and an empty string as its other
        // arguments.
        PBasedRequest request = RequestFactory.makeRequest("SITUATION", 0, "", name);
        try
        {
            // Any failure of execute, including a name the portal does not know, becomes null, so
            // callers can poll with this method inside waitFor.
            request.execute();
            return (PBased) request.getResult();
        }
        catch (Exception e)
        {
            return null;
        }
        finally
        {
            // Runs on every path, after the result has been read and also after a failure.
            request.cleanup();
        }
    }

    static Component named(Window window, String name) throws Exception
    {
        // Only showing components count, so a component with the same name on a hidden tab is
        // skipped; the first match in find's order wins.
        return (Component) ViewSteps.waitFor(() -> {
            List<Component> found = ViewSteps.find(window, c -> name.equals(c.getName()) && c.isShowing());
            return found.isEmpty() ? null : found.get(0);
        });
    }

    /** selects the item of the text in a list */
    static void select(JList list, String text) throws Exception
    {
        ViewSteps.waitFor(() -> {
            for (int i = 0; i < list.getModel().getSize(); i++)
            {
                // Elements are compared through String.valueOf, so they may be any objects whose
                // text is the one wanted; the first matching index is selected.
                if (text.equals(String.valueOf(list.getModel().getElementAt(i))))
                {
                    list.setSelectedIndex(i);
                    return list;
                }
            }
            // Null keeps waitFor trying, because the list may still be filling from the portal.
            return null;
        });
    }

    /** the texts of the labels of a window's status bar (on the event thread) */
    static String status(Window window)
    {
        StringBuilder text = new StringBuilder();
        // Every status bar of the window is searched, and all its label texts are joined with no
        // separator: labels "Stopped" and "" give "Stopped", which is the exact text the stop test
        // waits for.
        for (Component bar : ViewSteps.find(window, c -> "WindowAdapter.status".equals(c.getName())))
        {
            for (Component c : ViewSteps.find(bar, c -> c instanceof JLabel))
                text.append(((JLabel) c).getText());
        }
        return text.toString();
    }

    /** the row of the tree item named name (-1022), or -1 */
    static int row(JTree tree, String name)
    {
        // getRowCount counts only displayed rows, so items under collapsed nodes are never found;
        // nodes that are not PBased are skipped.
        for (int i = 0; i < tree.getRowCount(); i++)
        {
            Object node = tree.getPathForRow(i).getLastPathComponent();
            if (node instanceof PBased && name.equals(((PBased) node).getProperty("-1022")))
                return i;
        }
        return -1;
    }

    /** opens the popup menu at the point and clicks its item of the text */
    static void popup(Point at, String item) throws Exception
    {
        Gestures.popup(at);
        // The menu item is clicked at its middle with the mouse, as a user would, rather than
        // through doClick.
        Gestures.click(Gestures.middle(Gestures.button(item)));
    }

    @Test
    public void distributionAdviceActionAndUntilAreSavedWithTheSituation() throws Exception
    {
        Window editor = SituationEditorTest.open("NT_Disk_Space_Low");
        SituationEditorTest.grid(editor, "%_Free");

        ViewSteps.tab(editor, "Distribution");
        // WINHOST1 is removed, so only Primary:WINHOST2:NT should remain assigned, which the
        // assertions on -17005 check.
        select((JList) named(editor, "ASSIGNED_LIST"), "Primary:WINHOST1:NT");
        ClientStartTest.click(named(editor, "REMOVE_BUTTON"));

        ViewSteps.tab(editor, "Expert Advice");
        ViewSteps.onEdt(() -> {
            ((JTextArea) ViewSteps.find(editor, c -> c instanceof JTextArea && c.isShowing()).get(0)).setText("Free some space");
            return null;
        });

        // the command, with an attribute of the situation's group chosen for substitution
        ViewSteps.tab(editor, "Action");
        // The field is returned so that its text can be checked after the attribute dialog closes.
        JTextField command = ViewSteps.onEdt(() -> {
            JTextField field = (JTextField) ViewSteps.find(editor, c -> c instanceof JTextField && c.isShowing()).get(0);
            field.setText("echo low");
            return field;
        });
        ViewSteps.press(editor, "Attribute Substitution...");
        Window attributes = ViewSteps.dialog("Select attribute");
        select((JList) named(attributes, "ATTRITEM"), "Disk_Name");
        ViewSteps.ok(attributes);
        // The attribute appears in the command only once the dialog's OK has reached the field, so
        // the wait also orders the steps before Until is chosen.
        ViewSteps.waitFor(() -> command.getText().contains("&{NT_Logical_Disk.Disk_Name}") ? command : null);

        ViewSteps.tab(editor, "Until");
        ViewSteps.press(editor, "Interval Expires");

        ViewSteps.press(editor, "Apply");
        // Polls the portal until its copy of the situation has a value for -17021, and only then
        // are the other saved properties read.
        PBased saved = (PBased) ViewSteps.waitFor(() -> {
            PBased s = situation("NT_Disk_Space_Low");
            return s != null && s.getProperty("-17021") != null ? s : null;
        });
        Array systems = (Array) saved.getProperty("-17005");
        assertEquals(1, systems.size());
        assertEquals("Primary:WINHOST2:NT", systems.at(0));
        assertEquals("Free some space", saved.getProperty("-17004"));
        // Only the start is checked, so the saved command may carry more text after the
        // substituted attribute.
        assertTrue((String) saved.getProperty("-17009"), ((String) saved.getProperty("-17009")).startsWith("echo low &{NT_Logical_Disk.Disk_Name}"));
        // The saved text must end with the until clause that Interval Expires produces.
        assertTrue((String) saved.getProperty("-17007a"), ((String) saved.getProperty("-17007a")).endsWith("*UNTIL ( *TTL 0:00:15:00 )"));

        // the saved situation is selected again: it is read back with what was saved
        JTree tree = (JTree) ViewSteps.find(editor, c -> c instanceof JTree && c.isShowing()).get(0);
        // Each pair is a tree item and the advice it must show; Critical is clicked first, so Low
        // is then loaded again from its saved state, not kept from the edit.
        for (String[] shown : new String[][] { { "NT_Disk_Space_Critical", "" }, { "NT_Disk_Space_Low", "Free some space" } })
        {
            Gestures.click(Gestures.row(tree, shown[0]));
            ViewSteps.tab(editor, "Expert Advice");
            ViewSteps.waitFor(() -> {
                List<Component> advice = ViewSteps.find(editor, c -> c instanceof JTextArea && c.isShowing());
                return !advice.isEmpty() && shown[1].equals(((JTextArea) advice.get(0)).getText()) ? advice : null;
            });
        }
    }

    @Test
    public void situationsAreStoppedAndDeletedUnlessReferredTo() throws Exception
    {
        // The editor is opened on Critical, and both Low and Critical are acted on through their
        // tree rows.
        Window editor = SituationEditorTest.open("NT_Disk_Space_Critical");
        JTree tree = (JTree) ViewSteps.find(editor, c -> c instanceof JTree && c.isShowing()).get(0);

        popup(Gestures.row(tree, "NT_Disk_Space_Low"), "Stop Situation");
        // The status bar must read exactly Stopped; any other label text makes the wait fail.
        ViewSteps.waitFor(() -> status(editor).equals("Stopped") ? editor : null);

        // another situation and a policy refer to it: the portal refuses, the user is told by whom
        popup(Gestures.row(tree, "NT_Disk_Space_Low"), "Delete Situation");
        ViewSteps.press(ViewSteps.dialog("Delete Situation Confirmation"), "Yes");
        Window refused = ViewSteps.dialog("Referential Integrity");
        // The names are read on the event thread, in list order.
        List<String> referrers = ViewSteps.onEdt(() -> {
            List<String> names = new ArrayList<String>();
            JList list = (JList) ViewSteps.find(refused, c -> c instanceof JList).get(0);
            for (int i = 0; i < list.getModel().getSize(); i++)
                names.add(String.valueOf(list.getModel().getElementAt(i)));
            return names;
        });
        // List equality also checks the order of the referring names.
        assertEquals(List.of("NT_Disk_Space_Critical", "Disk_Cleanup"), referrers);
        ViewSteps.press(refused, "Cancel");
        // Waits for the refusal to close before checking that the portal still has the situation.
        ViewSteps.waitFor(() -> refused.isShowing() ? null : refused);
        assertTrue(situation("NT_Disk_Space_Low") != null);

        popup(Gestures.row(tree, "NT_Disk_Space_Critical"), "Delete Situation");
        ViewSteps.press(ViewSteps.dialog("Delete Situation Confirmation"), "Yes");
        // Critical is expected to have no referrers, so it leaves the tree and then the portal.
        ViewSteps.waitFor(() -> row(tree, "NT_Disk_Space_Critical") < 0 ? tree : null);
        assertEquals(null, situation("NT_Disk_Space_Critical"));
    }

    /** the texts of the menu items that show */
    static List<String> menuItems() throws Exception
    {
        return ViewSteps.onEdt(() -> {
            List<String> texts = new ArrayList<String>();
            // Every window is searched, because a popup menu can be shown in a window of its own.
            for (Window w : Window.getWindows())
            {
                for (Component c : ViewSteps.find(w, c -> c instanceof JMenuItem && c.isShowing()))
                    texts.add(((JMenuItem) c).getText());
            }
            return texts;
        });
    }

    /** OPERATOR may not change, start or stop situations: the editor offers it neither */
    @Test
    public void anOperatorIsRefusedWhatItsPermissionsDeny() throws Exception
    {
        // The current user is kept, and it is restored in finally, so later tests run as the
        // original user even when an assertion here fails.
        User admin = UserManager.getCurrentUser();
        UserManager.setCurrentUser(UserManager.getUser("OPERATOR", true));
        try
        {
            Window editor = SituationEditorTest.open("NT_Disk_Space_Low");
            JTree tree = (JTree) ViewSteps.find(editor, c -> c instanceof JTree && c.isShowing()).get(0);
            // the situation shows, not to be changed
            Component add = (Component) ViewSteps.waitFor(() -> {
                // The button is found by its text and then read on the event thread; a disabled
                // button shows that the situation cannot be changed.
                List<Component> found = ViewSteps.find(editor, c -> c instanceof AbstractButton && c.isShowing()
                                                       && "Add conditions...".equals(((AbstractButton) c).getText()));
                return found.isEmpty() ? null : found.get(0);
            });
            assertFalse(ViewSteps.onEdt(() -> add.isEnabled()));
            Gestures.popup(Gestures.row(tree, "NT_Disk_Space_Low"));
            List<String> items = menuItems();
            // The item list is the failure message, so a failing run shows what the menu offered.
            assertFalse(items.toString(), items.contains("Start Situation") || items.contains("Stop Situation")
                        || items.contains("Delete Situation"));
        }
        finally
        {
            UserManager.setCurrentUser(admin);
        }
    }

    /** opens the list of the item of the Navigator under WINHOST2 (its agent) from its popup menu */
    static Window manage(String item, String title) throws Exception
    {
        // The Navigator is taken to be the first showing tree of the main window.
        JTree navigator = (JTree) ViewSteps.find(ClientStartTest.window, c -> c instanceof JTree && c.isShowing()).get(0);
        Point agent = (Point) ViewSteps.waitFor(() -> {
            int host = row(navigator, "WINHOST2");
            // The host's row is expanded and its next row is taken as the agent; null is returned
            // while that child row is not there yet.
            navigator.expandRow(host);
            if (navigator.getRowCount() <= host + 1)
                return null;
            Rectangle r = navigator.getRowBounds(host + 1);
            Point p = navigator.getLocationOnScreen();
            // 25 pixels into the row, vertically centred: with the tree at screen (10, 200) and
            // row bounds x 40, y 100, height 18, the point is (75, 309).
            return new Point(p.x + r.x + 25, p.y + r.y + r.height / 2);
        });
        // The click selects the agent first, so the popup menu acts on it.
        Gestures.click(agent);
        popup(agent, item);
        // The title is composed, as in "Manage Situation at Managed System: Primary:WINHOST2:NT".
        return ViewSteps.dialog(title + " at Managed System: Primary:WINHOST2:NT");
    }

    /** selects the row of the name with the mouse (the tools follow the rows the mouse selects) */
    static void selectRow(Window manage, String name) throws Exception
    {
        JTable names = (JTable) named(manage, "Locked Table");
        int row = (Integer) ViewSteps.waitFor(() -> {
            for (int i = 0; i < names.getRowCount(); i++)
            {
                // The first column holds the names; the first matching row is used, and the wait
                // lasts until the table has filled.
                if (name.equals(String.valueOf(names.getValueAt(i, 0))))
                    return i;
            }
            return null;
        });
        Gestures.click(ViewSteps.onEdt(() -> {
            // The cell rectangle is read on the event thread and the point is 20 pixels into the
            // first cell, vertically centred.
            Rectangle r = names.getCellRect(row, 0, false);
            Point p = names.getLocationOnScreen();
            return new Point(p.x + r.x + 20, p.y + r.y + r.height / 2);
        }));
    }

    @Test
    public void theSituationsOfAnAgentAreListedAndStopped() throws Exception
    {
        Window manage = manage("Manage Situations", "Manage Situation");
        selectRow(manage, "NT_Disk_Space_Low");
        ViewSteps.press(manage, "Stop Situation");
        ViewSteps.press(ViewSteps.dialog("Stopping"), "Yes");
        // Only the start of the status is checked, so text after the count does not matter.
        ViewSteps.waitFor(() -> status(manage).startsWith("Stopped: 1") ? manage : null);

        // opened again, the situation's status is the one its stop left
        ViewSteps.closeDialogs();
        Window again = manage("Manage Situations", "Manage Situation");
        ViewSteps.waitFor(() -> {
            for (Component c : ViewSteps.find(again, c -> c instanceof JTable && c.isShowing()))
            {
                JTable table = (JTable) c;
                // The column-count guard keeps getValueAt(i, 1) in range for a table with one
                // column; the status cell holds a JLabel whose text is compared.
                for (int i = 0; table.getColumnCount() > 1 && i < table.getRowCount(); i++)
                {
                    Object status = table.getValueAt(i, 1);
                    if ("NT_Disk_Space_Low".equals(table.getValueAt(i, 0)) && status instanceof JLabel
                        && "Stopped".equals(((JLabel) status).getText()))
                        return status;
                }
            }
            return null;
        });
    }

    @Test
    public void aPolicyOfTheAgentIsEditedInTheWorkflowEditor() throws Exception
    {
        Window manage = manage("Manage Policies", "Manage Policy");
        selectRow(manage, "Disk_Cleanup");
        ViewSteps.press(manage, "Edit Workflow");
        Window editor = ViewSteps.dialog("Policy Details and Workflow Editor");
        JTextField description = (JTextField) named(editor, "POLICY_DESCRIPTION");
        // Waits until the description has loaded, since appending earlier would add to an empty
        // field.
        ViewSteps.waitFor(() -> description.getText().length() > 0 ? description : null);
        ViewSteps.onEdt(() -> {
            description.setText(description.getText() + " now");
            return null;
        });
        ViewSteps.press(editor, "Apply");
        ViewSteps.waitFor(() -> {
            // The policy is read fresh from the portal on each try, with 0 and "16900" as the
            // request's other arguments.
            PBasedRequest request = RequestFactory.makeRequest("POLICY", 0, "16900", "Disk_Cleanup");
            request.execute();
            Object saved = ((PBased) request.getResult()).getProperty("16945");
            request.cleanup();
            // The expected value is the loaded description followed by the text " now" that was
            // appended.
            return "Clean up a disk that is low on space now".equals(saved) ? saved : null;
        });
    }
}
