package candle.kjr.util;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Pair;

import java.io.IOException;
import java.io.InputStream;
import java.util.BitSet;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * An affinity says which applications (systems), versions and features an
 * object belongs to or needs. It has three fields of bits:
 * <ul>
 * <li>0 the systems, one bit an application,
 * <li>1 the versions, V1 first,
 * <li>2 the features.
 * </ul>
 * Its string form is 24 hexadecimal digits that read the bits from left to
 * right, four to a digit with the first bit as 8: digits 1-16 hold the 64
 * system bits, 17-20 the 16 version bits and 21-24 the 16 feature bits. For
 * example "8000000000000000" + "8000" + "0000" is the first application in
 * version 1 without features.
 * <p>
 * The application map (loadApplicationMap) names the affinities: the
 * affinity file maps an application id or a mask name to an affinity string,
 * the products file maps an application id to the application name.
 */
public class Affinity
{
    static Unit unit = new Unit("Affinity", "candle.kjr.util", "1.0");

    /** Bits of the systems, versions and features fields. */
    private static final int[] SIZE = { 64, 16, 16 };
    /**
     * START[i] is the sum of the sizes before field i: 0, 64, and 64 + 16 = 80. BITS is 64 + 16 +
     * 16 = 96, and LENGTH is 96 / 4 = 24 digits.
     */
    private static final int[] START = { 0, 64, 80 };
    private static final int BITS = 96;
    private static final int LENGTH = BITS / 4;
    private static final String UNKNOWN = "???";

    /** Application id to Application, in id order. */
    private static Map applications = new TreeMap();
    /** Mask or application id to affinity, from the affinity file. */
    private static Properties masks = new Properties();

    /**
     * Bits 0 to 95; no method here sets a bit above 95.
     */
    private final BitSet bits;

    /**
     * An application of the application map.
     */
    private static class Application
    {
        final String id;
        final String name;
        final Affinity affinity;

        Application(String id, String name, Affinity affinity)
        {
            this.id = id;
            this.name = name;
            this.affinity = affinity;
        }
    }

    /**
     * Makes an affinity with no bit set.
     */
    public Affinity()
    {
        bits = new BitSet(BITS);
    }

    /**
     * Makes an affinity from its string form; "*" (as sound records for all
     * situations hold it) is the global affinity.
     * @exception AffinityException if the string is null, not "*" and not 24 hexadecimal digits
     */
    public Affinity(String affinity) throws AffinityException
    {
        this();
        if (affinity == null)
            throw new AffinityException("No affinity string");
        String s = affinity.trim();
        if (s.equals("*"))
        {
            // "*" sets all 96 bits, the same affinity as globalAffinity().
            bits.set(0, BITS);
            return;
        }
        // Surrounding blanks are trimmed first; apart from "*", only exactly 24 digits are
        // accepted.
        if (s.length() != LENGTH)
            throw new AffinityException("Affinity string is not " + LENGTH + " digits long: " + affinity);
        for (int i = 0; i < LENGTH; i++)
        {
            int digit = Character.digit(s.charAt(i), 16);
            if (digit < 0)
                throw new AffinityException("Affinity string holds a character that is not a hexadecimal digit: " + affinity);
            // Digit i holds bits 4i to 4i+3, highest digit bit first. For example, "A" (1010) as
            // digit 16 sets bits 64 and 66, versions 1 and 3.
            for (int b = 0; b < 4; b++)
                if ((digit & (8 >> b)) != 0)
                    bits.set(i * 4 + b);
        }
    }

    /**
     * Makes a copy of an affinity.
     */
    public Affinity(Affinity affinity)
    {
        // The clone keeps later changes to either affinity apart.
        bits = (BitSet)affinity.bits.clone();
    }

    /**
     * Returns a new affinity with every bit set: all systems, versions and
     * features.
     */
    public static Affinity globalAffinity()
    {
        Affinity global = new Affinity();
        global.bits.set(0, BITS);
        return global;
    }

    /**
     * Returns the length of the systems field in the string form; the string
     * form begins with it.
     */
    public static int systemLength()
    {
        // 64 / 4 = 16 digits.
        return SIZE[0] / 4;
    }

