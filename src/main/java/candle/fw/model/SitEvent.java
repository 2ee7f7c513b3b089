package candle.fw.model;

public class SitEvent implements AbstractEvent
{
}
