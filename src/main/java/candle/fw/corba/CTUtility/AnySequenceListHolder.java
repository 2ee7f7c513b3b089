package candle.fw.corba.CTUtility;

/**
 * Holder for the AnySequenceList IDL alias: carries an array of Any arrays as an out or inout value and as the
 * Streamable put into an Any.
 */
public final class AnySequenceListHolder implements org.omg.CORBA.portable.Streamable
{
    public org.omg.CORBA.Any[][] value;

    public AnySequenceListHolder()
    {
    }

    public AnySequenceListHolder(org.omg.CORBA.Any[][] initial)
    {
        value = initial;
    }

    public void _read(org.omg.CORBA.portable.InputStream in)
    {
        // Replaces value with a newly read array of arrays; any earlier one is dropped.
        value = AnySequenceListHelper.read(in);
    }

    public void _write(org.omg.CORBA.portable.OutputStream out)
    {
        AnySequenceListHelper.write(out, value);
    }

    public org.omg.CORBA.TypeCode _type()
    {
        // Gives the AnySequenceList alias TypeCode, so an Any holding this holder reports that
        // type.
        return AnySequenceListHelper.type();
    }
}
