/*
 * The tests build a GraphAdapter through ObjectFactory from a property definition, show it in a
 * frame on the event dispatch thread, and then read the IlvGrapher behind its view. show is the
 * common path; laidOut adds a refreshFromModel pass, and worldMap puts the map properties on the
 * state and blocks until the map loader reports a load. The frame field is shared by show and
 * close, so each test disposes of the frame it opened. Assertions compare the bounding boxes of
 * graphics found by node id, or read the map's pixel under an item's centre.
 */
package candle.fw.pres.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import candle.fw.model.MutablePBased;
import candle.fw.model.ObjectFactory;
import candle.fw.model.PBasedGraph;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTree;
import candle.fw.model.PropertySet;

import ilog.views.IlvGrapher;
import ilog.views.IlvGraphic;
import ilog.views.IlvLinkImage;
import ilog.views.IlvManagerView;
import ilog.views.IlvRect;
import ilog.views.graphic.IlvIcon;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * The graph view: the formula display's graph laid out level by level from IF to TRUE, and items
 * placed by latitude and longitude on the projected world map.
 */
public class GraphAdapterTest
{
    /** Land colour of candle/fw/resources/maps/world.gif. */
    static final int LAND = 0xc4d89c;

    /**
     * Set by show; stays null in a test that fails before show builds its frame.
     */
    private JFrame frame;

