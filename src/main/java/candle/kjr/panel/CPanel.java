package candle.kjr.panel;

import java.awt.BorderLayout;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A panel built from a panel form (see CPanelDialog). Its components are
 * found by their form names, and its handler moves the values of the
 * components that name a data key to and from a PanelDataPool.
 */
public class CPanel extends JPanel
{
   /**
    * Null before setClassHandler and after cleanup. The delegating methods then do nothing.
    */
   private CPanelHandler handler;
   /**
    * Keyed by form name. getComponent turns a null name away, since a Hashtable cannot look up
    * null.
    */
   private Hashtable components = new Hashtable();
   private Vector boundNodes = new Vector();

   /**
    * Package-private, so only code in this package makes panels.
    */
   CPanel()
   {
      super(new BorderLayout());
   }

   /**
    * Returns the component the form names so, or null.
    */
   public JComponent getComponent(String name)
   {
      return name == null ? null : (JComponent) components.get(name);
   }

   public CPanelHandler getClassHandler()
   {
      return handler;
   }

   /**
    * Hands the data (normally a PanelDataPool) to the handler, which shows it.
    */
   public void setData(Object data)
   {
      if (handler != null)
         handler.setData(data);
   }

   /**
    * Lets the handler store the component values in its data.
    */
   public void getData()
   {
      if (handler != null)
         handler.getData();
   }

   public void afterDataLoaded()
   {
      if (handler != null)
         handler.afterDataLoaded();
   }

   /**
    * Cleans up the handler once, then drops the components. A handler may
    * call this from its own cleanup.
    */
   public void cleanup()
   {
      // Cleared before h.cleanup, so a cleanup() call from within the handler finds no handler and
      // does not recurse.
      CPanelHandler h = handler;
      handler = null;
      if (h != null)
         h.cleanup();
      // Cleared after the handler's cleanup, so the handler can still find components while it
      // cleans up.
      components.clear();
      boundNodes.removeAllElements();
      removeAll();
   }

   void setClassHandler(CPanelHandler handler)
   {
      this.handler = handler;
   }

   void putComponent(String name, JComponent component)
   {
      components.put(name, component);
   }

   void addBoundNode(CPanelTreeNode node)
   {
      boundNodes.addElement(node);
   }

   /**
    * The form nodes whose component is bound to a data key.
    */
   Enumeration boundNodes()
   {
      // Walks the live Vector, so nodes must not be added during the walk.
      return boundNodes.elements();
   }
}
