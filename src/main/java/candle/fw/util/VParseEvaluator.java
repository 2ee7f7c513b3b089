package candle.fw.util;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;
import com.sandstone.vparse.SSLexLexeme;
import com.sandstone.vparse.SSLexStringConsumer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.net.URL;

/**
 * This class is used to evaluate unparsed expression strings using
 * the VParse generated lexer and parser.
 *
 *<p><b>Required Resources:</b></p><p>
 * <pre>
 *    The serialized parser table candle/fw/vpevaluator.llrser is loaded once.
 *    In a browser client it is read relative to the applet code base,
 *    otherwise from the local file system.
 * </pre>
 * </p>
 */
public class VParseEvaluator implements ExpressionParser {
    static Unit unit = null;

    private static final String IBMCopyright = "\n"
      + "Licensed Materials - Property of Northwind Systems\n"
      + "5724-C04\n"
      + "Copyright Northwind Systems Ltd. 2005 All Rights Reserved\n"
      + "US Government Users Restricted Rights - Use, duplication or\n"
      + "disclosure restricted by GSA ADP Schedule Contract with\n"
      + "Northwind Systems Ltd.\n";

    static {
      unit = new Unit("VParseEvaluator","candle.fw.util", "1.4");
    }

    private java.lang.StringBuffer   _expression = null ;
    private EvaluatorSymbolAdapter   _symTbl = null ;
    private FunctorAccessor              _functorMgr = null ;
    private boolean                  _syntaxCheck = false ;
    private static byte[]            yaccTable = null ;
    private CSSYaccTable             z_yaccTable = null ;
    private VPEvaltb                 z_lexTable = VPEvaltb.make() ;
    private boolean                  _ignorePE = false ;

    SSLexStringConsumer z_consumer ;
    VPLexClass z_lex ;
    VPYaccClass z_yacc ;

    /*
     *  Loads the serialized parser table.
     */
    static {

            // The static block runs once per class load. If it fails, yaccTable stays null and
            // every evaluator is built on that null table.
            if (CNPGlobalAppContext.isBrowserClient())
            {
            InputStream is = null;
            ObjectInputStream ois = null;

            try
            {
                is = new URL(CNPAppContextMgr.getSafeApplet().getCodeBase(), "candle/fw/vpevaluator.llrser").openStream();
                ois = new ObjectInputStream(is);
                yaccTable = (byte[]) ois.readObject();
                // The streams are closed only on success. If an exception is thrown, the streams
                // opened so far are left open.
                if (is != null) is.close();
                if (ois != null) ois.close();
            }
            catch (Exception ce)
            {
                yaccTable = null;
                System.err.println("EXCEPTION: Unable to create YACC table array from web server file: candle/fw/vpevaluator.llrser");
                System.err.println("EXCEPTION: " + ce.toString());
            }
        }
        else
        {
                InputStream fis = null;
                ObjectInputStream ois = null;

                try
            {
                  // The path is resolved against the process working directory, not against the
                  // classpath.
                  File file = new File("candle/fw/vpevaluator.llrser") ;
                  fis = new FileInputStream(file);
                  ois = new ObjectInputStream(fis);
                  yaccTable = (byte[]) ois.readObject();
                  if (fis != null) fis.close();
                  if (ois != null) ois.close();
            }  
                catch (Exception ce)
            {
                yaccTable = null;
                System.err.println("EXCEPTION: Unable to create YACC table array from local file: candle/fw/vpevaluator.llrser");
                System.err.println("EXCEPTION: " + ce.toString());
            }
            }
        }

    /**
     * VParseEvaluator Constructor
     *
     * @param symTbl      EvaluatorSymbolAdapter The class implementing the 
     *                    import of symbols into the SymbolTable.
     * @param functorMgr  the accessor for functors used by expressions.
     */
    public VParseEvaluator(EvaluatorSymbolAdapter symTbl, FunctorAccessor functorMgr) {
         _symTbl = symTbl ;
         _functorMgr  = functorMgr ;
         // This consumer is a placeholder. parse() and tokenize() each create a new one from the
         // current expression.
         z_consumer = new SSLexStringConsumer("") ;
         z_yaccTable = CSSYaccTable.make(yaccTable);
    }

