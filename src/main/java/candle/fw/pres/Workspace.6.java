package candle.fw.pres;
import candle.fw.model.FactoryBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTree;
import candle.fw.model.PropertyContextPool;
import candle.fw.pres.adapters.SplitterAdapter;
import candle.fw.pres.adapters.WorkspaceFrame;
import candle.fw.util.AppContextBindable;
import candle.fw.util.ObjectContainer;
import candle.fw.util.Timed;
import candle.kjr.JR_Utility;
import candle.kjr.model.LinkSourcePeer;
import candle.kjr.model.WorkplacePeer;
import candle.kjr.swing.ui.TivoliSplitPane;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import java.awt.Component;
import java.util.Enumeration;

public class Workspace extends PBasedModel
	implements FactoryBased, WorkspaceLayoutNotifier
	, ActionAdapterListener, PBasedModel.Listener
	, Timed, WorkplacePeer, LinkSourcePeer, ObjectContainer, AppContextBindable
{

	static Unit unit;

	private transient PresentationAdapter parentContainer;

	private transient WorkspaceFrame wsF = null;
	private transient Navigator navigator;
	private transient PresentationAdapter cursoredAdapter;

	private transient Workplace wkplace;
	// reference to Workplace

	private transient AdapterLayoutMgr layoutMgr;
	private transient ContextGroup ctxGroup;

	public PropertyContextPool propertyPool;

	private transient boolean skipCollapseNavigator = false;
	private transient boolean skipMaxAdapter = false;
	// workaround to avoid recursive invocation of methods
	// collapseNavigator() and maxAdapter(). We set this before rendering the
	// workspace due to change of option of toolbar by the user.

	private transient WorkspaceLayoutDispatcher workspaceLayoutDispatcher;
	private transient ActionDispatcher actionDispatcher;

	private transient AdapterInputListener wsAdapterInputListener;
	private transient AdapterType selectAndPlaceAdapterType;

	public transient int workspaceID = 0;

    /**
     * Loads the mute sound resources for the main window menu
     */
    public void updateMuteOptions (boolean isChecked)  {
      Function entry = unit.entry (entryOf.Public, "updateMuteOptions(boolean)");
	  String resource = null;
	  if (isChecked) {
		  resource = "SOUND_MUTED";
	  } else {
		  resource = "MUTE_SOUND";	  
	  }
      // Action 360 gets the resource group named for the state the button will offer next.
      actionDispatcher.getAction (360).setResourceGroup (new ResourceGroup(resource));
	  entry.exit ();
	}

    /**
     * Updates the split pane toolbar options
     * @param - boolean
     */
    public void updateSplitPaneToolbarOptions (boolean checkMark) {
      Function entry = unit.entry (entryOf.Public, "updateSplitPaneToolbarOptions(boolean)");	  
	  
	  // set user preference "-19002" to the workplace
	  wkplace = Workplace.getWorkplace ();
	  // Preference "-19002" is stored on the workplace as a boxed Boolean.
	  wkplace.putProperty ("-19002", new Boolean (checkMark));

      if (layoutMgr != null) {
        PBasedTree mygraph = layoutMgr.getGraph ();
        if (mygraph != null) {
          Enumeration enum1 = mygraph.elements();
          while (enum1.hasMoreElements()) {
            Object nextVal = enum1.nextElement();
            if (nextVal instanceof PresentationAdapter) {
              ((PresentationAdapter) nextVal).showToolBar(checkMark);
            }
          }
        }
        // Both skip flags are set before rendering so that renderWorkspace does not collapse the
        // navigator or maximize an adapter again in reaction to this toolbar change.
        skipCollapseNavigator = true;
        skipMaxAdapter = true;
        renderWorkspace();
      }
	  // update workplace -- folder option
	  wkplace.saveWorkplace (1, null);
	  entry.exit ();
	}
	
	/**
	 * Updates the splitter toolbar options while changing role modes
	 */
	public void updateSplitOptionsForAuthorMode () {
	  Function entry = unit.entry (entryOf.Public, "updateSplitOptionsForAuthorMode ()");
	  
	  wkplace = Workplace.getWorkplace ();

      if (layoutMgr != null) {
        PBasedTree mygraph = layoutMgr.getGraph ();
        if (mygraph != null) {
          Enumeration enum1 = mygraph.elements();
          while (enum1.hasMoreElements()) {
            Object nextVal = enum1.nextElement();
            if (nextVal instanceof SplitterAdapter) {
              ((SplitterAdapter) nextVal).updateToolBarOptions();
            }
          }
        }
        // Same guard as in updateSplitPaneToolbarOptions: suppress collapse and maximize while
        // re-rendering.
        skipCollapseNavigator = true;
        skipMaxAdapter = true;
        renderWorkspace();
      }
	  entry.exit ();
	}

	/**
	 *  Accessor for WorkspaceLayoutDispatcher
	 *  @return WorkspaceLayoutDispatcher
	 */
	public final WorkspaceLayoutDispatcher getLayoutDispatcher() {
		Function entry = unit.entry(entryOf.Public, "getLayoutDispatcher()");

		if (entry.isTracing(classOf.Detail)) {
			if (workspaceLayoutDispatcher == null) {
				entry.print ("LayoutDispatcher is null");
			}
			else {
				entry.print ("LayoutDispatcher is defined");
			}
		}
		return (WorkspaceLayoutDispatcher) entry.exitFunction(workspaceLayoutDispatcher);
	}

	/**
	 *  Accessor for ActionDispatcher
	 *  @return ActionDispatcher
	 */
	public final ActionDispatcher getActionDispatcher() {
		Function entry = unit.entry(entryOf.Public, "getActionDispatcher()");

		if (entry.isTracing(classOf.Detail)) {
			if (actionDispatcher == null) {
				entry.print ("ActionDispatcher is null");
			}
			else {
				entry.print ("ActionDispatcher is defined");
			}
		}
		return (ActionDispatcher) entry.exitFunction(actionDispatcher);
	}

	/**
	 * To maximize a selected adapter.
	 * @param  PresentationAdapter
	 */
	public void maximizeAdapter(PresentationAdapter adapter) {
		Function entry = unit.entry (entryOf.Public, "maximizeAdapter(PresentationAdapter)");
		if (adapter != null) {
			SplitterAdapter emptySplitPane = new SplitterAdapter();
			emptySplitPane.setOrientation(0);
			emptySplitPane.setDividerSize(0);
			// get the workspace graph from adapter manager
			emptySplitPane.putProperty("-4065", layoutMgr.getGraph());

			PresentationAdapter parent = (PresentationAdapter)adapter.getParent();
			emptySplitPane.putProperty("MaxAdapterLayout", adapter.getLayoutConstraints());
			emptySplitPane.putProperty("MaxAdapterParent", parent);
			emptySplitPane.putProperty("MaxAdapterId", adapter.getProperty("-1020"));
			
			// The adapter is detached from its own parent before it goes under the temporary
			// splitter, since an adapter has one parent at a time; restoreAdapter reverses this
			// using the parent, layout constraints and "-1020" id saved just above.
			parent.removeAdapter(adapter);
			emptySplitPane.addAdapter(adapter, new Integer(1));
			emptySplitPane.addComponent(null, 0);
		    // layout the components inside
			emptySplitPane.layout(false);
			parentContainer.removeAdapter(layoutMgr.rootAdapter());
			parentContainer.addAdapter(emptySplitPane);

			// From here until restore, the layout manager sees a one-node graph holding only the
			// temporary splitter, so graph walks such as the toolbar updates reach only that
			// splitter.
			PBasedTree graph = new PBasedTree();
			// reset the tree
			layoutMgr.setGraph(graph);
			graph.addNode(emptySplitPane);

			// Store the menu items state
			ActionAdapter menuNW = actionDispatcher.getAction (0);
			if (menuNW != null) {
			  emptySplitPane.putProperty ("MaxAdapterMenuNW", menuNW.isEnabled());
			}
			
			ActionAdapter menuSave = actionDispatcher.getAction (105);
			if (menuSave != null) {
			  emptySplitPane.putProperty ("MaxAdapterMenuSave", menuSave.isEnabled());
			}
			
			ActionAdapter menuSaveAs = actionDispatcher.getAction (110);
			if (menuSaveAs != null) {
			  emptySplitPane.putProperty ("MaxAdapterMenuSaveAs", menuSaveAs.isEnabled());
			}
			
			ActionAdapter menuDelete = actionDispatcher.getAction (114);
			if (menuDelete != null) {
			  emptySplitPane.putProperty ("MaxAdapterMenuDelete", menuDelete.isEnabled());
			}
			
			ActionAdapter menuFwd = actionDispatcher.getAction (50);
			if (menuFwd != null) {
			  emptySplitPane.putProperty ("MaxAdapterMenuFwd", menuFwd.isEnabled());
			}
			
			ActionAdapter menuFwdL = actionDispatcher.getAction (51);
			if (menuFwdL != null) {
			  emptySplitPane.putProperty ("MaxAdapterMenuFwdL", menuFwdL.isEnabled());
			}
			
			ActionAdapter menuBack = actionDispatcher.getAction (25);
			if (menuBack != null) {
			  emptySplitPane.putProperty ("MaxAdapterMenuBack", menuBack.isEnabled());
			}
			
			ActionAdapter menuBackL = actionDispatcher.getAction (26);
			if (menuBackL != null) {
			  emptySplitPane.putProperty ("MaxAdapterMenuBackL", menuBackL.isEnabled());
			}
			
			// While maximized, a selected navigator action is disabled; restoreAdapter enables it
			// again whenever it finds it disabled.
			ActionAdapter menuNavigator = actionDispatcher.getAction (365);
			if (menuNavigator != null) {
			  if (menuNavigator.isSelected ()) {
			    menuNavigator.setEnabled (false);
			  }
			}
			// The container is laid out, revalidated and repainted because adapters were swapped
			// under it and AWT does not relayout on its own.
			Component component = (Component)parentContainer.getContainerComponent();
			component.doLayout();
			component.invalidate();
			component.validate();
			component.repaint();
		}
		entry.exit ();
	}

	/**
	 * To Remove Navigator from the workspace.
	 * @param  SplitterAdapter
	 */
	private void removeNavigator(SplitterAdapter adapter) {
		Function entry = unit.entry(entryOf.Public, "removeNavigator(SplitterAdapter)");
		PresentationAdapter adapterLeft = (PresentationAdapter)adapter.getAdapter(0);
		if (adapterLeft != null && adapterLeft.isNavigator()) {
			// Without a context group the navigator is found but left as it is.
			if (ctxGroup != null) {
				((TivoliSplitPane)adapter.getComponent()).collapseOneTouchPane();
				navigator.getLayoutAdapter().putProperty("-10111", true);
				setWorkspaceChanged(true);
			}
		} else if (adapterLeft instanceof SplitterAdapter) {
			removeNavigator ((SplitterAdapter)adapterLeft);
		}
		entry.exit();
	}

	/**
	 *  To Collapse/Hide Navigator.
	 */
	public void hideNavigator() {
		Function entry = unit.entry(entryOf.Public, "hideNavigator()");
		Adapter rootNode = (Adapter) layoutMgr.getGraph().getRootNode();
		if (rootNode != null && rootNode instanceof SplitterAdapter) {
			// The restore button area is created once, only when not already visible.
			if (wsF != null && !wsF.isRestoreButtonVisible()) {
				wsF.createRestoreButtonArea();
			}
			removeNavigator((SplitterAdapter) rootNode);
		}
		// To update the navigator menu
		ActionAdapter act = actionDispatcher.getAction (365);
		if ( act != null ) {
			act.setSelected(false);
		}
		entry.exit();
	}

	/**
	 * To Add Navigator to the workspace.
	 * @param  SplitterAdapter
	 */
	private void addNavigator(SplitterAdapter adapter) {
		Function entry = unit.entry(entryOf.Public, "addNavigator(SplitterAdapter)");
		Adapter adapterLeft = adapter.getAdapter(0);

		if (adapterLeft.containsProperty("-10111")) {
			((TivoliSplitPane)adapter.getComponent()).expandOneTouchPane();
			navigator.getLayoutAdapter().removeProperty("-10111");
		} else if (adapterLeft instanceof SplitterAdapter) {
			addNavigator((SplitterAdapter)adapterLeft);
		}
		entry.exit();
	}

	/**
	 *  To Restore Navigator if the flag "isCollapsed" is set to true.
	 */
	public void restoreNavigator() {
		Function entry = unit.entry(entryOf.Public, "restoreNavigator()");
		Adapter rootNode = (Adapter) layoutMgr.getGraph().getRootNode();
		if (rootNode != null && rootNode instanceof SplitterAdapter) {
			// Check if a component has been maximized
			if (rootNode.containsProperty("-4065")) {
				restoreAdapter((PresentationAdapter)((SplitterAdapter)rootNode).getAdapter(1), true);
			}

			if (wsF != null && wsF.isRestoreButtonVisible()) {
				wsF.removeRestoreButtonArea();
			}
			// The root is read again because restoreAdapter may have replaced the graph.
			addNavigator((SplitterAdapter) layoutMgr.getGraph().getRootNode());
		}
		// To store the change in workspace relayout
		setWorkspaceChanged(true);
		// To update the navigator menu
		ActionAdapter act = actionDispatcher.getAction (365);
		if ( act != null ) {
			act.setSelected(true);
		}
		entry.exit();
	}

	/**
	 * To restore the maximized adapter to its orginal position. If the relayout flag is set
	 * to true, the workspace will be re-rendered to reflect the change.
	 *
	 * @param   adapter - The adapter to be restored.
	 * @param   relayout - flag indicating if a workspace relayout is necessary.
	 */
	public void restoreAdapter(PresentationAdapter adapter, boolean relayout) {
		Function entry = unit.entry (entryOf.Public, "restoreAdapter(PresentationAdapter)");

		// Show busy cursor, disable gui etc while restoring the adapter
		UIFeedbackMgr.setForegroundBusy(((Component)parentContainer.getComponent()), true /*showBusy*/,
		                                false /*allowBackgroundKeys*/, false /*showButton*/);
		setRestoreAdapterInProgress (true);
		PBasedTree mygraph = layoutMgr.getGraph();
		PBasedTree graph;
		Adapter sAdapter = (Adapter)mygraph.getRootNode();

		// Remove all the nodes in the tree
		mygraph.removeAllNodes();
		graph = (PBasedTree)sAdapter.getProperty("-4065");

		// A null graph means the root was not a maximize splitter, and only the in-progress flag
		// and busy cursor are toggled.
		if (graph != null) {
			PresentationAdapter maxParent = (PresentationAdapter)sAdapter.getProperty("MaxAdapterParent");
			layoutMgr.setGraph(graph);
			PresentationAdapter rootAdapter = layoutMgr.rootAdapter();
			parentContainer.removeAdapter(sAdapter);
			parentContainer.addAdapter(rootAdapter);
			// Position will be used later while reinstating the Adapter to its position.
			Object pos = sAdapter.getProperty("MaxAdapterLayout");
			adapter.putProperty("-1020", sAdapter.getProperty("MaxAdapterId"));
			adapter.putProperty("-4003", pos);
			((PresentationAdapter)adapter.getParent()).removeAdapter(adapter);

			maxParent.addAdapter(adapter, pos);
			layoutMgr.setAdapter(adapter);

			boolean menuNW = ( (Boolean) sAdapter.getProperty ("MaxAdapterMenuNW")).booleanValue();
			boolean menuSave = ( (Boolean) sAdapter.getProperty ("MaxAdapterMenuSave")).booleanValue();
			boolean menuSaveAs = ( (Boolean) sAdapter.getProperty ("MaxAdapterMenuSaveAs")).booleanValue();
			boolean menuDelete = ( (Boolean) sAdapter.getProperty ("MaxAdapterMenuDelete")).booleanValue();
			boolean menuFwd = ( (Boolean) sAdapter.getProperty ("MaxAdapterMenuFwd")).booleanValue();
			boolean menuFwdL = ( (Boolean) sAdapter.getProperty ("MaxAdapterMenuFwdL")).booleanValue();
			boolean menuBack = ( (Boolean) sAdapter.getProperty ("MaxAdapterMenuBack")).booleanValue();
			boolean menuBackL = ( (Boolean) sAdapter.getProperty ("MaxAdapterMenuBackL")).booleanValue();

			// Reset the menu item states
			ActionAdapter curMenu = actionDispatcher.getAction (0);
			if (curMenu != null) {
			  curMenu.setEnabled (menuNW);
			}		
			
			curMenu = actionDispatcher.getAction (105);
			if (curMenu != null) {
			  curMenu.setEnabled (menuSave);
			}		
			
			curMenu = actionDispatcher.getAction (110);
			if (curMenu != null) {
			  curMenu.setEnabled (menuSaveAs);
			}		
			
			curMenu = actionDispatcher.getAction (114);
			if (curMenu != null) {
			  curMenu.setEnabled (menuDelete);
			}		
			
			curMenu = actionDispatcher.getAction (50);
			if (curMenu != null) {
			  curMenu.setEnabled (menuFwd);
			}		
			
			curMenu = actionDispatcher.getAction (51);
			if (curMenu != null) {
			  curMenu.setEnabled (menuFwdL);
			}		
			
			curMenu = actionDispatcher.getAction (25);
			if (curMenu != null) {
			  curMenu.setEnabled (menuBack);
			}		
			
			curMenu = actionDispatcher.getAction (26);
			if (curMenu != null) {
			  curMenu.setEnabled (menuBackL);
			}		
			
			ActionAdapter menuNavigator = actionDispatcher.getAction (365);
			if (menuNavigator != null) {
			  if (menuNavigator.isEnabled () == false) {
			    menuNavigator.setEnabled (true);
			  }
			}			
			
			if (relayout) {
				// Lay out from the maximized adapter's parent rather than the root adapter
				maxParent.layout(true);
				Component component = (Component)parentContainer.getContainerComponent();
				component.doLayout();
				component.invalidate();
				component.validate();
				component.repaint();
			}
		}
		// The in-progress flag and busy state are cleared on every normal path, but an exception
		// above leaves the GUI busy.
		setRestoreAdapterInProgress (false);

		// Remove showing busy, enabling GUI etc. after restore adapter is done		
		UIFeedbackMgr.setForegroundBusy(((Component)parentContainer.getComponent()), false /*showBusy*/,
		                                false /*allowBackgroundKeys*/, false /*showButton*/);

		entry.exit();
	}



	/**
	 * @return  ContextGroup
	 */
	public final ContextGroup getContextGroup() {
		return ctxGroup;
	}

	/**
	 * @return  PropertyContextPool
	 */
	public final PropertyContextPool getPropertyPool() {
		return propertyPool;
	}

	/**
	 * Attaches the workspace input listener and the workspace to each presentation adapter when
	 * created, and detaches both when destroyed.
	 */
	private class ContextAdapterListener
		implements AdapterLifecycleListener {

		private Workspace workspace;

		public ContextAdapterListener(Workspace workspace) {
			this.workspace = workspace;
		}

		public void adapterCreated(AdapterEvent event) {
			Function entry = unit.entry(entryOf.Public, "adapterCreated(AdapterEvent)");
			Adapter adapter = event.getAdapter();
			if (adapter != null && adapter instanceof PresentationAdapter) {
				((PresentationAdapter)adapter).addAdapterInputListener(wsAdapterInputListener);
				((PresentationAdapter)adapter).setWorkspace (workspace);
			}
			entry.exit();
		}

		public void adapterDestroyed(AdapterEvent event) {
			Function entry = unit.entry(entryOf.Public, "adapterDestroyed(AdapterEvent)");
			Adapter adapter = event.getAdapter();
			if (adapter != null && adapter instanceof PresentationAdapter) {
				((PresentationAdapter)adapter).removeAdapterInputListener(wsAdapterInputListener);
				((PresentationAdapter)adapter).setWorkspace (null);
				
			}
			entry.exit();
		}
	}


	private class WorkspaceAdapterInputListener
		implements AdapterInputListener {

		private Workspace workspace;
		private boolean placeInProgress;

		public WorkspaceAdapterInputListener(Workspace workspace) {
			this.workspace = workspace;
		}

		public Workspace getWorkspace() {
			return workspace;
		}

		public void leftMousePressed(AdapterInputEvent e) {
		}

		/**
		 *  Left Mouse Click:
		 *  Needed for placement-on-click scheme for placing adapters
		 */
		public void leftMouseClick(AdapterInputEvent e) {
		  	Function entry = unit.entry(entryOf.Public, "leftMouseClick(AdapterInputEvent)");
		  	
			// placeInProgress stops a second placement from starting while one runs; the pending
			// type is cleared afterwards so one selection places one adapter.
			if ( (selectAndPlaceAdapterType != null) && (!placeInProgress) )
			{
			  	placeInProgress = true;
			  
			  	UIFeedbackMgr.setForegroundBusyCursor((Component)null);  
			  	UIFeedbackMgr.setForegroundBusy(((Component)parentContainer.getComponent()), false /*showBusy*/,
			                                	false /*allowBackgroundKeys*/, false /*showButton*/);
			    
			    PresentationAdapter adapter = (PresentationAdapter)e.getAdapter ();
		  
				// place the adapter
				placeAdapter(selectAndPlaceAdapterType, adapter);
            	selectAndPlaceAdapterType = null;
				
            	placeInProgress = false;
            	
            	JR_Utility.gc ();
			}
			entry.exit();
		}

		public void leftMouseDoubleClick(AdapterInputEvent e) {
		}

		/**
		 * Releasing the left button is handled as a click, so a press-release pair places at most
		 * once because the pending type is cleared.
		 */
		public void leftMouseReleased(AdapterInputEvent e) {
			leftMouseClick (e);
		}

		public void rightMousePressed(AdapterInputEvent e) {
		}

		public void rightMouseReleased(AdapterInputEvent e) {
		}

		public void rightMouseClick(AdapterInputEvent e) {
		}

		public void rightMouseDoubleClick(AdapterInputEvent e) {
		}

		public void enterKeyPress(AdapterInputEvent e) {
		}

		public void escapeKeyPress(AdapterInputEvent e) {
		}

		public void popupRequested(AdapterInputEvent e) {
		}

	}

    /**
     * get Adapter for workspace
     */
    public final Adapter getParentContainer() {
        Function entry = unit.entry(entryOf.Public, "getParentContainer");
        if (entry.isTracing(classOf.Detail)) {
            if (parentContainer == null)
                entry.print("Workspace returning null parentContainer");
            else
                entry.print("Workspace returning parentContainer Adapter "
                        + parentContainer.adapterID);
        }
        return (Adapter) entry.exitFunction(parentContainer);
    }


 
  public void clearCurrentSelection(PresentationAdapter srcAdapter) {
    Function entry = unit.entry(entryOf.Public,
        "clearCurrentSelection(PresentationAdapter)");
    

    PropertyContextPool modelContext = getModelContext();
    if (modelContext != null) {
        // Popping and re-pushing the bookmark happen under one lock so other users of the pool
        // never see the current-selection contexts half removed.
        synchronized(modelContext){
            modelContext
                    .popContexts("kfw.CurrentSelection");
            modelContext
                    .pushBookmark("kfw.CurrentSelection");
        
        }
    }
    
    if (entry.isTracing(classOf.Detail)) {
        if (cursoredAdapter != null)
            entry.print("Workspace " + workspaceID
                    + " Cursored Adapter is "
                    + cursoredAdapter.getClass().getName() + " "
                    + cursoredAdapter.adapterID);
        else
            entry.print("Workspace " + workspaceID
                    + " Cursored Adapter is null");
    }

    // Clears the cursor on the previously cursored adapter if it differs from the source;
    // otherwise on the source. When both are set and differ, only the old one is cleared.
    if (srcAdapter != cursoredAdapter && cursoredAdapter != null) {
        cursoredAdapter.setCursoredObject(null);
    } else if (srcAdapter != null) {
        srcAdapter.setCursoredObject(null);
    }
    this.cursoredAdapter = null;

    entry.exit();
}  
  
  
  /**
   * Resets the propertyPool associated with the workspace
   * @param src
   */
  public void resetPropertyPool (PresentationAdapter src) {
    Function entry = unit.entry (entryOf.Public, "resetPropertyPool(PresentationAdapter)");
    
    

    PropertyContextPool modelContext = getModelContext();
    if (modelContext != null) {
        // Contexts back to the end-of-navigator bookmark are dropped, then that bookmark and a
        // fresh current-selection bookmark are pushed in this order so later selections stack
        // above it.
        synchronized(modelContext){
            modelContext
                    .popContexts("kfw.EndNavigatorContext");
            modelContext
                    .pushBookmark("kfw.EndNavigatorContext");
        
            modelContext
                    .pushBookmark("kfw.CurrentSelection");
        
        }
    }
    
    if (src != null) {
      src.setCursoredObject (null);
    }
    entry.exit ();
  }



}
