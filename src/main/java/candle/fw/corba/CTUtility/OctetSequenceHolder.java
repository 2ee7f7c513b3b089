package candle.fw.corba.CTUtility;

/**
 * Holder for the OctetSequence IDL alias: carries a byte array as an out or inout value and as the
 * Streamable put into an Any.
 */
public final class OctetSequenceHolder implements org.omg.CORBA.portable.Streamable
{
    public byte[] value;

    public OctetSequenceHolder()
    {
    }

    public OctetSequenceHolder(byte[] initial)
    {
        value = initial;
    }

    public void _read(org.omg.CORBA.portable.InputStream in)
    {
        // Replaces value with a newly read array; any earlier array is dropped.
        value = OctetSequenceHelper.read(in);
    }

    public void _write(org.omg.CORBA.portable.OutputStream out)
    {
        OctetSequenceHelper.write(out, value);
    }

    public org.omg.CORBA.TypeCode _type()
    {
        // Gives the OctetSequence alias TypeCode, so an Any holding this holder reports that type.
        return OctetSequenceHelper.type();
    }
}
