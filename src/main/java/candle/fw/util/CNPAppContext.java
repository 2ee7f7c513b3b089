package candle.fw.util;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.applet.Applet;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import netscape.javascript.JSObject;

/**
 * The context of one CNP Window: the applet that shows it, its window name, the objects bound to
 * it and the state of its workspace switches. CNPAppContextMgr makes one context per window.
 */
public class CNPAppContext
{
   static Unit unit = null;
   static
   {
       unit = new Unit("CNPAppContext", "candle.fw.util", "1.1");
   }

	private Applet applet;
	private int appletID;
	private String windowName;
	private String windowOpenerName;
	private JSObject window;
	private CNPAppContext parentAppContext;
	/**
	 * The objects bound to this window, each held once, in the order they were bound.
	 */
	private Vector boundObjects = new Vector();
	private Properties urlProperties = new Properties();
	private String searchableURL;
	private String lastRenderedURL;
	private Timer abandonedTimer;

	private boolean newWindowInProgress = false;
	private boolean rebindInProgress = false;
	private boolean renderReady = false;
	private boolean contextSwitchInProgress = false;
	private boolean confirmTerminate = true;
	private boolean windowTerminated = false;
	private int contextSwitchCount = 0;
	private int paneSwitchCount = 0;

	CNPAppContext(Applet applet, int appletID) {
		Function f = null;
		f = unit.entry(entryOf.Public, "CNPAppContext()");
		setApplet(applet, appletID);
		f.exit();
	}

	/**
	 * A new applet shows this window (a page reload in the browser); the page window is looked up
	 * again for it.
	 */
	void setApplet(Applet applet, int appletID) {
		this.applet = applet;
		this.appletID = appletID;
		// The page window is cleared because it came from the previous applet; getWindow looks it
		// up again on its next call.
		this.window = null;
	}

	public Applet getApplet() {
		return applet;
	}

	public int getAppletID() {
		return appletID;
	}

	void setWindowName(String windowName) {
		this.windowName = windowName;
	}

	public String getWindowName() {
		return windowName;
	}

	void setWindowOpenerName(String windowOpenerName) {
		this.windowOpenerName = windowOpenerName;
	}

	public String getWindowOpenerName() {
		return windowOpenerName;
	}

	/**
	 * The page window of a browser client, from the browser's applet context (the plug-in's
	 * JSContext.getJSObject()). Null on the desktop, without an applet, or after the window was
	 * terminated.
	 */
	public JSObject getWindow() {
		Function f = null;
		f = unit.entry(entryOf.Public, "getWindow()");
		// The window is looked up once and then cached. A failed lookup leaves it null, so the
		// next call tries again.
		if (window == null && applet != null && !windowTerminated && CNPGlobalAppContext.isBrowserClient()) {
			try {
				Object appletContext = applet.getAppletContext();
				// getJSObject is no method of the AppletContext interface, so it is called by
				// name. A context without it throws, and the exception is caught below.
				window = (JSObject) appletContext.getClass().getMethod("getJSObject").invoke(appletContext);
			} catch (Exception e) {
				if (f.isTracing(classOf.Error))
					f.print("EXCEPTION: JavaScript window not available: " + e.toString());
			}
		}
		// After setWindowTerminated this is always null, even when a window is cached.
		return (JSObject)f.exitFunction(windowTerminated ? null : window);
	}

	/**
	 * Binds the object to this context: it is kept in the bound objects and told through
	 * bindAppContext.
	 */
	public void bindObject(Object obj) {
		Function f = null;
		f = unit.entry(entryOf.Public, "bindObject()");
		// Binding an object twice keeps one entry, but calls bindAppContext again.
		if (!boundObjects.contains(obj))
			boundObjects.addElement(obj);
		((AppContextBindable) obj).bindAppContext(this);
		if (f.isTracing(classOf.Detail))
			f.print("Object " + obj.getClass().getName() + " bound to CNP Window " + windowName);
		f.exit();
	}

	public void detachObject(Object obj) {
		Function f = null;
		f = unit.entry(entryOf.Public, "detachObject()");
		// Only an object that was bound is told, so detaching twice calls detachAppContext once.
		if (boundObjects.removeElement(obj))
			((AppContextBindable) obj).detachAppContext(this);
		f.exit();
	}

	public Enumeration getBoundObjects() {
		// The enumeration runs over a copy, so callers can detach objects while they enumerate.
		return ((Vector) boundObjects.clone()).elements();
	}

	/**
	 * Tells every bound object that the context now belongs to a new applet.
	 */
	public void updateObjects() {
		Function f = null;
		f = unit.entry(entryOf.Public, "updateObjects()");
		Enumeration e = getBoundObjects();
		while (e.hasMoreElements())
			((AppContextBindable) e.nextElement()).updateAppContext(this);
		f.exit();
	}

	public CNPAppContext getParentAppContext() {
		return parentAppContext;
	}

	public void setParentAppContext(CNPAppContext parentAppContext) {
		this.parentAppContext = parentAppContext;
	}

