package candle.fw.pres.adapters;

import java.util.EventListener;

/**
 * Listens to the rows and columns selected in a TableAdapter.
 */
public interface TableSelectionListener extends EventListener
{
    /**
     * getSelection gives the row or column index; getType tells which of the two it is.
     */
    public void rowOrColumnSelected(TableSelectionEvent e);
}
