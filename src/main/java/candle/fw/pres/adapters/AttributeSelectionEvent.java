package candle.fw.pres.adapters;

import candle.fw.model.Attribute;

import java.util.EventObject;

/**
 * Tells that the column of an attribute was selected in a TableAdapter.
 */
public class AttributeSelectionEvent extends EventObject
{
    private Attribute attribute;

    public AttributeSelectionEvent(TableAdapter source, Attribute attribute)
    {
        super(source);
        this.attribute = attribute;
    }

    public Attribute getAttribute()
    {
        return attribute;
    }
}
