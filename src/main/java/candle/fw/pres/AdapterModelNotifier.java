package candle.fw.pres;

public interface AdapterModelNotifier
{
}
