package candle.fw.model;

import candle.fw.util.Tree;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Vector;

/**
 * A PBasedGraph read as a tree (or forest): its roots are the nodes with no
 * parent, the parent of a node is its first parent. Navigator views, the
 * situation and query trees and the workspace layout are PBasedTrees.
 */
public class PBasedTree
   extends PBasedGraph
   implements Tree
{
   private static final long serialVersionUID = 1L;

   public PBasedTree()
   {
   }

   /**
    * A tree of one root node labelled label (its "-1020" id and "-1022"
    * name), of type type; shown while the real tree is loading or missing,
    * so the tree is marked not available ("-1034" false).
    */
   public static PBasedTree createDummyTree(String label, String type)
   {
      PBasedTree tree = new PBasedTree();
      tree.addNode(new PBasedModel(label, type, label));
      tree.putProperty("-1034", Boolean.FALSE);
      return tree;
   }

   /**
    * The first root, or null if the tree is empty.
    */
   public Object getRootNode()
   {
      Enumeration roots = rootNodes();
      // The first root in element order.
      return roots.hasMoreElements() ? roots.nextElement() : null;
   }

   /**
    * Enumerates the nodes that have no parent.
    */
   public Enumeration rootNodes()
   {
      // Scans every element on each call.
      Vector roots = new Vector();
      Enumeration e = elements();
      while (e.hasMoreElements())
      {
         Object node = e.nextElement();
         if (parentNodeCount(node) == 0)
            roots.addElement(node);
      }
      return roots.elements();
   }

   /**
    * Enumerates all the nodes, a parent before its children (a layout is
    * rendered from its root down): each root and its descendants depth
    * first, then any node no root reaches.
    */
   public Enumeration nodes()
   {
      Vector all = new Vector();
      // Nodes are tracked by identity, so equal but distinct nodes are kept apart.
      IdentityHashMap seen = new IdentityHashMap();
      Enumeration e = rootNodes();
      while (e.hasMoreElements())
      {
         Object root = e.nextElement();
         all.addElement(root);
         walk(nodeOf(root), all, seen, false);
      }
      // A node whose nodeOf is already in seen is skipped. Only nodes not found in seen are added
      // at the end, such as nodes caught in a parent cycle.
      for (e = elements(); e.hasMoreElements();)
      {
         Object node = e.nextElement();
         if (!seen.containsKey(nodeOf(node)))
            all.addElement(node);
      }
      return all.elements();
   }

   public boolean isRootNode(Object node)
   {
      // A node outside the tree is never a root, even though it has no parents.
      return contains(node) && parentNodeCount(node) == 0;
   }

   /**
    * The (first) parent of node, or null for a root or a node not in the tree.
    */
   public Object getParentNode(Object node)
   {
      Enumeration parents = parentNodes(node);
      return parents.hasMoreElements() ? parents.nextElement() : null;
   }

   /**
    * The nodes from the root down to (the tree's node equal to) node, or null
    * if node is not in the tree.
    */
   public Object[] getPathForNode(Object node)
   {
      Object current = getNode(node);
      if (current == null)
         return null;
      List path = new ArrayList();
      // The contains test ends the walk at a parent cycle. For example, if A is B's parent and B
      // is A's parent, the path for A is [B, A].
      while (current != null && !path.contains(current))
      {
         path.add(0, current);
         current = getParentNode(current);
      }
      return path.toArray();
   }

   /**
    * Follows a path of criteria (PBased elements) from a root down: the first
    * matches a root, each next one a child of the node found before.
    * @return the nodes found, or null if no root matches
    */
   public Object[] getPathForPropertyPath(PBasedSequence propertyPath)
   {
      List path = new ArrayList();
      Enumeration candidates = rootNodes();
      Enumeration criteria = propertyPath.elements();
      while (criteria.hasMoreElements())
      {
         PBased key = (PBased)criteria.nextElement();
         Object found = null;
         // Only the first matching candidate at each level is followed. The search does not go
         // back to try another match.
         while (found == null && candidates.hasMoreElements())
         {
            Object node = candidates.nextElement();
            if (matches(node, key))
               found = node;
         }
         if (found == null)
            break;
         path.add(found);
         candidates = childNodes(found);
      }
      // Returns a partial path when a later criterion fails. For example, with 3 criteria of which
      // 2 match, 2 nodes are returned. Null only when the first criterion fails or propertyPath is
      // empty.
      return path.isEmpty() ? null : path.toArray();
   }

   /**
    * The value of the property name of node, or else of its nearest ancestor
    * that has it; null if none has.
    */
   public Object getPathPropertyForModel(Object node, String name)
   {
      Object current = getNode(node);
      // A node not in the tree is read on its own.
      if (current == null)
         current = node;
      List seen = new ArrayList();
      // The seen list ends the climb at a parent cycle.
      while (current != null && !seen.contains(current))
      {
         seen.add(current);
         if (current instanceof PBased)
         {
            Object value = ((PBased)current).getProperty(name);
            if (value != null)
               return value;
         }
         current = getParentNode(current);
      }
      return null;
   }

   /**
    * The first node with no children whose properties equal all those of criteria, or null.
    */
   public PBased findFirstLeafNode(PBased criteria)
   {
      Enumeration e = elements();
      while (e.hasMoreElements())
      {
         Object node = e.nextElement();
         if (isLeafNode(node) && matches(node, criteria))
            return (PBased)node;
      }
      return null;
   }

   /**
    * Returns id if no node has it as "-1020", else id followed by the first
    * free "_" number.
    */
   public String generateUniqueElementId(String id)
   {
      String unique = id;
      // If "a" and "a_1" are both taken, the result is "a_2". Each try rescans every node.
      for (int i = 1; isUsedId(unique); i++)
         unique = id + "_" + i;
      return unique;
   }

   private boolean isUsedId(String id)
   {
      Enumeration e = elements();
      while (e.hasMoreElements())
      {
         Object node = e.nextElement();
         // Only PBased nodes count, and only by their "-1020" property.
         if (node instanceof PBased && id.equals(((PBased)node).getProperty("-1020")))
            return true;
      }
      return false;
   }

   /**
    * Removes every node.
    */
   public void removeAllNodes()
   {
      clear();
   }
}
