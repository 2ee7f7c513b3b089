/*
 * Builds and drives the chart legend settings tab: an options group with show-legend and
 * show-border check boxes and a position list, a font group with name, size and style lists, and a
 * second tab for legend labels. init must run first with a non-null definition, because it takes
 * the model stored under "-1029" in it and builds every control. updateComponentFromState then
 * copies that model's values into the controls, or defaults if there is no model. After that, each
 * user change is written straight back to the model by the action and item listeners, keyed by
 * component name. cleanup drops all references once the panel is finished with.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.MutablePBased;
import candle.fw.model.PBasedModel;
import candle.fw.pres.adapters.ChartConstants;
import candle.fw.pres.adapters.JCChartAdapter;
import candle.fw.resources.KfwBundle;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Colors;
import candle.kjr.util.FixMessageFormat;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.TitledBorder;

public class ChartLegendPanel extends TabbedSettingsPanel
        implements ActionListener,
        ItemListener,
        ChartConstants {

    /**
     * Trace unit created once by the static block; every traced method opens a Function through
     * unit.entry and closes it with f.exit().
     */
    static Unit unit = null;

    static {
        unit = new Unit("ChartLegendPanel", "candle.fw.pres.dialogs", "1.8");
    }

    private JPanel legendPane;
    private JPanel optionsPane;
    private JPanel legendFontPane;
    private JPanel positionPane;
    private JPanel fontPane;
    private JPanel sizePane;
    private JPanel stylePane;
    private JTabbedPane tabPane;
    private JPanel outerPane;

    private JCheckBox chkShowLegend;
    private JCheckBox chkShowBorder;
    private JLabel lblPosition;
    private JComboBox cboxPosition;

    private JLabel lblFont;
    private JLabel lblFontSize;
    private JLabel lblFontStyle;
    private JComboBox cboxFont;
    private JComboBox cboxFontSize;
    private JComboBox cboxFontStyle;
    private JCChartAdapter chart;
    /**
     * Source of every localized label, tooltip and accessible text; cleanup sets it to null, so
     * init cannot build the panel again after cleanup.
     */
    private Bundle bundle = KfwBundle.getBundle();

    /**
     * These fields hold the values last loaded by updateComponentFromState or picked by the user,
     * and start from the same defaults used there.
     */
    private boolean showLegend;
    private boolean showBorder;
    private int position;
    private String fontName;
    private int fontStyle;
    private int fontSize;
    private ChartLegendLabelPanel legendLabel;
    private Component currentTab;
    /**
     * Style 0 is Font.PLAIN, so both titled group borders use a plain 12-point sans-serif title.
     */
    private Font borderTitleFont = new Font("SansSerif", 0, 12);



    /**
     * Constructor for ChartLegendPanel.
     */
    public ChartLegendPanel() {

        // Only traces entry and exit; no component exists until init runs, so the update and
        // listener methods need init to have run first.
        Function f = unit.entry(entryOf.Public, "ChartLegendPanel()");

        f.exit();
    }


    public void init(MutablePBased editDef) {
        Function f = unit.entry(entryOf.Public, "init(MutablePBased)");

        // A null definition is rejected here because the model lookup below and
        // createLegendLabelPanel both read from it.
        if (editDef == null) {
            if (f.isTracing(classOf.Error))
                f.print("Exception: state is null.");
            throw (new NullPointerException());
        }

        this.editDef = editDef;
        // The model may come back null; updateComponentFromState falls back to defaults then, and
        // doFont and doFontSize skip their writes.
        state = (PBasedModel) this.editDef.getProperty("-1029");
        title = new String(bundle.getString("KFWcp0226"));
        getAccessibleContext().setAccessibleName(bundle.getString("KFWcp0226"));
        getAccessibleContext().setAccessibleDescription(ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle").getString("ACC_USE_ARROW_AND_SPACEBAR"));
        GridBagLayout gridbag = new GridBagLayout();
        // The tab strip sits at the bottom, below both tabs added at the end of init.
        setTabPlacement(JTabbedPane.BOTTOM);

        outerPane = new JPanel(new BorderLayout());
        outerPane.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

        legendPane = new JPanel();
        legendPane.setLayout(new BoxLayout(legendPane, BoxLayout.Y_AXIS));

        // In the NORTH region the stacked groups keep their preferred height, and any extra dialog
        // height is left empty below them.
        outerPane.add(legendPane, BorderLayout.NORTH);

        optionsPane = new JPanel(new GridBagLayout());
        optionsPane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                bundle.getString("KFWcp0100"),
                TitledBorder.LEFT,
                TitledBorder.DEFAULT_POSITION,
                borderTitleFont,
                Colors.borderTextForeground()));
        optionsPane.getAccessibleContext().setAccessibleName(bundle.getString("KFWcp0100"));

        GridBagConstraints gridConstraints = new GridBagConstraints();