	/**
	 * Reads the URL of the page into this context: the query part ("?name=value&...") becomes the
	 * searchable URL and its values the URL properties. Returns the searchable URL: empty when the
	 * page has no query, null when the page URL is not available.
	 */
	public String updateURLContext() {
		Function f = null;
		f = unit.entry(entryOf.Public, "updateURLContext()");
		// Old values are cleared first, so a failure or a missing window leaves nothing from the
		// previous URL.
		searchableURL = null;
		urlProperties.clear();
		JSObject cnpWindow = getWindow();
		if (cnpWindow != null) {
			try {
				String url = (String) cnpWindow.call("getCurrentURL", new String[] { });
				int sep = url.indexOf('?');
				searchableURL = (sep < 0) ? "" : url.substring(sep);
				StringTokenizer st = new StringTokenizer(searchableURL.length() > 0 ? searchableURL.substring(1) : "", "&");
				while (st.hasMoreTokens()) {
					String parm = st.nextToken();
					int eq = parm.indexOf('=');
					// A parameter without "=" or with an empty name ("=v") is skipped. A repeated
					// name keeps its last value.
					if (eq > 0)
						urlProperties.put(parm.substring(0, eq), URLDecoder.decode(parm.substring(eq + 1), "UTF-8"));
				}
			} catch (Exception e) {
				if (f.isTracing(classOf.Error))
					f.print("EXCEPTION: Reading the URL of CNP Window " + windowName + ": " + e.toString());
				// Any failure, such as the page returning no URL, makes the method return null.
				searchableURL = null;
			}
		}
		return (String)f.exitFunction(searchableURL);
	}

	public String getSearchableURL() {
		return searchableURL;
	}

	/**
	 * A property of the window's URL, else the global property of that name.
	 */
	public String getProperty(String name) {
		String value = urlProperties.getProperty(name);
		// A URL value hides a global property of the same name.
		return (value != null) ? value : CNPGlobalAppContext.getProperty(name);
	}

	public String getLastRenderedURL() {
		return lastRenderedURL;
	}

	public void setLastRenderedURL(String lastRenderedURL) {
		this.lastRenderedURL = lastRenderedURL;
	}

	public boolean isRenderReady() {
		return renderReady;
	}

	public void setRenderReady(boolean renderReady) {
		this.renderReady = renderReady;
	}

	public boolean isNewWindowInProgress() {
		return newWindowInProgress;
	}

	public void setNewWindowInProgress(boolean newWindowInProgress) {
		this.newWindowInProgress = newWindowInProgress;
	}

	public boolean isRebindInProgress() {
		return rebindInProgress;
	}

	public void setRebindInProgress(boolean rebindInProgress) {
		this.rebindInProgress = rebindInProgress;
	}

	public boolean isContextSwitchInProgress() {
		return contextSwitchInProgress;
	}

	/**
	 * Each switch that starts is counted, so a failsafe started for one switch can tell that a
	 * newer switch has begun since.
	 */
	public void setContextSwitchInProgress(boolean inProgress) {
		// Only starts are counted; ending a switch leaves the count as it is.
		if (inProgress)
			contextSwitchCount++;
		contextSwitchInProgress = inProgress;
	}

	public int getContextSwitchCount() {
		return contextSwitchCount;
	}

	public int incrementPaneSwitchCount() {
		return ++paneSwitchCount;
	}

	public boolean isConfirmTerminate() {
		return confirmTerminate;
	}

	public void setConfirmTerminate(boolean confirmTerminate) {
		this.confirmTerminate = confirmTerminate;
	}

	/**
	 * The window shows its exit page; the page's script is not called any more.
	 */
	public void setWindowTerminated() {
		windowTerminated = true;
	}

	/**
	 * Runs the task once the given number of seconds has passed, unless cancelAbandonedTimer is
	 * called first.
	 */
	public void startAbandonedTimer(int seconds, TimerTask task) {
		Function f = null;
		f = unit.entry(entryOf.Public, "startAbandonedTimer()");
		// Any pending task is cancelled, so at most one abandoned timer runs per context.
		cancelAbandonedTimer();
		// A new daemon Timer is made each time: a cancelled Timer cannot schedule again, and the
		// daemon thread does not keep the JVM alive.
		abandonedTimer = new Timer(true);
		// The multiplication is done in long, so a large number of seconds does not overflow int.
		abandonedTimer.schedule(task, seconds * 1000L);
		f.exit();
	}

	public void cancelAbandonedTimer() {
		if (abandonedTimer != null) {
			abandonedTimer.cancel();
			abandonedTimer = null;
		}
	}

	/**
	 * Detaches every bound object; called when the context is destroyed.
	 */
	void cleanup() {
		Function f = null;
		f = unit.entry(entryOf.Public, "cleanup()");
		cancelAbandonedTimer();
		// getBoundObjects enumerates a copy, since detachObject removes from boundObjects while
		// this loop runs.
		Enumeration e = getBoundObjects();
		while (e.hasMoreElements())
			detachObject(e.nextElement());
		parentAppContext = null;
		f.exit();
	}
}
