package candle.fw.corba.CTDataBus;

import candle.fw.corba.CTProperty.PropertyBasedException;
import candle.fw.corba.CTPublisherTypes.Request;

import org.omg.CORBA.Any;
import org.omg.CORBA.BooleanHolder;
import org.omg.CORBA.IntHolder;

/**
 * Operations of a DataBus Query. The pull operations hand out the result rows; iterCount (or iter)
 * comes back with the number of rows the query holds and complete with whether more rows follow.
 */
public interface QueryOperations
{
    Request getRequest();
    String clientIOR();
    int getSerialNumber();
    /**
     * The int travels as a signed IDL long.
     */
    void setSerialNumber(int serialNumber);

    Any pullElement(int timeout, IntHolder iter, BooleanHolder complete)
        throws ProcessingError, NoDataReady, NoMoreData, PropertyBasedException,
               candle.fw.corba.CTProperty.ProcessingError;

    /**
     * internalTimeout is an IDL unsigned long held in a Java int, so values above 2147483647
     * arrive negative; 4294967295 reads as -1.
     */
    Any pullElementWithTimeout(int timeout, int internalTimeout, IntHolder iter, BooleanHolder complete)
        throws ProcessingError, NoDataReady, NoMoreData, PropertyBasedException,
               candle.fw.corba.CTProperty.ProcessingError;

    /**
     * DataBus passes its cursor position as maxNumber and its page size as maxTimeOutMsec
     * (negative to page backward); (-1, -1) drains the query.
     */
    Any[] pullSequence(int maxNumber, int maxTimeOutMsec, IntHolder iterCount, BooleanHolder complete)
        throws ProcessingError, NoDataReady, NoMoreData, PropertyBasedException,
               candle.fw.corba.CTProperty.ProcessingError;

    /**
     * internalTimeout has the same unsigned-to-int wrap as in pullElementWithTimeout.
     */
    Any[] pullSequenceWithTimeout(int maxNumber, int maxTimeOutMsec, int internalTimeout,
                                  IntHolder iterCount, BooleanHolder complete)
        throws ProcessingError, NoDataReady, NoMoreData, PropertyBasedException,
               candle.fw.corba.CTProperty.ProcessingError;

    /**
     * Unlike the pull operations, this can raise NotImplemented.
     */
    int pullElementCount()
        throws ProcessingError, NotImplemented, PropertyBasedException,
               candle.fw.corba.CTProperty.ProcessingError;

    /**
     * Oneway: the client is done with the query.
     */
    void remove();

    /**
     * Not marked oneway, unlike remove, so the caller waits for it to finish.
     */
    void removeInternal();
}
