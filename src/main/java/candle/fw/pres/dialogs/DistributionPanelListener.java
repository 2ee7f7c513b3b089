package candle.fw.pres.dialogs;

import com.objectspace.jgl.Array;

import java.util.EventListener;

/**
 * Implemented by the handlers and dialogs that want to hear when the user moves
 * managed systems or lists into or out of the assigned list of a
 * DistributionPanelHandler.
 */
public interface DistributionPanelListener
               extends EventListener
{
   /**
    * Called after the assigned list changed. The Array holds the names now
    * assigned; it is cleared after all listeners are called, so copy it to keep it.
    */
   public void assignedListModified(Array assignedList);
}
