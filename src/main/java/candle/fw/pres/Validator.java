package candle.fw.pres;

/**
 * Checks its input before the edit is committed.
 */
public interface Validator
{
   public void validate();
}
