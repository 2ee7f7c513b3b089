/*
 * Wraps a Swing JTree in a presentation adapter that shows a node graph. It turns tree expansion
 * and selection into collapse/expand events and model requests, and it builds the placeholder
 * nodes that stand for unloaded branches. installModel swaps in a new TreeModelAdapter while the
 * settingModel flag silences the listener callbacks. It then restores the open folders and the
 * selection by mapping the old paths onto equal nodes of the new graph. Opening a folder goes
 * through treeWillExpand, which may ask for a page size before the listeners load children, while
 * selecting a more or paging node asks them for the rest of the branch instead of raising a
 * selection. Placeholders are recognised by their -1021 value, and tooltips are handed to the cell
 * renderer through an inner JTree subclass.
 */
package candle.fw.pres.adapters;

import candle.fw.model.PBased;
import candle.fw.model.PBasedArray;
import candle.fw.model.PBasedGraph;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTree;
import candle.fw.pres.ActionAdapter;
import candle.fw.pres.ActionDispatcher;
import candle.fw.pres.AdapterDnDHelper;
import candle.fw.pres.AdapterInputEvent;
import candle.fw.pres.CollapseExpandEvent;
import candle.fw.pres.CollapseExpandEventListener;
import candle.fw.pres.CollapseExpandEventNotifier;
import candle.fw.pres.MenuDefinition;
import candle.fw.pres.ObjectTypeMgr;
import candle.fw.pres.PresentationAdapter;
import candle.fw.pres.ResString;
import candle.fw.pres.ToolTipRenderer;
import candle.fw.pres.dialogs.LaunchApplicationSubstitutableItem;
import candle.fw.pres.dialogs.TreeMoreDialog;
import candle.fw.resources.KfwBundle;
import candle.fw.util.CNPAppContext;
import candle.fw.util.CNPGlobalAppContext;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Typed;

import com.objectspace.jgl.Array;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolTip;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;

/**
 * The navigator tree and the trees of the dialogs: a JTree over a PBasedTree (or PBasedGraph)
 * model.
 * <p>
 * Its nodes are the nodes of the model; the STreeCellRenderer draws their names, icons, state
 * glyphs and event flyovers. Selecting a node raises a model selection,
 * and the expansion of a folder is told to the CollapseExpandEventListeners, which fill the
 * branch in. A branch with more children than the warning threshold asks how many of them to show
 * first. Placeholder nodes stand for what is not loaded: a dummy node for the children of a closed
 * folder, a more node and a paging node for the rest of a branch, and an error node.
 */
