package candle.fw.model;

/**
 * Tells that a model was selected, opened or loaded. Its properties
 * describe the selection (e.g. the row of a selected event).
 */
public class ModelEvent
   extends PBasedEvent
{
   private PBased model;

   /**
    * @param source the object that sends the event
    * @param model the model concerned
    */
   public ModelEvent(Object source, PBased model)
   {
      // No properties given: PBasedEvent then holds an empty PropertySet, so getProperty on the
      // event returns null rather than failing.
      this(source, model, null);
   }

   /**
    * @param properties the properties of the event (may be null)
    */
   public ModelEvent(Object source, PBased model, PBased properties)
   {
      super(source, properties);
      this.model = model;
   }

   public PBased getModel()
   {
      return model;
   }
}
