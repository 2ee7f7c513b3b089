/*
 * Backs a panel with two lists: items offered by the data pool and items the user picks to act on.
 * afterPanelBuilt must run first. It binds the named components, installs fresh list models and
 * wires listeners. setData then fills the available list from the pool's initial values. The Add
 * and Remove buttons move the selected entries between the two models, and each selection change
 * re-enables them. getData writes the chosen entries back into the pool as its current value.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.PBasedPanelDataPool;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.panel.CPanelDialog;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 *  Panel handler moving entries between the available list and the act-on list.
 */
public class HistoryConfigurationCMSPanelHandler extends CPanelBaseHandler implements KfwIds, ActionListener, ListSelectionListener {
	private final static String IBMCopyright = "\nLicensed Materials - Property of Example Corp\n" +
			"5724-C04\n" +
			"Copyright Example Corp. 2005 All Rights Reserved\n" +
			"US Government Users Restricted Rights - Use, duplication or\n" +
			"disclosure restricted by GSA ADP Schedule Contract with\n" +
			"Example Corp.\n";
	/**
	 *  Unit class for tracing support
	 */
	private static Unit unit = null;
	static
		{
			unit = new Unit("HistoryConfigurationCMSPanelHandler", "candle.fw.pres.dialogs", "1.1");
		}

	/**
	 *  Keys assigned to panelDataPool for creation
	 */
	public static final String AVAILABLE = "AVAILABLE_LIST";
	/**
	 * This string is both the component name of the act-on list looked up in afterPanelBuilt and
	 * the pool key getData writes the chosen items under.
	 */
	public static final String AVAIL_MS_LIST = "ACT_ON_LIST";
	public static final String ACT_ON = "ACT_ON";
	public static final String ACTION = "ACTION";
	public static final String START = "START";
	public static final String STOP = "STOP";

	/**
	 * Stays null until afterPanelBuilt, so setData and getData depend on that call having happened
	 * first.
	 */
	private CPanel cPanel = null;
	private Bundle bundle;

	private JPanel basePane;

	private JList availableList; // list selections
	private JList actOnList;
	private JScrollPane availableScrollPane;
	private JScrollPane actOnScrollPane;
	private JPanel actionPane;
	private JButton addButton;
	private JButton removeButton;

	private DefaultListModel availableModel;
	private DefaultListModel actOnModel;
	private PBasedPanelDataPool thePool;

	/**
	 * Components are not available yet; they are bound in afterPanelBuilt.
	 */
	public HistoryConfigurationCMSPanelHandler() {
		Object pb = null;
		Function function = unit.entry(entryOf.Public, "HistoryConfigurationCMSPanelHandler");

		bundle = KfwBundle.getBundle();

		function.exit();
	}

	/**
	 *  Actions that may be done before panel is built
	 *
	 *@param  dialog the dialog holding the panel
	 */
	public void beforePanelBuilt(CPanelDialog dialog) {
		Object pb = null;
		Function function = unit.entry(entryOf.Public, "beforePanelBuilt(CPanelDialog)");

		// call super so super-class's dialog variable is set
		super.beforePanelBuilt(dialog);

		function.exit();
	}

	/**
	 *  Actions that may be done after panel is built
	 */
	public void afterPanelBuilt() {
		Object pb = null;
		Function function = unit.entry(entryOf.Public, "afterPanelBuilt");

		super.afterPanelBuilt();
		cPanel = tPanel();

		// The same size is both minimum and preferred, so both lists keep equal size as the layout
		// changes.
		Dimension scrollPaneSize = new Dimension(240, 100);

		// Names must match those in the serialized panel; a missing name yields null, and the
		// scroll pane, list and button calls below then throw.
		basePane = (JPanel) cPanel.getComponent("BASE_PANE");
		availableList = (JList) cPanel.getComponent(AVAILABLE);
		actOnList = (JList) cPanel.getComponent(AVAIL_MS_LIST);
		availableScrollPane = (JScrollPane) cPanel.getComponent("AVAILABLE_LIST_SCROLL_PANE");
		actionPane = (JPanel) cPanel.getComponent("ACT_ON_PANE");
		actOnScrollPane = (JScrollPane) cPanel.getComponent("ACT_ON_LIST_SCROLL_PANE");
		addButton = (JButton) cPanel.getComponent("ADD_BUTTON");
		removeButton = (JButton) cPanel.getComponent("REMOVE_BUTTON");
		availableScrollPane.setMinimumSize(scrollPaneSize);
		availableScrollPane.setPreferredSize(scrollPaneSize);
		actOnScrollPane.setMinimumSize(scrollPaneSize);
		actOnScrollPane.setPreferredSize(scrollPaneSize);

		// Fresh models replace whatever the built lists carried, so the entries added by setData
		// and the moves are what the lists show.
		availableModel = new DefaultListModel();
		actOnModel = new DefaultListModel();

		availableList.setModel(availableModel);
		actOnList.setModel(actOnModel);

		availableList.addListSelectionListener(this);
		actOnList.addListSelectionListener(this);
		addButton.addActionListener(this);
		removeButton.addActionListener(this);
		// Both buttons stay disabled until a selection in their source list enables them.
		addButton.setEnabled(false);
		removeButton.setEnabled(false);

		function.exit();
	}

