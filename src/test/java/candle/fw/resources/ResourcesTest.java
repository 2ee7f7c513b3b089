package candle.fw.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import candle.fw.help.KfwHelpIds;
import candle.kjr.help.HelpManager;
import candle.kjr.resource.Bundle;
import candle.kjr.resource.BundleManager;
import candle.kjr.util.FixMessageFormat;

import java.awt.Image;
import java.util.ResourceBundle;

import org.junit.Test;

/**
 * The message and image bundles the windows and dialogs read by key.
 */
public class ResourcesTest
{
    @Test
    public void messagesAreFoundHereOrInKfwBundle()
    {
        // A key missing from this bundle still resolves, and it resolves to KfwBundle's text.
        ResourceBundle messages = ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");
        // The "5" fills the pattern's one placeholder.
        assertEquals("Your license expires in 5 days.",
            FixMessageFormat.format(messages.getString("BUY_LICENSE_DAYS_WARNING_TEXT"), new String[] { "5" }));
        assertEquals(KfwBundle.getBundle().getString("TIME_SPAN_INVALID"), messages.getString("TIME_SPAN_INVALID"));
    }

    @Test
    public void imagesWithoutArtArePlaceholdersAndOtherKeysAreNotImages()
    {
        Bundle images = KfwImageBundle.getBundle();
        Image splash = images.getImage("SPLASH");
        // SPLASH has no art of its own, so it comes back as a placeholder that still has a size.
        assertEquals(400, splash.getWidth(null));
        assertEquals(16, images.getImage("BLANK").getWidth(null));
        // the picture of a view on its Style tab, under the regions of its image map
        assertEquals(112, images.getImage("EVENTCONSOLE_IMAGE").getHeight(null));
        assertNotNull(BundleManager.getImage("kfwi:SPINNING_GLOBE"));
        // CNP_TEXT is a string key, not an image, so getImage gives null rather than throwing.
        assertNull(images.getImage("CNP_TEXT"));
        // Called only to load KfwBundle before BundleManager is asked for CNP_TEXT.
        KfwBundle.getBundle();
        assertEquals(KfwBundle.getBundle().getString("CNP_TEXT"), BundleManager.getString("CNP_TEXT"));
    }

    @Test
    public void theProductInformationPageIsThereForBrowserViews()
    {
        // Loads KfwBundle before the help id is turned into a URL.
        KfwBundle.getBundle();
        // the default home page of a browser view (BrowserAdapter)
        assertNotNull(HelpManager.idToURL(KfwHelpIds.PRODUCT_INFO));
    }
}
