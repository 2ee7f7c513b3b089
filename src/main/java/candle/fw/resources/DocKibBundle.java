/*
 * Supplies English display names for table attributes, for the coded values of enumerated
 * attributes, and for activity palette entries, as a ListResourceBundle whose keys follow
 * TABLE.ATTRIBUTE, TABLE.ATTRIBUTE.ENUM.code or ACTIVITY.name. The Java resource lookup reads the
 * static contents table through getContents. The static getBundle method wraps this class in one
 * shared Bundle identified as dockib, created on first call with the locale BundleManager reports
 * at that moment and then registered with BundleManager and SingletonManager. The Versioned
 * methods delegate to one fixed IntegerVersion built from 100, so every instance reports the same
 * version.
 */
package candle.fw.resources;

import candle.kjr.resource.Bundle;
import candle.kjr.resource.BundleManager;
import candle.kjr.util.IntegerVersion;
import candle.kjr.util.SingletonManager;
import candle.kjr.util.Versioned;

import java.util.ListResourceBundle;

/**
 * This ResourceBundle serves as a ResourceBundle instance for DocKib.
 *
 */
public class DocKibBundle extends ListResourceBundle implements Versioned {

    /**
     * Identifier handed to the Bundle constructor when the shared Bundle is first built; it is the
     * name this bundle is registered under, so changing it changes what callers must ask
     * BundleManager for.
     */
    private static final String BUNDLE_ID = "dockib";
    /**
     * Holds this class's own fully qualified name and is given to the Bundle constructor together
     * with BUNDLE_ID; moving or renaming the class without updating this string leaves the two out
     * of step.
     */
    private static final String BUNDLE_NAME = "candle.fw.resources.DocKibBundle";
    /**
     * One static version object shared by every instance; both getVersion and compareVersion read
     * it, so changing the number 100 here changes the answer of both methods at once.
     */
    private static final IntegerVersion version = new IntegerVersion(100);

