package candle.fw.pres;

import java.util.EventListener;

/**
 * Told when an adapter is added to, removed from or moved within the layout of its container
 * (a SplitterAdapter).
 */
public interface AdapterLayoutListener
               extends EventListener
{
   public void adapterAdded(AdapterLayoutEvent event);

   public void adapterRemoved(AdapterLayoutEvent event);

   /**
    * The adapter stays in the layout of its container but is moved to another place in it.
    */
   public void adapterReparented(AdapterLayoutEvent event);
}
