package candle.fw.model;

import candle.fw.util.ListenerEvent;

/**
 * Tells that a model was selected, opened or loaded; it may carry
 * properties describing the selection (e.g. the selected event's row).
 */
public class ModelEvent
   extends ListenerEvent
{
   private PBased model;
   private PBased properties;

   /**
    * @param source the object that sends the event
    * @param model the model concerned
    */
   public ModelEvent(Object source, PBased model)
   {
      this(source, model, null);
   }

   /**
    * @param properties further properties of the event (may be null)
    */
   public ModelEvent(Object source, PBased model, PBased properties)
   {
      super(source);
      this.model = model;
      this.properties = properties;
   }

   public PBased getModel()
   {
      return model;
   }

   public PBased getProperties()
   {
      return properties;
   }
}
