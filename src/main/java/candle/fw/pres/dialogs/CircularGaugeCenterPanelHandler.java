/*
 * Drives the center page of a circular gauge dialog. After the panel is built, it finds the check
 * box, colour combo and custom-colour button by name, fills the combo with the default gauge
 * colours and registers itself as their listener. updateComponentFromState copies state properties
 * -4403 (shown flag) and -4405 (colour string) into the controls, and user actions write them back
 * through actionPerformed and itemStateChanged. Without a state from setState, the controls show
 * defaults and nothing is stored. cleanup undoes the wiring and drops the component references.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.MutablePBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.pres.WindowAdapter;
import candle.fw.pres.adapters.ChartConstants;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Colors;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.plaf.basic.BasicComboBoxUI;

/**
 * Listens to its own components: item events come from the colour combo, and action events from
 * the check box and the button; both are routed by component name.
 */
public class CircularGaugeCenterPanelHandler extends CPanelBaseHandler implements KfwIds, ItemListener, ActionListener {
  /**
   * Trace unit shared by every instance and by the nested renderer, which enters it once per
   * painted cell.
   */
  private static Unit unit = null;
  static {
    unit = new Unit( "CircularGaugeCenterPanelHandler", "candle.fw.pres.dialogs", "1.1" );//$NON-NLS-1$ //$NON-NLS-2$
  }

  private static Bundle bundle = KfwBundle.getBundle();

  // data
  private CPanel cPanel;
  private JPanel pnOption;
  private JPanel pnColor;
  private JCheckBox chkbxCenter;
  private JComboBox cbbColor;
  private JButton btnCustomColor;
  /**
   * Model the controls read from and write to; while null, reads fall back to defaults and writes
   * are skipped.
   */
  private MutablePBased state;
  private CircularGaugeCenterPanel gaugeCenterPanel;
  private PBasedPanelDataPool dataPool;

  public CircularGaugeCenterPanelHandler() {
    super();
    unit.entry( entryOf.Public, "CircularGaugeCenterPanelHandler()").exit();
  }

  /**
   * Must run before the other methods because it fills the component fields, and most handlers use
   * cbbColor or chkbxCenter without a null check.
   */
  public void afterPanelBuilt() {
    Function fn = unit.entry(entryOf.Public, "afterPanelBuilt()");

    super.afterPanelBuilt();
    cPanel = tPanel();

    pnOption = (JPanel)cPanel.getComponent("GC_OPTION_PANE");
    pnColor = (JPanel)cPanel.getComponent("GC_COLOR_PANE");

    chkbxCenter = (JCheckBox)cPanel.getComponent("GC_CENTER_CHKBX");   
    cbbColor = (JComboBox)cPanel.getComponent("GC_COLOR_COMBO");
    btnCustomColor = (JButton)cPanel.getComponent("GC_CUSTOM_COLOR_BUTTON");

    chkbxCenter.setToolTipText(bundle.getString("KFWz001101"));
    cbbColor.setToolTipText(bundle.getString("KFWz001102"));
    btnCustomColor.setToolTipText(bundle.getString("KFWz001103"));

    // Names are set explicitly because actionPerformed and itemStateChanged dispatch on getName().
    chkbxCenter.setName( "GC_CENTER_CHKBX" );   
    cbbColor.setName( "GC_COLOR_COMBO" );
    cbbColor.setUI( new MyComboUI( this ) );
    btnCustomColor.setName( "GC_CUSTOM_COLOR_BUTTON" );

    // The combo is filled before listeners are registered: adding the first item to an empty combo
    // auto-selects it and fires a SELECTED event, which would otherwise store that colour in the
    // state.
    for( int i = 0, len = ChartConstants.DefaultGaugeColors.length; i < len; i++) {
      cbbColor.addItem(ChartConstants.DefaultGaugeColors[i]);
    }

    cbbColor.setRenderer(new ColorCellRenderer(cbbColor));

    registerComponentListeners();

    fn.exit();
  }

  private void registerComponentListeners(){
    Function fn = unit.entry(entryOf.Private, "registerComponentListeners()"); //$NON-NLS-1$
    if (chkbxCenter!=null) chkbxCenter.addActionListener(this);
    if (cbbColor!=null) cbbColor.addItemListener(this);
    if (btnCustomColor!=null) btnCustomColor.addActionListener(this);
    fn.exit();
  }

  private void deregisterComponentListeners(){
    Function fn = unit.entry(entryOf.Private, "deregisterComponentListeners()"); //$NON-NLS-1$
    if (chkbxCenter!=null) chkbxCenter.removeActionListener(this);
    if (cbbColor!=null) cbbColor.removeItemListener(this);
    if (btnCustomColor!=null) btnCustomColor.removeActionListener(this);
    fn.exit();
  }

