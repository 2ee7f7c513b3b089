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
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.plaf.basic.BasicComboBoxUI;

/**
 * This is derived class of generic CPanelBaseHandler to provide UI and UI listeners for the panel
 * that configures the gauge scale color.
 * <p>
 * This class will interact with the panel model and update the model when appropriate When need to
 * update the view from the model (state), it will request the panel model to update it.
 */
public class GaugeScalePanelHandler extends CPanelBaseHandler implements KfwIds, ItemListener, ActionListener {

    private static Unit unit = null;

    protected static Bundle bundle;

    /**
     * a reference to the panel modeled by this class's data
     */
    protected CPanel cPanel;

    /**
     * a reference to the color pane of the panel
     */
    protected JPanel pnColor;

    /**
     * a reference to the Combo Box for Scale Color
     */
    protected JComboBox cbbColor;

    /**
     * a reference to Button Custom Color
     */
    protected JButton btnCustomColor;

    protected MutablePBased state;

    protected GaugeScalePanel gaugeScalePanel;

    protected PBasedPanelDataPool dataPool; // note this is local to this class

    static {
        unit = new Unit("GaugeScalePanelHandler", "candle.fw.pres.dialogs", "1.1");
        bundle = KfwBundle.getBundle();
    }

    // Inner Class
    static class ColorCellRenderer extends JLabel implements ListCellRenderer {
        JComboBox combo;

        public ColorCellRenderer(JComboBox combo) {
            this.combo = combo;
            setOpaque(true);
        }

        public Component getListCellRendererComponent(JList list, Object obj, int i, boolean isSelected,
                boolean cellHasFocus) {

            Function unitScope = null;
            unitScope = unit.entry(entryOf.Private, "getListCellRendererComponent");

            if (unitScope.isTracing(classOf.Detail)) {
                unitScope.print("list: " + list);
                // obj must not be null, because toString() is called on it even while tracing.
                unitScope.print("obj: " + obj.toString());
                unitScope.print("index: " + i);
                unitScope.print("isSelected: " + isSelected);
                unitScope.print("cellHasFocus: " + cellHasFocus);
            }

            // A single space instead of empty text keeps the label at a normal row height while
            // showing no words.
            setText(" ");
            Color c = Colors.parseColor(obj.toString());
            setBackground(c);

            // The list's selection background is set to the cell's own color, so a selected or
            // focused row keeps showing its swatch color instead of the look-and-feel highlight.
            if (isSelected) {
                list.setSelectionBackground(c);
            }

            if (cellHasFocus) {
                list.setSelectionBackground(c);
            }
            return (ColorCellRenderer) unitScope.exitFunction(this);
        }
    }

    /**
     * Combo UI that paints the closed combo's current value through the swatch renderer, so the
     * chosen color shows in the box itself.
     */
    static class MyComboUI extends BasicComboBoxUI {

        private final GaugeScalePanelHandler outerHandler;

        public MyComboUI(GaugeScalePanelHandler outerHandler) {
            this.outerHandler = outerHandler;
        }

        public void paintCurrentValue(Graphics g, Rectangle bounds, boolean hasFocus) {
            try {
                ListCellRenderer renderer = comboBox.getRenderer();
                if (renderer != null) {
                    Component c;
                    // The value is drawn as selected only when the combo has focus and its popup
                    // is closed; index -1 tells the renderer this is the combo display, not a list
                    // row.
                    if (hasFocus && !isPopupVisible(comboBox)) {
                        c = renderer.getListCellRendererComponent(listBox, comboBox.getSelectedItem(), -1, true, false);
                    } else {
                        c = renderer.getListCellRendererComponent(listBox, comboBox.getSelectedItem(), -1, false, false);
                    }
                    currentValuePane.paintComponent(g, c, comboBox, bounds.x, bounds.y, bounds.width, bounds.height);
                }
            } catch (Exception e) {
            }
        }
    }

    public GaugeScalePanelHandler() {
        Function unitScope = null;
        unitScope = unit.entry(entryOf.Public, "GaugeScalePanelHandler()");
        unitScope.exit();
    }

