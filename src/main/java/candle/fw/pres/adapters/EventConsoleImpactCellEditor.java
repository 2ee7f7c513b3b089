package candle.fw.pres.adapters;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.Component;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

/**
 * The EventConsoleImpactCellEditor is used to perform the cell editing 
 * operations for the Impacts table in the Nav.  It shows the heriarchical
 * tree of Impacts in the cell editing window.
 * 
 * @see EventConsoleImpactTreeCombo
 * @see EventConsoleImpactTreeRenderer
 * @see EventConsoleImpactTreeModel
 * @see EventConsoleAdapter
 * @see EventModelingAdapter
 * @see EventModelingImpactTreeRenderer
 * @see EventModelingImpactTreeRenderer
 */
public class EventConsoleImpactCellEditor implements TableCellEditor
{
	// class constants
	static Unit unit = null; 
	
	// static initializer
	static
	{
		unit = new Unit ("EventConsoleImpactCellEditor", "candle.fw.pres.adapters", "1.1");		
	}

	/**
	 * Class constructor.  Initialize the class.
	 */
	public EventConsoleImpactCellEditor (EventConsoleAdapter ecAdapter)
	{
		// trace declarations ------------------------------------------------------
		Function function = null;
	    // end trace declarations ------------------------------------------------------
	    
	    // trace instructions ------------------------------------------------------
	    function = unit.entry(entryOf.Public, "EventConsoleImpactCellEditor()");
	    // end trace instructions ------------------------------------------------------
   	
	    cellEditorListeners = new Vector ();
	    this.ecAdapter = ecAdapter;

	    function.exit();
	}

	/**
	 * A new combo is built only when value is an impact tree model; otherwise the last combo is
	 * reused, and ctrl stays null if no model has been seen yet.
	 */
	public Component getTableCellEditorComponent(JTable table,
												 Object value,
												 boolean iss,
												 int row,
												 int column)
	{
		// trace declarations ------------------------------------------------------
		Function function = null;
	    // end trace declarations ------------------------------------------------------
	    
	    // trace instructions ------------------------------------------------------
	    function = unit.entry(entryOf.Public, "getTableCellEditorComponent(JTable,Object,boolean,int,int)");
	    // end trace instructions ------------------------------------------------------	    
	    
	   
		// value will actually be the tree structure - save it so that our
		// tree wrapper within editor can use it
		if (value instanceof EventConsoleImpactTreeModel)
		{
			treeModel = (EventConsoleImpactTreeModel) value;
			rootNode = (EventConsoleImpactTreeNode) treeModel.getRoot();
			// The tree is completed before the combo reads it, so the list shows every node.
			if (rootNode != null) rootNode.completeTree(null);
			ctrl = new EventConsoleImpactTreeCombo (treeModel);
			ctrl.setEditable(false);
		}
		
		if (ecAdapter != null)
		{
		  // The column is widened, never narrowed, to fit the widest entry plus 10 pixels of
		  // padding.
		  TableColumn tc = table.getColumnModel().getColumn(column);
		  int oldWidth = tc.getWidth();
		  int maxWidth = 0;
		  int count = ctrl.getItemCount();
		  for(int i = 0; i < count; i++) 
		  {
		  	EventConsoleImpactTreeCombo.ListEntry entry = (EventConsoleImpactTreeCombo.ListEntry) ctrl.getItemAt(i);
		  	int itemWidth = entry.getPreferredWidth();
		  	if(itemWidth > maxWidth) 
		  	  maxWidth = itemWidth;
		  }
        
		  maxWidth += 10;
		  
		  if(maxWidth > oldWidth) 
		  {
		  	// setIsSizing stays true around the width changes so the adapter can tell this resize
		  	// apart from one made by the user.
		  	ecAdapter.setIsSizing(true);
		  	tc.setWidth(maxWidth);
		  	tc.setPreferredWidth(maxWidth);
		  	ecAdapter.setIsSizing(false);
		  }		  
		}
		
		return (Component)function.exitFunction(ctrl);
	}

	public Object getCellEditorValue()
	{
		// trace declarations ------------------------------------------------------
		Function function = null;
	    // end trace declarations ------------------------------------------------------
	    
	    // trace instructions ------------------------------------------------------
	    function = unit.entry(entryOf.Public, "getCellEditorValue()");
	    // end trace instructions ------------------------------------------------------
	    
		if (treeModel == null)
		{
			// With no model yet, an empty root node is returned, so callers never get null.
			treeModel = new EventConsoleImpactTreeModel(new EventConsoleImpactTreeNode("","","",null));
		}

		return function.exitFunction(treeModel);
	}

