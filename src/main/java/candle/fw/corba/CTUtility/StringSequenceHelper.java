/*
 * Marshals String arrays as a count-prefixed sequence of CDR strings and supplies the matching
 * alias TypeCode. read and write walk the array element by element, and the stream encodes each
 * string on its own. insert tags an Any with type() and stores a holder, while extract uses that
 * holder for the broker's own Any class and read for any other. type() builds the TypeCode on
 * first use and caches it.
 */
package candle.fw.corba.CTUtility;

public final class StringSequenceHelper
{
    private static org.omg.CORBA.TypeCode _type;

  
    private static boolean _initializing = false;
  
    /**
     * Shared empty result that read returns for a zero count.
     */
    public static final String[] EMPTY_LIST = {};

    private static org.omg.CORBA.ORB _orb()
    {
	    return org.omg.CORBA.ORB.init();
    }

    public static String[] read(org.omg.CORBA.portable.InputStream in )
    {
        int size6;
        String[] value6;
        size6 = in.read_long();
        if ( size6 != 0 )
        {
            value6 = new String[ size6 ];
            for( int i = 0; i < size6; i++ )
            {
                String _tmpStr25;
                // read_string consumes each string's own length and characters, so a count of 3
                // means three such strings follow in a row after the count.
                _tmpStr25 = in.read_string( );
                value6[i] = _tmpStr25;
            }
        }
        else
        {
            value6 = EMPTY_LIST;
        }
        return (String[]) value6;
    }

    public static void write(org.omg.CORBA.portable.OutputStream out, String[] value6 )
    {
        // A null array is rejected with BAD_PARAM before the count reaches the stream.
        if (value6 == null)
            throw new org.omg.CORBA.BAD_PARAM("Null parameter");
        out.write_long( value6.length );
        for( int i = 0; i < value6.length; i++ )
        {
            String _tmpStr25;
            _tmpStr25 = value6[i];
            // Each element is encoded separately, in index order, which matches the order read
            // fills the array.
            out.write_string( _tmpStr25 );
        }
    }

    public static void insert(org.omg.CORBA.Any any, String[] _Val )
    {
        StringSequenceHolder hr;
        hr = new StringSequenceHolder( _Val );
        // The TypeCode is set before the holder is inserted, so the Any carries the StringSequence
        // alias.
        any.type( type() );
        any.insert_Streamable( hr );
    }

    public static String[] extract(org.omg.CORBA.Any any )
    {
        String[] _Val = null;
        // The broker's own Any class gives the array back through the holder; other Any objects
        // are decoded from their stream with read.
        if (any instanceof com.inprise.vbroker.CORBA.Any)
        {
            StringSequenceHolder hr =  new StringSequenceHolder();
            ((com.inprise.vbroker.CORBA.Any)any).extract_Streamable( hr );
            _Val = hr.value;
        }

        else
        {
            _Val  = StringSequenceHelper.read( any.create_input_stream() );
        }
        return _Val;
    }

    public static org.omg.CORBA.TypeCode type()
    {


        {
            // Once the TypeCode is cached, it is returned without taking the lock.
            if (_type == null)
            {

                org.omg.CORBA.TypeCode _tmpTypeCode26 = null;
                Class c_6 = null;
                if ( typeCodeClass == null )
                {
                    c_6 = classForName("org.omg.CORBA.TypeCode");
                    typeCodeClass = c_6;
                }
                else
                    c_6 = typeCodeClass;
                // The TypeCode class object serves as the lock for the lazy alias creation.
                synchronized ( c_6 )
                {

                    if ( _type == null)
                    {
                        // tk_string is the unbounded string kind, so the TypeCode puts no length
                        // limit on the elements; bound 0 leaves the sequence itself unbounded too.
                        _tmpTypeCode26 = _orb().create_sequence_tc( 0, _orb().get_primitive_tc( org.omg.CORBA.TCKind.tk_string ) );
                        _type = _orb().create_alias_tc( id(), "StringSequence", _tmpTypeCode26 );
                    }
                }
            }
            return _type;
        }
    }

    public static String id()
    {
        return "IDL:candle.com/CTUtility/StringSequence:1.0";
    }
static Class typeCodeClass;

/**
 * Wraps ClassNotFoundException in NoClassDefFoundError, so the lookup in type() throws nothing
 * checked.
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
