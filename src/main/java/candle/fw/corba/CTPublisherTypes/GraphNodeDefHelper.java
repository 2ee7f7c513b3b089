/*
 * Marshals the GraphNodeDef struct, the id string and then its properties through
 * PropertySequenceHelper. read, write and the struct TypeCode that type() builds once and caches
 * all use that same order.
 */
package candle.fw.corba.CTPublisherTypes;

import candle.fw.corba.CTProperty.PropertySequenceHelper;

import org.omg.CORBA.ORB;
import org.omg.CORBA.StructMember;
import org.omg.CORBA.TCKind;

/**
 * Reads and writes the GraphNodeDef struct: the id, then the properties.
 */
public final class GraphNodeDefHelper
{
    private static org.omg.CORBA.TypeCode _type;

    private static ORB _orb()
    {
	// The no-argument ORB.init() returns the process-wide singleton ORB, which is enough for
	// creating TypeCodes.
	return ORB.init();
    }

    public static GraphNodeDef read(org.omg.CORBA.portable.InputStream in$)
    {
	GraphNodeDef result = new GraphNodeDef();

	result.id = in$.read_string();
	result.properties = PropertySequenceHelper.read(in$);
	return result;
    }

    public static void write(org.omg.CORBA.portable.OutputStream out, GraphNodeDef that)
    {
	out.write_string(that.id);
	PropertySequenceHelper.write(out, that.properties);
    }

    public static synchronized org.omg.CORBA.TypeCode type()
    {
	// Because type() is synchronized, concurrent first calls cannot build two TypeCodes.
	if (_type == null)
	{
	    StructMember[] members = new StructMember[]
	    {
		new StructMember("id", _orb().get_primitive_tc(TCKind.tk_string), null),
		new StructMember("properties", PropertySequenceHelper.type(), null)
	    };
	    _type = _orb().create_struct_tc(id(), "GraphNodeDef", members);
	}

	return _type;
    }

    public static String id()
    {
	return "IDL:candle.com/CTPublisherTypes/GraphNodeDef:1.0";
    }
}
