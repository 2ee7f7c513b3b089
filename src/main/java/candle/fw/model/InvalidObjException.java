package candle.fw.model;

/**
 * Thrown when an object cannot be made or initialized from a definition,
 * or holds invalid data.
 */
public class InvalidObjException
   extends OperationException
{
   private static final long serialVersionUID = 1L;

   /**
    * Because the field is transient, getObject returns null after deserialization.
    */
   private transient Object object;

   /**
    * @param object the invalid object or definition
    */
   public InvalidObjException(Object object)
   {
      // The message is String.valueOf(object), which is "null" for null.
      super(null, String.valueOf(object));
      this.object = object;
   }

   public InvalidObjException(String msg)
   {
      // With this constructor, getObject returns null.
      super(null, msg);
   }

   /**
    * @param errorCode see RequestException.ErrorCodes
    * @param object the invalid object or definition
    * @param property the id of the property found invalid
    */
   public InvalidObjException(int errorCode, Object object, String property)
   {
      // The message names the property id.
      super(null, errorCode, "Invalid property " + property);
      this.object = object;
   }

   public Object getObject()
   {
      return object;
   }
}
