package candle.fw.pres.dialogs;

import candle.fw.model.Attribute;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.model.PropertySet;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.panel.CPanelComponentProducer;
import candle.kjr.panel.CPanelDialog;
import candle.kjr.panel.CPanelTreeNode;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.klg.jclass.util.swing.JCSpinNumberBox;
import com.objectspace.jgl.Array;

import java.util.Enumeration;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JRadioButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** The purpose of this Panel Handler is to load the data and setup the user
 * display panel according to it.
*/

public class CorrelationOptionsPanelHandler extends CPanelBaseHandler implements KfwIds {
	/*=====================================================================
	 CLASS DATA MEMBERS
	 =====================================================================*/
	/** Trace tracing unit. */
	private static Unit unit = null;

	static {
		unit = new Unit("CorrelationOptionsPanelHandler",
						"candle.fw.pres.dialogs", "1.2");
	}

	// Local variables instances
	private Bundle _bundle = KfwBundle.getBundle();
	private static final String YES = "YES";
	/**
	 * Resolved from the bundle per instance, so it must stay non-static and is initialised after
	 * _bundle above.
	 */
	private final String NONE = _bundle.getString ("NONE_W");
	/**
	 * Static and shared by all instances: the last setSortByData or setGroupByData call on any
	 * panel decides what the static column lookups below will search.
	 */
	private static Array attrib = null;
	private static final String FIRST_FUNCTION = "FIRST";
	private static final String LAST_FUNCTION = "LAST";

	// The main panel
	private CPanel _cPanel;

	// The model; maybe this has to be astrarcted.
	private PBasedPanelDataPool _thePool;

	// The class data members
	private EventHandler _eventHandler = new EventHandler();

	private JComboBox _sortByComboBox;
	private JRadioButton _sortAscendingRadioButton;
	private JRadioButton _sortDescendingRadioButton;
	private JComboBox _groupByComboBox;
	private JRadioButton _noneRadioButton;
	private JRadioButton _firstRadioButton;
	private JRadioButton _lastRadioButton;
	private JCSpinNumberBox _countNumberBox;

	/*=====================================================================
	 PUBLIC METHODS
	 =====================================================================*/

	// //////////////////////////////////////////////////////
	//
	// Overrides of CPanelBaseHandler methods
	//
	// //////////////////////////////////////////////////////
	public void beforePanelBuilt (CPanelDialog panelDialog)
{
		Function function = unit.entry (entryOf.Public, "beforePanelBuilt()");

		super.beforePanelBuilt (panelDialog);
		// The producer has to be registered before the panel is built, because it creates
		// _countNumberBox; afterPanelBuilt and the listener assume that box already exists.
		panelDialog.add (new NumberSpinnerProducer (this), "Count");

		function.exit();
	}

	public void afterPanelBuilt()
	{
		Function function = unit.entry (entryOf.Public, "afterPanelBuilt()");

		super.afterPanelBuilt();

		// Grab a reference to the panel.
		_cPanel = tPanel();
		_sortByComboBox = (JComboBox) _cPanel.getComponent ("SortByComboBox");
		_sortAscendingRadioButton = (JRadioButton) _cPanel.getComponent ("SortAscendingRadioButton");
		_sortDescendingRadioButton = (JRadioButton) _cPanel.getComponent ("SortDescendingRadioButton");
		_groupByComboBox = (JComboBox) _cPanel.getComponent ("GroupByComboBox");
		_noneRadioButton = (JRadioButton) _cPanel.getComponent ("NoneRadioButton");
		_firstRadioButton = (JRadioButton) _cPanel.getComponent ("FirstRadioButton");
		_lastRadioButton = (JRadioButton) _cPanel.getComponent ("LastRadioButton");

		// Ascending is the default; setSortByData may later switch to descending once the stored
		// sort order is known.
		_sortAscendingRadioButton.setSelected (true);
		// NONE is added before any column, so it stays at index 0 and is the selection when no
		// stored column matches.
		_sortByComboBox.addItem (NONE);
		_sortByComboBox.setMaximumRowCount (6);
		_groupByComboBox.addItem (NONE);
		_groupByComboBox.setMaximumRowCount (6);
		// The listener is attached before setSelected so the initial selection also fires it and
		// disables the count box.
		_noneRadioButton.addChangeListener (_eventHandler);
		_noneRadioButton.setSelected (true); // The change listener disables the count box

		function.exit();
	}

