package candle.fw.pres;

import java.util.Hashtable;

/**
 * An ActionHandler that does nothing: its actions are disabled and their menu items are kept as
 * they are. Handlers override what they handle.
 */
public abstract class ActionHandlerAdapter implements ActionHandler
{
   public boolean isEnabled(Hashtable context, Object target, Object[] params)
   {
      return false;
   }

   public boolean isEnabled(Hashtable context, Object[] targets, Object[] params, int index)
   {
      return false;
   }

   public void execute(Hashtable context, Object target, Object[] params)
   {
   }

   public void execute(Hashtable context, Object[] targets, Object[] params, int index)
   {
   }

   public ActionAdapter adjustAction(Hashtable context, Object target, Object[] params, ActionAdapter action)
   {
      return action;
   }
}
