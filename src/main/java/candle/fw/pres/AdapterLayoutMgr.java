package candle.fw.pres;

import candle.fw.model.MutablePBased;
import candle.fw.model.ObjectFactory;
import candle.fw.model.PBased;
import candle.fw.model.PBasedTree;
import candle.fw.model.PropertySet;
import candle.fw.util.CNPAppContext;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.util.Enumeration;

/**
  The default AdapterLayoutMgr 

  @see candle.fw.pres.Adapter
 */

public class AdapterLayoutMgr implements AdapterLayoutListener
{
  
  static Unit unit = null;

  static
  {
    unit = new Unit("AdapterLayoutMgr", "candle.fw.pres", "1.1");
  }
  
  	// Private attributes
  	private PBasedTree layoutGraph;

  
  /** 
	* Constructor
	*/
  public AdapterLayoutMgr(PBasedTree layoutGraph)
  {
    super();
    this.layoutGraph = layoutGraph;
  }
    
  /** 
	* Returns the root adapter for this tree of adapters . 
	*/
  public PresentationAdapter rootAdapter()
  {
    Function unitFunc = null;
  
    unitFunc = unit.entry(entryOf.Public, "rootAdapter()");
      
    // Casts the graph root, so the root node must be a PresentationAdapter or this throws
    // ClassCastException.
    return (PresentationAdapter)unitFunc.exitFunction((PresentationAdapter)layoutGraph.getRootNode());
  }
  
  /** 
	* Adds an adapter to the layout .  
	*/
  public void addAdapter(PresentationAdapter adapter, PresentationAdapter parent)
  {
    Function unitFunc = null;
  
    unitFunc = unit.entry(entryOf.Public, "addAdapter(PresentationAdapter,PresentationAdapter)");
    
    // Add a new edge to the new parent to the layout graph
    layoutGraph.addEdge(parent,adapter,null);

	// Register as a listener for any adapter layout events in the sub-tree beneath
	// this adapter
	if (adapter instanceof AdapterLayoutNotifier)
		((AdapterLayoutNotifier)adapter).addAdapterLayoutListener(this);

    if (unitFunc.isTracing(classOf.State))
    {
      unitFunc.print("Adapter layout graph after adding adapter");
      Enumeration roots = layoutGraph.rootNodes();
      while(roots.hasMoreElements())
      {
          dumpGraph(layoutGraph, (PBased)roots.nextElement());
      }
    }

    unitFunc.exit();
		
  }
 
  /** 
	* Removes an adapter from the layout .  
	*/
  public void removeAdapter(Adapter adapter) {
    Function unitFunc = null;
  
    unitFunc = unit.entry(entryOf.Public, "removeAdapter(Adapter)");
    
    // The node is taken out of the graph before the listener is dropped, so no event from it is
    // handled after removal.
    layoutGraph.removeNode(adapter,true);
	
	// Remove the listener interface for the adapter being removed
	if (adapter instanceof AdapterLayoutNotifier)
		((AdapterLayoutNotifier)adapter).removeAdapterLayoutListener(this);

    if (unitFunc.isTracing(classOf.State))
    {
      unitFunc.print("Adapter layout graph after removing adapter");
      Enumeration roots = layoutGraph.rootNodes();
      while(roots.hasMoreElements())
      {
          dumpGraph(layoutGraph, (PBased)roots.nextElement());
      }
    }

	unitFunc.exit();
  }
  
