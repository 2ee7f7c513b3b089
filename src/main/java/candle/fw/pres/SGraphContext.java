package candle.fw.pres;

import candle.fw.model.AbstractEvent;
import candle.fw.model.Attribute;
import candle.fw.model.EventHandler;
import candle.fw.model.EventObserver;
import candle.fw.model.EventSelectListener;
import candle.fw.model.InvalidObjException;
import candle.fw.model.MappedEvent;
import candle.fw.model.ModelEvent;
import candle.fw.model.MutablePBased;
import candle.fw.model.ObjectCloneHelper;
import candle.fw.model.ObjectFactory;
import candle.fw.model.OperationException;
import candle.fw.model.PBased;
import candle.fw.model.PBasedArray;
import candle.fw.model.PBasedContainer;
import candle.fw.model.PBasedEvent;
import candle.fw.model.PBasedGraph;
import candle.fw.model.PBasedList;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedTable;
import candle.fw.model.PBasedTree;
import candle.fw.model.PropertySet;
import candle.fw.model.RequestFactory;
import candle.fw.model.RequestNotSupportedException;
import candle.fw.model.StateEvent;
import candle.fw.model.StateEventObserver;
import candle.fw.model.SystemStateMgr;
import candle.fw.model.TopologyChangeEvent;
import candle.fw.pres.adapters.TreeAdapter;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.fw.resources.KfwImageBundle;
import candle.kjr.JR_Utility;
import candle.kjr.resource.Bundle;
import candle.kjr.swing.AugmentedImageIcon;
import candle.kjr.swing.AugmentedObject;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.FixMessageFormat;
import candle.kjr.util.Threshold;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.BinaryPredicate;
import com.objectspace.jgl.Container;
import com.objectspace.jgl.DList;
import com.objectspace.jgl.HashSet;
import com.objectspace.jgl.InputIterator;
import com.objectspace.jgl.OrderedMap;
import com.objectspace.jgl.OrderedMapIterator;
import com.objectspace.jgl.Pair;
import com.objectspace.jgl.SList;
import com.objectspace.jgl.Sequence;
import com.objectspace.jgl.UnaryPredicate;
import com.objectspace.jgl.algorithms.Finding;
import com.objectspace.jgl.algorithms.Sorting;
import com.objectspace.jgl.predicates.GreaterNumber;
import com.objectspace.jgl.predicates.LessCollator;

import java.awt.Component;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

public class SGraphContext extends Context implements EventSelectListener, CollapseExpandEventListener, KfwIds, ActionAdapterListener {

	// Copyright notice embedded in the product file.
	private static final String IBMCopyright = 
		"\nLicensed Materials - Property of Example Corp.\n" +
		"5724-C04\n" +
		"Copyright Example Corp. 2005 All Rights Reserved\n" +
		"US Government Users Restricted Rights - Use, duplication or\n" +
		"disclosure restricted by GSA ADP Schedule Contract with\n" +
		"Example Corp.\n";

	/**
	 * Interface enumerating the actions available for this context.
	 */
	public interface Action {
		int REFRESH = 1000;
	}

	// event comparator -- used when working with event deletes/state removals
	static MappedEvent.EqualsComparator comparator;
    
    // Event sorter
	static StateEvent.Sorter eventSorter;

	// branch/node comparator -- used when processing topology change event actions
	static BinaryPredicate sorter;
    
    // event glyph adjunct ack state id
	private static final String ACK_ID = "Ack";
	private static final String ACK_EXP = "AckExpired";
	private static final String ACK_RES = "AckResurfaced";
    
    /**
     * Event filtering state corresponding to the default state (i.e. no state) condition.
     */
	static final Integer NO_EVENT_STATE = new Integer(1);

	// Static class used for method tracing.
	static Unit unit = null;
	static Unit unit2 = null;
	static {
		unit = new Unit("SGraphContext", "candle.fw.pres", "1.34");
		unit2 = new Unit("SGraphContext.RefreshMyAdapters", "candle.fw.pres", "1.34");
        
        comparator = new MappedEvent.EqualsComparator();
        eventSorter = new StateEvent.Sorter();
        sorter = new LessCollator();
	}

	private transient EventObserver defaultObserver = null;
	private transient EventHandler defaultHandler = null;
	// server state listener added by addSystemListener; removed in cleanup
	private transient SGraphContextClosure2 systemListener = null;
	// transient: not serializable -- the apply button and action adapter
	private transient ActionAdapter applyAction = null;
	private transient JButton applyButton = null;
	private transient int eventQueueDepth = 0;

	// Resources
	private transient Bundle bundle = KfwBundle.getBundle();
	private transient ResourceBundle msgBundle = ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");
	private transient Bundle imageBundle = KfwImageBundle.getBundle();

	private transient PBasedArray eventRequestList; // which events do we listen for

	// Hash set of the nodes contained in the model, used to look up the graph node
	// corresponding to a received event.
	private transient HashSet nodeSet; 
    
    /*
     * fillInTopology flag is used to determine if we should issue topology requests when a
     * node is expanded. It is turned off while a node is being removed from the model.
     * */
	private transient boolean fillInTopology = true;
    
    // lock used to synchronize context specific processing -- i.e. when updating event map from received events
    transient Object contextLock = new Object();
    
    // lock used to synchronize access to the underlying PBasedGraph model...
    transient Object treeLock = new Object();
	
    /*
     * Set while the model is a placeholder tree shown when the server is unavailable.
     * */
    private transient boolean dummyModel = false; // transient: not serializable
    
    // partial topology helper used to manage on-demand topology data for this tree and its listening adapters
    transient PartialTopologyHelper topologyHelper = null; // transient: not serializable
    
    // Topology request handler for this context's model...
    private transient SGraphTopologyRequestor topologyRequestor = null; // not serializable
    
    // used to track which node is selected in an SGraph when fill-in of the topology model occurs
    transient TreePath treePathBeingExpanded = null; // transient: not serializable
    
    // used to track which node is selected when a new event node is selected -- we use this to determine
    // which node will have events dispatched to when we update the model with the results of a topology request.
    private transient PBased eventSelectionNode = null; // transient: not serializable

    private transient int branchPageSize; // used when asking for additional branch entries
    
    /**
     * True while a model restore (context switch) is in progress; reset once the
     * navigator has been notified.
     * */
    private transient boolean contextSwitchInProgress = false;
    
    public SGraphContext() {
		Function f = unit.entry(entryOf.Public, "SGraphContext()");
		init();
		f.exit();
    }

    public SGraphContext(ContextGroup contextGroup) {
    	super(contextGroup);
    	init();
    }

	public SGraphContext(ContextGroup contextGroup, Adapter adapter) {
		super(contextGroup, adapter);
		init();
    }
    
    private void init() {
        addSystemListener();
    }
    
    public void setContextSwitchInProgress(boolean status) {
        Function f = unit.entry(entryOf.Public, "setContextSwitchInProgress()");
        
        if (f.isTracing(classOf.Detail)) {
            f.print("New ContextSwitch state: " + status);
        }
        
        contextSwitchInProgress = status;
        
        f.exit();
        return;
    }
    
    public boolean isContextSwitchInProgress() {
        Function f = unit.entry(entryOf.Public, "isContextSwitchInProgress()");
        
        if (f.isTracing(classOf.Detail)) {
            f.print("Returning current ContextSwitch state: " + contextSwitchInProgress);
        }
        
        return f.exitFunction(contextSwitchInProgress);
    }
    
    public void restoreModel(PBasedRequest refreshRequest, int refreshScope) {
		Function f = unit.entry(entryOf.Private, "restoreModel(PBasedRequest,int)");

		// The flag stays true until notifyNavigatorActivated resets it after the initial event
		// state is handled.
		setContextSwitchInProgress(true);

		// Stop outstanding events before we change models and restart the feeds.
		if (eventRequestList != null) {
			Enumeration lst = eventRequestList.elements();
			PBased holder = null;
			while (lst.hasMoreElements()) {
				holder = (PBased) lst.nextElement();
				// Make sure there isn't an outstanding event request first...
				stopEventFeed(holder);
				// Start new event feed...
				startEventFeed(holder, true); // accumulate events
			}
		}
        
		// The scope is always 0 here, whatever refreshScope was passed.
		super.restoreModel(refreshRequest, 0);

		// Check if we require a Dummy Model
		if (getModel() == null) {
			if (!SystemStateMgr.isServerAvailable()) {
				buildUnavailableTree("TREE_MODEL_UNAVAILABLE");
			} else {
				buildUnavailableTree("NAVIGATOR_MODEL_EMPTY");
			}

		} else { // Use specified model

			/*
			 * Build the corresponding hash set with the contents of the PBasedTree
			 * */
			if (nodeSet != null) {
				nodeSet.clear();
			}
            
            nodeSet = buildHashSet((PBasedContainer)getModel(), JR_Utility.EqualTo);
            
            PBasedModel modelReq = getModelRequest ();

			topologyHelper = new PartialTopologyHelper((PBasedGraph)getModel(),
                                                       (String)modelReq.getProperty("-2002"), 
                                                       (String)modelReq.getProperty("-2003"), null);
			topologyRequestor = new SGraphTopologyRequestor(this);
			topologyHelper.setTopologyRequestor(topologyRequestor);
			// Later topology requests carry NO_EVENT_STATE. processInitialEventState asks for
			// events separately only when the model request carried this value.
			topologyHelper.putRequestConstraint("-2009", NO_EVENT_STATE);
            
            topologyHelper.setNodeReplaceMode(false);
			// Passing -1 disables the apply button without changing the recorded queue depth.
			enableAdapterRefresh(false, -1);

			// register event selection listeners
			Enumeration adapterList = getAdapters();
			Adapter mu = null;
			PresentationAdapter pu = null;
			while (adapterList.hasMoreElements()) {
				mu = (Adapter)adapterList.nextElement();
				mu.addEventSelectListener(this);
				// We want to register component listeners to enable popup menu support/actions...
				if (mu instanceof PresentationAdapter) {
					pu = (PresentationAdapter)mu;
					// A set mouseListener means the listeners are already registered. Registering
					// again would fire popups twice.
					if (pu.mouseListener == null) { // don't double register...
						pu.registerComponentListeners();
					}
					// Interested in expand/collapse requests on navigator trees.
					if (pu.isNavigator() && pu instanceof CollapseExpandEventNotifier) {
						((CollapseExpandEventNotifier)pu).addCollapseExpandEventListener(this);
					}
				}
			}

			/*
			 * Process the accumulated events associated with the initial model
			 * */
			if (eventRequestList != null) {
				// This enumeration is created and discarded; only the null check above matters.
				eventRequestList.elements();

				PBasedModel tMdl = getModel();

				PBased container = (PBased)tMdl.getProperty("-1029");
				if (container != null) {
					dispatchAccumulatedEvents(container);
					tMdl.removeProperty("-1029");
					// Events that arrived with the model are dispatched first, then queueing stops
					// for feeds without a listening flag.
					drainEventQueues();
				}
			}
		}

		f.exit();
    }

	private synchronized PBasedTree buildUnavailableTree(String res) {
		Function f = unit.entry(entryOf.Private, "buildUnavailableTree(String)");
        
        String label = msgBundle.getString(res);
        
		PBasedTree tMdl = PBasedTree.createDummyTree(label, "GRAPH");
		setModel(tMdl);
        
		// Build the corresponding hash set with the contents of the PBasedTree
		if (nodeSet != null) {
			nodeSet.clear();
		}
        
        nodeSet = buildHashSet((PBasedContainer)getModel(), JR_Utility.EqualTo);

		return (PBasedTree)f.exitFunction(tMdl);
	}

	public void modelRestoreComplete() {
		Function f = unit.entry(entryOf.Private, "modelRestoreComplete()");
		if (SwingUtilities.isEventDispatchThread()) {
			if (f.isTracing(classOf.Detail)) {
				f.print("Starting ProcessInitialEventState on separate thread"); 
			}
			// On the event dispatch thread, the request and its 500 ms pause run on another thread
			// so the UI stays responsive. Off that thread, the work runs directly.
			new SGraphContextClosure(this, this).start();
		} else {
			processInitialEventState(true);
		}
		f.exit();
	}

	private void addSystemListener() {
		Function f = unit.entry(entryOf.Public, "addSystemListener()");
        
		try {
            SGraphContext context = this;
			SystemStateMgr.getManager();
			systemListener = new SGraphContextClosure2(this, context);
			SystemStateMgr.addStateListener(
				systemListener,
				new UnaryPredicate() {
					public boolean execute(Object value) {
						PBasedEvent event = (PBasedEvent)value;
		
		                String key = (String)event.getProperty("-15030");
		                // Only events whose key property equals "-902" reach the listener.
		                if (key != null && key.equals ("-902")) {
		                    return true;
		                }
		                
		                return false;
					}
				}
			);
		} catch (Exception e) {
		}
		f.exit();
	}
	
	
	/**
	 * This method is called in response to a server availability event notification.
	 * 
	 * @param available - server availability flag
	 * @param adapterActive - indicate if any adapter that this context is associated with is active.
	 */
	final void serverAvailabilityHandler(boolean available, boolean adapterActive) {
		Function f = unit.entry(entryOf.Public, "serverAvailabilityHandler(boolean,boolean)");
		if (f.isTracing(classOf.Detail)) {
			f.print("ServerAvailable flag: " + available + ", active Adapter flag: " + adapterActive); 
		}
		if (!available) {
			// The model is marked as a placeholder. refresh() then retries activation instead of
			// flushing queues.
			dummyModel = true;
			// force reset of topologyHelper
			if (topologyHelper != null) {
				topologyHelper.cleanup();
				topologyHelper = null;
			}
			if (adapterActive) {
				// Swing components may only be changed on the event dispatch thread, so the
				// placeholder tree is built there.
				if (!SwingUtilities.isEventDispatchThread()) {
					SwingUtilities.invokeLater(
						new Runnable() {
							public void run() {
								buildUnavailableTree("TREE_MODEL_UNAVAILABLE");
							}
						}
					);
				} else {
                    buildUnavailableTree("TREE_MODEL_UNAVAILABLE");
				}
			}
			try {
				if (eventRequestList != null) {
					Enumeration lst = eventRequestList.elements();
					PBased holder = null;
					while (lst.hasMoreElements()) {
						holder = (PBased)lst.nextElement();
						stopEventFeed(holder);
					}
				}
				drainEventQueues();
			} catch (Exception e) {
			}
		} else {
			if (adapterActive) {
				refresh();
			}
		}
		f.exit();
	}

	/**
	 * Callback invoked when an adapter of this context is activated.
	 * */
	public void adapterActivated(Adapter adapter) {
		Function f = unit.entry(entryOf.Public, "adapterActivated()");
		if (!SystemStateMgr.isServerAvailable()) {
			buildUnavailableTree("TREE_MODEL_UNAVAILABLE");
		} else {
			dummyModel = false;
		}
		voteContextRealized(adapter);
		f.exit();
	}

