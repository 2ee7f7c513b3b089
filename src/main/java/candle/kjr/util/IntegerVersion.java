package candle.kjr.util;

/**
 * A version that is a whole number, e.g. 100 for version 1.00. It compares
 * with other IntegerVersions, with numbers and with strings that hold a
 * number.
 */
public class IntegerVersion implements Versioned
{
    private final int version;

    public IntegerVersion(int version)
    {
        this.version = version;
    }

    public Object getVersion()
    {
        return Integer.valueOf(version);
    }

    /**
     * @exception IllegalArgumentException if the other version is null or is
     *            not a number
     */
    public int compareVersion(Object otherVersion)
    {
        int other;
        if (otherVersion instanceof Versioned)
            otherVersion = ((Versioned)otherVersion).getVersion();
        if (otherVersion instanceof Number)
            other = ((Number)otherVersion).intValue();
        else if (otherVersion instanceof String)
        {
            try
            {
                // Surrounding blanks are allowed, e.g. " 100 ".
                other = Integer.parseInt(((String)otherVersion).trim());
            }
            catch (NumberFormatException e)
            {
                throw new IllegalArgumentException("Not an integer version: " + otherVersion);
            }
        }
        else
            throw new IllegalArgumentException("Not an integer version: " + otherVersion);
        // The result is negative, zero or positive, as with compareTo.
        return Integer.compare(version, other);
    }

    public String toString()
    {
        return String.valueOf(version);
    }
}
