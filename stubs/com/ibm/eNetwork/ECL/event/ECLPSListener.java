// Stand-in for the host access class library's presentation space listener (own code, written
// from its callers).
package com.ibm.eNetwork.ECL.event;

import com.ibm.eNetwork.ECL.ECLErr;
import com.ibm.eNetwork.ECL.ECLPS;

public interface ECLPSListener {

    /** The presentation space was updated. */
    void PSNotifyEvent(ECLPSEvent event);

    /** Notification stopped, for example because the session ended. */
    void PSNotifyStop(ECLPS ps, int reason);

    void PSNotifyError(ECLPS ps, ECLErr error);
}
