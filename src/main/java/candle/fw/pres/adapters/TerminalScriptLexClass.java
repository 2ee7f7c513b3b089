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
     * Lexer expression lists: Main, and Quoted for the text between double quotes.
     */
    public static final int TerminalScriptLexExprMain = 0;
    public static final int TerminalScriptLexExprQuoted = 1;

    /**
     * These token codes must match the codes in TerminalScriptLexTable and the token numbers that
     * TerminalScriptYaccClass uses as node operations. UMINUS is only an operator precedence.
     */
    public static final int TerminalScriptLexTokenWORD = 51;
    public static final int TerminalScriptLexTokenNUMBER = 52;
    public static final int TerminalScriptLexTokenUMINUS = 53;
    public static final int TerminalScriptLexTokenPLUS = 54;
    public static final int TerminalScriptLexTokenMINUS = 55;
    public static final int TerminalScriptLexTokenMULT = 56;
    public static final int TerminalScriptLexTokenDIV = 57;
    public static final int TerminalScriptLexTokenPOW = 58;
    public static final int TerminalScriptLexTokenMOD = 59;
    public static final int TerminalScriptLexTokenINCR = 60;
    public static final int TerminalScriptLexTokenDECR = 61;
    public static final int TerminalScriptLexTokenASSIGN = 62;
    public static final int TerminalScriptLexTokenPLUSEQ = 63;
    public static final int TerminalScriptLexTokenMINUSEQ = 64;
    public static final int TerminalScriptLexTokenMULTEQ = 65;
    public static final int TerminalScriptLexTokenDIVEQ = 66;
    public static final int TerminalScriptLexTokenEQ = 67;
    public static final int TerminalScriptLexTokenNE = 68;
    public static final int TerminalScriptLexTokenGT = 69;
    public static final int TerminalScriptLexTokenLT = 70;
    public static final int TerminalScriptLexTokenGE = 71;
    public static final int TerminalScriptLexTokenLE = 72;
    public static final int TerminalScriptLexTokenCOMMA = 73;
    public static final int TerminalScriptLexTokenOPAREN = 77;
    public static final int TerminalScriptLexTokenCPAREN = 78;
    public static final int TerminalScriptLexTokenOBRACE = 79;
    public static final int TerminalScriptLexTokenCBRACE = 80;
    public static final int TerminalScriptLexTokenSEMI = 82;
    public static final int TerminalScriptLexTokenAND = 83;
    public static final int TerminalScriptLexTokenOR = 84;
    public static final int TerminalScriptLexTokenIF = 85;
    public static final int TerminalScriptLexTokenELSE = 86;
    public static final int TerminalScriptLexTokenFOR = 87;
    public static final int TerminalScriptLexTokenWHILE = 88;
    public static final int TerminalScriptLexTokenBREAK = 89;
    public static final int TerminalScriptLexTokenCONTINUE = 90;
    public static final int TerminalScriptLexTokenRETURN = 91;
    public static final int TerminalScriptLexTokenFUNCTION = 92;
    public static final int TerminalScriptLexTokenINT = 93;
    public static final int TerminalScriptLexTokenREAL = 94;
    public static final int TerminalScriptLexTokenSTRINGTYPE = 95;
    public static final int TerminalScriptLexTokenQUOTE = 96;
    public static final int TerminalScriptLexTokenSTRING = 102;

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

        switch (token)
        {
            case -1:                    // end of file
                tStr = "eof";
                break;
            case -2:                    // no token starts here
                tStr = "%error";
                break;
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
            default:
                tStr = "Token Not Found";
                break;
        }
        return tStr;
    }
}