    @After
    public void close() throws Exception
    {
        // Runs on the event dispatch thread, where the frame was built, and waits so the frame is
        // gone before the next test starts.
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                if (frame != null)
                    frame.dispose();
            }
        });
    }

    /**
     * A graph adapter made from its definition, as the formula display makes it, shown in a frame;
     * the observer (if any) is told when its map is shown.
     */
    GraphAdapter show(MutablePBased state, final PBasedModel model, final MapLoaderObserver observer)
        throws Exception
    {
        // The definition names the adapter class and carries the state; the cast holds because
        // ObjectFactory.make builds the class named there.
        PropertySet def = new PropertySet();
        def.putProperty("-1021", "candle.fw.pres.adapters.GraphAdapter");
        def.putProperty("-1029", state);
        final GraphAdapter ga = (GraphAdapter) ObjectFactory.make(def);
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                // The model and the observer are in place before updateComponentFromState applies
                // the state, so a map load it starts can already report to the observer.
                ga.setModel(model);
                ga.addMapLoaderObserver(observer);
                ga.updateComponentFromState();
                frame = new JFrame();
                frame.getContentPane().add((JComponent) ga.getLayoutComponent());
                // A fixed 650 by 450 frame gives the layout and the map the same room in every
                // run.
                frame.setSize(650, 450);
                frame.setVisible(true);
            }
        });
        return ga;
    }

    static IlvGrapher grapher(GraphAdapter ga)
    {
        // The adapter's component is an IlvManagerView, and its manager is the grapher that holds
        // the node, link and map graphics.
        return (IlvGrapher) ((IlvManagerView) ga.getComponent()).getManager();
    }

    static IlvRect box(IlvGrapher g, String name)
    {
        // Graphics are looked up by the value put under -1020 when the node was made, not by its
        // text; boundingBox(null) gives the box in manager coordinates.
        return g.getObject(name).boundingBox(null);
    }

    static MutablePBased node(PBasedTree tree, String id, String text)
    {
        PropertySet node = new PropertySet();
        node.putProperty("-1020", id);
        node.putProperty("-1022", text);
        node.putProperty("-3002", Color.white.getRGB());
        tree.addNode(node);
        return node;
    }

    /** the graph adapter of the state shown, its tree laid out as refreshFromModel lays it out */
    GraphAdapter laidOut(MutablePBased state, PBasedModel tree) throws Exception
    {
        final GraphAdapter ga = show(state, tree, null);
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                // Runs after show has finished on the event dispatch thread, so the layout works
                // on graphics already built from the model.
                ga.refreshFromModel();
            }
        });
        return ga;
    }

    /** the graph adapter of the state on the projected world map, shown once its map is loaded */
    GraphAdapter worldMap(MutablePBased state, PBasedModel items) throws Exception
    {
        state.putProperty("-4263", true);
        state.putProperty("-3000", "world.gif");
        // Counted down only by an event whose map is loaded, so a failed load leaves the await to
        // time out after 20 seconds and the assertTrue to fail.
        final CountDownLatch shown = new CountDownLatch(1);
        GraphAdapter ga = show(state, items, new MapLoaderObserver()
        {
            public void mapLoadComplete(MapLoaderEvent e)
            {
                if (e.isLoaded())
                    shown.countDown();
            }
        });
        assertTrue(shown.await(20, TimeUnit.SECONDS));
        // An empty task: invokeAndWait returns only after events queued before it have run, so
        // work posted by the load is done before the test reads the grapher.
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
            }
        });
        return ga;
    }

    @Test
    public void theFormulaGraphRunsDownFromIfThroughItsRowsToTrue() throws Exception
    {
        // IF (CPU > 90 AND Disk < 10) OR Memory > 80 THEN TRUE, as the formula grid builds it
        PBasedTree tree = new PBasedTree();
        MutablePBased root = node(tree, "0", "IF");
        root.putProperty("ROOT", true);
        MutablePBased cpu = node(tree, "1", "CPU > 90");
        MutablePBased disk = node(tree, "2", "Disk < 10");
        MutablePBased memory = node(tree, "3", "Memory > 80");
        MutablePBased end = node(tree, "4", "TRUE");
        Object[][] edges = { { root, cpu }, { cpu, disk }, { disk, end }, { root, memory }, { memory, end } };
        // Each edge gets its own link model, ids 10 to 14 from 10 + i.
        for (int i = 0; i < edges.length; i++)
            tree.addEdge(edges[i][0], edges[i][1], new PBasedModel(String.valueOf(10 + i), "Link", "Link"));

        // the state of ExpressionDisplayDialog.prepState: hierarchical, vertical, orthogonal links
        PropertySet state = new PropertySet();
        state.putProperty("-4251", 8);
        state.putProperty("-4262", 2);
        state.putProperty("-4256", 0);
        state.putProperty("-4002", 1);
        state.putProperty("-4252", true);
        state.putProperty("-4255", true);
        GraphAdapter ga = laidOut(state, tree);

        IlvGrapher g = grapher(ga);
        assertEquals(5, g.getNodes().size());
        assertEquals(5, g.getLinks().size());
        // Each level must end above the next starts: IF over CPU, CPU over Disk, Disk over TRUE,
        // while CPU and Memory share a level within half a unit.
        assertTrue(box(g, "0").getMaxY() < box(g, "1").y);
        assertTrue(box(g, "1").getMaxY() < box(g, "2").y);
        assertEquals(box(g, "1").y, box(g, "3").y, 0.5);
        assertTrue(box(g, "2").getMaxY() < box(g, "4").y);
        Vector nodes = g.getNodes();
        // Checks each pair once, j running past i: five nodes give ten box tests.
        for (int i = 0; i < nodes.size(); i++)
            for (int j = i + 1; j < nodes.size(); j++)
                assertFalse(((IlvGraphic) nodes.get(i)).boundingBox(null).intersects(
                    ((IlvGraphic) nodes.get(j)).boundingBox(null)));
        IlvLinkImage link = (IlvLinkImage) g.getLinks().firstElement();
        assertTrue(link.isOriented());
        // Two intermediate points make the bent path of an orthogonal link.
        assertEquals(2, link.getIntermediateLinkPoints().length);
    }

    @Test
    public void aTreeWithOrientationZeroIsLaidOutSideways() throws Exception
    {
        PBasedTree tree = new PBasedTree();
        MutablePBased root = node(tree, "0", "IF");
        root.putProperty("ROOT", true);
        MutablePBased child = node(tree, "1", "TRUE");
        tree.addEdge(root, child, new PBasedModel("10", "Link", "Link"));
        PropertySet state = new PropertySet();
        state.putProperty("-4251", 1);
        state.putProperty("-4002", 0);
        state.putProperty("-4252", true);
        GraphAdapter ga = laidOut(state, tree);

        IlvGrapher g = grapher(ga);
        // The child's right edge lies left of the root's left edge, so this layout runs sideways
        // from root to child.
        assertTrue(box(g, "1").getMaxX() < box(g, "0").x);
    }

    static MutablePBased item(PBasedGraph graph, String id, String lon, String lat)
    {
        PropertySet item = new PropertySet();
        item.putProperty("-1020", id);
        item.putProperty("-1022", id);
        item.putProperty("longitude", lon);
        item.putProperty("latitude", lat);
        graph.addNode(item);
        return item;
    }

    @Test
    public void itemsLandOnTheirPlacesOfTheProjectedWorldMap() throws Exception
    {
        PBasedGraph items = new PBasedGraph();
        item(items, "Moscow", "37.6", "55.8");
        // Degrees and minutes with a hemisphere letter, where Moscow uses decimal degrees, so both
        // forms are parsed.
        item(items, "Alice Springs", "133 53 E", "23 42 S");
        GraphAdapter ga = worldMap(new PropertySet(), items);

        IlvGrapher g = grapher(ga);
        // The first object on layer 0 is taken as the map icon.
        IlvIcon map = (IlvIcon) g.getObjects(0).nextElement();
        IlvRect r = map.boundingBox(null);
        // The map is drawn at the size of its box into an RGB buffer so single pixels can be read.
        BufferedImage img = new BufferedImage((int) r.width, (int) r.height, BufferedImage.TYPE_INT_RGB);
        img.getGraphics().drawImage(map.getImage(), 0, 0, null);
        String[] places = { "Moscow", "Alice Springs" };
        for (int i = 0; i < places.length; i++)
        {
            IlvRect b = box(g, places[i]);
            // Subtracting the map's origin turns manager coordinates into image pixels: a centre
            // at (300, 120) on a map at (10, 20) reads pixel (290, 100).
            int rgb = img.getRGB((int) (b.getCenterX() - r.x), (int) (b.getCenterY() - r.y));
            // Alpha is masked off, and hex strings make a failure show both colours, with the
            // place name as message.
            assertEquals(places[i], Integer.toHexString(LAND), Integer.toHexString(rgb & 0xffffff));
        }
        // Smaller y is higher on the view, so Moscow lies north of the map's centre and Alice
        // Springs east of Moscow.
        assertTrue(box(g, "Moscow").getCenterY() < r.getCenterY());
        assertTrue(box(g, "Alice Springs").getCenterX() > box(g, "Moscow").getCenterX());
    }

    @Test
    public void hidingTheGridOfTheProjectedWorldMapRepaintsTheView() throws Exception
    {
        PBasedModel state = new PBasedModel();
        state.putProperty("-4265", true);
        final GraphAdapter ga = worldMap(state, new PBasedGraph());
        final Rectangle[] dirty = new Rectangle[1];
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                // Listeners are registered so the property change on the state reaches the view.
                ga.registerComponentListeners();
                JComponent view = (JComponent) ga.getComponent();
                // Pending repaints are painted first, so any dirty region read afterwards comes
                // from the change to -4265.
                RepaintManager.currentManager(view).paintDirtyRegions();
                ga.getState().putProperty("-4265", false);
                dirty[0] = RepaintManager.currentManager(view).getDirtyRegion(view);
            }
        });
        assertFalse(dirty[0].isEmpty());
    }

    @Test
    public void itemsWithWholeNumberCoordinatesLandOnTheProjectedWorldMap() throws Exception
    {
        PBasedGraph items = new PBasedGraph();
        PropertySet moscow = new PropertySet();
        moscow.putProperty("-1020", "Moscow");
        // Integers rather than strings, so coordinates of another type are placed too.
        moscow.putProperty("longitude", 38);
        moscow.putProperty("latitude", 56);
        items.addNode(moscow);
        GraphAdapter ga = worldMap(new PropertySet(), items);

        IlvGrapher g = grapher(ga);
        IlvRect r = ((IlvIcon) g.getObjects(0).nextElement()).boundingBox(null);
        assertTrue(box(g, "Moscow").getCenterY() < r.getCenterY());
        assertTrue(box(g, "Moscow").getCenterX() > r.getCenterX());
    }

    @Test
    public void switchingTheStatusOnBeforeAnyMapKeepsTheView() throws Exception
    {
        final GraphAdapter ga = show(new PBasedModel(), new PBasedGraph(), null);
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                ga.registerComponentListeners();
                // Switched on and off before the state names any map; the view must still be
                // showing afterwards.
                ga.getState().putProperty("-4267", true);
                ga.getState().putProperty("-4267", false);
            }
        });
        assertTrue(((JComponent) ga.getComponent()).isShowing());
    }
}
