/*
 * Carries the font and both colors a TextStylePane held when a change happened, whichever of them
 * changed, so any listener call can read the whole style.
 */
package candle.kjr.swing;

import java.awt.Color;
import java.awt.Font;
import java.util.EventObject;

/**
 * The text style a TextStylePane shows after the user changed it.
 */
public class TextStyleChangeEvent extends EventObject
{
   private Font font;
   private Color fgColor;
   private Color bgColor;

   public TextStyleChangeEvent(Object source, Font font, Color fgColor, Color bgColor)
   {
      super(source);
      this.font = font;
      this.fgColor = fgColor;
      this.bgColor = bgColor;
   }

   public Font font()
   {
      return font;
   }

   public Color fgColor()
   {
      return fgColor;
   }

   public Color bgColor()
   {
      return bgColor;
   }
}
