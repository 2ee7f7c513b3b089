package candle.fw.pres;

import candle.fw.FW_Utility;
import candle.fw.corba.CTDataBus.DataBus;
import candle.fw.corba.CTEvent.EventBus;
import candle.fw.help.ICEBrowserLoader;
import candle.fw.model.Attribute;
import candle.fw.model.Authorizer;
import candle.fw.model.EventModelMgr;
import candle.fw.model.ModelEvent;
import candle.fw.model.ModelSelectListener;
import candle.fw.model.ObjectCloneHelper;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PropertyContextPool;
import candle.fw.model.PropertyElement;
import candle.fw.model.PropertySet;
import candle.fw.model.QueryModelMgr;
import candle.fw.model.RequestFactory;
import candle.fw.model.SystemStateMgr;
import candle.fw.model.UserManager;
import candle.fw.pres.adapters.FrameAdapter;
import candle.fw.pres.adapters.WorkspaceFrame;
import candle.fw.pres.dialogs.LogonDialog;
import candle.fw.pres.dialogs.ServerStatusDialog;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.fw.resources.KfwImageBundle;
import candle.fw.util.AppContextBindable;
import candle.fw.util.CNPAppContext;
import candle.fw.util.CNPAppContextMgr;
import candle.fw.util.CNPGlobalAppContext;
import candle.fw.util.FailedOperationException;
import candle.kjr.JR_Utility;
import candle.kjr.help.HelpManager;
import candle.kjr.resource.Bundle;
import candle.kjr.resource.BundleManager;
import candle.kjr.trace.Client;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.FixMessageFormat;
import candle.kjr.util.SingletonManager;
import candle.kjr.util.Utility;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import netscape.javascript.JSObject;

/**
 * Manages the life-cycle of the CNP Framework and CNP Client Applications.
 */
public class CNPClientMgr implements ModelSelectListener, KfwIds {

	/**
         * IBM copyright constant.
         */
	private static final String IBMCopyright =
        "\nLicensed Materials - Property of IBM\n" +
        "5724-C04\n" +
        "Copyright IBM Corp. 2005 All Rights Reserved\n" +
        "US Government Users Restricted Rights - Use, duplication or\n" +
        "disclosure restricted by GSA ADP Schedule Contract with\n" +
        "IBM Corp.\n";

	static Unit unit =
        new Unit("CNPClientMgr", "candle.fw.pres", "1.25.2.3");	
    static Unit unit2 =
        new Unit("CNPClientMgr.SplashListener", "candle.fw.pres", "1.25.2.3");	
    static Unit unit3 =
        new Unit("CNPClientMgr.openNewWindow", "candle.fw.pres", "1.25.2.3");	
    static Unit unit4 =
        new Unit("CNPClientMgr.openCNPWorkplace", "candle.fw.pres", "1.25.2.3");	
    static Unit unit5 =
        new Unit("CNPClientMgr.openCNPWorkspace", "candle.fw.pres", "1.25.2.3");	
    static Unit unit6 =
        new Unit("CNPClientMgr.switchWindow", "candle.fw.pres", "1.25.2.3");	
    static Unit unit7 =
        new Unit("CNPClientMgr.ActionListener", "candle.fw.pres", "1.25.2.3");	
    static Unit unit8 =
        new Unit("CNPClientMgr.StopWindow", "candle.fw.pres", "1.25.2.3");	
    static Unit unit9 =
        new Unit("CNPClientMgr.AccSplash", "candle.fw.pres", "1.25.2.3");	

    /**
     * Singleton CNPClientMgr Class.
     */
	private static CNPClientMgr cnpClientMgr = null;

    /**
     * Manager for Frame adapters for the Client application.
     */
	private static FrameMgr frameMgr = null;

    /**
     * Manager for CNPAppContext objects for the Client application.
     */
	private static CNPAppContextMgr appContextMgr = null;

    /**
     * The Workplace object for the Client application.
     */
	private static Workplace workplace = null;

    /**
     * The classloader used to create the Client applet.
     */
	private static ClassLoader classloader = null;

    /**
     * The logon dialog used to obtain credentials from the user.
     */
	private static LogonDialog logonDialog = null;

    /**
     * Flag to indicate if the logon is currently in progress.
     */
	private static boolean logonInProgress = false;

    /**
     * Flag to indicate if the current applet is the first applet.
     */
	private static boolean firstApplet = true;

    /**
     * Flag to indicate if the Workplace has been loaded or not.
     */
	private static boolean workplaceLoaded = false;

    /**
     * Flag to indicate if the Client application should terminate after a CNP Applet is bound to a CNPAppContext.
     */
	private static boolean terminateAfterBind = false;

    /**
     * Flag to indicate if this is the browser client or the desktop client.
     */
	private static boolean browserClient = false;

    /**
     * Flag to indicate if a server reconnect is in progress.
     */
	private static boolean serverReconnectInProgress = false;

    /**
     * URL that was last published to Client Applet.
     */
	private static URL lastPublishedURL = null;

    /**
     * Variable to delay the publishing of an URL by some number of seconds.
     */
	static int publishURLDelay = 0;

    /**
     * Timeout value in seconds to determine if a workspace switch operation or a refresh has failed.
     */
	static int workspaceSwitchFailsafe = -1;

    /**
     * Default value for workspace switch failsafe.
     */
	private static final int workspaceSwitchFailsafeDefault = 300;

    /**
     * Thread used to detect the failure of a workspace switch operation or a refresh.
     */
	private static Thread wsSwitchFailsafeThread = null;

    /**
     * Mutex used to synchronize access to the main workspace switch methods.
     */
	private static Object wsSwitchLock = new Object();

    /**
     * Client Applet overlap time in seconds.
     */
	public static int CNPAppletOverlapTime = -1;

    /**
     * Default value for Client Applet open overlap period.
     */
	private static final int CNPAppletOverlapTimeDefault = 30;

    /**
     * Name of the ThreadGroup in which the initial CNP Applet was started.
     */
	private static String thrgrpName = null;

    /**
     * HashCode value for the ThreadGroup in which the initial CNP Applet was started.
     */
	private static int thrgrpHashCode;

    /**
     * Number of seconds that the startup Splash screen is displayed.
     */
	private static final int SPLASH_DURATION = 5;

    /**
     * helper object to display a product Splash screen during startup.
     */
	private static Splash splash = null;

    /**
     * Placeholder for the accessible Splash screen.
     */
	private static AccSplash accSplash = null;

    /**
     * Placeholder for the startup Splash screen.
     */
	private static Container splashFrame = null;

    /**
     * URL location that is set if the CNP Workspace cannot be opened from the CNP Workplace workspaces table by name.
     */
	private static URL workspaceNotFoundURL = null;

    /**
     * Arguments specified in the URL if the CNP Workspace cannot be opened from the CNP Workplace workspaces table by name.
     */
	private static String[] workspaceNotFoundArgs = null;

    /**
     * Filename of the CNP Client termination page - exit.html .
     */
	private static final String terminationPage = "exit.html";

    /**
     * Filename of the CNP Client force termination page - forceExit.html .
     */
	private static final String forceTerminationPage = "forceExit.html";

    /**
     * Filename of the CNP Client startup in progress page - startupInProgress.html .
     */
	private static final String startupInProgressPage = "startupInProgress.html";

    /**
     * Filename of the CNP Client logon in progress page - logonInProgress.html .
     */
	private static final String logonInProgressPage = "logonInProgress.html";

    /**
     * Filename of the CNP Client new browser window page - newBrowserWindow.html .
     */
	private static final String newBrowserWindowPage = "newBrowserWindow.html";

    /**
     * Filename of the CNP Client workspace not found page - workspaceNotFound.html .
     */
	private static final String workspaceNotFoundPage = "workspaceNotFound.html";

    /**
     * Filename of the CNP Client workplace load failed page - workplaceLoadFailed.html .
     */
	private static final String workplaceLoadFailedPage = "workplaceLoadFailed.html";

    /**
     * Filename of the CNP Client server not available page - serverNotAvailable.html .
     */
	private static final String serverNotAvailablePage = "serverNotAvailable.html";

	/**
	 * Filename of the Client-Server version mismatch page (incompatibleVersions.html)
	 */
	private static final String versionsMismatchURL = "incompatibleVersions.html";

    /**
     * Decoration Bar for Build-Level IDs.
     */
	private static final String BUILD_LEVEL_DECORATION = 
		"**********************************************************************";

    /**
     * Build DriverInstance.
     * @param applet instance of applet to be registered
     * @param isBrowser true for Browser Client
     * @param parameters optional parameters from the applet (can be null for Browser Client)
     * @return the Client Manager
     * @exception InstantiationException when frame creation fails
     */
	public static CNPClientMgr make(Applet applet, boolean isBrowser, String[] parameters) 
		throws InstantiationException {

        // make() is idempotent: once the singleton exists, later calls return it unchanged and the
        // isBrowser and parameters arguments are ignored.
        Function function = unit.entry(entryOf.Public, "make()");

        if (cnpClientMgr != null) {

            if (function.isTracing(classOf.Detail)) 
                function.print("CNPClientMgr already initialized");

            return ((CNPClientMgr) function.exitFunction(cnpClientMgr));
        }

        // browserClient is fixed here on the first call, and every later branch between browser
        // and desktop behaviour reads this one static flag.
        browserClient = isBrowser;

        // The startup flag is raised before any manager is built. It stays set until modelSelected
        // clears it after logon, and bindCNPWindow and confirmTerminate both read it in the
        // meantime.
        SystemStateMgr.setStartupInProgress(true);
        
        // The singleton is assigned before the managers are built, so if FrameMgr construction
        // later throws, cnpClientMgr stays non-null and a second make() returns the half-built
        // instance.
        cnpClientMgr = new CNPClientMgr();
        
        // Cross-register the singletons
        SingletonManager.add(cnpClientMgr);

        // Build MANAGERS
        appContextMgr = CNPAppContextMgr.make(applet, isBrowser, parameters);

		// print the version & build identifier
		if (!browserClient) {
			// Only the desktop client logs its build banner here; the browser client logs its own
			// in initCNPWorkplace once the browser parameters are known.
			Bundle bundle = KfwBundle.getBundle();
			String version = bundle.getString("KFW011");
			StringBuffer vbi = new StringBuffer(version);
			vbi.append(" Desktop Client Application ");
			vbi.append("Version:");
			vbi.append(System.getProperty("client.version"));
			vbi.append(" Build:");
			vbi.append(System.getProperty("client.build"));

			function.print(BUILD_LEVEL_DECORATION);
			function.print("Start Time:  " + (new Date()).toString());
			function.print(vbi.toString());
			function.print(BUILD_LEVEL_DECORATION);
		}
        try {
            frameMgr = new FrameMgr();

        } catch (InstantiationException e) {

            if (function.isTracing(classOf.Error)) 
                function.print("EXCEPTION: FrameMgr instantiation error. Exiting");
            

            // The exception is rethrown so initApplet can abandon initialisation. The singleton
            // and appContextMgr set above are not rolled back.
            throw e;
        }

        cnpClientMgr.initializeUI();

        // The classloader is null when the applet class came from the bootstrap loader, and in
        // that case it is not registered with SingletonManager.
        classloader = applet.getClass().getClassLoader();
        if (classloader != null) {

            if (function.isTracing(classOf.Detail)) 
                function.print("CNP ClassLoader is " + classloader.getClass().getName());
            

            SingletonManager.add(classloader);
        }
        // Environment parameters are read last, after CNPAppContextMgr.make, because they come
        // from CNPGlobalAppContext properties.
        setParametersFromEnvironment();
        return ((CNPClientMgr) function.exitFunction(cnpClientMgr));
    }

    /**
     * Set internal parameters from an environment file.
     */
	private static void setParametersFromEnvironment() {

        // Each of the three values is kept unchanged if its property is malformed. Only the
        // failsafe and overlap values fall back to a default when the property is missing.
        Function function = unit.entry(entryOf.Public, "setParametersFromEnvironment()");

        // URL publishing delay
        String publishDelay = CNPGlobalAppContext.getProperty("cnp.publishurl.delay");
        if (publishDelay != null) {
            try {
                int intValue = (new Integer(publishDelay)).intValue();
                // Zero and negative delays are ignored, so publishURLDelay stays at 0 and URLs are
                // published without delay.
                if (intValue > 0)
                    publishURLDelay = intValue;

            } catch (NumberFormatException e) {

                if (function.isTracing(classOf.Error)) {

                    function.print("EXCEPTION: NumberFormatException " +
                        "attempting to convert URL Publishing delay value");
                    function.print("EXCEPTION: Value specified --> " +
                        publishDelay);
                }
            }
        }

        // Workspace Switch Failsafe value. Order of precedence:
        // Already set manually --> Environment var --> Default value.
        if (workspaceSwitchFailsafe < 0) {
            String failsafe = CNPGlobalAppContext.getProperty("cnp.workspaceswitch.failsafe");
            if (failsafe == null) {
                if (function.isTracing(classOf.Detail))
                    function.print("cnp.workspaceswitch.failsafe not found. Using default");

                workspaceSwitchFailsafe = workspaceSwitchFailsafeDefault;

            } else {
                try {
                    int intValue = (new Integer(failsafe)).intValue();
                    // Zero is accepted here, unlike the publish delay. A negative or unparsable
                    // value leaves the field at -1 and does not apply the 300 second default.
                    if (intValue >= 0)
                        workspaceSwitchFailsafe = intValue;

                } catch (NumberFormatException e) {

                    if (function.isTracing(classOf.Error)) {

                        function.print("EXCEPTION: NumberFormatException " +
                            "attempting to convert WorkspaceSwitchFailsafe value");

                        function.print("EXCEPTION: Value specified --> " + failsafe);
                    }
                }
            }
        }
        if (function.isTracing(classOf.Detail))
            function.print("WorkspaceSwitchFailsafe: " + workspaceSwitchFailsafe);

        // CNP Applet overlap time
        if (CNPAppletOverlapTime < 0) {
            String cnpOverlap = CNPGlobalAppContext.getProperty("cnp.appletoverlap.delay");
            if (cnpOverlap == null) {
                if (function.isTracing(classOf.Detail))
                    function.print("cnp.appletoverlap.delay not found. Using default");

                CNPAppletOverlapTime = CNPAppletOverlapTimeDefault;

            } else {
                try {
                    int intValue = (new Integer(cnpOverlap)).intValue();
                    if (intValue >= 0)
                        CNPAppletOverlapTime = intValue;

                } catch (NumberFormatException e) {

                    if (function.isTracing(classOf.Error)) {

                        function.print("EXCEPTION: NumberFormatException " +
                            "attempting to convert CNPAppletOverlapTime value");

                        function.print("EXCEPTION: Value specified --> " + cnpOverlap);
                    }
                }
            }
        }
        if (function.isTracing(classOf.Detail))
            function.print("CNPAppletOverlapTime: " + CNPAppletOverlapTime);


        function.exit();

    }

    /**
     * Default Constructor
     */
	private CNPClientMgr() {

        Function function = unit.entry(entryOf.Public, "CNPClientMgr()");

        function.exit();
    }

    /**
     * Returns a boolean value indicating whether the Client is initialized.
     */
	public static boolean isInitialized() {

        // This is the inverse of isTerminated(); both depend only on whether the singleton
        // reference is null.
        Function function = unit.entry(entryOf.Public, "isInitialized()");

        boolean status = true;

        if (cnpClientMgr == null) 
			status = false;

        return ((boolean) function.exitFunction(status));
    }

    /**
     * Returns a boolean value indicating whether the Client is terminated.
     */
	public static boolean isTerminated() {

        // cleanup() nulls the singleton, so this returns true both before make() and after
        // shutdown.
        Function function = unit.entry(entryOf.Public, "isTerminated()");

        boolean status = false;

        if (cnpClientMgr == null) 
            status = true;

        return ((boolean) function.exitFunction(status));
	}

    /**
     * Initialize the UI framework parameters.
     */
	private void initializeUI() {

		Function function = unit.entry(entryOf.Public, "initializeUI()");

        FW_Utility.initializeToolTipDefaults();

        function.exit();
    }

