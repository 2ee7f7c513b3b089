/*
 * Drives the link-target slide of a link wizard. The user picks one of their assigned navigator
 * views in a combo box, browses that view's topology in a tree, and picks a potential target view
 * from a list filled for the selected tree node. beforePanelBuilt takes the wizard, slide, peers
 * and navigator from the context. afterPanelBuilt finds the built components, puts a tree adapter
 * where the placeholder was and wires the listeners. setData fills the combo, starts the first
 * asynchronous topology request and restores the absolute/relative mode. Arriving topology is
 * staged in a PartialTopologyHelper, which serves later expansions and paging; getData writes
 * target, view and mode back to the PanelDataPool.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.MutablePBased;
import candle.fw.model.ObjectCloneHelper;
import candle.fw.model.Operation;
import candle.fw.model.OperationObserver;
import candle.fw.model.PBased;
import candle.fw.model.PBasedArray;
import candle.fw.model.PBasedGraph;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedTree;
import candle.fw.model.PropertySet;
import candle.fw.model.RequestFactory;
import candle.fw.model.UserManager;
import candle.fw.pres.ActionAdapter;
import candle.fw.pres.ActionAdapterEvent;
import candle.fw.pres.ActionAdapterListener;
import candle.fw.pres.CollapseExpandEvent;
import candle.fw.pres.CollapseExpandEventListener;
import candle.fw.pres.CollapseExpandEventNotifier;
import candle.fw.pres.Context;
import candle.fw.pres.Navigator;
import candle.fw.pres.PartialTopologyHelper;
import candle.fw.pres.PartialTopologyRequestor;
import candle.fw.pres.ResImage;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.pres.adapters.ToolBarAdapter;
import candle.fw.pres.adapters.TreeAdapter;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwImageBundle;
import candle.fw.util.CNPAppContext;
import candle.fw.util.CNPAppContextMgr;
import candle.fw.util.NamedAttributeHelper;
import candle.kjr.model.LinkPeer;
import candle.kjr.model.LinkSourcePeer;
import candle.kjr.model.LinkTargetPeer;
import candle.kjr.model.WorkplacePeer;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.panel.CPanelComponentProducer;
import candle.kjr.panel.CPanelDialog;
import candle.kjr.panel.CPanelTreeNode;
import candle.kjr.panel.PanelDataPool;
import candle.kjr.resource.Bundle;
import candle.kjr.swing.wizard.Slide;
import candle.kjr.swing.wizard.link.LinkTargetSlide;
import candle.kjr.swing.wizard.link.LinkWizard;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Sequence;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Panel handler for the target selector; it also listens for toolbar actions and tree
 * collapse/expand events, and acts as the requestor for partial topology refreshes.
 */
