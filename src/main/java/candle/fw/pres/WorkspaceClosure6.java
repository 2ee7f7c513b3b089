/*
 * Runs the given activation on its own thread after sleeping for
 * Workspace.workspacePostRenderDelay, wrapped in a trace entry and exit of the unit passed in.
 */
package candle.fw.pres;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

/**
 * Thread that activates the rendered workspace after the post-render delay (milliseconds).
 */
class WorkspaceClosure6 extends Thread {

    private final Workspace workspace;
    private final Unit unit;
    private final Runnable activation;

    WorkspaceClosure6(Workspace workspace, Unit unit, Runnable activation) {
        super();
        this.workspace = workspace;
        this.unit = unit;
        this.activation = activation;
    }

    public void run() {
        Function fn = unit.entry(entryOf.Public, "WorkspacePostRender.run()");
        try {
            // An interrupt only cuts the wait short; the activation still runs.
            Thread.sleep(Workspace.workspacePostRenderDelay);
        } catch (InterruptedException e) {
        }
        activation.run();
        fn.exit();
    }
}
