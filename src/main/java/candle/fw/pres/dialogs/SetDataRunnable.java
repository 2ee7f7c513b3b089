/*
 * Event-thread task that refreshes the dialog panel from its pool while AckDialogClosure4 waits.
 */
package candle.fw.pres.dialogs;

class SetDataRunnable implements Runnable{

      private final AckDialogClosure4 queueThread;

      SetDataRunnable(AckDialogClosure4 queueThread) {
        this.queueThread = queueThread;
    }


    public void run(){
       queueThread.dialog.panel.setData(queueThread.dialog.thePool);
    }

}
