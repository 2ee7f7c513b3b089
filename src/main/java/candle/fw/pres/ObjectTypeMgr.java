package candle.fw.pres;

import candle.fw.Accessor;
import candle.fw.model.MutablePBased;
import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedTree;
import candle.fw.model.PropertyElement;
import candle.fw.model.PropertySet;
import candle.fw.model.QueryModelMgr;
import candle.fw.model.User;
import candle.fw.model.UserManager;
import candle.kjr.resource.BundleManager;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Interpreter;
import candle.kjr.util.SingletonManager;
import candle.kjr.util.Typed;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.BinaryPredicate;
import com.objectspace.jgl.Pair;
import com.objectspace.jgl.UnaryPredicate;
import com.objectspace.jgl.predicates.LessEqualString;

import java.awt.Image;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;

import javax.swing.ImageIcon;

/** The ObjectTypeMgr acts as a repository for Object Type definitions. It
  * provides a central place to access ObjectTypes for the KJR and
  * provides utilities to assist in accessing Property Values from a
  * variety of Property Storage mechanisms.
  */

public class ObjectTypeMgr {

    /** Used for tracing calls within ObjectTypeMgr
      */
    static Unit unit;

    static {
      unit = new Unit("ObjectTypeMgr", "candle.fw.pres", "1.1");
    }

    /**
      * a unique number used to create a unique id for PBased.
      */
    private static long idCounter=0;

    /** Package Id of the Framework (KFW) -- packages should always load it
      */
    public static final String FRAMEWORK_PACKAGE_ID = "kfw";


    /** Identifies the installed packages
      */
    private static PropertySet installedPackages;

    /** Cache for the loaded object type packages
      */
    private static Hashtable objectTypePackages = new Hashtable();

    /** Contains ids that were not found (in order to prevent searching
      * for them multiple times.
      */
    private static Hashtable notFound = new Hashtable();

    /** Cache for object types
      */
    private static Hashtable objectTypes = new Hashtable();

    /** Cache for object actions
      */
    private static Hashtable objectActions = new Hashtable();

    /** Cache for property accessors
      */
    private static Hashtable propertyAccessors = new Hashtable();

    /** Singleton instance, registered with the SingletonManager
      */
    private static ObjectTypeMgr self = new ObjectTypeMgr();

    private ObjectTypeMgr()
    {
        // Registering the singleton at class load lets SingletonManager reach this manager.
        SingletonManager.add(this);
    }

    /** Returns the installed packages, reading them on first use.
      */
    public static PropertySet getPackages()
    {
        Function function = unit.entry(entryOf.Public, "getPackages()");
        if (installedPackages == null) {
            PropertySet packages = null;
            PropertySet augmentations = null;
            try {
                PBasedRequest request = new PBasedRequest(
                                             "OBJECT_TYPES",
                                             0,
                                             "OBJECT_TYPES",
                                             "PACKAGES",
                                             QueryModelMgr.make());
                request.execute();
                packages = (PropertySet)request.getResult();
                // Retrieve the action augmentations
                if (packages != null)
                   augmentations = (PropertySet)packages.getProperty("-1656");
                // Remove the entries which have no instance property
                Enumeration e = packages.propertyElements();
                while (e.hasMoreElements()) {
                    PropertyElement pe = (PropertyElement)e.nextElement();
                    Object instance = null;
                    Object value = pe.getValue();
                    if (value instanceof PropertySet)
                    {
                        instance = ((PropertySet)value).getProperty("-1024");
                    }
                    // Only entries carrying a -1024 property count as installed packages.
                    if (instance == null)
                    {
                        packages.removeProperty(pe.getName());
                    }
                }
            }
            catch (Exception e) {
                // On failure installedPackages stays null, so the next call tries the read again.
                if (function.isTracing(classOf.Error))
                    function.print("EXCEPTION: Package List read failed; " + e);
            }

            installedPackages = packages;
            // Set the new list of augmentations
            if (augmentations != null)
            {
                // Augmentations are registered only when the package list is read, which happens
                // once per successful load.
                ActionHandlerExtension ahe = ActionHandlerExtension.make();
                ahe.addAugmentations(augmentations);
            }

        }
        return (PropertySet)function.exitFunction(installedPackages);
    }


    /** Returns the value of a property on a specific object
     */
    public static Object getProperty(Typed object, String propertyName)
    {
        Function function = unit.entry(entryOf.Public, "getProperty(Typed,String)");
        Object ret = null;
        if (object != null && propertyName != null)
        {
            PropertySet type = ObjectTypeMgr.getObjectType(object);
            if (type != null)
            {
                // Objects with a known type go through the type's accessors. Untyped PBased
                // objects are read directly, and anything else yields null.
                ret = getProperty(type, propertyName, object);
            }
            else if (object instanceof PBased)
            {
                ret = ((PBased) object).getProperty(propertyName);
            }
        }

        return (Object)function.exitFunction(ret);
    }

    /** Returns a string formatted based on rules in the object type definition
     */
    public static String getFormattedProperty(String objectType, String propertyName, Object propertyValue)
    {
        Function function = unit.entry(entryOf.Public, "getFormattedProperty(String,String,Object)");
        String ret = null;
        if (objectType != null && propertyName != null && propertyValue != null)
        {
            PropertySet type = getObjectType(objectType);
            if (type != null)
            {
                Pair info = getAccessorInfo(type, propertyName);
                if (info != null)
                {
                    PBased pb = (PBased)info.first;
                    ret = ((Accessor)info.second).getDisplayValue(pb, propertyName, propertyValue);
                }
            }
        }

        return (String)function.exitFunction(ret);
    }

    /** Converts a formatted value back to the internal value based on rules
     * in the object type definition
     */
    public static Object toUnformattedProperty(String objectType, String propertyName, Object propertyValue, String formattedValue)
    {
        Function function = unit.entry(entryOf.Public, "toUnformattedProperty(String,String,Object,String)");
        Object ret = null;
        if (objectType != null && propertyName != null && propertyValue != null)
        {
            PropertySet type = getObjectType(objectType);
            if (type != null)
            {
                Pair info = getAccessorInfo(type, propertyName);
                if (info != null)
                {
                    PBased pb = (PBased)info.first;
                    ret = ((Accessor)info.second).toInternalValue(pb, propertyName, propertyValue, formattedValue);
                }
            }
        }

        return (Object)function.exitFunction(ret);
    }

    /** Set the value for a property on a specific object
     */
    public static void setProperty(Typed object, String propertyName, Object value)
    {
        Function function = unit.entry(entryOf.Public, "setProperty(Typed,String,Object)");
        // A null value makes this a no-op; a property cannot be cleared through this method.
        if (object != null && propertyName != null && value != null)
        {
            PropertySet type = ObjectTypeMgr.getObjectType(object);
            if (type != null)
            {
                setProperty(type, propertyName, object, value);
            }
            else if (object instanceof MutablePBased)
            {
                ((MutablePBased) object).putProperty(propertyName, value);
            }
        }
        function.exit();
    }

    /**
     * Return the property value in the PropertySet based on the rules defined by the object type index.
     *
     * @param objectType PropertySet which is an object type index extracted from an object definition.
     * @param propertyName String name of the property whose value we wish to return.
     * @param object Object which is an instance of the object type.
     * @return Object which is the value of the property.
     */
    public static Object getProperty(PropertySet objectType, String propertyName, Object object)
    {
        Function function = unit.entry(entryOf.Public, "getProperty(PropertySet,String,Object)");
        Object ret = null;
        if (objectType != null && propertyName != null)
        {
            Pair info = getAccessorInfo(objectType, propertyName);
            if (info != null)
            {
                PropertySet ps = (PropertySet)info.first;
                ret = ((Accessor)info.second).getValue(ps, propertyName, object);
            }
            else if (object instanceof PBased)
            {
                ret = ((PBased) object).getProperty(propertyName);
            }
        }
        return function.exitFunction(ret);
    }

