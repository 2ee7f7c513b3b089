package candle.fw.pres.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import candle.fw.pres.ViewSteps;
import candle.fw.pres.adapters.SpeedometerAdapter;
import candle.fw.pres.adapters.TableAdapter;

import com.klg.jclass.swing.gauge.JCGauge;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.Test;

/**
 * As a user runs the client from the start against the stand-in server, in the
 * Properties of the workspace and in the Query, Filters and Thresholds tabs of the Properties of a
 * table view: the workspace is renamed, a query is assigned to a new table, the rows are filtered
 * by a formula, the cells that meet a threshold are coloured and the query is read a page of rows
 * at a time. Each test starts from the home workspace as the server defines it.
 */
public class ViewPropertiesTest extends ViewSteps
{
    private static String cell(JTable table, int row, int column) throws Exception
    {
        return ViewSteps.onEdt(() -> String.valueOf(table.getValueAt(row, column)));
    }

    @Test
    public void theWorkspacePageOfThePropertiesRenamesTheWorkspace() throws Exception
    {
        // the dialog opens on the page of the workspace
        ViewSteps.menu("Properties...");
        Window properties = ViewSteps.dialog("Properties - ");
        JTextComponent name = (JTextComponent) ViewSteps.waitFor(() -> {
            List<Component> fields = ViewSteps.find(properties, c -> "WS_NAME".equals(c.getName()) && c.isShowing());
            return fields.isEmpty() ? null : fields.get(0);
        });
        assertEquals("Logical Disks", ViewSteps.onEdt(() -> name.getText()));
        ViewSteps.onEdt(() -> {
            name.setText("Disk Space");
            return null;
        });
        ViewSteps.ok(properties);
        ViewSteps.showsWorkspace("Disk Space");
    }

    @Test
    public void theNavigatorKeepsItsViewListWhenThePropertiesClose() throws Exception
    {
        Window window = SwingUtilities.getWindowAncestor((Component) ViewSteps.views().stream()
            .filter(v -> v.isNavigator()).findFirst().get().getLayoutComponent());
        javax.swing.JComboBox views = (javax.swing.JComboBox) ViewSteps.find(window, c -> c instanceof javax.swing.JComboBox && c.isShowing()).get(0);
        ViewSteps.menu("Properties...");
        ViewSteps.ok(ViewSteps.dialog("Properties - "));
        assertTrue(ViewSteps.onEdt(() -> views.isShowing() && SwingUtilities.getWindowAncestor(views) == window));
    }

    @Test
    public void aQueryAssignedToANewTableGivesItTheRowsOfTheQuery() throws Exception
    {
        // the Navigator's pane split: a new empty view below it takes a table
        ViewSteps.placeBelowNavigator("Table");
        TableAdapter table = ViewSteps.view(TableAdapter.class, "Table");
        assertEquals(0, table.getTableComponent().getRowCount());

        Window properties = ViewSteps.properties("Table");
        ViewSteps.assignQuery(properties, "Logical Disks");
        ViewSteps.ok(properties);

        JTable rows = table.getTableComponent();
        ViewSteps.waitFor(() -> rows.getRowCount() == 4 ? rows : null);
        assertEquals("Primary:WINHOST1:NT", cell(rows, 0, 0));
    }

    @Test
    public void aFilterFormulaShowsTheRowsThatMeetIt() throws Exception
    {
        Window properties = ViewSteps.properties("Logical Disks");
        ViewSteps.tab(properties, "Filters");
        // row 0 holds the columns shown, the formula rows follow
        ViewSteps.predicate(ViewSteps.grid(properties, "FilterTableAdapter"), 1, "NTLOGCLDSK.PCTFREE", "LT", "50");
        ViewSteps.ok(properties);

        JTable rows = ViewSteps.view(TableAdapter.class, "Logical Disks").getTableComponent();
        ViewSteps.waitFor(() -> rows.getRowCount() == 2 ? rows : null);
        assertEquals("4", cell(rows, 0, 2));
        assertEquals("41", cell(rows, 1, 2));
    }

    @Test
    public void aFilterOnATextColumnShowsTheRowsOfItsText() throws Exception
    {
        Window properties = ViewSteps.properties("Logical Disks");
        ViewSteps.tab(properties, "Filters");
        ViewSteps.predicate(ViewSteps.grid(properties, "FilterTableAdapter"), 1, "NTLOGCLDSK.INSTCNAME", "EQ", "C:");
        ViewSteps.ok(properties);

        JTable rows = ViewSteps.view(TableAdapter.class, "Logical Disks").getTableComponent();
        ViewSteps.waitFor(() -> rows.getRowCount() == 2 ? rows : null);
        assertEquals("C:", cell(rows, 0, 1));
        assertEquals("C:", cell(rows, 1, 1));
    }

