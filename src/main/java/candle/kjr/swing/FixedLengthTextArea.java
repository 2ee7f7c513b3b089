package candle.kjr.swing;

import javax.swing.JTextArea;

/**
 * A text area that takes at most maxLength characters (0: no limit).
 */
public class FixedLengthTextArea extends JTextArea
{
   public FixedLengthTextArea()
   {
      this(0);
   }

   public FixedLengthTextArea(int maxLength)
   {
      super(new FixedLengthDocument(maxLength));
   }

   /**
    * Applies from the next edit; text already longer is kept.
    */
   public void setMaxLength(int maxLength)
   {
      ((FixedLengthDocument) getDocument()).maxLength = maxLength;
   }
}
