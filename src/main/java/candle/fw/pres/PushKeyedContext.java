package candle.fw.pres;

import candle.fw.model.EventHandler;
import candle.fw.model.EventObserver;
import candle.fw.model.InvalidObjException;
import candle.fw.model.MappedEvent;
import candle.fw.model.MutablePBased;
import candle.fw.model.ObjectFactory;
import candle.fw.model.OperationException;
import candle.fw.model.PBased;
import candle.fw.model.PBasedArray;
import candle.fw.model.PBasedList;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedTable;
import candle.fw.model.PropertySet;
import candle.fw.model.RequestFactory;
import candle.fw.model.RequestNotSupportedException;
import candle.fw.pres.adapters.EventConsoleAdapter;
import candle.fw.pres.adapters.PushKeyedTableAdapter;
import candle.fw.pres.adapters.PushedContextBulkHandler;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Sequence;

import java.awt.Component;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.SwingUtilities;

/**
 *  This subclass of KeyedContext implements a "push" style of model
 *  update for "pushed-contexts" which are composed of only
 *  "PushKeyedTableAdapters".
 *
 *  @see KeyedContext
 *  @see PushKeyedTableAdapter
 */
public class PushKeyedContext extends KeyedContext
{
  static Unit unit=null;

  static
  {
    unit = new Unit("PushKeyedContext", "candle.fw.pres", "1.3");
  }

  /**
   * constructor for cloneDeep. Any data returned by the no arg
   * constructor (even null data) will be overlayed by cloneDeep().
   */
  public PushKeyedContext() 
  {
    Object __I[]=null;
    Function f1 = unit.entry(entryOf.Public, "PushKeyedContext()");
    constructorCommon();
    f1.exit();
  }

  /**
   * constructor
   */
  public PushKeyedContext(ContextGroup group) 
  {
    super(group);
    Object __I[]=null;
    Function f1 = unit.entry(entryOf.Public, "PushKeyedContext(ContextGroup)");
    constructorCommon();
    f1.exit();
  }

  /**
   * constructor
   */
  public PushKeyedContext(ContextGroup group, Adapter adapter) 
  {
    super(group, adapter);
    Object __I[]=null;
    Function f1 = unit.entry(entryOf.Public, "PushKeyedContext(ContextGroup,Adapter)");
    constructorCommon();
    f1.exit();
  }

  /**
   * Shared by all constructors; marks the class property "-1021" and sets "-8001" to false.
   */
  private void constructorCommon()
  {
    Object __I[]=null;
    Function f1 = unit.entry(entryOf.Public, "constructorCommon()");
    putProperty( "-1021", "candle.fw.pres.PushKeyedContext" );
    putProperty( "-8001", false );
    f1.exit();
  }

  /**
   * Setup the default KeyDefinition for this
   * context. PushKeyedContext is always used only by ISITSTSH
   * queries.
   */
  public void setDefaultKeyDefinition() 
  {
    Object __I[]=null;
    Function f1 = unit.entry(entryOf.Public, "setDefaultKeyDefinition()");
    // The key is built from origin node, situation name and atomize columns plus "-16504", in this
    // order.
    keyDefinition = new PBasedList();
    keyDefinition.pushBack(new String("ISITSTSH.ORIGINNODE"));
    keyDefinition.pushBack(new String("ISITSTSH.SITNAME"));
    keyDefinition.pushBack(new String("ISITSTSH.ATOMIZE"));
    keyDefinition.pushBack( "-16504" );
    f1.exit();
  }

  /**
   * Set the Hashtable that defines the initialization
   * parameters for event feeds on this Context. This method
   * overrides the superclass and delegates to it.
   * <p>
   * @param eventRequests the Hashtable that defines the event
   *                      initialization parameters
   * @see #getEvents
   */
  public void setEvents( Hashtable eventRequests ) 
  {
    Object __I[]=null;
    Function f1 = unit.entry(entryOf.Public, "setEvents()");
    super.setEvents(eventRequests);
    f1.exit();
  }


  /**
   * Instantiates the given model into the overall context model
   * structure.
   * <p>
   * This class overrides this method. If the
   * result type is ISITSTSH, it calls the superclass method. If the
   * result type is REPORT, it deletes the contents of the supplied
   * table and calls the superclass method. For other result types, it
   * takes no action.
   * <p>
   * @param model the model to instantiate
   * @see KeyedContext
   */
  public void setModel( PBasedModel model ) 
  {
    Object __I[]=null;
    Function f1 = unit.entry(entryOf.Public, "setModel()");
    if (model == null) {
      if (f1.isTracing(classOf.Detail)) {
        f1.print("Input model is null. Model not set");
      }
    }
    else {
      // Get and process resulttype constraint
      String resultType = (String)model.getProperty("-1021");
      if (f1.isTracing(classOf.Detail)) {
        f1.print("PushKeyedContext " + instanceID + " resultType: " + resultType);
      }
      // A model with no "-1021" property gives a null resultType here and fails on equals, so
      // callers must always set it.
      if (resultType.equals("ISITSTSH")) {
        // Result Type is ISITSTSH. This Object is intended for accumulation
        // into existing table contents.
        if (f1.isTracing(classOf.Detail)) {
          f1.print("PushKeyedContext " + instanceID + " Processing " + resultType + " input model");
        }
        // Model updates take contextLock so they are serialized with event dispatch and
        // availability changes.
        synchronized (contextLock) {
          super.setModel(model);
        }
      }
      else if (resultType.equals("REPORT")) {
        // Result Type is REPORT. This PBasedModel object is intended to
        // REPLACE existing table contents, so we need to empty the contents.
        if (f1.isTracing(classOf.Detail)) {
          f1.print("PushKeyedContext " + instanceID + " Processing " + resultType + " input model");
        }
        if (model instanceof PBasedTable)
        {
          PBasedTable modelTable = (PBasedTable)model;
          // A REPORT replaces rather than accumulates, so the supplied table is emptied row by row
          // from the back before being passed to the superclass.
          while (modelTable.getRowCount() > 0) {
            modelTable.popBack();
          }
        }
        synchronized (contextLock) {
          super.setModel(model);
        }
      }
      else if (resultType.equals("STATEEVENT")) {
        // Result Type is STATEEVENT. This PBasedModel object is not
        // processed here.
        if (f1.isTracing(classOf.Detail)) {
          f1.print("PushKeyedContext " + instanceID + " Skipping processing " + resultType + " input model");
        }
      }      
      else {
        if (f1.isTracing(classOf.Detail)) {
          f1.print("PushKeyedContext " + instanceID + " Unsupported RequestType: " + resultType);
        }
      }
    }
    f1.exit();
  }