	/**
	 * Returns existing queued events associated with the root of this context's topology model.
	 */
	public Sequence getCurrentEventState() {
		Function f = unit.entry(entryOf.Public, "getCurrentEventState()");
		PBased rootVal = null;
		Sequence cState = null;
		rootVal = (PBased)((PBasedTree)getModel()).getRootNode();
		if (rootVal != null) {
			cState = getCurrentEventState(rootVal);
		}
		return (Sequence)f.exitFunction(cState);
	}

	/**
	 * Returns existing queued events associated with the specified object id. If this parameter
	 * is null, or no node has the id, then all events associated with the root node will be returned.
	 *
	 * @param oid	The object id for which we want the associated events.
	 */
	public Sequence getCurrentEventState(String oid) {
		Function f = unit.entry(entryOf.Public, "getCurrentEventState(String)");
		PBased rootVal = null;
		Sequence cState = null;

		if (oid == null) { // go with root
			rootVal = (PBased)((PBasedTree)getModel()).getRootNode();
		} else {
			// Check to see if we can locate the specified node in the graph by its id
			PropertySet qry = new PropertySet(1);
			qry.putProperty("-1020", oid);
			rootVal = ((PBasedGraph)getModel()).findFirstNode(qry);
			if (rootVal == null) { // can't find node corresponding to ID -- use root
				if (f.isTracing(classOf.Detail)) {
					f.print("Requested node not found; id = " + oid + "; using root node");
				}
				rootVal = (PBased)((PBasedTree)getModel()).getRootNode();
			}
		}
		if (rootVal != null) {
			cState = getCurrentEventState(rootVal);
		}
		return (Sequence)f.exitFunction(cState);
	}

	/**
     * Returns existing events for specified node.
     * 
     * @param cNode Graph node whose events are returned.
	 */
	public Sequence getCurrentEventState(PBased cNode) {
		Function f = unit.entry(entryOf.Public, "getCurrentEventState(PBased)");
        
		Sequence rVal = null;
		if (cNode != null) {
			synchronized(contextLock) {
				OrderedMap v = (OrderedMap)cNode.getProperty("-1029");
				SList sl = null;
				if (v != null && v.size() > 0) {
					rVal = new DList();
					for (OrderedMapIterator iter = (OrderedMapIterator)v.start(); iter.hasMoreElements(); iter.advance()) {
						sl = (SList)((Pair)iter.value()).second;
						for (Enumeration sit = sl.elements(); sit.hasMoreElements(); ) {
							rVal.add(sit.nextElement());
						}
					}
				}
			}
		}

		if (f.isTracing(classOf.Detail)) {
			if (rVal != null) {
				f.print("Total active events being returned: " + rVal.size()); 
			} else {
				f.print("Total active events being returned: " + 0); 
			}
		}

		return (Sequence)f.exitFunction(rVal);
	}
	
	final void processInitialEventState(boolean delayAdapterInit) {
		Function f = unit.entry(entryOf.Private, "processInitialEventState(boolean)");

		if (this.eventRequestList != null) {
			/*
			 * Process the accumulated events associated with the initial model.
			 */
			PBasedRequest treeReq = getModelRequest();
			Integer treeExpandLevel = (Integer) treeReq.getConstraint("-2009");
			// Only request the event state when the model request was made without it
			if(treeExpandLevel != null && treeExpandLevel.intValue() == 1){
				if (delayAdapterInit) {
					try { // slight delay here to keep UI from having a hissy fit.
						Thread.sleep(500L);
					} catch (Exception e) {
					}
				}
	
				try {
					/*
					 * Kick off a request for the events..
					 */
					PBasedRequest eReq = RequestFactory.makeRequest("TOPOLOGY", 
                                                                    0,
                                                                    treeReq.getObjectType(), 
                                                                    treeReq.getObjectID());
					// The follow-up request asks for level 2, which carries the events.
					eReq.putConstraint("-2009", new Integer(2) );
		            eReq.putConstraint("NODE", (String)Navigator.locateNavigatorViewDef((String)treeReq.getProperty("-2003")).getProperty("-5004") );
		            Integer eventCt = (Integer) treeReq.getConstraint("-1049");
					if (eventCt != null) {
						eReq.putConstraint("-1049", eventCt);
					}
					eReq.execute();
	
					PBased treeResponse = (PBased)eReq.getResult();
					// The response may hold the events under a nested container or be the
					// container itself.
					if (treeResponse.containsProperty("-1029")) {
						dispatchAccumulatedEvents((PBased)treeResponse.getProperty("-1029"));
					} else {
						dispatchAccumulatedEvents(treeResponse);
					}
				} catch (Exception e) {
				}
				// push any queued events we were able to accumulate
				drainEventQueues();
			}
			// Issue Notification to client CNP that workspace has been activated.
			notifyNavigatorActivated();
			JR_Utility.gc();
		}
		f.exit();
	}

	/**
	 * Updates states associated with the graph as specified by the input container argument.
	 *
	 * @param inEvents
	 */
	private void dispatchAccumulatedEvents(PBased inEvents) {
		Function f = unit.entry(entryOf.Private, "dispatchAccumulatedEvents(PBased)");
		if (inEvents != null) {
			PBasedRequest sReq = null;
			Enumeration lst = eventRequestList.elements();
			PBased holder = null;
			Sequence evntList = null;
			MappedEvent evnt = null;
			Enumeration evntEnum = null;

			while (lst.hasMoreElements()) {
				holder = (PBased)lst.nextElement();
				sReq = (PBasedRequest)holder.getProperty("-2010"); // pick up the event request
				if (sReq != null) {
					evntList = (Sequence)inEvents.getProperty(sReq.getObjectType());
					// Events are keyed in the container by the request's object type, so each feed
					// gets only its own type.
					if (evntList != null && evntList.size() > 0) {
						for (evntEnum = evntList.elements(); evntEnum.hasMoreElements(); ) {
							evnt = (MappedEvent)evntEnum.nextElement();
							// Each dispatch holds contextLock because the observer updates node
							// state maps that readers lock on.
							synchronized(contextLock) {
								((EventObserver)sReq.getOperationObserver()).dispatchEvents(evnt.mapDataToTable());
							}
						}
					}
				}
			}
		}
		f.exit();
	}

private void dispatchAccumulatedEvents(Sequence events, String stringFilterId, Integer severity) {
	Function f = unit.entry(entryOf.Private, "dispatchAccumulatedEvents(Sequence,String,Integer)");
	if (events != null && events.size() > 0) {
		PBasedRequest sReq = null;
		Enumeration lst = eventRequestList.elements();
		PBased holder = null;
		EventObserver obs = null;
		MappedEvent evnt = null;
		Enumeration evntEnum = null;

		while (lst.hasMoreElements()) {
			holder = (PBased)lst.nextElement();
			sReq = (PBasedRequest)holder.getProperty("-2010"); // pick up the event request
			if (sReq != null) {
            
				obs = (EventObserver) sReq.getOperationObserver();
            
	            if (holder.getProperty("-2002", "").equals("STATEEVENT")) {
	                // Setting filters if needed...
                    if (stringFilterId != null && stringFilterId.length() > 0) {
                        ((StateEventObserver)obs).setDispatchScopingFilterId(stringFilterId);
                    }
                    if (severity != null) {
                        ((StateEventObserver)obs).setDispatchSeverityFilter(severity);
                    }
	            }
            
	            for (evntEnum = events.elements(); evntEnum.hasMoreElements(); ) {
	                evnt = (MappedEvent)evntEnum.nextElement();
	                synchronized(contextLock) {
	                    obs.dispatchEvents(evnt.mapDataToTable());
	                }
	            }
            
	            if (holder.getProperty("-2002", "").equals("STATEEVENT")) {
	                // Resetting filters if needed...
                    if (stringFilterId != null && stringFilterId.length() > 0) {
                        ((StateEventObserver)obs).resetDispatchScopingFilterId();
                    }
                    if (severity != null) {
                        ((StateEventObserver)obs).resetDispatchSeverityFilter();
                    }
	            }
	        }
		}
	}
	f.exit();
}

	/**
	 * Turns off event accumulation for each registered observer whose listening flag is not set.
	 */
	private void drainEventQueues() {
		Function f = unit.entry(entryOf.Private, "drainEventQueues()");

		PBasedRequest evtReq = null;
		Enumeration lst = null; 
		PBased holder = null;
		Boolean listeningFlag = null;
		// This runs only after the initial event state is in. Feeds without a listening flag then
		// deliver events directly instead of queueing them.
		if (eventRequestList != null && (lst = eventRequestList.elements()) != null) {
			while (lst.hasMoreElements()) {
				holder = (PBased)lst.nextElement();
				evtReq = (PBasedRequest)holder.getProperty("-2010"); // pick up the event request
    		    // A holder without a listening flag counts as not listening, and its queue is
    		    // switched off for good.
    		    listeningFlag = (Boolean) holder.getProperty("-2016", new Boolean(false));
				if (evtReq != null && !listeningFlag) {
					((EventObserver)evtReq.getOperationObserver()).accumulateEvents(false);
				}
			}
		}

		f.exit();
	}

	/**
	 * Ends the context switch and, if a workspace switch is in progress, votes it completed.
	 */
	private void notifyNavigatorActivated() {
		Function f = unit.entry(entryOf.Public, "notifyNavigatorActivated()");
		setContextSwitchInProgress(false);
		if (!CNPClientMgr.isWorkspaceSwitchInProgress(getAppContext())) {
			if (f.isTracing(classOf.Detail)) {
				f.print("WorkspaceSwitch NotInProgress. Skipping vote");
			}
		} else {
			Navigator navigator = CNPClientMgr.getNavigator(getAppContext());
			if (navigator != null) {
				Workspace workspace = navigator.getCurrentWorkspace();
				if (workspace != null) {
					workspace.voteWorkspaceSwitchCompleted(navigator);
				}
			}
		}
		f.exit();
	}

	/**
	 * Returns the graph node matching the specified locator, or null.
	 */
	public MutablePBased getNode(PBasedModel locator) {
		Function f = unit.entry(entryOf.Public, "getNode()");
		MutablePBased rVal = null;
		Object pM = nodeSet.get(locator);
		if (pM == null) {
			if (f.isTracing(classOf.Detail)) {
				f.print("Node not found for locator: " + locator.toString());
			}
		} else if (pM instanceof MutablePBased) {
			rVal = (MutablePBased)pM;
		} else if (f.isTracing(classOf.Detail)) {
			f.print("Node found for locator " + locator.toString() + " is not MutablePBased: " + pM.getClass().getName());
		}
		return (MutablePBased)f.exitFunction(rVal);
	}

	/**
	 * Returns the graph node having the specified id, or null.
	 */
	public MutablePBased getNode(String oid) {
		Function f = unit.entry(entryOf.Public, "getNode(String)");
		MutablePBased rVal = null;
		PBased ref = topologyHelper.getNodeReference(oid);
		if (ref == null) {
			if (f.isTracing(classOf.Detail)) {
				f.print("Node not found for id: " + oid);
			}
		} else if (ref instanceof MutablePBased) {
			rVal = (MutablePBased)ref;
		} else if (f.isTracing(classOf.Detail)) {
			f.print("Node found for id " + oid + " is not MutablePBased: " + ref.getClass().getName());
		}
		return (MutablePBased)f.exitFunction(rVal);
	}

	/**
	 * Returns the highest severity of the events held by the specified node, or null if none.
	 */
	public Integer getHighestSeverity(PBased node) {
		Function f = unit.entry(entryOf.Public, "getHighestSeverity(PBased)");
		Integer rVal = null;
		Object states = node.getProperty("-1029");
		if (states != null && states instanceof OrderedMap && ((OrderedMap)states).size() > 0) {
			// The state maps are built with GreaterNumber (see 2332 and 2594), so keys run in
			// descending order and the first key is the highest severity. Example: keys 5, 3, 1
			// give 5.
			rVal = (Integer)((OrderedMap)states).keys().nextElement();
		}
		if (f.isTracing(classOf.Detail)) {
			if (rVal != null) {
				f.print("Highest severity for node <" + node.getProperty("-1020") + "> is " + rVal.intValue());
			} else {
				f.print("Specified node <" + node.getProperty("-1020") + "> has no current indicated state");
			}
		}
		return (Integer)f.exitFunction(rVal);
	}

	public ActionAdapter getApplyAction() {
		return (ActionAdapter)unit.entry(entryOf.Public, "getApplyAction()").exitFunction(applyAction);
	}

