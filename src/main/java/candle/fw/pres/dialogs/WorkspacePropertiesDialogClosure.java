package candle.fw.pres.dialogs;

import candle.fw.pres.Adapter;
import candle.fw.pres.PresentationAdapter;
import candle.fw.pres.UIFeedbackMgr;

import javax.swing.SwingUtilities;

/**
 * Started by WorkspacePropertiesDialog.init once the properties tree is set:
 * selects the view the dialog was opened for, or the workspace itself, in the
 * tree, so that modelSelected shows its properties in place of the please-wait
 * panel, and drops the busy state set in the constructor.
 */
class WorkspacePropertiesDialogClosure extends Thread
{
   private final WorkspacePropertiesDialog dialog;
   private final Adapter adapter;

   WorkspacePropertiesDialogClosure(WorkspacePropertiesDialog dialog, Adapter adapter)
   {
      this.dialog = dialog;
      this.adapter = adapter;
   }

   public void run()
   {
      SwingUtilities.invokeLater(new Runnable()
      {
         public void run()
         {
            PresentationAdapter navigator = dialog.getNavigatorAdapter();
            // Without a navigator nothing is selected, but the busy state is still dropped.
            if (navigator != null)
               navigator.selectObject(adapter != null ? (Object) adapter : dialog.rootModel, true);
            // Runs whether or not a selection was made, so the dialog never stays busy.
            UIFeedbackMgr.setForegroundBusy(dialog.panel, false, true, false);
         }
      });
   }
}
