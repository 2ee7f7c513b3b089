package candle.kjr.util;

import candle.kjr.resource.BundleManager;

import java.text.MessageFormat;

/**
 * Formats messages like java.text.MessageFormat, except that an apostrophe
 * in the pattern is text: "Can't open {0}" keeps its apostrophe and its
 * argument, where MessageFormat would take the apostrophe as the start of a
 * quoted part. A doubled apostrophe still gives one apostrophe.
 */
public class FixMessageFormat
{
    /**
     * Formats the pattern with the arguments in the current locale.
     * @exception IllegalArgumentException if the pattern is not valid or an
     *            argument does not suit its format element
     */
    public static String format(String pattern, Object[] arguments)
    {
        // A null pattern throws NullPointerException here.
        StringBuffer fixed = new StringBuffer(pattern.length() + 8);
        for (int i = 0; i < pattern.length(); i++)
        {
            char c = pattern.charAt(i);
            if (c == '\'')
            {
                // A lone apostrophe is doubled so that MessageFormat reads it as text. With the
                // skip below, a pair already doubled stays one pair, so "Can't" and "Can''t" both
                // give "Can't".
                fixed.append("''");
                if (i + 1 < pattern.length() && pattern.charAt(i + 1) == '\'')
                    i++;
            }
            else
                fixed.append(c);
        }
        // The locale decides how number and date elements such as {0,number} are written.
        return new MessageFormat(fixed.toString(), BundleManager.getCurrentLocale()).format(arguments);
    }
}
