package candle.fw.corba.CTEvent;

import org.omg.CORBA.Any;
import org.omg.CORBA.BooleanHolder;

/**
 * Operations of the PullSupplier interface: pull blocks until an event is there, try_pull tells
 * through success whether it returned one.
 */
public interface PullSupplierOperations
{
    public abstract Any pull() throws Disconnected;
    /**
     * Does not block; use the returned Any only when success.value is true.
     */
    public abstract Any try_pull(BooleanHolder success) throws Disconnected;
    public abstract void disconnect_pull_supplier();
}
