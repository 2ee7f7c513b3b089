package candle.fw.pres.adapters;

import candle.fw.model.PBasedGraph;
import candle.fw.model.PBasedTree;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * A Swing TreeModel over a PBasedTree (or PBasedGraph): its nodes are the nodes of the graph, the
 * children of a node are its child nodes in the order of their edges.
 */
public class TreeModelAdapter implements TreeModel
{
    static Unit unit = null;
    static
    {
        unit = new Unit("TreeModelAdapter", "candle.fw.pres.adapters", "1.0");
    }

    private PBasedGraph graph;
    private TreeAdapter treeAdapter;
    private Vector listeners = new Vector();

    public TreeModelAdapter(PBasedGraph graph)
    {
        this(graph, null);
    }

    /**
     * @param treeAdapter the adapter whose tree shows the model, or null
     */
    public TreeModelAdapter(PBasedGraph graph, TreeAdapter treeAdapter)
    {
        Function f = unit.entry(entryOf.Public, "TreeModelAdapter(PBasedGraph,TreeAdapter)");
        // A null graph becomes an empty tree, so getGraph never returns null.
        this.graph = (graph != null) ? graph : new PBasedTree();
        this.treeAdapter = treeAdapter;
        f.exit();
    }

    /**
     * @return the adapter whose tree shows this model, or null
     */
    public TreeAdapter getTree()
    {
        return treeAdapter;
    }

    public PBasedGraph getGraph()
    {
        return graph;
    }

    /**
     * The root of a tree, or else the first node of the graph without a parent.
     */
    public Object getRoot()
    {
        if (graph instanceof PBasedTree)
            return ((PBasedTree) graph).getRootNode();
        // For a general graph, the first parentless node in enumeration order is the root. If
        // every node has a parent, as in a cycle, there is no root.
        Enumeration nodes = graph.elements();
        while (nodes != null && nodes.hasMoreElements())
        {
            Object node = nodes.nextElement();
            if (graph.parentNodeCount(node) == 0)
                return node;
        }
        return null;
    }

    public Object getChild(Object parent, int index)
    {
        return graph.childNodeAt(parent, index);
    }

    public int getChildCount(Object parent)
    {
        // Nodes outside the graph have no children, so they show as leaves.
        return graph.containsNode(parent) ? graph.childNodeCount(parent) : 0;
    }

    public boolean isLeaf(Object node)
    {
        // A folder whose children are not loaded would show as a leaf with no expand handle,
        // unless it holds a dummy child.
        return getChildCount(node) == 0;
    }

    public int getIndexOfChild(Object parent, Object child)
    {
        // Matching is by equals, and the first equal child wins. Null or unknown arguments give
        // -1.
        if (parent == null || child == null || !graph.containsNode(parent))
            return -1;
        Enumeration children = graph.childNodes(parent);
        for (int i = 0; children != null && children.hasMoreElements(); i++)
        {
            if (child.equals(children.nextElement()))
                return i;
        }
        return -1;
    }

    /**
     * Edits made in the tree are ignored, and the graph is not changed.
     */
    public void valueForPathChanged(TreePath path, Object newValue)
    {
    }

    public void addTreeModelListener(TreeModelListener listener)
    {
        // A listener added twice is kept once.
        if (!listeners.contains(listener))
            listeners.addElement(listener);
    }

    public void removeTreeModelListener(TreeModelListener listener)
    {
        listeners.removeElement(listener);
    }
}