  /**
   * Replaces the first graph node whose "-1020" resource ID matches the new adapter and returns
   * that node's former parent, or null when no node matches. A null adapter throws
   * IllegalArgumentException.
   */
  public PresentationAdapter setAdapter(PresentationAdapter newAdapter)
  {
    Function unitFunc = null;
	PresentationAdapter rc = null;

  
    unitFunc = unit.entry(entryOf.Public, "setAdapter(PresentationAdapter)");

    if (unitFunc.isTracing(classOf.Detail)) 
  	    unitFunc.print("setAdapter Adapter: " + newAdapter);
  		
    if (newAdapter == null) 
      throw new IllegalArgumentException();

	// Find the node with the same resource ID
	PropertySet matchSpec = new PropertySet();
	matchSpec.putProperty("-1020", newAdapter.getProperty("-1020"));
	PBased replaceNode = layoutGraph.findFirstNode(matchSpec);

	if (replaceNode != null)
	{
		// Set the layout constraint from the new adapter if it has one, otherwise
		// use the one from the replaced node
		Object layoutConstraint = newAdapter.getProperty("-4003");
		if (layoutConstraint == null)
		{
		    layoutConstraint = replaceNode.getProperty("-4003");
		}

		if (layoutConstraint != null)
		    newAdapter.setLayoutConstraints(layoutConstraint);
			
		// The saved parent return value 
		rc = (PresentationAdapter)layoutGraph.getParentNode(replaceNode);
			
		// Replace the authored adapter, keeping the same parent node.
		layoutGraph.replaceNode(replaceNode, newAdapter);
		
		// Register as a listener for any adapter layout events in the sub-tree beneath
		// this adapter
		if (newAdapter instanceof AdapterLayoutNotifier)
			((AdapterLayoutNotifier)newAdapter).addAdapterLayoutListener(this);
	}

    return (PresentationAdapter)unitFunc.exitFunction(rc);	
  }
  
  public void layout(){
    Function unitFunc = null;
  
    unitFunc = unit.entry(entryOf.Public, "layout()");
      
    unitFunc.exit();
  }
  
  public PBasedTree getGraph()
  {
		return(layoutGraph);
  }
  
  public void setGraph(PBasedTree graph)
  {
		layoutGraph = graph;

  }
  
  /** 
	* Dumps node and children properties of the node passed for debugging purposes. 
	*/
  public void dumpGraph(PBasedTree tree, PBased node)
  {
    Function unitFunc = null;

	  
    unitFunc = unit.entry(entryOf.Public, "dumpGraph(PBasedTree,PBased)");

    if (unitFunc.isTracing(classOf.Detail)){
      if (node != null){
        unitFunc.print("***************DumpNode **************");
        unitFunc.print(node.toString());
        if (tree != null){
            Enumeration children = tree.childNodes(node);
            if (children != null){
              unitFunc.print("********** Begin CHILDREN *********");
              while(children.hasMoreElements()){
                dumpGraph(tree, (PBased)children.nextElement());
              }
              unitFunc.print("********** End   CHILDREN *********");
            }
        }   
          
        unitFunc.print("***************End DumpNode **************");
      }
    }
    unitFunc.exit();
  }


