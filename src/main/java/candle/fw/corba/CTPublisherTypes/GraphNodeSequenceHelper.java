/*
 * Converts GraphNodeDef arrays to and from the CORBA wire format and to and from Any values. The
 * wire form is a count written as a CORBA long, then each element in order through
 * GraphNodeDefHelper. insert and extract carry the array inside an Any by way of
 * GraphNodeSequenceHolder. They tag the Any with an alias TypeCode that type() builds lazily and
 * caches in a static field.
 */
package candle.fw.corba.CTPublisherTypes;

import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.MARSHAL;
import org.omg.CORBA.ORB;

public final class GraphNodeSequenceHelper
{
    private static org.omg.CORBA.TypeCode _type;
    private static boolean _initializing;

    private static ORB _orb()
    {
	return ORB.init();
    }

    /**
     * read returns this shared array for a zero count instead of allocating a new one.
     */
    public final static GraphNodeDef[] EMPTY_LIST = new GraphNodeDef[0];

    public static GraphNodeDef[] read(org.omg.CORBA.portable.InputStream in$)
    {
	int bound0 = in$.read_long();
	GraphNodeDef[] result;

	// The count is validated before any element is decoded, so a negative value fails fast with
	// MARSHAL.
	if (bound0 < 0)
	    throw new MARSHAL("Invalid sequence length");

	if (bound0 != 0)
	{
	    java.util.List list = new java.util.ArrayList();

	    for (int i = 0; i < bound0; i++)
		list.add(GraphNodeDefHelper.read(in$));

	    // Copies the list into a typed array; for a count of 3 the result holds three nodes in
	    // stream order.
	    result = (GraphNodeDef[]) list.toArray(new GraphNodeDef[list.size()]);
	} else
	    result = EMPTY_LIST;

	return result;
    }

    public static void write(org.omg.CORBA.portable.OutputStream out, GraphNodeDef[] that)
    {
	if (null == that)
	    throw new BAD_PARAM("Null parameter");

	int bound0 = that.length;

	out.write_long(bound0);

	for (int i = 0; i < that.length; i++)
	{
	    // Each element is checked just before it is written, so a null element throws BAD_PARAM
	    // after the count and any earlier elements are on the stream.
	    if (null == that[i])
		throw new BAD_PARAM("Invalid array length");

	    GraphNodeDefHelper.write(out, that[i]);
	}
    }

    public static void insert(org.omg.CORBA.Any any, GraphNodeDef[] that)
    {
	any.type(type());
	any.insert_Streamable(new GraphNodeSequenceHolder(that));
    }

    public static GraphNodeDef[] extract(org.omg.CORBA.Any any)
    {
	GraphNodeDef[] that;

	// A com.inprise.vbroker.CORBA.Any can fill the holder directly; any other Any falls back to
	// decoding its input stream with read.
	if (any instanceof com.inprise.vbroker.CORBA.Any)
	{
	    GraphNodeSequenceHolder holder = new GraphNodeSequenceHolder();

	    ((com.inprise.vbroker.CORBA.Any) any).extract_Streamable(holder);
	    that = holder.value;

	} else
	    that = read(any.create_input_stream());

	return that;
    }

    public static org.omg.CORBA.TypeCode type()
    {
	if (_type == null)
	{
	    // The Class object for org.omg.CORBA.TypeCode is the monitor shared by all of these
	    // helpers' type() methods.
	    Class cls = typeCodeClass == null ? (typeCodeClass = classForName("org.omg.CORBA.TypeCode")) : typeCodeClass;

	    // the TypeCode class serves as the lock for the lazy creation
	    synchronized (cls)
	    {
		if (_type == null)
		{
		    // An unbounded sequence (bound 0) over GraphNodeDefHelper's TypeCode, aliased under
		    // id() and the IDL name.
		    org.omg.CORBA.TypeCode recurse$type = _orb().create_sequence_tc(0,
								    GraphNodeDefHelper.type());
		    _type = _orb().create_alias_tc(id(), "GraphNodeSequence", recurse$type);
		}
	    }
	}

	return _type;
    }

    public static String id()
    {
	return "IDL:candle.com/CTPublisherTypes/GraphNodeSequence:1.0";
    }

    static Class typeCodeClass;
    static Class classForName(String className)
    {
	try
	{
	    return Class.forName(className);

	} catch (ClassNotFoundException exception)
	{
	    // Rethrows a failed lookup as NoClassDefFoundError, which callers need not catch.
	    throw new java.lang.NoClassDefFoundError(exception.getMessage());
	}
    }
}
