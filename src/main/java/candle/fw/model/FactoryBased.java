package candle.fw.model;

/**
 * An object that ObjectFactory makes from a definition: it is constructed
 * with no arguments, then initialized from the definition's properties.
 */
public interface FactoryBased
{
   /**
    * Initializes the object from the definition.
    * @return the initialized object (normally this)
    */
   public Object initialize(MutablePBased definition) throws InvalidObjException;
}
