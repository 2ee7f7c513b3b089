package candle.fw.corba.CTProperty;

/**
 * Holder for the PropertySequenceList IDL alias: carries an array of Property arrays as an out or inout value and as the
 * Streamable put into an Any.
 */
public final class PropertySequenceListHolder implements org.omg.CORBA.portable.Streamable
{
    public Property[][] value;

    public PropertySequenceListHolder()
    {
    }

    public PropertySequenceListHolder(Property[][] initial)
    {
        value = initial;
    }

    public void _read(org.omg.CORBA.portable.InputStream in)
    {
        // Replaces value with a newly read array of arrays; any earlier one is dropped.
        value = PropertySequenceListHelper.read(in);
    }

    public void _write(org.omg.CORBA.portable.OutputStream out)
    {
        PropertySequenceListHelper.write(out, value);
    }

    public org.omg.CORBA.TypeCode _type()
    {
        // Gives the PropertySequenceList alias TypeCode, so an Any holding this holder reports
        // that type.
        return PropertySequenceListHelper.type();
    }
}