  /**
   * Processes a state event. The event's extra table is transformed
   * and, if its situation status can be mapped and the object type
   * is EVENT, set as the model.
   * 
   * @see PushKeyedTableAdapter
   */
  public void setModelObjectState( PBasedModel model,
                                   MappedEvent event,
                                   int          sequenceNo,
                                   int          severity, 
                                   int          operation, 
                                   int          objectSeverity,
                                   int          ackState )
  {

    Object __I[]=null;
    Function f1 = unit.entry(entryOf.Public, "setModelObjectState()");

    if (true) {  
      // Process the result.

      // Get and process resulttype constraint
      String LocatorString = (String)model.getProperty("-1020");
      String resultType = (String)model.getProperty("-1021");
      if (f1.isTracing(classOf.Detail)) {
        f1.print("PushKeyedContext " + instanceID + " StateEvent received:");
        f1.print("--> Sequence Number:   " + sequenceNo);
        f1.print("--> Object ID:         " + LocatorString);
        f1.print("--> Object Type:       " + resultType);
        f1.print("--> Severity:          " + severity);
        f1.print("--> ObjectSeverity:    " + objectSeverity);
        f1.print("--> Operation:         " + operation);
        f1.print("--> StateAcknowledged: " + ackState);
        f1.print("--> Locator:           " + model.toString());
        f1.print("--> MappedEvent:       " + event);
      }

      // The table is defined by the (ExtraTable) MappedEvent object.
      // Set the model to that.
      if (f1.isTracing(classOf.Detail)) {
        dumpEventInfo("EventInfo at SetModelObjectState", event);
      }

      PBasedTable extraTable = event.mapExtraToTable();
      // The transformed table is checked for a first row; the status, however, is read from cell
      // (0,0) of the untransformed extraTable.
      PBasedTable newTable = transformTable(extraTable, event, LocatorString, true);
      if (newTable.getRow(0) == null) {
        // Nothing in the result table. No action.
        if (f1.isTracing(classOf.Detail)) {
          f1.print("EventInfo ExtraTable row not defined. StateEvent update not done");
        }
      }
      else {
        // Table result OK, process.
        // Map the status field.
        String status = (String)extraTable.getCell(0, 0);
        String rawStatus = mapSituationStatus(status);
        if (rawStatus == null) {
          // mapping error. Skip this event.
          if (f1.isTracing(classOf.Detail)) {
            f1.print("Situation state " + status + " not mappable. Skipping this event");
          }
        }
        else {
          // Mapping OK. If this is an EVENT, use it.
          if (resultType.equals("EVENT")) {
            // ObjectType is EVENT. This is an active state event and is intended
            // for accumulation into existing table contents if possible.
            setModel(newTable);
          }
        }  // end status mapping OK
      }  // end has table data
    }

    f1.exit();
  }
  /**
   * Restore the initial state for the model controlled by
   * this context, either synchronously or on a separate thread.
   * Nothing is done if the request already has a result or the
   * context is already started.
   * <p>
   * @param request dictates the request that is to be re-done
   * @param sync defines if the request is to be run synchronously or asynchronously
   */
  public void restoreModel( PBasedRequest request, int sync ) 
  {
    Object __I[]=null;
    Function f1 = unit.entry(entryOf.Public, "restoreModel(PBasedRequest,int)");
    // Skip if the request already has a non-null result
    if (request.getResult() != null) {
      if (f1.isTracing(classOf.Detail)) {
        f1.print("Request already has non-null result. Skipping ModelRestore for PushKeyedContext " + instanceID);
      }
    }
    // If started, then Model Restore has already been done.
    else if (started) {
      if (f1.isTracing(classOf.Detail)) {
        f1.print("Request already started. Skipping ModelRestore for PushKeyedContext " + instanceID);
      }
    }
    else { 
      // A value of 1 runs the restore on a separate thread through the closure; any other value
      // runs it on the caller's thread.
      if (sync == 1) {
        if (f1.isTracing(classOf.Detail)) {
          f1.print("Performing ModelRestore as ASYNC request");
        }
        new PushKeyedContextClosure(this, request).start();
      }
      else {
        if (f1.isTracing(classOf.Detail)) {
          f1.print("Performing ModelRestore as SYNC request");
        }
        restoreModel(request);
      }
    }
    f1.exit();
  }

  /**
   * Implements ModelRestore processing
   */
  protected void restoreModel( PBasedRequest request ) 
  {

    Object __I[]=null;
    Function f1 = unit.entry(entryOf.Public, "restoreModel(PBasedRequest)");
    if (f1.isTracing(classOf.Detail)) {
      f1.print("Restoring Model for PushKeyedContext " + instanceID);
    }

    // Create the eventRequest list
    buildEventList();

    // Tell the superclass to process the model request.
    super.restoreModel(request);

    // Drain the EventQueues if necessary
    drainEventQueues();

    // Set last, so handleServerAvailability treats the context as up only after a complete
    // restore.
    started = true;

    f1.exit();
    return;
  }

  /**
   * Retrieve the SGraphContext from the workspace's Navigator
   */
  public SGraphContext getNavigatorContext()
  {
    Object __I[]=null;
    Function f1 = unit.entry(entryOf.Public, "getNavigatorContext()");
    SGraphContext sgraphcontext = null;
    Context currentContext;
    Navigator navigator = CNPClientMgr.getNavigator(getAppContext());
    if (navigator == null) {
      if (f1.isTracing(classOf.Error)) {
        f1.print("Warning. Navigator not found");
      }
    }
    else {
      currentContext = navigator.getCurrentContext();
      if (currentContext == null) {
        if (f1.isTracing(classOf.Error)) {
          f1.print("Warning. Navigator context not found");
        }
      }
      else if (!(currentContext instanceof SGraphContext)) {
        if (f1.isTracing(classOf.Error)) {
          f1.print("Warning. Navigator context not SGraphContext: " + currentContext.getClass().getName());
        }
      }
      else {
        if (f1.isTracing(classOf.Detail)) {
          f1.print("Navigator context found");
        }
        sgraphcontext = (SGraphContext)currentContext;
      }
    }
    return (SGraphContext) f1.exitFunction(sgraphcontext);
  }

  /**
   * Retrieve current Navigator Context's topology request.
   * @return the current topology request, or null 
   */
  public PBasedRequest getNavigatorTopologyRequest()
  {
    Object __I[]=null;
    Function f1 = unit.entry(entryOf.Public, "getNavigatorTopologyRequest()");
    PBasedRequest request = null;
    SGraphContext sgraphcontext = null;
    sgraphcontext = getNavigatorContext();
    if (sgraphcontext == null) {
      if (f1.isTracing(classOf.Error)) {
        f1.print("Navigator context not found");
      }
    }
    else {
      request = sgraphcontext.getModelRequest();
      if (request == null) {
        if (f1.isTracing(classOf.Error)) {
          f1.print("Navigator context model request not found");
        }
      }
      else if (f1.isTracing(classOf.Detail)) {
        f1.print("Navigator context model request found");
      }
    }
    return (PBasedRequest) f1.exitFunction(request);
  }

