package candle.fw.model;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Typed;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

/**
 * A plain set of properties: PropertyElements kept by name, in the order
 * they were first put. It notifies no listeners (see PBasedModel).
 */
public class PropertySet
   implements MutablePBased, Model, Typed, Serializable, Cloneable
{
   static Unit unit = new Unit("PropertySet", "candle.fw.model", "1.0");

   private static final long serialVersionUID = 1L;

   private LinkedHashMap table;

   public PropertySet()
   {
      table = new LinkedHashMap();
   }

   public PropertySet(int capacity)
   {
      // A capacity below 1 is raised to 1, so a zero or negative capacity does not throw.
      table = new LinkedHashMap(Math.max(capacity, 1));
   }

   public PropertySet(int capacity, float loadFactor)
   {
      table = new LinkedHashMap(Math.max(capacity, 1), loadFactor);
   }

   /**
    * Constructs a PropertySet holding copies of the elements of source.
    */
   public PropertySet(PBased source)
   {
      this();
      if (source != null)
         addProperties(source);
   }

   //////////////////////////////////////////////////////////////////////////
   //// PBased                                                           ////
   //////////////////////////////////////////////////////////////////////////
   public synchronized Object getProperty(String name)
   {
      PropertyElement pe = (PropertyElement)table.get(name);
      return (pe == null) ? null : pe.getValue();
   }

   public Object getProperty(String name, boolean bOverriding)
   {
      return getProperty(name);
   }

   public Object getProperty(String name, Object defaultValue)
   {
      Object value = getProperty(name);
      return (value == null) ? defaultValue : value;
   }

   public Object getProperty(String name, Object defaultValue, boolean bOverriding)
   {
      return getProperty(name, defaultValue);
   }

   public synchronized PropertyElement getPropertyElement(String name)
   {
      return (PropertyElement)table.get(name);
   }

   public synchronized int propertyCount()
   {
      return table.size();
   }

   public synchronized boolean containsProperty(String name)
   {
      // A null name is never present, so the map is not asked.
      return name != null && table.containsKey(name);
   }

   /**
    * Enumerates a snapshot of the names, so the set may change meanwhile.
    */
   public synchronized Enumeration propertyNames()
   {
      // Names come in the order they were first put.
      return new Vector(table.keySet()).elements();
   }

   public synchronized Enumeration propertyElements()
   {
      return new Vector(table.values()).elements();
   }

   /**
    * Returns a PropertySet holding the elements of this set (the same
    * elements, so setting an element's value changes this set too).
    */
   public PBased getProperties()
   {
      return shareElements();
   }

   synchronized PropertySet shareElements()
   {
      // Separate maps holding the same PropertyElement objects: adding or removing names in one
      // leaves the other unchanged.
      PropertySet result = new PropertySet(table.size());
      result.table.putAll(table);
      return result;
   }

   /**
    * A PropertySet has no overriding properties.
    */
   public PBased getOverridingProperties()
   {
      return null;
   }

   //////////////////////////////////////////////////////////////////////////
   //// MutablePBased                                                    ////
   //////////////////////////////////////////////////////////////////////////
   public synchronized Object putProperty(String name, Object value)
   {
      if (name == null)
         throw new NullPointerException();
      // A null value is never stored: putting null removes the name.
      if (value == null)
         return removeProperty(name);

      // A new element (with the old one's attributes) replaces the old one, so a set that
      // shares the old element (see getProperties) is not changed.
      PropertyElement pe = (PropertyElement)table.get(name);
      // Replacing a key in a LinkedHashMap keeps its first position, so the order is unchanged.
      table.put(name, new PropertyElement(name, value, (pe == null) ? null : pe.getAttributes()));
      return (pe == null) ? null : pe.getValue();
   }

   public Object putProperty(String name, Object value, boolean bOverriding)
   {
      return putProperty(name, value);
   }

   public synchronized Object removeProperty(String name)
   {
      PropertyElement pe = (PropertyElement)table.remove(name);
      return (pe == null) ? null : pe.getValue();
   }

   public synchronized void setProperties(PBased properties)
   {
      // Without this check, clear would empty the source before it is read.
      if (properties == this)
         return;
      table.clear();
      addProperties(properties);
   }

   /**
    * Puts copies of the elements of source into this set.
    * @return this set
    */
   public synchronized PropertySet addProperties(PBased source)
   {
      if (source != null && source != this)
      {
         Enumeration e = source.propertyElements();
         while (e.hasMoreElements())
         {
            PropertyElement pe = (PropertyElement)e.nextElement();
            // Null values are skipped, keeping the no-null-value rule.
            if (pe.getValue() != null)
               table.put(pe.getName(), pe.clone());
         }
      }
      return this;
   }

   /**
    * Puts the element itself (with its attributes) in the set.
    */
   public synchronized void putPropertyElement(PropertyElement pe)
   {
      // Not copied: later setValue calls on pe change this set. An element of the same name is
      // replaced.
      table.put(pe.getName(), pe);
   }

   public synchronized boolean isEmpty()
   {
      return table.isEmpty();
   }

   public int size()
   {
      return propertyCount();
   }

   /**
    * The object type: "-1021A", else "-1021".
    */
   public String getType()
   {
      // A value that is not a String is returned through toString.
      Object type = getProperty("-1021A");
      if (type == null)
         type = getProperty("-1021");
      return (type == null) ? null : type.toString();
   }

   //////////////////////////////////////////////////////////////////////////
   //// Copies                                                           ////
   //////////////////////////////////////////////////////////////////////////
   /**
    * A copy of this set (same class) sharing the values.
    */
   public Object clone() throws CloneNotSupportedException
   {
      return makeCopy(false);
   }

   /**
    * A copy of this set (same class) sharing the values.
    */
   public Object cloneShallow() throws CloneNotSupportedException
   {
      return makeCopy(false);
   }

   /**
    * A copy of this set (same class) whose values are copied too.
    */
   public Object cloneDeep() throws CloneNotSupportedException
   {
      Function f = unit.entry(entryOf.Public, "cloneDeep()");
      return f.exitFunction(makeCopy(true));
   }

   private synchronized PropertySet makeCopy(boolean bDeep) throws CloneNotSupportedException
   {
      // super.clone keeps the subclass. The new map keeps the copy from sharing this one.
      PropertySet result = (PropertySet)super.clone();
      result.table = new LinkedHashMap();
      Iterator it = table.values().iterator();
      while (it.hasNext())
      {
         PropertyElement pe = (PropertyElement)((PropertyElement)it.next()).clone();
         // Only a deep copy clones values. Otherwise the elements are new but the values are
         // shared.
         if (bDeep)
            pe.setValue(ObjectCloneHelper.cloneDeepValue(pe.getValue()));
         result.table.put(pe.getName(), pe);
      }
      return result;
   }

   /**
    * Replaces the properties of this set with those of source.
    * @param bDeep true to copy the values too, false to share them
    */
   public void copy(PropertySet source, boolean bDeep)
   {
      if (source == null)
         throw new NullPointerException();
      if (source == this)
         return;
      PropertySet copy;
      try
      {
         // Runs under source's lock, and then only this set's lock is taken for the swap. The two
         // locks are never held together.
         copy = source.makeCopy(bDeep);
      }
      catch (CloneNotSupportedException e)
      {
         throw new IllegalArgumentException(e.toString());
      }
      synchronized (this)
      {
         table = copy.table;
      }
   }

   /**
    * Plain sets are equal when they hold equal values by the same names (in any order), so a
    * set written anew from the same values is no change (PBasedPanelDataPool.isDirty); an
    * object of a subclass equals only itself.
    */
   public boolean equals(Object o)
   {
      if (o == this)
         return true;
      // Only two plain PropertySets compare by content. A subclass object is equal only to itself
      // (checked above).
      if (o == null || getClass() != PropertySet.class || o.getClass() != PropertySet.class)
         return false;
      // The snapshot is taken under other's lock, so the comparison below holds only this set's
      // lock.
      PropertySet other = ((PropertySet)o).shareElements();
      synchronized (this)
      {
         // LinkedHashMap equality ignores order. PropertyElement.equals compares names and values.
         return table.equals(other.table);
      }
   }

   /**
    * The same for every plain set, so a set keeps its hash while its values change.
    */
   public int hashCode()
   {
      // A constant hash stays consistent with the content-based equals. Subclasses keep the
      // identity hash, like their identity equals.
      return (getClass() == PropertySet.class) ? 0 : super.hashCode();
   }

   /** the sets being printed by this thread, so a set that holds itself prints once */
   private static ThreadLocal printing = new ThreadLocal()
   {
      protected Object initialValue()
      {
         return new java.util.IdentityHashMap();
      }
   };

   public synchronized String toString()
   {
      java.util.IdentityHashMap inProgress = (java.util.IdentityHashMap)printing.get();
      // A set already being printed on this thread prints as "{...}" instead of recursing.
      if (inProgress.containsKey(this))
         return "{...}";
      inProgress.put(this, this);
      try
      {
         StringBuffer sb = new StringBuffer("{");
         Iterator it = table.values().iterator();
         while (it.hasNext())
         {
            sb.append(it.next());
            if (it.hasNext())
               sb.append(", ");
         }
         return sb.append("}").toString();
      }
      finally
      {
         // Removed in finally, so an exception does not leave the set marked for later calls.
         inProgress.remove(this);
      }
   }
}
