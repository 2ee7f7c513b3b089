package candle.fw.model;

/**
 * Thrown when no request exemplar can make a request of the given type.
 */
public class RequestNotSupportedException
   extends OperationException
{
   private static final long serialVersionUID = 1L;

   /**
    * The operation, error code and message are passed to OperationException unchanged.
    */
   public RequestNotSupportedException(Operation operation, int errorCode, String msg)
   {
      super(operation, errorCode, msg);
   }
}
