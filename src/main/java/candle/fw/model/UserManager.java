/*
 * Wraps repository requests for user records in static calls that list, read, save, add and remove
 * users. Each request is built by RequestFactory with the current user attached and is cleaned up
 * after it runs. The class also splits and joins slash-separated security keys, and it loads two
 * kinds of lookup data on first use: a two-way permission cross-reference taken from a report
 * query, and a permission-to-meaning map read from the message bundle. Shared static state ties
 * the calls together: putUser can replace both the current user and the cached default user,
 * getUsers clears the default user, and addUser records the ID pair that getLastUserAdded returns.
 */
package candle.fw.model;

import candle.fw.resources.KfwBundle;
import candle.fw.util.CNPGlobalAppContext;
import candle.fw.util.FailedOperationException;
import candle.fw.util.SecurityKey;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.SingletonManager;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.HashMap;
import com.objectspace.jgl.Pair;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public final class UserManager
{
	/**
	 * Trace unit that every traced method enters; exitFunction hands back the value passed to it,
	 * so methods return through it with a cast.
	 */
	static Unit unit = null;

   /***************************************************************************
   *                                                                          *
   * D A T A   M E M B E R S                                                  *
   *                                                                          *
   ***************************************************************************/

	static
	{
		unit = new Unit("UserManager", "candle.fw.pres", "1.5");
	}

   /**
    * These settings describe the layout of the array from getKeyParts: four parts in realm, object
    * ID, object name, permission order, joined by "/".
    */
   public static int KEY_PART_COUNT = 4;
   public static int KEY_REALM_INDEX = 0;
   public static int KEY_OBJECTID_INDEX = 1;
   public static int KEY_OBJECTNAME_INDEX = 2;
   public static int KEY_PERMISSION_INDEX = 3;
   public static String KEY_SEPARATOR = "/";

   private static HashMap translationMap = null; // Permission to meaning
   private static Hashtable permissionXRef = null; // xref by Dependent
   private static Hashtable permissionBackXRef = null; // Backwards xref by Permission

   /**
    * Read without locking by getCurrentUser; written only through setCurrentUser.
    */
   private static User currentUser = null;
   private static String lastUserAddReq = null;
   private static String lastUserAdded = null;

	/**
	 * getUsers clears it, getDefaultUser fills it again, and putUser replaces it when the saved
	 * user has the same ID.
	 */
	public static User defaultUser = null; // returned from getDefaultUser();



   public static User getCurrentUser()
   {
      return currentUser;
   }
   /**
    * Returns the previous user. On the first call it also builds the cross-reference tables, so
    * they exist before any permission lookup runs.
    */
   public static synchronized User setCurrentUser(User newUser)
   {
		Function function = null;
		function = unit.entry(entryOf.Public, "setCurrentUser(User)");
      User userHold = currentUser;
      currentUser = newUser;
      if (permissionXRef == null) { loadPermissionXRef(); }
      return (User) function.exitFunction(userHold);
   }
   //-----------------------------------------------------------------------
   // getPermissionXRef
   //
   // Return an Array of the Permissions that an object dependent upon.
   //-----------------------------------------------------------------------
   public static Array getPermissionXRef(String dependent)
   {
   	Function function = null;
		function = unit.entry(entryOf.Public, "getPermissionXRef()");
      // Returns null when the dependent has no rows in the cross-reference.
      if (permissionXRef == null) { loadPermissionXRef(); }
      return (Array) function.exitFunction((Array) permissionXRef.get(dependent));
   }
   //-----------------------------------------------------------------------
   // getDependentXRef
   //
   // Return an Array of the Objects dependent upon a permission.
   //-----------------------------------------------------------------------
   public static Array getDependentXRef(String permission)
   {
      Function function = null;
		function = unit.entry(entryOf.Public, "getDependentXRef()");
      // Loads both tables, although only the reverse table is checked here.
      if (permissionBackXRef == null) { loadPermissionXRef(); }
      return (Array) function.exitFunction((Array) permissionBackXRef.get(permission));
   }
   //-----------------------------------------------------------------------
   // loadPermissionXRef
   //
   // Load the permission cross reference data
   //-----------------------------------------------------------------------
   private static synchronized void loadPermissionXRef()
   {
      Function function = null;
		function = unit.entry(entryOf.Public, "loadPermissionXRef()");
      int rowMax = 0;
      PBasedRequest req = null;
      PBasedTable result = null;

      permissionXRef = new Hashtable();
      permissionBackXRef = new Hashtable();
      try
      {
         req = RequestFactory.makeRequest(
            "REPORT",
            0,
            "REPORT",
            "USER_ADMIN_XREF_QUERY");
         req.execute();
         result = (PBasedTable) req.getResult();
         rowMax = result.getRowCount();
         for (int rx = 0; rx < rowMax; rx++)
         {
         	String objKey = (String) result.getCell(rx, 0); // security key
         	String permKey = (String) result.getCell(rx, 1); // security key
            // Build permissionXRef table based on object
            {
               // The first time a key is seen it gets a new list; after that, each permission is
               // appended to that key's existing list.
               Array permissionArray = (Array) permissionXRef.get(objKey);
               if (permissionArray == null)
               {
                  permissionArray = new Array();
                  permissionArray.pushBack(permKey);
                  permissionXRef.put(objKey, permissionArray);
               }
               else
               {
                  permissionArray.pushBack(permKey);
               }
            }
            // Build permissionBackXRef table based on permission
            {
               Array objectArray = (Array) permissionBackXRef.get(permKey);
               if (objectArray == null)
               {
                  objectArray = new Array();
                  objectArray.pushBack(objKey);
                  permissionBackXRef.put(permKey, objectArray);
               }
               else
               {
               	objectArray.pushBack(objKey);
               }
            }
         } // each permission cross reference (row)
         // The full tables are printed only when detail tracing is on.
         if (function.isTracing(classOf.Detail))
         {
         	_dumpCrossRef("Dependent->Persmission Cross-Reference", permissionXRef);
         	_dumpCrossRef("Persmission->Dependent Cross-Reference", permissionBackXRef);
         }
      }
      catch (Exception xcp)
      {
         if (function.isTracing(classOf.Error))
         {
            function.print("Error loading User Permission Cross-Reference tables: " + xcp);
         }
      }
      function.exit();
   }

   /**
    * Prints each key, followed by every entry in its list, one per line.
    */
   private static void _dumpCrossRef(String title, Hashtable xRef)
   {
   	Function function = null;
      function = unit.entry(entryOf.NoTrace, "_dumpCrossRef(String,HashMap)");
   	Enumeration xRefKeys = xRef.keys();
      function.print(title);
      while (xRefKeys.hasMoreElements() == true)
      {
         String key = (String) xRefKeys.nextElement();
         Array arrayData = (Array) xRef.get(key);
         function.print("...Key: " + key);
         Enumeration arrayElems = arrayData.elements();
         while (arrayElems.hasMoreElements() == true)
         {
            function.print("......" + (String) arrayElems.nextElement());
         }
      }
      function.exit();
   }



   /***************************************************************************
   *                                                                          *
   * M E T H O D S                                                            *
   *                                                                          *
   ***************************************************************************/

   public static String[] getKeyParts(String fullKey)
   {
      String[] ret = null;
      if (fullKey != null)
      {
         ret= new String[KEY_PART_COUNT];
         StringTokenizer keyTok = new StringTokenizer(fullKey, KEY_SEPARATOR, false);
         try
         {
            ret[KEY_REALM_INDEX] = keyTok.nextToken();
            ret[KEY_OBJECTID_INDEX] = keyTok.nextToken();
            ret[KEY_OBJECTNAME_INDEX] = keyTok.nextToken();
            ret[KEY_PERMISSION_INDEX] = keyTok.nextToken();
         }
         catch (NoSuchElementException xcp)
         {
            // Wildcard if not enough elements
            for (int ix = 0; ix < KEY_PART_COUNT; ix++)
            {
               // Parts filled before the tokenizer ran out are kept; only the empty slots get the
               // wildcard.
               if (ret[ix] == null) { ret[ix] = "*"; }
            } // each wildcard
         }
      }
      return ret;
   }

   public static String getFullKey(String[] keyParts)
   {
      StringBuffer ret = new StringBuffer();
      if (keyParts != null)
      {
         int max = KEY_PART_COUNT;
         int last = max - 1;
         for (int ix =0; ix < max; ix++)
         {
            ret.append(keyParts[ix]);
            if (ix != last) 
            {
               ret.append(KEY_SEPARATOR);
            }
         }
      }
      return ret.toString();
   }



   //-----------------------------------------------------------------------
   // getUsers
   //
   // Returns an Array of Users
   //-----------------------------------------------------------------------
   public static synchronized Array getUsers()
   {
      Function function = null;
		function = unit.entry(entryOf.Public, "getUsers()");
      Array userList = new Array(); //list of all users
      PBasedRequest request = null;

	  try
	  {
          PropertySet dataSet = new PropertySet();
          dataSet.putProperty("-12106", Boolean.FALSE); // Don't want Full Detail
          request = RequestFactory.makeRequest("USER", 0,
                  "USER", "*", dataSet);
          request.setUser(UserManager.getCurrentUser());
          request.execute();
      } catch (RequestException e)	{
          if (function.isTracing(classOf.Error)) {
             function.print("Request Exception: Get Users failed, " + e.toString());
          }
      }  catch (Exception xcp) {
          if (function.isTracing(classOf.Error)) {
             function.print("EXCEPTION: Unable to get User list: " + xcp.toString());
          }
          if (request != null) {  request.cleanup(); }
          throw new FailedOperationException();
      }

      // A RequestException is logged but not rethrown, so execution reaches here with request
      // possibly null if makeRequest itself threw; an empty list is then returned.
      Object tempObj = (request != null) ? request.getResult() : null;
	  // Clearing the cached default user makes the next getDefaultUser call fetch it again.
	  defaultUser = null;
      
      if (tempObj instanceof PropertySet)    {

         PropertySet result = (PropertySet) tempObj;
         Enumeration userEnum = result.propertyElements();
         while (userEnum.hasMoreElements() == true)  {

            Object userObj = ((PropertyElement) userEnum.nextElement()).getValue();
            if (userObj instanceof PropertySet) {
    
			   // Only summary fields are copied here; unlike getUser, no permission set or raw
			   // properties are loaded.
			   User u = new User( (String)((PropertySet)userObj).getProperty("-12000") );
			   u.setName( (String)((PropertySet)userObj).getProperty("-1022", "") );
			   u.setDescription( (String)((PropertySet)userObj).getProperty("-1023", "") );
			   u.setLastModUser( (String)((PropertySet)userObj).getProperty("-1041", "") );
			   u.setLastModDate( (String)((PropertySet)userObj).getProperty("-1040", "") );
                   
			   // A freshly loaded user matches the repository, so it starts out clean.
			   u.setDirty( false ); 
               userList.add( u);
            }
         }
      } 
   
      if ( request != null )  { request.cleanup(); }
   
      return (Array) function.exitFunction(userList);
   }
   //-----------------------------------------------------------------------
   // getUser
   //
   // Returing a single user.
   //-----------------------------------------------------------------------
   public static User getUser(String userID, boolean fullMode)
   {

      Function function = null;
      function = unit.entry(entryOf.Public, "getUser(String)");

      PBasedRequest request = null;
      User returnUser = null;
      boolean doRequestOk = true;
      PropertySet dataSet = new PropertySet();
      dataSet.putProperty("-12106", Boolean.valueOf(fullMode)); //true=>Full Detail, false=>Summary Only
      
      try
      {
         request = RequestFactory.makeRequest("USER", 0,
             "USER", userID, dataSet);
         request.setUser(UserManager.getCurrentUser());
         request.execute();
      }
      catch (RequestException e)
      {
         if (function.isTracing(classOf.Error))
         {
            function.print("Request Exception: Get User failed, userID requested: " + userID
                           + ", fullDetails = " + fullMode);
         }
         doRequestOk = false;
      }
      catch (Exception xcp)
      {
         if (function.isTracing(classOf.Error))
         {
            function.print("EXCEPTION: Unable to get specific User: " + xcp.toString());
         }
         if (request != null) { request.cleanup(); }
         throw new FailedOperationException();
      }

      if(doRequestOk)	{

         Object tempObj = request.getResult();
      
         //get User rec:
         if ( (tempObj != null) && (tempObj instanceof PropertySet)  ) {
   
            PropertySet result = (PropertySet) tempObj;
            result.propertyElements();
            returnUser = new User((String)result.getProperty("-12000"));
            // All raw properties are copied first, so the typed setters that follow take
            // precedence for their own fields.
            returnUser.setProperties( result.getProperties() );
            returnUser.setName( (String)result.getProperty("-1022", "") );
            returnUser.setDescription( (String)result.getProperty("-1023", "") );
            returnUser.setLastModUser( (String)result.getProperty("-1041", "") );
            returnUser.setLastModDate( (String)result.getProperty("-1040", "") );
            // A record lacking this property gets an empty permission set.
            returnUser.setPermissions( (PropertySet)result.getProperty("-2012", new PropertySet()) ); //get permission set array
			// Cleared last, after every setter has run, so loading does not leave the user marked
			// as changed.
			returnUser.setDirty( false ); //clear dirty flag
         }
      }

      if ( request != null )   {    request.cleanup();   }
 	  
      return (User) function.exitFunction(returnUser);
   }

   //-----------------------------------------------------------------------
   // putUser
   //
   // Save a user to the repository.  Returns true or false
   //-----------------------------------------------------------------------
   public static boolean putUser(User user)
   {
      Function function = null;
      function = unit.entry(entryOf.Public, "putUser(UserRecordDef)");
      boolean doRequestOk = true;
      PBasedRequest request = null;
      String userID = user.getUserId();
      
      PropertySet dataSet = new PropertySet();
      
	  dataSet.putProperty("USER", user.toPropertySet() );  
    
      try {
          request = RequestFactory.makeRequest("USER", 1,
              "USER", userID, dataSet);
          request.setUser(UserManager.getCurrentUser());
          request.execute();
      }	catch (RequestException e)	{
          if (function.isTracing(classOf.Error)){
          	function.print("Request Exception: Save User failed, "+e.toString());
          }
          doRequestOk = false;
      }	catch (Exception xcp)	{
         if (function.isTracing(classOf.Error))
         {
            function.print("EXCEPTION: Unable to put specific User: " + xcp.toString());
         }
        doRequestOk = false;
    }

      // If the user object being modified was the current user, check if the user should change security modes:
      if (doRequestOk && currentUser.getUserId().equals(userID))
      {
         User nu = new User(user);
		// Holding the admin-mode permission turns on property "-12104" in the copy; lacking it
		// leaves that property as it was.
		if (nu.isPermitted("KFW/WORKSPACE/*/ADMINMODE"))
		{
			nu.putProperty("-12104", Boolean.valueOf(true));
		}
        setCurrentUser(nu);
        CNPGlobalAppContext.setAuthorModeEnabled(nu.isPermitted("KFW/WORKSPACE/*/AUTHORMODE"));
        SystemStateMgr.fireCurrentUserChanged();
      }     
      if (request != null) 
      {
        request.cleanup();
      }
      // Loading the default user first means defaultUser has a value for the ID comparison below.
      // That load may itself fall back to a copy of the current user.
      if (defaultUser == null) 
      {
        getDefaultUser();
      }
      if (doRequestOk && userID.equals(defaultUser.getUserId())) 
      {
        // A copy is stored so that later changes to the caller's object do not alter the cached
        // default.
        defaultUser = new User(user);
      } 
      return function.exitFunction(doRequestOk);
   }

   //-----------------------------------------------------------------------
   // addUser
   //
   // Adds a single user to the repository.  Returns true or false
   //-----------------------------------------------------------------------
   public static boolean addUser(User user)
   {
      Function function = null;
      function = unit.entry(entryOf.Public, "addUser(UserRecordDef)");
	  boolean doRequestOk = true;
      PBasedRequest request = null;

      PropertySet dataSet = new PropertySet();
      dataSet.putProperty("USER", user.toPropertySet() );
      
      try
      {
        request = RequestFactory.makeRequest("USER", 10,
                "USER", user.getUserId(), dataSet);
        request.setUser(UserManager.getCurrentUser());
        request.execute();
        
		// Both values are reset only after execute succeeds, so a failed request leaves the
		// previous add's pair in place. After a successful request whose result carries no ID,
		// getLastUserAdded returns ("", "").
		lastUserAddReq = "";
		lastUserAdded = "";

        Object tempObj = request.getResult();
        if ( (tempObj != null) && (tempObj instanceof PropertySet) )  {
        	String tmp = (String)(((PropertySet)tempObj).getProperty( "-12000" ) );
            // The repository returns the new ID in protected form; it is decoded before being
            // stored.
            lastUserAdded = SecurityKey.unprotectString( tmp );
            if (lastUserAdded != null)  { 
                // The requested ID is recorded only when decoding gives a value; otherwise the
                // pair stays ("", null).
                lastUserAddReq = user.getUserId();             
            } 
            
        }
      }
      catch (RequestException e)
      {
         if (function.isTracing(classOf.Error))
         {
            function.print("Request Exception: Create User failed, " + e.toString());
         }
         doRequestOk = false;
      }
      catch (Exception xcp)
      {
         if (function.isTracing(classOf.Error))
         {
            function.print("EXCEPTION: Unable to get specific User: " + xcp.toString());
            function.print(xcp, true);
         }
         if (request != null) {  request.cleanup(); }
         throw new FailedOperationException();
      }
      if (request != null) { request.cleanup(); }
      return function.exitFunction(doRequestOk);
   }

   // Returns the requested user ID of the last add paired with the ID
   // returned by the repository, or null if no add has been made.

   public static Pair getLastUserAdded()
   {
      Function function = null;
      function = unit.entry(entryOf.Public, "getLastUser()");
      Pair returnUser = null;
      if ( lastUserAddReq != null ) {
         returnUser = new Pair( lastUserAddReq , lastUserAdded );
      }
      return (Pair) function.exitFunction(returnUser);
   }

   //return persisted default User profile, else a copy of the Current User

   public synchronized static User getDefaultUser()
   {
      Function function = null;
      function = unit.entry(entryOf.Public, "getDefaultUser()");
			
      if (defaultUser == null) {
			defaultUser = getUser("_ USER _", true);
			if (defaultUser == null) {
				if (function.isTracing(classOf.Error)) {
					function.print("Could not access DefaultUser Profile, using current user");
				}
				defaultUser = new User(getCurrentUser());
			}
			SingletonManager.add(defaultUser);
		}
      return (User) function.exitFunction(defaultUser);
	}

   //------------------------------------------------------------------------
   // removeUser
   //------------------------------------------------------------------------

   public static boolean removeUser(String userID)
   {
 Function function = null;
      function = unit.entry(entryOf.Public, "removeUser(String)");
      
	boolean doRequestOk = true;
      PBasedRequest request = null;

      try
      {
          request = RequestFactory.makeRequest("USER", 2,
                "USER", userID, new PropertySet());
           request.setUser(UserManager.getCurrentUser());
           request.execute();
      }
      catch (RequestException e)
      {
         if (function.isTracing(classOf.Error))
         {
            function.print("Request Exception: Remove User failed, " + e.toString());
         }
         doRequestOk = false;
 
      }
      catch (Exception xcp)
      {
         if (function.isTracing(classOf.Error))
         {
            function.print("EXCEPTION: Unable to remove a User: " + xcp.toString());
         }
		 if (request != null) {  request.cleanup(); }
         throw new FailedOperationException();
      }
      if ( request != null ) { request.cleanup();  }

      return function.exitFunction(doRequestOk);

   }

   //-----------------------------------------------------------------------
   // translateTerm
   //
   // Translate a Permission to its meaning.  Loads the permission
   // map on demand.
   //-----------------------------------------------------------------------
   public static String translateTerm(String perm)
   {
      Function function = null;
      function = unit.entry(entryOf.Public, "translatePermission(String)");
      if (translationMap == null) { loadPermissionTranslationMap(); }
      String ret = (String) translationMap.get(perm);
      if (ret == null) { ret = perm; }
      return (String) function.exitFunction(ret);
   }
   //-----------------------------------------------------------------------
   // loadPermissionTranslationMap
   //
   // Load the permission map from the message bundle
   //-----------------------------------------------------------------------
   private static synchronized void loadPermissionTranslationMap()
   {
      Function function = null;
      function = unit.entry(entryOf.Public, "loadPermissionTranslationMap");
      Bundle mb = KfwBundle.getBundle();
      String key = null;
      translationMap = new HashMap();
      boolean scanning = true;
      int msgID = 0;
      String msgBase = "KFWuadm";
      Object msgTmp = null;
      // Read numbered "id=meaning" entries until one without '=' is found
      while (scanning == true)
      {
         // msgID is incremented after it is used, so numbering starts at 0 and the keys must run
         // without gaps.
         msgTmp = mb.getString( msgBase+(msgID++) );
         key = (String) msgTmp;
         int eqspos = key.indexOf("=");
         if (eqspos >= 0)
         {
            String permID = key.substring(0, eqspos);
            String permData = key.substring(eqspos + 1);
            translationMap.add(permID, permData);
         }
         else { scanning = false; }
      }
      function.exit();
   }
}