  /**
   * Return the node name for the given locator
   */
  public String getNodeName(PBasedModel locator)
  {
    Object __I[]=null;
    Function f1 = unit.entry(entryOf.Public, "getNodeName()");
    if (f1.isTracing(classOf.Detail)) {
      f1.print("Locator: " + locator.toString());
    }
    String s1 = null;
    SGraphContext sgraphcontext = null;
    sgraphcontext = getNavigatorContext();
    if (sgraphcontext == null) {
      if (f1.isTracing(classOf.Error)) {
        f1.print("Navigator context not found");
      }
    }
    else {
      MutablePBased mutablepbased = sgraphcontext.getNode(locator);
      if (mutablepbased == null) {
        if (f1.isTracing(classOf.Detail)) {
          f1.print("Node not found");
        }
      }
      else {
        if (f1.isTracing(classOf.Error)) {
          f1.print("Node found: " + mutablepbased.toString());
        }
        // A literal is returned whenever the node is found; the node's own name is never read.
        s1 = "NodeName";
      }
    }
    return (String) f1.exitFunction(s1);
  }

  /**
   * Retrieves and dispatches the initial state for
   * StateEvents. Waits until any navigator context switch
   * has finished.
   */
  public void processInitialEventState()
  {
    Object __I[]=null;
    Function f1 = unit.entry(entryOf.Public, "processInitialEventState()");
  
    SGraphContext sgraphcontext = null;
    sgraphcontext = getNavigatorContext();
    
    // Polls every 500 ms until the navigator finishes switching context; there is no timeout, so
    // this blocks the calling thread for as long as the switch lasts. Interruptions are swallowed
    // and polling continues.
    while(sgraphcontext != null && sgraphcontext.isContextSwitchInProgress())
    {
      try {
        Thread.currentThread();
        Thread.sleep(500L);
      }
      catch (Exception exception1) {
         }
    }
    
     clearHashtable();
    
    Sequence seq = null;
    
    int modelReqID = 0;
    Enumeration enumeration = getAdapters();
  
    if (enumeration != null)
    {
      Adapter adapter = null;
      while( enumeration.hasMoreElements() ) 
      {
        adapter = (Adapter)enumeration.nextElement();
        if ( adapter instanceof EventConsoleAdapter && sgraphcontext != null )
        {
          seq = sgraphcontext.getCurrentEventState( ((EventConsoleAdapter)adapter).getNavFilterId() );
        }
      }
    }
        
    if ((seq != null))
    {
      dispatchAccumulatedEvents( seq );
    }
    
    Enumeration e = getAdapters();
    if(e != null){

     Adapter ad = null;
     while(e.hasMoreElements())
     {
       ad = (Adapter)e.nextElement();
 
       if (ad instanceof EventConsoleAdapter)
       {
         ((EventConsoleAdapter)ad).consolePause();
         ((EventConsoleAdapter)ad).consoleResume();
       } 
     }
    }
    
    f1.exit();
  }

  /**
   * Dispatches accumulated state events to the observer of the
   * first event request. For large sequences the bulk handler
   * adapters are told the push size before and reset after.
   * <p>
   * @param se    Sequence (Vector) of MappedEvents
   *              representing the accumulated Navigator
   *              event state
   * @see candle.fw.pres.EventFilterMapper
   */
  public void dispatchAccumulatedEvents( Sequence se ) 
  {
    Object __I[]=null;
    Function f1 = unit.entry(entryOf.Public, "dispatchAccumulatedEvents(Sequence)");

    // if there are no event requests, just return
    if(eventRequestList == null || eventRequestList.size() == 0) 
    {
      if (f1.isTracing(classOf.Detail)) {
      f1.print("EventRequestList is null or empty. No action");
    }
      f1.exit();
      return;
    }

    if(null == se){
      if (f1.isTracing(classOf.Error)) {
      f1.print("Error: Input event sequence is null. No action");
    }
      f1.exit();
      return;
    }

    if(se.size() <= 0 ) 
    {
      f1.exit();
      return;
    }
    
    // Only the first event request definition is used; its request's observer receives every
    // accumulated event.
    PBased eventRequestDef = (PBased)eventRequestList.front();
    PBasedRequest request = (PBasedRequest)eventRequestDef.getProperty("-2010");

    EventObserver observer = (EventObserver) request.getOperationObserver();
    
    Enumeration elem = se.elements();
   

    // Above 50 events the bulk handler adapters are told the total push size first, so they can
    // treat the pushes as one batch. The same threshold below resets them to 0; both checks must
    // stay equal or adapters are left in bulk mode.
    if( se.size() > 50 )
    {
      Enumeration ee = getAdapters();
      if(ee != null)
      {
  
        Adapter ad = null;
        while(ee.hasMoreElements())
        {
          ad = (Adapter)ee.nextElement();
          if (ad instanceof PushedContextBulkHandler)
          {
            ((PushedContextBulkHandler)ad).setEventPushSize(se.size());
          }
        }
      }
    }

    while( elem.hasMoreElements() ) 
    {
      MappedEvent e = (MappedEvent)elem.nextElement();
      // Each dispatch holds contextLock, so pushed events never interleave with setModel or server
      // availability handling on another thread.
      synchronized( contextLock )
      {
        // A precomputed dataTable is used when present; otherwise the event builds its table
        // through mapDataToTable.
        if (e.dataTable != null)
        {
          ((EventObserver) request.getOperationObserver()).dispatchEvents( e.dataTable );
        }
        else
        {
          ((EventObserver) request.getOperationObserver()).dispatchEvents(e.mapDataToTable());
        }
      }
    }

    // Resets the push size to 0 after the batch; this matches the threshold check made before
    // dispatch.
    if( se.size() > 50 )
    {
      Enumeration ee = getAdapters();
      if(ee != null)
      {
  
        Adapter ad = null;
        while(ee.hasMoreElements())
        {
          ad = (Adapter)ee.nextElement();
          if (ad instanceof PushedContextBulkHandler)
          {
            ((PushedContextBulkHandler)ad).setEventPushSize(0);
          }
        }
      }
    }
    
    f1.exit();
  }

