package candle.fw.pres.adapters;

import candle.fw.pres.AdapterDnDHelper;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.Point;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DropTargetContext;
import java.awt.dnd.DropTargetDragEvent;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * A DnD Helper that can be used when working with TreeAdapter.
 */

public class TreeAdapterDnDHelper extends AdapterDnDHelper
{
   static Unit unit = null;
   static
   {
      unit = new Unit("TreeAdapterDnDHelper", "candle.fw.pres.adapters", "1.1");
   }

/**
 * Constructs a TreeAdapterDnDHelper with default values.
 */         
   public TreeAdapterDnDHelper()
   {   
      super();
      Function function = unit.entry(entryOf.Public, "TreeAdapterDnDHelper()");
      function.exit();
   } 
       
/**
 * Constructs a TreeAdapterDnDHelper that operates on an TreeAdapter
 * with default values.
 * 
 * @param a TreeAdapter
 *            The TreeAdapter on which the helper will operate
 */
   public TreeAdapterDnDHelper(TreeAdapter a)
   {   
      // Unlike the no-argument constructor, these constructors do not trace their entry.
      super(a);
   }
       
/**
 * Constructs a TreeAdapterDnDHelper that operates on an TreeAdapter.
 * 
 * @param a TreeAdapter
 *            The TreeAdapter on which the helper will operate
 * @param autoScroll
 *            The initial state of AutoScroll
 * @param scrollMargin
 *            The initial margin at which scrolling will occur.
 * @param autoExpand
 *            The initial state of AutoExpand
 * @param expandDelay
 *            The initial delay in milliseconds before autoexpansion occurs
 */
   public TreeAdapterDnDHelper(TreeAdapter a,
                               boolean autoScroll,
                               int scrollMargin,
                               boolean autoExpand,
                               int expandDelay)
   {   
      super(a, autoScroll, scrollMargin, autoExpand, expandDelay);
   } 

/**
 * Notification sent by the DragSource after the drag operation has
 * completed with the receiver of the notifications in the role of initiator
 * of the drag operation.
 * <p>
 * If the drag operation completed successfully, then the receiver will remove
 * all selections from the the component.
 *
 * @param event DragSourceDropEvent describing the drag operation which completed
 * @see AdapterDnDHelper#dragDropEnd(DragSourceDropEvent)
 */  
   public void dragDropEnd ( DragSourceDropEvent event )
   {
      Function function = unit.entry(entryOf.Restricted, "dragDropEnd(DragSourceDropEvent)");
      super.dragDropEnd(event);
      // The selection is cleared only after the base handling has run, and only when the drop
      // succeeded, so a failed or cancelled drag keeps the user's selection.
      if (event.getDropSuccess())
      {
         doClearSelection();
      }
      function.exit();
   }

/**
 * Helper method which clears all selections from the component which is the
 * drag source, removing any feedback.  This method is invoked following a
 * successful drop operation.
 */
   protected void doClearSelection ()
   { 
      ((JTree)adapter.getComponent()).clearSelection();
   }

/**
 * Helper method which determines whether the cursor location is over
 * an object which is currently selected.
 * 
 * @param p The current cursor location
 * @return whether the row under the cursor is selected
 */
   protected boolean isCursorOverSelectedObject (Point p)
   {
      boolean cursorOverSelectedItem = false;
      JTree tree = (JTree)adapter.getComponent();
      // The row lookup is skipped when nothing is selected. A row of -1 means the point lies past
      // the last row, and that counts as not over a selection.
      if (tree.getSelectionCount() > 0)
      {
         int row = tree.getRowForLocation(p.x, p.y);
         if (row > -1)
         {
            cursorOverSelectedItem = tree.isRowSelected(row);
         }
      }
      return cursorOverSelectedItem;
   }

/** 
 * Helper method which obtains the object(s) to be transferred from the
 * tree's selection.  The array of objects is of a length equal to the
 * selected paths count.
 *
 * @return Object[] The objects to be transferred, or null if nothing is selected
 */
   protected Object[] getSourceObjects ()
   {
      Object[] selectedObjects = null;
      TreePath selections[] = ((JTree)adapter.getComponent()).getSelectionPaths();
      // The result is null, never an empty array, when nothing is selected; each element is the
      // last node of its selected path, in selection order.
      if (selections != null && selections.length > 0)
      {
         selectedObjects = new Object[selections.length];
         for (int i = 0; i < selections.length; i++)
         {
            selectedObjects[i] = selections[i].getLastPathComponent();
         }
      }
      return selectedObjects;
   }

/**
 * Helper method which determines whether the drop operation for a given
 * drop target proposal is acceptable.  The drag is rejected unless the
 * cursor is over a path of the tree.
 * 
 * @param event DropTargetDragEvent describing the proposed drop
 * @return boolean whether or not the drop operation is acceptable
 * @see AdapterDnDHelper#acceptOrRejectDragOperation(DropTargetDragEvent)
 */
   protected boolean acceptOrRejectDragOperation (DropTargetDragEvent event)
   {
      boolean acceptable = false;
      DropTargetContext context = event.getDropTargetContext();
      JTree tree = (JTree)context.getComponent();
      Point p = event.getLocation();
      if (tree != null)
      {
         // Only drags over an existing node go to the base class to decide; drags over empty space
         // are rejected and report false.
         if (tree.getPathForLocation(p.x, p.y) != null)
         {
            acceptable = super.acceptOrRejectDragOperation(event);
         }
         else
         {
            event.rejectDrag();
         }
      }
      else
      {
         event.rejectDrag();
      }
      return acceptable;
   }

/**
 * Helper method which is invoked zero or more times during the drag
 * operation for the purpose of giving visual feedback as to the current
 * cursor location (ie. which item in the tree the cursor is pointing at)
 *
 * @param event DropTargetDragEvent
 */
   protected void setTargetTrackingFeedback (DropTargetDragEvent event)
   {
      Function function = unit.entry(entryOf.Restricted, "setTargetTrackingFeedback(DropTargetEvent)");
      JTree tree = (JTree)event.getDropTargetContext().getComponent();
      Point p = event.getLocation();
      if (tree != null)
      {
         // Tracking feedback uses the tree's real selection: it is cleared and then set to the
         // node under the cursor, so the user's selection is gone during the drag and is not put
         // back.
         tree.clearSelection();
         TreePath path = tree.getPathForLocation(p.x, p.y);
         if (path != null)
         {
            tree.setSelectionPath(path);
         }
      }
      function.exit();
   }
	
}
