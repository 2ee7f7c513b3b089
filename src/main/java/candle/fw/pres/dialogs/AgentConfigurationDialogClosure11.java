package candle.fw.pres.dialogs;

/**
 * Builds the UI and shows the agent configuration dialog
 */
class AgentConfigurationDialogClosure11 implements Runnable {

    private final AgentConfigurationDialog.StartupThread thread;

    AgentConfigurationDialogClosure11(AgentConfigurationDialog.StartupThread thread) {
        this.thread = thread;
    }

    public
    void
    run () {
        // The UI must be built before the dialog is made visible.
        thread.outer._build();
        thread.outer.setVisible(true);
    }

}
