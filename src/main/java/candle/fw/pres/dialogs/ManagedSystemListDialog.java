/*
 * Shows a tree of application categories and their managed system lists and lets the user create,
 * copy, delete and edit lists, storing each change through ManagedSystemListHelper. init builds a
 * root with one category node per allowed installed application, plus one for all systems and
 * features, each holding a dummy child; expanding a category replaces the dummy with list nodes
 * through a closure and updateTree. Selecting a node goes through modelSelected, which first
 * checks the previous list for unsaved or empty state and then loads the list into an
 * MSLPanelAdapter or shows a help panel. Flags such as skipMdlSelect, cancelCurrentOp,
 * selectionDeleted, deleteProcessed and windowClosing pass outcomes between selection handling,
 * confirmation prompts and the toolbar actions that MSLTreeAdapter routes back here.
 */
package candle.fw.pres.dialogs;

import candle.fw.FW_Utility;
import candle.fw.model.ManagedSystemListHelper;
import candle.fw.model.ModelEvent;
import candle.fw.model.MutablePBased;
import candle.fw.model.PBased;
import candle.fw.model.PBasedGraph;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.model.PBasedTree;
import candle.fw.model.PropertySet;
import candle.fw.model.User;
import candle.fw.model.UserManager;
import candle.fw.pres.ActionAdapter;
import candle.fw.pres.ActionAdapterEvent;
import candle.fw.pres.ActionAdapterListener;
import candle.fw.pres.ActionDispatcher;
import candle.fw.pres.AdapterInputEvent;
import candle.fw.pres.CollapseExpandEvent;
import candle.fw.pres.CollapseExpandEventListener;
import candle.fw.pres.EditAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.pres.MenuDefinition;
import candle.fw.pres.ObjectTypeMgr;
import candle.fw.pres.ResString;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.pres.Workspace;
import candle.fw.pres.adapters.PanelAdapter;
import candle.fw.pres.adapters.ToolBarAdapter;
import candle.fw.pres.adapters.TreeAdapter;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.fw.resources.KfwImageBundle;
import candle.fw.util.AffinityHelper;
import candle.fw.util.CNPGlobalAppContext;
import candle.kjr.help.HelpManager;
import candle.kjr.panel.CPanel;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Affinity;
import candle.kjr.util.FixMessageFormat;
import candle.kjr.util.Latin1DocumentFilter;
import candle.kjr.util.Typed;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Sequence;
import com.objectspace.jgl.algorithms.Sorting;
import com.objectspace.jgl.predicates.LessCollator;
import com.objectspace.jgl.predicates.LessString;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;

public class ManagedSystemListDialog extends BasePropertiesDialog implements CollapseExpandEventListener {
	private static final String IBMCopyright = "\n" + "Licensed Materials - Property of Acme Software\n" + "5724-C04\n" + "Copyright Acme Software 2005 All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n" + "disclosure restricted by GSA ADP Schedule Contract with\n" + "Acme Software.\n";

	/** the message bundles */
	static Bundle bundle = KfwBundle.getBundle();

	/**
	 * Source of the message texts used in the confirmation and error prompts, such as
	 * ACTION_DELETE_MSL_TEXT and PANEL_MSL_EMPTY_TEXT.
	 */
	static ResourceBundle msgBundle = ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");

	static Bundle imageBundle = KfwImageBundle.getBundle();

	/**
	 * Counter appended to list node ids in updateTree, so two lists with the same name still get
	 * distinct node ids while keeping the same label.
	 */
	static int unique = 0;

	/**
	 * Trace unit: every method opens a Function with unit.entry and closes it with exit or
	 * exitFunction before returning.
	 */
	static Unit unit = null;

	static {
		// Created once per class load; the null check keeps an existing unit if the block runs
		// with one already set.
		if (unit == null) unit = new Unit("ManagedSystemListDialog", "candle.fw.pres.dialogs", "1.29");
	}

	/**
	 * Actions for this dialog
	 */
	public interface Action {
		/**
		 * Action codes shared by enableAction, which enables toolbar buttons, and actionPerformed,
		 * which dispatches clicks to the create and delete methods.
		 */
		int CREATE_NEW = 9000;
		int CREATE_ANOTHER = 9001;
		int DELETE = 9002;
	}

	/**
	 * Icon key stored under -3000 on category nodes.
	 */
	private static final String APP_ICON = "KFW0084";

	/**
	 * Icon key stored under -3000 on list nodes built by updateTree and validateMSLName.
	 */
	private static final String MSL_ICON = "KFWc0079e";

	/** Keys */
	public static final String DIALOG_CONTEXT = "DIALOG_CONTEXT";

	/**
	 * Type string that MSLTree reports so ObjectTypeMgr can add the popup actions registered for
	 * it.
	 */
	public static final String MSLTREE_TYPE = "kfw.MSLTree";

	/**
	 * Flag key used both on tree nodes and in the panel pool to mark a list created in this dialog
	 * that has not been saved yet; putMSLDefinition clears it after a successful save.
	 */
	public static final String NEW_MSL = "newMSL";

	/**
	 * Pool flag set to true once the current list has been removed, so checkEmptyDefinition and
	 * modelSelected skip their prompts and removals; modelSelected resets it to false for each new
	 * selection.
	 */
	public static final String NODE_REMOVED = "Node_Removed";

	/** the "Edit MSL" panel */
	private MSLPanelAdapter mslPanelAdapter = null;

	/** the helper panel */
	private PanelAdapter editHelper;

	/** pool for current state of edit MSL panel */
	PBasedPanelDataPool thePool = null;

	/**
	 * Content pane that receives the busy cursor during lookups, saves and removals.
	 */
	Component panel;

	/** for disabling the okButton */
	private JButton okButton = null;

	/**
	 * Kept with okButton so setEditModel can hand both buttons to the panel's data pool.
	 */
	private JButton applyButton = null;

	/** for remembering model node selected */
	private PBased modelSelected = null;

	/**
	 * Node that was selected before the current one; comparing it with modelSelected tells whether
	 * the unsaved-change check applies.
	 */
	private PBased prevModelSelected = null;

	private PBased newMSLDef = null;

	/**
	 * Set once the current list has been removed, so checkCurrentMSLmodified does not ask to save
	 * it; cleared on each new selection.
	 */
	private boolean deleteProcessed = false;

	/**
	 * Set just before a programmatic reselection so that the next modelSelected call returns at
	 * once and clears it.
	 */
	private boolean skipMdlSelect = false;

	/**
	 * Set when the user declines to remove an empty list; createNewMSL and createAnotherMSL
	 * consume it and do nothing else.
	 */
	private boolean cancelCurrentOp = false;

