package candle.kjr.util;

import static org.junit.Assert.assertEquals;

import java.text.MessageFormat;

import org.junit.Test;

/**
 * Messages keep their apostrophes, which MessageFormat takes as quotes.
 */
public class FixMessageFormatTest
{
    @Test
    public void apostrophesAreText()
    {
        // Plain MessageFormat drops a single apostrophe.
        assertEquals("Cant open {0}", MessageFormat.format("Can't open {0}", new Object[] { "x" }));
        // Apostrophes inside the argument pass through as well.
        assertEquals("Can't open 'ws1'", FixMessageFormat.format("Can't open {0}", new String[] { "'ws1'" }));
        // A doubled apostrophe still gives one, and {0,number} formats the 3.
        assertEquals("It's 3 o'clock", FixMessageFormat.format("It''s {0,number} o'clock", new Object[] { new Integer(3) }));
    }

    @Test(expected = IllegalArgumentException.class)
    public void anArgumentThatDoesNotSuitItsFormatIsRefused()
    {
        FixMessageFormat.format("{0,number} Days", new Object[] { "many" });
    }
}
