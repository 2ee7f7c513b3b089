package candle.fw.pres.adapters;

import java.util.EventObject;

/**
 * A mouse event on an arrow button of a ThresholdScrollBarUI: which button
 * (ThresholdScrollBarUI.INCREMENT_BUTTON or DECREMENT_BUTTON) it was on.
 */
public class ThresholdScrollBarArrowEvent extends EventObject
{
    private int button;

    /**
     * The source is the scroll bar UI, not the button pressed.
     */
    public ThresholdScrollBarArrowEvent(ThresholdScrollBarUI source, int button)
    {
        super(source);
        this.button = button;
    }
}