	/**
	 * Set when checkEmptyDefinition removed the selected list and moved the selection to its
	 * parent; createNewMSL then uses that parent and createAnotherMSL stops.
	 */
	private boolean selectionDeleted = false;

	/**
	 * Set by close so that checkEmptyDefinition returns without prompting.
	 */
	private boolean windowClosing = false;

	/**
	 * Guard against a nested expansion while willExpand is filling a category.
	 */
	boolean populatingTree = false;

	/** toolbar actions */
	private ActionAdapter newMSL = null;

	/**
	 * Like newMSL and deleteMSL, created only in buildToolBar when the user may modify lists;
	 * otherwise it stays null and enableAction leaves it alone.
	 */
	private ActionAdapter anotherMSL = null;

	private ActionAdapter deleteMSL = null;

	/** case-insensitive ordering for tree nodes */
	private LessCollator ignoreCase = new LessCollator(FW_Utility.makeIgnoreCaseCollator());

	/**
	 * Non-modal form of the factory.
	 */
	public static ManagedSystemListDialog make(Container client, Workspace workspace) {
		ManagedSystemListDialog returnValue = null;
		Function function = unit.entry(entryOf.Public, "make(frame,workspace)");
		return (ManagedSystemListDialog) function.exitFunction(make(client, workspace, false));
	}

	public static ManagedSystemListDialog make(Container client, Workspace workspace, boolean modal) {
		ManagedSystemListDialog returnValue = null;
		Function function = unit.entry(entryOf.Public, "make(frame,workspace,modal)");
		// The browser-client case in the constructor can still force the dialog modal.
		return (ManagedSystemListDialog) function.exitFunction(new ManagedSystemListDialog(client, workspace, modal));
	}

	/**
	 * Builds the managed system list dialog
	 */
	public ManagedSystemListDialog(Container client, Workspace workspace, boolean modal) {
		// Lays out the button panel that okButton and applyButton are later taken from.
		super(client, modal, 15, false);
		Function function = unit.entry(entryOf.Public, "ManagedSystemList(Container,Workspace)");
		String mslname = null;
		if (workspace != null) mslname = (String) workspace.getProperty("-1022");
		if (mslname == null) mslname = "";
		// In a browser client the dialog is modal whatever was passed in.
		if (CNPGlobalAppContext.isBrowserClient()) {
			setModal(true);
		}
		EditButtonPanel buttonPanel = getButtonPanel();
		// Button references are kept so setEditModel can put them into the pool for the panel.
		okButton = buttonPanel.getButton(1);
		applyButton = buttonPanel.getButton(4);

		setTitle(bundle.getString("KFW0047"));
		setResizable(true);
		setStatus(" ");
		// set up navigatorAdapter
		setNavigatorAdapter(new MSLTreeAdapter(this, this));
		// The navigator adapter is installed here, before init, because buildMSLTreeModel and init
		// read it back through getNavigatorAdapter.
		panel = contentPane;

		function.exit();
	}

	/**
	 * Marks the window as closing first so checkEmptyDefinition answers without prompting; only
	 * when it returns false, meaning a non-empty or already removed list, is the current list
	 * checked for unsaved edits.
	 */
	public void close() {
		Function function = unit.entry(entryOf.Public, "close()");
		windowClosing = true;
		if (!checkEmptyDefinition()) {
			checkCurrentMSLmodified();
		}
		super.close();
		function.exit();
	}

	/**
	 * To be called after construction: builds the category tree, installs it and selects its root.
	 */
	public void init() {
		Function function = unit.entry(entryOf.Public, "init()");
		PBasedTree mslModel = buildMSLTreeModel();
		setNavigatorModel(mslModel);
		TreeAdapter navigatorAdapter = (TreeAdapter) getNavigatorAdapter();
		navigatorAdapter.selectObject(mslModel.getRootNode(), true);
		function.exit();
	}

	/**
	 * Builds the root, one category node for all systems and features, and one node per allowed
	 * application entry that also appears in the installed application map; every category gets a
	 * dummy child so it shows as expandable and is filled on first expansion.
	 */
	private PBasedTree buildMSLTreeModel() {
		Function function = unit.entry(entryOf.Private, "buildMSLTreeModel()");
		PBasedTree mslModel = new PBasedTree();
		String text = bundle.getString("KFWs0010b");
		PBasedModel root = new PBasedModel(text, "ROOT", text);
		mslModel.add(root);
		Array appMasks = User.GetAllowedApplications(UserManager.getCurrentUser());
		Array installedApps = AffinityHelper.getInstalledApplicationMap();
		Affinity temp = new Affinity();
		temp.setAllSystems();
		temp.setAllFeatures();
		PBasedModel appNode = createAppNode(temp.toString());
		// Children are inserted in case-insensitive order of their -1022 value through ignoreCase.
		mslModel.addEdge(root, appNode, null, ignoreCase, PBasedGraph.TO_NODE, "-1022");
		mslModel.addEdge(appNode, TreeAdapter.createDummyNode(), null, ignoreCase, PBasedGraph.TO_NODE, "-1022");
		if (appMasks.size() > 0) {
			Enumeration enumeration = appMasks.elements();
			while (enumeration.hasMoreElements()) {
				User.UserAppEntry userAppEntry = (User.UserAppEntry) enumeration.nextElement();
				if (installedApps.contains(userAppEntry)) {
					String appText = userAppEntry.getAppName().replace('_', ' ');
					appNode = createAppNode(userAppEntry.getAppMask());
					mslModel.addEdge(root, appNode, null, ignoreCase, PBasedGraph.TO_NODE, "-1022");
					mslModel.addEdge(appNode, TreeAdapter.createDummyNode(), null, ignoreCase, PBasedGraph.TO_NODE, "-1022");
				}
			}
		}
		TreeAdapter tree = (TreeAdapter) getNavigatorAdapter();
		// Registers the dialog for expansion events so willExpand can fill categories lazily.
		tree.addCollapseExpandEventListener(this);
		return (PBasedTree) function.exitFunction(mslModel);
	}

	/**
	 * Returns null when affinity is null or when parsing it throws; otherwise a category node
	 * whose id and label are the application name and whose -1021 category is -1028, the value
	 * modelSelected tests for.
	 */
	private PBasedModel createAppNode(String affinity) {
		PBasedModel appNode = null;
		if (affinity != null) {
			try {
				Affinity temp = new Affinity(affinity);
				String appName = temp.getApplicationName();
				appNode = new PBasedModel(appName, "-1028", appName);
				appNode.putProperty("-3000", APP_ICON);
				// The value 3 goes under -16605, which modelSelected reads as the access value;
				// anything other than 0 counts as not updatable there.
				appNode.putProperty("-16605", new Integer(3));
				// The normalized affinity string is kept under -1032 so willExpand can pass it to
				// the closure that fetches the lists.
				appNode.putProperty("-1032", temp.toString());
			} catch (Exception e) {
			}
		}
		return appNode;
	}