    /**
     * Sets the property value in the object based on the rules defined by the object type index.
     *
     * @param objectType PropertySet which is an object type index extracted from an object definition.
     * @param propertyName String name of the property whose value we wish to set.
     * @param object Object which is an instance of the object type.
     * @param value Object value of the property
     */
    public static void setProperty(PropertySet objectType, String propertyName, Object object, Object value)
    {
        Function function = unit.entry(entryOf.Public, "setProperty(PropertySet,String,Object,Object)");
        if (objectType != null && propertyName != null && value != null)
        {
            Pair info = getAccessorInfo(objectType, propertyName);
            if (info != null)
            {
                PropertySet ps = (PropertySet)info.first;
                Accessor accessor = (Accessor)info.second;
                // Writes to an immutable accessor are silently ignored.
                if (accessor.isMutable(ps))
                    accessor.setValue(ps, propertyName, object, value);
            }
            else if (object instanceof MutablePBased)
            {
                ((MutablePBased) object).putProperty(propertyName, value);
            }
        }
        function.exit();
    }

    /** Begins building a PBased model from the rules of the object type.
      * @param parent the parent for the new tree elements
      * @param typeId the full id of the object type definition
      */
    public static Object getProperties(PBasedTree pbt, Object parent, String typeId, Object object, BinaryPredicate breakTest, UnaryPredicate accessorTest)
    {
        Function function = unit.entry(entryOf.Public, "getProperties(PBasedTree,Object,String,Object,BinaryPredicate,UnaryPredicate)");
        Object edge = null;
        if (pbt != null && parent != null && typeId != null && object != null)
        {
            PropertySet typeDef = getObjectType(typeId);
            if (typeDef != null)
            {
                edge = getProperties(pbt, parent, typeDef, object, breakTest, accessorTest);
            }
        }
        return function.exitFunction(edge);
    }

    /** Begins building a PBased model from the rules of the object type.
      * @param parent the parent for the new tree elements
      * @param object the object whose type definition is used
      */
    public static Object getProperties(PBasedTree pbt, Object parent, Typed object, BinaryPredicate breakTest, UnaryPredicate accessorTest)
    {
        Function function = unit.entry(entryOf.Public, "getProperties(PBasedTree,Object,Typed,BinaryPredicate,UnaryPredicate)");
        Object edge = null;
        if (pbt != null && parent != null && object != null)
        {
            PropertySet typeDef = getObjectType(object);
            if (typeDef != null)
            {
                edge = getProperties(pbt, parent, typeDef, object, breakTest, accessorTest);
            }
        }
        return function.exitFunction(edge);
    }

    /** Begins building a PBased model from the rules of the object type.
      * @param parent the parent for the new tree elements
      * @param typeDef the object type definition
      */
    public static Object getProperties(PBasedTree pbt, Object parent, PropertySet typeDef, Object object, BinaryPredicate breakTest, UnaryPredicate accessorTest)
    {
        Function function = unit.entry(entryOf.Public, "getProperties(PBasedTree,Object,PropertySet,Object,BinaryPredicate,UnaryPredicate)");
        Object ret = null;
        if (pbt != null && parent != null && typeDef != null)
        {
            String displayName = null;
            Object o = getProperty(typeDef, "-4205", object);
            if (o == null)
            {
               o = getProperty(typeDef, "-1022", object);
            }

            if (o != null)
            {
               displayName = o.toString();
            }

            // The display name is looked up as a resource key in the type's -1022 bundle. When the
            // lookup yields null, the raw name is used, and failing that the "kfw:KFWf001"
            // resource.
            String displayValue = BundleManager.getString((String)typeDef.getProperty("-1022"), displayName);
            displayValue = (displayValue != null) ? displayValue : displayName;
            PBasedModel mutableModel = new PBasedModel();
            // The counter is bumped before use, so the first model gets id "1". Ids are unique
            // only within this class's lifetime.
            mutableModel.putProperty("-1020", String.valueOf(++idCounter));
            mutableModel.putProperty("-1022", (displayValue != null) ? displayValue : BundleManager.getString("kfw:KFWf001"));
            if (displayName != null)
                mutableModel.putProperty("-1023", displayName);
            mutableModel.putProperty("-1021", mutableModel.getClass().getName());
            mutableModel.putProperty("-1021A", "kfw.ObjTypeDesc");
            // An image named in the type's bundle takes precedence over one produced by the type's
            // accessors.
            o = BundleManager.getImage((String)typeDef.getProperty("-3000"));
            if (o == null)
                o = (Image)getProperty(typeDef, "-3000", object);
            if (o != null)
                mutableModel.putProperty("-3000", (Image)o);
            // The type node is added before its accessors run, because they attach their children
            // under mutableModel.
            pbt.addEdge(parent, mutableModel, null, (BinaryPredicate)breakTest, null, null);

            o = (PropertySet)typeDef.getProperty("-18008");
            if (o != null)
            {
                Enumeration e = ((PropertySet)o).propertyElements();
                while (e.hasMoreElements())
                {
                    PropertySet ps = (PropertySet)((PropertyElement)e.nextElement()).getValue();
                    Accessor accessor = getAccessor(ps);
                    // A null accessorTest accepts every accessor. Otherwise the test receives a
                    // (definition, accessor) pair, as PropertyIsMutablePredicate expects.
                    if (accessorTest == null || accessorTest != null && accessorTest.execute(new Pair(ps, accessor)))
                       accessor.getProperties(pbt, mutableModel, ps, object, (BinaryPredicate)new LessEqualString());
                }
            }
            ret = mutableModel;
        }
        return function.exitFunction(ret);
    }

    /** Returns an Pair where the first property is the Property Set for the
      * Property Accessor and the second property is the Accessor instance.
      * This information is obtained from the PropertyAccessorIndex dictionary
      * from the typedef.
      *
      * @return Pair The structure of the Pair's 2 values are specific
      * to the Accessor being used; this opaque structure should be passed
      * on to the Accessor.
      */
    public static Pair getAccessorInfo(PropertySet typeDef, String propertyName)
    {
        Function function = unit.entry(entryOf.Private, "getAccessorInfo(PropertySet,String)");
        Pair ret = null;
        if (typeDef != null && propertyName != null)
        {
            String name = propertyName;
            // Only the part before the first dot picks the accessor. For example, "addr.city" uses
            // accessor "addr". When no accessor is named, the "DEFAULT" entry is used.
            int index = propertyName.indexOf('.');
            if (index != -1)
            {
                name = propertyName.substring(0, index);
            }
            PropertySet accessorIndex = (PropertySet)typeDef.getProperty("-18008");
            if (accessorIndex != null)
            {
                PropertySet accessorDef = (PropertySet)accessorIndex.getProperty(name);
                if (accessorDef == null)
                    accessorDef = (PropertySet)accessorIndex.getProperty("DEFAULT");
                if (accessorDef != null)
                {
                    Accessor accessor = getAccessor(accessorDef);
                    ret = new Pair(accessorDef, accessor);
                }
            }
        }
        return (Pair)function.exitFunction(ret);
    }

