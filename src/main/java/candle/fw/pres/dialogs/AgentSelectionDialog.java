/*
 * Modal dialog that lets the user pick one product from a list. The constructor puts the product
 * Array and the OK button into a data pool, then binds a serialized selection panel to that pool.
 * OK pulls the panel's data back before closing; getSelectedProduct then reads SELECTED_PRODUCT
 * from the same pool.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.PBasedPanelDataPool;
import candle.fw.model.PropertySet;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.resources.KfwBundle;
import candle.kjr.help.HelpManager;
import candle.kjr.panel.CPanel;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;

import java.awt.Container;

import javax.swing.JButton;

/**
 * Dialog used to allow the user to select a product.
 */
public class AgentSelectionDialog extends DialogAdapter{

	private Bundle _bundle = KfwBundle.getBundle();
	/**
	 * Shared with the panel through setData; the dialog and the panel exchange values only through
	 * this pool.
	 */
	private PBasedPanelDataPool _dataPool;
	private CPanel _cPanel;

	private static Unit unit = new Unit("AgentSelectionDialog",
			"candle.fw.pres.dialogs", "1.13");

	public AgentSelectionDialog(Container parent, Array products){
		super(parent, true, 11, false);

		Function function = null;
		function = unit.entry(entryOf.Public,
				"AgentSelectionDialog(Container, PBasedModel)");

		// Stick all relevant data into the data pool
		_dataPool = new PBasedPanelDataPool();
		// The pool must be filled before _createSelectionPanel, because setData hands the panel
		// this same pool.
		_dataPool.putProperty("PRODUCTS", products);
		JButton okbutton = getButtonPanel().getButton(1);
		_dataPool.putProperty("OK_BUTTON", okbutton);
		
		setTitle(_bundle.getString("KFWam_b001"));
		setResizable(true);
		_createSelectionPanel();
		// Sized after the panel is added, then centred on the parent.
		dialog.setSize(400, 300);
		dialog.setLocationRelativeTo(dialog.getParent());
		function.exit();
	}

	/**
	 * Returns the pool's current value for SELECTED_PRODUCT, which is null if that key was never
	 * set.
	 */
	public PropertySet getSelectedProduct(){
		return (PropertySet)_dataPool.getCurrentValue("SELECTED_PRODUCT");
	}

	public void editOK(EditEvent event){
		Function func = null;
		func = unit.entry(entryOf.Public, "editOK(EditEvent)");
		try{
			// An IllegalStateException from getData skips end and close, so the dialog stays open
			// for the user to correct the choice.
			_cPanel.getData();
			end();
			close();
		}catch (IllegalStateException ise){
			if (func.isTracing(classOf.Detail)){
				func.print("A validation error occurred");
			}
		}
		func.exit();
	}

	public void editCancel(EditEvent event){
		Function func = null;
		func = unit.entry(entryOf.Public, "editCancel(EditEvent)");
		end();
		close();
		func.exit();
	}

	public void editHelp(EditEvent event){
		Function func = null;
		func = unit.entry(entryOf.Public, "editHelp(EditEvent)");

		try{
			HelpManager.loadTopic("kfw.dialog.agentselection", null);
		} catch (Exception e){
			if (func.isTracing(classOf.Error)){
				func.print("Exception occurred launching agent selection dialog help");
				func.print(e, true);
			}
		}
		func.exit();
	}

	public void cleanup(){
		super.cleanup();
		
		if (_cPanel != null){
			//clean up panel
			_cPanel.cleanup();
		}
		// Cleared even when already null, so cleanup can run more than once.
		_cPanel = null;
	}
	
	private void _createSelectionPanel(){
		Function func = null;
		func = unit.entry(entryOf.Public, "_createSelectionPanel()");
		_cPanel = _bundle.getPanel("panels/AgentSelectionPanel.ser", false);
		getClientPane().add(_cPanel);
		_cPanel.setData(_dataPool);
		func.exit();
	}
}
