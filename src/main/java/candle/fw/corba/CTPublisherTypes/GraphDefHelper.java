/*
 * Marshals the GraphDef struct: the id string, then the node sequence, then the edge sequence,
 * with each sequence handled by its own helper. read and write must keep this order, and type()
 * lists the members in the same order when it builds and caches the struct TypeCode.
 */
package candle.fw.corba.CTPublisherTypes;

import org.omg.CORBA.ORB;
import org.omg.CORBA.StructMember;
import org.omg.CORBA.TCKind;

/**
 * Reads and writes the GraphDef struct: the id, then the node and the edge sequences.
 */
public final class GraphDefHelper
{
    private static org.omg.CORBA.TypeCode _type;

    private static ORB _orb()
    {
	return ORB.init();
    }

    public static GraphDef read(org.omg.CORBA.portable.InputStream in$)
    {
	GraphDef result = new GraphDef();

	result.id = in$.read_string();
	result.nodes = GraphNodeSequenceHelper.read(in$);
	result.edges = GraphEdgeSequenceHelper.read(in$);
	return result;
    }

    public static void write(org.omg.CORBA.portable.OutputStream out, GraphDef that)
    {
	out.write_string(that.id);
	GraphNodeSequenceHelper.write(out, that.nodes);
	GraphEdgeSequenceHelper.write(out, that.edges);
    }

    public static synchronized org.omg.CORBA.TypeCode type()
    {
	if (_type == null)
	{
	    // The TypeCodes for nodes and edges come from the sequence helpers, so those are built, if
	    // they are not already, while this one is.
	    StructMember[] members = new StructMember[]
	    {
		new StructMember("id", _orb().get_primitive_tc(TCKind.tk_string), null),
		new StructMember("nodes", GraphNodeSequenceHelper.type(), null),
		new StructMember("edges", GraphEdgeSequenceHelper.type(), null)
	    };
	    _type = _orb().create_struct_tc(id(), "GraphDef", members);
	}

	return _type;
    }

    public static String id()
    {
	return "IDL:candle.com/CTPublisherTypes/GraphDef:1.0";
    }
}
