package candle.fw.pres;

/**
 * Tells AdapterModelListeners when its model changes.
 */
public interface AdapterModelNotifier
{
   /**
    * Registers a listener that is told each time the model of this adapter changes.
    */
   public void addAdapterModelListener(AdapterModelListener listener);

   public void removeAdapterModelListener(AdapterModelListener listener);
}
