// Stand-in for the keypad bean: buttons for the host keys (PF1-PF24, PA1-PA3, Clear, Enter, ...)
// that send their key names to the keypad's send-key listeners (own code, written from its
// callers).
package com.ibm.eNetwork.beans.HOD;

import com.ibm.eNetwork.beans.HOD.event.SendKeyEvent;
import com.ibm.eNetwork.beans.HOD.event.SendKeyListener;

import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JButton;
import javax.swing.JPanel;

public class KeyPad extends JPanel {

    private static final String[][] KEYS = {
        {"PF1", "[pf1]"}, {"PF2", "[pf2]"}, {"PF3", "[pf3]"}, {"PF4", "[pf4]"}, {"PF5", "[pf5]"}, {"PF6", "[pf6]"},
        {"PF7", "[pf7]"}, {"PF8", "[pf8]"}, {"PF9", "[pf9]"}, {"PF10", "[pf10]"}, {"PF11", "[pf11]"}, {"PF12", "[pf12]"},
        {"PF13", "[pf13]"}, {"PF14", "[pf14]"}, {"PF15", "[pf15]"}, {"PF16", "[pf16]"}, {"PF17", "[pf17]"}, {"PF18", "[pf18]"},
        {"PF19", "[pf19]"}, {"PF20", "[pf20]"}, {"PF21", "[pf21]"}, {"PF22", "[pf22]"}, {"PF23", "[pf23]"}, {"PF24", "[pf24]"},
        {"PA1", "[pa1]"}, {"PA2", "[pa2]"}, {"PA3", "[pa3]"}, {"Clear", "[clear]"}, {"Reset", "[reset]"}, {"SysReq", "[sysreq]"},
        {"Home", "[home]"}, {"Tab", "[tab]"}, {"ErEOF", "[eraseeof]"}, {"ErInp", "[erinp]"}, {"FldMrk", "[fieldmark]"}, {"Enter", "[enter]"}
    };

    private final List<SendKeyListener> listeners = new CopyOnWriteArrayList<SendKeyListener>();

    public KeyPad() {
        super(new GridLayout(0, 12, 2, 2));
        for (int i = 0; i < KEYS.length; i++) {
            final String keys = KEYS[i][1];
            JButton button = new JButton(KEYS[i][0]);
            button.setMargin(new Insets(1, 1, 1, 1));
            // The terminal keeps the keyboard focus.
            button.setFocusable(false);
            button.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    SendKeyEvent event = new SendKeyEvent(KeyPad.this, keys);
                    for (SendKeyListener l : listeners) l.sendKeys(event);
                }
            });
            add(button);
        }
    }

    public void addSendKeyListener(SendKeyListener l) {
        listeners.add(l);
    }

    public void removeSendKeyListener(SendKeyListener l) {
        listeners.remove(l);
    }

    public void dispose() {
        listeners.clear();
        removeAll();
    }
}
