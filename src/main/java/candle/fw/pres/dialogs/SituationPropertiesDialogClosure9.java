/*
 * Runs DoSituationAction for each named situation on a worker thread, passing the same situation
 * object every time. Progress is reported in a status dialog that can pause or cancel the loop,
 * and null names are skipped. Afterwards an event-thread task closes the status dialog and clears
 * the busy state on baseComp, including when the loop was canceled.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.PBased;
import candle.fw.pres.UIFeedbackMgr;

import java.awt.Component;

import javax.swing.SwingUtilities;

class SituationPropertiesDialogClosure9 extends Thread
{
    private final ActionStatusDialog statusDialog;
    private final String sitNames[];
    private final String action;
    private final String dialogAction;
    private final int numTargets;
    private final SituationPropertiesDialog dialog;
    private final PBased situation;
    private final Component baseComp;

    public void run()
    {
    	for(int n = 0; n < numTargets; n++)
        {
            // Integer division keeps progress below 100: for 2 targets it reports 0 and then 50.
            statusDialog.updateProgress((n * 100) / numTargets, dialogAction, sitNames[n]);
            if(statusDialog.wasPaused())
                SituationPropertiesDialog.pauseOperations(statusDialog);
            if(statusDialog.wasCanceled())
                break;
            if(sitNames[n] != null)
                SituationPropertiesDialog.DoSituationAction(dialog, action, sitNames[n], situation);
        }

        SwingUtilities.invokeLater(new Runnable()
        {

            public void run()
            {
                statusDialog.dispose();
                UIFeedbackMgr.setForegroundBusy(baseComp, false, true, false);
            }

        });
    }

    SituationPropertiesDialogClosure9(int i, ActionStatusDialog actionstatusdialog, String s, String as[], SituationPropertiesDialog dialog1, String s1, PBased pbased, 
            Component component)
    {
    	statusDialog = actionstatusdialog;
        dialogAction = s;
        sitNames = as;
        dialog = dialog1;
        action = s1;
        situation = pbased;
        baseComp = component;
    	numTargets = i;
    }
    
}
