/*
 * Wraps a property-backed function descriptor so callers can read its identity, resource text,
 * icons, type signature, operators and helper objects. initialize copies a descriptor's properties
 * into this model, and every getter after that reads numeric string keys from them. Class names
 * held in properties are resolved on demand. Supported and parameter types are cached in the two
 * fields at the end, while editor, evaluator, comparator and mapper names are replaced in the
 * property table by the instances built from them. The nested Mapper turns an element, operator
 * and value into predicate text, quoting the value according to the functor's first parameter
 * type.
 */
package candle.fw.functions;

import candle.fw.model.Attribute;
import candle.fw.model.FactoryBased;
import candle.fw.model.InvalidObjException;
import candle.fw.model.MutablePBased;
import candle.fw.model.ObjectFactory;
import candle.fw.model.PBasedModel;
import candle.fw.pres.ResImage;
import candle.fw.pres.ResString;
import candle.fw.util.Functor;
import candle.fw.util.MethodNotSupportedException;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Affinity;
import candle.kjr.util.FixMessageFormat;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Sequence;

import javax.swing.ImageIcon;
import javax.swing.text.JTextComponent;

public class AbstractFunctor
   extends PBasedModel
   implements FactoryBased, FunctorEditor
{
   /**
    * One trace unit for the class. Each public method opens an entry on it and returns through
    * exitFunction, whose result is what the method hands back.
    */
   static Unit unit = null;

   static
   {
      unit = new Unit("AbstractFunctor", "candle.fw.functions", "1.7");
   }

   public AbstractFunctor() {
      Function function = null;
      function = unit.entry(entryOf.Public, "AbstractFunctor()");
      function.exit();
   }

   /**
    * Takes over the descriptor's property set and returns this object; the getters below only see
    * values once this has run.
    */
   public Object initialize(MutablePBased instanceDescriptor)
      throws InvalidObjException
   {
      Function function = null;
      function = unit.entry(entryOf.Public,
                            "initialize(MutablePBased)");

      // Update our properties with those of this instance description
      setProperties(instanceDescriptor.getProperties());

      return (function.exitFunction(this));
   }

   /**
    * Returns the raw identifier property, possibly null; the Mapper places it in slot 0 of its
    * format arguments.
    */
   public Object getId() {
      Object functionId = getProperty("-1020");

      return (functionId);
   }

   /**
    * Identity and text come only from the descriptor properties, so the setters here throw rather
    * than change them.
    */
   public void setId(int newId) {
      throw new MethodNotSupportedException();
   }

   // Implements the interface method
   public String getName() {
      // The property holds a resource key rather than display text; ResString resolves it.
      String nameRef = (String)getProperty("-1022");
      return (ResString.getString(nameRef));
   }

   public void setName(String newName) {
      throw new MethodNotSupportedException();
   }

   // Implements the interface method
   public String getDescription() {
      // The long description uses the same key with "_L" appended, so key "K" is looked up as
      // "K_L".
      String descriptionRef = (String)getProperty("-1023");
      return (ResString.getString(descriptionRef + "_L"));
   }

   public void setDescription(String newDescription) {
      throw new MethodNotSupportedException();
   }

   /**
    * Both icon sizes share getIcon and differ only by the "_S" or "_L" suffix.
    */
   public ImageIcon getSmallIcon() {
      return (getIcon("_S"));
   }

   public ImageIcon getLargeIcon() {
      return (getIcon("_L"));
   }

   /**
    * Returns true as soon as any supported type is assignable from the given class, so a subclass
    * of a listed type matches; with no supported types the result stays false.
    */
   public boolean isTypeSupported(Class functionType) {
      Function function = null;

      function = unit.entry(entryOf.Public, "isTypeSupported(Class)");
      boolean typeSupported = false;

      Class [] supportedTypes = getSupportedTypes();
      if (null != supportedTypes && 0 < supportedTypes.length)
      {
         for(int ii = 0; ii < supportedTypes.length; ++ii)
         {
            if (supportedTypes[ii].isAssignableFrom(functionType))
            {
               typeSupported = true;
               break;
            }
         }
      }

      return (function.exitFunction(typeSupported));
   }

   /**
    * Resolves the class names once and caches them. When the names property is absent or empty the
    * cache stays null, null is returned, and the lookup repeats on the next call.
    */
   public Class [] getSupportedTypes()
   {
      Function function = null;
      function = unit.entry(entryOf.Public, "getSupportedTypes()");

      if (null == supportedTypes)
      {
         int ii = 0;
         String [] typeNames = (String [])getProperty("-17500");
         if (null != typeNames && 0 < typeNames.length)
         {
            // Sized for all names, but unresolved names are skipped without advancing ii, so the
            // array is trimmed to the resolved classes when a class is missing.
            supportedTypes = new Class[typeNames.length];

            for(int jj = 0; jj < typeNames.length; ++jj)
            {
               try
               {
                  supportedTypes[ii] = Class.forName(typeNames[jj]);
                  ++ii;
               }
               catch(ClassNotFoundException e)
               {
                  if (function.isTracing(classOf.Error))
                  {
                     function.print("EXCEPTION: Class not found - " + typeNames[jj]);
                     function.print("EXCEPTION: Continuing with next class defined in supported list: " + typeNames);
                  }
               }
            }
            // Example: three names with one unknown class leave ii at 2, so a two-element copy
            // replaces the three-slot array and no null slot is returned.
            if (ii < typeNames.length)
            {
               Class [] resolvedTypes = new Class[ii];
               System.arraycopy(supportedTypes, 0, resolvedTypes, 0, ii);
               supportedTypes = resolvedTypes;
            }
         }
      }

      return ((Class [])function.exitFunction(supportedTypes));
   }

   /**
    * Boolean results only compare for equality or inequality, and any other return type gets all
    * six comparison operators. The return type must resolve, because its name is read directly.
    */
   public Array getSupportedOperators() {
      Function function = null;
      Array supportedOperators = null;
      function = unit.entry(entryOf.Public, "getSupportedOperators()");

      supportedOperators = new Array();
      if (getReturnType().getName().equals("java.lang.Boolean"))
      {
         supportedOperators.add(Operator.OP_EQ);
         supportedOperators.add(Operator.OP_NE);
      }
      else
      {
         supportedOperators.add(Operator.OP_EQ);
         supportedOperators.add(Operator.OP_NE);
         supportedOperators.add(Operator.OP_GT);
         supportedOperators.add(Operator.OP_GE);
         supportedOperators.add(Operator.OP_LT);
         supportedOperators.add(Operator.OP_LE);
      }
      return ((Array)function.exitFunction(supportedOperators));
   }

   /**
    * Not cached: each call reads the property and loads the class again, and an unknown or missing
    * name yields null after the error is traced.
    */
   public Class getReturnType() {
      Function function = null;
      function = unit.entry(entryOf.Public, "getReturnType()");

      Class returnType = null;
      String returnTypeName = (String)getProperty("-17502");
      if (null != returnTypeName && 0 < returnTypeName.length())
      {
         try
         {
            returnType = Class.forName(returnTypeName);
         }
         catch(ClassNotFoundException e)
         {
            if (function.isTracing(classOf.Error))
            {
               function.print("EXCEPTION: Class not found - " + returnTypeName);
               function.print("EXCEPTION: Unable to identify Functor return type");
            }
         }
      }

      return ((Class)function.exitFunction(returnType));
   }

   /**
    * Unlike getSupportedTypes, this keeps every slot: a name that fails to load is replaced by
    * String, so the array length matches the names property. With no names, an empty array is
    * cached.
    */
   public Class [] getParameterTypes()
   {
      Function function = null;
      String [] parameterNames = null;

      function = unit.entry(entryOf.Public, "getParameterTypes()");
      if (null == parameterTypes)
      {
         parameterNames = (String [])getProperty("-17501");
         if (null != parameterNames && 0 < parameterNames.length)
         {
            parameterTypes = new Class [parameterNames.length];

            if (null != parameterNames && 0 < parameterNames.length)
            {
               parameterTypes = new Class[parameterNames.length];
               for(int ii=0; ii < parameterNames.length; ++ii)
               {
                  try
                  {
                     parameterTypes[ii] = Class.forName(parameterNames[ii]);
                  }
                  catch(Exception e)
                  {
                     if (function.isTracing(classOf.Error))
                     {
                        function.print("EXCEPTION: Class not found - " +
                                       parameterNames[ii]);
                        function.print("EXCEPTION: Will use String class as parameter placeholder");
                     }
                     parameterTypes[ii] = new String().getClass();
                  }
               }
            }
         }
         else
         {
            parameterTypes = new Class [0];
         }
      }

      return ((Class [])function.exitFunction(parameterTypes));
   }

   // Implements the interface method
   public boolean isRowFunction() {
      // A missing flag counts as false, and the column flag below works the same way.
      Boolean isRowFunction = (Boolean)getProperty("-17507");
      return (isRowFunction != null ? isRowFunction.booleanValue() : false);
   }

   /**
    * Both restriction flags default to false through the getProperty default;
    * AbstractSituationFunctor consults them when it checks an edit context.
    */
   public boolean isLineOneRestricted() {
      return (((Boolean)getProperty("-17514", new Boolean(false))).booleanValue());
   }

   public boolean isSingleTableRestricted() {
      return (((Boolean)getProperty("-17515", new Boolean(false))).booleanValue());
   }

   /**
    * An absent affinity string and one whose parsing throws both fall back to the global affinity.
    */
   public Affinity affinity() {
      Affinity result = null;
      String affinityString = (String)getProperty("-1032");

      if (null == affinityString)
      {
         result = Affinity.globalAffinity();
      }
      else
      {
         try
         {
            result = new Affinity(affinityString);
         }
         catch(Exception e)
         {
            result = Affinity.globalAffinity();
         }
      }

      return (result);
   }

   // Implements the interface method
   public boolean isColumnFunction() {
      Boolean isColumnFunction = (Boolean)getProperty("-17508");
      return (isColumnFunction != null ? isColumnFunction.booleanValue() : false);
   }

   /**
    * Subclasses narrow this check; the base class accepts any context, including null.
    */
   public boolean isSupportedInContext(Object context) {
      // By default, everything is supported
      return (true);
   }

   // Implements FunctorEditor method
   public boolean needsQuotedG11Parm() {
      return true;
   }

   // Implements FunctorEditor interface method
   public FunctorEditor.Editor getEditor() {
      // The editor property may hold a class name or an instance; getFunctorObject builds the
      // instance and stores it on first use.
      Function function = null;
      function = unit.entry(entryOf.Public, "getEditor()");

      return ((Editor)function.exitFunction((FunctorEditor.Editor)
                                            getFunctorObject("-17503")));
   }

   // Implements FunctorEditor interface method
   public JTextComponent getEditorComponent(Sequence argumentList) {
      Function function = null;
      function = unit.entry(entryOf.Public, "getEditorComponent()");

      // Resolved like the editor: a stored class name is instantiated once and reused after that.
      return ((JTextComponent)function.exitFunction((JTextComponent)
                                                    getFunctorObject("-17510")));
   }

   // Implements FunctorEditor interface method
   public Functor.Evaluator getEvaluator() {
      Function function = null;
      function = unit.entry(entryOf.Public, "getEvaluator()");

      return ((Functor.Evaluator)function.exitFunction((Functor.Evaluator)
                                               getFunctorObject("-17504")));
   }

   public Functor.Comparator getComparator() {
      Function function = null;
      function = unit.entry(entryOf.Public, "getComparator()");

      return ((Functor.Comparator)function.exitFunction((Functor.Comparator)
                                                getFunctorObject("-17505")));
   }

   protected ImageIcon getIcon(String imageSuffix)
   {
      // Builds the image key from the "-3000" prefix, so prefix "P" with suffix "_S" gives
      // "P_ICON_S", and wraps the loaded image in an icon.
      String imagePrefix = (String)getProperty("-3000");
      String imageName = new String(imagePrefix + "_ICON" + imageSuffix);
      return (new ImageIcon(ResImage.getImage(imageName)));
   }

   // Implements FunctorEditor interface method
   public FunctorEditor.PredicateMapper getPredicateMapper() {
      Function function = null;
      function = unit.entry(entryOf.Public, "getPredicateMapper()");

      return ((FunctorEditor.PredicateMapper)function.exitFunction((FunctorEditor.PredicateMapper)
                                                     getFunctorObject("-17506")));
   }

   // Implements FunctorEditor interface method
   public boolean isEditable() {
      Function function = null;
      function = unit.entry(entryOf.Public, "getPredicateMapper()");

      // Read through getFunctorObject, so the property is expected to hold a Boolean; a missing
      // value means editable.
      Boolean editable = (Boolean)getFunctorObject("-1036");
      if (null == editable)
      {
         /* Editable unless the property says otherwise */
         editable = new Boolean(true);
      }

      return (function.exitFunction(editable.booleanValue()));
   }

   // Implements the interface method
   public boolean isSupportedByQueries() {
      Function function = null;
      function = unit.entry(entryOf.Public, "isSupportedByQueries()");

      // Same default-true pattern as isEditable: only an explicit false stops use in queries.
      Boolean supportedByQueries = (Boolean)getFunctorObject("-17512");
      if (null == supportedByQueries)
      {
         /* Supported unless the property says otherwise */
         supportedByQueries = new Boolean(true);
      }

      return (function.exitFunction(supportedByQueries.booleanValue()));
   }

   // Implements the interface method
   public boolean isSupportedBySituations() {
      Function function = null;
      function = unit.entry(entryOf.Public, "isSupportedBySituations()");

      // Only an explicit false stops use in situations.
      Boolean supportedBySituations = (Boolean)getFunctorObject("-17513");
      if (null == supportedBySituations)
      {
         /* Supported unless the property says otherwise */
         supportedBySituations = new Boolean(true);
      }

      return (function.exitFunction(supportedBySituations.booleanValue()));
   }

   // Return the requested Functor object.  If the property identified by
   // the argument exists, and is a String, instantiate the class named by
   // that String.  Replace the String with the instance in the property.
   protected Object getFunctorObject(String propertyId) {
      Function function = null;
      function = unit.entry(entryOf.Public, "getFunctorObject()");

      Object objectInstance = null;
      Object propertyObject = getProperty(propertyId);

      // A null property gives null. If construction fails, the String stays in place and null is
      // returned, so the next call tries again. After a success, later calls return the stored
      // instance directly.
      if (null != propertyObject)
      {
         if (propertyObject instanceof String)
         {
            try
            {
               objectInstance = ObjectFactory.make((String)propertyObject);
               putProperty(propertyId, objectInstance);
            }
            catch(Exception e)
            {
               if (function.isTracing(classOf.Error))
               {
                  function.print("EXCEPTION: Unable to construct requested function object: " + e.toString());
                  function.print("EXCEPTION: Function class name used for construction: " + propertyObject);
               }
            }
         }
         else
         {
            objectInstance = propertyObject;
         }
      }

      return (function.exitFunction(objectInstance));
   }

   /**
    * Default PredicateMapper: it passes predicate values through, strips single quotes from
    * one-word arguments, and formats predicate text with a pattern stored on the functor or with
    * DEFAULT_FORMATTER.
    */
   public static class Mapper
      implements FunctorEditor.PredicateMapper
   {
      private static final String DEFAULT_FORMATTER = "{1} {2} {3}";

      // Implements PredicateMapper interface method
      public String mapPredicateValueToArgument(AbstractFunctor function,
                                                String dataElement) {
         return (dataElement);
      }

      // Implements PredicateMapper interface method
      public String mapFunctionArgumentToPredicate(AbstractFunctor function,
                                                   String dataElement) {

         // Quotes are stripped only when the trimmed text has no space, so "'abc'" becomes "abc"
         // while "'a b'" is returned trimmed but still quoted. Each end is handled on its own, so
         // "'abc" also becomes "abc".
         String newString = dataElement.trim();
         if (0 > newString.indexOf(' '))
         {
            if (newString.startsWith("\'"))
               newString = newString.substring(1);
            if (newString.endsWith("\'"))
               newString = newString.substring(0, newString.length()-1);
         }
         return (newString);
      }

      // Implements PredicateMapper interface method
      public String mapPredicateToSQL(AbstractFunctor abstractFunctor,
                                      String dataElement,
                                      String operatorString,
                                      String value)
      {
         // if value is native string, we might need to enclose
         // with quotes.
         StringBuffer buffer = new StringBuffer(value);
         // Quoting depends on the first parameter type, so the functor must declare at least one
         // parameter. Object defers to the referenced attribute, String always quotes, and any
         // other type never does.
         Class [] parameterTypes = abstractFunctor.getParameterTypes();
         boolean quote = false;

         if (parameterTypes[0].getName().equals("java.lang.Object"))
         {
            String lookupValue = null;
            // The element may carry a leading "#" and surrounding single quotes, and both are
            // removed to get the attribute name; for example "#'X'" looks up "X".
            if (dataElement.startsWith("#"))
               lookupValue = dataElement.substring(1);
            else
               lookupValue = dataElement;

            if (lookupValue.startsWith("'"))
               lookupValue = lookupValue.substring(1);
            if (lookupValue.endsWith("'"))
               lookupValue = lookupValue.substring(0, lookupValue.length()-1);

            // First see if we have a char
            Attribute attrib = null;
            // A lookup that throws is treated like an unknown attribute, so the value is not
            // quoted.
            try
            {
               attrib = Attribute.getAttribute(lookupValue);
            }
            catch(Exception e)
            {
            }

            if (null != attrib)
            {
               // existing attribute; data types 4 and 8 are character types
               Number length = (Number)attrib.getProperty("-16005");
               if (length.longValue() == 4L ||
                   length.longValue() == 8L)
               {
                  quote = true;
               }
            }
         }
         else if (parameterTypes[0].getName().equals("java.lang.String"))
         {
            quote = true;
         }

         // Values that already start with a quote, "#" or "$" are left as they are: "abc" becomes
         // "'abc'", but "#X" is unchanged.
         if (quote)
         {
            // Don't individually quote lists or attribs or vars or vector elements
            if (!value.startsWith("'") &&
                !value.startsWith("#") &&
                !value.startsWith("$"))
            {
               buffer.setLength(0);
               buffer.append("'");
               buffer.append(value);
               buffer.append("'");
            }
         }

         Object functionObject = null;
         // A functor-specific pattern stored under "-17509" overrides DEFAULT_FORMATTER.
         functionObject = abstractFunctor.getProperty("-17509");
         String formatter = null;
         if (null != functionObject)
         {
            formatter = (String)functionObject;
         }
         else
         {
            formatter = DEFAULT_FORMATTER;
         }

         // Slot order matches the placeholder numbers. DEFAULT_FORMATTER uses slots 1 to 3, the
         // element, operator and value separated by spaces, and leaves the id in slot 0 for custom
         // patterns; a missing id becomes the empty string.
         String [] arguments = new String[4];
         arguments[0] = (String)abstractFunctor.getProperty("-1020", "");
         arguments[1] = dataElement;
         arguments[2] = operatorString;
         arguments[3] = buffer.toString();

         String returnValue = FixMessageFormat.format(formatter, arguments);

         return (returnValue);
      }
   };

   /**
    * Caches filled lazily by getSupportedTypes and getParameterTypes. Nothing here clears them, so
    * later property changes do not reach them.
    */
   private Class [] supportedTypes = null;
   private Class [] parameterTypes = null;
}
