package candle.fw.pres.dialogs;

/**
 * Implemented by the panel handlers that tell SituationDataChangeListeners when
 * the user changes the data of their panel.
 */
public interface SituationDataChangeNotifier
{
   /**
    * The listener is told of each change the user makes to the panel's data.
    */
   public void addSituationDataChangeListener(SituationDataChangeListener listener);

   /**
    * The listener is no longer told of the panel's changes.
    */
   public void removeSituationDataChangeListener(SituationDataChangeListener listener);
}
