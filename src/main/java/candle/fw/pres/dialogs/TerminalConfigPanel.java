/*
 * Presents terminal connection settings as an edit adapter whose visible component is a tab pane
 * with tabs along the bottom. The constructor only creates the empty pane; updateFromEditState
 * then caches the edit state, treats the edit definition as a TerminalScriptMgr, and adds a
 * connection tab plus, unless the terminal type contains "VT100", a scripts tab. validate asks
 * each pane that implements the nested supplier interface to check its fields, and
 * updateStateFromComponent copies the connection pane's values back into the cached state.
 * updateFromEditState has to run first, because the state and connection pane it sets are used
 * without null checks later.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.InvalidObjException;
import candle.fw.model.MutablePBased;
import candle.fw.model.PBasedModel;
import candle.fw.pres.EditAdapter;
import candle.fw.pres.ResourceGroup;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.pres.adapters.ChartConstants;
import candle.fw.pres.adapters.TerminalScriptMgr;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwImageBundle;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JTabbedPane;

public class TerminalConfigPanel
    extends EditAdapter
    implements ChartConstants, ActionListener
{
    //=========================================================================
    // Constants
    //=========================================================================
    private static final String IBMCopyright =
        "\nLicensed Materials - Property of Example Corp.\n" +
        "5724-C04\n" +
        "Copyright Example Corp. 2005 All Rights Reserved\n" +
        "US Government Users Restricted Rights - Use," +
        " duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\n" +
        "Example Corp.\n";
    //=========================================================================
    // Variables
    //=========================================================================
    static Unit unit = null;
    /**
     * Text and icon bundles are shared by all instances and read for the tab labels and images.
     */
    static Bundle resBundle = KfwBundle.getBundle();
    static Bundle imageBundle = KfwImageBundle.getBundle();
    private JTabbedPane basePane;
    private TerminalScriptsPanel scriptMgrPane;
    private TerminalConnectionPanel connectionPane;
    private TerminalZoomConfigPanel zoomPane;
    private PBasedModel def;
    private PBasedModel state;

    static
    {
        unit = new Unit("TerminalConfigPanel",
                        "candle.fw.pres.dialogs",
                        "1.1");
    }

    //=========================================================================
    // Factory
    //=========================================================================
    public static TerminalConfigPanel make()
    {
        // Same as calling the constructor; the trace call only records the exit and passes the new
        // instance through.
        Function _pf = unit.entry(entryOf.Public, "make");
        return (TerminalConfigPanel) (_pf.exitFunction(new TerminalConfigPanel()));

    } //make

    //=========================================================================
    // Constructors
    //=========================================================================
    /**
     * Constructor.
     */
    public TerminalConfigPanel() throws NullPointerException
    {
        super();
        Function _pf = unit.entry(entryOf.Public, "TerminalConfigPanel");
        init();
        _pf.exit();
    } //TerminalConfigPanel

    //=========================================================================
    // Methods
    //=========================================================================
    public void init()
    {
        Function _pf = unit.entry(entryOf.Public, "init");
        basePane = new JTabbedPane();

        // Only placement is set here; tabs are added later in updateFromEditState.
        basePane.setTabPlacement(JTabbedPane.BOTTOM);

        _pf.exit();
    } //init

    /**
     * Creates the resource group for this adapter
     */
    public ResourceGroup createResourceGroup()
    {
        Function _pf = unit.entry(entryOf.Public, "createResourceGroup");
        ResourceGroup group = new ResourceGroup("CONFIG");
        // The group is stored as a property of this adapter and the same object is returned to the
        // caller.
        putProperty("-1031", group);
        return ( (ResourceGroup) (_pf.exitFunction(group)));
    } //createResourceGroup

    /**
     * Update the GUI from the state variables.
     */
    public void updateFromEditState()
    {
        Function _pf = unit.entry(entryOf.Public, "updateFromEditState");
        this.state = (PBasedModel) getEditState();
        MutablePBased tmpDef = getEditDef();
        // The cast throws ClassCastException if the edit definition is not a TerminalScriptMgr.
        TerminalScriptMgr mgr = (TerminalScriptMgr) tmpDef;

        if (_pf.isTracing(classOf.Detail))
        {
            _pf.print("mgr:" + mgr + ")");
        }

        // Each call builds a fresh connection pane and appends new tabs, so a second call adds a
        // second set of tabs to the same pane.
        connectionPane = new TerminalConnectionPanel(tmpDef);

        basePane.addTab(resBundle.getString("TRM011"),
                        new ImageIcon(imageBundle.getImage("TRM114")),
                        connectionPane, null);

        // VT100 terminals get no scripts tab
        if (connectionPane.getTerminalType().indexOf("VT100") < 0)
        {

            scriptMgrPane = new TerminalScriptsPanel(mgr);

            basePane.addTab(resBundle.getString("TRM012"),
                            new ImageIcon(imageBundle.getImage("TRM112")),
                            scriptMgrPane, null);

        } //if

        // For VT100 types scriptMgrPane keeps its previous value, which is null on the first call,
        // and that value is what the connection pane receives.
        connectionPane.saveReferenceToTerminalScriptsPanel(scriptMgrPane);

        _pf.exit();

    } //updateFromEditState

    /**
     * Validates the form data of the connection and terminal scripts panes.
     */
    public void validate()
        throws InvalidObjException
    {
        // A pane is checked only if it implements the nested supplier interface; a null pane fails
        // instanceof and is skipped, so validation passes.
        if ( (connectionPane instanceof
              TerminalConfigPanel.TerminalConfigPanelSupplier) &&
            (!connectionPane.validateFields()))
            {
                throw new InvalidObjException("Invalid data in Connection Pane");
            }

        if ( (scriptMgrPane instanceof
              TerminalConfigPanel.TerminalConfigPanelSupplier) &&
            (!scriptMgrPane.validateFields()))
            {
                throw new InvalidObjException("Invalid data in Terminal Scripts Pane");
            }

    } //validate

    /**
     * <p>Returns the legacy presentation object. Typically, this will be a
     * <code>java.awt.Component</code>, <code>javax.swing.JComponent</code> or
     * <code>java.awt.Frame</code>, but it can be any type of presentation item
     * that can be converted into a <code>java.awt.Component</code>.</p>
     *
     * @return  the legacy presentation object
     */
    public Object getComponent()
    {
        Function _pf = unit.entry(entryOf.Public, "getComponent");
        // Same pane as getLayoutComponent; it becomes null after cleanup.
        return ( (JTabbedPane) (_pf.exitFunction(basePane)));
    } // getComponent

    /**
     * <p>Returns the presentation object on which layout managers should be
     * called.</p>
     *
     * @return  the presentation object on which layout managers should be called
     */
    public Object getLayoutComponent()
    {
        Function _pf = unit.entry(entryOf.Public, "getLayoutComponent");
        return ( (JTabbedPane) (_pf.exitFunction(basePane)));
    } // getLayoutComponent

    /**
     * Updates the component to reflect the current edit state of the associated
     * class.
     */
    public void updateComponentFromState()
    {
        // Does nothing beyond tracing; the panes are filled from the definition in
        // updateFromEditState instead.
        Function _pf = unit.entry(entryOf.Public, "updateComponentFromState");
        _pf.exit();
    }

    /**
     * Updates the edit state of the associated class using current state of the
     * component.
     */
    public void updateStateFromComponent()
    {
        Function _pf = unit.entry(entryOf.Public, "updateStateFromComponent");

        // Values are copied only when the connection pane reports a true return code; otherwise
        // the state keeps its earlier values.
        if (connectionPane.getReturnCode())
        {
            String host = connectionPane.getHost();
            state.putProperty("-5200", host);

            Integer port = connectionPane.getPort();
            state.putProperty("-5201", port);

            String terminalType = connectionPane.getTerminalType();
            state.putProperty("-5203", terminalType);

            Boolean autoConnect = connectionPane.getAutoConnect();
            state.putProperty("-5210",
                              autoConnect);

            Integer autoDisconnect = connectionPane.getAutoDisconnect();
            state.putProperty("-5211",
                              autoDisconnect);

            // Each value is stored under its own numeric key, and whatever type the pane returns
            // is stored as is.
            Long autoDisconnectTimeoutMinutes = connectionPane.
                getAutoDisconnectTimeoutMinutes();
            state.putProperty("-5213",
                              autoDisconnectTimeoutMinutes);

        } //if

        _pf.exit();
    }

    /**
     * Handles updates from the model; nothing to do here.
     */
    public void updateComponentFromModel(PBasedModel changedState)
    {
        // Changes from the model are ignored; the changedState argument is not read.
        Function _pf = unit.entry(entryOf.Public, "updateComponentFromModel");
        _pf.exit();

    } //updateComponentFromModel

    /**
     * Cleans up the references
     */
    public void cleanup()
    {
        Function _pf = unit.entry(entryOf.Public, "cleanup");
        super.cleanup();
        // An exception in one pane's cleanup skips the cleanups after it but is swallowed, so the
        // references below are still cleared.
        try
        {
            if (scriptMgrPane != null)
            {
                scriptMgrPane.cleanup();
            }
            if (connectionPane != null)
            {
                connectionPane.cleanup();
            }
            if (zoomPane != null)
            {
                zoomPane.cleanup();
            }

        }
        catch (Exception ex)
        {
            //do nothing
        }

        basePane = null;
        scriptMgrPane = null;
        connectionPane = null;
        zoomPane = null;
        def = null;
        state = null;
        _pf.exit();

    } //cleanup

    /**
     * Process events generated
     *
     * @param e The ActionEvent
     */
    public void actionPerformed(ActionEvent e) throws NullPointerException
    {
        Function _pf = unit.entry(entryOf.Public, "actionPerformed");
        // Shows the busy feedback on the tab pane and turns it off again before returning.
        UIFeedbackMgr.setForegroundBusy( (Component) getComponent(), true, true);

        Component component = (Component) (e.getSource());
        component.getName();

        UIFeedbackMgr.setForegroundBusy( (Component) getComponent(), false, true);
        _pf.exit();
    }//actionPerformed

    public void activate(){
        Function _pf = unit.entry(entryOf.Public, "activate");
        
        // super.activate is only called when the adapter is not already active, so repeated calls
        // do nothing.
        if ( !isActive())
        {
            super.activate();
        }
        
        _pf.exit();
    } //activate

    /**
     * validate calls validateFields only through this interface, so a pane takes part in
     * validation just by implementing it.
     */
    interface TerminalConfigPanelSupplier
    {

        public boolean validateFields();
    }
}
