package candle.fw.pres;

import java.util.EventListener;

/**
 * Receives the actions of ActionAdapters (menu items, toolbar buttons) and of ActionDispatchers.
 */
public interface ActionAdapterListener
               extends EventListener
{
   /**
    * Called when the action of an ActionAdapter is performed.
    */
   public void actionPerformed(ActionAdapterEvent e);
}
