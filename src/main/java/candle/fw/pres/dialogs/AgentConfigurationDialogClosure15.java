/*
 * Switches the dialog to its saving display by putting an image from the image bundle on the save
 * icon label and a message on the save message label. It does nothing once the dialog has been
 * closed.
 */
package candle.fw.pres.dialogs;

import javax.swing.ImageIcon;

/**
 * Updates the progress message label.
 */
class AgentConfigurationDialogClosure15 implements Runnable {

    private final AgentConfigurationDialog.SaveThread thread;

    AgentConfigurationDialogClosure15(AgentConfigurationDialog.SaveThread thread) {
        this.thread = thread;
    }

    public
    void
    run () {
        if (thread.outer._closed) {
            return;
        }

        // display the save message
        thread.outer._saveIconLabel.setIcon(new ImageIcon(thread.outer._imageBundle.getImage("KFWam_g002")));
        // In create mode the message takes no argument; otherwise it is formatted with the context
        // node's NODE property.
        if (thread.outer._createMode) {
            thread.outer._saveMsgLabel.setText("<html>" + thread.outer._bundle.getString("KFWam_c006")
                                               +"<html>");
        } else {
            final String node = (String)thread.outer._contextNode.getProperty("NODE");
            thread.outer._saveMsgLabel.setText("<html>" + thread.outer._bundle.getString("KFWam_c007", node)
                                               +"<html>");
        }
    }

}
