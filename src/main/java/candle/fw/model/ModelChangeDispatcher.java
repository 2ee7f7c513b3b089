package candle.fw.model;

public class ModelChangeDispatcher extends candle.fw.util.ListenerDispatcher implements ModelChangeListener
{
}
