package candle.fw.pres.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import candle.fw.model.PBased;
import candle.fw.model.PBasedRequest;
import candle.fw.model.RequestFactory;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.ResString;
import candle.fw.pres.ViewSteps;
import candle.fw.pres.adapters.TableModelAdapter;

import com.objectspace.jgl.Pair;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * From the start of the client against the stand-in server: Edit > Situation
 * Editor shows the portal's situations by application; a situation's formula is edited in its
 * Condition grid and saved, shown as text and graph, and a new situation is created with the
 * attributes chosen for its formula, one cell a function whose value is edited in its dialog.
 */
public class SituationEditorTest
{
    @BeforeClass
    public static void start() throws Exception
    {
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
        ViewSteps.closeDialogs();
    }

    /** the formula the portal holds for the situation, or null while it has none of the name */
    static String formula(String name) throws Exception
    {
        PBasedRequest request = RequestFactory.makeRequest("SITUATION", 0, "", name);
        try
        {
            request.execute();
            return (String) ((PBased) request.getResult()).getProperty("-17007a");
        }
        catch (Exception e)
        {
            return null;
        }
        finally
        {
            request.cleanup();
        }
    }

    /** the row of the tree node of the name, or -1 */
    static int row(JTree tree, String name)
    {
        for (int i = 0; i < tree.getRowCount(); i++)
        {
            Object node = tree.getPathForRow(i).getLastPathComponent();
            if (node instanceof PBased && name.equals(((PBased) node).getProperty("-1022")))
                return i;
        }
        return -1;
    }

    /** opens Edit > Situation Editor and selects the situation of the name; the editor */
    public static Window open(String situation) throws Exception
    {
        ViewSteps.menu("Situation Editor...");
        Window editor = ViewSteps.dialog(ResString.getString("SITPROP_TITLE_ALT"));
        JTree tree = (JTree) ViewSteps.waitFor(() -> {
            for (Component c : ViewSteps.find(editor, c -> c instanceof JTree && c.isShowing()))
            {
                if (row((JTree) c, "Windows OS") >= 0)
                    return c;
            }
            return null;
        });
        // the situations of an application are read as it is expanded (once the tree is filled)
        ViewSteps.waitFor(() -> {
            if (row(tree, situation) >= 0)
                return tree;
            if (!tree.isExpanded(row(tree, "Windows OS")))
                tree.expandRow(row(tree, "Windows OS"));
            return null;
        });
        java.awt.Rectangle bounds = ViewSteps.onEdt(() -> tree.getRowBounds(row(tree, situation)));
        ViewSteps.mouse(tree, bounds.x + 5, bounds.y + bounds.height / 2);
        return editor;
    }

    /** the formula grid of the Condition tab, once it shows the column of the caption */
    public static JTable grid(Window editor, String caption) throws Exception
    {
        return (JTable) ViewSteps.waitFor(() -> {
            for (Component c : ViewSteps.find(editor, c -> c instanceof JTable && c.isShowing()))
            {
                JTable table = (JTable) c;
                if (table.getColumnCount() > 0 && caption.equals(table.getColumnName(0)))
                    return table;
            }
            return null;
        });
    }

    /** enters "operator value" in the cell of the row and the first column of the grid */
    static void predicate(JTable grid, int row, String operator, String value) throws Exception
    {
        String column = ViewSteps.onEdt(() -> String.valueOf(grid.getColumnModel().getColumn(0).getIdentifier()));
        ViewSteps.predicate(grid, row, column, operator, value);
    }

