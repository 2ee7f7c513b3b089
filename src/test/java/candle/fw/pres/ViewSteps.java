package candle.fw.pres;

import candle.fw.model.PBased;
import candle.fw.pres.adapters.PanelAdapter;
import candle.fw.pres.adapters.TableAdapter;
import candle.fw.util.CNPAppContextMgr;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

/**
 * The steps of a user on the views of the workspace, for the tests of the view jobs: the client
 * runs from its start against the stand-in server (as ClientStartTest starts it), views are placed
 * from the view toolbar and edited in the Properties dialog. Mouse and key input goes to the
 * components as events, on the event thread.
 */
public class ViewSteps
{
    /** the fixture of a test class of view jobs that extends this: one client, each test on the home workspace */
    @BeforeClass
    public static void startClient() throws Exception
    {
        // Server and client start once per class and serve all of its tests.
        start();
    }

    @AfterClass
    public static void stopServer()
    {
        stop();
    }

    @Before
    public void homeWorkspace() throws Exception
    {
        home();
    }

    @After
    public void saveHomeAway() throws Exception
    {
        // After each test its changes are saved under a new name, so the next test finds the home
        // workspace unchanged.
        saveAway();
    }

    public static JFrame start() throws Exception
    {
        ClientStartTest.startServer();
        return ClientStartTest.client();
    }

    public static void stop()
    {
        ClientStartTest.stopServer();
    }

    public static Object waitFor(Callable<Object> lookup) throws Exception
    {
        // Every wait here uses a limit of 30, above the 20 the single test classes pass.
        return ClientStartTest.waitFor(lookup, 30);
    }

    public static <T> T onEdt(Callable<T> code) throws Exception
    {
        return ClientStartTest.onEdt(code);
    }

    public static List<Component> find(Component root, java.util.function.Predicate<Component> test)
    {
        return ClientStartTest.find(root, test);
    }

