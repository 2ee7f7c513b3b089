/*
 * Translates expressions among their three forms and resolves the attribute names inside them.
 * Every attribute lookup goes through getAttribute, which drops a leading "#", tries the name as
 * an id and, failing that, maps a caption to its table name with convertToTableName;
 * convertToCaptionName maps the other way. decomposeFormula and createExpressionSet turn a server
 * formula into an ExpressionDefinition and back, building each predicate with toPredicate or a new
 * PropertySet, while createExpressionDefinition compiles formula text instead. scrubFormula
 * rewrites only the values of a formula and recurses into its groups. All methods are static and
 * share no state but the trace unit.
 */
package candle.fw.model;

import candle.fw.util.ExpressionDefinition;
import candle.fw.util.ExpressionList;
import candle.fw.util.ExpressionPredicate;
import candle.fw.util.SituationFormula;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Sequence;

import java.util.Enumeration;

/**
 * Converts expressions between their forms: the ExpressionDefinition the
 * editors use (lists of predicates, the lists ORed), the formula the server
 * keeps (a Sequence of predicates, each a PBased with "-17008" connector,
 * "-17016" function, "-17017" attribute, "-17018" operator, "-17019" value
 * and "-17024" value type, or a group holding a sub formula "-17007"), and
 * situation formula text. Attributes are named by id ("GROUP.FIELD", in
 * an expression "#GROUP.FIELD", the table name) or by caption ("Group label.Caption").
 */
public final class ExpressionHelper
{
   /**
    * Trace unit; each traced public method enters a Function from it and hands its result back
    * through exitFunction, so the trace records the returned value.
    */
   static Unit unit = new Unit("ExpressionHelper", "candle.fw.model", "1.0");

   /**
    * No instances: every member is static.
    */
   private ExpressionHelper()
   {
   }

   /**
    * Changes the values of a formula's predicates (e.g. their scale).
    */
   public interface ExpressionScrubber
   {
      /**
       * @return the value to keep for a predicate on att
       */
      public Object scrubValue(Attribute att, Object value);
   }

   /**
    * The attribute an expression names: a situation (under
    * Attribute.SIT_ATTRIBUTE_PREFIX) or a table column by id or caption, with
    * or without the "#" of an expression's attribute; null if there is none.
    */
   public static Attribute getAttribute(String name)
   {
      // A null name returns at once, before startsWith is called on it.
      if (name == null)
         return null;
      // Only one "#" is dropped, so "#GROUP.FIELD" and "GROUP.FIELD" find the same attribute.
      if (name.startsWith("#"))
         name = name.substring(1);
      // Situation names are not looked up; each call builds a new SituationAttribute.
      if (name.startsWith(Attribute.SIT_ATTRIBUTE_PREFIX))
         return new SituationAttribute(name);
      Attribute attribute = Attribute.getAttribute(name);
      // Caption fallback: convertToTableName returns "#" plus the id when a caption matches, so a
      // changed result is a hit and substring(1) drops that "#"; e.g. "Group label.Caption"
      // becomes "#GROUP.FIELD" and then the lookup of "GROUP.FIELD". An unchanged result means no
      // caption matched and null is returned.
      if (attribute == null)
      {
         String id = convertToTableName(name);
         if (!id.equals(name))
            attribute = Attribute.getAttribute(id.substring(1));
      }
      return attribute;
   }

   /**
    * The name an expression gives an attribute named by id or caption: "#" and its id
    * ("#GROUP.FIELD", as a new cell of a formula grid names it); other names unchanged.
    */
   public static String convertToTableName(String name)
   {
      // A name that is already an attribute id is answered at once with "#" and its "-1020"
      // property; a null name comes back as null.
      Attribute attribute = (name == null) ? null : Attribute.getAttribute(name);
      if (name == null || attribute != null)
         return (attribute == null) ? name : "#" + attribute.getProperty("-1020");
      // The split is at the last dot, so a group label may itself hold dots: "My.Group.Caption"
      // gives group "My.Group" and caption "Caption". With no dot, or a dot at index 0, there is
      // no group part and the name is returned unchanged.
      int dot = name.lastIndexOf('.');
      if (dot <= 0)
         return name;
      try
      {
         Array groups = Attribute.getAttributeGroupNamesWithConstraints(null, null, true);
         // The array holds pairs, a group name at an even index and its label right after it; the
         // loop steps by two and never reads a trailing entry that has no partner.
         for (int i = 0; groups != null && i + 1 < groups.size(); i += 2)
         {
            // The group part may be either the group's label or its name.
            if (!name.substring(0, dot).equals(groups.at(i + 1)) && !name.substring(0, dot).equals(groups.at(i)))
               continue;
            Array attributes = Attribute.getAttributesInGroup(null, (String)groups.at(i), true);
            for (int j = 0; j < attributes.size(); j++)
            {
               Attribute a = (Attribute)attributes.at(j);
               // The caption part is compared with each attribute's "-16009" property, and the
               // first match wins.
               if (name.substring(dot + 1).equals(a.getProperty("-16009")))
                  return "#" + a.getProperty("-1020");
            }
         }
      }
      catch (Exception e)
      {
      }
      // Reached when no caption matched, or when reading groups or attributes threw, since the
      // empty catch ends the search.
      return name;
   }

