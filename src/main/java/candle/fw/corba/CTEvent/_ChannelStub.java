/*
 * Client-side proxy for the Channel IDL interface that forwards push, setPushConsumer,
 * setChannelProperties and destroy either over the ORB or straight to an in-process servant. Each
 * operation loops. A remote target gets a marshalled request and a blocking reply, while a
 * colocated target is reached through _servant_preinvoke with _opsClass as the expected type. A
 * local servant that implements ChannelOperations is called directly; otherwise its InvokeHandler
 * is fed locally built streams. Every local path ends with _servant_postinvoke, and
 * ServantObjectExt servants are told whether the call ended normally or with an exception.
 */
package candle.fw.corba.CTEvent;

import candle.fw.corba.CTProperty.Property;
import candle.fw.corba.CTProperty.PropertySequenceHelper;

import com.inprise.vbroker.CORBA.portable.ObjectImpl;
import com.inprise.vbroker.orb.VBResponseHandler;

import org.omg.CORBA.Any;
import org.omg.CORBA.UNKNOWN;
import org.omg.CORBA.portable.ServantObjectExt;

public class _ChannelStub extends ObjectImpl implements Channel
{

  /**
   * Expected operations type passed to _servant_preinvoke; it is set once in the static
   * initializer below.
   */
  public static final Class _opsClass;
  /**
   * Repository ids this stub claims. _ids returns this array itself rather than a copy, so writing
   * into the result changes it for every instance.
   */
  private static String __ids[] = {
    "IDL:candle.com/CTEvent/Channel:1.0"
  };
  /**
   * Cache for the ChannelOperations Class; the static initializer loads the class only while this
   * is null.
   */
  static Class channelOperationsClass;

  public _ChannelStub()
  {
  }

  public String[] _ids()
  {
    return __ids;
  }

  public void push(Any data)
  {
    org.omg.CORBA.portable.InputStream _input = null;
    org.omg.CORBA.portable.ServantObject _so = null;
    // A RemarshalException on the remote path, or a null ServantObject on the local path, starts
    // the loop over and re-checks locality, so a call can switch between remote and local dispatch
    // between attempts.
    while(true)
    {
      if(!_is_local())
      {
        try
        {
          // Passing true asks for a reply, so _invoke blocks until the servant finishes and the
          // call is synchronous even though push returns nothing.
          org.omg.CORBA.portable.OutputStream out = (org.omg.CORBA.portable.OutputStream)_request("push", true);
          out.write_any(data);
          _input = _invoke(out);
          return;
        }
        catch(org.omg.CORBA.portable.ApplicationException _ex)
        {
          // Channel's operations declare no user exceptions, so any ApplicationException is
          // reported as a CORBA UNKNOWN system exception carrying the received repository id.
          String _id = _ex.getId();
          throw new UNKNOWN("Unexpected User Exception: " + _id);
        }
        catch(org.omg.CORBA.NO_RESPONSE _ex)
        {
          // A NO_RESPONSE carrying exactly this minor code is treated as a completed call and
          // returns quietly; any other minor code is rethrown to the caller.
          if(_ex.minor == 1330446435)
            return;
          throw _ex;
        }
        catch(org.omg.CORBA.portable.RemarshalException _ex) { }
        finally
        {
          // Runs on success, failure and remarshal alike; _input is still null when the failure
          // came before _invoke returned.
          _releaseReply(_input);
        }
        // Reached only after a RemarshalException, whose empty catch swallows it so the request is
        // rebuilt from scratch on the next pass.
        continue;
      }
      // Null means the servant cannot be used in-process right now, so the loop retries from the
      // locality check.
      _so = _servant_preinvoke("push", _opsClass);
      if(_so != null)
        break;
    }
    ChannelOperations _self;
    try
    {
      // A servant that is not a ChannelOperations raises ClassCastException, which selects the
      // stream-based fallback below instead of failing the call.
      _self = (ChannelOperations)_so.servant;
    }
    catch(ClassCastException _ex)
    {
      // servant only offers InvokeHandler: dispatch through local streams
      try
      {
        org.omg.CORBA.portable.OutputStream out = _orb().create_output_stream();
        // The handler gets two fresh output streams of its own; how it uses them is up to
        // VBResponseHandler.
        VBResponseHandler handler = VBResponseHandler.getResponseHandler(_orb().create_output_stream(), _orb().create_output_stream());
        out.write_any(data);
        // The argument is marshalled just as on the wire and read back by the servant's own
        // dispatch; the reply stream becomes _input only so it can be released in finally.
        _input = ((org.omg.CORBA.portable.InvokeHandler)_so.servant)._invoke("push", out.create_input_stream(), handler).create_input_stream();
        // normalCompletion is sent only after the servant returned without throwing; the handlers
        // below report exceptionalCompletion first and then rethrow the exception unchanged.
        if(_so instanceof ServantObjectExt)
          ((ServantObjectExt)_so).normalCompletion();
      }
      catch(RuntimeException _ex2)
      {
        if(_so instanceof ServantObjectExt)
          ((ServantObjectExt)_so).exceptionalCompletion(_ex2);
        throw _ex2;
      }
      catch(Error _ex2)
      {
        if(_so instanceof ServantObjectExt)
          ((ServantObjectExt)_so).exceptionalCompletion(_ex2);
        throw _ex2;
      }
      finally
      {
        // Postinvoke must pair with the successful preinvoke on every exit, so it sits in finally
        // ahead of releasing the reply.
        _servant_postinvoke(_so);
        _releaseReply(_input);
      }
      return;
    }
    try
    {
      // Direct Java call with no marshalling, so the servant receives the caller's Any object
      // itself.
      _self.push(data);
      if(_so instanceof ServantObjectExt)
        ((ServantObjectExt)_so).normalCompletion();
      return;
    }
    catch(RuntimeException _ex)
    {
      if(_so instanceof ServantObjectExt)
        ((ServantObjectExt)_so).exceptionalCompletion(_ex);
      throw _ex;
    }
    catch(Error _ex)
    {
      // Only RuntimeException and Error are caught because push declares no checked exceptions;
      // both are passed on after the servant object is notified.
      if(_so instanceof ServantObjectExt)
        ((ServantObjectExt)_so).exceptionalCompletion(_ex);
      throw _ex;
    }
    finally {    	
    	// Ends the local call on every path, matching _servant_preinvoke.
    	_servant_postinvoke(_so);
    	}
  }

