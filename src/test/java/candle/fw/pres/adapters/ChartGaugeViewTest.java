/*
 * Checks what the bar, pie and line chart, speedometer and thermometer adapters draw for a small
 * query table. show initializes an adapter from the registered default definition, gives it its
 * own Context in a ContextGroup and names the columns in its state. It then builds a PBasedTable
 * of Integer rows and, on the event thread, sets the model, updates from state and model and shows
 * the view in a 600 by 400 frame. image paints a component into an RGB image, and pixels and
 * barHeights measure how much of a series colour was drawn, and where.
 */
package candle.fw.pres.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import candle.fw.model.Attribute;
import candle.fw.model.MutablePBased;
import candle.fw.model.ObjectCloneHelper;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTable;
import candle.fw.model.PropertySet;
import candle.fw.model.User;
import candle.fw.model.UserManager;
import candle.fw.pres.AdapterTypeTable;
import candle.fw.pres.Context;
import candle.fw.pres.ContextGroup;
import candle.fw.pres.PresentationAdapter;
import candle.fw.resources.KfwBundle;
import candle.kjr.util.Colors;
import com.klg.jclass.chart.JCChart;
import com.objectspace.jgl.Array;
import java.awt.Color;
import java.awt.Component;
import java.awt.image.BufferedImage;
import java.util.Vector;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The chart and gauge views show a query's rows: each view is made from the default definition of
 * its registered adapter type, gets the query table as its model, is updated from its state and
 * model and shown in a frame (under Xvfb); then what it drew is checked. The header and footer
 * names of a view are resolved through the navigator of the logged-on workplace, which these
 * tests have not; the views here take them as they are.
 */
public class ChartGaugeViewTest
{
    /**
     * The frame of the current test, set on the event thread by show and disposed after the test.
     */
    private JFrame frame;

    @BeforeClass
    public static void logon()
    {
        // A current user and the registered adapter types must exist before any view is made,
        // since show looks the default definitions up in AdapterTypeTable.
        UserManager.setCurrentUser(new User("sysadmin"));
        JCBarChartAdapter.registerAdapterType();
        JCPieChartAdapter.registerAdapterType();
        JCLineChartAdapter.registerAdapterType();
        SpeedometerAdapter.registerAdapterType();
        ThermometerAdapter.registerAdapterType();
    }

    @After
    public void closeFrame() throws Exception
    {
        // A test that fails before show leaves the frame null.
        if (frame != null)
            SwingUtilities.invokeAndWait(new Runnable() { public void run() { frame.dispose(); } });
    }

    /** A number column of the query table, 0 to 100. */
    private static Attribute column(String id) throws Exception
    {
        // The whole column definition comes from the id alone; the Double values 0 and 100 give
        // the range.
        PBasedModel def = new PBasedModel();
        def.putProperty("-16005", new Long(2));
        def.putProperty("-1020", id);
        def.putProperty("-1022", id);
        def.putProperty("-16009", id + " %");
        def.putProperty("-16002", "NT_System");
        def.putProperty("-16003", id);
        def.putProperty("-16013", new Double(0));
        def.putProperty("-16014", new Double(100));
        return new Attribute(def);
    }

