/*
 * Loads the situation tree on a worker thread and selects a node in it. run reuses the dialog's
 * prepared singleTree when one exists and otherwise builds a new model. It then clears singleTree,
 * so a prepared tree serves only one run. The model is installed synchronously on the event
 * thread, and selection starts only after that. runMethod2 is then queued to clear the busy state
 * on the panel, reset bypassFeedback and expand the application path when an application node is
 * set.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTree;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.pres.adapters.TreeAdapter;

import java.awt.Component;
import java.util.StringTokenizer;

import javax.swing.SwingUtilities;

class SituationPropertiesDialogClosure13 extends Thread
{
    final Component panel;
    final SituationPropertiesDialog dialog;

    SituationPropertiesDialogClosure13(SituationPropertiesDialog situationpropertiesdialog, Component component)
    {
        dialog = situationpropertiesdialog;
        panel = component;
    }

    public void run()
    {
        PBasedTree pM = dialog.singleTree;
        if(pM == null)
            pM = dialog.populateSituationTreeModel();
        else
            dialog.bypassFeedback = false;
        dialog.singleTree = null;
        // The tree is put in on the event thread, where the user may already be opening the
        // applications of the tree shown before.
        final PBasedTree model = pM;
        // invokeAndWait blocks this thread until the model is installed, so the selection below
        // works on the new tree; an interruption or an exception from setNavigatorModel comes back
        // wrapped in a RuntimeException.
        try
        {
            SwingUtilities.invokeAndWait(new Runnable() {

                public void run()
                {
                    dialog.setNavigatorModel(model);
                }
            });
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
        TreeAdapter navigator = (TreeAdapter)dialog.getNavigatorAdapter();
        if(dialog.modelSelected == null)
        {
            navigator.selectObject((Object)dialog.rootModel, true);
        } else
        {
            PBased modelToSelect = pM.findFirstNode(dialog.modelSelected);
            if(modelToSelect == null)
            {
                String advName = (String)dialog.modelSelected.getProperty("-1020");
                StringTokenizer tk = new StringTokenizer(advName);
                String advNameNode = tk.nextToken();
                modelToSelect = pM.findFirstNode(new PBasedModel(advNameNode, (String)dialog.modelSelected.getProperty("-1021"), advNameNode));
            }
            if(modelToSelect == null)
                modelToSelect = dialog.rootModel;
            navigator.selectObject(modelToSelect, true);
        }
        SwingUtilities.invokeLater(new runMethod2(pM));
    }

    private final class runMethod2
        implements Runnable
    {
        private final PBasedTree tree;

        public void run()
        {
            UIFeedbackMgr.setForegroundBusy(panel, false, true, false);
            dialog.bypassFeedback = false;
            if(dialog.appNodeModel != null)
                dialog.expandAppPath(tree);
        }

        runMethod2(PBasedTree pbasedtree)
        {
            super();
            tree = pbasedtree;
        }
    }

}
