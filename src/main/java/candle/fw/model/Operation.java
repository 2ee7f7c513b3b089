package candle.fw.model;

public interface Operation
{
}
