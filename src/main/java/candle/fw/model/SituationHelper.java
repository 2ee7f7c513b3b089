/*
 * Caches situation definitions and name lists read from the server, and works out facts from the
 * situations' formulas. GetSituationDefinition is the one path that reads a single definition,
 * storing each hit in definitions, and GetSituationNames stores every list it reads under a key
 * made of the affinity and the property list. formulaOf compiles a definition's formula text once
 * and keeps the compiled SituationFormula in the definition; the group, circular-reference and
 * affinity methods walk that formula, the last two recursing through embedded situations with a
 * seen table so cycles end. Both caches live until RemoveFromCache, FlushSituationCache or
 * FlushCache clears them.
 */
package candle.fw.model;

import candle.fw.util.SituationFormula;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Affinity;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Sequence;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Reads situation definitions from the server (SITUATION/0) and keeps them,
 * and works out what situations refer to: their attribute groups, the
 * situations they embed and their affinity. A definition holds "-1020"
 * name, "-1023" text, "-1032" affinity, "-16002" group, "-17005"
 * distribution, "-17007a" formula text and "-17007b" its SituationFormula.
 */
public final class SituationHelper
{
   static Unit unit = new Unit("SituationHelper", "candle.fw.model", "1.0");

   /** name -> definition */
   private static Hashtable definitions = new Hashtable();
   /** affinity -> Array of situations */
   private static Hashtable situationLists = new Hashtable();

   private SituationHelper()
   {
   }

   /**
    * The definition of the situation name, or null if there is none.
    */
   public static PBasedModel GetSituationDefinition(String name)
   {
      Function f = unit.entry(entryOf.Public, "GetSituationDefinition(String)");
      // Null is answered before the lookup, since a Hashtable rejects a null key.
      if (name == null)
         return (PBasedModel)f.exitFunction(null);
      PBasedModel definition = (PBasedModel)definitions.get(name);
      if (definition == null)
      {
         try
         {
            PBasedRequest request = RequestFactory.makeRequest("SITUATION", 0, "", name);
            request.execute();
            Object result = request.getResult();
            request.cleanup();
            // The server may answer with a sequence; its first element is used.
            if (result instanceof Sequence && ((Sequence)result).size() > 0)
               result = ((Sequence)result).at(0);
            // Only a PBasedModel result is cached, so a miss or failure is read again on the next
            // call.
            if (result instanceof PBasedModel)
            {
               definition = (PBasedModel)result;
               definitions.put(name, definition);
            }
         }
         catch (Exception e)
         {
            // A failed read is traced and null is returned.
            if (f.isTracing(classOf.Error))
               f.print("EXCEPTION: Unable to read situation " + name + ": " + e);
         }
      }
      return (PBasedModel)f.exitFunction(definition);
   }

   /**
    * The situations (PBased, with "-1020" and the properties asked for) of an affinity.
    * @param affinity the affinity of the situations (null for all)
    * @param bRefresh true to read them again
    * @param properties the names of the properties wanted (may be null)
    */
   public static Array GetSituationNames(String affinity, boolean bRefresh, Array properties)
   {
      Function f = unit.entry(entryOf.Public, "GetSituationNames(String,boolean,Array)");
      // The key joins the affinity and the text of the property list, so the same affinity asked
      // with different properties is cached apart; with no properties the text is "null".
      String key = (affinity == null ? "" : affinity) + "|" + properties;
      // bRefresh skips the cache, and the list read then replaces the entry.
      Array situations = bRefresh ? null : (Array)situationLists.get(key);
      if (situations == null)
      {
         try
         {
            PBasedRequest request = RequestFactory.makeRequest("SITUATION", 0, "", "");
            if (affinity != null)
               request.putConstraint("-1032", affinity);
            if (properties != null)
               request.putConstraint("-2007", properties);
            request.execute();
            Object result = request.getResult();
            request.cleanup();
            // A result that is not a Sequence is cached as an empty Array; a thrown exception
            // caches nothing and returns null.
            situations = new Array();
            if (result instanceof Sequence)
            {
               Enumeration e = ((Sequence)result).elements();
               while (e.hasMoreElements())
                  situations.add(e.nextElement());
            }
            situationLists.put(key, situations);
         }
         catch (Exception e)
         {
            if (f.isTracing(classOf.Error))
               f.print("EXCEPTION: Unable to read the situations: " + e);
         }
      }
      return (Array)f.exitFunction(situations);
   }