	// //////////////////////////////////////////////////////
	//
	// Overrides of CPanelBaseHandler methods
	//
	// //////////////////////////////////////////////////////

	// Get the model data
	public void setData (Object object)
	{
		Function function = unit.entry (entryOf.Public, "setData(Object)");

		// Anything that is not a PBasedPanelDataPool is ignored, leaving _thePool unset; getData
		// would then fail on a null pool.
		if (object instanceof PBasedPanelDataPool) {
			_thePool = (PBasedPanelDataPool) object;
			// Call the base handlers method
			super.setData (object);

			// Initialize the different values we need
			setSortByData();
			setGroupByData();
			// Both setSortByData and setGroupByData reassign the static attrib list for the same
			// view, so the group pass leaves the same contents.
			setFirstLastFunctionData();
		}

		function.exit();
	}

	// Get the view component
	public void getData()
	{
		Function function = unit.entry (entryOf.Public, "getData()");

		super.getData();

		// The Function String should be and stored as matching the following
		// syntax LAST(m) or FIRST(n) according to the the user choice and the delivered
		// values. Example function first (3) totally equivalent definition could be
		// FIRST(3)
		if (((Boolean) _thePool.getCurrentValue ("ENABLE_FIRST_LAST_FUNCTION")).booleanValue()) {
			// setFunctionString returns null when the None option is selected, and that null is
			// stored.
			_thePool.setCurrentValue("-17032", setFunctionString());
		}

		function.exit();
	}

	public void cleanup()
	{
		Function function = unit.entry (entryOf.Public, "cleanup()");

		// Dereferences _cPanel without a check, so cleanup must come only after afterPanelBuilt;
		// the null guard on the radio button below is there to be safe on a second call.
		_cPanel.cleanup();
		if (_noneRadioButton != null) {
			_noneRadioButton.removeChangeListener (_eventHandler);
		}

		_cPanel = null;
		_thePool = null;
		_bundle = null;
		_sortByComboBox = null;
		_sortAscendingRadioButton = null;
		_sortDescendingRadioButton = null;
		_groupByComboBox = null;
		_noneRadioButton = null;
		_firstRadioButton = null;
		_lastRadioButton = null;
		_countNumberBox = null;
		_eventHandler = null;

		super.cleanup();

		function.exit();
	}

	/**
	 * Method to get the view column from the model column object
	 * @param modelColumn
	 * @return a String as the view column
	 */
	public static String getGroupingColumn (String modelColumn)
	{
		Function function = unit.entry (entryOf.Public, "getGroupingColumn(String)");

		StringBuffer buf = new StringBuffer();
		if (attrib != null) {
			Enumeration enumAttrib = attrib.elements();
			if (enumAttrib != null) {
				while (enumAttrib.hasMoreElements()) {
					Attribute att = (Attribute) enumAttrib.nextElement();
					// Matches on the display name (-1022); an attribute whose -1022 is null throws
					// here. Every match is appended, so duplicate names yield concatenated
					// results, and no match yields "".
					if (att != null && ((String) att.getProperty ("-1022")).equals (modelColumn)) {
						// Result has the form <-16002 value>.<-16003 value>, for example "T.COL"
						// when the properties are "T" and "COL".
						buf.append (((String) att.getProperty ("-16002"))).append ((".")).append ((String) att.getProperty ("-16003"));
					}
				}
			}
		}

		return (String) function.exitFunction (buf.toString());
	}

