package candle.fw.model;

import candle.fw.util.MethodNotSupportedException;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.SingletonManager;

/**
 * The request factory provides service for creating request objects for
 * the purpose of retrieving results and/or performing operations.  
 * This factory will be an all-static class that supports variable numbers 
 * or types of exemplars or directors instances.
 * <P><i>Version: 1.1</i>
 */
public final class RequestFactory
{
   static Unit unit = new Unit("RequestFactory","candle.fw.model", "1.1");

 // This vector keeps track of all our request exemplar objects.
 private static java.util.Vector  requestExemplars = null;

 // The default request exemplar, used when no registered exemplar
 // creates the request
 private static RequestExemplar defaultExemplar = null;

   /**
    * Static method to prepare the factory for shutdown.
    */
    public static void shutDownRequestFactory()
    { Function f=unit.entry(entryOf.Public,"shutDownRequestFactory()"); 
      // This drops the list without deregistering anything. Exemplars registered afterwards start
      // a new list.
      if (requestExemplars != null) requestExemplars = null;
      defaultExemplar = null;
      f.exit();
    }

   /**
    * Static method to make a request with the given parameter values.
    * This form of makeRequest() allows the user to specify a PBased
    * constraint object on this request.
    */
    public static PBasedRequest makeRequest(String requestType,
                                            int operation, 
                                            String objectID, 
                                            Object parms,
                                            PBased constraints) 
       throws RequestNotSupportedException
    { Function f=unit.entry(entryOf.Public,"makeRequest(String,int,String,Object,PBased)"); 
     // Every argument is required, including constraints. Use the four-argument form when there
     // are no constraints.
     if (requestType == null || objectID == null || parms == null || constraints == null) {
        throw new NullPointerException("Null argument detected");
      }

     return (PBasedRequest)f.exitFunction(createRequest(requestType, operation, objectID, parms, 
                          RequestGroup.DefaultRequestGroup, constraints));
    }

   /**
    * Static method to make a request with the given parameter values.
    * This where request parameters are specified but no constraints are
    * specified for the request. 
    */
    public static PBasedRequest makeRequest(String requestType,
                                            int operation, 
                                            String objectID, 
                                            Object parms)
       throws RequestNotSupportedException
    { Function f=unit.entry(entryOf.Public,"makeRequest(String,int,String,Object)"); 
      if (requestType == null || objectID == null || parms == null) {
        throw new NullPointerException("Null argument detected");
      }

     return (PBasedRequest)f.exitFunction(createRequest(requestType, operation, objectID, parms, 
                          RequestGroup.DefaultRequestGroup, null));
    }

   /**
    * Static method to make a request with the given parameter values.
    * This where request parameters are specified but no constraints are
    * specified for the request. This signature for makeRequest() 
    * allows the user to specify a request group name.
    */
    public static PBasedRequest makeRequest(String requestType,
                                            int operation,
                                            String objectID,
                                            Object parms,
					    String requestGroupName)
       throws RequestNotSupportedException
    { Function f=unit.entry(entryOf.Public,"makeRequest(String,int,String,Object,String)"); 
      if (requestType == null || objectID == null || parms == null || requestGroupName == null) {
        throw new NullPointerException("Null argument detected");
      }

     return (PBasedRequest)f.exitFunction(createRequest(requestType, operation, objectID, parms, 
                          requestGroupName, null));
    }

   /**
    * Register a request exemplar object (client service). Any services
    * that may register as a request exemplars are required to implement 
    * the requestExemplar interface. These exemplars 
    * will be called prior to calling the default request exemplar.
    */
    public static void registerExemplar(RequestExemplar exemplar)
    { Function f=unit.entry(entryOf.Public,"registerExemplar(RequestExemplar)"); 
      if (exemplar == null) {
        throw new NullPointerException("Request exemplar argument is null");
      }

      if (requestExemplars == null) 
      { requestExemplars = new java.util.Vector();
        SingletonManager.add(requestExemplars);
      }
      // Duplicates are not checked for. An exemplar registered twice is asked twice, and
      // deregisterExemplar removes only its first occurrence.
      requestExemplars.addElement(exemplar);
      f.exit();
    }

