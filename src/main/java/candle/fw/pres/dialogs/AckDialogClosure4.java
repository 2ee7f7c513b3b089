/*
 * Background thread that applies the dialog's edits to each queued model in turn. Each model is
 * updated from the client. On success the next model is popped, loaded back into the client, and
 * shown before the loop goes on. A FinishRunnable then reports whether every update succeeded.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;

import javax.swing.SwingUtilities;

class AckDialogClosure4 extends Thread{

    private final String  deltaStat;
    private final boolean validateExpiry;
    private final boolean poolIsDirty;
    final AckDialog dialog;

    AckDialogClosure4(AckDialog dialog, String deltaStatus, boolean validateExpiry, boolean poolIsDirty) {
        this.dialog = dialog;
        this.deltaStat = deltaStatus;
        this.validateExpiry = validateExpiry;
        this.poolIsDirty = poolIsDirty;
    }


    public void run()
    {
        boolean isGood = true;
        boolean keepGoing = true;

        // Work through the queue until an update fails, the queue is empty
        // or cancel is pressed.
        PBased modified = dialog.initialResult;
        // The first pass pairs initialResult, set by AckDialogClosure, with the first popped
        // model.
        PBasedModel current = (PBasedModel)dialog.workQueue.pop();

        // The loop stops on the first failed update, on cancel, or when the queue runs dry.
        while (keepGoing == true && !dialog.cancelPressed && isGood)
        {

            isGood = dialog.updateModelFromClient(modified, current, deltaStat, validateExpiry, poolIsDirty);

            if (isGood && !dialog.workQueue.isEmpty()){
               current = (PBasedModel)dialog.workQueue.pop();
               modified = dialog.updateClientFromModel(current, false);

               try{
                  // invokeAndWait blocks until the panel shows the next model, so the next update
                  // reads the displayed data.
                  SwingUtilities.invokeAndWait(new SetDataRunnable(this));
               } catch(Exception e) {}
            } else {
               keepGoing = false;
            }

        }

        SwingUtilities.invokeLater(new FinishRunnable(this, isGood));
    }
}
