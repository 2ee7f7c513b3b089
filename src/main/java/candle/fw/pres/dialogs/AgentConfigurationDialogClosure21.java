/*
 * Shows the update result inside a formatted error message over the dialog, then marks the dialog
 * closed and closes it. Nothing happens if it was already closed.
 */
package candle.fw.pres.dialogs;

import javax.swing.JOptionPane;

/**
 * Displays the agent status update result.
 */
class AgentConfigurationDialogClosure21 implements Runnable {

    private final String resultMsg;
    private final AgentConfigurationDialog.UpdateThread thread;

    AgentConfigurationDialogClosure21(AgentConfigurationDialog.UpdateThread thread, String resultMsg) {
        this.thread = thread;
        this.resultMsg = resultMsg;
    }

    public
    void
    run () {
        if (thread.outer._closed) {
            return;
        }
        final String title = thread.outer._bundle.getString("KFWa0001");
        // The result text is the argument filled into the KFWam_f005 bundle string.
        final String content = thread.outer._bundle.getString("KFWam_f005", resultMsg);

        JOptionPane.showMessageDialog(thread.outer.dialog, content, title, JOptionPane.ERROR_MESSAGE);
        thread.outer._closed = true;
        thread.outer.close();
    }

}