    /** Display names keyed by table attribute, enumeration value and activity. */
    private static final Object[][] contents = {
            {"LOCALTIME.SECONDS","Seconds"},
            {"LOCALTIME.MINUTES","Minutes"},
            {"LOCALTIME.HOURS","Hours"},
            {"LOCALTIME.DAYOFMONTH","Day Of Month"},
            {"LOCALTIME.MONTHNUM","Month Of Year"},
            {"LOCALTIME.MONTHNUM.ENUM.01","January"},
            {"LOCALTIME.MONTHNUM.ENUM.02","February"},
            {"LOCALTIME.MONTHNUM.ENUM.03","March"},
            {"LOCALTIME.MONTHNUM.ENUM.04","April"},
            {"LOCALTIME.MONTHNUM.ENUM.05","May"},
            {"LOCALTIME.MONTHNUM.ENUM.06","June"},
            {"LOCALTIME.MONTHNUM.ENUM.07","July"},
            {"LOCALTIME.MONTHNUM.ENUM.08","August"},
            {"LOCALTIME.MONTHNUM.ENUM.09","September"},
            {"LOCALTIME.MONTHNUM.ENUM.10","October"},
            {"LOCALTIME.MONTHNUM.ENUM.11","November"},
            {"LOCALTIME.MONTHNUM.ENUM.12","December"},
            {"LOCALTIME.DAYOFWEEK","Day Of Week"},
            {"LOCALTIME.DAYOFWEEK.ENUM.01","Sunday"},
            {"LOCALTIME.DAYOFWEEK.ENUM.02","Monday"},
            {"LOCALTIME.DAYOFWEEK.ENUM.03","Tuesday"},
            {"LOCALTIME.DAYOFWEEK.ENUM.04","Wednesday"},
            {"LOCALTIME.DAYOFWEEK.ENUM.05","Thursday"},
            {"LOCALTIME.DAYOFWEEK.ENUM.06","Friday"},
            {"LOCALTIME.DAYOFWEEK.ENUM.07","Saturday"},
            {"LOCALTIME.SYSTIME","Timestamp"},
            {"LOCALTIME.SYSD","*"},
            {"LOCALTIME.SYST","*"},
            {"LOCALTIME.ORIGINNODE","System Name"},
            {"LOCALTIME.SYSTIME2","*"},
            {"LOCALTIME.SYSD2","*"},
            {"UTCTIME.SECONDS","Seconds"},
            {"UTCTIME.MINUTES","Minutes"},
            {"UTCTIME.HOURS","Hours"},
            {"UTCTIME.DAYOFMONTH","Day Of Month"},
            {"UTCTIME.MONTHNUM","Month Of Year"},
            {"UTCTIME.MONTHNUM.ENUM.01","January"},
            {"UTCTIME.MONTHNUM.ENUM.02","February"},
            {"UTCTIME.MONTHNUM.ENUM.03","March"},
            {"UTCTIME.MONTHNUM.ENUM.04","April"},
            {"UTCTIME.MONTHNUM.ENUM.05","May"},
            {"UTCTIME.MONTHNUM.ENUM.06","June"},
            {"UTCTIME.MONTHNUM.ENUM.07","July"},
            {"UTCTIME.MONTHNUM.ENUM.08","August"},
            {"UTCTIME.MONTHNUM.ENUM.09","September"},
            {"UTCTIME.MONTHNUM.ENUM.10","October"},
            {"UTCTIME.MONTHNUM.ENUM.11","November"},
            {"UTCTIME.MONTHNUM.ENUM.12","December"},
            {"UTCTIME.DAYOFWEEK","Day Of Week"},
            {"UTCTIME.DAYOFWEEK.ENUM.01","Sunday"},
            {"UTCTIME.DAYOFWEEK.ENUM.02","Monday"},
            {"UTCTIME.DAYOFWEEK.ENUM.03","Tuesday"},
            {"UTCTIME.DAYOFWEEK.ENUM.04","Wednesday"},
            {"UTCTIME.DAYOFWEEK.ENUM.05","Thursday"},
            {"UTCTIME.DAYOFWEEK.ENUM.06","Friday"},
            {"UTCTIME.DAYOFWEEK.ENUM.07","Saturday"},
            {"UTCTIME.SYSTIME","Timestamp"},
            {"UTCTIME.SYSD","*"},
            {"UTCTIME.SYST","*"},
            {"UTCTIME.ORIGINNODE","System Name"},
            {"UTCTIME.SYSTIME2","*"},
            {"UTCTIME.SYSD2","*"},
            {"ISITSTSH.DELTASTAT","Status"},
            {"ISITSTSH.DELTASTAT.ENUM.A","Acknowledged"},
            {"ISITSTSH.DELTASTAT.ENUM.D","Deleted"},
            {"ISITSTSH.DELTASTAT.ENUM.E","Reopened"},
            {"ISITSTSH.DELTASTAT.ENUM.F","Expired"},
            {"ISITSTSH.DELTASTAT.ENUM.N","Closed"},
            {"ISITSTSH.DELTASTAT.ENUM.P","Stopped"},
            {"ISITSTSH.DELTASTAT.ENUM.S","Started"},
            {"ISITSTSH.DELTASTAT.ENUM.X","Problem"},
            {"ISITSTSH.DELTASTAT.ENUM.Y","Open"},
            {"ISITSTSH.SITNAME","Name"},
            {"ISITSTSH.ATOMIZE","Display Item"},
            {"ISITSTSH.ORIGINNODE","Origin Node"},
            {"ISITSTSH.GBLTMSTMP","Global Timestamp"},
            {"ISITSTSH.LCLTMSTMP","Local Timestamp"},
            {"ISITSTSH.NODE","Node"},
            {"ISITSTSH.TYPE","Type"},
            {"ISITSTSH.TYPE.ENUM.0","Sampled"},
            {"ISITSTSH.TYPE.ENUM.1","Pure"},
            {"ISITSTSH.TYPE.ENUM.2","Hub"},
            {"ISITSTSH.AFFINITY","*"},
            {"ISITSTSH.SOUNDFILE","*"},
            {"TSITSTSH.DELTASTAT","Status"},
            {"TSITSTSH.DELTASTAT.ENUM.A","Acknowledged"},
            {"TSITSTSH.DELTASTAT.ENUM.D","Deleted"},
            {"TSITSTSH.DELTASTAT.ENUM.E","Reopened"},
            {"TSITSTSH.DELTASTAT.ENUM.F","Expired"},
            {"TSITSTSH.DELTASTAT.ENUM.N","Closed"},
            {"TSITSTSH.DELTASTAT.ENUM.P","Stopped"},
            {"TSITSTSH.DELTASTAT.ENUM.S","Started"},
            {"TSITSTSH.DELTASTAT.ENUM.X","Problem"},
            {"TSITSTSH.DELTASTAT.ENUM.Y","Open"},
            {"TSITSTSH.SITNAME","Name"},
            {"TSITSTSH.ATOMIZE","Display Item"},
            {"TSITSTSH.ORIGINNODE","Origin Node"},
            {"TSITSTSH.GBLTMSTMP","Global Timestamp"},
            {"TSITSTSH.LCLTMSTMP","Local Timestamp"},
            {"TSITSTSH.NODE","Node"},
            {"TSITSTSH.TYPE","Type"},
            {"TSITSTSH.TYPE.ENUM.0","Sampled"},
            {"TSITSTSH.TYPE.ENUM.1","Pure"},
            {"TSITSTSH.TYPE.ENUM.2","Hub"},
            {"OPLOG.TYPE","Timestamp"},
            {"OPLOG.DATETIME","Global Timestamp"},
            {"OPLOG.HELPTEXT","Help Text"},
            {"OPLOG.ID","Message Number"},
            {"OPLOG.MSGTEXT","Message Text"},
            {"OPLOG.NODETYPE","Managed Sys Type"},
            {"OPLOG.ORIGINNODE","Server Name"},
            {"OPLOG.SEVERITY","Message Severity"},
            {"CCT.KEY","*"},
            {"CCT.NAME","*"},
            {"CCT.AFFINITIES","*"},
            {"CCT.VERSION","*"},
            {"CCT.ICON","*"},
            {"CCT.TABLES","*"},
            {"CCT.SECURITY","*"},
            {"CCT.DESC","*"},
            {"CCT.CMD","*"},
            {"CCT.RESERVED","*"},
            {"CCT2TABS.NAME","*"},
            {"CCT2TABS.AFFINITIES","*"},
            {"CCT2TABS.CCTKEY","*"},
            {"CCT2TABS.VERSION","*"},
            {"CCT2TABS.OBJECT","*"},
            {"CCT2TABS.TYPE","*"},
            {"CCT2TABS.RESERVED","*"},
            {"INODESTS.GBLTMSTMP","Timestamp"},
            {"INODESTS.NODE","Name"},
            {"INODESTS.KEY","*"},
            {"INODESTS.ORIGINNODE","Origin Node"},
            {"INODESTS.NODETYPEX","*"},
            {"INODESTS.ONLINE","*"},
            {"INODESTS.ONLINE.ENUM.N","*OFFLINE"},
            {"INODESTS.ONLINE.ENUM.Y","*ONLINE"},
            {"INODESTS.O4ONLINE","Status"},
            {"INODESTS.O4ONLINE.ENUM.N","*OFFLINE"},
            {"INODESTS.O4ONLINE.ENUM.Y","*ONLINE"},
            {"INODESTS.PRODUCT","Product"},
            {"INODESTS.VERSION","Version"},
            {"INODESTS.NOCOL2","*"},
            {"INODESTS.EXPIRYTIME","Expiry Time"},
            {"INODESTS.NOCOL","*"},
            {"INODESTS.NODETYPE","Type"},
            {"INODESTS.AFFINITIES","Affinities"},
            {"INODESTS.THRUNODE","Managing System"},
            {"INODESTS.LOCFLAG","*"},
            {"INODESTS.HOSTINFO","Host Info"},
            {"INODESTS.HOSTLOC","*"},
            {"INODESTS.HOSTADDR","Host Address"},
            {"INODESTS.RESERVED","*"},
            {"KRAMESG.CATEGORY","Category"},
            {"KRAMESG.MESSAGE","Message Text"},
            {"KRAMESG.ORIGINNODE","Originnode"},
            {"KRAMESG.SEVERITY","Message Severity"},
            {"KRAMESG.SITNAME","Situation Name"},
            {"KRAMESG.TABLE","*"},
            {"KRAMESG.TIMESTAMP","Timestamp"},
            {"TEIBLOGT.TIMESTAMP","Timestamp"},
            {"TEIBLOGT.GBLTMSTMP","Global Timestamp"},
            {"TEIBLOGT.LSTUSRPRF","Last User"},
            {"TEIBLOGT.OBJNAME","Object Name"},
            {"TEIBLOGT.OPERATION","Operation"},
            {"TEIBLOGT.OPERATION.ENUM.A","Add"},
            {"TEIBLOGT.OPERATION.ENUM.C","Change"},
            {"TEIBLOGT.OPERATION.ENUM.D","Delete"},
            {"TEIBLOGT.OPERATION.ENUM.E","Erase"},
            {"TEIBLOGT.OPERATION.ENUM.I","Insert"},
            {"TEIBLOGT.OPERATION.ENUM.U","Update"},
            {"TEIBLOGT.ORIGINNODE","Server Name"},
            {"TEIBLOGT.PATHNAME","Path Name"},
            {"TEIBLOGT.TABLENAME","Table Name"},
            {"TEIBLOGT.TABLENAME.ENUM.5130","IDDefPolicy"},
            {"TEIBLOGT.TABLENAME.ENUM.5140","IDDefSituation"},
            {"TEIBLOGT.TABLENAME.ENUM.5513","IDDefUser"},
            {"TEIBLOGT.TABLENAME.ENUM.5519","IDMObjTbl"},
            {"TEIBLOGT.TABLENAME.ENUM.5521","IDMObjTemplateTbl"},
            {"TEIBLOGT.TABLENAME.ENUM.5529","IDDefNodeList"},
            {"TEIBLOGT.TABLENAME.ENUM.5535","IDDefAccessList"},
            {"TEIBLOGT.TABLENAME.ENUM.5543","IDMObjAggregateTbl"},
            {"TEIBLOGT.TABLENAME.ENUM.5572","IDDefPersist"},
            {"TEIBLOGT.TABLENAME.ENUM.5625","IDRestartCommand"},
            {"TSITDESC.ADVISE","Advice"},
            {"TSITDESC.AFFINITIES","Affinities"},
            {"TSITDESC.ALERTLIST","Alert List"},
            {"TSITDESC.AUTOSOPT","Auto SOPT"},
            {"TSITDESC.AUTOSTART","Auto Start"},
            {"TSITDESC.CMD","Command"},
            {"TSITDESC.DESTNODE","Destination Node"},
            {"TSITDESC.EVENTATTR","Event Attribute"},
            {"TSITDESC.HUB","HUB"},
            {"TSITDESC.LOCFLAG","Location Flag"},
            {"TSITDESC.LSTCCSID","Last CCSID"},
            {"TSITDESC.LSTDATE","Last Date"},
            {"TSITDESC.LSTRELEASE","Last Release"},
            {"TSITDESC.LSTUSRPRF","Last User"},
            {"TSITDESC.NOCOL","NOCOL"},
            {"TSITDESC.NOTIFYARGS","Notify Arguments"},
            {"TSITDESC.NOTIFYOPTS","Notify Options"},
            {"TSITDESC.OBJECTLOCK","Object Lock"},
            {"TSITDESC.PDT","Predicate"},
            {"TSITDESC.PRNAMES","Pr Names"},
            {"TSITDESC.QIBCLASSID","QIBCLASSID"},
            {"TSITDESC.QIBSCOPE","QIBSCOPE"},
            {"TSITDESC.REEV_DAYS","Interval Days"},
            {"TSITDESC.REEV_TIME","Interval Seconds"},
            {"TSITDESC.REFLEXOK","Reflex OK"},
            {"TSITDESC.SENDMSGQ","Send Message Q"},
            {"TSITDESC.SITINFO","Sit Info"},
            {"TSITDESC.SITNAME","Situation Name"},
            {"TSITDESC.SOURCE","Source"},
            {"ACTIVITY.*WAIT_ON_SITUATION", "*WAIT ON SITUATION"}, 
            {"TSITDESC.TEXT","Description"},
            {"ACTIVITY.CNP_CLIENT_PALETTE_TAB.General activities","General activities"},
            {"ACTIVITY.Evaluate_Situation","Evaluate Situation"},
            {"ACTIVITY.System_Command","System Command"},
            {"ACTIVITY.User_Choice","User Choice"},
            {"ACTIVITY.Wait","Wait"},
            {"ACTIVITY.Change_Policy","Change Policy"},
            {"ACTIVITY.Change_Situation","Change Situation"},
            {"ACTIVITY.Wait_For_Sit_Reset","Wait For Sit Reset"},
            {"ACTIVITY.CNP_CLIENT_PALETTE_TAB.Extensions","Extensions"}
    };

