/*
 * Client-side proxy for a push-style event supplier with a single operation,
 * disconnect_push_supplier. The call is sent remotely, or delivered locally when the ORB hands
 * back a servant. Remote calls are retried after RemarshalException. Local servants are called
 * directly when they implement PushSupplierOperations, and otherwise through their InvokeHandler
 * with an empty request stream. _servant_postinvoke always follows a successful
 * _servant_preinvoke.
 */
package candle.fw.corba.CTEvent;

import com.inprise.vbroker.CORBA.portable.ObjectImpl;
import com.inprise.vbroker.orb.VBResponseHandler;

import org.omg.CORBA.NO_RESPONSE;
import org.omg.CORBA.UNKNOWN;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;
import org.omg.CORBA.portable.ServantObjectExt;

public class _PushSupplierStub extends ObjectImpl
  implements PushSupplier
{
  /**
   * Static fields initialize in declaration order, so pushSupplierOperationsClass is null here and
   * classForName runs during class loading.
   */
  public static final Class _opsClass = _PushSupplierStub.pushSupplierOperationsClass == null ? (_PushSupplierStub.pushSupplierOperationsClass = classForName("candle.fw.corba.CTEvent.PushSupplierOperations")) : _PushSupplierStub.pushSupplierOperationsClass;
  private static String[] __ids = { "IDL:candle.com/CTEvent/PushSupplier:1.0" };
  static Class pushSupplierOperationsClass;

  public String[] _ids()
  {
    return __ids;
  }

  /**
   * Ends the connection. The operation takes no arguments, returns nothing, and declares no user
   * exceptions.
   */
  public void disconnect_push_supplier()
  {
    ServantObject _so;
    while (true)
    {
      if (!_is_local())
      {
        InputStream _is = null;
        try
        {
          // Sent with a response expected, so _invoke waits for the reply before the method
          // returns.
          OutputStream _os = _request("disconnect_push_supplier", true);
          _is = _invoke(_os);
          return;
        } catch (ApplicationException _ax) {
          String _id = _ax.getId();
          throw new UNKNOWN(new StringBuffer().append("Unexpected User Exception: ").append(_id).toString());
        } catch (NO_RESPONSE ex1) {
          // This minor code is treated as completion; other NO_RESPONSE values are rethrown.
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
      // If no servant is returned, the loop checks locality again instead of failing.
      _so = _servant_preinvoke("disconnect_push_supplier", _opsClass);
      if (_so == null) {
        continue;
      }
      break;
    }
    PushSupplierOperations _self;
    try
    {
      _self = (PushSupplierOperations)_so.servant;
    } catch (ClassCastException ex1) {
      // Servant does not implement the operations interface; dispatch through its InvokeHandler.
      InputStream _is = null;
      try {
        OutputStream _os = _orb().create_output_stream();
        VBResponseHandler _rh = VBResponseHandler.getResponseHandler(_orb().create_output_stream(), _orb().create_output_stream());

        // The InvokeHandler gets an empty request; its reply stream is created only so it can be
        // released in the finally block.
        _is = ((InvokeHandler)_so.servant)._invoke("disconnect_push_supplier", _os.create_input_stream(), _rh).create_input_stream();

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
      // Servant exceptions are passed to exceptionalCompletion before being rethrown, and
      // postinvoke runs either way.
      _self.disconnect_push_supplier();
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
   * A ClassNotFoundException becomes NoClassDefFoundError, failing the static initializer that
   * calls this.
   */
  static Class classForName(String s)
  {
    try {
      return Class.forName(s); } catch (ClassNotFoundException ce) {
      throw new NoClassDefFoundError(ce.getMessage());
    }
  }
}
