package candle.fw.model;

public class AvailabilityEvent implements AbstractEvent
{
}