  /**
   * Call after setState; since listeners are already registered, changing the combo selection here
   * fires doCenterColor, which writes the same colour back to the state.
   */
  public void updateComponentFromState() {
    Function fn = unit.entry(entryOf.Private, "updateComponentFromState");
    setCenterVisibleFromState();
    setCenterColorFromState();
    fn.exit();
  }

  public void setCenterVisibleFromState() {
    Function fn = unit.entry(entryOf.Private,"setCenterVisibleFromState()");
    Boolean visflag = null;
    // A missing property leaves the box checked, so the center is shown by default.
    if (state!=null) visflag = (Boolean)((PBasedModel)state).getProperty("-4403");
    boolean isVisible = true;
    if (visflag!=null) {
      isVisible = visflag.booleanValue();
      if (fn.isTracing(classOf.Detail)) {
        fn.print("is center visible in state: "+isVisible);
      }
    } else {
      fn.exit();
    }
    if (chkbxCenter!=null) {
      chkbxCenter.setSelected(isVisible);
    }
    fn.exit();
  }

  public void setCenterColorFromState() {
    Function fn = unit.entry(entryOf.Private, "setCenterColorFromState()");
    String colorStr = null;
    if (state!=null) colorStr = (String)state.getProperty("-4405");
    if (fn.isTracing(classOf.Detail)) {
      fn.print("color in state: "+colorStr);
    }
    if (colorStr==null) {
      colorStr = ChartConstants.DEF_GAUGE_CENTER_COLOR_STR;
      if (fn.isTracing(classOf.Detail)) {
        fn.print("default center color used: "+colorStr);
      }
    }
    // The match uses exact String.equals; a stored colour that is not among the items is inserted
    // at index 0 so that it can still be shown as selected.
    boolean isEqual = false;
    for (int i=0; i<cbbColor.getItemCount(); i++) {
      isEqual = cbbColor.getItemAt(i).equals(colorStr);
      if (isEqual) break;
    }
    if (isEqual) {
      cbbColor.setSelectedItem(colorStr);
    } else {
      cbbColor.insertItemAt(colorStr,0);
      cbbColor.setSelectedItem(colorStr);
    }
    fn.exit();
  }

  /**
   * Opens a colour chooser seeded with the panel background, and cancelling returns null and
   * changes nothing. A chosen colour is converted to the combo's string form, inserted at index 0
   * without a duplicate check, and selected, which makes doCenterColor store it. Exceptions are
   * only traced.
   */
  public void doCustomColor(ActionEvent event) {
    Function fn = unit.entry(entryOf.Public, "doCustomColor");
    try {
      cPanel =  tPanel();

      Color newColor = JColorChooser.showDialog(WindowAdapter.getFrame(cPanel),
          bundle.getString("KFWz001103"),
          cPanel.getBackground()
      );
      if (newColor!=null) {
        String colorStr = Colors.mapColor(Colors.buildColorString(newColor));

        cbbColor.insertItemAt(colorStr,0);
        cbbColor.setSelectedItem(colorStr);
      }
    } catch (Exception e) {
      if (fn.isTracing(classOf.Error)){
        fn.print("Exception: "+e.toString());
      }
    }
    fn.exit();
  }

  /**
   * Reached only for SELECTED events; it writes the selected string to property -4405 when both
   * state and selection are non-null.
   */
  public void doCenterColor( ItemEvent event ) {
    Function fn = unit.entry(entryOf.Private, "doCenterColor()");

    String str = (String)cbbColor.getSelectedItem();
    cbbColor.setSelectedItem(str);
    if (fn.isTracing(classOf.Detail)) fn.print("Center color selected: "+str);

    if (state!=null && str!=null) ((PBasedModel)state).putProperty("-4405",str);
    fn.exit();
  }

  /**
   * Stores the check box state under -4403, the key setCenterVisibleFromState reads.
   */
  public void doShowCenter(ActionEvent event) {
    Function fn = unit.entry(entryOf.Private, "doShowCenter()");
    boolean isVisible = chkbxCenter.isSelected();
    if (fn.isTracing(classOf.Detail)) fn.print("Is center visible: "+isVisible);
    if (state!=null) ((PBasedModel)state).putProperty("-4403", isVisible);
    fn.exit();
  }

