package candle.fw.model;

import java.io.Serializable;
import java.util.BitSet;

/**
 * One property of a PBased: its name, its value and a set of attribute bits
 * (e.g. 4 = changes are not notified to listeners, 6 = persisted).
 */
public class PropertyElement
   implements Serializable, Cloneable
{
   private static final long serialVersionUID = 1L;

   /** Attribute bit: changes of this property are not notified to listeners. */
   public static final int QUIET = 4;

   private String name;
   private Object value;
   private BitSet attributes;

   public PropertyElement(String name, Object value)
   {
      this(name, value, null);
   }

   public PropertyElement(String name, Object value, BitSet attributes)
   {
      // A name is required: equals and hashCode use it without checking.
      if (name == null)
         throw new NullPointerException();
      this.name = name;
      this.value = value;
      // Copied so the caller's BitSet and this element never share bits. Null means no attributes.
      if (attributes != null)
         this.attributes = (BitSet)attributes.clone();
   }

   public String getName()
   {
      return name;
   }

   public Object getValue()
   {
      return value;
   }

   public Object setValue(Object value)
   {
      Object old = this.value;
      this.value = value;
      return old;
   }

   public boolean hasAttribute(int attribute)
   {
      return attributes != null && attributes.get(attribute);
   }

   public void setAttribute(int attribute)
   {
      if (attributes == null)
         attributes = new BitSet();
      attributes.set(attribute);
   }

   public void removeAttribute(int attribute)
   {
      if (attributes != null)
         attributes.clear(attribute);
   }

   BitSet getAttributes()
   {
      return attributes;
   }

   /**
    * A copy with the same name, value and attributes.
    */
   public Object clone()
   {
      // The constructor copies the attributes, so the clone's bits are its own.
      return new PropertyElement(name, value, attributes);
   }

   public boolean equals(Object o)
   {
      if (!(o instanceof PropertyElement))
         return false;
      PropertyElement pe = (PropertyElement)o;
      // Attributes are ignored: equal name and value are enough.
      return name.equals(pe.name)
         && (value == null ? pe.value == null : value.equals(pe.value));
   }

   public int hashCode()
   {
      // Hashed on the name only, so setValue never changes the hash.
      return name.hashCode();
   }

   public String toString()
   {
      return name + "=" + value;
   }
}