   public static Array GetSituationNames(String affinity, boolean bRefresh)
   {
      return GetSituationNames(affinity, bRefresh, null);
   }

   /**
    * The compiled formula of a definition (kept in it as "-17007b"), or null.
    */
   private static SituationFormula formulaOf(PBased definition)
   {
      if (definition == null)
         return null;
      // An already compiled formula is reused.
      Object formula = definition.getProperty("-17007b");
      if (formula instanceof SituationFormula)
         return (SituationFormula)formula;
      String text = (String)definition.getProperty("-17007a");
      if (text == null || text.length() == 0)
         return null;
      SituationFormula compiled = new SituationFormula((String)definition.getProperty("-1020"), text);
      // A formula that fails to compile returns null and is not stored, so later calls compile it
      // again.
      if (!compiled.compileFormula())
         return null;
      // The compiled formula is stored only in a definition that can be changed.
      if (definition instanceof MutablePBased)
         ((MutablePBased)definition).putProperty("-17007b", compiled);
      return compiled;
   }

   /**
    * The attribute groups the formula of the situation name uses.
    */
   public static Array GetSituationGroupNames(String name)
   {
      Function f = unit.entry(entryOf.Public, "GetSituationGroupNames(String)");
      Array groups = new Array();
      PBasedModel definition = GetSituationDefinition(name);
      SituationFormula formula = formulaOf(definition);
      if (formula != null)
         groups = formula.getPredicateGroupNames();
      else if (definition != null && definition.getProperty("-16002") != null)
         groups.add(definition.getProperty("-16002"));
      return (Array)f.exitFunction(groups);
   }

   /**
    * True if the situation name is parent or embeds parent, directly or through other situations.
    */
   public static boolean IsSituationReferenceCircular(String parent, String name, String application)
   {
      Function f = unit.entry(entryOf.Public, "IsSituationReferenceCircular(String,String,String)");
      // A null parent is never circular.
      boolean circular = parent != null && refersTo(name, parent, new Hashtable());
      return f.exitFunction(circular);
   }

   private static boolean refersTo(String name, String target, Hashtable seen)
   {
      // A name already seen returns false, so a loop of embedded situations that never reaches the
      // target ends: A embeds B, B embeds A, target C gives false.
      if (name == null || seen.containsKey(name))
         return false;
      if (name.equals(target))
         return true;
      // The name is marked before its formula is walked, so a situation that embeds itself is not
      // walked twice.
      seen.put(name, name);
      SituationFormula formula = formulaOf(GetSituationDefinition(name));
      if (formula != null)
      {
         Enumeration e = formula.getEmbeddedSitNames().elements();
         while (e.hasMoreElements())
            if (refersTo((String)e.nextElement(), target, seen))
               return true;
      }
      return false;
   }

   /**
    * The affinity of a situation: that of the attribute groups of its
    * formula and of the situations it embeds; its own "-1032" when these
    * give none.
    */
   public static Affinity CalculateSituationAffinity(PBased definition)
   {
      Function f = unit.entry(entryOf.Public, "CalculateSituationAffinity(PBased)");
      Affinity affinity = situationAffinity(definition, new Hashtable());
      return (Affinity)f.exitFunction((affinity == null) ? new Affinity() : affinity);
   }

