package candle.fw.pres;

/**
 * The source of EditEvents (OK, Cancel, Apply, ...), which it hands to its EditListeners.
 */
public interface EditNotifier
{
   /**
    * Registers a listener that is told of each button pressed in the editor.
    */
   public void addEditListener(EditListener l);

   public void removeEditListener(EditListener l);
}
