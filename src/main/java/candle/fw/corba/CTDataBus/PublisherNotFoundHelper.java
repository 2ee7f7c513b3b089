package candle.fw.corba.CTDataBus;

/**
 * Reads and writes the PublisherNotFound IDL exception, which is only its repository id on the stream.
 */
public final class PublisherNotFoundHelper
{
    /**
     * The repository id comes first on the stream and is skipped.
     */
    public static PublisherNotFound read(org.omg.CORBA.portable.InputStream in)
    {
        in.read_string();
        return new PublisherNotFound();
    }

    /**
     * that is ignored, since the exception has no members to write.
     */
    public static void write(org.omg.CORBA.portable.OutputStream out, PublisherNotFound that)
    {
        // Writes exactly the one string that read consumes, so both sides stay aligned.
        out.write_string(id());
    }

    public static String id()
    {
        return "IDL:candle.com/CTDataBus/PublisherNotFound:1.0";
    }
}