	/**
	 * Acts only on the first expansion of a node whose first child is the dummy: the dummy is
	 * removed, the model is reset with the previously expanded nodes re-expanded, and the
	 * category's -1032 affinity is handed to a closure.
	 */
	public void willExpand(CollapseExpandEvent event) throws ExpandVetoException {
		Function function = unit.entry(entryOf.Private, "willExpand(CollapseExpandEvent)");
		if (!populatingTree) {
			Object object = event.getTarget();
			if (object instanceof TreePath) {
				TreeAdapter adapter = (TreeAdapter) event.getAdapter();
				TreePath path = (TreePath) object;
				Object parent = path.getLastPathComponent();
				JTree tree = (JTree) adapter.getComponent();
				PBasedTree model = (PBasedTree) adapter.getModel();
				if (parent instanceof PBased) {
					Object child = model.childNodeAt(parent, 0);
					if (TreeAdapter.isDummyNode(child)) {
						//don't allow nested tree interruption
						populatingTree = true;
						model.removeNode(child);
						Array nodes = adapter.getExpandedObjects();
						adapter.setModel(model);
						adapter.expandObjects(nodes);
						PBased group = (PBased) parent;
						String affinity = (String) group.getProperty("-1032");
						// populates the expanded node
						Thread thread = new ManagedSystemListDialogClosure(this, affinity, adapter, parent, tree);
						tree.setEnabled(false);
						UIFeedbackMgr.setForegroundBusy(panel, true, true, false);
						thread.run();
					}
				}
			}
		}
		function.exit();
	}

	/**
	 * Adds the lists found under NODELIST in model as children of parent, after sorting them with
	 * LessString, then resets the tree model while keeping expanded nodes open; a null model adds
	 * nothing.
	 */
	final void updateTree(TreeAdapter adapter, Object parent, PBased model, String affinity) {
		Function function = unit.entry(entryOf.Private, "updateTree(TreeAdapter,Object,PBased,STRING");
		PBasedTree tree = (PBasedTree) adapter.getModel();
		PBased group;
		// The prefix is the first systemLength characters of the global affinity; a category whose
		// affinity starts with it keeps only lists whose affinity also starts with it, while any
		// other category takes every list.
		String uAffinity = Affinity.globalAffinity().toString().substring(0, Affinity.systemLength());
		boolean isUniversal = affinity.startsWith(uAffinity);
		group = model;
		if (group != null) {
			Array childArray = (Array) group.getProperty("NODELIST");
			Sorting.sort(childArray, new LessString());
			Enumeration nodes = childArray.elements();
			while (nodes.hasMoreElements()) {
				PropertySet pset = (PropertySet) nodes.nextElement();
				String nodeName = (String) pset.getProperty("-1020");
				String nodeAff = (String) pset.getProperty("-1032");
				// When the category is universal each list must carry a -1032 value, since
				// startsWith is called on it.
				if (!isUniversal || nodeAff.startsWith(uAffinity)) {
					// For example, a list named ListA with unique at 7 gets node id ListA7 and
					// label ListA, and unique becomes 8.
					PBasedModel mslNode = new PBasedModel(nodeName + unique++, "NODELIST", nodeName);
					mslNode.putProperty("-3000", MSL_ICON);
					mslNode.putProperty("-1032", nodeAff);
					mslNode.putProperty("-16605", pset.getProperty("-16605"));
					tree.addEdge(parent, mslNode, null, ignoreCase, PBasedGraph.TO_NODE, "-1022");
				}
			}
			Array selectedNodes = adapter.getExpandedObjects();
			adapter.setModel(tree);
			adapter.expandObjects(selectedNodes);
		}
		function.exit();
	}

	public void willCollapse(CollapseExpandEvent event) {
	}

	public void hasExpanded(CollapseExpandEvent event) {
	}

	public void hasCollapsed(CollapseExpandEvent event) {
	}

	public void moreSelected(CollapseExpandEvent event) {
	}

	public void setPagingControls(String page, int incr) {
	}

	public void pageSelected(CollapseExpandEvent event) {
	}

