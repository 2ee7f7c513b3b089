package candle.fw.corba.CTProperty;

/**
 * The ProcessingError IDL exception of CTProperty: the server failed to carry out a property-based operation. It has no members.
 */
public final class ProcessingError extends org.omg.CORBA.UserException
{
    public ProcessingError()
    {
        // The repository id names the exception when it is marshalled.
        super(ProcessingErrorHelper.id());
    }
}
