/*
 * Marshals a sequence of Any sequences, an Any[][], by handing each inner array to
 * AnySequenceHelper. On the wire the outer length comes first, and each inner sequence follows
 * with its own length prefix and elements. insert and extract move the value in and out of an Any
 * through a holder or, for an Any that is not the broker's own class, through read. type() lazily
 * builds an alias TypeCode whose element type is AnySequenceHelper.type(), so that helper's
 * TypeCode is built first if it is still missing.
 */
package candle.fw.corba.CTUtility;

import org.omg.CORBA.Any;

public final class AnySequenceListHelper
{
    private static org.omg.CORBA.TypeCode _type;

  
    private static boolean _initializing = false;
  
    /**
     * Shared result for a zero outer length, so read allocates nothing in that case.
     */
    public static final org.omg.CORBA.Any[][] EMPTY_LIST = {};

    private static org.omg.CORBA.ORB _orb()
    {
	    return org.omg.CORBA.ORB.init();
    }

    public static org.omg.CORBA.Any[][] read(org.omg.CORBA.portable.InputStream in )
    {
        int size1;
        org.omg.CORBA.Any[][] value1;
        size1 = in.read_long();
        if ( size1 != 0 )
        {
            // Only the outer dimension is allocated here; each row is the array that
            // AnySequenceHelper.read returns, which is its shared empty array when the inner
            // prefix is 0. For example, a stream holding 2, then 1 with one Any, then 0 yields
            // rows of length 1 and 0.
            value1 = new org.omg.CORBA.Any[ size1 ][ ];
            for( int i = 0; i < size1; i++ )
            {
                Any[] _tmpAr18;
                _tmpAr18 = AnySequenceHelper.read( in );
                value1[i] = _tmpAr18;
            }
        }
        else
        {
            value1 = EMPTY_LIST;
        }
        return (org.omg.CORBA.Any[][]) value1;
    }

    public static void write(org.omg.CORBA.portable.OutputStream out, org.omg.CORBA.Any[][] value1 )
    {
        // Only the outer array is checked here; a null row is rejected by AnySequenceHelper.write
        // with BAD_PARAM when the loop reaches it.
        if (value1 == null)
            throw new org.omg.CORBA.BAD_PARAM("Null parameter");
        out.write_long( value1.length );
        for( int i = 0; i < value1.length; i++ )
        {
            Any[] _tmpAr18;
            _tmpAr18 = (org.omg.CORBA.Any[]) value1[i];
            AnySequenceHelper.write( out, _tmpAr18 );
        }
    }

    public static void insert(org.omg.CORBA.Any any, org.omg.CORBA.Any[][] _Val )
    {
        AnySequenceListHolder hr;
        hr = new AnySequenceListHolder( _Val );
        // The TypeCode is set before the holder is inserted, so the Any is tagged with this alias.
        any.type( type() );
        any.insert_Streamable( hr );
    }

    public static org.omg.CORBA.Any[][] extract(org.omg.CORBA.Any any )
    {
        org.omg.CORBA.Any[][] _Val = null;
        // The broker's own Any class gives the value back through the holder; other Any objects
        // are decoded by the nested read.
        if (any instanceof com.inprise.vbroker.CORBA.Any)
        {
            AnySequenceListHolder hr =  new AnySequenceListHolder();
            ((com.inprise.vbroker.CORBA.Any)any).extract_Streamable( hr );
            _Val = hr.value;
        }

        else
        {
            _Val  = AnySequenceListHelper.read( any.create_input_stream() );
        }
        return _Val;
    }

    public static org.omg.CORBA.TypeCode type()
    {


        {
            // Once the TypeCode is cached, it is returned without locking.
            if (_type == null)
            {

                org.omg.CORBA.TypeCode _tmpTypeCode19 = null;
                Class c_1 = null;
                if ( typeCodeClass == null )
                {
                    c_1 = classForName("org.omg.CORBA.TypeCode");
                    typeCodeClass = c_1;
                }
                else
                    c_1 = typeCodeClass;
                // The TypeCode class object serves as the lock for the lazy alias creation.
                synchronized ( c_1 )
                {

                    if ( _type == null)
                    {
                        // The element TypeCode is the AnySequence alias rather than a raw tk_any
                        // sequence, so the nested type keeps its inner name; bound 0 means
                        // unbounded.
                        _tmpTypeCode19 = _orb().create_sequence_tc( 0, candle.fw.corba.CTUtility.AnySequenceHelper.type() );
                        _type = _orb().create_alias_tc( id(), "AnySequenceList", _tmpTypeCode19 );
                    }
                }
            }
            return _type;
        }
    }

    public static String id()
    {
        return "IDL:candle.com/CTUtility/AnySequenceList:1.0";
    }
static Class typeCodeClass;

/**
 * Wraps ClassNotFoundException in NoClassDefFoundError, so the lookup in type() stays free of
 * checked exceptions.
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
