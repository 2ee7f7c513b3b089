/*
 * Handler for the create-user panel. After the panel is built it caps the ID, name and description
 * fields at 10, 32 and 64 characters, with the ID limited to Latin-1. It keeps the pool handed to
 * setData and delegates data transfer to the base handler. setFocus lets the owning dialog choose
 * which field gets focus by passing one of the three field constants.
 */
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
import javax.swing.JPanel;

public class CreateUserPanelHandler extends CPanelBaseHandler implements KfwIds {
	private static final String IBMCopyright = 
		"\nLicensed Materials - Property of Example Corp\n" +
		  "5724-C04\n" +
		  "Copyright Example Corp. 2005 All Rights Reserved\n" +
		  "US Government Users Restricted Rights - Use, duplication or\n" +
		  "disclosure restricted by GSA ADP Schedule Contract with\n" +
		  "Example Corp.\n";
	
	private static Unit unit = null;

	static {
		unit = new Unit("CreateUserPanelHandler", "candle.fw.pres.dialogs", "1.1");
	}

	
	private CPanel cPanel = null;

	private Bundle bundle;

	private JPanel basePane;
	private FixedLengthTextField userID;
	private FixedLengthTextField userName;
	private FixedLengthTextField userDescription;
	private PBasedPanelDataPool thePool;

	/**
	 * Field selectors for setFocus; any other value requests no focus.
	 */
	public static final int USERID_FIELD = 0;
	public static final int USERNAME_FIELD = 1;
	public static final int USERDESCRIPTION_FIELD = 2;

public CreateUserPanelHandler() {
	super();
	Function function = unit.entry(entryOf.Public, "CreateUserPanelHandler");
	bundle = KfwBundle.getBundle();
	function.exit();
}

public void afterPanelBuilt() {
	Function function = unit.entry(entryOf.Public, "afterPanelBuilt");
	super.afterPanelBuilt();
	cPanel = tPanel();

	basePane = (JPanel) cPanel.getComponent("CREATE_USER_PANE");

	userID = (FixedLengthTextField) cPanel.getComponent("CREATE_USER_ID");
	userID.setMaxLength(10);
	// User IDs are restricted to Latin-1 characters as well as to 10 characters.
	userID.setLatin1Only(true);

	userName = (FixedLengthTextField) cPanel.getComponent("CREATE_USER_NAME");
	userName.setMaxLength(32);
	
	userDescription = (FixedLengthTextField) cPanel.getComponent("CREATE_USER_DESCRIPTION");
	userDescription.setMaxLength(64);
	// Autoscroll lets the 64-character description scroll inside the narrower field.
	userDescription.setAutoscrolls(true);
	function.exit();
}

/**
 * Non-pool data is ignored and not passed to the base handler.
 */
public void setData(Object data) {
	Function function = unit.entry(entryOf.Public, "setData(Object)");
	if(data instanceof PBasedPanelDataPool) {
		thePool = (PBasedPanelDataPool) data;
		super.setData(data);  		
	}
	function.exit();
}
	/**
	 * If the chosen field is null, because the panel is not yet built or has been cleaned up, no
	 * focus is requested.
	 */
	public void setFocus(int field) {
		JComponent c = null;
		switch(field) {
			case USERID_FIELD:
				c = userID;
				break;
			case USERNAME_FIELD:
				c = userName;
				break;
			case USERDESCRIPTION_FIELD:
				c = userDescription;
				break;
		}
		if(c != null) {
			c.requestFocus();
		}
	}

public void getData() {
	Function function = unit.entry(entryOf.Public, "getData");
	// Reading the field values back into the pool is left entirely to the base handler.
	super.getData();
	function.exit();
}
/** 
 * Perform pre-destroy cleanup of this object.
 */
public void cleanup() {
	// Cleans up the base handler first, then empties and releases the pane and panel before
	// dropping the field references.
	Function function = unit.entry(entryOf.Public, "cleanup()");
	super.cleanup();

	if(basePane != null) {
		basePane.removeAll();
		basePane = null;
	}

	if(cPanel != null) {
		cPanel.cleanup();
		cPanel = null;
	}

	bundle = null;
	thePool = null;
	userID = null;
	userName = null;
	userDescription = null;
	function.exit();
}
}
