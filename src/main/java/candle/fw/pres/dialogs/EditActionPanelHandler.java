/*
 * Sets input limits on three text components of the built panel: a 128-character name field with a
 * Latin1DocumentFilter on its document, a 256-character description field, and a 512-character
 * text area that wraps at word boundaries. It keeps no state of its own and applies the limits
 * once, in afterPanelBuilt.
 */
package candle.fw.pres.dialogs;

import candle.fw.resources.KfwIds;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.swing.FixedLengthTextArea;
import candle.kjr.swing.FixedLengthTextField;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Latin1DocumentFilter;

import javax.swing.text.AbstractDocument;

public class EditActionPanelHandler extends CPanelBaseHandler
	implements KfwIds
{

	private static final String IBMCopyright  =
		"\nLicensed Materials - Property of Example Vendor\n" +
		"5724-C04\n" +
		"Copyright Example Vendor 2005 All Rights Reserved\n" +
		"US Government Users Restricted Rights - " +
		"Use, duplication or\n" +
		"disclosure restricted by GSA ADP Schedule " +
		"Contract with\n" +
		"Example Vendor.\n";

	// Tracing
	private static Unit unit = null;

	static {
		unit = new Unit("EditActionPanelHandler",
						"candle.fw.pres.dialogs",
						"1.4");
	}

	public EditActionPanelHandler()
	{
		Function _function =
			unit.entry(
				entryOf.Public,
				"EditActionPanelHandler()");
		_function.exit();
	}

	public void afterPanelBuilt()
	{
		Function _function = unit.entry( entryOf.Public, "afterPanelBuilt");
		super.afterPanelBuilt();
	
	
		// Each component is fetched by name and cast to its fixed-length type, so the panel must
		// supply "nameField", "descField" and "actionField" of these types, or the casts throw.
		FixedLengthTextField cmpntNameField =
			(FixedLengthTextField)tPanel.getComponent("nameField");
		cmpntNameField.setMaxLength(128);
		((AbstractDocument) 
			cmpntNameField.getDocument())
				.setDocumentFilter(new Latin1DocumentFilter());
	
		FixedLengthTextField cmpntDescField =
			(FixedLengthTextField)tPanel.getComponent("descField");
		cmpntDescField.setMaxLength(256);
	
		FixedLengthTextArea cmpntTextArea =
			(FixedLengthTextArea)tPanel.getComponent("actionField");
		cmpntTextArea.setMaxLength(512);
		// Wrapping on words keeps up to 512 characters visible within the area's width without
		// breaking words across lines.
		cmpntTextArea.setLineWrap(true);
		cmpntTextArea.setWrapStyleWord(true);
		
	
		_function.exit();
	
	}

}
