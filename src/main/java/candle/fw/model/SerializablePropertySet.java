package candle.fw.model;

public class SerializablePropertySet extends PropertySet implements SerializablePBased
{
}
