/*
 * Declares the three hooks behind a component's flyover tip: the tip component, where it appears
 * and its text for a mouse event.
 */
package candle.fw.pres;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JToolTip;

/**
 * Renders the flyover tips of a component.
 */
public interface ToolTipRenderer
{
   public JToolTip makeToolTip(JComponent component);

   public Point getToolTipPosition(JComponent component, MouseEvent event);

   public String getToolTipText(JComponent component, MouseEvent event);
}
