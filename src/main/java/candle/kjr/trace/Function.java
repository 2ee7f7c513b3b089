package candle.kjr.trace;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 *  One call of a traced method: made by Unit.entry, it prints the method's
 *  trace lines and is ended by exit() or exitFunction(value).
 */
public class Function {

    /**
     *  Marks a method whose trace entry is made by hand.
     */
    public static class local {
    }

    private final Unit unit;
    private final String method;
    private final int kind;

    Function(Unit unit, String method, int kind) {
        this.unit = unit;
        this.method = method;
        this.kind = kind;
    }

    public boolean isTracing(int traceClass) {
        return unit.isTracing(traceClass);
    }

    public void print(Object text) {
        Client.write(unit.getName() + "." + method + ": " + text);
    }

    /**
     *  Prints an object; a Throwable with its stack trace when asked.
     */
    public void print(Object text, boolean stackTrace) {
        if (stackTrace && text instanceof Throwable) {
            StringWriter sw = new StringWriter();
            ((Throwable)text).printStackTrace(new PrintWriter(sw));
            // The StringWriter prints as its text, which is the full stack trace.
            print(sw);
        }
        else
            print(text);
    }

    public void exit() {
        // Exit lines are written only with the Flow class and never for NoTrace entries, matching
        // the entry line of Unit.entry.
        if (kind != entryOf.NoTrace && unit.isTracing(classOf.Flow))
            Client.write(unit.getName() + " < " + method);
    }

    /**
     * Returns value unchanged, so a method can end with return f.exitFunction(result).
     */
    public <T> T exitFunction(T value) {
        if (kind != entryOf.NoTrace && unit.isTracing(classOf.Flow))
            Client.write(unit.getName() + " < " + method + " = " + value);
        return value;
    }

    /**
     *  Ends tracing for the program: flushes and closes the trace output.
     */
    public static void terminate() {
        Client.terminate();
    }
}
