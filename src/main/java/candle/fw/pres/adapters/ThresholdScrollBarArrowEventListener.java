package candle.fw.pres.adapters;

import java.util.EventListener;

/**
 * Listens to the mouse on the arrow buttons of a ThresholdScrollBarUI.
 */
public interface ThresholdScrollBarArrowEventListener extends EventListener
{
    /**
     * The five callbacks of MouseListener, each taking the arrow event of a ThresholdScrollBarUI
     * instead of a MouseEvent.
     */
    public void mouseClicked(ThresholdScrollBarArrowEvent e);
    public void mousePressed(ThresholdScrollBarArrowEvent e);
    public void mouseReleased(ThresholdScrollBarArrowEvent e);
    public void mouseEntered(ThresholdScrollBarArrowEvent e);
    public void mouseExited(ThresholdScrollBarArrowEvent e);
}
