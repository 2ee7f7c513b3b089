/*
 * Checks that a bundle's Integer version compares against a String, an Integer or an
 * IntegerVersion, with the sign of compareVersion giving the order.
 */
package candle.kjr.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import candle.fw.resources.KfwTimeFormatsBundle;

import org.junit.Test;

/**
 * Bundles compare their versions through IntegerVersion.
 */
public class IntegerVersionTest
{
    @Test
    public void versionsCompareAsNumbers()
    {
        KfwTimeFormatsBundle bundle = new KfwTimeFormatsBundle();
        assertEquals(new Integer(100), bundle.getVersion());
        assertEquals(0, bundle.compareVersion("100"));
        // Positive means the bundle's 100 is the newer; negative means the argument is.
        assertTrue(bundle.compareVersion(new Integer(99)) > 0);
        assertTrue(bundle.compareVersion(new IntegerVersion(101)) < 0);
    }

    @Test(expected = IllegalArgumentException.class)
    public void aVersionThatIsNoNumberIsRefused()
    {
        // A string that does not parse as an integer is refused with IllegalArgumentException.
        new IntegerVersion(100).compareVersion("1.0.1");
    }
}
