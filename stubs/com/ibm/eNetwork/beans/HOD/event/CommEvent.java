// Stand-in for the terminal bean's communication event: the session connected or disconnected
// (own code, written from its callers).
package com.ibm.eNetwork.beans.HOD.event;

import java.util.EventObject;

public class CommEvent extends EventObject {

    private final int commStatus;

    /**
     * @param commStatus 1 stopped, 2 connecting, 3 ready
     */
    public CommEvent(Object source, int commStatus) {
        super(source);
        this.commStatus = commStatus;
    }

    public int getCommStatus() {
        return commStatus;
    }
}
