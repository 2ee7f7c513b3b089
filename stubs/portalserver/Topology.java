// The stand-in portal server (not the real portal server): the Navigator views and their trees.
package portalserver;

import candle.fw.corba.CTProperty.PropertyBasedException;
import candle.fw.model.MutablePBased;
import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTree;
import candle.fw.model.PropertySet;
import candle.kjr.util.Affinity;
import candle.kjr.util.AffinityException;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Sequence;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * TOPOLOGY requests on the Navigator views: the list of views (object type -1023) and the tree
 * of a view (object type its -5003, id its -1020), from the data files and from what the
 * Navigator view editor changed. A restore with the constraint NODE gets the branch of that node
 * to the depth -1049 asks (1 the node alone, 2 with its children; none: the whole branch), less
 * the agents whose managed system NODE was cleared from REPORT kfw.MANAGED_SYSTEM_STATUS; with a
 * page size -2106 the node's children are paged: the page from the paging token -2107 of the
 * node (else the first), the tree's -1029 holding the token of the next page while children are
 * left (as PartialTopologyHelper reads it). With -2017 the node itself with its managed
 * systems (-1043) and managed system lists (NODELIST): those assigned to it (-17005), else the
 * managed systems (NODE) of the agents of its branch of the affinity -1032. The edits
 * (constraint -2031) change a copy of the view's tree:
 * <pre>
 *   1 create (op 10; a new view of the object's -1022, -1023, -1036 with one item, answered by
 *     its tree) or change (op 1) a view's description
 *   2 remove a view
 *   3 add an item below -5006 (op 10; answered by the parent and the new item), or change
 *     an item's -1022, -1023, -17005 (op 1; the object's -1020)
 *   4 remove the item NODE (below ATTACH, or everywhere)
 *   7 attach the branch of -5007 in the view -5001 below -5006
 * </pre>
 */
class Topology
{
   private final List answers;

   /** the trees changed or created here (null once removed), by object type and view id */
   private final Map trees = new HashMap();

   /** the views created here (null once removed), by id */
   private final Map views = new HashMap();

   private int created = 0;

   /** the managed systems the server knows (REPORT kfw.MANAGED_SYSTEM_STATUS) */
   private final Tables tables;

   Topology(List answers, Tables tables)
   {
      this.answers = answers;
      this.tables = tables;
   }

   /** whether the request is on the Navigator views: their list, an edit or a view's tree */
   synchronized boolean answers(String objectType, String id, PropertySet constraints)
   {
      return objectType.equals("-1023") || constraints.containsProperty("-2031")
         || tree(objectType, id) != null;
   }

   synchronized Object answer(int op, String objectType, String id, PBased object, PropertySet constraints)
      throws PropertyBasedException
   {
      if (objectType.equals("-1023"))
         return viewList();
      Object edit = constraints.getProperty("-2031");
      int kind = (edit instanceof Integer) ? ((Integer)edit).intValue() : 0;
      if (kind == 1 && op == 10)
         return create(objectType, object);
      PBasedTree tree = tree(objectType, id);
      if (tree == null)
         return null;
      if (kind == 0)
         return restore(tree, constraints);
      tree = edited(objectType, id);
      switch (kind)
      {
         case 1:
            copy(object, tree, new String[] { "-1022", "-1023", "-1036", "-5004", "-5008", "-1100" });
            copy(object, description(id), new String[] { "-1022", "-1023", "-1036" });
            return null;
         case 2:
            trees.put(objectType + "|" + id, null);
            views.put(id, null);
            return null;
         case 3:
            return (op == 10) ? addItem(tree, id, object, constraints.getProperty("-5006"))
               : updateItem(tree, object);
         case 4:
            removeItem(tree, node(tree, constraints.getProperty("NODE")), node(tree, constraints.getProperty("ATTACH")));
            return null;
         case 7:
            PBasedTree source = tree(objectType, (String)constraints.getProperty("-5001"));
            if (source == null)
               throw PortalServer.error(-2100, "No Navigator view " + constraints.getProperty("-5001"), 0);
            attach(tree, node(tree, constraints.getProperty("-5006")), source,
                   node(source, constraints.getProperty("-5007")));
            return null;
         default:
            throw PortalServer.error(-2100, "The stand-in portal server does not edit Navigator views with -2031 " + kind, 0);
      }
   }

