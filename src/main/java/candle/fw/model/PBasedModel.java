/*
 * Keeps a model's own properties in a PropertySet and turns every put, remove or element put into
 * an ADDED, CHANGED or REMOVED event for registered listeners. Reads look at overridingProperties
 * first and fall back to the model's own set, while writes go to one set or the other as
 * bOverriding says. Only the own set counts for counting, enumeration, equality and hashing. Each
 * write runs under a lock on the set it changes, and listeners are told only after that lock is
 * released. Copies keep the property sets but never the listeners, which are transient and so also
 * lost on serialization.
 */
package candle.fw.model;

import candle.fw.util.ListenerDispatcher;
import candle.fw.util.ListenerEvent;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Typed;

import com.objectspace.jgl.UnaryPredicate;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.EventListener;

/**
 * A property based object that tells its listeners of every property that is
 * added, changed or removed. Its properties are "-1020" (id), "-1021" (type,
 * e.g. the class ObjectFactory makes), "-1022" (name) and any others.
 * <p>Each change is sent as a PBasedEvent whose "-15030" property is the name
 * of the property and "-15040" its (new or removed) value. A property whose
 * element has attribute 4 changes without notice.
 * <p>Models with the same id and type are equal (see equals).
 * <p>Overriding properties, when set, take the place of the model's own
 * values for getProperty(name) and getProperty(name, true); they are put with
 * putProperty(name, value, true).
 * @see candle.fw.model.PBasedModel.Listener
 * @see candle.fw.model.PBasedEvent
 */
