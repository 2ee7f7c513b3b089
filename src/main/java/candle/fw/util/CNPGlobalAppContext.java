/*
 * Keeps process-wide client settings in static fields: browser or desktop mode, URL publishing, a
 * mode flag with its app tag, author mode, browser identity, codebase, a hub delta and three
 * property tables. make builds the one instance and registers it with SingletonManager; the
 * constructor resets the tables and reads the mode properties. getProperty resolves a name from
 * the environment table first, then from applet parameters for browser clients or system
 * properties for desktop clients, then from the defaults. setBrowserParameters must be called with
 * an app context before browser identity and codebase are filled in. cleanup drops the instance
 * and the tables, so the next make builds a new one.
 */
package candle.fw.util;

import candle.fw.model.User;
import candle.fw.model.UserManager;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.SingletonManager;

import java.applet.Applet;
import java.net.URL;
import java.util.Properties;

import netscape.javascript.JSObject;

public class CNPGlobalAppContext
{
   static Unit unit = null;
   static
   {
       unit = new Unit("CNPGlobalAppContext", "candle.fw.util", "1.1.1.2");
   }
    
     	
	/**
	 * Stays empty until setBrowserParameters reads it from the page script; the constructor also
	 * clears it for desktop clients.
	 */
	private static String browserType = "";
	private static String browserVersion = "";
  	private static String javaVersion = System.getProperty("java.version");

  	public static boolean systemOutEnabled = false;
  	
  	private static CNPGlobalAppContext globalAppContext = null;
  	
  	/**
  	 * Static, so the constructor's this.browserClient write and setBrowserClient change it for the
  	 * whole class; getProperty uses it to choose between applet parameters and system properties.
  	 */
  	private static boolean browserClient = true;
  	private static boolean URLEnabled = true;
                private static boolean CandleModeEnabled = false;
                private static String CandleModeAppTag = "";
  	
  	private static boolean authorModeEnabled = true;

  	private static String[] mainArgs = null;
  	
  	private static URL codebase = null;

  	/**
  	 * Meaningful only while validHubDelta is true; getHUBDelta throws IllegalStateException until
  	 * setHUBDelta(int) runs, and the no-argument setHUBDelta marks it unknown again without
  	 * clearing the number.
  	 */
  	private static int hubDelta = 0;
  	private static boolean validHubDelta = false;
    
  	/**
  	 * Consulted last by getProperty; nothing in this class puts values into it.
  	 */
  	private static Properties defaults = new Properties();
  	private static Properties process = System.getProperties();
  	/**
  	 * Filled by putProperty and removeProperty; its values win over applet parameters, system
  	 * properties and defaults.
  	 */
  	private static Properties environment = new Properties();
  	
	/**
	 * Only the first call, or the first after cleanup, builds an instance; later calls return the
	 * existing one and their browserClient argument has no effect.
	 */
	public static CNPGlobalAppContext make(boolean browserClient, String[] args) {
		Function f = null;
		f = unit.entry(entryOf.Public, "make()");
		if (globalAppContext == null) {
			globalAppContext = new CNPGlobalAppContext(browserClient);
			SingletonManager.add(globalAppContext);
		}
		return (CNPGlobalAppContext)f.exitFunction(globalAppContext);
	}

    private CNPGlobalAppContext(boolean browserClient) {
		Function f = null;
		f = unit.entry(entryOf.Public, "CNPGlobalAppContext()");
		this.browserClient = browserClient;
		// Fresh tables replace the old ones, so anything put earlier is lost; after cleanup this
		// is what makes the tables usable again.
		defaults = new Properties();
		environment = new Properties();
		try {
			// On SecurityException, process keeps its earlier value and only an Error trace is
			// written.
			process = System.getProperties();
		} catch (SecurityException securityexception) {
				if (f.isTracing(classOf.Error))
					f.print("EXCEPTION: Performing System.getProperties(): " + securityexception.toString());
		}
		if (!this.browserClient) {
			browserType = "";
			browserVersion = "";
		}
		// Must follow the table reset, because it reads through getProperty, which uses those
		// tables.
		setOperationModes();
		f.exit();
    }

