/*
 * Builds paths segment by segment, renders them with toString, parses them back and takes segments
 * off either end; the second test splits a string at a chosen delimiter.
 */
package candle.kjr.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * Object paths such as the context ids of the link target tree and the
 * property names the workspace assigns.
 */
public class SegmentedStringTest
{
    @Test
    public void aPathSplitsAtSlashesAndKeepsQualifiedNames()
    {
        SegmentedString id = new SegmentedString();
        id.pushBack("-13010");
        id.pushBack("ctx1");
        id.pushBack("Context.NAME");

        SegmentedString name = new SegmentedString(id.toString());
        // Parsing the string form gives back an equal path, with the dot in "Context.NAME" kept
        // inside its segment.
        assertEquals(id, name);
        assertEquals("Context.NAME", name.popBack());
        assertEquals("-13010", name.popFront());
        assertEquals("ctx1", name.popFront());
        // An empty path gives null instead of throwing.
        assertNull(name.popFront());
        // The empty string round-trips to an empty string.
        assertEquals("", new SegmentedString("").toString());
    }

    @Test
    public void anyDelimiterCanSplit()
    {
        SegmentedString ss = new SegmentedString();
        ss.setFromDelimitedString("SOURCE_CONTEXT.2.NAME", '.');
        assertEquals("SOURCE_CONTEXT", ss.popFront());
        assertEquals("2", ss.popFront());
        assertEquals("NAME", ss.popFront());
    }
}
