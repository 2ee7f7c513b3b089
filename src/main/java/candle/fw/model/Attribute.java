package candle.fw.model;

import candle.fw.FW_Utility;
import candle.fw.util.FailedOperationException;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Affinity;
import candle.kjr.util.Typed;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.HashSet;
import com.objectspace.jgl.Pair;
import com.objectspace.jgl.Sequence;
import com.objectspace.jgl.Set;

import java.awt.Font;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The description of an attribute (a column) of an attribute group (a
 * table): it reads its properties from its definition, which it shares,
 * and formats the attribute's values for display.
 * <p>Properties: "-1020" id ("GROUP.FIELD"), "-16000" name space, "-16002"
 * group, "-16003" field, "-16004" affinity, "-16005" type (1 default,
 * 2 number, 4 string, 8 time stamp), "-16006" length, "-16008" printf
 * format, "-16009" caption, "-16010" radix, "-16011" justification,
 * "-16012" precision, "-16013"/"-16014" minimum/maximum, "-16015"
 * enumerations (a PropertySet of value to display text or EnumPair),
 * "-16016" scale (decimal places), "-16017" atomize allowed, "-16018" pure
 * event group, "-16022" historical time stamp, "-16023" single-row group,
 * "-16026" hidden, "-16050" globalized text, "-16054" font.
 * <p>The attribute groups are read from the server once (request
 * ATTRIBUTE/0/ATTRIBUTE/"GROUPS"): a PropertySet of group name to group
 * definition (a PropertySet of "-16002" name, "-16009" label, "-16004"
 * affinity, group flags, and "ATTRIBUTES", the Sequence of the attribute
 * definitions in column order).
 */
