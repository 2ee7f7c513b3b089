/*
 * Client-side proxy for the event Manager operations. Each operation either goes over the ORB to a
 * remote object or straight to a servant in the same process, and returns its result or throws the
 * user exceptions it declares. Each operation method loops until it returns or throws. Its remote
 * branch writes the arguments in declaration order with _request, sends them with _invoke, reads
 * the reply, and starts over on RemarshalException. Its local branch gets the servant from
 * _servant_preinvoke and calls it either as ManagerOperations or, failing that, through
 * InvokeHandler with in-memory streams. Each non-null preinvoke result is matched by
 * _servant_postinvoke in a finally block, and the static _opsClass is the type handed to
 * preinvoke.
 */
package candle.fw.corba.CTEvent;

import candle.fw.corba.CTProperty.Property;
import candle.fw.corba.CTProperty.PropertySequenceHelper;
import candle.fw.corba.CTProperty.PropertySequenceListHelper;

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

/**
 * Extending ObjectImpl lets the delegate behind this reference decide, on each call, whether the
 * target is remote or local; implementing Manager gives callers a plain Java interface.
 */
public class _ManagerStub extends ObjectImpl implements candle.fw.corba.CTEvent.Manager {

	/**
	 * Returns the single repository id held in __ids, which the ORB uses to match this reference
	 * against the Manager interface.
	 */
	public java.lang.String[] _ids() {
    	return __ids;
	}

	/**
	 * The handle holder is output only: nothing from it is sent, and its value is filled from the
	 * reply after the Channel. Returning null through the NO_RESPONSE case leaves handle.value as
	 * the caller set it.
	 */
	public candle.fw.corba.CTEvent.Channel registerEventSupplier(org.omg.CORBA.IntHolder handle, java.lang.String type, candle.fw.corba.CTProperty.Property properties[], candle.fw.corba.CTProperty.Property staticProperties[])
    		throws candle.fw.corba.CTEvent.ProcessingError 
	{
		// The loop is what lets a RemarshalException, or a null from _servant_preinvoke, restart
		// the whole call; every other outcome leaves by return or throw.
		while ( true )
		{
	    	// A non-local target takes the marshalled path; a local one falls through to the
	    	// servant path below.
	    	if ( !_is_local() )
			{
				// Starts as null so the finally block can release the reply even when _request or
				// _invoke throws before any reply exists.
				InputStream _input = null;
				java.lang.Object _keep = null;
				try{
					// Passing true asks for a two-way request, so _invoke waits for and returns
					// the reply stream.
					OutputStream _output = _request("registerEventSupplier", true);
					// The write order (type, properties, staticProperties) must match the order in
					// which the receiving side reads the arguments, or every later field is
					// misread.
					_output.write_string(type);
					PropertySequenceHelper.write(_output,properties);
					PropertySequenceHelper.write(_output,staticProperties);
					// _invoke turns a user-exception reply into ApplicationException and a request
					// that has to be resent into RemarshalException, both handled below.
					_input = _invoke(_output);
					// The return value comes first in the reply and the out parameter after it, so
					// these two reads cannot be swapped.
					Channel result = candle.fw.corba.CTEvent.ChannelHelper.read(_input);
					handle.value = _input.read_ulong();
					return result;
				}
				catch ( ApplicationException _exception ) 
				{
			    	// The id from the reply picks which helper can decode the exception body; only
			    	// ProcessingError is declared for this operation.
			    	String _exception_id = _exception.getId();
			    	if ( _exception_id.equals(ProcessingErrorHelper.id())) 
			    	{
						throw (ProcessingErrorHelper.read(_exception.getInputStream()));
			    	}

			    	// A user exception with any other id cannot be expressed through this method's
			    	// throws clause, so it is reported as an UNKNOWN system exception naming the
			    	// id.
			    	throw new UNKNOWN("Unexpected User Exception: " + _exception_id);
				}
				catch ( NO_RESPONSE ex ) 
				{
			    	// this minor code is treated as an empty reply
			    	if ( ex.minor==1330446435 ) 
					{
						// Callers have to be ready for a null Channel here, since no reply body
						// was read.
						return null;
			    	} 
					else 
					{
						throw ex;
					}
				}
				catch ( RemarshalException ex ) 
				{
					// retry the request
				}
				finally 
				{
		    		// Runs on every exit from the try, including the retry case, so each reply
		    		// stream is handed back before the loop starts over.
		    		_releaseReply(_input);
				}
				// Only the RemarshalException path gets here, because every other branch above
				// returns or throws; the request is built again from scratch.
				continue;
	    	}
	    	java.lang.Object _servObj_ = null;
	    	// Passing _opsClass lets the ORB check that the servant suits this interface; a null
	    	// result means the call cannot be made in-process this time.
	    	ServantObject _so = _servant_preinvoke("registerEventSupplier", _opsClass);
	    	if ( _so == null ) 
			{
				// Restarting re-evaluates _is_local, so the call may go down the remote branch
				// instead.
				continue;
	    	}
	    	ManagerOperations _self;
    		try 
			{
	    		// Direct dispatch works only when the servant implements ManagerOperations; any
	    		// other servant raises ClassCastException and is driven through InvokeHandler
	    		// instead.
	    		_self = (ManagerOperations) ((ServantObject) _so).servant;
    		} 
			catch ( ClassCastException ex ) 
			{
				InputStream _input = null;
				try{
		    		// The arguments are written to an in-memory ORB stream so that the servant can
		    		// read them exactly as if they had come off the wire.
		    		org.omg.CORBA.portable.OutputStream _output = this._orb().create_output_stream();
		    		// The handler is built on two fresh ORB streams; the servant creates its reply
		    		// through it, and afterwards get_exflag tells whether that reply carries an
		    		// exception.
		    		VBResponseHandler _responseIn = VBResponseHandler.getResponseHandler(this._orb().create_output_stream(), this._orb().create_output_stream());
		    		_output.write_string(type);
					PropertySequenceHelper.write(_output,properties);
					PropertySequenceHelper.write(_output,staticProperties);
					// _output is reassigned to the reply the servant produced, and the argument
					// buffer is turned into an input stream for the servant to read.
					_output = ((InvokeHandler)_so.servant)._invoke("registerEventSupplier", _output.create_input_stream(), _responseIn);
					_input = _output.create_input_stream();
					
					// An exception reply begins with the repository id, so the id is read first to
					// choose the helper.
					if ( _responseIn.get_exflag() ) 
					{
						String _exception_id = _input.read_string();
						if ( _exception_id.equals("IDL:candle.com/CTEvent/ProcessingError:1.0") ) 
						{
		    				// A fresh stream over the whole reply is handed to the helper rather
		    				// than _input, whose read position is already past the id.
		    				throw (ProcessingErrorHelper.read(_output.create_input_stream()));		    
						}
					}
					// Same read order as the remote branch: the Channel, then the unsigned handle.
					Channel result = candle.fw.corba.CTEvent.ChannelHelper.read(_input);
					handle.value = _input.read_ulong();
					// The ORB is told of normal completion before returning; servants not wrapped
					// in ServantObjectExt skip this notice.
					if ( _so instanceof ServantObjectExt ) 
					{
		    			((ServantObjectExt) _so).normalCompletion();
					}
					return result;
				}
				catch ( ProcessingError _ex_self ) 
				{
					// Each declared exception, RuntimeException and Error is reported through
					// exceptionalCompletion and then rethrown unchanged, so the caller sees the
					// servant's own exception.
					if ( _so instanceof ServantObjectExt ) 
					{
						((ServantObjectExt) _so).exceptionalCompletion(_ex_self);
					}
					throw _ex_self;
				}
				catch ( RuntimeException _ex_self ) 
				{
					if ( _so instanceof ServantObjectExt ) 
					{
						((ServantObjectExt) _so).exceptionalCompletion(_ex_self);
					}
					throw _ex_self;
				}
				catch ( Error _ex_self ) 
				{
					if ( _so instanceof ServantObjectExt ) 
					{
						((ServantObjectExt) _so).exceptionalCompletion(_ex_self);
					}
					throw _ex_self;
				}
				finally
				{
					// postinvoke pairs with the successful preinvoke above, and the in-memory
					// reply is released after it.
					_servant_postinvoke(_so);
		    		_releaseReply(_input);
				}
			}
			// Reached only when the cast succeeded, because the ClassCastException block always
			// returns or throws.
			try {
			
			// The holder itself is passed, so the servant sets handle.value directly and no
			// marshalling takes place.
			Channel result = _self.registerEventSupplier(handle,type,properties,staticProperties);
			
			if ( _so instanceof ServantObjectExt ) 
			{
		    	((ServantObjectExt) _so).normalCompletion();
			}
			return result;
    		}
			catch ( ProcessingError _ex_self ) 
			{
				if ( _so instanceof ServantObjectExt ) 
				{
					((ServantObjectExt) _so).exceptionalCompletion(_ex_self);
				}
				throw _ex_self;
			}
			catch ( RuntimeException _ex_self ) 
			{
				if ( _so instanceof ServantObjectExt ) 
				{
					((ServantObjectExt) _so).exceptionalCompletion(_ex_self);
				}
				throw _ex_self;
			}
			catch ( Error _ex_self ) 
			{
				if ( _so instanceof ServantObjectExt ) 
				{
					((ServantObjectExt) _so).exceptionalCompletion(_ex_self);
				}
				throw _ex_self;
			}
			finally 
			{
	    		// Pairs with _servant_preinvoke on every outcome of the direct call, whether it
	    		// returns or throws.
	    		_servant_postinvoke(_so);
			}
		}
	}

