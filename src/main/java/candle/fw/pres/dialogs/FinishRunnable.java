/*
 * Runs on the event thread after the queue thread ends. It clears the busy cursor, then either
 * closes the dialog or refills the queue.
 */
package candle.fw.pres.dialogs;

import candle.fw.pres.UIFeedbackMgr;

class FinishRunnable implements Runnable{

    private final boolean succeeded;

    private final AckDialogClosure4 queueThread;

    FinishRunnable(AckDialogClosure4 queueThread, boolean isGood) {
        this.queueThread = queueThread;
        succeeded = isGood;
    }



      public void run(){
           UIFeedbackMgr.setForegroundBusy(queueThread.dialog.getWindow(), false, true, false);

            if (succeeded){
               queueThread.dialog.end();
            }
            else{
               // After a failure every original target is added back to the work queue.
               for (int index = 0; index < queueThread.dialog.targets.length; ++index)
               {
                  queueThread.dialog.workQueue.add(queueThread.dialog.targets[index]);
               }
            }
    }


}
