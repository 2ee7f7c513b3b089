package candle.fw.pres;

import candle.fw.util.ListenerEvent;

/**
 * A button of an editor was pressed (OK, Cancel, Apply, ...); the source is the EditNotifier.
 */
public class EditEvent extends ListenerEvent
{
   /**
    * The source is the EditNotifier whose button was pressed.
    */
   public EditEvent(Object source)
   {
      super(source);
   }
}
