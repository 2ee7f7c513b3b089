/*
 * Lets the user switch sorting on or off, pick one sort attribute from a table's named columns,
 * and choose ascending or descending order. setEditAdapter must run first: it takes the table and
 * the edit state from the adapter, builds every control and leaves them disabled.
 * updateStateFromComponent writes the choice as a three-element Array under "-4058" in the
 * property set held under "-4050". updateComponentFromState reads that Array back into the
 * controls. The activate check box drives showControls through actionPerformed, so the list and
 * order buttons are enabled only while it is checked.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.MutablePBased;
import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTable;
import candle.fw.model.PropertySet;
import candle.fw.pres.EditAdapter;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;

/** 
 * This class provides a panel to edit the sorting criteria. 
 * By default the Sort is disabled. 
 * The user action on the activateCB will enable the sorting. 
 * @see SettingsPanel
 */

public class SortPanel extends SettingsPanel implements ActionListener {
  
  // Declare an accessor to a Unit of Trace so we can trace this class
  static Unit unit;

  static {
    unit = new Unit( "SortPanel", "candle.fw.pres.dialogs", "1.1");
  }
  
	/**
	 * Transient, so left out of Java serialization of the panel; setEditAdapter is where they are
	 * created. The last three are working copies moved between the controls and the state.
	 */
	private transient JCheckBox activateCB;
	private transient JList attrList;
	private transient ButtonGroup group;
	private transient JRadioButton asndButton;
	private transient JRadioButton dsndButton;
	private transient boolean isActivate;
	private transient boolean isAscending;
	private transient String sortAttrName;
	
   /**
    * Creates the sort panel.
    */
  public SortPanel() {
	Function function = unit.entry(entryOf.Public, "SortPanel()");
	
	function.exit();
  }

  /** 
    * Sets up the SortPanel UI from the given edit adapter.
	* @param adapter The editAdapter of the SettingsDialog 
	*  
	* @see candle.fw.pres.EditAdapter 
    */

