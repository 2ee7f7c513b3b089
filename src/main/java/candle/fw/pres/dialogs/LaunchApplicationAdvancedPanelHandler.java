/*
 * Maps an integer stored under "APPLIESTO" in a PBasedPanelDataPool to one of three radio buttons
 * and back. afterPanelBuilt has to run first: it looks the buttons up and groups them, and
 * setData, getData and cleanup all use those references. setData selects the button that matches
 * the pool's value. getData writes the selected button's constant back as the current value. The
 * advanced launch dialog calls setDialog and setData after building the panel, and calls getData
 * on OK once isValid returns true.
 */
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

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class LaunchApplicationAdvancedPanelHandler
	extends CPanelBaseHandler
	implements KfwIds
{
	private Bundle bundle = null;
	private LaunchApplicationAdvancedDialog dialog = null;
	private CPanel panel = null;
	private JPanel panelRoot = null;
	private ButtonGroup buttonGroup = null;
	private JRadioButton radioThisItemOnly = null;
	private JRadioButton radioAllItemsOfType = null;
	private JRadioButton radioGlobal = null;
	private PBasedPanelDataPool dataPool;
	static Unit unit = null;

	static
	{
		unit = new Unit("LaunchApplicationAdvancedPanelHandler", "candle.fw.pres", "1.1");
	}

	/**
	 * These three constants are the only APPLIESTO values with a matching button in setData and
	 * getData.
	 */
	public static final int TYPE_GLOBAL = 0;
	public static final int TYPE_ALL_ITEMS_OF_TYPE = 1;
	public static final int TYPE_THIS_ITEM_ONLY = 2;

	public LaunchApplicationAdvancedPanelHandler()
	{
		super();

		bundle = KfwBundle.getBundle();
	}

/**
	Initialize the component attributes defined at the LaunchApplicationAdvancedPanel level
 	@param theDialog the current panel dialog
*/
	public void beforePanelBuilt(CPanelDialog theDialog)
	{
		Object o = null;
		Function function = unit.entry(entryOf.Public, "beforePanelBuilt(theDialog)");

		super.beforePanelBuilt(theDialog);

		function.exit();
	}

/**
	Get the RootJPanel created after the panel is built
 *
*/
	public void afterPanelBuilt()
	{
		Object o = null;
		Function function = unit.entry(entryOf.Public, "afterPanelBuilt()");

		super.afterPanelBuilt();
		this.panel = tPanel(); // create reference to the panel for easy reference

		// Access the panel root.
		panelRoot = (JPanel)panel.getComponent("Root");

		radioThisItemOnly = (JRadioButton)this.panel.getComponent("RADIO_THIS_ITEM_ONLY");
		radioAllItemsOfType = (JRadioButton)this.panel.getComponent("RADIO_ALL_ITEMS_OF_TYPE");
		radioGlobal = (JRadioButton)this.panel.getComponent("RADIO_GLOBAL");

		// The group keeps at most one of the three choices selected at a time.
		buttonGroup = new ButtonGroup();
		buttonGroup.add(radioThisItemOnly);
		buttonGroup.add(radioAllItemsOfType);
		buttonGroup.add(radioGlobal);

		function.exit();
	}

	public void setData(Object panelData)
	{

		Object o = null;
		Function function = unit.entry(entryOf.Public, "setData(Object)");

		// If the argument is not a pool, any pool stored by an earlier call is still used to
		// refresh the buttons.
		if(panelData instanceof PBasedPanelDataPool)
		{
			dataPool = (PBasedPanelDataPool)panelData;
			super.setData(panelData);
		}

		if(dataPool != null)
		{
			Integer appliesTo = (Integer)dataPool.getInitialValue("APPLIESTO");
			Integer currentAppliesTo = (Integer)dataPool.getCurrentValue("APPLIESTO");
			int value = 0;
			// A current value wins over the initial one, and if both are null the value is 0,
			// which selects Global. For example, initial 2 with current null selects This Item
			// Only, while initial 2 with current 1 selects All Items Of Type. A value outside 0–2
			// selects no button.
			if(currentAppliesTo == null && appliesTo != null)
				value = appliesTo.intValue();
			else if(currentAppliesTo != null)
				value = currentAppliesTo.intValue();

			switch(value)
				{
				case TYPE_GLOBAL : radioGlobal.setSelected(true);
					break;

				case TYPE_ALL_ITEMS_OF_TYPE : radioAllItemsOfType.setSelected(true);
					break;

				case TYPE_THIS_ITEM_ONLY: radioThisItemOnly.setSelected(true);
					break;

			}

			// This runs only after the buttons have been set, so it cannot change which button
			// setData chose.
			dataPool.setCurrentValuesFromInitial();
		}

		function.exit();
	}

	public void getData()
	{
		Object o = null;
		Function function = unit.entry(entryOf.Public, "getData()");
		super.getData();

		// fills the panel contents into the data model object
		int value = TYPE_GLOBAL;

		// Without a pool nothing is written. With a pool but no button selected, the value written
		// is TYPE_GLOBAL (0).
		if(dataPool != null)
		{
			if(radioGlobal.isSelected())
				value = TYPE_GLOBAL;
			else if(radioAllItemsOfType.isSelected())
				value = TYPE_ALL_ITEMS_OF_TYPE;
			else if(radioThisItemOnly.isSelected())
				value = TYPE_THIS_ITEM_ONLY;
			dataPool.setCurrentValue("APPLIESTO", new Integer(value));
		}
		function.exit();
	}

	/**
	 * The panel reference comes from afterPanelBuilt, so this cleanup expects that method to have
	 * run first.
	 */
	public void cleanup()
	{
		// Disconnect the references to all the widgets on the dialog.
		panel.cleanup(); // Dispose of the panel
		panel = null;
		panelRoot = null;
		buttonGroup = null;
		radioThisItemOnly = null;
		radioAllItemsOfType = null;
		radioGlobal = null;
		bundle = null;
		super.cleanup();
	}

	/**
		One Applies To choice is always selected, so the panel is always valid.
	*/
	public boolean isValid()
	{
		Function function = unit.entry(entryOf.Public, "isValid()");
		// The result is always true and the buttons are not examined.
		return function.exitFunction(true);
	}

	public void setDialog(LaunchApplicationAdvancedDialog dialog)
	{
		this.dialog = dialog;
	}

}
