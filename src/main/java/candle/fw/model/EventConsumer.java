package candle.fw.model;

/**
 * Receives the events pushed from an event channel (EventConsumerProxy).
 */
public interface EventConsumer
{
   /**
    * The event comes as a plain Object, because the channel fixes no type.
    */
   public void pushEvent(Object event);
}