   /** the views of the data and those created here */
   private Array viewList()
   {
      Array list = new Array();
      DataReader.Entry entry = entry("-1023", "");
      Sequence data = (entry == null) ? null : (Sequence)entry.value;
      for (int i = 0; data != null && i < data.size(); i++)
      {
         PBased view = (PBased)data.at(i);
         if (!views.containsKey(view.getProperty("-1020")))
            list.add(view);
      }
      for (Iterator it = views.values().iterator(); it.hasNext();)
      {
         Object view = it.next();
         if (view != null)
            list.add(view);
      }
      return list;
   }

   /** the description of a view in the list, kept here once it changes */
   private MutablePBased description(String id)
   {
      DataReader.Entry entry = entry("-1023", "");
      Sequence data = (entry == null) ? null : (Sequence)entry.value;
      for (int i = 0; data != null && !views.containsKey(id) && i < data.size(); i++)
      {
         if (id.equals(((PBased)data.at(i)).getProperty("-1020")))
            views.put(id, new PropertySet((PBased)data.at(i)));
      }
      return (views.get(id) == null) ? new PropertySet() : (MutablePBased)views.get(id);
   }

   /** a new view with one item, named as the view */
   private PBasedTree create(String objectType, PBased object)
   {
      String name = (String)object.getProperty("-1022");
      String id = "UserView" + (++created);
      PBasedTree tree = new PBasedTree();
      tree.putProperty("-1020", id);
      tree.putProperty("-5003", objectType);
      copy(object, tree, new String[] { "-1022", "-1023", "-1036" });
      PBasedModel root = item(id + ".Root", name, "");
      tree.addNode(root);
      tree.putProperty("-5004", root.getProperty("-1020"));
      trees.put(objectType + "|" + id, tree);

      PropertySet view = new PropertySet();
      copy(tree, view, new String[] { "-1020", "-1022", "-1023", "-1036", "-5003", "-5004" });
      views.put(id, view);
      return tree;
   }

   /**
    * the tree, or the branch of the NODE, their items with their number of children (-1048); or
    * with -2017 the NODE with its assigned systems
    */
   private Object restore(PBasedTree tree, PropertySet constraints)
   {
      PBased node = node(tree, constraints.getProperty("NODE"));
      if (node == null && constraints.containsProperty("NODE"))
         return null;
      if (node != null && constraints.containsProperty("-2017"))
         return assigned(tree, node, constraints.getProperty("-1032"));
      PBasedTree answer = new PBasedTree();
      if (node == null)
         copy(tree, answer, new String[] { "-1020", "-1022", "-1023", "-1036", "-5003", "-5004" });
      List systems = tables.values("kfw.MANAGED_SYSTEM_STATUS", "NODE");
      Object depth = constraints.getProperty("-1049");
      int levels = (depth instanceof Integer) ? ((Integer)depth).intValue() : 0;
      Object size = constraints.getProperty("-2106");
      if (node != null && size instanceof Integer && ((Integer)size).intValue() > 0)
         return page(tree, node, answer, systems, levels, ((Integer)size).intValue(), constraints.getProperty("-2107"));
      if (node != null)
         answer(tree, node, answer, null, systems, levels);
      for (Enumeration e = tree.rootNodes(); node == null && e.hasMoreElements();)
         answer(tree, e.nextElement(), answer, null, systems, levels);
      return answer;
   }

   /**
    * the node with the page of its children that starts at the position the token (node id and
    * position) names for the node, else at the first; -1029 holds the next page's token
    */
   private static PBasedTree page(PBasedTree tree, PBased node, PBasedTree answer, List systems, int levels,
                                  int size, Object token)
   {
      String group = node.getProperty("-1020") + "@";
      int first = (token instanceof String && ((String)token).startsWith(group))
         ? Integer.parseInt(((String)token).substring(group.length())) : 0;
      Object root = answer(tree, node, answer, null, systems, 1);
      int position = 0;
      for (Enumeration e = tree.childNodes(node); e.hasMoreElements();)
      {
         Object child = e.nextElement();
         if (!cleared(child, systems) && position++ >= first && position <= first + size)
            answer(tree, child, answer, root, systems, levels - 1);
      }
      if (first + size < position)
      {
         PropertySet paging = new PropertySet();
         paging.putProperty("-2107", group + (first + size));
         paging.putProperty("-2106", new Integer(size));
         answer.putProperty("-1029", paging);
      }
      return answer;
   }

