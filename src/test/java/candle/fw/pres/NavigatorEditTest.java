/*
 * Exercises Navigator editing in the running client: the Properties dialog of a Navigator item
 * (assigning managed systems, and the OK button's enabled state) and the Navigator view editor,
 * which builds a new view from a dragged item and a newly created child. Controls are found by
 * component name or button text, and every change to Swing state goes through onEdt. Each step is
 * confirmed by polling with waitFor, mostly by comparing a tree's rows written as bracketed names.
 * view switches the Navigator's combo box and waits until the showing tree's rows begin with the
 * expected prefix; the last test uses it to confirm that the new view is offered.
 */
package candle.fw.pres;

import static candle.fw.pres.ClientStartTest.onEdt;
import static candle.fw.pres.ClientStartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import candle.fw.model.PBased;

import java.awt.Component;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JTree;
import javax.swing.text.JTextComponent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * In the running client: the Properties of a Navigator
 * item (its popup menu) assign it managed systems, kept by the portal; the Navigator view editor
 * (the Navigator's Edit button) makes a logical view of an item dragged from the Physical view and
 * a new item, which the Navigator then shows.
 */
public class NavigatorEditTest
{
    /**
     * The server is started once for all tests. An assignment saved by one test stays for the
     * next, since the portal keeps it.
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

    @Test
    public void itemPropertiesFromTheNavigatorPopupAssignManagedSystems() throws Exception
    {
        JFrame frame = ClientStartTest.client();
        // The prefix "[Enterprise]" is enough to know the Physical view's tree has loaded.
        JTree navigator = view(frame, "Physical", "[Enterprise]");
        JDialog properties = itemProperties(navigator, "WINHOST2");
        assertEquals("WINHOST2", onEdt(() -> ((JTextComponent) named(properties, "NAME")).getText()));
        // assigned at first: the managed systems of the agents of the item
        assertEquals("[Primary:WINHOST2:NT]", entries((JList) named(properties, "ASSIGNED_LIST")));
        JList available = (JList) named(properties, "MS_LIST");
        // Selecting and adding run in one event-thread call. If several entries trim to HUB_MAIN,
        // the last one stays selected.
        onEdt(() -> {
            for (int i = 0; i < available.getModel().getSize(); i++)
            {
                if (String.valueOf(available.getModel().getElementAt(i)).trim().equals("HUB_MAIN"))
                    available.setSelectedIndex(i);
            }
            ((javax.swing.AbstractButton) named(properties, "ADD_BUTTON")).doClick();
            return null;
        });
        ClientStartTest.click(button(properties, "OK"));
        // The dialog has to be gone before the Properties are opened again, so that
        // withAssignedList finds the new dialog and not the old one.
        waitFor(() -> properties.isShowing() ? null : properties, 20);

        JDialog again = itemProperties(navigator, "WINHOST2");
        // The expected order puts HUB_MAIN before Primary:WINHOST2:NT, the order the reopened list
        // shows.
        assertEquals("[HUB_MAIN][Primary:WINHOST2:NT]", entries((JList) named(again, "ASSIGNED_LIST")));
        ClientStartTest.click(button(again, "Cancel"));
    }

    /** a description begun with a blank keeps OK off when the name is then typed again */
    @Test
    public void aDescriptionBegunWithABlankKeepsOkOffWhenTheNameIsTyped() throws Exception
    {
        JFrame frame = ClientStartTest.client();
        JTree navigator = view(frame, "Physical", "[Enterprise]");
        JDialog properties = itemProperties(navigator, "WINHOST2");
        Component ok = button(properties, "OK");
        // Both texts are set and the button state is read in the same event-thread call. The
        // result shows OK's state directly after the name is typed, with the description beginning
        // with a blank.
        boolean enabled = onEdt(() -> {
            ((JTextComponent) named(properties, "DESCRIPTION")).setText(" Second Windows host");
            ((JTextComponent) named(properties, "NAME")).setText("WINHOST2");
            return ok.isEnabled();
        });
        // Cancel is pressed before the assertion, so a failing check still leaves no dialog open
        // for the following tests.
        ClientStartTest.click(button(properties, "Cancel"));
        waitFor(() -> properties.isShowing() ? null : properties, 20);
        assertFalse(enabled);
    }

    @Test
    public void viewEditorMakesALogicalViewOfADraggedAndANewItem() throws Exception
    {
        JFrame frame = ClientStartTest.client();
        ClientStartTest.click(Gestures.button("Edit Navigator View..."));
        JDialog editor = (JDialog) waitFor(() -> ClientStartTest.showingDialog("Edit Navigator View"), 20);
        ClientStartTest.click(Gestures.button("Create New Navigator View..."));
        JDialog create = (JDialog) waitFor(() -> ClientStartTest.showingDialog("Create New Navigator View"), 20);
        onEdt(() -> {
            ((JTextComponent) named(create, "NAME")).setText("Storage");
            return null;
        });
        ClientStartTest.click(button(create, "OK"));

        // the new view to edit on the left, the Physical view to take items from on the right
        List<Component> trees = onEdt(() -> ClientStartTest.find(editor, c -> c instanceof JTree));
        // The first tree found is the new view being edited and the second is the Physical view to
        // drag from; this relies on the order in which find returns them.
        JTree target = (JTree) trees.get(0);
        JTree source = (JTree) trees.get(1);
        // Waits until the new view holds only its root and the Physical view has loaded WINHOST1
        // under Enterprise, so the drag has both rows to work with.
        waitFor(() -> rows(target).equals("[Storage]") && rows(source).startsWith("[Enterprise][WINHOST1]") ? target : null, 20);
        Gestures.drag(Gestures.row(source, "WINHOST1"), Gestures.row(target, "Storage"));
        waitFor(() -> rows(target).equals("[Storage][WINHOST1]") ? target : null, 20);

        onEdt(() -> {
            // Row 0 is the view's root, Storage, so the child item is created directly under it.
            target.setSelectionRow(0);
            return null;
        });
        ClientStartTest.click(Gestures.button("Create Child Item..."));
        // The new item's dialog is recognised by the same ASSIGNED_LIST component as the
        // Properties dialog.
        JDialog item = (JDialog) waitFor(() -> withAssignedList(), 20);
        onEdt(() -> {
            ((JTextComponent) named(item, "NAME")).setText("Disks");
            return null;
        });
        ClientStartTest.click(button(item, "OK"));
        // Disks appears after WINHOST1 in the rows, as the child created under Storage.
        waitFor(() -> rows(target).equals("[Storage][WINHOST1][Disks]") ? target : null, 20);
        ClientStartTest.click(button(editor, "Close"));
        waitFor(() -> editor.isShowing() ? null : editor, 20);

        // the Navigator offers the new view and shows its items
        view(frame, "Storage", "[Storage][WINHOST1][Disks]");
    }

    /** chooses the Navigator view and waits for its tree, whose rows begin with rows */
    static JTree view(JFrame frame, String name, String rows) throws Exception
    {
        // The first combo box in the frame is taken to be the Navigator's view chooser.
        JComboBox views = (JComboBox) onEdt(() -> ClientStartTest.find(frame, c -> c instanceof JComboBox).get(0));
        onEdt(() -> {
            for (int i = 0; i < views.getItemCount(); i++)
            {
                // If several entries have the same text, the last one is selected.
                if (name.equals(String.valueOf(views.getItemAt(i))))
                    views.setSelectedIndex(i);
            }
            return null;
        });
        // The tree is looked up again on each poll, because switching views can show a different
        // JTree.
        return (JTree) waitFor(() -> rows(tree(frame)).startsWith(rows) ? tree(frame) : null, 20);
    }

    /** the entries of a list, each in brackets */
    static String entries(JList list) throws Exception
    {
        // Read on the event thread. Each entry is trimmed, so padding in the list's values does
        // not affect the comparison.
        return onEdt(() -> {
            StringBuffer entries = new StringBuffer();
            for (int i = 0; i < list.getModel().getSize(); i++)
                entries.append('[').append(String.valueOf(list.getModel().getElementAt(i)).trim()).append(']');
            return entries.toString();
        });
    }

    /** opens the Properties of a Navigator item from its popup menu */
    static JDialog itemProperties(JTree navigator, String item) throws Exception
    {
        // The row is found by the item's name and its popup opened; Properties... is then clicked
        // as a button.
        Gestures.popup(Gestures.row(navigator, item));
        ClientStartTest.click(Gestures.button("Properties..."));
        return (JDialog) waitFor(() -> withAssignedList(), 20);
    }

    /** the showing dialog of a Navigator item's properties */
    static JDialog withAssignedList()
    {
        // Only a showing component named ASSIGNED_LIST counts, and its window is cast to JDialog.
        // null is returned while none shows, so waitFor keeps polling.
        List<Component> lists = Gestures.showingNow(c -> "ASSIGNED_LIST".equals(c.getName()));
        return lists.isEmpty() ? null : (JDialog) javax.swing.SwingUtilities.getWindowAncestor(lists.get(0));
    }

    /** the showing Navigator tree of the window */
    static JTree tree(JFrame frame)
    {
        // Only a showing tree counts, because the frame can hold trees that are not showing.
        return (JTree) ClientStartTest.find(frame, c -> c instanceof JTree && c.isShowing()).get(0);
    }

    /** the names of the rows of a tree, each in brackets */
    static String rows(JTree tree)
    {
        StringBuffer rows = new StringBuffer();
        for (int i = 0; i < tree.getRowCount(); i++)
        {
            // A node that is not a PBased is written by its toString.
            Object node = tree.getPathForRow(i).getLastPathComponent();
            rows.append('[').append(node instanceof PBased ? ((PBased) node).getProperty("-1022") : node).append(']');
        }
        return rows.toString();
    }

    static Component named(Component root, String name)
    {
        // Takes the first match; get(0) fails when nothing has the name.
        return ClientStartTest.find(root, c -> name.equals(c.getName())).get(0);
    }

    static Component button(Component root, String text) throws Exception
    {
        // Only JButtons with exactly this text match, and the search runs on the event thread.
        return onEdt(() -> ClientStartTest.find(root, c -> c instanceof javax.swing.JButton
                                                            && text.equals(((javax.swing.JButton) c).getText())).get(0));
    }
}
