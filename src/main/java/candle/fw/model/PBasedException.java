package candle.fw.model;

import java.util.Enumeration;

/**
 * A general failure described by properties: "-1020" the object (e.g. the
 * user), "-2101" the error code, "-2102" the error name, and any others
 * (e.g. "-2104" message, "-2105" description key).
 */
public class PBasedException
   extends Exception
{
   private static final long serialVersionUID = 1L;

   private PropertySet properties = new PropertySet();

   /**
    * @param id the "-1020" id of the object concerned
    * @param code the "-2101" error code
    * @param name the "-2102" error name
    */
   public PBasedException(String id, Number code, String name)
   {
      // The error name is also the exception's message.
      super(name);
      properties.putProperty("-1020", id);
      properties.putProperty("-2101", code);
      properties.putProperty("-2102", name);
   }

   /**
    * The "-2101" error code, or null.
    */
   public Number getCode()
   {
      // Throws ClassCastException if putProperty has set "-2101" to something other than a Number.
      return (Number)properties.getProperty("-2101");
   }

   /**
    * The "-2105" description, else the "-2102" name.
    */
   public String getDescription()
   {
      // The "-2105" value is preferred; either may be any object, read through toString.
      Object description = properties.getProperty("-2105");
      if (description == null)
         description = properties.getProperty("-2102");
      return (description == null) ? null : description.toString();
   }

   public PBased getProperties()
   {
      return properties;
   }

   public void putProperty(String name, Object value)
   {
      properties.putProperty(name, value);
   }

   public String toString()
   {
      return getClass().getName() + properties;
   }
}