	/**
	 * Sends the handle as an unsigned 32-bit value and reads no reply body; a negative int keeps
	 * its bits, so -1 travels as 4294967295.
	 */
	public void deregisterEventSupplier(int handle)
    	throws candle.fw.corba.CTEvent.ProcessingError 
	{
		// Same retry loop as registerEventSupplier; only RemarshalException or a null preinvoke
		// result goes round again.
		while ( true )
	    {
		    if ( !_is_local() )
			{
				InputStream _input = null;
				java.lang.Object _keep = null;
				try
				{
					OutputStream _output = _request("deregisterEventSupplier", true);
					// write_ulong takes the int as it is, with no range check.
					_output.write_ulong(handle);
	    			_input = _invoke(_output);
	    			// A void operation has nothing to read, so the method returns straight after
	    			// _invoke; the finally block still releases the reply.
	    			return;
				}
				catch ( ApplicationException _exception ) 
				{
			    	String _exception_id = _exception.getId();
			    	if ( _exception_id.equals(ProcessingErrorHelper.id()) )
			    	{
						throw (ProcessingErrorHelper.read(_exception.getInputStream()));
			    	}

			    	throw new UNKNOWN("Unexpected User Exception: " + _exception_id);
				}
				catch ( NO_RESPONSE ex ) 
				{
		    		// this minor code is treated as an empty reply
		    		if ( ex.minor == 1330446435 ) 
					{
						// For a void operation this empty reply cannot be told apart from a normal
						// completion by the caller.
						return;
		    		} 
					else 
					{
						throw ex;
			    	}
				}
				catch ( RemarshalException ex ) 
				{
					// retry the request
				}
				finally 
				{
		    		_releaseReply(_input);
				}
				continue;
	    	}
			java.lang.Object _servObj_ = null;
			// A null here restarts the loop, which checks again whether the target is local.
			ServantObject _so = _servant_preinvoke("deregisterEventSupplier",_opsClass);
			if ( _so == null ) 
	    	{
				continue;
	    	}
	    	ManagerOperations _self;
    		try 
			{
	    		// A servant that does not implement ManagerOperations falls into the InvokeHandler
	    		// path below.
	    		_self = (ManagerOperations) ((ServantObject) _so).servant;
    		} 
			catch ( ClassCastException ex ) 
			{
			InputStream _input = null;
				try
				{
		    		OutputStream _output = this._orb().create_output_stream();
		    		VBResponseHandler _responseIn = VBResponseHandler.getResponseHandler(this._orb().create_output_stream(), this._orb().create_output_stream());
		    		_output.write_ulong(handle);
					// The servant reads the single ulong argument from the in-memory stream and
					// returns its reply stream.
					_output = ((InvokeHandler)_so.servant)._invoke("deregisterEventSupplier", _output.create_input_stream(), _responseIn);
					_input = _output.create_input_stream();
					// Only a reply flagged as an exception is inspected; a normal reply to this
					// void operation is not read at all.
					if ( _responseIn.get_exflag() ) 
					{
						String _exception_id = _input.read_string();
						if ( _exception_id.equals("IDL:candle.com/CTEvent/ProcessingError:1.0") ) 
						{
		    				throw (ProcessingErrorHelper.read(_output.create_input_stream()));		    
						}
					}
					// Completion is reported only after any exception in the reply has been ruled
					// out.
					if ( _so instanceof ServantObjectExt ) 
					{
		    			((ServantObjectExt) _so).normalCompletion();
					}
					return;
				}
				catch ( ProcessingError _ex_self ) 
				{
					if ( _so instanceof ServantObjectExt ) 
					{
						((ServantObjectExt) _so).exceptionalCompletion(_ex_self);
					}
					throw _ex_self;
				}
				catch ( RuntimeException _ex_self ) 
				{
					if ( _so instanceof ServantObjectExt ) 
					{
						((ServantObjectExt) _so).exceptionalCompletion(_ex_self);
					}
					throw _ex_self;
				}
				catch ( Error _ex_self ) 
				{
					if ( _so instanceof ServantObjectExt ) 
					{
						((ServantObjectExt) _so).exceptionalCompletion(_ex_self);
					}
					throw _ex_self;
				}
				finally 
				{
					_servant_postinvoke(_so);
		    		_releaseReply(_input);
				}
			}

    		try 
			{
	    		// The servant receives the same int the caller passed; unsigned conversion applies
	    		// only on the marshalled paths.
	    		_self.deregisterEventSupplier(handle);
	    		if ( _so instanceof ServantObjectExt ) 
	    		{
	    			((ServantObjectExt) _so).normalCompletion();
	    		}
	    		return;
			} 
			catch ( ProcessingError _ex_self ) 
			{
				if ( _so instanceof ServantObjectExt ) 
				{
					((ServantObjectExt) _so).exceptionalCompletion(_ex_self);
				}
				throw _ex_self;
			}
			catch ( RuntimeException _ex_self ) 
			{
				if ( _so instanceof ServantObjectExt ) 
				{
					((ServantObjectExt) _so).exceptionalCompletion(_ex_self);
				}
				throw _ex_self;
			}
			catch ( Error _ex_self ) 
			{
				if ( _so instanceof ServantObjectExt ) 
				{
					((ServantObjectExt) _so).exceptionalCompletion(_ex_self);
				}
				throw _ex_self;
			}
			finally 
			{
	    		_servant_postinvoke(_so);
			}
    	}
	}
	
