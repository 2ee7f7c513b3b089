/*
 * Marshals the Event sequence type: read and write move a long count followed by each Event
 * through EventHelper, insert and extract wrap the array in an Any, and type builds the alias
 * TypeCode lazily. extract takes a holder path when the Any is an ORB-specific subclass supporting
 * streamable extraction, and otherwise rereads the Any's contents with read. type and id share one
 * repository id, so inserted values carry it in their TypeCode.
 */
package candle.fw.corba.CTEvent;

import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

public final class EventSequenceHelper
{
    /**
     * Cached alias TypeCode, built on the first call to type() and reused afterwards.
     */
    private static TypeCode _type;
    private static boolean _initializing;
    /**
     * Shared zero-length array returned by read for an empty sequence, so callers do not get a
     * fresh array in that case.
     */
    public static final Event[] EMPTY_LIST = new Event[0];
    private static ORB _orb()
    {
        return ORB.init();
    }

    public static Event[] read(InputStream _in)
    {
        Event _value[];
        // A count of 3 allocates three slots and reads three Events in order; a negative count
        // makes the allocation throw NegativeArraySizeException.
        int len = _in.read_long();
        if (len != 0)
        {
            _value = new Event[len];
            for (int i = 0; i < _value.length; i++)
            {
                _value[i] = EventHelper.read(_in);
            }
        } else
        {
            _value = EMPTY_LIST;
        }

        return _value;
    }

    public static void write(OutputStream _out, Event _value[])
    {
        // A null array is rejected before anything is written, so the stream is left untouched.
        if (_value == null)
        {
            throw new BAD_PARAM("Null parameter");
        }

        _out.write_long(_value.length);
        for (int i = 0; i < _value.length; i++)
        {
            // A null element raises BAD_PARAM partway through, after the count and the earlier
            // elements have already been written.
            if (_value[i] == null)
            {
                throw new BAD_PARAM("Invalid array length");
            }

            EventHelper.write(_out, _value[i]);
        }

    }

    public static void insert(Any _any, Event _value[])
    {
        _any.type(type());
        _any.insert_Streamable(new EventSequenceHolder(_value));
    }

    public static Event[] extract(Any _any)
    {
        Event _result[];
        if (_any instanceof com.inprise.vbroker.CORBA.Any)
        {
            EventSequenceHolder _h = new EventSequenceHolder();
            ((com.inprise.vbroker.CORBA.Any)_any).extract_Streamable(_h);
            _result = _h.value;
        } else
        {
            _result = read(_any.create_input_stream());
        }

        return _result;
    }

    public static TypeCode type()
    {
        if (_type == null)
        {
            Class _class;
            if (typeCodeClass == null)
            {
                _class = (typeCodeClass = classForName("org.omg.CORBA.TypeCode"));
            } else
            {
                _class = typeCodeClass;
            }
            // _type is checked again under a lock on the TypeCode class object so that concurrent
            // first calls build it only once.
            synchronized (_class)
            {
                if (_type == null)
                {
                    // A bound of 0 makes an unbounded sequence of Event, which is then aliased
                    // under the EventSequence repository id.
                    TypeCode _member_type = _orb().create_sequence_tc(0, EventHelper.type());
                    _type = _orb().create_alias_tc(id(), "EventSequence", _member_type);
                }
            }
        }
        return _type;
    }

    public static String id()
    {
        return "IDL:candle.com/CTEvent/EventSequence:1.0";
    }

    static Class typeCodeClass;
    static final Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException cnfe)
        {
            // A missing TypeCode class becomes an Error rather than a checked exception, so type()
            // declares no exceptions.
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }

}
