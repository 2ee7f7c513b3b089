package candle.fw.model;

import java.util.EventListener;

/**
 * Receives the events (rows of an event view) that are selected in an adapter.
 * The ModelEvent's model is the selected model and its properties the event data.
 */
public interface EventSelectListener
   extends EventListener
{
   /**
    * EventSelectDispatcher calls this for EVENT_SELECTED, one listener at a time.
    */
   public void eventSelected(ModelEvent event);
}
