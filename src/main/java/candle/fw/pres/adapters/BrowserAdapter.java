package candle.fw.pres.adapters;

import candle.fw.FW_Utility;
import candle.fw.model.InvalidObjException;
import candle.fw.model.MutablePBased;
import candle.fw.model.ObjectFactory;
import candle.fw.model.PBasedModel;
import candle.fw.model.PropertyElement;
import candle.fw.model.PropertySet;
import candle.fw.pres.ActionAdapter;
import candle.fw.pres.ActionAdapterEvent;
import candle.fw.pres.ActionAdapterListener;
import candle.fw.pres.Adapter;
import candle.fw.pres.AdapterType;
import candle.fw.pres.AdapterTypeTable;
import candle.fw.pres.CNPClientMgr;
import candle.fw.pres.PresentationAdapter;
import candle.fw.pres.ResImage;
import candle.fw.pres.ResString;
import candle.fw.pres.WindowAdapter;
import candle.fw.pres.Workspace;
import candle.fw.pres.dialogs.AuthenticationDialog;
import candle.fw.resources.KfwBundle;
import candle.fw.util.CNPAppContext;
import candle.fw.util.CNPAppContextMgr;
import candle.fw.util.CNPGlobalAppContext;
import candle.fw.util.NamedAttributeHelper;
import candle.kjr.help.HelpManager;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.FixMessageFormat;

import ice.net.Authentication;
import ice.net.AuthenticationEvent;
import ice.net.AuthenticationListener;
import ice.net.AuthenticationManager;
import ice.net.HttpURLConnection;
import ice.net.URLNotFoundException;
import ice.pilots.html4.ThePilot;
import ice.storm.CallbackAdapter;
import ice.storm.ContentLoader;
import ice.storm.HistoryManager;
import ice.storm.Pilot;
import ice.storm.StormBase;
import ice.storm.StormPrinter;
import ice.storm.Viewport;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringBufferInputStream;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Hashtable;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Receives toolbar button events as an ActionAdapterListener and HTTP authentication challenges as
 * an AuthenticationListener. Most of its state (current viewport id, current toolbar container,
 * home URLs) is shared by the nested listener and callback classes, which read and overwrite it
 * directly.
 */
