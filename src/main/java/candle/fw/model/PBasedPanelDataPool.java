package candle.fw.model;

import candle.kjr.panel.PanelDataPool;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.util.Enumeration;

/**
 * The values a panel shows and edits, by key. The current values are the
 * properties of this model, so its listeners are told of each value the
 * panel sets (the event's "-15030" is the key); the initial values are
 * kept beside them. The pool is dirty while the two differ.
 */
public class PBasedPanelDataPool
   extends PBasedModel
   implements PanelDataPool
{
   static Unit unit = new Unit("PBasedPanelDataPool", "candle.fw.model", "1.0");

   private static final long serialVersionUID = 1L;

   /**
    * Kept outside the model's properties, so setting initial values sends no events.
    */
   private PropertySet initialValues = new PropertySet();

   public PBasedPanelDataPool()
   {
   }

   public Object getInitialValue(String key)
   {
      return initialValues.getProperty(key);
   }

   public void setInitialValue(String key, Object value)
   {
      initialValues.putProperty(key, value);
   }

   /**
    * The current value; a key the panel has not set yet has its initial value.
    */
   public Object getCurrentValue(String key)
   {
      Object value = getProperty(key);
      // Putting null removes the current value, so the key shows its initial value again.
      return (value == null) ? initialValues.getProperty(key) : value;
   }

   /**
    * Sets the current value; the listeners are told also of a value the key
    * holds already (a panel marks each edit by setting PANEL_DIRTY to true).
    */
   public void setCurrentValue(String key, Object value)
   {
      Object old = putProperty(key, value);
      // putProperty stays silent when sameValue holds, and this sends the CHANGED it skipped. When
      // PANEL_DIRTY is set to true twice, the second set is announced only here.
      if (old != null && sameValue(old, value))
         notifyListeners(PropertyListenerDispatcher.CHANGED, key, value);
   }

   /**
    * Makes the current values those of the initial ones.
    */
   public void setCurrentValuesFromInitial()
   {
      Function f = unit.entry(entryOf.Public, "setCurrentValuesFromInitial()");
      setProperties(initialValues);
      f.exit();
   }

   /**
    * Makes the initial values those of the current ones.
    */
   public void setInitialValuesFromCurrent()
   {
      Function f = unit.entry(entryOf.Public, "setInitialValuesFromCurrent()");
      // The set holds the model's own elements, not copies (see getProperties).
      initialValues = (PropertySet)getProperties();
      f.exit();
   }

   /**
    * The number of keys that have an initial or a current value.
    */
   public int propertyCount()
   {
      // The current values overwrite the initial ones in a copy, so each key counts once: initial
      // {a, b} and current {b, c} give 3. containsProperty and propertyElements still see current
      // values only.
      return new PropertySet(initialValues).addProperties(this).propertyCount();
   }

   /**
    * The keys that have an initial or a current value.
    */
   public Enumeration propertyNames()
   {
      return new PropertySet(initialValues).addProperties(this).propertyNames();
   }

   /**
    * True if a current value differs from its initial value.
    */
   public boolean isDirty()
   {
      Enumeration names = propertyNames();
      while (names.hasMoreElements())
      {
         String key = (String)names.nextElement();
         Object current = getProperty(key);
         // Compared with equals. A key with only an initial value is clean; a current value for a
         // key with no initial value is dirty.
         if (current != null && !current.equals(initialValues.getProperty(key)))
            return true;
      }
      return false;
   }
}