  /**
   * Same dispatch as push; the reference travels as a CORBA string remotely and is handed over
   * unchanged when the servant is called directly.
   */
  public void setPushConsumer(String corba_reference)
  {
    org.omg.CORBA.portable.InputStream _input = null;
    org.omg.CORBA.portable.ServantObject _so = null;
    while(true)
    {
      if(!_is_local())
      {
        try
        {
          org.omg.CORBA.portable.OutputStream out = (org.omg.CORBA.portable.OutputStream)_request("setPushConsumer", true);
          out.write_string(corba_reference);
          _input = _invoke(out);
          return;
        }
        catch(org.omg.CORBA.portable.ApplicationException _ex)
        {
          String _id = _ex.getId();
          throw new UNKNOWN("Unexpected User Exception: " + _id);
        }
        catch(org.omg.CORBA.NO_RESPONSE _ex)
        {
          if(_ex.minor == 1330446435)
            return;
          throw _ex;
        }
        catch(org.omg.CORBA.portable.RemarshalException _ex) { }
        finally
        {
          _releaseReply(_input);
        }
        continue;
      }
      _so = _servant_preinvoke("setPushConsumer", _opsClass);
      if(_so != null)
        break;
    }
    ChannelOperations _self;
    try
    {
      _self = (ChannelOperations)_so.servant;
    }
    catch(ClassCastException _ex)
    {
      // servant only offers InvokeHandler: dispatch through local streams
      try
      {
        org.omg.CORBA.portable.OutputStream out = _orb().create_output_stream();
        VBResponseHandler handler = VBResponseHandler.getResponseHandler(_orb().create_output_stream(), _orb().create_output_stream());
        out.write_string(corba_reference);
        _input = ((org.omg.CORBA.portable.InvokeHandler)_so.servant)._invoke("setPushConsumer", out.create_input_stream(), handler).create_input_stream();
        if(_so instanceof ServantObjectExt)
          ((ServantObjectExt)_so).normalCompletion();
      }
      catch(RuntimeException _ex2)
      {
        if(_so instanceof ServantObjectExt)
          ((ServantObjectExt)_so).exceptionalCompletion(_ex2);
        throw _ex2;
      }
      catch(Error _ex2)
      {
        if(_so instanceof ServantObjectExt)
          ((ServantObjectExt)_so).exceptionalCompletion(_ex2);
        throw _ex2;
      }
      finally
      {
        _servant_postinvoke(_so);
        _releaseReply(_input);
      }
      return;
    }
    try
    {
      _self.setPushConsumer(corba_reference);
      if(_so instanceof ServantObjectExt)
        ((ServantObjectExt)_so).normalCompletion();
      return;
    }
    catch(RuntimeException _ex)
    {
      if(_so instanceof ServantObjectExt)
        ((ServantObjectExt)_so).exceptionalCompletion(_ex);
      throw _ex;
    }
    catch(Error _ex)
    {
      if(_so instanceof ServantObjectExt)
        ((ServantObjectExt)_so).exceptionalCompletion(_ex);
      throw _ex;
    }
    finally
    {
      _servant_postinvoke(_so);
    }
  }

