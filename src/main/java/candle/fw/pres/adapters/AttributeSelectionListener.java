package candle.fw.pres.adapters;

import java.util.EventListener;

/**
 * Listens to the attribute columns selected in a TableAdapter.
 */
public interface AttributeSelectionListener extends EventListener
{
    public void attributeSelected(AttributeSelectionEvent e);
}