  /**
   * Builds the event request definitions and stores them
   * as the [-2013] property, unless they are already built.
   *
   * @see #getEvents
   * @see KeyedContext
   */
  protected void buildEventList() {

    Object __I[]=null;
    Function f1 = unit.entry(entryOf.Public, "buildEventList()");

    // If eventRequestList is already built, then return
    if(eventRequests != null)
    {
      if (f1.isTracing(classOf.Detail)) {
        f1.print("EventRequestList already exists. No action");
      }

      f1.exit();
      return;
    }

    eventRequests = new PBasedArray();

    // Create a property set that defines the state event request.
    PropertySet eventRequestDefinition = new PropertySet();
      eventRequestDefinition.putProperty( "-1021", "candle.fw.model.PBasedRequest" );
      eventRequestDefinition.putProperty( "-1021A", "kfw.PBasedRequest" );
      eventRequestDefinition.putProperty( "-2001", "EVENT"  );
      eventRequestDefinition.putProperty( "-2002", "STATEEVENT" );
      eventRequestDefinition.putProperty( "-2003", "" );

      // The same value is set as the request operation in startEventFeed and passed as the
      // request's second argument in createModelRequest.
      eventRequestDefinition.putProperty( "-2030", 5 );
  
      eventRequestDefinition.putProperty( "-2014", "candle.fw.model.StateEventObserver" );
      eventRequestDefinition.putProperty( "-2015", "candle.fw.pres.StateEventHandler" );
    eventRequests.add(eventRequestDefinition);

    // Only the STATEEVENT object type is defined.
    putProperty( "-2013", eventRequests );
    if (f1.isTracing(classOf.Detail)) {
      f1.print("EventList built and stored as EVENT_REQUESTS property");
    }

    f1.exit();
    return;
  }

  /**
   * Turns off event accumulation on the observer of each event
   * request whose pause-drain flag [-2016] is not set.
   * <p>
   */
  protected void drainEventQueues() {

    Object __I[]=null;
    Function f1 = unit.entry(entryOf.Public, "drainEventQueues()");

    if(eventRequestList == null) 
    {
      if (f1.isTracing(classOf.Detail)) {
        f1.print("EventRequestList is null. No action");
      }

      f1.exit();
      return;
    }

    PBased definition = null;
    PBasedRequest request = null;
    EventObserver observer = null;

    Enumeration e = eventRequestList.elements();
    if(e == null) 
    {
      if (f1.isTracing(classOf.Detail)) {
        f1.print("EventRequestList is empty. No action");
      }

      f1.exit();
      return;
    }
 
   while( e.hasMoreElements() )
    {
      definition = (PBased)e.nextElement();
      request = (PBasedRequest)definition.getProperty("-2010");
      
      // If pause-drain is false [-2016]
      if(request != null)
      {
        // A missing "-2016" property counts as false, so requests without the flag are drained.
        if( ((Boolean)definition.getProperty("-2016",new Boolean(false))).booleanValue() == false )
        {
          // Get the OperationObserver. If it is initialized, then
          // drain events
          if( request != null )
          {
            observer = (EventObserver)request.getOperationObserver();
            if ( observer == null )
            {
              if (f1.isTracing(classOf.Detail)) {
                f1.print("EventRequest Observer not set yet. Skipping drain of event queue");
              }
            }
            else
            {
              // Turn off event accumulation on the EventObserver
              observer.accumulateEvents( false );
            }
          }
        }
      }
    }

    f1.exit();
    return;
  }

  /**
   * This method retrieves the Channel ID of the 
   * SGraph Context Event Request List defined for StateEvents.
   * <p>
   */
  protected String getStateEventChannelId()
  {
    Object __I[]=null;
    Function f1 = unit.entry(entryOf.Public, "getStateEventChannelId()");
    String channelId = null;
    SGraphContext sg = getNavigatorContext();
    if(null != sg)
    {
        Sequence eventRequests = sg.getEventRequestList();

        if((null == eventRequests) || (eventRequests.size() <= 0))
            {
          return (String) f1.exitFunction(channelId);
        }

       MutablePBased  eventrequest = null;
       PBasedRequest  request = null;
       Enumeration    e = eventRequests.elements();
       
       // Get the first State Event Request in the list
       while(e.hasMoreElements())
       {
          eventrequest   = (MutablePBased)e.nextElement();
      request = (PBasedRequest)eventrequest.getProperty("-2010");
      if(null == request)
      {
        continue;
      }

      if(request.getObjectType().equals("STATEEVENT"))
      {
        channelId = (String)request.getConstraint("-2040");
        break;
      }  
    }
    }
    return (String) f1.exitFunction(channelId);
  }

  /**
   * Makes a deep copy of this Context. The implementation creates a new
   * PushKeyedContext, initializes its properties and events, and starts
   * its event feeds.
   *
   * @return the Object clone
   */
  public Object cloneDeep() 
     throws CloneNotSupportedException 
  {
    Object __I[]=null;
    Function f1 = unit.entry(entryOf.Public, "cloneDeep()");
    PushKeyedContext clone = new PushKeyedContext();
    try 
    {
      // The clone is built with the no-argument constructor, so its state comes entirely from
      // these copied properties and events.
      clone.initialize((MutablePBased)getProperties());
      clone.setEvents(getEvents() == null ? null : (Hashtable)getEvents().clone());

      // Start the event feeds of the clone
      if(((PushKeyedContext)clone).eventRequestList == null)
      {
        if (f1.isTracing(classOf.Detail)) {
          f1.print("PushKeyedContext " + instanceID + " EventRequestList is null");
        }
      }
      else
      {
        PBased definition = null;

        Enumeration e = ((PushKeyedContext)clone).eventRequestList.elements();
        if(e == null)
        {
          if (f1.isTracing(classOf.Detail)) {
            f1.print("PushKeyedContext " + instanceID + " EventRequestList is empty");
          }
        }
        else
        {
          while( e.hasMoreElements())
          {
            definition = (PBased)e.nextElement();
            ((PushKeyedContext)clone).startEventFeed( definition, false );
          }
        }
      }
    }
    catch(Exception e)
    {
      if (f1.isTracing(classOf.Error)) {
        f1.print("EXCEPTION: PushKeyedContext clone initialization failed: " + e.toString());
        f1.print("ContextDefinition: " + getProperties().toString());
      }

      // On any failure the partially built clone is cleaned up and null is returned instead of
      // throwing.
      if(null != clone)
      {
        ((PushKeyedContext)clone).cleanup();
        clone = null;
      }
    }
    return f1.exitFunction(clone);
  }

