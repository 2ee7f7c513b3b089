package candle.fw.corba.CTDataBus;

import candle.fw.FW_Utility;
import candle.fw.corba.CTProperty.Property;
import candle.fw.corba.CTProperty.PropertyBasedException;
import candle.fw.corba.CTPublisherTypes.OperationType;
import candle.fw.corba.CTPublisherTypes.Request;
import candle.fw.corba.Decoder;
import candle.fw.corba.Encoder;
import candle.fw.corba.ORBHolder;
import candle.fw.model.MutablePBased;
import candle.fw.model.PBased;
import candle.fw.model.PBasedContainer;
import candle.fw.model.PBasedEvent;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedSequence;
import candle.fw.model.PBasedTable;
import candle.fw.model.PropertySet;
import candle.fw.model.RequestEvaluator;
import candle.fw.model.RequestException;
import candle.fw.model.RequestFactory;
import candle.fw.model.SystemStateMgr;
import candle.fw.model.User;
import candle.fw.model.UserManager;
import candle.fw.pres.CMWApplet;
import candle.fw.util.CNPAppContextMgr;
import candle.fw.util.CNPGlobalAppContext;
import candle.fw.util.SecurityKey;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.SingletonManager;

import com.inprise.security.CORBAsec.CurrentHelper;
import com.inprise.security.CORBAsec.X509Cert;
import com.inprise.security.ssl.Current;
import com.objectspace.jgl.Container;
import com.objectspace.jgl.UnaryPredicate;

import ice.cert.X509Certificate;
import ice.cert.X509CertificateFactory;
import ice.ssl.CertificateManager;
import ice.ssl.SSLSocket;

import java.net.ConnectException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Calendar;
import java.util.Date;

import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_TYPECODE;
import org.omg.CORBA.BooleanHolder;
import org.omg.CORBA.IntHolder;
import org.omg.CORBA.OBJECT_NOT_EXIST;

/**
 *
 * The DataBus is a singleton object that encapsulates the remote data request
 *   functionality.  It also provides necessary data conversion for the
 *   request.
 */
public final class DataBus implements RequestEvaluator { 

   /**
    * This string is never read by the code shown.
    */
   private static final String IBMCopyright =
      "\nLicensed Materials - Property of Northwind\n" +
      "5724-C04\n" +
      "Copyright Northwind Ltd. 2005 All Rights Reserved\n" +
      "US Government Users Restricted Rights - Use, duplication or\n" +
      "disclosure restricted by GSA ADP Schedule Contract with\n" +
      "Northwind Ltd.\n" ;

   static Unit unit = null;

   static 
   {
      unit = new Unit("DataBus","candle.fw.corba.CTDataBus","1.5");
   }

   /** The default databus pull size */
   private static int pullSize = 100;

   /**
    * Divider used to compute the time interval between continous attempt
    * to ping the Hub server based on the configured or default value
    * established for Heartbeat monitor.
    *
    * This value should be an integer greater than 1.
    */
   private static int UNAVAILABLE_PING_DIVIDER = 3;

   /**
    * The default interval, in seconds, between normal pings to the server.
    * This value can be overridden by the velue of a system property:
    * "cnp.heartbeat.interval".
    *
    * This value should be an even integer > 0.
    */
   private static int DEFAULT_PING_INTERVAL = 30;

   /**
    * The minimum allowed interval, in seconds, between normal pings to
    * the server.
    *
    * This value should be an even integer > 0.
    */
   private static int MINIMUM_PING_INTERVAL = 30;

   /**
    * The default cycle count used to established how frequintely TEPS will
    * perfrom an asynchronous request test to the Hub server.   This is not
    * related to the heartbeat monitor activity.
    *
    * This value should be an integer > 0.
    */
   private static int DEFAULT_PIPELINE_TEST_FACTOR = 2;

   /**
    * The implementation minimum cycle count used to establish how
    * frequiently TEPS will perform an asynchronous request test to the
    * Hub server.   This is not related to heartbeat monitor activity.
    *
    * This value should be an integer > 0.
    */
   private static int MINIMUM_PIPELINE_TEST_FACTOR = 2;

   /**
    * The multiplier applied to the established pipeline test factor when
    * TEPS has detected that the server is running in a degraded condition
    * (monitordStarting).
    *
    * This value should be an integer > 0.
    */
   private static int DEGRADED_PIPELINE_MULTIPLIER = 2;

 
   /** 
    *  The -<ID> used for the configured opceration that will retrieve the
    *    OBJECT/OBJECT_TYPE of the heartbeat/availablitity object.
    */
   public static final String CMS_AVAILABILITY_OBJECT_ID = "HEARTBEATSECONDS";

   /**
    * The OBJECT/OBJECT_TYPE of the timestamp of the Hub server
    */
   public static final String HUB_TIME = "LOCALTIME.SYSTIME";

   /** The DataBus singleton object */
   public static DataBus singleton = null;

   /** The reference to the Manager Corba object */
   private Manager server = null;

   /** Asynchronous Heart beat montior */
   private HeartBeatMonitor heartBeatMonitor = null;

   /**
    * Make a new DataBus object.  If a new object cannot be created, then
    *   an InstantiationException is thrown.
    *
    * @return the new DataBus object
    *
    * @exception InstantiationException if the new object cannot be created
    *    for any reason.
    */
   public synchronized static DataBus make() throws InstantiationException {
      PBasedTable call_stack = null ;
      Function f = unit.entry(entryOf.Public,"make()") ;

      // Creation is synchronized, so only one instance is made. A failed constructor leaves
      // singleton null, so a later call tries again.
      if (singleton == null) {
         try {
            singleton = new DataBus();
            SingletonManager.add(singleton) ;
         } catch (Exception eobj) {
            if (f.isTracing(classOf.Error)) {
               f.print(new StringBuffer()
                  .append("EXCEPTION: Unable to create DataBus object: ")
                  .append(eobj.toString()).toString()) ;
            }
            throw new InstantiationException();
         }
      }

      return (DataBus) f.exitFunction(singleton) ;
   }

   /**
    * Retrieve the DataBus object
    *
    * @return the DataBus object
    */
   public DataBus getDataBus() {
      PBasedTable call_stack = null ;
      Function f = unit.entry(entryOf.Public,"getDataBus()") ;

      return (DataBus) f.exitFunction(singleton) ;
   }

   /**
    * Kill any outstanding remote query associated with the specified request.
    *
    * @param request the request
    */
   public void killQuery(PBasedRequest request) {
      PBasedTable call_stack = null ;
      Function f = unit.entry(entryOf.Public,"killQuery(PBasedRequest)") ;

      // Locking on the request keeps the remove and the clear of its query atomic with respect to
      // other killers.
      synchronized (request) {
         if (request.getQuery() != null) {

            /*
             * Remove the old query
             */
            try {
               ((Query) request.getQuery()).remove();
               request.setQuery(null);
            } catch (Exception eobj) {
               if (f.isTracing(classOf.Detail)) {
                  f.print(new StringBuffer()
                     .append("EXCEPTION: query removal operation failed: ")
                     .append(eobj.toString()).toString()) ;
                  f.print(new StringBuffer()
                     .append("EXCEPTION: associated request: ")
                     .append(request.toString()).toString()) ;
               }
            }
         }
      }

      f.exit() ;
   }

   /**
    * Method that is called by the model when the specified request object is
    *   destroyed.  This method will forward the destroy request onto the
    *   remote server.
    *
    * @param request the request object being destroyed.
    *
    * @exception RequestException if the request could not be destroyed
    */
   public void requestDestroyed(PBasedRequest request)
   throws RequestException {
      PBasedTable call_stack = null ;
      Function f = unit.entry(entryOf.Public,"requestDestroyed(PBasedRequest)") ;

      killQuery(request) ;

      f.exit() ;
   }

   /**
    * Method that is called by the model when the specified request object is
    *   copied.  This method will forward the copy request onto the remote
    *   server.
    *
    * @param request the request object being copied.
    */
   public void requestCopied(PBasedRequest request) {
      PBasedTable call_stack = null ;
      Function f = unit.entry(entryOf.Public,"requestCopied(PBasedRequest)") ;

      if (request.getQuery() != null) {
         ((Query) request.getQuery())._duplicate();
      }

      f.exit();
   }

