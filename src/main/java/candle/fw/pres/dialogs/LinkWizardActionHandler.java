/*
 * Gates and runs a link-wizard action for the presentation adapter stored in the context table
 * under "-4301". It is enabled for any single target when an adapter is present, except that a
 * navigator accepts only its own selected object. Running it marks the workspace component busy,
 * pauses auto-refresh and turns off refresh options. It then creates or removes the link anchor
 * for the popup type taken from "-4302", depending on whether the adapter has any link available.
 * Finally it redraws the adapter, clears the busy state and restores refreshing.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.Link;
import candle.fw.model.PropertyContextPool;
import candle.fw.model.PropertySet;
import candle.fw.pres.ActionHandlerAdapter;
import candle.fw.pres.Context;
import candle.fw.pres.ContextGroup;
import candle.fw.pres.PresentationAdapter;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.pres.Workspace;
import candle.fw.pres.adapters.NavigatorGraphAdapter;
import candle.fw.pres.adapters.WorkspaceLinkWizardAdapter;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.Component;
import java.util.Hashtable;

public class LinkWizardActionHandler extends ActionHandlerAdapter {

	public static final String copyright =
		"\nLicensed Materials - Property of Northwind Software"
			+ "\n5724-C04"
			+ "\nCopyright Northwind Software 2005 All Rights Reserved"
			+ "\nUS Government Users Restricted Rights - Use, duplication or"
			+ "\ndisclosure restricted by GSA ADP Schedule Contract with"
			+ "\nNorthwind Software\n";

	/**
	 * Trace unit shared by the private helpers; each unit.entry call there is matched by fn.exit
	 * before the helper returns.
	 */
	static Unit unit = null;
	static {
		unit = new Unit("LinkWizardActionHandler", "candle.fw.pres.dialogs", "1.3");
	}

	/* (non-Javadoc)
	 * @see candle.fw.pres.ActionHandlerAdapter#isEnabled(java.util.Hashtable, java.lang.Object[], java.lang.Object[], int)
	 */
	public boolean isEnabled(Hashtable cx, Object[] args, Object params[], int anchor) {

		boolean result = false;

		// Only a single target is passed on; zero or several arguments leave the action disabled,
		// and a null args array throws NullPointerException.
		if (args.length == 1) {
			result = this.isEnabled(cx, args[0], params);
		}

		return result;
	}

	/* (non-Javadoc)
	 * @see candle.fw.pres.ActionHandlerAdapter#isEnabled(java.util.Hashtable, java.lang.Object, java.lang.Object[])
	 */
	public boolean isEnabled(Hashtable cx, Object obj, Object params[]) {

		boolean result = false;

		PresentationAdapter currAdapter = (PresentationAdapter) cx.get("-4301");

		if (currAdapter != null) {
			// A null obj counts as enabled; for example, a navigator whose selection is A rejects
			// obj B but accepts A.
			if (currAdapter.isNavigator() && obj != null && !obj.equals(currAdapter.getSelectedObject())) {
				result = false;
			} else {
				result = true;
			}
		}

		return result;
	}

	/* (non-Javadoc)
	 * @see candle.fw.pres.ActionHandlerAdapter#execute(java.util.Hashtable, java.lang.Object, java.lang.Object[])
	 */
	public void execute(Hashtable cx, Object obj, Object params[]) {

		// ****** initialise **********************

		Workspace wsp = (Workspace) cx.get("WORKSPACE");
		// The workspace is used without a null check, so execute requires a "WORKSPACE" entry in
		// cx.
		PropertyContextPool modelProps = wsp.getModelContext();
		PresentationAdapter presAdapter = (PresentationAdapter) cx.get("-4301");
		String popupType = (String) cx.get("-4302");

		Component targetComponent = (Component) wsp.getParentContainer().getComponent();
		ContextGroup ctxGrp = wsp.getContextGroup();

		// restoreModel is only reached when presAdapter is non-null, so ctx passed there always
		// comes from the adapter.
		Context ctx = (presAdapter != null) ? presAdapter.getContext() : null;

		// ****** update GUI ***********************************************
		UIFeedbackMgr.setForegroundBusy(targetComponent, true, false, false);

		if (ctxGrp != null) {
			// Auto-refresh stays paused for the whole anchor change and is resumed only when
			// isAutoRefreshActive reports true.
			ctxGrp.pauseAutoRefresh();
		}

		wsp.enableRefreshOptions(false);

		WorkspaceLinkWizardAdapter.make(wsp).end();

		// Without both an adapter and a popup type, only the busy state and refresh settings are
		// toggled.
		if (presAdapter != null && popupType != null) {
			PropertySet linkAnchor = (PropertySet) presAdapter.getLinkAnchor(popupType);

			// Links available with no anchor creates one and redraws; available with an anchor
			// keeps it; no links with an anchor removes it and redraws; no links and no anchor
			// changes nothing.
			if (presAdapter.isAnyLinkAvailable(false)) {
				if (linkAnchor == null) {
					// no "link" anchor has been set, create it
					this.createLinkAnchor(presAdapter, popupType);
					// Navigator graphs redraw from their internal model; other adapters are
					// refreshed by restoring the model through the context group, when there is
					// one.
					if (presAdapter instanceof NavigatorGraphAdapter) {
						((NavigatorGraphAdapter) presAdapter).updateComponentFromInternalModel(presAdapter.getModel());
					} else if (ctxGrp != null) {
						ctxGrp.restoreModel(ctx, modelProps, 0);
					}
				} // else if already anchored then just continue with it
			} else {
				// cleanup contained link anchor
				if (linkAnchor != null) {
					this.removeLinkAnchor(presAdapter, popupType);
					if (presAdapter instanceof NavigatorGraphAdapter) {
						((NavigatorGraphAdapter) presAdapter).updateComponentFromInternalModel(presAdapter.getModel());
					} else if (ctxGrp != null) {
						ctxGrp.restoreModel(ctx, modelProps, 0);
					}
				}
			}
		}


		// ****** finalise **********************************************

		UIFeedbackMgr.setForegroundBusy(targetComponent, false, false, false);
		wsp.enableRefreshOptions(true);

		// Refresh options are re-enabled unconditionally, but auto-refresh resumes only if the
		// workspace still has it active.
		if (wsp.isAutoRefreshActive()) {
			if (ctxGrp != null) {
				ctxGrp.resumeAutoRefresh();
			}
		}
	}

	private void createLinkAnchor(PresentationAdapter pa, String paramForEdit) {

		PropertySet anchor = null;
		Function fn = unit.entry(entryOf.Private, "createLinkAnchor(PresentationAdapter, String)");

		// A null key stores nothing; otherwise the anchor always gets "-3010" and "-3011" set
		// true, and "-10108" only when a first available link exists, so an anchor can lack a link
		// id.
		if (paramForEdit != null) {
			anchor = new PropertySet();
			// get the first available for a link destination
			Link linkAvailable = pa.getFirstAvailableLink(false);
			if (linkAvailable != null) {
				anchor.putProperty("-10108", linkAvailable.getId());
			}
			anchor.putProperty("-3010", true);
			anchor.putProperty("-3011", true);

			pa.putLinkAnchor(paramForEdit, anchor);
		}

		fn.exit();
	}

	private void removeLinkAnchor(PresentationAdapter pa, String paramForEdit) {

		PropertySet anchor = null;
		Function fn = unit.entry(entryOf.Private, "removeLinkAnchor(PresentationAdapter, String)");

		// A null key leaves the adapter's anchors unchanged.
		if (paramForEdit != null) {
			pa.removeLinkAnchor(paramForEdit);
		}

		fn.exit();
	}

}
