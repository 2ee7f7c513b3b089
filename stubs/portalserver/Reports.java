// The stand-in portal server (not the real portal server): the data of the queries.
package portalserver;

import candle.fw.FW_Utility;
import candle.fw.model.Attribute;
import candle.fw.model.PBased;
import candle.fw.model.PBasedArray;
import candle.fw.model.PBasedTable;
import candle.fw.model.PropertySet;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Sequence;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * REPORT requests for the data of a query (object type its attribute group, id the query). The
 * answer is the rows of the attribute group's table (the data table whose rows are of the group,
 * -1021A) that the query's predicates (its -1039 -17007) and the request's (-17007) keep, in the
 * query's columns (-1039 -16003). A predicate of a group holds when each of its predicates holds
 * (VALUE of an attribute compared with EQ, NE, LT, LE, GT, GE; other functions keep every row),
 * the groups are ORed. Each answer of a group's current rows is kept as a history sample of the
 * group, stamped with its time (one a minute at most); a request with a time span (the TIMESPAN
 * predicate on GROUP.WRITETIME: start, end, the last seconds) is answered from the samples in the
 * span, with their WRITETIME column.
 */
class Reports
{
   /** the time between two history samples of a group, in milliseconds */
   static final long SAMPLE_INTERVAL = 60000;

   /** the tables of the attribute groups, by group */
   private final Map tables = new HashMap();

   /** the history samples of the groups (Object[]: Date, List of rows), by group */
   private final Map samples = new HashMap();

   Reports(List answers)
   {
      for (Iterator it = answers.iterator(); it.hasNext();)
      {
         DataReader.Entry entry = (DataReader.Entry)it.next();
         if ("REPORT".equals(entry.get("request")) && entry.value instanceof PBasedTable
             && ((PBasedTable)entry.value).getProperty("-1021A") != null)
            tables.put(((PBasedTable)entry.value).getProperty("-1021A"), entry.value);
      }
   }

   /** the attribute group of a query whose data the server has, or null */
   String group(PBased query)
   {
      String group = (query == null) ? null : (String)query.getProperty("-16002");
      return tables.containsKey(group) ? group : null;
   }

   /** the data of the query for the request's constraints */
   synchronized PBasedTable answer(PBased query, PropertySet constraints)
   {
      String group = group(query);
      PBasedTable data = (PBasedTable)tables.get(group);
      PBased definition = (PBased)query.getProperty("-1039");
      Sequence columns = (definition == null) ? null : (Sequence)definition.getProperty("-16003");
      Sequence predicates = (definition == null) ? null : (Sequence)definition.getProperty("-17007");
      Sequence requested = (Sequence)constraints.getProperty("-17007");
      PBased span = timeSpan(requested);

      PBasedTable result = new PBasedTable();
      for (Enumeration e = data.propertyNames(); e.hasMoreElements();)
      {
         String name = (String)e.nextElement();
         result.putProperty(name, data.getProperty(name));
      }
      List indexes = new ArrayList();
      for (int i = 0; i < data.getColumnCount(); i++)
      {
         Object id = ((PBased)data.getColumn(i)).getProperty("-1020");
         if (columns == null || columns.size() == 0 || columns.indexOf(id) >= 0)
            indexes.add(new Integer(i));
      }
      if (columns != null && columns.size() > 0)
      {
         // in the query's order
         List ordered = new ArrayList();
         for (int c = 0; c < columns.size(); c++)
         {
            for (int i = 0; i < indexes.size(); i++)
            {
               int index = ((Integer)indexes.get(i)).intValue();
               if (columns.at(c).equals(((PBased)data.getColumn(index)).getProperty("-1020")))
                  ordered.add(indexes.get(i));
            }
         }
         indexes = ordered;
      }
      for (int i = 0; i < indexes.size(); i++)
         result.addColumn(data.getColumn(((Integer)indexes.get(i)).intValue()));

      List rows = new ArrayList();
      if (span == null)
      {
         List current = new ArrayList();
         for (int r = 0; r < data.getRowCount(); r++)
            current.add(new Object[] { null, data.getRow(r) });
         sample(group, data);
         rows = current;
      }
      else
      {
         result.addColumn(writeTime(group));
         long[] range = range(String.valueOf(span.getProperty("-17019")));
         List taken = (List)samples.get(group);
         for (int s = 0; taken != null && s < taken.size(); s++)
         {
            Object[] sample = (Object[])taken.get(s);
            long time = ((Date)sample[0]).getTime();
            for (int r = 0; time >= range[0] && time <= range[1] && r < ((List)sample[1]).size(); r++)
               rows.add(new Object[] { sample[0], ((List)sample[1]).get(r) });
         }
      }
      for (Iterator it = rows.iterator(); it.hasNext();)
      {
         Object[] row = (Object[])it.next();
         Sequence cells = (Sequence)row[1];
         if (!holds(predicates, data, cells) || !holds(requested, data, cells))
            continue;
         PBasedArray kept = new PBasedArray();
         for (int i = 0; i < indexes.size(); i++)
            kept.add(cells.at(((Integer)indexes.get(i)).intValue()));
         if (row[0] != null)
            kept.add(FW_Utility.ctTimeStampFromDate((Date)row[0], true));
         result.addRow(kept);
      }
      return result;
   }

