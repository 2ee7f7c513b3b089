package candle.fw.pres.dialogs;

import candle.fw.help.ICEBrowserLoader;
import candle.fw.model.Authorizer;
import candle.fw.model.OperationException;
import candle.fw.model.PBased;
import candle.fw.model.PBasedException;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PropertySet;
import candle.fw.model.RequestFactory;
import candle.fw.model.RequestNotSupportedException;
import candle.fw.model.User;
import candle.fw.pres.CMWApplet;
import candle.fw.pres.CNPClientMgr;
import candle.fw.pres.StatusReporter;
import candle.fw.pres.adapters.FrameAdapter;
import candle.fw.util.CNPAppContext;
import candle.fw.util.FailedOperationException;
import candle.kjr.JR_Utility;
import candle.kjr.help.HelpManager;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Sequence;

import java.awt.Container;
import java.net.ConnectException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.swing.SwingUtilities;

/**
* <br><br>
* <b>Purpose:</b>
* CNP Applet for configuring historical data collection.
* <p>
* Implements Authorizer in order to check authorizations at run-time.
*
*
*/

public class HistoryConfiguration extends CMWApplet implements Authorizer
{

  // **************************************************************
  // Copyright notice
  // **************************************************************
  private static final String IBMCopyright =
    "\n" +
    "Licensed Materials - Property of Acme Vendor\n" +
    "5724-C04\n" +
    "Copyright Acme Vendor Corp. 2005 All Rights Reserved\n" +
    "US Government Users Restricted Rights - Use, duplication or\n" +
    "disclosure restricted by GSA ADP Schedule Contract with\n" +
    "Acme Vendor Corp.\n";


  // **************************************************************
  //  Attribute Declarations
  // **************************************************************
  static Unit               unit = null;
  static Unit               presentDialogUnit = null;

  static
  {
    unit = new Unit("HistoryConfiguration", "candle.fw.pres", "1.3");
    presentDialogUnit = new Unit("HistoryConfiguration.PresentDialog", "candle.fw.pres", "1.3");
  }

  //
  //  HISTORY requests
  //
  public static final String HISTORY                = "HISTORY";
  /**
   * The "-1" value lives in the same constant block as the request keys.
   */
  public static final String HISTORY_STH_UNLIMITED	= "-1";
  public static final String HISTORY_INIT_CLIENT    = "-16800";
  public static final String HISTORY_CMS_LIST		= "-16801";
  public static final String HISTORY_PRODUCT_LIST   = "-16802";
  public static final String HISTORY_PRODUCT_PROPERTIES = "-16802a";
  public static final String HISTORY_TABLE_LIST		= "-16803";
  public static final String HISTORY_CMS_NAME		= "-16804";
  public static final String HISTORY_PRODUCT_NAME   = "-16805";
  public static final String HISTORY_PRODUCT_CODE   = "-16805a";
  public static final String HISTORY_PRODUCT_CODE_FULL = "-16805b";
  public static final String HISTORY_PRODUCT_STATUS = "-16806";
  public static final String HISTORY_PRODUCT_CONFIGURATION = "-16807";
  public static final String HISTORY_TABLE_NAME		= "-16808";
  public static final String HISTORY_COLLECTION_LOCATION = "-16809";
  public static final String HISTORY_COLLECTION_INTERVAL = "-16810";
  public static final String HISTORY_WH_INTERVAL	= "-16811";
  public static final String HISTORY_OFF 			= "-16812";
  public static final String HISTORY_PRODUCT_UNCONFIGURATION = "-16813";
  public static final String HISTORY_START_COLLECTION = "-16814";
  public static final String HISTORY_STOP_COLLECTION = "-16815";
  public static final String HISTORY_OBJECT_NAME = "-16816";
  public static final String HISTORY_TABLE_DEFAULT = "-16817";
  public static final String HISTORY_STH_MAX = "-16818";
  public static final String HISTORY_SERVER_VERSION = "-16819";
  public static final String HISTORY_OBJECT_DISPLAY_NAME = "-16820";
  public static final String HISTORY_AGGREGATION_LIST = "-16821";
  public static final String HISTORY_AGGREGATION_ON = "-16822";
  public static final String HISTORY_AGGREGATION_OFF = "-16823";
  public static final String HISTORY_PRUNING_LIST = "-16824";  
  public static final String HISTORY_PRUNING_TYPE =	"-16825";
  public static final String HISTORY_PRUNING_INTERVAL =	"-16826";
  public static final String HISTORY_PRUNING_UNIT =	"-16827";
  public static final String HISTORY_PRUNING_YEARS =	"-16834";
  public static final String HISTORY_PRUNING_MONTHS =	"-16835";
  public static final String HISTORY_PRUNING_DAYS =	"-16836";
  public static final String HISTORY_PRUNING_ON = "-16837";
  public static final String HISTORY_PRUNING_OFF = "-16838";
  public static final String HISTORY_WH_ENABLED = "-16839";
  