public class LinkTargetSelectorPanelHandler extends CPanelBaseHandler
	implements ActionAdapterListener, CollapseExpandEventListener, PartialTopologyRequestor
	{
	/**
	 * Component names looked up with cPanel.getComponent; they must match the names the built
	 * panel gives its components, or the lookups return nothing.
	 */
	static final String INFO_PANEL = "infoPane"; //$NON-NLS-1$
	static final String SPLIT_PANE = "splitPane"; //$NON-NLS-1$
	static final String TARGET_PANEL = "targetPanel";
	static final String TARGET_TOOLBAR_PANEL = "targetToolbarPanel";
	static final String TARGET_VIEWS_LIST = "targetViewsList";
	static final String TARGET_TREE_PLACEHOLDER = "targetTreePlaceholder";
	static final String WORKSPACE_LIST = "workspaceList";
	static final String ABSOLUTE_MODE_BUTTON = "absoluteModeButton";
	static final String RELATIVE_MODE_BUTTON = "relativeModeButton";
	
	/**
	 * Mode values written to panel data under "mode"; getData only ever writes ABSOLUTE or
	 * RELATIVE.
	 */
	static final  String ABSOLUTE_MODE = "ABSOLUTE";
	static final  String RELATIVE_MODE = "RELATIVE";
	static final  String ADVANCED_MODE = "ADVANCED";
	
	/**
	 * Trace units: one for the handler and one for the combo-box listener inner class.
	 */
	private static Unit unit = null;
	private static Unit listenerUnit = null;
	static {
		unit = new Unit("LinkTargetSelectorPanelHandler", "candle.fw.pres.dialogs", "1.15"); //$NON-NLS-1$
		listenerUnit = new Unit("LinkTargetSelectorPanelHandler.NavigatorViewListener", "candle.fw.pres.dialogs", "1.15"); //$NON-NLS-1$
	}
	/**
	 * Combo-box item pairing a view id with its display name; toString returns the name, so the
	 * combo box shows names while lookups use both fields.
	 */
	private class NavigatorViewElement {
		String viewId;
		String viewName;
	
		NavigatorViewElement(String viewId, String viewName) {
			this.viewId = viewId;
			this.viewName = viewName;
		}
	
		public String toString() {
			return this.viewName;
		}
		
		/**
		 * Matches only when both id and name are equal; a null argument gives false, but a null id
		 * in the argument would throw on the equals call.
		 */
		public boolean equals(NavigatorViewElement npv) {
			boolean isMatch = false;
			if (null != npv && npv.viewId.equals(viewId) && npv.viewName.equals(viewName)) {
				isMatch = true;
			}
			return(isMatch);
		}
	}
	
	/**
	 * Supplies the information panel that beforePanelBuilt registers with the dialog; it relies on
	 * workplace having been read from the context before the dialog builds.
	 */
	private static class InfoPanelProducer extends CPanelComponentProducer {
		private final LinkTargetSelectorPanelHandler owner;
		
		public InfoPanelProducer(LinkTargetSelectorPanelHandler handler) {
			owner = handler;
			name = "InfoPanel"; //$NON-NLS-1$
		}
		@Override
		public JComponent build(CPanelTreeNode node, CPanelDialog dialog,
				boolean isReplacing, CPanel cPanel) {
			return owner.workplace.makeInformationPanel("kfw.slide.linktarget");
		}
	}
	/**
	 * Tree adapter that routes its ActionAdapter events to the handler, so actions such as RELOAD
	 * reach the handler's switch.
	 */
	private static class EditorTreeAdapter extends TreeAdapter {
		private final LinkTargetSelectorPanelHandler owner;
		
		public EditorTreeAdapter(LinkTargetSelectorPanelHandler handler, CNPAppContext ctx) {
			super(ctx);
			owner = handler;
		}
		
		@Override
		public void actionPerformed(ActionAdapterEvent ev) {
			owner.actionPerformed(ev);
		}
	}
	/**
	 * Reloads the tree when a different view is chosen in the combo box.
	 */
	private class NavigatorViewListener implements ItemListener {
	
		public void itemStateChanged(ItemEvent ev) {
			Function fcn = listenerUnit.entry(entryOf.Public, "NavigatorViewListener.itemStateChanged(ItemEvent)"); //$NON-NLS-1$
			// Only SELECTED events are handled; the deselection event for the previous item is
			// ignored, so each change triggers one reload.
			if (ev.getStateChange() == ItemEvent.SELECTED) {
				final JComboBox viewCombo = (JComboBox) ev.getSource();
				// The adapter is captured now so the deferred Runnable repopulates the adapter
				// that was current when the event fired.
				final TreeAdapter treeToPopulate = targetNavTree;
				// Maps the combo element back to its full view description in assignedViewList;
				// that description carries what the topology request needs.
				final PBased itemDescription =
					getViewDescription((NavigatorViewElement) viewCombo.getItemAt(viewCombo.getSelectedIndex()));
	
				if (fcn.isTracing(classOf.Detail)) {
					fcn.print(new StringBuffer("New Navigator view selected: ID<").append((String) itemDescription.getProperty("-1020")).append(">, ").append("NAME<").append((String) itemDescription.getProperty("-1022")).append(">").toString()); //$NON-NLS-2$
				}
				// Deferred to run after the current event has been handled: it clears the tree
				// selection and the target list, then requests the new view's topology.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						new NavigatorViewElement((String) itemDescription.getProperty("-1020"), (String) itemDescription.getProperty("-1022"));
						targetNavTree.clearSelection();
						clearWorkspaceList();
						populateNavigatorView(itemDescription, treeToPopulate);
					}
				});
			}
			fcn.exit();
			return;
		}
	}
	private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Corp.\n5724-C04\nCopyright Example Corp. 2005 All Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n";
	/**
	 * Action codes for toolbar actions; RELOAD is given to the refresh button and matched in
	 * actionPerformed.
	 */
	public interface Action {
		int RELOAD = 1500;
	}
	
	private Bundle bundle;
	private java.util.ResourceBundle msgBundle;
	private Bundle imageBundle;
	private CPanel cPanel;
	private Navigator wsnavigator;
	private ItemListener navViewListener;
	/**
	 * Deep copy of the current user's assigned views, made in setData; the combo box is filled
	 * from it and getViewDescription searches it.
	 */
	private PBasedArray assignedViewList;
	private JComboBox targetViews;
	private ToolBarAdapter panelTools;
	private TreeAdapter targetNavTree;
	/**
	 * Holds the current topology graph and the request parameters that serve later node expansions
	 * and paging.
	 */
	private PartialTopologyHelper targetTopologyHelper;
	/**
	 * Adapter and path recorded by willExpand; topologyUpdateComplete uses them to install the
	 * updated model and expand the same branch again.
	 */
	private TreeAdapter treeBeingExpanded;
	private TreePath treePathBeingExpanded;
	private LinkWizard wizard;
	private Slide slide;
	private WorkplacePeer workplace;
	private LinkSourcePeer source;
	private LinkTargetPeer target;
	private LinkPeer link;
	private JComponent infoPanel;
	private JTree targetTree;
	private TreeSelectionListener targetTreeListener;
	private JList targetList;
	private ListSelectionListener targetListListener;
	private JRadioButton absoluteMode;
	private JRadioButton relativeMode;
	private ActionListener modeListener;
	private PanelDataPool panelData;
	/**
	 * Last selected tree node and last selected list value; view is written to panel data by
	 * getData.
	 */
	private Object node;
	private Object view;
	private String mode;
	/**
	 * Loads the text, message and image bundles; the message bundle is found by base name through
	 * ResourceBundle, which throws MissingResourceException if it cannot be found.
	 */
	public LinkTargetSelectorPanelHandler() {
		super();
		Function fcn = unit.entry(entryOf.Public, "LinkTargetSelectorPanelHandler()"); //$NON-NLS-1$

		bundle = KfwBundle.getBundle();
		msgBundle = java.util.ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");
		imageBundle = KfwImageBundle.getBundle();
		fcn.exit();
	}
	
	/**
	 * Reads the collaborators from the context, then registers the info panel producer; this must
	 * happen before the dialog builds, because the producer calls workplace.
	 */
	@Override
	public void beforePanelBuilt(CPanelDialog dialog) {
		Function fcn = unit.entry(entryOf.Public, "beforePanelBuilt()"); //$NON-NLS-1$
		
		super.beforePanelBuilt(dialog);
		if (context != null) {
			wizard = (LinkWizard) context.get("wizard");
			slide = (Slide) context.get("slide");
			workplace = (WorkplacePeer) context.get("workplace");
			link = (LinkPeer) context.get("link");
			source = (LinkSourcePeer) context.get("source");
			target = (LinkTargetPeer) context.get("target");
			wsnavigator = (Navigator) context.get("navigator");
		}
		dialog.add(new InfoPanelProducer(this), "InfoPanel");
		fcn.exit();
	}
	
	/**
	 * The order matters: cPanel is set first because buildToolBar and makeTreeAdapter look
	 * components up in it, and targetTree can only be taken from the adapter after makeTreeAdapter
	 * has placed it.
	 */
	@Override
	public void afterPanelBuilt() {
		Function fcn = unit.entry(entryOf.Public, "afterPanelBuilt()"); //$NON-NLS-1$

		super.afterPanelBuilt();
		cPanel = tPanel();
		buildToolBar();
		targetNavTree = makeTreeAdapter(TARGET_PANEL, TARGET_TREE_PLACEHOLDER);
		targetTopologyHelper = new PartialTopologyHelper();
		targetNavTree.setPopupEnabled(false);
		infoPanel = (JComponent) cPanel.getComponent(INFO_PANEL);
		targetTree = (JTree) targetNavTree.getComponent();
		targetList = (JList) cPanel.getComponent(WORKSPACE_LIST);
		relativeMode = (JRadioButton) cPanel.getComponent(RELATIVE_MODE_BUTTON);
		absoluteMode = (JRadioButton) cPanel.getComponent(ABSOLUTE_MODE_BUTTON);
		// Single selection, so getSelectionPath and getSelectedValue each describe the one chosen
		// item.
		targetTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		targetList.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Listeners are wired only when a context exists, because they use the slide and source
		// that come from it.
		if (null != context) {
			targetTreeListener = new TreeSelectionListener() {
				public void valueChanged(TreeSelectionEvent ev) {
					getPotentialTargetViews(ev);
				}
			};
			targetTree.addTreeSelectionListener(targetTreeListener);
			// Stores the chosen target view, lets the slide pull the panel data, then asks the
			// slide to sync.
			targetListListener = new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent ev) {
					view = targetList.getSelectedValue();
					LinkTargetSlide targetSlide = (LinkTargetSlide) (Object) slide;
					targetSlide.getData();
					slide.requestSync();
				}
			};
			targetList.addListSelectionListener(targetListListener);
			// Switching mode only refreshes the slide's data; the mode itself is read from the
			// buttons in getData.
			modeListener = new ActionListener() {
				public void  actionPerformed(ActionEvent ev) {
					LinkTargetSlide targetSlide = (LinkTargetSlide) (Object) slide;
					targetSlide.getData();
				}
			};
			absoluteMode.addActionListener(modeListener);
			relativeMode.addActionListener(modeListener);
		} //IF context
		fcn.exit();
	}
	
	/**
	 * Caches the selected node in a field and loads its target list at once on the event dispatch
	 * thread, or posts the load otherwise; the posted Runnable reads the field when it runs, not
	 * the value at event time.
	 */
	private void getPotentialTargetViews(TreeSelectionEvent ev) {
		node = getSelectedNode(targetTree);
		
		if (null != node) {
			if (SwingUtilities.isEventDispatchThread()) {
				loadTargetList(node);
			}
			else {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						loadTargetList(node);
					}
				});
			} //IF
		} //IF
	}
	
	/**
	 * Fills the target list for a tree node and shows a busy state while it does so; paging "more"
	 * nodes are skipped and leave the list unchanged.
	 */
	private void loadTargetList(Object selectedNode) {
		// indicate busy state
		UIFeedbackMgr.setForegroundBusy(cPanel, true, true, false);
		
		if (!TreeAdapter.isPagingMoreNode(selectedNode)) {
			ListModel potentialTargetViews = source.getPotentialTargetViews(selectedNode);
			targetList.setModel(potentialTargetViews);
			// With exactly one candidate it is selected automatically, which fires the list
			// listener and so sets view without a click.
			if (potentialTargetViews.getSize() == 1) {
				targetList.setSelectedIndex(0);
			} //IF
		} //IF
		// remove busy indication
		UIFeedbackMgr.setForegroundBusy(cPanel, false, true, false);
	}
	
	/**
	 * Returns the last component of the selection path, or null when nothing is selected.
	 */
	private Object getSelectedNode(JTree tree) {
		Object result = null;
		TreePath path = tree.getSelectionPath();
		if (path != null) {
			result = path.getLastPathComponent();
		} //IF
		return(result);
	}
	/**
	 * Runs only after setData has stored a PanelDataPool. The mode is ABSOLUTE only if that button
	 * is selected, so a state with neither button selected is saved as RELATIVE.
	 */
	@Override
	public void getData() {
		super.getData();
		if (null != panelData) {
			panelData.setCurrentValue("target", getTarget());
			panelData.setCurrentValue("view", view);
			if (absoluteMode.isSelected()) {
				panelData.setCurrentValue("mode", ABSOLUTE_MODE);
			} else {
				panelData.setCurrentValue("mode", RELATIVE_MODE);
			} //IF
		} //IF
	}
	
	/**
	 * Returns null unless the combo box has a selected view, a tree path is selected and source is
	 * set; otherwise source builds the target from the view id, the tree and the path.
	 */
	public LinkTargetPeer getTarget() {
		LinkTargetPeer peer = null;
		if (targetViews.getItemCount() > 0) {
			NavigatorViewElement element = (NavigatorViewElement) targetViews.getSelectedItem();
			if (null != element && null != targetTree) {
				TreePath path = targetTree.getSelectionPath();
				if (null != source && path != null) {
					peer = source.getLinkTarget(element.viewId, targetTree, path);
				} //IF
			} //IF
		} //IF
		return (peer);
	}
	/**
	 * The assigned views are copied before populateViewLists, because the combo box is filled from
	 * that copy, and the combo must be filled before its selected index is used to request the
	 * first topology.
	 */
	@Override
	public void setData(Object data) {
		Function fcn = unit.entry(entryOf.Public, "setData(Object)"); //$NON-NLS-1$
		super.setData(data);

		// get assigned view list
			assignedViewList = new PBasedArray((Array) ObjectCloneHelper.cloneDeep(UserManager.getCurrentUser().getAssignedViews()));
		
		// populate combo box
		int selectedIndex = populateViewLists();
		// populate target navigator tree if any views available
		if (targetViews.getItemCount() > 0) {
			populateNavigatorView(getViewDescription((NavigatorViewElement) targetViews.getItemAt(selectedIndex)),
					targetNavTree);
		} else {
			// No assigned views: a dummy tree showing the unavailable message replaces the loading
			// placeholder.
			targetNavTree.setModel(PBasedTree.createDummyTree(msgBundle.getString("TREE_MODEL_UNAVAILABLE"), "NAVIGATOR"));
			assignRootIcon((PBasedTree) targetNavTree.getModel(), "NAVIGATOR");
		}
		if (data instanceof PanelDataPool) { 
			panelData = (PanelDataPool) data;
		} else {
			panelData = null;
		} //IF

		// A missing initial mode defaults to RELATIVE; any other value, for example "ADVANCED",
		// falls to the else branch and selects the absolute button. The choice is mirrored into
		// the relativeMode and absoluteMode initial values.
		if (panelData != null) {
			mode = (String) panelData.getInitialValue("mode");
			if (mode == null) {
				mode = RELATIVE_MODE;
			}
			if (mode.equals(RELATIVE_MODE)) {
				panelData.setInitialValue("relativeMode", Boolean.TRUE);
				panelData.setInitialValue("absoluteMode", Boolean.FALSE);
				relativeMode.setSelected(true);
			} else {
				panelData.setInitialValue("relativeMode", Boolean.FALSE);
				panelData.setInitialValue("absoluteMode", Boolean.TRUE);
				absoluteMode.setSelected(true);
			}
		}
		fcn.exit();
	}
	/**
	 * Forwards paging settings for a group to the topology helper; pageSelected calls it before
	 * expanding a paged node.
	 */
	public void setPagingControls(String group, int viewable) {
		targetTopologyHelper.setPagingControls(group, viewable);
	}
	/**
	 * Creates the tree adapter, shows a loading tree with a root icon, registers the handler for
	 * collapse/expand events, and puts the adapter where the placeholder was. The container must
	 * use a GridBagLayout, or the cast fails.
	 */
	private TreeAdapter makeTreeAdapter(String panelName, String placeholderName) {
		Function fcn = unit.entry(entryOf.Private, "makeTreeAdapter(String,String)"); //$NON-NLS-1$

		TreeAdapter adapter = new EditorTreeAdapter(this, CNPAppContextMgr.getSafeAppContext());
				ToolTipManager.sharedInstance().unregisterComponent((JComponent) adapter.getComponent());
		adapter.putProperty("-5000", true);
		adapter.setModel(PBasedTree.createDummyTree(msgBundle.getString("NAVIGATOR_VIEW_LOADING_TEXT"), "NAVIGATOR"));
		assignRootIcon((PBasedTree) adapter.getModel(), "NAVIGATOR");
				adapter.registerComponentListeners();
		adapter.addCollapseExpandEventListener(this);
		Container container = (Container) cPanel.getComponent(panelName);
		JComponent placeholder = (JComponent) cPanel.getComponent(placeholderName);
		
		// get the placeholder constraints
		GridBagLayout gbl = (GridBagLayout) container.getLayout();
		// The constraints are read before the placeholder is removed, because removing it from the
		// layout discards them; the adapter then takes the same grid cell.
		GridBagConstraints gbc = gbl.getConstraints(placeholder);
		
		gbl.removeLayoutComponent(placeholder);
		container.remove(placeholder);
		
		// place the treeadapter where the placeholder was
		container.add((Component) adapter.getLayoutComponent(), gbc);
		return (TreeAdapter) fcn.exitFunction(adapter);
	}
	/**
	 * Builds a toolbar with a single RELOAD refresh button, places it in the toolbar panel and
	 * sizes the split pane.
	 */
	private void buildToolBar() {
		Function fcn = unit.entry(entryOf.Public, "buildToolBar()"); //$NON-NLS-1$

		panelTools = new ToolBarAdapter(CNPAppContextMgr.getSafeAppContext());
		panelTools.addAction(new ActionAdapter(this, Action.RELOAD, "",
				new ImageIcon(imageBundle.getImage("REFRESH_ICON_S")),
				bundle.getString("REFRESH_TEXT"),
				bundle.getString("REFRESH_TEXT")));
		
		JComponent component = (JComponent) cPanel.getComponent(TARGET_TOOLBAR_PANEL);
		if (null != component) {
			Component toolBar = (Component) panelTools.getLayoutComponent();
			toolBar.setName(TARGET_TOOLBAR_PANEL);
			component.add(toolBar);
			component.doLayout();
			// The minimum size is pinned to the preferred size so the toolbar is not squeezed when
			// the split pane shrinks.
			component.setMinimumSize(component.getPreferredSize());
		}
		JSplitPane splitPane = (JSplitPane) cPanel.getComponent(SPLIT_PANE);
		if (null != splitPane && null != wizard) {
			// Puts the divider near the middle: with a wizard width of 819, (819 - 19) / 2 - 1 =
			// 399.
			splitPane.setDividerLocation(((wizard.getSize().width - 19) / 2) - 1);
			splitPane.setDividerSize(4);
		} //IF
		fcn.exit();
	}
	/**
	 * Fills the combo box and selects the navigator's current view if it is among the assigned
	 * views, else the first one; returns the chosen index for setData.
	 */
	private int populateViewLists() {
		Function fcn = unit.entry(entryOf.Private, "populateViewLists()"); //$NON-NLS-1$
		
		int selectedIndex = 0;
		targetViews = (JComboBox) cPanel.getComponent(TARGET_VIEWS_LIST);
		// Prevent immediate editing
			targetViews.setEditable(false);
		populateViewBox(targetViews, assignedViewList, false);
		if (targetViews.getItemCount() > 0) {
			if (null != wsnavigator) {
				Context currentContext = wsnavigator.getCurrentContext();
				// A match needs both the id and the name of the navigator's current context to be
				// equal to an item's.
				NavigatorViewElement currentView = new NavigatorViewElement((String) currentContext.getProperty("-1020"), (String) currentContext.getProperty("-1022"));
				int itemIndex = getItemIndex(targetViews, currentView);
				if (itemIndex > -1) {
					selectedIndex = itemIndex;
					targetViews.setSelectedIndex(itemIndex);
				} else {
					// assign the first assigned view as the default.
					targetViews.setSelectedIndex(0);
				} //IF
			} else {
				targetViews.setSelectedIndex(0);
			} //IF
		} //IF
		// The listener is attached after the initial selection, so on the first call that
		// selection does not reach NavigatorViewListener; setData populates the tree itself.
		if (navViewListener == null) {
			navViewListener = new NavigatorViewListener();
		} //IF
		targetViews.addItemListener(navViewListener);
		return (fcn.exitFunction(selectedIndex));
	}
	/**
	 * Clears the combo box and adds one element per view, built from the view's id property and
	 * its NAME; returns the resulting item count.
	 */
	private int populateViewBox(JComboBox combo, Sequence viewList, boolean useLabelOnly) {
		Function fcn = unit.entry(entryOf.Private, "populateViewBox(JComboBox,Sequence,boolean)"); //$NON-NLS-1$

		combo.removeAllItems();
		Enumeration envut = viewList.elements();
		while (envut.hasMoreElements()) {
			PBased view = (PBased) envut.nextElement();
			String viewId = (String) view.getProperty("-1020");
			String viewName = NamedAttributeHelper.getNAME(view);
			combo.addItem(new NavigatorViewElement(viewId, viewName));
		}
		return (fcn.exitFunction(combo.getItemCount()));
	}
	/**
	 * Shows a loading tree and a busy state, then requests the view's topology asynchronously; the
	 * observer installs the result, and the busy state is cleared on completion, cancellation or
	 * failure.
	 */
	private void populateNavigatorView(PBased viewObject, final TreeAdapter treeToPopulate) {
		Function fcn = unit.entry(entryOf.Private, "populateNavigatorView(PBased,TreeAdapter)"); //$NON-NLS-1$
			
		// indicate busy state
		UIFeedbackMgr.setForegroundBusy(cPanel, true, true, false);
		treeToPopulate.setModel(PBasedTree.createDummyTree(msgBundle.getString("NAVIGATOR_VIEW_LOADING_TEXT"), "NAVIGATOR"));
		assignRootIcon((PBasedTree) treeToPopulate.getModel(), "NAVIGATOR");
		//
		// Make the request to the server to find out its topology.
		//
		getNavigatorViewTopology(viewObject, new OperationObserver() {
			public void operationCompleted(Operation op) {
				// Locking on the class object makes topology completions run one at a time across
				// all handler instances.
				synchronized (LinkTargetSelectorPanelHandler.class) {
					PBasedTree tree = (PBasedTree) ((PBasedRequest) op).getResult();
					// Stage the request parameters
					//	for use by the PartialTopologyRequestor
					//	implementation to support partial
					//	topology refresh.
					targetTopologyHelper.cleanup();
					targetTopologyHelper.setGraph(tree);
					targetTopologyHelper.setRequestParameters(((PBasedRequest) op).getObjectType(), (String) ((PBasedRequest) op).getObjectID());
					targetTopologyHelper.setTopologyRequestor(LinkTargetSelectorPanelHandler.this);
					// Repeats the constraint the initial request set in getNavigatorViewTopology.
					targetTopologyHelper.putRequestConstraint("-2009", new Integer(1));
					// A null result gives a dummy tree with the unavailable message in place of
					// the loading one.
					if (tree != null) {
						tree.putProperty("-1033", true);
						treeToPopulate.setModel(tree);
					} else {
						treeToPopulate.setModel(PBasedTree.createDummyTree(msgBundle.getString("TREE_MODEL_UNAVAILABLE"), "GRAPH"));
						assignRootIcon((PBasedTree) treeToPopulate.getModel(), "NAVIGATOR");
					}
				}
				// remove busy indication
				UIFeedbackMgr.setForegroundBusy(cPanel, false, true, false);
			}
			public void operationCanceled(Operation op) {
				// remove busy indication
				UIFeedbackMgr.setForegroundBusy(cPanel, false, true, false);
			}
			public void operationFailed(Operation op) {
				// No topology will arrive, so the loading tree is replaced by the unavailable one.
				treeToPopulate.setModel(PBasedTree.createDummyTree(msgBundle.getString("TREE_MODEL_UNAVAILABLE"), "GRAPH"));
				assignRootIcon((PBasedTree) treeToPopulate.getModel(), "NAVIGATOR");
				// remove busy indication
				UIFeedbackMgr.setForegroundBusy(cPanel, false, true, false);
			}
			public void operationStatus(Operation op) {}
				});
		fcn.exit();
	}
	
	/**
	 * Builds a property set from the element's id and name and returns the first assigned view
	 * matching it; a null element or no match gives null.
	 */
	private PBased getViewDescription(NavigatorViewElement npvl) {
		Function fcn = unit.entry(entryOf.Private, "getViewDescription(NavigatorViewElement)"); //$NON-NLS-1$

		PBased description = null;
		if (npvl != null) {
			PropertySet po = new PropertySet();
			po.putProperty("-1020", npvl.viewId);
			po.putProperty("-1022", npvl.viewName);
			description = (PBased) assignedViewList.findFirst(po);
		}
		return (PBased) (fcn.exitFunction(description));
	}
	/**
	 * Linear scan comparing only the id: for a list of three views whose second matches, the loop
	 * stops at 1 and returns 1; if none match, size equals list.size() and -1 is returned.
	 */
	private int getViewDescriptionIndex(NavigatorViewElement npvl, Sequence list) {
		Function fcn = unit.entry(entryOf.Private, "getViewDescriptionIndex(NavigatorViewElement,Sequence)"); //$NON-NLS-1$
		int index = -1;
		int size;
		for (size = 0; (size < list.size() && !(((PBased) list.at(size)).getProperty("-1020").equals(npvl.viewId))); size++)
			;
		if (size < list.size())
			index = size;
		return (fcn.exitFunction(index));
	}
	/**
	 * Position of the first combo item equal in both id and name; -1 for an empty combo box, a
	 * null element or no match.
	 */
	private int getItemIndex(JComboBox combo, NavigatorViewElement npvl) {
		int index = -1;
		int size = combo.getItemCount();
		if (size > 0 && npvl != null) {
			for (int i = 0; i < size; i++) {
				if (((NavigatorViewElement) combo.getItemAt(i)).equals(npvl))
					return (i);
			}
		}
		return (index);
	}
	/**
	 * Sets the root node's icon property; the root must be a MutablePBased, or the cast fails.
	 */
	private void assignRootIcon(PBasedTree newTree, String defaultIcon) {
		((MutablePBased) newTree.getRootNode()).putProperty("-3007", new ImageIcon(ResImage.getImage(defaultIcon)));
	}
	/**
	 * RELOAD clears the tree selection and the target list, then requests the selected view's
	 * topology again; if no description is found, nothing is reloaded but the selection stays
	 * cleared.
	 */
	public void actionPerformed(ActionAdapterEvent ev) {
		Function fcn = unit.entry(entryOf.Public, "actionPerformed(ActionAdapterEvent)"); //$NON-NLS-1$

		switch (ev.getAction()) {
		case Action.RELOAD: {
			final TreeAdapter treeToPopulate = targetNavTree;

			targetNavTree.clearSelection();
			clearWorkspaceList();
			PBased viewDescription = getViewDescription((NavigatorViewElement) targetViews.getSelectedItem());
			if (viewDescription != null) {
				populateNavigatorView(viewDescription, treeToPopulate);
			}
			break;
		} default: {
			break;
		}
		}
		fcn.exit();
	}
	public void hasCollapsed(CollapseExpandEvent ev) {
		// no operation
	}
	public void willCollapse(CollapseExpandEvent ev) {
		// no operation
	}
	/**
	 * Records the expanding adapter and path, and asks the helper to expand the node when it is a
	 * PBased. A target that is not a TreePath leaves the path null, so topologyUpdateComplete will
	 * not expand any branch.
	 */
	public void willExpand(CollapseExpandEvent ev) {
		Function fcn = unit.entry(entryOf.Public, "willExpand(CollapseExpandEvent)"); //$NON-NLS-1$
		if (fcn.isTracing(classOf.Detail)) {
			((PBasedTree) targetNavTree.getModel()).dumpModel("Target Navigator view topology before expansion:");
		}
		Object target = ev.getTarget();
		treeBeingExpanded = (TreeAdapter) ev.getAdapter();
		treePathBeingExpanded = null;
		if (target instanceof TreePath) {
			treePathBeingExpanded = (TreePath) target;
			final Object lastObject = treePathBeingExpanded.getLastPathComponent();
			if (lastObject instanceof PBased) {
				PBased expandedNode = (PBased) lastObject;
				// Stage the request parameters for use by the
				//	implementation of the PartialTopologyRequestor
					// interface to support partial topology refresh.
				ev.getAdapter();
				targetTopologyHelper.expandNode(expandedNode);
			} //IF
		} //IF
		fcn.exit();
	}
	public void hasExpanded(CollapseExpandEvent ev) {
		Function fcn = unit.entry(entryOf.Public, "hasExpanded(CollapseExpandEvent)"); //$NON-NLS-1$

		if (fcn.isTracing(classOf.Detail)) {
			((PBasedTree) targetNavTree.getModel()).dumpModel("Target Navigator view topology after expansion:");
		}
		fcn.exit();
	}
	/**
	 * A "more" node was clicked: its parent is expanded again through the helper on a later event
	 * cycle. The event target must be a TreePath that has a parent.
	 */
	public void moreSelected(CollapseExpandEvent ev) {
		Function fcn = unit.entry(entryOf.Public, "moreSelected(CollapseExpandEvent)"); //$NON-NLS-1$

		final Object parentObject = ((TreePath) ev.getTarget()).getParentPath().getLastPathComponent();
		if (parentObject instanceof PBased) {
			// Requesting expansion of the parent node, hand-off to the
			//	PartialTopologyHelper.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					targetTopologyHelper.expandNode((PBased) parentObject);
				}
			});
		}
		fcn.exit();
	}
	/**
	 * A page node was clicked: its group and page-size properties are read, paging controls are
	 * set and the parent is expanded again. Nothing happens unless the group is non-null and the
	 * size is an Integer.
	 */
	public void pageSelected(CollapseExpandEvent ev) {
		Function fcn = unit.entry(entryOf.Public, "pageSelected(CollapseExpandEvent)"); //$NON-NLS-1$

		final Object lastObject = ((TreePath) ev.getTarget()).getParentPath().getLastPathComponent();
		if (lastObject instanceof PBased) {
			TreePath targetPath = (TreePath) ev.getTarget();
			targetPath.getParentPath();
			final Object clickedObject = targetPath.getLastPathComponent();
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					// Get the group ID and page contents information for the requesting page.
					if (clickedObject instanceof PBased) {
						Object group = ((PBased) clickedObject).getProperty("-2107");
						if (null != group) {
							Object contents = ((PBased) clickedObject).getProperty("-2106");
							if (contents instanceof Integer) {
								int viewable = ((Integer) contents).intValue();
								// Paging controls are set before the expansion so the helper has
								// them when it expands.
								setPagingControls(group.toString(), viewable);
								targetTopologyHelper.expandNode((PBased) lastObject);
							} //IF
						} //IF
					} //IF
				}
			});
		}
		fcn.exit();
	}
	public void topologyRequestComplete(PBasedTree tree) {
		// no operation
	}
	public void addNodeReference(PBased nodeReference) {
		// no operation
	}
	public void removeNodeReference(PBased nodeReference) {
		// no operation
	}
	/**
	 * Busy state is turned on before a partial request and turned off on failure or in
	 * topologyUpdateComplete.
	 */
	public void preTopologyRequest(PBasedRequest op) {
		// indicate busy state
		UIFeedbackMgr.setForegroundBusy(cPanel, true, true, false);
	}
	public void topologyRequestFailed(Exception ex, boolean shouldShowMessage) {
		// remove busy indication
		UIFeedbackMgr.setForegroundBusy(cPanel, false, true, false);
	}
	/**
	 * Installs the updated graph in the adapter recorded by willExpand and expands the same branch
	 * again. This handler is detached while the model changes, so the model swap and the
	 * expandPath call do not run willExpand again.
	 */
	public void topologyUpdateComplete(PBasedTree tree) {
		Function fcn = unit.entry(entryOf.Public, "topologyUpdateComplete(PBasedTree)"); //$NON-NLS-1$

		treeBeingExpanded.removeCollapseExpandEventListener(this);
		PBasedGraph updatedGraph = targetTopologyHelper.getGraph();
		treeBeingExpanded.setModel(updatedGraph, true);
		Object[] expandedPath = null;
		// The old path holds nodes from the replaced model. Each one is looked up in the new model
		// so the same branch can be expanded again. A component with no match means the branch
		// is not expanded again.
		if (treePathBeingExpanded != null) {
			PBasedTree model = (PBasedTree) treeBeingExpanded.getModel();
			int pathLength = treePathBeingExpanded.getPathCount();
			
			expandedPath = new Object[pathLength];
			for (int i = 0; i < pathLength; i++) {
				// Example: for a three-component path whose second node has no match in the new
				// model, expandedPath becomes null at i = 1 and the loop stops.
				Object element = model.getNode(treePathBeingExpanded.getPathComponent(i));
				if (element != null) {
					expandedPath[i] = element;
				} else {
					expandedPath = null;
					break;
				} //IF
			}
		} //IF
		if (expandedPath != null) {
			((JTree) treeBeingExpanded.getComponent()).expandPath(new TreePath(expandedPath));
		}
		((CollapseExpandEventNotifier) treeBeingExpanded).addCollapseExpandEventListener(this);
		// remove busy indication
		UIFeedbackMgr.setForegroundBusy(cPanel, false, true, false);
		fcn.exit();
	}
	/**
	 * Looks up nodes in the helper's current graph, either by a node object or by a string
	 * reference.
	 */
	public PBased getNodeReference(PBased nodeReference) {
		return (PBased) (targetTopologyHelper.getGraph().getNode(nodeReference));
	}
	public PBased getNodeReference(String nodeReference) {
		return (PBased) (targetTopologyHelper.getNodeReference(nodeReference));
	}
	/**
	 * Builds a TOPOLOGY request from the view's properties with two fixed constraints, and adds a
	 * node constraint when the navigator view definition names a node reference. Then it executes
	 * the request with the observer.
	 */
	private static void getNavigatorViewTopology(PBased view, OperationObserver observer) {
		Function fcn = unit.entry(entryOf.Private, "getNavigatorViewTopology(PBased,OperationObserver)"); //$NON-NLS-1$
		
		PBasedRequest request = null;
		try {
			String viewId = (String) view.getProperty("-1020");
			request = RequestFactory.makeRequest("TOPOLOGY", 0, (String) view.getProperty("-5003"), viewId);
			PropertySet constraints = new PropertySet();
			constraints.putProperty("-1049", 2);
			constraints.putProperty("-2009", new Integer(1));
			PBased def = Navigator.locateNavigatorViewDef(viewId);
			if (def != null) {
				String nodeReference = (String) def.getProperty("-5004");
				if (null != nodeReference) {
					constraints.putProperty("NODE", nodeReference);
					constraints.putProperty("-1055", true);
					if (fcn.isTracing(classOf.Detail)) {
						fcn.print(new StringBuffer().append("Link Target Selector topology restore request constrained by Users' Assigned Overview: ").append(nodeReference).toString());
					}
				} //IF
			} //IF
		
			request.putConstraints(constraints);
		
			request.execute(observer, 1);
		} catch (Exception ex) {
			if (fcn.isTracing(classOf.Error)) {
				fcn.print(new StringBuffer().append("EXCEPTION: Link Target Selector topology restore request unsuccessful: ").append(ex.toString()).toString());
				if (request != null) {
					fcn.print(new StringBuffer().append("EXCEPTION: Request Definition: ").append(request.toString()).toString());
				} //IF
			}
			observer.operationFailed(null);
		}
		fcn.exit();
	}
	/**
	 * Empties the target list only when its model is a DefaultListModel; any other model is left
	 * as it is.
	 */
	private void clearWorkspaceList() {
		if (targetList.getModel() instanceof DefaultListModel) {
			((DefaultListModel) targetList.getModel()).removeAllElements();
		}
	}

	/**
	 * Cleans up before the panel is destroyed.
	 */
	public void cleanup() {
		// Cleans up the parent first, then destroys the info panel and cleans the adapters.
		// Listeners are removed while the components are still referenced, since removal needs
		// them; all references are cleared last.
		Function fcn = unit.entry(entryOf.Public, "cleanup()"); //$NON-NLS-1$

		super.cleanup();
		if (workplace != null) {
			workplace.destroyInformationPanel(infoPanel);
		}
		if (panelTools != null) {
			panelTools.cleanup();
			panelTools = null;
		}
		if (targetNavTree != null) {
			targetNavTree.cleanup();
			targetNavTree = null;
		}
		if (targetTreeListener != null) {
			targetTree.removeTreeSelectionListener(targetTreeListener);
			targetTreeListener = null;
		}
		if (targetListListener != null) {
			targetList.removeListSelectionListener(targetListListener);
			targetListListener = null;
		}
		if (modeListener != null) {
			absoluteMode.removeActionListener(modeListener);
			relativeMode.removeActionListener(modeListener);
			modeListener = null;
		}
		bundle = null;
		imageBundle = null;
		msgBundle = null;
		cPanel = null;
		wsnavigator = null;
		slide = null;
		wizard = null;
		slide = null;
		workplace = null;
		source = null;
		target = null;
		link = null;
		targetTree = null;
		targetList = null;
		absoluteMode = null;
		relativeMode = null;
		panelData = null;
		node = null;
		view = null;
		mode = null;
		infoPanel = null;
		fcn.exit();
	}
}
