package candle.fw.pres;

import java.awt.event.MouseAdapter;

/**
 * Mouse listener attached to the menu bar of a MenuBarAdapter.
 */
class MenuBarAdapterClosure extends MouseAdapter
{
	private final MenuBarAdapter adapter;

	MenuBarAdapterClosure(MenuBarAdapter adapter)
	{
		this.adapter = adapter;
	}
}
