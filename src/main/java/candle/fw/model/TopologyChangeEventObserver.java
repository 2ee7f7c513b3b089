package candle.fw.model;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Sequence;

/**
 * Passes topology change rows to its handler only when a row's entity id and type equal the
 * "-2003" id and "-2002" type held in this observer's "-2000" definition list.
 */
public class TopologyChangeEventObserver extends EventObserver
{

	private final static String IBMCopyright =
	        "\nLicensed Materials - Property of Example Corp\n5724-C04\n" +
	        "Copyright Example Corp. 2005 All Rights Reserved\n" +
	        "US Government Users Restricted Rights - Use, duplication or\n" +
	        "disclosure restricted by GSA ADP Schedule Contract with\n" +
	        "Example Corp.\n";

	static Unit unit = null;
   static {
       unit = new Unit("TopologyChangeEventObserver", "candle.fw.model", "1.3");
   }

   // == MEMBER VARIABLES ==


    /**
     * What a Topology Change Event looks like.
     */

    public interface TopologyChangeEventMap
    {
   	 /**
   	  * These are column indexes into each row of the event table.
   	  */
   	 public static final int ENTITYID = 0;
   	 public static final int ENTITYTYPE = 1;
        public static final int NODEID = 2;
        public static final int NODETYPE = 3;
        public static final int PARENTID = 4;
        public static final int PARENTTYPE = 5;
        public static final int ACTION = 6;  // if 0 the event is not dispatched
   }

   // END of member variables

   // == PUBLIC INTERFACE ==

   /**
	 * Default constructor.
	 */

   public TopologyChangeEventObserver()
    {
    	super();
    }

   /**
	 * Creates an observer for the given handler.
	 */
	public TopologyChangeEventObserver( EventHandler eventHandler )
    {
        // A handler-only observer is created with the priority flag set to true.
        this(eventHandler, true);
    }

   /**
	 * Creates an observer for the given handler and priority flag.
	 */
	public TopologyChangeEventObserver( EventHandler eventHandler, boolean bPriority)
    {
        super(eventHandler,bPriority);
    }

   /**
	 * answers if we can process the event data in the passed table.
	 */

    public boolean willProcess(PBasedTable eventData)
    {
    	Function f = null;
    	f = unit.entry(entryOf.Private,"willProcess(PBasedTable)");
       MappedEvent me = null;
       boolean bRet = false;

       // The mapped event under "-1025" identifies the event type. Any other type, or its absence,
       // is not processed.
       me = (MappedEvent)eventData.getProperty("-1025");
       // have we even got a mapped event
       if (me != null && me.type.equals("TOPOCHANGEEVENT"))
       {
          // now for the table; any row that passes the filter is enough
          for (int row = 0; !bRet && row < eventData.size(); row++)
          {
          Sequence tableRow = eventData.getRow(row);
          // get action
          int nAction = ((Number)tableRow.at(TopologyChangeEventMap.ACTION)).intValue();
          if(nAction != 0) // if 0 the event is not dispatched
          {
             // get 'where clause' values so we can match entityid/entitytype (scope) of this filter
             String      entityId=(String)tableRow.at(TopologyChangeEventMap.ENTITYID);
             String      entityType=(String)tableRow.at(TopologyChangeEventMap.ENTITYTYPE);
             PBased pbEventList = (PBased)observerDef.getProperty("-2000"); // list
             // This if guards the whole following if. A missing list, an empty entity id or an
             // empty entity type all reject the event.
             if(pbEventList != null)
             if (entityId != null && entityId.length() > 0 &&
                entityType != null && entityType.length() > 0)
             {
                // Missing filter values default to "", which never equals the entity id or type,
                // because those were required to be non-empty above.
                String type = (String)pbEventList.getProperty("-2002","");
                String id = (String)pbEventList.getProperty("-2003","");
                // if this Filter matches EventObserver we're happy
                if (entityId.equals(id))
                {
                   if (type.equals(entityType))
                        bRet = eventHandler.willProcess(eventData);
                }
             }
          }
          } // for rows
       }
       return f.exitFunction(bRet);
    }

