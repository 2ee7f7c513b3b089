package candle.fw.corba.CTEvent;

/**
 * Operations of the PushSupplier interface.
 */
public interface PushSupplierOperations
{
    /**
     * Ends the connection to this supplier; it takes and returns nothing.
     */
    public abstract void disconnect_push_supplier();
}
