/*
 * Runs on the event thread to finish the dialog setup started by AckDialogClosure. It fills the
 * panel, enables buttons, packs the window and centres it.
 */
package candle.fw.pres.dialogs;

import candle.fw.pres.UIFeedbackMgr;
import candle.kjr.JR_Utility;

class LayoutRunnable implements Runnable{

     private final AckDialogClosure initThread;

     LayoutRunnable(AckDialogClosure initThread) {
        this.initThread = initThread;
    }

public void run()
{
    initThread.dialog.panel.setData(initThread.dialog.thePool);
    // Button 1 is enabled only for a create that can be modified; OR-ing with false leaves the
    // value unchanged.
    initThread.theButtonPanel.setEnabled(1, (initThread.dialog.isCreate && initThread.modifyable) | false);
    initThread.theButtonPanel.setEnabled(2, true);
    initThread.dialog.layoutClientPane();
    initThread.dlgWindow.pack();
    // Centres the window on the screen: a 1280-wide screen and a 400-wide window give x = 440.
    initThread.myDialog.setLocation((initThread.screen.width - initThread.dlgWindow.getSize().width) / 2,
                         (initThread.screen.height - initThread.dlgWindow.getSize().height) / 2);
    if (false == initThread.modifyable)
    {
        JR_Utility.setEnabled(initThread.myClient,false);
    }
    UIFeedbackMgr.setForegroundBusy(initThread.dlgWindow, false, true, false);
}
}
