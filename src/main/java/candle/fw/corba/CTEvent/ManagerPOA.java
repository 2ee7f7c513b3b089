/*
 * Server-side skeleton for the Manager interface: the ORB hands each request to the instance
 * _invoke, which maps the operation name through a static table to a case number and forwards to
 * the static _invoke. Each case reads arguments in IDL parameter order, calls the matching
 * ManagerOperations method, then creates either a normal reply carrying the return and out values,
 * or an exception reply when the target throws a declared ProcessingError or
 * SupplierNotRegistered. Any other exception escapes to the ORB. Concrete servants subclass it to
 * provide the seven operations.
 */
package candle.fw.corba.CTEvent;

import candle.fw.corba.CTProperty.Property;
import candle.fw.corba.CTProperty.PropertySequenceHelper;
import candle.fw.corba.CTProperty.PropertySequenceListHelper;

import java.util.Dictionary;
import java.util.Hashtable;

import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.IntHolder;
import org.omg.CORBA.ORB;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.Servant;

public abstract class ManagerPOA
    extends Servant
    implements InvokeHandler, ManagerOperations
{
    // Type-specific CORBA::Object operations
    public Manager _this()
    {
        return ManagerHelper.narrow(super._this_object());
    }

    public Manager _this(ORB orb)
    {
        return ManagerHelper.narrow(super._this_object(orb));
    }

    public String[] _all_interfaces(POA poa, byte[] objectId)
    {
        return __ids;
    }

    /**
     * Only repository id reported by _all_interfaces, whatever the object id.
     */
    private static String __ids[] = {"IDL:candle.com/CTEvent/Manager:1.0"};

    /**
     * Operation-name table: each name must match the wire name exactly and its second number must
     * match a case below, for example "detachEventConsumer" maps to case 5; a name absent here is
     * rejected before any argument is read.
     */
    private static Dictionary _methods = new Hashtable();
    static
    {
        _methods.put("registerEventSupplier",
                     new int[]{0, 0});
        _methods.put("deregisterEventSupplier",
                     new int[]{0, 1});
        _methods.put("getEventSupplierList",
                     new int[]{0, 2});
        _methods.put("attachEventConsumer",
                     new int[]{0, 3});
        _methods.put("attachEventConsumerWithConstraints",
                     new int[]{0, 4});
        _methods.put("detachEventConsumer",
                     new int[]{0, 5});
        _methods.put("getEventTypeDescription",
                     new int[]{0, 6});
    }

    // DSI Methods
    public OutputStream _invoke(
            String method,
            InputStream _input,
            ResponseHandler handler)
    {
        int[] _method_val = (int[])_methods.get(method);
        if (_method_val == null)
        {
            throw new BAD_OPERATION();
        }

        // All seven entries use 0 as their first number, so every listed operation reaches the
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
     * Static so that any ManagerOperations target can share the dispatch; the stream must be
     * positioned at the operation's first argument.
     */
    public static OutputStream _invoke(
            ManagerOperations target,
            int _method_num,
            InputStream _input,
            ResponseHandler _handler)
    {
        OutputStream _output = null;

        switch (_method_num)
        {
        case 0: // IDL:candle.com/CTEvent/Manager/registerEventSupplier:1.0
            {
                try
                {
                    // out_id is an out parameter, so it is created empty here instead of read from
                    // the stream, and the target fills it.
                    IntHolder out_id = new IntHolder();
                    String name = _input.read_string();
                    Property capabilities_in[] = PropertySequenceHelper.read(_input);
                    Property properties_in[] = PropertySequenceHelper.read(_input);
                    Channel _result = target.registerEventSupplier(out_id, name, capabilities_in, properties_in);
                    _output = _handler.createReply();
                    // The reply body order is fixed: the returned Channel reference first, then
                    // out_id as an unsigned long.
                    ChannelHelper.write(_output, _result);
                    _output.write_ulong(out_id.value);
                    break;
                }
                catch (ProcessingError _ex)
                {
                    // Because createReply follows the target call, no normal reply exists yet when
                    // the target throws, so the stream carries the ProcessingError instead of a
                    // result.
                    _output = _handler.createExceptionReply();
                    ProcessingErrorHelper.write(_output, _ex);
                    break;
                }
            }
        case 1: // IDL:candle.com/CTEvent/Manager/deregisterEventSupplier:1.0
            {
                try
                {
                    // The unsigned long maps to a Java int, so ids above 2147483647 arrive as
                    // negative values.
                    int channel_id_in = _input.read_ulong();
                    target.deregisterEventSupplier(channel_id_in);
                    _output = _handler.createReply();
                    break;
                }
                catch (ProcessingError _ex)
                {
                    _output = _handler.createExceptionReply();
                    ProcessingErrorHelper.write(_output, _ex);
                    break;
                }
            }
        case 2: // IDL:candle.com/CTEvent/Manager/getEventSupplierList:1.0
            {
                try
                {
                    // Constraints arrive as one length-prefixed sequence of Property.
                    Property constraints_in[] = PropertySequenceHelper.read(_input);
                    Property _result[][] = target.getEventSupplierList(constraints_in);
                    _output = _handler.createReply();
                    // The result is written as a sequence of property sequences, one inner array
                    // per entry.
                    PropertySequenceListHelper.write(_output, _result);
                    break;
                }
                catch (ProcessingError _ex)
                {
                    _output = _handler.createExceptionReply();
                    ProcessingErrorHelper.write(_output, _ex);
                    break;
                }
            }
        case 3: // IDL:candle.com/CTEvent/Manager/attachEventConsumer:1.0
            {
                try
                {
                    // The consumer's IOR is read first, then the event type pattern, matching the
                    // interface's parameter order.
                    String event_consumer_ior = _input.read_string();
                    String event_type_regex = _input.read_string();
                    Property _result[][] = target.attachEventConsumer(event_consumer_ior, event_type_regex);
                    _output = _handler.createReply();
                    PropertySequenceListHelper.write(_output, _result);
                    break;
                }
                catch (ProcessingError _ex)
                {
                    _output = _handler.createExceptionReply();
                    ProcessingErrorHelper.write(_output, _ex);
                    break;
                }
                catch (SupplierNotRegistered _ex)
                {
                    // SupplierNotRegistered is the second declared user exception for this
                    // operation and is marshalled by its own helper into the exception reply.
                    _output = _handler.createExceptionReply();
                    SupplierNotRegisteredHelper.write(_output, _ex);
                    break;
                }
            }
        case 4: // IDL:candle.com/CTEvent/Manager/attachEventConsumerWithConstraints:1.0
            {
                try
                {
                    String event_consumer_ior = _input.read_string();
                    String event_type_regex = _input.read_string();
                    // Same as attachEventConsumer except for a trailing property sequence of extra
                    // constraints.
                    Property props[] = PropertySequenceHelper.read(_input);
                    Property _result[][] = target.attachEventConsumerWithConstraints(event_consumer_ior, event_type_regex, props);
                    _output = _handler.createReply();
                    PropertySequenceListHelper.write(_output, _result);
                    break;
                }
                catch (ProcessingError _ex)
                {
                    _output = _handler.createExceptionReply();
                    ProcessingErrorHelper.write(_output, _ex);
                    break;
                }
                catch (SupplierNotRegistered _ex)
                {
                    _output = _handler.createExceptionReply();
                    SupplierNotRegisteredHelper.write(_output, _ex);
                    break;
                }
            }
        case 5: // IDL:candle.com/CTEvent/Manager/detachEventConsumer:1.0
            {
                try
                {
                    // The consumer is identified by its IOR string only; no other argument
                    // follows.
                    String ior_in = _input.read_string();
                    target.detachEventConsumer(ior_in);
                    _output = _handler.createReply();
                    break;
                }
                catch (ProcessingError _ex)
                {
                    _output = _handler.createExceptionReply();
                    ProcessingErrorHelper.write(_output, _ex);
                    break;
                }
            }
        case 6: // IDL:candle.com/CTEvent/Manager/getEventTypeDescription:1.0
            {
                try
                {
                    String eventType = _input.read_string();
                    Property _result[][] = target.getEventTypeDescription(eventType);
                    _output = _handler.createReply();
                    PropertySequenceListHelper.write(_output, _result);
                    break;
                }
                catch (ProcessingError _ex)
                {
                    _output = _handler.createExceptionReply();
                    ProcessingErrorHelper.write(_output, _ex);
                    break;
                }
                catch (SupplierNotRegistered _ex)
                {
                    // getEventTypeDescription declares both user exceptions, and either one ends
                    // the case with an exception reply.
                    _output = _handler.createExceptionReply();
                    SupplierNotRegisteredHelper.write(_output, _ex);
                    break;
                }
            }
        default:
            // An unmatched case number raises BAD_OPERATION, which happens only when the table and
            // this switch disagree or a caller passes its own number.
            throw new BAD_OPERATION();
        }

        return _output;
    }
}
