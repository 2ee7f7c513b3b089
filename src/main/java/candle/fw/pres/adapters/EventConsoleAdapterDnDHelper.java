package candle.fw.pres.adapters;

import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.pres.Adapter;
import candle.fw.pres.AdapterDnDHelper;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Typed;

import java.awt.Component;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;

public class EventConsoleAdapterDnDHelper extends AdapterDnDHelper 
{
	// class constants
	static Unit unit = null; 
	private	static final String IBMCopyright =
				"\n" +
				"Licensed Materials - Property of Example Vendor Inc.\n" +
				"5724-C04\n" +
				"Copyright Example Vendor Inc. 2005 All Rights Reserved\n" + 
				"US Government Users Restricted Rights - Use, duplication or\n" +
				"disclosure restricted by GSA ADP Schedule Contract with\n" +
				"Example Vendor Inc.\n";
	

	private static int DRAG_ENTER     = 0;
	private static int DRAG_OVER = 1;
	
	// static initializer
	static
	{
		unit = new Unit("EventConsoleAdapterDnDHelper", "candle.fw.pres.adapters", "1.2");			
	}
	

    EventConsoleAdapterDnDHelper (EventConsoleAdapter adapter)
    {
		super (adapter);
	}
	
    EventConsoleAdapterDnDHelper (EventConsoleAdapter adapter,
                           boolean dragEnabled,
                           int     dragAction,
                           boolean dropEnabled,
                           int     dropActions)
	{
		super (adapter, dragEnabled, dragAction, dropEnabled, dropActions);
	}

	/**
	 * Invoked when the drag operation has been terminated with a drop on
	 * the operable part of the drop site for the DropTarget registered with
	 * this listener.
	 * <p>
	 * This method is responsible for undertaking
	 * the transfer of the data associated with the
	 * gesture. The <code>DropTargetDropEvent</code>
	 * provides a means to obtain a <code>Transferable</code>
	 * object that represents the data object(s) to
	 * be transferred.<P>
	 * From this method, the <code>DropTarget</code>
	 * shall accept or reject the drop via the
	 * acceptDrop(int dropAction) or rejectDrop() methods of the
	 * <code>DropTargetDropEvent</code> parameter.
	 * <P>
	 * Subsequent to acceptDrop(), but not before,
	 * <code>DropTargetDropEvent</code>'s getTransferable()
	 * method may be invoked, and data transfer may be
	 * performed via the returned <code>Transferable</code>'s
	 * getTransferDataFlavors and getTransferData methods.<P>
	 * At the completion of a drop, an implementation
	 * of this method is required to signal the success/failure
	 * of the drop by passing an appropriate
	 * <code>boolean</code> to the <code>DropTargetDropEvent</code>'s
	 * dropComplete(boolean success) method.<P>
	 * Note: The data transfer should be completed before the call  to the
	 * <code>DropTargetDropEvent</code>'s dropComplete(boolean success) method.
	 * After that, a call to the getTransferData() method of the
	 * <code>Transferable</code> returned by
	 * <code>DropTargetDropEvent.getTransferable()</code> is guaranteed to
	 * succeed only if the data transfer is local; that is, only if
	 * <code>DropTargetDropEvent.isLocalTransfer()</code> returns
	 * <code>true</code>. Otherwise, the behavior of the call is
	 * implementation-dependent.
	 *
	 * @param dtde the <code>DropTargetDropEvent</code>
	 */

	public void drop (DropTargetDropEvent dtde)
	{
		// trace declarations -----------------------------------------------------
		Function function = null;
		// end trace declarations -----------------------------------------------------		
		
		// trace instructions -----------------------------------------------------
		function = unit.entry( entryOf.Restricted, "drop(DropTargetDropEvent)");
		// end trace instructions -----------------------------------------------------		
		
		// if we are not able to handle the drop entirely ourselves, pass it along to 
		// the base implementation, otherwise, report that the drop was successful
		boolean canDrop = true;
		
		
		// if there is only 1 object in the transferable, then attempt to get it and based on
		// its type determine if there is anything here we can handle
		Object[] arrayObj = (Object[]) transferable.getData();
		// Only a single dragged object is handled here; none or several go straight to the base
		// drop handling.
		if (arrayObj == null || arrayObj.length != 1)
		  super.drop(dtde);
		else
		{
			try
			{
				// determine if we can handle this as a special object in the adapter
				if (arrayObj[0] instanceof PBasedModel) 
				{
					PBasedModel ldpObj = (PBasedModel) arrayObj[0];
					// A null or non-String property value is passed through or fails the cast; a
					// failed cast is caught below, and the drop then goes to the base class.
					String agentName = (String) ldpObj.getProperty("-1020");
					String atomName = (String) ldpObj.getProperty("-1022");
					String remoteName = (String) ldpObj.getProperty("-1021");
					((EventConsoleAdapter )adapter).setNavFilter(agentName, atomName, remoteName);
					
				}
			}
			catch (Exception ex)
			{
				canDrop = false; 				
				if (function.isTracing(classOf.Error))
				  function.print(ex, true);
			}
			
			// if we can handle this, do it, otherwise, pass the drop along to the base implementation
			if (canDrop)
			{
			  // The drop is accepted and completed in this method only when the nav filter was set
			  // without an exception; an object that is not a PBasedModel is still accepted even
			  // though nothing was applied.
			  dtde.acceptDrop (dtde.getDropAction());
			  dtde.dropComplete(true);	
			}
			else
		      super.drop(dtde);
        }
			
		
		function.exit();
	}

