// Stand-in for the terminal bean's send-key listener (own code, written from its callers).
package com.ibm.eNetwork.beans.HOD.event;

import java.util.EventListener;

public interface SendKeyListener extends EventListener {

    void sendKeys(SendKeyEvent event);
}
