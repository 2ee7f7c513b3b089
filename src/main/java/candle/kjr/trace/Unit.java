package candle.kjr.trace;

/**
 *  A traced unit (a class). Its level is taken from the system properties
 *  kjr.trace.&lt;package&gt;.&lt;name&gt;, kjr.trace.&lt;package&gt; or kjr.trace
 *  (the first that is set), e.g. -Dkjr.trace=Error or
 *  -Dkjr.trace.candle.fw.model=Error,Detail. The Trace Options dialog can
 *  change the level of every unit while the program runs.
 */
public class Unit {

    private final String name;
    private final String pkg;
    private final String version;
    /**
     * This is -1 until first use; the properties are then read once, and later changes to them are
     * ignored.
     */
    private int level = -1;

    public Unit(String name, String pkg, String version) {
        this.name = name;
        this.pkg = pkg;
        this.version = version;
    }

    public String getName() {
        return pkg + "." + name;
    }

    /**
     *  The level the properties give this unit, or the level the Trace
     *  Options dialog set for all units.
     */
    int level() {
        if (level < 0) {
            String value = System.getProperty("kjr.trace." + pkg + "." + name);
            if (value == null)
                value = System.getProperty("kjr.trace." + pkg);
            level = value == null ? Client.getLevel() : classOf.parse(value);
        }
        // A level set by the Trace Options dialog overrides this unit's own level.
        return Client.override >= 0 ? Client.override : level;
    }

    public boolean isTracing(int traceClass) {
        return (level() & traceClass) != 0;
    }

    public Function entry(int kind, String method) {
        Function f = new Function(this, method, kind);
        // Writes "pkg.name version > method" when Flow is traced, the counterpart of the "<" line
        // from Function.exit.
        if (kind != entryOf.NoTrace && isTracing(classOf.Flow))
            Client.write(getName() + " " + version + " > " + method);
        return f;
    }
}
