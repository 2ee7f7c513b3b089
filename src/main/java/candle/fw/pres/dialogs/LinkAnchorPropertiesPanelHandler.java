/*
 * Panel handler that takes all of its behavior from CPanelBaseHandler and implements KfwIds; its
 * only code of its own is a constructor that records trace entry and exit through the class's
 * static trace unit.
 */
package candle.fw.pres.dialogs;

import candle.fw.resources.KfwIds;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

public class LinkAnchorPropertiesPanelHandler extends CPanelBaseHandler implements KfwIds {
	private static Unit unit = null;
	
	// Contains the trace unit object of this class.
	static {
		unit = new Unit("LinkAnchorPropertiesPanelHandler", "candle.fw.pres.dialogs", "1.1");
	} // static

	public LinkAnchorPropertiesPanelHandler() {
		Function function = null;
		function = unit.entry(entryOf.Public, "LinkAnchorPropertiesPanelHandler()");
		function.exit();
	} //LinkAnchorPropertiesPanelHandler()

	
} //LinkAnchorPropertiesPanelHandler class
