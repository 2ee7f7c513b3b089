package candle.kjr.resource;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.FixMessageFormat;

import com.objectspace.jgl.Pair;

import java.awt.Image;
import java.util.Locale;
import java.util.Vector;

/**
 * The registry of the bundles, and the current locale. Resources are named
 * "bundleId:key", e.g. "kfw:KFWf001"; a name without a bundle id is looked
 * up in every bundle, in the order they were added. Several bundles may share
 * an id; a lookup then tries each of them.
 */
public class BundleManager
{
    static Unit unit = new Unit("BundleManager", "candle.kjr.resource", "1.0");

    private static final char SEPARATOR = ':';
    /**
     * Bundles in the order they were added. Every access synchronizes on this Vector.
     */
    private static final Vector bundles = new Vector();
    private static Locale currentLocale = Locale.getDefault();

    /**
     * Returns the locale that the bundles are made for.
     */
    public static Locale getCurrentLocale()
    {
        return currentLocale;
    }

    /**
     * Adds a bundle to the registry; a bundle that is there already is not
     * added again.
     */
    public static void addBundle(Bundle bundle)
    {
        Function f = unit.entry(entryOf.Public, "addBundle(Bundle)");
        synchronized (bundles)
        {
            // Bundle does not override equals, so only the same object is kept out. Two Bundle
            // objects with one id are both added.
            if (!bundles.contains(bundle))
                bundles.addElement(bundle);
        }
        if (f.isTracing(classOf.Detail))
            f.print("added " + bundle);
        f.exit();
    }

    /**
     * Returns the first bundle added with the given id (or ResourceBundle
     * class name), or null.
     */
    public static Bundle getBundle(String id)
    {
        // This matches the id or the ResourceBundle class name. The first bundle added wins.
        Bundle[] all = bundles();
        for (int i = 0; i < all.length; i++)
            if (all[i].getId().equals(id) || all[i].getBundleName().equals(id))
                return all[i];
        return null;
    }

    private static Bundle[] bundles()
    {
        synchronized (bundles)
        {
            // Lookups use this copy without holding the lock, so a bundle added during a lookup is
            // not seen by it.
            Bundle[] all = new Bundle[bundles.size()];
            bundles.copyInto(all);
            return all;
        }
    }

    /**
     * Splits a resource name "bundleId:key" into its bundle and key: a Pair
     * (Bundle, key). A name without a bundle id gets the bundle of the
     * default id. The bundle is null if none has the id. Returns null for a
     * null name.
     */
    public static Pair splitId(String name, String defaultBundleId)
    {
        if (name == null)
            return null;
        int separator = name.indexOf(SEPARATOR);
        // Only the first ':' splits, so "a:b:c" gives id "a" and key "b:c". A name starting with
        // ':' has no id and stays whole as the key.
        if (separator > 0)
            return new Pair(getBundle(name.substring(0, separator)), name.substring(separator + 1));
        return new Pair(defaultBundleId == null ? null : getBundle(defaultBundleId), name);
    }

    /**
     * Returns the bundles to search for a name: those with the id of
     * "id:key", or all bundles for a name without an id.
     */
    private static Bundle[] bundlesFor(String name)
    {
        Bundle[] all = bundles();
        int separator = name.indexOf(SEPARATOR);
        // A name without an id searches every bundle.
        if (separator <= 0)
            return all;
        String id = name.substring(0, separator);
        Vector matching = new Vector();
        for (int i = 0; i < all.length; i++)
            if (all[i].getId().equals(id))
                matching.addElement(all[i]);
        Bundle[] found = new Bundle[matching.size()];
        matching.copyInto(found);
        // An unknown id gives an empty array, so the lookup returns null instead of searching all
        // bundles.
        return found;
    }

    private static String keyOf(String name)
    {
        int separator = name.indexOf(SEPARATOR);
        return separator > 0 ? name.substring(separator + 1) : name;
    }

    /**
     * Returns the string with the name "bundleId:key" or "key" without its
     * mnemonic marker, or null if no bundle has it.
     */
    public static String getString(String name)
    {
        if (name == null)
            return null;
        Bundle[] found = bundlesFor(name);
        String key = keyOf(name);
        // Bundles are searched in the order they were added. The first that has the key wins.
        for (int i = 0; i < found.length; i++)
        {
            Object o = found[i].getObject(key);
            if (o != null)
                return Bundle.withoutMnemonic(o.toString());
        }
        return null;
    }

    /**
     * Returns the string with the given name, its {0} replaced by the
     * argument; null if no bundle has it.
     */
    public static String getString(String name, String argument)
    {
        return getString(name, new Object[] { argument });
    }

    /**
     * Returns the string with the given name, formatted with the arguments;
     * null if no bundle has it.
     */
    public static String getString(String name, Object[] arguments)
    {
        String pattern = getString(name);
        return pattern == null ? null : FixMessageFormat.format(pattern, arguments);
    }

    /**
     * Returns the image with the name "bundleId:key" or "key", or null if no
     * bundle has it.
     */
    public static Image getImage(String name)
    {
        if (name == null)
            return null;
        Bundle[] found = bundlesFor(name);
        String key = keyOf(name);
        for (int i = 0; i < found.length; i++)
        {
            // A bundle whose key names an image that cannot be loaded is passed over for the next
            // bundle.
            if (found[i].getObject(key) != null)
            {
                Image image = found[i].getImage(key);
                if (image != null)
                    return image;
            }
        }
        return null;
    }
}
