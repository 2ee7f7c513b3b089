package candle.fw.util;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.applet.Applet;
import java.awt.Container;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.SwingUtilities;

import netscape.javascript.JSObject;

/**
 * Keeps the CNPAppContext of every CNP Window. make() sets up the global context of the process;
 * bindCNPAppContext binds each applet to the context of its window.
 */
public class CNPAppContextMgr
{
   static Unit unit = null;
   static
   {
       unit = new Unit("CNPAppContextMgr", "candle.fw.util", "1.1");
   }

	/**
	 * Process-wide state shared by every applet in the JVM; cleanup() resets it so the next make()
	 * builds it again.
	 */
	private static CNPAppContextMgr appContextMgr = null;
	private static Applet firstApplet = null;
	private static CNPAppContext safeAppContext = null;
	private static Vector appContexts = new Vector();

	/**
	 * Only the first call builds the manager and the global context; later calls return the
	 * existing manager.
	 */
	public static CNPAppContextMgr make(Applet applet, boolean isBrowser, String[] params) {
		Function f = null;
		f = unit.entry(entryOf.Public, "make()");
		// Only the first call records its applet and passes isBrowser and params on; later calls
		// ignore all three arguments.
		if (appContextMgr == null) {
			firstApplet = applet;
			CNPGlobalAppContext.make(isBrowser, params);
			appContextMgr = new CNPAppContextMgr();
		}
		return (CNPAppContextMgr)f.exitFunction(appContextMgr);
	}

	private CNPAppContextMgr() {
	}

	/**
	 * Binds the applet to the context of its window. A browser window that already has a context
	 * (the page was reloaded) keeps it, and the context is marked for rebinding; any other applet
	 * gets a new context, and every context after the first one is a new window.
	 */
	public static CNPAppContext bindCNPAppContext(Applet applet, int appletID) {
		Function f = null;
		f = unit.entry(entryOf.Public, "bindCNPAppContext()");
		CNPAppContext appContext = new CNPAppContext(applet, appletID);
		String windowName = null;
		String openerName = null;
		JSObject window = appContext.getWindow();
		if (window != null) {
			// If the browser will not give the names, both stay null and the applet gets a new
			// context below.
			try {
				windowName = (String) window.getMember("name");
				Object opener = window.getMember("opener");
				if (opener instanceof JSObject)
					openerName = (String) ((JSObject) opener).getMember("name");
			} catch (Exception e) {
				if (f.isTracing(classOf.Error))
					f.print("EXCEPTION: Reading the browser window name: " + e.toString());
			}
		}
		// A null name matches nothing, so a window whose name could not be read never reuses a
		// context.
		CNPAppContext existing = findAppContext(windowName);
		if (existing != null) {
			existing.setApplet(applet, appletID);
			existing.setRebindInProgress(true);
			if (f.isTracing(classOf.Detail))
				f.print("CNP Applet " + appletID + " rebound to CNP Window " + windowName);
			return (CNPAppContext)f.exitFunction(existing);
		}
		// An unnamed window is named CNP_ plus the applet id (applet 3 gives CNP_3), and the name
		// is written back to the browser window so that the window is found by it after a reload.
		if (windowName == null || windowName.length() == 0) {
			windowName = "CNP_" + appletID;
			if (window != null)
				window.setMember("name", windowName);
		}
		appContext.setWindowName(windowName);
		appContext.setWindowOpenerName(openerName);
		// Tested before the add, so the first context bound is never a new window.
		appContext.setNewWindowInProgress(!appContexts.isEmpty());
		appContexts.addElement(appContext);
		// The safe context stays the first one bound until that context is destroyed.
		if (safeAppContext == null)
			safeAppContext = appContext;
		if (f.isTracing(classOf.Detail))
			f.print("CNP Applet " + appletID + " bound to CNP Window " + windowName);
		return (CNPAppContext)f.exitFunction(appContext);
	}

	/**
	 * The applet of the context goes away; the context stays, so that a new applet in the same
	 * window can be bound to it again.
	 */
	public static void detachCNPAppContext(CNPAppContext appContext) {
		Function f = null;
		f = unit.entry(entryOf.Public, "detachCNPAppContext()");
		// The applet id is kept and the context stays in the list, so findAppContext(String) still
		// finds it by its window name.
		appContext.setApplet(null, appContext.getAppletID());
		f.exit();
	}