   /**
    * Issues the request and sets the result
    *
    * @param request the request
    *
    * @exception RequestException if request could not be executed properly
    */
   public void executeRequest(PBasedRequest request) throws RequestException {
      PBasedTable call_stack = null ;
      Function f = unit.entry(entryOf.Public,"executeRequest(PBasedRequest)") ;

      executeRequest(request,true) ;

      f.exit() ;
   }

   /**
    * Issues the request and sets the result
    *
    * @param request the request

    * @param mapToModel true indicates results are to be mapped to the model,
    *                   false indicates raw returns are needed **
    *
    * @exception RequestException if request could not be executed properly
    */

   public void executeRequest(PBasedRequest request, boolean mapToModel) throws RequestException {

      PBasedTable call_stack = null ;
      Function f = unit.entry(entryOf.Public,"executeRequest(PBasedRequest,boolean)") ;

      boolean abort_request = false ;
      Query query = null ;

      try {

         /*
          * Check if the cursor position is valid.  If the cursor is valid
          * then the query is already valid
          */
         if (request.isCursorValid()) {
            query = (Query) request.getQuery() ;
         } else {

            /*
             * Build the parameter sequence
             */
            Property[] parm_sequence = buildParmSequence(request);

            /*
             * Get the user for this request
             */
            User user_obj = request.getUser();
            // The user comes first from the request, then from the UserManager, then from the USER
            // context property. The user may still be null, and execute then leaves out all user
            // properties.
            if (user_obj == null) {
               user_obj = UserManager.getCurrentUser();
               if (user_obj == null) {
                  final String user = CNPGlobalAppContext.getProperty("USER");
                  if (user != null)
                     user_obj = new User(SecurityKey.protectString(user),null);
               }
            }

            /*
             * Execute the request.
             */
            query = execute(request,user_obj,parm_sequence);
            request.setQuery(query);
         }

         /*
          * Map any initial request results
          */
         switch (request.getOperation()) {
            case 0:
            case 3:
            case 10:
            {
               // This case runs for operations 0, 3 and 10. When the new result is null and the
               // request was not canceled, an existing container result is cleared in place
               // instead of replaced, so listeners holding that model see it become empty.
               if (query != null) {
                  Object retval = getResult(query,request,false,mapToModel) ;
                  if (retval == null) {
                     if (request.hasRequestBeenCanceled()) {
                        request.setResult(null);
                     } else {
                        Object result = request.getResult() ;
                        if (result != null && result instanceof PBasedContainer) {
                           ((PBasedContainer) result).clear() ;
                        } else {
                           // The existing non-container result is set again unchanged.
                           request.setResult(result);
                        }
                     }
                  } else {
                     request.setResult(retval);
                  }
               } else {
                  request.setResult(null);
               }
               break;
            }
            case 1:
            {
               // Operation 1 never keeps its query: setting abort_request makes the finally block
               // reset the cursor and kill it.
               abort_request = true ;
               break;
            }
         }

      } catch (RequestException eobj) {
         request.setResult(null);
         abort_request = true ; /* and clean up the query... */

         /*
          * Process Error as the Error from the server and transform any
          * Corba exceptions into RequestExceptions
          */

         /*
          * Handle the Property Based Exception
          */
         if (eobj.getErrorCode() == -109) {
            // Error code -109 marks a wrapped PropertyBasedException that execute() produced.
            // execute() copied the original code into -2101a before overwriting -2101 with -109,
            // which is why the subcode is read from -2101a here.
            final MutablePBased errorProperties = eobj.getProperties();
            final Number subCode = (Number) errorProperties.getProperty("-2101a");
            String error_text = (String) errorProperties.getProperty("-2102","");
            String error_component = (String) errorProperties.getProperty("-2104","");
            String error_diagnostic = (String) errorProperties.getProperty("-2105","");
            if (error_component.length() > 0) {
               // The component name serves as a property key on the exception, and the text from
               // that component object replaces the general error text.
               PBased  componentObject = (PBased) eobj.getProperty(error_component);
               if (componentObject != null)
                  error_text = (String) componentObject.getProperty("-2102");
            }
            // This one error text is left out of the trace, but it is still thrown below.
            if (f.isTracing(classOf.Error)
                    && ! error_text.equals("No User Info - Folded ID Invalid")) {
               f.print("EXCEPTION: PropertyBased Exception from DataBus.executeRequest()");
               f.print(new StringBuffer()
                     .append("EXCEPTION: error_code: ")
                     .append(subCode)
                     .toString());
               f.print(new StringBuffer()
                     .append("EXCEPTION: error_component: ")
                     .append(error_component)
                     .toString());
               f.print(new StringBuffer()
                     .append("EXCEPTION: error_text: ")
                     .append(error_text)
                     .toString());
               f.print(new StringBuffer()
                     .append("EXCEPTION: error_diagnostic: ")
                     .append(error_diagnostic)
                     .toString());
            }

            /*
             * If the error_severity is 2 then transform into SERVER_UNAVAILABLE
             * otherwise just re-throw the request exception.
             */
            final Number severity;
            // Severity 2 becomes error -108. testRequestPipeline relies on that code and reads
            // -2101a as the returned status, so these puts must stay in step with that method.
            if ((severity = (Number) errorProperties.getProperty("-2200")) != null
                    && severity.intValue() == 2) {
               final RequestException re = new RequestException(request,
                                                                -108,
                                                                errorProperties) ;
               re.putProperty("-2101a",subCode);
               re.putProperty("-2102",error_text);
               re.putProperty("-2104",error_component);
               re.putProperty("-2105",error_diagnostic);
               throw re;
            } else {
               throw eobj;
            }

         } else {
            throw eobj;
         }

      } catch (Exception ex) {
         if (f.isTracing(classOf.Detail)) {
            f.print("EXCEPTION: Unknown exception from DataBus.executeRequest()");
            f.print(new StringBuffer()
               .append("EXCEPTION: ")
               .append(ex.toString())
               .toString());
         }
         abort_request = true ; /* and clean up the query... */
         /*
          * Translate into a process error
          */
         throw new RequestException(request,-103);
      } finally {

         /*
          * Clean up the request if a multi page result was not detected or
          * if some other error condition occurred
          */
         if (request.getTotalPages() == 1 || abort_request) {
            request.setCursor(false,false,0,0);
            killQuery(request);
         }
      }

      f.exit() ;
   }

   /**
    * Registers a listener for system shutdown notification.
    */
   private void addSystemListener() {
      try {
         // get SystemState manager and add a listener
         SystemStateMgr.addStateListener(new PBasedModel.Listener() {
            public void propertyRemoved(PBasedEvent evt) {}
            public void propertyAdded(PBasedEvent evt) {
               // same as changed
               if (evt != null)
                  handleShutdown();
            }
            public void propertyChanged(PBasedEvent evt) {
               if (evt != null)
                  handleShutdown();
            }
         }, new UnaryPredicate() {
            public boolean execute(Object obj) {
               // Only state events whose -15030 value is -916 reach the listener.
               String _indx = (String) ((PBasedEvent) obj).getProperty("-15030");
               if (_indx != null && _indx.equals("-916"))
                  return true;
               return false;
            }
         });
      }
      catch (Exception ex) {}
   }

   /**
    * Shutdown the DataBus
    *
    */
   private void handleShutdown() {
      PBasedTable call_stack = null ;
      unit.entry(entryOf.Public,"handleShutdown").exit() ;
   }

   /**
    * Build the parameter sequence required to execute the request.
    *
    * @param request the request object
    *
    * @return the parameter sequency
    */
   private Property[] buildParmSequence(PBasedRequest request)
   throws RequestException {
      PBasedTable call_stack = null ;
      Function f = unit.entry(entryOf.Private,"buildParmSequence(PBasedRequest)") ;

      // The array holds at most two entries, the constraints (-2006) and the expression object
      // (-2004). It is copied into an array of exact size, so an empty sequence is sent when
      // neither is present.
      Property[] temp_sequence = new Property[2] ;
      Property[] return_sequence = null ;
      int cnt = 0 ;

      /*
       * Build the parameter properties if requested
       */
      PropertySet sql_constraints = request.getConstraints() ;
      if (sql_constraints != null && !sql_constraints.isEmpty()) {
         temp_sequence[cnt++] = new Property
            ("-2006",Encoder.objectToAny(sql_constraints)) ;
      }

      PBased expr_object = (PBased) request.getObject() ;
      if (expr_object != null) {
         temp_sequence[cnt++] = new Property
            ("-2004",Encoder.objectToAny(expr_object)) ;
      }

      /*
       * Now make a correctly sized parameter sequence
       */
      return_sequence = new Property[cnt] ;
      for (int i=0; i<cnt; i++) {
         return_sequence[i] = temp_sequence[i] ;
      }

      return (Property[]) f.exitFunction(return_sequence) ;
   }