   private static Affinity situationAffinity(PBased definition, Hashtable seen)
   {
      Affinity affinity = null;
      SituationFormula formula = formulaOf(definition);
      if (formula != null)
      {
         Enumeration groups = formula.getPredicateGroupNames().elements();
         while (groups.hasMoreElements())
         {
            try
            {
               Array attributes = Attribute.getAttributesInGroup(null, (String)groups.nextElement(), true);
               // A group's affinity is the "-16004" property of its first attribute; groups with
               // no attributes, no such property or a failed read add nothing.
               Object groupAffinity = (attributes.size() > 0) ? ((Attribute)attributes.at(0)).getProperty("-16004") : null;
               if (groupAffinity != null)
                  affinity = or(affinity, new Affinity(groupAffinity.toString()));
            }
            catch (Exception e)
            {
            }
         }
         Enumeration embedded = formula.getEmbeddedSitNames().elements();
         while (embedded.hasMoreElements())
         {
            String name = (String)embedded.nextElement();
            // Hashtable.put returns null only on a name's first visit, so each embedded situation
            // adds its affinity once; the situation passed in is not marked, so it is walked once
            // more if something embeds it.
            if (seen.put(name, name) == null)
            {
               Affinity embeddedAffinity = situationAffinity(GetSituationDefinition(name), seen);
               if (embeddedAffinity != null)
                  affinity = or(affinity, embeddedAffinity);
            }
         }
      }
      // The definition's own "-1032" is used only when its formula gave nothing; text that
      // Affinity rejects leaves null.
      if (affinity == null && definition != null && definition.getProperty("-1032") != null)
      {
         try
         {
            affinity = new Affinity(definition.getProperty("-1032").toString());
         }
         catch (Exception e)
         {
         }
      }
      return affinity;
   }

   private static Affinity or(Affinity a, Affinity b)
   {
      // The first value starts from a copy of b rather than b itself.
      return (a == null) ? new Affinity(b) : a.or(b);
   }

   /**
    * The affinity of a situation distributed to systems: the affinity,
    * narrowed to those of the systems (PBased with a "-1032" affinity) when
    * they have one.
    */
   public static Affinity CalculateDistributionAffinity(String affinity, Sequence systems)
   {
      return CalculateDistributionAffinity(affinity, systems, false, false);
   }

   public static Affinity CalculateDistributionAffinity(String affinity, Sequence systems,
                                                        boolean b1, boolean b2)
   {
      Function f = unit.entry(entryOf.Public, "CalculateDistributionAffinity(String,Sequence,boolean,boolean)");
      // An invalid affinity text throws IllegalArgumentException here.
      Affinity result = affinity(affinity);
      Affinity systemsAffinity = null;
      Enumeration e = (systems == null) ? new java.util.Vector().elements() : systems.elements();
      while (e.hasMoreElements())
      {
         Object system = e.nextElement();
         Object systemAffinity = (system instanceof PBased) ? ((PBased)system).getProperty("-1032") : null;
         // System affinities are ORed into one union; systems that are not PBased or have no
         // "-1032" are skipped.
         if (systemAffinity != null)
            systemsAffinity = or(systemsAffinity, affinity(systemAffinity.toString()));
      }
      // The result is narrowed only when some system had an affinity; otherwise it is the given
      // affinity unchanged.
      if (systemsAffinity != null)
         result = result.and(systemsAffinity);
      return (Affinity)f.exitFunction(result);
   }

   /**
    * @exception IllegalArgumentException the text is not an affinity
    */
   private static Affinity affinity(String text)
   {
      try
      {
         return new Affinity(text);
      }
      catch (Exception e)
      {
         // Every exception from Affinity becomes an IllegalArgumentException naming the text.
         throw new IllegalArgumentException("Invalid affinity: " + text);
      }
   }

   /**
    * Forgets the situation read as name.
    */
   public static void RemoveFromCache(String name)
   {
      if (name != null)
         definitions.remove(name);
      // All lists are dropped too, since any of them may hold the situation.
      situationLists.clear();
   }

   /**
    * Forgets the situation lists read.
    */
   public static void FlushSituationCache()
   {
      situationLists.clear();
   }

   /**
    * Forgets all situations read.
    */
   public static void FlushCache()
   {
      definitions.clear();
      situationLists.clear();
   }
}
