package candle.fw.pres.dialogs;

import candle.fw.model.MutablePBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.pres.WindowAdapter;
import candle.fw.pres.adapters.ChartConstants;
import candle.fw.pres.adapters.GaugeTickMark;
import candle.fw.pres.adapters.GaugeTickMarkValues;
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
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.plaf.basic.BasicComboBoxUI;

/**
 * GaugeTickPanelHandler class: Handles tick information.  This handler
 * populates tick information from state or sets it to state.  The selected
 * tick mark (Major or Minor) determines which tick mark entry of the state
 * is shown and updated:  <p>
 *
 * <font size="-1">
 *    Show Minor Ticks Checkbox,<br>
 *    Tick Type,<br>
 *    Tick Color,<br>
 *    Show Tick Label Checkbox,<br>
 *    Tick Label Color,<br>
 *    Tick Values Start Value,<br>
 *    Tick Values Stop Value,<br>
 *    Tick Values Increment Value.<br>
 * </font>
 *
 * <p>
 * The basic page reads its information from the MutablePBased object.  The
 * values button shows the advanced page through doAdvancedPage(), which reads
 * the tick values and attributes from the MutablePBased object.  Selecting
 * another attribute within the attributes combo box refreshes the values for
 * that attribute.  The "Back" button writes the information to the state and
 * shows the basic page through doInitialPage().
 */
public class GaugeTickPanelHandler extends CPanelBaseHandler implements KfwIds, ItemListener, ActionListener, FocusListener{
	private static Unit unit = null;
	static {
		unit = new Unit("GaugeTickPanelHandler",
						"candle.fw.pres.dialogs",
						"1.1");
	}
	protected static Bundle bundle = null;
	static {
		bundle = KfwBundle.getBundle();
	}

// variables declaration
	protected CPanel cPanel = null;
	protected JPanel pnRoot = null;
	protected JPanel pnTick = null;
	protected JPanel pnType = null;
	protected JPanel pnColor = null;
	protected JPanel pnLabelColor = null;
	protected JPanel pnValues = null;
	protected JPanel pnAttributes = null;
	protected JPanel pnButton = null;

	protected JPanel pnSelection = null;
	protected JCheckBox chkbxShowMinorTick = null;
	protected JRadioButton rbtnMajorTick = null;
	protected JRadioButton rbtnMinorTick = null;

	protected JComboBox cbbType = null;
	protected JComboBox cbbColor = null;
	protected JButton btnCustomColor = null;
	protected JCheckBox chkbxShowLabel = null;
	protected JComboBox cbbLabelColor = null;
	protected JButton btnLabelCustomColor = null;
	protected JComboBox cbbAttributes = null;
	protected JCheckBox chkbxUseDefault = null;
	protected JTextField jtxtStart = null;
	protected JTextField jtxtStop = null;
	protected JTextField jtxtIncrement = null;
	protected JLabel lblPrecision = null;
	protected JTextField jtxtPrecision = null;
	protected JButton btnValues = null;
	protected JButton btnBack = null;

	protected MutablePBased state = null;
	protected PBasedModel filteredMdl = null;
	protected PBasedModel oldFilteredMdl = null;
	protected GaugeTickPanel  gaugeTickPanel = null;
	protected PBasedPanelDataPool dataPool = null;

	protected boolean initialPage = true;
	protected boolean showMinorTick = false;

	protected String selectedTickMark = null;
	protected String oldSelectedTickMark = null;
	protected String controlName = null;

	protected Vector tickMarks = null;

