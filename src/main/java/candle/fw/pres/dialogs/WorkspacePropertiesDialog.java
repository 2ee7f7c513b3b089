/*
 * Shows a modal properties dialog for one Workspace. A navigator tree holds the workspace model, a
 * Views folder and one folder per adapter type that has adapters in the workspace. Selecting a
 * node either installs that adapter's edit adapter or shows a workspace properties panel in page
 * slot 1. OK and Apply push edits from the active edit adapter and from the panel back into the
 * workspace. Callers construct the dialog, which shows a please-wait panel, and then call init to
 * fill the tree and start the closure thread. The panel, its data pool and its check-box listener
 * are created lazily on first display, and cleanup releases them.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.ModelEvent;
import candle.fw.model.MutablePBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.model.PBasedTree;
import candle.fw.model.PropertyElement;
import candle.fw.pres.Adapter;
import candle.fw.pres.AdapterType;
import candle.fw.pres.AdapterTypeTable;
import candle.fw.pres.EditAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.pres.PresentationAdapter;
import candle.fw.pres.ResString;
import candle.fw.pres.ResourceGroup;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.pres.Workspace;
import candle.fw.pres.adapters.PanelAdapter;
import candle.fw.resources.KfwBundle;
import candle.fw.util.NamedAttributeHelper;
import candle.kjr.help.HelpManager;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.PanelDataPool;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.util.Enumeration;
import java.util.ResourceBundle;

public class WorkspacePropertiesDialog extends BasePropertiesDialog {

	 /**
	  * Trace unit created in the static block. Each method enters through it and leaves through
	  * exit or exitFunction.
	  */
	 static Unit unit = null;
	 
	private Workspace ws;
	private Adapter adapter;
	/**
	 * Holds the content pane, which the constructor marks busy while the dialog loads.
	 */
	Component panel;
	PBasedModel rootModel;
	private PBasedModel presModel, linksModel;
	/**
	 * The workspace panel fields start null and are filled on the first selection that shows the
	 * workspace page. Whenever wsPanel is non-null, panelDataPool is non-null too, because
	 * loadWorkspacePanel assigns the pool before it returns a panel.
	 */
	private PanelAdapter wsPanelAdapter;
	private CPanel wsPanel;
	private PanelDataPool panelDataPool;

	/**
	 * Created together with the workspace panel and released in cleanup.
	 */
	private WorkspacePropertiesCheckBoxListener checkBoxListener;  

	static {
		unit = new Unit( "WorkspacePropertiesDialog", "candle.fw.pres.dialogs", "1.8" );
	}
/**
 * @param w the associated Workspace instance
 **/
public static WorkspacePropertiesDialog make( Workspace w) 
{
    Function function = null;
    // Same as the two-argument factory, with no adapter. The result of exitFunction is cast back
    // to the dialog type.
    return (WorkspacePropertiesDialog) unit.entry(entryOf.Public, "make(Workspace)").exitFunction(
        new WorkspacePropertiesDialog( w, null));
}


/**
 * Creates the dialog through the tracing unit. The adapter is only stored and is later handed to
 * the closure thread that init starts.
 */
