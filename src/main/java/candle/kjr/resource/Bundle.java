package candle.kjr.resource;

import candle.kjr.panel.CPanel;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.FixMessageFormat;
import candle.kjr.util.PanelLoader;

import java.awt.Image;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * The resources of one part of the program: the strings, mnemonics, images
 * and panel forms that a ResourceBundle class names, e.g.
 * candle.fw.resources.KfwBundle with the id "kfw". Images and panel forms
 * are files beside the bundle class (getResourceBase()); the bundle's
 * resource loaders read them. BundleManager finds a bundle by its id.
 * <p>
 * A mnemonic is the character after the '^' of a string, e.g. "Ca^Ncel".
 */
public class Bundle
{
    static Unit unit = new Unit("Bundle", "candle.kjr.resource", "1.0");

    private final String id;
    private final String bundleName;
    private final Locale locale;
    private ResourceBundle resources;
    private boolean loaded = false;
    private final Vector loaders = new Vector();
    private final HashMap images = new HashMap();

    /**
     * @param id the id of the bundle, e.g. "kfw"
     * @param bundleName the ResourceBundle class, e.g. "candle.fw.resources.KfwBundle"
     * @param locale the locale of the strings
     */
    public Bundle(String id, String bundleName, Locale locale)
    {
        this.id = id;
        this.bundleName = bundleName;
        this.locale = locale != null ? locale : Locale.getDefault();
    }

    public String getId()
    {
        return id;
    }

    String getBundleName()
    {
        return bundleName;
    }

    /**
     * Returns the package path of the bundle class with '/', e.g.
     * "candle/fw/resources"; resource files of the bundle are read below it.
     */
    public String getResourceBase()
    {
        int dot = bundleName.lastIndexOf('.');
        // A bundle class in no package gives "", so resources are read from the root.
        return dot < 0 ? "" : bundleName.substring(0, dot).replace('.', '/');
    }

    /**
     * Adds a loader of resource files (images, panel forms, ...).
     */
    public void addResourceLoader(ResourceLoaderPeer loader)
    {
        loaders.addElement(loader);
    }

    private synchronized ResourceBundle resources()
    {
        if (!loaded)
        {
            // This is set before the lookup, so a missing ResourceBundle is looked up only once
            // and every later call gets null. The method is synchronized so the load happens once
            // across threads.
            loaded = true;
            Function f = unit.entry(entryOf.Private, "resources()");
            try
            {
                resources = ResourceBundle.getBundle(bundleName, locale, Bundle.class.getClassLoader());
            }
            catch (MissingResourceException e)
            {
                if (f.isTracing(classOf.Error))
                    f.print("No resource bundle " + bundleName + " for bundle " + id);
            }
            f.exit();
        }
        return resources;
    }

    /**
     * Returns the resource with the given key, or null if the bundle has none.
     */
    public Object getObject(String key)
    {
        ResourceBundle r = resources();
        // A null key returns null here, since ResourceBundle.getObject would throw on it.
        if (r == null || key == null)
            return null;
        try
        {
            return r.getObject(key);
        }
        catch (MissingResourceException e)
        {
            return null;
        }
    }

    /**
     * Returns the string with the given key without its mnemonic marker, or
     * null if the bundle has none.
     */
    public String getString(String key)
    {
        Object o = getObject(key);
        if (o == null)
        {
            // A trace entry is made only when the string is missing.
            Function f = unit.entry(entryOf.NoTrace, "getString(String)");
            if (f.isTracing(classOf.Error))
                f.print("No string " + key + " in bundle " + id);
        }
        return o == null ? null : withoutMnemonic(o.toString());
    }

    /**
     * Returns the text without its mnemonic marker: "^Run" is "Run", and a
     * mnemonic letter written upper case inside a word is shown lower case
     * ("Ca^Ncel" is "Cancel"). A '^' before no letter or digit stays.
     */
    public static String withoutMnemonic(String s)
    {
        int caret = s.indexOf('^');
        // Only the first '^' counts. "Save^" and "A ^ B" are returned unchanged.
        if (caret < 0 || caret + 1 >= s.length() || !Character.isLetterOrDigit(s.charAt(caret + 1)))
            return s;
        char c = s.charAt(caret + 1);
        // "^Run" becomes "Run", and "OK^Go" becomes "OKGo". Only a lower-case letter before the
        // caret lowers the mnemonic, so "Ca^Ncel" becomes "Cancel".
        if (caret > 0 && Character.isLowerCase(s.charAt(caret - 1)))
            c = Character.toLowerCase(c);
        return s.substring(0, caret) + c + s.substring(caret + 2);
    }

