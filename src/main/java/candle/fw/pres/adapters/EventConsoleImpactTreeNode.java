/*
 * Represents one entry of the impact tree: a display name, a type wrapped in ImpactTreeItemType, a
 * target node id and an optional path array whose entries are themselves arrays. The constructor
 * resolves the name through NamedAttributeHelper and records whether the path has entries;
 * completeTree later expands that path into a chain of child nodes, each nested under the previous
 * one. dumpNode writes the node and each path entry to the trace, and cleanup, also run from
 * finalize, clears the children and fields.
 */
package candle.fw.pres.adapters;

import candle.fw.util.NamedAttributeHelper;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Typed;

import com.objectspace.jgl.Array;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Node class to support the Event Console TreeCombo's (drop down box) drop down JTree component.
 */
public class EventConsoleImpactTreeNode
    extends DefaultMutableTreeNode
{
public EventConsoleImpactTreeNode (String nodeName, String nodeType,
    String targetNode, Array pathArray)
{
    super(nodeName);
    Object                                      THIS = null;
    Function    end = unit.entry(entryOf.Public, "EventConsoleImpactTreeNode(String,String,String,Array)");
    
	this.nodeName         = nodeName;
	// The model uses this wrapper as the key for its icon lookup.
	this.nodeType         = new ImpactTreeItemType(nodeType);
	this.tgtNode          = targetNode;
    
    // super already made the raw name the user object; it is replaced only when resolution returns
    // a different non-null text, so the tree shows the resolved name. If resolution returns null,
    // the field becomes null while the user object keeps the raw name.
    this.nodeName = NamedAttributeHelper.resolveText(this.nodeName);
    if (this.nodeName != null)
    {
        if (!nodeName.equals(this.nodeName))
        {
            setUserObject(this.nodeName);
        }
    }
    
	if (pathArray != null)
	{
		this.pathArray = new Array(pathArray);
	}
	if (pathArray != null)
	{
		// A missing or empty path leaves the flag false; completeTree never updates it, even after
		// adding children.
		hasChildren = (pathArray.size() > 0);
	}
	
	end.exit();
}
public ImpactTreeItemType                           getNodeType                 ()
{
    return this.nodeType;
}
public final Array                                  getPathArray                ()
{
    return this.pathArray;
}
public final boolean                                hasChildren                 ()
{
    return this.hasChildren;
}
/**
 * Builds the subtree from the path array: entry 0 is skipped and each later entry becomes a child
 * of the node made for the previous one, so a path of 4 entries yields a single chain of 3 nodes
 * under this one. Each entry must be an Array whose elements 2, 3 and 4 are the id, type and name
 * strings.
 */
public void                                         completeTree                (Object[] parameters)
{
    Object                                      THIS = null;
    Function    end = unit.entry(entryOf.Public, "completeTree(Object[])");
    
    if (pathArray != null)
    {
        int size = pathArray.size();
        // Start with this node; the first path entry is skipped
        EventConsoleImpactTreeNode node = this;
        
        // Clearing first keeps repeated calls from attaching a second chain.
        node.removeAllChildren();

        for (int index = 1; index < size; index++)
        {
            Array pathNode = (Array) pathArray.at(index);
            String pathNodeId = (String) pathNode.at(2);
            String pathNodeType = (String) pathNode.at(3);
            String pathNodeName = (String) pathNode.at(4);
            // node advances to the new child, so the next entry nests beneath it; children get a
            // null path, so they report no children and their own completeTree does nothing.
            node = addImpactTreeNode(new EventConsoleImpactTreeNode(pathNodeName,
                pathNodeType, pathNodeId, null), node);
        }
    }
    
    end.exit();
}
private EventConsoleImpactTreeNode                  addImpactTreeNode           (EventConsoleImpactTreeNode entry, EventConsoleImpactTreeNode root)
{
    Object                                      THIS = null;
    Function    end = unit.entry(entryOf.Public, "addImpactTreeNode(EventConsoleImpactTreeNode,EventConsoleImpactTreeNode)");
    
    root.add(entry);
    
    // Returns the added node so the caller can attach the next entry beneath it.
    return (EventConsoleImpactTreeNode)end.exitFunction(entry);
}
public String                                       getNodeName                 ()
{
    return this.nodeName;
}
public void                                         cleanup                     ()
{
	// Children go first, then the type wrapper's string, then this node's own fields.
	removeAllChildren();
	
	this.nodeType.cleanup();
	this.nodeType = null;
	this.nodeName = null;
	this.tgtNode  = null;
	
	if (pathArray != null)
	{
		// The held Array is emptied as well as dropped.
		this.pathArray.clear();
		this.pathArray = null;
	}
}
public void                                         finalize                    () throws Throwable
{
    super.finalize();
    this.cleanup();
}
public void                                         dumpNode                    ()
{
    Function    functionEnd = unit.entry(entryOf.NoTrace, "dumpNode()");
    
    String            nodeTypeAsString = "";
    // Guarded because cleanup sets nodeType to null.
    if (this.nodeType != null) nodeTypeAsString = nodeType.getType();
    StringBuffer      outputMessage = new StringBuffer("EventImpactTreeNode: ");
    outputMessage.append("nodeType(").append(nodeTypeAsString).
    append("), nodeName(").append(this.nodeName).
    append("), targetNode(").append(this.tgtNode).
    append("), pathArray ");
    
    if (this.pathArray == null)
    {
        outputMessage.append(" is null");
    }
    else
    {
        outputMessage.append(" has ").append(this.pathArray.size()).
        append(" entries.");
    }
    
    functionEnd.print(outputMessage.toString());
    
    if (this.pathArray != null)
    {
        for (int i=0; i<this.pathArray.size(); i++)
        {
            // The buffer is reused for each entry; unlike completeTree, entry 0 is printed too,
            // with elements 2, 3 and 4 shown as id, type and name.
            outputMessage.setLength(0);
            outputMessage.append("...").
                append ("Id: ").append(((Array)this.pathArray.at(i)).at(2)).
                append("; Type: ").append(((Array)this.pathArray.at(i)).at(3)).
                append("; Name: ").append(((Array)this.pathArray.at(i)).at(4));
            functionEnd.print("...path entry[" + i + "]: " + outputMessage.toString());
        }
    }
    
    functionEnd.exit();
}
// Data Members.
private ImpactTreeItemType  nodeType  = null;
/**
 * Public and writable directly; it holds the resolved name, which can differ from the constructor
 * argument.
 */
public  String       nodeName  = null;
public  String       tgtNode   = null;
private boolean             hasChildren = false;
private Array               pathArray  = null;
// Internal "Type" classes.
public class ImpactTreeItemType implements Typed
{
/**
 * Private, so only the enclosing node creates type wrappers, each as an inner instance tied to
 * that node.
 */
private ImpactTreeItemType(String type)
{
	super();
	
	this.impactTreeItemType = type;
}
public String getType()
{
	return this.impactTreeItemType;
}
public void  cleanup()
{
	this.impactTreeItemType = null;
}
public void  finalize() throws Throwable
{
	super.finalize();
	this.cleanup();
}
private String impactTreeItemType = null;
}
// Class Data
static Unit                                 unit                        = null;
static
{
    unit = new Unit("EventConsoleImpactTreeNode", "candle.fw.pres", "1.3");
}
}
