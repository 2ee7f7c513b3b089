package candle.fw.corba.CTDataBus;

/**
 * The Manager IDL interface of CTDataBus: the server object that executes the client's requests.
 */
public interface Manager extends ManagerOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity
{
}
