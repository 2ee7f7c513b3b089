/*
 * Asks the user with a yes/no box, shown over the dialog, whether to restart, and stores the
 * answer in the outer dialog's _uaRestart flag.
 */
package candle.fw.pres.dialogs;

import javax.swing.JOptionPane;

/**
 * Displays the restart confirmation dialog
 */
class AgentConfigurationDialogClosure14 implements Runnable {

    private final AgentConfigurationDialog.SaveThread thread;

    AgentConfigurationDialogClosure14(AgentConfigurationDialog.SaveThread thread) {
        this.thread = thread;
    }

    public
    void
    run () {
        final String title = thread.outer._bundle.getString("KFWam_h001");
        final String content = thread.outer._bundle.getString("KFWam_h002");

        final int result=
            JOptionPane.showConfirmDialog(thread.outer.dialog, content, title, JOptionPane.YES_NO_OPTION);
        // Only YES gives true; NO or closing the box gives false.
        thread.outer._uaRestart = result == JOptionPane.YES_OPTION;
    }

}
