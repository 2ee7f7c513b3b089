package candle.fw.model;

public class SitEventObserver extends EventObserver
{
}
