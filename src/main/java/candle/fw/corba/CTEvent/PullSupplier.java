package candle.fw.corba.CTEvent;

/**
 * The PullSupplier IDL interface of CTEvent: a supplier that a consumer pulls events from.
 */
public interface PullSupplier extends PullSupplierOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity
{
}