//Create Show Checkboxes
        JPanel chkPanel = new JPanel();
        chkPanel.setLayout(new BoxLayout(chkPanel, BoxLayout.X_AXIS));
        // The check box reuses the panel title as its text and accessible name, so title must be
        // set before this line.
        chkShowLegend = new JCheckBox(title);
        chkShowLegend.setName("ChartLegendPanel.chkShowLegend");
        String accessbilityString = bundle.getString("KFWcp0227");
        String[] accessArgs = {title};
        chkShowLegend.getAccessibleContext().setAccessibleName(title);
        // The description and tooltip come from one message pattern formatted with the panel title
        // as its argument.
        chkShowLegend.getAccessibleContext().setAccessibleDescription(FixMessageFormat.format(accessbilityString, accessArgs));
        chkShowLegend.setToolTipText(FixMessageFormat.format(accessbilityString, accessArgs));

        // Only action events are heard on the check boxes, so setSelected calls made in code do
        // not reach actionPerformed or change the model.
        chkShowLegend.addActionListener(this);
        chkShowBorder = new JCheckBox(bundle.getString("KFWcp0229"));
        chkShowBorder.setName("ChartLegendPanel.chkShowBorder");
        chkShowBorder.getAccessibleContext().setAccessibleName(bundle.getString("KFWcp0229"));
        chkShowBorder.getAccessibleContext().setAccessibleDescription(FixMessageFormat.format(bundle.getString("KFWcp0228"), accessArgs));
        chkShowBorder.setToolTipText(FixMessageFormat.format(bundle.getString("KFWcp0228"), accessArgs));

        chkShowBorder.addActionListener(this);
        chkPanel.add(chkShowLegend);
        chkPanel.add(Box.createHorizontalStrut(4));
        chkPanel.add(chkShowBorder);
        chkPanel.add(Box.createHorizontalGlue());

//Create Legend Position input field
        lblPosition = new JLabel(bundle.getString("KFWcp0230"));
        lblPosition.setName("ChartLegendPanel.lblPosition");
        cboxPosition = new JComboBox();
        cboxPosition.getAccessibleContext().setAccessibleName(bundle.getString("KFWcp0231"));
        cboxPosition.getAccessibleContext().setAccessibleDescription(bundle.getString("KFWcp0231"));
        lblPosition.setLabelFor(cboxPosition);

        Dimension cboxSize = new Dimension();
        cboxPosition.getSize(cboxSize);
        cboxPosition.setName("ChartLegendPanel.cboxPosition");
        cboxPosition.setEditable(false);
        cboxPosition.setToolTipText(bundle.getString("KFWcp0231"));
        // Items are added in the order of ChartConstants.positions, so the selected index is the
        // position value stored under "-4216".
        for (int i = 0; i < ChartConstants.positions.length; ++i) {
            cboxPosition.addItem(ChartConstants.positions[i]);
        }
        cboxPosition.addItemListener(this);

        // A RELATIVE row with column 0 puts each added component on the next row, stacking the
        // check-box row, the label and the list in one column.
        gridConstraints.gridy = GridBagConstraints.RELATIVE;
        gridConstraints.gridx = 0;
        gridConstraints.weightx = 1.0;
        gridConstraints.weighty = 0.0;
        gridConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridConstraints.insets = new Insets(4, 4, 4, 4);
        optionsPane.add(chkPanel, gridConstraints);
        // Only the check-box row gets the 4-pixel top inset; the label and its list sit closer
        // together below it.
        gridConstraints.insets = new Insets(0, 4, 2, 4);
        optionsPane.add(lblPosition, gridConstraints);
        optionsPane.add(cboxPosition, gridConstraints);

        legendPane.add(optionsPane);

        legendFontPane = new JPanel(new GridBagLayout());
        GridBagConstraints labelConstraints = new GridBagConstraints();
        legendFontPane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                bundle.getString("KFWcp0134"),
                TitledBorder.LEFT,
                TitledBorder.DEFAULT_POSITION,
                borderTitleFont,
                Colors.borderTextForeground()));
        legendFontPane.getAccessibleContext().setAccessibleName(bundle.getString("KFWcp0134"));

