package candle.fw.pres;

import candle.fw.model.Authorizer;
import candle.fw.model.PBasedException;
import candle.fw.pres.dialogs.AcceptCertificateHandler;
import candle.fw.pres.dialogs.AcceptCertificateManager;
import candle.fw.util.CNPAppContext;
import candle.fw.util.CNPAppContextMgr;
import candle.fw.util.FailedOperationException;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import ice.ssl.CertificateCallback;
import ice.ssl.CertificateManager;
import ice.util.io.DataStorage;

import java.io.File;

import java.net.ConnectException;

import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * The CNP Applet: one applet shows one CNP Window. Its life cycle is handed to the CNPClientMgr,
 * which binds the applet to the CNPAppContext of its window. Run as a program (main), the applet
 * starts the desktop client; its settings are the Java system properties.
 */
public class CMWApplet extends JApplet implements Authorizer
{
	static Unit unit = null;
	static
	{
		unit = new Unit("CMWApplet", "candle.fw.pres", "1.1");
	}

	/**
	 * True for applets in a browser page; main sets it to false before the first applet is made.
	 */
	public static boolean browserClient = true;

	/**
	 * Number of applets constructed; each applet takes the count as its id.
	 */
	public static int appletConstructionCount = 0;

	/**
	 * Second handler asked about a server certificate the DataBus does not accept by itself.
	 */
	public static CertificateCallback certHandler = null;

	/**
	 * Arguments of main, handed to every applet's initApplet; null for applets in a browser page.
	 */
	private static String[] mainArgs = null;

	/**
	 * One lock object shared by every applet of the process.
	 */
	private static Object operationInProgressLock = new Object();

	public int appletID;

	/**
	 * Blank pane shown while the browser window waits for its workspace.
	 */
	public JPanel resetPanel;

	/**
	 * Once set it is never cleared, so start no longer opens the window.
	 */
	private boolean windowTerminated = false;

	public CMWApplet()
	{
		// Ids start at 1; after cleanupStatic resets the count to 0, the next applet gets id 1
		// again and, in a browser, goes untraced.
		appletID = ++appletConstructionCount;
		resetPanel = new JPanel();
		// The trace is not set up before the first browser applet, so that one is not traced.
		if (!browserClient || appletConstructionCount > 1)
		{
			Function function = unit.entry(entryOf.Public, "CMWApplet()");
			if (function.isTracing(classOf.Detail))
				function.print("CNP Applet " + appletID + " constructed");
			function.exit();
		}
	}

	/**
	 * Starts the desktop client: the applet is placed in a frame and set going. The system
	 * property cnp.applet names another applet class to run (HistoryConfiguration).
	 */
	public static void main(String[] args) throws Exception
	{
		// Set before the applet is made, so its constructor traces and init hands false to
		// CNPClientMgr.
		browserClient = false;
		mainArgs = args;
		JFrame frame = new JFrame();
		// The named class must be a CMWApplet with a public no-argument constructor; otherwise the
		// exception is thrown out of main.
		CMWApplet applet = (CMWApplet) Class.forName(System.getProperty("cnp.applet", CMWApplet.class.getName())).newInstance();
		frame.getContentPane().add(applet);
		applet.init();
		applet.start();
	}

	/**
	 * Makes the applet of a new desktop window, bound to a new CNPAppContext.
	 */
	public static CMWApplet makeCMWApplet()
	{
		Function function = unit.entry(entryOf.Public, "makeCMWApplet()");
		CMWApplet applet = new CMWApplet();
		applet.init();
		applet.start();
		return (CMWApplet) function.exitFunction(applet);
	}

	public void init()
	{
		Function function = unit.entry(entryOf.Public, "init()");
		// Certificates the browser layer does not trust are handed to the accept handler,
		// which keeps the sites the user always trusts under the user's home directory.
		if (certHandler == null)
		{
			// Only the first init installs the certificate manager and callback; later applets
			// share them through the static certHandler.
			CertificateManager.setCertificateManager(new AcceptCertificateManager());
			certHandler = new AcceptCertificateHandler(new DataStorage(new File(System.getProperty("user.home"), ".cnp")));
			CertificateManager.setCertificateCallback(certHandler);
		}
		CNPClientMgr.initApplet(this, browserClient, mainArgs);
		function.exit();
	}

	public void start()
	{
		Function function = unit.entry(entryOf.Public, "start()");
		// A terminated window shows its exit page and is not opened again.
		if (!windowTerminated)
			CNPClientMgr.startApplet(getAppContext());
		function.exit();
	}

	public void stop()
	{
		Function function = unit.entry(entryOf.Public, "stop()");
		// Unlike start, stop and destroy are not skipped for a terminated window.
		CNPClientMgr.stopApplet(getAppContext());
		function.exit();
	}

	public void destroy()
	{
		Function function = unit.entry(entryOf.Public, "destroy()");
		CNPClientMgr.destroyApplet(getAppContext());
		function.exit();
	}

	public int getAppletID()
	{
		return appletID;
	}

	public CNPAppContext getAppContext()
	{
		return CNPAppContextMgr.findAppContext(this);
	}

	public void setWindowTerminated()
	{
		windowTerminated = true;
	}

	/**
	 * One shared object, so an operation in any applet holds off the others that lock it.
	 */
	public static Object getOperationInProgressLock()
	{
		return operationInProgressLock;
	}

	/**
	 * Applet-specific checks of the user after the logon was authorized; the CNP Applet needs
	 * none. Subclasses throw SecurityException to refuse the user.
	 */
	public Object authorize(Object theUser)
		throws SecurityException, FailedOperationException, ConnectException, PBasedException
	{
		Function function = unit.entry(entryOf.Public, "authorize()");
		return function.exitFunction(theUser);
	}

	/**
	 * Opens the workplace of this applet's window once it is loaded.
	 */
	public void initAppletWorkplace(CNPAppContext context, StatusReporter reporter)
	{
		Function function = unit.entry(entryOf.Public, "initAppletWorkplace()");
		CNPClientMgr.initWorkspaceAppletWorkplace(context, reporter);
		function.exit();
	}

	public void cleanup()
	{
		Function function = unit.entry(entryOf.Public, "cleanup()");
		getContentPane().removeAll();
		function.exit();
	}

	public static void cleanupStatic()
	{
		Function function = unit.entry(entryOf.Public, "cleanupStatic()");
		// The next applet made takes id 1 again.
		appletConstructionCount = 0;
		function.exit();
	}
}
