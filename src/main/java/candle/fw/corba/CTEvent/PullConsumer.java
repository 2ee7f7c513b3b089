package candle.fw.corba.CTEvent;

/**
 * The PullConsumer IDL interface of CTEvent: a consumer that pulls events from a supplier.
 */
public interface PullConsumer extends PullConsumerOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity
{
}
