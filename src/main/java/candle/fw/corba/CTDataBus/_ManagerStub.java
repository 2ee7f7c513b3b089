/*
 * Client-side proxy for the CTDataBus Manager interface, where every operation follows one pattern
 * inside a retry loop. When the target is remote it marshals the arguments into a request, invokes
 * it through the ORB, unmarshals the result and maps any returned user exception by repository id.
 * When the target is in the same process it asks the ORB for the servant and either calls
 * ManagerOperations directly or, if the servant is only an InvokeHandler, runs the same marshal,
 * invoke and unmarshal cycle over in-memory streams. Finally blocks release whatever each path
 * took from the ORB, and colocated calls report success or failure to servant objects that
 * implement ServantObjectExt.
 */
package candle.fw.corba.CTDataBus;

import candle.fw.corba.CTProperty.PropertyBasedException;
import candle.fw.corba.CTProperty.PropertyBasedExceptionHelper;
import candle.fw.corba.CTPublisherTypes.Request;
import candle.fw.corba.CTPublisherTypes.RequestHelper;

import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.ServantObjectExt;

/**
 * Extends the vbroker ObjectImpl, whose delegate supplies _is_local, _request, _invoke,
 * _servant_preinvoke and the other underscore methods used below; the stub keeps no per-call state
 * in fields, only the static ones.
 */
