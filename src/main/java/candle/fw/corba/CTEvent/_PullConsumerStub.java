/*
 * Client-side proxy for the PullConsumer IDL interface, whose one operation,
 * disconnect_pull_consumer, takes no arguments and returns nothing. Remote targets get an empty
 * request and a blocking reply. Colocated ones are found with _servant_preinvoke against _opsClass
 * and called directly or through their InvokeHandler, with the same retry, completion-notification
 * and postinvoke steps as the Channel stub.
 */
package candle.fw.corba.CTEvent;

import com.inprise.vbroker.CORBA.portable.ObjectImpl;
import com.inprise.vbroker.orb.VBResponseHandler;

import org.omg.CORBA.UNKNOWN;
import org.omg.CORBA.portable.ServantObjectExt;

public class _PullConsumerStub extends ObjectImpl implements PullConsumer
{

  public static final Class _opsClass;
  /**
   * _ids returns this array itself, so changes to the result affect every instance.
   */
  private static String __ids[] = {
    "IDL:candle.com/CTEvent/PullConsumer:1.0"
  };
  static Class pullConsumerOperationsClass;

  public _PullConsumerStub()
  {
  }

  public String[] _ids()
  {
    return __ids;
  }

  public void disconnect_pull_consumer()
  {
    org.omg.CORBA.portable.InputStream _input = null;
    org.omg.CORBA.portable.ServantObject _so = null;
    // A RemarshalException or a null ServantObject restarts the loop, which re-checks whether the
    // target is local.
    while(true)
    {
      if(!_is_local())
      {
        try
        {
          org.omg.CORBA.portable.OutputStream out = (org.omg.CORBA.portable.OutputStream)_request("disconnect_pull_consumer", true);
          _input = _invoke(out);
          return;
        }
        catch(org.omg.CORBA.portable.ApplicationException _ex)
        {
          String _id = _ex.getId();
          // No user exceptions are declared, so any ApplicationException becomes UNKNOWN with the
          // received repository id.
          throw new UNKNOWN("Unexpected User Exception: " + _id);
        }
        catch(org.omg.CORBA.NO_RESPONSE _ex)
        {
          // Only this one minor code counts as success and returns quietly; others are rethrown.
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
      _so = _servant_preinvoke("disconnect_pull_consumer", _opsClass);
      if(_so != null)
        break;
    }
    PullConsumerOperations _self;
    try
    {
      // A ClassCastException here means the servant lacks PullConsumerOperations, and it selects
      // the InvokeHandler fallback.
      _self = (PullConsumerOperations)_so.servant;
    }
    catch(ClassCastException _ex)
    {
      // servant only offers InvokeHandler: dispatch through local streams
      try
      {
        org.omg.CORBA.portable.OutputStream out = _orb().create_output_stream();
        VBResponseHandler handler = VBResponseHandler.getResponseHandler(_orb().create_output_stream(), _orb().create_output_stream());
        _input = ((org.omg.CORBA.portable.InvokeHandler)_so.servant)._invoke("disconnect_pull_consumer", out.create_input_stream(), handler).create_input_stream();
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
        // Pairs with _servant_preinvoke on every exit, then releases the local reply stream.
        _servant_postinvoke(_so);
        _releaseReply(_input);
      }
      return;
    }
    try
    {
      _self.disconnect_pull_consumer();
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
   * Loads PullConsumerOperations by name once and caches it in pullConsumerOperationsClass; class$
   * reports a missing class as NoClassDefFoundError.
   */
  static 
  {
    Class _class = candle.fw.corba.CTEvent._PullConsumerStub.pullConsumerOperationsClass;
    if(_class == null)
      _opsClass = candle.fw.corba.CTEvent._PullConsumerStub.pullConsumerOperationsClass = class$("candle.fw.corba.CTEvent.PullConsumerOperations");
    else
      _opsClass = _class;
  }
}