	public static String getSortingColumn (String modelColumn)
	{
		Function function = unit.entry (entryOf.Public, "getSortingColumn(String)");

		StringBuffer buf = new StringBuffer();
		if (attrib != null) {
			Enumeration enumAttrib = attrib.elements();
			if (enumAttrib != null) {
				while (enumAttrib.hasMoreElements()) {
					Attribute att = (Attribute) enumAttrib.nextElement();
					if (att != null && ((String) att.getProperty ("-1022")).equals (modelColumn)) {
						buf.append (((String) att.getProperty ("-16002"))).append ((".")).append ((String) att.getProperty ("-16003"));
					}
				}
			}
		}

		return (String) function.exitFunction (buf.toString());
	}

	/*=====================================================================
	 PRIVATE METHODS
	 =====================================================================*/
	/**
	 * Fills the sort-by combo box and selects the current sort column and order.
	 */
	private void setSortByData()
	{
		// When several sort entries are present, only the last one survives the loop and
		// determines the selected column and order.
		Array sortTray = (Array) _thePool.getCurrentValue ("-2550");
		String modelValue = null;
		// Starts as a non-null empty string, so the equals(YES) test below works even with no tray
		// and then selects descending.
		String columnSort = new String();
		if (sortTray != null) {
			Enumeration enumAttrib = sortTray.elements();
			if (enumAttrib != null) {
				while (enumAttrib.hasMoreElements()) {
					PropertySet modelSet = (PropertySet) enumAttrib.nextElement();
					modelValue = (String) modelSet.getProperty ("-16003");
					columnSort = (String) modelSet.getProperty ("-2551");
				}
			}
		}

		// Get the View selection name
		String tableColumn = ((String) _thePool.getCurrentValue ("-16002"));
		// Keeps the text after the first '.', e.g. "A.B" becomes "B"; with no '.', indexOf gives
		// -1 and the whole string is kept. A null value throws.
		String viewSelection = tableColumn.substring (tableColumn.indexOf (".") + 1);
		// Get the next level data
		attrib = Attribute.getAttributesInGroup ((String) _thePool.getCurrentValue ("-1028"), viewSelection, true);

		if (attrib != null) {
			Enumeration enumAttrib = attrib.elements();
			if (enumAttrib != null) {
				while (enumAttrib.hasMoreElements()) {
					Attribute att = (Attribute) enumAttrib.nextElement();
					// Names beginning with "*" are never offered in the list.
					if (att != null && !((String) (att.getProperty ("-1022"))).startsWith ("*")) {
						// Get the next level and filter the column that starts with "*"
						_sortByComboBox.addItem ((String) att.getProperty ("-1022"));
						// The stored value is compared with attribute -1020, not the displayed
						// -1022; a null -1020 throws.
						if (att.getProperty ("-1020").equals (modelValue)) {
							_sortByComboBox.setSelectedItem (att.getProperty ("-1022"));
							if (columnSort.equals (YES))
								_sortAscendingRadioButton.setSelected (true);
							else
								_sortDescendingRadioButton.setSelected (true);
						}
					}
				}
			}
		}
	}

	private void setGroupByData()
	{
		Array groupTray = (Array) _thePool.getCurrentValue ("-2552");
		String modelValue = null;

		if (groupTray != null) {
			Enumeration enumAttrib = groupTray.elements();
			if (enumAttrib != null) {
				// Only the last element of the group tray is used, and it is expected to be a
				// String.
				while (enumAttrib.hasMoreElements())
					modelValue = (String) enumAttrib.nextElement();
			}
		}

		// Get the next level data
		String tableColumn = ((String) _thePool.getCurrentValue ("-16002"));
		// Get the View selection name
		String viewSelection = tableColumn.substring (tableColumn.indexOf (".") + 1);
		attrib = Attribute.getAttributesInGroup ((String) _thePool.getCurrentValue ("-1028"), viewSelection, true);

		if (attrib != null) {
			Enumeration enumAttrib = attrib.elements();
			if (enumAttrib != null) {
				while (enumAttrib.hasMoreElements()) {
					Attribute att = (Attribute) enumAttrib.nextElement();
					if (att != null && !((String) att.getProperty ("-1022")).startsWith ("*")) {
						// Get the next level and filter the column that starts with "*"
						_groupByComboBox.addItem ((String) att.getProperty ("-1022"));
						if (att.getProperty ("-1020").equals (modelValue)) {
							_groupByComboBox.setSelectedItem (att.getProperty ("-1022"));
						}
					}
				}
			}
		}
	}

