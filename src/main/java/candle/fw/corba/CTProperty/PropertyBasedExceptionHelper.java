package candle.fw.corba.CTProperty;

/**
 * Reads and writes the PropertyBasedException IDL exception: its repository id, then the error
 * properties as a PropertySequence.
 */
public final class PropertyBasedExceptionHelper
{
    /**
     * The repository id comes first on the stream and is skipped.
     */
    public static PropertyBasedException read(org.omg.CORBA.portable.InputStream in$)
    {
	// The id is not checked, so the property sequence must follow it directly on the stream.
	in$.read_string();
	return new PropertyBasedException(PropertySequenceHelper.read(in$));
    }

    public static void write(org.omg.CORBA.portable.OutputStream out, PropertyBasedException that)
    {
	// Id first, then the properties, the order read expects.
	out.write_string(id());
	PropertySequenceHelper.write(out, that.errorProperties);
    }

    public static String id()
    {
	return "IDL:candle.com/CTProperty/PropertyBasedException:1.0";
    }
}