    /**
     * Cache for the single shared Bundle; it stays null until the first getBundle call and
     * afterwards every call returns this same object, because nothing in this class resets it.
     */
    private static Bundle bundle = null;

    /**
     * ListResourceBundle calls this to build its key lookup, so adding a display name means adding
     * a key and value pair to contents; the order of rows does not affect lookups.
     */
    public Object[][] getContents() {
        // Returns the static array itself rather than a copy, so all instances share the same
        // rows, and a caller that changed an element would change what every instance holds.
        return contents;
    }

    /**
     * Returns the shared Bundle with the identifier dockib, creating and registering it
     * for the current locale on first use.
     * @return <code>Bundle</code> for DocKib.
     */
    public static final Bundle getBundle()
    {
        // The null test makes creation happen only on the first call; the locale is read once, so
        // a later change of BundleManager's current locale does not rebuild or relocalise the
        // cached Bundle through this method.
        if (bundle == null) {
            // Builds the Bundle from the dockib identifier, this class's name and the current
            // locale; for example, if the current locale is French when this first runs, that is
            // the locale the shared Bundle keeps for the rest of the run.
            bundle = new Bundle(BUNDLE_ID, BUNDLE_NAME, BundleManager.getCurrentLocale());
            // Adds the new Bundle to BundleManager's registry under its identifier, which lets
            // code such as ResourceAccessor find it through BundleManager.getBundle with the
            // bundleId dockib instead of calling this class directly.
            BundleManager.addBundle(bundle);
            // Also records the Bundle with SingletonManager, the same registry that
            // ResourceAccessor adds itself to, so this shared object sits alongside the other
            // singletons the framework keeps track of.
            SingletonManager.add(bundle);
        }
        // On every call after the first, control skips the block above and lands here directly, so
        // callers always receive the object created on the first call.
        return bundle;

    }

    /**
     * Asks the shared IntegerVersion for its value, the one it was constructed with from 100; the
     * result is typed as Object, as the Versioned interface declares.
     */
    public Object getVersion() {
        // No instance state is involved, so every DocKibBundle returns the same version value
        // regardless of which locale or instance is asked.
        return version.getVersion();
    }

    /**
     * Implements the Versioned comparison by passing the caller's version object straight to the
     * shared IntegerVersion, leaving the meaning of the returned sign and any handling of
     * unexpected types to that class.
     */
    public int compareVersion(Object objectVersion) {
        // Because the comparison reads only the static version field, two instances of this class
        // always compare alike against the same supplied value.
        return version.compareVersion(objectVersion);
    }
}
