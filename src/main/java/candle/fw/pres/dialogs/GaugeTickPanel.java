package candle.fw.pres.dialogs;

import candle.fw.model.MutablePBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.util.FailedOperationException;
import candle.kjr.panel.CPanel;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.awt.Dimension;

/**
 * GaugeTickPanel.java This class is for creating main UI of the gauge tick panel dialog. This class
 * extends the class GaugeScalePanel.
 * 
 * 
 * @see candle.fw.pres.dialogs.GaugeScalePanel
 */
public class GaugeTickPanel extends GaugeScalePanel {

    private static Unit unit = null;
    /**
     * The gauge or chart model given in init; the handler receives it too.
     */
    protected PBasedModel model; // this is used to access the gauge/chart model;

    static {
        // create the unit scope in static boundary
        unit = new Unit("GaugeTickPanel", "candle.fw.pres.dialogs", "1.2");
    }

    /**
     * GaugeTickPanel constructor
     * 
     * 
     *             <li>This is constructor for GaugeTickPanel.
     */
    public GaugeTickPanel() {
        Function unitScope = null;
        unitScope = unit.entry(entryOf.Public, "GaugeTickPanel()");
        try {

            // The base constructor has already called the overriding loadPanel once; this call
            // loads a second copy of the panel and keeps that one.
            dataPane = loadPanel();

            setPreferredSize(new Dimension(340, 360));
        } catch (Exception e) {
            if (unitScope.isTracing(classOf.Error)) {
                unitScope.print("Error: Construction of Gauge Tick Mark Property Page has failed. " + e.toString());
            }
            throw new FailedOperationException();
        }
        unitScope.exit();
        return;
    }

    public CPanel loadPanel() {
        Function unitScope = null;
        unitScope = unit.entry(entryOf.Private, "loadPanel()");
        // The base implementation only traces and returns null; its result is ignored.
        super.loadPanel();
        // Reads the serialized panel layout from the resource bundle; the result may be null.
        dataPane = bundle.getPanel("panels/GaugeTickPanel.ser", false);
        return (CPanel) unitScope.exitFunction(dataPane);
    }

    /**
     * init method
     * 
     * 
     *             <li>Stores the edit definition, state and gauge model and connects the panel
     *             handler to them.
     */
    public void init(MutablePBased editDef, MutablePBased state, PBasedModel model) {
        Function unitScope = null;
        unitScope = unit.entry(entryOf.Private, "init()");
        this.editDef = editDef;
        this.state = state;
        this.model = model;

        if (dataPane != null) {
            panelHandler = dataPane.getClassHandler();
            dataPool = new PBasedPanelDataPool();

            // Unlike the base init, the handler is not checked for null, so the panel must declare
            // GaugeTickPanelHandler as its handler.
            panelHandler.setData(dataPool);

            ((GaugeTickPanelHandler) panelHandler).setState(this.state);
            ((GaugeTickPanelHandler) panelHandler).setPanel(this);
            ((GaugeTickPanelHandler) panelHandler).setModel(this.model);
        }
        unitScope.exit();
        return;
    }

    /**
     * updateComponentFromState method
     * 
     * 
     *             <li>This is method for repainting of The Tick Mark Panel according to the state
     *             values.
     */
    public void updateComponentFromState() {
        Function unitScope = null;
        unitScope = unit.entry(entryOf.Private, "updateComponentFromState");
        // The handler is looked up lazily when init has not run yet; if dataPane is null as well,
        // the cast call below throws NullPointerException.
        if (panelHandler == null && dataPane != null) {
            panelHandler = dataPane.getClassHandler();
        }
        ((GaugeTickPanelHandler) panelHandler).updateComponentFromState();
        unitScope.exit();
        return;
    }

    /**
     * getGaugeModel method
     * 
     * 
     * @return PBasedModel
     * 
     *             <li>This is method for getting the gauge model.
     */
    public PBasedModel getGaugeModel() {
        return model;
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

        // The data pane is released here, so super.cleanup() finds it already null and skips it.
        if (dataPane != null) {
            dataPane.cleanup();
            dataPane = null;
        }

        // Then, all other stuff if any
        super.cleanup();
        unitScope.exit();
        return;
    }
}
