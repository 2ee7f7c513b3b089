package candle.fw.model;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Interpreter;

import java.util.Hashtable;

/**
 * Utility for support of Model objects.
 */

public class ObjectFactory {

static Unit unit = null;

/**
 * Created on first use and not synchronized; a race can only repeat a Class.forName lookup.
 */
private static Hashtable classCache;

// cached Class of java.lang.Object
static Class objectClass;

static {
    unit = new Unit("ObjectFactory","candle.fw.model","1.1");
}

/**
  * Instantiates a Model object using the MutablePBased passed in and the object type configured as a property of the PBased.
  * @param def PBased definition for object type
  * @return Model object
  * @exception InvalidObjException if the PBased does not have a configured object type or the object cannot be instantiated
  */
public static Object make(MutablePBased def) throws InvalidObjException {
    Object obj = null;
    Function f = unit.entry(entryOf.Public, "make(MutablePBased)");

    if (def == null) {
        if (f.isTracing(classOf.Error)) {
            f.print("Definition is Null");
        }
        throw new NullPointerException();
    }

    String type = null;
    // Throws ClassCastException if "-1021" holds a non-String; a missing type becomes
    // InvalidObjException(-101).
    type = (String)def.getProperty("-1021");
    obj = make(type, def);
    return f.exitFunction(obj);
}

/**
  * Instantiates a Model object using the PBased and the object type passed in.
  * @param type The type of object to instantiate.  This type is fully qualified
  *  with package names according to Java class naming.
  * @param def PBased definition for object type
  * @return Model object
  * @exception InvalidObjException if no object type is given or the object cannot be instantiated
  */
public static Object make(String type, MutablePBased def) throws InvalidObjException {

    Function f = unit.entry(entryOf.Public, "make(String,MutablePBased)");

    if (def == null) {
        if (f.isTracing(classOf.Error)) {
            f.print("Definition is Null");
        }
        throw new NullPointerException();
    }

    // Instantiation is tried in two ways: a static make(Object) on the named class first; if that
    // yields null, a no-arg instance that must be FactoryBased and is then initialized with def.
    Object obj = null;
    try {
        if (type == null) {
            if (f.isTracing(classOf.Error)) {
                f.print("Throwing InvalidObjException: No "
                          +"Object Type was specified");
            }
            throw new InvalidObjException(-101, def, "-1021");
        }
        // give the object a chance to be instantiated on its own
        obj = (Object)Interpreter.invokeMethod(type, "make",
                                               new Object[]{def},
                new Class[]{objectClass == null ?
                                (objectClass = classForName("java.lang.Object")) :
                                objectClass},null);
        if (obj == null) {
            // we need to instantiate the object
            obj = (Object)getClass(type).newInstance();
            // Check that this object is of type FactoryBased
            if (obj instanceof FactoryBased) {
                obj = ((FactoryBased)obj).initialize(def);
            }
            else {
                if (f.isTracing(classOf.Error)) {
                    f.print("Throwing InvalidObjException: "
                    + "Object Type: " +type+" is not FactoryBased");
                }
                throw new InvalidObjException(-102, def, "-1021");
            }
        }
    } catch (Exception e) {
        if (f.isTracing(classOf.Detail)) {
        f.print("EXCEPTION: UnknownException: "
                  + e.toString()+" "+"def: "+def.toString());
        }
        throw new InvalidObjException(def);
    }

    return f.exitFunction(obj);
}


/**
  * Instantiates a Model object using the object type passed in.
  * @param type The type of object to instantiate.  This type is
  *              fully qualified with package names according to Java class
  *              naming.
  * @return Model object
  * @exception InvalidObjException if the object cannot be instantiated
  */
public static Object make(String type) throws InvalidObjException {
    Function f = unit.entry(entryOf.Public, "make(String)");

    if (type == null) {
        throw new NullPointerException();
    }
    if (f.isTracing(classOf.Detail)) {
        f.print("Object Type to be instantiated: "+type);
    }


    Object obj = null;
    try {
        // Needs a public no-arg constructor; unlike the two-argument make, the result is not
        // checked for FactoryBased.
        obj = (Object)getClass(type).newInstance();
    } catch (Exception e) {
        if (f.isTracing(classOf.Detail)) {
            f.print("EXCEPTION: UnknownException: "
                  + e.toString()+" "+"objType: "+type);
        }
        throw new InvalidObjException(type);
    }
    return f.exitFunction(obj);
}

/**
 * Any lookup failure is rethrown as ClassNotFoundException carrying only the type name. Failed
 * names are not cached.
 */
private static Class getClass(String type) throws ClassNotFoundException {
    Function f = unit.entry(entryOf.Public, "getClass(String)");
    Class cls = null;
    try {
        if (classCache != null) {
            cls = (Class)classCache.get(type);
            if (cls == null) {
                cls = Class.forName(type);
                classCache.put(type,cls);
            }
        }
        else {
            classCache = new Hashtable();
            cls = Class.forName(type);
            classCache.put(type,cls);
        }
    }
    catch (Exception e) {
        if (f.isTracing(classOf.Detail)) {
            f.print("EXCEPTION: Throwing "
                         + "ClassNotFoundException: type: " + type);
        }
        throw new ClassNotFoundException(type);
    }
    return (Class)f.exitFunction(cls);
}

// convert the class name into a Class object
static Class classForName(String name) {
    Class c=null;
    try {
        c= Class.forName(name);
    } catch (ClassNotFoundException e) {
        String errMess = e.getMessage();
        throw new NoClassDefFoundError(errMess);
    }
    return c;
    }

}