	private boolean fillingAttributes = false;

/**
 * Creates a new GaugeTickPanelHandler.
 */
	public GaugeTickPanelHandler() {
		Function f = unit.entry(entryOf.Public, "GaugeTickPanelHandler()");
		tickMarks = null;
		selectedTickMark = null;
		filteredMdl = null;
		oldFilteredMdl = null;
		f.exit();
	}

/**
 * This method initialize panel.  The method should be called whenever
 * the panel is created.  It initializes all controls, add listener and set
 * default values.
 */
	public void afterPanelBuilt() {
		Function f = unit.entry(entryOf.Public, "afterPanelBuilt()");
		super.afterPanelBuilt();
	    cPanel      				 = tPanel();

		pnRoot       				 = (JPanel)cPanel.getComponent("Root");
		pnTick	    				 = (JPanel)cPanel.getComponent("GT_TICK_PANE");
		pnType	    				 = (JPanel)cPanel.getComponent("GT_TYPE_PANE");
		pnColor	    				 = (JPanel)cPanel.getComponent("GT_COLOR_PANE");
		pnLabelColor				 = (JPanel)cPanel.getComponent("GT_LABEL_PANE");
		pnValues					 = (JPanel)cPanel.getComponent("GT_VALUES_PANE");
		pnAttributes				 = (JPanel)cPanel.getComponent("GT_ATTRIBUTES_PANE");

		chkbxShowMinorTick			 = (JCheckBox)cPanel.getComponent("GT_SHOW_MINOR_TICK_CHKBX");

		pnSelection  				 = (JPanel)cPanel.getComponent("GT_SELECTION_PANE");
		rbtnMajorTick				 = (JRadioButton)cPanel.getComponent("GT_MAJOR_TICK_RADIO");
		rbtnMinorTick				 = (JRadioButton)cPanel.getComponent("GT_MINOR_TICK_RADIO");

		cbbType	    				 = (JComboBox)cPanel.getComponent("GT_TYPE_COMBO");
		cbbColor	    			 = (JComboBox)cPanel.getComponent("GT_COLOR_COMBO");
		btnCustomColor				 = (JButton)cPanel.getComponent("GT_CUSTOM_COLOR_BUTTON");
		chkbxShowLabel				 = (JCheckBox)cPanel.getComponent("GT_SHOW_LABEL_CHKBX");
		cbbLabelColor				 = (JComboBox)cPanel.getComponent("GT_LABEL_COLOR_COMBO");
		btnLabelCustomColor		 	 = (JButton)cPanel.getComponent("GT_LABEL_CUSTOM_COLOR_BUTTON");
		cbbAttributes				 = (JComboBox)cPanel.getComponent("GT_ATTRIBUTES_COMBO");

		chkbxUseDefault				 = (JCheckBox)cPanel.getComponent("GT_USE_DEFAULT_CHKBX");
		jtxtStart				 	 = (JTextField)cPanel.getComponent("GT_START_TEXT");
		jtxtStop					 = (JTextField)cPanel.getComponent("GT_STOP_TEXT");
		jtxtIncrement			 	 = (JTextField)cPanel.getComponent("GT_INCREMENT_TEXT");
		lblPrecision 				 = (JLabel)cPanel.getComponent("GT_PRECISION_LABEL");
		jtxtPrecision 				 = (JTextField)cPanel.getComponent("GT_PRECISION_TEXT");
		btnValues			 	 	 = (JButton)cPanel.getComponent("GT_VALUES_BUTTON");
		btnBack						 = (JButton)cPanel.getComponent("GT_BACK_BUTTON");

		if (chkbxShowMinorTick == null || rbtnMajorTick == null ||
			rbtnMinorTick == null || cbbType == null || cbbColor == null ||
			btnCustomColor == null || chkbxShowLabel == null || cbbLabelColor == null ||
			btnLabelCustomColor == null || cbbAttributes == null || chkbxUseDefault == null ||
			jtxtStart == null || jtxtStop == null || jtxtIncrement == null || 
			lblPrecision == null ||jtxtPrecision == null|| btnValues == null || 
			btnBack == null) {

			// When error tracing is off the method returns here silently; when it is on, the
			// message is printed and execution continues, so the setName calls below will throw on
			// the null component.
			if (!f.isTracing(classOf.Error))
				return;
		    f.print("ERROR: One of the component is null;  GaugeTickPanel object can not be created.");
			f.exit();
		}

		pnRoot.setName("Root");
		pnTick.setName("GT_TICK_PANE");
		chkbxShowMinorTick.setName("GT_SHOW_MINOR_TICK_CHKBX");
		pnSelection.setName("GT_SELECTION_PANE");
		rbtnMajorTick.setName("GT_MAJOR_TICK_RADIO");
		rbtnMinorTick.setName("GT_MINOR_TICK_RADIO");
		cbbType.setName("GT_TYPE_COMBO");
		cbbColor.setName("GT_COLOR_COMBO");
		btnCustomColor.setName("GT_CUSTOM_COLOR_BUTTON");
		chkbxShowLabel.setName("GT_SHOW_LABEL_CHKBX");
		cbbLabelColor.setName("GT_LABEL_COLOR_COMBO");
		btnLabelCustomColor.setName("GT_LABEL_CUSTOM_COLOR_BUTTON");
		cbbAttributes.setName("GT_ATTRIBUTES_COMBO");
		chkbxUseDefault.setName("GT_USE_DEFAULT_CHKBX");
		jtxtStart.setName("GT_START_TEXT");
		jtxtStop.setName("GT_STOP_TEXT");
		jtxtIncrement.setName("GT_INCREMENT_TEXT");
		lblPrecision.setName("GT_PRECISION_LABEL");
		jtxtPrecision.setName("GT_PRECISION_TEXT");
		btnValues.setName("GT_VALUES_BUTTON");
		btnBack.setName("GT_BACK_BUTTON");

		cbbType.setToolTipText(bundle.getString("KFWz001407"));
		cbbColor.setToolTipText(bundle.getString("KFWz001408"));
		btnCustomColor.setToolTipText(bundle.getString("KFWz001409"));
		chkbxShowLabel.setToolTipText(bundle.getString("KFWz001410"));
		cbbLabelColor.setToolTipText(bundle.getString("KFWz001412"));
		btnLabelCustomColor.setToolTipText(bundle.getString("KFWz001413"));

		// Both color combos draw their current value through the list renderer so the closed combo
		// shows a color swatch rather than text.
		cbbColor.setUI(new MyComboUI(this));
		cbbLabelColor.setUI(new MyComboUI(this));

// set default values
		chkbxShowMinorTick.setSelected(false);
		rbtnMajorTick.setSelected(true);
		rbtnMinorTick.setSelected(false);
		// The minor radio is enabled only while Show Minor Ticks is checked (see
		// doShowMinorTickMark).
		rbtnMinorTick.setEnabled(false);	// default is false

		// Type items are added only when the bundle loaded; without it the type combo stays empty
		// and later type lookups find nothing.
		if (bundle != null) {
			int tickTypeItems = ChartConstants.tickTypes.length;
			for (int i = 0; i < tickTypeItems; i++) {
				cbbType.addItem(bundle.getString(ChartConstants.tickTypes[i]));
			}
		}

		int tickColorItems = ChartConstants.DefaultGaugeColors.length;
		for (int i = 0; i < tickColorItems; i++) {
			cbbColor.addItem(ChartConstants.DefaultGaugeColors[i]);
		}

		int labelColors = ChartConstants.DefaultGaugeColors.length;
		for (int i = 0; i < labelColors; i++) {
			cbbLabelColor.addItem(ChartConstants.DefaultGaugeColors[i]);
		}

  		cbbColor.setRenderer(new ColorCellRenderer(cbbColor));
  		// The label color combo's renderer holds a reference to cbbColor, not cbbLabelColor; the
  		// renderer never reads that field, so painting is unaffected.
  		cbbLabelColor.setRenderer(new ColorCellRenderer(cbbColor));

// register listeners to components
		registerComponentListeners();

		f.exit();
	}

/**
 * This method registers listeners to components.  The method is called
 * in afterPanelBuilt().
 */
	private void registerComponentListeners() {
		Function f = unit.entry(entryOf.Private, "registerComponentListeners()");
		pnRoot.addFocusListener(this);
		chkbxShowMinorTick.addActionListener(this);
		rbtnMajorTick.addActionListener(this) ;
		rbtnMinorTick.addActionListener(this) ;
		cbbType.addItemListener(this);
		cbbColor.addItemListener(this) ;
		btnCustomColor.addActionListener(this);
		chkbxShowLabel.addActionListener(this);
		cbbLabelColor.addItemListener(this) ;
		btnLabelCustomColor.addActionListener(this);
		cbbAttributes.addItemListener(this);
		chkbxUseDefault.addActionListener(this);
		jtxtStart.addActionListener(this);
		jtxtStop.addActionListener(this);
		jtxtIncrement.addActionListener(this);
		jtxtPrecision.addActionListener(this);
		btnValues.addActionListener(this);
 		btnBack.addActionListener(this);
		f.exit();
	}

/**
 * This method removes the listeners from components.
 */
	private void deregisterComponentListeners() {
		Function f = unit.entry(entryOf.Private, "deregisterComponentListeners()");
		pnRoot.removeFocusListener(this) ;
		chkbxShowMinorTick.removeActionListener(this);
		rbtnMajorTick.removeActionListener(this) ;
		rbtnMinorTick.removeActionListener(this) ;
		cbbType.removeItemListener(this);
		cbbColor.removeItemListener(this) ;
		btnCustomColor.removeActionListener(this);
		chkbxShowLabel.removeActionListener(this);
		cbbLabelColor.removeItemListener(this) ;
		btnLabelCustomColor.removeActionListener(this);
		cbbAttributes.removeItemListener(this);
		chkbxUseDefault.removeActionListener(this);
		jtxtStart.removeActionListener(this);
		jtxtStop.removeActionListener(this);
		jtxtIncrement.removeActionListener(this);
		jtxtPrecision.removeActionListener(this);
		btnValues.removeActionListener(this);
 		btnBack.removeActionListener(this);
		f.exit();
	}

/**
 * This method updates the components from state.  It shows basic page or
 * advanced page based on the state of initialPage and calls appropriate
 * methods.
 */
	public void updateComponentFromState() {
		Function f = unit.entry(entryOf.Private, "updateComponentFromState");
		if (initialPage)
			populateInitialPageFromState();
		else
			populateAdvancedPageFromState();

		f.exit();
	}

/**
 * This method populates default tick marks information to the panel.
 */
	public void populateDefaultTickMarksInfo() {
		Function f = unit.entry(entryOf.Private, "populateDefaultTickMarksInfo");

		chkbxShowMinorTick.setSelected(false);
		rbtnMajorTick.setSelected(true);
		rbtnMinorTick.setSelected(false);
		rbtnMinorTick.setEnabled(false);
		cbbType.setSelectedItem(bundle.getString("KFWz001402"));
		cbbColor.setSelectedItem(ChartConstants.DEF_GAUGE_TICK_COLOR_STR);
		chkbxShowLabel.setSelected(true);
		cbbLabelColor.setSelectedItem(ChartConstants.DEF_GAUGE_TICK_LABEL_COLOR_STR);

		f.exit();

	}

/**
 * This methods populates deafult tick mark values information to the panel.
 * The method reads tick marks information from state object.
 */
	public void populateDefaultTickMarkValues(String selectedAtt) {
		Function f = unit.entry(entryOf.Private, "populateDefaultTickMarksValueInfo()");

		if (state != null) {
			// Reads property -4413, while the rest of the handler keeps tick marks under -4411.
			Vector vTickMarks = (Vector)state.getProperty("-4413");
			Vector vTickMarkValues = null;

			// With an empty combo getItemAt(0) returns null, and the loop below then takes the
			// first value's name.
			if (selectedAtt == null)
				selectedAtt = (String)cbbAttributes.getItemAt(0);

			if (vTickMarks != null) {
				int size = vTickMarks.size();
				for (int i = 0; i < size; i++) {
					GaugeTickMark gtm = (GaugeTickMark)vTickMarks.elementAt(i);
					if (gtm == null)
						continue;
					vTickMarkValues = gtm.getTickMarkValues();
					if (vTickMarkValues != null) {
						int isize = vTickMarkValues.size();
						GaugeTickMarkValues gtmv = null;
						for (int j = 0; j < isize; j++){
							gtmv = (GaugeTickMarkValues)vTickMarkValues.elementAt(j);
							if (gtmv == null)
								continue;
							else {
								// at first time, set attribute to first att
								if (selectedAtt == null && j == 0) {
									selectedAtt = gtmv.getName();
								}
								// Even after break, the outer loop keeps going, so a later tick
								// mark with the same attribute name overwrites the fields again.
								if (selectedAtt.equals(gtmv.getName())) {
										chkbxUseDefault.setSelected(true);
										jtxtStart.setText(Double.toString(gtmv.getStartValue()));
										jtxtStop.setText(Double.toString(gtmv.getStopValue()));
										jtxtIncrement.setText(Double.toString(gtmv.getIncrementValue()));
										jtxtPrecision.setText(Double.toString(gtmv.getPrecisionValue()));
										jtxtStart.setEnabled(false);
										jtxtStop.setEnabled(false);
										jtxtIncrement.setEnabled(false);
										jtxtPrecision.setEnabled(false);
									break;
								}
							}
						}
					}
				}
			}
		}
		f.exit();
	}

/**
 * This method populates tick marks information to the panel initial page.
 */
	public void populateInitialPageFromState() {
		Function f= unit.entry(entryOf.Private, "populateInitialPageFromState");

		// initially set basic panel is visible
    	pnTick.setVisible(false);
    	pnType.setVisible(true);
    	pnColor.setVisible(true);
    	pnLabelColor.setVisible(true);

    	pnValues.setVisible(false);
    	btnValues.setVisible(false);
    	btnBack.setVisible(false);

		if (state == null)
			populateDefaultTickMarksInfo();
		else {
			// read values from state
			tickMarks = (Vector)state.getProperty("-4411");
			selectedTickMark = (String)state.getProperty("-4410");
			oldSelectedTickMark = selectedTickMark;

			// if state doesn't have any information, populate default values
			if (tickMarks == null)
				populateDefaultTickMarksInfo();
			else {
				int size = tickMarks.size();
				printTickMarks();
				for (int i = 0; i < size; i++) {
					GaugeTickMark gtm = (GaugeTickMark)tickMarks.elementAt(i);
					if (gtm == null)
						continue;
					else {
						String selectedTickMarkTmp = gtm.getName();
						if (selectedTickMarkTmp == null)
							continue;
						// Only the tick mark whose name equals selectedTickMark (-4410) fills the
						// controls; if none matches, the controls keep their earlier values.
						if (selectedTickMarkTmp.equals(selectedTickMark)) {
							String tickTypeStr = gtm.getType();
							if (tickTypeStr != null) {
								// The type stored in the tick mark is a resource key; the combo
								// holds localized text, so the key is looked up before selecting.
								cbbType.setSelectedItem(bundle.getString(tickTypeStr));
							}
							else {
								// if no value set for tick mark type, use default type
								cbbType.setSelectedItem(bundle.getString("KFWz001402"));
							}

							String tickColorStr = gtm.getColor();
							if (tickColorStr == null)
								tickColorStr = ChartConstants.DEF_GAUGE_TICK_COLOR_STR;
							cbbColor.setSelectedItem(tickColorStr);

							boolean showTickLabel = gtm.getShowLabel();
							chkbxShowLabel.setSelected(showTickLabel);
							String tickLabelColorStr = gtm.getLabelColor();
							if (tickLabelColorStr == null)
								tickLabelColorStr = ChartConstants.DEF_GAUGE_TICK_LABEL_COLOR_STR;
							cbbLabelColor.setSelectedItem(tickLabelColorStr);
						}
					}
				}
			}
		}
		f.exit();
	}

/**
 * This method populates tick marks information to the panel advanced page.
 */
	public void populateAdvancedPageFromState() {
		Function f= unit.entry(entryOf.Private, "populateAdvancedPageFromState");

    	pnTick.setVisible(false);
    	pnType.setVisible(false);
    	pnColor.setVisible(false);
    	pnLabelColor.setVisible(false);
    	pnValues.setVisible(true);
    	btnValues.setVisible(false);
    	btnBack.setVisible(true);
    	lblPrecision.setVisible(false);
    	jtxtPrecision.setVisible(false);

		// Accesses state with no null check, so this throws if setState was not called.
		state.putProperty("-4412", true);

		Vector tickMarks = (Vector)state.getProperty("-4411");
		populateAttributeList();

		// Attribute combo is filled just before, so the selection reflects the first entry of the
		// new model.
		String selectedAtt = (String)cbbAttributes.getSelectedItem();
		if (selectedAtt == null)
			selectedAtt = (String)cbbAttributes.getItemAt(0);
		populateTickMarkValues(selectedAtt);

		f.exit();
	}

/**
 * This method populates attribute list to the panel.
 */
	public void populateAttributeList() {
		Function f= unit.entry(entryOf.Private, "populateAttributeList");
		Vector tickMarks = null;

		if (state != null) {
			// removeAll() removes child components, not list items; the items are replaced only
			// when setModel runs below, which happens only if tick marks exist.
			if (cbbAttributes.getItemCount() > 0)
			cbbAttributes.removeAll();

			tickMarks = (Vector)state.getProperty("-4411");
			if (tickMarks != null && tickMarks.size() > 0) {
				GaugeTickMark gtm = (GaugeTickMark)tickMarks.elementAt(0);
				// Names come from the first tick mark only; a null value list throws here.
				Vector tickMarkValues = gtm.getTickMarkValues();
				Vector seriesNames = new Vector() ;
				int size = tickMarkValues.size() ;
				GaugeTickMarkValues gtmv = null;
				for (int i = 0; i < size; i++) {
					gtmv = (GaugeTickMarkValues)tickMarkValues.elementAt(i);
					if (gtmv != null)
					  seriesNames.addElement( gtmv.getName()) ;
				}
				if (f.isTracing(classOf.Detail)) {
					// Runs to the values size but seriesNames skips null entries, so a null entry
					// makes elementAt throw at the end.
					for (int i = 0; i < size; i++) {
						f.print("seriesNames[" + i + "]=" + seriesNames.elementAt(i));
					}
				}

				DefaultComboBoxModel cbModel = new DefaultComboBoxModel(seriesNames) ;
				cbbAttributes.setModel(cbModel) ;
				// With an empty model setSelectedIndex(0) throws IllegalArgumentException.
				cbbAttributes.setSelectedIndex(0) ;
			}
		}
		f.exit();
	}

/**
 * This method populates tick marks information to the panel.
 */
	public void populateTickMarksInfo() {
		Function f= unit.entry(entryOf.Private, "populateTickMarksInfo");

		chkbxShowMinorTick.setSelected(false);
		rbtnMajorTick.setSelected(true);
		rbtnMinorTick.setSelected(false);
		rbtnMinorTick.setEnabled(false);
		cbbType.setSelectedItem(bundle.getString("KFWz001402"));
		cbbColor.setSelectedItem(ChartConstants.DEF_GAUGE_TICK_COLOR_STR);
		chkbxShowLabel.setSelected(true);
		cbbLabelColor.setSelectedItem(ChartConstants.DEF_GAUGE_TICK_LABEL_COLOR_STR);

		f.exit();
	}

/**
 * This methods populates tick mark values information to the panel.
 * The method reads tick marks information from state object.
 */
	public void populateTickMarkValues(String selectedAtt) {
		Function f = unit.entry(entryOf.Private, "populateTickMarkValues");

		if (state != null) {
			state.putProperty("-4412", true);
			Vector tickMarks = null ;
			tickMarks = (Vector)state.getProperty("-4411") ;

			Vector tickMarkValues = null;

			if (tickMarks != null) {
				int tickMarksSize = tickMarks.size();
				GaugeTickMark gtm = null;
				GaugeTickMarkValues tmv = null;

		    	rbtnMajorTick.setSelected(true);
		    	rbtnMinorTick.setSelected(false);
		    	fillingAttributes = true;
		    	try {
		    	for (int i = 0; i < tickMarksSize; i++){
		    		gtm = (GaugeTickMark)tickMarks.elementAt(i);
		    		tickMarkValues = gtm.getTickMarkValues() ;
		    		// Taken from the first tick mark only; later tick marks do not override it
		    		// once it is set.
		    		if (selectedAtt == null) {
		    			selectedAtt = gtm.getSelectedAttribute();
		    		}

		    		int size = 0 ;
		    		if ( tickMarkValues != null)
		    			size = tickMarkValues.size();
					// The combo is cleared and refilled once per tick mark, so after the loop it
					// holds only the attribute names of the last tick mark. Each addItem may also
					// fire listeners on the combo.
					cbbAttributes.removeAllItems() ;
		    		for (int j = 0; j < size; j++) {
		    			tmv = (GaugeTickMarkValues)tickMarkValues.elementAt(j);
				  		String str = tmv.getName();
				  		cbbAttributes.addItem(str);

						// Only the entry whose name matches selectedAtt fills the fields; if
						// nothing matches, the fields keep their earlier text.
						if (str != null && str.equals(selectedAtt)) {
			    			if (tmv.getUseDefault()) {
			    				populateDefaultTickMarkValues(selectedAtt);
			    			} else {
				    			chkbxUseDefault.setSelected(false);
				    			jtxtStart.setText(Double.toString(tmv.getStartValue()));
				    			jtxtStop.setText(Double.toString(tmv.getStopValue()));
				    			jtxtIncrement.setText(Double.toString(tmv.getIncrementValue()));
				    			jtxtPrecision.setText(Double.toString(tmv.getPrecisionValue()));
								jtxtStart.setEnabled(true);
								jtxtStop.setEnabled(true);
								jtxtIncrement.setEnabled(true);
								jtxtPrecision.setEnabled(true);
			    			}
				    	}
					}
		    	}
		    	if (selectedAtt != null)
		    		cbbAttributes.setSelectedItem(selectedAtt);
		    	} finally {
		    		fillingAttributes = false;
		    	}
			}
		}
		f.exit();
	}

