/*
 * Drives a dialog panel where the user chooses which navigator views are assigned, in what order,
 * and which tree node each assigned view records. afterPanelBuilt wires two JLists, a JTree and
 * four buttons, and must run before setData. setData fills the assigned list from the data pool,
 * and fills the available list from a TOPOLOGY request, leaving out views already assigned.
 * Selecting one assigned view starts NavigatorViewsPanelHandlerClosure, and the
 * PartialTopologyRequestor callbacks then save expanded paths, install the new tree, reopen those
 * paths and select the recorded node. Picking a tree node writes its id into the selected view,
 * and getData writes the assigned list back to the pool in list order.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.MutablePBased;
import candle.fw.model.PBased;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedTree;
import candle.fw.model.PropertySet;
import candle.fw.model.RequestFactory;
import candle.fw.pres.PartialTopologyHelper;
import candle.fw.pres.PartialTopologyRequestor;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.pres.adapters.TreeCellRendererAdapter;
import candle.fw.pres.adapters.TreeModelAdapter;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.fw.util.NamedAttributeHelper;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.panel.CPanelDialog;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.FixMessageFormat;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Sequence;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.ResourceBundle;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class NavigatorViewsPanelHandler extends CPanelBaseHandler
						    implements
						    KfwIds, 
						    ActionListener, 
						    ListSelectionListener, 
						    TreeSelectionListener,
						    PartialTopologyRequestor,
						    TreeExpansionListener,
                                                    UserPanelHandler
{	
    /**
     * Trace unit shared by all instances; most methods open a Function with unit.entry and close
     * it with exit or exitFunction before returning.
     */
    static Unit unit = null;
    private static final Bundle bundle;
    /**
     * Source of the placeholder tree label and of the status line text.
     */
    private static final ResourceBundle msgBundle;
    static
    {
        unit = new Unit("NavigatorViewsPanelHandler", "candle.fw.pres.dialogs", "1.7");
        bundle = KfwBundle.getBundle();
        msgBundle = ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");
    }
    
//	*****************************************************************************************************************************************
//	Constants and other static stuff.
//	*****************************************************************************************************************************************

	public static final String	ASSIGNED_LIST			= "ASSIGNED_VIEWS";
	/**
	 * These and ASSIGNED_LIST are the component names afterPanelBuilt passes to
	 * CPanel.getComponent, so they must match the panel definition.
	 */
	public static final String	AVAIL_LIST				= "AVAILABLE_VIEWS";
	public static final String	ASSIGNED_OVRVW			= "ASSIGNED_OVERVIEW";

