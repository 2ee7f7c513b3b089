// The stand-in portal server (not the real portal server): its named queries on data tables.
package portalserver;

import candle.fw.model.PBased;
import candle.fw.model.PBasedArray;
import candle.fw.model.PBasedTable;
import candle.fw.model.PropertySet;

import com.objectspace.jgl.Sequence;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * The REPORT requests that the portal runs as named queries on its tables, with the request's
 * constraints as the query's values. A data table with the attribute where="NAME,..." answers
 * with its rows whose column NAME (-1020 NAME or ending in .NAME) holds the constraint NAME ("*"
 * takes any value, "*x*" any value holding x; NAME=C compares the column NAME with the constraint
 * C); an entry with from="ID" answers the same from the table of the id ID (its columns="A,..."
 * in that order). An entry with insert="ID" adds a row of the constraints to that table,
 * update="ID" key="K" sets the constraints in its rows whose K is the constraint K, delete="ID"
 * key="K" drops those rows; a table with keeps="ID" key="K" kept="C" sets, for a request with the
 * constraint C (not ""), the column C of the rows of ID whose K is the constraint K (and answers as a
 * query). The tables keep the changes in memory.
 */
class Tables
{
   /** the entries of the named queries, by request id */
   private final Map queries = new HashMap();

   /** the tables, by id: their columns (PBased) and rows (List of List) */
   private final Map tables = new HashMap();

   Tables(List answers)
   {
      for (Iterator it = answers.iterator(); it.hasNext();)
      {
         DataReader.Entry entry = (DataReader.Entry)it.next();
         if (!"REPORT".equals(entry.get("request")) || entry.get("id") == null)
            continue;
         if (entry.value instanceof PBasedTable)
         {
            PBasedTable data = (PBasedTable)entry.value;
            List rows = new ArrayList();
            for (int i = 0; i < data.getRowCount(); i++)
               rows.add(list(data.getRow(i)));
            tables.put(entry.get("id"), new Object[] { data, rows });
         }
         if (entry.get("where") != null || entry.get("from") != null || entry.get("insert") != null
             || entry.get("update") != null || entry.get("delete") != null)
            queries.put(entry.get("id"), entry);
      }
   }

   /** whether a REPORT request of the id is a named query */
   boolean answers(String id)
   {
      return queries.containsKey(id);
   }

   /** the answer of the named query of the id: a table, or none for a change */
   synchronized Object answer(String id, PropertySet constraints)
   {
      DataReader.Entry query = (DataReader.Entry)queries.get(id);
      String[] change = { "insert", "update", "delete" };
      for (int c = 0; c < change.length; c++)
      {
         if (query.get(change[c]) == null)
            continue;
         Object[] table = (Object[])tables.get(query.get(change[c]));
         PBasedTable data = (PBasedTable)table[0];
         List rows = (List)table[1];
         if (c == 0)
         {
            List row = new ArrayList();
            for (int i = 0; i < data.getColumnCount(); i++)
               row.add(constraints.getProperty(name(data.getColumn(i)), ""));
            rows.add(row);
            return null;
         }
         String[] key = (query.get("key") + "=" + query.get("key")).split("=");
         int keyColumn = column(data, key[0]);
         for (Iterator it = rows.iterator(); it.hasNext();)
         {
            List row = (List)it.next();
            if (!String.valueOf(row.get(keyColumn)).equals(String.valueOf(constraints.getProperty(key[1]))))
               continue;
            if (c == 2)
               it.remove();
            else
            {
               for (int i = 0; i < data.getColumnCount(); i++)
               {
                  if (constraints.containsProperty(name(data.getColumn(i))))
                     row.set(i, constraints.getProperty(name(data.getColumn(i))));
               }
            }
         }
         return null;
      }
      if (query.get("keeps") != null && !"".equals(constraints.getProperty(query.get("kept"), "")))
      {
         Object[] kept = (Object[])tables.get(query.get("keeps"));
         for (Iterator it = ((List)kept[1]).iterator(); it.hasNext();)
         {
            List row = (List)it.next();
            PBasedTable keeping = (PBasedTable)kept[0];
            if (String.valueOf(row.get(column(keeping, query.get("key")))).equals(String.valueOf(constraints.getProperty(query.get("key")))))
               row.set(column(keeping, query.get("kept")), constraints.getProperty(query.get("kept")));
         }
      }
      String from = (query.get("from") != null) ? query.get("from") : id;
      Object[] table = (Object[])tables.get(from);
      PBasedTable data = (PBasedTable)table[0];
      String[] where = split(query.get("where"));
      String[] columns = split(query.get("columns"));
      int[] indexes = new int[(columns.length > 0) ? columns.length : data.getColumnCount()];
      PBasedTable result = new PBasedTable();
      for (Enumeration e = data.propertyNames(); e.hasMoreElements();)
      {
         String name = (String)e.nextElement();
         result.putProperty(name, data.getProperty(name));
      }
      for (int i = 0; i < indexes.length; i++)
      {
         indexes[i] = (columns.length > 0) ? column(data, columns[i]) : i;
         result.addColumn(data.getColumn(indexes[i]));
      }
      for (Iterator it = ((List)table[1]).iterator(); it.hasNext();)
      {
         List row = (List)it.next();
         boolean selected = true;
         for (int w = 0; selected && w < where.length; w++)
         {
            String[] names = (where[w] + "=" + where[w]).split("=");
            Object value = constraints.getProperty(names[1]);
            if (value != null)
               selected = matches(String.valueOf(value), String.valueOf(row.get(column(data, names[0]))));
         }
         if (selected)
         {
            PBasedArray cells = new PBasedArray();
            for (int i = 0; i < indexes.length; i++)
               cells.add(row.get(indexes[i]));
            result.addRow(cells);
         }
      }
      return result;
   }

