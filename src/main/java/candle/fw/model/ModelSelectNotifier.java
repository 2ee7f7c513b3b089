package candle.fw.model;

/**
 * An object that tells ModelSelectListeners of the models selected in it.
 */
public interface ModelSelectNotifier
{
   /**
    * Each listener added is told of the models later selected or opened.
    */
   public void addModelSelectListener(ModelSelectListener listener);

   public void removeModelSelectListener(ModelSelectListener listener);
}
