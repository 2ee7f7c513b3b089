/*
 * Connects an export command to the PresentationAdapter stored in the key table under "-4301".
 * Enablement asks that adapter whether it is exportable, and execution opens an ExportToDiskDialog
 * for the target objects. The single-object and array forms delegate to each other, so both call
 * shapes share one check and one dialog path.
 */
package candle.fw.pres.dialogs;

import candle.fw.pres.ActionHandlerAdapter;
import candle.fw.pres.PresentationAdapter;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.awt.Container;
import java.util.Hashtable;

public class ExportToDiskActionHandler extends ActionHandlerAdapter
{
  /**
   *  Revision number
   */
  public static String revisionNumber = "1.1";

  static Unit unit = null;

  static
  {
    unit = new Unit("ExportToDiskActionHandler","candle.fw.pres.dialogs", "1.1");
  }

  /**
   *  Returns true if the adapter in the key table is a presentation 
   *  adapter that can be exported.
   */
  public boolean isEnabled(Hashtable key, Object obj, Object[] parameters)
  {
    Object adapter = key.get("-4301");

    Function fn = unit.entry(entryOf.Public,"isEnabled");

    if (adapter instanceof PresentationAdapter)
    {
      boolean result = ((PresentationAdapter)adapter).isExportable();
      if (fn.isTracing(classOf.Detail))
        fn.print("type is a " + adapter.getClass().getName());
      // Both branches report their result through exitFunction before returning, so the trace
      // records the outcome.
      fn.exitFunction(result);
      return result;
    }
    else
    {
      if (fn.isTracing(classOf.Detail))
        fn.print("adapter is a " + (adapter == null ? "null" : adapter.getClass().getName()));
      fn.exitFunction(false);
      return false;
    }
  }
  
  public boolean isEnabled(Hashtable key, Object[] objs, Object[] parameters, int controlType)
  {
	  // Only the first object reaches the check and controlType is ignored, so objs must hold at
	  // least one element.
	  return isEnabled(key, objs[0], parameters);
  }
  /**
   *  Performs the specific function associated with this class.
   */
  
  
  public void execute(Hashtable key, Object[] objs, Object[] parameters, int controlType)
  {
    Object adapter = key.get("-4301");
    if (adapter instanceof PresentationAdapter)
    {
      // The dialog constructor builds and shows the window itself, so the new instance is not
      // kept; without a PresentationAdapter nothing happens.
      Container mainframe = (java.awt.Container) key.get("-18007");
      // Create the ExportToDisk dialog
      new ExportToDiskDialog((PresentationAdapter)adapter, mainframe, objs);
    }
  }
  
  public void execute(Hashtable key, Object obj, Object[] parameters)
  {
    Function fn = unit.entry(entryOf.Public,"execute");

    // Wraps the single target in a one-element array and passes controlType 0.
    Object[] objs = new Object[1];
    objs[0] = obj;
    execute(key, objs, parameters, 0);
    
    fn.exit();
  }
}
