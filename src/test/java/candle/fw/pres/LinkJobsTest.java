/*
 * Drives the link wizard, the Link Anchor dialog and the expression builder of a running client
 * with popups, clicks and direct Swing calls, then reads the workspace model to check the links
 * and anchors they made. The class starts the server once and stops it after all tests; the client
 * comes from ClientStartTest.client(), and the tests share its Logical Disks workspace, so links
 * made by one stay in the list the next one reads. symbol() is the common path: it opens the
 * wizard from row 0's popup, names the link, picks WINHOST2's first workspace, adds the symbol
 * DISK and returns the expression field; each test then sets the expression and presses Finish.
 * choose, window and press wrap popup menus, window lookup and buttons, each waiting with the
 * bound 20; followed() answers No to the save question and reads DISK from the target workspace.
 */
package candle.fw.pres;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import candle.fw.model.Link;
import candle.fw.model.PBased;
import candle.fw.model.PBasedList;
import candle.fw.pres.adapters.TableAdapter;
import candle.fw.resources.KfwBundle;

import java.awt.Component;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * From the start of the client against the stand-in server: the link wizard (a row's popup,
 * Links > Link Wizard...) defines a link from the Logical Disks view to the workspace of WINHOST2
 * with a symbol of the row's disk; Link Anchor... anchors the link at the column the popup was
 * on; following the link from the Links menu of a row opens the target with that row's disk.
 * The expression builder's Functions, Operators and row attributes are inserted.
 */
public class LinkJobsTest
{
    /**
     * Starts the server once for all tests of the class.
     */
    @BeforeClass
    public static void startServer() throws Exception
    {
        ClientStartTest.startServer();
    }

    /**
     * Stops the server once after all tests.
     */
    @AfterClass
    public static void stopServer()
    {
        ClientStartTest.stopServer();
    }

    /** Right-clicks the cell of the table and chooses the items of the path in its popup menu. */
    static void choose(JTable table, int row, int column, String... path) throws Exception
    {
        // Aims 5 px right of the cell's left edge at its middle height; the cell rectangle
        // includes the intercell spacing.
        Point p = ClientStartTest.onEdt(() -> {
            Rectangle r = table.getCellRect(row, column, true);
            Point s = table.getLocationOnScreen();
            return new Point(s.x + r.x + 5, s.y + r.y + r.height / 2);
        });
        // After the popup, each text of the path is clicked in order, so a submenu such as Links
        // is open before its item is looked for.
        Gestures.popup(p);
        for (int i = 0; i < path.length; i++)
        {
            String text = path[i];
            JMenuItem item = (JMenuItem) ClientStartTest.waitFor(() -> {
                // Any showing item with the text matches, enabled or not, and the first one found
                // is clicked at its middle.
                List<Component> items = Gestures.showingNow(c -> c instanceof JMenuItem && text.equals(((JMenuItem) c).getText()));
                return items.isEmpty() ? null : items.get(0);
            }, 20);
            Gestures.click(Gestures.middle(item));
        }
    }

    static Window window(Class<?> type) throws Exception
    {
        // Answers the first showing window of the given type among all windows, or null to keep
        // waiting.
        return (Window) ClientStartTest.waitFor(() -> {
            for (Window w : Window.getWindows())
            {
                if (w.isShowing() && type.isInstance(w))
                    return w;
            }
            return null;
        }, 20);
    }

    static void press(Window w, String text) throws Exception
    {
        // Waits for an enabled button with exactly the text inside w, then clicks it.
        AbstractButton b = (AbstractButton) ClientStartTest.waitFor(() -> {
            List<Component> found = ClientStartTest.find(w, c -> c instanceof AbstractButton && c.isEnabled()
                && text.equals(((AbstractButton) c).getText()));
            return found.isEmpty() ? null : found.get(0);
        }, 20);
        ClientStartTest.click(b);
    }

