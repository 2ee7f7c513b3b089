/*
 * Background loader that refills the node status dialog's two side-by-side tables, then restores
 * the dialog's idle state. The worker thread fetches sorted entries for the dialog's startOption,
 * and all table and window changes are then posted to the Swing event thread. The locker table and
 * the object table are kept in step: both are emptied by the same count, and each entry adds one
 * row to each. When showWait is set, the same Runnable also dismisses and drops the dialog's
 * please-wait window.
 */
package candle.fw.pres.dialogs;

import candle.fw.pres.adapters.TableHelper;

import com.objectspace.jgl.OrderedSet;

import java.util.Enumeration;

import javax.swing.SwingUtilities;

class ManagedNodeStatusObjectsDialogClosure6 extends Thread
{
    final boolean showWait;
    final ManagedNodeStatusObjectsDialog dialog;
    
    ManagedNodeStatusObjectsDialogClosure6 (ManagedNodeStatusObjectsDialog d, boolean sw)
    {
        super();
        dialog = d;
        showWait = sw;
    }
    public void run()
    {
        final OrderedSet sorter;
        
        OrderedSet localSorter = null;
        
        // Option 1 loads situations and option 2 loads policies; this fetch runs on the worker
        // thread, off the event thread.
        switch(dialog.startOption) {
        case 1:
            localSorter = dialog.populateWithSituations();
            break;
                
        case 2:
            localSorter = dialog.populateWithPolicies();
            break;
                
        default:
            break;
        }
        
        // A final copy is needed so the anonymous Runnable below can read the result.
        sorter = localSorter;        
        
        SwingUtilities.invokeLater(new Runnable() {
            public void run()
            {
                // clear old information about objects
                int iRows = dialog.objectTable.getRowCount();
                // The row count comes from the object table and is used for both models, so each
                // model is emptied by removing row 0 that many times on the basis that both tables
                // hold the same number of rows.
                for(int jk = 0; jk < iRows; ++jk) {
                    dialog.lockerTableModel.removeRow(0);
                }
                
                // remove extra rows (if any) that were in the object table
                for(int jk = 0; jk < iRows; ++jk) {
                    dialog.objectTableModel.removeRow(0);
                }
                
                // now, populate the vector of rows for the object table
                for(Enumeration rowEnum = sorter.elements();
                rowEnum.hasMoreElements();
                ) {
                    ManagedNodeStatusObjectsDialog.SortEntry entry
                            = (ManagedNodeStatusObjectsDialog.SortEntry)rowEnum.nextElement();
                    // Each SortEntry gives a locked part and an unlocked part, so row n of the
                    // locker table and row n of the object table describe the same object.
                    dialog.lockerTableModel.addRow(entry.lockedRowSet());
                    dialog.objectTableModel.addRow(entry.unlockedRowSet());
                }
                
                // The entries are already copied into the table models, so the sorted set is
                // emptied once it has been read.
                sorter.clear();
                
                // resize the column headings
                TableHelper.resizeTableColumns(dialog.objectTable, 50);
                // resize the locker table columns
                TableHelper.resizeTableColumns(dialog.lockerTable, 50);
                dialog.lockerTable.setPreferredScrollableViewportSize(dialog.lockerTable.getPreferredSize());
                
                // The wait window is set to null after it is hidden, so a later load with showWait
                // true expects the dialog to have made a new one.
                if(showWait) {
                    dialog.setUIFeedback(dialog.plsWaitDialog, false);
                    dialog.plsWaitDialog.setVisible(false);
                    dialog.plsWaitDialog.removeAll();
                    dialog.plsWaitDialog = null;
                }
                
                dialog.setUIFeedback(false);
                dialog.refreshAction.setEnabled(true);
                dialog.setStatus(ManagedNodeStatusObjectsDialog.READY_TEXT);
                dialog.enableControls();
            }
        }
        );
        localSorter = null;
    }
}
