/*
 * Drives a dialog panel where the user picks a time span: the current time, the last N hours,
 * days, weeks, months, quarters or years, or a custom start and end range, plus detailed or
 * summarized data with shift, vacation and column choices. The constructor loads the localized
 * labels and the clock format, beforePanelBuilt registers the calendar producer, and
 * afterPanelBuilt looks up the built components and wires their models and listeners. setData then
 * copies the initial values of a PBasedPanelDataPool into the controls, and each radio button
 * click calls handleRBselection to enable the matching controls and preview the span.
 * validatePanel checks the entries, getData writes the current values back into the same pool, and
 * cleanup detaches listeners and drops references. The pool encodes the mode this way: a positive
 * TIME_SPAN_DELTA_TIME means a "last" span, zero with quoted timestamps means a custom span, and
 * the TIME_SPAN_CURRENT flag takes precedence over both when reloading.
 */
package candle.fw.pres.dialogs;

import candle.fw.FW_Utility;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.pres.adapters.JCCalendarPopupAdapter;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.fw.resources.KfwTimeFormatsBundle;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.panel.CPanelComponentProducer;
import candle.kjr.panel.CPanelDialog;
import candle.kjr.panel.CPanelTreeNode;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;

import java.awt.Color;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.ResourceBundle;

import javax.swing.ComboBoxEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

public class TimeSpanPanelHandler extends CPanelBaseHandler implements KfwIds {
	
	private static final String IBMCopyright =
			"\nLicensed Materials - Property of Example Vendor\n5724-C04\n" +
			"Copyright Example Vendor Corp. 2005 All Rights Reserved\n" +
			"US Government Users Restricted Rights - Use, duplication or\n" +
			"disclosure restricted by GSA ADP Schedule Contract with\n" +
			"Example Vendor Corp.\n";

	
	// Initialize a static Unit object so we can use an "entry" | "exit" | "print" sequence
	// for debugging.
	//------------------------------------------------------------------
	private static Unit unit = null;
	static {
		unit = new Unit("TimeSpanPanelHandler", "candle.fw.pres.dialogs", "1.10");
	}

	// Message bundle
	// ------------------------------------------------------------------------
	private final static ResourceBundle msgBundle = ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");

	// Time bundle
	// ------------------------------------------------------------------------
	private final static Bundle timeBundle = KfwTimeFormatsBundle.getBundle();

	/**
	 * Span lengths in seconds: an hour is 3600, a day is 24 hours (86400) and a week is 7 days
	 * (604800).
	 */
	private static final int ONE_HOUR    = 3600;
	private static final int ONE_DAY     = 86400;
	private static final int ONE_WEEK    = 604800;
	/**
	 * A month here is four weeks (4 * 604800 = 2419200) and a quarter is three of those months
	 * (7257600). A year is 52 weeks (31449600 seconds, 364 days).
	 */
	private static final int ONE_MONTH   = 2419200;
	private static final int ONE_QUARTER = 7257600;
	private static final int ONE_YEAR    = 31449600;
	/**
	 * 32 * ONE_YEAR = 32 * 31449600 = 1006387200; validatePanel uses it as the upper bound of a
	 * "last" span.
	 */
	private static final int THIRTY_TWO_YEARS = 1006387200;
	/**
	 * Indexed by the selected index of the unit combo boxes, so its order must match
	 * HOURLY..YEARLY and unitList. Entered interval * lastUnits[index] gives the span in seconds,
	 * for example 3 days = 3 * 86400 = 259200.
	 */
	private static final int[] lastUnits = {
		ONE_HOUR,
		ONE_DAY,
		ONE_WEEK,
		ONE_MONTH,
		ONE_QUARTER,
		ONE_YEAR,
	};

	// Shift values
	// ------------------------------------------------------------------------
	private static final int iALL_SHIFTS = -1;
	/**
	 * Stored pool codes for TIME_SPAN_SHIFT; the -1 above is what JComboBox.getSelectedIndex
	 * returns when nothing is selected.
	 */
	private static final String ALL_SHIFT = "-1";
	private static final String OFF_PEAK  = "1";
	private static final String PEAK      = "2";
	/**
	 * Position i holds the code for shift combo index i: setData maps PEAK to 1 and OFF_PEAK to 2,
	 * and getData writes shiftValues[index] back. Any other stored code, ALL_SHIFT included, lands
	 * on index 0.
	 */
	private static final String shiftValues[] = {
		ALL_SHIFT,
		PEAK,
		OFF_PEAK
	};
	// Vacation values
	// ------------------------------------------------------------------------
	private static final int iALL_VACATION = -1;
	private static final String ALL_DAYS = "-1";
	private static final String WORK_DAYS = "0";
	private static final String VACATION_DAYS = "1";
	/**
	 * Same scheme for TIME_SPAN_VACATION: WORK_DAYS is index 1, VACATION_DAYS is index 2, and
	 * everything else is index 0 (ALL_DAYS).
	 */
	private static final String vacationValues[] = {
		ALL_DAYS,
		WORK_DAYS,
		VACATION_DAYS
	};
	
	/**
	 * Combo index used for an unrecognized stored code or for an empty selection, which points at
	 * the first entry of shiftValues and vacationValues.
	 */
	private static final int ALL_SHIFTS = 0;
	private static final int ALL_VACATION = 0;

	/**
	 * Positions in unitList and lastUnits; the chosen position is also the value stored as
	 * TIME_SPAN_AGGREGATE.
	 */
	private static final int HOURLY = 0;
	private static final int DAILY = 1;
	private static final int WEEKLY = 2;
	private static final int MONTHLY = 3;
	private static final int QUARTERLY = 4;
	private static final int YEARLY = 5;

	private static final int DETAILED = 0;
	private static final int SUMMARIZED = 1;

	/**
	 * Return codes of validatePanel.
	 */
	public static final int OK = 0;
	public static final int INTERVAL_ERROR = 1;
	public static final int START_DATE_ERROR = 2;

	private String[] unitList;
	private String[] shiftList;
	private String[] vacationList;
    private TimeSpanKeyListener timeSpanKeyListener = null;
    private Bundle bundle ;
    /**
     * Static, so every handler instance shares it. It is set by each constructor and read by the
     * JCCalendar constructor, so a handler must exist before its calendars are built.
     */
    private static String clockFormat = null;

	private CPanel cPanel = null;
	
