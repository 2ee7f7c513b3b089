/*
 * Runs the editor's Save As step. On a browser client it picks an applet for the prompt: the one
 * from the editor's app context when there is one, or the shared safe applet otherwise. It then
 * asks for a name and, for a non-empty one, saves, marks the document clean and puts the name in
 * the window title.
 */
package candle.fw.pres.dialogs;

import candle.fw.util.CNPAppContextMgr;
import candle.fw.util.CNPGlobalAppContext;
import candle.kjr.trace.Function;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.applet.Applet;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Save As: asks for a script name and stores the document under it.
 */
class TerminalScriptEditorClosure extends AbstractAction {

    private final TerminalScriptEditor editor;

    TerminalScriptEditorClosure(TerminalScriptEditor editor) {
        super();
        this.editor = editor;
    }

    public void actionPerformed(ActionEvent event) {
        final Function function = TerminalScriptEditor.unit.entry(entryOf.Public, "saveAsAction.actionPerformed");

        // Outside a browser client the prompt gets a null applet.
        Applet applet = null;
        if (CNPGlobalAppContext.isBrowserClient()) {
            if (null != editor.appContext)
                applet = editor.appContext.getApplet();
            else
                applet = CNPAppContextMgr.getSafeApplet();
        }

        TerminalScriptPrompt prompt = new TerminalScriptPrompt(applet, editor.adapter,
                                                               TerminalScriptEditor.resBundle.getString("TRM301"));
        prompt.run();
        String name = prompt.getScriptName();
        // A null or empty name means the prompt was cancelled, and nothing is saved.
        if ((name != null) && (!name.equals(""))) {
            if (function.isTracing(classOf.Detail))
                function.print("(name:" + name + ")");
            // The dirty flag is cleared only after saveFile returns, so a save that throws leaves
            // the document dirty.
            editor.scriptName = name;
            editor.saveFile();
            editor.documentDirty = false;
            editor.setTitle(TerminalScriptEditor.resBundle.getString("TRM400", name));
        }
        function.exit();
    }
}