  public static final String HISTORY_LOC_CMS = "CMS";
  public static final String HISTORY_LOC_IRA = "IRA";

  /**
   * The prerequisite version passed to serverSupports for the short-term history option.
   */
  public static final String HISTORY_STH_OPTION = "1.0.1";
  
  private static int histcnfgAppletCount = 0;
  /**
   * Defaults to "1.0.0" until setHCServerVersion reads the version from the init-client reply.
   */
  private static String HCServerVersion = new String("1.0.0");
  
  /**
   * Static, so the most recent initAppletWorkplace call replaces the pool used by every instance.
   */
  private static PBasedPanelDataPool	thePool;
  private static Object objLock = new Object();
  private boolean poolReady = false;


  // **************************************************************
  //  Constructors
  // **************************************************************

  /**
  * Constructor
  */
  public HistoryConfiguration()
  {
    // Track currently executing CMWApplet concrete classes
    if ( getClass().getName().indexOf("HistoryConfiguration") >= 0 )
    {
      // The name test also counts subclasses whose class names contain "HistoryConfiguration".
      histcnfgAppletCount++;
    }

    Function function = null;
    // A browser client that is constructing its first applet skips tracing, and function stays
    // null; exit is called only when browserClient is false, in which case function was always
    // set.
    if ( (browserClient == false) || (appletConstructionCount > 1) )
      function = unit.entry(entryOf.Public, "HistoryConfiguration()");
    if ( browserClient == false ) 
      function.exit();
  }


  /**
  * Initialize the HistoryConfiguration CPT at program startup
  *
  */
  public void init()
  {
    super.init();

    Object x = null;
    Function function = unit.entry (entryOf.Public, "init()");

    if ( function.isTracing(classOf.Detail) )
      function.print( "HistoryConfiguration.init " + appletID );

    getAppContext().setConfirmTerminate(false);

    function.exit();
  }