    /** Returns the accessor instance of an accessor definition, creating
      * and caching it on first use.
      */
    private static Accessor getAccessor(PropertySet accessorDef)
    {
        Function function = unit.entry(entryOf.Private, "getAccessor(PropertySet)");
        Accessor accessor = null;
        if (accessorDef != null)
        {
            // The accessor instance is cached on its own definition under "accessorInstance", so
            // make is called once per definition. A null result throws rather than caching
            // nothing.
            accessor = (Accessor)accessorDef.getProperty("accessorInstance");
            if (accessor == null)
            {
                String className = (String)accessorDef.getProperty("accessorClass");
                if (className != null)
                {
                    accessor = (Accessor)Interpreter.invokeMethod(className, "make", null);
                    if (accessor == null)
                    {
                        throw new NullPointerException("Accessor: " + className + " could not be loaded");
                    }
                    accessorDef.putProperty("accessorInstance", accessor);
                }
            }
        }
        return (Accessor)function.exitFunction(accessor);
    }


    /**
      * Returns a list of actions associated with an object type
      *
      * Supplemental arguments will be added to the action's arguments
      *
      * @param object the object whose type's actions are returned
      * @return Array of action property sets, each supplemented with
      * any extensions
      */
    public static Array getObjectActions(Typed object)
    {
        Function function = unit.entry(entryOf.Public, "getObjectActions(Typed)");

        Array objectActions = new Array();
        PropertySet objectType = getObjectType(object);
        if (objectType != null)
        {
            PropertySet action;

            // get the list of actions which have been added to this object
            // type by the metadata
            Array objectActionArray = (Array)objectType.getProperty("-18004");

            int originalSize = 0;
            if (objectActionArray != null)
               originalSize = objectActionArray.size();
            if (function.isTracing(classOf.Detail))
                function.print("originalSize = " + originalSize);

            Object eventIdProp = objectType.getProperty("-1020");
            // Extensions are looked up only when the type's -1020 is a String.
            if (eventIdProp instanceof String) {
                String eventObjectType = (String)eventIdProp;
                if (function.isTracing(classOf.Detail))
                    function.print("EVENT_ID is '" + eventObjectType + "'");

                ActionHandlerExtension ahe = ActionHandlerExtension.make();

                String[] extendedActionIds = ahe.getActionsForType(eventObjectType);
                if (extendedActionIds != null && extendedActionIds.length > 0)
                {
                    // Extension actions are appended to the type's cached action array, creating
                    // one if the type had none. They are removed again further down, after
                    // originalSize was recorded.
                    if (objectActionArray == null)
                    {
                        objectActionArray = new Array();
                    }
                    for (int i = 0; i < extendedActionIds.length; i++)
                    {
                        String[] actionPath = {extendedActionIds[i]};
                        objectActionArray.add(actionPath);
                        if (function.isTracing(classOf.Detail))
                            function.print("action:  '" + extendedActionIds[i] + "'");
                    }
                }
            }


            if (objectActionArray != null)
            {
               Enumeration e = objectActionArray.elements();
               while (e.hasMoreElements())
               {
                   Object[] objectArray = (Object[])e.nextElement();
                   action = null;
                   action = getAction((String)objectArray[0]);
                   if (action != null)
                   {
                      // Clone the actions since they will be reused
                      try {
                         // The clone keeps the appended arguments off the cached definition. If
                         // cloning fails, the cached definition itself is changed and keeps those
                         // arguments.
                         action = (PropertySet)action.clone();
                      }
                      catch(Exception ex) {
                         if (function.isTracing(classOf.Error))
                            function.print("EXCEPTION: " + ex);
                      }

                      // Get the number of supplementary args to add
                      int offset = objectArray.length - 1;
                      Object[] oldArgs = (Object[])action.getProperty("-2020");
                      Object[] newArgs = null;
                      int start = 0;

                      // If there were previous args then make a new Array,
                      // copy the old args, then set start = length of array
                      // so that new args will be placed in the remaining
                      // elements
                      if (oldArgs != null)
                      {
                         newArgs = new Object[offset + oldArgs.length];
                         System.arraycopy(oldArgs, 0, newArgs, 0, oldArgs.length);
                         start = oldArgs.length;
                      }
                      else
                      {
                         newArgs = new Object[offset];
                      }
                      if (objectArray.length > 1)
                      {
                         System.arraycopy(objectArray, 1, newArgs, start, objectArray.length-1);
                      }
                      action.putProperty("-2020", newArgs);

                      objectActions.add(action);
                   }
               } // while

               // remove the actions which were added from the
               // action handler extension
               while (objectActionArray.size() != originalSize) {
                  // The extension actions were appended to the array held by the cached object
                  // type, so they are trimmed back to originalSize here. Without this, every call
                  // would add the same extension actions again. For example, with 3 defined
                  // actions and 2 extensions, indexes 4 and 3 are removed, leaving size 3.
                  objectActionArray.remove(originalSize);
               } // while
            } // if
        } // if
        return (Array)function.exitFunction(objectActions);
    }

    /**
      * Returns a list of actions associated with a menu
      *
      * Supplemental arguments will be added to the action's arguments
      *
      * @param menu PropertySet containing a reference to the menu's actions
      * @return Array of action property sets, each supplemented with
      * any indicated extensions
      */
    public static Array getMenuActions(PropertySet menu)
    {
        Function function = unit.entry(entryOf.Public, "getMenuActions(PropertySet)");

        Array menuActions = new Array();
        PropertySet action;
        Array actionArray = (Array)menu.getProperty("-18004");
        if (actionArray != null)
        {
           Enumeration e = actionArray.elements();
           while (e.hasMoreElements())
           {
               Object[] objectArray = (Object[])e.nextElement();
               action = null;
               action = getAction((String)objectArray[0]);
               if (action != null)
               {
                  // Clone the actions since they will be reused
                  try {
                     // The clone keeps the appended arguments off the cached definition shared by
                     // getAction.
                     action = (PropertySet)action.clone();
                  }
                  catch(Exception ex) {
                     if (function.isTracing(classOf.Error))
                        function.print("EXCEPTION: " + ex);
                  }

                  // Get the number of supplementary args to add
                  int offset = objectArray.length - 1;
                  Object[] oldArgs = (Object[])action.getProperty("-2020");
                  Object[] newArgs = null;
                  int start = 0;

                  // If there were previous args then make a new Array,
                  // copy the old args, then set start = length of array
                  // so that new args will be placed in the remaining
                  // elements
                  if (oldArgs != null)
                  {
                     newArgs = new Object[offset + oldArgs.length];
                     System.arraycopy(oldArgs, 0, newArgs, 0, oldArgs.length);
                     start = oldArgs.length;
                  }
                  else
                  {
                     newArgs = new Object[offset];
                  }
                  if (objectArray.length > 1)
                  {
                     System.arraycopy(objectArray, 1, newArgs, start, objectArray.length-1);
                  }
                  action.putProperty("-2020", newArgs);

                  menuActions.add(action);
               }
           } // while
        } // if

        return (Array)function.exitFunction(menuActions);
    }

    /** Used to add object actions onto an existing menu. For example, if
      * several objects of the same type are to be modified, a menu
      * might exist containing these actions which applied to the generic
      * object, while object-specific actions might be added for each
      * object.
      *
      * @param menus the menus used to extract the -8002 property if
      * needed to render the action
      * @param menu the list to which menu items will be added
      * @param object the object to be operated on
      * @param leadingSeparator indicates if a separator should be added
      * after the actions
      */
    public static void addObjectActions(Hashtable menus, MenuDefinition menu, ActionDispatcher dispatcher, Typed object, boolean leadingSeparator)
    {
        Function function = unit.entry(entryOf.Public, "addObjectActions(Hashtable,MenuDefinition,ActionDispatcher,Typed,boolean)");
        Array objectActions = ObjectTypeMgr.getObjectActions(object);

        Typed[] objects = new Typed[] {object};
        validateActions(menus, objects, objectActions, 0);

        // Action ids for a menu start at 2000 and grow by one for each action added, including
        // those in submenus.
        int currId = 2000;
        if (objectActions != null && objectActions.size() > 0)
        {
            currId = buildMenu(menus, menu, dispatcher, objects, leadingSeparator, objectActions, currId);
        }

        function.exit();
    }

