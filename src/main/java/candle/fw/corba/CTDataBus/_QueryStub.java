/*
 * Client-side proxy for the Query remote interface. Each method either marshals its arguments into
 * a request, sends it through the ORB and unmarshals the reply, or, when the ORB reports the
 * target as co-located, calls the servant in the same process. Every method has the same shape: a
 * loop that retries the remote call on a remarshal signal and re-checks locality when local
 * dispatch is declined, then a local branch that calls the servant directly if it implements
 * QueryOperations and otherwise drives its InvokeHandler with marshalled arguments. Declared user
 * exceptions are rebuilt from the reply by matching repository ids. The pull methods return data
 * plus two out values through holder objects.
 */
package candle.fw.corba.CTDataBus;

import candle.fw.corba.CTProperty.PropertyBasedException;
import candle.fw.corba.CTProperty.PropertyBasedExceptionHelper;
import candle.fw.corba.CTPublisherTypes.Request;

import com.inprise.vbroker.CORBA.portable.ObjectImpl;
import com.inprise.vbroker.orb.VBResponseHandler;

/**
 * Extends ObjectImpl, which supplies the delegate-backed calls used throughout (_request, _invoke,
 * _releaseReply, _is_local, _servant_preinvoke, _servant_postinvoke, _orb). The class declares no
 * instance fields, so all per-call state lives in locals, and the target is whatever object
 * reference the ORB bound this stub to.
 */
public class _QueryStub extends ObjectImpl implements Query {
	/**
	 * The single repository id this proxy answers to; it is static and shared by every instance of
	 * the stub.
	 */
	private static String[] __ids = { "IDL:candle.com/CTDataBus/Query:1.0" };

	/**
	 * The ORB consults these ids when checking the reference's type, for example when narrowing a
	 * generic object reference to Query. The shared static array itself is returned.
	 */
	public String[] _ids() {
		return __ids;
	}

	/**
	 * Passed to _servant_preinvoke as the type the caller expects, so the ORB can decide whether a
	 * co-located servant may be handed out for direct calls.
	 */
	public final static java.lang.Class _opsClass = QueryOperations.class;

