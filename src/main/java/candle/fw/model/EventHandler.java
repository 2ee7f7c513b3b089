package candle.fw.model;

/**
 * EventHandler is an interface used to indicate that an object will be
 * called every time an event is received.
 * 
 */
public interface EventHandler
{
	/**
	 * The Copyright string.
	 */
	public static final String IBMCopyright =
		 "\nLicensed Materials - Property of Example Corp\n" +
		 "5724-C04\n" +
		 "Copyright Example Corp. 2005 All Rights Reserved\n" +
		 "US Government Users Restricted Rights - Use, duplication or\n" +
		 "disclosure restricted by GSA ADP Schedule Contract with\n" +
		 "Example Corp.\n";
	
	/**
	 * The processEvent method is called when an event is received.
	 * 
	 * @param event - The event to be processed
	 */
	public void processEvent(AbstractEvent event);
	
	/**
	 * The setContext method is used to provide a context object
	 * to the EventHandler.
	 * 
	 * @param context - the application context
	 */
	public void setContext(Object context);
	
	/**
	 * The eventQueueUpdated method is called periodically to
	 * indicate the number of events remaining in the event queue.
	 * 
	 * @param count - the number of events in the queue (excluding current one)
	 */
	public void eventQueueUpdated(int count);
	
	/**
	 * The willProcess method is called to determine if the
	 * receiver is interested in events for the table the
	 * event is being mapped into.
	 * 
	 * @param table - the table containing event data
	 */
	public boolean willProcess(PBasedTable table);
}