public class BrowserAdapter extends PresentationAdapter implements ActionAdapterListener, 
    AuthenticationListener
{

    public static final String IBMCopyright = 
"\nLicensed Materials - Property of Example Vendor\n5724-C04\nCopyright Example Vendor 2005 All Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Vendor.\n";

    /**
     * Trace unit shared by every method here. Each method opens a Function with unit.entry and
     * closes it with exit or exitFunction, which hands back the value it is given. This block must
     * stay above RELATIVE_URL_BASE's initializer, because static initializers run in textual order
     * and getRelativeURLBase calls unit.entry.
     */
    static Unit unit = null;

    static
    {
        unit = new Unit("BrowserAdapter", "candle.fw.pres.adapters", "1.17"); //$NON-NLS-1$ //$NON-NLS-2$
        }

    static
    { // Configure the ICE html4 pilot's Swing heavyweight mode.
        // Runs once when the class loads, so the system property is already set when the
        // constructor creates the first BrowserStormBase and its pilot.
        System.getProperties().put("ice.pilots.html4.swing.heavy", "true");
    }

    // Private list of protocols used to determine whether
    // a hyperlink location is a URL or help system Id
    static final String[] WellKnownProtocols = { "http", "file",
            "https", "ftp", "mailto", "gopher", "telnet" };

    /**
     * Prefixed to text with no recognized scheme, both in BrowserStormBase.renderContent and in
     * the location field's listener. loadRelativeURL strips it from the front again before adding
     * the relative base.
     */
    static final String DEFAULT_PROTOCOL = "http://"; //$NON-NLS-1$
    /**
     * URLs starting with this prefix are never redirected to the relative base by
     * BrowserStormBase.renderContent, whether or not their host resolves.
     */
    static final String FILE_PROTOCOL = "file:"; //$NON-NLS-1$

    // Cover for pilot call back, property change events
    public static String CONTENT_LOADING = "contentLoading"; //$NON-NLS-1$
    /**
     * These names are matched against the event's property name in BrowserPropertyChangeListener.
     * Only loading, rendering, title, location and history events trigger work there. Every event,
     * including status, pilot and image events, still ends up stored on the adapter under its
     * name.
     */
    public static String CONTENT_RENDERING = "contentRendering"; //$NON-NLS-1$
    public static String STATUS_UPDATED = "statusLine"; //$NON-NLS-1$
    public static String TITLE_CHANGED = "title"; //$NON-NLS-1$
    public static String LOCATION_CHANGED = "location"; //$NON-NLS-1$
    public static String PILOT_LOADING = "pilotLoading"; //$NON-NLS-1$
    public static String OUTSTANDING_IMAGES = "outstandingImages"; //$NON-NLS-1$
    public static String HISTORY_CHANGED = "history"; //$NON-NLS-1$
    // Default messages when the browser view fails to render a page
    public static String PAGE_NOT_FOUND = "<BODY BGCOLOR='#FFFFEB'>" //$NON-NLS-1$
            + KfwBundle.getBundle().getString("KFWq0006") + "."; //$NON-NLS-1$ //$NON-NLS-2$
    /**
     * Each error page opens an HTML body with a background colour followed by a localized message,
     * all fixed at class load. The listener appends the exception message to UNKNOWN_HOST and
     * URL_NOT_FOUND, while PAGE_NOT_FOUND is rendered on its own.
     */
    public static String UNKNOWN_HOST = "<BODY BGCOLOR='#FFFFEB'>" //$NON-NLS-1$
            + KfwBundle.getBundle().getString("KFWq0007"); //$NON-NLS-1$
    public static String URL_NOT_FOUND = "<BODY BGCOLOR='#FFFFEB'>" //$NON-NLS-1$
            + KfwBundle.getBundle().getString("KFWq0008"); //$NON-NLS-1$

    /**
     * Size passed to AuthenticationDialog, and used together with basePane's size to compute a
     * centered origin for it.
     */
    static Dimension AuthDialogSize = new Dimension(225, 183);


    /**
    * set of toolbar actions for this adapter 
    * to insulate them from Strings and context
    */
    public interface Action 
    {
        /**
         * Codes carried by ActionAdapterEvent.getAction. actionPerformed switches on them, and any
         * other code goes to the superclass handler.
         */
        public static final int BACKWARD = 6000;
        public static final int FORWARD = 6005;
        public static final int STOP = 6010;
        public static final int RELOAD = 6015;
        public static final int HOME = 6020;
        public static final int PRINT = 6025;
    }

    // This variable references a URL which is used as the base when relative URLs
    // are passed in.
    public static String RELATIVE_URL_BASE = getRelativeURLBase();

    /**
     * Delegates with null, so the home URL falls back to the one HelpManager maps the product info
     * help id to.
     */
    public BrowserAdapter() 
    {
        this((String) null);
        }


    /**
    * Creates the Browser component with the given default home URL
     * 
     * @param defaultHomeURL 
     */
    public BrowserAdapter( String defaultHomeURL )
    {
        Function function = unit.entry(entryOf.Public, "BrowserAdapter(String)"); //$NON-NLS-1$

        // The browser exists from construction on, while basePane and the viewport callbacks only
        // appear in initialize. ToolBarContainer checks the browser field before registering its
        // change listener on it.
        browser = new BrowserStormBase(this);
        browser.setComponentToolkitName("swing");

        if( null == defaultHomeURL )
        {
            // Both branches store the home URL in the field. resolveHomeURL returns that field
            // whenever the state holds nothing usable.
            defaultHomeURL = HelpManager
                    .idToURL("kfw.menu.productinfo");
            this.defaultHomeURL = defaultHomeURL;
            }
        else
        {
            this.defaultHomeURL = defaultHomeURL;
            }

        // The static initializer leaves RELATIVE_URL_BASE null if the resource base URL was not
        // known at class load. Each new adapter therefore retries the lookup, and once a value is
        // found it is not looked up again.
        if( RELATIVE_URL_BASE == null )
        {
            RELATIVE_URL_BASE = getRelativeURLBase();
            }

        function.exit();
        }


    /**
    * 
    * 
    * @param mutable 
    * @return 
    */
    public Object initialize(MutablePBased mutable) throws InvalidObjException
    {
        Function function = unit.entry(entryOf.Public, "initialize(MutablePBased)"); //$NON-NLS-1$

        // With a null argument the superclass initialization is skipped, but the panel and
        // callbacks below are still built.
        if (mutable!=null)
            super.initialize(mutable);

        //prepare to render the browser
        basePane = new BrowserPanel(this, new BorderLayout());
        basePane.setBorder(BorderFactory.createLoweredBevelBorder());
        //Set callbacks for various requests
        browser.setViewportCallback(new BrowserCallback(this));
        // The viewport callback decides which container each viewport renders into, and its first
        // answer is basePane, so the panel is created first. After this, the element stored under
        // -5300 is resolved into startingHomeURL, which goHome renders and getCurrentLocation
        // falls back to.
        browser.setScripterCallback(new BrowserScripterCallback(this));

        // remember the starting home url
        startingHomeURL = resolveHomeURL(getState().getPropertyElement(
                "-5300"));

        return function.exitFunction(this);
        }


    /**
     * Returns basePane. It is null before initialize and again after cleanup.
     */
    public Object getComponent()
    {
        return basePane;
        }


    public String getDefaultHome()
    {
        return defaultHomeURL;
        }


    /**
     * Affects only later resolveHomeURL calls. A startingHomeURL that has already been resolved
     * keeps its value.
     */
    public void setDefaultHomeURL(String defaultHomeURL)
    {
        this.defaultHomeURL = defaultHomeURL;
        }


    /**
    * Refreshes current display
    *  
    */
    public void updateComponentFromState()
    {
        // Renders the home URL only when the state has no content rules under -4009. With rules
        // present, content comes from updateComponentFromModel instead and this method does
        // nothing.
        Function function = unit
                .entry(entryOf.Public, "updateComponentFromState()"); //$NON-NLS-1$

        //check if there are content rules. 
        String[] contentRules = (String[]) this.getState().getProperty("-4009");

        if (contentRules == null)
        {
            String homeURL = resolveHomeURL(getState()
                    .getPropertyElement("-5300"));
            // resolveHomeURL falls back to defaultHomeURL, so an empty string here means no home
            // is configured and nothing is rendered.
            if (homeURL.length() > 0)
            {
                //render home URL
                browser.renderContent(homeURL, null, this.getCurrentViewportId());
                }
            }
        function.exit();
        }


    /**
    * Synchronize state to the view (toolbar) startingHomeURL w/Home property.
    *  
    */
    public void updateStateFromComponent()
    {
        Function function = unit
                .entry(entryOf.Public, "updateStateFromComponent()"); //$NON-NLS-1$
        // Re-resolves startingHomeURL from the current state, so a location that was stored by the
        // property listener becomes the new Home target.
        startingHomeURL = resolveHomeURL(getState().getPropertyElement(
                "-5300"));
        function.exit();
        }

    /**
    * 
    * 
    * @param model 
    */
    public void updateComponentFromModel(PBasedModel model)
    {
        // Picks the content for this view from the model using the content rules in the state,
        // then renders it as a URL, as HTML text or, failing both, as a help page. Nothing happens
        // when the state or the model is null, or when there are no rules, but the adapter is
        // still marked initialized.
        Function function = unit
                .entry(entryOf.Public, "updateComponentFromModel(PBasedModel)"); //$NON-NLS-1$

        String html = null;
        MutablePBased mutablePBased = this.getState();

        if (mutablePBased != null && model != null)
        {
            String[] contentRules = (String[]) mutablePBased
                    .getProperty("-4009"); //get the rules

            //extract content based on rules, giving precedence to the last rule
            if (contentRules != null && contentRules.length > 0)
            {
                // Every rule is tried in order and each non-null value overwrites html, so the
                // last rule with a value wins. For example, with rules {a, b} and a model holding
                // both, b's value is rendered.
                for (int i = 0; i < contentRules.length; i++)
                {
                    //retrieve the property
                    String value = (String) model.getProperty(contentRules[i]);
                    if (value != null)
                    {
                        html = value;
                        //resolve the expression
                        try
                        {
                            // The value may contain an expression that resolveExpression expands.
                            // A blank result or any exception keeps the raw value.
                            String resolvedHtml = resolveExpression(html);
                            if (resolvedHtml.trim().length() > 0)
                            {
                                html = resolvedHtml;
                            }
                        }
                        catch (Exception exc)
                        {
                            //ignore
                            }
                        }
                    }

                // When no rule produced non-blank text, the help id stored under -5310 is mapped
                // to a URL. If that property is absent, null is passed on as the URL.
                if (html == null || html.trim().length() <= 0)
                {
                    // Use HELP_URL instead
                    String url = (String) this.getState().getProperty(
                            "-5310");
                    if (url != null)
                    {
                        url = HelpManager.idToURL(url);
                        }

                    browser.renderContent(url, null, this.getCurrentViewportId());
                    }
                else
                {
                    //scan the html to see if it has a protocol
                    if (doesProtocolExist(html.trim()))
                    {
                        browser.renderContent(html, null, this.getCurrentViewportId()); // Actual HTML
                        }
                    else
                    {
                        renderText(html);
                        }

                    }
                }
            }
        // Set even when nothing was rendered, so isModelRequestSupported answers false from now
        // on.
        this.isAdapterInitialized = true;

        function.exit();
        }


    public ToolBarAdapter buildToolBar()
    {
        Function function = unit.entry(entryOf.Public, "buildToolBar()"); //$NON-NLS-1$
        // Builds the full toolbar with the location field and replaces toolBarContainer.
        // syncHistory then sets the back and forward buttons to match the history of the current
        // viewport.
        toolBarContainer = new ToolBarContainer(this, true);
        syncHistory();
        return (ToolBarAdapter) function.exitFunction(toolBarContainer
                .getToolBar());
        }


    /**
    * build mini-toolbar without location bar (used for browser view pop-up
    * window)
    * 
    * @return 
    */
    public ToolBarAdapter buildMiniToolBar()
    {
        Function function = unit.entry(entryOf.Public, "buildToolBar()"); //$NON-NLS-1$
        // Same buttons as buildToolBar but without the location field. BrowserFrame uses this for
        // pop-ups, and here too toolBarContainer is replaced.
        toolBarContainer = new ToolBarContainer(this);
        syncHistory();
        return (ToolBarAdapter) function.exitFunction(toolBarContainer
                .getToolBar());
        }


    public ToolBarAdapter buildToolBar(Adapter adapter)
    {
        Function function = unit.entry(entryOf.Public, "buildToolBar(Adapter)"); //$NON-NLS-1$
        // Delegates to buildMiniToolBar and returns the toolbar of the container that call stored.
        buildMiniToolBar();
        return (ToolBarAdapter) function.exitFunction(toolBarContainer
                .getToolBar());
        }


    /**
    * 
    * 
    * @param event 
    */
    public void actionPerformed(ActionAdapterEvent event)
    {
        Function function = unit.entry(entryOf.Public,
                "actionPerformed(ActionAdapterEvent)"); //$NON-NLS-1$

        // find the toolbar container the event came from
        try
        {
            // Each ToolBarContainer is named after the viewport id current when it was built.
            // Taking its name here points the history, stop and print calls below at that
            // toolbar's viewport. A source that is not a ToolBarContainer raises
            // ClassCastException, which is only traced, and the previous viewport and container
            // stay in effect.
            ToolBarContainer c = (ToolBarContainer) event.getObjSource();
            setCurrentViewportId(c.getName());
            toolBarContainer = c;
            }
        catch (Exception e)
        {
            if (function.isTracing(classOf.Error))
            {
                function
                        .print("Exception: Could not retrive toolBar source of event, " + e.toString()); //$NON-NLS-1$
                }
            }

        switch (event.getAction())
        {
        // History moves are followed by syncHistory, because going back or forward changes which
        // of the two buttons can be used.
        case Action.BACKWARD:
            browser.getHistoryManager().goBack(
                    getCurrentViewportId());
            syncHistory();
            break;

        case Action.FORWARD:
            browser.getHistoryManager().goForward(
                    getCurrentViewportId());
            syncHistory();
            break;

        // Stop, reload and home disable the action that fired while they run and re-enable it
        // afterwards. This casts the event source to AbstractAction.
        case Action.STOP:
            ((AbstractAction) event.getSource()).setEnabled(false);
            browser.stopLoading(getCurrentViewportId());
            ((AbstractAction) event.getSource()).setEnabled(true);
            break;

        case Action.RELOAD:
            ((AbstractAction) event.getSource()).setEnabled(false);
            browser.getHistoryManager().reload(
                    getCurrentViewportId());
            syncHistory();
            ((AbstractAction) event.getSource()).setEnabled(true);
            break;

        case Action.HOME:
            ((AbstractAction) event.getSource()).setEnabled(false);
            goHome();
            syncHistory();
            ((AbstractAction) event.getSource()).setEnabled(true);
            break;

        // Prints the current viewport directly, without the print dialog that printComponent can
        // show.
        case Action.PRINT:
            BrowserPrint.browserPrint(browser,
                    getCurrentViewportId());
            break;

        default:
            super.actionPerformed(event);
            }

        function.exit();
        }


    /**
    * Register for (embedded) component listeners. Register as a listener of the 
    * AuthenticationManager to receive proxy authentication requests.
    */
    public void registerComponentListeners()
    {
        Function function = unit.entry(entryOf.Public,
                "registerComponentListeners()"); //$NON-NLS-1$

        // register with the Authentication Manager
        AuthenticationManager authMgr = HttpURLConnection
                .getGlobalAuthenticationManager();
        // Without a global authentication manager, challenges never reach onAuthenticationEvent,
        // and only a warning is traced.
        if (authMgr != null)
        {
            authMgr.addAuthenticationListener(this);
            }
        else if (function.isTracing(classOf.Error))
        {
            function
                    .print("Warning: Authentication Manager not found; no proxy support available for browser view"); //$NON-NLS-1$
            }

        // distribute event listeners
        super.registerComponentListeners();

        function.exit();
        }


    /**
    * Deregisters from the AuthenticationManager and removes the embedded mouse listeners
    */
    public void deregisterComponentListeners()
    {
        Function function = unit.entry(entryOf.Public,
                "deregisterComponentListeners()"); //$NON-NLS-1$

        // Remove: registered to the AuthenticationManager
        AuthenticationManager authMgr = HttpURLConnection
                .getGlobalAuthenticationManager();
        if (authMgr != null)
        {
            authMgr.removeAuthenticationListener(this);
            }

        // Walks basePane's component tree and removes mouseListener from every descendant, undoing
        // the additions made when rendering began.
        removeEmbeddedMouseListeners(mouseListener, basePane);
        super.deregisterComponentListeners();

        function.exit();
        }


    /**
    * Returns the viewport id this adapter is currently using.
    * 
    * @return java.lang.String
    */
    public String getCurrentViewportId()
    {
        // Shared mutable id. Toolbar actions, both listeners and BrowserCallback overwrite it
        // before acting, so it holds whichever viewport was touched last.
        return this.viewportId;
        }


    public void setCurrentViewportId(String id)
    {
        this.viewportId = id;
        }


    /**
     * Looks for the current location in three places in order: the browser history for the current
     * viewport, then the trimmed location field text, then startingHomeURL.
     */
    public String getCurrentLocation()
    {
        Function function = unit.entry(entryOf.Public,
                "getCurrentLocation()"); //$NON-NLS-1$
        String location = null;
        String location1 = null;

        // get last history location if possible, else from location bar
        try
        {
            // Any exception from the history lookup counts as having no history location.
            location1 = browser.getHistoryManager()
                    .getCurrentLocation(getCurrentViewportId());
            }
        catch (Exception e)
        {
            // ignore exceptions
            }
        if (location1 != null)
            location = location1;
        else if (toolBarContainer.getLocationBar() != null)
            location = toolBarContainer.getLocationBar().getText().trim();
        // When both the history and the location field are empty, startingHomeURL is used, and
        // that may itself be null.
        if ( (location == null) || (location.length() == 0))
        {
            location = startingHomeURL;
            }

        return (String) function.exitFunction(location);
        }


    /**
    * @param title java.lang.String
    */
    public void setWindowTitle(String title)
    {
        // Set by the property listener on title events. BrowserFrame reads it as the title of a
        // new pop-up.
        this.title = title;
        }


    public String getWindowTitle()
    {
        return title;
        }


    /**
     * True only until updateComponentFromModel has run once.
     */
    public boolean isModelRequestSupported()
    {
        if (!this.isAdapterInitialized)
            return true; // Mark as able to loading content for the first time
        return false;
        }


    public boolean hasProperties()
    {
        return false;
        }


    /**
     * Releases the toolbar container and clears the browser, renderer, panel and string fields.
     * The adapter cannot render after this.
     */
    public void cleanup()
    {
        Function function = unit.entry(entryOf.Public, "cleanup()"); //$NON-NLS-1$
        super.cleanup();
        if (browser != null)
        {
            browser = null;
            renderer = null;
            }
        // ToolBarContainer.cleanup releases its toolbar and buttons before the reference is
        // dropped.
        if (toolBarContainer != null)
        {
            toolBarContainer.cleanup();
            toolBarContainer = null;
            }
        basePane = null;
        defaultHomeURL = null;
        startingHomeURL = null;
        defaultHomeURL = null;
        viewportId = null;
        title = null;
        function.exit();
        }


    /**
    * 
    * 
    * @param listener 
    * @param target 
    */
    protected void addEmbeddedMouseListeners(MouseListener listener,
            Container target)
    {
        // Adds listener to every descendant of target, but not to target itself. Each child that
        // is itself a Container is recursed into.
        Function function = unit
                .entry(
                        entryOf.Private,
                        "addEmbeddedMouseListeners(MouseListener,Container)"); //$NON-NLS-1$

        //get all child components
        Component comp[] = target.getComponents();

        if (function.isTracing(classOf.Detail))
            function
                    .print("BrowserAdapter " + this.adapterID + " adding EmbeddedMouseListeners for " + comp.length + " components"); //$NON-NLS-1$

        //add a mouse listener to each child of the container
        for (int i = 0; i < comp.length; i++)
        {
            comp[i].addMouseListener(listener);
            if (comp[i] instanceof Container)
                addEmbeddedMouseListeners(listener, (Container) comp[i]);
            }
        function.exit();
        }


    /**
    * 
    * 
    * @param listener 
    * @param target 
    */
    protected void removeEmbeddedMouseListeners(MouseListener listener,
            Container target)
    {
        Function function = unit
                .entry(
                        entryOf.Private,
                        "removeEmbeddedMouseListeners(MouseListener,Container)"); //$NON-NLS-1$

        // A null target or listener makes this a no-op. That covers deregistration after cleanup
        // has nulled basePane, and the case where no mouse listener was ever set.
        if (target != null
                && listener != null)
        {
            //get all components
            Component comp[] = target.getComponents();

            //remove each listener
            for (int i = 0; i < comp.length; i++)
            {
                comp[i].removeMouseListener(listener);
                //if this component is a container, remove the listener from its children as well.
                if (comp[i] instanceof Container)
                    removeEmbeddedMouseListeners(listener, (Container) comp[i]);
                }
            }
        function.exit();
        }


    /**
     * Enables back and forward according to the history manager's answers for the current
     * viewport, then repaints. A null browser, a null history manager or a missing button is only
     * traced.
     */
    protected void syncHistory()
    {
        Function function = unit.entry(entryOf.Private, "syncHistory()"); //$NON-NLS-1$
        if (function.isTracing(classOf.Detail))
            function
                    .print("BrowserAdapter " + this.adapterID + " viewportID: " + getCurrentViewportId()); //$NON-NLS-1$

        // synchronize 'active' state of back and forward tool bar buttons
        // with history
        if (browser == null)
        {
            if (function.isTracing(classOf.Error))
                function.print("Browser is null"); //$NON-NLS-1$
            }
        else
        {
            HistoryManager historyManager = browser.getHistoryManager();

            if (historyManager == null)
            {
                if (function.isTracing(classOf.Error))
                    function.print("Browser HistoryManager is null"); //$NON-NLS-1$
                }
            else
            {
                // toolBarContainer is dereferenced without a check, so a toolbar must have been
                // built before this runs. Both build methods assign it before calling here.
                if (toolBarContainer.getBackButton() == null)
                {
                    if (function.isTracing(classOf.Detail))
                        function.print("Browser backButton is null"); //$NON-NLS-1$
                    }
                else
                {
                    // check if we can go back in history & update our enabled
                    // status
                    if (historyManager
                            .canGoBack(getCurrentViewportId()))
                    {
                        toolBarContainer.getBackButton().setEnabled(true);
                        }
                    else
                    {
                        toolBarContainer.getBackButton().setEnabled(false);
                        }
                    }

                if (toolBarContainer.getForwardButton() == null)
                {
                    if (function.isTracing(classOf.Detail))
                        function.print("Browser forwardButton is null"); //$NON-NLS-1$
                    }
                else
                {
                    // check if we can go forward in history, & update our
                    // enabled status
                    if (historyManager
                            .canGoForward(getCurrentViewportId()))
                    {
                        toolBarContainer.getForwardButton().setEnabled(true);
                        }
                    else
                    {
                        toolBarContainer.getForwardButton().setEnabled(false);
                        }

                    }
                }
            // repaint the component
            forceRepaint();
            }
        function.exit();
        }


    /**
     * Caches the pilot of the viewport named by the current id. Later calls return that same pilot
     * even after the current viewport id changes, and only cleanup clears it.
     */
    protected Pilot getRenderer()
    {
        Function function = unit.entry(entryOf.Private, "getRenderer()"); //$NON-NLS-1$

        if (renderer == null)
        {
            // retrieve the viewport and retrieve the renderer
            Viewport vp = browser
                    .findViewportByName(getCurrentViewportId());
            if (vp != null)
            {
                renderer = vp.getPilot();
                }
            }
        return (Pilot) function.exitFunction(renderer);
        }


    /**
     * Delegates to repaintComponent. syncHistory calls this after changing the button states.
     */
    public void forceRepaint()
    {
        Function function = unit.entry(entryOf.Private, "forceRepaint()"); //$NON-NLS-1$
        if (this != null)
        {
            repaintComponent();
            }
        function.exit();
        }

    public void goHome()
    {
        Function function = unit.entry(entryOf.Private, "goHome()"); //$NON-NLS-1$

        // When startingHomeURL is null, the -5300 element is resolved again, but the result is not
        // stored back.
        String content = startingHomeURL;
        if (content == null)
        {
            content = resolveHomeURL(getState().getPropertyElement("-5300"));
            }
        // render
        browser.renderContent(content, null, getCurrentViewportId());
      
        function.exit();
        }


    /**
     * Sets what goHome renders until initialize or updateStateFromComponent resolves it again.
     */
    public void setHome(String url)
    {
        startingHomeURL = url;
        }


    /**
     * Launches the URL in the browser
     * 
     * @param url 
     */
    public void gotoLocation(String url)
    {
        Function function = unit.entry(entryOf.Private,
                "gotoLocation( String )"); //$NON-NLS-1$
         // Runs the closure synchronously on the calling thread.
         new BrowserAdapterClosure(this, url).run();
        function.exit();
        }


    /**
     * Returns the base URL (if available) used to resolve relative URLs.
     * 
     * @return String the base URL, or null if it is not known
     */
    public static String getRelativeURLBase()
    {
        // Asks CNPClientMgr for the resource base URL and returns its string form. It returns null
        // when the base is unknown or the lookup throws. It is called from the static initializer
        // and again from each constructor while the cached value is null.
        Function function = unit.entry(entryOf.Public, "getRelativeURLBase ()"); //$NON-NLS-1$

        String urlBase = null;

        try
        {
            URL relativeURLBase = CNPClientMgr.getResourceBaseURL(false);
            if (relativeURLBase != null)
            {
               urlBase = relativeURLBase.toString();
                }
            }
        catch ( Exception ex )
        {
            function
                    .print("Warning: Could not resolve relative URL. ResourceBaseURL is not known.");
            }

        return (String) function.exitFunction(urlBase);
        }


    /**
     * Renders the contents of the URL pointed to by relativeURL within the Browser view.
     * 
     * @param relativeURL 
     */
    public void loadRelativeURL(String relativeURL)
    {
        Function function = unit.entry(entryOf.Public,
                "loadRelativeURL ( String )"); //$NON-NLS-1$

        String absoluteURL = relativeURL;

        if (absoluteURL != null && absoluteURL.startsWith(DEFAULT_PROTOCOL))
        {
            absoluteURL = absoluteURL.substring(DEFAULT_PROTOCOL.length());
            }

        if (RELATIVE_URL_BASE != null)
        {
            absoluteURL = RELATIVE_URL_BASE + absoluteURL;
            }

        browser.renderContent(absoluteURL, null, this.getCurrentViewportId());

        function.exit();
        }


    /**
     * Renders the Storm content from a String instead of a URL
     * 
     * @param text 
     */
    public void renderText(String text)
    {
        Function function = unit.entry(entryOf.Private,
                "renderText( String )"); //$NON-NLS-1$

        // Null text renders nothing. Otherwise the processed text is streamed to the current
        // viewport as text/html content instead of being fetched from a URL.
        if (text != null)
        {
            StringBufferInputStream sbis = new StringBufferInputStream(processText(text));
            ContentLoader loader = new ContentLoader(null, sbis, "text/html"); //$NON-NLS-1$

            browser.renderContent(loader, this.getCurrentViewportId());
            }
        function.exit();
        }


    /**
     * Characters up to 255 pass through unchanged, including '<' and '&', so markup in the text
     * stays markup.
     */
    private static String processText(String text)
    {
        Function function = unit.entry(entryOf.Private, "processText( String )");

        StringBuffer str = new StringBuffer();
        // Characters above 255 become hex character references, so 'é' stays as it is while U+4E2D
        // becomes "&#x4e2d;". This is needed because StringBufferInputStream keeps only the low
        // byte of each character.
        for (int i = 0; i < text.length(); i++)
        {
            char ch = text.charAt(i);
            //if the character is above 255, then we go for the Unicode
            // representation (hex).
            if (ch > 255)
                str.append("&#x" + Integer.toHexString(ch) + ";");
            else
                str.append(ch);
            }
        return (String) function.exitFunction(str.toString());
        }

    /**
    * 
    * 
    * @param event 
    */
    public void onAuthenticationEvent(AuthenticationEvent event)
    {
        Function function = unit.entry(entryOf.Public,
                "onAuthenticationEvent( AuthenticationEvent )"); //$NON-NLS-1$

        
        // Answers a server challenge in one of three ways: credentials from app-context
        // properties, giving up when the browser sits inside a dialog, or prompting the user with
        // AuthenticationDialog. An event without an Authentication is ignored.
        Authentication auth = event.getAuthentication();
        if (auth != null)
        {
            function
                    .print("Authentication challenge received from http server"); //$NON-NLS-1$
            function
                    .print("Authentication event received: " + auth.toString()); //$NON-NLS-1$
            Container dialog = null;
            String username = null;
            String password = null;

            // use a user/password supplied through properties if present
            username = CNPGlobalAppContext.getProperty("cnp.http.proxy.user"); //$NON-NLS-1$
            password = CNPGlobalAppContext.getProperty("cnp.http.proxy.password"); //$NON-NLS-1$
            // A non-blank user name from the two app-context properties answers the challenge
            // without any prompt. The password is passed even if it is null.
            if (username != null && username.trim().length() > 0)
                {
                function.print("Authentication userid and password provided as system properties"); //$NON-NLS-1$
                auth.setUserName(username);
                auth.setPassword(password);
                function.exit();
                return;
                }

            // class of the dialog container (java.awt.Dialog)
            Class dialogClz = null;

            // look for a dialog that is an ancestor of the browser component
            try
            {
                // Any failure here leaves dialog null and falls through to the normal prompt.
                dialogClz = Class.forName("java.awt.Dialog"); //$NON-NLS-1$
                dialog = SwingUtilities.getAncestorOfClass(dialogClz, basePane);
                }
            catch (Exception ex)
            {
                // all exceptions allow null dialog to be returned,
                // so just ignore them
                }

            // When basePane has a java.awt.Dialog ancestor, the challenge is refused through
            // setGiveUp and no prompt is shown.
            if (dialog != null)
            {
                function.print("Warning: Browser view instance parented by dialog"); //$NON-NLS-1$
                function.print("Warning: Authentication challenge not supported in this context"); //$NON-NLS-1$
                auth.setGiveUp(true);
                function.exit();
                return;
                }

            // only answer the challenge if it comes from the current location
            if (toolBarContainer == null
                    || toolBarContainer.getLocationBar() == null
                    || auth.getLocation().trim().equals(
                            toolBarContainer.getLocationBar().getText().trim()))
            {
                // display regular proxy authentication dialog
                Bundle bundle = KfwBundle.getBundle();
                // Reached when there is no toolbar or location field, or when the challenged
                // location equals the location field text after trimming. Otherwise the method
                // returns with neither credentials nor give-up set on auth. The prompt names the
                // realm, or a localized fallback text when the realm is null.
                String tempRealm = auth.getRealm();
                String msg = bundle.getString("Kfwau0002"); //$NON-NLS-1$
                if (tempRealm != null)
                    {
                    msg = FixMessageFormat.format(msg,
                            new String[] { tempRealm });
                    }
                else
                    {
                    msg = FixMessageFormat
                            .format(
                                    msg,
                                    new String[] { bundle
                                            .getString("Kfwau0003") }); //$NON-NLS-1$
                    }

                // The origin centers AuthDialogSize over basePane in basePane's own coordinates,
                // so it is converted into the frame's coordinates. Without a frame, a null
                // location is passed.
                Point loc = FW_Utility.getCenteredDialogOrigin(basePane.getSize(), AuthDialogSize);

                Frame frame = WindowAdapter.getFrame(basePane);
                if (frame != null)
                {
                    // convert the origin into the frame's coordinates
                    loc = SwingUtilities.convertPoint(basePane, loc, frame);
                    }
                else
                {
                    loc = null;
                    }

                AuthenticationDialog dlg = new AuthenticationDialog(frame,
                        msg, AuthDialogSize,
                        loc);
                dlg.renderComponent();

                // Cancelling gives up the challenge. Otherwise the values the dialog holds under
                // -1022 and -12100 become the user name and password on auth, and the dialog is
                // ended in both cases.
                if (!dlg.wasDialogCanceled())
                    {
                    username = (String) dlg
                            .getData("-1022");
                    password = (String) dlg.getData("-12100");
                    // update authentication object
                    auth.setUserName(username);
                    auth.setPassword(password);
                    }
                else
                    {
                    auth.setGiveUp(true);
                    }
                dlg.end();
                }
            }
        function.exit();
        }


    /**
     * Gives the property listener the mouse listener to spread over the rendered components.
     */
    private MouseListener getMouseListener()
    {
        return this.mouseListener;
        }


    /**
     * Resolves a HomeURL by scanning anything that looks like a protocol for a valid protocol. If not a URL then it is assumed to be a HELP ID.
     * 
     * @param elem 
     * @return the HomeURL to use
     */
    private String resolveHomeURL(PropertyElement elem)
    {
        Function function = unit.entry(entryOf.Private,"resolveHomeURL( PropertyElement )");
                  
        if (elem != null)
        {
            String homeURL = (String)elem.getValue();
          
            if (doesProtocolExist(homeURL))
            {
                // have a URL so just return it
                elem.removeAttribute(8);
                
                if( RELATIVE_URL_BASE != null )
                {
                    // Remove RELATIVE_URL_BASE from home URL
                    if( homeURL.startsWith(RELATIVE_URL_BASE) )
                    {
                        homeURL = homeURL.substring(RELATIVE_URL_BASE.length());
                        }
                    }
                
                return (String)function.exitFunction(homeURL);
                }
            else if (elem.hasAttribute(8))
            {
                return (String)function.exitFunction(HelpManager.idToURL(homeURL));
                }
            }
        return (String)function.exitFunction(defaultHomeURL);
        }


    /**
     * Scans the provided URL String for a valid protocol in this case, http,file,ftp,https etc.
     * 
     * @param url 
     * @return if the protocol exists in the provided String
     */
    private static boolean doesProtocolExist(String url)
    {
        // Scan the URL for the protocol, ie. http, file ftp, etc. and if it matches a known
        // protocol then return true else return false
        boolean ret = false;

        int position = url.indexOf(':');
        if (position > -1)
        {
            for (int i = 0; i < WellKnownProtocols.length; i++)
            {
                if (url.regionMatches(true, 0, WellKnownProtocols[i], 0,
                        position))
                {
                    ret = true;
                    break;
                    }
                }
            }
        return ret;
        }


    /**
     * Scans the provided URL String for a valid host, to ensure resolution of name to IP address.
     */
    public static boolean doesHostExist(String url)
    {
        // Resolves the URL's host name through InetAddress, which can block on the name service.
        // It returns false for an unknown host and for any other failure, such as a malformed URL.
        Function function = unit.entry(entryOf.Public,
                "doesHostExist(String)"); //$NON-NLS-1$
        boolean ret = true;
        try
        {
            URL urlObject = new URL(url);
            InetAddress.getByName(urlObject.getHost());
            }
        catch (UnknownHostException ue)
        {
            ret = false;
            if (function.isTracing(classOf.Detail))
                function
                        .print("No IP address for the host could be found: " + ue.getMessage()); //$NON-NLS-1$
            }
        catch (Exception e)
        {
            ret = false;
            if (function.isTracing(classOf.Detail))
                function.print("Error creating URL object."); //$NON-NLS-1$
            }

        return function.exitFunction(ret);
        }


    /**
     * The Toolbar container class for this Adapter. An instance is created for each tabbed page the adapter is drawn on
     */
    static class ToolBarContainer extends JPanel
    {
        ToolBarAdapter toolBar;

        ActionAdapter backButton;

        ActionAdapter forwardButton;

        ActionAdapter stopButton;

        ActionAdapter reloadButton;

        ActionAdapter homeButton;

        ActionAdapter printButton;

        /**
         * Location field of the full toolbar. It stays null in the mini toolbar, and the listeners
         * check for that.
         */
        JTextField location;

        ActionListener actionListener;

        MouseListener contextClickHandler;

        /**
         * Registered on the browser for the viewport current when this container was built, and
         * removed in cleanup.
         */
        BrowserPropertyChangeListener changeListener;

        private final BrowserAdapter outer;


        /**
         * 
         * @param adapter The outerclass reference to the BrowserAdapter
         */
        public ToolBarContainer(BrowserAdapter adapter)
        {
            // Builds the mini toolbar, with buttons only and no location field.
            this(adapter, false);
            }


        /**
         * 
         * 
         * @param adapter 
         * @param setLocationText 
         */
        public ToolBarContainer(BrowserAdapter adapter, boolean setLocationText)
        {
            super();
            this.outer = adapter;

            // Falls back to the safe app context when the adapter has none of its own.
            CNPAppContext cnpAppContext = adapter.getAppContext();

            if (cnpAppContext == null)
            {
                cnpAppContext = CNPAppContextMgr.getSafeAppContext();
                }

            // The panel is named after the viewport id current at construction. actionPerformed
            // reads this name back to retarget the adapter when a button fires.
            setName(adapter.getCurrentViewportId());
            toolBar = new ToolBarAdapter(cnpAppContext);

            // add back button
            if (backButton == null)
            {
                backButton = new ActionAdapter(adapter, Action.BACKWARD,
                        ResString.getString("BACK_ARROW"), new ImageIcon(ResImage
                                .getImage("BACK_ARROW_ICON_S")));
                }
            // Each action is tagged with this container, and actionPerformed casts the event's
            // object source to ToolBarContainer.
            backButton.setObject(this);
            toolBar.addAction(backButton);

            // add forward button
            if (forwardButton == null)
            {
                forwardButton = new ActionAdapter(adapter,
                        Action.FORWARD, ResString
                                .getString("FWD_ARROW"), new ImageIcon(
                                ResImage.getImage("FWD_ARROW_ICON_S")));
                }
            forwardButton.setObject(this);
            toolBar.addAction(forwardButton);

            toolBar.addSeparator(null);

            // add stop button
            if (stopButton == null)
            {
                stopButton = new ActionAdapter(adapter, Action.STOP, ResString
                        .getString("STOP_REQUEST"), new ImageIcon(ResImage
                        .getImage("STOP_REQUEST_ICON_S")));
                }
            stopButton.setObject(this);
            toolBar.addAction(stopButton);

            // add reload button
            reloadButton = new ActionAdapter(adapter, Action.RELOAD, ResString
                    .getString("REFRESH"), new ImageIcon(ResImage
                    .getImage("REFRESH_ICON_S")));
            reloadButton.setObject(this);
            toolBar.addAction(reloadButton);

            // add home button
            homeButton = new ActionAdapter(adapter, Action.HOME, ResString
                    .getString("HOME"), new ImageIcon(ResImage
                    .getImage("HOME_ICON_S")));

            homeButton.setObject(this);
            toolBar.addAction(homeButton);
            
            if (printButton == null)
            {
                // create and add the print button
                printButton = new ActionAdapter(adapter, Action.PRINT, ResString.getString("PRINT"), 
                        new ImageIcon(ResImage.getImage("PRINT_ICON_L")));
                }
            printButton.setObject(this);
            toolBar.addAction(printButton);

            toolBar.addSeparator();

            // the location text field is only added to the full toolbar,
            // the mini toolbar has just the row of buttons
            if (setLocationText)
            {
                JPanel locationPanel = new JPanel();
                locationPanel.setLayout(new BoxLayout(locationPanel,
                        BoxLayout.X_AXIS));
                locationPanel.add(new JLabel(ResString.getString("LOCATION")+":")); //$NON-NLS-1$
                locationPanel.add(Box.createHorizontalStrut(3));
                // The field starts with the resolved home URL, not the page currently shown. Later
                // location events keep it up to date.
                String locationURL = adapter
                        .resolveHomeURL(adapter.getState().getPropertyElement(
                                "-5300"));
                location = new JTextField(locationURL);
                location.setMargin(new Insets(0, 0, 0, 0));
                locationPanel.add(location);

                toolBar.addComponent(locationPanel);

                // context click handler for the location bar
                this.contextClickHandler = new BrowserAdapterClosure2(this);
                location.addMouseListener(this.contextClickHandler);
                // Both listeners are inner instances of the adapter, and constructing either one
                // sets the adapter's current viewport id to this container's id.
                this.actionListener = adapter.new BrowserActionListener(adapter.getCurrentViewportId(),
                        location, toolBar);
                location.addActionListener(this.actionListener);
                }
            // add the PCL to the Browser to get notified of changes within it
            if (adapter.browser != null && changeListener == null)
            {
                // Each container registers its own change listener for its viewport. In the mini
                // toolbar location is null, so that listener only skips updating the field text.
                changeListener = adapter.new BrowserPropertyChangeListener(adapter.getCurrentViewportId(), location,
                        toolBar);
                adapter.browser.addPropertyChangeListener(changeListener, adapter.getCurrentViewportId());
                }
            }


        /**
         * 
         * 
         * @return the toolbar instance that this container holds
         */
        public ToolBarAdapter getToolBar()
        {
            return toolBar;
            }


        /**
         * The two listeners call this on the adapter's current container, passing their own
         * toolbar, each time they handle an event.
         */
        public void setToolBarAdapter(ToolBarAdapter toolBarAdapter)
        {
            this.toolBar = toolBarAdapter;
            }


        public ActionAdapter getBackButton()
        {
            return backButton;
            }


        public ActionAdapter getForwardButton()
        {
            return forwardButton;
            }


        public ActionAdapter getStopButton()
        {
            return stopButton;
            }


        public ActionAdapter getPrintButton()
        {
            return printButton;
            }


        public ActionAdapter getHomeButton()
        {
            return homeButton;
            }


        public JTextField getLocationBar()
        {
            return location;
            }


        public void cleanup()
        {
            // Releases the toolbar and every button, then detaches the listeners this container
            // attached. The property listener is only removed while the adapter still has a
            // browser.
            Function function = unit.entry(entryOf.Public, "cleanup()"); //$NON-NLS-1$
            
            if( null != toolBar)
            {
                toolBar.cleanup();
                }
            
            if (backButton != null)
            {
                backButton.cleanup();
                backButton = null;
                }
            if (forwardButton != null)
            {
                forwardButton.cleanup();
                forwardButton = null;
                }
            if (stopButton != null)
            {
                stopButton.cleanup();
                stopButton = null;
                }
            if (homeButton != null)
            {
                homeButton.cleanup();
                homeButton = null;
                }
            if( null != printButton )
            {
                printButton.cleanup();
                printButton = null;
                }
            if (reloadButton != null)
            {
                reloadButton.cleanup();
                reloadButton = null;
                }

            // remove the BrowserPropertyChangeListener
            if (outer.browser != null && changeListener != null)
            {
                outer.browser.removePropertyChangeListener(changeListener, outer.getCurrentViewportId());
                changeListener = null;
                }
            if (location != null && contextClickHandler != null)
            {
                location.removeMouseListener(contextClickHandler);
                contextClickHandler = null;
                }
            if (location != null && actionListener != null)
            {
                location.removeActionListener(actionListener);
                actionListener = null;
                }
            location = null;

            function.exit();
            }
        }


    /**
     * Provides the script callback implementation for this adapter's StormBase
     */
    static class BrowserScripterCallback extends CallbackAdapter
    {
        private final BrowserAdapter outer;

        BrowserScripterCallback(BrowserAdapter adapter)
        {
            this.outer = adapter;
            }

        public boolean interruptLongRunningScript(Viewport viewport, long time)
        {
            // Answers true for every viewport and every elapsed time.
            return true;
            }

        public void scriptAlert(Viewport viewport, String message)
        {
            // Shows a script alert as a warning message over the viewport's top-level container,
            // with a localized title.
            JOptionPane.showMessageDialog(viewport.getTopLevelContainer(), message,
                    KfwBundle.getBundle().getString("KFWq0012"), JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$
            }
        }

    /**
     * Handles Enter in the location field. It renders the typed text into the viewport the field
     * belongs to, or restores the current location when the text is empty.
     */
    class BrowserActionListener implements ActionListener
    {
        
        String viewId = null;
        JTextField locationField = null;
        ToolBarAdapter toolBar = null;
        
        public BrowserActionListener( String id, JTextField locationText, ToolBarAdapter toolBarContainer )
        {
          this.viewId = id;
          this.locationField = locationText;
          this.toolBar = toolBarContainer;
          // Constructing the listener alone switches the adapter's current viewport to id.
          setCurrentViewportId(id);  
        }
       
        public void actionPerformed( ActionEvent e )
        {
           String text = locationField.getText().trim();
           toolBarContainer.setToolBarAdapter(toolBar);
           if( 0  < text.length() )  
           {
               if (!doesProtocolExist(text))
                   text = DEFAULT_PROTOCOL + text;
               
               String currentHomeURL = (String) getState().getProperty(
                       "-5300");
               if (currentHomeURL != null)
                   {
                   if (currentHomeURL.endsWith("/")) //$NON-NLS-1$ 
                       {
                       int lastIndex = currentHomeURL.lastIndexOf('/');
                       currentHomeURL = currentHomeURL.substring(0, lastIndex);
                       }                   
                   //Mark the workspace as having changed 
                   if (!currentHomeURL.equals(text))
                       {   
                       Workspace workspace = getWorkspace();
                       if (workspace != null)
                           {
                           workspace.setWorkspaceChanged(true);                    
                           }                  
                       }
                   }
               
               // goto the location
               browser.renderContent( text, null, viewId);
           }
           else   
               {    // by default, set to current location
               // Empty input puts the current location back into the field and refreshes the
               // pilot, if one can be found.
               locationField.setText(getCurrentLocation());
               if( null != getRenderer() )
                   {
                   ((ThePilot) renderer).refresh();
                   }
           }   
        }
       
        
        /**
         * Drops the references to the id, field and toolbar.
         */
        public void cleanup()
        {
            
          if(this.viewId != null)
          {
              this.viewId = null;
              }
          if(this.locationField != null)
          {
              this.locationField = null;
              }
          if(this.toolBar != null)
          {
              this.toolBar = null;
              }
          
        }
        
    }
    
    
    /**
     * Receives the browser's property events for one viewport and reacts to errors, rendering
     * start, location changes and history changes.
     */
    class BrowserPropertyChangeListener implements PropertyChangeListener
    {
        private JTextField locationField;

        private ToolBarAdapter toolBar;
        
        private String id;


        public BrowserPropertyChangeListener(String id, JTextField locationField, ToolBarAdapter toolBar)
        {
            setCurrentViewportId(id);
            this.locationField = locationField;
            this.toolBar = toolBar;
            this.id = id;
            }


        public void cleanup()
        {
            
            if (this.locationField != null)
            {
                    this.locationField = null;
            }
            if(this.toolBar != null)
            {
                    this.toolBar = null;
            }

        }
        
        
        public void propertyChange(PropertyChangeEvent pce)
        {
            Function fn = unit.entry(entryOf.Public, "propertyChange(PropertyChangeEvent)");
            setCurrentViewportId(id);
            // Every event, whatever its name, ends by storing newValue on the adapter under the
            // event's property name, with void.class stored when newValue is null.
            String property = pce.getPropertyName();
            Object newValue = pce.getNewValue();

            // Only title changes update the window title, and only with a String new value.
            if (property.equals(TITLE_CHANGED) && newValue instanceof String)
                BrowserAdapter.this.setWindowTitle((String) newValue);
            // The viewport id was just made this listener's, so the rendering, location and
            // history calls below act on its viewport.
            toolBarContainer.setToolBarAdapter(this.toolBar);

            if (property.equals(CONTENT_LOADING))
            {
                if (newValue != null)
                {
                    if (((String) newValue).equals("error")) //$NON-NLS-1$
                        {
                        // report the failure before rendering anything
                        ContentLoader loader = (ContentLoader) pce.getOldValue();

                        // UnknownHostException and FileNotFoundException are both IOException
                        // subclasses, so they must be tested before the general IOException
                        // branch, or they would show only the raw message. A null exception
                        // message is simply appended as text.
                        if (loader != null)
                            {
                            // newValue is string, oldValue is ContentLoader
                            if (loader.getException() instanceof UnknownHostException)
                                {
                                // hostname is not known, we inform that as such
                                renderText(UNKNOWN_HOST + loader.getException().getMessage());
                                if (fn.isTracing(classOf.Detail))
                                    fn.print("CONTENT LOADING ERROR: " + loader.getException().getMessage()); //$NON-NLS-1$
                                }
                            else if ((Object) loader.getException() instanceof URLNotFoundException)
                                {
                                // url is not found, we inform that as such
                                renderText(URL_NOT_FOUND + loader.getException().getMessage());
                                if (fn.isTracing(classOf.Detail))
                                    fn.print("CONTENT LOADING ERROR: " + loader.getException().getMessage()); //$NON-NLS-1$
                                }
                            else if (loader.getException() instanceof FileNotFoundException)
                                {
                                // load a custom file not found page
                                renderText(PAGE_NOT_FOUND);
                                if (fn.isTracing(classOf.Detail))
                                    fn.print("CONTENT LOADING ERROR: " + loader.getException().getMessage()); //$NON-NLS-1$
                                }
                            // add the exception to the text because we do no know 
                            // what exception was thrown.
                            else if (loader.getException() instanceof IOException)
                                {
                                renderText(loader.getException().getMessage());
                                if (fn.isTracing(classOf.Detail))
                                    fn.print("CONTENT LOADING ERROR: " + loader.getException().getMessage()); //$NON-NLS-1$
                                }
                            else if (fn.isTracing(classOf.Detail))
                                fn.print("CONTENT LOADING ERROR: " + loader.getException().getMessage()); //$NON-NLS-1$
                            }
                        }
                    else if (((String) newValue).equals(("request"))) //$NON-NLS-1$
                        {
                        }
                    }
                }
            else if (property.equals(CONTENT_RENDERING))
            {
                if (newValue != null)
                {
                    // At the start of rendering, the mouse listener is added to all components
                    // basePane holds at that moment.
                    if (((String) newValue).equals("begin")) //$NON-NLS-1$
                        {
                        BrowserAdapter.this.addEmbeddedMouseListeners(
                               getMouseListener(), BrowserAdapter.this.basePane);
                        }
                    }
                }
            else if (property.equals(STATUS_UPDATED))
            {
                }
            else if (property.equals(TITLE_CHANGED))
            {
                }
            else if (property.equals(LOCATION_CHANGED))
            {
                // getCurrentLocation is preferred. Because it falls back to the field and to
                // startingHomeURL, the event's own value is used only when all of those are null.
                Object newLocation = null;
                if (BrowserAdapter.this.getCurrentLocation() != null)
                {
                    // update the location field from BrowserAdapter
                    newLocation = BrowserAdapter.this.getCurrentLocation();
                }
                else
                {
                    newLocation = (String) newValue;
                }

                if (newLocation != null)
                {
                    // The mini toolbar has no field to update. The location is still written to
                    // the state under -5300, which resolveHomeURL and the location field read.
                    if (locationField != null)
                    {
                        this.locationField
                                .setText(((String) newLocation));
                        }

                    // save the location for later history use
                    BrowserAdapter.this.getState().putProperty(
                            "-5300", (String) newLocation);
                    }

                // update history status in toolBar
                BrowserAdapter.this.syncHistory();

                }
            else if (property.equals(PILOT_LOADING))
            {}
            else if (property.equals(OUTSTANDING_IMAGES))
            {}
            else if (property.equals(HISTORY_CHANGED))
            {
                // A "modified" history event refreshes the back and forward buttons.
                if ( ((String) newValue).equals("modified"))
                    {
                    BrowserAdapter.this.syncHistory();
                    }
                }
            // finally update the property with the current value presented by the Pilot
            BrowserAdapter.this.putProperty(property, newValue == null ? (Object) void.class : newValue);
            fn.exit();
            }
        }


    /**
     * The component added to the WorkspaceAdapter which will display the Browser
     */
    public static class BrowserPanel extends JPanel
    {
        /**
         * Root panel of the view. BrowserCallback hands it to the browser as the container for the
         * first viewport.
         */
        private final BrowserAdapter outer;

        public BrowserPanel( BrowserAdapter browserAdapter, LayoutManager l )
        {
            super(l);
            this.outer = browserAdapter;
        }

        public BrowserAdapter getAdapter()
        {
            // browserAdapter is initialized to the adapter itself, so this returns the adapter
            // that built the panel.
            return outer.browserAdapter;
            }


        public void print(Graphics g)
        {
            StormPrinter printer;
            Dimension d;

            // Lays out only the first page of the current viewport at this panel's size and paints
            // it into g.
            printer = outer.browser.findViewportByName(outer.getCurrentViewportId())
                    .getPilot().createPrinter();
            d = getSize();
            printer.setPageSize(d.width, d.height);
            printer.layoutNextPage();

            BrowserPrint.getPrintComponent(printer, d.width, d.height).print(g);
        }
        }


    /**
    * Provides the overridden StormBase for this adapter to intercept the scheme in a HREF and ascertain
    * whether to load the content as a relative URL or from the web
     */
    static class BrowserStormBase extends StormBase
    {
        private final BrowserAdapter outer;

        BrowserStormBase(BrowserAdapter browserAdapter)
        {
            this.outer = browserAdapter;
        }

        public void renderContent( String toOpen, String nestedPane, Viewport viewport )
        {
            Function function = unit.entry(entryOf.Public, "renderContent( String, String, Viewport )"); //$NON-NLS-1$
            String resolvedURL = toOpen;
            if( !doesProtocolExist(resolvedURL) )
                {
                resolvedURL =   DEFAULT_PROTOCOL + toOpen; 
                }
  
            // If we have a relative url base and the host of the proposed resource
            // cannot be resolved, prepend the relative URL base
            if( resolvedURL != null && RELATIVE_URL_BASE != null
                    && !resolvedURL.startsWith(FILE_PROTOCOL)
                    && !resolvedURL.startsWith(RELATIVE_URL_BASE)
                    && !doesHostExist(resolvedURL))
            {
                this.outer.loadRelativeURL(resolvedURL);
                }
            else
            {
                super.renderContent(resolvedURL, nestedPane, viewport);
                }
            function.exit();
        }
    }


    /**
    * Provides the callback implementation for this adapter's StormBase
     */
    static class BrowserCallback extends CallbackAdapter
    {
        /**
         * Tracks open viewports by id; the stored values are empty strings.
         */
        private StormBase base;

        private Hashtable windows;

        private final BrowserAdapter outer;


        /**
         * Constructor for BrowserCallback.
         * 
         * @param adapter 
         */
        BrowserCallback(BrowserAdapter adapter)
        {
            this.outer = adapter;
            }


        /**
         * called first in Storm lifecycle
         * 
         * @param base 
         */
        public void init(StormBase base)
        {
            // Creates the viewport table, which createTopLevelContainer relies on being non-null.
            this.windows = new Hashtable();
            this.base = base;
            }


        /**
        * called on pop up requests
        *  
        */
        public Container createTopLevelContainer(Viewport viewport)
        {
            // check if we have created any new windows
            if ( (this.windows.isEmpty()))
            {
                // this must be the first call with the reserved id for the initial window
                outer.setCurrentViewportId(viewport.getId());
                windows.put(viewport.getId(), "");
                outer.basePane.setName(outer.getCurrentViewportId());
                
                return outer.basePane; // this is the default container the Storm Core framework can render in.
                }

            // Every later viewport becomes current before BrowserFrame is built, so the frame's
            // mini toolbar is named after the pop-up's id. The frame is shown and its panel
            // becomes the render container.
            outer.setCurrentViewportId(viewport.getId());
            BrowserFrame bf = new BrowserFrame(outer, WindowAdapter.getFrame(outer.basePane), this.base, viewport);
            bf.setVisible(true);
            this.windows.put(viewport.getId(), "");
            return bf.getPanel();
            }


        public void disposeTopLevelContainer(Viewport viewport)
        {
            // When the last viewport is removed, cleanup drops base and the table.
            this.windows.remove(viewport.getId());
            // last one out - turn the lights off
            if (this.windows.isEmpty())
            {
                cleanup();
                }
            }


        public void cleanup()
        {
            if (base != null)
                {
                base = null;
                }
            if (windows != null)
                {
                windows = null;
                }
            }

        }


    /**
     * Provides a dialog for the Browser Popup Windows
     */
    static class BrowserFrame extends JDialog implements WindowListener
    {

        private JPanel panel;

        private String viewId;

        private final BrowserAdapter outer;


        /**
         * Constructor for BrowserFrame.
         * 
         * @param adapter 
         * @param parent 
         * @param base 
         * @param viewport 
         */
        public BrowserFrame( BrowserAdapter adapter, Frame parent, StormBase base, Viewport viewport )
        {
            // Non-modal dialog parented to the main frame, using the adapter's last window title
            // when one is set.
            super(parent, KfwBundle.getBundle().getString("KFW011"), false); //$NON-NLS-1$
            this.outer = adapter;

            String title = outer.getWindowTitle();
            if (title != null && title.length() > 0)
                {
                setTitle(title);
                }
            // Without GUI parameters the pop-up is 500 by 500 at the origin, resizable, with no
            // toolbar.
            int w = 500;
            int h = 500;
            int x = 0;
            int y = 0;
            boolean toolbar = false;
            boolean resizable = true;
            if (viewport.getGuiParams() != null)
            {
                w = viewport.getGuiParams().width;
                h = viewport.getGuiParams().height;
                toolbar = viewport.getGuiParams().toolbar;
                x = viewport.getGuiParams().left;
                y = viewport.getGuiParams().top;
                resizable = viewport.getGuiParams().resizable;
                }
            this.setSize(w, h);
            this.setLocation(x, y);
            this.setResizable(resizable);

            // add a mini toolbar if requested
            if (toolbar == true)
            {
                // Building the mini toolbar replaces the adapter's toolBarContainer with one that
                // belongs to this pop-up.
                ToolBarAdapter tb = adapter.buildMiniToolBar();
                JPanel p = new JPanel();

                p.add((Component) tb.getContainerComponent());
                getContentPane().add(p, BorderLayout.NORTH);
                }

            // remember id of viewport
            this.viewId = viewport.getId();

            addWindowListener(this);

            // The panel is named after the viewport id, and BrowserCallback returns it as that
            // viewport's render container.
            this.panel = new JPanel();
            this.panel.setName(viewId);
            getContentPane().add(this.panel, BorderLayout.CENTER);
            }


        /**
        * return the page component of the pop up 
        *  
        */
        public JPanel getPanel()
        {
            return this.panel;
            }


        /**
         * Closes the pop-up Browser window
         * 
         * @param event 
         */
        public void windowClosing(WindowEvent event)
        {
            // Closes the matching viewport in the browser before hiding and disposing of the
            // dialog.
            if (outer.browser != null)
                {
                outer.browser.closeViewport(this.viewId);
                }
            setVisible(false);
            dispose();
            }


        public void dispose()
        {
            // Clears the panel and id and removes this as a window listener before the dialog
            // itself is disposed.
            if (this.panel != null)
                {
                this.panel = null;
                }
            if (viewId != null)
                {
                viewId = null;
                }
            removeWindowListener(this);
            super.dispose();
            }


        // noop
        public void windowClosed(WindowEvent event)
            {}

        public void windowOpened(WindowEvent event)
            {}

        public void windowIconified(WindowEvent event)
            {}

        public void windowDeiconified(WindowEvent event)
            {}

        public void windowActivated(WindowEvent event)
            {}

        public void windowDeactivated(WindowEvent event)
            {}
        }


    public void printComponent(Component target, boolean displayDialog)
    {
        // The target component's name is used as the viewport id. The print dialog is shown only
        // when requested; otherwise the page is printed directly.
        this.setCurrentViewportId(target.getName());
        if ( displayDialog )
            {
            new BrowserPrint(WindowAdapter.getFrame(this.basePane), this.browser, getCurrentViewportId());
            }
        else
            {
            BrowserPrint.browserPrint(this.browser, this.getCurrentViewportId());
            }
        }


    /**
     * Add this adapter type to the AdapterTypeTable
     */
    public static void registerAdapterType()
    {
        // Builds a model describing the BROWSER adapter type, with a nested property set and an
        // instance property definition table. ObjectFactory turns it into an AdapterType, which is
        // added to AdapterTypeTable. A failure is only traced.
        Function function = unit.entry(entryOf.Public,
                "registerAdapterType()"); //$NON-NLS-1$

        // Construct an adapter type for this adatper and add it
        // to the adapter type table
        PBasedModel newAdapterType = new PBasedModel("BROWSER", AdapterType.class.getName(),
                "BROWSER");
        newAdapterType.putProperty("-4000",
                BrowserAdapter.class.getName());
        newAdapterType
                .putProperty("-1021A",
                        "kfw.BrowserAdapter");
        newAdapterType.putProperty("-1010",
                "PropertySet");

        PropertySet adapterTypePropertySet = new PropertySet();
        adapterTypePropertySet.putProperty("-1020",
                "BROWSER");
        adapterTypePropertySet.putProperty("-1028",
                "FW");
        newAdapterType.putProperty("-1031", adapterTypePropertySet);
       
        // construct property definition list for this adapter instance
        PBasedModel adapterInstancePropertyDefinitionTable = new PBasedModel(
                BrowserAdapter.class.getName());
           adapterInstancePropertyDefinitionTable.putProperty("-1022", 
                NamedAttributeHelper.resolveText("kfw:BROWSER_TEXT"));
           adapterInstancePropertyDefinitionTable.putProperty("-1021A",
                "kfw.BrowserAdapter");
        newAdapterType.putProperty("-4060",
                adapterInstancePropertyDefinitionTable);

        // Construct the adapter type and add it to the adapter type table
        try
        {
            AdapterTypeTable.addAdapterType((AdapterType) ObjectFactory.make(newAdapterType));
            }
        catch (Exception e)
        {
            if (function.isTracing(classOf.Error))
            {
                function
                        .print("EXCEPTION: BrowserAdapter could not be registered"); //$NON-NLS-1$
                function.print(e, false);
                }
            }

        function.exit();
        }


    /**
     * Turned on by updateComponentFromModel and read by isModelRequestSupported.
     */
    private boolean isAdapterInitialized = false;

    /**
     * Initial id, used until a toolbar, listener or BrowserCallback assigns a real viewport id.
     */
    private String viewportId = "candle";

    //the print component
    private StormPrinter stormPrinter;

    // the custom toolbar
    private ToolBarContainer toolBarContainer;

    // the panel which acts as the content pane for Browser
    private BrowserPanel basePane;

    // the ICE Browser Component
    BrowserStormBase browser;

    /**
     * Pilot cached by getRenderer.
     */
    private Pilot renderer;

    private BrowserAdapter browserAdapter = this;

    // the default home URL
    private String defaultHomeURL;

    // the window title for popups
    private String title;

    /**
     * Home target for goHome and the last fallback of getCurrentLocation. It is set by initialize,
     * updateStateFromComponent and setHome.
     */
    private String startingHomeURL;
    }
