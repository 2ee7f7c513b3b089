/*
 * Drives a menu placeholder that the presentation adapter fills with its links. It is enabled only
 * when an adapter is stored under "-4301", the target passes the navigator-selection check, and
 * the adapter reports at least one link. Both adjustAction overloads ignore their target and hand
 * the menu definition from "-8002" to the adapter, together with the action's listener as
 * dispatcher. Every public method is traced through the unit's entry and exit calls.
 */
package candle.fw.pres.dialogs;

import candle.fw.pres.ActionAdapter;
import candle.fw.pres.ActionDispatcher;
import candle.fw.pres.ActionHandlerAdapter;
import candle.fw.pres.MenuDefinition;
import candle.fw.pres.PresentationAdapter;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.util.Hashtable;

public class LinksPlaceholderActionHandler extends ActionHandlerAdapter {

	static Unit unit = null;
	static {
		unit = new Unit("LinksPlaceholderActionHandler", "candle.fw.pres.dialogs", "1.1");
	}

	/* (non-Javadoc)
	 * @see candle.fw.pres.ActionHandlerAdapter#isEnabled(java.util.Hashtable, java.lang.Object[], java.lang.Object[], int)
	 */
	public boolean isEnabled(Hashtable cx, Object[] args, Object params[], int anchor) {
		Function fn = unit.entry(entryOf.Public, "isEnabled(Hashtable,Object[],Object[],int)");

		boolean result = false;

		// Only a single target is checked; other lengths give false, and a null array throws
		// NullPointerException.
		if (args.length == 1) {
			result = this.isEnabled(cx, args[0], params);
		}

		return fn.exitFunction(result);
	}

	/* (non-Javadoc)
	 * @see candle.fw.pres.ActionHandlerAdapter#isEnabled(java.util.Hashtable, java.lang.Object, java.lang.Object[])
	 */
	public boolean isEnabled(Hashtable cx, Object obj, Object params[]) {
		Function fn = unit.entry(entryOf.Public, "isEnabled(Hashtable,Object,Object[])");

		boolean result = false;
		int linksCount = 0;

		PresentationAdapter currAdapter = (PresentationAdapter) cx.get("-4301");

		if (currAdapter != null) {
			if (currAdapter.isNavigator() && obj != null && !obj.equals(currAdapter.getSelectedObject())) {
				result = false;
			} else {
				result = true;
			}
		}

		// result is true only when currAdapter is non-null, so the count is read only from a
		// present adapter.
		if (result) {
			linksCount = currAdapter.getLinkCount();
		}

		// For example, a present adapter with 0 links gives false and one with 3 links gives true.
		if (result && linksCount > 0) {
			result = true;
		} else {
			result = false;
		}

		return fn.exitFunction(result);
	}

	/* (non-Javadoc)
	 * @see candle.fw.pres.ActionHandlerAdapter#adjustAction(java.util.Hashtable, java.lang.Object, java.lang.Object[], candle.fw.pres.ActionAdapter)
	 */
	public ActionAdapter adjustAction(
		Hashtable cx,
		Object obj,
		Object params[],
		ActionAdapter thisAction) {
		Function fn = unit.entry(entryOf.Public, "adjustAction(Hashtable,Object,Object[],ActionAdapter)");

		// get the options from the adapter
		// and assign them as actions

		this.buildLinksMenu(thisAction, cx);

		// The same action is returned; the menu contents are changed inside the adapter.
		return (ActionAdapter) fn.exitFunction(thisAction);
	}

	/* (non-Javadoc)
	 * @see candle.fw.pres.ActionHandlerAdapter#adjustAction(java.util.Hashtable, java.lang.Object[], java.lang.Object[], candle.fw.pres.ActionAdapter)
	 */
	public ActionAdapter adjustAction(
		Hashtable cx,
		Object args[],
		Object params[],
		ActionAdapter thisAction) {
		Function fn = unit.entry(entryOf.Public, "adjustAction(Hashtable,Object[],Object[],ActionAdapter)");

		this.buildLinksMenu(thisAction, cx);

		return (ActionAdapter) fn.exitFunction(thisAction);
	}

	public void buildLinksMenu(ActionAdapter thisAction, Hashtable cx) {
		Function fn = unit.entry(entryOf.Public, "buildLinksMenu(ActionAdapter,Hashtable)");

		PresentationAdapter pa = (PresentationAdapter) cx.get("-4301");
		// The menu definition is passed as found, even if null, and the listener must be an
		// ActionDispatcher or the cast throws ClassCastException.
		MenuDefinition curLinksMenuDef = (MenuDefinition) cx.get("-8002");

		// With no adapter the menu is left untouched.
		if (pa != null) {
			pa.buildLinksMenu(curLinksMenuDef, (ActionDispatcher) thisAction.getActionAdapterListener());
		}

		fn.exit();
	}

}