    /**
     * Bind the given CNPWindow to an instance of CNPAppContext.
     */
	public static CNPAppContext bindCNPWindow(CMWApplet applet) 
		throws InstantiationException {

		// May be called before any logon. It returns null when the bind failed, and callers must
		// handle that.
		Function function = unit.entry(entryOf.Public, "bindCNPWindow()");

        int appletID = applet.getAppletID();

        if (function.isTracing(classOf.Detail)) 
            function.print("Binding CNP Window to CNP Applet: " + appletID);
        
        CNPAppContext appContext = CNPAppContextMgr.bindCNPAppContext(applet, appletID);
        // initApplet sets this flag when the thread group has changed. The context is returned
        // without any workplace or cookie processing, and initApplet then terminates the client.
        if (terminateAfterBind) {

            if (function.isTracing(classOf.Detail)) 
                function.print("Exiting due to TerminateAfterBind condition for CNP Applet: " + appletID);

            return ((CNPAppContext) function.exitFunction(appContext));
        }

		// Log error if the logon or bind failed. (Nothing more to do.)
        if (appContext == null) {

            if (function.isTracing(classOf.Error)) 
                function.print("Bind of CNP Window to CNP Applet " + appletID + " failed");

        } else {

            // On the browser client, rebinding within the abandonment timeout cancels the cleanup
            // that destroyApplet scheduled.
            if (browserClient) {
                cnpClientMgr.setCookieTargetURL(appContext);
				appContext.cancelAbandonedTimer();
			}

            // Only the first bound applet triggers logon and workplace creation; every later
            // browser applet reuses the existing workplace.
            if (firstApplet) {
				initCNPWorkplace(appContext);
				firstApplet = false;
            } else if (browserClient){

					// The result of the call above is discarded, and an applet that is not bound
					// is not an error here.
					openCNPWorkplaceOnEventDispatchThread(appContext, null);

					// Special handling for logon in progress.
					if (appContext.isNewWindowInProgress()) {

						appContext.getApplet();
						// logonInProgress is checked before the startup flag, because the startup
						// flag is still set during logon and the logon page is the more specific
						// one.
						if (logonInProgress) {

							if (function.isTracing(classOf.Detail)) 
								function.print("Attempt to open new" +
									" CNP Window while CNP Client logon still in progress");

							try {
								showDocument(appContext, logonInProgressPage, false);

							} catch (Exception e) {
								if (function.isTracing(classOf.Error)) {
									function.print("EXCEPTION: Failed to successfully " +
										"show CNP Applet StartupInProgress Page: " + 
										e.toString());
								}
							}

						// Special handling for logon has not started or is complete and startup in progress.
						} else if (SystemStateMgr.isStartupInProgress()) {

							if (function.isTracing(classOf.Detail)) 
								function.print("Attempt to open new" +
									" CNP Window while CNP Client still starting");


							try {
								showDocument(appContext, startupInProgressPage, false);

							} catch (Exception e) {
								if (function.isTracing(classOf.Error)) {
									function.print("EXCEPTION: Failed to successfully " +
										"show CNP Applet StartupInProgress Page: " + 
										e.toString());
								}
							}
						}
					}
			}
		}
        return ((CNPAppContext) function.exitFunction(appContext));
	}

	
	/**
	 * Open the CNP Workplace using the given CNPAppContext.
	 */
	public static void openCNPWorkplaceOnEventDispatchThread(final CNPAppContext appCtx, final StatusReporter reporter) {

		// A null reporter is allowed and is passed through to loadWorkplace and
		// initAppletWorkplace.
		Function function = unit.entry(entryOf.Public, "openCNPWorkplaceOnEventDispatchThread()");

        if (appCtx == null) {

            if (function.isTracing(classOf.Error)) 
                function.print("Error: Safe CNPAppContext not available to open Workplace. Exiting");
            
            function.exit();
			return;
        }

        int appletID = appCtx.getAppletID();

        if (function.isTracing(classOf.Detail)) 
            function.print("Opening CNP Workplace");

        // invokeAndWait blocks the caller until the workplace is loaded. That is why this path
        // must not be entered from the EDT, which would deadlock; the else branch runs the helper
        // directly instead.
        if(!SwingUtilities.isEventDispatchThread()){

            Runnable worker = new Runnable() {
                public void run() {

                    Function function = unit4.entry(entryOf.Public, "run()");

                    try {
                        openCNPWorkplaceHelper(appCtx, reporter);

                    } catch (Exception e) {

                        if (function.isTracing(classOf.Error))
                        function.print("Exception opening CNP Workplace");
                    }
                    function.exit();
                }
            };

			try {
				// invokeAndWait wraps exceptions from the worker in InvocationTargetException. The
				// worker catches its own exceptions, so this catch mostly sees interruption.
				SwingUtilities.invokeAndWait(worker);
			} catch (Exception e) {

				if (function.isTracing(classOf.Error))
					function.print("Exception opening CNP Workplace: " + e.toString());
			}
		} else {

			try {
				openCNPWorkplaceHelper(appCtx, reporter);
			} catch (Exception e) {

				if (function.isTracing(classOf.Error))
					function.print("Exception opening CNP Workplace: " + e.toString());
			}

        }

		function.exit();
	}

    /**
     * Open the CNP Workplace using the given CNPAppContext.
     */
    private static void openCNPWorkplaceHelper(CNPAppContext appCtx, StatusReporter reporter) {

        // workplace must already be non-null, since initCNPWorkplace creates it. A null workplace
        // throws here and the exception is caught by the caller.
        Function function = unit.entry(entryOf.Public, "openCNPWorkplaceHelper()");

        int appletID = appCtx.getAppletID();
        CMWApplet applet = (CMWApplet) appCtx.getApplet();

        // If this is the first inbound Workplace opening event, load the
        //  CNP Workplace.
        if (workplaceLoaded) {

            if (function.isTracing(classOf.Detail)) 
                function.print("Initial Workplace load already completed" +
                    " for CNP Applet " + appletID);
            
        } else {

            if (function.isTracing(classOf.Detail)) 
                function.print("Opening CNP Workplace using CNPAppContext" +
                    " for CNP Applet " + appletID);

            try {
                // getCurrentUser() must be non-null here, which means logon must have completed.
                workplace.loadWorkplace(UserManager.getCurrentUser().getUserId(), reporter);
                workplaceLoaded = true;

            } catch (Exception e) {

                if (function.isTracing(classOf.Error)) {

                    function.print("EXCEPTION: Failed to successfully load Workplace: " + e.toString());
                    function.print(e, true);
                }
            }
        }

		// The following functions are performed by each Applet being bound to AppContext

        if (workplaceLoaded) {

            try {
                applet.initAppletWorkplace(appCtx, reporter);

            } catch (Exception e) {

                if (function.isTracing(classOf.Error)) {

                    function.print("EXCEPTION: Failed to successfully initialize Workplace: " + e.toString());
                    function.print(e, true);
                }
            }
        }


        function.exit();
    }

    /**
     * Returns the resource base URL that was set as a global property.
     * The base URL returned does not end in the filename.
     */
    public static URL getResourceBaseURL() throws MalformedURLException {
        // Defaults to appending "classes/"; call the overload with false to get the bare base.
        return getResourceBaseURL(true);
    }

    /**
     * Returns the resource base URL that was set as a global property,
     *  optionally followed by "classes/".
     * The base URL returned does not end in the filename.
     */
    public static URL getResourceBaseURL(boolean wrapClassesString) throws MalformedURLException {

        // Returns null when neither property is set or the chosen one is empty, and throws
        // MalformedURLException for an unparsable value.
        Function function = unit.entry(entryOf.Public, "getResourceBaseURL()");

        URL resourceBaseURL = null;
        String resourceBaseString = null;

        // Property -10506 takes precedence over -10507 when both are present.
        if (CNPGlobalAppContext.getProperty("-10506") != null) {
    
            resourceBaseString = CNPGlobalAppContext.getProperty("-10506");

        } else if (CNPGlobalAppContext.getProperty("-10507") != null) {

            resourceBaseString = CNPGlobalAppContext.getProperty("-10507");

        } else {

            if (function.isTracing(classOf.Detail))
                function.print("Warning: resourceBaseURL not available");
        }
        
        if (resourceBaseString != null && resourceBaseString.length() > 0) {

            // Remove the filename, if necessary
            if (CNPGlobalAppContext.getProperty("-10507") != null) 
                resourceBaseString = resourceBaseString.substring(0, resourceBaseString.lastIndexOf("/")+1);


            // Wrap in classes string, if necessary
            if (wrapClassesString) {

                // The base is expected to end with "/" at this point. Otherwise "classes/" is
                // glued to the last path segment.
                resourceBaseString = resourceBaseString + "classes/";

                resourceBaseURL = new URL(resourceBaseString);
                function.print("Codebase: " + resourceBaseURL.toString());

            } else {

                resourceBaseURL = new URL(resourceBaseString);
                function.print("BaseURL: " + resourceBaseURL.toString());
            }
        }

        return ((URL)function.exitFunction(resourceBaseURL));
    }


    /**
     * helper method - initialize the local audible alert manager.
     */
    private static void initializeSoundSupport() {
        
        Function function = unit.entry(entryOf.Public, "initializeSoundSupport()");

        try {
            AlertSoundManager.make();

        } catch (Exception e) {

            if (function.isTracing(classOf.Error)) 
                function.print("EXCEPTION: Play Sound Support aborted." + e.toString());
        }

        function.exit();
    }


    /**
     * Failure to resolve is only logged, and then null is passed to JR_Utility.
     */
    private static void setResourceBaseUrlToKjr() {
        
        Function function = unit.entry(entryOf.Public, "setResourceBaseUrlToKjr()");

        URL baseUrl = null;

        try {
            baseUrl = getResourceBaseURL(true);

        } catch (Exception e) {

            function.print("Warning: Could not resolve ResourceBaseURL.");
        }

        JR_Utility.setResourceBaseURL(baseUrl);

        function.exit();
    }

    /**
     * helper method - initialize the local Help support.
     */
    private static void initializeHelpSupport() {
        
        Function function = unit.entry(entryOf.Public, "initializeHelpSupport()");

        URL baseUrl = null;

        try {
            // The resolved baseUrl is not used; only the exception path, which logs a warning, has
            // any effect.
            baseUrl = getResourceBaseURL(true);

        } catch (Exception e) {

            function.print("Warning: Could not resolve ResourceBaseURL.");
        }

        HelpManager.initialize(new ICEBrowserLoader());

        function.exit();
    }

    /**
     * Show the welcome help topic for non-admin users until it has been shown once.
     */
    public static void handleWelcomePage(){
        // Runs once per user: property -19005 inside the -19099 set remembers that the topic was
        // shown, and the workplace is saved to persist it.
        Function function = unit.entry(entryOf.Public, "handleWelcomePage()");
        // Users holding the admin-mode permission never see the welcome topic and never get the
        // flag written.
        if(!UserManager.getCurrentUser().isPermitted("KFW/WORKSPACE/*/ADMINMODE")){
            Workplace workplace = Workplace.getWorkplace();
            PropertySet wsProps = (PropertySet)workplace.getProperty("-19099");
            // A missing set or a missing flag counts as "not yet shown". Short-circuit evaluation
            // keeps the Boolean unboxing off a null set.
            if(wsProps == null || !wsProps.containsProperty("-19005") || (Boolean)wsProps.getProperty("-19005")){
                HelpManager.loadTopic("kfw.menu.welcome", null);
                if(wsProps == null){
                    wsProps = new PropertySet();
                }
                wsProps.putProperty("-19005",false);
                workplace.putProperty("-19099", wsProps);
                workplace.saveWorkplace(1, null);
            }
        }
        function.exit();
    }

    /**
     * Initialize the necessary components for a Workspace Applet. The Workplace has already been initialized.
     */
    public static void initWorkspaceAppletWorkplace(CNPAppContext appCtx, StatusReporter reporter) {
        // Each step is guarded separately, so a failure in the resource URL setup does not block
        // workplace initialisation.
        Function function = unit.entry(entryOf.Public, "initWorkspaceAppletWorkplace()");

        int appletID = appCtx.getAppletID();
        CMWApplet applet = (CMWApplet) appCtx.getApplet();

        try {
            // set the necessary resource base URL global properties
            setResourceBaseURLGlobalProperties();

        } catch (Exception e) {

            if (function.isTracing(classOf.Error))
                function.print("EXCEPTION: setting ResourceBaseURLGlobalProperties." + e.toString());
        }

        try {
            setResourceBaseUrlToKjr();

        } catch (Exception e) {

            function.print(e.toString());
        }

        try {
			workplace.initializeForWorkspaceApplet();

        } catch (Exception e) {

            if (function.isTracing(classOf.Error)) {

                function.print("EXCEPTION: Unable to initialize Workplace " +
                    "for Workspace Applets: " + e.toString());
                function.print(e, true);
            }
            // Clearing the flag here suppresses sound, help and the home workspace below, and
            // makes modelSelected treat the load as failed.
            workplaceLoaded = false;
        }


        if (workplaceLoaded) {

            // audio & help support
            initializeSoundSupport();

            initializeHelpSupport();

            handleWelcomePage();

            try {
                // updateURLContext returns an id: a non-empty id opens the home workspace with the
                // URL's properties, null selects by URL, and an empty id opens the default home
                // workspace.
                if (browserClient) {
                    String id = appCtx.updateURLContext();
                    if ((id != null) && (id.length() > 0)) {
                        workplace.openHomeWorkspace(appCtx.getProperty("-5001"),
                            appCtx.getProperty("-1021A"),
                            appCtx.getProperty("-1020"),
                            appCtx.getProperty("-2400"),
                            appCtx.getProperty("-10105"));
                    } else if (id == null) {
                        // Passing null makes selectWorkspaceByURL throw internally, which shows
                        // the workspace-not-found page.
                        selectWorkspaceByURL(null, appCtx);
                    } else {
                        workplace.openHomeWorkspace();
                    }
                } else {
                    workplace.openHomeWorkspace();
                }
            } catch (Exception e) {

                if (function.isTracing(classOf.Error)) {

                    function.print("EXCEPTION: Failed to successfully open initial Workspace: " + e.toString());
                    function.print(e, true);           
                }
            }
        }

        function.exit();
    }


    /**
     * Open the CNP Workspace using the given CNPAppContext.
     */
    private static void openCNPWorkspaceOnEventDispatchThread(final CNPAppContext appCtx) {

        Function function = unit.entry(entryOf.Public, "openCNPWorkspaceOnEventDispatchThread()");
        int appletID = appCtx.getAppletID();

        if (function.isTracing(classOf.Detail)) 
            function.print("Opening CNP Workspace using CNPAppContext " + "for CNP Applet " + appletID);

        // Unlike the workplace open, this is queued with invokeLater and returns at once. The
        // caller never sees whether it failed.
        if(!SwingUtilities.isEventDispatchThread()){

            Runnable worker = new Runnable() {

                public void run() {

                    Function function = unit5.entry(entryOf.Public, "run()");

                    int lid = appCtx.getAppletID();

                    try {
                        openCNPWorkspaceHelper(appCtx);

                    } catch (Exception e) {

                        if (function.isTracing(classOf.Error))
                            function.print("Exception while opening new CNP Window using CNP Applet " + lid);

                    }
                    function.exit();
                }
            };

            try {
                SwingUtilities.invokeLater(worker);

            } catch (Exception e) {

                if (function.isTracing(classOf.Error))
                    function.print("Exception opening new CNP Workspace: " + e.toString());
            }
        } else {

            try {
                openCNPWorkspaceHelper(appCtx);
            } catch (Exception e) {

                if (function.isTracing(classOf.Error))
                    function.print("Exception opening new CNP Workspace: " + e.toString());
            }
        }

        function.exit();

    }


