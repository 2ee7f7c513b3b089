package candle.fw.pres.dialogs;

import candle.fw.FW_Utility;
import candle.fw.pres.ResString;
import candle.fw.resources.KfwBundle;
import candle.kjr.swing.DownArrowButton;
import candle.kjr.swing.UpArrowButton;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Modal dialog that edits a table of at least NUM_MISSING_ITEMS one-column rows; after OK, getText
 * returns the non-empty rows quoted and joined with commas.
 */
public class MissingTaskListDialog extends JDialog {
	private static final int NUM_MISSING_ITEMS = 20;
	private boolean _ok;
	private int selectedRow = -1;
	private StringBuffer _list;
	private JTable table;
	private JButton ok;
	private JButton cancel;
	private DownArrowButton moveDown;
	private UpArrowButton moveUp;
	private SelectionListener selectionListener=null;
	private ListSelectionModel lsm;
	private DefaultTableModel mdl;
	private MyActionListener myActionListener;

	/**
	 * Creates a dialog containing a list of missing task lists. Each task list
	 * should be separated by a comma ","
	 */
	   
	MissingTaskListDialog(Frame parent, String items, JComponent anchorValue) {
		super(parent, true);
		setTitle(ResString.getString("MISSING_LST_TITLE"));
		setResizable(false);
		JPanel mainPane = new JPanel(new BorderLayout());
		JPanel tablePane = new JPanel(new BorderLayout());
		
		// The table starts with NUM_MISSING_ITEMS rows. A comma list with more than 20
		// tokens adds a row for each extra token.
		mdl = new DefaultTableModel(NUM_MISSING_ITEMS,1);
		TableColumnModel mdlColumn = new DefaultTableColumnModel();
		TableColumn column = new TableColumn();

		// Column width: 32 characters 'W' plus a margin
		JTextField tf = new JTextField();
		FontMetrics fm = tf.getFontMetrics(tf.getFont());
		// Example: if 'W' is 9 pixels wide, the column is 9 * 32 + 30 = 318 pixels.
		int len = fm.charWidth('W') * 32 + 30;
		
		column.setWidth(len);
		
		column.setResizable(false);
        column.setHeaderValue(ResString.getString("MISSING_LST_HDR"));
        mdlColumn.addColumn(column);
		
        
		String columnName = " ";
		String[] header = { "Items" };
		int rowNum = 0;
		// StringTokenizer drops empty tokens, so "a,,b" fills two rows. Tokens are not trimmed
		// here; trimming happens only on OK.
		if (items != null && items.length() > 0) {
		    //create tokenizer for commas
		    StringTokenizer cmaTokens = new StringTokenizer(items,",");
		    
		    //get all tokens separated by commas
		    while (cmaTokens.hasMoreTokens()) {
		    	String s = cmaTokens.nextToken();
		    	if (rowNum >= mdl.getRowCount())
		    		mdl.addRow(new Object[1]);
		    	mdl.setValueAt(s, rowNum++, 0);
		    }
		}		
		table = new MissingTaskListDialogClosure(this, mdl);
		
		table.setColumnModel(mdlColumn);
		table.setRowSelectionAllowed(true);
		table.setCellSelectionEnabled(true);
		table.setColumnSelectionAllowed(false);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		ListSelectionModel selectionModel = table.getSelectionModel();
		selectionListener = new SelectionListener();
		selectionModel.addListSelectionListener(selectionListener);

		// Modify the default editor
		DefaultCellEditor  dce = new DefaultCellEditor(new JTextField());
		dce.setClickCountToStart(1);
		// The String.class lookup is cached in a static field, so Class.forName runs at most once
		// per name.
		table.setDefaultEditor(classString == null 
				? (classString = loadClass("java.lang.String")) 
				: classString, dce);
		
		// Setup the Item cell to have the default background color
		ItemCellRenderer cellRenderer = new ItemCellRenderer();
		mdlColumn.getColumn(0).setCellRenderer(cellRenderer);
		
		
		tablePane.add(table);

		myActionListener = new MyActionListener();

		KfwBundle.getBundle();

		// UP, DOWN button panel
		JPanel buttonPane2 = new JPanel();
		buttonPane2.setLayout(new BoxLayout(buttonPane2,
				BoxLayout.X_AXIS));
		JPanel buttonPane = new JPanel();

		moveDown = new DownArrowButton();
		moveDown.addActionListener(myActionListener);
		moveDown.setEnabled(false);

		moveUp = new UpArrowButton();
		moveUp.addActionListener(myActionListener);
		moveUp.setEnabled(false);

		buttonPane2.add(Box.createHorizontalGlue());
		buttonPane2.add(moveUp);
		buttonPane2.add(Box.createHorizontalStrut(5));
		buttonPane2.add(moveDown);
		buttonPane2.add(Box.createHorizontalStrut(5));

		// Ok / Cancel button panel
		buttonPane.setLayout(new BoxLayout(buttonPane,BoxLayout.X_AXIS));
		// Create ok button
		ok = new JButton(ResString
				.getString("OK"));
		ok.addActionListener(myActionListener);
		// Create cancel button
		cancel = new JButton(ResString
				.getString("CANCEL"));
		cancel.addActionListener(myActionListener);

		 buttonPane.add(Box.createHorizontalGlue());
		 buttonPane.add(ok);
		 buttonPane.add(Box.createHorizontalStrut(5));
		 buttonPane.add(cancel);
         buttonPane.add(Box.createHorizontalGlue());
         
        // Place the two button panels in different rows of another panel
        JPanel rowPane = new JPanel();
        rowPane.setLayout(new BoxLayout(rowPane,BoxLayout.Y_AXIS));
        rowPane.add(Box.createVerticalStrut(5)); // Add some space between the last table row and the UP/DOWN arrow buttons
        rowPane.add(buttonPane2);
        rowPane.add(Box.createVerticalStrut(10));
        rowPane.add(buttonPane);
        rowPane.add(Box.createVerticalGlue());
         
        // Now place the rowPane in the south region of the mainPane
		mainPane.add(tablePane, "Center");
		mainPane.add(rowPane, "South");
		getContentPane().add(mainPane, "Center");
		pack();
		// anchorValue must be non-null and showing on screen, or getLocationOnScreen throws.
		Rectangle anchor = anchorValue.getBounds();
		int dlgHeight = (int)anchor.getHeight();
		int dlgWidth = (int)anchor.getWidth();
		Point pt = new Point(anchorValue.getLocationOnScreen());
		
		// Keep the x position of the anchor and place the dialog just below it.
		pt.y += dlgHeight;
		Component r = null;
		setLocation(FW_Utility.getSuitableLocation(pt, getSize(), r));

		// This selects the first empty row after the loaded items. With 20 or more items it
		// selects row 0 instead. Selecting here also enables the arrow buttons through
		// SelectionListener.
		if(rowNum < NUM_MISSING_ITEMS) {
			table.setRowSelectionInterval(rowNum,rowNum);
		} else {
			table.setRowSelectionInterval(0,0);			
		}
	}

