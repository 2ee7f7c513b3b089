package candle.fw.pres;

import candle.fw.util.CNPAppContext;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

/**
 * Workspace switch failsafe: when the switch it was started for is still in progress after the
 * failsafe interval, the switch is ended and its busy state is recovered. Ending the switch
 * interrupts the thread.
 */
class CNPClientMgrClosure9 extends Thread {

    private final Unit unit;
    /**
     * The switch count when the failsafe was started; compared after the wait to tell whether a
     * newer switch replaced this one.
     */
    private final int wsCount;
    private final CNPAppContext appContext;

    CNPClientMgrClosure9(Unit unit, int wsCount, CNPAppContext appContext) {
        super();
        this.unit = unit;
        this.wsCount = wsCount;
        this.appContext = appContext;
    }

    public void run() {
        Function function = unit.entry(entryOf.Public, "WSSwitchFailSafe.run()"); //$NON-NLS-1$
        try {
            // Seconds: 30 waits 30000 ms. The 1000L makes the product a long, so large settings do
            // not overflow an int.
            Thread.sleep(CNPClientMgr.workspaceSwitchFailsafe * 1000L);
        } catch (InterruptedException e) {
            // An interrupt means the switch ended in time, so nothing is recovered.
            if (function.isTracing(classOf.Detail))
                function.print("WorkspaceSwitch completed before the failsafe interval");
            function.exit();
            return;
        }
        // A newer switch started since this one keeps its own failsafe.
        if (appContext.isContextSwitchInProgress() && appContext.getContextSwitchCount() == wsCount) {
            if (function.isTracing(classOf.Error))
                function.print("WorkspaceSwitch failsafe expired for CNP Applet " + appContext.getAppletID());
            // The in-progress flag is cleared first, then the busy state is recovered.
            CNPClientMgr.setWorkspaceSwitchInProgress(appContext, false);
            CNPClientMgr.recoverWorkspaceSwitch(appContext);
        }
        function.exit();
    }
}
