package candle.kjr.trace;

/**
 *  The kinds of entry points a function can be. An entry of kind NoTrace
 *  never writes its entry and exit lines.
 */
public final class entryOf {

    public static final int Public     = 1;
    public static final int Private    = 2;
    public static final int Restricted = 3;
    /**
     * Only NoTrace changes what is written; the other kinds are traced alike.
     */
    public static final int NoTrace    = 0;

    private entryOf() {
    }
}
