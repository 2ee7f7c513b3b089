package candle.fw.pres.adapters;

import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import candle.fw.pres.MenuDefinition;

/**
 * Releases the popup menu of an event flyover once it is closed, so the flyover can close again
 * when the mouse leaves it.
 */
class EventFlyoverRendererClosure implements PopupMenuListener {

	private final EventFlyoverRenderer.EventFlyoverToolTip.ToolTipMouseListener listener;
	private final JPopupMenu menu;
	private final MenuDefinition menuDefinition;

	EventFlyoverRendererClosure(EventFlyoverRenderer.EventFlyoverToolTip.ToolTipMouseListener listener, JPopupMenu menu,
	                            MenuDefinition menuDefinition) {
		super();
		this.listener= listener;
		this.menu= menu;
		this.menuDefinition= menuDefinition;
	}

	public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
	}

	public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
		menu.removePopupMenuListener(this);
		menuDefinition.clear();
		if (listener.popupMenu == menu) {
			listener.popupMenu= null;
		}
	}

	public void popupMenuCanceled(PopupMenuEvent e) {
	}
}
