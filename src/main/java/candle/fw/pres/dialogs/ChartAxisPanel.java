package candle.fw.pres.dialogs;

import candle.fw.model.MutablePBased;
import candle.fw.model.PBasedModel;
import candle.fw.pres.adapters.ChartConstants;
import candle.fw.resources.KfwBundle;
import candle.fw.util.NamedAttributeHelper;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Colors;
import candle.kjr.util.FixMessageFormat;

import com.objectspace.jgl.OrderedMap;

import java.awt.BorderLayout;
import java.awt.Component;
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
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Settings panel for the X or Y axis of a chart.  The same panel
 * is used for both axes; the title selects which set of
 * properties is read and written.
 */
public class ChartAxisPanel extends TabbedSettingsPanel
    implements ActionListener,
	       DocumentListener,
	       ItemListener,
	       ChartConstants
{

	static Unit unit = new Unit("ChartAxisPanel", "candle.fw.pres.dialogs", "1.3");
	private Bundle bundle = KfwBundle.getBundle();

    //----------------------------------
    // UI Components
    //----------------------------------

    private JTabbedPane tabPane;
    private JPanel generalPane,
                   optionPane,
                   axisPane,
                   labelPaneAxis,
                   textPaneAxis,
                   fontPaneAxis,
                   sizePaneAxis,
                   stylePaneAxis,
                   orientPaneAxis;
    private JCheckBox chkShowGrid,
                  chkInvertXY;
    private boolean showGrid, invertXY;
    private JCheckBox chkShowText;
    private JLabel lblText;
    private JTextField txtText;
    private JLabel lblFontAxis,
                   lblFontSizeAxis,
                   lblFontStyleAxis;
    private JComboBox cboxFontAxis,
                   cboxFontSizeAxis,
                   cboxFontStyleAxis;
    private JRadioButton rbtnHorizontalAxis,
                      rbtnVerticalAxis;

    private boolean showTextAxis;
    private String textAxis, fontNameAxis;
    private int fontStyleAxis, fontSizeAxis, orientationAxis;
    private int chartType;
    private PBasedModel model;

    private OrderedMap categoryMap;

    private Font borderTitleFont;

    /*-----------------------------------------------------------------------
    // Public method implementations
    //---------------------------------------------------------------------*/

    public ChartAxisPanel() {
        Function function = unit.entry(entryOf.Public, "ChartAxisPanel()");
	this.borderTitleFont = new Font("SansSerif",Font.PLAIN,12);
        function.exit();
    }

    /**
     * This initializes the state, title and model and builds the tabs.
     * The definition and the title are required to be non-null values.
     *
     * @param editDef       the definition holding the chart properties
     * @param title         the title of the panel
     * @param model         the model
     *
     */
    public void init(MutablePBased editDef, String title, PBasedModel model) {
        Function function = unit.entry(entryOf.Public, "init(MutablePBased,String,PBasedModel)");

        // Both are used unchecked later: the title selects which axis properties are read and
        // written.
        if (editDef == null || title == null) {
            if (function.isTracing(classOf.Error))
                function.print("Exception: adapter or title text is null.");
            throw new NullPointerException();
        } else {
            this.editDef = editDef;
	    // The chart state is the model held under this key in the definition; every read and write
	    // below goes through it.
	    state = (PBasedModel)
            this.editDef.getProperty("-1029");
            this.title = title;
            getAccessibleContext().setAccessibleName(title);
	    this.model = model;
            // Throws if the state is absent or holds no chart type under this key.
            chartType = ((Integer)state.getProperty("-4201")).intValue();

            //-- Set accessibility info
            getAccessibleContext().setAccessibleDescription(
                ResourceBundle.getBundle(
                    "candle.fw.resources.KfwMessageBundle").
                    getString("ACC_USE_ARROW_AND_SPACEBAR"));
            setTabPlacement(JTabbedPane.BOTTOM);

            // Create general pane first

            generalPane = new JPanel(new BorderLayout());
            generalPane.setBorder(new EmptyBorder(4,4,4,4));

            // Create the hide/show grid check box
            chkShowGrid = new JCheckBox(bundle.getString("KFWcp0200"));
	    chkShowGrid.getAccessibleContext().setAccessibleName(bundle.getString("KFWcp0200"));
	    chkShowGrid.setName("ChartAxisPanel.chkShowGrid");
            {
                // The title is passed as the message argument, so the tooltip names the axis this
                // grid setting is for.
                String[] args = {this.title};
                String msg = FixMessageFormat.format(bundle.getString("KFWcp0201"), args);
                chkShowGrid.setToolTipText(msg);
                chkShowGrid.getAccessibleContext().setAccessibleDescription(msg);
            }
            chkShowGrid.addActionListener(this);

            // Create the invert X/Y axis check box
            chkInvertXY = new JCheckBox(bundle.getString("KFWcp0202"));
	    chkInvertXY.setName("ChartAxisPanel.chkInvertXY");
            chkInvertXY.setToolTipText(bundle.getString("KFWcp0203"));
	    chkInvertXY.getAccessibleContext().setAccessibleName(bundle.getString("KFWcp0202"));
	    chkInvertXY.getAccessibleContext().setAccessibleDescription(bundle.getString("KFWcp0203"));
            chkInvertXY.addActionListener(this);

            // add the components
            optionPane = new JPanel();
            optionPane.setLayout(new BoxLayout(optionPane, BoxLayout.Y_AXIS));
            optionPane.setBorder(new TitledBorder(
                BorderFactory.createEtchedBorder(),
                    bundle.getString("KFWcp0100"),
                        TitledBorder.LEFT,
			TitledBorder.DEFAULT_JUSTIFICATION,
			borderTitleFont,
			Colors.borderTextForeground()));
            optionPane.getAccessibleContext().setAccessibleDescription(bundle.getString("KFWcp0100"));
	    
	    optionPane.add( Box.createHorizontalStrut(4) );
            optionPane.add(chkShowGrid);
	    optionPane.add( Box.createHorizontalStrut(4) );
            optionPane.add(chkInvertXY);
	    optionPane.add( Box.createHorizontalGlue() );
            generalPane.add(optionPane, BorderLayout.NORTH);
            generalPane.getAccessibleContext().setAccessibleName(bundle.getString("KFWcp0100"));
            {
                final String general = bundle.getString("KFWcp0101");
				// The general tab carries the axis title so the tabs of the X and Y panels can be
				// told apart.
				String tabTitle = new StringBuffer(this.title)
								.append(" - ")
								.append(general).toString();
				addTab(tabTitle, generalPane);	
            }

            // Create the axis panel now

            JPanel pane = new JPanel(new BorderLayout());
            // The top panel
            axisPane = new JPanel();
            axisPane.setBorder(new EmptyBorder(4,4,4,4));
            axisPane.setLayout(new BoxLayout(axisPane, BoxLayout.Y_AXIS));
            pane.add(axisPane, "North");
            pane.getAccessibleContext().setAccessibleName(bundle.getString("KFWcp0212"));

            // Create the axis label options group box
            labelPaneAxis = new JPanel(new GridBagLayout());
            labelPaneAxis.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                    bundle.getString("KFWcp0102"),
		    TitledBorder.LEFT, TitledBorder.DEFAULT_JUSTIFICATION,
			borderTitleFont,Colors.borderTextForeground()));
            labelPaneAxis.getAccessibleContext().setAccessibleName(bundle.getString("KFWcp0102"));
            GridBagConstraints gbc = new GridBagConstraints();


            // Create and add the hide/show text checkbox
            chkShowText = new JCheckBox(bundle.getString("KFWcp0204"));
	    chkShowText.setName("ChartAxisPanel.chkShowText");
            chkShowText.setToolTipText(bundle.getString("KFWcp0205"));
	    chkShowText.addActionListener(this);
	    chkShowText.getAccessibleContext().setAccessibleName(bundle.getString("KFWcp0204"));
	    chkShowText.getAccessibleContext().setAccessibleDescription(bundle.getString("KFWcp0205"));
            // Create and add the label for the text component
            lblText = new JLabel(bundle.getString("KFWcp0103"));
	    lblText.setName("ChartAxisPanel.lblText");
            // Create and add the text field
            txtText = new JTextField(29);
            lblText.setLabelFor(txtText);
	    txtText.setName("ChartAxisPanel.txtText");
            txtText.setToolTipText(bundle.getString("KFWcp0206"));
	    // The Enter key also fires an action that writes the text again, in addition to the
	    // document listener below.
	    txtText.addActionListener(this);
            // Each insert or remove in the field writes the full text to the state.
            txtText.getDocument().addDocumentListener(this);
	    txtText.getAccessibleContext().setAccessibleName(bundle.getString("KFWcp0206"));
	    txtText.getAccessibleContext().setAccessibleDescription(bundle.getString("KFWcp0206"));

            // Create and add the label for the font component
            lblFontAxis = new JLabel(bundle.getString("KFWcp0104"));
	    lblFontAxis.setName("ChartAxisPanel.lblFontAxis");
	    lblFontAxis.getAccessibleContext().setAccessibleName(bundle.getString("KFWcp0104"));
    	    
            // Create and add the combo box for the font list
            cboxFontAxis = new JComboBox();
            lblFontAxis.setLabelFor(cboxFontAxis);
	    cboxFontAxis.setName("ChartAxisPanel.cboxFontAxis");
            cboxFontAxis.setEditable(false);
	    cboxFontAxis.setToolTipText(bundle.getString("KFWcp0140"));
            // Listeners are added after the items, so filling the combo writes nothing to the
            // state.
            for( int i = 0; i < fontNameList.length; i++ )
                cboxFontAxis.addItem(fontNameList[i]);
            cboxFontAxis.addItemListener(this);
	    cboxFontAxis.getAccessibleContext().setAccessibleName(bundle.getString("KFWcp0104"));
	    cboxFontAxis.getAccessibleContext().setAccessibleDescription(bundle.getString("KFWcp0140"));

            // Create and add the label for the font size component
            lblFontSizeAxis = new JLabel(bundle.getString("KFWcp0105"));
	    lblFontSizeAxis.setName("ChartAxisPanel.lblFontSizeAxis");
	    lblFontSizeAxis.getAccessibleContext().setAccessibleName(bundle.getString("KFWcp0105"));
            // Create and add the combo box for the size
            cboxFontSizeAxis = new JComboBox();
            lblFontSizeAxis.setLabelFor(cboxFontSizeAxis);
	    cboxFontSizeAxis.setName("ChartAxisPanel.cboxFontSizeAxis");
	    cboxFontSizeAxis.setEditable(false);
	    cboxFontSizeAxis.setToolTipText(bundle.getString("KFWcp0141"));
            cboxFontSizeAxis.getAccessibleContext().setAccessibleName(bundle.getString("KFWcp0105"));
            cboxFontSizeAxis.getAccessibleContext().setAccessibleDescription(bundle.getString("KFWcp0141"));
            // Sizes 8 through 24 inclusive, 17 entries, stored as Integer so setSelectedItem with
            // an equal Integer finds them.
            for( int i = 8; i <= 24; i++ ) {
                cboxFontSizeAxis.addItem(new Integer(i));
            }
            cboxFontSizeAxis.addItemListener(this);

            // Create and add the label for the fonts style component
            lblFontStyleAxis = new JLabel(bundle.getString("KFWcp0106"));
	    lblFontStyleAxis.setName("ChartAxisPanel.lblFontStyleAxis");
	    lblFontStyleAxis.getAccessibleContext().setAccessibleName(bundle.getString("KFWcp0106"));
            // Create and add the combo box for the style
            cboxFontStyleAxis = new JComboBox();
            lblFontStyleAxis.setLabelFor(cboxFontStyleAxis);
	    cboxFontStyleAxis.setName("ChartAxisPanel.cboxFontStyleAxis");
	    cboxFontStyleAxis.setEditable(false);
	    cboxFontStyleAxis.setToolTipText(bundle.getString("KFWcp0142"));
            cboxFontStyleAxis.getAccessibleContext().setAccessibleName(bundle.getString("KFWcp0106"));
            cboxFontStyleAxis.getAccessibleContext().setAccessibleDescription(bundle.getString("KFWcp0142"));
            for( int i = 0; i < fontStyleList.length; i++ )
                cboxFontStyleAxis.addItem(fontStyleList[i].first);
            cboxFontStyleAxis.addItemListener(this);


            // Add the show/hide label and editbox in first row
            gbc.gridy = 0;
            gbc.gridx = 0;
	    gbc.weightx = 1.0;
	    gbc.weighty = 0;
	    gbc.fill = GridBagConstraints.HORIZONTAL;
	    gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.insets = new Insets(0,4,4,4);
            // The first three rows span all three columns; the font rows below drop to one column
            // each.
            gbc.gridwidth = 3;

            labelPaneAxis.add(chkShowText, gbc);

            gbc.insets = new Insets(0,4,2,4);
            gbc.gridy++;
            labelPaneAxis.add(lblText, gbc);


            gbc.gridy++;
            gbc.insets = new Insets(0,4,4,4);
            labelPaneAxis.add(txtText, gbc);

            // Add the font, size and style labels in the next row
            gbc.gridy++;
            gbc.gridwidth = 1;
            gbc.insets = new Insets(0,4,2,4);
              labelPaneAxis.add(lblFontAxis, gbc);
            gbc.gridx++;
            labelPaneAxis.add(lblFontSizeAxis, gbc);
            gbc.gridx++;
                        labelPaneAxis.add(lblFontStyleAxis, gbc);

            // Add the font combo in the next row
            gbc.gridy++;
            gbc.gridx = 0;
            labelPaneAxis.add(cboxFontAxis, gbc);

            // Add the size combo, widened by extra ipadx, and then the style combo
            gbc.gridx++;
            // The extra 25 pixels of padding apply to the size combo only; the old value is put
            // back so the style combo is laid out like the font combo.
            int old = gbc.ipadx;
            gbc.ipadx = gbc.ipadx + 25;
            labelPaneAxis.add(cboxFontSizeAxis, gbc);
            gbc.ipadx = old;
            gbc.gridx++;

            labelPaneAxis.add(cboxFontStyleAxis, gbc);

            // Create the orientation options group box
            orientPaneAxis = new JPanel();
            orientPaneAxis.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                    bundle.getString("KFWcp0107"),
					 TitledBorder.LEFT, TitledBorder.DEFAULT_JUSTIFICATION,
			borderTitleFont,
					 Colors.borderTextForeground()));
            orientPaneAxis.getAccessibleContext().setAccessibleName(bundle.getString("KFWcp0107"));

            orientPaneAxis.setLayout(new BoxLayout(orientPaneAxis, BoxLayout.X_AXIS));
            
            // Create the radio buttons
            rbtnHorizontalAxis = new JRadioButton(bundle.getString("KFWcp0109"));
	    rbtnHorizontalAxis.setName("ChartAxisPanel.rbtnHorizontalAxis");
	    rbtnHorizontalAxis.setToolTipText(bundle.getString("KFWcp0211"));
            rbtnHorizontalAxis.getAccessibleContext().setAccessibleName(bundle.getString("KFWcp0109"));
            rbtnHorizontalAxis.getAccessibleContext().setAccessibleDescription(bundle.getString("KFWcp0211"));
	    rbtnHorizontalAxis.addActionListener(this);
            rbtnVerticalAxis = new JRadioButton(bundle.getString("KFWcp0108"));
	    rbtnVerticalAxis.setName("ChartAxisPanel.rbtnVerticalAxis");
	    rbtnVerticalAxis.setToolTipText(bundle.getString("KFWcp0210"));
            rbtnVerticalAxis.getAccessibleContext().setAccessibleName(bundle.getString("KFWcp0108"));
            rbtnVerticalAxis.getAccessibleContext().setAccessibleDescription(bundle.getString("KFWcp0210"));
	    rbtnVerticalAxis.addActionListener(this);

            // Add the radio buttons to the button group
            ButtonGroup buttonGroup = new ButtonGroup();
            buttonGroup.add(rbtnHorizontalAxis);
            buttonGroup.add(rbtnVerticalAxis);

            // Add the radio buttons to the orientation Panel
            orientPaneAxis.add(rbtnHorizontalAxis);            
            orientPaneAxis.add(Box.createVerticalStrut(6));            
            orientPaneAxis.add(rbtnVerticalAxis);
            orientPaneAxis.add(Box.createHorizontalGlue()); //keep on left

            // Add the group panels to the axis label pane
            axisPane.add(labelPaneAxis);
            axisPane.add(Box.createVerticalStrut( 6 ));
            axisPane.add(orientPaneAxis);
            axisPane.add(Box.createVerticalGlue()); //keep on top

            // Finally add the axis pane to the tabPanel.
	    addTab(bundle.getString("KFWcp0212"), pane);

           // Now create the panel to hold the categories.

            GridBagLayout layout = new GridBagLayout();
            GridBagConstraints constraints = new GridBagConstraints();

	    // The category tab is built and loaded from the state as soon as it is created.
	    ChartCategoryPanel ccPanel = createCategoryPanel();
	    addTab(ccPanel.getTitle(), ccPanel.getComponent());

        }
        function.exit();
    }

    /**
     * This method creates the category panel for this axis,
     * initialized and loaded from the state.
     *
     */
    public ChartCategoryPanel createCategoryPanel()
    {
	// The category panel receives the same definition, title and model, so it edits the same state
	// as this panel.
	ChartCategoryPanel panel = new ChartCategoryPanel();
	panel.init(editDef, title, model);
	panel.updateComponentFromState();
	return panel;
    }
    /**
    * Does nothing; changes are written to the state as soon as
    * a component changes.
    *
    */
    public void updateStateFromComponent() {
    }


    /**
     * This method loads the values from the state into the components,
     * using defaults where the state holds no value.
     *
     */
    public void updateComponentFromState() {
        Function function = unit.entry(entryOf.Public, "updateComponentFromState()");
        Boolean gridValue = null;
        Boolean invertValue = null;
        Boolean showTextValue = null;
        Integer fontSizeValue = null;
        Integer fontStyleValue = null;
        Integer orientationValue = null;

        // Get the state values from the model
        if (state != null) {
            // Only a title equal to XAXIS_STR or YAXIS_STR selects a property set; any other title
            // leaves every value null and the panel shows the defaults below.
            if (title.equals(XAXIS_STR)) {
	        gridValue        = (Boolean) state.getProperty("-4221");
	        invertValue      = (Boolean) state.getProperty("-4243");
	        showTextValue    = (Boolean) state.getProperty("-4223");
		textAxis         = NamedAttributeHelper.getXAXIS_TITLE_TEXT(state);
	        fontNameAxis     = (String) state.getProperty("-4225");
	        fontSizeValue    = (Integer) state.getProperty("-4226");
	        fontStyleValue   = (Integer) state.getProperty("-4227");
	        orientationValue = (Integer) state.getProperty("-4228");
	    }
            else if (title.equals(YAXIS_STR)) {
	        gridValue        = (Boolean) state.getProperty("-4222");
	        // The invert flag is one property shared by both axes, so the X and Y panels read and
	        // write the same key.
	        invertValue      = (Boolean) state.getProperty("-4243");
                showTextValue    = (Boolean) state.getProperty("-4233");
		textAxis         = NamedAttributeHelper.getYAXIS_TITLE_TEXT(state);
	        fontNameAxis     = (String) state.getProperty("-4235");
                fontSizeValue    = (Integer) state.getProperty("-4236");
	        fontStyleValue   = (Integer) state.getProperty("-4237");
	        orientationValue = (Integer) state.getProperty("-4238");
	    }
        }
        // Fall back to the defaults where the state has no value.
        showGrid      = (gridValue == null) ? true : gridValue.booleanValue();
        invertXY      = (invertValue == null) ? false : invertValue.booleanValue();
        showTextAxis  = (showTextValue == null) ? true : showTextValue.booleanValue();
        // An absent title text becomes an empty string so that setText below is never given null.
        textAxis      = (textAxis == null) ? new String() : textAxis;
        fontNameAxis  = (fontNameAxis == null) ? new String("TimesRoman") : fontNameAxis;
        // The default size 9 lies within the 8..24 range offered by the size combo, so the box
        // shows a matching entry.
        fontSizeAxis  = (fontSizeValue == null) ? 9 : fontSizeValue.intValue();
        fontStyleAxis =  (fontStyleValue == null) ? 0 : fontStyleValue.intValue();
        // Orientation is stored as 1 for horizontal and 2 for vertical; any other stored value
        // leaves both radio buttons unselected.
        orientationAxis =  (orientationValue == null) ? 1 : orientationValue.intValue();

        // Load the UI display components with the values
        chkShowGrid.setSelected(showGrid);
        chkInvertXY.setSelected(invertXY);
        chkShowText.setSelected(showTextAxis);
        txtText.setText(textAxis);
        // A stored font name not in fontNameList matches no entry of the non-editable combo, and
        // the selection is left as it was.
        cboxFontAxis.setSelectedItem(fontNameAxis);
        cboxFontSizeAxis.setSelectedItem(new Integer(fontSizeAxis));
        // The stored style is used directly as an index into fontStyleList, so it must lie in
        // 0..fontStyleList.length-1; doAxisLabelFontStyle writes the matching index, and any other
        // stored value throws here.
        cboxFontStyleAxis.setSelectedItem(fontStyleList[fontStyleAxis].first);
        rbtnHorizontalAxis.  setSelected(orientationAxis == 1);
        rbtnVerticalAxis.setSelected(orientationAxis == 2);

        function.exit();
    }

    /**
     * This method is called when an action occurs on one of the check boxes,
     * the orientation radio buttons or the axis label text field.
     * The source is identified by its component name.
     *
     * @param  event   The event that occured.
     */
    public void actionPerformed(ActionEvent event) {
	// Dispatch is by component name, so the names given with setName in init must match these
	// strings exactly; a source with no name throws here.
	String name = ((Component)event.getSource()).getName();
	if (name.equals("ChartAxisPanel.chkShowGrid"))
	    doShowGrid(event);
	else if (name.equals("ChartAxisPanel.chkInvertXY"))
	    doInvertXY(event);
	else if (name.equals("ChartAxisPanel.rbtnHorizontalAxis") ||
		 name.equals("ChartAxisPanel.rbtnVerticalAxis"))
	    doAxisLabelOrientation(event); 
	else if (name.equals("ChartAxisPanel.chkShowText"))
	    doShowAxisLabelText(event);
	else if (name.equals("ChartAxisPanel.txtText"))
	    doAxisLabelText(name); 
    }


    /**
     * This method is called when the selection of one of the font combo boxes has changed.
     *
     * @param  event   The event that occured on the panel change.
     */
    public void itemStateChanged(ItemEvent event) {
	String name = ((Component)event.getSource()).getName();
	int itemState = event.getStateChange();
        // Only the SELECTED half of a selection change is handled, so each change writes the state
        // once rather than also on the DESELECTED event.
        if ((name.equals("ChartAxisPanel.cboxFontAxis")) &&
             (itemState == ItemEvent.SELECTED))
	    doAxisLabelFont(event);                  
	else if ((name.equals("ChartAxisPanel.cboxFontSizeAxis")) &&
          	  (itemState == ItemEvent.SELECTED))          
	    doAxisLabelFontSize(event);                        
	else if ((name.equals("ChartAxisPanel.cboxFontStyleAxis")) &&
            	  (itemState == ItemEvent.SELECTED))            
	    doAxisLabelFontStyle(event);              
    }


    /**
     * This method is called when the show grid
     * check box is selected or not selected.
     *
     * @param  event   The event that occured.
     */
    public void doShowGrid(ActionEvent event) {
	boolean vis = chkShowGrid.isSelected();
        // save this value in the Model
        if (title.equals(XAXIS_STR))
	   state.putProperty("-4221", vis);
	else if (title.equals(YAXIS_STR))
	   state.putProperty("-4222", vis);
    }

    /**
     * This method is called when the invert X/Y
     * check box is clicked.
     *
     * @param  event   The event that occured.
     */
    public void doInvertXY(ActionEvent event) {
	// Unlike the other handlers, this also keeps the field in step with the check box.
	invertXY = chkInvertXY.isSelected();
        // save this value in the Model
	state.putProperty("-4243", invertXY);   // Shared by both X & Y
    }

    /**
     * This method is called when the axes orientation is changed.
     * @param  event   The event that occured on the panel change.
     */
    public void doAxisLabelOrientation(ActionEvent event) {
        // save this value in the Model: 1 is horizontal, 2 is vertical
	int orientationAxis = rbtnHorizontalAxis.isSelected() ? 1 : 2;

        if (title.equals(XAXIS_STR))
	    state.putProperty("-4228",orientationAxis);
	else if (title.equals(YAXIS_STR))
	    state.putProperty("-4238",orientationAxis);

    }

    /**
     * This method is called when the show/hide axes text
     * button is selected or not selected.
     *
     * @param  event   The event that occured.
     */
    public void doShowAxisLabelText(ActionEvent event) {
        boolean vis = chkShowText.isSelected();
        // save this value in the Model
        if (title.equals(XAXIS_STR))
	   state.putProperty("-4223", vis);
	else if (title.equals(YAXIS_STR))
	   state.putProperty("-4233", vis);
    }

    /**
     * This method is called when the axis label text has changed.
     *
     * @param  item   The name of the component that changed; not used.
     */
    public void doAxisLabelText(String item) {
        String text = txtText.getText();
        if (title.equals(XAXIS_STR))
	   NamedAttributeHelper.putXAXIS_TITLE_TEXT(state, text);
	else if (title.equals(YAXIS_STR))
	   NamedAttributeHelper.putYAXIS_TITLE_TEXT(state, text);
    }

    /**
     * This method is called when the axis label text font has changed.
     *
     * @param  event   The event that occured on the panel change.
     */
    public void doAxisLabelFont(ItemEvent event) {
        // save this value in the Model
        String fontName = (String)cboxFontAxis.getSelectedItem();

        if (title.equals(XAXIS_STR))
   	   state.putProperty("-4225", fontName);
	else if (title.equals(YAXIS_STR))
   	   state.putProperty("-4235", fontName);

    }

    /**
     * This method is called when the axis label text font size has changed.
     *
     * @param  event   The event that occured on the panel change.
     */
    public void doAxisLabelFontSize(ItemEvent event) {
        // save this value in the Model
        int fontSize = ((Integer) cboxFontSizeAxis.getSelectedItem()).intValue();
        if (title.equals(XAXIS_STR))
	   state.putProperty("-4226", fontSize);
	else if (title.equals(YAXIS_STR))
	   state.putProperty("-4236", fontSize);
    }

    /**
     * This method is called when the axis label text font style has changed.
     *
     * @param  event   The event that occured on the panel change.
     */
    public void doAxisLabelFontStyle(ItemEvent event) {
        String str = (String)cboxFontStyleAxis.getSelectedItem();
	// Starts at 0 so a name missing from the list still stores the first style.
	int style = 0;
        for(int i = 0; i < fontStyleList.length; i++) {
            if( str.equals(fontStyleList[i].first) ) {
	       // The index of the chosen entry in fontStyleList is what gets stored, and
	       // updateComponentFromState reads it back as an index; if no entry matches, style 0 is
	       // written.
	       style = i;
	       break;
	    }
	}
        if (title.equals(XAXIS_STR))
           state.putProperty("-4227", style);
	else if (title.equals(YAXIS_STR))
           state.putProperty("-4237", style);
    }

    /**
     * Attribute changes of the axis label text field are ignored.
     *
     * @param  event   The event that occured.
     */
    public void changedUpdate(DocumentEvent event) {
    }

    /**
     * This method is called when text is inserted into the
     * axis label text field.
     *
     * @param  event   The event that occured.
     */
    public void insertUpdate(DocumentEvent event) {
	Function function = unit.entry(entryOf.Public, "insertUpdate(DocumentEvent)");
        // Every keystroke writes the text to the state at once, which is why
        // updateStateFromComponent has nothing to do.
        doAxisLabelText(txtText.getName());
	function.exit();
    }

    /**
     * This method is called when text is removed from the
     * axis label text field.
     *
     * @param  event   The event that occured.
     */
    public void removeUpdate(DocumentEvent event) {
    	Function function = unit.entry(entryOf.Public, "removeUpdate(DocumentEvent)");
        doAxisLabelText(txtText.getName());
	function.exit();
    }
  
    /****************************************
    //        cleanup
    ****************************************/
    public void  cleanup() {
    	Function function = unit.entry(entryOf.Public, "cleanup");
        // Drops the references to components and cached values; the panel must not be used again
        // after this.
        tabPane = null;
        generalPane = null;
        optionPane = null;
        axisPane = null;
        labelPaneAxis  = null;
        textPaneAxis= null;
        fontPaneAxis= null;
        sizePaneAxis  = null;
        stylePaneAxis  = null;
        orientPaneAxis = null;
	chkShowGrid = null;
        chkInvertXY = null;
        chkShowText  = null;
        lblText  = null;
        txtText  = null;
        lblFontAxis  = null;
        lblFontSizeAxis  = null;
        lblFontStyleAxis  = null;
        cboxFontAxis = null;
        cboxFontSizeAxis = null;
        cboxFontStyleAxis = null;
        rbtnHorizontalAxis = null;
        rbtnVerticalAxis = null;
        textAxis = null;
        fontNameAxis = null;
 	model = null;
	// Clears the map before dropping it; the map may be null if it was never set.
	if (categoryMap != null) {
		categoryMap.clear();
		categoryMap = null;
	}
	bundle = null;
        // Called last so that the base class runs its cleanup after this panel's fields are
        // released.
        super.cleanup();
        function.exit();
    }    
}
