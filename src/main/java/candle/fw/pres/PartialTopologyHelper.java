package candle.fw.pres;

import candle.fw.model.MutablePBased;
import candle.fw.model.PBased;
import candle.fw.model.PBasedGraph;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedTree;
import candle.fw.model.PropertyElement;
import candle.fw.model.PropertySet;
import candle.fw.model.RequestFactory;
import candle.fw.pres.adapters.TreeAdapter;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.BinaryPredicate;
import com.objectspace.jgl.UnaryPredicate;
import com.objectspace.jgl.predicates.LessCollator;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This class is intended to be used in those pres classes that want to use
 * partial topology models as the model for a topology visual component.
 * <p>
 * Pages which intend to deal with partial topology, instantiate an instance
 * of this class and then, when nodes need to be expanded, call 
 * this helper to deal with the processing of topology requests and resulting
 * model updates.
 * <p>
 * What this class offers:
 * <ul>
 * 	<li>Requesting and grafting partial trees into graph model</li>
 * 	<li>Adding and removing placeholder nodes in the graph: Dummy, more and paging indicators</li>
 * 	<li>Insuring current subtrees are not unnecessarily rediscovered/regrafted</li>
 * </ul>
 */
public class PartialTopologyHelper implements PartialTopologyRequestor
	{
	//The object relative to which the request is issued
	private String requestObjectID;
	//the graph that will be updated as a result of this partial topology requester
	private PBasedGraph theGraph;
	//The interface to be notified of request completion, etc. (this helper is the default)
	private PartialTopologyRequestor topologyRequestor;
	//Object type of topology request relative to objectID
	private String requestObjectType;
	//if specified, additional request constraints added when issuing each topology query.
	private MutablePBased extraRequestConstraints;
	//The size limit to be used when paging a node
	private int currentPageSize = 0;
	//if true, then existing nodes are replaced by the newly received ones when grafting
	private boolean replaceMode;
    // The unit that is being traced
    static Unit unit = null;
    //Collator used to sort the children of grafted parents
    static BinaryPredicate sorter = null;

    
	// Initialize tracing for this unit
	static {
		unit = new Unit("PartialTopologyHelper", "candle.fw.pres", "1.11");
        sorter = new LessCollator();
	}


	/**
	* Constructs a helper without graph, request parameters or requestor.
	* A graph, object type and object ID must still be provided before requests can be made.
	*/
	public PartialTopologyHelper()
		{
		this(null, null, null, null);
		}


	/**
	* see PartialTopologyHelper(PBasedGraph, String, String, PartialTopologyRequestor)
	*/
	public PartialTopologyHelper(PBasedGraph aGraph)
		{
		this(aGraph, null, null, null);
		}


	/**
	* see PartialTopologyHelper(PBasedGraph, String, String, PartialTopologyRequestor)
	*/
	public PartialTopologyHelper(PBasedGraph aGraph, String anObjectType, String anObjectID)
		{
		this(aGraph, anObjectType, anObjectID, null);
		}


	/**
	* The constructor for a class which is to be used to support partial topology
	* incremental expansion.
	*
	* @param aGraph graph that will be updated as topology trees are requested
    * @param anObjectType - object type used when generating requests
    * @param anObjectID - object id used when generating requests
    * @param aNodeFinder - optional requestor to be notified of request events and used to look up nodes.
    * 		If none is provided, this helper is used.
	*/
	public PartialTopologyHelper(PBasedGraph aGraph, String anObjectType, String anObjectID, PartialTopologyRequestor aNodeFinder)
		{
		Function u = unit.entry(entryOf.Public, "PartialTopologyHelper(PBasedGraph,String,String,NodeFinder)");
		// - basic initialization
		setGraph(aGraph);
		// - tell us what we're supposed to be finding
		setRequestParameters(anObjectType, anObjectID);
		// - who do we tell about ongoing events in preparing and processing these requests
		setTopologyRequestor(aNodeFinder);
		//by default, existing nodes are replaced when grafting
		setNodeReplaceMode(true);
		u.exit();
		}


	/**
	* Set the object to be notified of request events.  If null, the
	* PartialTopologyHelper itself is used.
	*/
	public void setTopologyRequestor(PartialTopologyRequestor aRequestor)
		{
		Function u = unit.entry(entryOf.Public, "setTopologyRequestor(topologyRequestor)");
		if(aRequestor == null)
			{
			topologyRequestor = this;
			}
		else
			{
			topologyRequestor = aRequestor;
			}
		u.exit();
		}


	/**
	* Set the graph that is being maintained by this class from partial topology requests
	*
	* @param aGraph graph that will be updated as topology trees are successfully requested
	*/
	public void setGraph(PBasedGraph aGraph)
		{
		Function u = unit.entry(entryOf.Public, "setGraph(PBasedGraph)");
		theGraph = aGraph;
		if(theGraph != null)
			{
			//Add sort keys for preexisting nodes
			createInternalSortKeys(theGraph);
			//Augment nodes which meet "is partial" requirements with placeholder indicators
			runNodesForDummies(theGraph);
			}
		u.exit();
		}


	/**
	* Answers the graph that is being maintained/updated by this helper as topology continues to
	* be discovered.
	* 
	* @return graph being maintained by this helper; may be null if no graph is available
	*/
	public PBasedGraph getGraph()
		{
		return theGraph;
		}


	/**
	* Set the objects that are used when generating partial topology requests.
	* 
	* @param anObjectType - Type of the requesting object
	* @param anObjectID - id of the requesting object
	*/
	public void setRequestParameters(String anObjectType, String anObjectID)
		{
		Function u = unit.entry(entryOf.Public, "setRequestParameters(String,String)");
		if(anObjectType != null)
			{
			requestObjectType = new String(anObjectType);
			}
		else
			{
			requestObjectType = null;
			}
		if(anObjectID != null)
			{
			requestObjectID = new String(anObjectID);
			}
		else
			{
			requestObjectID = null;
			}
		u.exit();
		}


	/**
	* Flag so that caller can determine what mode this instance of the helper is in.
	*
	* @return true if this topology helper instance will replace nodes, false if it will not.
	*/
	public boolean getNodeReplaceMode()
		{
		Function u = unit.entry(entryOf.Public, "getNodeReplaceMode()");
		return u.exitFunction(replaceMode);
		}


	/**
	* Set the node replace mode for this helper instance.
	* 
	* @param anReplaceMode - if true, existing nodes are replaced by newly received nodes when grafting
	*/
	public void setNodeReplaceMode(boolean anReplaceMode)
		{
		Function u = unit.entry(entryOf.Public, "setNodeReplaceMode(boolean)");
		replaceMode = anReplaceMode;
		if(u.isTracing(classOf.Detail))
			u.print("Node replace mode changed to " + replaceMode);
		u.exit();
		}


	/**
	* Set the paging parameters to be used when requesting the subsiduary nodes of any nodes
	* which are query/added to this graph.
	*
	* @param aPagingToken a String token is saved as paging constraint; anything else removes it
	* @param aPageSize new paging size to be used for all nodes
	*/
	public void setPagingControls(Object aPagingToken, int aPageSize)
		{
		putRequestConstraint("-2106", new Integer(aPageSize));
		setPageSize(aPageSize);
		if(aPagingToken != null)
			{
			if(aPagingToken instanceof String)
				{
				putRequestConstraint("-2107", aPagingToken);
				}
			else
				{
				removeRequestConstraint("-2107");
				}
			}
		else
			{
			removeRequestConstraint("-2107");
			}
		}


	/**
	* Answer the currently in effect page size.
	*
	* @return currently selected page size
	*/
	public int getPageSize()
		{
		return currentPageSize;
		}


	/**
	* Set the page size that will be used when querying new additional nodes.
	* 
	* @param aPageSize size to use for future requests
	*/
	public void setPageSize(int aPageSize)
		{
		currentPageSize = aPageSize;
		}


	/**
	* Save the request parameter so that it will be used when submitting future requests.
	* If a new value for a name is later put, the old value will be replaced.
	* <p>
	* @param aConstraintName case-sensitve name of the property (PBased key)
	* @param aValue the constraint value; must not be null
	*/
	public void putRequestConstraint(String aConstraintName, Object aValue)
		{
		Function u = unit.entry(entryOf.Public, "putRequestConstraint(String,Object)");
		if(aConstraintName == null || aConstraintName.length() == 0)
			{
			if(u.isTracing(classOf.Error))
				{
				u.print("EXCEPTION: constraint name is invalid");
				u.print("EXCEPTION: constraint not added to partial topology request");
				}
			throw new IllegalArgumentException("constraint name is invalid");
			}
		if(aValue == null)
			{
			if(u.isTracing(classOf.Error))
				{
				u.print("EXCEPTION: constraint value is null");
				u.print("EXCEPTION: constraint not added to partial topology request");
				}
			throw new IllegalArgumentException("constraint value is null");
			}
		if(extraRequestConstraints == null)
			{
			extraRequestConstraints = new PropertySet();
			}
			extraRequestConstraints.putProperty(aConstraintName, aValue);
		u.exit();
		}


	/**
	* Removes a property of the specified case-sensitive name from the constraints to be used
	* when requests are issued.  If the name is not an existing property name, no action is done.
	* <p>
	* @param aConstraintName PBased key of the property to be removed when future requests are submitted.
	*/
	public void removeRequestConstraint(String aConstraintName)
		{
		Function u = unit.entry(entryOf.Public, "removeRequestConstraint(String)");
		if(aConstraintName == null || aConstraintName.length() == 0)
			{
			if(u.isTracing(classOf.Error))
				{
				u.print("EXCEPTION: constraint name is invalid");
				u.print("EXCEPTION: intended constraint not removed from request constraints");
				}
			throw new IllegalArgumentException("constraint name is invalid");
			}
		if(extraRequestConstraints != null && extraRequestConstraints.containsProperty(aConstraintName))
			{
			extraRequestConstraints.removeProperty(aConstraintName);
			}
		u.exit();
		}


	/**
	* Expand the subtree on the specified node path starting at the first node not yet in the graph.
	* <p>
	* This request is the equivalent of the String[] request, except that the node targets are 
	* specified via objects.
	* <p>
	* @param anIdPath - ordered list of nodes - root first.  
	* @param autoDiscover - passed on to the requestor if the request fails
	*/
	public void expandBranch(PBased[] anIdPath, boolean autoDiscover)
		{
		Function u = unit.entry(entryOf.Public, "expandBranch(PBased[],boolean)");
		expandBranch(anIdPath, autoDiscover, false);
		u.exit();
		}


	/**
	* Expand the subtree on the specified node path starting at the first node not yet in the graph.
	* <p>
	* This request is the equivalent of the String[] request, except that the node targets are 
	* specified via objects.
	* <p>
	* @param anIdPath - ordered list of nodes - root first.  
	* @param autoDiscover - passed on to the requestor if the request fails
	* @param noDiscoverConstraint - when true, the whole path is requested even if nodes are already in the graph.
	*/
	public void expandBranch(PBased[] anIdPath, boolean autoDiscover, boolean noDiscoverConstraint)
		{
		Function u = unit.entry(entryOf.Public, "expandBranch(PBased[],boolean,boolean)");
		if(
			anIdPath == null ||
			anIdPath.length < 1 ||
			requestObjectID == null ||
			requestObjectID.length() <= 0 ||
			requestObjectType == null
			)
			{
			if(u.isTracing(classOf.Error))
				{
				if(anIdPath == null || anIdPath.length < 1)
					{
					u.print("Invalid/null nodePath array");
					}
				if(requestObjectID == null || requestObjectID.length() == 0)
					{
					u.print("Invalid/null requestObjectID");
					}
				if(requestObjectType == null || requestObjectType.length() == 0)
					{
					u.print("Invalid/null requestObjectType");
					}
				}
			throw new IllegalStateException("ParialTopologyRequestHelper not properly initialized");
			}
		Array idArray = null;
		int position = 0;
		PBased expandFrom = null;
		for(position = 0; position < anIdPath.length; position++)
			{
			//Continue until we find an id which we believe is not yet in our graph
			PBased found = topologyRequestor.getNodeReference(anIdPath[position]);
			// When noDiscoverConstraint is true, the first node is always treated as missing, so
			// the whole path is requested and expandFrom stays null.
			if(found != null && !noDiscoverConstraint)
				{
				expandFrom = found;
				continue;
				}
			//Create an array that uses the 'prior' id as the first request node.
			idArray = new Array();
			// Back up one position so the request starts at the last node already in the graph (or
			// at the first node when none is found), letting the returned tree attach under a
			// known parent. Example: path A,B,C with only A present gives ids A,B,C; with A and B
			// present, B,C.
			int idx = position > 0 ? position - 1 : position;
			for(; idx < anIdPath.length; idx++)
				{
				idArray.add((String) anIdPath[idx].getProperty("-1020"));
				}
			break;
			}
		//If the idArray is null, then we have already discovered this subtree
		if(idArray != null)
			{
			//If we are expanding at a preexisting node, make sure there is no
			//dummy node at that location
			if(expandFrom != null)
				{
				//See if the expand from node has a dummy node that should be removed
				Enumeration kids = theGraph.childNodes(expandFrom);
				if(kids != null && kids.hasMoreElements())
					{
					// Only the first child is tested, since a dummy node is added only to a node
					// that had no children, so it can only ever be the sole, first child.
					PBased aKid = (PBased) kids.nextElement();
					if(TreeAdapter.isDummyNode(aKid))
						{
						theGraph.removeNode(aKid);
						}
					}
				}
			PropertySet properties = new PropertySet();
			properties.putProperty("-1053", idArray);			
			properties.putProperty("-1050", new Integer(1));
			// A one-id array means the target node is the only one asked for, so the single-node
			// flag is added alongside the depth of 1.
			if(idArray.size() == 1)
				{
				properties.putProperty("-1054", Boolean.TRUE);
				}
			doRequest(expandFrom, properties, autoDiscover);
			// The array was handed to the request as a constraint value, so it is cleared only
			// after doRequest has returned.
			idArray.clear();
			idArray = null;
			}
		u.exit();
		}


	/**
	* Expand the subtree on the specified node id path starting at the first id not yet in the graph.
	* <p>
	* @param anIdPath - ordered list of ids - root first.  
	* @param autoDiscover - passed on to the requestor if the request fails
	*/
	public void expandBranch(String[] anIdPath, boolean autoDiscover)
		{
		Function u = unit.entry(entryOf.Public, "expandBranch(String[],boolean)");
		expandBranch(anIdPath, autoDiscover, false);
		u.exit();
		}


	/**
	* Expand the subtree on the specified node id path starting at the first id not yet in the graph.
	* <p>
	* @param anIdPath - ordered list of ids - root first.  
	* @param requestAutoDiscoveryConstraint - passed on to the requestor if the request fails
	* @param noDiscoverConstraint - when true, the whole path is requested even if nodes are already in the graph.
	*/
	public void expandBranch(String[] anIdPath, boolean requestAutoDiscoveryConstraint, boolean noDiscoverConstraint)
		{
		Function u = unit.entry(entryOf.Public, "expandBranch(String[],boolean,boolean)");
		if(
			anIdPath == null ||
			anIdPath.length < 1 ||
			requestObjectID == null ||
			requestObjectID.length() <= 0 ||
			requestObjectType == null
			)
			{
			if(u.isTracing(classOf.Error))
				{
				if(anIdPath == null || anIdPath.length < 1)
					{
					u.print("Invalid/null nodeIdPath array");
					}
				if(requestObjectID == null || requestObjectID.length() == 0)
					{
					u.print("Invalid/null requestObjectID");
					}
				if(requestObjectType == null)
					{
					u.print("Invalid/null requestObjectType");
					}
				}
			throw new IllegalStateException("ParialTopologyRequestHelper not properly initialized");
			}
		Array idArray = null;
		int position = 0;
		PBased expandFrom = null;
		for(position = 0; position < anIdPath.length; position++)
			{
			//Continue until we find an id which we believe is not yet in our graph
			PBased found = topologyRequestor.getNodeReference(anIdPath[position]);
			//see if the node is already in our graph
			if(found != null && !noDiscoverConstraint)
				{
				expandFrom = found;
				continue;
				}
			//Create an array that uses the 'prior' id as the first request node.
			idArray = new Array();
			// Back up one position so the request starts at the last id already in the graph (or
			// at the first id when none is found), letting the returned tree attach under a known
			// parent. Example: ids A,B,C with A present gives A,B,C; with A and B present, B,C.
			int idx = position > 0 ? position - 1 : position;
			for(; idx < anIdPath.length; idx++)
				{
				idArray.add(anIdPath[idx]);
				}
			break;
			}
		//If the idArray is null, then we have already discovered this subtree
		if(idArray != null)
			{
			//If we are expanding at a preexisting node, make sure there is no
			//dummy node at that location
			if(expandFrom != null)
				{
				//See if the expand from node has a dummy node that should be removed
				Enumeration kids = theGraph.childNodes(expandFrom);
				if(kids != null && kids.hasMoreElements())
					{
					// Only the first child is tested, since a dummy node is added only to a node
					// that had no children, so it can only ever be the sole, first child.
					PBased aKid = (PBased) kids.nextElement();
					if(TreeAdapter.isDummyNode(aKid))
						{
						theGraph.removeNode(aKid);
						}
					}
				}
			PropertySet properties = new PropertySet();
			properties.putProperty("-1053", idArray);			
			properties.putProperty("-1050", new Integer(1));
			if(idArray.size() == 1)
				{
				properties.putProperty("-1054", Boolean.TRUE);
				}
			doRequest(expandFrom, properties, requestAutoDiscoveryConstraint);
			idArray.clear();
			idArray = null;
			}
		u.exit();
		}


	/**
	* Request the designated leaf node(s) relative to the root.
	* @param anIdPath array of leaf node ids.
	* @param autoDiscover - passed on to the requestor if the request fails
	* @param forceDiscovery - when true, all ids are requested even if they are already in the graph
	*/
	public void expandBranchesFromRoot(String[] anIdPath, boolean autoDiscover, boolean forceDiscovery)
		{
		Function u = unit.entry(entryOf.Public, "expandBranchesFromRoot(String[],boolean,boolean)");
		if(
			anIdPath == null ||
			anIdPath.length < 1 ||
			requestObjectID == null ||
			requestObjectID.length() <= 0 ||
			requestObjectType == null
			)
			{
			if(u.isTracing(classOf.Error))
				{
				if(anIdPath == null || anIdPath.length < 1)
					{
					u.print("Invalid/null leafIdPath array");
					}
				if(requestObjectID == null || requestObjectID.length() == 0)
					{
					u.print("Invalid/null requestObjectID");
					}
				if(requestObjectType == null)
					{
					u.print("Invalid/null requestObjectType");
					}
				}
			throw new IllegalStateException("ParialTopologyRequestHelper not properly initialized");
			}
		Array pathArray = null;
		if(forceDiscovery)
			{
			// Forced discovery sends every given id, including ones already in the graph.
			pathArray = new Array(anIdPath);
			}
		else
			{
			//Cycle thru each node and see which ones not already in the graph.  We want to known which ids to query.
			for(int position = 0; position < anIdPath.length; position++)
				{
				if(topologyRequestor.getNodeReference(anIdPath[position]) == null)
					{
					if(pathArray == null)
						{
						pathArray = new Array();
						}
					pathArray.add(anIdPath[position]);
					}
				}
			}
		//If the pathArray is null or empty, then we have already discovered this subtree
		if(pathArray != null && pathArray.size() > 0)
			{
			PropertySet properties = new PropertySet();
			properties.putProperty("-1053", pathArray);			
			properties.putProperty("-1050", new Integer(1));
			properties.putProperty("-1054", Boolean.TRUE);
			// A null starting node means the resulting tree is grafted relative to the root rather
			// than under an existing node.
			doRequest(null, properties, autoDiscover);
			pathArray.clear();
			pathArray = null;
			}
		u.exit();
		}


	/**
	* Expand the node and its immediate children, using a depth of 2.
	*
	* @param aSubtreeRoot - tree node to be expanded which is represented in 
	* the partial topology helper's current graph.
	*/
	public void expandNode(PBased aSubtreeRoot)
		{
		Function u = unit.entry(entryOf.Public, "expandNode(PBased)");
		expandNode(aSubtreeRoot, new Integer(2), true);
		u.exit();
		}


	/**
	* See expandNode(PBased, Integer, boolean, boolean).
	*
	* @param aSubtreeTarget - tree node to be expanded which is represented in 
	* the partial topology helper's current graph.
	* @param depthCount - depth of the tree to be requested
	* @param autoDiscoverOn - passed on to the requestor if the request fails
	*/
	public void expandNode(PBased aSubtreeTarget, Integer depthCount, boolean autoDiscoverOn)
		{
		Function u = unit.entry(entryOf.Public, "expandNode(PBased,Integer,boolean)");
		expandNode(aSubtreeTarget, depthCount, autoDiscoverOn, false);
		u.exit();
		}


	/**
	* Expand the node if it (or, for other depths, its subtree) is incomplete.
	*
	* @param aSubtreeTarget - tree node to be expanded which is represented in 
	* the partial topology helper's current graph.
	* @param depthCount - depth of the tree to be requested
	* @param autoDiscoverOn - passed on to the requestor if the request fails
	* @param requestOnlyForChildrenConstraint - when true, the request is issued without checking
	* 	whether the node is incomplete. 
	*/
	public void expandNode(PBased aSubtreeTarget, Integer depthCount, boolean autoDiscoverOn, boolean requestOnlyForChildrenConstraint)
		{
		Function u = unit.entry(entryOf.Public, "expandNode(PBased,Integer,boolean,boolean)");
		//If no node specified, or model doesn't know requestors ID
		if(aSubtreeTarget == null || requestObjectID == null || requestObjectID.length() <= 0 || requestObjectType == null)
			{
			if(u.isTracing(classOf.Error))
				{
				if(aSubtreeTarget == null)
					{
					u.print("Null starting node");
					}
				if(requestObjectID == null || requestObjectID.length() == 0)
					{
					u.print("Invalid/null requestObjectID");
					}
				if(requestObjectType == null)
					{
					u.print("Null requestObjectType");
					}
				}
			throw new IllegalStateException("PartialTopologyRequestHelper not properly initialized");
			}
		boolean canGo = false;
		IncompleteNodePredicate predicate = new IncompleteNodePredicate();
		//If the target itself is a paging indicator, remove it
		if(TreeAdapter.isPagingMoreNode(aSubtreeTarget))
			{
			removePagingNode(aSubtreeTarget, theGraph);
			}
		//For a depth of 2, only the target node itself is checked for completeness
		if(depthCount != null && depthCount.intValue() == 2)
			{
			if(requestOnlyForChildrenConstraint)
				{
				canGo = true;
				}
			else
				{
				canGo = predicate.execute(aSubtreeTarget);
				}
			//if the node needs expansion and has some children to begin with
			if(canGo && theGraph.childNodeCount(aSubtreeTarget) > 0)
				{
				//See if the previous dummy node at this location should be removed
				Object aKid = theGraph.childNodeAt(aSubtreeTarget, 0);
				// A dummy child can only be the first child, so only index 0 is checked.
				if(TreeAdapter.isDummyNode(aKid))
					{
					theGraph.removeNode(aKid);
					}
				//See if a previous paging node at the end should be removed
				if(theGraph.childNodeCount(aSubtreeTarget) - 1 > 0)
					{
					Object lastKid = theGraph.childNodeAt(aSubtreeTarget, theGraph.childNodeCount(aSubtreeTarget) - 1);
					if(TreeAdapter.isPagingMoreNode(lastKid))
						{
						theGraph.removeNode(lastKid);
						}
					}
				}
			}
		else
			{
			//Only interested if there is at least one incomplete node in the subtree
			if(requestOnlyForChildrenConstraint)
				{
				canGo = true;
				}
			else 
				{
				Enumeration results = theGraph.findNode(aSubtreeTarget, 2, predicate);
				if(results != null && results.hasMoreElements())
					{
					canGo = true;
					}
				}
			// For deeper requests every dummy in the whole graph is removed, not just those under
			// the target, whether or not a request is then issued.
			removeDummyNodes(theGraph);
			}
		if(canGo)
			{
			PropertySet properties = new PropertySet();
			// The node id is passed under the literal key "NODE", the same key getNode uses for
			// its starting node.
			properties.putProperty("NODE", aSubtreeTarget.getProperty("-1020"));
			properties.putProperty("-1055", Boolean.TRUE);
			if(depthCount != null)
				{
				properties.putProperty("-1049", depthCount);
				}
			doRequest(aSubtreeTarget, properties, autoDiscoverOn);
			}
		u.exit();
		}


	/**
	* Expand the target subtree if it contains incomplete nodes.  
	*
	* @param aSubtreeTarget - tree node whose subtree is to be expanded.
	* @param aFragment - if not null, added to the request as properties to match.
	* @param autoDiscoverOn - passed on to the requestor if the request fails
	*/
	public void expandNode(PBased aSubtreeTarget, PBased aFragment, boolean autoDiscoverOn)
		{
		Function u = unit.entry(entryOf.Public, "expandNode(PBased,PBased,boolean)");
		// - If no node specified or model doesn't know requestor's ID
		if(aSubtreeTarget == null || requestObjectID == null || requestObjectID.length() <= 0 || requestObjectType == null)
			{
			if(u.isTracing(classOf.Error))
				{
				if(aSubtreeTarget == null)
					{
					u.print("Null starting node");
					}
				if(requestObjectID == null || requestObjectID.length() == 0)
					{
					u.print("Invalid/null requestObjectID");
					}
				if(requestObjectType == null)
					{
					u.print("Invalid/null requestObjectType");
					}
				}
			throw new IllegalStateException("PartialTopologyRequestHelper not properly initialized");
			}
		boolean canGo = false;
		IncompleteNodePredicate predicate = new IncompleteNodePredicate();
		//Find incomplete nodes in the subtree
		Enumeration results = theGraph.findNode(aSubtreeTarget, 2, predicate);
		//If the target itself is a paging indicator, remove it
		if(TreeAdapter.isPagingMoreNode(aSubtreeTarget))
			{
			removePagingNode(aSubtreeTarget, theGraph);
			}
		if(results != null && results.hasMoreElements())
			{
			//Get rid of the dummy and more placeholders
			removeDummyNodes(theGraph);
			removeMoreNodes(theGraph);
			canGo = true;
			}
		if(canGo)
			{
			PropertySet properties = new PropertySet();
			properties.putProperty("NODE", aSubtreeTarget.getProperty("-1020"));
			properties.putProperty("-1055", Boolean.TRUE);
			if(aFragment != null)
				{
				properties.putProperty("MATCH_PROPERTIES", aFragment);
				}
			doRequest(aSubtreeTarget, properties, autoDiscoverOn);
			}
		u.exit();
		}


	/**
	* Issue a direct request for a node, but don't update the graph.  Return null if we
	* are unable to obtain the desired tree branch.
	* <p>
	* @param anID - id of the node to be queried.
	* @param autoDiscoverOn - when false, the request is constrained with "-1055"
	* 
	* @return specific tree obtained from request or null if no tree is obtained
	*/
	public PBasedTree getNode(String anID, boolean autoDiscoverOn)
		{
		Function u = unit.entry(entryOf.Public, "getNode(String,boolean)");
		return (PBasedTree) u.exitFunction(getNode(anID, autoDiscoverOn, new Integer(1), false));
		}

	/**
	* Issue a direct request for a node, but don't update the graph.  Return null if we
	* are unable to obtain the desired tree branch or the id or request parameters are missing.
	* <p>
	* @param anID - id of the node to be queried.
	* @param autoDiscoverOn - when false, the request is constrained with "-1055"
	* @param depthRequest - if provided, the depth of the requested tree
    * @param raiseToUserIfFailure - passed to topologyRequestFailed
	* 
	* @return specific tree obtained from request or null if no tree is obtained
	*/
	public PBasedTree getNode(String anID, boolean autoDiscoverOn, Integer depthRequest, boolean raiseToUserIfFailure)
		{
		Function u = unit.entry(entryOf.Public, "getNode(String,boolean,Integer,boolean)");
		PBasedTree result = null;
		//Without a node id and the requestor's parameters, no request can be made
		if(anID != null && anID.length() > 0 && requestObjectID != null && requestObjectID.length() > 0 && requestObjectType != null)
			{
			PBasedRequest request = null;
			try
				{
				request = RequestFactory.makeRequest("TOPOLOGY", 0, requestObjectType, requestObjectID);
				//Select the node on which the request should begin
				request.putConstraint("NODE", anID);
				//Now tell how deep we want the tree to be
				if(depthRequest != null)
					{
					request.putConstraint("-1049", depthRequest);
					}
				// When auto discovery is off, the request is constrained with "-1055"; doRequest
				// callers instead put "-1055" in their own constraints.
				if(autoDiscoverOn == false)
					{
					request.putConstraint("-1055", new Boolean(true));
					}
				//Tack on any additional request constraints that were previously registered.
				if(extraRequestConstraints != null && extraRequestConstraints.propertyCount() > 0)
					{
					Enumeration extras = extraRequestConstraints.propertyElements();
					while(extras.hasMoreElements())
						{
						// Extra constraints are added after the node and depth, so a registered
						// constraint with the same name can replace them.
						request.putConstraintElement((PropertyElement) extras.nextElement());
						}
					}
				request.execute();	
				result = (PBasedTree) request.getResult();
				if(result != null)
					{
					if(u.isTracing(classOf.Detail))
						{
						result.dumpModel("Partial Topology Tree received from getNode..:");
						}				
					}
				else
					{
					if(u.isTracing(classOf.Detail))
						{
						u.print("Null result from partial topology request");
						u.print("Request: " + request.toString());
						}
					}
				}
			catch(Exception e)
				{
				if(u.isTracing(classOf.Error))
					{
					u.print("EXCEPTION: caught attempting to retrieve node: " + e.toString());
					if(request != null)
						{
						u.print("EXCEPTION: request issued: " + request.toString());
						}
					}
				//Resample graph for more nodes
				runNodesForDummies(theGraph);
				topologyRequestor.topologyRequestFailed(e, raiseToUserIfFailure);
				u.exit();
				return null;
				}
			}
		return (PBasedTree) u.exitFunction(result);
		}


	/**
	* Construct and issue a topology request and graft the resulting tree into the graph.
	*<p>
	* @param optionalNode - null, if this is an initial request, or the node being expanded.
	* @param topologyParm - constraints to be added to the request
	* @param autoDiscoverOn - passed on to the requestor if the request fails
	*/
	private void doRequest(PBased optionalNode, PBased topologyParm, boolean autoDiscoverOn)
		{
		Function u = unit.entry(entryOf.Public, "doRequest(PBased,PBased,boolean)");
		try
			{
			// - build request message
			PBasedRequest request = RequestFactory.makeRequest("TOPOLOGY", 0, requestObjectType, requestObjectID);
			if(topologyParm != null)
				{
				// Caller constraints go in first and registered extra constraints after them, so
				// on a name clash the extra constraint is the one sent.
				request.putConstraints(topologyParm);
				}
			//Tack on any additional request constraints that were previously registered.
			if(extraRequestConstraints != null && extraRequestConstraints.propertyCount() > 0)
				{
				Enumeration extras = extraRequestConstraints.propertyElements();
				while(extras.hasMoreElements())
					{
					request.putConstraintElement((PropertyElement) extras.nextElement());
					}
				}
			// - notify client that we are about to issue a request
			topologyRequestor.preTopologyRequest(request);
			try
				{
				request.execute();
				}
			catch(Exception e)
				{
				//Resample graph for more nodes
				runNodesForDummies(theGraph);
				// A failed request clears the page size and paging token, so the next request
				// starts without paging.
				setPagingControls(null, 0);
				topologyRequestor.topologyRequestFailed(e, autoDiscoverOn);
				u.exit();
				return;
				}
			// - tell client request has completed
			PBasedTree ret = (PBasedTree) request.getResult();
			topologyRequestor.topologyRequestComplete(ret);
			// - did we receive something
			if(ret.isEmpty() == false)
				{
				graftBranch(ret);
				}
			else
				{
				runNodesForDummies(theGraph);
				}
	        // - tell client to update their model
			topologyRequestor.topologyUpdateComplete(ret);
			}
		catch(Exception e)
			{
			if(u.isTracing(classOf.Error))
				{
				u.print("Exception caught processing partial topology request: " + e);
				}
			//Resample graph for more nodes
			runNodesForDummies(theGraph);
			} 
		u.exit();
		}


	/**
	* Integrate the nodes and branches of newTree into this helper's graph.
	*/
	private void graftBranch(PBasedTree newTree)
		{
		Function u = unit.entry(entryOf.Public, "graftBranch(PBasedTree)");
		if(u.isTracing(classOf.Detail))
			{
			newTree.dumpModel("New Topology Tree received.....:");			
			}
		Map<String, PBased> addedToGraph = new HashMap<>();
		Enumeration newNodes = newTree.elements();
		if(newNodes != null)
			{
			while(newNodes.hasMoreElements())
				{
				PBased newNode = (PBased) newNodes.nextElement();
				if(newNode instanceof MutablePBased)
					{
					// The sort key is built before the node enters the graph, so the later child
					// sort can use "-1602".
					createInternalSortKey((MutablePBased) newNode);
					}
				// - find existing node so it can be replaced by the new instance
				MutablePBased oldNode = (MutablePBased) topologyRequestor.getNodeReference(newNode);
				if(oldNode == null)
					{
					// A failure to add is only traced; the node is still registered and edges are
					// still tried.
					try	{theGraph.addNode(newNode);}
					catch(Exception e)
						{
						if(u.isTracing(classOf.Error))
							{
							u.print("Exception ignored while adding node to graph: " + e);
							}
						}
					//register the node so we can do look up
					topologyRequestor.addNodeReference(newNode);
					}
				else
					{
					PBased oldProperties = ((PBasedModel) oldNode).getProperties();
					Object originalCount = null;
					// The first child count ever seen for a node is kept in
					// "ORIGINAL_CHILD_COUNT", so later pages that give a different "-1048" do not
					// overwrite it.
					if(oldProperties.getProperty("ORIGINAL_CHILD_COUNT") == null)
						{
						originalCount = oldProperties.getProperty("-1048");
						}
					else
						{
						originalCount = oldProperties.getProperty("ORIGINAL_CHILD_COUNT");
						}
					// In replace mode the reference is removed before replaceNode and added after
					// it, so the lookup never returns the old instance.
					if(replaceMode)
						{
						topologyRequestor.removeNodeReference(oldNode);
						theGraph.replaceNode(oldNode, newNode);
						topologyRequestor.addNodeReference(newNode);
						oldNode = (MutablePBased) topologyRequestor.getNodeReference(newNode);
						}
					// - carry the original child count over to the new node
					((PBasedModel) newNode).putProperty("ORIGINAL_CHILD_COUNT", originalCount);				
					}
				//Connect the new node to each of its parents already in the graph
				Enumeration parents = newTree.parentNodes(newNode);
				if(parents != null)
					{
					while(parents.hasMoreElements())
						{
						PBased firstParent = (PBased) parents.nextElement();
						PBased oldParent = topologyRequestor.getNodeReference(firstParent);
						//Ensure there is an edge between the parent and the new node
						if(oldParent != null && theGraph.getEdges(oldParent, newNode) == null)
							{
							theGraph.addEdge(oldParent, newNode, null);
							String newID = PBasedGraph.getID(oldParent);
							// Parents are collected by id so each one is sorted only once, even if
							// it got several new children.
							if(!addedToGraph.containsKey(newID))
								{
								addedToGraph.put(newID, oldParent);
								}
							}
						}
					}
				}
			}
		if(u.isTracing(classOf.Detail))
			{
			theGraph.dumpModel("New Topology after grafting, but before -More Node- and -Dummy Node- fixups...:");			
			}
		//Remove any existing 'more' node indicators
		removeMoreNodes(theGraph);
		//Now that we have grafted the new nodes of the tree, we need to
		//see if the newly grafted nodes created and/or filled holes
		runNodesForDummies(theGraph);
		//Look at what needs paging and set accordingly.
		Object fromProperty = newTree.getProperty("-1029");
		Object newBranchNode = newTree.getRootNode();
		int whichPage = 0;
		// Paging indicators are handled only when the tree carries a "-1029" property set; the
		// "-2107" token there decides whether a paging node is added.
		if(fromProperty != null && fromProperty instanceof PropertySet)
			{
			PropertySet paging = (PropertySet) fromProperty;
			Object hasPaging = paging.getProperty("-2107");
			Object pageSize = ((PropertySet) fromProperty).getProperty("-2106");
			if(hasPaging != null)
				{
				setMorePagingIndicator(theGraph, hasPaging.toString(), newBranchNode, whichPage);
				}
			else
				{
				setMorePagingIndicator(theGraph, "", newBranchNode, whichPage);				
				}
			}
		// - sort children for parents of new nodes
		for(Iterator nodes = addedToGraph.values().iterator(); nodes.hasNext();)
			{
			PBased parent = (PBased) nodes.next();
			// sort by the internal sort key
			theGraph.sort(parent, sorter, null, "-1602", false);
			}
		if(u.isTracing(classOf.Detail))
			{
			theGraph.dumpModel("New Topology after grafting...:");
			}
		u.exit();
		}


   /**
	* Attach a paging node to the given node if a paging token is present.
	*
	* @param aGraph graph to which the paging node is added
	* @param pagingToken paging token; an empty string means no more to page
	* @param cannonicalNode node to which the paging node is attached
	* @param moreToContinuePaging not used
	*/
	public void setMorePagingIndicator(PBasedGraph aGraph, String pagingToken, Object cannonicalNode, int moreToContinuePaging)
		{
		Object originalCount = ((PBased) cannonicalNode).getProperty("ORIGINAL_CHILD_COUNT");
		int kidsPlusPaging = 0;
		Enumeration kids = aGraph.childNodes(cannonicalNode);
		//inc for each real node we see
		while(kids != null && kids.hasMoreElements())
			{
			Object aKid = kids.nextElement();
			// Counts children whose "-1021" is not PAGING_NODE. Each PBasedModel child must have a
			// "-1021", or equals throws.
			if((aKid instanceof PBasedModel) && !((PBasedModel) aKid).getProperty("-1021").equals("PAGING_NODE"))
				{
				kidsPlusPaging++;
				}
			}
		// Only if we have something to page forward
		if(!pagingToken.equalsIgnoreCase(""))
			{
			// Example: a page size of 50, 50 real children and an original count of 120 are passed
			// to the paging node factory.
			Object panelNode = TreeAdapter.createPagingNode(pagingToken, getPageSize(), kidsPlusPaging, (Integer) originalCount);
			if(panelNode != null)
				{
				aGraph.addNode(panelNode);
				aGraph.addEdge(cannonicalNode, panelNode, null);
				//A token indicates more to page
				((PBasedModel) cannonicalNode).putProperty("-2107", pagingToken);
				}
			}
		}


   /**
	* Add to each node which has fewer children than its recorded child count
	* a Dummy node if it has no children, or a More node if it has children
	* and none of them is already a placeholder.
	*
	* @param graph graph where dummy and more nodes are to be added
	*/
	public static void runNodesForDummies(PBasedGraph graph)
		{
		Function u = unit.entry(entryOf.Public, "runNodesForDummies(PBasedGraph)");
		Enumeration iter = null;
		// The iterator is limited to members of the graph.
		iter = new PBasedGraph.Iterator(graph.elements(), new PBasedGraph.MemberOf(graph));
		for(Enumeration everyNode = iter; everyNode.hasMoreElements(); )
			{
			Object node = everyNode.nextElement();
			int childCount = graph.childNodeCount(node);
			if(node instanceof PBased)
				{
				Object nodeCount = ((PBased) node).getProperty("-1048");
				boolean paging = false;
				// Nodes with "-2106" are paged and get no dummy or more placeholders here; their
				// paging node marks what is missing.
				if(((PBased) node).getProperty("-2106") != null)
					{
					paging = true;
					}
				if(nodeCount != null &&	nodeCount instanceof Number && paging == false)
					{
					int realCount = ((Number) nodeCount).intValue();
					// Example: "-1048" of 5 with 0 children gets a dummy node, and with 3 real
					// children it gets a more node.
					if(childCount < realCount && realCount > 0)
						{
						Object dummy = null;
						//If there are no children, add a dummy node
						if(childCount == 0)
							{
							dummy = TreeAdapter.createDummyNode();
							}
						else
							{
							//If there is only one node, check to see whether it is dummy or not
							if(childCount == 1)
								{
								Object aKid = graph.childNodeAt(node, 0);
								// A sole dummy child already marks the node, so no second
								// placeholder is added.
								if(!TreeAdapter.isDummyNode(aKid))
									{
									dummy = TreeAdapter.createMoreNode();
									}
								}
							else
								{
								//Check whether the last child is a more or paging indicator
								boolean more = false;
								// Each pass overwrites more, so after the loop only the last child
								// decides whether a placeholder is present.
								for(int trail = 0; trail < childCount; trail++)
									{
									Object aKid = graph.childNodeAt(node, trail);
									more = TreeAdapter.isMoreNode(aKid) || TreeAdapter.isPagingMoreNode(aKid);
									}
								if(!more)
									{
									dummy = TreeAdapter.createMoreNode();
									}
								}
							}
						if(dummy != null)
							{
								graph.addNode(dummy);
								graph.addEdge(node, dummy, null);
							}
						}
					}
				}
			}
		u.exit();
		}


	/**
	* Remove all "dummy placeholder" nodes from the graph.
	*/
	public static void removeDummyNodes(PBasedGraph graph)
		{
		Function u = unit.entry(entryOf.Public, "removeDummyNodes(PBasedGraph)");
		for(Enumeration everyNode = graph.elements(); everyNode.hasMoreElements(); )
			{
			Object node = everyNode.nextElement();
			if(TreeAdapter.isDummyNode(node))
				{
				// The second argument false is used for all placeholder removals here.
				graph.removeNode(node, false);
				}
			}
		u.exit();
		}


	/**
	* Remove all "more" indicator nodes from the graph.  
 	*/
 	public static void removeMoreNodes(PBasedGraph graph)
 		{
 		Function u = unit.entry(entryOf.Public, "removeMoreNodes(PBasedGraph)");
 		for(Enumeration everyNode = graph.elements(); everyNode.hasMoreElements(); )
 			{
 			Object node = everyNode.nextElement();
 			//Only more nodes; paging indicators are kept
 			if(TreeAdapter.isMoreNode(node))
 				{
 				graph.removeNode(node, false);
 				}
 			}
 		u.exit();
 		}


	/**
	* Remove next paging indicator
 	*/
 	public static void removePagingNode(Object nextMoreNode, PBasedGraph graph)
 		{
 		Function u = unit.entry(entryOf.Public, "removePagingNode(moreNode)");
		if(TreeAdapter.isPagingMoreNode(nextMoreNode))
			{
			graph.removeNode(nextMoreNode, false);
			}
		u.exit();
 		}


	/**
	* For each mutable node in this graph, create the internal sort key.
 	*/
	public static void createInternalSortKeys(PBasedGraph aGraph)
		{
		Function u = unit.entry(entryOf.Public, "createInternalSortKeys(PBasedGraph)");
		for(Enumeration nodes = aGraph.elements(); nodes.hasMoreElements(); )
			{
			Object node = nodes.nextElement();
			if(node instanceof MutablePBased)
				{
				createInternalSortKey((MutablePBased) node);
				}			
			}
		u.exit();		
		}


	/**
	* Store the internal sort key ("-1602") of a node, built from the property (or properties)
	* named by "-1600", or from the upper-cased "-1022" property if none is named.
	*/
	public static void createInternalSortKey(MutablePBased aNode)
		{
		Function u = unit.entry(entryOf.Public, "createInternalSortKey(MutablePBased)");
		Object fromModel = null;
		//Use the property specified by the node.. or the default
		Object property = aNode.getProperty("-1600");
		Object key = null;
		if(property != null)
			{
			if(property instanceof String)
				{
				// A String "-1600" names a single property; its value is used only when it is a
				// String.
				fromModel = aNode.getProperty((String) property);
				if(fromModel instanceof String)
					{
					key = ((String) fromModel).toUpperCase();
					}
				}
			else
				{
					// An Array "-1600" joins the named properties, upper-cased, in order. Each
					// must be a non-null String, or this throws.
					if(property instanceof Array)
						{
						StringBuffer compound = new StringBuffer();
						for(Enumeration selectedProperties = ((Array) property).elements(); selectedProperties.hasMoreElements(); )
							{
							String compoundKey = (String) selectedProperties.nextElement();
							compound.append(((String) aNode.getProperty(compoundKey)).toUpperCase());
							}
						fromModel = compound.toString();
						compound = null;
						}
					else
						{
						// Any other "-1600" value is used directly as the key.
						key = property;
						}
				}
			}
		else
			{
			// Without "-1600" the "-1022" property must be a String, or this throws.
			fromModel = ((String) aNode.getProperty("-1022")).toUpperCase();
			}
		// A key set by the rules above takes precedence over fromModel.
		if(key == null)
			{
			key = fromModel;
			}
		if(key != null)
			{
			if(u.isTracing(classOf.Detail))
				{
				u.print("Internal sort key for node: " + aNode.getProperty("-1022") +
					" is <" + key + ">");
				}
			aNode.putProperty("-1602", key);
			}
		u.exit();
		}


	/**
	 * The default requestor ignores all request events.
	 */
	public void preTopologyRequest(PBasedRequest request)
		{
		}


	public void topologyRequestComplete(PBasedTree tree)
		{
		}


	public void topologyRequestFailed(Exception e, boolean raiseToUserIfFailure)
		{
		}


	public void topologyUpdateComplete(PBasedTree tree)
		{
		}


	public void addNodeReference(PBased node)
		{
		}


	public void removeNodeReference(PBased node)
		{
		}


	/**
	* Look up the node in the graph by its "-1020" id.
	*/
	public PBased getNodeReference(PBased node)
		{
		Function u = unit.entry(entryOf.Public, "getNodeReference(PBased)");
		return (PBased) u.exitFunction(getNodeReference((String) node.getProperty("-1020")));
		}


	/**
	* Look up the first node in the graph whose "-1020" id matches.
	*/
	public PBased getNodeReference(String anID)
		{
		Function u = unit.entry(entryOf.Public, "getNodeReference(String)");
		PropertySet match = new PropertySet(1);
		match.putProperty("-1020", anID);
		// Matches the first node by id; a null id is passed through as the value to match.
		return (PBased) u.exitFunction(theGraph.findFirstNode(match));
		}


	/**
	* Release the graph, requestor and request parameters.
	*/
	public void cleanup()
		{
		// After cleanup the helper needs a new graph, requestor and request parameters before it
		// can be used again.
		Function u = unit.entry(entryOf.Public, "clenaup");
		theGraph = null;
		topologyRequestor = null;
		requestObjectType = null;
		requestObjectID = null;
		extraRequestConstraints = null;
		u.exit();
		}


	/**
	* Predicate telling whether a node has fewer (or more) children than its recorded child count.
	*/
	public class IncompleteNodePredicate implements UnaryPredicate	
		{
		public boolean execute(Object node)
			{
			Function u = unit.entry(entryOf.Public, "execute(Object)");
			boolean node_incomplete = false;
			if(node instanceof PBased)
				{
				PBased gNode = (PBased) node;
				int realKidCount = theGraph.childNodeCount((PBased) node);
				// Placeholders are not counted as real children, so they do not make a node look
				// complete.
				if(realKidCount > 0)
					{
					Object firstKid = theGraph.childNodeAt((PBased) node, 0);
					Object lastKid = theGraph.childNodeAt(gNode, realKidCount - 1);
					//A dummy node is not counted as a real node
					if(TreeAdapter.isDummyNode(firstKid))
						{
						realKidCount--;
						}
					//A more indicator is not counted as a real node
					if(TreeAdapter.isMoreNode(lastKid) || TreeAdapter.isPagingMoreNode(lastKid))
						{
						realKidCount--;
						}
					}
				//Compare with the recorded child count
				Object count_property = ((PBased) gNode).getProperty("-1048");
				if(count_property instanceof Number)
					{
					int expectedKids = ((Number) count_property).intValue();
					// A count of zero or less never marks a node incomplete. Having more real
					// children than recorded also marks it incomplete.
					if(realKidCount != expectedKids && expectedKids > 0)
						{
						node_incomplete = true;
						}
					}
				}
			return u.exitFunction(node_incomplete);
			}
		}
	}
