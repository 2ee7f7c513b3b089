/*
 * Checks the workspace's view layout through mouse gestures in the running client, with
 * ClientStartTest starting and stopping the server around the class. place arms a view type on the
 * toolbar and clicks the largest view, then waits until a view of the wanted class shows. views
 * and viewsNow find the showing tables, text areas and graph views of a type, and viewButton picks
 * a title-bar button by its tool tip, taking the rightmost when several views have one. Each
 * layout step is checked by counting the showing text areas.
 */
package candle.fw.pres;

import static candle.fw.pres.ClientStartTest.onEdt;
import static candle.fw.pres.ClientStartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;


import ilog.views.IlvManagerView;
import ilog.views.graphic.IlvLabel;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * In the running client: a view type chosen on the toolbar is
 * placed on the view clicked, also below the rows of a table; a view is split, maximized,
 * restored and removed; a Navigator item dragged onto a graphic view shows there; the window is
 * busy while the Properties dialog is open.
 */
public class ViewPlacementTest
{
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
    public void viewsArePlacedSplitMaximizedRestoredAndRemoved() throws Exception
    {
        JFrame frame = ClientStartTest.client();
        // A table is placed only when none shows, so the test works whether or not the workspace
        // already has one.
        if (views(frame, JTable.class).isEmpty())
            place(frame, "Table", JTable.class);
        JTable table = (JTable) views(frame, JTable.class).get(0);

        // a click below the table's rows places the notepad
        ClientStartTest.click(Gestures.button("Notepad"));
        // The point is centred across the table's parent and 20 pixels above its bottom edge.
        Point below = onEdt(() -> {
            Component pane = table.getParent();
            Point p = pane.getLocationOnScreen();
            return new Point(p.x + pane.getWidth() / 2, p.y + pane.getHeight() - 20);
        });
        // rowAtPoint gives -1 there, so the click lands on empty space of the table view and not
        // on a row.
        assertEquals(-1, (int) onEdt(() -> {
            Point p = new Point(below);
            SwingUtilities.convertPointFromScreen(p, table);
            return table.rowAtPoint(p);
        }));
        Gestures.click(below);
        waitFor(() -> viewsNow(frame, JTextArea.class).size() == 1 ? frame : null, 20);

        // Split gives two notepads; Maximize leaves one showing, Restore brings back two, and
        // Remove with Yes leaves one.
        ClientStartTest.click(viewButton("Split vertically"));
        waitFor(() -> viewsNow(frame, JTextArea.class).size() == 2 ? frame : null, 20);
        ClientStartTest.click(viewButton("Maximize"));
        waitFor(() -> viewsNow(frame, JTextArea.class).size() == 1 ? frame : null, 20);
        ClientStartTest.click(viewButton("Restore"));
        waitFor(() -> viewsNow(frame, JTextArea.class).size() == 2 ? frame : null, 20);
        ClientStartTest.click(viewButton("Remove"));
        ClientStartTest.click(Gestures.button("Yes"));
        waitFor(() -> viewsNow(frame, JTextArea.class).size() == 1 ? frame : null, 20);
    }

    @Test
    public void aNavigatorItemDraggedOntoAGraphicViewShowsThere() throws Exception
    {
        JFrame frame = ClientStartTest.client();
        JTree navigator = onEdt(() -> NavigatorEditTest.tree(frame));
        // the item of the workspace shown: selecting it again keeps the workspace
        Gestures.click(Gestures.row(navigator, "Enterprise"));
        place(frame, "Graphic View", IlvManagerView.class);
        // The graph view is the first one found after placing it.
        IlvManagerView graph = (IlvManagerView) views(frame, IlvManagerView.class).get(0);

        Gestures.drag(Gestures.row(navigator, "Enterprise"), Gestures.middle(graph));
        // The manager is checked to be a grapher before the cast, and null keeps the wait going
        // until the dropped item has made a node.
        Vector nodes = (Vector) waitFor(() -> graph.getManager() instanceof ilog.views.IlvGrapher
            && ((ilog.views.IlvGrapher) graph.getManager()).getNodes().size() > 0
            ? ((ilog.views.IlvGrapher) graph.getManager()).getNodes() : null, 20);
        assertEquals(1, nodes.size());
        assertEquals("Enterprise", ((IlvLabel) nodes.get(0)).getLabel());
    }

    @Test
    public void theWindowIsBusyWhileThePropertiesDialogIsOpen() throws Exception
    {
        JFrame frame = ClientStartTest.client();
        AbstractButton properties = Gestures.button("Properties... (Ctrl+R)");
        // The tree is found before the dialog opens, so its cursor can be read while the dialog is
        // up.
        JTree navigator = onEdt(() -> NavigatorEditTest.tree(frame));
        ClientStartTest.click(properties);
        JDialog dialog = (JDialog) waitFor(() -> {
            List<Component> cancel = Gestures.showingNow(c -> c instanceof AbstractButton && "Cancel".equals(((AbstractButton) c).getText()));
            // The dialog is found as the window of a showing Cancel button.
            return cancel.isEmpty() ? null : SwingUtilities.getWindowAncestor(cancel.get(0));
        }, 20);
        // The Navigator shows the wait cursor while the dialog is open, and the default cursor
        // once Cancel has closed it.
        assertEquals(Cursor.WAIT_CURSOR, (int) onEdt(() -> navigator.getCursor().getType()));
        ClientStartTest.click(NavigatorEditTest.button(dialog, "Cancel"));
        waitFor(() -> navigator.getCursor().getType() == Cursor.DEFAULT_CURSOR ? frame : null, 20);
    }

    /** arms the view type of the toolbar button and clicks the view shown */
    static void place(JFrame frame, String type, Class view) throws Exception
    {
        ClientStartTest.click(Gestures.button(type));
        // The largest view by area is the one clicked, so the new type lands on the main view.
        Gestures.click(Gestures.middle(largest(views(frame, Component.class))));
        waitFor(() -> viewsNow(frame, view).isEmpty() ? null : frame, 20);
    }

    /** the components of the workspace's views: tables, notepads, graphs (not the Navigator) */
    static List<Component> views(JFrame frame, Class type) throws Exception
    {
        return onEdt(() -> viewsNow(frame, type));
    }

    static List<Component> viewsNow(JFrame frame, Class type)
    {
        // Only tables, text areas and graph views count, and only those of the given type that are
        // showing.
        return ClientStartTest.find(frame, c -> c.isShowing() && type.isInstance(c)
            && (c instanceof JTable || c instanceof JTextArea || c instanceof IlvManagerView));
    }

    static Component largest(List<Component> components)
    {
        Component largest = null;
        for (Component c : components)
        {
            // Area is width times height; on a tie the earlier component is kept, and an empty
            // list gives null.
            if (largest == null || c.getWidth() * c.getHeight() > largest.getWidth() * largest.getHeight())
                largest = c;
        }
        return largest;
    }

    /** the button of the tool tip in the title bar of the rightmost view (not the Navigator's) */
    static AbstractButton viewButton(String tip) throws Exception
    {
        return (AbstractButton) waitFor(() -> {
            AbstractButton right = null;
            for (Component c : Gestures.showingNow(c -> c instanceof AbstractButton && tip.equals(((AbstractButton) c).getToolTipText())))
            {
                // Rightmost by screen x: of two buttons at x 300 and x 820, the one at 820 is
                // returned.
                if (right == null || c.getLocationOnScreen().x > right.getLocationOnScreen().x)
                    right = (AbstractButton) c;
            }
            return right;
        }, 20);
    }
}
