package candle.fw.model;

import java.util.Enumeration;

/**
 * A property based object: named values read by their string ids
 * ("-1020" id, "-1021" type, "-1022" name, ...).
 * @see candle.fw.model.MutablePBased
 * @see candle.fw.model.PropertyElement
 */
public interface PBased
{
   /**
    * Returns the value of the named property, or null if there is none.
    */
   public Object getProperty(String name);

   /**
    * Returns the value of the named property. With bOverriding true a value
    * held in the overriding properties takes the place of the object's own.
    */
   public Object getProperty(String name, boolean bOverriding);

   /**
    * Returns the value of the named property, or defaultValue if there is none.
    */
   public Object getProperty(String name, Object defaultValue);

   /**
    * Combines the two overloads above: bOverriding chooses as in getProperty(String,boolean), and
    * defaultValue stands for a missing value.
    */
   public Object getProperty(String name, Object defaultValue, boolean bOverriding);

   /**
    * Returns the element (name, value and attributes) of the named property.
    */
   public PropertyElement getPropertyElement(String name);

   public int propertyCount();

   /**
    * This tests presence by name. Matching in PBasedContainer instead reads getProperty and treats
    * null as a mismatch.
    */
   public boolean containsProperty(String name);

   /**
    * Enumerates the names (Strings) of the properties.
    */
   public Enumeration propertyNames();

   /**
    * Enumerates the PropertyElements of the properties.
    */
   public Enumeration propertyElements();

   /**
    * Returns a PropertySet holding the object's own properties.
    */
   public PBased getProperties();

   /**
    * Returns the properties that override the object's own, or null.
    */
   public PBased getOverridingProperties();
}
