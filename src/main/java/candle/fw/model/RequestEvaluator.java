package candle.fw.model;

/**
 * The service that carries out requests for a request exemplar (the DataBus
 * for QueryModelMgr): it executes them and frees or shares their resources.
 */
public interface RequestEvaluator
{
   /**
    * Unlike the other two calls, requestCopied declares no RequestException.
    */
   public void executeRequest(PBasedRequest request) throws RequestException;

   public void requestDestroyed(PBasedRequest request) throws RequestException;

   public void requestCopied(PBasedRequest request);
}