public class _ManagerStub extends com.inprise.vbroker.CORBA.portable.ObjectImpl
                          implements Manager {

    /**
     * ManagerOperations class, handed to _servant_preinvoke as the type a colocated servant is
     * expected to have; it is resolved by name when this class initializes, so a missing class
     * surfaces through class$ as NoClassDefFoundError.
     */
    public final static Class _opsClass = _ManagerStub.class$("candle.fw.corba.CTDataBus.ManagerOperations");

    // repository ids for all the interfaces that this object
    // "supports" (aka. derives from).
    private static java.lang.String[] __ids = {
        "IDL:candle.com/CTDataBus/Manager:1.0"
        };

    /**
     * Backs ObjectImpl type checks such as _is_a with the id array above.
     */
    public java.lang.String[] _ids() {
        return __ids;
    }

    /**
     * Sends a Request and returns the Query the Manager produces for it. The loop repeats only
     * when the ORB asks for remarshalling or _servant_preinvoke yields no servant; every other
     * outcome returns a value or throws.
     */
    public Query executeRequest(Request req) 
        throws PublisherNotFound,
                InvalidRequest,
                ProcessingError,
                ServerUnavailable,
                NoDataReady,
                NoMoreData,
                PropertyBasedException,
                candle.fw.corba.CTProperty.ProcessingError
    {
        // Declared outside the loop so the finally blocks can release the reply of the current
        // attempt; it stays null when the invocation fails before a reply arrives.
        InputStream _input = null;

        while (true) {
            // Locality is asked again on every pass, so a retried call can switch between the
            // remote and colocated paths.
            if (!_is_local()) {
                org.omg.CORBA.portable.OutputStream _output = null;

                try {
                    // The true flag asks for a reply; the returned stream already names the
                    // operation and must receive the arguments before _invoke sends it.
                    _output = _request("executeRequest", true);
                    // A null request is refused with BAD_PARAM before anything is written; the
                    // finally below still runs, releasing a null reply.
                    if (req == null) {
                        throw new org.omg.CORBA.BAD_PARAM("Invalid array length");
                    }
                    RequestHelper.write(_output,req);
                    // Blocks until the reply arrives and returns it positioned at the result; a
                    // user exception comes back as ApplicationException and a retry request as
                    // RemarshalException instead of a stream.
                    _input = _invoke(_output);
                    return QueryHelper.read(_input);
                } catch(org.omg.CORBA.portable.ApplicationException _ex) {
                    // The repository id tells which declared exception the server raised; the
                    // matching helper rebuilds it from the reply stream and it is thrown to the
                    // caller. Two unrelated ProcessingError types exist, one in CTDataBus and one
                    // in CTProperty, and only their ids tell them apart here.
                    String _id = _ex.getId();
                    if (_id.equals(PublisherNotFoundHelper.id())) {
                        throw PublisherNotFoundHelper.read(_ex.getInputStream());
                    }
                    if (_id.equals(InvalidRequestHelper.id())) {
                        throw InvalidRequestHelper.read(_ex.getInputStream());
                    }
                    if (_id.equals(ProcessingErrorHelper.id())) {
                        throw ProcessingErrorHelper.read(_ex.getInputStream());
                    }
                    if (_id.equals(ServerUnavailableHelper.id())) {
                        throw ServerUnavailableHelper.read(_ex.getInputStream());
                    }
                    if (_id.equals(NoDataReadyHelper.id())) {
                        throw NoDataReadyHelper.read(_ex.getInputStream());
                    }
                    if (_id.equals(NoMoreDataHelper.id())) {
                        throw NoMoreDataHelper.read(_ex.getInputStream());
                    }
                    if (_id.equals(PropertyBasedExceptionHelper.id())) {
                        throw PropertyBasedExceptionHelper.read(_ex.getInputStream());
                    }
                    if (_id.equals(candle.fw.corba.CTProperty.ProcessingErrorHelper.id())) {
                        throw candle.fw.corba.CTProperty.ProcessingErrorHelper.read(_ex.getInputStream());
                    }
                    // An id outside the declared list cannot become a checked exception of this
                    // method, so it is turned into the system exception UNKNOWN with the id in its
                    // message.
                    throw new org.omg.CORBA.UNKNOWN("Unexpected User Exception: "+_id);
                } catch(org.omg.CORBA.portable.RemarshalException _rm) {
                    // the call is retried on the next pass of the loop
                } catch(org.omg.CORBA.NO_RESPONSE _ex) {
                    // this minor code ends the call with a default result
                    if (_ex.minor == 1330446435)
                        return null;
                    else {
                        // Any other NO_RESPONSE minor code reaches the caller unchanged.
                        throw _ex;
                    }
                } finally {
                    // Runs on every exit from the try, retries included, so no reply stream is
                    // held from one attempt into the next.
                    _releaseReply(_input);
                }
            } else {
                org.omg.CORBA.portable.ServantObject _so = null;

                // Asks the ORB for the colocated servant; the ops class lets it check the
                // servant's type.
                _so = _servant_preinvoke("executeRequest", _opsClass);
                // No servant object means this call cannot be served locally right now, so the
                // loop starts over and asks _is_local again.
                if (_so == null) continue;
                ManagerOperations _servant;
                try {
                    // A servant implementing ManagerOperations is called directly further down;
                    // any other servant fails this cast and is driven instead through its
                    // InvokeHandler interface, as if the call had arrived over the wire.
                    _servant = (ManagerOperations)_so.servant;
                } catch(ClassCastException e) {
                    com.inprise.vbroker.orb.VBResponseHandler _rh = null;
                    try {
                        try {
                            org.omg.CORBA.portable.OutputStream _output = _orb().create_output_stream();
                            org.omg.CORBA.portable.OutputStream _exsink = _orb().create_output_stream();
                            // The handler is built from two fresh ORB output streams and passed to
                            // the servant's _invoke, which replies through it; get_exflag
                            // afterwards reports whether that reply carries an exception.
                            _rh = com.inprise.vbroker.orb.VBResponseHandler.getResponseHandler(_output, _exsink);	
                            // Same null check as the remote path, so both marshalling paths reject
                            // a null request the same way.
                            if (req == null) {
                                throw new org.omg.CORBA.BAD_PARAM("Invalid array length");
                            }
                            RequestHelper.write(_output,req);
                            // The arguments just written are reread as an input stream and fed to
                            // the servant under the operation name, exactly as a skeleton receives
                            // a remote request.
                            org.omg.CORBA.portable.OutputStream _reply0 = ((org.omg.CORBA.portable.InvokeHandler)_so.servant)._invoke("executeRequest", _output.create_input_stream(), _rh);
                            _input = _reply0.create_input_stream();

                            // When the flag is set the reply begins with the exception's
                            // repository id. Reading it advances _input, so each matching branch
                            // builds a new input stream over the same reply so that the helper
                            // reads the whole exception from its start, id included.
                            if (_rh.get_exflag()) {
                                java.lang.String _id = _input.read_string();
                                if (_id.equals("IDL:candle.com/CTDataBus/PublisherNotFound:1.0")) {
                                    throw PublisherNotFoundHelper.read(_reply0.create_input_stream());
                                }
                                if (_id.equals("IDL:candle.com/CTDataBus/InvalidRequest:1.0")) {
                                    throw InvalidRequestHelper.read(_reply0.create_input_stream());
                                }
                                if (_id.equals("IDL:candle.com/CTDataBus/ProcessingError:1.0")) {
                                    throw ProcessingErrorHelper.read(_reply0.create_input_stream());
                                }
                                if (_id.equals("IDL:candle.com/CTDataBus/ServerUnavailable:1.0")) {
                                    throw ServerUnavailableHelper.read(_reply0.create_input_stream());
                                }
                                if (_id.equals("IDL:candle.com/CTDataBus/NoDataReady:1.0")) {
                                    throw NoDataReadyHelper.read(_reply0.create_input_stream());
                                }
                                if (_id.equals("IDL:candle.com/CTDataBus/NoMoreData:1.0")) {
                                    throw NoMoreDataHelper.read(_reply0.create_input_stream());
                                }
                                if (_id.equals("IDL:candle.com/CTProperty/PropertyBasedException:1.0")) {
                                    throw PropertyBasedExceptionHelper.read(_reply0.create_input_stream());
                                }
                                if (_id.equals("IDL:candle.com/CTProperty/ProcessingError:1.0")) {
                                    throw candle.fw.corba.CTProperty.ProcessingErrorHelper.read(_reply0.create_input_stream());
                                }
                            }
 
                            // With no exception flagged, the reply holds only the marshalled
                            // Query.
                            Query _ret = QueryHelper.read(_input);
                            // Success is reported before returning, so the notice always precedes
                            // the _servant_postinvoke in the finally.
                            if  (_so instanceof ServantObjectExt) {
                                ((ServantObjectExt)_so).normalCompletion();
                            }                
                            return _ret;
                        } catch (PublisherNotFound _ex) {
                            if  (_so instanceof ServantObjectExt) {
                                ((ServantObjectExt)_so).exceptionalCompletion((Throwable)_ex);
                            }                         
                            throw _ex;
                        } catch (InvalidRequest _ex) {
                            if  (_so instanceof ServantObjectExt) {
                                ((ServantObjectExt)_so).exceptionalCompletion((Throwable)_ex);
                            }                         
                            throw _ex;
                        } catch (ProcessingError _ex) {
                            if  (_so instanceof ServantObjectExt) {
                                ((ServantObjectExt)_so).exceptionalCompletion((Throwable)_ex);
                            }                         
                            throw _ex;
                        } catch (ServerUnavailable _ex) {
                            if  (_so instanceof ServantObjectExt) {
                                ((ServantObjectExt)_so).exceptionalCompletion((Throwable)_ex);
                            }                         
                            throw _ex;
                        } catch (NoDataReady _ex) {
                            if  (_so instanceof ServantObjectExt) {
                                ((ServantObjectExt)_so).exceptionalCompletion((Throwable)_ex);
                            }                         
                            throw _ex;
                        } catch (NoMoreData _ex) {
                            if  (_so instanceof ServantObjectExt) {
                                ((ServantObjectExt)_so).exceptionalCompletion((Throwable)_ex);
                            }                         
                            throw _ex;
                        } catch (PropertyBasedException _ex) {
                            if  (_so instanceof ServantObjectExt) {
                                ((ServantObjectExt)_so).exceptionalCompletion((Throwable)_ex);
                            }                         
                            throw _ex;
                        } catch (candle.fw.corba.CTProperty.ProcessingError _ex) {
                            if  (_so instanceof ServantObjectExt) {
                                ((ServantObjectExt)_so).exceptionalCompletion((Throwable)_ex);
                            }                         
                            throw _ex;
                        } catch (RuntimeException _ex) {
                            if  (_so instanceof ServantObjectExt) {
                                ((ServantObjectExt)_so).exceptionalCompletion((Throwable)_ex);
                            }                         
                            throw _ex;
                        } catch (Error _ex) {
                            if  (_so instanceof ServantObjectExt) {
                                ((ServantObjectExt)_so).exceptionalCompletion((Throwable)_ex);
                            }                         
                            throw _ex;
                        }
                    } finally {
                        // The preinvoke above must be paired with _servant_postinvoke on every
                        // exit, normal or exceptional, which is why it sits in finally together
                        // with releasing the reply stream.
                        _servant_postinvoke(_so);
                        _releaseReply(_input);
                    }
                }
                try {
                    try {
                        // Direct call with no marshalling: the same req object reaches the
                        // servant, and the Query object it returns is handed back as it is.
                        Query _ret = _servant.executeRequest(req);
                        if  (_so instanceof ServantObjectExt) {
                            ((ServantObjectExt)_so).normalCompletion();
                        }                
                        return _ret;
                    } catch (PublisherNotFound _ex) {
                        if  (_so instanceof ServantObjectExt) {
                            ((ServantObjectExt)_so).exceptionalCompletion((Throwable)_ex);
                        }                         
                        throw _ex;
                    } catch (InvalidRequest _ex) {
                        if  (_so instanceof ServantObjectExt) {
                            ((ServantObjectExt)_so).exceptionalCompletion((Throwable)_ex);
                        }                         
                        throw _ex;
                    } catch (ProcessingError _ex) {
                        if  (_so instanceof ServantObjectExt) {
                            ((ServantObjectExt)_so).exceptionalCompletion((Throwable)_ex);
                        }                         
                        throw _ex;
                    } catch (ServerUnavailable _ex) {
                        if  (_so instanceof ServantObjectExt) {
                            ((ServantObjectExt)_so).exceptionalCompletion((Throwable)_ex);
                        }                         
                        throw _ex;
                    } catch (NoDataReady _ex) {
                        if  (_so instanceof ServantObjectExt) {
                            ((ServantObjectExt)_so).exceptionalCompletion((Throwable)_ex);
                        }                         
                        throw _ex;
                    } catch (NoMoreData _ex) {
                        if  (_so instanceof ServantObjectExt) {
                            ((ServantObjectExt)_so).exceptionalCompletion((Throwable)_ex);
                        }                         
                        throw _ex;
                    } catch (PropertyBasedException _ex) {
                        if  (_so instanceof ServantObjectExt) {
                            ((ServantObjectExt)_so).exceptionalCompletion((Throwable)_ex);
                        }                         
                        throw _ex;
                    } catch (candle.fw.corba.CTProperty.ProcessingError _ex) {
                        if  (_so instanceof ServantObjectExt) {
                            ((ServantObjectExt)_so).exceptionalCompletion((Throwable)_ex);
                        }                         
                        throw _ex;
                    } catch (RuntimeException _ex) {
                        if  (_so instanceof ServantObjectExt) {
                            ((ServantObjectExt)_so).exceptionalCompletion((Throwable)_ex);
                        }                         
                        throw _ex;
                    } catch (Error _ex) {
                        if  (_so instanceof ServantObjectExt) {
                            ((ServantObjectExt)_so).exceptionalCompletion((Throwable)_ex);
                        }                         
                        throw _ex;
                    }
                } finally {
                    // Only postinvoke is needed here, since the direct call produces no reply
                    // stream.
                    _servant_postinvoke(_so);
                }
            }
        }
    }

    /**
     * Passes a queueingId to the Manager and returns nothing; remotely it is sent without waiting
     * for a reply, while colocated calls run the servant before returning.
     */
    public void release(java.lang.String queueingId) 
    {
        InputStream _input = null;

        while (true) {
            if (!_is_local()) {
                org.omg.CORBA.portable.OutputStream _output = null;

                try {
                    // The false flag means no reply is expected, so _invoke returns once the
                    // request is sent and there is no result to read.
                    _output = _request("release", false);
                    _output.write_string(queueingId);
                    _input = _invoke(_output);
                    return;
                } catch(org.omg.CORBA.portable.ApplicationException _ex) {
                    String _id = _ex.getId();
                    // release declares no user exceptions, so any ApplicationException becomes
                    // UNKNOWN carrying its id.
                    throw new org.omg.CORBA.UNKNOWN("Unexpected User Exception: "+_id);
                } catch(org.omg.CORBA.portable.RemarshalException _rm) {
                    // the call is retried on the next pass of the loop
                } catch(org.omg.CORBA.NO_RESPONSE _ex) {
                    // this minor code ends the call without an error
                    if (_ex.minor == 1330446435)
                        return;
                    else {
                        throw _ex;
                    }
                } finally {
                    _releaseReply(_input);
                }
            } else {
                org.omg.CORBA.portable.ServantObject _so = null;

                _so = _servant_preinvoke("release", _opsClass);
                // No servant object available: restart the loop rather than fail, exactly as in
                // executeRequest.
                if (_so == null) continue;
                ManagerOperations _servant;
                try {
                    // Non-ManagerOperations servants fall through to the InvokeHandler path in the
                    // catch block.
                    _servant = (ManagerOperations)_so.servant;
                } catch(ClassCastException e) {
                    com.inprise.vbroker.orb.VBResponseHandler _rh = null;
                    try {
                        org.omg.CORBA.portable.OutputStream _output = _orb().create_output_stream();
                        org.omg.CORBA.portable.OutputStream _exsink = _orb().create_output_stream();
                        _rh = com.inprise.vbroker.orb.VBResponseHandler.getResponseHandler(_output, _exsink);	
                        _output.write_string(queueingId);
                        // The queueingId is reread from the in-memory request and given to the
                        // servant's _invoke under the name release.
                        org.omg.CORBA.portable.OutputStream _reply0 = ((org.omg.CORBA.portable.InvokeHandler)_so.servant)._invoke("release", _output.create_input_stream(), _rh);
                        _input = _reply0.create_input_stream();
                        // The result is void, so nothing is read from the reply before success is
                        // reported.
                        if  (_so instanceof ServantObjectExt) {
                            ((ServantObjectExt)_so).normalCompletion();
                        }                
                    } catch (RuntimeException _ex) {
                        if  (_so instanceof ServantObjectExt) {
                            ((ServantObjectExt)_so).exceptionalCompletion((Throwable)_ex);
                        }                         
                        throw _ex;
                    } catch (Error _ex) {
                        if  (_so instanceof ServantObjectExt) {
                            ((ServantObjectExt)_so).exceptionalCompletion((Throwable)_ex);
                        }                         
                        throw _ex;
                    } finally {
                        _servant_postinvoke(_so);
                        // Releases the reply stream the InvokeHandler produced after postinvoke,
                        // on both normal and exceptional exits.
                        _releaseReply(_input);
                    }
                    // Returning here keeps the direct call below from running a second time after
                    // the InvokeHandler already handled the request.
                    return;
                }
                try {
                    // Direct call on the colocated servant with the same queueingId string.
                    _servant.release(queueingId);
                    if  (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt)_so).normalCompletion();
                    }                
                } catch (RuntimeException _ex) {
                    if  (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt)_so).exceptionalCompletion((Throwable)_ex);
                    }                         
                    throw _ex;
                } catch (Error _ex) {
                    if  (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt)_so).exceptionalCompletion((Throwable)_ex);
                    }                         
                    throw _ex;
                } finally {
                    // Pairs with the preinvoke whether the servant returned normally or threw.
                    _servant_postinvoke(_so);
                }
                return;
            }
        }
    }

    /**
     * The method that register the query.
     */
    public int addQuery(Query query) 
    {
        // Registers the query and returns the int the Manager reports for it. The value arrives as
        // an IDL long, a 32-bit Java int; on the special NO_RESPONSE minor code the caller gets 0,
        // which cannot be told apart from a real 0.
        InputStream _input = null;

        while (true) {
            if (!_is_local()) {
                org.omg.CORBA.portable.OutputStream _output = null;

                try {
                    // A reply is requested because the call returns a value.
                    _output = _request("addQuery", true);
                    QueryHelper.write(_output,query);
                    _input = _invoke(_output);
                    // The result is the only thing in the reply, read as a 32-bit int.
                    int _result = _input.read_long();
                    return _result;
                } catch(org.omg.CORBA.portable.ApplicationException _ex) {
                    String _id = _ex.getId();
                    // addQuery declares no user exceptions, so any ApplicationException is
                    // reported as UNKNOWN with its id.
                    throw new org.omg.CORBA.UNKNOWN("Unexpected User Exception: "+_id);
                } catch(org.omg.CORBA.portable.RemarshalException _rm) {
                    // the call is retried on the next pass of the loop
                } catch(org.omg.CORBA.NO_RESPONSE _ex) {
                    // this minor code ends the call with a default result
                    if (_ex.minor == 1330446435)
                        return 0;
                    else {
                        throw _ex;
                    }
                } finally {
                    _releaseReply(_input);
                }
            } else {
                org.omg.CORBA.portable.ServantObject _so = null;

                _so = _servant_preinvoke("addQuery", _opsClass);
                // A missing servant object sends control back to the top of the loop, where
                // locality is checked again.
                if (_so == null) continue;
                ManagerOperations _servant;
                try {
                    // A failed cast selects the InvokeHandler path; a successful one selects the
                    // direct call further down.
                    _servant = (ManagerOperations)_so.servant;
                } catch(ClassCastException e) {
                    com.inprise.vbroker.orb.VBResponseHandler _rh = null;
                    try {
                        try {
                            org.omg.CORBA.portable.OutputStream _output = _orb().create_output_stream();
                            org.omg.CORBA.portable.OutputStream _exsink = _orb().create_output_stream();
                            _rh = com.inprise.vbroker.orb.VBResponseHandler.getResponseHandler(_output, _exsink);	
                            QueryHelper.write(_output,query);
                            // The query is marshalled into memory and unmarshalled again by the
                            // servant's _invoke, so the servant receives its own copy built from
                            // the stream.
                            org.omg.CORBA.portable.OutputStream _reply0 = ((org.omg.CORBA.portable.InvokeHandler)_so.servant)._invoke("addQuery", _output.create_input_stream(), _rh);
                            _input = _reply0.create_input_stream();
                            // The int is read from the reply; its exception flag is not consulted
                            // in this operation.
                            int _ret = _input.read_long();
                            if  (_so instanceof ServantObjectExt) {
                                ((ServantObjectExt)_so).normalCompletion();
                            }                
                            return _ret;
                        } catch (RuntimeException _ex) {
                            if  (_so instanceof ServantObjectExt) {
                                ((ServantObjectExt)_so).exceptionalCompletion((Throwable)_ex);
                            }                         
                            throw _ex;
                        } catch (Error _ex) {
                            if  (_so instanceof ServantObjectExt) {
                                ((ServantObjectExt)_so).exceptionalCompletion((Throwable)_ex);
                            }                         
                            throw _ex;
                        }
                    } finally {
                        // Runs on every exit, so the servant object is released and the reply
                        // stream returned even when reading the result throws.
                        _servant_postinvoke(_so);
                        _releaseReply(_input);
                    }
                }
                try {
                    try {
                        // Direct call: the caller's Query object itself is passed to the servant.
                        int _ret = _servant.addQuery(query);
                        if  (_so instanceof ServantObjectExt) {
                            ((ServantObjectExt)_so).normalCompletion();
                        }                
                        return _ret;
                    } catch (RuntimeException _ex) {
                        if  (_so instanceof ServantObjectExt) {
                            ((ServantObjectExt)_so).exceptionalCompletion((Throwable)_ex);
                        }                         
                        throw _ex;
                    } catch (Error _ex) {
                        if  (_so instanceof ServantObjectExt) {
                            ((ServantObjectExt)_so).exceptionalCompletion((Throwable)_ex);
                        }                         
                        throw _ex;
                    }
                } finally {
                    // Pairs with the preinvoke on both normal and exceptional exits.
                    _servant_postinvoke(_so);
                }
            }
        }
    }

    /**
     * The method that un-register the query.
     */
    public void removeQuery(Query query,int status) 
    {
        // Unregisters the query, passing status along. The query is written first and status after
        // it as an IDL long, and the receiving side must read them in that order.
        InputStream _input = null;

        while (true) {
            if (!_is_local()) {
                org.omg.CORBA.portable.OutputStream _output = null;

                try {
                    // Unlike release, this void operation asks for a reply, so the caller waits
                    // until the server answers.
                    _output = _request("removeQuery", true);
                    QueryHelper.write(_output,query);
                    _output.write_long(status);
                    _input = _invoke(_output);
                    return;
                } catch(org.omg.CORBA.portable.ApplicationException _ex) {
                    String _id = _ex.getId();
                    // No user exceptions are declared for removeQuery, so any ApplicationException
                    // becomes UNKNOWN.
                    throw new org.omg.CORBA.UNKNOWN("Unexpected User Exception: "+_id);
                } catch(org.omg.CORBA.portable.RemarshalException _rm) {
                    // the call is retried on the next pass of the loop
                } catch(org.omg.CORBA.NO_RESPONSE _ex) {
                    // this minor code ends the call without an error
                    if (_ex.minor == 1330446435)
                        return;
                    else {
                        throw _ex;
                    }
                } finally {
                    _releaseReply(_input);
                }
            } else {
                org.omg.CORBA.portable.ServantObject _so = null;

                _so = _servant_preinvoke("removeQuery", _opsClass);
                // No servant object: loop again, possibly onto the remote path.
                if (_so == null) continue;
                ManagerOperations _servant;
                try {
                    _servant = (ManagerOperations)_so.servant;
                } catch(ClassCastException e) {
                    com.inprise.vbroker.orb.VBResponseHandler _rh = null;
                    try {
                        org.omg.CORBA.portable.OutputStream _output = _orb().create_output_stream();
                        org.omg.CORBA.portable.OutputStream _exsink = _orb().create_output_stream();
                        _rh = com.inprise.vbroker.orb.VBResponseHandler.getResponseHandler(_output, _exsink);	
                        // Same argument order as the remote path: query, then status.
                        QueryHelper.write(_output,query);
                        _output.write_long(status);
                        // The servant's _invoke reads the two arguments back from the in-memory
                        // request stream.
                        org.omg.CORBA.portable.OutputStream _reply0 = ((org.omg.CORBA.portable.InvokeHandler)_so.servant)._invoke("removeQuery", _output.create_input_stream(), _rh);
                        _input = _reply0.create_input_stream();
                        // Nothing is read from the reply, since the result is void; success is
                        // reported straight away.
                        if  (_so instanceof ServantObjectExt) {
                            ((ServantObjectExt)_so).normalCompletion();
                        }                
                    } catch (RuntimeException _ex) {
                        if  (_so instanceof ServantObjectExt) {
                            ((ServantObjectExt)_so).exceptionalCompletion((Throwable)_ex);
                        }                         
                        throw _ex;
                    } catch (Error _ex) {
                        if  (_so instanceof ServantObjectExt) {
                            ((ServantObjectExt)_so).exceptionalCompletion((Throwable)_ex);
                        }                         
                        throw _ex;
                    } finally {
                        _servant_postinvoke(_so);
                        _releaseReply(_input);
                    }
                    // Return after the finally so the direct call below is not made as well.
                    return;
                }
                try {
                    // Direct call hands the caller's query object and status to the servant.
                    _servant.removeQuery(query,status);
                    if  (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt)_so).normalCompletion();
                    }                
                } catch (RuntimeException _ex) {
                    if  (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt)_so).exceptionalCompletion((Throwable)_ex);
                    }                         
                    throw _ex;
                } catch (Error _ex) {
                    if  (_so instanceof ServantObjectExt) {
                        ((ServantObjectExt)_so).exceptionalCompletion((Throwable)_ex);
                    }                         
                    throw _ex;
                } finally {
                    // Releases the servant object whether removeQuery returned or threw.
                    _servant_postinvoke(_so);
                }
                return;
            }
        }
    }

    /**
     * Sends queueingId and returns the boolean the Manager answers, read as the only value in the
     * reply; on the special NO_RESPONSE minor code the caller receives false.
     */
    public boolean isDuringRemoval(java.lang.String queueingId) 
    {
        InputStream _input = null;

        while (true) {
            if (!_is_local()) {
                org.omg.CORBA.portable.OutputStream _output = null;

                try {
                    // A reply is requested because a value must come back.
                    _output = _request("isDuringRemoval", true);
                    _output.write_string(queueingId);
                    _input = _invoke(_output);
                    boolean _result = _input.read_boolean();
                    return _result;
                } catch(org.omg.CORBA.portable.ApplicationException _ex) {
                    String _id = _ex.getId();
                    // isDuringRemoval declares no user exceptions, so any ApplicationException is
                    // surfaced as UNKNOWN.
                    throw new org.omg.CORBA.UNKNOWN("Unexpected User Exception: "+_id);
                } catch(org.omg.CORBA.portable.RemarshalException _rm) {
                    // the call is retried on the next pass of the loop
                } catch(org.omg.CORBA.NO_RESPONSE _ex) {
                    // this minor code ends the call with a default result
                    if (_ex.minor == 1330446435)
                        return false;
                    else {
                        throw _ex;
                    }
                } finally {
                    _releaseReply(_input);
                }
            } else {
                org.omg.CORBA.portable.ServantObject _so = null;

                _so = _servant_preinvoke("isDuringRemoval", _opsClass);
                // A missing servant object restarts the loop instead of failing the call.
                if (_so == null) continue;
                ManagerOperations _servant;
                try {
                    _servant = (ManagerOperations)_so.servant;
                } catch(ClassCastException e) {
                    com.inprise.vbroker.orb.VBResponseHandler _rh = null;
                    try {
                        try {
                            org.omg.CORBA.portable.OutputStream _output = _orb().create_output_stream();
                            org.omg.CORBA.portable.OutputStream _exsink = _orb().create_output_stream();
                            _rh = com.inprise.vbroker.orb.VBResponseHandler.getResponseHandler(_output, _exsink);	
                            _output.write_string(queueingId);
                            // The queueingId written above is handed to the servant's _invoke
                            // through an in-memory input stream.
                            org.omg.CORBA.portable.OutputStream _reply0 = ((org.omg.CORBA.portable.InvokeHandler)_so.servant)._invoke("isDuringRemoval", _output.create_input_stream(), _rh);
                            _input = _reply0.create_input_stream();
                            // The boolean is read straight from the reply; the exception flag is
                            // not checked for this operation.
                            boolean _ret = _input.read_boolean();
                            if  (_so instanceof ServantObjectExt) {
                                ((ServantObjectExt)_so).normalCompletion();
                            }                
                            return _ret;
                        } catch (RuntimeException _ex) {
                            if  (_so instanceof ServantObjectExt) {
                                ((ServantObjectExt)_so).exceptionalCompletion((Throwable)_ex);
                            }                         
                            throw _ex;
                        } catch (Error _ex) {
                            if  (_so instanceof ServantObjectExt) {
                                ((ServantObjectExt)_so).exceptionalCompletion((Throwable)_ex);
                            }                         
                            throw _ex;
                        }
                    } finally {
                        // Postinvoke and reply release run on every exit from the InvokeHandler
                        // path.
                        _servant_postinvoke(_so);
                        _releaseReply(_input);
                    }
                }
                try {
                    try {
                        // Direct call on the colocated servant with the same string.
                        boolean _ret = _servant.isDuringRemoval(queueingId);
                        if  (_so instanceof ServantObjectExt) {
                            ((ServantObjectExt)_so).normalCompletion();
                        }                
                        return _ret;
                    } catch (RuntimeException _ex) {
                        if  (_so instanceof ServantObjectExt) {
                            ((ServantObjectExt)_so).exceptionalCompletion((Throwable)_ex);
                        }                         
                        throw _ex;
                    } catch (Error _ex) {
                        if  (_so instanceof ServantObjectExt) {
                            ((ServantObjectExt)_so).exceptionalCompletion((Throwable)_ex);
                        }                         
                        throw _ex;
                    }
                } finally {
                    // Pairs with the preinvoke whether the direct call returned or threw.
                    _servant_postinvoke(_so);
                }
            }
        }
    }

    // Class initialization
    static java.lang.Class class$(java.lang.String className) {
        try {
            // Resolves a class by its fully qualified name through Class.forName; its only use is
            // initializing _opsClass.
            return java.lang.Class.forName( className );
        } catch( java.lang.ClassNotFoundException ex ) {
            // A checked ClassNotFoundException cannot escape a static field initializer, so it is
            // rethrown as the unchecked NoClassDefFoundError keeping only the message, and the
            // stub class then fails to initialize.
            throw new java.lang.NoClassDefFoundError( ex.getMessage() );
        }
    }
}