public static WorkspacePropertiesDialog make( Workspace w, Adapter a) 
{
	
    Function function = null;
    return (WorkspacePropertiesDialog) unit.entry(entryOf.Public, "make(Workspace,Adapter)").exitFunction(
        new WorkspacePropertiesDialog( w, a));
}


	public WorkspacePropertiesDialog(Workspace w, Adapter a) {
		// The owner is the component of the workspace's parent container. A null workspace, or one
		// without a parent container, fails here before tracing starts.
		super((Container) w.getParentContainer().getComponent(), true, 31, true);
        
        Function function = unit.entry(entryOf.Public, "WorkspacePropertiesDialog(Workspace,Adapter)");
        
		ws = w;
		adapter = a;
		// A workspace with no name gets an empty suffix, so the title is just the resource prefix.
		String title = NamedAttributeHelper.getNAME(w);
        if (title == null)
            title = "";
		setTitle( ResString.getString("PROPERTIES_TITLE") + title);
		setResizable( true);
		setStatus( " ");
		// set PopupEnabled flag to false on TreeAdapter
		((candle.fw.pres.adapters.TreeAdapter)getNavigatorAdapter()).setPopupEnabled(false);

		// The please-wait text comes from the message bundle, and the content pane is set busy
		// until the pages are loaded.
		ResourceBundle msgBundle = ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");        
		setPleaseWaitPanel(msgBundle.getString("PROPERTIES_PANEL_LOADING"), 1);
		{
			panel = contentPane;
			UIFeedbackMgr.setForegroundBusy(panel, true, true, false );
		}
        function.exit();
	}

	public void init() {
        Function function = unit.entry(entryOf.Public, "init()");
		// The navigator model is set before the closure thread starts, so the tree exists while
		// the adapter context is prepared in the background.
		PBasedModel tTreeModel = buildPropertiesTreeModel(ws);
		setNavigatorModel( tTreeModel);	
        Workspace w = ws;
        Adapter a = adapter;
        // the adapter's model context is set on a separate thread
        new WorkspacePropertiesDialogClosure(this, a).start();
        function.exit();
	}

	private PBasedModel buildPropertiesTreeModel( Workspace w) {
		Function function = unit.entry(entryOf.Private, "buildPropertiesTreeModel(Workspace)");
		
		// The tree is rooted at the workspace's own model. The Views node and the type folders
		// hang below it.
		PBasedTree managedResourceTree = new PBasedTree();	
		rootModel = w.getModel();
		managedResourceTree.add( rootModel);
        PBasedModel model = null;
        ResourceGroup rg;
        
		// Create the Views folder
		rg = new ResourceGroup("Views");
		// The Views node uses the same resource string as name, type and label. It carries its
		// resource group under -1031 and false under -1033, the same pair each type folder gets.
		presModel = new PBasedModel(ResString.getString("Views"), ResString.getString("Views"), ResString.getString("Views"));
		presModel.putProperty("-1031",rg);
		presModel.putProperty("-1033", false);
		managedResourceTree.addEdge(rootModel, presModel, null);
		
		Enumeration adapters;
		// A null enumeration from the table yields no folders, and types without a name are
		// skipped.
		for (Enumeration e = AdapterTypeTable.elements(); e != null && e.hasMoreElements(); ) {
			AdapterType candidateType = (AdapterType) e.nextElement();
			String candidateTypeName = candidateType.getAdapterType();
            if (function.isTracing(classOf.Detail))
                function.print("Candidate AdapterTypeName from AdapterTypeTable: " + candidateTypeName);
			if (candidateTypeName != null) {
				adapters = w.findAdapters(candidateTypeName);
				// A folder is only built when findAdapters returns a JGL ForwardIterator whose
				// container is not empty. For example, a type with zero adapters in this workspace
				// gets no folder.
				if (adapters != null && adapters instanceof com.objectspace.jgl.ForwardIterator && ((com.objectspace.jgl.ForwardIterator)adapters).getContainer().size() > 0) {
					ResourceGroup folderRG = candidateType.getFolderResourceGroup();
					String adpaterName = folderRG.getText();
                    if (function.isTracing(classOf.Detail))
                        function.print("Workspace-resident AdapterName: " + adpaterName);
					// The folder's name and label are the folder resource group's text, and its
					// type is the AdapterType's class name.
					PBasedModel tmpModel = new PBasedModel(adpaterName, candidateType.getClass().getName(), adpaterName);
					tmpModel.putProperty("-1021A","kfw.AdapterTypeGroup");
					tmpModel.putProperty("-1031",folderRG);
					tmpModel.putProperty("-1033", false);
					managedResourceTree.addEdge(presModel, tmpModel, null);
					// Each adapter of the type becomes a child of its folder. Adapters that report
					// no properties get -1033 set to false.
					while(adapters.hasMoreElements()) {
						PresentationAdapter tmpAdapter = (PresentationAdapter) adapters.nextElement();
						managedResourceTree.addEdge(tmpModel, tmpAdapter, null);
						if (!tmpAdapter.hasProperties())
							tmpAdapter.putProperty("-1033", false);
					}
				}
			}
		}
        return (PBasedModel) function.exitFunction(managedResourceTree);
	}

	/**
	 * Opening a model in the navigator needs no action in this dialog.
	 */
	public void modelOpened(ModelEvent e) {
	}

/**
 * @param me the event carrying the model selected in the navigator
 */