    /** Returns a new affinity that holds only the systems of this one. */
    public Affinity systems()
    {
        return field(0);
    }

    /** Returns a new affinity that holds only the versions of this one. */
    public Affinity versions()
    {
        return field(1);
    }

    /** Returns a new affinity that holds only the features of this one. */
    public Affinity features()
    {
        return field(2);
    }

    private Affinity field(int field)
    {
        Affinity result = new Affinity();
        // Bits outside the field stay clear, so the result compares and intersects only within the
        // field.
        for (int i = START[field]; i < START[field] + SIZE[field]; i++)
            if (bits.get(i))
                result.bits.set(i);
        return result;
    }

    /** Returns true if every system bit is set. */
    public boolean allSet()
    {
        return allSet(0);
    }

    /** Returns true if every bit of the field (0 systems, 1 versions, 2 features) is set. */
    public boolean allSet(int field)
    {
        // bits.get(from, to) copies the field into a BitSet that starts at 0, so cardinality
        // counts only the field's bits.
        return bits.get(START[field], START[field] + SIZE[field]).cardinality() == SIZE[field];
    }

    /** Returns true if no system bit is set. */
    public boolean allClear()
    {
        return allClear(0);
    }

    /** Returns true if no bit of the field (0 systems, 1 versions, 2 features) is set. */
    public boolean allClear(int field)
    {
        return bits.get(START[field], START[field] + SIZE[field]).isEmpty();
    }

    public void setAllSystems()
    {
        bits.set(START[0], START[0] + SIZE[0]);
    }

    public void setAllVersions()
    {
        bits.set(START[1], START[1] + SIZE[1]);
    }

    public void setAllFeatures()
    {
        bits.set(START[2], START[2] + SIZE[2]);
    }

    public void clearAllSystems()
    {
        clearAll(0);
    }

    public void clearAllVersions()
    {
        clearAll(1);
    }

    public void clearAllFeatures()
    {
        clearAll(2);
    }

    /** Clears every bit of the field (0 systems, 1 versions, 2 features). */
    public void clearAll(int field)
    {
        bits.clear(START[field], START[field] + SIZE[field]);
    }

    /** Keeps only the bits that are also set in the other affinity; returns this affinity. */
    public Affinity and(Affinity other)
    {
        // and, or and xor change this affinity in place; copy it with Affinity(Affinity) first to
        // keep the original.
        bits.and(other.bits);
        return this;
    }

    /** Adds the bits of the other affinity; returns this affinity. */
    public Affinity or(Affinity other)
    {
        bits.or(other.bits);
        return this;
    }

    /** Flips the bits that are set in the other affinity; returns this affinity. */
    public Affinity xor(Affinity other)
    {
        bits.xor(other.bits);
        return this;
    }

    /** Returns true if every bit of the other affinity is set in this one. */
    public boolean superSetOf(Affinity other)
    {
        // The clone leaves the other affinity unchanged; what remains after andNot are its bits
        // that are missing here.
        BitSet missing = (BitSet)other.bits.clone();
        missing.andNot(bits);
        return missing.isEmpty();
    }

    /** Returns true if every bit of this affinity is set in the other one. */
    public boolean properSetOf(Affinity other)
    {
        return other.superSetOf(this);
    }

    /**
     * Returns true if every bit of the field (0 systems, 1 versions, 2
     * features) of this affinity is set in the other one.
     */
    public boolean properSetOf(Affinity other, int field)
    {
        // Only the field is compared; the bits of the other fields may differ.
        return other.field(field).superSetOf(field(field));
    }

    /** Returns true if every bit of this affinity is set in the other one. */
    public boolean matchSubset(Affinity other)
    {
        return properSetOf(other);
    }

    /** Returns true if the two affinities have a system in common. */
    public boolean intersectsWith(Affinity other)
    {
        return intersectsWith(other, 0);
    }

    /**
     * Returns true if the two affinities have a bit of the field (0 systems,
     * 1 versions, 2 features) in common.
     */
    public boolean intersectsWith(Affinity other, int field)
    {
        // field(field) holds only this field's bits, so bits in the other affinity's other fields
        // cannot match.
        return field(field).bits.intersects(other.bits);
    }

