package candle.fw.corba.CTEvent;

/**
 * The Manager IDL interface of CTEvent: the event manager where suppliers register and consumers attach.
 */
public interface Manager extends ManagerOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity
{
}
