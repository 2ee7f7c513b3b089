package candle.fw.pres.dialogs;

import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedTree;
import candle.fw.model.PropertySet;
import candle.fw.model.RequestFactory;
import candle.kjr.trace.Function;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import javax.swing.SwingUtilities;

/**
 * Fetches the topology of the Navigator view selected in the assigned list, off
 * the event thread; NavigatorViewsPanelHandlerClosure2 then shows it on the
 * event thread and expands the branch of the view's assigned overview node.
 */
class NavigatorViewsPanelHandlerClosure extends Thread
{
   /** the handler whose overview tree is filled */
   final NavigatorViewsPanelHandler panelHandler;

   /** the view: -1020 its id, -5003 its type, -5004 its assigned overview node */
   final PropertySet theSet;

   NavigatorViewsPanelHandlerClosure(NavigatorViewsPanelHandler handler, PropertySet set)
   {
      panelHandler = handler;
      theSet = set;
   }

   public void run()
   {
      // Traces under the handler's unit.
      Function func = NavigatorViewsPanelHandler.unit.entry(entryOf.Public, "requestTopology.run");
      String viewId = (String) theSet.getProperty("-1020");
      Exception failure = null;
      Object result = null;
      try
      {
         // Built from the view's type, empty when it has none, and its id.
         PBasedRequest request = RequestFactory.makeRequest("TOPOLOGY", 0, (String) theSet.getProperty("-5003", ""), viewId);
         PropertySet constraints = new PropertySet();
         constraints.putProperty("-1049", 2);
         constraints.putProperty("-2009", new Integer(1));
         request.putConstraints(constraints);
         request.execute();
         result = request.getResult();
      }
      catch (Exception e)
      {
         if (func.isTracing(classOf.Error))
            func.print("EXCEPTION: Navigator view topology request unsuccessful: " + e.toString());
         failure = e;
      }

      // Any result other than a tree, including none after an exception, takes the failure path.
      if (result instanceof PBasedTree)
         SwingUtilities.invokeLater(new NavigatorViewsPanelHandlerClosure2(this, (PBasedTree) result, viewId));
      else
      {
         // No tree: the handler drops the busy state it set for the request.
         final Exception e = failure;
         // Runs on the event thread; e is null when the request ran but returned no tree.
         SwingUtilities.invokeLater(new Runnable()
         {
            public void run()
            {
               panelHandler.topologyRequestFailed(e, true);
            }
         });
      }
      func.exit();
   }
}
