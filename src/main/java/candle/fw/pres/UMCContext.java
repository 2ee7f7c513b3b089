package candle.fw.pres;

import candle.fw.model.InvalidObjException;
import candle.fw.model.MutablePBased;
import candle.fw.model.OperationException;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedTable;
import candle.fw.model.RequestFactory;
import candle.fw.model.SystemStateMgr;
import candle.fw.model.UMCEventObserver;
import candle.fw.pres.adapters.UMCAdapter;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.DList;

import javax.swing.SwingUtilities;

/**
 * Context for event model.
 */
public class UMCContext extends Context
{

/** ID for copyright in source. */
private static final String IBMCopyright = 
    "\nLicensed Materials - Property of Examplesoft\n5724-C04\nCopyright Examplesoft 2005 All Rights Reserved"
    + "\nUS Government Users Restricted Rights - Use, duplication or"
    + "\ndisclosure restricted by GSA ADP Schedule Contract with"
    + "\nExamplesoft.\n";


  /**
   * Each UMCContext has its own handler and observer; initialize() points the handler at this
   * context, so events reach the context whose request received them.
   */
  private final transient UMCEventHandler umceventhandler = 
    new UMCEventHandler();

  private final transient UMCEventObserver umceventobserver = 
    new UMCEventObserver();
    
  /**
   * Guards cacheModel; setModel, setCacheModel, clearCache and the trimming in setMaxRows take it,
   * but getCacheModel reads without it.
   */
  private static final transient Object cacheLock = new java.lang.Object();


  static Unit unit = null;

  static
  {
    unit = new Unit("UMCContext", "candle.fw.pres", "1.6");
  }

  private transient boolean feedStarted = false;
 
  private transient PBasedTable cacheModel = null;
    

  /**
   * Static, so setMaxRows on any instance changes the cap for every context.
   */
  private static transient int maxRows = 50;


  /**
  * Construct instance.
  */
  public UMCContext()
  {
    Function f = unit.entry(entryOf.Public, "UMCContext()");
    initialize();
    f.exit();
  }


  /**
  * Construct instance.
  * <p>
  * @param cgroup <code>ContextGroup</code>
  */
  public UMCContext(ContextGroup cgroup)
  {
    super(cgroup);
    initialize();
  }


  /**
  * Construct instance.
  * <p>
  * @param cgroup <code>ContextGroup</code>
  * @param adapt  <code>Adapter</code>
  */
  public UMCContext(ContextGroup cgroup, Adapter adapt)
  {
    super(cgroup, adapt);
    initialize();
  }


  /**
  * Init class data.
  */
  private void initialize()
  {
    Function f = unit.entry(entryOf.Public, "initialize()");
    // Records this class name under property "-1021"; setModel copies the same key from the
    // incoming table into a new cache.
    putProperty("-1021", "candle.fw.pres.UMCContext");


    // set ref to handler
    umceventhandler.setContext(this);

    // link the handler thru the observer
    umceventobserver.setHandler(umceventhandler);

    synchronized(cacheLock)
    {
      cacheModel = null;
    }
    f.exit();
  }


  /**
   *  This method should be overriden by classes that initiate server
   *  requests directly and need to be informed of state changes
   *  (i.e. server up/down).
   */
  protected void handleServerAvailability(boolean isAvail)
  {
    Function f = unit.entry(entryOf.Public, "handleServerAvailability(boolean)");

    super.handleServerAvailability(isAvail);

    // Losing the server stops the feed; regaining it clears the request result so restoreModel
    // does not skip the request as already done.
    if(!isAvail)
    {
      stopEventFeed();
      umceventobserver.accumulateEvents(false);
    }
    else
    {
      PBasedRequest req = getModelRequest();
      if(req == null)
        try
        {
          // Exceptions are swallowed here, so req stays null and no restore is attempted.
          req = createModelRequest();
        }
        catch (Exception ex)
        {
          //in construction!
        }

      if(req != null)
      {
        req.setResult(null);
        restoreModel(req,0);
      }
    }
    f.exit();
  }

