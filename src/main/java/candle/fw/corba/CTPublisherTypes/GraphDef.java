package candle.fw.corba.CTPublisherTypes;

/**
 * The GraphDef IDL struct: a graph, its id, its nodes and its edges.
 */
public final class GraphDef implements org.omg.CORBA.portable.IDLEntity
{
    public String id;
    public GraphNodeDef[] nodes;
    /**
     * Edges name the nodes they join by the node id fields, in fromId and toId.
     */
    public GraphEdgeDef[] edges;

    public GraphDef()
    {
    }
}
