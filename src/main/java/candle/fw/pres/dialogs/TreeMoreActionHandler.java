package candle.fw.pres.dialogs;

import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.pres.ActionHandlerAdapter;
import candle.fw.pres.Adapter;
import candle.fw.pres.PresentationAdapter;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.pres.Workspace;
import candle.fw.pres.adapters.TreeAdapter;
import candle.fw.resources.KfwBundle;
import candle.kjr.JR_Utility;
import candle.kjr.resource.Bundle;

import java.awt.Component;
import java.util.Hashtable;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.tree.ExpandVetoException;

/**
 * The TreeMoreActionHandler handles many functions.
 * Actions that the handler attempt to verify are:
 * <ul>
 * <li> Ensuring the target object is the current adapter's selected object
 * <li> Ensuring each of the nodes child count is above one
 * <li> Disabling the function for a physical enterprise node
 * </ul>
 */
public class TreeMoreActionHandler extends ActionHandlerAdapter
{
	public TreeMoreActionHandler()
	{
	}

	/*
	 * Ensures there is exactly one target item.
	 *
	 */
	public boolean isEnabled(Hashtable adapters, Object[] targetItems, Object[] params, int ver)
	{
		boolean enabled = false;
		
		if (targetItems.length == 1)
		{
			enabled = isEnabled (adapters, targetItems[0], params);
		}
		
		return enabled;
	}
	
	public boolean isEnabled(Hashtable adapters, Object targetItem, Object[] params)
	{
		boolean enabled = false;
		boolean orig = false;
		boolean locked = false;
		boolean cuaDisabled = false;
		int childCount = 0;
		Object obj = null;
		
		// "-4301" is the key under which the current presentation adapter is stored. With no
		// adapter, the action stays disabled.
		PresentationAdapter adapter = (PresentationAdapter)adapters.get("-4301");
		
		if (adapter != null)
		{			
			if ( (obj = adapter.getSelectedObject()) != null)
			{
				// The selected object is assumed to be a PBasedModel. Any other type throws a
				// ClassCastException.
				PBased props = ((PBasedModel)obj).getProperties();

				// A node whose "-1020" property is PHYSICAL_ENTERPRISE always ends up disabled,
				// through cuaDisabled.
				if (!((String)props.getProperty("-1020", "NONE")).equalsIgnoreCase("PHYSICAL_ENTERPRISE"))
				{
					//use orig child count if it exists. otherwise use the
					//childCount key
					if (props.getProperty("ORIGINAL_CHILD_COUNT") == null)
					{
						//determine the child count
						obj = (props.getProperty("-1048"));
					}
					else
					{
						//check to see if currently browsing
						if (props.getProperty("-5012") != null)
						{
							// The node has an original child count and "-5012" is set: it is being
							// browsed, so the action is disabled further down.
							orig = true;
							//determine required children
							obj = (props.getProperty("ORIGINAL_CHILD_COUNT"));
						}
						else
						{
							// The node has an original child count but "-5012" is not set: it is
							// treated as locked.
							locked = true;
							//determine required children
							obj = (props.getProperty("ORIGINAL_CHILD_COUNT"));
						}
					}
					
					//cast the object to an int
					if (obj != null && obj instanceof Integer)
					{
						// A missing or non-Integer count counts as 0, which disables the action.
						childCount = ((Integer)obj).intValue();
					}
					else childCount = 0;
				}
				else {
					cuaDisabled = true;
				}
			}
			

			// make it enabled if the object is the current one, disabled otherwise
			if (adapter.isNavigator() && targetItem != null && !targetItem.equals(adapter.getSelectedObject()) )
			{
				enabled = false;
			}
			else
			{
				enabled = true;
			}

			// disable the menu items if child count < 2
			if (childCount < 2)
			{
				enabled = false;
			}

			//disable expand with if locked
			if (locked)
			{
				// Locked nodes override the child-count rule: every mode other than EXPAND_WITH is
				// enabled even with fewer than two children. params[0] must be a String.
				if (((String)params[0]).equalsIgnoreCase("EXPAND_WITH"))
				{
					enabled = false;
				}
				else
				{
					enabled = true;
				}
			}

			//browsing or cuaDisabled: disable the function
			if (orig == true || cuaDisabled == true)
			{
				// Checked last, so browsing or a physical-enterprise node wins over every rule
				// above.
				enabled = false;
			}
		}
	
		return enabled;
	}

	public void execute(Hashtable adapters, Object targetItem, Object[] params)
	{
      // Looked up before the expansion, so the busy cursor can be cleared on that same component
      // afterwards.
      Component guestCursor = (Component)((Workspace)adapters.get("WORKSPACE")).getParentContainer().getComponent();

		Adapter adapter = (Adapter)adapters.get("-4301");

		if (adapter != null && adapter instanceof TreeAdapter)
		{
			TreeExpansionEvent event = new TreeExpansionEvent(targetItem, ((TreeAdapter)adapter).getCurrentSelectedTreePath());

			try
			{
				if ( ((String)params[0]).equalsIgnoreCase("EXPAND_WITH"))
				{
					// The adapter's threshold is restored after expanding. If treeWillExpand
					// throws anything other than ExpandVetoException, it stays at the temporary
					// value.
					int t = ((TreeAdapter)adapter).getWarningThreshold();
					//This is a "Show All", set the threshhold to 1 and pagesize to max
					((TreeAdapter)adapter).setWarningThreshold(1);
					((TreeAdapter)adapter).setPageSize(0);
					((TreeAdapter)adapter).treeWillExpand(event);
					((TreeAdapter)adapter).setWarningThreshold(t);
				}
				else
				{
					int t = ((TreeAdapter)adapter).getWarningThreshold();
					//This is a regular "More", set the warning threshold to 0
					((TreeAdapter)adapter).setWarningThreshold(0);
					((TreeAdapter)adapter).treeWillExpand(event);
					((TreeAdapter)adapter).setWarningThreshold(t);
				}
			}
			catch (ExpandVetoException ex)
			{
			}
		}

		//perform GC here!
		JR_Utility.gc();

		//now that we're done, reset the cursor to the arrow
		UIFeedbackMgr.setForegroundBusy(guestCursor, false);
	}

	private static Bundle bundle 		= null;
	
	static
	{
		bundle			= KfwBundle.getBundle();
	}
}
