// The stand-in portal server (not the real portal server): the managed systems and their lists.
package portalserver;

import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PropertySet;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Sequence;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * MANAGEDSYSTEMS requests. A managed system list (object type -16604, id its name) is what the
 * client saved under its name, else its data answer; saves and removes change it. Other object
 * types get their data answer (a model of the managed systems -1043 and the lists NODELIST):
 * the constraint -1070 (an address) keeps the systems at that address (their -1070), -17005 (names)
 * the systems of those names; the lists the client saved join NODELIST, the removed ones leave it.
 */
class ManagedSystems
{
   private final List answers;

   /** the lists saved (PBased) or removed (null), by name */
   private final Map lists = new LinkedHashMap();

   ManagedSystems(List answers)
   {
      this.answers = answers;
   }

   synchronized Object answer(int op, String objectType, String id, PBased object, PropertySet constraints)
   {
      if (objectType.equals("-16604"))
      {
         if (op == 1 || op == 2)
         {
            lists.put(id, (op == 1) ? object : null);
            return null;
         }
         return lists.containsKey(id) ? lists.get(id) : data(objectType, id);
      }
      PBasedModel data = (PBasedModel)data(objectType, "");
      if (data == null)
         return null;
      PBasedModel answer = new PBasedModel(data, false);
      Array systems = new Array();
      Sequence names = (Sequence)constraints.getProperty("-17005");
      for (int i = 0; data.getProperty("-1043") != null && i < ((Sequence)data.getProperty("-1043")).size(); i++)
      {
         PBased system = (PBased)((Sequence)data.getProperty("-1043")).at(i);
         if ((!constraints.containsProperty("-1070")
              || constraints.getProperty("-1070").equals(system.getProperty("-1070")))
             && (names == null || names.indexOf(system.getProperty("-1020")) >= 0))
            systems.add(system);
      }
      answer.putProperty("-1043", systems);
      Array nodeLists = new Array();
      for (int i = 0; data.getProperty("NODELIST") != null && i < ((Sequence)data.getProperty("NODELIST")).size(); i++)
      {
         PBased list = (PBased)((Sequence)data.getProperty("NODELIST")).at(i);
         if (!lists.containsKey(list.getProperty("-1020")))
            nodeLists.add(list);
      }
      for (Iterator it = lists.entrySet().iterator(); it.hasNext();)
      {
         Map.Entry e = (Map.Entry)it.next();
         if (e.getValue() == null)
            continue;
         PropertySet list = new PropertySet();
         list.putProperty("-1020", e.getKey());
         String[] keys = { "-1032", "-16605" };
         for (int k = 0; k < keys.length; k++)
         {
            if (((PBased)e.getValue()).getProperty(keys[k]) != null)
               list.putProperty(keys[k], ((PBased)e.getValue()).getProperty(keys[k]));
         }
         nodeLists.add(list);
      }
      answer.putProperty("NODELIST", nodeLists);
      return answer;
   }

   /** the data answer of an object type (or any) and id */
   private Object data(String objectType, String id)
   {
      for (Iterator it = answers.iterator(); it.hasNext();)
      {
         DataReader.Entry entry = (DataReader.Entry)it.next();
         if ("MANAGEDSYSTEMS".equals(entry.get("request"))
             && (objectType.equals(entry.get("type")) || "*".equals(entry.get("type")))
             && id.equals(entry.get("id")))
            return entry.value;
      }
      return null;
   }
}
