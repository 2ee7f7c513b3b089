package candle.fw.model;

public class StateEvent implements AbstractEvent
{
}
