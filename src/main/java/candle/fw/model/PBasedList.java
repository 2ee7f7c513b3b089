package candle.fw.model;

import com.objectspace.jgl.DList;

/**
 * A PBasedSequence whose elements are held in a doubly linked list (DList).
 */
public class PBasedList
   extends PBasedSequence
{
   private static final long serialVersionUID = 1L;

   public PBasedList()
   {
      // Each constructor installs a fresh DList, so no two lists share one container.
      setContainer(new DList());
   }

   public PBasedList(Object id, String type)
   {
      super(id, type);
      setContainer(new DList());
   }

   public PBasedList(Object id, String type, String name)
   {
      super(id, type, name);
      setContainer(new DList());
   }
}
