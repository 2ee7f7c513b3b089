/*
 * Marshals a byte array as a count-prefixed CDR octet sequence, in the same wire layout as
 * JavaSerializedObjectHelper but under its own alias TypeCode. read and write handle the stream
 * form. insert tags an Any with type() and stores a holder, and extract gets the bytes back
 * through the holder or through read. type() creates the TypeCode once and caches it statically.
 */
package candle.fw.corba.CTUtility;

public final class OctetSequenceHelper
{
    private static org.omg.CORBA.TypeCode _type;

  
    private static boolean _initializing = false;
  
    public static final byte[] EMPTY_LIST = {};

    private static org.omg.CORBA.ORB _orb()
    {
	    return org.omg.CORBA.ORB.init();
    }

    public static byte[] read(org.omg.CORBA.portable.InputStream in )
    {
        int size2;
        byte[] value2;
        size2 = in.read_long();
        if ( size2 != 0 )
        {
            value2 = new byte[ size2 ];
            // Bulk read of exactly size2 octets; a prefix of 3 consumes the next three bytes and
            // no more.
            in.read_octet_array( value2, 0, size2 );
        }
        else
        {
            // A zero length yields the empty array held by JavaSerializedObjectHelper, so the two
            // helpers return the same instance for empty input.
            value2 = JavaSerializedObjectHelper.EMPTY_LIST;
        }
        return (byte[]) value2;
    }

    public static void write(org.omg.CORBA.portable.OutputStream out, byte[] value2 )
    {
        if (value2 == null)
            throw new org.omg.CORBA.BAD_PARAM("Null parameter");
        // Length prefix, then all bytes in a single bulk write, matching what read consumes.
        out.write_long( value2.length );
        out.write_octet_array( value2, 0, value2.length );
    }

    public static void insert(org.omg.CORBA.Any any, byte[] _Val )
    {
        OctetSequenceHolder hr;
        hr = new OctetSequenceHolder( _Val );
        // The TypeCode is set before inserting the holder, so the Any is tagged with the
        // OctetSequence alias.
        any.type( type() );
        any.insert_Streamable( hr );
    }

    public static byte[] extract(org.omg.CORBA.Any any )
    {
        byte[] _Val = null;
        // The broker's own Any class returns the array through the holder; other Any objects are
        // decoded with read.
        if (any instanceof com.inprise.vbroker.CORBA.Any)
        {
            OctetSequenceHolder hr =  new OctetSequenceHolder();
            ((com.inprise.vbroker.CORBA.Any)any).extract_Streamable( hr );
            _Val = hr.value;
        }

        else
        {
            _Val  = OctetSequenceHelper.read( any.create_input_stream() );
        }
        return _Val;
    }

    public static org.omg.CORBA.TypeCode type()
    {


        {
            if (_type == null)
            {

                org.omg.CORBA.TypeCode _tmpTypeCode24 = null;
                Class c_5 = null;
                if ( typeCodeClass == null )
                {
                    c_5 = classForName("org.omg.CORBA.TypeCode");
                    typeCodeClass = c_5;
                }
                else
                    c_5 = typeCodeClass;
                // The TypeCode class object serves as the lock for the lazy alias creation.
                synchronized ( c_5 )
                {

                    if ( _type == null)
                    {
                        // This is the same sequence-of-octet shape as JavaSerializedObjectHelper
                        // builds, but the alias below has a different name and id(), so Any values
                        // from the two helpers carry different TypeCodes.
                        _tmpTypeCode24 = _orb().create_sequence_tc( 0, _orb().get_primitive_tc( org.omg.CORBA.TCKind.tk_octet ) );
                        _type = _orb().create_alias_tc( id(), "OctetSequence", _tmpTypeCode24 );
                    }
                }
            }
            return _type;
        }
    }

    public static String id()
    {
        return "IDL:candle.com/CTUtility/OctetSequence:1.0";
    }
static Class typeCodeClass;

/**
 * Converts a missing class into NoClassDefFoundError, so type() needs no checked exception
 * handling.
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
