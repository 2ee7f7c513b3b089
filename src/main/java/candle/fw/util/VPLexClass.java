/*
 * Defines the lexer for the evaluator's expression language as a thin subclass of SSLex, built
 * from a lex table and a character consumer that it hands straight to the superclass. It adds two
 * kinds of integer constants: ids for the lexer's expression lists, and the token numbers carried
 * by lexemes. The evaluator and its stack elements compare lexemes against these token numbers,
 * and tokenToString turns any of them back into a readable name for debugging. The token numbers
 * and the switch in tokenToString must stay in step, because the switch repeats each number as a
 * literal rather than naming the constant.
 */
package candle.fw.util;

import com.sandstone.vparse.SSLex;
import com.sandstone.vparse.SSLexConsumer;
import com.sandstone.vparse.SSLexTable;

/**
 * Lexer for the evaluator's expression language, driven by the
 * generated lex table.
 *
 * @see SSLex
 */
class VPLexClass extends SSLex
{
   private static final String IBMCopyright = "\n"
      + "Licensed Materials - Property of Northwind Systems\n"
      + "5724-C04\n"
      + "Copyright Northwind Systems Ltd. 2005 All Rights Reserved\n"
      + "US Government Users Restricted Rights - Use, duplication or\n"
      + "disclosure restricted by GSA ADP Schedule Contract with\n"
      + "Northwind Systems Ltd.\n";

    /*
     * Lexer expression list identifiers.
     */
    public static final int VPEvaluatorLexExprMain = 0;
    /**
     * The list ids run from 0 to 4 with no gaps, well below the token numbers that start at 51, so
     * the two ranges cannot be mistaken for each other.
     */
    public static final int VPEvaluatorLexExprDQuote = 1;
    public static final int VPEvaluatorLexExprSQuote = 2;
    public static final int VPEvaluatorLexExprSLCom = 3;
    public static final int VPEvaluatorLexExprMLCom = 4;

    /*
     * Terminal symbols.
     */
    public static final int m_lexSymbol = 51;
    /**
     * Token numbers are not contiguous: nothing is declared for 55 to 59 or for 111, and
     * tokenToString reports those as "Token Not Found".
     */
    public static final int m_lexIDENTIFIER = 52;
    public static final int m_lexDOLLARID = 53;
    public static final int m_lexUNICODESTRING = 54;
    /**
     * The evaluator appends ';' to any expression lacking one, so this End token, printed as ";",
     * is the last token of every parsed expression.
     */
    public static final int m_lexEnd = 60;
    public static final int m_lexTCOL = 61;
    public static final int m_lexColon = 62;
    public static final int m_lexDot = 63;
    public static final int m_lexComma = 64;
    public static final int m_lexNot = 65;
    public static final int m_lexNe = 66;
    public static final int m_lexLe = 67;
    public static final int m_lexGe = 68;
    public static final int m_lexLt = 69;
    public static final int m_lexNlt = 70;
    public static final int m_lexGt = 71;
    public static final int m_lexNgt = 72;
    public static final int m_lexOparen = 73;
    public static final int m_lexCParen = 74;
    public static final int m_lexRShift = 75;
    public static final int m_lexLShift = 76;
    public static final int m_lexBitor = 77;
    public static final int m_lexOr = 78;
    public static final int m_lexBitxor = 79;
    public static final int m_lexBitand = 80;
    public static final int m_lexAnd = 81;
    public static final int m_lexBitNot = 82;
    public static final int m_lexCBrack = 83;
    public static final int m_lexOBrack = 84;
    public static final int m_lexASSIGN = 85;
    public static final int m_lexEQ = 86;
    public static final int m_lexPlus = 87;
    public static final int m_lexUMINUS = 88;
    public static final int m_lexMinus = 89;
    public static final int m_lexMult = 90;
    public static final int m_lexPower = 91;
    public static final int m_lexDiv = 92;
    public static final int m_lexMod = 93;
    public static final int m_lexQuest = 94;
    public static final int m_lexDec = 95;
    public static final int m_lexHex = 96;
    public static final int m_lexANDKEY = 97;
    public static final int m_lexELSE = 98;
    public static final int m_lexEXISTS = 99;
    public static final int m_lexIF = 100;
    public static final int m_lexIN = 101;
    public static final int m_lexLIKE = 102;
    public static final int m_lexNOTKEY = 103;
    public static final int m_lexNULL = 104;
    public static final int m_lexORKEY = 105;
    public static final int m_lexTHEN = 106;
    public static final int m_lexTRUEFALSE = 107;
    /**
     * UMINUS sits between Plus and Minus and prints as its name, while 89 prints as "-", so debug
     * output can tell the two apart.
     */
    public static final int m_lexInternalString = 108;
    public static final int m_lexInternalDate = 109;
    /**
     * The evaluator's tokenizer wraps each STRINGPART lexeme in double quotes, widens its offset
     * and length by one on each side, and drops STRINGEND, so a quoted literal comes out as a
     * single token.
     */
    public static final int m_lexSTRINGPART = 110;
    public static final int m_lexSTRINGEND = 112;

