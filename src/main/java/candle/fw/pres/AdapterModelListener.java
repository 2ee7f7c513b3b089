package candle.fw.pres;

import java.util.EventListener;

/**
 * Told when an adapter is given another model.
 */
public interface AdapterModelListener
               extends EventListener
{
   /**
    * Called each time the adapter is given another model.
    */
   public void adapterModelChanged(AdapterEvent event);
}
