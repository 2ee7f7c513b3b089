/*
 * Dispatches incoming Query requests to a QueryOperations implementation chosen by operation name.
 * The instance _invoke maps the name through the static _methods table to a case number and calls
 * the static _invoke with this servant as target. There a single try block surrounds the whole
 * switch, so a declared user exception from any case becomes an exception reply written by its
 * helper. Out parameters are passed to the target in fresh holders and are marshalled from those
 * holders once the call returns. A subclass supplies the operations, and the tables are shared by
 * every servant of this class.
 */
package candle.fw.corba.CTDataBus;

import candle.fw.corba.CTProperty.PropertyBasedException;
import candle.fw.corba.CTProperty.PropertyBasedExceptionHelper;
import candle.fw.corba.CTPublisherTypes.RequestHelper;
import candle.fw.corba.CTUtility.AnySequenceHelper;

import java.util.Dictionary;
import java.util.Hashtable;

import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.BooleanHolder;
import org.omg.CORBA.IntHolder;
import org.omg.CORBA.ORB;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.Servant;

/**
 * Server skeleton for the DataBus Query interface. It unmarshals arguments, calls
 * QueryOperations, and marshals the result, then the out parameters, or a declared user exception.
 */
public abstract class QueryPOA
    extends Servant
    implements InvokeHandler, QueryOperations
{
    // Type-specific CORBA::Object operations
    public Query _this(ORB orb)
    {
        // Narrowing the servant's reference returns it as a Query, wrapping it in a stub when it
        // is not already one.
        return QueryHelper.narrow(super._this_object(orb));
    }

    public String[] _all_interfaces(POA poa, byte[] objectId)
    {
        // Every object id gets the same single repository id, so the servant claims only the Query
        // interface.
        return __ids;
    }

    private static String __ids[] = {"IDL:candle.com/CTDataBus/Query:1.0"};

    /**
     * Eleven operations map to {0, 0} through {0, 10}; the second number is the switch case in the
     * static _invoke, for example "pullSequence" to {0, 6} and so case 6. A new operation needs
     * both an entry here and a matching case, or calls to it end in BAD_OPERATION.
     */
    private static Dictionary _methods = new Hashtable();
    static
    {
        _methods.put("getRequest",
                     new int[]{0, 0});
        _methods.put("clientIOR",
                     new int[]{0, 1});
        _methods.put("getSerialNumber",
                     new int[]{0, 2});
        _methods.put("setSerialNumber",
                     new int[]{0, 3});
        _methods.put("pullElement",
                     new int[]{0, 4});
        _methods.put("pullElementWithTimeout",
                     new int[]{0, 5});
        _methods.put("pullSequence",
                     new int[]{0, 6});
        _methods.put("pullSequenceWithTimeout",
                     new int[]{0, 7});
        _methods.put("pullElementCount",
                     new int[]{0, 8});
        _methods.put("remove",
                     new int[]{0, 9});
        _methods.put("removeInternal",
                     new int[]{0, 10});
    }

    // DSI Methods
    public OutputStream _invoke(
            String method,
            InputStream _input,
            ResponseHandler handler)
    {
        int[] _method_val = (int[])_methods.get(method);
        // A name missing from the table is rejected with BAD_OPERATION before any argument is
        // read.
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
     * Every case reads its arguments in IDL order, in the order the stub writes them. The pull
     * operations write their result first and their out parameters after it.
     */
    public static OutputStream _invoke(
            QueryOperations target,
            int _method_num,
            InputStream _input,
            ResponseHandler _handler)
    {
        OutputStream _output = null;

        // One try covers every case, so its catches also sit over operations that cannot throw
        // them; NotImplemented, for instance, is declared only by pullElementCount. After a catch
        // the method goes straight to the return with the exception reply.
        try
        {
            switch (_method_num)
            {
            case 0: // IDL:candle.com/CTDataBus/Query/getRequest:1.0
                {
                    candle.fw.corba.CTPublisherTypes.Request _result = target.getRequest();
                    _output = _handler.createReply();
                    RequestHelper.write(_output, _result);
                    break;
                }
            case 1: // IDL:candle.com/CTDataBus/Query/clientIOR:1.0
                {
                    String _result = target.clientIOR();
                    _output = _handler.createReply();
                    _output.write_string(_result);
                    break;
                }
            case 2: // IDL:candle.com/CTDataBus/Query/getSerialNumber:1.0
                {
                    int _result = target.getSerialNumber();
                    _output = _handler.createReply();
                    _output.write_long(_result);
                    break;
                }
            case 3: // IDL:candle.com/CTDataBus/Query/setSerialNumber:1.0
                {
                    // The new serial number is the only argument; the reply carries no body.
                    int serialNumber = _input.read_long();
                    target.setSerialNumber(serialNumber);
                    _output = _handler.createReply();
                    break;
                }
            case 4: // IDL:candle.com/CTDataBus/Query/pullElement:1.0
                {
                    int timeout = _input.read_long();
                    // Fresh holders start at 0 and false, so if the target leaves them unset,
                    // those defaults are what the reply carries.
                    IntHolder iter = new IntHolder();
                    BooleanHolder complete = new BooleanHolder();
                    Any _result = target.pullElement(timeout, iter, complete);
                    _output = _handler.createReply();
                    _output.write_any(_result);
                    _output.write_long(iter.value);
                    _output.write_boolean(complete.value);
                    break;
                }
            case 5: // IDL:candle.com/CTDataBus/Query/pullElementWithTimeout:1.0
                {
                    int timeout = _input.read_long();
                    // internalTimeout is an IDL unsigned long held in a Java int, so values above
                    // 2147483647 arrive negative; 4294967295, for example, reads as -1.
                    int internalTimeout = _input.read_ulong();
                    IntHolder iter = new IntHolder();
                    BooleanHolder complete = new BooleanHolder();
                    Any _result = target.pullElementWithTimeout(timeout, internalTimeout, iter, complete);
                    _output = _handler.createReply();
                    _output.write_any(_result);
                    _output.write_long(iter.value);
                    _output.write_boolean(complete.value);
                    break;
                }
            case 6: // IDL:candle.com/CTDataBus/Query/pullSequence:1.0
                {
                    // The arguments are read in declaration order, maxNumber first; reading them
                    // the other way round would hand the cursor position to the target as the page
                    // size.
                    int maxNumber = _input.read_long();
                    int maxTimeOutMsec = _input.read_long();
                    IntHolder iterCount = new IntHolder();
                    BooleanHolder complete = new BooleanHolder();
                    Any[] _result = target.pullSequence(maxNumber, maxTimeOutMsec, iterCount, complete);
                    _output = _handler.createReply();
                    AnySequenceHelper.write(_output, _result);
                    _output.write_long(iterCount.value);
                    _output.write_boolean(complete.value);
                    break;
                }
            case 7: // IDL:candle.com/CTDataBus/Query/pullSequenceWithTimeout:1.0
                {
                    int maxNumber = _input.read_long();
                    int maxTimeOutMsec = _input.read_long();
                    // Read as unsigned, so it carries the same sign behaviour as internalTimeout
                    // in case 5.
                    int internalTimeout = _input.read_ulong();
                    IntHolder iterCount = new IntHolder();
                    BooleanHolder complete = new BooleanHolder();
                    Any[] _result = target.pullSequenceWithTimeout(maxNumber, maxTimeOutMsec, internalTimeout, iterCount, complete);
                    _output = _handler.createReply();
                    AnySequenceHelper.write(_output, _result);
                    _output.write_long(iterCount.value);
                    _output.write_boolean(complete.value);
                    break;
                }
            case 8: // IDL:candle.com/CTDataBus/Query/pullElementCount:1.0
                {
                    // This is the only operation that can throw NotImplemented, which is caught
                    // below like the other user exceptions.
                    int _result = target.pullElementCount();
                    _output = _handler.createReply();
                    _output.write_long(_result);
                    break;
                }
            case 9: // IDL:candle.com/CTDataBus/Query/remove:1.0 (oneway)
                {
                    // remove is oneway yet still gets an empty reply stream, the same as the
                    // ordinary removeInternal call below.
                    target.remove();
                    _output = _handler.createReply();
                    break;
                }
            case 10: // IDL:candle.com/CTDataBus/Query/removeInternal:1.0
                {
                    target.removeInternal();
                    _output = _handler.createReply();
                    break;
                }
            default:
                // BAD_OPERATION is a system exception rather than one of the caught user
                // exceptions, so it leaves _invoke; it is reached only by a direct call with a
                // number outside 0 to 10.
                throw new BAD_OPERATION();
            }
        }
        catch (ProcessingError _ex)
        {
            // Each helper writes only the exception's repository id, since these exceptions have
            // no members.
            _output = _handler.createExceptionReply();
            ProcessingErrorHelper.write(_output, _ex);
        }
        catch (NoDataReady _ex)
        {
            _output = _handler.createExceptionReply();
            NoDataReadyHelper.write(_output, _ex);
        }
        catch (NoMoreData _ex)
        {
            _output = _handler.createExceptionReply();
            NoMoreDataHelper.write(_output, _ex);
        }
        catch (NotImplemented _ex)
        {
            _output = _handler.createExceptionReply();
            NotImplementedHelper.write(_output, _ex);
        }
        catch (PropertyBasedException _ex)
        {
            _output = _handler.createExceptionReply();
            PropertyBasedExceptionHelper.write(_output, _ex);
        }
        catch (candle.fw.corba.CTProperty.ProcessingError _ex)
        {
            // This CTProperty ProcessingError is a different class from the CTDataBus one caught
            // first, and it is written with its own helper.
            _output = _handler.createExceptionReply();
            candle.fw.corba.CTProperty.ProcessingErrorHelper.write(_output, _ex);
        }

        // On every path that returns, _output has been set by createReply or createExceptionReply.
        return _output;
    }
}
