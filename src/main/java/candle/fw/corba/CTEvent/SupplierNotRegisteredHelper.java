package candle.fw.corba.CTEvent;

/**
 * Reads and writes the SupplierNotRegistered IDL exception, which is only its repository id on the stream.
 */
public final class SupplierNotRegisteredHelper
{
    /**
     * The repository id comes first on the stream and is skipped.
     */
    public static SupplierNotRegistered read(org.omg.CORBA.portable.InputStream in)
    {
        // The id read is not compared with id(); any string is accepted.
        in.read_string();
        return new SupplierNotRegistered();
    }

    public static void write(org.omg.CORBA.portable.OutputStream out, SupplierNotRegistered that)
    {
        // Nothing but the id is written, so read consumes exactly this.
        out.write_string(id());
    }

    public static String id()
    {
        return "IDL:candle.com/CTEvent/SupplierNotRegistered:1.0";
    }
}
