package candle.kjr.swing;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Pair;

import java.util.Enumeration;

/**
 * The glyphs that go over an object's icon: second holds the Array of
 * AugmentedImageIcon.Glyphs.
 */
public class AugmentedObject extends Pair
{
   /**
    * first stays null here; glyphs are kept in the order added.
    */
   public AugmentedObject()
   {
      super(null, new Array());
   }

   public void addGlyph(AugmentedImageIcon.Glyph glyph)
   {
      ((Array) second).add(glyph);
   }

   /**
    * index counts from 0 in the order added.
    */
   public AugmentedImageIcon.Glyph glyphAt(int index)
   {
      return (AugmentedImageIcon.Glyph) ((Array) second).at(index);
   }

   public int entries()
   {
      return ((Array) second).size();
   }

   public Enumeration glyphs()
   {
      return ((Array) second).elements();
   }
}
