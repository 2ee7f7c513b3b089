package candle.fw.pres;

import candle.fw.util.CNPAppContext;
import candle.kjr.trace.Function;
import candle.kjr.trace.entryOf;

import java.util.TimerTask;

/**
 * The timer task that hands an abandoned application context to the CNPClientMgr.
 */
class CNPClientMgrClosure4 extends TimerTask {

    private final CNPAppContext appContext;

    CNPClientMgrClosure4(CNPAppContext appContext) {
        this.appContext = appContext;
    }

    public void run() {
        Function function =
            CNPClientMgr.unit7.entry(entryOf.Public, "run()"); //$NON-NLS-1$
        // When the timer fires, the captured context is handed to
        // CNPClientMgr.abandonedAppContext.
        CNPClientMgr.abandonedAppContext(this.appContext);
        function.exit();
    }
}