//Create Legend Font input field
        lblFont = new JLabel(bundle.getString("KFWcp0104"));
        lblFont.setName("ChartLegendPanel.lblFont");
        cboxFont = new JComboBox();
        lblFont.setLabelFor(cboxFont);
        cboxFont.setName("ChartLegendPanel.cboxFont");
        cboxFont.setEditable(false);
        cboxFont.getAccessibleContext().setAccessibleName(bundle.getString("KFWcp0104"));
        cboxFont.getAccessibleContext().setAccessibleDescription(bundle.getString("KFWcp0140"));
        cboxFont.setToolTipText(bundle.getString("KFWcp0140"));
        for (int i = 0; i < ChartConstants.fontNameList.length; ++i) {
            cboxFont.addItem(ChartConstants.fontNameList[i]);
        }
        cboxFont.addItemListener(this);

//Create Legend Font Size input field

        lblFontSize = new JLabel(bundle.getString("KFWcp0105"));
        lblFontSize.setName("ChartLegendPanel.lblFontSize");
        cboxFontSize = new JComboBox();
        lblFontSize.setLabelFor(cboxFontSize);
        cboxFontSize.getAccessibleContext().setAccessibleName(bundle.getString("KFWcp0105"));
        cboxFontSize.setName("ChartLegendPanel.cboxFontSize");
        cboxFontSize.setEditable(false);
        cboxFontSize.setToolTipText(bundle.getString("KFWcp0141"));
        cboxFontSize.getAccessibleContext().setAccessibleDescription(bundle.getString("KFWcp0141"));
        // Seventeen Integer sizes from 8 to 24 inclusive; a stored size outside this range has no
        // matching item.
        for (int i = 8; i <= 24; ++i) {
            cboxFontSize.addItem(new Integer(i));
        }
        cboxFontSize.addItemListener(this);

