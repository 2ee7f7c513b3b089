package candle.fw.corba.CTDataBus;

/**
 * The ProcessingError IDL exception of CTDataBus: the server failed while carrying out the request. It has no members.
 */
public final class ProcessingError extends org.omg.CORBA.UserException
{
    public ProcessingError()
    {
        // The repository id is passed as the reason, so it becomes the exception's message.
        super(ProcessingErrorHelper.id());
    }
}
