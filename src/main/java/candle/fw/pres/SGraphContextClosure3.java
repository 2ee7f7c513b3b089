package candle.fw.pres;

/**
 * Thread that hands a server availability change to the context of the listener.
 */
class SGraphContextClosure3 extends Thread {

    private final SGraphContextClosure2 outer;
    private final boolean startState;
    private final boolean currentContext;

    SGraphContextClosure3(SGraphContextClosure2 outer, boolean startState, boolean currentContext) {
        super();
        this.outer = outer;
        this.startState = startState;
        this.currentContext = currentContext;
    }

    public void run() {
        // outer.context is read when the thread runs, not when it is built. The two flags are
        // fixed at construction.
        outer.context.serverAvailabilityHandler(startState, currentContext);
    }
}
