/*
 * Worker thread that fetches managed system lists for one affinity away from the Swing event
 * thread, then puts the dialog back into an interactive state on that thread. On success the
 * fetched result is passed to the dialog's updateTree along with the tree adapter and last path
 * object captured at construction. On any exception the tree is left unchanged. Both paths clear
 * the dialog's populatingTree flag, re-enable the tree and remove the busy cursor.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.ManagedSystemListHelper;
import candle.fw.model.PBased;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.pres.adapters.TreeAdapter;

import javax.swing.JTree;
import javax.swing.SwingUtilities;

class ManagedSystemListDialogClosure extends Thread
{
    final String mslAffin;
    final TreeAdapter treeAdapter;
    final Object lastPathObj;
    final JTree myTree;
    final ManagedSystemListDialog dialog;
    
    ManagedSystemListDialogClosure(ManagedSystemListDialog msd,
            String afn, TreeAdapter ta,	
            Object lpo, JTree t)
    {
        super();
        
        dialog = msd;
        mslAffin = afn;
        treeAdapter = ta;
        lastPathObj = lpo;
        myTree = t;
    }
    
    public void run()
    {
        try {
            // This lookup may be slow, so it runs here rather than on the event thread; its result
            // is final so the posted Runnable can capture it.
            final PBased based = ManagedSystemListHelper.GetManagedSystemLists("-16602",
                    mslAffin);
            
            SwingUtilities.invokeLater(new Runnable() {
                public void run()
                {
                    // The tree is updated before populatingTree is cleared and the tree is
                    // re-enabled, so the user cannot act on it while it is half rebuilt.
                    dialog.updateTree(treeAdapter, lastPathObj, based, mslAffin);                    
                    dialog.populatingTree = false;
                    myTree.setEnabled(true);
                    UIFeedbackMgr.setForegroundBusy(dialog.panel, false,
                            true, false);
                }
            });
        }
        catch(Exception e) {
            // The failure is dropped without tracing or a status message; this Runnable only
            // undoes the busy state so the dialog does not stay locked.
            SwingUtilities.invokeLater(new Runnable(){
                public void run()
                {
                    myTree.setEnabled(true);
                    UIFeedbackMgr.setForegroundBusy(dialog.panel, false,
                            true, false);
                    dialog.populatingTree = false;
                }
            });
        }
    }
}
