/*
 * Registers History as the request exemplar for each test, so the HISTORY requests made by the
 * dialog are answered in the test's own process. For op 0 on "-16800" the exemplar returns a
 * management server, a product list, product details and an empty group list. Op 0 on "-16807"
 * returns the single disk group, and op 1 on "-16807" records the constraints it was sent and
 * rebuilds the disk group from them. The test fills a panel data pool as the caller does, builds
 * the dialog on the EDT, selects the group, picks the settings and presses Configure. It then
 * checks both the recorded constraints and the refreshed table row. The exemplar is deregistered
 * after each test.
 */
package candle.fw.pres.dialogs;

import static org.junit.Assert.assertEquals;

import candle.fw.model.PBased;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PropertySet;
import candle.fw.model.RequestExemplar;
import candle.fw.model.RequestFactory;
import candle.fw.resources.KfwBundle;

import com.objectspace.jgl.Array;

import java.awt.Container;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTable;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Historical data collection configuration: the dialog as Edit > History
 * Configuration opens it shows the attribute groups of the product, and configures
 * the selected ones with the collection settings chosen.
 */
public class HistoryConfigurationTest
{
    /** The portal's history configuration: its HISTORY requests. */
    static class History implements RequestExemplar
    {
        /**
         * The one group the exemplar serves; it starts with empty interval, location and
         * warehouse, and every op-1 request replaces it, so later reads see the settings chosen.
         */
        PropertySet disk = group("WTLOGCLDSK", "Logical Disk", "", "", "");
        /**
         * Constraints of the last op-1 request; null until Configure sends one.
         */
        PropertySet configured;

        /**
         * Builds one attribute group row from its table id, name and three collection settings.
         */
        static PropertySet group(String table, String name, String interval, String location, String warehouse)
        {
            PropertySet row = new PropertySet();
            row.putProperty("-16808", table);
            row.putProperty("-16820", name);
            row.putProperty("-16810", interval);
            row.putProperty("-16809", location);
            row.putProperty("-16811", warehouse);
            return row;
        }

        /**
         * Wraps the values in the JGL Array type used by the results.
         */
        static Array array(Object... values)
        {
            Array a = new Array();
            for (Object v : values)
                a.add(v);
            return a;
        }

        /**
         * Makes requests of type HISTORY only; it returns null for any other type.
         */
        public PBasedRequest makeRequest(String type, int op, String objectType, Object id, String group)
        {
            return "HISTORY".equals(type) ? new PBasedRequest(type, op, objectType, id, this, group) : null;
        }

        /**
         * Constraints are added only when a request was made, which avoids calling addConstraints
         * on null.
         */
        public PBasedRequest makeRequest(String type, int op, String objectType, Object id, String group, PBased constraints)
        {
            PBasedRequest request = makeRequest(type, op, objectType, id, group);
            if (request != null)
                request.addConstraints(constraints);
            return request;
        }

        /**
         * Chooses a branch from the op and object read from the request; the op is cast to Number,
         * so that property must be present. An op/object pair not matched below still gets an
         * empty PropertySet as its result.
         */
        public void executeRequest(PBasedRequest request)
        {
            int op = ((Number) request.getProperty("-2030")).intValue();
            String object = (String) request.getProperty("-2002");
            PropertySet result = new PropertySet();
            if (op == 0 && object.equals("-16800"))
            {
                result.putProperty("-16801", array("HUB_TEMS"));
                result.putProperty("-16802", array("Windows OS"));
                PropertySet product = new PropertySet();
                product.putProperty("-16805", "Windows OS");
                product.putProperty("-16839", Boolean.TRUE);
                // Product details: one product with its name and a Boolean flag set to TRUE.
                result.putProperty("-16802a", array(product));
                result.putProperty("-16803", new Array());
            }
            else if (op == 0 && object.equals("-16807"))
                result.putProperty("-16803", array(disk));
            else if (op == 1 && object.equals("-16807"))
            {
                // Keeps the constraints that Configure sent for the assertions below.
                configured = new PropertySet(request.getConstraints());
                // Rebuilds the disk group from the chosen interval, location and warehouse, so the
                // table re-read after Configure shows them.
                disk = group("WTLOGCLDSK", "Logical Disk", (String) configured.getProperty("-16810"),
                             (String) configured.getProperty("-16809"), (String) configured.getProperty("-16811"));
            }
            // Set last, so every branch, including unmatched ones, ends with a result.
            request.setResult(result);
        }

