/*
 * Holds a tree rooted at an EventConsoleImpactTreeNode and turns that root into the Swing
 * component a combo box draws for it: a label with the root type's icon, plus a right-hand arrow
 * when the root reports children. The model also keeps a reference to its
 * EventConsoleImpactTreeCombo, which cleanup (also run from finalize) shuts down and drops. Most
 * methods bracket their work with a trace Function from the static unit; exitFunction both closes
 * that entry and returns the value passed to it.
 */
package candle.fw.pres.adapters;

import candle.fw.pres.ObjectTypeMgr;
import candle.fw.pres.ResImage;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Image;
import java.io.Serializable;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.tree.DefaultTreeModel;

/**
 * Model class to support the Event Console TreeCombo's (drop down box) drop down JTree component.
 */
public class EventConsoleImpactTreeModel
    extends DefaultTreeModel
    implements   Serializable
{
public EventConsoleImpactTreeModel (EventConsoleImpactTreeNode root)
{
    super(root);
    Object                                      THIS = null;
    // Trace entry and exit only; the constructor's real work is handing the root to
    // DefaultTreeModel.
    Function    end = unit.entry(entryOf.Public, "EventConsoleImpactTreeModel()");
    end.exit();
}
public void                                         setCombo                    (EventConsoleImpactTreeCombo combo)
{
    Object                                      THIS = null;
    Function    end = unit.entry(entryOf.Public, "setCombo(EventConsoleImpactTreeCombo)");
	this.combo = combo;
    end.exit();
}
public EventConsoleImpactTreeCombo                  getCombo                    ()
{
    Object                                      THIS = null;
    Function    end = unit.entry(entryOf.Public, "getCombo()");
    // exitFunction returns its argument as Object, so the cast restores the combo's type.
    return (EventConsoleImpactTreeCombo)end.exitFunction(this.combo);
}
/**
 * Returns the name of the root node, or an empty string if the root
 * is not an EventConsoleImpactTreeNode.
 */
public String toString()
{
    Object                                      THIS = null;
    Function    end = unit.entry(entryOf.Public, "toString()");
    
    Object node = getRoot();
    // Besides the non-matching root case, the result is null when the root node has been cleaned
    // up, since cleanup sets its name to null.
    String helpID = "";
    
    if (node instanceof EventConsoleImpactTreeNode)
    {
        helpID = ((EventConsoleImpactTreeNode)node).getNodeName();
    }
    
    return (String)end.exitFunction(helpID);
}
public void                                         cleanup                     ()
{
	// The guard means repeated calls, such as an explicit cleanup followed by finalize, clean the
	// combo only once.
	if (null != this.combo)
	{
		this.combo.cleanup();
		this.combo = null;
	}
}
public void                                         finalize                    () throws Throwable
{
    super.finalize();
    // The superclass finalizer runs first, then the combo is released.
    this.cleanup();
}
/**
 * Provides the Component used to render this model: the label with the
 * root node type's icon, and, if the root has children, a JPanel holding
 * the label together with an arrow indicating hidden children.
 */
public Component                                    getCellComponent            (JLabel label, String labelText)
{
    Object                                      THIS = null;
    Function    end = unit.entry(entryOf.Public, "getCellComponent(JLabel,String)");
 // Get the tree node for this model
    Object node = getRoot();
    Image image = null;
    boolean showTreeArrow = false;
    if (node instanceof EventConsoleImpactTreeNode)
    {
        // The arrow follows the node's hasChildren flag, which is fixed at construction from a
        // non-empty path array, not from the node's current child count.
        showTreeArrow =
            ((EventConsoleImpactTreeNode)node).hasChildren();
       
        EventConsoleImpactTreeNode.ImpactTreeItemType key = ((EventConsoleImpactTreeNode)node).getNodeType();
        if (null != key)
        {
            // The node type wrapper is the lookup key, with property "-3000"; when the type is
            // null no lookup happens and image stays null.
            image = (Image) ObjectTypeMgr.getProperty
            (key, "-3000");
        }
    }
    label.setText(labelText);
    label.setBorder(BorderFactory.createEmptyBorder(0, 6, 0, 0));
    // With no image, setIcon is skipped, so a reused label keeps whatever icon it already had.
    if (null != image)
    {
        label.setIcon(new ImageIcon(image));
    }
    // TRAILING places the text after the icon, to its right in a left-to-right layout.
    label.setHorizontalTextPosition(SwingConstants.TRAILING);
    if (showTreeArrow)
    {
        PredicateCellRenderer treeArrow = new PredicateCellRenderer();
        treeArrow.setIcon(
            new ImageIcon(ResImage.getImage("IMPACT_ARROW")));
        // BorderLayout gives the label its preferred width on the left, pins the arrow to the
        // right edge and lets a blank renderer fill the middle, so the arrow stays right-aligned
        // however wide the cell is.
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.add(label, BorderLayout.WEST);
        panel.add(new PredicateCellRenderer(), BorderLayout.CENTER);
        panel.add(treeArrow, BorderLayout.EAST);
        return (Component)end.exitFunction(panel);
    }
    else
    {
        return (Component)end.exitFunction(label);
    }
}
// Data Members
private EventConsoleImpactTreeCombo                  combo                       = null;
// Class Data
static Unit                                 unit                        = null;
static
{
    unit = new Unit("EventConsoleImpactTreeModel", "candle.fw.pres", "1.1");
}
}
