package candle.fw.model;

import java.util.EventListener;

/**
 * Receives the models that a view or dialog selects or opens.
 * @see candle.fw.model.ModelSelectDispatcher
 */
public interface ModelSelectListener
   extends EventListener
{
   public void modelSelected(ModelEvent event);

   /**
    * Called when a model is opened rather than only selected; getModel gives the model.
    */
   public void modelOpened(ModelEvent event);
}
