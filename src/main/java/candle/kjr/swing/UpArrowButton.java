package candle.kjr.swing;

import javax.swing.plaf.basic.BasicArrowButton;

/**
 * A button showing an arrow that points north.
 */
public class UpArrowButton extends BasicArrowButton
{
   public UpArrowButton()
   {
      // NORTH comes from SwingConstants through BasicArrowButton.
      super(NORTH);
   }
}
