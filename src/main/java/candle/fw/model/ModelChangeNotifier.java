package candle.fw.model;

public interface ModelChangeNotifier
{
}
