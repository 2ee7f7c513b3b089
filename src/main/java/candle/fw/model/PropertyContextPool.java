package candle.fw.model;

import candle.fw.functions.FunctorMgr;
import candle.fw.pres.ObjectTypeMgr;
import candle.fw.util.EvaluatorSymbolAdapter;
import candle.fw.util.ParserErrorException;
import candle.fw.util.VParseEvaluator;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Typed;

import com.objectspace.jgl.BinaryPredicate;
import com.objectspace.jgl.Sequence;
import com.objectspace.jgl.UnaryPredicate;

import java.text.ParseException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A stack of property contexts that supplies the symbols of expressions
 * (link, filter and request expressions): the navigator node and its
 * ancestors, the current workspace, adapter and selection, the symbols of a
 * link. A context has a name and properties; a bookmark is a context with a
 * name and no properties (an empty set). A frame is the part of the stack above a beginFrame bookmark.
 * <p>A symbol "TYPE:NAME" is the property NAME (an accessor path may be
 * used, see ObjectTypeMgr.getProperty) of the topmost context of type TYPE;
 * a symbol "NAME" is the property NAME of the topmost context that has it.
 */
public class PropertyContextPool
   implements EvaluatorSymbolAdapter, Cloneable
{
   /**
    * Tracing unit for this class; evaluate opens and closes its entries.
    */
   static Unit unit = new Unit("PropertyContextPool", "candle.fw.model", "1.0");

   /** The name of the bookmark that begins a frame. */
   public static final String BEGIN_FRAME = "kfw.PropertyContextPool.beginFrame";

   /** the contexts, from the bottom up */
   private Vector contexts = new Vector();

   public PropertyContextPool()
   {
   }

   /**
    * A pool holding the property sets (PBased) of contexts, from the bottom up.
    */
   public PropertyContextPool(Sequence contexts)
   {
      // No bookmark and no copying, so the given PropertyContexts themselves go on the stack.
      pushContexts(contexts, null, false);
   }

   //////////////////////////////////////////////////////////////////////////
   //// The stack                                                        ////
   //////////////////////////////////////////////////////////////////////////
   public synchronized void pushContext(PropertyContext context)
   {
      // The context must not be null: lastIndexOf and getProperty call methods on every element.
      contexts.addElement(context);
   }

   /**
    * Pushes a context named name holding properties.
    */
   public void addChildContext(String name, PBased properties)
   {
      pushContext(new PropertyContext(name, properties));
   }

   public void pushBookmark(String name)
   {
      // An empty PropertySet rather than null, so getProperties shows no group for a bookmark.
      pushContext(new PropertyContext(name, new PropertySet()));
   }

   /**
    * Pushes contexts (PropertyContexts, or the PBased properties of new
    * contexts), from the bottom up.
    * @param bookmark pushed first (may be null)
    */
   public void pushContexts(Sequence contexts, String bookmark)
   {
      pushContexts(contexts, bookmark, false);
   }

   /**
    * @param bCopy true to push copies of the PropertyContexts
    */
   public synchronized void pushContexts(Sequence contexts, String bookmark, boolean bCopy)
   {
      if (bookmark != null)
         pushBookmark(bookmark);
      // A null sequence pushes nothing beyond the bookmark.
      Enumeration e = (contexts == null) ? new Vector().elements() : contexts.elements();
      while (e.hasMoreElements())
      {
         Object context = e.nextElement();
         if (context instanceof PropertyContext)
         {
            PropertyContext c = (PropertyContext)context;
            // A copy is a new stack entry that shares the same properties object. Elements that
            // are neither PropertyContext nor PBased are skipped.
            pushContext(bCopy ? new PropertyContext(c.getName(), c.getProperties()) : c);
         }
         else if (context instanceof PBased)
            pushContext(new PropertyContext((PBased)context));
      }
   }

   /**
    * Pops the top context.
    * @return it, or null if the pool is empty
    */
   public synchronized PropertyContext popContext()
   {
      if (contexts.isEmpty())
         return null;
      PropertyContext top = (PropertyContext)contexts.lastElement();
      contexts.removeElementAt(contexts.size() - 1);
      return top;
   }

   /**
    * Pops the contexts down to and with the topmost one named name (none if there is none).
    */
   public synchronized void popContexts(String name)
   {
      // Example: for the stack [A, B, C, B, D], popContexts("B") leaves [A, B, C]. If no context
      // has the name, the stack is unchanged.
      int index = lastIndexOf(name);
      if (index >= 0)
         contexts.setSize(index);
   }

   /**
    * Begins a new frame.
    */
   public void beginFrame()
   {
      pushBookmark(BEGIN_FRAME);
   }

   /**
    * Pops the top frame.
    */
   public void popFrame()
   {
      popContexts(BEGIN_FRAME);
   }

   /**
    * Adds to frame the contexts of the top frame (above its beginFrame), from the bottom up.
    */
   public synchronized void peekFrame(Sequence frame)
   {
      // With no open frame, lastIndexOf gives -1, so the loop starts at 0 and adds the whole
      // stack.
      for (int i = lastIndexOf(BEGIN_FRAME) + 1; i < contexts.size(); i++)
         frame.add(contexts.elementAt(i));
   }

   /**
    * Adds to list the topmost bookmark (or context) named name and the
    * contexts above it, from the bottom up; nothing if there is none.
    */
   public synchronized void peekContexts(Sequence list, String name)
   {
      int index = lastIndexOf(name);
      // The i >= 0 test makes a missing name (index -1) add nothing.
      for (int i = index; i >= 0 && i < contexts.size(); i++)
         list.add(contexts.elementAt(i));
   }

   private int lastIndexOf(String name)
   {
      // Context names are never null (see PropertyContext), so equals is safe. A null name matches
      // nothing.
      for (int i = contexts.size() - 1; i >= 0; i--)
         if (((PropertyContext)contexts.elementAt(i)).getName().equals(name))
            return i;
      return -1;
   }

   /**
    * Enumerates the contexts from the top down.
    */
   public synchronized Enumeration elements()
   {
      // A snapshot taken under the lock, so the stack may be pushed or popped while the caller
      // enumerates.
      Vector topDown = new Vector(contexts.size());
      for (int i = contexts.size() - 1; i >= 0; i--)
         topDown.addElement(contexts.elementAt(i));
      return topDown.elements();
   }

   /**
    * Enumerates the contexts named name, from the top down.
    */
   public synchronized Enumeration findContext(String name)
   {
      Vector found = new Vector();
      for (int i = contexts.size() - 1; i >= 0; i--)
      {
         PropertyContext c = (PropertyContext)contexts.elementAt(i);
         if (c.getName().equals(name))
            found.addElement(c);
      }
      return found.elements();
   }

   //////////////////////////////////////////////////////////////////////////
   //// Symbols                                                          ////
   //////////////////////////////////////////////////////////////////////////
   /**
    * The value of a symbol ("TYPE:NAME" or "NAME"), or null.
    */
   public synchronized Object getProperty(String symbol)
   {
      if (symbol == null)
         return null;
      // Only a colon after the first character splits. Example: "Node:label" gives type "Node" and
      // name "label". ":label" and "label" are looked up whole, by name.
      int colon = symbol.indexOf(':');
      String type = (colon > 0) ? symbol.substring(0, colon) : null;
      String name = (colon > 0) ? symbol.substring(colon + 1) : symbol;
      for (int i = contexts.size() - 1; i >= 0; i--)
      {
         PropertyContext c = (PropertyContext)contexts.elementAt(i);
         PBased properties = c.getProperties();
         if (properties == null)
            continue;
         // A typed symbol matches a context by its name or by the type of its properties.
         if (type != null && !type.equals(c.getName()) && !type.equals(typeOf(properties)))
            continue;
         Object value;
         // A property held directly comes first. An accessor path through ObjectTypeMgr is tried
         // only for typed symbols on Typed sets.
         if (properties.containsProperty(name))
            value = properties.getProperty(name);
         else if (type != null && properties instanceof Typed)
            value = ObjectTypeMgr.getProperty((Typed)properties, name);
         else
            value = null;
         // A typed symbol is decided by the first matching context, even when its value is null.
         // An untyped one keeps looking down the stack until a value is not null.
         if (value != null || type != null)
            return value;
      }
      return null;
   }

   public Object getProperty(String symbol, String defaultValue)
   {
      Object value = getProperty(symbol);
      // The default is also returned for a null symbol.
      return (value == null) ? defaultValue : value;
   }

   /**
    * The value of a symbol, for the expression evaluator.
    */
   public Object getValue(String symbol)
   {
      return getProperty(symbol);
   }

   private static String typeOf(PBased properties)
   {
      if (properties instanceof Typed)
         return ((Typed)properties).getType();
      // Same order as PropertySet.getType: "-1021A" before "-1021".
      Object type = properties.getProperty("-1021A");
      if (type == null)
         type = properties.getProperty("-1021");
      return (type == null) ? null : type.toString();
   }

   /**
    * True for a value that is an expression of symbols: a String holding a "$symbol$".
    */
   public static boolean isSubstitutableProperty(Object value)
   {
      if (!(value instanceof String))
         return false;
      int first = ((String)value).indexOf('$');
      // True when there are at least two '$': "$a$" and "$$" are true, "a$" is false.
      return first >= 0 && ((String)value).indexOf('$', first + 1) > first;
   }

   /**
    * Evaluates an expression with the symbols of this pool.
    * @return its value
    * @exception ParseException the expression is not valid
    */
   public Object evaluate(String expression) throws ParseException
   {
      Function f = unit.entry(entryOf.Public, "evaluate(String)");
      if (f.isTracing(classOf.Detail))
         f.print("Expression: " + expression);
      VParseEvaluator evaluator = new VParseEvaluator(this, FunctorMgr.getManager());
      try
      {
         evaluator.parse(expression);
      }
      catch (ParserErrorException e)
      {
         // String.valueOf turns a null message into "null". The parser's offset becomes the error
         // offset.
         ParseException pe = new ParseException(String.valueOf(e.getMessage()), e.offset);
         // Closes the trace entry before throwing, so every path through this method exits it.
         f.exit();
         throw pe;
      }
      return f.exitFunction(evaluator.getResult());
   }

   /**
    * Adds to tree, under parent, a node for each context (from the top
    * down) and under it a node for each of its properties, whose "-17511"
    * is the symbol to insert in an expression ("$TYPE:NAME$").
    * @param filter orders the nodes (may be null)
    * @param constrain chooses the properties shown (may be null: all)
    * @return parent
    */
   public synchronized Object getProperties(PBasedTree tree, Object parent, BinaryPredicate filter,
                                            UnaryPredicate constrain)
   {
      for (int i = contexts.size() - 1; i >= 0; i--)
      {
         PropertyContext c = (PropertyContext)contexts.elementAt(i);
         PBased properties = c.getProperties();
         // Bookmarks and contexts without properties get no group node.
         if (properties == null || !properties.propertyNames().hasMoreElements())
            continue;
         String type = typeOf(properties);
         // Falls back to the context name, which getProperty also matches against the type of
         // "TYPE:NAME".
         if (type == null)
            type = c.getName();
         PBasedModel group = new PBasedModel(tree.generateUniqueElementId(c.getName()),
                                             PBasedModel.class.getName(), c.getName());
         group.putProperty("-1021A", type);
         tree.addEdge(parent, group, null, filter, null, null);
         Enumeration e = properties.propertyElements();
         while (e.hasMoreElements())
         {
            PropertyElement pe = (PropertyElement)e.nextElement();
            // Names starting with "-1021" (the type properties) are never listed.
            if (pe.getName().startsWith("-1021") || (constrain != null && !constrain.execute(pe)))
               continue;
            // Example: type "Node" and property "label" give "-17511" = "$Node:label$".
            String symbol = type + ":" + pe.getName();
            PBasedModel item = new PBasedModel(tree.generateUniqueElementId(symbol),
                                               PBasedModel.class.getName(), pe.getName());
            item.putProperty("-1021A", "kfw.AttrPropDesc");
            // A null value is shown as "null".
            item.putProperty("-1023", String.valueOf(pe.getValue()));
            item.putProperty("-17511", "$" + symbol + "$");
            tree.addEdge(group, item, null, filter, null, null);
         }
      }
      return parent;
   }

   /**
    * A pool with the same contexts, which can then be pushed and popped on its own.
    */
   public synchronized Object clone()
   {
      PropertyContextPool copy = new PropertyContextPool();
      // A new Vector with the same PropertyContexts. Pushing or popping the copy leaves this pool
      // unchanged, but both see the same property sets.
      copy.contexts = (Vector)contexts.clone();
      return copy;
   }

   public String toString()
   {
      return "PropertyContextPool" + contexts;
   }

   /**
    * A named set of properties of the pool (or a bookmark, without properties).
    */
   public static class PropertyContext
   {
      private String name;
      private PBased properties;

      /**
       * A context named by the type of its properties.
       */
      public PropertyContext(PBased properties)
      {
         this(null, properties);
      }

      public PropertyContext(String name, PBased properties)
      {
         this.properties = properties;
         // A context given no name is named by the type of its properties.
         if (name == null && properties != null)
            name = typeOf(properties);
         // Never null, so lastIndexOf and findContext can call equals on it.
         this.name = (name == null) ? "" : name;
      }

      public String getName()
      {
         return name;
      }

      public PBased getProperties()
      {
         return properties;
      }

      public String toString()
      {
         return name + (properties == null ? "" : String.valueOf(properties));
      }
   }
}
