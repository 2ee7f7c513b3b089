package candle.fw.corba.CTDataBus;

/**
 * The NotImplemented IDL exception of CTDataBus: the query does not offer the operation. It has no members.
 */
public final class NotImplemented extends org.omg.CORBA.UserException
{
    public NotImplemented()
    {
        // The repository id is passed as the reason, so it becomes the exception's message.
        super(NotImplementedHelper.id());
    }
}
