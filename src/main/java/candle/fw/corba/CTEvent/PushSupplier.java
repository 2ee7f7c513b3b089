package candle.fw.corba.CTEvent;

/**
 * The PushSupplier IDL interface of CTEvent: a supplier that pushes events to a consumer.
 */
public interface PushSupplier extends PushSupplierOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity
{
}
