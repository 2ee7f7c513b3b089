package candle.fw.model;

public interface EventSelectNotifier
{
}
