package candle.fw.model;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import candle.fw.util.NamedValueContainer;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Container;
import com.objectspace.jgl.ForwardIterator;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A PBasedModel that holds elements in a jgl Container; its own properties
 * describe the collection. The elements are walked with a
 * PBasedContainer.Iterator and looked up by example (find, findFirst).
 */
public class PBasedContainer
   extends PBasedModel
   implements NamedValueContainer
{
   static Unit unit = new Unit("PBasedContainer", "candle.fw.model", "1.0");

   private static final long serialVersionUID = 1L;

   /**
    * Null until add, start or finish makes an Array; size, isEmpty, clear and elements accept
    * null.
    */
   private Container container = null;

   public PBasedContainer()
   {
   }

   public PBasedContainer(String type)
   {
      super(type);
   }

   public PBasedContainer(Object id, String type)
   {
      super(id, type);
   }

   public PBasedContainer(Object id, String type, String name)
   {
      super(id, type, name);
   }

   /**
    * The container that holds the elements.
    */
   public Container getContainer()
   {
      return container;
   }

   public void setContainer(Container container)
   {
      this.container = container;
   }

   public int size()
   {
      return (container == null) ? 0 : container.size();
   }

   public boolean isEmpty()
   {
      return size() == 0;
   }

   public void clear()
   {
      if (container != null)
         container.clear();
   }

   /**
    * Enumerates the elements (the container's own iterator).
    */
   public Enumeration elements()
   {
      // With no container, an empty PBasedContainer.Iterator is returned instead of null.
      return (container == null) ? new PBasedContainer.Iterator(this) : container.elements();
   }

   /**
    * An iterator positioned at the first element.
    */
   public PBasedContainer.Iterator begin()
   {
      return new PBasedContainer.Iterator(this);
   }

   public Object add(Object element)
   {
      if (container == null)
         container = new Array();
      return container.add(element);
   }

   /**
    * An iterator at the first element.
    */
   public ForwardIterator start()
   {
      if (container == null)
         container = new Array();
      // The cast relies on the container's elements() giving a ForwardIterator.
      return (ForwardIterator)container.elements();
   }

   /**
    * An iterator past the last element.
    */
   public ForwardIterator finish()
   {
      if (container == null)
         container = new Array();
      return container.finish();
   }

   /**
    * Returns the property name of the PBased element at position, or null.
    */
   public Object getValue(String name, ForwardIterator position)
   {
      Object element = position.get();
      return (element instanceof PBased) ? ((PBased)element).getProperty(name) : null;
   }

   /**
    * As getValue(String,ForwardIterator); the elements' values have no scale.
    */
   public Object getValue(String name, ForwardIterator position, boolean doScale)
   {
      // doScale is ignored.
      return getValue(name, position);
   }

   /**
    * Returns the class of the property name of the first element that has it
    * (Number, String or the value's own class), or null.
    */
   public Class getType(String name)
   {
      // Non-PBased elements and null values are skipped. The first value found decides, so Integer
      // and Double both give Number.class.
      Enumeration e = elements();
      while (e.hasMoreElements())
      {
         Object element = e.nextElement();
         Object value = (element instanceof PBased) ? ((PBased)element).getProperty(name) : null;
         if (value instanceof Number)
            return Number.class;
         if (value instanceof String)
            return String.class;
         if (value != null)
            return value.getClass();
      }
      return null;
   }

   /**
    * Enumerates the PBased elements whose properties equal all those of key.
    */
   public Enumeration find(PBased key)
   {
      // Collected first, so the enumeration returned is not affected by later changes to the
      // container.
      Vector found = new Vector();
      Enumeration e = elements();
      while (e.hasMoreElements())
      {
         Object element = e.nextElement();
         if (matches(element, key))
            found.addElement(element);
      }
      return found.elements();
   }

   /**
    * Returns the first PBased element whose properties equal all those of key, or null.
    */
   public PBased findFirst(PBased key)
   {
      Enumeration e = elements();
      while (e.hasMoreElements())
      {
         Object element = e.nextElement();
         if (matches(element, key))
            return (PBased)element;
      }
      return null;
   }

   /**
    * True if the element is PBased and holds every property of key with an equal value.
    */
   static boolean matches(Object element, PBased key)
   {
      // A non-PBased element never matches, not even a null key.
      if (!(element instanceof PBased))
         return false;
      // A null key, or one with no properties, matches every PBased element.
      if (key == null)
         return true;
      Enumeration names = key.propertyNames();
      while (names.hasMoreElements())
      {
         String name = (String)names.nextElement();
         Object value = ((PBased)element).getProperty(name);
         // The element's value decides through its equals. A missing element value, or a key
         // property whose value is null, gives no match.
         if (value == null || !value.equals(key.getProperty(name)))
            return false;
      }
      return true;
   }

   /**
    * Copies the properties and the elements of source into this container.
    * @param bDeep true to copy the elements too, false to share them
    */
   public void copy(PBasedContainer source, boolean bDeep)
   {
      Function f = unit.entry(entryOf.Restricted, "copy(PBasedContainer,boolean)");
      // Checked before any property or element is changed.
      if (source == null)
         throw new NullPointerException();
      setProperties(source.getProperties());
      // A failed copy gives null. An existing container is then left unchanged, and a missing one
      // stays null.
      Container elements = (Container)(bDeep ? ObjectCloneHelper.cloneDeep(source.container)
                                             : ObjectCloneHelper.cloneShallow(source.container));
      // When a container is already present its contents are refilled, so the container object and
      // its type stay the same for whoever holds it.
      if (container == null)
         container = elements;
      else if (elements != null)
      {
         container.clear();
         Enumeration e = elements.elements();
         while (e.hasMoreElements())
            container.add(e.nextElement());
      }
      f.exit();
   }

   public Object cloneShallow() throws CloneNotSupportedException
   {
      PBasedContainer result = (PBasedContainer)super.cloneShallow();
      // Replaced so the copy does not share the original's container; null if the container could
      // not be copied.
      result.container = (Container)ObjectCloneHelper.cloneShallow(container);
      return result;
   }

   public Object cloneDeep() throws CloneNotSupportedException
   {
      PBasedContainer result = (PBasedContainer)super.cloneDeep();
      // The elements are copied by the rules of ObjectCloneHelper; models of other packages stay
      // shared.
      result.container = (Container)ObjectCloneHelper.cloneDeep(container);
      return result;
   }

   /**
    * Traces the properties and, if bElements, the elements of the container.
    */
   public void dump(String title, boolean bElements)
   {
      // Prints only when Detail tracing is on.
      Function f = unit.entry(entryOf.NoTrace, "dump(String,boolean)");
      if (f.isTracing(classOf.Detail))
      {
         f.print("===== " + title + ": " + super.toString() + " (" + size() + " elements)");
         if (bElements)
         {
            int index = 0;
            Enumeration e = elements();
            while (e.hasMoreElements())
               f.print("  [" + (index++) + "] " + e.nextElement());
         }
      }
      f.exit();
   }

   public String toString()
   {
      return super.toString() + (container == null ? "[]" : container.toString());
   }

   /**
    * Walks the elements of a PBasedContainer, as the container's own
    * iterator does; PBasedSequence.remove(Enumeration) removes the element
    * it is at.
    */
   public static class Iterator
      implements ForwardIterator
   {
      ForwardIterator iterator;

      public Iterator(PBasedContainer container)
      {
         Container c = container.getContainer();
         // With no container the iterator is at its end; get and advance may be called only while
         // atEnd is false.
         iterator = (c == null) ? null : (ForwardIterator)c.elements();
      }

      public boolean hasMoreElements()
      {
         return iterator != null && iterator.hasMoreElements();
      }

      public Object nextElement()
      {
         if (iterator == null)
            throw new java.util.NoSuchElementException();
         return iterator.nextElement();
      }

      public boolean atEnd()
      {
         return iterator == null || iterator.atEnd();
      }

      public Object get()
      {
         return iterator.get();
      }

      public void advance()
      {
         iterator.advance();
      }

      public Container getContainer()
      {
         return (iterator == null) ? null : iterator.getContainer();
      }
   }
}
