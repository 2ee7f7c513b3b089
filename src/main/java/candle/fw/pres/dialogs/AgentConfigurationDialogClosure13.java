/*
 * Reports a failed agent command by showing the exception's own message in an error box with the
 * common error title. It then marks the outer dialog closed and closes it.
 */
package candle.fw.pres.dialogs;

import javax.swing.JOptionPane;

/**
 * Displays the agent command error message and closes the dialog
 */
class AgentConfigurationDialogClosure13 implements Runnable {

    private final AgentManagementHelper.AgentCommandException exception;
    private final AgentConfigurationDialog.StartupThread thread;

    AgentConfigurationDialogClosure13(AgentConfigurationDialog.StartupThread thread,
                                AgentManagementHelper.AgentCommandException e) {
        this.thread = thread;
        this.exception = e;
    }

    public
    void
    run () {
        final String title = thread.outer._bundle.getString("KFWa0001");
        JOptionPane.showMessageDialog(thread.outer.dialog.getParent(), exception.getMessage(),
                                      title, JOptionPane.ERROR_MESSAGE);
        // Setting _closed first makes the save and update closures that check it return early
        // instead of updating a closed dialog.
        thread.outer._closed = true;
        thread.outer.close();
    }

}
