package candle.fw.model;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.util.Enumeration;

/**
 * A request for data or an operation, carried out by the RequestExemplar
 * that made it (QueryModelMgr, EventModelMgr). Its definition is held in
 * its properties, so it can be saved and made again by the ObjectFactory:
 * "-2001" request type, "-2030" operation, "-2002" object type, "-2003"
 * object id, "-2006" constraints (a PropertySet).
 * <p>It also holds the state of one execution: the result, the remote query,
 * the observer told of the outcome, and the cursor and paging state that the
 * evaluator (DataBus) keeps while it pulls the result page by page.
 */
public class PBasedRequest
   extends PBasedModel
   implements Operation, FactoryBased
{
   static Unit unit = new Unit("PBasedRequest", "candle.fw.model", "1.0");

   private static final long serialVersionUID = 1L;

   /**
    * The transient fields hold execution state and are not serialized. A deserialized request gets
    * its exemplar again from getExemplar.
    */
   private transient RequestExemplar exemplar = null;
   private String requestGroupName = null;
   private transient OperationObserver observer = null;
   private transient Object result = null;
   private transient Object query = null;
   private transient RequestException requestException = null;
   private transient Object operationStatus = null;
   private transient User user = null;
   private transient Object object = null;
   private transient boolean canceled = false;

   // cursor and paging state
   private transient boolean cursorValid = false;
   private transient boolean cursorRelative = false;
   private transient int cursorPosition = 0;
   private transient int cursorDirection = 0;
   private transient boolean directionChanged = false;
   private transient int currentPage = 0;
   /**
    * Unlike the cursor state, the two sizes are serialized with the request.
    */
   private int pullSize = 0;
   private int pageSize = 0;
   /**
    * -1 means the row count is not known; see getTotalPages.
    */
   private transient int totalResultRows = -1;
   private transient boolean dataForward = false;
   private transient boolean dataBackward = false;
   private transient boolean resultPrimed = false;

   /**
    * A blank request (operation -1, object type and id "") that does nothing
    * until it is defined.
    */
   public PBasedRequest()
   {
      super(PBasedRequest.class.getName());
      // -1 is what getOperation reports for a request that is not defined.
      putProperty("-2030", new Integer(-1));
      putProperty("-2002", "");
      putProperty("-2003", "");
   }

   public PBasedRequest(String requestType, int operation, String objectType, Object objectID,
                        RequestExemplar exemplar)
   {
      this(requestType, operation, objectType, objectID, exemplar, RequestGroup.DefaultRequestGroup);
   }

   /**
    * @param requestType e.g. "REPORT", "WORKSPACE", "EVENT"
    * @param operation 0 restore, 1 save, 2 remove, 3 command, 4 refresh, 5 open, 6 close, 10 create, ...
    * @param objectType the type of the object requested
    * @param objectID the id of the object requested
    * @param exemplar the service that carries out the request
    * @param requestGroupName the request group (or the event channel version)
    */
   public PBasedRequest(String requestType, int operation, String objectType, Object objectID,
                        RequestExemplar exemplar, String requestGroupName)
   {
      // this() puts the defaults first. A null objectType or objectID then removes them, because
      // putProperty with null removes, so the getters return null rather than "".
      this();
      putProperty("-2001", requestType);
      putProperty("-2030", new Integer(operation));
      putProperty("-2002", objectType);
      putProperty("-2003", objectID);
      this.exemplar = exemplar;
      this.requestGroupName = requestGroupName;
   }

   /**
    * Copies the definition and state of request (not its observer).
    * @param bDeep true to copy the properties' values and the result too
    */
   public PBasedRequest(PBasedRequest request, boolean bDeep)
   {
      this();
      Function f = unit.entry(entryOf.Public, "PBasedRequest(PBasedRequest,boolean)");
      if (request == null)
         throw new NullPointerException();
      PBased properties = request.getProperties();
      if (bDeep)
         properties = (PBased)ObjectCloneHelper.cloneDeepValue(properties);
      // Replaces the defaults put by this(); those that request lacks are removed.
      setProperties(properties);
      // The observer, cancel flag, error, status and direction change are not copied. Query, user
      // and object are shared even with bDeep.
      exemplar = request.exemplar;
      requestGroupName = request.requestGroupName;
      result = bDeep ? ObjectCloneHelper.cloneDeepValue(request.result) : request.result;
      query = request.query;
      user = request.user;
      object = request.object;
      cursorValid = request.cursorValid;
      cursorRelative = request.cursorRelative;
      cursorPosition = request.cursorPosition;
      cursorDirection = request.cursorDirection;
      currentPage = request.currentPage;
      pullSize = request.pullSize;
      pageSize = request.pageSize;
      totalResultRows = request.totalResultRows;
      dataForward = request.dataForward;
      dataBackward = request.dataBackward;
      resultPrimed = request.resultPrimed;
      // The exemplar is told of each copy that shares an open query with request.
      if (query != null && exemplar != null)
         exemplar.requestCopied(this);
      f.exit();
   }

   /**
    * Takes the definition (properties) of a saved request.
    */
   public Object initialize(MutablePBased definition) throws InvalidObjException
   {
      Function f = unit.entry(entryOf.Public, "initialize(MutablePBased)");
      if (definition == null)
         throw new NullPointerException();
      // Properties absent from the definition, the defaults included, are removed. The exemplar is
      // left for getExemplar to find.
      setProperties(definition.getProperties());
      return f.exitFunction(this);
   }

   //////////////////////////////////////////////////////////////////////////
   //// Definition                                                       ////
   //////////////////////////////////////////////////////////////////////////
   public String getRequestType()
   {
      return (String)getProperty("-2001");
   }

   /**
    * The operation, or -1 for a request that is not defined.
    */
   public int getOperation()
   {
      Object op = getProperty("-2030");
      // An absent or non-numeric value reads as -1.
      return (op instanceof Number) ? ((Number)op).intValue() : -1;
   }

   public void setOperation(int operation)
   {
      putProperty("-2030", new Integer(operation));
   }

   public String getObjectType()
   {
      return (String)getProperty("-2002");
   }

   public Object getObjectID()
   {
      return getProperty("-2003");
   }

   /**
    * The constraints, or null if there are none.
    */
   public PropertySet getConstraints()
   {
      // The cast assumes "-2006" holds a PropertySet, which is what constraints() and
      // putConstraints store.
      return (PropertySet)getProperty("-2006");
   }

   /**
    * Only writers create the set; readers get null instead, so a read never adds "-2006" or sends
    * an event.
    */
   private PropertySet constraints()
   {
      PropertySet constraints = getConstraints();
      if (constraints == null)
      {
         constraints = new PropertySet();
         putProperty("-2006", constraints);
      }
      return constraints;
   }

   public Object getConstraint(String name)
   {
      PropertySet constraints = getConstraints();
      return (constraints == null) ? null : constraints.getProperty(name);
   }

   public PropertyElement getConstraintElement(String name)
   {
      PropertySet constraints = getConstraints();
      return (constraints == null) ? null : constraints.getPropertyElement(name);
   }

   public void putConstraint(String name, Object value)
   {
      // The set is changed in place, not through putProperty, so the request's listeners hear
      // nothing of it. Only the first constraint is announced, through the ADDED of the new
      // "-2006".
      constraints().putProperty(name, value);
   }

   public void putConstraintElement(PropertyElement element)
   {
      constraints().putPropertyElement(element);
   }

   public Object removeConstraint(String name)
   {
      PropertySet constraints = getConstraints();
      return (constraints == null) ? null : constraints.removeProperty(name);
   }

   /**
    * Adds the properties of constraints (may be null) to the request's constraints.
    */
   public void addConstraints(PBased constraints)
   {
      if (constraints != null)
         constraints().addProperties(constraints);
   }

   /**
    * Replaces the request's constraints with (a copy of) constraints.
    */
   public void putConstraints(PBased constraints)
   {
      // A copy is stored, so later changes to the argument do not reach the request. Null removes
      // "-2006" with a REMOVED event.
      if (constraints == null)
         removeProperty("-2006");
      else
         putProperty("-2006", new PropertySet(constraints));
   }

   /**
    * The object the request sends (e.g. the definition to save), or null.
    */
   public PBased getObject()
   {
      return (PBased)object;
   }

   public void setObject(PBased object)
   {
      this.object = object;
   }

   public User getUser()
   {
      return user;
   }

   public void setUser(User user)
   {
      this.user = user;
   }

   /**
    * True if request asks for the same object (type, object type and id).
    */
   public boolean isSimilar(PBasedRequest request)
   {
      // Operation and constraints are ignored here; equals adds them.
      return request != null
         && same(getRequestType(), request.getRequestType())
         && same(getObjectType(), request.getObjectType())
         && same(getObjectID(), request.getObjectID());
   }

   /**
    * Requests are equal when their definitions are: the same type,
    * operation, object type, object id and constraints.
    */
   public boolean equals(Object o)
   {
      if (o == this)
         return true;
      if (!(o instanceof PBasedRequest))
         return false;
      PBasedRequest request = (PBasedRequest)o;
      // This takes the place of the id-and-type equality of PBasedModel.
      return isSimilar(request)
         && getOperation() == request.getOperation()
         && sameProperties(getConstraints(), request.getConstraints());
   }

   public int hashCode()
   {
      Object id = getObjectID();
      String type = getRequestType();
      // Uses only the type and object id, both part of equals, so equal requests hash alike.
      return ((type == null) ? 0 : type.hashCode()) ^ ((id == null) ? 0 : id.hashCode());
   }

   private static boolean same(Object a, Object b)
   {
      return (a == null) ? b == null : a.equals(b);
   }

   private static boolean sameProperties(PBased a, PBased b)
   {
      // A missing constraint set and an empty one both count 0, so they compare equal.
      int countA = (a == null) ? 0 : a.propertyCount();
      int countB = (b == null) ? 0 : b.propertyCount();
      if (countA != countB)
         return false;
      if (countA == 0)
         return true;
      Enumeration names = a.propertyNames();
      while (names.hasMoreElements())
      {
         String name = (String)names.nextElement();
         if (!same(a.getProperty(name), b.getProperty(name)))
            return false;
      }
      return true;
   }

   //////////////////////////////////////////////////////////////////////////
   //// Execution                                                        ////
   //////////////////////////////////////////////////////////////////////////
   /**
    * Executes the request now; see execute(OperationObserver,int).
    */
   public void execute() throws RequestException
   {
      // Reuses the observer already set; execute(OperationObserver) replaces it, even with null.
      execute(observer, 0);
   }

   public void execute(int mode) throws RequestException
   {
      execute(observer, mode);
   }

   public void execute(OperationObserver observer) throws RequestException
   {
      execute(observer, 0);
   }

   /**
    * Executes the request through its exemplar; the result is then held in
    * the request and the observer (if any) is told of the outcome.
    * @param observer told of the outcome (may be null)
    * @param mode 0 executes now, in this thread (a failure without observer is
    *        thrown); 1 executes in a thread of its own
    * @exception RequestException the request failed (mode 0, no observer)
    */
   public void execute(OperationObserver observer, int mode) throws RequestException
   {
      Function f = unit.entry(entryOf.Public, "execute(OperationObserver,int)");
      // Stored before executing so the exemplar can reach it through getOperationObserver.
      // Clearing the flag lets a request canceled earlier run again.
      this.observer = observer;
      canceled = false;
      // Looked up before branching, so a missing exemplar throws in the caller's thread in both
      // modes.
      final RequestExemplar evaluator = getExemplar();
      // Any mode other than 0 takes the thread branch.
      if (mode == 0)
         evaluator.executeRequest(this);
      else
      {
         // The caller returns at once. A failure in the thread is only traced; it is never thrown
         // or passed to the observer from here.
         new Thread("PBasedRequest " + getRequestType() + " " + getObjectID())
         {
            public void run()
            {
               Function fx = unit.entry(entryOf.Private, "execute.run()");
               try
               {
                  evaluator.executeRequest(PBasedRequest.this);
               }
               catch (Exception e)
               {
                  if (fx.isTracing(classOf.Error))
                     fx.print("EXCEPTION: Request failed: " + e + "\n" + PBasedRequest.this);
               }
               fx.exit();
            }
         }.start();
      }
      f.exit();
   }

   /**
    * The exemplar that carries out the request; a request made from a saved
    * definition asks the RequestFactory for one.
    */
   private RequestExemplar getExemplar() throws RequestException
   {
      // Found once and then kept.
      if (exemplar == null)
      {
         try
         {
            String objectType = getObjectType();
            Object objectID = getObjectID();
            // A null object type or id is passed as "", like the defaults of a blank request.
            PBasedRequest made = RequestFactory.makeRequest(getRequestType(), getOperation(),
                                                           objectType == null ? "" : objectType,
                                                           objectID == null ? "" : objectID);
            exemplar = (made == null) ? null : made.exemplar;
         }
         catch (Exception e)
         {
            exemplar = null;
         }
         // A failed lookup and a null request from the factory both end as REQUEST_INVALID.
         if (exemplar == null)
            throw new RequestException(this, RequestException.ErrorCodes.REQUEST_INVALID);
      }
      return exemplar;
   }

   /**
    * Cancels the request: the evaluator drops what it is fetching and the
    * observer is told.
    */
   public void cancel() throws OperationException
   {
      // The flag is set before the observer is told, so the observer already sees
      // hasRequestBeenCanceled true. The observer is read once into a local.
      canceled = true;
      OperationObserver o = observer;
      if (o != null)
         o.operationCanceled(this);
   }

   public boolean hasRequestBeenCanceled()
   {
      return canceled;
   }

   /**
    * Makes the request ready to run again from its start: its query is freed
    * and its cursor, paging state and error are cleared (the result is kept).
    */
   public void reset()
   {
      Function f = unit.entry(entryOf.Public, "reset()");
      // The query is freed first, while the exemplar still sees it set.
      releaseQuery();
      canceled = false;
      requestException = null;
      operationStatus = null;
      // This also zeroes currentPage, and sets directionChanged if the last direction was
      // backward.
      setCursor(false, false, 0, 0);
      currentPage = 0;
      totalResultRows = -1;
      dataForward = false;
      dataBackward = false;
      resultPrimed = false;
      f.exit();
   }

   /**
    * Frees what the request holds: its query and its observer.
    */
   public void cleanup()
   {
      Function f = unit.entry(entryOf.Public, "cleanup()");
      releaseQuery();
      observer = null;
      f.exit();
   }

   private void releaseQuery()
   {
      // The exemplar is told only when both are set. If that fails, the failure is traced and the
      // query is dropped anyway.
      if (query != null && exemplar != null)
      {
         try
         {
            exemplar.requestDestroyed(this);
         }
         catch (Exception e)
         {
            Function f = unit.entry(entryOf.Private, "releaseQuery()");
            if (f.isTracing(classOf.Error))
               f.print("EXCEPTION: Unable to free the query of request: " + e);
            f.exit();
         }
      }
      query = null;
   }

   public Object getResult()
   {
      return result;
   }

   public void setResult(Object result)
   {
      this.result = result;
   }

   public boolean isResultPrimed()
   {
      return resultPrimed;
   }

   public void setResultPrimed(boolean primed)
   {
      resultPrimed = primed;
   }

   /**
    * The remote query that holds the rest of the result, or null.
    */
   public Object getQuery()
   {
      return query;
   }

   public void setQuery(Object query)
   {
      this.query = query;
   }

   public OperationObserver getOperationObserver()
   {
      return observer;
   }

   public void setOperationObserver(OperationObserver observer)
   {
      this.observer = observer;
   }

   public void removeOperationObserver()
   {
      observer = null;
   }

   /**
    * Sets the status of the running operation; the observer is told of it.
    */
   public void setOperationStatus(Object status)
   {
      operationStatus = status;
      OperationObserver o = observer;
      // A null status is stored without notice.
      if (status != null && o != null)
         o.operationStatus(this);
   }

   public RequestException getRequestException()
   {
      return requestException;
   }

   public void setRequestException(RequestException e)
   {
      requestException = e;
   }

   //////////////////////////////////////////////////////////////////////////
   //// Cursor and paging                                                ////
   //////////////////////////////////////////////////////////////////////////
   /**
    * Sets the cursor the evaluator pulls the next rows from.
    * @param valid true if the query is to be read on, false to start anew
    * @param relative true if position is relative to the query's own position
    * @param position the row position (-1: where the query is)
    * @param direction 0 forward, 1 backward
    */
   public void setCursor(boolean valid, boolean relative, int position, int direction)
   {
      cursorValid = valid;
      cursorRelative = relative;
      cursorPosition = position;
      // Compared before cursorDirection is overwritten: forward then backward gives true, and
      // backward twice gives false.
      directionChanged = direction != cursorDirection;
      cursorDirection = direction;
      // A cursor that starts anew has read no page yet.
      if (!valid)
         currentPage = 0;
   }

   /**
    * True if the cursor is set on a query that is still open.
    */
   public boolean isCursorValid()
   {
      // Freeing the query makes the cursor invalid without clearing cursorValid.
      return cursorValid && query != null;
   }

   public boolean isCursorRelative()
   {
      return cursorRelative;
   }

   public int getCursorPosition()
   {
      return cursorPosition;
   }

   /**
    * Sets the position reached after the rows were pulled; the current page follows it.
    */
   public void setCursorPosition(int position)
   {
      cursorPosition = position;
      // Pages count from 1 and round up. With 20 rows a page, position 40 is page 2 and 41 is page
      // 3. A position of 0 or less leaves the page as it was.
      int size = getPageRows();
      if (position > 0)
         currentPage = (position + size - 1) / size;
   }

   public int getCursorDirection()
   {
      return cursorDirection;
   }

   public boolean hasDirectionChanged()
   {
      return directionChanged;
   }

   /**
    * Sets the cursor at the first row of page (1 is the first page); a
    * query that is no longer open is executed anew.
    */
   public void setCursorToPage(int page)
   {
      if (page < 1)
         page = 1;
      // Page 3 at 20 rows a page starts at position 40, read forward. A freed query gives an
      // invalid cursor, so the evaluator starts anew.
      setCursor(query != null, false, (page - 1) * getPageRows(), 0);
      // Set after setCursor, which zeroes the page of an invalid cursor.
      currentPage = page;
   }

   /**
    * The page the cursor is on (1 is the first), or 0 before any page was
    * read on an open query.
    */
   public int getCurrentPage()
   {
      return currentPage;
   }

   /**
    * The number of rows per page; the evaluator pulls a page at a time.
    */
   public void setPageSize(int size)
   {
      pageSize = size;
      // A positive page size becomes the pull size too; a later setPullSize can still set it
      // apart.
      if (size > 0)
         pullSize = size;
   }

   public int getPullSize()
   {
      return pullSize;
   }

   public void setPullSize(int size)
   {
      pullSize = size;
   }

   private int getPageRows()
   {
      // Page size, else pull size, else 1, so the divisions by it never divide by zero.
      if (pageSize > 0)
         return pageSize;
      return (pullSize > 0) ? pullSize : 1;
   }

   /**
    * Sets the number of rows the query holds in all.
    */
   public void setTotalResultRows(int rows)
   {
      totalResultRows = rows;
   }

   /**
    * The number of pages of the result (at least 1), or -1 while the number
    * of rows is not known.
    */
   public int getTotalPages()
   {
      if (totalResultRows < 0)
         return -1;
      int size = getPageRows();
      // 45 rows at 20 a page give 44/20+1 = 3. 0 rows give -1/20+1 = 1, since integer division
      // truncates toward zero. At 1 row a page, 0 rows give 0, raised to 1.
      return Math.max(1, (totalResultRows - 1) / size + 1);
   }

   public boolean hasDataForward()
   {
      return dataForward;
   }

   public void setDataForward(boolean data)
   {
      dataForward = data;
   }

   public boolean hasDataBackward()
   {
      return dataBackward;
   }

   public void setDataBackward(boolean data)
   {
      dataBackward = data;
   }

   //////////////////////////////////////////////////////////////////////////
   //// Copies                                                           ////
   //////////////////////////////////////////////////////////////////////////
   public Object cloneShallow() throws CloneNotSupportedException
   {
      // The copy constructor is used instead of PBasedModel.copy. The execution state comes along
      // and the observer does not, and the result is a PBasedRequest even for a subclass.
      return new PBasedRequest(this, false);
   }

   public Object cloneDeep() throws CloneNotSupportedException
   {
      return new PBasedRequest(this, true);
   }

   public String toString()
   {
      return "PBasedRequest" + getProperties()
         + " cursor=" + cursorPosition + (cursorValid ? "" : "(invalid)")
         + " rows=" + totalResultRows + " page=" + currentPage;
   }
}
