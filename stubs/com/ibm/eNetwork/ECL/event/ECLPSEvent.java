// Stand-in for the host access class library's presentation space event (own code, written from
// its callers).
package com.ibm.eNetwork.ECL.event;

import java.util.EventObject;

public class ECLPSEvent extends EventObject {

    private final int type;

    /**
     * @param type 1 for a screen the host sent, 2 for typing into the presentation space
     */
    public ECLPSEvent(Object source, int type) {
        super(source);
        this.type = type;
    }

    public int GetType() {
        return type;
    }
}