	/**
 	 * Find out which tick mark was selected rbtnMajorTick or rbtnMinorTick.
 	 */
	public String findOutSelectedTickMark() {
		Function f = unit.entry(entryOf.Private, "findOutSelectedTickMark");
		String result = null;
 		if (rbtnMajorTick.isSelected())
			result = ChartConstants.GAUGE_MAJOR_TICK_MARK_STR;
		else if(rbtnMinorTick.isSelected())
			result = ChartConstants.GAUGE_MINOR_TICK_MARK_STR;

		return (String)f.exitFunction(result);
	}


/**
 * Set selected tick mark radio button based on the selected tick mark string.
 * If the str is null then check the state to verify if it has any value.
 * @param str String object that indicates the selected tick mark.
 */
	public void setSelectedTickMarkRadioButton(String str) {
		Function f = unit.entry(entryOf.Private, "setSelectedTickMarkRadioButton");
		if (str == null) {
			selectedTickMark = (String)state.getProperty("-4410");
			if (selectedTickMark == null) {
				selectedTickMark = ChartConstants.GAUGE_MAJOR_TICK_MARK_STR;
			}
		} else
			selectedTickMark = str ;

		// These are reference comparisons, so a name read from state selects a radio button only
		// if it is the same String instance as the constant; an equal but distinct string leaves
		// both buttons unselected.
		rbtnMajorTick.setSelected(selectedTickMark==ChartConstants.GAUGE_MAJOR_TICK_MARK_STR);
		rbtnMinorTick.setSelected(selectedTickMark==ChartConstants.GAUGE_MINOR_TICK_MARK_STR);

		f.exit();
	}

/**
 * The method updates the tick marks information to state object.
 */
	public void updateStateFromComponent(){
		Function f = unit.entry(entryOf.Private, "updateStateFromComponent");
		String tickTypeStr;

		if (state != null) {
			String tickTypeItem = (String)cbbType.getSelectedItem();
			if (f.isTracing(classOf.Detail)) {
				f.print("Tick type selected: " + tickTypeItem + " for " + oldSelectedTickMark);
			}

			int length = ChartConstants.tickTypes.length;
			tickTypeStr = null;
			for (int i = 0; i < length; i++) {
				// Maps the localized label in the combo back to its resource key by comparing
				// against every tick type label. With no match tickTypeStr stays null and null is
				// written to the tick mark.
				if (tickTypeItem.equals(bundle.getString(ChartConstants.tickTypes[i]))) {
					tickTypeStr = ChartConstants.tickTypes[i];
					break;
				}
			}

			if (f.isTracing(classOf.Detail)) {
				f.print("put tick type to state: " + bundle.getString(tickTypeStr) + "(" + tickTypeStr + ")");
			}

			String colorStr = (String)cbbColor.getSelectedItem();
			if (colorStr == null)
				colorStr = (String)cbbColor.getItemAt(0);

			boolean showLabel = chkbxShowLabel.isSelected();

			String labelColorStr = (String)cbbLabelColor.getSelectedItem();
			if (labelColorStr == null) {
				labelColorStr = (String)cbbLabelColor.getItemAt(0);
			}

			Vector tickMarks = (Vector)state.getProperty("-4411");
			if (tickMarks != null){
				int size = tickMarks.size();
				GaugeTickMark gtm = null;
				for (int i = 0; i < size; i++) {
					gtm = (GaugeTickMark)tickMarks.elementAt(i);
					String gtmName = gtm.getName();
					// oldSelectedTickMark is set only in populateInitialPageFromState and the
					// major/minor handlers, so values are written to the tick mark that was shown
					// when the page was filled, not the radio button now selected. A null here
					// throws as soon as a tick mark exists.
					if (oldSelectedTickMark.equals(gtmName)) {
						gtm.setType(tickTypeStr);
						gtm.setColor(colorStr);
						gtm.setShowLabel(showLabel);
						gtm.setLabelColor(labelColorStr);
                        gtm.setChanged(true);
						tickMarks.setElementAt(gtm,i);
						Vector tickMarkValues = gtm.getTickMarkValues();
						int vSize = tickMarkValues.size();
						GaugeTickMarkValues tmv = null;
						for (int j = 0; j < vSize; j++) {
							tmv = (GaugeTickMarkValues)tickMarkValues.elementAt(j);
							String selAtt = (String)cbbAttributes.getSelectedItem();
							if (selAtt != null) {
								if (selAtt.equals(tmv.getName())) {
									// Text is parsed without a guard; an empty or non-numeric
									// field throws NumberFormatException out of this method.
									tmv.setStartValue(Double.parseDouble(jtxtStart.getText()));
									tmv.setStopValue(Double.parseDouble(jtxtStop.getText()));
									tmv.setIncrementValue(Double.parseDouble(jtxtIncrement.getText()));
									// Precision is stored as an int, but the page fills the field
									// with Double.toString (for example "2.0"), so the text is
									// parsed as a double and truncated.
									tmv.setPrecisionValue((int)Double.parseDouble(jtxtPrecision.getText()));
									tickMarkValues.setElementAt(tmv,j);
									break;
								}
							}
						}
						gtm.setTickMarkValues(tickMarkValues);
						tickMarks.setElementAt(gtm,i);

						state.putProperty("-4410",oldSelectedTickMark);
						state.putProperty("-4411", tickMarks);
						break;
					}
				}
			} else {
				tickMarks = new Vector();
				Vector tickMarkValues = new Vector();
				String selAtt = (String)cbbAttributes.getSelectedItem();
				if (selAtt == null) {
					selAtt = (String)cbbAttributes.getItemAt(0);
				}
				boolean useDefault = chkbxUseDefault.isSelected();
				double startValue = Double.parseDouble(jtxtStart.getText());
				double stopValue = Double.parseDouble(jtxtStop.getText());
				double increment = Double.parseDouble(jtxtIncrement.getText());
				// Same int parse of a field that is filled with Double.toString text; an empty or
				// decimal field throws.
				int precision = Integer.parseInt(jtxtPrecision.getText());

				tickMarkValues.addElement(new GaugeTickMarkValues(
					  selAtt, useDefault, startValue, stopValue, increment, precision));
				tickMarks.addElement(new GaugeTickMark(
					  oldSelectedTickMark, tickTypeStr, colorStr, showLabel,
					  labelColorStr, ChartConstants.DEF_GAUGE_TICK_LABEL_FONT,
					  tickMarkValues, selAtt, true));

				state.putProperty("-4410", oldSelectedTickMark);
				state.putProperty("-4411", tickMarks);
			}
		}
		f.exit();
	}		

