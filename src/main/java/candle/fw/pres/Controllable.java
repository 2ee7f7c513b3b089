package candle.fw.pres;

import candle.fw.model.MutablePBased;

/**
 * An object whose presentation is controlled by a state (a MutablePBased).
 */
public interface Controllable
{
   /**
    * The state given here controls how this object is presented.
    */
   public void setState(MutablePBased state);

   public MutablePBased getState();
}
