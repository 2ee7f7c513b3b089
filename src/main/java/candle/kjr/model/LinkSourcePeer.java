package candle.kjr.model;

import candle.kjr.panel.CPanel;

import java.util.Hashtable;
import javax.swing.JTree;
import javax.swing.ListModel;
import javax.swing.tree.TreePath;

/**
 * The source of links: it offers the panel that selects a link target and
 * makes the target peer for a selection.
 */
public interface LinkSourcePeer extends Identifiable
{
    /**
     * Returns the panel that selects the target of a link. The context is
     * handed to the panel's handler.
     */
    public CPanel getLinkTargetSelectorPanel(Hashtable context);

    /**
     * Returns the target for the selected path of the target tree.
     */
    public LinkTargetPeer getLinkTarget(Object targetID, JTree tree, TreePath path);

    /**
     * Returns the views that can be the target of a link to the given
     * target object.
     */
    public ListModel getPotentialTargetViews(Object targetID);
}