  /**
   * Clean up the state for the ModelUpdater.  ModelUpdater objects
   * are associated with PBasedModel objects, many of which connect
   * with long running server jobs.  Cleaning up model resources
   * should imply cleaning up or optionally canceling any long running
   * server jobs.
   */
  public void cleanup() 
  {
    Object __I[]=null;
    Function f1 = unit.entry(entryOf.Public, "cleanup()");

    if(eventRequestList == null)
    {
      if (f1.isTracing(classOf.Detail)) {
        f1.print("PushKeyedContext " + instanceID + " EventRequestList is null");
      }
    }
    else
    {
      PBased definition = null;
      PBasedRequest request = null;

      Enumeration e = eventRequestList.elements();
      if(e == null)
      {
        if (f1.isTracing(classOf.Detail)) {
          f1.print("PushKeyedContext " + instanceID + " EventRequestList is empty");
        }
      }
      else
      {
        while( e.hasMoreElements())
        {
          definition = (PBased)e.nextElement();
          request = (PBasedRequest)definition.getProperty("-2010");
          if(request != null)
          {
            request.cleanup();
          }
        }
      }

      // Release the event request list
      eventRequestList.clear();
      eventRequestList = null;
    }

    super.cleanup();

    f1.exit();
    return;
  }

  /**
   * This method checks to see if the input Adapter
   * can be OK-ed for Drop using this Context. This
   * method tests Adapters for instances of
   * PushKeyedTableAdapter.
   * <p>
   * @param adapter PushKeyedTableAdapter to check for OK Drop
   * @return false if input Adapter is null or not an instance of PushKeyedTableAdapter    */
  public boolean isAdapterOkForDrop(Adapter adapter) 
  {
    Object __I[]=null;
    Function f1 = unit.entry(entryOf.Public, "isAdapterOkForDrop()");
    boolean ok = false;
    // Reject if null
    if (adapter == null) {
      if (f1.isTracing(classOf.Detail)) {
        f1.print("Input Adapter is null");
      }
    } 
    else {
      // Test for specific superclass
      if (adapter instanceof PushKeyedTableAdapter) {
        ok = true;
      }
      if (f1.isTracing(classOf.Detail)) {
        if (ok) {
          f1.print(adapter.getClass().getName() + " " + adapter.adapterID + " OK for Drop using this Context");
        }
        else {
          f1.print(adapter.getClass().getName() + " " + adapter.adapterID + " not OK for Drop using this Context");
        }
      }
    }
    return f1.exitFunction(ok);
  }

  /**
   * Bind an Adapter to this Context. Validates the
   * Adapter type and if OK creates an input model request for
   * this Context and sets this Context as the Adapter's input model
   * provider. This method is only intended for use by Context Drop
   * handling. The input Adapter is assumed to have been pre-tested for
   * OK Drop using this Context with a prior call to isAdapterOkForDrop().
   * <p>
   * @param adapter PushKeyedTableAdapter to bind to this Context
   */
  public void bindAdapter(PushKeyedTableAdapter adapter) 
  {
    Object __I[]=null;
    Function f1 = unit.entry(entryOf.Public, "bindAdapter()");
    if (adapter == null) {
      if (f1.isTracing(classOf.Error)) {
        f1.print("Error: Input Adapter is null");
      }
    }
    else if (adapter instanceof PushKeyedTableAdapter) {
      if (f1.isTracing(classOf.Detail)) {
        f1.print(getClass().getName() + " " + instanceID + " binding to " + adapter.getClass().getName() + " " + adapter.adapterID);
      }
      try {
        // Bind Adapter to this Context and set this
        // Context as input of Adapter
        addAdapter((Adapter)adapter);
        setModelRequest( createModelRequest(), true );
      }
      catch (InvalidObjException e) {
        if (f1.isTracing(classOf.Error)) {
          f1.print("EXCEPTION: InvalidObjException binding PushKeyedTableAdapter: " + e.toString());
        }
      }
      catch (Exception e) {
        if (f1.isTracing(classOf.Error)) {
          f1.print("EXCEPTION: binding PushKeyedTableAdapter: " + e.toString());
        }
      }
    }
    else {
      if (f1.isTracing(classOf.Error)) {
        f1.print("Error: Input " + adapter.getClass().getName() + " " + adapter.adapterID + " is wrong type");
      }
    }
    f1.exit();
  }

  /**
   * Creates a new PBasedRequest to use as "READ" action
   * for input Model updates. This Context supports creation
   * of Model request for input Adapter types: null and
   * PushKeyedTableAdapter.
   * <p>
   * @return PBasedRequest using this Context as a Model Provider
   */
  protected PBasedRequest createModelRequest()
    throws InvalidObjException
  {
    Object __I[]=null;
    Function f1 = unit.entry(entryOf.Public, "createModelRequest()");
    PBasedRequest request = super.createModelRequest();
    if (request == null) {
      // No Adapter-specific Request available, so create a default
      try {
        // Fallback request when the superclass supplies none. The pull size is set to one below
        // Integer.MAX_VALUE, so the pull is effectively unbounded.
        request = RequestFactory.makeRequest("REPORT", 0, "REPORT", "zkfw.ISITSTSH_EMPTY");
        request.setPullSize(Integer.MAX_VALUE - 1);
      }
      catch (Exception e) {
        if (f1.isTracing(classOf.Error)) {
          f1.print("EXCEPTION: Creating ModelRequest: " + e.toString());
        }

      }
    }
    // Create the eventRequest list
    buildEventList();

    // The definitions are read back from "-2013", which buildEventList stores.
    eventRequestList = ((PBasedArray)getProperty("-2013"));
    if(eventRequestList != null && eventRequestList.size() > 0)
    {
      MutablePBased definition = null;
      try 
      {
        // The list is replaced by a deep copy so each context gets its own definitions and
        // requests, and the shared "-2013" property is left unchanged.
        eventRequestList = (PBasedArray)((PBasedArray)getProperty("-2013")).cloneDeep();
      }
      catch(CloneNotSupportedException e)
      {
        if (f1.isTracing(classOf.Error)) {
          f1.print("EXCEPTION: Unable to clone event request list: " + e.toString());
        }
        // A failed copy aborts request creation; a failed single definition with an unsupported
        // request aborts too. Other errors are only traced, leaving later definitions without
        // requests.
        throw new InvalidObjException(-102, this, "-2013");
      }
      try
      {   
        Enumeration e = eventRequestList.elements();
        if(e == null)
        {
          if (f1.isTracing(classOf.Detail)) {
            f1.print("PuskKeyedContext " + instanceID + " EventRequestList is null");
          }
        }
        else
        {
          while( e.hasMoreElements())
          {
            definition = (MutablePBased)e.nextElement();
            // Each definition gets a fresh request under "-2010", built from its object class,
            // operation, object type and constraint properties.
            definition.putProperty("-2010", RequestFactory.makeRequest( (String)definition.getProperty("-2001"),
            ((Number)definition.getProperty("-2030")).intValue(),
            (String) definition.getProperty("-2002"),
            definition.getProperty("-2003")));
          }
        }
      }
      catch( RequestNotSupportedException e)
      {
        if (f1.isTracing(classOf.Error)) {
          f1.print("EXCEPTION: Invalid request reported: " + e.toString());
          f1.print("EXCEPTION: Request Definition:       " + definition.toString());
        }
        throw new InvalidObjException(definition);
      }
      catch(Exception e)
      {
        if (f1.isTracing(classOf.Error)) {
          f1.print("EXCEPTION: Unable to create event request object: " + e.toString());
          f1.print("EXCEPTION: Request Definition: " + definition.toString());
        }
      }
    }
    return (PBasedRequest) f1.exitFunction(request);
  }