   /**
    * adds a copy of the item and of its branch to the levels (all: 0) below the parent (none for
    * a root), less the agents whose managed system (NODE) is not among the systems (cleared)
    */
   private static Object answer(PBasedTree tree, Object item, PBasedTree answer, Object parent, List systems, int levels)
   {
      boolean known = answer.contains(item);
      PBasedModel copy = new PBasedModel((PBasedModel)item, false);
      int children = 0;
      for (Enumeration e = tree.childNodes(item); e.hasMoreElements();)
         children += cleared(e.nextElement(), systems) ? 0 : 1;
      copy.putProperty("-1048", new Integer(children));
      Object node = answer.addNode(copy);
      if (parent != null)
         answer.addEdge(parent, node, null);
      for (Enumeration e = tree.childNodes(item); !known && levels != 1 && e.hasMoreElements();)
      {
         Object child = e.nextElement();
         if (!cleared(child, systems))
            answer(tree, child, answer, node, systems, levels - 1);
      }
      return node;
   }

   /** whether the item is an agent whose managed system is not among the systems */
   private static boolean cleared(Object item, List systems)
   {
      Object system = ((PBased)item).getProperty("NODE");
      return system != null && !systems.isEmpty() && !systems.contains(system);
   }

   /**
    * a copy of the item with its managed systems (-1043) and managed system lists (NODELIST):
    * those assigned to it (-17005), or else the managed systems (NODE) of the agents of its
    * branch of the affinity (any without one)
    */
   private PBasedModel assigned(PBasedTree tree, PBased node, Object affinity)
   {
      PBasedModel item = new PBasedModel((PBasedModel)node, false);
      Array systems = new Array();
      Array lists = new Array();
      String[] names = (String[])node.getProperty("-17005");
      DataReader.Entry data = null;
      for (Iterator it = answers.iterator(); it.hasNext() && data == null;)
      {
         DataReader.Entry entry = (DataReader.Entry)it.next();
         if ("MANAGEDSYSTEMS".equals(entry.get("request")) && entry.value instanceof PBased)
            data = entry;
      }
      Sequence known = (data == null) ? null : (Sequence)((PBased)data.value).getProperty("-1043");
      for (int i = 0; names != null && i < names.length; i++)
      {
         boolean system = false;
         for (int k = 0; known != null && k < known.size(); k++)
            system |= names[i].equals(((PBased)known.at(k)).getProperty("-1020"));
         (system ? systems : lists).add(named(names[i]));
      }
      for (Enumeration e = tree.findNode(node, 2, null); names == null && e.hasMoreElements();)
      {
         PBased agent = (PBased)e.nextElement();
         if (agent.getProperty("NODE") != null && ofAffinity(agent, affinity))
            systems.add(named((String)agent.getProperty("NODE")));
      }
      item.putProperty("-1043", systems);
      item.putProperty("NODELIST", lists);
      return item;
   }

   private static PropertySet named(String name)
   {
      PropertySet entry = new PropertySet();
      entry.putProperty("-1020", name);
      return entry;
   }

   /** whether the node's affinity (-1032) has a system of the affinity (any without either) */
   private static boolean ofAffinity(PBased node, Object affinity)
   {
      Object own = node.getProperty("-1032");
      try
      {
         return !(affinity instanceof String) || !(own instanceof String)
            || new Affinity((String)own).intersectsWith(new Affinity((String)affinity));
      }
      catch (AffinityException e)
      {
         return true;
      }
   }

   /** a new item below the parent: answered by the parent with the new item as its only child */
   private PBasedTree addItem(PBasedTree tree, String id, PBased object, Object parentId) throws PropertyBasedException
   {
      PBased parent = node(tree, parentId);
      if (parent == null)
         throw PortalServer.error(-2100, "No Navigator item " + parentId, 0);
      String name = (String)object.getProperty("-1022");
      PBasedModel item = item(tree.generateUniqueElementId(id + "." + name),
                              name, (String)object.getProperty("-1023", ""));
      if (object.getProperty("-17005") != null)
         item.putProperty("-17005", object.getProperty("-17005"));
      tree.addNode(item);
      tree.addEdge(parent, item, null);
      ((MutablePBased)parent).putProperty("-1048", new Integer(tree.childNodeCount(parent)));

      PBasedTree answer = new PBasedTree();
      answer.addNode(parent);
      answer.addNode(item);
      answer.addEdge(parent, item, null);
      return answer;
   }

