/*
 * Wraps a top-level container (a java.awt.Window or, for browser clients, the bound applet) as a
 * presentation adapter. It builds a BorderLayout content pane that holds a client pane for
 * sub-presentations and an optional status bar in its south region. Subclasses create the
 * container and panes, call setWindow, setContentPane and setClientPane, and then call initialize.
 * initialize registers window listeners that lay the adapter out on open and send a close request
 * through the workspace, close and end. Window geometry is saved to and restored from the
 * adapter's state in world coordinates through DeviceMap. Binding or updating an application
 * context can replace the window component with the context's applet, so most operations check for
 * a real Window before casting.
 */
package candle.fw.pres;

import candle.fw.model.MutablePBased;
import candle.fw.pres.adapters.FrameAdapter;
import candle.fw.resources.KfwBundle;
import candle.fw.util.AppContextBindable;
import candle.fw.util.CNPAppContext;
import candle.fw.util.CNPAppContextMgr;
import candle.fw.util.CNPGlobalAppContext;
import candle.kjr.swing.StatusBar;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * <p class="Title">Base class for window presentation adapters.</p>
 */

public abstract class WindowAdapter extends PresentationAdapter
                    implements AppContextBindable
{

// Static copyright statement.

private static final String IBMCopyright =
      "\nLicensed Materials - Property of Example Corp"
    + "\n5724-C04"
    + "\nCopyright Example Corp. 2005 All Rights Reserved"
    + "\nUS Government Users Restricted Rights - Use, duplication or"
    + "\ndisclosure restricted by GSA ADP Schedule Contract with"
    + "\nExample Corp.\n";


// Static trace unit.

static Unit unit = new Unit ("WindowAdapter", "candle.fw.pres", "1.6");
/**
 * Separate trace unit used only by the anonymous listener built in registerComponentListeners, so
 * listener callbacks are traced under their own name.
 */
static Unit unit2 = new Unit ("WindowAdapter.java.awt.event.WindowAdapter", "candle.fw.pres", "1.6");


// Static fields for standard ResourceBundle properties.

private static final String READY_TEXT =
    KfwBundle.getBundle().getString("Ready_TEXT");


// Fields specific to class WindowAdapter.

protected Container window;       //--Window component

/**
 * getContainerComponent returns this pane, so sub-presentations add their components here; it is
 * expected to sit inside contentPane, which the detail trace in getContainerComponent checks.
 */
protected JPanel clientPane;      //--Client content pane.  JPanel into which
                                  // sub-presentation components can be added.

protected JPanel contentPane;     //--Parent of clientPane.  Cannot be used by
                                  // sub-presentation components!  Contains
                                  // clientPane and status field.   Layout is
                                  // BorderLayout.

private StatusBar status;         //--Optional status area, south border.

/**
 * Holds the value returned by StatusBar.addComponent when createStatusBar adds statusText; cleanup
 * clears it.
 */
private Object statusHandle;      //--Status area JPanel.

/**
 * Label in slot 0 of the status bar that every status setter writes to; the setters check status
 * first because this label exists only after createStatusBar.
 */
private JLabel statusText;        //--Status area text.


/**
 * Basic no-argument constructor.
 */

public WindowAdapter ()
{
    // Leaves status null, so hasStatusBar returns false and the status setters do nothing; the
    // window and panes are supplied later by the subclass.
    Function function = unit.entry (entryOf.Public, "WindowAdapter()");

    Object windowObject = null;

    function.exit();
}


/**
 * Constructor with status bar option.
 *
 * @param createStatusBar       Value to determine whether status bar will be created.
 *                              If 'true', a status bar is created.
 */

public WindowAdapter (boolean createStatusBar)
{
    Function function = unit.entry (entryOf.Public, "WindowAdapter(boolean)");

    Object windowObject = null;

    // With true the bar is built now, but it appears only when setContentPane later calls
    // showStatusBar and places it in the content pane's south region.
    if (createStatusBar)
    {
        createStatusBar();
    }

    function.exit();
}


/**
 * Initializes the adapter instance.
 */

protected void initialize ()
{
    // Listeners are added only if window is already a java.awt.Window, so setWindow must run
    // first; with a non-Window container neither the close handling nor the focus listener is
    // installed.
    registerComponentListeners();

    if (window instanceof Window)
    {
        // Kept in a field so cleanup can remove exactly this listener again.
        initialFocusListener = new WindowAdapterClosure(this);
        ((Window)window).addWindowListener(initialFocusListener);
    }
}

/**
 * Establishes the <code>window</code> component.
 *
 * @param windowComponent     Component to use as window object.
 */

protected void setWindow (Container windowComponent)
{
    Function function = unit.entry (entryOf.Public, "setWindow()");

    Object windowObject = null;

    // Only this detail trace uses the old value; the assignment below is unconditional and accepts
    // null, after which the Window-only operations do nothing.
    if (function.isTracing(classOf.Detail))
    {
        if (window == null)
        {
            if (windowComponent == null)
                function.print ("WindowAdapter " + adapterID
                              + ": Current window component: null"
                              + "  New window component: null");
            else
                function.print ("WindowAdapter " + adapterID
                              + ": Current window component: null"
                              + "  New window component: "
                              + windowComponent.getClass().getName());
        }
        else
        {
             if (windowComponent == null)
                 function.print ("WindowAdapter " + adapterID
                               + ": Current window component: "
                               + window.getClass().getName()
                               + "  New window component: null");
             else
                 function.print ("WindowAdapter " + adapterID
                               + ": Current window component: "
                               + window.getClass().getName()
                               + "  New window component: "
                               + windowComponent.getClass().getName());
        }
    }

    // Listeners already registered stay on the component that was current when initialize ran;
    // nothing is moved to the new component.
    window = windowComponent;

    function.exit();
}


/**
 * Returns window component for this adapter.
 *
 * @return <code>Window</code> value representing the
 *         window component for this adapter, or null
 *         if the window component is unrelated to
 *         a <code>java.awt.Window</code> value.
 */

public Window getWindow ()
{
    Function function = unit.entry (entryOf.Public, "getWindow()");

    Object windowObject = null;
    Window result = null;

    // Example: when window holds the browser applet, which is a Panel and not a Window, this
    // returns null, while getComponent still returns the applet.
    if (window instanceof Window)
    {
        if (function.isTracing(classOf.Detail))
            function.print("Returning  " +
                window.getClass().getName() +
                " for WindowAdapter window");
        result = (Window)window;
    }
    else
    {
        if (function.isTracing(classOf.Detail))
            function.print("Returning null for WindowAdapter window");
    }
    return (Window)function.exitFunction(result);
}


/**
 * This routine sets the content pane for this window.
 *
 * @param c content pane for this window.
 */

protected void setContentPane (JPanel c)
{
   Function function = unit.entry(entryOf.Public, "setContentPane()");

   Object windowObject = null;

   contentPane = c;
   // The workplace property read here decides whether the status bar is shown; with no workplace,
   // or with the default of true supplied to getProperty, the bar is shown.
   Workplace appl = Workplace.getWorkplace();

   boolean  showBar = true;

   if (appl != null)
   {
      Boolean value = (Boolean) appl.getProperty("-19001", new Boolean(true));
      showBar = value.booleanValue();
   }

   // Called after contentPane is assigned because showStatusBar leaves the bar alone while
   // contentPane is null.
   showStatusBar(showBar);

   function.exit();
}


/**
 * Returns the <code>contentPane</code> component.
 *
 * @return <code>JPanel</code> used as the content pane for
 *         this adapter.
 */

protected JPanel getContentPane ()
{
    Function function = unit.entry (entryOf.Public, "getContentPane()");

    Object windowObject = null;

    return (JPanel)function.exitFunction (contentPane);
}


/**
 * Determines whether or not to display the status bar..
 *
 * @param show <code>boolean</code> value indicating
 *        whether or not to display the status bar.  <code>true</code>
 *        means to display the bar, <code>false</code> means
 *        do not display the bar.
 */

protected void showStatusBar(boolean show)
{
    Function function = unit.entry(entryOf.Public, "showStatusBar()");

    Object windowObject = null;

    // Both must exist: without createStatusBar there is nothing to add, and without a content pane
    // there is nowhere to put it. Adding puts the bar in the south region, and removing a bar that
    // was never added leaves the pane unchanged.
    if (status != null && contentPane != null)
    {
        if (show)
        {
            contentPane.add(status, BorderLayout.SOUTH);
        }
        else
        {
            contentPane.remove(status);
        }
    }

    if (contentPane != null)
    {
        // Revalidating and repainting right after the add or remove makes the layout take up or
        // release the south strip at once.
        contentPane.invalidate();
        contentPane.validate();
        contentPane.repaint();
    }

    function.exit();
}


/**
 * Establishes the <code>clientPane</code> component.
 *
 * @param pane     Component to use as client pane.
 */

protected void setClientPane (JPanel pane)
{
    // Only stores the reference; placing the pane inside contentPane is left to the caller.
    clientPane = pane;
}


/**
 * Returns <code>clientPane</code> component.
 *
 * @return <code>JPanel</code> that represents the client pane
 *         of this adapter.
 */

public JPanel getClientPane ()
{
    return clientPane;
}


/**
 * Returns a <code>Component</code> to be focused when the window is activated.
 * Implement this in subclasses. This implementation returns <code>null</code>.
 * <p>
 *
 * @see Component#requestFocus
 */
protected Component getInitialFocusComponent()
{
    // Null means no component is requested; a subclass overrides this to name one.
    return null;
}


/**
 * Title, icon and resizability depend on the concrete container type, so each subclass supplies
 * them.
 */
public abstract void setTitle (String title);
public abstract void setImage (Image image);
public abstract void setResizable (boolean isResizable);


/**
 * <p class="Warning">Notification to dispose adapter.</p>
 *
 * <p class="Description">Disposes <code>window</code>.  Does
 * not close or call <code>end()</code>.</p>
 */

public void dispose ()
{
    Function function = unit.entry(entryOf.Public, "dispose()");

    // Only a real Window is disposed and the field cleared; any other container, such as an
    // applet, stays in the field unchanged.
    if (window == null)
    {
        if (function.isTracing(classOf.Detail))
            function.print("Window component of WindowAdapter " +
                           adapterID + " is null");
    }
    else
    {
        if (function.isTracing(classOf.Detail))
            function.print("Window component of WindowAdapter " +
                           adapterID +
                           " is " +
                           window.getClass().getName());

        if (window instanceof Window)
        {
            ((Window)window).dispose();
            window = null;
        }
    }

    function.exit();
}


/**
 * Works for any container type, not only Window; with no window set the adapter reports itself
 * hidden.
 */
public boolean isVisible()
{
    if (window != null)
        return window.isVisible();
    return false;
}


/**
 * Ignored when no window has been set.
 */
public void setVisible(boolean v)
{
    if (window != null)
        window.setVisible(v);
}


/**
 * Stacking order applies only to real windows; for any other container these calls do nothing.
 */
public void toFront()
{
    if (window instanceof Window)
        ((Window)window).toFront();
}


public void toBack()
{
    if (window instanceof Window)
        ((Window)window).toBack();
}


/**
 * Renders window component.
 */

public void renderComponent ()
{
    Function function = unit.entry(entryOf.Public, "renderComponent()");

    Object windowObject = null;

    // Validation runs before showing so the window appears with its children already laid out;
    // window must be non-null here.
    window.validate();
    window.setVisible(true);

    function.exit();
}


/**
 * Returns window component.
 *
 * @return <code>Object</code> value representing adapter's window
 *         component.
 */

public Object getComponent ()
{
    Function function = unit.entry (entryOf.Public, "getComponent()");

    Object windowObject = null;

    if (function.isTracing (classOf.Detail))
    {
        if (window == null)
            function.print ("WindowAdapter " + adapterID + " component is null");
        else
        {
            function.print ("WindowAdapter " + adapterID + " component is "
                            + window.getClass().getName());

            //--If browser client and Window component is an applet, check
            //  whether CNPAppContext for the applet is different than
            //  this WindowAdapter's CNPAppContext.  This would indicate
            //  that the adapter's CNPAppContext has not been updated
            //  with the bound applet's CNPAppContext.  Trace for problem
            //  determination.

            if (CNPGlobalAppContext.isBrowserClient() && window instanceof Applet)
            {
                // The lookup result is only traced; the method returns window whether or not a
                // context is found.
                CNPAppContext appletAppContext =
                    CNPAppContextMgr.findAppContext ((Applet)window);

                if (appletAppContext == null)
                    function.print ("CNPAppContext for CNP Applet " +
                                    ((CMWApplet)window).getAppletID() +
                                    " not found");
                else
                    function.print ("CNPAppContext for CNP Applet " +
                                    appletAppContext.getAppletID() +
                                    " found. " +
                                    " CNP AppletID: " +
                                    ((CMWApplet)window).getAppletID());
            }
        }
    }

    // Returns the outer window component, whereas getContainerComponent returns the client pane
    // that children are added to.
    return function.exitFunction (window);
}


/**
 * <p class="Title">Returns the container component, which may or may not
 * be the same as <code>getComponent()</code>.</p>
 *
 *
 * <p class="Description">Returns the component to be used as the
 * container component.  By default, this component is <code>clientPane</code>,
 * which gets added to the <code>contentPane</code> locale if one exists.
 * </p>
 *
 * @return <code>Object</code> value which represents the container
 *         component.
 */

public Object getContainerComponent ()
{
    Function function = unit.entry (entryOf.Public, "getContainerComponent()");

    Object windowObject = null;

    if (function.isTracing (classOf.Detail))
    {
        // These comparisons only feed the trace; the result is always clientPane, which must be
        // non-null when detail tracing is on.
        if (clientPane == contentPane)
            function.print ("ClientPane and ContentPane are the same");
        else
            function.print ("ClientPane and ContentPane are different");

        if (clientPane.getParent() == contentPane)
            function.print ("ClientPane is child of ContentPane");
        else
            function.print ("ClientPane is not child of ContentPane");
    }

    return function.exitFunction (clientPane);
}


/**
 * Cleanup this adapter.
 */

public void cleanup ()
{
    Function function = unit.entry (entryOf.Public, "cleanup()");

    Object windowObject = null;

    // The superclass cleans up first. Then the status bar is detached from contentPane before
    // contentPane.removeAll, and only after that are the fields nulled.
    super.cleanup();

    if (status != null)
    {
        status.cleanup();
        statusHandle = null;
        statusText = null;

        contentPane.remove(status);
    }

    if (clientPane != null)
        clientPane.removeAll();

    if (contentPane != null)
       contentPane.removeAll();

    // Removes the listener added in initialize; the close-handling listener from
    // registerComponentListeners instead removes itself in its windowClosed callback.
    if (window instanceof Window && initialFocusListener != null)
    {
        ((Window)window).removeWindowListener(initialFocusListener);
        initialFocusListener = null;
    }

    // Afterwards getContentPane, getClientPane and statusBar return null and hasStatusBar is
    // false; the window field is left for dispose to clear.
    clientPane = null;
    contentPane = null;
    status = null;

    function.exit();
}


/**
 * <p>Close this adapter.</p>
 *
 * <p class="Description">This method calls <code>dispose()</code> to
 * dispose of the <code>window</code>.</p>
 */

public void close ()
{
    Function function = unit.entry (entryOf.Public, "close()");

    Object windowObject = null;

    // Only disposes the window; end is not called here, which is why the closing listener calls
    // close and end separately.
    dispose();
    function.exit();
}


/**
 * Updates the adapter instance from its state component.
 */

public void updateComponentFromState ()
{
    Function function = unit.entry(entryOf.Public, "updateComponentFromState()");

    Object windowObject = null;

    // Saved geometry is applied only when both location and size are present. Example: a state
    // holding a location but no size falls back to placeWindow, so the saved location is not used
    // either.
    MutablePBased state = getState();

    if (state != null)
    {
        Point locPt = (Point)state.getProperty("-3004");
        Dimension sizeDim = (Dimension)state.getProperty("-3005");

        if (locPt != null && sizeDim != null)
        {
          // Stored values are in world units and are converted to device pixels before they are
          // applied; updateStateFromComponent does the reverse conversion.
          window.setLocation(DeviceMap.worldToDevice(locPt));
          window.setSize(DeviceMap.worldToDevice(sizeDim));
        }
        else
          placeWindow();
    }
    else
    {
        placeWindow();
    }

    function.exit();
}


/**
 * Updates the state component associated with this adapter.
 */

public void updateStateFromComponent ()
{
    Function function = unit.entry(entryOf.Public, "updateStateFromComponent()");

    Object windowObject = null;

    // Requires both a state object and a window; geometry is converted to world units so
    // updateComponentFromState can restore it.
    MutablePBased state = getState();

    Point locPt = DeviceMap.deviceToWorld(window.getLocation());
    Dimension sizeDim = DeviceMap.deviceToWorld(window.getSize());

    state.putProperty("-3004", locPt);              // "FRAME_LOCATION"
    state.putProperty("-3005", sizeDim);            // "FRAME_SIZE"

    function.exit();
}


/**
 * This method registers listeners for the window component for this adapter.
 */

public void registerComponentListeners ()
{
    Function function = unit.entry(entryOf.Public, "registerComponentListeners()");

    Object windowObject = null;

    // Does nothing when window is not a Window, for example an applet under a browser client.
    if (window instanceof java.awt.Window)
    {
        ((Window)window).addWindowListener (
            new java.awt.event.WindowAdapter()
            {
                public void windowOpened (WindowEvent we)
                {
                    Function function = unit2.entry(entryOf.Public, "windowOpened()");

                    Object windowListenerObject = null;

                    if (function.isTracing(classOf.Detail))
                        function.print("WindowOpened event received for WindowAdapter "
                                       + adapterID);

                    // Lays the adapter out once the window is first opened.
                    layout(true);

                    function.exit();
                }

                public void windowClosing (WindowEvent we)
                {
                    Function function = unit2.entry(entryOf.Public, "windowClosing()");

                    Object windowListenerObject = null;

                    if (function.isTracing(classOf.Detail))
                    {
                        function.print("WindowClosing event received for WindowAdapter "
                                       + adapterID);
                        function.print("WindowClosing event received for: "
                                       + we.getSource().getClass().getName());
                    }

                    // proceed stays true unless the desktop detach below refuses, so for any other
                    // JFrame the close goes ahead once the workspace agrees.
                    boolean proceed = true;
                    Workspace workspace;

                    // Check if a Frame Window is requested to be closed

                    if (we.getSource() instanceof JFrame)
                    {
                       // Only a JFrame source gets this far. A null workspace skips the close
                       // entirely, so the window stays open. Example: a workspace returning 0 from
                       // handleSwitchWorkspace continues, and one returning 2 stops here.
                       workspace = getWorkspace();

                       // A result of 2 means the user doesn't want to close the Window
                       if (workspace != null && workspace.handleSwitchWorkspace() != 2)
                       {
                           //--For desktop clients:  if the source of this event is
                           //  detached from any container (e.g. it's a main application
                           //  window), then ask CNPClientMgr to try to detach it.

                           if (CNPGlobalAppContext.isDesktopClient() &&
                               (we.getSource() instanceof JFrame) &&
                               (((Component)we.getSource()).getParent() == null))
                           {
                               // Only a parentless JFrame on a desktop client is offered to
                               // CNPClientMgr; a false result keeps the window open.
                               proceed = CNPClientMgr.detachCNPWindow(appContext);
                           }

                           if (proceed)
                           {
                               // End the Window
                               close();
                               // close disposes the window before end runs; disposing raises
                               // windowClosed, where this listener unregisters itself.
                               end();
                           }
                       }
                    }
                    function.exit();
                }

                public void windowClosed (WindowEvent we)
                {
                    // After tracing, the listener removes itself from the closed window so it is
                    // not called again if the window is shown later.
                    Function function = unit2.entry(entryOf.Public, "windowClosed()");

                    Object windowListenerObject = null;

                    if (function.isTracing(classOf.Detail))
                        function.print("WindowClosed event received for WindowAdapter "
                                       + adapterID);

                    ((Window)we.getWindow()).removeWindowListener(this);

                    function.exit();
                }

            }
        );
    }

    function.exit();
}

/**
 * This static methods returns the Frame of the specified container. If any of the
 * container's parent components is a Frame, it is returned.
 *
 * @param window component hierarchy to be searched
 * @return Frame Component, if one was found, null otherwise
 */

public static Frame getFrame (Container window)
{
    // Search order: a null input returns null, a Frame input is returned as is, and otherwise the
    // nearest Frame ancestor is looked up. Example: a JPanel inside a JFrame's content pane yields
    // that JFrame, and a panel with no Frame above it yields null.
    Function function = unit.entry (entryOf.Public, "getFrame()");

    Frame topFrame = null;
    Container topFrameContainer = window;

    if (topFrameContainer == null)
    {
        if (function.isTracing (classOf.Detail))
            function.print ("Input container is null. Returning null");
    }
    else if (topFrameContainer instanceof Frame)
    {
        if (function.isTracing (classOf.Detail))
            function.print ("Input container is Frame. Returning input container");

        topFrame = (Frame) topFrameContainer;
    }
    else
    {
        try
        {
            //--Use a slightly lazy way to get a Frame if required.

            Class frameClass = Class.forName ("java.awt.Frame");
            // getAncestorOfClass walks up the parent chain and returns the first ancestor of the
            // given class, or null if there is none.
            Object object = SwingUtilities.getAncestorOfClass (frameClass, window);

            topFrameContainer = (Container) object;

            if (function.isTracing (classOf.Detail))
            {
                if (topFrameContainer == null)
                    function.print ("Input container has no ancestor Frame. Returning null");
                else
                    function.print ("Input container has ancestor Frame: " +
                                    topFrameContainer.getClass().getName());
            }
        }
        catch (Exception e)
        {
            if (function.isTracing (classOf.Error))
                function.print ("Exception in SwingUtilities.getAncestorOfClass");

            // Any failure in the lookup is treated as no Frame found.
            topFrameContainer = null;
        }
    }

    // Covers all three branches; in the Frame branch topFrameContainer still holds the input, so
    // the cast returns the same object.
    topFrame = (Frame) topFrameContainer;

    return (Frame) function.exitFunction(topFrame);
}

/**
 * Generic placement of window.
 */

protected void placeWindow()
{
  // Fixed default geometry in world units, converted to device pixels in the same way as saved
  // state; used whenever no complete saved location and size exist.
  window.setLocation(DeviceMap.worldToDevice(new Point(25, 25)));
  window.setSize(DeviceMap.worldToDevice(new Dimension(950, 950)));
}


/**
 * Creates a status bar for this window.
 */

protected void createStatusBar()
{
    Function function = unit.entry(entryOf.Public, "createStatusBar()");

    // Must run before setContentPane for the bar to be shown, since showStatusBar only places a
    // bar that already exists.
    status = new StatusBar();
    status.setName("WindowAdapter.status");

    //--Add a small top inset for the status bar so that it looks nicer.

    status.setBorder(BorderFactory.createEmptyBorder(4, 0, 2, 0));

    // The label starts empty and takes slot 0 of the bar; the handle that addComponent returns is
    // kept in statusHandle.
    statusText = new JLabel("");

    statusHandle = status.addComponent(statusText, 0);

    function.exit();
}


/**
 * Returns <code>boolean</code> value indicating whether the
 * adapter uses a status bar.
 *
 * @return <code>true</code> if this adapter uses a status bar,
 *         <code>false</code> if this adapter does not use a status bar.
 */

public boolean hasStatusBar()
{
    // True from createStatusBar until cleanup clears the field.
    return (status != null);
}


/**
 * Returns the status bar component for this window, if
 * a status bar exists.
 *
 * @return StatusBar status bar for this window, if
 *         a status bar exists..
 */

public StatusBar statusBar ()
{
    return status;
}


/**
 * Sets the status for this window.
 *
 * @param text text to use as the status.
 */

public void setStatus(String text)
{
    if (status != null)
    {
        // The ready message is shown as a single space rather than as empty text, and the
        // accessible name and description follow the visible text. text must not be null while a
        // bar exists, because equals is called on it.
        if (text.equals(READY_TEXT))
        {
            statusText.setText(" ");
            statusText.getAccessibleContext().setAccessibleName(" ");
            statusText.getAccessibleContext().setAccessibleDescription(" ");
        }
        else
        {
            statusText.setText(text);
            statusText.getAccessibleContext().setAccessibleName(text);
            statusText.getAccessibleContext().setAccessibleDescription(text);
        }
    }
}


/**
 * Sets the status font for this window.
 *
 * @param f font to use for the status.
 */

public void setStatusFont(Font f)
{
    if (status != null)
        statusText.setFont(f);
}


/**
 * Sets the status color for this window.
 *
 * @param c color to use for the status.
 */

public void setStatusColor(Color c)
{
    // A null color is ignored, so the current foreground is kept.
    if (status != null && c != null)
        statusText.setForeground(c);
}


/**
 * Returns the status color for this window.
 *
 */

public Color getStatusColor()
{
    // Null when there is no status bar.
    return (status != null) ? statusText.getForeground() : null;
}


/**
 * <p>Bind a CNPAppContext to this adapter.</p>
 *
 * @param    appContext       CNPAppContext on which to base this adapter.
 *
 * @return                    Always true.
 */

public boolean bindAppContext (CNPAppContext appContext)
{
    Function function = unit.entry (entryOf.Public, "bindAppContext()");

    Object windowObject = null;

    // The superclass binds first; the trace below reads the inherited appContext field rather than
    // the argument.
    super.bindAppContext (appContext);

    //--If browser client and Window is a FrameAdapter, set the adapter's
    //  window component to be same as the applet.

    if (CNPGlobalAppContext.isBrowserClient() &&
        (this instanceof FrameAdapter))
    {
        // A FrameAdapter in a browser client takes the context's applet as its window. That applet
        // is not a Window, so getWindow then returns null and dispose, toFront and toBack have no
        // effect.
        setWindow (this.appContext.getApplet());
    }

    if (function.isTracing (classOf.Detail))
        function.print ("WindowAdapter " + adapterID +
                        " bound to CNP Applet: " +
                        this.appContext.getAppletID());

    return function.exitFunction (true);
}


/**
 * <p>Detach this adapter from the applet CNPAppContext.  Sub-classes
 * should override this method, then call super.detachAppContext(),
 * before returning.</p>
 *
 * @param    appContext  Passed on to the superclass.  It is placed here to meet the
 *           requirements of the AppContextBindable interface.  At this
 *           level, detachment is between WindowAdapter and CNPAppContext.
 *
 * @return                    True if CNP Applet support for this adapter
 *                            has been removed.  False otherwise.
 */

public boolean detachAppContext (CNPAppContext appContext)
{
    Function function = unit.entry (entryOf.Public, "detachAppContext()");

    // The applet ID is read before the superclass detaches, so the trace reports the context the
    // adapter was bound to; appContext must be non-null on entry.
    int appletID = this.appContext.getAppletID();

    boolean result = super.detachAppContext (appContext);

    if (function.isTracing (classOf.Detail))
    {
        if (result)
            function.print ("WindowAdapter " + adapterID +
                            " detached from CNP Applet: " +
                            appletID);
        else
            function.print ("WindowAdapter " + adapterID +
                            " not detached from CNP Applet: " +
                            appletID);
    }

    return function.exitFunction (result);
}


/**
 * <p>Update the Applet that this WindowAdapter is associated with.</p>
 *
 * <p class="Description">
 * This method updates the CNPAppContext associated with this
 * WindowAdapter.  It also updates the WindowAdapter's window
 * component to be the same as the CNP Applet's main window
 * (Applet) component.
 *
 * @param    appContext   The CNPAppContext to update this CNP Applet to.
 *
 * @return                Always true.
 */

public boolean updateAppContext (CNPAppContext appContext)
{
    Function function = unit.entry (entryOf.Public, "updateAppContext()");

    super.updateAppContext (appContext);

    //--If browser client and Window is a FrameAdapter, set the adapter's
    //  window component to be same as the new applet.  The applet should
    //  be accessed via the new CNPAppContext.

    if (CNPGlobalAppContext.isBrowserClient() &&
        (this instanceof FrameAdapter))
    {
        // Unlike bindAppContext, this takes the applet from the argument, the new context, rather
        // than from the field.
        setWindow (appContext.getApplet());
    }

    if (status != null)
    {
        if (function.isTracing (classOf.Detail))
            function.print ("WindowAdapter " + adapterID +
                            " updated window to CNP Applet " +
                            appContext.getAppletID());
    }

    return function.exitFunction (true);
}


/**
 * <p>Get the CNPAppContext associated with this adapter.</p>
 *
 * <p class="Description">
 * This method returns the <code>CNPAppContext</code>
 * associated with this adapter.
 *
 * @return                   The CNPAppContext associated with this adapter.
 */

public CNPAppContext getAppContext ()
{
    // Returns the inherited field unchanged; tracing only reports whether it is null and, if not,
    // its applet ID.
    Function function = unit.entry (entryOf.Public, "getAppContext()");

    if (function.isTracing (classOf.Detail))
    {
        if (appContext == null)
            function.print ("WindowAdapter " +
                            adapterID + " has null CNPAppContext");
        else
            function.print ("Returning WindowAdapter " +
                           adapterID +
                           " CNPAppContext for CNP Applet: " +
                           appContext.getAppletID());
    }

    return (CNPAppContext)function.exitFunction (appContext);
}


// Private and protected fields.

private java.awt.event.WindowAdapter initialFocusListener = null;


} // end of WindowAdapter class