  /**
   * Adds an Adapter to this Context.
   * <p>
   * @param adapter the Adapter to bind to this Context
   */
  public void addAdapter( Adapter adapter )
  {
    Object __I[]=null;
    Function f1 = unit.entry(entryOf.Public, "addAdapter()");
    if (f1.isTracing(classOf.Detail)) {
      f1.print(getClass().getName() + "  " + instanceID + " adding Adapter " + adapter.adapterID);
    }
    super.addAdapter(adapter);
    f1.exit();
    return;
  }
/**
   * Modifies the behavior of the superclass.
   *
   * If called on the event dispatch thread while the SGraphContext
   * is switching contexts, the activation is performed on a
   * separate thread.
   *
   */
  public void adapterActivated(final Adapter adapter)
  {
    Object __I[]=null;
    Function f1 = unit.entry(entryOf.Public, "adapterActivated(Adapter)");
    SGraphContext sgraphcontext = getNavigatorContext();
     // Only the event dispatch thread is moved off: activation can block in
     // processInitialEventState while a context switch is in progress, and blocking that thread
     // would freeze the UI.
     if(SwingUtilities.isEventDispatchThread() && sgraphcontext != null && sgraphcontext.isContextSwitchInProgress())
    {
      new PushKeyedContextClosure2(this, adapter).start();
    } 
    else
    {
      activateAdapter(adapter);
    } 
    f1.exit();
  }

  /**
   * Causes appropriate adapters to display that a context
   * is available.
   */
  public void activateAdapter(Adapter adapter)
  {
    Object __I[]=null;
    Function f1 = unit.entry(entryOf.Public, "activateAdapter(Adapter)");
    // Only PushKeyedTableAdapters are handled
    if( adapter instanceof PushKeyedTableAdapter )
    {
      // "-4064" marks an action queued on the adapter; when it is set, the feeds are left running
      // instead of being restarted.
      Boolean actionQueued = (Boolean) adapter.getProperty( "-4064" );
      
        // Busy feedback is skipped during a workspace switch; the matching reset below uses the
        // same test, so the two stay paired.
        if(!CNPClientMgr.isWorkspaceSwitchInProgress(adapter.getAppContext()))
        {
          UIFeedbackMgr.setForegroundBusy( (Component)adapter.getComponent(), true, true );
        }
       
       if( eventRequestList == null )
      {
        if (f1.isTracing(classOf.Detail)) {
          f1.print(getClass().getName() + "  " + instanceID + " EventRequestList is null");
        }
      }
      else
      {
         Enumeration e = eventRequestList.elements();
        PBased definition = null;

        while( e.hasMoreElements())
        {
          definition = (PBased)e.nextElement();

          // Restart the event feed unless an action is queued
          if(actionQueued == null || actionQueued.booleanValue() == false)
          {
            // The feed is stopped before starting so an open request is closed before a new
            // observer is attached.
            stopEventFeed(definition);
            startEventFeed(definition, false );
          }
        
          // Runs once per definition, even when the feed is not restarted.
          processInitialEventState();
        }
      }
      
      // Vote that the context is realized for this adapter
      voteContextRealized( adapter );
      if(!CNPClientMgr.isWorkspaceSwitchInProgress(adapter.getAppContext()))
      {
        UIFeedbackMgr.setForegroundBusy( (Component)adapter.getComponent(), false, true, false );
      }
    
    }
    else {
      if (f1.isTracing(classOf.Detail)) {
      f1.print("Input " + adapter.getClass().getName() + "  " + adapter.adapterID + " not an instance of PushKeyTableAdapter");
    }
    }
    f1.exit();
    return;
  }
  /**
   * Modifies the behavior of the superclass.
   *
   * Stops the event feeds when a PushKeyedTableAdapter is
   * deactivated and no action is queued.
   *
   */
  public void adapterDeactivated(Adapter adapter)
  {
    Object __I[]=null;
    Function f1 = unit.entry(entryOf.Public, "adapterDeactivated()");
    // Only PushKeyedTableAdapters are handled
    if( adapter instanceof PushKeyedTableAdapter)
    {
      Boolean actionQueued = (Boolean) adapter.getProperty( "-4064" );

      boolean localSwitch = true;
      // Feeds are stopped only when no action is queued; a queued action keeps them running across
      // deactivation.
      if(actionQueued == null || actionQueued.booleanValue() != true)
      {
        localSwitch = true; //suspend the eventrequest list
    }  
    else
    {
      localSwitch = false; 
    }

      if ( localSwitch == true)
      {
        if( eventRequestList == null )
          {
              if (f1.isTracing(classOf.Detail)) {
                 f1.print(getClass().getName() + " " + instanceID + " EventRequestList is null");
                }
          }
          else
          {
            Enumeration e = eventRequestList.elements();
            MutablePBased definition = null;
            int i = 0;

            while( e.hasMoreElements())
            {
                stopEventFeed((PBased)e.nextElement() );
                i = i+1;
               }
               if (f1.isTracing(classOf.Detail)) {
                 f1.print(getClass().getName() + " " + instanceID + " contained " + i + " now stopped ");
                }
           }
    }  
  }
  f1.exit();
  }