	/**
	 *  Actions that may be done when setData is called
	 *
	 *@param  data the panel data pool
	 */
	public void setData(Object data) {
		Object pb = null;
		Function function = unit.entry(entryOf.Public, "setData(Object)");

		// asserts
		if (!(data instanceof PBasedPanelDataPool)) {
			return;
		}

		// fill the panel
		thePool = (PBasedPanelDataPool) data;

		super.setData(data);

		// The pool must hold a String under ACTION, since a null value would throw on equals. When
		// it matches the fixed code tested here, the act-on pane gets the alternative title from
		// the bundle.
		String action = (String) thePool.getInitialValue(ACTION);
		if (action.equals("-16815")) {
			// revise the action on statement
			TitledBorder act1 = (TitledBorder) ((JPanel) cPanel.getComponent("ACT_ON_PANE")).getBorder();
			act1.setTitle(bundle.getString("KFWhc0143"));
		}

		// AVAILABLE must hold a String array, added in order; the model is not cleared first, so a
		// second setData call appends the entries again.
		String[] initialItems = (String[]) thePool.getInitialValue(AVAILABLE);
		int i = 0;
		while (i < initialItems.length) {
			availableModel.addElement(initialItems[i]);
			i++;
		}
		function.exit();
	}

	/**
	 *  Actions that may be done when getData is called
	 */
	public void getData() {
		Object pb = null;
		Function function = unit.entry(entryOf.Public, "getData");

		super.getData();

		// fill the pool with the user select data elements

		String[] vals = new String[actOnModel.size()];
		int j = 0;
		while (j < actOnModel.size()) {
			vals[j] = (String) actOnModel.elementAt(j);
			j++;
		}

		// The pool's current value becomes the act-on entries in their displayed order.
		thePool.setCurrentValue(AVAIL_MS_LIST, vals);

		String[] newVals = (String[]) thePool.getCurrentValue(AVAIL_MS_LIST);

		function.exit();
	}

	private void setListButtons(javax.swing.event.ListSelectionEvent aLSE) {
		Object pb = null;
		Function function = unit.entry(entryOf.Public, "setListButtons()");

		boolean availSelected;
		boolean actSelected;

		// Each selection change in either list recomputes both buttons, so each button tracks
		// whether its source list has a selection.
		availSelected = !(availableList.isSelectionEmpty());
		actSelected = !(actOnList.isSelectionEmpty());

		addButton.setEnabled(availSelected);
		removeButton.setEnabled(actSelected);
		function.exit();
	}

	private void moveToActOn() {
		Object pb = null;
		Function function = unit.entry(entryOf.Public, "moveToActOn()");

		DefaultListModel avail = availableModel;

		// JList returns the indices in increasing order, so copying in that order keeps the
		// selected items' relative order in the target list.
		int[] selIndices = availableList.getSelectedIndices();
		if (selIndices.length > 0) {
			for (int i = 0; i < selIndices.length; i++) {
				actOnModel.addElement(availableModel.getElementAt(selIndices[i]));
			}
			// remove in reverse order
			for (int i = selIndices.length - 1; i >= 0; i--) {
				availableModel.removeElementAt(selIndices[i]);
			}
			availableList.repaint();
		}
		function.exit();
	}

	private void removeFromActOn() {
		Object pb = null;
		Function function = unit.entry(entryOf.Public, "removeFromActOn()");

		int[] selIndices = actOnList.getSelectedIndices();
		if (selIndices.length == 0) {
			return;
		}
		String elem;
		// Returned items are appended at the end of the available list, not put back at their old
		// positions.
		for (int i = 0; i < selIndices.length; i++) {
			elem = (String) actOnModel.getElementAt(selIndices[i]);
			availableModel.addElement(elem);
		}
		// remove in reverse order
		for (int i = selIndices.length - 1; i >= 0; i--) {
			actOnModel.removeElementAt(selIndices[i]);
		}
		function.exit();
	}

	/**
	 *  ActionListener method
	 *
	 *@param  event the button event
	 */
	public void actionPerformed(ActionEvent event) {
		Object pb = null;
		Function function = unit.entry(entryOf.Public, "actionPerformed(ActionEvent)");

		// The cast assumes the event came from a button; only the Add and Remove buttons register
		// this listener.
		JButton buttonHit = (JButton) event.getSource();

		if (buttonHit == addButton) {
			moveToActOn();
		} else if (buttonHit == removeButton) {
			removeFromActOn();
		} else {
			function.exit();
			return;
		}
		// The pressed button is disabled because its selected entries have just moved away; a new
		// selection in its list enables it again through valueChanged.
		buttonHit.setEnabled(false);
		function.exit();
	}

	/**
	 *  ListSelectionListener method
	 *
	 *@param  aLSE the selection event
	 */
	public void valueChanged(ListSelectionEvent aLSE) {
		Object pb = null;
		Function function = unit.entry(entryOf.Public, "valueChanged(ListSelectionEvent)");

		setListButtons(aLSE);

		function.exit();
	}

	public void cleanup() {
		Object pb = null;
		Function function = unit.entry(entryOf.Public, "cleanup()");

		super.cleanup();

		// Models are emptied and dropped, so setData, getData and the move methods cannot be used
		// after cleanup.
		availableModel.removeAllElements();
		actOnModel.removeAllElements();

		availableModel = null;
		actOnModel = null;

		// Detaching the listeners stops the lists and buttons from calling back into this handler.
		availableList.removeListSelectionListener(this);
		actOnList.removeListSelectionListener(this);
		addButton.removeActionListener(this);
		removeButton.removeActionListener(this);

		function.exit();
	}

}