	/**
	 * Override base implementation to determine whether the
	 * operation should be accepted.
	 */
	protected boolean acceptOrRejectDragOperation(DropTargetDragEvent dtde)
	{
		// trace declarations -----------------------------------------------------
		Function function = null;
		// end trace declarations -----------------------------------------------------		
		
		// trace instructions -----------------------------------------------------
		function = unit.entry( entryOf.Private, "acceptOrRejectDragOperation(DropTargetDragEvent)");
		// end trace instructions -----------------------------------------------------		
		
		boolean isValidDrag = false;
		
        // verify the data source of the transferable is flagged for dropping and contains valid nodes
        if (transferable != null)
        {
          Object obj = transferable.getDataSource();
          // Drags are accepted only from a PBased source flagged with property "-5000" set to
          // true; everything else falls through to rejectDrag.
          if (obj != null && obj instanceof PBased)
          {
        	PBased pbased = (PBased) obj;
        	Boolean isNavTransfer = (Boolean) pbased.getProperty("-5000");
        	if (isNavTransfer != null && isNavTransfer.booleanValue())
        		// determine if the transferable contains droppable nodes
        		if (transferableContainsDroppableNode())
        		{
        		  // Once the source and the node pass the checks, the base class makes the final
        		  // accept or reject decision.
        		  return function.exitFunction(super.acceptOrRejectDragOperation(dtde));
        		}
          }
        }

		dtde.rejectDrag();
		return function.exitFunction(isValidDrag);
	}    


	/**
	 * Overrides base classes' method to perform this classe's initialization
	 */
	protected void init(Adapter adapter,
					 boolean dragEnabled,
					 int     dragAction,
                     boolean dropEnabled,
					 int     dropActions)
    {
    	
		// trace declarations -----------------------------------------------------
		Function function = null;
		// end trace declarations -----------------------------------------------------		
		
		// trace instructions -----------------------------------------------------
		function = unit.entry( entryOf.Private, "init(Adapter,boolean,int,boolean,int)");
		// end trace instructions -----------------------------------------------------
    	
    	super.init (adapter, dragEnabled, dragAction, dropEnabled,dropActions);
    	
        // A second DropTarget is put on the parent component so drops outside the adapter's own
        // component are also received; getComponent() must have a parent here.
        if (dropEnabled)
    	  new DropTarget (((Component )adapter.getComponent()).getParent(), // drops can also occur on the parent component 
		    			  dropActions,
		    			  this,
		    			  true);
  
		function.exit();			
    }
    
    
    private boolean transferableContainsDroppableNode()
    {
    	// trace declarations -----------------------------------------------------
		Function function = null;
		// end trace declarations -----------------------------------------------------		
		
		// trace instructions -----------------------------------------------------
		function = unit.entry( entryOf.Private, "transferableContainsDroppableNode()");
		// end trace instructions -----------------------------------------------------		

		boolean containsDroppableNode = false;
    	
		// verify we have the transferable and then extract the first object in it
		if (transferable != null)
		{
		  Object[] arrayObjs = (Object[]) transferable.getData();
		  // Like drop(), this looks only at a transferable holding exactly one object.
		  if (arrayObjs != null && arrayObjs.length == 1)
		  {
		  	try
		  	{
		  		Object obj = arrayObjs[0];
		  		   		
		  		// get the type of this object and report TRUE if it is not an event
		  		// and not a dummy, error or more node
				String type = "";
				if (obj instanceof Typed)
				  type = ((Typed )obj).getType();
				
				// An untyped object keeps type "" and so passes the EVENT test; it can still be
				// rejected as a dummy, error or "more" node.
				if (   !type.equals("EVENT") &&
				     !TreeAdapter.isDummyNode(obj) &&
			         !TreeAdapter.isErrorNode(obj) &&
					 !TreeAdapter.isMoreNode(obj) )
		          containsDroppableNode = true;
				
		  	}
		  	catch (Exception ex)
		  	{
		  		// If type lookup or a node check throws, the node is treated as not droppable.
		  		containsDroppableNode = false; 				
		  		if (function.isTracing(classOf.Error))
		  		  function.print(ex, true);
		  	}
		  }
		}
		
		return function.exitFunction(containsDroppableNode);		
	} // private boolean transferableContainsDroppableNode()


} // public class EventConsoleAdapterDnDHelper extends AdapterDnDHelper