    /**
     * Returns true if the highest version of the first affinity is higher
     * than the highest version of the second.
     * @exception AffinityException if either affinity has no version
     */
    public static boolean isVersionGreaterThan(Affinity first, Affinity second) throws AffinityException
    {
        return highestVersion(first) > highestVersion(second);
    }

    private static int highestVersion(Affinity affinity) throws AffinityException
    {
        BitSet versions = affinity.bits.get(START[1], START[1] + SIZE[1]);
        if (versions.isEmpty())
            throw new AffinityException("Affinity has no version: " + affinity);
        // length() is the index of the highest set bit plus one: versions 1 and 3 (bits 0 and 2)
        // give 3. Equal highest versions compare false.
        return versions.length();
    }

    public boolean equals(Object other)
    {
        // BitSet equality ignores the allocated size, and hashCode agrees with it.
        return other instanceof Affinity && ((Affinity)other).bits.equals(bits);
    }

    public int hashCode()
    {
        return bits.hashCode();
    }

    /**
     * Returns the string form: 24 hexadecimal digits.
     */
    public String toString()
    {
        StringBuffer s = new StringBuffer(LENGTH);
        for (int i = 0; i < LENGTH; i++)
        {
            int digit = 0;
            for (int b = 0; b < 4; b++)
                if (bits.get(i * 4 + b))
                    digit |= 8 >> b;
            // forDigit gives lower case; the constructor reads either case, so the string form
            // parses back to an equal affinity.
            s.append(Character.toUpperCase(Character.forDigit(digit, 16)));
        }
        return s.toString();
    }

    //------------------------------------------------------------------
    // The application map

    /**
     * Reads the application map from the class path: the affinity file and the
     * products file in the given folder, e.g. ("candle/fw/properties",
     * "affinity.properties", "products.properties"). An application is an id
     * that the products file names and the affinity file gives an affinity.
     * @exception IOException if a file is missing or cannot be read
     * @exception AffinityException if an affinity of an application cannot be read
     */
    public static void loadApplicationMap(String path, String affinityFile, String productsFile)
        throws IOException, AffinityException
    {
        Function f = unit.entry(entryOf.Public, "loadApplicationMap(String,String,String)");
        Properties affinities = load(path + "/" + affinityFile);
        Properties products = load(path + "/" + productsFile);
        // Keys are upper-cased ids, so the map is in upper-case id order and keeps only one of any
        // ids that differ only in case.
        Map map = new TreeMap();
        for (Enumeration e = products.propertyNames(); e.hasMoreElements(); )
        {
            String id = (String)e.nextElement();
            String affinity = affinities.getProperty(id);
            // An id without an affinity is left out and logged, not treated as an error.
            if (affinity == null)
            {
                if (f.isTracing(classOf.Error))
                    f.print("No affinity for application " + id);
                continue;
            }
            // An unreadable affinity throws here, before the swap, so the maps loaded earlier stay
            // in use.
            map.put(id.toUpperCase(), new Application(id, products.getProperty(id).trim(), new Affinity(affinity)));
        }
        // This is the same lock as the static synchronized readers, so they see the masks and
        // applications of one load together.
        synchronized (Affinity.class)
        {
            masks = affinities;
            applications = map;
        }
        if (f.isTracing(classOf.Detail))
            f.print(map.size() + " applications, " + affinities.size() + " affinities");
        f.exit();
    }

    private static Properties load(String name) throws IOException
    {
        InputStream in = Affinity.class.getClassLoader().getResourceAsStream(name);
        if (in == null)
            throw new IOException("Resource not found: " + name);
        try
        {
            Properties p = new Properties();
            p.load(in);
            return p;
        }
        finally
        {
            // The stream is closed even when loading it fails.
            in.close();
        }
    }

    /**
     * Returns the application map: a new Array of Pairs (application name,
     * affinity string), in application id order.
     */
    public static Array getApplicationMap()
    {
        return getInstalledApplicationMap(null, false);
    }

    /**
     * Returns the part of the application map whose application ids are in
     * the given Array (ids compared without case): a new Array of Pairs
     * (application name, affinity string). A null Array gives an empty map.
     */
    public static Array getInstalledApplicationMap(Array installedIds)
    {
        return getInstalledApplicationMap(installedIds, true);
    }