//Create Legend Font Style input field
        lblFontStyle = new JLabel(bundle.getString("KFWcp0106"));
        lblFontStyle.setName("ChartLegendPanel.lblFontStyle");
        cboxFontStyle = new JComboBox();
        lblFontStyle.setLabelFor(cboxFontStyle);
        cboxFontStyle.getAccessibleContext().setAccessibleName(bundle.getString("KFWcp0106"));
        cboxFontStyle.setName("ChartLegendPanel.cboxFontStyle");
        cboxFontStyle.setEditable(false);
        cboxFontStyle.setToolTipText(bundle.getString("KFWcp0142"));
        cboxFontStyle.getAccessibleContext().setAccessibleDescription(bundle.getString("KFWcp0142"));
        for (int i = 0; i < ChartConstants.fontStyleList.length; ++i) {
            // Only the first element of each style pair is shown; its index in fontStyleList is
            // the value stored under "-4219".
            cboxFontStyle.addItem(ChartConstants.fontStyleList[i].first);
        }
        cboxFontStyle.addItemListener(this);

        // Labels go in row 0, columns 0 to 2, and their combo boxes go under them in row 1, so
        // each label stands above its own list.
        labelConstraints.gridy = 0;
        labelConstraints.gridx = 0;
        labelConstraints.weightx = 1.0;
        labelConstraints.weighty = 0.0;
        labelConstraints.gridwidth = 1;
        labelConstraints.gridheight = 1;
        labelConstraints.fill = GridBagConstraints.HORIZONTAL;
        labelConstraints.anchor = GridBagConstraints.NORTHWEST;
        labelConstraints.insets = new Insets(0, 4, 4, 4);
        labelConstraints.insets = new Insets(0, 4, 2, 4);

        legendFontPane.add(lblFont, labelConstraints);
        labelConstraints.gridx++;
        legendFontPane.add(lblFontSize, labelConstraints);
        labelConstraints.gridx++;
        legendFontPane.add(lblFontStyle, labelConstraints);
        labelConstraints.gridy++;
        labelConstraints.gridx = 0;
        legendFontPane.add(cboxFont, labelConstraints);
        //Give the font size combo box some extra horizontal padding
        labelConstraints.gridx++;
        int ipadx = labelConstraints.ipadx;
        labelConstraints.ipadx += 25;
        legendFontPane.add(cboxFontSize, labelConstraints);
        // The old padding is put back so the extra 25 pixels apply only to the size list and not
        // to the style list added next.
        labelConstraints.ipadx = ipadx;
        labelConstraints.gridx++;
        legendFontPane.add(cboxFontStyle, labelConstraints);

        legendPane.add(Box.createVerticalStrut(4));
        legendPane.add(legendFontPane);
        // The first tab is titled as the panel title, then " - ", then the KFWcp0101 string; for a
        // title T and string S it reads "T - S".
        addTab(new StringBuffer(title).append(" - ").append(bundle.getString("KFWcp0101")).toString(), outerPane);

        // The label tab is built last, after editDef is set, because createLegendLabelPanel passes
        // editDef to the new panel.
        legendLabel = createLegendLabelPanel();
        addTab(legendLabel.getTitle(), legendLabel.getComponent());

        f.exit();
    }

    /**
     * Left empty because every check-box action and list selection has already written its value
     * to the model.
     */
    public void updateStateFromComponent() {
// Updates handled by action and item listeners.
    }

    public ChartLegendLabelPanel getLegendLabelPanel() {
        return legendLabel;
    }

    /**
     * Loads the six legend settings, or their defaults when the model is null, and selects the
     * matching controls. Combo selections that change fire SELECTED item events, so
     * itemStateChanged writes those values back to the model as they are loaded.
     */
    public void updateComponentFromState() {
        Function f = unit.entry(entryOf.Public, "updateComponentFromState()");

        showLegend = true;
        showBorder = false;
        position = 0;
        fontName = new String("Helvetica");
        fontStyle = 0;
        fontSize = 10;

        // The default given to each getProperty matches the fallback set above, so a missing key
        // and a missing model give the same result.
        if (state != null) {
            showLegend = ((Boolean) state.getProperty("-4214", new Boolean(true))).booleanValue();
            showBorder = ((Boolean) state.getProperty("-4215", new Boolean(false))).booleanValue();
            position = ((Integer) state.getProperty("-4216", new Integer(0))).intValue();
            fontName = (String) state.getProperty("-4217", new String("Helvetica"));
            fontStyle = ((Integer) state.getProperty("-4219", new Integer(0))).intValue();
            fontSize = ((Integer) state.getProperty("-4218", new Integer(10))).intValue();
        }
        chkShowLegend.setSelected(showLegend);
        chkShowBorder.setSelected(showBorder);
        // The stored position must lie between -1 and the item count minus one, or JComboBox
        // throws IllegalArgumentException.
        cboxPosition.setSelectedIndex(position);
        // In a non-editable combo box, a name not in fontNameList leaves the earlier selection in
        // place.
        cboxFont.setSelectedItem(fontName);
        // The stored style is used as an array index, so it must lie within fontStyleList; for
        // example 0 selects the first style name.
        cboxFontStyle.setSelectedItem(ChartConstants.fontStyleList[fontStyle].first);
        cboxFontSize.setSelectedItem(new Integer(fontSize));

        // Called after loading so the border box is enabled or disabled to match the loaded
        // show-legend flag.
        syncCheckBoxes();

        f.exit();
    }

    public void actionPerformed(ActionEvent event) {
        // The handler is chosen by the name set with setName in init, so renaming a component
        // there breaks this dispatch.
        String actionPerformedBy = ((Component) event.getSource()).getName();

        if (actionPerformedBy.equals("ChartLegendPanel.chkShowLegend"))
            doShowLegend(event);
        else if (actionPerformedBy.equals("ChartLegendPanel.chkShowBorder"))
            doShowBorder(event);
        // Runs after every check-box action, so unchecking the legend at once disables and clears
        // the border box.
        syncCheckBoxes();
    }

    public void syncCheckBoxes() {
        Function f = unit.entry(entryOf.Public, "syncCheckBoxes()");
        if (chkShowLegend.isSelected())
            chkShowBorder.setEnabled(true);
        else {
            // Clearing the box through setSelected fires no action event, so this path does not
            // write to "-4215".
            chkShowBorder.setEnabled(false);
            chkShowBorder.setSelected(false);

        }
        f.exit();
    }


    public void itemStateChanged(ItemEvent event) {
        String itemStateChangedBy = ((Component) event.getSource()).getName();

        // A combo box reports DESELECTED for the old item and SELECTED for the new one, so testing
        // for SELECTED writes each change once.
        int stateChange = event.getStateChange();

        if (itemStateChangedBy.equals("ChartLegendPanel.cboxPosition") &&
                (stateChange == ItemEvent.SELECTED))
            doLegendPosition(event);
        else if (itemStateChangedBy.equals("ChartLegendPanel.cboxFont") &&
                (stateChange == ItemEvent.SELECTED))
            doFont(event);
        else if (itemStateChangedBy.equals("ChartLegendPanel.cboxFontSize") &&
                (stateChange == ItemEvent.SELECTED))
            doFontSize(event);
        else if (itemStateChangedBy.equals("ChartLegendPanel.cboxFontStyle") &&
                (stateChange == ItemEvent.SELECTED))
            doFontStyle(event);
    }


    public void doShowLegend(ActionEvent event) {
        // The new flag is written straight to the model and is not copied into the showLegend
        // field.
        boolean show = chkShowLegend.isSelected();
        state.putProperty("-4214", show);
    }

    public void doShowBorder(ActionEvent event) {
        showBorder = chkShowBorder.isSelected();
        state.putProperty("-4215", showBorder);
    }

    public void doLegendPosition(ItemEvent event) {
        // The index is stored, not the item text; for example, picking the third entry stores 2.
        position = cboxPosition.getSelectedIndex();
        state.putProperty("-4216", position);
    }

    public void doFont(ItemEvent event) {
        fontName = (String) cboxFont.getSelectedItem();
        if (state != null)
            state.putProperty("-4217", fontName);
    }

    public void doFontSize(ItemEvent event) {
        // Items are Integers added in init, so the cast holds for every entry in the list.
        fontSize = ((Integer) cboxFontSize.getSelectedItem()).intValue();
        if (state != null)
            state.putProperty("-4218", fontSize);
    }

    public void doFontStyle(ItemEvent event) {
        String selectedStyleString = (String) cboxFontStyle.getSelectedItem();
        //Lookup the new selected font style
        for (int i = 0; i < ChartConstants.fontStyleList.length; ++i) {
            if (selectedStyleString.equals(ChartConstants.fontStyleList[i].first)) {
                fontStyle = i;
                break;
            }
        }
        // Stores the list index, the same value updateComponentFromState later uses to look up
        // fontStyleList.
        state.putProperty("-4219", fontStyle);
    }

    /**
     * Builds the legend label tab from the same definition under LEGEND_LABEL_STR and loads its
     * controls at once, so it shows model values as soon as it is added.
     */
    public ChartLegendLabelPanel createLegendLabelPanel() {
        ChartLegendLabelPanel panel = new ChartLegendLabelPanel();
        panel.init(editDef, ChartConstants.LEGEND_LABEL_STR);
        panel.updateComponentFromState();
        return panel;
    }

    /**
     * Drops references to every control, the label panel and the bundle; after this, listener
     * callbacks or updateComponentFromState on this panel would meet null fields.
     */
    public void cleanup() {
        Function f = unit.entry(entryOf.Public, "cleanup");

        this.legendPane = null;
        this.optionsPane = null;
        this.legendFontPane = null;
        this.positionPane = null;
        this.fontPane = null;
        this.sizePane = null;
        this.stylePane = null;
        this.tabPane = null;
        this.outerPane = null;
        this.chkShowLegend = null;
        this.chkShowBorder = null;
        this.lblPosition = null;
        this.cboxPosition = null;
        this.lblFont = null;
        this.lblFontSize = null;
        this.lblFontStyle = null;
        this.cboxFont = null;
        this.cboxFontSize = null;
        this.cboxFontStyle = null;
        this.chart = null;
        this.fontName = null;
        this.legendLabel = null;
        this.currentTab = null;
        this.bundle = null;

        // The inherited cleanup runs only after this class's own references are cleared.
        super.cleanup();
        f.exit();
    }
}