    /** creates a new situation of the name in the editor, its condition on the attributes of the group */
    static void create(Window editor, String situation, String group, String... attributes) throws Exception
    {
        ViewSteps.press(editor, candle.fw.resources.KfwBundle.getBundle().getString("KFW0065a"));
        Window name = ViewSteps.dialog("Create Situation");
        ViewSteps.onEdt(() -> {
            ((JTextComponent) Dialogs.named(name, "SIT_NAME")).setText(situation);
            return null;
        });
        ViewSteps.ok(name);
        Window select = ViewSteps.dialog(ResString.getString("CONDSELECT"));
        ViewSteps.onEdt(() -> {
            JList groups = (JList) Dialogs.named(select, "ATTRGROUP");
            for (int i = 0; i < groups.getModel().getSize(); i++)
            {
                if (group.equals(groups.getModel().getElementAt(i).toString()))
                    groups.setSelectedIndex(i);
            }
            JList items = (JList) Dialogs.named(select, "ATTRITEM");
            for (int i = 0; i < items.getModel().getSize(); i++)
            {
                if (java.util.Arrays.asList(attributes).contains(items.getModel().getElementAt(i).toString()))
                    items.addSelectionInterval(i, i);
            }
            return null;
        });
        ViewSteps.ok(select);
    }

    /** the editor opened for a system (from its Navigator item), which shows the situations' state and sound, with the situation selected */
    public static Window openForSystem(String situation) throws Exception
    {
        candle.kjr.resource.Bundle bundle = candle.fw.resources.KfwBundle.getBundle();
        JTree navigator = (JTree) ViewSteps.waitFor(() -> {
            for (Window w : Window.getWindows())
            {
                for (Component c : ViewSteps.find(w, c -> c instanceof JTree && c.isShowing()))
                {
                    if (row((JTree) c, "WINHOST1") >= 0)
                        return c;
                }
            }
            return null;
        });
        // the agent of WINHOST1, under it
        java.awt.Point host = (java.awt.Point) ViewSteps.waitFor(() -> {
            int at = row(navigator, "WINHOST1");
            navigator.expandRow(at);
            int system = row(navigator, "Windows Systems");
            if (system < 0)
                return null;
            java.awt.Rectangle r = navigator.getRowBounds(system);
            java.awt.Point p = navigator.getLocationOnScreen();
            return new java.awt.Point(p.x + r.x + 25, p.y + r.y + r.height / 2);
        });
        java.awt.Robot robot = new java.awt.Robot();
        robot.mouseMove(host.x, host.y);
        robot.mousePress(java.awt.event.InputEvent.BUTTON3_DOWN_MASK);
        robot.mouseRelease(java.awt.event.InputEvent.BUTTON3_DOWN_MASK);
        robot.waitForIdle();
        ViewSteps.press((Component) ViewSteps.waitFor(() -> {
            for (Window w : Window.getWindows())
            {
                if (!ViewSteps.find(w, c -> c instanceof JMenuItem && c.isShowing() && bundle.getString("KFW0061").equals(((JMenuItem) c).getText())).isEmpty())
                    return w;
            }
            return null;
        }), bundle.getString("KFW0061"));
        JTree tree = (JTree) ViewSteps.waitFor(() -> {
            for (Window w : Window.getWindows())
            {
                for (Component c : ViewSteps.find(w, c -> c instanceof JTree && c.isShowing() && w instanceof javax.swing.JDialog))
                {
                    if (row((JTree) c, situation) >= 0)
                        return c;
                }
            }
            return null;
        });
        Window editor = javax.swing.SwingUtilities.getWindowAncestor(tree);
        java.awt.Rectangle bounds = ViewSteps.onEdt(() -> tree.getRowBounds(row(tree, situation)));
        ViewSteps.mouse(tree, bounds.x + 5, bounds.y + bounds.height / 2);
        return editor;
    }

    /** the situation's sound is shown in its Sound dialog, whose Browse lists the sound files */
    @Test
    public void theSoundDialogListsTheSoundFiles() throws Exception
    {
        candle.kjr.resource.Bundle bundle = candle.fw.resources.KfwBundle.getBundle();
        Window editor = openForSystem("NT_Disk_Space_Low");
        grid(editor, "%_Free");
        ViewSteps.press(editor, bundle.getString("KFWz002007"));
        Window sound = ViewSteps.dialog("NT_Disk_Space_Low - " + bundle.getString("KFWz002001"));
        assertEquals("critical.wav", ViewSteps.onEdt(() -> ((JTextComponent) Dialogs.named(sound, "Name")).getText()));
        ViewSteps.press(sound, bundle.getString("KFWz003000f"));
        ViewSteps.waitFor(() -> {
            for (Window w : Window.getWindows())
            {
                for (Component c : ViewSteps.find(w, c -> c instanceof JList && c.isShowing()))
                {
                    JList files = (JList) c;
                    for (int i = 0; i < files.getModel().getSize(); i++)
                    {
                        if (String.valueOf(files.getModel().getElementAt(i)).endsWith("critical.wav"))
                            return files;
                    }
                }
            }
            return null;
        });
    }

