package candle.fw.corba.CTDataBus;

/**
 * Reads and writes the NoMoreData IDL exception, which is only its repository id on the stream.
 */
public final class NoMoreDataHelper
{
    /**
     * The repository id comes first on the stream and is skipped.
     */
    public static NoMoreData read(org.omg.CORBA.portable.InputStream in)
    {
        in.read_string();
        return new NoMoreData();
    }

    /**
     * that is ignored, since the exception has no members.
     */
    public static void write(org.omg.CORBA.portable.OutputStream out, NoMoreData that)
    {
        // Writes exactly the one string that read consumes.
        out.write_string(id());
    }

    public static String id()
    {
        return "IDL:candle.com/CTDataBus/NoMoreData:1.0";
    }
}
