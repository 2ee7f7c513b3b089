package candle.fw.pres.dialogs;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * The table of the missing task list dialog: one editable row per task name.
 */
class MissingTaskListDialogClosure extends JTable
{
   private final MissingTaskListDialog owner;

   /**
    * The rows come from the model; the dialog is kept as the owner.
    */
   MissingTaskListDialogClosure(MissingTaskListDialog dialog, TableModel model)
   {
      super(model);
      owner = dialog;
   }
}
