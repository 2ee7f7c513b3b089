package candle.fw.pres.dialogs;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Mouse handling of the background file list: a double click chooses the
 * file under the mouse, as OK does.
 */
class GraphInfoPanelClosure11 extends MouseAdapter
{
   private final GraphInfoPanel.MyFileChooser chooser;

   GraphInfoPanelClosure11(GraphInfoPanel.MyFileChooser chooser)
   {
      this.chooser = chooser;
   }

   public void mouseClicked(MouseEvent e)
   {
      // Only the second click of a double click acts; single clicks are left to the list's
      // selection.
      if (e.getClickCount() == 2)
         chooser.editOK(null);
   }
}
