package candle.fw.pres.dialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the user administration window ends the dialog, as Cancel does.
 */
class UserAdministrationDialogClosure extends WindowAdapter
{
   private final UserAdministrationDialog owner;

   UserAdministrationDialogClosure(UserAdministrationDialog dialog)
   {
      owner = dialog;
   }

   public void windowClosing(WindowEvent e)
   {
      // editCancel must accept a null event here.
      owner.editCancel(null);
   }
}
