package candle.fw.pres;

/**
 * Thread that runs the activation of an adapter of a SitEventContext off the event dispatch
 * thread.
 */
class SitEventContextClosure2 extends Thread {

    private final SitEventContext context;
    private final Adapter adapter;

    SitEventContextClosure2(SitEventContext context, Adapter adapter) {
        super();
        this.context = context;
        this.adapter = adapter;
    }

    public void run() {
        // Activation runs on this thread, so the thread that starts it does not wait.
        context.runAdapterActivation(adapter);
    }
}
