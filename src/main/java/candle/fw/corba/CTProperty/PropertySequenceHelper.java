/*
 * Converts Property arrays to and from the CORBA wire format and to and from Any values. Each
 * array travels as a sequence: a count written as a CORBA long, then each element in order,
 * handled by PropertyHelper. read and write mirror each other. insert and extract move an array
 * into or out of an Any, and the Any is tagged with the alias TypeCode from type(), which is built
 * once and cached in a static field.
 */
package candle.fw.corba.CTProperty;

import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.MARSHAL;
import org.omg.CORBA.ORB;

public final class PropertySequenceHelper
{
    private static org.omg.CORBA.TypeCode _type;
    private static boolean _initializing;

    private static ORB _orb()
    {
	return ORB.init();
    }

    /**
     * read returns this array for a zero count, so every empty result is the same shared instance.
     */
    public final static Property[] EMPTY_LIST = new Property[0];

    public static Property[] read(org.omg.CORBA.portable.InputStream in$)
    {
	int bound0 = in$.read_long();
	Property[] result;

	// write never produces a negative count, so one is rejected as a marshalling error before any
	// element is read.
	if (bound0 < 0)
	    throw new MARSHAL("Invalid sequence length");

	if (bound0 != 0)
	{
	    java.util.List list = new java.util.ArrayList();

	    for (int i = 0; i < bound0; i++)
		list.add(PropertyHelper.read(in$));

	    // Copies the collected elements into a typed array; a count of 3 gives an array of length
	    // 3 in stream order.
	    result = (Property[]) list.toArray(new Property[list.size()]);
	} else
	    result = EMPTY_LIST;

	return result;
    }

    public static void write(org.omg.CORBA.portable.OutputStream out, Property[] that)
    {
	if (null == that)
	    throw new BAD_PARAM("Null parameter");

	int bound0 = that.length;

	out.write_long(bound0);

	for (int i = 0; i < that.length; i++)
	{
	    // The count is already on the stream when this check runs, so a null at index 2 of 5
	    // throws BAD_PARAM after the count and two elements are written.
	    if (null == that[i])
		throw new BAD_PARAM("Invalid array length");

	    PropertyHelper.write(out, that[i]);
	}
    }

    public static void insert(org.omg.CORBA.Any any, Property[] that)
    {
	any.type(type());
	any.insert_Streamable(new PropertySequenceHolder(that));
    }

    public static Property[] extract(org.omg.CORBA.Any any)
    {
	Property[] that;

	// An Any of the com.inprise.vbroker.CORBA.Any type hands back the holder's value directly; any
	// other Any is decoded from its stream by read.
	if (any instanceof com.inprise.vbroker.CORBA.Any)
	{
	    PropertySequenceHolder holder = new PropertySequenceHolder();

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
	    // The lock is the org.omg.CORBA.TypeCode Class object, which every helper here locks, so
	    // TypeCode creation across them is serialized.
	    Class cls = typeCodeClass == null ? (typeCodeClass = classForName("org.omg.CORBA.TypeCode")) : typeCodeClass;

	    // the TypeCode class serves as the lock for the lazy creation
	    synchronized (cls)
	    {
		if (_type == null)
		{
		    // A bound of 0 makes the sequence unbounded; the alias then attaches the repository id
		    // from id() and the IDL name.
		    org.omg.CORBA.TypeCode recurse$type = _orb().create_sequence_tc(0,
								    PropertyHelper.type());
		    _type = _orb().create_alias_tc(id(), "PropertySequence", recurse$type);
		}
	    }
	}

	return _type;
    }

    public static String id()
    {
	return "IDL:candle.com/CTProperty/PropertySequence:1.0";
    }

    static Class typeCodeClass;
    static Class classForName(String className)
    {
	try
	{
	    return Class.forName(className);

	} catch (ClassNotFoundException exception)
	{
	    // Rethrows the checked lookup failure as an unchecked error, so type() need not declare
	    // it.
	    throw new java.lang.NoClassDefFoundError(exception.getMessage());
	}
    }
}
