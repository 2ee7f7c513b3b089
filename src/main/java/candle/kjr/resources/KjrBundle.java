package candle.kjr.resources;

import candle.kjr.resource.Bundle;
import candle.kjr.resource.BundleManager;
import candle.kjr.util.ImageLoader;
import candle.kjr.util.PanelLoader;
import candle.kjr.util.SingletonManager;

import java.util.ListResourceBundle;

/**
 * The strings that the runtime shows, and the bundle (id "kjr") of its
 * images and panel forms, which lie below candle/kjr/resources.
 */
public class KjrBundle extends ListResourceBundle
{
    /**
     * Bundle id and ResourceBundle base name; both are fixed for the life of the shared bundle.
     */
    private static final String BUNDLE_ID = "kjr";
    private static final String BUNDLE_NAME = "candle.kjr.resources.KjrBundle";

    private static final Object[][] contents = {
        // column headings of the named value editor
        { "KJR060", "Variable" },
        { "KJR070", "Value" },
    };

    /**
     * Built once by getBundle; the class lock guards it.
     */
    private static Bundle bundle = null;

    /**
     * Returns the shared bundle, made and registered for the current locale
     * on the first call.
     */
    public static final synchronized Bundle getBundle()
    {
        // Only the first call builds and registers the bundle, so the loaders are added once and
        // its locale is the one current at that call.
        if (bundle == null)
        {
            bundle = new Bundle(BUNDLE_ID, BUNDLE_NAME, BundleManager.getCurrentLocale());
            // The loaders are asked in the order added: images first, then panel forms.
            bundle.addResourceLoader(new ImageLoader());
            bundle.addResourceLoader(new PanelLoader());
            BundleManager.addBundle(bundle);
            SingletonManager.add(bundle);
        }
        return bundle;
    }

    protected Object[][] getContents()
    {
        return contents;
    }
}
