/*
 * Converts GraphEdgeDef arrays to and from the CORBA wire format and to and from Any values. The
 * wire form is a CORBA long count followed by each element in order, encoded and decoded by
 * GraphEdgeDefHelper. insert and extract move the array through an Any using
 * GraphEdgeSequenceHolder. They tag the Any with the alias TypeCode that type() builds on first
 * use and caches in a static field.
 */
package candle.fw.corba.CTPublisherTypes;

import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.MARSHAL;
import org.omg.CORBA.ORB;

public final class GraphEdgeSequenceHelper
{
    private static org.omg.CORBA.TypeCode _type;
    private static boolean _initializing;

    private static ORB _orb()
    {
	return ORB.init();
    }

    /**
     * The result of every zero-count read is this same empty array.
     */
    public final static GraphEdgeDef[] EMPTY_LIST = new GraphEdgeDef[0];

    public static GraphEdgeDef[] read(org.omg.CORBA.portable.InputStream in$)
    {
	int bound0 = in$.read_long();
	GraphEdgeDef[] result;

	// A negative count never comes from write, so it is treated as corrupt input and rejected with
	// MARSHAL.
	if (bound0 < 0)
	    throw new MARSHAL("Invalid sequence length");

	if (bound0 != 0)
	{
	    java.util.List list = new java.util.ArrayList();

	    for (int i = 0; i < bound0; i++)
		list.add(GraphEdgeDefHelper.read(in$));

	    // Copies the list into a typed array; a count of 2 gives two elements, in the order they
	    // were read.
	    result = (GraphEdgeDef[]) list.toArray(new GraphEdgeDef[list.size()]);
	} else
	    result = EMPTY_LIST;

	return result;
    }

    public static void write(org.omg.CORBA.portable.OutputStream out, GraphEdgeDef[] that)
    {
	if (null == that)
	    throw new BAD_PARAM("Null parameter");

	int bound0 = that.length;

	out.write_long(bound0);

	for (int i = 0; i < that.length; i++)
	{
	    // The null check runs per element after the count is written, so a null element leaves a
	    // partial sequence on the stream when BAD_PARAM is thrown.
	    if (null == that[i])
		throw new BAD_PARAM("Invalid array length");

	    GraphEdgeDefHelper.write(out, that[i]);
	}
    }

    public static void insert(org.omg.CORBA.Any any, GraphEdgeDef[] that)
    {
	any.type(type());
	any.insert_Streamable(new GraphEdgeSequenceHolder(that));
    }

    public static GraphEdgeDef[] extract(org.omg.CORBA.Any any)
    {
	GraphEdgeDef[] that;

	// For a com.inprise.vbroker.CORBA.Any the holder is filled in directly; any other Any is
	// decoded through read.
	if (any instanceof com.inprise.vbroker.CORBA.Any)
	{
	    GraphEdgeSequenceHolder holder = new GraphEdgeSequenceHolder();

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
	    // The TypeCode Class is looked up once, cached in typeCodeClass, and used as the monitor
	    // for the check inside.
	    Class cls = typeCodeClass == null ? (typeCodeClass = classForName("org.omg.CORBA.TypeCode")) : typeCodeClass;

	    // the TypeCode class serves as the lock for the lazy creation
	    synchronized (cls)
	    {
		if (_type == null)
		{
		    // A bound of 0 gives an unbounded sequence over GraphEdgeDefHelper's TypeCode, which
		    // the alias names with id().
		    org.omg.CORBA.TypeCode recurse$type = _orb().create_sequence_tc(0,
								    GraphEdgeDefHelper.type());
		    _type = _orb().create_alias_tc(id(), "GraphEdgeSequence", recurse$type);
		}
	    }
	}

	return _type;
    }

    public static String id()
    {
	return "IDL:candle.com/CTPublisherTypes/GraphEdgeSequence:1.0";
    }

    static Class typeCodeClass;
    static Class classForName(String className)
    {
	try
	{
	    return Class.forName(className);

	} catch (ClassNotFoundException exception)
	{
	    // Converts the checked lookup failure into an unchecked error, so type() has no throws
	    // clause.
	    throw new java.lang.NoClassDefFoundError(exception.getMessage());
	}
    }
}