//	*****************************************************************************************************************************************
//	Data.
//	*****************************************************************************************************************************************

	CPanel						cPanel;
	JList						assignedViews;
	JList						availableViews;
	JTree						assignedOverview;
	JButton 					upButton;
	JButton 					downButton;
	JButton 					addButton;
	JButton 					removeButton;
	JScrollPane					assignedScroller;
	JScrollPane					availableScroller;
	JScrollPane					assignedOverviewScroller;

	/**
	 * Both models hold NavigatorViewObject entries; moveSelected replaces assignedModel with a new
	 * instance, so code must read this field each time rather than keep an earlier reference.
	 */
	DefaultListModel			assignedModel;
	DefaultListModel			availableModel;
	TreeModelAdapter			treeModel					= null;
	/**
	 * Object[] node paths that were expanded when preTopologyRequest ran; topologyUpdateComplete
	 * re-expands them and then sets this back to null.
	 */
	Array						alreadyExpanded				= null;

	/**
	 * Set by topologyUpdateComplete from topologyHelper's graph and searched there for the node to
	 * select.
	 */
	PBasedTree					currentTree					= null;
	/**
	 * When expandingBranch is true, topologyUpdateComplete reads this set's -5004 property, so it
	 * must be non-null then.
	 */
	PropertySet					currentSet					= null;
	
	/**
	 * Checked and reset to false by topologyUpdateComplete; only while it is true does that method
	 * prune the new tree and select a node.
	 */
	boolean						expandingBranch				= false;
	/**
	 * Gates setStatus, so status text reaches the pool only between panelActivated and
	 * panelDeactivated.
	 */
	boolean						panelActive					= false;
	/**
	 * Read from pool key -1036 in setData; when false, setListButtons keeps all four buttons
	 * disabled and tree selection is not listened to.
	 */
	boolean						editAllowed					= false;
	
	/**
	 * Last tree node picked while an assigned view was selected; panelActivated uses its name to
	 * rebuild the status line.
	 */
	PBased						lastSelectedNode			= null;
	/**
	 * Index of the last single selection in the assigned list; the remove action steps it back by
	 * one to choose the next selection.
	 */
	int	    					lastSelectedIndex			= 0;
	
	TreeCellRendererAdapter 	renderer					= null;
	
	/**
	 * Must be non-null whenever getNodeReference, treeExpanded or topologyUpdateComplete run,
	 * since they call it directly.
	 */
	PartialTopologyHelper		topologyHelper				= null;
	
	/**
	 * Given to setData; supplies the initial values and receives getData's result and setStatus's
	 * text. Null until setData runs.
	 */
	PBasedPanelDataPool			thePool;

	/**
	 * List entry holding its own PropertySet built from the given one; JList shows it through
	 * toString, and equals compares only the -1020 property, which is what contains and
	 * removeElement on the list models rely on.
	 */
	private class NavigatorViewObject extends PropertySet
	{
		private PropertySet theSet;
		
		NavigatorViewObject(PropertySet x)
		{
			this.theSet = new PropertySet(x);
		}
		
		NavigatorViewObject(NavigatorViewObject x)
		{
			// Used whenever entries move between or within lists, so each list position gets its
			// own wrapper.
			this(x.theSet());
		}
		
		public boolean equals(Object y)
		{
			// Two entries with different names but the same -1020 value count as equal.
			if (y == this) return true;
			if (y instanceof NavigatorViewObject)
				return ( theSet.getProperty("-1020").equals( ((NavigatorViewObject)y).theSet().getProperty("-1020")));
			else
				return false;
		}
		
		public String toString()
		{
			return NamedAttributeHelper.getNAME(theSet);
		}
		
		public PropertySet theSet()
		{
			// Returns the held set itself, so valueChanged(TreeSelectionEvent) changes the list
			// entry directly and getData picks that change up.
			return this.theSet;
		}
	}

	final NavigatorViewsPanelHandler me = this;