    /** Used to add common object actions onto an existing menu. For example, if
      * several objects of the same type are to be modified, a menu
      * might exist containing these actions which apply to the generic
      * object.
      *
      * As opposed to the preceding implementation which builds from a menu,
      * this method builds from a set of objects.
      *
      * @param menus the menus used to extract the -8002 property if
      * needed to render the action
      * @param menu the list to which menu items will be added
      * @param objects the objects to be operated on
      * @param leadingSeparator indicates if a separator should be added
      * after the actions
      */
    public static void addObjectActions(Hashtable menus, MenuDefinition menu, ActionDispatcher dispatcher, Typed[] objects, boolean leadingSeparator)
    {
        Function function = unit.entry(entryOf.Public, "addObjectActions(Hashtable,MenuDefinition,ActionDispatcher,Typed[],boolean)");
        if (objects != null) {
           // Make an initial list from the first object
           Array objectActions = ObjectTypeMgr.getObjectActions(objects[0]);
           validateActions(menus, objects, objectActions, 0);

           HashMap secondaryObjectActions[] = new HashMap[objects.length];

           for (int i = 1; i < objects.length; i++)
           {
               Array actions = getObjectActions(objects[i]);
               if (actions.size() > 0)
               {
                  // Each later object's actions are indexed by -1020 for the intersection test
                  // below. Objects with no actions keep a null slot.
                  secondaryObjectActions[i] = new HashMap(actions.size());
                  for (int j = 0; j < actions.size(); j++)
                  {
                      PropertySet nextAction = (PropertySet)actions.at(j);
                      String actionId = (String)nextAction.getProperty("-1020");
                      secondaryObjectActions[i].put(actionId, nextAction);
                  }
               }
           }

           // compare the initial list to each of the secondary lists;
           // any uncommon actions will be removed.
           for (int i = 0; i < objectActions.size(); i++)
           {
               String actionId = (String)((PropertySet)objectActions.at(i)).getProperty("-1020");
               for (int j = 1; j < secondaryObjectActions.length; j++)
               {
                   // A null slot means that object had no actions, so every action is dropped.
                   // Slot 0 is never used, which is why j starts at 1.
                   if (secondaryObjectActions[j] == null || !secondaryObjectActions[j].containsKey(actionId))
                   {
                      // A removal shifts the later actions down by one, so i is stepped back to
                      // re-examine the action that moved into this slot. The break stops checking
                      // the other objects, since the action is already gone.
                      objectActions.remove(i--); // note 'i' is decremented
                      break;// break out of second loop
                   }
               }
           }

           int currId = 2000;
           if (objectActions != null && objectActions.size() > 0)
           {
               currId = buildMenu(menus, menu, dispatcher, objects, leadingSeparator, objectActions, currId);
           }
        }

        function.exit();
    }

    private static void validateActions(Hashtable menus, Typed[] objects, Array actions, int index)
    {
        Function function = unit.entry(entryOf.Public, "validateActions (Hashtable,Typed[],Array)");
        for (int j = 0; j < actions.size(); j++)
        {
            PropertySet nextAction = (PropertySet)actions.at(j);
            String id = (String)nextAction.getProperty("-1020");
            // Separators skip the permission and enablement checks, so they always survive
            // validation.
            if (!id.equals("-14010"))
            {
               // Permission is checked against the first object only, once with no permission
               // filter and once for "AUTHORMODE". Enablement is checked against all the objects.
               if (!actionIsPermitted(menus, nextAction, objects[0], null) ||
                   !actionIsPermitted(menus, nextAction, objects[0], "AUTHORMODE") ||
                   !actionIsEnabled(menus, nextAction, objects))
               {
                  // Stepping j back after the removal keeps the next action from being skipped
                  // when the array closes the gap.
                  actions.remove(j--);
                  continue;
               }

            }
        }
        function.exit();
    }

    /** Common routine used by the two addObjectActions methods to build
      * a menu using a list of actions.
      *
      * @param menus the menus used to extract the -8002 property if
      * needed to render the action
      * @param menu the list to which menu items will be added
      * @param objects the objects to be operated on
      * @param leadSeparator indicates if a separator should be added
      * after the actions
      * @param actionArray the list of object actions
      * @param firstActionId the first id to use for any action
      * @return the next unused action id
      */
    private static int buildMenu(Hashtable menus, MenuDefinition menu, ActionDispatcher dispatcher, Typed[] objects, boolean leadSeparator, Array actionArray, int firstActionId)
    {
        Function function = unit.entry(entryOf.Public, "buildMenu(Hashtable, MenuDefinition, ActionDispatcher, Typed[], boolean, Array, int)");
        int nextActionId = firstActionId;

        Enumeration objectActions = actionArray.elements();
        ActionAdapter action = null;
        while (objectActions.hasMoreElements()) {
            PropertySet objectAction = (PropertySet)objectActions.nextElement();
            String id = (String)objectAction.getProperty("-1020");


           // See if this is a separator
            if (id.equals("-14010"))
            {
                ObjectTypeMgr.addSeparator(menu);
            }
            else if ( ((Boolean)objectAction.getProperty("-14000")).booleanValue())
            {
               // A menu
               String displayName = (String)ObjectTypeMgr.getProperty(objectAction, "-1022");
               if (displayName == null)
               {
                  Object objectReferenceObject = objectAction.getProperty("-18008");
                  String bundleId;
                  if (objectReferenceObject != null)
                  {
                     Enumeration e = ((PropertySet)objectReferenceObject).propertyElements();
                     while (e.hasMoreElements())
                     {
                         PropertySet nextReference = (PropertySet)((PropertyElement)e.nextElement()).getValue();
                         if (((String)nextReference.getProperty("-1020")).equals("-1022"))
                         {
                            bundleId = (String)nextReference.getProperty("bundleId");
                            displayName = (String)nextReference.getProperty("resourceId");
                            if (bundleId != null)
                               displayName = bundleId + "." + displayName;
                         }
                     }
                  }
               }
               MenuDefinition newMenu = new MenuDefinition(displayName);
               Array innerActions = getMenuActions(objectAction);

               if (objects != null)
                  validateActions(menus, objects, innerActions, 0);

               if (innerActions != null)
               {
                  // Save position of nextActionId since nextActionId can
                  // be bumped up by underlying calls
                  int tempId = nextActionId;
                  // The submenu is built with no objects and no trailing separator. tempId is kept
                  // because the call advances nextActionId. The submenu is attached only if at
                  // least one action id was used, so empty submenus are left out.
                  nextActionId = buildMenu(menus, newMenu, dispatcher, null, false, innerActions, nextActionId);
                  if (nextActionId > tempId)
                  {
                     menu.addMenu(newMenu);
                  }
               }
            }
            else
            {   // an action
                Typed object = null;
                if (objects != null && objects.length > 0)
                {
                   object = objects[0];
                }

                // Get information needed to render the action and create it
                String label = null;
                ImageIcon icon = null;
                // An action with no image is shown without an icon. Any failure reading the label
                // or the image, or building the adapter, drops this item silently and leaves its
                // id unused.
                try
                {
                    label = (String)ObjectTypeMgr.getProperty(objectAction, "-1022", object);
                    Image image = (Image)ObjectTypeMgr.getProperty(objectAction, "-3000", object);
                    if (image != null)
                        icon = new ImageIcon(image);
                    action = new ActionAdapter(dispatcher, nextActionId, label, icon);
                }
                catch (Exception ex)
                {
                   action = null;
                }

                if (action != null)
                {
                    // Let the action handler adjust the new action
                    ActionAdapter newAction = ObjectTypeMgr.modifyAction(menus, objectAction, object, action, menu);
                    menu.addAction(nextActionId);
                    action.setObject(new Pair(objectAction, object));
                    dispatcher.addAction(newAction);
                    nextActionId++;
                }

            }

        } // while
        // action holds the adapter from the last action item tried; it is null when there was none
        // or when building the last one failed. In either case no trailing separator is added.
        if (leadSeparator && action != null)
        {
            addSeparator(menu);
        }
        return (int)function.exitFunction(nextActionId);
    }

