package candle.fw.model;

public class StateEventObserver extends EventObserver
{
}
