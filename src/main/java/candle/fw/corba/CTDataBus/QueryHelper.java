package candle.fw.corba.CTDataBus;

import org.omg.CORBA.BAD_PARAM;

/**
 * Narrows object references to the Query interface of CTDataBus, and reads and writes them.
 */
public final class QueryHelper
{
    /**
     * A reference that is already a Query is returned as is; any other reference must be of the
     * Query type and gets a stub over its delegate.
     */
    public static Query narrow(org.omg.CORBA.Object obj)
    {
        // A nil reference narrows to null rather than failing.
        if (obj == null)
            return null;
        if (obj instanceof Query)
            return (Query) obj;
        if (!obj._is_a(id()))
            throw new BAD_PARAM("Not a CTDataBus/Query reference");

        // The stub shares the delegate, so both references reach the same server object.
        _QueryStub stub = new _QueryStub();
        stub._set_delegate(((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate());
        return stub;
    }

    public static Query read(org.omg.CORBA.portable.InputStream in)
    {
        // Passing _QueryStub.class lets the ORB build the stub itself, so narrow normally returns
        // it through the instanceof check.
        return narrow(in.read_Object(_QueryStub.class));
    }

    public static void write(org.omg.CORBA.portable.OutputStream out, Query that)
    {
        // A null Query is written as a nil reference, and read turns it back into null.
        out.write_Object(that);
    }

    public static String id()
    {
        return "IDL:candle.com/CTDataBus/Query:1.0";
    }
}