   /**
    * execute the specified request
    *
    * @param request the request
    * @param user_obj the user object
    * @param parms the parameters
    *
    * @return the query object on successful execution
    *
    * @exception RequestException if the request could not be executed
    */
   private Query execute(PBasedRequest request, User user_obj, Property[] parms)
   throws RequestException {
      PBasedTable call_stack = null ;
      Function f = unit.entry(entryOf.Private,"execute(PBasedRequest,User,Property[])") ;

      Query query = null;

      /*
       * Build the raw sequence of request properties from the request object
       */

      PropertySet sobj = new PropertySet();
      // The pingable IOR string is sent with every request. It stays null if the constructor could
      // not form the local address.
      sobj.putProperty("-12001", ORBHolder.pingableObjectIORString);
      if (user_obj != null) {
         sobj.putProperty("-12000", user_obj.getProperty("-12000"));
         sobj.putProperty("-12002", user_obj.getProperty("-12002",user_obj.getUserId()));
         if (user_obj.containsProperty("-1032")) {
            sobj.putProperty("-1032", user_obj.getProperty("-1032"));
         }
         if (user_obj.isPermitted("KFW/WORKSPACE/*/ADMINMODE")) {
            sobj.putProperty("-12104", true);
         }
      }

      /*
       * Send the request through the server
       */
      try {

         /*
          * Build the request object
          */
         Request temp_request = new Request (
             request.getRequestType(),
             Encoder.objectToAny(request.getObjectID()),
             Encoder.mapPBasedToPropertySequence(sobj),
             OperationType.from_int(request.getOperation()),
             request.getObjectType(),
             parms) ;

         /*
          * Process Request
          */
         query = server.executeRequest(temp_request) ;

         /*
          * Log Query
          */
         if (f.isTracing(classOf.Detail)) {
            if (query == null) {
               f.print("Null query returned");
            } else {
               f.print(new StringBuffer()
                  .append("Query returned: ")
                  .append(query.toString())
                  .toString());
            }
         }

      /*
       * Handle the ProeprtyBasedExeption.
       *
       * NOTE:
       * -----
       * The original exceptiion properties are transformed into a sequence of
       * Property objects.  This sequence is the loaded into the property set
       * of the new RequestException.
       *
       */
      } catch (PropertyBasedException eobj) {

         if (f.isTracing(classOf.Error)) {
            f.print("EXCEPTION: General processing Error from DataBus.execute()");
         }

         final RequestException re;
         re = new RequestException(request,
                                                      (MutablePBased)
                 Decoder.sequenceToPBased(eobj.errorProperties));
         // The server's own code moves to -2101a before -2101 is overwritten with -109.
         // executeRequest detects -109 and reads the subcode back from -2101a.
         re.putProperty("-2101a",re.getProperty("-2101"));
         re.putProperty("-2101",new Integer(-109));
         throw re;
      } catch (InvalidRequest eobj) {
         if (f.isTracing(classOf.Error)) {
            f.print("EXCEPTION: InvalidRequest from DataBus.execute()");
            f.print(new StringBuffer()
               .append("EXCEPTION: ")
               .append(eobj.toString()).toString());
         }
         throw new RequestException(
             request,-103);
      } catch (PublisherNotFound eobj) {
         if (f.isTracing(classOf.Error)) {
            f.print("EXCEPTION: PublisherNotFound from DataBus.execute()");
            f.print(new StringBuffer()
               .append("EXCEPTION: ")
               .append(eobj.toString()).toString());
         }
         throw new RequestException(
             request,-103);
      } catch (ProcessingError eobj) {
         if (f.isTracing(classOf.Error)) {
            f.print("EXCEPTION: ProcessingError from DataBus.execute()");
            f.print(new StringBuffer()
               .append("EXCEPTION: ").append(eobj.toString()).toString());
         }
         throw new RequestException(
             request,-103);
      } catch (NoMoreData eobj) {
         if (f.isTracing(classOf.Detail)) {
            f.print("No data available from request");
         }
         // NoMoreData right after execution is not an error while the server is available, and
         // execute then returns a null query. Only a server that is unavailable turns it into
         // -108.
         if (!SystemStateMgr.isServerAvailable()) {
            if (f.isTracing(classOf.Detail)) {
               f.print("Throwing exception due to server unavailable condition");
            }
            throw new RequestException(request,-108) ;
         }
      } catch (org.omg.CORBA.NO_IMPLEMENT eobj) {
         // This is traced without a tracing check. Code -107 maps to status 3 in
         // testRequestPipeline.
         f.print("EXCEPTION: CORBA NO_IMPLEMENT exception from DataBus.execute()");
         f.print(new StringBuffer()
               .append("EXCEPTION: ").append(eobj.toString()).toString());
         throw new RequestException(request,-107) ;
      } catch (ServerUnavailable eobj) {
         if (f.isTracing(classOf.Error)) {
            f.print("EXCEPTION: ServerUnavailable exception from DataBus::executeRequest()");
            f.print(new StringBuffer()
               .append("EXCEPTION: ").append(eobj.toString()).toString());
         }
         throw new RequestException(request,-108) ;
      } catch (org.omg.CORBA.SystemException eobj) {
         if (f.isTracing(classOf.Error)) {
            f.print("EXCEPTION: CORBA SystemException from DataBus.execute()");
            f.print(new StringBuffer()
               .append("EXCEPTION: ").append(eobj.toString()).toString());
         }
         throw new RequestException(
               request,-103);
      } catch (Exception ex) {
         f.print("EXCEPTION: Unexpected exception from DataBus.execute()");
         f.print(new StringBuffer()
            .append("EXCEPTION: ").append(ex.toString()).toString());
         throw new RequestException(
             request,-103);
      }

      return (Query) f.exitFunction(query) ;
   }

   /**
    * Get the result from the query
    *
    * @param query the query
    * @param request the original request
    *
    * @exception RequestException if the request could not be executed
    */
   private Object getResult(Query query, PBasedRequest request)
   throws RequestException {
      return getResult(query,request,false,true) ;
   }

