package candle.fw.model;

public interface RequestExemplar
{
}