  /**
   * Starts the event feed for the given event request definition,
   * creating its EventObserver and EventHandler.
   */
  protected void startEventFeed( PBased eventRequestDef, boolean pauseDrain )
  {
    Object __I[]=null;
    Function f1 = unit.entry(entryOf.Public, "startEventFeed()");

    if(eventRequestDef == null)
    {
      if (f1.isTracing(classOf.Detail)) {
        f1.print("PushKeyedContext " + instanceID + " EventRequestDefinition is null");
      }

      f1.exit();
      return;
    }

    PBasedRequest request = (PBasedRequest)eventRequestDef.getProperty("-2010");
    if(request == null)
    {
      if (f1.isTracing(classOf.Detail)) {
        f1.print("PushKeyedContext " + instanceID + " EventRequestList is null");
      }
    }
    else
    { 
      // Operation 5 opens the feed and operation 6 in stopEventFeed closes it.
      request.setOperation( 5 );
      if(request.getObjectType().equals("STATEEVENT")) 
      {
        String chid = getStateEventChannelId();
        // The channel id from the navigator's STATEEVENT request is copied only when it is
        // non-empty, so an existing constraint is kept otherwise.
        if(null != chid && chid.length() > 0)
        {
          request.putConstraint("-2040", chid);
        }

      }


      String observerName = (String)eventRequestDef.getProperty("-2014");
      if(observerName == null) {
        if (f1.isTracing(classOf.Error)) {
          f1.print("PushKeyedContext " + instanceID + " EventRequestDefinition missing EVENT_OBSERVER property");
        }
      }
      else
      {
        // Create an EventObserver definition (MutablePBased)
        MutablePBased observerDefinition = new PropertySet();
        observerDefinition.putProperty("-1021", observerName );
        // Pause-drain flag
        observerDefinition.putProperty("-2016", pauseDrain );
         
        // Save ref to event request definition
        observerDefinition.putProperty("-2010", eventRequestDef);

        // Check ContextProvider (PBasedModel "context") for any filtering information
        PBasedRequest contextModelRequest = (PBasedRequest)getModelRequest();
        if (contextModelRequest != null) {
        observerDefinition.putProperty("-2000", contextModelRequest);
        }
        try
        {
          // Create the Observer
          EventObserver eventObserver = (EventObserver)ObjectFactory.make(observerName);
          if ( eventObserver != null )
          {

            // Save off the handler
            String handlerName = (String)eventRequestDef.getProperty( "-2015" );
            if (handlerName != null)
            {
              try
              {
                EventHandler handler = (EventHandler)ObjectFactory.make(handlerName);
                // The handler is registered before the observer gets it, so stateeventhandler is
                // set before any event can reach it.
                setEventHandler(handler);
                handler.setContext(this);
                eventObserver.setHandler(handler);
                // With pauseDrain true the observer accumulates events until drainEventQueues
                // turns accumulation off.
                eventObserver.accumulateEvents( pauseDrain );
              }
              catch(Exception e)
              {
                f1.print("Exception caught instantiating EventHandler: " + handlerName);
                f1.print("Exception: " + e);
              }
            }

            // Execute the event open request asynchronously
            try {
            // The open is executed asynchronously, with 1 as the mode; an OperationException is
            // only traced.
            request.execute( eventObserver, 1);
              }
            catch (OperationException e)
              {
              if (f1.isTracing(classOf.Error)) {
                f1.print("EXCEPTION: Unable to execute EventOpen request: " + e.toString());
                f1.print("EXCEPTION: Request definition: " + request.toString());
                }
            }
          }
        }
        catch(Exception e)
        {
          if (f1.isTracing(classOf.Error)) {
            f1.print("EXCEPTION: Unable to instantiate EventObserver: " + observerName);
            f1.print("EXCEPTION: " + e.toString());
            f1.print("Default Observer/Handler will be used");
          }
        }
      }
    }

    f1.exit();
    return;
  }

  /**
   * Stops an outstanding eventfeed being driven from this Context.
   * <p>
   * @param eventRequestDef the request to close out and stop being
   *                        driven.
   */
  protected void stopEventFeed( PBased eventRequestDef )
  {
    Object __I[]=null;
    Function f1 = unit.entry(entryOf.Public, "stopEventFeed()");

    if(eventRequestDef == null)
    {
      if (f1.isTracing(classOf.Detail)) {
        f1.print("PushKeyedContext " + instanceID + " EventRequestDefinition is null");
      }

      f1.exit();
      return;
    }

    PBasedRequest request = (PBasedRequest)eventRequestDef.getProperty("-2010");
    if(request == null)
    {
      if (f1.isTracing(classOf.Detail)) {
        f1.print("PushKeyedContext " + instanceID + " EventRequest is null");
      }

    }
    else
    { 

       String requestObjectType = (String) request.getProperty("-2002");
        if(requestObjectType == null)
        {
         if (f1.isTracing(classOf.Detail)) {
           f1.print("PushKeyedContext " + instanceID + " EventRequest RequestObjectType is null");
         }
        }
        else 
        {  
         if(requestObjectType.equals("STATEEVENT"))
         {
          // Event processing on the handler is disabled before the close request is sent, so late
          // events are ignored.
          if(stateeventhandler != null)
          {
          stateeventhandler.enableEventProcessing(false);
          }
         }
        }
        
                
      // If the Request already has an Observer, then send an
      // event close operation
      if(request.getOperationObserver() != null )
      {
        request.setOperation( 6 );
        try {
        request.execute();
        }
        catch(OperationException e)
        {
          if (f1.isTracing(classOf.Error)) {
            f1.print("EXCEPTION: Unable to terminate outstanding event request: " + e.toString());
        }
      }
      }
    }

    f1.exit();
    return;
  }

  /**
   * Method to set the EventHandler instance/reference.
   *
   * @param eh the EventHandler to set
   */
  public void setEventHandler( EventHandler eh )
  {
    Object __I[]=null;
    Function f1 = unit.entry(entryOf.Public, "setEventHandler()");
    if (eh == null)
    {
      if (f1.isTracing(classOf.Error)) {
        f1.print("Input EventHandler is null. Skipping");
      }

      f1.exit();
      return;
    }
    else
    {
      if (f1.isTracing(classOf.Detail)) {
        f1.print("Input EventHandler type: " + eh.getClass().getName());
      }
      if(eh instanceof StateEventHandler)
      {
        stateeventhandler = (StateEventHandler)eh;
      }
    }
    f1.exit();
  }

  /**
   * Method to get the current EventHandler instance/reference.
   *
   * @return the EventHandler that's invoked by the EventObserver
   */
  public StateEventHandler getStateEventHandler()
  {
    Object __I[]=null;
    Function f1 = unit.entry(entryOf.Public, "getStateEventHandler()");

    if( stateeventhandler == null && f1.isTracing(classOf.Error) )
      f1.print("Current StateEventHandler is null");

    return (StateEventHandler) f1.exitFunction(stateeventhandler);
  }

