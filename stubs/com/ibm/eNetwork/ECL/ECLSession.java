// Stand-in for the host access class library's session. A 3270/5250 host is a host program, so
// the session does not open a network connection: it connects to a stand-in host program
// (StandInHost) that draws its screens into the presentation space and answers the keys sent to
// it (own code, written from its callers).
package com.ibm.eNetwork.ECL;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class ECLSession {

    /** Communication states. */
    private static final int COMM_STOPPED = 1;
    private static final int COMM_PENDING = 2;
    private static final int COMM_READY = 3;
    /** The stand-in host answers a connection after this many milliseconds. */
    private static final int CONNECT_DELAY = 300;

    private final PropertyChangeSupport changes = new PropertyChangeSupport(this);
    private final ECLPS ps = new ECLPS(this);
    private final ECLOIA oia = new ECLOIA(this);
    final StandInHost host = new StandInHost(ps);
    private volatile int commStatus = COMM_STOPPED;
    private int connection = 0;

    public ECLSession() {
    }

    public ECLPS GetPS() {
        return ps;
    }

    public ECLOIA GetOIA() {
        return oia;
    }

    /** Returns 1 when stopped, 2 while connecting and 3 when the session is ready. */
    public int GetCommStatus() {
        return commStatus;
    }

    public boolean IsCommStarted() {
        return commStatus != COMM_STOPPED;
    }

    public boolean IsCommReady() {
        return commStatus == COMM_READY;
    }

    /**
     * Connects to the stand-in host for the host name and port. The session is started at once
     * and ready shortly after, when the host has drawn its logon screen. An empty host name does
     * not start the session.
     * @param sessionType "1" 3270, "2" 5250, "3" VT
     */
    public void StartCommunication(final String hostName, final int port, final String sessionType,
                                   final int rows, final int cols) {
        final int id;
        synchronized (this) {
            if (IsCommStarted() || hostName == null || hostName.trim().length() == 0) return;
            id = ++connection;
            setCommStatus(COMM_PENDING);
        }
        Thread connect = new Thread("Stand-in host connect") {
            public void run() {
                try {
                    Thread.sleep(CONNECT_DELAY);
                } catch (InterruptedException e) {
                    // connect at once
                }
                synchronized (ECLSession.this) {
                    if (id != connection || commStatus != COMM_PENDING) return;
                    synchronized (ps) {
                        host.connect(hostName.trim(), port, sessionType, rows, cols);
                    }
                    setCommStatus(COMM_READY);
                }
                ps.fireHostUpdate();
                oia.setFlags(ECLOIA.READY);
            }
        };
        connect.setDaemon(true);
        connect.start();
    }

    public void StopCommunication() {
        synchronized (this) {
            if (!IsCommStarted()) return;
            connection++;
            synchronized (ps) {
                host.disconnect();
            }
            setCommStatus(COMM_STOPPED);
        }
        oia.setFlags(ECLOIA.NOT_CONNECTED);
        ps.fireHostUpdate();
        ps.fireStop(1);
    }

    /** Tells the listener about "commStatus" (Integer) and "oiaStatus" (Long) changes. */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changes.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changes.removePropertyChangeListener(listener);
    }

    private void setCommStatus(int status) {
        int old = commStatus;
        commStatus = status;
        fireChange("commStatus", Integer.valueOf(old), Integer.valueOf(status));
    }

    void fireChange(String name, Object oldValue, Object newValue) {
        changes.firePropertyChange(name, oldValue, newValue);
    }
}
