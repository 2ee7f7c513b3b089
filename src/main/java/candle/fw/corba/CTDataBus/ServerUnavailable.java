package candle.fw.corba.CTDataBus;

/**
 * The ServerUnavailable IDL exception of CTDataBus: the server cannot take requests now. It has no members.
 */
public final class ServerUnavailable extends org.omg.CORBA.UserException
{
    public ServerUnavailable()
    {
        // The repository id is passed as the reason, so it becomes the exception's message.
        super(ServerUnavailableHelper.id());
    }
}
