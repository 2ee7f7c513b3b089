package candle.fw.pres;

import java.util.EventListener;

/**
 * Told when an adapter is created in or destroyed from a Context.
 */
public interface AdapterLifecycleListener
               extends EventListener
{
   /**
    * Called for each adapter the Context creates; adapterDestroyed is its counterpart.
    */
   public void adapterCreated(AdapterEvent event);

   public void adapterDestroyed(AdapterEvent event);
}
