/*
 * Registers two "kfw" bundles once for the class, the time formats bundle through its getBundle()
 * and a US-locale bundle over candle.fw.resources.KfwBundle, then resolves names through
 * NamedAttributeHelper and BundleManager. The second test reads the mnemonic markers through the
 * registered strings bundle.
 */
package candle.kjr.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import candle.fw.resources.KfwTimeFormatsBundle;
import candle.fw.util.NamedAttributeHelper;

import com.objectspace.jgl.Pair;

import java.awt.event.KeyEvent;
import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Resource names "bundleId:key" as the framework resolves them, with two
 * bundles that share the id "kfw".
 */
public class BundleManagerTest
{
    /**
     * Shared by both tests; set once in registerBundles.
     */
    static Bundle strings;

    @BeforeClass
    public static void registerBundles()
    {
        KfwTimeFormatsBundle.getBundle();
        strings = new Bundle("kfw", "candle.fw.resources.KfwBundle", Locale.US);
        BundleManager.addBundle(strings);
    }

    @Test
    public void namesResolveInEveryBundleOfTheirId()
    {
        // These two keys come from different "kfw" bundles, so a lookup does not stop at the first
        // bundle with the id.
        assertEquals("MM/dd/yyyy hh:mm a", NamedAttributeHelper.resolveText("kfw:KFW0091"));
        assertEquals("File", NamedAttributeHelper.resolveText("kfw:KFWr0001"));
        // resolveText gives back the name unchanged when no bundle has the key, whereas getString
        // returns null.
        assertEquals("kfw:NO_SUCH_KEY", NamedAttributeHelper.resolveText("kfw:NO_SUCH_KEY"));
        assertNull(BundleManager.getString("docxyz:TABLE.X.OBJECT"));
        // a name without a bundle id is looked up in all bundles
        assertEquals("Critical", BundleManager.getString("Critical_TEXT"));
        // The argument fills the message's placeholder, giving "2 Days".
        assertEquals("2 Days", BundleManager.getString("kfw:KFWj141", new Object[] { new Integer(2) }));

        // Without an "id:" prefix the default id "kfw" is used; the first element is the bundle
        // that holds the key, here the time formats bundle, and the second is the bare key.
        Pair split = BundleManager.splitId("KFWr0001", "kfw");
        assertSame(KfwTimeFormatsBundle.getBundle(), split.first);
        assertEquals("KFWr0001", split.second);
        // No bundle is registered with id "kfwi", so the bundle element is null.
        assertNull(BundleManager.splitId("kfwi:KFW0089", "kfw").first);
    }

    @Test
    public void mnemonicsFollowTheCaret()
    {
        assertEquals(KeyEvent.VK_N, strings.getMnemonic("KFWv0008"));
        // the text is shown without the marker; a '^' that marks no letter is text
        assertEquals("Cancel", strings.getString("KFWv0008"));
        assertEquals(" ^ ", strings.getString("KFWk012"));
        // A text without a marker has mnemonic 0.
        assertEquals(0, strings.getMnemonic("KFW0091"));
        // The US locale gets an empty formatted mnemonic, the Japanese locale "(N)".
        assertEquals("", strings.getFormattedMnemonic("KFWv0008"));
        assertEquals("(N)", new Bundle("kfw", "candle.fw.resources.KfwBundle", Locale.JAPAN).getFormattedMnemonic("KFWv0008"));
        // The base is the package of the bundle's class with its dots turned into slashes.
        assertEquals("candle/fw/resources", strings.getResourceBase());
    }
}