    /** names a link from the first row in the wizard, to WINHOST2's first workspace, and adds the symbol DISK; the expression field of the symbol */
    static JTextArea symbol(JTable table, String link) throws Exception
    {
        ResourceBundle text = ResourceBundle.getBundle("candle.kjr.swing.text");
        // The popup is opened on row 0, column 1, and Links then the wizard item from key KFWc0070
        // are chosen.
        choose(table, 0, 1, "Links", KfwBundle.getBundle().getString("KFWc0070"));
        Window wizard = window(candle.kjr.swing.wizard.link.LinkWizard.class);
        // The first Next leaves the wizard's first page; the first showing text field after it is
        // the link's name.
        press(wizard, text.getString("NEXT"));
        JTextField name = (JTextField) ClientStartTest.waitFor(() -> {
            List<Component> f = ClientStartTest.find(wizard, c -> c instanceof JTextField && c.isShowing());
            return f.isEmpty() ? null : f.get(0);
        }, 20);
        ClientStartTest.onEdt(() -> {
            // The name is set on the event thread rather than typed.
            name.setText(link);
            return null;
        });
        press(wizard, text.getString("NEXT"));
        JTree targets = (JTree) ClientStartTest.waitFor(() -> {
            List<Component> t = ClientStartTest.find(wizard, c -> c instanceof JTree && c.isShowing());
            return t.isEmpty() ? null : t.get(0);
        }, 20);
        // Clicking WINHOST2 in the target tree fills the workspace list, which is waited for until
        // it has at least one entry.
        Gestures.click(Gestures.row(targets, "WINHOST2"));
        JList workspaces = (JList) ClientStartTest.waitFor(() -> {
            List<Component> l = ClientStartTest.find(wizard, c -> "workspaceList".equals(c.getName()));
            return l.isEmpty() || ((JList) l.get(0)).getModel().getSize() == 0 ? null : l.get(0);
        }, 20);
        ClientStartTest.onEdt(() -> {
            // The first workspace of WINHOST2 is chosen as the target.
            workspaces.setSelectedIndex(0);
            return null;
        });
        press(wizard, text.getString("NEXT"));
        // Add Symbol opens an input pane, found as the first showing JOptionPane.
        press(wizard, text.getString("ADD_SYMBOL"));
        JOptionPane input = (JOptionPane) ClientStartTest.waitFor(() -> {
            List<Component> p = Gestures.showingNow(c -> c instanceof JOptionPane);
            return p.isEmpty() ? null : p.get(0);
        }, 20);
        ClientStartTest.onEdt(() -> {
            // Setting the input value and then OK as the value answers the pane with DISK without
            // clicking its button.
            input.setInputValue("DISK");
            input.setValue(Integer.valueOf(JOptionPane.OK_OPTION));
            return null;
        });
        JTextArea expression = (JTextArea) ClientStartTest.waitFor(() -> {
            // The expression field is the showing component named expressionText.
            List<Component> a = ClientStartTest.find(wizard, c -> "expressionText".equals(c.getName()) && c.isShowing());
            return a.isEmpty() ? null : a.get(0);
        }, 20);
        return expression;
    }

    @Test
    public void aLinkMadeInTheWizardIsAnchoredAndFollowedWithTheSymbolOfTheRow() throws Exception
    {
        ResourceBundle text = ResourceBundle.getBundle("candle.kjr.swing.text");
        String anchorItem = KfwBundle.getBundle().getString("KFWc0078");
        String anchorTitle = KfwBundle.getBundle().getString("KFWa0005");
        JFrame frame = ClientStartTest.client();
        JTable table = ClientStartTest.table(frame);
        // The view's adapter is reached through the table, which is its ToolTipTable.
        TableAdapter view = (TableAdapter) ((TableAdapter.ToolTipTable) table).getAdapter();

        // I65: the link to the workspace of WINHOST2, whose symbol DISK is the disk of the row
        JTextArea expression = symbol(table, "Disk details");
        // The wizard is the window that holds the expression field.
        Window wizard = SwingUtilities.getWindowAncestor(expression);
        ClientStartTest.onEdt(() -> {
            // The expression makes DISK the row's NTLOGCLDSK.INSTCNAME attribute, written between
            // $ signs.
            expression.setText("$NTLOGCLDSK:NTLOGCLDSK.INSTCNAME$");
            return null;
        });
        press(wizard, text.getString("FINISH"));
        // Waits for the workspace's -10103 list and takes its first entry as the new link; the
        // name check below confirms it.
        PBasedList links = (PBasedList) ClientStartTest.waitFor(() -> view.getWorkspace().getProperty("-10103"), 20);
        Link link = (Link) links.at(0);
        assertEquals("Disk details", link.getName());

        // I67: the link is the default link of the Server Name column
        choose(table, 1, 0, anchorItem);
        // The anchor dialog is found by its title from key KFWa0005.
        JDialog anchor = (JDialog) ClientStartTest.waitFor(() -> ClientStartTest.showingDialog(anchorTitle), 20);
        JList anchorLinks = (JList) ClientStartTest.find(anchor, c -> "LINK_LIST".equals(c.getName())).get(0);
        ClientStartTest.onEdt(() -> {
            // The second entry of LINK_LIST is selected.
            anchorLinks.setSelectedValue(anchorLinks.getModel().getElementAt(1), false);
            return null;
        });
        ClientStartTest.click(ClientStartTest.find(anchor, c -> c instanceof AbstractButton && "OK".equals(((AbstractButton) c).getText())).get(0));
        // The popup was on column 0, so the anchor is looked up for NTLOGCLDSK.ORIGINNODE, and its
        // -10108 must be the link's id.
        PBased anchored = (PBased) ClientStartTest.waitFor(() -> view.getLinkAnchor("NTLOGCLDSK.ORIGINNODE"), 20);
        assertEquals(link.getId(), anchored.getProperty("-10108"));

        // I66: following the link from the row of E: opens WINHOST2's workspace with DISK = E:
        choose(table, 3, 1, "Links", "Disk details");
        assertEquals("E:", followed(frame, view));
    }

