package candle.kjr.help;

import candle.kjr.JR_Utility;
import candle.kjr.resource.Bundle;
import candle.kjr.resource.BundleManager;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Affinity;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

/**
 * Finds and shows the help pages. A help topic has an id "bundleId.name",
 * e.g. "kfw.dialog.licensing"; its page is the file "help/&lt;id&gt;.htm" below
 * the resource base of the bundle with that id (for "kfw",
 * candle/fw/resources/help/kfw.dialog.licensing.htm), in the folder of the
 * current locale if there is one ("help/en_US/", "help/en/"). The help loader
 * set by initialize shows the pages.
 * <p>
 * The help of attributes comes from the documentation bundle of their
 * application ("doc" + application id, e.g. "docknt"): the string
 * "&lt;attribute&gt;.HELP" for an attribute, "TABLE.&lt;group&gt;.HELP" for an
 * attribute group, and the page of the topic "&lt;doc bundle&gt;.table.&lt;group&gt;".
 */
public class HelpManager
{
    static Unit unit = new Unit("HelpManager", "candle.kjr.help", "1.0");

    /**
     * Null until initialize is called; loadTopic then only traces.
     */
    private static HelpLoader loader = null;

    /**
     * Sets the loader that shows the help pages.
     */
    public static void initialize(HelpLoader helpLoader)
    {
        loader = helpLoader;
    }

    /**
     * Shows the page of a help topic through the help loader.
     */
    public static void loadTopic(String id, String title)
    {
        Function f = unit.entry(entryOf.Public, "loadTopic(String,String)");
        String url = idToURL(id);
        if (loader == null)
        {
            if (f.isTracing(classOf.Error))
                f.print("No help loader for topic " + id);
        }
        else if (url == null)
        {
            if (f.isTracing(classOf.Error))
                f.print("No help page for topic " + id);
        }
        else
            loader.loadTopic(url, title);
        f.exit();
    }

    /**
     * Returns the URL of the page of a help topic: found on the class path or
     * below the resource base, else its URL below the resource base; null if
     * there is no resource base either. An id that is a URL already is
     * returned as it is.
     */
    public static String idToURL(String id)
    {
        Function f = unit.entry(entryOf.Public, "idToURL(String)");
        String result = null;
        // Only an id with "://" after its first character counts as a URL.
        if (id != null && id.indexOf("://") > 0)
            result = id;
        else if (id != null)
        {
            int dot = id.indexOf('.');
            // The bundle id is the text before the first dot, or the whole id when there is no
            // dot. With an unknown bundle, the path is just "help/".
            Bundle bundle = BundleManager.getBundle(dot > 0 ? id.substring(0, dot) : id);
            // E.g. "kfw.dialog.licensing" with resource base "candle/fw/resources" gives
            // "candle/fw/resources/help/".
            String dir = (bundle != null && bundle.getResourceBase().length() > 0 ? bundle.getResourceBase() + "/" : "") + "help/";
            Locale locale = BundleManager.getCurrentLocale();
            // Most specific first, e.g. for en_US: "en_US/", "en/", "". Null entries stand for a
            // missing country or language and are skipped.
            String[] folders = {
                locale.getCountry().length() > 0 ? locale.getLanguage() + "_" + locale.getCountry() + "/" : null,
                locale.getLanguage().length() > 0 ? locale.getLanguage() + "/" : null,
                "",
            };
            // Stops at the first folder that holds the page. Each miss may cost a request below
            // the resource base.
            for (int i = 0; result == null && i < folders.length; i++)
            {
                URL url = folders[i] == null ? null : JR_Utility.getResource(dir + folders[i] + id + ".htm");
                if (url != null)
                    result = url.toString();
            }
            // The pages are served below the resource base (the server's code base): a page found
            // nowhere is still shown at its URL there, where the help browser tells it is missing.
            try
            {
                // The fallback URL has no locale folder.
                if (result == null && JR_Utility.getResourceBaseURL() != null)
                    result = new URL(JR_Utility.getResourceBaseURL(), dir + id + ".htm").toString();
            }
            catch (MalformedURLException e)
            {
                // no URL for it
            }
            if (result == null && f.isTracing(classOf.Error))
                f.print("No help page " + dir + id + ".htm");
        }
        return f.exitFunction(result);
    }

    /**
     * Returns the id of the documentation bundle of the application of an
     * affinity string, e.g. "docknt", or null.
     */
    private static String docBundleId(String affinity)
    {
        String appId = Affinity.getApplicationId(affinity);
        // Ids starting with "?" give no bundle. The id is lowercased, e.g. "KNT" gives "docknt".
        return appId == null || appId.startsWith("?") ? null : "doc" + appId.toLowerCase();
    }

    /**
     * Returns the help text of an attribute ("GROUP.ATTRIBUTE") of the
     * application of the affinity, or null if there is none.
     */
    public static String attributeHelpString(String affinity, String attributeName)
    {
        String bundleId = docBundleId(affinity);
        // The key has the form "bundleId:key", e.g. "docknt:GROUP.ATTRIBUTE.HELP".
        return bundleId == null || attributeName == null ? null
            : BundleManager.getString(bundleId + ":" + attributeName + ".HELP");
    }

    /**
     * Returns the help text of the group of an attribute ("GROUP.ATTRIBUTE")
     * of the application of the affinity, or null if there is none.
     */
    public static String groupHelpString(String affinity, String attributeName)
    {
        String bundleId = docBundleId(affinity);
        if (bundleId == null || attributeName == null)
            return null;
        int dot = attributeName.indexOf('.');
        // The group is the text before the first dot, e.g. "GROUP.ATTRIBUTE" gives "GROUP"; a name
        // without a dot is used whole.
        String group = dot > 0 ? attributeName.substring(0, dot) : attributeName;
        return BundleManager.getString(bundleId + ":TABLE." + group + ".HELP");
    }

    /**
     * Returns the URL of the help page of an attribute group of the
     * application of the affinity, or null if there is none.
     */
    public static String attributeURL(String affinity, String tableName)
    {
        String bundleId = docBundleId(affinity);
        return bundleId == null || tableName == null ? null
            : idToURL(bundleId + ".table." + tableName.toLowerCase());
    }
}
