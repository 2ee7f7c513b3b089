package candle.kjr.model;

import candle.kjr.panel.CPanel;
import candle.kjr.panel.PanelDataPool;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import javax.swing.JTree;

/**
 * A link from a source to a target, with the symbols it assigns and the
 * target properties it sets. The link wizard edits it through the attribute
 * tree and the editor panel of the selected tree item.
 */
public interface LinkPeer extends Identifiable
{
    /**
     * Ids as the workplace resolves them through WorkplacePeer.getLinkSource.
     */
    public Object getSourceId();

    public void setSourceId(Object sourceId);

    /**
     * Ids as the workplace resolves them through WorkplacePeer.getLinkTarget.
     */
    public Object getTargetId();

    public void setTargetId(Object targetId);

    public int getFilterCount();

    public Vector getFilters();

    public void setFilters(Vector filters);

    /**
     * Filters made by WorkplacePeer.makeFilter join a link through this method.
     */
    public boolean addFilter(FilterPeer filter);

    public FilterPeer getFilter(int index);

    /**
     * Symbol assigns and target property assigns are the two kinds of items in the attribute tree.
     */
    public int getSymbolAssignsCount();

    public Enumeration getSymbolAssigns();

    public void setSymbolAssigns(Enumeration symbolAssigns);

    public int getTargetPropertyAssignsCount();

    public Enumeration getTargetPropertyAssigns();

    public void setTargetPropertyAssigns(Enumeration propertyAssigns);

    /**
     * Returns the tree of symbols and target properties that the link
     * assigns, for editing.
     */
    public JTree getAttributeTree(LinkTargetPeer target, Object context);

    /**
     * Adds a symbol to the tree returned by getAttributeTree.
     */
    public void addSymbolAssign(JTree tree, String symbolName, Object symbolEquation);

    /**
     * Returns the panel that edits the item selected in the attribute tree.
     * The properties hold the "workplace" and the "link".
     */
    public CPanel getEditorPanel(Object selectedObject, Hashtable props);

    /**
     * Stores what the editor panel shows back into the link.
     */
    public void saveEditorPanelData(CPanel panel, Object selectedObject);

    /**
     * Makes the pool whose values the editor panels show and store (see CPanelBaseHandler).
     */
    public PanelDataPool makePanelDataPool();
}