	/**
	 * Runs the unsaved-change check for the previous list, drops an unsaved new list being left,
	 * sets the toolbar actions for the new node, and then loads the list editor or the help panel.
	 */
	public void modelSelected(ModelEvent event) {
		Function function = unit.entry(entryOf.Public, "modelSelected(ModelEvent)");
		if (skipMdlSelect) {
			skipMdlSelect = false;
			return;
		}
		modelSelected = event.getModel();
		// Reselecting the same node does nothing.
		if (modelSelected == prevModelSelected) return;
		// With no previous selection wasMSL stays true, but the check then finds no panel adapter
		// and does nothing.
		boolean wasMSL = true;
		if (prevModelSelected != null) {
			wasMSL = ((String) prevModelSelected.getProperty("-1021")).equals("NODELIST");
		}
		if (wasMSL) {
			checkCurrentMSLmodified();
		}
		if (mslPanelAdapter != null) {
			thePool = mslPanelAdapter.getPanelDataPool();
			Boolean isNewMSL = (Boolean) thePool.getCurrentValue(NEW_MSL);
			Boolean nodeRemoved = (Boolean) thePool.getCurrentValue(NODE_REMOVED);
			boolean notRemoved = true;
			// Despite its name, notRemoved holds the NODE_REMOVED value, so the block below runs
			// only when that flag is present and false.
			if (nodeRemoved != null) notRemoved = nodeRemoved.booleanValue();
			else notRemoved = true;
			// A list created here and never saved is removed from the tree when the user moves
			// away from it; for example, creating X and selecting another node without saving
			// removes X, while a saved X has NEW_MSL cleared by putMSLDefinition and stays.
			if (isNewMSL != null && !notRemoved) {
				if (isNewMSL.booleanValue()) {
					if (wasMSL) {
						PBasedTree mslModel = (PBasedTree) getNavigatorModel();
						mslModel.removeNode(prevModelSelected);
						setNavigatorModel(mslModel);
						// The reselection below fires a selection that must be ignored, since this
						// call already handles modelSelected.
						skipMdlSelect = true;
						TreeAdapter navigatorAdapter = (TreeAdapter) getNavigatorAdapter();
						navigatorAdapter.selectObject(modelSelected, true);
					}
				}
			}
		}
		prevModelSelected = modelSelected;
		if (thePool != null) {
			thePool.setInitialValue(NODE_REMOVED, new Boolean(false));
			thePool.setCurrentValue(NODE_REMOVED, new Boolean(false));
		}
		deleteProcessed = false;
		Object obj = modelSelected.getProperty("-1021");
		String category = (String) obj;
		obj = modelSelected.getProperty("-1022");

		String sort = (String) obj;
		String systems = (String) modelSelected.getProperty("-1032");
		// A node without -16605 gets -1, which counts as not updatable.
		Number accessObj = (Number) modelSelected.getProperty("-16605", new Integer(-1));
		boolean isCategory = category.equals("-1028");
		boolean isMSL = category.equals("NODELIST");
		// A -1022 value that starts with an asterisk blocks deletion here, and setEditModel also
		// denies edits for such names.
		boolean isSorted = (sort != null && sort.charAt(0) == '*');
		int access = accessObj.intValue();
		boolean isUpdatable = access == 0;
		MSLTreeAdapter mslTreeAdapter = (MSLTreeAdapter) getNavigatorAdapter();
		// For example, a list with access 0 whose name has no leading asterisk allows new and
		// delete but not create-another, while a category allows only new.
		mslTreeAdapter.enableAction(Action.CREATE_NEW, (isCategory || isMSL));
		mslTreeAdapter.enableAction(Action.CREATE_ANOTHER, (!isUpdatable && isMSL));
		mslTreeAdapter.enableAction(Action.DELETE, (isMSL && !isSorted));

		if (isMSL) {
			// The previous panel adapter is released before a fresh one is built from the
			// serialized panel on every list selection.
			if (mslPanelAdapter != null) mslPanelAdapter.cleanup();
			mslPanelAdapter = new MSLPanelAdapter(this, loadMSLPanel());
			if (mslPanelAdapter != null) {
				String mslName = (String) modelSelected.getProperty("-1022");
				UIFeedbackMgr.setForegroundBusy(panel, true, false, false);
				MutablePBased mslDef = null;
				try {
					// A failed lookup is swallowed and leaves mslDef null.
					mslDef = (MutablePBased) ManagedSystemListHelper.GetManagedSystemList(mslName);
				} catch (Exception e) {
				} finally {
					UIFeedbackMgr.setForegroundBusy(panel, false, false, false);
				}
				// Only a list created in this dialog has no stored definition yet; for any other
				// list the lookup failed, and the help panel is shown instead of an empty list.
				if (mslDef == null && modelSelected.getProperty(NEW_MSL) == null) {
					mslPanelAdapter.cleanup();
					mslPanelAdapter = null;
					setHelperPanelURL(HelpManager.idToURL("kfw.dialog.msleditor"));
					function.exit();
					return;
				}
				// For a list created here, an empty definition is built from the node and flagged
				// as new so that leaving it unsaved removes the node.
				if (mslDef == null) {
					mslDef = new PropertySet();
					mslDef.putProperty("-1043", modelSelected.getProperty("-1043", new Array()));
					mslDef.putProperty(NEW_MSL, true);
				}
				// The node's affinity, name and access values override whatever the stored
				// definition holds.
				mslDef.putProperty("-1032", systems);
				mslDef.putProperty("-1022", mslName);
				mslDef.putProperty("-16605", accessObj);
				mslPanelAdapter.setEditModel(mslDef);
				if (thePool != null) {
					thePool.setInitialValue(NODE_REMOVED, new Boolean(false));
					thePool.setCurrentValue(NODE_REMOVED, new Boolean(false));
				}
				// Slot 1 holds either the list editor or the help panel, so the current occupant
				// is removed before the new one is installed.
				removePresentationAdapter(getPresentationAdapter(1));
				setPresentationAdapter(mslPanelAdapter, 1);
				layout(true);
			}
		} else {
			setHelperPanelURL(HelpManager.idToURL("kfw.dialog.msleditor"));
		}
		function.exit();
	}

	/**
	 * Prompts only when the selection has changed and an editor exists; getData pulls the panel's
	 * values into the pool first so dirtiness reflects the latest edits.
	 */
	private void checkCurrentMSLmodified() {
		Function function = unit.entry(entryOf.Public, "checkCurrentMSLmodified");
		if (prevModelSelected != modelSelected && mslPanelAdapter != null) {
			PBasedPanelDataPool poolSource = mslPanelAdapter.getData();
			if (poolSource != null) {
				Sequence sequence = (Sequence) poolSource.getCurrentValue("-1043");
				// Requires the -1036 authorization flag that setEditModel always sets, no removal
				// already done, and either unsaved changes or an empty list.
				if (((Boolean) poolSource.getCurrentValue("-1036")).booleanValue()
						&& (!deleteProcessed && (poolSource.isDirty() || sequence.size() == 0))) {
					deleteProcessed = false;
					requestSaveConfirmation();
				}
			}
		}
		function.exit();
	}

	/**
	 * Builds a new help panel on each call and puts it in slot 1 in place of the current occupant.
	 */
	private void setHelperPanelURL(String url) {
		Function function = unit.entry(entryOf.Public, "setHelperPanelURL(String)");
		editHelper = createHelperPanel(ResString.getString("MSLHELPER"), url);
		setHelperText(editHelper, url);
		removePresentationAdapter(getPresentationAdapter(1));
		setPresentationAdapter(editHelper, 1);
		layout(true);
		function.exit();
	}