    @Test
    public void aFormulaIsEditedShownAsAGraphAndANewSituationCreated() throws Exception
    {
        String showFormula = ResString.getString("EXPFORMULADISPLAY");
        String value = ResString.getString("VALUE_L");
        String substring = ResString.getString("SUBSTR_L");
        Window editor = open("NT_Disk_Space_Low");

        // a second line of the formula, ORed with the first
        predicate(grid(editor, "%_Free"), 1, "GT", "95");
        ViewSteps.press(editor, "Apply");
        ViewSteps.waitFor(() -> String.valueOf(formula("NT_Disk_Space_Low")).contains("*OR") ? editor : null);
        String saved = formula("NT_Disk_Space_Low");
        assertTrue(saved, saved.contains("%_Free *< 10") && saved.contains("%_Free *> 95"));

        // the formula as text and as a graph, its attributes by caption
        ViewSteps.press(editor, showFormula);
        Window graph = ViewSteps.dialog(showFormula);
        String text = ViewSteps.onEdt(() -> ((JTextArea) ViewSteps.find(graph, c -> c instanceof JTextArea).get(0)).getText());
        assertTrue(text, text.contains("NT_Logical_Disk.%_Free LT 10") && text.contains("NT_Logical_Disk.%_Free GT 95"));
        ViewSteps.press(graph, "OK");
        ViewSteps.waitFor(() -> graph.isShowing() ? null : graph);

        // a new situation of the application, its condition on the attributes chosen
        create(editor, "NT_Disk_Full", "NT_Logical_Disk", "%_Free", "Disk_Name");
        JTable cells = grid(editor, "%_Free");
        predicate(cells, 0, "LT", "5");
        // the disk's name from its first character on, the function's value edited in its dialog
        ViewSteps.clickCell(cells, 0, ViewSteps.onEdt(() -> String.valueOf(cells.getColumnModel().getColumn(1).getIdentifier())));
        Container cell = (Container) ViewSteps.waitFor(() -> cells.getEditorComponent());
        ViewSteps.press(cell, value);
        ViewSteps.press((Component) ViewSteps.waitFor(() -> {
            for (Window w : Window.getWindows())
            {
                if (!ViewSteps.find(w, c -> c instanceof JMenuItem && substring.equals(((JMenuItem) c).getText())).isEmpty())
                    return w;
            }
            return null;
        }), substring);
        Window arguments = ViewSteps.dialog("SubString");
        ViewSteps.onEdt(() -> {
            ((JTextField) ViewSteps.find(arguments, c -> c instanceof JTextField).get(1)).setText("C:");
            return null;
        });
        ViewSteps.ok(arguments);
        ViewSteps.key(ViewSteps.find(cell, c -> c instanceof FunctorTextComponent).get(0), KeyEvent.VK_ENTER);
        ViewSteps.waitFor(() -> cells.isEditing() ? null : cells);
        ViewSteps.press(editor, "Apply");
        ViewSteps.waitFor(() -> formula("NT_Disk_Full"));
        String created = formula("NT_Disk_Full");
        assertTrue(created, created.contains("%_Free *< 5") && created.contains("*STR NT_Logical_Disk.Disk_Name *== 1,C:"));

        // the edited situation opened again shows its two lines on %_Free
        ViewSteps.closeDialogs();
        JTable lines = grid(open("NT_Disk_Space_Low"), "%_Free");
        String shown = ViewSteps.onEdt(() -> lines.getValueAt(0, 0) + " / " + lines.getValueAt(1, 0));
        assertTrue(shown, shown.matches(".*10.* / .*95.*"));
    }

