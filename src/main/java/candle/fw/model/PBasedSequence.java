package candle.fw.model;

import candle.fw.util.ListenerDispatcher;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.BinaryPredicate;
import com.objectspace.jgl.DList;
import com.objectspace.jgl.Deque;
import com.objectspace.jgl.ForwardIterator;
import com.objectspace.jgl.SList;
import com.objectspace.jgl.Sequence;
import com.objectspace.jgl.algorithms.Sorting;
import com.objectspace.jgl.predicates.GreaterCollator;
import com.objectspace.jgl.predicates.GreaterNumber;
import com.objectspace.jgl.predicates.LessCollator;
import com.objectspace.jgl.predicates.LessNumber;

import java.text.Collator;
import java.util.Enumeration;
import java.util.EventListener;

/**
 * A PBasedContainer whose elements are held in order in a jgl Sequence
 * (an Array, DList, SList or Deque); it is itself a Sequence.
 * @see candle.fw.model.PBasedList
 * @see candle.fw.model.PBasedArray
 * @see candle.fw.model.PBasedTable
 */
public class PBasedSequence
   extends PBasedContainer
   implements Sequence
{
   static Unit unit = new Unit("PBasedSequence", "candle.fw.model", "1.0");

   private static final long serialVersionUID = 1L;

   /** The listeners of a subclass that notifies (PBasedTable). */
   protected transient ListenerDispatcher listeners = null;

   public PBasedSequence()
   {
   }

   public PBasedSequence(String type)
   {
      super(type);
   }

   public PBasedSequence(Object id, String type)
   {
      super(id, type);
   }

   public PBasedSequence(Object id, String type, String name)
   {
      super(id, type, name);
   }

   /**
    * The Sequence holding the elements; an Array is made on first use.
    */
   Sequence sequence()
   {
      // A new sequence gets an Array here, so a container of some other kind must be set before
      // first use.
      if (getContainer() == null)
         setContainer(new Array());
      return (Sequence)getContainer();
   }

   public Object at(int index)
   {
      return sequence().at(index);
   }

   public void put(int index, Object element)
   {
      sequence().put(index, element);
   }

   public Object front()
   {
      return sequence().front();
   }

   public Object back()
   {
      // Needs at least one element; on an empty sequence this asks for index -1.
      return sequence().at(size() - 1);
   }

   public void pushBack(Object element)
   {
      sequence().pushBack(element);
   }

   /**
    * Removes the last element.
    * @return it
    */
   public Object popBack()
   {
      // Read the last element before removing it, so the element returned is the one removed.
      Object last = back();
      remove(size() - 1);
      return last;
   }

   public void pushFront(Object element)
   {
      sequence().pushFront(element);
   }

   public Object add(Object element)
   {
      return sequence().add(element);
   }

   /**
    * Inserts element at index, moving the following elements up.
    */
   public void insert(int index, Object element)
   {
      Sequence s = sequence();
      // Any Sequence of a kind not listed here is left unchanged, with no error. A PBasedSequence
      // passes the call on to its own contained sequence.
      if (s instanceof Array)
         ((Array)s).insert(index, element);
      else if (s instanceof DList)
         ((DList)s).insert(index, element);
      else if (s instanceof SList)
         ((SList)s).insert(index, element);
      else if (s instanceof Deque)
         ((Deque)s).insert(index, element);
      else if (s instanceof PBasedSequence)
         ((PBasedSequence)s).insert(index, element);
   }

   public int indexOf(Object element)
   {
      return sequence().indexOf(element);
   }

   public boolean contains(Object element)
   {
      // An element that is absent gives a negative index.
      return indexOf(element) >= 0;
   }

   /**
    * True if an element is the same as element by predicate (e.g. IdenticalTo).
    */
   public boolean contains(Object element, BinaryPredicate predicate)
   {
      // The element is always the second argument to predicate. The search stops at the first
      // match.
      Enumeration e = elements();
      while (e.hasMoreElements())
         if (predicate.execute(e.nextElement(), element))
            return true;
      return false;
   }

   public boolean isEmpty()
   {
      return size() == 0;
   }

   /**
    * Removes every element equal to element.
    * @return the number removed
    */
   public int remove(Object element)
   {
      return sequence().remove(element);
   }

   /**
    * Removes the element at index.
    * @return the removed element
    */
   public Object remove(int index)
   {
      Sequence s = sequence();
      ForwardIterator position = s.start();
      // Walks index steps from the start, so the cost grows with index.
      for (int i = 0; i < index; i++)
         position.advance();
      return s.remove(position);
   }

   /**
    * Removes the element an iterator of this sequence (its begin() or elements()) is at.
    */
   public Object remove(Enumeration position)
   {
      // The inner sequence is given its own iterator rather than the wrapper around it.
      if (position instanceof PBasedContainer.Iterator)
         position = ((PBasedContainer.Iterator)position).iterator;
      return sequence().remove(position);
   }

   /**
    * Removes the elements equal to element from index first to last (both included).
    */
   public int remove(int first, int last, Object element)
   {
      return sequence().remove(first, last, element);
   }

   /**
    * Replaces every element equal to oldElement with newElement.
    * @return the number replaced
    */
   public int replace(Object oldElement, Object newElement)
   {
      return replace(0, size(), oldElement, newElement);
   }

   /**
    * Replaces the elements equal to oldElement from index low to high-1 with newElement.
    */
   public int replace(int low, int high, Object oldElement, Object newElement)
   {
      int count = 0;
      Sequence s = sequence();
      // The loop also stops at the current size, so a high past the end is cut short. For example,
      // low 2, high 10 and size 5 replace only at indexes 2, 3 and 4.
      for (int i = low; i < high && i < s.size(); i++)
      {
         Object element = s.at(i);
         // The identity test lets a null oldElement match null elements, which equals() alone
         // cannot do.
         if (element == oldElement || (element != null && element.equals(oldElement)))
         {
            s.put(i, newElement);
            count++;
         }
      }
      return count;
   }

   /**
    * Sorts the PBased elements by their property key: sequence 1 ascending,
    * 2 descending (numbers by value, text by the locale's collation).
    */
   public void sort(Object key, int sequence)
   {
      // No predicate is passed, so sequence alone picks the order.
      sort(key, null, sequence);
   }

   /**
    * Sorts the PBased elements by their property key with predicate.
    */
   public void sort(Object key, BinaryPredicate predicate)
   {
      // The 1 passed here has no effect, because a predicate always takes precedence over the
      // order.
      sort(key, predicate, 1);
   }

   /**
    * Sorts the PBased elements by their property key: predicate compares two
    * values (true when the first goes first); without one, sequence chooses
    * ascending (1) or descending (2) order.
    */
   public void sort(final Object key, final BinaryPredicate predicate, final int sequence)
   {
      Function f = unit.entry(entryOf.Public, "sort(Object,BinaryPredicate,int)");
      // The key is rejected up front because key.toString() runs in every comparison.
      if (key == null)
         throw new IllegalArgumentException("Required key argument is null");
      // Any value other than 2 sorts ascending.
      final boolean bDescending = sequence == 2;
      Sorting.sort(sequence(), new BinaryPredicate()
      {
         // These predicates are built once per sort, not once per comparison.
         BinaryPredicate numbers = bDescending ? (BinaryPredicate)new GreaterNumber() : new LessNumber();
         BinaryPredicate strings = bDescending ? (BinaryPredicate)new GreaterCollator(Collator.getInstance())
                                               : new LessCollator(Collator.getInstance());

         public boolean execute(Object o1, Object o2)
         {
            // A non-PBased element, or one without the property, sorts as "". If the values are 9
            // and 10, they compare as numbers. If they are 10 and "", they compare as text.
            Object v1 = (o1 instanceof PBased) ? ((PBased)o1).getProperty(key.toString()) : null;
            Object v2 = (o2 instanceof PBased) ? ((PBased)o2).getProperty(key.toString()) : null;
            if (v1 == null)
               v1 = "";
            if (v2 == null)
               v2 = "";
            // The predicate gets the property values, not the elements themselves.
            if (predicate != null)
               return predicate.execute(v1, v2);
            if (v1 instanceof Number && v2 instanceof Number)
               return numbers.execute(v1, v2);
            return strings.execute(v1.toString(), v2.toString());
         }
      });
      f.exit();
   }

   /**
    * Receives the changes of the elements of a sequence.
    * @see candle.fw.model.PBasedTable.Listener
    */
   public interface Listener
      extends EventListener
   {
      public void elementAdded(PBasedEvent event);

      public void elementsAdded(PBasedEvent event);

      public void elementRemoved(PBasedEvent event);

      public void elementsRemoved(PBasedEvent event);

      public void elementReplaced(PBasedEvent event);

      public void elementsReplaced(PBasedEvent event);
   }
}
