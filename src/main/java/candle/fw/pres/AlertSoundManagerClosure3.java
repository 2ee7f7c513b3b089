package candle.fw.pres;

import candle.fw.model.PBasedModel;
import candle.fw.model.SystemStateMgr;

/**
 * Thread started on a server availability change: opens or closes the sound state channels of
 * the alert sound manager to match.
 */
class AlertSoundManagerClosure3 extends Thread {

    /**
     * The handler is not kept: the availability is read only when the thread runs, not when it is
     * made.
     */
    AlertSoundManagerClosure3(PBasedModel.Listener handler) {
        super();
    }

    public void run() {
        AlertSoundManager.getManager().handleServerAvailability(SystemStateMgr.isServerAvailable());
    }
}
