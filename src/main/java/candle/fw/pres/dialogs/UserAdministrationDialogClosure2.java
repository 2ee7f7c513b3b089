package candle.fw.pres.dialogs;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Mouse handling of the users table: the popup trigger opens the context menu
 * of the user under the mouse; a double click modifies that user, once the
 * user is loaded.
 */
class UserAdministrationDialogClosure2 extends MouseAdapter
{
   private final UserAdministrationDialog owner;

   UserAdministrationDialogClosure2(UserAdministrationDialog dialog)
   {
      owner = dialog;
   }

   /**
    * The popup trigger is checked on both press and release because platforms differ on which one
    * it is.
    */
   public void mousePressed(MouseEvent e)
   {
      if (e.isPopupTrigger())
         owner.showContextMenu(e);
   }

   public void mouseReleased(MouseEvent e)
   {
      if (e.isPopupTrigger())
         owner.showContextMenu(e);
   }

   public void mouseClicked(MouseEvent e)
   {
      int row = owner.userTable.rowAtPoint(e.getPoint());
      // Only left double clicks on a real row, and only when the user may modify users.
      if (e.getClickCount() != 2 || !SwingUtilities.isLeftMouseButton(e) || row < 0 || !owner.userModify)
         return;

      // A row that is not loaded yet is selected first; selectNewUser then opens the dialog.
      if (row == owner.selectedRow && owner.selectedUser != null)
         owner.modifyUser();
      else
      {
         // The flag is set before the selection changes, so it is in place when that change is
         // handled.
         owner.modifyUserAfterFetch = true;
         owner.userTable.setRowSelectionInterval(row, row);
      }
   }
}
