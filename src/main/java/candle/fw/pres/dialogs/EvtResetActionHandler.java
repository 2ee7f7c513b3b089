package candle.fw.pres.dialogs;

import candle.fw.model.MappedEvent;
import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedTree;
import candle.fw.model.RequestFactory;
import candle.fw.pres.ActionHandlerAdapter;
import candle.fw.pres.Adapter;
import candle.fw.pres.Context;
import candle.fw.pres.EventFlyoverRow;
import candle.fw.pres.SGraphContext;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.util.Hashtable;

/**
 * Action handler that decides when an event's change status can be reset and sends an EVENTRESULTI
 * request that marks it as not changed ("N").
 */
public class EvtResetActionHandler extends ActionHandlerAdapter {

  static Unit unit = null;

  static
  {
    unit = new Unit("EvtResetActionHandler","candle.fw.pres.dialogs", "1.4");
  }

  /**
   * Enabled only while the event carries a change status that can still be cleared. Status is read
   * from a flyover row first, then from the PBased held under "-1029" of a PBasedModel.
   */
  public boolean isEnabled(Hashtable key, Object obj1, Object[] params)
  {
    PBased myPBased = null;
    unit.entry(entryOf.Public,"isEnabled()");
    String deltaStat = null;
    Number sitType = null;
	boolean retFlag = true;

    // Retrieve the deltaStat (change status) and sit type 
    if ( obj1 instanceof EventFlyoverRow)
    {
      
      deltaStat=(String)(((EventFlyoverRow)obj1).getProperty("-16506"));
      sitType = (Number) (((EventFlyoverRow)obj1).getProperty("ISITSTSH.TYPE"));
    }
    // A flyover row yields no status through "-16506", so fall back to the model's wrapped PBased.
    if (deltaStat==null) // check for PBasedModel for Flyover
    {
      if (obj1 instanceof PBasedModel)
      {
        Object hashObj = (((PBasedModel)obj1).getProperty("-1029"));
        if(hashObj instanceof PBased)
        {
          myPBased = (PBased)hashObj;
          if (myPBased != null )
          {
            deltaStat=(String)(myPBased.getProperty("ISITSTSH.DELTASTAT"));
            sitType =  (Number) myPBased.getProperty("ISITSTSH.TYPE");
          }
        }	
      }
    }
    if (deltaStat!=null) // proceed with check if event changed or not
    {
      // "N" and "D" disable the action; "P" and "X" enable it. Any other value depends on the
      // situation type and the expand-parent marker.
      if(deltaStat.equals("N") ||   // not changed
         deltaStat.equals("D"))
        retFlag = false;             // not enabled
      else if (deltaStat.equals("P") ||
               deltaStat.equals("X"))
        retFlag = true;
      else // any other status
      {
    	// A missing type counts as type 1. Any other type disables the action.
    	if (sitType == null || sitType.intValue() == 1) {
    		// if parent is expanded...
    		String expandParent = (myPBased != null) ? (String)myPBased.getProperty("EVENTCONSOLE_EXPANDPARENT") : null;
    		// A non-empty EVENTCONSOLE_EXPANDPARENT disables the action. This marker is only read
    		// when myPBased was set, that is, on the PBasedModel path.
    		if ((expandParent != null) &&
    			(!expandParent.equals("")))
    			retFlag = false;
    		else
    			retFlag = true;             // may be enabled
    	}
    	else  // not a type 1 situation
      		retFlag = false;
      }
    }
    else // no change status attribute found
    {
      // This cast assumes obj1 is a PBased whenever no status was found. A null "-1021" property
      // would throw here.
      Object obj = ((PBased)obj1).getProperty("-1021");
      if ( obj.equals("EVENT") )
      { // retrieve the node from the tree and make sure that this event 
        // actually currently exists, by looking to see if there is a 
        // MappedEvent associated with it in the node scrollpane.

        Adapter pAdapter = (Adapter)key.get("-4301");
        if ( pAdapter != null )
        {
          Context ctx = pAdapter.getContext();
          PBased pbased = (PBased)obj1;
          if ( ctx instanceof SGraphContext )
          {
            SGraphContext sgc = (SGraphContext)ctx;
            PBasedTree pbTree = (PBasedTree)sgc.getModel();

            // Get the node for this Event
            PBased nodeObj = (PBased)pbTree.getParentNode(obj1);

            // Get the Event's Situation Name
            String situationName = (String)(pbased.getProperty("ISITSTSH.SITNAME"));
            // Get the origin node
            String origin = (String)(pbased.getProperty("ISITSTSH.ORIGINNODE"));
     
            // Get the atomize value
            String atomize = (String)(pbased.getProperty("ISITSTSH.ATOMIZE"));
            Number type = (Number)(pbased.getProperty("ISITSTSH.TYPE"));

            // Locate the MappedEvent in the node
            MappedEvent evt = sgc.locateEventInNode(nodeObj, situationName, origin, atomize);
            // Disabled when the event is no longer mapped in its node, or when its type is known
            // and not 1. A null type leaves the action enabled.
            if (evt == null || (type != null && type.intValue() != 1))
              retFlag = false;
          }
        }
      }
    }

    return retFlag;
  }


