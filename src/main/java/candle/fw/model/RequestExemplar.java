package candle.fw.model;

/**
 * A service that makes and executes requests (QueryModelMgr, EventModelMgr);
 * it registers with the RequestFactory.
 */
public interface RequestExemplar
{
   /**
    * Makes a request, or returns null if this exemplar does not serve it.
    * @param requestType e.g. "REPORT", "EVENT"
    * @param operation the operation (0 restore, 1 save, 2 remove, ...)
    * @param objectType the type of the object requested
    * @param objectID the id of the object requested
    * @param groupName the request group name (or the event channel version)
    */
   public PBasedRequest makeRequest(String requestType, int operation, String objectType,
                                    Object objectID, String groupName);

   /**
    * As makeRequest, with constraints.
    */
   public PBasedRequest makeRequest(String requestType, int operation, String objectType,
                                    Object objectID, String groupName, PBased constraints);

   /**
    * Executes the request; the result is put in it and its observer (if any) is told.
    */
   public void executeRequest(PBasedRequest request) throws RequestException;

   /**
    * Tells that the request is destroyed, so its resources (e.g. its query) are freed.
    */
   public void requestDestroyed(PBasedRequest request) throws RequestException;

   /**
    * Tells that the request was copied, so the copy can share its resources.
    */
   public void requestCopied(PBasedRequest request);
}
