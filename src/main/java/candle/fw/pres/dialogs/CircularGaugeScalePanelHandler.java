/*
 * Adds a scale-type combo to the generic gauge scale page. The combo lists the bundle texts for
 * the keys in scaleTypes. doScaleType maps the chosen text back to its key and stores it as state
 * property -4400, and setGaugeScaleTypeFromState turns a stored key back into text to select,
 * defaulting to KFWz001301. Events not handled here go to GaugeScalePanelHandler, and cPanel,
 * state and bundle are inherited.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.PBasedModel;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.awt.Component;
import java.awt.event.ItemEvent;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;

public class CircularGaugeScalePanelHandler extends GaugeScalePanelHandler {
  private static Unit unit = null;
  static {
    unit = new Unit( "CircularGaugeScalePanelHandler", "candle.fw.pres.dialogs", "1.1" );//$NON-NLS-1$ //$NON-NLS-2$
  }

  // bundle keys of the selectable scale types, in display order
  static String[] scaleTypes = {"KFWz001300",//$NON-NLS-1$
      "KFWz001301",//$NON-NLS-1$
      "KFWz001302",//$NON-NLS-1$
      "KFWz001303",//$NON-NLS-1$
      "KFWz001304",//$NON-NLS-1$
      "KFWz001305",//$NON-NLS-1$
      "KFWz001306",//$NON-NLS-1$
      "KFWz001307",//$NON-NLS-1$
      "KFWz001308",//$NON-NLS-1$
  };

  // data
  private JPanel pnType;
  /**
   * Holds display texts, not keys; doScaleType and setGaugeScaleTypeFromState translate between
   * the two.
   */
  private JComboBox cbbType;

  public CircularGaugeScalePanelHandler() {
    super();
    unit.entry( entryOf.Public, "CircularGaugeScalePanelHandler()").exit();
  }

  /**
   * The combo is filled before its listener is registered, so the automatic selection of the first
   * added item is not written to the state.
   */
  public void afterPanelBuilt() {
    Function fn = unit.entry(entryOf.Public, "afterPanelBuilt()");

    super.afterPanelBuilt();
    cPanel = tPanel();

    pnType = (JPanel)cPanel.getComponent("GS_TYPE_PANE");   //$NON-NLS-1$
    cbbType = (JComboBox)cPanel.getComponent("GS_TYPE_COMBO");   //$NON-NLS-1$


    cbbType.setName( "GS_TYPE_COMBO" );   //$NON-NLS-1$
    cbbType.setToolTipText(bundle.getString("KFWz001311"));   //$NON-NLS-1$

    if (bundle != null) {
      for(int i=0; i < scaleTypes.length; i++)
        cbbType.addItem( bundle.getString(scaleTypes[i]) );
    }

    registerComponentListeners();

    fn.exit();
  }

  private void registerComponentListeners(){
    Function fn = unit.entry(entryOf.Private, "registerComponentListeners()"); //$NON-NLS-1$
    if(cbbType!=null) cbbType.addItemListener(this);
    fn.exit();
  }

  private void deregisterComponentListeners(){
    Function fn = unit.entry(entryOf.Private, "deregisterComponentListeners()"); //$NON-NLS-1$
    if(cbbType!=null) cbbType.removeItemListener(this);
    fn.exit();
  }

  public void updateComponentFromState() {
    Function fn = unit.entry(entryOf.Private, "updateComponentFromState");
    setGaugeScaleTypeFromState();
    super.updateComponentFromState();
    fn.exit();
  }

  /**
   * The stored key is turned into current bundle text because the combo holds texts; with no
   * stored key, the text of KFWz001301, the second entry, is selected.
   */
  public void setGaugeScaleTypeFromState() {
    Function fn = unit.entry(entryOf.Private, "setGaugeScaleTypeFromState");
    String key = null;
    if (state!=null)key = (String)((PBasedModel)state).getProperty("-4400");
    if (key==null) {
      key = "KFWz001301";//$NON-NLS-1$
      if (fn.isTracing(classOf.Detail)) {
        fn.print("default scale type used: "+bundle.getString(key));//$NON-NLS-1$
      }
    } else {
      if (fn.isTracing(classOf.Detail)) {
        fn.print("scale type used: "+bundle.getString(key));//$NON-NLS-1$
      }
    }
    if (cbbType!=null) cbbType.setSelectedItem(bundle.getString(key));

    fn.exit();
  }

  public void itemStateChanged(ItemEvent event) {
    Function fn = unit.entry(entryOf.Private, "itemStateChanged()");
    String compName = ((Component)event.getSource()).getName();
    int selState = event.getStateChange();

    // Only SELECTED events from this combo are handled here; all others, including its DESELECTED
    // events, go to the parent handler.
    if( compName.equals("GS_TYPE_COMBO") && (selState == ItemEvent.SELECTED)) {
      doScaleType( event );
    } else {
      super.itemStateChanged(event);
    }
    fn.exit();
  }

  public void doScaleType( ItemEvent event ) {
    Function fn = unit.entry(entryOf.Private, "doScaleType()");

    String str = (String)cbbType.getSelectedItem();
    if (fn.isTracing(classOf.Detail)) {
      fn.print("scale type selected: "+str);//$NON-NLS-1$
    }

    // Reverse lookup by comparing each key's text; key stays null when no text matches, and that
    // null is what gets stored.
    String key = null;
    for(int i=0; i < scaleTypes.length; i++) {
      if(str.equals( bundle.getString(scaleTypes[i]))) {
        key = scaleTypes[i];
        break;
      }
    }

    if (fn.isTracing(classOf.Detail)) {
      fn.print("put scale type to state: "+bundle.getString(key)+"("+key+")");//$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
    }
    // Storing the key rather than the text keeps the state independent of display language.
    if (state!=null) ((PBasedModel)state).putProperty("-4400",key);

    fn.exit();
  }

  // this isn't used,
  //  just to overwrite the parent
  public void valueChanged( ListSelectionEvent e ) {
    Function fn = unit.entry(entryOf.Private, "valueChanged()"); //$NON-NLS-1$
    fn.exit();
  }

  /**
   * Deregisters before removeAllItems so clearing the combo does not reach itemStateChanged.
   */
  public void cleanup() {
    Function fn = unit.entry(entryOf.Private, "cleanup");

    deregisterComponentListeners();

    if (cbbType!=null) {
      cbbType.removeAllItems();
      cbbType = null;
    }

    if (pnType!=null) {
      pnType.removeAll();
      pnType=null;
    }

    super.cleanup();
    fn.exit();
  }
}