  public void setEditAdapter(EditAdapter adapter) {

	Function function = unit.entry(entryOf.Public, "setEditAdapter(EditAdapter)");
	
	PBasedTable theTable=null;
	if(adapter.getEditModel() instanceof PBasedTable) {
	  theTable = (PBasedTable) adapter.getEditModel();
	}
	
	// The edit model must be a PBasedTable and the state non-null; otherwise a
	// NullPointerException is thrown before any control is built.
	state = (PBasedModel) adapter.getEditState();
	
	if(state==null||theTable==null){
	  if(function.isTracing(classOf.Error)) {
		function.print("Error: state is null.");
	  }	  
	  throw new NullPointerException();
	}
	
	title = new String("Sort");
  
    activateCB  = new JCheckBox("Activate Sorting",false);
	activateCB.setName("SortPanel.activateCB");
	// Registered so that toggling the box reaches actionPerformed, which recognises it by the name
	// set above.
	activateCB.addActionListener(this);
	activateCB.setBorder(new EmptyBorder(10,10,5,5));


	JPanel attrSubPanel  = new JPanel(new FlowLayout(FlowLayout.LEFT));
	attrSubPanel.setBorder(BorderFactory.createTitledBorder("Sorting Attribute"));
	
	
	Vector listItems        = new Vector();
	
	int i,totalColumns;
	String s,defSelItem;
	
	defSelItem=null;
	
	totalColumns = theTable.getColumnCount();
	
	// Columns whose "-1022" is null are left out. For columns named "A", null and "B", the list
	// holds "A" and "B", and "A" becomes the default selection.
	for (i=0;i<totalColumns;++i) {
	  PBased temp=(PBased) theTable.getColumn(i);
	  s=(String) temp.getProperty("-1022");
	  if(s!=null) {	  
		listItems.addElement(s);
		if(function.isTracing(classOf.Detail)){			  
		  function.print("Added List Item : "+s);
		}
		
		// The first named column is the default selection
		
		if (defSelItem==null)	{
		  defSelItem=s;
		}
		
	  }
	}

	attrList  = new JList(listItems);
	attrList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	
	if( defSelItem!=null ) {
	  attrList.setSelectedValue(defSelItem,true);
	}

	attrSubPanel.add(attrList);
	
	  
		
	JPanel orderSubPanel =new JPanel(new GridLayout(2,1));
	orderSubPanel.setBorder(BorderFactory.createTitledBorder("Order"));	
	// Putting both buttons in one ButtonGroup makes selecting one deselect the other.
	group=new ButtonGroup();
	asndButton=new JRadioButton("Ascending", true);
	group.add(asndButton);
	dsndButton=new JRadioButton("Decending", false);
	group.add(dsndButton);
	
	orderSubPanel.add(asndButton);
	orderSubPanel.add(dsndButton);
	

	GridBagLayout g         = new GridBagLayout();
	GridBagConstraints gbc  = new GridBagConstraints();

	setLayout(g);
	
	// Give a 5 pixel border around the edge of the dialog
	setBorder(new EmptyBorder(5,5,5,5));
	
	gbc.anchor    = java.awt.GridBagConstraints.NORTHWEST;
	gbc.fill      = java.awt.GridBagConstraints.NONE;
	gbc.weightx   = 0.0;
	gbc.weighty   = 0.0;
	
	this.add(this, activateCB, g, gbc, 1,1,2,1);
	
	
	Dimension fixedSize = new Dimension(120,160);


	// Set up the attribute list area
	gbc.anchor    = java.awt.GridBagConstraints.NORTHWEST;
	gbc.fill      = java.awt.GridBagConstraints.NONE;
	gbc.weightx   = 1;
	gbc.weighty   = 1;
	attrSubPanel.setMaximumSize(fixedSize);
	this.add(this, attrSubPanel, g, gbc, 1,2,1,6);

	// Set up the order area
	gbc.anchor    = java.awt.GridBagConstraints.NORTHWEST;
	gbc.fill      = java.awt.GridBagConstraints.NONE;
	gbc.weightx   = 1;
	gbc.weighty   = 1;

	orderSubPanel.setMaximumSize(fixedSize);
	this.add(this, orderSubPanel, g, gbc, 2,2,1,6);

	gbc.fill      = java.awt.GridBagConstraints.BOTH;	 	
	this.add(this, Box.createRigidArea(new Dimension(5,5)), g, gbc,  3,2,0,6);

	gbc.fill      = java.awt.GridBagConstraints.BOTH;
	gbc.ipady     = 0;
	this.add(this, Box.createRigidArea(new Dimension(5,5)), g, gbc, 1,7,0,0);

	// Preferred, minimum and maximum sizes are all 240 by 200, so the panel keeps one fixed size.
	Dimension ps  = new Dimension(240,200);
	this.setPreferredSize(ps);
	this.setMinimumSize(ps);
	this.setMaximumSize(ps);

	// Everything but the check box starts disabled, matching the unchecked box;
	// updateComponentFromState may enable the controls later from the stored setting.
	showControls(false);
	
	function.exit();
  }	

  /*
   * (non-Javadoc)
   * 
   * @see candle.fw.pres.dialogs.SettingsPanel#updateStateFromComponent()
   */
  public void updateStateFromComponent() {
	
	Function function = unit.entry(entryOf.Public, "updateStateFromComponent()");
	
	if (state==null) {
	  if(function.isTracing(classOf.Error)) {
		function.print("Error : Null State pointer, can't update state");
	  }
	  function.exit();
	  return;
	}

	isActivate  = activateCB.isSelected();
	isAscending = asndButton.isSelected();
	
	try {
	  // Returns null when nothing is selected. In that case an empty name is stored below.
	  sortAttrName = (String) attrList.getSelectedValue();
	} catch (Exception exception1) {
	  
	  if(function.isTracing(classOf.Error)){			
		function.print("EXCEPTION: Failed to get selectedListItem; exception ignored.");
	  }
	}
	
	MutablePBased filters = (MutablePBased) state.getProperty("-4050");
	

	// The order is fixed: active flag, attribute name, ascending flag, which
	// updateComponentFromState reads back by index 0, 1 and 2. For example, active, attribute "A"
	// and descending are stored as [true, "A", false].
	Array results = new Array();
	results.add(new Boolean(isActivate));
	results.add(new String(sortAttrName != null ? sortAttrName : ""));
	results.add(new Boolean(isAscending));
	
	if(function.isTracing(classOf.Detail)){			  
	  function.print("The new settings are : "+results.toString());
	}
	
	// An existing property set is updated in place. Otherwise a new one is created, given the
	// Array and attached to the state under "-4050", so later reads find it.
	if (filters != null){	
	  filters.putProperty("-4058",results);		
	} else {
	  if(function.isTracing(classOf.Detail)){			  
		function.print("Filter Pointer is null. Creating a new Filter Definition ...");
	  }
	  
	  filters = new PropertySet();
	  filters.putProperty("-4058",results);		
	  
	  state.putProperty("-4050",filters);
	}
	function.exit();
  }