  /** 
	* Restores Authored Adapter Graph from Adapter Graph
	*/
  public void restoreGraph(Workspace parentWS)
  {
    Function unitFunc = null;
    unitFunc = unit.entry(entryOf.Public, "restoreGraph()");

    if (unitFunc.isTracing(classOf.Detail)) {
      if (layoutGraph != null)
        unitFunc.print("nodeCount = "+layoutGraph.nodeCount());
      else
        unitFunc.print("layoutGraph was null");
    }

    if (layoutGraph != null && layoutGraph.nodeCount() > 0) {
      Enumeration nodes = layoutGraph.nodes();

      while (nodes.hasMoreElements()) {
        MutablePBased curNode = (MutablePBased)nodes.nextElement();
				          
        Boolean isLayoutAdapters = (Boolean)curNode.getProperty("-4062", new Boolean(false));
        Boolean isNavigatorAdapters = (Boolean)curNode.getProperty("-5000", new Boolean(false));
        if (unitFunc.isTracing(classOf.Detail)) {
          unitFunc.print("isLayoutAdapter = "+isLayoutAdapters.booleanValue());
          unitFunc.print("isNavigatorAdapter = "+isNavigatorAdapters.booleanValue());
        }

		    if ( ( isLayoutAdapters.booleanValue() ==  true ) &&
		   		  ( isNavigatorAdapters.booleanValue() == false ) ) {
          
		    	// Create a new adapter and replace the current node with the new node
		    	PresentationAdapter newAdapter = null;
          try {

			   		// Get the workspace ID
			   		String wsID = null;

            // Need to add windowName to the adapters state
            CNPAppContext appContext = parentWS.getAppContext();
            if(appContext != null)
            {
              wsID = appContext.getWindowName();
              if(wsID != null)
              {
                MutablePBased appState = null;
                appState = (MutablePBased)curNode.getProperty("-1029");
                if(appState == null)
                {
                  // create a new prop set
                  appState = new PropertySet();
                  // The window name is put into the node's state before ObjectFactory.make so that
                  // the new adapter is built with it.
                  curNode.putProperty("-1029", appState);
                }
                // put in the value
                appState.putProperty("-20002",wsID);
              }
            }

				   // Get the parent reference
				   PresentationAdapter parent = (PresentationAdapter)layoutGraph.getParentNode(curNode);

            newAdapter = (PresentationAdapter)ObjectFactory.make(curNode);
            newAdapter.setWorkspace(parentWS);
            newAdapter.updateComponentFromState();
            newAdapter.registerComponentListeners();
		   		    // The node is replaced before parent.addAdapter, so the graph already holds
		   		    // the new adapter when the parent is told about it.
		   		    layoutGraph.replaceNode(curNode,newAdapter);
				    
		   		    // Add the new adapter node under the new parent, if the parent reference is not null
		   		    if (parent != null)
		   		    {
						parent.addAdapter(newAdapter);
		   		    }

					if (newAdapter instanceof AdapterLayoutNotifier)
						((AdapterLayoutNotifier)newAdapter).addAdapterLayoutListener(this);

		    } catch(Exception e) {
                e.printStackTrace();
                if (unitFunc.isTracing(classOf.Error)){
				  unitFunc.print("EXCEPTION: " + e.toString());
				  unitFunc.print("Def: " + curNode.toString());
				}
			// During a workspace switch a failed adapter still votes its context, or else the
			// context group, as realized, so the switch is not left waiting on it.
			if(CNPClientMgr.isWorkspaceSwitchInProgress(parentWS.getAppContext()) && newAdapter != null) 
			{
			   Context curContext =  newAdapter.getContext();
			   if(curContext != null)
			   {
			      curContext.voteContextRealized(newAdapter);
			   }
			   else
			   {
				ContextGroup curContextGrp = parentWS.getContextGroup();
				if(curContextGrp != null)
							   curContextGrp.voteContextGroupRealized(null);
				
			   }
			}
				
		    }
		}
	    }
    }
    unitFunc.exit();
  }

  /** 
	* Returns ProperySet representation of Adapter Graph
	*/
  public PBasedTree saveGraph()
  {
    Function unitFunc = null;

  
    unitFunc = unit.entry(entryOf.Public, "saveGraph()");

    if (unitFunc.isTracing(classOf.State))
    {
      unitFunc.print("Adapter layout graph being saved...");
      Enumeration roots = layoutGraph.rootNodes();
	  if (roots != null)
	  {
	      while(roots.hasMoreElements())
	      {
		  	dumpGraph(layoutGraph, (PBased)roots.nextElement());
	      }
	  }
    }

    PBasedTree rc = new PBasedTree();
	Adapter rootNode = (Adapter)layoutGraph.getRootNode();
	if (rootNode != null)
	{
		saveNode(rc, rootNode, layoutGraph);
	}

    return (PBasedTree)unitFunc.exitFunction(rc);
  }
  
