package candle.fw.pres.dialogs;

import candle.fw.model.PBasedPanelDataPool;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Colors;

import java.awt.Font;

import javax.swing.JTextArea;

/**
 * Panel handler that displays the reason text of an invalid predicate.
 */
public class InvalidPredicatePanelHandler extends CPanelBaseHandler implements KfwIds {

  /**
   * Trace unit for the entry and exit calls in this handler.
   */
  private static Unit unit = null;

  static private String clockFormat = null;
  private CPanel cPanel = null;
  private Bundle bundle;
  private JTextArea message;
  private PBasedPanelDataPool thePool;

  static {
    unit = new Unit("InvalidPredicatePanelHandler", "candle.fw.pres.dialogs", "1.2");
  }

  public InvalidPredicatePanelHandler() {
    super();

    Object o = null;
    Function function = unit.entry(entryOf.Public, "InvalidPredicatePanelHandler");

    bundle = KfwBundle.getBundle();
    function.exit();
  }

  public void afterPanelBuilt() {
    Object o = null;
    Function function = unit.entry(entryOf.Public, "afterPanelBuilt");
    super.afterPanelBuilt();

    cPanel = tPanel();
    // Requires the built panel to contain a JTextArea named REASON_TEXT; setData() writes into it.
    message = (JTextArea) cPanel.getComponent("REASON_TEXT");
    message.setBackground(Colors.dialogBackground());
    message.setFont(new java.awt.Font("Dialog", 0, 12));
    function.exit();
  }

  public void setData(Object panelData) {
    //This panel handler uses the PBasedPanelDataPool as its data
    //model hence its contents will be 'set' into the dialog window at
    //this point, provided we were handed the correct model instance.
    Object o = null;
    Function function = unit.entry(entryOf.Public, "setData(Object)");
    // Any other model type is ignored and the text stays unchanged; afterPanelBuilt() has to run
    // first or message is null.
    if (panelData instanceof PBasedPanelDataPool) {
      thePool = (PBasedPanelDataPool) panelData;
      super.setData(panelData);
      //now we fill in the fields with 'initial' data
      String reason = (String) thePool.getInitialValue("-2102");
      message.setText(reason);
    }
    function.exit();
  }

  public void getData() {
    Object o = null;
    Function function = unit.entry(entryOf.Public, "getData");
    super.getData();
    function.exit();
  }

  public void cleanup() {
    Object o = null;
    Function function = unit.entry(entryOf.Public,
        "cleanup()");
    super.cleanup();
    // Guards a cleanup that runs before afterPanelBuilt() has set the panel.
    if (cPanel != null) {
      cPanel.cleanup();
      cPanel = null;
    }
    bundle = null;
    thePool = null;
    message = null;
    function.exit();
  }

}
