// Stand-in for the terminal bean's send-key event: keys typed or pressed for the terminal, as a
// string in which key names stand in brackets, e.g. "abc" or "[enter]" (own code, written from
// its callers).
package com.ibm.eNetwork.beans.HOD.event;

import java.util.EventObject;

public class SendKeyEvent extends EventObject {

    private final String keys;

    public SendKeyEvent(Object source, String keys) {
        super(source);
        this.keys = keys;
    }

    public String getKeys() {
        return keys;
    }
}