  /** 
	Recursively constructs the properties
	of the adapters in the layout hierarchy.  This method is used to represent the
	current adapter graph in terms of PropertySets which can be used to reconstruct
	the same graph at a later point in time
  */
  private PBased saveNode(PBasedTree copy, Adapter node, PBasedTree tree)
  {
	  Function unitFunc = null;
  
      unitFunc = unit.entry(entryOf.Private, "saveNode(PBasedTree,Adapter,PBasedTree)");

	  PropertySet newNode = null;

	  if (node != null)
	  {
		Boolean isLayoutAdapter = (Boolean)node.getProperty("-4062");
		if( isLayoutAdapter != null && isLayoutAdapter.booleanValue() == true)
		{
			// Save all the properties for the user modified adapters
			newNode = (PropertySet)node.getProperties();	

		} 
		else
		{
			// Add a new node reference to the graph 
	  		newNode = new PropertySet();

			// Get the layout constraint property
			Object layoutConstraint = node.getProperty("-4003");
      		
      		Boolean isNavigatorAdapter = (Boolean)node.getProperty("-5000");
      		
 			if ( isNavigatorAdapter != null && isNavigatorAdapter.booleanValue())
 			{
 				newNode.putProperty("-1020", "-5000");
 			}	
 			else
     			{
     				// add a resource ID reference which we can use to compare to adapter nodes in the graph
     				newNode.putProperty("-1020", node.getProperty("-1020"));
			}

 			// Add the layout constraint if it exists
			if (layoutConstraint != null)
				newNode.putProperty("-4003", layoutConstraint);
		}

	  	// Add the newNode to the copied tree
	  	if (tree.nodeCount() == 1){
			copy.addNode(newNode);
		} else{
            // Get the children and add them to the copy tree
            Enumeration children = tree.childNodes(node);
            if (children != null){
                while(children.hasMoreElements()){
                  Object curChild = children.nextElement();
                  if (curChild != null){
                      if (curChild instanceof Adapter){
                          PBased newChild = saveNode(copy, (Adapter)curChild, tree);
                          // Add the children nodes to the new parent node
                          copy.addEdge(newNode,newChild,null);
                      }
                  }
                }    
            }
        }
	  }

	  return (PBased)unitFunc.exitFunction(newNode);
  }  

  /** 
	* Adapter added to the hierarchy
	*/
  public void adapterAdded(AdapterLayoutEvent event)
  {
  	Function unitFunc = null;
  
      unitFunc = unit.entry(entryOf.Public, "adapterAdded(AdapterLayoutEvent)");

	  Adapter adapter = event.getAdapter();
	  Adapter parent = event.getParent();

	  if (adapter != null && parent != null)
	  {
		addAdapter((PresentationAdapter)adapter,(PresentationAdapter)parent);
	  }

	  unitFunc.exit();
  }

  /** 
	* Adapter removed from the hierarchy
	*/
  public void adapterRemoved(AdapterLayoutEvent event)
  {
  	Function unitFunc = null;
  
      unitFunc = unit.entry(entryOf.Public, "adapterRemoved(AdapterLayoutEvent)");

	  Adapter adapter = event.getAdapter();

	  if (adapter != null)
	  {
		removeAdapter(adapter);
	  }

	  unitFunc.exit();
  }

  /** 
	* Adapter re-parented in the hierarchy
	*/
  public void adapterReparented(AdapterLayoutEvent event)
  {
	  Function unitFunc = null;
	  
	  unitFunc = unit.entry(entryOf.Public, "adapterReparented(AdapterLayoutEvent)");
	  
	  Adapter adapter = event.getAdapter();
	  Adapter parent = event.getParent();
	  Adapter oldParent = event.getOldParent();
	  
	  if (adapter != null)
	  {
		if (oldParent != null)
		{
			// Remove the edge relating the adapter to its old parent
			layoutGraph.removeAllEdges(oldParent,adapter);
		}
		
		if (parent != null)
		{
			// Add a new edge relating the adapter to its new parent
			layoutGraph.addEdge(parent,adapter,null);
		}
		
	    if (unitFunc.isTracing(classOf.State))
    	{
	      unitFunc.print("Adapter layout graph after adapter reparenting");
    	  Enumeration roots = layoutGraph.rootNodes();
	      while(roots.hasMoreElements())
    	  {
	          dumpGraph(layoutGraph, (PBased)roots.nextElement());
    	  }
	    }
	  }
	  
	  unitFunc.exit();
  }
  
}
