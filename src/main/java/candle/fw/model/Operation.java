package candle.fw.model;

/**
 * A unit of work (e.g. a PBasedRequest) whose outcome is told to an
 * OperationObserver.
 */
public interface Operation
{
   /**
    * Detaches the observer, so it is told of no further outcome.
    */
   public void removeOperationObserver();
}
