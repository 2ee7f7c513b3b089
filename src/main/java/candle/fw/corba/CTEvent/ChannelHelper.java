package candle.fw.corba.CTEvent;

import org.omg.CORBA.BAD_PARAM;

/**
 * Narrows object references to the Channel interface of CTEvent, and reads and writes them.
 */
public final class ChannelHelper
{
    /**
     * A reference that is already a Channel is returned as is; any other reference must be of the
     * Channel type and gets a stub over its delegate.
     */
    public static Channel narrow(org.omg.CORBA.Object obj)
    {
        // A nil reference narrows to null rather than failing.
        if (obj == null)
            return null;
        if (obj instanceof Channel)
            return (Channel) obj;
        if (!obj._is_a(id()))
            throw new BAD_PARAM("Not a CTEvent/Channel reference");

        // The stub shares the delegate, so both references reach the same server object.
        _ChannelStub stub = new _ChannelStub();
        stub._set_delegate(((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate());
        return stub;
    }

    public static Channel read(org.omg.CORBA.portable.InputStream in)
    {
        // Passing _ChannelStub.class lets the ORB build the stub itself, so narrow normally
        // returns it through the instanceof check.
        return narrow(in.read_Object(_ChannelStub.class));
    }

    public static void write(org.omg.CORBA.portable.OutputStream out, Channel that)
    {
        // A null Channel is written as a nil reference.
        out.write_Object(that);
    }

    public static String id()
    {
        return "IDL:candle.com/CTEvent/Channel:1.0";
    }
}
