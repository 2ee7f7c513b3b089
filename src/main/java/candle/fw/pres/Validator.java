package candle.fw.pres;

import candle.fw.model.InvalidObjException;

/**
 * Checks its input before the edit is committed.
 */
public interface Validator
{
   /**
    * Throwing rejects the input; returning normally lets the edit commit.
    */
   public void validate() throws InvalidObjException;
}
