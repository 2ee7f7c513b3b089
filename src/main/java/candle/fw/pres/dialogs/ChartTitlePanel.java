/*
 * Builds a one-tab property page for a chart text element, where the tab's title string matches
 * HEADER_STR, FOOTER_STR or VALUE_STR. init must run first. It takes the PBasedModel state from
 * the edit definition and lays out a show-title check box, an optional show-border check box, an
 * optional text field and a TextStylePane. updateComponentFromState reloads check boxes, text and
 * font from state keys chosen by the title. Check-box clicks, edits to the text field and font
 * changes are each written into the state as they happen, so updateStateFromComponent has nothing
 * to do.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.MutablePBased;
import candle.fw.model.PBasedModel;
import candle.fw.pres.adapters.ChartConstants;
import candle.fw.resources.KfwBundle;
import candle.fw.util.NamedAttributeHelper;
import candle.kjr.resource.Bundle;
import candle.kjr.swing.FixedLengthTextField;
import candle.kjr.swing.TextStyleChangeEvent;
import candle.kjr.swing.TextStyleChangeListener;
import candle.kjr.swing.TextStylePane;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Colors;
import candle.kjr.util.FixMessageFormat;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The page is its own listener. It handles actions from the check boxes and the text field,
 * document edits in the text field, and font changes from the style pane.
 */