    /**
     * Returns the string with the given key, its {0} replaced by the argument.
     */
    public String getString(String key, Object argument)
    {
        return format(key, new Object[] { argument });
    }

    /**
     * Returns the string with the given key, its {0} and {1} replaced by the
     * arguments.
     */
    public String getString(String key, Object argument0, Object argument1)
    {
        return format(key, new Object[] { argument0, argument1 });
    }

    private String format(String key, Object[] arguments)
    {
        String pattern = getString(key);
        return pattern == null ? null : FixMessageFormat.format(pattern, arguments);
    }

    /**
     * Returns the key code of the mnemonic of the string with the given key,
     * e.g. KeyEvent.VK_N for "Ca^Ncel"; 0 if it has none.
     */
    public int getMnemonic(String key)
    {
        char c = mnemonic(key);
        // The mnemonic is upper case, so 'N' maps to KeyEvent.VK_N.
        return c == 0 ? 0 : KeyEvent.getExtendedKeyCodeForChar(c);
    }

    /**
     * Returns the mnemonic as it is shown after a label, e.g. "(N)", for the
     * languages whose labels do not hold the mnemonic letter (Chinese,
     * Japanese, Korean); "" for the others or if the string has no mnemonic.
     */
    public String getFormattedMnemonic(String key)
    {
        char c = mnemonic(key);
        String language = locale.getLanguage();
        // For example, "Ca^Ncel" gives "(N)" only for a Japanese, Korean or Chinese locale.
        if (c == 0 || !(language.equals("ja") || language.equals("ko") || language.equals("zh")))
            return "";
        return "(" + c + ")";
    }

    private char mnemonic(String key)
    {
        Object o = getObject(key);
        String s = o == null ? null : o.toString();
        int caret = s == null ? -1 : s.indexOf('^');
        // Unlike withoutMnemonic, any character after the '^' counts, not just a letter or digit.
        if (caret < 0 || caret + 1 >= s.length())
            return 0;
        return Character.toUpperCase(s.charAt(caret + 1));
    }

    /**
     * Returns the image with the given key: the resource itself if it is an
     * Image, else the image file it names, read by the resource loaders.
     * Null if there is none.
     */
    public Image getImage(String key)
    {
        Function f = unit.entry(entryOf.Public, "getImage(String)");
        Image image;
        // The lock is not held while loading, so two threads may load the same key. Either result
        // ends up cached.
        synchronized (images)
        {
            image = (Image)images.get(key);
        }
        if (image == null)
        {
            Object o = getObject(key);
            if (o instanceof Image)
                image = (Image)o;
            else if (o != null)
                image = (Image)load(o.toString(), Image.class);
            // Missing images are not cached, so they are looked up again on every call.
            if (image != null)
            {
                synchronized (images)
                {
                    images.put(key, image);
                }
            }
            else if (f.isTracing(classOf.Error))
                f.print("No image " + key + " in bundle " + id);
        }
        return f.exitFunction(image);
    }

    /**
     * Returns the panel built from the panel form with the given name, e.g.
     * "panels/ackpanel.ser"; null if the bundle has none.
     */
    public CPanel getPanel(String name, boolean namedOnly)
    {
        return getPanel(name, null, namedOnly);
    }

    /**
     * Returns the panel built from the panel form with the given name; its
     * handler gets the context. Null if the bundle has none.
     */
    public CPanel getPanel(String name, Hashtable context, boolean namedOnly)
    {
        Function f = unit.entry(entryOf.Public, "getPanel(String,Hashtable,boolean)");
        CPanel panel = null;
        // Loaders are tried in the order they were added, and the first CPanel wins.
        for (int i = 0; panel == null && i < loaders.size(); i++)
        {
            ResourceLoaderPeer loader = (ResourceLoaderPeer)loaders.elementAt(i);
            // Only a PanelLoader gets the context and namedOnly; other loaders get just the name.
            Object o = loader instanceof PanelLoader
                ? ((PanelLoader)loader).load(this, name, context, namedOnly)
                : loader.load(this, name, CPanel.class);
            if (o instanceof CPanel)
                panel = (CPanel)o;
        }
        if (panel == null && f.isTracing(classOf.Error))
            f.print("No panel " + name + " in bundle " + id);
        return f.exitFunction(panel);
    }

    private Object load(String name, Class type)
    {
        for (int i = 0; i < loaders.size(); i++)
        {
            Object o = ((ResourceLoaderPeer)loaders.elementAt(i)).load(this, name, type);
            // A result of the wrong type is skipped, and the next loader is tried.
            if (o != null && type.isInstance(o))
                return o;
        }
        return null;
    }

    public String toString()
    {
        // For example, "kfw(candle.fw.resources.KfwBundle)".
        return id + "(" + bundleName + ")";
    }
}
