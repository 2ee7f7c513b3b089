/*
 * Handles a save result unless the dialog was closed. It puts the config panel back as the client
 * pane's only content and re-enables the navigation and command buttons. It then shows the message
 * looked up from the result row in an error box.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.PBasedArray;

import javax.swing.JOptionPane;

/**
 * UI thread for displaying the agent configuration result.
 *
 */
class AgentConfigurationDialogClosure17 implements Runnable {

    private final PBasedArray resultRow;
    private final AgentConfigurationDialog.SaveThread thread;

    AgentConfigurationDialogClosure17(AgentConfigurationDialog.SaveThread thread, PBasedArray resultRow) {
        this.thread = thread;
        this.resultRow = resultRow;
    }

    public
    void
    run () {
        if (thread.outer._closed) {
            return;
        }
        // otherwise the result...
        // restore the ui as if we were in config mode
        thread.outer.getClientPane().removeAll();
        thread.outer.getClientPane().add(thread.outer._configPanel);
        thread.outer.getClientPane().validate();
        thread.outer.getClientPane().repaint();

        // Back and Next follow the selected schema tab: with three components at index 0, Back is
        // off and Next on; at index 2, Next is off. A null button is skipped.
        final int index = thread.outer._schemaPanel.getTabbedPane().getSelectedIndex();
        if (thread.outer._backButton != null) {
            final boolean backEnabled = index > 0;
            thread.outer._backButton.setEnabled(backEnabled);
        }
        if (thread.outer._nextButton != null) {
            final boolean nextEnabled = index < (thread.outer._schemaPanel.getTabbedPane().getComponentCount() - 1);
            thread.outer._nextButton.setEnabled(nextEnabled);
        }
        thread.outer._okButton.setEnabled(true);
        thread.outer._cancelButton.setEnabled(true);
        thread.outer._helpButton.setEnabled(true);

        thread.outer.getClientPane().validate();
        thread.outer.getClientPane().repaint();

        // Elements 1 and 2 of the row are the inputs for the message lookup.
        final String message =
            AgentManagementHelper.lookupResultMessage((String)resultRow.at(1),
                                                      (String)resultRow.at(2));

        final String title = thread.outer._bundle.getString("KFWa0001");
        final String content = thread.outer._bundle.getString("KFWam_f005", message);
        JOptionPane.showMessageDialog(thread.outer.dialog, content, title, JOptionPane.ERROR_MESSAGE);
    }

}
