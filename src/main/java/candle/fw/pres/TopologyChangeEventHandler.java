package candle.fw.pres;

import candle.fw.model.AbstractEvent;
import candle.fw.model.EventHandler;
import candle.fw.model.PBasedGraph;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTable;
import candle.fw.model.TopologyChangeEvent;
import candle.fw.pres.adapters.TreeAdapter;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Sequence;

/** <p>TopologyChangeEventHandler is an EventHandler for TopologyChangeEvent
* objects. It should be added to an EventQueue in a Context which will use
* Topology Change Events to update a PBasedModel object.</p>
*/
public class TopologyChangeEventHandler implements EventHandler
{

   // MODULE level
   //
   // Fields used to support MODULE tracing
   //
   private final static String IBMCopyright
      = "\nLicensed Materials - Property of Exemplar"
      + "\n5724-C04"
      + "\nCopyright Exemplar Corp. 2005 All Rights Reserved"
      + "\nUS Government Users Restricted Rights - Use, duplication or"
      + "\ndisclosure restricted by GSA ADP Schedule Contract with"
      + "\nExemplar Corp."
      + "\n";
   static Unit unit = null;

   static {
      unit = new Unit("TopologyChangeEventHandler", "candle.fw.pres", "1.3");
   }

   //
   // End MODULE tracing support
   //

   /** <p><code>myContext</code> is the Context to which this EventHandler is
   * being added.</p> */
   private transient Context myContext;

   /** <p><code>handlerID</code> is an arbitrary ID assigned to this
   * EventHandler, and can be used for debugging and error processing optional
   * log messages.</p>
   */
   public transient int handlerID;
   private static int handlerIDCounter = 0;

   /** <p>Constructor</p>
   */
   public TopologyChangeEventHandler() {
      Function function = unit.entry(entryOf.Public, "TopologyChangeEventHandler()");
      // IDs start at 1 and go up by one per instance. The counter is static and not synchronized,
      // so handlers built on different threads at the same time can get the same ID.
      handlerID = ++TopologyChangeEventHandler.handlerIDCounter;

      if (function.isTracing(classOf.Detail)) {
         function.print("Constructing TopologyChangeEventHandler " + handlerID);
      }
      function.exit();
    }

   /* (non-Javadoc)
    * @see candle.fw.model.EventHandler#eventQueueUpdated(int)
    */
   public void eventQueueUpdated(int queueDepth) {

      Function function = unit.entry(entryOf.Public, "eventQueueUpdated()");
      if (function.isTracing(classOf.Detail)) {
         function.print("Input QueueDepth: " + queueDepth);
      }

      // Queue depth is ignored until setContext has run. A depth of 0 turns adapter refresh off
      // once the queue has caught up.
      if (myContext != null) {
         // tell the context to enable the adapter refresh
         // once we have caught up with any events clear the refresh status
         myContext.enableAdapterRefresh((queueDepth > 0), queueDepth);
      }

      function.exit();

   }

   /* (non-Javadoc)
    * @see candle.fw.model.EventHandler#setContext(java.lang.Object)
    */
   public void setContext(Object context) {
      Function function = unit.entry(entryOf.Public, "setContext()");
      // Only a non-null Context is accepted; anything else throws before myContext is changed, so
      // the earlier context stays in place.
      if (context == null) {
			throw new IllegalArgumentException("Input Context is null");
		} else if (!(context instanceof Context)) {
			throw new IllegalArgumentException("Input Object is not Context: " +
					context.getClass().getName());
		}

		myContext = (Context)context;
      if (function.isTracing(classOf.Detail)) {
         function.print("Input Context is " + context.getClass().getName() + "  " + myContext.instanceID);
      }
      function.exit();
   }

