package candle.fw.corba.CTEvent;

/**
 * The Disconnected IDL exception of CTEvent: the supplier or consumer is disconnected. It has no members.
 */
public final class Disconnected extends org.omg.CORBA.UserException
{
    public Disconnected()
    {
        // The repository id is passed as the reason, so it becomes the exception's message.
        super(DisconnectedHelper.id());
    }
}