    @Test
    public void aWordInANumberCellIsMarkedAndNotSaved() throws Exception
    {
        // a situation no other test saves, its %_Free cell of a new line
        Window editor = open("NT_Disk_Space_Critical");
        JTable cells = (JTable) ViewSteps.waitFor(() -> {
            for (Component c : ViewSteps.find(editor, c -> c instanceof JTable && c.isShowing()))
            {
                if (java.util.Collections.list(((JTable) c).getColumnModel().getColumns()).stream()
                    .anyMatch(t -> "NTLOGCLDSK.PCTFREE".equals(t.getIdentifier())))
                    return c;
            }
            return null;
        });
        String column = "NTLOGCLDSK.PCTFREE";
        ViewSteps.predicate(cells, 1, column, "GT", "abc");
        Pair mark = ViewSteps.onEdt(() -> ((TableModelAdapter) cells.getModel()).getThresholdProperty(1, column));
        assertEquals(Integer.valueOf(90), mark == null ? null : ((Pair) mark.second).first);
        ViewSteps.press(editor, "Apply");
        Thread.sleep(2000);
        assertFalse(formula("NT_Disk_Space_Critical"), formula("NT_Disk_Space_Critical").contains("abc"));
    }

    /** presses OK in the date dialog, if the focus of an empty date field opened it */
    static void dateDialogClosed() throws Exception
    {
        Thread.sleep(1000);
        String title = candle.fw.resources.KfwBundle.getBundle().getString("KFW0128");
        for (Window w : Window.getWindows())
        {
            if (w instanceof javax.swing.JDialog && w.isShowing() && title.equals(((javax.swing.JDialog) w).getTitle()))
                ViewSteps.ok(w);
        }
    }

    /**
     * creates a new situation of the name on the time of Local_Time in the editor, the time
     * compared with the text through DATE chosen as the cell's function; its grid
     */
    static JTable dateCell(Window editor, String situation, String text) throws Exception
    {
        String date = ResString.getString("DATE_L");
        create(editor, situation, "Local_Time", "Time");
        JTable cells = grid(editor, "Time");
        ViewSteps.clickCell(cells, 0, ViewSteps.onEdt(() -> String.valueOf(cells.getColumnModel().getColumn(0).getIdentifier())));
        Container cell = (Container) ViewSteps.waitFor(() -> cells.getEditorComponent());
        // the first focus of the value field (a user's click) makes the cell's buttons work; a text
        // in it keeps its date dialog closed
        JTextComponent field = (JTextComponent) ViewSteps.waitFor(() -> {
            java.util.List<Component> fields = ViewSteps.find(cell, c -> c instanceof FunctorTextComponent);
            return fields.isEmpty() ? null : fields.get(0);
        });
        ViewSteps.onEdt(() -> {
            field.setText("01/02/24 10:30:00");
            field.dispatchEvent(new FocusEvent(field, FocusEvent.FOCUS_GAINED));
            return null;
        });
        dateDialogClosed();
        ViewSteps.press(cell, date);
        ViewSteps.press((Component) ViewSteps.waitFor(() -> {
            for (Window w : Window.getWindows())
            {
                if (!ViewSteps.find(w, c -> c instanceof JMenuItem && c.isShowing() && date.equals(((JMenuItem) c).getText())).isEmpty())
                    return w;
            }
            return null;
        }), date);
        // the function's own field, empty once the function is chosen
        JTextComponent dateField = (JTextComponent) ViewSteps.waitFor(() -> {
            java.util.List<Component> fields = ViewSteps.find(cell, c -> c instanceof FunctorTextComponent && c != field);
            return fields.isEmpty() ? null : fields.get(0);
        });
        dateDialogClosed();
        ViewSteps.onEdt(() -> {
            dateField.setText(text);
            return null;
        });
        ViewSteps.key(dateField, KeyEvent.VK_ENTER);
        ViewSteps.waitFor(() -> cells.isEditing() ? null : cells);
        return cells;
    }