	private static void setOperationModes() {
		Function f = null;
		f = unit.entry(entryOf.Public, "setOperationModes()");
		String value = getProperty("cnp.candle.mode");
		// The mode turns on only for that exact token, and the app tag is read only then; a
		// missing tag leaves "". Nothing here turns the mode off again.
		if ((value != null) && value.equals("$_KCJ_$")) {
			CandleModeEnabled = true;
                        value = getProperty("cnp.candle.mode.apptag");
                        if (value != null)
                            CandleModeAppTag = value;
		}
		f.exit();
	}
    
    public static void setBrowserParameters(CNPAppContext appContext) {
		Function f = null;
		f = unit.entry(entryOf.Public, "setBrowserParameters()");
		String value = getProperty("cnp.publish.url");
		// "false" in any letter case, such as "False", turns URL publishing off; nothing in this
		// class turns it back on.
		if ((value != null) && value.toUpperCase().equals("FALSE")) 
			URLEnabled = false;
		if (browserClient) {
			Applet applet = appContext.getApplet();
			JSObject window = appContext.getWindow();
			// The codebase is read whether or not URL publishing is on; browser type and version
			// are fetched only when it is.
			codebase = applet.getCodeBase();
			if (URLEnabled) {
				try {
					String args[] = { };
				    // Both calls pass an empty argument array; any exception is swallowed, leaving
				    // the earlier values.
				    browserType = (String)window.call("getBrowserType", args);
				    browserVersion = (String)window.call("getBrowserVersion", args);
				} catch(Exception e) {}
			}
		}
		f.exit();
    }

    public static final int getHUBDelta() throws IllegalStateException {
	if (validHubDelta) {
	    return hubDelta;
	}
	throw new IllegalStateException("HUB Delta not known");
    }
    
    public static final void setHUBDelta(int hubDelta) {
	CNPGlobalAppContext.hubDelta = hubDelta;
	// Any value, zero included, becomes valid once set.
	validHubDelta = true;
    }

    public static final void setHUBDelta() {
	validHubDelta = false;
    }
    
  	/**
  	 * Return boolean indicating whether the application is a browser client.
	 * @return true if the application is a browser client.
  	 */
  	public static boolean isBrowserClient() {
		return browserClient;
  	}

  	/**
  	 * Return boolean indicating whether the application is a desktop client.
	 * @return true if the application is a desktop client.
  	 */
  	public static boolean isDesktopClient() {
		return !browserClient;
  	}

	  	/**
  	 * Return boolean indicating whether the internal global appplication context
  	 * object has been initialized.
	 * @return true if the internal global appplication context object has been initialized.
  	 */
  	public static boolean isGlobalAppContextInitialized() {
		return (globalAppContext != null);
	}
	
	public static boolean isCandleModeEnabled() {			
		return CandleModeEnabled;
	}
	
        public static String getCandleModeAppTag() {
                return CandleModeAppTag;
        }

  	public static boolean isAuthorModeEnabled() {
		return authorModeEnabled;
  	}

  	public static void setAuthorModeEnabled(boolean b) {
		Function f = null;
		f = unit.entry(entryOf.Public, "setAuthorModeEnabled()");
		authorModeEnabled = b;
		if (f.isTracing(classOf.Detail)) {
			if (authorModeEnabled)
				f.print("AUTHOR mode enabled");
			else
				f.print("AUTHOR mode disabled");
		}
		f.exit();
  	}

  	public static boolean isURLEnabled() {
		Function f = null;
		f = unit.entry(entryOf.Public, "isURLEnabled()");
		return (boolean)f.exitFunction(URLEnabled);
  	}
  
    public static boolean isURLEnabledBrowserClient() {
		Function f = null;
		f = unit.entry(entryOf.Public, "isURLEnabledBrowserClient()");
		// Non-short-circuit & of two booleans: true only when URL publishing is on and the client
		// is a browser.
		return (boolean)f.exitFunction(URLEnabled & browserClient);
    }
  
  	public static String getBrowserType() {
    	return browserType;
  	}
	
  	public static String getBrowserVersion() {
    	return browserVersion;
  	}

  	public static String getJavaVersion() {
    	return javaVersion;
  	}

  	public static URL getCodeBase() {
    	return codebase;
  	}

