package candle.fw.model;

/**
 * An object that tells ModelChangeListeners of the models it loads.
 */
public interface ModelChangeNotifier
{
   /**
    * The listener then gets modelLoaded for each model this object loads.
    */
   public void addModelChangeListener(ModelChangeListener listener);

   /**
    * After this call the listener gets no more loads from this object.
    */
   public void removeModelChangeListener(ModelChangeListener listener);
}