  /**
  * Start the HistoryConfiguration CPT - show History Configuration dialog.
  *
  * @see java.applet.Applet
  */
  public void start()
  {
    super.start();

    Object x = null;
    Function function = unit.entry (entryOf.Public, "start()");

    if ( function.isTracing(classOf.Detail) )
	function.print( "HistoryConfiguration.start " + appletID );

    // wait() blocks until initAppletWorkplace sets poolReady and notifies. If that comes before
    // this point, poolReady is already set and no wait is needed.
    synchronized(objLock) {
    	// Wait until initAppletWorkplace() has filled the data pool
    	try {
    		while (!poolReady)
    			objLock.wait();
    	}
    	catch (InterruptedException ex) {
    		if (function.isTracing(classOf.Error))
	    		function.print("Exception:  HistoryConfiguration lock wait exception: "+ ex.toString());
    	}
    	
	    // Present the History Configuration Dialog
    	
	    // -----------------------------------------------------------
	    //  Dialog context
	    // -----------------------------------------------------------
	    final PBasedPanelDataPool dataPool = thePool;

        // Wrap GUI creation with invokeLater() for thread safety.
        Runnable showDialog = new Runnable()
        {
          public void run()
          {
            Object x = null;
            Function presentDialogFunction =
              presentDialogUnit.entry(entryOf.Public, "run()");

            try
            {
              Container root = (Container)SwingUtilities.getRoot(HistoryConfiguration.this);
		      HistoryConfigurationDialog dgrouping = new HistoryConfigurationDialog(
		        root, null /*helpListener*/,  getAppContext(),  dataPool);
              dgrouping.setVisible(true);
            }
            catch ( Exception e )
            {
		      if ( presentDialogFunction.isTracing(classOf.Error) )
		        presentDialogFunction.print( "EXCEPTION: Unable to display History Configuration Dialog: " + e.toString() );
            }
            finally
            {
              // Detach the CNP Window when there is no searchable URL
              String searchableURL = getAppContext().getSearchableURL();
              // Runs even when building the dialog fails, so the window is detached whenever there
              // is no searchable URL.
              if (searchableURL == null || searchableURL.length() == 0)
                CNPClientMgr.detachCNPWindow( getAppContext() );
            }

            presentDialogFunction.exit();
          }
        };
        try
        {
          SwingUtilities.invokeLater( showDialog );
        }
        catch ( Exception e )
        {
          if ( function.isTracing(classOf.Error) )
            function.print( "EXCEPTION: Unable to display History Configuration Dialog: " + e.toString() );
        }
    }

    function.exit();
  }


  /**
  * Stop the HistoryConfiguration CPT.
  * 
  * @see java.applet.Applet
  */
  public void stop()
  {
    super.stop();

    Object x = null;
    Function function = unit.entry(entryOf.Public, "stop()");

    if ( function.isTracing(classOf.Detail) )
	function.print( "HistoryConfiguration.stop " + appletID );

    function.exit();
  }


  /**
  * Clean up HistoryConfiguration CPT instance resources.
  * 
  * @see java.applet.Applet
  */
  public void destroy()
  {
    super.destroy();

    // Clean up all anchored resources
    Object x = null;
    Function function = unit.entry(entryOf.Public, "destroy()");
    cleanup();
    function.exit();
  }


  /**
  * Method to cleanup the object.
  */
  public void cleanup()
  {
    Object x = null;
    Function function = unit.entry(entryOf.Public, "cleanup()");

    super.cleanup();

    function.exit();
  }


  /**
  * Method to cleanup all the static variables used by the class.
  */
  public static void cleanupStatic()
  {
    Object x = null;
    Function function = unit.entry(entryOf.Public, "cleanupStatic()");

    // Reset the applet count
    histcnfgAppletCount = 0;

    // Call super class implementation
    CMWApplet.cleanupStatic();

    function.exit();
  }


  // ****************************************************
  //  Authorizer Interface Implementation:
  // ****************************************************

  /**
* This method determines whether or not the user has privileges to access this
* CNP Applet.  The super class checks are performed first, then the user must
* be permitted to configure history.
*
   * @param theUser User making the request
*
* @see Authorizer
   * @exception SecurityException      Security authorization exception
*/
  public Object authorize( Object theUser )
    throws SecurityException, FailedOperationException,
	      ConnectException, PBasedException
  {
    Object x = null;
    Function function = unit.entry(entryOf.Public,"authorize()");

    // Start with superclass authorization checks.
    Object x1 = null;
    try
    {
      super.authorize(theUser);
    }
    catch (Exception ex)
    {
      if ( function.isTracing(classOf.Error) )
      {
        function.print( "Exception: CNP Applet-specific authorizations failed: " +
                        super.getClass().getName() );
        function.print( "Exception: " + ex.toString() );
      }
      // Any failure from the superclass check becomes a plain SecurityException; the original
      // cause shows up only in the trace.
      throw new SecurityException();
    }

    // Verify that the user may configure history
    User user = (User)theUser;
    // Authorization needs both the superclass checks and this permission string.
    if ( user.isPermitted("KFW/HISTORY/*/CONFIGURE") )
    {
      if ( function.isTracing(classOf.Detail) )
        function.print( "User authorized by " + getClass().getName() );
    }
    else
    {
      if ( function.isTracing(classOf.Error) )
        function.print( "User not authorized to Configure History by " + getClass().getName() );
	  throw new SecurityException();
    }
    return function.exitFunction(theUser);
  }