  /*
   * (non-Javadoc)
   * 
   * @see candle.fw.pres.dialogs.SettingsPanel#updateComponentFromState()
   */
  public void updateComponentFromState() {
	
	Function function = unit.entry(entryOf.Public, "updateComponentFromState()");
	
	if (state==null) {
	  if(function.isTracing(classOf.Error)) {
		function.print("Error : Null State pointer, can't update component");
	  }	
	  
	  function.exit();
	  return;
	}
	
	// These are the defaults when nothing valid is stored: sorting off, ascending, and the list's
	// current selection, which after setEditAdapter is the first named column.
	isActivate    = false;
	isAscending   = true;
	sortAttrName  = (String) attrList.getSelectedValue();
	
	MutablePBased filters = (MutablePBased) state.getProperty("-4050");


	Array results = null;
	if (filters != null){
	  results = (Array) filters.getProperty("-4058");
	}
	
	if (results != null) {
	  if(function.isTracing(classOf.Detail)){			  
		function.print("current Settings are : "+results.toString());
	  }
	  // Only an Array with at least three elements is applied; a two-element Array leaves the
	  // defaults above. Its elements are cast to Boolean, String and Boolean, so it must keep that
	  // order.
	  if(results.size() >= 3){
		isActivate    = ((Boolean) results.at(0)).booleanValue();
		sortAttrName  = (String)results.at(1);
		isAscending   = ((Boolean) results.at(2)).booleanValue();
	  }
	}
	else{
	  if(function.isTracing(classOf.Detail)){			  
		function.print("Using Default Values and Default Selection");
	  }
	}
	
	// Sync the values to the components 
	
	activateCB.setSelected(isActivate);	
	// A null or empty stored name leaves the list's current selection unchanged; passing true also
	// scrolls the list to the chosen item.
	if ((sortAttrName!=null)&&(sortAttrName.length()>0)) {
	  try {
		attrList.setSelectedValue(sortAttrName,true);
		
		
	  } catch(Exception exception1) {
		
		if(function.isTracing(classOf.Error)){				
		  function.print("EXCEPTION: Failed to selectListItem; exception ignored: "+sortAttrName);
		}
	  }
	} 
	asndButton.setSelected(isAscending);
	dsndButton.setSelected(!isAscending);

	showControls(isActivate);
	
	function.exit();
  }
  

  /**
   * The order buttons and the attribute list are switched together; the activate check box itself
   * is never disabled here, so sorting can always be switched back on.
   */
  void showControls(boolean triggered) {
	
	asndButton.setEnabled(triggered);	
	dsndButton.setEnabled(triggered);
	attrList.setEnabled(triggered);
  }

  public void actionPerformed(ActionEvent actionEvent) {
	
	Function function = unit.entry(entryOf.Public, "actionPerformed(ActionEvent)");
	
	Component source=(Component) actionEvent.getSource();
	// Only the activate check box, recognised by its component name, changes enablement, and the
	// new value is read from the box itself.
	if (source.getName().equals("SortPanel.activateCB")){
	  showControls(((JCheckBox)source).isSelected());
	}
	
	function.exit();
  }
} // end class SortPanel