	/**
	 * Fetches a Request value. Remotely it sends an argument-less request and reads one Request
	 * structure from the reply; locally it calls the servant, directly or through its
	 * InvokeHandler. A specific NO_RESPONSE minor code turns into a null result instead of an
	 * exception.
	 */
	public Request getRequest() {
		org.omg.CORBA.portable.ServantObject __so;
		// The loop repeats in two cases only: a RemarshalException on the remote path, which is
		// swallowed, or a null ServantObject on the local path. Every other outcome returns,
		// throws or breaks out with a non-null servant.
		while (true) {
			// Locality is re-checked on each pass, so a reference whose dispatch changes between
			// retries is routed afresh rather than sticking with its first choice.
			if ( !_is_local() ) {
				// Starts as null so the finally block can release it even when _request or _invoke
				// throws before any reply exists.
				org.omg.CORBA.portable.InputStream _is = null;
				try {
					// The operation name must match, character for character, the name the server
					// dispatches on; the true flag asks the ORB to wait for a reply.
					org.omg.CORBA.portable.OutputStream _os = _request("getRequest", true);
					_is = _invoke(_os);
					// The reply body is read in the order the server wrote it; for this operation
					// that is just one Request structure decoded by its helper.
					return (candle.fw.corba.CTPublisherTypes.RequestHelper.read(_is));
				} catch (org.omg.CORBA.portable.ApplicationException _ax) {
					// This operation declares no user exceptions, so any user exception in the
					// reply is reported as a CORBA UNKNOWN system exception carrying the
					// unexpected repository id in its message.
					String _id = _ax.getId();
					throw new org.omg.CORBA.UNKNOWN("Unexpected User Exception: " + _id);
				} catch (org.omg.CORBA.NO_RESPONSE _rx) {
					// Only a NO_RESPONSE carrying exactly this minor code is absorbed and turned
					// into a null result; any other minor code is rethrown to the caller
					// unchanged.
					if (_rx.minor == 1330446435) {
						return null;
					}
					throw _rx;
				} catch (org.omg.CORBA.portable.RemarshalException _rx) {} finally {
					// Runs on every exit from the attempt, including the silent remarshal case, so
					// each reply stream is handed back to the ORB before the loop tries again.
					_releaseReply(_is);
				}
			} else {
				// A null result means the ORB declined local dispatch for this call; the loop then
				// starts over and asks _is_local again.
				__so = _servant_preinvoke("getRequest", _opsClass);
				if (__so != null) {
					break;
				}
			}
		}
		QueryOperations __servant;
		try {
			// Fails with ClassCastException when the co-located servant does not implement the
			// operations interface; that case is handled below by marshalling through the
			// servant's InvokeHandler instead.
			__servant = (QueryOperations) __so.servant;
		} catch (java.lang.ClassCastException _ccx) {
			// servant does not implement QueryOperations: dispatch through its InvokeHandler
			org.omg.CORBA.portable.InputStream _merrorstream = null;
			try {
				try {
					// The argument stream is empty here because getRequest takes no parameters; it
					// is turned into an input stream so the servant's skeleton reads it exactly as
					// it would read a request from the network.
					org.omg.CORBA.portable.OutputStream _mouts = _orb().create_output_stream();
					// The response handler collects the servant's reply and records whether it
					// carried an exception; it is given two fresh output streams of its own from
					// the ORB.
					VBResponseHandler _mrh = (VBResponseHandler) com.inprise.vbroker.orb.VBResponseHandler.getResponseHandler(_orb().create_output_stream(), _orb().create_output_stream());
					// The servant's _invoke returns the output stream it wrote the reply into;
					// converting it to an input stream lets the stub decode it with the same
					// helper the remote path uses.
					_merrorstream = ((org.omg.CORBA.portable.InvokeHandler) __so.servant)._invoke("getRequest", _mouts.create_input_stream(), _mrh).create_input_stream();
					Request retVal = candle.fw.corba.CTPublisherTypes.RequestHelper.read(_merrorstream);
					// Only servant objects that implement ServantObjectExt receive completion
					// notices; plain ServantObject instances skip this step without error.
					if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
						((org.omg.CORBA.portable.ServantObjectExt) __so).normalCompletion();
					}
					return retVal;
				} catch (java.lang.RuntimeException __rx) {
					// RuntimeException and Error are reported to the servant object as exceptional
					// completion and then rethrown unchanged, so the caller sees the servant's own
					// exception, not a wrapped one.
					if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
						((org.omg.CORBA.portable.ServantObjectExt) __so).exceptionalCompletion(__rx);
					}
					throw __rx;
				} catch (java.lang.Error __rx) {
					if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
						((org.omg.CORBA.portable.ServantObjectExt) __so).exceptionalCompletion(__rx);
					}
					throw __rx;
				}
			} finally {
				// Pairs with the successful _servant_preinvoke and runs even when the servant
				// throws; the reply stream is released afterwards and may still be null if _invoke
				// failed before producing it.
				_servant_postinvoke(__so);
				_releaseReply(_merrorstream);
			}
		}
		// Direct path: reached only when the cast succeeded, so the servant's Java method is
		// called in the caller's thread without any marshalling.
		try {
			try {
				// Arguments and results pass as plain Java objects here, so the caller receives
				// the very Request object the servant returned rather than a decoded copy.
				Request retVal = __servant.getRequest();
				if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
					((org.omg.CORBA.portable.ServantObjectExt) __so).normalCompletion();
				}
				return retVal;
			} catch (java.lang.RuntimeException __rx) {
				if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
					((org.omg.CORBA.portable.ServantObjectExt) __so).exceptionalCompletion(__rx);
				}
				throw __rx;
			} catch (java.lang.Error __rx) {
				if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
					((org.omg.CORBA.portable.ServantObjectExt) __so).exceptionalCompletion(__rx);
				}
				throw __rx;
			}
		} finally {
			// As on the InvokeHandler path, _servant_postinvoke must follow every successful
			// preinvoke, whether the servant returned normally or threw.
			_servant_postinvoke(__so);
		}
	}

	/**
	 * Fetches a string from the target. Same remote, direct and InvokeHandler paths as getRequest;
	 * no user exceptions are declared, and the special NO_RESPONSE minor code yields null.
	 */
	public String clientIOR() {
		org.omg.CORBA.portable.ServantObject __so;
		while (true) {
			if ( !_is_local() ) {
				org.omg.CORBA.portable.InputStream _is = null;
				try {
					org.omg.CORBA.portable.OutputStream _os = _request("clientIOR", true);
					_is = _invoke(_os);
					// The reply body is a single IDL string, read with read_string.
					return (_is.read_string());
				} catch (org.omg.CORBA.portable.ApplicationException _ax) {
					String _id = _ax.getId();
					throw new org.omg.CORBA.UNKNOWN("Unexpected User Exception: " + _id);
				} catch (org.omg.CORBA.NO_RESPONSE _rx) {
					if (_rx.minor == 1330446435) {
						// A null string here is indistinguishable to the caller from a servant
						// that itself returned null on the local path.
						return null;
					}
					throw _rx;
				} catch (org.omg.CORBA.portable.RemarshalException _rx) {} finally {
					_releaseReply(_is);
				}
			} else {
				__so = _servant_preinvoke("clientIOR", _opsClass);
				if (__so != null) {
					break;
				}
			}
		}
		QueryOperations __servant;
		try {
			__servant = (QueryOperations) __so.servant;
		} catch (java.lang.ClassCastException _ccx) {
			// servant does not implement QueryOperations: dispatch through its InvokeHandler
			org.omg.CORBA.portable.InputStream _merrorstream = null;
			try {
				try {
					org.omg.CORBA.portable.OutputStream _mouts = _orb().create_output_stream();
					VBResponseHandler _mrh = (VBResponseHandler) com.inprise.vbroker.orb.VBResponseHandler.getResponseHandler(_orb().create_output_stream(), _orb().create_output_stream());
					_merrorstream = ((org.omg.CORBA.portable.InvokeHandler) __so.servant)._invoke("clientIOR", _mouts.create_input_stream(), _mrh).create_input_stream();
					// On the InvokeHandler path the reply stream is read as the result without
					// checking the handler's exception flag, matching the remote path where no
					// user exceptions are expected.
					String retVal = _merrorstream.read_string();
					if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
						((org.omg.CORBA.portable.ServantObjectExt) __so).normalCompletion();
					}
					return retVal;
				} catch (java.lang.RuntimeException __rx) {
					if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
						((org.omg.CORBA.portable.ServantObjectExt) __so).exceptionalCompletion(__rx);
					}
					throw __rx;
				} catch (java.lang.Error __rx) {
					if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
						((org.omg.CORBA.portable.ServantObjectExt) __so).exceptionalCompletion(__rx);
					}
					throw __rx;
				}
			} finally {
				_servant_postinvoke(__so);
				_releaseReply(_merrorstream);
			}
		}
		try {
			try {
				// Direct call on the servant; exceptions it throws are reported to the
				// ServantObjectExt and rethrown below.
				String retVal = __servant.clientIOR();
				if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
					((org.omg.CORBA.portable.ServantObjectExt) __so).normalCompletion();
				}
				return retVal;
			} catch (java.lang.RuntimeException __rx) {
				if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
					((org.omg.CORBA.portable.ServantObjectExt) __so).exceptionalCompletion(__rx);
				}
				throw __rx;
			} catch (java.lang.Error __rx) {
				if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
					((org.omg.CORBA.portable.ServantObjectExt) __so).exceptionalCompletion(__rx);
				}
				throw __rx;
			}
		} finally {
			_servant_postinvoke(__so);
		}
	}

	/**
	 * Reads an integer serial number from the target. Same three dispatch paths; when the special
	 * NO_RESPONSE minor code arrives the result is 0.
	 */
	public int getSerialNumber() {
		org.omg.CORBA.portable.ServantObject __so;
		while (true) {
			if ( !_is_local() ) {
				org.omg.CORBA.portable.InputStream _is = null;
				try {
					org.omg.CORBA.portable.OutputStream _os = _request("getSerialNumber", true);
					_is = _invoke(_os);
					// An IDL long is a signed 32-bit value, which maps directly to a Java int.
					return (_is.read_long());
				} catch (org.omg.CORBA.portable.ApplicationException _ax) {
					String _id = _ax.getId();
					throw new org.omg.CORBA.UNKNOWN("Unexpected User Exception: " + _id);
				} catch (org.omg.CORBA.NO_RESPONSE _rx) {
					if (_rx.minor == 1330446435) {
						// Returning 0 makes this case look the same as a genuine serial number of
						// 0, so callers cannot tell the two apart from the value alone.
						return 0;
					}
					throw _rx;
				} catch (org.omg.CORBA.portable.RemarshalException _rx) {} finally {
					_releaseReply(_is);
				}
			} else {
				__so = _servant_preinvoke("getSerialNumber", _opsClass);
				if (__so != null) {
					break;
				}
			}
		}
		QueryOperations __servant;
		try {
			__servant = (QueryOperations) __so.servant;
		} catch (java.lang.ClassCastException _ccx) {
			// servant does not implement QueryOperations: dispatch through its InvokeHandler
			org.omg.CORBA.portable.InputStream _merrorstream = null;
			try {
				try {
					org.omg.CORBA.portable.OutputStream _mouts = _orb().create_output_stream();
					VBResponseHandler _mrh = (VBResponseHandler) com.inprise.vbroker.orb.VBResponseHandler.getResponseHandler(_orb().create_output_stream(), _orb().create_output_stream());
					_merrorstream = ((org.omg.CORBA.portable.InvokeHandler) __so.servant)._invoke("getSerialNumber", _mouts.create_input_stream(), _mrh).create_input_stream();
					// Read from the servant's reply stream in the same encoding as the remote
					// reply, so both paths yield the same int.
					int retVal = _merrorstream.read_long();
					if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
						((org.omg.CORBA.portable.ServantObjectExt) __so).normalCompletion();
					}
					return retVal;
				} catch (java.lang.RuntimeException __rx) {
					if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
						((org.omg.CORBA.portable.ServantObjectExt) __so).exceptionalCompletion(__rx);
					}
					throw __rx;
				} catch (java.lang.Error __rx) {
					if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
						((org.omg.CORBA.portable.ServantObjectExt) __so).exceptionalCompletion(__rx);
					}
					throw __rx;
				}
			} finally {
				_servant_postinvoke(__so);
				_releaseReply(_merrorstream);
			}
		}
		try {
			try {
				int retVal = __servant.getSerialNumber();
				if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
					((org.omg.CORBA.portable.ServantObjectExt) __so).normalCompletion();
				}
				return retVal;
			} catch (java.lang.RuntimeException __rx) {
				if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
					((org.omg.CORBA.portable.ServantObjectExt) __so).exceptionalCompletion(__rx);
				}
				throw __rx;
			} catch (java.lang.Error __rx) {
				if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
					((org.omg.CORBA.portable.ServantObjectExt) __so).exceptionalCompletion(__rx);
				}
				throw __rx;
			}
		} finally {
			_servant_postinvoke(__so);
		}
	}

	/**
	 * Sends a new serial number to the target. The single int argument is marshalled after the
	 * request header on the remote and InvokeHandler paths and passed as is on the direct path;
	 * there is no result to decode.
	 */
	public void setSerialNumber(int serialNumber) {
		org.omg.CORBA.portable.ServantObject __so;
		while (true) {
			if ( !_is_local() ) {
				org.omg.CORBA.portable.InputStream _is = null;
				try {
					org.omg.CORBA.portable.OutputStream _os = _request("setSerialNumber", true);
					// Arguments must be written after _request creates the stream and before
					// _invoke sends it; the value is encoded as a signed 32-bit IDL long.
					_os.write_long(serialNumber);
					_is = _invoke(_os);
					// Nothing is read from the reply for a void operation; the stream is kept only
					// so the finally block can release it.
					return;
				} catch (org.omg.CORBA.portable.ApplicationException _ax) {
					String _id = _ax.getId();
					throw new org.omg.CORBA.UNKNOWN("Unexpected User Exception: " + _id);
				} catch (org.omg.CORBA.NO_RESPONSE _rx) {
					if (_rx.minor == 1330446435) {
						// For a void call the special NO_RESPONSE minor code simply ends the call
						// as though it had succeeded.
						return;
					}
					throw _rx;
				} catch (org.omg.CORBA.portable.RemarshalException _rx) {} finally {
					_releaseReply(_is);
				}
			} else {
				__so = _servant_preinvoke("setSerialNumber", _opsClass);
				if (__so != null) {
					break;
				}
			}
		}
		QueryOperations __servant;
		try {
			__servant = (QueryOperations) __so.servant;
		} catch (java.lang.ClassCastException _ccx) {
			// servant does not implement QueryOperations: dispatch through its InvokeHandler
			org.omg.CORBA.portable.InputStream _merrorstream = null;
			try {
				org.omg.CORBA.portable.OutputStream _mouts = _orb().create_output_stream();
				VBResponseHandler _mrh = (VBResponseHandler) com.inprise.vbroker.orb.VBResponseHandler.getResponseHandler(_orb().create_output_stream(), _orb().create_output_stream());
				// The argument goes into the local request stream before it is turned into an
				// input stream, since the servant's skeleton reads it from that stream.
				_mouts.write_long(serialNumber);
				_merrorstream = ((org.omg.CORBA.portable.InvokeHandler) __so.servant)._invoke("setSerialNumber", _mouts.create_input_stream(), _mrh).create_input_stream();
				if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
					((org.omg.CORBA.portable.ServantObjectExt) __so).normalCompletion();
				}
			} catch (java.lang.RuntimeException __rx) {
				if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
					((org.omg.CORBA.portable.ServantObjectExt) __so).exceptionalCompletion(__rx);
				}
				throw __rx;
			} catch (java.lang.Error __rx) {
				if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
					((org.omg.CORBA.portable.ServantObjectExt) __so).exceptionalCompletion(__rx);
				}
				throw __rx;
			} finally {
				_servant_postinvoke(__so);
				_releaseReply(_merrorstream);
			}
			// The explicit return is needed because this fallback has no value to return; without
			// it execution would fall through into the direct-call block below with an unassigned
			// servant.
			return;
		}
		try {
			// Called directly with the Java int, so no encoding takes place on this path.
			__servant.setSerialNumber(serialNumber);
			if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
				((org.omg.CORBA.portable.ServantObjectExt) __so).normalCompletion();
			}
		} catch (java.lang.RuntimeException __rx) {
			if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
				((org.omg.CORBA.portable.ServantObjectExt) __so).exceptionalCompletion(__rx);
			}
			throw __rx;
		} catch (java.lang.Error __rx) {
			if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
				((org.omg.CORBA.portable.ServantObjectExt) __so).exceptionalCompletion(__rx);
			}
			throw __rx;
		} finally {
			_servant_postinvoke(__so);
		}
	}

	/**
	 * Pulls one element as an Any, waiting according to timeout, and reports two out values
	 * through the holders. Remotely the reply carries the Any, then the iteration int, then the
	 * completion flag, in that order; five user exceptions are mapped back from repository ids on
	 * both marshalled paths.
	 */
	public org.omg.CORBA.Any pullElement(int timeout, org.omg.CORBA.IntHolder iter, org.omg.CORBA.BooleanHolder complete) throws ProcessingError, NoDataReady, NoMoreData, PropertyBasedException, candle.fw.corba.CTProperty.ProcessingError {
		org.omg.CORBA.portable.ServantObject __so;
		while (true) {
			if ( !_is_local() ) {
				org.omg.CORBA.portable.InputStream _is = null;
				try {
					org.omg.CORBA.portable.OutputStream _os = _request("pullElement", true);
					// The only in-parameter; the holders are out-parameters and so are not written
					// into the request at all.
					_os.write_long(timeout);
					_is = _invoke(_os);
					// The result is read first and the holders are filled afterwards, following
					// the order the reply was written; reading them in another order would
					// misdecode the stream.
					org.omg.CORBA.Any _out = _is.read_any();
					iter.value = _is.read_long();
					complete.value = _is.read_boolean();
					return _out;
				} catch (org.omg.CORBA.portable.ApplicationException _ax) {
					String _id = _ax.getId();
					// Repository ids are compared rather than simple names because two distinct
					// exception types named ProcessingError, from two packages, can both be raised
					// by this operation.
					if (_id.equals(ProcessingErrorHelper.id())) {
						throw ProcessingErrorHelper.read(_ax.getInputStream());
					} else if (_id.equals(NoDataReadyHelper.id())) {
						throw NoDataReadyHelper.read(_ax.getInputStream());
					} else if (_id.equals(NoMoreDataHelper.id())) {
						throw NoMoreDataHelper.read(_ax.getInputStream());
					} else if (_id.equals(PropertyBasedExceptionHelper.id())) {
						throw PropertyBasedExceptionHelper.read(_ax.getInputStream());
					} else if (_id.equals(candle.fw.corba.CTProperty.ProcessingErrorHelper.id())) {
						throw candle.fw.corba.CTProperty.ProcessingErrorHelper.read(_ax.getInputStream());
					} else {
						// Any user exception id outside the five declared ones is reported as a
						// CORBA UNKNOWN system exception that names the id.
						throw new org.omg.CORBA.UNKNOWN("Unexpected User Exception: " + _id);
					}
				} catch (org.omg.CORBA.NO_RESPONSE _rx) {
					if (_rx.minor == 1330446435) {
						// Returning null here leaves iter and complete untouched, so the caller
						// still sees whatever values those holders had before the call.
						return null;
					}
					throw _rx;
				} catch (org.omg.CORBA.portable.RemarshalException _rx) {} finally {
					_releaseReply(_is);
				}
			} else {
				__so = _servant_preinvoke("pullElement", _opsClass);
				if (__so != null) {
					break;
				}
			}
		}
		QueryOperations __servant;
		try {
			__servant = (QueryOperations) __so.servant;
		} catch (java.lang.ClassCastException _ccx) {
			// servant does not implement QueryOperations: dispatch through its InvokeHandler
			org.omg.CORBA.portable.InputStream _merrorstream = null;
			try {
				try {
					org.omg.CORBA.portable.OutputStream _mouts = _orb().create_output_stream();
					VBResponseHandler _mrh = (VBResponseHandler) com.inprise.vbroker.orb.VBResponseHandler.getResponseHandler(_orb().create_output_stream(), _orb().create_output_stream());
					_mouts.write_long(timeout);
					// The servant's reply stream is kept in its own variable because an exception
					// reply must be read twice: once to peek at the id and again in full by the
					// helper.
					org.omg.CORBA.portable.OutputStream _gousts = ((org.omg.CORBA.portable.InvokeHandler) __so.servant)._invoke("pullElement", _mouts.create_input_stream(), _mrh);
					_merrorstream = _gousts.create_input_stream();
					// The handler's flag is set when the servant wrote an exception rather than a
					// normal result into the reply.
					if (_mrh.get_exflag()) {
						// The first item in an exception reply is its repository id, which selects
						// the helper used to rebuild the exception.
						String __repoId = _merrorstream.read_string();
						if (__repoId.equals("IDL:candle.com/CTDataBus/ProcessingError:1.0")) {
							// A fresh input stream is taken from the reply because the helper's
							// read begins with the repository id, which the peek above has already
							// consumed.
							throw ProcessingErrorHelper.read(_gousts.create_input_stream());
						} else if (__repoId.equals("IDL:candle.com/CTDataBus/NoDataReady:1.0")) {
							throw NoDataReadyHelper.read(_gousts.create_input_stream());
						} else if (__repoId.equals("IDL:candle.com/CTDataBus/NoMoreData:1.0")) {
							throw NoMoreDataHelper.read(_gousts.create_input_stream());
						} else if (__repoId.equals("IDL:candle.com/CTProperty/PropertyBasedException:1.0")) {
							throw PropertyBasedExceptionHelper.read(_gousts.create_input_stream());
						} else if (__repoId.equals("IDL:candle.com/CTProperty/ProcessingError:1.0")) {
							throw candle.fw.corba.CTProperty.ProcessingErrorHelper.read(_gousts.create_input_stream());
						}
					}
					// Reached on a normal reply, or on a flagged reply whose id matched none of
					// the five checks; the result is decoded in the same order as on the remote
					// path.
					org.omg.CORBA.Any retVal = _merrorstream.read_any();
					iter.value = _merrorstream.read_long();
					complete.value = _merrorstream.read_boolean();
					if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
						((org.omg.CORBA.portable.ServantObjectExt) __so).normalCompletion();
					}
					return retVal;
				} catch (ProcessingError __ex) {
					if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
						((org.omg.CORBA.portable.ServantObjectExt) __so).exceptionalCompletion(__ex);
					}
					throw __ex;
				} catch (NoDataReady __ex) {
					if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
						((org.omg.CORBA.portable.ServantObjectExt) __so).exceptionalCompletion(__ex);
					}
					throw __ex;
				} catch (NoMoreData __ex) {
					if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
						((org.omg.CORBA.portable.ServantObjectExt) __so).exceptionalCompletion(__ex);
					}
					throw __ex;
				} catch (PropertyBasedException __ex) {
					if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
						((org.omg.CORBA.portable.ServantObjectExt) __so).exceptionalCompletion(__ex);
					}
					throw __ex;
				} catch (candle.fw.corba.CTProperty.ProcessingError __ex) {
					if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
						((org.omg.CORBA.portable.ServantObjectExt) __so).exceptionalCompletion(__ex);
					}
					throw __ex;
				} catch (java.lang.RuntimeException __rx) {
					if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
						((org.omg.CORBA.portable.ServantObjectExt) __so).exceptionalCompletion(__rx);
					}
					throw __rx;
				} catch (java.lang.Error __rx) {
					if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
						((org.omg.CORBA.portable.ServantObjectExt) __so).exceptionalCompletion(__rx);
					}
					throw __rx;
				}
			} finally {
				_servant_postinvoke(__so);
				_releaseReply(_merrorstream);
			}
		}
		try {
			try {
				// The caller's holders go straight to the servant, which sets iter and complete
				// itself; nothing is copied back by the stub.
				org.omg.CORBA.Any retVal = __servant.pullElement(timeout, iter, complete);
				if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
					((org.omg.CORBA.portable.ServantObjectExt) __so).normalCompletion();
				}
				return retVal;
			} catch (ProcessingError __ex) {
				if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
					((org.omg.CORBA.portable.ServantObjectExt) __so).exceptionalCompletion(__ex);
				}
				throw __ex;
			} catch (NoDataReady __ex) {
				if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
					((org.omg.CORBA.portable.ServantObjectExt) __so).exceptionalCompletion(__ex);
				}
				throw __ex;
			} catch (NoMoreData __ex) {
				if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
					((org.omg.CORBA.portable.ServantObjectExt) __so).exceptionalCompletion(__ex);
				}
				throw __ex;
			} catch (PropertyBasedException __ex) {
				if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
					((org.omg.CORBA.portable.ServantObjectExt) __so).exceptionalCompletion(__ex);
				}
				throw __ex;
			} catch (candle.fw.corba.CTProperty.ProcessingError __ex) {
				if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
					((org.omg.CORBA.portable.ServantObjectExt) __so).exceptionalCompletion(__ex);
				}
				throw __ex;
			} catch (java.lang.RuntimeException __rx) {
				if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
					((org.omg.CORBA.portable.ServantObjectExt) __so).exceptionalCompletion(__rx);
				}
				throw __rx;
			} catch (java.lang.Error __rx) {
				if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
					((org.omg.CORBA.portable.ServantObjectExt) __so).exceptionalCompletion(__rx);
				}
				throw __rx;
			}
		} finally {
			_servant_postinvoke(__so);
		}
	}

	/**
	 * Same as pullElement but with a second timeout argument. That argument is sent as an unsigned
	 * 32-bit value; the reply layout and the exception mapping are the same as for pullElement.
	 */
	public org.omg.CORBA.Any pullElementWithTimeout(int timeout, int internalTimeout, org.omg.CORBA.IntHolder iter, org.omg.CORBA.BooleanHolder complete) throws ProcessingError, NoDataReady, NoMoreData, PropertyBasedException, candle.fw.corba.CTProperty.ProcessingError {
		org.omg.CORBA.portable.ServantObject __so;
		while (true) {
			if ( !_is_local() ) {
				org.omg.CORBA.portable.InputStream _is = null;
				try {
					org.omg.CORBA.portable.OutputStream _os = _request("pullElementWithTimeout", true);
					_os.write_long(timeout);
					// write_ulong sends the same 32 bits as the Java int, read as unsigned; for
					// example an internalTimeout of -1 arrives as 4294967295 to a receiver that
					// decodes it as unsigned.
					_os.write_ulong(internalTimeout);
					_is = _invoke(_os);
					org.omg.CORBA.Any _out = _is.read_any();
					iter.value = _is.read_long();
					complete.value = _is.read_boolean();
					// The return and the holder assignments happen only after all three reply
					// values decoded successfully, so a decoding failure leaves the holders as
					// they were.
					return _out;
				} catch (org.omg.CORBA.portable.ApplicationException _ax) {
					String _id = _ax.getId();
					if (_id.equals(ProcessingErrorHelper.id())) {
						throw ProcessingErrorHelper.read(_ax.getInputStream());
					} else if (_id.equals(NoDataReadyHelper.id())) {
						throw NoDataReadyHelper.read(_ax.getInputStream());
					} else if (_id.equals(NoMoreDataHelper.id())) {
						throw NoMoreDataHelper.read(_ax.getInputStream());
					} else if (_id.equals(PropertyBasedExceptionHelper.id())) {
						throw PropertyBasedExceptionHelper.read(_ax.getInputStream());
					} else if (_id.equals(candle.fw.corba.CTProperty.ProcessingErrorHelper.id())) {
						throw candle.fw.corba.CTProperty.ProcessingErrorHelper.read(_ax.getInputStream());
					} else {
						throw new org.omg.CORBA.UNKNOWN("Unexpected User Exception: " + _id);
					}
				} catch (org.omg.CORBA.NO_RESPONSE _rx) {
					if (_rx.minor == 1330446435) {
						// As with pullElement, a null result on this path leaves both holders as
						// the caller set them.
						return null;
					}
					throw _rx;
				} catch (org.omg.CORBA.portable.RemarshalException _rx) {} finally {
					_releaseReply(_is);
				}
			} else {
				__so = _servant_preinvoke("pullElementWithTimeout", _opsClass);
				if (__so != null) {
					break;
				}
			}
		}
		QueryOperations __servant;
		try {
			__servant = (QueryOperations) __so.servant;
		} catch (java.lang.ClassCastException _ccx) {
			// servant does not implement QueryOperations: dispatch through its InvokeHandler
			org.omg.CORBA.portable.InputStream _merrorstream = null;
			try {
				try {
					org.omg.CORBA.portable.OutputStream _mouts = _orb().create_output_stream();
					VBResponseHandler _mrh = (VBResponseHandler) com.inprise.vbroker.orb.VBResponseHandler.getResponseHandler(_orb().create_output_stream(), _orb().create_output_stream());
					_mouts.write_long(timeout);
					// The two arguments are written in declaration order, timeout then
					// internalTimeout, the same order the remote path uses.
					_mouts.write_ulong(internalTimeout);
					org.omg.CORBA.portable.OutputStream _gousts = ((org.omg.CORBA.portable.InvokeHandler) __so.servant)._invoke("pullElementWithTimeout", _mouts.create_input_stream(), _mrh);
					_merrorstream = _gousts.create_input_stream();
					if (_mrh.get_exflag()) {
						String __repoId = _merrorstream.read_string();
						if (__repoId.equals("IDL:candle.com/CTDataBus/ProcessingError:1.0")) {
							throw ProcessingErrorHelper.read(_gousts.create_input_stream());
						} else if (__repoId.equals("IDL:candle.com/CTDataBus/NoDataReady:1.0")) {
							throw NoDataReadyHelper.read(_gousts.create_input_stream());
						} else if (__repoId.equals("IDL:candle.com/CTDataBus/NoMoreData:1.0")) {
							throw NoMoreDataHelper.read(_gousts.create_input_stream());
						} else if (__repoId.equals("IDL:candle.com/CTProperty/PropertyBasedException:1.0")) {
							throw PropertyBasedExceptionHelper.read(_gousts.create_input_stream());
						} else if (__repoId.equals("IDL:candle.com/CTProperty/ProcessingError:1.0")) {
							throw candle.fw.corba.CTProperty.ProcessingErrorHelper.read(_gousts.create_input_stream());
						}
					}
					// Decoded after the exception check, in the same order as the remote reply:
					// the Any, the iteration int, then the flag.
					org.omg.CORBA.Any retVal = _merrorstream.read_any();
					iter.value = _merrorstream.read_long();
					complete.value = _merrorstream.read_boolean();
					if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
						((org.omg.CORBA.portable.ServantObjectExt) __so).normalCompletion();
					}
					return retVal;
				} catch (ProcessingError __ex) {
					if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
						((org.omg.CORBA.portable.ServantObjectExt) __so).exceptionalCompletion(__ex);
					}
					throw __ex;
				} catch (NoDataReady __ex) {
					if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
						((org.omg.CORBA.portable.ServantObjectExt) __so).exceptionalCompletion(__ex);
					}
					throw __ex;
				} catch (NoMoreData __ex) {
					if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
						((org.omg.CORBA.portable.ServantObjectExt) __so).exceptionalCompletion(__ex);
					}
					throw __ex;
				} catch (PropertyBasedException __ex) {
					if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
						((org.omg.CORBA.portable.ServantObjectExt) __so).exceptionalCompletion(__ex);
					}
					throw __ex;
				} catch (candle.fw.corba.CTProperty.ProcessingError __ex) {
					if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
						((org.omg.CORBA.portable.ServantObjectExt) __so).exceptionalCompletion(__ex);
					}
					throw __ex;
				} catch (java.lang.RuntimeException __rx) {
					if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
						((org.omg.CORBA.portable.ServantObjectExt) __so).exceptionalCompletion(__rx);
					}
					throw __rx;
				} catch (java.lang.Error __rx) {
					if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
						((org.omg.CORBA.portable.ServantObjectExt) __so).exceptionalCompletion(__rx);
					}
					throw __rx;
				}
			} finally {
				_servant_postinvoke(__so);
				_releaseReply(_merrorstream);
			}
		}
		try {
			try {
				// Both timeouts and both holders are handed to the servant unchanged, without the
				// unsigned reinterpretation that marshalling implies.
				org.omg.CORBA.Any retVal = __servant.pullElementWithTimeout(timeout, internalTimeout, iter, complete);
				if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
					((org.omg.CORBA.portable.ServantObjectExt) __so).normalCompletion();
				}
				return retVal;
			} catch (ProcessingError __ex) {
				if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
					((org.omg.CORBA.portable.ServantObjectExt) __so).exceptionalCompletion(__ex);
				}
				throw __ex;
			} catch (NoDataReady __ex) {
				if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
					((org.omg.CORBA.portable.ServantObjectExt) __so).exceptionalCompletion(__ex);
				}
				throw __ex;
			} catch (NoMoreData __ex) {
				if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
					((org.omg.CORBA.portable.ServantObjectExt) __so).exceptionalCompletion(__ex);
				}
				throw __ex;
			} catch (PropertyBasedException __ex) {
				if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
					((org.omg.CORBA.portable.ServantObjectExt) __so).exceptionalCompletion(__ex);
				}
				throw __ex;
			} catch (candle.fw.corba.CTProperty.ProcessingError __ex) {
				if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
					((org.omg.CORBA.portable.ServantObjectExt) __so).exceptionalCompletion(__ex);
				}
				throw __ex;
			} catch (java.lang.RuntimeException __rx) {
				if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
					((org.omg.CORBA.portable.ServantObjectExt) __so).exceptionalCompletion(__rx);
				}
				throw __rx;
			} catch (java.lang.Error __rx) {
				if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
					((org.omg.CORBA.portable.ServantObjectExt) __so).exceptionalCompletion(__rx);
				}
				throw __rx;
			}
		} finally {
			_servant_postinvoke(__so);
		}
	}

	/**
	 * Pulls up to maxNumber elements at once as an array of Any, with maxTimeOutMsec as the second
	 * in-argument, and returns an iteration count and a completion flag through the holders. The
	 * exception set and the dispatch structure match pullElement.
	 */
	public org.omg.CORBA.Any[] pullSequence(int maxNumber, int maxTimeOutMsec, org.omg.CORBA.IntHolder iterCount, org.omg.CORBA.BooleanHolder complete) throws ProcessingError, NoDataReady, NoMoreData, PropertyBasedException, candle.fw.corba.CTProperty.ProcessingError {
		org.omg.CORBA.portable.ServantObject __so;
		while (true) {
			if ( !_is_local() ) {
				org.omg.CORBA.portable.InputStream _is = null;
				try {
					org.omg.CORBA.portable.OutputStream _os = _request("pullSequence", true);
					_os.write_long(maxNumber);
					// The two in-arguments are sent as signed 32-bit IDL longs in declaration
					// order.
					_os.write_long(maxTimeOutMsec);
					_is = _invoke(_os);
					// The sequence helper decodes a length followed by that many Any values; the
					// count and flag follow the sequence in the reply.
					org.omg.CORBA.Any[] _out = candle.fw.corba.CTUtility.AnySequenceHelper.read(_is);
					iterCount.value = _is.read_long();
					complete.value = _is.read_boolean();
					return _out;
				} catch (org.omg.CORBA.portable.ApplicationException _ax) {
					String _id = _ax.getId();
					if (_id.equals(ProcessingErrorHelper.id())) {
						throw ProcessingErrorHelper.read(_ax.getInputStream());
					} else if (_id.equals(NoDataReadyHelper.id())) {
						throw NoDataReadyHelper.read(_ax.getInputStream());
					} else if (_id.equals(NoMoreDataHelper.id())) {
						throw NoMoreDataHelper.read(_ax.getInputStream());
					} else if (_id.equals(PropertyBasedExceptionHelper.id())) {
						throw PropertyBasedExceptionHelper.read(_ax.getInputStream());
					} else if (_id.equals(candle.fw.corba.CTProperty.ProcessingErrorHelper.id())) {
						throw candle.fw.corba.CTProperty.ProcessingErrorHelper.read(_ax.getInputStream());
					} else {
						throw new org.omg.CORBA.UNKNOWN("Unexpected User Exception: " + _id);
					}
				} catch (org.omg.CORBA.NO_RESPONSE _rx) {
					if (_rx.minor == 1330446435) {
						// This case yields a null array, not an empty one, so callers that iterate
						// the result must check for null separately.
						return null;
					}
					throw _rx;
				} catch (org.omg.CORBA.portable.RemarshalException _rx) {} finally {
					_releaseReply(_is);
				}
			} else {
				__so = _servant_preinvoke("pullSequence", _opsClass);
				if (__so != null) {
					break;
				}
			}
		}
		QueryOperations __servant;
		try {
			__servant = (QueryOperations) __so.servant;
		} catch (java.lang.ClassCastException _ccx) {
			// servant does not implement QueryOperations: dispatch through its InvokeHandler
			org.omg.CORBA.portable.InputStream _merrorstream = null;
			try {
				try {
					org.omg.CORBA.portable.OutputStream _mouts = _orb().create_output_stream();
					VBResponseHandler _mrh = (VBResponseHandler) com.inprise.vbroker.orb.VBResponseHandler.getResponseHandler(_orb().create_output_stream(), _orb().create_output_stream());
					_mouts.write_long(maxNumber);
					_mouts.write_long(maxTimeOutMsec);
					org.omg.CORBA.portable.OutputStream _gousts = ((org.omg.CORBA.portable.InvokeHandler) __so.servant)._invoke("pullSequence", _mouts.create_input_stream(), _mrh);
					_merrorstream = _gousts.create_input_stream();
					if (_mrh.get_exflag()) {
						String __repoId = _merrorstream.read_string();
						if (__repoId.equals("IDL:candle.com/CTDataBus/ProcessingError:1.0")) {
							throw ProcessingErrorHelper.read(_gousts.create_input_stream());
						} else if (__repoId.equals("IDL:candle.com/CTDataBus/NoDataReady:1.0")) {
							throw NoDataReadyHelper.read(_gousts.create_input_stream());
						} else if (__repoId.equals("IDL:candle.com/CTDataBus/NoMoreData:1.0")) {
							throw NoMoreDataHelper.read(_gousts.create_input_stream());
						} else if (__repoId.equals("IDL:candle.com/CTProperty/PropertyBasedException:1.0")) {
							throw PropertyBasedExceptionHelper.read(_gousts.create_input_stream());
						} else if (__repoId.equals("IDL:candle.com/CTProperty/ProcessingError:1.0")) {
							throw candle.fw.corba.CTProperty.ProcessingErrorHelper.read(_gousts.create_input_stream());
						}
					}
					// Read only after the exception flag has been checked, so a normal reply is
					// decoded as sequence, count, flag.
					org.omg.CORBA.Any[] retVal = candle.fw.corba.CTUtility.AnySequenceHelper.read(_merrorstream);
					iterCount.value = _merrorstream.read_long();
					complete.value = _merrorstream.read_boolean();
					if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
						((org.omg.CORBA.portable.ServantObjectExt) __so).normalCompletion();
					}
					return retVal;
				} catch (ProcessingError __ex) {
					if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
						((org.omg.CORBA.portable.ServantObjectExt) __so).exceptionalCompletion(__ex);
					}
					throw __ex;
				} catch (NoDataReady __ex) {
					if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
						((org.omg.CORBA.portable.ServantObjectExt) __so).exceptionalCompletion(__ex);
					}
					throw __ex;
				} catch (NoMoreData __ex) {
					if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
						((org.omg.CORBA.portable.ServantObjectExt) __so).exceptionalCompletion(__ex);
					}
					throw __ex;
				} catch (PropertyBasedException __ex) {
					if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
						((org.omg.CORBA.portable.ServantObjectExt) __so).exceptionalCompletion(__ex);
					}
					throw __ex;
				} catch (candle.fw.corba.CTProperty.ProcessingError __ex) {
					if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
						((org.omg.CORBA.portable.ServantObjectExt) __so).exceptionalCompletion(__ex);
					}
					throw __ex;
				} catch (java.lang.RuntimeException __rx) {
					if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
						((org.omg.CORBA.portable.ServantObjectExt) __so).exceptionalCompletion(__rx);
					}
					throw __rx;
				} catch (java.lang.Error __rx) {
					if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
						((org.omg.CORBA.portable.ServantObjectExt) __so).exceptionalCompletion(__rx);
					}
					throw __rx;
				}
			} finally {
				_servant_postinvoke(__so);
				_releaseReply(_merrorstream);
			}
		}
		try {
			try {
				// The servant receives the caller's holders directly and fills iterCount and
				// complete itself.
				org.omg.CORBA.Any[] retVal = __servant.pullSequence(maxNumber, maxTimeOutMsec, iterCount, complete);
				if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
					((org.omg.CORBA.portable.ServantObjectExt) __so).normalCompletion();
				}
				return retVal;
			} catch (ProcessingError __ex) {
				if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
					((org.omg.CORBA.portable.ServantObjectExt) __so).exceptionalCompletion(__ex);
				}
				throw __ex;
			} catch (NoDataReady __ex) {
				if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
					((org.omg.CORBA.portable.ServantObjectExt) __so).exceptionalCompletion(__ex);
				}
				throw __ex;
			} catch (NoMoreData __ex) {
				if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
					((org.omg.CORBA.portable.ServantObjectExt) __so).exceptionalCompletion(__ex);
				}
				throw __ex;
			} catch (PropertyBasedException __ex) {
				if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
					((org.omg.CORBA.portable.ServantObjectExt) __so).exceptionalCompletion(__ex);
				}
				throw __ex;
			} catch (candle.fw.corba.CTProperty.ProcessingError __ex) {
				if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
					((org.omg.CORBA.portable.ServantObjectExt) __so).exceptionalCompletion(__ex);
				}
				throw __ex;
			} catch (java.lang.RuntimeException __rx) {
				if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
					((org.omg.CORBA.portable.ServantObjectExt) __so).exceptionalCompletion(__rx);
				}
				throw __rx;
			} catch (java.lang.Error __rx) {
				if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
					((org.omg.CORBA.portable.ServantObjectExt) __so).exceptionalCompletion(__rx);
				}
				throw __rx;
			}
		} finally {
			_servant_postinvoke(__so);
		}
	}

	/**
	 * Combines pullSequence's two signed arguments with a third internal timeout sent as unsigned.
	 * Reply layout, holder handling and exception mapping are the same as for pullSequence.
	 */
	public org.omg.CORBA.Any[] pullSequenceWithTimeout(int maxNumber, int maxTimeOutMsec, int internalTimeout, org.omg.CORBA.IntHolder iterCount, org.omg.CORBA.BooleanHolder complete) throws ProcessingError, NoDataReady, NoMoreData, PropertyBasedException, candle.fw.corba.CTProperty.ProcessingError {
		org.omg.CORBA.portable.ServantObject __so;
		while (true) {
			if ( !_is_local() ) {
				org.omg.CORBA.portable.InputStream _is = null;
				try {
					org.omg.CORBA.portable.OutputStream _os = _request("pullSequenceWithTimeout", true);
					_os.write_long(maxNumber);
					_os.write_long(maxTimeOutMsec);
					// Written last, after the two signed values, as an unsigned 32-bit IDL value
					// carrying the same bits as the Java int.
					_os.write_ulong(internalTimeout);
					_is = _invoke(_os);
					org.omg.CORBA.Any[] _out = candle.fw.corba.CTUtility.AnySequenceHelper.read(_is);
					iterCount.value = _is.read_long();
					complete.value = _is.read_boolean();
					return _out;
				} catch (org.omg.CORBA.portable.ApplicationException _ax) {
					String _id = _ax.getId();
					if (_id.equals(ProcessingErrorHelper.id())) {
						throw ProcessingErrorHelper.read(_ax.getInputStream());
					} else if (_id.equals(NoDataReadyHelper.id())) {
						throw NoDataReadyHelper.read(_ax.getInputStream());
					} else if (_id.equals(NoMoreDataHelper.id())) {
						throw NoMoreDataHelper.read(_ax.getInputStream());
					} else if (_id.equals(PropertyBasedExceptionHelper.id())) {
						throw PropertyBasedExceptionHelper.read(_ax.getInputStream());
					} else if (_id.equals(candle.fw.corba.CTProperty.ProcessingErrorHelper.id())) {
						throw candle.fw.corba.CTProperty.ProcessingErrorHelper.read(_ax.getInputStream());
					} else {
						throw new org.omg.CORBA.UNKNOWN("Unexpected User Exception: " + _id);
					}
				} catch (org.omg.CORBA.NO_RESPONSE _rx) {
					if (_rx.minor == 1330446435) {
						// Returns a null array and leaves both holders unchanged when this
						// particular NO_RESPONSE minor code arrives.
						return null;
					}
					throw _rx;
				} catch (org.omg.CORBA.portable.RemarshalException _rx) {} finally {
					_releaseReply(_is);
				}
			} else {
				__so = _servant_preinvoke("pullSequenceWithTimeout", _opsClass);
				if (__so != null) {
					break;
				}
			}
		}
		QueryOperations __servant;
		try {
			__servant = (QueryOperations) __so.servant;
		} catch (java.lang.ClassCastException _ccx) {
			// servant does not implement QueryOperations: dispatch through its InvokeHandler
			org.omg.CORBA.portable.InputStream _merrorstream = null;
			try {
				try {
					org.omg.CORBA.portable.OutputStream _mouts = _orb().create_output_stream();
					VBResponseHandler _mrh = (VBResponseHandler) com.inprise.vbroker.orb.VBResponseHandler.getResponseHandler(_orb().create_output_stream(), _orb().create_output_stream());
					_mouts.write_long(maxNumber);
					_mouts.write_long(maxTimeOutMsec);
					// The local request stream is built in the same three-argument order as the
					// remote request, because the servant's skeleton decodes it in that order.
					_mouts.write_ulong(internalTimeout);
					org.omg.CORBA.portable.OutputStream _gousts = ((org.omg.CORBA.portable.InvokeHandler) __so.servant)._invoke("pullSequenceWithTimeout", _mouts.create_input_stream(), _mrh);
					_merrorstream = _gousts.create_input_stream();
					if (_mrh.get_exflag()) {
						String __repoId = _merrorstream.read_string();
						if (__repoId.equals("IDL:candle.com/CTDataBus/ProcessingError:1.0")) {
							throw ProcessingErrorHelper.read(_gousts.create_input_stream());
						} else if (__repoId.equals("IDL:candle.com/CTDataBus/NoDataReady:1.0")) {
							throw NoDataReadyHelper.read(_gousts.create_input_stream());
						} else if (__repoId.equals("IDL:candle.com/CTDataBus/NoMoreData:1.0")) {
							throw NoMoreDataHelper.read(_gousts.create_input_stream());
						} else if (__repoId.equals("IDL:candle.com/CTProperty/PropertyBasedException:1.0")) {
							throw PropertyBasedExceptionHelper.read(_gousts.create_input_stream());
						} else if (__repoId.equals("IDL:candle.com/CTProperty/ProcessingError:1.0")) {
							throw candle.fw.corba.CTProperty.ProcessingErrorHelper.read(_gousts.create_input_stream());
						}
					}
					// Decoded in the same order as the remote reply: sequence of Any, iteration
					// count, completion flag.
					org.omg.CORBA.Any[] retVal = candle.fw.corba.CTUtility.AnySequenceHelper.read(_merrorstream);
					iterCount.value = _merrorstream.read_long();
					complete.value = _merrorstream.read_boolean();
					if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
						((org.omg.CORBA.portable.ServantObjectExt) __so).normalCompletion();
					}
					return retVal;
				} catch (ProcessingError __ex) {
					if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
						((org.omg.CORBA.portable.ServantObjectExt) __so).exceptionalCompletion(__ex);
					}
					throw __ex;
				} catch (NoDataReady __ex) {
					if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
						((org.omg.CORBA.portable.ServantObjectExt) __so).exceptionalCompletion(__ex);
					}
					throw __ex;
				} catch (NoMoreData __ex) {
					if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
						((org.omg.CORBA.portable.ServantObjectExt) __so).exceptionalCompletion(__ex);
					}
					throw __ex;
				} catch (PropertyBasedException __ex) {
					if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
						((org.omg.CORBA.portable.ServantObjectExt) __so).exceptionalCompletion(__ex);
					}
					throw __ex;
				} catch (candle.fw.corba.CTProperty.ProcessingError __ex) {
					if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
						((org.omg.CORBA.portable.ServantObjectExt) __so).exceptionalCompletion(__ex);
					}
					throw __ex;
				} catch (java.lang.RuntimeException __rx) {
					if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
						((org.omg.CORBA.portable.ServantObjectExt) __so).exceptionalCompletion(__rx);
					}
					throw __rx;
				} catch (java.lang.Error __rx) {
					if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
						((org.omg.CORBA.portable.ServantObjectExt) __so).exceptionalCompletion(__rx);
					}
					throw __rx;
				}
			} finally {
				_servant_postinvoke(__so);
				_releaseReply(_merrorstream);
			}
		}
		try {
			try {
				// All three timeouts and both holders pass straight through to the servant on the
				// direct path.
				org.omg.CORBA.Any[] retVal = __servant.pullSequenceWithTimeout(maxNumber, maxTimeOutMsec, internalTimeout, iterCount, complete);
				if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
					((org.omg.CORBA.portable.ServantObjectExt) __so).normalCompletion();
				}
				return retVal;
			} catch (ProcessingError __ex) {
				if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
					((org.omg.CORBA.portable.ServantObjectExt) __so).exceptionalCompletion(__ex);
				}
				throw __ex;
			} catch (NoDataReady __ex) {
				if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
					((org.omg.CORBA.portable.ServantObjectExt) __so).exceptionalCompletion(__ex);
				}
				throw __ex;
			} catch (NoMoreData __ex) {
				if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
					((org.omg.CORBA.portable.ServantObjectExt) __so).exceptionalCompletion(__ex);
				}
				throw __ex;
			} catch (PropertyBasedException __ex) {
				if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
					((org.omg.CORBA.portable.ServantObjectExt) __so).exceptionalCompletion(__ex);
				}
				throw __ex;
			} catch (candle.fw.corba.CTProperty.ProcessingError __ex) {
				if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
					((org.omg.CORBA.portable.ServantObjectExt) __so).exceptionalCompletion(__ex);
				}
				throw __ex;
			} catch (java.lang.RuntimeException __rx) {
				if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
					((org.omg.CORBA.portable.ServantObjectExt) __so).exceptionalCompletion(__rx);
				}
				throw __rx;
			} catch (java.lang.Error __rx) {
				if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
					((org.omg.CORBA.portable.ServantObjectExt) __so).exceptionalCompletion(__rx);
				}
				throw __rx;
			}
		} finally {
			_servant_postinvoke(__so);
		}
	}

	/**
	 * Asks the target for an element count as an int. Its exception set differs from the pull
	 * methods: NotImplemented takes the place of NoDataReady and NoMoreData, and both marshalled
	 * paths map exactly these four ids back to their types.
	 */
	public int pullElementCount() throws ProcessingError, NotImplemented, PropertyBasedException, candle.fw.corba.CTProperty.ProcessingError {
		org.omg.CORBA.portable.ServantObject __so;
		while (true) {
			if ( !_is_local() ) {
				org.omg.CORBA.portable.InputStream _is = null;
				try {
					org.omg.CORBA.portable.OutputStream _os = _request("pullElementCount", true);
					_is = _invoke(_os);
					// The reply is a single signed 32-bit IDL long.
					return (_is.read_long());
				} catch (org.omg.CORBA.portable.ApplicationException _ax) {
					String _id = _ax.getId();
					if (_id.equals(ProcessingErrorHelper.id())) {
						throw ProcessingErrorHelper.read(_ax.getInputStream());
					} else if (_id.equals(NotImplementedHelper.id())) {
						// Only this method maps the NotImplemented id; for it the other four
						// methods would report UNKNOWN instead.
						throw NotImplementedHelper.read(_ax.getInputStream());
					} else if (_id.equals(PropertyBasedExceptionHelper.id())) {
						throw PropertyBasedExceptionHelper.read(_ax.getInputStream());
					} else if (_id.equals(candle.fw.corba.CTProperty.ProcessingErrorHelper.id())) {
						throw candle.fw.corba.CTProperty.ProcessingErrorHelper.read(_ax.getInputStream());
					} else {
						throw new org.omg.CORBA.UNKNOWN("Unexpected User Exception: " + _id);
					}
				} catch (org.omg.CORBA.NO_RESPONSE _rx) {
					if (_rx.minor == 1330446435) {
						// Returns 0 for this NO_RESPONSE minor code, which callers cannot
						// distinguish from a real count of zero.
						return 0;
					}
					throw _rx;
				} catch (org.omg.CORBA.portable.RemarshalException _rx) {} finally {
					_releaseReply(_is);
				}
			} else {
				__so = _servant_preinvoke("pullElementCount", _opsClass);
				if (__so != null) {
					break;
				}
			}
		}
		QueryOperations __servant;
		try {
			__servant = (QueryOperations) __so.servant;
		} catch (java.lang.ClassCastException _ccx) {
			// servant does not implement QueryOperations: dispatch through its InvokeHandler
			org.omg.CORBA.portable.InputStream _merrorstream = null;
			try {
				try {
					org.omg.CORBA.portable.OutputStream _mouts = _orb().create_output_stream();
					VBResponseHandler _mrh = (VBResponseHandler) com.inprise.vbroker.orb.VBResponseHandler.getResponseHandler(_orb().create_output_stream(), _orb().create_output_stream());
					// No arguments are marshalled, so an empty request stream is passed to the
					// servant's InvokeHandler.
					org.omg.CORBA.portable.OutputStream _gousts = ((org.omg.CORBA.portable.InvokeHandler) __so.servant)._invoke("pullElementCount", _mouts.create_input_stream(), _mrh);
					_merrorstream = _gousts.create_input_stream();
					// As in the pull methods, a flagged reply is peeked for its id and then
					// re-read from a fresh stream by the matching helper.
					if (_mrh.get_exflag()) {
						String __repoId = _merrorstream.read_string();
						if (__repoId.equals("IDL:candle.com/CTDataBus/ProcessingError:1.0")) {
							throw ProcessingErrorHelper.read(_gousts.create_input_stream());
						} else if (__repoId.equals("IDL:candle.com/CTDataBus/NotImplemented:1.0")) {
							throw NotImplementedHelper.read(_gousts.create_input_stream());
						} else if (__repoId.equals("IDL:candle.com/CTProperty/PropertyBasedException:1.0")) {
							throw PropertyBasedExceptionHelper.read(_gousts.create_input_stream());
						} else if (__repoId.equals("IDL:candle.com/CTProperty/ProcessingError:1.0")) {
							throw candle.fw.corba.CTProperty.ProcessingErrorHelper.read(_gousts.create_input_stream());
						}
					}
					// Reached on a normal reply, or when a flagged reply's id matched none of the
					// four checks; the count is read as a signed 32-bit value.
					int retVal = _merrorstream.read_long();
					if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
						((org.omg.CORBA.portable.ServantObjectExt) __so).normalCompletion();
					}
					return retVal;
				} catch (ProcessingError __ex) {
					if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
						((org.omg.CORBA.portable.ServantObjectExt) __so).exceptionalCompletion(__ex);
					}
					throw __ex;
				} catch (NotImplemented __ex) {
					if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
						((org.omg.CORBA.portable.ServantObjectExt) __so).exceptionalCompletion(__ex);
					}
					throw __ex;
				} catch (PropertyBasedException __ex) {
					if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
						((org.omg.CORBA.portable.ServantObjectExt) __so).exceptionalCompletion(__ex);
					}
					throw __ex;
				} catch (candle.fw.corba.CTProperty.ProcessingError __ex) {
					if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
						((org.omg.CORBA.portable.ServantObjectExt) __so).exceptionalCompletion(__ex);
					}
					throw __ex;
				} catch (java.lang.RuntimeException __rx) {
					if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
						((org.omg.CORBA.portable.ServantObjectExt) __so).exceptionalCompletion(__rx);
					}
					throw __rx;
				} catch (java.lang.Error __rx) {
					if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
						((org.omg.CORBA.portable.ServantObjectExt) __so).exceptionalCompletion(__rx);
					}
					throw __rx;
				}
			} finally {
				_servant_postinvoke(__so);
				_releaseReply(_merrorstream);
			}
		}
		try {
			try {
				// Direct call; its declared exceptions propagate after the completion notice
				// below.
				int retVal = __servant.pullElementCount();
				if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
					((org.omg.CORBA.portable.ServantObjectExt) __so).normalCompletion();
				}
				return retVal;
			} catch (ProcessingError __ex) {
				if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
					((org.omg.CORBA.portable.ServantObjectExt) __so).exceptionalCompletion(__ex);
				}
				throw __ex;
			} catch (NotImplemented __ex) {
				if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
					((org.omg.CORBA.portable.ServantObjectExt) __so).exceptionalCompletion(__ex);
				}
				throw __ex;
			} catch (PropertyBasedException __ex) {
				if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
					((org.omg.CORBA.portable.ServantObjectExt) __so).exceptionalCompletion(__ex);
				}
				throw __ex;
			} catch (candle.fw.corba.CTProperty.ProcessingError __ex) {
				if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
					((org.omg.CORBA.portable.ServantObjectExt) __so).exceptionalCompletion(__ex);
				}
				throw __ex;
			} catch (java.lang.RuntimeException __rx) {
				if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
					((org.omg.CORBA.portable.ServantObjectExt) __so).exceptionalCompletion(__rx);
				}
				throw __rx;
			} catch (java.lang.Error __rx) {
				if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
					((org.omg.CORBA.portable.ServantObjectExt) __so).exceptionalCompletion(__rx);
				}
				throw __rx;
			}
		} finally {
			_servant_postinvoke(__so);
		}
	}

	/**
	 * Sends a remove request to the target with no arguments, no result and no declared user
	 * exceptions. Unlike every other method here, the remote request is sent without waiting for a
	 * reply.
	 */
	public void remove() {
		org.omg.CORBA.portable.ServantObject __so;
		while (true) {
			if ( !_is_local() ) {
				org.omg.CORBA.portable.InputStream _is = null;
				try {
					// The false flag marks the request as one-way, so the ORB does not wait for
					// the server to process it before _invoke returns.
					org.omg.CORBA.portable.OutputStream _os = _request("remove", false);
					// For a one-way request there is no reply body to read; the returned stream is
					// kept only for the release in finally.
					_is = _invoke(_os);
					return;
				} catch (org.omg.CORBA.portable.ApplicationException _ax) {
					String _id = _ax.getId();
					throw new org.omg.CORBA.UNKNOWN("Unexpected User Exception: " + _id);
				} catch (org.omg.CORBA.NO_RESPONSE _rx) {
					if (_rx.minor == 1330446435) {
						// This minor code ends the call silently, as for the other void
						// operations.
						return;
					}
					throw _rx;
				} catch (org.omg.CORBA.portable.RemarshalException _rx) {} finally {
					_releaseReply(_is);
				}
			} else {
				__so = _servant_preinvoke("remove", _opsClass);
				if (__so != null) {
					break;
				}
			}
		}
		QueryOperations __servant;
		try {
			__servant = (QueryOperations) __so.servant;
		} catch (java.lang.ClassCastException _ccx) {
			// servant does not implement QueryOperations: dispatch through its InvokeHandler
			org.omg.CORBA.portable.InputStream _merrorstream = null;
			try {
				org.omg.CORBA.portable.OutputStream _mouts = _orb().create_output_stream();
				VBResponseHandler _mrh = (VBResponseHandler) com.inprise.vbroker.orb.VBResponseHandler.getResponseHandler(_orb().create_output_stream(), _orb().create_output_stream());
				// On the local fallback the servant's InvokeHandler still runs remove
				// synchronously in the caller's thread, so local callers do wait for it to finish.
				_merrorstream = ((org.omg.CORBA.portable.InvokeHandler) __so.servant)._invoke("remove", _mouts.create_input_stream(), _mrh).create_input_stream();
				if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
					((org.omg.CORBA.portable.ServantObjectExt) __so).normalCompletion();
				}
			} catch (java.lang.RuntimeException __rx) {
				if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
					((org.omg.CORBA.portable.ServantObjectExt) __so).exceptionalCompletion(__rx);
				}
				throw __rx;
			} catch (java.lang.Error __rx) {
				if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
					((org.omg.CORBA.portable.ServantObjectExt) __so).exceptionalCompletion(__rx);
				}
				throw __rx;
			} finally {
				_servant_postinvoke(__so);
				_releaseReply(_merrorstream);
			}
			// Returns after the fallback so that execution does not continue into the direct-call
			// block, where the servant variable was never assigned.
			return;
		}
		try {
			// Direct call; exceptions from the servant reach the caller after the completion
			// notice and postinvoke.
			__servant.remove();
			if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
				((org.omg.CORBA.portable.ServantObjectExt) __so).normalCompletion();
			}
		} catch (java.lang.RuntimeException __rx) {
			if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
				((org.omg.CORBA.portable.ServantObjectExt) __so).exceptionalCompletion(__rx);
			}
			throw __rx;
		} catch (java.lang.Error __rx) {
			if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
				((org.omg.CORBA.portable.ServantObjectExt) __so).exceptionalCompletion(__rx);
			}
			throw __rx;
		} finally {
			_servant_postinvoke(__so);
		}
	}

	/**
	 * Same operation shape as remove, but the remote request expects a reply, so the caller waits
	 * until the server has handled it. No arguments, no result and no declared user exceptions.
	 */
	public void removeInternal() {
		org.omg.CORBA.portable.ServantObject __so;
		while (true) {
			if ( !_is_local() ) {
				org.omg.CORBA.portable.InputStream _is = null;
				try {
					// True here, unlike remove, so the ORB waits for the server's reply before
					// _invoke returns.
					org.omg.CORBA.portable.OutputStream _os = _request("removeInternal", true);
					_is = _invoke(_os);
					return;
				} catch (org.omg.CORBA.portable.ApplicationException _ax) {
					String _id = _ax.getId();
					throw new org.omg.CORBA.UNKNOWN("Unexpected User Exception: " + _id);
				} catch (org.omg.CORBA.NO_RESPONSE _rx) {
					if (_rx.minor == 1330446435) {
						// As elsewhere, only this exact NO_RESPONSE minor code is absorbed; any
						// other NO_RESPONSE is rethrown below.
						return;
					}
					throw _rx;
				} catch (org.omg.CORBA.portable.RemarshalException _rx) {} finally {
					_releaseReply(_is);
				}
			} else {
				__so = _servant_preinvoke("removeInternal", _opsClass);
				if (__so != null) {
					break;
				}
			}
		}
		QueryOperations __servant;
		try {
			__servant = (QueryOperations) __so.servant;
		} catch (java.lang.ClassCastException _ccx) {
			// servant does not implement QueryOperations: dispatch through its InvokeHandler
			org.omg.CORBA.portable.InputStream _merrorstream = null;
			try {
				org.omg.CORBA.portable.OutputStream _mouts = _orb().create_output_stream();
				VBResponseHandler _mrh = (VBResponseHandler) com.inprise.vbroker.orb.VBResponseHandler.getResponseHandler(_orb().create_output_stream(), _orb().create_output_stream());
				// No arguments and no result: the servant's reply stream is converted only so it
				// can be released in the finally block.
				_merrorstream = ((org.omg.CORBA.portable.InvokeHandler) __so.servant)._invoke("removeInternal", _mouts.create_input_stream(), _mrh).create_input_stream();
				if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
					((org.omg.CORBA.portable.ServantObjectExt) __so).normalCompletion();
				}
			} catch (java.lang.RuntimeException __rx) {
				if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
					((org.omg.CORBA.portable.ServantObjectExt) __so).exceptionalCompletion(__rx);
				}
				throw __rx;
			} catch (java.lang.Error __rx) {
				if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
					((org.omg.CORBA.portable.ServantObjectExt) __so).exceptionalCompletion(__rx);
				}
				throw __rx;
			} finally {
				_servant_postinvoke(__so);
				_releaseReply(_merrorstream);
			}
			// The explicit return keeps the fallback from falling into the direct call below.
			return;
		}
		try {
			// Direct call on the servant in the caller's thread; postinvoke below runs whether it
			// returns or throws.
			__servant.removeInternal();
			if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
				((org.omg.CORBA.portable.ServantObjectExt) __so).normalCompletion();
			}
		} catch (java.lang.RuntimeException __rx) {
			if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
				((org.omg.CORBA.portable.ServantObjectExt) __so).exceptionalCompletion(__rx);
			}
			throw __rx;
		} catch (java.lang.Error __rx) {
			if (__so instanceof org.omg.CORBA.portable.ServantObjectExt) {
				((org.omg.CORBA.portable.ServantObjectExt) __so).exceptionalCompletion(__rx);
			}
			throw __rx;
		} finally {
			_servant_postinvoke(__so);
		}
	}

}
