package candle.fw.corba.CTProperty;

/**
 * Reads and writes the ProcessingError IDL exception, which is only its repository id on the stream.
 */
public final class ProcessingErrorHelper
{
    /**
     * The repository id comes first on the stream and is skipped.
     */
    public static ProcessingError read(org.omg.CORBA.portable.InputStream in)
    {
        // The id read is not compared with id(); any string is accepted.
        in.read_string();
        return new ProcessingError();
    }

    public static void write(org.omg.CORBA.portable.OutputStream out, ProcessingError that)
    {
        // Only the id is written, so read consumes exactly this.
        out.write_string(id());
    }

    public static String id()
    {
        return "IDL:candle.com/CTProperty/ProcessingError:1.0";
    }
}