    /** the time of a new situation compared with a date through the DATE function of its cell */
    @Test
    public void aDateCellIsSavedWithTheFormula() throws Exception
    {
        Window editor = open("NT_Disk_Space_Low");
        dateCell(editor, "Clock_Past", "01/02/24 10:30:00");
        ViewSteps.press(editor, "Apply");
        ViewSteps.waitFor(() -> formula("Clock_Past"));
        String created = formula("Clock_Past");
        assertTrue(created, created.contains("Local_Time.Time *== 1240102103000000"));

        // opened again, the cell is still a date: another date in its field is saved the same way
        ViewSteps.closeDialogs();
        Window second = open("Clock_Past");
        JTable again = grid(second, "Time");
        ViewSteps.clickCell(again, 0, ViewSteps.onEdt(() -> String.valueOf(again.getColumnModel().getColumn(0).getIdentifier())));
        Container reopened = (Container) ViewSteps.waitFor(() -> again.getEditorComponent());
        JTextComponent shown = (JTextComponent) ViewSteps.waitFor(() -> {
            java.util.List<Component> fields = ViewSteps.find(reopened, c -> c instanceof DateTextComponent && c.isShowing());
            return fields.isEmpty() ? null : fields.get(0);
        });
        ViewSteps.onEdt(() -> {
            shown.setText("01/03/24 10:30:00");
            return null;
        });
        ViewSteps.key(shown, KeyEvent.VK_ENTER);
        ViewSteps.waitFor(() -> again.isEditing() ? null : again);
        ViewSteps.press(second, "Apply");
        ViewSteps.waitFor(() -> String.valueOf(formula("Clock_Past")).contains("Local_Time.Time *== 1240103103000000") ? again : null);
    }

    /** a date the DATE function cannot read is marked and not saved, as a word in a number cell */
    @Test
    public void aBadDateIsMarkedAndNotSaved() throws Exception
    {
        Window editor = open("NT_Disk_Space_Low");
        JTable cells = dateCell(editor, "Clock_Bad", "99/99/26 xx");
        String column = ViewSteps.onEdt(() -> String.valueOf(cells.getColumnModel().getColumn(0).getIdentifier()));
        Pair mark = ViewSteps.onEdt(() -> ((TableModelAdapter) cells.getModel()).getThresholdProperty(0, column));
        assertEquals(Integer.valueOf(90), mark == null ? null : ((Pair) mark.second).first);
        ViewSteps.press(editor, "Apply");
        Thread.sleep(2000);
        assertEquals(null, formula("Clock_Bad"));
    }

