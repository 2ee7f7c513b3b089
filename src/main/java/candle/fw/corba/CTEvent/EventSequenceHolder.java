package candle.fw.corba.CTEvent;

/**
 * Holder for the EventSequence IDL alias: carries an Event array as an out or inout value and as the
 * Streamable put into an Any.
 */
public final class EventSequenceHolder implements org.omg.CORBA.portable.Streamable
{
    public Event[] value;

    public EventSequenceHolder()
    {
    }

    public EventSequenceHolder(Event[] initial)
    {
        value = initial;
    }

    /**
     * Replaces value with a newly read array; any earlier array is dropped.
     */
    public void _read(org.omg.CORBA.portable.InputStream in)
    {
        value = EventSequenceHelper.read(in);
    }

    public void _write(org.omg.CORBA.portable.OutputStream out)
    {
        EventSequenceHelper.write(out, value);
    }

    /**
     * Gives the EventSequence alias TypeCode, so an Any holding this holder reports that type.
     */
    public org.omg.CORBA.TypeCode _type()
    {
        return EventSequenceHelper.type();
    }
}