	/**
	 * Shows or hides the <code>Dialog</code>.
	 */
	public void showDialog(boolean visible) {
		setVisible(visible);
	}

	/**
	 * sets the modal for the <code>Dialog</code> box.
	 */
	public void setModal(boolean modal) {
		super.setModal(modal);
	}

	/**
	 * handles okButton() pressed event
	 */
	private void _okPressed() {
		_ok = true;
		try {
			// This asks for the editor registered for JTextField, which differs from the String
			// editor set in the constructor. Any exception from stopping the edit is swallowed, so
			// a pending edit may not reach the model.
			TableCellEditor editor = table
				.getDefaultEditor(classJTextField == null 
					? (classJTextField = loadClass("javax.swing.JTextField")) 
					: classJTextField);
			editor.stopCellEditing();
		} catch (Exception e) {}
		// _list is built only here. getText before OK is pressed throws NullPointerException.
		_list = new StringBuffer();
		int rowCount = mdl.getRowCount();
		for(int i = 0; i < rowCount; i++) {
			String item = (String)mdl.getValueAt(i,0);
			if(item != null) {
				item = item.trim();
				if(item.length() > 0) {
					// Items already starting with a quote are kept as they are. Otherwise the item
					// is wrapped, e.g. abc becomes 'abc'. The result looks like 'a','b'.
					if(item.charAt(0) != '\'') {
						StringBuffer min = new StringBuffer();
						min.append('\'');
						min.append(item);
						min.append('\'');
						item = min.toString();
					}
					if(_list.length() > 0)
						_list.append(",");
					_list.append(item);
				}
			}
		}
		dispose();

	}

