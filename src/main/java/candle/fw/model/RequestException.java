package candle.fw.model;

import java.util.ResourceBundle;

/**
 * The RequestException class may be thrown to indicate a problem with executing
 * a request. These request exceptions in most cases originate at some remote 
 * server processing the request.
 */
public class RequestException
   extends OperationException
{
 
    /**
     * Has the same value as ErrorCodes.PROPERTYBASED.
     */
    static final int PROPERTY_BASED = -109;

 // Error codes used in constructing request exception objects
    public interface ErrorCodes 
    {  public static final int REQUEST_CREATION_FAILED        = -101;

       public static final int REQUEST_INVALID                = -102;

       public static final int REQUEST_EXECUTION_FAILED       = -103;

       public static final int REQUEST_RESULTS_INVALID        = -104;

       public static final int RESULT_NOT_YET_AVAILABLE       = -105;

       public static final int REQUEST_CLEANUP_FAILED         = -106;

       public static final int REQUEST_IMPLEMENTATION_UNAVAILABLE
    											   = -107;

       public static final int REQUEST_SERVER_UNAVAILABLE     = -108;

       public static final int PROPERTYBASED		          = -109;
    }
       
 MutablePBased properties = null; // properties of this request
 
 /**
   * Create a request exception.
   */
   public RequestException(PBasedRequest request)
   { super(request);
   }

 /**
   * Create a request exception.
   */
   public RequestException(PBasedRequest request, String msg)
   { super(request, msg);
   }

 /**
   * Create a request exception.
   */
   public RequestException(PBasedRequest request, int errorCode)
   { super(request, errorCode);
   }

 /**
   * Create a request exception.
   */
   public RequestException(PBasedRequest request, int errorCode, String msg)
   { super(request, errorCode, msg);
   }
   
 /**
  * Create a request exception with the given set of properties.
  */
   public RequestException(PBasedRequest request, MutablePBased props)
   { super(request, ErrorCodes.PROPERTYBASED);
     // Exceptions built from properties alone carry code -109. getMessage maps that code to
     // MGSYS_PROPERTYBASED.
     properties = props;
   }
   
 /**
  * Create a request exception with the given error code and
  * set of properties.
  */
   public RequestException(PBasedRequest request, int code, MutablePBased props)
   { super(request, code);
     properties = props;
   }
   
 /**
   * Returns the properties attached to this request exception.
   */
   public MutablePBased getProperties()
   { return properties;
   }

 /**
  * Returns the property associated with a given key
  * in this request exception .
  */
   public Object getProperty(String key)
   { if (properties == null)
     { return null;
     }
     return properties.getProperty(key);
   }

 /**
  * Attach a property to this request with a key that corresponds to a
  * defined attribute ID. 
  */
   public void putProperty(String key, Object value)
   { if (properties == null)
     { properties = new PropertySet();
     }  
     properties.putProperty(key, value);
   }

 /**
   * Returns a reference to the failed request that triggered this
   * operation exception.
   */
   public PBasedRequest getRequest()
   { return (PBasedRequest)getOperation();
   }

 /**
  * Returns the localized message string for a given errorcode
  */
   public String getMessage()
   { 
	// Only codes -101 to -109 map to a bundle key. Any other code yields an empty string. A
	// missing bundle or key throws MissingResourceException.
	int errorCode = getErrorCode();
	String msg = "";

       // find resource bundle
        ResourceBundle bundle = ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");

	switch( errorCode )
	{
		case ErrorCodes.REQUEST_CREATION_FAILED:
			msg = bundle.getString("MGSYS_REQUEST_CREATION_FAILED");
			break;

		case ErrorCodes.REQUEST_INVALID:
			msg = bundle.getString("MGSYS_REQUEST_INVALID");
			break;

		case ErrorCodes.REQUEST_EXECUTION_FAILED:
			msg = bundle.getString("MGSYS_REQUEST_EXECUTION_FAILED");
			break;

        	case ErrorCodes.REQUEST_RESULTS_INVALID:
			msg = bundle.getString("MGSYS_REQUEST_RESULTS_INVALID");
			break;

        	case ErrorCodes.RESULT_NOT_YET_AVAILABLE:
			msg = bundle.getString("MGSYS_RESULT_NOT_YET_AVAILABLE");
			break;

        	case ErrorCodes.REQUEST_CLEANUP_FAILED:
			msg = bundle.getString("MGSYS_REQUEST_CLEANUP_FAILED");
			break;

        	case ErrorCodes.REQUEST_IMPLEMENTATION_UNAVAILABLE:
			msg = bundle.getString("MGSYS_REQUEST_IMPLEMENTATION_UNAVAILABLE");
			break;

        	case ErrorCodes.REQUEST_SERVER_UNAVAILABLE:
			msg = bundle.getString("MGSYS_REQUEST_SERVER_UNAVAILABLE");
			break;

        	case ErrorCodes.PROPERTYBASED:
			msg = bundle.getString("MGSYS_PROPERTYBASED");
			break;

        }
	return( msg );

   }
}
