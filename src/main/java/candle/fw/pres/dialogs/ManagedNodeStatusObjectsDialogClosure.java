/*
 * Mouse listener that hands button releases to its owning dialog: a release that is the platform's
 * popup trigger opens the dialog's context menu, and any other release re-evaluates which of its
 * controls are enabled.
 */
package candle.fw.pres.dialogs;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ManagedNodeStatusObjectsDialogClosure extends MouseAdapter
{
    private final ManagedNodeStatusObjectsDialog dialog;
	
    ManagedNodeStatusObjectsDialogClosure(ManagedNodeStatusObjectsDialog md)
    {
        super();
        dialog = md;
    }
    
    public void mouseReleased(MouseEvent me)
    {
        if (me.isPopupTrigger()) {
            dialog.showContextMenu(me);
        }
        else {
            dialog.enableControls();
        }
    }
}