    @Test
    public void historyConfigurationOpensOnTheScreenAfterTheEditorIsCancelled() throws Exception
    {
        ViewSteps.menu("Situation Editor...");
        Window editor = ViewSteps.dialog(ResString.getString("SITPROP_TITLE_ALT"));
        ViewSteps.press(editor, "Cancel");
        ViewSteps.waitFor(() -> editor.isShowing() ? null : editor);
        java.awt.Rectangle screen = new java.awt.Rectangle(java.awt.Toolkit.getDefaultToolkit().getScreenSize());
        // opened anew each time (the first one after the editor's cancel the most often off the screen)
        for (int i = 0; i < 3; i++)
        {
            ViewSteps.menu("History Configuration...");
            Window history = ViewSteps.dialog("History Collection Configuration");
            assertTrue(history.getBounds().toString(), screen.contains(history.getBounds()));
            ViewSteps.press(history, "Close");
            ViewSteps.waitFor(() -> history.isShowing() ? null : history);
        }
        // and its job works from there: Logical Disk configured with the interval chosen
        ViewSteps.menu("History Configuration...");
        Window history = ViewSteps.dialog("History Collection Configuration");
        JTable groups = (JTable) Dialogs.named(history, "Tables_Table_Config");
        ViewSteps.onEdt(() -> {
            groups.setRowSelectionInterval(0, 0);
            ((javax.swing.JComboBox) Dialogs.named(history, "CollectionInterval_ComboBox")).setSelectedItem("15");
            return null;
        });
        ViewSteps.press(history, "Configure Groups");
        ViewSteps.waitFor(() -> "15".equals(groups.getValueAt(0, 2)) ? groups : null);
        // Start and Stop Collection from there: the servers are chosen in a dialog on the screen
        for (int i = 0; i < 6; i++)
        {
            ViewSteps.onEdt(() -> { groups.setRowSelectionInterval(0, 0); return null; });
            ViewSteps.press(history, i % 2 == 0 ? "Start Collection" : "Stop Collection");
            Window servers = ViewSteps.dialog("Select Tivoli Enterprise Management Servers");
            assertTrue(servers.getBounds().toString(), screen.contains(servers.getBounds()));
            ViewSteps.onEdt(() -> {
                ((JList) Dialogs.named(servers, "AVAILABLE_LIST")).setSelectedIndex(0);
                ((javax.swing.JButton) Dialogs.named(servers, "ADD_BUTTON")).doClick();
                return null;
            });
            ViewSteps.ok(servers);
            String state = i % 2 == 0 ? "Started" : "On";
            ViewSteps.waitFor(() -> state.equals(groups.getValueAt(0, 1)) ? groups : null);
        }
        ViewSteps.press(history, "Close");
    }

    /** Assign of a situation the portal no longer has: once it is done the editor shows no busy cursor */
    @Test
    public void assigningASituationThePortalNoLongerHasLeavesTheEditorNotBusy() throws Exception
    {
        Window editor = open("NT_Disk_Space_Low");
        grid(editor, "%_Free");
        SituationPropertiesDialog dialog = (SituationPropertiesDialog) DialogAdapter.findDialogAdapter(editor);
        ViewSteps.onEdt(() -> dialog.actOnSituation("ASSIGN", "NT_Disk_Space_Gone"));
        ViewSteps.waitFor(() -> editor.getCursor().getType() == Cursor.WAIT_CURSOR ? null : editor);
    }

    /** OK pressed as the Distribution tab opens, before its managed systems are read, closes the editor */
    @Test
    public void okBeforeTheDistributionIsReadClosesTheEditor() throws Exception
    {
        Window editor = open("NT_Disk_Space_Low");
        grid(editor, "%_Free");
        ViewSteps.onEdt(() -> {
            ((JTabbedPane) ViewSteps.find(editor, c -> c instanceof JTabbedPane && c.isShowing()).get(0)).setSelectedIndex(1);
            // the answer to the query comes later on the event thread
            ((AbstractButton) ViewSteps.find(editor, c -> c instanceof AbstractButton && c.isShowing() && "OK".equals(((AbstractButton) c).getText())).get(0)).doClick();
            return null;
        });
        ViewSteps.waitFor(() -> editor.isShowing() ? null : editor);
    }

    /** another tab chosen before the Distribution tab's managed systems are read keeps the situation's distribution */
    @Test
    public void anotherTabBeforeTheDistributionIsReadKeepsItsSystems() throws Exception
    {
        Window editor = open("NT_Disk_Space_Low");
        grid(editor, "%_Free");
        JTabbedPane tabs = ViewSteps.onEdt(() -> (JTabbedPane) ViewSteps.find(editor, c -> c instanceof JTabbedPane && c.isShowing()).get(0));
        ViewSteps.onEdt(() -> {
            tabs.setSelectedIndex(1);
            tabs.setSelectedIndex(0);
            return null;
        });
        ViewSteps.onEdt(() -> {
            tabs.setSelectedIndex(1);
            return null;
        });
        ViewSteps.waitFor(() -> ViewSteps.find(editor, c -> "ASSIGNED_LIST".equals(c.getName()) && c.isShowing()).stream()
                                .anyMatch(c -> ((JList) c).getModel().getSize() == 2) ? editor : null);
    }
}
