package candle.fw.corba.CTUtility;

/**
 * Holder for the IntegerSequence IDL alias: carries an int array as an out or inout value and as the
 * Streamable put into an Any.
 */
public final class IntegerSequenceHolder implements org.omg.CORBA.portable.Streamable
{
    public int[] value;

    public IntegerSequenceHolder()
    {
    }

    public IntegerSequenceHolder(int[] initial)
    {
        value = initial;
    }

    public void _read(org.omg.CORBA.portable.InputStream in)
    {
        // Replaces value with a newly read array; any earlier array is dropped.
        value = IntegerSequenceHelper.read(in);
    }

    public void _write(org.omg.CORBA.portable.OutputStream out)
    {
        IntegerSequenceHelper.write(out, value);
    }

    public org.omg.CORBA.TypeCode _type()
    {
        // Gives the IntegerSequence alias TypeCode, so an Any holding this holder reports that
        // type.
        return IntegerSequenceHelper.type();
    }
}
