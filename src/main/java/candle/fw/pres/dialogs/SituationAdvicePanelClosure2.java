package candle.fw.pres.dialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the advice preview window enables the Preview button again, as its
 * Close button does.
 */
class SituationAdvicePanelClosure2 extends WindowAdapter
{
   private final SituationAdvicePanel owner;

   SituationAdvicePanelClosure2(SituationAdvicePanel panel)
   {
      owner = panel;
   }

   public void windowClosing(WindowEvent e)
   {
      // The window is disposed first; the owner's Preview button is then enabled again.
      e.getWindow().dispose();
      owner.preview.setEnabled(true);
   }
}
