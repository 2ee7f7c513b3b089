package candle.kjr.util;

/**
 * Thrown when an affinity string cannot be read, or when two affinities
 * cannot be compared.
 */
public class AffinityException extends Exception
{
    /**
     * The message is handed unchanged to Exception and is what getMessage() returns.
     */
    public AffinityException(String message)
    {
        super(message);
    }
}
