package com.inprise.vbroker.orb;

import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;

/**
 * Stands in for the VisiBroker for Java response handler of collocated calls
 * (com.inprise.vbroker.orb.VBResponseHandler). A stub whose local servant is only an
 * InvokeHandler passes one to the servant's _invoke, reads the reply from the stream the servant
 * wrote, and asks get_exflag() whether that reply is a user exception.
 */
public class VBResponseHandler implements ResponseHandler
{
    /** stream of the caller's ORB that a normal reply is written beside */
    private OutputStream reply;

    /** stream an exception reply is written to */
    private OutputStream exceptionReply;

    /** true once the servant has made an exception reply */
    private boolean exflag = false;

    protected VBResponseHandler(OutputStream reply, OutputStream exceptionReply)
    {
        this.reply = reply;
        this.exceptionReply = exceptionReply;
    }

    public static VBResponseHandler getResponseHandler(OutputStream reply, OutputStream exceptionReply)
    {
        return new VBResponseHandler(reply, exceptionReply);
    }

    /**
     * Returns a new stream of the reply stream's ORB, because some callers hand in the stream that
     * already holds the request's arguments.
     */
    public OutputStream createReply()
    {
        exflag = false;
        return reply.orb().create_output_stream();
    }

    public OutputStream createExceptionReply()
    {
        exflag = true;
        return exceptionReply;
    }

    public boolean get_exflag()
    {
        return exflag;
    }
}
