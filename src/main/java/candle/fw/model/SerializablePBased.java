package candle.fw.model;

public interface SerializablePBased extends MutablePBased, java.io.Serializable
{
}
