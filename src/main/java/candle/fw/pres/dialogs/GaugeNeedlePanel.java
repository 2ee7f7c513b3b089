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
 * Property page for Gauge Needle component.
 */
public class GaugeNeedlePanel extends GaugeScalePanel {

   // ===========================================================
   // = METHODS
   // ===========================================================

   /**
    * Constructor.
    */
   public GaugeNeedlePanel() {
      Function f = unit.entry(entryOf.Public, "GaugeNeedlePanel()");
      try {
         // Any failure while loading the panel is traced at error level and rethrown as a
         // FailedOperationException, so construction never leaves a half-built page.
         dataPane = loadPanel();
         this.setPreferredSize( new Dimension( 340, 360 ) );
      }
      catch (Exception e) {
         if (f.isTracing(classOf.Error)) {
            f.print("Error: Construction of Gauge Needle Property Page has failed. "
                  + e.toString());
         }
         throw new FailedOperationException();
      }
      f.exit();
   }

   /**
    * Method to load and initialize this page.
    * 
    * @return CPanel A reference to the panel that defines this interface.
    */
   public CPanel loadPanel() {
      Function f = unit.entry(entryOf.Private, "loadPanel()");
      // The superclass load runs first, and its data pane is then overwritten by the
      // needle-specific panel.
      super.loadPanel();
      dataPane = bundle.getPanel("panels/GaugeNeedlePanel.ser", false);
      return (CPanel) f.exitFunction(dataPane);
   }

   /**
    * Call this method to pass the objects being edited.
    * 
    * @param editDef
    *           A reference to the definition object that is being edited.
    * @param state
    *           A reference to the state object that is being edited.
    */
   public void init(MutablePBased editDef, MutablePBased state) {
      Function f = unit.entry(entryOf.Private, "init()");
      this.editDef = editDef;
      this.state = state;
      if (dataPane != null) {
         panelHandler = dataPane.getClassHandler();
         // Each init call creates a fresh data pool, discarding any earlier one.
         dataPool = new PBasedPanelDataPool();
         // Without a class handler the data pool is still replaced but never attached, so the
         // handler casts below are skipped.
         if (panelHandler != null) {
            panelHandler.setData(dataPool);
            ((GaugeNeedlePanelHandler) panelHandler).setState(this.state);
            ((GaugeNeedlePanelHandler) panelHandler).setPanel(this);
         }
      }
      f.exit();
   }

   /**
    * Method to set the components presentation properties from the state object.
    */
   public void updateComponentFromState() {
      Function f = unit.entry(entryOf.Private, "updateComponentFromState");
      // The handler is looked up lazily because this can run before init has been called; with no
      // data pane nothing is updated.
      if (panelHandler == null && dataPane != null) {
         panelHandler = dataPane.getClassHandler();
      }
      if (panelHandler != null) {
         ((GaugeNeedlePanelHandler) panelHandler).updateComponentFromState();
      }
      f.exit();
   }

   private static Unit unit = null;
   static {
      unit = new Unit("GaugeNeedlePanel", "candle.fw.pres.dialogs", "1.2");
   }
}
