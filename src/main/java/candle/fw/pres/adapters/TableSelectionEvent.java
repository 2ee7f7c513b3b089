package candle.fw.pres.adapters;

import java.util.EventObject;

/**
 * Tells that a row (type 0) or a column (type 1) of a TableAdapter was selected.
 */
public class TableSelectionEvent extends EventObject
{
    private int type;
    private int selection;

    /**
     * The type is stored unchecked, so values other than 0 or 1 reach listeners as given.
     */
    public TableSelectionEvent(TableAdapter source, int type, int selection)
    {
        super(source);
        this.type = type;
        this.selection = selection;
    }

    /**
     * @return 0 for a row, 1 for a column
     */
    public int getType()
    {
        return type;
    }

    /**
     * @return the index of the row or column
     */
    public int getSelection()
    {
        return selection;
    }
}
