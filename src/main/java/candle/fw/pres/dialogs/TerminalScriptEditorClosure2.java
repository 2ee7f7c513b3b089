package candle.fw.pres.dialogs;

import candle.kjr.trace.Function;
import candle.kjr.trace.entryOf;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Save: stores the document under the current script name. A script without a name is saved
 * as with Save As.
 */
class TerminalScriptEditorClosure2 extends AbstractAction {

    private final TerminalScriptEditor editor;

    TerminalScriptEditorClosure2(TerminalScriptEditor editor) {
        super();
        this.editor = editor;
    }

    public void actionPerformed(ActionEvent event) {
        final Function function = TerminalScriptEditor.unit.entry(entryOf.Public, "saveAction.actionPerformed");

        if ((editor.scriptName == null) || editor.scriptName.equals("")) {
            // If Save As is cancelled, documentDirty keeps its value and this action stays
            // enabled.
            new TerminalScriptEditorClosure(editor).actionPerformed(event);
        } else {
            // A named script is saved under that name without asking.
            editor.saveFile();
            editor.documentDirty = false;
        }
        // Saving is enabled again by the next edit.
        if (!editor.documentDirty)
            setEnabled(false);
        function.exit();
    }
}
