/*
 * Backs a situation properties dialog. A tree of situations fills the navigator slot, and picking
 * one loads its server definition into a SituationEditAdapter for editing.
 * RequestSituationDefinition fetches a definition, checks and compiles its formula, and snapshots
 * the values into originalData. PutSituationDefinition rebuilds the same property set from the
 * edited model, compares it with that snapshot, and sends it only when something differs or a send
 * is forced. modelSelected, createSituation and editApply share lastModelSelected, editAdapter,
 * originalData and savedEditableProperty, so a pending edit is saved before the selection moves or
 * a new situation is built. Delete and bulk start, stop and assign run on separate threads behind
 * an ActionStatusDialog, and the static instanceCount and toolAdapters disable registered toolbar
 * actions while any instance is open.
 */
package candle.fw.pres.dialogs;

import candle.fw.FW_Utility;
import candle.fw.model.ModelEvent;
import candle.fw.model.MutablePBased;
import candle.fw.model.ObjectCloneHelper;
import candle.fw.model.OperationException;
import candle.fw.model.PBased;
import candle.fw.model.PBasedArray;
import candle.fw.model.PBasedEvent;
import candle.fw.model.PBasedGraph;
import candle.fw.model.PBasedList;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedTree;
import candle.fw.model.PropertyElement;
import candle.fw.model.PropertySet;
import candle.fw.model.RequestException;
import candle.fw.model.RequestFactory;
import candle.fw.model.SituationHelper;
import candle.fw.model.User;
import candle.fw.model.UserManager;
import candle.fw.pres.ActionAdapter;
import candle.fw.pres.ActionAdapterEvent;
import candle.fw.pres.ActionAdapterListener;
import candle.fw.pres.ActionDispatcher;
import candle.fw.pres.Adapter;
import candle.fw.pres.AdapterInputEvent;
import candle.fw.pres.CNPClientMgr;
import candle.fw.pres.CollapseExpandEvent;
import candle.fw.pres.CollapseExpandEventListener;
import candle.fw.pres.CrossReferenceHelper;
import candle.fw.pres.DistributionHelper;
import candle.fw.pres.EditAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.pres.MenuDefinition;
import candle.fw.pres.Navigator;
import candle.fw.pres.ObjectTypeMgr;
import candle.fw.pres.ResString;
import candle.fw.pres.ResourceGroup;
import candle.fw.pres.ThresholdMap;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.pres.WindowAdapter;
import candle.fw.pres.Workspace;
import candle.fw.pres.adapters.PanelAdapter;
import candle.fw.pres.adapters.SituationEditAdapter;
import candle.fw.pres.adapters.ToolBarAdapter;
import candle.fw.pres.adapters.TreeAdapter;
import candle.fw.pres.adapters.WorkspaceFrame;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.fw.resources.KfwImageBundle;
import candle.fw.util.AffinityHelper;
import candle.fw.util.CNPGlobalAppContext;
import candle.fw.util.FailedOperationException;
import candle.fw.util.NamedAttributeHelper;
import candle.fw.util.SituationFormula;
import candle.kjr.help.HelpManager;
import candle.kjr.resource.Bundle;
import candle.kjr.resource.BundleManager;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Affinity;
import candle.kjr.util.FixMessageFormat;
import candle.kjr.util.ObjectWrapper;
import candle.kjr.util.Typed;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.HashMap;
import com.objectspace.jgl.Pair;
import com.objectspace.jgl.Sequence;
import com.objectspace.jgl.algorithms.Sorting;
import com.objectspace.jgl.predicates.LessCollator;
import com.objectspace.jgl.predicates.LessString;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;

/**
 * Manages situation creation, maintenance, and propagation.
 * 
 * The unique identifier of a situation is its name. The user is never permitted to modify the name of an existing,
 * saved situation.
 */