  public void setCacheModel(PBasedTable pbt)
  {
 
    synchronized(cacheLock)
    {
      cacheModel = pbt;
    }
  }

  public PBasedTable getCacheModel()
  {
    return cacheModel;
  }

  public void setModel(PBasedModel model)
  {

    Function f = unit.entry(entryOf.Public, "setModel()");

    // puts the event msgs into the model table

    if( model != null )
    {

      // The model is cast to PBasedTable without a check; any other PBasedModel throws
      // ClassCastException.
      int numNewMsgs = ( (PBasedTable)model ).getRowCount();

      synchronized(cacheLock)
      {
	// first pull of msgs
	if( cacheModel == null )
	{
	  // create a new model
          cacheModel = new PBasedTable( ( (PBasedTable)model ).getProperty("-1020"), (String)( (PBasedTable)model ).getProperty("-1021"),
                                        ((PBasedTable)model).getColumns(), new DList() ); 
	  // copy the msgs
	  for( int ii = 0; ii < numNewMsgs; ii++ )
    	  {
	    cacheModel.pushBack( ( (PBasedTable)model ).getRow(ii) );
	  }  
	}
	// subsequent pull of msgs
	else
	{
	  // append the msgs to the beginning of the model

	  for( int ii = 0; ii < numNewMsgs; ii++ )
    	  {
	    // Newer messages go to the front and the oldest are dropped from the back. The cap is
	    // checked after each push with >=, so the cache holds at most maxRows - 1 rows: with
	    // maxRows 50, a 50th row is pushed and one is popped at once, leaving 49.
	    cacheModel.pushFront( ( (PBasedTable)model ).getRow(ii) );

	    // maintain the maxRows msgs only
	    if( cacheModel.getRowCount() >= maxRows )
	        cacheModel.popBack();
          }
	}
      } 

      // The parent always gets only the latest batch; the accumulated history lives in cacheModel.
      super.setModel( model );

    } // end if model != null
    f.exit();
  }


  public void restoreModel(final PBasedRequest request, int async)
  {
    Function f = unit.entry(entryOf.Public, "restoreModel(PBasedRequest,int)");

    // A non-null result means the request already ran or is running, so the restore is skipped and
    // the busy indicator is cleared.
    if( request.getResult() != null )
    {
      if (f.isTracing(classOf.Detail))
        f.print("Skipping ModelRestore for UMCContext " +
                this.instanceID + ". RequestResult exists or in progress");
      setUIBusy(false);
      f.exit();
      return;
    }

    // only 1 requests an asynchronous restore
    if(async != 1)
    {
      if (f.isTracing(classOf.Detail))
        f.print("Performing ModelRestore as SYNC request");
      restoreModel(request);
    }
    else
    {
      if (f.isTracing(classOf.Detail))
        f.print("Performing ModelRestore as ASYNC request");
      new Thread()
        {
          public void run()
          {
            restoreModel(request);
          }
        }.start();
    }
    f.exit();
  }

  protected void restoreModel(PBasedRequest request)
  {
    Function f = unit.entry(entryOf.Public, "restoreModel(PBasedRequest)");
    if (f.isTracing(classOf.Detail))
    {
      f.print("Restoring Model for UMCContext " + this.instanceID);
      if (getContextGroup() == null)
      {
        f.print("Warning: Context " + this.instanceID +
                " ContextGroup is null");
      }
    }
    
    try
    {
      // Starting the feed runs getModelRequest().execute, and the given request is executed again
      // just after; when it is the same object, it runs twice.
      if(!feedStarted)
        startEventFeed(false);

      request.execute(umceventobserver, 0);

      // process the events in the accumulator queue
      umceventobserver.accumulateEvents(false);
    }
    catch(Exception e)
    {
      if(f.isTracing(classOf.Error))
        f.print("UMCContect.restoreModel caught: " + e);
    }
    // Failures are only traced; the caller gets no sign that the restore failed.
    f.exit();
  }