        public void requestDestroyed(PBasedRequest request) {}

        public void requestCopied(PBasedRequest request) {}
    }

    /**
     * JUnit makes a new instance for each test, so each test gets a fresh History with an empty
     * configuration.
     */
    private final History history = new History();

    @BeforeClass
    public static void client() throws Exception
    {
        // Runs once for the class, before any dialog is built.
        Dialogs.clientStarted();
    }

    @Before
    public void register()
    {
        // Registered before each test, so the dialog's HISTORY requests reach this exemplar.
        RequestFactory.registerExemplar(history);
    }

    @After
    public void deregister()
    {
        // Deregistered so that this exemplar does not answer requests in later tests.
        RequestFactory.deregisterExemplar(history);
    }

    @Test
    public void theSelectedGroupsAreConfiguredWithTheSettingsChosen() throws Exception
    {
        // The pool as Workspace fills it before it opens the dialog.
        PBasedPanelDataPool pool = new PBasedPanelDataPool();
        // An op-0 request on "-16800"; its result supplies the management server and product lists
        // below.
        PBased init = HistoryConfiguration.makeRequest("HISTORY", 0, "-16800", null);
        HistoryConfiguration.addCMSListToPool(init, pool);
        HistoryConfiguration.addProductListToPool(init, pool);
        HistoryConfiguration.addTableListToPool(init, pool, false);
        PropertySet product = new PropertySet();
        product.putProperty("-16805", "Windows OS");
        // A request for the groups of the "Windows OS" product; the exemplar answers it with the
        // disk group, which is the one row the dialog shows.
        HistoryConfiguration.addTableListToPool(HistoryConfiguration.makeRequest("HISTORY", 0, "-16807", product), pool, true);

        // Built on the EDT; onEdt returns the value that the lambda produces.
        HistoryConfigurationDialog dialog = Dialogs.onEdt(() -> new HistoryConfigurationDialog(new JFrame(), null, null, pool));
        Container window = dialog.getWindow();
        JTable groups = (JTable) Dialogs.named(window, "Tables_Table_Config");
        assertEquals(1, groups.getRowCount());
        assertEquals("Logical Disk", groups.getValueAt(0, 0));

        // All Swing changes run in one EDT task, and the row is selected first so that the
        // settings and Configure apply to it.
        Dialogs.onEdt(() -> {
            groups.setRowSelectionInterval(0, 0);
            ((JComboBox) Dialogs.named(window, "CollectionInterval_ComboBox")).setSelectedItem("15");
            // TEMS: the data is kept at the management server
            ((JComboBox) Dialogs.named(window, "CollectionLocation_ComboBox")).setSelectedIndex(1);
            // warehouse every hour
            ((JComboBox) Dialogs.named(window, "WarehouseInterval_ComboBox")).setSelectedIndex(1);
            ((JButton) Dialogs.named(window, "Configure_Button")).doClick();
            return null;
        });

        // Configure sent the product, a table list whose first entry is WTLOGCLDSK, interval "15",
        // location "CMS" for index 1 and warehouse "60" for index 1.
        assertEquals("Windows OS", history.configured.getProperty("-16805"));
        assertEquals("WTLOGCLDSK", ((Array) history.configured.getProperty("-16803")).at(0));
        assertEquals("15", history.configured.getProperty("-16810"));
        assertEquals("CMS", history.configured.getProperty("-16809"));
        assertEquals("60", history.configured.getProperty("-16811"));
        // the table shows the group as the server now has it
        assertEquals("15", groups.getValueAt(0, 2));
        // The location column shows the bundle text KFWhc2004, not the raw "CMS" code.
        assertEquals(KfwBundle.getBundle().getString("KFWhc2004"), groups.getValueAt(0, 3));
        Dialogs.onEdt(() -> {
            // Closes the dialog on the EDT once the checks are done.
            dialog.editClose(null);
            return null;
        });
    }
}