public class SituationPropertiesDialog extends BasePropertiesDialog implements CollapseExpandEventListener, PBasedModel.Listener,
		WindowListener
{
	/**
	 * Resource group stored on every situation node this dialog builds, under property -1031. The
	 * static block assigns it, and that block runs after this null initializer.
	 */
	static private ResourceGroup sitResGroup = null;

	/**
	 * Carries the name, description, affinity and correlated flag from the create dialog through
	 * checkSituationName into createSituation. A null constructor argument leaves the matching
	 * field at "", so a fresh SitInfo holds no null string until cleanup.
	 */
	protected class SitInfo
	{
		public String sitName = "";
		public String sitDescription = "";
		public String sitAffinity = "";
		public boolean isCorrelated = false;

		public SitInfo(String sn, String sd, String strAffinity, boolean is)
		{
			if (sn != null) sitName = new String(sn);
			if (sd != null) sitDescription = new String(sd);
			if (strAffinity != null) sitAffinity = new String(strAffinity);
			isCorrelated = is;
		}

		/**
		 * After this the three string fields are null, so the object must not be passed on or read
		 * again.
		 */
		public void cleanup()
		{
			this.sitName = null;
			this.sitDescription = null;
			this.sitAffinity = null;
		}
	}

	/**
	 * The SituationPropertiesDialog maintains a selection list containing objects of this class. This class is a
	 * wrapper for a tree node object parented by a PBasedTree.
	 */
	public class SelectedTreeNode implements PBased, Typed, ObjectWrapper
	{

		/**
		 * Required: the constructor throws NullPointerException when it is null.
		 */
		PBasedTree tree; // non-null
		/**
		 * Null stands for the tree itself; getType then reports the tree type, and every PBased
		 * call is answered by the tree.
		 */
		PBasedModel node; // can be null

		public SelectedTreeNode(PBasedTree atree, PBasedModel anode)
		{
			if (atree != null)
			{
				this.tree = atree;
			}
			else
			{
				throw new NullPointerException("Required " + " parameter 'tree' is null");
			}
			this.node = anode;
			// Stamps NAV_CTX_UNKNOWN with the dialog's standAlone flag only when the node has
			// none, so a value already written by createSituation or modelSelected survives
			// wrapping.
			if (node != null && (Boolean) node.getProperty("NAV_CTX_UNKNOWN") == null) node
					.putProperty("NAV_CTX_UNKNOWN", SituationPropertiesDialog.this.standAlone);
		}

		/**
		 * Return the type of the wrapped node.
		 */
		public String getType()
		{
			// Picks the type in three steps. With no node it is the situation-tree type, and for
			// the tree's root node it is the root type. Any other node reports its -1021A
			// property, or -1021 when that is absent.
			Function fcn = unit.entry(entryOf.Public, "getType()");
			String result = null;
			// case 1: no tree node -- pick SITUATION_TREE
			if (node == null)
			{
				result = "kfw.SITUATION_TREE";
			}
			// case 2: node is root node -- pick SITUATION_TREE_ROOT
			else if (node.equals(tree.getRootNode()))
			{
				result = "kfw.SITUATION_TREE_ROOT";
			}
			// case 3: take the type from the node itself
			else
			{
				result = (String) node.getProperty("-1021A");
				if (result == null) result = (String) node.getProperty("-1021");
			}
			return (String) fcn.exitFunction(result);
		}

		/**
		 * Return the immediate tree node, or the tree if there is no node.
		 */
		public Object getObject()
		{
			Function fcn = unit.entry(entryOf.Public, "getObject()");
			// Every PBased method below reads through this, so a wrapper without a node answers
			// from the PBasedTree.
			return fcn.exitFunction(node != null ? node : tree);
		}

		/**
		 * Return the property associated with a target name.
		 */
		public Object getProperty(String targetName)
		{
			Function fcn = unit.entry(entryOf.Public, "getProperty(String)");
			return fcn.exitFunction(((PBased) getObject()).getProperty(targetName));
		}

		/**
		 * Return the property associated with a target name.
		 */
		public Object getProperty(String targetName, boolean derivedVal)
		{
			// derivedVal is not consulted; the result equals the one-argument form.
			return getProperty(targetName);
		}

		/**
		 * Return the property associated with a target name.
		 */
		public Object getProperty(String targetName, Object defaultValue)
		{
			Function fcn = unit.entry(entryOf.Public, "getProperty(String,Object)");
			return fcn.exitFunction(((PBased) getObject()).getProperty(targetName, defaultValue));
		}

		/**
		 * Return the property associated with a target name.
		 */
		public Object getProperty(String targetName, Object defaultValue, boolean derivedVal)
		{
			// derivedVal is not consulted; the result equals the two-argument form.
			return getProperty(targetName, defaultValue);
		}

		/**
		 * Return the property element associated with a target name.
		 */
		public PropertyElement getPropertyElement(String targetName)
		{
			Function fcn = unit.entry(entryOf.Public, "getPropertyElement(String)");
			return (PropertyElement) fcn.exitFunction(((PBased) getObject()).getPropertyElement(targetName));
		}

		/**
		 * Return a property count.
		 */
		public int propertyCount()
		{
			Function fcn = unit.entry(entryOf.Public, "propertyCount()");
			return fcn.exitFunction(((PBased) getObject()).propertyCount());
		}

		/**
		 * Check for absence or presence of a property.
		 */
		public boolean containsProperty(String targetName)
		{
			Function fcn = unit.entry(entryOf.Public, "containsProperty(String)");
			return fcn.exitFunction(((PBased) getObject()).containsProperty(targetName));
		}

		/**
		 * Return an enumeration of property names.
		 */
		public Enumeration propertyNames()
		{
			Function fcn = unit.entry(entryOf.Public, "propertyNames()");
			return (Enumeration) fcn.exitFunction(((PBased) getObject()).propertyNames());
		}

		/**
		 * Return an enumeration of property elements.
		 */
		public Enumeration propertyElements()
		{
			Function fcn = unit.entry(entryOf.Public, "propertyElements()");
			return (Enumeration) fcn.exitFunction(((PBased) getObject()).propertyElements());
		}

		/**
		 * Return all local property values.
		 */
		public PBased getProperties()
		{
			Function fcn = unit.entry(entryOf.Public, "getProperties()");
			return (PBased) fcn.exitFunction(((PBased) getObject()).getProperties());
		}

		/**
		 * Return all overriding property values.
		 */
		public PBased getOverridingProperties()
		{
			Function fcn = unit.entry(entryOf.Public, "getOverridingProperties()");
			return (PBased) fcn.exitFunction(((PBased) getObject()).getOverridingProperties());
		}
	}

	/**
	 * Message texts such as SITDUPNAME_TEXT and the SIT_ACTION_* results, loaded from
	 * candle.fw.resources.KfwMessageBundle in the static block.
	 */
	static final ResourceBundle msgBundle;

	/**
	 * Model property key and create-dialog value. createSituation sets it on a node copied from a
	 * base situation. selectSituation then edits that node without a server fetch, modelSelected
	 * skips the save when the newly selected node carries it, and PutSituationDefinition removes
	 * it and treats true as a reason to send.
	 */
	static public final String CREATE_ANOTHER = "CreateAnother";

	/**
	 * Defaults for absent properties. createSituation writes them into fresh situations, and
	 * saveOriginal and PutSituationDefinition fall back to the same values, so a property missing
	 * on both sides compares equal.
	 */
	static public final int DEFAULT_DURATION = 900;
	static public final int DEFAULT_PERSIST = 1;
	static public final int DEFAULT_SEVERITY = 90;
	static public final boolean DEFAULT_AUTOSTART = true;
	static public final boolean DEFAULT_ACT_ITEM = false;
	static public final boolean DEFAULT_ACT_INTVL = false;
	static public final boolean DEFAULT_ACT_BYCMS = true;
	static public final String DEFAULT_STATE = "Critical";
	/**
	 * checkPropertySet compares a new -17001 value against this and does not count a match as a
	 * change.
	 */
	static public final Integer INT_ZERO;

	static public final int MAX_SITUATION_PREDICATE_COUNT = 50;

	/**
	 * Option indices. NO_OPTION is compared with the return of JOptionPane.showConfirmDialog,
	 * whose YES_NO form returns 1 for No. The four values follow the positions of the labels in
	 * MULT_OPTION_BTNS.
	 */
	private final static int YES_OPTION = 0;
	private final static int NO_OPTION = 1;
	private final static int YES_TO_ALL_OPTION = 2;
	private final static int NO_TO_ALL_OPTION = 3;

	/**
	 * Set by RequestSituationDefinition: true when the root model had a -1020 value that was sent
	 * as the assignment constraint. While it is false, checkPropertySet ignores -17003.
	 */
	private boolean sitIsAssignable = false;
	/**
	 * Refreshed from the last selection's -17030 flag each time a definition is fetched.
	 */
	private boolean sitIsAssigned = false;
	/**
	 * True when the dialog runs without a navigator context. It drops severity from comparisons
	 * and sends, keeps -17014 off new situations, and makes the constructor build the
	 * by-application tree.
	 */
	private boolean standAlone = false;
	/**
	 * Raised for the span of editApply and lowered again on each of its exits.
	 */
	private boolean applyInProgress = false;
	/**
	 * Read by getSitName to prefill the create dialog from the current situation.
	 * performActionOnSelection sets it, and SituationTree clears it after every toolbar action.
	 */
	private boolean createAnotherInProgress = false;
	/**
	 * One-shot flag: when set, the next error beep in modelSelected or editApply is skipped and
	 * the flag is cleared.
	 */
	private boolean skipBeep = false;

	/**
	 * Filter choices passed to requestSituationNames. The constructor sets them from the ASSOC_*
	 * constants, and a confirmed SituationFilterDialog replaces them.
	 */
	private boolean filterByObj;
	private boolean filterByEligible;
	private boolean filterByApp;

	/**
	 * Framework resource bundle for labels, action names and the option button texts.
	 */
	static final Bundle bundle;

	/**
	 * Global affinity and its string form. The string names the first application node of the
	 * by-application tree and is given to correlated situations. In updateTree it selects the
	 * non-correlated situations whose affinity passes allSet(0).
	 */
	static private final Affinity GLOBAL_AFF;
	static private final String GLOBAL_AFF_STR;

	/**
	 * Shared by all instances. Registered toolbar actions are disabled whenever a dialog is
	 * constructed and enabled again when cleanup brings the count back to zero.
	 */
	private static Array toolAdapters;
	private static int instanceCount;
	// Image Resources
	private static final Bundle imageBundle;
	/**
	 * Icon key that createAppNode places on every application node.
	 */
	private static final String APP_ICON = "KFW0062";

	/**
	 * When true, populateSituationTreeModel builds the by-application tree instead of a filtered
	 * list; standalone dialogs set it.
	 */
	boolean allShowing;
	static private final boolean SHOW_ALL = false;

	/**
	 * Starting filter values. The constructor uses ASSOC_OBJ for the object filter and
	 * ASSOC_ELIGIBLE (false) for the other two, or false for all three when everything is shown.
	 */
	static private final boolean ASSOC_OBJ = true;
	static private final boolean ASSOC_ELIGIBLE = false;
	static private final boolean ASSOC_WITH_APP = false;

	/**
	 * Codes given to the toolbar ActionAdapters and switched on in SituationTree.actionPerformed
	 * and performActionOnSelection.
	 */
	public interface Action
	{
		int SHOWSIT = 8000;
		int CREATESIT = 8001;
		int CREATEANOTHER = 8002;
		int DELETESIT = 8003;
	}

	/**
	 * Navigator adapter for the situation list. It wraps the tree component in a panel, builds the
	 * Show, New, Create Another and Delete toolbar actions into the dialog's fields, and routes
	 * their clicks back to the dialog. Both dialog and spd point at the owning dialog; cleanup
	 * clears spd while dialog stays set.
	 */
	static class SituationTree extends TreeAdapter implements ActionAdapterListener, KfwIds
	{
		private JPanel layoutPanel = null;
		SituationPropertiesDialog spd = null;
		private ToolBarAdapter tba = null;
		private boolean showSitOK = true;
		private SelectedTreeNode[] selectedTreeNodes = null;
		final SituationPropertiesDialog dialog;

		/**
		 * Assemble the Tree and Toolbar actions JPanel. Pass in a flag as to whether to show the "Show situation"
		 * dialog button.
		 */
		SituationTree(SituationPropertiesDialog dialog, SituationPropertiesDialog asSituationPD, boolean showSO)
		{
			this.dialog = dialog;
			spd = asSituationPD;
			this.showSitOK = showSO;
			// The explicit super call gets the tree's own component. This class overrides
			// getLayoutComponent to return layoutPanel, which would otherwise be added to itself.
			layoutPanel = new JPanel(new BorderLayout(0, 5));
			layoutPanel.add((JComponent) super.getLayoutComponent(), BorderLayout.CENTER);
			ToolTipManager.sharedInstance().unregisterComponent((JComponent) getComponent());
		}

		/**
		 * Pass back an array of SelectedTreeNode for the current tree selection. If the node under the mouse is not
		 * part of the selection, only that node is passed back.
		 * 
		 * @param input
		 * @return
		 */
		protected SelectedTreeNode[] getSelections(AdapterInputEvent input)
		{
			// With null input, the array from the last call is returned unchanged; actionPerformed
			// relies on this for Pair handshakes. Otherwise the result is rebuilt from every
			// selected path when the node under the mouse is among them, or from just that node
			// when it is not. Example: with paths A and B selected, a right-click on C gives [C],
			// and a right-click on A gives [A, B]. With no selection and no node under the mouse,
			// the result is null.
			Function fcn = unit.entry(entryOf.Public, "getSelections(AdapterInputEvent)");

			if (input != null)
			{
				// Cleared first so an empty result comes back as null rather than the previous
				// array.
				selectedTreeNodes = null;
				Object o = input.getContext();
				PBasedModel pmodel = null;

				// Any context other than a mouse event leaves pmodel null, so the full selection
				// is kept.
				if (o != null && o instanceof MouseEvent)
				{
					MouseEvent me = (MouseEvent) o;
					Point pt = me.getPoint();
					pmodel = (PBasedModel) getObjectUnderMouse((int) pt.getX(), (int) pt.getY());
				}

				// get the objects selected from the tree
				TreePath[] treeSelections = ((JTree) this.getComponent()).getSelectionPaths();

				Array temp = new Array();
				PBasedTree pbasedTree = (PBasedTree) this.getModel();
				boolean nodeAdded = false;
				if (treeSelections != null)
				{
					for (int i = 0; i < treeSelections.length; i++)
					{
						PBasedModel node = (PBasedModel) treeSelections[i].getLastPathComponent();
						// Identity check: the node under the mouse counts only if it is the same
						// object as a selected path's last component.
						if (node == pmodel) nodeAdded = true;
						temp.add(dialog.new SelectedTreeNode(pbasedTree, node));
					}
				}

				if (!nodeAdded && pmodel != null)
				{
					temp.clear();
					temp.add(dialog.new SelectedTreeNode(pbasedTree, pmodel));
				}

				int size = temp.size();
				if (size > 0)
				{
					selectedTreeNodes = new SelectedTreeNode[size];
					for (int k = 0; k < size; k++)
					{
						selectedTreeNodes[k] = (SelectedTreeNode) temp.at(k);
					}
				}
				temp.clear();
			}
			return (SelectedTreeNode[]) fcn.exitFunction(selectedTreeNodes);
		}

		/**
		 * Return a reference to the "Create situation" button.
		 * 
		 * @return Component
		 */
		public Component getCreateButton()
		{
			return spd.newSit.getComponent();
		}

		/**
		 * Assemble the toolbar to use with the situation tree.
		 * 
		 * @return ToolBarAdapter
		 */
		public ToolBarAdapter buildToolBar()
		{
			// Builds the toolbar and, as a side effect, stores each action in the dialog's
			// showSit, newSit, anotherSit and deleteSit fields, which the dialog enables and
			// disables later. Show is added only when showSitOK, and New is always added. Create
			// Another and Delete exist only when kfw.CreateSituation is permitted; without that
			// permission New has no icon.
			Function fcn = unit.entry(entryOf.Public, "buildToolBar()");
			// A new SITUATION model is the object passed to the create-permission check.
			PBasedModel biz = new PBasedModel("SITUATION", "SITUATION");
			boolean enabled = true;

			/*
			 * Get the situation "new" action. If we have the action, check whether the "new situation" icons may be
			 * shown.
			 */
			PropertySet actionSet = ObjectTypeMgr.getAction("kfw.CreateSituation");

			// Without an action definition, enabled stays true and all icons are loaded.
			if (actionSet != null)
			{
				enabled = ObjectTypeMgr.actionIsPermitted(getActionContext(), actionSet, biz, null);
			}

			ToolBarAdapter tb = new ToolBarAdapter(getAppContext());

			ImageIcon showSitImg = new ImageIcon(SituationPropertiesDialog.imageBundle.getImage("KFW0087f"));
			ImageIcon newSitImg = null;
			ImageIcon anotherSitImg = null;
			ImageIcon deleteSitImg = null;

			if (enabled)
			{
				newSitImg = new ImageIcon(SituationPropertiesDialog.imageBundle.getImage("KFW0087e"));
				anotherSitImg = new ImageIcon(SituationPropertiesDialog.imageBundle.getImage("KFW0087b"));
				deleteSitImg = new ImageIcon(SituationPropertiesDialog.imageBundle.getImage("KFW0087c"));
			}

			/*
			 * Assemble action list: Show, New, Create Another, Delete.
			 */
			if (showSitOK)
			{
				spd.showSit = new ActionAdapter(this, Action.SHOWSIT, SituationPropertiesDialog.bundle
						.getString("KFW0065b"), showSitImg);
				tb.addAction(spd.showSit);
			}
			spd.newSit = new ActionAdapter(this, Action.CREATESIT, SituationPropertiesDialog.bundle
					.getString("KFW0065a"), newSitImg);
			tb.addAction(spd.newSit);
			if (anotherSitImg != null)
			{
				spd.anotherSit = new ActionAdapter(this, Action.CREATEANOTHER, SituationPropertiesDialog.bundle
						.getString("KFW0065c"), anotherSitImg);
				tb.addAction(spd.anotherSit);
			}
			if (deleteSitImg != null)
			{
				spd.deleteSit = new ActionAdapter(this, Action.DELETESIT, SituationPropertiesDialog.bundle
						.getString("KFW0065e"), deleteSitImg);
				tb.addAction(spd.deleteSit);
			}
			return (ToolBarAdapter) fcn.exitFunction(tb);
		}

		/**
		 * Call the appropriate situation method.
		 * 
		 * @param event
		 *            ActionEvent
		 */
		public void actionPerformed(ActionAdapterEvent event)
		{
			Function fcn = unit.entry(entryOf.Public, "actionPerformed(ActionEvent)");

			/*
			 * If this action is a handshake from the Action Manager, execute the action.
			 */
			Object obj = event.getObjSource();

			// A Pair source is a handshake from the action manager. Its first element is the
			// action PropertySet, which runs against the selection cached by the last
			// getSelections call.
			if (obj instanceof Pair)
			{
				PropertySet action = (PropertySet) ((Pair) obj).first;
				ObjectTypeMgr.executeAction(this.getActionContext(), action, getSelections(null));
			}
			else
			{
				int code = event.getAction();

				// Delete works on every selected path of the navigator tree; the other codes act
				// only on lastModelSelected.
				if (code == Action.DELETESIT)
				{
					TreeAdapter nTree = (TreeAdapter) dialog.getNavigatorAdapter();
					TreePath[] paths = ((JTree) nTree.getComponent()).getSelectionPaths();

					if (paths != null)
					{
						PBasedModel[] nodes = new PBasedModel[paths.length];

						for (int i = 0; i < paths.length; i++)
						{
							nodes[i] = (PBasedModel) paths[i].getLastPathComponent();
						}
						dialog.deleteSituationFromTree(nodes);
					}
				}
				else
					performActionOnSelection(code, spd.lastModelSelected);

				super.actionPerformed(event);
			}
			// Cleared after every event, so the true value set for CREATEANOTHER lasts only while
			// that action's createSituation call runs.
			spd.createAnotherInProgress = false;
			fcn.exit();
		}

		/**
		 * Depending on the action code, perform the correct action for this situation.
		 * 
		 * @param code
		 *            int
		 * @param selected
		 *            PBasedModel
		 */
		private void performActionOnSelection(int code, PBasedModel selected)
		{
			// Nothing happens without a selection. CREATESIT asks for a name and builds a fresh
			// situation from the returned SitInfo. CREATEANOTHER first sets
			// createAnotherInProgress so getSitName prefills the description and correlation, then
			// passes the selected situation's -1022 as the base name so its definition is copied.
			Function fcn = unit.entry(entryOf.Public, "PerformActionOnSelected(int,PBased)");

			if (selected != null)
			{
				String sitName = (String) selected.getProperty("-1022");
				String affinity = (String) selected.getProperty("-1032");

				switch (code)
				{
				case Action.SHOWSIT:
					showFilterDialog();
					break;

				case Action.CREATESIT:
					spd.createAnotherInProgress = false;
					// A null SitInfo means the user cancelled the prompt.
					SitInfo si = spd.checkSituationName(null, affinity);
					if (si != null)
					{
						if (si.sitName != null) spd.createSituation(si, null);
						si.cleanup();
						si = null;
					}
					break;

				case Action.CREATEANOTHER:
					spd.createAnotherInProgress = true;
					si = spd.checkSituationName(null, affinity);

					if (si != null)
					{
						// The mask passed here is the selection's -1032 affinity rather than
						// si.sitAffinity.
						if (si.sitName != null) spd.createSituation(si.sitName, si.sitDescription, affinity, sitName);
						si.cleanup();
						si = null;
					}
					break;
				}

			}
			fcn.exit();
		}

		/**
		 * Return the assembled layout component for this adapter.
		 * 
		 * @return Object - a reference to a JPanel.
		 */
		public Object getLayoutComponent()
		{
			return layoutPanel;
		}

		/**
		 * Force the panel to render itself. This will fire a screen repaint.
		 */
		public void repaintComponent()
		{
			// invalidate then validate makes the panel lay itself out again before it is painted.
			Component temp = (Component) getLayoutComponent();

			if (temp != null)
			{
				temp.invalidate();
				temp.validate();
				temp.repaint();
			}
		}

		/**
		 * Release refs
		 */
		public void cleanup()
		{
			// Releases the panel and toolbar after the superclass cleanup. spd is cleared, so
			// toolbar handlers and getCreateButton must not run afterwards.
			super.cleanup();
			if (layoutPanel != null)
			{
				layoutPanel.removeAll();
				layoutPanel = null;
			}

			if (tba != null)
			{
				tba.cleanup();
				tba = null;
			}

			selectedTreeNodes = null;
			spd = null;
		}

		/**
		 * Pops up the filter dialog box and processes the user action. Once the filter has been chosen, the navigator
		 * tree is repopulated with situations in the background.
		 */
		private void showFilterDialog()
		{
			// The Show button stays disabled while the modal filter dialog is open; the cancel
			// branch enables it again.
			if (dialog.showSit != null) dialog.showSit.setEnabled(false);

			// What is the name of the node the user wants to add the situation to?
			String nodeName = (String) dialog.rootModel.getProperty("NODE");

			// The node is read from the root model, or from the navigator tree path when the root
			// lacks it.
			if (nodeName == null)
				nodeName = (String) dialog.navigationTree.getPathPropertyForModel(dialog.rootModel, "NODE");

			Frame father = WindowAdapter.getFrame((Container) this.getComponent());
			// The filter dialog is modal and calls setVisible(true) in its own constructor. By the
			// next statement the user has answered, so wasCanceled holds the final result.
			SituationFilterDialog filter = new SituationFilterDialog(dialog, father, (JComponent) dialog.showSit
					.getComponent(), nodeName, dialog.filterByObj, dialog.filterByEligible, dialog.filterByApp);
			Component cp = (Component) this.getComponent();

			// On OK the three filter flags are copied back, the busy cursor is set, and the
			// closure thread is started with this adapter and component.
			if (!filter.wasCanceled())
			{
				dialog.filterByObj = filter.isAssociatedWithObj();
				dialog.filterByEligible = filter.isEligibleToAssociate();
				dialog.filterByApp = filter.isAssociatedWithApp();
				UIFeedbackMgr.setForegroundBusy(cp, true, true, false);
				new SituationPropertiesDialogClosure(this, cp).start();
			}
			else
			{
				UIFeedbackMgr.setForegroundBusy(cp, false, true, false);
				if (spd.showSit != null) spd.showSit.setEnabled(true);
			}
			filter = null;
		}

		/** Return action context for local objects */
		public Hashtable getActionContext()
		{
			// Adds the owning dialog under the key "SituationPropertiesDialog" so actions run
			// through ObjectTypeMgr can reach it. A null context from the superclass is replaced
			// by a new Hashtable first.
			Function fcn = unit.entry(entryOf.Public, "getActionContext()");
			Hashtable aActionContext = super.getActionContext();
			if (aActionContext == null) aActionContext = new Hashtable();
			aActionContext.put("SituationPropertiesDialog", dialog);
			return (Hashtable) fcn.exitFunction(aActionContext);
		}

		/**
		 * Handle addition of custom actions to the popup.
		 * 
		 * @param menu
		 *            MenuDefinition
		 * @param dispatcher
		 *            ActionDispatcher
		 * @param is
		 *            AdapterInputEvent
		 */
		protected void buildPopup(MenuDefinition menu, ActionDispatcher dispatcher, AdapterInputEvent is)
		{
			// The selection comes from the popup's input event, so a right-click on an unselected
			// node targets only that node. The array is also cached for a later handshake.
			ObjectTypeMgr.addObjectActions(getActionContext(), menu, dispatcher, getSelections(is), false);
		}
	}

	/**
	 * Check the desired situation name, asking the user for a new one while the name is already in use.
	 *
	 * @return SitInfo
	 */
	public SituationPropertiesDialog.SitInfo checkSituationName(String desiredName)
	{
		// Shortcut with no affinity and no action target.
		Function fcn = unit.entry(entryOf.Public, "checkSituationName(String)");
		return (SituationPropertiesDialog.SitInfo) fcn.exitFunction(checkSituationName(desiredName, null));
	}

	/**
	 * Check the desired situation name, asking the user for a new one while the name is already in use.
	 * 
	 * @param desiredName
	 *            String
	 * @param strAffinity
	 *            String
	 * @return SitInfo
	 */
	public SituationPropertiesDialog.SitInfo checkSituationName(String desiredName, String strAffinity)
	{
		// Passes no action target, which also clears any actionTarget remembered from an earlier
		// call.
		return checkSituationName(desiredName, strAffinity, null);
	}
	
	/**
	 * Check the desired situation name, asking the user for a new one while the name is already in use.
	 * 
	 * @param desiredName
	 *            String
	 * @param strAffinity
	 *            String
	 * @param actionTarget 
	 *            The target of the action from the dialog
	 * @return SitInfo
	 */
	public SituationPropertiesDialog.SitInfo checkSituationName(String desiredName, String strAffinity, PBased actionTarget)
	{
		// Returns a SitInfo once the name is unused, or null when the user cancels. A given name
		// is used as is, with empty description and affinity; otherwise getSitName prompts using
		// the affinity and target. Each candidate is trimmed and its spaces become underscores, so
		// " disk full " becomes "disk_full", before SituationHelper.GetSituationDefinition is
		// asked whether it exists. The loop's only exits are a name it does not find or a null
		// from the prompt.
		Function fcn = unit.entry(entryOf.Public, "checkSituationName(String)");
		SituationPropertiesDialog.SitInfo si = null;
		String newName = null;

		// actionTarget is stored on the dialog even when null. createSituation reads it to choose
		// the parent node and clears it when it was a SelectedTreeNode.
		boolean done = false;

		// remembered so that createSituation can figure out where to place the situation
		this.actionTarget = actionTarget;

		// If an input name is given use it
		if (desiredName != null)
		{
			si = new SituationPropertiesDialog.SitInfo(desiredName, "", "", false);
			newName = desiredName;
		}
		else
		{
			si = getSitName(strAffinity, actionTarget);
			if (si != null) newName = si.sitName;
		}

		if (newName != null)
		{
			while (!done && newName != null)
			{
				// remove trailing space and replace embedded spaces with underscore
				newName = newName.trim().replace(' ', '_');
				if (newName.length() > 0)
				{
					// On a clash the user sees SITDUPNAME_TEXT with the name filled in and is
					// prompted again through getSitName(null), so the repeat prompt gets no
					// affinity or target from this call.
					if (SituationHelper.GetSituationDefinition(newName) != null)
					{
						String msg = msgBundle.getString("SITDUPNAME_TEXT");
						String[] args = new String[1];
						args[0] = newName;
						msg = FixMessageFormat.format(msg, args);
						JOptionPane.showMessageDialog(getWindow(), msg, ResString.getString("SITNEWTITLE"),
								JOptionPane.ERROR_MESSAGE);
						si = getSitName(null);
						if (si != null) newName = si.sitName;
						else newName = null;
					}
					else
						done = true;
				}
			}
		}

		// done stays false only when no name was accepted; any SitInfo is then released, so the
		// caller sees null.
		if (!done && si != null)
		{
			si.cleanup();
			si = null;
		}

		return (SituationPropertiesDialog.SitInfo) fcn.exitFunction(si);
	}

	/**
	 * Load the definition of the selected situation into the edit adapter.
	 * 
	 * @param sitModel
	 *            PBasedModel
	 * @param sitModifyAllowed
	 *            boolean
	 * @param actModifyAllowed
	 *            boolean
	 * @param assign
	 *            boolean -- indicates whether this situation is assigned
	 */
	public void selectSituation(PBasedModel sitModel, boolean sitModifyAllowed, boolean actModifyAllowed, boolean assign)
	{
		// Loads the chosen situation into the edit adapter. A node whose -17007a formula is the
		// empty string, or that carries CREATE_ANOTHER, has not been saved yet, so the tree model
		// itself is edited and snapshotted. Any other node is fetched with
		// requestSituationDefinition, which takes the snapshot. If the fetch throws, the help page
		// is shown when a helper panel exists, and the method returns with the editor unchanged.
		Function fcn = unit.entry(entryOf.Public, "selectSituation");
		PBasedModel tmpModel = null;

		String name = (String) sitModel.getProperty("-1022");
		boolean formulaOnly = true;

		String formula = (String) sitModel.getProperty("-17007a");
		Boolean createAnother = (Boolean) sitModel.getProperty(CREATE_ANOTHER, new Boolean(false));

		// A null formula is not the empty string, so a node whose formula was never fetched still
		// goes to the server.
		if ((formula != null && formula.length() == 0) || createAnother.booleanValue())
		{
			tmpModel = sitModel;
			saveOriginal(tmpModel);
		}
		else
			try
			{
				tmpModel = requestSituationDefinition(name, sitModel);
			}
			catch (Exception e)
			{
				if (editHelper != null) _setHelperPanelURL(HelpManager.idToURL("kfw.dialog.situationeditor"));
				return;
			}

		if (tmpModel != null)
		{
			// A false -1036 appends SITNOTEDIT_TEXT to statusLineMessage, which modelSelected
			// displays in red and clears at its end.
			if (!((Boolean) tmpModel.getProperty("-1036")).booleanValue())
			{
				statusLineMessage = statusLineMessage + msgBundle.getString("SITNOTEDIT_TEXT");
				formulaOnly = false;
			}

			// make sure members share the same context necessary for processing
			PBasedModel pbModel = (PBasedModel) sitModel.getProperty("-1000");
			// Path lookups below start from the situation's -1000 model, or from the situation
			// itself when it has none.
			if (pbModel == null) pbModel = sitModel;

			// Context from the tree node is copied onto the edit model. PutSituationDefinition
			// later reads the -1000 owner from it to find the target object.
			tmpModel.putProperty("-1000", sitModel.getProperty("-1000"));
			tmpModel.putProperty("PBasedTree", sitModel.getProperty("PBasedTree"));
			tmpModel.putProperty("-1022", name);
			tmpModel.putProperty("-17034", assign);
			tmpModel.putProperty("SituationPropertiesDialog.actionModifyAllowed", actModifyAllowed);
			tmpModel.putProperty("SituationPropertiesDialog.situationModifyAllowed", sitModifyAllowed);
			// A view that may not be modified is marked -1036 false on the edit copy.
			// PutSituationDefinition restores the fetched value from savedEditableProperty before
			// comparing or sending.
			if (!sitModifyAllowed) tmpModel.putProperty("-1036", false);

			// If these values are null, pick up what we can from the
			// context in which the selection was made.
			String temp = null;
			// NODE, -1032 and -16002 are each taken from the edit model, then the tree node, then
			// the navigator path, and finally a fixed fallback string. For -1032 and -16002 an
			// empty string counts as missing. -16001 follows the first three steps and stays unset
			// when all of them fail.
			temp = (String) tmpModel.getProperty("NODE");
			if (temp == null)
			{
				temp = (String) sitModel.getProperty("NODE");
				if (temp == null) temp = (String) navigationTree.getPathPropertyForModel(pbModel, "NODE");
				if (temp == null) temp = "*NoNodeFoundInTree";
			}
			tmpModel.putProperty("NODE", temp);

			temp = (String) tmpModel.getProperty("-1032");
			if (temp == null || (temp != null && temp.length() == 0))
			{
				temp = (String) sitModel.getProperty("-1032");
				if (temp == null || (temp != null && temp.length() == 0)) temp = (String) navigationTree
						.getPathPropertyForModel(pbModel, "-1032");
				if (temp == null || (temp != null && temp.length() == 0)) temp = "################################00000000000";
			}
			tmpModel.putProperty("-1032", temp);

			temp = (String) tmpModel.getProperty("-16002");
			if (temp == null || (temp != null && temp.length() == 0))
			{
				temp = (String) sitModel.getProperty("-16002");
				if (temp == null || (temp != null && temp.length() == 0)) temp = (String) navigationTree
						.getPathPropertyForModel(pbModel, "-16002");
				if (temp == null || (temp != null && temp.length() == 0)) temp = "*BADGRP";
			}
			tmpModel.putProperty("-16002", temp);

			Array dist = (Array) tmpModel.getProperty("-16001");
			if (dist == null)
			{
				dist = (Array) sitModel.getProperty("-16001");
				if (dist == null) dist = (Array) navigationTree.getPathPropertyForModel(pbModel, "-16001");
				if (dist != null) tmpModel.putProperty("-16001", dist);
			}

			tmpModel.putProperty("-17022", getComponent());
			// Create adapters if necessary
			if (adapter == null)
			{
				// The SituationEditAdapter is built on first use and reused for later selections.
				adapter = new SituationEditAdapter();
				editAdapter = (EditAdapter) adapter.getEditAdapter(getAppContext());
			}

			// When slot 1 holds another adapter, such as the help panel, it is removed and
			// adapterSet cleared so the edit adapter is installed again below.
			if (getPresentationAdapter(1) != editAdapter)
			{
				this.removeEditAdapter();
				adapterSet = false;
			}

			// The model is set before activate, so the adapter starts on this situation.
			editAdapter.setEditModel(tmpModel);
			editAdapter.activate();
			if (!adapterSet) setEditAdapter(editAdapter);

			// Button panel entries 1 and 4 are enabled only when the situation may be modified.
			this.getButtonPanel().setEnabled(1, sitModifyAllowed);
			this.getButtonPanel().setEnabled(4, sitModifyAllowed);
			layout(true);
		}
		fcn.exit();
	}

	/**
	 * Provide a dialog which allows input of a new situation name. Return null if user presses "Cancel"
	 * 
	 * @param strAffinity
	 *            String
	 * @return SitInfo
	 */
	private SituationPropertiesDialog.SitInfo getSitName(String strAffinity)
	{
		// Prompt without an action target; checkSituationName uses it for the repeat prompt after
		// a duplicate name.
		return getSitName(strAffinity, null);
	}

	public void setPagingControls(String stat, int selObject)
	{}

	/**
	 * Lets other code mark the next getSitName prompt as a create-another prompt.
	 */
	protected void setCreateAnotherInProgress(boolean createAnotherInProgress)
	{
		this.createAnotherInProgress = createAnotherInProgress;
	}

	/**
	 * Open a "create Situation" dialog. Capture a user-defined string for the new situation name.
	 * 
	 * @return SitInfo
	 */
	private SituationPropertiesDialog.SitInfo getSitName(String strAffinity, PBased actionTarget)
	{
		// Opens CreateSitDialog anchored on the New toolbar button and returns what the user
		// entered, or null on Cancel or when no name was read. The prefilled affinity is the first
		// non-null of: the action target's -1032, the navigator path value for rootModel,
		// rootModel's own -1032, nodeModel's -1032, and finally strAffinity. The argument is
		// therefore used only when the context offers none.
		Function fcn = unit.entry(entryOf.Public, "getSitName()");
		String description = null;

		SituationPropertiesDialog.SitInfo si = null;
		// Needs the SituationTree navigator adapter with its toolbar built, because the anchor is
		// its New button.
		Component comp = ((SituationTree) this.getNavigatorAdapter()).getCreateButton();
		PBasedPanelDataPool dlgMask = new PBasedPanelDataPool();
		String aff = null;
		
		if (actionTarget != null)
		{
			aff = (String) actionTarget.getProperty("-1032");
		}
		if (aff == null)
		{
			aff = (String) this.navigationTree.getPathPropertyForModel(rootModel, "-1032");
		}
		
		if (aff == null)
		{
			aff = (String) rootModel.getProperty("-1032");
		}
		
		if (aff == null)
		{
			aff = (String) nodeModel.getProperty("-1032");
		}
		
		if (aff == null && strAffinity != null)
		{
			aff = strAffinity;
		}
		
		if (aff != null)
		{
			Affinity affinity = null;
			
			// A string that does not parse leaves affinity null and aff unchanged.
			try
			{
				affinity = new Affinity(aff);
			}
			catch (Exception e)
			{
				// ignore
			}
			// An application name starting with '?' lets the last selection's affinity win, when
			// that selection has one.
			if (affinity != null && affinity.getApplicationName().charAt(0) == '?' && lastModelSelected != null)
			{
				String selAff = (String) lastModelSelected.getProperty("-1032");
				if (selAff != null)
				{
					aff = selAff;
				}
			}
			dlgMask.setInitialValue("-1032", aff);
		}
		// The dialog also receives the installed application map and the create-another and
		// standalone flags.
		dlgMask.setInitialValue("ALLOWED_APPS", appMap);
		dlgMask.setInitialValue(CREATE_ANOTHER, new Boolean(createAnotherInProgress));
		dlgMask.setInitialValue("DIALOG_STANDALONE", new Boolean(standAlone));
		
		PBased curObj = actionTarget;
		if (actionTarget == null)
		{
			curObj = lastModelSelected;
		}
		Boolean correlated  = new Boolean( false );

		// Only a create-another prompt copies the current object's -1023 description and -17029
		// flag. The current object is the action target, or the last selection when there is no
		// target, and a missing flag becomes false.
		if( createAnotherInProgress && curObj != null)
		{
		    String baseDescription = (String) curObj.getProperty("-1023");
			if( baseDescription != null )
			{
			    dlgMask.setInitialValue("SIT_DESCRIPTION", baseDescription);
			}
			correlated = (Boolean) curObj.getProperty("-17029");
			
			if( correlated == null )
			{
				correlated = new Boolean( false );
			}
		}
		dlgMask.setInitialValue("SIT_CORRELATED", correlated );


		Frame fr = WindowAdapter.getFrame((Container) getComponent());
		CreateSitDialog d = new CreateSitDialog(fr, comp, dlgMask);
		d.setVisible(true);

		// Values are read back from the mask only after OK; a missing correlated value is treated
		// as false.
		if (d.okPressed())
		{
			String dlgName = (String) dlgMask.getCurrentValue("SIT_NAME");

			if (dlgName != null)
			{
				description = (String) dlgMask.getCurrentValue("SIT_DESCRIPTION");
				aff = (String) dlgMask.getCurrentValue("-1032");
				correlated = (Boolean) dlgMask.getCurrentValue("SIT_CORRELATED");
				if( correlated == null )
				{
					correlated = new Boolean( false );
				}
							
				si = new SitInfo(dlgName, description, aff, correlated.booleanValue());
			}
		}
		d.cleanup();
		
		d = null;
		
		return (SituationPropertiesDialog.SitInfo) fcn.exitFunction(si);
	}

	/**
	 * Sleeps the calling thread in 500 ms steps until the status dialog reports resumed or
	 * cancelled; an interrupt ends the wait early. Run on the event dispatch thread, it would
	 * block the very clicks it waits for.
	 */
	static void pauseOperations(ActionStatusDialog d)
	{
		Function fcn = unit.entry(entryOf.Public, "deleteSituationFromTree(PBasedModel[])");

		boolean sleepNeeded = true;
		while (sleepNeeded)
		{
			try
			{
				Thread.sleep(500);
				sleepNeeded = !d.wasResumed() && !d.wasCanceled();
			}
			catch (InterruptedException e)
			{
				sleepNeeded = false;
			}
		}
		fcn.exit();
	}

	/**
	 * Perform delete situations in the background
	 * 
	 * @param selections
	 *            PBasedModel[]
	 */
	public void deleteSituationFromTree(final PBasedModel[] selections)
	{
		// Deletes the given tree nodes on a separate thread. The navigator model, adapter, client
		// pane and expanded-node list are captured first, and the thread works from that captured
		// state.
		Function fcn = unit.entry(entryOf.Public, "deleteSituationFromTree(PBasedModel[])");
		final int len = selections.length;
		final PBasedTree pbasedTree = (PBasedTree) getNavigatorModel();
		final TreeAdapter nTree = (TreeAdapter) this.getNavigatorAdapter();
		final PBasedModel[] selectedModels = selections;

		final JPanel myClientPane = getClientPane();

		final Array expandedObjects = nTree.getExpandedObjects();

		// adapterComp was set from getLayoutComponent in the constructor and is cast to Dialog
		// here; it is null after cleanup.
		final Dialog diag = (Dialog) adapterComp;

		final String action = SituationPropertiesDialog.bundle.getString("KFW0065e");

		final ActionStatusDialog d = new ActionStatusDialog(diag, action);

		Thread t = new SituationPropertiesDialogClosure3(this, len, selectedModels, d, pbasedTree, expandedObjects,
				nTree, myClientPane);

		// The busy cursor and status dialog are posted to the event thread, so this method returns
		// without waiting for them, and the worker may start before the dialog is visible.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				UIFeedbackMgr.setForegroundBusy((JComponent) myClientPane, true, true, false);
				d.show();
			}
		});
		t.start();
		fcn.exit();
	}

	/**
	 * Perform the given action on the named situations in the background.
	 * 
	 * @param action
	 *            String
	 * @param names
	 *            String[]
	 */
	public boolean actOnSituation(String action, String[] names)
	{
		// Runs the action for each name on a separate thread behind a status dialog. START, STOP,
		// UNASSIGN, UNASSIGNALL and ASSIGN select a label from the bundle; any other keyword
		// leaves the label "". The return value is always true, whatever the thread later does.
		Function fcn = unit.entry(entryOf.Public, "actOnSituation(String,String[])");
		boolean bSuccessFlag = true;

		final String[] nms = names;
		final int len = names.length;
		final String nma = action;

		final JPanel myClientPane = getClientPane();

		final Dialog diag = (Dialog) adapterComp;

		String acti = "";

		if (action.equals("START"))
		{
			acti = SituationPropertiesDialog.bundle.getString("KFW0067");
		}
		else if (action.equals("STOP"))
		{
			acti = SituationPropertiesDialog.bundle.getString("KFW0069");
		}
		else if (action.equals("UNASSIGN"))
		{
			acti = SituationPropertiesDialog.bundle.getString("KFW00693b");
		}
		else if (action.equals("UNASSIGNALL"))
		{
			acti = SituationPropertiesDialog.bundle.getString("KFW00693d");
		}
		else if (action.equals("ASSIGN"))
		{
			acti = SituationPropertiesDialog.bundle.getString("KFW00693f");
		}

		final String action1 = acti;
		final ActionStatusDialog d = new ActionStatusDialog(diag, acti);

		Thread t = new SituationPropertiesDialogClosure6(this, len, d, action1, nms, nma, myClientPane);

		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				UIFeedbackMgr.setForegroundBusy((JComponent) myClientPane, true, true, false);
				d.show();
			}
		});
		t.start();
		return fcn.exitFunction(bSuccessFlag);
	}

	/**
	 * Perform the given action on one situation and show the result on the status bar.
	 * 
	 * @param pAction
	 *            String
	 * @param pSituationName
	 *            String
	 */
	public boolean actOnSituation(String pAction,String pSituationName)
	{
		// Runs synchronously against rootModel and shows the message on the status line in the
		// default color. Success and failure both produce a message, so false means only that the
		// text was empty. That happens for a cancelled delete, or for an unknown keyword such as
		// "FOO", which maps to no request and no text.
		Function fcn = unit.entry(entryOf.Public, "actOnSituation(String,String)");
		boolean bSuccessFlag = true;
		String strResult = DoSituationAction(this, pAction,pSituationName, rootModel);
		setStatus(strResult); 
		setStatusColor(statusFG);				
		if (strResult.equals(""))
		{
		   bSuccessFlag = false;
		}
		return fcn.exitFunction(bSuccessFlag);
	}
	
	/**
	 * Perform the given action on the named situations in the background; always returns an empty result string.
	 */
	public static String DoSituationAction(SituationPropertiesDialog sitDlg,String pAction, String[] pSitNames, PBased app)
	{
		// Static form for callers without an open dialog: a null sitDlg makes the first workspace
		// frame the owner. The busy cursor is set and the status dialog shown before the thread
		// starts, and the returned string is always "".
		String strResult = "";
		String action = "";
		
		if (pAction.equals("START"))
		{
			action = SituationPropertiesDialog.bundle.getString("KFW0067");
		}
		else if (pAction.equals("STOP"))
		{
			action = SituationPropertiesDialog.bundle.getString("KFW0069");
		}
		else if (pAction.equals("UNASSIGN"))
		{
			action = SituationPropertiesDialog.bundle.getString("KFW00693b");
		}
		else if (pAction.equals("UNASSIGNALL"))
		{
			action = SituationPropertiesDialog.bundle.getString("KFW00693d");
		}
		else if (pAction.equals("ASSIGN"))
		{
			action = SituationPropertiesDialog.bundle.getString("KFW00693f");
		}

		final String actionToPerform = action;
		final String[] pSitNamesToActWith = pSitNames;
		final String sitAction = pAction;
		final int len = pSitNames.length;

		// find owner frame
		final Component uiComp;
		final Frame frame;
		final SituationPropertiesDialog dlg = sitDlg;
		final PBased folder = app;
		if (sitDlg != null)
		{
			frame = WindowAdapter.getFrame((Dialog) sitDlg.adapterComp);
			uiComp = sitDlg.adapterComp;
		}
		else
		{
			frame = (Frame) WorkspaceFrame.getFirstWorkspaceFrame().getComponent();
			uiComp = frame;
		}
		final ActionStatusDialog actStatDlg = new ActionStatusDialog(frame, action);

		// set up thread to do operation
		Thread t = new SituationPropertiesDialogClosure9(len, actStatDlg, actionToPerform, pSitNamesToActWith, dlg,
				sitAction, folder, uiComp);

		// put a busy cursor on the dialog, then show the status dialog
		UIFeedbackMgr.setForegroundBusy(uiComp, true, true, false);
		actStatDlg.show();
		t.start();

		return strResult;
	}
	
	/**
	 * @param pAction
	 *            START | STOP | UNASSIGN | UNASSIGNALL | ASSIGN | DELETE
	 * @param pSitName
	 *            situation name
	 * @return the formatted result message, or an empty string if the user cancels a delete
	 */
	public static String DoSituationAction(SituationPropertiesDialog sitDlg,String pAction, String pSitName, PBased app)
	{
		// Maps the keyword to a SITUATION request code: DELETE 2, START 7, STOP 8, and 1 for both
		// UNASSIGN and UNASSIGNALL. ASSIGN runs AssignSit directly and leaves the code at -1, so
		// no request is sent; the success flag is never cleared on that path, and the assigned
		// text is always chosen. The returned message has the situation name filled in as argument
		// 0.
		Function fcn = unit.entry(entryOf.Public, "DoSituationAction(int, String)");

		int sitAction = -1;
		if (pAction.equals("DELETE"))
		{
			sitAction = 2;
		}
		else if (pAction.equals("START"))
		{
			sitAction = 7;
		}
		else if (pAction.equals("STOP"))
		{
			sitAction = 8;
		}
		else if (pAction.equals("UNASSIGN"))
		{
			sitAction = 1;
		}
		else if (pAction.equals("UNASSIGNALL"))
		{
			sitAction = 1;
		}
		else if (pAction.equals("ASSIGN"))
		{
			AssignSit(sitDlg, pSitName, app);
		}
		
		boolean bSuccessFlag = true;
		if (sitAction != -1)
		{
			try
			{
				PBasedRequest request = RequestFactory.makeRequest("SITUATION", sitAction, "", pSitName);
				// A delete that breaks reference integrity returns a RequestException carrying
				// -1072 cross-references. The user is shown them, and the delete is retried until
				// it succeeds or the user picks CANCEL, which returns "". An exception without
				// cross-references is rethrown to the outer catch and reported as a failure.
				if (sitAction == 2)
				{			
					boolean deleteFlag = true;
					do
					{
						try {
							deleteFlag = true;
							request.execute();
						}
						catch (RequestException e)
						{
							if (fcn.isTracing(classOf.Detail))
							{
								fcn.print ("Attempt to violate reference integrity while deleting situation " + pSitName);
							}
							Array xrefs = (Array) e.getProperty("-1072");
							if (null != xrefs && 0 != xrefs.size())
							{
								deleteFlag = false;
								CrossReferenceHelper xrefHelper = new CrossReferenceHelper();
								xrefHelper.processXRefIntegrityException(sitDlg.getClientPane(), pSitName, xrefs);
								
								if (true == (xrefHelper.getUserAction()).equals("CANCEL"))
								{
									// User canceled
									return (String) fcn.exitFunction("");
								}
							}
							else
							{
								throw e;
							}
						}
					} while (!deleteFlag);
				}
				else
				{
					// Unassign sends the situation as a PropertySet with its name in both -1022
					// and -1020, and sets -2031 to 1. UNASSIGN also limits it to the app's -1020
					// through -17014, while UNASSIGNALL removes that constraint. app must be
					// non-null on this path.
					if (sitAction == 1)
					{
						String aSitID = (String)app.getProperty("-1020");
						request.putConstraint("-2031", new Integer(1));

						if (pAction.equals("UNASSIGN"))
						{
							request.putConstraint("-17014", aSitID);
						}
						else
						{
							request.removeConstraint("-17014");
						}

						PropertySet sits = new PropertySet();
						sits.putProperty("-1022", pSitName);
						sits.putProperty("-1020", pSitName);
						sits.putProperty("-1021", "SITUATION");

						request.setObject(sits);
					}
					request.execute();
				}
			}
			catch (Exception e)
			{
				if (fcn.isTracing(classOf.Error))
				{
					String strSitAction;
					switch (sitAction)
					{
					case 1:
						strSitAction = "Unassigning";
						break;
					case 2:
						strSitAction = "Deleting";
						break;
					case 7:
						strSitAction = "Starting";
						break;
					case 8:
						strSitAction = "Stopping";
						break;
					default:
						strSitAction = "Unknown Operation";
						break;
					}
					fcn.print("EXCEPTION: " + strSitAction + " situation definition for:  >" + pSitName + "<");
					fcn.print("EXCEPTION: " + e.toString());
				}
				bSuccessFlag = false;
			}
		}
		
		String strResult = "";
		String[] args =
		{ pSitName };

		// Example: a successful START picks SIT_ACTION_STARTED_TEXT and a failed one picks
		// SIT_ACTION_START_TEXT. An unknown keyword matches no case and leaves "".
		if (bSuccessFlag)
		{
			switch (sitAction)
			{
			case -1:
				if (pAction.equals("ASSIGN"))
				{
					strResult = msgBundle.getString("SIT_ACTION_ASSIGNED_TEXT");
				}
				break;				
			case 1:
				strResult = msgBundle.getString("SIT_ACTION_UNASSIGNED_TEXT");
				break;
			case 2:
				strResult = msgBundle.getString("SIT_ACTION_DELETED_TEXT");
				break;
			case 7:
				strResult = msgBundle.getString("SIT_ACTION_STARTED_TEXT");
				break;
			case 8:
				strResult = msgBundle.getString("SIT_ACTION_STOPPED_TEXT");
				break;
			}
		}
		else
			//result is no success
			switch (sitAction)
			{
			case -1:
				if (pAction.equals("ASSIGN"))
				{
					strResult = msgBundle.getString("SIT_ACTION_ASSIGN_TEXT");
				}
				break;
			case 1:
				strResult = msgBundle.getString("SIT_ACTION_UNASSIGN_TEXT");
				break;
			case 2:
				strResult = msgBundle.getString("SIT_ACTION_DELETE_TEXT");
				break;
			case 7:
				strResult = msgBundle.getString("SIT_ACTION_START_TEXT");
				break;
			case 8:
				strResult = msgBundle.getString("SIT_ACTION_STOP_TEXT");
				break;
			}

		return (String) fcn.exitFunction(FixMessageFormat.format(strResult, args));
	}

	/**
	 * Calls run() rather than start(), so the assignment completes on the calling thread before
	 * DoSituationAction continues.
	 */
	public static void AssignSit(SituationPropertiesDialog sitDlg, String pSitName, PBased app)
	{
		Function fcn = unit.entry(entryOf.Public, "AssignSit(SituationPropertiesDialog,String,PBased)");
		new SituationPropertiesDialogClosure11(sitDlg, pSitName, app).run();
		fcn.exit();
	}

	/**
	 * Create a new situation. Name is required. Description is not.
	 * 
	 * @param name
	 *            String
	 */
	public void createSituation(String name)
	{
		// The null description and mask become "" in SitInfo, so createSituation falls back to the
		// navigator tree's mask.
		createSituation(name, null, null);
	}

	/**
	 * createSituation
	 * 
	 * @param name
	 *            String
	 * @param description
	 *            String
	 * @param mask
	 *            String
	 */
	public void createSituation(String name, String description, String mask)
	{
		createSituation(name, description, mask, null);
	}
    
	/**
     * createSituation
     * 
     * @param name
     *            String
     * @param description
     *            String
     * @param mask
     *            String
     * @param multiNodeSituation
     *            boolean
     */
    public void createSituation(String name, String description, String mask, boolean multiNodeSituation)
    {
        createSituation(name, description, mask, null, multiNodeSituation);
    }

	/**
	 * createSituation
	 * 
	 * @param name
	 *            String
	 * @param description
	 *            String
	 * @param mask
	 *            String
	 * @param baseName
	 *            String
	 */
	public void createSituation(String name, String description, String mask, String baseName)
	{
		createSituation(name, description, mask, baseName, false);
	}

	/**
	 * createSituation
	 * 
	 * @param name
	 *            String
	 * @param description
	 *            String
	 * @param mask
	 *            String
	 * @param baseName
	 *            String
	 * @param multiNodeSituation
	 *            boolean
	 */
	public void createSituation(String name, String description, String mask, String baseName, boolean multiNodeSituation )
	{
		// Every overload ends here: the arguments are packed into a SitInfo, with the boolean as
		// its correlated flag.
		createSituation(new SitInfo(name, description, mask, multiNodeSituation), baseName);
	}

	/**
	 * Create a new situation node in the tree and select it. If a base name is given, the new situation copies the
	 * definition of that situation.
	 * 
	 * @param sitInfo
	 *            SituationPropertiesDialog.SitInfo
	 * @param baseName
	 *            String
	 */
	public void createSituation(SituationPropertiesDialog.SitInfo sitInfo, String baseName)
	{
		// Adds a new, unsaved situation node to the tree and selects it; nothing reaches the
		// server until apply. First, an editable situation that is still selected is validated and
		// saved, with a confirmation prompt. An IllegalStateException from that step beeps,
		// reselects the old situation and abandons the create. The new node carries -17015 and
		// either the copied definition of baseName or default values, and is hung under the
		// application node matching its mask or under a fallback parent.
		Function fcn = unit.entry(entryOf.Public, "createSituation(String)");
		// Read by the next modelSelected, which widens the affinity of a new situation that has no
		// distribution and then clears the flag.
		createNew = true;
		PBasedModel pbm = null;
		boolean lastIsSitType = false;

		if (lastModelSelected != null)
		{
			lastIsSitType = lastModelSelected.getProperty("-1021").equals("SITUATION");
		}

		UIFeedbackMgr.setForegroundBusy(getClientPane(), true, true, false);

		// The previous edit is saved first only when the last selection is a situation that was
		// editable when fetched.
		if (lastIsSitType && editAdapter != null && savedEditableProperty != null && savedEditableProperty.booleanValue())
		{
			try
			{
				pbm = editAdapter.getEditModel();
				Boolean pending = (Boolean) pbm.getProperty("-17037", Boolean.FALSE);
				SituationFormula form = (SituationFormula) pbm.getProperty("-17007b");
				String expr = (String) pbm.getProperty("-17007a", "");
				// A defective edit is one not pending distribution whose formula has predicates
				// but whose expression is blank. Example: pending false, 2 unique predicates and
				// "" gives true, and that edit is not saved.
				boolean defective = !pending.booleanValue() && null != form && form.uniquePredicateCount() > 0
						&& 0 == expr.trim().length();

				if (!defective)
				{
					editAdapter.editTest(null);
					// applySuccessful keeps its value from the last editApply.
					// savedEditableProperty is cleared once the definition has been sent.
					if (applySuccessful && pbm != null) 
					{
						putSituationDefinition((String) pbm.getProperty("-1022"), pbm, true);
						savedEditableProperty = null;
					}
				}
			}
			catch (IllegalStateException e)
			{
				// The busy cursor is cleared in this branch because the return skips the clear at
				// the end of the method.
				setStatus(e.getMessage());
				setStatusColor(Color.red);
				Toolkit.getDefaultToolkit().beep();

				// abort create, re-select current situation
				if (lastIsSitType) ((TreeAdapter) getNavigatorAdapter()).selectObject(lastModelSelected, true, false);
				UIFeedbackMgr.setForegroundBusy(getClientPane(), false, true, false);
				fcn.exit();
				return;
			}
		}

		// Cleared so no snapshot from the previous situation remains.
		originalData = null;

		PBasedTree pbasedTree = (PBasedTree) getNavigatorModel();
		
		String node = (String) rootModel.getProperty("NODE");

		if (node == null) node = (String) navigationTree.getPathPropertyForModel(rootModel, "NODE");

		// rootNodeId becomes -17014 on the new node outside standalone mode, and also filters the
		// topology lookup.
		String rootNodeId = (String) rootModel.getProperty("-1020");

		// strMask is the SitInfo affinity when non-empty, otherwise the navigator path value for
		// rootModel.
		String strMask = null;
		// use the passed-in mask, otherwise the mask from the tree
		if (sitInfo.sitAffinity != null && sitInfo.sitAffinity.length() != 0)
		{
			strMask = sitInfo.sitAffinity;
		}
		else
		{
			strMask = (String) navigationTree.getPathPropertyForModel(rootModel, "-1032");
		}

		String appSpaceName = (String) navigationTree.getPathPropertyForModel(rootModel, "-16002");
		Array sitDistribution = (Array) navigationTree.getPathPropertyForModel(rootModel, "-16001");

		// The name is used for both node name and id. -1036 and savedEditableProperty are true, so
		// a later createSituation or modelSelected will save this node's edits.
		PBasedModel newSituationNode = new PBasedModel(sitInfo.sitName, "SITUATION", sitInfo.sitName);
		// Situations are always editable when created here
		newSituationNode.putProperty("-1036", new Boolean(true));
		savedEditableProperty = new Boolean(true);
		// -17015 marks the node as new; editApply rechecks its name and removes the flag after the
		// first save.
		newSituationNode.putProperty("-17015", new Boolean(true));
		newSituationNode.putProperty("-1029", standAlone);
		
		// The last selection's NAV_CTX_UNKNOWN flag is copied to both the new node and rootModel.
		if (lastModelSelected != null)
		{
			Boolean stubbed = (Boolean) lastModelSelected.getProperty("NAV_CTX_UNKNOWN");
			if (stubbed != null)
			{
				newSituationNode.putProperty("NAV_CTX_UNKNOWN", stubbed);
				rootModel.putProperty("NAV_CTX_UNKNOWN", stubbed);
			}
		}		
        // The empty formula string is what makes selectSituation edit this node in place instead
        // of fetching it.
        newSituationNode.putProperty("-17036", true);
		newSituationNode.putProperty("-17007b", new SituationFormula());
		newSituationNode.putProperty("-17007a", "");
		newSituationNode.putProperty("-17007c", new Boolean(true));

		PBasedModel origModel = null; // base situation for "create another like this"

		// Create-another: the base definition is fetched with pbm (the saved edit model, when the
		// save step ran) or rootModel as context. A failed fetch is ignored, and the fresh
		// defaults below are used instead.
		if (baseName != null)
		{
			PBasedModel oModel = pbm;
			if (oModel == null) oModel = rootModel;

			try
			{
				origModel = requestSituationDefinition(baseName, oModel);
			}
			catch (Exception e)
			{
			}

			if (origModel != null)
			{
				// copySituationDefinition brings over the formula, mask, group, distribution and
				// action settings; a description typed in the dialog then replaces the copied one.
				copySituationDefinition(origModel, newSituationNode);

				if (sitInfo.sitDescription != null && sitInfo.sitDescription.length() > 0)
					newSituationNode.putProperty("-1023", sitInfo.sitDescription);

				String newMask = null;
				// Outside standalone mode, a copied affinity whose systems part equals the global
				// affinity takes the current context's mask. A copied affinity that does not parse
				// is kept.
				if (!standAlone)
				{
					newMask = (String) newSituationNode.getProperty("-1032");

					if (newMask != null)
					{
						try
						{
							// a base affinity without applications takes the mask of the current context
							if (new Affinity(newMask).systems().equals(GLOBAL_AFF) && strMask != null)
							{
								newSituationNode.putProperty("-1032", strMask);
							}
						}
						catch (Exception e)
						{
							// Ignore - illegal affinity exceptions...
						}
					}
				}

				// newMask stays null in standalone mode or when the base had no -1032; the context
				// mask is used then.
				if (newMask == null && strMask != null)
				{
					newSituationNode.putProperty("-1032", strMask);
				}
				// Set the createAnother flag so when the currently edited situation
				// is 'applied', we know to putSit after names are collected
				newSituationNode.putProperty(CREATE_ANOTHER, true);
				// requestSituationDefinition snapshotted the base situation; dropping that
				// snapshot keeps the new node from being measured against it.
				originalData = null;
			}
		}

		// Else we are creating new fresh with no base values and must create
		// default values in the model prior to displaying it
		if (origModel == null)
		{
			if (sitInfo.sitDescription != null && sitInfo.sitDescription.length() > 0)
			{
				newSituationNode.putProperty("-1023", sitInfo.sitDescription);
			}
			else
			{
				newSituationNode.putProperty("-1023", "");
			}

			// A correlated situation gets a one-entry -17005 list holding "*HUB" and the global
			// affinity. Others get an empty list, which is filled below from the node or the
			// topology.
			if( sitInfo.isCorrelated )
			{
				Array nodeList = new Array();
			    nodeList.add( "*HUB" );
				newSituationNode.putProperty( "-17005", nodeList );
				newSituationNode.putProperty( "-1032", GLOBAL_AFF_STR );
			}
			else
			{
				newSituationNode.putProperty( "-17005", new Array() );
			}
			
			newSituationNode.putProperty("-17001", new Integer(SituationPropertiesDialog.DEFAULT_DURATION));
			newSituationNode.putProperty("-17026", new Integer(SituationPropertiesDialog.DEFAULT_PERSIST));
			newSituationNode.putProperty("-17002", new Boolean(SituationPropertiesDialog.DEFAULT_AUTOSTART));
			// Severity stays unset in standalone mode, matching the comparisons that skip it
			// there.
			if (!standAlone) newSituationNode.putProperty("-17003", new Integer(
					SituationPropertiesDialog.DEFAULT_SEVERITY));
			newSituationNode.putProperty("-17003a", "");
			newSituationNode.putProperty("-17004", "");
			newSituationNode.putProperty("-17009", "");
			newSituationNode.putProperty("-17010", new Boolean(SituationPropertiesDialog.DEFAULT_ACT_ITEM));
			newSituationNode.putProperty("-17011", new Boolean(SituationPropertiesDialog.DEFAULT_ACT_INTVL));
			newSituationNode.putProperty("-17012", new Boolean(SituationPropertiesDialog.DEFAULT_ACT_BYCMS));
			newSituationNode.putProperty("-17029", new Boolean(sitInfo.isCorrelated));
		}

		// the mask determines the array of sound records
		String situationMask = (String) newSituationNode.getProperty("-1032");
		
		// When the node has no mask, the context mask is parsed instead. If that is null or does
		// not parse, situationMask stays null and the sound request is sent with null.
		if ( situationMask == null )
		{
			Affinity affinity = null;
			try
			{
				affinity = new Affinity(strMask);
			}
			catch (Exception e)
			{
				// ignore
			}

			// This needs strMask to parse. A null affinity leaves the mask unset.
			if (affinity != null) situationMask = affinity.toString();
		}

		// Sound records for all situations ("*") under this mask; a null result leaves -10600
		// unset.
		Sequence sndRecs = SituationPropertiesDialog.requestSituationSound("*", situationMask);
		
		if( sndRecs != null )
		{
			newSituationNode.putProperty( "-10600", sndRecs );
		}
			
		// Context properties: the resource group, rootModel as the -1000 owner, the navigator tree
		// and the workspace.
		newSituationNode.putProperty("-1031", sitResGroup);
		newSituationNode.putProperty("-1000", rootModel);
		newSituationNode.putProperty("PBasedTree", navigationTree);
		newSituationNode.putProperty("WORKSPACE", workspace);

		// -17014 ties the situation to the root object; standalone dialogs leave it off.
		if (rootNodeId != null && rootNodeId.length() > 0 && !standAlone)
		{
			newSituationNode.putProperty("-17014", rootNodeId);
		}

		// Without a base name the distribution is built here. It is the root's NODE alone when
		// known (not for correlated situations), otherwise the -1020 of every managed node in the
		// topology of the navigator's current view. A topology lookup that fails leaves the list
		// empty.
		Array nodeArray = new Array();
		if (baseName == null)
		{
			if (node != null)
			{
				newSituationNode.putProperty("NODE", node);

				if (!sitInfo.isCorrelated)
				{
					nodeArray.pushBack(node);
					newSituationNode.putProperty( "-17005", nodeArray );
				}
			}
			else
			{
				// distribute to the managed nodes of the current navigator view
				PBased viewDef = Navigator.locateNavigatorViewDef((String) CNPClientMgr.getNavigator(appContext)
						.getCurrentContext().getProperty("-1020"));
				if (viewDef != null)
				{
					PropertySet navItemFilter = new PropertySet();
					navItemFilter.putProperty("-5003", viewDef.getProperty("-5003"));
					navItemFilter.putProperty("-1020", viewDef.getProperty("-1020"));
					if (rootNodeId != null) navItemFilter.putProperty("-17014", rootNodeId);
					if (strMask != null) navItemFilter.putProperty("-1032", strMask);

					PBased topologyInfo = getTopologyInfoForNode(navItemFilter);
					if (topologyInfo != null)
					{
						Array managedNodeList = (Array) topologyInfo.getProperty("-1043");
						if (managedNodeList != null)
						{
							Enumeration nodes = managedNodeList.elements();
							while (nodes.hasMoreElements())
							{
								nodeArray.pushBack(((PBased) nodes.nextElement()).getProperty("-1020"));
							}
							newSituationNode.putProperty( "-17005", nodeArray );
						}
					}
				}
			}

			// Non-correlated fresh situations take the context mask; correlated ones keep the
			// global affinity set above.
			if (strMask != null && !sitInfo.isCorrelated)
			{
				newSituationNode.putProperty("-1032", strMask);
			}

			if (appSpaceName != null)
			{
				newSituationNode.putProperty("-16002", appSpaceName);
			}

			if (sitDistribution != null)
			{
				newSituationNode.putProperty("-16001", sitDistribution);
			}
		}

		String sitMask = (String) newSituationNode.getProperty("-1032");
		// With a non-empty node list the mask is recalculated by
		// SituationHelper.CalculateDistributionAffinity; a failure keeps the current mask.
		if (nodeArray.size() > 0)
		{
			Affinity distAffinity;
			try
			{
				distAffinity = SituationHelper.CalculateDistributionAffinity(sitMask, nodeArray);
			}
			catch (Exception e)
			{
				distAffinity = null;
			}
			if (distAffinity != null)
			{
				sitMask = distAffinity.toString();
				newSituationNode.putProperty("-1032", sitMask);
			}
		}

		// Round-trips the mask through Affinity to normalize its text; a null or unparsable string
		// is left as it was.
		try
		{
			sitMask = new Affinity(sitMask).toString();
		}
		catch (Exception e)
		{
		}

		// Placement: the application node built from the mask is looked up in the tree. Correlated
		// situations use the CMS application node instead, which is added under the root first if
		// it is absent.
		if (sitMask != null)
		{
			// place the situation under its application node
			PBasedModel appNode = createAppNode(sitMask);
			if (sitInfo.isCorrelated)
			{
				appNode = createAppNode(CMS_AFF_STR);
				if (pbasedTree.findFirst(appNode) == null)
				{
					pbasedTree.addEdge(rootModel, appNode, null, ignoreCase, PBasedGraph.TO_NODE, "-1022");
				}
			}

			PBased parent = pbasedTree.findFirst(appNode);
			PBasedModel targetNode = null;
			// If the application node is absent, a SelectedTreeNode action target supplies its
			// tree parent and is then cleared; any other target gives no parent. With no target, a
			// selected situation supplies its parent, and any other selected node is used itself.
			// A parent still missing, or a null mask, falls back to rootModel.
			if (parent == null)
			{
				if (actionTarget != null)
				{
					if (actionTarget instanceof SelectedTreeNode)
					{
						targetNode = (PBasedModel) pbasedTree.getParentNode((PBased) ((SelectedTreeNode) actionTarget)
								.getObject());
						actionTarget = null;
					}
					if (targetNode != null)
					{
						parent = targetNode;
					}
				}
				else if (lastModelSelected != null)
				{
					PBasedModel parentNode;
					if (lastModelSelected.getProperty("-1021").equals("SITUATION"))
					{
						parentNode = (PBasedModel) pbasedTree.getParentNode(lastModelSelected);
					}
					else
					{
						parentNode = lastModelSelected;
					}
					if (parentNode != null)
					{
						parent = parentNode;
					}
				}
			}

			if (parent != null)
			{
				pbasedTree.addEdge(parent, newSituationNode, null, ignoreCase, PBasedGraph.TO_NODE, "-1022");
			}
			else
			{
				pbasedTree.addEdge(rootModel, newSituationNode, null, ignoreCase, PBasedGraph.TO_NODE, "-1022");
			}
		}
		else
		{
			pbasedTree.addEdge(rootModel, newSituationNode, null, ignoreCase, PBasedGraph.TO_NODE, "-1022");
		}

		// -17034 is true for new situations outside standalone mode; selectSituation later writes
		// the caller's assign flag into the same property.
		if (!standAlone) newSituationNode.putProperty("-17034", new Boolean(true));

		// save state for display on selection
		TreeAdapter nTree = (TreeAdapter) this.getNavigatorAdapter();
		// Expanded nodes are captured before the model is set again and reopened afterwards, so
		// the view keeps its open nodes before the new node is selected.
		Array nodeStates = nTree.getExpandedObjects();
		this.setNavigatorModel(pbasedTree);
		nTree.expandObjects(nodeStates);
		nTree.selectObject(newSituationNode, true);
		// Apply is not called here so the user can fill out the entry form prior to sending.

		UIFeedbackMgr.setForegroundBusy(getClientPane(), false, true, false);
		fcn.exit();
	}

	/**
	 * Requests the TOPOLOGY of the navigator item described by node's -5003 and -1020, with NODE
	 * taken from its -17014 and -1032 sent only when present. Any failure is traced and null is
	 * returned. The finally block clears the busy cursor on every path.
	 */
	private PBased getTopologyInfoForNode(PBased node)
	{
		Function fcn = unit.entry(entryOf.Private, "getTopologyInfoForNode(PBased)");
		PBased nodeTopology = null;
		UIFeedbackMgr.setForegroundBusy(getClientPane(), true, true, false);
		PBasedRequest tRequest = null;
		try
		{
			tRequest = RequestFactory.makeRequest("TOPOLOGY", 0, (String) node.getProperty("-5003"), node
					.getProperty("-1020"));

			tRequest.putConstraint("NODE", node.getProperty("-17014"));
			tRequest.putConstraint("-2017", new Integer(1));
			tRequest.putConstraint("-1049", new Integer(1));

			if (node.containsProperty("-1032"))
			{
				tRequest.putConstraint("-1032", node.getProperty("-1032"));
			}

			tRequest.execute();
			nodeTopology = (PBased) tRequest.getResult();
		}
		catch (Exception e)
		{
			if (fcn.isTracing(classOf.Error))
			{
				fcn.print("EXCEPTION: Navigator item managed system restore request unsuccessful: " + e.toString());
				if (tRequest != null) fcn.print("EXCEPTION: Request Definition: " + tRequest.toString());
			}
		}
		finally
		{
			UIFeedbackMgr.setForegroundBusy(getClientPane(), false, true, false);
		}
		return (PBased) fcn.exitFunction(nodeTopology);
	}

	/**
	 * With no model or workspace, the constructor skips the tree, title and help setup.
	 */
	public static SituationPropertiesDialog make(Container parent)
	{
		Function g = unit.entry(entryOf.Public, "make(Container)");
		return (SituationPropertiesDialog) g.exitFunction(new SituationPropertiesDialog(parent, null, null));
	}

	/**
	 * Needed by situation editor invocations from other editors
	 * 
	 * @param parent
	 * @param aModel
	 * @param aWorkspace
	 * @param aStandAlone
	 * @return
	 */
	public static SituationPropertiesDialog make(Container parent, PBasedModel aModel, Workspace aWorkspace,
			boolean aStandAlone)
	{
		Function g = unit.entry(entryOf.Public, "make(Container,PBasedModel,Workspace,boolean)");
		return (SituationPropertiesDialog) g.exitFunction(new SituationPropertiesDialog(parent, aModel, aWorkspace,
				aStandAlone));
	}

	/**
	 * Make method used by other editors and from action menus
	 * 
	 * @param parent
	 * @param aModel
	 * @param aWorkspace
	 * @return
	 */
	public static SituationPropertiesDialog make(Container parent, PBasedModel aModel, Workspace aWorkspace)
	{
		Function g = unit.entry(entryOf.Public, "make(Container,PBasedModel,Workspace)");
		return (SituationPropertiesDialog) g.exitFunction(new SituationPropertiesDialog(parent, aModel, aWorkspace));
	}

	public static final int instanceCount()
	{
		return instanceCount;
	}

	/**
	 * Track toolbar adapters so those which may be active while this dialog is open can be disabled.
	 * 
	 * @param adp
	 */
	public static void addToolAdapter(ActionAdapter adp)
	{
		// Created lazily. The list is static, so an adapter registered once is disabled by every
		// later dialog until it is removed.
		if (SituationPropertiesDialog.toolAdapters == null) SituationPropertiesDialog.toolAdapters = new Array();
		SituationPropertiesDialog.toolAdapters.add(adp);
	}

	public static void removeToolAdapter(ActionAdapter adp)
	{
		if (SituationPropertiesDialog.toolAdapters != null) SituationPropertiesDialog.toolAdapters.remove(adp);
	}

	/**
	 * Each adapter is set on its own and exceptions are swallowed, so one failing adapter does not
	 * stop the rest.
	 */
	private static void enableToolAdapters(boolean enableIt)
	{
		if (SituationPropertiesDialog.toolAdapters != null)
		{
			int len = SituationPropertiesDialog.toolAdapters.size();
			for (int i = 0; i < len; ++i)
			{
				try
				{
					((ActionAdapter) SituationPropertiesDialog.toolAdapters.at(i)).setEnabled(enableIt);
				}
				catch (Exception e)
				{}
			}
		}
	}

	public SituationPropertiesDialog(Container parent, PBasedModel aModel, Workspace aWorkspace)
	{
		this(parent, aModel, aWorkspace, false);
	}

	public SituationPropertiesDialog(Container parent, PBasedModel aModel, Workspace aWorkspace, boolean aStandAlone)
	{
		super(parent, true, 0, true, null);
		Function g = unit.entry(entryOf.Public, "SituationPropertiesDialog(Container,PBasedModel,Workspace,boolean)");

		// The pre-increment makes the test true on every construction, so tool adapters are
		// disabled each time. The dialog is modal when another instance is open or in a browser
		// client: on a desktop the first dialog (count 1) is modeless and the second (count 2) is
		// modal.
		if (++instanceCount > 0) SituationPropertiesDialog.enableToolAdapters(false);
		this.setModal(instanceCount > 1 || CNPGlobalAppContext.isBrowserClient());
		// cleanupDone makes cleanup run once, although both windowClosing and windowClosed call
		// it.
		this.cleanupDone = false;
		// Listening on its own window is how a window close reaches cleanup.
		getWindow().addWindowListener(this);

		statusLineMessage = "";
		this.workspace = aWorkspace;
		// The tree is read from the workspace navigator before anything else. The make(Container)
		// factory passes a null workspace, and the tree then stays null.
		PBasedTree myTree = aWorkspace != null ? (PBasedTree) aWorkspace.getNavigator().getCurrentContext().getModel() : null;
		this.nodeModel = aModel;
		this.standAlone = aStandAlone;

		Array aBtns = new Array();
		aBtns.add(new Integer(1));
		aBtns.add(new Integer(2));
		aBtns.add(new Integer(4));
		aBtns.add(new Integer(8));

		(getButtonPanel()).setButtonPanel(aBtns);

		// appMap holds the installed applications as Pairs whose second element is a mask. It is
		// sorted once here, filters the by-application tree, and fills the create dialog's
		// ALLOWED_APPS.
		appMap = AffinityHelper.getInstalledApplicationMap();
		sortArray(appMap);
		// Initial status color, restored whenever the status goes back to Ready.
		statusFG = getStatusColor();
		allShowing = SituationPropertiesDialog.SHOW_ALL;

		// Set filter defaults based on show all.
		if (allShowing)
		{
			filterByObj = SituationPropertiesDialog.ASSOC_ELIGIBLE;
			filterByEligible = SituationPropertiesDialog.ASSOC_ELIGIBLE;
			filterByApp = SituationPropertiesDialog.ASSOC_ELIGIBLE;
		}
		else
		{
			filterByObj = SituationPropertiesDialog.ASSOC_OBJ;
			filterByEligible = SituationPropertiesDialog.ASSOC_ELIGIBLE;
			filterByApp = SituationPropertiesDialog.ASSOC_ELIGIBLE;
		}

		// Only populate a situation list when a node model is given.
		if (this.nodeModel != null)
		{
			// createSituationTreeModel calls showSit.setEnabled, so showSit must already be set
			// when it runs.
			this.navigationTree = myTree;
			// Show is offered only outside standalone mode.
			setNavigatorAdapter(new SituationPropertiesDialog.SituationTree(this, this, !this.standAlone));
			this.setSplittable(false);
			this.setResizable(true);

			this.adapterSet = false;
			String appName = null;
			PBasedModel sitObjFolderModel = null;
			if (!this.standAlone)
			{
				// Returns null when the node is neither monitorable nor editable; the navigator
				// model is then left unset.
				sitObjFolderModel = createSituationTreeModel(this.nodeModel);
			}
			else
			{
				// Standalone: the by-application tree is used, nodeModel becomes an empty model
				// marked NAV_CTX_UNKNOWN, rootModel is that tree's root, and everything is shown.
				sitObjFolderModel = createSituationByAppTree();
				appName = UserManager.getCurrentUser().getName();
				this.nodeModel = new PBasedModel();
				this.nodeModel.putProperty("NAV_CTX_UNKNOWN", true);
				this.rootModel = (PBasedModel) ((PBasedTree) sitObjFolderModel).getRootNode();
				this.allShowing = true;
			}
			if (sitObjFolderModel != null)
			{
				this.setNavigatorModel(sitObjFolderModel);
			}

			if (!this.standAlone)
			{
				// The title is SITPROP_TITLE followed by the resolved text of the root's -1022;
				// standalone dialogs use SITPROP_TITLE_ALT.
				if (appName == null) appName = (String) rootModel.getProperty("-1022");
				String tempName = NamedAttributeHelper.resolveText(appName);
				if (tempName != null)
				{
					setTitle(new String(ResString.getString("SITPROP_TITLE")) + tempName);
				}
			}
			else
			{
				setTitle(new String(ResString.getString("SITPROP_TITLE_ALT")));
			}
			_setHelperPanelURL("");
		}
		// Stored for DoSituationAction and the delete and action methods, which cast it to Dialog.
		this.adapterComp = (Component) getLayoutComponent();
		g.exit();
	}

	public void setStandAlone(boolean aStandAlone)
	{
		this.standAlone = aStandAlone;
	}

	PBased rootModel()
	{
		return rootModel;
	}

	public void init()
	{
		JPanel myClientPane = getClientPane();
		UIFeedbackMgr.setForegroundBusy(myClientPane, true, true, false);

		// bypassFeedback makes modelSelected leave the busy cursor alone while the Closure13
		// thread works; the cursor is set before that thread starts.
		bypassFeedback = true;
		new SituationPropertiesDialogClosure13(this, myClientPane).start();
	}

	/**
	 * Expand the first application node of the situation tree.
	 */
	final void expandAppPath(PBasedTree aTree)
	{
		// firstAppNode is set by populateSituationTreeModel; until that has run, this does
		// nothing.
		if (firstAppNode != null) ((TreeAdapter) getNavigatorAdapter()).expandObject(firstAppNode);
	}

	/**
	 * Build the initial situation tree for the given node model. A monitorable node becomes the root; for an
	 * editable situation node its parent becomes the root. Returns null otherwise.
	 * 
	 * @param inputModel
	 *            PBasedModel
	 * @return PBasedModel
	 */
	private PBasedModel createSituationTreeModel(PBasedModel inputModel)
	{
		// Three outcomes. A monitorable (-1037) node becomes the sole root. An editable (-1036)
		// node's navigator parent becomes the root, and a SITUATION node for the input is kept in
		// modelSelected. Anything else yields null. If the parent lookup throws, a root is made
		// from the node's -5007 and -1046 ("SITUATION" when missing), the situation node is linked
		// under it, and the tree is kept in singleTree. navigationTree must be set.
		Function fcn = unit.entry(entryOf.Private, "createSituationTreeModel(PBasedModel)");
		if (fcn.isTracing(classOf.Detail))
		{
			fcn.print("Input NodeModel: " + inputModel.toString());
		}
		PBasedTree tree = new PBasedTree();
		modelSelected = null;
		String myNode = (String) navigationTree.getPathPropertyForModel(inputModel, "NODE");
		if (fcn.isTracing(classOf.Detail))
		{
			if (myNode == null)
			{
				fcn.print("PathProperty for input NodeModel not found");
			}
			else
			{
				fcn.print("PathProperty for input NodeModel: " + myNode.toString());
			}
		}

		Boolean monitorable = (Boolean) inputModel.getProperty("-1037");
		Boolean navCtxUnknown = (Boolean) inputModel.getProperty("NAV_CTX_UNKNOWN", new Boolean(false));
		// Show is disabled when the node is marked NAV_CTX_UNKNOWN.
		showSit.setEnabled(!navCtxUnknown.booleanValue());

		if (monitorable != null && monitorable.booleanValue())
		{
			if (fcn.isTracing(classOf.Detail))
			{
				fcn.print("Input NodeModel is MONITORABLE");
			}
			this.rootModel = inputModel;
			if (fcn.isTracing(classOf.Detail))
			{
				fcn.print("Adding RootModel: " + this.rootModel.toString());
			}
			tree.add(this.rootModel);
		}
		else
		{
			if (fcn.isTracing(classOf.Detail))
			{
				fcn.print("Input NodeModel is not MONITORABLE");
			}
			Boolean editable = (Boolean) inputModel.getProperty("-1036");
			if (editable != null && editable.booleanValue())
			{
				boolean linkSituation = false;
				if (fcn.isTracing(classOf.Detail))
				{
					fcn.print("Input NodeModel is EDITABLE");
				}
				try
				{
					this.rootModel = (PBasedModel) navigationTree.getParentNode(inputModel);
					// A node without a parent becomes its own root.
					if (this.rootModel == null)
					{
						this.rootModel = inputModel;
					}
					if (fcn.isTracing(classOf.Detail))
					{
						fcn.print("Adding RootModel: " + this.rootModel.toString());
					}
					tree.add(this.rootModel);
				}
				catch (Exception e)
				{
					String space = (String) inputModel.getProperty("-5007");
					if (space == null)
					{
						space = "SITUATION";
					}
					String label = (String) inputModel.getProperty("-1046");
					if (label == null)
					{
						label = "SITUATION";
					}
					this.rootModel = new PBasedModel(space, "-5007", label);
					tree.add(this.rootModel);
					linkSituation = true;
					singleTree = tree;
				}

				String sitName = (String) inputModel.getProperty("-1022");
				if (fcn.isTracing(classOf.Detail))
				{
					fcn.print("Situation Name: " + sitName);
				}
				PBasedModel sitNode = new PBasedModel(sitName, "SITUATION", sitName);
				sitNode.putProperty("-1031", sitResGroup);
				sitNode.putProperty("-1000", inputModel);
				sitNode.putProperty("PBasedTree", navigationTree);
				sitNode.putProperty("WORKSPACE", workspace);
				Object affinity = inputModel.getProperty("-1032");
				if (affinity != null)
				{
					sitNode.putProperty("-1032", affinity);
				}
				sitNode.putProperty("NAV_CTX_UNKNOWN", navCtxUnknown);
				if (myNode != null)
				{
					sitNode.putProperty("NODE", myNode);
				}
				else if (fcn.isTracing(classOf.Detail))
				{
					fcn.print("MyNode null. Not added as NODE property");
				}
				// Only the fallback root gets the situation node as a child. In the normal case
				// the node is remembered in modelSelected without being added to the tree.
				if (linkSituation)
				{
					tree.addEdge(this.rootModel, sitNode, null, ignoreCase, PBasedGraph.TO_NODE, "-1022");
				}
				modelSelected = sitNode;
				if (fcn.isTracing(classOf.Detail))
				{
					fcn.print("ModelSelected: " + modelSelected.toString());
				}
			}
			else
			{
				if (fcn.isTracing(classOf.Detail))
				{
					fcn.print("Input NodeModel is not EDITABLE");
				}
				tree = null;
			}
		}

		if (fcn.isTracing(classOf.Detail))
		{
			if (tree == null)
			{
				fcn.print("SituationTreeModel is null");
			}
			else
			{
				fcn.print("SituationTreeModel: " + tree.toString());
			}
		}
		return (PBasedModel) fcn.exitFunction(tree);
	}

	/**
	 * Return the situation list as a tree. Situations are grouped under their application nodes below the root.
	 * 
	 * @return PBasedTree
	 */
	final PBasedTree populateSituationTreeModel()
	{
		// Outside show-all mode, rebuilds the dialog's tree model in place from the filtered
		// situation list: the root, one application node per distinct application node name, and
		// each situation under its application node. Example: situations for applications A, A and
		// B give two application nodes, appNodeCount 2, and firstAppNode for A. Situations whose
		// affinity does not parse go directly under the root. Failures of requestSituationNames
		// propagate as FailedOperationException.
		Function fcn = unit.entry(entryOf.Private, "populateSituationTreeModel()");
		PBasedTree tree = null;
		appNodeCount = 0;

		if (allShowing)
		{
			tree = createSituationByAppTree();
		}
		else
		{
			Array sitList = SituationPropertiesDialog.requestSituationNames(rootModel, navigationTree, allShowing,
					filterByObj, filterByEligible, filterByApp);

			// The adapter's current model object is cleared and reused rather than replaced.
			tree = (PBasedTree) this.getNavigatorAdapter().getModel();
			// reset tree
			tree.removeAllNodes();
			tree.add(rootModel);

			if ((sitList != null) && (sitList.size() > 0))
			{
				HashMap hashApp = new HashMap();
				String nodeName = (String) navigationTree.getPathPropertyForModel(nodeModel, "NODE");

				Enumeration e = sitList.elements();
				while (e.hasMoreElements())
				{
					PBased temp = (PBased) e.nextElement();
					boolean isHub = ((Boolean) temp.getProperty("-17029", Boolean.FALSE)).booleanValue();
					String sitAff = (String) temp.getProperty("-1032");

					// Correlated (-17029) situations are grouped under the CMS application node
					// whatever their own affinity.
					if (isHub)
					{
						sitAff = CMS_AFF_STR;
					}
					
					appNodeModel = createAppNode(sitAff);
					// hashApp is keyed by the application node's -1022, so each application node
					// is added to the root once.
					if (appNodeModel != null && hashApp.get(appNodeModel.getProperty("-1022")) == null)
					{
						hashApp.add(appNodeModel.getProperty("-1022"), temp);
						tree.addEdge(rootModel, appNodeModel, null, ignoreCase, PBasedGraph.TO_NODE, "-1022");
						this.appNodeCount++;
						if (this.appNodeCount == 1) this.firstAppNode = appNodeModel;
					}
					// The situation's -1020 serves as both node name and id.
					String trsElement = (String) temp.getProperty("-1020");
					PBasedModel node = new PBasedModel(trsElement, "SITUATION", trsElement);
					node.putProperty("-1031", sitResGroup);
					// -1000 points to nodeModel, the object the dialog was opened for.
					node.putProperty("-1000", nodeModel);
					node.putProperty("PBasedTree", navigationTree);
					node.putProperty("WORKSPACE", workspace);
					node.putProperty("-17030", temp.getProperty("-17030", new Boolean(false)));
					node.putProperty("-17031", temp.getProperty("-17031", new Integer(0)));
					node.putProperty("-1032", temp.getProperty("-1032"));
					node.putProperty("-17007a", temp.getProperty("-17007a"));
					node.putProperty("-1023", (String) temp.getProperty("-1023", ""));

					if (nodeName != null) node.putProperty("NODE", nodeName);
					// A null or empty -17005 list gives the node the KFW0087d icon instead of a
					// stored list.
					Array sv = (Array) temp.getProperty("-17005");
					boolean isLinked = true;
					if (sv == null) isLinked = false;
					else if (sv.size() == 0) isLinked = false;

					if (!isLinked)
					{
						ImageIcon image = new ImageIcon(SituationPropertiesDialog.imageBundle.getImage("KFW0087d"));
						node.putProperty("-3007", image);
					}
					else
					{
						node.putProperty("-17005", sv);
					}

					if (appNodeModel != null)
					{
						tree.addEdge(appNodeModel, node, null, ignoreCase, PBasedGraph.TO_NODE, "-1022");
					}
					else
					{
						tree.addEdge(rootModel, node, null, ignoreCase, PBasedGraph.TO_NODE, "-1022");
					}
				}
				// The children of rootModel are sorted case-insensitively by -1022 through
				// ignoreCase.
				tree.sort(rootModel, ignoreCase, PBasedGraph.TO_NODE, "-1022", true);
			}
		}
		return (PBasedTree) fcn.exitFunction(tree);
	}

	/**
	 * createAppNode
	 * 
	 * @return PBasedModel
	 * @param strAffinity
	 *            String
	 */
	private PBasedModel createAppNode(String strAffinity)
	{
		// Builds an application node named after the affinity's application name, typed -1028,
		// carrying APP_ICON and the affinity string. A null or unparsable affinity returns null,
		// which callers treat as no application node.
		PBasedModel appNode = null;
		if( strAffinity != null )
		{
			try
			{
				Affinity affinity = new Affinity(strAffinity);
				String appName = affinity.getApplicationName();

				appNode = new PBasedModel(appName, "-1028", appName);
				appNode.putProperty("-3000", APP_ICON);
				appNode.putProperty("-1032", strAffinity);
			}
			catch (Exception e)
			{
				// no application node for an invalid affinity
			}
		}
		return appNode;
	}

	/**
	 * Present a tree of application nodes, each loaded with its situations when expanded.
	 * 
	 * @return
	 */
	PBasedTree createSituationByAppTree()
	{
		// Builds a fresh tree: a root labelled from KFWc0087a, a global application node, and one
		// application node for each appMap mask that the current user's -1032 affinity is a
		// superset of. Each application node gets a dummy child so it shows as expandable, and
		// willExpand swaps the dummy for the real situations. A mask that does not parse is traced
		// and skipped. If the user's affinity does not parse, only the global node is present.
		Function fcn = unit.entry(entryOf.Private, "createSituationByAppTree()");
		PBasedTree tree = null;
		if (tree == null)
		{
			tree = new PBasedTree();
		}
		else
		{
			tree.removeAllNodes();
		}
		PBasedModel root = null;
		PBasedModel appNode = null;
		String appName = null;
		Affinity allAffinity = null;
		User currentUser = UserManager.getCurrentUser();
		((TreeAdapter) this.getNavigatorAdapter()).addCollapseExpandEventListener(this);
		appName = bundle.getString("KFWc0087a");
		root = new PBasedModel(appName, "ROOT", appName);
		tree.addNode(root);

		appNode = createAppNode(SituationPropertiesDialog.GLOBAL_AFF_STR);

		String appId = Affinity.getApplicationName(SituationPropertiesDialog.GLOBAL_AFF);
		tree.addEdge(root, appNode, null, ignoreCase, PBasedGraph.TO_NODE, appId);

		// A dummy node beneath an application makes it show up collapsed; its situations are loaded on expansion.
		tree.addEdge(appNode, TreeAdapter.createDummyNode(), null, ignoreCase, PBasedGraph.TO_NODE, appId);

		String strAffinity = (String) currentUser.getProperty("-1032");
		try
		{
			allAffinity = new Affinity(strAffinity);
			String strMask = null;
			Enumeration e = this.appMap.elements();
			while (e.hasMoreElements())
			{
				Pair pair = (Pair) e.nextElement();
				strMask = (String) pair.second;
				try
				{
					if (allAffinity.superSetOf(new Affinity(strMask)))
					{
						appNode = createAppNode(strMask);
						appNode.putProperty("-1032", strMask);
						tree.addEdge(root, appNode, null, ignoreCase, PBasedGraph.TO_NODE, "-1022");
						tree.addEdge(appNode, TreeAdapter.createDummyNode(), null, ignoreCase, PBasedGraph.TO_NODE,
								"-1022");
					}
				}
				catch (Exception ex)
				{
					if (fcn.isTracing(classOf.Error))
					{
						fcn.print("Exception creating affinity from: " + pair);
						fcn.print("Exception: " + ex);
					}
				}
			}
		}
		catch (Exception ee)
		{
			if (fcn.isTracing(classOf.Error))
			{
				fcn.print("Exception creating Aff. " + ee);
			}
		}

		return (PBasedTree) fcn.exitFunction(tree);
	}

	/**
	 * When a node still holding its dummy child is expanded, load its situations in the background.
	 */
	public void willExpand(CollapseExpandEvent event) throws ExpandVetoException
	{
		// Acts only when the expanded node's first child is the dummy. The dummy is removed, the
		// model is set again with expansions kept, and a Closure15 thread is started with the
		// node's -1032 affinity. The tree is disabled and the busy cursor set on the event thread.
		// populatingTree is raised first, so expansion events arriving while it is set are
		// ignored.
		Function fcn = unit.entry(entryOf.Private, "willExpand(CollapseExpandEvent)");
		if (!populatingTree)
		{
			Object target = event.getTarget();
			if (target instanceof TreePath)
			{
				TreePath path = (TreePath) target;
				TreeAdapter tree = (TreeAdapter) event.getAdapter();
				PBasedTree sitTree = (PBasedTree)tree.getModel();
				Object topLevel = sitTree.getRootNode();
		
				Object curNode = path.getLastPathComponent();				
				final JTree myTree = (JTree) tree.getComponent();
				if ( curNode instanceof PBased )
				{
			    	Object childNode = sitTree.childNodeAt(curNode, 0);
					if (TreeAdapter.isDummyNode(childNode))
					{
						populatingTree = true;
						sitTree.removeNode(childNode);
						Array exStates = tree.getExpandedObjects();
						tree.setModel(sitTree);
						tree.expandObjects(exStates);
						String affinity = (String) ((PBased) curNode).getProperty("-1032");
																
						Thread t = new SituationPropertiesDialogClosure15(this, affinity, tree, topLevel, curNode, myTree);
						SwingUtilities.invokeLater(new Runnable()
						{
							public void run()
							{
								myTree.setEnabled(false);
								UIFeedbackMgr.setForegroundBusy(SituationPropertiesDialog.this.getClientPane(), true,
										false, false);
							}
						});
						t.start();
					}
				}
			}
		}
		fcn.exit();
	}

	/**
	 * Add the situations matching the given affinity beneath the given node.
	 */
	final void updateTree(TreeAdapter from, Object root, Object node, Array children, String strAffinity)
	{
		// Adds the children that pass a filter beneath node. getAll means the node affinity equals
		// the global string, superSetOk means the situation's affinity passes allSet(0), and isCms
		// means the node affinity equals the CMS mask. A child passes on getAll and superSetOk and
		// not correlated, or on neither getAll nor superSetOk, or on isCms and correlated.
		// Example: under an application node, an all-set situation passes only when that node is
		// the CMS node and the situation is correlated. An affinity that does not parse counts as
		// not all-set.
		Function fcn = unit.entry(entryOf.Private, "updateTree(TreeAdapter,Object,Object,Array,String)");

		boolean getAll = strAffinity.equals(SituationPropertiesDialog.GLOBAL_AFF_STR);

        // A null child list leaves the tree as it is.
        if (children != null)
		{
  			PBasedTree aTree = ((PBasedTree) from.getModel());
			// sortArray reorders the children in place before they are added.
			sortArray(children);
			Enumeration e = children.elements();
			boolean isCms = strAffinity.equals(CMS_AFF_STR);

			while (e.hasMoreElements())
			{
				PBased sibling = (PBased) e.nextElement();
				String aInstance = (String) sibling.getProperty("-1020");
				boolean superSetOk = false;
				boolean isCorrelated = ((Boolean) sibling.getProperty("-17029", Boolean.FALSE)).booleanValue();
				try
				{
					superSetOk = new Affinity((String) sibling.getProperty("-1032")).allSet(0);
				}
				catch (Exception e1)
				{
					// superSetOk stays false
				}
				boolean filterPass = getAll && superSetOk && !isCorrelated || !getAll && !superSetOk || isCms
						&& isCorrelated;

				if (!filterPass)
				{
					continue;
				}
				
				// The node name is the application affinity followed by the situation id, so the
				// same situation under two application nodes gets two distinct names; the plain id
				// is the third constructor argument.
				StringBuffer aName = new StringBuffer(strAffinity);
				aName.append(aInstance);

				PBasedModel newNode = new PBasedModel(aName, "SITUATION", aInstance); 

				newNode.putProperty("PBasedTree", this.navigationTree); 
				newNode.putProperty("WORKSPACE", this.workspace); 
				newNode.putProperty("-1000", root);    
				// the node's affinity goes on the child because it is different from the situation affinity
				newNode.putProperty("-1032", strAffinity);
				newNode.putProperty("-17030", sibling.getProperty("-17030", new Boolean(false)));
				newNode.putProperty("-17031", sibling.getProperty("-17031", new Integer(0)));
				newNode.putProperty("-1023", sibling.getProperty("-1023", ""));

				Array array = (Array) sibling.getProperty("-17005");				
				boolean arrayCondition = true;				
				if( array == null )
				{
					arrayCondition = false;
				}
				else if( array.size() == 0 )
				{
					arrayCondition = false;
				}

				if( arrayCondition == false )
				{
					ImageIcon image = new ImageIcon(SituationPropertiesDialog.imageBundle.getImage("KFW0087d"));
					newNode.putProperty("-3007", image);
				}
				else
				{
					newNode.putProperty("-17005", array);
				}

				aTree.addEdge(node, newNode, null, ignoreCase, PBasedGraph.TO_NODE, "-1022");
			}

			// Expansions are captured and restored around setModel, so the view keeps its open
			// nodes.
			Array temp = from.getExpandedObjects();
			from.setModel(aTree);
			from.expandObjects(temp);
		}
		fcn.exit();
	}

	/**
	 * Of the expand and collapse events, only willExpand does any work.
	 */
	public void willCollapse(CollapseExpandEvent event)
	{}

	public void hasExpanded(CollapseExpandEvent event)
	{}

	public void hasCollapsed(CollapseExpandEvent event)
	{}

	public void moreSelected(CollapseExpandEvent event)
	{}

	public void pageSelected(CollapseExpandEvent event)
	{}

	/**
	 * Sort an array by its string values.
	 * 
	 * @param setOfModels
	 *            Array
	 */
	private void sortArray(Array setOfModels)
	{
		// Sorts with LessString and writes the result back into the same Array, so callers holding
		// it see the new order. Arrays with fewer than two elements are left untouched.
		Function fcn = unit.entry(entryOf.Public, "sortArray(Array)");

		if (setOfModels.size() > 1)
		{
			Array temp = new Array();
			Enumeration e = setOfModels.elements();
			while (e.hasMoreElements())
			{
				temp.add(e.nextElement());
			}
			Sorting.sort(temp, new LessString());
			e = temp.elements();
			setOfModels.clear();
			while (e.hasMoreElements())
			{
				setOfModels.pushBack(e.nextElement());
			}
		}
		fcn.exit();
	}

	/**
	 * Asks the server for the sound records of situations matching strSitName ("*" when null)
	 * under the given affinity, with -2031 set to 2, and returns the -10600 value of the first
	 * result model. A non-Array result, an empty Array (nextElement throws) or any other failure
	 * gives null.
	 */
	public static Sequence requestSituationSound(String strSitName, String strAffinity)
	{
		Function fcn = unit.entry(entryOf.Public, "requestSituationSound( String )");
		Sequence sndRecs = null;

		if (fcn.isTracing(classOf.Detail))
			fcn.print(" Request Sound Records for this affinity: " + strAffinity);

		try
		{
			PBasedRequest request = RequestFactory.makeRequest("SITUATION", 0, "", "");
			request.putConstraint("-2031", new Integer(2));
			request.putConstraint("-1032", strAffinity);

			if (strSitName == null) strSitName = "*";

			request.putConstraint("-1022", strSitName);

			if (fcn.isTracing(classOf.Detail)) fcn.print(" Request: " + request);

			request.execute();

			if (request.getResult() instanceof Array)
			{
				sndRecs = (Sequence) ((PBasedModel) (((Array) request.getResult()).elements())
						.nextElement()).getProperty("-10600");
			}
		}
		catch (Exception e)
		{
			if (fcn.isTracing(classOf.Error))
			{
				fcn.print("EXCEPTION requesting sound records.  ");
				fcn.print("EXCEPTION: " + e.toString());
			}
		}
		return (Sequence) fcn.exitFunction(sndRecs);
	}

	/**
	 * Request the current list of situations. Note: the items include only a few properties of the situations. It is
	 * not a complete set.
	 * 
	 * @return Array
	 */
	public static Array requestSituationNames(PBasedModel obj, PBasedTree thisTree, boolean showAll, boolean filterByObj, boolean filterByElig,boolean filterByApp)
	{
		// Filtered form: noFilter is false.
		Function fcn = unit.entry(entryOf.Private, "requestSituationNames()");
		return (Array) fcn.exitFunction(requestSituationNames(obj, thisTree,showAll, filterByObj, filterByElig, filterByApp, false));
	}

	/**
	 * Request the current list of situations. Note: the items include only a few properties of the situations. It is
	 * not a complete set.
	 * 
	 * @return Array
	 */
	public static Array requestSituationNames(PBasedModel obj, PBasedTree thisTree, boolean showAll, boolean filterByObj, boolean filterByElig,boolean filterByApp, boolean noFilter)
	{
		// The mask comes from obj, then the tree path, then a fixed fallback string; the fallbacks
		// apply only when a tree is given. Only the seven listed properties are requested. Unless
		// noFilter is set, -2050 carries obj's -17014 or else its -1020. When showAll is false,
		// each chosen filter adds one constraint: -17014 for the object, -17033 true for
		// eligibility, and -1032 for the application mask.
		Function fcn = unit.entry(entryOf.Private, "requestSituationNames()");
		Array sits = null;

		String appMask = (String) obj.getProperty("-1032");

		if( appMask == null && thisTree != null )
		{
			appMask = (String) thisTree.getPathPropertyForModel(obj, "-1032");
			
			if (appMask == null) 
			{
				appMask = "################################00000000000";
			}
		}

		if( (String) obj.getProperty("NODE") == null && thisTree != null )
		{		
			String node = (String) thisTree.getPathPropertyForModel(obj, "NODE");
		}

		try
		{
			PBasedRequest request = RequestFactory.makeRequest("SITUATION", 0, "", "");
			Array requestedProps = new Array();
			requestedProps.add("-1020");
			requestedProps.add("-17030");
			requestedProps.add("-17031");
			requestedProps.add("-1023");
			requestedProps.add("-17005");
			requestedProps.add("-17007a");
			requestedProps.add("-17029");
			request.putConstraint("-2007", requestedProps);

			if (!noFilter)
			{
				String objId = (String)obj.getProperty("-17014");
				
				if( objId == null )
				{
					objId = (String)obj.getProperty("-1020");
				}
				
				if( objId != null )
				{
					request.putConstraint( "-2050", objId );
				}
				
				// Filters 
				if (!showAll)
				{
					if (filterByObj)
					{
						if( objId != null )
						{
							request.putConstraint("-17014", objId );
						}
						else
						{
							request.putConstraint("-17014", obj.getProperty("-1020"));
						}
					}
					if ( filterByElig )
					{
						request.putConstraint("-17033", new Boolean( true ));
					}
					if ( filterByApp )
					{
						request.putConstraint("-1032", appMask);
					}
				}
			}

			// An OperationException from execute is ignored, and whatever result the request holds
			// is returned. Any other failure is traced and becomes FailedOperationException.
			try
			{
				request.execute();
			}
			catch (OperationException e)
			{
				// the result is read regardless
			}

			sits = (Array) request.getResult();
		}
		catch (Exception e)
		{
			if (fcn.isTracing(classOf.Error))
			{
				fcn.print("EXCEPTION: Retrieving situation names");
				fcn.print("EXCEPTION: " + e.toString());
			}
			throw new FailedOperationException();
		}
		return (Array) fcn.exitFunction(sits);
	}

	/**
	 * Request the definition of the named situation.
	 * 
	 * @param name
	 *            String
	 * @param model
	 *            PBasedModel
	 * @return PBasedModel
	 */
	private PBasedModel requestSituationDefinition(String name, PBasedModel model)
	{
		// Instance form: the result is snapshotted into originalData, and standAlone is this
		// dialog's flag.
		return SituationPropertiesDialog.RequestSituationDefinition(this, name, model, false, standAlone);
	}

	/**
	 * Request the definition of the named situation, validating and compiling its formula.
	 * 
	 * @param pName
	 *            String
	 * @param model
	 *            PBasedModel
	 * @return PBasedModel
	 */
	static PBasedModel RequestSituationDefinition(SituationPropertiesDialog spd, String pName, PBasedModel model,
			boolean doNotSaveOriginal, boolean aStandAlone)
	{
		// Fetches one situation by name and prepares it for editing. Outside standalone mode, the
		// root model's -1020 (rootModel falling back to model) limits the request through -2050
		// and -17014 and sets sitIsAssignable. The formula is rebuilt from the result's -1020 and
		// -17007a values, checked and compiled, and its text, object, until values and correlated
		// flag are written back, with -17037 starting false. Every failure, including a formula
		// that does not parse, is traced and rethrown as FailedOperationException.
		Function fcn = unit.entry(entryOf.Private, "requestSituationDefinition()");
		PBasedModel result = null;
		try
		{
			PBasedRequest sitDefReq = RequestFactory.makeRequest("SITUATION", 0, "", pName);

			if ((String) model.getProperty("-1032") == null
					&& (String) spd.navigationTree.getPathPropertyForModel(spd.rootModel, "-1032") == null)
			{
				String temp = "################################00000000000";
			}

			if ((String) model.getProperty("-16002") == null
					&& (String) spd.navigationTree.getPathPropertyForModel(spd.rootModel, "-16002") == null)
			{
				String temp = "*BADGRP";
			}

			MutablePBased rootModel = spd.rootModel;

			if (rootModel == null) rootModel = model;

			Object relAppObj = null;
			if (rootModel != null && !spd.standAlone)
			{
				relAppObj = rootModel.getProperty("-1020");

				if (relAppObj != null)
				{
					sitDefReq.putConstraint("-2050", relAppObj);
					sitDefReq.putConstraint("-17014", relAppObj);
					spd.sitIsAssignable = true;
				}
				else
				{
					spd.sitIsAssignable = false;
				}
			}

			spd.sitIsAssigned = false;

			if (spd.lastModelSelected != null)
			{
				spd.sitIsAssigned = ((Boolean) spd.lastModelSelected.getProperty("-17030",
						new Boolean(false))).booleanValue();
			}

			sitDefReq.execute();
			result = (PBasedModel) sitDefReq.getResult();

			if (result != null)
			{
				// retrieve formula string and do validation
				String comment = (String) result.getProperty("-17007a", "");
				String formula = (String) result.getProperty("-1020", "");
				SituationFormula sf = new SituationFormula(formula, comment);

				if (!sf.checkFormula())
				{
					if (fcn.isTracing(classOf.Error))
					{
						fcn.print("Error parsing formula for situation: " + formula);
						fcn.print(sf.lastParserError());
					}
					throw new IllegalStateException("Formula syntax error");
				}
				sf.compileFormula();

				// A -17003 value is mapped through ThresholdMap and set as the formula's end node.
				Number threshold = (Number) result.getProperty("-17003");

				if (threshold != null)
				{
					sf.setEndNode(ThresholdMap.getThreshold(threshold.intValue()));
				}

				result.putProperty("-17007a", sf.formula());
				result.putProperty("-17007b", sf);
				result.putProperty("-17020", sf.untilSIT());
				result.putProperty("-17021", sf.untilTTL());
				result.putProperty("-17029", sf.isCorrelated());
				// initially set distribution-pending to false
				result.putProperty("-17037", false);

				threshold = (Number) result.getProperty("-17003");

				if (fcn.isTracing(classOf.Detail))
				{
					fcn.print("\nSituation data retrieved................");
					fcn.print("Name:                 " + result.getProperty("-1022"));
					fcn.print("ID:                   " + result.getProperty("-1020"));
					fcn.print("Type:                 " + result.getProperty("-1021"));
					fcn.print("Affinity:             " + result.getProperty("-1032"));
					fcn.print("Object Type:          " + result.getProperty("-1021A"));
					fcn.print("Editable:             " + result.getProperty("-1036"));
					fcn.print("MultiNode:            " + result.getProperty("-17029"));
					fcn.print("Description:          " + result.getProperty("-1023"));
					fcn.print("Sound:                " + result.getProperty("-10600"));
					fcn.print("Sit Interval:         " + result.getProperty("-17001"));
					fcn.print("Sit Persist Count:    " + result.getProperty("-17026"));
					fcn.print("Sit Distribution:     " + result.getProperty("-17005"));
					fcn.print("Auto Start            " + result.getProperty("-17002"));
					fcn.print("State:                " + result.getProperty("-17003"));
					fcn.print("TEC Severity:         " + result.getProperty("-17003a"));
					fcn.print("Advice:               " + result.getProperty("-17004"));
					fcn.print("Action Command:       " + result.getProperty("-17009"));
					fcn.print("Action/Each Item:     " + result.getProperty("-17010"));
					fcn.print("Action/Each Interval: " + result.getProperty("-17011"));
					fcn.print("Action/By CMS:        " + result.getProperty("-17012"));
					fcn.print("Until Situation:      " + result.getProperty("-17020"));
					fcn.print("Until Expiration:     " + result.getProperty("-17021"));
					fcn.print("Atomize Property:     " + result.getProperty("-17027"));
					fcn.print("Atomize Object:       " + result.getProperty("-17028"));
					fcn.print("Situation Formula     " + result.getProperty("-17007a"));
				}

				// Outside standalone mode a -1 state is replaced by DEFAULT_SEVERITY, so -1 is
				// stored as 90.
				if (!spd.standAlone && threshold != null && threshold.intValue() == -1)
				{
					result.putProperty("-17003", new Integer(SituationPropertiesDialog.DEFAULT_SEVERITY));
					if (fcn.isTracing(classOf.Detail))
						fcn.print("**** State was -1, and has been changed to 90");
				}

				// The root's -1020 is copied into the result as -17014.
				if (relAppObj != null)
				{
					result.putProperty("-17014", relAppObj);
				}
				
				result.putProperty("-17007c", true);
				// The affinity is replaced by SituationHelper.CalculateSituationAffinity before
				// the snapshot, so the saved and edited values start from the same mask.
				result.putProperty("-1032", SituationHelper.CalculateSituationAffinity(result).toString());
				// Unless the caller says otherwise, the snapshot and savedEditableProperty are
				// taken here. PutSituationDefinition compares against the snapshot and restores
				// -1036 from savedEditableProperty.
				if (!doNotSaveOriginal)
				{
					spd.saveOriginal(result);
					spd.savedEditableProperty = (Boolean)result.getProperty( "-1036" );
				}

				result.putProperty("-1029", aStandAlone);
				result.putProperty("WORKSPACE", spd.workspace);
				// Add the source listener to the model
				result.addPBasedListener(spd);
				// The selected tree node's -17029 is kept in step with the fetched formula.
				spd.lastModelSelected.putProperty( "-17029", sf.isCorrelated() );
			}
		}
		catch (Exception e)
		{
			if (fcn.isTracing(classOf.Error))
			{
				fcn.print("EXCEPTION: Retrieving situation definition for:  >" + pName + "<");
				fcn.print("EXCEPTION: " + e.toString());
			}
			throw new FailedOperationException();
		}
		return (PBasedModel) fcn.exitFunction(result);
	}

	/**
	 * putSituationDefinition
	 * 
	 * @param sitName
	 *            String
	 * @param sitModel
	 *            PBasedModel
	 */
	private void putSituationDefinition(String sitName, PBasedModel sitModel, boolean cancelOK)
	{
		// Instance form: the edit is compared against originalData, and cancelOK decides whether
		// the user is asked before sending.
		SituationPropertiesDialog.PutSituationDefinition(this, sitName, sitModel, cancelOK, false);
	}
	
	/**
	 * Send the situation definition to the server if it has changed, optionally asking the user first.
	 * 
	 * @param sitName
	 *            String
	 * @param sitModel
	 *            PBasedModel
	 */
	static void PutSituationDefinition(SituationPropertiesDialog spd, final String sitName, final PBasedModel sitModel,
			boolean cancelOK, boolean ignoreOriginalData)
	{
		// Rebuilds the sendable property set from sitModel, decides whether it differs from
		// spd.originalData, optionally confirms with the user, and sends it in a SITUATION request
		// with code 1. ignoreOriginalData skips the -1036 restore and the snapshot update and
		// treats the model as changed. A user No, a cancel during cross-reference handling, or a
		// rejected distribution coordination returns without sending. A failed send becomes
		// FailedOperationException.
		Function fcn = unit.entry(entryOf.Private, "putSituationDefinition()");
		if (sitModel == null) throw new NullPointerException();

		// The value fetched from the server replaces any -1036 written for display, such as the
		// false that selectSituation sets on a view that may not be modified.
		if (!ignoreOriginalData && spd.savedEditableProperty != null)
		{
			sitModel.putProperty("-1036", spd.savedEditableProperty);
		}

		// These keys and defaults mirror saveOriginal. checkPropertySet counts a key present here
		// but absent from the snapshot as a change (except -1032 and -17003), so the two lists
		// must change together.
		PropertySet modifiedProps = new PropertySet();
		boolean propChanged = false;
		boolean soundChanged = false;

		// load up the property set to compare
		modifiedProps.putProperty("-17007a", sitModel.getProperty("-17007a", ":"));
		modifiedProps.putProperty("-1036", sitModel.getProperty("-1036", new Boolean(true)));
		modifiedProps.putProperty("-1023", NamedAttributeHelper.getDESCRIPTION(sitModel, ""));
		modifiedProps.putProperty("-17001", sitModel.getProperty("-17001", new Integer(SituationPropertiesDialog.DEFAULT_DURATION)));
		modifiedProps.putProperty("-17005", sitModel.getProperty("-17005", new Array()));
		modifiedProps.putProperty("-17002", sitModel.getProperty("-17002", new Boolean(SituationPropertiesDialog.DEFAULT_AUTOSTART)));
        
		String mask = (String)sitModel.getProperty( "-1032" );
        
		// The mask keeps its bits except those cleared by clearAll(1), which are replaced by the
		// formula affinity's versions, and the result goes to both the model and the set. Any
		// failure, such as a null mask or formula, keeps the mask as it was.
		try
		{
			Affinity oldAff = new Affinity( mask );
			Affinity formAff = ((SituationFormula)sitModel.getProperty("-17007b")).getAffinity();
			
			oldAff.clearAll( 1 );
			oldAff.or( formAff.versions() );
						
			mask = oldAff.toString();
			modifiedProps.putProperty( "-1032", mask );
			sitModel.putProperty( "-1032", mask );
		}
		catch( Exception e )
		{
			// keep the current mask
		}
    
		// Severity is compared and sent only outside standalone mode.
		if (!spd.standAlone)
		{
			modifiedProps.putProperty("-17003", sitModel.getProperty("-17003", new Integer(SituationPropertiesDialog.DEFAULT_SEVERITY)));
		}

		Object property = sitModel.getProperty("-17003a"); // if severity specified by threshold name
		if( property != null )
		{
			modifiedProps.putProperty("-17003a", property);
		}

		modifiedProps.putProperty("-17004", sitModel.getProperty("-17004", ""));
		modifiedProps.putProperty("-17009", sitModel.getProperty("-17009", ""));
		modifiedProps.putProperty("-17010", sitModel.getProperty("-17010", new Boolean(SituationPropertiesDialog.DEFAULT_ACT_ITEM)));
		modifiedProps.putProperty("-17011", sitModel.getProperty("-17011", new Boolean(SituationPropertiesDialog.DEFAULT_ACT_INTVL)));
		modifiedProps.putProperty("-17012", sitModel.getProperty("-17012", new Boolean(SituationPropertiesDialog.DEFAULT_ACT_BYCMS)));
		modifiedProps.putProperty("-17020", sitModel.getProperty("-17020", ""));
		modifiedProps.putProperty("-17021", sitModel.getProperty("-17021", ""));
		modifiedProps.putProperty("-17029", sitModel.getProperty("-17029", false));
		modifiedProps.putProperty("-17026", sitModel.getProperty("-17026", new Integer(SituationPropertiesDialog.DEFAULT_PERSIST)));
		modifiedProps.putProperty("-17027", sitModel.getProperty("-17027", ""));
		modifiedProps.putProperty("-17028", sitModel.getProperty("-17028", ""));
		modifiedProps.putProperty("-10600", sitModel.getProperty("-10600", new PBasedArray()));

		boolean distributionPending = ((Boolean) sitModel.getProperty("-17037", new Boolean(false))).booleanValue();

        // The selected tree node takes the edited -1023 description.
        if( spd.lastModelSelected != null )
        {
        	spd.lastModelSelected.putProperty("-1023", sitModel.getProperty("-1023"));
        }

		// A change is forced when the snapshot is ignored or a distribution is pending. Otherwise
		// the sets are compared without their sound records. Sounds are compared only when nothing
		// else differs and the dialog is not standalone, and a null on either side counts as
		// changed. With no snapshot and neither flag, nothing counts as changed.
		if (ignoreOriginalData)
		{
			propChanged = true;
		}
		else if( distributionPending )
		{
			propChanged = true;
		}
		else if( spd.originalData != null )
		{
			// Sound records are compared separately
			Sequence oldSit = (Sequence) spd.originalData.getProperty("-10600");
			if (spd.originalData.containsProperty("-10600"))
			{
				spd.originalData.removeProperty("-10600");
			}

			Sequence newSit = (Sequence) modifiedProps.getProperty("-10600");
			if (modifiedProps.containsProperty("-10600"))
			{
				modifiedProps.removeProperty("-10600");
			}

			propChanged = spd.checkPropertySet( spd.originalData, modifiedProps );

			if( !propChanged && !spd.standAlone )
			{
				if (oldSit != null && newSit != null)
				{
					soundChanged = spd.checkPropertySequence(oldSit, newSit);
				}
				else
				{
					soundChanged = true;
				}
			}
			// restore sound records after comparison
			if (newSit != null)
			{
				// Both sound lists are put back, so the set to send and the snapshot still hold
				// them.
				modifiedProps.putProperty("-10600", newSit);
			}
			if (oldSit != null)
			{
				spd.originalData.putProperty("-10600", oldSit);
			}
		}

		// CREATE_ANOTHER is consumed here: true forces the whole set to be sent, and the separate
		// sound-change flag is dropped.
		Boolean dlgCreateAnother = (Boolean) sitModel.getProperty(CREATE_ANOTHER);
		if (dlgCreateAnother != null)
		{
			sitModel.removeProperty(CREATE_ANOTHER);
			propChanged = propChanged || dlgCreateAnother.booleanValue();
			soundChanged = false;
		}
		// The user is asked only when cancelOK is set and no delete is under way; choosing No
		// clears both flags, and nothing is sent.
		if ((propChanged || soundChanged) && cancelOK && (false == spd.deleteAction)
				&& JOptionPane.showConfirmDialog(spd.getWindow(), msgBundle.getString("SITUATION_SAVE_TEXT"),
						SituationPropertiesDialog.bundle.getString("KFWc0099a"), JOptionPane.YES_NO_OPTION) == SituationPropertiesDialog.NO_OPTION)
		{
			propChanged = false;
			soundChanged = false;
		}

		if (propChanged || soundChanged) // service needs to be updated on backend
		{
			PBasedArray dependents = new PBasedArray();
			SituationFormula tempSitForm = (SituationFormula) sitModel.getProperty("-17007b");

			// A formula with an until-situation, or with an embedded situation while not
			// correlated, first has its embedded names refreshed and its distributions
			// coordinated. A false result marks the model -17037 pending, sets noSelectOnNew so
			// editOK keeps the dialog open, and returns without sending. An IllegalStateException
			// or NullPointerException from coordination is traced, and the send goes ahead.
			if (tempSitForm != null)
			{                                                
				String formString = tempSitForm.untilSIT();	
				boolean cond = (formString != null && formString.length() > 0);
                if (cond || (tempSitForm.hasSituation() && !tempSitForm.isCorrelated()))
				{ 
                    tempSitForm.updateEmbeddedSitNames(tempSitForm.gatherEmbeds( formString ));
                    sitModel.putProperty("-17007b",tempSitForm);
                    boolean result = true;       
				    
                    try
					{
                      result = DistributionHelper.CoordinateDistributions(sitModel,spd.getClientPane());
					}
					catch (IllegalStateException e)
					{
						if (fcn.isTracing(classOf.Error)) 
							fcn.print("Distribution Coordination failed: " + e);
					}
					catch (NullPointerException e1)
					{
						if (fcn.isTracing(classOf.Error))
							fcn.print("Distribution Coordination failed -- Null Model");
					}                                                                            
					if( result == false )
					{
            			if (fcn.isTracing(classOf.Error))
            				fcn.print("Distribution Coordination rejected by user");
						SituationPropertiesDialog.noSelectOnNew = true;
						sitModel.putProperty( "-17037", Boolean.TRUE );
						fcn.exit();
						return;
					}	
				}

				// every situation embedded in the formula is sent as a dependent
				Array embeddedSitNames = tempSitForm.getEmbeddedSitNames();
				int embeddedCount = embeddedSitNames.size();
				for (int i = 0; i < embeddedCount; i++)
				{
					// Each dependent is a PBasedList holding the name as -1020 and the type
					// SITUATION; with no formula object, the list stays empty.
					PBasedList dependent = new PBasedList();
					dependent.putProperty("-1020", embeddedSitNames.at(i));
					dependent.putProperty("-1021", "SITUATION");
					dependents.add(dependent);
				}
			}               
			
			// The snapshot is replaced with the set about to be sent, before the request runs.
			if (!ignoreOriginalData)
			{
				spd.saveOriginal(modifiedProps);
			}

			modifiedProps.putProperty("-1022", sitModel.getProperty("-1022"));
			modifiedProps.putProperty("-1020", sitModel.getProperty("-1020"));
			modifiedProps.putProperty("-1021", sitModel.getProperty("-1021"));

			// A blank locale string is sent as en_US.
			String uiLocale = BundleManager.getCurrentLocale().toString();

			if (uiLocale.trim().length() == 0)
			{
				uiLocale = "en_US";
			}

			modifiedProps.putProperty("-2060", uiLocale);

			Object objType = sitModel.getProperty("-1021A");
			
			if( objType != null )
			{
				modifiedProps.putProperty( "-1021A", objType );
			}

			try
			{
				PBasedRequest request = RequestFactory.makeRequest("SITUATION", 1, "", sitName);

				// -2031 = 2 is added only when the sound records alone changed.
				if (soundChanged)
				{
					request.putConstraint("-2031", new Integer(2));
				}

				// Mask and group fall back to the navigator path values and then to fixed strings,
				// as in selectSituation.
				String aMask = (String) sitModel.getProperty("-1032");
				if (aMask == null)
				{
					aMask = (String) spd.navigationTree.getPathPropertyForModel(spd.rootModel, "-1032");
					if (aMask == null) aMask = "################################00000000000";
				}

				String group = (String) sitModel.getProperty("-16002");
				if (group == null)
				{
					group = (String) spd.navigationTree.getPathPropertyForModel(spd.rootModel, "-16002");
					if (group == null) group = "*BADGRP";
				}

				// The target object is the owner's -1020, or, for an EVENT owner, the -1020 of its
				// parent in the navigator tree. It is left out in standalone mode or when the
				// navigation context is unknown.
				String locNode = null;
				Boolean navCtxUnknown = (Boolean) sitModel.getProperty("NAV_CTX_UNKNOWN", new Boolean(false));
				if(!spd.standAlone && !navCtxUnknown.booleanValue())
				{
					PBasedModel ownerSit = (PBasedModel) sitModel.getProperty("-1000");
					if (ownerSit != null)
					{
						if( ownerSit.getProperty("-1021").equals( "EVENT" ) )
						{
							locNode = (String) ((PBasedModel) spd.navigationTree.getParentNode(ownerSit))
									.getProperty("-1020");
						}
						else
						{
							locNode = (String) ownerSit.getProperty("-1020");
						}
					}
					else if (fcn.isTracing(classOf.Error))
					{
						fcn.print("Error: Situation does not have a root model");
					}
				}

				if (locNode != null)
				{
					request.putConstraint("-17014", locNode);
				}

				request.putConstraint("-1032", aMask);
				request.putConstraint("-16002", group);
				request.putConstraint("-1072", dependents);            

				if (fcn.isTracing(classOf.Detail))
				{
					fcn.print("Situation being sent to Server.........");
					fcn.print("Situation Constraints.........");
					fcn.print("Affinity:                     " + aMask);
					fcn.print("Group:                        " + group);
					fcn.print("ManagedObject ID:             " + locNode);

					fcn.print("\nSituation data................");
					fcn.print("Name:                 " + modifiedProps.getProperty("-1022"));
					fcn.print("ID:                   " + modifiedProps.getProperty("-1020"));
					fcn.print("Type:                 " + modifiedProps.getProperty("-1021"));
					fcn.print("Object Type:          " + modifiedProps.getProperty("-1021A"));
					fcn.print("Editable:             " + modifiedProps.getProperty("-1036"));
					fcn.print("Description:          " + modifiedProps.getProperty("-1023"));
					fcn.print("Sit Interval:         " + modifiedProps.getProperty("-17001"));
					fcn.print("Sit Persist Count:    " + modifiedProps.getProperty("-17026"));
					fcn.print("Sit Distribution:     " + modifiedProps.getProperty("-17005"));
					fcn.print("MultiNode:            " + modifiedProps.getProperty("-17029"));
					fcn.print("Auto Start            " + modifiedProps.getProperty("-17002"));
					fcn.print("State:                " + modifiedProps.getProperty("-17003"));
					fcn.print("TEC Severity:         " + modifiedProps.getProperty("-17003a"));
					fcn.print("Advice:               " + modifiedProps.getProperty("-17004"));
					fcn.print("Action Command:       " + modifiedProps.getProperty("-17009"));
					fcn.print("Action/Each Item:     " + modifiedProps.getProperty("-17010"));
					fcn.print("Action/Each Interval: " + modifiedProps.getProperty("-17011"));
					fcn.print("Action/By CMS:        " + modifiedProps.getProperty("-17012"));
					fcn.print("Until Situation:      " + modifiedProps.getProperty("-17020"));
					fcn.print("Until Expiration:     " + modifiedProps.getProperty("-17021"));
					fcn.print("Atomize Property:     " + modifiedProps.getProperty("-17027"));
					fcn.print("Atomize Object:       " + modifiedProps.getProperty("-17028"));
					fcn.print("Sound Records:        " + modifiedProps.getProperty("-10600"));
					fcn.print("Formula String:       " + modifiedProps.getProperty("-17007a"));  
					fcn.print("Client Locale:        " + modifiedProps.getProperty("-2060"));  
					fcn.print("Dependents:        " + dependents);  
				}

				request.setObject(modifiedProps);
				boolean done = true;

				// The request is retried for as long as the server reports cross-reference
				// violations and the user does not cancel. A RequestException that carries no
				// cross-references is reported as a failed send.
				do
				{
					try
					{
						SituationHelper.RemoveFromCache((String) modifiedProps.getProperty("-1020"));
						done = true;
						request.execute();
					}
					catch (RequestException re)
					{
						if (fcn.isTracing(classOf.Detail))
						{
							fcn.print("Attempt to violate reference integrity while deleting situation " + 
									  modifiedProps.getProperty("-1022"));
						}
						Array xrefs = (Array) re.getProperty("-1072");
						if (null != xrefs && 0 != xrefs.size())
						{
							done = false;
							CrossReferenceHelper xrefHelper = new CrossReferenceHelper();
							xrefHelper.processXRefIntegrityException(spd.getClientPane(), sitName, xrefs);
							if (true == (xrefHelper.getUserAction()).equals("CANCEL"))
							{
								// User canceled
								fcn.exit();
								return;
							}
						}
						else
						{
							throw re;
						}
					}
				} while (!done);
				// Only a completed send clears -17036 and the -17037 pending flag.
				sitModel.putProperty("-17036", false);
				sitModel.putProperty("-17037", false);
			}
			catch (Exception e)
			{
				if (fcn.isTracing(classOf.Error))
				{
					fcn.print("EXCEPTION: Sending situation definition for:  >" + sitName + "<");
					fcn.print("EXCEPTION: " + e.toString());
				}
				throw new FailedOperationException();
			}
		}
		fcn.exit();
	}

	private void saveOriginal(PBased model)
	{
		// Snapshots the comparable properties of model into originalData, using the same keys and
		// defaults as PutSituationDefinition. The -10600 sound records end up as a deep clone of a
		// PBasedArray: an Array is copied into one, a PBasedArray is used as it is, and anything
		// else becomes empty. The clone keeps later edits of the model's records out of the
		// snapshot.
		Function fcn = unit.entry(entryOf.Public, "saveOriginal(PBased)");
		originalData = new PropertySet();

		// Load up properties from the current value
		originalData.putProperty("-17007a", model.getProperty("-17007a", ""));
		originalData.putProperty("-10600", model.getProperty("-10600", new PBasedArray()));
		originalData.putProperty("-1036", model.getProperty("-1036", new Boolean(true)));
		originalData.putProperty("-1023", NamedAttributeHelper.getDESCRIPTION(model,""));
		originalData.putProperty("-17001", model.getProperty("-17001", new Integer( SituationPropertiesDialog.DEFAULT_DURATION )));
		originalData.putProperty("-17005", model.getProperty("-17005", new Array()));
		originalData.putProperty("-17002", model.getProperty("-17002", 
                new Boolean( SituationPropertiesDialog.DEFAULT_AUTOSTART )));
		originalData.putProperty("-17029", model.getProperty( "-17029", new Boolean(false)));
		// -17003 is kept only outside standalone mode and -17003a only when set, as in
		// PutSituationDefinition.
		if (!standAlone)
		{
			originalData.putProperty("-17003", model.getProperty("-17003", new Integer(
				SituationPropertiesDialog.DEFAULT_SEVERITY)));
		}

		Object property = model.getProperty("-17003a"); // if severity specified by threshold name
		if (property != null)
		{
			originalData.putProperty("-17003a", property);
		}
		originalData.putProperty("-17004", model.getProperty("-17004", ""));
		originalData.putProperty("-17009", model.getProperty("-17009", ""));
		originalData.putProperty("-17010", model.getProperty("-17010",
                                                              new Boolean(SituationPropertiesDialog.DEFAULT_ACT_ITEM)));
		originalData.putProperty("-17011", model.getProperty("-17011",
                new Boolean(SituationPropertiesDialog.DEFAULT_ACT_INTVL)));
		originalData.putProperty("-17012", model.getProperty("-17012",
                                                              new Boolean(SituationPropertiesDialog.DEFAULT_ACT_BYCMS)));
		originalData.putProperty("-17020", model.getProperty("-17020", ""));
		originalData.putProperty("-17021", model.getProperty("-17021", ""));
		originalData.putProperty("-17026", model.getProperty("-17026", new Integer( DEFAULT_PERSIST ) ));
		originalData.putProperty("-17027", model.getProperty("-17027", ""));
		originalData.putProperty("-17028", model.getProperty("-17028", ""));
		
		// keep a deep copy of the sound records
		PBasedArray sndOriData = new PBasedArray();
		
		property = model.getProperty( "-10600" );
		
		if( property != null && property instanceof Array )
		{
			sndOriData = SituationPropertiesDialog.toPBasedArray((Array)property);
		}
		else if( property != null && property instanceof PBasedArray )
		{
			sndOriData = (PBasedArray)property;
		}
		
		originalData.putProperty( "-10600", ObjectCloneHelper.cloneDeep(sndOriData) );

        fcn.exit();
	}

	/**
	 * Element-by-element copy into a new PBasedArray; the elements themselves are shared.
	 */
	static PBasedArray toPBasedArray( Array arrayToConvert )
	{
		PBasedArray pb = new PBasedArray();
		Enumeration elements = arrayToConvert.elements();
		
		while( elements.hasMoreElements() )
		{
			pb.add( elements.nextElement() );
		}
		return pb;
	}
	
	/**
	 * This is a very limited form of copy. It is NOT a clone. It copies a few attributes from one to the other for use
	 * by the "Create another one like this" feature. Note: The source model is NOT updated from the destination.
	 * 
	 * @param source
	 *            PBased
	 * @param dest
	 *            PBasedModel
	 */
	private void copySituationDefinition(PBased source, PBasedModel dest)
	{
		// Overwrites the definition fields of dest with those of source, using literal defaults
		// equal to the DEFAULT_* constants. Name, id and the -17015 new flag are not touched, so
		// dest keeps its identity. -17007c is set true and -17036 false. Mask, group, distribution
		// group, severity and -17003a are copied only when present.
		Function fcn = unit.entry(entryOf.Public, "copySituationDefinition(PBased,PBasedModel)");

		dest.putProperty("-17007c", true);
		dest.putProperty("-17007a", source.getProperty("-17007a", ""));
		dest.putProperty("-17007b", source.getProperty("-17007b", new SituationFormula()));

		String affinity = (String) source.getProperty("-1032");
		if (affinity != null)
		{
			dest.putProperty("-1032", affinity);
		}

		String group = (String) source.getProperty("-16002"); 
		if (group != null)
		{
			dest.putProperty("-16002", group);
		}

		Array distribution = (Array) source.getProperty("-16001"); 
		if (distribution != null)
		{
			dest.putProperty("-16001", distribution);
		}

		dest.putProperty("-1036", source.getProperty("-1036", new Boolean(true)));
		dest.putProperty("-1023", source.getProperty("-1023", ""));
		dest.putProperty("-17001", source.getProperty("-17001", new Integer(900)));
		dest.putProperty("-17005", source.getProperty("-17005", new Array()));
		dest.putProperty("-17002", source.getProperty("-17002", new Boolean(true)));
		dest.putProperty("-17029", source.getProperty("-17029", new Boolean(false)));
		
		Object severity = source.getProperty("-17003");
		if (severity != null)
		{
			dest.putProperty("-17003", severity);
		}
		Object severityStr = source.getProperty("-17003a"); // if severity specified by threshold name
		if (severityStr != null)
		{
			dest.putProperty("-17003a", severityStr);
		}

		dest.putProperty("-17004", source.getProperty("-17004", ""));
		dest.putProperty("-17009", source.getProperty("-17009", ""));
		dest.putProperty("-17010", source.getProperty("-17010", new Boolean(false)));
		dest.putProperty("-17011", source.getProperty("-17011", new Boolean(false)));
		dest.putProperty("-17012", source.getProperty("-17012", new Boolean(true)));
		dest.putProperty("-17020", source.getProperty("-17020", ""));
		dest.putProperty("-17021", source.getProperty("-17021", ""));
		dest.putProperty("-17026", source.getProperty("-17026", new Integer( DEFAULT_PERSIST ) ));
		dest.putProperty("-17027", source.getProperty("-17027", ""));
		dest.putProperty("-17028", source.getProperty("-17028", ""));
		dest.putProperty("-17036", new Boolean(false));
        
        fcn.exit();
	}

	/**
	 * Compare two sequences element by element.
	 * 
	 * @param oldSet
	 *            Sequence
	 * @param newSet
	 *            Sequence
	 * @return boolean - true if they differ
	 */
	private boolean checkPropertySequence(Sequence oldSet, Sequence newSet)
	{
		// Sequences of different sizes differ. Equal sizes are compared pair by pair, recursing
		// into PropertySets and Sequences and using checkObject for anything else, and the walk
		// stops at the first difference. Example: [a, b] against [a, c] is reported changed on the
		// second pair, and two empty sequences are equal.
		Function fcn = unit.entry(entryOf.Private, "checkPropertySequence(Sequence,Sequence)");
		boolean found = true;

		if (oldSet.size() == newSet.size())
		{
			found = false;
			Enumeration ende = oldSet.elements();
			Enumeration bgin = newSet.elements();
			Object oldElement = null;
			Object newElement = null;
			while (ende.hasMoreElements())
			{
				oldElement = ende.nextElement();
				newElement = bgin.nextElement();

				if (oldElement instanceof PropertySet && newElement instanceof PropertySet)
				{
					found = checkPropertySet((PropertySet) oldElement, (PropertySet) newElement);
					if (fcn.isTracing(classOf.Detail) && found)
					{
						fcn.print("CPSeq ... PropertySet Mismatch");
						fcn.print("CPSeq ......Old Element: " + oldElement);
						fcn.print("CPSeq ......New Element: " + newElement);
					}
				}
				else if (oldElement instanceof Sequence && newElement instanceof Sequence)
				{
					found = checkPropertySequence((Sequence) oldElement, (Sequence) newElement);
					if (fcn.isTracing(classOf.Detail) && found)
					{
						fcn.print("CPSeq ... PropertySequence Mismatch");
						fcn.print("CPSeq ......Old Element: " + oldElement);
						fcn.print("CPSeq ......New Element: " + newElement);
					}
				}
				else
				{
					found = checkObject(oldElement, newElement);
					if (fcn.isTracing(classOf.Detail) && found)
					{
						fcn.print("CPSeq ... Object Mismatch");
					}
				}

				if (found)
				{
					break;
				}
			}
		}
		else
		{
			if (fcn.isTracing(classOf.Detail))
			{
				fcn.print("CPSeq ... setSize mismatch, oldSetSize = "+oldSet.size()+", newSetSize = "+newSet.size());
				fcn.print("CPSeq ...... oldSet: "+oldSet);
				fcn.print("CPSeq ...... newSet: "+newSet);
			}
		}

		return fcn.exitFunction(found);
	}

	/**
	 * If a situation property set is different, do NOT automatically apply. Prompt.
	 * 
	 * @param orig
	 *            PropertySet
	 * @param dlg
	 *            PropertySet
	 * @return boolean - true if they differ
	 */
	private boolean checkPropertySet(PropertySet orig, PropertySet dlg)
	{
		// Returns true at the first property of dlg that differs from orig; properties found only
		// in orig are not examined. Skipped are -17003 when not assignable or standalone, -17001
		// when the original is 0, and -17007a always, so formula text alone never marks a change
		// here. -1032 compares only the systems part, and a parse failure there counts as no
		// change. A property missing from orig is a change, except -1032 and -17003.
		Function fcn = unit.entry(entryOf.Private, "checkPropertySet(PropertySet,PropertySet)");
		boolean found = false;
		Enumeration elements = dlg.propertyElements();
		PropertyElement element = null;
		while (elements.hasMoreElements())
		{
			element = (PropertyElement) elements.nextElement();
			String name = element.getName();
			if (orig.containsProperty(name))
			{
				PropertyElement oPE = orig.getPropertyElement(name);
				// Bypass comparison of severity when not assignable and of an unset interval
				if ((name.equals("-17003") && (!sitIsAssignable || standAlone))
						|| (name.equals("-17001") && ((Number) oPE.getValue()).intValue() == 0)) continue;
				// compare only the system portion of affinities
				else if (name.equals("-1032"))
				{
					String oAff = (String) oPE.getValue();
					String dAff = (String)element.getValue();

					try
					{
						found = !(new Affinity(oAff).systems().equals(new Affinity(dAff).systems()));
						if (fcn.isTracing(classOf.Detail) && found)
						{
							fcn.print("Affinity System portion has changed");
						}
					}
					catch (Exception e)
					{
						// pass
					}
				}
				// Bypass formula check.
				else if (name.equals("-17007a")) continue;
				else
				{
					// Other values go through checkObject, except that a new -17001 of 0 never
					// counts: an original 900 against a new 0 is no change, while 900 against 600
					// is a change.
					Object oldElement = oPE.getValue();
					Object newElement = element.getValue();

					if (newElement instanceof Sequence && oldElement instanceof Sequence)
					{
						found = checkPropertySequence((Sequence) oldElement, (Sequence) newElement);
						if (fcn.isTracing(classOf.Detail) && found)
						{
							fcn.print("CPSet ... Changed due to mismatched PropertySequence");
							fcn.print("CPSet ...... OldElement: " + oPE.getName());
							fcn.print("CPSet ...... NewElement: " + element.getName());
						}
					}
					else if (newElement instanceof PropertySet && oldElement instanceof PropertySet)
					{
						found = checkPropertySet((PropertySet) oldElement, (PropertySet) newElement);
						if (fcn.isTracing(classOf.Detail) && found)
						{
							fcn.print("CPSet ... Changed due to mismatched PropertySet");
							fcn.print("CPSet ...... Old Set: " + oldElement);
							fcn.print("CPSet ...... New set: " + newElement);
						}
					}
					else
					{
						// Bypass a new interval of zero
						if (name.equals("-17001") && newElement.equals(INT_ZERO)) found = false;

						// Bypass severity comparison if dialog is stand alone.
						else if (name.equals("-17003") && standAlone) found = false;
						else
						{
							found = checkObject(oPE.getValue(), element.getValue());
						}
						if (fcn.isTracing(classOf.Detail) && found)
						{
							fcn.print("CPSet ... Changed due to mismatched Object");
						}
					}
				}
			}
			else
			{ // name not found
				String str = element.getName();
			
				// new affinity and severity values not found in the original are allowed
				if (!str.equals("-1032") && !str.equals("-17003"))
				{
					found = true;
					if (fcn.isTracing(classOf.Detail))
					{
						fcn.print("CPSet ... Changed due to mismatched Property: " + element.getName());
					}
				}
			}
			if (found) break;
		}

		return fcn.exitFunction(found);
	}

	/**
	 * Compare two objects. Returns true if they mismatch by value; objects of different non-numeric classes are
	 * treated as equal.
	 * 
	 * @param orig
	 *            Object
	 * @param target
	 *            Object
	 * @return boolean
	 */
	private boolean checkObject(Object orig, Object target)
	{
		// Numbers compare with equals, so an Integer 5 and a Long 5 differ. Values of the same
		// class compare with equals, strings after trimming, so "abc " matches "abc". Values of
		// different non-number classes, or a number against a non-number, count as equal.
		Function fcn = unit.entry(entryOf.Private, "checkObject(Object,Object)");
		boolean notEqual = false;

		if( orig instanceof Number  &&
			target instanceof Number  )
		{
			notEqual = orig.equals(target) == false;
		}
		else if ( orig.getClass().equals(target.getClass()) == true )
		{
			if( orig instanceof String )
			{
				notEqual = ((String) orig).trim().equals(((String) target).trim()) == false;
			}
			else
			{
				notEqual = orig.equals(target) == false;
			}
		}
		
		if (fcn.isTracing(classOf.Detail) && notEqual)
		{
			fcn.print("CObj ... Object mismatch");
			fcn.print("CObj ...... Old Object: " + orig + ", type = " + orig.getClass().getName());
			fcn.print("CObj ...... New Object: " + target + ", type = " + target.getClass().getName());
		}

		return fcn.exitFunction(notEqual);
	}

	/*
	 * This call could happen because of a selection change or a deletion. The situation being edited is saved before
	 * the new selection is shown.
	 */
	public void modelSelected(ModelEvent event)
	{
		// Runs on each tree selection. If the previous selection was a situation that was editable
		// when fetched, its edit is tested and saved with a confirmation before lastModelSelected
		// moves, unless the new node carries CREATE_ANOTHER; during a delete, errors from the test
		// are ignored. The toolbar then follows the new node's type, and for a situation the
		// kfw.SelectSituation action runs when permitted and enabled. Pending status text is shown
		// in red at the end, otherwise Ready.
		Function fcn = unit.entry(entryOf.Public, "modelSelected(ModelEvent)");
		if (!bypassFeedback) UIFeedbackMgr.setForegroundBusy(getClientPane(), true, true, false);

		PBasedModel sitModel = (PBasedModel) event.getModel();
		try
		{
			if (sitModel != null)
			{
				// The new node inherits NAV_CTX_UNKNOWN from nodeModel, or the standAlone flag
				// when nodeModel has none.
				Boolean state = (Boolean) nodeModel.getProperty("NAV_CTX_UNKNOWN");
				
				if( state == null )
				{
					sitModel.putProperty("NAV_CTX_UNKNOWN", standAlone );
				}
				else
				{
					sitModel.putProperty("NAV_CTX_UNKNOWN", state);
				}
				
				boolean lastIsSitType = false;

				if (lastModelSelected != null)
				{
					lastIsSitType = lastModelSelected.getProperty("-1021").equals("SITUATION");
				}

				if ( lastIsSitType && null != editAdapter &&
					 savedEditableProperty != null && savedEditableProperty.booleanValue() )
				{
					if (deleteAction)
					{
						try
						{
							editAdapter.editTest(null);
						}
						catch (Exception e)
						{}
					}
					else
					{
						editAdapter.editTest(null);
					}

					PBasedModel editModel = editAdapter.getEditModel();
					if (editModel != null)
					{
						Boolean createAnotherFlag = (Boolean) sitModel.getProperty(CREATE_ANOTHER);
						boolean createAnother = false;
						if (createAnotherFlag != null)
							createAnother = createAnotherFlag.booleanValue();
						
						if (!createAnother)
							putSituationDefinition((String) editModel.getProperty("-1022"), editModel, true);
					}
				}
				
				lastModelSelected = sitModel;

				String modelStringType = sitModel.getType();

				if (modelStringType != null && modelStringType.equals("SITUATION"))
				{
					if (this.anotherSit != null) this.anotherSit.setEnabled(true);
					if (this.deleteSit != null) this.deleteSit.setEnabled(true);
					if (this.newSit != null) this.newSit.setEnabled(true);

					PropertySet actionSet = ObjectTypeMgr.getAction("kfw.SelectSituation");

					if (this.createNew)
					{
						// A situation just created with an empty distribution gets all features
						// set on its affinity.
						Array distArray = (Array) sitModel.getProperty("-17005", new Array());
						
						if (distArray.size() == 0)
						{
							String strAffinity = (String) sitModel.getProperty("-1032");

							if (strAffinity != null)
							{
								try
								{
									Affinity temp = new Affinity(strAffinity);
									temp.setAllFeatures();
									sitModel.putProperty( "-1032", temp.toString() );
									sitModel.putProperty( "-17005", distArray );	
								}
								catch (Exception ex)
								{
									// pass
								}
							}
						}
					}

					if (actionSet != null)
					{
						Hashtable aContext = ((SituationTree) this.getNavigatorAdapter()).getActionContext();
					
						if (ObjectTypeMgr.actionIsPermitted(aContext, actionSet, sitModel, null)
								&& ObjectTypeMgr.actionIsEnabled(aContext, actionSet, sitModel))
						{
							ObjectTypeMgr.executeAction(aContext, actionSet, new SelectedTreeNode(this.navigationTree,
									sitModel));
						}
					}
				}
				else
				{
					if (this.newSit != null) this.newSit.setEnabled(true);
					if (this.anotherSit != null) this.anotherSit.setEnabled(false);
					if (this.deleteSit != null) this.deleteSit.setEnabled(false);
					_setHelperPanelURL(HelpManager.idToURL("kfw.dialog.situationeditor"));
				}

				// Both one-shot flags are cleared after a handled selection.
				createNew = false;
				deleteAction = false;
			}
		}
		catch (IllegalStateException e)
		{
			// A failed test leaves lastModelSelected on the old situation. If that edit is
			// defective (the same test as in createSituation), the move is allowed and the new
			// situation is selected without saving. Otherwise there is a beep unless skipBeep is
			// set, the message goes to the status line, and the old situation is selected again.
			PBasedModel model = editAdapter.getEditModel();
			Boolean defDist = (Boolean) model.getProperty("-17037", Boolean.FALSE);
			SituationFormula form = (SituationFormula) model.getProperty("-17007b");
			String formStr = (String) model.getProperty("-17007a", "");
			boolean defectiveEdit = !defDist.booleanValue() && null != form && form.uniquePredicateCount() > 0
					&& 0 == formStr.trim().length();

			if (defectiveEdit)
			{
				// a defective situation was left; allow selecting another one
				this.lastModelSelected = sitModel;
				String mStrType = sitModel.getType();

				if (mStrType != null && (mStrType.equals("SITUATION")))
				{
					if (this.anotherSit != null) this.anotherSit.setEnabled(true);
					if (this.deleteSit != null) this.deleteSit.setEnabled(true);
					if (this.newSit != null) this.newSit.setEnabled(true);
				}

				PropertySet actionSet = ObjectTypeMgr.getAction("kfw.SelectSituation");

				if (actionSet != null)
				{
					Hashtable aContext = ((SituationTree) this.getNavigatorAdapter()).getActionContext();

					if (ObjectTypeMgr.actionIsPermitted(aContext, actionSet, sitModel, null)
							&& ObjectTypeMgr.actionIsEnabled(aContext, actionSet, sitModel))
					{
						ObjectTypeMgr.executeAction(aContext, actionSet, new SelectedTreeNode(this.navigationTree,
								sitModel));
					}
				}
			}
			else
			{
				if (!skipBeep) Toolkit.getDefaultToolkit().beep();
				else
					skipBeep = false;
				statusLineMessage = e.getMessage();
				// re-select the situation being edited
				((TreeAdapter) getNavigatorAdapter()).selectObject(lastModelSelected, true, false);
			}
		}
		catch (Exception e2)
		{
			// Any other exception is only traced.
			if (fcn.isTracing(classOf.Error))
				fcn.print("Exception processing ModelSelected Event: " + e2);
		}
		finally
		{
			// Runs on every path: the busy cursor is released unless bypassed, and the status text
			// is shown and reset.
			if (!bypassFeedback) UIFeedbackMgr.setForegroundBusy(getClientPane(), false, true, false);
			if (statusLineMessage.length() > 0)
			{
				setStatus(statusLineMessage);
				setStatusColor(Color.red);
			}
			else
			{
				setStatusColor(statusFG);
				setStatus(ResString.getString("Ready"));
			}
			statusLineMessage = "";
		}
		fcn.exit();
	}

	private void _setHelperPanelURL(String topicURL)
	{
		// The helper panel is created once and retargeted afterwards, and it replaces whatever
		// occupies slot 1.
		if (editHelper == null) editHelper = createHelperPanel(ResString.getString("SITHELPER"), topicURL);
		else
			setHelperText(editHelper, topicURL);

		if (this.getPresentationAdapter(1) != editHelper)
			removePresentationAdapter(getPresentationAdapter(1));
		this.setPresentationAdapter(editHelper, 1);
		layout(true);
	}

	private void _setHelperPanelText(String text)
	{
		PanelAdapter temp = createHelperPanel(ResString.getString("SITHELPER"), text, null);
		if (editHelper == null) editHelper = createHelperPanel(ResString.getString("SITHELPER"), text, null);
		else
			setHelperText(editHelper, text);
		this.removePresentationAdapter(getPresentationAdapter(1));

		this.setPresentationAdapter(temp, 1);
		layout(true);
	}

	/**
	 * Signals application of changed properties
	 */
	public void editOK(EditEvent ea)
	{
		// Closes the dialog only when the apply succeeded and no rejected distribution set
		// noSelectOnNew; otherwise the dialog stays open.
		Function fcn = unit.entry(entryOf.Public, "editOK(EditEvent)");
		this.editApply(ea);
		if( this.applySuccessful && !noSelectOnNew )
		{
			end();
			fcn.exit();
			return;
		}
		fcn.exit();
	}

	/**
	 * Close the dialog without applying changes
	 * 
	 * @param ea
	 *            EditEvent
	 */
	public void editCancel(EditEvent ea)
	{
		// The dialog stops listening to the edit model before cancelling, so no status update
		// arrives while it closes; end() runs even without an edit adapter.
		Function fcn = unit.entry(entryOf.Public, "editCancel(EditEvent)");
		EditAdapter out = (EditAdapter) getEditAdapter(this.getAppContext());
		if (out != null)
		{
			PBasedModel model = out.getEditModel();
			if (model != null) model.removePBasedListener(this);
			out.editCancel(ea);
		}
		end();
		fcn.exit();
	}

	/**
	 * Check without dismissing
	 * 
	 * @param ea
	 *            EditEvent
	 */
	public void editTest(EditEvent ea)
	{
		Function fcn = unit.entry(entryOf.Public, "editTest(EditEvent)");
		EditAdapter out = (EditAdapter) getEditAdapter(this.getAppContext());
		if (out != null) out.editTest(ea);
		fcn.exit();
	}

	/**
	 * Apply the edited situation, checking the name of a new situation first.
	 * 
	 * @param ea
	 *            EditEvent
	 */
	public void editApply(EditEvent ea)
	{
		// Applies the editor's values and sends them. A SituationEditAdapter that reports not
		// validated beeps and returns; the finally block still clears the busy cursor but leaves
		// the status as it was. A new situation (-17015 true) has its name checked again, which
		// can prompt the user, and a changed name moves the node under rootModel with the new name
		// and id. New and existing situations are then both sent without a confirmation prompt.
		Function fcn = unit.entry(entryOf.Public, "editApply(EditEvent)");
		EditAdapter out = (EditAdapter) getEditAdapter(this.getAppContext());
		applySuccessful = true;
		applyInProgress = true;
		// noSelectOnNew is static and shared by all dialogs. It is reset here and set by
		// PutSituationDefinition when distribution coordination is rejected.
		SituationPropertiesDialog.noSelectOnNew = false;

		if (out != null)
		{
			UIFeedbackMgr.setForegroundBusy(getClientPane(), true, true, false);

			try
			{
				out.editApply(ea);

				if (out instanceof SituationEditAdapter)
				{
					applySuccessful = ((SituationEditAdapter) out).isValidated();

					if (!applySuccessful)
					{
						Toolkit.getDefaultToolkit().beep();
						applyInProgress = false;
						return;
					}
				}

				PBasedModel model = out.getEditModel();
				Boolean isNew = (Boolean) model.getProperty("-17015", new Boolean(false));
				if (isNew.booleanValue())
				{
					String oldName = new String((String) model.getProperty("-1022"));

					// Search for an adequately unique name
					SituationPropertiesDialog.SitInfo si = checkSituationName(oldName);
					if (si != null && si.sitName != null)
					{
						PBasedTree tree = (PBasedTree) this.getNavigatorModel();
						if (!si.sitName.equals(oldName))
						{
							// Add new situation to tree with correct name.
							tree.removeNode(model);

							model.putProperty("-1022", si.sitName);
							model.putProperty("-1020", si.sitName);

							tree.addEdge(rootModel, model, null, ignoreCase, PBasedGraph.TO_NODE, "-1022");
							this.setNavigatorModel(tree);
						}
						model.removeProperty("-17015");
						putSituationDefinition((String) model.getProperty("-1022"), model, false);
						model.putProperty("-17036", false);

						// The renamed or new node is selected again unless coordination was
						// rejected.
						if (!SituationPropertiesDialog.noSelectOnNew)
						{
							((TreeAdapter) this.getNavigatorAdapter()).selectObject(model, true);
						}
					}
					si.cleanup();
					si = null;
				}
				else
				{
					putSituationDefinition((String) model.getProperty("-1022"), model, false);
				}
			}
			catch (Exception e)
			{
				// Any failure marks the apply unsuccessful. An IllegalStateException message goes
				// to the status line in red; other failures reset the status to Ready.
				applySuccessful = false;
				applyInProgress = false;

				if (!skipBeep) Toolkit.getDefaultToolkit().beep();
				else
					skipBeep = false;
				if (e instanceof IllegalStateException)
				{
					setStatus(e.getMessage());
					setStatusColor(Color.red);
				}
				else
				{
					setStatus(ResString.getString("Ready"));
					setStatusColor(statusFG);
				}
			}
			finally
			{
				if (applySuccessful)
				{
					setStatus(ResString.getString("Ready"));
					setStatusColor(statusFG);
				}
				UIFeedbackMgr.setForegroundBusy(getClientPane(), false, true, false);
			}
		}
		
		applyInProgress = false;
		fcn.exit();
	}

	/**
	 * HelpTopic launcher
	 * 
	 * @param ea
	 *            EditEvent
	 */
	public void editHelp(EditEvent ea)
	{
		Function fcn = unit.entry(entryOf.Public, "editHelp(EditEvent)");
		// The dialog's own help topic is loaded before the edit adapter handles the event.
		HelpManager.loadTopic("kfw.dialog.situationeditor", null);
		EditAdapter out = (EditAdapter) getEditAdapter(this.getAppContext());
		if (out != null) out.editHelp(ea);
		fcn.exit();
	}

	/**
	 * Triggers cleanup
	 * 
	 * @param e
	 *            WindowEvent
	 */
	public void windowClosing(WindowEvent e)
	{
		// windowClosing and windowClosed both end here, and cleanupDone turns the second call into
		// a no-op.
		cleanup();
	}

	/**
	 * Not used -- required implementation
	 * 
	 * @param e
	 *            WindowEvent
	 */
	public void windowDeactivated(WindowEvent e)
	{}

	/**
	 * Not used -- required implementation
	 * 
	 * @param e
	 *            WindowEvent
	 */
	public void windowActivated(WindowEvent e)
	{}

	/**
	 * Not used -- required implementation
	 * 
	 * @param e
	 *            WindowEvent
	 */
	public void windowOpened(WindowEvent e)
	{}

	/**
	 * Triggers cleanup
	 * 
	 * @param e
	 *            WindowEvent
	 */
	public void windowClosed(WindowEvent e)
	{
		cleanup();
	}

	/**
	 * Not used -- required implementation
	 * 
	 * @param e
	 *            WindowEvent
	 */
	public void windowIconified(WindowEvent e)
	{}

	/**
	 * Not used -- required implementation
	 * 
	 * @param e
	 *            WindowEvent
	 */
	public void windowDeiconified(WindowEvent e)
	{}

	/**
	 * Release references
	 */
	public void cleanup()
	{
		// Runs once per dialog. When the last open dialog closes, the tool adapters are enabled
		// again; the situation cache is flushed and all adapters are ended. When a component still
		// exists, the window is hidden and the edit, helper and model references are released.
		Function fcn = unit.entry(entryOf.Public, "cleanup()");
		if (!cleanupDone)
		{
			cleanupDone = true;
			if (--instanceCount == 0) SituationPropertiesDialog.enableToolAdapters(true);
			super.cleanup();
			SituationHelper.FlushCache();
			this.removeAndEndAllAdapters();
			if (getComponent() != null)
			{
				this.setVisible(false);

				if (this.adapter != null)
				{
					this.adapter.end();
					this.adapter = null;
				}

				if (editHelper != null)
				{
					editHelper.cleanup();
					editHelper = null;
				}

				if (this.editAdapter != null)
				{
					this.editAdapter.cleanup();
					setEditAdapter(null);
					this.editAdapter = null;
				}

				this.rootModel = null;
				this.attributes = null;
				this.attributeGroup = null;
				this.statusLineMessage = null;
				this.navigationTree = null;
				this.nodeModel = null;
				this.appNodeModel = null;
				this.modelSelected = null;
				this.lastModelSelected = null;
				this.adapterComp = null;
				this.originalData = null;
				this.showSit = null;
				this.anotherSit = null;
				this.deleteSit = null;
				this.newSit = null;
				this.statusFG = null;
			}
		}
		fcn.exit();
	}
    
	/**
	 * Respond to property additions -- status area
	 * 
	 * @param event
	 *            PBasedEvent
	 */
	public void propertyAdded(PBasedEvent event)
	{
		// Add and change events come from the edit models the dialog registered on in
		// RequestSituationDefinition.
		doStatusArea(event);
	}

	/**
	 * Respond to changes -- status area
	 * 
	 * @param event
	 *            PBasedEvent
	 */
	public void propertyChanged(PBasedEvent event)
	{
		doStatusArea(event);
	}

	/**
	 * Respond to property removal publications -- no-op.
	 * 
	 * @param event
	 *            PBasedEvent
	 */
	public void propertyRemoved(PBasedEvent event)
	{}

	/**
	 * Update the status text or status color from the edit model when the matching property changes.
	 * 
	 * @param event
	 *            PBasedEvent
	 */
	private void doStatusArea(PBasedEvent event)
	{
		// The event's -15030 value names the property that changed. Only -17051 (status text) and
		// -17052 (status color) are acted on, and their values are read from the current edit
		// model rather than from the event. A blank text shows a single space in the default
		// color.
		Function fcn = unit.entry(entryOf.Public, "doStatusArea(EditEvent)");

		if (null != editAdapter)
		{
			PBased model = editAdapter.getEditModel();
			if (null != model)
			{
				String aProperty = (String) event.getProperty("-15030");
				if (aProperty.equals("-17051"))
				{
					String statusStr = (String) model.getProperty("-17051");
					if (null != statusStr)
					{
						statusStr = statusStr.trim();
						if (statusStr.length() == 0)
						{
							setStatus(" ");
							setStatusColor(statusFG);
						}
						else
						{
							setStatus(statusStr);
						}
					}
				}
				else if (aProperty.equals("-17052"))
				{
					Color statusColor = (Color) model.getProperty("-17052");
					if (null != statusColor)
					{
						setStatusColor(statusColor);
					}
				}
			}
		}
		fcn.exit();
	}

	/**
	 * Dialog that lets the user choose which situations to show in the tree.
	 */
	static class SituationFilterDialog extends JDialog implements ActionListener, WindowListener
	{
		/**
		 * Filled from the check boxes only when OK is pressed, so a cancelled dialog reports false
		 * for all three.
		 */
		private boolean associateWithObj;
		private boolean associateWithApp;
		private boolean eligibleToAssoc;
		private boolean allShowing;
		/**
		 * Set true by Cancel, or by an owner window close or deactivation before OK or Cancel is
		 * handled; OK sets it false again.
		 */
		private boolean wasCanceled;
		/**
		 * Once OK or Cancel has been handled, later window events from the owner no longer change
		 * wasCanceled.
		 */
		private boolean okCancelHandled;
		private String nodeName;

		private JCheckBox assocObjCB;
		private JCheckBox eligibleToAssocCB;
		private JCheckBox assocAppCB;
		private JLabel panelText;
		private JButton ok;
		private JButton cancel;
		private JButton help;
		private final SituationPropertiesDialog owner;

		SituationFilterDialog(SituationPropertiesDialog sitDialog, Frame owner, JComponent anchor, String node,
				boolean objFilter, boolean eligFilter, boolean appFilter)
		{
			// Modal: the setVisible(true) at the end of this constructor blocks until the dialog
			// is closed, so callers read the results as soon as the constructor returns.
			super(owner, true);
			this.owner = sitDialog;
			okCancelHandled = false;
			this.nodeName = node;
			setTitle(ResString.getString("SITFILTDLG"));
			setResizable(false);
			// The listener is added to the owner dialog's window, not to this one, so the window
			// events below report the owner's state.
			sitDialog.getWindow().addWindowListener(this);
			JPanel selPanel = new JPanel(new GridBagLayout());
			panelText = new JLabel(ResString.getString("SITFILTTXT"));
			assocObjCB = new JCheckBox(ResString.getString("SITFILTOBJ"));
			assocObjCB.addActionListener(this);
			eligibleToAssocCB = new JCheckBox(ResString.getString("SITFILTELI"));
			eligibleToAssocCB.addActionListener(this);
			assocAppCB = new JCheckBox(ResString.getString("SITFILTAPP"));
			assocAppCB.addActionListener(this);
			ok = new JButton(new String(ResString.getString("OK")));
			ok.addActionListener(this);
			cancel = new JButton(new String(ResString.getString("CANCEL")));
			cancel.addActionListener(this);
			help = new JButton(new String(ResString.getString("HELP")));
			help.addActionListener(this);
			JPanel btns = new JPanel();
			btns.setLayout(new BoxLayout(btns, BoxLayout.X_AXIS));
			btns.add(ok);
			btns.add(Box.createHorizontalStrut(5));
			btns.add(cancel);
			btns.add(Box.createHorizontalStrut(5));
			btns.add(help);
			btns.add(Box.createGlue());
			assocObjCB.setSelected(objFilter);
			eligibleToAssocCB.setSelected(eligFilter);
			assocAppCB.setSelected(appFilter);
			// Single column: the text, then the application, eligibility and object check boxes
			// indented by 25, then the buttons.
			GridBagConstraints gridbag = new GridBagConstraints();
			Insets i1 = new Insets(10, 5, 0, 10);
			Insets i2 = new Insets(0, 25, 0, 10);
			Insets i3 = new Insets(10, 5, 10, 10);
			gridbag.gridx = 0;
			gridbag.gridy = GridBagConstraints.RELATIVE;
			gridbag.anchor = GridBagConstraints.WEST;
			gridbag.insets = i1;
			selPanel.add(panelText, gridbag);
			gridbag.insets = i2;
			selPanel.add(assocAppCB, gridbag);
			selPanel.add(eligibleToAssocCB, gridbag);
			selPanel.add(assocObjCB, gridbag);
			gridbag.insets = i3;
			selPanel.add(btns, gridbag);
			getContentPane().add(selPanel, BorderLayout.CENTER);
			pack();

			// center the dialog on the anchor component, kept on screen
			Point p1 = anchor.getLocationOnScreen();
			// Centers the dialog on the anchor and clamps it to the top-left of the screen.
			// Example: an anchor at (100, 200) sized 40x20 and a 300x150 dialog give (120, 210),
			// then (-30, 135), clamped to (0, 135).
			Rectangle r1 = anchor.getBounds();
			Dimension d1 = getPreferredSize();

			if ((r1.width != 0) && (r1.height != 0))
			{
				p1.x += r1.width / 2;
				p1.y += r1.height / 2;
			}
			if ((d1.width != 0) && (d1.height != 0))
			{
				p1.x -= d1.width / 2;
				p1.y -= d1.height / 2;
			}
			if (p1.x < 0) p1.x = 0;
			if (p1.y < 0) p1.y = 0;

			this.setLocation(p1);

			// Called before showing, so OK starts disabled when no filter is chosen.
			setOKbutton();
			setVisible(true);
		}

		public void actionPerformed(ActionEvent evt)
		{
			// Each check box change re-evaluates OK. OK and Cancel record the outcome, hide and
			// dispose, which ends the modal wait.
			Component src = (Component) evt.getSource();
			if (src == this.eligibleToAssocCB)
			{
				setOKbutton();
			}
			else if (src == this.assocObjCB)
			{
				setOKbutton();
			}
			else if (src == this.assocAppCB)
			{
				setOKbutton();
			}
			else if (src == this.ok)
			{
				this.wasCanceled = false;
				this.okCancelHandled = true;
				OKselected();
				this.setVisible(false);
				this.dispose();
			}
			else if (src == this.cancel)
			{
				this.wasCanceled = true;
				this.okCancelHandled = true;
				this.setVisible(false);
				this.dispose();
			}
			else if (src == this.help)
			{
				HelpManager.loadTopic("kfw.dialog.situationshow", null);
			}
		}

		private void OKselected()
		{
			associateWithObj = assocObjCB.isSelected();
			eligibleToAssoc = eligibleToAssocCB.isSelected();
			associateWithApp = assocAppCB.isSelected();
		}

		private void setOKbutton()
		{
			// The non-short-circuit | evaluates all three boxes. OK is enabled when at least one
			// is checked, and focus moves to OK or Cancel to match.
			boolean buttonState = (eligibleToAssocCB.isSelected() | assocObjCB.isSelected() | assocAppCB.isSelected());
			ok.setEnabled(buttonState);
			if (buttonState)
				ok.requestFocus();
			else
				cancel.requestFocus();
		}

		public void windowClosing(WindowEvent e)
		{
			if (!okCancelHandled) wasCanceled = true;
		}

		public void windowDeactivated(WindowEvent e)
		{
			// Opening this modal dialog can deactivate the owner, so wasCanceled may already be
			// true while the user is still choosing; OK resets it.
			if (!okCancelHandled) wasCanceled = true;
		}

		public void windowActivated(WindowEvent e)
		{
			setOKbutton();
		}

		public void windowOpened(WindowEvent e)
		{}

		public void windowClosed(WindowEvent e)
		{}

		public void windowIconified(WindowEvent e)
		{}

		public void windowDeiconified(WindowEvent e)
		{}

		/**
		 * Detaches listeners and drops references when the object is finalized.
		 */
		protected void finalize()
		{
			eligibleToAssocCB.removeActionListener(this);
			eligibleToAssocCB = null;
			assocObjCB.removeActionListener(this);
			assocObjCB = null;
			panelText = null;
			ok.removeActionListener(this);
			ok = null;
			cancel.removeActionListener(this);
			cancel = null;
			help.removeActionListener(this);
			help = null;
			nodeName = null;
		}

		public boolean isAssociatedWithObj()
		{
			return associateWithObj;
		}

		public boolean isEligibleToAssociate()
		{
			return eligibleToAssoc;
		}

		public boolean isAssociatedWithApp()
		{
			return associateWithApp;
		}

		public boolean wasCanceled()
		{
			return wasCanceled;
		}
	} // end SituationFilterDialog

	/**
	 * Result of the last editApply; read by editOK and by createSituation before saving a pending
	 * edit.
	 */
	private boolean applySuccessful = true;
	/**
	 * Raised by willExpand while a node's situations load; further expansion events are ignored
	 * while it is set.
	 */
	boolean populatingTree = false;
	private Array attributes;
	private String attributeGroup;
	/**
	 * Status text gathered during a selection; selectSituation appends to it, and modelSelected
	 * shows it and resets it to "".
	 */
	private String statusLineMessage;
	/**
	 * Root of the dialog's situation tree, set by createSituationTreeModel or from the standalone
	 * tree. It is the default parent and context for new situations.
	 */
	PBasedModel rootModel;
	/**
	 * The object the dialog was opened for; in standalone mode it is replaced by an empty model
	 * marked NAV_CTX_UNKNOWN.
	 */
	private PBasedModel nodeModel;
	PBasedModel appNodeModel;
	private int appNodeCount = 0;
	/**
	 * Snapshot of the last fetched or sent definition, which PutSituationDefinition compares the
	 * edit against.
	 */
	PropertySet originalData = null;
	/**
	 * Navigator tree from the workspace, separate from the dialog's own situation tree. It serves
	 * path-property lookups and is stored on every situation node.
	 */
	private PBasedTree navigationTree;

	private Workspace workspace;
	private Adapter adapter;
	/**
	 * Edit adapter obtained from the SituationEditAdapter on the first selectSituation and reused
	 * afterwards.
	 */
	EditAdapter editAdapter;
	private PanelAdapter editHelper;
	private boolean adapterSet;
	PBasedModel modelSelected;
	/**
	 * Tree node most recently selected; modelSelected moves it only after the previous edit has
	 * been handled.
	 */
	PBasedModel lastModelSelected;
	/**
	 * Set by checkSituationName and read by createSituation for parent placement, which clears it
	 * after use when it was a SelectedTreeNode.
	 */
	private PBased actionTarget = null;
    private Component adapterComp;
	private ActionAdapter newSit = null;
	ActionAdapter showSit = null;
	private ActionAdapter anotherSit = null;
	private ActionAdapter deleteSit = null;
    /**
     * -1036 value of the fetched definition. Null means no editable definition is loaded, and
     * createSituation and modelSelected then skip saving.
     */
    private Boolean savedEditableProperty;
    boolean bypassFeedback = false;
	/**
	 * True from createSituation until the next modelSelected.
	 */
	private boolean createNew = false;
	/**
	 * While set, modelSelected ignores test errors and PutSituationDefinition skips its prompt;
	 * modelSelected clears it.
	 */
	boolean deleteAction = false;
	private boolean cleanupDone = false;
	PBasedTree singleTree = null;
	/**
	 * Installed applications as Pairs with the mask as second element, sorted in the constructor.
	 */
	private Array appMap = null;
	private Color statusFG = null;
	private Color statusBG = null;
	private PBased firstAppNode = null;
	/**
	 * Case-insensitive collator comparator used as the ordering for every addEdge and sort on the
	 * situation trees.
	 */
	private LessCollator ignoreCase = new LessCollator(FW_Utility.makeIgnoreCaseCollator());

    /**
     * Trace unit; this null initializer runs before the static block, which then creates it.
     */
    static Unit unit = null;
    /**
     * CMS application mask string from AffinityHelper; correlated situations are grouped under its
     * application node.
     */
    static private final String CMS_AFF_STR;

    /**
     * Shared across all dialogs. It is set when distribution coordination is rejected, which stops
     * editOK from closing and editApply from reselecting.
     */
    static private boolean noSelectOnNew;
       
	/**
	 * Yes and No labels, and Yes, No, Yes to all, No to all, in the order of the option indices 0
	 * to 3.
	 */
	static final String[] OPTION_BTNS;

	static final String[] MULT_OPTION_BTNS;
    
	/**
	 * Runs after the field initializers above it, so its assignments replace the null initializers
	 * of sitResGroup and unit. bundle is set before the option label arrays read it, and
	 * GLOBAL_AFF before GLOBAL_AFF_STR.
	 */
	static
	{
		unit = new Unit("SituationPropertiesDialog", "candle.fw.pres.dialogs", "1.78");
		sitResGroup = new ResourceGroup("SITUATION");
		INT_ZERO = new Integer(0);
		bundle = KfwBundle.getBundle();
		GLOBAL_AFF = Affinity.globalAffinity();
		GLOBAL_AFF_STR = GLOBAL_AFF.toString();
		CMS_AFF_STR = AffinityHelper.getAffinityMask("AFF_CMS").toString();
		noSelectOnNew = false;
		OPTION_BTNS = new String[]
		{ bundle.getString("YES"), bundle.getString("NO") };
		MULT_OPTION_BTNS = new String[]
		{ bundle.getString("YES"), bundle.getString("NO"), bundle.getString("YESTOALL"), bundle.getString("NOTOALL") };
		msgBundle = ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");
		imageBundle = KfwImageBundle.getBundle();
		instanceCount = 0;
		toolAdapters = null;
	}
}
