/*
 * Marshals the Event struct onto CORBA streams and builds its struct TypeCode on first use. read
 * and write handle the members in the same order, type first and then data, and the TypeCode lists
 * its members in that order too.
 */
package candle.fw.corba.CTEvent;

import org.omg.CORBA.ORB;
import org.omg.CORBA.StructMember;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

/**
 * Reads and writes the Event struct: the type, then the data Any.
 */
public final class EventHelper
{
    /**
     * Stays null until type() first builds it.
     */
    private static TypeCode _type;

    private static ORB _orb()
    {
        return ORB.init();
    }

    public static Event read(InputStream _in)
    {
        Event _value = new Event();
        _value.type = _in.read_string();
        _value.data = _in.read_any();
        return _value;
    }

    public static void write(OutputStream _out, Event _value)
    {
        _out.write_string(_value.type);
        _out.write_any(_value.data);
    }

    public static synchronized TypeCode type()
    {
        if (_type == null)
        {
            StructMember _members[] =
            {
                new StructMember("type", _orb().get_primitive_tc(TCKind.tk_string), null),
                new StructMember("data", _orb().get_primitive_tc(TCKind.tk_any), null)
            };
            // Built once, under the class lock, and then returned by every later call.
            _type = _orb().create_struct_tc(id(), "Event", _members);
        }
        return _type;
    }

    public static String id()
    {
        return "IDL:candle.com/CTEvent/Event:1.0";
    }
}
