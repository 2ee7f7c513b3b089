package candle.fw.pres;

/**
 * Tells AdapterLifecycleListeners about the adapters it creates and destroys.
 */
public interface AdapterLifecycleNotifier
{
   /**
    * Registers a listener that is told of each adapter this notifier creates or destroys.
    */
   public void addAdapterLifecycleListener(AdapterLifecycleListener listener);

   public void removeAdapterLifecycleListener(AdapterLifecycleListener listener);
}
