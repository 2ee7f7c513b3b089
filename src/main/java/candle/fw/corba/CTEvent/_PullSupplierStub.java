/*
 * Client-side proxy for a pull-style event supplier, exposing three operations: a blocking pull, a
 * non-blocking try_pull, and disconnect. Each operation loops until it has either finished a
 * remote call or obtained a local servant. Remote calls marshal a request, invoke it, and map user
 * exceptions in the reply. Local calls go straight to the servant when it implements
 * PullSupplierOperations. Otherwise the request is marshaled in memory and passed to the servant's
 * InvokeHandler. Every successful _servant_preinvoke is paired with _servant_postinvoke in a
 * finally block.
 */
package candle.fw.corba.CTEvent;

import com.inprise.vbroker.CORBA.portable.ObjectImpl;
import com.inprise.vbroker.orb.VBResponseHandler;

import org.omg.CORBA.Any;
import org.omg.CORBA.BooleanHolder;
import org.omg.CORBA.NO_RESPONSE;
import org.omg.CORBA.UNKNOWN;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;
import org.omg.CORBA.portable.ServantObjectExt;

public class _PullSupplierStub extends ObjectImpl
  implements PullSupplier
{
  /**
   * Static fields initialize in textual order, and pullSupplierOperationsClass is declared below
   * this line, so it is still null here and classForName always runs. The class passed to
   * _servant_preinvoke decides whether a local servant is compatible.
   */
  public static final Class _opsClass = _PullSupplierStub.pullSupplierOperationsClass == null ? (_PullSupplierStub.pullSupplierOperationsClass = classForName("candle.fw.corba.CTEvent.PullSupplierOperations")) : _PullSupplierStub.pullSupplierOperationsClass;
  /**
   * Repository ID returned by _ids; the ORB uses it to identify the interface this proxy stands
   * for.
   */
  private static String[] __ids = { "IDL:candle.com/CTEvent/PullSupplier:1.0" };
  static Class pullSupplierOperationsClass;

  public String[] _ids()
  {
    return __ids;
  }

  /**
   * Blocks until the supplier returns an event as an Any, or throws Disconnected.
   */
  public Any pull()
    throws Disconnected
  {
    ServantObject _so;
    // The loop repeats after a RemarshalException, or when the object is local but
    // _servant_preinvoke returns no servant. It ends once a remote call returns or throws, or once
    // a local servant has been obtained.
    while (true)
    {
      if (!_is_local())
      {
        InputStream _is = null;
        try
        {
          // The second argument is true, so _invoke waits for a reply; pull has no in parameters
          // to write.
          OutputStream _os = _request("pull", true);
          _is = _invoke(_os);
          // The reply body holds only the operation's return value.
          return _is.read_any();
        } catch (ApplicationException _ax) {
          String _id = _ax.getId();

          // Disconnected is the only user exception the operation declares, so its helper rebuilds
          // it from the reply stream.
          if (_id.equals(DisconnectedHelper.id())) {
            throw DisconnectedHelper.read(_ax.getInputStream());
          }
          // Any other user exception ID is reported as a CORBA UNKNOWN system exception carrying
          // that ID.
          throw new UNKNOWN(new StringBuffer().append("Unexpected User Exception: ").append(_id).toString());
        } catch (NO_RESPONSE ex1) {
          // For this one minor code the stub returns null instead of propagating the exception;
          // every other NO_RESPONSE is rethrown.
          if (ex1.minor == 1330446435) {
            return null;
          }
          throw ex1;
        }
        catch (RemarshalException _rx)
        {
        }
        finally
        {
          // Runs on every exit path. _is is still null if _invoke failed before a reply arrived.
          _releaseReply(_is);
        }
        // Reached only after a RemarshalException, whose catch block is empty; the loop then
        // rebuilds and resends the request.
        continue;
      }
      // Asks the ORB for the local servant. A null result sends control back to the top of the
      // loop, where locality is checked again.
      _so = _servant_preinvoke("pull", _opsClass);
      if (_so == null) {
        continue;
      }
      break;
    }
    PullSupplierOperations _self;
    try
    {
      // Servants that implement the operations interface are called directly, with no marshaling.
      _self = (PullSupplierOperations)_so.servant;
    } catch (ClassCastException ex2) {
      // Servant does not implement the operations interface; dispatch through its InvokeHandler.
      InputStream _is = null;
      try {
        // pull has no arguments, so this stream stays empty and only serves as the request input
        // for the handler.
        OutputStream _os = _orb().create_output_stream();
        // The response handler receives the servant's reply; get_exflag shows afterwards whether
        // that reply holds a user exception.
        VBResponseHandler _rh = VBResponseHandler.getResponseHandler(_orb().create_output_stream(), _orb().create_output_stream());

        OutputStream _os2 = ((InvokeHandler)_so.servant)._invoke("pull", _os.create_input_stream(), _rh);

        _is = _os2.create_input_stream();

        // When the exception flag is set, the reply begins with the exception's repository ID,
        // which is compared here.
        if ((_rh.get_exflag()) && 
          (_is.read_string().equals("IDL:candle.com/CTEvent/Disconnected:1.0"))) {
          // A fresh input stream is created so the helper reads the exception from its start,
          // including the ID already consumed from _is.
          throw DisconnectedHelper.read(_os2.create_input_stream());
        }

        // A normal reply carries the return value first, as on the remote path.
        Any result = _is.read_any();
        // The outcome is reported to the ORB before returning; the matching _servant_postinvoke
        // runs in the finally block.
        if ((_so instanceof ServantObjectExt)) ((ServantObjectExt)_so).normalCompletion();
        return result; } catch (Disconnected ex) {
        if ((_so instanceof ServantObjectExt)) ((ServantObjectExt)_so).exceptionalCompletion(ex); throw ex;
      } catch (RuntimeException ex) {
        if ((_so instanceof ServantObjectExt)) ((ServantObjectExt)_so).exceptionalCompletion(ex); throw ex;
      } catch (Error ex) {
        if ((_so instanceof ServantObjectExt)) ((ServantObjectExt)_so).exceptionalCompletion(ex); throw ex;
      } finally {
        // Pairs with the successful _servant_preinvoke above and also releases the in-memory reply
        // stream.
        _servant_postinvoke(_so);
        _releaseReply(_is); }
    }
    try
    {
      // Direct local call. Exceptions thrown by the servant are reported through
      // exceptionalCompletion and then rethrown unchanged.
      Any result = _self.pull();
      if ((_so instanceof ServantObjectExt)) ((ServantObjectExt)_so).normalCompletion();
      return result;
    } catch (Disconnected ex) {
      if ((_so instanceof ServantObjectExt)) ((ServantObjectExt)_so).exceptionalCompletion(ex); throw ex;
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
   * Non-blocking variant of pull. The supplier signals through success whether the returned Any
   * holds a real event.
   */
  public Any try_pull(BooleanHolder success)
    throws Disconnected
  {
    ServantObject _so;
    while (true)
    {
      if (!_is_local())
      {
        InputStream _is = null;
        try
        {
          OutputStream _os = _request("try_pull", true);
          _is = _invoke(_os);
          // The reply carries the return value first and then the out parameter, so these two
          // reads must stay in this order.
          Any result = _is.read_any();
          success.value = _is.read_boolean();
          return result; 
        } catch (ApplicationException _ax) {
          String _id = _ax.getId();

          if (_id.equals(DisconnectedHelper.id())) {
            throw DisconnectedHelper.read(_ax.getInputStream());
          }
          throw new UNKNOWN(new StringBuffer().append("Unexpected User Exception: ").append(_id).toString());
        } catch (NO_RESPONSE ex1) {
          if (ex1.minor == 1330446435) {
            // Here the stub returns null without assigning success, so the holder keeps whatever
            // value the caller put in it.
            return null;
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
      _so = _servant_preinvoke("try_pull", _opsClass);
      if (_so == null) {
        continue;
      }
      break;
    }
    PullSupplierOperations _self;
    try
    {
      _self = (PullSupplierOperations)_so.servant;
    } catch (ClassCastException ex1) {
      // Servant does not implement the operations interface; dispatch through its InvokeHandler.
      InputStream _is = null;
      try {
        // try_pull's only parameter is an out parameter, so nothing is written to the request
        // stream.
        OutputStream _os = _orb().create_output_stream();
        VBResponseHandler _rh = VBResponseHandler.getResponseHandler(_orb().create_output_stream(), _orb().create_output_stream());

        OutputStream _os2 = ((InvokeHandler)_so.servant)._invoke("try_pull", _os.create_input_stream(), _rh);

        _is = _os2.create_input_stream();

        if ((_rh.get_exflag()) && 
          (_is.read_string().equals("IDL:candle.com/CTEvent/Disconnected:1.0"))) {
          throw DisconnectedHelper.read(_os2.create_input_stream());
        }

        Any result = _is.read_any();
        // Same order as the remote reply: return value first, then the out boolean.
        success.value = _is.read_boolean();
        if ((_so instanceof ServantObjectExt)) ((ServantObjectExt)_so).normalCompletion();
        return result; } catch (Disconnected ex) {
        if ((_so instanceof ServantObjectExt)) ((ServantObjectExt)_so).exceptionalCompletion(ex); throw ex;
      } catch (RuntimeException ex) {
        if ((_so instanceof ServantObjectExt)) ((ServantObjectExt)_so).exceptionalCompletion(ex); throw ex;
      } catch (Error ex) {
        if ((_so instanceof ServantObjectExt)) ((ServantObjectExt)_so).exceptionalCompletion(ex); throw ex;
      } finally {
        _servant_postinvoke(_so);
        _releaseReply(_is); }
    }
    try
    {
      // A direct servant sets success.value itself through the same holder object.
      Any result = _self.try_pull(success);
      if ((_so instanceof ServantObjectExt)) ((ServantObjectExt)_so).normalCompletion();
      return result;
    } catch (Disconnected ex) {
      if ((_so instanceof ServantObjectExt)) ((ServantObjectExt)_so).exceptionalCompletion(ex); throw ex;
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
   * Tells the supplier to end the connection. No user exceptions are declared, so none is mapped.
   */
  public void disconnect_pull_supplier()
  {
    ServantObject _so;
    while (true)
    {
      if (!_is_local())
      {
        InputStream _is = null;
        try
        {
          OutputStream _os = _request("disconnect_pull_supplier", true);
          // The call still waits for a reply, but nothing is read from it.
          _is = _invoke(_os);
          return;
        } catch (ApplicationException _ax) {
          String _id = _ax.getId();
          // With no user exceptions declared, every ApplicationException becomes UNKNOWN.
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
      _so = _servant_preinvoke("disconnect_pull_supplier", _opsClass);
      if (_so == null) {
        continue;
      }
      break;
    }
    PullSupplierOperations _self;
    try
    {
      _self = (PullSupplierOperations)_so.servant;
    } catch (ClassCastException ex1) {
      // Servant does not implement the operations interface; dispatch through its InvokeHandler.
      InputStream _is = null;
      try {
        OutputStream _os = _orb().create_output_stream();
        VBResponseHandler _rh = VBResponseHandler.getResponseHandler(_orb().create_output_stream(), _orb().create_output_stream());

        OutputStream _os2 = ((InvokeHandler)_so.servant)._invoke("disconnect_pull_supplier", _os.create_input_stream(), _rh);

        _is = _os2.create_input_stream();

        // Unlike pull, this path neither checks the exception flag nor reads the reply.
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
      _self.disconnect_pull_supplier();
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
   * Turns the checked ClassNotFoundException into an Error. When called from the static
   * initializer, this makes loading the stub class fail.
   */
  static Class classForName(String s)
  {
    try {
      return Class.forName(s); } catch (ClassNotFoundException ce) {
      throw new NoClassDefFoundError(ce.getMessage());
    }
  }
}
