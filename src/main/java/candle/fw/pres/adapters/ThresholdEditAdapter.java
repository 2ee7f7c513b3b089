package candle.fw.pres.adapters;

import candle.fw.pres.ThresholdMap;
import candle.kjr.swing.ColorComboBox;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Threshold;

import java.awt.Component;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;

/**
 * Table cell editor that offers the thresholds from ThresholdMap with a severity level above zero
 * in a color combo box, and notifies CellEditorListeners when editing stops or is canceled.
 */
public class ThresholdEditAdapter implements TableCellEditor
{
	static Unit unit = null;
	static { unit = new Unit("ThresholdEditAdapter","candle.fw.pres.adapters","1.1"); };
	
	private ColorComboBox _ctrl;
	private Vector        _cellEditorListeners;
	
	public ThresholdEditAdapter(JTable table) 
	{
		final String me = "ThresholdEditAdapter(JTable)";
		Function fc = unit.entry(entryOf.Public,me);
		
		_cellEditorListeners = new Vector();
		_ctrl = new ColorComboBox();
		Enumeration e = ThresholdMap.thresholdElements();
		while (e.hasMoreElements())
		{
			Threshold t = (Threshold) e.nextElement();
			// Thresholds with a severity level of zero or less are never offered as choices.
			if (t.severityLevel().intValue() > 0)
			{
				_ctrl.addItem(t);
			}
		}
		// Selects the first item, so at least one threshold must have a positive severity level or
		// this call fails on an empty box.
		_ctrl.setSelectedIndex(0);
		
		fc.exit();
	}
	
	/** 
	* Sets an initial value for the editor.
	*
	* Returns the component that should be added to the client's
	* Component hierarchy.  Once installed in the client's hierarchy
	* this component will then be able to draw and receive user input.
	*
	* @param   table the JTable that is asking the editor to edit
	* @param   value  the value of the cell to be edited
	* @param   isSelected true if the cell is to be renderer with selection highlighting
	* @param   row    the row of the cell being edited
	* @param   column the column of the cell being edited
	* @return  the component for editing
	*/
	public Component getTableCellEditorComponent(JTable  table, 
                                  				 Object  value, 
                                  				 boolean isSelected, 
                                  				 int     row, 
                                  				 int     column)
    {
   		final String me = "getTableCellRendererComponent(JTable,Object,boolean,int,int)";
   		Function fc = unit.entry(entryOf.Public,me);
   		
   		// Values that are null or not a Threshold leave the previous selection and tooltip in
   		// place.
   		if ((value != null) && (value instanceof Threshold))
   		{
   			Threshold t = (Threshold) value;
   			_ctrl.setSelectedItem(value);
   			// An empty text clears the tooltip rather than showing an empty one.
   			if (value.toString().length() > 0)
   			{
   				_ctrl.setToolTipText(value.toString());
   			}
   			else
   			{
				_ctrl.setToolTipText(null);
   			}
   		}
   		
   		return (Component) fc.exitFunction(_ctrl);
    }
    
    /**
	* Returns the value contained in the editor.
	* @return the value contained in the editor */
	public Object getCellEditorValue()
	{
		final String me = "getCellEditorValue()";
		Function fc = unit.entry(entryOf.Public,me);
		
		// The selection is resolved by name through ThresholdMap, so the returned object is the
		// map's entry, not necessarily the item instance in the box.
		return fc.exitFunction(ThresholdMap.getThreshold(_ctrl.getSelectedItemName()));
	}
	
	/**
	* Asks the editor if it can start editing using anEvent.
	* anEvent is in the invoking component coordinate system.
	* The editor can not assume the Component returned by
	* getCellEditorComponent is installed.  This method is intended
	* for the use of client to avoid the cost of setting up and installing
	* the editor component if editing is not possible.
	* If editing can be started this method returns true.
	* @param   anEvent         the event the editor should use to consider
	*                          whether to begin editing or not
	* @return  true if editing can be started
	* @see #shouldSelectCell
	*/
	public boolean isCellEditable(EventObject anEvent)
	{
		return true;
	}

	/** 
	* Returns true if the editing cell should be slected, false otherwise.
	* Typically, the return value is true, because is most cell editors
	* editing can be stopped instead.
	*
	* @param   anEvent  the event the editor should use to consider
	*           whether to begin editing or not
	* @return  true if the editor would like the editing cell to be selected;
	*    otherwise returns false
	* @see #getCellEditorValue
	*/
	public boolean shouldSelectCell(EventObject anEvent)
	{
		return true;
	}
	
	public boolean validateCell()
	{
		return true;
	}
	
	/**
	* Tells the editor to stop editing and accept any partially edited
	* value as the value of the editor.  The editor returns false if
    * editing was not stopped; this is useful for editors that validate
    * and can not accept invalid entries.
	*
	* @return  true if editing was stopped; false otherwise
	*/
	public boolean stopCellEditing()
	{
		final String me = "stopCellEditing()";
		Function fc = unit.entry(entryOf.Public,me);
		
		boolean good = true;
		try
		{
			// validateCell always returns true here, and an exception from it also counts as
			// valid, so editing always stops.
			good = validateCell();
		}
		catch (Exception ex)
		{
			good = true;
		}
		
		// The size is read once before notifying and re-read after each listener, because
		// listeners may remove themselves and shrink the list.
		int size = _cellEditorListeners.size();
		if (size > 0)
		{
			CellEditorListener last = null;
			
			// listeners may remove themselves while notified, so the same index is checked again
			int i = 0;
			while (i < size)
			{
				CellEditorListener l = (CellEditorListener) _cellEditorListeners.elementAt(i);
				// Comparing with the last notified listener keeps a listener that stays in place
				// from being called twice; the index only advances once the slot holds the
				// listener already notified.
				if (l != last)
				{
					last = l;
					// Each listener gets its own ChangeEvent with this editor as source.
					l.editingStopped(new ChangeEvent(this));
					size = _cellEditorListeners.size();
				}
				else
				{
					i++;
				}
			}
		}
		return fc.exitFunction(good);
	}
	
	/**
	* Tells the editor to cancel editing and not accept any partially
	* edited value.
	*/
	public void cancelCellEditing()
	{
		final String me = "cancelCellEditing()";
		Function fc = unit.entry(entryOf.Public,me);
		
        // Same notification loop as stopCellEditing, sending editingCanceled instead.
        int size = _cellEditorListeners.size();
		if (size > 0)
		{
			CellEditorListener last = null;
			
			// listeners may remove themselves while notified, so the same index is checked again
			int i = 0;
			while (i < size)
			{
				CellEditorListener l = (CellEditorListener) _cellEditorListeners.elementAt(i);
				if (l != last)
				{
					last = l;
					l.editingCanceled(new ChangeEvent(this));
					size = _cellEditorListeners.size();
				}
				else
				{
					i++;
				}
			}
		}
		fc.exit();
	}
	
	/**
	* Adds a listener to the list that's notified when the editor
	* stops, or cancels editing.
	*
	* @param   l      the CellEditorListener
	*/
	public void addCellEditorListener(CellEditorListener l)
	{
		// Duplicates are not checked, so adding one listener twice notifies it twice unless the
		// copies sit next to each other.
		_cellEditorListeners.addElement(l);
	}
	
	/**
	* Removes a listener from the list that's notified
	*
	* @param   l      the CellEditorListener
	*/
	public void removeCellEditorListener(CellEditorListener l)
	{
		_cellEditorListeners.removeElement(l);
	}
}
