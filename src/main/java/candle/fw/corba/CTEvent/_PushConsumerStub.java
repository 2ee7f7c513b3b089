/*
 * Client-side proxy for a push-style event consumer, exposing push, which delivers one event as an
 * Any, and disconnect_push_consumer. Both operations follow the same loop. The loop makes a remote
 * call, retrying on RemarshalException, unless the ORB reports the object as local. In that case
 * it calls the servant directly, or marshals the arguments for the servant's InvokeHandler. Each
 * _servant_preinvoke is paired with _servant_postinvoke in a finally block, and the ORB is told of
 * normal or exceptional completion.
 */
package candle.fw.corba.CTEvent;

import com.inprise.vbroker.CORBA.portable.ObjectImpl;
import com.inprise.vbroker.orb.VBResponseHandler;

import org.omg.CORBA.Any;
import org.omg.CORBA.NO_RESPONSE;
import org.omg.CORBA.UNKNOWN;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;
import org.omg.CORBA.portable.ServantObjectExt;

public class _PushConsumerStub extends ObjectImpl
  implements PushConsumer
{
  /**
   * The cache field below is still null when this initializer runs, so the class is always looked
   * up by name here.
   */
  public static final Class _opsClass = _PushConsumerStub.pushConsumerOperationsClass == null ? (_PushConsumerStub.pushConsumerOperationsClass = classForName("candle.fw.corba.CTEvent.PushConsumerOperations")) : _PushConsumerStub.pushConsumerOperationsClass;
  private static String[] __ids = { "IDL:candle.com/CTEvent/PushConsumer:1.0" };
  static Class pushConsumerOperationsClass;

  public String[] _ids()
  {
    return __ids;
  }

  /**
   * Delivers one event to the consumer; neither operation here declares a user exception.
   */
  public void push(Any data)
  {
    ServantObject _so;
    while (true)
    {
      if (!_is_local())
      {
        InputStream _is = null;
        try
        {
          // The second argument is false, so the request is sent with no response expected and no
          // reply data is read.
          OutputStream _os = _request("push", false);
          // The argument must be written after the request header from _request and before _invoke
          // sends it.
          _os.write_any(data);
          _is = _invoke(_os);
          return;
        }
        catch (ApplicationException _ax)
        {
          String _id = _ax.getId();
          throw new UNKNOWN(new StringBuffer().append("Unexpected User Exception: ").append(_id).toString());
        } catch (NO_RESPONSE ex1) {
          // This minor code makes push return normally instead of propagating; other NO_RESPONSE
          // exceptions are rethrown.
          if (ex1.minor == 1330446435) {
            return;
          }
          throw ex1;
        }
        catch (RemarshalException _rx)
        {
        }
        finally
        {
          _releaseReply(_is);
        }
        // Reached only after a RemarshalException, so the request is marshaled and sent again.
        continue;
      }
      // A null result means no usable local servant right now; control goes back to the locality
      // check.
      _so = _servant_preinvoke("push", _opsClass);
      if (_so == null) {
        continue;
      }
      break;
    }
    PushConsumerOperations _self;
    try
    {
      _self = (PushConsumerOperations)_so.servant;
    } catch (ClassCastException ex1) {
      // Servant does not implement the operations interface; dispatch through its InvokeHandler.
      InputStream _is = null;
      try {
        OutputStream _os = _orb().create_output_stream();
        VBResponseHandler _rh = VBResponseHandler.getResponseHandler(_orb().create_output_stream(), _orb().create_output_stream());

        // The event is marshaled into an in-memory stream so the InvokeHandler can unmarshal it
        // exactly as it would a remote request.
        _os.write_any(data);

        // The handler's reply is turned into an input stream only so that _releaseReply can
        // release it; nothing is read from it.
        _is = ((InvokeHandler)_so.servant)._invoke("push", _os.create_input_stream(), _rh).create_input_stream();

        if ((_so instanceof ServantObjectExt)) ((ServantObjectExt)_so).normalCompletion();
        return; } catch (RuntimeException ex) {
        if ((_so instanceof ServantObjectExt)) ((ServantObjectExt)_so).exceptionalCompletion(ex); throw ex; } catch (Error ex) {
        if ((_so instanceof ServantObjectExt)) ((ServantObjectExt)_so).exceptionalCompletion(ex); throw ex;
      } finally {
        _servant_postinvoke(_so);
        _releaseReply(_is); }
    }
    try
    {
      // Direct call with the caller's own Any object, with no marshaling between stub and servant.
      _self.push(data);
      if ((_so instanceof ServantObjectExt)) ((ServantObjectExt)_so).normalCompletion();
    } catch (RuntimeException ex) {
      if ((_so instanceof ServantObjectExt)) ((ServantObjectExt)_so).exceptionalCompletion(ex); throw ex;
    } catch (Error ex) {
      if ((_so instanceof ServantObjectExt)) ((ServantObjectExt)_so).exceptionalCompletion(ex); throw ex;
    }
    finally
    {
      _servant_postinvoke(_so);
    }
  }

  /**
   * Asks the consumer to end the connection; a reply is expected but carries no data.
   */
  public void disconnect_push_consumer()
  {
    ServantObject _so;
    while (true)
    {
      if (!_is_local())
      {
        InputStream _is = null;
        try
        {
          OutputStream _os = _request("disconnect_push_consumer", true);
          _is = _invoke(_os);
          return;
        } catch (ApplicationException _ax) {
          String _id = _ax.getId();
          // No user exceptions are declared, so any ApplicationException is reported as UNKNOWN
          // with its ID.
          throw new UNKNOWN(new StringBuffer().append("Unexpected User Exception: ").append(_id).toString());
        } catch (NO_RESPONSE ex1) {
          if (ex1.minor == 1330446435) {
            return;
          }
          throw ex1;
        }
        catch (RemarshalException _rx)
        {
        }
        finally
        {
          _releaseReply(_is);
        }
        continue;
      }
      _so = _servant_preinvoke("disconnect_push_consumer", _opsClass);
      if (_so == null) {
        continue;
      }
      break;
    }
    PushConsumerOperations _self;
    try
    {
      _self = (PushConsumerOperations)_so.servant;
    } catch (ClassCastException ex1) {
      // Servant does not implement the operations interface; dispatch through its InvokeHandler.
      InputStream _is = null;
      try {
        OutputStream _os = _orb().create_output_stream();
        VBResponseHandler _rh = VBResponseHandler.getResponseHandler(_orb().create_output_stream(), _orb().create_output_stream());

        // No arguments are written, so the handler receives an empty request stream.
        _is = ((InvokeHandler)_so.servant)._invoke("disconnect_push_consumer", _os.create_input_stream(), _rh).create_input_stream();

        if ((_so instanceof ServantObjectExt)) ((ServantObjectExt)_so).normalCompletion();
        return;
      } catch (RuntimeException ex) {
        if ((_so instanceof ServantObjectExt)) ((ServantObjectExt)_so).exceptionalCompletion(ex); throw ex; } catch (Error ex) {
        if ((_so instanceof ServantObjectExt)) ((ServantObjectExt)_so).exceptionalCompletion(ex); throw ex;
      } finally {
        _servant_postinvoke(_so);
        _releaseReply(_is); }
    }
    try
    {
      _self.disconnect_push_consumer();
      if ((_so instanceof ServantObjectExt)) ((ServantObjectExt)_so).normalCompletion();
    } catch (RuntimeException ex) {
      if ((_so instanceof ServantObjectExt)) ((ServantObjectExt)_so).exceptionalCompletion(ex); throw ex;
    } catch (Error ex) {
      if ((_so instanceof ServantObjectExt)) ((ServantObjectExt)_so).exceptionalCompletion(ex); throw ex;
    }
    finally
    {
      _servant_postinvoke(_so);
    }
  }

  /**
   * Converts a missing class into NoClassDefFoundError, so a failed lookup stops class
   * initialization.
   */
  static Class classForName(String s)
  {
    try {
      return Class.forName(s); } catch (ClassNotFoundException ce) {
      throw new NoClassDefFoundError(ce.getMessage());
    }
  }
}
