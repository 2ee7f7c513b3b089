package candle.fw.pres.adapters;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import candle.fw.pres.PresentationAdapter;
import candle.fw.pres.ViewSteps;

import com.klg.jclass.chart.ChartDataModel;
import com.klg.jclass.chart.JCChart;

import java.awt.Component;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.text.JTextComponent;

import org.junit.Test;

/**
 * As a user runs the client from the start against the stand-in
 * server: a view of each type is placed from the view toolbar on the table of the home workspace,
 * the attributes it shows are chosen in the Filters tab of its Properties, its style in the Style
 * tab; a notepad and a split layout are kept with the workspace saved; a time span makes the
 * table's query a history query; the workspace is previewed for printing. Each test starts from
 * the home workspace as the server defines it.
 */
public class ViewsTest extends ViewSteps
{
    /** places a view of the type on the home table and shows the attributes of the query ids in it */
    private static <T> T placeShowing(String type, Class<T> view, String... attributes) throws Exception
    {
        ViewSteps.place(type, ViewSteps.view(TableAdapter.class, "Logical Disks"));
        T placed = ViewSteps.view(view, type);
        Window properties = ViewSteps.properties(type);
        ViewSteps.tab(properties, "Filters");
        JTable grid = ViewSteps.grid(properties, "FilterTableAdapter");
        for (String attribute : attributes)
            ViewSteps.clickCell(grid, 0, "NTLOGCLDSK." + attribute);
        ViewSteps.ok(properties);
        return placed;
    }

    private static double[] values(JCChart chart, int series) throws Exception
    {
        return (double[]) ViewSteps.waitFor(() -> {
            ChartDataModel data = chart.getDataView(0).getDataSource();
            return data == null || chart.getDataView(0).getNumSeries() <= series ? null : data.getYSeries(series);
        });
    }

    @Test
    public void aBarChartShowsABarForEachRowOfTheAttributeChosen() throws Exception
    {
        JCBarChartAdapter bar = placeShowing("Bar Chart", JCBarChartAdapter.class, "PCTFREE");
        JCChart chart = (JCChart) bar.getComponent();
        // a refresh filtered before the OK may still be drawn first: the chart settles on one series
        ViewSteps.waitFor(() -> chart.getDataView(0).getNumSeries() == 1 ? chart : null);
        assertArrayEquals(new double[] { 4, 62, 41, 88 }, values(chart, 0), 0);
    }

    @Test
    public void aPieChartShowsASliceForEachAttributeChosen() throws Exception
    {
        JCPieChartAdapter pie = placeShowing("Pie Chart", JCPieChartAdapter.class, "FREEMB", "SIZEMB");
        JCChart chart = (JCChart) pie.getComponent();
        // the free and the whole size of each disk
        assertArrayEquals(new double[] { 1630, 127100, 16800, 450500 }, values(chart, 0), 0);
        assertArrayEquals(new double[] { 40960, 204800, 40960, 512000 }, values(chart, 1), 0);
    }

    @Test
    public void aPlotChartPlotsTheAttributeOfTheFirstRowAtEachRefresh() throws Exception
    {
        JCLineChartAdapter plot = placeShowing("Plot Chart", JCLineChartAdapter.class, "PCTFREE");
        JCChart chart = (JCChart) plot.getComponent();
        // a sample of the first row; the points not sampled yet hold the hole value
        double[] samples = values(chart, 0);
        assertEquals(4, samples[0], 0);
        for (int i = 1; i < samples.length; i++)
            assertTrue(samples[i] == 4 || samples[i] == chart.getDataView(0).getHoleValue());
    }

    @Test
    public void aPlotChartPlacedInAnEmptyViewPlotsTheQueryAssignedToIt() throws Exception
    {
        // the Navigator's pane split: a new empty view below it takes a plot chart
        ViewSteps.placeBelowNavigator("Plot Chart");
        JCLineChartAdapter plot = ViewSteps.view(JCLineChartAdapter.class, "Plot Chart");
        Window properties = ViewSteps.properties("Plot Chart");
        ViewSteps.assignQuery(properties, "Logical Disks");
        ViewSteps.tab(properties, "Filters");
        ViewSteps.clickCell(ViewSteps.grid(properties, "FilterTableAdapter"), 0, "NTLOGCLDSK.PCTFREE");
        ViewSteps.ok(properties);
        // as over a table: a sample of the first row
        assertEquals(4, values((JCChart) plot.getComponent(), 0)[0], 0);
    }

    @Test
    public void aCircularGaugeShowsTheValueOfTheFirstRow() throws Exception
    {
        SpeedometerAdapter gauge = placeShowing("Circular Gauge", SpeedometerAdapter.class, "PCTFREE");
        GaugeComponent dial = (GaugeComponent) ViewSteps.waitFor(() -> gauge.gauges != null && gauge.gauges.size() == 1 ? gauge.gauges.elementAt(0) : null);
        assertEquals(4, dial.getValue(), 0);
        assertEquals("4", ((JLabel) dial.getFooter()).getText());
    }

