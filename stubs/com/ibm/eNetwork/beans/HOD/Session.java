// Stand-in for the host session bean: the host, port, session type and screen size a terminal
// connects with, over an ECLSession to the stand-in host (own code, written from its callers).
package com.ibm.eNetwork.beans.HOD;

import com.ibm.eNetwork.ECL.ECLSession;

public class Session {

    final ECLSession ecl = new ECLSession();
    String host = "";
    int port = 23;
    String sessionType = "1";
    int rows = 24;
    int cols = 80;

    public boolean isCommReady() {
        return ecl.IsCommReady();
    }

    public void setPort(int port) {
        this.port = port;
    }

    void startCommunication() {
        ecl.StartCommunication(host, port, sessionType, rows, cols);
    }
}
