package candle.fw.pres.dialogs;

import candle.fw.model.User;
import candle.fw.model.UserManager;
import candle.fw.pres.adapters.TableHelper;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.OrderedSet;
import com.objectspace.jgl.predicates.LessString;

import java.util.Enumeration;

/**
 * Runnable that fills the user table, closes the please-wait dialog and then shows the user
 * administration dialog.
 */
class UserAdministrationDialogClosure5 implements Runnable
{
   private final UserAdministrationDialogClosure4 owner;

   UserAdministrationDialogClosure5(UserAdministrationDialogClosure4 factory)
   {
      
      owner = factory;
   }

   public void run()
   {
      User selectedUser  = null;
      User currentUser   = null; // currently logged on user

      // Obtain the array of all users configured on this system
      Array userList  = UserManager.getUsers();

      // Load up the table with current users
      OrderedSet sortSet = new OrderedSet(new LessString());

      // populate the sort set from the returned user array
      for (Enumeration enUsers = userList.elements(); enUsers.hasMoreElements();)
      {
         selectedUser = (User)enUsers.nextElement();
         // Freshly loaded users start out not dirty, so only later edits count as changes.
         selectedUser.setDirty(false);

         String userId  = selectedUser.getUserId();
         // The placeholder id "_ USER _" is shown using the display text instead. The table also
         // sorts by that text.
         if (userId.equals("_ USER _"))
            userId = UserAdministrationDialog.DEFAULT_USERID_TEXT;

         // row set will be a row in the table.
         Object[] rowData = new Object[owner.val$numCols];

         rowData[0] = owner.this$0.new SelectorProxy(userId, selectedUser);
         rowData[1] = selectedUser.getName();
         rowData[2] = selectedUser.getDescription();
         rowData[3] = selectedUser.getLastModDate();
         rowData[4] = selectedUser.getLastModUser();
         // OrderedSet sorts by user id. Entries that compare equal may be collapsed into one,
         // depending on how SortEntry compares.
         sortSet.add(owner.this$0.new SortEntry(userId, rowData));
      }

      // If the current user may not modify all users, restrict view to the current user
      String currentUserId = null;
      boolean localModify = false;
      currentUser = UserManager.getCurrentUser();
      // Users without the permission to modify all users see only their own row.
      localModify = !(currentUser.isPermitted("KFW/USER/*/MODIFY", true));

      currentUserId = currentUser.getUserId();

      // Iterate through the users list and add the rows to the table
      for (Enumeration enUser = sortSet.elements(); enUser.hasMoreElements();)
      {
         UserAdministrationDialog.SortEntry elem = (UserAdministrationDialog.SortEntry) enUser.nextElement();
         if (localModify)
         {
            // The comparison is against the displayed id. The placeholder user, renamed above,
            // therefore never matches.
            if (!(currentUserId.equals(elem.toString())))
            {
               continue;
            }
         }
         owner.this$0.userTableModel.addRow(elem.rowSet());
      }
      
      // sortSet should be garbage collectible
      sortSet.clear();
      sortSet = null;

      // adjust the width of the table columns
      TableHelper.resizeTableColumns(owner.this$0.userTable, 0);

      // Finally, select the first row
      owner.this$0.selectUserRow(0);

      // replace wait cursor with normal
      owner.this$0.setUIFeedback(owner.this$0.plsWaitDialog, false);
      owner.this$0.setUIFeedback(owner.this$0.theFrame, false);

      // close the Please Wait for Init dialog
      owner.this$0.plsWaitDialog.setVisible(false);
      owner.this$0.plsWaitDialog.removeAll();
      // The please-wait dialog is dropped here, so this runnable must not run twice.
      owner.this$0.plsWaitDialog = null;

      // show the dialog
      owner.this$0.setVisible (true);
   }
}
