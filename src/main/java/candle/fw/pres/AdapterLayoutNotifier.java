package candle.fw.pres;

public interface AdapterLayoutNotifier
{
}
