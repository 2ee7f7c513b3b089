package candle.fw.corba.CTUtility;

/**
 * Holder for the StringSequence IDL alias: carries a String array as an out or inout value and as the
 * Streamable put into an Any.
 */
public final class StringSequenceHolder implements org.omg.CORBA.portable.Streamable
{
    public String[] value;

    public StringSequenceHolder()
    {
    }

    public StringSequenceHolder(String[] initial)
    {
        value = initial;
    }

    public void _read(org.omg.CORBA.portable.InputStream in)
    {
        // Replaces value with a newly read array; any earlier array is dropped.
        value = StringSequenceHelper.read(in);
    }

    public void _write(org.omg.CORBA.portable.OutputStream out)
    {
        StringSequenceHelper.write(out, value);
    }

    public org.omg.CORBA.TypeCode _type()
    {
        // Gives the StringSequence alias TypeCode, so an Any holding this holder reports that
        // type.
        return StringSequenceHelper.type();
    }
}
