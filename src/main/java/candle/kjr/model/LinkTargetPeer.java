package candle.kjr.model;

import java.util.Vector;
import javax.swing.JTree;

/**
 * The target of a link: the view that a link opens, and the attributes the
 * link can assign there.
 */
public interface LinkTargetPeer extends Identifiable
{
    /**
     * Returns the view of the target that the link opens.
     */
    public Object getView();

    /**
     * Sets the view that following the link opens.
     */
    public void setView(Object view);

    /**
     * Returns how the target is selected when the link is followed.
     */
    public Object getSelectionMode();

    /**
     * Sets how the target is selected when the link is followed.
     */
    public void setSelectionMode(Object mode);

    /**
     * Returns the attributes of the target that a link can assign.
     */
    public Vector getAttributeList(Object linkTableId);

    /**
     * Returns the attributes of the target as a tree.
     */
    public JTree getAttributeTree(Object linkTableId);

    /**
     * Returns the attribute with this name.
     */
    public AttributePeer getAttribute(String name);
}
