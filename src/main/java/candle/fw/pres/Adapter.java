package candle.fw.pres;

import candle.fw.FW_Utility;
import candle.fw.model.EventSelectDispatcher;
import candle.fw.model.EventSelectListener;
import candle.fw.model.EventSelectNotifier;
import candle.fw.model.FactoryBased;
import candle.fw.model.FilterSequencer;
import candle.fw.model.InvalidObjException;
import candle.fw.model.ModelEvent;
import candle.fw.model.ModelSelectDispatcher;
import candle.fw.model.ModelSelectListener;
import candle.fw.model.ModelSelectNotifier;
import candle.fw.model.MutablePBased;
import candle.fw.model.ObjectFactory;
import candle.fw.model.PBased;
import candle.fw.model.PBasedArray;
import candle.fw.model.PBasedGraph;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedTable;
import candle.fw.model.PropertyContextPool;
import candle.fw.model.PropertySet;
import candle.fw.util.AppContextBindable;
import candle.fw.util.CNPAppContext;
import candle.fw.util.CNPAppContextMgr;
import candle.fw.util.FailedOperationException;
import candle.fw.util.NamedAttributeHelper;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Pair;
import com.objectspace.jgl.Sequence;

import java.awt.BorderLayout;
import java.awt.Container;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public abstract class Adapter extends PBasedModel 
   implements FactoryBased, Controllable, ModelSelectNotifier, 
              EventSelectNotifier, AdapterModelNotifier, AppContextBindable {

    static Unit unit;

    public int adapterID;

    //main model for which the adapter is a view
    protected PBasedModel model;

    protected ModelSelectDispatcher modelSelectDispatcher;
    protected EventSelectDispatcher eventSelectDispatcher;
    protected AdapterDispatcher adapterModelDispatcher;
    protected Workspace workspace;
    protected Context ctx;
    public CNPAppContext appContext;

    //Drag and Drop Helper Object
    protected transient AdapterDnDHelper dndHelper;

    private Adapter parent;
    private Adapter editAdapter;

    static
    {
	unit = null;
	unit = new Unit("Adapter", "candle.fw.pres", "1.10");
    }

    public Adapter()
    {
	Unit u = null;
	Function f = unit.entry(entryOf.Public, "Adapter()");

       	// Count an adapter as being created to give it a unique ID
	adapterID = ++adapterCounter;
	if (f.isTracing(classOf.Detail))
            f.print("Constructing Adapter " + adapterID + ": " + this.getClass().getName());
	
	setState(new PBasedModel());
	f.exit();
    }

    public Object initialize(MutablePBased pObj)
	throws InvalidObjException
    {
	Unit u = null;
	Function f = unit.entry(entryOf.Public, "initialize(MutablePBased)");
	if (pObj == null)
	{
	    throw new NullPointerException();
	}
	if (f.isTracing(classOf.Detail))
	    f.print("Initializing Adapter " + adapterID + "  " + this.getClass().getName());
	// Binding must come after the properties are copied, because the window name is read from the
	// copied state. A state that is missing is replaced before the resource group is built.
	setProperties(pObj.getProperties());
	bindUsingCNPWindowName();
	if (getState() == null)
	    setState(new PBasedModel());
	createResourceGroup();
	return f.exitFunction(this);
    }


    /**
     * Clones this object.  Note:  this method must always be overridden
     * because this abstract implementation returns null.
     *
     * @return Object, a deep clone of this object
     */
    public Object clone()
    {
	// Returns null here, so subclasses must override this to get a usable clone.
	return null;
    }

    /**
     * Clones this object.
     *
     * @return Object, a shallow clone of this object
     */
    public Object cloneShallow()
	throws CloneNotSupportedException
    {
	throw new CloneNotSupportedException();
    }

    /**
     * Clones this object.
     *
     * @return Object, a deep clone of this object
     */
    public Object cloneDeep()
	throws CloneNotSupportedException
    {
	Unit u = null;
	Function f = unit.entry(entryOf.Public, "cloneDeep()");
	if ( f.isTracing(classOf.Detail) )
	    f.print("Deep cloning Adapter " + adapterID);
	
	Adapter a = null;
	try {
	    // Works from a deep copy of this adapter's definition. The current window name is written
	    // into the copy's state so the new adapter can bind to the same window when the factory
	    // initializes it.
	    PBasedModel dto = (PBasedModel)super.cloneDeep();
	    String windowName = getCNPWindowName();
	    if (f.isTracing(classOf.Detail))
		f.print("CNP Window Name: " + windowName);
	    if (windowName != null)
	    {
		  MutablePBased state =
		      (MutablePBased)dto.getProperty("-1029");
		  if (state != null)
		  {
		      state.putProperty("-20002", windowName);
		  }
	      }
	    // The clone is built through the factory and then given this adapter's model and Context.
	    // The model and Context are shared, not copied. Any failure returns null instead of
	    // throwing.
	    a = (Adapter)ObjectFactory.make(dto);
	    //copy any model and filter specs that would be needed
	    a.updateComponentFromState();
	    a.registerComponentListeners();
	    a.setModel(model);
	    a.setContext(ctx);
	} catch (Exception ex) {
	    if (f.isTracing(classOf.Error))
	    {
		f.print("EXCEPTION: Exception --> Error cloning Adapter: Exception: "
			+ ex.toString());
		f.print("EXCEPTION: Adapter to be cloned: " + toString());
	    }
	    a = null;
	}	
	return f.exitFunction(a);
    }

    /**
     * Predicate indicating whether or not a Context for this object is allowed
     * in the Pool in a ContextGroup.
     *
     * @return boolean, T: means this object's Context is allowed in the Pool
     *                  F: means this object's Context is not allowed in the
     *                     Pool
     */
    public boolean adapterAllowsNewContext()
    {
	Unit u = null;
	Function f = unit.entry(entryOf.Public, "adapterAllowsNewContext()");
	return f.exitFunction(true);
    }

   /**
     * Returns the String pretty-string representation of this object.
     *
     * @return String, pretty-string representation of this object
     */
    public String toString()
    {
	Unit u = null;
	Function f = unit.entry(entryOf.Public, "toString()");
	String ret = new String("\n" + "********** Adapter **********\n");
	ret += "Def: " + super.toString() + "\n";
	if ( model != null )
	  ret += "********** Model **********\n" + model.toString();
	return (String) f.exitFunction(ret);
    }

    public boolean equals(Object obj)
    {
	// Equality is by identity only. Two adapters with equal properties are never equal.
	if (this == obj)
	  return true;
	return false;
    }

    public void run()
    {
	Unit u = null;
	Function f = unit.entry(entryOf.Public, "run()");
	f.exit();
    }

    public void end()
    {
	Unit u = null;
	Function f = unit.entry(entryOf.Public, "end()");
	if (f.isTracing(classOf.Detail))
	    f.print("Adapter " + adapterID + " now ending" );

	cleanup();
	f.exit();
    }

    protected void cleanup()
    {
	Unit u = null;
	Function f = unit.entry(entryOf.Public, "cleanup()");
	// cleanup this Adapter...
	deactivate();
	deregisterModelListeners();
	deregisterComponentListeners();
	// cleanup may have been called earlier...
	if (modelSelectDispatcher != null) {
	    modelSelectDispatcher.removeAllListeners();
	    modelSelectDispatcher = null;
	}
	if (eventSelectDispatcher != null) {
	    eventSelectDispatcher.removeAllListeners();
	    eventSelectDispatcher = null;
	}
	// remove from owning Context
	if (ctx != null)
	    ctx.removeAdapter(this);
	// the adapter may not have an appContext
	if (appContext != null)
	{
            appContext.detachObject(this);
	}
	// An owned edit adapter is ended together with this one.
	if (editAdapter != null) {
	    editAdapter.end();
	}	
	editAdapter = null;
	parent = null;
	model = null;
	ctx = null;
	dndHelper = null;
	f.exit();
    }
  
    public void addModelSelectListener(ModelSelectListener listener)
    {
	Unit u = null;
	Function f = unit.entry(entryOf.Public, "addModelSelectListener(ModelSelectListener)");
	if (modelSelectDispatcher == null)
	  modelSelectDispatcher = new ModelSelectDispatcher();
	modelSelectDispatcher.addListener(listener);    
	f.exit();
   }
  
  public void removeModelSelectListener(ModelSelectListener listener)
    {
	Unit u = null;
	Function f = unit.entry(entryOf.Public, "removeModelSelectListener(ModelSelectListener)");
	if (modelSelectDispatcher != null)
	  modelSelectDispatcher.removeListener(listener);
	f.exit();
   }
    
    public void addEventSelectListener(EventSelectListener listener)
    {
	Unit u = null;
	Function f = unit.entry(entryOf.Public, "addEventSelectListener(EventSelectListener)");
	if (eventSelectDispatcher == null)
	  eventSelectDispatcher = new EventSelectDispatcher();
	eventSelectDispatcher.addListener(listener);    
	f.exit();
   }
  
  public void removeEventSelectListener(EventSelectListener listener)
    {
	Unit u = null;
	Function f = unit.entry(entryOf.Public, "removeEventSelectListener(EventSelectListener)");
	if (eventSelectDispatcher != null)
	  eventSelectDispatcher.removeListener(listener);
	f.exit();
   }
    
  public void eventSelected(PBased eventModel, MutablePBased eventData)
    {
	Unit u = null;
	Function f = unit.entry(entryOf.Public, "eventSelected()");
	
	if ( eventSelectDispatcher == null ) {
	    if ( f.isTracing(classOf.Detail) )
		f.print("Adapter " + adapterID + " EventSelectDispatcher not defined");
	}
	else {
	    if ( f.isTracing(classOf.Detail) ) {
		f.print("Adapter " + adapterID + " EventSelectDispatcher defined");
		if(eventData == null)
		    f.print("Event Properties are null");
		else
		    f.print("Event Properties: " + eventData.toString());
		if(eventModel == null)
		    f.print("Event Model is null");
		else
		    f.print("Event Model: " + eventModel.toString());
    }
	    eventSelectDispatcher.eventSelected(new ModelEvent(this, 
							       eventModel, 
							       eventData));
	}
	f.exit();
    }

    public void addAdapterModelListener(AdapterModelListener listener)
    {
	Unit u = null;
	Function f = unit.entry(entryOf.Public, "addAdapterModelListener(AdapterModelListener)");
	if (adapterModelDispatcher == null)
	    adapterModelDispatcher = new AdapterDispatcher();
	adapterModelDispatcher.addListener(listener);
	f.exit();
    }
  
    public void removeAdapterModelListener(AdapterModelListener listener)
    {
	Unit u = null;
	Function f = unit.entry(entryOf.Public, "removeAdapterModelListener(AdapterModelListener)");
	if (adapterModelDispatcher != null)
	  adapterModelDispatcher.removeListener(listener);
	f.exit();
   }

    //Controllable implementations
    
    /**
     * satisfies the Controllable interface
     */
    public void setState(MutablePBased state) 
    {
	Unit u = null;
	Function f = unit.entry(entryOf.Public, "setState()");
	if (f.isTracing(classOf.Detail))
	    f.print("STATE property being updated for Adapter " + adapterID);
	putProperty("-1029", state);
	f.exit();
    }

    /**
     * satisfies the Controllable interface
     */
    public MutablePBased getState() 
    {
	Unit u = null;
	Function f = unit.entry(entryOf.Public, "getState()");
	return (MutablePBased) f.exitFunction((MutablePBased)getProperty("-1029"));
    }

    // Filter data held in the adapter state
    public PBased getFilters()
    {
	Unit u = null;
	Function f = unit.entry(entryOf.Public, "getFilters()");
	PBased filterData = null;
	MutablePBased state = getState();
	if (state != null)
	{
	    filterData = (PBased) state.getProperty("-4050");
	}   //mutablePBased state
	if (f.isTracing(classOf.Detail))
	{
	    if (filterData == null) 
	    {
		f.print(this.getClass().getName() + " " + adapterID + ": " +
			"No filters defined");
	    } 
	    else 
	    {
		f.print(this.getClass().getName() + " " + adapterID + " " +
			"Filters: " + filterData.toString());
	    } //else filters exist
	}
	return (PBased) f.exitFunction(filterData);
    }

    // Stores the filter data in the adapter state
    public void setFilters(PBased filterData)
    {
	Unit u = null;
	Function f = unit.entry(entryOf.Public, "setFilters(PBased)");
	MutablePBased state = getState();
	if (state != null) {
	    state.putProperty("-4050",
                          filterData);
	}
	f.exit();
    }



  public void setModel(PBasedModel model) 
    {
	Unit u = null;
	Function f = unit.entry(entryOf.Public, "setModel(PBasedModel)");
	if (model == null && f.isTracing(classOf.Detail))
	 {	
	    f.print("Model for " + this.getClass().getName() + " " + adapterID + " is null"); 
	}
	// Assigns and notifies listeners when the model reference changes, and also when null is set
	// over null. Setting the same non-null model again does nothing and sends no event.
	if ((this.model != model) || (this.model == null && model == null))
	{
	    this.model = model;
	    if (adapterModelDispatcher != null)
		adapterModelDispatcher.adapterModelChanged(new AdapterEvent(this, this));
	}
	f.exit();
    }	

    public PBasedModel getModel()
    {
	return model;
    }

    //UI specific methods

    /**
     * updates the component from the state on the event dispatch thread
     */
    public final void refreshFromState()
    {
	if (!SwingUtilities.isEventDispatchThread()) {
	    SwingUtilities.invokeLater(new Runnable() {
		    public void run() {
			updateComponentFromState();
		    }
		});
	}   
	else
	{
	    updateComponentFromState();
	}
    }

    /**
     * generally implemented by sub class...
     */
    public void updateComponentFromState()
    {
    }

    /**
     * generally implemented by sub class...
     */
    public void updateStateFromComponent()
    {
    }

    // Filter model data according to the filter specifications found in 
    // the adapter state and in the model.
    public PBasedModel filterModel(PBasedModel modelIn)
	throws FailedOperationException  
    {
	Unit u = null;
	Function f = unit.entry(entryOf.Public, "filterModel(PBasedModel)");
	PBasedModel outputModel = modelIn;
	PBased filterData = null;
	// Graph models and null are returned unfiltered. For other models the adapter's own filters
	// are merged with the two external filter definitions before the sequencer runs.
	if (modelIn != null && !(modelIn instanceof PBasedGraph))
	{
	    if (f.isTracing(classOf.Detail)) {
		dumpModel("Model and data before filtering", modelIn, -1);
	    }
	    filterData = getFilters();
	    filterData = addExternallyDefinedFilter(filterData, modelIn, 
						    "-4059A");
	    filterData = addExternallyDefinedFilter(filterData, modelIn, 
						    "-4057A");
	    if (filterData != null)
	    {
		outputModel = FilterSequencer.filter(modelIn, filterData);
	    }
	} //modelIn != null
	if (f.isTracing(classOf.Detail)) {
	    dumpModel("Model and data after filtering", outputModel, -1);
	}
	return (PBasedModel) f.exitFunction(outputModel);
    }

    // Dump the columns and cells of a table model into formatted trace output.
    // A negative passedRows dumps all rows.
    protected void dumpModel(String titleString,  PBased modelBased, int passedRows)
    {
	Unit u = null;
	Function f = unit.entry(entryOf.NoTrace, "dumpModel(String,PBased)");
	if (modelBased != null) {
	    if (modelBased instanceof PBasedTable) {
		PBasedTable table = (PBasedTable)modelBased;
		int numColumns;
		int numRows;
		numColumns = table.getColumnCount();
		numRows = table.getRowCount();
		PBased columnData;
		String strVal = null;
		// A negative passedRows dumps every row. A count larger than the table is capped by the
		// colRow < numRows check below.
		int rows = ((passedRows < 0)?numRows:passedRows);
		Object cellData = null;
		f.print("================================== " + titleString + " ==================================");
		f.print("Table has " + numColumns + " columns and" +
			" " + numRows + " rows of data" );
		for (int colNum = 0; colNum < numColumns; colNum++)
		{
		    columnData = (PBased)table.getColumn(colNum);
		    strVal = (String)columnData.getProperty("-16009");
		    // The first property is the preferred column label, and the second is a fallback when
		    // it is missing.
		    if (strVal == null){ //Should never happen, but just in case
			strVal = (String) columnData.getProperty("-1020");
		    }
		    if (strVal != null)
		    {
			strVal = FW_Utility.removeControlCharacters(strVal);
		    }
		    f.print("  Column: " + strVal);
		    for (int colRow = 0; colRow < rows; colRow++)
		    {
			if (colRow < numRows)
			{
			    Sequence row = table.getRow(colRow);
			    cellData = row.at(colNum);
			    f.print("     row " + colRow + " data: "
				    + cellData);
			}
		    }
		    f.print(" ");
		} //for i < numColumns
	    } //modelBased instanceof PBasedTable
	}
	f.exit();
    }

  // Add a filter object to filterData if one is defined in model.
    private PBased addExternallyDefinedFilter(PBased filterData,
					      PBasedModel model, String propertyID)
    {
	Unit u = null;
	Function f = unit.entry(entryOf.Public, "filterModel(PBasedModel)");
	if (f.isTracing(classOf.Detail))
	    f.print("Add filter for external FilterDefinition property: " + propertyID);
	// A model that does not define this property leaves filterData unchanged, which may be null.
	Object filter = ObjectTypeMgr.getProperty(model, propertyID);
	if (filter != null)
	{
	    if (filterData == null)
	    {
		filterData = new PropertySet();
		// A newly created filter set is stored in the adapter state, so the external filter stays
		// in the state's filter data after this call. This happens only when the state is
		// non-null, because setFilters does nothing otherwise.
		setFilters(filterData);
	    }
	    ((MutablePBased)filterData).putProperty(propertyID, filter);
	} //filter != null
	return (PBased) f.exitFunction(filterData);
    }

    /**
     * determine the number of updates required for this adapter prior to its refresh.  Synchronized threads will
     * perform cooperatively
     */
    public int getRequiredVoteCountForRefresh()   
    {
	Unit u = null;
	Function f = unit.entry(entryOf.Public, "getRequiredVoteCountForRefresh()");
	if (f.isTracing(classOf.Detail))
	    f.print("RequiredVoteCountForRefresh for Adapter " + adapterID + " is " + requiredVotes);
       	return f.exitFunction(requiredVotes);
    }

  /**
     * override in sub classes, default behaviour is to count the pending requests of the workspace
     */
  public void setRequiredVoteCountForRefresh(boolean includeWSVote)
  {
      Unit u = null;
      Function f = unit.entry(entryOf.Public, "setRequiredVoteCountForRefresh()");
      if (f.isTracing(classOf.Detail))
      {
	  if (includeWSVote)
	      f.print("WorkspaceRendered vote required");
	  else
	      f.print("WorkspaceRendered vote not required");
      }
      // Starts again from zero, then adds the Context's countable requests for the workspace's
      // request definition, plus one if includeWSVote is true. Example: 2 pending requests with
      // includeWSVote true gives 3. With no Context or workspace the result is 0 or 1.
      requiredVotes = 0;
      //include all update requests that are not yet processed by Workspace
      Context c =  getContext();
      if (c == null)
      {
	  if (f.isTracing(classOf.Detail))
	  {
	      f.print("Warning: " + this.getClass().getName() + " " +
		      adapterID + " Context is null");
	  }
      }
      else
      {
	  Workspace ws = getWorkspace();
	  if (ws == null)
	  {
	      if (f.isTracing(classOf.Detail))
	      {
		  f.print("Warning: " + this.getClass().getName() + " " +
			  adapterID + " Workspace is null");
	      }
	  }
	  else
	  {
	      requiredVotes += c.getCountableRequestsCount(ws.getRequestDef());
	  }
      } //c != null
      if (includeWSVote) 
      {
    	  //the workspace must also be updated
    	  requiredVotes++;
      }
      if (f.isTracing(classOf.Detail))
      {
	  f.print("RequiredVoteCountForRefresh for " + 
		      this.getClass().getName()  + " " + 
		      adapterID + " is " + requiredVotes);	  
      }
      f.exit();
  }

    /**
     * update the model vote, if last then refresh thyself by requesting to fill the PBasedModel
     * which updates the data in the component
     */
    public void votedRefreshAndActivate()  
    {
	Unit u = null;
	Function f = unit.entry(entryOf.Public, "votedRefreshAndActivate()");
	if (f.isTracing(classOf.Detail))
	    f.print("Acquiring Adapter lock for "
		    + this.getClass().getName() + "  " + adapterID);
	
	// The vote count and required count are read and reset under this lock, so concurrent voters
	// cannot each see the target reached. The UI work itself is queued to the event dispatch
	// thread, and the lock is not held while it runs.
	synchronized(this)
	{
	    refreshVotes++;
	    if (f.isTracing(classOf.Detail))
		f.print("Adapter " + adapterID + " Number of refresh votes received: " +
			refreshVotes + "  Votes required: " + requiredVotes);
	    // Refresh fires only when the vote count exactly equals requiredVotes, so a vote that
	    // arrives after the count has passed the target never triggers it. Example: with
	    // requiredVotes 3, the third call refreshes and resets the count to 0, and a fourth vote
	    // then starts a new round.
	    if (refreshVotes == requiredVotes)
	    {
		if (f.isTracing(classOf.Detail))
		{
		    f.print(this.getClass().getName() + "  " + adapterID + 
			    " refreshingFromModel ");
		}
		refreshFromModel();
		refreshVotes = 0;
		// Recomputes the votes needed for the next round without the workspace vote, so later
		// rounds wait only on the countable requests still pending in the Context.
		setRequiredVoteCountForRefresh(false);
		//activate the thing - need to get it visible
		if (isActivated())
		{
		    if (f.isTracing(classOf.Detail))
		    {
			f.print(this.getClass().getName() + "  " + adapterID + 
				" already activated ");
		    }
		} //if activated
		else
		{
		    if (f.isTracing(classOf.Detail))
		    {
			f.print(this.getClass().getName() + "  " + adapterID + 
				" activating ");
		    }
		    activateOnEventDispatchThread();
		} //else not activated
	    } //if refreshVotes == requiredVotes
	} //synchronized
	if (f.isTracing(classOf.Detail))
	    f.print("Released Adapter lock for "
		    + this.getClass().getName() + "  " + adapterID);
	f.exit();
    }

    /**
     * does the work to to update the UI
     */
    public final void refreshFromModel()
    {
	Unit u = null;
	Function f = unit.entry(entryOf.Public, "refreshFromModel()");
	// Filtering runs on the calling thread. Only the column reordering and the component update
	// are deferred to the event dispatch thread. The final local lets the Runnable capture the
	// filtered model.
	final PBasedModel filteredModel =filterModel(model);
	if (f.isTracing(classOf.Detail))
	    f.print(this.getClass().getName() + " " + adapterID + " " +
		    "Queueing UpdateComponentFromModel on EventDispatch" );
	if (!SwingUtilities.isEventDispatchThread()) {
	    Runnable runnable = new Runnable() {
		    public void run() {
			updateComponentFromModel(reorderModelColumns(filteredModel));
			displayQueryStatus(Adapter.this);
		    }
		};
	    try 
	    {	
		SwingUtilities.invokeLater(runnable);
	    }
	    catch (Exception ex) 
	    {	    
	    }
	}   
	else
	{
	    updateComponentFromModel(reorderModelColumns(filteredModel));
	    displayQueryStatus(Adapter.this);
	}
	f.exit();
    }


    /**
     * Display status information about the current query
     */
    public void displayQueryStatus(Adapter a)
    {
	Unit u = null;
	Function f = unit.entry(entryOf.Public, "void displayQueryStatus()");
	Container componentContainer = (Container) a.getLayoutComponent();
	if (null == componentContainer)
	{
	    // Method does not have a component container so punt
	    f.exit();
	    return;
	}
	Context c = a.getContext();
	if (null == c)
	{
	    // Method has no context so punt
	    // Clean out anything we had left
	    if (null != status)
	    {
		componentContainer.remove(status);
		componentContainer.validate();
		status = null;
	    }
	    f.exit();
	    return;
	}
	PBasedRequest modelRequest = c.getModelRequest();
	if (null == modelRequest)
	{
	    // Method has no model so punt
	    // Clean out anything we had left
	    if (null != status)
	    {
		componentContainer.remove(status);
		componentContainer.validate();
		status = null;
	    }
	    f.exit();
	    return;
	}
	Exception e = modelRequest.getRequestException();
	// Any status label left from an earlier failed query is removed once the request carries no
	// exception.
	if (null == e)
	{
	    // Method has no exception object so punt
	    // Clean out anything we had left
	    if (null != status)
	    {
		componentContainer.remove(status);
		componentContainer.validate();
		status = null;
	    }
	}
	else
	{
	    // Method has an exception object which is (most likely)
	    // a failing query - report it
	    String errorText = e.getMessage();
	    if (null != errorText && 0 != errorText.length())
	    {
		status = new JLabel(errorText);
		status.setIcon(
			new ImageIcon(ResImage.getImage("FILTER_CRITICAL_ICON_S")));
		// The error label is added only to containers that use a BorderLayout. For other layouts
		// the label is created but never shown.
		if (componentContainer.getLayout() instanceof BorderLayout)
		{
		    // Make sure the region is clean before we write into
		    // it
		    clearAdapterStatusLine();
		    // Ok, we've got the status label and its all loaded so
		    // add it to the screen
		    componentContainer.add(status, BorderLayout.SOUTH);
		    componentContainer.validate();
		}
	    }
	}
	f.exit();
    }

    /**
     * retains Adapter dependencies on Swing
     */
    protected void clearAdapterStatusLine()
    {
    }

    /*
     *If this is a table type, based on what was returned for the ColumnOrderDefinition reorder
     * the columns of the model to match
     */

    public PBasedModel reorderModelColumns(PBasedModel modelIn)
    {
	Unit u = null;
	Function f = unit.entry(entryOf.Public, "reorderModelColumns(PBased)");
	Array colOrderDef;
	PBasedModel modelOut = modelIn;
	if ( modelIn instanceof PBasedTable)
	{
	    MutablePBased sources= getState();
	    PBased pbFilterDef;
	    if (sources != null)
	    {
		pbFilterDef = (PBased)sources.getProperty("-4050");
		if (pbFilterDef != null)
		{
		    colOrderDef = (Array)pbFilterDef.getProperty("-4059B");
		    if (colOrderDef != null && colOrderDef.size() > 0)
		    {
			Pair cell;
			PBasedTable table = (PBasedTable)modelIn;
			// Works on a copy, so the incoming table is never changed. Each column named in the
			// order definition is moved to position i and its cells are copied from the original
			// table. Columns not named keep their relative order after the listed ones.
			modelOut = new PBasedTable(table);
			
			int numCols = colOrderDef.size();
			int numRows = table.getRowCount();
			for (int i=0; i < numCols; i++)
			{
			    // Names in the order definition that the table does not have are skipped, so they
			    // do not shift the target index.
			    cell = table.locateColumn(colOrderDef.at(i));
			    if (cell != null)
			    {
				((PBasedTable)modelOut).removeColumn(cell.first);				
				//if we throw all cols away... must put back together
				((PBasedTable)modelOut).insertColumn(i, cell.first);
				if (numRows > 0)
				{
				    Enumeration columnCells = table.columnCells((Integer)cell.second);
				    int row = 0;
				    while (columnCells.hasMoreElements()){
					((PBasedTable)modelOut).setCell(row++, i, columnCells.nextElement());
				    } //columnCells.hasMoreElements
				} //has at least one row
			    } //cell != null
			} //numCols > 0
		    } //colOrderDef != null
		} //filterDef != null (from catalog)
	    } //sources != null
	} //modelIn instanceof PBasedTable
	return (PBasedModel) f.exitFunction(modelOut);
    }

  /**
     * activates this adapter on the event dispatch thread
     */
    public final void activateOnEventDispatchThread()
    {

	Unit u = null;
	Function f = unit.entry(entryOf.Public, "activateOnEventDispatchThread()");
	if (!SwingUtilities.isEventDispatchThread()) {
	    Runnable activateRunnable = new Runnable() {
		    public void run() {
			activate();
		    }
		};
	    try 
	    {	
		SwingUtilities.invokeLater(activateRunnable);
	    }
	    catch (Exception ex) 
	    {	    
		if (f.isTracing(classOf.Error))
		{
		    f.print("EXCEPTION: " +  ex.toString());
		}
	    }
	}   
	else
	{
	    activate();
	}
	f.exit();
    }

    /**
     * it is expected that the sub class will maintain adapterActivated
     */
    public boolean isActivated()
    {
	Unit u = null;
	Function f = unit.entry(entryOf.Public, "isActivated()");
	if (adapterActivated)
	{
	    if (f.isTracing(classOf.Detail))
		f.print("Adapter " + adapterID + " is activated  " + this.getClass().getName());
	}
	else
	{
	    if (f.isTracing(classOf.Detail))
		f.print("Adapter " + adapterID + " is deactivated  " + this.getClass().getName());
	}
	return f.exitFunction(adapterActivated);
    }

    /**
     * determine if this specific Adapter can request a PBasedModel from Context
     * default implementation is always true, sub classes may override
     */
    public boolean isModelRequestSupported()
    {
	return true;
    }
    /**
     * generally sub klass overrides...
     */
    public void activate()
    {
	Unit u = null;
	Function f = unit.entry(entryOf.Public, "activate()");
	if (f.isTracing(classOf.Detail))
	    f.print("Activating Adapter " + adapterID + "  " + 
		    this.getClass().getName());
	adapterActivated = true;
	//mark context as activated 
	Context context = getContext();
	if (context == null)
	{
	    if (f.isTracing(classOf.Error))
	    {
		f.print("Error: Adapter " + adapterID + " Context is null");
	    }
	}
	else
	{
	    context.adapterActivated(this);
	}
	f.exit();
    }

    /**
     * sub classes will override with specifc functionality
     */
    public void deactivate()
    {
	Unit u = null;
	Function f = unit.entry(entryOf.Public, "deactivate()");
	if (f.isTracing(classOf.Detail))
	    f.print("Deactivating Adapter " + adapterID + "  " + 
		    this.getClass().getName());
	adapterActivated = false;
	Context context = getContext();
	if (context == null)
	{
	    if (f.isTracing(classOf.Detail))
	    {
		f.print("Warning: Adapter " + adapterID + " Context is null");
	    }
	}
	else
	{
	    context.adapterDeactivated(this);
	}
	f.exit();
    }

    /**
     * sub classes will override with specifc functionality
     */
    public void hideObject(Object newView)
    {
	Unit u = null;
	Function f = unit.entry(entryOf.Public, "hideObject()");
	if (f.isTracing(classOf.Detail))
	    f.print("Not implemented");
	f.exit();
    }

    /**
     * sub classes will override with specifc functionality
     */
    public void unhideObject(Object newView)
    {
	Unit u = null;
	Function f = unit.entry(entryOf.Public, "unhideObject()");
	if (f.isTracing(classOf.Detail))
	    f.print("Not implemented");
	f.exit();
    }

  public void updateComponentFromModel()
    {
    Unit u = null;
    Function f = unit.entry(entryOf.Public, "updateComponentFromModel()");
    updateComponentFromModel(reorderModelColumns(filterModel(model)));
    f.exit();
  }
    /**
     * there had better be a component traversal for component specific behaviour...
     */
    public void updateComponentFromModel(PBasedModel modelIn)
    {
    }

    public void updateModelFromComponent()
    {
    }

    public void registerComponentListeners()
    {
    }

    public void deregisterComponentListeners()
    {
    }

    public void registerModelListeners()
    {
    }

    public void deregisterModelListeners()
    {
    }

    /**
     * only implemented by the Adapter with the proper GUI affinity, either tethered or hosted
     */
    abstract public Object getComponent();

    /**
     * override this method to provide an abstraction of the visual container for which a layout manager is expected
     */
    public Object getLayoutComponent()
    {
	return getComponent();
    }

    /**
     * override this method to provide an abstraction of the visual container within which, generally a parent Adapter will insert its Adapter.getComponent()
     */
    public Object getContainerComponent()
    {
	return getComponent();
    }

    /**
     * need to maintain the hierachy of component object for tree traversal to work...
     *
     * overrides are expected to be responsible for retaining Adapter specific traversal behaviour
     */
    public Adapter getParent()
    {
	return parent;
    }

    /**
     * need to maintain the hierachy of component object for tree traversal to work...
     */
    public void setParent(Adapter a)
    {
	Unit u = null;
	Function f = unit.entry(entryOf.Public, "setParent(Adapter)");
	if (f.isTracing(classOf.Detail))
	{
	    if (parent == null)
	    {
		if (a == null)
		{
		    f.print("Child Adapter " + adapterID + 
			    ": Current Parent Adapter: null" +
			    "  New Parent Adapter: null");
		}
		else
		{
		    f.print("Child Adapter " + adapterID + 
			    ": Current Parent Adapter: null" +
			    "  New Parent Adapter: " + a.adapterID);
		}
	    }
	    else //parent != null
	    {
		if (a == null)
		{
		    f.print("Child Adapter " + adapterID + 
			    ": Current Parent Adapter: " + parent.adapterID +
			    "  New Parent Adapter: null");
		}
		else
		{
		    f.print("Child Adapter " + adapterID + 
			    ": Current Parent Adapter: " + parent.adapterID +
			    "  New Parent Adapter: " + a.adapterID);
		}
	    }
	}
	// The parent is set first. Then whichever of parent and child lacks an app context is bound to
	// the other's. When both are bound to different contexts, the mismatch is only traced and left
	// as it is.
	parent = a;
	if (parent != null)
	{
	    CNPAppContext parentAppContext = a.getAppContext();
	    if (appContext != null)
	    {
		if (parentAppContext != null)
		{
		    if (appContext != parentAppContext)
		    {
			if (f.isTracing(classOf.Detail))
			{
			    f.print("Error: CNPAppContext mismatch");
			    f.print("Parent Adapter " + a.adapterID
				    + " bound to CMW Applet " 
				    + parentAppContext.getAppletID());
			    f.print("Child  Adapter " + adapterID
				    + " bound to CMW Applet " 
				    + appContext.getAppletID());
			}
		    }
		    else
		    {
			if (f.isTracing(classOf.Detail))
			{
			    f.print("Parent Adapter " + a.adapterID  
				    + " and Child Adapter " + adapterID +
				    " already bound to same CNPAppContext");
			}
		    }
		}
		else
		{
		    // The parent has no app context, so it is bound to the child's.
		    appContext.bindObject(a);
		}
	    }
	    else
	    {
		if (parentAppContext != null)
		{
		    parentAppContext.bindObject(this);
		}
		else
		{
		    if (f.isTracing(classOf.Detail))
		    {
			f.print("Neither Parent Adapter " + 
				a.adapterID + " or Child Adapter " +
				adapterID + " bound to a CNPAppContext");
		    }
		}
	    }
	}
	f.exit();
    }

    /**
     * finds the Navigator through the CNPAppContext of this Adapter, falling back to the Workplace Navigator
     */
    public Navigator getNavigator()
    {
	Unit u = null;
	Function f = unit.entry(entryOf.Public, "getNavigator");
	Navigator nav = null;
	CNPAppContext appc = 
	    CNPClientMgr.findAppContext(this);
	if (appc != null)
	{
	    nav = CNPClientMgr.getNavigator(appc);
	}
	if (nav == null)
	{
	    if (f.isTracing(classOf.Detail))
	    {
		f.print("Warning: Navigator not found via CNPAppContext for Adapter " +
			adapterID);
	    }
	    nav = Workplace.getWorkplace().getNavigator();
	}
	if (nav == null)
	{
	    if (f.isTracing(classOf.Error))
	    {
		f.print("Error: Navigator not found for adapter " + adapterID);
	    }
	}
	return (Navigator) f.exitFunction(nav);
    }

    /**
     * tracks the workspace for which this Adapter pushes underlying PBasedModel
     */
    public final Workspace getWorkspace()
    {
	return workspace;
    }
  
  /*
   * the workspace is non null in the QueryDefForest Adapter instance and 
   * the Workspace is responsible for the entire rendering of graph of query
   * adapters... thus the display may be occluded and it may also not be
   * visible
   */
  public void setWorkspace(Workspace workspace)
  {
      Unit u = null;
      Function f = unit.entry(entryOf.Public, "setWorkspace");
      this.workspace = workspace;
      if (workspace != null)
      {
	  //this Adapter must bind to the workspace's CNP Window
	  CNPAppContext workspaceAppContext = 
	      workspace.getAppContext();
	  // The adapter rebinds to the workspace's app context whenever it differs from its own,
	  // including when the adapter has none. Clearing the workspace detaches the adapter from its
	  // current context.
	  if (workspaceAppContext != appContext)
	  {
	      workspaceAppContext.bindObject(this);
	      if (f.isTracing(classOf.Detail))
	      {
		  f.print("Adapter " + adapterID + " now bound to CNP Applet " 
			  + workspaceAppContext.getAppletID());
	      }
	  }
	  else
	  {
	      if (f.isTracing(classOf.Detail))
	      {
		  f.print("Adapter " + adapterID 
			  + " already bound to CNP Applet " 
			  + workspaceAppContext.getAppletID());
	      }
	  }
      }
      else  //workspace == null
      {
	  if (appContext != null)
	  {
	      int oldAppletID = appContext.getAppletID();
	      appContext.detachObject(this);
	      if (f.isTracing(classOf.Detail))
	      {
		  f.print("Adapter " + adapterID 
			  + " now detached from CNP Applet " 
			  + oldAppletID);
	      }
	  }
	  else
	  {
	      if (f.isTracing(classOf.Detail))
	      {
		  f.print("Null appContext. Adapter " + adapterID 
			  + " already detached");
	      }
	  }
      }
      f.exit();
  }


   /**
     * generally implemented by sub class
     * obtain the appropriate parameter editor for this Adapter from the factory
     */ 
    public Adapter getEditAdapter(CNPAppContext newAppContext)
    {
      Unit u = null;
      Function f = unit.entry(entryOf.Public, "getEditAdapter()");
      if (newAppContext == null)
      {
    	 if (f.isTracing(classOf.Detail))
    	 {
    	    f.print("Input CNPAppContext is null ");    		
    	 }
      }
      if (appContext == null)
      {
    	  if (f.isTracing(classOf.Detail))
          {
    		  f.print("Current CNPAppContext for Adapter " + 
    		           adapterID + " is null ");
          }
          //will need to bind the new one.  This could 
    	  //occur for an AdapterWindow move to a new CNP Window
    	  if (newAppContext != null)
    	  {
    		  if (f.isTracing(classOf.Detail))
    		  {
    			  f.print("Binding CNPAppContext for CMW Window " 
                  		 + newAppContext.getWindowName()
    				     + " to Adapter " + adapterID);
    		  }
    		  newAppContext.bindObject(this);
    	  }
    	  else  //newAppContext == null
    	  {
    		  if (f.isTracing(classOf.Detail))
    		  {
    			  f.print("Warning: EditAdapter for Adapter " + 
				        adapterID + " not bound to CNP Window");
    		  }  		  
    	  }
      }
      else if ((newAppContext != null) && 
    		   (newAppContext != appContext))
      {
    	  if (f.isTracing(classOf.Detail))
          {
    		  f.print("Input and current CNPAppContext mismatched for Adapter       " 
    		              + adapterID);
    		  f.print("Input CNPAppContext bound to CNP Window:                     " 
	                     + newAppContext.getWindowName());
        	  f.print("Adapter " + adapterID
        	          + " CNPAppContext bound to CNP Window: " 
                      + appContext.getWindowName());
          }
    	  appContext.detachObject(this);
    	  newAppContext.bindObject(this);
      }
      // The edit adapter is created once and reused. If the factory fails, the reference is
      // cleared so the next call tries again.
      if (editAdapter == null) {
    	  EditDefinition ed = getEditDefinition();
    	  try {
    		  editAdapter = (Adapter)ObjectFactory.make(ed);
    		  //copy any model and filter specs that would be needed
    		  editAdapter.updateComponentFromState();
    		  editAdapter.registerComponentListeners();
    		  editAdapter.setClientAdapter(this);
    	   } catch (Exception e) {
    		  if (f.isTracing(classOf.Error))
             {   
    		     f.print("EXCEPTION: UnknownException creating EditAdapter: " +
                		 "Exception: " + e);
                 f.print("Edit Adapter Definition: " + ed.toString());
    		  }
    		  removeEditAdapter();
    	   }
    	}
		return (Adapter)f.exitFunction(editAdapter);
	}
	
	public void setEditAdapter(EditAdapter editAdapter)
	{
		Unit u = null;
		Function f = unit.entry(entryOf.Public, "setEditAdapter(EditAdapter)");
		this.editAdapter = editAdapter;
		f.exit();
	}
	
	public void removeEditAdapter()
	{
		Unit u = null;
		Function f = unit.entry(entryOf.Public, "removeEditAdapter()");
		editAdapter = null;
		f.exit();
	}
	
	public void removeAndEndEditAdapter()
	{
		Unit u = null;
		Function f = unit.entry(entryOf.Public, "removeAndEndEditAdapter()");
		if ( editAdapter != null ) {
			editAdapter.end();
			editAdapter = null;
		}
		f.exit();
	}
	
	/**
	 * generally implemented by sub class
	 * obtain the appropriate parameter editor for this Adapter from the factory
	 */	
	public EditDefinition getEditDefinition()
	{
		return null;
	}
	
	public void setClientAdapter(Adapter ed)
	{
	}
	
	public Adapter getClientAdapter()
	{
		// By default the adapter is its own client. The setter above ignores its argument.
		return this;
	}
	
	public AdapterType getAdapterType()
	{
		Unit u = null;
		Function f = unit.entry(entryOf.Public, "getAdapterType()");
		return (AdapterType) f.exitFunction(AdapterTypeTable.getAdapterType((String)getProperty("-1021")));
    }

	// Create a resource group using the resource definition stored in the
    // AdapterType and assign it to the adapter
	public ResourceGroup createResourceGroup()
	{
		Unit u = null;
		Function f = unit.entry(entryOf.Public, "createResourceGroup()");
		ResourceGroup rs = null;
		try {
			AdapterType at = getAdapterType();
			if (at != null)
			{
				// Get the resource group for this adapter from the
				// adapter type
				rs = (ResourceGroup) ((at.getResourceGroup()).cloneDeep());
				// Get the name for this adapter
				String name =  NamedAttributeHelper.getNAME(this);
			
				// With no name, the resource group keeps the text cloned from the adapter type.
				if (null != name)
				{
					// Now set any default resource information that we
					// would normally get from the resourceGroup
					rs.setText(name);
					rs.setText("_S", name);
					rs.setText("_L", name);
				}
	
				// Assign the resource data to the adapter
				putProperty("-1031",rs);
			}
		} catch (Exception ex) {
			if (f.isTracing(classOf.Error))
			{
				f.print("EXCEPTION: " + ex.toString());
			}
		}

    return (ResourceGroup) f.exitFunction(rs);
    }

    /**
    * Return the resource group associated with this adapter
	*/
	public ResourceGroup getResourceGroup()
	{
		Unit u = null;
		Function f = unit.entry(entryOf.Public, "getResourceGroup()");
		return (ResourceGroup) f.exitFunction((ResourceGroup)getProperty("-1031"));
	}
	
  public void selectObject(PBasedArray columnRow, boolean clearSelListSet)
  {
  }


    public void selectObject(Object component, boolean modifyPredecessors)
    {
    }

    public void selectObject(Object component,
			     boolean clearSelItemSet, boolean clearSelAttrSet)
    {
    }
	
  public void setContext(Context ctx)
  {
    Unit u = null;
    Function f = unit.entry(entryOf.Public, "setContext");
    // When detail tracing is on, this reads ctx.instanceID before the assignment.
    if (f.isTracing(classOf.Detail))
      f.print("Adapter " + adapterID + " setting Context " +
	      ctx.instanceID);
    this.ctx = ctx;
    f.exit();
  }
  
  public Context getContext()
  {
    Unit u = null;
    Function f = unit.entry(entryOf.Public, "getContext");
    if (f.isTracing(classOf.Detail))
      if (ctx == null)
	f.print("Adapter " + adapterID + " owning context is null");
      else
        f.print("Adapter " + adapterID + " owning context is " + ctx.getClass().getName()
	         + " " + ctx.instanceID);
    return (Context)f.exitFunction(ctx);
  }

  public boolean isCompatibleWithContext(Adapter source)
  {
    Unit u = null;
    Function f = unit.entry(entryOf.Public, "isCompatibleWithContext");
     if (source == null)
       throw new NullPointerException();
     boolean result = false;
     Context ctx = source.getContext();
     //Rubber stamp a compatibility.  Defer if more intelligent or robust
     //context is required.
     String sinkFormat = this.getAdapterType().getModelFormat();
     AdapterType atype = source.getAdapterType();
     String sourceFormat = (atype != null)?atype.getModelFormat():null;
     if (sourceFormat == null)
     {
        result = true;
     }
     else
     {
        if (sinkFormat != null && sinkFormat.equals(sourceFormat))
        {
           if (ctx != null && ctx.isAdapterOkForDrop(this))
              result = true;
        }
     }
     return (boolean)f.exitFunction(result);
  }

  //makes a new Context for this adapter
  public Context makeContext(ContextGroup contextGroup)
    {
	Unit u = null;
	Function f = unit.entry(entryOf.Public, "makeContext()");
	
	if (f.isTracing(classOf.Detail))
	    f.print("Adapter " + adapterID + " making new Context");
	
	Context returnContext;

	try {
	    // The Context class is taken from the adapter's property by name. If that class is
	    // missing, cannot be loaded or cannot be instantiated, the fallback builds a default
	    // Context with a new model request.
	    returnContext = (Context) Class.forName((String)getProperty("-4067")).newInstance();
	    if (f.isTracing(classOf.Detail))
		f.print("Context made using CONTEXT_TYPE");
	    
	} catch (Exception ex) {
	    returnContext = new Context(contextGroup, this);
	    returnContext.setModelRequest(new PBasedRequest(), true);
	    if (f.isTracing(classOf.Detail))
		f.print("Context made using default constructor");
	}

	if (appContext == null)
	{
	    if (f.isTracing(classOf.Detail))
	      f.print("Warning: Adapter has null CNPAppContext. " +
		      "Context CNP Window binding not done");
	}
	else
	{
	    String windowName = appContext.getWindowName();
	    if (f.isTracing(classOf.Detail))
	      f.print("Binding Context " + returnContext.instanceID +
		      " to CNP Window " + windowName);	
	    appContext.bindObject(returnContext);
	}

	return (Context)f.exitFunction(returnContext);
    }
  
  
  // No selected object by default; sub classes may override
    public Object getSelectedObject()
    {
        return null;
    }

    /**
     * The AdapterDnDHelper provides much of the machinery required for Drag n Drop.
     * Typically it is setup up as a compound drag client...
     */	
    public AdapterDnDHelper getDnDHelperObject()
    {
	return dndHelper;		   
    }
  
  //Resolve a queryIDRRM to source of data
  public String resolveExpression(String queryIDRRM)
  {
    Unit u = null;
    Function f = unit.entry(entryOf.Public, "resolveExpression(String)");
    String resolvedID = queryIDRRM;
    PropertyContextPool pool = 
      this.getNavigator().getPropertyPool();
    if (pool != null)
    {
      try
      {
	// An expression that evaluates to null resolves to null. An evaluation error keeps the
	// original string.
	Object exprResult = pool.evaluate(queryIDRRM);
	if (exprResult != null)
	  resolvedID = exprResult.toString();
	else
	  resolvedID = null;
	
      }
      catch (Exception ex)
      {
	resolvedID = queryIDRRM;
      }
    }
    return (String)f.exitFunction(resolvedID);
  }
  
  // requestType 0 dispatches a model select, 1 a model open
  protected void raiseModelRequest(final PBasedModel model, 
                                   final int requestType, 
                                   final boolean async)
  {
     Unit u = null;
     final Function f = unit.entry(entryOf.Private, "raiseModelRequest(PBasedModel,int,boolean)");
     if (modelSelectDispatcher != null) {
        final ModelEvent modelEvent = new ModelEvent(this, model);
	// The dispatcher is captured now, so the queued event still reaches it even if cleanup clears
	// the field before the event runs.
	final ModelSelectDispatcher asyncDispatcher = modelSelectDispatcher;
        if (async) {
           //
           // adapter requested an event dispatch thread to perform the model select
           if (f.isTracing(classOf.Detail)) {
              f.print("Adapter " + adapterID + " issuing asynchronous ModelRequest event");
           }
           javax.swing.SwingUtilities.invokeLater(
	        new java.lang.Runnable() {
                  public void run() {
                     try {
                        // Request types other than 0 and 1 are ignored without any message.
                        switch (requestType) {
                           case 0:
                              asyncDispatcher.modelSelected(modelEvent);
                              break;
                           case 1:
                              asyncDispatcher.modelOpened(modelEvent);
                              break;
                           }
                        } 
		     catch (Exception ignoreIt) {
                        if (f.isTracing(classOf.Error)) {
                           f.print("EXCEPTION: Failure dispatching model request event: " + requestType);
                        }
                     }
	          }
	       }
           );
        }
        else {
           try {
              switch (requestType) {
                 case 0:
                    modelSelectDispatcher.modelSelected(modelEvent);
                    break;
                 case 1:
                    modelSelectDispatcher.modelOpened(modelEvent);
                    break;
                 }
              }
           catch (Exception ignoreIt) {
              if (f.isTracing(classOf.Error)) {
                 f.print("EXCEPTION: Failure dispatching model request event: " + requestType);
              }
           }
        }
     }
     f.exit();
  }
    
  public boolean bindAdapter(Adapter objectToBind)
  {
    Unit u = null;
    Function f = unit.entry(entryOf.Public, "bindAdapter()");
    CNPAppContext appConxt = getAppContext();
    boolean boundOK = false;
    if (appConxt == null)
      {
	if (f.isTracing(classOf.Detail))
	  {
	    f.print("This Adapter " + adapterID + " not bound to CNP Window");
	    f.print("Input Adapter " + 
		    objectToBind.adapterID + " cannot be bound");
	  } //f isTracing
      } //appConxt == null
    else
      {
	appConxt.bindObject(objectToBind);
	// Success is judged by this adapter's own appContext, not by the bound object.
	if (appContext != null)
	  boundOK = true;
      }
    return (boolean)f.exitFunction(boundOK);
  }

  //make sure this is called when all serialization is complete
  private boolean bindUsingCNPWindowName()
  {
      Unit u = null;
      Function f = unit.entry(entryOf.Public, "bindUsingCNPWindowName()");
      CNPAppContext appC = null;
      String windowName = getCNPWindowName();
      if ((windowName != null) &&
	  (windowName.length() != 0))
      {
	  if (f.isTracing(classOf.Detail))
	  {
	      f.print("CNP Window name for Adapter " +  adapterID  + 
		      " is " + windowName);
	  }
	  appC = CNPAppContextMgr.findAppContext(
                                     windowName);
      }
      else
      {
  		if (f.isTracing(classOf.Detail))
  		{
      		f.print("Warning: CNP Window name for Adapter " +
		    		adapterID + " not defined");
  		}
      }
      if (appC == null)
      {
        	if (f.isTracing(classOf.Detail))
		{
            	f.print("Warning: CNPAppContext not found for Adapter " +
		    		adapterID);
        }
      }
      else
      {
    	  appC.bindObject(this);
      }
      // The stored window name is always removed after a bind attempt, whether or not the bind
      // succeeded. Binding then relies on appContext from this point on.
      if (windowName != null)
      {
  		removeCNPWindowName();
      }
      boolean boundOK;
      // Success is judged by the appContext field, which bindObject is expected to set through
      // bindAppContext.
      if (appContext == null)
      {
		  boundOK = false;
		  if (f.isTracing(classOf.Detail))
		  {
       		  f.print("Warning: Adapter " + adapterID  + 
	  	 		          " is not bound to a CNP Window");
		  }
      }
      else
      {
	  	  boundOK = true;
	   	  if (f.isTracing(classOf.Detail))
          {
		      f.print("Adapter " + adapterID  + " is bound to " + 
				      appContext.getWindowName());
          }
      }
      return f.exitFunction(boundOK);
  }

  public void setCNPWindowName(MutablePBased adapterDef)
  {
    Unit u = null;
    Function f = unit.entry(entryOf.Public, "setCNPWindowName(MutablePbased)");
    String windowName = getCNPWindowName();
    if (windowName == null)
    {
		if (f.isTracing(classOf.Detail))
		{
	    	f.print("Warning: CNP Window name for Adapter " +
		    		adapterID + " not found. Not assigned to adapterDef");
		}
    }
    else
    {
		MutablePBased adapterState = 
	 		(MutablePBased)adapterDef.getProperty(
				"-1029");
		if (adapterState == null)
		{
	   		adapterState = new PropertySet();
	   		adapterDef.putProperty("-1029",
                       adapterState);
		}
		adapterState.putProperty("-20002", 
				     	 windowName);
       	if (f.isTracing(classOf.Detail))
		{
	    	f.print("CNP Window name for Adapter " +
	      		adapterID + " found. Assigned to adapterDef");
       	}
    }
    f.exit();
  }

  public String getCNPWindowName()
  {
      Unit u = null;
      Function f = unit.entry(entryOf.Public, "getCNPWindowName()");
      String windowName = null;
      if (appContext == null)
      {
    	  if (f.isTracing(classOf.Detail))
    	  {
    		  f.print("Adapter " + adapterID + 
    		          " not bound to CNPAppContext");
    	  }
      }
      else
      {
    	  windowName = appContext.getWindowName();
    	  if (f.isTracing(classOf.Detail))
    	  {
    		  f.print("Adapter " + adapterID + 
    		          " bound to CNPAppContext for CNP Window " + windowName);
    	  }
      }
      // When the adapter is not bound, the window name falls back to the value held in the adapter
      // state.
      if (windowName == null)
      {
    	  //Uses the states CNP Window name to bind
  		  MutablePBased adapterState = 
				(MutablePBased)getProperty("-1029");
  		  if (adapterState != null)
		  {
	  			windowName = (String)adapterState.getProperty(
                                      "-20002");
		  }
  		  if (f.isTracing(classOf.Detail))
		  {
		      if ((windowName == null) || (windowName.length() == 0))
	  		  {
	        	  f.print("CNP Window Name not found in Adapter State");
	  		  }
		      else
	  		  {
			      f.print("CNP Window Name found in Adapter State: " + 
		      			  windowName);
	  		  }
		  }
      }
      return (String) f.exitFunction(windowName);
  }

  public void setCNPWindowName(String windowName)
  {
	  Unit u = null;
      Function f = unit.entry(entryOf.Public, "setCNPWindowName()");
      if ((windowName == null) || (windowName.length() == 0))
	  {
    	  if (f.isTracing(classOf.Detail))
    	  {
    		  f.print("Null or empty CNP Window Name input");
    	  }
      }
      else
      {
		  MutablePBased adapterState = 
				(MutablePBased)getProperty("-1029");
		  if (adapterState != null)
		  {
			  adapterState.putProperty("-20002",
	                                   windowName);
		  }
		  else
		  {
			  if (f.isTracing(classOf.Detail))
	    	  {
	    		  f.print("Adapter State is null");
	    	  }
		  }
      }
	  f.exit();
	}
	
  public void removeCNPWindowName()
  {
	  Unit u = null;
      Function f = unit.entry(entryOf.Public, "removeCNPWindowName()");
	  String windowName = null;
	  MutablePBased adapterState = 
			(MutablePBased)getProperty("-1029");
	  if (adapterState != null)
	  {
		  adapterState.removeProperty("-20002");
	  }
	  f.exit();
  }
  
  /**
   * Resets the counter used to assign adapter IDs
   */
  static public void resetAdapterCounter() 
  {
    Unit u = null;
    Function f = unit.entry(entryOf.Public, "resetAdapterCounter()");
    // After a reset, new adapters can repeat the IDs of adapters that are still alive.
    adapterCounter = 0;
    f.exit();
  }

  public boolean bindAppContext(CNPAppContext appContext)
  {
     Unit u = null;
     Function f = unit.entry(entryOf.Public, "bindAppContext()");
     String windowName;
     // Assumes a non-null argument, because the window name is read from it right away.
     this.appContext = appContext;
     windowName = this.appContext.getWindowName();
     if (f.isTracing(classOf.Detail))
     {
	f.print("Adapter " + adapterID + " bound to CNP Applet: " 
		+ this.appContext.getAppletID() + " CNP Window Name: " 
		+ windowName);     
     }
     return (boolean) f.exitFunction(true);
  }
    
  public boolean detachAppContext(CNPAppContext appConxt)
     {
     Unit u = null;
     Function f = unit.entry(entryOf.Public, "detachAppContext()");
     boolean detachOK = true;
      // Only the Context currently bound can detach this adapter. Any other Context is refused and
      // false is returned.
      if (appConxt == appContext)
	{
	  removeCNPWindowName();
	  appContext = null;
	  if (f.isTracing(classOf.Detail))
	    {
	      f.print("Adapter " + adapterID + " detached from CNP Applet: " 
		      + appConxt.getAppletID());
	    }
	}
      else
	{
	  if (f.isTracing(classOf.Detail))
	  {
	    f.print("Warning: Request to detach CNPAppContext not matching " +
		    "Adapter " + adapterID + " CNPAppContext");
	  }
	  detachOK = false;
	}
      return (boolean) f.exitFunction(detachOK);
     }

  public boolean updateAppContext(CNPAppContext cnpAppContext)
     {
     Unit u = null;
     Function f = unit.entry(entryOf.Public, "updateAppContext()");
      if (f.isTracing(classOf.Detail))
	     f.print("Adapter " + adapterID + " requires no action");
      return (boolean) f.exitFunction(true);
     }
    
  public CNPAppContext getAppContext()
    {
    Unit u = null;
    Function f = unit.entry(entryOf.Public, "getAppContext()");
    // An unbound adapter tries to bind from its stored window name on every call. That attempt
    // clears the stored name, so only the first call can bind from it.
    if (appContext == null)
	{
    	bindUsingCNPWindowName();
	}
    if (f.isTracing(classOf.Detail))
      {
	if (appContext == null)
	  f.print("CNPAppContext for Adapter " + adapterID + " is null");
	else
	  f.print("Returning Adapter " + adapterID + 
		  " CNPAppContext for CNP Applet: " + appContext.getAppletID());
      }
     return (CNPAppContext)f.exitFunction(appContext);
    }

public Vector getSubstitutableItems()
{
	Unit u = null;
    Function f = unit.entry(entryOf.Public, "getSubstitutableItems()");
	Vector v = null;
	return (Vector) f.exitFunction(v);
}

public Object getSubstitutableValue(String objKey, Object objValue)
{
	Unit u = null;
    Function f = unit.entry(entryOf.Public, "getSubstitutableValue(String,Object)");
    return f.exitFunction(null);
}

public String getUniqueIdProperty()
{
    //Return the property ID defining the unique identification of the Adapter.
	return "-1020";
}


    /**
     * Starts at 1, so an adapter whose count has never been set refreshes on its first vote.
     */
    private int requiredVotes = 1;
    private int refreshVotes = 0;
    private static int adapterCounter = 0;

    private boolean adapterActivated = false;
  private JLabel  status = null;

}
