/*
 * Fetches a situation's definition on a worker thread, stamps it with identifying properties,
 * fills in a default for one value and stores it back, while the dialog's client pane shows a busy
 * state. After the store, the dialog's edit adapter may be editing the same situation, matched on
 * the "-1022" property. In that case the dialog's originalData also receives the stored "-17014"
 * and "-17003" values. BusyOffTask is queued on the event thread as the last step.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.pres.EditAdapter;
import candle.fw.pres.UIFeedbackMgr;

import java.awt.Component;

import javax.swing.SwingUtilities;

class SituationPropertiesDialogClosure11 extends Thread
{
    private final PBased situation;
    private final String sitName;
    private final SituationPropertiesDialog dialog;

    public void run()
    {
        UIFeedbackMgr.setForegroundBusy(dialog.getClientPane(), true, true, false);
        // A null result skips every later step except BusyOffTask, which clears the busy state set
        // above.
        PBasedModel sitModel = SituationPropertiesDialog.RequestSituationDefinition(dialog, sitName, (PBasedModel)situation, true, true);
        if(sitModel != null)
        {
            // The fetched definition is tagged with the source situation object, with its name
            // under two keys and with the type string before it is stored.
            sitModel.putProperty("-1000", situation);
            sitModel.putProperty("-1022", sitName);
            sitModel.putProperty("-1020", sitName);
            sitModel.putProperty("-1021", "SITUATION");
            String tslsitveadvisor = (String)situation.getProperty("-1020");
            sitModel.putProperty("-17014", tslsitveadvisor);
            // A missing "-17003" value, or one equal to -1, is replaced with 90; any other value,
            // such as 50, is kept as it is.
            Number sitImpact = (Number)sitModel.getProperty("-17003");
            if(sitImpact != null)
            {
                if(sitImpact.intValue() == -1)
                    sitModel.putProperty("-17003", new Integer(90));
            } else
            {
                sitModel.putProperty("-17003", new Integer(90));
            }
            // The amended model is written back with the flags false, true, while the request
            // above used true, true.
            SituationPropertiesDialog.PutSituationDefinition(dialog, sitName, sitModel, false, true);
            EditAdapter editAdapter = dialog.editAdapter;
            if(editAdapter != null)
            {
                PBased editModel = editAdapter.getEditModel();
                if(editModel != null && editModel.getProperty("-1022").equals(sitModel.getProperty("-1022")) && dialog.originalData != null)
                {
                    dialog.originalData.putProperty("-17014", tslsitveadvisor);
                    dialog.originalData.putProperty("-17003", sitModel.getProperty("-17003"));
                }
            }
        }
        SwingUtilities.invokeLater(new BusyOffTask());
    }

    SituationPropertiesDialogClosure11(SituationPropertiesDialog situationpropertiesdialog, String s, PBased pbased)
    {
        dialog = situationpropertiesdialog;
        sitName = s;
        situation = pbased;
    }

    class BusyOffTask
        implements Runnable
    {

        public void run()
        {
            UIFeedbackMgr.setForegroundBusy((Component)dialog.getComponent(), false, true, false);
        }
    }

}