	/**
	 * handle Cancel button
	 */
	private void _cancelPressed() {
		_ok = false;
		dispose();
	}

	/**
	 * offset is -1 or +1. The arrow buttons are enabled only when the target row lies inside
	 * 0..NUM_MISSING_ITEMS-1, so row stays in range.
	 */
	private void moveSelection(int offset){
		int row;

		row = selectedRow + offset;
		// Need to stop the cell edit
		try {
			TableCellEditor editor = table
				.getDefaultEditor(classJTextField == null 
					? (classJTextField = loadClass("javax.swing.JTextField")) 
					: classJTextField);
			editor.stopCellEditing();
		} catch (Exception e) {}
		// Need to check to see if the row to move is empty or does it contain a item, only
		// move non empty rows
		if (table.getValueAt(selectedRow, 0) != null) {
			mdl.moveRow(selectedRow, selectedRow,  row);
			// Reselecting the moved row fires SelectionListener, which updates selectedRow and the
			// arrow button states.
			table.setRowSelectionInterval(row, row);
		}
	}

	public void finalize(){
		ok.removeActionListener(myActionListener);
		cancel.removeActionListener(myActionListener);
		moveUp.removeActionListener(myActionListener);
		moveDown.removeActionListener(myActionListener);
		myActionListener = null;
		selectionListener = null;
		moveUp = null;
		moveDown = null;
		ok = null;
		cancel = null;
		// lsm is never assigned in this class, and selectionListener is already null at this
		// point.
		lsm.removeListSelectionListener(selectionListener);
		selectionListener = null;
		lsm = null;
	}
	
	/**
	 * returns TRUE if user presses the ok button
	 */
	public boolean okPressed() {
		return _ok;
	}

	/**
	 * returns the select list
	 */
	public String getText() {
		return _list.toString();
	}

	/**
	 * Updates selectedRow and enables Up except on the first row, and Down except on the last row.
	 */
	private class SelectionListener implements ListSelectionListener {
        public void valueChanged(ListSelectionEvent e) {
            //Ignore extra messages.
            if (e.getValueIsAdjusting()) return;
 
            selectedRow = table.getSelectedRow();
            moveUp.setEnabled(selectedRow > 0);
            // getSelectedRow returns -1 when nothing is selected, which disables both buttons.
            moveDown.setEnabled(selectedRow >= 0 && selectedRow < (NUM_MISSING_ITEMS - 1) );
        }
    }

	 class MyActionListener implements ActionListener {
		public void actionPerformed(ActionEvent ae) {
			// All operations are initiated from buttons etc. on this panel.
 			if (ae.getSource()==ok)
 				_okPressed();
			else if (ae.getSource()==cancel)
				_cancelPressed();
			else if (ae.getSource()==moveUp)
				moveSelection(-1);
			else if (ae.getSource()==moveDown)
				moveSelection(1);
		}
	 }
	 
	 /**
	  * Forces the label to be opaque so selected and unselected cells paint the table's own
	  * colours.
	  */
	 private class ItemCellRenderer extends DefaultTableCellRenderer  implements TableCellRenderer 
	 {
		 private boolean firstTime;
		 private ItemCellRenderer () {
			 firstTime = true;
		 }
		 public Component getTableCellRendererComponent(JTable table, 
					Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			 	Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			 	if (comp instanceof JLabel) {
				 	JLabel jcomp = (JLabel)comp;
				 	jcomp.setOpaque(true);
		         	if (isSelected) {
		                 jcomp.setForeground(table.getSelectionForeground());
		                 jcomp.setBackground(table.getSelectionBackground());
		         	} else {
		                 jcomp.setForeground(table.getForeground());
		                 jcomp.setBackground(table.getBackground());
		         	}
				}
	         	return comp;
		 }
		
	 }
	
	static Class classString;
	static Class classJTextField;
	/**
	 * If the class cannot be loaded, the checked exception is turned into an Error, so callers
	 * need no throws clause.
	 */
	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		}
		catch(ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
