package candle.fw.pres.adapters;

import com.sandstone.vparse.SSLex;
import com.sandstone.vparse.SSLexConsumer;
import com.sandstone.vparse.SSLexTable;

/**
 * Lexical analyser of terminal scripts. Words come back as WORD; TerminalScriptYaccClass looks
 * them up and gives reserved words their own token. Only "for" is recognised here.
 */
class TerminalScriptLexClass extends SSLex {

    /**
     * Constructor
     *
     * @param table is a reference to a lexical-state machine
     * @param consumer is a reference to the source of the script text
     */
    public TerminalScriptLexClass(SSLexTable table, SSLexConsumer consumer) {
        super(table, consumer);
    }

    /**
     * Returns the report string for a particular token.
     *
     * @param token is the token for which the string will represent in reports
     */
    public String tokenToString(int token)
    {
        String tStr;

        // These numbers must match the token ids of the lexical and parse tables; if a table is
        // renumbered, this switch must change with it.
        switch (token)
        {
            case -1:                    // end of file
                tStr = "eof";
                break;
            case -2:                    // no token starts here
                tStr = "%error";
                break;
            // Ids 74 to 76, 81 and 97 to 101 have no name here and are reported as "Token Not
            // Found".
            case 51: tStr = "WORD"; break;
            case 52: tStr = "NUMBER"; break;
            case 53: tStr = "UMINUS"; break;
            case 54: tStr = "+"; break;
            case 55: tStr = "-"; break;
            case 56: tStr = "*"; break;
            case 57: tStr = "/"; break;
            case 58: tStr = "**"; break;
            case 59: tStr = "%"; break;
            case 60: tStr = "++"; break;
            case 61: tStr = "--"; break;
            case 62: tStr = "="; break;
            case 63: tStr = "+="; break;
            case 64: tStr = "-="; break;
            case 65: tStr = "*="; break;
            case 66: tStr = "/="; break;
            case 67: tStr = "=="; break;
            case 68: tStr = "!="; break;
            case 69: tStr = ">"; break;
            case 70: tStr = "<"; break;
            case 71: tStr = ">="; break;
            case 72: tStr = "<="; break;
            case 73: tStr = ","; break;
            case 77: tStr = "("; break;
            case 78: tStr = ")"; break;
            case 79: tStr = "{"; break;
            case 80: tStr = "}"; break;
            case 82: tStr = ";"; break;
            case 83: tStr = "&&"; break;
            case 84: tStr = "||"; break;
            case 85: tStr = "if"; break;
            case 86: tStr = "else"; break;
            case 87: tStr = "for"; break;
            case 88: tStr = "while"; break;
            case 89: tStr = "break"; break;
            case 90: tStr = "continue"; break;
            case 91: tStr = "return"; break;
            case 92: tStr = "function"; break;
            case 93: tStr = "int"; break;
            case 94: tStr = "real"; break;
            case 95: tStr = "string"; break;
            case 96: tStr = "\""; break;
            case 102: tStr = "STRING"; break;
            // An unknown token gets a report string rather than an exception, so reporting never
            // fails on a token.
            default:
                tStr = "Token Not Found";
                break;
        }
        return tStr;
    }
}
