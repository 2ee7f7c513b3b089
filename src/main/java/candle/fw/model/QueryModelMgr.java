package candle.fw.model;

import candle.fw.corba.CTDataBus.DataBus;
import candle.fw.corba.ORBHolder;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.SingletonManager;

import com.objectspace.jgl.SList;
import com.objectspace.jgl.SListIterator;

import java.util.Enumeration;

/**
 * This service is responsible for managing the caching and interaction of the
 * content of the Query model with the Data Bus application bridge. In using this
 * service on the client side, requests come into this service's executeRequest
 * method for processing.  In turn, this service will contact the DataBus application
 * to process requested workspace or query data.
 * <P><i>Version: 1.2</i>
 */
public class QueryModelMgr
    implements RequestExemplar
{
    static Unit unit = new Unit("QueryModelMgr","candle.fw.model", "1.2");

   /**
    * CACHE DEPTH is the maximum number of cached request results to be
    * maintained for each request type. Default value is 5.
    * NOTE: To change the default value requires recompilation.
    */
    static final int CACHE_DEPTH =  5;

   /**
    * The singleton instance of the QueryModelMgr object.
    */
    public static QueryModelMgr singleton = null;

   /**
    * Static call to instantiate and initialize a singleton instance of the
    * QueryModelMgr object.
    */
    public static QueryModelMgr make() throws InstantiationException
    { Function f=unit.entry(entryOf.Public,"make()");
      // This check and the constructor are not synchronized. Two concurrent first calls can both
      // get here, and the second constructor then throws InstantiationException.
      if (singleton == null)
      {
         try
         {
            // The constructor stores itself in singleton, so the new object is not assigned here.
            new QueryModelMgr();
         }
         catch (InstantiationException instUnavailable)
         {
	    if (f.isTracing(classOf.Error)) {
                f.print("EXCEPTION: InstantiationException --> Unable to instantiate QueryModelMgr object");
	    }
            throw instUnavailable;
         }
      }
      return (QueryModelMgr)f.exitFunction(singleton);
    }

   /**
    * Static call to return the singleton instance of the QueryModelMgr
    * object. 
    */
    public static QueryModelMgr getManager()
    { return singleton;
    }

   /**
    * Static call to shutdown singleton instance of the QueryModelMgr object.
    */
    public static void shutDownQueryModelMgr()  
    { Function f=unit.entry(entryOf.Public,"shutDownQueryModelMgr()"); 
      if (singleton != null) singleton.cleanup();
      f.exit();
    }

    // Clean up all objects allocated in this service:
    // cached results, cache vector, databus, and singleton reference
    public void cleanup()
    { Function f=unit.entry(entryOf.Public,"cleanup()"); 
      // This clears the shared data bus reference and the singleton, so make() can build a fresh
      // instance afterwards. Requests executed after this point will fail on the null bus or null
      // cache.
      ORBHolder.databus = null;
      singleton = null;
      requestCache = null;
      f.exit();
    }

   /**
    * Returns a <code>PBasedRequest</code> based object that can be used
    * to process a specific request that will be based by a <code>PBased
    * </code> constraint.
    */
    public PBasedRequest makeRequest(String requestType, int operation, 
                            String objectID, Object arg, 
				String requestGroupName, PBased constraint)
    { Function f=unit.entry(entryOf.Public,"makeRequest(String,int,String,Object,String,PBased)"); 
      PBasedRequest request = new PBasedRequest(requestType, operation, 
                                       objectID, arg, this, 
				       requestGroupName);
      request.addConstraints(constraint);
      return (PBasedRequest)f.exitFunction(request);
    }

   /**
    * Returns a <code>PBasedRequest</code> based object that can be used
    * to process a specific request.
    */
    public PBasedRequest makeRequest(String requestType, int operation, 
                            String objectID, Object arg, 
				String requestGroupName)
    { Function f=unit.entry(entryOf.Public,"makeRequest(String,int,String,Object,String)"); 
      return (PBasedRequest)f.exitFunction((PBasedRequest) new PBasedRequest(requestType, operation, 
                                                  objectID, arg, this, 
						  requestGroupName));
    }

   /**
    * Process a <code>PBasedRequest</code> object and return the result in
    * the object's <code>result</code> attribute. This method will inspect
    * the states of the object and decide what is the most appropriate medium
    * to use in processing the request. This may include simply retrieving
    * and returning a cached result, or entering into the event observer mode.
    */
    public void executeRequest(PBasedRequest request)
      throws RequestException
    { Function f=unit.entry(entryOf.Public,"executeRequest(PBasedRequest)"); 
      if (request == null)
      { throw new NullPointerException();
      }
      request.setRequestException(null);

      // Only WORKSPACE requests touch the cache. Operation 0 is the only one that can be served
      // from or stored in it; any other WORKSPACE operation empties the whole cache, across all
      // request types, before it goes to the bus.
      if (request.getRequestType().equals("WORKSPACE"))
      { if (request.getOperation() == 0)
        {
            // workspaces are objects that can be cached  
            CachedRequestType crt = getCachedRequestType(request.getRequestType());
            if (crt != null)
            { PBasedRequest cachedRequest = getCachedRequest(request);
              if (cachedRequest != null)
              { try
                {
                  // The caller gets a deep clone, so changes it makes to its result cannot reach
                  // the cached copy. If the cast or the clone throws, the catch below falls
                  // through and the request is sent to the data bus as if there were no cache hit.
                  request.setResult(((PropertySet)cachedRequest.getResult()).cloneDeep());
                  OperationObserver observer = request.getOperationObserver();
                  if (observer != null)
                  { observer.operationCompleted(request);
                  }
                  // mark this request as the most recently accessed request
                  // in the request cache
	          crt.markRequest(cachedRequest);
                  f.exit();
                  return;
                }
                catch (Exception e)
                { if (f.isTracing(classOf.Error)) {
                    f.print("EXCEPTION: Attempt to return cached request has failed; will use non-cached result");
                    f.print("EXCEPTION: " + e.toString());
	          }
                }
	      }
	    }
        }
        else
        {
            // any other workspace operation invalidates the request cache
            requestCache.clear(); 
        }
      }
        
      try
      { ORBHolder.databus.executeRequest(request);
	// lets cache this result if it is a workspace 
	// get operation; else, do nothing
        if (request.getRequestType().equals("WORKSPACE") && request.getOperation() == 0)
        { try
          { cacheRequest((PBasedRequest)request.cloneDeep());
          }
	  catch (Exception e)
	  { if (f.isTracing(classOf.Error)) {
	      f.print("EXCEPTION: Request could not be cached");
              f.print("EXCEPTION: " + e.toString());
	    }
	  }
        }
        // A failure that set a server state leaves this flag raised. The first success after it
        // only lowers the flag and skips setServerState(0). The success after that is the one that
        // resets the state.
        if (trapserverstatechange)
        { trapserverstatechange = false;
	}
        else
        { SystemStateMgr.setServerState(0);
	}
        // if there is an operation observer, notify it that the operation
        // has successfully completed. 
        OperationObserver observer = (OperationObserver)request.getOperationObserver();
        if (observer != null)
        { if (f.isTracing(classOf.Detail)) {
	    f.print("notifying observer that operation completed");
	  }
          observer.operationCompleted(request);
        }
	// there is no observer, so do nothing
	else
        { if (f.isTracing(classOf.Detail)) {
	    f.print("no observer to notify that operation completed");
	  }
	}
      }
      catch (RequestException reqExc)
      { if (f.isTracing(classOf.Error) && !request.getObjectID().equals("HEARTBEATSECONDS")) {
  	  f.print("EXCEPTION: RequestException --> request execution failed");
	  f.print("EXCEPTION: " + reqExc.toString());
        }
        // Implementation unavailable sets server state 1 and passes along the exception's
        // properties. These may be null if the exception was built without any.
        if (reqExc.getErrorCode() == RequestException.ErrorCodes.REQUEST_IMPLEMENTATION_UNAVAILABLE)
	{
          if (f.isTracing(classOf.Detail)) {
	    f.print("Server Implementation Unavailable");
	  }
          // set the trap server state change boolean
      	  // which is set so that we loosely know which server
	  // state transition is being trapped
      	  trapserverstatechange = true;
      	  SystemStateMgr.setServerState(1, reqExc.getProperties());
        }
        else if (reqExc.getErrorCode() == RequestException.ErrorCodes.REQUEST_SERVER_UNAVAILABLE)
	{
          // lets check for properties
	  MutablePBased props = reqExc.getProperties();
	  String code = null;
	  Number ret = (props != null) ? (Number)props.getProperty("-2101a") : null;
	  if (ret != null)
	  { code = ret.toString();
	  }
	  if (f.isTracing(classOf.Detail)) {
	    if ((code != null) && (!code.equals("-21001")))
	    { f.print("Request Server Unavailable");
	    }
	    else
	    { f.print((props != null) ? (String)props.getProperty("-2102") : "Request Server Unavailable");
	    }
	  }
      	  // set the trap server state change boolean
      	  // which is set so that we loosely know which server
	  // state transition is being trapped
      	  trapserverstatechange = true;
	  // Lets check the -12000 code. Set CMS down state 
	  // with special properties
          if ((code != null) && (code.equals("-12000")))
          { SystemStateMgr.setServerState(3, props);
	  }
	  // now test for (HUB) the remaining codes
	  boolean hubdown = false;
	  // A missing code, or any code other than -21000, -21001, -21002 and -12000, sets state 1. The
	  // first three codes change no server state, although the trap flag is still raised.
	  if ((code != null) && (!code.equals("-21001")) && (!code.equals("-21000")) && (!code.equals("-21002")) && (!code.equals("-12000")))
	  { hubdown = true;
	  }
	  // Lets check (HUB) codes. Set hub down state with
	  // special properties
	  if ((code == null) || (hubdown))
	  { SystemStateMgr.setServerState(1, props);
	  }
        }
        // The exception is stored on the request in every case. With an observer it is reported
        // through operationFailed and not thrown. Without one it is thrown to the caller.
        request.setRequestException(reqExc);
        OperationObserver observer = (OperationObserver)request.getOperationObserver();
        if (observer != null)
        { observer.operationFailed(request);
        }
        else
	{
	   throw reqExc;
	}
      }
      f.exit();
    }

   /**
    * Signal that this request is being destroyed. This allows the sub-service 
    * to de-allocate resources held or claimed for this request. 
    */
    public void requestDestroyed(PBasedRequest request)
      throws RequestException
    { Function f=unit.entry(entryOf.Public,"requestDestroyed(PBasedRequest)");
      ORBHolder.databus.requestDestroyed(request);
      f.exit();
    }

   /**
    * Signal that this request is being copied. This allows the sub-service
    * to duplicate resources held or claimed by the request.
    */
    public void requestCopied(PBasedRequest request)
    { Function f=unit.entry(entryOf.Public,"requestCopied(PBasedRequest)");
      ORBHolder.databus.requestCopied(request);
      f.exit();
    }

    /**
     * Cloning is refused so that the singleton cannot be duplicated.
     */
    public Object clone()
      throws CloneNotSupportedException
    { throw new CloneNotSupportedException();
    }

    public QueryModelMgr()
      throws InstantiationException
    { Function f=unit.entry(entryOf.Public,"QueryModelMgr()"); 
      // A second instance is refused. The data bus is created before singleton is set, so a failed
      // DataBus.make() leaves no half-registered manager behind.
      if (singleton != null)
      { throw new InstantiationException("QueryModelMgr already instantiated");
      }
      try
      { ORBHolder.databus = DataBus.make();
      }
      catch (InstantiationException instUnavailable)
      { if (f.isTracing(classOf.Error)) {
  	  f.print("EXCEPTION: InstantiationException --> Unable to instantiate DataBus object");
        }
        throw instUnavailable;
      }
      trapserverstatechange = false; 
      singleton = this;
      SingletonManager.add(this); 
      // From here on this manager is the factory's fallback exemplar. It replaces any earlier
      // default exemplar.
      RequestFactory.registerDefaultExemplar(singleton);
      requestCache = new SList();
      f.exit();
    }

    // returns CachedRequestType object 
    // or null if no such CachedRequestType
    private final CachedRequestType getCachedRequestType(String requestType) 
    { Function f=unit.entry(entryOf.Private,"getCachedRequestType(String)");
      CachedRequestType found = null;
      Object temp = null;
      for(Enumeration e = requestCache.elements(); e.hasMoreElements();)
      { temp = e.nextElement();
        if ((((CachedRequestType)temp).requestType).equals(requestType))
        {
          found = (CachedRequestType)temp;
          break;
        }
      }
      return (CachedRequestType)f.exitFunction(found);
    }

    // returns reference to cached request or null if this request 
    // has no cached results
    private final PBasedRequest getCachedRequest(PBasedRequest request)
    { Function f=unit.entry(entryOf.Private,"getCachedRequest");
      PBasedRequest cachedRequest = null;
      CachedRequestType crt = getCachedRequestType(request.getRequestType());
      if (crt != null) // request type has been cached, find the request
      { cachedRequest = crt.getRequest(request); 
      }
      return (PBasedRequest)f.exitFunction(cachedRequest);
    }

    // lets cache this result
    private final void cacheRequest(PBasedRequest request)
    { Function f=unit.entry(entryOf.Private,"cacheRequest");
      CachedRequestType crt = getCachedRequestType(request.getRequestType());
      if (crt == null)
      { crt = new CachedRequestType(request.getRequestType());
        // Each request type gets one entry, found by a linear search over this list.
        requestCache.pushFront(crt);
      }
      crt.addRequest(request);
      f.exit();
    }

    /**
     * This inner class is used to collect all requests of a given type.
     */
    private final class CachedRequestType
    { String requestType; 
      SList cachedRequests; 

      CachedRequestType(String type)
      { requestType = type;
        cachedRequests = new SList();
      }
    
      // returns reference to cached request or
      // null if there is no request in the cache
      // with the same attribute state
      PBasedRequest getRequest(PBasedRequest request)
      { PBasedRequest cachedRequest = null;
        Object temp = null;
        for(Enumeration e = cachedRequests.elements(); e.hasMoreElements();)
        { temp = e.nextElement();
          // The match relies on PBasedRequest.equals, so a hit means a cached request with an
          // equal attribute state, not the same object.
          if (((PBasedRequest)temp).equals(request))
          { cachedRequest = (PBasedRequest)temp;
            break;
          }
        }
        return cachedRequest;
      }

      void addRequest(PBasedRequest request)
      { cachedRequests.pushFront(request);
        // Requests are kept newest first. With CACHE_DEPTH 5, adding a sixth drops the one at the
        // back, which is the least recently added or marked.
        if (cachedRequests.size() > CACHE_DEPTH)
        { cachedRequests.popBack(); 
        }
      }

      // mark the request for this CachedRequestType as the most
      // recently accessed by moving it to the front of the cache
      // list. This way, the next time
      // something is added to the cache, the element in the back
      // of the list will be the Least Recently Used element.
      void markRequest(PBasedRequest request)
      { Function f=unit.entry(entryOf.Public,"markRequest(PBasedRequest)"); 
        Object temp = null;
        for(Enumeration e = cachedRequests.elements(); e.hasMoreElements();)
        { temp = e.nextElement();
          if (((PBasedRequest)temp).equals(request))
          { // lets move the request to the front of the cache list
            cachedRequests.remove(temp);
            cachedRequests.pushFront((PBasedRequest)temp);
            break;
          }
        }
        f.exit();
      }

      public boolean equals(Object candidate)
      { if (candidate == null)
        { return false;
        }
        if (this == candidate)
        { return true;
        }
        if (getClass() == candidate.getClass())
	{ return (requestType.equals(((CachedRequestType)candidate).requestType));
	}
        else
	{ return false;
	}
      }
      
      public String toString()
      { StringBuffer buff = new StringBuffer();
        buff.append(super.toString());
	return buff.toString();
      }
    } 

   /** 
    * The cache vector used to manage all cached results.
    */
    private SList requestCache;

   /**
    * Set when a failed request has already changed the server state; the
    * next successful request then leaves the server state alone.
    */
    private boolean trapserverstatechange;
}
