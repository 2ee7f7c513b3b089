/*
 * Shows a modal Take Action dialog whose whole content is the layout component of a
 * TakeActionAdapter. The constructor pulls the workspace from the properties table, has loadPanel
 * build and initialize the adapter, adds the adapter's component to the client pane, and centres
 * the window on screen. Both OK and Cancel end and close the dialog without applying anything
 * here; the adapter is wired to one of the dialog's own buttons as its send button. cleanup
 * deregisters the adapter's listeners before releasing the adapter and workspace.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.PBasedModel;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.pres.Workspace;
import candle.fw.pres.adapters.TakeActionAdapter;
import candle.fw.resources.KfwBundle;
import candle.fw.util.FailedOperationException;
import candle.kjr.help.HelpManager;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.util.Hashtable;

public class TakeActionDialog
    extends DialogAdapter
{
    /**
     * Messages come from the shared framework bundle, fetched once per dialog instance.
     */
    private transient Bundle bundle = KfwBundle.getBundle();
    private transient Workspace workspace;
    private transient TakeActionAdapter adapter;
    private static Unit unit = null;

    static
    {
        unit = new Unit("TakeActionDialog",
                        "candle.fw.pres.dialogs",
                        "1.1");
    };

    //=========================================================================
    // Constructors
    //=========================================================================
    /**
     * Constructs the dialog and loads a TakeActionAdapter panel into it.
     *
     * @param   frame parent container
     * @param   title dialog title
     * @param   properties dialog properties; "WORKSPACE" holds the workspace
     */
    public TakeActionDialog(Container frame,
                            String title,
                            Hashtable properties)
    {
        super(frame, true, 11, false);
        Function _pf = unit.entry(entryOf.Public, "TakeActionDialog(Container,String,Hashtable)");
        // This must happen before loadPanel, since loadPanel hands this workspace to the adapter;
        // a missing key leaves it null.
        workspace = (Workspace) properties.get("WORKSPACE");
        setTitle(title);
        setSize(new Dimension(500, 450)); // fix size
        setResizable(true);
        // loadPanel throws FailedOperationException itself if adapter setup fails, so null here
        // only means the adapter returned no layout component.
        Component component = loadPanel();
        if (component != null)
        {
             getClientPane().add(component, BorderLayout.CENTER);
        }
        else
        {
            if (_pf.isTracing(classOf.Error))
            {
                _pf.print("Error: Construction of Take Action dialog has failed");
            }
            throw new FailedOperationException();
        }
        // Centres the window using its size after setSize: on a 1920x1080 screen a 500x450 dialog
        // lands at ((1920-500)/2, (1080-450)/2) = (710, 315).
        Dimension screenSize = dialog.getToolkit().getScreenSize();
        dialog.setLocation( (screenSize.width - getWindow().getSize().width) / 2,
        (screenSize.height - getWindow().getSize().height) / 2);
        _pf.exit();
    }

    //=========================================================================
    // Methods
    //=========================================================================

    /**
     * Handles positive action on a dialog.
     *
     * @param   action
     */
    public void editOK(EditEvent action)
    {
        Function _pf = unit.entry(entryOf.Public,
                                  "editOK(EditEvent)");
        // OK shares the cancel path, so both buttons just end and close the dialog.
        editCancel(action);
        _pf.exit();
    }

    /**
     * Handles negative action on a dialog.
     *
     * @param   action
     */
    public void editCancel(EditEvent action)
    {
        Function _pf = unit.entry(entryOf.Public,
                                  "editCancel(EditEvent)");
        end();
        close();
        _pf.exit();
    }

    /**
     * Handle help request.
     *
     * @param   action
     */
    public void editHelp(EditEvent action)
    {
        Function _pf = unit.entry(entryOf.Public,
                                  "editHelp(EditEvent)");
        // Opens a fixed help topic, whatever the event carries.
        HelpManager.loadTopic("kfw.dialog.takeaction", null);
        _pf.exit();
    }

    /**
     * This method cleans up this class.
     */
    public void cleanup()
    {
        super.cleanup();
        // make certain adapter deregisters listeners
        if (adapter != null)
        {
            adapter.deregisterComponentListeners();
            adapter.cleanup();
        }
        workspace = null;
        adapter = null;
    } // cleanup

    /**
     * Creates and initializes the TakeActionAdapter and returns its layout
     * component for the content of this dialog.
     */
    private Component loadPanel()
    {
        Function _pf = unit.entry(entryOf.Private,
                                  "loadPanel()");
        PBasedModel model = null;
        // The adapter is stored before the try block so cleanup can reach it even if a later step
        // fails.
        adapter = new TakeActionAdapter();
        try
        {
            adapter.setWorkspace(workspace);
            adapter.setHeader(null);
            // The workspace, header and send button are set before initialize(model), so they are
            // already in place when the adapter initializes.
            adapter.setSendButton(buttonPanel.getButton(1));
            // The model is named after the adapter's class name and carries the properties the
            // adapter reads during initialize.
            model = new PBasedModel(adapter.getClass().getName());
            model.putProperty("-1022",
                              "TakeAction");
            // label it 'kfw.TakeActionAdapter'
            model.putProperty("-1021A",
                              "kfw.TakeActionAdapter");
            model.putProperty("-1029",
                              new PBasedModel());
            adapter.initialize(model);
            adapter.setPopupEnabled(false);
            // Listeners are registered only after initialization succeeds; cleanup undoes this
            // with deregisterComponentListeners.
            adapter.registerComponentListeners();
        }
        catch (Exception e)
        {
            if (_pf.isTracing(classOf.Error))
            {
                _pf.print(
                    "Error: Initialization of TakeAction adapter has failed; EXCEPTION: " +
                    e);
            }
            // Any exception from the steps above becomes a FailedOperationException; its details
            // are only printed when error tracing is on.
            throw new FailedOperationException();
        }
        return (Component) (_pf.exitFunction( (Component)adapter.getLayoutComponent()));
    } // loadPanel
}
