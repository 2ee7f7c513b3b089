package candle.fw.pres;

import java.util.Hashtable;

/**
 * Handles an action of an object type (property "-18005" of the action names the class): decides
 * whether the action is enabled for its targets, adjusts its menu item and executes it.
 * <p>
 * The context (menus) holds what the caller offers the handler, for example "WORKSPACE", the
 * adapter ("-4301") and the current action ("-11000").
 */
public interface ActionHandler
{
   /**
    * @param context the action context
    * @param target the one target of the action
    * @param params the parameters of the action definition ("-2020")
    */
   public boolean isEnabled(Hashtable context, Object target, Object[] params);

   /**
    * @param targets the targets of the action, when there are several
    * @param index the first target
    */
   public boolean isEnabled(Hashtable context, Object[] targets, Object[] params, int index);

   /**
    * Runs the action on one target. params are as for isEnabled.
    */
   public void execute(Hashtable context, Object target, Object[] params);

   /**
    * Runs the action on targets from index on.
    */
   public void execute(Hashtable context, Object[] targets, Object[] params, int index);

   /**
    * @return the menu item to show for the action: the one given or another one
    */
   public ActionAdapter adjustAction(Hashtable context, Object target, Object[] params, ActionAdapter action);
}