   /**
    * Get the result from the query
    *
    * @param query the query
    * @param request the original request
    * @param drain true to drain the remaining rows of the query
    * @param mapToModel this flag indicates if the results are to be mapped to the
    *    the model (true) or used as direct returns (false)
    *
    * @exception RequestException if the request could not be executed
    */
   private Object getResult(Query query, PBasedRequest request, boolean drain, boolean mapToModel)
   throws RequestException {
      PBasedTable call_stack = null ;
      Function f = unit.entry(entryOf.Private,"getResult(Query,PBasedRequest,boolean,boolean)") ;

      /*
       * Move the cursor to the correct position and retrive the results
       */
      Object retval = null ;
      Any[] result = null ;

      /*
       * If no more data is available on the server then set the cursor to
       * an invalid state and return null
       */
      boolean no_more_data = false ;

      try {

         /*
          * Initialize the local variables
          */
         IntHolder num_avail = new IntHolder();
         BooleanHolder complete = new BooleanHolder();
         int cursor = 0;
         int pull = pullSize;
         boolean forward = true;
         if (request.getPullSize() >= 1) {
            pull = request.getPullSize();
         }
         final boolean relative_cursorcheck=request.isCursorRelative();
         request.setPullSize(pull);

         /*
          * If the cursor is currently valid then get the current cursor
          * position.   If the previous status of the request is backward then
          * move forward adjust the cursor position before querying for more
          * data from the server.
          */
         if (request.isCursorValid()) {
            cursor = request.getCursorPosition();
            if (relative_cursorcheck && request.getCursorDirection() == 1) {
               pull = -pull;
               forward = false;
            }
         }

         /*
          * If the cursor is relative and a change of direction in the
          * current request has occurred.  The offset the cursor by an additional 1 if backward pagebuttons were
          * used before (change rel-abs positioned to 1-based)
          *
          */
         if (relative_cursorcheck && request.hasDirectionChanged()) {
                // On a direction change the cursor moves by one extra page. Here pull is already
                // negative when paging backward, so this step moves the cursor back by a page.
                cursor+=pull;
         }

         /*
          * If the cursor is relative and we are backward paging.  Then adjust
          * the cursor position to be absolute rather than relative.
          */
         if (relative_cursorcheck && !forward && cursor <= pull) {
            cursor = pull;
         }

         if (request.hasRequestBeenCanceled()) {
            return (Object) f.exitFunction(null) ;
         }

         /*
          * Get the results and determine if more pages are available
          */
         if (drain) {
            result = query.pullSequence(-1,-1,num_avail,complete);
         } else {
            result = query.pullSequence(cursor,pull,num_avail,complete);
         }
         request.setTotalResultRows(num_avail.value);

         final int rows_returned = result.length;
         int page_count;

         /*
          * Adjust the page count if psize is 1 and then correct the row sub
          * cursor by removing the CMS latency object row.
          *
          * (NOTE: We will still include the heartbeat row in a batch if
          * a batch size greater than 1 is specified to help drive the
          * CQ further down stream for fast refresh)
          */
         if (pull == 1) {
            // With a pull size of 1 the server adds one extra heartbeat row, so it is left out of
            // the page count. A single-row pull that returns 2 rows moves the cursor by only 1.
            page_count = rows_returned - 1;
         } else {
            page_count = rows_returned;
         }

         /*
          * Return nothing if draining or if the client canceled the request
          */
         if (drain || request.hasRequestBeenCanceled()) {
            return (Object) f.exitFunction(null) ;
         }

         /*
          * Adjust the curor position accordingly:
          *
          *   - If we are moving forward then simply add the page count.
          *   - If we are moving backward then subtract the page count.
          *
          * Check for more data from the server.   Set the data flag only
          * if we did not move past the beginning (e.g. size of the
          * current page+new row).
          */
         if (forward) {
            cursor += page_count;
         } else {
            cursor -= page_count;
         }
         if (!request.isResultPrimed()) {
            request.setResultPrimed(true);
         }
         request.setCursorPosition(cursor);
         request.setDataForward(complete.value);
         if (forward) {
           // Backward data exists after a forward move only if the cursor has gone past the first
           // full page. With a pull of 100 and a cursor of 100 this is false, and with a cursor of
           // 101 or more it is true.
           request.setDataBackward(cursor >= (pull+1));
         } else {
            request.setDataBackward(cursor > 1);
         }

         /*
          * Merge the resulting set into the current model
          */
         if (result == null || result.length == 0) {
            // This check runs after the cursor and data flags have been updated, so an empty pull
            // still moves the cursor by 0 (or by -1 when the pull size is 1) before it is handled
            // as NoMoreData.
            throw new NoMoreData();
         } else {
            if (mapToModel) {
               retval = mapResult(
                        result,
                        (PBasedModel) request.getResult(),
                        true
               ) ;
            } else {
               retval = result ;
            }
         }

         /*
          * Tag the result with the requested object id and type if missing
          */
         if (retval != null && retval instanceof MutablePBased) {
            if (((MutablePBased) retval).getProperty("-1020") == null) {
               ((MutablePBased) retval).putProperty("-1020",request.getObjectID());
            }
            if (((MutablePBased) retval).getProperty("-1021") == null) {
               ((MutablePBased) retval).putProperty("-1021",request.getObjectType());
            }
         }

      /*
       * Handle the "No More Data" condition
       */
      } catch (NoMoreData nm) {
        no_more_data = true ;
        if (f.isTracing(classOf.Detail)) {
          f.print("No more data available from query object");
        }

      } catch (NoDataReady nd) {
         if (f.isTracing(classOf.Error)) {
            f.print("EXCEPTION: NoDataReady from Query.pullSequence(...)");
            f.print(new StringBuffer()
               .append("EXCEPTION: ")
               .append(nd.toString()).toString());
         }
         throw new RequestException(
               request,-105);

      /*
       * Handle the BAD_TYPECODE exception for the map result operation
       */
      } catch (BAD_TYPECODE bt) {
         if (f.isTracing(classOf.Error)) {
            f.print("EXCEPTION: BAD_TYPECODE from mapResult()");
            f.print(new StringBuffer()
               .append("EXCEPTION: ")
               .append(bt.toString()).toString());
         }
         throw bt;

      /*
       * Handle the CORBA OBJECT_NOT_EXIST exception in a systematic
       * way
       */
      } catch (OBJECT_NOT_EXIST on) {
         if (f.isTracing(classOf.Detail)) {
            f.print("EXCEPTION: OBJECT_NOT_EXIST from pullSequence attempt; will allow heartbeat monitor to detect server offline condition.");
            f.print(new StringBuffer()
               .append("EXCEPTION: ")
               .append(on.toString()).toString());
         }
         /*
          * Allow the asynchronous heartbeat monitor to detect this new
          * state and transition to a down-state.
          */
         throw new RequestException(request,-103);

      /*
       * Handle the CORBA general exception in a systematic way
       * to start an asynchronous pipeline test in order
       * to establish or verify node availability.
       */
      } catch (org.omg.CORBA.SystemException se) {
         if (f.isTracing(classOf.Error)) {
            f.print("EXCEPTION: SystemException from pullSequence(...), About to check the pipeline through the Server.");
            f.print(new StringBuffer()
               .append("EXCEPTION: ")
               .append(se.toString()).toString());
         }
         asyncPipelineTest();
         throw new RequestException(request,-103);

      /*
       * Handle and dump all other exceptions and re-throw
       */
      } catch (Exception ex) {
         if (f.isTracing(classOf.Detail)) {
            f.print("EXCEPTION: Unknown exception occurred for Query.pullSequence(...)");
            f.print(new StringBuffer()
               .append("EXCEPTION: ")
               .append(ex.toString()).toString()) ;
         }
         throw new RequestException(request,-103);

      }

      /*
       * If no data was found and there is data on the server then drain the
       * query.
       */
      if (no_more_data && !drain) {
         // A NoMoreData condition drains the query with pullSequence(-1,-1). The recursive call
         // passes drain as true, so it cannot recurse again, and it returns null.
         retval = getResult(query, request, true,mapToModel);
      }

      return (Object) f.exitFunction(retval) ;
   }

   /**
    * Add the result from the query to the model.
    *
    * @param result_set the result set
    * @param model the model
    * @param replace whether this is a replace operation
    *
    * @return the new updated model or cloned model if any additional processing
    *   is required.
    *
    * @exception BAD_TYPECODE if the result sequence has a bad typecode
    */
   private Object mapResult(Any[] result_set, PBasedModel model, boolean replace)
   throws BAD_TYPECODE {
      PBasedTable call_stack = null ;
      Function f = unit.entry(entryOf.Private,"mapResult(Any[])") ;

      Object retval = null ;

      /*
       * Merge the results into the existing model or create a new result
       */
      if (model == null) {
         if (f.isTracing(classOf.Detail)) {
            f.print("Input model is null. Adding results to retval");
         }

         // Without a model, the first Any becomes the result object. Any later elements are added
         // to it only if it is a PBased. An empty result_set never reaches here, because getResult
         // throws NoMoreData first.
         retval = (Object) Decoder.anyToObject(result_set[0]) ;
         if (retval instanceof PBased) {
            Decoder.addElementsToPBased((PBased) retval,result_set,1) ;
         }

      } else {

         if (f.isTracing(classOf.Detail)) {
            f.print(new StringBuffer()
                    .append("Input model is non-null. Adding results to model. Replace: ")
                    .append(replace).toString());
         }

         retval = (Object) model ;
         // A replace clears container models first, so the model holds only the latest page.
         if (replace && model instanceof Container) {
            ((Container) model).clear() ;
         }
         Decoder.addElementsToPBased(model,result_set,0) ;

      }

      return (Object) f.exitFunction(retval) ;
   }

