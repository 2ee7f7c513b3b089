package candle.fw.pres;

public interface AdapterLifecycleNotifier
{
}
