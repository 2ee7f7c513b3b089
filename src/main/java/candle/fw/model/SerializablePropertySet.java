package candle.fw.model;

/**
 * A PropertySet that is sent Java serialized: the object held in its
 * "-2051" property (e.g. the workplace's properties) is serialized.
 */
public class SerializablePropertySet
   extends PropertySet
   implements SerializablePBased
{
   /**
    * A fixed serialVersionUID, so Java serialization does not derive one from the class shape.
    */
   private static final long serialVersionUID = 1L;

   public SerializablePropertySet()
   {
   }
}
