package candle.fw.pres.dialogs;

import candle.fw.model.MutablePBased;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.resources.KfwBundle;
import candle.fw.util.FailedOperationException;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelHandler;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.awt.Dimension;

import javax.swing.JPanel;

/**
 * GaugeScalePanel.java This is base abstract class for getting and setting gauge panel Scale data.
 */

public abstract class GaugeScalePanel extends TabbedSettingsPanel {
    private static Unit unit = null;
    protected JPanel basePane;
    protected CPanel dataPane;
    protected CPanelHandler panelHandler;
    protected static Bundle bundle;
    protected PBasedPanelDataPool dataPool;

    static {
        unit = new Unit("GaugeScalePanel", "candle.fw.pres.dialogs", "1.1");

        bundle = KfwBundle.getBundle();
    }

    /**
     * GaugeScalePanel constructor
     * 
     * 
     *             <li>Creates the panel and loads its data panel.
     */
    public GaugeScalePanel() {
        Function unitScope = null;
        unitScope = unit.entry(entryOf.Public, "GaugeScalePanel()");
        try {
            // loadPanel() is virtual, so a subclass override runs here before the subclass's own
            // field initializers have run; in the base class the result is null.
            dataPane = loadPanel();

            setPreferredSize(new Dimension(340, 360));
        } catch (Exception e) {
            if (unitScope.isTracing(classOf.Error)) {
                unitScope.print("Error: Construction of Gauge Scale Property Page has failed. " + e.toString());
            }
            // Any failure while building the page is reported to the caller as
            // FailedOperationException; the original exception is only traced.
            throw new FailedOperationException();
        }
        unitScope.exit();
        return;
    }

    // Loads the data panel; the base class has none and returns null
    protected CPanel loadPanel() {
        Function unitScope = null;
        unitScope = unit.entry(entryOf.Private, "loadPanel()");
        // Always null here, so init() and cleanup() skip every dataPane step unless a subclass
        // returns a panel.
        return (CPanel) unitScope.exitFunction(null);
    }

    /**
     * getDataPanel method
     * 
     * 
     *             <li>This is method for returning the data panel.
     */
    public CPanel getDataPanel() {
        return dataPane;
    }

    /**
     * init method
     * 
     * 
     *             <li>Stores the edit definition and state and connects the panel handler to them.
     */
    public void init(MutablePBased editDef, MutablePBased state) {
        Function unitScope = null;
        unitScope = unit.entry(entryOf.Private, "init()");
        this.editDef = editDef;
        this.state = state;
        // With no data panel there is no handler, so no data pool is created and only editDef and
        // state are stored.
        if (dataPane != null) {
            panelHandler = dataPane.getClassHandler();
            dataPool = new PBasedPanelDataPool();
            if (panelHandler != null) {
                // The handler is cast to GaugeScalePanelHandler, so any panel used with this class
                // must declare that handler class or a subclass of it.
                panelHandler.setData(dataPool);
                ((GaugeScalePanelHandler) panelHandler).setState(this.state);
                ((GaugeScalePanelHandler) panelHandler).setPanel(this);
            }
        }
        unitScope.exit();
        return;
    }

    /**
     * updateComponentFromState method
     * 
     * 
     *             <li>This is method for Updating Component From State.
     */
    public void updateComponentFromState() {
        unit.entry(entryOf.Private, "updateComponentFromState").exit();
        return;
    }

    /**
     * updateStateFromComponent method
     * 
     * 
     *             <li>Update edit definition with GUI data.
     *             <p>
     *             <i><b>Note. </b>
     *            </i>The base class GaugeScalePanel does not
     *             do anything. It is expected that the extended class to provide the implementation
     * @see candle.fw.pres.dialogs.TabbedSettingsPanel#updateStateFromComponent()
     */
    public void updateStateFromComponent() {
        unit.entry(entryOf.Private, "updateStateFromComponent").exit();
        return;
    }

    /**
     * getPanel method
     * 
     * 
     * @return GaugeScalePanel
     * 
     *             <li>This is method for getting the panel
     */
    public GaugeScalePanel getPanel() {
        return this;
    }

    /**
     * cleanup method
     * 
     * 
     *             <li>This is method for cleaning up.
     */
    public void cleanup() {
        Function unitScope = null;
        unitScope = unit.entry(entryOf.Private, "cleanup");
        // The handler goes first so its listeners are removed before the panes it references are
        // emptied.
        if (panelHandler != null) {
            panelHandler.cleanup();
            panelHandler = null;
        }
        if (basePane != null) {
            basePane.removeAll();
            basePane = null;
        }
        if (dataPane != null) {
            dataPane.cleanup();
            dataPane = null;
        }
        if (dataPool != null) {
            dataPool = null;
        }

        // Parent cleanup runs last, after this class has released its own panes and handler.
        super.cleanup();
        unitScope.exit();
        return;
    }
}
