package candle.kjr.trace;

/**
 *  The classes of trace output. A unit traces the classes whose bits are
 *  set in its level; the names are the ones the kjr.trace.* properties take.
 */
public final class classOf {

    public static final int Error   = 0x01;
    public static final int State   = 0x02;
    public static final int Flow    = 0x04;
    public static final int Input   = 0x08;
    public static final int Output  = 0x10;
    public static final int Detail  = 0x20;
    public static final int Metrics = 0x40;

    /**
     * names[i] is the class with bit 1 << i; ALL (0x7f) covers all seven.
     */
    static final String[] names  = { "Error", "State", "Flow", "Input", "Output", "Detail", "Metrics" };
    static final int      ALL    = 0x7f;

    private classOf() {
    }

    /**
     *  Parses a level such as "Error,Detail", "ALL" or "NONE" (case ignored).
     */
    static int parse(String level) {
        int bits = 0;
        // Words are split on commas, semicolons, plus signs and spaces, and unknown words, "NONE"
        // among them, add no bit. For example, "Error,Detail" gives 0x01 | 0x20 = 0x21.
        for (String word : level.split("[,;+ ]+")) {
            if (word.equalsIgnoreCase("ALL"))
                bits = ALL;
            for (int i = 0; i < names.length; i++)
                if (names[i].equalsIgnoreCase(word))
                    bits |= 1 << i;
        }
        return bits;
    }
}
