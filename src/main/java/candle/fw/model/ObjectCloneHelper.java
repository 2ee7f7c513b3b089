package candle.fw.model;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Sequence;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.IdentityHashMap;
import java.util.Vector;

/**
 * Copies objects of the model: Models copy themselves, sequences, vectors,
 * hashtables and arrays are copied with their elements, other Cloneable
 * objects are cloned, and immutable or uncopyable objects are shared. The
 * values held in a deep copy are copied the same way, except the live
 * objects of the program (models of other packages), which are shared.
 */
public class ObjectCloneHelper
{
   static Unit unit = new Unit("ObjectCloneHelper", "candle.fw.model", "1.0");

   /**
    * Objects being copied on this thread, keyed by identity. Equal but distinct objects are not
    * taken for a cycle, and copies on other threads do not see these entries.
    */
   private static ThreadLocal inProgress = new ThreadLocal()
   {
      protected Object initialValue()
      {
         return new IdentityHashMap();
      }
   };

   private ObjectCloneHelper()
   {
   }

   /**
    * Returns a copy of the object whose held values are copied too.
    * @return the copy, or null if the object could not be copied
    */
   public static Object cloneDeep(Object o)
   {
      Function f = unit.entry(entryOf.Public, "cloneDeep(Object)");
      Object result = null;
      try
      {
         // Any exception from the copy stops here, so callers get null for an object that could
         // not be copied.
         result = copy(o, true);
      }
      catch (Exception e)
      {
         if (f.isTracing(classOf.Error))
            f.print("EXCEPTION: Unable to deep clone " + (o == null ? null : o.getClass().getName()) + ": " + e);
      }
      return f.exitFunction(result);
   }

   /**
    * Returns a copy of the object that shares the values it holds.
    * @return the copy, or null if the object could not be copied
    */
   public static Object cloneShallow(Object o)
   {
      Function f = unit.entry(entryOf.Public, "cloneShallow(Object)");
      Object result = null;
      try
      {
         result = copy(o, false);
      }
      catch (Exception e)
      {
         if (f.isTracing(classOf.Error))
            f.print("EXCEPTION: Unable to clone " + (o == null ? null : o.getClass().getName()) + ": " + e);
      }
      return f.exitFunction(result);
   }

   /**
    * Deep copy of a held value; a value that cannot be copied is shared, and
    * so is a model that is a live object of the program (an adapter, a
    * context, a workspace) rather than data of this package.
    */
   static Object cloneDeepValue(Object o)
   {
      // The test is on the class name, so classes of subpackages of candle.fw.model are copied
      // like data.
      if (o instanceof Model && !o.getClass().getName().startsWith("candle.fw.model."))
         return o;
      Object result = cloneDeep(o);
      // A failed copy shares the original; null stays null.
      return (result == null) ? o : result;
   }

   private static Object copy(Object o, boolean bDeep) throws Exception
   {
      // An object met again while it is being copied (a cycle) is shared.
      IdentityHashMap copying = (IdentityHashMap)inProgress.get();
      // The copy then holds the original object at the point of the cycle.
      if (copying.containsKey(o))
         return o;
      if (o != null)
         copying.put(o, o);
      try
      {
         return copyObject(o, bDeep);
      }
      finally
      {
         // Removed in finally, so an object whose copy failed is not shared by later copies on
         // this thread.
         if (o != null)
            copying.remove(o);
      }
   }

   private static Object copyObject(Object o, boolean bDeep) throws Exception
   {
      if (o == null || o instanceof String || o instanceof Number || o instanceof Boolean
            || o instanceof Character || o instanceof Class)
         return o;

      if (o instanceof PBasedModel)
         return bDeep ? ((PBasedModel)o).cloneDeep() : ((PBasedModel)o).cloneShallow();
      if (o instanceof PropertySet)
         return bDeep ? ((PropertySet)o).cloneDeep() : ((PropertySet)o).cloneShallow();
      if (o instanceof Model)
         return bDeep ? ((Model)o).cloneDeep() : invokeClone(o);

      if (o instanceof Sequence)
      {
         Sequence result = (Sequence)invokeClone(o);
         if (bDeep)
            for (int i = 0; i < result.size(); i++)
               result.put(i, cloneDeepValue(result.at(i)));
         return result;
      }
      if (o instanceof Vector)
      {
         Vector result = (Vector)((Vector)o).clone();
         if (bDeep)
            for (int i = 0; i < result.size(); i++)
               result.setElementAt(cloneDeepValue(result.elementAt(i)), i);
         return result;
      }
      if (o instanceof Hashtable)
      {
         Hashtable result = (Hashtable)((Hashtable)o).clone();
         // Keys come from the original table, so the result is not enumerated while it is changed.
         // Keys are shared; only values are copied.
         if (bDeep)
            for (Enumeration e = ((Hashtable)o).keys(); e.hasMoreElements(); )
            {
               Object key = e.nextElement();
               result.put(key, cloneDeepValue(result.get(key)));
            }
         return result;
      }
      if (o.getClass().isArray())
      {
         int length = Array.getLength(o);
         Object result = Array.newInstance(o.getClass().getComponentType(), length);
         System.arraycopy(o, 0, result, 0, length);
         // Primitive arrays are done by arraycopy; nested arrays are copied again through
         // cloneDeepValue.
         if (bDeep && !o.getClass().getComponentType().isPrimitive())
            for (int i = 0; i < length; i++)
               Array.set(result, i, cloneDeepValue(Array.get(result, i)));
         return result;
      }
      // A Cloneable class without a public clone method is shared (see invokeClone).
      if (o instanceof Cloneable)
         return invokeClone(o);
      return o;
   }

   private static Object invokeClone(Object o) throws Exception
   {
      Method m;
      try
      {
         // getMethod finds only public methods, so the protected Object.clone is never used.
         m = o.getClass().getMethod("clone", new Class[0]);
      }
      catch (NoSuchMethodException e)
      {
         return o;
      }
      return m.invoke(o, new Object[0]);
   }
}