	/**
	 * Sends the attribute sequence and gets back an array of property sequences as decoded by
	 * PropertySequenceListHelper; ProcessingError is the only declared failure.
	 */
	public candle.fw.corba.CTProperty.Property[][] getEventSupplierList(candle.fw.corba.CTProperty.Property attrs[])
    	throws candle.fw.corba.CTEvent.ProcessingError 
    {
    	while ( true ) 
    	{
	    	if ( !_is_local() ) 
	    	{
				InputStream _input = null;
				java.lang.Object _keep = null;
				try 
				{
		    		OutputStream _output = _request("getEventSupplierList", true);
		    		// The whole request body is this one sequence, so its encoding must match what
		    		// the target reads.
		    		PropertySequenceHelper.write(_output,attrs);
		    		_input = _invoke(_output);
		    		// The reply holds only the return value, read as a list of property sequences.
		    		Property[][] result = PropertySequenceListHelper.read(_input);
		    		return result;
				}
				catch ( ApplicationException _exception ) 
				{
		    		String _exception_id = _exception.getId();
		    		if ( _exception_id.equals(ProcessingErrorHelper.id()) )
		    		{
						throw (ProcessingErrorHelper.read(_exception.getInputStream()));
		    		}

		    		// Any user exception other than ProcessingError turns into an UNKNOWN system
		    		// exception that carries the received id.
		    		throw new UNKNOWN("Unexpected User Exception: " + _exception_id);
				}
				catch ( NO_RESPONSE ex ) 
				{
		    		// this minor code is treated as an empty reply
		    		if ( ex.minor == 1330446435 ) 
		    		{
		    			// Returns null rather than an empty array, so callers need a null check as
		    			// well as a length check.
		    			return null;
		    		} 
					else 
					{
						throw ex;
		    		}
				}
				catch ( RemarshalException ex ) 
				{
					// retry the request
				}
				finally 
				{
		    		// Releases the reply stream on every exit path, including before a retry.
		    		_releaseReply(_input);
				}
				continue;
	    	}
	    	java.lang.Object _servObj_ = null;
	    	// The operation name passed to preinvoke has to match the method being dispatched.
	    	ServantObject _so = _servant_preinvoke("getEventSupplierList",_opsClass);
	    	if ( _so == null ) 
	    	{
				continue;
	    	}
	    	ManagerOperations _self;
    		try 
			{
	    		// The cast decides between a plain Java call and the stream-based InvokeHandler
	    		// dispatch.
	    		_self = (ManagerOperations) ((ServantObject) _so).servant;
    		} 
			catch ( ClassCastException ex ) 
			{
			InputStream _input = null;
				try
				{
		    		OutputStream _output = this._orb().create_output_stream();
		    		VBResponseHandler _responseIn = VBResponseHandler.getResponseHandler(this._orb().create_output_stream(), this._orb().create_output_stream());
		    		// Marshalled into an ORB-created stream so the servant decodes it exactly as
		    		// it would a remote request.
		    		PropertySequenceHelper.write(_output,attrs);
					_output = ((InvokeHandler)_so.servant)._invoke("getEventSupplierList", _output.create_input_stream(), _responseIn);
					_input = _output.create_input_stream();
					if ( _responseIn.get_exflag() ) 
					{
						String _exception_id = _input.read_string();
						if ( _exception_id.equals("IDL:candle.com/CTEvent/ProcessingError:1.0") ) 
						{
		    				// The exception is decoded from the start of the reply, where its id
		    				// is stored.
		    				throw (ProcessingErrorHelper.read(_output.create_input_stream()));		    
						}
					}
					// Decoded from the same in-memory reply the servant wrote.
					Property[][] result = PropertySequenceListHelper.read(_input);
					if ( _so instanceof ServantObjectExt ) 
					{
		    			((ServantObjectExt) _so).normalCompletion();
					}
					return result;
				}
				catch ( ProcessingError _ex_self ) 
				{
					if ( _so instanceof ServantObjectExt ) 
					{
						((ServantObjectExt) _so).exceptionalCompletion(_ex_self);
					}
					throw _ex_self;
				}
				catch ( RuntimeException _ex_self ) 
				{
					if ( _so instanceof ServantObjectExt ) 
					{
						((ServantObjectExt) _so).exceptionalCompletion(_ex_self);
					}
					throw _ex_self;
				}
				catch ( Error _ex_self ) 
				{
					if ( _so instanceof ServantObjectExt ) 
					{
						((ServantObjectExt) _so).exceptionalCompletion(_ex_self);
					}
					throw _ex_self;
				}
				finally 
				{
					_servant_postinvoke(_so);
		    		_releaseReply(_input);
				}
			}

    		try 
			{
	    		// The array returned by the servant is handed to the caller as it is, with no
	    		// marshalling.
	    		Property[][] result = _self.getEventSupplierList(attrs);
	    		if ( _so instanceof ServantObjectExt ) 
	    		{
	    			((ServantObjectExt) _so).normalCompletion();
	    		}
	    		return result;
    		} 
			catch ( ProcessingError _ex_self ) 
			{
				if ( _so instanceof ServantObjectExt ) 
				{
					((ServantObjectExt) _so).exceptionalCompletion(_ex_self);
				}
				throw _ex_self;
			}
			catch ( RuntimeException _ex_self ) 
			{
				if ( _so instanceof ServantObjectExt ) 
				{
					((ServantObjectExt) _so).exceptionalCompletion(_ex_self);
				}
				throw _ex_self;
			}
			catch ( Error _ex_self ) 
			{
				if ( _so instanceof ServantObjectExt ) 
				{
					((ServantObjectExt) _so).exceptionalCompletion(_ex_self);
				}
				throw _ex_self;
			}
			finally 
			{
	    		_servant_postinvoke(_so);
			}
    	}
    }
	
