package candle.fw.pres.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import candle.fw.model.PBased;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedTable;
import candle.fw.model.RequestFactory;
import candle.fw.model.UserManager;
import candle.fw.pres.ResString;
import candle.fw.pres.ViewSteps;
import candle.fw.pres.adapters.TableModelAdapter;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Pair;

import java.awt.Component;
import java.awt.Window;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * From the start of the client against the stand-in server: Edit > Query Editor lists
 * the portal's queries by application and attribute group; a query of the portal is edited; a
 * new query gets its attributes and a predicate in the specification grid and is created on the
 * portal, copied and deleted.
 */
public class QueryEditorTest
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

    /** the portal's query of the name (REPORT -1023 lists the queries), or null */
    static PBased query(String name) throws Exception
    {
        PBasedRequest request = RequestFactory.makeRequest("REPORT", 0, "-1023", "");
        request.execute();
        Array queries = (Array) request.getResult();
        request.cleanup();
        for (int i = 0; i < queries.size(); i++)
        {
            if (name.equals(((PBased) queries.at(i)).getProperty("-1022")))
                return (PBased) queries.at(i);
        }
        return null;
    }

    /** opens the Query Editor on the query of the name */
    static Window open(String name) throws Exception
    {
        ViewSteps.menu("Query Editor...");
        Window editor = ViewSteps.dialog("Query Editor");
        ViewSteps.select(editor, name);
        return editor;
    }

    /** the specification grid of the query the editor shows */
    static JTable grid(Window editor) throws Exception
    {
        return (JTable) ViewSteps.waitFor(() -> {
            List<Component> tables = ViewSteps.find(editor, c -> c instanceof JTable && c.isShowing());
            return tables.isEmpty() ? null : tables.get(0);
        });
    }

    @Test
    public void aQueryIsEditedAndANewOneCreatedWithItsAttributesAndPredicateCopiedAndDeleted() throws Exception
    {
        // a query of the portal, under its application and attribute group, edited
        Window editor = open("Logical Disks");
        JTable columns = grid(editor);
        ViewSteps.predicate(columns, 1, "NTLOGCLDSK.PCTFREE", "LT", "20");
        ViewSteps.press(editor, "Apply");
        ViewSteps.waitFor(() -> String.valueOf(query("Logical Disks").getProperty("-1039")).contains("-17019=20") ? editor : null);
        ViewSteps.select(editor, "Windows OS");
        ViewSteps.waitFor(() -> ViewSteps.find(editor, c -> c instanceof JTable && c.isShowing()).isEmpty() ? editor : null);

        ViewSteps.press(editor, "Create Query...");
        Window create = ViewSteps.dialog("Create Query");
        ViewSteps.onEdt(() -> {
            ((JTextComponent) Dialogs.named(create, "Name_Field")).setText("Disk_Space_Low");
            ((JComboBox) Dialogs.named(create, "Category_Chooser")).setSelectedItem("Windows OS");
            ((JTable) Dialogs.named(create, "Data_Sources_Table")).setRowSelectionInterval(0, 0);
            return null;
        });
        ViewSteps.ok(create);

        // the attributes of the new query: a group of the application and two of its items
        Window select = ViewSteps.dialog("Select attribute");
        ViewSteps.onEdt(() -> {
            JList groups = (JList) Dialogs.named(select, "ATTRGROUP");
            for (int i = 0; i < groups.getModel().getSize(); i++)
            {
                if ("NT_Logical_Disk".equals(groups.getModel().getElementAt(i).toString()))
                    groups.setSelectedIndex(i);
            }
            JList items = (JList) Dialogs.named(select, "ATTRITEM");
            items.setSelectionInterval(0, items.getModel().getSize() - 1);
            return null;
        });
        ViewSteps.ok(select);

        JTable grid = (JTable) ViewSteps.waitFor(() -> {
            for (Component c : ViewSteps.find(editor, c -> c instanceof JTable && c.isShowing()))
            {
                if (((JTable) c).getColumnCount() == 5)
                    return c;
            }
            return null;
        });
        ViewSteps.predicate(grid, 1, "NTLOGCLDSK.PCTFREE", "LT", "10");
        ViewSteps.press(editor, "Apply");
        PBased created = (PBased) ViewSteps.waitFor(() -> query("Disk_Space_Low"));
        String formula = String.valueOf(((PBased) created.getProperty("-1039")).getProperty("-17007"));
        assertTrue(formula, formula.contains("-17017=#NTLOGCLDSK.PCTFREE") && formula.contains("-17018=LT")
                   && formula.contains("-17019=10"));
        assertEquals(5, ((Array) ((PBased) created.getProperty("-1039")).getProperty("-16003")).size());
        // listed under its attribute group, and its data (as a view asks for it) is the rows its predicate keeps
        JTree tree = (JTree) ViewSteps.find(editor, c -> c instanceof JTree && c.isShowing()).get(0);
        ViewSteps.waitFor(() -> {
            for (int i = 0; i < tree.getRowCount(); i++)
            {
                javax.swing.tree.TreePath path = tree.getPathForRow(i);
                if ("Disk_Space_Low".equals(((PBased) path.getLastPathComponent()).getProperty("-1022")))
                    return "NTLOGCLDSK".equals(((PBased) path.getParentPath().getLastPathComponent()).getProperty("-1022")) ? path : null;
            }
            return null;
        });
        PBasedRequest data = RequestFactory.makeRequest("REPORT", 0, "NTLOGCLDSK", created.getProperty("-1020"));
        data.execute();
        PBasedTable rows = (PBasedTable) data.getResult();
        data.cleanup();
        assertEquals(1, rows.getRowCount());
        assertEquals("C:", rows.getCell(0, 1));

        // a copy of the selected query, named in the input dialog
        ViewSteps.press(editor, "Create Another Query...");
        JOptionPane input = (JOptionPane) ViewSteps.waitFor(() -> {
            for (Window w : Window.getWindows())
            {
                for (Component c : ViewSteps.find(w, c -> c instanceof JOptionPane && c.isShowing()))
                    return c;
            }
            return null;
        });
        ViewSteps.onEdt(() -> {
            input.setInputValue("Disk_Space_Copy");
            input.setValue(Integer.valueOf(JOptionPane.OK_OPTION));
            return null;
        });
        PBased copy = (PBased) ViewSteps.waitFor(() -> query("Disk_Space_Copy"));
        assertEquals(formula, String.valueOf(((PBased) copy.getProperty("-1039")).getProperty("-17007")));

        ViewSteps.select(editor, "Disk_Space_Copy");
        ViewSteps.press(editor, "Delete Query");
        ViewSteps.press(ViewSteps.dialog("Delete Query"), "Yes");
        ViewSteps.waitFor(() -> query("Disk_Space_Copy") == null ? editor : null);
        assertFalse(query("Disk_Space_Low") == null);
    }

    /** a word in a number column of the specification grid is marked, as in a situation, and not saved */
    @Test
    public void aWordInANumberColumnIsMarkedAndNotSaved() throws Exception
    {
        String notValid = ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle").getString("PANEL_QUERY_NOTVALID_TEXT");
        Window editor = open("Logical Disks");
        JTable columns = grid(editor);
        ViewSteps.predicate(columns, 1, "NTLOGCLDSK.FREEMB", "EQ", "abc");
        Pair mark = ViewSteps.onEdt(() -> ((TableModelAdapter) columns.getModel()).getThresholdProperty(1, "NTLOGCLDSK.FREEMB"));
        assertEquals(Integer.valueOf(90), mark == null ? null : ((Pair) mark.second).first);
        ViewSteps.press(editor, "Apply");
        // refused with the editor's message that the query is not valid
        ViewSteps.waitFor(() -> ViewSteps.find(editor, c -> c instanceof JLabel && notValid.equals(((JLabel) c).getText())).isEmpty() ? null : editor);
        assertFalse(String.valueOf(query("Logical Disks").getProperty("-1039")).contains("abc"));
    }

    @Test
    public void aQueryWithAConstraintOpensAgainWithItsAttributes() throws Exception
    {
        // the Constraints tab is there in workspace administration mode
        UserManager.getCurrentUser().setPermission("KFW/WORKSPACE/*/ADMINMODE", true);
        Window editor = open("Logical Disks");
        ViewSteps.press(editor, ResString.getString("ADVANCED"));
        Window advanced = ViewSteps.dialog("Advanced Options");
        ViewSteps.tab(advanced, "Constraints");
        ViewSteps.press(advanced, "Add");
        Window constraint = ViewSteps.dialog("Add Constraint");
        ViewSteps.onEdt(() -> {
            ((JTextComponent) Dialogs.named(constraint, "Name")).setText("MAXROWS");
            ((JTextComponent) Dialogs.named(constraint, "Value")).setText("50");
            return null;
        });
        ViewSteps.ok(constraint);
        ViewSteps.ok(advanced);
        ViewSteps.press(editor, "Apply");
        ViewSteps.waitFor(() -> String.valueOf(query("Logical Disks").getProperty("-1039")).contains("MAXROWS") ? editor : null);
        ViewSteps.closeDialogs();

        // opened again, the query shows its attributes in the specification grid
        Window again = open("Logical Disks");
        JTable grid = grid(again);
        assertTrue(ViewSteps.onEdt(() -> grid.getColumnCount()) > 0);
    }

    /** a sort and a grouping refused together are not kept in the query once the options are cancelled */
    @Test
    public void aSortAndGroupingRefusedTogetherAreNotKeptOnCancel() throws Exception
    {
        Window editor = open("Logical Disks");
        ViewSteps.press(editor, ResString.getString("ADVANCED"));
        Window advanced = ViewSteps.dialog("Advanced Options");
        JComboBox sort = (JComboBox) Dialogs.named(advanced, "SortByComboBox");
        Object before = ViewSteps.onEdt(() -> sort.getSelectedItem());
        ViewSteps.onEdt(() -> {
            sort.setSelectedIndex(sort.getItemCount() - 1);
            JComboBox group = (JComboBox) Dialogs.named(advanced, "GroupByComboBox");
            group.setSelectedIndex(group.getItemCount() - 1);
            return null;
        });
        ViewSteps.press(advanced, "OK");
        ViewSteps.press(ViewSteps.dialog("Invalid Query"), "OK");
        ViewSteps.press(advanced, "Cancel");
        ViewSteps.waitFor(() -> advanced.isShowing() ? null : advanced);

        ViewSteps.press(editor, ResString.getString("ADVANCED"));
        Window again = ViewSteps.dialog("Advanced Options");
        assertEquals(before, ViewSteps.onEdt(() -> ((JComboBox) Dialogs.named(again, "SortByComboBox")).getSelectedItem()));
    }
}
