package candle.fw.pres;

public interface AdapterLifecycleListener
{
}
