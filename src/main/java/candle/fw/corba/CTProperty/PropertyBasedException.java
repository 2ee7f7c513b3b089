package candle.fw.corba.CTProperty;

/**
 * The PropertyBasedException IDL exception: a server error told by its properties (code, text,
 * component, diagnostic key and severity).
 */
public final class PropertyBasedException extends org.omg.CORBA.UserException
{
    public Property[] errorProperties;

    public PropertyBasedException()
    {
	super(PropertyBasedExceptionHelper.id());
    }

    public PropertyBasedException(Property[] errorProperties)
    {
	super(PropertyBasedExceptionHelper.id());
	// The array is kept, not copied; later changes to it show in the exception.
	this.errorProperties = errorProperties;
    }
}
