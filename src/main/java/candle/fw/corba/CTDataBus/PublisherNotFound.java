package candle.fw.corba.CTDataBus;

/**
 * The PublisherNotFound IDL exception of CTDataBus: no publisher serves the request type. It has no members.
 */
public final class PublisherNotFound extends org.omg.CORBA.UserException
{
    public PublisherNotFound()
    {
        // The repository id is passed as the reason, so it becomes the exception's message.
        super(PublisherNotFoundHelper.id());
    }
}
