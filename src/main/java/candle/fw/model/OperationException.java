package candle.fw.model;

/**
 * Thrown when an operation (e.g. a PBasedRequest) fails. It carries the
 * operation and an error code (see RequestException.ErrorCodes).
 */
public class OperationException
   extends Exception
{
   private static final long serialVersionUID = 1L;

   /**
    * Not serialized: after deserialization getOperation returns null, while the error code is
    * kept.
    */
   private transient Operation operation;
   private int errorCode;

   public OperationException(Operation operation)
   {
      // Without an error code the code is 0.
      this(operation, 0, null);
   }

   public OperationException(Operation operation, String msg)
   {
      this(operation, 0, msg);
   }

   public OperationException(Operation operation, int errorCode)
   {
      this(operation, errorCode, null);
   }

   public OperationException(Operation operation, int errorCode, String msg)
   {
      super(msg);
      this.operation = operation;
      this.errorCode = errorCode;
   }

   /**
    * The operation that failed, or null.
    */
   public Operation getOperation()
   {
      return operation;
   }

   public int getErrorCode()
   {
      return errorCode;
   }
}