    /**
     * This method is called after CPanel has been created [during its construct() method]. [This
     * method resides in the Handler class]
     * <p>
     */
    public void afterPanelBuilt() {
        Function unitScope = null;
        unitScope = unit.entry(entryOf.Public, "afterPanelBuilt()");
        // The parent hook runs first so that tPanel() returns the built panel before components
        // are looked up by name.
        super.afterPanelBuilt();
        cPanel = tPanel();
        pnColor = (JPanel) cPanel.getComponent("GS_COLOR_PANE");
        cbbColor = (JComboBox) cPanel.getComponent("GS_COLOR_COMBO");
        btnCustomColor = (JButton) cPanel.getComponent("GS_CUSTOM_COLOR_BUTTON");

        // The component names are set here because actionPerformed and itemStateChanged dispatch
        // on getName().
        cbbColor.setName("GS_COLOR_COMBO");
        cbbColor.setUI(new MyComboUI(this));

        btnCustomColor.setName("GS_CUSTOM_COLOR_BUTTON");

        cbbColor.setToolTipText(bundle.getString("KFWz001313"));
        btnCustomColor.setToolTipText(bundle.getString("KFWz001314"));

        // The combo is filled before listeners are registered, so adding the default colors does
        // not fire doScaleColor and write to the state.
        int ncolor = ChartConstants.DefaultGaugeColors.length;
        for (int i = 0; i < ncolor; i++) {
            cbbColor.addItem((ChartConstants.DefaultGaugeColors[i]));
        }

        // The renderer is set after filling; it is only used when rows are painted.
        cbbColor.setRenderer(new ColorCellRenderer(cbbColor));

        registerComponentListeners();

        unitScope.exit();
        return;
    }

    // Handle the subcomponents of "Scale Color" panel : sets the item and action listeners
    private void registerComponentListeners() {
        Function unitScope = null;
        unitScope = unit.entry(entryOf.Private, "registerComponentListeners()");

        if (cbbColor != null) {
            cbbColor.addItemListener(this);
        }

        if (btnCustomColor != null) {
            btnCustomColor.addActionListener(this);
        }
        unitScope.exit();
        return;
    }

    private void deregisterComponentListeners() {
        Function unitScope = null;
        unitScope = unit.entry(entryOf.Private, "deregisterComponentListeners()");

        if (cbbColor != null) {
            cbbColor.removeItemListener(this);
        }

        if (btnCustomColor != null) {
            btnCustomColor.removeActionListener(this);
        }
        unitScope.exit();
        return;
    }

    /**
     * update the edit definition fields reside in this class's panel model (GaugeScalePanel) from
     * the state.
     */
    public void updateComponentFromState() {
        Function unitScope = null;
        unitScope = unit.entry(entryOf.Private, "updateComponentFromState");

        setScaleColorFromState(); // With state value, Scale Color shall be
                                  // set

        unitScope.exit();
    } // End of the method updateComponentFromState

    // With state value, Scale Color shall be set
    public void setScaleColorFromState() {
        Function unitScope = null;
        unitScope = unit.entry(entryOf.Private, "setScaleColorFromState()");
        String color = null;
        if (state != null) {
            // Property "-4401" holds the scale color string; doScaleColor writes the same key.
            color = (String) state.getProperty("-4401");
        }
        if (unitScope.isTracing(classOf.Detail))
            unitScope.print("color in state: " + color);

        if (color == null) {
            // When there is no state, or the state has no color, the combo shows the default gauge
            // scale color.
            color = ChartConstants.DEF_GAUGE_SCALE_COLOR_STR;
            if (unitScope.isTracing(classOf.Detail))
                unitScope.print("default scale color used: " + color);
        }
        // This fires itemStateChanged, and through doScaleColor puts the color back into the
        // state; a color that is not yet listed gets added at the top.
        cbbColor.setSelectedItem(color);

        unitScope.exit();
        return;
    } // End of method setScaleColorFromState()

    /**
     * This method provides custom color
     * 
     * @param evt
     */
    public void doCustomColor(ActionEvent evt) {
        Function unitScope = null;
        unitScope = unit.entry(entryOf.Public, "doCustomColor");

        try {
            cPanel = tPanel();

            // The chooser opens with the panel's background color, not the current scale color.
            Color initial = cPanel.getBackground();

            Color color = JColorChooser.showDialog(WindowAdapter.getFrame(cPanel), "Custom Color for Scale Foreground",
                    initial);

            // A null color means the chooser was cancelled; the combo and the state stay
            // unchanged.
            if (color != null) {
                String key = Colors.mapColor(Colors.buildColorString(color));
                // Every custom pick is inserted at index 0, even when that color is already in the
                // list, so repeated picks can leave duplicate entries.
                cbbColor.insertItemAt(key, 0); // Insert the selected color at
                                               // the top of the list
                cbbColor.setSelectedItem(key); // Set as the selected item.
            }

        } catch (Exception e) {
            if (unitScope.isTracing(classOf.Error)) {
                unitScope.print("Exception: " + e.toString());
            }
        }
        unitScope.exit();
        return;
    } // End of Method doCustomColor()

