/*
 * Marshals arrays of CORBA object references as a count-prefixed sequence, and the stream writes
 * and reads each element as an object reference. insert and extract carry the array in an Any
 * through a holder, or through read when the Any is not the broker's own class. type() lazily
 * builds an alias TypeCode over a tk_objref sequence and shares it through a static field. id()
 * supplies the repository id used for that alias.
 */
package candle.fw.corba.CTUtility;

public final class ObjectSequenceHelper
{
    private static org.omg.CORBA.TypeCode _type;

  
    private static boolean _initializing = false;
  
    /**
     * Shared empty result that read returns for a zero count.
     */
    public static final org.omg.CORBA.Object[] EMPTY_LIST = {};

    private static org.omg.CORBA.ORB _orb()
    {
	    return org.omg.CORBA.ORB.init();
    }

    public static org.omg.CORBA.Object[] read(org.omg.CORBA.portable.InputStream in )
    {
        int size8;
        org.omg.CORBA.Object[] value8;
        size8 = in.read_long();
        if ( size8 != 0 )
        {
            value8 = new org.omg.CORBA.Object[ size8 ];
            for( int i = 0; i < size8; i++ )
            {
                org.omg.CORBA.Object tmp22;
                // Each element is rebuilt by read_Object from the encoded reference in the stream,
                // in index order, until size8 references are stored.
                tmp22 = in.read_Object();
                value8[i] = tmp22;
            }
        }
        else
        {
            value8 = EMPTY_LIST;
        }
        return (org.omg.CORBA.Object[]) value8;
    }

    public static void write(org.omg.CORBA.portable.OutputStream out, org.omg.CORBA.Object[] value8 )
    {
        // A null array is rejected before the count is written, so the stream gets no partial
        // sequence from this check.
        if (value8 == null)
            throw new org.omg.CORBA.BAD_PARAM("Null parameter");
        out.write_long( value8.length );
        for( int i = 0; i < value8.length; i++ )
        {
            org.omg.CORBA.Object tmp22;
            tmp22 = (org.omg.CORBA.Object) value8[i];
            // Each element is written as an object reference; the count written above has to equal
            // the number of references that follow, because read relies on that prefix.
            out.write_Object( tmp22 );
        }
    }

    public static void insert(org.omg.CORBA.Any any, org.omg.CORBA.Object[] _Val )
    {
        ObjectSequenceHolder hr;
        hr = new ObjectSequenceHolder( _Val );
        any.type( type() );
        // The TypeCode is set before the holder is inserted, so the Any carries this alias.
        any.insert_Streamable( hr );
    }

    public static org.omg.CORBA.Object[] extract(org.omg.CORBA.Any any )
    {
        org.omg.CORBA.Object[] _Val = null;
        // The broker's own Any class gives the references back through the holder; other Any
        // objects are read from their stream.
        if (any instanceof com.inprise.vbroker.CORBA.Any)
        {
            ObjectSequenceHolder hr =  new ObjectSequenceHolder();
            ((com.inprise.vbroker.CORBA.Any)any).extract_Streamable( hr );
            _Val = hr.value;
        }

        else
        {
            _Val  = ObjectSequenceHelper.read( any.create_input_stream() );
        }
        return _Val;
    }

    public static org.omg.CORBA.TypeCode type()
    {


        {
            // Once the TypeCode is cached, it is returned without taking the lock.
            if (_type == null)
            {

                org.omg.CORBA.TypeCode _tmpTypeCode23 = null;
                Class c_4 = null;
                if ( typeCodeClass == null )
                {
                    c_4 = classForName("org.omg.CORBA.TypeCode");
                    typeCodeClass = c_4;
                }
                else
                    c_4 = typeCodeClass;
                // The TypeCode class object serves as the lock for the lazy alias creation.
                synchronized ( c_4 )
                {

                    if ( _type == null)
                    {
                        // The element TypeCode is the generic tk_objref kind, so no specific
                        // interface id is recorded for the elements.
                        _tmpTypeCode23 = _orb().create_sequence_tc( 0, _orb().get_primitive_tc( org.omg.CORBA.TCKind.tk_objref ) );
                        _type = _orb().create_alias_tc( id(), "ObjectSequence", _tmpTypeCode23 );
                    }
                }
            }
            return _type;
        }
    }

    public static String id()
    {
        return "IDL:candle.com/CTUtility/ObjectSequence:1.0";
    }
static Class typeCodeClass;

/**
 * Wraps ClassNotFoundException in NoClassDefFoundError, which keeps type() free of checked
 * exceptions.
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