public class ChartTitlePanel extends TabbedSettingsPanel implements DocumentListener, ActionListener,
        ChartConstants, TextStyleChangeListener {
    private static final String IBMCopyright = "\nLicensed Materials - Property of Example Corp\n5724-C04\nCopyright Example Corp. 2005 All Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n";

    private JPanel basePane;

    private JPanel optionsPane;

    private JPanel titlePane;

    private JPanel textPane;

    private JPanel fontPane;

    private JPanel sizePane;

    private JPanel stylePane;

    private JCheckBox chkShowTitle;

    private JCheckBox chkShowBorder;

    private JLabel lblText;

    private FixedLengthTextField txtText;

    // Maximum length of the title text.
    public static final int MAX_LENGTH_TITLE_VIEW = 72;

    private JButton btnAttributes;

    private TextStylePane textStylePane;

    /**
     * Holds the Integer stored under "-4201". Values 6 and 8 change the tooltip wording, and on
     * any page other than the header they also leave out the text field.
     */
    private int adapterType;

    /**
     * When false, chkShowBorder is never created, so updateComponentFromState and syncCheckBoxes
     * check this flag before touching it.
     */
    private boolean borderOption;

    private boolean showTitle;

    private boolean showBorder;

    /**
     * Holds the title text. It is null until updateComponentFromState or doTitleText sets it, and
     * init puts whatever it holds at that moment into the new text field.
     */
    private String text;

    /**
     * Holds the font built from the state by updateComponentFromState and then pushed into the
     * style pane.
     */
    private Font theFont;

    /**
     * Only traces. The page has no components until init is called.
     */
    public ChartTitlePanel() {
        Function fcn = unit.entry(entryOf.Public, "ChartTitlePanel()");
        fcn.exit();
    }

    /**
     * Initializes this property page.
     * 
     * @param editDef the definition being edited; its state is used to construct the dialog.
     * @param title the title of the tab.
     * @param borderOption whether a check box for showing a border is offered.
     */
    public void init(MutablePBased editDef, String title, boolean borderOption) {

        Function fcn = unit.entry(entryOf.Public, "init(MutablePBased,String,boolean)");

        // Both arguments are required, because title is used as the tab name and every later
        // branch compares it against the header, footer and value strings.
        if (editDef == null || title == null) {

            if (fcn.isTracing(classOf.Error)) {
                fcn.print("Exception: state or title text is null.");
            }
            throw new NullPointerException();
        }

        this.editDef = editDef;
        // The model state lives inside the edit definition under "-1029". Every later property
        // write goes to this object.
        this.state = (PBasedModel) this.editDef.getProperty("-1029");

        this.title = title;
        this.getAccessibleContext().setAccessibleName(this.title);

        this.borderOption = borderOption;

        // The cast assumes the state holds an Integer under "-4201".
        this.adapterType = ((Integer) state.getProperty("-4201")).intValue();

        getAccessibleContext().setAccessibleDescription(
                ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle").getString(
                        "ACC_USE_ARROW_AND_SPACEBAR"));
        setTabPlacement(SwingConstants.BOTTOM);

        // Create the base panel.
        basePane = new JPanel();
        basePane.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        basePane.setLayout(new BorderLayout());

        // Create the top panel that will contain all the title stuff.
        JPanel topPane = new JPanel();
        topPane.setLayout(new BoxLayout(topPane, BoxLayout.Y_AXIS));
        basePane.add(topPane, BorderLayout.NORTH);
        basePane.getAccessibleContext().setAccessibleName(title);
        basePane.getAccessibleContext().setAccessibleDescription(title);

        // Create the options panel.
        optionsPane = new JPanel();
        optionsPane.setLayout(new BoxLayout(optionsPane, BoxLayout.X_AXIS));
        optionsPane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                bundle.getString("KFWcp0100"), TitledBorder.LEFT, TitledBorder.DEFAULT_POSITION,
                borderTitleFont, Colors.borderTextForeground()));
        optionsPane.getAccessibleContext().setAccessibleName(bundle.getString("KFWcp0100"));

        // Add the check box for showing the title when appropriate.
        String[] args;
        String formatString;
        args = new String[1];
        args[0] = title;
        formatString = bundle.getString("KFWcp0143");
        // The check box label formats KFWcp0143 with the title as its only argument.
        this.chkShowTitle = new JCheckBox(FixMessageFormat.format(formatString, (Object[])args));
        chkShowTitle.getAccessibleContext().setAccessibleName(
                FixMessageFormat.format(formatString, (Object[])args));
        chkShowTitle.setName("ChartTitlePanel.chkShowTitle");
        formatString = bundle.getString("KFWcp0232");
        args = new String[2];
        args[0] = "";
        args[1] = title;
        // Argument 0 of the tooltip chooses between two bundle strings. Header and footer pages
        // get KFWcp0133 for adapter types 6 and 8 and KFWcp0132 otherwise, and any other title
        // always gets KFWcp0133. For example, a footer with adapter type 3 gets KFWcp0132.
        if (title.equals(HEADER_STR) || title.equals(FOOTER_STR)) {
            if (this.adapterType == 6 || this.adapterType == 8) {
                args[0] = bundle.getString("KFWcp0133");
            } else {
                args[0] = bundle.getString("KFWcp0132");
            }

        } else {
            args[0] = bundle.getString("KFWcp0133");
        }
        this.chkShowTitle.setToolTipText(FixMessageFormat.format(formatString, (Object[])args));
        chkShowTitle.getAccessibleContext().setAccessibleDescription(
                FixMessageFormat.format(formatString, (Object[])args));
        chkShowTitle.addActionListener(this);
        optionsPane.add(this.chkShowTitle);

        // The label is the fixed string KFWcp0229, and only the tooltip and the accessible
        // description carry the title.
        if (borderOption) {
            // Add the check box for showing a border around the title text.
            formatString = bundle.getString("KFWcp0228");
            args = new String[1];
            args[0] = title;
            this.chkShowBorder = new JCheckBox(bundle.getString("KFWcp0229"));
            chkShowBorder.setName("ChartTitlePanel.chkShowBorder");
            chkShowBorder.getAccessibleContext().setAccessibleName(
                    bundle.getString("KFWcp0229"));
            chkShowBorder.getAccessibleContext().setAccessibleDescription(
                    FixMessageFormat.format(formatString, (Object[])args));
            chkShowBorder.setToolTipText(FixMessageFormat.format(formatString, (Object[])args));
            chkShowBorder.addActionListener(this);
            optionsPane.add(Box.createHorizontalStrut(4));
            optionsPane.add(this.chkShowBorder);
        }

        // The trailing glue keeps both check boxes pressed to the left edge.
        optionsPane.add(Box.createHorizontalGlue());

        topPane.add(optionsPane);

        // Create the panel for the attributes pertaining to the text of the title.
        this.titlePane = new JPanel(new GridBagLayout());
        titlePane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                this.bundle.getString("KFWcp0144"), TitledBorder.LEFT, TitledBorder.DEFAULT_POSITION,
                borderTitleFont,Colors.borderTextForeground()));

        titlePane.getAccessibleContext().setAccessibleName(bundle.getString("KFWcp0144"));

        GridBagConstraints gbc = new GridBagConstraints();

        Font font = new Font("Dialog", Font.BOLD, 14);
        // The style pane starts at Dialog bold 14, the same default the header uses in
        // updateComponentFromState. A footer or value page replaces it with Dialog plain 12 on the
        // first update when the state holds no font.
        this.textStylePane = new TextStylePane(font, null, null, false, false, true);
        this.textStylePane.setFontNameList(ChartConstants.fontNameList);
        this.textStylePane.addTextStyleChangeListener(this);
        // When this is false txtText and lblText stay null, so any later txtText access
        // (doTitleText) only works on pages that took this branch.
        if ((this.adapterType != 6 && this.adapterType != 8) ||
            this.title.equals(ChartConstants.HEADER_STR)) {
            // The text entry field is offered unless the adapter is of type 6 or 8
            // and this is not the header; then only the text style pane is shown.

            // Create the label for the title text component.
            this.lblText = new JLabel(bundle.getString("KFWcp0103"));
            lblText.setName("ChartTitlePanel.lblText");
            lblText.getAccessibleContext().setAccessibleName(
                    this.bundle.getString("KFWcp0103"));

            // Add the title text component.
            this.txtText = new FixedLengthTextField(MAX_LENGTH_TITLE_VIEW, 21);
            // On a fresh page text is still null, so the field starts empty until
            // updateComponentFromState fills it.
            txtText.setText(this.text);
            lblText.setLabelFor(txtText);
            txtText.setName("ChartTitlePanel.txtText");
            formatString = this.bundle.getString("KFWcp0233");
            args = new String[2];
            args[0] = "";
            args[1] = this.title;
            // Unlike the check box tooltip, this choice ignores the title and depends only on the
            // adapter type.
            if (this.adapterType == 6 || this.adapterType == 8) {
                args[0] = this.bundle.getString("KFWcp0133");
            } else {
                args[0] = this.bundle.getString("KFWcp0132");
            }
            txtText.getAccessibleContext().setAccessibleDescription(
                    FixMessageFormat.format(formatString, (Object[])args));
            this.txtText.setToolTipText(FixMessageFormat.format(formatString, (Object[])args));
            // Pressing Enter reaches actionPerformed, and each insert or removal reaches
            // insertUpdate or removeUpdate. Both paths end in doTitleText, so the state follows
            // the text as it is typed.
            this.txtText.addActionListener(this);
            this.txtText.getDocument().addDocumentListener(this);

            gbc.gridy = 0;
            gbc.gridx = 0;
            gbc.weightx = 1.0;
            gbc.weighty = 0.0;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.insets = new Insets(0, 4, 4, 4);
            gbc.gridwidth = 3;
            gbc.insets = new Insets(0, 4, 2, 4);
            // gridy is incremented before each add, so the label goes in row 1, the field in row 2
            // and the style pane in row 3. Row 0 is left empty.
            gbc.gridy++;
            this.titlePane.add(lblText, gbc);
            gbc.gridy++;
            gbc.insets = new Insets(0, 4, 4, 4);
            this.titlePane.add(this.txtText, gbc);
            gbc.gridy++;
            gbc.gridwidth = 4;
            this.titlePane.add(this.textStylePane, gbc);

            topPane.add(Box.createVerticalStrut(4));
            topPane.add(titlePane);
            topPane.add(Box.createVerticalGlue());
        } else {
            gbc.gridwidth = 4;
            // topPane uses BoxLayout, which ignores constraint objects, so gbc has no effect here
            // and the style pane sits straight under the options panel.
            topPane.add(this.textStylePane, gbc);
        }

        // The whole page is a single tab named by the title.
        addTab(this.title, this.basePane);

        fcn.exit();
    }

    /**
     * Does nothing before init, because editDef is only set there.
     */
    public void updateComponentFromState() {

        Function fcn = unit.entry(entryOf.Public, "updateComponentFromState()");

        if (this.editDef != null) {

            // Fetches the state and adapter type again, so the page reflects the edit definition
            // as it is now rather than as it was at init.
            this.state = (PBasedModel) this.editDef.getProperty("-1029");
            this.adapterType = ((Integer) state.getProperty("-4201")).intValue();

            // The header uses its own keys: "-4203a" for show-title, "-4204" for border, and
            // "-4206" to "-4208" for font family, size and style. Footer and value share "-4209"
            // and "-4211" to "-4213". These are the keys that doShowTitle, doShowBorder and
            // fontChanged write.
            if (this.title.equals(HEADER_STR)) {

                this.showTitle = ((Boolean) this.state.getProperty("-4203a", new Boolean(false)))
                        .booleanValue();
                this.showBorder = ((Boolean) this.state.getProperty("-4204", new Boolean(false)))
                        .booleanValue();

                // If this is the Header, get the text from the editDef object, not the state.
                this.text = NamedAttributeHelper.getNAME(this.editDef, "");

                String fontFamily;
                int fontStyle;
                int fontSize;

                fontFamily = (String)this.state.getProperty("-4206", new String("Dialog"));
                fontSize = ((Integer)this.state.getProperty("-4207", new Integer(14))).intValue();
                fontStyle = ((Integer)this.state.getProperty("-4208", new Integer(Font.BOLD))).intValue();

                this.theFont = new Font(fontFamily, fontStyle, fontSize);

            } else if (this.title.equals(FOOTER_STR)) {

                this.showTitle = ((Boolean) this.state.getProperty("-4209", new Boolean(true)))
                        .booleanValue();

                this.text = NamedAttributeHelper.getFOOTER_TEXT(this.state, new String());

                String fontFamily;
                int fontStyle;
                int fontSize;

                fontFamily = (String)this.state.getProperty("-4211", new String("Dialog"));
                fontSize = ((Integer)this.state.getProperty("-4212", new Integer(12))).intValue();
                fontStyle = ((Integer)this.state.getProperty("-4213", new Integer(Font.PLAIN))).intValue();

                this.theFont = new Font(fontFamily, fontStyle, fontSize);
            } else if (this.title.equals(VALUE_STR)) {

                this.showTitle = ((Boolean) this.state.getProperty("-4209", new Boolean(true)))
                        .booleanValue();

                String fontFamily;
                int fontStyle;
                int fontSize;

                fontFamily = (String)this.state.getProperty("-4211", new String("Dialog"));
                fontSize = ((Integer)this.state.getProperty("-4212", new Integer(12))).intValue();
                fontStyle = ((Integer)this.state.getProperty("-4213", new Integer(Font.PLAIN))).intValue();

                this.theFont = new Font(fontFamily, fontStyle, fontSize);

            }

            // For a title matching none of the branches, showTitle, showBorder and theFont keep
            // their earlier values, which start as false, false and null.
            this.chkShowTitle.setSelected(this.showTitle);

            if (this.borderOption) {
                this.chkShowBorder.setSelected(this.showBorder);
            }

            // Only set the text value in the entry field for Header and Footer.
            if (!this.title.equals(VALUE_STR) && this.txtText != null) {
                this.txtText.setText(this.text);
            }
            // The font goes to the style pane for every title, including pages that have no text
            // field.
            this.textStylePane.setFont(this.theFont);

            // Applying the enable rule after loading means a page whose title is hidden starts
            // with the border box disabled and cleared.
            syncCheckBoxes();
        }

        fcn.exit();
    }

    public void updateStateFromComponent() {

    }

    /**
     * Dispatches on the component names set in init, so renaming a component also requires
     * changing the matching string here.
     */
    public void actionPerformed(ActionEvent e) {

        Function fcn = unit.entry(entryOf.Public, "actionPerformed(ActionEvent)");

        String name = ((Component) e.getSource()).getName();

        if (name.equals("ChartTitlePanel.chkShowTitle")) {
            this.doShowTitle(e);
        } else if (name.equals("ChartTitlePanel.chkShowBorder")) {
            this.doShowBorder(e);
        } else if (name.equals("ChartTitlePanel.txtText")) {
            this.doTitleText();
        }

        // Runs after every action, so the border box follows the title box even when the text
        // field was the source.
        syncCheckBoxes();

        fcn.exit();
    }

    /**
     * Unchecking the title disables and clears the border box. setSelected does not fire an
     * ActionEvent, so clearing it here does not reach doShowBorder and "-4204" keeps its stored
     * value.
     */
    public void syncCheckBoxes() {

        Function fcn = unit.entry(entryOf.Public, "syncCheckBoxes()");

        if (this.borderOption) {
            // Set the state of the components so that they are consistent with each other.
            if (this.chkShowTitle.isSelected()) {
                this.chkShowBorder.setEnabled(true);
            } else {
                this.chkShowBorder.setEnabled(false);
                this.chkShowBorder.setSelected(false);
            }
        }

        fcn.exit();
    }

    /**
     * Copies the new name, size and style into the same keys updateComponentFromState reads. For
     * example, choosing SansSerif italic 10 on the footer page stores "SansSerif", 10 and
     * Font.ITALIC (2) under "-4211", "-4212" and "-4213". The ints are autoboxed, so the later
     * Integer casts still work.
     */
    public void fontChanged(TextStyleChangeEvent evt) {

        Font newFont = evt.font();
        String nf = newFont.getName();
        int fs = newFont.getSize();
        int fst = newFont.getStyle();
        if (this.title.equals(ChartConstants.HEADER_STR)) {
            this.state.putProperty("-4206", nf);
            this.state.putProperty("-4207", fs);
            this.state.putProperty("-4208", fst);
        } else if (this.title.equals(ChartConstants.FOOTER_STR) ||
            this.title.equals(ChartConstants.VALUE_STR)) {
            this.state.putProperty("-4211", nf);
            this.state.putProperty("-4212", fs);
            this.state.putProperty("-4213", fst);

        }

    }

    /**
     * Colors are not stored, so foreground and background changes are ignored.
     */
    public void fgColorChanged(TextStyleChangeEvent evt) {}

    public void bgColorChanged(TextStyleChangeEvent evt) {}

    /**
     * The local boolean named state shadows the field only for the check box value, while
     * this.state is still the model being written.
     */
    public void doShowTitle(ActionEvent e) {

        ((Component) e.getSource()).getName();

        boolean state = this.chkShowTitle.isSelected();

        if (this.title.equals(HEADER_STR)) {
            this.state.putProperty("-4203a", state);
        } else if (this.title.equals(FOOTER_STR) || this.title.equals(VALUE_STR)) {
            this.state.putProperty("-4209", state);
        }

    }

    /**
     * Only chkShowBorder's events call this, and that box exists only when borderOption is true.
     */
    public void doShowBorder(ActionEvent e) {

        this.showBorder = this.chkShowBorder.isSelected();

        this.state.putProperty("-4204", this.showBorder);

    }

    /**
     * Returns at once before init, because editDef is still null then.
     */
    public void doTitleText() {

        Function fcn = unit.entry(entryOf.Public, "doTitleText()");

        if (this.editDef == null) {
            return;
        }

        // Any exception raised while reading the field or writing properties is caught and
        // dropped, so an edit never passes an error up to the event dispatch.
        try {
            this.text = this.txtText.getText();
            if (this.text != null) {

                Font f = null;
                // f stays null when there is no style pane. Only the footer branch below uses it.
                if (textStylePane != null) {
                    f = textStylePane.getFont();
                }

                // The header text is kept both in the state and in the edit definition.
                if (this.title.equals(HEADER_STR)) {
                    // The header text is written through NamedAttributeHelper into the state and
                    // also under "-1022" on the edit definition.
                    NamedAttributeHelper.putHEADER_TEXT(this.state, this.text);
                    this.editDef.putProperty("-1022", this.text);
                } else if (this.title.equals(FOOTER_STR)) {
                    NamedAttributeHelper.putFOOTER_TEXT(this.state, this.text);
                    // Besides the text, the footer page also stores the style pane's font face
                    // name under "-4211", the family key that fontChanged writes.
                    this.state.putProperty("-4211", f.getFontName());
                } else if (this.title.equals(VALUE_STR)) {
                    // The value page stores its text under the footer text key, the same slot the
                    // footer page uses.
                    NamedAttributeHelper.putFOOTER_TEXT(this.state, this.text);
                }
            }
        } catch (Exception e) {

        }

        fcn.exit();

    }

    public void doAttributes(ActionEvent e) {

    }

    /**
     * Attribute-only document changes leave the text unchanged, so no state write is needed.
     */
    public void changedUpdate(DocumentEvent e) {

    }

    public void insertUpdate(DocumentEvent e) {

        Function fcn = unit.entry(entryOf.Public, "insertUpdate(DocumentEvent)");
        doTitleText();
        fcn.exit();
    }

    public void removeUpdate(DocumentEvent e) {

        Function fcn = unit.entry(entryOf.Public, "removeUpdate(DocumentEvent)");
        doTitleText();
        fcn.exit();
    }

    /**
     * Clears every component reference and the bundle, so the page cannot run init again after
     * this call.
     */
    public void cleanup() {
        Function fcn = unit.entry(entryOf.Public, "cleanup");

        basePane = null;
        optionsPane = null;
        titlePane = null;
        textPane = null;
        fontPane = null;
        sizePane = null;
        stylePane = null;
        chkShowTitle = null;
        chkShowBorder = null;
        lblText = null;
        txtText = null;
        textStylePane = null;
        text = null;
        theFont = null;
        bundle = null;

        super.cleanup();

        fcn.exit();
    }

    /**
     * Trace unit shared by all instances. The static block creates it when the class loads.
     */
    static Unit unit = null;

    static {
        unit = new Unit("ChartTitlePanel", "candle.fw.pres.dialogs", "1.3");
    }

    /**
     * Field initializers run before the constructor body, so bundle and borderTitleFont are ready
     * by the time init uses them.
     */
    private Bundle bundle = KfwBundle.getBundle();

    /**
     * The font used for the titled borders of the options and title panels.
     */
    private Font borderTitleFont = new Font("SansSerif", Font.PLAIN, 12);
}
