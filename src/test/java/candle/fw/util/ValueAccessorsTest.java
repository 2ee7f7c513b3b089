/*
 * Checks four value accessors in both directions: getDisplayValue turns an internal value into the
 * text a table shows, and toInternalValue turns edited text back into the stored form. Each test
 * gets its accessor from the class's static make() and passes one definition to every call. The
 * helpers build the three kinds of input: definition carries the accessor's arguments, cell wraps
 * a value with its display text, and attribute supplies a column's radix and format, which tests
 * attach under "ATTRIBUTE_TYPE". Text that cannot be read back gives null for the age and
 * timestamp accessors.
 */
package candle.fw.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import candle.fw.Accessor;
import candle.fw.model.Attribute;
import candle.fw.model.PropertySet;

import com.objectspace.jgl.Pair;

import org.junit.Test;

/**
 * The value accessors that format properties for display and read edited text back, called the
 * way ObjectTypeMgr calls them: the accessor definition first, then the property name and the
 * value, often a "-1027" value that holds (internal value, display value) under "-15040".
 */
public class ValueAccessorsTest
{
    /** The accessor definition of an object type; -2020 holds its arguments. */
    static PropertySet definition(String[] arguments)
    {
        PropertySet def = new PropertySet();
        // A null array leaves -2020 unset, giving a definition with no arguments; the timestamp
        // test uses that to show that a missing pattern yields a null display value.
        if (arguments != null)
            def.putProperty("-2020", arguments);
        return def;
    }

    /** A cell value as the tables hand it to accessors. */
    static PropertySet cell(Object value, Object display)
    {
        PropertySet ps = new PropertySet();
        ps.putProperty("-1021A", "-1027");
        // The pair is (internal value, display text); the age, timestamp and unsigned accessors
        // format the value themselves, so those tests pass "".
        ps.putProperty("-15040", new Pair(value, display));
        return ps;
    }

    /** The attribute of a column, with its radix and printf format. */
    static Attribute attribute(int radix, String printf)
    {
        Attribute attribute = new Attribute();
        attribute.putProperty("-16010", Integer.valueOf(radix));
        // Without a printf format only the radix drives the output, as in the hex case of the
        // unsigned test.
        if (printf != null)
            attribute.putProperty("-16008", printf);
        return attribute;
    }

    @Test
    public void ageIsShownInDaysHoursAndMinutesAndReadBackInMinutes()
    {
        Accessor age = AgeAccessor.make();
        PropertySet def = definition(null);
        // 1505 minutes are 1440 for one day, leaving 65, which is 1 hour and 5 minutes.
        assertEquals("1 Day, 1 Hour, 5 Minutes", age.getDisplayValue(def, "-15040", cell("1505", "")));
        // 2880 is exactly two days; the zero hours are left out but the zero minutes are still
        // shown.
        assertEquals("2 Days, 0 Minutes", age.getDisplayValue(def, "-15040", cell("2880", "")));
        // Integer.MAX_VALUE is shown as "Not Available" instead of a count of days.
        assertEquals("Not Available",
            age.getDisplayValue(def, "-15040", cell(String.valueOf(Integer.MAX_VALUE), "")));

        // Reading back sums the units as minutes: 2 * 1440 + 3 * 60 + 5 = 3065.
        assertEquals(Integer.valueOf(2 * 1440 + 3 * 60 + 5),
            age.toInternalValue(def, "-15040", null, "2 Days, 3 Hours, 5 Minutes"));
        // An age of zero minutes reads back as null, not as 0.
        assertNull(age.toInternalValue(def, "-15040", null, "0 Minutes"));
    }

    @Test
    public void timestampsAreShownAndReadWithTheDefinitionsPattern()
    {
        Accessor timestamp = TimestampAccessor.make();
        PropertySet def = definition(new String[] { "yyyy-MM-dd HH:mm:ss" });
        assertEquals("2005-06-12 10:30:15",
            timestamp.getDisplayValue(def, "-15040", cell("1050612103015000", "")));
        // The accessor also takes the bare internal string, without the cell wrapper.
        assertEquals("2005-06-12 10:30:15", timestamp.getDisplayValue(def, "-15040", "1050612103015000"));
        assertEquals("1050612103015000",
            timestamp.toInternalValue(def, "-15040", null, "2005-06-12 10:30:15"));
        // Text that does not match the pattern gives null.
        assertNull(timestamp.toInternalValue(def, "-15040", null, "not a date"));
        assertNull(timestamp.getDisplayValue(definition(null), "-15040", "1050612103015000"));
    }

    @Test
    public void unsignedIntegersAreShownWithoutSignAndReadFromDecimalOrHex()
    {
        Accessor unsigned = UnsignedIntegerAccessor.make();
        PropertySet def = definition(null);
        PropertySet decimal = cell(Integer.valueOf(-1), "");
        decimal.putProperty("ATTRIBUTE_TYPE", attribute(10, "%d"));
        // The int -1 is read as unsigned 32 bits, 2^32 - 1 = 4294967295, and printed with "%d".
        assertEquals("4294967295", unsigned.getDisplayValue(def, "-15040", decimal));
        PropertySet hex = cell(Integer.valueOf(-2), "");
        hex.putProperty("ATTRIBUTE_TYPE", attribute(16, null));
        // With radix 16 and no format, -2 becomes FFFFFFFE, written with an upper-case "0X" prefix
        // and upper-case digits.
        assertEquals("0XFFFFFFFE", unsigned.getDisplayValue(def, "-15040", hex));
        // A short is widened as 16 unsigned bits: (short)-1 gives 2^16 - 1 = 65535; this cell has
        // no attribute at all.
        assertEquals("65535", unsigned.getDisplayValue(def, "-15040", cell(Short.valueOf((short)-1), "")));
        // Parsed values come back as Long; a "0X" prefix selects hex, so "0X1F" is 31.
        assertEquals(Long.valueOf(31), unsigned.toInternalValue(def, "-15040", null, "0X1F"));
        // Grouping commas are dropped before parsing.
        assertEquals(Long.valueOf(1234), unsigned.toInternalValue(def, "-15040", null, "1,234"));
        // Blank text is handed back unchanged rather than parsed or turned into null.
        assertEquals("  ", unsigned.toInternalValue(def, "-15040", null, "  "));
    }

    @Test
    public void enumeratedTimestampsShowTheirNamedValuesIgnoringCase()
    {
        Accessor enumerated = EnumeratedTimestampAccessor.make();
        // The one argument pairs an internal value with a name after "="; values equal to it show
        // that name's text.
        PropertySet def = definition(new String[] { "0000000000000000=KFWz001800" });
        PropertySet value = cell("0000000000000000", "raw");
        value.putProperty("ATTRIBUTE_TYPE", new Attribute());
        // The matching value shows the named text, not the cell's own display text "raw".
        assertEquals("Not Available", enumerated.getDisplayValue(def, "-15040", value));
        PropertySet other = cell("1050612103015000", "06/12/05 10:30");
        other.putProperty("ATTRIBUTE_TYPE", new Attribute());
        // Any other value falls back to the display text stored in the cell.
        assertEquals("06/12/05 10:30", enumerated.getDisplayValue(def, "-15040", other));
        // The reverse lookup ignores case: "not available" matches the named text and gives back
        // its internal value.
        assertEquals("0000000000000000", enumerated.toInternalValue(def, "-15040", null, "not available"));
    }
}
