package candle.fw.pres;

import candle.fw.model.PBasedRequest;

/**
 * Thread that restores the model of a PushKeyedContext (asynchronous model restore).
 */
class PushKeyedContextClosure extends Thread {

    private final PushKeyedContext context;
    private final PBasedRequest request;

    PushKeyedContextClosure(PushKeyedContext context, PBasedRequest request) {
        super();
        this.context = context;
        this.request = request;
    }

    /**
     * The caller returns as soon as the thread starts; the model is restored later on this thread.
     */
    public void run() {
        context.restoreModel(request);
    }
}