    private static void addSeparator(MenuDefinition menu)
    {
        Function function = unit.entry(entryOf.Public, "addSeparator(MenuDefinition)");
        // A separator is never added to an empty menu, nor directly after an item whose -1021 is
        // already "-14010", so separators never pile up.
        if (!menu.isEmpty())
        {
           Object lastMenuItem = menu.at(menu.size()-1);
           String lastMenuItemType = null;
           if (lastMenuItem != null && lastMenuItem instanceof PropertySet)
           {
              lastMenuItemType = (String)((PropertySet)lastMenuItem).getProperty("-1021");
           }
           if (lastMenuItemType == null || (lastMenuItemType != null && !lastMenuItemType.equals("-14010")))
           {
              menu.addSeparator();
           }
        }
        function.exit();
    }


    /** Obtains the object type reference for the specified object from
      * the type id of the object.
      *
      * @return PropertySet of the representing object type
      */
    public static PropertySet getObjectType(Typed object) {
        Function function = unit.entry(entryOf.Public, "getObjectType(Typed)");
        PropertySet objectType = null;
        if (object != null)
        {
           objectType = getObjectType(object.getType());
        }
        return (PropertySet)function.exitFunction(objectType);
    }


    public static PropertySet getObjectType(String typeId) {
        Function function = unit.entry(entryOf.Public, "getObjectType(String)");

        PropertySet objectType = null;
        if (typeId == null)
        {
            if (function.isTracing(classOf.Detail))
                function.print("Input typeId is null. returning null PropertySet ");
        } else
        {
            if (function.isTracing(classOf.Detail))
                function.print("ObjectType to be retrieved: " + typeId);
            objectType = (PropertySet)objectTypes.get(typeId);
            if (objectType == null)
            {
               if (function.isTracing(classOf.Detail))
                  function.print("ObjectType not cached yet");
               // Misses are remembered under an "OBJ." prefix, while package misses use "PKG.", so
               // both kinds share one table without clashing. A type id that once failed is never
               // looked up again in this run.
               if (notFound.get("OBJ." + typeId) == null)
               {
                  PropertySet objectTypePackage = getObjectTypePackage(typeId);
                  if (objectTypePackage == null)
                  {
                     if (function.isTracing(classOf.Detail))
                        function.print("ObjectTypePackage for " + typeId + " not found");
                  } else
                  {
                      PropertySet objectTypesProperty = (PropertySet)objectTypePackage.getProperty("OBJECT_TYPES");
                      if (objectTypesProperty == null)
                      {
                          if (function.isTracing(classOf.Detail))
                              function.print("OBJECT_TYPES property not found in ObjectTypePackage");
                      } else
                      {
                          objectType = (PropertySet)objectTypesProperty.getProperty(typeId);
                          if (objectType == null)
                          {
                              if (function.isTracing(classOf.Detail))
                                  function.print("ObjectType " + typeId + " not found in OBJECT_TYPES property");
                              String tempObjectTypeId = "kfw." + typeId;
                              objectType = (PropertySet)objectTypesProperty.getProperty(tempObjectTypeId);
                              if (objectType == null)
                              {
                                  if (function.isTracing(classOf.Detail))
                                      function.print("ObjectType " + typeId + " not found in " + tempObjectTypeId);
                              } else
                              if (function.isTracing(classOf.Detail))
                                  function.print("ObjectType " + typeId + " found in " + tempObjectTypeId);
                          }
                          if (objectType != null)
                          {
                              resolveAccessorReferences(objectType);
                              String parentObjectType = (String)objectType.getProperty("extends");
                              if (parentObjectType == null)
                              {
                                  if (function.isTracing(classOf.Detail))
                                      function.print("ObjectType " + typeId + " does not extend another type");
                              } else
                              {
                                  if (function.isTracing(classOf.Detail))
                                      function.print("ObjectType " + typeId + " extends " + parentObjectType);
                                  // The parent type is resolved and cached first, through a
                                  // recursive lookup, and its accessors and actions are then
                                  // merged into this type. Only after that is this type cached, so
                                  // a cached type always has its inherited references already
                                  // folded in.
                                  resolveInheritedReferences(getObjectType(parentObjectType), objectType);
                              }
                              // The type is cached under the id that was asked for, even when it
                              // was found under the "kfw."-prefixed name, so the next lookup of
                              // that id hits the cache.
                              objectTypes.put(typeId, objectType);
                          }
                      }
                  }
                  if (objectType == null)
                  {
                      if (function.isTracing(classOf.Detail))
                          function.print("ObjectType " + typeId + " being added to notFound table");
                      notFound.put("OBJ." + typeId, "TRUE");
                  }
               } else
               {
                   if (function.isTracing(classOf.Detail))
                       function.print("ObjectType " + typeId + " previously identified as not found");
               }
            } else
            {
                if (function.isTracing(classOf.Detail))
                    function.print("ObjectType " + typeId + " found in cache table");
            }
        }
        if (function.isTracing(classOf.Detail)) {
          if (typeId == null)
              function.print("Input typeID is null");
          else
              function.print("Input typeID: " + typeId);
          if (objectType == null)
              function.print("Output Type PropertySet is null");
          else
              function.print("Output Type PropertySet: " + objectType.toString());
        }

        return (PropertySet)function.exitFunction(objectType);
    }

