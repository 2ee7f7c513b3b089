package candle.fw.model;

public class EventSelectDispatcher extends candle.fw.util.ListenerDispatcher implements EventSelectListener
{
}
