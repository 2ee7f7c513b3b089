package candle.fw.corba.CTDataBus;

import candle.fw.corba.CTProperty.PropertyBasedException;
import candle.fw.corba.CTPublisherTypes.Request;

/**
 * Operations of the DataBus Manager. executeRequest runs a request and returns the Query that
 * holds its result (null when there is none); the others keep the server's list of queries.
 */
public interface ManagerOperations
{
    /**
     * Both ProcessingError types are declared; they share a simple name, so the CTProperty one is
     * fully qualified.
     */
    Query executeRequest(Request req)
        throws PublisherNotFound, InvalidRequest, ProcessingError, ServerUnavailable,
               NoDataReady, NoMoreData, PropertyBasedException,
               candle.fw.corba.CTProperty.ProcessingError;

    /**
     * Oneway: releases what the server holds for the queueing id.
     */
    void release(String queueingId);

    /**
     * The int result travels back as an IDL long.
     */
    int addQuery(Query query);
    void removeQuery(Query query, int status);
    boolean isDuringRemoval(String queueingId);
}
