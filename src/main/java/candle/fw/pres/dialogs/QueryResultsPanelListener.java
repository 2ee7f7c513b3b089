package candle.fw.pres.dialogs;

import com.objectspace.jgl.Array;

import java.util.EventListener;

/**
 * Implemented by the query editor to hear the choices made in the query results
 * source panel (QueryResultsSourcePanelHandler): whether the system or the user
 * decides which managed systems a query runs on, and the assigned list.
 */
public interface QueryResultsPanelListener
               extends EventListener
{
   /**
    * The system decides the managed systems.
    */
   public void implicitSelectionMode(boolean showAll);

   /**
    * The user picks the managed systems.
    */
   public void explicitSelectionMode(boolean showAll);

   /**
    * All managed systems of the application are shown, or not.
    */
   public void showAllForApplication(boolean showAll);

   /**
    * The names assigned by the user changed.
    */
   public void assignedListModified(Array assignedList);
}
