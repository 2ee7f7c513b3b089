package candle.fw.pres;

import candle.fw.util.ListenerEvent;

/**
 * An event about one adapter: created, destroyed, or given another model.
 */
public class AdapterEvent extends ListenerEvent
{
   private Adapter adapter;

   /**
    * @param source the object that sends the event
    * @param adapter the adapter the event is about
    */
   public AdapterEvent(Object source, Adapter adapter)
   {
      super(source);
      // adapter may be null, as AdapterInputEvent gives when its source is not an Adapter.
      this.adapter = adapter;
   }

   public Adapter getAdapter()
   {
      return adapter;
   }
}
