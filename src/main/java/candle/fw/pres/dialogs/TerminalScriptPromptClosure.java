package candle.fw.pres.dialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Puts the focus on the script name once the prompt is shown.
 */
class TerminalScriptPromptClosure extends WindowAdapter {

    private final TerminalScriptPrompt prompt;

    TerminalScriptPromptClosure(TerminalScriptPrompt prompt) {
        super();
        this.prompt = prompt;
    }

    public void windowOpened(WindowEvent e) {
        // Focus is requested here because a component can take focus only once its window is
        // showing.
        prompt.tfName.requestFocus();
    }
}
