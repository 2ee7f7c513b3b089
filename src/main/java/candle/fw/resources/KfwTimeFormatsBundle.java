package candle.fw.resources;

import candle.kjr.resource.Bundle;
import candle.kjr.resource.BundleManager;
import candle.kjr.util.ImageLoader;
import candle.kjr.util.IntegerVersion;
import candle.kjr.util.PanelLoader;
import candle.kjr.util.SingletonManager;
import candle.kjr.util.Versioned;

import java.util.ListResourceBundle;
import java.util.Locale;

public class KfwTimeFormatsBundle extends ListResourceBundle implements KfwIds, Versioned {

	private static final String IBMCopyright = 
		"\n" +
		"Licensed Materials - Property of Northwind\n" +
		"5724-C04\n" +
		"Copyright Northwind 2005 All Rights Reserved\n" +
		"US Government Users Restricted Rights - Use, duplication or\n" +
		"disclosure restricted by GSA ADP Schedule Contract with\n" +
		"Northwind.\n";
	/**
	 * Internal Revision number.
	 */
	public static String revisionNumber = "1.0";

    /**
     * Identifier used to register and look up this bundle; it differs from the one DocKibBundle
     * uses.
     */
    private static final String BUNDLE_ID = "kfw";
    private static final String BUNDLE_NAME = "candle.fw.resources.KfwTimeFormatsBundle";
    private static final IntegerVersion version = new IntegerVersion(100);

	/**
	 * Date/time format patterns keyed by message id.
	 */
	private static final Object[][] contents = {
		{"KFW009","EE, MM/dd/yyyy hh:mm a"},
		{"KFW0091","MM/dd/yyyy hh:mm a"},
		{"KFW0092","MM/dd/yy HH:mm:ss"},
		{"KFW0093","MM/dd/yy HH:mm:ss.SSS"},
		{"KFW010","MM/dd HH:mm - "},
    };

    private static Bundle bundle = null;

    /**
     * Build a bundle for this class using the current locale
     * @return the shared <code>Bundle</code>
     */
    public static final Bundle getBundle()
    {
    	// Uses the current locale only if the bundle does not yet exist.
    	return getBundle(BundleManager.getCurrentLocale());
    } 

    /**
     * Build a bundle for this class using the Locale supplied
     * @param locale the locale used when the bundle is first created
     * @return the shared <code>Bundle</code>
     */
    public static final Bundle getBundle(Locale locale)
    {
        // The locale argument counts only on the first call; later calls return the existing
        // bundle whatever locale they pass.
        if (bundle == null) {
            bundle = new Bundle(BUNDLE_ID, BUNDLE_NAME, locale);
            // The image and panel loaders are added before registration, so the bundle is complete
            // when others can first reach it.
            bundle.addResourceLoader(new ImageLoader());
            bundle.addResourceLoader(new PanelLoader());
            BundleManager.addBundle(bundle);
            SingletonManager.add(bundle);
        }
        return bundle;
    }

    /* (non-Javadoc)
     * @see java.util.ListResourceBundle#getContents()
     */
    public Object[][] getContents() {
        return contents;
    }

    /* (non-Javadoc)
     * @see candle.kjr.util.Versioned#getVersion()
     */
    public Object getVersion() {
        return version.getVersion();
    }

    /* (non-Javadoc)
     * @see candle.kjr.util.Versioned#compareVersion(java.lang.Object)
     */
    public int compareVersion(Object objectVersion) {
        return version.compareVersion(objectVersion);
    }
}
