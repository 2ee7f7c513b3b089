/*
 * Converts GraphDef arrays to and from the CORBA wire format and to and from Any values. An array
 * is written as a count in a CORBA long, then each element in order through GraphDefHelper, and
 * read takes them back in the same order. insert and extract wrap the array in a
 * GraphDefSequenceHolder or unwrap it. They tag the Any with the alias TypeCode from type(), which
 * is created lazily and cached.
 */
package candle.fw.corba.CTPublisherTypes;

import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.MARSHAL;
import org.omg.CORBA.ORB;

public final class GraphDefSequenceHelper
{
    private static org.omg.CORBA.TypeCode _type;
    private static boolean _initializing;

    private static ORB _orb()
    {
	return ORB.init();
    }

    /**
     * read returns this one shared array for every zero count.
     */
    public final static GraphDef[] EMPTY_LIST = new GraphDef[0];

    public static GraphDef[] read(org.omg.CORBA.portable.InputStream in$)
    {
	int bound0 = in$.read_long();
	GraphDef[] result;

	// A negative count fails with MARSHAL before anything further is consumed from the stream.
	if (bound0 < 0)
	    throw new MARSHAL("Invalid sequence length");

	if (bound0 != 0)
	{
	    java.util.List list = new java.util.ArrayList();

	    for (int i = 0; i < bound0; i++)
		list.add(GraphDefHelper.read(in$));

	    // Copies the collected elements into a typed array; for a count of 4 the result has length
	    // 4, in stream order.
	    result = (GraphDef[]) list.toArray(new GraphDef[list.size()]);
	} else
	    result = EMPTY_LIST;

	return result;
    }

    public static void write(org.omg.CORBA.portable.OutputStream out, GraphDef[] that)
    {
	if (null == that)
	    throw new BAD_PARAM("Null parameter");

	int bound0 = that.length;

	out.write_long(bound0);

	for (int i = 0; i < that.length; i++)
	{
	    // The count is written before this check, so a null element aborts with BAD_PARAM partway
	    // through the output.
	    if (null == that[i])
		throw new BAD_PARAM("Invalid array length");

	    GraphDefHelper.write(out, that[i]);
	}
    }

    public static void insert(org.omg.CORBA.Any any, GraphDef[] that)
    {
	any.type(type());
	any.insert_Streamable(new GraphDefSequenceHolder(that));
    }

    public static GraphDef[] extract(org.omg.CORBA.Any any)
    {
	GraphDef[] that;

	// A com.inprise.vbroker.CORBA.Any hands back the holder's value directly; other Any values are
	// decoded by read from their input stream.
	if (any instanceof com.inprise.vbroker.CORBA.Any)
	{
	    GraphDefSequenceHolder holder = new GraphDefSequenceHolder();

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
	    // The lookup happens at most once per successful call sequence, and the Class found is the
	    // lock shared with the other helpers.
	    Class cls = typeCodeClass == null ? (typeCodeClass = classForName("org.omg.CORBA.TypeCode")) : typeCodeClass;

	    // the TypeCode class serves as the lock for the lazy creation
	    synchronized (cls)
	    {
		if (_type == null)
		{
		    // The sequence is unbounded (bound 0) over GraphDefHelper's TypeCode, then wrapped in
		    // an alias carrying id().
		    org.omg.CORBA.TypeCode recurse$type = _orb().create_sequence_tc(0,
								    GraphDefHelper.type());
		    _type = _orb().create_alias_tc(id(), "GraphDefSequence", recurse$type);
		}
	    }
	}

	return _type;
    }

    public static String id()
    {
	return "IDL:candle.com/CTPublisherTypes/GraphDefSequence:1.0";
    }

    static Class typeCodeClass;
    static Class classForName(String className)
    {
	try
	{
	    return Class.forName(className);

	} catch (ClassNotFoundException exception)
	{
	    // A missing TypeCode class surfaces as an unchecked error rather than a checked exception.
	    throw new java.lang.NoClassDefFoundError(exception.getMessage());
	}
    }
}