    /** the showing dialog whose title starts with the text, once it shows */
    public static Window dialog(String title) throws Exception
    {
        return (Window) waitFor(() -> {
            for (Window w : Window.getWindows())
            {
                // startsWith lets a title carry more text after the prefix, as "Properties - "
                // does.
                if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getTitle().startsWith(title))
                    return w;
            }
            return null;
        });
    }

    /** clicks the showing button of the text or tool tip */
    public static void press(Component root, String textOrTip) throws Exception
    {
        ClientStartTest.click((AbstractButton) waitFor(() -> {
            // Buttons match on text or tool tip, as toolbar buttons may carry only a tool tip; the
            // first match in the component tree wins.
            for (Component c : find(root, c -> c instanceof AbstractButton && c.isShowing()))
            {
                AbstractButton b = (AbstractButton) c;
                if (textOrTip.equals(b.getText()) || textOrTip.equals(b.getToolTipText()))
                    return b;
            }
            return null;
        }));
    }

    /** presses OK and waits for the dialog to close */
    public static void ok(Window dialog) throws Exception
    {
        press(dialog, "OK");
        // Waits until the dialog hides, as OK may still work before it closes.
        waitFor(() -> dialog.isShowing() ? null : dialog);
    }

    public static void menu(String text) throws Exception
    {
        ClientStartTest.clickMenu(ClientStartTest.window, text);
    }

    /** a press, release and click of the left button at x, y of the component */
    public static void mouse(Component c, int x, int y) throws Exception
    {
        onEdt(() -> {
            // Only the press carries BUTTON1_DOWN_MASK, since the button is up on release and
            // click; the click count is 1.
            int[] ids = { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED };
            for (int i = 0; i < ids.length; i++)
                c.dispatchEvent(new MouseEvent(c, ids[i], System.currentTimeMillis(), i == 0 ? MouseEvent.BUTTON1_DOWN_MASK : 0,
                                               x, y, 1, false, MouseEvent.BUTTON1));
            return null;
        });
    }

    public static void key(Component c, int code) throws Exception
    {
        onEdt(() -> {
            // Only a KEY_PRESSED is sent, with no key char, and no release or typed event.
            c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED));
            return null;
        });
    }

    /** the views of the workspace of the window, its layout adapters and the Navigator included */
    public static List<PresentationAdapter> views() throws Exception
    {
        // Called from another thread, the whole walk runs on the event thread, as the adapters are
        // Swing state.
        if (!SwingUtilities.isEventDispatchThread())
            return onEdt(() -> views());
        List<PresentationAdapter> views = new ArrayList<PresentationAdapter>();
        Workspace workspace = CNPClientMgr.getWorkspace(CNPAppContextMgr.getSafeAppContext());
        // The walk starts at the workspace's parent container and adds parents before their
        // children.
        addViews((PresentationAdapter) workspace.getParentContainer(), views);
        return views;
    }

    private static void addViews(PresentationAdapter adapter, List<PresentationAdapter> views)
    {
        views.add(adapter);
        for (Enumeration e = adapter.getAdapters(); e.hasMoreElements();)
        {
            Object child = e.nextElement();
            // A child that is no adapter is skipped along with everything under it.
            if (child instanceof PresentationAdapter)
                addViews((PresentationAdapter) child, views);
        }
    }

    /** the view of the class (and of the name, if not null), once the workspace shows it */
    public static <T> T view(Class<T> type, String name) throws Exception
    {
        return type.cast(waitFor(() -> {
            for (PresentationAdapter v : views())
            {
                // A null name matches any view, and only a view whose component shows is returned;
                // null keeps the wait going while the workspace builds.
                if (type.isInstance(v) && (name == null || name.equals(v.getProperty("-1022")))
                    && ((Component) v.getComponent()).isShowing())
                    return v;
            }
            return null;
        }));
    }

    /** places a view of the type of the view toolbar button (its tool tip) on the view */
    public static void place(String type, PresentationAdapter on) throws Exception
    {
        // The toolbar button arms the type; the click at 10, 10 of the target's component places
        // it there.
        press(ClientStartTest.window, type);
        Component c = (Component) on.getComponent();
        mouse(c, 10, 10);
    }

    /** splits the Navigator's pane and places a view of the type in the new empty view below it */
    public static void placeBelowNavigator(String type) throws Exception
    {
        // get throws if no view is the Navigator.
        Component navigator = (Component) views().stream()
            .filter(v -> v.isNavigator()).findFirst().get().getLayoutComponent();
        // The button is looked up under the Navigator's parent so the Navigator pane's own split
        // button is pressed, not another view's.
        press(navigator.getParent(), "Split horizontally");
        // The first showing PanelAdapter is taken as the new empty view.
        place(type, view(PanelAdapter.class, null));
    }

    /** assigns the query of the name in the Query tab of the Properties dialog */
    public static void assignQuery(Window properties, String query) throws Exception
    {
        tab(properties, "Query");
        press(properties, "Click here to assign a query.");
        Window queries = dialog("Query Editor");
        // the tree of the queries is loaded in the background: then its root is selected
        waitFor(() -> find(queries, c -> c instanceof JTree && c.isShowing()
            && ((JTree) c).getSelectionCount() > 0).isEmpty() ? null : queries);
        select(queries, query);
        ok(queries);
        // the Query tab shows the query once it is loaded: only then does OK assign it
        waitFor(() -> find(properties, c -> c instanceof JTextField && c.isShowing()
            && query.equals(((JTextField) c).getText())).isEmpty() ? null : properties);
    }

    /** opens Edit > Properties... and selects the view of the name in the tree of the dialog */
    public static Window properties(String name) throws Exception
    {
        menu("Properties...");
        Window dialog = dialog("Properties - ");
        // the dialog selects its first node later on the event thread
        waitFor(() -> find(dialog, c -> c instanceof JTree && ((JTree) c).getSelectionCount() > 0).isEmpty() ? null : dialog);
        // The wait above keeps the dialog's own later selection of its first node from replacing
        // this one.
        select(dialog, name);
        // The tabs show only once a node is selected; tab() needs them.
        waitFor(() -> find(dialog, c -> c instanceof JTabbedPane && c.isShowing()).isEmpty() ? null : dialog);
        return dialog;
    }

    /** selects the node of the name in the tree of the dialog */
    public static void select(Window dialog, String name) throws Exception
    {
        JTree tree = (JTree) waitFor(() -> {
            List<Component> trees = find(dialog, c -> c instanceof JTree && c.isShowing());
            return trees.isEmpty() ? null : trees.get(0);
        });
        Rectangle row = (Rectangle) waitFor(() -> {
            // getRowCount grows as rows expand, so the loop reaches nested rows; each new try
            // expands further if children arrive late.
            for (int i = 0; i < tree.getRowCount(); i++)
                tree.expandRow(i);
            for (int i = 0; i < tree.getRowCount(); i++)
            {
                Object node = tree.getPathForRow(i).getLastPathComponent();
                // Nodes match on their property, not on the rendered text; only PBased nodes
                // count.
                if (node instanceof PBased && name.equals(((PBased) node).getProperty("-1022")))
                    return tree.getRowBounds(i);
            }
            return null;
        });
        // The click is 5 pixels into the row's bounds at half its height, so it lands on the node.
        mouse(tree, row.x + 5, row.y + row.height / 2);
    }

    public static void tab(Window dialog, String title) throws Exception
    {
        waitFor(() -> {
            for (Component c : find(dialog, c -> c instanceof JTabbedPane && c.isShowing()))
            {
                JTabbedPane tabs = (JTabbedPane) c;
                if (tabs.indexOfTab(title) >= 0)
                {
                    tabs.setSelectedIndex(tabs.indexOfTab(title));
                    return tabs;
                }
            }
            return null;
        });
    }

    /** the grid of a Filters or Thresholds tab: the table of the query's columns of its adapter */
    public static JTable grid(Window dialog, String adapter) throws Exception
    {
        return (JTable) waitFor(() -> {
            // More than two columns sets the grid apart from the smaller tables of the dialog.
            for (Component c : find(dialog, c -> c instanceof JTable && c.isShowing() && ((JTable) c).getColumnCount() > 2))
            {
                // Only an inner class has an enclosing class; the owning instance's class name
                // must end with the given adapter name.
                if (c.getClass().getEnclosingClass() != null && outer(c).getClass().getName().endsWith(adapter))
                    return c;
            }
            return null;
        });
    }

    /** the adapter an inner component class belongs to */
    private static Object outer(Component c) throws Exception
    {
        // An inner class instance reaches its enclosing instance through a field whose name starts
        // with "this$"; superclasses are searched too, and null comes back if none has one.
        for (Class k = c.getClass(); k != null; k = k.getSuperclass())
        {
            for (java.lang.reflect.Field f : k.getDeclaredFields())
            {
                if (f.getName().startsWith("this$"))
                {
                    f.setAccessible(true);
                    return f.get(c);
                }
            }
        }
        return null;
    }

    /** clicks the cell of the row and the column of the attribute id */
    public static void clickCell(JTable table, int row, String column) throws Exception
    {
        // getColumnIndex matches the column's identifier and throws IllegalArgumentException if
        // none matches.
        Rectangle cell = onEdt(() -> table.getCellRect(row, table.getColumnModel().getColumnIndex(column), false));
        mouse(table, cell.x + cell.width / 2, cell.y + cell.height / 2);
    }

    /** enters "column operator value" in the cell of the row of a Filters or Thresholds grid */
    public static void predicate(JTable grid, int row, String column, String operator, String value) throws Exception
    {
        // the cell editor's buttons work once its value field has had the focus, as a click gives it
        onEdt(() -> {
            grid.requestFocus();
            return null;
        });
        // Waits until the window really has the focus, as requestFocus only asks for it.
        waitFor(() -> SwingUtilities.getWindowAncestor(grid).isFocused() ? grid : null);
        clickCell(grid, row, column);
        // The editor component is null until the click starts editing.
        Container editor = (Container) waitFor(() -> grid.getEditorComponent());
        press(editor, "EQ");
        JMenuItem item = (JMenuItem) waitFor(() -> {
            // The operator menu may show in a window of its own, so every window is searched; the
            // trailing space keeps an operator from matching a longer one that starts with it.
            for (Window w : Window.getWindows())
            {
                for (Component c : find(w, c -> c instanceof JMenuItem && c.isShowing()))
                {
                    if (((JMenuItem) c).getText().startsWith(operator + " "))
                        return c;
                }
            }
            return null;
        });
        ClientStartTest.click(item);
        JTextComponent field = (JTextComponent) waitFor(() -> {
            List<Component> fields = find(editor, c -> c instanceof JTextComponent && c.isShowing());
            // A field counts only while the grid is still editing.
            return grid.isEditing() && !fields.isEmpty() ? fields.get(0) : null;
        });
        onEdt(() -> {
            field.setText(value);
            return null;
        });
        // Enter commits the value; the wait below sees editing end.
        key(field, KeyEvent.VK_ENTER);
        waitFor(() -> grid.isEditing() ? null : grid);
    }

    /** closes the dialogs a failed step left open */
    public static void closeDialogs() throws Exception
    {
        onEdt(() -> {
            for (Window w : Window.getWindows())
            {
                // Every showing JDialog is disposed, whatever opened it, so no leftover dialog
                // blocks the next step.
                if (w instanceof JDialog && w.isShowing())
                    w.dispose();
            }
            return null;
        });
    }

    public static void saveAs(String name) throws Exception
    {
        menu("Save Workspace As...");
        Window saveAs = dialog("Save Workspace As");
        onEdt(() -> {
            ((JTextComponent) find(saveAs, c -> "WS_NAME".equals(c.getName())).get(0)).setText(name);
            return null;
        });
        press(saveAs, "OK");
        // The save counts as done once the window title shows the new name.
        showsWorkspace(name);
    }

    public static void switchTo(String name) throws Exception
    {
        menu(name);
        showsWorkspace(name);
    }

    public static void showsWorkspace(String name) throws Exception
    {
        waitFor(() -> ClientStartTest.window.getTitle().indexOf(name) >= 0 ? name : null);
    }

    /**
     * Counts the saves of this run; it gives each save its own name and tells home() whether the
     * client has left the home workspace.
     */
    private static int saved = 0;

    /** the home workspace as the server defines it, once its table shows the query's rows */
    public static TableAdapter home() throws Exception
    {
        // Before any save the client still shows the home workspace from its start; after one it
        // shows the saved copy, so the menu switches back.
        if (saved > 0)
            switchTo("Logical Disks");
        TableAdapter table = view(TableAdapter.class, "Logical Disks");
        // Four rows means the query's rows have loaded into the home table.
        waitFor(() -> table.getTableComponent().getRowCount() == 4 ? table : null);
        return table;
    }

    /** saves what a test changed under a name of its own (so that the home workspace stays); the name */
    public static String saveAway() throws Exception
    {
        // A dialog left open by a failed step would block the save.
        closeDialogs();
        // The pre-increment makes the first name "Test 1".
        saveAs("Test " + (++saved));
        return "Test " + saved;
    }
}
