/*
 * Evaluates predicate and arithmetic expressions while they are parsed. The table-driven SSYacc
 * parser pulls tokens through nextLexeme and calls reduce for each grammar production; reduce
 * sends each production to a handler that reads the production's stack elements and pushes a new
 * VPStackElement holding a value and its Class. Variable tokens are replaced by values from
 * symbol(), which checks fixed test prefixes and then the EvaluatorSymbolAdapter. Assignments fill
 * a per-instance Hashtable that later variable references read, and function calls run built-in
 * aggregates or a Functor from the FunctorAccessor. Statement reductions leave the final value in
 * m_value.
 */
package candle.fw.util;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;
import com.sandstone.vparse.SSLex;
import com.sandstone.vparse.SSLexLexeme;
import com.sandstone.vparse.SSYacc;
import com.sandstone.vparse.SSYaccStackElement;
import com.sandstone.vparse.SSYaccTable;

import java.util.Date;
import java.util.Hashtable;

public class VPYaccClass
extends SSYacc {
   /**
    * Production numbers that the parser hands to reduce. Each value is also the index of its name
    * in productionName, so 14 maps to "m_yaccExprPlus" in error reports and debug output.
    */
   public static final int m_yaccStart = 1;
   public static final int m_yaccStartList = 2;
   public static final int m_yaccExprPredicate = 3;
   public static final int m_yaccExprError = 4;
   public static final int m_yaccPredCond = 5;
   public static final int m_yaccPredCondIf = 6;
   public static final int m_yaccElsePredNull = 7;
   public static final int m_yaccElsePred = 8;
   public static final int m_yaccCondExpr = 9;
   public static final int m_yaccConstListOne = 10;
   public static final int m_yaccConstList = 11;
   public static final int m_yaccExprNull = 12;
   public static final int m_yaccExprUnaryMinus = 13;
   public static final int m_yaccExprPlus = 14;
   public static final int m_yaccExprMinus = 15;
   public static final int m_yaccExprMult = 16;
   public static final int m_yaccExprDiv = 17;
   public static final int m_yaccExprMod = 18;
   public static final int m_yaccExprPow = 19;
   public static final int m_yaccExprCond = 20;
   public static final int m_yaccExprRShift = 21;
   public static final int m_yaccExprLShift = 22;
   public static final int m_yaccExprXor = 23;
   public static final int m_yaccExprOr = 24;
   public static final int m_yaccExprAnd = 25;
   public static final int m_yaccExprLogAnd = 26;
   public static final int m_yaccExprLogOr = 27;
   public static final int m_yaccExprLogAnd1 = 28;
   public static final int m_yaccExprLogOr1 = 29;
   public static final int m_yaccExprLT = 30;
   public static final int m_yaccExprGT = 31;
   public static final int m_yaccExprEQ = 32;
   public static final int m_yaccExprGE = 33;
   public static final int m_yaccExprLE = 34;
   public static final int m_yaccExprNE = 35;
   public static final int m_yaccExprIn = 36;
   public static final int m_yaccExprNot = 37;
   public static final int m_yaccExprNested = 38;
   public static final int m_yaccExprConst = 39;
   public static final int m_yaccExprFunction = 40;
   public static final int m_yaccExprAssign = 41;
   public static final int m_yaccConstSymbol = 42;
   public static final int m_yaccConstNumberr = 43;
   public static final int m_yaccConstString = 44;
   public static final int m_yaccConstDate = 45;
   public static final int m_yaccConstNull = 46;
   public static final int m_yaccConstBoolean = 47;
   public static final int m_yaccConstVariable = 48;
   public static final int m_yaccConstDollarVar = 49;
   public static final int m_yaccConstUnicodeVar = 50;
   public static final int m_yaccExprListOne = 51;
   public static final int m_yaccExprList = 52;
   public static final int m_yaccNumberHex = 53;
   public static final int m_yaccNumberDec = 54;
   public static final int m_yaccString = 55;
   public static final int m_yaccStringInternal = 56;
   public static final int m_yaccStringNull = 57;
   public static final int m_yaccStringList = 58;
   public static final int m_yaccStringListOne = 59;
   public static final int m_yaccFunctionStar = 60;
   public static final int m_yaccFunctionExpr = 61;
   public static final int m_yaccFname = 62;
   private static final String IBMCopyright = "\nLicensed Materials - Property of Acme\n5724-C04\nCopyright Acme Ltd. 2005 All Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Ltd.\n";
   /**
    * Return values of getNextTokenCategory, which sorts a raw token code into one of these two
    * groups.
    */
   public static final int OPERATOR_TOKEN_CATEGORY = 1;
   public static final int OTHER_TOKEN_CATEGORY = 2;
    /**
     * Trace unit shared by all instances. Each traced method opens a Function entry on it and
     * prints detail only when that trace level is enabled.
     */
    static Unit unit = null;
    /**
     * Null until setSymbolAdapter is called. While it is null, symbol() resolves only the fixed
     * test prefixes and returns null for every other name.
     */
    private EvaluatorSymbolAdapter m_symtbl;
    /**
     * Resolves names that are not built in for doFunction. If it is null, the getFunctor call
     * throws NullPointerException, which doFunction catches and reports under its current status
     * text.
     */
    private FunctorAccessor m_functorAccessor;
    /**
     * Production currently being reduced, set at the top of reduce. error() reads it for both the
     * message and parserState, so an error raised inside a handler names the handler's production.
     */
    private int m_curr_prod;

    static {
        // The trace unit is built once, when the class loads, so the constructor and every traced
        // method can open entries on it without a null check.
        unit = new Unit("VPYaccClass",
                        "candle.fw.util",
                        "1.8");
    }

    /**
     * The lexer passed in must be a VPLexClass, because the constructor casts it and nextLexeme
     * calls it directly. A different SSLex subclass fails with ClassCastException here.
     */
    public VPYaccClass(SSYaccTable table,
                       SSLex lex) {
        super(table, lex);

        Function function = unit.entry(entryOf.Public,
                                       "VPYaccClass()");

        // Get a reference to the lexical analyzer
        this.m_lex = (VPLexClass) lex;

        // load the java class objects
        this.m_Number = ((this.classNumber == null)
                ? (this.classNumber = VPYaccClass.classForName("java.lang.Number"))
                : this.classNumber);
        // Each ternary loads its Class through classForName only while the static cache field is
        // still null. The first instance pays for the lookup and later instances reuse the cached
        // object. m_Null holds the NullPointer class, which marks NULL values throughout the
        // handlers.
        this.m_String = ((this.classString == null)
                ? (this.classString = VPYaccClass.classForName("java.lang.String"))
                : this.classString);
        this.m_Date = ((this.classDate == null)
                ? (this.classDate = VPYaccClass.classForName("java.util.Date"))
                : this.classDate);
        this.m_Null = ((this.classNullPointer == null)
                ? (this.classNullPointer = VPYaccClass.classForName("candle.fw.util.NullPointer"))
                : this.classNullPointer);
        this.m_Boolean = ((this.classBoolean == null)
                ? (this.classBoolean = VPYaccClass.classForName("java.lang.Boolean"))
                : this.classBoolean);
        this.m_Array = ((this.classArray == null)
                ? (this.classArray = VPYaccClass.classForName("com.objectspace.jgl.Array"))
                : this.classArray);
        // Syntax checking starts off, so doFunction runs external functors unless
        // setSyntaxCheck(true) is called before parsing.
        this.m_error = false;
        this._syntaxCheck = false;

        // Clear out the symbol table yet
        this.m_symtbl = null;

        // A production number of 0 makes productionName return "Invalid Token", so an error
        // reported before any reduction still gets a readable name.
        this.m_curr_prod = 0;

        function.exit();
    }


    /**
     * Factory for parser stack elements. Every handler builds its result through here and casts it
     * back, so the VPStackElement accessors (value, type, lexeme) are available on each result.
     */
    public SSYaccStackElement stackElement()
    {
        return (SSYaccStackElement)(new VPStackElement());
    }

    //  return the next lexeme from the lexical analyzer
    // if the lexeme needs to have some sort of substitution
    //   done on it then so be it
    public SSLexLexeme nextLexeme()
    {
        // Substitutes variable tokens before the parser sees them. The raw lexeme comes from the
        // VPLexClass and, for the variable token code, is replaced by a new lexeme carrying the
        // variable's value as text, with a token code picked from the value's Java type. Every
        // lexeme is then trimmed to its declared length.
        Object val=null;

        // get the raw lexeme
        SSLexLexeme lexeme = m_lex.next();

        // A null lexeme from the lexer skips both substitution and trimming and is returned as it
        // is.
        if (lexeme != null)
        {
            // If the new lexeme is for a variable name then we'll have to substitute
            if (lexeme.token() == 51)
            {
                // save off the offset value in case we need to flag an error
                //  on the variable substituted value
                int offset = lexeme.offset();

                // trim the variable name to the lexeme length
                String TrimVar = new String(lexeme.lexeme());
                String TrimVar2 = new String(lexeme.lexeme());
                // The character buffer can be longer than the token, so it is cut to length()
                // first. A buffer holding "$abc" followed by leftover characters with length 4
                // becomes "$abc", and the name looked up is "abc".
                if (TrimVar.length() != lexeme.length())
                    TrimVar = TrimVar.substring(0, lexeme.length());


                // substring it to leave off the leading '$'
                String vStrg = TrimVar.substring(1);

                // Any exception from symbol(), including one thrown by the adapter's getValue,
                // lands in the catch below rather than reaching the parser.
                try
                {
                    // now we can get the value of the variable
                    val = symbol(vStrg);

                    // A null value becomes the literal text "NULL", and each other value is
                    // rendered as text under a code chosen by its type. Array values use the same
                    // code as Number values, and any other type gets -2. The original offset is
                    // copied over, so later error reports point at the variable in the source
                    // text.
                    if (val == null)
                        lexeme = new SSLexLexeme("NULL", 104);

                    // check for String object and String token
                    else if (val instanceof String)
                        lexeme = new SSLexLexeme((String) val, 108);

                    // check for number object and number token
                    else if (val instanceof Number)
                        lexeme = new SSLexLexeme(val.toString(), 95);

                    // Check for a Date object and date token
                    else if (val instanceof Date)
                        lexeme = new SSLexLexeme(((Date)val).toGMTString(), 109);

                    else if (val instanceof Array)
                        lexeme = new SSLexLexeme(val.toString(), 95);
                    else
                        lexeme = new SSLexLexeme(val.toString(), -2);

                    // now set the offset
                    lexeme.setOffset(offset);

                }
                catch (Exception e)
                {
                    // When lookup fails, the bare variable name, without its leading character,
                    // goes on under token code -2 in place of a value.
                    lexeme = new SSLexLexeme(vStrg, -2);
                }

            }
        }
        // trim the characters
        if (lexeme != null)
        {
            // This second trim covers every lexeme, substituted ones included. It rebuilds the
            // lexeme only when the buffer is longer than the declared length.
            String temp = new String(lexeme.lexeme());
            if (temp.length() != lexeme.length())
            {
                // The token code is kept, so only the text changes.
                int kk = lexeme.token();
                lexeme = new SSLexLexeme(temp.substring(0, lexeme.length()), kk);
            }
        }

        return(lexeme);
    }

    // Sets the symbol adapter used to resolve symbols
    // while evaluating a predicate.
    public void setSymbolAdapter(EvaluatorSymbolAdapter adapter)
    {
        // Can be swapped at any time. The new adapter is used from the next symbol() lookup,
        // whether that comes from nextLexeme or ConstSymbol.
        m_symtbl = adapter;
    }

    /**
     * Must be set before a parse reaches any function other than min_, max_, sum_, avg_ and
     * count_, because doFunction resolves every other function name through it.
     */
    public void setFunctorAccessor(FunctorAccessor fnmgr)
    {
        m_functorAccessor = fnmgr;
    }

    /**
     * Resolves a variable name to its value. Names starting with I@, F@, NULL@, S@ or D@ return
     * fixed values (Integer 100, Float 1.5, null, "Name_1", the current Date) before the adapter
     * is consulted. Any other name goes to the adapter's getValue, and anything that call throws
     * reaches the caller; nextLexeme and ConstSymbol both catch Exception around it.
     */
    public Object symbol(String name) throws IdentifierNotFoundException
    {
        Object value = null;

        Function function = unit.entry(entryOf.NoTrace,
                                       "symbol");

        // Test to see if we need to return a hard coded value for special variables
        if (name.startsWith("I@"))
             return(new Integer("100"));                    // Return an Integer object
        else if (name.startsWith("F@"))
             return(new Float("1.5"));             // Return an float object
        else if (name.startsWith("NULL@"))
            return (null);           // Return a null
        else if (name.startsWith("S@"))
            return(new String("Name_1"));                // Return a String Object
        else if (name.startsWith("D@"))
            return(new Date());           // Return a Date object

        // set the value to null
        value = null;

        // Without an adapter the result stays null, which nextLexeme turns into a "NULL" lexeme
        // and ConstSymbol into a NULL element.
        if (m_symtbl != null)
        {
            value = m_symtbl.getValue(name);

            if(function.isTracing(classOf.Detail))
            function.print("getValue returned:" + value);
        }

        return (value);
    }

    // Do error handling
    public boolean error(int state,
                         SSLexLexeme l)
    {


        // Called by the parser on a syntax error and also by handlers in this class (unary minus,
        // unknown variables, function failures). The same reporting and abort rules therefore
        // apply to evaluation errors as to parse errors.
        Function function = unit.entry(entryOf.NoTrace,
                                       "error(int,SSLexLexeme)");

        if(function.isTracing(classOf.Detail))
            function.print("ParseError detected: State:" + state + " Lexeme:" +  l);

        // With a null lexeme no exception object is built and any earlier _parserErrorException is
        // kept, but the abort rule below still applies.
        if (l != null)
        {

            // Create a parser error exception object


            _parserErrorException = new ParserErrorException(" Parse Error in: " + productionName(m_curr_prod));
            // Each error with a lexeme replaces the previous exception object, so only the most
            // recent error's position, token and text survive.
            _parserErrorException.line = l.line();
            _parserErrorException.offset = l.offset();
            _parserErrorException.lexType = l.token();
            _parserErrorException.tokenType = VPLexClass.tokenToString(_parserErrorException.lexType);
            _parserErrorException.tokenLength = l.length();
            _parserErrorException.tokenValue = new String(l.lexeme());
            // parserState receives the production number, not the state argument; the state
            // argument only appears in the trace line.
            _parserErrorException.parserState = m_curr_prod;

            if(function.isTracing(classOf.Detail))
            {
                function.print("ExceptionInfo:" + _parserErrorException.getMessage()+ "\nline:" + _parserErrorException.line + "\noffset:" + _parserErrorException.offset +
                               "\ntoken :(" + _parserErrorException.lexType + ") '" + _parserErrorException.tokenType.toString() + "'" +
                               "\nvalue :" + _parserErrorException.tokenValue.toString() + "\nlength:" + _parserErrorException.tokenLength + "\nParserRule:" + _parserErrorException.parserState +
                               " " + productionName(m_curr_prod));

            }
        }

        // Returning true lets the parser carry on.
        boolean rc = true;

        // Should we just abort at this point?
        if (_abortOnPE)
        {
            // _abortOnPE starts true, so by default every error returns false and calls the
            // inherited setAbort().
            rc = false;

            // set the abort flag
            setAbort();
        }
        return function.exitFunction(rc);
    }


    //  set syntax checking
    public void setSyntaxCheck(boolean tf)
    {
        // When true, doFunction validates arguments but returns a typed placeholder in place of
        // running the functor.
        this._syntaxCheck = tf;
    }

    // set Abort on Parser Error
    public void setAbortOnPE(boolean tf)
    {
        // Read by error() on every call, so changing it mid-parse affects the next error reported.
        this._abortOnPE = tf;
    }

    // Is Abort on Parser Error Set?
    public boolean isAbortOnPE()
    {
        return (_abortOnPE);
    }


    /**
     * Determines the category of a token type.
     *
     * @param current Type of the token
     *
     * @return OPERATOR_TOKEN_CATEGORY or OTHER_TOKEN_CATEGORY
     */
    public static int getNextTokenCategory(int current)
    {

        // rc starts as OTHER_TOKEN_CATEGORY, so any code not listed falls into that group. For
        // example 95 gives OPERATOR_TOKEN_CATEGORY, while 60 or an unlisted 200 gives
        // OTHER_TOKEN_CATEGORY.
        int rc = 2;
        switch (current)
        {
            case 51:
            rc = OPERATOR_TOKEN_CATEGORY;
            break;

            case 52:
            rc = OPERATOR_TOKEN_CATEGORY;
            break;

            case 63:
            rc = OPERATOR_TOKEN_CATEGORY;
            break;

            case 74:
            rc = OPERATOR_TOKEN_CATEGORY;
            break;

            case 83:
            rc = OPERATOR_TOKEN_CATEGORY;
            break;

            case 95:
            rc = OPERATOR_TOKEN_CATEGORY;
            break;

            case 96:
            rc = OPERATOR_TOKEN_CATEGORY;
            break;

            case 107:
            rc = OPERATOR_TOKEN_CATEGORY;
            break;

            case 108:
            rc = OPERATOR_TOKEN_CATEGORY;
            break;

            case 109:
            rc = OPERATOR_TOKEN_CATEGORY;
            break;

            case 110:
            rc = OPERATOR_TOKEN_CATEGORY;
            break;

            case 112:
            rc = OPERATOR_TOKEN_CATEGORY;
            break;


            // These codes set the value rc already holds, so they return the same result as the
            // default path.
            case 60: case 61: case 62:
            case 64: case 65: case 66: case 67: case 68:
            case 69: case 70: case 71: case 72: case 73:
            case 75: case 76: case 77: case 78:
            case 79: case 80: case 81: case 82:
            case 84: case 85: case 86: case 87: case 88:
            case 89: case 90: case 91: case 92: case 93: case 94:
            case 97: case 98: case 99: case 100: case 101:
            case 102: case 103: case 104: case 105: case 106:
                rc = OTHER_TOKEN_CATEGORY;
        }

        return (rc);

    }

    // Add the specified production to the reduction stack
    public SSYaccStackElement reduce(int production,
                                     int state) {
        SSYaccStackElement rez = null;
        // Stored before dispatch so that error(), if called from inside the handler, reports this
        // production.
        m_curr_prod = production;

        switch(production) {

            case m_yaccStart:
                rez = ExprStatement(production, state);
                break;
            case m_yaccStartList:
                rez = StatementList(production, state);
                break;
            case m_yaccExprUnaryMinus:
                rez = ExprUnaryMinus(production, state);
                break;
            case m_yaccExprPlus:
                rez = ExprPlus(production, state);
                break;
            case m_yaccExprMinus:
                // Minus through bitwise And share ExprMath, which picks the operator by switching
                // on the same production number.
                rez = ExprMath(production, state);
                break;
            case m_yaccExprMult:
                rez = ExprMath(production, state);
                break;
            case m_yaccExprDiv:
                rez = ExprMath(production, state);
                break;
            case m_yaccExprMod:
                rez = ExprMath(production, state);
                break;
            case m_yaccExprPow:
                rez = ExprMath(production, state);
                break;
            case m_yaccExprRShift:
                rez = ExprMath(production, state);
                break;
            case m_yaccExprLShift:
                rez = ExprMath(production, state);
                break;
            case m_yaccExprXor:
                rez = ExprMath(production, state);
                break;
            case m_yaccExprOr:
                rez = ExprMath(production, state);
                break;
            case m_yaccExprAnd:
                rez = ExprMath(production, state);
                break;
            case m_yaccExprLogAnd:
                // Both logical And productions reach the same handler, as do both logical Or
                // productions below, so the two grammar forms evaluate identically.
                rez = ExprLogAnd(production, state);
                break;
            case m_yaccExprLogOr:
                rez = ExprLogOr(production, state);
                break;
            case m_yaccExprLogAnd1:
                rez = ExprLogAnd(production, state);
                break;
            case m_yaccExprLogOr1:
                rez = ExprLogOr(production, state);
                break;
            case m_yaccExprLT:
                rez = ExprLT(production, state);
                break;
            case m_yaccExprGT:
                rez = ExprGT(production, state);
                break;
            case m_yaccExprEQ:
                rez = ExprEQ(production, state);
                break;
            case m_yaccExprGE:
                rez = ExprGE(production, state);
                break;
            case m_yaccExprLE:
                rez = ExprLE(production, state);
                break;
            case m_yaccExprNE:
                rez = ExprNE(production, state);
                break;
            case m_yaccExprIn:
                rez = ExprIn(production, state);
                break;
            case m_yaccExprNot:
                rez = ExprNot(production, state);
                break;
            case m_yaccExprNested:
                rez = ExprNested(production, state);
                break;
            case m_yaccExprCond:
                // The conditional production takes three operand elements, at positions 0, 2 and
                // 4, and is handled by doTertiary.
                rez = doTertiary(production, state);
                break;
            case m_yaccNumberHex:
                rez = NumberHex(production, state);
                break;
            case m_yaccNumberDec:
                rez = NumberDec(production, state);
                break;
            case m_yaccStringList:
                rez = StringElement(production, state);
                break;
            case m_yaccStringListOne:
                rez = StringElement(production, state);
                break;
            case m_yaccStringNull:
                rez = NullStringElement(production, state);
                break;
            case m_yaccString:
                rez = StringElement(production, state);
                break;
            case m_yaccStringInternal:
                rez = StringElement(production, state);
                break;
            case m_yaccConstBoolean:
                rez = ConstBoolean(production, state);
                break;
            case m_yaccConstDate:
                rez = DateElement(production, state);
                break;
            case m_yaccConstNull:
                rez = NullElement(production, state);
                break;
            case m_yaccExprNull:
                rez = NullElement(production, state);
                break;
            case m_yaccExprAssign:
                rez = ExprAssign(production, state);
                break;
            case m_yaccConstVariable:
                rez = ConstVariable(production, state);
                break;
            case m_yaccConstDollarVar:
                // ConstSymbol has no case of its own: it is reached only through Const$Variable
                // when the name is wrapped in '$' characters.
                rez = Const$Variable(production, state);
                break;
            case m_yaccFunctionExpr:      
                rez = doFunction(production, state);
                break;                               
            case m_yaccExprList:
                rez = ConstList(production, state);
                break;
            case m_yaccExprListOne:
                // A single argument is wrapped as a one-element Array so that doFunction and
                // ExprIn always receive an Array for a list.
                rez = ParmListOne(production, state);
                break;
            case m_yaccConstList:
                rez = ConstList(production, state);
                break;

            default:
                // Productions without a handler, such as m_yaccExprConst or m_yaccFname, pass the
                // first element up unchanged, keeping its value and type.
                rez = (VPStackElement) elementFromProduction(0);
                break;
        }
        return(rez);
    }

    // A function to do some basic type matching on the two types passed
    // (an array is typed by its first element)
    private boolean checkTypes(int production, VPStackElement a, VPStackElement b)
    {
        // Decides whether two elements hold comparable types. Types are compared as Class objects
        // by identity, after an Array operand is replaced by the type of its first element. A NULL
        // operand matches anything. Comparison handlers return false or true without comparing
        // values when this returns false.
        boolean rc = false;

        if ((a != null) && (b != null))
        {
            Class at = a.type();
            Class bt = b.type();
            Object tmpO=null;

            // A non-empty Array takes the type of its first element: Number, String or Date, or
            // else Object. [3, 4] therefore counts as Number. An empty Array keeps m_Array as its
            // type.
            if (a.type()==m_Array) {

                Array tmpArr = (Array)a.arrayValue();
                if (tmpArr.size()>0) {
                   tmpO = tmpArr.at(0);
                   if (tmpO instanceof Number) 
                      at = classNumber==null?(classNumber=classForName("java.lang.Number")):classNumber;
                   else if (tmpO instanceof String) 
                      at = classString==null?(classString=classForName("java.lang.String")):classString;
                   else if (tmpO instanceof Date) 
                      at = classDate==null?(classDate=classForName("java.util.Date")):classDate;
                   else
                      at = classObject==null?(classObject=classForName("java.lang.Object")):classObject;                         
                } 
            }
           

            if (b.type()==m_Array) {
                Array tmpArr = b.arrayValue();
                if (tmpArr.size()>0) {
                   tmpO = tmpArr.at(0);
                   if (tmpO instanceof Number) 
                      bt = classNumber==null?(classNumber=classForName("java.lang.Number")):classNumber;
                   else if (tmpO instanceof String) 
                      bt = classString==null?(classString=classForName("java.lang.String")):classString;
                   else if (tmpO instanceof Date) 
                      bt = classDate==null?(classDate=classForName("java.util.Date")):classDate;
                   else
                      bt = classObject==null?(classObject=classForName("java.lang.Object")):classObject;                         
                } 
            
            }
            
            // Match when types are identical or either side is NULL. An Array holding 3 against an
            // Integer element typed m_Number gives Number on both sides, so the result is true.
            if ((at == bt) || (at==m_Null) || (bt==m_Null))
              rc = true;
        }

        return (rc);
    }


    // Expression Plus
    private VPStackElement ExprPlus(int production, int state)
    {

        // Plus is string concatenation when the left operand is a String, and arithmetic
        // otherwise. Operands sit at positions 0 and 2, with the operator between them.
        VPStackElement tmp = (VPStackElement)elementFromProduction(0);
        VPStackElement tmplp = (VPStackElement)elementFromProduction(2);
        VPStackElement rez = null;

        rez = (VPStackElement)stackElement();

        if (tmp.type() == m_String)
        {
            StringBuffer s = new StringBuffer();

            s.append(tmp.stringValue());


            // The right value's toString is appended unless it is NULL. "ab" + 3 gives "ab3", "ab"
            // + NULL gives "ab", and a right-hand String is appended as it is.
            if (tmplp.type() != m_Null)
            {
                    s.append(tmplp.value().toString()); 
            }
            rez.setValue(new String(s));
            rez.setType(m_String);
        }
        else
        {
            // ExprMath receives the Plus production number, so its m_yaccExprPlus case computes
            // the numeric sum.
            rez = ExprMath(production, state);
 
        }

        return (rez);

    }

    // Routine to evaluate a simple arithmetic expression
    private VPStackElement ExprMath(int production, int state)
    {
        // Evaluates binary arithmetic and bitwise operators, picked by production number. A Number
        // left operand is combined with the right value cast to Number. A NULL left operand makes
        // the result the negated right operand. Any other left operand calls doError.
        VPStackElement tkleft = (VPStackElement)elementFromProduction(0);
        VPStackElement tkright = (VPStackElement)elementFromProduction(2);
        VPStackElement rez = null;
        float val =0;

        rez = (VPStackElement)stackElement();

        if (checkTypes(production, tkleft, tkright) == false)
            val = 0;

        /************** Test for direct number operands ********************/
        if (tkleft.value() instanceof Number)
        {

            // Arithmetic cases work in float, so 7 * 0.5 is 3.5f. Shift and bitwise cases first
            // truncate both operands with intValue, so 6.9 & 3 is 6 & 3 = 2, and the int result is
            // widened back to float.
            switch(production) {
                case m_yaccExprPlus:
                    val = ((Number)tkleft.value()).floatValue() +
                          ((Number)tkright.value()).floatValue();
                    break;
                case m_yaccExprMinus:
                    val = ((Number)tkleft.value()).floatValue() -
                          ((Number)tkright.value()).floatValue();;
                    break;
                case m_yaccExprMult:
                    val = ((Number)tkleft.value()).floatValue() *
                          ((Number)tkright.value()).floatValue();;
                    break;
                case m_yaccExprDiv:
                    val = ((Number)tkleft.value()).floatValue() /
                          ((Number)tkright.value()).floatValue();;
                    break;
                case m_yaccExprMod:
                    val = ((Number)tkleft.value()).floatValue() %
                          ((Number)tkright.value()).floatValue();
                    break;
                case m_yaccExprPow:
                    val = (float) Math.pow(((Number)tkleft.value()).floatValue(), ((Number)tkright.value()).floatValue());
                    break;

                // Java's arithmetic shift keeps the sign, so -8 >> 1 is -4, and 1 << 4 is 16.
                case m_yaccExprRShift:
                    val = ((Number)tkleft.value()).intValue() >> ((Number)tkright.value()).intValue();
                    break;
                case m_yaccExprLShift:
                    val = ((Number)tkleft.value()).intValue() << ((Number)tkright.value()).intValue();;
                    break;
                case m_yaccExprXor:
                    val = ((Number)tkleft.value()).intValue() ^ ((Number)tkright.value()).intValue();;
                    break;
                case m_yaccExprOr:
                    val = ((Number)tkleft.value()).intValue() | ((Number)tkright.value()).intValue();;
                    break;
                case m_yaccExprAnd:
                    val = ((Number)tkleft.value()).intValue() & ((Number)tkright.value()).intValue();;
                    break;

            }
            Number retVal;
            // An Integer left operand with a whole right operand truncates the float result back
            // to Integer, so 7 / 2 gives 3.5f and then 3. A fractional right operand, or any other
            // left Number, yields a Float, so 1 + 0.5 gives 1.5.
            if (tkleft.value() instanceof Integer
                && !(tkright.value() instanceof Float) && !(tkright.value() instanceof Double))
            {
               // The float passes through Float.intValue, which truncates toward zero. -7 / 2
               // gives -3.5f and then Integer -3, and 7 % 2 gives 1.0f and then Integer 1.
               retVal = new Float(val);
               retVal = new Integer(retVal.intValue());
            }
            else
               retVal = new Float(val);

            rez.setValue(retVal);
            rez.setType(m_Number);
        }


        /************* OK then must be a negate ****************/
        else if (tkleft.type()==m_Null)
        {
            // The result keeps the right operand's kind: Integer 5 gives -5.0f and then Integer
            // -5, while Float 2.5 stays Float -2.5.
            Number retVal;
            // first convert right to a number
            val = tkright.numberValue().floatValue();

            val = (-1) * val;
            if (tkright.value() instanceof Integer)
            {
               retVal = new Float(val);
               retVal = new Integer(retVal.intValue());
            }
            else
               retVal = new Float(val);

            rez.setValue(retVal);
            rez.setType(m_Number);

        }

        // Must be an error
        else
        {
           // The result element is returned with no value set after doError.
           doError();
        }

        return(rez);
    }

    // Unary Minus
    private VPStackElement ExprUnaryMinus(int production, int state)
    {
        // Negates the operand at position 1, after the minus sign. The result is always a Float,
        // even for an Integer operand, so -(3) yields Float -3.0. This differs from the NULL-left
        // branch of ExprMath, which keeps Integers.
        float val = 0;

        VPStackElement tmp = (VPStackElement)elementFromProduction(1);


        VPStackElement rez = null;

        rez = (VPStackElement)stackElement();
        // Prints the production's stack elements to standard output on every unary minus, whether
        // or not tracing is on.
        dumpElements();
        // first check the type
        if (tmp.type() == m_Number)
        {
            // do the equivalent of a negative
            val = tmp.numberValue().floatValue();
            val = val * (-1);

            rez.setValue(new Float(val));
            rez.setType(m_Number);
        }
        else
        {
            // get the offending lexeme
            SSLexLexeme l = tmp.lexeme();
            // The error is reported with the operand's own state and lexeme, so the exception
            // points at the value that is not a number.
            error(tmp.state(), l);
            doError();
        }

        return(rez);
    }


    // Logical And
    private VPStackElement ExprLogAnd(int production, int state)
    {
        // The left operand's type picks the rule. For a Number, both values must be greater than
        // zero, so -1 && 2 is false and 0.5 && 3 is true. For a Boolean, both must be true. Any
        // other type is true when both values are non-null. The result is always a Boolean
        // element.
        boolean b = false;

        VPStackElement tkleft = (VPStackElement)elementFromProduction(0);
        VPStackElement tkright = (VPStackElement)elementFromProduction(2);
        VPStackElement rez = null;

        rez = (VPStackElement)stackElement();

        // If left is a number
        if (tkleft.type()==m_Number)
            b = (tkleft.numberValue().floatValue() > 0 && tkright.numberValue().floatValue() > 0);

        // if left is boolean
        else if (tkleft.type()==m_Boolean)
            b = (tkleft.booleanValue() && tkright.booleanValue());

        else
            b = (tkleft.value() != null && tkright.value() != null);

        rez.setValue(new Boolean(b));
        rez.setType(m_Boolean);

        return(rez);
    }


    // Logical Or
    private VPStackElement ExprLogOr(int production, int state)
    {
        // As in ExprLogAnd, the left operand's type picks the rule. For Numbers the result is true
        // when either value is greater than zero, so 0 || 2 is true and -1 || 0 is false. For
        // Booleans it is true when either is true.
        boolean b = false;

        VPStackElement tkleft = (VPStackElement)elementFromProduction(0);
        VPStackElement tkright = (VPStackElement)elementFromProduction(2);
        VPStackElement rez = null;

        rez = (VPStackElement)stackElement();

        // If left is a number
        if (tkleft.type()==m_Number)
            b = (tkleft.numberValue().floatValue() > 0 || tkright.numberValue().floatValue() > 0);

        // if left is boolean
        else if (tkleft.type()==m_Boolean)
            b = (tkleft.booleanValue() || tkright.booleanValue());

        else
            b = (tkleft.value() != null && tkright.value() != null);

        rez.setValue(new Boolean(b));
        rez.setType(m_Boolean);

        return(rez);
    }

    // Equal comparison
    private VPStackElement ExprEQ(int production, int state)
    {
        // Equality returns a Boolean element. NULL equals only NULL. A Boolean left side compares
        // truth values. Strings compare trimmed, with a '*' wildcard on the right side only.
        // Numbers compare as floats. Other types use equals, and mismatched types are never equal.
        boolean b = false;

        VPStackElement tkleft = (VPStackElement)elementFromProduction(0);
        VPStackElement tkright = (VPStackElement)elementFromProduction(2);
        VPStackElement rez = null;

        rez = (VPStackElement)stackElement();

        // If exactly one side is NULL, b stays false, so NULL = 0 and NULL = "" are both false.
        if ((tkleft.type()==m_Null) || (tkright.type()==m_Null))
            {
                if (tkleft.type()==m_Null && tkright.type()==m_Null)
                    b = true;
            }
        else
        {

            // The right side's booleanValue is read without a type check, so the right operand
            // must also carry a Boolean.
            if (tkleft.type()==m_Boolean)
                b = (tkleft.booleanValue().booleanValue() == tkright.booleanValue().booleanValue());
            else
            {
                if (checkTypes(production, tkleft, tkright) == false)
                   b = false;

                else if (tkleft.type()==m_String)
                {
                    // Both sides are trimmed, so " abc " = "abc" is true. The wildcard is tried
                    // only after exact equality fails.
                    String rightVal = tkright.stringValue().trim();  
                    b = tkleft.stringValue().trim().equals(rightVal);
                    if (b==false) {
                        // Only the right operand is treated as a pattern: "abcdef" = "abc*" is
                        // true, but "abc*" = "abcdef" compares literally.
                        if (rightVal.endsWith("*") || rightVal.startsWith("*"))
                        {
                            b = matchWildCard(tkleft.stringValue().trim(), rightVal);
                        }
                    }
                    
                }
                else if (tkleft.type()==m_Number)
                {

                    // Float comparison makes Integer 1 equal to Float 1.0.
                    b = (tkleft.numberValue().floatValue() == tkright.numberValue().floatValue());
                }
                else
                    b = tkleft.value().equals(tkright.value());

            }
        }


        rez.setValue(new Boolean(b));
        rez.setType(m_Boolean);

        return(rez);
    }
   
    // Routine to match a wildcard string
    private boolean matchWildCard(String fld, String match)
    {
       
        // Matches a field against a pattern with '*' at the start or end. A leading '*' makes the
        // rest of the pattern a required suffix. Otherwise the pattern ends with '*', and
        // everything before that '*' must be a prefix of the field.
        boolean rc = false;
        
        int mlen = match.length()-1;
        int flen = fld.length()-1;
        
        // A leading '*' matches on the end of the field
        if (match.startsWith("*")) {
           // The remainder after '*' is compared literally: "report.txt" against "*.txt" tests
           // endsWith(".txt") and gives true.
           rc = fld.endsWith(match.substring(1));
        }
        else { 
           // mlen is the length of the pattern without its trailing '*'. For "abcdef" against
           // "abc*", mlen is 3 and flen is 5, and the first three characters "abc" match, giving
           // true.
           if (mlen>flen)
              rc = false;
           else {
              String fSub = fld.substring(0,mlen);
              String mSub = match.substring(0,mlen);
              rc = (fSub.equals(mSub));
           } 
        }   
        
        return (rc);

    }

    // Not Equal
    private VPStackElement ExprNE(int production, int state)
    {
        // Mirrors ExprEQ, starting from true. Both NULL gives false, and exactly one NULL stays
        // true. Booleans compare truth values, Numbers compare as floats, Strings compare trimmed
        // with the wildcard, and Dates use equals. Mismatched types count as not equal.
        boolean b = true;

        VPStackElement tkleft = (VPStackElement)elementFromProduction(0);
        VPStackElement tkright = (VPStackElement)elementFromProduction(2);
        VPStackElement rez = null;

        rez = (VPStackElement)stackElement();

        // NULL <> 5 is true and NULL <> NULL is false.
        if ((tkleft.type()==m_Null) || (tkright.type()==m_Null))
        {
            if ((tkleft.type()==m_Null) && (tkright.type()==m_Null))
                b = false;
        }
        else
        {
            if (tkleft.type()==m_Boolean)
                b = (tkleft.booleanValue().booleanValue() != tkright.booleanValue().booleanValue());
            else
            {
                // A type mismatch counts as not equal, so 5 <> "5" is true.
                if (checkTypes(production, tkleft, tkright) == false)
                   b = true;
                else if (tkleft.type()==m_Number)
                {
                    // Numbers compare as floats, as in ExprEQ, so Integer 1 equals Float 1.0.
                    b = (tkleft.numberValue().floatValue() != tkright.numberValue().floatValue());

                }
                else if (tkleft.type()==m_String)
                {
                    String rightVal=null;
                    // With a '*' at either end of the right side, the result is the negation of
                    // the wildcard match, and no exact comparison is made first. "abcdef" <>
                    // "abc*" is false.
                    rightVal = tkright.stringValue().trim();
                    if (rightVal.startsWith("*") || rightVal.endsWith("*")) 
                       b = (matchWildCard(tkleft.stringValue().trim(), rightVal)==false);                
                    else
                       b = (tkleft.stringValue().trim().equals(tkright.stringValue().trim()) == false);

                }
                else if (tkleft.type()==m_Date)
                {
                    // Dates are equal only when they hold the same millisecond.
                    b = (tkleft.dateValue().equals(tkright.dateValue()) == false);

                }
                else
                    b = true;
            }
        }


        rez.setValue(new Boolean(b));
        rez.setType(m_Boolean);

        return(rez);
    }

    // Less Than
    private VPStackElement ExprLT(int production, int state)
    {
        // Less-than for Numbers (as floats), Strings and Dates. A type mismatch, or a left type
        // not listed here, gives false. Because of this, 5 < "x" and 5 >= "x" are both false, and
        // a NULL left operand always gives false.
        boolean b = false;
        int c = 0;

        VPStackElement tkleft = (VPStackElement)elementFromProduction(0);
        VPStackElement tkright = (VPStackElement)elementFromProduction(2);
        VPStackElement rez = null;

        rez = (VPStackElement)stackElement();

       
        if (checkTypes(production, tkleft, tkright) == false)
           b = false;
        else if (tkleft.type()==m_Number)
        {
            b = (tkleft.numberValue().floatValue() < tkright.numberValue().floatValue());
        }
        else if (tkleft.type()==m_String)
        {
            // Strings compare untrimmed and case-sensitively by character code, so "Apple" <
            // "apple" is true because 'A' is 65 and 'a' is 97.
            c = tkleft.stringValue().compareTo(tkright.stringValue());
            b = c < 0;
        }
        else if (tkleft.type()==m_Date)
        {
            // Dates use Date.before, which is strict, so two equal Dates give false.
            b = tkleft.dateValue().before(tkright.dateValue());
        }
        else
           b = false;

        rez.setValue(new Boolean(b));
        rez.setType(m_Boolean);

        return(rez);
    }


    // Greater Than
    private VPStackElement ExprGT(int production, int state)
    {
        // Greater-than follows the same type rules as ExprLT, with the comparisons reversed.
        boolean b = false;
        int c = 0;

        VPStackElement tkleft = (VPStackElement)elementFromProduction(0);
        VPStackElement tkright = (VPStackElement)elementFromProduction(2);
        VPStackElement rez = null;

        rez = (VPStackElement)stackElement();

       
        if (checkTypes(production, tkleft, tkright) == false)
           b = false;
        else if (tkleft.type()==m_Number)
        {
            b = (tkleft.numberValue().floatValue() > tkright.numberValue().floatValue());
        }
        else if (tkleft.type()==m_String)
        {
            c = tkleft.stringValue().compareTo(tkright.stringValue());
            b = c > 0;
        }
        else if (tkleft.type()==m_Date)
        {
            b = tkleft.dateValue().after(tkright.dateValue());
        }
        else
           b = false;


        rez.setValue(new Boolean(b));
        rez.setType(m_Boolean);

        return(rez);
    }

    // Less than equal
    private VPStackElement ExprLE(int production, int state)
    {
        // Less-or-equal follows the type rules of ExprLT. Strings compare untrimmed with
        // compareTo.
        boolean b = false;
        int c = 0;

        VPStackElement tkleft = (VPStackElement)elementFromProduction(0);
        VPStackElement tkright = (VPStackElement)elementFromProduction(2);
        VPStackElement rez = null;

        rez = (VPStackElement)stackElement();

    
        if (checkTypes(production, tkleft, tkright) == false)
           b = false;
        else if (tkleft.type()==m_Number)
        {
            b = (tkleft.numberValue().floatValue() <= tkright.numberValue().floatValue());
        }
        else if (tkleft.type()==m_String)
        {
            c = tkleft.stringValue().compareTo(tkright.stringValue());
            b = c <= 0;
        }
        else if (tkleft.type()==m_Date)
        {
            // Not-after includes equality, so two identical Dates give true.
            b = !tkleft.dateValue().after(tkright.dateValue());
        }
        else
           b = false;


        rez.setValue(new Boolean(b));
        rez.setType(m_Boolean);

        return(rez);
    }


    // Greater than equal
    private VPStackElement ExprGE(int production, int state)
    {
        // Greater-or-equal follows the type rules of ExprLT. A type mismatch gives false here too,
        // so a value need be neither < nor >= another.
        boolean b = false;
        int c = 0;

        VPStackElement tkleft = (VPStackElement)elementFromProduction(0);
        VPStackElement tkright = (VPStackElement)elementFromProduction(2);
        VPStackElement rez = null;

        rez = (VPStackElement)stackElement();

       
        if (checkTypes(production, tkleft, tkright) == false)
           b = false;
        else if (tkleft.type()==m_Number)
        {
            b = (tkleft.numberValue().floatValue() >= tkright.numberValue().floatValue());
        }
        else if (tkleft.type()==m_String)
        {
            c = tkleft.stringValue().compareTo(tkright.stringValue());
            b = c >= 0;
        }
        else if (tkleft.type()==m_Date)
        {
            // Not-before includes equality, so two identical Dates give true.
            b = !tkleft.dateValue().before(tkright.dateValue());
        }
        else
           b = false;

        rez.setValue(new Boolean(b));
        rez.setType(m_Boolean);

        return(rez);
    }



    // Hex Numbers are types as Number
    private VPStackElement NumberHex(int production, int state)
    {
        // Hex literals become Float values, unlike decimal literals without a dot, which become
        // Integer.
        VPStackElement tmp = (VPStackElement)elementFromProduction(0);
        SSLexLexeme l = tmp.lexeme();
        String strg = new String(l.lexeme());
        Float flt = new Float(0.0f);

        try
        {
            // The first two characters are dropped (such as a 0x prefix) and the rest is parsed in
            // base 16, so "0x1F" gives 31 and then Float 31.0. Text outside the int range, such as
            // eight F digits, throws NumberFormatException, and the value stays 0.0.
            Integer i = Integer.valueOf(strg.substring(2), 16);
            flt = new Float((float) i.floatValue());
        }

        catch (NumberFormatException nfe)
        {
        }

        VPStackElement rez = (VPStackElement)stackElement();
        rez.setValue(flt);
        rez.setType(m_Number);
        return(rez);
    }


    // Number element
    private VPStackElement NumberDec(int production, int state)
    {
        // Decimal literals: a dot at index 1 or later makes a Float, so "4.5" gives 4.5f. Anything
        // else, such as "42", is parsed as an Integer. A NumberFormatException from that parse,
        // for example on ".5" or on a value beyond the int range, is not caught here.
        VPStackElement tmp = (VPStackElement)elementFromProduction(0);
        VPStackElement rez = (VPStackElement)stackElement();
        SSLexLexeme lexeme = tmp.lexeme();
        String tmpStrg = new String(lexeme.lexeme());

        if (tmpStrg.indexOf('.') < 1)
        {
            rez.setValue(new Integer(tmpStrg));
            rez.setType(m_Number);
        }
        else
        {
            rez.setValue(new Float(tmpStrg));
            rez.setType(m_Number);
        }
        return(rez);
    }



   // Boolean value object
    private VPStackElement ConstBoolean(int production, int state)
    {
        // Only the text "true", in any letter case, gives true, so "TRUE" is true and "yes" or "1"
        // is false.
        boolean tmpB=false;
        VPStackElement tmp = (VPStackElement)elementFromProduction(0);

        VPStackElement rez = (VPStackElement)stackElement();
        SSLexLexeme lexeme= tmp.lexeme();
        String tmpStrg = new String(lexeme.lexeme());


        if (tmpStrg.equalsIgnoreCase("true"))
            tmpB = true;
        else
            tmpB = false;

        rez.setValue(new Boolean(tmpB));
        rez.setType(m_Boolean);
        return(rez);
    }

    // Expression Statement
    private VPStackElement ExprStatement(int production, int state)
    {
        // The value of a single statement is stored in m_value, and the NullPointer marker is
        // turned into a real null. The element itself passes up unchanged.
        VPStackElement tmp = (VPStackElement)elementFromProduction(0);
        m_value = tmp.value();

        if (m_value instanceof NullPointer)
           m_value = null;

        return (tmp);

    }
     // Statement List
    private VPStackElement StatementList(int production, int state)
    {
        // The statement list copies the element at position 1 into m_value, so each reduction
        // overwrites the previous one and the most recently reduced statement's value is the one
        // left.
        VPStackElement tmp = (VPStackElement)elementFromProduction(1);
        m_value = tmp.value();

        if (m_value instanceof NullPointer)
           m_value = null;

        return (tmp);

    }



    // Expression Nested
    private VPStackElement ExprNested(int production, int state)
    {
        // Copies the value and type of the middle element into a fresh element, so a wrapped
        // expression keeps its type for the operator that consumes it.
        VPStackElement tmp = (VPStackElement)elementFromProduction(1);
        VPStackElement rez = (VPStackElement)stackElement();
        rez.setValue(tmp.value());
        rez.setType(tmp.type());
        return(rez);
    }

     // String Element
    private VPStackElement StringElement(int production, int state)
    {
        // Every string production takes the full text of the lexeme at position 0 as a String
        // value, with no trimming or unescaping here.
        String val = null;

        VPStackElement tmp = (VPStackElement)elementFromProduction(0);

        VPStackElement rez = (VPStackElement)stackElement();

        SSLexLexeme lexeme= tmp.lexeme();

        val = new String(lexeme.lexeme());

        rez.setValue(val);
        rez.setType(m_String);
        return(rez);
    }
     // Null String Element
    private VPStackElement NullStringElement(int production, int state)
    {
        // An empty string literal is a String, not NULL, so it equals "" but not NULL.
        VPStackElement rez = (VPStackElement)stackElement();

        rez.setValue(new String(""));
        rez.setType(m_String);
        return(rez);
    }

    // Date Element
    private VPStackElement DateElement(int production, int state)
    {
        // The lexeme text goes to the Date(String) parser. Text it cannot parse throws
        // IllegalArgumentException, which is not caught here.
        String s = null;

        VPStackElement tmp = (VPStackElement)elementFromProduction(0);
        VPStackElement rez = (VPStackElement)stackElement();
        SSLexLexeme lexeme= tmp.lexeme();
        s = String.valueOf(lexeme.lexeme());

        Date d = new Date(s);

        rez.setValue(d);
        rez.setType(m_Date);
        return(rez);
    }

    // Null Element
    private VPStackElement NullElement(int production, int state)
    {
        // NULL is a NullPointer instance typed m_Null, not a Java null. This keeps
        // value().toString() and getClass() usable throughout, and ExprStatement and doFunction
        // convert it back to null.
        VPStackElement rez = (VPStackElement)stackElement();


        rez.setValue(new NullPointer());
        rez.setType(m_Null);
        return(rez);
    }

    /**
     * The name is the text of the lexeme at position 0 and the value is taken from position 2. The
     * pair is stored for later ConstVariable and Const$Variable lookups, and the assigned value
     * also becomes the expression's result.
     */
    private VPStackElement ExprAssign(int production, int state)
    {
      Object obj  = null;
      String varName;

      VPStackElement tmpLeft = (VPStackElement)elementFromProduction(0);
      VPStackElement tmpRight = (VPStackElement)elementFromProduction(2);
      VPStackElement rez = (VPStackElement)stackElement();

      varName = new String(tmpLeft.lexeme().lexeme());

      obj = tmpRight.value();

      rez.setValue(obj);
      // The type recorded is the value's concrete class, such as Integer.class, not Number.class.
      rez.setType(obj.getClass());

      // Insert the variable and its value into the hashtable
      m_tempVars.put(varName, obj);

      // Nothing in this class clears m_tempVars, so a value assigned during one parse is still
      // visible to later parses on the same instance.
      return (rez);
    }

    /**
     * Reads a variable assigned earlier through ExprAssign.
     */
    private VPStackElement ConstVariable(int production, int state)
    {
      Object obj  = null;
      String varName;

      VPStackElement tmpLeft = (VPStackElement)elementFromProduction(0);
      varName = new String(tmpLeft.lexeme().lexeme());
      VPStackElement rez = (VPStackElement)stackElement();

      obj = m_tempVars.get(varName);

      // On a miss, error() is called with the name's lexeme and the result element is returned
      // with no value set.
      if (obj != null)
      {
        rez.setValue(obj);
        rez.setType(obj.getClass());
      }
      else
         error(tmpLeft.state(), tmpLeft.lexeme());


      return (rez);
    }
 
    // Routine to return a constant that was delimited with $'s
    private VPStackElement Const$Variable(int production, int state)
    {
      // A name wrapped in '$' at both ends is resolved as a system symbol through ConstSymbol. Any
      // other name is looked up among the assigned variables. An unknown name yields its own text
      // as a String, so an unassigned abc evaluates to "abc" rather than raising an error.
      Object obj  = null;
      String varName;
      

      VPStackElement tmpLeft = (VPStackElement)elementFromProduction(0);
      varName = new String(tmpLeft.lexeme().lexeme());
      
      // If the string is delimited by $s then it is a system symbol
      if (varName.startsWith("$") && varName.endsWith("$")) {         
         // ConstSymbol reads the same element at position 0 and strips the '$' delimiters itself.
         return(ConstSymbol(production, state));
      }
      // It wasn't delimited by $
      else {      
         VPStackElement rez = (VPStackElement)stackElement();
   
         obj = m_tempVars.get(varName);   
         if (obj != null)
         {
            rez.setValue(obj);
            rez.setType(obj.getClass());
         }
         else
         {
            // The fallback makes the name a String literal, so it compares equal to "abc" in
            // ExprEQ.
            rez.setValue(varName);
            rez.setType(m_String);
            
         }   
         return (rez);
      }   
   }
 
   // Handle a NOT condition
    private VPStackElement ExprNot(int production, int state)
    {
        // The operand sits at position 1, after the NOT keyword.
        boolean chkVal = false;
        float flt;

        VPStackElement tmpLeft = (VPStackElement)elementFromProduction(0);
        VPStackElement notVal = (VPStackElement)elementFromProduction(1);
        VPStackElement rez = (VPStackElement)stackElement();

        // Starting from true, types not tested below, such as Date or Array, leave the result
        // true.
        chkVal = true;

       // If the not value is null return false
       if (notVal.type()==m_Null)
          chkVal = false;

       // If the not value is a number return true if not zero
       else if (notVal.type()==m_Number)
       {
          flt = notVal.numberValue().floatValue();
          chkVal = flt!=0; 
       }   
       
       // If it is a string return true if not empty
       else if (notVal.type()==m_String)
            chkVal = !(notVal.stringValue().equals(""));
       else if (notVal.type()==m_Boolean)
       {
          // A Boolean operand is inverted, so NOT true gives false.
          chkVal = !notVal.booleanValue();
       }
       
       rez.setValue(new Boolean(chkVal));
       rez.setType(m_Boolean);

       return (rez);
    }

    // Handle a IN condition
    private VPStackElement ExprIn(int production, int state)
    {
       
        // Membership test with the candidate at position 0 and the list element at position 3. The
        // test uses equals, not numeric comparison.
        boolean bVal = false;
       
        VPStackElement expr = (VPStackElement)elementFromProduction(0);
        VPStackElement list = (VPStackElement)elementFromProduction(3);
       
        Object exprObj = expr.value();
        VPStackElement rez = (VPStackElement)stackElement();
        Array listObj;

        if (expr!=null && list!=null) 
        {   
       
            if (list.type()==m_Array) 
            {
               // List is an Array object
               listObj = list.arrayValue();
            
               if (listObj != null && exprObj!=null)
               {
                  // checkTypes compares the candidate's type with the type of the list's first
                  // element, so "a" IN (1, 2) is false without any scan.
                  if (checkTypes(production, expr, list))
                  {
                  
                      int listSize = listObj.size();
                     
                      for (int x=0; x<listSize; x++)
                      {
                         Object tmp = listObj.at(x);
                         // equals is type-strict, so Integer 3 IN (1, 2, 3) is true, but Integer 3
                         // IN (3.0) is false even though the types check out as Number.
                         if (exprObj.equals(tmp))
                         {
                             bVal = true;
                             break;
                         }
                      }
                   }   

               }    
            }   

            else {
               // A list element that is not an Array is compared directly against the candidate.
               bVal = exprObj.equals(list.value());
            
            }   
        }   
         rez.setValue(new Boolean(bVal));
         rez.setType(m_Boolean);

         return (rez);
    }
   // Routine that is able to handle list parsing
    private VPStackElement ConstList(int production, int state)
    {
      // Builds an Array from a comma list: the left element is wrapped when it is a single value,
      // and the right value is added. (1, 2) gives [1, 2], and the next ", 3" gives [1, 2, 3].
      VPStackElement rez, parm1;
      Array tmpArray=null;

      parm1 = (VPStackElement)elementFromProduction(0);
      rez = (VPStackElement)stackElement();

      VPStackElement parm2 = (VPStackElement)elementFromProduction(2);

      // A left element already typed m_Array, including an Array-valued symbol, is extended rather
      // than nested inside the new list.
      if (parm1.type() != m_Array)
      {
        tmpArray = new Array();
        tmpArray.add(parm1.value());
      }
      else
        tmpArray = new Array(parm1.arrayValue());

      // The left list is copied and extended, so a chain a,b,c builds one Array across successive
      // reductions.
      tmpArray.add(parm2.value());
      rez.setValue(tmpArray);
      rez.setType(m_Array);

      return (rez);
    }

    // Handle a parameter List with one entry
    private VPStackElement ParmListOne(int production, int state)
    {                                       
      // Wraps a single argument into a one-element Array.
      VPStackElement rez, parm1;
      Array tmpArray;


      parm1 = (VPStackElement)elementFromProduction(0);

      rez = (VPStackElement)stackElement();

      // An Array-valued argument is reused as the list itself, so its elements become the
      // individual arguments.
      if (parm1.type() != m_Array)
      {
        tmpArray = new Array();
        tmpArray.add(parm1.value());
      }
      else
        tmpArray = parm1.arrayValue();

      rez.setValue(tmpArray);
      rez.setType(m_Array);
      return (rez);
    }

    /**
     * Conditional expression with its condition at position 0 and the two results at positions 2
     * and 4. The chosen element is returned as it is, keeping its own value and type.
     */
    private VPStackElement doTertiary(int production, int state)
    {
        boolean b = false;

        VPStackElement expValue = (VPStackElement)elementFromProduction(0);
        VPStackElement trueValue = (VPStackElement)elementFromProduction(2);
        VPStackElement falseValue = (VPStackElement)elementFromProduction(4);
        VPStackElement rez = (VPStackElement)stackElement();
        float v;

        // determine if the expression evaluates to true (anything non-zero)
        if (expValue.type()==m_Null)
            b = false;

        else if (expValue.type() == m_Number)
        {
            v = expValue.numberValue().floatValue();
            b = (v != 0);
        }
        else if (expValue.type() == m_String)
        {
            int strLen = 0;
            // compareTo("") is non-zero exactly when the string is non-empty, so "" ? 1 : 2 gives
            // 2 and "x" ? 1 : 2 gives 1.
            strLen = expValue.stringValue().compareTo("");
            b = (strLen!=0);
        }
        else if (expValue.type() == m_Boolean)
        {
            b = expValue.booleanValue();
        }

        //  If the result was true return the left side
        //   else we are to return the right side
        if (b)
        {
            // Types not tested above, such as Date or Array, leave b false, so the false branch is
            // chosen for them.
            rez = trueValue;
        }
        else
        {
            rez = falseValue;
        }

        return (rez);

    }
   
      // Routine to return a constant that was delimited with $'s
    private VPStackElement ConstSymbol(int production, int state)
    {
       // Resolves a system symbol through symbol() and types the result by its Java class: Number,
       // String, Date, Boolean and Array map to their tracked types, and a missing value becomes
       // NULL.
       Object obj  = null;
       String varName;
      
       Function function = unit.entry(entryOf.NoTrace, "ConstSymbol");

       VPStackElement tmpLeft = (VPStackElement)elementFromProduction(0);
       VPStackElement rez = (VPStackElement)stackElement();

       // Set the value to NULL
       obj = null;

       varName = new String(tmpLeft.lexeme().lexeme());
    
       // Normally ConstSymbol has its value delimited by $ like $xxxx$. But
       // it can be just xxxx.
       if (varName.startsWith("$") && varName.endsWith("$")) {         
          // "$host$" becomes "host". A name without both delimiters is looked up as written.
          varName = varName.substring(1,varName.length()-1);
       }
       // Any exception from the lookup, including one from the adapter, is swallowed, so obj stays
       // null and the symbol evaluates to NULL.
       try
       {
           obj = symbol(varName);
       }
       catch (Exception e) {}


        // NULL is stored as a NullPointer typed m_Null, consistent with NullElement.
        if (obj == null)
        {
            // return the value as Null Pointer
            rez.setValue(new NullPointer());
            rez.setType(m_Null);
        }

        // Check for String object and String token
        else if (obj instanceof String)
        {
            rez.setValue((String)obj);
            rez.setType(m_String);
        }
            

        // Check for number object and number token
        else if (obj instanceof Number)
        {
            rez.setValue((Number)obj);
            rez.setType(m_Number);
        }
        // Check for a Date object and date token
        else if (obj instanceof Date)
        {
            rez.setValue((Date)obj);
            rez.setType(m_Date);
    
        }

        else if (obj instanceof java.lang.Boolean)
        {    
            rez.setValue((java.lang.Boolean)obj);
            rez.setType(m_Boolean);
        }    

        else if (obj instanceof Array)
        {    
            rez.setValue((Array)obj);
            rez.setType(m_Array);
        }    
        else
        {    
            rez.setType(m_Number);
        }    
        
        return (rez);
         
   }

     // Evaluates a function call
     // parm1 : Functor name value
     // parm2 : ParmList Array
    private VPStackElement doFunction(int production, int state)
    {
       // Evaluates a function call with the name at position 0 and the argument list at position
       // 2. min_, max_, sum_, avg_ and count_ are computed here in float and always yield a Float.
       // Any other name goes through the FunctorAccessor: the arguments are checked against the
       // functor's parameter types and count, then the functor is executed or, in syntax-check
       // mode, replaced by a typed placeholder.
       Object obj=null;                                              

       Function function = unit.entry(entryOf.Public, "doFunction");
       String stubName;
       
       VPStackElement parm1 = (VPStackElement)elementFromProduction(0);  
       VPStackElement parm2 = (VPStackElement)elementFromProduction(2);
       VPStackElement rez = (VPStackElement)stackElement();
  
       stubName = new String(parm1.lexeme().lexeme());  
     
       // Make sure we have a valid array
       if (parm2.type() != m_Array)
       {
           // A non-Array argument list is reported and the result is given a lexeme with code -2
           // and the argument's state, but no value.
           functionError(stubName,"Parm list is not an array");                
           error(parm2.state(), parm2.lexeme());                      
           
           rez.setLexeme(new SSLexLexeme("Mismatch elementType", -2));     
           rez.setState(parm2.state());                                  
           
           return(rez);
       }
 
  
 
       // Declare the variables used for intermediate storage
       float v =  0.0f;
       Float tmp = new Float((float)0.0f);                                 
       int x=0;                                                            
       Class at = m_Number;
       Array tmpArray=null;
       Functor functor=null;
       Functor.Evaluator evaluator=null;

       int size=0;
       boolean varParmExists=false;
       
        
       // retrieve the array
       tmpArray  = parm2.arrayValue();
       
       // Get the number of parameters
       size = tmpArray.size();

       // min_, max_, sum_, avg_ and count_ are handled here; anything else is an external function
       if (stubName.equalsIgnoreCase("min_") || stubName.equalsIgnoreCase("max_") ||
           stubName.equalsIgnoreCase("sum_") || stubName.equalsIgnoreCase("avg_") ||
           stubName.equalsIgnoreCase("count_"))           
       {
           // A non-Number argument makes the cast throw ClassCastException, which the catch below
           // reports. The partial v is still returned, so sum_(1, "a") reports an error and yields
           // 1.0.
           try {
                
               v = 0.0f;
               at = m_Number;

               // Switch on the type of function call it is
               if (stubName.equalsIgnoreCase("count_"))
               {
                  // count_(1, 2, 3) yields Float 3.0.
                  v = size;
               }
               else if (stubName.equalsIgnoreCase("sum_"))
               {
                  for (x=0; x<size; x++)
                  {
                     Number dbl = (Number) tmpArray.at(x);
                     v += dbl.floatValue();
                  }
               }
               else if (stubName.equalsIgnoreCase("avg_"))
               {
                  for (x=0; x<size; x++)
                  {
                     Number dbl = (Number) tmpArray.at(x);
                     v += dbl.floatValue();
                  }
                  // sum_(1, 2.5, 3) is 6.5 and avg_ of the same is 6.5 / 3 = 2.1666667. With no
                  // arguments, size 0 makes this 0/0, which is NaN in float arithmetic.
                  v /= size;

               }
               else if (stubName.equalsIgnoreCase("min_"))
               {
                  // Position the first item
                  if (size>0)
                  {
                     Number dbl = (Number) tmpArray.at(0);
                     v = dbl.floatValue();
                   }

                  // Starting at index 0 compares the first item with itself. min_(4, 1.5, 9) gives
                  // 1.5, and max_ below gives 9.0.
                  for (x=0; x<size; x++)
                  {
                        Number dbl = (Number) tmpArray.at(x);
                        if (dbl.floatValue() < v)
                        {
                           v = dbl.floatValue();
                        }
                  }
               }
               else if (stubName.equalsIgnoreCase("max_"))
               {
                  // Position the first item
                  if (size>0)
                  {
                     Number dbl = (Number) tmpArray.at(0);
                     v = dbl.floatValue();
                  }

                  for (x=0; x<size; x++)
                  {
                     Number dbl = (Number) tmpArray.at(x);

                     if (dbl.floatValue() > v)
                     {
                        v = dbl.floatValue();
                     }
                  }
               }
            }
           catch (Exception e2)
           {

               // The error is logged and reported, and evaluation falls through to return the
               // value computed so far.
               functionError(stubName,"Function abended");    
               error(parm2.state(), parm2.lexeme());                      

           }
           
           tmp = new Float(v);
           rez.setValue(tmp);
           rez.setType(m_Number);          
         
           
           return(rez);                                                                   
       }
       else 
       {
           // status describes the step in progress, for error reporting
           String status="Load External Function";
           // Ok this is something that has to be handed off to the function resolver
           try            
           {                   
               // Each status assignment names the step about to run, so the catch below reports
               // the step that failed. A null accessor is reported with "No Functor Mgr:" and an
               // unknown functor (a null from getFunctor) with "Functor not found".
               Object rc=null;
               functor=null;
               status="No Functor Mgr:";
              
                  functor = m_functorAccessor.getFunctor(stubName);
                  
               status="Functor not found";
               // A null evaluator only updates status, and it later sends the call to the
               // placeholder branch.
               evaluator = functor.getEvaluator(); 

               if (evaluator==null)
                  status="Functor getEvaluator() failed";

               Object [] parmList=null;                       
               
                // Copy the argument values into a plain array
                int itemCount = tmpArray.size();                                                          
                parmList = new Object [itemCount];
                // The Array's elements are copied into a plain Object[] whose entries can be
                // replaced during validation without changing the element's own list.
                tmpArray.copyTo(parmList);
              

               // Load the return type
              Class retType = functor.getReturnType();  
              Class[] pList = functor.getParameterTypes();
              
              // size now counts the declared parameters, no longer the arguments.
              size = pList.length;
              
              // Is there a column function call
              boolean colFlag = functor.isColumnFunction();
              
              varParmExists = false;
              
              // Fewer arguments than parameters
              if (itemCount<size)
              {
                  // The argument count is checked before the type loop so that parmList[yy] exists
                  // for every declared parameter index the loop reads.
                  functionError(stubName,"Incorrect number of parms.Expected "+size+" Found " + itemCount);  
                  error(parm2.state(), parm2.lexeme());  
                  return(rez);                                                            
              }
              
              
              status="Validate Parms";
              // Now Go through each of the items and validate the types 
              for (int yy=0; yy<size; yy++)
              {  
                  // Parameters are checked in order up to the declared count.
                  Class t1 = pList[yy];
                  Class t2 = parmList[yy].getClass();

                  // A VarParm accepts any further arguments
                  if ( t1.equals( (classVarParm==null?(classVarParm=VPYaccClass.classForName("candle.fw.util.VarParm")):classVarParm)))                                
                  {
                     // A VarParm parameter accepts any further arguments untyped, and it also
                     // lifts the upper limit checked after the loop.
                     varParmExists = true;
                     break;
                  }   
                    
                  // String and Number arguments are matched by their tracked type, so an Integer
                  // argument matches a parameter declared as Number.class, not one declared as
                  // Integer.class.
                  if (parmList[yy] instanceof String) 
                     t2 = m_String;
                  else if (parmList[yy] instanceof Number) 
                     t2 = m_Number;

                 // Figure out if they match
                 if ((t1.isAssignableFrom(t2)) || t2.equals(m_Null) 
                         || t1.equals((classVoid==null?(classVoid=VPYaccClass.classForName("java.lang.Void")):classVoid)))
                     ;
                                      
                 // Handle passing Boolean as 0 or 1
                 else if ( t1.equals( (classBoolean==null?(classBoolean=VPYaccClass.classForName("java.lang.Boolean")):classBoolean)))                                
                 {
                     // A Boolean parameter accepts a Number argument only when it is exactly 0 or
                     // 1, and the argument is replaced in parmList by false or true. 2, or any
                     // non-Number argument, is reported as a parameter type mismatch.
                     if (t2==m_Number){
                        Boolean tmpB = new Boolean(false);
                        float num = ((Number)parmList[yy]).floatValue();
                        if (num==0 || num==1) {
                             if (num==1)
                                tmpB = new Boolean(true);                        
                             parmList[yy] = tmpB;
                        }   
                        else {    
                           functionError(stubName,"Parameter Type mismatch-parm "+(yy+1)+". Functor ParmType:"+t1+ " - Arg ParmType:" + t2);
                           error(parm2.state(), parm2.lexeme());
                           return(rez);
                        }   
                     }
                     else {    
                        functionError(stubName,"Parameter Type mismatch-parm "+(yy+1)+". Functor ParmType:"+t1+ " - Arg ParmType:" + t2);
                        error(parm2.state(), parm2.lexeme());
                        return(rez);
                    }    
                 }
                 else {      
                    functionError(stubName,"Parameter Type mismatch-parm "+(yy+1)+". Functor ParmType:"+t1+ " - Arg ParmType:" + t2);
                    error(parm2.state(), parm2.lexeme());
                    return(rez);
                  }
              }
              
              
              // Make sure that the correct number of elements exist. 
              if (itemCount>size && varParmExists==false)
              {
                  functionError(stubName,"Incorrect number of parms.Expected "+size+" Found " + itemCount);  
                  error(parm2.state(), parm2.lexeme());  
                  
                  
                  return(rez);                                                            
              }   
              
              // The functor runs only with an evaluator present, syntax checking off and a functor
              // that is not a column function. Otherwise a placeholder of the declared return type
              // is returned.
              if ( evaluator!=null && _syntaxCheck==false && colFlag==false)
              {  
                    // Change any NullPointers to real nulls (makes functions happy)
                    for (int yy=0; yy<itemCount; yy++) {  
                       // NULL arguments are handed to the functor as real nulls.
                       Class t1 = parmList[yy].getClass();
                       if (t1==(m_Null))
                          parmList[yy] = null;
                    }   
 
                    status="Function Abend";
                    // Execute the function using the evaluator
                     rc = evaluator.execute(parmList);
 
                   // A null return from the functor becomes a NULL element, so comparison handlers
                   // see the m_Null type, not a missing value.
                   if (rc==null) {
                      rez.setValue(new NullPointer());
                      rez.setType(m_Null);
                      return (rez);
                   }   
                   
                  rez.setValue(rc);
                  rez.setType(rc.getClass());                     
                  return (rez);
              }
              else {              
                    // Load the dummy value for the return type
                    Object dummyValue=null;                           
                    
                    // Placeholders: String gets "", Date the current time, and Array a one-element
                    // Array holding "". Every other return type, Boolean included, gets Float 0.0
                    // typed as Number.
                    if (retType==m_String)
                       dummyValue = new String("");
                    else if (retType==m_Number)
                       dummyValue = new Float(0.0f);
                    else if (retType==m_Date)
                       dummyValue = new Date();
                    else if (retType==m_Boolean)
                       dummyValue = new Float(0.0f);
                    else if (retType==m_Array) {
                       Array dummyArray = new Array();
                       dummyArray.add("");
                       dummyValue = dummyArray;
                    } 
                    else  
                       dummyValue = new Float(0.0f);
                 
                    rez.setValue(dummyValue);  
                    
                    // Numeric placeholders are typed m_Number so they pass checkTypes against
                    // other numbers.
                    if (dummyValue instanceof Number)
                      rez.setType(m_Number);
                    else 
                       rez.setType(dummyValue.getClass());
                    return (rez);   
              }   
           }
           catch (Exception e4)
           {

               // Any exception from resolution, validation or execution ends here, and the result
               // element is returned with no value set.
               functionError(stubName,status + " -Exception:" + e4);    
               error(parm2.state(), parm2.lexeme());                      
               
           }   
              
        }                   
         
       return(rez);                                                                   
   }
 
  
  // Routine to log function errors    
    private void functionError(String stubName, String errorMsg)       
    {   
      // Only traces the message at detail level. Callers report the failure to the parser
      // themselves through error().
      Function function = unit.entry(entryOf.NoTrace, "functionError");
      
      if(function.isTracing(classOf.Detail))
      function.print("Error in Function \"" + stubName + "\" -" + errorMsg);   

    }    
    
    private void dumpElements()
    {   
      // Prints up to ten elements of the current production, stopping at the first null element.
      System.out.println("DumpElements...");
      for (int x=0; x<10; x++)
      {  
          VPStackElement tmp = (VPStackElement)elementFromProduction(x);
          if (tmp==null)
             break;
          System.out.println("-- StackEle:" + x + " --");
          dumpElement(tmp);
      }    
    }
    
    private void dumpElement(VPStackElement stackEle)
    {
        // Prints the element's token code and name, position, text, value and type. A missing
        // lexeme or element is reported instead of being dereferenced.
        System.out.println("Element:" + stackEle);
        if (stackEle!=null)  
        {  
            SSLexLexeme lex = stackEle.lexeme();
            if (lex!=null)
               System.out.println("token:(" + lex.token() + ") '" + VPLexClass.tokenToString(lex.token()) + "'" +
                                  "\noffset:" + lex.offset() + "\nlength:" + lex.length() + "\nlexeme value:" + lex.lexeme() +
                                  "\nElementValue:" + stackEle.value() + "\nElementType:" + stackEle.type() );
            else
               System.out.println("Lexeme Is Null");
        }
        else
           System.out.println("StackElement Is Null");

    
    }
    
   /**
    * Recurses into the first element of a non-empty Array. No branch produces output or a return
    * value.
    */
   private static void printResult(Object o)
   { 
       if (o instanceof Number)                                                           
           ;
       else if (o instanceof String)
           ;
       else if (o instanceof Date)
           ;
       else if (o instanceof Array)
       {
          if ( ((Array)o).size() > 0)
              printResult(((Array)o).front());
       }
       else
           o.getClass();
    
   }
    
    // Used for debugging
    private void dumpProduction(int p) 
    {
        
        // Prints the production number with its name from productionName.
        System.out.println("\nReducing " + p + " " + productionName(p));
    }
    
   
    private String  productionName(int p)
    {
        // Indexed by production number, with index 0 reserved for the case where no production has
        // been reduced yet.
        String[] prodNames = {
             /* 0 */ "Invalid Token",
             /* 1 */ "m_yaccStart",
             /* 2 */ "m_yaccStartList",
             /* 3 */ "m_yaccExprPredicate",
             /* 4 */ "m_yaccExprError",
             /* 5 */ "m_yaccPredCond",
             /* 6 */ "m_yaccPredCondIf",
             /* 7 */ "m_yaccElsePredNull",
             /* 8 */ "m_yaccElsePred",
             /* 9 */ "m_yaccCondExpr",
             /* 10 */ "m_yaccConstListOne",
             /* 11 */ "m_yaccConstList",
             /* 12 */ "m_yaccExprNull",
             /* 13 */ "m_yaccExprUnaryMinus",
             /* 14 */ "m_yaccExprPlus",
             /* 15 */ "m_yaccExprMinus",
             /* 16 */ "m_yaccExprMult",
             /* 17 */ "m_yaccExprDiv",
             /* 18 */ "m_yaccExprMod",
             /* 19 */ "m_yaccExprPow",
             /* 20 */ "m_yaccExprCond",
             /* 21 */ "m_yaccExprRShift",
             /* 22 */ "m_yaccExprLShift",
             /* 23 */ "m_yaccExprXor",
             /* 24 */ "m_yaccExprOr",
             /* 25 */ "m_yaccExprAnd",
             /* 26 */ "m_yaccExprLogAnd",
             /* 27 */ "m_yaccExprLogOr",
             /* 28 */ "m_yaccExprLogAnd1",
             /* 29 */ "m_yaccExprLogOr1",
             /* 30 */ "m_yaccExprLT",
             /* 31 */ "m_yaccExprGT",
             /* 32 */ "m_yaccExprEQ",
             /* 33 */ "m_yaccExprGE",
             /* 34 */ "m_yaccExprLE",
             /* 35 */ "m_yaccExprNE",
             /* 36 */ "m_yaccExprIn",
             /* 37 */ "m_yaccExprNot",
             /* 38 */ "m_yaccExprNested",
             /* 39 */ "m_yaccExprConst",
             /* 40 */ "m_yaccExprFunction",
             /* 41 */ "m_yaccExprAssign",
             /* 42 */ "m_yaccConstSymbol",
             /* 43 */ "m_yaccConstNumberr",
             /* 44 */ "m_yaccConstString",
             /* 45 */ "m_yaccConstDate",
             /* 46 */ "m_yaccConstNull",
             /* 47 */ "m_yaccConstBoolean",
             /* 48 */ "m_yaccConstVariable",
             /* 49 */ "m_yaccConstDollarVar",
             /* 50 */ "m_yaccConstUnicodeVar",
             /* 51 */ "m_yaccExprListOne",
             /* 52 */ "m_yaccExprList",
             /* 53 */ "m_yaccNumberHex",
             /* 54 */ "m_yaccNumberDec",
             /* 55 */ "m_yaccString",
             /* 56 */ "m_yaccStringInternal",
             /* 57 */ "m_yaccStringNull",
             /* 58 */ "m_yaccStringList",
             /* 59 */ "m_yaccStringListOne",
             /* 60 */ "m_yaccFunctionStar",
             /* 61 */ "m_yaccFunctionExpr",
             /* 62 */ "m_yaccFname"
        };
        return( prodNames[p]);
    }
    
    // Used by the yacc code to get the class object
    static Class classForName(String s)
    {
        // Converts the checked ClassNotFoundException into NoClassDefFoundError, so the
        // constructor and checkTypes can load classes inline. A missing class then surfaces as an
        // Error.
        try
        {
         // Only productions 0 to 62 have names, so a larger number throws
         // ArrayIndexOutOfBoundsException.
         return (Class.forName(s));
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }

    }
     
    /**
     * Value of the most recently reduced statement, with NULL already turned into null.
     */
    public Object m_value;
    
    /**
     * Variables assigned by ExprAssign, keyed by the text of their name token, and read by
     * ConstVariable and Const$Variable.
     */
    private Hashtable m_tempVars = new Hashtable();

    /**
     * Same object as the lexer given to the constructor, kept as VPLexClass so nextLexeme can call
     * it directly.
     */
    private VPLexClass m_lex;

    /**
     * Per-instance copies of the cached Class objects. Handlers compare element types against
     * these by identity.
     */
    public Class m_Number;
    public Class m_String;
    public Class m_Date;
    public Class m_Boolean;                 
    public Class m_Array;                   
    public Class m_Null;

    public boolean m_error;
    /**
     * Read by doFunction: while true, functors are validated but not executed.
     */
    public boolean _syntaxCheck;
    /**
     * Starts true, so by default error() returns false and aborts the parse.
     */
    public boolean _abortOnPE = true;
    /**
     * Null until error() is called with a lexeme. Each such call replaces it.
     */
    public ParserErrorException _parserErrorException;

    /**
     * Lazily filled caches shared by all instances. The constructor, checkTypes and doFunction
     * each fill a field through classForName the first time it is needed.
     */
    static Class classNumber = null;
    static Class classString = null;
    static Class classDate = null;
    static Class classNullPointer = null;
    static Class classBoolean = null;
    static Class classArray = null;
    static Class classObject = null;
    static Class classVarParm = null;
    static Class classVoid = null; 

}
