package candle.fw.model;

import candle.fw.util.ListenerEvent;

/**
 * The event a PBased model sends its listeners. Its properties describe the
 * change: "-15030" the property name and "-15040" its value (PBasedModel);
 * "-15000" the new element or column, "-15010" the old one and "-15020" the
 * position (PBasedTable).
 */
public class PBasedEvent
   extends ListenerEvent
{
   private PBased properties;

   /**
    * @param source the model that changed
    * @param properties what changed
    */
   public PBasedEvent(Object source, PBased properties)
   {
      super(source);
      // A null argument becomes an empty PropertySet, so the getters never run on null.
      this.properties = (properties == null) ? new PropertySet() : properties;
   }

   public Object getProperty(String name)
   {
      return properties.getProperty(name);
   }

   public PropertyElement getPropertyElement(String name)
   {
      return properties.getPropertyElement(name);
   }

   public PBased getProperties()
   {
      return properties;
   }

   public String toString()
   {
      // The contents come from the properties' own toString.
      return "PBasedEvent" + properties;
   }
}
