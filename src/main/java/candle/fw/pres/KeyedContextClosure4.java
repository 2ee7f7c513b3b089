package candle.fw.pres;

import candle.fw.model.PBasedRequest;

/**
 * Thread that restores the model of a KeyedContext (asynchronous model restore).
 */
class KeyedContextClosure4 extends Thread {

    private final KeyedContext context;
    private final PBasedRequest modelRequest;

    KeyedContextClosure4(KeyedContext context, PBasedRequest modelRequest) {
        super();
        this.context = context;
        this.modelRequest = modelRequest;
    }

    public void run() {
        // The restore runs on this thread, so the caller does not wait for the model request.
        context.restoreModel(modelRequest);
    }
}
