package candle.kjr.util;

/**
 * An object that carries a version, e.g. a resource bundle.
 */
public interface Versioned
{
    /**
     * Returns the version of this object.
     */
    public Object getVersion();

    /**
     * Compares the version of this object with another version. The result is
     * negative, zero or positive as this version is lower than, equal to or
     * higher than the other one.
     */
    public int compareVersion(Object otherVersion);
}