    /** Initializes the view from its registered type, runs it on the rows and shows it. */
    private <A extends PresentationAdapter> A show(final A adapter, String[] columns, int[][] values) throws Exception
    {
        // Each test passes an anonymous subclass of the adapter, so getSuperclass gives the class
        // that was registered.
        MutablePBased def = (MutablePBased) ObjectCloneHelper.cloneDeep(
            (MutablePBased) AdapterTypeTable.getAdapterType(adapter.getClass().getSuperclass().getName()).getAdapterDefaultDef());
        adapter.initialize(def);
        // placed on a workspace: a context of its own in a context group
        ContextGroup group = new ContextGroup();
        // The view and its context are linked both ways, context to group and adapter to context,
        // as placing on a workspace would link them.
        Context context = adapter.makeContext(group);
        context.setContextGroup(group);
        adapter.setContext(context);
        context.addAdapter(adapter);
        ((PropertySet) adapter.getState().getProperty("-4050")).putProperty("-4057", columns);
        // The column ids are already in the state under -4057 of -4050; the table gets one column
        // per id, in the same order.
        final PBasedTable rows = new PBasedTable();
        for (int c = 0; c < columns.length; c++)
            rows.addColumn(column(columns[c]));
        for (int r = 0; r < values.length; r++)
        {
            // Each row is a JGL Array with one Integer per column of its values.
            Array row = new Array();
            for (int c = 0; c < values[r].length; c++)
                row.add(new Integer(values[r][c]));
            rows.addRow(row);
        }
        // All Swing work runs in one invokeAndWait, so the view is shown in its frame before show
        // returns; the model is set before the updates that read it.
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                adapter.setModel(rows);
                adapter.updateComponentFromState();
                adapter.registerComponentListeners();
                adapter.updateComponentFromModel();
                frame = new JFrame(adapter.getClass().getName());
                frame.getContentPane().add((Component) adapter.getLayoutComponent());
                frame.setSize(600, 400);
                frame.setVisible(true);
            }
        });
        return adapter;
    }

    /** What a component shows, drawn into an image. */
    private static BufferedImage image(final Component c) throws Exception
    {
        final BufferedImage[] img = new BufferedImage[1];
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                // The image takes the component's current size, so the component must already be
                // laid out in the frame; a width or height of 0 would make BufferedImage throw.
                img[0] = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
                // paint draws the component and its children into the image off screen, so the
                // checks don't depend on what the screen shows.
                c.paint(img[0].getGraphics());
            }
        });
        return img[0];
    }

    /** Count, mean x and mean y of the pixels of a colour in the columns [x0, x1). */
    private static double[] pixels(BufferedImage img, Color color, int x0, int x1)
    {
        double n = 0, sx = 0, sy = 0;
        // The range is clipped to the image, so x0 below 0 or x1 past the width are allowed.
        for (int x = Math.max(0, x0); x < Math.min(img.getWidth(), x1); x++)
            for (int y = 0; y < img.getHeight(); y++)
                if ((img.getRGB(x, y) & 0xffffff) == (color.getRGB() & 0xffffff))
                {
                    n++;
                    sx += x;
                    sy += y;
                }
        // Colours are compared on their RGB bits only, alpha masked off; matching pixels at (2, 5)
        // and (4, 7) give {2, 3, 6}, and no match gives {0, -1, -1}.
        return new double[] { n, n == 0 ? -1 : sx / n, n == 0 ? -1 : sy / n };
    }

    /** Heights of the bars of a colour left of x1: one a run of columns that hold the colour. */
    private static double[] barHeights(BufferedImage img, Color color, int x1)
    {
        Vector bars = new Vector();
        int height = 0;
        // The loop runs one column past x1 and counts 0 there, so a bar that reaches x1 is still
        // closed and recorded.
        for (int x = 0; x <= x1; x++)
        {
            // A column's count is its number of pixels in the colour, and a bar's height is the
            // largest count in its run.
            int n = x < x1 ? (int) pixels(img, color, x, x + 1)[0] : 0;
            // A run ends at the first column without the colour: counts 0, 30, 30, 0, 120, 0 give
            // bars of 30 and 120.
            if (n == 0 && height > 0)
                bars.add(new Double(height));
            height = (n == 0) ? 0 : Math.max(height, n);
        }
        double[] h = new double[bars.size()];
        for (int i = 0; i < h.length; i++)
            h[i] = ((Double) bars.elementAt(i)).doubleValue();
        return h;
    }

    /** The colour the view gave a series (kept in its state with the legend labels). */
    private static Color seriesColor(PresentationAdapter a, int series)
    {
        // The state's -4220 holds a Vector of ChartSeries, one per series in order, whose colour
        // string Colors parses.
        Vector labels = (Vector) a.getState().getProperty("-4220");
        return Colors.parseColor(((ChartSeries) labels.elementAt(series)).getColor());
    }

    @Test
    public void barChartDrawsABarForEachCell() throws Exception
    {
        // resolveExpression is overridden to return the text unchanged, so header and footer names
        // need no navigator.
        JCBarChartAdapter a = show(new JCBarChartAdapter() { public String resolveExpression(String s) { return s; } },
            new String[] { "CPU", "Memory" }, new int[][] { { 10, 60 }, { 40, 20 } });
        JCChart chart = (JCChart) a.getComponent();
        // Two columns give two series in the first data view.
        assertEquals(2, chart.getDataView(0).getNumSeries());
        // CPU is 10 on the first row and 40 on the second: its second bar is four times as high
        double[] heights = barHeights(image(chart), seriesColor(a, 0), chart.getLegend().getX());
        // Only columns left of the legend are scanned, so the legend's colour swatch is not
        // counted as a bar.
        assertEquals(2, heights.length);
        // 40 / 10 = 4; the tolerance of 0.5 allows for bar edges rounded to whole pixels.
        assertEquals(4.0, heights[1] / heights[0], 0.5);
    }

    @Test
    public void pieChartDrawsASliceForEachColumn() throws Exception
    {
        JCPieChartAdapter a = show(new JCPieChartAdapter() { public String resolveExpression(String s) { return s; } },
            new String[] { "Used", "Free" }, new int[][] { { 25, 75 } });
        BufferedImage img = image((Component) a.getComponent());
        // Pixel counts stand for slice areas: with 25 and 75, Free should have about three times
        // the pixels of Used, and anything from two to four times passes.
        double used = pixels(img, seriesColor(a, 0), 0, img.getWidth())[0], free = pixels(img, seriesColor(a, 1), 0, img.getWidth())[0];
        // the slices share the pie as 1 to 3
        assertTrue("slices " + used + " / " + free, used > 0 && free > 2 * used && free < 4 * used);
    }

    @Test
    public void pieChartOfNoRowsShowsOneNoValueSlice() throws Exception
    {
        JCPieChartAdapter a = show(new JCPieChartAdapter() { public String resolveExpression(String s) { return s; } },
            new String[] { "Used", "Free" }, new int[0][]);
        JCChart chart = (JCChart) a.getComponent();
        // The last series is the one added for no rows; its label comes from the bundle key
        // KFWz001 and its only value is 100.
        int last = chart.getDataView(0).getNumSeries() - 1;
        assertEquals(KfwBundle.getBundle().getString("KFWz001"), chart.getDataView(0).getSeries(last).getLabel());
        assertEquals(100, chart.getDataView(0).getDataSource().getYSeries(last)[0], 0);
    }

    @Test
    public void plotChartDrawsEachValueAtItsHeight() throws Exception
    {
        JCLineChartAdapter a = show(new JCLineChartAdapter() { public String resolveExpression(String s) { return s; } },
            new String[] { "Low", "High" }, new int[][] { { 10, 90 } });
        BufferedImage img = image((Component) a.getComponent());
        // the points are drawn in a brighter shade of the series colour
        double[] low = pixels(img, seriesColor(a, 0).brighter(), 0, img.getWidth());
        double[] high = pixels(img, seriesColor(a, 1).brighter(), 0, img.getWidth());
        assertTrue("points " + low[0] + " / " + high[0], low[0] > 0 && high[0] > 0);
        // Image y grows downwards, so the mean y of 90 must lie more than 100 pixels above that of
        // 10.
        assertTrue("heights " + low[2] + " / " + high[2], high[2] + 100 < low[2]);
    }

    @Test
    public void speedometerNeedlePointsAtTheValue() throws Exception
    {
        SpeedometerAdapter a = show(new SpeedometerAdapter() { public String resolveExpression(String s) { return s; } },
            new String[] { "Busy", "Idle" }, new int[][] { { 80, 20 } });
        // gauges holds one GaugeComponent per column, Busy first and then Idle.
        assertEquals(2, a.gauges.size());
        GaugeComponent busy = (GaugeComponent) a.gauges.elementAt(0), idle = (GaugeComponent) a.gauges.elementAt(1);
        assertEquals(80.0, busy.getValue(), 0.0);
        // The footer shows the value as text.
        assertEquals("80", ((JLabel) busy.getFooter()).getText());
        // on the dial (the top half of a circle) 80 of 0 to 100 lies right of the centre, 20 left of it
        Color needle = ChartConstants.DEF_GAUGE_NEEDLE_COLOR;
        BufferedImage b = image(busy.getComponent()), i = image(idle.getComponent());
        // Index 1 is the mean x: Busy's needle must lie more than 10 pixels right of the image's
        // middle, Idle's more than 10 left of it.
        assertTrue(pixels(b, needle, 0, b.getWidth())[1] > b.getWidth() / 2 + 10);
        assertTrue(pixels(i, needle, 0, i.getWidth())[1] < i.getWidth() / 2 - 10);
    }

    @Test
    public void thermometerNeedleStandsAtTheValue() throws Exception
    {
        ThermometerAdapter a = show(new ThermometerAdapter() { public String resolveExpression(String s) { return s; } },
            new String[] { "Busy", "Idle" }, new int[][] { { 80, 20 } });
        GaugeComponent busy = (GaugeComponent) a.gauges.elementAt(0), idle = (GaugeComponent) a.gauges.elementAt(1);
        // Idle is 20 from the row {80, 20}.
        assertEquals(20.0, idle.getValue(), 0.0);
        // the bar runs from 0 on the left to 100 on the right
        Color needle = ChartConstants.DEF_GAUGE_NEEDLE_COLOR;
        BufferedImage b = image(busy.getComponent()), i = image(idle.getComponent());
        // Mean needle x as a fraction of the width: 80 should fall near 0.8 and 20 near 0.2,
        // within 0.15 either way.
        double xb = pixels(b, needle, 0, b.getWidth())[1] / b.getWidth(), xi = pixels(i, needle, 0, i.getWidth())[1] / i.getWidth();
        assertTrue("needles at " + xb + " / " + xi, xb > 0.65 && xb < 0.85 && xi > 0.15 && xi < 0.35);
    }
}
