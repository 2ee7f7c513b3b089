package candle.fw.corba.CTEvent;

/**
 * Operations of the PullConsumer interface.
 */
public interface PullConsumerOperations
{
    /**
     * Ends the connection to this consumer; it takes and returns nothing.
     */
    public abstract void disconnect_pull_consumer();
}
