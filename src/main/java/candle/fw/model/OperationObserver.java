package candle.fw.model;

/**
 * Is told the outcome of an Operation (e.g. an executed PBasedRequest).
 */
public interface OperationObserver
{
   /**
    * Each method gets the operation concerned, so one observer can follow several operations.
    */
   public void operationCompleted(Operation operation);

   public void operationFailed(Operation operation);

   public void operationCanceled(Operation operation);

   public void operationStatus(Operation operation);
}
