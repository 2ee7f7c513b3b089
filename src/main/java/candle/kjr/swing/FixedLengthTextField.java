package candle.kjr.swing;

import javax.swing.JTextField;

/**
 * A text field that takes at most maxLength characters (0: no limit).
 */
public class FixedLengthTextField extends JTextField
{
   public FixedLengthTextField()
   {
      this(0);
   }

   public FixedLengthTextField(int maxLength)
   {
      this(maxLength, 0);
   }

   public FixedLengthTextField(int maxLength, int columns)
   {
      // The null text leaves the field empty at first.
      super(new FixedLengthDocument(maxLength), null, columns);
   }

   /**
    * Applies from the next edit; text already longer is kept.
    */
   public void setMaxLength(int maxLength)
   {
      ((FixedLengthDocument) getDocument()).maxLength = maxLength;
   }

   /**
    * With true, characters outside Latin-1 are not taken.
    */
   public void setLatin1Only(boolean latin1Only)
   {
      ((FixedLengthDocument) getDocument()).latin1Only = latin1Only;
   }
}
