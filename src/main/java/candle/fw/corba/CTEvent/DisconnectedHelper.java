package candle.fw.corba.CTEvent;

/**
 * Reads and writes the Disconnected IDL exception, which is only its repository id on the stream.
 */
public final class DisconnectedHelper
{
    /**
     * The repository id comes first on the stream and is skipped.
     */
    public static Disconnected read(org.omg.CORBA.portable.InputStream in)
    {
        // The id is the exception's only content, and it is consumed so the stream stays aligned.
        in.read_string();
        return new Disconnected();
    }

    public static String id()
    {
        return "IDL:candle.com/CTEvent/Disconnected:1.0";
    }
}
