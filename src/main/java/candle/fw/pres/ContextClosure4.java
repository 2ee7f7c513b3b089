package candle.fw.pres;

import candle.fw.model.PBasedModel;
import candle.fw.model.SystemStateMgr;

/**
 * Thread started on a server availability change: the Context resets its model request when the
 * server is gone.
 */
class ContextClosure4 extends Thread {

    private final Context context;

    /**
     * The handler is not kept: the availability is read only when the thread runs.
     */
    ContextClosure4(PBasedModel.Listener handler, Context context) {
        super();
        this.context = context;
    }

    public void run() {
        context.handleServerAvailability(SystemStateMgr.isServerAvailable());
    }
}
