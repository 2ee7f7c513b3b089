package candle.fw.pres.dialogs;

import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.panel.PanelDataPool;
import candle.kjr.resource.Bundle;
import candle.kjr.swing.FixedLengthTextField;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

/**
 * This is a CPanel handler that will handle input/output functions for
* the tree more panel.
* 
* @see Bundle
* @see CPanel
* @see CPanelBaseHandler
*/
public class TreeMorePanelHandler extends CPanelBaseHandler implements KfwIds
{
  private static Unit unit = null;
  
	private Bundle bundle;               // the bundle
  private PanelDataPool panelData;

	private CPanel cPanel;               // the cpanel
  private FixedLengthTextField limit;
	
  static
  {
    unit = new Unit("TreeMorePanelHandler", "candle.fw.pres.dialogs", "1.1");
  }

	/**
	 * Construct a new handler for this panel.
	*/
	public TreeMorePanelHandler()
  {
    Function func = unit.entry(entryOf.Public, "TreeMorePanelHandler()");

		bundle = KfwBundle.getBundle();

    func.exit();
	}

   /**
	 * After our panel was built, we do some finishing touches.
	*/
	public void afterPanelBuilt()
  {
    Function func = unit.entry(entryOf.Public, "afterPanelBuilt()");

    super.afterPanelBuilt();

    cPanel = tPanel();                             // get the panel
    limit = (FixedLengthTextField)cPanel.getComponent("LIMIT");

    func.exit();
	}

  /**
   * Overridden method that reads the user entry.
  */
  public void getData()
  {
    super.getData(); // run the FrameworkBase code
    
    // panelData is never assigned in this class, so this block never runs. Even if it did, the
    // text read here is discarded.
    if ( panelData != null )
    {
      ((FixedLengthTextField)cPanel.getComponent("LIMIT")).getText();               // limit
    }
  }
}
