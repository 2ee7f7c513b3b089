package candle.fw.model;

import candle.fw.FW_Utility;
import candle.fw.util.SecurityKey;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Affinity;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Pair;
import com.objectspace.jgl.algorithms.Sorting;
import com.objectspace.jgl.predicates.LessString;

import java.util.Date;
import java.util.Enumeration;

/**
 * The User class encapsulates a single User object This class provides an
 * interface for getting and setting values about a user, as well as checking
 * for and setting the user's object permissions.
 */
public class User extends PBasedModel
        implements FactoryBased
{
    /** repository for tracing and logging utilities. */
    static Unit unit = null;

    static
    {
        unit = new Unit("User", "candle.fw.model", "1.5");
    }

    /** user permissions for nodes and objects */
    private PropertySet permissions;

    /** set for dirty */
    private boolean isDirty = false;

    /** array of available applications for assigning to users */
    private static Array AppMap = null;

    /**
     * Creates a UserAppEntry object
     */
    public static class UserAppEntry extends Pair
    {
        private String appName = null;
        private String appMask = null;

        /**
         * constructor: saves the pair
         *
         * @param p the pair (which is a copy of the pair entry from the
         *      application Map
         */
        public UserAppEntry(Pair p)
        {
            super(p.first, p.second);
        }

        /**
         * constructor: fills in the internal elements for an application name
         * and mask
         *
         * @param aName the application name
         * @param aMask the application mask
         */
        public UserAppEntry(String aName, String aMask)
        {
            super(aName, aMask);
        }

        /**
         * overrides equals method
         *
         * @param anObj the object used to verify equality
         * @return true if they are equal false otherwise
         */
        public boolean equals(Object anObj)
        {
            if (anObj == this)
            {
                return true;
            }
            else if (anObj instanceof UserAppEntry)
            {
                return (this.first
                        .equals(((UserAppEntry)anObj).first));
            }
            return false;
        }

        /**
         * overrides the toString() method for the pair
         *
         * @return the application name
         */
        public String toString()
        {
            return (String)this.first;
        }

        /**
         * accessor for testing the application name
         *
         * @return the application name
         */
        public String getAppName()
        {
            return (String)this.first;
        }

        /**
         * accessor for getting the application mask
         *
         * @return the application mask as an affinity string
         */
        public String getAppMask()
        {
            return (String)this.second;
        }

    }  // end UserApp Entry subclass



    /**
     * This method is used to compare two User objects. It compares the
     * allowed applications, the assigned views and, for each permission key
     * in either user's permissions, the permission of both users.
     *
     * @param user1 User object to compare.
     * @param user2 User object to compare.
     * @return True if permissions are different, false otherwise.
     */
    public static boolean arePermissionsDifferent(User user1, User user2)
    {
        String excpType = null;
        Function fn =
                unit.entry(entryOf.Public, "arePermissionsDifferent(User,User)");


        // compare the allowed applications

        String appMask1 = user1.getAllowedApplications();
        String appMask2 = user2.getAllowedApplications();
        boolean returnVal = false;

        /* Check for the different applications */
        if (!appMask1.equals(appMask2))
        {
            if (fn.isTracing(classOf.Detail))
            {
                fn.print("Allowed Applications mask is different.");
                fn.print("... Mask 1 <"
                        + user1.getAllowedApplications()
                        + ">, Mask 2 <"
                        + user2.getAllowedApplications() + ">");
            }

            // The checks are made in order and stop at the first difference.
            return fn.exitFunction(returnVal = true);
        }

        /* Check for different assignedView */
        if (!assignedViewEqual(user1.getAssignedViews(), user2.getAssignedViews()))
        {
            if (fn.isTracing(classOf.Detail))
            {
                fn.print("Assigned Navigator view is different.");
            }
            return fn.exitFunction(returnVal = true);
        }

        // save permissions of both Users

        PropertySet userPerms = user1.getPermissions();
        PropertySet imPerms = user2.getPermissions();

        // If either user has no permission set, the two users are reported as different.
        if (userPerms != null && imPerms != null)
        {
            // have permissions

            String[] pKey = new String[UserManager.KEY_PART_COUNT];
            PropertyElement realmEl = null;
            PropertyElement oidEl = null;
            PropertyElement onameEl = null;
            PropertyElement permEl = null;

            // The keys of both users' sets are walked, user1's realms and then user2's, so an
            // entry that only user2 holds is compared as well.
            Array realms = new Array();
            Enumeration realmPSet = userPerms.propertyElements();

            while (realmPSet.hasMoreElements())
            {
                realms.add(realmPSet.nextElement());
            }
            realmPSet = imPerms.propertyElements();
            while (realmPSet.hasMoreElements())
            {
                realms.add(realmPSet.nextElement());
            }
            realmPSet = realms.elements();

            // for each realm in user's permissions

            while (realmPSet.hasMoreElements())
            {
                realmEl = (PropertyElement)realmPSet.nextElement();
                pKey[UserManager.KEY_REALM_INDEX] = realmEl.getName();

                Enumeration oidPSet =
                        ((PropertySet)realmEl.getValue()).propertyElements();

                // for each object id in user's permissions

                while (oidPSet.hasMoreElements())
                {
                    oidEl = (PropertyElement)oidPSet.nextElement();
                    pKey[UserManager.KEY_OBJECTID_INDEX] = oidEl.getName();

                    Enumeration onamePSet =
                            ((PropertySet)oidEl.getValue()).propertyElements();

                    // for each object name

                    while (onamePSet.hasMoreElements())
                    {
                        onameEl = (PropertyElement)onamePSet.nextElement();
                        pKey[UserManager.KEY_OBJECTNAME_INDEX] = onameEl.getName();

                        Enumeration permPSet =
                                ((PropertySet)onameEl.getValue()).propertyElements();

                        // for each permission name

                        while (permPSet.hasMoreElements())
                        {
                            permEl = (PropertyElement)permPSet.nextElement();
                            pKey[UserManager.KEY_PERMISSION_INDEX] = permEl.getName();

                            // check if permission is different

                            boolean userP = user1.isPermitted(pKey);
                            boolean imP = user2.isPermitted(pKey);
                            if (userP != imP)
                            {
                                // the permission mask is different

                                if (fn.isTracing(classOf.Detail))
                                {
                                    String p = UserManager.getFullKey(pKey);
                                    fn.print("Permission " + p
                                            + " different. User 1: " + userP
                                            + ", User 2: " + imP);
                                }
                                return fn.exitFunction(returnVal = true);
                            }
                        }  // for each perm
                    }  // for each oname
                }  // for each oid
            }  // for each realm
        }  // if have permissions
        else
        {
            if (fn.isTracing(classOf.Detail))
            {
                fn.print("Permission Set not available");
            }
            return fn.exitFunction(returnVal = true);
        }

        // permissions are the same

        return false;
    }  // Function arePermissionsDifferent(User, User)




    /**
     * verifies if navigator view property sets are the same
     *
     * @param ppar1 array of PropertySets
     * @param ppar2 array of PropertySets
     * @return true if equal else false
     */
    public static boolean assignedViewEqual(Array ppar1, Array ppar2)
    {
        boolean ret = false;

        // check parameters

        if (ppar1 != null
                && ppar2 != null &&
                ppar1.size() == ppar2.size())
        {
            // propertysets are at least the same length

            Enumeration ae1 = ppar1.elements();
            Enumeration ae2 = ppar2.elements();
            PropertySet assignedViewPS1 = null;
            PropertySet assignedViewPS2 = null;

            // compare all the elements

            ret = true;
            while (ret && ae1.hasMoreElements())
            {
                assignedViewPS1 = (PropertySet)ae1.nextElement();
                assignedViewPS2 = (PropertySet)ae2.nextElement();

                // allow this to continue on success in equality

                if (assignedViewPS1.getProperty("-1020", "")
                        .equals(assignedViewPS2.getProperty("-1020"))
                        &&
                        assignedViewPS1.getProperty("-1022", "")
                        .equals(assignedViewPS2.getProperty("-1022"))
                        &&
                        assignedViewPS1.getProperty("-5004", "")
                        .equals(assignedViewPS2.getProperty("-5004")))
                {
                    // elements are equal, keep comparing

                    ret = true;
                }
                else
                {
                    ret = false;
                }
            }
        }

        return ret;
    }



    /**
     * Retrieves the allowed applications for the user. The allowed
     * applications. The mask can be converted into applications from the
     * application map in Affinity
     *
     * @param theUser the user to be verified from
     * @return an array of allowed applications for the user. the array size is
     *      zero length if there are no applications
     */
    public static Array GetAllowedApplications(User theUser)
    {
        String excpType = null;
        Function fn =
                unit.entry(entryOf.Public, "GetAllowedApplications(User)");

        // setup the variables needed

        Array appArray = new Array();

        // get the application map

        if (AppMap == null)
        {
            AppMap = Affinity.getApplicationMap();

            // put the pairs in an array so we can sort the pair entries

            Array pAMap = new Array();
            Enumeration e = AppMap.elements();

            while (e.hasMoreElements())
            {
                pAMap.add(e.nextElement());

            }  // put elements

            Sorting.sort(pAMap, new LessString());

            Enumeration pE = pAMap.elements();

            // put the elements from the new map into the original map

            AppMap.clear();
            while (pE.hasMoreElements())
            {
                AppMap.pushBack(pE.nextElement());
            }



            pAMap.clear();
            pAMap = null;
        }


        Affinity userAffinity = null;

        // get the user's affinity and iterate through the application map
        // to collect the allowed applications

        try
        {
            userAffinity = new Affinity(theUser.getAllowedApplications());

            Enumeration e = AppMap.elements();

            while (e.hasMoreElements())
            {
                // create the pair entry

                UserAppEntry uaEntry = new UserAppEntry((Pair)e.nextElement());

                Affinity appAffinity = null;

                // save the application

                try
                {
                    // try obtain the affinity, but this could be an invalid mask

                    appAffinity = new Affinity(uaEntry.getAppMask());

                    // clear affinities don't count

                    if (!appAffinity.allClear())
                    {
                        if (userAffinity.superSetOf(appAffinity))
                        {
                            appArray.pushBack(uaEntry);
                        }
                    }
                }
                catch (Exception ex)
                {
                    // ignore problems with an individual application mask
                }
            }
        }
        catch (Exception e)
        {
            // return the applications collected so far
        }

        return (Array)fn.exitFunction(appArray);
    }

    /**
     * Starts in the directory and returns the user ID for that element
     *
     * @return The User ID string name.
     */
    public String getUserId()
    {
        String excpType = null;
        Function fn = unit.entry(entryOf.Public, "getUserId()");
        String returnVal = null;

        // unprotect the userID

        String pUserId = (String)getProperty("-12000");

        try
        {
            // The user id is stored protected. If unprotecting fails, the error is traced and null
            // is returned.
            returnVal = SecurityKey.unprotectString(pUserId);
        }
        catch (Exception e)
        {
            fn.print(e, true);
        }

        return (String)fn.exitFunction(returnVal);
    }

    /**
     * Set the user ID for the current user
     *
     * @param pUserId
     */
    public void setUserId(String pUserId)
    {
        @SuppressWarnings("unused")
        String excpType = null;
        // The trace entry reuses the getter's name, so trace output from this setter appears as
        // getUserId().
        Function fn = unit.entry(entryOf.Public, "getUserId()");

        try
        {
            putProperty("-12000", SecurityKey.protectString(pUserId));
        }
        catch (Exception e)
        {
            fn.print(e, true);
        }

        fn.exit();
    }

    /**
     * Starts in the directory and returns the user UId for that element
     *
     * @return The User UId string name.
     */
    public String getPatternUId()
    {
        String returnVal = null;

        // setup returnVal

        returnVal = (String)getProperty("-12103");

        return returnVal;
    }

    /**
     * Starts in the directory and returns the name for that element
     *
     * @return The User name.
     */
    public String getName()
    {
        return (String)getProperty("-1022");
    }

    /**
     * Starts in the directory and returns the description for that element
     *
     * @return The User description string name.
     */
    public String getDescription()
    {
        String returnVal = null;

        returnVal = (String)getProperty("-1023");

        return returnVal;
    }

    /**
     * Starts in the directory and returns the last modified date
     *
     * @return The last modified date.
     */
    public String getLastModDate()
    {
        String returnVal = null;

        returnVal = (String)getProperty("-1040");

        return returnVal;
    }

    /**
     * Starts in the directory and returns the user assigned to be the Last
     * modified user
     *
     * @return The last modified user.
     */
    public String getLastModUser()
    {
        String returnVal = null;

        returnVal = (String)getProperty("-1041");

        return returnVal;
    }

    /**
     * Set the user name for the current user
     *
     * @param pUserName
     */
    public void setName(String pUserName)
    {
        /* Check if different and set dirty */
        if (!pUserName.equals(getName()))
        {
            setDirty(true);
        }
        putProperty("-1022", pUserName);
    }

    /**
     * Gets the Allowed Applications
     *
     * @return allowed applications as an affinity string
     */
    public String getAllowedApplications()
    {
        return (String)getProperty("-1032");
    }

    /**
     * checks if an application name is allowable
     *
     * @param appName the application name to test
     * @return true if application is allowed, else false
     */
    public boolean isApplicationAllowed(String appName)
    {
        String excpType = null;
        Function fn =
                unit.entry(entryOf.Public, "isApplicationAllowed(String)");

        String myAffinityMask =
                (String)getProperty("-1032");
        boolean ret = false;

        // get the application's affinity

        try
        {
            // This compares the user's mask with an affinity built from the name that was passed
            // in. Any parse failure yields false.
            if (new Affinity(myAffinityMask).superSetOf(new Affinity(appName)))
            {
                ret = true;
            }
        }
        catch (Exception ex)
        {
            if (fn.isTracing(classOf.Error))
            {
                fn.print("EXCEPTION: obtaining affinities: "
                        + ex.toString());
            }
        }

        return (boolean)fn.exitFunction(ret);
    }

    /**
     * Set the Allowed Applications for the current user
     *
     * @param aApp allowed application
     */
    public void setAllowedApplications(String aApp)
    {
        /* Check if different and set dirty */
        if (!aApp.equals(getAllowedApplications()))
        {
            setDirty(true);
        }
        putProperty("-1032", aApp);

    }

    /**
     * Gets the Allowed Navigator Views
     *
     * @return allowed navigator Views
     */
    public Array getAssignedViews()
    {
        return (Array)getProperty("-12107");
    }

    /**
     * Set the Allowed navigator views for a user
     *
     * @param ppar Views
     */
    public void setAssignedViews(Array ppar)
    {
        /* Check if different and set dirty */
        if (!assignedViewEqual(getAssignedViews(), ppar))
        {
            setDirty(true);
        }
        putProperty("-12107", ppar);

    }

    /**
     * Set the user Description.
     *
     * @param pUserDescription The read/write directory entry to set.
     */
    public void setDescription(String pUserDescription)
    {
        if (!pUserDescription.equals(getDescription()))
        {
            setDirty(true);
        }
        putProperty("-1023", pUserDescription);
    }

    /**
     * This method sets the last modified information (user and date) for this
     * object.
     */
    public void setLastModified()
    {
        // get user and date information

        setLastModUser(UserManager.getCurrentUser().getUserId());
        // getCurrentUser must return a user, otherwise this throws NullPointerException.
        setLastModDate(FW_Utility.ctTimeStampFromDate(new Date()));
    }

    /**
     * Set the Last Modified Date for the user
     *
     * @param pLastModDate The read/write directory entry to set.
     */
    public void setLastModDate(String pLastModDate)
    {
        putProperty("-1040", pLastModDate);
    }

    /**
     * Set the Last Modified User for the User
     *
     * @param pLastModUser The read/write directory entry to set.
     */
    public void setLastModUser(String pLastModUser)
    {
        putProperty("-1041", pLastModUser);
    }

    /**
     * This method is used to check if a user has a certain property. Takes a
     * hierarchy of permissions from most specific to most general.
     *
     * @param pKey The property key to check
     * @return True if user permitted, else false
     */
    public boolean isPermitted(String pKey)
    {
        return isPermitted(pKey, true);
    }

    /**
     * This method is used to check if a user has a certain property. Takes a
     * hierarchy of permissions from most specific to most general.
     *
     * @param pKey The property key to check
     * @param pSuperset If true check superset permission when not found
     * @return True if user permitted, else false
     */
    public boolean isPermitted(String pKey, boolean pSuperset)
    {
        boolean value = true;
        String[] keyParts = UserManager.getKeyParts(pKey);

        // A key that getKeyParts cannot split is treated as permitted.
        if (keyParts != null)
        {
            value = isPermitted(keyParts, pSuperset);
        }

        return value;
    }

    /**
     * This method checks if a user has a certain property. Takes a hierarchy of
     * permissions from most specific to most general.
     *
     * @param keyParts The property tree to check, in order.
     * @return True if user permitted, else false
     */
    public boolean isPermitted(String[] keyParts)
    {
        return isPermitted(keyParts, true);
    }

    /**
     * This method is used to check if a user has a certain property. Takes a
     * hierarchy of permissions from most specific to most general.
     *
     * @param keyParts The property key to check
     * @param pSuperset If true check superset permission when not found
     * @return True if user permitted, else false
     */
    public boolean isPermitted(String[] keyParts, boolean pSuperset)
    {
        // Permissions default to true. A missing permission set, a missing path, an empty string
        // value or an unknown value type all grant the permission.
        boolean value = true;
        Object propertyVal = getPermissionObject(keyParts);

        if (propertyVal != null)
        {

            /* Permission property value ? */
            if (propertyVal instanceof Boolean)
            {
                value = ((Boolean)propertyVal);
            }

            /* Old type string permission property? */

            else if (propertyVal instanceof String)
            {
                // String values are the older form. Only the first character counts, and a leading
                // 'T' in either case means granted. For example, "true", "t" and "TI" grant it,
                // while "false" and "xyz" deny it.
                String sProperty = ((String)propertyVal).toUpperCase();

                if (sProperty.length() > 0)
                {
                    value = (sProperty.charAt(0) == 'T');
                }
            }

            /* Check superset ? */

            if (value && pSuperset)
            {
                /* First Check if there are any dependencies */

                Array dependArray =
                        UserManager.getPermissionXRef(
                                UserManager.getFullKey(keyParts));

                if (dependArray != null)
                {
                    Enumeration depEnum = dependArray.elements();
                    // Every key this permission depends on must also be permitted. The check stops
                    // at the first denial. Each superKey is checked recursively with superset
                    // checking on, so a cycle in the cross-reference table would not end.
                    while (value && depEnum.hasMoreElements())
                    {
                        String superKey = (String)depEnum.nextElement();
                        value = isPermitted(superKey, true);
                    }
                }
            }
        }

        return value;
    }

    /**
     * This method checks if a permission may be changed. A string permission
     * whose second character is 'I' is not mutable.
     *
     * @param keyParts The property tree to check, in order.
     * @return True if the permission is mutable, else false
     */
    public boolean isMutablePermission(String[] keyParts)
    {
        boolean value = true;
        Object propertyVal = getPermissionObject(keyParts);

        if (propertyVal != null)
        {
            /* Permission property value ? */
            if (propertyVal instanceof String)
            {
                String sProperty = ((String)propertyVal).toUpperCase();

                // The second character decides mutability, and 'I' in either case marks the
                // permission as fixed. For example, "TI" is fixed and "T" is mutable. Boolean
                // values and strings shorter than two characters are always mutable.
                if (sProperty.length() > 1)
                {
                    value = (sProperty.charAt(1) != 'I');
                }
            }
        }

        return value;
    }

    /**
     * Obtain the permission object for the keyparts
     *
     * @param keyParts the permission key
     *
     * @return the permission value referenced, or null if not found
     */
    private Object getPermissionObject(String[] keyParts)
    {
        Object propertyVal = null;

        if (permissions != null)
        {
            PropertySet realm =
                    findMostSpecific(permissions,
                            keyParts[UserManager.KEY_REALM_INDEX]);

            if (realm != null)
            {
                PropertySet oid =
                        findMostSpecific(realm,
                                keyParts[UserManager.KEY_OBJECTID_INDEX]);

                if (oid != null)
                {
                    PropertySet oname =
                            findMostSpecific(oid,
                                    keyParts[UserManager.KEY_OBJECTNAME_INDEX]);

                    if (oname != null)
                    {
                        // A null result here means no entry, and isPermitted treats that as
                        // permitted.
                        propertyVal =
                                oname.getProperty(keyParts[UserManager.KEY_PERMISSION_INDEX]);
                    }
                }
            }
        }

        return propertyVal;
    }

    /**
     * This method assigns a property(permission) to a user.
     *
     * @param sKeys The property key.
     * @param value The property value.
     */
    public void setPermission(String sKeys, boolean value)
    {
        setPermission(sKeys, value, false);
    }

    /**
     * This method assigns a property(permission) to a user.
     *
     * @param sKeys The property key.
     * @param value The property value.
     * @param cascade Update dependencies that are updated.
     */
    public void setPermission(String sKeys, boolean value, boolean cascade)
    {
        if (sKeys != null)
        {
            setPermission(UserManager.getKeyParts(sKeys), value, cascade);
        }
    }

    /**
     * This method assigns a property(permission) to a user.
     *
     * @param keyParts The property array keys, in order from root.
     * @param value The property value.
     * @param cascade Update dependencies that are updated.
     */
    public void setPermission(
            String[] keyParts,
            boolean value,
            boolean cascade)
    {
        // Nothing happens when there is no permission set or no path matches, even through the "*"
        // fallbacks, so this never creates new entries. A wildcard match updates the shared "*"
        // entry, which changes the value for every name that falls back to it.
        if (permissions != null)
        {
            PropertySet realm =
                    findMostSpecific(permissions,
                            keyParts[UserManager.KEY_REALM_INDEX]);

            if (realm != null)
            {
                PropertySet oid =
                        findMostSpecific(realm,
                                keyParts[UserManager.KEY_OBJECTID_INDEX]);
                if (oid != null)
                {
                    PropertySet oname =
                            findMostSpecific(oid,
                                    keyParts[UserManager.KEY_OBJECTNAME_INDEX]);

                    if (oname != null)
                    {
                        String permName =
                                keyParts[UserManager.KEY_PERMISSION_INDEX];
                        Object currentVal = oname.getProperty(permName);
                        // The new value is always stored as a Boolean, which replaces any older
                        // string value. The old value is read first so the dirty flag reflects a
                        // real change.
                        oname.putProperty(permName, Boolean.valueOf(value));

                        /* Check if different and set dirty */
                        if (currentVal instanceof Boolean)
                        {
                            if (((Boolean)currentVal).booleanValue() != value)
                            {
                                setDirty(true);
                            }
                        }
                        else if (currentVal instanceof String)
                        {
                            String sProperty =
                                    ((String)currentVal).toUpperCase();
                            // Unlike isPermitted, an empty string value here throws
                            // StringIndexOutOfBoundsException from charAt(0).
                            boolean currentBool =
                                    (sProperty.charAt(0) == 'T');

                            /* Same value ? */
                            if (currentBool != value)
                            {
                                setDirty(true);
                            }
                        }

                        /* Check for cascade update */
                        if (cascade)
                        {
                            String sKeys =
                                    UserManager.getFullKey(keyParts);
                            Array dependArray;

                            // Granting cascades up to the permissions this key depends on, so they
                            // are granted too. Revoking cascades down to the permissions that
                            // depend on this key, so they are revoked too. Either way the
                            // dependency rules checked by isPermitted still hold after the change.
                            if (value)
                            {
                                dependArray =
                                        UserManager.getPermissionXRef(sKeys);
                            }
                            else
                            {
                                dependArray =
                                        UserManager.getDependentXRef(sKeys);
                            }

                            if (dependArray != null)
                            {
                                Enumeration depEnum = dependArray.elements();
                                while (depEnum.hasMoreElements())
                                {
                                    String depKey =
                                            (String)depEnum.nextElement();
                                    // Each dependent key is set recursively with cascade on. A
                                    // cycle in the cross-reference tables would not end.
                                    setPermission(depKey, value, true);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * This method searchs the PropertySet with keys name and * and returns the
     * most specific.
     *
     * @param pset Parent PropertySet object.
     * @param name Specific name of property
     * @return The most specific PropertySet
     */

    private PropertySet findMostSpecific(PropertySet pset, String name)
    {
        String key = nullToWild(name);
        // An exact name is looked up first, so a specific realm, object id or object name always
        // wins over the wildcard entry at the same level.
        PropertySet retSet = (PropertySet)pset.getProperty(key);

        // Identity test on the wildcard literal, so it matches only the interned "*" that
        // nullToWild returns for a null or empty name. A caller-built "*" string may not be the
        // same object and costs one extra lookup of "*", which gives the same result. When there
        // is no exact entry, the "*" entry stands in for any name at this level.
        if (retSet == null && key != "*")
        {
            retSet = (PropertySet)pset.getProperty("*");
        }

        return retSet;
    }

    /**
     * This method changes a null or zero length string to a "*"
     *
     * @param name String name to test.
     * @return The altered name or the same name string.
     */

    private String nullToWild(String name)
    {
        String retName = name;

        if (name == null || name.length() == 0)
        {
            /* Default to wildcard character */
            retName = "*";
        }

        return retName;
    }

    /**
     * Initialize from the sample.
     *
     * @param sample a template object to use with us
     */
    public Object initialize(MutablePBased sample)
            throws InvalidObjException
    {
        // The permissions arrive under "-2012" as part of the sample's properties. They are split
        // out into the separate set and then removed from the general properties, which keeps the
        // two stores from overlapping. toPropertySet merges them back under the same key.
        setProperties(sample.getProperties());

        // copy the permissions and parse them correctly

        PropertySet p = (PropertySet)getProperty("-2012");

        setPermissions(p);

        // remove the old permission storage as we don't want to store

        removeProperty("-2012");

        return this;
    }

    /**
     * default constructor for use only by factory
     */
    public User()
    {
        // setup our base class

        super("USER");
    }

    /**
     * Constructor used to create a new User with a UserId, but no password
     *
     * @param sUserId The user's ID
     */
    public User(String sUserId)
    {
        super("USER");
        // A null id is stored as "" so that later lookups find a string.
        if (sUserId == null)
        {
            sUserId = "";
        }

        // These constructors store the id as given, without protectString, unlike setUserId. A
        // null id becomes "".
        putProperty("-12000", sUserId);
    }

    /**
     * Constructor used to create a new user with a user ID and a pattern user
     * UId
     *
     * @param sUserId The user's ID
     * @param sPatternUId the pattern user UId of the new user
     */
    public User(String sUserId, String sPatternUId)
    {
        super("USER");
        if (sUserId == null)
        {
            sUserId = "";
        }

        putProperty("-12000", sUserId);

        if (sPatternUId == null)
        {
            sPatternUId = "";
        }

        putProperty("-12103", sPatternUId);
    }

    /**
     * Constructor to copy an existing user. The permissions are also copied.
     *
     * @param user The user to copy
     */
    public User(User user)
    {
        super("USER");
        // The dirty flag is cleared last, so the copy starts clean. Any setters called before that
        // point would otherwise mark it dirty.
        setProperties(user.getProperties());

        /* Get a copy of the permissions */

        if (user.permissions != null)
        {
            permissions = new PropertySet();
            permissions.copy(user.getPermissions(), true);
        }

        setDirty(false);
    }

    /**
     * This method returns the isDirty flag.
     *
     * @return True if the entry May have an update. False if it is not
     *      certain.
     */
    public boolean isDirty()
    {
        return isDirty;
    }

    /**
     * This method sets the isDirty flag to the new setting value.
     *
     * @param setting The new setting for the flag.
     */
    public void setDirty(boolean setting)
    {
        isDirty = setting;
    }

    /**
     * This method set the permissions for this User object. A separate
     * permissions PropertySet is used so that the other properties are not
     * mixed with the permissions. It is separated when setting Permissions
     * and combined in toPropertySet. This method works with a copy of the
     * property set
     *
     * @param om A PropertySet objects that contains all of the properties in a
     *      set. The PropertySet may be copied so ensure that the storage
     *      of the propertyset object is appropriate. If the object is
     *      null, the permissions will be set to an empty set
     */
    public void setPermissions(PropertySet om)
    {
        // A fresh set is always made, so a null argument leaves an empty set, not a null one. Only
        // the top-level properties are copied in. Nested realm sets may still be shared with the
        // source, so setPermission on one user can affect the other.
        permissions = new PropertySet();

        /* Check for properties */

        if (om != null)
        {
            permissions.setProperties(om.getProperties());
        }
    }

    /**
     * This method returns the PropertySet object for the permissions.
     *
     * @return The PropertySet object used for the permissions.
     */
    public final PropertySet getPermissions()
    {
        return permissions;
    }

    /**
     * This method returns a PropertySet that contains the properties, with the
     * permissions included.
     *
     * @return The PropertySet object with the properties and permissions.
     */
    public PropertySet toPropertySet()
    {
        PropertySet set = new PropertySet();
        set.setProperties(getProperties());

        if (permissions != null)
        {
            // The live permissions set is placed into the output, not a copy.
            set.putProperty("-2012", permissions);
        }

        return set;
    }

    /**
     * This method dumps the permissions to the trace.
     */
    public void dumpPermissions()
    {
        String excpType = null;
        Function fn = unit.entry(entryOf.Public, "dumpPermissions()");

        // get the permissions of this user

        PropertySet oldPermissions = getPermissions();

        fn.print("------ Permissions Dump for User: " + getUserId()
                + " ------");

        // print all of the permissions

        if (oldPermissions != null)
        {
            PropertySet userPerms = oldPermissions;

            PropertyElement realmEl = null;
            PropertyElement oidEl = null;
            PropertyElement onameEl = null;
            PropertyElement permEl = null;
            PropertySet pSet = null;
            Enumeration realmPSet = userPerms.propertyElements();

            // for each realm in user's permissions

            while (realmPSet.hasMoreElements())
            {
                realmEl = (PropertyElement)realmPSet.nextElement();
                String realm = realmEl.getName();

                pSet = (PropertySet)realmEl.getValue();

                Enumeration oidPSet = pSet.propertyElements();

                // for each object id in user's permissions

                while (oidPSet.hasMoreElements())
                {
                    oidEl = (PropertyElement)oidPSet.nextElement();
                    String oid = oidEl.getName();

                    pSet = (PropertySet)oidEl.getValue();

                    Enumeration onamePSet = pSet.propertyElements();

                    // for each object name

                    while (onamePSet.hasMoreElements())
                    {
                        onameEl = (PropertyElement)onamePSet.nextElement();
                        String oname = onameEl.getName();

                        pSet = (PropertySet)onameEl.getValue();

                        Enumeration permPSet = pSet.propertyElements();

                        // for each permission name

                        while (permPSet.hasMoreElements())
                        {
                            permEl = (PropertyElement)permPSet.nextElement();
                            String perm = permEl.getName();

                            // A permission value of null would throw NullPointerException here.
                            String userP = permEl.getValue().toString();
                            fn.print(realm + "/" + oid + "/" + oname + "/"
                                    + perm + " = " + userP);
                        }  // for each perm
                    }  // for each oname
                }  // for each oid
            }  // for each realm
            fn.print("------ End of Permissions Dump ------");
        }

        fn.exit();
    }

    /**
     * This method returns a string that represents the object. It is used to
     * pick off debug information
     */
    public String toString()
    {
        StringBuffer a = new StringBuffer("User Object: UserId=");
        a.append(getUserId());
        a.append(", Name= ").append(getName());
        a.append(", Description=").append(getDescription());
        a.append(", Last Mod Date=").append(getLastModDate());
        a.append(", Last Mod User=").append(getLastModUser());
        a.append(", isDirty=").append(isDirty);

        return a.toString();
    }
}
