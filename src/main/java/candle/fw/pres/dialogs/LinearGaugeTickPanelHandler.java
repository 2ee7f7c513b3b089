/*
 * Adds a tick label orientation combo box to the inherited gauge tick panel handling and keeps its
 * selection in step with the state property "-4417". afterPanelBuilt fills the combo from
 * labelOrientations and then registers this object as its item listener. The combo's list position
 * is what ties a displayed label back to its key. updateComponentFromState copies the stored key
 * into the combo on the initial page, while updateStateFromComponent and doLabelOrientation write
 * the selected index's key back; item events from other controls pass to the superclass.
 */
package candle.fw.pres.dialogs;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.awt.Component;
import java.awt.event.ItemEvent;

import javax.swing.JComboBox;

public class LinearGaugeTickPanelHandler extends GaugeTickPanelHandler {

	private static Unit unit = null;
	
	static {
		unit = new Unit("LinearGaugeTickPanelHandler", "candle.fw.pres.dialogs", "1.1");
	}

	/**
	 * Resource keys in combo order: index i of the combo shows the localized text of
	 * labelOrientations[i], so reordering this array changes which key a selection maps to; the
	 * first entry serves as the default.
	 */
	static String[] labelOrientations = new String[] {"KFWz001414", "KFWz001415" };

	public LinearGaugeTickPanelHandler() {
		Function function = null;
		function = unit.entry(entryOf.Public, "LinearGaugeTickPanelHandler()");
		function.exit();
	} //LinearGaugeTickPanelHandler()


	public void afterPanelBuilt() {
		Function function = null;

		function = unit.entry(entryOf.Public, "afterPanelBuilt()");

		super.afterPanelBuilt();

		cPanel = tPanel();
		cbbOrientation = (JComboBox)cPanel.getComponent("GT_ORIENTATION_COMBO");
		if (cbbOrientation != null) {
			// The name is set so itemStateChanged can recognise this combo's events by component
			// name.
			cbbOrientation.setName("GT_ORIENTATION_COMBO");
			cbbOrientation.setToolTipText(bundle.getString("KFWz001411"));
			// Adding in array order keeps each combo index equal to its key's index in
			// labelOrientations.
			for (int i = 0; i < labelOrientations.length; i++) {
				cbbOrientation.addItem(bundle.getString(labelOrientations[i]));
			}
		} else {
			if (!function.isTracing(classOf.Error)) {
				return;
			}
			function.print("ERROR: One of the component is null;  LinearGaugeTickPanel object can not be created.");
			function.exit();
		}
		
		// Registering only after the items are added keeps the initial filling of the combo away
		// from itemStateChanged.
		registerComponentListeners();

		function.exit();
	} //afterPanelBuilt()
		
		
	/**
	 *
	 * The method registerComponentListeners registers action listeners on all
	 * the event handling components on the panel
	 *
	 */	
	private void registerComponentListeners() {
		Function function = null;
		function = unit.entry(entryOf.Private, "registerComponentListeners()");
	
		cbbOrientation.addItemListener(this);

		function.exit();
	} //registerComponentListeners()

	
	/**
	 * The method deregisterComponentListeners does The Opposite of the Above
	 * METHOD.
	 *
	 */
	private void deregisterComponentListeners() {
		Function function = null;
		function = unit.entry(entryOf.Private, "deregisterComponentListeners()");
		cbbOrientation.removeItemListener(this);
		function.exit();
	} //deregisterComponentListener()


	public void updateComponentFromState() {
		Function function = null;
		function = unit.entry(entryOf.Private, "updateComponentFromState");
		
		super.updateComponentFromState();
		
		if (initialPage) {
			setLabelOrientationFromState();
		}
			
		function.exit();
	} //updateComponentFromState()
	

