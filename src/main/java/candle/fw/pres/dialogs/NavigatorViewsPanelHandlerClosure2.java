/*
 * Runs once to show a finished query result: it rebuilds the panel handler's assigned overview
 * tree from the result and expands the branch named in the listener's set. All state it changes
 * lives on the handler reached through the listener. When the result is null, it only records
 * trace entry and exit.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.PBased;
import candle.fw.model.PBasedTree;
import candle.fw.pres.PartialTopologyHelper;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.pres.adapters.TreeModelAdapter;
import candle.kjr.trace.Function;
import candle.kjr.trace.entryOf;

/**
 * Rebuilds the assigned overview tree from the query result and expands
 * the branch of the current node.
 */
class NavigatorViewsPanelHandlerClosure2 implements Runnable
{

	NavigatorViewsPanelHandlerClosure2(NavigatorViewsPanelHandlerClosure pb, PBasedTree result, String string)
	{
		listener = pb;
		theResult = result;
		requestObject = string;
	}

	public void run()
	{
		TreeModelAdapter adapterToUse = null;
		Function currentMethod = NavigatorViewsPanelHandler.unit.entry(entryOf.Public, "updateGUIRUnnable.run");
		if (theResult != null && (theResult instanceof PBasedTree))
		{
			// Detaches the handler's selection listener before the model is replaced, so selection
			// changes caused by the swap are not reported to it.
			listener.panelHandler.assignedOverview.removeTreeSelectionListener(listener.panelHandler.me);
			adapterToUse = new TreeModelAdapter(theResult);
			listener.panelHandler.assignedOverview.setModel(adapterToUse);
			
			// The previous helper is cleaned up before being replaced; on the first run there is
			// none.
			if (listener.panelHandler.topologyHelper != null)
			{
				listener.panelHandler.topologyHelper.cleanup();
			}
			
			listener.panelHandler.topologyHelper = new PartialTopologyHelper(theResult, "", requestObject, null);
			listener.panelHandler.topologyHelper.putRequestConstraint("-2009", new Integer(1));
			listener.panelHandler.topologyHelper.setTopologyRequestor(listener.panelHandler.me);
			// A null or whitespace-only name in the set is replaced by the root node's property,
			// so the expansion then starts from the root.
			String objNameStr = (String) listener.theSet.getProperty("-5004");
			if (objNameStr == null || objNameStr.trim().length() == 0)
				listener.theSet.putProperty("-5004", ((PBased) theResult.getRootNode()).getProperty("-1020"));
			String[] pathPropertyName = new String[1];
			pathPropertyName[0] = (String) listener.theSet.getProperty("-5004");
			// Both handler fields are set before the expansion call, so they are in place while it
			// runs.
			listener.panelHandler.currentSet = listener.theSet;
			listener.panelHandler.expandingBranch = true;
			listener.panelHandler.topologyHelper.expandBranch(pathPropertyName, true);
			UIFeedbackMgr.setForegroundBusy(listener.panelHandler.cPanel, false, true, false);
		}
		currentMethod.exit();
	}

	private final PBasedTree theResult;
	private final String requestObject;
	private final NavigatorViewsPanelHandlerClosure listener;
}
