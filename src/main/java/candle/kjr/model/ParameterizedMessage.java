package candle.kjr.model;

import com.objectspace.jgl.Array;

/**
 * A message that can be sent to destinations: a named pattern whose
 * parameters are filled in before it is sent.
 */
public interface ParameterizedMessage extends Named
{
    /**
     * Returns the message text, with the parameters marked in it.
     */
    public String getPattern();

    /**
     * Returns the parameters of the pattern.
     */
    public Array getParameters();

    /**
     * Returns the affinity string of the destinations this message is for.
     */
    public String getAffinity();
}
