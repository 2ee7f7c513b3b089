package candle.fw.corba.CTUtility;

/**
 * Holder for the AnySequence IDL alias: carries an Any array as an out or inout value and as the
 * Streamable put into an Any.
 */
public final class AnySequenceHolder implements org.omg.CORBA.portable.Streamable
{
    public org.omg.CORBA.Any[] value;

    public AnySequenceHolder()
    {
    }

    public AnySequenceHolder(org.omg.CORBA.Any[] initial)
    {
        value = initial;
    }

    public void _read(org.omg.CORBA.portable.InputStream in)
    {
        // Replaces value with a newly read array; any earlier array is dropped.
        value = AnySequenceHelper.read(in);
    }

    public void _write(org.omg.CORBA.portable.OutputStream out)
    {
        AnySequenceHelper.write(out, value);
    }

    public org.omg.CORBA.TypeCode _type()
    {
        // Gives the AnySequence alias TypeCode, so an Any holding this holder reports that type.
        return AnySequenceHelper.type();
    }
}
