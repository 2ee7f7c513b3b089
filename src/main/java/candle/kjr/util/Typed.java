package candle.kjr.util;

/**
 * An object that names its own type, e.g. "kfw.LinkSymbol".
 */
public interface Typed
{
    /**
     * Returns the type name of this object.
     */
    public String getType();
}
