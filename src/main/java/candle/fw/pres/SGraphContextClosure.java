package candle.fw.pres;

/**
 * Thread that processes the initial event state of a navigator context off the event dispatch
 * thread, after the pause that lets the UI settle.
 */
class SGraphContextClosure extends Thread {

    private final SGraphContext context;

    /**
     * Only the second context is kept; the thread acts on it, not on owner.
     */
    SGraphContextClosure(SGraphContext owner, SGraphContext context) {
        super();
        this.context = context;
    }

    public void run() {
        context.processInitialEventState(true);
    }
}
