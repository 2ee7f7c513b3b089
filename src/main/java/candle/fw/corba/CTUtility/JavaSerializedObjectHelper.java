/*
 * Marshals a byte array as a count-prefixed CDR octet sequence and supplies an alias TypeCode for
 * it; the bytes pass through unchanged and are not interpreted here. read and write handle the
 * stream form. insert and extract move the array in and out of an Any, through a holder or through
 * read. type() builds the TypeCode once and caches it for later calls.
 */
package candle.fw.corba.CTUtility;

public final class JavaSerializedObjectHelper
{
    private static org.omg.CORBA.TypeCode _type;

  
    private static boolean _initializing = false;
  
    /**
     * Returned for a zero length; OctetSequenceHelper.read also returns this same instance for its
     * empty case.
     */
    public static final byte[] EMPTY_LIST = {};

    private static org.omg.CORBA.ORB _orb()
    {
	    return org.omg.CORBA.ORB.init();
    }

    public static byte[] read(org.omg.CORBA.portable.InputStream in )
    {
        int size4;
        byte[] value4;
        size4 = in.read_long();
        if ( size4 != 0 )
        {
            value4 = new byte[ size4 ];
            // Bulk octet read of exactly size4 bytes; for example, a prefix of 5 consumes the next
            // five bytes.
            in.read_octet_array( value4, 0, size4 );
        }
        else
        {
            value4 = EMPTY_LIST;
        }
        return (byte[]) value4;
    }

    public static void write(org.omg.CORBA.portable.OutputStream out, byte[] value4 )
    {
        if (value4 == null)
            throw new org.omg.CORBA.BAD_PARAM("Null parameter");
        // Length prefix, then the raw bytes in one call; octets are copied as they are, with no
        // byte-order conversion.
        out.write_long( value4.length );
        out.write_octet_array( value4, 0, value4.length );
    }

    public static void insert(org.omg.CORBA.Any any, byte[] _Val )
    {
        JavaSerializedObjectHolder hr;
        hr = new JavaSerializedObjectHolder( _Val );
        any.type( type() );
        any.insert_Streamable( hr );
    }

    public static byte[] extract(org.omg.CORBA.Any any )
    {
        byte[] _Val = null;
        // The broker's own Any class returns the array through the holder; any other Any is
        // decoded from its stream with read.
        if (any instanceof com.inprise.vbroker.CORBA.Any)
        {
            JavaSerializedObjectHolder hr =  new JavaSerializedObjectHolder();
            ((com.inprise.vbroker.CORBA.Any)any).extract_Streamable( hr );
            _Val = hr.value;
        }

        else
        {
            _Val  = JavaSerializedObjectHelper.read( any.create_input_stream() );
        }
        return _Val;
    }

    public static org.omg.CORBA.TypeCode type()
    {


        {
            // Once the TypeCode is cached, it is returned without locking.
            if (_type == null)
            {

                org.omg.CORBA.TypeCode _tmpTypeCode21 = null;
                Class c_3 = null;
                if ( typeCodeClass == null )
                {
                    c_3 = classForName("org.omg.CORBA.TypeCode");
                    typeCodeClass = c_3;
                }
                else
                    c_3 = typeCodeClass;
                // The TypeCode class object serves as the lock for the lazy alias creation.
                synchronized ( c_3 )
                {

                    if ( _type == null)
                    {
                        _tmpTypeCode21 = _orb().create_sequence_tc( 0, _orb().get_primitive_tc( org.omg.CORBA.TCKind.tk_octet ) );
                        // Aliasing the plain octet sequence gives this type its own repository id,
                        // separate from OctetSequenceHelper's alias over the same element kind.
                        _type = _orb().create_alias_tc( id(), "JavaSerializedObject", _tmpTypeCode21 );
                    }
                }
            }
            return _type;
        }
    }

    public static String id()
    {
        return "IDL:candle.com/CTUtility/JavaSerializedObject:1.0";
    }
static Class typeCodeClass;

/**
 * Converts ClassNotFoundException into NoClassDefFoundError, so the caller in type() handles no
 * checked exception.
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
