package candle.fw.pres;

import java.util.EventListener;

import javax.swing.tree.ExpandVetoException;

/**
 * This is the listener for collapse and expand events.
 * The begin and end of the expanding/collapsing folder is produced with the
 * willExpand()/willCollapse() and hasExpanded()/hasCollapsed() events repectively.
 * The target Object determines where the click occured.
 */
public interface CollapseExpandEventListener extends EventListener {
    
    /**
     * This event occures when a Node is about to expand.
     * @param e The CollapseExpandEvent
     * @exception ExpandVetoException when required to veto the expansion
     */
    public void willExpand(CollapseExpandEvent e)
            throws ExpandVetoException;
            

    /**
     * This event occures when a node is about to collapse.
     * @param e The CollapseExpandEvent
     */
    public void willCollapse(CollapseExpandEvent e);

    /**
     * This event occures after the node has expanded.
     * @param e the CollapseExpandEvent
     */
    public void hasExpanded(CollapseExpandEvent e);

    /**
     * This event occures after the node has collapsed.
     * @param e The CollapseExpandEvent
     */
    public void hasCollapsed(CollapseExpandEvent e);
    
    /**
     * This event occures when the MORE button is pushed.
     * @param e the MORE event that derived (originates) from the MORE button.
     */
    public void moreSelected(CollapseExpandEvent e);
    
    /**
     * This event occures when a PAGE button is pushed.
     * @param e the PAGE event that derived (originates) from the PAGE button.
     */
    public void pageSelected(CollapseExpandEvent e);

    /**
     * Set the paging controls.
     * @param tag identifies the folder whose paging controls are set.
     * @param lookFor selects which paging controls are set.
     */    
    public void setPagingControls(String tag, int lookFor);

}
