package candle.fw.pres.dialogs;

/**
 * Updates the status message at the lower left side of the dialog
 */
class AgentConfigurationDialogClosure18 implements Runnable {

    private final String msg;
    private final AgentConfigurationDialog.UpdateThread thread;

    AgentConfigurationDialogClosure18(AgentConfigurationDialog.UpdateThread thread, String msg) {
        this.thread = thread;
        this.msg = msg;
    }

    public
    void
    run () {
        // Wraps the text in html so that the label can wrap long messages.
        thread.outer._saveMsgLabel.setText("<html>" + msg + "</html>");
    }

}
