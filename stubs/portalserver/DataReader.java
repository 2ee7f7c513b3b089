// The stand-in portal server (not the real portal server): reads its data files.
package portalserver;

import candle.fw.FW_Utility;
import candle.fw.model.Attribute;
import candle.fw.model.MappedEvent;
import candle.fw.model.MutablePBased;
import candle.fw.model.PBasedArray;
import candle.fw.model.PBasedList;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedSequence;
import candle.fw.model.PBasedTable;
import candle.fw.model.PBasedTree;
import candle.fw.model.PropertySet;

import com.objectspace.jgl.Array;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads a data file of the stand-in server into the client's model objects. The file is XML;
 * each element is a value, and within a set, model or node its attribute k names the property:
 * <pre>
 *   s  String         i  Integer       l  Long         b  Boolean      d  Double
 *   strs  String[] (comma separated)   null  no value
 *   set  PropertySet  model  PBasedModel  list  PBasedList  parray  PBasedArray  array  jgl Array
 *   objs  Object[] of its children
 *   table  PBasedTable: set children are the columns (Attributes, as the portal's query results
 *          carry them), row children the rows, each row comma
 *          separated cells typed by the table's attribute types (s, i, l, b, d; default s)
 *   tree  PBasedTree of node children (PBasedModel), a node's node children are its children
 *   event  MappedEvent: attributes type, id, source, state, severity, text, extraType; its row
 *          children (typed by its attribute types) are its data, its extra child (typed by its
 *          attribute extratypes) its extra row; stamped with the time it is read
 *   ref to="ID"  the top level element with that id
 * </pre>
 * The top level elements are the file's entries, with their other attributes (request, type,
 * id, ...) kept beside the value.
 */
public class DataReader
{
   /** An entry of a data file: its top level attributes and its value. */
   public static class Entry
   {
      public final Map attributes = new HashMap();
      public Object value;

      public String get(String name)
      {
         return (String)attributes.get(name);
      }
   }

   private final Map byId = new HashMap();

