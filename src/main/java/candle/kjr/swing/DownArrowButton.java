package candle.kjr.swing;

import javax.swing.plaf.basic.BasicArrowButton;

/**
 * A button showing an arrow that points south.
 */
public class DownArrowButton extends BasicArrowButton
{
   public DownArrowButton()
   {
      // BasicArrowButton takes its direction as a SwingConstants value.
      super(SOUTH);
   }
}