	public void setLabelOrientationFromState() {
		Function function = null;
		function = unit.entry(entryOf.Private, "setLabelOrientationFromState");
		
		if (state != null) {
			// "-4417" holds one of the labelOrientations keys; a null value selects the first
			// key's label, so a state without the property shows the default orientation.
			String orientationId = (String)state.getProperty("-4417");
			if (function.isTracing(classOf.Detail)) {
				function.print("tick label orientation from state: " + orientationId);
			}
			if (orientationId != null) {
				// The combo is selected by localized text, which works because it holds the bundle
				// strings added in afterPanelBuilt.
				cbbOrientation.setSelectedItem(bundle.getString(orientationId));
			} else {
				cbbOrientation.setSelectedItem(bundle.getString("KFWz001414"));
			}
		}
			
		function.exit();
	} //setLabelOrientationFromState()
	

	public void updateStateFromComponent() {
		Function function = null;
		function = unit.entry(entryOf.Private, "updateStateFromComponent");

		super.updateStateFromComponent();
	
		if (state != null) {
			// Requires a selection, since the index goes straight into labelOrientations; for
			// example, index 1 stores "KFWz001415".
			int idx = cbbOrientation.getSelectedIndex();
			String orientationId = labelOrientations[idx];
			state.putProperty("-4417", orientationId);
		}
				 
		function.exit();
	} //updateStateFromComponent()

	
	public void doLabelOrientation(ItemEvent ie) {
		Function function = null;
		function = unit.entry(entryOf.Private, "doLabelOrientation()");
		
		if (cbbOrientation != null) {
			// we assure ourselves that the orientation gets set to 
			// default value when selection is empty
			String orientation = (String)cbbOrientation.getSelectedItem();
			if (function.isTracing(classOf.Detail)) {
				function.print("Tick label orientation selected 1: " + orientation);
			}
			// With nothing selected, the first key's label is selected so that the index read
			// below is 0 rather than -1.
			if (orientation == null) {
				orientation = "KFWz001414";
				cbbOrientation.setSelectedItem(bundle.getString(orientation));
				if (function.isTracing(classOf.Detail)) {
					function.print("tick label orientation set to default value: " + orientation);
				}
			}

			// get index for the item selected
			int idx = cbbOrientation.getSelectedIndex();
			if (state != null) {
				orientation = labelOrientations[idx];
				if (function.isTracing(classOf.Detail)) {
					function.print("setting state's tick label orientation to: " + orientation);
				}
				state.putProperty("-4417", orientation);
			}
		}
		
		function.exit();
	} //doLabelOrientation()
	

	public void itemStateChanged(ItemEvent ie) {
		Function function = null;
		function = unit.entry(entryOf.Private, "itemStateChanged()");
	
		String control = ((Component)ie.getSource()).getName();
		int selectState = ie.getStateChange();
		if (function.isTracing(classOf.Detail)) {
			function.print("control: " + control);
			function.print("selectState: " + selectState);
		}
		
		if (control != null) {
			// Only SELECTED events from the orientation combo are handled here; its DESELECTED
			// events for the previous item, and events from any other named control, go to the
			// superclass, and sources without a name are ignored.
			if (control.equals("GT_ORIENTATION_COMBO") && (selectState == ItemEvent.SELECTED)) {
				doLabelOrientation(ie);
			}
			// going back to abstract handler
			else {
				super.itemStateChanged(ie);
			}
		}

		function.exit();
	} //itemStateChanged()


	public void setPanel(LinearGaugeTickPanel gtp) {

		linearGaugeTickPanel = gtp;
	} //setPanel()
	
	
	public void printTickMarks() {
		Function function = null;
		function = unit.entry(entryOf.Private, "printTickMarks()");
		
		super.printTickMarks();
		
		if (function.isTracing(classOf.Detail)) {
			// Runs only under detail tracing and turns the stored key into its localized label for
			// the trace output.
			String orientationId = (String)state.getProperty("-4417");
			function.print("gauge tick label orientation from state: " + bundle.getString(orientationId));
		}
		function.exit();
	} //printTickMarks()


	private LinearGaugeTickPanel linearGaugeTickPanel = null;

	// combo box holding the tick label orientations
	private JComboBox cbbOrientation = null;

} //LinearGaugeTickPanelHandler
