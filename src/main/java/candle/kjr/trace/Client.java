package candle.kjr.trace;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

/**
 *  The program's trace output: the file named by kjr.trace.file, or
 *  standard error. kjr.trace sets the level of the units that have no
 *  level of their own.
 */
public class Client {

    private static PrintStream out;
    static int override = -1;

    private Client() {
    }

    /**
     *  Opens the trace output; the argument (an applet or null) is not used.
     */
    public static synchronized void initialize(Object owner) {
        // The first call opens the output, and it stays in use until terminate.
        if (out != null)
            return;
        String file = System.getProperty("kjr.trace.file");
        if (file != null) {
            try {
                // Appends to the file and flushes on every println; a file that cannot be opened
                // falls back to standard error.
                out = new PrintStream(new FileOutputStream(file, true), true);
                return;
            }
            catch (IOException e) {
                System.err.println("kjr.trace.file " + file + ": " + e);
            }
        }
        out = System.err;
    }

    public static synchronized void terminate() {
        // Standard error is never closed; a write after terminate opens the output again.
        if (out != null && out != System.err)
            out.close();
        out = null;
    }

    static int getLevel() {
        String value = System.getProperty("kjr.trace");
        // Without kjr.trace, only Error is traced.
        return value == null ? classOf.Error : classOf.parse(value);
    }

    /**
     *  Sets the level of every unit (the Trace Options dialog); -1 returns
     *  each unit to its own level.
     */
    public static void setLevel(int level) {
        override = level;
    }

    /**
     * Synchronized so that lines from different threads do not mix; each line is prefixed with the
     * thread's name.
     */
    static synchronized void write(String line) {
        initialize(null);
        out.println(Thread.currentThread().getName() + " " + line);
    }
}