  /**
   * Same dispatch as push; PropertySequenceHelper.write marshals the array as one IDL sequence of
   * Property, both on the wire and for the InvokeHandler fallback.
   */
  public void setChannelProperties(Property prop[])
  {
    org.omg.CORBA.portable.InputStream _input = null;
    org.omg.CORBA.portable.ServantObject _so = null;
    while(true)
    {
      if(!_is_local())
      {
        try
        {
          org.omg.CORBA.portable.OutputStream out = (org.omg.CORBA.portable.OutputStream)_request("setChannelProperties", true);
          PropertySequenceHelper.write(out, prop);
          _input = _invoke(out);
          return;
        }
        catch(org.omg.CORBA.portable.ApplicationException _ex)
        {
          String _id = _ex.getId();
          throw new UNKNOWN("Unexpected User Exception: " + _id);
        }
        catch(org.omg.CORBA.NO_RESPONSE _ex)
        {
          if(_ex.minor == 1330446435)
            return;
          throw _ex;
        }
        catch(org.omg.CORBA.portable.RemarshalException _ex) { }
        finally
        {
          _releaseReply(_input);
        }
        continue;
      }
      _so = _servant_preinvoke("setChannelProperties", _opsClass);
      if(_so != null)
        break;
    }
    ChannelOperations _self;
    try
    {
      _self = (ChannelOperations)_so.servant;
    }
    catch(ClassCastException _ex)
    {
      // servant only offers InvokeHandler: dispatch through local streams
      try
      {
        org.omg.CORBA.portable.OutputStream out = _orb().create_output_stream();
        VBResponseHandler handler = VBResponseHandler.getResponseHandler(_orb().create_output_stream(), _orb().create_output_stream());
        PropertySequenceHelper.write(out, prop);
        _input = ((org.omg.CORBA.portable.InvokeHandler)_so.servant)._invoke("setChannelProperties", out.create_input_stream(), handler).create_input_stream();
        if(_so instanceof ServantObjectExt)
          ((ServantObjectExt)_so).normalCompletion();
      }
      catch(RuntimeException _ex2)
      {
        if(_so instanceof ServantObjectExt)
          ((ServantObjectExt)_so).exceptionalCompletion(_ex2);
        throw _ex2;
      }
      catch(Error _ex2)
      {
        if(_so instanceof ServantObjectExt)
          ((ServantObjectExt)_so).exceptionalCompletion(_ex2);
        throw _ex2;
      }
      finally
      {
        _servant_postinvoke(_so);
        _releaseReply(_input);
      }
      return;
    }
    try
    {
      _self.setChannelProperties(prop);
      if(_so instanceof ServantObjectExt)
        ((ServantObjectExt)_so).normalCompletion();
      return;
    }
    catch(RuntimeException _ex)
    {
      if(_so instanceof ServantObjectExt)
        ((ServantObjectExt)_so).exceptionalCompletion(_ex);
      throw _ex;
    }
    catch(Error _ex)
    {
      if(_so instanceof ServantObjectExt)
        ((ServantObjectExt)_so).exceptionalCompletion(_ex);
      throw _ex;
    }
    finally
    {
      _servant_postinvoke(_so);
    }
  }

