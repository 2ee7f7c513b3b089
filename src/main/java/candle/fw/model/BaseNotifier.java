package candle.fw.model;

public interface BaseNotifier
{
}