	private JPanel timeSpanBasePane;
	private JRadioButton currentTime;
	private JRadioButton lastTime;
	private JTextField lastInterval;
	private JComboBox  lastUnit;
	private JRadioButton lastDetailed;
	private JRadioButton lastSummarized;
	private JComboBox  lastShift;
	private JComboBox  lastVacation;
	private JComboBox  lastAttributes;
	private JRadioButton customTime;
	private JComboBox  customUnit;
	private JRadioButton customDetailed;
	private JRadioButton customSummarized;
	private JComboBox  customTimeSpan;
	private JComboBox  customAttributes;
	private JComboBox  customShift;
	private JComboBox  customVacation;
	private JCheckBox allViews;
	private JCCalendar startTime;
	private JCCalendar endTime;
	private ActionListener rbActionListener;
	private String dfltCaption;
	private PBasedPanelDataPool thePool;

	/**
	 * Last full text seen in the start calendar's editor; the focus listener writes it back when
	 * the field loses focus.
	 */
	private String startCalendarText = "";

	private ComboBoxEditor startComboEditor = null;

	private JTextField startComboTextField = null;

	private String endCalendarText = "";

	private ComboBoxEditor endComboEditor = null;

	private JTextField endComboTextField = null;

	/**
	 * One instance is shared by the start and end editors and is removed from both in cleanup.
	 */
	private CalendarKeyListener calendarKeyListener = new CalendarKeyListener();

	/**
	 * Public constructor.
	 * 
	 * Initializes the unitList, shiftList and vacationList members with
	 * localized resource Strings.
	 */
	public TimeSpanPanelHandler() {
		super();
		
		bundle = KfwBundle.getBundle();
		clockFormat = timeBundle.getString("KFW0091");

		// Filled by position, so unitList[i] labels lastUnits[i].
		unitList = new String[6];
		unitList[HOURLY] = bundle.getString("KFWj135");
		unitList[DAILY] = bundle.getString("KFWj133");
		unitList[WEEKLY] = bundle.getString("KFWj0153");
		unitList[MONTHLY] = bundle.getString("KFWj0152");
		unitList[QUARTERLY] = bundle.getString("KFWj0151");
		unitList[YEARLY] = bundle.getString("KFWj0150");

		// Position i must label shiftValues[i], because the combo index is translated through that
		// array.
		shiftList = new String[3];
		shiftList[0] = bundle.getString("KFWj0156");
		shiftList[1] = bundle.getString("KFWj0154");
		shiftList[2] = bundle.getString("KFWj0155");
		
		// Position i must label vacationValues[i] for the same reason.
		vacationList = new String[3];
		vacationList[0] = bundle.getString("KFWj0159");
		vacationList[1] = bundle.getString("KFWj0158");
		vacationList[2] = bundle.getString("KFWj0157");
	}

	public void beforePanelBuilt(CPanelDialog dialog){
		super.beforePanelBuilt(dialog);
		// Registering the producer under "Calendar" before the panel is built lets the start and
		// end time components come out as JCCalendar, which afterPanelBuilt then casts to.
		dialog.add(new CalendarProducer(this),"Calendar");
		
	}
	