	public boolean isCellEditable (EventObject eo)
	{
		// trace declarations ------------------------------------------------------
		Function function = null;
	    // end trace declarations ------------------------------------------------------
	    
	    // trace instructions ------------------------------------------------------
	    function = unit.entry(entryOf.Public, "isCellEditable()");
	    // end trace instructions ------------------------------------------------------
   	
		return function.exitFunction(true);
	}
	
	public boolean shouldSelectCell(EventObject anEvent)
	{
		return true;
	}

	public boolean stopCellEditing()
	{
		// trace declarations ------------------------------------------------------
		Function function = null;
	    // end trace declarations ------------------------------------------------------
	    
	    // trace instructions ------------------------------------------------------
	    function = unit.entry(entryOf.Public, "stopCellEditing()");
	    // end trace instructions ------------------------------------------------------
   	   	
		boolean ret = true;
		
		// select the node as our current value
		if (ctrl != null)
		  ctrl.setSelectedItem(rootNode);
        
		// alert all listeners that editing has stopped on this component
		int count = cellEditorListeners.size();
		// A listener registered more than once in a row is notified only once; count is read again
		// because a listener may take itself off while being notified.
		if(count > 0) 
		{
			CellEditorListener last = null;
			for(int i = 0; i < count; i++) 
			{
				CellEditorListener l = (CellEditorListener) cellEditorListeners.elementAt(i);
				if(l != last) 
				{
					last = l;
					l.editingStopped(new ChangeEvent(this));
					count = cellEditorListeners.size();
				}
			}
		}
		
		return function.exitFunction(ret);
	}

	public void cancelCellEditing()
	{
		// trace declarations ------------------------------------------------------
		Function function = null;
	    // end trace declarations ------------------------------------------------------
	    
	    // trace instructions ------------------------------------------------------
	    function = unit.entry(entryOf.Public, "cancelCellEditing()");
	    // end trace instructions ------------------------------------------------------
   	

		// revert selection back to root node
		ctrl.setSelectedItem(rootNode);
        
		// alert all listeners that editing has stopped on this component
		int count = cellEditorListeners.size();
		if(count > 0) 
		{
			CellEditorListener last = null;
			for(int i = 0; i < count; i++) 
			{
				CellEditorListener l = (CellEditorListener) cellEditorListeners.elementAt(i);
				if(l != last) 
				{
					last = l;
					l.editingCanceled(new ChangeEvent(this));
				}
			}
		}
		
		function.exit();
	}

	public void addCellEditorListener(CellEditorListener listener)
	{
		cellEditorListeners.addElement(listener);
	}

	public void removeCellEditorListener(CellEditorListener listener)
	{
		cellEditorListeners.removeElement(listener);
	}
	
	
	/**
	 * cleanup when we are finished.
	 */
    public void cleanup ()
    {
    	// cleanup the combo control
    	if (ctrl != null)
    	{
    		// Cleanup order is combo, model and then root, and each field is set to null, so a
    		// second call does nothing.
    		ctrl.cleanup();
    		ctrl = null;
    	}
    	
    	// cleanup the tree model
    	if (treeModel != null)
    	{
    		treeModel.cleanup();
    		treeModel = null;
    	}
    	
    	// cleanup the root node
    	if (rootNode != null)
    	{
    		rootNode.cleanup();
    		rootNode = null;	
    	}
    	
    	// cleanup our listener collection
    	if (cellEditorListeners != null)
    	{
    		cellEditorListeners.clear();
    		cellEditorListeners = null;
    	}
    	
    	ecAdapter = null;
    }
    
    
    /**
     * A finalizer may run after an explicit cleanup(); cleanup is written so that a repeat call is
     * harmless.
     */
    public void finalize () throws Throwable
    {
    	super.finalize();
    	cleanup();
    }


    // instance data
    private EventConsoleImpactTreeCombo       ctrl               = null;
    private EventConsoleImpactTreeModel       treeModel          = null;
    private EventConsoleImpactTreeNode        rootNode           = null; 
    private Vector                            cellEditorListeners= null;
    private EventConsoleAdapter 			  ecAdapter			 = null;
} // public class EventConsoleImpactCellEditor implements TableCellEditor