    /**
     * Select the CNP Workspace given in the URL switches and assign to the CNP Navigator for the new CNP Window.
     */
    private static void openCNPWorkspaceHelper(CNPAppContext appCtx) {

        // The last rendered URL must be non-null, because it is compared with equals below.
        Function function = unit.entry(entryOf.Public, "openCNPWorkspaceHelper()");

        int appletID = appCtx.getAppletID();

        if (function.isTracing(classOf.Detail)) 
            function.print("Opening CNP Workspace using CNPAppContext " + "for CNP Applet " + appletID);

		String searchableURL = appCtx.updateURLContext();
        String lastRenderedURL = appCtx.getLastRenderedURL();

        if (function.isTracing(classOf.Detail)) {

            String savedURL = null;

            if (lastRenderedURL != null) {
                int sep = lastRenderedURL.indexOf("?");
                if (sep >= 0)
                    savedURL = lastRenderedURL.substring(sep);
                else
                    savedURL = lastRenderedURL;
            }

            function.print("LastRenderedURL: " + savedURL);
            function.print("SearchableURL:   " + searchableURL);
        }

        // "UNKNOWN" is the marker that stopCNPWindowHelper sets; the real URL is fetched from the
        // page through JavaScript.
        if (lastRenderedURL.equals("UNKNOWN")) {
            JSObject cnpWindow = appCtx.getWindow();
            if (cnpWindow == null) {
                if (function.isTracing(classOf.Detail))
                    function.print("JSObject Window is null." + " LastRenderURL not set for CNP Applet " + appCtx.getAppletID());
                // NOT FATAL

            } else {
                String renderedURL = (String) cnpWindow.call("getCurrentURL", new String[] {});
                if (function.isTracing(classOf.Detail))
                    function.print("Current URL: " + renderedURL);

                appCtx.setLastRenderedURL(renderedURL);
            }
        }

        boolean setWorkspaceSwitchInProgress = true;

		// An empty searchable URL means "go home". A null one falls to the else branch and ends at
		// the workspace-not-found page.
		if ((searchableURL != null) && (searchableURL.length() <= 0)) {

			// The second test is always true inside this branch, so the home workspace opens
			// whenever the URL is empty.
			if ((workplace.getNavigator().getCurrentWorkspace().getParentContainer() == null) || (searchableURL.length() == 0)) {

				if (function.isTracing(classOf.Detail)) 
					function.print("Opening Home Workspace Workspace for CNP Applet " + appCtx.getAppletID());

				// The in-progress flag must be set before the switch starts. When the server is
				// unavailable the call returns false and the switch is skipped.
				setWorkspaceSwitchInProgress = setWorkspaceSwitchInProgress(appCtx, true);
				if (setWorkspaceSwitchInProgress)
					workplace.openHomeWorkspace();
			}

		} else {

			if (function.isTracing(classOf.Detail)) 
				function.print("Selecting Workspace for CNP Applet "	+ appCtx.getAppletID());

			setWorkspaceSwitchInProgress = setWorkspaceSwitchInProgress(appCtx, true);
            if (setWorkspaceSwitchInProgress)
				selectWorkspaceByURL(searchableURL, appCtx);
		}

        // When the switch is denied, setWorkspaceSwitchInProgress has already shown the system
        // alert, so the alert appears a second time here.
        if (!setWorkspaceSwitchInProgress) {
            if (function.isTracing(classOf.Error)) 
                function.print("WorkspaceSwitch denied due to ServerUnavailable condition");
            
            // Workspace switch was not performed so reset any paint-in-progress conditions
            recoverWorkspaceSwitch(appCtx);

            // present the server status dialog to the user
            UIFeedbackMgr.presentSystemAlert(SystemStateMgr.getServerState(), SystemStateMgr.getServerStateProperties());

        }

        function.exit();
    }


    /**
     * Reset any paint-refresh-in-progress conditions that may exist from a server disconnect condition.
     * If passed a CNPAppContext, only that CNP Window is recovered otherwise all CNP Windows are recovered.
     */
    public static void recoverWorkspaceSwitch(CNPAppContext cnpAppCtx) {

        // With null, only windows whose switch is still marked in progress are handled. A specific
        // context is handled whatever its flag says.
        Function function = unit.entry(entryOf.Public, "recoverWorkspaceSwitch()");

        if (function.isTracing(classOf.Error)) 
            function.print("WorkspaceSwitch recovery started");
        
        // Handle all CNP Windows
        if (cnpAppCtx == null) {

            // No in-progress flag is cleared here; only the server-not-available page is shown.
            Enumeration appContexts = CNPAppContextMgr.getAppContexts();
            if (appContexts != null) {
                while (appContexts.hasMoreElements()) {
                    CNPAppContext ctx = (CNPAppContext) appContexts.nextElement();
                    int appletID = ctx.getAppletID();

                    if (isWorkspaceSwitchInProgress(ctx)) {

                        if (function.isTracing(classOf.Detail)) 
                            function.print("WorkspaceSwitch recovery started for CNP Applet " + appletID);


                        // Show the Server not available page for Browser clients
                        if (CNPGlobalAppContext.isURLEnabledBrowserClient()) {
                            cnpClientMgr.showDocument(ctx,
                                serverNotAvailablePage,	true);
                        }
                    }
                }
            }
        } else {
            int appletID = cnpAppCtx.getAppletID();

            if (function.isTracing(classOf.Detail)) 
                function.print("WorkspaceSwitch recovery started for CNP Applet " + appletID);


            // Show the Server not available page for Browser clients
            if (CNPGlobalAppContext.isURLEnabledBrowserClient())
                cnpClientMgr.showDocument(cnpAppCtx, serverNotAvailablePage, true);
        }


        function.exit();
    }


    /**
     * Open the a new CNP Window using the given CNPAppContext.
     */
    private static void openCNPWindowOnEventDispatchThread(final CNPAppContext appCtx) {

        Function function = unit.entry(entryOf.Public, "openCNPWindowOnEventDispatchThread()");

        int appletID = appCtx.getAppletID();

        if (function.isTracing(classOf.Detail)) 
            function.print("Opening CNP Window using CNPAppContext " + "for CNP Applet " + appletID);

        // The open is queued with invokeLater, so startApplet's setNewWindowInProgress(false) runs
        // before the window is actually opened.
        if(!SwingUtilities.isEventDispatchThread()){

            Runnable worker = new Runnable() {

                public void run() {

                    Function function = unit3.entry(entryOf.Public, "run()");

                    int lid = appCtx.getAppletID();

                    try {
                        openCNPWindowHelper(appCtx);

                    } catch (Exception e) {

                        if (function.isTracing(classOf.Error)) 
							function.print("Exception while opening new CNP Window using CNP Applet " + lid);

                    }
                    function.exit();
                }
            };

            try {
                SwingUtilities.invokeLater(worker);

            } catch (Exception e) {

                if (function.isTracing(classOf.Error))
                    function.print("Exception opening new CNP Window: " + e.toString());

            }
        } else {

            try {
                openCNPWindowHelper(appCtx);

            } catch (Exception e) {

                if (function.isTracing(classOf.Error))
                    function.print("Exception opening new CNP Window: " + e.toString());

            }
        }

        function.exit();
    }

    /**
     * Open the a new CNP Window using the given CNPAppContext.
     */
    private static void openCNPWindowHelper(CNPAppContext appCtx) {

        Function function = unit.entry(entryOf.Public, "openCNPWindowHelper()");

        int appletID = appCtx.getAppletID();

        if (function.isTracing(classOf.Detail)) 
            function.print("Opening CNP Window using CNPAppContext " + "for CNP Applet " + appletID);

        // With no opener name, the window becomes a child of the workplace navigator; otherwise it
        // is tied to the opener's workspace.
        String windowOpenerName = appCtx.getWindowOpenerName();

        if (windowOpenerName == null){ 

            cnpClientMgr.openCNPWindow(appCtx);
        } else { 

            cnpClientMgr.openCNPWindow(appCtx, windowOpenerName);
        }

        // window and navigator are looked up after the openCNPWindow call so that the objects just
        // bound are found; window itself is not used.
        Workspace window = getWorkspace(appCtx);
        Workspace parentWindow = getWorkspace(appCtx.getParentAppContext());
        Navigator navigator = getNavigator(appCtx);

        // A child window mirrors the parent's selected model and request rather than following the
        // URL.
        if (parentWindow != null){

            // open child window and select Model from parent
            navigator.selectWorkspace("", parentWindow.getNavigator().getSelectedModel(), parentWindow.getRequestDef(), false, false);

        } else {

			//  Select the Workspace only
			String id = appCtx.updateURLContext();
			// Null and non-empty ids both go to URL selection. An empty id leaves the blank new
			// workspace as it is.
			if ((id == null) || (id.length() > 0)) {
				selectWorkspaceByURL(id, appCtx);
			}
        }

        function.exit();
    }


    /**
     * Detach an instance of CNPAppContext from the current CNPGlobalContext.
     * Return a boolean value representing the ability to close the associated CMWApplet.
     */
    public static boolean detachCNPWindow(CNPAppContext appCtx) {

        // Returns whether the window may close. On the desktop path a true result has already
        // destroyed the applet and, for the last window, exited the JVM.
        Function function = unit.entry(entryOf.Public, "detachCNPWindow()");

        if (appCtx == null) {

            if (function.isTracing(classOf.Error))
                function.print("CNPAppContext is null. CNP Window not closable");

            return ((boolean) function.exitFunction(false));
        }

        CMWApplet applet = (CMWApplet) appCtx.getApplet();
        int appletID = appCtx.getAppletID();
        int numCNPWindows = FrameMgr.getFrameCount();

        boolean allowClose = true;

        if (function.isTracing(classOf.Detail)) {

            function.print("CNP Window closing for CNP Applet " + appletID + ". " + 
                "CNP Windows currently open: " + numCNPWindows);

        }

        if (function.isTracing(classOf.Detail)) 
            dumpBoundObjects(appCtx);
        
        // Termination is only confirmed when this is the last frame; closing other windows never
        // prompts.
        if (numCNPWindows == 1) {

			if (appCtx.isConfirmTerminate()) {
				allowClose = cnpClientMgr.confirmTerminate(applet);
			}

        } else {

            if (function.isTracing(classOf.Detail)) 
                function.print("Other CNP Windows still open. CNP Session continuing");
        }


        if (allowClose) {

			if (browserClient) {

				// set exit page
				String exitPageURL = null;

				// The URL built here is discarded, so this block only logs if the codebase or
				// locale lookup fails.
				try {
					// Form the full URL of the termination page
					String browserBase = Utility.getLocalizedBaseURL(CNPGlobalAppContext.getCodeBase().toString(),
						terminationPage, BundleManager.getCurrentLocale());
					URL termURL = new URL(browserBase + terminationPage);

				} catch (Exception e) {

					if (function.isTracing(classOf.Error)) {
						function.print("EXCEPTION: Forming TerminationPage URL: " + e.toString());
						function.print(e, true);
					}
				}

				// In the browser, the last context tears down the whole workplace with the exit
				// page; otherwise only this context is destroyed.
				if (CNPAppContextMgr.getAppContextCount() == 1) {

					if (function.isTracing(classOf.Error)) 
						function.print("Performing normal exit of CNP Workplace");
					
					destroyCNPWorkplace(terminationPage);
				} else {
					CNPAppContextMgr.destroyCNPAppContext(appCtx);
				}

			} else {

				// Close this manually opened application window.
				applet.stop();

				// The order matters: the applet is stopped before its context is destroyed, the
				// workplace is destroyed before the applet, and exit comes last, because
				// System.exit does not return.
				boolean lastAppContext = CNPAppContextMgr.destroyCNPAppContext(appCtx);
				if (lastAppContext)
					destroyCNPWorkplace(null);

				applet.destroy();

				if (lastAppContext)				
					exitDesktopClient(0);
			}
		}

        return ((boolean) function.exitFunction(allowClose));

    }

	/**
	 * Always returns true while startup is in progress. Closing the dialog without choosing counts
	 * as a cancel.
	 */
	public static boolean confirmTerminate(CMWApplet applet) {

		Function function = unit.entry(entryOf.Public, "confirmTerminate()");

		boolean exitApplet = true;	

		// make sure any lazy invocation is completed
		Thread.currentThread().yield();

		if (!SystemStateMgr.isStartupInProgress()) {

			// Confirm the exit
			int selectedValue;

			Bundle bundle = KfwBundle.getBundle();
			ResourceBundle messages = ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");

			selectedValue = JOptionPane.showOptionDialog(WindowAdapter.getFrame(applet),
				messages.getString("EXIT_DIALOG_MESSAGE"),
				bundle.getString("KFWp0001"),
				JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE,
				null,
				null,
				null);

			// Determine if they canceled out of the terminate
			switch (selectedValue) {
				case JOptionPane.YES_OPTION: {

					if (function.isTracing(classOf.Detail))
						function.print("User confirmed CNP termination");

					break;
				}

				default:
				{

					if (function.isTracing(classOf.Detail))
						function.print("User cancelled CNP termination");

					exitApplet = false;
					break;
				}
			}
		}

		return ((boolean) function.exitFunction(exitApplet));
	}


	/**
     * Performs the needed initialization functions for a newly constructed
     *  CNPApplet.
     */
    public static void initApplet(CMWApplet applet, boolean isBrowser, String[] parms) {

        // The first call builds the framework. Later calls check that the browser still runs
        // applets in the thread group recorded first.
        Function function = unit.entry(entryOf.Public, "initApplet()");

        if (function.isTracing(classOf.Detail)) 
            function.print("CNP Applet " + applet.getAppletID() + " initializing");

        // The flag is reset for each applet, so only the current applet's thread-group check
        // decides termination.
        terminateAfterBind = false;

        if (firstApplet) {

			try {
				// Initialize the CNP framework
				cnpClientMgr.make(applet, isBrowser, parms);

			} catch (InstantiationException e) {

				if (function.isTracing(classOf.Error)) 
					function.print("EXCEPTION: CNPClientMgr instantiation error. Exiting");
				
				// The applet is left unbound when the framework cannot be built.
				function.exit();
				return;
			}

			// Bind ThreadGroup attributes
			ThreadGroup currentGroup = Thread.currentThread().getThreadGroup();

			// hashCode is the identity hash of the group, so the comparison below detects a new
			// ThreadGroup object even when its name is the same.
			thrgrpHashCode = currentGroup.hashCode();
			thrgrpName = currentGroup.getName();

			if (function.isTracing(classOf.Detail))
				function.print("ThreadGroup name: " + thrgrpName 
				+ "  HashCode: " + Integer.toHexString(thrgrpHashCode));

			if (CNPGlobalAppContext.systemOutEnabled()) {
				System.out.println("Applet ThreadGroup " + Integer.toHexString(thrgrpHashCode));
			}

		} else {
			// These steps are not performed on the firstApplet

			ThreadGroup threadGroup = Thread.currentThread().getThreadGroup();

			String currentGroupName = threadGroup.getName();
			int currentHashCode = threadGroup.hashCode();

			// Only the hash code is compared; the name is only logged.
			if (thrgrpHashCode == currentHashCode) {

				if (function.isTracing(classOf.Detail))
					function.print("ThreadGroup not changed: " + thrgrpName + "  HashCode: " 
					+ Integer.toHexString(thrgrpHashCode));

				if (CNPGlobalAppContext.systemOutEnabled())
					System.out.println("Applet ThreadGroup " + Integer.toHexString(thrgrpHashCode) + " okay");

			} else {

				if (function.isTracing(classOf.Error))
					function.print("ERROR: ThreadGroup interrupted: " + thrgrpName + "  HashCode: " 
					+ Integer.toHexString(thrgrpHashCode));

				if (CNPGlobalAppContext.systemOutEnabled())
					System.out.println("*** Applet ThreadGroup " + Integer.toHexString(thrgrpHashCode) + " interrupted");

				// Force a termination after the applet is bound
				terminateAfterBind = true;
			}

			// Use the detected ThreadGroup from here on
			thrgrpName = currentGroupName;
			thrgrpHashCode = currentHashCode;
		}


		CNPAppContext appCtx = null;

		try {
			// Bind the application object to an contextual instance of
			//  the CNPAppContext class.
			appCtx = cnpClientMgr.bindCNPWindow(applet);

			// The flag is cleared only after a successful bind; if the bind throws, the next
			// applet is treated as first again.
			firstApplet = false;

			if (terminateAfterBind) {

				if (function.isTracing(classOf.Error)) 
					function.print("Terminating CNP Client due to ThreadGroup interruption");
				
				// Forced termination with no prompt, for a session whose thread group was
				// replaced.
				terminate(null, false, true);

				function.exit();
				return;
			}

		} catch (InstantiationException e) {

			if (function.isTracing(classOf.Error)) 
				function.print("EXCEPTION: CNPAppContext binding error");

			// Recovery after a failed bind: the browser is sent back to the last URL that was
			// published successfully.
			showLastPublishedURL(applet);

		}

		// Visually set the CNPWindow to busy until loaded.
		UIFeedbackMgr.setCNPWindowBusy("CNPClientMgr.initApplet", appCtx, true);

		function.exit();

	}

