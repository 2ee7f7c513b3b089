package candle.fw.corba.CTPublisherTypes;

/**
 * Holder for the GraphNodeSequence IDL alias: carries a GraphNodeDef array as an out or inout value and as the
 * Streamable put into an Any.
 */
public final class GraphNodeSequenceHolder implements org.omg.CORBA.portable.Streamable
{
    public GraphNodeDef[] value;

    public GraphNodeSequenceHolder()
    {
    }

    public GraphNodeSequenceHolder(GraphNodeDef[] initial)
    {
        value = initial;
    }

    public void _read(org.omg.CORBA.portable.InputStream in)
    {
        // Replaces value with a newly read array; any earlier array is dropped.
        value = GraphNodeSequenceHelper.read(in);
    }

    public void _write(org.omg.CORBA.portable.OutputStream out)
    {
        GraphNodeSequenceHelper.write(out, value);
    }

    public org.omg.CORBA.TypeCode _type()
    {
        // Gives the GraphNodeSequence alias TypeCode, so an Any holding this holder reports that
        // type.
        return GraphNodeSequenceHelper.type();
    }
}