	/**
	 * Removes the context and detaches its bound objects.
	 * @return true if no context is left
	 */
	public static boolean destroyCNPAppContext(CNPAppContext appContext) {
		Function f = null;
		f = unit.entry(entryOf.Public, "destroyCNPAppContext()");
		appContexts.removeElement(appContext);
		// Vector keeps insertion order, so the safe context passes to the oldest context left, or
		// becomes null when none is left.
		if (safeAppContext == appContext)
			safeAppContext = appContexts.isEmpty() ? null : (CNPAppContext) appContexts.firstElement();
		appContext.cleanup();
		return (boolean)f.exitFunction(appContexts.isEmpty());
	}

	public static void setCNPWindowName(Applet applet, String windowName) {
		Function f = null;
		f = unit.entry(entryOf.Public, "setCNPWindowName()");
		// An applet that has no context is ignored.
		CNPAppContext appContext = findAppContext(applet);
		if (appContext != null) {
			JSObject window = appContext.getWindow();
			if (window != null)
				window.setMember("name", windowName);
			appContext.setWindowName(windowName);
		}
		f.exit();
	}

	public static CNPAppContext findAppContext(String windowName) {
		Enumeration e = getAppContexts();
		while (windowName != null && e.hasMoreElements()) {
			CNPAppContext appContext = (CNPAppContext) e.nextElement();
			if (windowName.equals(appContext.getWindowName()))
				return appContext;
		}
		return null;
	}

	public static CNPAppContext findAppContext(Applet applet) {
		Enumeration e = getAppContexts();
		while (applet != null && e.hasMoreElements()) {
			CNPAppContext appContext = (CNPAppContext) e.nextElement();
			if (appContext.getApplet() == applet)
				return appContext;
		}
		return null;
	}

	/**
	 * The context whose applet holds the container, or is held in it.
	 */
	public static CNPAppContext findAppContext(Container container) {
		Enumeration e = getAppContexts();
		while (container != null && e.hasMoreElements()) {
			CNPAppContext appContext = (CNPAppContext) e.nextElement();
			Applet applet = appContext.getApplet();
			// Matches in either direction: the container inside the applet, or the applet inside
			// the container.
			if (applet != null && (applet == container || SwingUtilities.isDescendingFrom(container, applet)
					|| SwingUtilities.isDescendingFrom(applet, container)))
				return appContext;
		}
		return null;
	}

	public static Enumeration getAppContexts() {
		// A snapshot, so a caller may destroy contexts while walking it, as cleanup() does.
		return ((Vector) appContexts.clone()).elements();
	}

	public static int getAppContextCount() {
		return appContexts.size();
	}

	/**
	 * The first context bound that is still alive.
	 */
	public static CNPAppContext getSafeAppContext() {
		return safeAppContext;
	}

	public static void bindSafeAppContext(AppContextBindable obj) {
		Function f = null;
		f = unit.entry(entryOf.Public, "bindSafeAppContext()");
		if (safeAppContext == null) {
			if (f.isTracing(classOf.Error))
				f.print("No CNPAppContext available to bind " + obj.getClass().getName());
		} else
			safeAppContext.bindObject(obj);
		f.exit();
	}

	/**
	 * A context that has an applet, the safe context first.
	 */
	public static CNPAppContext getBestAvailableAppContext() {
		if (safeAppContext != null && safeAppContext.getApplet() != null)
			return safeAppContext;
		Enumeration e = getAppContexts();
		while (e.hasMoreElements()) {
			CNPAppContext appContext = (CNPAppContext) e.nextElement();
			if (appContext.getApplet() != null)
				return appContext;
		}
		// No context has an applet: the safe context, or null when there are no contexts.
		return safeAppContext;
	}

	public static Applet getSafeApplet() {
		CNPAppContext appContext = getBestAvailableAppContext();
		return (appContext == null) ? null : appContext.getApplet();
	}

	public static Applet getSafeAppletIfBrowserClient() {
		return CNPGlobalAppContext.isBrowserClient() ? getSafeApplet() : null;
	}

	public static Applet getFirstApplet() {
		return firstApplet;
	}

	/**
	 * Destroys every context; the next make() starts again.
	 */
	public void cleanup() {
		Function f = null;
		f = unit.entry(entryOf.Public, "cleanup()");
		// Walks a snapshot, because destroyCNPAppContext removes from the live list.
		Enumeration e = getAppContexts();
		while (e.hasMoreElements())
			destroyCNPAppContext((CNPAppContext) e.nextElement());
		appContextMgr = null;
		firstApplet = null;
		safeAppContext = null;
		f.exit();
	}
}
