package candle.fw.pres;

import candle.fw.model.PBasedRequest;

/**
 * Thread that restores the model of a SitEventContext (asynchronous model restore).
 */
class SitEventContextClosure extends Thread {

    private final SitEventContext context;
    private final PBasedRequest request;

    SitEventContextClosure(SitEventContext context, PBasedRequest request) {
        super();
        this.context = context;
        this.request = request;
    }

    public void run() {
        // The caller returns at once; the model is restored later on this thread.
        context.restoreModel(request);
    }
}