   /**
    * Reads the entries of a data file from the class path (under /portalserver/data/).
    */
   public List read(String name) throws Exception
   {
      InputStream in = DataReader.class.getResourceAsStream("/portalserver/data/" + name);
      if (in == null)
         throw new IllegalArgumentException("no data file " + name);
      Element root;
      try
      {
         root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
      }
      finally
      {
         in.close();
      }
      List entries = new ArrayList();
      for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling())
      {
         if (!(n instanceof Element))
            continue;
         Element e = (Element)n;
         Entry entry = new Entry();
         for (int i = 0; i < e.getAttributes().getLength(); i++)
         {
            Node a = e.getAttributes().item(i);
            entry.attributes.put(a.getNodeName(), a.getNodeValue());
         }
         entry.value = value(e);
         if (e.hasAttribute("id"))
            byId.put(e.getAttribute("id"), entry.value);
         entries.add(entry);
      }
      return entries;
   }

   private Object value(Element e)
   {
      String tag = e.getTagName();
      String text = e.getTextContent().trim();
      if (tag.equals("s"))
         return e.getTextContent();
      if (tag.equals("i"))
         return Integer.valueOf(text);
      if (tag.equals("l"))
         return Long.valueOf(text);
      if (tag.equals("b"))
         return Boolean.valueOf(text);
      if (tag.equals("d"))
         return Double.valueOf(text);
      if (tag.equals("strs"))
         return text.length() == 0 ? new String[0] : text.split("\\s*,\\s*");
      if (tag.equals("null"))
         return null;
      if (tag.equals("ref"))
      {
         if (!byId.containsKey(e.getAttribute("to")))
            throw new IllegalArgumentException("no data entry " + e.getAttribute("to"));
         return byId.get(e.getAttribute("to"));
      }
      if (tag.equals("set"))
         return fill(new PropertySet(), e);
      if (tag.equals("model") || tag.equals("node"))
         return fill(new PBasedModel(), e);
      if (tag.equals("list") || tag.equals("parray"))
      {
         PBasedSequence list = tag.equals("list") ? (PBasedSequence)new PBasedList() : new PBasedArray();
         for (Element c : children(e))
            list.add(value(c));
         return list;
      }
      if (tag.equals("array"))
      {
         Array array = new Array();
         for (Element c : children(e))
            array.add(value(c));
         return array;
      }
      if (tag.equals("objs"))
      {
         List values = new ArrayList();
         for (Element c : children(e))
            values.add(value(c));
         return values.toArray();
      }
      if (tag.equals("table"))
         return table(e);
      if (tag.equals("tree"))
      {
         PBasedTree tree = new PBasedTree();
         for (Element c : children(e))
            addNode(tree, null, c);
         return tree;
      }
      if (tag.equals("event"))
         return event(e);
      throw new IllegalArgumentException("unknown data element " + tag);
   }

   /** puts the k-named children of e into the set; the node children of a tree node are skipped */
   private MutablePBased fill(MutablePBased set, Element e)
   {
      for (Element c : children(e))
      {
         if (c.getTagName().equals("node") && !c.hasAttribute("k"))
            continue;
         set.putProperty(c.getAttribute("k"), value(c));
      }
      return set;
   }

   private void addNode(PBasedTree tree, Object parent, Element e)
   {
      Object node = value(e);
      if (parent == null)
         tree.addNode(node);
      else
         tree.addEdge(parent, node, null);
      for (Element c : children(e))
      {
         if (c.getTagName().equals("node") && !c.hasAttribute("k"))
            addNode(tree, node, c);
      }
   }

   private PBasedTable table(Element e)
   {
      PBasedTable table = new PBasedTable();
      for (Element c : children(e))
      {
         if (c.getTagName().equals("row"))
            continue;
         if (c.hasAttribute("k"))
            table.putProperty(c.getAttribute("k"), value(c));
         else if (c.getTagName().equals("set"))
            table.addColumn(new Attribute((PropertySet)value(c)));
         else
            table.addColumn(value(c));
      }
      Array rows = rows(e);
      for (int i = 0; i < rows.size(); i++)
         table.addRow((Array)rows.at(i));
      return table;
   }

   private MappedEvent event(Element e)
   {
      MappedEvent event = new MappedEvent();
      event.type = e.getAttribute("type");
      event.id = e.getAttribute("id");
      event.sourceId = e.getAttribute("source");
      event.supplierId = e.getAttribute("source");
      event.stateName = e.getAttribute("state");
      event.severity = Integer.parseInt(e.getAttribute("severity"));
      event.text = e.getAttribute("text");
      event.timeStamp = new Date();
      event.CTtimeStamp = FW_Utility.ctTimeStampFromDate(event.timeStamp, true);
      event.data = rows(e);
      event.extraType = e.getAttribute("extraType");
      for (Element c : children(e))
      {
         if (c.getTagName().equals("extra"))
            event.extra = cells(e.getAttribute("extratypes").split("\\s*,\\s*"), c);
      }
      return event;
   }

   /** the row children of e, each an Array of its comma separated cells typed by e's types */
   private Array rows(Element e)
   {
      String[] types = e.getAttribute("types").split("\\s*,\\s*");
      Array rows = new Array();
      for (Element c : children(e))
      {
         if (!c.getTagName().equals("row"))
            continue;
         rows.add(cells(types, c));
      }
      return rows;
   }

   /** the comma separated cells of c, typed by types (s, i, l, b, d; default s) */
   private static Array cells(String[] types, Element c)
   {
      String[] cells = c.getTextContent().trim().split("\\s*,\\s*", -1);
      Array row = new Array();
      for (int i = 0; i < cells.length; i++)
         row.add(cell(i < types.length ? types[i] : "s", cells[i]));
      return row;
   }

   private static Object cell(String type, String text)
   {
      if (type.equals("i"))
         return Integer.valueOf(text);
      if (type.equals("l"))
         return Long.valueOf(text);
      if (type.equals("b"))
         return Boolean.valueOf(text);
      if (type.equals("d"))
         return Double.valueOf(text);
      return text;
   }

   private static List<Element> children(Element e)
   {
      List<Element> list = new ArrayList<Element>();
      for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
      {
         if (n instanceof Element)
            list.add((Element)n);
      }
      return list;
   }
}
