// The stand-in portal server (not the real portal server): the historical data collection settings.
package portalserver;

import candle.fw.model.PBased;
import candle.fw.model.PropertySet;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Sequence;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * HISTORY requests. The client's start (-16800) gets its data answer (the management servers
 * -16801, the products -16802, -16802a) with the groups collected now (-16803: table -16808,
 * name -16820, the servers collecting it -16804). A product's configuration (-16807, the product
 * -16805 in the constraints) gets the product's groups (the data answer of -16807 with the
 * product as id: table, name, interval -16810, location -16809, warehouse interval -16811).
 * Saving a configuration sets the settings of the groups listed (-16803), unconfiguring (-16813)
 * clears them, starting (-16814) and stopping (-16815) a collection adds or drops the servers
 * listed (-16801) for those groups.
 */
class History
{
   private final List answers;

   /** the groups of each product (Array of PropertySet), by product */
   private final Map products = new HashMap();

   /** the groups collected (PropertySet), by table */
   private final Map collected = new HashMap();

   History(List answers)
   {
      this.answers = answers;
   }

   synchronized Object answer(int op, String objectType, PropertySet constraints)
   {
      if (op == 0 && objectType.equals("-16800"))
      {
         PropertySet answer = new PropertySet((PBased)data("-16800", null));
         Array status = new Array();
         for (Iterator it = collected.values().iterator(); it.hasNext();)
            status.add(it.next());
         answer.putProperty("-16803", status);
         return answer;
      }
      Array groups = groups((String)constraints.getProperty("-16805"));
      if (op == 0)
      {
         PropertySet answer = new PropertySet();
         answer.putProperty("-16803", groups);
         return answer;
      }
      Sequence tables = (Sequence)constraints.getProperty("-16803");
      Sequence servers = (Sequence)constraints.getProperty("-16801");
      String[] settings = { "-16810", "-16809", "-16811" };
      for (int i = 0; i < groups.size(); i++)
      {
         PropertySet group = (PropertySet)groups.at(i);
         Object table = group.getProperty("-16808");
         if (tables == null || tables.indexOf(table) < 0)
            continue;
         if (objectType.equals("-16807") || objectType.equals("-16813"))
         {
            for (int s = 0; s < settings.length; s++)
            {
               if (objectType.equals("-16813"))
                  group.putProperty(settings[s], "");
               else if (constraints.containsProperty(settings[s]))
                  group.putProperty(settings[s], constraints.getProperty(settings[s]));
            }
         }
         else if (servers != null && (objectType.equals("-16814") || objectType.equals("-16815")))
         {
            PropertySet status = (PropertySet)collected.get(table);
            if (status == null)
            {
               status = new PropertySet();
               status.putProperty("-16808", table);
               status.putProperty("-16820", group.getProperty("-16820"));
               status.putProperty("-16804", new Array());
               collected.put(table, status);
            }
            Array running = (Array)status.getProperty("-16804");
            for (int s = 0; s < servers.size(); s++)
            {
               running.remove(servers.at(s));
               if (objectType.equals("-16814"))
                  running.add(servers.at(s));
            }
            if (running.isEmpty())
               collected.remove(table);
         }
      }
      return null;
   }

   /** the groups of a product, as the client configured them */
   private Array groups(String product)
   {
      Array groups = (Array)products.get(product);
      if (groups == null && product != null)
      {
         groups = new Array();
         Sequence data = (Sequence)data("-16807", product);
         for (int i = 0; data != null && i < data.size(); i++)
            groups.add(new PropertySet((PBased)data.at(i)));
         products.put(product, groups);
      }
      return (groups == null) ? new Array() : groups;
   }

   private Object data(String objectType, String id)
   {
      for (Iterator it = answers.iterator(); it.hasNext();)
      {
         DataReader.Entry entry = (DataReader.Entry)it.next();
         if ("HISTORY".equals(entry.get("request")) && objectType.equals(entry.get("type"))
             && (id == null || id.equals(entry.get("id"))))
            return entry.value;
      }
      return null;
   }
}
