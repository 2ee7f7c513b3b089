package candle.fw.corba.CTDataBus;

/**
 * Reads and writes the NoDataReady IDL exception, which is only its repository id on the stream.
 */
public final class NoDataReadyHelper
{
    /**
     * The repository id comes first on the stream and is skipped.
     */
    public static NoDataReady read(org.omg.CORBA.portable.InputStream in)
    {
        in.read_string();
        return new NoDataReady();
    }

    /**
     * that is ignored, since the exception has no members.
     */
    public static void write(org.omg.CORBA.portable.OutputStream out, NoDataReady that)
    {
        // Writes exactly the one string that read consumes.
        out.write_string(id());
    }

    public static String id()
    {
        return "IDL:candle.com/CTDataBus/NoDataReady:1.0";
    }
}
