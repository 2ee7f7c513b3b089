package candle.kjr.util;

import java.util.Properties;

/**
 * Maps POSIX locale names ("en_US") to the numeric language ids a properties
 * file gives them, e.g. candle/fw/properties/nls1.properties with lines
 * "en=819". A locale without an entry of its own takes the entry of its
 * language.
 */
public class PosixMap
{
    private final Properties map;

    public PosixMap(String path, String name)
    {
        map = new PropertiesLoader().getProperties(path, name);
    }

    /**
     * Returns the language id of a locale name such as "en_US" or "ja".
     * @exception IllegalArgumentException if the map has no id for the locale
     *            or its language, or the id is not a number
     */
    public int getLanguageId(String locale)
    {
        // The full name such as "en_US" is tried first, then its language "en".
        String id = map.getProperty(locale);
        int underscore = locale.indexOf('_');
        // A name that starts with "_" is not shortened, because the underscore must come after at
        // least one character.
        if (id == null && underscore > 0)
            id = map.getProperty(locale.substring(0, underscore));
        if (id == null)
            throw new IllegalArgumentException("No language id for locale " + locale);
        try
        {
            // Properties keeps trailing blanks in a value, so the trim lets "en=819 " still read
            // as 819.
            return Integer.parseInt(id.trim());
        }
        catch (NumberFormatException e)
        {
            throw new IllegalArgumentException("Language id of locale " + locale + " is not a number: " + id);
        }
    }
}