    /** answers No to saving the workspace a followed link leaves; the DISK of WINHOST2's workspace, once the navigator is there */
    static Object followed(JFrame frame, TableAdapter view) throws Exception
    {
        // The save question is found by its title from key KFWy0009b and answered No.
        JDialog save = (JDialog) ClientStartTest.waitFor(() -> ClientStartTest.showingDialog(KfwBundle.getBundle().getString("KFWy0009b")), 20);
        ClientStartTest.click(ClientStartTest.find(save, c -> c instanceof AbstractButton && "No".equals(((AbstractButton) c).getText())).get(0));
        // The first JTree of the frame is the navigator; the wait ends when its selected node's
        // -1020 is WINHOST2.
        JTree navigator = (JTree) ClientStartTest.find(frame, c -> c instanceof JTree).get(0);
        ClientStartTest.waitFor(() -> {
            Object selected = navigator.getLastSelectedPathComponent();
            return selected != null && "WINHOST2".equals(((PBased) selected).getProperty("-1020")) ? selected : null;
        }, 20);
        assertNotNull(ClientStartTest.table(frame));
        // Waits until the model context of the view's workspace has DISK, and returns it.
        return ClientStartTest.waitFor(() -> view.getWorkspace().getModelContext().getProperty("DISK"), 20);
    }

    /** the link of the view's workspace named so, or null */
    static Link link(TableAdapter view, String name)
    {
        // The list is null when the workspace has no links, which the loop's condition allows for;
        // the first link with the name is returned.
        PBasedList links = (PBasedList) view.getWorkspace().getProperty("-10103");
        for (int i = 0; links != null && i < links.size(); i++)
        {
            if (name.equals(((Link) links.at(i)).getName()))
                return (Link) links.at(i);
        }
        return null;
    }

    /** Link Anchor... of the Disk Name column: the named link is the default, the indicator shown or not */
    static void anchor(JTable table, TableAdapter view, String link, boolean show) throws Exception
    {
        String title = KfwBundle.getBundle().getString("KFWa0005");
        // Row 1, column 1 puts the popup on the Disk Name column.
        choose(table, 1, 1, KfwBundle.getBundle().getString("KFWc0078"));
        JDialog anchor = (JDialog) ClientStartTest.waitFor(() -> ClientStartTest.showingDialog(title), 20);
        JList links = (JList) ClientStartTest.find(anchor, c -> "LINK_LIST".equals(c.getName())).get(0);
        JCheckBox indicator = (JCheckBox) ClientStartTest.find(anchor, c -> "SHOW_LINK_INDICATOR".equals(c.getName())).get(0);
        ClientStartTest.onEdt(() -> {
            // Every entry whose text equals the name gets selected, so with duplicate names the
            // last one stays selected.
            for (int i = 0; i < links.getModel().getSize(); i++)
            {
                if (link.equals(links.getModel().getElementAt(i).toString()))
                    links.setSelectedIndex(i);
            }
            return null;
        });
        // The box is clicked only when its state differs, so it ends at show either way.
        if (indicator.isSelected() != show)
            ClientStartTest.click(indicator);
        press(anchor, "OK");
        // Done once the Disk Name anchor has the link's id in -10108, its -3010 equals show as a
        // Boolean, and the dialog is gone.
        ClientStartTest.waitFor(() -> {
            PBased anchored = view.getLinkAnchor("NTLOGCLDSK.INSTCNAME");
            return anchored != null && link(view, link).getId().equals(anchored.getProperty("-10108"))
                && Boolean.valueOf(show).equals(anchored.getProperty("-3010")) && ClientStartTest.showingDialog(title) == null ? anchored : null;
        }, 20);
    }

    /** the icon of the Disk Name cell of the row (on the event thread) */
    static Icon icon(JTable table, int row)
    {
        // The renderer's component for column 1 is prepared and read as a JLabel; a null icon
        // means no indicator.
        return ((JLabel) table.prepareRenderer(table.getCellRenderer(row, 1), row, 1)).getIcon();
    }

