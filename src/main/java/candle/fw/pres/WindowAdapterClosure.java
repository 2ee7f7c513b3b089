package candle.fw.pres;

import java.awt.Component;
import java.awt.event.WindowEvent;

/**
 * Gives the initial focus component of the adapter the focus when its window opens.
 */
class WindowAdapterClosure extends java.awt.event.WindowAdapter {

    private final WindowAdapter adapter;

    WindowAdapterClosure(WindowAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    public void windowOpened(WindowEvent e) {
        // Asked when the window opens, not at construction. Null leaves focus where the window put
        // it.
        Component component = adapter.getInitialFocusComponent();
        if (component != null)
            component.requestFocus();
    }
}
