package candle.fw.model;

/**
 * Event wrapper for a universal message, passed to handlers by UMCEventObserver.
 */
public class UMCEvent implements AbstractEvent
{

	private final static String IBMCopyright =
	        "\nLicensed Materials - Property of Example Corp\n5724-C04\n" +
	        "Copyright Example Corp. 2005 All Rights Reserved\n" +
	        "US Government Users Restricted Rights - Use, duplication or\n" +
	        "disclosure restricted by GSA ADP Schedule Contract with\n" +
	        "Example Corp.\n";

	// This is the ID passed in by the server, to be used throughout the product to refer to this event.
	public static final String UMCEventId="UNIVERSALMESSAGEEVENT";  // The event that goes to Eventdef.
	public static final String UMCTableId="KRAMESG"; // The table that comes back with the event.

	// the table data delivered with the event
    public PBasedTable eventData = null;
}
