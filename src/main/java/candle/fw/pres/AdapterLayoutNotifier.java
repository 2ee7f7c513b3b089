package candle.fw.pres;

/**
 * An adapter that changes its own layout and tells AdapterLayoutListeners about it.
 */
public interface AdapterLayoutNotifier
{
   /**
    * Registers a listener that is told of each layout change of this adapter.
    */
   public void addAdapterLayoutListener(AdapterLayoutListener listener);

   public void removeAdapterLayoutListener(AdapterLayoutListener listener);
}
