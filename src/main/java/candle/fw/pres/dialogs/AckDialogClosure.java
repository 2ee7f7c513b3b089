/*
 * Background thread that prepares the acknowledge dialog. It loads the model at the front of the
 * dialog's work queue into the client panel, sets which buttons can be used, and then hands the
 * Swing layout work to a LayoutRunnable on the event thread. The constructor only stores the
 * values that the thread and that runnable read.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.PBasedModel;

import java.awt.Dimension;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

class AckDialogClosure extends Thread{
    private final boolean notRemoveable;
    final boolean modifyable;
    final EditButtonPanel theButtonPanel;
    final Window dlgWindow;
    final JDialog myDialog;
    final Dimension screen;
    final JPanel myClient;
    final AckDialog dialog;

    AckDialogClosure(AckDialog dialog, boolean notRemoveable, boolean modifyable,
                     EditButtonPanel theButtonPanel, Window dlgWindow, JDialog myDialog,
                     Dimension screen, JPanel myClient) {
        this.dialog = dialog;
        this.notRemoveable = notRemoveable;
        this.modifyable = modifyable;
        this.theButtonPanel = theButtonPanel;
        this.dlgWindow = dlgWindow;
        this.myDialog = myDialog;
        this.screen = screen;
        this.myClient = myClient;
    }

    public void run()
    {
        // The result is kept in initialResult because AckDialogClosure4 uses it as the first
        // modified object when it applies updates.
        dialog.initialResult = dialog.updateClientFromModel((PBasedModel)dialog.workQueue.front(), true);
        if (dialog.remove == null)
        {
            // no remove button to update
        }
        else if (dialog.multiTargets || !notRemoveable)
        {
            // Remove can be used when there are several targets, or when the single item can be
            // removed.
            dialog.remove.setEnabled(true);
        }
        else
        {
            dialog.remove.setEnabled(false);
        }
        // A read-only dialog overrides the choices above and disables button 1 and remove whatever
        // their earlier state.
        if (false == modifyable)
        {
            theButtonPanel.setEnabled(1, false);
            if (dialog.remove != null)
            {
                dialog.remove.setEnabled(false);
            }
        }

        // All painting and sizing is queued to the event thread, so this thread touches no layout
        // itself.
        SwingUtilities.invokeLater(new LayoutRunnable(this));
    }

}
