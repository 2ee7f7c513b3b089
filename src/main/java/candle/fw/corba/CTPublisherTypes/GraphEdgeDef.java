package candle.fw.corba.CTPublisherTypes;

import candle.fw.corba.CTProperty.Property;

/**
 * The GraphEdgeDef IDL struct: one edge of a graph, the ids of the nodes it joins and its
 * properties.
 */
public final class GraphEdgeDef implements org.omg.CORBA.portable.IDLEntity
{
    public String fromId;
    public String toId;
    /**
     * Properties of the edge itself; the node ids are kept apart in fromId and toId.
     */
    public Property[] properties;

    public GraphEdgeDef()
    {
    }
}
