package candle.fw.corba.CTUtility;

/**
 * Holder for the ObjectSequence IDL alias: carries an array of object references as an out or inout value and as the
 * Streamable put into an Any.
 */
public final class ObjectSequenceHolder implements org.omg.CORBA.portable.Streamable
{
    public org.omg.CORBA.Object[] value;

    public ObjectSequenceHolder()
    {
    }

    public ObjectSequenceHolder(org.omg.CORBA.Object[] initial)
    {
        value = initial;
    }

    public void _read(org.omg.CORBA.portable.InputStream in)
    {
        // Replaces value with a newly read array; any earlier array is dropped.
        value = ObjectSequenceHelper.read(in);
    }

    public void _write(org.omg.CORBA.portable.OutputStream out)
    {
        ObjectSequenceHelper.write(out, value);
    }

    public org.omg.CORBA.TypeCode _type()
    {
        // Gives the ObjectSequence alias TypeCode, so an Any holding this holder reports that
        // type.
        return ObjectSequenceHelper.type();
    }
}
