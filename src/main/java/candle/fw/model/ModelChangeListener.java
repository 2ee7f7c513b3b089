package candle.fw.model;

import java.util.EventListener;

/**
 * Receives the models that a context has loaded.
 */
public interface ModelChangeListener
   extends EventListener
{
   /**
    * ModelChangeDispatcher calls this for MODEL_LOADED, one listener at a time.
    */
   public void modelLoaded(ModelEvent event);
}
