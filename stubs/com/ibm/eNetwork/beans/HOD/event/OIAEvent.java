// Stand-in for the terminal bean's operator information area event: the keyboard lock state
// changed (own code, written from its callers).
package com.ibm.eNetwork.beans.HOD.event;

import java.util.EventObject;

public class OIAEvent extends EventObject {

    private final long newState;

    /**
     * @param newState the new status flags of the session's operator information area
     */
    public OIAEvent(Object source, long newState) {
        super(source);
        this.newState = newState;
    }

    public long getNewState() {
        return newState;
    }
}
