package candle.fw.pres.adapters;

import candle.fw.FW_Utility;
import candle.fw.model.PBasedList;
import candle.fw.model.SystemStateMgr;
import candle.fw.pres.ActionListDefinition;
import candle.fw.pres.Adapter;
import candle.fw.pres.MenuBarAdapter;
import candle.fw.pres.MenuDefinition;
import candle.fw.pres.PresentationAdapter;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.pres.Workspace;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwImageBundle;
import candle.fw.util.CNPAppContext;
import candle.fw.util.CNPGlobalAppContext;
import candle.fw.util.NamedAttributeHelper;
import candle.kjr.resource.Bundle;
import candle.kjr.swing.StatusBar;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.SingletonManager;

import com.objectspace.jgl.predicates.IdenticalTo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JLabel;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * <p>WorkspaceFrame is an Adapter for a <code>WindowFrame</code>
 */

public class WorkspaceFrame extends FrameAdapter {

static Unit unit;

private static final Bundle          bundle;
private static final Bundle          imageBundle;
private static final ResourceBundle  msgBundle;

/**
 * <code>getWorkspaceFrameListSize</code> returns the number of active
 * WorkspaceFrames.
 *
 * @return an <code>int</code> value
 */
public static int getWorkspaceFrameListSize() {
    Function function = unit.entry(entryOf.Public, "getWorkspaceFrameListSize()"); //$NON-NLS-1$
    int count = 0;
    // Returns 0 before any frame was ever added, when the list is still null.
    if(workspaceframeList != null)
        count = workspaceframeList.size();
    return function.exitFunction(count);
}

/**
 * <code>getWorkspaceFrames</code> returns an <code>Enumeration</code>
 * of active WorkspaceFrames.
 *
 * @return an <code>Enumeration</code> value
 */
public static Enumeration getWorkspaceFrames() {
    Function function = unit.entry(entryOf.Public, "getWorkspaceFrames()"); //$NON-NLS-1$
    // Stays null until the first frame is added, so callers must check before enumerating.
    Enumeration e = null;
    // get elements from singleton list
    if(workspaceframeList != null)
        e = workspaceframeList.elements();
    return (Enumeration) function.exitFunction(e);
}

/**
 * <code>getFirstWorkspaceFrame</code> returns the first active
 * WorkspaceFrames in the singleton set.
 *
 * @return a <code>WorkspaceFrame</code> value
 */
public static WorkspaceFrame getFirstWorkspaceFrame() {
    Function function = unit.entry(entryOf.Public, "getFirstWorkspaceFrame()"); //$NON-NLS-1$
    WorkspaceFrame wsf = null;
    // get first element from singleton list
    if(workspaceframeList != null)
        wsf = (WorkspaceFrame)workspaceframeList.front();
    return (WorkspaceFrame) function.exitFunction(wsf);
}

/**
 * <code>getLastWorkspaceFrame</code> returns the last active
 * WorkspaceFrames in the singleton set.
 *
 * @return a <code>WorkspaceFrame</code> value
 */
public static WorkspaceFrame getLastWorkspaceFrame() {
    Function function = unit.entry(entryOf.Public, "getLastWorkspaceFrame()"); //$NON-NLS-1$
    WorkspaceFrame wsf = null;
    // get last element from singleton list
    if(workspaceframeList != null)
        wsf = (WorkspaceFrame)workspaceframeList.back();
    return (WorkspaceFrame) function.exitFunction(wsf);
}

/**
 * <code>addWorkspaceFrame</code> adds an active
 * WorkspaceFrames to the singleton set.
 */
public static void addWorkspaceFrame(WorkspaceFrame frame) {
    Function function = unit.entry(entryOf.Public, "addWorkspaceFrame"); //$NON-NLS-1$
    // The list is created on first add and registered with SingletonManager, so every frame shares
    // one list.
    if (workspaceframeList == null) {
       workspaceframeList = new PBasedList();
       SingletonManager.add(workspaceframeList);
    }
    // The identity test skips a frame that is already present, so adding the same frame twice
    // leaves one entry.
    if (!workspaceframeList.contains(frame,new IdenticalTo()))
        workspaceframeList.add(frame);
    function.exit();
}

/**
 * <code>removeWorkspaceFrame</code> removes an active
 * WorkspaceFrame from the singleton set.
 */
public static void removeWorkspaceFrame(WorkspaceFrame frame) {
    Function function = unit.entry(entryOf.Public, "removeWorkspaceFrame"); //$NON-NLS-1$
    if (workspaceframeList != null)
        workspaceframeList.remove(frame);
    function.exit();
}

//////////////////////////////////////////////////////////////////////////////////////////////
/**
 * list of active WorkspaceFrames; it is a singleton
 */
private static PBasedList           workspaceframeList = null;

//////////////////////////////////////////////////////////////////////////////////////////////
// Factory for WorkspaceFrame Adapter
//

/**
 * <code>make</code> hides all visible instantiation;
 * it initializes the WorkspaceFrame with an enclosed
 * <code>Workspace</code>.
 *
 * @param ws a <code>Workspace</code> value
 * @return a <code>WorkspaceFrame</code> value
 */
public static WorkspaceFrame make(Workspace ws) {
   Function     function = unit.entry(entryOf.Public, "make(Workspace)"); //$NON-NLS-1$
   WorkspaceFrame wsf       = null;
   // Fails fast; the rest of make relies on the workspace for the app context, menus and tool bar.
   if (ws == null)
       throw new NullPointerException();

   // get application context for WindowFrame creation
   CNPAppContext app = ws.getAppContext();

   // Construction, initialize, then registration: a frame is only listed after its workspace, bars
   // and status areas are set up.
   wsf = new WorkspaceFrame(app); // no oddball init

   wsf.initialize(ws);  // do oddball initialization

   // add to list of frames
   addWorkspaceFrame(wsf);

   return (WorkspaceFrame) function.exitFunction(wsf);
}

/**
 * <code>WorkspaceFrame</code> constructor.
 *
 * @param app a <code>CNPAppContext</code> value
 */
public WorkspaceFrame(CNPAppContext app) {
        super(app );

        Function function = unit.entry(entryOf.Public, "WorkspaceFrame(CNPAppContext)"); //$NON-NLS-1$

        function.exit();
}

/**
 * <code>addComponent</code> adds the <code>Adapter</code>'s
 * layout component to the window client pane so it's visible.
 *
 * @param a an <code>Adapter</code> value
 */
public void addComponent(Adapter a) {
        Function     function = unit.entry(entryOf.Public, "addComponent(Adapter)");  //$NON-NLS-1$

        Component component = null;

        // add Workspace Adapter to clientPane
        if(clientPane != null)
        {
            if (function.isTracing(classOf.Detail))     //$NON-NLS-1$
                function.print("Adding adapter " + a.adapterID //$NON-NLS-1$
                            + " to clientPane");    //$NON-NLS-1$

            // get layout component
            component = (Component)((PresentationAdapter) a).getLayoutComponent();
            if(component == null)
            {
                if (function.isTracing(classOf.Error))
                    function.print ("Adapter "+a.adapterID+" layout component is null. Not added"); //$NON-NLS-1$ //$NON-NLS-2$
            }
            else
            {
                // Placing the component in CENTER replaces whatever was there before, so only one
                // adapter's component shows at a time.
                clientPane.add( component, BorderLayout.CENTER);
            }
        }
        else
            if (function.isTracing(classOf.Error))
                function.print ("WorkspaceFrame clientPane is null"); //$NON-NLS-1$

        function.exit();
}

/**
 * <code>removeComponent</code>
 *
 * @param a an <code>Adapter</code> value
 */
public void removeComponent(Adapter a) {
        Function     function = unit.entry(entryOf.Public, "removeComponent(Adapter)"); //$NON-NLS-1$

        Component component = null;

        // remove Workspace Adapter from clientPane
        if(clientPane != null)
        {
            // get layout component
            component = (Component)a.getLayoutComponent();
            if(component == null)
            {
                if (function.isTracing(classOf.Error))
                    function.print ("Adapter "+a.adapterID+" layout component is null"); //$NON-NLS-1$ //$NON-NLS-2$
            }
            else
            {
                clientPane.remove(component);
            }
        }

        function.exit();
}

/**
 * <code>cleanup</code>
 *
 */
public void cleanup() {
        Function     function = unit.entry(entryOf.Public, "cleanup()");  //$NON-NLS-1$

        // Order matters: the workspace is cleaned up synchronously first, the frame then leaves
        // the shared list, and the base cleanup runs last.
        Workspace ws = null;

        // clean up Workspace
        if( (ws = getWorkspace()) != null)
            ws.cleanup(true);  // invoke workspace sync. cleanup

        // remove frame from list of frames
        removeWorkspaceFrame(this);

        // stop the date-time timer
        if (hubTimeTimer != null)
            hubTimeTimer.stop();

        // execute super cleanup
        super.cleanup();

        function.exit();
}

//////////////////////////////////////////////////////////////////////////////////////////////
//                 Private Stuff
//

/**
 * <code>initialize</code> binds the <code>Workspace</code> to the frame and
 * builds its menu bar, tool bar and status bar areas.
 *
 * @param ws a <code>Workspace</code> value
 */
private void initialize(Workspace ws) {
    Function function = unit.entry(entryOf.Public, "initialize(Workspace)"); //$NON-NLS-1$

    setWorkspace(ws);
    // Any failure building the bars or status areas is only traced. The frame stays usable, with
    // the workspace already bound.
    try
    {
        // Outside a browser client this stays true. Inside one, it reflects whether the frame uses
        // the applet's own content pane.
        boolean sameContentPane = true;
        // in a browser client, compare against the applet's content pane
        if (CNPGlobalAppContext.isURLEnabledBrowserClient())
            sameContentPane = isSameContentPane(((JApplet) appContext.getApplet()).getContentPane());
        setMenuBar(createMenuBar(ws), sameContentPane);
        setToolBar(createToolBar(ws), true);
        createDateTimeArea();
        createServerStatusArea();
    }
    catch (Exception e)
    {
        if (function.isTracing(classOf.Error))
            function.print("EXCEPTION: Invalid Menu or ToolBar for Workspace: " + ws.toString()); //$NON-NLS-1$
    }

    function.exit();
}

/**
 * Builds the menu bar from the workspace's menu bar definition, if any.
 */
private MenuBarAdapter createMenuBar(Workspace ws) {
    Function function = unit.entry(entryOf.Private, "createMenuBar(Workspace)"); //$NON-NLS-1$
    MenuBarAdapter mba = null;
    MenuDefinition md = ws.getMenuBarDefinition();
    // With no definition the result is null, and setMenuBar receives null.
    if (md != null)
        mba = MenuBarAdapter.make(ws.getActionDispatcher(), md);
    return (MenuBarAdapter) function.exitFunction(mba);
}

/**
 * Builds the tool bar from the workspace's tool bar definition, if any.
 */
private ToolBarAdapter createToolBar(Workspace ws) {
    Function function = unit.entry(entryOf.Private, "createToolBar(Workspace)"); //$NON-NLS-1$
    ToolBarAdapter tba = null;
    ActionListDefinition ald = ws.getToolBarDefinition();
    // With no definition the result is null, as for the menu bar.
    if (ald != null)
        tba = ToolBarAdapter.make(ws.getActionDispatcher(), ald, getAppContext());
    return (ToolBarAdapter) function.exitFunction(tba);
}

///////////////////////////////////// variables //////////////////////

private transient JLabel                    serverstatusArea          = null;  // see createServerStatusArea
private transient JLabel                    dateTimeArea              = null;  // see createDateTimeArea
private transient ImageIcon                 serverstatusAreaIconGreen = null;  // see createServerStatusArea
private transient ImageIcon                 serverstatusAreaIconLock  = null;  // see createServerStatusArea
private transient ImageIcon                 serverstatusAreaIconRed   = null;  // see createServerStatusArea
private transient JToggleButton             restoreButtonArea         = null;  // see createRestoreButtonArea
private transient ImageIcon                 restoreButtonAreaIcon     = null;  // see createRestoreButtonArea

private Timer  hubTimeTimer   = null;
private TimerActionListener hubTimeListener = null;
private String timeLabel  = null;
private Calendar hubCal  = null;
private java.util.Date hubTime = null;


/**
 * Constructs and returns a callback listener object for the FW Hub Time Timer timer action callbacks.
 */
private class TimerActionListener implements ActionListener
{
    /**
     * The delay comparisons in actionPerformed depend on these two values matching the delays
     * passed to the Timer.
     */
    private int secDelay = 1000;        // 1 second delay interval
    private int minDelay = 60000;        // 60 second delay interval

