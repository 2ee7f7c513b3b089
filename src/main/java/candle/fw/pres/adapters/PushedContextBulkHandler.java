package candle.fw.pres.adapters;

/**
 * Gets and sets the event push size used when a pushed context
 * delivers its events in bulk.
 */
public interface PushedContextBulkHandler {

    /**
     * The number of events delivered per bulk push.
     */
    public void setEventPushSize(int pushSize);
    public int getEventPushSize();

}