   /** keeps the group's rows as a sample, unless the last one is less than the interval old */
   private void sample(String group, PBasedTable data)
   {
      List taken = (List)samples.get(group);
      if (taken == null)
         samples.put(group, taken = new ArrayList());
      Date now = new Date();
      if (taken.size() > 0 && now.getTime() - ((Date)((Object[])taken.get(taken.size() - 1))[0]).getTime() < SAMPLE_INTERVAL)
         return;
      List rows = new ArrayList();
      for (int r = 0; r < data.getRowCount(); r++)
      {
         Array row = new Array();
         for (Enumeration e = data.getRow(r).elements(); e.hasMoreElements();)
            row.add(e.nextElement());
         rows.add(row);
      }
      taken.add(new Object[] { now, rows });
   }

   /** the time stamp column of a group's samples */
   private static Attribute writeTime(String group)
   {
      PropertySet column = new PropertySet();
      column.putProperty("-1020", group + ".WRITETIME");
      column.putProperty("-16002", group);
      column.putProperty("-16003", "WRITETIME");
      column.putProperty("-1022", "Recording Time");
      column.putProperty("-16009", "Recording Time");
      column.putProperty("-16005", new Integer(8));
      return new Attribute(column);
   }

   /** the TIMESPAN predicate of a formula, or null */
   private static PBased timeSpan(Sequence formula)
   {
      List predicates = predicates(formula);
      for (int p = 0; p < predicates.size(); p++)
      {
         List list = (List)predicates.get(p);
         for (int i = 0; i < list.size(); i++)
         {
            if ("TIMESPAN".equals(((PBased)list.get(i)).getProperty("-17016")))
               return (PBased)list.get(i);
         }
      }
      return null;
   }

   /**
    * the span of a TIMESPAN value (start, end, the last seconds, ...): the last seconds up to now,
    * else from start to end (CT time stamps, quoted), each open when empty
    */
   private static long[] range(String value)
   {
      String[] fields = (value + ",,,").split(",", -1);
      long now = System.currentTimeMillis();
      int delta = fields[2].trim().length() > 0 ? Integer.parseInt(fields[2].trim()) : 0;
      if (delta > 0)
         return new long[] { now - delta * 1000L, now };
      long[] range = { Long.MIN_VALUE, Long.MAX_VALUE };
      for (int i = 0; i < 2; i++)
      {
         String stamp = fields[i].replace("'", "").trim();
         if (stamp.length() > 0)
            range[i] = FW_Utility.calendarFromCTTimeStamp(stamp, stamp.length() > 13).getTimeInMillis();
      }
      return range;
   }

   /** whether a row of the table holds for a formula (none: it holds) */
   private static boolean holds(Sequence formula, PBasedTable table, Sequence cells)
   {
      List groups = predicates(formula);
      boolean holds = groups.isEmpty();
      for (int g = 0; !holds && g < groups.size(); g++)
      {
         List group = (List)groups.get(g);
         boolean all = true;
         for (int p = 0; all && p < group.size(); p++)
            all = holds((PBased)group.get(p), table, cells);
         holds = all;
      }
      return holds;
   }

   /** the groups of predicates of a server formula (each a List; plain predicates one group) */
   private static List predicates(Sequence formula)
   {
      List groups = new ArrayList();
      List plain = new ArrayList();
      for (int i = 0; formula != null && i < formula.size(); i++)
      {
         PBased element = (PBased)formula.at(i);
         Sequence sub = (Sequence)element.getProperty("-17007");
         if (sub == null)
            plain.add(element);
         else
         {
            List group = new ArrayList();
            for (int p = 0; p < sub.size(); p++)
               group.add(sub.at(p));
            groups.add(group);
         }
      }
      if (!plain.isEmpty())
         groups.add(plain);
      return groups;
   }

   /** whether a VALUE predicate (-17017 attribute, -17018 operator, -17019 value) holds for a row */
   private static boolean holds(PBased predicate, PBasedTable table, Sequence cells)
   {
      if (!"VALUE".equals(predicate.getProperty("-17016", "VALUE")))
         return true;
      String attribute = String.valueOf(predicate.getProperty("-17017")).replaceFirst("^#", "");
      int column = -1;
      for (int i = 0; i < table.getColumnCount(); i++)
      {
         if (attribute.equals(((PBased)table.getColumn(i)).getProperty("-1020")))
            column = i;
      }
      if (column < 0)
         return true;
      String value = String.valueOf(predicate.getProperty("-17019", "")).trim();
      if (value.length() >= 2 && value.startsWith("'") && value.endsWith("'"))
         value = value.substring(1, value.length() - 1);
      Object cell = cells.at(column);
      int compared;
      try
      {
         compared = Double.compare(Double.parseDouble(String.valueOf(cell)), Double.parseDouble(value));
      }
      catch (NumberFormatException e)
      {
         compared = String.valueOf(cell).compareTo(value);
      }
      String operator = String.valueOf(predicate.getProperty("-17018"));
      if (operator.equals("NE"))
         return compared != 0;
      if (operator.equals("LT"))
         return compared < 0;
      if (operator.equals("LE"))
         return compared <= 0;
      if (operator.equals("GT"))
         return compared > 0;
      if (operator.equals("GE"))
         return compared >= 0;
      return compared == 0;
   }
}
