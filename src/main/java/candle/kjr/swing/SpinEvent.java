package candle.kjr.swing;

import java.util.EventObject;

/**
 * Tells a SpinListener that a spinner was changed.
 */
public class SpinEvent extends EventObject
{
   /**
    * Holds only the source; nothing else about the change.
    */
   public SpinEvent(Object source)
   {
      super(source);
   }
}
