// Stand-in for the terminal bean's operator information area listener (own code, written from
// its callers).
package com.ibm.eNetwork.beans.HOD.event;

import java.util.EventListener;

public interface OIAListener extends EventListener {

    void OIAEvent(OIAEvent event);
}
