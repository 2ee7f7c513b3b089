package candle.fw.pres;

import java.util.Hashtable;

/**
 * An ActionHandler that does nothing: its actions are enabled for one target (the form for
 * several asks the single form) and their menu items are kept as they are. Handlers override
 * what they handle.
 */
public abstract class ActionHandlerAdapter implements ActionHandler
{
   public boolean isEnabled(Hashtable context, Object target, Object[] params)
   {
      return true;
   }

   public boolean isEnabled(Hashtable context, Object[] targets, Object[] params, int index)
   {
      // Several targets are enabled only when there is exactly one, and index is not used. targets
      // must not be null.
      return targets.length == 1 && isEnabled(context, targets[0], params);
   }

   /**
    * Does nothing, as do all the defaults here.
    */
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
