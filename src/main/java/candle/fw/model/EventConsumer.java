package candle.fw.model;

public interface EventConsumer
{
}
