/*
 * Dispatches incoming Manager requests to a ManagerOperations implementation chosen by operation
 * name. The instance _invoke looks the name up in the static _methods table, whose pair holds a
 * group, which is 0 in every entry, and a case number. It then hands the case number to the static
 * _invoke with this servant as target. The static _invoke reads the arguments from the request
 * stream, calls the target and writes the reply; for executeRequest it turns each declared user
 * exception into an exception reply. A subclass supplies the operations, and the tables are static
 * and shared by every servant of this class.
 */
package candle.fw.corba.CTDataBus;

import candle.fw.corba.CTProperty.PropertyBasedException;
import candle.fw.corba.CTProperty.PropertyBasedExceptionHelper;
import candle.fw.corba.CTPublisherTypes.Request;
import candle.fw.corba.CTPublisherTypes.RequestHelper;

import java.util.Dictionary;
import java.util.Hashtable;

import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.ORB;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.Servant;

/**
 * Server skeleton for the DataBus Manager interface. It unmarshals arguments, calls
 * ManagerOperations, and marshals the reply or a declared user exception.
 */
public abstract class ManagerPOA
    extends Servant
    implements InvokeHandler, ManagerOperations
{
    // Type-specific CORBA::Object operations
    public Manager _this(ORB orb)
    {
        // _this_object gives this servant's object reference in the ORB; narrowing returns it as a
        // Manager, wrapping it in a stub when it is not already one.
        return ManagerHelper.narrow(super._this_object(orb));
    }

    public String[] _all_interfaces(POA poa, byte[] objectId)
    {
        return __ids;
    }

    private static String __ids[] = {"IDL:candle.com/CTDataBus/Manager:1.0"};

    /**
     * Maps each IDL operation name to {group, case}, for example "removeQuery" to {0, 3}, which
     * selects case 3 of the static _invoke. Lookup is by the exact string the ORB passes in.
     */
    private static Dictionary _methods = new Hashtable();
    static
    {
        _methods.put("executeRequest",
                     new int[]{0, 0});
        _methods.put("release",
                     new int[]{0, 1});
        _methods.put("addQuery",
                     new int[]{0, 2});
        _methods.put("removeQuery",
                     new int[]{0, 3});
        _methods.put("isDuringRemoval",
                     new int[]{0, 4});
    }

    // DSI Methods
    public OutputStream _invoke(
            String method,
            InputStream _input,
            ResponseHandler handler)
    {
        int[] _method_val = (int[])_methods.get(method);
        // A name missing from the table, including one with different case, is rejected with
        // BAD_OPERATION before any argument is read.
        if (_method_val == null)
        {
            throw new BAD_OPERATION();
        }

        switch (_method_val[0])
        {
        case 0:
            return _invoke(
                    this,
                    _method_val[1],
                    _input,
                    handler);
        }

        // Reached only for a group other than 0, which no table entry has.
        throw new BAD_OPERATION();
    }

    /**
     * Every case reads its arguments in IDL order before calling target, in the order the stub
     * writes them.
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
        case 0: // IDL:candle.com/CTDataBus/Manager/executeRequest:1.0
            {
                // Only executeRequest declares user exceptions, so only this case has a try. Each
                // catch writes an exception reply holding just that exception's repository id. The
                // two ProcessingError catches are distinct classes, one from CTDataBus and one
                // from CTProperty. Any other exception from the target is not caught and leaves
                // _invoke.
                try
                {
                    Request req = RequestHelper.read(_input);
                    Query _result = target.executeRequest(req);
                    _output = _handler.createReply();
                    QueryHelper.write(_output, _result);
                    // This break, and the one in each catch, leaves the switch, so case 0 never
                    // falls through into case 1.
                    break;
                }
                catch (PublisherNotFound _ex)
                {
                    _output = _handler.createExceptionReply();
                    PublisherNotFoundHelper.write(_output, _ex);
                    break;
                }
                catch (InvalidRequest _ex)
                {
                    _output = _handler.createExceptionReply();
                    InvalidRequestHelper.write(_output, _ex);
                    break;
                }
                catch (ProcessingError _ex)
                {
                    _output = _handler.createExceptionReply();
                    ProcessingErrorHelper.write(_output, _ex);
                    break;
                }
                catch (ServerUnavailable _ex)
                {
                    _output = _handler.createExceptionReply();
                    ServerUnavailableHelper.write(_output, _ex);
                    break;
                }
                catch (NoDataReady _ex)
                {
                    _output = _handler.createExceptionReply();
                    NoDataReadyHelper.write(_output, _ex);
                    break;
                }
                catch (NoMoreData _ex)
                {
                    _output = _handler.createExceptionReply();
                    NoMoreDataHelper.write(_output, _ex);
                    break;
                }
                catch (PropertyBasedException _ex)
                {
                    _output = _handler.createExceptionReply();
                    PropertyBasedExceptionHelper.write(_output, _ex);
                    break;
                }
                catch (candle.fw.corba.CTProperty.ProcessingError _ex)
                {
                    _output = _handler.createExceptionReply();
                    candle.fw.corba.CTProperty.ProcessingErrorHelper.write(_output, _ex);
                    break;
                }
            }
        case 1: // IDL:candle.com/CTDataBus/Manager/release:1.0 (oneway)
            {
                // Although release is oneway, a reply stream is still created; nothing is written
                // to it.
                String queueingId = _input.read_string();
                target.release(queueingId);
                _output = _handler.createReply();
                break;
            }
        case 2: // IDL:candle.com/CTDataBus/Manager/addQuery:1.0
            {
                Query query = QueryHelper.read(_input);
                int _result = target.addQuery(query);
                _output = _handler.createReply();
                // An IDL long is 32 bits, the same width as the Java int result.
                _output.write_long(_result);
                break;
            }
        case 3: // IDL:candle.com/CTDataBus/Manager/removeQuery:1.0
            {
                // The query reference comes before status on the stream, so reading them in
                // another order would misread both.
                Query query = QueryHelper.read(_input);
                int status = _input.read_long();
                target.removeQuery(query, status);
                _output = _handler.createReply();
                break;
            }
        case 4: // IDL:candle.com/CTDataBus/Manager/isDuringRemoval:1.0
            {
                String queueingId = _input.read_string();
                boolean _result = target.isDuringRemoval(queueingId);
                _output = _handler.createReply();
                _output.write_boolean(_result);
                break;
            }
        default:
            // Reached only when the static _invoke is called directly with a number outside 0 to
            // 4, since the table holds no other case.
            throw new BAD_OPERATION();
        }

        return _output;
    }
}
