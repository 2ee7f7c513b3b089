package candle.fw.corba.CTPublisherTypes;

/**
 * Holder for the GraphDefSequence IDL alias: carries a GraphDef array as an out or inout value and as the
 * Streamable put into an Any.
 */
public final class GraphDefSequenceHolder implements org.omg.CORBA.portable.Streamable
{
    public GraphDef[] value;

    public GraphDefSequenceHolder()
    {
    }

    public GraphDefSequenceHolder(GraphDef[] initial)
    {
        value = initial;
    }

    public void _read(org.omg.CORBA.portable.InputStream in)
    {
        // Replaces value with a newly read array; any earlier array is dropped.
        value = GraphDefSequenceHelper.read(in);
    }

    public void _write(org.omg.CORBA.portable.OutputStream out)
    {
        GraphDefSequenceHelper.write(out, value);
    }

    public org.omg.CORBA.TypeCode _type()
    {
        // Gives the GraphDefSequence alias TypeCode, so an Any holding this holder reports that
        // type.
        return GraphDefSequenceHelper.type();
    }
}