	/**
	 * Sends type then name as strings and returns a list of property sequences; it declares two
	 * user exceptions, ProcessingError and SupplierNotRegistered, and each is matched by its id
	 * below.
	 */
	public candle.fw.corba.CTProperty.Property[][] attachEventConsumer(java.lang.String type, java.lang.String name)
    	throws candle.fw.corba.CTEvent.ProcessingError, candle.fw.corba.CTEvent.SupplierNotRegistered 
    {
    	while ( true ) 
    	{
			if ( !_is_local() ) 
			{
			InputStream _input = null;
			java.lang.Object _keep = null;
				try {
		    		OutputStream _output = _request("attachEventConsumer", true);
		    		// type must come before name, since both are strings and the receiver tells
		    		// them apart only by position.
		    		_output.write_string(type);
					_output.write_string(name);
		    		_input = _invoke(_output);
		    		Property[][] result = PropertySequenceListHelper.read(_input);
		    		return result;
				}
				catch ( ApplicationException _exception ) 
				{
		    		String _exception_id = _exception.getId();
		    		// Each declared id is tested in turn; one that matches neither falls through
		    		// to UNKNOWN below.
		    		if ( _exception_id.equals(candle.fw.corba.CTEvent.ProcessingErrorHelper.id())) 
		    		{
						throw (candle.fw.corba.CTEvent.ProcessingErrorHelper.read(_exception.getInputStream()));
		    		}
		    		if ( _exception_id.equals(candle.fw.corba.CTEvent.SupplierNotRegisteredHelper.id())) 
		    		{
					// Decoded from the exception's own stream, so the caller gets a
					// SupplierNotRegistered with its fields filled in.
					throw (candle.fw.corba.CTEvent.SupplierNotRegisteredHelper.read(_exception.getInputStream()));
		    		}

		    		throw new UNKNOWN("Unexpected User Exception: " + _exception_id);
				}
				catch ( NO_RESPONSE ex ) 
				{
		    		// this minor code is treated as an empty reply
		    		if ( ex.minor == 1330446435 ) 
		    		{
		    			// Null, not an empty array, is what callers see on this empty reply.
		    			return null;
		    		} 
					else 
					{
						throw ex;
		    		}
				}
				catch ( RemarshalException ex ) 
				{
					// retry the request
				}
				finally 
				{
		    		_releaseReply(_input);
				}
				// Only a RemarshalException leads here, and the request is rebuilt from scratch.
				continue;
	    	}
	    	java.lang.Object _servObj_ = null;
	    	// A null result here means in-process dispatch is not possible for now, and the loop
	    	// starts over.
	    	ServantObject _so = _servant_preinvoke("attachEventConsumer",_opsClass);
	    	if ( _so == null ) 
	    	{
				continue;
	    	}
	    	ManagerOperations _self;
    		try 
			{
	    		// Succeeds only for servants implementing ManagerOperations.
	    		_self = (ManagerOperations) ((ServantObject) _so).servant;
    		} 
			catch ( ClassCastException ex ) 
			{
			InputStream _input = null;
				try{
		    		OutputStream _output = this._orb().create_output_stream();
		    		VBResponseHandler _responseIn = VBResponseHandler.getResponseHandler(this._orb().create_output_stream(), this._orb().create_output_stream());
		    		_output.write_string(type);
					_output.write_string(name);
					// The servant reads both strings from the in-memory request stream and returns
					// its reply stream.
					_output = ((InvokeHandler)_so.servant)._invoke("attachEventConsumer", _output.create_input_stream(), _responseIn);
					_input = _output.create_input_stream();
					// Declared outside the if because it is needed only when get_exflag reports an
					// exception reply.
					String _exception_id;
					if ( _responseIn.get_exflag() ) 
					{
						_exception_id = _input.read_string();
						if ( _exception_id.equals("IDL:candle.com/CTEvent/ProcessingError:1.0") ) 
						{
		    				throw (candle.fw.corba.CTEvent.ProcessingErrorHelper.read(_output.create_input_stream()));		    
						}
						// Checked after ProcessingError; the order does not matter because the two
						// ids differ.
						if ( _exception_id.equals("IDL:candle.com/CTEvent/SupplierNotRegistered:1.0") ) 
						{
		    				// A fresh stream from the start of the reply lets the helper read the
		    				// complete exception.
		    				throw (candle.fw.corba.CTEvent.SupplierNotRegisteredHelper.read(_output.create_input_stream()));		    
						}
					}
					// Reached when the reply is not flagged as an exception; it holds only the
					// return value.
					Property[][] result = PropertySequenceListHelper.read(_input);
					if ( _so instanceof ServantObjectExt ) 
					{
		    			((ServantObjectExt) _so).normalCompletion();
					}
					return result;
				}
				catch ( ProcessingError _ex_self ) 
				{
					if ( _so instanceof ServantObjectExt ) 
					{
						((ServantObjectExt) _so).exceptionalCompletion(_ex_self);
					}
					throw _ex_self;
				}
				catch ( SupplierNotRegistered _ex_self ) 
				{
					// SupplierNotRegistered gets its own catch because it is declared separately
					// from ProcessingError; both are reported before being rethrown.
					if ( _so instanceof ServantObjectExt ) 
					{
						((ServantObjectExt) _so).exceptionalCompletion(_ex_self);
					}
					throw _ex_self;
				}
				catch ( RuntimeException _ex_self ) 
				{
					if ( _so instanceof ServantObjectExt ) 
					{
						((ServantObjectExt) _so).exceptionalCompletion(_ex_self);
					}
					throw _ex_self;
				}
				catch ( Error _ex_self ) 
				{
					if ( _so instanceof ServantObjectExt ) 
					{
						((ServantObjectExt) _so).exceptionalCompletion(_ex_self);
					}
					throw _ex_self;
				}
				finally 
				{
					// Releasing the reply and ending the servant call run whether the call
					// returned or threw.
					_servant_postinvoke(_so);
		    		_releaseReply(_input);
				}
			}

    		try 
			{
	    		// The servant gets the original strings, with no copying through streams.
	    		Property[][] result = _self.attachEventConsumer(type,name);
	    		if ( _so instanceof ServantObjectExt ) 
	    		{
	    			((ServantObjectExt) _so).normalCompletion();
	    		}
	    		return result;
    		} 
			catch ( ProcessingError _ex_self ) 
			{
				if ( _so instanceof ServantObjectExt ) 
				{
					((ServantObjectExt) _so).exceptionalCompletion(_ex_self);
				}
				throw _ex_self;
			}
			catch ( SupplierNotRegistered _ex_self ) 
			{
				if ( _so instanceof ServantObjectExt ) 
				{
					((ServantObjectExt) _so).exceptionalCompletion(_ex_self);
				}
				throw _ex_self;
			}
			catch ( RuntimeException _ex_self ) 
			{
				if ( _so instanceof ServantObjectExt ) 
				{
					((ServantObjectExt) _so).exceptionalCompletion(_ex_self);
				}
				throw _ex_self;
			}
			catch ( Error _ex_self ) 
			{
				if ( _so instanceof ServantObjectExt ) 
				{
					((ServantObjectExt) _so).exceptionalCompletion(_ex_self);
				}
				throw _ex_self;
			}
			finally 
			{
	    		_servant_postinvoke(_so);
			}
    	}
    }
	
