package candle.fw.corba.CTEvent;

/**
 * The Channel IDL interface of CTEvent: an event channel that a supplier pushes events into.
 */
public interface Channel extends ChannelOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity
{
}
