package candle.fw.pres;

/**
 * A resource looked up by its ResID (ResString, ResImage).
 */
public abstract class Resource {
    private ResID resID;

    /**
     * resID stays null until setResID is called.
     */
    protected Resource() {
    }

    protected Resource(ResID resID) {
        this.resID = resID;
    }

    protected void setResID(ResID resID) {
        this.resID = resID;
    }
}
