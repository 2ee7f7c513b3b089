package candle.fw.model;

import java.util.EventListener;

/**
 * Base of the listeners that the property based models notify.
 * @see candle.fw.model.PBasedModel.Listener
 * @see candle.fw.model.PBasedSequence.Listener
 */
public interface Listener
   extends EventListener
{
}