   /* (non-Javadoc)
    * @see candle.fw.model.EventHandler#processEvent(candle.fw.model.AbstractEvent)
    */
   public void processEvent(AbstractEvent event) {
      Function function = unit.entry(entryOf.Private, "processEvent(TopologyChangeEvent)");

      // A null event and any event that is not a TopologyChangeEvent are both dropped with no
      // change to the model; only the null case is traced.
      if (event == null) {
         if (function.isTracing(classOf.Detail)) {
            function.print("TopologyChangeEventHandler " + handlerID +
                  " received a null event. Ignored");
         }

      } else if (event instanceof TopologyChangeEvent) {
         TopologyChangeEvent tcEvent = (TopologyChangeEvent)event;
         if (function.isTracing(classOf.Detail)) {
            // The action numbers 1 to 6 map to names only for this trace output; any other value
            // prints as unknown.
            String actionString = "Action unknown";
            if (tcEvent.action == 1) {
               actionString = "Branch Added or Changed";
            } else if (tcEvent.action == 2) {
               actionString = "Branch Removed";
            } else if (tcEvent.action == 3) {
               actionString = "Topology Removed";
            } else if (tcEvent.action == 4) {
               actionString = "Node Updated";
            } else if (tcEvent.action == 5) {
               actionString = "Branch Updated";
            } else if (tcEvent.action == 6) {
               actionString = "Topology Updated";
            }

            function.print("Topology Change Event received: ");
            function.print("--> Entity Id......" + tcEvent.entityId);
            function.print("--> Entity Type...." + tcEvent.entityType);
            function.print("--> Node Id........" + tcEvent.nodeId);
            function.print("--> Node Type......" + tcEvent.nodeType);
            function.print("--> Parent Id......" + tcEvent.parentId);
            function.print("--> Parent Type...." + tcEvent.parentType);
            function.print("--> Action........." + actionString);
         }

         PBasedModel nodeLocator = new PBasedModel(tcEvent.nodeId, tcEvent.nodeType);
         PBasedModel parentNodeLocator = null;
         // With no parent id or parent type, a null parent locator is passed on, so the event is
         // applied without a parent.
         if (tcEvent.parentId == null ||
             tcEvent.parentType == null) {
            // Do not construct node locator
            parentNodeLocator = null;
         } else {
            // construct a node locator for the parent
            parentNodeLocator = new PBasedModel(tcEvent.parentId, tcEvent.parentType);
         }

         if (function.isTracing(classOf.Detail)) {
            function.print("TopologyChangeEventHandler " + handlerID +
                  " Hash value of locator argument:        " +
                  nodeLocator.hashCode());
            if (parentNodeLocator != null) {
               function.print("TopologyChangeEventHandler " + handlerID +
                     " Hash value of parent locator argument: " +
                     parentNodeLocator.hashCode());
            } else {
               function.print("TopologyChangeEventHandler " + handlerID +
                     " No parent node locator constructed");
            }
         }

         // set the model in the context with this event
         ((SGraphContext)myContext).setModelObjectTopologyChange(nodeLocator,
               parentNodeLocator,
               tcEvent);
      }

      function.exit();
   }