	/**
	 * Works like attachEventConsumer, with a constraint sequence appended after type and name; it
	 * returns a list of property sequences or throws one of the same two user exceptions.
	 */
	public candle.fw.corba.CTProperty.Property[][] attachEventConsumerWithConstraints(java.lang.String type, java.lang.String name, candle.fw.corba.CTProperty.Property constraints[])
    	throws candle.fw.corba.CTEvent.ProcessingError, candle.fw.corba.CTEvent.SupplierNotRegistered 
    {
    	while ( true ) 
		{
			if ( !_is_local() ) 
			{
			InputStream _input = null;
			java.lang.Object _keep = null;
				try {
		    		OutputStream _output = _request("attachEventConsumerWithConstraints", true);
		    		_output.write_string(type);
					_output.write_string(name);
					// The constraints go last; moving them would shift every field the receiver
					// reads.
					PropertySequenceHelper.write(_output,constraints);
		    		_input = _invoke(_output);
		    		// The reply carries only the return value.
		    		Property[][] result = PropertySequenceListHelper.read(_input);
		    		return result;
				}
				catch ( ApplicationException _exception ) 
				{
		    		String _exception_id = _exception.getId();
		    		if ( _exception_id.equals(candle.fw.corba.CTEvent.ProcessingErrorHelper.id())) 
		    		{
						throw (candle.fw.corba.CTEvent.ProcessingErrorHelper.read(_exception.getInputStream()));
		    		}
		    		if ( _exception_id.equals(candle.fw.corba.CTEvent.SupplierNotRegisteredHelper.id())) 
		    		{
						throw (candle.fw.corba.CTEvent.SupplierNotRegisteredHelper.read(_exception.getInputStream()));
		    		}

		    		// Ids other than the two declared ones become UNKNOWN, with the id in the
		    		// message.
		    		throw new UNKNOWN("Unexpected User Exception: " + _exception_id);
				}
				catch ( NO_RESPONSE ex ) 
				{
		    		// this minor code is treated as an empty reply
		    		if ( ex.minor == 1330446435 ) 
		    		{
		    			// Callers need a null check, since no list was decoded.
		    			return null;
		    		} 
					else 
					{
						throw ex;
		    		}
				}
				catch ( RemarshalException ex ) 
				{
					// retry the request
				}
				finally 
				{
		    		_releaseReply(_input);
				}
				continue;
	    	}
	    	java.lang.Object _servObj_ = null;
	    	// A null result sends the call back round the loop for another local-or-remote
	    	// decision.
	    	ServantObject _so = _servant_preinvoke("attachEventConsumerWithConstraints",_opsClass);
	    	if ( _so == null ) 
	    	{
				continue;
	    	}
	    	ManagerOperations _self;
    		try 
			{
	    		_self = (ManagerOperations) ((ServantObject) _so).servant;
    		} 
			catch ( ClassCastException ex ) 
			{
			InputStream _input = null;
				try
				{
		    		OutputStream _output = this._orb().create_output_stream();
		    		VBResponseHandler _responseIn = VBResponseHandler.getResponseHandler(this._orb().create_output_stream(), this._orb().create_output_stream());
		    		_output.write_string(type);
					_output.write_string(name);
					// The in-memory request mirrors the remote one field for field: type, name,
					// constraints.
					PropertySequenceHelper.write(_output,constraints);
					_output = ((InvokeHandler)_so.servant)._invoke("attachEventConsumerWithConstraints", _output.create_input_stream(), _responseIn);
					_input = _output.create_input_stream();
					String _exception_id;
					// An exception reply is recognised by the handler's flag, not by the contents
					// of the stream.
					if ( _responseIn.get_exflag() ) 
					{
						_exception_id = _input.read_string();
						if (_exception_id.equals("IDL:candle.com/CTEvent/ProcessingError:1.0")) 
						{
		    				throw (candle.fw.corba.CTEvent.ProcessingErrorHelper.read(_output.create_input_stream()));		    
						}
						if (_exception_id.equals("IDL:candle.com/CTEvent/SupplierNotRegistered:1.0")) 
						{
		    				throw (candle.fw.corba.CTEvent.SupplierNotRegisteredHelper.read(_output.create_input_stream()));		    
						}
					}
					// Read only when the reply is not flagged as an exception.
					Property[][] result = PropertySequenceListHelper.read(_input);
					if ( _so instanceof ServantObjectExt ) 
					{
		    			((ServantObjectExt) _so).normalCompletion();
					}
					return result;
				}
				catch ( ProcessingError _ex_self ) 
				{
					if ( _so instanceof ServantObjectExt ) 
					{
						((ServantObjectExt) _so).exceptionalCompletion(_ex_self);
					}
					throw _ex_self;
				}
				catch ( SupplierNotRegistered _ex_self ) 
				{
					if ( _so instanceof ServantObjectExt ) 
					{
						((ServantObjectExt) _so).exceptionalCompletion(_ex_self);
					}
					throw _ex_self;
				}
				catch ( RuntimeException _ex_self ) 
				{
					if ( _so instanceof ServantObjectExt ) 
					{
						((ServantObjectExt) _so).exceptionalCompletion(_ex_self);
					}
					throw _ex_self;
				}
				catch ( Error _ex_self ) 
				{
					if ( _so instanceof ServantObjectExt ) 
					{
						((ServantObjectExt) _so).exceptionalCompletion(_ex_self);
					}
					throw _ex_self;
				}
				finally 
				{
					// Ends the servant call before the reply is released.
					_servant_postinvoke(_so);
		    		_releaseReply(_input);
				}
			}

    		try 
			{
	    		// The constraints array reaches the servant as the same object, with no
	    		// serialisation.
	    		Property[][] result = _self.attachEventConsumerWithConstraints(type,name,constraints);
	    		if ( _so instanceof ServantObjectExt ) 
	    		{
	    			((ServantObjectExt) _so).normalCompletion();
	    		}
	    		return result;
    		} 
			catch ( ProcessingError _ex_self ) 
			{
				if ( _so instanceof ServantObjectExt ) 
				{
					((ServantObjectExt) _so).exceptionalCompletion(_ex_self);
				}
				throw _ex_self;
			}
			catch ( SupplierNotRegistered _ex_self ) 
			{
				if ( _so instanceof ServantObjectExt ) 
				{
					((ServantObjectExt) _so).exceptionalCompletion(_ex_self);
				}
				throw _ex_self;
			}
			catch ( RuntimeException _ex_self ) 
			{
				if ( _so instanceof ServantObjectExt ) 
				{
					((ServantObjectExt) _so).exceptionalCompletion(_ex_self);
				}
				throw _ex_self;
			}
			catch ( Error _ex_self ) 
			{
				if ( _so instanceof ServantObjectExt ) 
				{
					((ServantObjectExt) _so).exceptionalCompletion(_ex_self);
				}
				throw _ex_self;
			}
			finally 
			{
	    		_servant_postinvoke(_so);
			}
    	}
    }
	