  /**
  * This method initializes the history configuration applet workplace.
  *
   * @param context      CNPAppContext, must match the applet's context
   * @param reporter   StatusReporter unused in this method.
  */
  public void initAppletWorkplace(CNPAppContext context, StatusReporter reporter)
  {
    Object x = null;
    Function function = unit.entry(entryOf.Public,"initAppletWorkplace()");

    // A context from a different applet is ignored. objLock is then never notified, so start()
    // keeps waiting.
    if (context != getAppContext())
    {
      if ( function.isTracing(classOf.Error) )
        function.print( "Error: Input CNPAppContext does not match CNP Applet CNPAppContext. Exiting" );

      function.exit();
      return;
    }

	// Initialize the FrameAdapter for Dialog based Applets
	FrameAdapter.make(context);

	// Help support as the workplace has it: the help pages below the server's code base, shown
	// in the help window
	try
	{
	  CNPClientMgr.setResourceBaseURLGlobalProperties();
	  JR_Utility.setResourceBaseURL(CNPClientMgr.getResourceBaseURL());
	}
	catch (Exception e)
	{
	  if ( function.isTracing(classOf.Error) )
	    function.print("EXCEPTION: No resource base URL for the help pages: " + e.toString() );
	}
	HelpManager.initialize(new ICEBrowserLoader());

	// Create the Data Pool
	thePool = new PBasedPanelDataPool();


    //
    //  Make the init client request, post results to data pool
    //
    try
    {
      PBased request = makeRequest( HISTORY, 0,
                                    HISTORY_INIT_CLIENT, null );
      setHCServerVersion( request );
      addCMSListToPool( request, thePool );
      addProductListToPool( request, thePool );
	  // The init-client reply holds the status tables, which is why false is passed.
	  addTableListToPool( request, thePool, false );

      // Make a second request for the configuration tables of the
      // first product and put the result in the pool.
      PropertySet aPropertySet = new PropertySet();
      aPropertySet.putProperty( HISTORY_PRODUCT_NAME,
		 (String)((Sequence)(request.getProperty(HISTORY_PRODUCT_LIST))).at(0));
	  request = makeRequest( HISTORY, 0,
	                         HISTORY_PRODUCT_CONFIGURATION, aPropertySet );
	  addTableListToPool( request, thePool, true );
    }
    catch ( Exception e )
    {
      if ( function.isTracing(classOf.Error) )
        function.print("EXCEPTION: HistoryConfiguration dialog initialization request failed: " + e.toString() );
    }
           
    // Wake up start() so it presents the dialog.
    synchronized( objLock ) {
	    // Every thread waiting on the shared lock wakes; only a start() whose own pool is
	    // ready goes on to show the dialog.
	    poolReady = true;
	    objLock.notifyAll();
    }
   
    function.exit();
  }

	/**
	* Method to make a synchronous request using the make and execute factory
	* methods.
	* 
	* @param theRequestType    Primary request Type key
	* @param theOperation      Primary operation
	* @param theObjectType     Primary object type
	* @param theProps          Request properties, may be null
	* 
	* @return Result object of the request
	* 
	* @exception RequestNotSupportedException  Request not supported exception
	* @exception OperationException            Operation not Supported exception
	*/
	public static PBased makeRequest( String theRequestType,
	int theOperation, String theObjectType, PropertySet theProps )
	throws RequestNotSupportedException, OperationException
	{
	  Object x = null;
	  Function function = unit.entry(entryOf.Public, "makeRequest()");

      PBasedRequest request;
      if ( theProps == null )
      {
        request = RequestFactory.makeRequest(
          theRequestType, theOperation, theObjectType, "" );
      }
      else
      {
	    request = RequestFactory.makeRequest(
		  theRequestType, theOperation, theObjectType, "", theProps );
      }
      request.execute();
      PBased result = (PBased)request.getResult();

	  // Report a missing result of operation 0 right away
	  if( theOperation == 0 && result == null )
	  {
	    throw new NullPointerException(
		    "HistoryConfiguration.makeRequest: " + 
		    "NULL result returned for " + theRequestType +
		    " request. Operation: " + theOperation +
		    ". Object Type:" + theObjectType );
	  }
	  return (PBased)function.exitFunction( result );
	}
	
