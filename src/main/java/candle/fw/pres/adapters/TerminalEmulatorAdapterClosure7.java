package candle.fw.pres.adapters;

import candle.fw.model.PropertySet;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Listens to the Scripts dialog: when it is closed, the global scripts are saved and the view
 * may open a new Scripts dialog.
 */
class TerminalEmulatorAdapterClosure7 extends WindowAdapter {

    private final TerminalEmulatorAdapter adapter;
    private final PropertySet scriptDef;

    TerminalEmulatorAdapterClosure7(TerminalEmulatorAdapter adapter, PropertySet scriptDef) {
        super();
        this.adapter = adapter;
        this.scriptDef = scriptDef;
    }

    /**
     * windowClosed comes once the dialog is disposed, not when closing is merely requested.
     */
    public void windowClosed(WindowEvent e) {
        // Saves before scriptsDlg is cleared; clearing it lets the view open a new Scripts dialog.
        adapter.handleScriptsDlgClosing(scriptDef);
        adapter.scriptsDlg = null;
    }
}