    /**
     * Set the expression to be evaluated.  A terminating ';' is appended
     * if missing.
     */
    public void setExpression(java.lang.String s) {
         // A null or empty expression becomes just ";", the end token the grammar expects.
         // Example: "a+1" becomes "a+1;", while "a+1;" is kept as it is.
         if ((s == null) || (s.length() < 1))
             {
             _expression = new java.lang.StringBuffer() ;
             _expression.append(";") ;
             }
         else if (s.charAt(s.length()-1) == ';')
             {
             _expression = new java.lang.StringBuffer() ;
             _expression.append(s) ;
             }
         else
             {
             _expression = new java.lang.StringBuffer() ;
             _expression.append(s) ;
             _expression.append(";") ;
             }
        return ;
    }

    /**
     * Enables/Disables syntax checking.
     */
    public void setSyntaxCheck(boolean b) {
        _syntaxCheck = b ;
    }

    /**
     * Disables or enables parser exceptions.  When set, the parser is told
     * not to abort on parser errors.
     */
    public void setIgnorePE(boolean b) {
        _ignorePE = b ;
    }

    /**
     * Return the current value of Ignore Parser Exceptions (IgnorePE)
     */
    public boolean isIgnorePE() {
        return (_ignorePE) ;
    }

    /**
     * Parse the argument as the current expression
     *
     * @param s a String containing the current expression
     *
     * @return false once parsed; a parse failure throws the parser's error exception
     */
    public boolean parse(String s) {
        // This is the same normalisation that setExpression performs, and the two must be kept in
        // step.
        if ((s == null) || (s.length() < 1))
             {
             _expression = new java.lang.StringBuffer() ;
             _expression.append(";") ;
             }
        else if (s.charAt(s.length()-1) == ';')
             {
             _expression = new java.lang.StringBuffer() ;
             _expression.append(s) ;
             }
        else
             {
             _expression = new java.lang.StringBuffer() ;
             _expression.append(s) ;
             _expression.append(";") ;
             }
        
        return (this.parse()) ;
    }

    /**
     * Parse the current expression
     *
     * @return false once parsed; a parse failure throws the parser's error exception
     */
    public boolean parse() {
        Function aFun = unit.entry(entryOf.Public, "parse()" );
        boolean returnFlag = true ;
        boolean ignorePE = false ;

        // A new lexer and parser are built on every call, so no token or error state is carried
        // over from the last parse.
        z_consumer = new SSLexStringConsumer(_expression.toString()) ;
        z_lex = new VPLexClass(z_lexTable,z_consumer);
        z_yacc = new VPYaccClass(z_yaccTable, z_lex);

        z_yacc.setSymbolAdapter(_symTbl);
        z_yacc.setFunctorAccessor(_functorMgr);
        z_yacc.setSyntaxCheck(_syntaxCheck);

        // The parser's previous abort setting is saved here and put back after the parse.
        ignorePE = z_yacc.isAbortOnPE() ;
        z_yacc.setAbortOnPE(!(_ignorePE)) ;

        try
        {
            returnFlag = z_yacc.parse();
        }
        catch (Exception e)
        {
            // Any exception thrown by the parser is treated as a parse failure and reported
            // through the parser's own error exception below.
            returnFlag = true ;
        }

        z_yacc.setAbortOnPE(ignorePE) ;

        if (returnFlag) {
            // A true flag means the parse failed. The method therefore only returns normally with
            // false.
            throw z_yacc._parserErrorException ;
        }

        return ((boolean)(aFun.exitFunction(returnFlag))) ;
    }

    /**
     * Execute the current expression
     *
     * @return the result of {@link #parse()}
     */
    public boolean execute() {
        return (this.parse()) ;
    }

