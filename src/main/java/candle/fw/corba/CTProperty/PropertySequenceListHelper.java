/*
 * Converts two-level Property arrays to and from the CORBA wire format and Any values. The outer
 * array is a sequence whose elements are themselves sequences. Each row is read and written by
 * PropertySequenceHelper, so the wire layout is an outer count followed by each row's own count
 * and elements. type() builds its TypeCode on top of PropertySequenceHelper.type() and caches it.
 */
package candle.fw.corba.CTProperty;

import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.MARSHAL;
import org.omg.CORBA.ORB;

public final class PropertySequenceListHelper
{
    private static org.omg.CORBA.TypeCode _type;
    private static boolean _initializing;

    private static ORB _orb()
    {
	return ORB.init();
    }

    /**
     * read returns this shared outer array whenever the outer count is 0.
     */
    public final static Property[][] EMPTY_LIST = new Property[0][];

    public static Property[][] read(org.omg.CORBA.portable.InputStream in$)
    {
	int bound0 = in$.read_long();
	Property[][] result;

	// The outer count is checked here; each row's count is checked inside
	// PropertySequenceHelper.read.
	if (bound0 < 0)
	    throw new MARSHAL("Invalid sequence length");

	if (bound0 != 0)
	{
	    java.util.List list = new java.util.ArrayList();

	    for (int i = 0; i < bound0; i++)
		list.add(PropertySequenceHelper.read(in$));

	    // For an outer count of 2 whose rows hold 1 and 3 elements, this gives an array of two
	    // rows with lengths 1 and 3.
	    result = (Property[][]) list.toArray(new Property[list.size()][]);
	} else
	    result = EMPTY_LIST;

	return result;
    }

    public static void write(org.omg.CORBA.portable.OutputStream out, Property[][] that)
    {
	if (null == that)
	    throw new BAD_PARAM("Null parameter");

	int bound0 = that.length;

	out.write_long(bound0);

	for (int i = 0; i < that.length; i++)
	    PropertySequenceHelper.write(out, that[i]);
    }

    public static void insert(org.omg.CORBA.Any any, Property[][] that)
    {
	any.type(type());
	any.insert_Streamable(new PropertySequenceListHolder(that));
    }

    public static Property[][] extract(org.omg.CORBA.Any any)
    {
	Property[][] that;

	// A com.inprise.vbroker.CORBA.Any yields the holder's value directly; any other Any is decoded
	// by read.
	if (any instanceof com.inprise.vbroker.CORBA.Any)
	{
	    PropertySequenceListHolder holder = new PropertySequenceListHolder();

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
	    Class cls = typeCodeClass == null ? (typeCodeClass = classForName("org.omg.CORBA.TypeCode")) : typeCodeClass;

	    // the TypeCode class serves as the lock for the lazy creation
	    synchronized (cls)
	    {
		if (_type == null)
		{
		    // The element TypeCode is the PropertySequence alias itself, so the row type keeps its
		    // own repository id.
		    org.omg.CORBA.TypeCode recurse$type = _orb().create_sequence_tc(0,
								    PropertySequenceHelper.type());
		    _type = _orb().create_alias_tc(id(),
					      "PropertySequenceList", recurse$type);
		}
	    }
	}

	return _type;
    }

    public static String id()
    {
	return "IDL:candle.com/CTProperty/PropertySequenceList:1.0";
    }

    static Class typeCodeClass;
    static Class classForName(String className)
    {
	try
	{
	    return Class.forName(className);

	} catch (ClassNotFoundException exception)
	{
	    throw new java.lang.NoClassDefFoundError(exception.getMessage());
	}
    }
}
