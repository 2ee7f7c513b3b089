/*
 * Puts a Latin1DocumentFilter on a text field's document and checks that insertions with
 * characters above U+00FF are refused, and how the static check reports such characters.
 */
package candle.kjr.util;

import static org.junit.Assert.assertEquals;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;

import org.junit.Test;

/**
 * Names the server stores in Latin-1 take no other characters.
 */
public class Latin1DocumentFilterTest
{
    @Test
    public void onlyLatin1TextGetsIn()
    {
        JTextField name = new JTextField();
        ((AbstractDocument)name.getDocument()).setDocumentFilter(new Latin1DocumentFilter());
        name.setText("Köln");
        // The whole insertion is refused, so the text stays "Köln"; ö is U+00F6, inside Latin-1.
        name.replaceSelection("\u6771\u4eac");
        assertEquals("Köln", name.getText());
        assertEquals(-1, Latin1DocumentFilter.containsNonLatin1Chars("Köln"));
        // The result is the index of the first character outside Latin-1, or -1 if there is none.
        assertEquals(2, Latin1DocumentFilter.containsNonLatin1Chars("ab\u6771"));
    }
}
