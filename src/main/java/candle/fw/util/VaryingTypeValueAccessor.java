package candle.fw.util;

import candle.fw.Accessor;
import candle.fw.AccessorAdapter;
import candle.fw.model.Attribute;
import candle.fw.model.MutablePBased;
import candle.fw.model.PBased;
import candle.fw.model.PropertyContextPool;
import candle.fw.pres.Workplace;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.SingletonManager;
import candle.kjr.util.Typed;

import com.objectspace.jgl.Pair;

/**
 * The VaryingTypeValueAccessor converts unformatted values to/from a
 * varying type object to/from a string representation based on the type of
 * the given value.
 */

public class VaryingTypeValueAccessor extends AccessorAdapter
{
   static Unit unit = null;

   static
   {
      unit = new Unit("VaryingTypeValueAccessor","candle.fw.util", "1.1");
   }

   private static VaryingTypeValueAccessor self = new VaryingTypeValueAccessor();

   // local "constants"

   private static final String ATTRIBUTE_KEYWORD = "attribute=";

   /**
    * VaryingTypeValueAccessor constructor.
    */
   private VaryingTypeValueAccessor()
   {
      Function aFun = unit.entry(entryOf.Private, "VaryingTypeValueAccessor()");

      SingletonManager.add(this);

      aFun.exit();

   }

   /**
    * make
    */
   static public Accessor make()
   {
      Function aFun = unit.entry(entryOf.Public, "make()");

      return(Accessor) aFun.exitFunction(self);
   }

   /**
    * This method returns the unformatted value associated with the argument
    * property use-specific <i>value</i>.
    *
    * @param   based  the property-based bearing the property for which values
    *                 are being managed.
    * @param   use    the specific property use, as qualified by the associated
    *                 property descriptor, that is associated with the value.
    * @param   value  object representing a property use-specific value.
    *
    * @return the unformatted value; for a pair of objects, the first
    *         element of the pair.
    */
   public Object getValue(
      PBased based,
      String use,
      Object value)
   {
      Function aFun = unit.entry(entryOf.Public, "getValue(PBased,String,Object)");

      Object result = value;

      if ( (value instanceof Typed) &&
           ( ((Typed) value).getType().equals("-1027") ) )
      {
         // For a cross-reference object, the real value is read from its property. When that
         // property holds a Pair, the first element is the internal value.
         result = ((PBased) value).getProperty("-15040");

         if (result instanceof Pair)
         {
            result = ((Pair) result).first;
         }
      }

      return(Object) aFun.exitFunction(result);
   }

   /**
    * This method returns the formatted value associated with the argument
    * property use-specific <i>value</i>. It is not expected to ever be 
    * called with a null value.
    *
    * @param   based  the property-based bearing the property for which values
    *                 are being managed.
    * @param   use    the specific property use, as qualified by the associated
    *                 property descriptor, that is associated with the value.
    * @param   value  object representing an unformatted property use-specific 
    *                 value.
    *
    * @return a formatted string representing the value, suitable for
    *         presentation to a user, or null if no attribute argument is given.
    */
   public String getDisplayValue(
      PBased based,
      String use,
      Object value)
   {
      Function aFun = unit.entry(entryOf.Public, "getDisplayValue(PBased,String,Object)");

      String sv = null;
      Object uv = null;

      // *** SPECIAL CODE ***
      // cross reference representation is special, hence the dichotomy
      // between display and internal values

      if ( (value instanceof Typed) &&
           ( ((Typed) value).getType().equals("-1027") ) )
      {
         Object val = ((PBased) value).getProperty("-15040");

         if (val instanceof Pair)
         {
            uv = ((Pair) val).first;
            // For a cross-reference whose property is not a Pair, uv and sv both stay null.
            sv = ((Pair) val).second.toString();
         }
      }
      else
      {
         uv = value;
         // Throws NullPointerException for a null value, which callers are expected never to pass.
         sv = value.toString();
      }

      String result = null;

      // *** SPECIAL CODE ***
      // the first argument names the attribute used for formatting

      Object[] args = (Object[])based.getProperty("-2020");

      // With no attribute argument the result stays null, so no display text is produced.
      if ((args != null) && (args.length > 0))
      {
         String astm = (String) args[0];

         // The leading "attribute=" is optional. For example "attribute= Foo" and "Foo" both name
         // Foo.
         if (astm.startsWith(ATTRIBUTE_KEYWORD))
         {
            astm = astm.substring(ATTRIBUTE_KEYWORD.length()).trim();
         }

         // *** SPECIAL CODE ***
         // the attribute symbol may have formatting directives contained
         // in a rule-generated substitution dicitonary of
         // substitution values, one for each substitution directive; the
         // following code evalutes the moniker and performs the necessary
         // substitutions (and formatting)

         PropertyContextPool pcp = (value instanceof PBased) ? (PropertyContextPool) ((PBased)value).
         getProperty("kfw.CtxPoolRoot") : null;
         // This falls back to the workplace-wide pool when the value carries no pool of its own.
         if (pcp == null)
         {
            pcp = Workplace.getWorkplace().getNavigator().getPropertyPool();
         }
         try
         {
            Object context = (value instanceof PBased) ? ((PBased)value).getProperty ("-1047") : null;
            if (context instanceof PBased)
            {
               // The push, evaluate and pop steps are done under the pool's lock so that other
               // threads never see this context on the stack. The finally block pops the context
               // even if evaluation throws.
               synchronized(pcp)
               {
                  pcp.pushContext(new PropertyContextPool.PropertyContext((PBased)context));
                  try
                  {
                     astm = (String) pcp.evaluate(astm);
                  }
                  finally
                  {
                     pcp.popContext();
                  }
               }
            }
            else
            {
               astm = (String) pcp.evaluate(astm);
            }
         }
         catch (Exception ex)
         {
            // If evaluation fails, the attribute text is used as it is, without substitution.
            if (aFun.isTracing(classOf.Detail))
            {
               aFun.print("WARNING: expression evaluation failed for: '" +
               astm + "'");
            }
         }

         // format with the attribute named by the argument; if that fails,
         // fall back to the plain display value

         try
         {
            Attribute anAttribute = Attribute.getAttribute(astm);
            if ( (value instanceof Typed) &&
                 ( ((Typed) value).getType().equals("-1027") ) )
            {
               // Cross-references are formatted along with their owning object, so the attribute
               // can use the object's other properties.
               result = anAttribute.format(uv,false,(MutablePBased)value);
            }
            else
            {
               result = anAttribute.format(uv,false);
            }
            // An empty formatted string is returned as null, the same as having no value.
            if ( (result != null) && (result.length() == 0) )
            {
               result = null;
            }
         }
         catch (Exception ex)
         {
            // If formatting fails, the plain display text is returned. For a cross-reference
            // without a Pair that text is null.
            result = sv;
         }
      }


      return(String) aFun.exitFunction(result);
   }