	public void actionPerformed(ActionAdapterEvent event) {
		Function f = unit.entry(entryOf.Public, "actionPerformed()");
		if (applyAction == null) {
			if (f.isTracing(classOf.Detail)) {
				f.print(getClass().getName() + " " + instanceID + " ApplyAction Adapter not defined. Skipping");
			}
		} else {
			// The refresh runs later on the event dispatch thread, after the action has been
			// disabled.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					applyAction.setEnabled(false);
					refresh();
				}
			});
		}
		f.exit();
	}

	public Array getActions() {
		Function f = unit.entry(entryOf.Private, "getActions()");
		if (applyAction == null) {
			// The apply action is built once and reused. Each call leaves it disabled and puts it
			// at the front of the action list.
			applyAction = new ActionAdapter(this, Action.REFRESH, "", new ImageIcon(imageBundle.getImage("KFWd044")),
					msgBundle.getString("APPLY_PENDING_UPDATES"), msgBundle.getString("APPLY_PENDING_UPDATES"));
			applyButton = new JButton(applyAction.getIcon());
			applyButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					refresh();
				}
			});
		}
		applyAction.setEnabled(false);
		Array actions = super.getActions();
		if (actions == null) {
			actions = new Array();
			actions.add(applyAction);
		} else {
			actions.pushFront(applyAction);
		}
		return (Array)f.exitFunction(actions);
	}

	/**
	 * Refreshes the tree associated with the adapter and pushes any queued events.
	 */
	protected void refresh() {
		Function f = unit.entry(entryOf.Private, "refresh");
		/*
		 * Locate the tree adapter and remove the apply button from its layout.
		 */
		Adapter adapter = (Adapter)getAdapter(0);
		if (adapter instanceof TreeAdapter) {
			JPanel p = (JPanel)adapter.getLayoutComponent();
			if (p != null) {
				p.remove(applyButton);
				p.revalidate();
				p.repaint();
			}
		}
		Component comp = (Component)adapter.getComponent();
		// For a placeholder model, refresh retries activation. If the server is back, dummyModel
		// clears and the apply button is disabled.
		if (dummyModel) {
			// Set the cursor to busy to give visual feedback that the event is happening.
			UIFeedbackMgr.setForegroundBusyCursor(null); // default cursor
			UIFeedbackMgr.setForegroundBusy(comp, true, true);
			adapterActivated(adapter);
			UIFeedbackMgr.setForegroundBusy(comp, false, true, false);
			// adapterActivated clears dummyModel only when the server is back.
			if (!dummyModel) { // may have changed state for root model request
				enableAdapterRefresh(false, 0);
			}
		} else {
			/*
			 * Flush the queues of all event observers that have their listening flag on.
			 */ 
			if (eventRequestList != null) {
				// Set the cursor to busy to give visual feedback that the event is happening...
				UIFeedbackMgr.setForegroundBusyCursor(null); // default cursor
				UIFeedbackMgr.setForegroundBusy(comp, true, true);
				Enumeration lst = eventRequestList.elements();
				PBased holder = null;
				PBasedRequest evtReq = null;
				Boolean listeningFlag = null;
				while (lst.hasMoreElements()) {
					holder = (PBased)lst.nextElement();
					evtReq = (PBasedRequest)holder.getProperty("-2010"); // pick up the event request
    		        listeningFlag = (Boolean) holder.getProperty("-2016", new Boolean(false));
					try {
						// Turning accumulation off and then on again pushes the queued events to
						// the observer and resumes queueing. Only observers whose listening flag
						// is on are flushed.
						if (evtReq != null && listeningFlag) {
							((EventObserver)evtReq.getOperationObserver()).accumulateEvents(false);
							((EventObserver)evtReq.getOperationObserver()).accumulateEvents(true);
						}
					} catch (Exception e) {
						if (f.isTracing(classOf.Error)) { 
							f.print("EXCEPTION: occurred while processing queued events: " + e.toString()); 
							f.print("EXCEPTION: event request that was being processed: " + evtReq.toString()); 
						}
					}
				}
				// Reset the cursor to default...
				UIFeedbackMgr.setForegroundBusy(comp, false, true, false);
			}
		}
		f.exit();
	}

	/**
	 * Checks the glyphs associated with the specified node. If the severity or the ack state
	 * differ from the specified ones, the glyphs are rebuilt for the new values.
     * 
	 * @param pbased PBased entity to be augmented; entity should have the glyphs adjunct associated with it as a property.
     * @param severity new severity value for node/icon associated with graph node.
     * @param ackState new ack state (0-none, 1-ack, 2-expired, 3-resurfaced).
	 * @returns A boolean flag indicating the glyphs were updated.
	 */
    protected boolean augmentNode(MutablePBased pbased, int severity, int ackState) {
        Function f = unit.entry(entryOf.Private, "augmentNode(MutablePBased,int,int)");

		boolean rVal = false;
        int gSeverity = -1;
		int gAckState = 0; // 1-ack, 2-exp, 3-res

		AugmentedImageIcon.Glyph glyph = null;
		Object obj = null;
		AugmentedObject aug = (AugmentedObject)pbased.getProperty("-1042");
		if (aug != null) {
			for (int i = 0, j = ((Array)aug.second).size(); i < j; i++) {
				glyph = aug.glyphAt(i);
				obj = (glyph != null ? glyph.getData() : null);
				if (obj == null) {
					continue;
				}
				if (obj instanceof Number) { // event severity glyph
					gSeverity = ((Number)obj).intValue();
				} else if (obj instanceof String) { // ack state glyph
					if (((String)obj).equals(ACK_ID)) {
						gAckState = 1;
					} else if (((String)obj).equals(ACK_EXP)) {
						gAckState = 2;
					} else if (((String)obj).equals(ACK_RES)) {
						gAckState = 3;
					}
				} else { // unexpected data, abort processing...
					obj = null;
					break;
				}
			}
		}

		// Nothing is rebuilt, and false is returned, when the glyphs already show this severity
		// and ack state.
		if (gSeverity == severity && gAckState == ackState) {
            // exit early -- no need to update glyphs
			return (boolean)f.exitFunction(rVal);
		}
        
        /*
         * Set the node state properties to indicate that they've been updated.
         * */
        if (gSeverity != severity) {
			pbased.putProperty("-4275", new Integer(severity));
        }
        if (gAckState != ackState) {
			// Severity is written again here so both properties are set together, even when only
			// the ack state changed.
			pbased.putProperty("-4275", new Integer(severity));
			pbased.putProperty("-16562", new Integer(ackState));
        }

        rVal = true;

        gSeverity = severity; // update local variable

		// An unknown severity gives no threshold, and the glyph property is dropped altogether at
		// 1006.
		Threshold thold = ThresholdMap.getThreshold(gSeverity);

		if (thold != null) { // we have valid thold / severity -- update glyphs for this node
			AugmentedObject aVal = new AugmentedObject();

            Image img = null;

			// Only deal with Event Icons for Event Nodes.
			if (pbased.getProperty("-1021").equals("EVENT")) {

				// Add the severity icon glyph
				if ((img = thold.image()) != null) {
					// The severity glyph is placed at offset 8,11 of the base icon. Ack glyphs use
					// 0,0 for a placed ack and 4,13 for the expired and resurfaced forms.
					glyph = AugmentedImageIcon.createGlyph(img, 8, 11);
					glyph.setData(new Integer(gSeverity));
					aVal.addGlyph(glyph);
				}

				// Add the ack state iff we have a non-zero ack state
				if (ackState != 0) {
					String id = "";
					String path = "";
					int x = 0;
					int y = 0;

					switch (ackState) {
						case 1: // ack placed
							id = ACK_ID;
                            path = "KFW0089";
                            x = 0;
                            y = 0;
							break;
						case 2: // ack expired
							id = ACK_EXP;
                            path = "KFW0089a";
                            x = 4;
                            y = 13;
							break;
						case 3: // ack resurfaced
							id = ACK_RES;
                            path = "KFW0089b";
                            x = 4;
                            y = 13;
							break;
						default:
							break;
					}
					// if we have a non-default ack glyph state, create the corresponding glyph object and set the glyph id
					if (!id.equals("")) {
						glyph = AugmentedImageIcon.createGlyph(imageBundle.getImage(path), x, y);
						glyph.setData(id);
						aVal.addGlyph(glyph);
					}
				}
			} else {	// We have an Object Node

				// On object nodes, an acknowledged state shows only the ack glyph and hides the
				// severity glyph.
				if (ackState == 1) {

					// Add the acknowledgement icon
					glyph = AugmentedImageIcon.createGlyph(imageBundle.getImage("KFW0089"), 0, 0);
					glyph.setData(ACK_ID);
					aVal.addGlyph(glyph);
				} else if ((img = thold.image()) != null) {
					glyph = AugmentedImageIcon.createGlyph(img, 8, 11);
					glyph.setData(new Integer(gSeverity));
					aVal.addGlyph(glyph);
				}
			}

			// update property if we have glyphs...
			if (aVal.entries() > 0) {
				pbased.putProperty("-1042", aVal);
			} else {
				pbased.removeProperty("-1042");
			}
		} else {
			pbased.removeProperty("-1042");
		}

        return (boolean)f.exitFunction(rVal);
    }

	public void eventSelected(ModelEvent mu) {
		Function f = unit.entry(entryOf.Public, "eventSelected(ModelEvent)");

		if (f.isTracing(classOf.Input)) {
				f.print("Selected event properties: " + mu.getProperties().toString()); 
				f.print("Selected event's associated model: " + mu.getModel().toString()); 
			}

            PBased cModel = mu.getModel();
            MappedEvent evnt = null;
			try {
				evnt = locateEventInNode(cModel, mu); // mu is a row-based event...
			} catch (Exception e) {
				evnt = null;
			}
			// A failed lookup only logs, and the selection is not shown as an event node.
			if (evnt != null) {
				eventSelected(cModel, evnt);
			} else {
				if (f.isTracing(classOf.Error)) { 
					f.print("Error: Unable to locate selected event; cannot fully populate event node"); 
					f.print("Selected event properties: " + mu.getProperties().toString()); 
					f.print("Selected event's associated model: " + mu.getModel().toString()); 
				}
			}
		f.exit();
	}

	public void eventSelected(PBased selectedNode, MappedEvent event) {
		Function f = unit.entry(entryOf.Public, "eventSelected(PBased,MappedEvent)");

		synchronized(contextLock) {
            MappedEvent eForm = event;

            if (eForm != null) {
                eventSelectionNode = null;
                // Create an object that we can use to locate the associated node in the hash table if it exists..
                MutablePBased holder = createEventNode(eForm);
                MutablePBased evntNode = (MutablePBased)nodeSet.get(holder);

                /*
                 * If the event node is already registered, it is just selected; otherwise it is
                 * populated and placed into the model on a separate thread.
                 * */
                if (evntNode != null) { // just reset the selected object in the adapter tree...
                    // The found node is passed as both the in-graph and the derived node. Because
                    // the in-graph argument is non-null, selectEventNode skips registration and
                    // only reselects.
                    selectEventNode(selectedNode, eForm, evntNode, evntNode);
                } else {
                    SGraphContext context = this;
                    eventSelectionNode = selectedNode; // used in topology update to determine how to dispatch
                    // A node not yet in the graph is populated and attached on a separate thread.
                    // eventSelectionNode records the node the user picked, so
                    // topologyUpdateComplete knows which node's queued events to dispatch.
                    new SGraphContextClosure8(this, context, selectedNode, eForm, holder).start();
                }
            }
		}
		f.exit();
	}

	/**
	 * Registers the derived event node under the parent node if needed, then selects it in the adapters.
	 */
	private void selectEventNode(PBased parentNode, MappedEvent evntForm, MutablePBased evntNodeInGraph, MutablePBased evntNodeDerived) {
		Function f = unit.entry(entryOf.Public, "selectEventNode(PBased,MappedEvent,MutablePBased,MutablePBased)");

        PBasedModel mod = getModel();

		// if we haven't registered the node, then do so
		if (evntNodeInGraph == null) {
			if (evntNodeDerived != null) { 
				nodeSet.add(evntNodeDerived);
                
                /*
                 * Place the node in the graph and establish an edge from the parent
                 * */
                Object sortKey = evntNodeDerived.getProperty("-1600");
                ((PBasedGraph)getModel()).addEdge(parentNode, evntNodeDerived, null, new LessCollator(), null, sortKey);
                // Placeholder and more nodes are cleared before the count update and rebuilt
                // afterwards, so they reflect the new child.
                PartialTopologyHelper.removeDummyNodes((PBasedTree)mod);
                PartialTopologyHelper.removeMoreNodes((PBasedTree)mod);
                updateCHILDCOUNT(parentNode, 1);
                PartialTopologyHelper.runNodesForDummies((PBasedTree)mod);
                // join in the event data so as to establish a state based on the highest severity value...
                if (evntForm != null) {
                    seedEventNodeState(evntNodeDerived, parentNode, evntForm);
                }
				if (f.isTracing(classOf.Detail)) {
						f.print("Selected EventNode: " + evntNodeDerived.getProperty("-1020") + ", connected to: " + parentNode.getProperty("-1020")); 
					}
			}
		}
        
        Enumeration lst = getAdapters();
		TreeAdapter adapter = null;
		while(lst.hasMoreElements()) {
			adapter = (TreeAdapter)lst.nextElement();
			// The listener is detached while the model is reset and the node selected. Without
			// this, the programmatic expansion would arrive at willExpand and start another
			// topology fill-in.
			if (adapter instanceof CollapseExpandEventNotifier) {
				((CollapseExpandEventNotifier)adapter).removeCollapseExpandEventListener(this);
			}
			// update the tree with the modified model
			adapter.setModel(mod, true);
            
			// The listener is reattached only after the selection, so it sees user expansions
			// again.
			adapter.selectObject(evntNodeDerived, true);
			if (adapter instanceof CollapseExpandEventNotifier) {
				((CollapseExpandEventNotifier)adapter).addCollapseExpandEventListener(this);
			}
		}

		f.exit();
	}

	/**
	 * Populates the specified event node, expands the branch of the object the event refers to,
	 * and connects the node to the model under that object.
	 */
	final void createNewEventNode(PBased targetNode, MappedEvent evntForm, MutablePBased evntNode) {
		Function f = unit.entry(entryOf.Public, "createNewEventNode(PBasaed,MappedEvent,MutablePBased)");

		MutablePBased dModel = populateEventNode(evntNode, evntForm);

		if (f.isTracing(classOf.Detail)) {
				f.print("EventNode: " + dModel.getProperty("-1020") + ", has been created and populated."); 
			}

        PBased parent = targetNode;
        PBasedTable table = evntForm.mapDataToTable();
        // Nothing is attached when the event has no data row.
        if(table != null && table.getRowCount()>0){
            String selectedObjectId = (String)table.getCell(0, 2);
    		
            TreeAdapter nvAdapter = (TreeAdapter)getAdapter(0);
            branchPageSize = nvAdapter.getWarningThreshold();
            // The page-size warning is switched off so the forced expansion is not paged or
            // prompted. The old value is kept in branchPageSize and restored by willExpand and
            // moreSelected.
            nvAdapter.setWarningThreshold(0);
            // The object's branch is expanded first so its node is in nodeSet for the lookup that
            // follows.
            expandBranch(new String[]{selectedObjectId}, true);
            Object locator = table.getCell(0, 2);
            String locatorType = (String)table.getCell(0, 3);
            PBasedModel guide = new PBasedModel(locator, locatorType);
            Object pM = nodeSet.get(guide);
            // The lookup falls back to the node the user picked when the object's node is still
            // absent.
            if (pM != null && pM instanceof PBased) {
                parent = (PBased)pM;
            }
            selectEventNode(parent, evntForm, null, dModel);
        }

		f.exit();
	}

    public void expandSubtree(PBased requiredNode, PBased targetNode, PresentationAdapter adapter, boolean setAsModel) {
        Function f = unit.entry(entryOf.Public, "expandSubtree(PBased,PBased,PresentationAdapter,boolean)");
                
        TreeAdapter nvAdapter = (TreeAdapter)getAdapter(0);
        branchPageSize = nvAdapter.getWarningThreshold();
        nvAdapter.setWarningThreshold(0);
        
        synchronized(treeLock) {
            topologyHelper.expandNode(requiredNode, targetNode, setAsModel);
        }
        
		f.exit();
    }

    /**
     * Selects the specified object in all adapters unless the model's display flag is off.
     */
    public void selectTargetedModel(PBased selectedObject) {
        Function f = unit.entry(entryOf.Public, "selectTargetedModel(PBased)");
        
        PBased mdl = getModel();
		if (mdl != null) {
			Boolean displayFlag = (Boolean)mdl.getProperty("-1034");
	    	// A missing display flag counts as displayed.
	    	if(displayFlag == null || displayFlag.booleanValue()){
	    	    
	    		Enumeration lst = getAdapters();
	    		PresentationAdapter adpt = null;
	    		while(lst.hasMoreElements()) {
	    			adpt = (PresentationAdapter)lst.nextElement();
	    			// Same detach and reattach as in selectEventNode: a selection that expands the
	    			// tree must not trigger a topology request.
	    			if (adpt instanceof CollapseExpandEventNotifier) {
	    				((CollapseExpandEventNotifier)adpt).removeCollapseExpandEventListener(this);
	    			}
	    			try {
	    				adpt.selectObject(selectedObject, true);
	    			} catch (Exception e) { }
	    			if (adpt instanceof CollapseExpandEventNotifier) {
	    				((CollapseExpandEventNotifier)adpt).addCollapseExpandEventListener(this);
	    			}
	    		}
	    	}
		}
        f.exit();
    }

	/**
     * @param node PBased The node to expand
	 * @param override passed on to the topology helper's node expansion.
	 */
	public void expandNode(PBased node, boolean override) {
		Function f = unit.entry(entryOf.Public, "expandNode(PBased,boolean)");

        synchronized(treeLock) {
            topologyHelper.expandNode(node, new Integer(2), override);
        }

		f.exit();
	}

	public void expandBranch(PBased[] nodes, boolean override){
		Function f = unit.entry(entryOf.Public, "expandBranch(PBased[],boolean)");
		topologyHelper.expandBranch(nodes, override);
		f.exit();
	}

	public void expandBranch(String[] oids, boolean override){
		Function f = unit.entry(entryOf.Public, "expandBranch(String[],boolean)");
		if (topologyHelper == null) {
			if (f.isTracing(classOf.Error)) {
				f.print("TopologyHelper not defined");
			}
		} else {
			topologyHelper.expandBranch(oids, override);
			PBasedTree mdl = (PBasedTree)getModel();
			PartialTopologyHelper.removeDummyNodes(mdl);
			PartialTopologyHelper.removeMoreNodes(mdl);
			PartialTopologyHelper.runNodesForDummies(mdl);
		}
		f.exit();
	}

	public void expandBranchesFromRoot(String[] oids, boolean override, boolean removeCurrentBranches){
		Function f = unit.entry(entryOf.Public, "expandBranchesFromRoot(String[],boolean)");
		if (topologyHelper == null) {
			if (f.isTracing(classOf.Error)) {
				f.print("TopologyHelper not defined");
			}
		} else {
			topologyHelper.expandBranchesFromRoot(oids, override, removeCurrentBranches);
			PBasedTree mdl = (PBasedTree)getModel();
			PartialTopologyHelper.removeDummyNodes(mdl);
			PartialTopologyHelper.removeMoreNodes(mdl);
			PartialTopologyHelper.runNodesForDummies(mdl);
		}
		f.exit();
	}

    
    public void refreshAdapters(PBasedTree resultTree, boolean dispatchEvents) {
        Function f = unit.entry(entryOf.Public, "refreshAdapters(PBasedTree,boolean)");
        
        // should tell the adapter(s) to stop listening to the model...
        TreeAdapter adapter = (TreeAdapter)getAdapter(0);
        // The listener is detached for the whole model swap and re-expansion. It is added back at
        // 1292, once repaint is done.
        if (adapter instanceof CollapseExpandEventNotifier) {
            ((CollapseExpandEventNotifier)adapter).removeCollapseExpandEventListener(this);
        }
        
        Object curObj = adapter.getSelectedObject();
        adapter.setModel(getModel(), true);
        // Checking for resultTree as we may not have received a response if we're facing a comm problem.
        if (resultTree != null && treePathBeingExpanded != null) {
            // The saved path holds objects from the old model. It is mapped onto the new model
            // before re-expanding.
            Object[] renewedPath = adapter.mapPathToModel((Object[])treePathBeingExpanded.getPath());
            if (renewedPath != null) {
                try {
                    Array nPath = new Array(1);
                    nPath.add(renewedPath);
                    adapter.expandObjects(nPath);
                } catch (Exception e) {
                    if (f.isTracing(classOf.Error)) {
                        f.print("EXCEPTION: Problem during navigator tree expansion: " + e);
                    }
                }
            }
        }
        
        /*
         * Reselect the previously selected object, or the root if it is no longer in the model.
         * */
        if (curObj != null && curObj instanceof PBased) {
            // The old selection is looked up by equality in nodeSet, since after an update the
            // same node may be a different object.
            PBased tNode = (PBased)nodeSet.get((PBased)curObj);
            if (tNode != null) {
                adapter.selectObject(tNode, false, false);
            } else { // set to root...
                adapter.selectObject(((PBasedTree)getModel()).getRootNode(), true);
            }
        }
        
        // update adapter
        adapter.repaintComponent();
        
        if (adapter instanceof CollapseExpandEventNotifier) {
            ((CollapseExpandEventNotifier)adapter).addCollapseExpandEventListener(this);
        }
        
        /*
         * Dispatch any accumulated events attached to the tree...
         * */
        if (dispatchEvents  && resultTree != null) { // dispatch encountered events
            // Events may arrive as a container keyed by type or as a plain sequence of events.
            // Each form has its own dispatch path.
            Object evntContainer = resultTree.getProperty("-1029");
            if (evntContainer != null) { // should be either a PBased or a Sequence of MappedEvents
                if (evntContainer instanceof PBased) {
                    dispatchAccumulatedEvents((PBased)evntContainer);
                } else { // should be a Sequence of MappedEvents...
					// Null filters mean every event is dispatched unfiltered.
					dispatchAccumulatedEvents((Sequence)evntContainer, null, null); // null for no filters
                }
                // clean-up
                resultTree.removeProperty("-1029");
            }
        }

		f.exit();
	}

	class SGraphTopologyRequestor implements PartialTopologyRequestor {

		SGraphContext myContext = null;

		private SGraphTopologyRequestor(SGraphContext ctx) {
			myContext = ctx;
		}

		/**
		 * Sets the busy flag on the adapter associated with this context.
		 * 
		 * @see PartialTopologyRequestor#preTopologyRequest
		 */
		public void preTopologyRequest(PBasedRequest treeRequest) {
			Function f = unit.entry(entryOf.Public, "SGraphTopologyRequestor.preTopologyRequest(PBasedRequest)");
			PresentationAdapter adapter = (PresentationAdapter)getAdapter(0);
			// Set the cursor to busy to give visual feedback that the event is happening.
			UIFeedbackMgr.setForegroundBusyCursor(null); // default cursor
			UIFeedbackMgr.setForegroundBusy((Component)adapter.getComponent(), true, true, false);
			f.exit();
		}

		public void topologyRequestComplete(PBasedTree results) {
		}

		/**
		 * Resets the busy flag on the adapter and, for expand operations, reports the failure.
		 */
		public void topologyRequestFailed(Exception e, boolean expandOperation) {
			Function f = unit.entry(entryOf.Public, "SGraphTopologyRequestor.topologyRequestFailed(Exception,boolean)");
			Component compo = (Component)((PresentationAdapter)getAdapter(0)).getComponent();
			try {
				// The busy cursor and trackers are always reset, even if the refresh fails.
				refreshAdapters(null, false);
			} catch (Exception e2) {
			} finally {
				UIFeedbackMgr.setForegroundBusy(compo, false, true, false);
				treePathBeingExpanded = null;
				eventSelectionNode = null;
			}
			// Only display message if a user requested node expansion.
			if (expandOperation) {
				JOptionPane.showMessageDialog(
                    compo, 
                    msgBundle.getString("TOPOLOGY_REQUEST_ERROR"), 
                    bundle.getString("KFWp0004"),
				JOptionPane.ERROR_MESSAGE);
			}
			f.exit();
		}
        
        public void topologyUpdateComplete(PBasedTree resultTree) {
            Function f = unit.entry(entryOf.Public, "SGraphTopologyRequestor.topologyUpdateComplete(PBasedTree)");
            try {
                synchronized(treeLock) {
                
                    boolean dispatchEventsFlag = false;
                    
                    if (resultTree != null) {
                        // update nodeSet without clearing it first
                        myContext.nodeSet = myContext.rebuildHashSet(myContext.nodeSet, resultTree, false);
                        if (resultTree.containsProperty("-1029")) {
                            dispatchEventsFlag = true;
                        } else {
                            // Without events in the result, queued events are replayed for the
                            // node being expanded, or else for the node the user picked for an
                            // event, or else for the root.
                            Object selection = null;
                            if (treePathBeingExpanded != null) {
                                selection = treePathBeingExpanded.getLastPathComponent();
                            } else if (eventSelectionNode != null) {
                                selection = eventSelectionNode; // node that user selected; that we should use to cull events from
                            } else {
								selection = ((PBasedTree)getModel()).getRootNode();
                            }
                            if (selection != null) {
                                // get queued events associated with the selected object
                                Sequence qEvnts = getCurrentEventState((PBased)selection);
                                if (qEvnts != null) {
                                    // sort the events, then dispatch them filtered by the node and its highest severity
                                    eventSorter.setSortSequence(1);
                                    Sorting.sort(qEvnts, eventSorter);
                                    Integer gSev = getHighestSeverity((PBased)selection);
            	                    // The dispatch is limited to the selected node's id and its
            	                    // highest severity. A null severity means no severity filter.
            	                    dispatchAccumulatedEvents(qEvnts, (String)((PBased)selection).getProperty("-1020"), gSev);
                                }
                            }
                        }
                    }
                    
                    refreshAdapters(resultTree, dispatchEventsFlag);
                }
            } catch (Exception e) {
                if (f.isTracing(classOf.Error)) {
                    f.print("EXCEPTION: occurred while processing topology update: " + e.toString());
                }
            } finally {
                // Reset the cursor to default...
                UIFeedbackMgr.setForegroundBusy((Component)((PresentationAdapter)getAdapter(0)).getComponent(), false, true, false);
                // Both trackers are cleared even on failure, so a later update does not reuse a
                // stale selection.
                treePathBeingExpanded = null;
                eventSelectionNode = null;
            }
            f.exit();
        }
    
        /**
         * Returns the actual graph node corresponding to the one defined by
         * the specified node argument, looked up in the node hash set.
         * 
         * @param eNode PBased placeholder object to which we want an associated graph node.
         * 
         * @return PBased actual reference to the graph node.
         */
        public PBased getNodeReference(PBased eNode) {
            
            return (PBased)myContext.nodeSet.get(eNode);
        }
        
        /**
         * Returns the first graph node whose id property matches the specified id value.
         * 
         * @param eName String id by which the lookup operation is performed.
         * 
         * @return PBased actual graph node reference, or null.
         */
        public PBased getNodeReference(String eName) {
            
            PropertySet tVal = new PropertySet(1);
            tVal.putProperty("-1020", eName);
            return ((PBasedGraph)myContext.getModel()).findFirstNode(tVal);
        }
        
        public void addNodeReference(PBased eNode) {
            myContext.nodeSet.add(eNode);
        }
        
        public void removeNodeReference(PBased eNode) {
            myContext.nodeSet.remove(eNode);
        }
	}

	public void willCollapse(CollapseExpandEvent event) {
	}
	public void hasCollapsed(CollapseExpandEvent event) {
	}
	public void hasExpanded(CollapseExpandEvent event) {
	}
	public void moreSelected(CollapseExpandEvent event) {
		Function f = unit.entry(entryOf.Public, "moreSelected(CollapseExpandEvent)");
		// This restores the threshold saved by createNewEventNode or expandSubtree. Zero means
		// nothing was saved.
		if (branchPageSize > 0) {
			((TreeAdapter)getAdapter(0)).setWarningThreshold(branchPageSize);
		}
		new SGraphContextClosure10(this, event).start();
		f.exit();
	}
	public void pageSelected(CollapseExpandEvent event) {
		Function f = unit.entry(entryOf.Public, "pageSelected(CollapseExpandEvent)");
		new SGraphContextClosure12(this, event).start();
		f.exit();
	}

	public void willExpand(CollapseExpandEvent event) {
		Function f = unit.entry(entryOf.Public, "willExpand(CollapseExpandEvent)");

		// Expansion during node removal is skipped, so no request is made for the temporarily
		// childless parent.
		if (allowTopologyFillIn()) {
			treePathBeingExpanded = null;
			if (branchPageSize > 0) {
				((TreeAdapter)getAdapter(0)).setWarningThreshold(branchPageSize);
			}
			Object pTest = event.getTarget();
			if (pTest instanceof TreePath) {
				// The path is kept so refreshAdapters can re-expand it in the new model.
				treePathBeingExpanded = (TreePath)pTest;
				Object pVal =  ((TreePath)pTest).getLastPathComponent();
				if (pVal instanceof PBased) {
					synchronized(treeLock) {
						topologyHelper.expandNode((PBased)pVal);
					}
				}
			}
		}

		f.exit();
	}

	public Object cloneDeep() throws CloneNotSupportedException {
		Function f = unit.entry(entryOf.Public, "cloneDeep()");

		// Save the set of active Adapters for the SGraphContext.
		saveActiveAdapterList();
		SGraphContext newContext = new SGraphContext();

		try {

			String cnpName = (String)getProperty("-20002");
			// If cnpWindow is null, then use original def and proceed...
			if (cnpName == null) {
				if (f.isTracing(classOf.Detail)) {
					f.print("CNP Window Name is null"); 
				}
				newContext.initialize((MutablePBased)getProperties());
			} else {
				if (f.isTracing(classOf.Detail)) {
					f.print("Target CNP Window is: " + cnpName); 
				}
                
				/*
				 * Replace the CNPWindow name in a deep clone of the definition and of its adapter
				 * states, so that the original adapter definitions are left untouched.
				 */
				PropertySet cloned = (PropertySet)ObjectCloneHelper.cloneDeep(getProperties());
				cloned.putProperty("-20002", cnpName);
				PBasedList adapters = (PBasedList)cloned.getProperty("-1026");
				if (adapters != null) {
					Enumeration adapterList = adapters.elements();
					if (adapterList != null) {
						MutablePBased adapter = null;
						MutablePBased adapterState = null;
						while (adapterList.hasMoreElements()) {
							adapter = (MutablePBased)adapterList.nextElement();
							adapterState = (MutablePBased)adapter.getProperty("-1029");
							if (adapterState != null) {
								adapterState.putProperty("-20002", cnpName);
							} else {
								if (f.isTracing(classOf.Detail)) {
									f.print("AdapterDef State is null"); 
								}
							}
						}
					}
				}
                
				newContext.initialize(cloned);
			}
			// get access to loaded model and other resources
			newContext.setModel(getModel());
			// The clone shares the loaded model, nodeSet and contextLock with this context. Event
			// state updates from both contexts then lock the same object and see the same nodes.
			newContext.nodeSet = nodeSet;
			// Sharing the lock means that after cleanup() on either context, the other context's
			// contextLock reference is unaffected, but both contexts guard the same maps.
			newContext.contextLock = contextLock;

			// Start the event feeds on behalf of the cloned context...
			if (newContext.eventRequestList != null) {
				Enumeration lst = newContext.eventRequestList.elements();
				PBased holder = null;
				while (lst.hasMoreElements()) {
					holder = (PBased)lst.nextElement();
					// The clone's feeds queue according to each holder's listening flag. A missing
					// flag means no queueing.
					newContext.startEventFeed(holder, ((Boolean)holder.getProperty("-2016", new Boolean(false))).booleanValue());
				}
			}

			// Register the new context with its adapters
			Enumeration newAdapters = newContext.getAdapters();
			Adapter adapter = null;
			PresentationAdapter pu = null;
			while (newAdapters.hasMoreElements()) {
				adapter = (Adapter)newAdapters.nextElement();
				adapter.addEventSelectListener(newContext);
				if (adapter instanceof PresentationAdapter) {
					pu = (PresentationAdapter)adapter;
					if (pu.isNavigator() && pu instanceof CollapseExpandEventNotifier) {
						((CollapseExpandEventNotifier)pu).addCollapseExpandEventListener(newContext);
					}
				}
			}
            
            PBasedModel modelRequest = newContext.getModelRequest();
			newContext.topologyHelper = 
                new PartialTopologyHelper((PBasedGraph)getModel(),  
                                          (String)modelRequest.getProperty("-2002"), 
                                          (String)modelRequest.getProperty("-2003"), 
                                          null); // no processing callback
			newContext.topologyRequestor = new SGraphTopologyRequestor(newContext);
			newContext.topologyHelper.setTopologyRequestor(newContext.topologyRequestor);
			newContext.topologyHelper.putRequestConstraint("-2009", NO_EVENT_STATE);
            newContext.topologyHelper.setNodeReplaceMode(false);
		} catch (Exception e) {
			if (f.isTracing(classOf.Error)) {
				f.print("EXCEPTION: SGraphContext initialization failed: " + e.toString());
				f.print("def: " + getProperties().toString());
			}
			// A failed clone is torn down and null is returned. Callers must handle null.
			if (newContext != null) {
				newContext.cleanup();
			}
			newContext = null;
		}
        
		return f.exitFunction(newContext);
	}

	public void cleanup() {
		Function f = unit.entry(entryOf.Public, "cleanup()");

		PresentationAdapter pu = null;
		Enumeration lst = getAdapters();
		while (lst.hasMoreElements()) {
			Adapter adapter = (Adapter)lst.nextElement();
			adapter.removeEventSelectListener(this);
			if (adapter instanceof PresentationAdapter) {
				pu = (PresentationAdapter)adapter;
				if (pu instanceof CollapseExpandEventNotifier) {
					((CollapseExpandEventNotifier)pu).removeCollapseExpandEventListener(this);
				}
			}
		}

		/*
		 * Clean up the event requests before we teardown the model...
		 */
		if (eventRequestList != null) {
			lst = eventRequestList.elements();
			PBased holder = null;
			PBasedRequest req = null;
			while (lst.hasMoreElements()) {
				holder = (PBased)lst.nextElement();
				req = (PBasedRequest)holder.getProperty("-2010");
				if (req != null) {
					req.cleanup();
				}
			}
			eventRequestList.clear();
			eventRequestList = null;
		}

		if (topologyHelper != null) {
			topologyHelper.cleanup();
			topologyHelper = null;
		}

		if (defaultObserver != null) {
			defaultObserver.cleanup();
			defaultObserver = null;
		}

		if (applyAction != null) {
			applyAction.cleanup();
			applyAction = null;
		}

		if (systemListener != null) {
			SystemStateMgr.removeStateListener(systemListener);
			systemListener = null;
		}
		defaultHandler = null;
		topologyRequestor = null;
		bundle = null;
		contextLock = null;
        treeLock = null;
		treePathBeingExpanded = null;
		super.cleanup();
		f.exit();
	}

	protected PBasedRequest createModelRequest() throws InvalidObjException {
		Function f = unit.entry(entryOf.Private, "createModelRequest()");
		PBasedRequest modelReq = super.createModelRequest();

		/*
		 * Extract the event request list from the context definition and create an event
		 * request object for each of its entries.
		 */

		eventRequestList = (PBasedArray)getProperty("-2013");
		if (eventRequestList != null && eventRequestList.size() > 0) {
		    MutablePBased copy;
			try {
				if (f.isTracing(classOf.Detail)) {
					eventRequestList.dump("EventRequestList", true);
				}
				// The list is deep-cloned so each context attaches its own request objects to its
				// own holders. Contexts built from the same definition then do not share feeds.
				eventRequestList = (PBasedArray)((PBasedArray)getProperty("-2013")).cloneDeep();
				copy = null;
			} catch (CloneNotSupportedException e) {
				if (f.isTracing(classOf.Error)) { 
					f.print("EXCEPTION: Unable to clone event request list: " + e.toString()); 
				}
				throw new InvalidObjException(-102, this, "-2013");
			}
			try {
				PBasedRequest temp = null;
				for (Enumeration e = eventRequestList.elements(); e.hasMoreElements(); ) {
					copy = (MutablePBased)e.nextElement();
					temp = RequestFactory.makeRequest((String)copy.getProperty("-2001"), 
                                                      ((Number)copy.getProperty("-2030")).intValue(),
                                                      (String)copy.getProperty("-2002"),
                                                      copy.getProperty("-2003"));
					// The request is stored on its holder. Every feed method later reads it back
					// from the same property.
					copy.putProperty("-2010", temp);
				}
			} catch (RequestNotSupportedException e) {
				if (f.isTracing(classOf.Error)) { 
					f.print("EXCEPTION: Invalid request reported creating event request object: " + e.toString()); 
					f.print("EXCEPTION: Request Definition: " + copy.toString()); 
				}
				throw new InvalidObjException(copy);
			} catch (Exception e) { // handle any problem with requests created from definition
				if (f.isTracing(classOf.Error)) { 
					f.print("EXCEPTION: Unable to create event request object: " + e.toString()); 
					f.print("EXCEPTION: Request Definition: " + copy.toString()); 
				}
			}
		}

		return (PBasedRequest)f.exitFunction(modelReq);
	}

	protected void startEventFeed(PBased eventRequestHolder, boolean enableQueueFlag) {
		Function f = unit.entry(entryOf.Private, "startEventFeed(PBased,boolean)");
        
		if (eventRequestHolder != null) {
			PBasedRequest sReq = (PBasedRequest)eventRequestHolder.getProperty("-2010");
			if (sReq != null) {
                /*
                 * Resolve the event channel id from the topology definition's view and object type
                 * and place it in the request's constraints.
                 * */
                PBased rqOps = (PBased)getProperty("-2000");
                String topView = (String)rqOps.getProperty("-2003"); // view ID associated with the workspace
                String topologyType = (String)rqOps.getProperty("-2002");
                // The channel id is resolved per request. If the lookup returns no id,
                // getEventChannelId falls back to the plain event type.
                sReq.putConstraint("-2040", getEventChannelId(topView, (String)Navigator.locateNavigatorViewDef(topView).getProperty("-5004"), topologyType, sReq.getObjectType()));
                // Operation 5 opens the feed. stopEventFeed uses 6 to close it.
                sReq.setOperation(5);
                String obsName = (String)eventRequestHolder.getProperty("-2014");
                
				if (obsName != null) {
					// Create the observer object definition.
					PropertySet obsDef = new PropertySet();
					obsDef.putProperty("-1021", obsName);
					// The queue flag decides whether the observer queues events until they are
					// drained or flushed.
					obsDef.putProperty("-2016", enableQueueFlag);
					obsDef.putProperty("-2010", eventRequestHolder);
					obsDef.putProperty("-2000", getProperty("-2000"));
                    
					try {
						EventObserver evntObserver = (EventObserver)ObjectFactory.make(obsDef);

						if (evntObserver != null) {
							String handlerName = (String)eventRequestHolder.getProperty("-2015");
							if (handlerName != null) {
								try {
									EventHandler hnd = (EventHandler)ObjectFactory.make(handlerName);
									hnd.setContext(this);
									evntObserver.setHandler(hnd);
								} catch (Exception e) {
									// A handler that cannot be built leaves the observer without
									// one, but the feed still opens.
									f.print("Exception caught trying to instantiate the Event Handler: " + handlerName);
									f.print("Exception: " + e);
								}
							}
							try {
								sReq.execute(evntObserver, 1);
							} catch (OperationException op) {
								if (f.isTracing(classOf.Error)) { 
									f.print("EXCEPTION: Unable to execute event open request: " + op.toString()); 
									f.print("EXCEPTION: Request definition: " + sReq.toString()); 
								}
							}
						}
					} catch (SecurityException e) {
						if (f.isTracing(classOf.Error)) {
							f.print("SecurityException: " + e + ", Observer (" + obsName + ")  Not Established");
						}
					} catch (Exception e) { // handle any problem with observer instantiation
						if (f.isTracing(classOf.Error)) { 
							f.print("EXCEPTION: Unable to instantiate the EventObserver: " + obsName); 
							f.print("EXCEPTION: " + e.toString()); 
							f.print("Default Observer/handler will be used");
						}
						// use defaults...
						if (defaultObserver == null) {
							defaultHandler = new DefaultEventHandler();
							try {
								defaultHandler.setContext(this);
							} catch (Exception e1) {
							}
							defaultObserver = new DefaultEventObserver(defaultHandler, true);
						}
						try {
							sReq.execute(defaultObserver, 1);
						} catch (OperationException op) { }
					}
				}
			}
		}
		f.exit();
	}

	/**
	 * @param enableRef 	a boolean value indicating the new state of the Refresh button.
     * @param queueDepth current size of the queue.
	 */
	protected void enableAdapterRefresh(boolean enableRef, int queueDepth) {
		Function f = unit.entry(entryOf.Private, "enableAdapterRefresh(boolean,int)");
		StringBuffer buf = new StringBuffer();
		if (applyAction != null) {
			applyAction.setEnabled(enableRef);
			Component comp = applyAction.getComponent();
			if (comp != null && comp instanceof JButton) {
				JButton tComp = (JButton)comp;
				if (applyAction.isEnabled()) {
					if (queueDepth == 0) {
						buf.append(bundle.getString("REFRESH_TEXT"));
					} else {
                    	String[] args = new String[1];
                    	args[0] = (new Integer(queueDepth)).toString();
                    	if (queueDepth == 1) {
                    		buf.append(FixMessageFormat.format(msgBundle.getString("EVENT_QUEUE_STATUS_TEXT_ONE"), args));
                    	} else {
                    		buf.append(FixMessageFormat.format(msgBundle.getString("EVENT_QUEUE_STATUS_TEXT_MANY"), args));
                    	}
					}
				} else {
					buf.append(msgBundle.getString("APPLY_PENDING_UPDATES"));
				}
				tComp.setToolTipText(buf.toString());
			}
		}

		// A negative depth, such as the -1 passed at 277, updates only the button state and leaves
		// eventQueueDepth and the layout untouched.
		if (queueDepth >= 0) {
			eventQueueDepth = queueDepth;
			if (queueDepth > 0) {
				// Any non-zero queue beeps and shows the apply button at the bottom of the tree
				// panel. refresh() removes the button again.
				Toolkit.getDefaultToolkit().beep();
			}
			if (queueDepth > 0 && applyButton != null) {
				applyButton.setText(buf.toString());
				Adapter adapter = (Adapter)getAdapter(0);
				if (adapter instanceof TreeAdapter) {
					JPanel p = (JPanel)adapter.getLayoutComponent();
					p.add(applyButton, "South");
					p.revalidate();
					p.repaint();
				}
			}
		}
		f.exit();
	}

	/**
	 * Stops the specified outstanding event request if it still exists.
	 * 
	 * @param eReq <code>PBased</code> holder object for our PBasedRequest object.
	 */
	protected void stopEventFeed(PBased eReq) {
		Function f = unit.entry(entryOf.Private, "stopEventFeed(PBased)");
		if (eReq != null) {
			PBasedRequest sReq = (PBasedRequest)eReq.getProperty("-2010");
			// The stop request is sent only when the feed was actually opened (a result exists) or
			// the server is gone. A holder that never opened a feed is skipped.
			if (sReq != null && (sReq.getResult() != null || !SystemStateMgr.isServerAvailable())) { // also make sure that there was a request made on the server
				// Operation 6 closes the feed that startEventFeed opened with operation 5.
				sReq.setOperation(6);
				try {
					sReq.execute();
				} catch (OperationException e) {
					if (f.isTracing(classOf.Error)) { 
						f.print("EXCEPTION: Unable to terminate outstanding event request: " + e.toString()); 
					}
				}
			}
		}
		f.exit();
	}

	/**
	 * Add event to states, returning a flag indicating if event was added (true) or ignored (false).
	 * 
	 * @param evnt
	 * @param severity
	 * @param vals
	 * 
	 * @return Flag indicating if event was added to the associated states
	 */
	protected boolean addEvent(MappedEvent evnt, Integer severity, OrderedMap vals) {
		Function f = unit.entry(entryOf.Public, "addEvent(MappedEvent,Integer,OrderedMap)");
        
		boolean addFlag = true;
        
		synchronized(contextLock) {
            // first obtain the list corresponding to this severity...
            SList eList = null;
            OrderedMapIterator iter = vals.find(severity);
            if (!iter.atEnd()) {
                eList = (SList)((Pair)iter.value()).second;
            }
            if (eList == null) {
                eList = new SList();
                vals.add(severity, new Pair(evnt.stateName, eList));
                eList.pushFront(evnt);
				if (f.isTracing(classOf.Detail)) {
					f.print("StateMap after adding event: " + vals);
				}
            } else {
                if (eList.size() > 0) { // ensure it is a later event
                    MappedEvent tEvent = (MappedEvent)eList.front();
                    // The list front always holds the newest event. An event whose timestamp
                    // equals or follows the front's is pushed on top. An older one is dropped only
                    // when it has the same id, source id and text as the front, so a replayed copy
                    // of the newest event is not stored twice.
                    if (tEvent.timeStamp.before(evnt.timeStamp) || tEvent.timeStamp.equals(evnt.timeStamp)) { // earlier than event being added...push it
                        eList.pushFront(evnt);
                    } else { // newer event already present -- ignore the event if it is the same one
						if (tEvent.id.equals(evnt.id) && tEvent.sourceId.equals(evnt.sourceId)  && tEvent.text.equals(evnt.text)) {
							if (f.isTracing(classOf.Detail)) {
								f.print("Warning: Event being processed has earlier timestamp than most recent event; being ignored.");
								f.print("Warning: Event being processed: ");
								f.print(evnt.toString());
								f.print("Warning: Event being matched: ");
								f.print(tEvent.toString());
							}
							addFlag = false;
                        } else {
                            eList.pushFront(evnt);
                        }
                    }
                } else {
                    eList.pushFront(evnt);
                }
            }
		}
		return (boolean)f.exitFunction(addFlag);
	}

	/**
	 * Remove event from states, returning a flag indicating if event was removed (true) or ignored (false).
	 * 
	 * @param event - event object specifying which event to remove from the specified states collection.
	 * @param map - collection of events with severity type keys.
     * @param allSeverities - boolean flag indicating if entire collection should be purged of the
     * specified event. If false, then the value of the event severity field will be used to select
     * a slot from which the event will be removed. If this slot does not exist, then don't do anything.
	 * @return Flag indicating if event was removed
	 */
	protected boolean removeEvent(MappedEvent event, OrderedMap map, boolean allSeverities) {
		Function f = unit.entry(entryOf.Public, "removeEvent(MappedEvent,OrderedMap,boolean)");
		boolean removeFlag = true;
		synchronized(contextLock) {
			if (map.size() > 0) { // we have contents...
				comparator.setCompareEvent(event, false);
				SList tList = null;					
                OrderedMapIterator hIter = null;
				if (allSeverities) { // walk the collection looking for the element
			        for (hIter = (OrderedMapIterator)map.start(); hIter.hasMoreElements(); hIter.advance()) {
                        tList = (SList)((Pair)hIter.value()).second;
						removeFlag = removeEvent(event, tList);
                        if (tList.size() == 0) {
                            map.remove(hIter);
                        }
                    }
                } else {
                    Integer sVal = new Integer(event.severity);
                    Pair sPair = (Pair)map.get(sVal);
                    if (sPair != null) {
                        tList = (SList)sPair.second;
                        removeFlag = removeEvent(event, tList);
    					if (tList.size() == 0) {
    						map.remove(sVal, 1);
                        }
                    }
				}
				comparator.setCompareEvent(null, false);
			}
		}
		return (boolean)f.exitFunction(removeFlag);
	}

	/**
	 * Removes specified event object from the specified collection.
     * 
     * @param event The event object to search for and remove from the specified collection.
     * @param tList The collection from which we're searching for a match and from which, if found,
     * we will remove the eligible (time stamp) matching event object.
     * 
     * @return A boolean flag indicating if the event was removed. Note that if the
     * method argument time stamp is earlier than the time stamp of a matching event, the
     * matching event is kept and the specified event is ignored.
	 */
	private boolean removeEvent(MappedEvent event, SList tList) {
		Function f = unit.entry(entryOf.Private, "removeEvent(MappedEvent,SList)");
		boolean removeFlag = true;
		MappedEvent removalTarget = null;
		InputIterator iter = null;
		synchronized(contextLock) {
	        iter = tList.begin();
			while(!iter.atEnd()) { // use a jgl Finding wrt comparator field...
				iter = Finding.findIf(iter, tList.end(), comparator);
				if (!iter.atEnd()) {
					removalTarget = (MappedEvent)iter.get();
					// Only matches no newer than the removal event are taken out. A matching entry
					// with a later timestamp is kept, and the method reports false so callers can
					// tell a stale removal was refused.
					if (removalTarget.timeStamp.before(event.timeStamp) || removalTarget.timeStamp.equals(event.timeStamp)) { // earlier than targeted event...remove it
                        tList.remove(iter);
					} else {
						if (f.isTracing(classOf.Detail)) {
							f.print("Warning: Event being processed has earlier timestamp than matching event; being ignored.");
							f.print("Warning: Event being processed: ");
							f.print(event.toString());
							f.print("Warning: Event being matched: ");
							f.print(removalTarget.toString());
						}
                        removeFlag = false;
					}
                    iter.advance();
				}
			}
		}
		return (boolean) f.exitFunction(removeFlag);
	}

	/**
     * Removes the specified object from the model and updates the adapter, selecting the
     * parent if the removed object was selected.
     * 
     * @param objectID the object to remove.
	 */
 	 public void removeObject(Object objectID) {
 		 Function f = unit.entry(entryOf.Public, "removeObject(Object)");
		
 		 TreeAdapter adapter = (TreeAdapter)getAdapter(0);		
		
 		 // save off the current selected object
 		 Object selectedObject = adapter.getSelectedObject();
		
 		 // Find the parent of the node to be removed.
 		 PBasedTree tree = (PBasedTree)getModel();
		
 		 // assume only one parent
 		 PBased selectedParent = null;
 		 // Only the first parent is used. A node with several parents is selected back under that
 		 // one.
 		 Enumeration myEnum = tree.parentNodes(objectID);
 		 if (myEnum != null) {
 			 selectedParent = (PBased)myEnum.nextElement();
 		 }
		
 		 // need to make sure we don't do any "fill in" because the node has no children
 		 setAllowTopologyFillIn(false);
 		 try {
 			 tree.removeNode(objectID); 
 			 nodeSet.remove(objectID);
 			 if (selectedParent != null) {
				 // The parent's child count drops by one to match the removed node.
				 updateCHILDCOUNT(selectedParent, -1);
 				 adapter.setModel(tree, true);
 				 // This is a reference comparison. The parent is selected only when the removed
 				 // object itself was the selection.
 				 if (selectedObject == objectID) { // Select the parent
 					 selectModel(selectedParent);
 				 } else { // The user selected something else  
 					 adapter.setCursoredObject(selectedObject);
 				 }
 			 }
 		 } catch (Exception e) {
 		 } finally {
 			 setAllowTopologyFillIn(true);
 		 }
		
 		 f.exit();		
 	 }
		
	/**
	 * @return the eventRequestList
	 */
	public PBasedArray getEventRequestList() {
		return eventRequestList;
	}
    
	/**
	 * Requests the event channel id associated with the specified topology, navigator node
	 * and event type.
     * 
	 * @return The event channel id, if the request provided one; otherwise the specified eventName.
	 */
	public static String getEventChannelId(String topologyRootName, String navigatorNode, String serviceTypeDefId, String eventName) {
		Function f = unit.entry(entryOf.Public, "getEventChannelId(String,String,String,String)");
		
		String evntId = eventName;
        PBasedRequest idRequest = null;
        String objectName = topologyRootName;
		try {
			idRequest =
				RequestFactory.makeRequest(
                    "TOPOLOGY", 
                    0, 
                    serviceTypeDefId, 
				    objectName);  
			idRequest.putConstraint("-2031", new Integer(10));
			idRequest.putConstraint("NODE", navigatorNode);
			idRequest.putConstraint("-2040", eventName);

			idRequest.execute();
			PBased result = (PBased)idRequest.getResult();
			if (result != null) {
				evntId = (String)result.getProperty("-2040");
				if (evntId != null) {
					if (f.isTracing(classOf.Detail)) {
						f.print("Event Channel ID returned for topology <" + objectName + ">, event type <" + eventName + ">, is " + evntId);
					}
				} else { // fall back to the non-qualified event type
					if (f.isTracing(classOf.Error)) {
						f.print("ERROR: Event Channel ID not available for topology <" + objectName + ">, event type <" + eventName + ">");
						f.print("ERROR: Will use non-qualified event type to open event channel");
					}
					evntId = eventName;
				}
			}
		} catch (Exception e) {
			if (f.isTracing(classOf.Error)) {
				f.print("EXCEPTION: Event Channel ID request unsuccessful: " + e.toString());
                if (idRequest != null) {
                    f.print("EXCEPTION: Request Definition: " + idRequest.toString());
                }
			}
		}

		return (String)f.exitFunction(evntId);
	}

	/**
	 * Locates the selected event wrt the specified node by comparing the id, timestamp and
	 * source id of the event within the list of the event's severity.
	 * */
    MappedEvent locateEventInNode(PBased inNode, PBasedEvent selectedEvent) {
		Function f = unit.entry(entryOf.Public, "locateEventInNode(PBased,PBased)");
	    MappedEvent locatedEvent = null;
	    OrderedMap qChain = (OrderedMap)inNode.getProperty("-1029");
        if (qChain != null && qChain.size() > 0) {
	        // The severity arrives as a string and is parsed to pick the slot. A missing slot or
	        // bad number throws, which eventSelected(ModelEvent) treats as not found.
	        SList sChain = (SList)((Pair)qChain.get(new Integer((String)selectedEvent.getProperty("-16505")))).second;
            MappedEvent tester = new MappedEvent();
            tester.id = (String)selectedEvent.getProperty("-1020");
            tester.CTtimeStamp = (String)selectedEvent.getProperty("-16500");
            tester.sourceId = (String)selectedEvent.getProperty("-16502");
	        // The shared static comparator holds the probe event, and it is always reset
	        // afterwards. Concurrent searches rely on the caller's locking.
	        comparator.setCompareEvent(tester, true);
	        InputIterator iter = Finding.findIf(sChain, comparator);
            if (!iter.atEnd()) {
                locatedEvent = (MappedEvent)iter.get();
        	}
	        comparator.setCompareEvent(null, false);
        }
		return (MappedEvent)f.exitFunction(locatedEvent);
	}

    /**
     * Locates the selected event having the specified event ID and source ID wrt the specified graph node.
     * 
     * @param eNode The node on which we will perform an event state container search wrt the specified id's.
     * @param eID The event ID of the target event that we want to select
     * @param sID The source ID of the target event that we want to select.
     * 
     * @return MappedEvent corresponding to the located event. May return null. 
     * */
	public MappedEvent locateEventInNode(PBased eNode, String eID, String sID) {
		Function f = unit.entry(entryOf.Public, "locateEventInNode(PBased,String,String)");
        return (MappedEvent)f.exitFunction(locateEventInNode(eNode, eID, sID, null));
    }
    
	public MappedEvent locateEventInNode(PBased eNode, String eID, String sID, String text) {
		Function f = unit.entry(entryOf.Public, "locateEventInNode(PBased,String,String)");
	    MappedEvent locatedEvent = null;
	    OrderedMapIterator gIter = null;
        InputIterator lIter = null;
        SList eList = null;
	    OrderedMap qChain = (OrderedMap)eNode.getProperty("-1029");
        if (qChain != null && qChain.size() > 0) {
            MappedEvent tester = new MappedEvent();
            tester.id = eID;
            tester.sourceId = sID;
            // An empty text leaves the probe's text unset, so the match uses id and source only.
            if (text != null && text.length() > 0) {
                tester.text = text;
            }
            comparator.setCompareEvent(tester, false);
            // The search stops at the first slot with a match. Slots run from highest severity
            // down, so the highest-severity copy wins.
            for (gIter = (OrderedMapIterator)qChain.start(); gIter.hasMoreElements() && locatedEvent == null; gIter.advance()) {
                eList = (SList)((Pair)gIter.value()).second;
                lIter = Finding.findIf(eList, comparator); // returns an iterator to the first matching entry in the list.
                if (!lIter.atEnd()) {
                    locatedEvent = (MappedEvent)lIter.get();
                }
            }
            comparator.setCompareEvent(null, false); 
        }
		return (MappedEvent)f.exitFunction(locatedEvent);
	}
    
    /**
     * Builds a hash set of the objects contained in the specified container, compared
     * with the specified predicate.
     * 
     * @return HashSet hash set constructed with the contents of the specified container.
     * */
    private HashSet buildHashSet(Container modelData, BinaryPredicate compareObj) {
        
        Function f = unit.entry(entryOf.Private, "buildHashSet(Container)");
        // The set compares with the given predicate and rejects duplicates. It starts with 257
        // buckets and a 0.75 load factor.
        HashSet rval = new HashSet(compareObj, false, 257, 0.75f);
        rval = rebuildHashSet(rval, modelData, true);
        return (HashSet)f.exitFunction(rval);
    }
    
    /**
     * Adds the contents of the specified container to the specified set.
     * 
     * @param sourceSet HashSet the set that should be updated.
     * @param modelData Container whose elements are added.
     * @param pruneRequired boolean flag indicating if the set is cleared first.
     * 
     * @return HashSet Updated HashSet reference -- same object argument as the one originally passed in
     * 
     * */
    private HashSet rebuildHashSet(HashSet sourceSet, Container modelData, boolean pruneRequired) {
        
        Function f = unit.entry(entryOf.Private, "rebuildHashSet(HashSet,Container,boolean)");
         // The same set object is always returned. With pruning on, earlier contents are dropped
         // first.
         if (pruneRequired) {
             if (sourceSet != null) {
                 sourceSet.clear();
             }
         }
        
         if (modelData != null) {
             if (modelData.size() > 0) {
                 Enumeration iter = null;
                 for (iter = modelData.elements(); iter.hasMoreElements(); ) {
                     Object oNode = iter.nextElement();
                     sourceSet.add(oNode);
                 }
             }
         }
        
         return (HashSet)f.exitFunction(sourceSet);
    }
    
    /**
     * Generate a new graph node that is consistent with the specified MappedEvent. The node id
     * is made of the event ID, the source ID and the object id from the event's data table,
     * plus the text and, when flagged, the timestamp.
     *
     * @param evnt MappedEvent for which the node is created.
     * @return MutablePBased new event node.
     * */
    private MutablePBased createEventNode(MappedEvent evnt) {
        
        Function f = unit.entry(entryOf.Private, "createEventNode(MappedEvent,PBased)");
        
		StringBuffer idBuffer = new StringBuffer();
        String selectedObject = "";
        
		// Get the identifying column value for the base table so that we can tack it on to the event id and source...
		PBasedTable tbl = evnt.mapDataToTable();
        if (tbl != null && tbl.getRowCount() > 0) {
            selectedObject = (String)tbl.getCell(0, 2);
        }
        
        // The node id joins event id, source id and the object id from column 2 of the first data
        // row with '@'. Example: id E1, source S2, object obj and text t give "E1@S2@obj@t". A
        // timestamp is appended when extra slot 7 is 1. Two nodes are the same node in nodeSet
        // only if these ids match.
        idBuffer.append(evnt.id).append('@').append(evnt.sourceId).append('@').append(selectedObject);
        if (evnt.text != null && evnt.text.length() > 0) {
            idBuffer.append('@').append(evnt.text);
        }
        StringBuffer labelBuffer = new StringBuffer(evnt.id);
        if (evnt.text != null && evnt.text.length() > 0) {
            labelBuffer.append(" - ").append(evnt.text);
        }
        // When extra slot 7 is 1, the timestamp goes into both the id and the label. Each
        // occurrence then gets its own node instead of sharing one.
        if (((Integer)evnt.extra.at(7)).intValue() == 1) {
            idBuffer.append('@').append(evnt.timeStamp);
            labelBuffer.append(" - ").append(evnt.timeStamp);
        }
        
        PBasedModel dupe = new PBasedModel(idBuffer.toString(), "EVENT", labelBuffer.toString());
        dupe.putProperty("-16506", evnt.extra.at(0));
        if (f.isTracing(classOf.Detail)) {
            f.print("event Id: " + idBuffer.toString() + ", hash code:" + dupe.hashCode());
        }
        return (MutablePBased)f.exitFunction(dupe);
    }
    
    /**
     * Returns true if the specified node is of type EVENT
     * 
     * @param originalNode the node to check.
     * 
     * @return A boolean flag indicating if specified node is of type event or not.
     * */
    public static boolean isEventNode(PBased originalNode) {
        Function f = unit.entry(entryOf.Public, "isEventNode(PBased)");
        if (originalNode == null) {
            throw new IllegalArgumentException("specified node argument is null");
        }
        boolean rval = false;
        String testObj = null;
        // A node without a type is not an event node. Only a null node throws.
        if ((testObj = ((String)originalNode.getProperty("-1021"))) != null && testObj.equals("EVENT")) {
            rval = true;
        }
        return (boolean)f.exitFunction(rval);
    }
    
    /**
     * Populates specified event node with event state and the extra event data.
     * 
     * @param eNode MutablePBased event node skeleton.
     * @param evnt MappedEvent associated event.
     * 
     * @return The populated event node.
     * */
    private MutablePBased populateEventNode(MutablePBased eNode, MappedEvent evnt) {
        
        Function f = unit.entry(entryOf.Private, "populateEventNode(MutablePBased,MappedEvent)");
        eNode.putProperty("-2003", evnt.id);
        eNode.putProperty("-1036", true);
		eNode.putProperty("-3000", "SITUATION");
        eNode.putProperty("-4058", new StringBuffer("!").append(evnt.id));
		// The sort key names the property to sort on, so event nodes sort by their id.
		eNode.putProperty("-1600", "-4058");
        String colId = null;
        Object colVal = null;
        
        PBasedTable tbl = evnt.mapExtraToTable();
        if (tbl != null && tbl.getColumnCount() > 0 && tbl.getRowCount() > 0) {
            for (int i = 0; i < tbl.getColumnCount(); i++) {
                try {
		    		colId = (String) ((Attribute)tbl.getColumn(i)).getProperty("-1020");
		    		colVal = tbl.getCell(0, i);
		    		// Null cells are skipped, so an earlier value of that property is kept.
		    		if (colVal != null) {
		    			eNode.putProperty(colId, colVal);
		    		} else {
						if (f.isTracing(classOf.Error)) {
							f.print("Row cell value is null for column id: " + colId +"; column being ignored");
		    			}
		    		}
                } catch (Exception e) { // something bad happened...
                    if (f.isTracing(classOf.Error)) {
                        f.print("EXCEPTION: Unable to extract column / row cell value from extra event data: " + e.toString());
                    }
                }
            }
        } else {
			if (f.isTracing(classOf.Detail)) {
				f.print("No extra data associated with selected event" + evnt.toString());
            }
        }
        return (MutablePBased)f.exitFunction(eNode);
    }

	/**
	 * Creates the event states container of the event node, seeded with the event if the
	 * parent node holds it, and sets the node's glyphs.
	 */
	private MutablePBased seedEventNodeState(MutablePBased evntNode, PBased parentNode, MappedEvent evntForm) {

        Function f = unit.entry(entryOf.Private, "seedEventNodeState(MutablePBased,PBased,MappedEvent)");
		
		// check if the parent node holds the specified event
        OrderedMap pStates = (OrderedMap)parentNode.getProperty("-1029");
        int vVal = getEventSeverity(pStates, evntForm);
        // if found, then initialize event node with the event and create an icon...
        if (vVal != -1) {
            OrderedMap newStates = new OrderedMap(new GreaterNumber());
			evntNode.putProperty("-1029", newStates);
            addEvent(evntForm, new Integer(vVal), newStates);

			// retrieve the delta state indicator so as to seed the ack state of the event node
		    PBasedTable tbl = evntForm.mapExtraToTable();
            if (tbl != null) {
				Pair dPair = tbl.locateColumn("ISITSTSH.DELTASTAT");
				if (dPair != null) {
					String stateVal = (String)tbl.getCell(0, ((Number)dPair.second).intValue());

	                int dVal = 0;
	                // The delta status maps onto augmentNode's ack states: A is 1 (ack), F is 2
	                // (expired) and E is 3 (resurfaced). Any other value gives 0, no ack glyph.
	                if (stateVal.equalsIgnoreCase("A")) {
	                    dVal = 1;
	                } else if (stateVal.equalsIgnoreCase("E")) {
	                    dVal = 3;
	                } else if (stateVal.equalsIgnoreCase("F")) {
	                    dVal = 2;
	                }

					augmentNode(evntNode, vVal, dVal);
				}
			}
        }
        return (MutablePBased)f.exitFunction(evntNode);
    }

	/**
	 * Returns the severity under which the specified event is held, or -1.
	 */
	private int getEventSeverity(OrderedMap vals, MappedEvent evntForm) {
        Function f = unit.entry(entryOf.Private, "getEventSeverity(OrderedMap,MappedEvent)");
        int eVal = -1;
        if (vals != null && vals.size() > 0) {
        	// use the matching event form to try and locate an existing event in the model
        	MappedEvent evnt = new MappedEvent();
        	evnt.id = evntForm.id;
        	evnt.sourceId = evntForm.sourceId;
        	evnt.text = evntForm.text;
        	SList eList = null;
        	InputIterator iter = null;

        	comparator.setCompareEvent(evnt, false);
            for (OrderedMapIterator sIter = (OrderedMapIterator)vals.start(); sIter.hasMoreElements(); sIter.advance()) {
				eList = (SList)((Pair)sIter.value()).second;
				iter = Finding.findIf(eList, comparator); // check it out...
				if (!iter.atEnd()) { // match
            		// The first match in descending key order gives the highest severity holding
            		// the event. -1 means not found.
            		eVal = ((Number)sIter.key()).intValue();
					break;
                }
			}
        	comparator.setCompareEvent(null, false);
		}
        return ((int)f.exitFunction(eVal));
    }

	/**
     * Adjusts the 'childCount' property by the specified delta. The property is
     * kept only if the result is not negative.
     * 
     * @param holder Object representing an object in the model.
     * @param delta int positive or negative adjustment value.
     * 
     * @return int Updated value of the 'childCount'
     * */
    private int updateCHILDCOUNT(Object holder, int delta) {
        Function f = unit.entry(entryOf.Private, "updateCHILDCOUNT");
        
        int rval = 0; // value returned
        if (holder != null && holder instanceof MutablePBased) {
            Object cCt = ((MutablePBased)holder).getProperty("-1048");
            // Nodes without a numeric count are left alone, and 0 is returned.
            if (cCt != null && cCt instanceof Number) {
                rval = ((Number)cCt).intValue() + delta;
                // A negative result is returned but not stored, so the stored count never drops
                // below zero. Example: a count of 0 with delta -1 returns -1 and keeps 0.
                if (rval >= 0) {
                    ((MutablePBased)holder).putProperty("-1048", new Integer(rval));
                }
            }
        }
        
        return (int)f.exitFunction(rval);
    }
    
    private void setAllowTopologyFillIn(boolean fillInFlag) {
        Function f = unit.entry(entryOf.Private, "setAllowTopologyFillIn(boolean)");
        this.fillInTopology = fillInFlag;
        f.exit();
    }
    public void setPagingControls(String currentPath, int pageSize){
    	topologyHelper.setPagingControls(currentPath, pageSize);
    }


    private boolean allowTopologyFillIn() {
        Function f = unit.entry(entryOf.Private, "allowTopologyFillIn()");
        return (boolean)f.exitFunction(fillInTopology);
    }
    
    /**
     * Called when the availability of the associated server changes.
     * 
     * @param flag boolean indicating if the server is present.
     */
    protected void handleServerAvailability(boolean flag) {
        Function f = unit.entry(entryOf.Private, "handleServerAvailability(boolean)");
        super.handleServerAvailability(flag);
        
        if (!flag) {
            
            // reset the model if we have one, as we won't be able to populate it again...
            if (getModel() != null) {
				// The placeholder is shown only if a model was loaded.
				buildUnavailableTree("TREE_MODEL_UNAVAILABLE");
            }
            
            // force reset of topologyHelper
            if (topologyHelper != null) {
                topologyHelper.cleanup();
                topologyHelper = null;
            }
            
			PresentationAdapter adapter = (PresentationAdapter)getAdapter(0);
            if (adapter != null) {
                // The listeners are removed so the placeholder tree does not react to expands or
                // selections.
                adapter.deregisterComponentListeners();
                adapter.removeEventSelectListener(this);
				if (adapter instanceof CollapseExpandEventNotifier) {
					((CollapseExpandEventNotifier)adapter).removeCollapseExpandEventListener(this);
				}
            }
            
            // stop any outstanding events
            try {
                if (eventRequestList != null) {
                    Enumeration lst = eventRequestList.elements();
                    PBased holder = null;
                    while (lst.hasMoreElements()) {
                        holder = (PBased)lst.nextElement();
                        stopEventFeed(holder);
                    }
                }
                drainEventQueues();
            } catch (Exception e) {
            }
        }
        
        f.exit();
    }
    
	/**
	 * Updates the display flag of the node matching the specified model and of its
	 * report children that are subject to the specified availability.
	 */
	public void setModelObjectAvailability(PBasedModel incomingModel, boolean available, int guideFlag) {
		Function f = unit.entry(entryOf.Public, "setModelObjectAvailability()");

		Object pM = nodeSet.get(incomingModel);
		boolean repaintFlag = false;
		if (pM == null) {
			if (f.isTracing(classOf.Detail)) {
				f.print("Warning: No graph node corresponds to Availability Event received. Event ignored");
			}
		} else {
			if (pM instanceof MutablePBased) {
				
				MutablePBased foundNode = (MutablePBased)pM;
				if (f.isTracing(classOf.Detail)) {
						f.print("Graph node corresponding to branch root found: : " + foundNode.toString()); 
				}
                
                PBasedGraph g = (PBasedGraph)getModel();
                if (g == null) {
                    if (f.isTracing(classOf.Error)) {
	                    f.print("Error: Could not get reference to the SGraphContext " + instanceID + " model");
                    }
                } else {
					Integer activeRef = (Integer)g.getProperty("-5008");
					// A node is affected when its own action list holds guideFlag. Only a node
					// without a list falls back to the model-wide value.
					if (isNodeSubjectToAvailability(foundNode, activeRef, guideFlag)) {
						foundNode.putProperty("-1034", available);
						repaintFlag = true;
					}
                    int childCtr = g.childNodeCount(foundNode, true); 
                	MutablePBased siblingCtrNode = null;
                	Object siblingCtrNodeType = null;
                	
                    for(int i=0;i<childCtr; i++){
                    	siblingCtrNode = (MutablePBased)g.childNodeAt(foundNode,i);
                    	siblingCtrNodeType = siblingCtrNode.getProperty("-1021","");
                    	// Only report-type children are updated, and only direct children.
                    	if(siblingCtrNodeType.equals("REPORT") || siblingCtrNodeType.equals("-16002")){	
                    		if (isNodeSubjectToAvailability(siblingCtrNode, activeRef, guideFlag)) {
                    			siblingCtrNode.putProperty("-1034", available);
                    			repaintFlag = true;
                    		}
                    	}
                    }

				}
			} else {
				if (f.isTracing(classOf.Error)) {
					f.print("Graph node found does not support MutablePBased interface. Unable to update operational state"); 
					f.print("Graph node found: " + pM.toString());  
				}
            }
		}
    
        if (repaintFlag) { // only need to do this if we've changed something...
			repaintAdapters();
        }
        
		f.exit();
    }
    
    /**
     * Returns true if the node's action list, or if it has none the specified active value,
     * contains the specified flag.
     * */
    private boolean isNodeSubjectToAvailability(PBased testNode, Integer activeRef, int guideFlag) {
        Function f = unit.entry(entryOf.Private, "isNodeSubjectToAvailability(PBased,Integer,int)");
        
    	boolean eVal = false;
		Array bList = null;		
		
		bList = (Array)testNode.getProperty("-5009"); 
		
		if ((bList != null) && (bList.size() > 0)){
			for(int i = 0; i < bList.size(); i++){
				if(((Integer)bList.at(i)).intValue() == guideFlag){
					eVal = true;
					break;
				}
			}			
		} else {
			if (activeRef != null &&  activeRef.intValue() == guideFlag) {
						eVal = true;
			}
		}
		
		return (boolean)f.exitFunction(eVal);
    }
    
	/**
	 * Applies a state event to the node matching the specified model.
	 */
	public void setModelObjectState(PBasedModel incomingModel, MappedEvent aEvent, int tagId, int severity, int eState, int xSeverity, int xRef) {
		Function f = unit.entry(entryOf.Public, "setModelObjectState()");
        
		Object pM = nodeSet.get(incomingModel);
		boolean repaintFlag = false;
		if (pM == null) {
			if (f.isTracing(classOf.Detail)) {
				f.print("Warning: No graph node corresponds to State Event received. Event ignored");
			}
		} else {
			if (pM instanceof MutablePBased) {
				if (f.isTracing(classOf.Detail)) {
					f.print("Eligible graph node found: " + pM.toString());
				}
                
                ((MutablePBased)pM).putProperty("-16506", aEvent.extra.at(0));
                MutablePBased foundNode = (MutablePBased)pM;
                
				OrderedMap v = (OrderedMap)foundNode.getProperty("-1029");
				boolean removedFlag = false;
                
				// The state map is created on first use with a descending key order. This keeps
				// getHighestSeverity's first-key rule true.
				if (v == null) {
					v = new OrderedMap(new GreaterNumber());
					foundNode.putProperty("-1029", v);
				}
				switch (eState) {
					case 1: { // state added
							if (f.isTracing(classOf.Detail)) {
									f.print("Node <" + foundNode.getProperty("-1020") + "> STATE_ADDED operation being performed"); 
							}
						// A state add first clears any older copy of the same event from its
						// severity slot. The add happens only if that clear was not refused, so a
						// stale add cannot sit on top of a newer entry.
						if (removeEvent(aEvent, v, false)) {
							addEvent(aEvent, new Integer(severity), v);
						}
						if (((PBased)pM).getProperty("-1021").equals("EVENT")) {
							MutablePBased holder = (MutablePBased)pM;
							populateEventNode(holder, aEvent);
						}
						repaintFlag = true;
						break;
					}
					case 2: { // state removed
							if (f.isTracing(classOf.Detail)) {
								f.print("Node <" + foundNode.getProperty("-1020") + "> STATE_REMOVED operation being performed"); 
							}
						removeEvent(aEvent, v, false);
						repaintFlag = true;
						break;
					}
					case 3: { // event deleted
							if (f.isTracing(classOf.Detail)) {
								f.print("Node <" + foundNode.getProperty("-1020") + "> EVENT_DELETED operation being performed"); 
							}
						removeEvent(aEvent, v, true);
                        repaintFlag = true;
						if (((PBased)pM).getProperty("-1021").equals("EVENT")) {
							removeObject(pM);
							removedFlag = true;
                            // removeObject resets the adapter model itself, so a second repaint is
                            // skipped.
                            repaintFlag = false; // will be caused when obj removed from model
                        }
						break;
					}
					default:
						break;
				}
                
				// A removed event node is no longer in the model, so its glyphs are not rebuilt.
				if (!removedFlag) {
					augmentNode(foundNode, xSeverity, xRef);
				}
                
				if (f.isTracing(classOf.Detail)) {
					f.print("SGraphContext " + instanceID + " Updated Graph node after event processing: " + foundNode.toString()); 
				}
			} else {
				if (f.isTracing(classOf.Error)) {
					f.print("SGraphContext " + instanceID + " Graph node found does not support MutablePBased interface. Unable to update operational state"); 
					f.print("Graph node found: " + pM.toString());  
				}
            }
		}
    
        if (repaintFlag) { // only need to do this if we've changed something...
			repaintAdapters();
        }
        
		f.exit();
    }
    
	/**
	 * Applies a topology change event to the model.
	 */
	public void setModelObjectTopologyChange(PBasedModel incomingPrimary, PBasedModel optionalSecondary, TopologyChangeEvent topologyEvent) {

        Function f = unit.entry(entryOf.Public, "setModelObjectTopologyChange(PBasedModel,PBasedModel,TopologyChangeEvent)");        
		
		treePathBeingExpanded  = null;
        
        PBasedGraph g = (PBasedGraph)getModel();
        
		Object primary = nodeSet.get(incomingPrimary);
        Object secondary = null;
        if (optionalSecondary != null) {
            secondary = nodeSet.get(optionalSecondary);
        }
        PBasedTree resultTree = null;
		boolean tReqNeeded = false;
        
        try {
            
            // turn off any partial topology constraints...
            topologyHelper.removeRequestConstraint("-2009");

			switch (topologyEvent.action) {
                
				case 1: { // branch added
                    resultTree = topologyHelper.getNode(topologyEvent.nodeId, false);
                    if (resultTree != null) {
                        tReqNeeded = 
                            processBranchAddedEvent(
                                topologyEvent,
                                secondary,
                                primary, 
                                (MutablePBased)resultTree.getRootNode(), 
                                g);
                    }
					break;
				}
				case 2: { // branch removed
                    tReqNeeded = processBranchRemovedEvent(topologyEvent, primary, secondary, g);
					break;
				}
				case 3: { // topology removed
					processTopologyRemovedEvent(topologyEvent);
					break;
				}
				case 4: { // node updated
                    resultTree = topologyHelper.getNode(topologyEvent.nodeId, false);
                    if (resultTree != null) {
                        processNodeUpdatedEvent(
                            topologyEvent,
                            primary, secondary, 
                            (MutablePBased)resultTree.getRootNode(), 
                            g);
                        // if events get pulled, dispatch 'em...
                        dispatchAccumulatedEvents((PBased)resultTree.getProperty("-1029"));
                        resultTree.removeProperty("-1029");
                        // Node updates always push the model to adapters once the node was
                        // fetched. Events pulled with it are dispatched first.
                        tReqNeeded = true;
                    }
					break;
				}
				case 5: { // branch updated
					tReqNeeded = processBranchUpdatedEvent(topologyEvent, primary, secondary, g);
					break;
				}
				case 6: { // topology updated
					processTopologyUpdatedEvent(topologyEvent, g);
                    break;
				}
				default: {
                    if (f.isTracing(classOf.Error)) {
                        f.print("Error: unrecognized action code associated with Topology Change Event; event ignored");
                        f.print("Error: action code received: <" + topologyEvent.action + ">");
                    }
                    // Unknown action codes return here. The finally block still restores fill-in
                    // and the constraint.
                    f.exit();
                    return;
                }
			}   
            
            if (f.isTracing(classOf.Detail)) {
                g.dumpModel("Underlying model after topology change event applied...:");
            }
            
			// push the updated model down to the listening adapters
			if (tReqNeeded) {
                refreshListeningAdapters(resultTree, true);
			}
        } catch (Exception e) {
            if (f.isTracing(classOf.Error)) {
                f.print("EXCEPTION: occurred while processing topology update: " + e.toString());
            }
        } finally {
            // turn on any required partial topology constraints...
            setAllowTopologyFillIn(true);
            topologyHelper.putRequestConstraint("-2009", NO_EVENT_STATE);
        }
        
        f.exit();
	}
    
    /**
     * Adds the new node to the graph, under the changed root if one is given.
     * 
     * @return boolean flag -- told to propagate wrt listening objects.
     * */
    private boolean processBranchAddedEvent(TopologyChangeEvent event, Object changedRoot, Object superior, MutablePBased newTree, PBasedGraph g) {
        Function f = unit.entry(entryOf.Private, "processBranchAddedEvent(TopologyChangeEvent,Object,Object,MutablePBased,PBasedGraph)");

		int nodeCt = 0;
		if (newTree != null) {
			if (f.isTracing(classOf.Detail)) {
					f.print("New topology node received.....:");
					f.print(newTree.toString());
					if (changedRoot != null) {
						f.print("Associated parent node.....:");
						f.print(changedRoot.toString());
					} else {
						f.print("No parent node specified");
					}
			}

            // internal sort key -- sort nodes based on this value
            PartialTopologyHelper.createInternalSortKey(newTree);
            if (superior != null) {
                // With a superior, the new tree replaces it in place. Otherwise it is added and
                // registered as a new node.
                g.replaceNode(superior, newTree);
            } else {
                g.addNode(newTree);
                nodeSet.add(newTree);
            }
            
			if (changedRoot != null) {
				g.addEdge(changedRoot, newTree, null, sorter, null, newTree.getProperty("-1600")); // make directed edge
                // The child count goes up only for a true addition, not a replacement.
                if (superior == null) {  
                    updateCHILDCOUNT(changedRoot, 1);
                }
                // The constraint is set only around this single expansion and removed straight
                // after, so later requests do not carry it.
                topologyHelper.putRequestConstraint("-1051", new Boolean(true));
                topologyHelper.expandNode(newTree, new Integer(1), false, true);
                topologyHelper.removeRequestConstraint("-1051");
                PartialTopologyHelper.removeDummyNodes((PBasedTree)g);
                PartialTopologyHelper.removeMoreNodes((PBasedTree)g);
                PartialTopologyHelper.runNodesForDummies(g);

				return (boolean)f.exitFunction(true);
			}
		}
		return (boolean)f.exitFunction(true);
    }

	/**
	 * Removes the edge from the superior node and, if the node has no parent left, removes the branch.
	 */    
    private boolean processBranchRemovedEvent(TopologyChangeEvent event, Object changedRoot, Object superior, PBasedGraph g) {
        Function f = unit.entry(entryOf.Private, "processBranchRemovedEvent(TopologyChangeEvent,Object,Object,PBasedGraph)");
        
		boolean tReqNeeded = false;
        
		if (changedRoot != null) {
			// The topology root is never removed through a branch-removed event.
			if (((PBased)changedRoot).getProperty("-1020")
				.equals(((PBased)((PBasedTree)g).getRootNode()).getProperty("-1020"))) {
				if (f.isTracing(classOf.Error)) {
						f.print("Error: Attempt to remove branch by specifying root node of topology -- operation ignored"); 
				}
				return (boolean)f.exitFunction(tReqNeeded);
			}
			if (superior != null && superior instanceof PBased) { // remove edge, adjust the child count
				g.removeAllEdges(superior, changedRoot);
				updateCHILDCOUNT(superior, -1);
				tReqNeeded = true;
			}
            // remove the whole branch if the node has no parent left
            if (g.parentNodeCount(changedRoot) == 0) {
                PBasedGraph.Iterator iter = new PBasedGraph.Iterator(g, changedRoot);
                for ( ; iter.hasMoreElements(); ){
                	nodeSet.remove(iter.get(),1);
                	iter.advance();
                }
                nodeSet.remove(changedRoot,1);
                g.removeNode(changedRoot, true);
				tReqNeeded = true;
			}
		} else {
			if (f.isTracing(classOf.Detail)) {
				f.print("Warning: No graph node corresponds to Topology Change Event received; event being ignored"); 
			}
		}
        
		return (boolean)f.exitFunction(tReqNeeded);
	}
    
	/**
	 * Re-expands the changed node in node replace mode.
	 */    
    private boolean processBranchUpdatedEvent(TopologyChangeEvent event, Object changedRoot, Object superior, PBasedGraph g) {
        Function f = unit.entry(entryOf.Private, "processBranchUpdatedEvent(TopologyChangeEvent,Object,Object,PBasedGraph)");
        
        // Replace mode is on only for this re-expansion. The helper is left in append mode
        // afterwards, which restoreModel and cloneDeep also set.
        topologyHelper.setNodeReplaceMode(true);
        topologyHelper.expandNode((PBased)changedRoot, null, false, true); // effectively reset node...
        topologyHelper.setNodeReplaceMode(false);
		return (boolean)f.exitFunction(true);
    }
    
	/**
	 * Copies the updated properties into the replaced node (or replaces it) and connects it to the superior node.
	 */    
    private boolean processNodeUpdatedEvent(TopologyChangeEvent event, Object replacedNode, Object superior, MutablePBased updateNode, PBasedGraph g) {
        Function f = unit.entry(entryOf.Private, "processNodeUpdatedEvent(TopologyChangeEvent,Object,Object,MutablePBased,PBasedGraph)");
        
		boolean tReqNeeded = false;
		if (replacedNode != null && updateNode != null) {
				if (f.isTracing(classOf.Detail)) {
						f.print("Updated node received...:");
						f.print(updateNode.toString());
						f.print("Node being replaced...:");
						f.print(replacedNode.toString());
				}

            // internal sort key -- sort nodes based on this value
            PartialTopologyHelper.createInternalSortKey(updateNode);
			if (replacedNode instanceof MutablePBased) {
				((MutablePBased)replacedNode).putProperty("-1022", updateNode.getProperty("-1022"));

				if (updateNode.containsProperty("-1023")) {
					((MutablePBased)replacedNode).putProperty("-1023", updateNode.getProperty("-1023"));
				}
				if (updateNode.containsProperty("-1032")) {
					((MutablePBased)replacedNode).putProperty("-1032", updateNode.getProperty("-1032"));
				}
				if (updateNode.containsProperty("-1048")) {
					((MutablePBased)replacedNode).putProperty("-1048", updateNode.getProperty("-1048"));
				}
				// Only want to set this if we have it...
				if (updateNode.containsProperty("-1034")) {
					((MutablePBased)replacedNode).putProperty("-1034", updateNode.getProperty("-1034"));
				}
				if (updateNode.containsProperty("-1037")) {
					((MutablePBased)replacedNode).putProperty("-1037", updateNode.getProperty("-1037"));
				} else { // remove...
					((MutablePBased)replacedNode).removeProperty("-1037");
				}

				// Clear any event states that the node might have
				if (((MutablePBased)replacedNode).containsProperty("-1029")) {
					((OrderedMap)((MutablePBased)replacedNode).getProperty("-1029")).clear();
				}
			} else {
				g.replaceNode(replacedNode, updateNode);
			}

			if (superior != null) {
				Enumeration eVal = g.childNodes(superior);
				boolean facadeFlag = false;
                if (eVal != null) {
                    // check whether the superior already has a child with this id
                    Object match = updateNode.getProperty("-1020");
                    while (eVal.hasMoreElements()) {
                        if (((PBased)eVal.nextElement()).getProperty("-1020").equals(match)) {
                            facadeFlag = true;
						    break;
					    }
                    }
                }
                // An edge is added only if the superior has no child with the same id. This stops
                // a duplicate link when the node was replaced in place.
                if (!facadeFlag) {
				    g.addEdge(superior, updateNode, null, sorter, null, updateNode.getProperty("-1600")); // make directed edge
                }
            }
            PartialTopologyHelper.removeDummyNodes((PBasedTree)g);
            PartialTopologyHelper.removeMoreNodes((PBasedTree)g);
            PartialTopologyHelper.runNodesForDummies(g);
 			tReqNeeded = true; // need to inform listeners
		} else {
			if (f.isTracing(classOf.Detail)) {
				f.print("Warning: No graph node corresponds to Topology Change Event received; event being ignored"); 
			}
		}
		return (boolean)f.exitFunction(tReqNeeded);
    }
    
    private void processTopologyRemovedEvent(TopologyChangeEvent event) {
        Function f = unit.entry(entryOf.Private, "processTopologyRemovedEvent(TopologyChangeEvent)");
        
	    Navigator navigator = CNPClientMgr.getNavigator(getAppContext());
    
	    if (navigator != null) {
	        // The workspace is marked unchanged only when the selected model lacks this property.
	        // The view is removed either way.
	        if (!navigator.getSelectedModel().containsProperty("-5009")) {
	            navigator.getCurrentWorkspace().setWorkspaceChanged(false);
	        }
	        navigator.removeNavigatorView(event.entityId, true);
	    }
        f.exit();
    }
    
    private void processTopologyUpdatedEvent(TopologyChangeEvent event, PBasedGraph g) {
        Function f = unit.entry(entryOf.Private, "processTopologyRemovedEvent(TopologyChangeEvent,PBasedGraph)");
        
        PBasedTree obj = topologyHelper.getNode(event.nodeId, false);
        String nodeName = null;
		if (obj != null) {
			// Names are copied to both the graph and this context only when present. Absent values
			// keep the old names.
			if ((nodeName = (String)obj.getProperty("-1022")) != null) {
				g.putProperty("-1022", nodeName);
				putProperty("-1022", nodeName);
			}
			if ((nodeName = (String)obj.getProperty("-1023")) != null) {
				g.putProperty("-1023", nodeName);
				putProperty("-1023", nodeName);
			}
        }
        
        Navigator navigator = CNPClientMgr.getNavigator(getAppContext());
        if (navigator != null) {
            navigator.updateNavigatorView(event.entityId);
        }
        f.exit();
    }
    
    /**
     * Refreshes the adapters on the event dispatch thread.
     * 
     * @param resultTree the tree returned by the topology request.
     * @param dispatchEvents boolean Flag indicating if we should dispatch the events attached to the tree.
     * */
    public void refreshListeningAdapters(PBasedTree resultTree, boolean dispatchEvents) {
        Function f = unit.entry(entryOf.Public, "refreshListeningAdapters(PBasedTree,boolean)");

        final PBasedTree resultTreef = resultTree;
        final boolean dispatchEventsf = dispatchEvents;
        
        // Adapter refresh runs on the event dispatch thread. The expansion path is cleared
        // afterwards whether or not the refresh succeeds.
        SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					Function f2 = unit2.entry(entryOf.Public, "refreshMyAdapters(PBasedTree,PBased,boolean)");
                    
					try {
                        refreshAdapters(resultTreef, dispatchEventsf);
					} catch (Exception e) {
						if (f2.isTracing(classOf.Error)) { 
							f2.print("EXCEPTION: In SGraphContext " + instanceID + " occurred while processing topology update: " + e.toString()); 
						}
						return;
					} finally {
						treePathBeingExpanded = null;
					}
				}
			});
        
        f.exit();
    }
	
	private static class DefaultEventObserver extends EventObserver {
		public DefaultEventObserver(EventHandler hndl, boolean accumEvnts) {
			super(hndl, accumEvnts);
		}
		/**
		 * The default observer discards every event, and willProcess declines them all.
		 */
		public void dispatchEvents(PBasedTable data) { }
        public boolean willProcess(PBasedTable tbl) {
            return false;
        }
	}
	
	private static class DefaultEventHandler implements EventHandler {
		public DefaultEventHandler() { }
		public void setContext(Object ctx) { }
		public void processEvent(AbstractEvent aEvent) { }
		public void eventQueueUpdated(int queueSize) { }
        public boolean willProcess(PBasedTable tbl) {
            // The handler accepts everything, but its observer never passes events on.
            return true;
        }
	}
}
