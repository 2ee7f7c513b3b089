/*
 * Applies one named action to a list of situations by name on a worker thread, updating a status
 * dialog that lets the user pause or cancel between items. Null names are skipped. When the loop
 * ends or is canceled, FinishTask runs on the event thread. For the UNASSIGN and UNASSIGNALL
 * actions it first rebuilds and reinstalls the situation tree. It then closes the status dialog
 * and clears the busy state on the client pane.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.PBasedTree;
import candle.fw.pres.UIFeedbackMgr;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

    class SituationPropertiesDialogClosure6 extends Thread
    {

        private final String sitNames[];
        final String action;
        private final String dialogAction;
        private final int numTargets;
        final ActionStatusDialog statusDialog;
        final JComponent clientPane;
        final SituationPropertiesDialog dialog;

        public void run()
        {
                for(int n = 0; n < numTargets; n++)
                {
                    // Progress is computed before each item, so with 3 targets it reports 0, 33
                    // and 66 and never 100 inside the loop.
                    statusDialog.updateProgress((n * 100) / numTargets, dialogAction, sitNames[n]);
                    if(statusDialog.wasPaused())
                        SituationPropertiesDialog.pauseOperations(statusDialog);
                    if(statusDialog.wasCanceled())
                        break;
                    if(sitNames[n] != null)
                        dialog.actOnSituation(action, sitNames[n]);
                }

                SwingUtilities.invokeLater(new FinishTask());
            }

        private class FinishTask
            implements Runnable
        {

            public void run()
            {
                if(action.equals("UNASSIGN") || action.equals("UNASSIGNALL"))
                {
                    PBasedTree pM = dialog.populateSituationTreeModel();
                    dialog.setNavigatorModel(pM);
                }
                statusDialog.dispose();
                UIFeedbackMgr.setForegroundBusy(clientPane, false, true, false);
            }

            FinishTask()
            {
                super();
            }
        }


        SituationPropertiesDialogClosure6(SituationPropertiesDialog situationpropertiesdialog, int i, ActionStatusDialog actionstatusdialog, String s, String as[], String s1, JComponent jcomponent)
        {
            dialog = situationpropertiesdialog;
            numTargets = i;
            statusDialog = actionstatusdialog;
            dialogAction = s;
            sitNames = as;
            action = s1;
            clientPane = jcomponent;
        }
    }