public class PBasedModel
   implements MutablePBased, Model, Typed, Serializable, Cloneable
{
   static Unit unit = new Unit("PBasedModel", "candle.fw.model", "1.0");

   private static final long serialVersionUID = 1L;

   /**
    * The model's own properties; never null.
    */
   private PropertySet properties = new PropertySet();
   /**
    * Null until the first overriding put or a call to setOverridingProperties.
    */
   private PropertySet overridingProperties = null;
   /**
    * Created on the first addPBasedListener.
    */
   private transient PropertyListenerDispatcher pbasedListeners = null;

   public PBasedModel()
   {
   }

   /**
    * @param type the "-1021" type
    */
   public PBasedModel(String type)
   {
      // putProperty removes on a null value, so a null type puts nothing and fires no event; the
      // same holds for the id and name below.
      putProperty("-1021", type);
   }

   /**
    * @param id the "-1020" id
    * @param type the "-1021" type
    */
   public PBasedModel(Object id, String type)
   {
      putProperty("-1020", id);
      putProperty("-1021", type);
   }

   /**
    * @param id the "-1020" id
    * @param type the "-1021" type
    * @param name the "-1022" name
    */
   public PBasedModel(Object id, String type, String name)
   {
      putProperty("-1020", id);
      putProperty("-1021", type);
      putProperty("-1022", name);
   }

   /**
    * A model holding the properties of model (their values copied too if bDeep).
    */
   public PBasedModel(PBasedModel model, boolean bDeep)
   {
      // With bDeep the source is cloned deeply first; addProperties below clones each element
      // again, so even a shallow copy owns its elements but shares their values.
      PBased source = model.getProperties();
      if (bDeep)
         source = (PBased)ObjectCloneHelper.cloneDeepValue(source);
      addProperties(source);
   }

   //////////////////////////////////////////////////////////////////////////
   //// PBased                                                           ////
   //////////////////////////////////////////////////////////////////////////
   public Object getProperty(String name)
   {
      return getProperty(name, true);
   }

   public Object getProperty(String name, boolean bOverriding)
   {
      // An override holding null cannot hide the model's own value: lookup falls through to it,
      // e.g. an override without "-1022" still returns the own "-1022".
      Object value = null;
      PropertySet overrides = overridingProperties;
      if (bOverriding && overrides != null)
         value = overrides.getProperty(name);
      if (value == null)
         value = properties.getProperty(name);
      return value;
   }

   public Object getProperty(String name, Object defaultValue)
   {
      return getProperty(name, defaultValue, true);
   }

   public Object getProperty(String name, Object defaultValue, boolean bOverriding)
   {
      Object value = getProperty(name, bOverriding);
      return (value == null) ? defaultValue : value;
   }

   /**
    * This and the readers down to propertyElements look at the model's own properties only, never
    * at the overrides.
    */
   public PropertyElement getPropertyElement(String name)
   {
      return properties.getPropertyElement(name);
   }

   public int propertyCount()
   {
      return properties.propertyCount();
   }

   public boolean containsProperty(String name)
   {
      return properties.containsProperty(name);
   }

   public Enumeration propertyNames()
   {
      return properties.propertyNames();
   }

   public Enumeration propertyElements()
   {
      return properties.propertyElements();
   }

   /**
    * Returns a PropertySet holding the model's own elements (the same
    * elements, so setting an element's value changes the model too).
    */
   public PBased getProperties()
   {
      return properties.shareElements();
   }

   public PBased getOverridingProperties()
   {
      // Hands out the set itself, not a copy; changes made to it fire no events.
      return overridingProperties;
   }

   /**
    * Sets the properties that override the model's own (copied; null clears).
    */
   public void setOverridingProperties(PBased overrides)
   {
      // Swapping overrides fires no event, even though getProperty results may change.
      overridingProperties = (overrides == null) ? null : new PropertySet(overrides);
   }

   /**
    * The object type: "-1021A", else "-1021".
    */
   public String getType()
   {
      // Both lookups go through getProperty, so an override of "-1021A" or "-1021" takes
      // precedence here too.
      Object type = getProperty("-1021A");
      if (type == null)
         type = getProperty("-1021");
      return (type == null) ? null : type.toString();
   }

   //////////////////////////////////////////////////////////////////////////
   //// MutablePBased                                                    ////
   //////////////////////////////////////////////////////////////////////////
   public Object putProperty(String name, Object value)
   {
      return putProperty(name, value, false);
   }

   public Object putProperty(String name, Object value, boolean bOverriding)
   {
      if (name == null)
         throw new NullPointerException();
      if (value == null)
      {
         // A null value removes: from the own set through removeProperty, or from the overrides,
         // which fires REMOVED without checking QUIET even when the model's own value still shows
         // through.
         if (!bOverriding)
            return removeProperty(name);
         PropertySet overrides = overridingProperties;
         Object removed = (overrides == null) ? null : overrides.removeProperty(name);
         if (removed != null)
            notifyListeners(PropertyListenerDispatcher.REMOVED, name, removed);
         return removed;
      }

      PropertySet target = properties;
      if (bOverriding)
      {
         // Locking on this makes two threads putting the first override create a single set.
         synchronized (this)
         {
            if (overridingProperties == null)
               overridingProperties = new PropertySet();
         }
         target = overridingProperties;
      }

      Object old;
      boolean bQuiet;
      // Reading the old element and putting the new value under one lock keeps the old value and
      // QUIET flag consistent with the put.
      synchronized (target)
      {
         PropertyElement pe = target.getPropertyElement(name);
         old = (pe == null) ? null : pe.getValue();
         bQuiet = pe != null && pe.hasAttribute(PropertyElement.QUIET);
         target.putProperty(name, value);
      }
      // A property that had no value is always announced as ADDED; a CHANGED event needs a
      // non-QUIET old element and a value that sameValue does not find equal.
      if (old == null)
         notifyListeners(PropertyListenerDispatcher.ADDED, name, value);
      else if (!bQuiet && !sameValue(old, value))
         notifyListeners(PropertyListenerDispatcher.CHANGED, name, value);
      // Returns the previous value, or null when there was none.
      return old;
   }

   public Object removeProperty(String name)
   {
      Object old;
      boolean bQuiet;
      synchronized (properties)
      {
         PropertyElement pe = properties.getPropertyElement(name);
         // Only own properties are removed; an absent name returns null and fires no event.
         if (pe == null)
            return null;
         bQuiet = pe.hasAttribute(PropertyElement.QUIET);
         old = properties.removeProperty(name);
      }
      // A QUIET element is removed silently.
      if (!bQuiet)
         notifyListeners(PropertyListenerDispatcher.REMOVED, name, old);
      return old;
   }

   /**
    * Replaces the model's properties with copies of those of the argument:
    * properties it lacks are removed, the others are put.
    */
   public void setProperties(PBased source)
   {
      // Nothing happens when the source is null or this model itself.
      if (source == this || source == null)
         return;
      Enumeration names = propertyNames();
      while (names.hasMoreElements())
      {
         String name = (String)names.nextElement();
         // Names the source lacks are removed first, each with its own REMOVED event;
         // addProperties then puts every source property, firing ADDED or CHANGED.
         if (!source.containsProperty(name))
            removeProperty(name);
      }
      addProperties(source);
   }

   /**
    * Puts the properties of the argument in this model.
    */
   public void addProperties(PBased source)
   {
      Enumeration e = source.propertyElements();
      // Each element is cloned, so the model and the source never hold the same element objects.
      while (e.hasMoreElements())
         putPropertyElement((PropertyElement)((PropertyElement)e.nextElement()).clone());
   }

   /**
    * Puts the element itself, with its attributes, in the model.
    */
   public void putPropertyElement(PropertyElement pe)
   {
      Object old;
      synchronized (properties)
      {
         old = properties.getProperty(pe.getName());
         // The whole element replaces the old one, attributes included.
         properties.putPropertyElement(pe);
      }
      Object value = pe.getValue();
      if (old == null)
         notifyListeners(PropertyListenerDispatcher.ADDED, pe.getName(), value);
      else if (!pe.hasAttribute(PropertyElement.QUIET) && !sameValue(old, value))
         notifyListeners(PropertyListenerDispatcher.CHANGED, pe.getName(), value);
   }

   /**
    * True if a new value changes nothing: the same object, or an equal
    * string, number, boolean or character.
    */
   static boolean sameValue(Object old, Object value)
   {
      // Identity counts for any type; equality only for the listed value types: "5" over an equal
      // "5" is the same value, but an equal yet distinct collection is not, and fires CHANGED.
      if (old == value)
         return true;
      return (old instanceof String || old instanceof Number || old instanceof Boolean
              || old instanceof Character) && old.equals(value);
   }

   //////////////////////////////////////////////////////////////////////////
   //// Listeners                                                        ////
   //////////////////////////////////////////////////////////////////////////
   public void addPBasedListener(PBasedModel.Listener listener)
   {
      addPBasedListener(listener, null, null);
   }

   /**
    * @param context handed to the listener with each event (PBasedEvent.getContext())
    */
   public void addPBasedListener(PBasedModel.Listener listener, Object context)
   {
      addPBasedListener(listener, context, null);
   }

   /**
    * @param predicate the events (PBasedEvent) the listener is to receive
    */
   public void addPBasedListener(PBasedModel.Listener listener, UnaryPredicate predicate)
   {
      addPBasedListener(listener, null, predicate);
   }

   /**
    * Synchronized with removePBasedListener, so the lazy creation of the dispatcher happens only
    * once.
    */
   public synchronized void addPBasedListener(PBasedModel.Listener listener, Object context, UnaryPredicate predicate)
   {
      if (pbasedListeners == null)
         pbasedListeners = new PropertyListenerDispatcher();
      pbasedListeners.addListener(listener, context, predicate);
   }

   public synchronized void removePBasedListener(PBasedModel.Listener listener)
   {
      if (pbasedListeners != null)
         pbasedListeners.removeListener(listener);
   }

   void notifyListeners(int type, String name, Object value)
   {
      // The field is read once without locking; with no dispatcher, a disabled one or no
      // listeners, the method returns before any event or trace entry is built.
      PropertyListenerDispatcher dispatcher = pbasedListeners;
      if (dispatcher == null || !dispatcher.isEnabled() || dispatcher.listenerCount() == 0)
         return;
      Function f = unit.entry(entryOf.Private, "notifyListeners(int,String,Object)");
      if (f.isTracing(classOf.Detail))
         f.print("Property " + name + " event " + type);
      // Each event carries just the property name ("-15030") and its new or removed value
      // ("-15040").
      PropertySet ps = new PropertySet(2);
      ps.putProperty("-15030", name);
      ps.putProperty("-15040", value);
      dispatcher.fire(type, new PBasedEvent(this, ps));
      f.exit();
   }

   //////////////////////////////////////////////////////////////////////////
   //// Copies                                                           ////
   //////////////////////////////////////////////////////////////////////////
   /**
    * A copy of this model (same class, no listeners) sharing the values.
    */
   public Object cloneShallow() throws CloneNotSupportedException
   {
      return copy(false);
   }

   /**
    * A copy of this model (same class, no listeners) whose values are copied too.
    */
   public Object cloneDeep() throws CloneNotSupportedException
   {
      Function f = unit.entry(entryOf.Public, "cloneDeep()");
      return f.exitFunction(copy(true));
   }

   private PBasedModel copy(boolean bDeep) throws CloneNotSupportedException
   {
      // super.clone copies every field, so the listener, property and override fields are replaced
      // after it to keep the copy from sharing them.
      PBasedModel result = (PBasedModel)super.clone();
      result.pbasedListeners = null;
      result.properties = (PropertySet)(bDeep ? properties.cloneDeep() : properties.cloneShallow());
      if (overridingProperties != null)
         result.overridingProperties = (PropertySet)overridingProperties.cloneShallow();
      return result;
   }

   /**
    * Models with an id are equal when they have the same id ("-1020") and
    * type ("-1021"), so a model built from an id and a type finds the node
    * of a graph it stands for; a model without an id equals only itself, and
    * so do two objects of subclasses (two workspaces of one definition are
    * two windows, each a listener of its own).
    */
   public boolean equals(Object o)
   {
      if (o == this)
         return true;
      // Two objects of subclasses are never equal unless identical; a subclass and a plain
      // PBasedModel can be.
      if (!(o instanceof PBasedModel)
          || (getClass() != PBasedModel.class && o.getClass() != PBasedModel.class))
         return false;
      // Only own properties count, not overrides: two models with id 7 and type "T" are equal, and
      // a model with no id equals no other model.
      Object id = properties.getProperty("-1020");
      PBasedModel other = (PBasedModel)o;
      if (id == null || !id.equals(other.properties.getProperty("-1020")))
         return false;
      Object type = properties.getProperty("-1021");
      Object otherType = other.properties.getProperty("-1021");
      return (type == null) ? otherType == null : type.equals(otherType);
   }

   /**
    * Hashes the type only, so a model keeps its hash when its id changes.
    */
   public int hashCode()
   {
      // Equal models always share their own "-1021", so they hash alike; a model without a type
      // hashes to 0.
      Object type = properties.getProperty("-1021");
      return (type == null) ? 0 : type.hashCode();
   }

   public String toString()
   {
      // The class name is followed by the own properties only.
      return getClass().getName() + properties.toString();
   }

   /**
    * Receives the PBasedEvents of a PBasedModel. The event's "-15030"
    * property names the property and "-15040" holds its value.
    */
   public interface Listener
      extends EventListener
   {
      public void propertyAdded(PBasedEvent event);

      public void propertyChanged(PBasedEvent event);

      public void propertyRemoved(PBasedEvent event);
   }

   /**
    * Hands the model's events to its listeners.
    */
   static class PropertyListenerDispatcher
      extends ListenerDispatcher
   {
      /**
       * Event kinds passed to fire, which dispatch reads back as an Integer.
       */
      static final int ADDED = 0;
      static final int CHANGED = 1;
      static final int REMOVED = 2;

      void fire(int type, PBasedEvent event)
      {
         dispatch(type, event);
      }

      protected void dispatch(Object type, ListenerEvent event, EventListener listener)
      {
         PBasedModel.Listener l = (PBasedModel.Listener)listener;
         // Any other kind reaches no listener method.
         switch (((Integer)type).intValue())
         {
            case ADDED:
               l.propertyAdded((PBasedEvent)event);
               break;
            case CHANGED:
               l.propertyChanged((PBasedEvent)event);
               break;
            case REMOVED:
               l.propertyRemoved((PBasedEvent)event);
               break;
         }
      }
   }
}
