/*
 * Runs a SITUATION request filtered by the sitAffin value on a worker thread and hands the
 * resulting array to the dialog's updateTree for rootNode and lastPathObj. On success,
 * UpdateTreeTask does this and also re-enables the show control. On any exception, RestoreTreeTask
 * is queued instead. Both tasks run on the event thread and clear populatingTree, re-enable the
 * tree and clear the busy state on the client pane, so the tree is usable again whichever way the
 * query ends.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.PBasedRequest;
import candle.fw.model.RequestFactory;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.pres.adapters.TreeAdapter;
import candle.kjr.trace.Function;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;

import javax.swing.JTree;
import javax.swing.SwingUtilities;

class SituationPropertiesDialogClosure15 extends Thread
{
    
    final SituationPropertiesDialog dialog;
    final String sitAffin;
    final TreeAdapter treeAdapter;
    final Object rootNode;
    final Object lastPathObj;
    final JTree myTree;
	
    SituationPropertiesDialogClosure15(SituationPropertiesDialog dialog, String s, TreeAdapter treeadapter, Object obj, Object obj1, JTree jtree)
    {
    	this.dialog = dialog;
        sitAffin = s;
        treeAdapter = treeadapter;
        rootNode = obj;
        lastPathObj = obj1;
        myTree = jtree;
    }

    public void run()
    {

        Array situationNames = null;
        Function unit = SituationPropertiesDialog.unit.entry(entryOf.Private, "willExpandThread");
        try
        {
            PBasedRequest query = RequestFactory.makeRequest("SITUATION", 0, "", "");
            // The seven keys collected here are passed as one list under the "-2007" constraint,
            // and the affinity value goes under "-1032".
            Array constraints = new Array();
            constraints.add("-1020");
            constraints.add("-17030");
            constraints.add("-17031");
            constraints.add("-1023");
            constraints.add("-17005");
            constraints.add("-17029");
            constraints.add("-1032");
            query.putConstraint("-2007", constraints);
            query.putConstraint("-1032", sitAffin);
            query.execute();
            situationNames = (Array)query.getResult();
            SwingUtilities.invokeLater(new UpdateTreeTask(situationNames));
        }
        catch(Exception exception)
        {
            // The restore task is queued before any tracing, and the error text is printed only
            // when the trace unit has error tracing switched on.
            SwingUtilities.invokeLater(new RestoreTreeTask());
            if(unit.isTracing(classOf.Error))
            {
                unit.print((new StringBuffer()).append("Exception gettting Situation Names for Aff: ").append(sitAffin).toString());
                unit.print((new StringBuffer()).append("Exception text: ").append(exception).toString());
            }
        }
    }
    private class UpdateTreeTask
        implements Runnable
    {
        private final Array result;

        public void run()
        {
            dialog.updateTree(treeAdapter, rootNode, lastPathObj, result, sitAffin);
            if(dialog.showSit != null)
                dialog.showSit.setEnabled(true);
            dialog.populatingTree = false;
            myTree.setEnabled(true);
            UIFeedbackMgr.setForegroundBusy(dialog.getClientPane(), false, true, false);
        }

        UpdateTreeTask(Array array)
        {
            super();
            result = array;
        }
    }

    private class RestoreTreeTask
        implements Runnable
    {

        public void run()
        {
            dialog.populatingTree = false;
            myTree.setEnabled(true);
            UIFeedbackMgr.setForegroundBusy(dialog.getClientPane(), false, true, false);
        }

    }

}
