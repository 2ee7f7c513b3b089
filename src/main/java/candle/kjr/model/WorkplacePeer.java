package candle.kjr.model;

import javax.swing.JComponent;
import javax.swing.JList;

/**
 * The place that holds link sources, targets and links, and makes the
 * objects the link wizard edits.
 */
public interface WorkplacePeer extends Identifiable
{
    /**
     * Resolves the source id a LinkPeer holds.
     */
    public LinkSourcePeer getLinkSource(Object sourceID);

    /**
     * Resolves the target id a LinkPeer holds.
     */
    public LinkTargetPeer getLinkTarget(Object targetID);

    /**
     * Returns a list of the links of the given source.
     */
    public JList getLinkList(LinkSourcePeer source);

    /**
     * Returns the link for an element of a list made by getLinkList.
     */
    public LinkPeer getLink(JList list, Object element);

    /**
     * Inserts an element into a list made by getLinkList.
     */
    public void insertElementAt(JList list, Object element, int index);

    /**
     * Adds a link. Returns 1 when it was added, 2 when it was known.
     */
    public int addLink(LinkPeer link);

    /**
     * Replaces the known link with the same id. Returns 1 when it was
     * replaced, 3 when it was not known.
     */
    public int replaceLink(LinkPeer link);

    /**
     * Removes a link. Returns 1 when it was removed, 3 when it was not known.
     */
    public int removeLink(LinkPeer link);

    public ExpressionPeer makeExpression(Object seed);

    /**
     * Makes a new link for the wizard.
     */
    public LinkPeer makeLink();

    /**
     * Makes a new filter; it joins a link through LinkPeer.addFilter.
     */
    public FilterPeer makeFilter();

    /**
     * Returns a panel that shows the help topic with the given id.
     */
    public JComponent makeInformationPanel(String helpId);

    /**
     * Releases a panel made by makeInformationPanel.
     */
    public void destroyInformationPanel(JComponent panel);
}