   /**
    * Sets the column of the rows of the table whose key columns hold the values of one of the
    * keys (Object[], in the order of the key columns), and adds a row for a key that has none.
    */
   synchronized void set(String id, String[] keyColumns, List keys, String column, Object value)
   {
      Object[] table = (Object[])tables.get(id);
      PBasedTable data = (PBasedTable)table[0];
      for (Iterator k = keys.iterator(); k.hasNext();)
      {
         Object[] key = (Object[])k.next();
         boolean found = false;
         for (Iterator it = ((List)table[1]).iterator(); it.hasNext();)
         {
            List row = (List)it.next();
            boolean same = true;
            for (int c = 0; same && c < keyColumns.length; c++)
               same = key[c].equals(row.get(column(data, keyColumns[c])));
            if (same)
               row.set(column(data, column), value);
            found |= same;
         }
         if (!found)
         {
            List row = new ArrayList();
            for (int i = 0; i < data.getColumnCount(); i++)
               row.add("");
            for (int c = 0; c < keyColumns.length; c++)
               row.set(column(data, keyColumns[c]), key[c]);
            row.set(column(data, column), value);
            ((List)table[1]).add(row);
         }
      }
   }

   /** the values of a column of a table */
   synchronized List values(String id, String column)
   {
      Object[] table = (Object[])tables.get(id);
      List values = new ArrayList();
      for (Iterator it = (table == null) ? null : ((List)table[1]).iterator(); it != null && it.hasNext();)
         values.add(((List)it.next()).get(column((PBasedTable)table[0], column)));
      return values;
   }

   private static boolean matches(String pattern, String value)
   {
      if (pattern.equals("*") || value.equals("*"))
         return true;
      if (pattern.indexOf('*') < 0)
         return pattern.equals(value);
      return Pattern.matches(("\\Q" + pattern + "\\E").replace("*", "\\E.*\\Q"), value);
   }

   /** the name of a column: its id without the attribute group */
   private static String name(Object column)
   {
      String id = String.valueOf(((PBased)column).getProperty("-1020"));
      return id.substring(id.lastIndexOf('.') + 1);
   }

   private static int column(PBasedTable table, String name)
   {
      for (int i = 0; i < table.getColumnCount(); i++)
      {
         if (name(table.getColumn(i)).equals(name))
            return i;
      }
      throw new IllegalArgumentException("no column " + name);
   }

   private static List list(Sequence row)
   {
      List cells = new ArrayList();
      for (Enumeration e = row.elements(); e.hasMoreElements();)
         cells.add(e.nextElement());
      return cells;
   }

   private static String[] split(String names)
   {
      return (names == null || names.trim().length() == 0) ? new String[0] : names.trim().split("\\s*,\\s*");
   }
}