   /**
    * The caption ("Group label.Caption") of an attribute named by id (with or without the "#" of
    * an expression's attribute); other names unchanged.
    */
   public static String convertToCaptionName(String name)
   {
      Attribute attribute = (name == null) ? null : Attribute.getAttribute(name.startsWith("#") ? name.substring(1) : name);
      if (attribute == null)
         return name;
      // The label falls back to the group name itself when the group is not found in the list.
      String group = (String)attribute.getProperty("-16002");
      String label = group;
      try
      {
         Array groups = Attribute.getAttributeGroupNamesWithConstraints(null, null, true);
         int index = (groups == null) ? -1 : groups.indexOf(group);
         // Only an even index is a group name, whose label sits at index + 1; with groups [G1,
         // "Label 1", G2, "Label 2"] and group G2, index 2 gives "Label 2". An odd index would be
         // a label that equals the group name, and it is not used.
         if (index >= 0 && index % 2 == 0)
            label = (String)groups.at(index + 1);
      }
      catch (Exception e)
      {
      }
      // The caption part is "-16009", or "-16003" when the attribute has no "-16009".
      return label + "." + attribute.getProperty("-16009", attribute.getProperty("-16003"));
   }

   /**
    * Names a predicate's attribute by caption as well as by table name.
    */
   public static void setCaptionNameFromTableName(ExpressionPredicate predicate)
   {
      String table = predicate.tableName();
      // A table name the predicate already has is kept; only a null or empty one is derived from
      // its attribute.
      if (table == null || table.length() == 0)
         table = convertToTableName(predicate.attribute());
      predicate.setTableName(table);
      predicate.setCaptionName(convertToCaptionName(table));
   }

   /**
    * The display text of a value of an attribute.
    */
   public static String convertValueToDisplayString(String attributeName, Object value)
   {
      Attribute attribute = getAttribute(attributeName);
      // An unknown attribute gives String.valueOf, so a null value reads "null".
      return (attribute == null) ? String.valueOf(value) : attribute.format(value, false);
   }

   /**
    * The value of an enumeration text of an attribute; the text itself when it is none.
    */
   public static String tryToConvertEnumerationToValue(String attributeName, String text)
   {
      return tryToConvertEnumerationToValue(attributeName, text, false);
   }

   /**
    * @param bQuoted true if the text may be in single quotes (kept around the value)
    */
   public static String tryToConvertEnumerationToValue(String attributeName, String text, boolean bQuoted)
   {
      Attribute attribute = getAttribute(attributeName);
      if (attribute == null || text == null)
         return text;
      // unquote strips quotes only when bQuoted is set, so a length difference below means quotes
      // were removed and they are put back around the value, e.g. "'text'" gives "'v'" when
      // unFormat maps text to v.
      String unquoted = unquote(text, bQuoted);
      Object value = attribute.unFormat(unquoted);
      // A null or unchanged result means the text is no enumeration text, and the original text
      // comes back with its quotes.
      if (value == null || value.equals(unquoted))
         return text;
      return (unquoted.length() != text.length()) ? "'" + value + "'" : value.toString();
   }

   /**
    * The enumeration text of a value of an attribute; the value itself when it has none.
    */
   public static String tryToConvertValueToEnumeration(String attributeName, String value)
   {
      return tryToConvertValueToEnumeration(attributeName, value, false, false);
   }

