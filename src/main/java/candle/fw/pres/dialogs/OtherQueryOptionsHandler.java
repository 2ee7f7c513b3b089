package candle.fw.pres.dialogs;

import candle.fw.model.PBased;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.model.PropertySet;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.panel.CPanelDialog;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Sequence;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

/**
 * Handler for the panel that edits the other query options
 * (the parma constraints). <p>
 * 
 */

public class OtherQueryOptionsHandler extends CPanelBaseHandler
	implements KfwIds{ 
	
	private static Unit unit = null;
	
	private CPanel cPanel = null;
	private Bundle bundle = null;
	private JPanel rootPanel = null;

	private PBasedPanelDataPool thePool;
    
	private JLabel nameLabel = null;
	private JLabel valueLabel = null;

	private JButton addButton = null;
	private JButton editButton = null;
	private JButton removeButton = null;
	private JButton sourceButton = null;    
    
	private JScrollPane scroller = null;
	private JTable constraintsList = null;
	private ActionListener buttonListener = null;

	private String selectedConstraintName;
	private String selectedConstraintValue;

    private static Array parma = null;

    private static final String PARMA_STRING = "SYSTEM.PARMA";
    private static final char QUOTE = '\"';
    private static final String COMMA = ",";
    private static final String LEFT_PARAN = "(";
    private static final String RIGHT_PARAN = ")";
    private static final String VALUE = "VALUE";	
    private static final String AND = "AND";
    private static final String STRING = "String";
    
	/**
	 * Constructor
	 */
	public OtherQueryOptionsHandler() {
		bundle = KfwBundle.getBundle();
	}//Constructor()
	
	/**
	 * @param panelDialog   = the dialog.
	 */
	public void beforePanelBuilt( CPanelDialog panelDialog ) {
		super.beforePanelBuilt( panelDialog );		
	}

	/**
	 * Note the components of the <code>cPanel</code>
	 * and set up the listeners for certain JButton
	 * objects.
	 */
	public void afterPanelBuilt() {
		Function currentMethod = unit.entry(entryOf.Public, "afterPanelBuilt()");

		// get BaseHandler to setup the basics of the cpanel
		super.afterPanelBuilt();
		
		cPanel = tPanel();
				
		rootPanel = (JPanel) cPanel.getComponent( "Root" );

		nameLabel = (JLabel) cPanel.getComponent ( "Name" );
		valueLabel = (JLabel) cPanel.getComponent ( "Value" );
       
		addButton = (JButton) cPanel.getComponent ( "Add_Button" );
		editButton = (JButton) cPanel.getComponent ( "Edit_Button" );
		removeButton = (JButton) cPanel.getComponent ( "Remove_Button" ); 

		scroller = (JScrollPane) cPanel.getComponent ( "JScrollPane" );
		constraintsList = (JTable) cPanel.getComponent ( "ConstraintsList" );
		
		//format JTable object
		String[] columnNames = { "Name", "Value" };						
        
        constraintsList.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

        constraintsList.setRowSelectionAllowed(true);
        
		// The read-only model keeps cells from being edited in place; rows change only through the
		// Add, Edit and Remove dialogs.
		constraintsList.setModel(new CustomTableModel(this, columnNames, 0));

		// Each selection change re-evaluates which buttons apply, so Edit and Remove stay disabled
		// while no row is selected.
		constraintsList.getSelectionModel().addListSelectionListener(
			new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent event) {
					syncButtons();
				}
			}
		);         

		buttonListener = new ActionListener() {
			public void actionPerformed(ActionEvent ave) {
				Component source = (Component)ave.getSource();
		
				if (source == addButton) {
					addConstraint(); 
				}
				else if (source == editButton ) {					
					editConstraint();
				}
				else if (source == removeButton) {					
					removeConstraint();
				} 
			}
			
		};

		addButton.addActionListener(buttonListener);
		editButton.addActionListener(buttonListener);
		removeButton.addActionListener(buttonListener);
		
		// No row is selected when the panel is built, so Edit and Remove start disabled.
		editButton.setEnabled(false);
		removeButton.setEnabled(false);		

		cPanel.invalidate();
		cPanel.validate();
		cPanel.repaint();

        currentMethod.exit();    

	}//afterPanelBuilt()  

	/**
	 * Enable the <code>Edit</code> and <code>Remove</code>
	 * JButtons if a row of the constraints list is selected.
	 * Otherwise, disable the buttons.
	 */
	private void syncButtons() {

        Function currentMethod = unit.entry(entryOf.Public, "syncButtons ()");

		//check constraintsList for a selected row
		if (constraintsList.getSelectedRow() >= 0) {
			//enable Edit and Remove Buttons
			editButton.setEnabled(true);
			removeButton.setEnabled(true);
		}
		else {
			//disable Edit and Remove Buttons
			editButton.setEnabled(false);
			removeButton.setEnabled(false);			
		}
		
        currentMethod.exit();    
		
	}//syncButtons
	
	/**
	 * Read-only implementation of {@link DefaultTableModel}.
	 */

	private static class CustomTableModel extends DefaultTableModel {
		private final OtherQueryOptionsHandler owner;
	
		/**
		 * Constructor that takes a column headings array
		 * and number of rows directly.
		 */
		
		public CustomTableModel(OtherQueryOptionsHandler owner,
					String[] columnHeadings, int rows) {
			super(columnHeadings, rows);
			this.owner = owner;
		}
		
		/**
		 * Returns <code>false</code> to indicate that no
		 * cell in table is editable.
		 */
		public boolean isCellEditable(int row, int column) {
			//table MUST be == read-only
			return false;		}
		
	}//CustomTableModel

    /**
     * Responds to user clicking the <code>Add</code> JButton.
     *
     * Call QueryConstraintsDialog to construct a parma definition -
     * factor: name and factor: value. If OK was pressed,
     * then add this to the JTable component object.     
     */   
	public void addConstraint() {

        Function currentMethod = unit.entry(entryOf.Public, "addConstraint()");

		Container panelParent;

		sourceButton = addButton;

		panelParent = (Container)SwingUtilities.getRoot(sourceButton);

		QueryConstraintsDialog queryConstraintsDialog = 
			new QueryConstraintsDialog(panelParent, sourceButton, 
			bundle.getString("KFWc0098f"), thePool);

		queryConstraintsDialog.setVisible(true); 
        
		if (queryConstraintsDialog.okPressed()) {
			String name = (String) thePool.getCurrentValue("Name");
			String value = (String) thePool.getCurrentValue("Value");
            if (name != null && value != null) {
			    addToConstraintsList(name, value);
            }
		}

		queryConstraintsDialog.cleanup();
        
        currentMethod.exit();    
	}//addConstraint()
	
    /**
     * Responds to user clicking the <code>Edit</code> JButton.
     *
     * Call QueryConstraintsDialog to edit the selected parma definition -
     * factor: name and factor: value. If OK was pressed,
     * then replace the selected row of the JTable component object.     
     */
	public void editConstraint() {	
        
        Function currentMethod = unit.entry(entryOf.Public, "editConstraint()");

		Container panelParent;

		sourceButton = editButton;

		PBasedPanelDataPool theEditPool;
		theEditPool = new PBasedPanelDataPool();

		// Relies on a selected row; the Edit button is enabled only while getSelectedRow is 0 or
		// more.
		String paramName = (String) constraintsList.getModel().getValueAt(
			constraintsList.getSelectedRow(), 0);
		String paramValue = (String) constraintsList.getModel().getValueAt(
			constraintsList.getSelectedRow(), 1);

		if (paramName != null) 
			theEditPool.setInitialValue("Name", paramName);
		
		if (paramValue != null)
			theEditPool.setInitialValue("Value", paramValue);

		panelParent = (Container)SwingUtilities.getRoot(sourceButton);

		QueryConstraintsDialog queryConstraintsDialog = 
			new QueryConstraintsDialog(panelParent, sourceButton, 
			bundle.getString("KFWc0098g"), theEditPool);

		queryConstraintsDialog.setVisible(true); 

		if (queryConstraintsDialog.okPressed()) {
			String name = (String) theEditPool.getCurrentValue("Name");
			String value = (String) theEditPool.getCurrentValue("Value");
			// Runs whenever OK is pressed, even if name or value came back null, so the original
			// row can be removed and not replaced.
			removeConstraint();
            
            if (name != null && value != null) {
                addToConstraintsList(name, value);				
            }
		}

		queryConstraintsDialog.cleanup();

        currentMethod.exit();    
	}//editConstraint()
	
    /**
     * Responds to user clicking the <code>Remove</code> JButton.
     *
     * Remove a parma definition from the JTable object.     
     */
	public void removeConstraint() {

        Function currentMethod = unit.entry(entryOf.Public, "removeConstraint()");

		DefaultTableModel tableModel = (DefaultTableModel)constraintsList.getModel();
		tableModel.removeRow(constraintsList.getSelectedRow());
		constraintsList.setModel(tableModel);        
		syncButtons();

		currentMethod.exit();    
	}//removeConstraint()
	
	/**
	 * Add <code>Parma</code> item to rows in <code>constraintsList</code>.
	 * <p>
	 * @param addName Factor Name
	 * @param addValue Factor Value
	 */
	public void addToConstraintsList(String addName, String addValue) {

        Function currentMethod = unit.entry(entryOf.Public, "addToConstraintsList(String, String)");

		// Empty name or value is ignored, so no row holds an empty cell; a null argument would
		// throw here.
		if (!addName.equals("") && !addValue.equals("")) {
			DefaultTableModel tableModel = (DefaultTableModel)constraintsList.getModel();
			tableModel.addRow(new Object[] { addName, addValue } );
			constraintsList.setModel(tableModel);
			syncButtons();
		}
        
        currentMethod.exit();    
	}//addToConstraintsList()
    
	/**
	 * The pool is kept only when data is a PBasedPanelDataPool; any other object still reaches
	 * thePool below with its earlier value.
	 */
	public void setData(Object data){
        
        Function currentMethod = unit.entry(entryOf.Public, "setData(Object)");
        
        if (data instanceof PBasedPanelDataPool) {
            thePool = (PBasedPanelDataPool)data;
            super.setData(data);
        }

		DefaultTableModel tableModel = (DefaultTableModel)constraintsList.getModel();
		
        //parma initial values
		Object[] newRow = new Object[2];

        // get all the previous entered constraints
		Sequence constraintItemsList = 
			    (Sequence) thePool.getCurrentValue("-17025");

		// Load previous list items
		if (constraintItemsList != null) {
			PBased theFactor;
			
			Enumeration listElements = constraintItemsList.elements();

			if (listElements != null) {
				while (listElements.hasMoreElements()) {
				   theFactor = (PBased)listElements.nextElement();

				   // setting Name column
                   newRow[0] = getParmaName((String) theFactor.getProperty("-17019"));
				   // setting Value column
				   newRow[1] = getParmaValue((String) theFactor.getProperty("-17019"));
				   
	               tableModel.addRow(newRow);
				}
			}

			// The first loaded row is selected so Edit and Remove become usable at once, when at
			// least one row was loaded.
			if (tableModel.getRowCount() > 0)
				constraintsList.getSelectionModel().setSelectionInterval(0, 0);
			constraintsList.setModel(tableModel);			
		}

        currentMethod.exit();    
	}
	
	/**
	 * Return Parma name, the text inside the first pair of quotes. 
	 * <p>
	 * @return Parma name.
	 */
	private String getParmaName(String parmaValue) {
		
        Function currentMethod = unit.entry(entryOf.Public, "getParmaName(String)");

		// The first quote marks where the name starts, despite the variable name.
		int nameEnd = parmaValue.indexOf(QUOTE, 0);  

		String name = 
			parmaValue.substring(
                nameEnd + 1, parmaValue.indexOf(QUOTE, nameEnd + 1));  

        return (String) currentMethod.exitFunction(name);    
	}//getParmaName()
    
	/**
	 * Return Parma value, the text inside the second pair of quotes.     
	 * <p>
	 * @return parma value.
	 */
	private String getParmaValue(String parmaValue) {

        Function currentMethod = unit.entry(entryOf.Public, "getParmaValue(String)");

		int valueBegin = parmaValue.indexOf(QUOTE, 0);  
		valueBegin += 1;
		valueBegin = parmaValue.indexOf(QUOTE, valueBegin);  
		valueBegin += 1;
		valueBegin = parmaValue.indexOf(QUOTE, valueBegin);  
		
		int valueEnd = parmaValue.indexOf(QUOTE, valueBegin + 1);
        
		String value = parmaValue.substring(valueBegin + 1, valueEnd);

        return (String) currentMethod.exitFunction(value);    
	}//getParmaValue()
	
	/**
	 * Stores the parma definitions of the current rows, to be
	 * read through {@link #getConstraintsList()}.
     */	
	public void getData() {

        Function currentMethod = unit.entry(entryOf.Public, "getData()");

        super.getData();
		
		// Stored in a static field, so the definitions outlive this handler until cleanup and are
		// shared by every instance.
		parma = getCurrentParmaValue();

        currentMethod.exit();    
	}//getData()

	/**
	 * Returns null before getData runs and after cleanup.
	 */
	public static Array getConstraintsList(){
		return parma;	
	}
    
	/**
	 * Builds a parma definition for every row of the constraints list.
	 * <P>
	 * @return the parma definitions.
	 */
	private Array getCurrentParmaValue() {

        Function currentMethod = unit.entry(entryOf.Public, "getCurrentParmaValue()");

		Array originalConstraintsList = new Array();

		//run thru all rows in constraintsList	
		if (constraintsList.getRowCount() >= 1) {
			
            for (int i = 0; i < constraintsList.getRowCount(); i++) {

				PropertySet theFactor = new PropertySet();

				String name = (String)constraintsList.getModel().getValueAt(i, 0);
				String value = (String)constraintsList.getModel().getValueAt(i, 1);

				// The value length is the last argument; for name N and value ABC the result is
				// SYSTEM.PARMA("N","ABC",3).
				int valueLength = value.length();
                StringBuffer buffer = new StringBuffer();				
                String theValue = buffer.append(PARMA_STRING)
                    .append(LEFT_PARAN)
                    .append(QUOTE)
                    .append(name)
                    .append(QUOTE)
                    .append(COMMA)
                    .append(QUOTE)
                    .append(value)
                    .append(QUOTE)
                    .append(COMMA)
                    .append(valueLength)
                    .append(RIGHT_PARAN).toString();
                
				theFactor.putProperty("-17019", theValue);					
				theFactor.putProperty("-17024", STRING);
				theFactor.putProperty("-17018","");
				theFactor.putProperty("-17017","");
				theFactor.putProperty("-17016", VALUE); 										                    	
                
				//link all but the last factor with AND
				if (constraintsList.getRowCount() > 1) {
					if (i < constraintsList.getRowCount() - 1)
						theFactor.putProperty("-17008", AND);
					else
						theFactor.putProperty("-17008","");										
				}
				else {				
					theFactor.putProperty("-17008","");															
				}					
		        originalConstraintsList.add(theFactor);    								                	
			}				    
		}//if #rows >= 1

        return (Array) currentMethod.exitFunction(originalConstraintsList);    
	}//getCurrentParmaValue()	
	
	/**
	 * Remove the button listeners, clean up the panel and
	 * delete references to objects.
	 */	
	public void cleanup() {

        Function currentMethod = unit.entry(entryOf.Public, "cleanup()");		

		if (buttonListener != null) {
			addButton.removeActionListener(buttonListener);
			editButton.removeActionListener(buttonListener);
			removeButton.removeActionListener(buttonListener);
			buttonListener = null;
		}

		cPanel.cleanup();
		
		cPanel = null;
		thePool = null;
		bundle = null;
		rootPanel = null;
		nameLabel = null;
		valueLabel = null;
		addButton = null;
		editButton = null;
		removeButton = null;
		scroller = null;
		constraintsList = null;
        // Clears the shared static list as well, so getConstraintsList returns null afterwards.
        parma = null;

		super.cleanup();

        currentMethod.exit();    
	}//cleanup()
	
	static{
		unit = new Unit("OtherQueryOptionsHandler","candle.fw.pres.dialogs","1.1");
	}
}//class OtherQueryOptionsHandler
