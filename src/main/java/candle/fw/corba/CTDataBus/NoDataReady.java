package candle.fw.corba.CTDataBus;

/**
 * The NoDataReady IDL exception of CTDataBus: the query has no rows ready yet. It has no members.
 */
public final class NoDataReady extends org.omg.CORBA.UserException
{
    public NoDataReady()
    {
        // The repository id is passed as the reason, so it becomes the exception's message.
        super(NoDataReadyHelper.id());
    }
}