	/**
	 * Sends the consumer name and reads no reply; ProcessingError is the only declared failure.
	 */
	public void detachEventConsumer(java.lang.String name)
    	throws candle.fw.corba.CTEvent.ProcessingError {
    	while ( true ) {
		if ( !_is_local() ) {
		InputStream _input = null;
		java.lang.Object _keep = null;
			try {
		    		OutputStream _output = _request("detachEventConsumer", true);
		    		// The single string argument is the whole request body.
		    		_output.write_string(name);
		    		_input = _invoke(_output);
		    		// The void reply needs no decoding; the finally block still releases it.
		    		return;
			}
			catch ( ApplicationException _exception ) {
		    		String _exception_id = _exception.getId();
		    		if ( _exception_id.equals(candle.fw.corba.CTEvent.ProcessingErrorHelper.id())) {
					throw (candle.fw.corba.CTEvent.ProcessingErrorHelper.read(_exception.getInputStream()));
		    		}

		    		// Any undeclared user exception id becomes an UNKNOWN system exception.
		    		throw new UNKNOWN("Unexpected User Exception: " + _exception_id);
			}
			catch ( NO_RESPONSE ex ) {
		    		// this minor code is treated as an empty reply
		    		if ( ex.minor==1330446435 ) {
					// For this void call the empty reply looks the same to the caller as success.
					return;
		    		} else {
					throw ex;
		    		}
			}
			catch ( RemarshalException ex ) {
				// retry the request
			}
			finally {
		    		_releaseReply(_input);
			}
			// Only after a RemarshalException; the request is built again on the next pass.
			continue;
	    	}
	    	java.lang.Object _servObj_ = null;
	    	// A null result restarts the loop.
	    	ServantObject _so = _servant_preinvoke("detachEventConsumer",_opsClass);
	    	if ( _so == null ) {
		    continue;
	    	}
	    	ManagerOperations _self;
    		try {
	    		_self = (ManagerOperations) ((ServantObject) _so).servant;
    		} catch ( ClassCastException ex ) {
		InputStream _input = null;
			try
			{
		    		OutputStream _output = this._orb().create_output_stream();
		    		VBResponseHandler _responseIn = VBResponseHandler.getResponseHandler(this._orb().create_output_stream(), this._orb().create_output_stream());
		    		_output.write_string(name);
				// The servant reads the name from the in-memory stream and writes its reply
				// through the handler.
				_output = ((InvokeHandler)_so.servant)._invoke("detachEventConsumer", _output.create_input_stream(), _responseIn);
				_input = _output.create_input_stream();
				// Only an exception reply is inspected; a normal reply has nothing to read.
				if ( _responseIn.get_exflag() ) {
					String _exception_id = _input.read_string();
					if ( _exception_id.equals("IDL:candle.com/CTEvent/ProcessingError:1.0") ) {
		    				throw (candle.fw.corba.CTEvent.ProcessingErrorHelper.read(_output.create_input_stream()));		    
					}
				}
				// Normal completion is reported once the reply is known not to be an exception.
				if ( _so instanceof ServantObjectExt ) {
		    			((ServantObjectExt) _so).normalCompletion();
				}
				return;
			}
			catch ( ProcessingError _ex_self ) {
			    if ( _so instanceof ServantObjectExt ) {
				((ServantObjectExt) _so).exceptionalCompletion(_ex_self);
			    }
			    throw _ex_self;
			}
			catch ( RuntimeException _ex_self ) {
			    if ( _so instanceof ServantObjectExt ) {
				((ServantObjectExt) _so).exceptionalCompletion(_ex_self);
			    }
			    throw _ex_self;
			}
			catch ( Error _ex_self ) {
			    if ( _so instanceof ServantObjectExt ) {
				((ServantObjectExt) _so).exceptionalCompletion(_ex_self);
			    }
			    throw _ex_self;
			}
			finally {
			    // The servant call is ended before the in-memory reply is released.
			    _servant_postinvoke(_so);
		    		_releaseReply(_input);
			}
		}

    		try {
	    		// The name is passed to the servant as the same String object.
	    		_self.detachEventConsumer(name);
	    		if ( _so instanceof ServantObjectExt ) {
	    			((ServantObjectExt) _so).normalCompletion();
	    		}
	    		return;
    		} catch ( ProcessingError _ex_self ) {
			if ( _so instanceof ServantObjectExt ) {
				((ServantObjectExt) _so).exceptionalCompletion(_ex_self);
			}
			throw _ex_self;
		}
		catch ( RuntimeException _ex_self ) {
			if ( _so instanceof ServantObjectExt ) {
				((ServantObjectExt) _so).exceptionalCompletion(_ex_self);
			}
			throw _ex_self;
		}
		catch ( Error _ex_self ) {
			if ( _so instanceof ServantObjectExt ) {
				((ServantObjectExt) _so).exceptionalCompletion(_ex_self);
			}
			throw _ex_self;
		}
		finally {
	    		_servant_postinvoke(_so);
			}
    	}
    }
	
