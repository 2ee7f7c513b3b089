package candle.fw.corba.CTPublisherTypes;

/**
 * Holder for the GraphEdgeSequence IDL alias: carries a GraphEdgeDef array as an out or inout value and as the
 * Streamable put into an Any.
 */
public final class GraphEdgeSequenceHolder implements org.omg.CORBA.portable.Streamable
{
    public GraphEdgeDef[] value;

    public GraphEdgeSequenceHolder()
    {
    }

    public GraphEdgeSequenceHolder(GraphEdgeDef[] initial)
    {
        value = initial;
    }

    public void _read(org.omg.CORBA.portable.InputStream in)
    {
        // Replaces value with a newly read array; any earlier array is dropped.
        value = GraphEdgeSequenceHelper.read(in);
    }

    public void _write(org.omg.CORBA.portable.OutputStream out)
    {
        GraphEdgeSequenceHelper.write(out, value);
    }

    public org.omg.CORBA.TypeCode _type()
    {
        // Gives the GraphEdgeSequence alias TypeCode, so an Any holding this holder reports that
        // type.
        return GraphEdgeSequenceHelper.type();
    }
}