   /**
    * Construct the DATABUS object
    *
    * @exception ConnectException thrown if Manager object cannot be found
    */
   private DataBus() throws ConnectException {
      PBasedTable call_stack = null ;
      Function f = unit.entry(entryOf.Private,"DataBus()") ;

      /*
       * Initialize the ORB
       */
      if (CNPGlobalAppContext.isDesktopClient())
         ORBHolder.initORB(null);
      else
         ORBHolder.initORB(CNPAppContextMgr.getSafeAppletIfBrowserClient());

      /*
       * Get the pull size from the application context
       */
      String str_pull_size =
               CNPGlobalAppContext.getProperty("cnp.databus.pageSize") ;
      if (str_pull_size != null) {
         try {
            // pullSize is static, so a new singleton changes the default for all requests. An
            // invalid value is traced and the previous size is kept.
            pullSize = new Integer(str_pull_size).intValue() ;
         } catch (NumberFormatException nfe) {
            if (f.isTracing(classOf.Error)) {
               f.print(new StringBuffer()
                  .append("EXCEPTION: NumberFormatException --> ")
                  .append(str_pull_size).toString()) ;
               f.print(new StringBuffer()
                  .append("EXCEPTION: ")
                  .append(nfe.toString()).toString()) ;
            }
         }
      }

      /*
       * Get a local pingable IP String
       */
      try {
         ORBHolder.pingableObjectIORString = "IP:" +
                 InetAddress.getLocalHost().getHostAddress() + ":" +
                 System.currentTimeMillis();
      } catch (Exception eobj) {
         if (f.isTracing(classOf.Error)) {
            f.print("EXCEPTION: Can not form the local IP address string");
         }
      }

      /*
       * Bind to the HUB
       */
      bindToManager();

      /*
       * Start the heart beat monitor thread unless the user has explicitly
       * disabled it.
       */
      boolean disabled = false ;
      final String strHeartbeat = CNPGlobalAppContext.getProperty("cnp.heartbeat.interval");
      if (strHeartbeat != null) {
        try {
          int requestedHeartBeatInterval = new Integer(strHeartbeat).intValue();
          // An interval of 0 disables both the heartbeat thread and every pipeline test. Other
          // values are checked again in HeartBeatMonitor, where values below 30 are raised to 30.
          if (requestedHeartBeatInterval == 0) {
            disabled = true;
            this.bypassPipeline = true;
            f.print("*************************************************************");
            f.print("*** Hearbeat Interval = 0 has been specified...           ***");
            f.print("*** TEPS and TEMS connection monitoring has been disabled ***");
            f.print("*************************************************************");
          }
        } catch (Exception eobj) {
        }
      }
      if (!disabled) {
         heartBeatMonitor = new HeartBeatMonitor(this,server) ;
         heartBeatMonitor.setName("TEPS-HeartBeatMonitor");
         heartBeatMonitor.setDaemon(true);
         heartBeatMonitor.start();
      }


      /*
       * Add the handler for system shutdown notification
       */
      addSystemListener();

      f.exit() ;
   }


   /*
    ****************************************************************************
    * bindToManager()
    * binds to the DataBus manager through its IOR, which is read from
    * the configured or formed URL unless the IOR is configured directly.
    ****************************************************************************/
   Manager bindToManager() throws ConnectException {
      PBasedTable call_stack = null ;
      Function f = unit.entry(entryOf.Private,"bindToManager()") ;
      final String err_pre ="EXCEPTION: ";
      final String err_cant_bind = "http bind to DataBus failed, ";

      String protocol ;
      String host  ;	// ="localhost";
      String port  ;	// = 1920;
      String path  ;
      String url   ;	// the HTTP URL used to find a bindable ior

      String temp ;

      // get HTTP protocol   (http)
      if ((temp = CNPGlobalAppContext.getProperty("cnp.http.url.protocol")) == null ) {
         temp = "http" ;
      }
      protocol = temp ;

      // get HTTP host        ("localhost")
      if ((temp = CNPGlobalAppContext.getProperty("cnp.http.url.host")) == null ) {
         temp = "localhost" ;
      }
      host = temp ;

      // get HTTP port       (HUB listener port)
      if ((temp = CNPGlobalAppContext.getProperty("cnp.http.url.port")) == null ) {
         temp = "1920" ;
      }
      port = temp ;

      // get HTTP path
      if ((temp = CNPGlobalAppContext.getProperty("cnp.http.url.path")) == null ) {
         temp = "///cnp/client/ior/" ;
      }
      path = temp ;

      // attempt to get URL then IOR
      // get HTTP URL for DataBus     (full URL)
      if ((temp = CNPGlobalAppContext.getProperty("cnp.http.url.DataBus")) == null ) {
         // DOESN'T EXIST so FORM IT!
         StringBuffer url_sb = new StringBuffer() ;
         url_sb.append(protocol).append("://") ;  // protocol
         url_sb.append(host).append(":") ;        // host
         url_sb.append(port) ;                    // port
         url_sb.append(path) ;                    // path
            url_sb.append("CTDataBus::Manager") ;
         temp = url_sb.toString() ;
      }
      url = temp ;

      // see if ior has been set
      String ior ;
      // A configured IOR skips the HTTP lookup entirely. Otherwise the formed or configured URL is
      // saved back to the context, and the whole response body becomes the IOR.
      if ((ior=CNPGlobalAppContext.getProperty("cnp.ior.DataBus")) == null ) {
         // ior doesn't exist so get it from URL
         // save it as so
         CNPGlobalAppContext.putProperty("cnp.http.url.DataBus", url);

         // get the URL
         java.net.URL kfwURL = null;
         try {
            kfwURL = new java.net.URL(url) ;
            host = kfwURL.getHost() ;
            // now that we know that the URL is okay
            // save info into the app context
            CNPGlobalAppContext.putProperty("cnp.http.url.host",kfwURL.getHost());
         } catch (Exception ue) {
            String err_detail = "URL is bad.";
            if (f.isTracing(classOf.Error)) {
               f.print( err_pre + err_cant_bind + err_detail ) ;
               f.print( err_pre + ue.toString() ) ;
               f.print( err_pre + url ) ;
            }
            throw new ConnectException(err_cant_bind + err_detail);
         }

         // open the stream (stream)
         java.io.InputStream kfwStream = null ;
         try {
            kfwStream = kfwURL.openStream() ;
         } catch (Exception ue) {
            String err_detail = "URL open error.";
            if (f.isTracing(classOf.Error)) {
               f.print( err_pre + err_cant_bind + err_detail ) ;
               f.print( err_pre + ue.toString() ) ;
               f.print( err_pre + url ) ;
            }
            throw new ConnectException(err_cant_bind + err_detail);
         }

         // read the whole shebang (byte array)
         byte[] kfwURLBuffer = new byte[0] ;
         byte[] temp_kfwURLBuffer = new byte[4096];
         int kfwURLByteCount = 0 ;

         try {
            // Each read grows the buffer by copying, so the whole stream is kept until end of
            // stream.
            while( (kfwURLByteCount = kfwStream.read(temp_kfwURLBuffer)) >= 0 ) {
               // copy content into a temp array, newSize
               byte[] newArray = new byte[kfwURLBuffer.length+kfwURLByteCount];
               System.arraycopy(kfwURLBuffer, 0, newArray, 0, kfwURLBuffer.length);
               System.arraycopy(temp_kfwURLBuffer, 0, newArray, kfwURLBuffer.length, kfwURLByteCount);
               kfwURLBuffer = newArray ;
            }
         } catch (Exception ue) {
            String err_detail = "URL read error.";
            if (f.isTracing(classOf.Error)) {
               f.print( err_pre + err_cant_bind + err_detail ) ;
               f.print( err_pre + ue.toString() ) ;
            }
            throw new ConnectException(err_cant_bind + err_detail);
         }

         // get the IOR from the URL buffer
         try {
            ior = new String(kfwURLBuffer, "UTF8");
            if (f.isTracing(classOf.Detail))
               f.print("DataBus = " + ior);
         } catch (Exception uee) {
            String err_detail = "unable to allocate UTF8 string.";
            if (f.isTracing(classOf.Error)) {
               f.print( err_pre + err_cant_bind + err_detail ) ;
               f.print( err_pre + uee.toString() ) ;
            }
            throw new ConnectException(err_cant_bind + err_detail);
         }
      } else {
         // ior exists so just save it
         CNPGlobalAppContext.putProperty("cnp.ior.DataBus", ior);
      }

      // get the manager from ior string
      try {
         server = ManagerHelper.narrow(ORBHolder.orb.string_to_object(ior));
      } catch (Exception e) {
         String err_detail = "unable to narrow databus object.";
         if (f.isTracing(classOf.Error)) {
            f.print( err_pre + err_cant_bind + err_detail ) ;
            f.print( err_pre + e.toString() ) ;
         }
         throw new ConnectException(err_cant_bind + err_detail);
      }

      // see if we have a manager reference
      server._non_existent() ;

      /*
       * Interrogate the Databus objects security thenticator to determine
       * if we are running inside of a secure environment
       */
      CNPGlobalAppContext.putProperty("cnp.ssl.active","N") ;

      X509Cert[] csp = null ;
      try {
         csp =
            ((Current) CurrentHelper.narrow(
            ORBHolder.orb.resolve_initial_references("SecurityCurrent"))
            ).getPeerCertificateChain(server) ;
      } catch (Exception eeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeee) {
         if (f.isTracing(classOf.Detail)) {
            f.print( err_pre + "Cannot confirm the peer certificate." );
            f.print( err_pre + "Server connection SSL protection might be inactive." );
            f.print( eeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeee , true );
         }
      }

      // Without a peer chain (plain connection or lookup failure) the bind goes on without any
      // certificate check.
      if (csp != null && csp.length > 0) {
         boolean accepted = false ;
         try {
            X509CertificateFactory factory = new X509CertificateFactory() ;
            X509Certificate[] cert_array = new X509Certificate[csp.length] ;

            for (int i = 0 ; i < csp.length; i++) {
               cert_array[i] = factory.generateCertificate(
                 new java.io.ByteArrayInputStream(csp[i].getDER())
               ) ;
            }
            // The configured or URL host name serves as the expected host name for both
            // acceptance handlers.
            String commonName = host;

            // First we attempt to use the HUB native handler.
            // If this attempt fails, then try to use the viewers handler.
            // If this attempt failes, then throw a connect exception.
            final CertificateManager cm = CertificateManager.getCertificateManager() ;
            if (cm.acceptCertificate(cert_array, new SSLSocket(new Socket(), commonName))) {
               accepted = true ;
            } else if (CMWApplet.certHandler != null
                    && CMWApplet.certHandler.acceptCertificate(cert_array, new SSLSocket(new Socket(), commonName))) {
               accepted = true ;
            }
         } catch (Exception eobj) {
            if (f.isTracing(classOf.Error)) {
               f.print( err_pre + "Cannot confirm the peer certificate." );
               f.print( eobj , true );
            }
         }
         if (!accepted) {
           // Both HUB native and viewer failed to accepte certificate.  Assumeing user wanted to reject cert.
            server = null ;
            throw new ConnectException("User rejected the connection certificate. Connection attempt abandoned.") ;
         }
         CNPGlobalAppContext.putProperty("cnp.ssl.active","Y") ;
      }

      return (Manager) f.exitFunction(server);
   }

