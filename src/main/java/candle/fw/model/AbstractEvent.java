package candle.fw.model;

public interface AbstractEvent
{
}
