package candle.fw.model;

/**
 * An object became available or unavailable in a context; made by the
 * AvailabilityEventObserver from one row of an AVAILEVENT table.
 */
public class AvailabilityEvent implements AbstractEvent
{
	// id and type of the object
	public String objectId;
	/**
	 * There is no constructor; the fields stay null or 0 until the observer sets them from the
	 * row.
	 */
	public String objectType;
	// the context the object belongs to
	public int contextId;
	// what happened to the object (never 0)
	public int objectAction;
}
