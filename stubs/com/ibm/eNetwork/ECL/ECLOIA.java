// Stand-in for the host access class library's operator information area: the keyboard lock
// state of the stand-in session (own code, written from its callers).
package com.ibm.eNetwork.ECL;

public class ECLOIA {

    /** Status bits. Only the low four bits leave the keyboard unlocked. */
    static final long READY = 0x0001L;
    static final long SYSTEM_LOCK = 0x0100L;
    static final long NOT_CONNECTED = 0x0200L;

    private final ECLSession session;
    private long flags = NOT_CONNECTED;

    ECLOIA(ECLSession session) {
        this.session = session;
    }

    public synchronized long GetStatusFlags() {
        return flags;
    }

    /**
     * Returns 0 when the keyboard is free, 1 while the host works on a request and 2 while the
     * session is not connected.
     */
    public synchronized int InputInhibited() {
        if ((flags & NOT_CONNECTED) != 0) return 2;
        if ((flags & SYSTEM_LOCK) != 0) return 1;
        return 0;
    }

    /**
     * Waits up to the given milliseconds for the keyboard to be free; returns whether it is.
     */
    public synchronized boolean WaitForInput(int timeout) {
        long end = System.currentTimeMillis() + timeout;
        while ((flags & 0xfffffff0L) != 0) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) return false;
            try {
                wait(left);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return true;
    }

    void setFlags(long newFlags) {
        long old;
        synchronized (this) {
            old = flags;
            flags = newFlags;
            notifyAll();
        }
        if (old != newFlags) session.fireChange("oiaStatus", Long.valueOf(old), Long.valueOf(newFlags));
    }
}
