package candle.kjr.util;

import java.util.LinkedList;

/**
 * A string made of segments, e.g. an object path "-13010/context/Context.name".
 * Its string form joins the segments with '/'; a '.' inside a segment stays
 * part of it. Segments are added and taken at either end.
 */
public class SegmentedString
{
    private static final char DELIMITER = '/';

    /**
     * Holds Strings only, because popFront and popBack cast each element back to String.
     */
    private final LinkedList segments = new LinkedList();

    public SegmentedString()
    {
    }

    /**
     * Makes a segmented string from its string form.
     */
    public SegmentedString(String segmentedString)
    {
        setFromDelimitedString(segmentedString, DELIMITER);
    }

    /**
     * Replaces the segments by those of a string split at the given
     * delimiter, e.g. "SOURCE_CONTEXT.2.NAME" at '.'. An empty or null string
     * gives no segments.
     */
    public void setFromDelimitedString(String delimitedString, char delimiter)
    {
        segments.clear();
        if (delimitedString == null || delimitedString.length() == 0)
            return;
        int start = 0;
        int end;
        // Every delimiter ends a segment, so empty segments are kept. For example, "a//b" gives
        // "a", "", "b".
        while ((end = delimitedString.indexOf(delimiter, start)) >= 0)
        {
            segments.add(delimitedString.substring(start, end));
            start = end + 1;
        }
        // The text after the last delimiter is always a segment, so a trailing delimiter gives an
        // empty last segment.
        segments.add(delimitedString.substring(start));
    }

    /** Adds a segment at the end. */
    public void pushBack(String segment)
    {
        segments.addLast(segment);
    }

    /** Removes and returns the first segment, or null if there is none. */
    public String popFront()
    {
        return segments.isEmpty() ? null : (String)segments.removeFirst();
    }

    /** Removes and returns the last segment, or null if there is none. */
    public String popBack()
    {
        return segments.isEmpty() ? null : (String)segments.removeLast();
    }

    public boolean equals(Object other)
    {
        // Segments must match in the same order. The delimiter a string was split at is not kept,
        // so it does not count.
        return other instanceof SegmentedString && ((SegmentedString)other).segments.equals(segments);
    }

    public int hashCode()
    {
        return segments.hashCode();
    }

    /**
     * Returns the segments joined with '/'.
     */
    public String toString()
    {
        StringBuffer s = new StringBuffer();
        for (int i = 0; i < segments.size(); i++)
        {
            // Segments are joined as they are. A segment holding '/' therefore splits into more
            // segments when this string is read back.
            if (i > 0)
                s.append(DELIMITER);
            s.append(segments.get(i));
        }
        return s.toString();
    }
}
