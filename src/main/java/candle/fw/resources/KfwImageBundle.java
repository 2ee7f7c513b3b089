/*
 * Supplies the framework's images to a ResourceBundle lookup. Only keys in the fixed key set are
 * served; getKeys lists the same set. For a known key, handleGetObject returns the image's file
 * path if that resource exists; otherwise it returns a placeholder image made once per key and
 * kept for later lookups. getBundle wraps this class in one shared Bundle with an image loader and
 * registers it, so callers go through that Bundle.
 */
package candle.fw.resources;

import candle.kjr.JR_Utility;
import candle.kjr.resource.Bundle;
import candle.kjr.resource.BundleManager;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.kjr.util.ImageLoader;
import candle.kjr.util.SingletonManager;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.ResourceBundle;

/**
 * The framework's images by key (bundle id "kfwi"): KfwImageBundle.getBundle().getImage("SPLASH"),
 * ResImage.getImage("Critical"), ... The image of a key is the file images/KEY.png beside this
 * class (candle/fw/resources/images); a key whose art is missing gets a blank placeholder image,
 * white for the splash and about images and for the views' pictures of the Style tab (*_IMAGE,
 * 150x112, the size of their image maps), transparent for the icons.
 */
public class KfwImageBundle extends ResourceBundle implements KfwIds
{
    static Unit unit = new Unit("KfwImageBundle", "candle.fw.resources", "1.0");

    /**
     * Created on the first getBundle call and returned unchanged after that.
     */
    private static Bundle bundle;

    /** The image keys the framework reads. */
    private static final HashSet keys = new HashSet(Arrays.asList(new String[] {
        "300SECS", "30SECS", "3600SECS", "60SECS", "900SECS", "ABOUT_IMAGE", "Acknowledged_Event",
        "BARCHART_IMAGE", "EVENTCONSOLE_IMAGE", "GAUGECHART_IMAGE", "GRAPH_IMAGE", "GRID_IMAGE",
        "HOTLOG_IMAGE", "LINECHART_IMAGE", "PIECHART_IMAGE", "TERMINAL_IMAGE", "TEXTAREA_IMAGE",
        "THERMOMETER_IMAGE", "BAR", "BROWSER", "EVENTCONSOLE", "GRAPH", "LAVACONSOLE", "NEEDLE_GAUGE", "PIE", "PLOT", "TABLE",
        "TERMINALEMULATOR", "TEXTAREA", "THERMOMETER", "UMC_ADAPTER", "BACKGROUND_FILE_ICON", "BACK_ARROW", "BACK_ARROW_ICON_S", "BACK_LIST", "BLANK", "CNP_ICON",
        "CONFIG", "CONTENTS", "Critical", "Critical_Event", "EXPFORMULADISPLAY", "Expired_Event",
        "FILTER_CRITICAL_ICON_S", "FOLDER", "FORMULAICON", "FWD_ARROW", "FWD_ARROW_ICON_S",
        "FUNCTION", "FUNCTION_ICON_L", "FUNCTION_ICON_S", "FWD_LIST", "GRAPH_IDENTITY", "HOME_ICON_S", "IMPACT_ARROW", "INDEX", "Informational", "Informational_Event",
        "KFW0011", "KFW0062", "KFW0068", "KFW00691", "KFW008", "KFW0084", "KFW0087b", "KFW0087c",
        "KFW0087d", "KFW0087e", "KFW0087f", "KFW0089", "KFW0089a", "KFW0089b", "KFW0121", "KFW014",
        "KFWaa010", "KFWaa030", "KFWam_g001", "KFWam_g002", "KFWc0079b", "KFWc0079e", "KFWc0079g",
        "KFWc0079h", "KFWc0079i", "KFWc0220", "KFWd010", "KFWd011", "KFWd012", "KFWd013", "KFWd014",
        "KFWd015", "KFWd016", "KFWd017", "KFWd018", "KFWd019", "KFWd020", "KFWd021", "KFWd022",
        "KFWd023", "KFWd024", "KFWd025", "KFWd026", "KFWd027", "KFWd028", "KFWd029", "KFWd030",
        "KFWd031", "KFWd032", "KFWd033", "KFWd034", "KFWd035", "KFWd037", "KFWd038", "KFWd039",
        "KFWd040", "KFWd041", "KFWd042", "KFWd044", "KFWd048", "KFWd049", "KFWd049a", "KFWd049b",
        "KFWd049c", "KFWd051", "KFWd052", "KFWd053", "KFWd058", "KFWd059", "KFWe001", "KFWe002",
        "KFWe003", "KFWe004", "KFWe005", "KFWe006", "KFWe007", "KFWe008", "KFWe009", "KFWe010",
        "KFWe050", "KFWe051", "KFWe052", "KFWe053", "KFWe054", "KFWe055", "KFWhc020", "KFWi014",
        "KFWwfb000", "KFWwfb002", "KFWwfb008", "KFWwfb010", "KFWwfb011", "KFWz0001", "KFWz0004",
        "KFWz0005", "LINK_INDICATOR", "MAP_FILE_ICON", "NAVIGATOR", "NAVIGATOR_ON_STATUSBAR", "NEW_WINDOW",
        "ON_DEMAND", "PAGE_DOWN_ARROW", "PAGE_UP_ARROW", "PAUSE", "PRINT_ICON_L", "PRINT_PREVIEW",
        "PRINT_WORKSPACE", "PROBLEM_DETERMINATION", "PROPERTIES", "QUERYBUTTON", "QUERYCREATE",
        "QUERYCREATEANOTHER", "QUERYCREATEANOTHER ", "QUERYDELETE", "QUICK_EXPRESSION", "Query", "REFRESH",
        "REFRESH_ICON_S", "RELOAD", "REM_QUICK_FLAG", "RESUME", "Resurfaced_Event", "SAVE",
        "SHOW_NAVIGATOR", "SITACTION", "SITADVICE", "SITCONDITION", "SITDISTRIBUTION", "SITUATION",
        "SITUNTIL", "SOUND_FILE_ICON", "SPLIT_HORIZONTAL", "SPLIT_HORIZONTALNAVIGATOR", "SPLIT_REMOVE",
        "SPLIT_REMOVENAVIGATOR", "SPLIT_VERTICAL", "SPLIT_VERTICALNAVIGATOR", "SPINNING_GLOBE", "SPLASH", "SSL_CONNECTION_ACTIVE_20x20",
        "STOP_REQUEST", "STOP_REQUEST_ICON_S", "STYLE", "STYLE_FILE_ICON", "SVR_CONNECTED_20x20",
        "SVR_CONNECTED_32x32", "SVR_NOTRESPONDING_20x20", "SVR_NOTRESPONDING_32x32", "SYSTEMS", "TAKEACTION", "TREECLOSED",
        "TREELEAF", "TREEOPEN", "TRM106", "TRM110", "TRM112", "TRM114", "TRM118", "UserDefined",
        "Views", "WELCOME", "Warning", "Warning_Event", "_A", "_D", "_E", "_F", "_N", "_P", "_S", "_X", "_Y",
        "A", "E", "F", "L", "P", "X"
    }));

