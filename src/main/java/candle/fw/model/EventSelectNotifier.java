package candle.fw.model;

/**
 * An object that tells EventSelectListeners of the events selected in it.
 */
public interface EventSelectNotifier
{
   /**
    * The listener then gets eventSelected for each event selected in this object.
    */
   public void addEventSelectListener(EventSelectListener listener);

   /**
    * After this call the listener gets no more selections from this object.
    */
   public void removeEventSelectListener(EventSelectListener listener);
}