public void modelSelected(ModelEvent me) {
        // Switches the right-hand page to match the tree selection, with the busy cursor shown for
        // the duration.
        Function function = unit.entry(entryOf.Public, "modelSelected(ModelEvent)");
        UIFeedbackMgr.setForegroundBusy((java.awt.Component)getComponent(), true);

        PBasedModel pbm = (PBasedModel) me.getModel();
        // A null selection changes nothing apart from the busy toggle.
        if( pbm != null) {
            String modelType = (String) pbm.getProperty( "-1021");
            String modelName = NamedAttributeHelper.getNAME( pbm);
            
            if (function.isTracing(classOf.Detail)) {
                function.print("SelectedModel Class Name: "+pbm.getClass().getName());
                function.print("SelectedModel Type: "+modelType);
                function.print("SelectedModel Name: "+modelName);
            }

            boolean showWorkspacePanel = true;
            // Only a model with a -1021 type other than the AdapterType class name changes the
            // page. A missing type or that value leaves the current page in place.
            if( modelType != null && !modelType.equals( "candle.fw.pres.AdapterType")) {
                if( pbm instanceof PresentationAdapter) {
                    if (function.isTracing(classOf.Detail))
                        function.print("Selected model is instance of PresentationAdapter");
                    showWorkspacePanel = false;
    		        PresentationAdapter selectedAdapter = (PresentationAdapter) pbm;
                    // An adapter without properties keeps showWorkspacePanel false, so the current
                    // page stays as it is.
                    if (selectedAdapter.hasProperties()) {
			            EditAdapter adapter = (candle.fw.pres.EditAdapter)selectedAdapter.getEditAdapter(appContext);
			            EditAdapter editAdapter = (candle.fw.pres.EditAdapter)getEditAdapter(appContext);
            			// The swap happens only when the selected adapter yields an edit adapter
            			// different from the installed one, so reselecting the same adapter does
            			// not reactivate it.
            			if (adapter != null && adapter != editAdapter) {
				            // The edit model is taken from the dialog's model, then from the
				            // adapter context's model, then from the adapter's own model.
				            PBasedModel model = getModel();
				            if (model == null) {
					            model = selectedAdapter.getContext().getModel();
					            if (model == null)
						            model = selectedAdapter.getModel();
				                }
				            adapter.setEditModel(model);
				            adapter.setEditModelContext(ws.getModelContext());
				            adapter.activate();
				            // The old edit adapter is removed before the new one is set, then the
				            // layout is redone.
				            removeEditAdapter();
				            setEditAdapter(adapter);
				            layout(true);
    				        }
                    	}
    		        }
                if( showWorkspacePanel ) {
                    if (function.isTracing(classOf.Detail))
                        function.print("ShowWorkspacePanel is true");
                    // The workspace panel is loaded once and reused. If loading fails, a help
                    // panel adapter fills slot 1 and wsPanel stays null, so the next selection
                    // tries loading again.
                    if( wsPanel == null) {
                        wsPanel = loadWorkspacePanel();
                        if( wsPanel != null) {
                            wsPanelAdapter = new candle.fw.pres.adapters.PanelAdapter( wsPanel);
                            wsPanelAdapter.setSplittable(false);
                        }  else {
                            if (function.isTracing(classOf.Error)) {
                                function.print("Error: Construction of Workspace panel has failed");
                                function.print("Error: Failing over to displaying Help Panel");
                            }
                            wsPanelAdapter = createHelperPanel( ResString.getString("PROPSHELPER"), HelpManager.idToURL( "kfw.dialog.properties"));
                        }
                    }
                    if (function.isTracing(classOf.Detail))
                        function.print("wsPanelAdapter is Adapter "+wsPanelAdapter.adapterID);
                    // Slot 1 is emptied only when it holds some other adapter, then the workspace
                    // adapter is placed there.
                    if( getPresentationAdapter( 1) != wsPanelAdapter) {
                        removePresentationAdapter( getPresentationAdapter( 1));
                    }
                    setPresentationAdapter( wsPanelAdapter, 1);
                    layout( true);
                }
            }
        } 
 		UIFeedbackMgr.setForegroundBusy((java.awt.Component)getComponent(), false );
        function.exit();
    }
    
    public void editOK(EditEvent ee) {
        Function function = unit.entry(entryOf.Public, "editOK(EditEvent)");
        
        // Commits the edit adapter first and then the workspace panel. If either throws, the
        // dialog beeps and stays open. With neither present, it simply closes.
        EditAdapter editFieldAdapter = (candle.fw.pres.EditAdapter)getEditAdapter( getAppContext()); 
        boolean removePage = true;
        if( editFieldAdapter != null || wsPanel != null) { 
            UIFeedbackMgr.setForegroundBusy((java.awt.Component)getComponent(), true);
            
            try {
                if( editFieldAdapter != null)
                   editFieldAdapter.editOK(ee);
                if (wsPanel != null)
                    updateWorkspaceProperties();
            } 
             catch (Exception exc) {
                removePage = false;
                Toolkit.getDefaultToolkit().beep();
            } finally {
                UIFeedbackMgr.setForegroundBusy((java.awt.Component)getComponent(), false );
            }
        }
        if (removePage) {
            end();
            close();
        }
        function.exit();
    }
    /**
     * Cancels only the edit adapter. Workspace panel values are dropped, since
     * updateWorkspaceProperties is not called.
     */
    public void editCancel(EditEvent ee) {
        Function function = unit.entry(entryOf.Public, "editCancel(EditEvent)");
        EditAdapter editFieldAdapter = (candle.fw.pres.EditAdapter)getEditAdapter(getAppContext());
        if (editFieldAdapter != null) {
            editFieldAdapter.editCancel(ee);
        }
        end();
        close();
        function.exit();
        
    }
    /**
     * Does the same commits as editOK but never closes the dialog. A failure only beeps.
     */
    public void editApply(EditEvent ee) {
        Function function = unit.entry(entryOf.Public, "editApply(EditEvent)");
        EditAdapter editFieldAdapter = (candle.fw.pres.EditAdapter)getEditAdapter( getAppContext()); 
        if( editFieldAdapter != null || wsPanel != null) { 
            UIFeedbackMgr.setForegroundBusy((java.awt.Component)getComponent(), true);
            try {
                if( editFieldAdapter != null)
                   editFieldAdapter.editApply(ee);
                if (wsPanel != null)
                    updateWorkspaceProperties();
            } catch (Exception exc) {
                    Toolkit.getDefaultToolkit().beep();
            } finally {
                UIFeedbackMgr.setForegroundBusy((java.awt.Component)getComponent(), false );
            }
        }
        function.exit();
    }
    
    /**
     * The in-test flag is cleared in finally, so it is reset even when editTest throws. Such an
     * exception ends the test with no further signal.
     */
    public void editTest(EditEvent ee) {
        Function function = unit.entry(entryOf.Public, "editTest(EditEvent)");
        EditAdapter editFieldAdapter = (candle.fw.pres.EditAdapter)getEditAdapter(getAppContext()); 
        if( editFieldAdapter != null) {
            editFieldAdapter.setInEditTest(true);
            UIFeedbackMgr.setForegroundBusy((java.awt.Component)getComponent(), true);
            try {
                editFieldAdapter.editTest(ee);
            } catch (Exception exc) {
                
            } finally {
                UIFeedbackMgr.setForegroundBusy((java.awt.Component)getComponent(), false );
                editFieldAdapter.setInEditTest(false);
            }
        }
        function.exit();
    
    }
    /**
     * Loads the dialog's own help topic, then lets the active edit adapter add its help.
     */
    public void editHelp(EditEvent ee) {
        Function function = unit.entry(entryOf.Public, "editHelp(EditEvent)");
		HelpManager.loadTopic("kfw.dialog.properties", null);
		EditAdapter editFieldAdapter = (candle.fw.pres.EditAdapter)getEditAdapter(getAppContext());
		if (editFieldAdapter != null) {
			editFieldAdapter.editHelp(ee);
		}
        function.exit();
    }
    /**
     * Releases the superclass first, then the listener, panel and panel adapter, and then drops
     * every reference. Methods that use ws must not run after this.
     */
    public void cleanup() {
        Function function = unit.entry(entryOf.Public, "cleanup()");
        super.cleanup();        
        if(checkBoxListener != null)
        	checkBoxListener.cleanup();
        if( wsPanel != null)
            wsPanel.cleanup();
        if( wsPanelAdapter != null)
        	wsPanelAdapter.cleanup();
        ws = null;
		adapter = null;
		rootModel = null;
		presModel = null;
		linksModel = null;
		wsPanelAdapter = null;
		wsPanel = null;
		panelDataPool = null;
		panel = null;
		checkBoxListener = null;
        
        function.exit();
    }
    
    private CPanel loadWorkspacePanel() {
    	Function function = unit.entry(entryOf.Public, "loadWorkspacePanel()");
        // Loads the serialized panel from the bundle. A null result is traced and returned, and
        // modelSelected then falls back to the help panel.
        CPanel p = KfwBundle.getBundle().getPanel( "panels/workspacepanel.ser", false);
        if( p == null)  {
        	if (function.isTracing(classOf.Error))
        		function.print( "PANEL_WORKSPACE_LAYOUT panel load failed");
        }  else {
            panelDataPool = new PBasedPanelDataPool();
            // Seeds the pool from the workspace name and description, with an empty description if
            // none is set. -10101 is read from the current workspace definition, and the other
            // flags from the workspace, each defaulting to false.
            panelDataPool.setInitialValue( "-1022", NamedAttributeHelper.getNAME(ws));
            panelDataPool.setInitialValue( "-1023", NamedAttributeHelper.getDESCRIPTION(ws, ""));
            panelDataPool.setInitialValue( "-10101", ws.getNavigator().getCurrentWorkspaceDef().getProperty("-10101",new Boolean(false)));
            panelDataPool.setInitialValue( "-10106", ws.getProperty("-10106",new Boolean(false)));
            panelDataPool.setInitialValue( "-10107", ws.getProperty("-10107",new Boolean(false)));
            panelDataPool.setInitialValue( "-1012", ws.getProperty("-1012", new Boolean(false)));
            // -1036 is shown inverted. A stored false ticks the box, while true or a missing value
            // leaves it clear. updateWorkspaceProperties writes it back the same inverted way.
            Boolean lBool = (Boolean) ws.getProperty("-1036");
            if( lBool != null && !lBool) {
                panelDataPool.setInitialValue( "-1036", new Boolean( true));
            }  else {
                panelDataPool.setInitialValue( "-1036", new Boolean( false));
            }
            // The listener is attached to the panel before the pool is bound to it.
            checkBoxListener = new WorkspacePropertiesCheckBoxListener(p);
            p.setData( panelDataPool);
        }
        return (CPanel) function.exitFunction(p);
    }
    
	/**
	 * Copies the workspace panel values into the workspace properties.
	 */
	private void updateWorkspaceProperties() {
		Function function = unit.entry(entryOf.Public, "updateWorkspaceProperties()");
        // getData pulls the panel's values into the pool. Nothing is written unless the pool
        // reports a change.
        wsPanel.getData();
        if( panelDataPool.isDirty()) {
            
            ws.setWorkspaceChanged(true);
            
            // The name is trimmed, and a blank result keeps the existing name. For example, "  "
            // leaves -1022 unchanged.
            String newName = ((String)panelDataPool.getCurrentValue( "-1022")).trim();
            if( newName.length() > 0) {
                ws.putProperty( "-1022", newName);
            }
                
            String newDescription = ((String)panelDataPool.getCurrentValue( "-1023")).trim();
            // The trimmed description is always stored, even when it is empty.
            ws.putProperty( "-1023", newDescription);

            Boolean symbolicLayout = (Boolean) panelDataPool.getCurrentValue( "-10101");
            // When ticked, -10101 is set on the workspace definition. When clear, it is removed
            // from both the definition and the workspace.
            if( symbolicLayout != null && symbolicLayout.booleanValue()) {
                ((MutablePBased)ws.getNavigator().getCurrentWorkspaceDef()).putProperty("-10101", true);
            }  else {
                ((MutablePBased)ws.getNavigator().getCurrentWorkspaceDef()).removeProperty("-10101");
                ws.removeProperty("-10101");
            }
            
            Boolean logicalLayout = (Boolean) panelDataPool.getCurrentValue( "-10106");
            if( logicalLayout != null && logicalLayout.booleanValue()) {
                ws.putProperty("-10106", true);
            }  else {
                ws.removeProperty("-10106");
            }
            
            Boolean separateEntTree = (Boolean) panelDataPool.getCurrentValue( "-1036");
            // When ticked, -1036 is stored as false in a PropertyElement with attribute 7, but
            // only if the workspace lacks it or holds true. For example, an existing false is left
            // as it is. When clear, the property is removed.
            if( separateEntTree != null && separateEntTree.booleanValue()) {
                separateEntTree = (Boolean) ws.getProperty("-1036");
                if( separateEntTree == null || separateEntTree.booleanValue()) {
                    PropertyElement pe = new PropertyElement( "-1036", new Boolean( false));
                    pe.setAttribute( 7);
                    ws.putPropertyElement( pe);
                }
            }  else {
                ws.removeProperty("-1036");
            }
            // Like the other layout flags, -10107 and -1012 are set to true when ticked and
            // removed otherwise.
            Boolean nodegroupLayout = (Boolean) panelDataPool.getCurrentValue( "-10107");
            if( nodegroupLayout != null && nodegroupLayout.booleanValue()) {
                ws.putProperty("-10107", true);
            }
            else
                ws.removeProperty("-10107");
            Boolean archLayout = (Boolean) panelDataPool.getCurrentValue( "-1012");
            if( archLayout != null && archLayout.booleanValue()) {
                ws.putProperty("-1012", true);
            }
            else
                ws.removeProperty("-1012");
            
            // The frame is redecorated once, after all properties are written, and only when the
            // pool was dirty.
            ws.decorateFrame();
        }
        function.exit();
        
	}
}
