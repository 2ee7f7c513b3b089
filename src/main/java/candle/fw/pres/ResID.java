package candle.fw.pres;

/**
 * Identifies a resource: its type ("String", "Image"), its id and the application id of the
 * bundle that holds it.
 */
public class ResID {
    private String type;
    private String resId;
    private String applID;

    /**
     * Leaves the application id null, so the resource is named by type and id alone.
     */
    public ResID(String type, String resId) {
        this(type, resId, null);
    }

    public ResID(String type, String resId, String applID) {
        this.type = type;
        this.resId = resId;
        this.applID = applID;
    }

    public String getResId() {
        return resId;
    }
}
