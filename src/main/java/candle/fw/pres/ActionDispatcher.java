package candle.fw.pres;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Holds the ActionAdapters of a window or popup menu by their action id, and hands every action
 * performed by them to its one listener. Menus and toolbars look their actions up here by id.
 */
public class ActionDispatcher implements ActionAdapterListener
{
   static Unit unit = new Unit("ActionDispatcher", "candle.fw.pres", "1.1");

   private Hashtable actions = new Hashtable();
   /**
    * Only one listener is held, and addListener replaces the previous one.
    */
   private ActionAdapterListener listener;

   public void addListener(ActionAdapterListener listener)
   {
      this.listener = listener;
   }

   public void removeListener()
   {
      listener = null;
   }

   /**
    * Registers the action under its own action id.
    */
   public void addAction(ActionAdapter action)
   {
      addAction(action.getAction(), action);
   }

   /**
    * Registers the action under the given id; an action already held under the id is replaced.
    */
   public void addAction(int id, ActionAdapter action)
   {
      Function f = unit.entry(entryOf.Public, "addAction(int,ActionAdapter)");
      if (f.isTracing(classOf.Detail))
         f.print("Adding action " + id);
      // Keys are Integers, so getAction(int) finds an action by the value of its id.
      actions.put(new Integer(id), action);
      f.exit();
   }

   public ActionAdapter getAction(int id)
   {
      return (ActionAdapter) actions.get(new Integer(id));
   }

   public ActionAdapter getAction(Integer id)
   {
      // A null id gives null rather than reaching Hashtable.get, which throws on null.
      return (id == null) ? null : (ActionAdapter) actions.get(id);
   }

   public void actionPerformed(ActionAdapterEvent e)
   {
      Function f = unit.entry(entryOf.Public, "actionPerformed(ActionAdapterEvent)");
      if (f.isTracing(classOf.Detail))
         f.print("Dispatching action " + e.getAction());
      // Without a listener the action is dropped.
      if (listener != null)
         listener.actionPerformed(e);
      f.exit();
   }

   /**
    * Cleans up and drops every action.
    */
   public void cleanup()
   {
      Function f = unit.entry(entryOf.Public, "cleanup()");
      // An adapter registered under two ids is cleaned up twice.
      Enumeration e = actions.elements();
      while (e.hasMoreElements())
         ((ActionAdapter) e.nextElement()).cleanup();
      actions.clear();
      // The dispatcher holds nothing afterwards and can be filled again.
      listener = null;
      f.exit();
   }
}
