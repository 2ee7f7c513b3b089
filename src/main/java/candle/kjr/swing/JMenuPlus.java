package candle.kjr.swing;

import javax.swing.JMenu;

/**
 * A menu of the menu bars and popups built from menu definitions.
 */
public class JMenuPlus extends JMenu
{
   public JMenuPlus(String text)
   {
      // The text is the label of the menu.
      super(text);
   }
}
