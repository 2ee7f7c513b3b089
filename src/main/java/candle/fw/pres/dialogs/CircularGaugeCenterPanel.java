/*
 * Shows the property page for the center of a circular gauge, with a UI loaded from a serialized
 * CPanel resource in the constructor. The panel's class handler, cast to
 * CircularGaugeCenterPanelHandler, does the real work. init gives the handler a fresh
 * PBasedPanelDataPool, the state and this page. updateComponentFromState passes the call on to the
 * handler, and cleanup releases the panel and then the handler before the superclass cleanup.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.MutablePBased;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.util.FailedOperationException;
import candle.kjr.panel.CPanel;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.awt.Dimension;

/**
 * Presents the property page for the center of a circular gauge.
 */
public class CircularGaugeCenterPanel extends GaugeScalePanel {
    private static Unit unit = null;

    static {
        unit = new Unit("CircularGaugeCenterPanel", "candle.fw.pres.dialogs", "1.2");
    }

    /**
     * Instantiate the property page.
     */
    public CircularGaugeCenterPanel() {
        Function fcn = unit.entry(entryOf.Public, "CircularGaugeCenterPanel()");

        try {
            // Any exception during loading is traced and turned into a FailedOperationException,
            // so a page is never built half-loaded.
            this.dataPane = this.loadPanel();
            this.setPreferredSize(new Dimension(340, 360));
        } catch (Exception e) {
            if (fcn.isTracing(classOf.Error)) {
                fcn.print("Error: Construction of Gauge Center Property Page has failed. "
                        + e.toString());
            }
            throw new FailedOperationException();
        }

        fcn.exit();
    }

    /**
     * Loads the UI for the property page from a serialized panel resource.
     * 
     * @return the loaded panel.
     */
    public CPanel loadPanel() {

        Function fcn = unit.entry(entryOf.Private, "loadPanel()");
        // The superclass load runs first, and then its dataPane is replaced by this page's own
        // serialized panel.
        super.loadPanel();

        this.dataPane = this.bundle.getPanel("panels/CircularGaugeCenterPanel.ser", false);

        return (CPanel) fcn.exitFunction(this.dataPane);
    }

    /**
     * Initializes the page with the edit definition and state, and connects
     * the panel handler to them.
     */
    public void init(MutablePBased editDef, MutablePBased state) {

        Function fcn = unit.entry(entryOf.Private, "init()");

        this.editDef = editDef;

        this.state = state;

        // If loading produced no panel, the handler stays unset and updateComponentFromState skips
        // the update.
        if (this.dataPane != null) {
            this.panelHandler = this.dataPane.getClassHandler();

            this.dataPool = new PBasedPanelDataPool();

            this.panelHandler.setData(this.dataPool);

            ((CircularGaugeCenterPanelHandler) this.panelHandler).setState(this.state);
            ((CircularGaugeCenterPanelHandler) this.panelHandler).setPanel(this);
        }

        fcn.exit();
    }

    /**
     * Updates the UI of the property page from its
     * initialized state.
     */
    public void updateComponentFromState() {

        Function fcn = unit.entry(entryOf.Private, "updateComponentFromState");

        // Gets the handler lazily when init never ran. In that case it has not received a data
        // pool or state from this page.
        if (this.panelHandler == null && this.dataPane != null) {
            this.panelHandler = this.dataPane.getClassHandler();
        }

        if (this.panelHandler != null) {
            ((CircularGaugeCenterPanelHandler) this.panelHandler).updateComponentFromState();
        }

        fcn.exit();
    }

    public void cleanup() {

        Function fcn = unit.entry(entryOf.Private, "cleanup");

        // The panel and the handler are cleaned up and cleared before super.cleanup, so each is
        // released only once.
        if (this.dataPane != null) {
            this.dataPane.cleanup();
            this.dataPane = null;
        }

        if (this.panelHandler != null) {
            this.panelHandler.cleanup();
            this.panelHandler = null;
        }

        super.cleanup();

        fcn.exit();
    }

}
