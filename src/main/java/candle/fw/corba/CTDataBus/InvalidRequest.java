package candle.fw.corba.CTDataBus;

/**
 * The InvalidRequest IDL exception of CTDataBus: the request is malformed. It has no members.
 */
public final class InvalidRequest extends org.omg.CORBA.UserException
{
    public InvalidRequest()
    {
        // The repository id is passed as the reason, so it becomes the exception's message.
        super(InvalidRequestHelper.id());
    }
}
