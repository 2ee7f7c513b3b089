package candle.kjr.swing;

import javax.swing.plaf.basic.BasicArrowButton;

/**
 * A button showing an arrow that points west.
 */
public class BackArrowButton extends BasicArrowButton
{
   /**
    * BasicArrowButton takes its direction as a SwingConstants value.
    */
   public BackArrowButton()
   {
      super(WEST);
   }
}
