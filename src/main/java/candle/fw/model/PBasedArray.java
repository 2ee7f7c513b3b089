package candle.fw.model;

import com.objectspace.jgl.Array;

/**
 * A PBasedSequence whose elements are held in an Array.
 */
public class PBasedArray
   extends PBasedSequence
{
   private static final long serialVersionUID = 1L;

   public PBasedArray()
   {
      setContainer(new Array());
   }

   /**
    * Constructs a PBasedArray that holds the elements of (and shares) array.
    */
   public PBasedArray(Array array)
   {
      setContainer(array == null ? new Array() : array);
   }

   public PBasedArray(Object id, String type)
   {
      super(id, type);
      setContainer(new Array());
   }
}