   private Object updateItem(PBasedTree tree, PBased object)
   {
      PBased item = node(tree, object.getProperty("-1020"));
      if (item != null)
         copy(object, (MutablePBased)item, new String[] { "-1022", "-1023", "-17005" });
      return null;
   }

   private void removeItem(PBasedTree tree, PBased item, PBased parent)
   {
      if (item == null)
         return;
      if (parent != null)
         tree.removeAllEdges(parent, item);
      if (parent == null || tree.parentNodeCount(item) == 0)
         tree.removeNode(item, true);
   }

   /** copies the branch of the source's node below the parent */
   private void attach(PBasedTree tree, PBased parent, PBasedTree source, PBased node) throws PropertyBasedException
   {
      if (parent == null || node == null)
         throw PortalServer.error(-2100, "No Navigator item to attach", 0);
      Object copy = tree.addNode(new PBasedModel((PBasedModel)node, false));
      tree.addEdge(parent, copy, null);
      copyBranch(source, node, tree, copy);
   }

   /** copies the children of the node of from, and theirs, below the node of to */
   private static void copyBranch(PBasedTree from, Object node, PBasedTree to, Object toNode)
   {
      for (Enumeration e = from.childNodes(node); e.hasMoreElements();)
      {
         Object child = e.nextElement();
         boolean known = to.contains(child);
         Object copy = to.addNode(known ? child : new PBasedModel((PBasedModel)child, false));
         to.addEdge(toNode, copy, null);
         if (!known)
            copyBranch(from, child, to, copy);
      }
   }

   private static PBasedModel item(String id, String name, String description)
   {
      PBasedModel item = new PBasedModel(id, "kfw.UserDefined", name);
      item.putProperty("-1023", description);
      return item;
   }

   private static PBased node(PBasedTree tree, Object id)
   {
      if (id == null)
         return null;
      for (Enumeration e = tree.nodes(); e.hasMoreElements();)
      {
         Object node = e.nextElement();
         if (node instanceof PBased && id.equals(((PBased)node).getProperty("-1020")))
            return (PBased)node;
      }
      return null;
   }

   private static void copy(PBased from, MutablePBased to, String[] keys)
   {
      for (int i = 0; i < keys.length; i++)
      {
         if (from.getProperty(keys[i]) != null)
            to.putProperty(keys[i], from.getProperty(keys[i]));
      }
   }

   /** the view's tree: the one changed or created here, else the data's */
   private PBasedTree tree(String objectType, String id)
   {
      String key = objectType + "|" + id;
      if (trees.containsKey(key))
         return (PBasedTree)trees.get(key);
      DataReader.Entry entry = entry(objectType, id);
      return (entry == null) ? null : (PBasedTree)entry.value;
   }

   /** the view's tree to change: the data's is copied first */
   private PBasedTree edited(String objectType, String id)
   {
      String key = objectType + "|" + id;
      if (!trees.containsKey(key))
      {
         try
         {
            trees.put(key, ((PBasedTree)entry(objectType, id).value).cloneDeep());
         }
         catch (CloneNotSupportedException e)
         {
            throw new RuntimeException(e.toString());
         }
      }
      return (PBasedTree)trees.get(key);
   }

   /** the data's TOPOLOGY answer of the object type and id: the list of views or a tree */
   private DataReader.Entry entry(String objectType, String id)
   {
      for (Iterator it = answers.iterator(); it.hasNext();)
      {
         DataReader.Entry entry = (DataReader.Entry)it.next();
         if ("TOPOLOGY".equals(entry.get("request")) && objectType.equals(entry.get("type"))
             && id.equals(entry.get("id") == null ? "" : entry.get("id"))
             && (entry.value instanceof PBasedTree || objectType.equals("-1023")))
            return entry;
      }
      return null;
   }
}