  /**
   * Method to set the Server Version from the result of the
   * HISTORY_INIT_CLIENT request.
   */	
	public static void setHCServerVersion( PBased request )
	{
	  Object x = null;
	  Function function = unit.entry(entryOf.Public, "setHCServerVersion()");
	  HCServerVersion =(String) request.getProperty(HISTORY_SERVER_VERSION);
	  // If the Server Version is not set in the HISTORY_INIT_CLIENT request set it to the default value
	  if( HCServerVersion == null || HCServerVersion.length() < 1 )
		HCServerVersion = new String("1.0.0");
	  if( function.isTracing(classOf.Error) )
		function.print("History Configuration Version Number: " + HCServerVersion );
	  function.exit();
	}

	/**
	* Method to check whether the given version is supported
	* by the server version.
	* 
	*  @param 	theVersion	Version number to be compared with the server version.	
	*
	*  @return Boolean
	*/	
	 public static boolean serverSupports( String theVersion )
	 {
	   Object x = null;
	   Function function = unit.entry(entryOf.Public, "serverSupports()");
	   boolean supported = true;
	   // The version strings differ
	   if( !HCServerVersion.equals(theVersion) )
	   {
		  StringTokenizer tok1 = new StringTokenizer( HCServerVersion, "." );
		  StringTokenizer tok2 = new StringTokenizer( theVersion, "." );
		  // Compares parts numerically from left to right. Server "1.0.1" against "1.0.0" is
		  // supported; server "1.0" against "1.0.1" runs out of parts while equal, so it also
		  // counts as supported. A part that is not a number throws NumberFormatException.
		  while( tok1.hasMoreTokens() && tok2.hasMoreTokens() )
		  {
			// Compare the tokens component by component
			int token1 = Integer.parseInt( tok1.nextToken() );
			int token2 = Integer.parseInt( tok2.nextToken() );
			if( token1 > token2 ) // The first number is bigger, which means that one is a newer version
			  break;
			if( token1 < token2 ) // Second number is bigger, which means that second is newer version
			{
			  supported = false;
			  break;
			}
		  }
	  }
	  else
	  {
		  if( function.isTracing( classOf.Error ))
			function.print("HCServerVersion matches prerequisite version: " + theVersion );
	  }
      // The result is cast from exitFunction's return value, which must be a Boolean here.
      return (boolean)function.exitFunction( supported );
	 }
	 
  /**
  * Method to add the available CMS List to the data pool.
  *
  * @param theRequest            the History CMS/Agent list request to add
  * @param thePool		 pre-allocated data pool to hold the results
  * 
  */
  public static void addCMSListToPool( PBased theRequest, PBasedPanelDataPool thePool )
  {
    Object x = null;
    Function function = unit.entry( entryOf.Public, "addCMSListToPool()" );

    Sequence aList = (Sequence)theRequest.getProperty( HISTORY_CMS_LIST );
	// An empty CMS list is treated as an error, which makes the initialization in
	// initAppletWorkplace fail.
	if( aList == null || aList.size() < 1 )
	{
	  throw new NullPointerException("EXCEPTION: addCMSListToPool: NULL or empty CMS list");
	}
    // Add as a string array
    thePool.setInitialValue( "CMS_ComboBox", _sequenceToStringArray( aList ) );
    function.exit();
  }

