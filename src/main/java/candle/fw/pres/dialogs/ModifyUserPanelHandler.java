package candle.fw.pres.dialogs;

import candle.fw.model.PBasedPanelDataPool;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.resource.Bundle;
import candle.kjr.swing.FixedLengthTextField;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This class manages the modify user panel
 */

public class ModifyUserPanelHandler extends CPanelBaseHandler implements KfwIds {

    private static Unit unit = null;
    static {
        unit = new Unit(   "ModifyUserPanelHandler"
                       ,   "candle.fw.pres.dialogs"
                       ,   "1.1"
        );
    }


//  Constants for field indexes

public static final int   USERNAME_FIELD = 0;      // 0
/**
 * Index values accepted by setFocus. Any other index is ignored.
 */
public static final int   USERDESCRIPTION_FIELD  = 1;   // 1

	// Handler for the CPanel.
	/**
	 * Reference back to CPanel. Method cleanup() releases references.
	 */
	private CPanel cPanel = null;

	private Bundle bundle;

	// GUI handles used by handler
	private JPanel basePane;

	private JLabel userID;
	private FixedLengthTextField userName;
	private FixedLengthTextField userDescription;
	private PBasedPanelDataPool thePool;

	/**
	 * Constructs a handler for class CPanel
	 */
	public ModifyUserPanelHandler() {
        Function methodName = unit.entry(entryOf.Public, "ModifyUserPanelHandler");
		bundle = KfwBundle.getBundle();
        methodName.exit();
	}

	/**
	 * Configures UI elements known in .ser file
	 */

	public void afterPanelBuilt() {
        Function methodName = unit.entry(entryOf.Public, "afterPanelBuilt");
		super.afterPanelBuilt();
		// The components are looked up by name from the .ser panel. A missing or mistyped name
		// causes ClassCastException or NullPointerException.
		this.cPanel = tPanel(); // Create supporting variable.

		basePane = (JPanel)cPanel.getComponent(
			"MODIFY_USER_PANE");
		userID = (JLabel)cPanel.getComponent(
			"MODIFY_USER_ID");
		userName = (FixedLengthTextField)cPanel.getComponent(
			"MODIFY_USER_NAME");
		// Limits input to 32 characters for the name and 64 for the description.
		userName.setMaxLength(32);
		userDescription = (FixedLengthTextField)cPanel.getComponent(
			"MODIFY_USER_DESCRIPTION");
		userDescription.setMaxLength(64);  
		userDescription.setAutoscrolls(true);
		methodName.exit();
	}

	/**
	 * Sets other types (subclasses of Object)
	 */

	public void setData(Object t) {
        Function methodName = unit.entry(entryOf.Public, "setData(Object)");
		// Any other type is ignored silently: neither the pool nor the base data is set.
		if (t instanceof PBasedPanelDataPool) {
	        thePool = (PBasedPanelDataPool)t;
            super.setData(t);
		}
		methodName.exit();
	}

	/**
	 * Set the focus on the component specified by index
	 */
    public void setFocus(int idx)
	{
		JComponent comp = null;
		
		switch( idx )
		{	case USERNAME_FIELD:
				comp = userName;
				break;
			case USERDESCRIPTION_FIELD:
				comp = userDescription;
				break;
			default:
				break;
		}
		if (comp != null)
		{	comp.requestFocus();
		}
		
	}
	
	/**
	 * Gets the data from the panel fields.
	 */
	public void getData() {
        Function methodName = unit.entry(entryOf.Public, "getData");
		super.getData();
		methodName.exit();
	}

	/**
	 * Clean up on cleanup...
	 */
	public void cleanup() {
        Function methodName = unit.entry(entryOf.Public, "cleanup()");
		super.cleanup();
		if (basePane!=null) {
			basePane.removeAll();
			basePane = null;
		}
		// First, cleanup the Panel
		if (cPanel != null) {
			// basePane is emptied first, then the panel itself is cleaned up, then the remaining
			// references are dropped.
			cPanel.cleanup();
			cPanel = null;
		}
		// Then remove references to variables.

		bundle = null;
		thePool = null;

		userID = null;
		userName = null;
		userDescription = null;
        methodName.exit();
	}
}