   /**
    * @param bQuoted true if the value may be in single quotes
    * @param bKeepQuotes true to keep them around the text
    */
   public static String tryToConvertValueToEnumeration(String attributeName, String value,
                                                       boolean bQuoted, boolean bKeepQuotes)
   {
      Attribute attribute = getAttribute(attributeName);
      if (attribute == null || value == null)
         return value;
      String unquoted = unquote(value, bQuoted);
      String text = attribute.mapEnum(unquoted, false);
      // mapEnum returning null means the value has no enumeration text, so the value comes back
      // untouched, quotes included.
      if (text == null)
         return value;
      // Quotes are put back only when asked for and only when unquote removed some.
      return (bKeepQuotes && unquoted.length() != value.length()) ? "'" + text + "'" : text;
   }

   private static String unquote(String text, boolean bQuoted)
   {
      String trimmed = text.trim();
      // The quote test runs on the trimmed text, and a single "'" is too short to count as quoted.
      if (bQuoted && trimmed.length() >= 2 && trimmed.startsWith("'") && trimmed.endsWith("'"))
         return trimmed.substring(1, trimmed.length() - 1);
      // The untrimmed text is returned, so callers can compare lengths to tell whether quotes were
      // stripped.
      return text;
   }

   /**
    * The expression of a situation formula text: a list for each path of
    * predicates (the lists ORed).
    */
   public static ExpressionDefinition createExpressionDefinition(String formula)
   {
      Function f = unit.entry(entryOf.Public, "createExpressionDefinition(String)");
      ExpressionDefinition definition = new ExpressionDefinition("");
      SituationFormula sf = new SituationFormula("", formula);
      // A formula that fails to compile gives an empty definition, plus an error line when error
      // tracing is on.
      if (sf.compileFormula())
      {
         // Each row of the logic array is one path, a Sequence of graph nodes; nodes whose target
         // is not a predicate are skipped, but every row still adds a list, even an empty one.
         Enumeration rows = sf.formLogicArray().elements();
         while (rows.hasMoreElements())
         {
            ExpressionList list = new ExpressionList();
            Enumeration nodes = ((Sequence)rows.nextElement()).elements();
            while (nodes.hasMoreElements())
            {
               Object target = ((ExpressionGraphNode)nodes.nextElement()).target();
               if (target instanceof ExpressionPredicate)
                  list.addPredicate((ExpressionPredicate)target);
            }
            definition.addExpression(list, "OR");
         }
      }
      else if (f.isTracing(classOf.Error))
         f.print("Error: Unable to compile formula: " + formula);
      return (ExpressionDefinition)f.exitFunction(definition);
   }

   /**
    * The expression of a server formula: each group (sub formula) a list,
    * consecutive plain predicates one list.
    */
   public static ExpressionDefinition decomposeFormula(Sequence formula, boolean bToCaptions)
   {
      Function f = unit.entry(entryOf.Public, "decomposeFormula(Sequence,boolean)");
      ExpressionDefinition definition = new ExpressionDefinition("");
      ExpressionList plain = null;
      String plainConnector = "OR";
      // A null formula is read as an empty one, so the result is an empty definition.
      Enumeration e = (formula == null) ? new java.util.Vector().elements() : formula.elements();
      while (e.hasMoreElements())
      {
         PBased element = (PBased)e.nextElement();
         Sequence sub = (Sequence)element.getProperty("-17007");
         if (sub != null)
         {
            ExpressionList list = new ExpressionList();
            Enumeration predicates = sub.elements();
            while (predicates.hasMoreElements())
               list.addPredicate(toPredicate((PBased)predicates.nextElement(), bToCaptions));
            // Each group keeps its own connector and defaults to "OR".
            definition.addExpression(list, (String)element.getProperty("-17008", "OR"));
         }
         else
         {
            // Plain predicates are gathered into one list, added after all the groups whatever
            // their positions: [P1, G1, P2] gives the lists G1 then [P1, P2].
            if (plain == null)
               plain = new ExpressionList();
            plain.addPredicate(toPredicate(element, bToCaptions));
         }
      }
      if (plain != null)
         definition.addExpression(plain, plainConnector);
      return (ExpressionDefinition)f.exitFunction(definition);
   }

   public static ExpressionDefinition decomposeFormula(Sequence formula)
   {
      return decomposeFormula(formula, false);
   }

