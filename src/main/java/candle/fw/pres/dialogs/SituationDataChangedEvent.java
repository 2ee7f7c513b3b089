package candle.fw.pres.dialogs;

import java.util.EventObject;

/**
 * Sent to SituationDataChangeListeners when the user changed the data of a
 * situation panel. The source is the data pool of the panel.
 */
public class SituationDataChangedEvent
             extends EventObject
{
   /**
    * EventObject rejects a null source with an IllegalArgumentException.
    */
   public SituationDataChangedEvent(Object source)
   {
      super(source);
   }
}
