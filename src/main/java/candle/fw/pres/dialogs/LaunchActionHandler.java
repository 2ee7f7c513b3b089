/*
 * Decides whether the launch command is offered for a selection and, when it runs, fills the
 * shared context with launch values before opening a LaunchApplicationDialog. The item-array
 * isEnabled accepts exactly one item and hands it to the single-object check, which needs the
 * launchpad view permission and an adapter stored under "-4301". execute reads that same adapter
 * to choose between node values and model-request values.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.PBased;
import candle.fw.model.UserManager;
import candle.fw.pres.ActionHandlerAdapter;
import candle.fw.pres.Adapter;
import candle.fw.pres.PresentationAdapter;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.pres.WindowAdapter;
import candle.fw.pres.Workspace;
import candle.fw.pres.adapters.TreeAdapter;
import candle.fw.resources.KfwBundle;
import candle.kjr.JR_Utility;
import candle.kjr.resource.Bundle;

import java.awt.Component;
import java.awt.Container;
import java.util.Hashtable;

public class LaunchActionHandler
	extends ActionHandlerAdapter
{
	public boolean isEnabled(Hashtable context, Object[] items, Object[] itemSets, int type)
	{
		boolean enabled = false;
		
		// An empty selection or more than one item leaves the command disabled.
		if(items.length == 1)
			enabled = isEnabled(context, items[0], itemSets);
		
		return enabled;
	}
	
	public boolean isEnabled(Hashtable context, Object selectedObject, Object[] navigators)
	{
		boolean enabled = false;
		
		boolean permitted = UserManager.getCurrentUser().isPermitted("KFW/LAUNCHPAD/*/VIEW");

		PresentationAdapter adapter = (PresentationAdapter)context.get("-4301");

		// A null selection passes the navigator test, so permission plus an adapter is enough to
		// enable the command.
		if(adapter != null && permitted)
		{
			// if focused aggregation is a navigator and the selectedObject is not the focus, then the command should be
			// made inaccessible

			if(adapter.isNavigator() && selectedObject != null && !selectedObject.equals(adapter.getSelectedObject()))
					enabled = false;
			else
				enabled = true;
		}
		
		return enabled;
	}
	
	public void execute(Hashtable context, Object selectedObject, Object[] navigators)
	{
		Workspace workspace = (Workspace)context.get("WORKSPACE");
		Component parent = (Component)workspace.getParentContainer().getComponent();
		
		Adapter adapter = (Adapter)context.get("-4301");
		
		if(adapter != null)
		{
			String idPropertyID = adapter.getUniqueIdProperty();
			if(selectedObject != null)
				context.put("SUBSTITUTABLE_CONTEXT_ID", ((PBased)selectedObject).getProperty(idPropertyID));
			
			// A tree adapter gives LAUNCH_TYPEID 1 and takes type value, affinities and node ID
			// from the selected node, each defaulting to an empty string. Any other adapter gives
			// 0, takes the object ID from the model request, and sets affinities and node ID to
			// empty strings.
			if(adapter instanceof TreeAdapter)
			{
				context.put("LAUNCH_TYPEID", new Integer(1));
				
				if(selectedObject != null)
				{
					context.put("LAUNCH_TYPEVALUE", (String)((PBased)selectedObject).getProperty("-1021", ""));
					context.put("LAUNCH_AFFINITIES", (String)((PBased)selectedObject).getProperty("-1032", ""));
					context.put("LAUNCH_NODEID", (String)((PBased)selectedObject).getProperty("-1020", ""));
				}
			}
			else
			{
				context.put("LAUNCH_TYPEID", new Integer(0));
				
		    	context.put( "LAUNCH_TYPEVALUE", (String)adapter.getContext().getModelRequest().getObjectID());				
		    	context.put( "LAUNCH_AFFINITIES", "");
		    	context.put( "LAUNCH_NODEID", "");				
			}
		}
		
		// The dialog receives the whole context, including the launch keys written above; it is
		// opened even when no adapter was found.
		LaunchApplicationDialog dialog = new LaunchApplicationDialog(WindowAdapter.getFrame((Container)parent), bundle.getString("KFWcl008"), context);
		dialog.run();
		JR_Utility.gc();
		
		// The busy state on the parent is cleared only after run returns.
		UIFeedbackMgr.setForegroundBusy(parent, false);
	}
	/**
	 * Shared static bundle, set when the class loads; execute uses it for the dialog title.
	 */
	private static Bundle bundle = KfwBundle.getBundle();
}