    private long oldSec         = 0;
    private long newSec         = 0;

    public TimerActionListener() {
    }

    /**
     * Callback method for Timer.
     * @param e   A timeout or wait notification.
     */
     public void actionPerformed(ActionEvent e)
    {
        // Calculate the current date time and set it into the date-time area.
        if(hubTimeTimer.getDelay() == secDelay && hubCal != null)
        {
            // get first secs
            oldSec = hubCal.get(Calendar.SECOND);
            hubCal.add(Calendar.SECOND, 1);
            newSec = hubCal.get(Calendar.SECOND);
            if (newSec < oldSec) {// if new secs < old secs, you've rolled to the next minute
                hubTimeTimer.setDelay(minDelay);
            }
            updateHubTimeDate();
         }
         // This also runs on the tick that just switched the delay, because the delay is re-read
         // after the first block.
         if(hubTimeTimer.getDelay() == minDelay)
         {
             updateHubTimeDate();
         }
    }
 }

/**
 * Build an area to display HUB date-time in the status bar.
 */
public void createDateTimeArea() {
    Function function = unit.entry(entryOf.Public, "createDateTimeArea"); //$NON-NLS-1$

    // Check for presence of date time area on status bar
    if (dateTimeArea != null)
        {
        function.exit();
        return;
        }

    // Check for status bar
    StatusBar sb = statusBar();
    if (sb == null)
        {
        function.exit();
        return;
        }

    try
    {
        // The timer is started before hubCal exists. The listener's null check on hubCal covers a
        // tick that arrives in between.
        hubTimeListener = new TimerActionListener();
        hubTimeTimer = new Timer(1000, hubTimeListener);
        hubTimeTimer.start();
        hubCal    = Calendar.getInstance();
        hubTime   = new java.util.Date();
    }
    catch (Exception e)
    {
        if (function.isTracing(classOf.Error))
        {
            function.print("EXCEPTION: Unable to initialize hubtimeListener and timer: "+ e.toString()); //$NON-NLS-1$
        }
    }

    // Create date time area and insert into status bar
    dateTimeArea     = new JLabel();
    ImageIcon datetimeAreaIcon = new ImageIcon(candle.fw.pres.ResImage.getImage("900SECS"));
    dateTimeArea.setIcon(datetimeAreaIcon);

    // Adds the label only if slot 0 does not already hold it.
    if (sb.findComponent(dateTimeArea, 0) == null)  {
        // The placeholder text sets the preferred width used for the slot size below. The real
        // time replaces it right after.
        dateTimeArea.setText("DAY, MM/DD/YYYY HH:MM PM"); //$NON-NLS-1$
        timeLabel = bundle.getString("KFWq0009");
        dateTimeArea.setToolTipText(bundle.getString("KFWq0010"));
        dateTimeArea.setFont(sb.getFont());
        Object slot = sb.addComponent(dateTimeArea, 0);
        sb.setSlotSize(slot, dateTimeArea.getPreferredSize(), 1);
        updateHubTimeDate();
    }

    function.exit();
}

public void updateHubTimeDate() {
    Function function = unit.entry(entryOf.Public, "updateHubTimeDate"); //$NON-NLS-1$
    String timeStr="";
    try  {
        int delta = candle.fw.util.CNPGlobalAppContext.getHUBDelta();
        // The delta is in seconds and Date works in milliseconds. For example, a delta of 90
        // becomes 90000, so a local 12:00:00 shows as 11:58:30.
        delta = delta * 1000;
        java.util.Date pcdate =  new java.util.Date();  // this is local time at browser
        hubTime.setTime(pcdate.getTime() - delta);
        // hubCal is re-synced here, so drift from the per-second increments in the listener never
        // builds up.
        hubCal.setTime(hubTime);
        timeStr = FW_Utility.dFormatDOW.format(hubTime);
    }
    catch (Exception e)  {
        timeStr = bundle.getString("KFWz001800");
    }
    dateTimeArea.setText(timeLabel + timeStr);
    dateTimeArea.setToolTipText(dateTimeArea.getText());
    function.exit();
}

/**
 * Build an area to display the server status in the status bar.
 */
public void createServerStatusArea() {
    Function function = unit.entry(entryOf.Public, "createServerStatusArea"); //$NON-NLS-1$

    // Check for presence of server status area on status bar
    if (serverstatusArea != null)
        {
        function.exit();
        return;
        }

    // Check for status bar
    StatusBar sb = statusBar();
    if (sb == null)
        {
        function.exit();
        return;
        }

    // Create server status area and insert into status bar
    serverstatusArea     = new JLabel();
    serverstatusAreaIconGreen = new ImageIcon(candle.fw.pres.ResImage.getImage("SVR_CONNECTED_20x20"));
    serverstatusAreaIconLock = new ImageIcon(candle.fw.pres.ResImage.getImage("SSL_CONNECTION_ACTIVE_20x20"));
    serverstatusAreaIconRed   = new ImageIcon(candle.fw.pres.ResImage.getImage("SVR_NOTRESPONDING_20x20"));

    serverstatusArea.setIcon(serverstatusAreaIconGreen);


    if (sb.findComponent(serverstatusArea, 0) == null) {
        Object slot;
        // placeholder text sizes the slot
        serverstatusArea.setText("123456789012345678901234567890123456789012345"); //$NON-NLS-1$
        serverstatusArea.setFont(sb.getFont());
        slot = sb.addComponent(serverstatusArea, 0);
        sb.setSlotSize(slot, serverstatusArea.getPreferredSize(), 1);
        setServerStatusArea(SystemStateMgr.getServerState());

    }

    function.exit();
 }

/**
 * Tells whether the small restore navigator button is on the status bar.
 */
public boolean isRestoreButtonVisible()
{
    Function function = unit.entry(entryOf.Public, "removeRestoreButtonArea()");
    boolean result=false;

    // Visible means the button field is set; removeRestoreButtonArea clears it once the button is
    // taken off the bar.
    if (this.restoreButtonArea==null)
      result=false;
    else
       result=true;

    return function.exitFunction(result);
}

/**
 * Remove the small restore navigator button on the status bar.
 */
public void removeRestoreButtonArea() {
    Function function = unit.entry(entryOf.Public, "removeRestoreButtonArea()");

    // Check for navigator button on status bar
    if ( restoreButtonArea != null ) {
            // Check for status bar
            StatusBar sb = statusBar();
            if (sb != null) {   // Remove area from status bar
                Object slot = null;
                slot = sb.findComponent(restoreButtonArea, 1);
                Dimension d = restoreButtonArea.getPreferredSize();
                // The field is cleared only when the button was found in slot 1. Setting the slot
                // size to 0 collapses the space it used.
                if(slot != null) {
                    sb.removeComponent(restoreButtonArea, 1);
                    sb.setSlotSize(slot, d, 0);
                    restoreButtonArea = null;
                }
            }
        }

    function.exit();
}
/**
 * <code>ToolButtonMouseListener</code> is a private static class that implements
 * selective border repainting upon entering/exiting the icon image;
 * it avoids the problem of one's border disappearing when the icons
 * are finally painted and the selection state of the button is false.
 */
private static class ToolButtonMouseListener extends MouseAdapter  {
    public void mouseEntered(MouseEvent e)  {
        javax.swing.JToggleButton btnSource = (javax.swing.JToggleButton)e.getSource();
        // The border is shown on hover only for an unselected button that has none. mouseExited
        // removes it again, and a selected button's border is never touched.
        if (!btnSource.isSelected() && !btnSource.isBorderPainted()) {
            btnSource.setBorderPainted(true);
            btnSource.repaint();
        }
    }
    public void mouseExited(MouseEvent e)  {
        javax.swing.JToggleButton btnSource = (javax.swing.JToggleButton)e.getSource();
        if (!btnSource.isSelected() && btnSource.isBorderPainted()) {
            btnSource.setBorderPainted(false);
            btnSource.repaint();
        }
    }
}



/**
 * Build a small button to display the workspace navigator.
 */
public void createRestoreButtonArea() {
    Function function = unit.entry(entryOf.Public, "createRestoreButtonArea()");

    // Check for presence of navigator button on status bar
    if (restoreButtonArea != null)  {
        function.exit();
        return;
    }

    // Check for status bar
    StatusBar sb = statusBar();
    if (sb == null)  {
        function.exit();
        return;
    }

    final Bundle bundle = KfwBundle.getBundle();

    // create action listener
    ActionListener a = new ActionListener() {
        public void actionPerformed(ActionEvent ev) {
            // The busy indicator wraps the restore call, and the second call clears it again when
            // this listener finishes.
            UIFeedbackMgr.setForegroundBusy((Component)WorkspaceFrame.this.getComponent(), true, true);
            Workspace     ws = getWorkspace();
            // assert the button
            restoreButtonArea.setBorderPainted(true);
            if(ws != null)  {
                ws.restoreNavigator();
            }
            UIFeedbackMgr.setForegroundBusy((Component)WorkspaceFrame.this.getComponent(), false, true);
        }
    };

    // create button
    restoreButtonArea = new RestoreNavigatorButton(this, new ImageIcon(imageBundle.getImage("NAVIGATOR_ON_STATUSBAR")));
    String ctxName = NamedAttributeHelper.getNAME(workspace.getNavigator().getCurrentContext());
    if (ctxName != null) {
        restoreButtonArea.setFont(sb.getFont());
        restoreButtonArea.setText(ctxName);
    }
    restoreButtonArea.setBorderPainted(false);
    restoreButtonArea.addActionListener(a);
    ToolButtonMouseListener mouseListener = new ToolButtonMouseListener();
    restoreButtonArea.addMouseListener(mouseListener);
    restoreButtonArea.setFocusPainted(false);
    restoreButtonArea.setEnabled(true);

    // set its size to icon size
    //  The button height was set so that the navigator icon is fully
    //  visible.
    Dimension d = new Dimension( restoreButtonArea.getPreferredSize().width, 14);
    restoreButtonArea.setPreferredSize(d);
    restoreButtonArea.setMaximumSize(d);
    restoreButtonArea.setMinimumSize(d);

    // for tool tip to work, reset the manager initial delay
    FW_Utility.initializeToolTipDefaults();
    restoreButtonArea.setToolTipText(bundle.getString("KFWz001601")); //$NON-NLS-1$

    // Insert the button into the status bar
    if (sb.findComponent(restoreButtonArea, 1) == null) {
        Object slot = sb.addComponent(restoreButtonArea, 1, 1);
        sb.setSlotSize(slot, restoreButtonArea.getPreferredSize(), 0);
    }
    function.exit();
}

public void setServerStatusArea(final int theState)
             {
             Function function = unit.entry(entryOf.Public, "setServerStatusArea"); //$NON-NLS-1$

             // Callers may report state from any thread. Swing components must only be touched on
             // the event dispatch thread, so off-thread calls are queued and run later, not
             // synchronously.
             if (!SwingUtilities.isEventDispatchThread())  {
                  // tunnel the rest of this method through the AWT main thread
                  // to maintain thread safety of Swing objects.
                     Runnable switchToAWTThread = new Runnable() {
                         public void run() {
                             _setServerStatusArea(theState);
                         }
                     };

                     SwingUtilities.invokeLater(switchToAWTThread);
                     }
               else
                     _setServerStatusArea(theState);

               function.exit();
             }

public void _setServerStatusArea(int theState)
{
    Function function = unit.entry(entryOf.Public, "_setServerStatusArea"); //$NON-NLS-1$

    // This lazily builds the area. It stays null if there is no status bar, and then the check
    // below returns before the area is used.
    if (serverstatusArea == null)
        createServerStatusArea();

    // Check for status bar
    StatusBar sb = statusBar();
    if (sb == null)
    {
        function.exit();
        return;
    }

    final Bundle bundle = KfwBundle.getBundle();

    // Only states 0 to 3 change the area; any other value leaves the previous icon and text in
    // place.
    switch (theState)
    {
        case 0:   // available
            // A property value starting with "Y" selects the lock icon and the secure-connection
            // text. The tooltip is the same in both branches.
            if (candle.fw.util.CNPGlobalAppContext.getProperty("cnp.ssl.active").startsWith("Y"))
            {
                serverstatusArea.setIcon(serverstatusAreaIconLock);
                serverstatusArea.setText(bundle.getString("KFWp0006") + " ");
                serverstatusArea.setToolTipText(msgBundle.getString("TIP_SERVERSTATUS_AVAILABLE_TEXT"));
            }
            else {
                serverstatusArea.setIcon(serverstatusAreaIconGreen);
                serverstatusArea.setText(bundle.getString("KFWp0005") + " ");
                serverstatusArea.setToolTipText(msgBundle.getString("TIP_SERVERSTATUS_AVAILABLE_TEXT"));
                }
        break;

        case 1:   // degraded
            serverstatusArea.setIcon(serverstatusAreaIconRed);
            serverstatusArea.setText(bundle.getString("KFWp0008") +" ");
            serverstatusArea.setToolTipText(msgBundle.getString("TIP_SERVERSTATUS_DEGRADED_TEXT"));
        break;

        case 2:   // unavailable
            serverstatusArea.setIcon(serverstatusAreaIconRed);
            serverstatusArea.setText(bundle.getString("KFWp0007") +" ");
            serverstatusArea.setToolTipText(msgBundle.getString("TIP_SERVERSTATUS_UNAVAILABLE_TEXT"));
        break;

        case 3:   // user id authentication failed
            serverstatusArea.setIcon(serverstatusAreaIconRed);
            serverstatusArea.setText(bundle.getString("USERID_AUTH_FAILED") +" ");
            serverstatusArea.setToolTipText(" ");
        break;

        default:   // don't change it
    }

    // Re-adds the label to slot 0 after the update.
    sb.addComponent(serverstatusArea, 0);
    function.exit();
}

/**
 * <code>RestoreNavigatorButton</code> is a private class for the button added
 * to the status bar when the navigator is closed.  It's special because
 * the tool tip is placed at a fixed offset instead of the default
 * location that the Swing package uses.
 *
 */
private static class RestoreNavigatorButton extends JToggleButton
{
   // reference to the owning workspace frame
   private final WorkspaceFrame workspaceFrame;

/**
 * RestoreNavigatorButton <code>constructor</code>
 *
 * @param workspaceFrame
 */
  RestoreNavigatorButton(WorkspaceFrame workspaceFrame) {
    this.workspaceFrame = workspaceFrame;
  }

/**
 * RestoreNavigatorButton <code>constructor</code>
 *
 * @param workspaceFrame
 * @param icon
 */
  RestoreNavigatorButton(WorkspaceFrame workspaceFrame, Icon icon) {
    super(icon);
    this.workspaceFrame = workspaceFrame;
  }

/**
 * <code>getToolTipLocation</code>
 *
 * @param event a <code>MouseEvent</code> value
 * @return a <code>Point</code> value
 */
  public Point getToolTipLocation(MouseEvent event) {
    // the movement of the button as a result of pressing produces
    // tool tip movement. This is an offset to make it move better
    return new Point(-5,-30);
  }
}

//////////////////////////////////////////////////////////////////////////////////////////////
//                   static initializer
//
static {
    // Trace unit and bundles are shared by all frames and are loaded once when the class loads.
    unit = new Unit("WorkspaceFrame", "candle.fw.pres", "1.4"); //$NON-NLS-1$ //$NON-NLS-2$
    bundle = KfwBundle.getBundle();
    imageBundle = KfwImageBundle.getBundle();
    msgBundle = ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle"); //$NON-NLS-1$
    }
    }
