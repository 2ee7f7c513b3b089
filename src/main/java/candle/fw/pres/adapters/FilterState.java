package candle.fw.pres.adapters;

import java.io.Serializable;

/**
 * The cell of the visibility row (row 0) of a filter table: whether the column is shown
 * (selected) and whether it may be shown at all (enabled).
 */
public class FilterState implements Serializable
{
    private boolean selected;
    private boolean enabled;

    public FilterState(boolean selected, boolean enabled)
    {
        this.selected = selected;
        this.enabled = enabled;
    }

    public boolean isSelected()
    {
        return selected;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    /**
     * @return whether the column is shown, like Boolean.booleanValue()
     */
    public boolean booleanValue()
    {
        return selected;
    }

    public String toString()
    {
        return String.valueOf(selected);
    }
}
