/*
 * Panel handler holding a reference to the navigator properties dialog that drives its panel; the
 * dialog registers itself through setDialog while initializing the panel, so the field stays null
 * until then.
 */
package candle.fw.pres.dialogs;

import candle.fw.pres.DialogAdapter;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

public class NavigatorViewPropertiesPanelHandler extends CPanelBaseHandler {
	
	private BaseNavigatorPropertiesDialog dialog;
	
    private static Unit unit = null;
    
    static { 
        unit = 
            new Unit("NavigatorViewPropertiesPanelHandler", "candle.fw.pres.dialogs", "1.1"); 
    }

    // ---------------------------------------------------------------------
    /**
     * Constructor
     *
     * @param					None
     * @exception				None
     * @return					None
     * @see						CPanel
     */
    public NavigatorViewPropertiesPanelHandler()
    {
       	Object entryObject = null;
   		// Opens a trace entry for the constructor, which the exit call below closes.
   		Function function = unit.entry(entryOf.Public, "NavigatorViewPropertiesPanelHandler()");
        
        
        function.exit();
    }
    
    /**
     * The argument must be a BaseNavigatorPropertiesDialog, or the cast throws ClassCastException.
     */
    void setDialog(DialogAdapter dialog) {
        this.dialog = (BaseNavigatorPropertiesDialog) dialog;
    }
    
}
