/*
 * Marshals int arrays as an unbounded sequence of CDR long values and wraps them in an Any under
 * an alias TypeCode. read and write exchange a count followed by the elements in a single bulk
 * array call. insert tags the Any with type() and stores a holder, while extract uses the holder
 * for the broker's own Any class and read otherwise. The TypeCode is created on first use and
 * cached in a static field.
 */
package candle.fw.corba.CTUtility;

public final class IntegerSequenceHelper
{
    private static org.omg.CORBA.TypeCode _type;

  
    private static boolean _initializing = false;
  
    /**
     * Shared instance that read returns for a zero count.
     */
    public static final int[] EMPTY_LIST = {};

    private static org.omg.CORBA.ORB _orb()
    {
	    return org.omg.CORBA.ORB.init();
    }

    public static int[] read(org.omg.CORBA.portable.InputStream in )
    {
        int size12;
        int[] value12;
        size12 = in.read_long();
        if ( size12 != 0 )
        {
            // The elements are read in one bulk call of exactly size12 values; a count of 4 fills
            // indices 0 to 3 and leaves the stream just after the fourth long.
            value12 = new int[ size12 ];
            in.read_long_array( value12, 0, size12 );
        }
        else
        {
            value12 = EMPTY_LIST;
        }
        return (int[]) value12;
    }

    public static void write(org.omg.CORBA.portable.OutputStream out, int[] value12 )
    {
        if (value12 == null)
            throw new org.omg.CORBA.BAD_PARAM("Null parameter");
        // Count first, then the whole array in one bulk write, which is the same layout read
        // consumes.
        out.write_long( value12.length );
        out.write_long_array( value12, 0, value12.length );
    }

    public static void insert(org.omg.CORBA.Any any, int[] _Val )
    {
        IntegerSequenceHolder hr;
        hr = new IntegerSequenceHolder( _Val );
        any.type( type() );
        any.insert_Streamable( hr );
    }

    public static int[] extract(org.omg.CORBA.Any any )
    {
        int[] _Val = null;
        // For the broker's own Any class, the array comes back through the holder; other Any
        // objects are decoded by reading the count-prefixed layout from their stream.
        if (any instanceof com.inprise.vbroker.CORBA.Any)
        {
            IntegerSequenceHolder hr =  new IntegerSequenceHolder();
            ((com.inprise.vbroker.CORBA.Any)any).extract_Streamable( hr );
            _Val = hr.value;
        }

        else
        {
            _Val  = IntegerSequenceHelper.read( any.create_input_stream() );
        }
        return _Val;
    }

    public static org.omg.CORBA.TypeCode type()
    {


        {
            // Once the TypeCode is cached, it is returned without taking the lock.
            if (_type == null)
            {

                org.omg.CORBA.TypeCode _tmpTypeCode20 = null;
                Class c_2 = null;
                if ( typeCodeClass == null )
                {
                    c_2 = classForName("org.omg.CORBA.TypeCode");
                    typeCodeClass = c_2;
                }
                else
                    c_2 = typeCodeClass;
                // The TypeCode class object serves as the lock for the lazy alias creation.
                synchronized ( c_2 )
                {

                    if ( _type == null)
                    {
                        // tk_long is the 32-bit CDR integer, matching Java int; bound 0 means
                        // there is no maximum length.
                        _tmpTypeCode20 = _orb().create_sequence_tc( 0, _orb().get_primitive_tc( org.omg.CORBA.TCKind.tk_long ) );
                        _type = _orb().create_alias_tc( id(), "IntegerSequence", _tmpTypeCode20 );
                    }
                }
            }
            return _type;
        }
    }

    public static String id()
    {
        return "IDL:candle.com/CTUtility/IntegerSequence:1.0";
    }
static Class typeCodeClass;

/**
 * Turns a missing class into the unchecked NoClassDefFoundError, so type() declares no checked
 * exception.
 */
static Class classForName(String className)
{
  try
  {
    return Class.forName(className);
  }
  catch (ClassNotFoundException ex)
  {
    throw new NoClassDefFoundError(ex.getMessage());
  }
}
}