   /**
	 * Dispatches the topology change events held in the passed table
	 * to the event handler.
	 */
    public void dispatchEvents(PBasedTable eventData)
    {
    	Function f = null;
    	f = unit.entry(entryOf.Private,"dispatchEvents(PBasedTable)");
       MappedEvent me = null;
       int  loop = 0;

       // have we even got a mapped event
       if (willProcess(eventData))
       {
       		if(f.isTracing(classOf.Detail))
       		{
         		me = (MappedEvent)eventData.getProperty("-1025");
         		f.print("Mapped Event being processed: ");
         		f.print(me.toString());
        	}

          // Each row is filtered on its own, so rows that fail the filter are skipped while the
          // others are still dispatched.
          for (loop = 0; loop < eventData.size(); loop++)
          {
             Sequence tableRow = eventData.getRow(loop);
             // get action
             int nAction = ((Number)tableRow.at(TopologyChangeEventMap.ACTION)).intValue();
             if(nAction != 0) // if 0 the event is not dispatched
             {
                // get 'where clause' values so we can match entityid/entitytype (scope) of this filter
                String      entityId=(String)tableRow.at(TopologyChangeEventMap.ENTITYID);
                String      entityType=(String)tableRow.at(TopologyChangeEventMap.ENTITYTYPE);
                PBased pbEventList = (PBased)observerDef.getProperty("-2000"); // list
                if(pbEventList != null)
                // if list has non-empty entityId AND entityType we must match in order to process
                if (entityId != null && entityId.length() > 0 &&
                   entityType != null && entityType.length() > 0)
                {
                   String type = (String)pbEventList.getProperty("-2002","");
                   String id = (String)pbEventList.getProperty("-2003","");
                   // if this Filter matches EventObserver we're happy
                   if (entityId.equals(id) && type.equals(entityType))
                   {
                         TopologyChangeEvent topologyEvent = new TopologyChangeEvent();
                         topologyEvent.action = ((Number)tableRow.at(TopologyChangeEventMap.ACTION)).intValue();
                         topologyEvent.entityId = (String)tableRow.at(TopologyChangeEventMap.ENTITYID);
                         topologyEvent.entityType = (String)tableRow.at(TopologyChangeEventMap.ENTITYTYPE);
                         topologyEvent.nodeId = (String)tableRow.at(TopologyChangeEventMap.NODEID);
                         topologyEvent.nodeType = (String)tableRow.at(TopologyChangeEventMap.NODETYPE);
                         topologyEvent.parentId = (String)tableRow.at(TopologyChangeEventMap.PARENTID);
                         topologyEvent.parentType = (String)tableRow.at(TopologyChangeEventMap.PARENTTYPE);


                         // A handler exception is logged and swallowed so that the remaining rows
                         // are still delivered.
                         try
                         {
                            eventHandler.processEvent(topologyEvent);
                         }
                         catch (Exception e)
                         {
                           if (f.isTracing(classOf.Error))
                           {
                             f.print("TopologyChange Event Handler: "+eventHandler.getClass().getName()+", Exception caught: "+e);
                             f.print("...Event Dispatching to continue");
                           }
                         }
                   }
                   else
                   {
                      if(f.isTracing(classOf.Detail))
                      {
                         f.print("TopologyChange Event received not for this context, ignored: " );
                         f.print("Entity ID: "+entityId+", Entity type: "+entityType);
                      }
                   }
                }
             }
          }  // for loop
       } //if
       else
       {
    	   if (f.isTracing(classOf.Detail))
           f.print("Error: Received event has no corresponding event information or is of wrong type; event being ignored");
          if (f.isTracing(classOf.Detail))
           f.print("Error: Received event: "+eventData.toString());
       }
       f.exit();
    }
}
