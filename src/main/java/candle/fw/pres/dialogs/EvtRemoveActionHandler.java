package candle.fw.pres.dialogs;

import candle.fw.pres.ActionAdapter;
import candle.fw.pres.ActionHandlerAdapter;
import candle.fw.pres.Adapter;
import candle.fw.pres.Context;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.util.Hashtable;

/**
 * Action handler that removes the current selection from the context of the adapter stored in the
 * table.
 */
public class EvtRemoveActionHandler extends ActionHandlerAdapter
{

   static Unit unit=null;
   static 
   {
      unit=new Unit("EvtRemoveActionHandler","candle.fw.pres.dialogs","1.1");
   }

   /**
    * Removes the selected object from the context of the adapter stored in the
    * table, if both the adapter and its context exist. Entry and exit are traced.
    *
    * @param table table that contains the adapters.
    * @param selection the object to remove.
    * @param insert unused.
    */
    public void execute(Hashtable table, Object selection, Object[] insert)
    {
       Function localFunction = null;
       localFunction=unit.entry(entryOf.Public,"execute(HashTable,Object,Object)");

       /* acquire the adaptor based upon the key */
       Object obj = table.get("-4301");

       /* if it exists, then remove the selected object */
       if(obj != null)
       {
           /* safe to cast now that it was retreived */
           Context pContext = (((Adapter)obj).getContext());
           if(pContext != null)
           {
               pContext.removeObject(selection);
           }
       }
       localFunction.exit();
    }


    /**
     * The handler leaves the action unchanged and returns the given adapter as it is.
     */
    public ActionAdapter adjustAction(Hashtable table, Object selection, Object[] insert, ActionAdapter pAdapter)
    {
        return(pAdapter);
    }
}
