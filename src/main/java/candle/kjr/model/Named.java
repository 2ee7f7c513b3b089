package candle.kjr.model;

/**
 * An object that has a display name.
 */
public interface Named
{
    /**
     * Returns the name of this object.
     */
    public String getName();
}