  /**
   * A selection change fires DESELECTED for the old item and SELECTED for the new one; only the
   * latter is acted on, so each change is stored once.
   */
  public void itemStateChanged(ItemEvent event) {
    Function fn = unit.entry(entryOf.Private, "itemStateChanged()");
    String compName = ((Component)event.getSource()).getName();
    int selState = event.getStateChange();

    if( compName.equals("GC_COLOR_COMBO") && selState==ItemEvent.SELECTED) doCenterColor( event );
    fn.exit();
  }

  public void actionPerformed(ActionEvent event) {
    Function fn = unit.entry(entryOf.Public, "actionPerformed(ActionEvent)");
    String compName = ((Component)event.getSource()).getName();

    if(compName.equals("GC_CUSTOM_COLOR_BUTTON")) {
      doCustomColor(event);
    } else if(compName.equals("GC_CENTER_CHKBX")) {
      doShowCenter(event);
    }
    fn.exit();
  }

  // +++++++++ set/get methods ++++++++++++++++++++++++++++
  public void setState(MutablePBased state) {
    this.state = state;
  }

  public void setPanel(CircularGaugeCenterPanel panel) {
    gaugeCenterPanel = panel;
  }

  /**
   * Listeners come off first so that removeAllItems below cannot call back into this handler;
   * after that, references are nulled and containers emptied before the base class cleans up.
   */
  public void cleanup() {
    Function fn = unit.entry(entryOf.Private, "cleanup");

    deregisterComponentListeners();

    if (chkbxCenter!=null) chkbxCenter = null;

    if (cbbColor!=null) {
      cbbColor.removeAllItems();
      cbbColor = null;
    }

    if (btnCustomColor!=null) btnCustomColor = null;

    if (cPanel!=null) {
      cPanel.removeAll();
      cPanel=null;
    }

    if (pnOption!=null) {
      pnOption.removeAll();
      pnOption=null;
    }

    if (pnColor!=null) {
      pnColor.removeAll();
      pnColor=null;
    }

    if (dataPool!=null) dataPool = null;

    super.cleanup();
    fn.exit();
  }

  /**
   * A single label instance serves every cell; it is made opaque because a JLabel paints no
   * background otherwise.
   */
  static class ColorCellRenderer extends JLabel implements ListCellRenderer {
    JComboBox combo;

    public ColorCellRenderer(JComboBox combo) {
      super();
      this.combo = combo;
      setOpaque(true);
    }

    //  Shows the color named by the value as the
    //  background of a blank label.
    //----------------------------------------
    public Component getListCellRendererComponent(JList list,
                                                  Object value,
                                                  int index,
                                                  boolean isSelected,
                                                  boolean cellHasFocus) {
      Function fn = unit.entry(entryOf.Private, "getListCellRendererComponent");

      // A null value, such as an empty selection, becomes a single space before parsing.
      String str = (value == null)?" ":value.toString();
      if (fn.isTracing(classOf.Detail)){
        fn.print("list: "+list);
        fn.print("obj: "+str);
        fn.print("index: "+index);
        fn.print("isSelected: "+isSelected);
        fn.print("cellHasFocus: "+cellHasFocus);
      }
      // A single space gives the label text height, so the swatch has a visible size.
      setText(" ");
      Color color = Colors.parseColor(str);
      setBackground(color);
      // The list's selection colour is set to the cell's own colour, so a highlighted row still
      // shows that colour.
      if (isSelected) list.setSelectionBackground(color);

      return (ColorCellRenderer) fn.exitFunction(this);
    }
  }

  static class MyComboUI extends BasicComboBoxUI {
    private final CircularGaugeCenterPanelHandler owner;
    public MyComboUI(CircularGaugeCenterPanelHandler owner_) {
      super();
      this.owner  = owner_;
    }

    /**
     * Unlike BasicComboBoxUI's version, this does not replace the rendered component's background
     * with combo or selection colours, so the closed box shows the selected colour. Index -1 marks
     * the current-value cell, and it counts as selected only with focus and a closed popup.
     * Exceptions during painting are swallowed.
     */
    public void paintCurrentValue(Graphics g,Rectangle bounds,boolean hasFocus) {
      try {
        ListCellRenderer renderer = comboBox.getRenderer();
        if (renderer != null) {
          Component c;
          if ( hasFocus && !isPopupVisible(comboBox) ) {
            c = renderer.getListCellRendererComponent( listBox,
                comboBox.getSelectedItem(),
                -1,
                true,
                false );
          } else {
            c = renderer.getListCellRendererComponent( listBox,
                comboBox.getSelectedItem(),
                -1,
                false,
                false );
          }
          currentValuePane.paintComponent(g, c, comboBox, bounds.x, bounds.y, bounds.width, bounds.height);
        }
      } catch (Exception e) {
      }
    }
  }
}