   /**
    * Converts the formatted value <i>sv</i> to an internal format value.
    *
    * @param    based  the property-based bearing the property for which values
    *                  are being managed.
    * @param    use    the specific property use, as qualified by the associated
    *                  property descriptor, that is associated with the value.
    * @param    value  the value being validated.
    * @param    sv     the property formatted value
    *
    * @return          The internal format value, or null if no attribute
    *                  argument is given.
    */
   public Object toInternalValue(
      PBased based,
      String use,
      Object value,
      String sv)
   {
      Function aFun = unit.entry(entryOf.Public, "toInternalValue(PBased,String,Object,String)");

      Object result = null;

      // *** SPECIAL CODE ***
      // the first argument names the attribute used for unformatting

      Object[] args = (Object[])based.getProperty("-2020");

      // With no attribute argument the result stays null, and sv is not returned either.
      if ((args != null) && (args.length > 0))
      {
         String astm = (String) args[0];

         if (astm.startsWith(ATTRIBUTE_KEYWORD))
         {
            astm = astm.substring(ATTRIBUTE_KEYWORD.length()).trim();
         }

         // *** SPECIAL CODE ***
         // the attribute symbol may have formatting directives contained
         // in a rule-generated substitution dicitonary of
         // substitution values, one for each substitution directive; the
         // following code evalutes the moniker and performs the necessary
         // substitutions

         PropertyContextPool pcp = (value instanceof PBased) ? (PropertyContextPool) ((PBased)value).
         getProperty("kfw.CtxPoolRoot") : null;
         if (pcp == null)
         {
            pcp = Workplace.getWorkplace().getNavigator().getPropertyPool();
         }
         try
         {
            Object context = (value instanceof PBased) ? ((PBased)value).getProperty("-1047") : null;
            if (context instanceof PBased)
            {
               synchronized(pcp)
               {
                  pcp.pushContext(new PropertyContextPool.PropertyContext((PBased)context));
                  try
                  {
                     astm = (String) pcp.evaluate(astm);
                  }
                  finally
                  {
                     pcp.popContext();
                  }
               }
            }
            else
            {
               astm = (String) pcp.evaluate(astm);
            }
         }
         catch (Exception ex)
         {
            if (aFun.isTracing(classOf.Detail))
            {
               aFun.print("WARNING: expression evaluation failed for: '" +
               astm + "'");
            }
         }

         // unformat with the attribute named by the argument; if that fails,
         // the formatted value is returned unchanged

         try
         {
            Attribute anAttribute = Attribute.getAttribute(astm);
            if ( (value instanceof Typed) &&
                 ( ((Typed) value).getType().equals("-1027") ) )
            {
               result = anAttribute.unFormat(sv,(MutablePBased)value);
            }
            else
            {
               result = anAttribute.unFormat(sv);
            }
         }
         catch (Exception ex)
         {
            // If unformatting fails, the formatted text is returned as the internal value
            // unchanged.
            result = sv;
         }
      }

      return(Object) aFun.exitFunction(result);
   }

}
