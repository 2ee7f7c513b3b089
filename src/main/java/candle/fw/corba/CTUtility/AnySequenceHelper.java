/*
 * Marshals a sequence of CORBA Any values to and from CDR streams and into an Any, and supplies
 * the alias TypeCode for that sequence. read and write use a length prefix followed by one Any per
 * element. insert tags the Any with the TypeCode from type() and stores a holder. extract reads
 * back through a holder when the Any is the broker's own class, and through read otherwise. type()
 * builds the TypeCode once and keeps it in a static field shared by every caller.
 */
package candle.fw.corba.CTUtility;

import org.omg.CORBA.AnySeqHolder;

public final class AnySequenceHelper
{
    private static org.omg.CORBA.TypeCode _type;

  
    private static boolean _initializing = false;
  
    /**
     * Shared zero-length result that read returns whenever the length prefix is 0, so an empty
     * sequence allocates nothing.
     */
    public static final org.omg.CORBA.Any[] EMPTY_LIST = {};

    private static org.omg.CORBA.ORB _orb()
    {
	    return org.omg.CORBA.ORB.init();
    }

    public static org.omg.CORBA.Any[] read(org.omg.CORBA.portable.InputStream in )
    {
        int size0;
        org.omg.CORBA.Any[] value0;
        // Length prefix as a CDR long; for example, a prefix of 3 makes the loop below read
        // exactly three Any values from the same stream.
        size0 = in.read_long();
        if ( size0 != 0 )
        {
            value0 = new org.omg.CORBA.Any[ size0 ];
            // The array is filled through the holder's value field; the holder wraps the same
            // array, so value0 ends up referring to the filled elements.
            AnySeqHolder _tmpHolder26 =  new AnySeqHolder( );
            _tmpHolder26.value = value0;
            for (int i = 0; i < size0; i++) _tmpHolder26.value[i] = in.read_any();
            value0 = _tmpHolder26.value;
        }
        else
        {
            value0 = EMPTY_LIST;
        }
        return (org.omg.CORBA.Any[]) value0;
    }

    public static void write(org.omg.CORBA.portable.OutputStream out, org.omg.CORBA.Any[] value0 )
    {
        // A null array is rejected with BAD_PARAM before the count is written, so nothing reaches
        // the stream in that case.
        if (value0 == null)
            throw new org.omg.CORBA.BAD_PARAM("Null parameter");
        // The element count goes first, matching the prefix that read expects; each Any then
        // carries its own TypeCode and value.
        out.write_long( value0.length );
        for (int i = 0; i < value0.length; i++) out.write_any( value0[i] );
    }

    public static void insert(org.omg.CORBA.Any any, org.omg.CORBA.Any[] _Val )
    {
        AnySequenceHolder hr;
        hr = new AnySequenceHolder( _Val );
        // The alias TypeCode is set before the holder is inserted, so the Any reports the named
        // alias rather than a bare sequence.
        any.type( type() );
        any.insert_Streamable( hr );
    }

    public static org.omg.CORBA.Any[] extract(org.omg.CORBA.Any any )
    {
        org.omg.CORBA.Any[] _Val = null;
        // For the broker's own Any class, the value comes back through the holder; any other Any
        // is decoded from its input stream with read.
        if (any instanceof com.inprise.vbroker.CORBA.Any)
        {
            AnySequenceHolder hr =  new AnySequenceHolder();
            ((com.inprise.vbroker.CORBA.Any)any).extract_Streamable( hr );
            _Val = hr.value;
        }

        else
        {
            _Val  = AnySequenceHelper.read( any.create_input_stream() );
        }
        return _Val;
    }

    public static org.omg.CORBA.TypeCode type()
    {


        {
            // Once the TypeCode is cached, it is returned without taking the lock.
            if (_type == null)
            {

                org.omg.CORBA.TypeCode _tmpTypeCode17 = null;
                Class c_0 = null;
                if ( typeCodeClass == null )
                {
                    c_0 = classForName("org.omg.CORBA.TypeCode");
                    typeCodeClass = c_0;
                }
                else
                    c_0 = typeCodeClass;
                // The TypeCode class object serves as the lock for the lazy alias creation.
                synchronized ( c_0 )
                {

                    if ( _type == null)
                    {
                        // Unbounded (bound 0) sequence whose element kind is tk_any, wrapped in an
                        // alias named by id(); the inner null check stops a thread that waited on
                        // the lock from building a second TypeCode.
                        _tmpTypeCode17 = _orb().create_sequence_tc( 0, _orb().get_primitive_tc( org.omg.CORBA.TCKind.tk_any ) );
                        _type = _orb().create_alias_tc( id(), "AnySequence", _tmpTypeCode17 );
                    }
                }
            }
            return _type;
        }
    }

    public static String id()
    {
        return "IDL:candle.com/CTUtility/AnySequence:1.0";
    }
static Class typeCodeClass;

/**
 * Resolves a class by name and turns ClassNotFoundException into the unchecked
 * NoClassDefFoundError, so type() needs no checked exception handling.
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