    @Test
    public void aLinearGaugeShowsABarForEachAttributeChosen() throws Exception
    {
        ThermometerAdapter gauge = placeShowing("Linear Gauge", ThermometerAdapter.class, "PCTFREE", "FREEMB");
        ViewSteps.waitFor(() -> gauge.gauges != null && gauge.gauges.size() == 2 ? gauge : null);
        assertEquals(4, ((GaugeComponent) gauge.gauges.elementAt(0)).getValue(), 0);
        assertEquals(1630, ((GaugeComponent) gauge.gauges.elementAt(1)).getValue(), 0);
    }

    @Test
    public void theStyleTabGivesAChartItsHeader() throws Exception
    {
        JCBarChartAdapter bar = placeShowing("Bar Chart", JCBarChartAdapter.class, "PCTFREE");
        Window properties = ViewSteps.properties("Bar Chart");
        ViewSteps.tab(properties, "Style");
        Component show = (Component) ViewSteps.waitFor(() -> ViewSteps.find(properties, c -> "ChartTitlePanel.chkShowTitle".equals(c.getName())).get(0));
        JTextComponent text = (JTextComponent) ViewSteps.find(properties, c -> "ChartTitlePanel.txtText".equals(c.getName())).get(0);
        ViewSteps.mouse(show, 5, 5);
        ViewSteps.onEdt(() -> {
            text.setText("Free space");
            return null;
        });
        ViewSteps.ok(properties);
        JCChart chart = (JCChart) bar.getComponent();
        ViewSteps.waitFor(() -> chart.getHeader().isVisible() && "Free space".equals(((JLabel) chart.getHeader()).getText()) ? chart : null);
    }

    @Test
    public void theTextOfANotepadIsKeptWithTheWorkspace() throws Exception
    {
        ViewSteps.place("Notepad", ViewSteps.view(TableAdapter.class, "Logical Disks"));
        JTextArea text = (JTextArea) ViewSteps.view(TextAreaAdapter.class, "Notepad").getComponent();
        ViewSteps.onEdt(() -> {
            text.setText("Disk C: of WINHOST1 is nearly full");
            return null;
        });
        String name = ViewSteps.saveAway();
        ViewSteps.switchTo("Logical Disks");
        ViewSteps.view(TableAdapter.class, "Logical Disks");
        ViewSteps.switchTo(name);
        JTextArea shown = (JTextArea) ViewSteps.view(TextAreaAdapter.class, "Notepad").getComponent();
        assertEquals("Disk C: of WINHOST1 is nearly full", ViewSteps.onEdt(() -> shown.getText()));
    }

    @Test
    public void aSplitLayoutIsKeptWithTheWorkspace() throws Exception
    {
        TableAdapter table = ViewSteps.view(TableAdapter.class, "Logical Disks");
        ViewSteps.press(((Component) table.getLayoutComponent()).getParent(), "Split vertically");
        TableAdapter copy = ViewSteps.view(TableAdapter.class, "Logical Disks.1");
        ViewSteps.place("Notepad", copy);
        ViewSteps.view(TextAreaAdapter.class, "Notepad");
        String name = ViewSteps.saveAway();
        ViewSteps.switchTo("Logical Disks");
        ViewSteps.view(TableAdapter.class, "Logical Disks");
        ViewSteps.switchTo(name);
        TextAreaAdapter notepad = ViewSteps.view(TextAreaAdapter.class, "Notepad");
        PresentationAdapter split = (PresentationAdapter) notepad.getParent();
        assertTrue(split instanceof SplitterAdapter);
        assertTrue(((SplitterAdapter) split).getAdapter(0) instanceof TableAdapter);
    }

    /** the showing menu item whose text passes the test, once it shows */
    private static javax.swing.JMenuItem menuItem(java.util.function.Predicate<String> text) throws Exception
    {
        return (javax.swing.JMenuItem) ViewSteps.waitFor(() -> {
            for (Window w : Window.getWindows())
            {
                for (Component c : ViewSteps.find(w, c -> c instanceof javax.swing.JMenuItem && c.isShowing()))
                {
                    if (text.test(((javax.swing.JMenuItem) c).getText()))
                        return c;
                }
            }
            return null;
        });
    }

