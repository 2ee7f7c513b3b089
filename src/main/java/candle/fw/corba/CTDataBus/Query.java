package candle.fw.corba.CTDataBus;

/**
 * The Query IDL interface of CTDataBus: the cursor on the result of one executed request.
 */
public interface Query extends QueryOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity
{
}
