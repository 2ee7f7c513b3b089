package candle.fw.pres.adapters;

import candle.kjr.util.Threshold;

import java.awt.Color;

import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicArrowButton;

/**
 * An arrow button of a ThresholdScrollBarUI, coloured like the threshold of the rows it scrolls
 * to.
 */
public class ThresholdArrowButton extends BasicArrowButton
{
    public ThresholdArrowButton(int direction)
    {
        // direction is a SwingConstants value such as NORTH, SOUTH, EAST or WEST, as
        // BasicArrowButton takes it.
        super(direction);
    }

    /**
     * Paints the button in the background colour of the threshold; null, or a threshold without
     * a colour, gives the colour of the look and feel.
     */
    public void setColor(Threshold threshold)
    {
        Color color = (threshold == null) ? null : threshold.backgroundColor();
        // The ScrollBar.thumb fallback keeps an uncoloured button matching the thumb of the look
        // and feel.
        setBackground((color != null) ? color : UIManager.getColor("ScrollBar.thumb"));
        repaint();
    }
}
