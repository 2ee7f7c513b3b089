package candle.fw.pres.adapters;

import candle.kjr.trace.Function;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

/**
 * Thread that connects the terminal to its host. Once connected, the view gets its script runner
 * (a new session has none yet) and the startup script is played.
 */
class TerminalEmulatorAdapterClosure2 extends Thread {

    private final TerminalEmulatorAdapter adapter;
    private final TerminalScriptMonitor monitor;

    TerminalEmulatorAdapterClosure2(TerminalEmulatorAdapter adapter, TerminalScriptMonitor monitor) {
        super();
        this.adapter = adapter;
        this.monitor = monitor;
    }

    public void run() {
        Function f = TerminalEmulatorAdapter.unit.entry(entryOf.Public, "deferredConnect.run");
        if (f.isTracing(classOf.Detail)) f.print("(A) (instanceID:" + adapter.instanceID + ")");

        // The view may have been cleaned up before this thread ran.
        if (adapter.mTerminal == null) {
          f.exit();
          return;
        }
        // The result is kept in running, but the startup script below is played whether or not the
        // connection succeeded.
        adapter.running = adapter.connectToHost(adapter.host, adapter.port, adapter.terminalType);

        // mTerminal is checked again since the view may be cleaned up during connectToHost; an
        // existing script runner is kept, so only the first connect builds one.
        if (adapter.mTerminalScript == null && adapter.mTerminal != null) {
          adapter.mTerminalScript = new TerminalScriptHOD(adapter.mTerminal, monitor);
          adapter.mTerminalScript.setDefaultTimeout(adapter.defaultWaitTimeout.intValue());
          adapter.mTerminalScript.setScriptTerminalType(adapter.terminalType);
          // The adapter hears the runner's runtime events.
          adapter.mTerminalScript.addRuntimeListener(adapter);
        }
        if (f.isTracing(classOf.Detail)) f.print("(B) (running:" + adapter.running + ")" +
                                                 "(startupScriptName:" + adapter.startupScriptName + ")");
        adapter.startPlayer(adapter.startupScriptName);
        f.exit();
    }
}
