/*
 * Server-side skeleton for the Channel interface: the ORB calls the instance _invoke with an
 * operation name, which is looked up in a static name-to-number table and passed on to the static
 * _invoke. That static method reads the arguments from the request stream in IDL order, calls the
 * matching ChannelOperations method on the target and returns a plain reply stream, since none of
 * the four operations returns data. Concrete servants subclass it and supply the four operations.
 */
package candle.fw.corba.CTEvent;

import candle.fw.corba.CTProperty.Property;
import candle.fw.corba.CTProperty.PropertySequenceHelper;

import java.util.Dictionary;
import java.util.Hashtable;

import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.ORB;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.Servant;

public abstract class ChannelPOA
    extends Servant
    implements InvokeHandler, ChannelOperations
{
    // Type-specific CORBA::Object operations
    public Channel _this()
    {
        return ChannelHelper.narrow(super._this_object());
    }

    public Channel _this(ORB orb)
    {
        return ChannelHelper.narrow(super._this_object(orb));
    }

    public String[] _all_interfaces(POA poa, byte[] objectId)
    {
        return __ids;
    }

    /**
     * Repository id returned by _all_interfaces whatever the object id; it is the only interface
     * this servant reports.
     */
    private static String __ids[] = {"IDL:candle.com/CTEvent/Channel:1.0"};

    /**
     * Each entry maps an operation name to {group, case}; the name must match the wire operation
     * name exactly and the second number must match a case in the static _invoke, for example
     * "destroy" maps to case 3.
     */
    private static Dictionary _methods = new Hashtable();
    static
    {
        _methods.put("push", new int[]{0, 0});
        _methods.put("setPushConsumer", new int[]{0, 1});
        _methods.put("setChannelProperties", new int[]{0, 2});
        _methods.put("destroy", new int[]{0, 3});
    }

    // DSI Methods
    public OutputStream _invoke(
            String method,
            InputStream _input,
            ResponseHandler handler)
    {
        int[] _method_val = (int[])_methods.get(method);
        // An unknown operation name raises BAD_OPERATION before any argument is read.
        if (_method_val == null)
        {
            throw new BAD_OPERATION();
        }

        // Every entry in the table has 0 as its first number, so every known operation reaches the
        // static dispatcher.
        switch (_method_val[0])
        {
        case 0: 
            return _invoke(
                    this,
                    _method_val[1],
                    _input,
                    handler);
        }

        throw new BAD_OPERATION();
    }

    /**
     * Static so that any ChannelOperations target can reuse the dispatch; the stream must be
     * positioned at the operation's first argument.
     */
    public static OutputStream _invoke(
            ChannelOperations target,
            int _method_num,
            InputStream _input,
            ResponseHandler _handler)
    {
        OutputStream _output = null;

        switch (_method_num)
        {
        case 0: // IDL:candle.com/CTEvent/Channel/push:1.0
            {
                Any any_in = _input.read_any();
                target.push(any_in);
                // The reply is created only after push returns, so an exception from the target
                // reaches the ORB instead of a normal reply.
                _output = _handler.createReply();
                break;
            }
        case 1: // IDL:candle.com/CTEvent/Channel/setPushConsumer:1.0
            {
                String ior_in = _input.read_string();
                target.setPushConsumer(ior_in);
                _output = _handler.createReply();
                break;
            }
        case 2: // IDL:candle.com/CTEvent/Channel/setChannelProperties:1.0
            {
                // The property sequence is read as one length-prefixed argument.
                Property props_in[] = PropertySequenceHelper.read(_input);
                target.setChannelProperties(props_in);
                _output = _handler.createReply();
                break;
            }
        case 3: // IDL:candle.com/CTEvent/Channel/destroy:1.0
            {
                // destroy takes no arguments, so nothing is read from the input stream.
                target.destroy();
                _output = _handler.createReply();
                break;
            }
        default:
            throw new BAD_OPERATION();
        }

        return _output;
    }
}
