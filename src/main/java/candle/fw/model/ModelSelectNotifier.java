package candle.fw.model;

public interface ModelSelectNotifier
{
}
