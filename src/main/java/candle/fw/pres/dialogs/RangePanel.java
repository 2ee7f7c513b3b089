/*
 * Gauge range property page: the constructor loads a serialized values panel, and init then gives
 * that panel's handler a fresh data pool plus the shared state, this page and the gauge model.
 * After init, updateComponentFromState and updateStateFromComponent pass values between the
 * handler's components and the state. cleanup releases the panel and model before the superclass
 * clean-up runs.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.MutablePBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.pres.WindowAdapter;
import candle.fw.resources.KfwBundle;
import candle.fw.util.FailedOperationException;
import candle.kjr.panel.CPanel;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.awt.Dimension;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

public class RangePanel extends GaugeScalePanel {
    
	// constructor
   public RangePanel() {
      Function f = unit.entry(entryOf.Public, "RangePanel()");
            
      try {
	 // loadPanel both sets dataPane and returns it, so this assignment stores the same panel
	 // again.
	 dataPane = loadPanel();

	 //Intializing with reasonable default
	 setPreferredSize(new Dimension(340, 360));
      } catch( Exception e ) {
	 // Any failure while loading is only traced here and then replaced by
	 // FailedOperationException, so the original exception is not passed on.
	 if( f.isTracing(classOf.Error) ) {
	    f.print("Error: Construction of Range Property Page has failed. "+
		  e.toString());
	 }
	 throw new FailedOperationException();
      }

      f.exit();
   }
   
	public CPanel loadPanel() {
	      Function f = unit.entry( entryOf.Private, "loadPanel()" );
	      super.loadPanel();
	      // The superclass panel is loaded first, then dataPane is replaced by the range values
	      // panel read from the resource bundle.
	      dataPane = (CPanel)KfwBundle.getBundle().getPanel("panels/RangeValuesPanel.ser", false );
	      return (CPanel)f.exitFunction(dataPane);
	}   

   public void init( MutablePBased editDef, MutablePBased state, PBasedModel 
   				   cmodel)  {
      Function f = unit.entry( entryOf.Private, "init()" );

      this.editDef = editDef;
      this.state = state;
      this.model = cmodel;

      // If no panel was loaded, init only stores the references and leaves panelHandler unset.
      if( dataPane != null ) {
	 panelHandler = dataPane.getClassHandler();   
	 dataPool = new PBasedPanelDataPool();
	 panelHandler.setData(dataPool);   
         ((RangeValuesPanelHandler)panelHandler).setState(this.state);
         ((RangeValuesPanelHandler)panelHandler).setPanel(this);
         ((RangeValuesPanelHandler)panelHandler).setModel(this.model);
      } 
      f.exit();
   }
   

   public void updateComponentFromState() {
      Function f = unit.entry(entryOf.Private, "updateComponentFromState");
      
      // This fetches the handler if init has not run, but that handler then gets no data pool,
      // state or model.
      if ((panelHandler == null)  && (dataPane!=null))
      {
         panelHandler = dataPane.getClassHandler ();   
      }
      
      ((RangeValuesPanelHandler)panelHandler).updateComponentFromState();
            
      f.exit();
   }
   
   public void updateStateFromComponent() {
   
      if ( panelHandler != null ) 
      {
         // Invalid min/max values show an error dialog and then throw, so the state is not
         // updated; with no handler the method does nothing.
         if ( !((RangeValuesPanelHandler)panelHandler).validateMinMaxValue() )
         {
            JOptionPane.showMessageDialog( WindowAdapter.getFrame(this),
                                                msgBundle.getString(
                                              "GAUGE_MIN_MAX_INVALID_MSG" ),
                                                bundle.getString(
                                              "KFWz001468"),
                                                JOptionPane.ERROR_MESSAGE
            );    
            throw new IllegalArgumentException();
         }
         
         ((RangeValuesPanelHandler)panelHandler).updateStateFromComponent();
      }
      
   }


   public PBasedModel getGaugeModel() {
      return model;
   }

   public void cleanup() {
       Function f = unit.entry(entryOf.Private, "cleanup");

       // dataPane is set to null after its own cleanup, so a second cleanup call skips it.
       if( dataPane != null ) {
           dataPane.cleanup();
           dataPane = null;
       }

       model = null;

       super.cleanup();

       f.exit();
   }

   protected PBasedModel model;
   private   Bundle bundle = KfwBundle.getBundle();
   private   ResourceBundle  msgBundle=
      ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");
   
   // trace
   private static Unit unit = null;
   static {
      unit = new Unit( "RangePanel", "candle.fw.pres.dialogs", "1.5" );
   }
}