   private static ExpressionPredicate toPredicate(PBased p, boolean bToCaptions)
   {
      // Missing properties default to function "", attribute "", operator "EQ", value "" and
      // connector "AND"; String.valueOf turns a value of any type into text.
      String function = (String)p.getProperty("-17016", "");
      String attribute = (String)p.getProperty("-17017", "");
      ExpressionPredicate predicate = new ExpressionPredicate(function, attribute,
                                                              (String)p.getProperty("-17018", "EQ"),
                                                              String.valueOf(p.getProperty("-17019", "")),
                                                              (String)p.getProperty("-17008", "AND"));
      // The table name is always set; the caption only when bToCaptions is true.
      predicate.setTableName(convertToTableName(attribute));
      if (bToCaptions)
         predicate.setCaptionName(convertToCaptionName(predicate.tableName()));
      return predicate;
   }

   /**
    * The server formula of an expression: a group for each list.
    * @param bToServerNames true to name attributes by table name
    * @param bToEnumeration true to give enumerated values as their values, not their texts
    */
   public static Sequence createExpressionSet(ExpressionDefinition definition, boolean bToServerNames,
                                              boolean bToEnumeration)
   {
      Function f = unit.entry(entryOf.Public, "createExpressionSet(ExpressionDefinition,boolean,boolean)");
      PBasedArray formula = new PBasedArray();
      Enumeration lists = definition.elements();
      while (lists.hasMoreElements())
      {
         ExpressionList list = (ExpressionList)lists.nextElement();
         PBasedArray predicates = new PBasedArray();
         Enumeration e = list.elements();
         while (e.hasMoreElements())
         {
            ExpressionPredicate predicate = (ExpressionPredicate)e.nextElement();
            // Empty predicates are dropped, and a list left with none adds no group.
            if (predicate.isEmpty())
               continue;
            String attribute = predicate.attribute();
            if (bToServerNames)
               attribute = convertToTableName(attribute);
            String value = predicate.value();
            if (bToEnumeration)
               value = tryToConvertEnumerationToValue(attribute, value, true);
            Attribute a = getAttribute(attribute);
            PropertySet ps = new PropertySet();
            ps.putProperty("-17008", predicate.connector() == null ? "AND" : predicate.connector());
            ps.putProperty("-17016", predicate.function().length() == 0 ? "VALUE" : predicate.function());
            ps.putProperty("-17017", attribute);
            ps.putProperty("-17018", predicate.oper());
            ps.putProperty("-17019", value == null ? "" : value);
            // The value type is "NUMBER" only for a known attribute that supports Number; an
            // unknown attribute gives "STRING".
            ps.putProperty("-17024", (a != null && a.isSupportedType(new String[] {"java.lang.Number"})) ? "NUMBER" : "STRING");
            predicates.add(ps);
         }
         if (predicates.size() > 0)
         {
            PropertySet group = new PropertySet();
            group.putProperty("-17008", list.connector() == null ? "OR" : list.connector());
            group.putProperty("-17007", predicates);
            formula.add(group);
         }
      }
      return (Sequence)f.exitFunction(formula);
   }

   /**
    * A copy of a server formula whose values went through scrubber.
    */
   public static Sequence scrubFormula(ExpressionScrubber scrubber, Sequence formula)
   {
      PBasedArray result = new PBasedArray();
      Enumeration e = formula.elements();
      while (e.hasMoreElements())
      {
         Object element = e.nextElement();
         // Elements that are not PBased are passed on as they are, without a copy.
         if (!(element instanceof PBased))
         {
            result.add(element);
            continue;
         }
         // Each PBased element is copied into a new PropertySet, so the values put below go into
         // the copy and not into the given formula.
         PropertySet copy = new PropertySet((PBased)element);
         Sequence sub = (Sequence)copy.getProperty("-17007");
         if (sub != null)
            copy.putProperty("-17007", scrubFormula(scrubber, sub));
         else if (copy.getProperty("-17019") != null)
         {
            // getAttribute returns null for an unknown attribute, so the scrubber can get a null
            // Attribute.
            Object value = scrubber.scrubValue(getAttribute((String)copy.getProperty("-17017")),
                                               copy.getProperty("-17019"));
            // A null from the scrubber keeps the old value.
            if (value != null)
               copy.putProperty("-17019", value);
         }
         result.add(copy);
      }
      return result;
   }
}
