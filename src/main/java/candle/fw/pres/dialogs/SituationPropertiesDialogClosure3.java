/*
 * Deletes a batch of selected situations on a worker thread, confirming each with the user and
 * reporting progress in a status dialog that can pause or cancel the run. Each successful delete
 * removes the node from the shared tree model pM and from the alreadyOpen list, and it sets the
 * dialog's deleteAction flag. When the loop ends, SelectAfterDeleteTask runs on the event thread.
 * It closes the status dialog, reinstalls the trimmed tree, re-expands the nodes still listed as
 * open, selects a node and clears the busy state.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTree;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.pres.adapters.TreeAdapter;
import candle.kjr.util.FixMessageFormat;

import com.objectspace.jgl.Array;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

    class SituationPropertiesDialogClosure3 extends Thread
    {

        private final PBasedModel targetModels[];
        private final int numTargets;
        final ActionStatusDialog statusDialog;
        final PBasedTree pM;
        final Array alreadyOpen;
        final TreeAdapter navigator;
        final JComponent clientPane;
        final SituationPropertiesDialog dialog;

        public void run()
        {
                Object parentNode = null;
                boolean sitDelete = false;
                boolean applyToAll = false;
                int result = -1;
                boolean selectedModelFound = false;
                // With more than one target, the confirmation offers the multi-target buttons,
                // whose extra choices 2 and 3 apply the answer to all remaining situations.
                boolean multiTarget = numTargets > 1;
                String deleteTitle = SituationPropertiesDialog.msgBundle.getString("ACTION_DELETE_SIT_TEXT");
                String progressTitle = SituationPropertiesDialog.bundle.getString("KFW0065e");
                String args[] = new String[1];
                for(int n = 0; n < numTargets; n++)
                {
                    String sitName = (String)targetModels[n].getProperty("-1022");
                    // Progress is the share of targets already handled: with 4 targets, the third
                    // one (n = 2) reports 50.
                    statusDialog.updateProgress((n * 100) / numTargets, progressTitle, sitName);
                    if(statusDialog.wasPaused())
                        SituationPropertiesDialog.pauseOperations(statusDialog);
                    if(statusDialog.wasCanceled())
                        break;
                    // Once applyToAll is set, no further prompts are shown, and the last sitDelete
                    // answer is reused for every remaining target.
                    if(!applyToAll)
                    {
                        args[0] = sitName;
                        result = JOptionPane.showOptionDialog(statusDialog, FixMessageFormat.format(deleteTitle, args), SituationPropertiesDialog.bundle.getString("KFWc0698b"), 0, 3, null, multiTarget ? SituationPropertiesDialog.MULT_OPTION_BTNS : SituationPropertiesDialog.OPTION_BTNS, SituationPropertiesDialog.OPTION_BTNS[0]);
                        switch(result)
                        {
                        case 0: // '\0'
                            applyToAll = false;
                            sitDelete = true;
                            break;

                        case 1: // '\001'
                            sitDelete = false;
                            applyToAll = false;
                            break;

                        case 2: // '\002'
                            applyToAll = true;
                            sitDelete = true;
                            break;

                        case 3: // '\003'
                            applyToAll = true;
                            sitDelete = false;
                            break;
                        }
                    }
                    // Only the combination of applyToAll true and sitDelete false reaches the else
                    // branch, which ends the loop; a single No (choice 1) skips only this
                    // situation.
                    if(sitDelete || !applyToAll)
                    {
                        boolean success = false;
                        if(sitDelete)
                            success = dialog.actOnSituation("DELETE", sitName);
                        if(success)
                        {
                            // The parent of the previously selected model is recorded the first
                            // time that model is deleted, so the selection can move to a node that
                            // still exists.
                            if(!selectedModelFound && targetModels[n] == dialog.lastModelSelected)
                            {
                                parentNode = pM.getParentNode(dialog.lastModelSelected);
                                selectedModelFound = true;
                            }
                            pM.removeNode(targetModels[n]);
                            alreadyOpen.remove(targetModels[n]);
                            dialog.deleteAction = true;
                        }
                    } else
                    {
                        break;
                    }
                }
                // If the selected model was not deleted, parentNode stays null and the same model
                // is selected again.
                Object modelToSelect = parentNode == null ? ((Object) (dialog.lastModelSelected)) : parentNode;
                SwingUtilities.invokeLater(new SelectAfterDeleteTask(modelToSelect, selectedModelFound));
            }

        private class SelectAfterDeleteTask
            implements Runnable
        {

            private final Object modelToSelect;
            private final boolean selectedModelFound;

            public void run()
            {
                // Disposal of the status dialog, reinstalling the model and the new selection all
                // happen here on the event thread, after the worker loop has finished.
                statusDialog.dispose();
                dialog.setNavigatorModel(pM);
                navigator.expandObjects(alreadyOpen);
                if(modelToSelect != null)
                    navigator.selectObject(modelToSelect, true, selectedModelFound);
                UIFeedbackMgr.setForegroundBusy(clientPane, false, true, false);
            }

            SelectAfterDeleteTask(Object obj, boolean flag)
            {
                super();
                modelToSelect = obj;
                selectedModelFound = flag;
            }
        }


        SituationPropertiesDialogClosure3(SituationPropertiesDialog situationpropertiesdialog, int i, PBasedModel apbasedmodel[], ActionStatusDialog actionstatusdialog, PBasedTree pbasedtree, Array array, 
                TreeAdapter treeadapter, JComponent jcomponent)
        {
            dialog = situationpropertiesdialog;
            statusDialog = actionstatusdialog;
            pM = pbasedtree;
            alreadyOpen = array;
            navigator = treeadapter;
            clientPane = jcomponent;
            numTargets = i;
            targetModels = apbasedmodel;
        }
    }