    private static void resolveAccessorReferences(PropertySet objectType) {
        Function function = unit.entry(entryOf.Public, "resolveAccessorReferences(PropertySet)");
        if (objectType != null)
        {
            PropertySet accessorIndex = (PropertySet)objectType.getProperty("-18008");
            if (accessorIndex != null)
            {  Enumeration e = accessorIndex.propertyElements();
                while (e.hasMoreElements())
                {
                    PropertySet accessorReference = (PropertySet)((PropertyElement)e.nextElement()).getValue();
                    // References that still lack forId are the ones to resolve. Once the base
                    // accessor's properties are merged in, forId is present, so later passes over
                    // the same index skip entries that were already resolved.
                    if (!accessorReference.containsProperty("forId"))
                    {
                        PropertySet accessor = getAccessor((String)accessorReference.getProperty("-1020"));
                        if (accessor != null)
                        {
                           // Get the call args from the reference
                           int numArgs = 0;
                           Object[] referenceCallArgs = (Object[])accessorReference.getProperty("-2020");
                           if (referenceCallArgs != null)
                              numArgs = referenceCallArgs.length;

                           // Get the call args from the accessor definition
                           Object[] accessorCallArgs = (Object[])accessor.getProperty("-2020");
                           Object[] resultingArgs;

                           // Create the resulting args array
                           int currIndex = 0;
                           // Base accessor args come first, then the reference's own args. For
                           // example, accessor args [a, b] and reference args [c] give [a, b, c].
                           // -2020 is only set when the combined count is above zero.
                           if (accessorCallArgs != null)
                           {
                              numArgs += accessorCallArgs.length;
                              resultingArgs = new Object[numArgs];
                              System.arraycopy(accessorCallArgs, 0, resultingArgs, 0, accessorCallArgs.length);
                              currIndex = accessorCallArgs.length;
                           }
                           else
                           {
                              resultingArgs = new Object[numArgs];
                           }

                           // Copy any references arg values to the results
                           // at the current index

                           if (referenceCallArgs != null)
                              System.arraycopy(referenceCallArgs, 0, resultingArgs, currIndex, referenceCallArgs.length);

                           // if there are any args then add the arg array
                           // to the accessor

                           if (numArgs > 0) {
                              accessorReference.putProperty("-2020", resultingArgs);
                           }


                            Enumeration enum1 = accessor.propertyElements();
                            while (enum1.hasMoreElements())
                            {
                                PropertyElement nextElement = (PropertyElement)enum1.nextElement();
                                // The reference's own properties win, and only the ones it lacks
                                // are copied from the base accessor. This is also how forId and
                                // accessorClass can come from the base definition.
                                if (!accessorReference.containsProperty(nextElement.getName()))
                                    accessorReference.putPropertyElement(nextElement);
                            }

                            // The reference is moved from its base accessor id to its forId, and
                            // its -1020 is rewritten to match. After this, getAccessorInfo finds
                            // it under the property name it serves. The old key is removed before
                            // the rename, so the reference is never listed under both keys.
                            accessorIndex.removeProperty((String)accessorReference.getProperty("-1020"));
                            String s = (String)accessorReference.getProperty("forId");
                            accessorReference.putProperty("-1020", s);
                            accessorIndex.putProperty(s, accessorReference);
                        } else
                        if (function.isTracing(classOf.Error))
                            function.print("ERROR: Base accessor could not be found; defining package may not have been loaded");
                    }
                }

            }
        }
        function.exit();
    }

    private static void resolveInheritedReferences(PropertySet parent, PropertySet object)
    {
        Function function = unit.entry(entryOf.Public, "resolveInheritedReferences(PropertySet,PropertySet)");
        if (parent != null && object != null)
        {
            PropertySet parentAccessors = (PropertySet)parent.getProperty("-18008");
            PropertySet objectAccessors = (PropertySet)object.getProperty("-18008");
            // Parent accessors are merged into the child's accessor index. When the child has
            // none, it shares the parent's index object itself.
            if (objectAccessors != null)
                objectAccessors.addProperties(parentAccessors);
            else
            if (parentAccessors != null)
                object.putProperty("-18008", parentAccessors);

            // Inherit the parent's actions that the object does not define itself
            Array parentActions = (Array)parent.getProperty("-18004");
            if (parentActions != null)
            {
                Array objectActions = (Array)object.getProperty("-18004");
                Array actionPathReferences = new Array();
                Array objectDefinedActions = new Array();
                if (objectActions != null)
                {
                    Enumeration e = objectActions.elements();
                    while (e.hasMoreElements())
                        objectDefinedActions.add(((Object[])e.nextElement())[0]);
                }
                for (Enumeration e = parentActions.elements(); e.hasMoreElements();)
                {
                    Object parentAction[] = (Object[])e.nextElement();
                    if (!objectDefinedActions.contains(parentAction[0]))
                        actionPathReferences.add(parentAction);
                }

                // Inherited actions that the object does not override come first, and the object's
                // own actions follow in their original order. A child action with the same id as a
                // parent action replaces it rather than being listed twice.
                if (objectActions != null)
                    actionPathReferences.insert(actionPathReferences.end(), objectActions.begin(), objectActions.end());
                object.putProperty("-18004", actionPathReferences);
            }
         }
         function.exit();
    }

    public static boolean actionIsPermitted(Hashtable menus, Object args, String permission) {
        Function function = unit.entry(entryOf.Public, "actionIsPermitted(Hashtable,Object,String)");
        boolean isPermitted = true;
        if (args instanceof Typed) {
            // The action checked is the one last stored under -11000 by actionIsEnabled,
            // modifyAction or executeAction. This overload therefore relies on one of those having
            // run first with the same menus table.
            PropertySet action = (PropertySet)menus.get("-11000");
            isPermitted = actionIsPermitted(menus, action, (Typed)args, permission);
        }
        return (boolean)function.exitFunction(isPermitted);
    }


    public static boolean actionIsPermitted(Hashtable menus, PropertySet action, Typed args, String permission) {
        Function function = unit.entry(entryOf.Public, "actionIsPermitted(Hashtable,PropertySet,Typed,String)");
        boolean isPermitted = true;

        /*
         * First, get the list of reference paths for the current action.
         */
        Array references = null;
        references = (Array)action.getProperty("-2012");
        if (references != null) {
           for (int i=0; i<references.size(); i++) {

              String[] reference = (String[])references.at(i);
              /*
               * If a permission was supplied then make sure that we have
               * this name pair, otherwise continue
               */
              if (permission == null || (permission != null && permission.equals(reference[UserManager.KEY_PERMISSION_INDEX])))
              {
                 isPermitted = isPermitted(menus, args, reference);
                 break;
              }
           } // for
        } // if
        return (boolean)function.exitFunction(isPermitted);
    }


    public static boolean actionIsPermitted(Hashtable menus, Object args, String aegisID, String objectID, String propName, String permission) {
        Function function = unit.entry(entryOf.Public, "actionIsPermitted(Hashtable,Object,String,String,String,String)");
        boolean isPermitted = true;
        if (args instanceof Typed) {
            PropertySet action = (PropertySet)menus.get("-11000");
            // As in the shorter overload, the action comes from the -11000 entry left in menus by
            // an earlier call.
            isPermitted = actionIsPermitted(menus, action, (Typed)args, aegisID, objectID, propName, permission);
        }

        return (boolean)function.exitFunction(isPermitted);
    }


    public static boolean actionIsPermitted(Hashtable menus, PropertySet action, Typed args, String aegisID, String objectID, String propName, String permission) {
        Function function = unit.entry(entryOf.Public, "actionIsPermitted(Hashtable,PropertySet,Typed,String,String,String,String)");
        boolean isPermitted = true;

        /*
         * First, get the reference paths for the current action compare to
         * the input parameters to determine if the action is permitted.
         *
         */
        Array references = null;
        references = (Array)action.getProperty("-2012");
        if (references != null) {
           for (int i=0; i<references.size(); i++) {
              // The realm is defaulted in a copy, so the reference stored on the action definition
              // keeps its missing realm for later checks.
              String[] reference = (String[])((String[])references.at(i)).clone();
              if (reference[UserManager.KEY_REALM_INDEX] == null)
                 reference[UserManager.KEY_REALM_INDEX] = "KFW";

              // A null filter argument matches any value. The first reference that matches every
              // filter decides the result. When none match, or there are no references, the action
              // counts as permitted.
              if (
                  (aegisID == null || (aegisID != null && aegisID.equals(reference[UserManager.KEY_REALM_INDEX]))) &&
                  (objectID == null || (objectID != null && objectID.equals(reference[UserManager.KEY_OBJECTID_INDEX]))) &&
                  (propName == null || (propName != null && propName.equals(reference[UserManager.KEY_OBJECTNAME_INDEX]))) &&
                  (permission == null || (permission != null && permission.equals(reference[UserManager.KEY_PERMISSION_INDEX])))
                 )
              {
                 isPermitted = isPermitted(menus, args, reference);
                 break;
              }
           } // for
        } // if

        return (boolean)function.exitFunction(isPermitted);
    }

