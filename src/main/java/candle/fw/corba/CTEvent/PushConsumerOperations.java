package candle.fw.corba.CTEvent;

import org.omg.CORBA.Any;

/**
 * Operations of the PushConsumer interface.
 */
public interface PushConsumerOperations
{
    /**
     * Delivers the data of one event; nothing is returned to the caller.
     */
    public abstract void push(Any data);
    public abstract void disconnect_push_consumer();
}
