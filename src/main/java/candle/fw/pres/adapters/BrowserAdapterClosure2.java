/*
 * Handles mouse clicks on a toolbar's location field: a left double click selects all of its text,
 * while a single left click collapses the selection to position 0.
 */
package candle.fw.pres.adapters;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

class BrowserAdapterClosure2 extends MouseAdapter {
	private final BrowserAdapter.ToolBarContainer toolBarContainer;
	
	BrowserAdapterClosure2(BrowserAdapter.ToolBarContainer toolBarContainer) {
		this.toolBarContainer = toolBarContainer;
	}
	
	public void mouseClicked(MouseEvent e)
    {
		// Empty text, or any button other than the left one, leaves the selection unchanged.
		if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 2) {
			if (toolBarContainer.location.getText().length() > 0) {
				toolBarContainer.location.setSelectionStart(0);
				toolBarContainer.location.setSelectionEnd(toolBarContainer.location.getText().length());
			}
		}
		else if (SwingUtilities.isLeftMouseButton(e) && toolBarContainer.location.getText().length() > 0) {
			toolBarContainer.location.setSelectionStart(0);
			toolBarContainer.location.setSelectionEnd(0);
		}
    }
}
