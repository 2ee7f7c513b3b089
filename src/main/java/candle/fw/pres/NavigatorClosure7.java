package candle.fw.pres;

import candle.fw.model.PBasedModel;
import candle.fw.model.SystemStateMgr;

/**
 * Thread started on a server availability change: the navigator updates its current view.
 */
class NavigatorClosure7 extends Thread {

    private final Navigator navigator;

    /**
     * The handler is not kept: the availability is read only when the thread runs.
     */
    NavigatorClosure7(PBasedModel.Listener handler, Navigator navigator) {
        super();
        this.navigator = navigator;
    }

    public void run() {
        navigator.handleServerAvailability(SystemStateMgr.isServerAvailable());
    }
}
