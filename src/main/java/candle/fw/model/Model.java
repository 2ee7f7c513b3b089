package candle.fw.model;

/**
 * A model object that can be copied with all the objects it holds.
 */
public interface Model
{
   /**
    * Returns a copy of this object whose held values are copied too.
    */
   public Object cloneDeep() throws CloneNotSupportedException;
}