   /**
    * Shuts down the DataBus instance associated with this VM
    * by calling cleanup()
    * @see #cleanup
    */
   public static void shutDownDataBus() {
      PBasedTable call_stack = null ;
      Function f = unit.entry(entryOf.Public,"shutDownDataBus()") ;

      if(singleton != null) singleton.cleanup();

      f.exit() ;
   }

   /**
    * Clean up the DataBus singleton object by releasing it's resources
    */
   public void cleanup() {
      PBasedTable call_stack = null ;
      Function f = unit.entry(entryOf.Public,"cleanup()") ;

      // The ORB reference is dropped before the monitor stops. A monitor that is mid-cycle and
      // rebinds may then hit a null orb, and that exception is swallowed in run().
      ORBHolder.orb = null ;

      if (heartBeatMonitor != null) {
         heartBeatMonitor.stopMonitor() ;
         // The interrupt wakes the monitor from its sleep so it exits at once instead of after up
         // to one interval.
         heartBeatMonitor.interrupt() ;
         heartBeatMonitor = null ;
      }
      server = null ;
      singleton = null ;

      f.exit() ;
   }

   /**
    * Finalize() stops the heartbeat monitor if a
    * garbage collection occurs for the object
    */
   public void finalize() {
      if (heartBeatMonitor != null) {
         heartBeatMonitor.stopMonitor() ;
         heartBeatMonitor = null ;
      }
   }

   /**
    * ----------------------------------------------------------------------
    * Pipeline Consistency Test Functionality:
    * ----------------------------------------------------------------------
    * This is a small implementation of a Pipeline consistency Test process.
    * The DataBus is used primarilly as the container for the code.
    *
    * The intent is:
    *    If a request pipeline test is requested then the DataBus is
    *    to use the DataBus pipeline through the Server process.
    *    A request wil be sent to the TEMS to dermine if the
    *    pipeline is operational.
    */

   /*
    * ----------------------------------------------------------------------
    * Local Attributes for the Pipeline Consistency test monitor daemon.
    * ----------------------------------------------------------------------
    *
    * firstTest
    * ---------
    * A flag used to establish the first time DataBus has executed a pipeline
    * test request.  Normally, this attribute will have a value of true
    * only durring its first use and then its value is turned OFF indefinitly.
    *
    * reportQueryMissing
    * ------------------
    * A flag used to establish that TEMS did not find the "first report"
    * which is used to establish Heartbeat and Shutdown operation
    * data for TEPS.  This attribute has a default value of false and
    * is set to true only if a missing "first report" is detected on the
    * first pipeline test request.
    *
    * bypassPipeline
    * --------------
    * A flag used to establish that TEPs should by-pass any request and
    * Daemon thread activity used for heartbeat and pipeline testing
    * with TEMS.
    */

   private boolean firstTest = true ;
   private boolean reportQueryMissing = false ;
   private boolean bypassPipeline = false ;

   /**
    * Test the DataBus request pipeline.
    *
    * @return
    *    0  if the Manager (TEMS) was contacted and returned a success result,
    *       if no test was requested, or if some other error occurred,
    *    3  if the request implementation was unavailable, or
    *    the error subcode of the exception if the request reported
    *       that the server is unavailable
    *
    */

