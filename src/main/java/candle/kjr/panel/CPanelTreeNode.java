package candle.kjr.panel;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * One element of a panel form: the component type (a Swing class, a class
 * name or the name of a producer), its attributes and its child elements.
 * Building the form sets the component made from the node.
 */
public class CPanelTreeNode
{
   private String type;
   /**
    * Being a Hashtable, it rejects null names and values, and a repeated name replaces the value.
    * attributeNames has no fixed order.
    */
   private Hashtable attributes = new Hashtable();
   /**
    * Children keep the order they were added. The first two are a split pane's sides.
    */
   private Vector children = new Vector();
   /**
    * Null until the form is built.
    */
   private JComponent component;

   public CPanelTreeNode(String type)
   {
      this.type = type;
   }

   public String getType()
   {
      return type;
   }

   public String getAttribute(String name)
   {
      return (String) attributes.get(name);
   }

   public void setAttribute(String name, String value)
   {
      attributes.put(name, value);
   }

   public Enumeration attributeNames()
   {
      return attributes.keys();
   }

   public void add(CPanelTreeNode child)
   {
      children.addElement(child);
   }

   public Enumeration children()
   {
      return children.elements();
   }

   public JComponent getComponent()
   {
      return component;
   }

   /**
    * Package private, so only building the form sets it.
    */
   void setComponent(JComponent component)
   {
      this.component = component;
   }
}
