/*
 * Tests TreeAdapter, the Swing tree view of a PBasedTree. Each test builds the same three-node
 * tree (enterprise above windows and linux) and sets it into a view inside
 * SwingUtilities.invokeAndWait, so that all tree work happens on the event dispatch thread. Each
 * test then reads the visible rows back through rows(). The first test checks that selecting an
 * object fires modelSelected. The second expands the linux row so that the Filler listener adds
 * two children, then sets a copy made of new objects and checks that rows, selection and expansion
 * all survive.
 */
package candle.fw.pres.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import candle.fw.model.ModelEvent;
import candle.fw.model.ModelSelectListener;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTree;
import candle.fw.pres.CollapseExpandEvent;
import candle.fw.pres.CollapseExpandEventListener;
import candle.fw.pres.PartialTopologyHelper;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

import org.junit.Test;

/**
 * The navigator tree: a node selected is the model selected, and a folder opened asks its
 * listener (the navigator's context) to fill in the branch.
 */
public class TreeAdapterTest
{
    static PBasedModel node(String id, String name)
    {
        return new PBasedModel(id, "NODE", name);
    }

    /** The enterprise with two systems; the agent of linux has two items not loaded yet. */
    static PBasedTree navigator()
    {
        PBasedTree tree = new PBasedTree();
        PBasedModel root = node("enterprise", "Enterprise");
        PBasedModel windows = node("windows", "Windows");
        PBasedModel linux = node("linux", "Linux");
        linux.putProperty("-1048", new Integer(2));
        tree.addNode(root);
        tree.addNode(windows);
        tree.addNode(linux);
        tree.addEdge(root, windows, null);
        tree.addEdge(root, linux, null);
        return tree;
    }

    static String rows(JTree tree)
    {
        StringBuffer sb = new StringBuffer();
        // getRowCount counts only visible rows, so children of a collapsed node add nothing to the
        // string.
        for (int r = 0; r < tree.getRowCount(); r++)
            sb.append(r == 0 ? "" : ",").append(((PBasedModel) tree.getPathForRow(r).getLastPathComponent()).getProperty("-1020"));
        return sb.toString();
    }

    /** A tree view; its nodes are drawn by name, as their object types are the portal's. */
    static TreeAdapter view()
    {
        TreeAdapter view = TreeAdapter.make();
        ((JTree) view.getComponent()).setCellRenderer(new DefaultTreeCellRenderer());
        return view;
    }

    @Test
    public void theNodeSelectedIsTheModelSelected() throws Exception
    {
        final TreeAdapter view = view();
        final PBasedTree tree = navigator();
        // A one-element array lets the anonymous listener, running on the event dispatch thread,
        // hand the event back to the test thread.
        final ModelEvent[] selected = new ModelEvent[1];
        view.addModelSelectListener(new ModelSelectListener()
        {
            public void modelSelected(ModelEvent event) { selected[0] = event; }
            public void modelOpened(ModelEvent event) {}
        });
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                view.setModel(tree);
                view.selectObject(node("linux", "Linux"), true);
            }
        });
        // An empty task queued after the first one runs only once every event that the first task
        // posted has been handled, so the listener has fired before the assertions.
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {} });

        assertEquals("enterprise,windows,linux", rows((JTree) view.getComponent()));
        // selectObject was given a freshly built object, yet the event must carry the very
        // instance that getNode returns from the tree.
        assertSame(tree.getNode(node("linux", "")), selected[0].getModel());
    }

    /** Fills a branch in as the navigator's context does: the placeholder goes, the items come. */
    static class Filler implements CollapseExpandEventListener
    {
        final TreeAdapter view;
        final PBasedTree tree;
        /**
         * Written in willExpand on the event dispatch thread and read by the test after
         * invokeAndWait returns.
         */
        Object expanded;

        Filler(TreeAdapter view, PBasedTree tree)
        {
            this.view = view;
            this.tree = tree;
        }

        public void willExpand(CollapseExpandEvent e)
        {
            // The event target is the TreePath being expanded; its last component is the tree's
            // node object, which becomes the parent of the new edges.
            expanded = ((TreePath) e.getTarget()).getLastPathComponent();
            // Placeholders are removed before the real children are added, so the expanded branch
            // shows exactly the two items.
            PartialTopologyHelper.removeDummyNodes(tree);
            PBasedModel cpu = node("linux.cpu", "CPU");
            PBasedModel disk = node("linux.disk", "Disk");
            tree.addNode(cpu);
            tree.addNode(disk);
            tree.addEdge(expanded, cpu, null);
            tree.addEdge(expanded, disk, null);
            // Called inside willExpand, so the new rows are already present when expandRow
            // returns, which shown[1] relies on.
            view.setModel(tree, true);
        }

        public void willCollapse(CollapseExpandEvent e) {}
        public void hasExpanded(CollapseExpandEvent e) {}
        public void hasCollapsed(CollapseExpandEvent e) {}
        public void moreSelected(CollapseExpandEvent e) {}
        public void pageSelected(CollapseExpandEvent e) {}
        public void setPagingControls(String tag, int lookFor) {}
    }

    @Test
    public void aFolderOpenedIsFilledInByItsListenerAndStaysOpenWhenTheModelChanges() throws Exception
    {
        final TreeAdapter view = view();
        final PBasedTree tree = navigator();
        // the agent that has items not loaded gets a placeholder, so it shows as a folder
        PartialTopologyHelper.runNodesForDummies(tree);
        final Filler filler = new Filler(view, tree);
        view.addCollapseExpandEventListener(filler);
        final JTree jtree = (JTree) view.getComponent();
        // Collects the row strings on the event dispatch thread for assertion on the test thread.
        final String[] shown = new String[3];
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                view.setModel(tree);
                shown[0] = rows(jtree);
                // Row 2 is linux (enterprise, windows, linux); expanding it calls
                // Filler.willExpand, after which linux.cpu and linux.disk take rows 3 and 4.
                jtree.expandRow(2);
                shown[1] = rows(jtree);
                view.selectObject(node("linux.disk", ""), true);
                // a new model of the same nodes (the navigator's refresh) keeps the open folders
                view.setModel(navigatorWith(tree), true);
                shown[2] = rows(jtree) + "|" + ((PBasedModel) view.getSelectedObject()).getProperty("-1020");
            }
        });

        assertEquals("enterprise,windows,linux", shown[0]);
        assertEquals("linux", ((PBasedModel) filler.expanded).getProperty("-1020"));
        assertEquals("enterprise,windows,linux,linux.cpu,linux.disk", shown[1]);
        assertEquals("enterprise,windows,linux,linux.cpu,linux.disk|linux.disk", shown[2]);
        assertTrue(jtree.isExpanded(2));
    }

    /** A copy of the tree made of new node objects. */
    static PBasedTree navigatorWith(PBasedTree tree)
    {
        // Starting from navigator() gives linux the same properties, but runNodesForDummies is not
        // run on the copy.
        PBasedTree copy = navigator();
        copy.addNode(node("linux.cpu", "CPU"));
        copy.addNode(node("linux.disk", "Disk"));
        // Looking nodes up through fresh objects returns the copy's own instances, so the edges
        // join the nodes just added to the copy.
        copy.addEdge(copy.getNode(node("linux", "")), copy.getNode(node("linux.cpu", "")), null);
        copy.addEdge(copy.getNode(node("linux", "")), copy.getNode(node("linux.disk", "")), null);
        return copy;
    }
}
