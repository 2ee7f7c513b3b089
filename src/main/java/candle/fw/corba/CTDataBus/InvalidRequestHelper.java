package candle.fw.corba.CTDataBus;

/**
 * Reads and writes the InvalidRequest IDL exception, which is only its repository id on the stream.
 */
public final class InvalidRequestHelper
{
    /**
     * The repository id comes first on the stream and is skipped.
     */
    public static InvalidRequest read(org.omg.CORBA.portable.InputStream in)
    {
        in.read_string();
        return new InvalidRequest();
    }

    /**
     * that is ignored, since the exception has no members to write.
     */
    public static void write(org.omg.CORBA.portable.OutputStream out, InvalidRequest that)
    {
        // Writes exactly the one string that read consumes, so both sides stay aligned.
        out.write_string(id());
    }

    public static String id()
    {
        return "IDL:candle.com/CTDataBus/InvalidRequest:1.0";
    }
}
