/*
 * Each test builds a parser over a lexer that reads the script from a string, then calls parse,
 * which these tests expect to return false for an accepted script. When _syntaxOnly is left unset,
 * the statements run, and the resulting variables are read back through findSymbol.
 */
package candle.fw.pres.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.sandstone.vparse.SSLexStringConsumer;

import org.junit.Test;

/**
 * Terminal scripts: the recorder's output parses, and the script language (functions, loops,
 * conditions, assignments) runs as each top-level statement is reduced.
 */
public class TerminalScriptYaccClassTest
{
    private static TerminalScriptYaccClass parser(String script)
    {
        return new TerminalScriptYaccClass(new TerminalScriptYaccTable(),
            new TerminalScriptLexClass(new TerminalScriptLexTable(), new SSLexStringConsumer(script)));
    }

    @Test
    public void parsesARecordedScript()
    {
        TerminalScriptYaccClass yacc = parser("setDefaultTimeout(60000);\nSetString(\"LOGON TSO\",3,10);\n"
            + "SetCursor(3,19);\nSendKey(\"[enter]\");\nWaitForScreen();\n");
        // Set before parse, so this script is only checked as the recorder would write it; the
        // test asserts nothing but acceptance.
        yacc._syntaxOnly = true;

        assertFalse(yacc.parse());
    }

    @Test
    public void runsTheStatementsOfAScript()
    {
        TerminalScriptYaccClass yacc = parser("function int twice(x) { return x * 2; }\n"
            + "n = 0;\nfor (i = 0; i < 3; i++) { n += twice(i); }\n"
            + "if (n == 6) s = \"six\"; else s = \"other\";\n"
            + "while (n > 0) { n--; if (n == 4) break; }\n");

        assertFalse(yacc.parse());
        // Numbers are held as Float. The loop adds twice(0) + twice(1) + twice(2) = 0 + 2 + 4 = 6,
        // so s becomes "six". The while loop then takes n from 6 to 5 to 4 and breaks there,
        // leaving 4.
        assertEquals(Float.valueOf(4), yacc.findSymbol("n").value);
        assertEquals("six", yacc.findSymbol("s").value);
    }

    @Test
    public void runsAForLoopWithoutAStepAndCutsSubstringsToTheText()
    {
        TerminalScriptYaccClass yacc = parser("n = 0;\nfor (i = 0; i < 3; ) { i++; n++; }\n"
            + "s = substr(\"hello\", 2, 10);\nt = substr(\"hello\", 0, 2);\n");

        assertFalse(yacc.parse());
        // The loop has no step part; the i++ in its body ends it after three passes, and n counts
        // them.
        assertEquals(Float.valueOf(3), yacc.findSymbol("n").value);
        // Position 2 starts at the "e", and a length of 10 past the end stops at the end of the
        // text, giving "ello". Position 0 with length 2 gives the first two characters.
        assertEquals("ello", yacc.findSymbol("s").value);
        assertEquals("he", yacc.findSymbol("t").value);
    }
}
