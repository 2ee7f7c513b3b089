// Stand-in for the key remapping bean: turns the key events of a terminal into key strings for
// its send-key listeners. Typed characters go as they are; host keys go by name ([enter], [pf1],
// [tab], ...). setProperties maps further keys, each named by its modifiers (C control, A alt,
// S shift) and key code, e.g. "C67" for Ctrl+C, to a key string (own code, written from its
// callers).
package com.ibm.eNetwork.beans.HOD;

import com.ibm.eNetwork.beans.HOD.event.SendKeyEvent;
import com.ibm.eNetwork.beans.HOD.event.SendKeyListener;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

public class KeyRemap implements KeyListener {

    private final List<SendKeyListener> listeners = new CopyOnWriteArrayList<SendKeyListener>();
    private Properties map = new Properties();

    public void setProperties(Properties map) {
        this.map = (map != null) ? map : new Properties();
    }

    public void addSendKeyListener(SendKeyListener l) {
        listeners.add(l);
    }

    public void removeSendKeyListener(SendKeyListener l) {
        listeners.remove(l);
    }

    public void dispose() {
        listeners.clear();
        map = new Properties();
    }

    public void keyPressed(KeyEvent e) {
        String name = (e.isControlDown() ? "C" : "") + (e.isAltDown() ? "A" : "") + (e.isShiftDown() ? "S" : "") + e.getKeyCode();
        String keys = map.getProperty(name);
        if (keys == null) keys = hostKey(e);
        if (keys != null) {
            e.consume();
            send(e, keys);
        }
    }

    public void keyTyped(KeyEvent e) {
        char c = e.getKeyChar();
        if (e.isConsumed() || c == KeyEvent.CHAR_UNDEFINED || c < ' ' || c == 127 || e.isControlDown() || e.isAltDown()) return;
        send(e, String.valueOf(c));
    }

    public void keyReleased(KeyEvent e) {
    }

    private void send(KeyEvent e, String keys) {
        SendKeyEvent event = new SendKeyEvent(e.getSource(), keys);
        for (SendKeyListener l : listeners) l.sendKeys(event);
    }

    private static String hostKey(KeyEvent e) {
        int code = e.getKeyCode();
        if (code >= KeyEvent.VK_F1 && code <= KeyEvent.VK_F12) {
            return "[pf" + (code - KeyEvent.VK_F1 + 1 + (e.isShiftDown() ? 12 : 0)) + "]";
        }
        switch (code) {
            case KeyEvent.VK_ENTER: return "[enter]";
            case KeyEvent.VK_TAB: return e.isShiftDown() ? "[backtab]" : "[tab]";
            case KeyEvent.VK_BACK_SPACE: return "[backspace]";
            case KeyEvent.VK_DELETE: return "[delete]";
            case KeyEvent.VK_HOME: return "[home]";
            case KeyEvent.VK_END: return "[eraseeof]";
            case KeyEvent.VK_LEFT: return "[left]";
            case KeyEvent.VK_RIGHT: return "[right]";
            case KeyEvent.VK_UP: return "[up]";
            case KeyEvent.VK_DOWN: return "[down]";
            case KeyEvent.VK_ESCAPE: return "[reset]";
            case KeyEvent.VK_PAUSE: return "[clear]";
            default: return null;
        }
    }
}
