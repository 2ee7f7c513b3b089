/*
 * Marshals the GraphEdgeDef struct as two strings, fromId and then toId, followed by its
 * properties through PropertySequenceHelper. read, write and the TypeCode cached by type() all
 * keep that member order.
 */
package candle.fw.corba.CTPublisherTypes;

import candle.fw.corba.CTProperty.PropertySequenceHelper;

import org.omg.CORBA.ORB;
import org.omg.CORBA.StructMember;
import org.omg.CORBA.TCKind;

/**
 * Reads and writes the GraphEdgeDef struct: the two node ids, then the properties.
 */
public final class GraphEdgeDefHelper
{
    /**
     * Filled once by type() and kept for the life of the class.
     */
    private static org.omg.CORBA.TypeCode _type;

    private static ORB _orb()
    {
	return ORB.init();
    }

    public static GraphEdgeDef read(org.omg.CORBA.portable.InputStream in$)
    {
	GraphEdgeDef result = new GraphEdgeDef();

	// Both ids have the same type, so only their order tells them apart; swapping these reads
	// against the writes would reverse the edge's direction without any error.
	result.fromId = in$.read_string();
	result.toId = in$.read_string();
	result.properties = PropertySequenceHelper.read(in$);
	return result;
    }

    public static void write(org.omg.CORBA.portable.OutputStream out, GraphEdgeDef that)
    {
	out.write_string(that.fromId);
	out.write_string(that.toId);
	PropertySequenceHelper.write(out, that.properties);
    }

    public static synchronized org.omg.CORBA.TypeCode type()
    {
	if (_type == null)
	{
	    StructMember[] members = new StructMember[]
	    {
		new StructMember("fromId", _orb().get_primitive_tc(TCKind.tk_string), null),
		new StructMember("toId", _orb().get_primitive_tc(TCKind.tk_string), null),
		new StructMember("properties", PropertySequenceHelper.type(), null)
	    };
	    _type = _orb().create_struct_tc(id(), "GraphEdgeDef", members);
	}

	return _type;
    }

    public static String id()
    {
	return "IDL:candle.com/CTPublisherTypes/GraphEdgeDef:1.0";
    }
}