   final int testRequestPipeline() {

      PBasedTable call_stack = null ;
      Function f = unit.entry(entryOf.Private,"testRequestPipeline()") ;

      MutablePBased returnErrorObject = null;

      int retval = 0;

      /* -------------------------------------------------------------------
       * If the bypassPipeline variable is true then return OK
       * immediately as though we could have checked the pipeline
       * so everything looks good.
       * -------------------------------------------------------------------
       */
      if (bypassPipeline) {
         if (f.isTracing(classOf.Detail))
            f.print("testRequestPipeline is bypassed due to user request, OK status returned");
         return f.exitFunction(retval) ;
      }

      /* -------------------------------------------------------------------
       * Capture and query the CMS Availability heartbeat report of the HUB.
       * -------------------------------------------------------------------
       */
      try {

         if (f.isTracing(classOf.Detail))
            f.print("testRequestPipeline is initiating a pipeline request, current time: " +
                    Calendar.getInstance().getTime());

         /* Build the request */
         PBasedRequest cms_request =
            RequestFactory.makeRequest(
               "REPORT",
               0,
               "REPORT",
               CMS_AVAILABILITY_OBJECT_ID) ;

         if (f.isTracing(classOf.Detail))
            f.print("...Request Factory has returned a request object. Executing that request");

         cms_request.execute() ;

         if (f.isTracing(classOf.Detail))
            f.print("...Execute Request completed, getiing the result.");

         /* Assure the result */
         PBasedSequence result_object = (PBasedSequence) cms_request.getResult() ;

         if (f.isTracing(classOf.Detail))
            f.print("testRequestPipeline request completed at: " + Calendar.getInstance().getTime());

         if (result_object == null || result_object.size() == 0) {
            /**
             * We expect at least one row for this query so if we don't
             * have data then
             * just consider the result as though the pipeline indicated the
             * Server is unavailabled.
             */
            CNPGlobalAppContext.setHUBDelta() ;
            // A missing first report is remembered for the rest of the run. After that an empty
            // result is treated as success and not as -108.
            if (firstTest) {
               this.reportQueryMissing = true ;
               if (f.isTracing(classOf.Error)) {
                  f.print("CMS_AVAILABILITY Query not properly seeded.") ;
               }
            }

            // An empty result on a later test, when the report was present at the start, is
            // handled as server unavailable.
            if (!this.reportQueryMissing) {
               firstTest = false;
               throw new RequestException(cms_request,-108);
            }
         } else {

            if (result_object instanceof PBasedTable) {
               PBasedTable pbTable = (PBasedTable) result_object;
               Object pbObject = ((PBased)pbTable.getColumn(0)).getProperty("-1020");
               // The column object must carry -1020. If it is null this throws, and the general
               // catch reports success.
               if (pbObject.equals(HUB_TIME)) {
                  Calendar hubNow = Calendar.getInstance();
                  Date clientNowTime = hubNow.getTime();
                  hubNow = FW_Utility.calendarFromCTTimeStamp((String) pbTable.getCell(0,0),true);
                  Date hubTime = hubNow.getTime();
                  // The cast to int applies to the millisecond difference before the division, so
                  // a gap beyond about 24.8 days wraps around before being turned into seconds.
                  // Example: client 10:00:05 and hub 10:00:00 give 5000 ms and a delta of 5.
                  int delta = (int)(clientNowTime.getTime() - hubTime.getTime())/1000;
                  CNPGlobalAppContext.setHUBDelta(delta) ;
               } else
                  CNPGlobalAppContext.setHUBDelta();
            } else
               CNPGlobalAppContext.setHUBDelta();
         }

      /*
       * Pick off the SYSTEM_UNAVAILABLE property and set the system state.
       */
      } catch (RequestException eobj) {
         switch (eobj.getErrorCode()) {
            case -108: {
              // Every -108 raised by executeRequest carries -2101a. A -108 from execute() itself
              // (ServerUnavailable or NoMoreData) has no -2101a, so the error code is used instead.
              final Number subNumber = (Number) eobj.getProperty("-2101a") ;
              final int subCode = subNumber != null ? subNumber.intValue() : eobj.getErrorCode() ;
              if (f.isTracing(classOf.Detail)) {
                 f.print("Request Exception Error subcode: " +
                         eobj.getProperty("-2101a")) ;
                 f.print("Request Exception Error text: " +
                         eobj.getProperty("-2102")) ;
                 f.print("REquest Exception Error diagnostic: " +
                         eobj.getProperty("-2105")) ;
              }
              // The server subcode becomes the return value. The heartbeat loop treats 0 as
              // available and 1 as still initializing.
              retval = subCode ;

              /* Remember the property based error sent back from TEMS */
              returnErrorObject = eobj.getProperties();

              break;
            } /* server unavailable */
            case -107: {
              retval = 3;
              break;
            }
            default: {
              retval = 0 ;
            }
         } /* switch error_code */
         if (f.isTracing(classOf.Detail)) {
            f.print("request pipeline test yielded a request exception at: " +
                    Calendar.getInstance().getTime());
            switch (eobj.getErrorCode()) {
            case -108:
               f.print("...Request Server Unavailable.") ;
               break;
            case -107:
               f.print("...Request Implementation Unavailable.") ;
               break;
            default: {
               f.print("...Other Error, error code = " +
                       eobj.getErrorCode()) ;
            }
            } /* of the switch */
         }
      } catch (Exception e) {
         /*
          * If we got here then an exception occured other than an
          * RequestException.   We will return OK, as if the pipeline
          * and server were OK in this mode.   We do however supply an
          * error log entry to detail the problem.
          */
         if (f.isTracing(classOf.Error)) {
            f.print("EXCEPTION in Request Pipeline Test: " + e);
         }
         retval = 0 ;
      }



      /*
       * If the request implementation is unavailable then
       * set the global system state accordingly.
       */
      if (retval == 3) {
         // Status 3 (from -107) puts the server into state 1, which the heartbeat loop handles
         // with the slower degraded pipeline cycle.
         SystemStateMgr.setServerState(
            1,returnErrorObject);
      }

      /*
       * Test is now complete, turn off the firstTest flag
       */
      firstTest = false;

      return f.exitFunction(retval) ;
   }

   /**
    * asyncPipelineTest() launches a background daemon thread that
    *    runs the pipeline test so that the caller can continue
    *    execution without penality.
    */
   private void asyncPipelineTest() {
      PBasedTable call_stack = null ;
      Function f = unit.entry(entryOf.Public,"asyncPipelineTest") ;
      // Nothing is started when pipeline tests are disabled, so SystemException handling only
      // throws.
      if (!bypassPipeline) {
         // The test runs on its own daemon thread, so a hung request cannot block the caller or
         // keep the VM alive.
         Thread daemon = new DataBusClosure3(this);
         daemon.setName("TEMS-PipelineTest");
         daemon.setDaemon(true);
         daemon.start();
         if (f.isTracing(classOf.Detail))
            f.print("Asynchronous Pipeline Test Daemon Thread initiated") ;
      }
      f.exit() ;
   } // asyncPipelineTest


   /*
    * ----------------------------------------------------------------------
    *
    *                HeartBeat Monitor daemon class
    *
    * ----------------------------------------------------------------------
    */
   private static class HeartBeatMonitor extends Thread {

      /** the owning DataBus */
      private final DataBus hbmDataBus;
      private Manager hbmServer = null;
      private boolean active = true;
      private int heartbeatInterval;
      private int normalInterval;
      private int retryInterval;
      private int pipelineCycle;
      private int normalPipelineCycle;
      private int retryPipelineCycle;
      private int cycleCounter;

      /**
       * HeartBeatMonitor constructor
       * @param object the owning DataBus
       * @param manager the server manager
       */
      public HeartBeatMonitor (DataBus object, Manager manager) {
         super() ;
         hbmDataBus = object ;
         hbmServer = null ;
         active = true ;
         this.heartbeatInterval = DataBus.DEFAULT_PING_INTERVAL ;
         this.pipelineCycle = DataBus.DEFAULT_PIPELINE_TEST_FACTOR ;
         this.cycleCounter = 0 ;

         PBasedTable call_stack = null ;
         Function f = unit.entry(entryOf.Private,"HeartBeatMonitor()") ;
         hbmServer = manager ;

         /*
          * Establish the ping interval
          */
         final String strConfigured = CNPGlobalAppContext.getProperty("cnp.heartbeat.interval");
         if (strConfigured != null) {
            try {
              int requestedInterval = new Integer(strConfigured).intValue();
              // Values below the minimum are raised to 30 seconds, and invalid text keeps the
              // default of 30.
              if (requestedInterval >= DataBus.MINIMUM_PING_INTERVAL) {
                 this.heartbeatInterval = requestedInterval;
              } else {
                 this.heartbeatInterval = DataBus.MINIMUM_PING_INTERVAL;
                 if (f.isTracing(classOf.Error)) {
                    f.print("Databus Hearbeat Interval specified: " +
                       requestedInterval + " seconds is belown the implemetation minimum: " +
                       MINIMUM_PING_INTERVAL + " seconds.");
                    f.print("...The implementation minimum interval will be used.");
                 }
              }
            } catch (NumberFormatException eobj) {
               if (f.isTracing(classOf.Error)) {
                  f.print("Databus Heartbeat interval specified: " +
                     strConfigured + " is invalid. It must be numeric and >= " +
                     MINIMUM_PING_INTERVAL + ".");
                  f.print("Implementation default interval: " + DEFAULT_PING_INTERVAL +
                      " seconds will be used." );
               }
            }
         }

         /*
          * Establish the pipeline test factor
          */
         final String strPipelineTestFactor = CNPGlobalAppContext.getProperty("cnp.pipeline.factor");
         if (strPipelineTestFactor != null) {
            try {
              int requestedTestFactor = new Integer(strPipelineTestFactor).intValue();
              if (requestedTestFactor == 0) {
                 this.pipelineCycle = 0;
                 // This overwrites the owner's flag. A factor of 0 disables pipeline tests even
                 // when heartbeats run, and any other factor turns them back on.
                 hbmDataBus.bypassPipeline = true;
              } else {
                 hbmDataBus.bypassPipeline = false;
                 if (requestedTestFactor >= MINIMUM_PIPELINE_TEST_FACTOR) {
                    this.pipelineCycle = requestedTestFactor;
                 } else {
                    this.pipelineCycle = MINIMUM_PIPELINE_TEST_FACTOR;
                    if (f.isTracing(classOf.Error)) {
                       f.print("Databus Pipeline Test Factor specified: " +
                          requestedTestFactor + " cycles is belown the implemetation minimum: " +
                          MINIMUM_PIPELINE_TEST_FACTOR + "." );
                       f.print("...The implementation minimum factor will be used.");
                    }
                 }
              }
            } catch (NumberFormatException eobj) {
               if (f.isTracing(classOf.Error)) {
                  f.print("Databus Pipeline Test Factor specified: " +
                     strPipelineTestFactor + " is invalid. It must be numeric and >= " +
                     MINIMUM_PIPELINE_TEST_FACTOR + "." );
                  f.print("Implementation default factor: " +
                     DEFAULT_PIPELINE_TEST_FACTOR + " cycles will be used.");
               }
            }
         }

         /** Setup the normal and adverse interval settings */
         this.normalInterval = heartbeatInterval ;
         // Integer division sets the retry interval. With the default 30 second interval and a
         // divider of 3, the monitor pings every 10 seconds once the server stops responding.
         // Values below the divider would give 0 and make the sleep a busy loop, but the minimum
         // of 30 prevents that.
         this.retryInterval =
            this.heartbeatInterval / UNAVAILABLE_PING_DIVIDER ;
         this.normalPipelineCycle = this.pipelineCycle ;
         // In the degraded state the pipeline test runs less often. The default factor of 2 times
         // the multiplier of 2 gives a test every 4 heartbeat cycles, which is 120 seconds at the
         // default interval.
         this.retryPipelineCycle =
            this.normalPipelineCycle * DataBus.DEGRADED_PIPELINE_MULTIPLIER ;

         /** Debug the tracing */
         if (f.isTracing(classOf.Detail)) {
            f.print("Databus Heartbeat Interval = " + this.heartbeatInterval +
               " seconds" );
            f.print("Databus Pipeline Test Factor = " + this.normalPipelineCycle +
               " cycles" );
            if (hbmDataBus.bypassPipeline) {
               f.print("Databus Pipeline Test bypassed by user request (Factor = 0)");
            }
         }

         /** Close the tracing */
         f.exit() ;

      }

