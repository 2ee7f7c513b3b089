package candle.fw.model;

/**
 * Situation events for a message log: the table of the events received,
 * passed to handlers by SitEventObserver.
 */
public class SitEvent implements AbstractEvent
{
	// the table data delivered with the event
	public PBasedTable eventData = null;
}
