/*
 * Builds the data for a create-query panel once its layout exists, then hands the user's choice
 * back through static accessors. afterPanelBuilt looks up the named components and fills the
 * category combo box from the shared tree. It records a name-to-value map in the static temp
 * model, loads data sources through a REPORT request into a read-only table, and ties table
 * selection to the SQL check box. getData copies the selected row into the static parms set, which
 * getSelectedDataSource returns; lookUpAffinity reads temp. Both statics are shared by every
 * instance and cleared by cleanup, so they hold values only between afterPanelBuilt or getData and
 * cleanup.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedTree;
import candle.fw.model.PropertySet;
import candle.fw.model.RequestFactory;
import candle.fw.pres.ResString;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.pres.adapters.TableHelper;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.fw.util.FailedOperationException;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.panel.CPanelDialog;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Sequence;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;


public class CreateQueryHandler extends CPanelBaseHandler implements KfwIds {

	private static final String IBMCopyright = "\n"
		+ "Licensed Materials - Property of Example Corp.\n"
		+ "5724-C04\n"
		+ "Copyright Example Corp. 2005 All Rights Reserved\n"
		+ "US Government Users Restricted Rights - Use, duplication or\n"
		+ "disclosure restricted by GSA ADP Schedule Contract with\n"
		+ "Example Corp.\n";
		
	private CPanel cPanel = null;
	
	private Bundle bundle;
	
	// Panel components
	private JPanel rootPanel;		// Root
	/**
	 * Set only by setData when it receives a pool, and cleared in cleanup.
	 */
	private PBasedPanelDataPool thePool;	// PBasedPanelDataPool for the panel
	
	/**
	 * Static, so every instance shares it; each getData call replaces it, and it stays null until
	 * the first call.
	 */
	private static PropertySet parms;
	/**
	 * Static map from a category's display name (its -1022 property) to its -1020 property,
	 * rebuilt on each afterPanelBuilt and read by lookUpAffinity.
	 */
	private static PBasedModel temp;

	private JLabel nameLabel = null;			// Name_Label
	private JLabel descriptionLabel = null;			// Description_Label
	private JTextField nameField = null;			// Name_Field
	private JTextField descriptionField = null;		// Description_Field
	private JComboBox categoryChooser = null;		// Category_Chooser
	private JButton newCategoryButton = null;		// New_Category_Button
	private JScrollPane scroller = null;			// Scroller
	private JTable dataSourcesTable = null;			// Data_Sources_Table
	private JCheckBox sqlCheckBox = null;			// SQL_Check_Box
	
	// Prepare listeners
	private ItemListener categoryListener = null;
	private ActionListener categoryButtonListener = null;
	private ItemListener sqlBoxListener = null;
	
	/**
	 * Trace unit that every traced method here enters and exits through.
	 */
	private static Unit unit = new Unit("CreateQueryHandler", "candle.fw.pres.dialogs", "1.3");

	/**
	 * Column index in the data sources table and also a field selector for setFocus; column 0
	 * holds each source's -2507 property.
	 */
	public static final int QUERYNAME_FIELD = 0;
	/**
	 * Column 1 holds each source's -1022 property; as a setFocus selector it picks the description
	 * field.
	 */
	public static final int QUERYDESCRIPTION_FIELD = 1;

	public CreateQueryHandler() {

		super();
		bundle = KfwBundle.getBundle();

	}

	public void beforePanelBuilt(CPanelDialog cpd) {
		super.beforePanelBuilt(cpd);
	}

	public void afterPanelBuilt() {

		/**
		 * @keyword trace_function_afterPanelBuilt
		 * @return void
		 */
		Function f = unit.entry(entryOf.Public, "afterPanelBuilt()");

		

		// Call super's afterPanelBuilt
		super.afterPanelBuilt();

		cPanel = tPanel();

		// Get Root panel
		rootPanel = (JPanel) cPanel.getComponent("Root");

        
		// Get panel components
		nameLabel = (JLabel) cPanel.getComponent("Name_Label");
		descriptionLabel = (JLabel) cPanel.getComponent("Description_Label");
		nameField = (JTextField) cPanel.getComponent("Name_Field");
		descriptionField = (JTextField) cPanel.getComponent("Description_Field");
		descriptionField.setAutoscrolls(true);
		categoryChooser = (JComboBox) cPanel.getComponent("Category_Chooser");
		newCategoryButton = (JButton) cPanel.getComponent("New_Category_Button");
		scroller = (JScrollPane) cPanel.getComponent("Scroller");
		dataSourcesTable = (JTable) cPanel.getComponent("Data_Sources_Table");
		sqlCheckBox = (JCheckBox) cPanel.getComponent("SQL_Check_Box");

		// Add category chooser listeners
		categoryListener = new ItemListener() {
			public void itemStateChanged(ItemEvent ie) {
				String selectedObject = (String) categoryChooser.getSelectedItem();
			}
		};

		// A null tree, or a null enumeration from it, leaves both the combo box and temp empty.
		PBasedTree dataTree = QuerySelectionDialog.getTreeModel();

		temp = new PBasedModel();

		if (dataTree != null) {
			Enumeration enum2 = dataTree.elements();
			
			if (enum2 != null) {
				while (enum2.hasMoreElements()) {
					PBased pbased = (PBased) enum2.nextElement();
					// Only elements whose -1021 property is exactly "AGENT" become categories; the
					// null check keeps elements without that property from being compared.
					String itemTypeValue = (String) pbased.getProperty("-1021");
					if (itemTypeValue != null && itemTypeValue.equals("AGENT")) {
						
						// The combo entry and the temp key use the same -1022 value, so a selected
						// combo item can be passed straight to lookUpAffinity.
						categoryChooser.addItem((String) pbased.getProperty("-1022"));
						temp.putProperty((String) pbased.getProperty("-1022"), (String) pbased
								.getProperty("-1020"));
					}
				}
			}
		}

		// The drop-down shows at most three entries before it scrolls.
		categoryChooser.setMaximumRowCount(3);

		categoryChooser.addItemListener(categoryListener);

		categoryButtonListener = new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// Make a dialog to collect a name for the new category
				newCategoryName();
			}
		};
		newCategoryButton.addActionListener(categoryButtonListener);
		// The button starts disabled, so its listener cannot fire until the button is enabled.
		newCategoryButton.setEnabled (false);

		// Prepare the data_sources_table
		String[] columnNames = { bundle.getString("KFWf002"), bundle.getString("KFWf003"),
								ResString.getString("DESCRIPTION")};
		TableHelper.prepStdTable(dataSourcesTable, false);
		dataSourcesTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		dataSourcesTable.setRowSelectionAllowed(true);
		// Starts with zero rows; the headers come from the bundle and the resource strings.
		dataSourcesTable.setModel(new CustomTableModel(this, columnNames, 0));

		DefaultTableModel model = (DefaultTableModel) dataSourcesTable.getModel();

		// Fill in the rows
		Object[] rows = new Object[3];

		// On failure this throws FailedOperationException, which leaves afterPanelBuilt, so the
		// table, the check box listener and revalidation are all skipped.
		Sequence sources = CreateQueryHandler.getDataSources(rootPanel);
		
		// With no sources, the table stays empty and has no selection listener and no initial
		// selection.
		if (sources != null) {
			Enumeration e = sources.elements();
			if (e != null) {
				while (e.hasMoreElements()) {
					PBased ds = (PBased) e.nextElement();
					// Row layout is column 0 = -2507, column 1 = -1022, column 2 = -1023; getData
					// reads columns 0 and 1 back under the same keys.
					rows[QUERYNAME_FIELD] = (String) ds.getProperty("-2507");
					rows[QUERYDESCRIPTION_FIELD] = (String) ds.getProperty("-1022");
					rows[2] = (String) ds.getProperty("-1023");
					
					model.addRow(rows);
				}
			}

			TableHelper.prepStdHeaderRenderer(dataSourcesTable);
			

			// Setting the same model again replaces the selection model, which may clear a
			// selection made before it.
			dataSourcesTable.setModel(model);
			// Sizes the columns after the rows are in, so the widths can fit the loaded text.
			TableHelper.resizeTableColumns(dataSourcesTable, 0);

			// Rows whose first column is not "TEMS" force the SQL box on and lock it. TEMS rows
			// clear it and let the user choose. Nothing changes when no valid row is selected.
			dataSourcesTable.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {
					public void valueChanged(ListSelectionEvent lse) {
						int row = dataSourcesTable.getSelectedRow();
						if (row < 0 || row >= dataSourcesTable.getRowCount()) {
							return;
						}
						if (!((String) (dataSourcesTable.getModel().getValueAt(
										row, 0))).equals("TEMS")) {
							sqlCheckBox.setSelected (true);
							sqlCheckBox.setEnabled (false);
						} else {
							sqlCheckBox.setSelected (false);
							sqlCheckBox.setEnabled (true);
						}
					}
				});

			// Make the first entry selected
			dataSourcesTable.getSelectionModel().setSelectionInterval(0, 0);
		}
			
		// Prepare the boolean check box		
		sqlBoxListener = new ItemListener() {
			public void itemStateChanged (ItemEvent ie) {
			}
		};
		sqlCheckBox.addItemListener (sqlBoxListener);

		

		// Revalidates and repaints the panel after items and rows were added to it.
		cPanel.invalidate();
		cPanel.validate();
		cPanel.repaint();

		
		f.exit();

	}

	// Get the data sources
	static Sequence getDataSources (Component comp) {

		/**
		 * @keyword trace_function_getDataSources
		 * @return Sequence
		 */
		Function f = unit.entry(entryOf.Private,
				"getDataSources( Component)");

		// Stays null if the request yields no result.
		Sequence datasources = null;
		
		try {
			// The request is only built here; nothing is sent until execute.
			PBasedRequest request = RequestFactory.makeRequest("REPORT", 0, "-2504", ""); // $NON-NLS-1$
			
			// The busy indicator is turned on before the blocking execute, and the finally block
			// turns it off whether or not execute succeeds.
			UIFeedbackMgr.setBackgroundBusy(comp, true, true, true);
			request.execute();
			
			// The result is cast without a check, so a result that is not a Sequence lands in the
			// catch block.
			datasources = (Sequence) request.getResult();

		} catch (Exception e) {
			
			if(f.isTracing(classOf.Error))
			{
				f.print("EXCEPTION: "+e.toString());
			}
			
			// Every exception becomes a FailedOperationException; the original text is kept only
			// in the trace, and only when error tracing is on.
			throw new FailedOperationException();

		} finally	{
			UIFeedbackMgr.setBackgroundBusy(comp, false, true, false);
		}
		

		// exitFunction passes the value through, so the caller gets datasources unchanged.
		return (Sequence) f.exitFunction(datasources);
	}

	private static class CustomTableModel extends DefaultTableModel {
		private final CreateQueryHandler owner;

		public CustomTableModel(CreateQueryHandler owner, String[] columns, int rows) {
			super(columns, rows);
			this.owner = owner;
		}

		/**
		 * Returns false for every cell, so the user can select rows but never edit them.
		 */
		public boolean isCellEditable(int row, int column) {
			return false;
		}
	}
	
	// -----------------------------------------------------------
	// Names a new query category
	// -----------------------------------------------------------
	public void newCategoryName() {
		/**
		 * @keyword trace_function_newCategoryName
		 * @return void
		 */
		Function f1 = unit.entry(entryOf.Public, "newCategoryName()");		 //$NON-NLS-1$


		// With a null parent, Swing places the input box independently of this panel; it returns
		// null on cancel.
		String string = JOptionPane.showInputDialog(
				null,
				bundle.getString("KFWf003"),
				bundle.getString("KFWc0096"),
				JOptionPane.QUESTION_MESSAGE);
		
		// Add to combo box
		if ((string != null) && (!string.equals(""))) {
			// No check for duplicates, and the new name gets no temp entry, so lookUpAffinity has
			// no value of its own for it.
			categoryChooser.addItem(string);
			categoryChooser.setSelectedItem(string);
		}
		
		f1.exit();
	}

	// -----------------------------------------------------------
	// Override setData()
	// -----------------------------------------------------------
	public void setData(Object command) {
		/**
		 * @keyword trace_function_setData_Object
		 * @return void
		 */
		Function f = unit.entry(entryOf.Public, "setData(Object)");		 //$NON-NLS-1$


		// Cache the PBasedPanelDataPool
		if (command instanceof PBasedPanelDataPool) {
			// Only a PBasedPanelDataPool is cached and forwarded to super; any other object is
			// ignored and super.setData is not called.
			thePool = (PBasedPanelDataPool) command;
			super.setData(command);
		}
		
		f.exit();
	}

	// -----------------------------------------------------------
	// Override getData()
	// -----------------------------------------------------------
	public void getData() {
		/**
		 * @keyword trace_function_getData
		 * @return void
		 */
		Function f = unit.entry(entryOf.Public, "getData()");		 //$NON-NLS-1$	


		super.getData();
		
		String name;
		String affinity;
		
		// A fresh set on each call, so an earlier selection never leaks into this result.
		parms = new PropertySet ();
		
		// Nothing is read if no valid row is selected, and the set then stays empty.
		int row = dataSourcesTable.getSelectedRow();
		if (row < 0 || row >= dataSourcesTable.getRowCount()) {
			f.exit();
			return;
		}
		// Example: if row 2 holds "TEMS" in column 0, parms gets -2507 = "TEMS" and -1022 = that
		// row's column 1 value.
		name = (String) (dataSourcesTable.getModel().getValueAt(
							row, QUERYNAME_FIELD));
		affinity = (String) (dataSourcesTable.getModel().getValueAt(
							row, QUERYDESCRIPTION_FIELD));
			
		// Both values must be present; if either is null, parms is left empty rather than half
		// filled.
		if (name != null && affinity != null) {
			parms.putProperty ("-2507", name);
			parms.putProperty ("-1022", affinity);					
		}
		
		f.exit();
	}

	/**
	 * Returns null before the first getData and after cleanup.
	 */
	public static PropertySet getSelectedDataSource () {
		return parms;
	}

	public static String lookUpAffinity (String key) {
		/**
		 * @keyword trace_function_lookUpAffinity
		 * @return String
		 */
		Function f = unit.entry(entryOf.Public, "lookUpAffinity(String)");		 //$NON-NLS-1$


		// The key is a category display name from the combo box; it needs temp to have been built
		// by afterPanelBuilt.
		return (String) f.exitFunction ((String)temp.getProperty (key));
	}
	
	// -----------------------------------------------------------
	// Moves the focus to the given field
	// -----------------------------------------------------------
	public void setFocus(int field) {

		JComponent comp = null;

		// Example: setFocus(1) focuses the description field; any value other than 0 or 1 leaves
		// comp null, and focus stays where it is.
		switch (field) {
			case QUERYNAME_FIELD:
				comp = nameField;
				break;
			case QUERYDESCRIPTION_FIELD:
				comp = descriptionField;
				break;
		}

		if (comp != null)
			comp.requestFocus();
	}

	/** Empty the variables and let go of resources. */
	public void cleanup() {
		/**
		 * @keyword trace_function_cleanup
		 * @return void
		 */
		Function f = unit.entry(entryOf.Public, "cleanup()");		 //$NON-NLS-1$


		// Each listener is removed only if it was created, and is then nulled so a second cleanup
		// skips it.
		if (categoryListener != null) {
			categoryChooser.removeItemListener(categoryListener);
			categoryListener = null;
		}

		if (categoryButtonListener != null) {
			newCategoryButton.removeActionListener(categoryButtonListener);
			categoryButtonListener = null;
		}

		if (sqlBoxListener != null) {
			sqlCheckBox.removeItemListener (sqlBoxListener);
			sqlBoxListener = null;
		}

		// cPanel is set only in afterPanelBuilt, so this step expects that method to have run.
		cPanel.cleanup();
		cPanel = null;

		thePool = null;
		// These are static, so clearing them here affects getSelectedDataSource and lookUpAffinity
		// for every instance.
		parms = null;
		temp = null;
		bundle = null;

		rootPanel = null;
		nameLabel = null;
		descriptionLabel = null;
		nameField = null;
		descriptionField = null;
		categoryChooser = null;
		newCategoryButton = null;
		scroller = null;
		dataSourcesTable = null;
		sqlCheckBox = null;

		// The base handler is cleaned up only after this handler has released its own listeners
		// and references.
		super.cleanup();
		
		f.exit();
	}
}
