/*
 * Runs a dialog panel where names move between an assigned list and two available lists, one for
 * entries flagged MANAGED_SYSTEM and one for entries flagged MANAGED_SYSTEM_LIST. Data enters from
 * a PBasedPanelDataPool in setData as Arrays of Pair(name, Integer flag), becomes ListObject
 * entries in three DefaultListModels, and goes back to the pool through getData under the same
 * keys. afterPanelBuilt must run before setData, because it looks up the components and creates
 * the models that setData fills. Selection changes enable the add and remove buttons, and each
 * button press moves the selected entries, re-sorts them by name and notifies registered
 * DistributionPanelListeners with a snapshot of the assigned list.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.PBased;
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

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Pair;
import com.objectspace.jgl.Sequence;
import com.objectspace.jgl.algorithms.Sorting;
import com.objectspace.jgl.predicates.LessString;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class DistributionPanelHandler extends CPanelBaseHandler
	implements KfwIds, ActionListener, ListSelectionListener
{

	private static final String IBMCopyright  =
		"\nLicensed Materials - Property of Example Vendor\n" +
		"5724-C04\n" +
		"Copyright Example Vendor 2005 All Rights Reserved\n" +
		"US Government Users Restricted Rights - " +
		"Use, duplication or\n" +
		"disclosure restricted by GSA ADP Schedule " +
		"Contract with\n" +
		"Example Vendor.\n";

	// Tracing
	private static Unit unit = null;

	static {
		// Trace unit shared by every method here; each method opens a Function with unit.entry and
		// closes it with exit or exitFunction.
		unit = new Unit("DistributionPanelHandler",
						"candle.fw.pres.dialogs",
						"1.4");
	}

	/**
	 * These three names serve both as component names looked up in afterPanelBuilt and as pool
	 * keys read by setData and written by getData.
	 */
	public static final String ASSIGNED_LIST = "ASSIGNED_LIST";
	public static final String AVAIL_MS_LIST = "MS_LIST";
	public static final String AVAIL_MSL_LIST = "MSL_LIST";
	/**
	*  Pool key holding a Boolean. When true, the lists are disabled
	*  unless the alternate list mode is set.
	*/
	public static final String READ_ONLY = "READ_ONLY";

	/**
	 * Flags kept as the second element of each Pair; setList treats MANAGED_SYSTEM as a node entry
	 * and any other value as a list entry, and setArray maps them back.
	 */
	public static final int MANAGED_SYSTEM = 0;
	public static final int MANAGED_SYSTEM_LIST = 1;

	/**
	 * Clears response and refills it with one Pair per element of nodeList whose "-1020" property
	 * is a non-empty String, skipping names that unavailableItems or response already holds under
	 * either flag. Every added pair carries MANAGED_SYSTEM when selectNodes is true, otherwise
	 * MANAGED_SYSTEM_LIST. Example: elements named "a", "a", "b" with selectNodes false and
	 * nothing unavailable give [("a",1),("b",1)]; the second "a" is dropped because ("a",1) is
	 * already in response. A null or empty nodeList leaves response empty.
	 */
	public static void populateAvailableList(
		Array response,
		Sequence nodeList,
		Array unavailableItems,
		boolean selectNodes)
	{
		Function _func = unit.entry(entryOf.Private,
			"populateAvailableList(DefaultListModel,Sequence)");

		response.clear();

		Integer nodeFlag = new Integer(MANAGED_SYSTEM);
		Integer nodeListFlag = new Integer(MANAGED_SYSTEM_LIST);

		Integer findMe;
		if(selectNodes)
		{
			//Preselect MS's
			findMe = new Integer(MANAGED_SYSTEM);
		}
		else
		{
			//Preselect MSL's
			findMe = new Integer(MANAGED_SYSTEM_LIST);
		}
		if(nodeList != null)
		{
			if(nodeList.size() > 0)
			{
				String nodeName;
				Pair testPair, nodePair, nodeListPair;
				for(Enumeration e = nodeList.elements();
					e.hasMoreElements();)
				{
					nodeName =
						(String) ((PBased) e.nextElement())
							.getProperty("-1020");
					if(nodeName != null && nodeName.length() > 0)
					{
						// testPair carries the chosen flag, while nodePair and nodeListPair probe
						// both flags so that a name is excluded whichever flag it was recorded
						// under.
						testPair = new Pair(nodeName, findMe);
						nodePair = new Pair(nodeName, nodeFlag);
						nodeListPair = new Pair(nodeName, nodeListFlag);
						if(!unavailableItems.contains(nodePair) &&
							!unavailableItems.contains(nodeListPair) &&
							!response.contains(nodePair) &&
							!response.contains(nodeListPair))
						{
							response.add(testPair);
						}
					}
				}
			}
		}
		_func.exit();
	}

	/**
	 * Entry held in the list models: the displayed name plus whether it came from a MANAGED_SYSTEM
	 * pair. equals compares names only, so a node entry and a list entry with the same name are
	 * equal.
	 */
	private class ListObject
	{
		boolean isNode;
		String name;

		ListObject(String string, boolean b)
		{
			name = string;
			isNode = b;
		}

		/**
		 * The JList renders this text, and sortList orders entries by it.
		 */
		public String toString()
		{
			return name;
		}

		public boolean equals(Object o)
		{
			if (o == this)
				return true;
			if (o instanceof ListObject)
			{
				if(((ListObject) o)
					.name
					.equals(name))
				{
					return true;
				}
			}
			return false;
		}

		String name()
		{
			return name;
		}

		boolean isNode()
		{
			return isNode;
		}
	}


	// CPanelBaseHandler overrides
	public DistributionPanelHandler()
	{
		Function _function =
			unit.entry(entryOf.Public, "DistributionPanelHandler");
		bundle = KfwBundle.getBundle();
		// panelListeners exists from here until cleanup sets it to null, so the listener add,
		// remove and fire methods work only in that span.
		panelListeners = new Array();
		_function.exit();
	}

	/**
	 * When true, the three lists stay enabled even in read-only mode; it must be set through
	 * setAltListMode before setData to affect that.
	 */
	private boolean altListMode = false;
	
	protected void setAltListMode(boolean mode)
	{
		altListMode = mode;
	}
	

	public void beforePanelBuilt(CPanelDialog cPanel)
	{
		Function _function =
			unit.entry(entryOf.Public, "beforePanelBuilt(CPanelDialog)");

		super.beforePanelBuilt(cPanel);
		_function.exit();
	}

	/**
	 * Looks up the named components, pins the three scroll panes to the same width, installs empty
	 * models and registers this handler for selection and button events. The buttons start
	 * disabled until a selection exists.
	 */
	public void afterPanelBuilt()
	{
		Function _function = unit.entry(entryOf.Public, "afterPanelBuilt");
		super.afterPanelBuilt();

		cPanel = tPanel();
		// Used as both minimum and preferred size, so each of the three scroll panes asks for a
		// width of 240 pixels.
		Dimension _fixedScrollPaneSize = new Dimension(240, 0);

		basePane = (JPanel) cPanel.getComponent("BASE_PANE");
		assignedList = (JList) cPanel.getComponent(ASSIGNED_LIST);
		availMSlist = (JList) cPanel.getComponent(AVAIL_MS_LIST);
		availMSLlist = (JList) cPanel.getComponent(AVAIL_MSL_LIST);
		assignedListScrollPane =
			(JScrollPane) cPanel.getComponent("ASSIGNED_LIST_SCROLL_PANE");
		availMSlistScrollPane =
			(JScrollPane) cPanel.getComponent("MS_LIST_SCROLL_PANE");
		availMSLlistScrollPane =
			(JScrollPane) cPanel.getComponent("MSL_LIST_SCROLL_PANE");
		addButton = (JButton) cPanel.getComponent("ADD_BUTTON");
		removeButton = (JButton) cPanel.getComponent("REMOVE_BUTTON");
		
		assignedListScrollPane.setMinimumSize(_fixedScrollPaneSize);
		assignedListScrollPane.setPreferredSize(_fixedScrollPaneSize);
		availMSlistScrollPane.setMinimumSize(_fixedScrollPaneSize);
		availMSlistScrollPane.setPreferredSize(_fixedScrollPaneSize);
		availMSLlistScrollPane.setMinimumSize(_fixedScrollPaneSize);
		availMSLlistScrollPane.setPreferredSize(_fixedScrollPaneSize);

		
		assignedNodes = new DefaultListModel();
		availableNodes = new DefaultListModel();
		availableNodeLists = new DefaultListModel();

		assignedList.setModel(assignedNodes);
		availMSlist.setModel(availableNodes);
		availMSLlist.setModel(availableNodeLists);

		assignedList.addListSelectionListener(this);
		availMSlist.addListSelectionListener(this);
		availMSLlist.addListSelectionListener(this);

		addButton.addActionListener(this);
		removeButton.addActionListener(this);

		addButton.setEnabled(false);
		removeButton.setEnabled(false);

		_function.exit();
	}

	/**
	 * Ignores any argument that is not a PBasedPanelDataPool. Otherwise it keeps the pool for
	 * getData, reads READ_ONLY, sets the enabled state, and loads each model from its pool key.
	 */
	public void setData(Object data)
	{
		Function _function = unit.entry(entryOf.Public, "setData(Object)");

		if (data instanceof PBasedPanelDataPool)
		{
			//Save a reference to the poolData.
			thePool = (PBasedPanelDataPool) data;

			super.setData(data);
			
			Boolean tRO = 
				((Boolean) 
					thePool.getInitialValue(READ_ONLY));
			// A missing READ_ONLY value keeps readOnlyMode as it was, which is false on the first
			// call.
			if(tRO != null)
			{
				readOnlyMode = tRO.booleanValue();
			}
			
			// Lists are enabled when the panel is editable or altListMode is set. The buttons are
			// reset to disabled in both cases and come back only on a selection change.
			assignedList.setEnabled(!readOnlyMode || altListMode);
			availMSlist.setEnabled(!readOnlyMode || altListMode);
			availMSLlist.setEnabled(!readOnlyMode || altListMode);

			addButton.setEnabled(false);
			removeButton.setEnabled(false);

			Array inArray = 
				(Array) 
					thePool.getInitialValue(ASSIGNED_LIST);
			// A null Array for a key leaves that model unchanged (see setList).
			setList(assignedNodes, inArray);

			inArray = 
				(Array) 
					thePool.getInitialValue(AVAIL_MS_LIST);
			setList(availableNodes, inArray);

			inArray = 
				(Array) 
					thePool.getInitialValue(AVAIL_MSL_LIST);
			setList(availableNodeLists, inArray);

			_function.exit();
		}
	}

	/**
	 * Writes each model back to the pool as a new Array of Pair(name, flag) in the model's sorted
	 * order. thePool must already have been stored by setData.
	 */
	public void getData()
	{
		Function _function = unit.entry(entryOf.Public, "getData");

		super.getData();

		Array outArray;

		outArray = new Array();
		setArray(outArray, assignedNodes);
		thePool.setCurrentValue(ASSIGNED_LIST, outArray);

		outArray = new Array();
		setArray(outArray, availableNodes);
		thePool.setCurrentValue(AVAIL_MS_LIST, outArray);

		outArray = new Array();
		setArray(outArray, availableNodeLists);
		thePool.setCurrentValue(AVAIL_MSL_LIST, outArray);

		_function.exit();
	}

	/**
	 * Replaces the contents of both available lists without touching the assigned list; a null
	 * argument leaves that list as it is.
	 */
	public void refreshAvaialbleLists(Array availMSs, Array availMSLs)
	{
		Function _function =
			unit.entry(
				entryOf.Public,
				"setList(DefaultListModel,Array)");

		setList(availableNodes, availMSs);
		setList(availableNodeLists, availMSLs);

		_function.exit();
	}

	/**
	 * Builds a new Array of Pair(name, flag) from the assigned list's model, in displayed order.
	 */
	public Array getAssignedList()
	{
		Function _function =
			unit.entry(
				entryOf.Public,
				"setList(DefaultListModel,Array)");

		Array response = new Array();
		setArray(response, (DefaultListModel) assignedList.getModel());
		return ((Array)
				_function
					.exitFunction(
						response));
	}


	/**
	 * With a non-null inArray, replaces the model's contents with one ListObject per Pair and
	 * sorts them. Each element must be a Pair of a String and an Integer or the casts throw.
	 * Example: [("b",0),("a",1)] becomes "a" (list entry) followed by "b" (node entry).
	 */
	private void setList(DefaultListModel listModel, Array inArray)
	{
		Function _function =
			unit.entry(
				entryOf.Public,
				"setList(DefaultListModel,Array)");

		Pair wrapper;
		if(inArray != null)
		{
			listModel.clear();
			String name;
			Integer type;
			boolean isNode;
			for(Enumeration e = inArray.elements();
				e.hasMoreElements();)
			{
				wrapper = (Pair) e.nextElement();
				name = (String) wrapper.first;
				type = (Integer) wrapper.second;
				isNode = (type.intValue() == MANAGED_SYSTEM);
				listModel.addElement(new ListObject(name, isNode));
			}
			if(listModel.getSize() > 0)
			{
				sortList(listModel);
			}
		}
		_function.exit();
	}

	/**
	 * Appends to response, without clearing it, one Pair per model entry: MANAGED_SYSTEM for node
	 * entries and MANAGED_SYSTEM_LIST otherwise. A null model adds nothing, so callers pass a
	 * fresh Array.
	 */
	private void setArray(Array response, DefaultListModel listModel)
	{
		Function _function =
			unit.entry(
				entryOf.Public,
				"setArray(Array,DefaultListModel)");

		ListObject listObject;
		String name;
		Integer type;
		if(listModel != null)
		{
			
			for(Enumeration e = listModel.elements();
				e.hasMoreElements();)
			{
				listObject = (ListObject) e.nextElement();
				name = listObject.name();
				if(listObject.isNode())
				{
					type = new Integer(MANAGED_SYSTEM);
				}
				else
				{
					type = new Integer(MANAGED_SYSTEM_LIST);
				}
				response.add(new Pair(name, type));
			}
		}
		_function.exit();
	}


	/**
	 * Remove is enabled exactly when the assigned list has a selection, and add when either
	 * available list has one. The buttons are left as they are only when altListMode and
	 * readOnlyMode are both set.
	 */
	private void setListButtons(ListSelectionEvent e)
	{
		Function _function =
			unit.entry(
				entryOf.Public,
				"setListButtons()");

		boolean removeEnabled = true;
		boolean addNode = true;
		boolean addList = true;

		removeEnabled = !assignedList.isSelectionEmpty();

		addNode = !availMSlist.isSelectionEmpty();
		addList = !availMSLlist.isSelectionEmpty();

		if(!altListMode || !readOnlyMode)
		{
			removeButton.setEnabled(removeEnabled);
			addButton.setEnabled(addNode || addList);
		}
		_function.exit();
	}

	/**
	 * Appends the selected entries of both available lists to the assigned list, removes them from
	 * their sources, then re-sorts only the assigned list. The available lists stay sorted because
	 * they only lose entries.
	 */
	private void moveToAssigned()
	{
		Function _function =
			unit.entry(
				entryOf.Public,
				"moveToAssigned()");


		int index;
		DefaultListModel targetModel = availableNodeLists;

		int[] indices = availMSlist.getSelectedIndices();
		if(indices.length > 0)
		{
			//Add that which is selected...
			for(index = 0; index < indices.length; index++)
			{
				// All selected entries are copied before any removal, so the selected indices
				// still point at the right elements.
				assignedNodes.addElement(
					availableNodes.getElementAt(indices[index]));
			}
			//Remove that which is selected...
			for(
				index = indices.length -1;
				index >= 0;
				index--)
			{
				// Removal runs from the highest index down so earlier removals don't shift indices
				// still pending. Example: with indices [1,3], removing 1 first would move the
				// entry at 3 to 2.
				availableNodes.removeElementAt(indices[index]);
			}
			availMSlist.repaint();
		}

		indices = availMSLlist.getSelectedIndices();
		if(indices.length > 0)
		{
			//Add that which is selected...
			for(index = 0; index < indices.length; index++)
			{
				assignedNodes.addElement(
					availableNodeLists.getElementAt(indices[index]));
				
			}
			//Remove that which is selected...
			for(
				index = indices.length -1;
				index >= 0;
				index--)
			{
				availableNodeLists.removeElementAt(indices[index]);
			}
			availMSLlist.repaint();
		}
		sortList(assignedNodes);
		assignedList.repaint();
		_function.exit();
	}


	/**
	 * Returns each selected assigned entry to the available list that matches its isNode flag,
	 * then removes the entries from the assigned list in descending index order. Only the
	 * available lists that received entries are re-sorted.
	 */
	private void removeFromAssigned()
	{
		Function _function =
			unit.entry(
				entryOf.Public,
				"removeFromAssigned()");

		int index;
		int[] indices = assignedList.getSelectedIndices();
		ListObject listObject;
		boolean nodesChanged = false;
		boolean listsChanged = false;
		if(indices.length == 0) return;

			for(index = 0; index < indices.length; index++)
			{
				listObject =
					(ListObject) assignedNodes.getElementAt(indices[index]);
				if(listObject.isNode)
				{
					availableNodes.addElement(listObject);
					nodesChanged = true;
				}
				else
				{
					availableNodeLists.addElement(listObject);
					listsChanged = true;
				}
			}

			for(index = indices.length - 1; index >= 0; index--)
			{
				assignedNodes.removeElementAt(indices[index]);
			}

		if(nodesChanged)
		{
			sortList(availableNodes);
			availMSlist.repaint();
		}
		if(listsChanged)
		{
			sortList(availableNodeLists);
			availMSLlist.repaint();
		}
		assignedList.repaint();
		_function.exit();
	}


	/**
	 * Copies the entries into a JGL Array, sorts them with LessString by their text (the name),
	 * and refills the model in that order.
	 */
	private void sortList(DefaultListModel listModel)
	{
		Function _function = 
			unit.entry(
				entryOf.Public,
				"sortList(DefaultListModel)");

		Array list = new Array();
		for(Enumeration e = listModel.elements();
			e.hasMoreElements();)
		{
			list.add(e.nextElement());
		}
		
		Sorting.sort(list, new LessString());
		listModel.removeAllElements();
		for(Enumeration e = list.elements();
			e.hasMoreElements();)
		{
			listModel.addElement(e.nextElement());
		}
		_function.exit();
	}


	/**
	 * The event source is cast to JButton. Add and remove presses move entries and notify
	 * listeners, and any other source returns without notifying.
	 */
	public void actionPerformed(ActionEvent e)
	{
		Function _function =
			unit.entry(
				entryOf.Public,
				"actionmPerformed(ActionEvent)");

		JButton button = (JButton) e.getSource();

		if (button == addButton)
		{
			moveToAssigned();
		}
		else if (button == removeButton)
		{
			removeFromAssigned();
		}
		else
		{
			_function.exit();
			return;
		}

		fireDistributionPanelListeners();
		// The pressed button stays disabled until the next selection change recomputes it in
		// setListButtons.
		button.setEnabled(false);

		_function.exit();
	}

	/**
	 * Any selection change in any of the three lists recomputes both buttons.
	 */
	public void valueChanged(ListSelectionEvent e)
	{
		Function _function =
			unit.entry(
				entryOf.Public,
				"valueChanged(ListSelectionEvent)");

		setListButtons(e);

		_function.exit();
	}

	/**
	 * Empties and nulls the listeners and the three models, and detaches this handler from the
	 * components. Any later call that uses a model or panelListeners throws NullPointerException,
	 * so this must be the last call.
	 */
	public void cleanup()
	{
		Function _function =
			unit.entry(
				entryOf.Public,
				"cleanup()");

		//Listeners
		panelListeners.clear();
		panelListeners = null;

		//Call super's cleanup() to clean up default bindings
		super.cleanup();

		//Cleanup any locally created bindings...

		assignedNodes.removeAllElements();
		availableNodes.removeAllElements();
		availableNodeLists.removeAllElements();
		assignedNodes = null;
		availableNodes = null;
		availableNodeLists = null;

		assignedList.removeListSelectionListener(this);
		availMSlist.removeListSelectionListener(this);
		availMSLlist.removeListSelectionListener(this);

		addButton.removeActionListener(this);
		removeButton.removeActionListener(this);

		_function.exit();
	}

	/**
	 * The instanceof test only rejects null. No duplicate check is made, so a listener added twice
	 * is notified twice.
	 */
	public void addDistributionPanelListener(DistributionPanelListener listener)
	{
		Function _function =
			unit.entry(
				entryOf.Public,
				"addDistributionPanelListener");

		if (listener instanceof DistributionPanelListener)
			panelListeners.add(listener);

		_function.exit();
	}

	public void removeDistributionPanelListener(DistributionPanelListener listener)
	{
		Function _function =
			unit.entry(
				entryOf.Public,
				"removeDistributionPanelListener");

		if (listener instanceof DistributionPanelListener)
			panelListeners.remove(listener);

		_function.exit();
	}

	/**
	 * Builds one snapshot Array of the assigned pairs and hands the same instance to each listener
	 * in registration order. An exception from a listener is swallowed so later listeners still
	 * run. The snapshot is cleared afterwards, so a listener that keeps the reference will later
	 * find it empty.
	 */
	private void fireDistributionPanelListeners()
	{
		Function _function =
			unit.entry(
				entryOf.Public,
				"fireDistributioPanelListeners");


		Enumeration e = panelListeners.elements();
		DistributionPanelListener listener;
		Array assignedList = new Array();
		setArray(assignedList, (DefaultListModel) this.assignedList.getModel());
		while (e.hasMoreElements())
		{
			listener = (DistributionPanelListener) e.nextElement();
			try
			{
				listener.assignedListModified(assignedList);
			}
			catch(Exception ex)
			{
			}
		}
		assignedList.clear();
		assignedList = null;

		_function.exit();
	}


	private CPanel				cPanel = null;
	private Bundle				bundle;
	private JPanel				basePane;
	private JList				assignedList;
	private JList				availMSlist;
	private JList				availMSLlist;
	private JScrollPane			assignedListScrollPane;
	private JScrollPane			availMSlistScrollPane;
	private JScrollPane			availMSLlistScrollPane;
	private JButton				addButton;
	private JButton				removeButton;

	/**
	 * assignedNodes can hold both kinds of entry, and removeFromAssigned routes each one back by
	 * its isNode flag. The models are created in afterPanelBuilt and set to null in cleanup.
	 */
	private DefaultListModel	assignedNodes;
	private DefaultListModel	availableNodes;
	private DefaultListModel	availableNodeLists;
	
	/**
	 * Read from the pool in setData; combined with altListMode, it decides the lists' enabled
	 * state and whether the buttons update.
	 */
	private boolean				readOnlyMode = false;

	private Array panelListeners;
	/**
	 * Set by setData and used by getData as the place to write current values.
	 */
	private PBasedPanelDataPool thePool;

}