    /**
     * Tokenize the current expression.
     * 
     * @return a JGL Array of Token objects; string parts are returned in
     *         double quotes and string end tokens are skipped
     */
    public Array tokenize() {
        Function aFun = unit.entry(entryOf.Public, "tokenize()" );
        Array tokenA = new Array() ;
        SSLexLexeme aLexeme = null ;

        z_consumer = new SSLexStringConsumer(_expression.toString()) ;
        z_lex = new VPLexClass(z_lexTable, z_consumer);

   while (true) {
              if ( (aLexeme = z_lex.next()) == null)
                  {
                  break ;
                  }
              else
                  {
                  Token aToken = new Token() ;
                  
                  if (aLexeme.token() == VPLexClass.m_lexSTRINGPART)
                      {
                      // String parts are shown with their quotes put back. The offset moves back
                      // one place and the length grows by two to cover them. Example: text "ab" at
                      // offset 5 becomes token "\"ab\"" with offset 4 and length 4.
                      aToken.token = new String("\"" + new String(aLexeme.lexeme(),0,aLexeme.length()) +"\"") ;
                      aToken.type = aLexeme.token() ;
                      aToken.offset = aLexeme.offset() - 1 ;
                      aToken.length = aLexeme.length() + 2 ;
                      }
                  else if (aLexeme.token() == VPLexClass.m_lexSTRINGEND)
                      {
                      // The end-of-string token is dropped, because its quote is already counted
                      // in the string part before it.
                      continue ;
                      }
                  else
                      {
                      aToken.token = new String(aLexeme.lexeme(),0,aLexeme.length()) ;
                      aToken.type = aLexeme.token() ;
                      aToken.length = aLexeme.length() ;
                      aToken.offset = aLexeme.offset() ;
                      }                      
                  tokenA.add(aToken) ;
                  }
   }
        return((Array)(aFun.exitFunction(tokenA))) ;
    }

    /**
     * Evaluates each non-empty string in the array as an expression and
     * places the result back in the array at the same index.
     */
    public void recurse(String sa[]) {
        // A separate evaluator is used so that evaluating the elements does not replace this
        // evaluator's own expression or result.
        VParseEvaluator ephemeral = new VParseEvaluator(_symTbl, _functorMgr) ;

        for (int i=0;i<sa.length;i++)
        {
            // A null element throws NullPointerException. A result that is not a String is
            // stored as its text.
            if (sa[i].length() > 0)
            {
                ephemeral.parse(sa[i]) ;
                sa[i] = (ephemeral.getResult() == null) ? null : ephemeral.getResult().toString() ;
            }
        }
    }
    

    /**
     * Return the result of the evaluation of the current expression
     *
     * @return result of the evaluation
     */
    public Object getResult() {
        // Before the first parse, z_yacc is null and this throws NullPointerException.
        return (((Object)(((VPYaccClass)z_yacc).m_value))) ;
    }


    /**
     * Return the result of evaluation, but converted to a boolean
     *
     * @return result of evaluation as boolean  
     */
    public boolean boolResult() {
        Object o = ((VPYaccClass)z_yacc).m_value ;
        boolean result = true ;

        if (o == null)
        {
            result = false ;
        }
        else if ((o instanceof Number))
        {
            // For numbers only intValue() is tested, so 0.7 gives false.
            if (((Number)o).intValue() == 0)
            {
                result = false ;
            }
        }
        else if (o instanceof String)
        {
            // Only the exact texts "0", "0.0" and "" count as false. For example " 0" and "false"
            // are true.
            if ((o.equals("0")) ||
                (o.equals("0.0")) ||
                (o.equals("")))
            {
                result = false ;
            }
        }
        else if (o instanceof Boolean)
        {
            result = ((Boolean)o).booleanValue() ;
        }
        else
        {
            result = true ;
        }

        return (result) ;
    }


    /**
     * A class used to encapsulate a Grammar Token
     */
    public class Token {
        public String token = new String("") ;
        public int    offset = 0 ;
        public int    length = 0 ;
        public int    type = VPLexClass.m_lexNULL ;

        public String toString() {
            return (new String(this.token + "," + VPLexClass.tokenToString(type) + "," + offset + "," + length)) ;
        }
    }
}
