/*
 * Lets a user edit a gauge needle's style, length, width and color, and keeps those choices in a
 * shared property model. afterPanelBuilt looks up the widgets by name, fills the combos and slider
 * scales, and only then registers this handler as their listener. updateComponentFromState copies
 * the model's values (or defaults) into the widgets. Each widget event is routed by component name
 * to a do method that writes the new value back into the model. setState should come before
 * updateComponentFromState, and cleanup detaches the listeners before it empties and releases the
 * widgets.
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
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.ListCellRenderer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicComboBoxUI;

/**
 * The handler implements all three listener interfaces itself, so one instance serves all five
 * widgets and tells them apart by component name rather than by reference.
 */
public class GaugeNeedlePanelHandler
    extends CPanelBaseHandler
    implements KfwIds, ItemListener,
               ActionListener, ChangeListener
{
    /**
     * Trace unit shared by all instances and by the nested renderer; most methods open a Function
     * from it on entry and close it through exit or exitFunction.
     */
    private static Unit unit = null;

    static
    {
        unit = new Unit("GaugeNeedlePanelHandler", "candle.fw.pres.dialogs",
                        "1.3");
    }

    ///////////////////////////////////////////////////////////////////
    // Definitions
    ///////////////////////////////////////////////////////////////////
    static String[] needleStyles =
    {
        "KFWz001200",
        "KFWz001202",
        "KFWz001203",
        "KFWz001204",
        "KFWz001205",
        "KFWz001206"
    };

    /**
     * Length is a fraction from 0.0 to 1.0, shown on an integer slider from 0 to 100;
     * convertValToSliderVal and convertSliderValToVal scale between the two by 100.
     */
    static final double LENGTH_MIN                   = 0.0;
    static final double LENGTH_MAX                   = 1.0;
    static final double LENGTH_INCREMENT             = 0.1;
    static final int    LENGTH_NUM_TICKS             = 21;
    /**
     * Works out to (1.0 - 0.0) / 0.1 + 1 = 11, one label for each tenth from 0.0 to 1.0;
     * createLabelTable uses it as its loop bound.
     */
    static final int    LENGTH_NUM_MAJOR_TICKS       =
        (int)((LENGTH_MAX - LENGTH_MIN)/LENGTH_INCREMENT) + 1;
    static final int    LENGTH_NUM_MINOR_TICKS       = 10;

    static final int    WIDTH_MIN                   = 0;
    static final int    WIDTH_MAX                   = 20;
    static final int    WIDTH_INCREMENT             = 1;
    /**
     * Works out to (20 - 0) / 1 + 1 = 21 positions; the slider setup itself uses only WIDTH_MIN
     * and WIDTH_MAX, with literal tick spacings.
     */
    static final int    WIDTH_NUM_TICKS             =
        (int)((WIDTH_MAX - WIDTH_MIN)/WIDTH_INCREMENT) + 1;

    ///////////////////////////////////////////////////////////////////
    // Instance Data
    ///////////////////////////////////////////////////////////////////
    private static Bundle bundle   = KfwBundle.getBundle();

    private CPanel cPanel          = null;
    private JPanel pnStyle         = null;
    private JPanel pnLength        = null;
    private JPanel pnWidth         = null;
    private JPanel pnColor         = null;

    private JComboBox cbbStyle     = null;
    private JSlider   sldLength    = null;
    private JSlider   sldWidth     = null;
    private JComboBox cbbColor     = null;
    private JButton   btnCustomColor = null;

    /**
     * Property model that all reads and writes go to; while it is null, the FromState methods fall
     * back to defaults and the do methods write nothing.
     */
    private MutablePBased  state   = null;
    private GaugeNeedlePanel gaugeNeedlePanel = null;
    private PBasedPanelDataPool dataPool = null;


    ///////////////////////////////////////////////////////////////////
    // Constructor
    ///////////////////////////////////////////////////////////////////
    public GaugeNeedlePanelHandler()
    {
        super();

        Function function = null;
        function = unit.entry(entryOf.Public,
                              "GaugeNeedlePanelHandler()");
        function.exit();

    }

    ///////////////////////////////////////////////////////////////////
    // Implementation - methods
    ///////////////////////////////////////////////////////////////////
    public void afterPanelBuilt()
    {
        Function function = null;
        function = unit.entry(entryOf.Public, "afterPanelBuilt()");

        super.afterPanelBuilt();

        // Each id must exist in the panel definition, because the results are used below without
        // null checks.
        cPanel          = tPanel();
        pnStyle         = (JPanel) cPanel.getComponent("GN_STYLE_PANE");
        pnLength        = (JPanel) cPanel.getComponent("GN_LENGTH_PANE");
        pnWidth         = (JPanel) cPanel.getComponent("GN_WIDTH_PANE");
        pnColor         = (JPanel) cPanel.getComponent("GN_COLOR_PANE");
        cbbStyle        = (JComboBox) cPanel.getComponent("GN_STYLE_COMBO");
        sldLength       = (JSlider) cPanel.getComponent("GN_LENGTH_SLIDER");
        sldWidth        = (JSlider) cPanel.getComponent("GN_WIDTH_SLIDER");
        cbbColor        = (JComboBox) cPanel.getComponent("GN_COLOR_COMBO");
        btnCustomColor  = (JButton) cPanel.getComponent("GN_CUSTOM_COLOR_BUTTON");

        // Names are set explicitly because itemStateChanged, stateChanged and actionPerformed
        // route events by getName(); these strings must match the ones compared there.
        cbbStyle.setName("GN_STYLE_COMBO");
        sldLength.setName("GN_LENGTH_SLIDER");
        sldWidth.setName("GN_WIDTH_SLIDER");
        cbbColor.setName("GN_COLOR_COMBO");
        // The custom UI paints the closed combo's current value through the color renderer, so the
        // box shows a swatch rather than the color string.
        cbbColor.setUI(new MyComboUI(this));
        btnCustomColor.setName("GN_CUSTOM_COLOR_BUTTON");

        cbbStyle.setToolTipText(bundle.getString("KFWz001207"));
        sldLength.setToolTipText(bundle.getString("KFWz001208"));
        sldWidth.setToolTipText(bundle.getString("KFWz001209"));
        cbbColor.setToolTipText(bundle.getString("KFWz001210"));
        btnCustomColor.setToolTipText(bundle.getString("KFWz001211"));

        // -----------------
        // Populate panel components
        // -----------------
        int j;
        // The combo items are the translated texts of needleStyles, in array order; doNeedleStyle
        // later maps a selected text back to its key through the same bundle lookup.
        if (bundle != null)
        {
            // Style combo
            j = needleStyles.length;
            for (int i = 0; i < j; i ++)
            {
                cbbStyle.addItem(bundle.getString(needleStyles[i]));
            }
        }

        // The label keys are the slider positions 0, 10, ..., 100, and their texts run from 0.0 to
        // 1.0.
        Hashtable labelTable = createLabelTable();

        // Length slider
        sldLength.setLabelTable(labelTable);
        // Snapping to the minor spacing of 5 lets a user drag only to multiples of 0.05; position
        // 65, for example, stands for a length of 0.65.
        sldLength.setMinimum(0);
        sldLength.setMaximum(100);
        sldLength.setMajorTickSpacing(10);
        sldLength.setMinorTickSpacing(5);
        sldLength.setOrientation(JSlider.HORIZONTAL);
        sldLength.setPaintTicks(true);
        sldLength.setPaintLabels(true);
        sldLength.setSnapToTicks(true);

        // Width slider
        sldWidth.setMinimum(WIDTH_MIN);
        // Width is used as the raw slider value from 0 to 20, with no scaling.
        sldWidth.setMaximum(WIDTH_MAX);
        sldWidth.setMajorTickSpacing(2);
        sldWidth.setMinorTickSpacing(1);
        sldWidth.setOrientation(JSlider.HORIZONTAL);
        sldWidth.setPaintTicks(true);
        sldWidth.setPaintLabels(true);
        sldWidth.setSnapToTicks(true);

        // No label table was set for width, so this relies on setPaintLabels(true) having built
        // Swing's standard labels from the major spacing of 2 (eleven labels: 0, 2, ..., 20).
        // Reading the table before that call would give null.
        Enumeration e = ((Hashtable) sldWidth.getLabelTable()).elements();
        while (e.hasMoreElements())
        {
            JLabel lbl = (JLabel) e.nextElement();
            lbl.setFont(ChartConstants.DEF_GAUGE_NEEDLE_SLIDER_FONT);
        }
        // Color combo
        j = ChartConstants.DefaultGaugeColors.length;
        // The items are the color strings from DefaultGaugeColors; setNeedleColorFromState matches
        // state values against them with equals.
        for (int i = 0; i < j; i ++)
        {
            cbbColor.addItem(
                ChartConstants.DefaultGaugeColors[i]);
        }
        // The renderer draws each string as a swatch of its color instead of as text.
        cbbColor.setRenderer(new ColorCellRenderer(cbbColor));

        // -----------------
        // register component listeners
        // -----------------
        registerComponentListeners();

        function.exit();
    }

    /**
     * Listeners are attached only after the combos are filled, so the addItem calls in
     * afterPanelBuilt, which select the first item, produce no callbacks into state. The null
     * checks skip any widget that was not found.
     */
    private void registerComponentListeners()
    {
        Function function = null;

        function = unit.entry(entryOf.Private,
                              "registerComponentListeners()");

        if (cbbStyle != null)
            cbbStyle.addItemListener(this);
        if (sldLength != null)
            sldLength.addChangeListener(this);
        if (sldWidth != null)
            sldWidth.addChangeListener(this);
        if (cbbColor != null)
            cbbColor.addItemListener(this);
        if (btnCustomColor != null)
            btnCustomColor.addActionListener(this);

        function.exit();
    }

    /**
     * cleanup calls this before it empties the combos, so removeAllItems cannot reach
     * itemStateChanged.
     */
    private void deregisterComponentListeners()
    {
        Function function = null;

        function = unit.entry(entryOf.Private,
                              "deregisterComponentListeners()");

        if (cbbStyle != null)
            cbbStyle.removeItemListener(this);
        if (sldLength != null)
            sldLength.removeChangeListener(this);
        if (sldWidth != null)
            sldWidth.removeChangeListener(this);
        if (cbbColor != null)
            cbbColor.removeItemListener(this);
        if (btnCustomColor != null)
            btnCustomColor.removeActionListener(this);

        function.exit();
    }

    /**
     * Each widget setter fires the listeners from afterPanelBuilt when it actually changes a
     * value, so the value shown is also written back into state by the matching do method. If
     * state is still null, the widgets just show defaults.
     */
    public void updateComponentFromState()
    {
        Function function = null;

        function = unit.entry(entryOf.Private,
                              "updateComponentFromState");

        setNeedleStyleFromState();
        setNeedleColorFromState();
        setNeedleLengthFromState();
        setNeedleWidthFromState();

        function.exit();
    }


    public void setNeedleStyleFromState()
    {
        String style  = null;

        Function function = null;
        function = unit.entry(entryOf.Private,
                              "setNeedleStyleFromState()");

        // Get values out of state
        if (state != null)
        {
            // State holds the bundle key, not the displayed text, so the combo is selected by
            // translating the key. If that text is not among the items, setSelectedItem leaves the
            // current selection unchanged.
            style  = (String) ((PBasedModel) state).getProperty("-4406");
        }

        if (function.isTracing(classOf.Detail))
            function.print("needle style in state: " +
                           bundle.getString(style));

        // Use defaults if value is null
        if (style == null)
        {
            // The default is the first key in needleStyles.
            style = "KFWz001200";
            if (function.isTracing(classOf.Detail))
                function.print("default needle style used: " +
                               bundle.getString(style));
        }

        if (cbbStyle != null)
        {
            cbbStyle.setSelectedItem(bundle.getString(style));
        }

        function.exit();
    }

    public void setNeedleLengthFromState()
    {
        Double length = null;

        Function function = null;
        function = unit.entry(entryOf.Private,
                              "setNeedleLengthFromState()");

        // Get values out of state
        if (state != null)
        {
            // Length is stored as a Double fraction, not as a slider position.
            length = (Double) ((PBasedModel) state).getProperty("-4407");
        }

        // Use defaults if value is null
        if (length == null)
        {
            // The default 0.65 becomes slider position 65 below.
            length = 0.65;
            if (function.isTracing(classOf.Detail))
                function.print("default needle length used: " +
                               length);
        }
        else
        {
            if (function.isTracing(classOf.Detail))
                function.print("needle length in state: " +
                               length);
        }

        // The value is multiplied by 100 and truncated, so 0.65 gives 65 and 0.659 also gives 65.
        int sliderVal = convertValToSliderVal(length.doubleValue());

        if (sldLength != null)
        {
            sldLength.setValue(sliderVal);
        }

        function.exit();
    }

    public void setNeedleWidthFromState()
    {
        Integer width = null;

        Function function = null;
        function = unit.entry(entryOf.Private,
                              "setNeedleWidthFromState()");

        // Get values out of state
        if (state != null)
        {
            // Width is stored as an Integer that maps one-to-one onto the slider value; the
            // default is 12.
            width  = (Integer) ((PBasedModel) state).getProperty("-4408");
        }

        // Use defaults if value is null
        if (width == null)
        {
            width = 12;
            if (function.isTracing(classOf.Detail))
                function.print("default needle width used: " +
                               width);
        }
        else
        {
            if (function.isTracing(classOf.Detail))
                function.print("needle width in state: " +
                               width);
        }

        if (sldWidth != null)
        {
            sldWidth.setValue(width.intValue());
        }

        function.exit();
    }

    public void setNeedleColorFromState()
    {
        String  colorStr = null;

        Function function = null;
        function = unit.entry(entryOf.Private,
                              "setNeedleColorFromState()");

        // Get values out of properties
        if (state != null)
        {
            // Color is stored as a string in the same form as the combo items.
            colorStr  = (String) state.getProperty("-4409");
        }

        if (function.isTracing(classOf.Detail))
            function.print("color in state: " + colorStr);

        // Use defaults if value is null
        if (colorStr == null)
        {
            colorStr = ChartConstants.DEF_GAUGE_NEEDLE_COLOR_STR;
            if (function.isTracing(classOf.Detail))
                function.print("default needle color used: " +
                               colorStr);
        }

        // Linear search with equals; it stops at the first matching item.
        boolean found = false;
        int items = cbbColor.getItemCount();

        for (int i = 0; i < items; i ++)
        {
            found = cbbColor.getItemAt(i).equals(colorStr);
            if (found)
                break;
        }

        // If color is not one of our set then create special color
        if (found)
        {
            cbbColor.setSelectedItem(colorStr);
        }
        else
        {
            // A state color that is not among the combo items is inserted at index 0 and then
            // selected, so it is shown and doNeedleColor sees it as a normal item.
            cbbColor.insertItemAt(colorStr, 0);
            cbbColor.setSelectedItem(colorStr);
        }

        function.exit();
    }

    /**
     * Turns a fraction into a slider position by multiplying by 100 and truncating toward zero;
     * the result passes through exitFunction.
     */
    public int convertValToSliderVal(double val)
    {
        Function function = null;
        function = unit.entry(entryOf.Private,
                              "convertValToSliderVal()");

        return function.exitFunction(
            (int) (val * 100.0));
    }

    /**
     * Inverse of convertValToSliderVal: position 35 gives 0.35. Truncation in the other direction
     * means a round trip can lose anything finer than 0.01.
     */
    public double convertSliderValToVal(int val)
    {
        double num = 0;

        Function function = null;
        function = unit.entry(entryOf.Private,
                              "convertSliderValToVal()");

        num = val / 100.0;

        return (double) function.exitFunction(num);

    }

    /**
     * Builds the length slider's labels as a map from Integer slider position to a JLabel showing
     * the fraction.
     */
    public Hashtable createLabelTable()
    {
        Hashtable table = new Hashtable(21);
        double d = 0;
        double incr = 0;
        JLabel label = null;
        NumberFormat nf = null;

        Function function = null;
        function = unit.entry(entryOf.Private,
                              "createLabelTable()");

        nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(1);
        nf.setMinimumFractionDigits(1);

        String numStr = null;
        // incr is a double that counts from 0 up to 10.
        for (incr = 0; incr < LENGTH_NUM_MAJOR_TICKS; incr++)
        {
            d = LENGTH_MIN + LENGTH_INCREMENT * incr;

            // Each value is formatted with exactly one fraction digit and parsed back, so the key
            // comes from the same value the label shows. For example, incr 3 gives 0.1 * 3, label
            // "0.3", and key 30.
            numStr = nf.format(d);

            try
            {
                d = nf.parse(numStr).doubleValue();
            }
            catch(ParseException pe)
            {
                // If parsing fails, d keeps the unrounded product and the key is computed from
                // that.
                if (function.isTracing(classOf.Error))
                    function.print("Exception parsing " +
                                   numStr + " : " + pe);
            }
            catch(NumberFormatException nfe)
            {
                if (function.isTracing(classOf.Error))
                    function.print("Exception formating number " +
                                   numStr + " : " + nfe);
            }

            if (function.isTracing(classOf.Detail))
                function.print("key: " + (int) (d * 100.0) +
                            ", value: " + numStr);
            label = new JLabel(numStr);
            label.setFont(ChartConstants.DEF_GAUGE_NEEDLE_SLIDER_FONT);

            // The key is an Integer position on the same 0..100 scale as the slider, so labels
            // land on the major ticks.
            table.put(
                new Integer((int) (d * 100.0)),
                label);
        }

        return (Hashtable) function.exitFunction(table);
    }

    /**
     * Opens a color chooser over the panel's frame, starting from the panel background, and puts
     * the chosen color at the top of the color combo.
     */
    public void doCustomColor(ActionEvent e)
    {
        Function function = null;
        function = unit.entry(entryOf.Public,
                              "doCustomColor");

        try
        {
            // The panel is fetched again here because it is also the parent of the dialog.
            cPanel = tPanel();

            Color color = JColorChooser.showDialog(
                WindowAdapter.getFrame(cPanel),
                bundle.getString("CUSTOM_COLOR_FOR_NEEDLE"),
                cPanel.getBackground());

            // JColorChooser.showDialog returns null when the user cancels, and then nothing
            // changes.
            if (color != null)
            {
                // The chosen Color is turned into a color string by the Colors helpers before it
                // goes into the combo.
                String colorStr =
                    Colors.mapColor(Colors.buildColorString(color));

                // Add the custom color at the top of the list and select it
                cbbColor.insertItemAt(colorStr, 0);
                // When this selection differs from the current one, it fires itemStateChanged,
                // which stores the string into state through doNeedleColor.
                cbbColor.setSelectedItem(colorStr);
            }
        }
        catch(Exception ex)
        {
            // Any failure while choosing the color is only traced; the combo and state stay as
            // they were.
            if (function.isTracing(classOf.Error))
                function.print("Exception: " + ex.toString());
        }

        function.exit();

    }


    /**
     * Called only for SELECTED events on the style combo; it toggles the width pane and stores the
     * selected style's key.
     */
    public void doNeedleStyle(ItemEvent e)
    {
        Function function = null;
        function = unit.entry(entryOf.Private,
                              "doNeedleStyle()");

        String selectedItem = (String)cbbStyle.getSelectedItem();

        if (function.isTracing(classOf.Detail))
            function.print("Needle style selected: " +
                           selectedItem);

        // Selecting the text for bundle key KFWz001201 hides the width pane; any other selection
        // shows it.
        if (selectedItem.equals(bundle.getString("KFWz001201")))
        {
            pnWidth.setVisible(false);
        }
        else
        {
            pnWidth.setVisible(true);
        }

        // Reverse lookup from text to key: each needleStyles key is translated and compared, and
        // the first match wins.
        int j = needleStyles.length;
        String key = null;
        for (int i = 0; i < j; i ++)
        {
            if (selectedItem.equals(bundle.getString(needleStyles[i])))
            {
                key = needleStyles[i];
                break;
            }
        }

        if (function.isTracing(classOf.Detail))
            function.print("put needle style to state: " +
                            bundle.getString(key) + "(" + key + ")");

        // The key, not the translated text, is what goes into state, so the stored value does not
        // depend on the display language.
        if (state != null)
        {
            ((PBasedModel) state).putProperty("-4406", key);
        }

        function.exit();

    }

    public void doNeedleColor(ItemEvent e)
    {
        Function function = null;
        function = unit.entry(entryOf.Private,
                              "doNeedleColor()");

        // Combo items are color strings, so the selection is cast directly.
        String selectedItem = (String) cbbColor.getSelectedItem();

        if (function.isTracing(classOf.Detail))
            function.print("Needle color selected: " +
                           selectedItem);

        if (state != null)
        {
            // A null selection is not written into state.
            if (selectedItem != null)
                ((PBasedModel) state).putProperty("-4409", selectedItem);
        }

        function.exit();
    }

    public void doNeedleLength(ChangeEvent e)
    {
        Function function = null;
        function = unit.entry(entryOf.Private,
                              "doNeedleLength()");

        // For example, slider position 65 is stored as the Double 0.65.
        int sliderVal = sldLength.getValue();
        double Val = convertSliderValToVal(sliderVal);

        if (function.isTracing(classOf.Detail))
            function.print("Needle slider val for length: " +
                           sliderVal + ", actual value: " +
                           Val);

        Double length = Val;

        if (state != null)
        {
            ((PBasedModel) state).putProperty("-4407", length);
        }

        function.exit();

    }

    public void doNeedleWidth(ChangeEvent e)
    {
        Function function = null;
        function = unit.entry(entryOf.Private,
                              "doNeedleWidth()");

        // The raw slider position is stored, for example 12, with no conversion.
        int value = sldWidth.getValue();

        if (function.isTracing(classOf.Detail))
            function.print("Needle slider val for width: " +
                           value);

        Integer width = value;

        if (state != null)
        {
            ((PBasedModel) state).putProperty("-4408", width);
        }

        function.exit();
    }


    ///////////////////////////////////////////////////////////////////
    // Implementation - ItemListener methods
    ///////////////////////////////////////////////////////////////////
    public void itemStateChanged(ItemEvent e)
    {
        Function function = null;
        function = unit.entry(entryOf.Private,
                              "itemStateChanged()");

        // Every source registered here is a named Swing component; the names come from
        // afterPanelBuilt.
        String name = ((Component) e.getSource()).getName();
        int stateChange = e.getStateChange();

        // JComboBox fires DESELECTED for the old item and SELECTED for the new one; only SELECTED
        // is handled, so state is written once per change.
        if (name.equals("GN_STYLE_COMBO") &&
            stateChange == ItemEvent.SELECTED)
        {
            doNeedleStyle(e);
        }
        else if (name.equals("GN_COLOR_COMBO") &&
                 stateChange == ItemEvent.SELECTED)
        {
            doNeedleColor(e);
        }

        function.exit();
    }

    ///////////////////////////////////////////////////////////////////
    // Implementation - ChangeListener methods
    ///////////////////////////////////////////////////////////////////
    public void stateChanged(ChangeEvent e)
    {
        Function function = null;
        function = unit.entry(entryOf.Public,
                              "stateChanged(ChangeEvent)");

        // JSlider fires a change event for every value change during a drag, so state receives
        // each intermediate value, not just the final one.
        String name = ((Component) e.getSource()).getName();

        if (name.equals("GN_LENGTH_SLIDER"))
            doNeedleLength(e);
        else if (name.equals("GN_WIDTH_SLIDER"))
            doNeedleWidth(e);

        function.exit();
    }

    ///////////////////////////////////////////////////////////////////
    // Implementation - ActionListener methods
    ///////////////////////////////////////////////////////////////////
    public void actionPerformed(ActionEvent e)
    {
        Function function = null;
        function = unit.entry(entryOf.Public,
                              "actionPerformed(ActionEvent)");

        String name = ((Component) e.getSource()).getName();

        // The custom color button is the only action source registered.
        if (name.equals("GN_CUSTOM_COLOR_BUTTON"))
        {
            doCustomColor(e);
        }

        function.exit();
    }

    ///////////////////////////////////////////////////////////////////
    // Public Methods
    ///////////////////////////////////////////////////////////////////
    public void setState(MutablePBased state)
    {
        // This only stores the model; callers run updateComponentFromState afterwards to show its
        // values.
        this.state = state;
    }

    public void setPanel(GaugeNeedlePanel gnp)
    {
        // This only stores the reference to the panel.
        gaugeNeedlePanel = gnp;
    }


    /**
     * Releases the widgets and panes. The order matters: listeners come off first, then the combos
     * are emptied, and the base class is cleaned up last.
     */
    public void cleanup()
    {
        Function function = null;
        function = unit.entry(entryOf.Private, "cleanup");

        // Detaching first keeps removeAllItems below from sending item events into the do methods.
        deregisterComponentListeners();

        if (cbbStyle != null)
        {
            cbbStyle.removeAllItems();
            cbbStyle = null;
        }

        if (sldLength != null)
        {
            sldLength = null;
        }

        if (sldWidth != null)
        {
            sldWidth = null;
        }

        if (cbbColor != null)
        {
            cbbColor.removeAllItems();
            cbbColor = null;
        }

        if (btnCustomColor != null)
        {
            btnCustomColor = null;
        }

        if (cPanel != null)
        {
            // removeAll on the panels detaches their children before the references are dropped.
            cPanel.removeAll();
            cPanel = null;
        }

        if (pnStyle != null)
        {
            pnStyle.removeAll();
            pnStyle = null;
        }

        if (pnLength != null)
        {
            pnLength.removeAll();
            pnLength = null;
        }

        if (pnWidth != null)
        {
            pnWidth.removeAll();
            pnWidth = null;
        }

        if (pnColor != null)
        {
            pnColor.removeAll();
            pnColor = null;
        }

        if (dataPool != null)
        {
            dataPool = null;
        }

        // The base cleanup runs after this handler's own references have been released.
        super.cleanup();

        function.exit();
    }

    ///////////////////////////////////////////////////////////////////
    // Inner Classes
    ///////////////////////////////////////////////////////////////////
    static class ColorCellRenderer extends JLabel
    implements ListCellRenderer
    {
        /**
         * Combo passed in by afterPanelBuilt.
         */
        JComboBox combo = null;

        public ColorCellRenderer(JComboBox combo)
        {
            super();
            this.combo = combo;
            // A JLabel is transparent by default; it must be opaque for the background color set
            // in getListCellRendererComponent to paint as a swatch.
            setOpaque(true);
        }

        public Component getListCellRendererComponent(
            JList list,
            Object obj,
            int index,
            boolean isSelected,
            boolean cellHasFocus)
        {
            Function function = null;
            function = unit.entry(entryOf.Private,
                                  "getListCellRendererComponent");

            // A null item is rendered from a single space.
            String colorStr = (obj == null) ? " ": obj.toString();

            if (function.isTracing(classOf.Detail))
            {
                function.print("list: " + list);
                function.print("obj: " + colorStr);
                function.print("index: " + index);
                function.print("isSelected: " + isSelected);
                function.print("cellHasFocus: " + cellHasFocus);
            }

            // The text is a single space so the cell keeps a line's height while showing no words.
            setText(" ");

            // The swatch color comes from parsing the item string with Colors.parseColor.
            Color color = Colors.parseColor(colorStr);

            this.setBackground(color);

            // For a selected cell, the list's own selection background is set to this cell's color
            // as well.
            if (isSelected)
                list.setSelectionBackground(color);

            return (Component) function.exitFunction(this);
        }
    } // end of ColorCellRenderer

    /**
     * Replaces the standard painting of the closed combo box so its current value is drawn by the
     * combo's renderer.
     */
    static class MyComboUI
    extends BasicComboBoxUI
    {
        private final GaugeNeedlePanelHandler owner;

        public MyComboUI(GaugeNeedlePanelHandler handler)
        {
            super();
            this.owner = handler;
        }

        public void paintCurrentValue(
            Graphics g,
            Rectangle bounds,
            boolean hasFocus)
        {
            try
            {
                ListCellRenderer renderer = comboBox.getRenderer();
                if (renderer != null)
                {
                    Component comp = null;
                    // With focus and a closed popup, the value is rendered as selected. Index -1
                    // is Swing's value for the combo's display area rather than a list row.
                    if (hasFocus && !isPopupVisible(comboBox))
                    {
                        comp = renderer.getListCellRendererComponent(
                            listBox,
                            comboBox.getSelectedItem(),
                            -1,
                            true,
                            false);
                    }
                    else
                    {
                        comp = renderer.getListCellRendererComponent(
                            listBox,
                            comboBox.getSelectedItem(),
                            -1,
                            false,
                            false);
                    }

                    // currentValuePane paints the renderer component into the given bounds without
                    // adding it to the component tree.
                    currentValuePane.paintComponent(
                        g, comp, comboBox,
                        bounds.x, bounds.y,
                        bounds.width, bounds.height);
                }
           }
           catch(Exception ex)
           {
                // painting failures are ignored
           }
        }
    }
}