  	public static void putProperty(String name, String prop) {
		Function f = null;
		f = unit.entry(entryOf.Public, "putProperty");
		// After cleanup, environment is null and this throws NullPointerException until make runs
		// again; Properties also rejects a null name or value.
		environment.put(name, prop);
		if (f.isTracing(classOf.Detail))
			f.print("Global property assigned. Name: " + name + "  Value: " + prop);
		f.exit();
  	}

  	public static void removeProperty(String name) {
		Function f = null;
		f = unit.entry(entryOf.Public, "removeProperty");
		environment.remove(name);
		if (f.isTracing(classOf.Detail))
			f.print("Global property removed. Name: " + name);
		f.exit();
  	}

  	public static String getProperty(String name) {
		Function f = null;
		f = unit.entry(entryOf.Public, "getProperty");
		String value = null;
		// A null name is rejected before any table is searched.
		if (name == null)
			throw (new NullPointerException());
		/** check environment first **/
		if ((value = environment.getProperty(name)) != null) {
			if (f.isTracing(classOf.Detail))
				f.print("Global property found in environment. Name: " + name + "  Value: " + value);
		}
		if (value == null) {
			/** check for applet parameters **/
			if (browserClient) {
				try {
					value = getAppletParameter(name);
				} catch (Exception securityexception) {
					if (f.isTracing(classOf.Error))
						f.print("EXCEPTION: Security violation retrieving applet parameter: " + name);
				}
				if (value != null) {
					if (f.isTracing(classOf.Detail))
						f.print("Global property found in applet parameters. Name: " + name + "  Value: " + value);
				}
			}
			else if (process != null) {
				try {
					value = process.getProperty(name);
				} catch (Exception e) {
					if(f.isTracing(classOf.Error))
					{
						f.print("Get Property Exception: " + e);
					}
				}
				if (value != null)
				{
					if (f.isTracing(classOf.Detail))
					{
						f.print("Global property found in process parameters. Name: " + name + "  Value: " + value);
					}
				}
			}
		}
		// Defaults are read only when nothing was found earlier, and are skipped once cleanup has
		// set them to null.
		if ((value == null) && (defaults != null)) {
			value = defaults.getProperty(name);
			if (value != null) {
				if (f.isTracing(classOf.Detail))
					f.print("Global property found in default parameters. Name: " + name + "  Value: " + value);
			}
		}
		if ((value == null) && (f.isTracing(classOf.Detail)))
			f.print("Global property not found. Name: " + name);
		return (String)f.exitFunction(value);
  	}
  
	public static String getAppletParameter(String name) {
		Function f = null;
		f = unit.entry(entryOf.Public, "getAppletParameter");
		String value = null;
		Applet applet = null;

		// Prefers the applet from getSafeApplet, then the first applet; when neither exists the
		// result is null.
		applet = CNPAppContextMgr.getSafeApplet();
		if (applet == null) {
                    applet = CNPAppContextMgr.getFirstApplet();
                }
		if (applet == null) {
			if (f.isTracing(classOf.Detail))
				f.print("Applet not available to retrieve parameter. Name: " + name);
		}
                else {
 		    value = applet.getParameter(name);
		    if (value != null) {
			    if (f.isTracing(classOf.Detail))
				    f.print("Retrieved applet parameter. Name: " + name + " Value: " + value);
		    }
		    else if (f.isTracing(classOf.Detail))
			    f.print("Applet parameter not defined or set to null. Name: " + name);
		}
		return (String)f.exitFunction(value);
	}
    
  	// granular controls for mixing browser and desktop based clients
  	public static void setBrowserClient(boolean value) {
        	CNPGlobalAppContext.browserClient = value;
  	}

  	public static void enableSystemOut(boolean value) {
        	systemOutEnabled = value;
  	}

  	public static boolean systemOutEnabled() {
        	return systemOutEnabled;
        }  	
  	
  	public static User getUser() {
        	return UserManager.getCurrentUser();
  	}
  	
  	/**
  	 * An instance method that clears static state; afterwards getProperty throws
  	 * NullPointerException until make builds a new instance.
  	 */
  	public void cleanup() {
		Function f = null;
		f = unit.entry(entryOf.Public, "cleanup()");
		globalAppContext = null;
		codebase = null;
		defaults = null;
		environment = null;
		process = null;
		f.exit();
    }
}
