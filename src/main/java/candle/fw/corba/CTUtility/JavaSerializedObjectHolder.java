package candle.fw.corba.CTUtility;

/**
 * Holder for the JavaSerializedObject IDL alias: carries the bytes of a serialized object as an out or inout value and as the
 * Streamable put into an Any.
 */
public final class JavaSerializedObjectHolder implements org.omg.CORBA.portable.Streamable
{
    public byte[] value;

    public JavaSerializedObjectHolder()
    {
    }

    public JavaSerializedObjectHolder(byte[] initial)
    {
        value = initial;
    }

    public void _read(org.omg.CORBA.portable.InputStream in)
    {
        // Replaces value with newly read bytes; any earlier array is dropped.
        value = JavaSerializedObjectHelper.read(in);
    }

    public void _write(org.omg.CORBA.portable.OutputStream out)
    {
        JavaSerializedObjectHelper.write(out, value);
    }

    public org.omg.CORBA.TypeCode _type()
    {
        // Gives the JavaSerializedObject alias TypeCode, so an Any holding this holder reports
        // that type.
        return JavaSerializedObjectHelper.type();
    }
}