    /**
     * An anchor of the Disk Name column shows the link indicator in its cells; a click on
     * it follows the anchor's default link with the values of the row.
     */
    @Test
    public void theLinkIndicatorOfAnAnchoredColumnFollowsItsDefaultLinkWithTheRow() throws Exception
    {
        ResourceBundle text = ResourceBundle.getBundle("candle.kjr.swing.text");
        JFrame frame = ClientStartTest.client();
        JTable table = ClientStartTest.table(frame);
        TableAdapter view = (TableAdapter) ((TableAdapter.ToolTipTable) table).getAdapter();

        // two links from the Disk Name column; the second one's DISK is the disk of the row
        String[][] links = { { "Disk server", "$NTLOGCLDSK:NTLOGCLDSK.ORIGINNODE$" }, { "Disk page", "$NTLOGCLDSK:NTLOGCLDSK.INSTCNAME$" } };
        // Each pass makes one link through the wizard with its own expression.
        for (String[] link : links)
        {
            JTextArea expression = symbol(table, link[0]);
            Window wizard = SwingUtilities.getWindowAncestor(expression);
            ClientStartTest.onEdt(() -> {
                expression.setText(link[1]);
                return null;
            });
            press(wizard, text.getString("FINISH"));
            // Waits for the link in the list and the wizard closed, so the next symbol() call does
            // not find the old wizard.
            ClientStartTest.waitFor(() -> link(view, link[0]) != null && !wizard.isShowing() ? wizard : null, 20);
        }

        // the second link is the default of the column: without its indicator no cell shows one
        anchor(table, view, "Disk page", false);
        for (int row = 0; row < table.getRowCount(); row++)
        {
            // r is a copy of row because the lambda needs an effectively final value.
            int r = row;
            assertNull(ClientStartTest.onEdt(() -> icon(table, r)));
        }

        // with it, a click on the indicator of row 2 opens WINHOST2's workspace with DISK = D:
        anchor(table, view, "Disk page", true);
        // Waits until row 1 shows the indicator and keeps it for its width.
        Icon indicator = (Icon) ClientStartTest.waitFor(() -> icon(table, 1), 20);
        Point p = ClientStartTest.onEdt(() -> {
            Rectangle r = table.getCellRect(1, 1, false);
            Insets in = ((JLabel) table.prepareRenderer(table.getCellRenderer(1, 1), 1, 1)).getInsets();
            Point s = table.getLocationOnScreen();
            // x is the cell's left plus the label's left inset plus half the icon's width; with a
            // cell at 150, inset 2 and a 16 px icon that is 160 from the table's left.
            return new Point(s.x + r.x + in.left + indicator.getIconWidth() / 2, s.y + r.y + r.height / 2);
        });
        Gestures.click(p);
        // Row 1 is the disk D:, so the followed link brings D: as DISK.
        assertEquals("D:", followed(frame, view));
    }

    /**
     * An anchor set is a change of the workspace: leaving it asks to save, and after Yes
     * the anchor's indicator is there when the workspace is opened again.
     */
    @Test
    public void anAnchorSetIsSavedWhenTheWorkspaceIsLeft() throws Exception
    {
        ResourceBundle text = ResourceBundle.getBundle("candle.kjr.swing.text");
        JFrame frame = ClientStartTest.client();
        // the workspace a link of a test before opens is ready first
        ClientStartTest.waitFor(() -> CNPClientMgr.isWorkspaceSwitchInProgress() ? null : frame, 20);
        JTable table = ClientStartTest.table(frame);
        TableAdapter view = (TableAdapter) ((TableAdapter.ToolTipTable) table).getAdapter();
        // The wizard is finished with the expression Add Symbol left in it, unchanged.
        Window wizard = SwingUtilities.getWindowAncestor(symbol(table, "Disk anchor"));
        press(wizard, text.getString("FINISH"));
        ClientStartTest.waitFor(() -> link(view, "Disk anchor") != null && !wizard.isShowing() ? wizard : null, 20);
        // the link saved: the workspace is unchanged until the anchor is set
        ViewSteps.saveAs("Anchored");
        // Setting the anchor is the change that makes leaving ask to save.
        anchor(table, view, "Disk anchor", true);
        // Leaving through the Logical Disks menu brings the save question, answered Yes.
        ViewSteps.menu("Logical Disks");
        Window save = (Window) ClientStartTest.waitFor(() -> ClientStartTest.showingDialog(KfwBundle.getBundle().getString("KFWy0009b")), 20);
        press(save, "Yes");
        ViewSteps.showsWorkspace("Logical Disks");
        // Back on the saved workspace, the wait ends when a showing table of more than one row has
        // an icon in row 1.
        ViewSteps.switchTo("Anchored");
        ClientStartTest.waitFor(() -> {
            List<Component> t = ClientStartTest.find(frame, c -> c instanceof JTable && c.isShowing() && ((JTable) c).getRowCount() > 1);
            return t.isEmpty() ? null : icon((JTable) t.get(0), 1);
        }, 20);
        // Returns to Logical Disks so the workspace other tests use is the one showing.
        ViewSteps.switchTo("Logical Disks");
    }

