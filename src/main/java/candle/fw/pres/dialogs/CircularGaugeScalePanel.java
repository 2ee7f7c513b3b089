/*
 * Circular-gauge version of the scale dialog page. loadPanel adds a tab built from a serialized
 * panel resource and moves the tabs to the bottom, and updateComponentFromState fetches the
 * panel's handler from dataPane on first use and delegates to it.
 */
package candle.fw.pres.dialogs;

import candle.kjr.panel.CPanel;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import javax.swing.JTabbedPane;

public class CircularGaugeScalePanel extends GaugeScalePanel {
  private static Unit unit = null;
  static {
    unit = new Unit( "CircularGaugeScalePanel", "candle.fw.pres.dialogs", "1.2");//$NON-NLS-1$ //$NON-NLS-2$
  }

  public CircularGaugeScalePanel() {
    super();
    unit.entry( entryOf.Public, "CircularGaugeScalePanel()").exit();
  }

  public CPanel loadPanel() {
    Function fn = unit.entry( entryOf.Private, "loadPanel()" );
    super.loadPanel();
    dataPane = bundle.getPanel("panels/CircularGaugeScalePanel.ser",false); //$NON-NLS-1$
    addTab(bundle.getString("KFWz00131"), dataPane); //$NON-NLS-1$

    this.setTabPlacement(JTabbedPane.BOTTOM);

    return (CPanel) fn.exitFunction(dataPane);
  }

  public void updateComponentFromState() {
    Function fn = unit.entry( entryOf.Private, "updateComponentFromState" );
    // The handler is cached after the first lookup, and the cast expects a
    // CircularGaugeScalePanelHandler.
    if(panelHandler == null && dataPane != null)
      panelHandler = dataPane.getClassHandler();
    
    if(panelHandler != null) {
      ((CircularGaugeScalePanelHandler)panelHandler).updateComponentFromState();
    }
    fn.exit();
  }
}