  /**
   * Builds the reset request from either a PBasedModel event or an EventFlyoverRow. The flyover
   * path reads the same keys that the model path stores in the key table.
   */
  public void execute(Hashtable key, Object obj1, Object[] params)
  {
    Function en = unit.entry(entryOf.Public,"execute()");

    PBasedRequest theRequest = null;

    // The target object should be either a flyover row or a 
    // PBasedModel of an event.
    if (en.isTracing(classOf.Detail))
    {
      if (obj1 == null)
        en.print("Target object is null");
      else
      {
        en.print("Target object is " + obj1.getClass().getName());
        en.print("Target: " + obj1.toString());
      }
    }
    PBasedModel myPBasedModel = null;
    if (obj1 instanceof PBasedModel)
    {
      myPBasedModel = (PBasedModel)obj1;

      Object obj = myPBasedModel.getProperty("-1021");
      boolean eventMissing = false;

      // For an EVENT model, copy the located event's data into the shared key table under the same
      // keys a flyover row uses. The fields are then read back the same way for both paths.
      if ( obj.equals("EVENT") )
      { // retrieve the node from the tree and make sure that this event 
        // actually currently exists, by looking to see if there is a 
        // MappedEvent associated with it in the node scrollpane.

        Adapter pAdapter = (Adapter)key.get("-4301");
        if ( pAdapter != null )
        {
          Context ctx = pAdapter.getContext();
          PBased pbased = (PBased)obj1;
          if ( ctx instanceof SGraphContext )
          {
            SGraphContext sgc = (SGraphContext)ctx;
            PBasedTree pbTree = (PBasedTree)sgc.getModel();

            // Get the node for this Event
            PBased nodeObj = (PBased)pbTree.getParentNode(obj1);

            // Get the Event's node
            String node = (String)(pbased.getProperty("ISITSTSH.NODE"));
            // Get the origin node
            String origin = (String)(pbased.getProperty("ISITSTSH.ORIGINNODE"));
            // Get the Event's Situation Name
            String situationName = (String)(pbased.getProperty("ISITSTSH.SITNAME"));
            // Get the atomize value
            String atomize = (String)(pbased.getProperty("ISITSTSH.ATOMIZE"));
            Object type = pbased.getProperty("ISITSTSH.TYPE");

            // Locate the MappedEvent in the node
            MappedEvent evt = sgc.locateEventInNode(nodeObj, situationName, origin, atomize);
            if ( evt != null )
            {
              String evtText = evt.text.trim();
              // okay then...
              // Put the found info into the hashtable and mark this a flyover event
              key.put("-13029", nodeObj);            // node parent
              key.put("-1020", situationName);      // event name
              key.put("-16502", origin);   // event origin node
              key.put("-16503", evtText);          // event text
              key.put("-16506", ((PBased)obj1).getProperty("ISITSTSH.DELTASTAT")); //change status
              key.put("ISITSTSH.ORIGINNODE", origin);
              key.put("ISITSTSH.TYPE", type);
              key.put("ISITSTSH.NODE", node);
            }
            else
              eventMissing = true;
          }
        }
        // The local model is marked not changed whether or not the event was found in its node.
        myPBasedModel.putProperty("-16506", "N");
      }
      // Reads the event fields back from the key table. This needs a node entry, which may also be
      // left over from an earlier call that used the same table.
      if ( !eventMissing && key.get("-13029") != null)
      {
        String evt = (String)key.get("-1020");
        String evtOriginNode = (String)key.get("-16502");
        String atomize = (String)key.get("-16503");
        String flyovrDelta = (String)key.get("-16506");
        String evtNode = (String)key.get("ISITSTSH.NODE");
        Object evtType = key.get("ISITSTSH.TYPE");
        myPBasedModel.putProperty("ISITSTSH.SITNAME", evt);
        myPBasedModel.putProperty("ISITSTSH.NODE", evtNode);
        myPBasedModel.putProperty("ISITSTSH.ORIGINNODE", evtOriginNode);
        myPBasedModel.putProperty("ISITSTSH.ATOMIZE", atomize);
        myPBasedModel.putProperty("ISITSTSH.TYPE", evtType);
      }
    }
    else if ( obj1 instanceof EventFlyoverRow )
    {
      EventFlyoverRow efRow=(EventFlyoverRow)obj1;

      Object nodeObj =  ((EventFlyoverRow)obj1).getProperty("-13029");

      // A flyover row is only acted on when its node entry is a PBasedModel. That node model, not
      // the row, becomes the request source.
      if (nodeObj instanceof PBasedModel)
      {
        myPBasedModel = (PBasedModel)nodeObj;
         // Get the Event's Situation Name

        String evt = (String)efRow.getProperty("-1020");
        String evtOriginNode = (String)efRow.getProperty("-16502");
        String atomize = (String)efRow.getProperty("-16503");
        String flyovrDelta = (String)efRow.getProperty("-16506");
        String evtNode = (String)efRow.getProperty("ISITSTSH.NODE");
        Object evtType = efRow.getProperty("ISITSTSH.TYPE");
        myPBasedModel.putProperty("ISITSTSH.SITNAME", evt);
        myPBasedModel.putProperty("ISITSTSH.NODE", evtNode);
        myPBasedModel.putProperty("ISITSTSH.ORIGINNODE", evtOriginNode);
        myPBasedModel.putProperty("ISITSTSH.ATOMIZE", atomize);
        myPBasedModel.putProperty("ISITSTSH.TYPE", evtType);
      }

    }


    // Sends the request only when a source model was resolved. Missing string fields default to ""
    // and the delta status is forced to "N".
    if (myPBasedModel != null)
    {
      PBasedModel myRequestModel = new PBasedModel();

      try
      {
        // Reads the request object ID with a default of "", so a missing ID is passed on as an
        // empty string rather than null.
        String requestID = (String)(myPBasedModel.getProperty("-2003", ""));
        if (en.isTracing(classOf.Detail))
          en.print("RequestObjectID: " + requestID);

        // fetch a request that will do the deed for us
        theRequest = RequestFactory.makeRequest( "EVENTRESULTI", 1, "", requestID );

        myRequestModel.putProperty("ISITSTSH.SITNAME", myPBasedModel.getProperty("ISITSTSH.SITNAME", ""));
        myRequestModel.putProperty("ISITSTSH.ORIGINNODE", myPBasedModel.getProperty("ISITSTSH.ORIGINNODE", ""));
        myRequestModel.putProperty("ISITSTSH.ATOMIZE", myPBasedModel.getProperty("ISITSTSH.ATOMIZE", ""));
        myRequestModel.putProperty("ISITSTSH.NODE", myPBasedModel.getProperty("ISITSTSH.NODE", ""));
        // The request always resets the status to not changed, whatever the current delta status
        // is.
        myRequestModel.putProperty("ISITSTSH.DELTASTAT", "N"); //become not changed
        myRequestModel.putProperty("ISITSTSH.TYPE", myPBasedModel.getProperty("ISITSTSH.TYPE"));


        // set the model for the request
        theRequest.setObject(myRequestModel);

        theRequest.execute();
      }
      catch ( Exception e)
      {
        if (en.isTracing(classOf.Error))
        {
          // Request failures are only traced. The user gets no message and the method still
          // returns normally.
          en.print("Exception from CloseEvent request on an Event: " + e);
          en.print("request: " + theRequest );
        }
      }

      //trace the content of the request
      if (en.isTracing(classOf.Detail))
      {
        en.print("CloseEvent data sent: ");
        en.print("--> RequestObjectID ... " + (String)(myPBasedModel.getProperty("-2003")));
        en.print("--> DeltaStat ......... " + (String)(myRequestModel.getProperty("ISITSTSH.DELTASTAT")));
        en.print("--> SitName ........... " + (String)(myRequestModel.getProperty("ISITSTSH.SITNAME")));
        en.print("--> Atomize ........... " + (String)(myRequestModel.getProperty("ISITSTSH.ATOMIZE")));
        en.print("--> Origin Node ....... " + (String)(myRequestModel.getProperty("ISITSTSH.ORIGINNODE")));
        en.print("--> Node .............. " + (String)(myRequestModel.getProperty("ISITSTSH.NODE")));
        en.print("--> Type .............. " + (Number)(myRequestModel.getProperty("ISITSTSH.TYPE")));
      }
    }

    // This single exit covers every path, including when nothing was sent.
    en.exit();
  }
}
