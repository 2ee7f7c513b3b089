package candle.kjr.swing;

/**
 * A SpinListener that does nothing; override the calls you need.
 */
public class SpinAdapter implements SpinListener
{
   /**
    * Every call is empty; a subclass need not call super.
    */
   public void spinnerStarted(SpinEvent e)
   {
   }

   public void spinnerChanged(SpinEvent e)
   {
   }

   public void spinnerUnderFlow(SpinEvent e)
   {
   }

   public void spinnerOverFlow(SpinEvent e)
   {
   }

   public void spinnerEnded(SpinEvent e)
   {
   }
}
