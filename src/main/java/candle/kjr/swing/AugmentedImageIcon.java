package candle.kjr.swing;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.util.Vector;

import javax.swing.ImageIcon;

/**
 * An image icon with small images (glyphs) drawn over it, each at its own
 * offset. Glyphs are kept in numbered slots.
 */
public class AugmentedImageIcon extends ImageIcon
{
   /**
    * Slot i is index i; slots never set hold null and are skipped in painting.
    */
   private Vector glyphs = new Vector();

   public AugmentedImageIcon(Image image)
   {
      super(image);
   }

   public AugmentedImageIcon(Image image, Image glyph, int x, int y)
   {
      super(image);
      setGlyph(createGlyph(glyph, x, y));
   }

   public static Glyph createGlyph(Image image, int x, int y)
   {
      return new Glyph(image, x, y);
   }

   /**
    * Puts the glyph in slot 0.
    */
   public void setGlyph(Glyph glyph)
   {
      setGlyph(0, glyph);
   }

   public void setGlyph(int slot, Glyph glyph)
   {
      // Growing fills the lower slots with null, e.g. setGlyph(3, g) on an empty icon gives size 4
      // with slots 0 to 2 empty.
      if (glyphs.size() <= slot)
         glyphs.setSize(slot + 1);
      glyphs.setElementAt(glyph, slot);
   }

   /**
    * Returns the glyph of the slot; an empty slot gives a glyph without image.
    */
   public Glyph getGlyph(int slot)
   {
      // The empty glyph is new on each call, so data set on it is not kept.
      Glyph glyph = slot < glyphs.size() ? (Glyph) glyphs.elementAt(slot) : null;
      return glyph != null ? glyph : new Glyph(null, 0, 0);
   }

   /**
    * Glyphs go over the base image in slot order, so a higher slot covers a lower one; offsets are
    * from the icon's origin.
    */
   public synchronized void paintIcon(Component c, Graphics g, int x, int y)
   {
      super.paintIcon(c, g, x, y);
      for (int i = 0; i < glyphs.size(); i++)
      {
         Glyph glyph = (Glyph) glyphs.elementAt(i);
         if (glyph != null && glyph.image != null)
            g.drawImage(glyph.image, x + glyph.x, y + glyph.y, c);
      }
   }

   /**
    * An image drawn over the icon at x, y, with data telling what it shows.
    */
   public static class Glyph
   {
      private Image image;
      private int x;
      private int y;
      private Object data;

      /**
       * Outside this package glyphs are made through createGlyph.
       */
      Glyph(Image image, int x, int y)
      {
         this.image = image;
         this.x = x;
         this.y = y;
      }

      public Image getGlyph()
      {
         return image;
      }

      public Object getData()
      {
         return data;
      }

      public void setData(Object data)
      {
         this.data = data;
      }
   }
}
