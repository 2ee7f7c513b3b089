/*
 * Closes the outer dialog for the update thread, marking it closed first so that closures checking
 * _closed do nothing; a second run returns at once.
 */
package candle.fw.pres.dialogs;

/**
 * Closes the dialog.
 */
class AgentConfigurationDialogClosure20 implements Runnable {

    private final AgentConfigurationDialog.UpdateThread thread;

    AgentConfigurationDialogClosure20(AgentConfigurationDialog.UpdateThread thread) {
        this.thread = thread;
    }

    public
    void
    run () {
        if (thread.outer._closed) {
            return;
        }
        thread.outer._closed = true;
        thread.outer.close();
    }

}