//	*****************************************************************************************************************************************
//	CPanelHandler methods.
//	*****************************************************************************************************************************************

	public void beforePanelBuilt(CPanelDialog d)
	{
		final Function func = unit.entry(entryOf.Public, "beforePanelBuilt(CPanelDialog)");
		super.beforePanelBuilt(d);
		func.exit();
		return;
	}

	public void afterPanelBuilt()
	{
		Function			ignore	= unit.entry(entryOf.Public, "afterPanelBuilt");
		super.afterPanelBuilt();

		// Every component is looked up by name in the built panel; width 240 with zero height is
		// then applied as both minimum and preferred size of the two list scrollers.
		cPanel					= tPanel();
		Dimension			dim					= new Dimension(240, 0);
		
		assignedViews					= (JList) cPanel.getComponent(ASSIGNED_LIST);
		availableViews					= (JList) cPanel.getComponent(AVAIL_LIST);
		assignedOverview				= (JTree) cPanel.getComponent(ASSIGNED_OVRVW);
		
		assignedScroller				= (JScrollPane) cPanel.getComponent("ASSIGNED_SCROLLER");
		availableScroller			= (JScrollPane) cPanel.getComponent("AVAIL_SCROLLER");
		assignedOverviewScroller		= (JScrollPane) cPanel.getComponent("ASSIGNEDOVR_SCROLLER");
		
		// The tree shows a placeholder built from the unavailable message until
		// topologyUpdateComplete installs a model over the real graph.
		treeModel						= new TreeModelAdapter(PBasedTree.createDummyTree(msgBundle.getString("TREE_MODEL_UNAVAILABLE"),"GRAPH"));
		renderer						= new TreeCellRendererAdapter();
		
	    //	Set up the tree.

		assignedOverview.setCellRenderer(renderer);
		assignedOverview.addTreeSelectionListener(this);
		assignedOverview.addTreeExpansionListener(this);
	    assignedOverview.setModel(treeModel);
	    assignedOverview.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

	    addButton						= (JButton) cPanel.getComponent("ADD_BUTTON");
	    removeButton					= (JButton) cPanel.getComponent("REMOVE_BUTTON");
	    upButton						= (JButton) cPanel.getComponent("MOVE_UP_BUTTON");
	    downButton						= (JButton) cPanel.getComponent("MOVE_DOWN_BUTTON");

	    assignedScroller.setMinimumSize(dim);
	    assignedScroller.setPreferredSize(dim);
	    assignedScroller.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
	    assignedScroller.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
	    
	    availableScroller.setMinimumSize(dim);
	    availableScroller.setPreferredSize(dim);
	    availableScroller.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
	    availableScroller.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

	    // The models are created only here, so setData, getData and the selection handlers depend
	    // on afterPanelBuilt having run first.
	    assignedModel					= new DefaultListModel();
		assignedViews.setModel(assignedModel);
	    assignedViews.addListSelectionListener(this);

	    availableModel					= new DefaultListModel();
	    availableViews.setModel(availableModel);
	    availableViews.addListSelectionListener(this);

	    addButton.addActionListener(this);
	    removeButton.addActionListener(this);
	    upButton.addActionListener(this);
	    downButton.addActionListener(this);

	    // All four buttons start disabled; setListButtons enables them once a list selection
	    // arrives.
	    addButton.setEnabled(false);
	    removeButton.setEnabled(false);
	    upButton.setEnabled(false);
	    downButton.setEnabled(false);

	    ignore.exit();
	    return;
	}

	public void panelActivated()
	{
		// Rebuilds the status line only when an assigned view is selected and a tree node has been
		// picked; otherwise the pool keeps its current status.
		panelActive = true;
		
		int pos = assignedViews.getSelectedIndex();
		
		if (pos >= 0)
		{
			if (lastSelectedNode != null)
			{
				PropertySet asgnd = ((NavigatorViewObject)assignedModel.elementAt(pos)).theSet();
				setStatus(NamedAttributeHelper.getNAME(lastSelectedNode), NamedAttributeHelper.getNAME(asgnd));
			}
		}
	}
	
	public void panelDeactivated()
	{
		panelActive = false;
	}

	public void setData(Object data)
	{
	    Object ig = null;
	    Function func = unit.entry(entryOf.Public, "setData(Object)");

	    // Data of any other type is ignored and the lists stay as they were.
	    if (data instanceof PBasedPanelDataPool)
	    {
			this.thePool					= (PBasedPanelDataPool) data;
			super.setData(data);

			// Clearing both models first lets a repeated setData reload rather than append.
			assignedModel.clear();
			availableModel.clear();
			
		    // Expects a Boolean under -1036; any other stored type makes this cast throw.
		    editAllowed						= ((Boolean) thePool.getInitialValue("-1036")).booleanValue();
		    
		    // Without edit rights, tree clicks must not rewrite a view's -5004 property, so the
		    // tree selection listener is dropped.
		    if (editAllowed == false)
		    	assignedOverview.removeTreeSelectionListener(this);
		    
			// -12107 holds the assigned views as PropertySets in display order; getData writes the
			// same key back.
			Array assigned					= (Array) thePool.getInitialValue("-12107");
		    
		    if (assigned != null)
		    {
		    	// The selection listener is detached while the model is filled and reattached
		    	// after, so no selection handling runs on a half-filled list.
		    	assignedViews.removeListSelectionListener(this);
		    	
			    Enumeration much = assigned.elements();
			    
			    while (much.hasMoreElements() == true)
			    {
			    	NavigatorViewObject nmsvr		= new NavigatorViewObject((PropertySet)much.nextElement());
			    	assignedModel.addElement(nmsvr);
			    }
			    
			    assignedViews.addListSelectionListener(this);
		    }
			
			Sequence			views		= null;
			PBasedRequest		req			= null;
			
			// The busy cursor is turned off after the try block, so it is cleared both on success
			// and when the request throws.
			UIFeedbackMgr.setForegroundBusy(cPanel, true, true, false);

		    try
		    {
				// A failed request is only traced; views stays null and the available list is left
				// empty.
				req = RequestFactory.makeRequest("TOPOLOGY", 0, "-1023", "");
				req.putConstraint("-5003", "STATEFUL");
				req.execute();
				views = (Sequence) req.getResult();
		    }
		    catch (Exception e)
		    {
				if (func.isTracing(classOf.Error) == true)
				{
				    func.print("EXCEPTION: Navigator view description request unsuccessful: " + e.toString());
				    func.print("EXCEPTION: Request Definition: " + req.toString());
				}
		    }
		    
			UIFeedbackMgr.setForegroundBusy(cPanel, false, true, false);
		    
			if (views != null)
			{
			    Enumeration much = views.elements();
			    
			    while (much.hasMoreElements() == true)
			    {
			    	NavigatorViewObject nmsvr		= new NavigatorViewObject((PropertySet)much.nextElement());
			    		
			    	// With A assigned and A, B and C returned, contains matches A by its -1020 id,
			    	// so only B and C become available.
			    	if (assignedModel.contains(nmsvr) == false)
			    		availableModel.addElement(nmsvr);
			    }
			}

		    // Selecting the first view fires valueChanged(ListSelectionEvent), which loads that
		    // view's tree and sets the buttons.
		    if (assignedModel.size() > 0)
		    	assignedViews.setSelectedIndex(0);
		}
	    
	    func.exit();
	    return;
	}

	public void getData()
	{
	    Object ig = null;
	    Function func = unit.entry(entryOf.Public, "getData");

		super.getData();
		
	    if (thePool != null)
		{
			// Stores a new PropertySet built from each entry, in current list order, so the up and
			// down buttons change the saved order; nothing is written before setData has supplied
			// a pool.
			Array modBold				= new Array();
			Enumeration much			= assignedModel.elements();
			
			while (much.hasMoreElements() == true)
			{
				NavigatorViewObject nmsvr	= (NavigatorViewObject)much.nextElement();
				
				modBold.add(new PropertySet(nmsvr.theSet()));
			}
			
			thePool.setCurrentValue("-12107", modBold);
		}
	    
	    func.exit();
	    return;
	}
	
	private void setListButtons()
	{
		Object ig = null;
	    Function func = unit.entry(entryOf.Public, "setListButtons()");
	    
	    // Remove needs a selection and at least two assigned views; up and down need exactly one
	    // selected item not already at that end. With four views and index 3 selected, up is
	    // enabled and down is not.
	    boolean rm 			= (assignedViews.isSelectionEmpty() == false)&&(assignedModel.size() > 1);
	    boolean ad			= (availableViews.isSelectionEmpty() == false);
	    boolean mu			= false;
	    boolean md			= false;
	    int []	ind			= assignedViews.getSelectedIndices();
	    
	    if (ind.length == 1)
	    {
			int nItems 			= assignedModel.size();
			mu 					= (ind[0] != 0);
			md 					= (ind[0] != (nItems - 1));
	    }

	    // Each flag is ANDed with editAllowed, so without edit rights all four stay disabled.
	    removeButton.setEnabled(editAllowed&rm);
	    addButton.setEnabled(editAllowed&ad);
	    upButton.setEnabled(editAllowed&mu);
	    downButton.setEnabled(editAllowed&md);
	    
	    func.exit();
	    return;
	}
	
	private void transferFromList(JList from, JList to)
	{
	    Object ig = null;
	    Function func = unit.entry(entryOf.Public, "moveToAssigned()");

	    // Copies the selected entries to the end of the target list, then deletes them from the
	    // source; both listeners are detached meanwhile so the intermediate states run no
	    // selection handling, and setListButtons runs once at the end.
	    int []	ind			= from.getSelectedIndices();
	    DefaultListModel fmod = (DefaultListModel) from.getModel();
	    DefaultListModel tmod = (DefaultListModel) to.getModel();
	    
	    from.removeListSelectionListener(this);
	    to.removeListSelectionListener(this);
	    
	    for (int i = 0; i < ind.length; i++)
	    {
	    	tmod.addElement(new NavigatorViewObject((NavigatorViewObject)fmod.elementAt(ind[i])));
	    }

	    // Deleting a lower index first shifts later items down; with indices 1 and 3 selected,
	    // removing 1 first would make the second delete hit the wrong entry.
	    for (int i = ind.length - 1; i >= 0; i--)				// These must be removed in reverse order, that is, from the bottom up.
	    {
	    	if	((ind[i] == 0)&&(fmod == assignedModel)&&(assignedModel.size() == 1))	// The last assigned view stays; drop its copy instead
	    	{
	    		// With three assigned views all selected, indices 2 and 1 are deleted, index 0 is
	    		// then the only one left and stays, and its just-added copy is removed from the
	    		// target by equals.
	    		tmod.removeElement(fmod.elementAt(0));
	    	}
	    	else
	    		fmod.removeElementAt(ind[i]);
	    }
	    
		from.addListSelectionListener(this);
		to.addListSelectionListener(this);
		
	    setListButtons();
	    
	    func.exit();
	    return;	
	}

	private void moveSelected(int dir)
	{
	    Object ig = null;
	    Function func = unit.entry(entryOf.Public, "moveSelected(int)");

	    // Builds an identity order, swaps the selected index with its neighbour, and copies
	    // entries into a new model in that order; with three views, index 1 selected and dir -1,
	    // order becomes 1, 0, 2. It needs exactly one selection and a neighbour in range, which
	    // setListButtons ensures by enabling up and down only then.
	    int selected 					= assignedViews.getSelectedIndex();
	    int[] order						= new int[assignedModel.size()];
	    
	    for (int i = 0; i < order.length; i++) order[i] = i;
	    
	    int swap = selected + dir;
	    order[selected] = swap;
	    order[swap] = selected;
	    
	    DefaultListModel temp 			= new DefaultListModel();
	    
	    for ( int i = 0; i < order.length; i++)
	    {
	    	temp.addElement(new NavigatorViewObject((NavigatorViewObject)assignedModel.elementAt(order[i])));
	    }
	    
	    assignedModel.clear();
	    // The field and the JList now share the new model; the listener is still attached, so
	    // setSelectedIndex reruns valueChanged, reloading the tree and resetting the buttons.
	    assignedModel					= temp;
	    assignedViews.setModel(assignedModel);
	    assignedViews.setSelectedIndex(swap);	
	    assignedViews.ensureIndexIsVisible(swap);
	    func.exit();
	    return;
	}
	
	public void actionPerformed(ActionEvent e)
	{
	    Object ig = null;
	    Function func = unit.entry(entryOf.Public, "actionmPerformed(ActionEvent)");

	    JButton source = (JButton)e.getSource();
	    // The clicked button is disabled at once; setListButtons, reached through transferFromList
	    // or through moveSelected's selection change, enables it again if still valid.
	    source.setEnabled(false);

	    if (source == addButton)
	    {
			transferFromList(availableViews, assignedViews);
	    } 
	    else if (source == removeButton)
	    {
			transferFromList(assignedViews, availableViews);
			
			// The selection moves one row up after a removal: removing the view at index 2 selects
			// index 1, and removing index 0 keeps index 0.
			if (lastSelectedIndex > 0)
				lastSelectedIndex--;
			
			if (lastSelectedIndex > assignedModel.size())
			{
				lastSelectedIndex = assignedModel.size() - 1;
			}
			if (lastSelectedIndex < 0)
			{
				lastSelectedIndex = 0;
			}

			assignedViews.setSelectedIndex(lastSelectedIndex);
	    }
	    else if (source == upButton)
	    {
	    		moveSelected(-1);
	    }
	    else if (source == downButton)
	    {
	    		moveSelected(1);
	    }
	    else
	    {
	    	// Events from any other source do nothing.
	    	func.exit();
			return;
	    }
			
	    func.exit();
	    return;
	}

	public void valueChanged(TreeSelectionEvent e)
	{
	    Object ig = null;
	    Function func = unit.entry(entryOf.Public, "valueChanged(TreeSelectionEvent)");
	    
	    // Marks the clicked path active in the renderer, then stores the node's -1020 id as the
	    // -5004 property of the selected assigned view, changing the list entry itself so getData
	    // saves it; with no assigned view selected nothing is stored, though the tree is still
	    // repainted.
	    TreePath p = e.getPath();
	    renderer.setActivePath(p);
				
   	    Object selected = p.getLastPathComponent();
   	    
   	    if ((selected != null)&&(selected instanceof PBased))
   	    {
   	    	PBased node = (PBased) selected;
   		
		    int pos				= assignedViews.getSelectedIndex();
		    
		    if (pos >= 0)
		    {
			    PropertySet asgnd		= ((NavigatorViewObject)assignedModel.elementAt(pos)).theSet();
			    
				asgnd.putProperty("-5004", (String)node.getProperty("-1020"));
					
			    setStatus(NamedAttributeHelper.getNAME(node), NamedAttributeHelper.getNAME(asgnd));
				lastSelectedNode = node;
		    }
		    
   		assignedOverview.revalidate();
   		assignedOverview.repaint();
   	    }
   	    
	    func.exit();
   	    return;
	}
	
	public void valueChanged(ListSelectionEvent e)
	{
	    Object ig = null;
	    Function func = unit.entry(entryOf.Public, "valueChanged(ListSelectionEvent)");

	    // Only a single selection in the assigned list reloads the tree; empty or multiple
	    // selections and any change in the available list only update the buttons.
	    if	(e.getSource() == assignedViews)
	    {
			int [] ind = assignedViews.getSelectedIndices();
		    
			if (ind.length == 1)
			{
				lastSelectedIndex = ind[0];
				NavigatorViewObject propSet	= (NavigatorViewObject) assignedModel.elementAt(ind[0]);
				// setTree receives a new PropertySet built from the entry's set, not the entry's
				// own set.
				setTree(new PropertySet(propSet.theSet()));
			}
	    }

	    setListButtons();
	    
	    func.exit();
	    return;	
	}

	private void setTree(PropertySet data)
	{
	    Object ig = null;
	    Function func = unit.entry(entryOf.Public, "setTree(PropertySet)");

	    PropertySet set			= data;
	    
	    // Shows the view's recorded -5004 node and its name as status, turns on the busy cursor
	    // and starts NavigatorViewsPanelHandlerClosure with the set; in this class
	    // topologyUpdateComplete and topologyRequestFailed turn the cursor off again.
	    setStatus((String)set.getProperty("-5004"), NamedAttributeHelper.getNAME(set));
	    UIFeedbackMgr.setForegroundBusy(cPanel, true, true, false);
	    
	    new NavigatorViewsPanelHandlerClosure(this, set).start();
	    
	    func.exit();
	    return;
	}
	
	private void setStatus(String server, String view)
	{
		// Fills the two placeholders of NAVIGATOR_VIEWS_STATUS_TEXT with the node and view names
		// and stores the text under -1058; thePool must already be set by setData.
		if (panelActive)
		{
			String [] parms = {server, view};
			String msg		= FixMessageFormat.format(msgBundle.getString("NAVIGATOR_VIEWS_STATUS_TEXT"),parms);
	    	
			thePool.setCurrentValue("-1058", msg);
		}
	}
	
	public void cleanup()
	{
	    Object ig = null;
	    Function func = unit.entry(entryOf.Public, "cleanup()");
		super.cleanup();
		
		// Detaches the list, tree selection and button listeners, releases the topology helper and
		// nulls models and trees, so later calls on this handler would hit those nulls.
		assignedModel.removeAllElements();
		availableModel.removeAllElements();
		
	    assignedViews.removeListSelectionListener(this);
	    availableViews.removeListSelectionListener(this);
	    assignedOverview.removeTreeSelectionListener(this);
	    addButton.removeActionListener(this);
	    removeButton.removeActionListener(this);
	    upButton.removeActionListener(this);
	    downButton.removeActionListener(this);
	    
	    if (topologyHelper != null)
	    {
	    	topologyHelper.cleanup();
	    	topologyHelper = null;
	    }
	    if (alreadyExpanded != null)
	    {
	    	alreadyExpanded.clear();
	    	alreadyExpanded = null;
	    }
	    
		assignedModel					= null;
		availableModel					= null;
		treeModel						= null;
		renderer						= null;

		currentTree						= null;
		currentSet						= null;
		lastSelectedNode				= null;
	    
		func.exit();
	    return;
	}
	
	//*****************************************************************************************************************************************
	//	Node info methods
	//*****************************************************************************************************************************************
	
	public Array getExpandedObjects()
	{
	    Object ig = null;
	    Function func = unit.entry(entryOf.Public, "getExpandedObjects()");

	    Array expanded				= new Array();
	    
	    // Scans visible rows only, so an expanded node under a collapsed ancestor is not recorded;
	    // each expanded row contributes its path as an Object[] of nodes.
	    int rowCount	= assignedOverview.getRowCount();

	    for (int row = 0; row < rowCount; row++)
	    {
	    	if (assignedOverview.isExpanded(row) == true)
	    	{
	    		TreePath p = assignedOverview.getPathForRow(row);
	    		
	    		if (p != null)
	    		{
	    			expanded.add(p.getPath());
	    		}
	    	}
	    }
	    
	    return (Array) func.exitFunction(expanded);
	}
	
	public void expandObjects(Array expanded)
	{
	    Object ig = null;
	    Function func = unit.entry(entryOf.Public, "expandObjects(Array)");
	    
    	// Each stored Object[] is rebuilt into a TreePath for the current model; an entry that is
    	// not an Object[] or whose expansion throws is skipped and the rest still run.
    	if (expanded != null)
    	{
		    Enumeration remember = expanded.elements();
		    
		    while (remember.hasMoreElements() == true)
		    {
	    		try
	    		{
	    			Object [] path		= (Object [])remember.nextElement();
	    			TreePath tpath		= new TreePath(path);
	    			assignedOverview.expandPath(tpath);
	    		}
	    		catch (Exception e)
	    		{
	    			// Paths that cannot be expanded are skipped.
	    		}
		    }
	    }
	    
	    func.exit();
	    return;
	}

	//	*****************************************************************************************************************************************
	//	Topology support methods
	//	*****************************************************************************************************************************************

	public void preTopologyRequest(PBasedRequest req)
	{
	    Object ig = null;
	    Function func = unit.entry(entryOf.Public, "preTopologyRequest(PBasedRequest)");
	    
	    // Snapshots the expanded paths before the topology changes so topologyUpdateComplete can
	    // reopen them, and turns on the busy cursor.
	    if (alreadyExpanded == null)
	    {
	    	alreadyExpanded 		= new Array();
	    }
	    else
	    {
	    	alreadyExpanded.clear();
	    }

		alreadyExpanded = getExpandedObjects();
		UIFeedbackMgr.setForegroundBusy(cPanel, true, true, false);
   	    
   	    func.exit();
   	    return;
	}
	
	public void topologyRequestComplete(PBasedTree graph)
	{
	}
	/**
	 * A failure only clears the busy cursor; the tree keeps its previous model.
	 */
	public void topologyRequestFailed(Exception e, boolean fatal)
	{
		UIFeedbackMgr.setForegroundBusy(cPanel, false, true, false);
	}

	/**
	 * Node reference bookkeeping does nothing in this handler.
	 */
	public void addNodeReference(PBased toAdd)
	{
	}

	public void removeNodeReference(PBased toAdd)
	{
	}

	public PBased getNodeReference(PBased toFind)
	{
		// Both lookups go to topologyHelper, so they need it set.
		return (PBased)topologyHelper.getGraph().getNode(toFind);
	}

	public PBased getNodeReference(String id)
	{
		return topologyHelper.getNodeReference(id);		
	}

	public void topologyUpdateComplete(PBasedTree tree)
 	{
	    Object ig = null;
	    Function func = unit.entry(entryOf.Public, "topologyUpdateComplete(PBasedTree)");

		// The model is built from topologyHelper's graph, not from the tree argument.
		currentTree							= (PBasedTree)topologyHelper.getGraph();
		TreeModelAdapter				model			= new TreeModelAdapter(currentTree);		

		assignedOverview.setModel(model);

	    // Reopens paths saved by preTopologyRequest and discards them, so each snapshot is
	    // restored at most once.
	    if (alreadyExpanded != null)
	    {
	    	expandObjects(alreadyExpanded);
	    	alreadyExpanded.clear();
	    	alreadyExpanded = null;
	    }

		// The flag is reset at once, so pruning and selection run once per request that set it.
		if (expandingBranch == true)
		{
			PartialTopologyHelper.removeDummyNodes(currentTree);
			PartialTopologyHelper.removeMoreNodes(currentTree);
			PartialTopologyHelper.runNodesForDummies(currentTree);
			
			expandingBranch					= false;

			PropertySet set					= new PropertySet();
			
			// Finds the node whose -1020 id equals the -5004 value recorded on currentSet, the
			// same id valueChanged(TreeSelectionEvent) stores; the found node gets -1034 set to
			// true.
			set.putProperty("-1020", currentSet.getProperty("-5004"));
			
			PBased toSelect					= currentTree.findFirstNode(set);
			
			if (toSelect != null)
				( (MutablePBased)toSelect).putProperty("-1034", new Boolean(true));
			
			try
			{
				if (toSelect != null)
				{
					TreePath path = null;
					Object [] nodes = currentTree.getPathForNode(toSelect);
					
					// When the tree gives no path for the node, the node alone forms a one-element
					// path.
					if (nodes == null)
					{
						nodes = new Object[1];
						nodes[0] = toSelect;
					}
						
					path = new TreePath(nodes);
					((TreeCellRendererAdapter)assignedOverview.getCellRenderer()).setActivePath(path);
					// Adding the listener before setSelectionPath means that, with edits allowed,
					// the programmatic selection also runs valueChanged and writes the same id
					// back.
					if (editAllowed == true)
						assignedOverview.addTreeSelectionListener(this);
					assignedOverview.setSelectionPath(path);	
					assignedOverview.scrollPathToVisible(path);
				}
				else
				{
					if (editAllowed == true)
						assignedOverview.addTreeSelectionListener(this);
				}
			}
			catch (Exception e)
			{
				// A failure is traced and the selection listener is still added when edits are
				// allowed.
				if (func.isTracing(classOf.Error))
				{
				    func.print("EXCEPTION: Navigator root selection: " + e.toString());
					tree.dumpModel("Node that was to be selected: " + toSelect);
				}

				if (editAllowed == true)
					assignedOverview.addTreeSelectionListener(this);
			}
		}
		
		// Reached on every path, since the exception above is caught, so the busy cursor is always
		// cleared.
		UIFeedbackMgr.setForegroundBusy(cPanel, false, true, false);
	    
	    func.exit();
	    return;
	}

	public void treeExpanded(TreeExpansionEvent e)
	{
	    Object ig = null;
	    Function func = unit.entry(entryOf.Public, "treeExpanded(TreeExpansionEvent)");

	    // Only a PBased last component is passed to topologyHelper.expandNode; any other expansion
	    // does nothing.
	    Object o					= e.getPath();
	    
	    if (o instanceof TreePath)
	    {
	    	Object l = ((TreePath)o).getLastPathComponent();
	    	
	    	if (l instanceof PBased)
	    	{
	    		topologyHelper.expandNode((PBased)l);
	    	}
	    }
	    
	    func.exit();
	    return;
	}
	/**
	 * Collapsing needs no topology work.
	 */
	public void treeCollapsed(TreeExpansionEvent e)
	{
	}
}
