package candle.kjr.swing;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * The document of the fixed length text components: text past the maximum
 * length (or, when asked, outside Latin-1) is not taken, and a beep tells so.
 * The checks stay in force when a DocumentFilter is set on it.
 */
class FixedLengthDocument extends PlainDocument
{
   /**
    * 0 or less means no limit; a new value applies from the next edit, and text already longer is
    * kept.
    */
   int maxLength;
   boolean latin1Only;

   FixedLengthDocument(int maxLength)
   {
      this.maxLength = maxLength;
   }

   public void insertString(int offset, String text, AttributeSet a) throws BadLocationException
   {
      // Nothing is replaced here, so only the room left counts.
      super.insertString(offset, fit(text, 0), a);
   }

   public void replace(int offset, int length, String text, AttributeSet a) throws BadLocationException
   {
      // The length replaced counts as room, since that text is removed.
      super.replace(offset, length, fit(text, length), a);
   }

   private String fit(String text, int replaced)
   {
      if (text == null)
         return null;
      StringBuffer taken = new StringBuffer();
      // The limit less the current length plus the length replaced, e.g. limit 10, 8 present, 2
      // replaced: 4 may be taken.
      int room = (maxLength > 0) ? maxLength - getLength() + replaced : Integer.MAX_VALUE;
      for (int i = 0; i < text.length() && taken.length() < room; i++)
      {
         // Characters outside Latin-1 are dropped and the rest still taken, so a later character
         // may use the room.
         if (!latin1Only || text.charAt(i) <= 0xff)
            taken.append(text.charAt(i));
      }
      // One beep however much was dropped; null text goes on unchanged.
      if (taken.length() < text.length())
         Toolkit.getDefaultToolkit().beep();
      return taken.toString();
   }
}
