package candle.fw.pres;

import java.awt.event.InputEvent;

/**
 * Mouse or key input on the component of an adapter. The input event is also the context of the
 * event.
 */
public class AdapterInputEvent extends AdapterEvent
{
   private InputEvent event;

   /**
    * @param source the adapter whose component got the input
    * @param event the mouse or key event
    */
   public AdapterInputEvent(Object source, InputEvent event)
   {
      // A source that is not an Adapter leaves the event without an adapter.
      super(source, (source instanceof Adapter) ? (Adapter) source : null);
      this.event = event;
      setContext(event);
   }

   public InputEvent getEvent()
   {
      return event;
   }
}