public class TreeAdapter extends PresentationAdapter
    implements CollapseExpandEventNotifier, TreeWillExpandListener, TreeExpansionListener, TreeSelectionListener
{
    /**
     * Trace unit that every Function in this class is opened on; each traced method must reach
     * f.exit or f.exitFunction on every path, or the trace stays unbalanced.
     */
    static Unit unit = null;
    static
    {
        unit = new Unit("TreeAdapter", "candle.fw.pres.adapters", "1.0");
    }

    /**
     * The types ("-1021") of the placeholder nodes.
     */
    private static final String DUMMY_NODE = "DUMMY_NODE";
    private static final String MORE_NODE = "MORE_NODE";
    private static final String PAGING_NODE = "PAGING_NODE";
    private static final String ERROR_NODE = "ERROR_NODE";
    /**
     * Shared by all instances and only incremented inside createPlaceholder under the class lock,
     * so each placeholder id gets a distinct numeric suffix.
     */
    private static int placeholderCount = 0;

    private JTree tree;
    private JPanel panel;
    private TreeCellRendererAdapter renderer;
    /**
     * Replaced on every installModel; pathForNode, mapPathToModel, parentNodeCount and
     * isIncomplete all read the graph of whichever adapter is current.
     */
    private TreeModelAdapter treeModel;
    /**
     * Holds no duplicates (see addCollapseExpandEventListener) and is copied to an array before
     * each dispatch, so a listener may add or remove listeners while being called.
     */
    private Vector collapseExpandListeners = new Vector();
    /**
     * 0 means no folder ever triggers the page-size dialog in treeWillExpand.
     */
    private int warningThreshold = 0;
    /**
     * Only passed to TreeMoreDialog as the suggested page size; the size actually used is the one
     * the dialog returns.
     */
    private int pageSize = 0;
    /**
     * True only inside installModel; while set, the expansion and selection callbacks fire
     * nothing, so rebuilding the view raises no events.
     */
    private boolean settingModel = false;

    public static TreeAdapter make()
    {
        // Same result as the constructor, wrapped in a trace entry and exit.
        Function f = unit.entry(entryOf.Public, "make()");
        return (TreeAdapter) f.exitFunction(new TreeAdapter());
    }

    public static TreeAdapter make(CNPAppContext appContext)
    {
        Function f = unit.entry(entryOf.Public, "make(CNPAppContext)");
        return (TreeAdapter) f.exitFunction(new TreeAdapter(appContext));
    }

    public TreeAdapter()
    {
        // A null context means the adapter is bound to no window.
        this(null);
    }

    /**
     * @param appContext the window the adapter is bound to, or null
     */
    public TreeAdapter(CNPAppContext appContext)
    {
        Function f = unit.entry(entryOf.Public, "TreeAdapter(CNPAppContext)");
        if (appContext != null)
            appContext.bindObject(this);
        // Starts on an empty PBasedTree, so the JTree has a model and a graph before setModel is
        // ever called.
        treeModel = new TreeModelAdapter(new PBasedTree(), this);
        tree = new RendererTree(treeModel);
        tree.setRootVisible(true);
        tree.setShowsRootHandles(true);
        renderer = new STreeCellRenderer(this);
        tree.setCellRenderer(renderer);
        // A JTree shows no tooltips unless registered with the shared manager, so the RendererTree
        // tooltip overrides only take effect because of this call.
        ToolTipManager.sharedInstance().registerComponent(tree);
        // The adapter is its own will-expand, expansion and selection listener; these three
        // callbacks are where tree activity becomes adapter events.
        tree.addTreeWillExpandListener(this);
        tree.addTreeExpansionListener(this);
        tree.addTreeSelectionListener(this);
        panel = new JPanel(new BorderLayout());
        JScrollPane pane = new JScrollPane(tree);
        // A zero minimum size lets a surrounding layout, such as a split pane, shrink the view
        // completely.
        pane.setMinimumSize(new java.awt.Dimension(0, 0));
        panel.add(pane, BorderLayout.CENTER);
        // The default paging of the branches comes from the client settings.
        try
        {
            // A value of "200" sets both the warning threshold and the page size to 200; an absent
            // or blank value leaves both at 0.
            String value = CNPGlobalAppContext.getProperty("cnp.navigator.branch.pagesize");
            if (value != null && value.trim().length() > 0)
                warningThreshold = pageSize = Integer.parseInt(value.trim());
        }
        catch (Exception e)
        {
            // A value that is not a number throws NumberFormatException, which lands here and
            // leaves both fields at 0.
            if (f.isTracing(classOf.Detail))
                f.print("No branch page size: " + e);
        }
        f.exit();
    }

    public Object getComponent()
    {
        // Events and tooltips belong to the tree itself, while getLayoutComponent gives the
        // scrolled panel that is placed in layouts.
        return tree;
    }

    /**
     * @return the panel holding the scrolled tree
     */
    public Object getLayoutComponent()
    {
        return panel;
    }

    public Component getCollapseExpandComponent()
    {
        return tree;
    }

    //////////////////////////////////////////////////////////////////////////
    //// Model                                                            ////
    //////////////////////////////////////////////////////////////////////////

    public void setModel(PBasedModel model)
    {
        Function f = unit.entry(entryOf.Public, "setModel(PBasedModel)");
        // Without keep, the open folders of the old model are dropped, but installModel still
        // restores the selection if its node is in the new model.
        super.setModel(model);
        installModel(model, false);
        f.exit();
    }

    /**
     * Sets the model; with keep, the folders open before stay open. The selection stays either way.
     */
    public void setModel(PBasedModel model, boolean keep)
    {
        Function f = unit.entry(entryOf.Public, "setModel(PBasedModel,boolean)");
        super.setModel(model);
        installModel(model, keep);
        f.exit();
    }

    /**
     * Shows the model again if it changed; the open folders stay open.
     */
    public void updateComponentFromModel(PBasedModel modelIn)
    {
        Function f = unit.entry(entryOf.Public, "updateComponentFromModel(PBasedModel)");
        // Only graph models are reinstalled; any other model leaves the tree as it is.
        if (modelIn instanceof PBasedGraph)
            installModel(modelIn, true);
        f.exit();
    }

    private void installModel(PBasedModel model, boolean keep)
    {
        // Both values are captured before the new adapter is installed, because JTree.setModel
        // clears the expanded paths and the selection of the old model.
        Array expanded = keep ? getExpandedObjects() : null;
        Object selected = getSelectedObject();
        // Set before tree.setModel so that the expansions and the reselection below fire no
        // listener events and raise no model request.
        settingModel = true;
        try
        {
            // A model that is not a PBasedGraph gives the adapter a null graph.
            treeModel = new TreeModelAdapter((model instanceof PBasedGraph) ? (PBasedGraph) model : null, this);
            tree.setModel(treeModel);
            if (expanded != null)
                expandObjects(expanded);
            // The selection kept is no new selection of the model.
            TreePath path = (selected instanceof PBased) ? pathForNode(selected) : null;
            // The old selection is a node of the old model; pathForNode finds the equal node in
            // the new graph, and nothing is selected when there is none.
            if (path != null)
                tree.setSelectionPath(path);
        }
        finally
        {
            // Cleared in finally so that an exception during setModel or expansion cannot leave
            // the adapter silent for good.
            settingModel = false;
        }
        tree.repaint();
    }

    /**
     * @return the path of the model's node equal to the node, or null
     */
    private TreePath pathForNode(Object node)
    {
        PBasedGraph graph = treeModel.getGraph();
        Object[] path = null;
        // A PBasedTree gives the path itself; a general graph is walked upward from the node
        // below.
        if (graph instanceof PBasedTree)
            path = ((PBasedTree) graph).getPathForNode(node);
        else if (graph.containsNode(node))
        {
            // Follows only the first parent of each node, inserting at the front: C with first
            // parent B, whose first parent A has none, gives [A, B, C]. The contains check stops
            // the walk on a cycle such as A to B to A.
            Vector nodes = new Vector();
            Object current = graph.getNode(node);
            while (current != null && !nodes.contains(current))
            {
                nodes.insertElementAt(current, 0);
                Enumeration parents = graph.parentNodes(current);
                current = (parents != null && parents.hasMoreElements()) ? parents.nextElement() : null;
            }
            path = nodes.toArray();
        }
        // An empty or missing path comes back as null, never as an empty TreePath.
        return (path == null || path.length == 0) ? null : new TreePath(path);
    }

    /**
     * @return the nodes of the current model equal to the nodes of the path, or null if one of
     *         them is not in the model
     */
    public Object[] mapPathToModel(Object[] path)
    {
        if (path == null)
            return null;
        PBasedGraph graph = treeModel.getGraph();
        Object[] result = new Object[path.length];
        for (int i = 0; i < path.length; i++)
        {
            // getNode maps each element to the equal node held by the current graph; if one
            // element is missing, the whole path is rejected.
            result[i] = graph.getNode(path[i]);
            if (result[i] == null)
                return null;
        }
        return result;
    }

    /**
     * @return the paths (Object[]) mapped onto the current model; paths that are not in it are
     *         left out
     */
    public Array mapPathsToModel(Array paths)
    {
        Array result = new Array();
        Enumeration e = (paths == null) ? null : paths.elements();
        while (e != null && e.hasMoreElements())
        {
            // A path of three nodes whose middle node is not in the current graph maps to null and
            // is dropped, so the result holds only paths that can be fully resolved.
            Object[] path = mapPathToModel(toArray(e.nextElement()));
            if (path != null)
                result.add(path);
        }
        return result;
    }

    private static Object[] toArray(Object path)
    {
        // Accepts either a TreePath or an Object[]; any other type fails the cast.
        if (path instanceof TreePath)
            return ((TreePath) path).getPath();
        return (Object[]) path;
    }

    /**
     * Counts the parents of the node in the model.
     * @param asControl true to count the parents whose node is shown in this tree only
     */
    public int parentNodeCount(PBased node, boolean asControl)
    {
        PBasedGraph graph = treeModel.getGraph();
        // A node that is not in the graph has no parents to count, whatever asControl is.
        if (!graph.containsNode(node))
            return 0;
        if (!asControl)
            return graph.parentNodeCount(node);
        int count = 0;
        Enumeration parents = graph.parentNodes(node);
        while (parents != null && parents.hasMoreElements())
        {
            // A parent counts as shown when pathForNode can build a path to it, which covers every
            // parent found in a PBasedTree.
            if (pathForNode(parents.nextElement()) != null)
                count++;
        }
        return count;
    }

    //////////////////////////////////////////////////////////////////////////
    //// Expansion                                                        ////
    //////////////////////////////////////////////////////////////////////////

    public void expandAll()
    {
        // getRowCount is read again on every pass, so rows added by an expansion are expanded too;
        // each expansion goes through treeWillExpand, so it may open the dialog and load children.
        for (int row = 0; row < tree.getRowCount(); row++)
            tree.expandRow(row);
    }

    /**
     * Opens the folder of the node (and the folders above it) and selects nothing.
     */
    public void expandObject(PBased node)
    {
        Function f = unit.entry(entryOf.Public, "expandObject(PBased)");
        // A node without a path in the current graph is ignored; expandPath also opens the folders
        // above the node.
        TreePath path = pathForNode(node);
        if (path != null)
        {
            tree.expandPath(path);
            tree.scrollPathToVisible(path);
        }
        f.exit();
    }

    /**
     * @return the paths (Object[]) of the open folders
     */
    public Array getExpandedObjects()
    {
        Array result = new Array();
        Object root = treeModel.getRoot();
        if (root != null)
        {
            // getExpandedDescendants returns null when the root is not expanded, which the loop
            // treats as an empty result.
            Enumeration e = tree.getExpandedDescendants(new TreePath(root));
            while (e != null && e.hasMoreElements())
                result.add(((TreePath) e.nextElement()).getPath());
        }
        return result;
    }

    /**
     * Opens the folders of the paths (Object[] or TreePath), mapped onto the current model.
     */
    public void expandObjects(Array paths)
    {
        Function f = unit.entry(entryOf.Public, "expandObjects(Array)");
        // Paths whose nodes are no longer in the model are skipped rather than failing the whole
        // call.
        Enumeration e = mapPathsToModel(paths).elements();
        while (e.hasMoreElements())
            tree.expandPath(new TreePath((Object[]) e.nextElement()));
        f.exit();
    }

    public int getWarningThreshold()
    {
        return warningThreshold;
    }

    /**
     * Opening a folder with more children than this asks how many to show (0: never asks).
     */
    public void setWarningThreshold(int threshold)
    {
        warningThreshold = threshold;
    }

    /**
     * The number of children shown a page of a branch (0: all).
     */
    public void setPageSize(int size)
    {
        pageSize = size;
    }

    /**
     * Tells the listeners that a folder is opening; a branch with more children than the warning
     * threshold that is not all loaded first asks how many of them to show.
     */
    public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException
    {
        Function f = unit.entry(entryOf.Public, "treeWillExpand(TreeExpansionEvent)");
        // While installModel runs, an expansion opens no dialog and tells no listener.
        if (!settingModel)
        {
            TreePath path = event.getPath();
            Object node = (path == null) ? null : path.getLastPathComponent();
            // The number stored on the node as -1048 is compared with the threshold; a node
            // without a Number there never triggers the dialog.
            Object count = (node instanceof PBased) ? ((PBased) node).getProperty("-1048") : null;
            // With a threshold of 100, a node with 250 in -1048 and children not all loaded opens
            // the dialog offering 250 children; the same node with 80 in -1048, or with a
            // threshold of 0, expands at once.
            if (warningThreshold > 0 && count instanceof Number && ((Number) count).intValue() > warningThreshold
                && isIncomplete(node))
            {
                TreeMoreDialog dialog = new TreeMoreDialog(
                    (Container) SwingUtilities.getRoot(tree), KfwBundle.getBundle().getString("KFWtx1004"),
                    ((Number) count).intValue(), pageSize);
                dialog.run();
                // Cancelling vetoes the expansion: the folder stays closed and the listeners get
                // no willExpand.
                if (!dialog.okPressed())
                {
                    // The trace is closed before the throw, because the exception skips the exit
                    // at the end of the method.
                    f.exit();
                    throw new ExpandVetoException(event);
                }
                int size = dialog.getPageSize();
                // the branch is paged ("-2106"): its paging node, not a more node, stands for the rest
                ((PBasedModel) node).putProperty("-2106", new Integer(size));
                Object[] l = collapseExpandListeners.toArray();
                for (int i = 0; i < l.length; i++)
                    ((CollapseExpandEventListener) l[i]).setPagingControls(null, size);
            }
            // WILL_EXPAND is sent here directly, because fireCollapseExpand has no case for it.
            CollapseExpandEvent e = new CollapseExpandEvent(this, this, event, CollapseExpandEvent.WILL_EXPAND, path);
            Object[] l = collapseExpandListeners.toArray();
            for (int i = 0; i < l.length; i++)
                ((CollapseExpandEventListener) l[i]).willExpand(e);
        }
        f.exit();
    }

    /**
     * @return whether the children of the node are not all loaded: none, a dummy node, or a more
     *         node at the end (a paged branch's paging node loads the rest without asking again)
     */
    private boolean isIncomplete(Object node)
    {
        PBasedGraph graph = treeModel.getGraph();
        // A node that is not in the graph counts as having no children, so it is treated as not
        // loaded.
        int count = graph.containsNode(node) ? graph.childNodeCount(node) : 0;
        if (count == 0)
            return true;
        Object last = graph.childNodeAt(node, count - 1);
        // Children [dummy] or [a, b, more] count as not loaded, while [a, b, paging] counts as
        // loaded, so a paged branch does not ask again when it is reopened.
        return isDummyNode(graph.childNodeAt(node, 0)) || isMoreNode(last);
    }

    public void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException
    {
        // Collapse and has-expanded callbacks are also silenced while the model is being
        // installed.
        if (!settingModel)
            fireCollapseExpand(event, CollapseExpandEvent.WILL_COLLAPSE, event.getPath());
    }

    public void treeExpanded(TreeExpansionEvent event)
    {
        if (!settingModel)
            fireCollapseExpand(event, CollapseExpandEvent.HAS_EXPANDED, event.getPath());
    }

    public void treeCollapsed(TreeExpansionEvent event)
    {
        if (!settingModel)
            fireCollapseExpand(event, CollapseExpandEvent.HAS_COLLAPSED, event.getPath());
    }

    private void fireCollapseExpand(EventObject event, int type, Object target)
    {
        CollapseExpandEvent e = new CollapseExpandEvent(this, this, event, type, target);
        // Copied before the loop so that listeners may add or remove listeners while this event is
        // being delivered.
        Object[] l = collapseExpandListeners.toArray();
        for (int i = 0; i < l.length; i++)
        {
            CollapseExpandEventListener listener = (CollapseExpandEventListener) l[i];
            // Types without a case, including WILL_EXPAND, are delivered to nobody.
            switch (type)
            {
                case CollapseExpandEvent.WILL_COLLAPSE:
                    listener.willCollapse(e);
                    break;
                case CollapseExpandEvent.HAS_EXPANDED:
                    listener.hasExpanded(e);
                    break;
                case CollapseExpandEvent.HAS_COLLAPSED:
                    listener.hasCollapsed(e);
                    break;
                case CollapseExpandEvent.MORE_SELECTED:
                    listener.moreSelected(e);
                    break;
                case CollapseExpandEvent.PAGE_SELECTED:
                    listener.pageSelected(e);
                    break;
            }
        }
    }

    public void addCollapseExpandEventListener(CollapseExpandEventListener listener)
    {
        // A listener added twice is still called only once per event.
        if (!collapseExpandListeners.contains(listener))
            collapseExpandListeners.addElement(listener);
    }

    public void removeCollapseExpandEventListener(CollapseExpandEventListener listener)
    {
        collapseExpandListeners.removeElement(listener);
    }

    /**
     * Makes the drag and drop helper the state names ("-1654"), which takes from the state whether
     * the tree is a drag source ("-1650", "-1651") and a drop target ("-1652", "-1653").
     */
    public void updateComponentFromState()
    {
        Function f = unit.entry(entryOf.Public, "updateComponentFromState()");
        // Reads from the state the class name of the drag and drop helper.
        String helper = (String) getState().getProperty("-1654");
        // The helper is created only once; a later state naming another class does not replace it.
        if (dndHelper == null && helper != null)
        {
            try
            {
                // The class must have a public no-argument constructor, and setAdapter links the
                // new helper back to this tree.
                dndHelper = (AdapterDnDHelper) Class.forName(helper).newInstance();
                dndHelper.setAdapter(this);
            }
            catch (Exception e)
            {
                // On failure the helper stays null, so the next state update tries to create it
                // again.
                if (f.isTracing(classOf.Error))
                    f.print("EXCEPTION: drag and drop helper " + helper + ": " + e);
            }
        }
        f.exit();
    }

    /**
     * The toolbar of the tree: the actions of its context, e.g. the Navigator view editor of a
     * Navigator view; none if the context has no actions.
     */
    public ToolBarAdapter buildToolBar()
    {
        Function f = unit.entry(entryOf.Public, "buildToolBar()");
        Array actions = (getContext() == null) ? null : getContext().getActions();
        // Returns null rather than an empty toolbar when the context has no actions.
        if (actions == null || actions.isEmpty())
            return (ToolBarAdapter) f.exitFunction(null);
        ToolBarAdapter toolBar = new ToolBarAdapter(getAppContext());
        for (Enumeration e = actions.elements(); e.hasMoreElements();)
            toolBar.addAction((ActionAdapter) e.nextElement());
        return (ToolBarAdapter) f.exitFunction(toolBar);
    }

    //////////////////////////////////////////////////////////////////////////
    //// Selection                                                        ////
    //////////////////////////////////////////////////////////////////////////

    /**
     * A more node or a paging node selected asks the listeners for the rest of the branch; any
     * other node is the model selected.
     */
    public void valueChanged(TreeSelectionEvent event)
    {
        Function f = unit.entry(entryOf.Public, "valueChanged(TreeSelectionEvent)");
        TreePath path = tree.getSelectionPath();
        // While the model is being installed the node is treated as null, so none of the branches
        // below fire.
        Object node = (path == null || settingModel) ? null : path.getLastPathComponent();
        if (isMoreNode(node))
            fireCollapseExpand(event, CollapseExpandEvent.MORE_SELECTED, path);
        else if (isPagingMoreNode(node))
            fireCollapseExpand(event, CollapseExpandEvent.PAGE_SELECTED, path);
        else if (node instanceof PBasedModel && !isDummyNode(node) && !isErrorNode(node))
        {
            if (f.isTracing(classOf.Detail))
                f.print("TreeAdapter " + adapterID + " selected " + ((PBased) node).getProperty("-1020"));
            // Dummy and error nodes fall outside this branch, so selecting them raises no model
            // request.
            raiseModelRequest((PBasedModel) node, 0, true);
        }
        f.exit();
    }

    public Object getSelectedObject()
    {
        TreePath path = tree.getSelectionPath();
        // Returns the last path component even when it is a placeholder or not PBased.
        return (path == null) ? null : path.getLastPathComponent();
    }

    /**
     * @return the properties (text) of the item selected, the one the action was taken on, as the
     *         items whose values a launched command takes (&{type.property}), or null
     */
    public Vector getSubstitutableItems()
    {
        Function f = unit.entry(entryOf.Public, "getSubstitutableItems()");
        Object item = getSelectedObject();
        // A selection that is not PBased, including no selection at all, gives null rather than an
        // empty vector.
        Vector items = (item instanceof PBased) ? new Vector() : null;
        for (Enumeration e = (items == null) ? null : ((PBased) item).propertyNames(); e != null && e.hasMoreElements();)
        {
            String name = (String) e.nextElement();
            // Only properties with String values become substitutable items; each one takes its
            // type from the selected node's -1021 and passes the property name twice.
            if (((PBased) item).getProperty(name) instanceof String)
                items.addElement(new LaunchApplicationSubstitutableItem((String) ((PBased) item).getProperty("-1021"), name, name));
        }
        return (Vector) f.exitFunction(items);
    }

    /**
     * @return the value of the property (type.property) of the item selected, or null
     */
    public Object getSubstitutableValue(String property, Object id)
    {
        Function f = unit.entry(entryOf.Public, "getSubstitutableValue(String,Object)");
        Object item = getSelectedObject();
        // Only the part after the last dot is used: "Host.name" reads property "name", and a name
        // without a dot is used whole, since lastIndexOf returns -1 and the substring then starts
        // at 0.
        return f.exitFunction((item instanceof PBased) ? ((PBased) item).getProperty(property.substring(property.lastIndexOf('.') + 1)) : null);
    }

    public TreePath getCurrentSelectedTreePath()
    {
        return tree.getSelectionPath();
    }

    public void selectObject(Object node, boolean modifyPredecessors)
    {
        // Delegates to the three-argument form, which ignores both clearing flags.
        selectObject(node, true, false);
    }

    /**
     * Selects the node (opening the folders above it).
     */
    public void selectObject(Object node, boolean clearSelItemSet, boolean clearSelAttrSet)
    {
        Function f = unit.entry(entryOf.Public, "selectObject(Object,boolean,boolean)");
        // A node that is not in the current graph leaves the selection as it is.
        TreePath path = pathForNode(node);
        if (path != null)
        {
            // setSelectionPath fires valueChanged, so selecting a node here also raises its model
            // request, unless the model is being installed.
            tree.setSelectionPath(path);
            tree.scrollPathToVisible(path);
        }
        f.exit();
    }

    /**
     * Selects the last node of the path (the objects from the top of the tree down, each standing
     * for the node whose properties it holds, e.g. its -1020).
     */
    public void selectObject(PBasedArray path, boolean clearSelListSet)
    {
        // Only the last element of the path is used; findFirstNode maps it to the first matching
        // node of the current graph.
        Object node = (path == null || path.isEmpty()) ? null : treeModel.getGraph().findFirstNode((PBased) path.back());
        if (node != null)
            selectObject(node, true, false);
    }

    public void clearSelection()
    {
        tree.clearSelection();
    }

    public Object getObjectUnderMouse(int x, int y)
    {
        // Returns null for points outside any row.
        TreePath path = tree.getPathForLocation(x, y);
        return (path == null) ? null : path.getLastPathComponent();
    }

    public TreePath getPathUnderMouse(int x, int y)
    {
        return tree.getPathForLocation(x, y);
    }

    /**
     * The node under the mouse is selected before the popup menu of its actions is shown.
     */
    protected void rightMousePressed(AdapterInputEvent e)
    {
        if (e.getEvent() instanceof MouseEvent)
        {
            MouseEvent me = (MouseEvent) e.getEvent();
            TreePath path = tree.getPathForLocation(me.getX(), me.getY());
            // An already selected node keeps the current selection, so the popup acts on the same
            // nodes.
            if (path != null && !tree.isPathSelected(path))
                tree.setSelectionPath(path);
        }
        // Selecting first matters because buildPopup, reached through the superclass, reads the
        // current selection.
        super.rightMousePressed(e);
    }

    /**
     * The popup menu holds the object actions of the selected node.
     */
    protected void buildPopup(MenuDefinition menu, ActionDispatcher dispatcher, AdapterInputEvent e)
    {
        Object node = getSelectedObject();
        // Placeholders are Typed too, so they are excluded by name here and get the superclass
        // menu instead.
        if (node instanceof Typed && !isDummyNode(node) && !isErrorNode(node))
            ObjectTypeMgr.addObjectActions(getActionContext(), menu, dispatcher, (Typed) node, false);
        else
            super.buildPopup(menu, dispatcher, e);
    }

    //////////////////////////////////////////////////////////////////////////
    //// Placeholder nodes                                                ////
    //////////////////////////////////////////////////////////////////////////

    private static PBasedModel createPlaceholder(String type, String name)
    {
        PBasedModel node;
        // Locking on the class keeps the counter consistent when placeholders are created from
        // several threads.
        synchronized (TreeAdapter.class)
        {
            // The first dummy node of the class gets the id "*DUMMY_NODE.1", the next placeholder
            // of any type "*...2", and so on.
            node = new PBasedModel("*" + type + "." + (++placeholderCount), type, name);
        }
        node.putProperty("-1021A", type);
        return node;
    }

    /**
     * @return a child that gives a folder whose children are not loaded its expand handle
     */
    public static Object createDummyNode()
    {
        return createPlaceholder(DUMMY_NODE, "");
    }

    /**
     * @return the node that stands for the children of a branch not loaded yet
     */
    public static Object createMoreNode()
    {
        return createPlaceholder(MORE_NODE, ResString.getString("MORE"));
    }

    /**
     * @return the node that loads the next page of a branch: the paging token ("-2107"), the page
     *         size ("-2106"), the children shown and the children in all; its sort key ("-1602")
     *         sorts it after the children
     */
    public static Object createPagingNode(String pagingToken, int pageSize, int childrenShown, Integer childCount)
    {
        PBasedModel node = createPlaceholder(PAGING_NODE, ResString.getString("MORE"));
        node.putProperty("-1602", "\uFFFF");
        node.putProperty("-2107", pagingToken);
        node.putProperty("-2106", new Integer(pageSize));
        // With no total count, for example 50 children shown and a null childCount, -1048 holds
        // 50.
        node.putProperty("-1048", (childCount != null) ? childCount : new Integer(childrenShown));
        return node;
    }

    public static boolean isDummyNode(Object node)
    {
        return isPlaceholder(node, DUMMY_NODE);
    }

    public static boolean isMoreNode(Object node)
    {
        return isPlaceholder(node, MORE_NODE);
    }

    public static boolean isPagingMoreNode(Object node)
    {
        return isPlaceholder(node, PAGING_NODE);
    }

    public static boolean isErrorNode(Object node)
    {
        return isPlaceholder(node, ERROR_NODE);
    }

    private static boolean isPlaceholder(Object node, String type)
    {
        // Null and objects that are not PBased are never placeholders; recognition depends only on
        // -1021 equalling the type string.
        return (node instanceof PBased) && type.equals(((PBased) node).getProperty("-1021"));
    }

    public void cleanup()
    {
        Function f = unit.entry(entryOf.Public, "cleanup()");
        super.cleanup();
        // Listeners are dropped so that no event reaches them after the adapter is cleaned up.
        collapseExpandListeners.removeAllElements();
        f.exit();
    }

    /**
     * The JTree of the adapter; its tooltips come from a ToolTipRenderer (the event flyover).
     */
    private class RendererTree extends JTree
    {
        RendererTree(TreeModelAdapter model)
        {
            super(model);
        }

        public String getToolTipText(MouseEvent e)
        {
            // With a ToolTipRenderer, the renderer decides the text; otherwise JTree's own
            // handling applies.
            if (getCellRenderer() instanceof ToolTipRenderer)
                return ((ToolTipRenderer) getCellRenderer()).getToolTipText(this, e);
            return super.getToolTipText(e);
        }

        public JToolTip createToolTip()
        {
            if (getCellRenderer() instanceof ToolTipRenderer)
            {
                // A null tip from the renderer falls back to the standard JToolTip.
                JToolTip tip = ((ToolTipRenderer) getCellRenderer()).makeToolTip(this);
                if (tip != null)
                {
                    // the mouse goes into a flyover to use it: the tool tips the shared manager
                    // would start for the components in it (its list) would hide it
                    release(tip);
                    return tip;
                }
            }
            return super.createToolTip();
        }

        private void release(Container container)
        {
            // Recurses through every nested container, so even deeply nested components inside the
            // flyover are unregistered.
            for (int i = 0; i < container.getComponentCount(); i++)
            {
                Component c = container.getComponent(i);
                if (c instanceof JComponent)
                    ToolTipManager.sharedInstance().unregisterComponent((JComponent) c);
                if (c instanceof Container)
                    release((Container) c);
            }
        }

        public Point getToolTipLocation(MouseEvent e)
        {
            // The position comes from the renderer so the flyover can be placed where it chooses;
            // otherwise JTree's default location applies.
            if (getCellRenderer() instanceof ToolTipRenderer)
                return ((ToolTipRenderer) getCellRenderer()).getToolTipPosition(this, e);
            return super.getToolTipLocation(e);
        }
    }
}
