/*
 * Runs a "REPORT" request for "kcj.foundodifiles", reads the second column of each returned row in
 * upper case into a JGL Array, and passes that Array to Affinity.getInstalledApplicationMap, whose
 * result is returned. getAffinityMask hands its string straight to Affinity.getAffinityMask. Both
 * methods open a trace Function on the shared static unit and return through its exitFunction.
 */
package candle.fw.util;

import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedTable;
import candle.fw.model.RequestFactory;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Affinity;

import com.objectspace.jgl.Array;

public class AffinityHelper
{
    /**
     * Trace unit shared by both methods; each call opens a Function on it and returns through that
     * Function, so entry and exit traces stay paired.
     */
    static Unit unit = null;
    static
    {
        unit = new Unit("AffinityHelper", "candle.fw.util", "1.3");
    }

    public static Array getInstalledApplicationMap()
    {
        Function f = null;
        f = unit.entry(entryOf.Public, "getInstalledApplicationMap()");

        // Stays null if the request fails before the Array is built, and that null is still passed
        // to Affinity.getInstalledApplicationMap.
        Array applicationMap = null;
        try
        {
            int i;

            PBasedRequest request = RequestFactory.makeRequest
               ("REPORT", 0, "REPORT", "kcj.foundodifiles");
            request.execute();
            PBasedTable result = (PBasedTable)request.getResult();

            // Built only after execute and getResult succeed; an exception part way through the
            // loop leaves a partly filled Array, which is still passed on.
            applicationMap = new Array();

            int total = result.getRowCount();

            if (f.isTracing(classOf.Detail))
            {
                f.print("*** Installed Application Identifiers ( " + total + " entries) ***");
            }

            // row columns: 0 = file, 1 = application id, 2 = project, 3 = application
            for (i = 0; i < total; i++)
            {                                 
                String name     = (String)result.getCell(i, 0);
                String id       = (String)result.getCell(i, 1);
                // Upper-casing makes ids that differ only by case identical; a null id cell throws
                // NullPointerException, which the catch below traces and which ends the loop.
                id              = id.toUpperCase();
                String project  = (String)result.getCell(i, 2);
                String icName   = (String)result.getCell(i, 3);
                // Only the id is kept, and duplicates are appended as they come; the other three
                // cells are read just for the detail trace.
                applicationMap.pushBack(id);

                if(f.isTracing(classOf.Detail))
                {
                    f.print("***   " + id + ", file(" + name
                          + "), proj(" + project + "), appl(" + icName + ")");
                }
            }
        }
        catch(Exception e)
        {
            // Failures are only traced at Error level and never rethrown.
            if(f.isTracing(classOf.Error))
            {
                f.print("Error loading Installed Applications Map: " + e);
            }
        }
        return (Array)f.exitFunction(Affinity.getInstalledApplicationMap
               (applicationMap));
    }

    public static Affinity getAffinityMask(String affinity)
    {
        Function f = null;
        f = unit.entry(entryOf.Public, "getInstalledApplicationMap()");

        return (Affinity)f.exitFunction(Affinity.getAffinityMask(affinity));
    }

    private static final String IBMCopyright =
       "\nLicensed Materials - Property of Acme\n" +
       "5724-C04\nCopyright Acme Corp. 2005 All Rights Reserved\n" +
       "US Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\n" +
       "Acme Corp.\n";
}