   /**
    * Register the given object as the default request exemplar (client
    * service).  The return value is a reference to the previous
    * default exemplar or the <code>null</code> if none was previously
    * registered.
    */
    public static RequestExemplar registerDefaultExemplar(
                                  RequestExemplar exemplar)
    { Function f=unit.entry(entryOf.Public,"registerDefaultExemplar(RequestExemplar)");  
        if (exemplar == null) {
            throw new NullPointerException("Request exemplar argument is null");
        }
        // The previous default is returned so the caller can restore it later.
        RequestExemplar prev = defaultExemplar;
        defaultExemplar = exemplar;
        return (RequestExemplar)f.exitFunction(prev);
    }

   /**
    * Deregister the given object as a request exemplar.
    */
    public static void deregisterExemplar(RequestExemplar exemplar)
    { Function f=unit.entry(entryOf.Public,"deregisterExemplar(RequestExemplar)"); 
      if (exemplar == null) {
        throw new NullPointerException("Request exemplar argument is null");
      }

      if (requestExemplars != null) 
      { requestExemplars.removeElement(exemplar);
      }
      f.exit();
    }

   /**
    * Deregister the default request exemplar. The return value is the
    * previous default exemplar.
    */
    public static RequestExemplar deregisterDefaultExemplar()
    { Function f=unit.entry(entryOf.Public,"deregisterDefaultExemplar()"); 
      RequestExemplar prev = defaultExemplar;
      defaultExemplar = null;
      return (RequestExemplar)f.exitFunction(prev);
    }

   /**
    * Private method for creating request objects based on the parameters
    * given.
    */
    private static PBasedRequest createRequest(String requestType,
                                               int operation, 
                                               String objectID, 
                                               Object parms,
					       String requestGroupName,
                                               PBased constraints)
       throws RequestNotSupportedException
    { Function f=unit.entry(entryOf.Public,"createRequest(String,int,String,Object,String,PBased)"); 
     PBasedRequest request = null;
     
     if (requestExemplars != null)
     { java.util.Enumeration e = requestExemplars.elements();
       // Exemplars are asked in registration order. The first non-null request wins. An exemplar
       // that throws MethodNotSupportedException is skipped, but any other exception stops the
       // search and reaches the caller.
       while (e.hasMoreElements())
       { try
	 { if (constraints == null)
	   { request = ((RequestExemplar)e.nextElement()).makeRequest(
                                     requestType, operation, 
                                     objectID, parms, requestGroupName);
	   } 
	   else
	   { request = ((RequestExemplar)e.nextElement()).makeRequest(
                                     requestType, operation, 
                                     objectID, parms, requestGroupName, constraints);
	   } 
	     if (request != null) { break; }
	 }
	 catch (MethodNotSupportedException methodUnsupported)
	 { // eat the exception
	 }
       }
     }
     // The default exemplar is used only when no registered exemplar produced a request. Its own
     // exceptions, including MethodNotSupportedException, are not caught here. Its result may
     // still be null.
     if (request == null)
     { if (defaultExemplar == null) {
         // The exception carries no request because none could be created.
         throw new RequestNotSupportedException(null,
	                                RequestException.ErrorCodes.REQUEST_CREATION_FAILED,
	                                "Unable to create request - no exemplar available");
       }
       if (constraints == null)
       { request = defaultExemplar.makeRequest(
                                   requestType, operation, 
                                   objectID, parms, requestGroupName);
       } 
       else
       { request = defaultExemplar.makeRequest(
                                   requestType, operation, 
                                   objectID, parms, requestGroupName, constraints);
       } 
     }
     if (f.isTracing(classOf.Detail)) {
       f.print( "RequestType: "+requestType+
                "  RequestGroupName: " +requestGroupName);
        if (request==null) f.print("Created request is null");
	  else
	  f.print("Created request is: " +request.toString());
     }
     return (PBasedRequest)f.exitFunction(request);
   }
}
