package candle.fw.pres.dialogs;

import candle.fw.model.MutablePBased;
import candle.fw.model.ObjectCloneHelper;
import candle.fw.model.OperationObserver;
import candle.fw.model.PBased;
import candle.fw.model.PBasedArray;
import candle.fw.model.PBasedGraph;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedTree;
import candle.fw.model.PropertySet;
import candle.fw.model.RequestException;
import candle.fw.model.RequestFactory;
import candle.fw.model.UserManager;
import candle.fw.pres.ActionAdapter;
import candle.fw.pres.ActionAdapterEvent;
import candle.fw.pres.ActionAdapterListener;
import candle.fw.pres.ActionDispatcher;
import candle.fw.pres.AdapterInputEvent;
import candle.fw.pres.CollapseExpandEvent;
import candle.fw.pres.CollapseExpandEventListener;
import candle.fw.pres.CollapseExpandEventNotifier;
import candle.fw.pres.Context;
import candle.fw.pres.MenuDefinition;
import candle.fw.pres.Navigator;
import candle.fw.pres.PartialTopologyHelper;
import candle.fw.pres.PartialTopologyRequestor;
import candle.fw.pres.ResImage;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.pres.WindowAdapter;
import candle.fw.pres.adapters.NavigatorViewEditorDnDHelper;
import candle.fw.pres.adapters.ToolBarAdapter;
import candle.fw.pres.adapters.TreeAdapter;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwImageBundle;
import candle.fw.util.CNPAppContext;
import candle.fw.util.CNPAppContextMgr;
import candle.fw.util.FailedOperationException;
import candle.fw.util.NamedAttributeHelper;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.FixMessageFormat;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Pair;
import com.objectspace.jgl.Sequence;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.dnd.DnDConstants;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * This class provides the panel handler which is associated with the
 * Navigator View Maintenance UI.
 * 
 * @version     1.17
 */