    /**
     * <pre>
     * The Custom Color Button is selected(Clicked)
     * handles the button named "GS_CUSTOM_COLOR_BUTTON"
     * </pre>
     * 
     * @param evt
     */
    public void actionPerformed(ActionEvent evt) {
        Function unitScope = null;
        unitScope = unit.entry(entryOf.Public, "actionPerformed(ActionEvent)");
        // The event source must have a non-null name; only the custom color button is acted on.
        String name = ((Component) evt.getSource()).getName();

        if (name.equals("GS_CUSTOM_COLOR_BUTTON")) {
            doCustomColor(evt);
        }
        unitScope.exit();
        return;
    } // End of Method actionPerform()

    /**
     * <pre>
     * One of the items selected(changed) :
     * a selection in the scale color combo is handled by doScaleColor(evt).
     * </pre>
     * 
     * @param evt
     */
    public void itemStateChanged(ItemEvent evt) {
        Function unitScope = null;
        unitScope = unit.entry(entryOf.Private, "itemStateChanged()");

        String name = ((Component) evt.getSource()).getName();
        int state;
        state = evt.getStateChange();

        // Only SELECTED events are handled; each change also fires a DESELECTED event for the old
        // item, which is ignored.
        if (name.equals("GS_COLOR_COMBO") && (state == ItemEvent.SELECTED))
            doScaleColor(evt);

        unitScope.exit();
        return;
    } // End of method itemStateChanged()

    /**
     * <pre>
     * This method is for changing item(scale color) in Scale Panel
     * </pre>
     * 
     * @param evt
     */
    public void doScaleColor(ItemEvent evt) {
        Function unitScope = null;
        unitScope = unit.entry(entryOf.Private, "doScaleColor()");

        String color = (String) cbbColor.getSelectedItem();

        boolean exist = false;
        int ncol = cbbColor.getItemCount();
        // Finds whether the selected value is already one of the combo items.
        for (int i = 0; i < ncol; i++) { // find if color is repeated
            // Every item must be non-null, since equals is called on each item.
            exist = cbbColor.getItemAt(i).equals(color);
            if (exist)
                break;
        }

        if (exist) { // if selected from existing color
            // Selecting the item that is already selected fires no new event, so this does not
            // recurse.
            cbbColor.setSelectedItem(color);
        } else { // if selected custom color
            // For an item that is not listed, it is inserted at the top and then selected.
            cbbColor.insertItemAt(color, 0);
            cbbColor.setSelectedItem(color); // Set as the selected item.
        }
        if (unitScope.isTracing(classOf.Detail))
            unitScope.print("Scale color selected: " + color);

        // The state is written through a cast to PBasedModel, so any state given to setState must
        // also be a PBasedModel.
        if (state != null) {
            ((PBasedModel) state).putProperty("-4401", color);
        }

        unitScope.exit();
        return;

    } // End of method doScaleColor(ItemEvent evt)

    /**
     * Setting a state(edit definition) to this one
     * 
     * @see candle.fw.model.MutablePBased
     */
    public void setState(MutablePBased state) {
        this.state = state;
        return;
    }

    /**
     * Setting a GaugeScalePanel to this one
     * 
     * @see candle.fw.pres.dialogs.GaugeScalePanel
     */
    public void setPanel(GaugeScalePanel gaugeScalePanel) {
        this.gaugeScalePanel = gaugeScalePanel;
        return;
    }

    /**
     * cleanup method
     * 
     * 
     *             <li>This is the method for cleaning up.
     */
    public void cleanup() {
        Function unitScope = null;
        unitScope = unit.entry(entryOf.Private, "cleanup");

        // Listeners are removed first so that removeAllItems below fires no selection events into
        // the state.
        deregisterComponentListeners();

        if (cbbColor != null) {
            cbbColor.removeAllItems();
            cbbColor = null;
        }

        if (btnCustomColor != null) {
            btnCustomColor = null;
        }

        if (cPanel != null) {
            cPanel.removeAll();
            cPanel = null;
        }

        if (pnColor != null) {
            pnColor.removeAll();
            pnColor = null;
        }

        if (dataPool != null) {
            dataPool = null;
        }
        unitScope.exit();
        return;
    }

}
