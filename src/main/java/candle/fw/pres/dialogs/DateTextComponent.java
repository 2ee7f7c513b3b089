package candle.fw.pres.dialogs;

import candle.fw.model.PBasedPanelDataPool;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.Container;

import javax.swing.SwingUtilities;

/**
 * <p>Subclass of FunctorTextComponent.  Date text strings.
 */
public class DateTextComponent
  extends FunctorTextComponent
{
  static Unit unit = null;

  static
  {
    unit = new Unit("DateTextComponent", "candle.fw.pres.dialogs", "1.1");
  }
  
  /**
   * Implementation of the abstract method.  popDialog a new Dialog
   * in which the user can pick a date.  
   * Invokes a DateDialog
   * 
   */
  public void popDialog()
  {
    Function Tracer = unit.entry(entryOf.Public, "popDialog");

    DateDialog sd = null;
    
    PBasedPanelDataPool pool = new PBasedPanelDataPool();
    // The current text becomes the initial date; setData ignores it if it is shorter than two
    // characters.
    pool.setInitialValue ("DATE_SELECTED", getText()); // the default

    // Show a dialog
    sd = new DateDialog ( 
      (Container) SwingUtilities.getRoot( this ),
      this,
      pool
    );
    if ( sd != null )
    {
      // Blocks until the dialog closes because it is modal, so the pool is filled by the time
      // okPressed is read.
      sd.setVisible( true ); // we're modal
      // We pick up the value in the container:
      if ( sd.okPressed() )
        setText( (String) pool.getCurrentValue("DATE_SELECTED") );
    }
    sd = null;
    pool=null;
    Tracer.exit();
  }
}
