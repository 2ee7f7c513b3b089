package candle.fw.pres.dialogs;

import java.util.EventListener;

/**
 * Implemented by the situation editor panels that keep their state in step with
 * the data a user changes in a panel form (e.g. SituationUntilPanel with
 * SituationUntilPanelHandler). This is not for PBased property changes.
 */
public interface SituationDataChangeListener
               extends EventListener
{
   /**
    * Called after the user changed the data of the panel.
    */
   public void situationDataChanged(SituationDataChangedEvent e);
}
