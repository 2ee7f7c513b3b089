package candle.fw.model;

/**
 * A PBased whose properties can be set and removed.
 */
public interface MutablePBased
   extends PBased
{
   /**
    * Sets the named property; a null value removes it.
    * @return the previous value, or null
    */
   public Object putProperty(String name, Object value);

   /**
    * Sets the named property. With bOverriding true the value is put in the
    * overriding properties, which take the place of the object's own values.
    */
   public Object putProperty(String name, Object value, boolean bOverriding);

   /**
    * Removes the named property.
    * @return the removed value, or null
    */
   public Object removeProperty(String name);

   /**
    * Replaces all properties with those of the argument.
    */
   public void setProperties(PBased properties);
}
