// Stand-in for the terminal bean's communication listener (own code, written from its callers).
package com.ibm.eNetwork.beans.HOD.event;

import java.util.EventListener;

public interface CommListener extends EventListener {

    void CommEvent(CommEvent event);
}