	/**
	 * Sends one type string and returns a list of property sequences; ProcessingError or
	 * SupplierNotRegistered may come back as user exceptions.
	 */
	public candle.fw.corba.CTProperty.Property[][] getEventTypeDescription(java.lang.String type)
    	throws candle.fw.corba.CTEvent.ProcessingError, candle.fw.corba.CTEvent.SupplierNotRegistered 
    {
        while ( true ) 
		{
            if ( !_is_local() ) 
			{
				InputStream _input = null;
				java.lang.Object _keep = null;
				try 
				{
                	OutputStream _output = _request("getEventTypeDescription", true);
                	// The type string is the whole request body.
                	_output.write_string(type);
                	_input = _invoke(_output);
                	// A normal reply carries only the returned list.
                	Property[][] result = PropertySequenceListHelper.read(_input);
                	return result;
				}
				catch ( ApplicationException _exception ) 
				{
                	String _exception_id = _exception.getId();
                	// The declared exceptions are tried in turn by id; anything else becomes
                	// UNKNOWN.
                	if ( _exception_id.equals(candle.fw.corba.CTEvent.ProcessingErrorHelper.id())) 
                	{
						throw (candle.fw.corba.CTEvent.ProcessingErrorHelper.read(_exception.getInputStream()));
                	}
                	if ( _exception_id.equals(candle.fw.corba.CTEvent.SupplierNotRegisteredHelper.id())) 
                	{
					throw (candle.fw.corba.CTEvent.SupplierNotRegisteredHelper.read(_exception.getInputStream()));
                	}

                	throw new UNKNOWN("Unexpected User Exception: " + _exception_id);
				}
				catch ( NO_RESPONSE ex ) 
				{
                	// this minor code is treated as an empty reply
                	if ( ex.minor == 1330446435 ) 
                	{
                		// Returns null instead of a list, so callers must check for it.
                		return null;
                	} 
					else 
					{
                    	throw ex;
                	}
				}
				catch ( RemarshalException ex ) 
				{
					// retry the request
				}
				finally 
				{
                	_releaseReply(_input);
				}
				continue;
            }
            java.lang.Object _servObj_ = null;
            // The operation name must match this method so that the ORB prepares the right servant
            // call.
            ServantObject _so = _servant_preinvoke("getEventTypeDescription",_opsClass);
            if ( _so == null ) 
            {
				continue;
            }
            ManagerOperations _self;
            try 
			{
				// Servants that are not ManagerOperations go through the InvokeHandler path.
				_self = (ManagerOperations) ((ServantObject) _so).servant;
            } 
			catch ( ClassCastException ex ) 
			{
				InputStream _input = null;
				try
				{
                	OutputStream _output = this._orb().create_output_stream();
                	VBResponseHandler _responseIn = VBResponseHandler.getResponseHandler(this._orb().create_output_stream(), this._orb().create_output_stream());
                	_output.write_string(type);
                    // The request goes to the servant as an input stream, and its reply comes back
                    // as the new _output.
                    _output = ((InvokeHandler)_so.servant)._invoke("getEventTypeDescription", _output.create_input_stream(), _responseIn);
                    _input = _output.create_input_stream();
                    String _exception_id;
                    if ( _responseIn.get_exflag() ) 
                    {
                        // The repository id at the head of an exception reply picks the helper.
                        _exception_id = _input.read_string();
                        if ( _exception_id.equals("IDL:candle.com/CTEvent/ProcessingError:1.0") ) 
                        {
							throw (candle.fw.corba.CTEvent.ProcessingErrorHelper.read(_output.create_input_stream()));                
                        }
                        if ( _exception_id.equals("IDL:candle.com/CTEvent/SupplierNotRegistered:1.0") ) 
                        {
							throw (candle.fw.corba.CTEvent.SupplierNotRegisteredHelper.read(_output.create_input_stream()));                
                        }
                    }
                    // Read only when the reply is not flagged as an exception.
                    Property[][] result = PropertySequenceListHelper.read(_input);
                    if ( _so instanceof ServantObjectExt ) 
                    {
						((ServantObjectExt) _so).normalCompletion();
                    }
                    return result;
                }
				catch ( ProcessingError _ex_self ) 
				{
					if ( _so instanceof ServantObjectExt ) 
					{
						((ServantObjectExt) _so).exceptionalCompletion(_ex_self);
					}
                	throw _ex_self;
				}
				catch ( SupplierNotRegistered _ex_self ) 
				{
					if ( _so instanceof ServantObjectExt ) 
					{
						((ServantObjectExt) _so).exceptionalCompletion(_ex_self);
					}
                	throw _ex_self;
				}
				catch ( RuntimeException _ex_self ) 
				{
					if ( _so instanceof ServantObjectExt ) 
					{
						((ServantObjectExt) _so).exceptionalCompletion(_ex_self);
					}
                	throw _ex_self;
				}
				catch ( Error _ex_self ) 
				{
					if ( _so instanceof ServantObjectExt ) 
					{
						((ServantObjectExt) _so).exceptionalCompletion(_ex_self);
					}
                	throw _ex_self;
				}
				finally 
				{
                	_servant_postinvoke(_so);
                	_releaseReply(_input);
				}
            }

			try 
			{
				// Direct call; the returned array reaches the caller without marshalling.
				Property[][] result = _self.getEventTypeDescription(type);
				if ( _so instanceof ServantObjectExt ) 
				{
					((ServantObjectExt) _so).normalCompletion();
				}
                return result;
			} 
			catch ( ProcessingError _ex_self ) 
			{
				if ( _so instanceof ServantObjectExt ) 
				{
					((ServantObjectExt) _so).exceptionalCompletion(_ex_self);
				}
				throw _ex_self;
			}
			catch ( SupplierNotRegistered _ex_self ) 
			{
				if ( _so instanceof ServantObjectExt ) 
				{
					((ServantObjectExt) _so).exceptionalCompletion(_ex_self);
				}
				throw _ex_self;
			}
			catch ( RuntimeException _ex_self ) 
			{
				if ( _so instanceof ServantObjectExt ) 
				{
					((ServantObjectExt) _so).exceptionalCompletion(_ex_self);
				}
				throw _ex_self;
			}
			catch ( Error _ex_self ) 
			{
				if ( _so instanceof ServantObjectExt ) 
				{
					((ServantObjectExt) _so).exceptionalCompletion(_ex_self);
				}
				throw _ex_self;
			}
			finally 
			{
				_servant_postinvoke(_so);
			}
        }
    }
	

	
	/**
	 * The single repository id returned by _ids.
	 */
	private static String[] __ids = {
		"IDL:candle.com/CTEvent/Manager:1.0"};

	/**
	 * Evaluated once during class initialisation; managerOperationsClass is still null then, so
	 * classForName always runs and its result is stored in both fields.
	 */
	public static final java.lang.Class _opsClass = _ManagerStub.managerOperationsClass == null ? (_ManagerStub.managerOperationsClass = _ManagerStub.classForName("candle.fw.corba.CTEvent.ManagerOperations")) : _ManagerStub.managerOperationsClass;
	/**
	 * Cache read and written only by the initialiser of _opsClass.
	 */
	static java.lang.Class managerOperationsClass;

	/**
	 * Turns the checked ClassNotFoundException into a NoClassDefFoundError carrying the same
	 * message, so a missing operations class makes class initialisation fail with that Error.
	 */
	static java.lang.Class classForName(java.lang.String className) {
	    try {
			return java.lang.Class.forName(className);
	    } catch ( ClassNotFoundException e ) {
			throw new java.lang.NoClassDefFoundError(e.getMessage());
	    }
	}
}
