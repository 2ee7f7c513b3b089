package candle.fw.model;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Sequence;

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
    * Constructs a PBasedArray that holds the elements of sequence (sharing
    * it when it is an Array).
    */
   public PBasedArray(Sequence sequence)
   {
      // An Array is shared, so changes show in both. Any other sequence is copied element by
      // element, and null gives an empty array.
      if (sequence instanceof Array)
         setContainer(sequence);
      else
      {
         Array array = new Array();
         for (int i = 0; sequence != null && i < sequence.size(); i++)
            array.add(sequence.at(i));
         setContainer(array);
      }
   }

   public PBasedArray(Object id, String type)
   {
      super(id, type);
      setContainer(new Array());
   }
}
