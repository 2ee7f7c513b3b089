/*
 * Callback for rebuilding adapters from a layout tree, optionally preserving the layout.
 */
package candle.fw.pres;

import candle.fw.model.PBasedTree;

public interface AdapterRefreshListener
{
		
	public void refreshAdapters(PBasedTree layout, boolean preserveLayout);

	public boolean equals(Object propSet);

}
