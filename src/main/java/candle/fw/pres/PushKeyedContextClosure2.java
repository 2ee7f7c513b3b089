package candle.fw.pres;

/**
 * Thread that activates an adapter of a PushKeyedContext off the event dispatch thread.
 */
class PushKeyedContextClosure2 extends Thread {

    private final PushKeyedContext context;
    private final Adapter adapter;

    PushKeyedContextClosure2(PushKeyedContext context, Adapter adapter) {
        super();
        this.context = context;
        this.adapter = adapter;
    }

    /**
     * Activation runs on this thread, so the thread that starts it does not wait.
     */
    public void run() {
        context.activateAdapter(adapter);
    }
}