	public void doTickType(ItemEvent e) {
		Function f = unit.entry(entryOf.Private, "doTickType()");

		String tickTypeItem = (String)cbbType.getSelectedItem();
		if (f.isTracing(classOf.Detail)) {
			f.print("Tick type selected: " + tickTypeItem + " for " + selectedTickMark);
		}

		// With no state there is nothing to update.
		if (state == null) {
			f.exit();
			return;
		}

		int length = ChartConstants.tickTypes.length;
		String tickTypeStr = null;
		for (int i = 0; i < length; i++) {
			// Reverse lookup from localized label to key, as in updateStateFromComponent;
			// tickTypeStr stays null if nothing matches.
			if (tickTypeItem.equals(bundle.getString(ChartConstants.tickTypes[i]))) {
				tickTypeStr = ChartConstants.tickTypes[i];
				break;
			}
		}

		if (selectedTickMark == null) {
			selectedTickMark = (String)state.getProperty("-4410");
			if (selectedTickMark == null) {
				selectedTickMark = ChartConstants.GAUGE_MAJOR_TICK_MARK_STR;
			}
			// Same reference comparison as in setSelectedTickMarkRadioButton: an equal but
			// distinct string from state selects neither button.
			rbtnMajorTick.setSelected(selectedTickMark==ChartConstants.GAUGE_MAJOR_TICK_MARK_STR);
			rbtnMinorTick.setSelected(selectedTickMark==ChartConstants.GAUGE_MINOR_TICK_MARK_STR);
		}

		if (f.isTracing(classOf.Detail)) {
			f.print("put tick type to state: " + bundle.getString(tickTypeStr) + "(" + tickTypeStr + ")");
		}

		Vector tickMarks = (Vector)state.getProperty("-4411");
		if (tickMarks != null){
			int size = tickMarks.size();
			GaugeTickMark gtm = null;
			for (int i = 0; i < size; i++) {
				gtm = (GaugeTickMark)tickMarks.elementAt(i);
				String gtmName = gtm.getName();
				if (selectedTickMark.equals(gtmName)) {
					gtm.setType(tickTypeStr);
					gtm.setChanged(true);
					tickMarks.setElementAt(gtm,i);

					state.putProperty("-4410",selectedTickMark);
					state.putProperty("-4411", tickMarks);
					state.putProperty("-4414", tickTypeStr);
					break;
				}
			}
		}
		f.exit();
	}