    public static boolean isPermitted(Hashtable menus, Typed args, String[] reference) {
        Function function = unit.entry(entryOf.Public, "isPermitted(Hashtable,Typed,String[])");
        boolean isPermitted = true;
        try {
           User user = (User)menus.get("USER");
           PropertySet objectType = getObjectType(args);
           String tempID = (String)objectType.getProperty("-1020");

           int index = tempID.lastIndexOf('.');
           String realm = reference[UserManager.KEY_REALM_INDEX];
           // Missing realm and object id values are taken from the type id. For example,
           // "abc.def.Widget" gives realm "ABC.DEF" and object id "Widget". A type id with no dot,
           // a missing type, or a missing "USER" entry throws, and the catch turns that into "not
           // permitted".
           if (realm == null)
              realm = tempID.substring(0, index).toUpperCase();

           String objectID = reference[UserManager.KEY_OBJECTID_INDEX];
           if (objectID == null)
              objectID = tempID.substring(index + 1);

           String propName = reference[UserManager.KEY_OBJECTNAME_INDEX];
           // When the object has a value for the named property, that value is used as the
           // permission key. Otherwise the property name itself is used.
           String prop = (String)getProperty(args, propName);
           if (prop == null)
              prop = propName;

           String permission = reference[UserManager.KEY_PERMISSION_INDEX];
           String[] propArray = new String[] {
              realm,  // aegis id
              objectID,  // object definition key
              prop,  // prop name key
              permission  // permission key
           };

           isPermitted = user.isPermitted(propArray);
        }
        catch (Exception e) {
           isPermitted = false;
           if (function.isTracing(classOf.Error))
              function.print("EXCEPTION:Exception during isPermitted: " + e);
        }
        return (boolean)function.exitFunction(isPermitted);
    }

    /**
      * Retrieves an action and checks the enabled property to determine
      * if the action should be rendered
      *
      * @param menus information about the menus being generated for an object
      * @param action the action to be rendered
      * @param args the arguments needed by the action
      *
      * @return boolean indicating if the action should be rendered as available
      */
    public static boolean actionIsEnabled(Hashtable menus, PropertySet action, Object[] args) {
        Function function = unit.entry(entryOf.Public, "actionIsEnabled(Hashtable,PropertySet,Object[])");
        boolean isEnabled = false;

        // The action is recorded under -11000 before the handler runs, and it stays there after
        // the call for later lookups.
        if (action != null) {
            // Add current action to menus; this can be used by action
            // handlers at runtime to retrieve the current action
            menus.put("-11000", action);

            Boolean menu = (Boolean)action.getProperty("-14000");

            try {
                // Invoke the enabled method if it exists in the object type definition
                String enabledHandler = (String)action.getProperty("-18005");
                // Only a menu with no handler is enabled without asking anything. A plain action
                // with no handler makes Class.forName fail, and a definition lacking -14000 fails
                // on unboxing; both land in the catch and leave the action disabled.
                if (enabledHandler == null && menu.booleanValue())
                    isEnabled = true;
                else
                {
                    ActionHandler handler = (ActionHandler)Class.forName(enabledHandler).newInstance();
                    isEnabled = handler.isEnabled(menus, args, (Object[])action.getProperty("-2020"), 0);
                }
            } catch (Exception e) {
                if (function.isTracing(classOf.Error))
                    function.print("EXCEPTION:Exception during actionIsEnabled: " + e);
            }
        }

        return (boolean)function.exitFunction(isEnabled);
    }

    /**
      * Retrieves an action and checks the enabled property to determine
      * if the action should be rendered
      *
      * @param menus information about the menus being generated for an object
      * @param action the action to be rendered
      * @param arg the object needed by the action
      *
      * @return boolean indicating if the action should be rendered as available
      */
    public static boolean actionIsEnabled(Hashtable menus, PropertySet action, Typed arg) {
        Function function = unit.entry(entryOf.Public, "actionIsEnabled(Hashtable,PropertySet,Object)");
        boolean isEnabled = false;

        if (action != null) {
            // Add current action to menus; this can be used by action
            // handlers at runtime to retrieve the current action
            menus.put("-11000", action);

            Boolean menu = (Boolean)action.getProperty("-14000");

            try {
                // Invoke the enabled method if it exists in the object type definition
                String enabledHandler = (String)action.getProperty("-18005");
                // Only a menu with no handler is enabled without asking anything. Any failure to
                // load or call the handler leaves isEnabled false.
                if (enabledHandler == null && menu.booleanValue())
                    isEnabled = true;
                else
                {
                    ActionHandler handler = (ActionHandler)Class.forName(enabledHandler).newInstance();
                    isEnabled = handler.isEnabled(menus, arg, (Object[])action.getProperty("-2020"));
                }
            } catch (Exception e) {
                if (function.isTracing(classOf.Error))
                    function.print("EXCEPTION:Exception during actionIsEnabled: " + e);
            }
        }

        return (boolean)function.exitFunction(isEnabled);
    }

    /**
      * Retrieves an action and makes any runtime adjustments that might be
      * needed
      *
      * @param menus information about the menus being generated for an object
      * @param action the action to be rendered
      * @param arg the object needed by the action
      * @param actionAdapter the action to be adjusted
      * @param menu the menu to which the action is added
      *
      * @return the adjusted action
      */
    public static ActionAdapter modifyAction(Hashtable menus, PropertySet action, Object arg, ActionAdapter actionAdapter, MenuDefinition menu) {
        Function function = unit.entry(entryOf.Public, "modifyAction(Hashtable,PropertySet,Object,Action,MenuDefinition)");
        ActionAdapter revisedAction = actionAdapter;

        if (action != null) {
            // Add current action to menus; this can be used by action
            // handlers at runtime to retrieve the current action
            menus.put("-11000", action);
            // The menu being built is exposed under -8002 so the handler can see where the action
            // goes. A missing or failing handler leaves the adapter unchanged.
            menus.put("-8002", menu);

            // Let the action handler adjust the action
            try {
                ActionHandler handler = (ActionHandler)Class.forName((String)action.getProperty("-18005")).newInstance();
                revisedAction = handler.adjustAction(menus, arg, (Object[])action.getProperty("-2020"), actionAdapter);
            } catch (Exception e) {
                if (function.isTracing(classOf.Error))
                    function.print("EXCEPTION:Exception during adjustAction: " + e);
            }
        }
        return (ActionAdapter)function.exitFunction(revisedAction);
    }

    /**
      * Executes an action
      *
      * @param menus information about the menus being generated for an object
      * @param action the action to be rendered
      * @param args the objects needed by the action
      *
      */
    public static void executeAction(Hashtable menus, PropertySet action, Object[] args) {
        Function function = unit.entry(entryOf.Public, "executeAction(Hashtable,PropertySet,Object[])");

        if (action != null) {
            // Add current action to menus; this can be used by action
            // handlers at runtime to retrieve the current action
            menus.put("-11000", action);

            try {
                ActionHandler handler = (ActionHandler)Class.forName((String)action.getProperty("-18005")).newInstance();
                Object[] callArgs = (Object[])action.getProperty("-2020");
                // With more than one target the handler gets the whole array; otherwise it gets
                // the single object. An empty args array throws and is only traced.
                if (args.length > 1)
                    handler.execute(menus, args, callArgs, 0);
                else
                    handler.execute(menus, args[0], callArgs);
            } catch (Exception e) {
                if (function.isTracing(classOf.Error))
                    function.print("EXCEPTION:Exception during executeAction: " + e);
            }

        }
        function.exit();
    }


