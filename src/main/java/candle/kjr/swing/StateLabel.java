package candle.kjr.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * A label showing a state: a box in the state's color before its name.
 */
public class StateLabel extends JLabel
{
   public StateLabel(Color color, String name)
   {
      // The box is 10 pixels square and sits left of the name.
      super(name, new colorBox(color, 10), LEFT);
      // Opaque, so the label's background is painted behind box and name.
      setOpaque(true);
   }

   /**
    * The colored box of a state.
    */
   public static class colorBox implements Icon
   {
      private Color color;
      private int size;

      public colorBox(Color color, int size)
      {
         this.color = color;
         this.size = size;
      }

      public void paintIcon(Component c, Graphics g, int x, int y)
      {
         g.setColor(color);
         // A raised box filling the icon's size by size square.
         g.fill3DRect(x, y, size, size, true);
      }

      public int getIconWidth()
      {
         return size;
      }

      public int getIconHeight()
      {
         return size;
      }
   }
}
