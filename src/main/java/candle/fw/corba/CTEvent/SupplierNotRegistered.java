package candle.fw.corba.CTEvent;

/**
 * The SupplierNotRegistered IDL exception of CTEvent: no event supplier is registered for the type. It has no members.
 */
public final class SupplierNotRegistered extends org.omg.CORBA.UserException
{
    public SupplierNotRegistered()
    {
        // The repository id names the exception when it is marshalled.
        super(SupplierNotRegisteredHelper.id());
    }
}
