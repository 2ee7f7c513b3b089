/*
 * Checks the time counter and encoded value accessors against column definitions that
 * ValueAccessorsTest builds. Each accessor is run both ways: from a raw value to display text, and
 * from typed text back to the raw value.
 */
package candle.fw.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import candle.fw.Accessor;
import candle.fw.model.PropertySet;
import candle.fw.resources.KfwBundle;

import org.junit.Test;

/**
 * The time counter and encoded value accessors of object types (see ValueAccessorsTest), which
 * also read the workplace's context pool.
 */
public class CounterAndEncodedAccessorsTest
{
    @Test
    public void timeCountersAreShownAsAClockOrInDaysAndReadBackInSeconds()
    {
        Accessor counter = TimeCounterAccessor.make();
        PropertySet def = ValueAccessorsTest.definition(null);
        // 3725.5 seconds is 3600 + 120 + 5.5, so the clock reads 01:02:05.5.
        assertEquals("01:02:05.5", counter.getDisplayValue(def, "-15040", "3725.5"));
        // The value comes from a cell here, and its 172800 is read: 2 × 86400 seconds gives 2
        // Days.
        assertEquals("2 Days", counter.getDisplayValue(def, "-15040", ValueAccessorsTest.cell("0", "172800")));
        // With this definition, whole days are not required: 129600 / 86400 = 1.5.
        assertEquals("1.5 Days",
            counter.getDisplayValue(ValueAccessorsTest.definition(new String[] { "1" }), "-15040", "129600"));
        // Text that is not a number passes through unchanged.
        assertEquals("n/a", counter.getDisplayValue(def, "-15040", "n/a"));

        // 1:02:03 reads back as 3600 + 120 + 3 = 3723; with two parts, 2:05 counts as minutes and
        // seconds, 2 × 60 + 5 = 125.
        assertEquals("3723", counter.toInternalValue(def, "-15040", null, "1:02:03"));
        assertEquals("125", counter.toInternalValue(def, "-15040", null, "2:05"));
        assertEquals("172800", counter.toInternalValue(def, "-15040", null, "2 Days"));
    }

    @Test
    public void encodedValuesAreShownByTheirNamesAndReadBackByThem()
    {
        // Loaded first so the $GETRES entry of code 2 resolves to the text Day.
        KfwBundle.getBundle();
        Accessor encoded = EncodedValueAccessor.make();
        // Spaces around the code and the text are ignored.
        PropertySet def = ValueAccessorsTest.definition(new String[] { "1 = Up", " 2=$GETRES KFWj132 " });
        assertEquals("Up", encoded.getDisplayValue(def, "-15040", "1"));
        assertEquals("Day", encoded.getDisplayValue(def, "-15040", ValueAccessorsTest.cell("2", "")));
        // An unlisted code, or unlisted text read back, gives null.
        assertNull(encoded.getDisplayValue(def, "-15040", "3"));
        assertEquals("2", encoded.toInternalValue(def, "-15040", null, "Day"));
        assertNull(encoded.toInternalValue(def, "-15040", null, "Down"));
    }
}