   /** <p>Determines whether any row of the table describes a topology change
    * that should be processed.</p>
    *
    * @see candle.fw.model.EventHandler#willProcess(candle.fw.model.PBasedTable)
    */
   public boolean willProcess(PBasedTable tl) {
      Function function = unit.entry(entryOf.Public, "willProcess(PBasedTable)");
      // Defaults to true, so a null or empty table is reported as processable and the row loop
      // never runs.
      boolean flag      = true;
      if (tl != null && tl.size() > 0) {
         Sequence reachedSequence  = null;
         String   srcApp      = null;
         String   srcEntitp   = null;
         String   tgtApp      = null;
         String   tgtEntitp   = null;
         int      operator = 0;
         // Fetched once before the loop; the containsNode checks below re-read the model from the
         // context on every row, while the child-node checks use this copy. myContext must already
         // be set here, or this line throws.
         PBasedGraph modelObject = (PBasedGraph)myContext.getModel();

         for (int i = 0; i < tl.size(); i++) {

            reachedSequence = tl.getRow(i);
            // Column 6 must hold a Number; a null or non-numeric value here throws instead of
            // falling to the default case.
            operator = ((Number)reachedSequence.at(6 /*opcode*/)).intValue();
            srcApp = (String) reachedSequence.at(2 /*srcApp*/);
            srcEntitp = (String) reachedSequence.at(3 /*srcEntitp*/);
            tgtApp = (String) reachedSequence.at(4 /*tgtApp*/);
            tgtEntitp =  (String) reachedSequence.at(5 /*tgtEntitp*/);

            PBasedModel srcNode = null;
            PBasedModel tgtNode = null;
            // A node locator is built only when both the application and the entity type are
            // non-empty; otherwise the node stays null and the switch treats it as absent.
            if ((srcApp != null && srcApp.length() > 0) &&
                  (srcEntitp != null && srcEntitp.length() > 0)) {
               srcNode = new PBasedModel(srcApp, srcEntitp);
            }
            if ((tgtApp != null && tgtApp.length() > 0) &&
                  (tgtEntitp != null && tgtEntitp.length() > 0)) {
               tgtNode = new PBasedModel(tgtApp, tgtEntitp);
            }

            // Codes 1 and 2 are checked on their target node, codes 4 and 5 on their source node,
            // and every other code is always processed.
            switch (operator) {
               case 1:
               case 2:
                  if (tgtNode != null) {
                     // check to ensure target node is in the model
                     if (((PBasedGraph)myContext.getModel()).containsNode(tgtNode)) {
                        // target node in model - ensure it is not a dummy target that
                        // needs to be recreated after an expand operation
                        if (modelObject.childNodeCount(tgtNode) == 1) {
                           // get the child node and check if it is a dummy
                           Object childNode = modelObject.childNodeAt(tgtNode, 0);
                           // A target whose only child is a dummy node was expanded earlier and
                           // now shows a placeholder, so its events are held back until it is
                           // expanded again.
                           if (childNode != null &&
                              TreeAdapter.isDummyNode(childNode)) {
                              // target node in model - but it is a dummy that
                              // was added when target was expanded last time.
                              // Ignore events for this branch until it is
                              // expanded again
                              flag = false;
                           } else {
                              // target node in model - send event
                              flag = true;
                           }
                        } else {
                           // target node in model - send event
                           flag = true;
                        }
                     } else {
                        // Target node not in model - discard event
                        flag = false;
                     }
                  } else {
                     // target node is null - this is a root node event - send it
                     flag = true;
                  }

                  // if the event was determined to be TRUE so far then do a final
                  // check to ensure source node still exists
                  if (operator == 2 &&
                        flag) {
                     // Code 2 also needs its source node to be present; a missing or null source
                     // discards the row even when the target passed.
                     if (srcNode != null) {
                        // check to ensure source node is still in the model
                        if (((PBasedGraph)myContext.getModel()).containsNode(srcNode)) {
                           // source node in model - send event
                           flag = true;
                        } else {
                           // Source node not in model - discard event
                           flag = false;
                        }
                     } else {
                        // source node is null - discard event
                        flag = false;
                     }
                  }
                  break;
               case 4:
               case 5:
                  if (srcNode != null) {
                     // check to ensure source node is in the model
                     if (((PBasedGraph)myContext.getModel()).containsNode(srcNode)) {
                        // source node in model - send event
                        flag = true;
                     } else {
                        // source node not in model - discard event
                        flag = false;
                     }
                  } else {
                     // source node is null - no mapped object - discard event
                     flag = false;
                  }
                  break;
               default:
                  flag = true;
                  break;
            } // end switch (operator)

            // stop at the first row that should be processed
            if (flag == true) {
               // The result is true as soon as one row qualifies, so later rows are never looked
               // at; when every row is rejected, flag keeps the value from the last row, which is
               // false.
               break;
            }
         } // end for (i = 0; ...

      } // end if (tl != null && tl.size() > 0) {

      function.exitFunction(flag);
      return flag;
   }

}