  /**
   * Method to return the mapped status string for
   * Situation status and graph status.
   * <p>
   * @param status the raw status string
   * @return null input status string or if unmappable
    */
  public String mapSituationStatus(String status)
  {
    Object __I[]=null;
    Function f1 = unit.entry(entryOf.Public, "mapSituationStatus()");
    String rawstatus = null;
    if (status == null)
    {
      if (f1.isTracing(classOf.Error)) {
        f1.print("Input raw status string is null");
      }
    }
    else
    {
      // Y, E and F all map to the same open text. Any status not listed gives null, and callers
      // skip such events.
      if(status.equals("Y") || status.equals("E") || status.equals("F"))
        rawstatus = ResString.getString( "Open" );
      else if (status.equals("N"))
        rawstatus = ResString.getString( "Closed" );
      else if(status.equals("A"))
        rawstatus = ResString.getString( "Acknowledged" );
      else if(status.equals("X"))
        rawstatus = ResString.getString( "Problem" );
      else if(status.equals("D"))
        rawstatus = ResString.getString( "_D" );
      else if(status.equals("P"))
        rawstatus = ResString.getString( "_P" );
    }
    if (f1.isTracing(classOf.Detail)) {
      if (rawstatus == null) {
        f1.print("Returning null mapped status");
      }
      else {
        f1.print("Raw status string: " + status + "  Mapped status string: " + rawstatus);
      }
    }
    return (String) f1.exitFunction(rawstatus);
  }
  
  /**
   * Returns the Context lock. Used in synchronizing Context operations between
   * events and Adapter notifications.
   * 
   * @return Context synchronization lock object
   */
  public Object getContextLock() {
    Object __I[]=null;
    return unit.entry(entryOf.Public, "getContextLock()").exitFunction(contextLock);
  }
  
  /**
   * Dumps MappedEvent information for debugging.
   * 
   * @param header Optional header String
   * @param event MappedEvent to process
   */
  public void dumpEventInfo(String header, MappedEvent event) {
    Object __I[]=null;
    Function f1 = unit.entry(entryOf.Public, "dumpEventInfo()");
    
    // show header
    if (header != null && header.length() > 0 && f1.isTracing(classOf.Detail)) {
      f1.print("PushKeyedContext " + instanceID + " EventInfo Dump -- " + header);
    }
    
    // Check extratable content.
    PBasedTable table = event.extraTable;
    if (table == null) {
      if (f1.isTracing(classOf.Detail)) {
        f1.print("MappedEvent.extraTable not defined. Skipping");
      }
    }
    else {
            
      // Show result type.
      String resultType = (String)table.getProperty("-1021");
      if (f1.isTracing(classOf.Detail)) {
      f1.print("PushKeyedContext " + instanceID + " resultType: " + resultType);
      }
      
      // Walk through table content as strings and dump
      if (f1.isTracing(classOf.Detail)) {
        f1.print("  ");
      }
      
      if (f1.isTracing(classOf.Detail)) {
        f1.print("MappedEvent.extraTable Contents");
      }
      
      int rows = table.getRowCount();
      int cols = table.getColumnCount();
      
      for (int i=0; i<rows; i++) {
        if (f1.isTracing(classOf.Detail)) {
          f1.print("Row index " + i + ":");
        }
        for (int j=0; j<cols; j++) {
          Object value = table.getCell(i, j);
          if (f1.isTracing(classOf.Detail)) {
            f1.print("     Column " + j + ": " + value.toString());
          }
        }
      }
    
      Object vval = null;
      
    }
    
    // Check datatable content.
    if (f1.isTracing(classOf.Detail)) {
      f1.print("  ");
    }
    table = event.dataTable;
    if (table == null) {
      if (f1.isTracing(classOf.Detail)) {
        f1.print("MappedEvent.dataTable not defined. Skipping");
      }
    }
    else {
            
      // Walk through table content as strings and dump
      if (f1.isTracing(classOf.Detail)) {
        f1.print("MappedEvent.dataTable Contents");
      }
      
      int rows = table.getRowCount();
      int cols = table.getColumnCount();
      
      for (int i=0; i<rows; i++) {
        if (f1.isTracing(classOf.Detail)) {
          f1.print("Row index " + i + ":");
        }
        for (int j=0; j<cols; j++) {
          Object value = table.getCell(i, j);
          if (f1.isTracing(classOf.Detail)) {
            f1.print("     Column " + j + ": " + value.toString());
          }
        }
      }
    
      Object vval = null;
      
    }
    
    f1.exit();
  }

  /**
   * Handle server availability changes. When the server becomes
   * unavailable, the event feeds are stopped; when it becomes
   * available again, the model is restored.
   * 
   * @param available <code>true</code> if server available.
   *                  <code>false</code> if server is not available
   */
  protected void handleServerAvailability(boolean available) {
    Object __I[]=null;
    Function f1 = unit.entry(entryOf.Private, "handleServerAvailability(boolean)");
    
    synchronized (contextLock) {
      // Runs under contextLock so availability changes cannot overlap event dispatch or model
      // updates.
      if (available == false) {
        // if not started yet, then
        // issue has no effect at this time
        if (started == false) {
          f1.exit();
          return;
        }
        super.handleServerAvailability(available);
        stopAgingTimer();
        // eventsNonClosed is cleared and then set to null, so later code must handle it being
        // null.
        eventsNonClosed.clear();
        eventsNonClosed = null;

        // Cleared before the feeds are stopped, so a later availability change triggers a full
        // restore.
        started = false;
        

        if (eventRequestList != null)
        {
          Enumeration erEnum = eventRequestList.elements();
          MutablePBased definition = null;
    
          while (erEnum.hasMoreElements())
            stopEventFeed((PBased)erEnum.nextElement()); 
        }
      }
      else { 
        if (started == true) {
          // Already up and running, therefore already connected
          // No need to do the operations in here
          f1.exit();
          return;
        }
        
        // Get or create the model request that would model the
        // PushKeyedContext
        
        PBasedRequest request = getModelRequest();
        if (request == null) {
          try {
            // Creation failures are ignored; with no request, no restore happens and the context
            // stays stopped.
            request = createModelRequest();
          }
          catch (Exception e){}
        }
  
        // Clear the result and restore the model synchronously
        if (request != null) {
          // The result is cleared first because restoreModel skips any request that already has a
          // result; the restore then runs on this thread while the lock is held.
          request.setResult(null);
          restoreModel(request, 0);
        }
      }
    }
    f1.exit();
  }

  //
  // PRIVATE MEMBERS
  //

  /**
   * This member collects the event request definitions
   * used for StateEvent handling
   */
  private transient PBasedArray eventRequestList = null;

  /** 
   * The event request definitions built by buildEventList().
   */
  private transient PBasedArray eventRequests = null;

  /**
   * Private data member. Row threshold for bulk event pushes.
   */
  static private int maxRows = 50;

  /**
   * Private data member. True if the PushKeyedContext
   * is started. False if it has not been started.
   */
  private transient boolean started = false;

  /**
   * Private data member. The number of events on the queue.
   */
  private transient int eventQueueDepth = 0;

  /**
   * Private data member The StateEventHandler to 
   * use for the StateEvent updates
   */
  private transient StateEventHandler stateeventhandler = null;

  /**
   * Private data member The unique lock object that is used
   * to synchronize event notifications and Adapter activation
   * operations
   */
  private transient Object contextLock = new Object();
  
}
