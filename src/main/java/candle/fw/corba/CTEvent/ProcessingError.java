package candle.fw.corba.CTEvent;

/**
 * The ProcessingError IDL exception of CTEvent: the event manager failed to carry out the operation. It has no members.
 */
public final class ProcessingError extends org.omg.CORBA.UserException
{
    public ProcessingError()
    {
        // The repository id names the exception when it is marshalled.
        super(ProcessingErrorHelper.id());
    }
}
