package candle.fw.model;

public class TopologyChangeEvent implements AbstractEvent
{
}
