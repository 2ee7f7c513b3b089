package candle.fw.corba.CTDataBus;

/**
 * The NoMoreData IDL exception of CTDataBus: the query holds no more rows. It has no members.
 */
public final class NoMoreData extends org.omg.CORBA.UserException
{
    public NoMoreData()
    {
        // The repository id is passed as the reason, so it becomes the exception's message.
        super(NoMoreDataHelper.id());
    }
}
