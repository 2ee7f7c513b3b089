package candle.kjr.swing;

import java.util.EventListener;

/**
 * Hears the font and color changes made in a TextStylePane.
 */
public interface TextStyleChangeListener extends EventListener
{
   /**
    * Each call gets an event holding the font and both colors.
    */
   public void fontChanged(TextStyleChangeEvent e);

   public void fgColorChanged(TextStyleChangeEvent e);

   public void bgColorChanged(TextStyleChangeEvent e);
}
