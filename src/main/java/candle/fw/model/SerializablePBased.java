package candle.fw.model;

import java.io.Serializable;

/**
 * A PBased that is sent as a whole, Java serialized (the Encoder serializes
 * its "-2051" value, or the object itself).
 */
public interface SerializablePBased
   extends MutablePBased, Serializable
{
}
