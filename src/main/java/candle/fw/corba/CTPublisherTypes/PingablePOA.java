package candle.fw.corba.CTPublisherTypes;

import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.Servant;

/**
 * Server skeleton for the Pingable interface, an object the server can reach to learn that the
 * client is alive. The interface has no operations of its own; the ORB answers the built-in ones
 * such as _non_existent.
 */
public abstract class PingablePOA
    extends Servant
    implements InvokeHandler
{
    /**
     * The only repository id that this servant reports from _all_interfaces.
     */
    private static String __ids[] = {"IDL:candle.com/CTPublisherTypes/Pingable:1.0"};

    public String[] _all_interfaces(POA poa, byte[] objectId)
    {
        return __ids;
    }

    public OutputStream _invoke(
            String method,
            InputStream _input,
            ResponseHandler handler)
    {
        // No operation is defined, so every request that reaches this handler fails with
        // BAD_OPERATION.
        throw new BAD_OPERATION();
    }
}