public class NavigatorViewEditorPanelHandler 
		extends CPanelBaseHandler 
		implements ActionAdapterListener, CollapseExpandEventListener, 
				PartialTopologyRequestor, TreeSelectionListener {
	/**
	 * The standard Copyright statement.
	 */
	public static final String copyright =
		"\nLicensed Materials - Property of Example Corp.\n5724-C04\nCopyright Example Corp. 2005 All Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n";

	/* Identifiers of the components within the panel definition */
	static String RootContainerId = "Root";
	static String SourceViewsPanelId = "NVE_SOURCE_PANEL";
	static String SourceToolbarPanelId = "NVE_SOURCE_TOOLBAR_PANEL";
	static String SourceViewsId = "NVE_SOURCE_VIEWS";
	static String SourceViewPlaceholderId = "NVE_SOURCE_TREE_PLACEHOLDER";
	static String TargetViewsPanelId = "NVE_TARGET_PANEL";
	static String TargetToolbarPanelId = "NVE_TARGET_TOOLBAR_PANEL";
	static String TargetViewsId = "NVE_TARGET_VIEWS";
	static String TargetViewPlaceholderId = "NVE_TARGET_TREE_PLACEHOLDER";
	static String ToolbarFillerPanelId = "NVE_FILLER_PANEL";

	/* Names used to tell the two tree adapters apart */
	static String SourceTreeName = "SOURCE TREE";
	static String TargetTreeName = "TARGET TREE";

	/* Topology request modes paired with their failure texts */
	static final Pair NOT_DEFINED = new Pair(new Integer(0), "NOT_DEFINED");
	static final Pair CREATE_TOPOLOGY = new Pair(new Integer(1), "CREATE_TOPOLOGY");
	static final Pair REMOVE_TOPOLOGY = new Pair(new Integer(2), "REMOVE_TOPOLOGY");
	static final Pair ADD_NODE = new Pair(new Integer(3), "ADD_NODE");
	static final Pair REMOVE_NODE = new Pair(new Integer(4), "REMOVE_NODE");
	static final Pair COPY_BRANCH = new Pair(new Integer(5), "COPY_BRANCH");
	static final Pair MOVE_BRANCH = new Pair(new Integer(6), "MOVE_BRANCH");
	static final Pair ATTACH_BRANCH = new Pair(new Integer(7), "ATTACH_BRANCH");
	static final Pair BEGIN_EDIT = new Pair(new Integer(8), "BEGIN_EDIT");
	static final Pair COMMIT_EDIT = new Pair(new Integer(9), "COMMIT_EDIT");
	static final Pair UPDATE_TOPOLOGY = new Pair(new Integer(11), "UPDATE_TOPOLOGY");

	/* Error text reported when a topology cannot be removed since it is in use */
	static String TOPO_IN_USE = "topology in use";

	/* Unit definition for this class */
	private static Unit unit = new Unit("NavigatorViewEditorPanelHandler",
								"candle.fw.pres.dialogs", "1.17");
	private static Unit navigatorViewListenerUnit =
				new Unit("NavigatorViewEditorPanelHandler.NavigatorViewListener",
								"candle.fw.pres.dialogs", "1.17");

	private Bundle bundle;
	private Bundle imageBundle;
	private ResourceBundle msgBundle;
	private CPanel cPanel;
	private NavigatorViewEditorDialog dialog;
	private ItemListener navViewListener;
	private PBasedArray assignedViewList;
	private JComboBox sourceViews;
	private TreeAdapter sourceNavTree;
	private JComboBox targetViews;
	private TreeAdapter targetNavTree;
	private PartialTopologyHelper sourceTopologyHelper;
	private PartialTopologyHelper targetTopologyHelper;
	private ActionAdapter addChildItemAction;
	private ActionAdapter removeChildItemAction;
	private TreeAdapter treeBeingExpanded;
	private TreePath treePathBeingExpanded;
	private boolean viewHasBeenModified;

	/**
	 * A cross-reference of <i>Action</i> command codes for this panel.
	 */
	public interface Action {
		public static final int RELOAD 				= 1500;
		public static final int VIEW_PROPERTIES 	= 1505;	
		public static final int ITEM_PROPERTIES		= 1510;
		public static final int CREATE_VIEW 		= 1520;
		public static final int REMOVE_VIEW 		= 1530;
		public static final int ADD_CHILD_ITEM		= 1540;
		public static final int REMOVE_ITEM			= 1550;
	}

	/**
	 * The default constructor.
	 */
	public NavigatorViewEditorPanelHandler() {
		Function function = unit.entry(entryOf.Public,  
			"NavigatorViewEditorPanelHandler()");

		bundle = KfwBundle.getBundle();
		msgBundle = ResourceBundle.
			getBundle("candle.fw.resources.KfwMessageBundle");
		imageBundle = KfwImageBundle.getBundle();

		function.exit();
	}


	/**
	 * Intercept the initialization of the panel to set
	 * up the UI elements.
	 */
	public void afterPanelBuilt() {
		Function function = unit.entry(entryOf.Public, "afterPanelBuilt()");
		
		super.afterPanelBuilt();

		// cPanel must be set before buildToolBar and makeTreeAdapter, which look up components in
		// it.
		cPanel = tPanel();

		/* Construct the toolbars of the 'target' and 'source' views */
		buildToolBar();

		/* --------------------------------------------------------------------
		 * Initialize the 'source' side of the maintenance UI.
		 * ------------------------------------------------------------------*/
		sourceNavTree = makeTreeAdapter(SourceViewsPanelId,
									 SourceViewPlaceholderId, SourceTreeName);

		sourceTopologyHelper = new PartialTopologyHelper();

		sourceNavTree.setPopupEnabled(false);
		MutablePBased state = sourceNavTree.getState();
		// Source tree settings: -1651 is DnDConstants.ACTION_LINK and -1652 is false. The same
		// helper class name as the target tree is given under -1654.
		state.putProperty("-1650", Boolean.valueOf(true));
		state.putProperty("-1651", DnDConstants.ACTION_LINK);
		state.putProperty("-1652", Boolean.valueOf(false));
		state.putProperty("-1654",
					"candle.fw.pres.adapters.NavigatorViewEditorDnDHelper");
		// The state properties take effect only when pushed to the component.
		sourceNavTree.updateComponentFromState();

		/* --------------------------------------------------------------------
		 * Initialize the 'target' side of the maintenance UI.
		 * ------------------------------------------------------------------*/
		targetNavTree = makeTreeAdapter(TargetViewsPanelId,
										TargetViewPlaceholderId, TargetTreeName);

		targetTopologyHelper = new PartialTopologyHelper();

		targetNavTree.setPopupEnabled(true);
		state = targetNavTree.getState();
		state.putProperty("-1650", Boolean.valueOf(true));
		// Target tree settings: -1651 and -1653 allow copy or move plus link, and -1652 is true,
		// unlike the source tree.
		state.putProperty("-1651", DnDConstants.ACTION_COPY_OR_MOVE);		
		state.putProperty("-1652", Boolean.valueOf(true));
		state.putProperty("-1653",
						DnDConstants.ACTION_COPY_OR_MOVE | DnDConstants.ACTION_LINK);
		state.putProperty("-1654",
					"candle.fw.pres.adapters.NavigatorViewEditorDnDHelper");
		targetNavTree.updateComponentFromState();

		TreeSelectionModel tsm =
			((JTree)targetNavTree.getComponent()).getSelectionModel();
		// Only one node can be selected, because the add, remove and properties actions act on
		// getSelectionPath alone.
		tsm.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		tsm.addTreeSelectionListener(this);

		/* Register this editor with the drag-n-drop helper so that editor
		 * notifications may occur from the helper to the editor */
		NavigatorViewEditorDnDHelper helper =
			(NavigatorViewEditorDnDHelper)targetNavTree.getDnDHelperObject();
		if (helper != null) {
			helper.setEditorObject(this);
		}

		function.exit();
	}


	/**
	 * Intercept this operation for the associated dialog in order
	 * to cache the information that is passed in for later recovery.
	 *
	 * @param data The data associated with the initialization of the dialog
	 * to which this Handler is associated.
	 */
	public void setData(Object data) {
		Function function = unit.entry(entryOf.Public, "setData(Object)");

		dialog = (NavigatorViewEditorDialog)data;

		/* Clone the list of current views since we will be making changes
		 * to this list as part of the maintenance operations */
		assignedViewList = new PBasedArray(
				(Array)ObjectCloneHelper.cloneDeep(
							UserManager.getCurrentUser().getAssignedViews()));

		/* --------------------------------------------------------------------
		 * Populate the initial set of views available to the current user
		 * ------------------------------------------------------------------*/
		int initialView = populateViewLists();

		/* Finish initialization of the dialogs */
		if (targetViews.getItemCount() > 0) {
			NavigatorViewElement selectedItem =
					(NavigatorViewElement)targetViews.getSelectedItem();

			/* Sync up source view list with currently selected target view */
			syncViewList(sourceViews, selectedItem, false, sourceNavTree);
		}

		/* --------------------------------------------------------------------
		 * Load initial navigator view
		 * ------------------------------------------------------------------*/
		PBased initialDescription = null;
		
		if (sourceViews.getItemCount() > 0) {
			initialDescription =
					getViewDescription((NavigatorViewElement)
									sourceViews.getItemAt(0));	
			populateNavigatorView(initialDescription, sourceNavTree);
		} else {
			// When the list is empty, a placeholder model replaces the loading text, so the tree
			// never stays in the loading state.
			sourceNavTree.setModel(
						PBasedTree.createDummyTree(msgBundle.getString("TREE_MODEL_UNAVAILABLE"),
									"NAVIGATOR"));
			assignRootIcon((PBasedTree)sourceNavTree.getModel(),
											"NAVIGATOR");
		}

		if (targetViews.getItemCount() > 0) {
			initialDescription =
					getViewDescription((NavigatorViewElement)
									targetViews.getItemAt(initialView));
			populateNavigatorView(initialDescription, targetNavTree);
		} else {
			targetNavTree.setModel(
					PBasedTree.createDummyTree(msgBundle.getString("TREE_MODEL_UNAVAILABLE"),
									"NAVIGATOR"));
			assignRootIcon((PBasedTree)targetNavTree.getModel(),
											"NAVIGATOR");
		}

		function.exit();
	}


	/**
	 * Enable or disable UI controls used for editing the target tree
	 * based on the selection state of the tree.
	 *
	 * @param te Selection event.
	 */
	public void valueChanged(TreeSelectionEvent te) {
		/* Enable/disable the 'add' and 'remove' buttons based on a selection
		 * in 'target' tree */
		if (((JTree)targetNavTree.getComponent()).getSelectionCount() > 0) {
			addChildItemAction.setEnabled(true);
			removeChildItemAction.setEnabled(true);
		} else {
			addChildItemAction.setEnabled(false);
			removeChildItemAction.setEnabled(false);
		}
	}


	/**
	 * Attaches the dropped branch to the target tree and indicates
	 * that the view has been modified.
	 *
	 * @param toBranch The target attachment point.
	 * @param fromBranch The source object being attached.
	 * @param targetAdapter The tree receiving the object.
	 * @param sourceAdapter The tree that contained the source object.
	 */
	public void attachBranch(TreePath toBranch, TreePath fromBranch, 
				TreeAdapter targetAdapter, TreeAdapter sourceAdapter) {
		Function function = unit.entry(entryOf.Public, 
			"attachBranch(TreePath,TreePath,TreeAdapter,TreeAdapter)");


		// These are final copies so the deferred Runnable can read the parameters.
		final TreePath _toBranch = toBranch;
		final TreePath _fromBranch = fromBranch;
		final TreeAdapter _targetAdapter = targetAdapter;
		final TreeAdapter _sourceAdapter = sourceAdapter;

		// The selected view is read now, on the drop thread, so that a later change of the target
		// selection does not redirect the attach.
		final PBased selectedView = getViewDescription(
									(NavigatorViewElement)targetViews
										.getSelectedItem());

		// The attach request runs synchronously inside attachTopologyBranch. It is deferred to the
		// event queue so the drop callback returns before the UI goes busy.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// This locks on the Class object, which is the same monitor as
				// NavigatorViewEditorPanelHandler.class in populateNavigatorView. As a result, a
				// topology load and an attach never update the models at the same time.
				synchronized (NavigatorViewEditorPanelHandler.this.getClass()) {
					/* Set the application in a busy state */
					UIFeedbackMgr.setForegroundBusy(cPanel, true, true, false);

					PBased toNode = (PBased)_toBranch.getLastPathComponent();
					PBased fromNode = (PBased)_fromBranch.getLastPathComponent();
					PBasedTree sourceTree = (PBasedTree)_sourceAdapter.getModel();
					PBasedTree targetTree = (PBasedTree)_targetAdapter.getModel();

					try {
						PBased npn = attachTopologyBranch(toNode, fromNode,
									selectedView, sourceTree);

						if (npn != null) {
							/* Update the tree model accordingly */
							targetTree.replaceNode(toNode, npn);

							/* Now we must pull in reference data for this new
							 * branch */
							treeBeingExpanded = _targetAdapter;
							targetTopologyHelper.expandNode(npn);

							viewHasBeenModified = true;
						}
					} catch (FailedOperationException foe) {
						/* Drop back to a non-busy state */
						UIFeedbackMgr.setForegroundBusy(cPanel, false, true, false);

						postOperationFailure(foe);
						function.exit();
						return;
					}

					Array targetPaths = null;

					/* If the selected node in the source tree is expanded then
					 * we must expand the new node in the attached branch which
					 * represents the copy of the source that was dropped */
					JTree sourceJTree = (JTree)_sourceAdapter.getComponent();
					// The path is looked up again by node in the source model, because the dropped
					// TreePath may refer to instances the model has since replaced.
					TreePath sPath = new TreePath(
										sourceTree.getPathForNode(fromNode));

					// This mirrors the source tree's expansion state. Each expanded source node,
					// and each expanded descendant, is fetched into the target helper and its
					// target path is remembered.
					if ((sPath != null) && sourceJTree.isExpanded(sPath)) {
						PBased sNode = (PBased)sPath.getLastPathComponent();
						targetTopologyHelper.expandNode(sNode);

						targetPaths = new com.objectspace.jgl.Array();
						targetPaths.add(targetTree.getPathForNode(sNode));

						/* See if any paths visible below this one are expanded
						 * and save them */
						Enumeration ens =
							sourceJTree.getExpandedDescendants(sPath);
						if (ens != null) {
							while (ens.hasMoreElements()) {
								TreePath tp = (TreePath)ens.nextElement();
								if (tp != null) {
									sNode = (PBased)tp.getLastPathComponent();
									targetTopologyHelper.expandNode(sNode);

									targetPaths.add(
											targetTree.getPathForNode(sNode));
								}
							}
						}
					}

					/* Now reset the expanded state of the tree based on the
					 * set of expanded branches we constructed */
					restoreExpandedBranchPaths(_targetAdapter, targetPaths,
										true);

					/* Drop back to a non-busy state */
					UIFeedbackMgr.setForegroundBusy(cPanel, false, true, false);
				}
			}
		});

		function.exit();
	}


	/**
	 * Intercept this operation to indicate that a branch has been
	 * modified.
	 *
	 * @param toBranch The target attachment point.
	 * @param fromBranch The source object being attached.
	 * @param targetAdapter The tree receiving the object.
	 * @param sourceAdapter The tree that contained the source object.
	 */
	public void moveBranch(TreePath toBranch, TreePath fromBranch, 
				TreeAdapter targetAdapter, TreeAdapter sourceAdapter) {
		Function function = unit.entry(entryOf.Public, 
			"moveBranch(TreePath,TreePath,TreeAdapter,TreeAdapter)");

		viewHasBeenModified = true;

		function.exit();
	}


	/**
	 * Intercept this operation to indicate that a branch has been
	 * modified.
	 *
	 * @param toBranch The target attachment point.
	 * @param fromBranch The source object being attached.
	 * @param targetAdapter The tree receiving the object.
	 * @param sourceAdapter The tree that contained the source object.
	 */
	public void copyBranch(TreePath toBranch, TreePath fromBranch, 
				TreeAdapter targetAdapter, TreeAdapter sourceAdapter) {
		Function function = unit.entry(entryOf
				.Public, "copyBranch(TreePath,TreePath,TreeAdapter,TreeAdapter)");

		viewHasBeenModified = true;

		function.exit();
	}


	/**
	 * Creates a new TreeAdapter and attaches it to the window
	 * system UI.
	 *
	 * @param rootContainerId The parent container identifier to which this
	 * instance will be attached.
	 * @param placeholderId The placeholder within the parent container where
	 * this instance will be inserted.
	 * @param adapterName The name associated with this adapter; in this
	 * context it can be either the 'source' tree or the 'target' tree.
	 * @return A reference to a new TreeAdapter.
	 */
	private TreeAdapter makeTreeAdapter(String rootContainerId,
					String placeholderId, String adapterName) {
		Function function = unit.entry(entryOf.Private, 
				"makeTreeAdapter(String,String,String)");


		TreeAdapter adapter = new EditorTreeAdapter(this,
									CNPAppContextMgr.getSafeAppContext());


		/* Remove the ToolTipManager from this JTree */
		ToolTipManager ttm = ToolTipManager.sharedInstance();
		// Tooltips are turned off for this tree by unregistering it from the shared manager.
		ttm.unregisterComponent((JComponent)adapter.getComponent());

		// The adapter name is stored under -1022. Every source or target dispatch in this class
		// compares against it.
		adapter.putProperty("-1022", adapterName);
		adapter.putProperty("-5000", Boolean.valueOf(true));

		/* We will start with a dummy tree model in the adapter */
		adapter.setModel(PBasedTree.createDummyTree(msgBundle.getString("NAVIGATOR_VIEW_LOADING_TEXT"),
									"NAVIGATOR"));
		assignRootIcon((PBasedTree)adapter.getModel(), "NAVIGATOR");

		adapter.registerComponentListeners();
		adapter.addCollapseExpandEventListener(this);

		Container rootContainer = (Container)cPanel.getComponent(rootContainerId);
		JComponent placeholder = (JComponent)cPanel.getComponent(placeholderId);
		// The tree takes over the placeholder's GridBag constraints, so the layout defined in the
		// panel is kept.
		GridBagLayout gbl = (GridBagLayout)rootContainer.getLayout();
		GridBagConstraints cst = gbl.getConstraints(placeholder);


		/* Replace the placeholder that was part of the UI specification */
		gbl.removeLayoutComponent(placeholder);
		rootContainer.remove(placeholder);

		rootContainer.add((Component)adapter.getLayoutComponent(), cst);

		return (TreeAdapter)function.exitFunction(adapter);
	}


	/**
	 * Creates the toolbars to be placed on the 'target' and 'source'
	 * navigator views.
	 */
	private void buildToolBar() {
		Function function = unit.entry(entryOf.Public, "buildToolBar()");


	    ToolBarAdapter rootToolBarAdapter =
	    		new ToolBarAdapter(CNPAppContextMgr.getSafeAppContext());

		rootToolBarAdapter.addAction(new ActionAdapter(this, Action.RELOAD,
					"",
					new ImageIcon(imageBundle.getImage("REFRESH_ICON_S")),
					bundle.getString("REFRESH_TEXT"),
					bundle.getString("REFRESH_TEXT")));

		rootToolBarAdapter.addAction(new ActionAdapter(this,
					Action.VIEW_PROPERTIES, "",
					new ImageIcon(imageBundle.getImage("PROPERTIES")),
					bundle.getString("PROPERTIES_TEXT"),
					bundle.getString("PROPERTIES_TEXT")));

		rootToolBarAdapter.addAction(new ActionAdapter(this,
					Action.CREATE_VIEW, "",
					new ImageIcon(imageBundle.getImage("KFWe051")),
					bundle.getString("KFWc0502"),
					bundle.getString("KFWc0502")));

		rootToolBarAdapter.addAction(new ActionAdapter(this,
					Action.REMOVE_VIEW, "",
					new ImageIcon(imageBundle.getImage("KFWe052")),
					bundle.getString("KFWc0503"),
					bundle.getString("KFWc0503")));

		addChildItemAction = new ActionAdapter(this, Action.ADD_CHILD_ITEM,
						"",
						new ImageIcon(imageBundle.getImage("KFWe053")),
						bundle.getString("KFWc0504"),
						bundle.getString("KFWc0504"));

		rootToolBarAdapter.addAction(addChildItemAction);
		// These start disabled and are turned on by valueChanged once a target node is selected.
		addChildItemAction.setEnabled(false);

		removeChildItemAction = new ActionAdapter(this, Action.REMOVE_ITEM,
					"",
					new ImageIcon(imageBundle.getImage("KFWe054")),
					bundle.getString("KFWc0505"),
					bundle.getString("KFWc0505"));

		rootToolBarAdapter.addAction(removeChildItemAction);
		removeChildItemAction.setEnabled(false);

		/* Add the toolbar to the UI */
		JComponent treeToolBarPanel = 
				(JComponent)cPanel.getComponent(TargetToolbarPanelId);

		if (treeToolBarPanel != null) {
			Component layoutComponent = 
				(Component)rootToolBarAdapter.getLayoutComponent();
	
			// This name lets actionPerformed recognise the toolbar a RELOAD or VIEW_PROPERTIES
			// came from.
			layoutComponent.setName(TargetToolbarPanelId);
	
			treeToolBarPanel.add(layoutComponent);
			treeToolBarPanel.doLayout();
			treeToolBarPanel.setMinimumSize(treeToolBarPanel.getPreferredSize());
		}

		/* Insert toolbar above the 'source' navigator view */
	    rootToolBarAdapter =
	    	new ToolBarAdapter(CNPAppContextMgr.getSafeAppContext());

		rootToolBarAdapter.addAction(new ActionAdapter(this, Action.RELOAD,
					"",
					new ImageIcon(imageBundle.getImage("REFRESH_ICON_S")),
					bundle.getString("REFRESH_TEXT"),
					bundle.getString("REFRESH_TEXT")));

		rootToolBarAdapter.addAction(new ActionAdapter(this,
					Action.VIEW_PROPERTIES, "",
					new ImageIcon(imageBundle.getImage("PROPERTIES")),
					bundle.getString("PROPERTIES_TEXT"),
					bundle.getString("PROPERTIES_TEXT")));

		/* Add the toolbar to the UI */
		treeToolBarPanel = 
				(JComponent)cPanel.getComponent(SourceToolbarPanelId);

		if (treeToolBarPanel != null) {
			Component layoutComponent = 
				(Component)rootToolBarAdapter.getLayoutComponent();
	
			layoutComponent.setName(SourceToolbarPanelId);
	
			treeToolBarPanel.add(layoutComponent);
			treeToolBarPanel.doLayout();
			treeToolBarPanel.setMinimumSize(treeToolBarPanel.getPreferredSize());
		}

		/* Make the split panes more visible by increasing the thickness */
		JSplitPane sp = (JSplitPane)cPanel.getComponent(RootContainerId);
		if (sp != null) {
			// The divider is widened to 4 pixels.
			sp.setDividerSize(4);
		}

		function.exit();
	}


	/**
	 * Loads all the views available to this user so that the
	 * 'source' and 'target' view selector lists can be
	 * synchronized.
	 *
	 * @return The index of the initially selected 'target' view.
	 */
	private int populateViewLists() {
		Function function = unit.entry(entryOf.Private, "populateViewLists()");


		int initialSourceSelection = 0;

		/* Collect the two view selector combo boxes */
		sourceViews = (JComboBox)cPanel.getComponent(SourceViewsId);
		targetViews = (JComboBox)cPanel.getComponent(TargetViewsId);

		/* We do not want to allow view names to be modified */
		sourceViews.setEditable(false);
		targetViews.setEditable(false);

		/* --------------------------------------------------------------------
		 * Populate the view list for the 'source' view selector with all of
		 * the assigned views.
		 * ------------------------------------------------------------------*/
		populateViewBox(sourceViews, assignedViewList, false);

		/* --------------------------------------------------------------------
		 * The 'target' view list is used for the 'editing' of the views so
		 * it must reflect only the set of views which the user is 'allowed'
		 * to edit.
		 * ------------------------------------------------------------------*/
		populateViewBox(targetViews, assignedViewList, true);

		/* Initialize selection of combo box to first entry */
		if (sourceViews.getItemCount() > 0) {
			sourceViews.setSelectedIndex(0);
		}

		if (targetViews.getItemCount() > 0) {
			/* If the editor was launched from a navigator, then we will
			 * orient the editor on that navigator's current view */
			if (dialog.navigator != null) {
				Context context = dialog.navigator.getCurrentContext();
	
				NavigatorViewElement nve =
						new NavigatorViewElement(
									(String)context.getProperty("-1020"),
									(String)context.getProperty("-1022"));
	
				int idx = getItemIndex(targetViews, nve);
	
				if (idx > -1) {
					initialSourceSelection = idx;
					targetViews.setSelectedIndex(idx);
				} else {
					targetViews.setSelectedIndex(0);
				}
			} else {
				targetViews.setSelectedIndex(0);
			}
		}

		/* Attach listeners so that we can synchronize the view selector
		 * combo boxes and load the appropriate navigator view */
		if (navViewListener == null) {
			navViewListener = new NavigatorViewListener();
		}

		targetViews.addItemListener(navViewListener);
		sourceViews.addItemListener(navViewListener);

		return (int)function.exitFunction(initialSourceSelection);
	}


	/**
	 * This method implements the logic required to load a
	 * given combo box with the appropriate view entries.
	 *
	 * @return The number of view entries added to the list.
	 */
	private int populateViewBox(JComboBox comboBox, Sequence viewList,
					boolean isTarget) {
		Function function = unit.entry(entryOf.Private, 
				"populateViewBox(JComboBox,Sequence,boolean)");


		/* Clean out any existing entries in the selector drop-down list */
		comboBox.removeAllItems();

		for (Enumeration e = viewList.elements(); e.hasMoreElements();) {
			PBased viewDescription = (PBased)e.nextElement();

			/* If this is to be a list of target views, we must skip
			 * the system assigned views and the views which are
			 * flagged as not editable */
			if (isTarget) {
				Boolean saProp =
					(Boolean)viewDescription.getProperty("-1100");
				if ((saProp != null) && saProp.booleanValue()) {
					continue;
				}

				Boolean doubleCheck =
					(Boolean)viewDescription.getProperty("-1036");
				if ((doubleCheck != null) && !doubleCheck.booleanValue()) {
					continue;
				}
			}

			String viewId =
					(String)viewDescription.getProperty("-1020");
			String viewName = NamedAttributeHelper.getNAME(viewDescription);

			comboBox.addItem(new NavigatorViewElement(viewId, viewName));
		}

		return (int)function.exitFunction(comboBox.getItemCount());
	}


	/**
	 * This method will rebuild the navigator associated with the given
	 * adapter from the contents of the given Navigator view description.
	 * It is the responsibility of the caller to insure that the given
	 * PBased object is a 'Navigator View' entity object.
	 *
	 * @param viewDescription Describes the current navigator view.
	 * @param navigatorTree The tree that is to be populated.
	 */
	private void populateNavigatorView(PBased viewDescription,
									   TreeAdapter navigatorTree) {
		Function function = unit.entry(entryOf.Private, 
				"populateNavigatorView(PBased,TreeAdapter)");


		/* While the view is loaded, the UI is disabled for any user
		 * interaction */
		UIFeedbackMgr.setForegroundBusy(cPanel, true, true, false);

		final TreeAdapter _navigatorTree = navigatorTree;

		/* Set the navigator tree to empty since it is loading */
		_navigatorTree.setModel(
				PBasedTree.createDummyTree(msgBundle.getString("NAVIGATOR_VIEW_LOADING_TEXT"),
									"NAVIGATOR"));
		assignRootIcon((PBasedTree)_navigatorTree.getModel(), "NAVIGATOR");

		/* Load topology for this navigator view */
		getNavigatorViewTopology(viewDescription, new OperationObserver() {
			public void operationStatus(candle.fw.model.Operation operation) {
			}

			public void operationCanceled(candle.fw.model.Operation operation) {
				/* Drop back to a non-busy state */
				UIFeedbackMgr.setForegroundBusy(cPanel, false, true, false);
			}

			public void operationFailed(candle.fw.model.Operation operation) {
				/* Replace the loading text since no topology will arrive */
				_navigatorTree.setModel(
						PBasedTree.createDummyTree(
								msgBundle.getString("TREE_MODEL_UNAVAILABLE"),
								"NAVIGATOR"));
				assignRootIcon((PBasedTree)_navigatorTree.getModel(), "NAVIGATOR");

				/* Drop back to a non-busy state */
				UIFeedbackMgr.setForegroundBusy(cPanel, false, true, false);
			}

			public void operationCompleted(candle.fw.model.Operation operation) {
				// This locks on the same monitor as attachBranch's Runnable, so a model update
				// from a load cannot interleave with a drag-and-drop attach.
				synchronized (NavigatorViewEditorPanelHandler.class) {

					PBasedTree topology =
							(PBasedTree)((PBasedRequest)operation).getResult();

					/* Store this result on the helper of the tree being
					 * populated */
					PartialTopologyHelper helper;

					// The helper is chosen by adapter name, so each tree keeps its own cached
					// graph and request parameters.
					if (_navigatorTree.getProperty("-1022")
												.equals(SourceTreeName)) {
						helper = sourceTopologyHelper;
					} else {
						helper = targetTopologyHelper;
					}

					// Any graph cached from an earlier view is discarded before the newly loaded
					// topology becomes the basis for later expansions.
					helper.cleanup();
					helper.setGraph(topology);
					helper.setRequestParameters(
										((PBasedRequest)operation).getObjectType(),
										(String)((PBasedRequest)operation).getObjectID());
					helper.setTopologyRequestor(NavigatorViewEditorPanelHandler
												.this);
					// This is the same constraint value that getNavigatorViewTopology puts on the
					// initial request, so expansions follow the same retrieval rule.
					helper.putRequestConstraint("-2009",
													new Integer(1));

					if (topology != null) {
						// This flag is set to false on every loaded topology, and on created views
						// in createNewView, before the model is handed to the tree.
						topology.putProperty("-1033",
											Boolean.valueOf(false));

						_navigatorTree.setModel(topology);
					} else {
						_navigatorTree.setModel(
								PBasedTree.createDummyTree(
										msgBundle.getString("TREE_MODEL_UNAVAILABLE"),
										"GRAPH"));
						assignRootIcon((PBasedTree)_navigatorTree.getModel(),
												"NAVIGATOR");
					}
				}

				/* Drop back to a non-busy state */
				UIFeedbackMgr.setForegroundBusy(cPanel, false, true, false);

				/* If we find no views in the target list, then we should
				 * prompt the user for the creation of a new view */
				if (targetViews.getItemCount() == 0) {
					if (!doEditableViewsExist()) {
						// This is deferred so the confirmation dialog does not open inside the
						// request observer callback.
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								/* Prompt user to see whether they wish to create
								 * a new view */
								if (promptToCreateNewView()) {
									createNewView();
								}
							}
						});
					}
				}
			}
		});

		function.exit();
	}


	/**
	 * Given a view combo box selection, extract the Navigator View
	 * description from the assigned view list.
	 *
	 * @param viewSelection The current combo box selection.
	 * @return A reference to a PBased instance which describes the
	 * selected view.
	 */
	private PBased getViewDescription(NavigatorViewElement viewSelection) {
		Function function = unit.entry(entryOf.Private, 
				"getViewDescription(NavigatorViewElement)");


		PBased viewDescription = null;

		if (viewSelection != null) {
			PropertySet tmp = new PropertySet();

			tmp.putProperty("-1020", viewSelection.viewId);
			tmp.putProperty("-1022", viewSelection.viewName);
		
			// The lookup matches both id and name, so a view renamed only in the box no longer
			// matches its description.
			viewDescription = (PBased)assignedViewList.findFirst(tmp);
		}

		return (PBased)function.exitFunction(viewDescription);
	}


	/**
	 * Get the index of the given view within the given view list.
	 *
	 * @return The index of the view, or -1 if it is not found.
	 */
	private int getViewDescriptionIndex(NavigatorViewElement viewSelection,
										Sequence viewList) {
		Function function = unit.entry(entryOf.Private, 
				"getViewDescriptionIndex(NavigatorViewElement,Sequence)");


		int pos = -1;

		/* Try to locate the view identifier within the given views */
		int i = 0;
		while (i < viewList.size()) {
			PBased desc = (PBased)viewList.at(i);
			// Only the view id is matched here, unlike getViewDescription.
			if (desc.getProperty("-1020")
						.equals(viewSelection.viewId)) {
				break;
			}

			i++;
		}

		if (i < viewList.size()) {
			pos = i;
		}

		return (int)function.exitFunction(pos);
	}


	/**
	 * This method will determine whether any editable
	 * views exist within this user's set of assigned
	 * views.
	 *
	 * @return If true, then there is at least one view available to
	 * this user that may be edited; otherwise, there are no
	 * 'editable' views assigned to the user.
	 */
	private boolean doEditableViewsExist() {
		Function function = unit.entry(entryOf.Private,  
			"doEditableViewsExist()");


		boolean isEditable = false;

		for (Enumeration e = assignedViewList.elements();
					e.hasMoreElements();) {

			PBased viewDescription = (PBased)e.nextElement();

			// Editability here needs -1036 explicitly true. populateViewBox, by contrast, also
			// accepts a missing value.
			Boolean saProperty =
				(Boolean)viewDescription.getProperty("-1036");
			if ((saProperty != null) && saProperty.booleanValue()) {
				isEditable = true;
				break;
			}
		}

		return (boolean)function.exitFunction(isEditable);
	}


	/**
	 * This method will (re)synchronize the two boxes so that they
	 * display the same information. At the same time the method
	 * will make sure it synchronizes the currently selected view.
	 */
	private void syncViewLists() {
		Function function = unit.entry(entryOf.Private, "syncViewLists()");

		NavigatorViewElement sourceItemSelected = null;
		NavigatorViewElement targetItemSelected = null;

		/* We sync up the target selection box with the current source
		 * item that is selected */
		sourceItemSelected =
			(NavigatorViewElement)sourceViews.getSelectedItem();

		syncViewList(targetViews, sourceItemSelected, true, targetNavTree);

		/* Now, sync the source selection box with the current item
		 * that is selected in the target box */
		targetItemSelected =
			(NavigatorViewElement)targetViews.getSelectedItem();

		syncViewList(sourceViews, targetItemSelected, false, sourceNavTree);
		
		function.exit();
	}
	
	
	public void setPagingControls(PartialTopologyHelper helper, String nodeStartKey,
							int nodeCount) {
		// This sets paging on one helper only. The two-argument overload sets both.
		helper.setPagingControls(nodeStartKey, nodeCount);
	}


	public void setPagingControls(String nodeStartKey,
								int nodeCount) {
		sourceTopologyHelper.setPagingControls(nodeStartKey, nodeCount);
		targetTopologyHelper.setPagingControls(nodeStartKey, nodeCount);
	}


	/**
	 * Synchronize a combo box associated with the view selector.
	 * The combo box is repopulated from the assigned views, the given
	 * item is removed from it and its previous selection is restored
	 * where possible.
	 *
	 * @param viewSelector The combo box to be synchronized.
	 * @param itemToDelete The selection box entry that should be removed
	 * from the view selector.
	 * @param syncItemState If true, then the combo box is populated with
	 * the editable 'target' views only.
	 * @param viewTree If not null, then the tree we need to show when a new
	 * view is selected.
	 * @return The new selection, or null if the previous selection was kept.
	 */
	private NavigatorViewElement syncViewList(JComboBox viewSelector,
							NavigatorViewElement itemToDelete,
							boolean syncItemState,
							TreeAdapter viewTree) {
		Function function = unit.entry(entryOf.Private, 
				"syncViewList(JComboBox,NavigatorViewElement,boolean," +
														"TreeAdapter)");


		NavigatorViewElement selectedItem = null;

		/* We need to make sure that any callbacks invoked by this
		 * method, or as a result of the updated list, do not cause
		 * future events on the ItemListener to occur */
		viewSelector.removeItemListener(navViewListener);

		/* Keep track of the current selection so that after the update
		 * we can properly select the item again */
		NavigatorViewElement syncWith =
			(NavigatorViewElement)viewSelector.getSelectedItem();

		int itemPosition = -1;

		if (itemToDelete != null) {

			/* Repopulate the box from the assigned views */
			populateViewBox(viewSelector, assignedViewList, syncItemState);

			/* Now we must remove the item specified */ 
			if (viewSelector.getItemCount() > 0) {
				// The view shown on the other side is removed from this box. This keeps the source
				// and target selectors from ever showing the same view.
				int idx = getItemIndex(viewSelector, itemToDelete);
				if (idx > -1) {
					viewSelector.removeItemAt(idx);
				}
			}

			/* Find the previous selection within the updated list */
			itemPosition = getItemIndex(viewSelector, syncWith);

			/* Only if the box is now 'empty' should we not bother
			 * to set a selected item */
			if (viewSelector.getItemCount() > 0) {
				if (itemPosition > -1) {
					/* Keep the previous selection */
					viewSelector.setSelectedIndex(itemPosition);
	
				} else {
					viewSelector.setSelectedIndex(0);

					selectedItem =
						(NavigatorViewElement)viewSelector.getItemAt(0);

					PBased newDescription =
								getViewDescription(selectedItem);

					if (viewTree != null) {
						/* Actually load the tree with the new view */
						populateNavigatorView(newDescription, viewTree);
					}
				}
			}
		}

		/* We are again ready to receive events on the item listener */
		viewSelector.addItemListener(navViewListener);

		// The result is non-null only when the selection had to change. The listener uses it to
		// re-sync the opposite box.
		return (NavigatorViewElement)function.exitFunction(selectedItem);
	}


	/**
	 * Get the position to be used in a selection list.
	 *
	 * @param viewSelector The selection box to be evaluated for an
	 * intersecting item.
	 * @param item The item being sought.
	 */
	private int getItemIndex(JComboBox viewSelector,
									NavigatorViewElement item) {
		int matchedIndex = -1;

		int itemCount = viewSelector.getItemCount();
		// Matching relies on NavigatorViewElement.equals, which overloads rather than overrides
		// Object.equals, so it needs the static type used here.
		if ((itemCount > 0) && (item != null)) {
			for (int i=0; i < itemCount; i++) {
				NavigatorViewElement element =
					(NavigatorViewElement)viewSelector.getItemAt(i);
				if (element.equals(item)) {
					matchedIndex = i;
					break;
				}
			}
		}

		return matchedIndex;
	}


	/**
	 * Assigns the appropriate 'root' icon to be associated with
	 * the given tree.
	 *
	 * @param pt The PBasedTree acting as the model for the object.
	 * @param iconType One of the appropriate icon types.
	 */
	private void assignRootIcon(PBasedTree pt, String iconType) {
        ((MutablePBased)
        		pt.getRootNode()).putProperty("-3007",
        						new ImageIcon(ResImage.getImage(iconType)));

	}


	/**
	 * Handle the processing associated with an interesting action
	 * detected on the panel.
	 *
	 * @param event A description of the action which occurred on the
	 * panel.
	 */
	public void actionPerformed(ActionAdapterEvent event) {
		Function function = unit.entry(entryOf
				.Public, "actionPerformed(ActionAdapterEvent)");

		switch (event.getAction()) {		
			case Action.RELOAD: {
				/* Detect which adapter generated the action event and
				 * refresh the appropriate Navigator view */
				TreeAdapter viewTargetAdapter = null;
				PBased viewDescription = null;

				ActionAdapter as = (ActionAdapter)event.getSource();
				Container container = as.getComponent().getParent();
				String parentId = container.getName();

				// The two toolbars share action codes. The toolbar is identified by the name set
				// on its layout component in buildToolBar, and anything else counts as the source
				// side.
				if (parentId.equals(TargetToolbarPanelId)) {
					NavigatorViewElement ev =
							(NavigatorViewElement)targetViews.getSelectedItem();
					viewDescription = getViewDescription(ev);
					viewTargetAdapter = targetNavTree;
				} else {
					NavigatorViewElement ev =
							(NavigatorViewElement)sourceViews.getSelectedItem();
					viewDescription = getViewDescription(ev);
					viewTargetAdapter = sourceNavTree;
				}

				if (viewDescription != null) {
					populateNavigatorView(viewDescription, viewTargetAdapter);
				}
				} break;


			case Action.VIEW_PROPERTIES: {
				JComboBox selector;
				boolean isSourceView;

				ActionAdapter as = (ActionAdapter)event.getSource();
				Container container = as.getComponent().getParent();
				String parentId = container.getName();

				if (parentId.equals(TargetToolbarPanelId)) {
					selector = targetViews;
					isSourceView = false;
				} else {
					selector = sourceViews;
					isSourceView = true;
				}

				if (selector.getItemCount() > 0) {
					NavigatorViewElement oldProperties =
								(NavigatorViewElement)selector.getSelectedItem();

					/* Convert the NavigatorViewElement to a PBased instance */
					MutablePBased viewDefn =
								(MutablePBased)getViewDescription(oldProperties);

					/* Dialog will handle modifications to the view definition */
					PBased newViewAttrs =
								getNavigatorViewProperties(viewDefn, isSourceView);

					if (newViewAttrs != null) {
						// Only the target box shows a renamed view at once. The element is mutated
						// and the box repainted rather than rebuilt.
						if (!isSourceView) {
							if (!oldProperties
										.viewName.equals(newViewAttrs.getProperty(
											"-1022"))) {
								/* View name was modified within the panel.  Reflect
								 * that in the name of the selector */
								oldProperties.viewName =
									(String)newViewAttrs.getProperty("-1022");
	
								/* Let swing know about the update */
								selector.repaint();
							}
						}

						/* If the navigator has no context available for
						 * this view, then we must also update the global
						 * assigned views record to reflect the changes
						 * there. */
						if (dialog.navigator != null) {
							if (!dialog.navigator
										.isContextAvailable(
											oldProperties.viewId)) {
								Array assignedViews =
										UserManager.getCurrentUser()
											.getAssignedViews();
								int pos =
									getViewDescriptionIndex(
												oldProperties,
												assignedViews);

								MutablePBased ui = (MutablePBased)assignedViews.at(pos);
								if (ui != null) {
									ui.putProperty("-1022",
											newViewAttrs
												.getProperty("-1022"));
									ui.putProperty("-1023",
											newViewAttrs
												.getProperty("-1023"));
								}
							}
						}
					}
				}
				} break;


			case Action.ITEM_PROPERTIES: {
				/* -------------------------------------------------------------
				 * Properties action triggered from the 'target' tree popup.
				 * ------------------------------------------------------------*/

				/* Collect selected node */
				JTree targetTree = (JTree)targetNavTree.getComponent();

				if (targetTree.getSelectionCount() > 0) {
					TreePath selectedPath = targetTree.getSelectionPath();
					if (selectedPath != null) {
						PBased selectedItem =
								(PBased)selectedPath.getLastPathComponent();

						PBased viewDescription =
								getViewDescription(
										(NavigatorViewElement)targetViews.getSelectedItem());

						MutablePBased nodeProperties =
								(MutablePBased)selectedItem;

						getNavigatorItemProperties(nodeProperties,
									viewDescription);
					}
				}
				} break;

			case Action.CREATE_VIEW: {
				// Creating a view starts a new modification tracking period, whatever was edited
				// before.
				if (viewHasBeenModified) {
					/* Reset the modification tracking for the new view */
					viewHasBeenModified = false;
				}

				/* Launch properties for new view */
				createNewView();
				} break;


			case Action.REMOVE_VIEW: {
				/* Prompt user to see whether they wish to delete a
				 * navigator view */
				NavigatorViewElement selectedItem =
							(NavigatorViewElement)targetViews.getSelectedItem();
				// The index is read before the removal, and the previous entry, or none, is
				// selected afterwards.
				int selectedIndex = targetViews.getSelectedIndex();

				if ((selectedItem != null) &&
					promptToRemoveNavigatorObject(selectedItem.toString(),
							bundle.getString("KFWc0507")))
				{
					try {
						// removeView throws on failure, so the combo box and lists change only
						// after the server has removed the topology.
						removeView(getViewDescription(selectedItem));

						/* Remove the view from the combo-box */
						targetViews.removeItemAt(selectedIndex);

						/* Remove the view from the list of known views */
						int idx =
							getViewDescriptionIndex(selectedItem, assignedViewList);
						if (idx > -1) {
							assignedViewList.remove(idx);
						}

						/* If the navigator has no context available for
						 * this view, then we must also delete it from the
						 * global assigned views record. */
						if (dialog.navigator != null) {
							if (!dialog.navigator
										.isContextAvailable(
											selectedItem.viewId)) {
								Array assignedViews =
										UserManager.getCurrentUser()
											.getAssignedViews();
								int pos =
									getViewDescriptionIndex(
												selectedItem,
												assignedViews);

								Object removedView =
									assignedViews.at(pos);
								if (removedView != null) {
									assignedViews.remove(removedView, 1);
								}
							}
						}

						/* Load up the previous item in the combo-box if one
						 * can be found */
						selectedIndex--;
						if (selectedIndex >= 0) {
							targetViews.setSelectedIndex(selectedIndex);
						} else {
							/* Empty the target tree so that we do not have
							 * inappropriate data showing */
							targetNavTree.setModel(
									PBasedTree.createDummyTree(msgBundle.getString("TREE_MODEL_UNAVAILABLE"),
											"NAVIGATOR"));
							assignRootIcon((PBasedTree)targetNavTree.getModel(),
															"NAVIGATOR");
						}

					} catch (FailedOperationException foe) {
						postOperationFailure(foe);
					}
				}
				} break;


			case Action.ADD_CHILD_ITEM: {
				/* -------------------------------------------------------------
				 * Add child item action triggered for the 'target' tree.
				 * ------------------------------------------------------------*/

				/* Collect selected node */
				JTree targetTree = (JTree)targetNavTree.getComponent();

				if (targetTree.getSelectionCount() > 0) {
					TreePath selectedPath = targetTree.getSelectionPath();
					if (selectedPath != null) {
						PBased viewDescription =
							getViewDescription((NavigatorViewElement)
												targetViews.getSelectedItem());

						addItem(viewDescription,
							(PBasedTree)targetNavTree.getModel(),
								(PBased)selectedPath
											.getLastPathComponent(),
									targetNavTree);						
					}
				}
				} break;

			case Action.REMOVE_ITEM: {
				/* -------------------------------------------------------------
				 * Remove child item action triggered for the 'target' tree.
				 * ------------------------------------------------------------*/

				/* Collect selected node */
				JTree targetTree = (JTree)targetNavTree.getComponent();

				if (targetTree.getSelectionCount() > 0) {
					TreePath selectedPath = targetTree.getSelectionPath();
					if (selectedPath != null) {
						PBased selectedItem =
							(PBased)selectedPath.getLastPathComponent();

						PBased parentItem = null;

						// A path of length 1 is the root, which has no parent, and null is passed
						// on.
						if (selectedPath.getPathCount() > 1) {
							parentItem = (PBased)selectedPath.getParentPath().
								getLastPathComponent();
						}

						/* If the selected item is the root of the tree, then
						 * we handle this as the removal of the Navigator view
						 * altogether; otherwise, we will prompt the user to
						 * make sure they wish to drop the selected item */
						if (((PBasedTree)targetNavTree.getModel())
												.isRootNode(selectedItem)) {
							event.putProperty("-11000",
											new Integer(Action.REMOVE_VIEW));
							actionPerformed(event);
						} else {
							/* Prompt user to see whether they wish to remove the
							 * navigator item */
							if (promptToRemoveNavigatorObject((String)selectedItem
									.getProperty("-1022"),
									bundle.getString("KFWc0508"))) {

								PBased viewDescription =
									getViewDescription((NavigatorViewElement)targetViews.getSelectedItem());

								removeItem(viewDescription,
										selectedItem, parentItem);						
							}
						}
					}
				}
				} break;

		}

		function.exit();
	}


	public void hasCollapsed(CollapseExpandEvent event) {
	}


	public void willCollapse(CollapseExpandEvent event) {
	}


	/**
	 * If a node is expanded, then we must load the contents
	 * of that node through the helper of its tree.
	 *
	 * @param event The event associated with this operation.
	 */
	public void willExpand(CollapseExpandEvent event) {
		Function function = unit.entry(entryOf.Public, 
			"willExpand(CollapseExpandEvent)");

		if (function.isTracing(classOf.Detail)) {
			PBasedTree sourceTree =
				(PBasedTree)sourceNavTree.getModel();
			PBasedTree targetTree =
				(PBasedTree)targetNavTree.getModel();

			sourceTree.dumpModel("Source Navigator view topology before " +
								"expansion: " +
								sourceTree.getProperty("-1022"));

			targetTree.dumpModel("Target Navigator view topology before " +
								"expansion: " +
								targetTree.getProperty("-1022"));
		}

		/* Collect path to the node being expanded */
		Object path = event.getTarget();

		/* Remember which tree is being expanded; we need this
		 * information to associate the node with the proper
		 * set of 'graph data' which the helper is caching. */
		treeBeingExpanded = (TreeAdapter)event.getAdapter();

		/* Save this path in case we must expand during the retrieval
		 * of the child graph data for this node */
		treePathBeingExpanded = null;

		if (path instanceof TreePath) {
			treePathBeingExpanded = (TreePath)path;

			Object obj = treePathBeingExpanded.getLastPathComponent();
			if (obj instanceof PBased) {
				PBased node = (PBased)obj;

				/* If the event is from the 'source' tree, then we must
				 * expand the node through the source helper; otherwise,
				 * it is the 'target' tree that we need to expand */
				if (((PBased)event.getAdapter()).getProperty("-1022")
											.equals(SourceTreeName)) {
					sourceTopologyHelper.expandNode(node);
				} else {
					targetTopologyHelper.expandNode(node);
				}
			}
		}

		function.exit();
	}


	/**
	 * Once a node has expanded, the expansion tracking is reset.
	 * 
	 * @param event The event associated with this operation.
	 */
	public void hasExpanded(CollapseExpandEvent event) {
		Function function = unit.entry(entryOf.Public, 
			"hasExpanded(CollapseExpandEvent)");

		if (function.isTracing(classOf.Detail)) {
			PBasedTree sourceTree =
				(PBasedTree)sourceNavTree.getModel();
			PBasedTree targetTree =
				(PBasedTree)targetNavTree.getModel();

			sourceTree.dumpModel("Source Navigator view topology after " +
								"expansion: " +
								sourceTree.getProperty("-1022"));

			targetTree.dumpModel("Target Navigator view topology after " +
								"expansion: " +
								targetTree.getProperty("-1022"));
		}

		/* Reset the path storage since we are now finished with the
		 * expand operation that we had been waiting on */
		treePathBeingExpanded = null;
		// Both fields are cleared only once the expansion has finished. topologyUpdateComplete and
		// getNodeReference rely on treeBeingExpanded while the helper is still working.
		treeBeingExpanded = null;

		function.exit();
	}


	/**
	 * Expands the parent of the selected 'more' node again so that
	 * the remaining children are retrieved.
	 *
	 * @param event The event associated with this operation.
	 */
	public void moreSelected(CollapseExpandEvent event) {
		Function function = unit.entry(entryOf.Public, 
			"moreSelected(CollapseExpandEvent)");

		/* Recover the parent node of the selected item */
		TreePath path = (TreePath)event.getTarget();
		TreePath parentPathSource = path.getParentPath();

		final Object _lastPathObj = parentPathSource.getLastPathComponent();

		if (_lastPathObj instanceof PBased) {
			treeBeingExpanded = (TreeAdapter)event.getAdapter();

			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					// The parent is expanded again on the event queue, so the helper fetches the
					// remaining children after the current event completes.
					if (treeBeingExpanded.getProperty(
							"-1022").equals(SourceTreeName)) {
						sourceTopologyHelper.expandNode(
									(PBased)_lastPathObj);
					} else {
						targetTopologyHelper.expandNode(
									(PBased)_lastPathObj);
					}
				}
			});
		}

		function.exit();
	}


	/**
	 * Sets the paging controls from the selected page node and expands
	 * its parent again to retrieve that page.
	 *
	 * @param event The event associated with this operation.
	 */
	public void pageSelected(CollapseExpandEvent event) {
		Function function = unit.entry(entryOf.Public, 
			"pageSelected(CollapseExpandEvent)");

		/* Recover the parent node of the selected item */
		TreePath path = (TreePath)event.getTarget();
		TreePath parentPathSource = path.getParentPath();

		final Object _lastPathObj = parentPathSource.getLastPathComponent();

		if (_lastPathObj instanceof PBased) {
			TreePath pagePath = (TreePath)event.getTarget();
			// The page node itself is used, and its parent serves only to choose which node is
			// expanded again.
			pagePath.getParentPath();
			final Object clickedObject = pagePath.getLastPathComponent();

			treeBeingExpanded = (TreeAdapter)event.getAdapter();

			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					if (clickedObject instanceof PBased) {
						PBased target = (PBased)clickedObject;

						// A page node without -2107, or without an Integer under -2106, is
						// ignored. Otherwise both are handed to the helper as the start key and
						// count before the parent is fetched again.
						Object nk = target.getProperty("-2107");
						if (nk == null) {
							return;
						}

						Object _startPos =
								target.getProperty("-2106");
						int nodeCount = 0;
                        
						if (_startPos instanceof Integer) {
							nodeCount = ((Integer)_startPos).intValue();
						} else {
							return;
						}

						if (treeBeingExpanded.getProperty(
								"-1022").equals(SourceTreeName)) {
							setPagingControls(sourceTopologyHelper,
										nk.toString(), nodeCount);
							sourceTopologyHelper.expandNode((PBased)_lastPathObj);
						} else {
							setPagingControls(targetTopologyHelper,
									nk.toString(), nodeCount);
							targetTopologyHelper.expandNode((PBased)_lastPathObj);
						}
					}
				}
			});
		}

		function.exit();
	}


	/**
	 * Indicate that a given topology request has completed.
	 */
	public void topologyRequestComplete(PBasedTree topology) {
	}


	/**
	 * Indicates that a given node occurs in the tree being added.
	 *
	 * @param node The node to be added to the reference table.
	 */
	public void addNodeReference(PBased node) {
	}


	/**
	 * Indicates that a given node occurs in the tree being removed.
	 *
	 * @param node The node to be removed from the reference table.
	 */
	public void removeNodeReference(PBased node) {
	}


	/**
	 * Called before a request is begun to allow any preprocessing
	 * required to be done.
	 *
	 * @param request The request being executed.
	 */
	public void preTopologyRequest(PBasedRequest request) {
		/* Set entire interface to a busy state */
		UIFeedbackMgr.setForegroundBusy(cPanel, true, true, false);
	}


	/**
	 * Notifies request requestor that a given request failed.
	 *
	 * @param e The originating failure exception.
	 * @param changesOccurred If true, then indicate that changes have been
	 * detected and posted that require user awareness of problem in
	 * addition to the failure resulting.
	 */
	public void topologyRequestFailed(Exception e, boolean changesOccurred) {
		// This clears the busy state set in preTopologyRequest when a helper request fails.
		UIFeedbackMgr.setForegroundBusy(cPanel, false, true, false);
	}


	/**
	 * Notifies request requestor that a given request and its update
	 * of the UI for a given tree is complete.
	 */
	public void topologyUpdateComplete(PBasedTree topology) {
		Function function = unit.entry(entryOf.Public, 
				"topologyUpdateComplete(PBasedTree)");


		PartialTopologyHelper helper;

		// treeBeingExpanded was set by willExpand, moreSelected, pageSelected or attachBranch
		// before the helper ran, so this callback reaches the tree whose expansion started the
		// request. If no expansion is pending, the field is null and this dereference fails.
		if (treeBeingExpanded.getProperty("-1022")
										.equals(SourceTreeName)) {
			helper = sourceTopologyHelper;
		} else {
			helper = targetTopologyHelper;
		}

		/* Disable tree events until the model has been updated and
		 * then re-enable them. This prevents processing collapse
		 * and expand events out of sequence */
		treeBeingExpanded.removeCollapseExpandEventListener(this);

		/* Display the entire graph held by the helper */
		PBasedGraph graph = helper.getGraph();

		// The full graph cached by the helper replaces the model, so every node loaded so far, and
		// not just the new children, is shown again.
		treeBeingExpanded.setModel(graph, true);

		/* If we were still expanding the node before this occurred,
		 * then we take action here to re-expand the node since it
		 * may lose its current state on replacement of the updated
		 * model by the helper */
		Object[] paths = null;

		// The replaced model may have collapsed the branch being expanded. The stored path is
		// rebuilt from the new model's node instances so that JTree can match them.
		if (treePathBeingExpanded != null) {
			PBasedTree tree = (PBasedTree)treeBeingExpanded.getModel();

			int size = treePathBeingExpanded.getPathCount();
			paths = new Object[size];

			for (int i=0; i < size; i++) {
				Object lastPath =
					tree.getNode(treePathBeingExpanded.getPathComponent(i));
				if (lastPath != null) {
					paths[i] = lastPath;
				}
			}
		}

		if (paths != null) {
			JTree tree = (JTree)treeBeingExpanded.getComponent();
			TreePath path = new TreePath(paths);
			tree.expandPath(path);
		}

		((CollapseExpandEventNotifier)treeBeingExpanded)
									.addCollapseExpandEventListener(this);

		/* Drop back to a non-busy state */
		UIFeedbackMgr.setForegroundBusy(cPanel, false, true, false);

		function.exit();
	}


	/**
	 * Get a reference to a node in the Graph.
	 *
	 * @param target A node definition for which we are attempting
	 * to locate and retrieve.
	 * @return A reference to the node in the Graph that is equivalent
	 * to the given node.
	 */
	public PBased getNodeReference(PBased target) {
		// Like topologyUpdateComplete, this picks the graph by the tree currently being expanded.
		// treeBeingExpanded must therefore be set whenever the helper calls back.
		PBasedGraph graph;

		if (treeBeingExpanded.getProperty("-1022")
										.equals(SourceTreeName)) {
			graph = sourceTopologyHelper.getGraph();
		} else {
			graph = targetTopologyHelper.getGraph();
		}

		return (PBased)graph.getNode(target);
	}


	/**
	 * Get a reference to a node in the Graph.
	 *
	 * @param key The node identifier that is to be located in the graph.
	 * @return A reference to the node in the Graph that is equivalent
	 * to the given node.
	 */
	public PBased getNodeReference(String key) {
		// This is the key-based variant of the lookup. The same rule applies: the source or target
		// helper is chosen from treeBeingExpanded.
		if (treeBeingExpanded.getProperty("-1022")
										.equals(SourceTreeName)) {
			return sourceTopologyHelper.getNodeReference(key);
		} else {
			return targetTopologyHelper.getNodeReference(key);
		}
   	}


	/**
	 * This method is used to retrieve the topology for a
	 * named Navigator view.
	 *
	 * It is the responsibility of the caller to insure that the
	 * method is being invoked within the context of the AWT
	 * event thread; otherwise display problems may occur.
	 *
	 * @param viewDefinition The view for which we need to obtain
	 * the navigator topology.
	 * @param resultObserver An object which will receive callbacks
	 * indicating the success, failure or problem with the navigator
	 * topology retrieval.
	 */
	private static void getNavigatorViewTopology(PBased viewDefinition,
									OperationObserver resultObserver) {
		Function function = unit.entry(entryOf.Private, 
				"getNavigatorViewTopology(PBased,OperationObserver)");


		PBasedRequest tq = null;

		try {
			/* Create a new instance of the request that we
			 * will use for this GET operation */
			String nodeId =
					(String)viewDefinition.getProperty("-1020");
			tq = RequestFactory.makeRequest("TOPOLOGY", 0,
									(String)viewDefinition.getProperty("-5003"),
									nodeId);

			PropertySet topConstraints = new PropertySet();

			// The initial load uses constraint -1049 with 2, while re-retrieving an attach point
			// in attachTopologyBranch uses 1.
			topConstraints.putProperty("-1049", 2);
			topConstraints.putProperty("-2009", new Integer(1));

			/* ---------------------------------------------------------------
			 * If an overview is assigned to the view, then the retrieval
			 * is constrained by that overview.
			 * ---------------------------------------------------------------*/
			PBased viewDef =
				Navigator.locateNavigatorViewDef(nodeId);
			if (viewDef != null) {
				String overviewId = (String)viewDef.getProperty("-5004");

				if (overviewId != null) {
					topConstraints.putProperty("NODE", overviewId);
					topConstraints.putProperty("-1055", Boolean.valueOf(true));

					if (function.isTracing(classOf.Detail)) {
						function.print("Navigator view topology restore request " +
									"constrained by Users' Assigned Overview: " +
									overviewId);
					}
				}
			}

			tq.putConstraints(topConstraints);

			/* OK, now that we have set everything up, let's get the request
			 * executed */
			tq.execute(resultObserver, 1);

		} catch (Exception e) {
			if (function.isTracing(classOf.Error)) {
				function.print("EXCEPTION: Navigator view topology restore " +
							"request unsuccessful: " + e.toString());

				if (tq != null) {
					function.print("EXCEPTION: Request Definition: " +
								tq.toString());
				}
			}

			/* Let the observer know that the request never started */
			resultObserver.operationFailed(null);
		}

		function.exit();
	}


	/**
	 * This method is used to create a new named Navigator
	 * view.
	 *
	 * It is the responsibility of the caller to insure that the
	 * method is being invoked within the context of the AWT
	 * event thread; otherwise display problems may occur.
	 *
	 * @param viewDefinition Describes the view to be created.
	 * @param resultObserver An object which will receive callbacks
	 * indicating the success, failure or problem with the navigator
	 * topology creation.
	 *
	 * @exception FailedOperationException The create operation has failed with
	 * an exception.
	 */
	private static void createNavigatorViewTopology(PBased viewDefinition,
									OperationObserver resultObserver)
			throws FailedOperationException {
		Function function = unit.entry(entryOf.Private, 
				"createNavigatorViewTopology(PBased,OperationObserver)");


		PBasedRequest tq = null;

		try {
			/* Create a new instance of the request that we
			 * will use for this PUT operation */
			String type =
					(String)viewDefinition.getProperty("-5003");
			// Create requests use mode 10 with an empty object id, and the view fields go in the
			// request object rather than in constraints.
			tq = RequestFactory.makeRequest("TOPOLOGY", 10,
										type, "");

			/* All of the relevant properties describing the Navigator
			 * are loaded into a property set that we will use as the
			 * object being updated. */
			PropertySet updatedInfo = new PropertySet();

			updatedInfo.putProperty("-1022",
					viewDefinition.getProperty("-1022"));
			updatedInfo.putProperty("-1023",
					viewDefinition.getProperty("-1023"));
			updatedInfo.putProperty("-1036",
					viewDefinition.getProperty("-1036"));

			tq.setObject(updatedInfo);

			/* Set up the update type */
			tq.putConstraint("-2031",
							CREATE_TOPOLOGY.first);

			tq.execute(resultObserver, 1);

		} catch (Exception e) {
			if (function.isTracing(classOf.Error)) {
				function.print("EXCEPTION: Navigator view topology create " +
							"request unsuccessful: " + e.toString());

				if (tq != null) {
					function.print("EXCEPTION: Request Definition: " +
								tq.toString());
				}
			}

			throw new FailedOperationException((String)CREATE_TOPOLOGY
															.second);
		}

		function.exit();
	}


	/**
	 * This method is used to remove a named Navigator view.
	 *
	 * @param viewDefinition Describes the view to be removed.
	 *
	 * @exception FailedOperationException The remove operation has failed with
	 * an exception.
	 */
	private void removeNavigatorViewTopology(PBased viewDefinition)
				throws FailedOperationException {
		Function function = unit.entry(entryOf.Private, 
				"removeNavigatorViewTopology(PBased,OperationObserver)");


		PBasedRequest tq = null;

		try {
			/* Create a new instance of the request that we
			 * will use for this REMOVE operation */
			String type =
					(String)viewDefinition.getProperty("-5003");
			Object nodeId =
					viewDefinition.getProperty("-1020");
			tq = RequestFactory.makeRequest("TOPOLOGY",
								2,
								type, nodeId);

			/* Set up the update type */
			tq.putConstraint("-2031",
									REMOVE_TOPOLOGY.first);

			// This is a synchronous execute with no observer. Failures surface as a
			// RequestException and are turned into FailedOperationException below.
			tq.execute(0);

		} catch (RequestException re) {
			if (function.isTracing(classOf.Error)) {
				function.print("EXCEPTION: Navigator view topology remove " +
							"request unsuccessful: " + re.toString());

				if (tq != null) {
					function.print("EXCEPTION: Request Definition: " +
								tq.toString());
				}
			}

			/* If the topology could not be deleted since it is in use,
			 * then a dedicated error message is displayed; otherwise the
			 * error text of the exception is used. */
			String errorMsg = (String)re.getProperty("-2102");

			if (errorMsg != null) {
				// Only the in-use error text is reworded into a message naming the topology. Any
				// other text reported by the server is passed on unchanged.
				if(errorMsg.equals(TOPO_IN_USE)) {
					/* Get the name of the topology */
					String name = (String)viewDefinition.getProperty("-1022");
					String arg[] = new String[] {name};
					errorMsg = FixMessageFormat.format(msgBundle
														.getString("NAVIGATOR_IN_USE_ERROR_TEXT"),
														arg);

					if (function.isTracing(classOf.Error)) {
						Object property = re.getProperty("-12000");
						if (property != null) {
							function.print("EXCEPTION: Topology: " + name +
											" not deleted, in use by: " +
											property.toString());
						}
					}
					throw new FailedOperationException(errorMsg);
				}
			}

			// The errorMsg value may be null here when the exception carried no text under -2102.
			throw new FailedOperationException(errorMsg);

		} catch (Exception e) {
			if (function.isTracing(classOf.Error)) {
				function.print("EXCEPTION: Navigator view topology remove " +
							"request unsuccessful: " + e.toString());

				if (tq != null) {
					function.print("EXCEPTION: Request Definition: " +
								tq.toString());
				}
			}

			throw new FailedOperationException((String)REMOVE_TOPOLOGY.second);
		}

		function.exit();
	}


	/**
	 * This method is used to attach a given branch to a given
	 * navigator view below the given parent node.
	 *
	 * It is the responsibility of the caller to insure that the
	 * method is being invoked within the context of the AWT
	 * event thread; otherwise display problems may occur.
	 *
	 * @param parentNode The attachment point for the branch.
	 * @param childNode The root node of the branch being attached.
	 * @param viewDefinition The view being updated.
	 * @param navigatorDefinition The topology that contains the branch
	 * being attached.
	 * @return The re-retrieved attachment point node.
	 *
	 * @exception FailedOperationException The attach operation has failed with
	 * an exception.
	 */	
	private static PBased attachTopologyBranch(PBased parentNode,
							PBased childNode,
							PBased viewDefinition,
							PBased navigatorDefinition)
				throws FailedOperationException {
		Function function = unit.entry(entryOf.Private, 
				"attachTopologyBranch(PBased,PBased,PBased,PBased)");


		/* Return value is the updated attachment point node */
		PBased retNode = null;
		PBasedRequest tq = null;

		try {
			/* First we will call the attach operation to insert the
			 * branch into the tree */
			String type = (String)viewDefinition.getProperty("-5003");
			Object nodeId = viewDefinition.getProperty("-1020");
			tq =  RequestFactory.makeRequest("TOPOLOGY",
							1,
							type, nodeId);

			/* Set up the update type and add in any other
			 * appropriate constraints */
			tq.putConstraint("-2031",
									ATTACH_BRANCH.first);

			tq.putConstraint("-5001",
					navigatorDefinition.getProperty("-1020"));

			tq.putConstraint("-5006",
					parentNode.getProperty("-1020"));

			tq.putConstraint("-5007",
					childNode.getProperty("-1020"));

			// This is the first of two synchronous requests: the branch is attached, then the
			// attachment point is fetched again. A failure in either becomes
			// FailedOperationException with the ATTACH_BRANCH text.
			tq.execute();

		} catch (Exception e) {
			if (function.isTracing(classOf.Error)) {
				function.print("EXCEPTION: Navigator view topology attach branch " +
							"request unsuccessful: " + e.toString());

				if (tq != null) {
					function.print("EXCEPTION: Request Definition: " +
								tq.toString());
				}
			}

			throw new FailedOperationException((String)ATTACH_BRANCH.second, e);
		}

		/* Now let's re-request the given attachment point; we will get back
		 * the node which has been updated. */
		try{
			String type = (String)viewDefinition.getProperty("-5003");
			Object nodeId = viewDefinition.getProperty("-1020");
			tq =  RequestFactory.makeRequest("TOPOLOGY",
								0,
								type, nodeId);

			// This fetches only the attachment node of the view with -1049 set to 1. The root of
			// the result is that node with its updated edges.
			tq.putConstraint("NODE", parentNode.getProperty(
											"-1020"));

			tq.putConstraint("-1055", new Boolean(true));

			tq.putConstraint("-1049", new Integer(1));

			tq.putConstraint("-2009", 
									new Integer(1));

			tq.execute();

			/* Now extract the root node's definition from the graph being
			 * returned */
			PBasedTree retTree = (PBasedTree)tq.getResult();
			if (retTree != null) {
				// This returns null when the server sends no tree. attachBranch then leaves the
				// model unchanged and does not mark the view modified.
				retNode = (PBased)retTree.getRootNode();
			}

		} catch (Exception e) {
			if (function.isTracing(classOf.Error)) {
				function.print("EXCEPTION: Re-retrieval of attach point node " +
							"(toNode) has failed: " + e.toString());

				if (tq != null) {
					function.print("EXCEPTION: Request Definition: " +
								tq.toString());
				}
			}

			throw new FailedOperationException((String)ATTACH_BRANCH.second);
		}

		return (PBased)function.exitFunction(retNode);
	}

	
	/**
	 * This method is used to add a 'user defined' node to
	 * a given navigator with the given parent.
	 *
	 * @param viewDefinition Describes the view to be updated.
	 * @param newChild The new child to be added as a child to the
	 * selected parent.
	 * @param parent The parent node under which the newChild is to
	 * be inserted.
	 * @param resultObserver An object which will receive callbacks
	 * indicating the success, failure or problem with the update.
	 *
	 * @exception FailedOperationException The update operation has failed with
	 * an exception.
	 */
	private static void addNavigatorViewItem(PBased viewDefinition,
						PBased newChild,
						PBased parent,
						OperationObserver resultObserver)
				throws FailedOperationException {
		Function function = unit.entry(entryOf.Private, 
				"addNavigatorViewItem(PBased,PBased,PBased,OperationObserver)");


		PBasedRequest tq = null;

		try {
			/* Create a new instance of the request that we
			 * will use for this PUT operation */
			String type =
					(String)viewDefinition.getProperty("-5003");
			Object nodeId =
					viewDefinition.getProperty("-1020");
			tq =  RequestFactory.makeRequest("TOPOLOGY",
							10,
							type, nodeId);

			/* All of the relevant properties describing the new item
			 * are loaded into a property set that we will use as the
			 * object being updated. */
			PropertySet updatedInfo = new PropertySet();

			updatedInfo.putProperty("-1022",
					newChild.getProperty("-1022"));
			updatedInfo.putProperty("-1023",
					newChild.getProperty("-1023"));
			// -17005 is copied only when present, because getNavigatorItemProperties sets it only
			// for a non-empty assigned list.
			if (newChild.containsProperty("-17005")) {
				updatedInfo.putProperty("-17005",
					newChild.getProperty("-17005"));				
			}

			tq.setObject(updatedInfo);

			/* Set up the update type and add in any other
			 * appropriate constraints */
			tq.putConstraint("-2031",
									ADD_NODE.first);

			tq.putConstraint("-5006",
							parent.getProperty("-1020"));

			tq.execute(resultObserver, 1);

		} catch (Exception e) {
			if (function.isTracing(classOf.Error)) {
				function.print("EXCEPTION: Navigator view topology add node " +
							"request unsuccessful: " + e.toString());

				if (tq != null) {
					function.print("EXCEPTION: Request Definition: " +
								tq.toString());
				}
			}

			throw new FailedOperationException((String)ADD_NODE.second);
		}

		function.exit();
	}


	/**
	 * This method is used to remove a 'user defined' node from
	 * a given navigator.
	 *
	 * @param viewDefinition Describes the view to be updated.
	 * @param item The item to be removed from the given navigator.
	 * @param attachPoint The parent node to which the item that is
	 * being removed is attached; this value is allowed to be null.
	 * @param resultObserver An object which will receive callbacks
	 * indicating the success, failure or problem with the update.
	 *
	 * @exception FailedOperationException The update operation has failed with
	 * an exception.
	 */
	private static void removeNavigatorViewItem(PBased viewDefinition,
					PBased item, PBased attachPoint,
					OperationObserver resultObserver)
				throws FailedOperationException {
		Function function = unit.entry(entryOf.Private, 
				"removeNavigatorViewItem(PBased,PBased,PBased,OperationObserver)");


		PBasedRequest tq = null;

		try {
			/* Create a new instance of the request that we
			 * will use for this REMOVE operation */
			String type =
					(String)viewDefinition.getProperty("-5003");
			Object nodeId =
					viewDefinition.getProperty("-1020");
			tq =  RequestFactory.makeRequest("TOPOLOGY",
							2,
							type, nodeId);

			/* Set up the update type and add in any other
			 * appropriate constraints */
			tq.putConstraint("-2031", REMOVE_NODE.first);

			tq.putConstraint("NODE", item.getProperty("-1020"));

			// The parent constraint is optional. A root-level item is removed with the NODE
			// constraint alone.
			if (attachPoint != null) {
				tq.putConstraint("ATTACH",
						attachPoint.getProperty("-1020"));
			}

			tq.execute(resultObserver, 1);

		} catch (Exception e) {
			if (function.isTracing(classOf.Error)) {
				function.print("EXCEPTION: Navigator view topology remove node " +
							"request unsuccessful: " + e.toString());

				if (tq != null) {
					function.print("EXCEPTION: Request Definition: " +
								tq.toString());
				}
			}

			throw new FailedOperationException((String)REMOVE_NODE.second);
		}

		function.exit();
	}


	/**
	 * Presents a Properties dialog for the creation of a new
	 * navigator view and creates the view.
	 */
	private void createNewView() {
		final Function function = unit.entry(entryOf.Private, "createNewView()");

		// A null result means the properties dialog was cancelled or failed, and in either case no
		// request is sent.
		final PBased newViewAttrs = getNavigatorViewProperties(null, false);

		if (newViewAttrs != null) {
			/* Set in a busy state while we launch our updated tree */
			UIFeedbackMgr.setForegroundBusy(cPanel, true, true, false);

			/* If the operation completes successfully then we will set
			 * the Navigator Views combo-box to the created view */
			OperationObserver resultObserver = new OperationObserver() {
				public void operationStatus(candle.fw.model.Operation operation) {
				}


				public void operationCanceled(candle.fw.model.Operation operation) {
					/* Drop back to a non-busy state */
					UIFeedbackMgr.setForegroundBusy(cPanel, false, true, false);
				}

				public void operationFailed(candle.fw.model.Operation operation) {
					/* Drop back to a non-busy state */
					UIFeedbackMgr.setForegroundBusy(cPanel, false, true, false);

					if (function.isTracing(classOf.Error)) {
						function.print("EXCEPTION: Create topology request " +
									"unsuccessful");
						function.print("EXCEPTION: Request Definition: " +
									operation);
					}

					/*
					 * Detect duplicate insert condition here, report it, and
					 * then return from processing the failure condition.
					 */
					Exception e =
							((PBasedRequest)operation).getRequestException();

					boolean isDuplicateExceptionDetected = false;

					if (e instanceof RequestException) {
						/* Get the exception properties from the request
						 * exception */
						MutablePBased exceptionProperties =
								((RequestException)e).getProperties();

						/* Check exception properties to see if this is the
						 * duplicate insert condition exception */
						if (exceptionProperties != null) {
							// A duplicate name is detected by -2101a reading -21001 in the
							// exception properties. It gets its own message and skips the generic
							// failure text.
							Number errProperty =
							 (Number)exceptionProperties.getProperty("-2101a");
							if (errProperty != null) {
								String property = errProperty.toString();
								isDuplicateExceptionDetected =
										property.equals("-21001");
							}
						}
					}

					if (isDuplicateExceptionDetected) {
						/* Display dialog that indicates that the view name must be
						 * changed in order to create a unique new view. */
						postOperationFailure(msgBundle.getString("NAVIGATOR_VIEW_DUPLICATE"));

						return;
					}

					if ((e != null) && (e instanceof RequestException)) {
						postOperationFailure(
									new FailedOperationException((String)CREATE_TOPOLOGY
															.second, e));
					} else {
						postOperationFailure((String)CREATE_TOPOLOGY.second);
					}

					return;
				}

				public void operationCompleted(candle.fw.model.Operation operation) {
					PBasedTree retGraph =
								(PBasedTree)((PBasedRequest)operation)
													.getResult();

					if (retGraph != null) {

						if (function.isTracing(classOf.Detail)) {
							function.print("New Navigator view topology created: " +
									newViewAttrs.getProperty("-1022"));
							function.print(retGraph.getProperties().toString());
							retGraph.dumpModel("New Navigator View Graph");
						}

						retGraph.putProperty("-1033",
											Boolean.valueOf(false));

						/* We must now fetch out the details of the newly created
						 * view as it appears within the returned graph and add
						 * those to the assigned views */
						PropertySet ov = new PropertySet();
						
						ov.putProperty("-1020",
								retGraph.getProperty("-1020"));
						ov.putProperty("-1022",
							retGraph.getProperty("-1022", ov.getProperty("-1020")));
						ov.putProperty("-5003",
								retGraph.getProperty("-5003", "STATEFUL"));
						ov.putProperty("-1023",
								retGraph.getProperty("-1023", ""));
						ov.putProperty("-1036",
								retGraph.getProperty("-1036", new Boolean(true)));
						// -5004 is filled from the root node id of the created graph.
						ov.putProperty("-5004",
								((PBased)retGraph.getRootNode()).getProperty("-1020"));

						// The same PropertySet is added both to the editor's copy and to the
						// current user's assigned views, and the user is then persisted. A failed
						// save is only traced.
						assignedViewList.add(ov);

						/* --------------------------------------------------
						 * Make sure we are up to date relative to the current
						 * user as well.
						 * ----------------------------------------------- */
						UserManager.getCurrentUser()
								.getAssignedViews().add(ov);

						/* Now that we have the current user object updated,
						 * we will persist that user object as well */
						boolean saved = UserManager.putUser(UserManager
																.getCurrentUser());
						if (!saved) {
							if (function.isTracing(classOf.Error)) {
								function.print("Error: Assignment of new " +
										"navigator view to current user " +
										"unsuccessful");
								function.print("Error: Navigator View: " +
										ov.getProperty("-1022") +
										", User: " +
										UserManager.getCurrentUser().getName());
							}
						}

						/* We now have a new view available used to track
						 * the changes being made */
						viewHasBeenModified = true;

						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								/* We do not want any modification of the target
								 * view combo box to cause the loading of a
								 * new user view while we are in the middle
								 * of this operation */
								targetViews.removeItemListener(navViewListener);

								/* Make the new set of views and orient the new
								 * view as the initial selected view for the
								 * 'target' use. */
								populateViewBox(
										targetViews,
										assignedViewList,
										true);
								// The new view was appended to assignedViewList. As an editable
								// view, it is taken to be the last entry of the rebuilt target
								// box, and back() is loaded to match.
								targetViews.setSelectedIndex(
										targetViews.getItemCount() - 1);

								/* Load the new view in the 'target' tree */
								populateNavigatorView(
										(PBased)assignedViewList.back(),
										targetNavTree);

								/* We are again ready to receive events on the
								 * item listener */
								targetViews.addItemListener(navViewListener);

								/* Now permit and complete the synchronization */
								syncViewLists();

								/* The new view is ready for editing */
								UIFeedbackMgr.setForegroundBusy(cPanel, false, true, false);
							}
						});
					}
				}
			};

			try {
				createNavigatorViewTopology(newViewAttrs, resultObserver);
			} catch (FailedOperationException e) {
				/* Drop back to a non-busy state */
				UIFeedbackMgr.setForegroundBusy(cPanel, false, true, false);

				postOperationFailure(e);
			}
		}

		function.exit();
	}


	/**
	 * Attempts to remove the given navigator view.
	 *
	 * @param oldView Describes the current navigator view to be
	 * removed.
	 */
	private void removeView(PBased oldView)
				throws FailedOperationException {
		Function function = unit.entry(entryOf.Private, "removeView(PBased)");


		try {
			removeNavigatorViewTopology(oldView);
		} catch (FailedOperationException e) {
			/* Drop back to a non-busy state */
			UIFeedbackMgr.setForegroundBusy(cPanel, false, true, false);

			// The busy state is cleared before the exception is rethrown, because the caller only
			// posts the failure.
			throw e;
		}

		function.exit();
	}


	/**
	 * Inserts a child object into the target tree based on the
	 * user's current selection within the tree.
	 *
	 * @param targetView The node for the navigator view that
	 * should be updated.
	 * @param targetTree The PBasedTree associated with the target
	 * tree. We are passing in the tree since it may have to be
	 * populated as the result of the insert operation.
	 * @param selectedParent The element under which we will
	 * add a new child item.
	 * @param targetAdapter The target tree adapter.
	 */
	private void addItem(PBased targetView, PBasedTree targetTree,
					PBased selectedParent, TreeAdapter targetAdapter) {
		final Function function = unit.entry(entryOf.Private, 
				"addItem(PBased,PBasedTree,PBased,TreeAdapter)");


		PBased newChild = getNavigatorItemProperties(null, targetView);

		if (newChild != null) {
			/* Set popup in a busy state while we launch our updated tree */
			UIFeedbackMgr.setForegroundBusy(cPanel, true, true, false);

			final MutablePBased _parentItem = (MutablePBased)selectedParent;

			OperationObserver resultObserver = new OperationObserver() {
				public void operationStatus(candle.fw.model.Operation operation) {
				}

				public void operationCanceled(candle.fw.model.Operation operation) {
					/* Drop back to a non-busy state */
					UIFeedbackMgr.setForegroundBusy(cPanel, false, true, false);
				}

				public void operationFailed(candle.fw.model.Operation operation) {
					/* Drop back to a non-busy state */
					UIFeedbackMgr.setForegroundBusy(cPanel, false, true, false);

					if (function.isTracing(classOf.Error)) {
						function.print("EXCEPTION: Navigator add node " +
									"request unsuccessful");
						function.print("EXCEPTION: Request Definition: " +
									operation);
					}

					postOperationFailure((String)ADD_NODE.second);
				}

				/**
				 * Once the add is completed, we must refresh the model
				 * so that the new item shows up in the UI.
				 */
				public void operationCompleted(candle.fw.model.Operation operation) {
					PBasedTree resultGraph =
								(PBasedTree)((PBasedRequest)operation)
													.getResult();

					if (resultGraph != null) {
						/* We now have a modified view */
						viewHasBeenModified = true;

						if (function.isTracing(classOf.Detail)) {
							resultGraph.dumpModel("Graph received from " +
								"ADD_NODE operation");
						}

						/* Locate the parent node within the returned graph */
						PropertySet propSet = new PropertySet(1);

						propSet.putProperty("-1020",
								_parentItem.getProperty("-1020"));

						PBased parent = (PBased)resultGraph.findFirstNode(propSet);

						Object childKey = null;

						if (parent != null) {
							/* Carry the updated child count of the parent
							 * over to the node shown in the tree */
							if (parent.containsProperty("-1048")) {
								_parentItem.putProperty("-1048",
										parent.getProperty("-1048"));
							}

							/* The new child is the first child of the parent
							 * in the returned graph */
							childKey = resultGraph.childNodeAt(parent, 0);
							if (childKey == null) {
								if (function.isTracing(classOf.Error)) {
									function.print("ERROR: New child node not " +
										"found in graph received from " +
										"ADD_NODE operation");
									resultGraph.dumpModel("Graph received " +
										"from ADD_NODE operation");
								}

								// Calling the observer's own failure path clears the busy state
								// and posts the ADD_NODE error.
								operationFailed(operation);
								return;
							}			
						} else {
							if (function.isTracing(classOf.Error)) {
								function.print("ERROR: Parent node not found " +
										"in graph received from ADD_NODE " +
										"operation");
								resultGraph.dumpModel("Graph received from " +
										"ADD_NODE operation");
							}

							operationFailed(operation);
							return;
						}

						final TreePath selectedParentPath =
							new TreePath(targetTree.getPathForNode(
										_parentItem));
						// The child count is taken before the edge is added. Zero means the parent
						// was a leaf, so its new branch is expanded and scrolled into view below.
						final int originalChildCount =
									targetTree.childNodeCount(_parentItem);
						final Object childItem = childKey;

						// Editor events stay off until the deferred Runnable has reset the model
						// and restored expansion and selection, so setModel cannot trigger helper
						// expansions.
						targetAdapter.removeCollapseExpandEventListener(
									NavigatorViewEditorPanelHandler.this);

						/* Insert the new child below the parent */
						targetTree.addEdge(_parentItem, childItem, null);

						if (function.isTracing(classOf.Detail) && (resultGraph != null)) {
							targetTree.dumpModel(
										"Target tree after adding new " +
										"child item: " + targetTree
																.getProperty("-1022"));
						}

						/* Expand and display what we just inserted */
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								JTree targetJTree =
									(JTree)targetAdapter.getComponent();

								Array storeNodePath = null;

								TreePath newChildPath =
									new TreePath(targetTree.getPathForNode(
																childItem));

								/* If the parent had no children before, we will
								 * auto-expand the branch of the tree containing
								 * the new item. */
								if (originalChildCount == 0) {
									storeNodePath = new Array(1);
									storeNodePath.add(newChildPath.getPath());
								}

								// With true, the adapter is reloaded from the same, edited tree,
								// so the new edge becomes visible.
								targetAdapter.setModel(targetTree, true);

								/* Use the storage to reset the paths expanded
								 * in the tree */
								restoreExpandedBranchPaths(
											targetAdapter, storeNodePath, false);

								/* Scroll the new child to be visible. */
								if (originalChildCount == 0) {
									targetJTree.scrollPathToVisible(newChildPath);
								}

								/* Restore the selection of the parent */
								targetJTree.setSelectionPath(selectedParentPath);

								((CollapseExpandEventNotifier)targetAdapter)
									.addCollapseExpandEventListener(
										NavigatorViewEditorPanelHandler.this);

								/* Drop back to a non-busy state */
								UIFeedbackMgr.setForegroundBusy(
														cPanel, false, true, false);
							}
						});
					} else {
						/* Got no result back from the ADD_NODE operation */
						if (function.isTracing(classOf.Error)) {
							function.print("ERROR: No graph received as a return " +
								"value from ADD_NODE operation");
						}

						operationFailed(operation);
					}
				}
			};

			try {
				addNavigatorViewItem(targetView, newChild,
									selectedParent, resultObserver);
			} catch (FailedOperationException e) {
				/* Drop back to a non-busy state */
				UIFeedbackMgr.setForegroundBusy(cPanel, false, true, false);

				postOperationFailure(e);
			}
		}

		function.exit();
	}


	/**
	 * Removes a given node from the target tree.
	 *
	 * @param targetView The node for the navigator view that
	 * should be updated.
	 * @param selectedItem The element which we will be removing
	 * from the given navigator view.
	 * @param selectedParent The parent of the element being removed;
	 * may be null.
	 */
	private void removeItem(PBased targetView, PBased selectedItem,
					PBased selectedParent) {
		final Function function = unit.entry(entryOf.Private, 
				"removeItem(PBased,PBased,PBased)");


		/* Set the popup in a busy state while we launch our updated tree */
		UIFeedbackMgr.setForegroundBusy(cPanel, true, true, false);

		final PBased _itemBeingRemoved = selectedItem;
		final MutablePBased _parentItem = (MutablePBased)selectedParent;

		OperationObserver resultObserver = new OperationObserver() {
			public void operationStatus(candle.fw.model.Operation operation) {
			}

			public void operationCanceled(candle.fw.model.Operation operation) {
				/* Drop back to a non-busy state */
				UIFeedbackMgr.setForegroundBusy(cPanel, false, true, false);
			}

			public void operationFailed(candle.fw.model.Operation operation) {
				/* Drop back to a non-busy state */
				UIFeedbackMgr.setForegroundBusy(cPanel, false, true, false);

				if (function.isTracing(classOf.Error)) {
					function.print("EXCEPTION: Navigator remove node " +
								"request unsuccessful");
					function.print("EXCEPTION: Request Definition: " +
								operation);
				}

				postOperationFailure((String)REMOVE_NODE.second);
			}

			/**
			 * Once the remove is completed, we must refresh the model
			 * so that the removal shows up in the UI.
			 */
			public void operationCompleted(candle.fw.model.Operation operation) {
				/* We now have a modified view */
				viewHasBeenModified = true;

				// The edit always targets targetNavTree, because removal is offered only for the
				// target tree.
				final TreeAdapter _targetAdapter = targetNavTree;
				PBasedTree targetTree =
							(PBasedTree)_targetAdapter.getModel();

				_targetAdapter
					.removeCollapseExpandEventListener(NavigatorViewEditorPanelHandler.this);

				if (_parentItem != null) {
					// With a parent, only the edges from that parent are removed. The node itself
					// is dropped only when no other parent still refers to it.
					targetTree.removeAllEdges(_parentItem, _itemBeingRemoved);

					/* Also adjust the child count of this parent */
					if (_parentItem.containsProperty("-1048")) {
						int count =
							((Integer)_parentItem.getProperty("-1048"))
															.intValue();
						// The decremented count is floored at 0, so a stale count can never go
						// negative.
						if (--count >= 0) {
							_parentItem.putProperty(
										"-1048", count);
						} else {
							_parentItem.putProperty(
										"-1048", 0);
						}
					}

					/* Drop the item entirely when no other parent refers
					 * to it */
					if (targetTree.parentNodeCount(_itemBeingRemoved) == 0) {
						targetTree.removeNode(_itemBeingRemoved, true);
					}

				} else {
					// With no parent, the selected node is removed outright.
					targetTree.removeNode(_itemBeingRemoved, true);
				}

				/* Uses an Event Queue thread since we are
				 * updating the UI as a result of this request */
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						_targetAdapter.setModel(targetNavTree
								.getModel(), true);

						_targetAdapter.addCollapseExpandEventListener(
							NavigatorViewEditorPanelHandler.this);

						/* Drop back to a non-busy state */
						UIFeedbackMgr.setForegroundBusy(
													cPanel, false, true, false);
					}
				});
			}
		};

		try {
			removeNavigatorViewItem(targetView, selectedItem,
							selectedParent, resultObserver);
		} catch (FailedOperationException e) {
			/* Drop back to a non-busy state */
			UIFeedbackMgr.setForegroundBusy(cPanel, false, true, false);

			postOperationFailure(e);
		}

		function.exit();
	}


	/**
	 * Generate a confirmation dialog asking the user whether a
	 * new view should be created.
	 *
	 * @return True if the user confirmed the creation of a new view.
	 */
	private boolean promptToCreateNewView() {
		Function function = unit.entry(entryOf.Private,  
			"promptToCreateNewView()");

		boolean confirmed = false;

		/* Beep to speed user recognition of the event occurring */
		Toolkit.getDefaultToolkit().beep();

		int response =
			JOptionPane.showOptionDialog(
					WindowAdapter.getFrame(cPanel),
					msgBundle.getString("NAVIGATOR_VIEW_CREATE_PROMPT"),
					bundle.getString("KFWc0513"),
					JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
					null, null, null);

		if (response == JOptionPane.YES_OPTION) {
			confirmed = true;
		}

		return (boolean)function.exitFunction(confirmed);
	}


	/**
	 * Generate a confirmation dialog asking the user whether the
	 * given navigator object should be removed.
	 *
	 * @return True if the user confirmed the removal.
	 */
	private boolean promptToRemoveNavigatorObject(String objName, String type) {
		Function function = unit.entry(entryOf.Private,  
			"promptToRemoveNavigatorObject(String,String)");


		String[] arg = new String[] {NamedAttributeHelper.resolveText(objName),
										type};
		String prompt =
				FixMessageFormat.format(
						msgBundle.getString("NAVIGATOR_OBJECT_DELETE_PROMPT"), arg);

		arg = new String[] {type};
		String title =
				FixMessageFormat.format(
						msgBundle.getString("NAVIGATOR_OBJECT_DELETE_PROMPT_TITLE"), arg);

		boolean confirmed = false;

		/* Beep to speed user recognition of the event occurring */
		Toolkit.getDefaultToolkit().beep();

		int response =
			JOptionPane.showOptionDialog(
					WindowAdapter.getFrame(cPanel),
					prompt,	title,
					JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
					null, null, null);

		if (response == JOptionPane.YES_OPTION) {
			confirmed = true;
		}

		return (boolean)function.exitFunction(confirmed);
	}


	/**
	 * Handles the posting of any failed operations associated with the
	 * display and manipulation of the view.
	 *
	 * @param postException The exception that is to be posted.
	 */
	private void postOperationFailure(FailedOperationException postException) {
		Function function = unit.entry(entryOf.Private,  
			"postOperationFailure(FailedOperationException)");


		/* Get the text of the exception being posted */
		String errorText = postException.getMessage();
		String reason = "";

		Exception internalException =
					postException.getOriginatingException();
		if (internalException != null) {
			if (internalException instanceof RequestException) {
				RequestException re = (RequestException)internalException;

				/* A property-based exception carries an additional reason
				 * text */
				if (re.getErrorCode() == -109) {

					if (function.isTracing(classOf.Detail)) {
						function.print("EXCEPTION: Property-based exception " +
									"detected; properties follow...");
						function.print(re.getProperties().toString());
					}

					String reasonText =
						(String)re.getProperties().getProperty("-2102");
					if (reasonText != null) {
						reason = reasonText;
					}					
				}
			}
		}

		postOperationFailure(errorText, reason);

		function.exit();
	}


	/**
	 * Handles the posting of any failed operations associated with the
	 * display and manipulation of the view.
	 *
	 * @param errorText The error text that is associated with the exception
	 * encountered.
	 */
	private void postOperationFailure(String errorText) {
		Function function = unit.entry(entryOf.Private,  
			"postOperationFailure(String)");


		postOperationFailure(errorText, "");

		function.exit();
	}
	
	/**
	 * Handles the posting of any failed operations associated with the
	 * display and manipulation of the view.
	 *
	 * @param errorText The error text that is associated with the exception
	 * encountered.
	 * @param _extraText Additional text shown below the error text.
	 */
	private void postOperationFailure(String errorText, String _extraText) {
		Function function = unit.entry(entryOf.Private,  
			"postOperationFailure(String,String)");

		final String extraText = _extraText;
		final String message = 
			FixMessageFormat.format(msgBundle.getString("OPERATION_FAILURE_TEXT"),
									new String[] {errorText});

		// Dialogs must open on the event thread. From request threads, the dialog is queued
		// instead of shown directly.
		if (SwingUtilities.isEventDispatchThread()) {
			/* Beep to speed user recognition of the event occurring */
			Toolkit.getDefaultToolkit().beep();

			JOptionPane.showMessageDialog(
						WindowAdapter.getFrame(cPanel),
						message +"\n" +extraText,
						bundle.getString("KFWa0001"),
						JOptionPane.ERROR_MESSAGE);		
		} else {	
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					/* Beep to speed user recognition of the event occurring */
					Toolkit.getDefaultToolkit().beep();
		
					JOptionPane.showMessageDialog(
								WindowAdapter.getFrame(cPanel),
								message +"\n" +extraText,
								bundle.getString("KFWa0001"),
								JOptionPane.ERROR_MESSAGE);
				}
			});
		}

		function.exit();
	}


	/**
	 * Presents a Properties dialog for a new or an existing
	 * navigator view.
	 *
	 * @param view The view for which properties are to be obtained, or
	 * null for a new view.
	 * @param isSource True if the view was selected in the 'source'
	 * view selector.
	 * @return The updated view properties, or null if the dialog was
	 * canceled. */
	private PBased getNavigatorViewProperties(MutablePBased view,
											boolean isSource) {
		Function function = unit.entry(entryOf.Private,  
			"getNavigatorViewProperties(MutablePBased,boolean)");


		MutablePBased ret = null;

		/* Launch a dialog to collect the name and type of the object */
		String title;

		if (view == null) {
			title = bundle.getString("KFWz0104");
		} else {
			title = bundle.getString("KFWz0103");
		}

		NavigatorViewPropertiesDialog nvPropsDialog =
				new NavigatorViewPropertiesDialog(
						WindowAdapter.getFrame(cPanel),
							title, view, isSource);

		nvPropsDialog.run();

		/* If the operation was cancelled bypass creation */ 
		if (!nvPropsDialog.wasDialogCanceled()) {
			String viewName =
					(String)nvPropsDialog.getData("-1022");

			String viewDescr =
					(String)nvPropsDialog.getData("-1023");
			if (viewDescr != null) {
				viewDescr = viewDescr.trim();
			} else {
				viewDescr = "";
			}

			Boolean editable =
					(Boolean)nvPropsDialog.getData("-1036");
			if (editable != null) {
				/* NOTE: The value returned by the dialog is stored
				 * inverted */
				editable = ((editable.booleanValue()) ?
											Boolean.valueOf(false)
														: Boolean.valueOf(true));
			} else {
				editable = Boolean.valueOf(true);
			}

			if (view == null) {
				ret = new PropertySet();
			} else {
				// An existing view is edited in place, so the caller's description in
				// assignedViewList changes even before any request is made.
				ret = view;
			}

			/* Write information to the attributes for this object */			
			ret.putProperty("-1022", viewName);
			// The type is always written as STATEFUL, for both new and edited views.
			ret.putProperty("-5003", "STATEFUL");
			ret.putProperty("-1023", viewDescr);
			ret.putProperty("-1036", editable);
		} else {
			/* If there was an exception on the dialog, then we must
			 * report that as a failure. */
			Exception we = nvPropsDialog.getException();
			if (we != null) {
				if (we instanceof FailedOperationException) {
					postOperationFailure((FailedOperationException)we);
				} else {
					postOperationFailure((String)UPDATE_TOPOLOGY.second);
				}
			}
		}

		/* We are finished with the dialog */
		nvPropsDialog.end();

		return (PBased)function.exitFunction(ret);
	}


	/**
	 * Presents a Properties dialog for a new or an existing
	 * navigator item.
	 *
	 * @param item The item to be updated if non-null, otherwise
	 * the properties of a new item are collected.
	 * @param viewDescription The view to which the item belongs.
	 * @return The item properties, or null if the dialog was canceled.
	 */
	private PBased getNavigatorItemProperties(MutablePBased item,
							PBased viewDescription) {
		Function function = unit.entry(entryOf.Private,  
			"getNavigatorItemProperties(MutablePBased,PBased)");


		MutablePBased ret = null;

		/* Launch a dialog to collect the name and type of the object */
		String title;

		if (item == null) {
			title = bundle.getString("KFWz0104a");
		} else {
			title = bundle.getString("KFWz0103a");
		}

		NavigatorItemPropertiesDialog itemPropsDialog =
				new NavigatorItemPropertiesDialog(
						WindowAdapter.getFrame(cPanel),
							title, item, viewDescription);

		itemPropsDialog.run();

		if (!itemPropsDialog.wasDialogCanceled()) {
			String itemName =
				(String)itemPropsDialog.getData("-1022");

			String itemDescr =
				(String)itemPropsDialog.getData("-1023");
			if (itemDescr != null) {
				itemDescr = itemDescr.trim();
			} else {
				itemDescr = "";
			}

			Array assignedList = (Array)itemPropsDialog.getData(
											"ASSIGNED_LIST");
			String[] assignedNodes = null;
			if ((assignedList != null) && (assignedList.size() > 0)) {
				assignedNodes = new String[assignedList.size()];
				for (int i=0; i < assignedNodes.length; i++) {
					// Only the first member of each pair is kept as the assigned node id.
					assignedNodes[i] = (String)((Pair)assignedList.at(i)).first;
				}
			}

			if (item == null) {
				ret = new PropertySet();
			} else {
				// An existing item is modified directly. For ITEM_PROPERTIES this is the node
				// object shown in the target tree.
				ret = item;
			}

			/* Write information to the attributes for this object */			
			ret.putProperty("-1022", itemName);
			ret.putProperty("-1023", itemDescr);

			if (assignedNodes != null) {
				// -17005 is written only for a non-empty list, so an empty selection leaves any
				// earlier value on an edited item untouched.
				if (assignedNodes.length > 0) {
					ret.putProperty("-17005", assignedNodes);
				}
			}
		}

		/* We are finished with the dialog */
		itemPropsDialog.end();
		return (PBased)function.exitFunction(ret);
	}


	/**
	 * We will use this after any tree update to iterate through any
	 * expanded paths that we stored and reset the expanded state of
	 * these paths.
	 *
	 * @param navTree The tree adapter whose model is being updated.
	 * @param expandedPaths The set of paths that were expanded before
	 * any potential collapse operation occurred.
	 * @param disableEvents If true, then the collapse/expand events of
	 * the tree are not handled by this editor while the paths are
	 * expanded.
	 */
	private void restoreExpandedBranchPaths(TreeAdapter navTree, Array expandedPaths,
										boolean disableEvents) {
		Function function = unit.entry(entryOf.Private,  
			"restoreExpandedBranchPaths(TreeAdapter,Array,boolean)");

		/* Use the storage to reset the paths expanded in the tree */
		if ((expandedPaths == null) || (expandedPaths.size() == 0)) {
			return;
		}

		if (disableEvents) {
			navTree.removeCollapseExpandEventListener(this);
		}

		JTree tree = (JTree)navTree.getComponent();

		com.objectspace.jgl.Container tps = navTree.mapPathsToModel(
							expandedPaths);

		if ((tps != null) && (tps.size() > 0)) {
			for (Enumeration e = tps.elements(); e.hasMoreElements();) {
				TreePath oldExpanded = new TreePath((Object[])e.nextElement());
				tree.expandPath(oldExpanded);
			}
		}

		if (disableEvents) {
			((CollapseExpandEventNotifier)navTree)
							.addCollapseExpandEventListener(this);
		}

		function.exit();
	}


	private class NavigatorViewListener implements ItemListener {
		public NavigatorViewListener() {
		}

		/**
		 * Given a view selection, extract the view definition and
		 * set up this view.
		 */
		public void itemStateChanged(ItemEvent ie) {
			Function function = navigatorViewListenerUnit.entry(entryOf.Public, 
				"NavigatorViewListener.itemStateChanged(ItemEvent)");


			// A selection change also fires DESELECTED for the old item, and only SELECTED should
			// load a view.
			if (ie.getStateChange() == ItemEvent.SELECTED) {
				final JComboBox viewSelector =
									(JComboBox)ie.getSource();

				TreeAdapter _treeToPopulate;
				final boolean _isChangeOfSourceView;

				// Source and target are told apart by component identity against the panel's
				// source selector. Every other box is treated as the target.
				if (viewSelector == cPanel.getComponent(SourceViewsId)) {
					_treeToPopulate = sourceNavTree;
					_isChangeOfSourceView = true;
				} else {
					_treeToPopulate = targetNavTree;
					_isChangeOfSourceView = false;
				}

				final TreeAdapter _treeToPopulate2 = _treeToPopulate;

				final PBased _itemDescription =
					getViewDescription((NavigatorViewElement)viewSelector
									.getItemAt(viewSelector.getSelectedIndex()));

				if (function.isTracing(classOf.Detail)) {
					function.print("New Navigator view selected: ID<" +
							(String)_itemDescription.getProperty("-1020") +
							">, NAME<" +
							(String)_itemDescription.getProperty("-1022") +
							">");
				}

				/* Use an Event Queue thread since we will be
				 * updating several UI components as a result of this request */
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						NavigatorViewElement currentViewSelection =
							new NavigatorViewElement(
										(String)_itemDescription.getProperty("-1020"),
										(String)_itemDescription.getProperty("-1022"));

						NavigatorViewElement dispatchedSourceViewSelection = null;
						// A change on one side rebuilds the other box without the newly selected
						// view. If that forced a different selection there, the first box is then
						// rebuilt without that view in turn.
						if (_isChangeOfSourceView) {
							/* Sync up target selection box with the current source
							 * item */
							dispatchedSourceViewSelection =
								syncViewList(targetViews,
											currentViewSelection, true, targetNavTree);
						} else {
							// Selecting another target view abandons the edits to the previous
							// one, so the modification flag starts over.
							if (viewHasBeenModified) {
								/* Reset the flag that we are tracking view changes
								 * on since the modifications are discarded as part
								 * of this view change */
								viewHasBeenModified = false;
							}

							/* Sync up source selection box with the current target
							 * select item */
							dispatchedSourceViewSelection =
								syncViewList(sourceViews,
											currentViewSelection, false, sourceNavTree);
						}

						/* Now we finally replace the model with the view definition
						 * we are interested in seeing */
						populateNavigatorView(_itemDescription,
											_treeToPopulate2);

						if (dispatchedSourceViewSelection != null) {
							if (_isChangeOfSourceView) {
								/* Sync up source selection box with the view newly
								 * selected in the target box */
								syncViewList(sourceViews, dispatchedSourceViewSelection,
											false, null);
							} else {
								/* Sync up target selection box with the view newly
								 * selected in the source box */
								syncViewList(targetViews, dispatchedSourceViewSelection,
											true, null);

							}
						}
					}
				});
			}

			function.exit();
		}
	}


	/**
	 * Simple base class for elements in the Navigator view
	 * selector lists.
	 */
	private class NavigatorViewElement {
		String viewId;
		String viewName;

		/**
		 * Basic constructor for a view selector element.
		 *
		 * @param viewId A unique identifier for the view.
		 * @param viewName An alias assigned to the name and
		 * potentially capable of being changed and still
		 * referring to this same view.
		 */
		NavigatorViewElement(String viewId, String viewName) {
			this.viewId = viewId;
			this.viewName = viewName;
		}

		/**
		 * Overloaded base class method to return the name
		 * of this list element.
		 */
		public String toString() {
			// The combo box shows viewName through this toString.
			return viewName;
		}

		/**
		 * Compares two NavigatorViewElements to determine
		 * if they are equal; they are assumed the same if
		 * both the view identifier and view name match
		 * exactly.
		 */
		public boolean equals(NavigatorViewElement mfste) {
			boolean theSame = false;

			// Both id and name must match. A null argument is never equal.
			if ((mfste != null) && mfste.viewId.equals(viewId) &&
										mfste.viewName.equals(viewName)) {
				theSame = true;
			}

			return theSame;
		}
	}


	/**
	 * Implements the popup behavior appropriate for the navigator
	 * views.
	 */
	private static class EditorTreeAdapter extends TreeAdapter {
		private final NavigatorViewEditorPanelHandler panelHandler;

		public EditorTreeAdapter(NavigatorViewEditorPanelHandler panelHandler,
									CNPAppContext appContext) {
			super(appContext);

			this.panelHandler = panelHandler;
		}

		/**
		 * Each time the popup menu is built, we get notified of the
		 * recently right-clicked location. The popup menu contents
		 * will be dependent upon the object to which the right-click
		 * occurred.
		 *
		 * @param root The root definition of the menu.
		 * @param adapter A reference to the adapter that is hosting the
		 * menu.
		 * @param ie The input event describing the mouse position, ctrl key
		 * state, etc.
		 */
		protected void buildPopup(MenuDefinition root,
								  ActionDispatcher adapter,
									AdapterInputEvent ie) {
			Function function = unit.entry(entryOf.Public,  
				"buildPopup(MenuDefinition,ActionDispatcher,AdapterInputEvent)");


			/* Determine which node is currently beneath the mouse pointer
			 * as this influences the menu items which may be present */
			JTree tree = (JTree)panelHandler.targetNavTree.getComponent();
			TreePath selectedPath =
				getPathUnderMouse(((MouseEvent)ie.getEvent()).getX(),
							((MouseEvent)ie.getEvent()).getY());

			// Clicking on empty space adds no menu items.
			if (selectedPath != null) {
				// Right-clicking changes the selection to the node under the mouse, so the popup
				// actions work on that node.
				tree.clearSelection();
				tree.setSelectionPath(selectedPath);

				ActionAdapter addAction =
					new ActionAdapter(adapter, Action.ADD_CHILD_ITEM,
								panelHandler.bundle.getString("KFWc0504"),
								new ImageIcon(panelHandler.imageBundle
														.getImage("KFWe053")));

				root.addAction(Action.ADD_CHILD_ITEM);
				adapter.addAction(addAction);

				ActionAdapter removeAction =
					new ActionAdapter(adapter, Action.REMOVE_ITEM,
								panelHandler.bundle.getString("KFWc0505"),
								new ImageIcon(panelHandler.imageBundle
														.getImage("KFWe054")));

				root.addAction(Action.REMOVE_ITEM);
				adapter.addAction(removeAction);

				root.addSeparator();

				ActionAdapter propertiesAction =
					new ActionAdapter(adapter, Action.ITEM_PROPERTIES,
								panelHandler.bundle.getString("PROPERTIES_TEXT"),
								new ImageIcon(panelHandler.imageBundle
														.getImage("PROPERTIES")));

				root.addAction(Action.ITEM_PROPERTIES);
				adapter.addAction(propertiesAction);
			}

			function.exit();
		}

		/**
		 * Implemented for ActionListener.
		 */
		public void actionPerformed(ActionAdapterEvent event) {
			panelHandler.actionPerformed(event);
		}
	}
}
