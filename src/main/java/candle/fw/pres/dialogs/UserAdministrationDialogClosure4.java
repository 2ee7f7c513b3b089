package candle.fw.pres.dialogs;

import javax.swing.SwingUtilities;

/**
 * Started by UserAdministrationDialog.updateClientFromModel while the please-wait
 * dialog shows: hands the loading of the user table (UserAdministrationDialogClosure5)
 * to the event thread. The field names are the ones Closure5 reads.
 */
class UserAdministrationDialogClosure4 extends Thread
{
   /** the dialog whose table is filled */
   final UserAdministrationDialog this$0;

   /** the number of columns of a row */
   final int val$numCols;

   UserAdministrationDialogClosure4(UserAdministrationDialog dialog, int numCols)
   {
      this$0 = dialog;
      // Closure5 reads the column count from this field.
      val$numCols = numCols;
   }

   /**
    * run only queues Closure5, so the table is filled on the event thread after events already
    * pending there.
    */
   public void run()
   {
      SwingUtilities.invokeLater(new UserAdministrationDialogClosure5(this));
   }
}
