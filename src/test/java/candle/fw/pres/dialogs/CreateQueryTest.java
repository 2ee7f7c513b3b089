/*
 * DataSources is registered with RequestFactory while each test runs. It answers requests for
 * object type -2504 with two data sources, the monitoring server and the warehouse, ordered by
 * warehouseFirst. queries installs a query tree with one application, Windows OS, as the static
 * QuerySelectionDialog.treeModel, and close clears it and deregisters the exemplar. Both must be
 * undone, because they are shared by every dialog in the JVM. Each test starts CreateQueryDialog
 * with Dialogs.later, finds its window by title, and works its controls on the event thread.
 */
package candle.fw.pres.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedTree;
import candle.fw.model.PropertySet;
import candle.fw.model.RequestExemplar;
import candle.fw.model.RequestFactory;
import candle.fw.pres.DialogAdapter;
import candle.fw.resources.KfwBundle;

import com.objectspace.jgl.Array;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Query editor, Create New Query: the new query gets the name, description,
 * application and data source chosen in the create query form; a data source other
 * than the monitoring server makes it a custom SQL query.
 */
public class CreateQueryTest
{
    /** The portal's data sources: REPORT -2504. */
    static class DataSources implements RequestExemplar
    {
        public PBasedRequest makeRequest(String type, int op, String objectType, Object id, String group)
        {
            // For any other object type this exemplar makes no request, so other exemplars can
            // answer.
            return "-2504".equals(objectType) ? new PBasedRequest(type, op, objectType, id, this, group) : null;
        }

        public PBasedRequest makeRequest(String type, int op, String objectType, Object id, String group, PBased constraints)
        {
            // The constraints are ignored; the request is the same as without them.
            return makeRequest(type, op, objectType, id, group);
        }

        private static PropertySet source(String id, String name)
        {
            PropertySet source = new PropertySet();
            // The name and description are stored under the same ids that the test later reads the
            // new query's name and description from.
            source.putProperty("-2507", id);
            source.putProperty("-1022", name);
            source.putProperty("-1023", name + " data");
            return source;
        }

        /** the warehouse listed before the monitoring server */
        boolean warehouseFirst;

        public void executeRequest(PBasedRequest request)
        {
            Array sources = new Array();
            sources.add(source("TEMS", "Monitoring server"));
            // Index 0 puts the warehouse before the monitoring server, and index 1 after it. With
            // the flag false the rows are [TEMS, WAREHOUSE], so row 1 is the warehouse.
            sources.insert(warehouseFirst ? 0 : 1, source("WAREHOUSE", "Data warehouse"));
            request.setResult(sources);
        }

        public void requestDestroyed(PBasedRequest request) {}

        public void requestCopied(PBasedRequest request) {}
    }

    private final DataSources store = new DataSources();
    private DialogAdapter dialog;

    @BeforeClass
    public static void started() throws Exception
    {
        // The client and the resource bundle are set up once for the class, before any dialog is
        // built.
        Dialogs.clientStarted();
        KfwBundle.getBundle();
    }

    @Before
    public void queries()
    {
        // the query tree of the query editor: the applications are its categories
        PBasedTree tree = new PBasedTree();
        PBasedModel root = new PBasedModel("Queries", "QUERYSELECT", "Queries");
        tree.add(root);
        // The application node's id is the value the new query must carry under -1032 after OK.
        tree.addEdge(root, new PBasedModel("400000000000000080000000", "AGENT", "Windows OS"), null);
        QuerySelectionDialog.treeModel = tree;
        RequestFactory.registerExemplar(store);
    }

    @After
    public void close() throws Exception
    {
        QuerySelectionDialog.treeModel = null;
        RequestFactory.deregisterExemplar(store);
    }

    @Test
    public void aQueryOnTheWarehouseIsACustomSqlQueryOfTheApplicationChosen() throws Exception
    {
        PBasedModel query = new PBasedModel();
        String title = KfwBundle.getBundle().getString("KFWc0093");
        // The dialog is run through Dialogs.later, so the test thread is free to wait for its
        // window.
        Dialogs.later(() -> new CreateQueryDialog(new JFrame(), query, title).run());
        JDialog window = Dialogs.waitFor(title);

        Dialogs.onEdt(() -> {
            // The adapter is kept in a field, because the lambda cannot assign a local.
            dialog = DialogAdapter.findDialogAdapter(window);
            // no name yet: OK is off
            assertFalse(dialog.getButtonPanel().getButton(EditButtonPanel.OKAY).isEnabled());
            ((JTextComponent) Dialogs.named(window, "Name_Field")).setText("Disk_Free_History");
            ((JTextComponent) Dialogs.named(window, "Description_Field")).setText("Free disk space by day");
            // OK turns on once a name is entered.
            assertTrue(dialog.getButtonPanel().getButton(EditButtonPanel.OKAY).isEnabled());
            ((JComboBox) Dialogs.named(window, "Category_Chooser")).setSelectedItem("Windows OS");
            ((JTable) Dialogs.named(window, "Data_Sources_Table")).setRowSelectionInterval(1, 1);
            JCheckBox sql = (JCheckBox) Dialogs.named(window, "SQL_Check_Box");
            // Choosing the warehouse row ticks the SQL box and locks it, so the query can only be
            // a custom SQL one.
            assertTrue(sql.isSelected());
            assertFalse(sql.isEnabled());
            // OK is called directly with a null event, which writes the form's values into query.
            dialog.editOK(null);
            return null;
        });

        assertEquals("Disk_Free_History", query.getProperty("-1022"));
        assertEquals("Free disk space by day", query.getProperty("-1023"));
        assertEquals("400000000000000080000000", query.getProperty("-1032"));
        assertEquals(Boolean.TRUE, query.getProperty("-2505"));
        // The data source stored on the query is the chosen one from DataSources, found by its id.
        assertEquals("WAREHOUSE", ((PBased) query.getProperty("-2504")).getProperty("-2507"));
    }

    /** the first data source, selected as the form opens, is the warehouse: the query is a custom SQL one */
    @Test
    public void aWarehouseListedFirstMakesTheNewQueryACustomSqlOne() throws Exception
    {
        // Row 0, which is selected when the form opens, is now the warehouse.
        store.warehouseFirst = true;
        String title = KfwBundle.getBundle().getString("KFWc0093");
        Dialogs.later(() -> new CreateQueryDialog(new JFrame(), new PBasedModel(), title).run());
        JDialog window = Dialogs.waitFor(title);

        JCheckBox sql = (JCheckBox) Dialogs.named(window, "SQL_Check_Box");
        // Both states are read in the same event-thread call, before Cancel closes the dialog.
        boolean[] shown = Dialogs.onEdt(() -> {
            boolean[] box = { sql.isSelected(), sql.isEnabled() };
            DialogAdapter.findDialogAdapter(window).editCancel(null);
            return box;
        });
        assertTrue(shown[0]);
        assertFalse(shown[1]);
    }
}
