package candle.fw.model;

/**
 * An event an EventObserver hands to its EventHandler (e.g. StateEvent,
 * SitEvent, AvailabilityEvent, TopologyChangeEvent, UMCEvent).
 */
public interface AbstractEvent
{
}