    @Test
    public void aFilterWithinARangeShowsTheRowsInTheRange() throws Exception
    {
        Window properties = ViewSteps.properties("Logical Disks");
        ViewSteps.tab(properties, "Filters");
        JTable grid = ViewSteps.grid(properties, "FilterTableAdapter");
        ViewSteps.clickCell(grid, 1, "NTLOGCLDSK.PCTFREE");
        Container editor = (Container) ViewSteps.waitFor(() -> grid.getEditorComponent());
        ViewSteps.press(editor, "Value of expression");
        JMenuItem between = (JMenuItem) ViewSteps.waitFor(() -> {
            for (Window w : Window.getWindows())
                for (Component c : ViewSteps.find(w, c -> c instanceof JMenuItem && c.isShowing()))
                    if (((JMenuItem) c).getText().equals("See if a value is within a range"))
                        return c;
            return null;
        });
        ViewSteps.press(between, between.getText());
        JTextComponent field = (JTextComponent) ViewSteps.waitFor(() -> {
            List<Component> fields = ViewSteps.find(editor, c -> c instanceof BetweenTextComponent && c.isShowing());
            return fields.isEmpty() ? null : fields.get(0);
        });
        ViewSteps.onEdt(() -> {
            field.setText("30,70,false");
            return null;
        });
        ViewSteps.key(field, KeyEvent.VK_ENTER);
        ViewSteps.waitFor(() -> grid.isEditing() ? null : grid);
        ViewSteps.ok(properties);

        JTable rows = ViewSteps.view(TableAdapter.class, "Logical Disks").getTableComponent();
        ViewSteps.waitFor(() -> rows.getRowCount() == 2 ? rows : null);
        assertEquals("62", cell(rows, 0, 2));
        assertEquals("41", cell(rows, 1, 2));
    }

    @Test
    public void aThresholdColoursTheCellsThatMeetIt() throws Exception
    {
        Window properties = ViewSteps.properties("Logical Disks");
        ViewSteps.tab(properties, "Thresholds");
        // the first threshold row is Critical
        ViewSteps.predicate(ViewSteps.grid(properties, "ThresholdTableAdapter"), 0, "NTLOGCLDSK.PCTFREE", "LT", "10");
        ViewSteps.ok(properties);

        JTable rows = ViewSteps.view(TableAdapter.class, "Logical Disks").getTableComponent();
        int column = ViewSteps.onEdt(() -> rows.getColumnModel().getColumnIndex("NTLOGCLDSK.PCTFREE"));
        ViewSteps.waitFor(() -> Color.red.equals(background(rows, 0, column)) ? rows : null);
        assertFalse(ViewSteps.onEdt(() -> Color.red.equals(background(rows, 2, column))));
        assertFalse(ViewSteps.onEdt(() -> Color.red.equals(background(rows, 0, column + 1))));
    }

    private static Color background(JTable table, int row, int column)
    {
        return table.prepareRenderer(table.getCellRenderer(row, column), row, column).getBackground();
    }

    @Test
    public void theViewReadsTheQueryAPageOfItsPageSizeAtATime() throws Exception
    {
        Window properties = ViewSteps.properties("Logical Disks");
        ViewSteps.tab(properties, "Query");
        ViewSteps.press(properties, "Number of rows to return: ");
        JTextComponent size = (JTextComponent) ViewSteps.waitFor(() -> ViewSteps.find(properties,
            c -> c.getClass().getSimpleName().equals("FixedLengthTextField") && c.isShowing() && c.isEnabled()).get(0));
        ViewSteps.onEdt(() -> {
            size.setText("2");
            return null;
        });
        ViewSteps.ok(properties);
        // the page size is kept with the workspace, which opens on its first page
        String paged = ViewSteps.saveAway();
        ViewSteps.home();
        ViewSteps.switchTo(paged);

        // the view's toolbar counts the pages once the first has come
        TableAdapter view = ViewSteps.view(TableAdapter.class, "Logical Disks");
        JTable rows = view.getTableComponent();
        ViewSteps.waitFor(() -> ViewSteps.find(((Component) view.getLayoutComponent()).getParent(),
            c -> c instanceof javax.swing.JLabel && c.isShowing() && "of 2".equals(((javax.swing.JLabel) c).getText().trim())).isEmpty() ? null : view);
        assertEquals(2, rows.getRowCount());
        assertEquals("D:", cell(rows, 1, 1));
        // the page buttons stand in the corners of the table
        JScrollPane pane = (JScrollPane) javax.swing.SwingUtilities.getAncestorOfClass(JScrollPane.class, rows);
        turnPage(pane, JScrollPane.LOWER_RIGHT_CORNER);
        ViewSteps.waitFor(() -> "Primary:WINHOST2:NT".equals(rows.getValueAt(0, 0)) ? rows : null);
        assertEquals("E:", cell(rows, 1, 1));
        turnPage(pane, JScrollPane.UPPER_RIGHT_CORNER);
        ViewSteps.waitFor(() -> "D:".equals(rows.getValueAt(1, 1)) ? rows : null);
    }