	public void doTickColor(ItemEvent e){
		Function f = unit.entry(entryOf.Private, "doTickColor()");

		if (cbbColor != null){
			String colorStr = (String)cbbColor.getSelectedItem();

			if (colorStr == null)
				colorStr = (String)cbbColor.getItemAt(0);

			// search color string in combobox list,
			// if string is new add it to the list
			boolean isMatched = false;
			// Linear search by equals over the items; a color not yet listed is inserted at index
			// 0 so the newest custom color appears first.
			int size = cbbColor.getItemCount();
			for(int i=0;i<size;i++){
				isMatched = cbbColor.getItemAt(i).equals(colorStr);
				if(isMatched)
					break;
			}

			// if matched, select it
			if(isMatched){
				cbbColor.setSelectedItem(colorStr);
			}else{
				// otherwise insert it at zero index
				cbbColor.insertItemAt(colorStr,0);
				// set colorStr to selected index
				cbbColor.setSelectedItem(colorStr);
			}

			if (f.isTracing(classOf.Detail)) {
				f.print("Tick color selected: " + colorStr);
			}

			if (state != null) {
				selectedTickMark = findOutSelectedTickMark();	// detect which radio is selected, e.g., tick or minor tick
				// findOutSelectedTickMark returns null when neither radio is selected; the
				// fallback takes -4410 from state, or the major tick.
				if (selectedTickMark == null)
					setSelectedTickMarkRadioButton(null);
				Vector tickMarks = (Vector)state.getProperty("-4411");
				if (tickMarks != null){
					size = tickMarks.size();
					GaugeTickMark gtm = null;

					// read element from vector tickMarks
					// check which TickMark is equal to selectedTickMark
					for (int i = 0; i < size; i++) {
						gtm = (GaugeTickMark)tickMarks.elementAt(i);
						String gtmName = gtm.getName();
						if (selectedTickMark.equals(gtmName)) {
							gtm.setColor(colorStr);
							gtm.setChanged(true);
							// write element to vector tickMarks
							tickMarks.setElementAt(gtm,i);
							break;
						}
					}

					// The name, list and color are written even when no tick mark matched the
					// selection.
					state.putProperty("-4410",selectedTickMark);
					state.putProperty("-4411", tickMarks);
					state.putProperty("-4415", colorStr);
				}
			}
		}

		f.exit();
	}


	public void doShowLabel(ActionEvent e) {
		Function f = unit.entry(entryOf.Private, "doShowLabel");
		// Guards on cbbColor although only the label checkbox is read.
		if (cbbColor != null){
			boolean showLabelBool = chkbxShowLabel.isSelected();

			if (f.isTracing(classOf.Detail)) {
				f.print("Show tick label: " + showLabelBool);
			}

			if (state != null) {
				selectedTickMark = findOutSelectedTickMark();	// detect which radio is selected, e.g., tick or minor tick
				if (selectedTickMark == null)
					setSelectedTickMarkRadioButton(null);
				Vector tickMarks = (Vector)state.getProperty("-4411");
				if (tickMarks != null){
					int size = tickMarks.size();
					GaugeTickMark gtm = null;

					// read element from vector tickMarks
					// check which TickMark is equal to selectedTickMark
					for (int i = 0; i < size; i++) {
						gtm = (GaugeTickMark)tickMarks.elementAt(i);
						String gtmName = gtm.getName();
						if (selectedTickMark.equals(gtmName)) {
							gtm.setShowLabel(showLabelBool);
							gtm.setChanged(true);
							// write element to vector tickMarks
							tickMarks.setElementAt(gtm,i);
							break;
						}
					}

					state.putProperty("-4410",selectedTickMark);
					state.putProperty("-4411", tickMarks);
					state.putProperty("-4416",showLabelBool);
				}
			}
		}
		f.exit();
	}


