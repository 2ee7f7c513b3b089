/*
 * Builds a NavigatorGraphAdapter from a property definition, gives it navigator models on the
 * Swing event thread, then inspects the ILOG grapher behind its view. The first test places one
 * node at a given point and two with no point, links them from a PBasedTree, and checks several
 * things: the background icon, the node and link counts, the given position, that no two nodes
 * overlap, and that a grapher selection maps back to its model. The second test lets a
 * GraphInfoPanel change the background option before the adapter redraws from its state.
 */
package candle.fw.pres.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import candle.fw.model.ObjectFactory;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTree;
import candle.fw.model.PropertySet;

import ilog.views.IlvGrapher;
import ilog.views.IlvGraphic;
import ilog.views.IlvManagerView;
import ilog.views.IlvRect;
import ilog.views.graphic.IlvIcon;
import ilog.views.graphic.IlvLabel;

import java.awt.Point;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The graphic view: navigator items dropped on it show as nodes over its background, at the drop
 * point or placed by the layout, linked where the navigator links them.
 */
public class NavigatorGraphAdapterTest
{
    /**
     * Returns the first node whose label text equals the given one, or null when none does. Every
     * node is cast to IlvLabel, so a node of another graphic class raises ClassCastException.
     */
    static IlvGraphic node(IlvGrapher g, String label)
    {
        Vector nodes = g.getNodes();
        for (int i = 0; i < nodes.size(); i++)
            if (((IlvLabel) nodes.get(i)).getLabel().equals(label))
                return (IlvGraphic) nodes.get(i);
        return null;
    }

    @Test
    public void droppedItemsShowAsNodesOverTheBackground() throws Exception
    {
        PropertySet state = new PropertySet();
        // The state names the image file world.gif. The icon later asserted in layer 0 appears
        // once updateComponentFromState has run on this state.
        state.putProperty("-3000", "-5115:world.gif");
        PropertySet def = new PropertySet();
        def.putProperty("-1021", "candle.fw.pres.adapters.NavigatorGraphAdapter");
        def.putProperty("-1029", state);
        final NavigatorGraphAdapter ga = (NavigatorGraphAdapter) ObjectFactory.make(def);
        final PBasedModel london = new PBasedModel("london", "NODE", "London");
        final PBasedModel paris = new PBasedModel("paris", "NODE", "Paris");
        final PBasedModel rome = new PBasedModel("rome", "NODE", "Rome");
        final PBasedTree navigator = new PBasedTree();
        navigator.addNode(london);
        navigator.addNode(paris);
        navigator.addNode(rome);
        // Only London and Paris are linked, so exactly one link is expected and Rome stays
        // unlinked.
        navigator.addEdge(london, paris, null);
        final JFrame frame = new JFrame();
        // All Swing and grapher work runs inside invokeAndWait, which returns only once the frame
        // shows and the nodes exist, so the checks below see a finished graph.
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                frame.getContentPane().add((JComponent) ga.getLayoutComponent());
                frame.setSize(740, 420);
                frame.setVisible(true);
                ga.updateComponentFromState();
                // London gets an explicit point, while Paris and Rome get null and are left to the
                // layout. The overlap check below shows whether the layout kept them apart.
                ga.createNode(london, new Point(300, 90));
                ga.createNode(paris, null);
                ga.createNode(rome, null);
                ga.updateComponentFromInternalModel(navigator);
            }
        });
        try
        {
            IlvGrapher g = (IlvGrapher) ((IlvManagerView) ga.getComponent()).getManager();
            assertTrue(g.getObjects(0).nextElement() instanceof IlvIcon);
            Vector nodes = g.getNodes();
            assertEquals(3, nodes.size());
            assertEquals(1, g.getLinks().size());
            IlvRect at = node(g, "London").boundingBox(null);
            // A delta of 1 lets the centre differ from (300, 90) by up to one unit, so a centre X
            // of 300.5 still passes.
            assertEquals(300, at.getCenterX(), 1);
            assertEquals(90, at.getCenterY(), 1);
            // Each pair i < j is compared once, which for three nodes gives three bounding-box
            // tests.
            for (int i = 0; i < nodes.size(); i++)
                for (int j = i + 1; j < nodes.size(); j++)
                    assertFalse(((IlvGraphic) nodes.get(i)).boundingBox(null).intersects(
                        ((IlvGraphic) nodes.get(j)).boundingBox(null)));
            // Selecting through the grapher rather than the adapter checks that a graphic
            // selection maps back to the London model.
            g.setSelected(node(g, "London"), true, false);
            assertEquals(london, ga.getSelectedObject());
        }
        finally
        {
            // Disposing in finally frees the frame even when an assertion fails.
            frame.dispose();
        }
    }

    @Test
    public void theImageTheStylePageChoosesIsDrawnBehindTheItems() throws Exception
    {
        PropertySet def = new PropertySet();
        def.putProperty("-1021", "candle.fw.pres.adapters.NavigatorGraphAdapter");
        def.putProperty("-1029", new PBasedModel());
        final NavigatorGraphAdapter ga = (NavigatorGraphAdapter) ObjectFactory.make(def);
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                // the Style page's image background: its default image
                candle.fw.pres.dialogs.GraphInfoPanel style = new candle.fw.pres.dialogs.GraphInfoPanel();
                // The panel is bound to this adapter. Its background check box is found by
                // component name, and get(0) throws if no component has that name.
                style.init(ga, "", null);
                ((javax.swing.AbstractButton) candle.fw.pres.ViewSteps.find(style,
                    c -> "GraphInfoPanel.bgCheckBox".equals(c.getName())).get(0)).doClick();
                ga.updateComponentFromState();
            }
        });
        IlvGrapher g = (IlvGrapher) ((IlvManagerView) ga.getComponent()).getManager();
        // hasMoreElements is checked first, so an empty layer fails the assertion rather than
        // making nextElement throw NoSuchElementException.
        assertTrue(g.getObjects(0).hasMoreElements() && g.getObjects(0).nextElement() instanceof IlvIcon);
    }
}