    /**
      * Executes an action
      *
      * @param menus information about the menus being generated for an object
      * @param action the action to be rendered
      * @param arg the object needed by the action
      *
      */
    public static void executeAction(Hashtable menus, PropertySet action, Object arg) {
        Function function = unit.entry(entryOf.Public, "executeAction(Hashtable,PropertySet,Object)");

        if (action != null) {
            // Add current action to menus; this can be used by action
            // handlers at runtime to retrieve the current action
            menus.put("-11000", action);

            // Invoke the action handler
            try {
                ActionHandler handler = (ActionHandler)Class.forName((String)action.getProperty("-18005")).newInstance();
                handler.execute(menus, arg, (Object[])action.getProperty("-2020"));
            } catch (Exception e) {
                if (function.isTracing(classOf.Error))
                    function.print("EXCEPTION:Exception during executeAction: " + e);
            }

        }

        function.exit();

    }




    /** Retrieves a property accessor definition by its id
      */
    public static PropertySet getAccessor(String accessorName) {
        Function function = unit.entry(entryOf.Public, "getAccessor(String)");
        PropertySet accessor = null;
        String key = accessorName;

        accessor = (PropertySet)propertyAccessors.get(key);
        if (accessor == null) {
            PropertySet objectTypePackage = null;
            objectTypePackage = getObjectTypePackage(accessorName);
            if (objectTypePackage != null)
            {
                // Accessors are cached by the requested name even when found under the
                // "kfw."-prefixed name. A miss is not remembered, so it is searched again next
                // time.
                PropertySet accessorProperty = (PropertySet)objectTypePackage.getProperty("-18008");
                if (accessorProperty != null)
                {
                    accessor = (PropertySet)accessorProperty.getProperty(key);
                    if (accessor == null)
                    {
                        String tempActionId = "kfw." + accessorName;
                        accessor = (PropertySet)accessorProperty.getProperty(tempActionId);
                    }
                    if (accessor != null) {
                        propertyAccessors.put(key, accessor);
                    }
                }
            }
        }
        return (PropertySet)function.exitFunction(accessor);
    }


    /** Retrieves an action or menu definition by its id.
      */
    public static PropertySet getAction(String actionName) {
        Function function = unit.entry(entryOf.Public, "getAction(String)");
        PropertySet actionDefinition = null;
        String key = actionName;

        // The separator pseudo-action is built fresh on every call and never cached. Callers may
        // alter it freely.
        if (actionName.equals("-14010"))
        {
           actionDefinition = new PropertySet();
           actionDefinition.putProperty("-1020", "-14010");
        }
        else
        {
           actionDefinition = (PropertySet)objectActions.get(key);
           if (actionDefinition == null) {
              PropertySet objectTypePackage = null;
              objectTypePackage = getObjectTypePackage(actionName);
              if (objectTypePackage != null) {
                 Boolean menu = null;
                 PropertySet actionProperty = (PropertySet)objectTypePackage.getProperty("-18004");
                 if (actionProperty != null)
                 {
                    actionDefinition = (PropertySet)actionProperty.getProperty(key);
                 }
                 // getAction marks plain actions with -14000 FALSE and menus with TRUE. buildMenu
                 // and actionIsEnabled unbox this flag, so both branches must set it.
                 if (actionDefinition != null)
                 {
                    menu = Boolean.FALSE;
                    actionDefinition.putProperty("-14000", menu);
                 } else
                 {
                     PropertySet menuProperty = (PropertySet)objectTypePackage.getProperty("-14005");
                     if (menuProperty != null)
                     {
                         actionDefinition = (PropertySet)menuProperty.getProperty(key);
                     }
                     if (actionDefinition != null)
                     {
                         menu = Boolean.TRUE;
                         actionDefinition.putProperty("-14000", menu);
                     }
                 }
                 // As a last attempt the "kfw."-prefixed id is looked up, but only among actions,
                 // not menus.
                 if (actionDefinition == null && actionProperty != null)
                 {
                     String tempActionId = "kfw." + actionName;
                     actionDefinition = (PropertySet)actionProperty.getProperty(tempActionId);
                     if (actionDefinition != null)
                     {
                         actionDefinition.putProperty("-14000", Boolean.FALSE);
                     }
                 }
              }
              // The definition is resolved once and cached under the requested id. Later calls
              // return the same shared instance, which is why callers clone it before changing its
              // args.
              if (actionDefinition != null)
              {
                 if (actionName != "-14010")
                 {
                    resolveAccessorReferences(actionDefinition);
                 }
                 objectActions.put(key, actionDefinition);
              }
           }
        }

        return (PropertySet)function.exitFunction(actionDefinition);
    }

    public static PropertySet getObjectTypePackage(String id) {
        Function function = unit.entry(entryOf.Public, "getObjectTypePackage(String)");
        PropertySet objectTypePackage = null;
        if (function.isTracing(classOf.Detail))
            function.print("Input ID (Object ID or Package Name): " + id);
        // The package is everything before the last dot. For example, "abc.def.Type" gives package
        // "abc.def". An id with no dot, or whose only dot is the first character, falls back to
        // the framework package "kfw".
        int index = id.lastIndexOf(".");
        String packageID;
        if (index > 0)
            packageID = id.substring(0, index);
        else
            packageID = "kfw";
        if (function.isTracing(classOf.Detail))
            function.print("Package ID to be retrieved: " + packageID);
        objectTypePackage = (PropertySet)objectTypePackages.get(packageID);
        if (objectTypePackage == null && notFound.get("PKG." + packageID) == null)
        {
            // installedPackages is read directly here, so getPackages must have filled it before
            // any package lookup. A package that is not installed is never requested and is
            // recorded as not found.
            if (installedPackages.getProperty(packageID) == null) {
               if (function.isTracing(classOf.Detail))
               {
                 // Thrown and caught so that the trace includes the stack
                 try {
                    throw new IllegalArgumentException("WARNING:  Ignoring request for UNINSTALLED package: " + packageID + ", id:" + id);
                 }
                 catch (Exception e) {
                    function.print(e, true);
                 }
               }
            }
            else {
               try
               {
                   PBasedRequest request = new PBasedRequest(
                       "OBJECT_TYPES",
                       0,
                       "OBJECT_TYPES",
                       packageID,
                       QueryModelMgr.make());
                   request.execute();
                   objectTypePackage = (PropertySet)request.getResult();
               }
               catch(Exception e)
               {
                   if (function.isTracing(classOf.Error))
                     function.print("EXCEPTION:  Reading package: " + packageID + ", id:" + id);
                   if (function.isTracing(classOf.Error))
                     function.print(e, true);
               }
            }

            if (objectTypePackage != null)
            {
                // Package initializers run once, before the package is cached. Each entry is
                // {className, methodName, args}, so element 2 must be an Object[] or null.
                initializePackage(objectTypePackage);
                objectTypePackages.put(packageID, objectTypePackage);
            } else
            {
                notFound.put("PKG." + packageID, "TRUE");
            }
        }
        return (PropertySet)function.exitFunction(objectTypePackage);
    }

    private static void initializePackage(PropertySet objectTypePackage)
    {
        unit.entry(entryOf.Public, "initializePackage(PropertySet)");
        Array initializers = (Array)objectTypePackage.getProperty("-18003");
        if (initializers != null)
        {
            for (Enumeration e = initializers.elements(); e.hasMoreElements(); )
            {
                Object objectArray[] = (Object[])e.nextElement();
                Interpreter.invokeMethod((String)objectArray[0], (String)objectArray[1], (Object[])objectArray[2], null);
            }

        }
    }

    /**
      * Predicate that determines if a Property Accessor is mutable (and
      * therefore a good candidate for the initial expansion result in
      * editable property lists).
      */
    public static class PropertyIsMutablePredicate implements UnaryPredicate {
        public boolean execute(Object firstArg) {
           boolean mutable = false;
           if (firstArg instanceof Pair) {
              mutable = ((Accessor)((Pair)firstArg).second).isMutable((PropertySet)((Pair)firstArg).first);
           }
           return mutable;
        }
    }

}