    /**
     * The Range page of the Style tab of a circular gauge placed on the disks' % Free, its scale
     * ending at the greatest value of the attribute.
     */
    private static Window gaugeRange() throws Exception
    {
        ViewSteps.place("Circular Gauge", ViewSteps.view(TableAdapter.class, "Logical Disks"));
        Window properties = ViewSteps.properties("Circular Gauge");
        ViewSteps.tab(properties, "Filters");
        ViewSteps.clickCell(ViewSteps.grid(properties, "FilterTableAdapter"), 0, "NTLOGCLDSK.PCTFREE");
        ViewSteps.ok(properties);
        SpeedometerAdapter gauge = ViewSteps.view(SpeedometerAdapter.class, "Circular Gauge");
        // the scale ends at the greatest value of the attribute
        ViewSteps.waitFor(() -> Double.valueOf(100).equals(scaleEnd(gauge)) ? gauge : null);

        // the Plot region of the gauge's picture opens its pages, Range among them
        Window style = ViewSteps.properties("Circular Gauge");
        ViewSteps.tab(style, "Style");
        AbstractButton plot = (AbstractButton) named(style, "Plot");
        ViewSteps.onEdt(() -> {
            plot.doClick();
            return null;
        });
        ViewSteps.tab(style, "Range");
        return style;
    }

    @Test
    public void theRangeOfAGaugeInTheStyleTabEndsItsScale() throws Exception
    {
        Window style = gaugeRange();
        SpeedometerAdapter gauge = ViewSteps.view(SpeedometerAdapter.class, "Circular Gauge");
        AbstractButton byDefault = (AbstractButton) named(style, "Max_Default");
        JTextComponent end = (JTextComponent) named(style, "Max_Value_Field");
        ViewSteps.onEdt(() -> {
            byDefault.doClick();
            end.setText("50");
            return null;
        });
        ViewSteps.ok(style);
        ViewSteps.waitFor(() -> Double.valueOf(50).equals(scaleEnd(gauge)) ? gauge : null);
    }

    @Test
    public void aDecimalTypedOverTheDefaultRangeOfAGaugeEndsItsScale() throws Exception
    {
        Window style = gaugeRange();
        SpeedometerAdapter gauge = ViewSteps.view(SpeedometerAdapter.class, "Circular Gauge");
        // the default box is left ticked: typing the value is what unticks it
        AbstractButton byDefault = (AbstractButton) named(style, "Max_Default");
        assertTrue(ViewSteps.onEdt(() -> byDefault.isSelected()));
        JTextComponent end = (JTextComponent) named(style, "Max_Value_Field");
        ViewSteps.onEdt(() -> {
            end.setText("50.5");
            return null;
        });
        ViewSteps.ok(style);
        ViewSteps.waitFor(() -> Double.valueOf(50.5).equals(scaleEnd(gauge)) ? gauge : null);
    }

    private static Component named(Window dialog, String name) throws Exception
    {
        return (Component) ViewSteps.waitFor(() -> {
            List<Component> found = ViewSteps.find(dialog, c -> name.equals(c.getName()) && c.isShowing());
            return found.isEmpty() ? null : found.get(0);
        });
    }

    /** the greatest value of the scale of the gauge the view shows, if it shows one */
    private static Double scaleEnd(SpeedometerAdapter view)
    {
        List<Component> gauges = ViewSteps.find((Component) view.getComponent(), c -> c instanceof JCGauge && c.isShowing());
        return gauges.isEmpty() ? null : ((JCGauge) gauges.get(0)).getScale().getMax();
    }

    /** clicks the page button of the corner of the table, once it is enabled */
    private static void turnPage(JScrollPane pane, String corner) throws Exception
    {
        AbstractButton button = (AbstractButton) ViewSteps.waitFor(() -> {
            AbstractButton b = (AbstractButton) ((Container) pane.getCorner(corner)).getComponent(0);
            return b.isEnabled() ? b : null;
        });
        ViewSteps.onEdt(() -> {
            button.doClick();
            return null;
        });
    }
}
