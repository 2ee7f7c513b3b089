package candle.fw.model;

/**
 * Decides which attributes a dialog offers for selection.
 */
public interface AttributeValidator
{
   /**
    * Returns true to offer the attribute in the dialog, false to hide it.
    */
   public boolean isValidAttribute(Attribute attribute);
}
