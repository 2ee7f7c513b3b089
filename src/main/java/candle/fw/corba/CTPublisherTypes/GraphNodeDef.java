package candle.fw.corba.CTPublisherTypes;

import candle.fw.corba.CTProperty.Property;

/**
 * The GraphNodeDef IDL struct: one node of a graph, its id and its properties.
 */
public final class GraphNodeDef implements org.omg.CORBA.portable.IDLEntity
{
    public String id;
    /**
     * Properties of the node; its id is kept apart in id.
     */
    public Property[] properties;

    public GraphNodeDef()
    {
    }
}