    /** the quick filter of a text cell of an event console keeps the events of that text */
    @Test
    public void theQuickFilterOfATextCellKeepsTheRowsOfItsText() throws Exception
    {
        ViewSteps.place("Situation Event Console", ViewSteps.view(TableAdapter.class, "Logical Disks"));
        JTable console = ViewSteps.view(EventConsoleAdapter.class, null).getTableComponent();
        // the server queues its situation events 15 s after the channel opens
        ViewSteps.waitFor(() -> EventConsoleTest.row(console, "NT_Disk_Space_Low", "Y") < 0
                          || EventConsoleTest.row(console, "NT_Disk_Error", "Y") < 0 ? null : console);
        java.awt.Point p = ViewSteps.onEdt(() -> {
            java.awt.Rectangle cell = console.getCellRect(EventConsoleTest.row(console, "NT_Disk_Space_Low", "Y"),
                                                          console.getColumnModel().getColumnIndex("ISITSTSH.ATOMIZE"), true);
            java.awt.Point at = console.getLocationOnScreen();
            return new java.awt.Point(at.x + cell.x + cell.width / 2, at.y + cell.y + cell.height / 2);
        });
        java.awt.Robot robot = new java.awt.Robot();
        robot.mouseMove(p.x, p.y);
        robot.mousePress(java.awt.event.InputEvent.BUTTON3_DOWN_MASK);
        robot.mouseRelease(java.awt.event.InputEvent.BUTTON3_DOWN_MASK);
        robot.waitForIdle();
        javax.swing.JMenuItem filter = menuItem(t -> t.contains("Quick Filter"));
        ViewSteps.onEdt(() -> { filter.doClick(); return null; });
        javax.swing.JMenuItem onC = menuItem(t -> t.endsWith(" EQ C:"));
        ViewSteps.onEdt(() -> { onC.doClick(); return null; });
        ViewSteps.waitFor(() -> console.getRowCount() == 1 && EventConsoleTest.row(console, "NT_Disk_Space_Low", "Y") == 0 ? console : null);
    }

    /** opens the time span dialog of the view, once its button is enabled again */
    private static Window timeSpan(TableAdapter table) throws Exception
    {
        Component bar = ((Component) table.getLayoutComponent()).getParent();
        ViewSteps.waitFor(() -> ViewSteps.find(bar, c -> c.isEnabled() && c instanceof javax.swing.AbstractButton
            && "Specify Time Span for Query".equals(((javax.swing.AbstractButton) c).getToolTipText())).isEmpty() ? null : bar);
        ViewSteps.press(bar, "Specify Time Span for Query");
        return ViewSteps.dialog("Select the Time Span");
    }

    @Test
    public void aTimeSpanMakesTheQueryOfTheViewAHistoryQuery() throws Exception
    {
        TableAdapter table = ViewSteps.view(TableAdapter.class, "Logical Disks");
        ViewSteps.press(((Component) table.getLayoutComponent()).getParent(), "Specify Time Span for Query");
        Window span = ViewSteps.dialog("Select the Time Span");
        ViewSteps.press(span, "Last");
        JTextComponent hours = (JTextComponent) ViewSteps.find(span, c -> "LAST_TEXTFIELD".equals(c.getName())).get(0);
        ViewSteps.onEdt(() -> {
            hours.setText("24");
            return null;
        });
        ViewSteps.press(span, "Use detailed data");
        ViewSteps.ok(span);
        // the query asks for the rows of the last 86400 seconds
        String constraint = (String) ViewSteps.waitFor(() -> {
            Object timeSpan = table.getContext().getModelRequest().getConstraint("-17007");
            return timeSpan == null ? null : timeSpan.toString();
        });
        assertTrue(constraint, constraint.indexOf("TIMESPAN") >= 0 && constraint.indexOf(",,86400,") >= 0);
        ViewSteps.waitFor(() -> table.getTableComponent().getRowCount() == 4 ? table : null);
        // they are the history samples of the span, each with its recording time
        ViewSteps.waitFor(() -> {
            candle.fw.model.PBasedTable model = (candle.fw.model.PBasedTable) table.getModel();
            int last = (model == null) ? -1 : model.getColumnCount() - 1;
            return last >= 0 && "NTLOGCLDSK.WRITETIME".equals(((candle.fw.model.PBased) model.getColumn(last)).getProperty("-1020")) ? model : null;
        });

        // back to real time: the span is cleared, and the dialog opens on real time again
        span = timeSpan(table);
        ViewSteps.press(span, "Real time");
        ViewSteps.ok(span);
        ViewSteps.waitFor(() -> table.getContext().getModelRequest().getConstraint("-17007") == null ? table : null);
        Window again = timeSpan(table);
        javax.swing.AbstractButton realTime = (javax.swing.AbstractButton) ViewSteps.find(again, c -> "TIME_SPAN_CURRENT".equals(c.getName())).get(0);
        assertTrue(ViewSteps.onEdt(() -> realTime.isSelected()));
        ViewSteps.press(again, "Cancel");
    }

    @Test
    public void thePrintPreviewShowsTheWorkspace() throws Exception
    {
        ViewSteps.menu("Print Preview...");
        Window preview = ViewSteps.dialog("Print Preview");
        JLabel page = (JLabel) ViewSteps.waitFor(() -> {
            List<Component> labels = ViewSteps.find(preview, c -> c instanceof JLabel && ((JLabel) c).getIcon() != null);
            return labels.isEmpty() ? null : labels.get(0);
        });
        BufferedImage image = (BufferedImage) ((javax.swing.ImageIcon) page.getIcon()).getImage();
        // the page is white with the workspace drawn on it
        int drawn = 0;
        for (int x = 0; x < image.getWidth(); x += 4)
            for (int y = 0; y < image.getHeight(); y += 4)
                if ((image.getRGB(x, y) & 0xffffff) != 0xffffff)
                    drawn++;
        assertTrue("drawn " + drawn, drawn > 1000);
        ViewSteps.press(preview, "Cancel");
    }
}
