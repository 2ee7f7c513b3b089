/*
 * Marshals the Property struct, name first and then the value Any, for both read and write. insert
 * reuses write to load a Property into an Any, and type() builds the struct TypeCode once and
 * caches it.
 */
package candle.fw.corba.CTProperty;

import org.omg.CORBA.ORB;
import org.omg.CORBA.StructMember;
import org.omg.CORBA.TCKind;

/**
 * Reads and writes the Property struct (the name, then the Any value) and puts one into an Any.
 */
public final class PropertyHelper
{
    /**
     * Stays null until type() first builds it.
     */
    private static org.omg.CORBA.TypeCode _type;

    private static ORB _orb()
    {
	return ORB.init();
    }

    public static Property read(org.omg.CORBA.portable.InputStream in$)
    {
	Property result = new Property();

	result.name = in$.read_string();
	result.value = in$.read_any();
	return result;
    }

    public static void write(org.omg.CORBA.portable.OutputStream out, Property that)
    {
	out.write_string(that.name);
	out.write_any(that.value);
    }

    public static void insert(org.omg.CORBA.Any any, Property that)
    {
	org.omg.CORBA.portable.OutputStream out = any.create_output_stream();

	write(out, that);
	// Runs after write has filled the stream, so read_value takes in the whole struct and the Any
	// then reports the Property TypeCode.
	any.read_value(out.create_input_stream(), type());
    }

    public static synchronized org.omg.CORBA.TypeCode type()
    {
	if (_type == null)
	{
	    StructMember[] members = new StructMember[]
	    {
		new StructMember("name", _orb().get_primitive_tc(TCKind.tk_string), null),
		new StructMember("value", _orb().get_primitive_tc(TCKind.tk_any), null)
	    };
	    _type = _orb().create_struct_tc(id(), "Property", members);
	}

	return _type;
    }

    public static String id()
    {
	return "IDL:candle.com/CTProperty/Property:1.0";
    }
}