	/**
	 * This method is responsible of displaying the default values
	 */
	private void setFirstLastFunctionData()
	{
		// The Function String should be and stored as LAST(m) or FIRST(n)
		// where m and n are from 1 to 999 inclusif.
		if (((Boolean) _thePool.getCurrentValue ("ENABLE_FIRST_LAST_FUNCTION")).booleanValue()) {
			String functions = (String) (_thePool.getInitialValue ("-17032"));
			if (functions != null) {
				// FIRST is checked after LAST, so if both occur it is the FIRST radio button that
				// wins.
				if (functions.indexOf (LAST_FUNCTION) > -1)
					_lastRadioButton.setSelected (true);

				if (functions.indexOf (FIRST_FUNCTION) > -1)
					_firstRadioButton.setSelected (true);

				// Takes the text between the first '(' and first ')', e.g. "LAST(25)" gives 25. A
				// missing parenthesis or non-numeric content throws.
				String stringNumber = functions.substring (functions.indexOf("(") + 1, functions.indexOf(")")).toString().trim();
				_countNumberBox.setValue (new Integer (stringNumber));
			}
		} else {
			// When the feature is off, getData never writes -17032, so hiding the panel leaves the
			// stored value as it was.
			_cPanel.getComponent ("FirstLastFunctionsPanel").setVisible (false);
		}
	}

	/**
	 * This method is responsible of setting the string by concatenating the user
	 * choice and enterd values. The format of the String is like FIRST(n) or LAST(m)
	 * @return String
	 */
	private String setFunctionString()
	{
		Function function = unit.entry (entryOf.Public, "setFunctionString()");

		StringBuffer aString = new StringBuffer();
		String functionString = null;
		// The count is taken unchecked from the spin box; the box itself limits it to 1..999, e.g.
		// FIRST(3).
		if (_firstRadioButton.isSelected()) {
			aString.append (FIRST_FUNCTION);
			aString.append ("(");
			aString.append (_countNumberBox.getValue());
			aString.append (")");
			functionString = aString.toString();
		}

		if (_lastRadioButton.isSelected()) {
			aString.append (LAST_FUNCTION);
			aString.append ("(");
			aString.append (_countNumberBox.getValue());
			aString.append (")");
			functionString = aString.toString();
		}

		return (String) function.exitFunction (functionString);
	}

	/*=====================================================================
	 NESTED CLASSES
	 =====================================================================*/
	/**
	 * This class is intended to build the correct component for displaying a user
	 * choice.
	 */
	private static class NumberSpinnerProducer extends CPanelComponentProducer {
		private final CorrelationOptionsPanelHandler owner;

		public NumberSpinnerProducer (CorrelationOptionsPanelHandler owner)
		{
			this.owner = owner;
			name = "Count";
		}

		public JComponent build (CPanelTreeNode panelDialog, CPanelDialog subpanelDialog, boolean b, CPanel panel)
{
			// This stores the widget into the owning handler, which is why the producer holds an
			// explicit owner reference.
			owner._countNumberBox = new JCSpinNumberBox();
			owner._countNumberBox.setValueRange (new Integer (1), new Integer (999));
			owner._countNumberBox.setContinuousScroll (true);
			owner._countNumberBox.setEditable (true);
			owner._countNumberBox.setValue (new Integer (10));

			return owner._countNumberBox;
		}

	}

	/**
	 * This class is responsible of managing Events received by the Class
	 */
	private class EventHandler implements ChangeListener {
		// Constructor
		public EventHandler()
		{
		}

		/**
		 * This method enables the count  place according to user choice
		 * @param changeEvent
		 */
		public void stateChanged (ChangeEvent changeEvent)
		{
			// Only the None radio button is listened to; selecting FIRST or LAST deselects None,
			// and that change is what re-enables the count box.
			if (changeEvent.getSource() == _noneRadioButton) {
				_countNumberBox.setEnabled (!_noneRadioButton.isSelected());
			}
		}
	} // END EventHandler
}
