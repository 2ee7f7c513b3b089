package candle.fw.model;

public class ModelEvent extends candle.fw.util.ListenerEvent
{
}