    /**
     * Verify that the packages pushed during ClientUserInit were actually loaded into the ClientObjectManager.
     */
    public static void initializePackages() {

        Function function = unit.entry(entryOf.Public, "initializePackages()");

        // verify the packages initialized correctly
        try {

            // A package counts as initialised only when ObjectTypeMgr knows it under its name with
            // a "." appended.
            Enumeration packages = ObjectTypeMgr.getPackages().propertyElements();

			while (packages.hasMoreElements()) {

                PropertyElement element = (PropertyElement) packages.nextElement();
                Object obj = element.getValue();
                if (obj instanceof PropertySet) {

                    PropertySet pkg = (PropertySet) obj;

                    // Package name.
                    String name = element.getName();
                    Object version = pkg.getProperty("-1024");

					if (ObjectTypeMgr.getObjectTypePackage(name + ".") != null) 
						function.print("Package initialized: " + name + ", version: " + version);
					else {
						if (function.isTracing(classOf.Error)) 
							function.print("ERROR: Package initialization failed: " + name + ", version: " + version);
					}
                }
            }

        } catch (Exception ex) {

            if (function.isTracing(classOf.Error)) 
                function.print("Exception ignored while getting package list: " + ex);
        }

		finally {
			// The attribute cache is cleared even when the enumeration fails.
			Attribute.clearAttributeCache();
		}

        function.exit();

    }

    /**
     * Performs the needed starting functions for an instance of CNPAppContext. 
     * If the applet being started is bound to a new CNPAppContext, execute an open browser window operation. 
     * Otherwise, execute an open CNP Workspace operation. 
     */
    public static void startApplet(CNPAppContext appContext) {

        // Does nothing on the desktop client. In the browser it resets the pane to the blank reset
        // panel and then opens, rebinds or switches the workspace.
        Function function = unit.entry(entryOf.Public, "startApplet()");

        if (appContext == null) {
            if (function.isTracing(classOf.Error)) 
                function.print("Unbound CNP Applet starting");
            
            function.exit();
			return;

        } else {
            if (function.isTracing(classOf.Detail)) 
                function.print("CNP Applet " + appContext.getAppletID() + " starting");
            
        }

        if (browserClient) {

			try {
				UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			} catch (Exception e) { 
				System.err.println("EXCEPTION: Setting look-and-feel: " + e.toString());
			}

			// get the applet, which should have the menu bar, context & background color
			CMWApplet applet = (CMWApplet) appContext.getApplet();
			if (applet == null) {
				if (function.isTracing(classOf.Error)) 
					function.print("***** APPLET NULL AT INITIALIZATION *****");
				
			} else {
				// The grey reset panel is shown and the window marked busy until the workspace
				// content arrives.
				applet.setBackground(new Color (195, 195, 195));
				applet.resetPanel.setVisible(true);
				applet.setContentPane(applet.resetPanel);

				// update the look and feel
				UIFeedbackMgr.setCNPWindowBusy("CNPClientMgr.startApplet", appContext, true);

				applet.setVisible(true);
				applet.invalidate();
				applet.validate();
				applet.repaint();
			}

			// if no user has been authenticated do not proceed with open operation
			if (UserManager.getCurrentUser() == null) {

				if (function.isTracing(classOf.Detail)) 
					function.print("CNP Applet " + appContext.getAppletID() + " skipping");

			} else {

				// If this applet is part of a new window, instruct the framework to
				//  open a new CNP Window in response to an Applet initialization.
				if (appContext.isNewWindowInProgress()) {

	                if (function.isTracing(classOf.Detail)) {

	                    function.print("CNP Applet " + appContext.getAppletID() +
	                        " opening new CNP Window " + appContext.getWindowName());
	                }

	                openCNPWindowOnEventDispatchThread(appContext);
	                // The flag is cleared right after the window open is queued, not after it
	                // completes.
	                appContext.setNewWindowInProgress(false);

				} else {
					if (appContext.isRebindInProgress()) {

						if (function.isTracing(classOf.Detail))
							function.print("CNP Applet " + appContext.getAppletID() + " rebinding");

						appContext.updateObjects();
						appContext.setRebindInProgress(false);
	                    
	                } else {

	                    if (function.isTracing(classOf.Detail)) {
	                        function.print("CNP Applet " + appContext.getAppletID() 
	                            + " not rebinding");
	                    }
	                }


	                // A new window skips this, because openCNPWindowHelper already selects its
	                // workspace.
	                if (CNPGlobalAppContext.isURLEnabled()) {
	                    openCNPWorkspaceOnEventDispatchThread(appContext);
	                }

	            }
	        }
        } else {

            if (function.isTracing(classOf.Detail)) 
                function.print("Desktop Client. No action");
        }

        function.exit();
    }

    /**
     * Responds to the event to stop the CNPApplet.
     */
	public static void stopApplet(CNPAppContext appContext) {

        Function function = unit.entry(entryOf.Public, "stopApplet()");

        if (appContext == null) {

            if (function.isTracing(classOf.Detail)) 
                function.print("Unbound CNP Applet stopping");
            
        } else {

            if (function.isTracing(classOf.Detail)) 
                function.print("CNP Applet " + appContext.getAppletID() + " stopping");
            
        }

        function.exit();
    }

    /**
     * Responds to the event to destroy the CNPApplet.
     */
	public static void destroyApplet(CNPAppContext appContext) {

        Function function = unit.entry(entryOf.Public, "destroyApplet()");

        if (appContext == null) {

            if (function.isTracing(classOf.Detail)) 
                function.print("Unbound CNP Applet destroying");
            
            function.exit();
			return;

        } else {
            if (function.isTracing(classOf.Detail)) 
                function.print("CNP Applet " + appContext.getAppletID() + " destroying");
        }


        // The browser may unload an applet temporarily. A later bindCNPWindow cancels this timer,
        // and when it expires abandonedAppContext runs.
        if (browserClient) {

            // Start a timer that cleans up the abandoned window if the
            // applet is not rebound before it expires.

            int timeout = 300;  // default 5 minutes

            String timeString = CNPGlobalAppContext.getProperty("cnp.window.timeout");
            if (timeString != null && timeString.length() > 0) {
                // A non-numeric value throws NumberFormatException out of this method, before the
                // context is detached. Zero disables the timer, and a negative value is passed
                // through unchanged.
                timeout = Integer.parseInt(timeString);
            }

            if (function.isTracing(classOf.Detail)) {
                if (timeout == 0) {
                    function.print("CNP Window Timeout disabled");
                } else {
                    function.print("CNP Window timeout: " + timeout + " seconds");
                }
            }

            if (timeout != 0) {
                appContext.startAbandonedTimer(timeout, new CNPClientMgrClosure4(appContext));
            }
        }

        CNPAppContextMgr.detachCNPAppContext(appContext);

		function.exit();
    }

    /**
     * Perform a switch to a new content pane on the JApplet instance
     *  in the given CNPAppContext instance.
     * This content pane will contain the menu bar already set.
     */
	public static void switchContentPane(final CNPAppContext appCtx) {

        Function function = unit.entry(entryOf.Public, "switchContentPane()");

        // Only the URL-enabled browser client swaps panes; on the desktop this does nothing.
        if (CNPGlobalAppContext.isURLEnabledBrowserClient()) {

            if(!SwingUtilities.isEventDispatchThread()){

                Runnable worker = new Runnable() {

                    public void run() {

                        Function function = unit6.entry(entryOf.Public, "run()");

                        if (function.isTracing(classOf.Detail)) 
                            function.print("Entering CNPClientMgr.switchWindow.run for CNP Applet " + appCtx.getAppletID());
                    
                        try {
                            switchContentPaneHelper(appCtx);

                        } catch (Exception e) {

                            if (function.isTracing(classOf.Error)) 
                                function.print("Exception caught in CNPClientMgr.switchWindow.run for CNP Applet " + appCtx.getAppletID());
                        }

                        if (function.isTracing(classOf.Detail)) 
                            function.print("Exiting CNPClientMgr.switchWindow.run for CNP Applet " + appCtx.getAppletID());

                    }
                };

                try {
                    SwingUtilities.invokeLater(worker);

                } catch (Exception e) {

                    if (function.isTracing(classOf.Error)) 
                        function.print("Exception caught: " + e.toString());
                }
            } else

                switchContentPaneHelper(appCtx);
    
        }

        function.exit();
    }

    /**
     * Performs the actual switch of a CNPAppContext ContentPane.
     */
    private static void switchContentPaneHelper(CNPAppContext appCtx) {

        Function function = unit.entry(entryOf.Public, "switchContentPaneHelper()");

        FrameAdapter adapter = getFrameAdapter(appCtx);

        if (adapter == null) {

            if (function.isTracing(classOf.Error)) 
                function.print("FrameAdapter not found in CNPAppContext. Skipping ContentPane switch");
            

        } else {

            JApplet applet = (JApplet) appCtx.getApplet();
            if (applet == null) {

                if (function.isTracing(classOf.Error)) 
                    function.print("CNP Applet detached from CNPAppContext. Skipping ContentPane switch");
                

            } else if (!adapter.isSameContentPane(applet.getContentPane())) {

                if (function.isTracing(classOf.Detail)) 
                    function.print("Setting ContentPane switch from FrameAdapter ContentPane." +
                        " CNP Applet: " + appCtx.getAppletID());
                

                // set the menus. This is required to change the menubar to the workspace menubar	
                adapter.setMenuBar();

                JPanel parentContentPane = adapter.getContentPane();

                // if the contentPane is set to validateRoot then roll the
                //  appropriate flags back.
                if (adapter.isValidateRoot()) 
                    adapter.setValidateRoot(false);
                
                applet.setContentPane(parentContentPane);

                // The first switch sizes the applet to its preferred size; later switches only
                // revalidate the existing root pane.
                int chCount = appCtx.incrementPaneSwitchCount();

				// Set new ContentPane to the size of the applet
				if (chCount == 1)
					applet.resize(applet.getPreferredSize());
				else {
					Container root = applet.getRootPane();                    
					root.setVisible(true);
					root.invalidate();
					root.validate();
					root.repaint();
				}

                // set foreground busy so gesture events are blocked 
                //  while the contentPane switch is processed.
                UIFeedbackMgr.setForegroundBusy(applet, true, false, false);

                if (function.isTracing(classOf.Detail))
                    dumpParentChain(parentContentPane);				

            }
        }
        
        function.exit();
    }

    /**
     * Process the abandonment of an application context.
     */
    public static void abandonedAppContext(CNPAppContext appCtx) {

        // appCtx must be non-null. Everything shuts down only when this was the last context and
        // the manager is still alive.
        Function function = unit.entry(entryOf.Public, "abandonedAppContext()");

        if (function.isTracing(classOf.Error)) 
            function.print("CNP Window for " + appCtx.getWindowName() + " abandoned");
        
        appCtx.cancelAbandonedTimer();

        // Destroy the CNPAppContext for the abandoned site.
        if (CNPAppContextMgr.destroyCNPAppContext(appCtx)) {

            // Destroy the entire CNP Client if no more CNPAppContexts
            //  available.
            if (cnpClientMgr != null) {

                if (function.isTracing(classOf.Error)) 
                    function.print("Last CNP Window destroyed. Exiting CNP Client");
                
                destroyCNPWorkplace(terminationPage);
            }
        }

        function.exit();
    }

    /**
     * Logon to the server and instantiate a new Workplace object.
     */
    public static boolean initCNPWorkplace(CNPAppContext appCtx) {

        // Always returns true, even when logon fails. Failure shows up later as workplaceLoaded
        // staying false.
        Function function = unit.entry(entryOf.Public, "initCNPWorkplace(CNPAppContext)");

        if (browserClient) {
            // set the codebase parameters here to be available for all processing that follows
            CNPGlobalAppContext.setBrowserParameters(appCtx);

            // print the version & build identifier
            Bundle bundle = KfwBundle.getBundle();
            String version = bundle.getString("KFW011");
            StringBuffer vbi = new StringBuffer(version);
            StringBuffer parms = new StringBuffer();
            vbi.append(" Browser Client Applet  ");
            vbi.append("Version: ");
            vbi.append(System.getProperty("client.version"));
            vbi.append(" Build: ");
            vbi.append(System.getProperty("client.build"));
            parms.append("Browser: ");
            parms.append(CNPGlobalAppContext.getBrowserType());
            parms.append(" ");
            parms.append(CNPGlobalAppContext.getBrowserVersion());
            function.print(BUILD_LEVEL_DECORATION);
            function.print("Start Time:  " + (new Date()).toString());
            function.print(vbi.toString());
            function.print(parms.toString());
            function.print(BUILD_LEVEL_DECORATION);
        }

		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) { 
			System.err.println("EXCEPTION: Setting default look-and-feel: " + e.toString());
		}


		// The desktop client shows a five second splash and pauses for one second so it can paint
		// before the busy cursor is applied.
		if (!browserClient) {
			// show the splash screen
			showSplash(SPLASH_DURATION);

			try {
				Thread.sleep(1000);
			} catch (Exception e) { }

			UIFeedbackMgr.setForegroundBusy(splash, true);
		}
        try {
            // The workplace is created but not loaded. In the browser, logon returns before the
            // dialog runs, and the load happens in modelSelected.
            workplace = new Workplace(appCtx);
            cnpClientMgr.logon(appCtx, workplace);

        } catch (Exception e) {

            if (function.isTracing(classOf.Error)) {

                function.print("EXCEPTION: Failed to successfully complete product initialization: " + e.toString());
                StackTraceElement[] stack = e.getStackTrace();
                for(int i = 0; (stack != null) && (i < stack.length); i++) 
                    function.print(stack[i].toString());
            }

        } finally {

            // Busy is cleared right after logon is queued, not when logon completes.
            SystemStateMgr.setForegroundBusy(false);
        }