	public void doLabelColor(ItemEvent e) {
		Function f = unit.entry(entryOf.Private, "doLabelColor()");

		// Guards on cbbColor although only cbbLabelColor is used below.
		if (cbbColor != null){
			String labelColorStr = (String)cbbLabelColor.getSelectedItem();

			if (labelColorStr == null)
				labelColorStr = (String)cbbLabelColor.getItemAt(0);

			// search color string in combobox list,
			// if string is new add it to the list
			boolean isMatched = false;
			int size = cbbLabelColor.getItemCount();
			for(int i=0;i<size;i++){
				isMatched = cbbLabelColor.getItemAt(i).equals(labelColorStr);
				if(isMatched)
					break;
			}

			// if matched, select it
			if(isMatched){
				cbbLabelColor.setSelectedItem(labelColorStr);
			}else{
				// otherwise insert it at zero index
				cbbLabelColor.insertItemAt(labelColorStr,0);
				// set labelColorStr to selected index
				cbbLabelColor.setSelectedItem(labelColorStr);
			}

			if (f.isTracing(classOf.Detail)) {
				f.print("Tick label color selected: " + labelColorStr);
			}

			if (state != null) {
				selectedTickMark = findOutSelectedTickMark();	// detect which radio is selected, e.g., tick or minor tick
				if (selectedTickMark == null)
					setSelectedTickMarkRadioButton(null);
				Vector tickMarks = (Vector)state.getProperty("-4411");
				if (tickMarks != null){
					size = tickMarks.size();
					GaugeTickMark gtm = null;

					// read element from vector tickMarks
					// check which TickMark is equal to selectedTickMark
					for (int i = 0; i < size; i++) {
						gtm = (GaugeTickMark)tickMarks.elementAt(i);
						String gtmName = gtm.getName();
						if (selectedTickMark.equals(gtmName)) {
							gtm.setLabelColor(labelColorStr);
							gtm.setChanged(true);
							// write element to vector tickMarks
							tickMarks.setElementAt(gtm,i);
							break;
						}
					}

					state.putProperty("-4410",selectedTickMark);
					state.putProperty("-4411", tickMarks);
					state.putProperty("-4418",labelColorStr);
				}
			}
		}

		f.exit();
	}

/**
 * This method is called when user presses the values button.  It shows
 * advanced panel.
 * @param e ActionEvent object.
 */
	public void doAdvancedPage(ActionEvent e){
		Function f = unit.entry(entryOf.Public, "doAdvancedPage");

		initialPage = false;
		populateAdvancedPageFromState();

		f.exit();
	}

/**
 * This method is called when user presses "Back" button from advanced panel.
 * @param e Action Event object.
 */
	public void doInitialPage(ActionEvent e){
		Function f = unit.entry(entryOf.Public, "doInitialPage");

		initialPage = true;
		// State is written before the basic page is refilled, so edits on the advanced page are
		// kept on Back.
		updateStateFromComponent();
		populateInitialPageFromState();

		f.exit();
	}

/**
 * This method is called when the attributes combo box gains focus on the
 * advanced page.  It compares the current gauge model against the
 * previously filtered model and repopulates the advanced page if they
 * differ.
 * @param e FocusEvent object.
 */
	public void doRefreshAdvancedPage(FocusEvent e) {
		Function f = unit.entry(entryOf.Public, "doRefreshAdvancedPage");

		// Remembers the previous model so a change in the panel's gauge model triggers a
		// repopulate.
		oldFilteredMdl = filteredMdl;
		if (gaugeTickPanel != null)
			filteredMdl = gaugeTickPanel.getGaugeModel();

		// oldFilteredMdl is the previous filteredMdl; if setModel was never called this throws
		// before any comparison, and a change is detected only by equals() against the model the
		// panel now reports.
		if (!oldFilteredMdl.equals(filteredMdl)) {
			populateAdvancedPageFromState();
		}

		f.exit();
	}

/**
 * This method is called when user checks "Show Minor Tick" check box.  It
 * enables or disables the Minor Tick radio button.
 * @param e ActionEvent object.
 */
	public void doShowMinorTickMark(ActionEvent e){
		Function f = unit.entry(entryOf.Public, "doShowMinorTickMark");
		boolean showMinorTickBool = chkbxShowMinorTick.isSelected();

		if (showMinorTickBool) {
			// Unchecking also moves the selection back to the major tick so a disabled radio is
			// never left selected.
			rbtnMinorTick.setEnabled(showMinorTickBool);
		} else {
			rbtnMinorTick.setEnabled(false);
			rbtnMinorTick.setSelected(false);
			rbtnMajorTick.setSelected(true);
		}

		f.exit();
	}

/**
 * This method is called when user selects Major Tick radio button.
 * It selects Major Tick radio button and populate tick mark and values
 * information from state.
 * @param e ActionEvent object.
 */
	public void doMajorTickMark(ActionEvent e){
		Function f = unit.entry(entryOf.Public, "doMajorTickMark");

		// State is written before the radio selection is read, so the edits on the page land on
		// the tick mark that was shown (oldSelectedTickMark) before the switch.
		updateStateFromComponent();

		boolean majorTick = rbtnMajorTick.isSelected();
		rbtnMinorTick.setSelected(!majorTick);

		if (majorTick)
			selectedTickMark = ChartConstants.GAUGE_MAJOR_TICK_MARK_STR;
		else
			selectedTickMark = ChartConstants.GAUGE_MINOR_TICK_MARK_STR;

		oldSelectedTickMark = selectedTickMark;

		state.putProperty("-4410", selectedTickMark);

		populateInitialPageFromState();

		f.exit();
	}

/**
 * This method is called when user selects Minor Tick radio button.
 * It selects Minor Tick radio button, Major Tick radio button.
 * Then updates state and populates tick information to panel.
 * @param e ActionEvent object.
 */
	public void doMinorTickMark(ActionEvent e){
		Function f = unit.entry(entryOf.Public, "doMinorTickMark");

		// Writes the page to the previously shown tick mark before switching, as doMajorTickMark
		// does.
		updateStateFromComponent();

		boolean minorTick = rbtnMinorTick.isSelected();
		rbtnMajorTick.setSelected(!minorTick);

		if (minorTick)
			selectedTickMark = ChartConstants.GAUGE_MINOR_TICK_MARK_STR;
		else
			selectedTickMark = ChartConstants.GAUGE_MAJOR_TICK_MARK_STR;

		oldSelectedTickMark = selectedTickMark;

		state.putProperty("-4410", selectedTickMark);
		// Set only when switching to the minor tick, never cleared here.
		state.putProperty("-4425", true);

		populateInitialPageFromState();

		f.exit();
	}

/**
 * This method is called when user selects another attribute within the
 * attributes combo box.
 * When this method is called, it reads data from state and populates the
 * information on the panel.
 * @param e ItemEvent object.
 */
	public void doAttributes(ItemEvent e){
		Function f = unit.entry(entryOf.Public, "doAttributes");

		if (fillingAttributes) {
			f.exit();
			return;
		}

		String att = (String)cbbAttributes.getSelectedItem();
		if (att == null)
			att = (String)cbbAttributes.getItemAt(0);
		populateTickMarkValues(att);

		f.exit();
	}

/**
 * This method is called when user changes Start value for a series.
 * When this method is called, it reads current tick mark information from
 * state, set new tick information, then writes it back to state. Checks
 * tick name for each series, when a series is matched it sets the start
 * value for that series.
 * @param e ActionEvent object.
 */
	public void doTickStartValue(ActionEvent e){
		Function f = unit.entry(entryOf.Public, "doTickStartValue");

		controlName = ((Component)e.getSource()).getName();
		// Parsed before the state check, so invalid text throws even when there is no state.
		double startValue = Double.parseDouble(jtxtStart.getText());

		if (state != null) {
			Vector tickMarks = (Vector)state.getProperty("-4411");

			if (tickMarks != null){
				int msize = tickMarks.size();
				GaugeTickMark gtm = null;

				Vector tickMarkValues = null;
				GaugeTickMarkValues tmv = null;
				String tickName = null;
				String attName = null;

				// read element from vector tickMarks
				// set the value on the attribute selected in the combo box
				for (int i = 0; i < msize; i++) {
					gtm = (GaugeTickMark)tickMarks.elementAt(i);
					tickMarkValues = gtm.getTickMarkValues();
					if (tickMarkValues != null) {
						int vsize = tickMarkValues.size();
						for (int j = 0; j < vsize; j ++) {
							tmv = (GaugeTickMarkValues)tickMarkValues.elementAt(j);
							if (tmv != null) {
								tickName = tmv.getName();
								attName = (String)cbbAttributes.getSelectedItem();
								if (tickName != null && tickName.equals(attName)) {
									tmv.setStartValue(startValue);
									tickMarkValues.setElementAt(tmv,j);
									gtm.setSelectedAttribute(attName);
									break;
								}
						   	}
						}
						gtm.setTickMarkValues(tickMarkValues);
					}
					// write element to vector tickMarks
					tickMarks.setElementAt(gtm,i);

					// Written inside the loop, once per tick mark; every tick mark that has the
					// selected attribute gets the same start value.
					state.putProperty("-4411", tickMarks);
				}
			}
		}
		f.exit();
	}

/**
 * This method is called when user changes Stop value for a series.
 * When this method is called, it reads current tick mark information from
 * state, set new tick information, then writes it back to state. Checks
 * tick name for each series, when a series is matched it sets the stop
 * value for that series.
 * @param e ActionEvent object.
 */
	public void doTickStopValue(ActionEvent e){
		Function f = unit.entry(entryOf.Public, "doTickStopValue");

		controlName = ((Component)e.getSource()).getName();
		double stopValue = Double.parseDouble(jtxtStop.getText());

		if (state != null) {
			Vector tickMarks = (Vector)state.getProperty("-4411");

			if (tickMarks != null){
				int msize = tickMarks.size();
				GaugeTickMark gtm = null;

				Vector tickMarkValues = null;
				GaugeTickMarkValues tmv = null;
				String tickName = null;
				String attName = null;

				// read element from vector tickMarks
				// set the value on the attribute selected in the combo box
				for (int i = 0; i < msize; i++) {
					gtm = (GaugeTickMark)tickMarks.elementAt(i);
					tickMarkValues = gtm.getTickMarkValues();
					if (tickMarkValues != null) {
						int vsize = tickMarkValues.size();
						for (int j = 0; j < vsize; j ++) {
							tmv = (GaugeTickMarkValues)tickMarkValues.elementAt(j);
							if (tmv != null) {
								tickName = tmv.getName();
								attName = (String)cbbAttributes.getSelectedItem();
								if (tickName != null && tickName.equals(attName)) {
									tmv.setStopValue(stopValue);
									tickMarkValues.setElementAt(tmv,j);
									gtm.setSelectedAttribute(attName);
									break;
								}
						   	}
						}
						gtm.setTickMarkValues(tickMarkValues);
					}
					// write element to vector tickMarks
					tickMarks.setElementAt(gtm,i);

					// Written inside the loop; every tick mark with the selected attribute gets
					// the same stop value.
					state.putProperty("-4411", tickMarks);
				}
			}
		}
		f.exit();
	}

/**
 * This method is called when user changes Increment value for a series.
 * When this method is called, it reads current tick mark information from
 * state, set new tick information, then writes it back to state. Checks
 * tick name for each series, when a series is matched it sets the increment
 * value for that series.
 * @param e ActionEvent object.
 */
	public void doTickIncrementValue(ActionEvent e){
		Function f = unit.entry(entryOf.Public, "doTickIncrementValue");

		controlName = ((Component)e.getSource()).getName();
		double increment = Double.parseDouble(jtxtIncrement.getText());

		if (state != null) {
			Vector tickMarks = (Vector)state.getProperty("-4411");

			if (tickMarks != null){
				int msize = tickMarks.size();
				GaugeTickMark gtm = null;

				Vector tickMarkValues = null;
				GaugeTickMarkValues tmv = null;
				String tickName = null;
				String attName = null;

				// read element from vector tickMarks
				// set the value on the attribute selected in the combo box
				for (int i = 0; i < msize; i++) {
					gtm = (GaugeTickMark)tickMarks.elementAt(i);
					tickMarkValues = gtm.getTickMarkValues();
					if (tickMarkValues != null) {
						int vsize = tickMarkValues.size();
						for (int j = 0; j < vsize; j ++) {
							tmv = (GaugeTickMarkValues)tickMarkValues.elementAt(j);
							if (tmv != null) {
								tickName = tmv.getName();
								attName = (String)cbbAttributes.getSelectedItem();
								if (tickName != null && tickName.equals(attName)) {
									tmv.setIncrementValue(increment);
									tickMarkValues.setElementAt(tmv,j);
									gtm.setSelectedAttribute(attName);
									break;
								}
						   	}
						}
						gtm.setTickMarkValues(tickMarkValues);
					}
					// write element to vector tickMarks
					tickMarks.setElementAt(gtm,i);

					// Written inside the loop; every tick mark with the selected attribute gets
					// the same increment.
					state.putProperty("-4411", tickMarks);
				}
			}
		}
		f.exit();
	}

/**
 * This method is called when user changes Precision value for a series.
 * It only parses the entered value; the value is not written to state.
 * @param e ActionEvent object.
 */
	public void doTickPrecisionValue(ActionEvent e){
		Function f = unit.entry(entryOf.Public, "doTickPrecisionValue");

		controlName = ((Component)e.getSource()).getName();
		// The parsed value is discarded; precision reaches state only through
		// updateStateFromComponent.
		double precision = Double.parseDouble(jtxtPrecision.getText());
		f.exit();
	}

/**
 * This method is called when user checks or unchecks the "Use Default"
 * check box.  It enables or disables the value fields and writes the
 * use default flag of the selected attribute to state.
 * @param e ActionEvent object.
 */
	public void doUseDefaultValues(ActionEvent e) {
		Function f = unit.entry(entryOf.Public, "doUseDefaultValues");
		
		boolean useDefault = chkbxUseDefault.isSelected();
		jtxtStart.setEnabled(!useDefault);
		jtxtStop.setEnabled(!useDefault);
		jtxtIncrement.setEnabled(!useDefault);
		jtxtPrecision.setEnabled(!useDefault);

		if (state != null) {
			// Reads tick marks from -4411 and writes them back under -4411 below.
			Vector tickMarks = (Vector)state.getProperty("-4411");

			if (tickMarks != null){
				int msize = tickMarks.size();
				GaugeTickMark gtm = null;

				Vector tickMarkValues = null;
				GaugeTickMarkValues tmv = null;
				String tickName = null;
				String attName = null;

				// read element from vector tickMarks
				// set the value on the attribute selected in the combo box
				for (int i = 0; i < msize; i++) {
					gtm = (GaugeTickMark)tickMarks.elementAt(i);
					tickMarkValues = gtm.getTickMarkValues();
					if (tickMarkValues != null) {
						int vsize = tickMarkValues.size();
						for (int j = 0; j < vsize; j ++) {
							tmv = (GaugeTickMarkValues)tickMarkValues.elementAt(j);
							if (tmv != null) {
								tickName = tmv.getName();
								attName = (String)cbbAttributes.getSelectedItem();
								if (tickName != null && tickName.equals(attName)) {
									tmv.setUseDefault(useDefault);
									tickMarkValues.setElementAt(tmv,j);
									gtm.setSelectedAttribute(attName);
									break;
								}
						   	}
						}
						gtm.setTickMarkValues(tickMarkValues);
					}
					// write element to vector tickMarks
					tickMarks.setElementAt(gtm,i);

					// Written inside the loop, so state is updated once per tick mark rather than
					// once at the end.
					state.putProperty("-4411", tickMarks);
				}
			}
		}
		f.exit();
	}

/**
 * This method is called when user presses Custom Color button for tick
 * foreground color.
 * @param e ActionEvent object.
 */
	public void doCustomColor(ActionEvent e)
	{
  	    Function f = unit.entry(entryOf.Public, "doCustomColor");
		try
		{
		  controlName = ((Component)e.getSource()).getName();
		  cPanel = tPanel();

      Color parentColor = cPanel.getBackground() ;
      Color c = JColorChooser.showDialog(WindowAdapter.getFrame(cPanel),"Custom Color for Tick Foreground", parentColor);
			if (c != null) {
				// Converts the chosen color to the string form used by the combo items; it is
				// always inserted at index 0, so choosing the same color twice adds duplicate
				// entries.
				String colorStr = Colors.mapColor(Colors.buildColorString(c));
				cbbColor.insertItemAt(colorStr,0);
				cbbColor.setSelectedItem(colorStr);
			}
	    }
		catch(Exception ex)
		{
		  if (f.isTracing(classOf.Error))
			  f.print("Exception: " + ex.toString());
		}

	    f.exit();
	}

/**
 * This method is called when user presses Custom Color for tick label foreground.
 * @param e ActionEvent object.
 */
	public void doLableCustomColor(ActionEvent e)
	{
  	    Function f = unit.entry(entryOf.Public, "doLableCustomColor");
		try
		{
		  controlName = ((Component)e.getSource()).getName();
		  cPanel = tPanel();

      Color parentColor = cPanel.getBackground() ;
      Color c = JColorChooser.showDialog(WindowAdapter.getFrame(cPanel),"Custom Color for Tick Label Foreground", parentColor);
			if (c != null){
				String colorStr = Colors.mapColor(Colors.buildColorString(c));
				cbbLabelColor.insertItemAt(colorStr,0);
				cbbLabelColor.setSelectedItem(colorStr);
			}
		}
		catch(Exception ex)
		{
		  if (f.isTracing(classOf.Error))
			  f.print("Exception: " + ex.toString());
		}

	    f.exit();
	}

/**
 * Implement ItemListener interface.
 * This method calls different methods based on which item was selected.
 */
	public void itemStateChanged(ItemEvent e) {
		Function f = unit.entry(entryOf.Private, "itemStateChanged()");

		String controlName = ((Component)e.getSource()).getName();
		int selectState = e.getStateChange();

		if (f.isTracing(classOf.Detail)) {
			f.print("control: " + controlName);
			f.print("selectState: " + selectState);
		}

		if (controlName != null){
			// Only SELECTED events are handled; the DESELECTED event from the same change is
			// ignored so each change is processed once.
			if (controlName.equals("GT_TYPE_COMBO") && selectState == ItemEvent.SELECTED)
				doTickType(e);
			else if (controlName.equals("GT_COLOR_COMBO") && selectState == ItemEvent.SELECTED)
				doTickColor(e);
			else if  (controlName.equals("GT_LABEL_COLOR_COMBO") && selectState == ItemEvent.SELECTED)
				doLabelColor(e);
			else if  (controlName.equals("GT_ATTRIBUTES_COMBO") && selectState == ItemEvent.SELECTED)
				doAttributes(e);
		}

		f.exit();
	}

/**
 * Implement ActionListener interface.
 * This method calls different methods based on which command was selected.
 * @param e ActionEvent object
 */
	public void actionPerformed(ActionEvent e) {
		Function f = unit.entry(entryOf.Public, "actionPerformed(ActionEvent)");

		String controlName = ((Component)e.getSource()).getName();

		if (f.isTracing(classOf.Detail)) {
			f.print("control: " + controlName);
		}

		// Dispatch is by component name; components without a name are ignored.
		if (controlName != null){
			if(controlName.equals("GT_BACK_BUTTON"))
				doInitialPage(e);
			else if (controlName.equals("GT_VALUES_BUTTON"))
				doAdvancedPage(e);
			else if (controlName.equals("GT_SHOW_MINOR_TICK_CHKBX"))
				doShowMinorTickMark(e);
			else if (controlName.equals("GT_MAJOR_TICK_RADIO"))
				doMajorTickMark(e);
			else if (controlName.equals("GT_MINOR_TICK_RADIO"))
				doMinorTickMark(e);
			else if (controlName.equals("GT_SHOW_LABEL_CHKBX"))
				doShowLabel(e);
			else if (controlName.equals("GT_CUSTOM_COLOR_BUTTON"))
				doCustomColor(e);
			else if (controlName.equals("GT_LABEL_CUSTOM_COLOR_BUTTON"))
				doLableCustomColor(e);
			else if (controlName.equals("GT_USE_DEFAULT_CHKBX"))
				doUseDefaultValues(e);
			else if (controlName.equals("GT_START_TEXT"))
				doTickStartValue(e);
			else if (controlName.equals("GT_STOP_TEXT"))
				doTickStopValue(e);
			else if (controlName.equals("GT_INCREMENT_TEXT"))
				doTickIncrementValue(e);
			else if (controlName.equals("GT_PRECISION_TEXT"))
				doTickPrecisionValue(e);
		}

		f.exit();
	}

/**
 * Implemente FocusListener class.
 * This method calls different methods based on which control item was generated
 * focus gained event.
 * @param e FocusEvent
 */
	public void focusGained(FocusEvent e) {
		Function f = unit.entry(entryOf.Public, "focusGained(FocusEvent e)");

		String controlName = ((Component)e.getSource()).getName();
		if (f.isTracing(classOf.Detail)) {
			f.print("control: " + controlName);
		}
		if (controlName!=null){
			// Only the root panel registers a focus listener, so this branch runs only if that
			// panel carries this name.
			if(controlName.equals("GT_ATTRIBUTES_COMBO") && !initialPage)
				doRefreshAdvancedPage(e);
		}

		f.exit();
	}