    /**
     * LexClass Constructor.
     *
     * @param src SSLexTable for this class
     * @param reader SSLexConsumer for this class
     */
    VPLexClass(SSLexTable src, SSLexConsumer reader)
    {
        // The table and consumer are passed through unchanged; this subclass keeps no state of its
        // own.
        super(src, reader);
    }

    /**
     * Maps a token number to a printable name.  This is useful for debugging.
     */
    static public String tokenToString(int i) {
        // Every branch of the switch below assigns this variable, including the default, so it is
        // always set before the return.
        String result;

        // The cases use literal numbers rather than the constants, so renumbering a constant means
        // changing its case here as well.
        switch(i) {
            // The codes -2 and -1 have no constant in this class; they print as "%error" and
            // "eof".
            case -2:
                result="%error";
                break;
            case -1:
                result="eof";
                break;
                // Token 51 prints as the short name "sym", not as the constant's name.
                case 51:
                result="sym";
                break;
            case 52:
                result="IDENTIFIER";
                break;
            case 53:
                result="DOLLARID";
                break;
            case 54:
                result="UNICODESTRING";
                break;
            // Token 60 (End) prints as the statement terminator ";" rather than a word.
            case 60:
                result=";";
                break;
            case 61:
                result="TCOL";
                break;
            case 62:
                result=":";
                break;
            case 63:
                result=".";
                break;
            case 64:
                result=",";
                break;
            case 65:
                result="!";
                break;
            case 66:
                result="!=";
                break;
            case 67:
                result="<=";
                break;
            case 68:
                result=">=";
                break;
            case 69:
                result="<";
                break;
            // Tokens 70 and 72 are the negated comparisons "!<" and "!>", distinct from 69 "<" and
            // 71 ">".
            case 70:
                result="!<";
                break;
            case 71:
                result=">";
                break;
            case 72:
                result="!>";
                break;
            case 73:
                result="(";
                break;
            case 74:
                result=")";
                break;
            case 75:
                result=">>";
                break;
            case 76:
                result="<<";
                break;
            case 77:
                result="|";
                break;
            case 78:
                result="||";
                break;
            case 79:
                result="^";
                break;
            case 80:
                result="&";
                break;
            case 81:
                result="&&";
                break;
            case 82:
                result="~";
                break;
            case 83:
                result="]";
                break;
            case 84:
                result="[";
                break;
            case 85:
                result="=";
                break;
            case 86:
                result="==";
                break;
            case 87:
                result="+";
                break;
            case 88:
                result="UMINUS";
                break;
            case 89:
                result="-";
                break;
            case 90:
                result="*";
                break;
            case 91:
                result="**";
                break;
            case 92:
                result="/";
                break;
            case 93:
                result="%";
                break;
            case 94:
                result="?";
                break;
            case 95:
                result="dec";
                break;
            case 96:
                result="hex";
                break;
            // The keyword tokens 97 to 107 print in upper case, so the keyword AND (97) is easy to
            // tell from the operator "&&" (81) in a token dump.
            case 97:
                result="AND";
                break;
            case 98:
                result="ELSE";
                break;
            case 99:
                result="EXISTS";
                break;
            case 100:
                result="IF";
                break;
            case 101:
                result="IN";
                break;
            case 102:
                result="LIKE";
                break;
            case 103:
                result="NOT";
                break;
            case 104:
                result="NULL";
                break;
            case 105:
                result="OR";
                break;
            case 106:
                result="THEN";
                break;
            case 107:
                result="TRUEFALSE";
                break;
            case 108:
                result="InternalString";
                break;
            case 109:
                result="InternalDate";
                break;
            case 110:
                result="STRINGPART";
                break;
            // Token 112 is the last case; 111 has no case and falls through to the default.
            case 112:
                result="STRINGEND";
                break;
            // Any number without a case lands here, for example 55 or 111, so the method never
            // returns null.
            default:
                result="Token Not Found";
                break;
        }

        // For every int input the result is a non-null string, which lets Token.toString
        // concatenate it without a null check.
        return result;
    }
}