  public Object cloneDeep() throws CloneNotSupportedException
  {
    Function f = unit.entry(entryOf.Public, "cloneDeep()");
    // The no-arg constructor calls initialize(), which points the clone's own handler at the
    // clone; this context keeps receiving its events.
    UMCContext ctx = new UMCContext();
    try
    {
      ctx.initialize( (MutablePBased)getProperties() );
      ctx.setModel( getModel() );
      // The clone gets its own copy of this context's cache table.
      PBasedTable cache = null;
      synchronized(cacheLock)
      {
        PBasedTable src = getCacheModel();
        if( src != null )
        {
          cache = new PBasedTable( src.getProperty("-1020"), (String)src.getProperty("-1021"),
                                   src.getColumns(), new DList() );
          for( int ii = 0; ii < src.getRowCount(); ii++ )
            cache.pushBack( src.getRow(ii) );
        }
      }
      ctx.setCacheModel( cache );
 
      // true is passed to the observer as its accumulate flag; startEventFeed does nothing if the
      // clone's feed has already started.
      ctx.startEventFeed(true);
    }
    catch (Exception e)
    {
      if (f.isTracing(classOf.Error))
      {
        f.print("EXCEPTION: UMCContext initialization failed: " +
                e.toString());
        f.print("def: " + getProperties().toString() );
      }
      if (ctx != null)
      {
        ctx.cleanup();
      }
      // Null is returned when cloning fails, rather than an exception.
      ctx = null;
    }
    return f.exitFunction(ctx);
  }


  /**
   * Returns true when no model exists, that is, when a restore is needed.
   */
  protected boolean canModelBeRestored()
  {
    Function f = unit.entry(entryOf.Public, "canModelBeRestored()");
    boolean isMissing = false;
    if (getModel() == null)
    {
      isMissing = true;
    }
    return f.exitFunction(isMissing);
  }


  public void cleanup()
  {
    Function f = unit.entry(entryOf.Public, "cleanup()");
    PBasedRequest request = getModelRequest();
    if (request != null)
    {
      request.cleanup();
    } 
    // The cache is cleared before super.cleanup().
    clearCache();
 
    super.cleanup();
    f.exit();
  }

  private void clearCache()
  {
    synchronized(cacheLock)
    {
      if( cacheModel !=  null )
      {
        cacheModel.clear();
	cacheModel = null;
      }
    }
  }


  public boolean isAdapterOkForDrop(Adapter adapter)
  {
    Function f = unit.entry(entryOf.Public, "isAdapterOkForDrop()");
    boolean isOk = false;
    if (f.isTracing(classOf.Detail))
    {
      if (adapter == null)
      {
        f.print("Input Adapter is null");
      }
      else
      {
        f.print("Input Adapter is " + adapter.getClass().getName());
      }
    }
    if (adapter instanceof UMCAdapter)
    {
      isOk = true;
    }
    return f.exitFunction(isOk);
  }


  public PBasedRequest createModelRequest()
    throws InvalidObjException
  {
    Function f = unit.entry(entryOf.Public, "createModelRequest()");
    PBasedRequest request = null;

    try
    {
      // return a request to execute
      request = RequestFactory.makeRequest("EVENT",
                                           0,
                                           "UNIVERSALMESSAGEEVENT",
                                           "");
      request.putConstraint("-2040", "UNIVERSALMESSAGEEVENT");

      request.setOperationObserver(umceventobserver);


      // practically unlimited pull size for the event feed
      request.setPullSize(Integer.MAX_VALUE - 1);

    }
    catch(Exception e)
    {
      if (f.isTracing(classOf.Error))
        f.print("Exception caught in createModelRequest: " + e);
    }
    return (PBasedRequest)f.exitFunction(request);
  }