      /**
       * HeartBeatMonitor Run Method<P>
       *
       * This run method wakes up every time interval to ping the
       * remote server and verify liveliness or that the server remains alive.
       */
      public void run() {
         PBasedTable call_stack = null ;
         Function f = unit.entry(entryOf.Private,"HearBeatMonitor.run()") ;

         /**
          * Attempt to get the Time difference between the hub and this client
          */
         if (!hbmDataBus.bypassPipeline)
            hbmDataBus.asyncPipelineTest();

         while(active) {
            // wait for interval
            try {
               if (f.isTracing(classOf.Detail))
                  f.print("Entering Databus Heartbeat Monitor sleep interval: " +
                     this.heartbeatInterval + " seconds");
               // heartbeatInterval changes between cycles: it drops to retryInterval after a
               // failure and returns to normalInterval after recovery.
               Thread.sleep(heartbeatInterval * 1000);
               if (f.isTracing(classOf.Detail))
                  f.print("Databus Heartbeat Monitor wakes up");
            } catch (InterruptedException ie) { // the interupted excepton
               if (f.isTracing(classOf.Detail))
                  f.print("Databus Heartbeat Monitor thread interrupted. Exiting");
               f.exit() ;

               // end this thread (we are being interupted)
               return;
            }

            // Keep track of when we should check the request pipeline
            cycleCounter++;

            boolean iamAlive = true;

            try {
               // determine if the server is alive and well
               if (hbmServer._non_existent()) {
                  iamAlive = false;
               } else {
                  if (f.isTracing(classOf.Detail))
                     f.print("Heartbeat Monitor reports Server is bound") ;

                  /*
                   * --------------------------------------------------------
                   * If the server was in a degraded state, then
                   * the heartbeat monitor will force a check of the
                   * request pipeline every few cycles (this is not related
                   * to heartbeating).
                   * --------------------------------------------------------
                   */
                  if (SystemStateMgr.getServerState() == 1) {
                     if (!hbmDataBus.bypassPipeline) {
                        // In the degraded state this check and the normal check below both run, so
                        // the normal factor (2) is usually reached first and resets the counter
                        // before the retry factor (4).
                        if (cycleCounter >= this.retryPipelineCycle) {
                           if (f.isTracing(classOf.Detail))
                              f.print("Heartbeat Monitor testing request pipeline after Server Degraded indication") ;
                           cycleCounter = 0 ;
                           hbmDataBus.asyncPipelineTest();
                        }
                     }
                  }

                  /*
                   * --------------------------------------------------------
                   * If the server has come out of down state, then make sure
                   * the request pipeline is clear and then, only then
                   * re-establish normal heartbeat state.
                   * --------------------------------------------------------
                   */
                  else if (SystemStateMgr.getServerState() == 2) {
                     if (f.isTracing(classOf.Detail))
                        f.print("Heartbeat Monitor has come out of down-state, re-testing the pipeline") ;
                     // The test runs on this thread while in the down state. 0 marks the server
                     // available. 1 skips the rest of this cycle through continue, so the interval
                     // stays at the retry value and the next cycle tests again.
                     int pipeline = hbmDataBus.testRequestPipeline() ;
                     if (f.isTracing(classOf.Detail)) {
                        f.print("Down-state pipline test returns: " + pipeline) ;
                     }
                     switch (pipeline) {
                     case 0 :
                        if (f.isTracing(classOf.Detail))
                           f.print("Down-state pipline test success -- Server Now Available.") ;
                        SystemStateMgr.setServerState(0) ;
                        break ;
                     case 1 :
                        if (f.isTracing(classOf.Detail))
                           f.print("Down-state pipline test found Server Initializing") ;
                        continue ;
                     }
                     // Any status other than 1, failures included, restores the normal interval.
                     // After a failed test the state stays 2 unless a later ping fails.
                     heartbeatInterval = normalInterval ;
                  }

                  /*
                   * --------------------------------------------------------
                   * If the pipeline test is not by-passed an the cycle
                   * counter has
                   * reached the heartbeat test factor, then test the pipeline
                   * for consistency. If the test fails, then the state will be
                   * detected by the ping to the server or through the ping
                   * schedule re-interval transitions (above) as conditions
                   * requiring a change in ping intervals warrant it.
                   * --------------------------------------------------------
                   */
                  if (!hbmDataBus.bypassPipeline) {
                     if (cycleCounter >= this.normalPipelineCycle) {
                        if (f.isTracing(classOf.Detail))
                           f.print("Heartbeat Monitor testing request pipeline") ;
                        cycleCounter = 0 ;
                        hbmDataBus.asyncPipelineTest();
                     }
                  }
               }

            } catch (Exception eobj) {
               if (f.isTracing(classOf.Detail)) {
                  f.print("EXCEPTION: Heartbeat Monitor exception") ;
                  f.print("           " + eobj.toString()) ;
               }
               iamAlive = false;
            }

            if (!iamAlive) {
               if (f.isTracing(classOf.Detail)) {
                  f.print("Heartbeat Monitor reports Server is Not Responding") ;
                  f.print("Heartbeat Monitor has set Server State to Unavailable") ;
               }
               try {
                  // The retry interval and the unavailable state are set before the rebind. A
                  // failed rebind is swallowed, and the monitor keeps its old server reference
                  // until a later rebind succeeds.
                  heartbeatInterval = this.retryInterval ;
                  SystemStateMgr.setServerState(2) ;
                  // The rebind also replaces the owner's server field, and it can throw
                  // ConnectException if a certificate is rejected.
                  hbmServer = hbmDataBus.bindToManager();
               } catch (Exception eeeee) {
               }
            }

         } // while active

         hbmServer = null;

         f.exit() ;
      }

      /* Stop the monitor loop */
      public void stopMonitor() {
         this.active = false;
      }

   } // HeartBeatMonitor Class Definition

}