    /** the row of the term tree whose node has the id (-1020), opened with its parents */
    static TreePath term(JTree terms, String... ids) throws Exception
    {
        return ClientStartTest.onEdt(() -> {
            // Walks down from the root one id at a time, adding the child whose -1020 matches; an
            // id not found leaves the path where it was.
            TreePath path = new TreePath(terms.getModel().getRoot());
            for (String id : ids)
            {
                for (int i = 0; i < terms.getModel().getChildCount(path.getLastPathComponent()); i++)
                {
                    Object child = terms.getModel().getChild(path.getLastPathComponent(), i);
                    if (id.equals(((PBased) child).getProperty("-1020")))
                        path = path.pathByAddingChild(child);
                }
                // Expands the parent so the added node is a visible row; the path is scrolled into
                // view at the end.
                terms.expandPath(path.getParentPath());
            }
            terms.scrollPathToVisible(path);
            return path;
        });
    }

    static void doubleClick(JTree terms, TreePath path) throws Exception
    {
        Point p = ClientStartTest.onEdt(() -> {
            Rectangle r = terms.getPathBounds(path);
            Point s = terms.getLocationOnScreen();
            // Aims 25 px into the row from its left edge, at its middle height.
            return new Point(s.x + r.x + 25, s.y + r.y + r.height / 2);
        });
        java.awt.Robot robot = Gestures.robot();
        robot.mouseMove(p.x, p.y);
        // Waiting for idle lets the move be handled before the presses.
        robot.waitForIdle();
        // Two press and release pairs with no pause make one double click.
        for (int i = 0; i < 2; i++)
        {
            robot.mousePress(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
            robot.mouseRelease(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
        }
        robot.waitForIdle();
    }

    @Test
    public void functionsOperatorsAndAttributesOfTheExpressionBuilderAreInserted() throws Exception
    {
        ResourceBundle text = ResourceBundle.getBundle("candle.kjr.swing.text");
        JTable table = ClientStartTest.table(ClientStartTest.client());
        JTextArea expression = symbol(table, "Terms");
        Window wizard = SwingUtilities.getWindowAncestor(expression);
        JTree terms = (JTree) ClientStartTest.waitFor(() -> {
            List<Component> t = ClientStartTest.find(wizard, c -> "terms".equals(c.getName()) && c.isShowing());
            return t.isEmpty() ? null : ((JScrollPane) t.get(0)).getViewport().getView();
        }, 20);

        // Functions and Operators open and show their items
        term(terms, "Functions", "SCAN");
        term(terms, "Operators", "==");
        // Each row's renderer component is built and dropped, so the step only shows that every
        // row of the opened Functions and Operators renders without an exception.
        ClientStartTest.onEdt(() -> {
            for (int i = 0; i < terms.getRowCount(); i++)
                terms.getCellRenderer().getTreeCellRendererComponent(terms, terms.getPathForRow(i).getLastPathComponent(), false, true, true, i, false);
            return null;
        });

        // a double-click inserts a function, then an attribute of the row
        TreePath scan = term(terms, "Functions", "SCAN");
        doubleClick(terms, scan);
        // The function's text is the node's -17511; the whole expression must equal it, so the
        // field held nothing before.
        String function = (String) ((PBased) scan.getLastPathComponent()).getProperty("-17511");
        ClientStartTest.waitFor(() -> expression.getText().equals(function) ? function : null, 20);
        doubleClick(terms, term(terms, "Values", "kfw.CurrentObject", "NTLOGCLDSK:NTLOGCLDSK.INSTCNAME"));
        // The attribute is appended after the function, written with its $ signs.
        ClientStartTest.waitFor(() -> expression.getText().equals(function + "$NTLOGCLDSK:NTLOGCLDSK.INSTCNAME$") ? function : null, 20);
        // Cancel leaves the wizard without making the link Terms.
        press(wizard, text.getString("CANCEL"));
    }
}
