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

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Panel handler for the browse-options panel; it tracks which radio button is selected as a TYPE_
 * value.
 */
public class LaunchApplicationBrowseOptionsPanelHandler
	extends CPanelBaseHandler
	implements KfwIds, ActionListener {
	static {
		unit =
			new Unit(
				"LaunchApplicationBrowseOptionsPanelHandler",
				"candle.fw.pres",
				"1.1");
	}

	static Unit unit;
	private Bundle bundle;

	// our parent dialog
	private LaunchApplicationBrowseOptionsDialog dialog = null;

	// panel handler components
	private CPanel panel = null;
	private JPanel panelRoot = null;

	private ButtonGroup buttonGroup = null;
	private JRadioButton radioFilename = null;
	private JRadioButton radioSubstitutableItems = null;

	// Our data pool
	private PBasedPanelDataPool dataPool;
	// Our type specifier
	private int type = 0;
	/**
	 * The default type of 0 equals TYPE_FILENAME, which matches the filename radio button being
	 * selected initially.
	 */
	public static final int TYPE_FILENAME = 0;
	public static final int TYPE_SUBSTITUTABLE_ITEMS = 1;

	/**
	 * LaunchApplicationBrowseOptionsPanelHandler - Constructor
	 */
	public LaunchApplicationBrowseOptionsPanelHandler() {
		this.bundle = KfwBundle.getBundle();
	}

	/**
	 * beforePanelBuilt - called before the CPanel is built
	 * 
	 * @param theDialog
	 */
	public void beforePanelBuilt(CPanelDialog theDialog) {
		String msgID = null;
		Function function =
			unit.entry(
				entryOf.Public,
				"beforePanelBuilt(theDialog)");

		super.beforePanelBuilt(theDialog);

		function.exit();
	}

	/**
	 * afterPanelBuilt - called after the CPanel is built
	 */
	public void afterPanelBuilt() {
		String msgID = null;
		Function function =
			unit.entry(
				entryOf.Public,
				"afterPanelBuilt()");

		// call the superclass
		super.afterPanelBuilt();

		// Save a reference to the panel.
		panel =  tPanel();

		// obtain references to the JComponents that we will need to work with
		panelRoot = (JPanel) panel.getComponent("Root");

		// obtain references to the buttons on this panel and add ourselves as a listener
		radioFilename =
			(JRadioButton) panel.getComponent("RADIO_FILENAME");
		radioFilename.addActionListener(this);
		// setSelected does not fire an action event, so type relies on its initial value of 0 to
		// agree with this selection.
		radioFilename.setSelected(true);

		radioSubstitutableItems =
			(JRadioButton) panel.getComponent(
				"RADIO_SUBSTITUTABLE_ITEMS");
		radioSubstitutableItems.addActionListener(this);

		// Make sure the radio buttons are mutually exclusive
		this.buttonGroup = new ButtonGroup();
		// Without the group both radios could be checked at once, while type would hold only the
		// last one clicked.
		this.buttonGroup.add(radioFilename);
		this.buttonGroup.add(radioSubstitutableItems);

		function.exit();
	}

	/**
	 * setData - set the data
	 * 
	 * @param theData
	 */
	public void setData(Object theData) {
		String msgID = null;
		Function function =
			unit.entry(
				entryOf.Public,
				"setData(Object)");

		// Any other data type is ignored silently, leaving dataPool and the superclass data
		// unchanged, including on null.
		if (theData instanceof PBasedPanelDataPool) {
			this.dataPool = (PBasedPanelDataPool) theData;
			// set the data ONLY if it is a PBasedPanelDataPool
			super.setData(theData);
		}

		function.exit();
	}

	/**
	 * getData - called to request the panel handler to fetch data
	 */
	public void getData() {
		String msgID = null;
		Function function =
			unit.entry(
				entryOf.Public,
				"getData()");

		// just forward to the superclass for now
		super.getData();

		function.exit();
	}

	/**
	 * cleanup - called to notify panel handler to clean up prior to closing
	 */
	public void cleanup() {
		// cleanup the panel
		panel.cleanup();
		// cleanup assumes afterPanelBuilt has run; if it has not, panel is null and the call above
		// throws.
		panel = null;

		// release our references to the panel components
		panelRoot = null;

		buttonGroup = null;
		radioFilename = null;
		radioSubstitutableItems = null;

		// release the bundle
		this.bundle = null;

		// cleanup the superclass
		super.cleanup();
	}

	/**
	 * set the associated LaunchApplicationBrowseOptionsDialog
	 * @param theDialog the LaunchApplicationBrowseOptionsDialog 
	 * associated with this panel
	 */
	public void setDialog(LaunchApplicationBrowseOptionsDialog theDialog) {
		// The dialog reference is only stored here; this handler never reads it.
		this.dialog = theDialog;
	}

	/**
	 * @return the type
	 */
	public int getType() {
		return type;
	}

	/** 
	 * actionPerformed - records which radio button was selected
	 * @param evt the event we received
	 */
	public void actionPerformed(ActionEvent evt) {
		String msgID = null;
		Function function =
			unit.entry(
				entryOf.Public, 
				"actionPerformed(ActionEvent)"); 

		Object src = evt.getSource();
		
		if (src == radioFilename) {
			// Sources other than the two radios leave type unchanged.
			type = this.TYPE_FILENAME;
		}
		else if (src == radioSubstitutableItems) {
			type = this.TYPE_SUBSTITUTABLE_ITEMS;
		}
		
		function.exit(); 
	} // end of actionPerformed()
}
