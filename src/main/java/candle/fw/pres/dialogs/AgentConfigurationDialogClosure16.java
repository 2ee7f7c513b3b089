/*
 * Closes the outer dialog at most once by setting _closed before close(); if an error closure
 * already closed it, this returns at once.
 */
package candle.fw.pres.dialogs;

/**
 * Closes the dialog
 */
class AgentConfigurationDialogClosure16 implements Runnable {

    private final AgentConfigurationDialog.SaveThread thread;

    AgentConfigurationDialogClosure16(AgentConfigurationDialog.SaveThread thread) {
        this.thread = thread;
    }

    public
    void
    run () {
        if (thread.outer._closed) {
            return;
        }
         thread.outer._closed=true;
         thread.outer.close();
    }

}