    private static synchronized Array getInstalledApplicationMap(Array installedIds, boolean installedOnly)
    {
        Array result = new Array();
        for (Iterator i = applications.values().iterator(); i.hasNext(); )
        {
            Application app = (Application)i.next();
            // With installedOnly, a null Array gives no entries rather than all of them.
            if (installedOnly && (installedIds == null || !containsIgnoreCase(installedIds, app.id)))
                continue;
            // The pairs hold the string form, so callers cannot change the map's affinities.
            result.pushBack(new Pair(app.name, app.affinity.toString()));
        }
        return result;
    }

    private static boolean containsIgnoreCase(Array ids, String id)
    {
        for (Enumeration e = ids.elements(); e.hasMoreElements(); )
        {
            Object o = e.nextElement();
            // Null entries are skipped; the others are compared by their toString.
            if (o != null && o.toString().equalsIgnoreCase(id))
                return true;
        }
        return false;
    }

    /**
     * Returns a copy of the named affinity of the affinity file, e.g.
     * "Agent_TakeAction", or an affinity with no bit set if the name is not
     * there or its affinity cannot be read.
     */
    public static Affinity getAffinity(String name)
    {
        return getAffinityMask(name);
    }

    /**
     * Returns a copy of the named mask of the affinity file, e.g. "AFF_CMS",
     * or an affinity with no bit set if the name is not there or its affinity
     * cannot be read.
     */
    public static synchronized Affinity getAffinityMask(String name)
    {
        Function f = unit.entry(entryOf.Public, "getAffinityMask(String)");
        // Starts with no bit set, which is what is returned when the name is missing or its value
        // is unreadable.
        Affinity result = new Affinity();
        String mask = masks.getProperty(name);
        try
        {
            // Each call parses the value anew, so the caller may change the result.
            if (mask != null)
                result = new Affinity(mask);
            else if (f.isTracing(classOf.Error))
                f.print("Unknown affinity mask: " + name);
        }
        catch (AffinityException e)
        {
            if (f.isTracing(classOf.Error))
                f.print("Affinity mask " + name + ": " + e.getMessage());
        }
        return f.exitFunction(result);
    }

    /**
     * Returns the application whose systems are those of this affinity, or null.
     */
    private static synchronized Application applicationOf(Affinity affinity)
    {
        Affinity systems = affinity.systems();
        // An affinity without systems names no application, even one whose own affinity has none.
        if (systems.allClear())
            return null;
        // Iteration is in id order, so when applications share systems the first id wins.
        for (Iterator i = applications.values().iterator(); i.hasNext(); )
        {
            Application app = (Application)i.next();
            // Only the systems are compared; versions and features are ignored.
            if (app.affinity.systems().equals(systems))
                return app;
        }
        return null;
    }

    /**
     * Returns the id of the application whose systems are those of this
     * affinity, or "???" if no application has them.
     */
    public String getApplicationId()
    {
        Application app = applicationOf(this);
        return app == null ? UNKNOWN : app.id;
    }

    /**
     * Returns the name of the application whose systems are those of this
     * affinity, or "???" if no application has them.
     */
    public String getApplicationName()
    {
        Application app = applicationOf(this);
        return app == null ? UNKNOWN : app.name;
    }

    /**
     * Returns the application id of an affinity string (see getApplicationId()),
     * or null if the string is not an affinity.
     */
    public static String getApplicationId(String affinity)
    {
        try
        {
            return new Affinity(affinity).getApplicationId();
        }
        catch (AffinityException e)
        {
            // Null here, whereas getApplicationName(String) gives "???" for the same input.
            return null;
        }
    }

    /**
     * Returns the application name of an affinity string (see
     * getApplicationName()), or "???" if the string is not an affinity.
     */
    public static String getApplicationName(String affinity)
    {
        try
        {
            return new Affinity(affinity).getApplicationName();
        }
        catch (AffinityException e)
        {
            return UNKNOWN;
        }
    }

    public static String getApplicationName(Affinity affinity)
    {
        return affinity.getApplicationName();
    }
}
