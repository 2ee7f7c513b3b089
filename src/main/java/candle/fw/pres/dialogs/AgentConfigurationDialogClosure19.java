/*
 * Shows the update-in-progress display: an image from the image bundle on the save icon label and
 * a fixed bundle message on the save message label. It does nothing if the dialog is already
 * closed.
 */
package candle.fw.pres.dialogs;

import javax.swing.ImageIcon;

/**
 *  Initializes for update.
 */
class AgentConfigurationDialogClosure19 implements Runnable {

    private final AgentConfigurationDialog.UpdateThread thread;

    AgentConfigurationDialogClosure19(AgentConfigurationDialog.UpdateThread thread) {
        this.thread = thread;
    }

    public void run() {
        if (thread.outer._closed) {
            return;
        }
        // display a message
        thread.outer._saveIconLabel.setIcon(new ImageIcon(thread.outer._imageBundle.getImage("KFWam_g002")));
        thread.outer._saveMsgLabel.setText("<html>" + thread.outer._bundle.getString("KFWam_c018")
                                           +"<html>");
    }

}
