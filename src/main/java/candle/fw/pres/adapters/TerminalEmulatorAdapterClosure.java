package candle.fw.pres.adapters;

import candle.kjr.trace.Function;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

/**
 * Thread started when a cached terminal session is shown again: it plays the workspace entry
 * script, so the view does not wait while the script runs.
 */
class TerminalEmulatorAdapterClosure extends Thread {

    private final TerminalEmulatorAdapter adapter;

    TerminalEmulatorAdapterClosure(TerminalEmulatorAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    public void run() {
        Function f = TerminalEmulatorAdapter.unit.entry(entryOf.Public, "workspaceEntryScript.run");
        if (f.isTracing(classOf.Detail)) f.print("(A) (instanceID:" + adapter.instanceID + ")" +
                                                 "(workspaceEntryScriptName:" + adapter.workspaceEntryScriptName + ")");
        // Plays on this thread, so the view does not wait for the script; the script name is read
        // when the thread runs, not when it is made.
        adapter.startPlayer(adapter.workspaceEntryScriptName);
        f.exit();
    }
}