  public void adapterActivated(final Adapter adapter)
  {
    Function f = unit.entry(entryOf.Public, "adapterActivated(Adapter)");
    // Activation may run a server request, so it is moved off the Swing event thread to keep the
    // UI responsive.
    if (SwingUtilities.isEventDispatchThread())
    {
      new Thread()
        {
          public void run()
          {
            runAdapterActivation(adapter);
          }
        }.start();
    }
    else
    {
      runAdapterActivation(adapter);
    }
    f.exit();
  }

  final void runAdapterActivation(Adapter adapter)
  {
    Function f = unit.entry(entryOf.Public, "runAdapterActivation(Adapter)");

    // Do activation at Context level
    synchronized(this)
    {
      // Without braces, only startEventFeed depends on the instanceof test; voteContextRealized
      // runs for every adapter.
      if (adapter instanceof UMCAdapter)

        // Enable the subscription instead of a request...
        startEventFeed(false);

      voteContextRealized(adapter);
    }
    f.exit();
  }



  public void adapterDeactivated(Adapter adapter)
  {
    Function f = unit.entry(entryOf.Public, "adapterDeactivated(Adapter)");

    // The feed stops only when no adapters remain.
    if (getAdapterListSize() == 0)
    {
      synchronized(this)
      {
        // No activation at Context level, just at Adapter level

        if (adapter instanceof UMCAdapter)

          // Disable the subscription instead of a request...
          stopEventFeed();
      }
    }
    f.exit();
  }





  protected void startEventFeed(boolean repopModel)
  {
    Function f = unit.entry(entryOf.Public, "startEventFeed(boolean)");

    if(!feedStarted)
    {
      // pass to the consuming object to determine throttling of msgs
      umceventobserver.accumulateEvents(repopModel);

      PBasedRequest request = getModelRequest();

      // setModel callbacks
      try
      {
        umceventhandler.enableEventProcessing(true);
        // getModelRequest() may return null here; the feed then stays unstarted. feedStarted is set
        // only after a successful execute, so a failed start is retried on the next call.
        if(request != null)
        {
          request.execute(umceventobserver, 0);
          feedStarted = true;
        }
      }
      catch(OperationException e)
      {
        if(f.isTracing(classOf.Error))
        {
          f.print("EXCEPTION: Unable to execute event open request: " + e.toString());
          f.print("EXCEPTION: Request definition: " + request.toString() );
        }
      }
    }

    f.exit();
  }


  protected void stopEventFeed()
  {
    Function f = unit.entry(entryOf.Public, "stopEventFeed()");

    PBasedRequest request = getModelRequest();

    // only disconnect if a request result exists or the server is unavailable
    if( request != null && ( request.getResult() != null || !SystemStateMgr.isServerAvailable() ) )
    {
      // reset handler

      umceventhandler.enableEventProcessing(false);
      feedStarted = false;

      // execute event to shutdown event feed
      request.setOperation(6);


      try
      {
        request.execute();
      }
      catch(OperationException e)
      {
        if(f.isTracing(classOf.Error))
          f.print("EXCEPTION: Unable to terminate outstanding event request: " +  e.toString());
      }

      // clear the cache

      clearCache();
    }

    f.exit();
  }

  public
  void setMaxRows( int max )
  {
     Function f = unit.entry(entryOf.Public, "setMaxRows(int)");
     // Rows are trimmed only when the cap shrinks; raising it leaves the cache as it is.
     if( max < maxRows )
     {
       if( cacheModel != null )
       {
         synchronized(cacheLock)
         {
	   while( cacheModel.size() > max )
	     cacheModel.popBack();
         }
       }
     }
     maxRows = max;
     if (f.isTracing(classOf.Detail))
       f.print("maxRows = " + maxRows);
     f.exit();
  }

  public final int getMaxRows( )
  {
     return maxRows;
  }


}
