package candle.fw.corba.CTEvent;

/**
 * The PushConsumer IDL interface of CTEvent: a consumer that the supplier pushes events to.
 */
public interface PushConsumer extends PushConsumerOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity
{
}
