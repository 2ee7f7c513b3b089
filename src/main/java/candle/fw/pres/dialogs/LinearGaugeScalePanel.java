package candle.fw.pres.dialogs;

import candle.kjr.panel.CPanel;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

/** 
  *	<b>class</b> LinearGaugeScalePanel
  *	<br/>----------------------------
  *	@packagename candle.fw.pres.dialogs
  *	
  *  <br/><br/>	A LinearGaugeScalePanel is a Panel used to allow the specification of the means<br/>
  *	by which the end user may choose the Scale values used for a LinearGaugeModel.<br/>
  *	<br/>
  *	The GUI for this Panel is loaded from "panels/LinearGaugeScalePanel.ser".<br/>
  *	The Handler for the Panel is:  {@link LinearGaugeScalePanelHandler}<br/>
  */
public class LinearGaugeScalePanel extends GaugeScalePanel {
	
	private static Unit unit = null ;
    
	static { 
		unit = new Unit(
					"LinearGaugeScalePanel",
					"candle.fw.pres.dialogs",
					"1.2"); 
	}
	
	/** 
      * <b> default constructor </b>  
	  */
	public LinearGaugeScalePanel() { 
		Function function = unit.entry(entryOf.Public, "LinearGaugeScalePanel()");
		
		function.exit();
    }
	
    /**
      * <b> public CPanel loadPanel( ) </b>
      * <p>
      * <b>Description</b><br>
      * Loads the panel from "panels/LinearGaugeScalePanel.ser" and adds it as a tab.
      *
      * @return the loaded panel
      */
    public CPanel loadPanel()
	{
		Function function = unit.entry(entryOf.Private, "loadPanel()");
		super.loadPanel();
		// super.loadPanel() runs first, so this assignment replaces whatever dataPane it set.
		dataPane = bundle.getPanel("panels/LinearGaugeScalePanel.ser", false);
		// The new panel is added as a tab under a bundle-supplied title, with the tabs placed at
		// the bottom.
		addTab( bundle.getString("KFWz00131"), dataPane);
		setTabPlacement(BOTTOM);
		return (CPanel)function.exitFunction(dataPane);
	}
	
	/** 
      * Provides opportunity for the tab panel to collect values from its model
	  * and push these values into the UI for display to the user
	  */
    public void updateComponentFromState()
	{
		Function function = unit.entry(entryOf.Private, "updateComponentFromState");
		// The handler is looked up lazily from the loaded pane; if neither exists, the cast call
		// below fails with a null reference.
		if ( panelHandler == null && dataPane != null )
			panelHandler = (dataPane.getClassHandler());
		((LinearGaugeScalePanelHandler)panelHandler).updateComponentFromState();
		function.exit();
	}	
	
	/** Cleanup any resources held by the object and
	  *	release the panel handler.
	  */
	public void cleanup() {
		// Release any object refs held by us and our child components
		Function function = unit.entry(entryOf.Private, "cleanup");
		super.cleanup();
		if (panelHandler != null) {
			// The handler is cleaned up after the superclass cleanup and then dropped, so a later
			// update looks it up again.
			panelHandler.cleanup();
			panelHandler = null;
		}
		function.exit();
	}
}
