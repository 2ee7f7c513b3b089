package candle.kjr.swing;

import java.util.EventObject;

/**
 * Tells that the user chose another object (page) number.
 */
public class CTnOFmComponentEvent extends EventObject
{
   private int index;

   public CTnOFmComponentEvent(Object source, int index)
   {
      super(source);
      this.index = index;
   }

   /**
    * The number as typed; it is not checked against the maximum.
    */
   public int getCurrentObjectIndex()
   {
      return index;
   }
}
