package candle.fw.pres.dialogs;

import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTable;
import candle.fw.model.PropertyContextPool;
import candle.fw.model.PropertySet;
import candle.fw.pres.ActionHandlerAdapter;
import candle.fw.pres.Context;
import candle.fw.pres.ContextGroup;
import candle.fw.pres.PresentationAdapter;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.pres.WindowAdapter;
import candle.fw.pres.Workspace;
import candle.fw.pres.adapters.EventConsoleAdapter;
import candle.fw.pres.adapters.NavigatorGraphAdapter;
import candle.fw.pres.adapters.TableAdapter;
import candle.fw.resources.KfwBundle;
import candle.kjr.resource.Bundle;

import java.awt.Component;
import java.awt.Container;
import java.util.Hashtable;

/**
 * Action that opens the link anchor properties dialog for a table row, graph or event console
 * selection, or a link anchor property set.
 */
public class LinkAnchorActionHandler extends ActionHandlerAdapter {

	/**
	 * The resource bundle object used to obtain localized messages.
	 */
	private static Bundle bundle = KfwBundle.getBundle();

	public static final String copyright = "\nLicensed Materials - Property of Example Corp.\n5724-C04\nCopyright Example Corp. 2005 All Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n";
	
	
	/**
	 *  Constructs a new link anchor action handler.
	 */
	public LinkAnchorActionHandler() {
	} //LinkAnchorActionHandler()


	/**
	 * Tests the applicability of this action handler to a list of objects.
	 * @param props A hashtable containing references to objects representative of the execution context of
	 * the action handler.
	 * @param objects An array of Objects which represent the targets of the action handler.
	 * @param args An array of Objects which represent additional arguments of the action handler.
	 * @param mode The target mode.
	 * @return A boolean (<code>true</code> iff there is exactly one object which the action can be applied
	 * against and that object is valid).
	 */
	public boolean isEnabled(Hashtable props, Object[] objects, Object[] args, int mode) {
		boolean result = false;

		// Enabled only for a single target; an empty or multi-object selection leaves it disabled.
		if (objects.length == 1) {
			result = isEnabled(props, objects[0], args);
		} // if ...

		return result;
	} //isEnabled()


	/**
	 * Tests the applicability of this action handler to an object.
	 * @param props A hashtable containing references to objects representative of the execution context of
	 * the action handler.
	 * @param targetObject An Objects which represent the target of the action handler.
	 * @param args An array of Objects which represent additional arguments of the action handler.
	 * @return A boolean (<code>true</code> iff the object is a link anchor property set, or a Model or a
	 * Model row while a link is available).
	 */
	public boolean isEnabled(Hashtable props, Object targetObject, Object[] args) {
		boolean result = false;

		// Without a presentation adapter in the context the action is never enabled.
		PresentationAdapter adapter = (PresentationAdapter)props.get("-4301");

		if (adapter != null) {
			// A link anchor property set is accepted on its own; model and row selections also
			// need the adapter to report an available link.
			boolean isPropertyList = (targetObject instanceof PropertySet) && ((PropertySet)targetObject).getType().equals("kfw.LinkAnchor");
			boolean isTableRowSelection = (adapter instanceof TableAdapter) && (targetObject instanceof PBasedTable.Row);
			boolean isGraphSelection = (adapter instanceof NavigatorGraphAdapter) && (targetObject instanceof PBasedModel);
			boolean isEventConsoleSelection = (adapter instanceof EventConsoleAdapter) && (targetObject instanceof PBasedModel);

			if (isPropertyList || ((isTableRowSelection || isGraphSelection || isEventConsoleSelection) && adapter.isAnyLinkAvailable(false))) {
				result = true;
			} // if ...
		} // if ...

		return result;
	} //isEnabled()


	/**
	 * Executes this action handler.
	 * @param props A hashtable containing references to objects representative of the execution context of
	 * the action handler.
	 * @param targetObject An Objects which represents the target of the action handler.
	 * @param args An array of Objects which represent additional arguments of the action handler.
	 */
	public void execute(Hashtable props, Object targetObject, Object[] args) {
		Workspace ws = (Workspace)props.get("WORKSPACE");
		PropertyContextPool ctx = ws.getModelContext();
		PresentationAdapter adapter = (PresentationAdapter)props.get("-4301");

		Component targetComponent = (Component)ws.getParentContainer().getComponent();
		ContextGroup contextGroup = ws.getContextGroup();
		Context contextToSet = (adapter != null) ? adapter.getContext() : null;
		// The workspace is marked busy and auto refresh and refresh options are held off while the
		// modal dialog runs; the steps after run() undo this.
		UIFeedbackMgr.setForegroundBusy(targetComponent, true, false, false);
		if (contextGroup != null)
			contextGroup.pauseAutoRefresh();
		ws.enableRefreshOptions(false);
		
		LinkAnchorPropertiesDialog dialog = new LinkAnchorPropertiesDialog(
			WindowAdapter.getFrame((Container)targetComponent), bundle.getString("KFWa0005"), props);
		// Blocks until the dialog closes.
		dialog.run();

		if (adapter != null) {
			// A navigator graph is refreshed from its own internal model; other adapters get their
			// model restored through the context group.
			if (adapter instanceof NavigatorGraphAdapter) {
				NavigatorGraphAdapter navAdapter = (NavigatorGraphAdapter)adapter;
				navAdapter.updateComponentFromInternalModel(adapter.getModel());
			} else if (contextGroup != null) {
				// The context group is checked here, as for the pause and resume
				// calls.
				contextGroup.restoreModel(contextToSet, ctx, 0);
			}
		}
		UIFeedbackMgr.setForegroundBusy(targetComponent, false, false, false);
		ws.enableRefreshOptions(true);

		// Auto refresh is resumed only if the workspace still has it active.
		if (ws.isAutoRefreshActive()) {
			if (contextGroup != null)
				contextGroup.resumeAutoRefresh();
		}
	} //execute()

} //LinkAnchorActionHandler