    /** Placeholders made so far, by key. */
    private static final HashMap placeholders = new HashMap();

    /**
     * The first call builds the Bundle with id "kfwi" for this class in the locale current at that
     * moment, adds an ImageLoader, and registers the Bundle with BundleManager and
     * SingletonManager. Later calls return that same instance.
     */
    public static final Bundle getBundle()
    {
        Function function = unit.entry(entryOf.Public, "getBundle()");
        if (bundle == null)
        {
            bundle = new Bundle("kfwi", "candle.fw.resources.KfwImageBundle",
                                BundleManager.getCurrentLocale());
            bundle.addResourceLoader(new ImageLoader());
            BundleManager.addBundle(bundle);
            SingletonManager.add(bundle);
        }
        return function.exitFunction(bundle);
    }

    /**
     * Enumerates the key set in HashSet order, which is no particular order.
     */
    public Enumeration getKeys()
    {
        return Collections.enumeration(keys);
    }

    /**
     * Returns the name of the key's image file, or its placeholder when there is no such file;
     * null for a key that is not an image of this bundle.
     */
    protected Object handleGetObject(String key)
    {
        // Returning null for an unknown key makes ResourceBundle look in its parents and, failing
        // there, throw MissingResourceException.
        if (!keys.contains(key))
            return null;
        // The returned path is relative to this package. The existence check prefixes the package
        // directory to find the same file on the classpath.
        String file = "images/" + key + ".png";
        // An existing file is returned by name for the loader to read; a placeholder is made only
        // when the file is missing.
        if (JR_Utility.getResource("candle/fw/resources/" + file) != null)
            return file;
        // The lock makes concurrent lookups of one key share a single placeholder, and later
        // lookups return that same image object.
        synchronized (placeholders)
        {
            Object image = placeholders.get(key);
            if (image == null)
            {
                // ABOUT_IMAGE also ends in _IMAGE, so it is tested first. "SPLASH" gets 400x250
                // white, "PIECHART_IMAGE" 150x112 white, and "Critical" a 16x16 ARGB image whose
                // pixels all start at zero alpha, which makes it transparent.
                image = key.equals("SPLASH") || key.equals("ABOUT_IMAGE") ? placeholder(400, 250)
                      : key.endsWith("_IMAGE") ? placeholder(150, 112)
                      : new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
                placeholders.put(key, image);
            }
            return image;
        }
    }

    /**
     * An opaque RGB image filled white; the graphics context is released once drawing is done.
     */
    private static BufferedImage placeholder(int width, int height)
    {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, width, height);
        g.dispose();
        return image;
    }
}
