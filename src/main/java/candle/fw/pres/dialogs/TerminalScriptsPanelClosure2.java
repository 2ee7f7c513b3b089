package candle.fw.pres.dialogs;

import javax.swing.SwingUtilities;

/**
 * Thread started when a script stops: the script list is rebuilt once a recorded script has been
 * stored. The view stores it half a second after stopping the recorder, so this waits a second
 * before rebuilding on the event dispatch thread.
 */
class TerminalScriptsPanelClosure2 extends Thread {

    private final TerminalScriptsPanel panel;

    TerminalScriptsPanelClosure2(TerminalScriptsPanel panel) {
        super();
        this.panel = panel;
    }

    public void run() {
        try {
            // One second against the view's half second leaves half a second of margin.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            // An interrupted wait ends the thread without rebuilding the list.
            return;
        }
        // The panel is touched only on the event dispatch thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // A panel that was cleaned up in the meantime is hidden and left alone.
                if (panel.isVisible()) {
                    panel.updateComponentFromState();
                    panel.refresh();
                }
            }
        });
    }
}
