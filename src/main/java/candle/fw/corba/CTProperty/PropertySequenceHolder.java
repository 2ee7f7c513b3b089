package candle.fw.corba.CTProperty;

/**
 * Holder for the PropertySequence IDL alias: carries a Property array as an out or inout value and as the
 * Streamable put into an Any.
 */
public final class PropertySequenceHolder implements org.omg.CORBA.portable.Streamable
{
    public Property[] value;

    public PropertySequenceHolder()
    {
    }

    public PropertySequenceHolder(Property[] initial)
    {
        value = initial;
    }

    public void _read(org.omg.CORBA.portable.InputStream in)
    {
        // Replaces value with a newly read array; any earlier array is dropped.
        value = PropertySequenceHelper.read(in);
    }

    public void _write(org.omg.CORBA.portable.OutputStream out)
    {
        PropertySequenceHelper.write(out, value);
    }

    public org.omg.CORBA.TypeCode _type()
    {
        // Gives the PropertySequence alias TypeCode, so an Any holding this holder reports that
        // type.
        return PropertySequenceHelper.type();
    }
}
