package candle.fw.pres;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.util.MissingResourceException;

/**
 * ResString is a string resource object identified by a ResID.
 */
public class ResString extends Resource {
    // Trace Support
    static Unit unit = null;
    static
    {
        unit = new Unit("ResString","candle.fw.pres","1.1");       
    }
    /**
     * Resolved once at construction; getString returns this cached text without another lookup.
     */
    private String str;
    /**
     * Constructor that accepts a resource id and looks up the string for it.
     * @param resID the ResID (Resource Identifier)
     * @exception MissingResourceException
     */

    public ResString(ResID resID)
                    throws MissingResourceException {
        super(resID);

        Object fnxObject = null;

        Function fnx = unit.entry(entryOf.Public, "ResString(ResID)");

        // Uses the ResID overload, which appends "_TEXT" but does not apply the application id
        // prefix.
        this.str = ResMgr.getString(resID);

        fnx.exit();
    }

    /**
     * Constructor that accepts a resource id string and looks up the message text for it.
     * @param resID the String resource Identifier
     * @exception MissingResourceException
     */
    public ResString(String resID)
                    throws MissingResourceException {
        Object fnxObject = null;

        Function fnx = unit.entry(entryOf.Public, "ResString(String)");

        // Wrapped in a ResID of type "String" so that getResID reports it like the ResID
        // constructor.
        ResID res = new ResID("String", resID);

        this.setResID(res);
        this.str = ResMgr.getString(res);

        fnx.exit();
    }

    /**
     * Constructor that accepts a resource id plus an applID and looks up the message text for them.
     * @param resID the String resource Identifier
     * @param applID the application identifier
     * @exception MissingResourceException
     */

    public ResString(String resID,
                     String applID)
                    throws MissingResourceException {
        Object fnxObject = null;

        Function fnx = unit.entry(entryOf.Public, "ResString(String,String)");

        // The application id is only kept in the ResID; the lookup uses the ResID overload, so the
        // "k" prefix mapping from getString(String,String) is not applied here.
        ResID res = new ResID("String", resID, applID);

        this.setResID(res);
        this.str = ResMgr.getString(res);

        fnx.exit();
    }

    /**
     * Returns a the string from the resource
     * @return   string the resource string.
     */
    public String getString() {
        Object fnxObject = null;

        Function fnx = unit.entry(entryOf.Public, "getString()");

        // The text is only built for detail tracing, so normal calls skip the string
        // concatenation.
        if (fnx.isTracing(classOf.Detail)) {
            if (this.str != null && this.str.length() > 0) {
                fnx.print("Resource string: "+this.str);
            } else {
                fnx.print("Resource string is null or empty");
            }
        }

        // exitFunction hands the value back unchanged after recording it.
        return (String) fnx.exitFunction(this.str);
    }

    /**
     * Returns a string from a ResID 
     * @param resID the resource identifier
     * @return String containing the Resource String.
     */

    public static String getString(ResID resID)
                    throws MissingResourceException {
        Object fnxObject = null;

        Function fnx = unit.entry(entryOf.Public, "getString(ResID)");

        String str = ResMgr.getString(resID);

        if (fnx.isTracing(classOf.Detail)) {
            if (str != null && str.length() > 0) {
                fnx.print("Resource string: "+str);
            } else {
                fnx.print("Resource string for input ResID is null or empty");
            }
        }

        return (String) fnx.exitFunction(str);
    }

    /**
     * Returns a string given a resource id to use for a resource lookup,
     * such as LabelShow.
     * @param resID the resource id
     * @return String containing the Resource String
     */
    public static String getString(String resID)
                    throws MissingResourceException {
        Object fnxObject = null;

        Function fnx = unit.entry(entryOf.Public, "getString(String)");

        String str = ResMgr.getString(resID);

        if (fnx.isTracing(classOf.Detail)) {
            if (str != null && str.length() > 0) {
                fnx.print("Resource string for input ResID <"+resID+">:  "+str);
            } else {
                fnx.print("Resource string for input ResID <"+resID+"> is null or empty");
            }
        }

        return (String) fnx.exitFunction(str);
    }

    /**
     * Returns a string given a Resource ID and Applid to use for resource lookup,
     * such as LabelShow and FW.
     * @param resID the resource identifier
     * @param applID the application id
     * @return String containing the Resource String
     */
    public static String getString(String resID,
                                   String applID)
                    throws MissingResourceException {
        Object fnxObject = null;

        Function fnx = unit.entry(entryOf.Public, "getString(String,String)");

        // Only this overload maps the application id to a bundle prefix before the lookup.
        String str = ResMgr.getString(resID, applID);

        if (fnx.isTracing(classOf.Detail)) {
            if (str != null && str.length() > 0) {
                fnx.print("Resource string for input ResID,Applid <"+resID+","+applID+">:  "+str);
            } else {
                fnx.print("Resource string for input ResID,Applid <"+resID+","+applID+"> is null or empty");
            }
        }

        return (String) fnx.exitFunction(str);
    }
}
