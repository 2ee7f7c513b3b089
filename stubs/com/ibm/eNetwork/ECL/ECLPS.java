// Stand-in for the host access class library's presentation space: the screen of the stand-in
// session (characters, fields, cursor) that takes keys and strings and tells its listeners about
// updates (own code, written from its callers). Positions are 1-based, as are rows and columns.
package com.ibm.eNetwork.ECL;

import com.ibm.eNetwork.ECL.event.ECLPSEvent;
import com.ibm.eNetwork.ECL.event.ECLPSListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ECLPS {

    private static final int HOST_UPDATE = 1;
    private static final int KEYBOARD_UPDATE = 2;
    /** The stand-in host answers a request after this many milliseconds. */
    private static final int HOST_DELAY = 150;

    private final ECLSession session;
    int rows = 24;
    int cols = 80;
    private char[] text = new char[rows * cols];
    private final List<ECLField> fields = new ArrayList<ECLField>();
    private int cursor = 0;

    private static class Registration {
        final ECLPSListener listener;
        int types;

        Registration(ECLPSListener listener, int types) {
            this.listener = listener;
            this.types = types;
        }
    }

    private final List<Registration> listeners = new CopyOnWriteArrayList<Registration>();

    ECLPS(ECLSession session) {
        this.session = session;
        java.util.Arrays.fill(text, ' ');
    }

    /**
     * Registers a listener for updates: type 1 for screens the host sends, 2 for typing, 3 both.
     */
    public void RegisterPSEvent(ECLPSListener listener, int type) {
        for (Registration r : listeners) {
            if (r.listener == listener) {
                r.types |= type;
                return;
            }
        }
        listeners.add(new Registration(listener, type));
    }

    public void UnregisterPSEvent(ECLPSListener listener, int type) {
        for (Registration r : listeners) {
            if (r.listener == listener) {
                r.types &= ~type;
                if (r.types == 0) listeners.remove(r);
            }
        }
    }

    public synchronized int GetSize() {
        return rows * cols;
    }

    public synchronized int GetSizeRows() {
        return rows;
    }

    public synchronized int GetSizeCols() {
        return cols;
    }

    public synchronized ECLFieldList GetFieldList() {
        return new ECLFieldList(new ArrayList<ECLField>(fields));
    }

    public synchronized int GetCursorPos() {
        return cursor + 1;
    }

    public synchronized int GetCursorRow() {
        return cursor / cols + 1;
    }

    public synchronized int GetCursorCol() {
        return cursor % cols + 1;
    }

    public void SetCursorPos(int row, int col) {
        SetCursorPos(ConvertRowColToPos(row, col));
    }

    public void SetCursorPos(int pos) {
        synchronized (this) {
            if (pos < 1 || pos > rows * cols) throw new ECLErr("Position out of range: " + pos);
            cursor = pos - 1;
        }
        fire(KEYBOARD_UPDATE);
    }

    public synchronized int ConvertRowColToPos(int row, int col) {
        if (row < 1 || row > rows || col < 1 || col > cols) throw new ECLErr("Row or column out of range: " + row + "," + col);
        return (row - 1) * cols + col;
    }

    /**
     * Copies up to len characters from the 1-based position into the buffer; returns the count.
     */
    public int GetString(char[] buffer, int bufferLength, int pos, int len) {
        if (pos < 1) throw new ECLErr("Position out of range: " + pos);
        return copyText(buffer, bufferLength, pos - 1, len);
    }

    /**
     * Searches the screen for the text from the 1-based position, forward for direction 1 and
     * backward otherwise. Returns the position found, or 0.
     */
    public synchronized int SearchString(String s, int pos, int direction) {
        String screen = new String(text);
        int found = (direction == 1) ? screen.indexOf(s, pos - 1) : screen.lastIndexOf(s, pos - 1);
        return found + 1;
    }

    public void SendKeys(String keys, int row, int col) {
        SetCursorPos(row, col);
        SendKeys(keys);
    }

    public void SendKeys(String keys, int pos) {
        SetCursorPos(pos);
        SendKeys(keys);
    }

    /**
     * Types the keys at the cursor. Text goes into input fields; key names in brackets, such as
     * [enter], [pf3], [tab] or [eraseeof], act as those keys. An attention key ([enter], [pfN],
     * [paN], [clear], [sysreq]) sends the screen to the host and locks the keyboard until the host
     * has answered; keys after it are not typed.
     */
    public void SendKeys(String keys) {
        boolean changed = false;
        String aid = null;
        synchronized (this) {
            if (!session.IsCommReady() || session.GetOIA().InputInhibited() != 0) return;
            for (int i = 0; i < keys.length() && aid == null; i++) {
                char c = keys.charAt(i);
                int close = keys.indexOf(']', i);
                if (c == '[' && close > i + 1) {
                    String name = keys.substring(i + 1, close).toLowerCase();
                    i = close;
                    if (isAid(name)) {
                        aid = name;
                    } else {
                        changed |= editKey(name);
                    }
                } else {
                    changed |= type(c);
                }
            }
        }
        if (changed) fire(KEYBOARD_UPDATE);
        if (aid != null) sendAid(aid);
    }

    private static boolean isAid(String name) {
        return name.equals("enter") || name.equals("clear") || name.equals("sysreq")
            || name.matches("pf([1-9]|1[0-9]|2[0-4])") || name.matches("pa[1-3]");
    }

    /**
     * The answer comes from a daemon thread in this process after a fixed HOST_DELAY of 150 ms,
     * not from a host over a network as in the real library. The SYSTEM_LOCK flag set here keeps
     * SendKeys dropping further keys until this thread sets the flags back to READY. If the
     * session stops during the delay, the thread returns without clearing the lock;
     * StopCommunication then sets NOT_CONNECTED.
     */
    private void sendAid(final String aid) {
        final ECLOIA oia = session.GetOIA();
        oia.setFlags(ECLOIA.READY | ECLOIA.SYSTEM_LOCK);
        Thread host = new Thread("Stand-in host") {
            public void run() {
                try {
                    Thread.sleep(HOST_DELAY);
                } catch (InterruptedException e) {
                    // answer at once
                }
                if (!session.IsCommReady()) return;
                synchronized (ECLPS.this) {
                    session.host.receive(aid);
                }
                fire(HOST_UPDATE);
                oia.setFlags(ECLOIA.READY);
            }
        };
        host.setDaemon(true);
        host.start();
    }

    /** Types one character at the cursor; outside an input field the character is dropped. */
    private boolean type(char c) {
        ECLField field = inputFieldAt(cursor);
        if (field == null || c < ' ') return false;
        text[cursor] = c;
        if (cursor == field.start + field.length - 1) {
            ECLField next = nextInputField(cursor + 1);
            cursor = (next != null) ? next.start : (cursor + 1) % text.length;
        } else {
            cursor++;
        }
        return true;
    }

    private boolean editKey(String name) {
        ECLField field = inputFieldAt(cursor);
        ECLField next;
        if (name.equals("tab")) {
            next = nextInputField(field != null ? field.start + field.length : cursor + 1);
            if (next != null) cursor = next.start;
        } else if (name.equals("backtab")) {
            next = previousInputField(field != null && cursor > field.start ? cursor : cursor - 1);
            if (next != null) cursor = next.start;
        } else if (name.equals("home")) {
            next = nextInputField(0);
            if (next != null) cursor = next.start;
        } else if (name.equals("newline")) {
            next = nextInputField((cursor / cols + 1) * cols);
            if (next != null) cursor = next.start;
        } else if (name.equals("eraseeof")) {
            if (field == null) return false;
            for (int i = cursor; i < field.start + field.length; i++) text[i] = '\0';
        } else if (name.equals("erinp")) {
            for (ECLField f : fields) {
                if (!f.isProtected) java.util.Arrays.fill(text, f.start, f.start + f.length, '\0');
            }
            next = nextInputField(0);
            if (next != null) cursor = next.start;
        } else if (name.equals("backspace")) {
            if (field == null || cursor == field.start) return false;
            cursor--;
            deleteChar(field);
        } else if (name.equals("delete")) {
            if (field == null) return false;
            deleteChar(field);
        } else if (name.equals("left")) {
            cursor = (cursor + text.length - 1) % text.length;
        } else if (name.equals("right")) {
            cursor = (cursor + 1) % text.length;
        } else if (name.equals("up")) {
            cursor = (cursor + text.length - cols) % text.length;
        } else if (name.equals("down")) {
            cursor = (cursor + cols) % text.length;
        } else {
            // [reset], [fieldmark] and unknown keys change nothing here
            return false;
        }
        return true;
    }

    private void deleteChar(ECLField field) {
        int end = field.start + field.length - 1;
        System.arraycopy(text, cursor + 1, text, cursor, end - cursor);
        text[end] = '\0';
    }

    private ECLField inputFieldAt(int pos) {
        for (ECLField f : fields) {
            if (!f.isProtected && f.contains(pos)) return f;
        }
        return null;
    }

    private ECLField nextInputField(int from) {
        for (ECLField f : fields) {
            if (!f.isProtected && f.start >= from) return f;
        }
        for (ECLField f : fields) {
            if (!f.isProtected) return f;
        }
        return null;
    }

    private ECLField previousInputField(int before) {
        ECLField found = null;
        for (ECLField f : fields) {
            if (!f.isProtected && f.start < before) found = f;
        }
        return found;
    }

    synchronized int copyText(char[] buffer, int bufferLength, int start, int len) {
        int n = Math.min(Math.min(len, bufferLength), Math.max(0, text.length - start));
        System.arraycopy(text, start, buffer, 0, n);
        return n;
    }

    void setFieldText(ECLField field, String s) {
        synchronized (this) {
            for (int i = 0; i < field.length; i++) {
                text[field.start + i] = i < s.length() ? s.charAt(i) : '\0';
            }
        }
        fire(KEYBOARD_UPDATE);
    }

    private void fire(int type) {
        ECLPSEvent event = new ECLPSEvent(this, type);
        for (Registration r : listeners) {
            if ((r.types & type) != 0) r.listener.PSNotifyEvent(event);
        }
    }

    void fireHostUpdate() {
        fire(HOST_UPDATE);
    }

    void fireStop(int reason) {
        for (Registration r : listeners) r.listener.PSNotifyStop(this, reason);
    }

    //
    // Screen building, used by the stand-in host
    //

    synchronized void clear(int newRows, int newCols) {
        rows = newRows;
        cols = newCols;
        text = new char[rows * cols];
        java.util.Arrays.fill(text, ' ');
        fields.clear();
        cursor = 0;
    }

    /** Writes protected text at the 1-based row and column. */
    synchronized void putText(int row, int col, String s) {
        if (s.length() == 0) return;
        int start = (row - 1) * cols + col - 1;
        int len = Math.min(s.length(), text.length - start);
        s.getChars(0, len, text, start);
        addField(new ECLField(this, start, len, true));
    }

    /** Adds an input field at the 1-based row and column holding the value. */
    synchronized void addInputField(int row, int col, int length, String value) {
        ECLField field = new ECLField(this, (row - 1) * cols + col - 1, length, false);
        addField(field);
        for (int i = 0; i < length; i++) {
            text[field.start + i] = i < value.length() ? value.charAt(i) : '\0';
        }
    }

    private void addField(ECLField field) {
        int i = 0;
        while (i < fields.size() && fields.get(i).start < field.start) i++;
        fields.add(i, field);
    }

    /** Returns the text of the input field at the 1-based row and column, without nulls. */
    synchronized String fieldText(int row, int col) {
        ECLField field = inputFieldAt((row - 1) * cols + col - 1);
        if (field == null) return "";
        return new String(text, field.start, field.length).replace('\0', ' ').trim();
    }

    synchronized void setCursor(int row, int col) {
        cursor = (row - 1) * cols + col - 1;
    }
}