	public void focusLost(FocusEvent e) {
		Function f = unit.entry(entryOf.Public, "focusLost(FocusEvent e)");
		f.exit();
	}

/**
 * Method that set a new MutablePBased object to state.
 */
	protected void setState(MutablePBased state) {
		this.state = state;
	}

/**
 * Method that sets a new Panel object.
 */
	protected void setPanel(GaugeTickPanel gtp){
		this.gaugeTickPanel = gtp;
	}

/**
 * Method that sets a new PBasedModel object to state.
 */
	protected void setModel(PBasedModel model){
		this.filteredMdl = model;
	}

/**
 * This method prints tick marks information (name, color, etc.) from state.
 * 
 */
	public void printTickMarks() {
		Function f = unit.entry(entryOf.Private, "printTickMarks()");
		String tickMarkName = null;
		String tickMarkType = null;
		String tickMarkColor = null;
		String tickMarkLabelColor = null;

		// The whole dump runs only with detail tracing on; it reads state without a null check.
		if (f.isTracing(classOf.Detail)) {
			Vector tickMarks = (Vector)state.getProperty("-4411");
			String tickColor = (String)state.getProperty("-4415");
	
			if (tickMarks != null){
				 int size = tickMarks.size();
				 f.print("===== Tick Mark info from state ======");
				 f.print("gauge tick color from state: " + tickColor);
				 f.print("tick mark's size: " + tickMarks.size());
		
				 GaugeTickMark gtm = null;
		
				 for (int i = 0; i < size; i++) {
					 gtm = (GaugeTickMark)tickMarks.elementAt(i);
					 f.print("===================================");
					 tickMarkName = gtm.getName();
					 f.print("tick name: " + tickMarkName);
					 tickMarkType = gtm.getType();
					 f.print("tick type: " + tickMarkType);
					 tickMarkColor = gtm.getColor();
					 f.print("tick color: " + tickMarkColor);
					 tickMarkLabelColor = gtm.getLabelColor();
					 f.print("tick label color: " + tickMarkLabelColor);
					
					Vector tickMarkValues = gtm.getTickMarkValues();
					if (tickMarkValues != null) {
						int isize = tickMarkValues.size();
						GaugeTickMarkValues gtmv = null;
						for (int j = 0; j < isize; j++){
							gtmv = (GaugeTickMarkValues)tickMarkValues.elementAt(j);
							if (gtmv == null)
								continue;
							else {
								f.print("-------------------------");
								f.print("name: " +gtmv.getName());
								f.print("use default: " +gtmv.getUseDefault());
								f.print("start value: " +gtmv.getStartValue());
								f.print("stop value: " +gtmv.getStopValue());
								f.print("increment value: " +gtmv.getIncrementValue());
								f.print("precision value: " +gtmv.getPrecisionValue());
							}
						}
					}		
				 }
			}
		}

		f.exit();
	}


/**
 * ColorCellRenderer class.
 */
    static class ColorCellRenderer extends JLabel implements ListCellRenderer {
       JComboBox combo;