  /**
  * Method to add the available Product List to the data pool.
  *
  * @param theRequest            the History Agents/Product list request to add
  * @param thePool		 pre-allocated data pool to hold the results
  * 
  */
  public static void addProductListToPool(PBased theRequest, PBasedPanelDataPool thePool)
  {
    Object x = null;
    Function function = unit.entry(entryOf.Public, "addProductListToPool()");

    // Display Product Names in the Selected Product combo-box
    Sequence aList = (Sequence)(theRequest.getProperty(HISTORY_PRODUCT_LIST));
    if( aList == null || aList.size() < 1 )
    {
      throw new NullPointerException("EXCEPTION: addProductListToPool: NULL or empty Product list");
    }
    // Add as a string array
    thePool.setInitialValue("Product_ComboBox", _sequenceToStringArray(aList));

    // Keep the <Product Name, Warehouse Enabled/ Disabled> relation in the
    // Panel Data Pool.
    Hashtable productsWHEnabled = new Hashtable();
    // Maps each product name to its warehouse-enabled value. Products with the same name are
    // overwritten by the last one, and a null name or value makes the Hashtable put throw.
    aList = (Sequence)theRequest.getProperty( HISTORY_PRODUCT_PROPERTIES );
    if( aList == null ) 
    {
      throw new NullPointerException("EXCEPTION: addTableListToPool: NULL Product Property Sequence list");
    }
    for( Enumeration e = aList.elements(); e.hasMoreElements(); )
    {
      PBased r = (PBased)e.nextElement();
      productsWHEnabled.put( r.getProperty(HISTORY_PRODUCT_NAME),
		                     r.getProperty(HISTORY_WH_ENABLED) );
    }
    thePool.setInitialValue( "Product_WH_EN_Hash", productsWHEnabled );

    function.exit();
  }

  /**
  * Method to add the available Table List to the data pool.
  *
  * @param theRequest            the History Product Configuration list request to add
  * @param thePool		 pre-allocated data pool to hold the results
  * @param isConfigTables        true for the configuration tables, false for the status tables
  * 
  */
  public static void addTableListToPool( PBased theRequest, PBasedPanelDataPool thePool, boolean isConfigTables )
  {
    Object x = null;
    Function function = unit.entry(entryOf.Public, "addTableListToPool()");
    Sequence aList = (Sequence)theRequest.getProperty( HISTORY_TABLE_LIST );
	// An empty table list is allowed; only null is rejected.
	if( aList == null )
	{
	  throw new NullPointerException("EXCEPTION: addTableListToPool: NULL Table list");
	}

    if( isConfigTables ) 
	thePool.setInitialValue( "ConfigTables_Table", aList );
    else 
	thePool.setInitialValue( "StatusTables_Table", aList );
   
    function.exit();
  }


  /** 
  * Method to convert a Sequence list to a String array, stripping
  * null and/or empty list elements from the result.
  * 
  * @param theSequence	the sequence to be converted to a string array
  * 
  */
  private static String[] _sequenceToStringArray(Sequence theSequence)
  {
    Object x = null;
    Function function = unit.entry(entryOf.Public, "_sequenceToStringArray()");
    
    if (theSequence == null)
        throw new IllegalArgumentException("EXCEPTION: sequenceToStringArray: Input sequence is null" );

    // Copy the input sequence, eliminate null or empty elements
    String tmpArray[] = new String[theSequence.size()];
    int index = 0;
    Enumeration e = theSequence.elements();
    while( e.hasMoreElements() )
    {
      String tmpString = ((String)e.nextElement());
      // Null or empty entries are dropped and the rest are packed to the front, so ["a", "", "b"]
      // becomes ["a", "b"].
      if( tmpString != null && tmpString.length() > 0 )
      {
          tmpArray[index++] = tmpString;
      }
    }
    
    if( index < 1 )
    {
      throw new IllegalArgumentException("EXCEPTION: sequenceToStringArray: All null or empty sequence elements" );
    }

    // Create the result array of the correct length
    String[] theArray;
    // When nothing was dropped, the working array is returned as it is, without another copy.
    if( index == theSequence.size() )
	theArray = tmpArray;
    else
    {
	theArray = new String[index];
	System.arraycopy( tmpArray, 0, theArray, 0, index );
    }
    return (String[])function.exitFunction(theArray);
  }

} // End HistoryConfiguration
