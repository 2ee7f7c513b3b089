package candle.fw.pres.dialogs;

import candle.fw.model.MutablePBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.util.FailedOperationException;
import candle.kjr.panel.CPanel;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.awt.Dimension;

/** 
  * <b> class </b> LinearGaugeTickPanel
  * <br>---------------------------
  *<p>
  * <b> Description </b><br>
  * Derived panel class of GaugeTickPanel whose GUI is loaded
  * from "panels/LinearGaugeTickPanel.ser".
 */
public class LinearGaugeTickPanel extends GaugeTickPanel {

    private static Unit unit =null;
    
    static {
	unit = new Unit(
			"LinearGaugeTickPanel",
			"candle.fw.pres.dialogs",
			"1.2"
			);
    }	
    
    //instance variables
    private LinearGaugeTickPanelHandler linearGaugePanelHandler;
    

    /** 
     * <b> public LinearGaugeTickPanel() { ... } </b>
     * <p><br>
     * CONSTRUCTOR for LinearGaugeTickPanel.
     */

    public LinearGaugeTickPanel() {

	Function function = unit.entry(entryOf.Public, "LinearGaugeTickPanel()");

	try {
	    // Any failure while loading is turned into a FailedOperationException, so a half-built
	    // page is never returned.
	    dataPane = loadPanel();
	    setPreferredSize(new Dimension(340,360));
	} catch(Exception ex){
	    if (function.isTracing(classOf.Error))
		function.print("Error: Construction of Linear Gauge Tick Mark Property Page has failed. "
			       + ex.toString());
	    throw new FailedOperationException();
	}
	function.exit();	//constructor
    }


    public CPanel loadPanel() {
	Function function = unit.entry(entryOf.Private, "loadPanel()");

	// super.loadPanel() runs first, and its dataPane is replaced by the linear-gauge panel.
	super.loadPanel();
	dataPane = bundle.getPanel("panels/LinearGaugeTickPanel.ser", false);

	return (CPanel)function.exitFunction(dataPane);

    }

    /**
      * Initializes the panel with an editDef, state and model
     */
    public void init(MutablePBased editDef, MutablePBased state, PBasedModel model) {
	Function function = unit.entry(entryOf.Private, "init()");

	this.editDef = editDef;
	this.state   = state;
	this.model   = model;

	if (dataPane != null) {
	    // The handler comes from the loaded pane, and one data pool is created per init call and
	    // given to that handler.
	    linearGaugePanelHandler = (LinearGaugeTickPanelHandler)dataPane.getClassHandler();
	    dataPool = new PBasedPanelDataPool();
	    linearGaugePanelHandler.setData(dataPool);
	    linearGaugePanelHandler.setState(this.state);
	    linearGaugePanelHandler.setPanel(this);
	    linearGaugePanelHandler.setModel(this.model);
	}
	function.exit();
    }




    /** 
      *<b> public void updateComponentFromState( ) </b>
      *<p>
      *Populates the GUI components from the PBasedModel state property.
     */
    public void updateComponentFromState() {

	Function function = unit.entry(entryOf.Private,
				       "updateComponentFromState");

	if (linearGaugePanelHandler == null && dataPane != null) {
	    linearGaugePanelHandler = (LinearGaugeTickPanelHandler)dataPane.getClassHandler();
	}

	// If there is no pane and init was never called, the handler stays null and this call fails.
	linearGaugePanelHandler.updateComponentFromState();
	function.exit();
    }

    public PBasedModel getGaugeModel(){
        return model;
    }


    /**
      *<b> public void cleanup() </b> 
      *<p><br>
      *Cleanup any resources held by the object and release the data pane.
     */
    public void cleanup() {

	// Release any object refs held by us and our child components
	Function function = unit.entry(entryOf.Private, "cleanup");

	if (dataPane != null) {
	    // The pane is released before super.cleanup(), so superclass cleanup sees dataPane as
	    // null.
	    dataPane.cleanup();
	    dataPane = null;
	}


	super.cleanup();

	function.exit();

    }
 
}
