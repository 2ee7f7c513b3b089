package candle.fw.pres.dialogs;

import candle.fw.model.MutablePBased;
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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
  *	LimitsPanel gathers information about "Filtering" : <br>
  * 	true/false flag activating the limits<br>
  * 	whether items are taken from the first or the last<br>
  *   Count of items to pass through filter<br>
  *   <br>
  *	The settings are stored in the filter definition of the state object.
  *
  * @see		SettingsPanel
  */
public class LimitsPanel extends SettingsPanel
                         implements ActionListener, KeyListener {

	static Unit unit = null ;

	static {

		unit 		= new Unit(
					"LimitsPanel",
					"candle.fw.pres.dialogs",
					"1.1"); 
	}

	// private components used for performing limit processing
	private transient JCheckBox		   activateCB;
	private transient JTextField       rowCountField;
	private transient ButtonGroup      group;
	private transient JRadioButton     firstButton;
	private transient JRadioButton     lastButton;

	// working variables
	private transient boolean    	   isActivate;
	private transient boolean    	   isFirst;
	private transient Integer          rowCount; 

	/**
	  * Creates a Limits panel
	  */
	public LimitsPanel() {

		Function function = unit.entry(entryOf.Public, "LimitsPanel()");

		function.exit();
    }

	/**
	  * Sets the edit adapter for the limits panel dialog
	  * @param	adapter is the edit adapter
	  */
	public void setEditAdapter(EditAdapter adapter) {
		Function function = unit.entry(entryOf.Public,
						"setEditAdapter(EditAdapter)");

		PBasedTable    table = null ;

		//	Extract the values which define limits processing
		if(! (adapter.getEditModel() instanceof PBasedTable)) {
			table = null; 
		} else {
			table	= (PBasedTable)adapter.getEditModel();
		}
		// The state comes from the adapter even when the model is not a PBasedTable; both must be
		// non-null or the panel is never built.
		state	= (PBasedModel)adapter.getEditState();

		//
		//	Do we have our settings?
		//
		if(null == state || null == table) {

			if(function.isTracing(classOf.Error))
				function.print( "Error: Edit Adapter state is null.");
			// The panel gets no components when this is thrown, so every later call that touches
			// them would fail as well.
			throw new NullPointerException();

		}
		else {

			title = new String("Limits");

			//	Create and initialize the Activate As Filter ? checkbox
			activateCB = new JCheckBox("Activate Filter Limits", false);
			activateCB.setName("LimitsPanel.activateCB");
			activateCB.addActionListener(this);

			// make the two parts of the panel
			JPanel rowcountPanel = new JPanel(new FlowLayout(FlowLayout.LEFT ));

			rowcountPanel.setBorder(BorderFactory.createTitledBorder("Count"));

			// The field starts at 20, the same count that updateComponentFromState falls back to
			// when no settings are stored.
			rowCountField = new JTextField(Integer.toString(20), 8);
			rowCountField.setHorizontalAlignment(JTextField.RIGHT);
			rowcountPanel.add(rowCountField);

			// Make the radiobutton panel
			JPanel radioButtonPanel = new JPanel();
			radioButtonPanel.setBorder(
					 BorderFactory.createTitledBorder("Position"));
			radioButtonPanel.setLayout(
					 new BoxLayout(radioButtonPanel, BoxLayout.Y_AXIS));
			radioButtonPanel.setAlignmentX(LEFT_ALIGNMENT);
			radioButtonPanel.setAlignmentY(LEFT_ALIGNMENT);

			//	Create the button group and the two radio buttons:
			//		Filter from the first item
			//		Filter from the last item
			group       = new ButtonGroup();
			firstButton = new JRadioButton("First", true);
			group.add(firstButton);
			lastButton  = new JRadioButton("Last", false);
			group.add(lastButton);

			radioButtonPanel.add(firstButton);
			radioButtonPanel.add(Box.createRigidArea(new Dimension(5,5)));
			radioButtonPanel.add(lastButton);

			// set up grid bag layout
			GridBagLayout      gridbag = new GridBagLayout();
			GridBagConstraints constraints = new GridBagConstraints();

			setLayout(gridbag);
			setBorder(new EmptyBorder(5, 5, 5, 5));

			// make chekbox full width
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.fill = GridBagConstraints.NONE;
			constraints.ipadx = 5;
			constraints.ipady = 5;
			constraints.weightx = 1.0D;
			constraints.weighty = 1.0D;
			// The checkbox spans two columns of the first row, over the radio button panel and the
			// count panel below it.
			add(this, activateCB, gridbag, constraints, 1, 1, 2, 1);

			// radio button panel on the left of the second row
			Dimension dimension = new Dimension(120, 160);
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.fill = GridBagConstraints.NONE;
			constraints.weightx = 1.0D;
			constraints.weighty = 1.0D;
			radioButtonPanel.setMaximumSize(dimension);
			add(this, radioButtonPanel, gridbag, constraints, 1, 2, 1, 6);

			// row count panel next to the radio buttons
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.fill = GridBagConstraints.NONE;
			constraints.weightx = 1.0D;
			constraints.weighty = 1.0D;
			rowcountPanel.setMaximumSize(dimension);
			add(this, rowcountPanel, gridbag, constraints, 2, 2, 1, 6);

			// make extra vert space filler
			constraints.fill = GridBagConstraints.BOTH;
			// A width of 0 in the add helper is passed straight into the constraints; this filler
			// only takes up space in column 3.
			add(this, Box.createRigidArea(new Dimension(5,5)), gridbag, constraints, 3, 2, 0, 6);

			// make extra horiz space filler
			constraints.fill = GridBagConstraints.BOTH;
			constraints.ipady = 0;
			add(this, Box.createRigidArea(new Dimension(5,5)), gridbag, constraints, 1, 8, 0, 0);
			dimension = new Dimension(240, 200);
			setPreferredSize(dimension);
			setMinimumSize(dimension);
			setMaximumSize(dimension);
			// Controls start disabled to match the unchecked Activate box;
			// updateComponentFromState sets them again from the stored flag.
			showControls(false);
			// The key listener goes on only after setup, so the initial text "20" never passes
			// through keyTyped filtering.
			rowCountField.addKeyListener(this);

			function.exit();
		} 
	}

	/** 
      * Provides opportunity for the panel to collect values from its GUI
	  * and push them into the state object.
	  */
	public void updateStateFromComponent() {
		Function function = unit.entry(entryOf.Public,
						"updateStateFromComponent()");

		if(state == null) {
			if(function.isTracing(classOf.Error))
				function.print("Error : Null State reference; can't update state");
			function.exit();return;
		}

		// Pull values from the GUI
		isActivate = activateCB.isSelected();
		isFirst   = firstButton.isSelected();

		// Validate and pull the Integer from the rowCount field
		try {
			// Empty, non-numeric or out-of-range text all land in the catch; keyTyped limits
			// typing but not pasted text.
			rowCount = Integer.valueOf(rowCountField.getText());
		}
		catch (Exception e) {		//	Count must be a number!
			if(function.isTracing(classOf.Error))
				function.print("EXCEPTION: Non-numeric rowCount, using default = 10");
			// The fallback here is 10, while the field and the stored defaults both use 20.
			rowCount = new Integer(10);
		}

		MutablePBased filterDef =
			 (MutablePBased)state.getProperty("-4050");

		// The order is fixed: activate flag, first flag, count. updateComponentFromState reads
		// them back by position 0, 1, 2.
		Array array = new Array();
		// Push the values into the LimitPropertyPage's state object
		array.add(new Boolean(isActivate));
		array.add(new Boolean(isFirst));
		array.add(new Integer(rowCount.intValue()));
		if(function.isTracing(classOf.Detail))
			function.print("The new settings are : " + array.toString());

		if(filterDef != null) {
			filterDef.putProperty("-4059", array);
		} else {
			if(function.isTracing(classOf.Detail))
				function.print("Filter definition is null. Creating a new Filter Definition ...");
			filterDef =  new PropertySet();
			filterDef.putProperty("-4059", array);
			// A new filter definition is stored in the state only when none existed; an existing
			// one is updated in place.
			state.putProperty("-4050", filterDef); 
		}
		function.exit();
    }

	/** 
      * Provides opportunity for the tab panel to collect values from its model
	  * and push these values into the UI for display to the user
	  */
    public void updateComponentFromState() {
		Function function = unit.entry(entryOf.Public,
						"updateComponentFromState()");

		if(state == null) {
			if(function.isTracing(classOf.Error))
				function.print("Error : Null State reference; can't update component");
			function.exit();return;
		}

		//	Defaults = limits inactive, start with first item, process 20 items
		isActivate = false;
		isFirst    = true;
		rowCount   = new Integer(20);

		//	Extract the values which define limits processing
		MutablePBased filterDef = (MutablePBased)state.getProperty("-4050");
		Array array = null;
		if (filterDef != null )
			array = (Array)filterDef.getProperty("-4059");

		// apply the settings ...
		if(null != array) {

			if(function.isTracing(classOf.Detail))
				function.print("current Settings are : " + array.toString());

			// Lists with fewer than three entries are ignored and the defaults set above are kept;
			// extra entries are not read.
			if(array.size() >= 3 ) {
				isActivate = ((Boolean)array.at(0)).booleanValue();
				isFirst    = ((Boolean)array.at(1)).booleanValue();
				rowCount   = (Integer)  array.at(2);
			}

		}
		else
		{
			if(function.isTracing(classOf.Detail))
				function.print("Using Default Values and Default Selection");
		}

		activateCB.setSelected(isActivate);
		// A stored null count leaves the field text as it was.
		if(rowCount != null) {
			try {
				rowCountField.setText(rowCount.toString());
			} catch (Exception e) {
				if(function.isTracing(classOf.Error))
					function.print(
					  "Error Ignored: Failed to put the rowCount: " + rowCount);
			}
		}

		firstButton.setSelected(isFirst);
		lastButton.setSelected(! isFirst);
		showControls(isActivate);

		function.exit();
    }

	/**
	  * Enable/disable the fields on the panel
	  */
	void showControls(boolean show) {
		firstButton.setEnabled(show);
		lastButton.setEnabled(show);
		rowCountField.setEnabled(show);
	}

	// ActionListener interface method.
	public void actionPerformed(ActionEvent ae) {
		Function function = unit.entry(entryOf.Public,
						"actionPerformed(ActionEvent)");

		Component   comp =  (Component)ae.getSource();

		// Only a source named "LimitsPanel.activateCB" toggles the controls; a source with no name
		// would throw here.
		if( comp.getName().equals("LimitsPanel.activateCB") ) {
			showControls(((JCheckBox)comp).isSelected());
		}
    
		function.exit();
	}

	// KeyListener interface methods.
	public void keyPressed(KeyEvent ke) { }
	public void keyReleased(KeyEvent ke) { }
	public void keyTyped(KeyEvent ke) {
		Function function = unit.entry(entryOf.Public,
						"keyTyped(KeyEvent)");

		if(ke.getSource() == rowCountField) {

			char ch     = ke.getKeyChar();
			int  index;
			String str  = rowCountField.getText();
			int length  = str.length();

			// A key is rejected if it is not a digit or if the field already holds more than 6
			// characters. For example, with "1234567" in the field, typing '8' is consumed.
			if( ch < '0' || ch > '9' || length > 6 ) {
				ke.consume();                       	// remove from sequence
				// The key is consumed, but the text may already hold the character, for example
				// after a paste. The first copy found is removed.
				index = str.indexOf( ch );              // search for bad char

				if( index == -1  && length > 6 )
					index = 6;            // too long ?

				if( index >= 0 ) {
					String s1;

					// reconstruct input deleting bad char
					s1 = new String( str.substring( 0, index ));
					int caret = rowCountField.getCaretPosition();
					// index now points just past the removed character, so s1 is the text with
					// that one character cut out.
					if( ++index <= str.length())
						s1 +=  new String( str.substring( index, str.length()));
					rowCountField.setText( s1);
					if( caret > 0)
						caret--;                             // restore caret
					// Moving the caret back one keeps it at the cut point when it was after the
					// removed character.
					rowCountField.setCaretPosition( caret);
					rowCountField.getToolkit().beep();  // beep to warn
				}
			}
		}
		function.exit();
    }
}