  /**
   * Same dispatch as push with an empty request body, since destroy takes no arguments.
   */
  public void destroy()
  {
    org.omg.CORBA.portable.InputStream _input = null;
    org.omg.CORBA.portable.ServantObject _so = null;
    while(true)
    {
      if(!_is_local())
      {
        try
        {
          org.omg.CORBA.portable.OutputStream out = (org.omg.CORBA.portable.OutputStream)_request("destroy", true);
          _input = _invoke(out);
          return;
        }
        catch(org.omg.CORBA.portable.ApplicationException _ex)
        {
          String _id = _ex.getId();
          throw new UNKNOWN("Unexpected User Exception: " + _id);
        }
        catch(org.omg.CORBA.NO_RESPONSE _ex)
        {
          if(_ex.minor == 1330446435)
            return;
          throw _ex;
        }
        catch(org.omg.CORBA.portable.RemarshalException _ex) { }
        finally
        {
          _releaseReply(_input);
        }
        continue;
      }
      _so = _servant_preinvoke("destroy", _opsClass);
      if(_so != null)
        break;
    }
    ChannelOperations _self;
    try
    {
      _self = (ChannelOperations)_so.servant;
    }
    catch(ClassCastException _ex)
    {
      // servant only offers InvokeHandler: dispatch through local streams
      try
      {
        org.omg.CORBA.portable.OutputStream out = _orb().create_output_stream();
        VBResponseHandler handler = VBResponseHandler.getResponseHandler(_orb().create_output_stream(), _orb().create_output_stream());
        // The input stream comes from an output stream nothing was written to, matching the
        // argument-free signature.
        _input = ((org.omg.CORBA.portable.InvokeHandler)_so.servant)._invoke("destroy", out.create_input_stream(), handler).create_input_stream();
        if(_so instanceof ServantObjectExt)
          ((ServantObjectExt)_so).normalCompletion();
      }
      catch(RuntimeException _ex2)
      {
        if(_so instanceof ServantObjectExt)
          ((ServantObjectExt)_so).exceptionalCompletion(_ex2);
        throw _ex2;
      }
      catch(Error _ex2)
      {
        if(_so instanceof ServantObjectExt)
          ((ServantObjectExt)_so).exceptionalCompletion(_ex2);
        throw _ex2;
      }
      finally
      {
        _servant_postinvoke(_so);
        _releaseReply(_input);
      }
      return;
    }
    try
    {
      _self.destroy();
      if(_so instanceof ServantObjectExt)
        ((ServantObjectExt)_so).normalCompletion();
      return;
    }
    catch(RuntimeException _ex)
    {
      if(_so instanceof ServantObjectExt)
        ((ServantObjectExt)_so).exceptionalCompletion(_ex);
      throw _ex;
    }
    catch(Error _ex)
    {
      if(_so instanceof ServantObjectExt)
        ((ServantObjectExt)_so).exceptionalCompletion(_ex);
      throw _ex;
    }
    finally
    {
      _servant_postinvoke(_so);
    }
  }

  /**
   * Loads a class by name and turns a missing class into NoClassDefFoundError, an unchecked error,
   * so the static initializer can call it without a try block.
   */
  static Class class$(String s)
  {
    try
    {
      return Class.forName(s);
    }
    catch(ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Runs once at class load. It reuses channelOperationsClass if already set, otherwise loads
   * ChannelOperations by name and stores it in both fields, so the final _opsClass is never null
   * afterwards.
   */
  static 
  {
    Class _class = candle.fw.corba.CTEvent._ChannelStub.channelOperationsClass;
    if(_class == null)
      _opsClass = candle.fw.corba.CTEvent._ChannelStub.channelOperationsClass = class$("candle.fw.corba.CTEvent.ChannelOperations");
    else
      _opsClass = _class;
  }
}