        return ((boolean) function.exitFunction(true));
    }

    /**
     * Show the termination page and remove any local object references.
     * This is the final step of shutting the CNP Client down.
     */
    public static boolean destroyCNPWorkplace(String exitPage) {

        // The shutdown flag is set and the user cleared before any window is touched. The user is
        // cleared so that code still running cannot treat the session as logged on.
        Function function = unit.entry(entryOf.Public, "destroyCNPWorkplace()");

        SystemStateMgr.setShutdownInProgress(true);
        UserManager.setCurrentUser(null);

        if (browserClient) {

            try {

				// Every bound context gets the exit cookie, is renamed "CNP_UNNAMED" and marked
				// terminated, even when no exit page is given.
				Enumeration appContexts = CNPAppContextMgr.getAppContexts();
				while (appContexts.hasMoreElements()) {
					CNPAppContext appContext = (CNPAppContext) appContexts.nextElement();
					Applet applet = appContext.getApplet();
					if (applet == null) 
						continue;
					
					// Mark the browser window as exiting
					setExitTEPCookie(appContext);

					if (applet != null)
						CNPAppContextMgr.setCNPWindowName(applet, "CNP_UNNAMED");

					((CMWApplet) applet).setWindowTerminated();

					// set lower-level termination indicator
					appContext.setWindowTerminated();

					// Show the termination page in each CMWApplet
					// If no exit page string, skip.
					if ((exitPage == null) || (exitPage.length() == 0)) {
						if (function.isTracing(classOf.Detail)) 
							function.print("Exit page for CNP Applet " + appContext.getAppletID()	+ " is null or empty string");
						continue;
					}
					showDocument(appContext, exitPage, false);
				}
            } catch (Exception e) {

                if (function.isTracing(classOf.Error)) 
                    function.print("EXCEPTION: Failed to successfully show CNP Applet Terminate Page: " + e.toString());
            }


            // performs the actual cleanup of Client objects
            cnpClientMgr.cleanup();

        } else {	

            // performs the actual cleanup of Client objects
            cnpClientMgr.cleanup();

        }

        return ((boolean) function.exitFunction(true));
    }

    /**
     * Open a new CNP (navigator) Window using the given Workspace as the parent context.
     * When the CNP Workspace is opened, sync this Workspace to the selected Model and CNP_Request in the parent window.
     */
    public static void openCNPWindow(Workspace parent) {

        // Desktop only; in the browser the new window comes from a new applet and the other
        // overload.
        Function function = unit.entry(entryOf.Public, "openCNPWindow(Workspace)");

        if (!browserClient) {
            CMWApplet applet = CMWApplet.makeCMWApplet();
            CNPAppContext appCtx = applet.getAppContext();

            // Open a cascaded Workspace frame here to set a parent container
            // on the child Navigator.
            Workspace window = new Workspace(appCtx);
            window.openWorkspaceFrameCascaded((WorkspaceFrame) parent.getParentContainer());

            Navigator newNavigator = new Navigator(parent.getNavigator(), appCtx);
            window.setNavigator(newNavigator);
            newNavigator.setCurrentWorkspace(window);

            // cause new Navigator to execute and populate the new Workspace
            window.render(0);

            // clone the property context pool shallow so that the new Workspace references
            //  the popups and Requests from the parent Workspace.
            PropertyContextPool home = (PropertyContextPool) ObjectCloneHelper.cloneShallow(parent.propertyPool);
            window.propertyPool = home;
            newNavigator.setPropertyPool(home);


            // Focus and select the same Model as the parent Workspace	
            newNavigator.selectWorkspace("",
                parent.getNavigator().getSelectedModel(),
                parent.getRequestDef(),
                false,false);

            newNavigator.syncHistoryActions();
        }

        function.exit();
    }

    /**
     * Open a new CNP (navigator) Window with a Workspace and select the given Model.
     */
    public static void openCNPWindow(Navigator parentNavigator, ModelEvent evt) {

        Function function = unit.entry(entryOf.Public, "openCNPWindow(Navigator,evt)");

        if (browserClient) {

            if (function.isTracing(classOf.Error)) 
                function.print("ModelOpen support not implemented for CNP Browser Client");

        } else {

            CMWApplet applet = CMWApplet.makeCMWApplet();
            CNPAppContext appCtx = applet.getAppContext();

            Workspace window = new Workspace(appCtx);

            // Honor CascadedWindows policy by getting the Navigator's Workspace and
            //  checking for the parent's window.
            Workspace currentWorkspace = parentNavigator.getCurrentWorkspace();
            if (currentWorkspace != null) {

                FrameAdapter parentWindow = (FrameAdapter) currentWorkspace.getParentContainer();

                if (parentWindow != null) {

                    if (function.isTracing(classOf.Detail)) {

                        function.print("Navigator's current Workspace has non-null window");
                        function.print("Opening cascaded window for new Model Workspace");
                    }

                    window.openWorkspaceFrameCascaded(parentWindow);
                } else {

                    if (function.isTracing(classOf.Detail)) {

                        function.print("Navigator's current Workspace has null window");
                        function.print("Opening non-cascaded window for new Model workspace");

                    }

                    window.openWorkspaceFrame();
                }
            } else {

                if (function.isTracing(classOf.Detail)) {

                    function.print("Navigator has no current Workspace");
                    function.print("Opening non-cascaded window for new Model workspace");

                }

                window.openWorkspaceFrame();
            }

            // Cause new Workspace to execute its Navigator after it is fully initialized.
            Navigator newNavigator = new Navigator(parentNavigator, appCtx);
            window.openWorkspace(newNavigator);

            // Selects Default node in forked navigator with selected model as parent.
            window.selectModel((PBasedModel) evt.getModel());
        }

        function.exit();
    }


    /**
     * Open a new CNP (navigator) Window for access to the given
     *  Workspace Object (i.e., TEP Workspace).
     */
    public static void openCNPWindow(CNPAppContext appCtx, String openerName) {

        // Browser only: the new window's navigator forks from the opener's navigator and shares
        // the opener's property pool through a shallow clone.
        Function function = unit.entry(entryOf.Public, "openCNPWindow(CNPAppContext)");

        if (browserClient) {

            int appletID = appCtx.getAppletID();
            String windowName = appCtx.getWindowName();

            if (openerName == null) {

                if (function.isTracing(classOf.Error)) 
                    function.print("Opener window for CNP Window " + windowName +
                        " not found. New window not opened");

            } else {

                CNPAppContext openerCtx = CNPAppContextMgr.findAppContext(openerName);

                if (openerCtx == null) {

                    if (function.isTracing(classOf.Error)) 
                        function.print("Opener CNPAppContext for CNP Window " + windowName + 
                            " not found. New window not opened");

                } else {

                    // Set the parent AppContext in the given AppContext
                    appCtx.setParentAppContext(openerCtx);

                    // Get the Workspace from the "opener" navigator
                    Workspace parent = getWorkspace(openerCtx);

                    if (parent == null) {

                        if (function.isTracing(classOf.Error)) 
                            function.print("Opener Workspace for CNP Window " + windowName +
                                " not found. New window not opened");

                    } else {

                        // Create a Workspace for the new CNP Window
                        Workspace workspace = new Workspace(appCtx);
                        workspace.openWorkspaceFrame();

                        Navigator newNavigator = new Navigator(parent.getNavigator(), appCtx);
                        workspace.setNavigator(newNavigator);
                        newNavigator.setCurrentWorkspace(workspace);

                        PropertyContextPool home = (PropertyContextPool) ObjectCloneHelper.cloneShallow(parent.propertyPool);
                        workspace.propertyPool = home;
                        newNavigator.setPropertyPool(home);
                        newNavigator.syncHistoryActions();
                    }
                }
            }
        }

        function.exit();
    }

    /**
     * Open a new CNP (navigator) Window for access to the given Workspace Object (i.e., TEP Workspace).
     */
    public static void openCNPWindow(CNPAppContext appCtx) {

        // Browser only: used when there is no opener, so the new navigator forks from the
        // workplace navigator.
        Function function = unit.entry(entryOf.Public, "openCNPWindow(CNPAppContext)");

        if (browserClient) {

            int appletID = appCtx.getAppletID();
            String windowName = appCtx.getWindowName();

            if (workplace == null) {

                if (function.isTracing(classOf.Error)) 
                    function.print("Workplace is null. CNP Window not opened" +
                        " for CNP Applet " + appletID);

            } else {

                Navigator parentNavigator = workplace.getNavigator();

                if (parentNavigator == null) {

                    if (function.isTracing(classOf.Error)) 
                        function.print("Workplace Navigator not found. " +
                            "CNP Window not opened for CNP Applet " + appletID);
                        
                } else {

                    // Create a different Navigator to manage other windows
                    Navigator newNavigator = new Navigator(parentNavigator, appCtx);
                    Workspace workspace = new Workspace(appCtx);
                    workspace.openWorkspaceFrame();
                    workspace.setNavigator(newNavigator);
                    newNavigator.setCurrentWorkspace(workspace);
                }
            }
        }

        function.exit();
    }


    /**
     * Process the event of user stopping a CNP Window.
     */
    public static void stopCNPWindow(final CNPAppContext appCtx) {

        Function function = unit.entry(entryOf.Public, "stopCNPWindow()");

        if (function.isTracing(classOf.Detail)) {
            if (appCtx != null) 
                function.print("BrowserStop on " + appCtx.getWindowName() + " " + appCtx.getAppletID());

            else 
                function.print("BrowserStop with null CNPAppContext");
            
        }

        if (appCtx == null) {

            function.exit();
			return;
        }

        // Queued with invokeLater off the EDT, so cancellation happens later than the browser's
        // stop.
        if(!SwingUtilities.isEventDispatchThread()){

            Runnable worker = new Runnable() {

                public void run() {

                    Function function = unit8.entry(entryOf.Public, "run()");
                    try {
                        stopCNPWindowHelper(appCtx);

                    } catch (Exception e) {

                        if (function.isTracing(classOf.Error)) 
                            function.print("Exception stopping CNP Window: " + e.toString());

                    }
                    function.exit();

                }
            };

            try {
                SwingUtilities.invokeLater(worker);

            } catch (Exception e) {

                if (function.isTracing(classOf.Error)) 
                    function.print("Exception stopping CNP Window: " + e.toString());

            }
        } else {

            try {
                stopCNPWindowHelper(appCtx);

            } catch (Exception e) {

                if (function.isTracing(classOf.Error)) 
                    function.print("Exception stopping CNP Window: " + e.toString());

            }
        }

        function.exit();

    }

    /**
     * Handle a BrowserStop.
     */
    public static void stopCNPWindowHelper(final CNPAppContext appCtx) {

        // After a browser stop, the in-progress switch is cleared, pending requests are cancelled,
        // and "UNKNOWN" is set so the next workspace open asks the page for its current URL.
        Function function = unit.entry(entryOf.Public, "stopCNPWindowHelper()");

        if (function.isTracing(classOf.Detail)) 
            function.print("CNPWindowStop on " + appCtx.getWindowName() + " " + appCtx.getAppletID());

        // Check for workspace switch in progress and reset if necessary
        if (isWorkspaceSwitchInProgress(appCtx)) {
            setWorkspaceSwitchInProgress(appCtx, false);
        }

        Navigator navigator = getNavigator(appCtx);

        if (navigator != null) {
            Workspace workspace = navigator.getCurrentWorkspace();    
            if (workspace != null) {
                ContextGroup contextGroup = workspace.getContextGroup();
                if (contextGroup != null){
                    contextGroup.cancelAllRequests();
                }
                workspace.setSkipRestoreCondition(false);
            }
        }	

        appCtx.setLastRenderedURL("UNKNOWN");

        function.exit();
    }

    /**
     * Exit the desktop client application with the given exit code.
     */
    public static void exitDesktopClient(int exitCode) {

        // Never returns. The trace client is shut down before System.exit so that buffered output
        // is written.
        Function function = unit.entry(entryOf.Public, "exitDesktopClient()");

        if (exitCode == 0) {

            if (function.isTracing(classOf.Error)) 
                function.print("Exiting CandleNet Portal Desktop Client with normal exit code " + exitCode);

        } else {

            if (function.isTracing(classOf.Error)) 
                function.print("Exiting CandleNet Portal Desktop Client with error exit code  " + exitCode);

        }

        // Clean up resources before exiting 
        Client.terminate();

        // Exit Java Application
        System.exit(exitCode);

    }

    /**
     * Return the Workplace object for the CNP Client.
     */
    public static Workplace getWorkplace() {
        return workplace;
    }

    /**
     * Return the Navigator object for the given CNPAppContext. This Navigator is managed by the Workspace bound to the CNPAppContext.
     */	
    public static Navigator getNavigator(CNPAppContext appCtx) {

        Function function = unit.entry(entryOf.Public, "getNavigator(CNPAppContext)");

        Navigator nav = null;

        if (appCtx == null) {

            if (function.isTracing(classOf.Error)) 
                function.print("Input CNPAppContext is null");
            
        } else {

            // The first bound Navigator wins; more than one per context is not expected.
            Enumeration boundObjects = appCtx.getBoundObjects();
            if (boundObjects != null) {

                while (boundObjects.hasMoreElements()) {

                    AppContextBindable bindObj = (AppContextBindable) boundObjects.nextElement();
                    if (bindObj instanceof Navigator) {

                        nav = (Navigator) bindObj;
                        break;	// exit loop before Elems all gone
                    }
                }
            }


            if (nav == null) {

                if (function.isTracing(classOf.Detail)) 
                    function.print("Navigator not found in CNPAppContext with appletID " + appCtx.getAppletID());
                
            } else {

                if (function.isTracing(classOf.Detail)) 
                    function.print("Navigator found in CNPAppContext with appletID " + appCtx.getAppletID());
                
            }
        }

        return ((Navigator) function.exitFunction(nav));
    }


    /**
     * Return the frameAdapter object for the given CNPAppContext. This frameAdapter is managed by the Workspace bound to the CNPAppContext.
     */	
    public static FrameAdapter getFrameAdapter(CNPAppContext appCtx) {

        Function function = unit.entry(entryOf.Public, "getFrameAdapter(CNPAppContext)");

        FrameAdapter adapter = null;

        // A null context is replaced by the best available context, so callers such as showSplash
        // can pass null.
        if (appCtx == null) {

            appCtx = CNPAppContextMgr.getBestAvailableAppContext();
        }

        if (appCtx == null) {

            if (function.isTracing(classOf.Error)) 
                function.print("Error: Searchable CNPAppContext not found");

            return ((FrameAdapter) function.exitFunction(null));
        }

        Enumeration boundObjects = appCtx.getBoundObjects();
        if (boundObjects != null) {

            while (boundObjects.hasMoreElements()) {

                AppContextBindable bindObj = (AppContextBindable) boundObjects.nextElement();
                if (bindObj instanceof FrameAdapter) {

                    adapter = (FrameAdapter) bindObj;
                    break;	// exit loop before Elems all gone
                }
            }
        }


        if (adapter == null) {

            if (function.isTracing(classOf.Detail)) 
                function.print("FrameAdapter not found in CNPAppContext with appletID " + appCtx.getAppletID());

        } else {

            if (function.isTracing(classOf.Detail)) 
                function.print("FrameAdapter found in CNPAppContext with appletID " + appCtx.getAppletID());

        }

        return ((FrameAdapter) function.exitFunction(adapter));
    }


    /**
     * Return the Navigator object associated with the CNP Window having the given name.
     * This Navigator is managed by the Workspace bound to the CNPAppContext.
     */	
    public static Navigator getNavigator(String cnpWindowName) {

        Function function = unit.entry(entryOf.Public, "getNavigator(String)");

        Navigator nav = null;

        if ((cnpWindowName == null) || (cnpWindowName.length() == 0)) {

            if (function.isTracing(classOf.Error)) 
                function.print("Input CNP Window name null or empty string");

        } else {

            CNPAppContext appCtx = CNPAppContextMgr.findAppContext(cnpWindowName);

            if (appCtx == null) {

                if (function.isTracing(classOf.Error)) 
                    function.print("CNPAppContext for CNP Window " + cnpWindowName + " not found");

            } else {	

                nav = getNavigator(appCtx);

                if (nav == null) {

                    if (function.isTracing(classOf.Detail)) 
                        function.print("Navigator for CNP Window " + cnpWindowName + " not found");

                }
            }
        }

        if (nav != null) {

            // Workplace.getWorkplace() must be non-null whenever a navigator is found.
            if (nav == Workplace.getWorkplace().getNavigator()) {

                if (function.isTracing(classOf.Detail)) 
                    function.print("Found Navigator is Workplace Navigator");

            } else {

                if (function.isTracing(classOf.Detail)) 
                    function.print("Found Navigator is not Workplace Navigator");

            }
        }

        return ((Navigator) function.exitFunction(nav));
    }


    /**
     * Return the Workspace object for the given CNPAppContext. This Workspace is bound to the CNPAppContext.
     */	
    public static Workspace getWorkspace(CNPAppContext appCtx) {

        Function function = unit.entry(entryOf.Public, "getWorkspace(CNPAppContext)");

        Workspace window = null;

        if (appCtx == null) {

            if (function.isTracing(classOf.Detail)) 
                function.print("Input CNPAppContext is null");
            

        } else {

            Enumeration boundObjects = appCtx.getBoundObjects();

            if (boundObjects != null) {

                while (boundObjects.hasMoreElements()) {

                    AppContextBindable bindObj = (AppContextBindable) boundObjects.nextElement();
                    if (bindObj instanceof Workspace) {

                        window = (Workspace) bindObj;
                        break;	// exit loop before Elems all gone
                    }
                }
            }
        }

        if (appCtx != null) {

            if (window == null) {

                if (function.isTracing(classOf.Detail)) 
                    function.print("Workspace not found in CNPAppContext with appletID " + appCtx.getAppletID());

            } else {

                if (function.isTracing(classOf.Detail)) 
                    function.print("Workspace found in CNPAppContext with appletID " + appCtx.getAppletID());
			}
		}

        return ((Workspace) function.exitFunction(window));
    }


    /**
     * Return the CNPAppContext object for the given Adapter. The CNPAppContext is directly bound to an Adapter or to a parent Adapter.
     * If no CNPAppContext is bound to this Adapter directly, search the parent Adapter containers for a CNPAppContext.
     * If no CNPAppContext is found here, use the CNPAppContextMgr to search the CNP Windows using the effective CNP Window name.
     */
    public static CNPAppContext findAppContext(Adapter adapter) {

        Function function = unit.entry(entryOf.Public, "findAppContext(Adapter)");

        CNPAppContext findCtx = null;

        if (adapter != null) {

            // Search Adapter parents for first Adapter associated with a CNPAppContext
            Adapter cAdapter = adapter;

            // The adapter's parent chain is walked before falling back to a lookup by window name.
            while (cAdapter != null) {
                CNPAppContext temp = cAdapter.getAppContext();

                if (temp == null) {

                    if (function.isTracing(classOf.Detail)) 
                        function.print("CNPAppContext not found in Adapter " + cAdapter.adapterID);
                    

                    cAdapter = cAdapter.getParent();

                } else {

                    if (function.isTracing(classOf.Detail)) 
                        function.print("CNPAppContext bound to CMW Applet " + temp.getAppletID() + " found in Adapter " + cAdapter.adapterID);
                    

                    findCtx = temp;
                    break;
                }
            }

            if (findCtx == null) {

				// If CNPWindow name is not null, Search for a CNP Window with that name
				String findCNPWindowName = adapter.getCNPWindowName();
				if ((findCNPWindowName == null) || (findCNPWindowName.length() == 0)) {
					if (function.isTracing(classOf.Detail)) 
						function.print("CNP Window Name empty or null for Adapter " + adapter.adapterID);
				} else {

					if (function.isTracing(classOf.Detail)) 
						function.print("CNP Window Name " + findCNPWindowName + " associated with Adapter " + adapter.adapterID);
                
					findCtx = CNPAppContextMgr.findAppContext(findCNPWindowName);
				}
			}
        }

        return ((CNPAppContext) function.exitFunction(findCtx));
    }


    /**
     * Return the CNPAppContext object for the given Container. The CNPAppContext is found through an enclosing
     * DialogAdapter or FrameAdapter, or else by the CNPAppContextMgr.
     */
    public static CNPAppContext findAppContext(Container container) {

        Function function = unit.entry(entryOf.Public, "findAppContext(Container)");

        CNPAppContext appCtx = null;

        // Lookup order: enclosing dialog adapter, then enclosing frame adapter, then the global
        // manager.
        if (container == null) {

            if (function.isTracing(classOf.Error)) 
                function.print("Input container is null");
            
        } else {

            // Attempt to find the CNPAppContext using a dialogAdapter window parent.
            DialogAdapter dialogAdapter = DialogAdapter.findDialogAdapter(container);

            if (dialogAdapter != null) 
                appCtx = dialogAdapter.getAppContext();


            if (appCtx == null) {

                // Attempt to find a Dialog using the a frameAdapter window parent
                FrameAdapter adapter = FrameMgr.findFrameAdapter(container);

                if(adapter != null)
                    appCtx = adapter.getAppContext();

            }


            if (appCtx == null) {

                // Parent adapter not found. Try using the CNPAppContextMgr to find
                //  the associated CNPAppContext
                appCtx = CNPAppContextMgr.findAppContext(container);
            }
        }

        if (function.isTracing(classOf.Detail)) {

            if (appCtx == null) 
                function.print("CNPAppContext not found");
            
            else 
                function.print("CNPAppContext for CNP Applet " + appCtx.getAppletID() + " found");
            
        }

        return ((CNPAppContext) function.exitFunction(appCtx));
    }

    /**
    * The framework is about to be destroyed.
    */
    public void destroy() {

        Function function = unit.entry(entryOf.Public, "destroy()");

        function.exit();

    }

    public void finalize() {

        Function function = unit.entry(entryOf.Public, "finalize()");

        function.exit();
    }

    /**
     * Terminate the CNP Client Application.
     */
	public static void terminate(CNPAppContext appContext) {

		CNPClientMgr.terminate(appContext, true, false);
	}

	/**
     * Terminate the CNP Client Application.
     */
	public static void terminate(CNPAppContext appContext, boolean promptToConfirm, 
		boolean isForcedExit) {

		Function function = unit.entry(entryOf.Public, "terminate(CNPAppContext,boolean)");

		// Holding the applet operation lock keeps termination from interleaving with other applet
		// operations.
		synchronized (CMWApplet.getOperationInProgressLock()) {

			// use an appContext with a running applet
			CMWApplet applet = null;

			// A null context picks any live applet, so the confirmation dialog still has a parent
			// frame.
			if (appContext == null)
				applet = (CMWApplet) CNPAppContextMgr.getSafeApplet();
			else
				applet = (CMWApplet) appContext.getApplet();

			boolean exitApplet = true;

			if (promptToConfirm) {
				exitApplet = confirmTerminate(applet);
			}

			if (exitApplet) {

				if (browserClient) {

					if (isForcedExit) {
						if (function.isTracing(classOf.Error))
							function.print("Performing forced exit of CNP Workplace");

						destroyCNPWorkplace(forceTerminationPage);
					} else {
						if (function.isTracing(classOf.Error))
							function.print("Performing normal exit of CNP Workplace");

						destroyCNPWorkplace(terminationPage);
					}
				} else {	

					destroyCNPWorkplace(null);
					// Desktop exit never returns, so the trace lines below run only in the browser
					// or when the user cancels.
					exitDesktopClient(0);

				}
			}

			if (function.isTracing(classOf.Error))
				function.print("CandleNet Portal Client terminated");

			if (CNPGlobalAppContext.systemOutEnabled())
				System.out.println("*** CNP Client terminated");
		}

		function.exit();

	}

    /**
     * Cleanup the object resources of the CNPClientMgr singleton.
     */
	public void cleanup() {

        // Nulls the singleton and resets firstApplet and the other flags, so a later initApplet
        // could build a fresh client.
        Function function = unit.entry(entryOf.Public, "cleanup()");

        // cleanup resources in use

        if (logonDialog != null) {

            logonDialog.cleanup();
            logonDialog = null;
        }

        if (workplace != null) {

            workplace.cleanup();
            workplace = null;
        }

        if (frameMgr != null) {

            frameMgr.cleanup();
            frameMgr = null;
        }

		if (appContextMgr != null) {
            appContextMgr.cleanup();
            appContextMgr = null;
        }

		if (cnpClientMgr != null) {
            // Set the singleton reference to indicate CNPClientMgr is down
            cnpClientMgr = null;
        }

        // Shutdown singleton services
        DataBus.shutDownDataBus();

        EventBus.shutDownEventBus();

        QueryModelMgr.shutDownQueryModelMgr();

        EventModelMgr.shutDownEventModelMgr();

        RequestFactory.shutDownRequestFactory();

        // Terminate any active Server Status dialog and release static reference
        ServerStatusDialog.shutdownServerStatusDialog();

        // thrgrp fields, lastPublishedURL, the delay and timeout settings, logonInProgress and
        // browserClient are not reset here.
        splash = null;
        splashFrame = null;
        firstApplet = true;
        logonDialog = null;
        workspaceNotFoundURL = null;
        workspaceNotFoundArgs = null;
        workplaceLoaded = false;
        terminateAfterBind = false;

		Adapter.resetAdapterCounter();

		CMWApplet.cleanupStatic();

        function.exit();
    }

    /**
     * Open the specified Workspace using the URL context from the Parameterset.
     */
    public static void selectWorkspaceByURL(String urlProperties, CNPAppContext appCtx) {

        Function function = unit.entry(entryOf.Public, "selectWorkspaceByURL(String)");

        try {
            // Null or empty input is routed through the catch, so it shows the workspace-not-found
            // page instead of failing silently.
            if (urlProperties == null || urlProperties.length() <= 0) 
                throw new IllegalArgumentException("Required URL arguments invalid");
            

            Navigator navigator = getNavigator(appCtx);
            if (navigator != null) {
				// navigator.getCurrentWorkspace() must be non-null. A workspace without a frame
				// has the home workspace opened with the URL's properties.
				if (navigator.getCurrentWorkspace().getParentContainer() == null) {
					workplace.openHomeWorkspace(appCtx.getProperty("-5001"),appCtx.getProperty("-1021A"),
						appCtx.getProperty("-1020"),appCtx.getProperty("-2400"),
						appCtx.getProperty("-10105"));
				} else {
					navigator.selectWorkspace(appCtx.getProperty("-5001"),appCtx.getProperty("-1021A"),
						appCtx.getProperty("-1020"),appCtx.getProperty("-2400"),
						appCtx.getProperty("-10105"));
				}
            }
        } catch (Exception e) {

            if (function.isTracing(classOf.Detail)) {

                function.print("EXCEPTION: Failed to successfully select workspace by URL: " + e.toString());
                function.print(e, true);
            }

            // NON-FATAL - Show the Workspace Not Found HTML page
            try {
                cnpClientMgr.showDocument(appCtx, workspaceNotFoundPage, true);

            } catch (Exception ex) {

                if (function.isTracing(classOf.Error)) {

                    function.print("EXCEPTION: Unable to successfully show Workspace Not Found page");	
                    function.print("EXCEPTION: " + ex.toString());
                }
            }
        }

        function.exit();
    }



    /**
     * Checks for compatibility between Client and Server.
     * Returns true if the Client and Server versions are not compatible (the client session is terminated),
     * false if they are compatible.
     */
	public static boolean checkServerClientCompatibility(CNPAppContext appCtx) {

		// Returns true when the versions are incompatible, which is the opposite of the variable's
		// name. The desktop client exits before returning.
		Function function = unit.entry(entryOf.Public, "checkServerClientCompatibility()");

		// Compare the Client and Server versions
		boolean isCompatible = true;
		String serverVersion = null;	

		String TEPClientCompatibleVersion = "610";

		if(function.isTracing(classOf.Detail))
			function.print("TEP Client compatibility version is " + TEPClientCompatibleVersion);

		// Server compatibility is defined in the -1024 attribute of the current user
		String serverCompatibilityString = (String)UserManager.getCurrentUser().getProperty("-1024");

		serverVersion = exctractCompatibilityVersion(serverCompatibilityString);


		// Versions mismatch if the server compatibility version differs from the client's,
		// or if the server compatibility version is missing and the client version is "611"

		if (serverVersion != null && !(TEPClientCompatibleVersion.equals(serverVersion))
			||
			(serverVersion == null && TEPClientCompatibleVersion.equals("611"))
			)	{
			isCompatible = false;
			if (function.isTracing(classOf.Error)) {
				function.print("ERROR: The Tivoli Enterprise Portal client and server versions are not compatible; your client session will terminate.");
				function.print("ERROR: Have your system administrator update the client or server to a suitable version.");
			}
		}

		if (!isCompatible) {

			if (CNPGlobalAppContext.isBrowserClient()) {
				try {
					showDocument(appCtx, versionsMismatchURL, false);

				} catch (Exception e) {
					if (function.isTracing(classOf.Error)) {
						function.print("EXCEPTION: Failed to successfully " +
							"show incompatibleVersions Page: " + e.toString());
					}
				}
			} else {
				Bundle bundle = KfwBundle.getBundle();
				String TEPTitle = bundle.getString("KFWc0098ac");

				ResourceBundle messages = ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");
				JOptionPane.showMessageDialog(null,
					messages.getString("VERSIONS_MISSMATCH_ERROR_TEXT"),
					TEPTitle,
					JOptionPane.ERROR_MESSAGE);

				exitDesktopClient(0);
			}
		}

		return ((boolean) function.exitFunction(!isCompatible));
	}


	/**
	* Extracts the version from server property 1024 
	*/
	private static String exctractCompatibilityVersion(String serverCompatibilityProperty) {

		Function function = unit.entry(entryOf.Private, "exctractCompatibilityVersion(String)");

		String serverCompatibilityVersion = null;

		// The version comes from a space-separated list of key=value tokens. The last COMPATIBLE
		// token wins; for example "A=1 COMPATIBLE=610" gives "610".
		if((serverCompatibilityProperty != null) && (serverCompatibilityProperty.trim().length() > 0)){

			// Tokens are separated by spaces; the version is the value of the COMPATIBLE=VALUE token

			StringTokenizer st = new StringTokenizer(serverCompatibilityProperty, " ");	
			while(st.hasMoreTokens()){
				String token = st.nextToken();
				int sep = token.indexOf("=");

				// Criteria for token skipping is: Must have equal sign for correct formation.
				if(sep > -1){								
					String compatibleAttributeKey = token.substring(0,sep);
					// A token "COMPATIBLE=" gives an empty string rather than null, and the caller
					// treats that as a mismatch.
					String compatibleAttributeValue = token.substring(sep+1);
					if(compatibleAttributeKey != null){

						// Once the compatible attribute is found, set return value
						if(compatibleAttributeKey.equals("COMPATIBLE")){
							serverCompatibilityVersion = compatibleAttributeValue;
							if(function.isTracing(classOf.Detail))
								function.print("Server Compatible Version is " + compatibleAttributeValue);
						}
					}
				} else {
					if(function.isTracing(classOf.Error))
						function.print("Equals sign not found in Token: " + token);
				}
			}
		}

		if((serverCompatibilityVersion == null) && (function.isTracing(classOf.Detail)))
			function.print("Server Compatible Version was not found.");

		return (String)function.exitFunction(serverCompatibilityVersion);
	}


    /**
     * Return the adapter JPanel assigned to the given CNPAppContext.
     */
    public static Container getAdapterContentPane(CNPAppContext appCtx) {

        Function function = unit.entry(entryOf.Public, "getAdapterContentPane()");

        JPanel adapterPane = null;

        if (appCtx != null) {

            int appletID = appCtx.getAppletID();

            FrameAdapter adapter = getFrameAdapter(appCtx);

            if (adapter == null) {

                if (function.isTracing(classOf.Error)) 
                    function.print("FrameAdapter not found for CNP Applet " + appletID);

            } else {

                adapterPane = adapter.getContentPane();
            }
        }

        return ((Container)function.exitFunction(adapterPane));
    }


    /**
     * Publish the full-path URL targeted for the resulting CNPWorkspace.
     */
    public static void publishURL(final URL targetURL, final CNPAppContext appCtx) {

        Function function = unit.entry(entryOf.Public, "publishURL(URL,CNPAppContext)");

		if (CNPGlobalAppContext.isURLEnabledBrowserClient()) {

			Runnable lazyPublisher = new Runnable() {
				public void run() {
					runPublishURL(targetURL, appCtx);
				}
			};

			// With a delay, publishing runs on a separate thread. Without one, it is queued on the
			// EDT.
			if (publishURLDelay > 0) {

				if (function.isTracing(classOf.Detail)) 
					function.print("URL publishing delayed for " + publishURLDelay + " seconds");

				// Publish on a separate thread after the configured delay
				new CNPClientMgrClosure8(lazyPublisher).start();

			} else {

				if (function.isTracing(classOf.Detail)) 
					function.print("URL being published with no delay");

				SwingUtilities.invokeLater(lazyPublisher);
			}
		}

        function.exit();
    }


    /**
     * Publish the full-path URL targeted for the resulting CNPWorkspace.
     */
    private static void runPublishURL(URL targetURL, CNPAppContext appCtx) {

        Function function = unit.entry(entryOf.Private, "runPublishURL(URL,CNPAppContext)");

       if (CNPGlobalAppContext.systemOutEnabled())
            System.out.println("PublishURL " + ((CMWApplet)appCtx.getApplet()).appletID);

        // The rendered URL and the ready flag are set before JavaScript is called, so they are
        // updated even if publishing fails.
        appCtx.setLastRenderedURL(targetURL.toString());
        appCtx.setRenderReady(true);
        try {
            // Reset the server reconnect in progress indicator now
            // that the reconnect has been confirmed.
            setServerReconnectInProgress(false);

            JSObject cnpWindow = appCtx.getWindow();
            if (cnpWindow == null) {
                if (function.isTracing(classOf.Error)) {
					function.print("JavaScript window acquisition failed");
					function.print("TargetURL not published: " + targetURL.toString());
				}
            } else {	

                cnpWindow.call("publishURL", new String[]{ targetURL.toString() });
                // Only URLs that were actually published are remembered for showLastPublishedURL.
                lastPublishedURL = targetURL;
            }
        } catch (Exception e) {
            if (function.isTracing(classOf.Error)) {
				function.print("Exception during publishURL. Exception: " + e.toString());
				function.print("Exception during publishURL. TargetURL: " + targetURL.toString());
			}
            if (CNPGlobalAppContext.systemOutEnabled())
				System.out.println("*** PublishURL exception " + appCtx.getAppletID());
        }

        function.exit();
    }

	/**
     * Set the current URL into the cookie.
     */
    public static void setCookieTargetURL(CNPAppContext appCtx) {

        Function function = unit.entry(entryOf.Public, "setCookieTargetURL");

        // Set the currentURL to the cookie as targetURL.
        try {
            JSObject cnpWindow = appCtx.getWindow();
            if (cnpWindow != null) {
                if (function.isTracing(classOf.Detail)) {
					// Fetched only for tracing; a null result here throws and is caught below.
					Object currentURL = cnpWindow.call("getCurrentURL", null);
					function.print("Setting current URL into cookie: " + currentURL.toString());
				}
				Object cookie = cnpWindow.call("setCookieTargetURL", new String[] { });
            }
        } catch (Exception e) {
            if (function.isTracing(classOf.Error))
                function.print("Exception when setting TargetURL. Exception: " + e.toString());
        }

        function.exit();
    }

	/**
     * Sets the exitTEP cookie value to "true", to indicate that the CNP window is closing.
     */
    public static void setExitTEPCookie(CNPAppContext appCtx) {

        Function function = unit.entry(entryOf.Public, "setExitTEPCookie (CNPAppContext)");

        try {
            JSObject cnpWindow = appCtx.getWindow();
            if (cnpWindow != null) {

                if (function.isTracing(classOf.Detail))
                    function.print("Setting exitTEP cookie with true");

                Object cookie = cnpWindow.call("setCookieExitTEP", new String[] {"true" });
            }
        } catch (Exception e) {
            if (function.isTracing(classOf.Error))
                function.print("Exception when setting exitTEP cookie. Exception: " + e.toString());
        }

        function.exit();
    }


	/**
     * Set the appropriate contextSwitchInProgress Boolean values and indicators.
     * When attempting to set WorkspaceSwitchInProgress to true, the method returns a false value if the
     *  server disconnected state exists.
     */
    public static boolean setWorkspaceSwitchInProgress(CNPAppContext appCtx, boolean newValue) {

        // With newValue true, returns false and shows the server alert when the server is down.
        // With false, it always returns true.
        Function function = unit.entry(entryOf.Public, "setWorkspaceSwitchInProgress");

        // set SystemStateMgr WorkspaceSwitch status
        SystemStateMgr.setWorkspaceSwitchInProgress(newValue);

        boolean wsStatusIndicator = true;

        synchronized(wsSwitchLock) {

            int appletID = 0;
            if (appCtx != null) 
                appletID = appCtx.getAppletID();
            
            if (newValue) {

                // Check if the server is connected before starting switchWorkspace
                wsStatusIndicator = SystemStateMgr.isServerAvailable();
                if (!wsStatusIndicator) {

                    if (function.isTracing(classOf.Error)) 
                        function.print("WorkspaceSwitch denied due to ServerUnavailable condition");
                    
                    UIFeedbackMgr.presentSystemAlert(SystemStateMgr.getServerState(), SystemStateMgr.getServerStateProperties());

                    return ((boolean) function.exitFunction(false));
                }
            }

            if (function.isTracing(classOf.Detail)) {
                if (newValue) {
                    function.print("Setting WorkspaceSwitch InProgress " + appletID);
                    if (CNPGlobalAppContext.systemOutEnabled)
                        System.out.println("Setting WorkspaceSwitch InProgress " + appletID);
                } else {
                    function.print("Setting WorkspaceSwitch NotInProgress " + appletID);
                    if (CNPGlobalAppContext.systemOutEnabled)
                        System.out.println("Setting WorkspaceSwitch NotInProgress " + appletID);
                }
            }

            // oldValue keeps repeated set and clear calls idempotent: votes and the failsafe
            // thread change only on a real transition.
            boolean oldValue = (appCtx != null) && appCtx.isContextSwitchInProgress();

            // if newValue true
            if (newValue) {

                // Update the Foreground busy feedback
                UIFeedbackMgr.setCNPWindowBusy("SwitchWorkspace", appCtx, true);

                // Update the expected votes to the WorkspaceManager
                if (appCtx == null) {

                    if (function.isTracing(classOf.Error))
                        function.print("Error: Input CNPAppContext is null");

                } else {

                    Workspace workspace = getWorkspace(appCtx);
                    if (workspace == null) {

                        if (function.isTracing(classOf.Detail))
                            function.print("Warning: Workspace not bound to CNPAppContext");

                    } else {

                        if (!oldValue) {

                            // Two votes are expected by default, plus one when the current context
                            // is an SGraphContext that is itself switching. The workspace treats
                            // the switch as done only after that many votes.
                            int votes = 2;

                            // An SGraphContext that is itself switching contexts adds one vote.
                            Navigator navigator = getNavigator(appCtx);
                            if (navigator != null) {
                                Context currentContext =  navigator.getCurrentContext();

                                if ((currentContext instanceof SGraphContext) && ((SGraphContext)currentContext).isContextSwitchInProgress()) {
                                    votes++;
                                }
                            }
                            workspace.setWorkspaceSwitchExpectedVotes(votes);
                        }
                    }

                    if (oldValue) {

                        if (function.isTracing(classOf.Detail))
                            function.print("WorkspaceSwitch already InProgress" + appCtx.getAppletID());

                        if (CNPGlobalAppContext.systemOutEnabled)
                            System.out.println("WorkspaceSwitch already InProgress " + appCtx.getAppletID());

                    } else {

                        // Start the WorkspaceSwitch failsafe timeout
                        appCtx.setContextSwitchInProgress(true);
                        // The failsafe clears a switch that never completes after
                        // workspaceSwitchFailsafe seconds.
                        startWorkspaceSwitchFailsafeThread(appCtx);
                    }
                }

                // Reset the applet contentPane when workspace switch occurrs
                if (CNPGlobalAppContext.isURLEnabledBrowserClient())
                    resetContentPane(appCtx);

            } else {

                // Only one failsafe thread is tracked for all contexts. A clear from the failsafe
                // thread itself must not interrupt itself.
                if (wsSwitchFailsafeThread != null) {

                    if (Thread.currentThread() != wsSwitchFailsafeThread) {

                        if (!wsSwitchFailsafeThread.isInterrupted()) {

                            if (function.isTracing(classOf.Detail))
                                function.print("Interrupting WSSwitchFailSafe thread");

                            wsSwitchFailsafeThread.interrupt();

                        } else {

                            if (function.isTracing(classOf.Detail))
                                function.print("WSSwitchFailSafe thread already interrupted");

                        }
                    } else {

                        if (function.isTracing(classOf.Detail))
                            function.print("Warning: WSSwitchFailSafe is resetting WorkspaceSwitchInProgress");

                    }

                    wsSwitchFailsafeThread = null;
                }

                // Update the Foreground busy feedback
                UIFeedbackMgr.setCNPWindowBusy("SwitchWorkspace", appCtx, false);

                // Reset the votes to the WorkspaceManager.
                if (appCtx == null) {

                    if (function.isTracing(classOf.Error))
                        function.print("Error: Input CNPAppContext is null");

                } else {

                    Workspace workspace = getWorkspace(appCtx);
                    if (workspace == null) {

                        if (function.isTracing(classOf.Detail))
                            function.print("Warning: Workspace not bound to CNPAppContext");

                    } else {

                        // Reset the expected votes to 1 so the next workspace switch
                        // starts from a known vote count.
                        if (oldValue)
                            workspace.setWorkspaceSwitchExpectedVotes(1);

                    }

                    if (!oldValue) {

                        if (function.isTracing(classOf.Detail))
                            function.print("WorkspaceSwitch already NotInProgress " + appCtx.getAppletID());

                        if (CNPGlobalAppContext.systemOutEnabled)
                            System.out.println("WorkspaceSwitch already NotInProgress " + appCtx.getAppletID());

                    } else {

                        appCtx.setContextSwitchInProgress(false);
                    }
                }
            }

        }

        return ((boolean) function.exitFunction(wsStatusIndicator));
    }

    /**
     * Fail-safe handler for a workspace switch operation.
     * Ensures that an UI busy indication is reset after a time out period.
     */
    public static void startWorkspaceSwitchFailsafeThread(CNPAppContext appCtx) {

        Function function = unit.entry(entryOf.Public, "startWorkspaceSwitchFailsafeThread");

        if (function.isTracing(classOf.Detail))
            function.print("WorkspaceSwitch Failsafe Interval: " + workspaceSwitchFailsafe + " sec.");

        // Note: It is possible for SwitchWorkspace calls to overlap. So pass the current setting
        // of the switch operation counter
        final CNPAppContext ctxCopy = appCtx;
        final Unit unitCopy = unit;
        // The switch count is captured so that an expiring failsafe can tell if a newer,
        // overlapping switch has started since.
        final int wsCount = appCtx.getContextSwitchCount();

        wsSwitchFailsafeThread = new CNPClientMgrClosure9(unitCopy, wsCount, ctxCopy);

        wsSwitchFailsafeThread.start();

        function.exit();
    }

    public static boolean isWorkspaceSwitchInProgress(CNPAppContext appCtx) {

        Function function = unit.entry(entryOf.Public, "isWorkspaceSwitchInProgress");

        boolean status = false;

        // A null context asks whether any context is switching.
        if (appCtx == null)
            status = isWorkspaceSwitchInProgress();
       else
            status = appCtx.isContextSwitchInProgress();

        return ((boolean) function.exitFunction(status));

    }

    /**
     * @return true if any contextSwitchInProgress boolean is true in any CNPAppContext.
     */
    public static boolean isWorkspaceSwitchInProgress() {

        Function function = unit.entry(entryOf.Public, "isWorkspaceSwitchInProgress");

        boolean status = false;

        // Determine if any CNPAppContext has a switchWorkspace operation in progress
        Enumeration appContexts = CNPAppContextMgr.getAppContexts();
        if (appContexts != null) {

            while (appContexts.hasMoreElements() && !status) {
                CNPAppContext cnpCtx = (CNPAppContext) appContexts.nextElement();
                status = cnpCtx.isContextSwitchInProgress();
            }
        }

        return ((boolean) function.exitFunction(status));
    }

    /**
     * Reset the client applet contentpane object to the applet's reset panel
     * and mark the frame adapter's content pane as a validate root.
     */
    public static void resetContentPane(CNPAppContext appCtx) {

        Function function = unit.entry(entryOf.Public, "resetContentPane");

        // appCtx must be non-null. Setting validate-root marks the adapter pane so
        // switchContentPaneHelper can restore it later.
        CMWApplet applet = (CMWApplet) appCtx.getApplet();
        if (applet != null) {

            if (applet.getContentPane() == applet.resetPanel) {

                if (function.isTracing(classOf.Detail))
                    function.print("ContentPane already reset. Skipping");


            } else {

                applet.setContentPane(applet.resetPanel);
            }

            // get adapter and mark it as invalid. We must
            // restore the contentpane (frame adapter) when
            // the applet is initialized or it switched
            // windows

            FrameAdapter adapter = getFrameAdapter(appCtx);
            if (adapter != null) {

                adapter.setValidateRoot(true);
            }
        }

        function.exit();
    }

    /**
     * Show an HTML document within the CNP Platform.
     * If "openInNewWindow" is true, the CNP Window content pane is reset and a new browser window
     *  is opened for the HTML page. (Does not close the applet)
     * If openInNewWindow is false, the page is shown in the parent frame.
     */
    public static void showDocument(CNPAppContext appCtx, String htmlDoc, boolean openInNewWindow) {

        // Does nothing on the desktop client. Failures are only traced and never thrown.
        Function function = unit.entry(entryOf.Public, "showDocument()");

        if (browserClient) {
            if ((htmlDoc == null) || (htmlDoc.length() == 0)) {

                if (function.isTracing(classOf.Error))
                    function.print("Error: Input HTML filename null or empty string");

            } else if (appCtx == null) {

                if (function.isTracing(classOf.Error))
                    function.print("Error: Input CNPAppContext is null");

            } else {
                Applet applet = appCtx.getApplet();
                if (applet == null) {
                    if (function.isTracing(classOf.Detail))
                        function.print("Error: Input CNPAppContext not bound to CNP Applet");

                } else {
                    if (function.isTracing(classOf.Detail)) 
                        function.print("Showing HTML document: " + htmlDoc);
                    
                    try {
                        // Form the full URL of the HTML page being shown
                        String browserBase = Utility.getLocalizedBaseURL(CNPGlobalAppContext.getCodeBase().toString(), htmlDoc, BundleManager.getCurrentLocale());
                        // getLocalizedBaseURL returns a base that ends with a separator and is
                        // chosen for the current locale; the file name is appended to it.
                        URL docURL = new URL(browserBase + htmlDoc);
                        if (function.isTracing(classOf.Detail)) 
                            function.print("Full URL: " + docURL.toString());

                        // Show the document as specified by the caller
                        if (openInNewWindow) {

                            // Use JavaScript to open the HTML page
                            cnpClientMgr.resetContentPane(appCtx);
                            String[] args = { docURL.toString() };
                            JSObject window = appCtx.getWindow();
                            // getWindow() must be non-null on this path; a null window throws, and
                            // the exception is caught below as a URL error.
                            window.call("openNewBrowserWindow", args);

                        } else {

							// "_parent" replaces the page that holds the applet, which unloads it.
							applet.getAppletContext().showDocument(docURL, "_parent");
                        }

                    } catch (Exception e) {

                        if (function.isTracing(classOf.Error)) {
                            function.print("EXCEPTION: Forming URL from " + htmlDoc);
                            function.print(e, true);
                        }
                    }
                }
            }
        }
        function.exit();
    }

    /**
     * Show the URL last published to the CNP Platform.
     */
    public static void showLastPublishedURL(Applet applet) {

        Function function = unit.entry(entryOf.Public, "showLastPublishedURL()");

        if (lastPublishedURL == null) {

            if (function.isTracing(classOf.Error))
                function.print("LastPublishedURL is null. Operation not performed");

        } else {

			if (function.isTracing(classOf.Detail)) 
				function.print("Showing URL: " + lastPublishedURL.toString());

			applet.getAppletContext().showDocument(lastPublishedURL);
        }

        function.exit();
    }

    /**
     * Set the two Resource
     * BaseURL global properties by starting a file-path request
     * and parsing the response.
     */
    public static void setResourceBaseURLGlobalProperties() {

        // Throws FailedOperationException when the FILE request cannot run. Callers catch it.
        Function function = unit.entry(entryOf.Public, "setResourceBaseURLGlobalProperties ())");

        PBasedRequest request = null;
        PBasedModel model = null;

        String resourceURL = null;
        String codeBaseURL = null;

        // Execute a Resource BaseURL request

        try {
            request = RequestFactory.makeRequest("FILE", 0, "FILE", "");

            request.putConstraint("-10505", new Boolean(true));
            request.putConstraint("-10508", CNPGlobalAppContext.getProperty("cnp.http.url.host"));	

            request.execute();

        } catch (Exception ex) {

            if (request != null)
                request.cleanup();

            throw new FailedOperationException();
        }


        Object result = null;

        if (request != null) 
            result = request.getResult();
        
        if ((result != null) && (result instanceof PBasedModel)) {

            model = (PBasedModel) result;
            resourceURL = (String) model.getProperty("-10506");	
            codeBaseURL = (String) model.getProperty("-10507");	

            // If neither URL is returned, attempt to determine from cnp.http.url.DataBus
            if ((codeBaseURL == null) && (resourceURL == null)) {

                // Check for the cnp.http.url.DataBus prop value and use
                String temp = CNPGlobalAppContext.getProperty("cnp.http.url.DataBus");
                if (temp != null) {

                    // Remove suffix
                    int sep = temp.indexOf('?');

                    if (sep >= 0) 
                        temp = temp.substring(0, sep);
                    

                    sep = temp.lastIndexOf('/');

                    if (sep >= 0) {

                        resourceURL = temp.substring(0, sep + 1);

                        // Change the suffix from "/cnp/client/ior/" to "/cnp/kdh/lib/"
                        sep = resourceURL.lastIndexOf("/cnp/client/ior/");

                        if (sep >= 0)
                            resourceURL = resourceURL.substring(0, sep) + "/cnp/kdh/lib/";

                    }
                }
            }
        }


        // Only values that were found are stored; earlier values stay when a value is missing.
        if (resourceURL != null) {

            CNPGlobalAppContext.putProperty("-10506", resourceURL);

            if (function.isTracing(classOf.Detail))
                function.print("Resource base URL: " + resourceURL);

        }
        if (codeBaseURL != null) {

            CNPGlobalAppContext.putProperty("-10507", codeBaseURL);

            if (function.isTracing(classOf.Detail))
                function.print("Resource base URL: " + codeBaseURL);

        }

        function.exit();
    }


    /**
     * Dump the Objects bound to the given CNPAppContext to the trace.
     */
    public static void dumpBoundObjects(CNPAppContext appCtx) {

        Function function = unit.entry(entryOf.Public, "dumpBoundObjects");

        if (function.isTracing(classOf.Detail)) {

			Enumeration boundObjects = appCtx.getBoundObjects();
			int count = 0;
			while (boundObjects.hasMoreElements()) {
				count++;
				AppContextBindable obj = (AppContextBindable) boundObjects.nextElement();

				function.print("boundObject " + count + ": " + obj.getClass().getName());
				if (obj instanceof Adapter) 
					function.print("Adapter " + ((Adapter)obj).adapterID);
				else if (obj instanceof Context) 
					function.print("Context " + ((Context)obj).instanceID);
				else if (obj instanceof ContextGroup) 
					function.print("ContextGroup " + ((ContextGroup)obj).instanceID);
            }
        }
        function.exit();
    }

    /**
     * Set the server reconnect in progress indicator.
     *
     * Currently Web Client Only
     */
    static void setServerReconnectInProgress(boolean newValue) {

        Function function = unit.entry(entryOf.Public, "setServerReconnectInProgress");

        if (CNPGlobalAppContext.isURLEnabledBrowserClient()) {

            serverReconnectInProgress = newValue;

            if (function.isTracing(classOf.Detail)) {
                if (newValue)
                    function.print("ServerReconnect set in progress");
                else 
                    function.print("ServerReconnect set not in progress");
            }		
	   }

        function.exit();
    }


    /**
     * Show the product Splash Screen
     */
    public static void showSplash(int secs) {

        // A secs value of 0 shows the modal, keyboard-accessible About dialog; any other value
        // shows a timed splash.
        Function function = unit.entry(entryOf.Public, "showSplash");

        // Frame is never shown for Splash panel 
        FrameAdapter adapter = getFrameAdapter(null);
        Frame frame = null;

        if (adapter != null) 
            frame = WindowAdapter.getFrame((Container) adapter.getComponent());
        

		// Note: If the Workplace is not loaded, there is no adapter available
		// A hidden JWindow is created so that DialogAdapters can handle ParentFrameLocked condition.
		splashFrame = new JWindow(frame);
		splashFrame.setVisible(false);

		String messageText = null;

        // If Workplace is loaded, use the authority to determine product edition.
        if (workplaceLoaded) {
            if (UserManager.getCurrentUser().isPermitted("KFW/FEATURE/DE/ENABLE")) {
                messageText = KfwBundle.getBundle().getString("KFWz0005a");
            } else {
                messageText = KfwBundle.getBundle().getString("KFWz0004a");
            }
            if (UserManager.getCurrentUser().isPermitted("KFW/FEATURE/EE/ENABLE")) {
                messageText = KfwBundle.getBundle().getString("KFWz0006a");
            }
        }

        if (secs == 0) {

			new AccSplash(frame,
				KfwImageBundle.getBundle().getImage("ABOUT_IMAGE"),
				secs,
				new SplashListener(),
				messageText);
		} else {
	        splash = new Splash(splashFrame,
	            KfwImageBundle.getBundle().getImage("SPLASH"),
		    secs,
		    new SplashListener(),
		    messageText);
     
        	splash.toFront();
		}
		function.exit();
   }

	/**
	 * A modal About dialog that any key press or click dismisses. Its HTML label doubles as the
	 * accessible description.
	 */
	private static class AccSplash extends JDialog implements KeyListener, MouseListener, FocusListener {

		Image _image = null;

		public AccSplash(Container parent, Image image, int secs,
			ActionListener listener, String text) {

			// The parent must be a Frame or null, otherwise the cast throws.
			super((Frame)parent, "About", true);
				
			Function function = unit.entry(entryOf.Public, "AccSplash(Image,int,ActionListener,String");

			_image = image;

			// Get screen size
            Dimension screenSize = getToolkit().getScreenSize();
            Dimension frameSize = new Dimension(image.getWidth( this ), 
            	image.getHeight( this ) );
            
            // The dialog is clamped to the screen and centred; an image larger than the screen is
            // cropped.
            if ( frameSize.height > screenSize.height )
                frameSize.height = screenSize.height;

            if ( frameSize.width > screenSize.width )
                frameSize.width = screenSize.width;

		    setSize( frameSize );
		    setLocation( ( screenSize.width  - frameSize.width  ) / 2, 
		                 ( screenSize.height - frameSize.height ) / 2 ); 
		    
			addKeyListener(this);
			addMouseListener(this);

            JLabel splash = new JLabel(new ImageIcon(_image));

			// This text is the accessible description of the product image and the product text label
            StringBuffer tooltipBuffer = new StringBuffer();

			tooltipBuffer.append("<html>");

			// Append the Version ID
			// pad the Product Name
			tooltipBuffer.append("<blockquote>");

			String version = ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle").
				getString("ACC_VERSION_LABEL");
			Object[] ids = new Object[1];
			ids[0] = System.getProperty("client.version");
	
			String version2 = FixMessageFormat.format(version,ids);
			tooltipBuffer.append(text + " " + version2);
			tooltipBuffer.append("</blockquote>");
	
			// Append the Build ID
			String buildID = ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle").
				getString("ACC_BUILD_LABEL");
	
			Object[] buildParms = new Object[1];
			buildParms[0] = System.getProperty("client.build");
	
			tooltipBuffer.append("<blockquote>");
			tooltipBuffer.append(FixMessageFormat.format(buildID,buildParms));
			tooltipBuffer.append("</blockquote>");
	
			// Append the Copyright
			tooltipBuffer.append("<blockquote>");
	
			// getCurrentUser() must be non-null, so this dialog requires a user who has logged on.
			if (UserManager.getCurrentUser().isPermitted("KFW/FEATURE/EE/ENABLE")) 
				tooltipBuffer.append(ResourceBundle.getBundle(
					"candle.fw.resources.KfwMessageBundle").
					getString("LOCALIZED_COPYRIGHT_EE"));
			else
				tooltipBuffer.append(ResourceBundle.getBundle(
					"candle.fw.resources.KfwMessageBundle").
					getString("LOCALIZED_COPYRIGHT"));
	
			tooltipBuffer.append("</blockquote>");
			tooltipBuffer.append("</html>");
	
			// set the concatenated data for the accessible context
			splash.getAccessibleContext().setAccessibleName(
				ResourceBundle.getBundle(
					"candle.fw.resources.KfwMessageBundle").
					getString("ACC_PRODUCT_BRANDING_IMAGE"));				

			splash.getAccessibleContext().setAccessibleDescription(tooltipBuffer.toString());

            JLabel splash2 = new JLabel(tooltipBuffer.toString());
			splash2.setFocusable(true);

            splash2.setPreferredSize( new Dimension( image.getWidth( this ), 125 ) );

			splash.addKeyListener(this);
			splash.addMouseListener(this);

			splash2.addKeyListener(this);
			splash2.addMouseListener(this);
			
            JPanel mainPanel = new JPanel( new BorderLayout() );
            mainPanel.setBorder(BorderFactory.createLineBorder(Color.BLACK,1));
            setContentPane(mainPanel);
		    getContentPane().setBackground(Color.WHITE);
            
            getContentPane().add(splash,BorderLayout.CENTER);
			getContentPane().add(splash2,BorderLayout.PAGE_END);

	        setUndecorated(true);
		    pack();
			// setVisible blocks here because the dialog is modal. The focus calls after it run
			// only once the dialog has closed.
			setVisible(true);

			this.setFocusableWindowState(true);

			this.requestFocus();
			this.toFront();

			this.setFocusCycleRoot(true);
		}

		public void focusGained(FocusEvent evt) {

            this.toFront();   
		}

		public void focusLost(FocusEvent evt) {
		}

		public void keyTyped(KeyEvent event) {
			terminate();
		}

		public void mouseClicked(MouseEvent event) {
			terminate();
		}

		public void keyPressed(KeyEvent event) {
		}

		public void keyReleased(KeyEvent event) {
		}

		public void mouseEntered(MouseEvent event) { 
		}

		public void mouseExited(MouseEvent event) { 
		}

		public void mousePressed(MouseEvent e) {
		}

		public void mouseReleased(MouseEvent e) {
		}

		/**
		 * Listeners and input-context links are removed before dispose so that nothing holds the
		 * dialog.
		 */
		private void terminate() {

			Function function = unit.entry(entryOf.Private, "terminate()");

			this.setVisible(false);

			removeMouseListener(this);
			removeKeyListener(this);

			Component[] components = this.getComponents();
			for(int i = 0;i < components.length;i++){

				if(components[i] != null){

					getInputContext().removeNotify(components[i]);
				}
			}

			getInputContext().removeNotify(this);

			removeNotify();
			dispose();

			function.exit();

		}       	
	}

	/**
     * A callback used when the Splash screen is closed. Releases the Splash screen references.
     */
    private static class SplashListener implements ActionListener {

		public void actionPerformed(ActionEvent event) {

			Function function = unit.entry(entryOf.Public, "actionPerformed");

			// Splash references are cleared on the EDT, which is the thread that reads them.
			if(!SwingUtilities.isEventDispatchThread()){

				Runnable worker = new Runnable() {

					public void run() {

						dismissSplash();
					}
				};
				SwingUtilities.invokeLater(worker);

			} else

				dismissSplash();

			function.exit();
		}

		public void dismissSplash() {

			// get rid of splash screen on OK pressed
			splash = null;
			splashFrame = null;
		}
	}

    /**
     * Process the user's request to Logon to the CNP Client application.
     * Obtains the user's credentials from the CNP Logon dialog.
     */
    public void logon(final CNPAppContext appCtx, final Authorizer auth) {

        // Sets logonInProgress, which modelSelected clears. The user id comes from the page's URL
        // query, then from the userid or USERID properties. The password comes only from
        // properties.
        Function function = unit.entry(entryOf.Public, "logon()");

        logonInProgress = true;

        String queryString = null;	

        // look for the userid in the URL
        String userid = null;

        // Obtain the userid from the browser if available
        JSObject cnpWindow = appCtx.getWindow();
        if (cnpWindow != null) {
            String targetURL = (String) cnpWindow.call("getCurrentURL", new String[] { });	
            function.print("url = '" + targetURL+ "'");

            if (targetURL != null) {
                try {

                    URL u = new URL(targetURL);
                    queryString = u.getQuery();

                    if (function.isTracing(classOf.Detail))
                        function.print("query = '" + queryString + "'");
                    			
                    // A query of length 1 is ignored as empty. The first token whose key is
                    // USERID, userid or -12000 wins.
                    if (queryString != null && queryString.length() > 1) {
                        StringTokenizer st = new StringTokenizer(queryString, "&");
                        while (st.hasMoreTokens() && userid == null) {
                            String parm = st.nextToken();
                            if (function.isTracing(classOf.Detail))
                                function.print("--> " + parm);
                            

                            StringTokenizer st1 = new StringTokenizer(parm, "=");
                            String key = st1.nextToken();

                            if (key.equals("USERID") || key.equals("userid") || key.equals("-12000") ) {
                                // A token "USERID" with no "=" throws NoSuchElementException here.
                                // It is caught below, and the remaining tokens are not read.
                                userid = st1.nextToken();
                                if (function.isTracing(classOf.Detail))
                                    function.print("   --> userid = '" + userid + "'");
                            }
                        }
                    }
                }
                catch (Exception e) {
				    if (function.isTracing(classOf.Detail))
				    function.print(e.toString());
                }
            }
        }

        // look in environment variable if not in URL
        if (userid == null || userid.length() < 1) 
            userid = CNPGlobalAppContext.getProperty("userid");
        
        if (userid == null || userid.length() < 1) 
            userid = CNPGlobalAppContext.getProperty("USERID");
        
        // The values found are handed to the dialog through the USER and -12100 properties.
        if (userid != null)
            CNPGlobalAppContext.putProperty("USER", userid);
        

        // look for the password in the environment
        String password = CNPGlobalAppContext.getProperty("password");
        if (password == null || password.length() < 1) 
            password = CNPGlobalAppContext.getProperty("PASSWORD");
        
        if (password != null)
            CNPGlobalAppContext.putProperty("-12100", password);
        

        // Off the EDT the dialog is queued and logon() returns at once, before the user has logged
        // on.
        if(!SwingUtilities.isEventDispatchThread()){

            Runnable worker = new Runnable() {
                public void run() {
                    CNPClientMgr.logonOnEventDispatchThread(appCtx, auth, CNPClientMgr.this);
                }
            };

            SwingUtilities.invokeLater(worker);

        } else
            logonOnEventDispatchThread(appCtx, auth, this);


        function.exit();
    }
	
    /**
     * Process the user's request to Logon to the CNP Client application on the EventDispatchThread.
     * Obtains the user's credentials from the CNP Logon dialog.
     */
    public static void logonOnEventDispatchThread(CNPAppContext appCtx, Authorizer auth, ModelSelectListener listener) {

        Function function = unit.entry(entryOf.Public, "logonOnEventDispatchThread()");

        JApplet applet = (JApplet) appCtx.getApplet();

        // Parent the Logon dialog on the root container of the CMWApplet.
        Container parentFrame = (Container) SwingUtilities.getRoot(applet);

        logonDialog = new LogonDialog(parentFrame,
            CNPGlobalAppContext.getProperty("USER"),
            CNPGlobalAppContext.getProperty("-12100"),
            CNPGlobalAppContext.getProperty("cnp.authorization.newUserPattern"),
            auth);

        logonDialog.addModelSelectListener(listener);
        // The listener's modelSelected runs after the dialog reports a model; only then is the
        // workplace loaded.
        logonDialog.run();

        function.exit();
    }

    /**
     * Reports the Client Logon status.
     */
    public static void reportLogonStatus(String message) {

        Function function = unit.entry(entryOf.Public, "reportLogonStatus(String)");

        // Before the dialog exists, or after it ends, status goes to the trace.
        if (logonDialog != null) 
            logonDialog.reportStatus(message);
		else 
			function.print(message);

        function.exit();
    }


    /**
     * Dump the parent heirarchy for the given Component.
     */
    public static void dumpParentChain(Component comp) {

        Function function = unit.entry(entryOf.Public, "dumpParentChain()");

        if (comp == null) {

            if (function.isTracing(classOf.Error))
                function.print("Input Component is null");
			
		} else if (!(comp instanceof Component)) {

           if (function.isTracing(classOf.Error))
                function.print("Input Object " + comp.getClass().getName() + " is not a Component");

        } else {

			Component nextComp = null;
			Component parent = comp;

			while (parent != null) {

				nextComp = parent;
				parent = nextComp.getParent();

                if (function.isTracing(classOf.Error)) {
					if (nextComp.isVisible())
						function.print(nextComp.getClass().getName() + " is visible");
					else
						function.print(nextComp.getClass().getName() + " is not visible");
				}
			}
        }
        function.exit();
    }

    /**
     * A callback method used when the LogonDialog event is processed. Opens the CNP Workplace after a successful logon.
     */
    public void modelSelected(ModelEvent evt) {

        // Runs once logon has succeeded: the workplace is loaded synchronously, the dialog is
        // closed, startup ends, and the client is destroyed if loading failed.
        Function function = unit.entry(entryOf.Public, "modelSelected(ModelEvent)");

        try {

            logonInProgress = false;

            // unhook ourselves now that the model is selected
            logonDialog.removeModelSelectListener(this);

            logonDialog.reportStatus(ResourceBundle.getBundle(
                "candle.fw.resources.KfwMessageBundle").
                getString("LOADING_WORKPLACE"));

            CNPAppContext appCtx = logonDialog.getAppContext();
            if (appCtx == null) {

                if (function.isTracing(classOf.Detail))
                    function.print("Error: LogonDialog not bound to CNPAppContext");

            } else {
	
                final CMWApplet applet = (CMWApplet) appCtx.getApplet();
                // Waits for the workplace load, because it runs directly on the EDT or through
                // invokeAndWait, so the workplaceLoaded test below sees the result.
                cnpClientMgr.openCNPWorkplaceOnEventDispatchThread(appCtx, logonDialog);
            }

            // The dialog may only be ended after the load, since it serves as the status reporter
            // during loading.
            logonDialog.end();
            logonDialog = null;

            // Remove the STARTUP_IN_PROGRESS condition
            SystemStateMgr.setStartupInProgress(false);

            if (workplaceLoaded) {

                if (function.isTracing(classOf.Detail))
                    function.print("Workplace successfully loaded");

            } else {

                // Close Client Session due to Workplace Load failure
                if (function.isTracing(classOf.Detail))
                    function.print("Workplace load failed. Terminating");

                destroyCNPWorkplace(workplaceLoadFailedPage);

                if (!browserClient) 
                    exitDesktopClient(0);              
            }

        } catch (Exception e) {

            if (function.isTracing(classOf.Error)) {
                function.print("EXCEPTION: Failed to successfully open CNP Workplace: " + e.toString());
                function.print(e, true);
            }
        }

        function.exit();
    }

    /**
     * A callback method used when the Model opened events are processed. Default is to do nothing.
     */
    public void modelOpened(ModelEvent evt) {

        // Default is to do nothing

    }
}
