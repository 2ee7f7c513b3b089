/*
 * Reports a missing schema by showing an error box over the dialog's parent, then marks the outer
 * dialog closed and closes it.
 */
package candle.fw.pres.dialogs;

import javax.swing.JOptionPane;

/**
 * Displays the missing schema error message and closes the dialog
 */
class AgentConfigurationDialogClosure12 implements Runnable {

    private final AgentConfigurationDialog.StartupThread thread;

    AgentConfigurationDialogClosure12(AgentConfigurationDialog.StartupThread thread) {
        this.thread = thread;
    }

    public
    void
    run () {
        final String title = thread.outer._bundle.getString("KFWa0001");
        final String message = thread.outer._msgBundle.getString("AGENT_MGMT_MISSING_SCHEMA");
        JOptionPane.showMessageDialog(thread.outer.dialog.getParent(), message, title, JOptionPane.ERROR_MESSAGE);
        // _closed is set before close() so the closures that test it return without touching the
        // dialog.
        thread.outer._closed = true;
        thread.outer.close();
    }

}
