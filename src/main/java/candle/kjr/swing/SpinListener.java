package candle.kjr.swing;

import java.util.EventListener;

/**
 * Hears the changes the user makes in a spinner: a change starts, changes
 * the value, may run past the lower or upper limit, and ends.
 */
public interface SpinListener extends EventListener
{
   public void spinnerStarted(SpinEvent e);

   public void spinnerChanged(SpinEvent e);

   /**
    * Past the lower limit; spinnerOverFlow is the same for the upper limit.
    */
   public void spinnerUnderFlow(SpinEvent e);

   public void spinnerOverFlow(SpinEvent e);

   public void spinnerEnded(SpinEvent e);
}