	/**
	 * Asks for confirmation, removes the stored list and its tree node, and selects a neighbouring
	 * node; on No, the previously selected node is selected again.
	 */
	public void deleteMSL(PBased model) {
		Function function = unit.entry(entryOf.Public, "deleteMSL(PBased)");
		String mslName = (String) model.getProperty("-1022");
		String message = FixMessageFormat.format(msgBundle.getString("ACTION_DELETE_MSL_TEXT"), new String[] { "'" + mslName + "'" });
		TreeAdapter navigatorAdapter = (TreeAdapter) getNavigatorAdapter();
		PBasedTree mslModel = (PBasedTree) getNavigatorModel();
		navigatorAdapter.getSelectedObject();
		if (JOptionPane.showConfirmDialog(getClientPane(), message, bundle.getString("KFWc0698d"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
			navigatorAdapter.selectObject(prevModelSelected, false);
			function.exit();
			return;
		}
		Object nextSel = null;
		if (mslName != null) {
			// next selection
			if (model == prevModelSelected) {
				Object[] path = mslModel.getPathForNode(model);
				if (path != null && path.length > 0) {
					TreePath treePath = new TreePath(path);
					JTree tree = (JTree) navigatorAdapter.getComponent();
					int row = tree.getRowForPath(treePath);
					if (row > 0) {
						treePath = tree.getPathForRow(row - 1);
						nextSel = treePath.getLastPathComponent();
					}
				} else nextSel = prevModelSelected;
			} else nextSel = prevModelSelected;
			UIFeedbackMgr.setForegroundBusy(panel, true, false, false);
			try {
				// A failed removal is swallowed; the tree node is still removed below.
				ManagedSystemListHelper.RemoveManagedSystemList(mslName);
			} catch (Exception e) {
			} finally {
				UIFeedbackMgr.setForegroundBusy(panel, false, false, false);
			}
			// Marks the removal so later checks neither ask to save nor try to remove the same
			// list again.
			deleteProcessed = true;
			if (thePool != null) thePool.setCurrentValue(NODE_REMOVED, new Boolean(true));
			mslModel.removeNode(model);
			setNavigatorModel(mslModel);
			if (nextSel != null) {
				PBased selObj = (PBased) nextSel;
				navigatorAdapter.expandObject(selObj);
				navigatorAdapter.selectObject(nextSel, true);
			}
		}
		function.exit();
	}

	/**
	 * The current list is checked first; if the user kept an empty list the operation stops, and
	 * if the list was removed the new one is placed under the parent that became the selection.
	 */
	public void createNewMSL(PBased model) {
		Function function = unit.entry(entryOf.Public, "createNewMSL(PBased)");
		checkCurrentMSLmodified();
		if (cancelCurrentOp) cancelCurrentOp = false;
		else {
			if (selectionDeleted) {
				selectionDeleted = false;
				model = modelSelected;
			}
			String mslName = setNewMSLName("KFWs0010c", model, null);
		}
		function.exit();
	}

	/**
	 * Copies the selected list: its stored definition is fetched and passed on so the new node
	 * receives its -1043 content; if the lookup fails or returns null, nothing is created.
	 */
	public void createAnotherMSL(PBased model) {
		Function function = unit.entry(entryOf.Public, "createAnotherMSL(PBased)");
		checkCurrentMSLmodified();
		if (cancelCurrentOp) cancelCurrentOp = false;
		else {
			if (selectionDeleted) {
				selectionDeleted = false;
				function.exit();
				return;
			}
			if (model != null) {
				String mslName = (String) model.getProperty("-1022");
				UIFeedbackMgr.setForegroundBusy(panel, true, false, false);
				PBased otherMSL = null;
				try {
					otherMSL = ManagedSystemListHelper.GetManagedSystemList(mslName);
				} catch (Exception e) {
				} finally {
					UIFeedbackMgr.setForegroundBusy(panel, false, false, false);
				}
				if (otherMSL != null) {
					setNewMSLName("KFWs0010d", model, otherMSL);
				}
			}
		}
		function.exit();
	}

	/**
	 * Asks for a name until the user cancels or validateMSLName accepts one; validateMSLName shows
	 * the errors and adds the node, and the result is null on cancel.
	 */
	private String setNewMSLName(String title, PBased model, PBased mslDef) {
		Function function = unit.entry(entryOf.Public, "getNewMSLName");
		String mslName = null;
		boolean retry = true;
		while (retry) {
			mslName = JOptionPane.showInputDialog(getClientPane(), bundle.getString("KFWf003"), bundle.getString(title), JOptionPane.QUESTION_MESSAGE);
			retry = false;
			if (mslName != null) retry = !validateMSLName(mslName, title, model, mslDef);
		}
		return (String) function.exitFunction(mslName);
	}

	/**
	 * Rejects a name that fails FW_Utility.validateObjectName, contains a non-Latin-1 character,
	 * or matches a stored list; otherwise adds a new list node and selects it.
	 */
	private boolean validateMSLName(String mslName, String title, PBased model, PBased mslDef) {
		Function function = unit.entry(entryOf.Public, "validateMSLName");
		boolean valid = FW_Utility.validateObjectName(mslName);
		if (valid) {
			// containsNonLatin1Chars gives the index of the first such character, so any value of
			// 0 or more rejects the name.
			if (Latin1DocumentFilter.containsNonLatin1Chars(mslName) >= 0) valid = false;
		}
		if (!valid) {
			JOptionPane.showMessageDialog(getClientPane(),
					msgBundle.getString("SITNAME_ERROR_TEXT"), bundle.getString(title),
					JOptionPane.ERROR_MESSAGE);
		} else {
			UIFeedbackMgr.setForegroundBusy(panel, true, false, false);
			MutablePBased existingMSL = null;
			try {
				existingMSL = (MutablePBased) ManagedSystemListHelper.GetManagedSystemList(mslName);
			} catch (Exception e) {
			} finally {
				UIFeedbackMgr.setForegroundBusy(panel, false, false, false);
			}
			// A failed lookup also leaves existingMSL null, so the name is then accepted.
			valid = (existingMSL == null);
			if (valid) {
				PBasedTree mslModel = (PBasedTree) getNavigatorModel();
				PBasedModel mslNode = null;
				Object object = model;
				try {
					// A new list becomes a sibling of a selected list or a child of a selected
					// category; if the lookup throws, it is added under model.
					if (model.getProperty("-1021").equals("NODELIST")) object = mslModel.getParentNode(model);
					else object = model;
				} catch (Exception e) {
				}
				mslNode = new PBasedModel(mslName, "NODELIST", mslName);
				mslNode.putProperty("-3000", MSL_ICON);
				// NEW_MSL lets modelSelected build an empty definition for this node instead of
				// showing help, and lets it remove the node if the user leaves without saving.
				mslNode.putProperty(NEW_MSL, true);
				// The new list inherits its parent's affinity, or an empty Affinity when the
				// parent has none, and the parent's access value when present.
				mslNode.putProperty("-1032", ((PBased) object).getProperty("-1032", new Affinity()));
				if (((PBased) object).getProperty("-16605") != null) mslNode.putProperty("-16605", ((PBased) object).getProperty("-16605"));
				if (mslDef != null) mslNode.putProperty("-1043", mslDef.getProperty("-1043"));
				mslModel.addEdge(object, mslNode, null, ignoreCase, PBasedGraph.TO_NODE, "-1022");
				setNavigatorModel(mslModel);
				TreeAdapter navigatorAdapter = (TreeAdapter) getNavigatorAdapter();
				navigatorAdapter.selectObject(mslNode, true);
				navigatorAdapter.expandObject(mslNode);
			} else {
				String message = FixMessageFormat.format(msgBundle.getString("MSG_DUP_MSL"), new String[] { mslName });
				JOptionPane.showMessageDialog(getClientPane(),
						message, bundle.getString(title),
						JOptionPane.ERROR_MESSAGE);
			}
		}
		return function.exitFunction(valid);
	}

	/**
	 * Saves before closing, so the checks that close runs find nothing dirty unless the save
	 * failed.
	 */
	public void editOK(EditEvent event) {
		Function function = unit.entry(entryOf.Public, "editOK(EditEvent)");
		editApply(event);
		end();
		close();
		if (mslPanelAdapter != null) mslPanelAdapter.cleanup();
		function.exit();
	}

	/**
	 * Closes without saving; close can still ask about unsaved edits.
	 */
	public void editCancel(EditEvent event) {
		Function function = unit.entry(entryOf.Public, "editCancel(EditEvent)");
		end();
		close();
		if (mslPanelAdapter != null) mslPanelAdapter.cleanup();
		function.exit();
	}

	public void editApply(EditEvent event) {
		Function function = unit.entry(entryOf.Public, "editApply(EditEvent)");
		putMSLDefinition();
		function.exit();
	}

	/**
	 * Handles an empty list first; only for a non-empty list does it ask to save, and on No the
	 * pool is reset to its initial values and checked again, since the restored list may be empty.
	 */
	private void requestSaveConfirmation() {
		Function function = unit.entry(entryOf.Public, "requestSaveConfirmation");
		if (!checkEmptyDefinition()) {
			int selection = JOptionPane.showConfirmDialog(getClientPane(),
					msgBundle.getString("PANEL_MSL_CHANGED_TEXT"), bundle.getString("KFW0047"),
					JOptionPane.YES_NO_OPTION);
			if (selection == JOptionPane.YES_OPTION) putMSLDefinition();
			else {
				restoreMSLDefinition();
				checkEmptyDefinition();
			}
		}
		function.exit();
	}

	/**
	 * Expects an editor to be present, since it reads the adapter's pool without a null check.
	 */
	private void restoreMSLDefinition() {
		Function function = unit.entry(entryOf.Public, "restoreMSLDefinition");
		PBasedPanelDataPool pool = mslPanelAdapter.getPanelDataPool();
		pool.setCurrentValuesFromInitial();
		function.exit();
	}

	/**
	 * Returns true with no editor, and true while closing when the pool's -1022 value differs from
	 * the selected node's -1020 value or the list is empty; returns false when the list was
	 * already removed or is not empty.
	 */
	private boolean checkEmptyDefinition() {
		Function function = unit.entry(entryOf.Public, "checkEmptyDefinition");
		boolean responded = false;
		PBasedTree mslModel;
		if (mslPanelAdapter == null) return true;
		PBasedPanelDataPool pool = mslPanelAdapter.getPanelDataPool();
		mslModel = (PBasedTree) getNavigatorModel();
		Boolean nodeRemoved = (Boolean) pool.getCurrentValue(NODE_REMOVED);
		if (nodeRemoved != null && nodeRemoved.booleanValue()) return false;
		String mslName = (String) pool.getCurrentValue("-1022");
		String type = (String) modelSelected.getProperty("-1020");
		if (windowClosing && !mslName.equals(type)) return true;
		Sequence definition = (Sequence) pool.getCurrentValue("-1043");
		// An empty list outside closing prompts for its removal, and the result is then true
		// whatever the answer.
		if (definition.size() == 0) {
			if (windowClosing) {
				// no confirmation needed
				return true;
			}
			responded = true;
			String message = FixMessageFormat.format(msgBundle.getString("PANEL_MSL_EMPTY_TEXT"), new String[] { (((String) pool.getCurrentValue("-1022"))) });
			int selection = JOptionPane.showConfirmDialog(getClientPane(),
					message, bundle.getString("KFW0047"),
					JOptionPane.YES_NO_OPTION);
			if (selection == JOptionPane.YES_OPTION) {
				deleteProcessed = true;
				pool.setCurrentValue(NEW_MSL, new Boolean(false));
				// The stored list is removed under its initial name, which is the name it was
				// loaded or last saved with.
				String oldMSLname = (String) pool.getInitialValue("-1022");
				UIFeedbackMgr.setForegroundBusy(panel, true, false, false);
				try {
					ManagedSystemListHelper.RemoveManagedSystemList(oldMSLname);
				} catch (Exception e) {
				} finally {
					UIFeedbackMgr.setForegroundBusy(panel, false, false, false);
				}
				pool.setCurrentValue(NODE_REMOVED, new Boolean(true));
				// When the empty list is still the selection, the selection moves to its parent;
				// if the parent lookup throws, modelSelected is left unchanged.
				if (prevModelSelected == modelSelected) {
					try {
						modelSelected = (PBased) mslModel.getParentNode(modelSelected);
					} catch (Exception e1) {
					}
				}
				// The node removed is the previous selection, which is the empty list being left
				// or, when nothing changed, the current one.
				mslModel.removeNode(prevModelSelected);
				setNavigatorModel(mslModel);
				prevModelSelected = null;
				selectionDeleted = true;
				TreeAdapter navigatorAdapter = (TreeAdapter) getNavigatorAdapter();
				navigatorAdapter.selectObject(modelSelected, true);
				navigatorAdapter.expandObject(modelSelected);
			} else {
				// The user keeps the empty list, so the pending create is cancelled and the list
				// is selected again.
				cancelCurrentOp = true;
				TreeAdapter navigatorAdapter = (TreeAdapter) getNavigatorAdapter();
				navigatorAdapter.selectObject(prevModelSelected, true);
				navigatorAdapter.expandObject(prevModelSelected);
			}
		}
		return function.exitFunction(responded);
	}

	/**
	 * Stores the list contents, affinity and access value only when the pool is dirty; a false
	 * result or an exception shows the failure message and keeps the pool dirty.
	 */
	private void putMSLDefinition() {
		Function function = unit.entry(entryOf.Public, "putMSLDefinition");
		if (mslPanelAdapter != null) {
			PBasedPanelDataPool pool = mslPanelAdapter.getData();
			if (pool.isDirty()) {
				PropertySet updates = new PropertySet();
				updates.putProperty("-1043", pool.getCurrentValue("-1043"));
				updates.putProperty("-1032", pool.getCurrentValue("-1032"));
				updates.putProperty("-16605", pool.getCurrentValue("-16605"));
				UIFeedbackMgr.setForegroundBusy(panel, true, false, false);
				boolean saved = false;
				try {
					// Saved under the initial name, since the name in the pool is not an editable
					// part of the update; once saved, the pool is rebased so it is no longer dirty.
					saved = ManagedSystemListHelper.PutManagedSystemList((String) pool.getInitialValue("-1022"), updates);
				} catch (Exception e) {
				} finally {
					UIFeedbackMgr.setForegroundBusy(panel, false, false, false);
				}
				if (!saved) {
					JOptionPane.showMessageDialog(getClientPane(), msgBundle.getString("MGSYS_REQUEST_EXECUTION_FAILED"), bundle.getString("KFW0047"), JOptionPane.ERROR_MESSAGE);
				} else {
					// Clearing NEW_MSL keeps modelSelected from removing the node once it has been
					// saved.
					pool.setCurrentValue(NEW_MSL, new Boolean(false));
					pool.setInitialValuesFromCurrent();
				}
			}
		}
		function.exit();
	}

	/**
	 * Loads the editor's help topic, then forwards the event to the application's edit adapter
	 * when one exists.
	 */
	public void editHelp(EditEvent event) {
		Function function = unit.entry(entryOf.Public, "editHelp(EditEvent)");
		HelpManager.loadTopic("kfw.dialog.msleditor", null);
		EditAdapter adapter = (EditAdapter) getEditAdapter(getAppContext());
		if (adapter != null) adapter.editHelp(event);
		function.exit();
	}

	/**
	 * Detaches the expansion listener and releases the editor before dropping the dialog's
	 * references.
	 */
	public void cleanup() {
		Function function = unit.entry(entryOf.Public, "cleanup()");
		TreeAdapter tree = (TreeAdapter) getNavigatorAdapter();
		if (tree != null) tree.removeCollapseExpandEventListener(this);
		if (mslPanelAdapter != null) mslPanelAdapter.cleanup();
		if (editHelper != null) editHelper = null;
		mslPanelAdapter = null;
		anotherMSL = null;
		deleteMSL = null;
		modelSelected = null;
		prevModelSelected = null;
		newMSLDef = null;
		okButton = null;
		applyButton = null;
		thePool = null;
		super.cleanup();
		function.exit();
	}

	/**
	 * Reads the editor panel from a serialized resource; on failure it returns null and logs only
	 * when error tracing is on.
	 */
	private CPanel loadMSLPanel() {
		Function function = unit.entry(entryOf.Public, "loadWorkspacePanel()");
		CPanel thePanel = KfwBundle.getBundle().getPanel("panels/mslpanel.ser", false);
		if (thePanel == null) {
			if (function.isTracing(classOf.Error)) function.print("PANEL_MSL_EDITOR_PANEL_LAYOUT panel load failed");
		}
		return (CPanel) function.exitFunction(thePanel);
	}

	/**
	 * Binds the editor panel to a data pool that holds initial and current values of the list
	 * being edited, plus the dialog's OK and Apply buttons.
	 */
	private static class MSLPanelAdapter extends PanelAdapter {
		private PBasedPanelDataPool thePool;

		private CPanel thePanel;

		private final ManagedSystemListDialog owner;

		private MSLPanelAdapter(ManagedSystemListDialog owner, JPanel panel) {
			super(panel);
			this.owner = owner;
			thePool = null;
			Function function = unit.entry(entryOf.Public, "MSLPanelAdapter.MSLPanelAdapter(JPanel)");
			this.thePanel = (CPanel) panel;
			function.exit();
		}

		/**
		 * Returns the pool as it stands without reading the panel, and null before setEditModel.
		 */
		private PBasedPanelDataPool getPanelDataPool() {
			return (PBasedPanelDataPool) unit.entry(entryOf.Public, "MSLPanelAdapter.getPanelDataPool()").exitFunction(thePool);
		}

		/**
		 * Has the panel read its data first, then returns the pool.
		 */
		public PBasedPanelDataPool getData() {
			Function function = unit.entry(entryOf.Public, "MSLPanelAdapter.getDatra()");
			thePanel.getData();
			return (PBasedPanelDataPool) function.exitFunction(thePool);
		}

		/**
		 * Loads a definition into the pool and panel; mslDef must not be null, since it is read
		 * again for NEW_MSL without a check.
		 */
		public void setEditModel(PBased mslDef) {
			Function function = unit.entry(entryOf.Public, "MSLPanelAdapter.setEditModel(PropertySet)");
			// The pool is created once per adapter and keeps the OK and Apply buttons across later
			// loads.
			if (thePool == null) {
				thePool = new PBasedPanelDataPool();
				thePool.setInitialValue("okButton", owner.okButton);
				thePool.setInitialValue("applyButton", owner.applyButton);
			}
			String mslName = null;
			if (mslDef != null) {
				mslName = (String) mslDef.getProperty("-1022");
				thePool.setInitialValue("-1043", mslDef.getProperty("-1043"));
				thePool.setInitialValue("-1032", mslDef.getProperty("-1032"));
				thePool.setInitialValue("-1022", mslName);
				thePool.setInitialValue("-16605", mslDef.getProperty("-16605"));
			}
			boolean hasAuthorization = UserManager.getCurrentUser().isPermitted("KFW/MANSYSTEM/*/MODIFY");
			// A name starting with an asterisk is read-only even for a user with modify
			// permission.
			if (mslName != null && mslName.charAt(0) == '*') hasAuthorization = false;
			thePool.setInitialValue("-1036", new Boolean(hasAuthorization));
			// The panel is bound to the pool before the current values are copied from the initial
			// ones, so the list starts with no pending changes.
			thePanel.setData(thePool);
			thePool.setCurrentValuesFromInitial();
			boolean isNewMSL = false;
			Boolean newMSLObj = (Boolean) mslDef.getProperty(NEW_MSL);
			if (newMSLObj != null) isNewMSL = newMSLObj.booleanValue();
			// NEW_MSL is set only as a current value, so modelSelected and checkEmptyDefinition
			// can see it through getCurrentValue.
			if (isNewMSL) thePool.setCurrentValue(NEW_MSL, new Boolean(true));
			function.exit();
		}

		public void removeComponent(JComponent component) {
		}

		/**
		 * Drops the pool and releases the panel; the adapter cannot be used afterwards.
		 */
		public void cleanup() {
			thePool = null;
			if (thePanel != null) {
				thePanel.cleanup();
				thePanel = null;
			}
		}

		public Object getComponent() {
			return super.getComponent();
		}

		public void addComponent(JComponent component) {
		}

		/**
		 * This panel has no toolbar.
		 */
		public ToolBarAdapter buildToolBar() {
			return null;
		}

		/**
		 * Indicates if the adapter is splittable.
		 * 
		 * @return if the component is splittable
		 */
		public boolean isSplittable() {
			return false;
		}

		public boolean isPopupEnabled() {
			return false;
		}
	}

	/**
	 * Typed marker passed to ObjectTypeMgr so the popup menu receives the actions registered for
	 * MSLTREE_TYPE.
	 */
	private class MSLTree implements Typed {
		/**
		 * returns the KFW Tree typed string.
		 */
		public String getType() {
			return (String) unit.entry(entryOf.Public, "MSLTree.getType()").exitFunction(MSLTREE_TYPE);
		}
	}

	/**
	 * Tree adapter for the MSL navigator; adds the toolbar and popup actions for creating, copying and deleting MSLs.
	 */
	static class MSLTreeAdapter extends TreeAdapter implements ActionAdapterListener, KfwIds {
		/**
		 * Wraps the tree so getLayoutComponent returns this panel rather than the tree itself.
		 */
		private JPanel layoutPanel;

		private ManagedSystemListDialog mslDlg;

		private ToolBarAdapter tba;

		AdapterInputEvent lastInputEvent;

		private final ManagedSystemListDialog owner;

		/**
		 * Setup the MSLTreeAdapter
		 */
		MSLTreeAdapter(ManagedSystemListDialog owner, ManagedSystemListDialog mslDlg) {
			this.owner = owner;
			layoutPanel = null;
			this.mslDlg = null;
			tba = null;
			lastInputEvent = null;

			Function function = unit.entry(entryOf.Public, "MSLTreeAdapter.MSLTreeAdapter()");
			this.mslDlg = mslDlg;
			layoutPanel = new JPanel(new BorderLayout(0, 5));
			layoutPanel.add((JComponent) super.getLayoutComponent(), BorderLayout.CENTER);
			ToolTipManager.sharedInstance().unregisterComponent((JComponent) getComponent());
			function.exit();
		}

		/**
		 * Method to build an MSL toolBar.
		 */
		public ToolBarAdapter buildToolBar() {
			// Builds the three actions only for a user with modify permission; otherwise it
			// returns null and the dialog's action fields stay null.
			Function function = unit.entry(entryOf.Public, "buildToolBar()");
			if (UserManager.getCurrentUser().isPermitted("KFW/MANSYSTEM/*/MODIFY")) {
				tba = new ToolBarAdapter(getAppContext());
				ImageIcon newMSLIcon = new ImageIcon(imageBundle.getImage("KFWc0079g"));
				ImageIcon anotherMSLIcon = new ImageIcon(imageBundle.getImage("KFWc0079h"));
				ImageIcon deleteMSLIcon = new ImageIcon(imageBundle.getImage("KFWc0079i"));
				owner.newMSL = new ActionAdapter(this, ManagedSystemListDialog.Action.CREATE_NEW, bundle.getString("KFWs0010c"), newMSLIcon);
				tba.addAction(owner.newMSL);
				owner.anotherMSL = new ActionAdapter(this, ManagedSystemListDialog.Action.CREATE_ANOTHER, bundle.getString("KFWs0010d"), anotherMSLIcon);
				tba.addAction(owner.anotherMSL);
				owner.deleteMSL = new ActionAdapter(this, ManagedSystemListDialog.Action.DELETE, bundle.getString("KFWs0010e"), deleteMSLIcon);
				tba.addAction(owner.deleteMSL);
			}
			return (ToolBarAdapter) function.exitFunction(tba);
		}

		/**
		 * Method to enable or disable actions in the toolbar.
		 */
		public void enableAction(int key, boolean flag) {
			// Missing actions are skipped, so calls from modelSelected are harmless when no
			// toolbar was built.
			Function function = unit.entry(entryOf.Public, "enableAction(int,boolean)");
			switch (key) {
			case ManagedSystemListDialog.Action.CREATE_NEW:
				if (owner.newMSL != null) owner.newMSL.setEnabled(flag);
				break;
			case ManagedSystemListDialog.Action.CREATE_ANOTHER:
				if (owner.anotherMSL != null) owner.anotherMSL.setEnabled(flag);
				break;
			case ManagedSystemListDialog.Action.DELETE:
				if (owner.deleteMSL != null) owner.deleteMSL.setEnabled(flag);
				break;
			}
			function.exit();
		}

		/**
		 * Process option buttons in tool bar
		 */
		public void actionPerformed(ActionAdapterEvent event) {
			// Acts on the node selected in the tree, not on a clicked node, and does nothing here
			// when nothing is selected; the event is passed on to the superclass in either case.
			Function function = unit.entry(entryOf.Public, "actionPerformed(ActionEvent)");
			PBased model = null;
			JTree tree = (JTree) getComponent();
			TreePath path = tree.getSelectionPath();
			if (path != null) {
				model = (PBased) path.getLastPathComponent();
			}
			if (model != null) {
				switch (event.getAction()) {
				case ManagedSystemListDialog.Action.CREATE_NEW:
					mslDlg.createNewMSL(model);
					break;
				case ManagedSystemListDialog.Action.CREATE_ANOTHER:
					mslDlg.createAnotherMSL(model);
					break;
				case ManagedSystemListDialog.Action.DELETE:
					mslDlg.deleteMSL(model);
					break;
				default:
				}
			}
			super.actionPerformed(event);
			function.exit();
		}

		/**
		 * Returns the panel wrapping the tree.
		 */
		public Object getLayoutComponent() {
			return layoutPanel;
		}

		public void repaintComponent() {
			// Invalidates, validates and repaints the wrapping panel, not just the tree.
			Component c = (Component) getLayoutComponent();
			if (c != null) {
				c.invalidate();
				c.validate();
				c.repaint();
			}
		}

		/**
		 * Releases the layout panel and the toolbar.
		 */
		public void cleanup() {
			Function function = unit.entry(entryOf.Public, "MSLTreeAdapter.cleanup()");
			// The superclass is released before this adapter's own panel and toolbar.
			super.cleanup();
			lastInputEvent = null;
			if (layoutPanel != null) {
				layoutPanel.removeAll();
				layoutPanel = null;
			}
			if (tba != null) {
				tba.cleanup();
				tba = null;
			}
			function.exit();
		}

		/**
		 * Adds the dialog under DIALOG_CONTEXT and, when the last popup event was over a node,
		 * that node under -4007; the stored event is cast to MouseEvent to find the node under the
		 * pointer.
		 */
		public Hashtable getActionContext() {
			Function function = unit.entry(entryOf.Public, "MSLTreeAdapter.getrActionContext()");
			Hashtable context = super.getActionContext();
			context.put(DIALOG_CONTEXT, owner);
			PBased object = null;
			if (lastInputEvent != null) {
				Object event = lastInputEvent.getEvent();
				MouseEvent mouseEvent = (MouseEvent) event;
				JTree tree = (JTree) getComponent();
				TreePath selectionPath = tree.getPathForLocation(mouseEvent.getX(), mouseEvent.getY());
				if (selectionPath != null) {
					object = (PBased) selectionPath.getLastPathComponent();
				}
				if (object != null) {
					context.put("-4007", object);
				}
			}
			return (Hashtable) function.exitFunction(context);
		}

		/**
		 * Build the popup menu
		 * 
		 * @param event
		 */
		protected void buildPopup(MenuDefinition menu, ActionDispatcher dispatcher, AdapterInputEvent event) {
			Function function = unit.entry(entryOf.Public, "MSLTreeAdapter.buildPopup(MenuDefinition,ActionDispatcher,AdapterInputEvent)");
			// The event must be stored before getActionContext runs, since that method reads it to
			// find the clicked node.
			lastInputEvent = event;
			ObjectTypeMgr.addObjectActions(getActionContext(), menu, dispatcher, owner.new MSLTree(), false);
			function.exit();
		}
	}
}
