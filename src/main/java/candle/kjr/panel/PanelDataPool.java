package candle.kjr.panel;

/**
 * The values a panel shows and edits, by key. Each key has an initial value
 * (what the dialog put in) and a current value (what the panel holds now);
 * the pool is dirty while the two differ. A CPanel hands the pool to its
 * handler, which fills the bound components from it and writes them back.
 */
public interface PanelDataPool
{
   public Object getInitialValue(String key);

   public Object getCurrentValue(String key);

   public void setInitialValue(String key, Object value);

   public void setCurrentValue(String key, Object value);

   /**
    * Drops the edits: every current value becomes its initial value again.
    */
   public void setCurrentValuesFromInitial();

   /**
    * Accepts the edits. Since both values are then equal, isDirty is false afterwards.
    */
   public void setInitialValuesFromCurrent();

   public boolean isDirty();
}
