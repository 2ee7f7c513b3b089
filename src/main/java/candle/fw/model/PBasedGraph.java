package candle.fw.model;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.BinaryPredicate;
import com.objectspace.jgl.Container;
import com.objectspace.jgl.ForwardIterator;
import com.objectspace.jgl.UnaryPredicate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * A directed graph of nodes (usually PBased objects) joined by edges that
 * may carry properties. Its elements (as a PBasedContainer) are the nodes, in
 * the order they were added; the children of a node keep the order of their
 * edges.
 * <p>A node is found by equality: a PBasedModel built from the id ("-1020")
 * and type ("-1021") of a node finds it (see PBasedModel.equals).
 */
public class PBasedGraph
   extends PBasedContainer
{
   static Unit unit = new Unit("PBasedGraph", "candle.fw.model", "1.0");

   private static final long serialVersionUID = 1L;

   /**
    * Orders the children of a node by a property of the child (to) node.
    */
   public static final Integer TO_NODE = new Integer(1);

   /** node -> Node (its edges); a node is looked up by equality */
   private HashMap nodes = new HashMap();

   public PBasedGraph()
   {
      // removeNode, replaceNode and indexOfNode cast the container to Array, so it must stay one.
      setContainer(new Array());
   }

   //////////////////////////////////////////////////////////////////////////
   //// Nodes                                                            ////
   //////////////////////////////////////////////////////////////////////////
   /**
    * Adds the node if the graph has none equal to it.
    * @return the graph's node
    */
   public Object addNode(Object node)
   {
      return entry(node).node;
   }

   /**
    * Same as addNode.
    */
   public Object add(Object node)
   {
      // Overridden so that every node also enters the map. Adding to the container directly would
      // make a node that lookups do not find.
      return addNode(node);
   }

   /**
    * Returns the graph's node equal to node, or null.
    */
   public Object getNode(Object node)
   {
      Node n = nodeOf(node);
      return (n == null) ? null : n.node;
   }

   public boolean contains(Object node)
   {
      return nodeOf(node) != null;
   }

   public boolean containsNode(Object node)
   {
      return contains(node);
   }

   public int nodeCount()
   {
      return size();
   }

   /**
    * Removes the node and its edges; its children stay in the graph.
    */
   public Object removeNode(Object node)
   {
      return removeNode(node, false);
   }

   /**
    * Removes the node and its edges.
    * @param bBranch true to remove too the descendants that are left with no parent
    * @return the graph's node removed, or null
    */
   public Object removeNode(Object node, boolean bBranch)
   {
      Function f = unit.entry(entryOf.Public, "removeNode(Object,boolean)");
      Node n = nodeOf(node);
      if (n == null)
         return f.exitFunction(null);
      Object removed = n.node;
      // Children are taken before the edges go, since unlinking empties n.out. A child joined by
      // two edges is listed twice.
      List children = new ArrayList();
      for (int i = 0; i < n.out.size(); i++)
         children.add(((Edge)n.out.get(i)).to);
      // unlink removes the edge from the list, so index 0 is taken until the list is empty. A self
      // loop leaves both lists at once.
      while (!n.in.isEmpty())
         unlink((Edge)n.in.get(0));
      while (!n.out.isEmpty())
         unlink((Edge)n.out.get(0));
      // The map key is the graph's own instance, and the container index is found by identity.
      nodes.remove(n.node);
      ((Array)getContainer()).remove(indexOfNode(n.node));
      if (bBranch)
         for (int i = 0; i < children.size(); i++)
         {
            Node child = (Node)children.get(i);
            // A child is removed only when no parent is left and it is still the same entry in the
            // map. An earlier recursive call, or a second edge to it, may already have removed it.
            if (child.in.isEmpty() && nodes.get(child.node) == child)
               removeNode(child.node, true);
         }
      return f.exitFunction(removed);
   }

   /**
    * Puts newNode in the place (and edges) of the graph's node equal to oldNode.
    */
   public void replaceNode(Object oldNode, Object newNode)
   {
      Node n = nodeOf(oldNode);
      if (n == null || newNode == null)
         return;
      // The index is taken before the map changes. Edges stay on the same Node, so newNode takes
      // over the children and parents.
      int index = indexOfNode(n.node);
      nodes.remove(n.node);
      n.node = newNode;
      nodes.put(newNode, n);
      ((Array)getContainer()).put(index, newNode);
   }

   /**
    * Removes every node and edge.
    */
   public void clear()
   {
      // Edges live in the Node entries, so clearing the map drops them as well.
      nodes.clear();
      getContainer().clear();
   }

   //////////////////////////////////////////////////////////////////////////
   //// Edges                                                            ////
   //////////////////////////////////////////////////////////////////////////
   /**
    * Adds an edge from node from to node to (both added if new), after the
    * other children of from.
    * @param edge the edge's properties (may be null)
    */
   public void addEdge(Object from, Object to, MutablePBased edge)
   {
      // Position -1 appends. Edges are never merged: adding the same pair twice makes two edges.
      link(entry(from), entry(to), edge, -1);
   }

   /**
    * Adds an edge from node from to node to (both added if new). With an
    * order, to goes before the first child of from it comes before: order
    * compares the sortKey property (by default "-1022") of the to nodes
    * (sortOn TO_NODE or null).
    * @param edge the edge's properties (may be null)
    * @param order true when its first value goes before its second (may be null: to goes last)
    */
   public void addEdge(Object from, Object to, Object edge, BinaryPredicate order,
                       Object sortOn, Object sortKey)
   {
      Node parent = entry(from);
      Node child = entry(to);
      // to goes before the first existing child it precedes, else last. For example, with children
      // "a" and "c", a new "b" and a less-than order, "b" is put at index 1. sortOn is not read.
      int position = -1;
      if (order != null)
      {
         // Sort values are Strings (see sortValue), so "10" comes before "9".
         Object value = sortValue(child.node, sortKey);
         for (int i = 0; i < parent.out.size() && position < 0; i++)
            if (order.execute(value, sortValue(((Edge)parent.out.get(i)).to.node, sortKey)))
               position = i;
      }
      link(parent, child, edge, position);
   }

   /**
    * Removes every edge from node from to node to.
    */
   public void removeAllEdges(Object from, Object to)
   {
      Node parent = nodeOf(from);
      Node child = nodeOf(to);
      if (parent == null || child == null)
         return;
      // Backwards, so removing an edge does not shift the ones still to be checked.
      for (int i = parent.out.size() - 1; i >= 0; i--)
      {
         Edge e = (Edge)parent.out.get(i);
         // Nodes are compared by identity here, since both were resolved through the map.
         if (e.to == child)
            unlink(e);
      }
   }

   /**
    * Enumerates the properties of the edges from node from to node to, or
    * returns null if there is no such edge.
    */
   public Enumeration getEdges(Object from, Object to)
   {
      Node parent = nodeOf(from);
      Node child = nodeOf(to);
      if (parent == null || child == null)
         return null;
      Vector edges = new Vector();
      boolean found = false;
      for (int i = 0; i < parent.out.size(); i++)
      {
         Edge e = (Edge)parent.out.get(i);
         if (e.to == child)
         {
            found = true;
            if (e.properties != null)
               edges.addElement(e.properties);
         }
      }
      // Null means no edge; an empty enumeration means edges that carry no properties.
      return found ? edges.elements() : null;
   }

   /**
    * Enumerates the children of node, in order (none if it is not in the graph).
    */
   public Enumeration childNodes(Object node)
   {
      Vector children = new Vector();
      Node n = nodeOf(node);
      if (n != null)
         for (int i = 0; i < n.out.size(); i++)
            children.addElement(((Edge)n.out.get(i)).to.node);
      return children.elements();
   }

   public Enumeration parentNodes(Object node)
   {
      Vector parents = new Vector();
      Node n = nodeOf(node);
      if (n != null)
         for (int i = 0; i < n.in.size(); i++)
            parents.addElement(((Edge)n.in.get(i)).from.node);
      return parents.elements();
   }

   /**
    * Returns the index'th child of node.
    */
   public Object childNodeAt(Object node, int index)
   {
      Node n = nodeOf(node);
      // An index out of range, or an unknown node, gives null.
      return (n == null || index < 0 || index >= n.out.size()) ? null : ((Edge)n.out.get(index)).to.node;
   }

   public int childNodeCount(Object node)
   {
      Node n = nodeOf(node);
      return (n == null) ? 0 : n.out.size();
   }

   /**
    * The number of children of node (the flag changes nothing).
    */
   public int childNodeCount(Object node, boolean flag)
   {
      return childNodeCount(node);
   }

   public int parentNodeCount(Object node)
   {
      Node n = nodeOf(node);
      return (n == null) ? 0 : n.in.size();
   }

   /**
    * True if node is in the graph and has no children.
    */
   public boolean isLeafNode(Object node)
   {
      Node n = nodeOf(node);
      return n != null && n.out.isEmpty();
   }

   /**
    * Sorts the children of node by their property key with order (see
    * addEdge); with bRecursive their children too.
    */
   public void sort(Object node, BinaryPredicate order, Object sortOn, String key, boolean bRecursive)
   {
      Node n = nodeOf(node);
      if (n == null || order == null)
         return;
      // sortOn is not read; a null key sorts on "-1022".
      sortChildren(n, order, key, bRecursive, new IdentityHashMap());
   }

   private void sortChildren(Node n, final BinaryPredicate order, final Object key, boolean bRecursive,
                             IdentityHashMap done)
   {
      // Each node is sorted once, so cycles and shared descendants are not sorted again.
      if (done.put(n, n) != null)
         return;
      java.util.Collections.sort(n.out, new java.util.Comparator()
      {
         public int compare(Object a, Object b)
         {
            Object va = sortValue(((Edge)a).to.node, key);
            Object vb = sortValue(((Edge)b).to.node, key);
            // A less-than predicate made into a comparator: when neither precedes they are equal.
            // Collections.sort is stable, so such children keep their edge order.
            return order.execute(va, vb) ? -1 : order.execute(vb, va) ? 1 : 0;
         }
      });
      if (bRecursive)
         for (int i = 0; i < n.out.size(); i++)
            sortChildren(((Edge)n.out.get(i)).to, order, key, true, done);
   }

   //////////////////////////////////////////////////////////////////////////
   //// Searches                                                         ////
   //////////////////////////////////////////////////////////////////////////
   /**
    * Returns the first node whose properties equal all those of criteria, or null.
    */
   public PBased findFirstNode(PBased criteria)
   {
      return findFirst(criteria);
   }

   /**
    * Enumerates the nodes whose properties equal all those of criteria.
    * @param mode 1 for the first only, 2 for all
    */
   public Enumeration findNode(PBased criteria, int mode)
   {
      Vector found = new Vector();
      Enumeration e = elements();
      // Mode 1 stops after the first match; any other mode collects all.
      while (e.hasMoreElements() && (mode != 1 || found.isEmpty()))
      {
         Object node = e.nextElement();
         if (matches(node, criteria))
            found.addElement(node);
      }
      return found.elements();
   }

   /**
    * Enumerates the nodes of the branch from start (start included) for
    * which predicate is true.
    * @param mode 1 for the first only, 2 for all
    */
   public Enumeration findNode(PBased start, int mode, UnaryPredicate predicate)
   {
      Vector found = new Vector();
      Node n = nodeOf(start);
      if (n != null)
      {
         List branch = new ArrayList();
         branch.add(n.node);
         // Each descendant is listed once, after the start node, even when reached by several
         // paths.
         walk(n, branch, new IdentityHashMap(), false);
         for (int i = 0; i < branch.size() && (mode != 1 || found.isEmpty()); i++)
            if (predicate == null || predicate.execute(branch.get(i)))
               found.addElement(branch.get(i));
      }
      return found.elements();
   }

   /**
    * The "-1020" id of node, as a String, or null.
    */
   public static String getID(PBased node)
   {
      Object id = (node == null) ? null : node.getProperty("-1020");
      return (id == null) ? null : id.toString();
   }

   /**
    * Traces the nodes of the graph and their children.
    */
   public void dumpModel(String title)
   {
      Function f = unit.entry(entryOf.NoTrace, "dumpModel(String)");
      if (f.isTracing(classOf.Detail))
      {
         f.print("===== Graph Dump: " + title + " (" + nodeCount() + " nodes)");
         Enumeration e = elements();
         while (e.hasMoreElements())
         {
            Object node = e.nextElement();
            StringBuffer sb = new StringBuffer("  ").append(label(node)).append(" ->");
            Enumeration children = childNodes(node);
            while (children.hasMoreElements())
               sb.append(" ").append(label(children.nextElement()));
            f.print(sb.toString());
         }
      }
      f.exit();
   }

   private static String label(Object node)
   {
      Object id = (node instanceof PBased) ? ((PBased)node).getProperty("-1020") : null;
      return String.valueOf(id == null ? node : id);
   }

   //////////////////////////////////////////////////////////////////////////
   //// Copies                                                           ////
   //////////////////////////////////////////////////////////////////////////
   public Object cloneShallow() throws CloneNotSupportedException
   {
      return copyGraph(false);
   }

   public Object cloneDeep() throws CloneNotSupportedException
   {
      return copyGraph(true);
   }

   private PBasedGraph copyGraph(boolean bDeep) throws CloneNotSupportedException
   {
      // The shallow clone is then given its own map and container, so the copy shares no structure
      // with this graph.
      PBasedGraph result = (PBasedGraph)super.cloneShallow();
      result.nodes = new HashMap();
      result.setContainer(new Array());
      // Maps each original Node to its copy by identity. All nodes are added before any edge, so
      // edges link copies and keep their order.
      IdentityHashMap copies = new IdentityHashMap();
      Enumeration e = elements();
      while (e.hasMoreElements())
      {
         Node n = nodeOf(e.nextElement());
         // cloneDeepValue shares nodes that cannot be copied and models of other packages.
         Object node = bDeep ? ObjectCloneHelper.cloneDeepValue(n.node) : n.node;
         copies.put(n, result.entry(node));
      }
      e = elements();
      while (e.hasMoreElements())
      {
         Node n = nodeOf(e.nextElement());
         for (int i = 0; i < n.out.size(); i++)
         {
            Edge edge = (Edge)n.out.get(i);
            // Each edge's properties are copied on their own, even when several edges hold the
            // same object.
            Object properties = bDeep ? ObjectCloneHelper.cloneDeepValue(edge.properties) : edge.properties;
            result.link((Node)copies.get(n), (Node)copies.get(edge.to), properties, -1);
         }
      }
      return result;
   }

   //////////////////////////////////////////////////////////////////////////
   //// Internals                                                        ////
   //////////////////////////////////////////////////////////////////////////
   Node nodeOf(Object node)
   {
      // Lookup goes through the node's hashCode and equals, so a node must not change in a way
      // that alters them while it is in the graph.
      return (node == null) ? null : (Node)nodes.get(node);
   }

   private Node entry(Object node)
   {
      if (node == null)
         throw new NullPointerException("Graph node argument is null");
      Node n = nodeOf(node);
      if (n == null)
      {
         n = new Node(node);
         nodes.put(node, n);
         // New nodes are appended, which keeps the container in the order nodes were added.
         getContainer().add(node);
      }
      return n;
   }

   private int indexOfNode(Object node)
   {
      Array all = (Array)getContainer();
      for (int i = 0; i < all.size(); i++)
         if (all.at(i) == node)
            return i;
      return -1;
   }

   private void link(Node from, Node to, Object properties, int position)
   {
      Edge e = new Edge(from, to, properties);
      if (position < 0)
         from.out.add(e);
      else
         from.out.add(position, e);
      // Parents are always appended, so parentNodes gives them in edge creation order.
      to.in.add(e);
   }

   private void unlink(Edge e)
   {
      // Edge does not override equals, so these remove this very edge.
      e.from.out.remove(e);
      e.to.in.remove(e);
   }

   private static Object sortValue(Object node, Object key)
   {
      Object value = null;
      if (node instanceof PBased)
         value = ((PBased)node).getProperty(key == null ? "-1022" : key.toString());
      // Values are compared as Strings; a node without the property uses its own toString.
      return (value == null) ? String.valueOf(node) : value.toString();
   }

   /**
    * Adds to list the descendants of n, depth first; each once unless bEveryPath.
    */
   void walk(Node n, List list, IdentityHashMap seen, boolean bEveryPath)
   {
      // seen holds either the nodes on the current path (bEveryPath) or all nodes visited so far.
      // For example, with a->b, a->c, b->d and c->d, the walk lists b, d, c, d with bEveryPath and
      // b, d, c without. Cycles stop either way, and n itself is not listed.
      seen.put(n, n);
      for (int i = 0; i < n.out.size(); i++)
      {
         Node child = ((Edge)n.out.get(i)).to;
         if (!seen.containsKey(child))
         {
            list.add(child.node);
            walk(child, list, bEveryPath ? new IdentityHashMap(seen) : seen, bEveryPath);
         }
      }
   }

   /**
    * A node and its edges.
    */
   static class Node implements Serializable
   {
      private static final long serialVersionUID = 1L;
      Object node;
      /**
       * Outgoing edges are kept in child order; in holds incoming edges in creation order.
       */
      ArrayList out = new ArrayList();
      ArrayList in = new ArrayList();

      Node(Object node)
      {
         this.node = node;
      }
   }

   /**
    * An edge and its properties.
    */
   static class Edge implements Serializable
   {
      private static final long serialVersionUID = 1L;
      Node from;
      Node to;
      /**
       * May be null; getEdges then leaves this edge out of its enumeration.
       */
      Object properties;

      Edge(Node from, Node to, Object properties)
      {
         this.from = from;
         this.to = to;
         this.properties = properties;
      }
   }

   /**
    * True for the objects that are nodes of a graph.
    */
   public static class MemberOf implements UnaryPredicate
   {
      private PBasedGraph graph;

      public MemberOf(PBasedGraph graph)
      {
         this.graph = graph;
      }

      public boolean execute(Object node)
      {
         return graph.contains(node);
      }
   }

   /**
    * Walks nodes of a graph: all of them, the branch below a node, every
    * path from the roots, or the elements of an enumeration that pass a
    * predicate. The nodes are taken when the iterator is made.
    */
   public static class Iterator implements ForwardIterator
   {
      private List list = new ArrayList();
      private int index = 0;
      private Container container;

      /**
       * Walks all the nodes of graph, in the order they were added.
       */
      public Iterator(PBasedGraph graph)
      {
         container = graph.getContainer();
         Enumeration e = graph.elements();
         while (e.hasMoreElements())
            list.add(e.nextElement());
      }

      /**
       * Walks the descendants of start, depth first, each once.
       */
      public Iterator(PBasedGraph graph, Object start)
      {
         container = graph.getContainer();
         Node n = graph.nodeOf(start);
         // Unlike findNode, start itself is not listed; an unknown start gives an empty iterator.
         if (n != null)
            graph.walk(n, list, new IdentityHashMap(), false);
      }

      /**
       * Walks from each root (a node with no parent) depth first, the root first.
       * @param mode 1 depth first
       * @param bEveryPath true to visit a node once for every path that
       *        reaches it, false to visit it once
       */
      public Iterator(PBasedGraph graph, int mode, boolean bEveryPath)
      {
         // mode is not read.
         container = graph.getContainer();
         IdentityHashMap seen = new IdentityHashMap();
         Enumeration e = graph.elements();
         while (e.hasMoreElements())
         {
            Node n = graph.nodeOf(e.nextElement());
            // Only roots start a walk, so nodes on a cycle that no root reaches are never listed.
            // Without bEveryPath, a node met from an earlier root is not repeated.
            if (n.in.isEmpty())
            {
               list.add(n.node);
               graph.walk(n, list, bEveryPath ? new IdentityHashMap() : seen, bEveryPath);
            }
         }
      }

      /**
       * Walks the elements of an enumeration for which predicate is true.
       */
      public Iterator(Enumeration elements, UnaryPredicate predicate)
      {
         while (elements.hasMoreElements())
         {
            Object element = elements.nextElement();
            if (predicate == null || predicate.execute(element))
               list.add(element);
         }
      }

      public boolean hasMoreElements()
      {
         return index < list.size();
      }

      public Object nextElement()
      {
         if (index >= list.size())
            throw new NoSuchElementException();
         return list.get(index++);
      }

      public boolean atEnd()
      {
         return index >= list.size();
      }

      public Object get()
      {
         return list.get(index);
      }

      public void advance()
      {
         index++;
      }

      public Container getContainer()
      {
         return container;
      }
   }
}
