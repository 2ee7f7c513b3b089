package candle.fw.model;

import com.objectspace.jgl.BinaryPredicate;

/**
 * The state of an object changed; made by the StateEventObserver from one
 * row of a STATEEVENT table (see StateEventObserver.StateEventMap).
 */
public class StateEvent implements AbstractEvent
{
	// the object whose state changed
	public String objectId;
	public String objectType;
	public String objectName;
	// position of the row in the event (0 for the first)
	public int objectSeqno;
	// the state and its severity
	public String stateName;
	public int severity;
	// 1 state added, 2 state removed, 3 event deleted
	public int operation;
	public int acknowledged;
	public int stateAcknowledged;
	// the severity of the object after the change
	public int objectSeverity;
	// the event the row came from
	public MappedEvent eventInfo;

	/**
	 * Orders MappedEvents by their time stamp: sort sequence 1 oldest first,
	 * 2 newest first.
	 */
	public static class Sorter implements BinaryPredicate
	{
		/**
		 * Any value but 2 sorts oldest first.
		 */
		private int sequence = 1;

		public void setSortSequence(int sequence)
		{
			this.sequence = sequence;
		}

		public boolean execute(Object first, Object second)
		{
			int order = compare((MappedEvent)first, (MappedEvent)second);
			// The test is strict, so events with equal times are never ordered before each other.
			return (sequence == 2) ? order > 0 : order < 0;
		}

		private static int compare(MappedEvent first, MappedEvent second)
		{
			// timeStamp is used only when both events have one. Otherwise the CTtimeStamp texts
			// are compared, and a missing one counts as "" and so sorts first.
			if (first.timeStamp != null && second.timeStamp != null)
				return first.timeStamp.compareTo(second.timeStamp);
			String t1 = (first.CTtimeStamp == null) ? "" : first.CTtimeStamp;
			String t2 = (second.CTtimeStamp == null) ? "" : second.CTtimeStamp;
			return t1.compareTo(t2);
		}
	}
}