       public ColorCellRenderer(JComboBox _combo) {
          this.combo = _combo;
          setOpaque(true);
       }

	   public Component getListCellRendererComponent( JList list, Object obj, int index,
			            boolean isSel, boolean cellHasFocus ) {
   		Function f = unit.entry(entryOf.Private, "getListCellRendererComponent");
        String objStr = (obj == null ? " " : obj.toString());
		if (f.isTracing(classOf.Detail)) {
			f.print("list: " + list);
			f.print("obj: " + obj);
			f.print("objStr: " + objStr);
			f.print("index: " + index);
			f.print("isSelected: " + isSel);
			f.print("cellHasFocus: " + cellHasFocus);
		}

		Component result = null;

		// Text is a single blank so the cell shows only its background color; the height stays
		// that of one line.
		setText(" ");

		//parse string to color
          Color c = Colors.parseColor(objStr);

          setBackground(c);

         if(isSel)
            list.setSelectionBackground(c);

          result = this;

 		 return (Component)f.exitFunction(result);
       }

	}

/**
 * My ComboUI class is inherited from BasicComboUI.
 * This class defines a customized paintCurrentValue method.
 */
	static class MyComboUI extends BasicComboBoxUI {
		// declare referenceable GaugeTickPanelHandler object.
		private final GaugeTickPanelHandler owner;

		public MyComboUI(GaugeTickPanelHandler _owner) {
			owner = _owner;
		}

		public void paintCurrentValue( Graphics g, Rectangle bounds, boolean hasFocus ) {
			try
			{
				ListCellRenderer renderer = comboBox.getRenderer();

				if ( renderer != null ) {
			 		Component c;

			 		if ( hasFocus && !isPopupVisible( comboBox ) ) {
			   			// Index -1 tells the renderer it is painting the closed combo's current
			   			// value, not a list row.
			   			c = renderer.getListCellRendererComponent( listBox,
			                               comboBox.getSelectedItem(),
			                               -1, true, false );
			    	}
			    	else {
			    		c = renderer.getListCellRendererComponent( listBox,
			                               comboBox.getSelectedItem(),
			                               -1, false, false );
			    	}

					currentValuePane.paintComponent( g, c, comboBox,
					           bounds.x, bounds.y, bounds.width, bounds.height );
			  }
			}
			catch(Exception e) {
			}
		}
	}
}
