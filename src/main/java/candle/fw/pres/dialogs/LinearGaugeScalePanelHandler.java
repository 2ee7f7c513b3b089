package candle.fw.pres.dialogs;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.awt.Component;
import java.awt.event.ItemEvent;

import javax.swing.JComboBox;
import javax.swing.JPanel;

/** 
  *	<b>class</b> LinearGaugeScalePanelHandler
  *	<br/>----------------------------
  *	@packagename candle.fw.pres.dialogs
  *	
  *  <br/><br/>	A LinearGaugeScalePanelHandler handles the panel used to allow the specification of the means<br/>
  *	by which the end user may choose the Scale values used for a LinearGaugeModel.<br/>
  *	<p>	
  *	The LinearGaugeScalePanelHandler extends the GaugeScalePanelHandler. It additionally handles the<br/>
  *	GS_ORIENTATION_COMBO choice box used to select the scale orientation.<br/>
  */
public class LinearGaugeScalePanelHandler extends GaugeScalePanelHandler {
	
	private static Unit unit = null ;
    
	static { 
		unit = new Unit(
					"LinearGaugeScalePanelHandler",
					"candle.fw.pres.dialogs",
					"1.1"); 
	}

    // Bundle keys of the selectable scale orientations; the key is stored in the state
	static String[]	scaleOrientations = {
		"KFWz001309",
		"KFWz001310"
	};
	
	// others ...
	private JPanel              pnOrientation;
	private JComboBox			cbbOrientation;
	
	/** 
      * <b> default constructor </b>  
	  */
	public LinearGaugeScalePanelHandler() { 
		Function function = unit.entry(entryOf.Public, "LinearGaugeScalePanelHandler()");

		function.exit();
    }
 
	/** 
      * <b> void afterPanelBuilt () </b>  
	  * <br/> <br/> 
	  * Looks up the orientation components of the built panel, fills the
	  * orientation combo box and registers the listeners.
	  */
	public void afterPanelBuilt() {
		Function function = unit.entry(entryOf.Public, "afterPanelBuilt()");
		
		super.afterPanelBuilt();
		
		cPanel = tPanel();
		pnOrientation = (JPanel)cPanel.getComponent("GS_ORIENTATION_PANE");
		cbbOrientation = (JComboBox)cPanel.getComponent("GS_ORIENTATION_COMBO");
		
		cbbOrientation.setName("GS_ORIENTATION_COMBO");
		// bundle is used here before the null check below, so a null bundle fails at this line.
		cbbOrientation.setToolTipText(bundle.getString("KFWz001312"));
		
		if(bundle != null) {
			// Combo items are the bundle's display strings in scaleOrientations order; the state
			// stores the key, not the text.
			for(int i=0 ; i<scaleOrientations.length ; i++) {
				cbbOrientation.addItem(bundle.getString(scaleOrientations[i]));
			}
		}
		
		// Listeners are added only after the items are filled, so filling the box fires no
		// orientation change into the state.
		registerComponentListeners();
		function.exit();
	}

	/** Install this object as an item listener on all components for which
	  *	it expects to receive item events.
	  */
	private void registerComponentListeners() {
		Function function = unit.entry(entryOf.Private,
					"registerComponentListeners()");
		if (cbbOrientation != null)
			cbbOrientation.addItemListener(this);
		function.exit();
	}

	/** Remove this object from receiving any item events from all the
	  *	components which it is listening to.
	  */
	private void deregisterComponentListeners() {
		Function function = unit.entry(entryOf.Private,
					"deregisterComponentListeners()");
		if (cbbOrientation != null)
			cbbOrientation.removeItemListener(this);
		function.exit();
	}

	/** 
      * <b> public void updateComponentFromState( ) </b>
      * <p>
      * Populates the GUI components from the PBasedModel state property.
	  */
    public void updateComponentFromState() {
		Function function = unit.entry(entryOf.Private, "updateComponentFromState");
		// The orientation is set before the inherited update, so any item event it causes happens
		// before the other fields are refreshed.
		setGaugeScaleOrientationFromState();
		super.updateComponentFromState();
		function.exit();
	}	

    /** <b> public void setGaugeScaleOrientationFromState() </b> 
      * <p>
      * Sets the 'orientation' field on the panel
	  */
	public void setGaugeScaleOrientationFromState() {

		Function function = unit.entry(entryOf.Private, "setGaugeScaleOrientationFromState");
		
		String scaleEpiphyte = null;

		if(state!=null) {
			// from the state object
			scaleEpiphyte = (String)state.getProperty("-4402");
		}

		if(scaleEpiphyte == null){
			// With no stored value the first key is shown, but nothing is written to the state
			// until the user picks an item.
			scaleEpiphyte = scaleOrientations[0];	// set default.
			if(function.isTracing(classOf.Detail))
				function.print("default scale type used: " + bundle.getString(scaleEpiphyte));
		}else{
			if(function.isTracing(classOf.Detail))
				function.print("scale orientation used: " + bundle.getString(scaleEpiphyte));
		}

		if(cbbOrientation!=null){
			cbbOrientation.setSelectedItem(bundle.getString(scaleEpiphyte));
		}
		
		function.exit();
	}
	

	// itemStateChanged for LinearGaugeScalePanelHandler
	public void itemStateChanged(ItemEvent ie) {
    
		Function function = unit.entry(entryOf.Private, "itemStateChanged()");
		
		String sourceName = ((Component)ie.getSource()).getName();
		int stateChange = ie.getStateChange();

		// Only the SELECTED half of a combo change is acted on; the DESELECTED event of the same
		// switch is skipped.
		if( sourceName.equals("GS_ORIENTATION_COMBO") && stateChange == ItemEvent.SELECTED ) {
			doScaleOrientation(ie);
		}else{
			super.itemStateChanged(ie);
		}
		
		function.exit();
	}
  
	// select linear gauge orientation
	public void doScaleOrientation(ItemEvent ie) {
		
		Function function = unit.entry(entryOf.Private, "doScaleOrientation()");
		
		String selItem = (String)cbbOrientation.getSelectedItem();

		if(function.isTracing(classOf.Detail))
			function.print("scale type selected: " + selItem);

		// map the from string to a property by examining the table
		String alias = null;
		// The selected display text is matched back to its key. If no text matches, alias stays
		// null and bundle.getString(null) is reached when detail tracing is on.
		for(int i=0; i<scaleOrientations.length; i++){
			if(selItem.equals(bundle.getString(scaleOrientations[i]))){
				// match on i
				alias = scaleOrientations[i];
				break;
				}
		}
		if(function.isTracing(classOf.Detail))
			function.print("put scale type to state: " + bundle.getString(alias) + "(" +
			                alias +")");
		// A null alias is still stored when no text matched.
		if(state!=null)
			state.putProperty("-4402", alias);
		
		function.exit();
	}
}
