package candle.kjr.util;

import java.awt.Toolkit;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * A document filter that lets only Latin-1 characters (up to \u00ff) into a
 * text field: an edit that would add any other character is refused with a
 * beep.
 */
public class Latin1DocumentFilter extends DocumentFilter
{
    /**
     * Returns the index of the first character of the string beyond Latin-1,
     * or -1 if there is none (or the string is null).
     */
    public static int containsNonLatin1Chars(String s)
    {
        if (s != null)
            for (int i = 0; i < s.length(); i++)
                if (s.charAt(i) > '\u00ff')
                    return i;
        return -1;
    }

    public void insertString(FilterBypass fb, int offset, String text, AttributeSet attributes)
        throws BadLocationException
    {
        // The whole insert is refused, not just the characters beyond Latin-1. A paste with one
        // such character adds nothing.
        if (containsNonLatin1Chars(text) >= 0)
            Toolkit.getDefaultToolkit().beep();
        else
            super.insertString(fb, offset, text, attributes);
    }

    public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attributes)
        throws BadLocationException
    {
        // Null or empty text passes the check, so a replace that only removes text still goes
        // through.
        if (containsNonLatin1Chars(text) >= 0)
            Toolkit.getDefaultToolkit().beep();
        else
            super.replace(fb, offset, length, text, attributes);
    }
}