	/**
	 * Associates each of the elements with swing-based editing controls.
	 */
	public void afterPanelBuilt() {
		super.afterPanelBuilt();
		cPanel =  tPanel();
		// Each lookup is cast to a fixed Swing type, so the panel definition must build these
		// names with matching component types or a ClassCastException follows.
		timeSpanBasePane = (JPanel)cPanel.getComponent("TIME_SPAN_BASE_PANE");
		currentTime  = (JRadioButton)cPanel.getComponent("TIME_SPAN_CURRENT");
		lastTime     = (JRadioButton)cPanel.getComponent("TIME_SPAN_LAST");
		lastInterval = (JTextField)  cPanel.getComponent("LAST_TEXTFIELD");
		lastUnit     = (JComboBox)   cPanel.getComponent("AGGREGATE_LAST");
		lastDetailed = (JRadioButton)cPanel.getComponent("LAST_DETAILED");
		lastSummarized = (JRadioButton)cPanel.getComponent("LAST_SUMMARIZED");
		lastAttributes = (JComboBox)cPanel.getComponent("TIMESPAN_LAST_COLUMN_NAME");
		lastShift    = (JComboBox)   cPanel.getComponent("TIMESPAN_LAST_SHIFT");
		lastVacation = (JComboBox)   cPanel.getComponent("TIMESPAN_LAST_VACATION");
		customTime   = (JRadioButton)cPanel.getComponent("TIME_SPAN_CUSTOM");
		customUnit   = (JComboBox)   cPanel.getComponent("AGGREGATE_CUSTOM");
		customDetailed = (JRadioButton)cPanel.getComponent("CUSTOM_DETAILED");
		customSummarized = (JRadioButton)cPanel.getComponent("CUSTOM_SUMMARIZED");
		customAttributes = (JComboBox)cPanel.getComponent("TIME_SPAN_CUSTOM_COLUMN_NAME");
		customShift  = (JComboBox)   cPanel.getComponent("TIMESPAN_CUSTOM_SHIFT");
		customVacation = (JComboBox)   cPanel.getComponent("TIMESPAN_CUSTOM_VACATION");
		allViews     = (JCheckBox)   cPanel.getComponent("TIME_SPAN_ALL_VIEWS");
		startTime = (JCCalendar)cPanel.getComponent("TIME_SPAN_START_TIME");
		endTime = (JCCalendar)cPanel.getComponent("TIME_SPAN_END_TIME");

		// the calendar is not a text component, so we wrap the JTextField				
		startComboEditor = startTime.getEditor();
		// The calendar's editor component is cast to JTextField so that document, focus and key
		// listeners can be attached to the visible text.
		startComboTextField = (JTextField) startComboEditor.getEditorComponent();


		// Insertions record the whole text, and any removal moves focus to the base pane. The
		// focus loss then fires focusLost below, which writes the recorded text back, so deleting
		// text in the field is undone.
		startComboTextField.getDocument().addDocumentListener(new DocumentListener(){
			public void insertUpdate(DocumentEvent e) {
				Document doc = e.getDocument();
				try {
					// For example, after the calendar writes a new date the field's full text
					// becomes the value to restore; a BadLocationException resets it to "".
					startCalendarText = doc.getText(0, doc.getLength());
				} catch (Exception ex) {
					startCalendarText = "";
				}
			}
			public void removeUpdate(DocumentEvent e) {
				if (timeSpanBasePane != null) {
					timeSpanBasePane.requestFocus();
				}
			}		
			public void changedUpdate(DocumentEvent e) {
			}		
		});	
		// Together with calendarKeyListener consuming keystrokes, this keeps the field showing the
		// last value set through the calendar.
		startComboTextField.addFocusListener(new FocusListener(){
			public void focusLost(FocusEvent e) {
				if (startComboTextField != null) {
					startComboTextField.setText(startCalendarText);
				}
			}
			public void focusGained(FocusEvent e) {
			}					
		});		
		// Blocks typing into the field while it stays enabled, so the date is changed through the
		// calendar control.
		startComboTextField.addKeyListener(calendarKeyListener);		
		startComboTextField.setEnabled(true);
		
		
		// Same wiring for the end calendar, with its own saved text.
		endComboEditor = endTime.getEditor();
		endComboTextField = (JTextField) endComboEditor.getEditorComponent();
		
		endComboTextField.getDocument().addDocumentListener(new DocumentListener(){
			public void insertUpdate(DocumentEvent e) {
				Document doc = e.getDocument();
				try {
					endCalendarText = doc.getText(0, doc.getLength());
				} catch (Exception ex) {
					endCalendarText = "";
				}
			}
			public void removeUpdate(DocumentEvent e) {
				if (timeSpanBasePane != null) {
					timeSpanBasePane.requestFocus();
				}
			}		
			public void changedUpdate(DocumentEvent e) {
			}		
		});		
		endComboTextField.addFocusListener(new FocusListener(){
			public void focusLost(FocusEvent e) {
				if (endComboTextField != null) {
					endComboTextField.setText(endCalendarText);
				}
			}
			public void focusGained(FocusEvent e) {
			}					
		});		
		endComboTextField.addKeyListener(calendarKeyListener);		
		endComboTextField.setEnabled(true);		
		
		// Restricts the interval field to at most five digits.
		timeSpanKeyListener = new TimeSpanKeyListener(this) ;
		lastInterval.addKeyListener(timeSpanKeyListener)	;
		
		// Each combo box gets its own model, so the "last" and custom selections stay independent
		// even though they share the same label arrays.
		lastUnit.setModel(new javax.swing.DefaultComboBoxModel(unitList));
		customUnit.setModel(new javax.swing.DefaultComboBoxModel(unitList));
		
		lastShift.setModel(new javax.swing.DefaultComboBoxModel(shiftList));
		lastVacation.setModel(new javax.swing.DefaultComboBoxModel(vacationList));
		customShift.setModel(new javax.swing.DefaultComboBoxModel(shiftList));
		customVacation.setModel(new javax.swing.DefaultComboBoxModel(vacationList));
		
		// Make current the default
		//---------------------------
		currentTime.setSelected(true);

		// One listener serves every radio button, so any click recomputes the whole enabled state
		// in handleRBselection.
		rbActionListener = new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				handleRBselection();
			}
		};

		// Register the listener with all the radio buttons
		//-------------------------------------------------
		currentTime.addActionListener(rbActionListener);
		// The three mode buttons and the four detailed/summarized buttons all get it.
		lastTime.addActionListener(rbActionListener);
		customTime.addActionListener(rbActionListener);
		lastDetailed.addActionListener(rbActionListener);
		lastSummarized.addActionListener(rbActionListener);
		customDetailed.addActionListener(rbActionListener);
		customSummarized.addActionListener(rbActionListener);
		
	}

	/**
	 * Handles selection events on the time span radio buttons
	 */
	private void handleRBselection() {
		
		Function   function = null;
		Calendar endCal;
		Calendar startCal;
		int delta;
		int index;
		
		// Every path ends at function.exit() below, so the trace entry and exit stay paired.
		function = unit.entry(entryOf.Public, "handleRBselection()"); 
		
		// Only the presence of this flag matters, not its value. thePool is set by setData, so a
		// radio event before setData has run cannot read it.
		Boolean lph = (Boolean)thePool.getInitialValue("TIME_SPAN_HISTORICAL_AGGREGATE_ONLY");
		
		// In historical-aggregate-only mode only summarized data is offered. When "current" is
		// selected neither inner branch runs and the controls keep their state.
		if (lph != null) {
			// The unit stays editable because it scales the interval; the detailed button and the
			// column list are disabled and summarized is forced.
			if (lastTime.isSelected()) {
				lastInterval.setEnabled(true);
				lastUnit.setEnabled(true);
				lastSummarized.setEnabled(true);
				lastDetailed.setEnabled(false);
				lastAttributes.setEnabled(false);
				lastSummarized.setSelected(true);
				lastShift.setEnabled(true);
				lastVacation.setEnabled(true);
				customDetailed.setEnabled(false);
				customSummarized.setEnabled(false);
				customAttributes.setEnabled(false);
				customUnit.setEnabled(false);
				customShift.setEnabled(false);
				customVacation.setEnabled(false);
				startTime.setEnabled(false);
				endTime.setEnabled(false);
			} else if (customTime.isSelected()) {
				customSummarized.setEnabled(true);
				customDetailed.setEnabled(false);
				customAttributes.setEnabled(false);
				customUnit.setEnabled(false);
				startTime.setEnabled(true);
				endTime.setEnabled(true);
				customSummarized.setSelected(true);
				customShift.setEnabled(true);
				customVacation.setEnabled(true);
				lastInterval.setEnabled(false);
				lastUnit.setEnabled(false);
				lastSummarized.setEnabled(false);
				lastDetailed.setEnabled(false);
				lastAttributes.setEnabled(false);
				lastShift.setEnabled(false);
				lastVacation.setEnabled(false);					
			}
		} else {
			// Normal mode: each control's enabled state follows the current selection, so
			// switching modes turns off the other mode's controls.
			lastInterval.setEnabled(lastTime.isSelected());
			lastUnit.setEnabled(lastTime.isSelected());
			lastDetailed.setEnabled(lastTime.isSelected());
			lastSummarized.setEnabled(lastTime.isSelected());
			// Shift and vacation apply only to summarized data, and the column list applies only
			// to detailed data.
			lastShift.setEnabled(lastTime.isSelected() && lastSummarized.isSelected());
			lastVacation.setEnabled(lastTime.isSelected() && lastSummarized.isSelected());
			lastAttributes.setEnabled(lastTime.isSelected() && lastDetailed.isSelected());						
			customDetailed.setEnabled(customTime.isSelected());
			customSummarized.setEnabled(customTime.isSelected());
			// Unlike the "last" unit, which sizes the interval, the custom unit only matters for
			// summarized data.
			customUnit.setEnabled(customTime.isSelected() && customSummarized.isSelected());
			customAttributes.setEnabled(customTime.isSelected() && customDetailed.isSelected());
			customShift.setEnabled(customTime.isSelected() && customSummarized.isSelected());
			customVacation.setEnabled(customTime.isSelected() && customSummarized.isSelected());			
			startTime.setEnabled(customTime.isSelected());
			endTime.setEnabled(customTime.isSelected());

			// When "last" is picked for the first time neither data button is selected, so
			// detailed becomes the default.
			if (lastTime.isSelected()) {
				// make sure that either lastDetailed or lastSummarized is selected
				//-----------------------------------------------------------
				if ((lastDetailed.isSelected() == false) &&
						(lastSummarized.isSelected() == false)) {
					lastDetailed.setSelected(true);
				}

				// Show the span ending now and covering the entered interval
				//------------------------------------------
				index = lastUnit.getSelectedIndex();
				// Stays 0 if the interval cannot be decoded, which makes the preview start equal
				// its end.
				delta=0;

				try {
					// Example: "3" with the DAILY index gives 3 * 86400 = 259200 seconds. An empty
					// or non-numeric field throws NumberFormatException, which is only traced.
					delta = lastUnits[index] * Integer.decode(lastInterval.getText()).intValue();
				} catch (NumberFormatException numform) {
					if (function.isTracing(classOf.Error)) {
						function.print("NumberFormatException thrown decoding lastInterval = " + lastInterval.getText());
					}
				}
				endCal = Calendar.getInstance();
				startCal = Calendar.getInstance();
				// The preview covers the span ending now: start = now - delta, end = now.
				startCal.add(Calendar.SECOND, -delta);

				startTime.setValue(startCal);
				endTime.setValue(endCal);
				// Re-evaluated because the enable at the top ran before detailed may have been
				// selected as the default above; an empty list stays as set there.
				if (lastAttributes.getItemCount() > 0) {
					lastAttributes.setEnabled(lastDetailed.isSelected());
				}				
			} else if (customTime.isSelected()) {
				// make sure that either customDetailed or customSummarized is selected
				//-----------------------------------------------------------
				if ((customDetailed.isSelected() == false) &&
						(customSummarized.isSelected() == false)) {
					// Mirrors the "last" branch: detailed is the default, and the column list is
					// enabled with it.
					customDetailed.setSelected(true);
					customAttributes.setEnabled(true);						
				}

				// Only a non-empty column list follows the detailed button; an empty list keeps
				// the state set above.
				if (customAttributes.getItemCount() > 0) {
					customAttributes.setEnabled(customDetailed.isSelected());	
				}				
			}
		}

		// We're leaving so shutdown the perform trace that was turned on upon
		// entry.
		//-----------------------------------------------------------------------
		function.exit();

	}

	/**
	 * Sets the controls from the time span values in the data pool.
	 **/
	public void setData(Object data) {
		// Locals for decoding the pool; shift and vacation start at index 0 (all) until a stored
		// code says otherwise.
		Function   function = null;
		Calendar startCal = null;;
		Calendar endCal = null;
		Integer   number;
		String    startS;
		String    endS;
		int       interval;
		int       aggregate;
		int       shift_idx = ALL_SHIFTS;
		int       vacation_idx = ALL_VACATION;
		int       delta;
		boolean   all_views_current;
		
		// Set up the trace (entry | print | exit sequence)
		//----------------------------------------------------
		function = unit.entry(entryOf.Public, "setData()"); 

		//-----------------------------------------------------
		if (data instanceof PBasedPanelDataPool) {
			// Kept for handleRBselection and getData, which both read and write this pool.
			thePool = (PBasedPanelDataPool)data;
			super.setData(data);

			// Remember all views setting
			//-----------------------------------------
			Boolean b = (Boolean)thePool.getInitialValue("TIME_SPAN_ALL_VIEWS");
			// No initial value means the option does not apply, so it is cleared and disabled;
			// getData then skips storing it.
			if (b == null) {
				allViews.setSelected(false);
				allViews.setEnabled(false);
			} else {
				allViews.setSelected(b.booleanValue());
			}

			// Current time setting
			//----------------------------------------
			b = (Boolean)thePool.getInitialValue("TIME_SPAN_CURRENT");
			// all_views_current stays false when the flag is missing. A stored true later selects
			// "current" ahead of any delta.
			all_views_current = false;
			if (b == null) {
				currentTime.setSelected(false);
				currentTime.setEnabled(false);
			} else {
				all_views_current = b.booleanValue();
				currentTime.setEnabled(true);
			}

			// Initialize the shift_idx (we need it later)
			//------------------------------------------------
			String s0 = (String)thePool.getInitialValue("TIME_SPAN_SHIFT");
			// TIME_SPAN_SHIFT must be present, since equals is called on it; it is translated to a
			// combo index as described at shiftValues.
			if (s0.equals(PEAK)) {
				shift_idx = 1;
			} else if (s0.equals(OFF_PEAK)){
				shift_idx = 2;
			}

			// TIME_SPAN_VACATION must be present as well, and is mapped the same way.
			String s1 = (String)thePool.getInitialValue("TIME_SPAN_VACATION");
			if (s1.equals(WORK_DAYS)) {
				vacation_idx = 1;
			} else if (s1.equals(VACATION_DAYS)){
				vacation_idx = 2;
			}

			// Historical-aggregate-only branch: only summarized data is set up and no column list
			// is filled.
			if ((Boolean)thePool.getInitialValue("TIME_SPAN_HISTORICAL_AGGREGATE_ONLY") != null) {
				if (function.isTracing(classOf.Detail)) {
					function.print("Setting controls for TIME_SPAN_HISTORICAL_AGGREGATE_ONLY.");
				}
				endCal = Calendar.getInstance();
				startCal = Calendar.getInstance(); 
				
				// A missing delta is treated as 0, which selects the custom span below.
				number = (Integer)thePool.getInitialValue("TIME_SPAN_DELTA_TIME");
				if (number != null) {
					delta = number.intValue();
				} else {
					delta = 0;
				}
				if (function.isTracing(classOf.Detail)) {
					function.print("TIME_SPAN_DELTA_TIME = "+delta);
				}

				// TIME_SPAN_AGGREGATE must be present and in 0..5, because it indexes both unit
				// combos and lastUnits.
				number = (Integer)thePool.getInitialValue("TIME_SPAN_AGGREGATE");
				aggregate = number.intValue();
				if (function.isTracing(classOf.Detail)) {
					function.print("TIME_SPAN_AGGREGATE = "+aggregate);
				}
				lastUnit.setSelectedIndex(aggregate);
				customUnit.setSelectedIndex(aggregate);

				// Mode choice in order: the current flag, then delta > 0 for "last", then delta ==
				// 0 for custom. A negative delta leaves start and end at now.
				if (all_views_current) {
					currentTime.setSelected(true);

				} else if (delta > 0) {
					// This is a LAST PANEL
					//---------------------
					lastTime.setSelected(true);
					// Integer division turns the stored seconds back into units, for example 7200
					// with HOURLY gives 2, and 90000 with DAILY gives 1, dropping the remaining
					// 3600.
					interval = (delta / lastUnits[aggregate]);
					number = new Integer(interval);
					lastInterval.setText(number.toString());
					lastShift.setSelectedIndex(shift_idx);
					lastVacation.setSelectedIndex(vacation_idx);					
					// The start calendar shows the span ending now, matching the preview in
					// handleRBselection.
					startCal.add(Calendar.SECOND, -delta);


					// only summarized data is available here
					lastSummarized.setSelected(true);
					// The column list is not used for summarized data.
					lastAttributes.setEnabled(false);
				} else if (delta == 0) {
					// This is a CUSTOM panel
					//----------------------------
					if (function.isTracing(classOf.Detail)) {
						function.print("LPV: delta !> 0.");
					}
					// The stored timestamps are wrapped in single quotes by getData; a leading
					// quote causes the first and last characters to be removed.
					customTime.setSelected(true);
					startS = (String)thePool.getInitialValue("TIME_SPAN_START_TIME");
					endS   = (String)thePool.getInitialValue("TIME_SPAN_END_TIME");					
					if (function.isTracing(classOf.Detail)) {
						function.print("TIME_SPAN_START_TIME = <" + startS + ">");
						function.print("TIME_SPAN_END_TIME = <" + endS + ">");
					}
					if ((startS != null) && !startS.equals("")) {
						if (startS.charAt(0) == '\'') {
							// Remove surrounding quotes
							//--------------------------------------------
							startS = startS.substring(1, startS.length()-1);
						}						
						// A missing or empty timestamp falls back to the current time.
						startCal = FW_Utility.calendarFromCTTimeStamp(startS, false);
					} else {
						startCal = Calendar.getInstance();
					}

					if ((endS != null) && !endS.equals("")) {
						if (endS.charAt(0) == '\'') {
							// Remove surrounding quotes
							//--------------------------------------------
							endS = endS.substring(1, endS.length()-1);
						}						
						endCal = FW_Utility.calendarFromCTTimeStamp(endS, false);
					} else {
						endCal = Calendar.getInstance();
					}

					customSummarized.setSelected(true);
					customAttributes.setEnabled(false);
				}
				// Both calendars are set in every case; when start and end were not replaced above
				// they hold the current time.
				startTime.setValue(startCal);
				endTime.setValue(endCal);
				// Custom shift and vacation are preset here even when the "last" or "current" mode
				// was chosen.
				customShift.setSelectedIndex(shift_idx);
				customVacation.setSelectedIndex(vacation_idx);

			} else {
				// fill the LAST and CUSTOM column lists
				//----------------------------------------------
				dfltCaption = bundle.getString("KFW0129");
				// Normal branch: both column lists are filled from TIME_SPAN_COLUMNS in the same
				// order, so a combo index is also an index into that pool array, which getData
				// relies on.
				Array columnNames = (Array)thePool.getInitialValue("TIME_SPAN_COLUMNS");
				TimeSpanTimeColumn column;
				if (columnNames != null) {
					for ( Enumeration e = columnNames.elements() ; e.hasMoreElements() ;) {
						column = (TimeSpanTimeColumn)e.nextElement();
						// The "*DEFAULT" entry is renamed in place to the localized caption;
						// getData changes it back before storing.
						if (column.displayName().equals("*DEFAULT")) {
							column.setDisplayName(dfltCaption);
						}
						
						// The same column objects are added to both lists, so renaming one renames
						// it in both.
						lastAttributes.addItem(column);
						customAttributes.addItem(column);
					}
					String colName = (String)thePool.getInitialValue("TIME_SPAN_COLUMN_NAME");
					if (colName != null) {
						// select the entry matching colName
						//----------------------------------
						DefaultComboBoxModel oldModel = (DefaultComboBoxModel)lastAttributes.getModel();
						// Scans by display name; if several entries match, the last match ends up
						// selected.
						int n = oldModel.getSize();
						for (int i=0; i<n; i++) {
							column = (TimeSpanTimeColumn)oldModel.getElementAt(i);
							if (colName.equals(column.displayName())) {
								lastAttributes.setSelectedIndex(i);
								customAttributes.setSelectedIndex(i);
							}
						}
					}
					// The column list is usable only for a detailed span in the matching mode.
					lastAttributes.setEnabled(lastTime.isSelected() && lastDetailed.isSelected());
					customAttributes.setEnabled(customTime.isSelected() && customDetailed.isSelected());
				} else {
					lastAttributes.setEnabled(false);
					customAttributes.setEnabled(false);
				}

				// The rest repeats the delta, aggregate and mode logic above, but restores the
				// detailed or summarized choice from the pool.
				endCal = Calendar.getInstance();
				startCal = Calendar.getInstance(); 
				
				number = (Integer)thePool.getInitialValue("TIME_SPAN_DELTA_TIME");
				if (number != null) {
					delta = number.intValue();
				} else {
					delta = 0;
				}
				if (function.isTracing(classOf.Detail)) {
					function.print("TIME_SPAN_DELTA_TIME = "+delta);
				}

				number = (Integer)thePool.getInitialValue("TIME_SPAN_AGGREGATE");
				aggregate = number.intValue();
				if (function.isTracing(classOf.Detail)) {
					function.print("TIME_SPAN_AGGREGATE = "+aggregate);
				}
				lastUnit.setSelectedIndex(aggregate);
				customUnit.setSelectedIndex(aggregate);

				
				if (all_views_current) {
					currentTime.setSelected(true);

				} else if (delta > 0) {
					// This is a LAST PANEL
					lastTime.setSelected(true);
					// Same conversion from seconds to units as in the historical branch, for
					// example 3024000 with WEEKLY gives 5.
					interval = (delta / lastUnits[aggregate]);
					number = new Integer(interval);
					lastInterval.setText(number.toString());
					lastShift.setSelectedIndex(shift_idx);
					lastVacation.setSelectedIndex(vacation_idx);					
					startCal.add(Calendar.SECOND, -delta);

					// A missing data source counts as 0; 0 selects detailed and any other value
					// selects summarized, matching what getData writes.
					Integer dtype = (Integer)thePool.getInitialValue("TIME_SPAN_DATA_SOURCE");
					if (dtype == null) {
						dtype = new Integer(0);
					}
					
					if (dtype.intValue() == 0) {
						lastDetailed.setSelected(true);
					} else {
						lastSummarized.setSelected(true);
					}
					if (function.isTracing(classOf.Detail)) {
						function.print("TIME_SPAN_DATA_SOURCE = "+dtype.intValue());
					}

				} else if (delta == 0) {
					// This is a CUSTOM panel

					customTime.setSelected(true);
					// Same quoted-timestamp handling as the historical branch.
					startS = (String)thePool.getInitialValue("TIME_SPAN_START_TIME");
					endS   = (String)thePool.getInitialValue("TIME_SPAN_END_TIME");
					if (function.isTracing(classOf.Detail)) {
						function.print("TIME_SPAN_START_TIME = "+startS);
						function.print("TIME_SPAN_END_TIME = "+endS);
					}
					if ((startS != null) && !startS.equals("")) {
						if (startS.charAt(0) == '\'') {
							// Remove surrounding quotes
							//--------------------------------------------
							startS = startS.substring(1, startS.length()-1);
						}						
						startCal = FW_Utility.calendarFromCTTimeStamp(startS, false);
					} else {
						startCal = Calendar.getInstance();
					}

					if ((endS != null) && !endS.equals("")) {
						if (endS.charAt(0) == '\'') {
							// Remove surrounding quotes
							//--------------------------------------------
							endS = endS.substring(1, endS.length()-1);
						}						
						endCal = FW_Utility.calendarFromCTTimeStamp(endS, false);
					} else {
						endCal = Calendar.getInstance();
					}

					// Here the custom shift and vacation are set only in custom mode.
					customShift.setSelectedIndex(shift_idx);
					customVacation.setSelectedIndex(vacation_idx);
					
					Integer dtype = (Integer)thePool.getInitialValue("TIME_SPAN_DATA_SOURCE");
					if (dtype == null) {
						dtype = new Integer(0);
					}
					
					if (dtype.intValue() == 0) {
						customDetailed.setSelected(true);
					} else {
						customSummarized.setSelected(true);
					}
					if (function.isTracing(classOf.Detail)) {
						function.print("TIME_SPAN_DATA_SOURCE = "+dtype.intValue());
					}
				}
				// As above, a negative delta leaves both calendars at now.
				startTime.setValue(startCal);
				endTime.setValue(endCal);
			}

		}
		// Runs even when data is not a pool, so thePool must already hold a pool from an earlier
		// call.
		handleRBselection();
		
		function.exit();
	}

	/**
	 * Stores the control settings as time span values in the data pool.
	 **/
	public void getData() {
		Calendar start;
		Calendar end;
		Function function = null;
		Integer number;
		int     index;
		int     delta;
		Boolean bool;
		TimeSpanTimeColumn  col;
		
		function = unit.entry(entryOf.Public, "getData()"); 
		
		// The base handler stores its own values first; the span keys written below take effect
		// afterwards.
		super.getData();
		index = 0;
		col = null;
		
		// Remember all views setting
		//-----------------------------------------
		if (allViews.isEnabled()) {
			// Only stored when setData found an initial value and kept the box enabled.
			thePool.setCurrentValue("TIME_SPAN_ALL_VIEWS", new Boolean(allViews.isSelected()));
		}
		// No column is recorded for the current time.
		if (!currentTime.isSelected()) {
			// Remember the column name
			//--------------------------------------
			col = null;
			// Any mode other than "last" reads the custom list here.
			if (lastTime.isSelected()) {
				col = (TimeSpanTimeColumn)lastAttributes.getSelectedItem();
			} else {
				col = (TimeSpanTimeColumn)customAttributes.getSelectedItem();
			}
			if (col != null) {
				String colS = col.displayName();
				// The localized caption is turned back into "*DEFAULT", both in the stored column
				// name and on the pool's column object at the same index, undoing the rename from
				// setData.
				if (colS.equals(dfltCaption)) {
					index = 0;
					if (lastTime.isSelected()) {
						index = lastAttributes.getSelectedIndex();
					} else {
						index = customAttributes.getSelectedIndex();
					}
					colS = new String("*DEFAULT");
					// Uses the index because the two lists and the pool array are filled in the
					// same order.
					col = (TimeSpanTimeColumn)((Array)thePool.getInitialValue("TIME_SPAN_COLUMNS")).at(index);
					col.setDisplayName(colS);
				}				
				thePool.setCurrentValue("TIME_SPAN_COLUMN_NAME", colS);
			}
		}

		if (lastTime.isSelected()) {
			// Last Panel
			//---------------------
			
			index = 0;
			// The interval must decode; validatePanel rejects an empty field before values are
			// stored.
			number = new Integer(Integer.decode(lastInterval.getText()).intValue());
			index = lastUnit.getSelectedIndex();
			// Example: 5 with the WEEKLY index gives 5 * 604800 = 3024000 seconds.
			delta = number.intValue()*lastUnits[index];

			// Empty timestamps plus a positive delta are what setData reads back as a "last" span.
			thePool.setCurrentValue("TIME_SPAN_START_TIME",new String(""));
			thePool.setCurrentValue("TIME_SPAN_END_TIME",new String(""));
			thePool.setCurrentValue("TIME_SPAN_DELTA_TIME",new Integer(delta)) ;
			thePool.setCurrentValue("TIME_SPAN_AGGREGATE",new Integer(index));
			// Data source 0 is detailed and 1 is summarized; shift and vacation are stored only
			// for summarized data.
			if (lastDetailed.isSelected()) {
				thePool.setCurrentValue("TIME_SPAN_DATA_SOURCE",new Integer(0));				
			} else {
				thePool.setCurrentValue("TIME_SPAN_DATA_SOURCE",new Integer(1));				
				// An empty selection (-1) becomes index 0, so ALL_SHIFT is stored.
				index = lastShift.getSelectedIndex();
				if (index == iALL_SHIFTS) {
					index = ALL_SHIFTS;
				}
				thePool.setCurrentValue("TIME_SPAN_SHIFT", shiftValues[index]);

				index = lastVacation.getSelectedIndex();
				if (index == iALL_VACATION) {
					index = ALL_VACATION;
				}
				thePool.setCurrentValue("TIME_SPAN_VACATION", vacationValues[index]);				
			}				
		} else if (customTime.isSelected()) {
			// Custom Panel
			//---------------------------------------
			if (customSummarized.isSelected()) {
				// A detailed custom span stores aggregate index 0.
				index = customUnit.getSelectedIndex();
			} else {
				index = 0;
			}

			// Timestamps are built from the calendar values, not from the editor text.
			start = (Calendar)startTime.getValue();
			end = (Calendar)endTime.getValue();

			String strS = FW_Utility.ctTimeStampFromCalendar(start);			
			String strE = FW_Utility.ctTimeStampFromCalendar(end);
			
			// The quotes added here are the ones setData strips when reloading.
			thePool.setCurrentValue("TIME_SPAN_START_TIME","'" + strS + "'");
			thePool.setCurrentValue("TIME_SPAN_END_TIME","'" + strE + "'");
			// Zero delta with timestamps is the custom-span encoding read by setData.
			thePool.setCurrentValue("TIME_SPAN_DELTA_TIME",new Integer(0));
			thePool.setCurrentValue("TIME_SPAN_AGGREGATE",new Integer(index));
			// Same data source, shift and vacation encoding as the "last" branch.
			if (customDetailed.isSelected()) {
				thePool.setCurrentValue("TIME_SPAN_DATA_SOURCE",new Integer(0));					
			} else {
				thePool.setCurrentValue("TIME_SPAN_DATA_SOURCE",new Integer(1));

				index = customShift.getSelectedIndex();
				if (index == iALL_SHIFTS) {
					index = ALL_SHIFTS;
				}
				thePool.setCurrentValue("TIME_SPAN_SHIFT", shiftValues[index]);				
				
				index = customVacation.getSelectedIndex();
				if (index == iALL_VACATION) {
					index = ALL_VACATION;
				}
				thePool.setCurrentValue("TIME_SPAN_VACATION", vacationValues[index]);				
			}
		} else {
			// current time selected
			//--------------------------------------
			thePool.setCurrentValue("TIME_SPAN_START_TIME", new String(""));
			// Blank timestamps with zero delta would read back as a custom span with both ends at
			// now, unless the current flag is set.
			thePool.setCurrentValue("TIME_SPAN_END_TIME", new String(""));
			// CURRENT stores neutral values. The TIME_SPAN_CURRENT flag itself is stored by
			// super.getData from the form's data key.
			thePool.setCurrentValue("TIME_SPAN_DELTA_TIME", new Integer(0));
			thePool.setCurrentValue("TIME_SPAN_AGGREGATE", new Integer(0));
			thePool.setCurrentValue("TIME_SPAN_DATA_SOURCE", new Integer(0));	
			thePool.setCurrentValue("TIME_SPAN_SHIFT", new String(""));
			thePool.setCurrentValue("TIME_SPAN_VACATION", new String(""));
		}
		// Trace output only; it reads back the current values just stored, plus the initial
		// columns, shift and vacation.
		if  (function.isTracing(classOf.Detail)) {
			String s = (String)thePool.getCurrentValue("TIME_SPAN_START_TIME");
			function.print("TIME_SPAN_START_TIME = " + s);
			s = (String)thePool.getCurrentValue("TIME_SPAN_END_TIME");
			function.print("TIME_SPAN_END_TIME = " + s);
			number = (Integer)thePool.getCurrentValue("TIME_SPAN_DELTA_TIME");
			function.print("TIME_SPAN_DELTA_TIME = " + number.intValue());
			number = (Integer)thePool.getCurrentValue("TIME_SPAN_DATA_SOURCE");
			function.print("TIME_SPAN_DATA_SOURCE = " + number.intValue());
			number = (Integer)thePool.getCurrentValue("TIME_SPAN_AGGREGATE");
			function.print("TIME_SPAN_AGGREGATE = " + number.intValue());
			bool = (Boolean)thePool.getCurrentValue("TIME_SPAN_CURRENT");
			function.print("TIME_SPAN_CURRENT = " + bool);
			bool = (Boolean)thePool.getCurrentValue("TIME_SPAN_ALL_VIEWS");
			function.print("TIME_SPAN_ALL_VIEWS = " + bool);
			s = (String)thePool.getCurrentValue("TIME_SPAN_COLUMN_NAME");
			function.print("TIME_SPAN_COLUMN_NAME = " + s);
			Array ac = (Array)thePool.getCurrentValue("TIME_SPAN_COLUMNS");
			s = ac.toString();
			function.print("CURRENT TIME_SPAN_COLUMNS = " + s);
			ac = (Array)thePool.getInitialValue("TIME_SPAN_COLUMNS");
			s = ac.toString();
			function.print("INITIAL TIME_SPAN_COLUMNS = " + s);
			s = (String)thePool.getInitialValue("TIME_SPAN_SHIFT");
			function.print("INITIAL TIME_SPAN_SHIFT = " + s);
			s = (String)thePool.getInitialValue("TIME_SPAN_VACATION");
			function.print("INITIAL TIME_SPAN_VACATION = " + s);

		}
		
		function.exit();
	
	}
	
	/**
	 * Checks the entered interval, or that the custom end time is not before
	 * the start time.
	 * 
	 * Returns OK, INTERVAL_ERROR or START_DATE_ERROR.
	 **/	 	
	 protected int validatePanel() {
		int rc;
		Function function = unit.entry(entryOf.Public, "validatePanel()");
		rc = OK;
		// Only the selected mode is checked; "current" always returns OK.
		if (lastTime.isSelected()) {
			if (lastInterval.getText().trim().length() == 0) {
				rc = INTERVAL_ERROR;
			} else {
				// Parsed as a decimal number; the key filter limits it to at most five digits.
				Integer number = new Integer(lastInterval.getText());
				int index  = lastUnit.getSelectedIndex();
				int factor = lastUnits[index];
				// Example: 33 years = 33 * 31449600 = 1037836800 exceeds 1006387200 and fails,
				// while 0 gives a span below one second and also fails.
				long delta = (long) number.intValue() * factor;
				// The span must be at least one second and at most THIRTY_TWO_YEARS seconds. The
				// product is computed as a long, so five digits times ONE_YEAR (99999 * 31449600)
				// stays above this range.
				if ((delta > THIRTY_TWO_YEARS) || (delta < 1)) {
					rc = INTERVAL_ERROR;
				}				
			}
		} else if (customTime.isSelected()) {
			// Compares the two timestamp strings lexicographically rather than the Calendar
			// objects; equal strings pass.
			Calendar start = (Calendar) startTime.getValue();
			Calendar end   = (Calendar) endTime.getValue();
			String strS = FW_Utility.ctTimeStampFromCalendar(start);			
			String strE = FW_Utility.ctTimeStampFromCalendar(end);
			if (strE.compareTo(strS) < 0) {
				rc = START_DATE_ERROR;
			}
		}

		function.exit();		
		return rc;
	}

	/**
	 * Key filter for the interval text field.
	 */
	private static class TimeSpanKeyListener extends KeyAdapter {
		private final TimeSpanPanelHandler owner;
		
		private TimeSpanKeyListener(TimeSpanPanelHandler owner) {
			this.owner = owner;
		}

		/**
		 * Validate the users keyboard entries to allow only numbers [0,9],
		 * at most five of them, to be entered into the text field.
		 * 
		 * If the user types an illegal char, play the system beep and consume
		 * the event.
		 * 
		 */
		public void keyTyped(KeyEvent e) {

			// A char value, if applicable to the current key event.
			char typedChar = e.getKeyChar();

			// An integer value presumably for the current char.
			int keyCode = e.getKeyCode();

			// The text field containing this char
			JTextField target = (JTextField) e.getComponent();
			// A keystroke stays unless it is rejected below.
			boolean legal = false;

			switch (keyCode) {
			case KeyEvent.VK_BACK_SPACE:
			case KeyEvent.VK_CLEAR:
			case KeyEvent.VK_HOME:
			case KeyEvent.VK_LEFT:
			case KeyEvent.VK_RIGHT:
			case KeyEvent.VK_DELETE:
			case KeyEvent.VK_INSERT:
				legal = true;
			}
			// Control characters such as backspace ('\b') and delete (0x7F) are of type CONTROL,
			// so they pass.
			if (Character.getType(typedChar) == Character.CONTROL) {
				legal = true;
			}

			// Digits are accepted until the field holds five characters; anything else is rejected
			// unless it was marked legal above.
			switch (typedChar) {
			case '0':
			case '1':
			case '2':
			case '3':
			case '4':
			case '5':
			case '6':
			case '7':
			case '8':
			case '9':

				// With "12345" already in the field a sixth digit beeps and is dropped, so the
				// largest entry is 99999.
				if (target.getText().length() == 5) {
					legal = false;
					((JTextField) e.getSource()).getToolkit().beep();
					e.consume();
				}
				
				break;

			// A letter or punctuation mark beeps and is consumed, so it never reaches the field.
			default:
				if (!legal) {
					((JTextField) e.getSource()).getToolkit().beep();
					e.consume();
				}
			}
		}
	}

	/**
	 * Removes the listeners and releases the components.
	 */
	public void cleanup() {
		// Expects afterPanelBuilt to have run and to be called once, since several fields are
		// dereferenced without null checks.
		Function function = null;
		function = unit.entry(entryOf.Public, "cleanup()");		
		super.cleanup();
		
		// Detaches the shared radio listener so no selection event reaches this handler after
		// cleanup.
		if (rbActionListener != null) {
			currentTime.removeActionListener(rbActionListener);
			lastDetailed.removeActionListener(rbActionListener);
			lastSummarized.removeActionListener(rbActionListener);
			customDetailed.removeActionListener(rbActionListener);
			customSummarized.removeActionListener(rbActionListener);
		}

		// The interval field's filter is removed before the field reference is dropped below.
		lastInterval.removeKeyListener(timeSpanKeyListener);
		
		// removeAll detaches the child components from the base pane before the reference is
		// dropped.
		if (timeSpanBasePane != null) {
			timeSpanBasePane.removeAll() ;
			timeSpanBasePane = null ;
		}
		// Lets the panel release its own resources after the components are detached.
		if (cPanel != null) {
			cPanel.cleanup();
			cPanel = null;
		}
		
		endTime = null;
		startTime = null;
		rbActionListener = null;
		bundle = null ;
		
		currentTime = null;
		allViews = null;
		lastAttributes = null;
		customAttributes = null;
		thePool = null;

		lastTime = null;
		lastInterval = null;
		lastUnit = null;
		
		customTime = null;
		customUnit = null;

		customDetailed = null;
		customSummarized = null;
		customTimeSpan = null;
		startComboEditor = null;
		
		// Key listeners are removed while the editor fields are still referenced, then the
		// references are cleared.
		startComboTextField.removeKeyListener(calendarKeyListener);		
		startComboTextField = null;
		endComboEditor = null;
		
		endComboTextField.removeKeyListener(calendarKeyListener);
		endComboTextField = null;
		calendarKeyListener = null;	
		
		function.exit();		
	}	

	/**
	 * Swallows keyboard input on the calendar editors so their text changes only through the
	 * calendar; an Escape press is let through.
	 */
	private class CalendarKeyListener implements KeyListener {
		public void keyPressed(KeyEvent e) {
			char c = e.getKeyChar();
			// On a key press getKeyChar for Escape is 27, equal to VK_ESCAPE, so that key alone is
			// not consumed.
			if (c != KeyEvent.VK_ESCAPE) {
				e.consume();
			}
		}
		/**
		 * Release and typed events are consumed for every key.
		 */
		public void keyReleased(KeyEvent e) {
			e.consume();
		}
		public void keyTyped(KeyEvent e) {
			e.consume();
		}	
	}
	
	/**
	 * Builds each "Calendar" component the panel definition asks for, and hands the owning handler
	 * to it.
	 */
	private static class CalendarProducer extends CPanelComponentProducer {

		private final TimeSpanPanelHandler owner;
		
		public CalendarProducer(TimeSpanPanelHandler owner) {
			this.owner = owner;
			
			this.name = "Calendar"; 
		}

		/**
		 * Each call returns a new calendar; the peer, dialog, editable and panel arguments are not
		 * used.
		 */
		public JComponent build(CPanelTreeNode peer, CPanelDialog dialog, boolean editable, CPanel panel ) {
	        return new JCCalendar(owner);
		}

	}
	
	/**
	 * Calendar popup component whose display format comes from the static clockFormat and whose
	 * background is white.
	 */
	private static class JCCalendar extends  JCCalendarPopupAdapter {

		private final TimeSpanPanelHandler owner;
		
		public JCCalendar(TimeSpanPanelHandler owner){
			this.owner = owner;
			// Reads the format set by the handler constructor; built before any handler exists, it
			// would get null.
			setFormat(clockFormat);
			setBackground(Color.white);
		}
	}

}