public class Attribute
   implements MutablePBased, Model, Typed, FactoryBased, Serializable
{
   static Unit unit = new Unit("Attribute", "candle.fw.model", "1.0");

   private static final long serialVersionUID = 1L;

   /** The group name prefix under which a situation is named as an attribute. */
   public static final String SIT_ATTRIBUTE_PREFIX = "*SIT.";

   /** group name -> group definition (PropertySet) */
   private static PropertySet groups = null;
   /** group name -> Array of Attributes */
   private static java.util.Hashtable groupAttributes = new java.util.Hashtable();

   private MutablePBased definition;
   /**
    * Transient, so a deserialized attribute has no pseudo-enumeration and isPseuodoEnumerated()
    * returns false.
    */
   private transient Vector pseudoEnumKeys = null;
   private transient Vector pseudoEnumValues = null;

   /**
    * For the ObjectFactory: the definition comes with initialize.
    */
   public Attribute()
   {
      definition = new PropertySet();
   }

   /**
    * An attribute described by (and sharing) definition.
    */
   public Attribute(PBased definition)
   {
      if (definition == null)
         throw new NullPointerException();
      // A mutable definition is shared, so putProperty through this attribute changes it for every
      // holder. Any other definition is copied into a new PropertySet.
      this.definition = (definition instanceof MutablePBased) ? (MutablePBased)definition
                                                               : new PropertySet(definition);
   }

   public Object initialize(MutablePBased definition) throws InvalidObjException
   {
      if (definition == null)
         throw new NullPointerException();
      this.definition = definition;
      return this;
   }

   /**
    * Makes the attribute a definition describes (its "-1021" class, an Attribute).
    */
   public static Object make(PBasedModel definition) throws InvalidObjException
   {
      Function f = unit.entry(entryOf.Public, "make(PBasedModel)");
      // Fills in the class only when it is absent, and does so in the caller's definition itself.
      if (definition.getProperty("-1021") == null)
         definition.putProperty("-1021", Attribute.class.getName());
      return f.exitFunction(ObjectFactory.make(definition));
   }

   //////////////////////////////////////////////////////////////////////////
   //// Catalog                                                          ////
   //////////////////////////////////////////////////////////////////////////
   /**
    * The attribute groups, read from the server on first use.
    * @exception FailedOperationException the groups cannot be read
    */
   private static synchronized PropertySet getGroups() throws FailedOperationException
   {
      if (groups == null)
      {
         Function f = unit.entry(entryOf.Private, "getGroups()");
         try
         {
            PBasedRequest request = RequestFactory.makeRequest("ATTRIBUTE", 0, "ATTRIBUTE", "GROUPS");
            request.execute();
            Object result = request.getResult();
            request.cleanup();
            // A result that is not a PropertySet counts as a failure. Because groups stays null on
            // failure, every later call sends the request again.
            if (result instanceof PropertySet)
               groups = (PropertySet)result;
         }
         catch (Exception e)
         {
            if (f.isTracing(classOf.Error))
               f.print("EXCEPTION: Unable to read the attribute groups: " + e);
         }
         f.exit();
         if (groups == null)
            throw new FailedOperationException();
      }
      return groups;
   }

   /**
    * Forgets the attribute groups read, so they are read again.
    */
   public static synchronized void clearAttributeCache()
   {
      // Both are cleared together because the cached attribute lists are built from the groups.
      groups = null;
      groupAttributes.clear();
   }

   /**
    * The attributes of group, in column order.
    * @param application the application (not used to choose the group)
    * @param bAll true for all attributes, false without the hidden ones
    * @exception FailedOperationException no such group, or the groups cannot be read
    */
   public static Array getAttributesInGroup(String application, String group, boolean bAll)
      throws FailedOperationException
   {
      Function f = unit.entry(entryOf.Public, "getAttributesInGroup(String,String,boolean)");
      // The returned Array is new on each call, but it holds the cached Attribute objects, so
      // changes to them are seen by every caller.
      Array all = groupAttributes(group);
      Array result = new Array();
      for (int i = 0; i < all.size(); i++)
      {
         Attribute attribute = (Attribute)all.at(i);
         if (bAll || attribute.isVisible())
            result.add(attribute);
      }
      return (Array)f.exitFunction(result);
   }

   public static Array getAttributesInGroup(String application, String group)
      throws FailedOperationException
   {
      return getAttributesInGroup(application, group, true);
   }

   private static synchronized Array groupAttributes(String group) throws FailedOperationException
   {
      if (group == null)
         throw new FailedOperationException();
      Array attributes = (Array)groupAttributes.get(group);
      if (attributes == null)
      {
         // The group's name is tried first, then each group's label. The first label match in
         // enumeration order wins.
         PBased groupDef = (PBased)getGroups().getProperty(group);
         // a group is named by its label (-16009) too, as the formulas and the group lists name it
         for (Enumeration e = getGroups().propertyElements(); groupDef == null && e.hasMoreElements();)
         {
            Object def = ((PropertyElement)e.nextElement()).getValue();
            if (def instanceof PBased && group.equals(((PBased)def).getProperty("-16009")))
               groupDef = (PBased)def;
         }
         if (groupDef == null)
            throw new FailedOperationException();
         attributes = new Array();
         Sequence defs = (Sequence)groupDef.getProperty("ATTRIBUTES");
         // A group without "ATTRIBUTES" gives an empty list, and that empty list is cached as
         // well.
         for (int i = 0; defs != null && i < defs.size(); i++)
            attributes.add(new Attribute((PBased)defs.at(i)));
         // Cached under the string asked for, so asking by name and by label builds two separate
         // lists of Attribute objects.
         groupAttributes.put(group, attributes);
      }
      return attributes;
   }

   /**
    * The attribute of id "GROUP.FIELD" or of caption "Group.Caption" (as a reflex command's
    * substitution names it), or null if there is none.
    */
   public static Attribute getAttribute(String id)
   {
      Function f = unit.entry(entryOf.Public, "getAttribute(String)");
      Attribute found = null;
      // Splits at the last dot, so "A.B.C" gives group "A.B" and field "C". An id without a dot,
      // or starting with one, gives null.
      int dot = (id == null) ? -1 : id.lastIndexOf('.');
      if (dot > 0)
      {
         try
         {
            Array attributes = groupAttributes(id.substring(0, dot));
            String field = id.substring(dot + 1);
            for (int i = 0; i < attributes.size() && found == null; i++)
            {
               Attribute a = (Attribute)attributes.at(i);
               // The whole id is compared to "-1020" ignoring case, the field to "-16003" ignoring
               // case, and the field to the caption "-16009" with case. The first attribute in
               // column order that matches is returned.
               if (id.equalsIgnoreCase((String)a.getProperty("-1020"))
                   || field.equalsIgnoreCase((String)a.getProperty("-16003"))
                   || field.equals(a.getProperty("-16009")))
                  found = a;
            }
         }
         catch (FailedOperationException e)
         {
            // A group that is missing or cannot be read gives null here, not an exception.
            if (f.isTracing(classOf.Detail))
               f.print("Attribute group not found for " + id);
         }
      }
      return (Attribute)f.exitFunction(found);
   }

   /**
    * The names and labels (name, label, name, label, ...) of the groups of the
    * application whose definitions meet all constraints: a Boolean true needs
    * the group's property set and not false, a Boolean false needs it absent
    * or false, any other value needs an equal value. A group is of the
    * application when its affinity ("-16004") holds all the application's
    * systems (so the global affinity gives the global groups); an application
    * that is no affinity takes every group.
    * @return the names and labels, or null if no group meets them
    */
   public static Array getAttributeGroupNamesWithConstraints(String application, PBased constraints,
                                                             boolean includeInformational)
      throws FailedOperationException
   {
      Function f = unit.entry(entryOf.Public, "getAttributeGroupNamesWithConstraints(String,PBased,boolean)");
      Array result = new Array();
      Affinity systems = null;
      try
      {
         // If the application cannot be made an Affinity, systems stays null and holds() accepts
         // every group.
         systems = new Affinity(application).systems();
      }
      catch (Exception e)
      {
      }
      Enumeration e = getGroups().propertyElements();
      while (e.hasMoreElements())
      {
         PropertyElement pe = (PropertyElement)e.nextElement();
         if (pe.getValue() instanceof PBased && meets((PBased)pe.getValue(), constraints)
             && holds((PBased)pe.getValue(), systems))
         {
            PBased groupDef = (PBased)pe.getValue();
            result.add(pe.getName());
            // A group without a label gives its name as the label too.
            result.add(groupDef.getProperty("-16009", pe.getName()).toString());
         }
      }
      // Returns null rather than an empty Array. includeInformational does not affect the result.
      return (Array)f.exitFunction(result.size() == 0 ? null : result);
   }

   /** whether the group's affinity holds all the systems (any group for none) */
   private static boolean holds(PBased groupDef, Affinity systems)
   {
      try
      {
         // When systems are given, a group whose affinity cannot be built as an Affinity fails,
         // because the exception gives false.
         return systems == null || new Affinity((String)groupDef.getProperty("-16004")).superSetOf(systems);
      }
      catch (Exception e)
      {
         return false;
      }
   }

   private static boolean meets(PBased groupDef, PBased constraints)
   {
      if (constraints == null)
         return true;
      Enumeration names = constraints.propertyNames();
      while (names.hasMoreElements())
      {
         String name = (String)names.nextElement();
         Object wanted = constraints.getProperty(name);
         Object value = groupDef.getProperty(name);
         // A constraint whose value is null restricts nothing. For example, {"X": TRUE} rejects a
         // group whose X is missing or FALSE, and {"X": FALSE} rejects one whose X is anything but
         // missing or FALSE.
         if (Boolean.TRUE.equals(wanted))
         {
            if (value == null || Boolean.FALSE.equals(value))
               return false;
         }
         else if (Boolean.FALSE.equals(wanted))
         {
            if (value != null && !Boolean.FALSE.equals(value))
               return false;
         }
         else if (wanted != null && !wanted.equals(value))
            return false;
      }
      return true;
   }

   /**
    * A set of attributes, found by id.
    */
   public static Set createAttributeSet(Array attributes)
   {
      // HashSet goes by equals and hashCode, so attributes whose ids differ only in case become
      // one element.
      HashSet set = new HashSet();
      for (int i = 0; attributes != null && i < attributes.size(); i++)
         set.add(attributes.at(i));
      return set;
   }

   //////////////////////////////////////////////////////////////////////////
   //// PBased                                                           ////
   //////////////////////////////////////////////////////////////////////////
   public Object getProperty(String name)
   {
      return definition.getProperty(name);
   }

   public Object getProperty(String name, boolean bOverriding)
   {
      return definition.getProperty(name, bOverriding);
   }

   public Object getProperty(String name, Object defaultValue)
   {
      return definition.getProperty(name, defaultValue);
   }

   public Object getProperty(String name, Object defaultValue, boolean bOverriding)
   {
      return definition.getProperty(name, defaultValue, bOverriding);
   }

   public PropertyElement getPropertyElement(String name)
   {
      return definition.getPropertyElement(name);
   }

   public int propertyCount()
   {
      return definition.propertyCount();
   }

   public boolean containsProperty(String name)
   {
      return definition.containsProperty(name);
   }

   public Enumeration propertyNames()
   {
      return definition.propertyNames();
   }

   public Enumeration propertyElements()
   {
      return definition.propertyElements();
   }

   public PBased getProperties()
   {
      return definition.getProperties();
   }

   public PBased getOverridingProperties()
   {
      return definition.getOverridingProperties();
   }

   public Object putProperty(String name, Object value)
   {
      return definition.putProperty(name, value);
   }

   public Object putProperty(String name, Object value, boolean bOverriding)
   {
      return definition.putProperty(name, value, bOverriding);
   }

   public Object removeProperty(String name)
   {
      return definition.removeProperty(name);
   }

   public void setProperties(PBased properties)
   {
      definition.setProperties(properties);
   }

   /**
    * The type of the object: "-1021A", else "-1021".
    */
   public String getType()
   {
      Object type = getProperty("-1021A");
      if (type == null)
         type = getProperty("-1021");
      return (type == null) ? null : type.toString();
   }

   /**
    * Attributes are equal when their ids are (ignoring case).
    */
   public boolean equals(Object o)
   {
      if (o == this)
         return true;
      if (!(o instanceof Attribute))
         return false;
      Object id = getProperty("-1020");
      Object otherId = ((Attribute)o).getProperty("-1020");
      // Two attributes without ids are equal only when they are the same object. hashCode
      // upper-cases the id to match the case-insensitive comparison here.
      return id != null && otherId != null && id.toString().equalsIgnoreCase(otherId.toString());
   }

   public int hashCode()
   {
      Object id = getProperty("-1020");
      return (id == null) ? 0 : id.toString().toUpperCase().hashCode();
   }

   /**
    * A copy with a copy of the definition.
    */
   public Object cloneDeep() throws CloneNotSupportedException
   {
      // The definition is copied, but the copy shares the same pseudo-enumeration Vectors.
      Attribute copy = new Attribute((PBased)ObjectCloneHelper.cloneDeepValue(definition));
      copy.pseudoEnumKeys = pseudoEnumKeys;
      copy.pseudoEnumValues = pseudoEnumValues;
      return copy;
   }

   public String toString()
   {
      return "Attribute" + definition;
   }

   //////////////////////////////////////////////////////////////////////////
   //// Description                                                      ////
   //////////////////////////////////////////////////////////////////////////
   private boolean flag(String name)
   {
      Object value = getProperty(name);
      // Only a Boolean true counts, so a String "true" reads as false.
      return (value instanceof Boolean) && ((Boolean)value).booleanValue();
   }

   private int number(String name, int defaultValue)
   {
      Object value = getProperty(name);
      // A missing or non-Number value gives defaultValue; a non-integer Number is truncated by
      // intValue().
      return (value instanceof Number) ? ((Number)value).intValue() : defaultValue;
   }

   /**
    * False if the column is hidden ("-16026").
    */
   public boolean isVisible()
   {
      return !flag("-16026");
   }

   public boolean isEnumerated()
   {
      return getProperty("-16015") instanceof PBased;
   }

   public boolean isPseuodoEnumerated()
   {
      return pseudoEnumKeys != null;
   }

   /**
    * Gives the attribute a list of values (keys) and their display texts.
    */
   public void setPseuodoEnums(Vector keys, Vector values)
   {
      pseudoEnumKeys = keys;
      pseudoEnumValues = values;
   }

   public Vector getPseuodoEnumKeys()
   {
      return pseudoEnumKeys;
   }

   public Vector getPseuodoEnumValues()
   {
      return pseudoEnumValues;
   }

   public boolean isPureEvent()
   {
      return flag("-16018");
   }

   public boolean isMultiRowTable()
   {
      return !flag("-16023");
   }

   public boolean hasAtomize()
   {
      return flag("-16017");
   }

   public boolean isHistoricalTimestamp()
   {
      return flag("-16022");
   }

   public boolean isG11NEnabled()
   {
      return flag("-16050");
   }

   public Font getFont()
   {
      Object font = getProperty("-16054");
      return (font instanceof Font) ? (Font)font : null;
   }

   /**
    * The number of decimal places of the values ("-16016").
    */
   public int getScale()
   {
      return number("-16016", 0);
   }

   /**
    * The class of the attribute's values: Number, String or Date.
    */
   private Class valueClass()
   {
      // A missing type, and type 1 (default), are both treated as string.
      switch (number("-16005", 4))
      {
         case 2:  return Number.class;
         case 8:  return Date.class;
         default: return String.class;
      }
   }

   /**
    * True if the values are of one of the classes named (e.g. "java.lang.Number"); null allows any.
    */
   public boolean isSupportedType(String[] types)
   {
      if (types == null)
         return true;
      Class valueClass = valueClass();
      for (int i = 0; i < types.length; i++)
      {
         try
         {
            // A class name that cannot be loaded is skipped rather than failing the check.
            if (Class.forName(types[i]).isAssignableFrom(valueClass))
               return true;
         }
         catch (ClassNotFoundException e)
         {
         }
      }
      return false;
   }

   /**
    * Checks a display value: an enumerated attribute needs one of its texts,
    * a number attribute a number, a string attribute one within its length.
    * @exception InvalidObjException a text that is no number, or a number out of the attribute's bounds
    */
   public boolean validate(String text) throws InvalidObjException
   {
      if (text == null)
         return false;
      // The text is valid when unFormat turns it into something else (a display text's key, or a
      // number rescaled), or when the text is itself a key.
      if (isEnumerated())
         return !text.equals(unFormat(text)) || ((PBased)getProperty("-16015")).containsProperty(text);
      if (valueClass() == Number.class)
      {
         try
         {
            // unFormat first turns the display number into the stored value, and dividing by
            // 10^scale turns it back. Bounds are therefore compared in display units. With scale
            // 2, "1.25" becomes "125" and then 1.25.
            double value = Double.parseDouble(unFormat(text).toString()) / Math.pow(10, getScale());
            Object min = getProperty("-16013");
            Object max = getProperty("-16014");
            if ((min instanceof Number && value < ((Number)min).doubleValue())
                || (max instanceof Number && value > ((Number)max).doubleValue()))
               throw new InvalidObjException(text);
            // A number passes whatever its length; the "-16006" limit applies only below.
            return true;
         }
         catch (NumberFormatException e)
         {
            throw new InvalidObjException(text);
         }
      }
      int length = number("-16006", 0);
      // A missing or non-positive length means no limit.
      return length <= 0 || text.length() <= length;
   }

   //////////////////////////////////////////////////////////////////////////
   //// Values                                                           ////
   //////////////////////////////////////////////////////////////////////////
   /**
    * The display text of an enumerated value.
    * @param bDefault true to give the value's own text when it has none
    * @return the text, or null
    */
   public String mapEnum(Object value, boolean bDefault)
   {
      String text = null;
      if (value != null)
      {
         // The key is trimmed, and pseudo keys are compared by their toString().
         String key = value.toString().trim();
         PBased enums = isEnumerated() ? (PBased)getProperty("-16015") : null;
         Object mapped = (enums == null) ? null : enums.getProperty(key);
         if (mapped instanceof EnumPair)
            text = ((EnumPair)mapped).getTranslated();
         else if (mapped != null)
            text = mapped.toString();
         else if (pseudoEnumKeys != null)
         {
            for (int i = 0; i < pseudoEnumKeys.size() && text == null; i++)
               if (key.equals(pseudoEnumKeys.elementAt(i).toString()))
                  text = pseudoEnumValues.elementAt(i).toString();
         }
         // Without bDefault, an unmapped value gives null, which format() relies on to go on to
         // date and number formatting.
         if (text == null && bDefault)
            text = value.toString();
      }
      return text;
   }

   /**
    * As mapEnum(Object,boolean); the properties are not used.
    */
   public String mapEnum(Integer value, boolean bDefault, PBased properties)
   {
      return mapEnum((Object)value, bDefault);
   }

   /**
    * The display text of a value: its enumeration text, a number scaled and
    * in its radix, a time stamp as a date, or the value's text.
    * @param bEdit true for text to be edited (not used)
    */
   public String format(Object value, boolean bEdit)
   {
      Function f = unit.entry(entryOf.Public, "format(Object,boolean)");
      String text;
      // An enumeration text wins over date and number formatting. Date values use the default
      // locale's date-time format.
      if (value == null)
         text = "";
      else if ((text = mapEnum(value, false)) != null)
         ;
      else if (value instanceof Date)
         text = java.text.DateFormat.getDateTimeInstance().format((Date)value);
      else if (valueClass() == Date.class && value instanceof String
               && FW_Utility.isValidCtTimestamp((String)value))
      {
         Calendar c = FW_Utility.calendarFromCTTimeStamp((String)value, true);
         // A time stamp that cannot be turned into a Calendar is shown as its raw text.
         text = (c == null) ? value.toString() : java.text.DateFormat.getDateTimeInstance().format(c.getTime());
      }
      else if (valueClass() == Number.class && (value instanceof Number || isNumber(value.toString())))
         text = formatNumber(value, bEdit, false, false);
      else
         text = value.toString();
      return (String)f.exitFunction(text);
   }

   public String format(Object value, boolean bEdit, PBased properties)
   {
      return format(value, bEdit);
   }

   public String format(Object value, boolean bEdit, PBased properties, boolean b1)
   {
      return format(value, bEdit);
   }

   public String format(Object value, boolean bEdit, PBased properties, boolean b1, boolean b2)
   {
      return format(value, bEdit);
   }

   public String format(Object value, boolean bEdit, PBased properties, boolean b1, boolean b2, boolean b3)
   {
      return format(value, bEdit);
   }

   private static boolean isNumber(String text)
   {
      try
      {
         new BigDecimal(text.trim());
         return true;
      }
      catch (NumberFormatException e)
      {
         return false;
      }
   }

   /**
    * The text of a number value: scaled to its decimal places, in its radix,
    * through its printf format.
    */
   public String formatNumber(Object value, boolean bEdit, boolean b1, boolean b2)
   {
      if (value == null)
         return "";
      BigDecimal number;
      try
      {
         number = new BigDecimal(value.toString().trim());
      }
      catch (NumberFormatException e)
      {
         return value.toString();
      }
      int radix = number("-16010", 10);
      // The radix applies only when the scale is 0, and longValue() drops any fraction. With radix
      // 16, 255 gives "0XFF".
      if (radix != 10 && getScale() == 0)
         return applyRadix(new Long(number.longValue()), bEdit);
      // With scale 2, 12345 gives "123.45" and 5 gives "0.05".
      if (getScale() > 0)
         return number.movePointLeft(getScale()).setScale(getScale(), java.math.RoundingMode.HALF_UP).toPlainString();
      // The printf format is reached only with scale 0 and radix 10.
      if (containsProperty("-16008"))
         return applyPrintf(new Long(number.longValue()), bEdit, true);
      return number.toPlainString();
   }

   /**
    * The value of a display text: the enumerated value of a text, a number
    * unscaled, or the text.
    */
   public Object unFormat(String text)
   {
      if (text == null)
         return null;
      String trimmed = text.trim();
      PBased enums = isEnumerated() ? (PBased)getProperty("-16015") : null;
      if (enums != null)
      {
         // The first enumeration whose display text equals the trimmed text wins, and its key is
         // returned.
         Enumeration e = enums.propertyElements();
         while (e.hasMoreElements())
         {
            PropertyElement pe = (PropertyElement)e.nextElement();
            Object mapped = pe.getValue();
            String display = (mapped instanceof EnumPair) ? ((EnumPair)mapped).getTranslated() : String.valueOf(mapped);
            if (trimmed.equals(display))
               return pe.getName();
         }
      }
      if (pseudoEnumValues != null)
         for (int i = 0; i < pseudoEnumValues.size(); i++)
            if (trimmed.equals(pseudoEnumValues.elementAt(i).toString()))
               return pseudoEnumKeys.elementAt(i).toString();
      // Rounds half up to a whole stored value. With scale 2, "1.234" gives "123" and "1.235"
      // gives "124".
      if (valueClass() == Number.class && getScale() > 0 && isNumber(trimmed))
         return new BigDecimal(trimmed).movePointRight(getScale()).setScale(0, java.math.RoundingMode.HALF_UP).toPlainString();
      // Returns the original text, untrimmed, when nothing above applies.
      return text;
   }

   public Object unFormat(String text, PBased properties)
   {
      return unFormat(text);
   }

   /**
    * A number of a column scaled to its decimal places ("-16016"): divided
    * by ten to the scale, or with bReverse multiplied.
    */
   public static Number applyScale(PBased column, Number value, boolean bReverse)
   {
      Object scale = (column == null) ? null : column.getProperty("-16016");
      // Returns the same value object when there is nothing to scale; otherwise the result is a
      // Double. With scale 2, 12345 gives 123.45, and with bReverse 1.5 gives 150.0.
      if (value == null || !(scale instanceof Number) || ((Number)scale).intValue() == 0)
         return value;
      double factor = Math.pow(10, ((Number)scale).intValue());
      return new Double(bReverse ? value.doubleValue() * factor : value.doubleValue() / factor);
   }

   public Number applyScale(Double value, boolean bReverse)
   {
      return applyScale(this, value, bReverse);
   }

   /**
    * The text of a value in the attribute's radix ("-16010"); 16 gives "0X..." in capitals.
    */
   public String applyRadix(Long value, boolean bEdit)
   {
      int radix = number("-16010", 10);
      String digits = Long.toString(value.longValue(), radix).toUpperCase();
      return (radix == 16) ? "0X" + digits : digits;
   }

   /**
    * A value through the attribute's printf format ("-16008", e.g. "%08X").
    */
   public String applyPrintf(Long value, boolean bEdit, boolean bNumber)
   {
      String format = (String)getProperty("-16008");
      if (format == null)
         return value.toString();
      try
      {
         // Java's Formatter rejects the C length modifier 'l', so "%08lX" is used as "%08X". A
         // format that still fails gives the plain number.
         return String.format(format.replaceAll("l([dxXo])", "$1"), value);
      }
      catch (RuntimeException e)
      {
         return value.toString();
      }
   }

   public String applyPrintf(String value)
   {
      String format = (String)getProperty("-16008");
      if (format == null || value == null)
         return value;
      try
      {
         // Each integer conversion becomes "%s" so a String can fill it. "%08lX" becomes "%s",
         // which drops the width and padding.
         return String.format(format.replaceAll("%[-0-9.]*l?[dxXo]", "%s"), value);
      }
      catch (RuntimeException e)
      {
         return value;
      }
   }

   /**
    * A value of an enumeration and its translated (display) text.
    */
   public static class EnumPair extends Pair
   {
      public EnumPair(Object value, String translated)
      {
         super(value, translated);
      }

      public String getTranslated()
      {
         return (String)second;
      }
   }

   /**
    * An entry (value and text) of an attribute's list of values.
    */
   public static class Entry extends Pair
   {
      public Entry(Object value, String text)
      {
         super(value, text);
      }
   }
}
