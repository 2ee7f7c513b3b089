/*
 * Checks that a FixedLengthTextField keeps its length limit and its Latin-1 rule after another
 * filter replaces its document filter, and how a FixedLengthTextArea treats a limit set after its
 * text.
 */
package candle.kjr.swing;

import candle.kjr.util.Latin1DocumentFilter;

import javax.swing.text.AbstractDocument;

import org.junit.Test;

import static org.junit.Assert.*;

public class FixedLengthTextFieldTest
{
   @Test
   public void keepsTheLimitsWhenADocumentFilterIsSet()
   {
      FixedLengthTextField field = new FixedLengthTextField(5);
      field.setLatin1Only(true);
      // EditActionPanelHandler puts its own filter on the field's document.
      ((AbstractDocument) field.getDocument()).setDocumentFilter(new Latin1DocumentFilter());
      field.setText("ab\u20acc");
      // The euro sign lies outside Latin-1 and is dropped.
      assertEquals("abc", field.getText());
      field.setText("abcdefgh");
      assertEquals("abcde", field.getText());
      field.select(1, 3);
      field.replaceSelection("XYZW");
      // Replacing "bc" leaves "ade" and room for two of the four characters, so "XY" goes in.
      assertEquals("aXYde", field.getText());
   }

   @Test
   public void textAreaWithoutLimitTakesAll()
   {
      FixedLengthTextArea area = new FixedLengthTextArea();
      area.setText("a long text");
      area.setMaxLength(4);
      area.append("more");
      // The 11-character text stays after the limit of 4 is set, but the appended text is refused.
      assertEquals("a long text", area.getText());
   }
}
