/*
 * Parses and runs a small C-like script in one pass. nextLexeme pulls lexemes from the lexer and
 * gives reserved words their own token through a case-insensitive symbol table. shift wraps each
 * word's symbol, number or string in a stack element, and reduce builds TerminalScriptNode trees
 * from the productions. Each top-level statement is executed as soon as it is reduced, unless
 * syntax-only mode is set, so its effects happen while parsing is still going on. Evaluation walks
 * the tree through execute and mathOp, keeping control-flow flags and an argument value stack in
 * the current FunctionStack, which doFunction swaps for each user function call. Builtin calls are
 * dispatched by name to handlers that drive the terminal adapter, Swing dialogs and the script
 * monitor.
 */
package candle.fw.pres.adapters;

import candle.fw.pres.Workplace;
import candle.fw.util.FailedOperationException;
import candle.fw.util.ParserErrorException;
import candle.kjr.trace.Client;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.sandstone.vparse.SSLex;
import com.sandstone.vparse.SSLexLexeme;
import com.sandstone.vparse.SSLexStringConsumer;
import com.sandstone.vparse.SSYacc;
import com.sandstone.vparse.SSYaccStackElement;
import com.sandstone.vparse.SSYaccTable;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.EmptyStackException;
import java.util.Hashtable;
import java.util.Stack;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Subclasses SSYacc and overrides stackElement, shift, nextLexeme, reduce and error, so the parser
 * stack holds TSStackElement values and each reduction builds, and for top-level statements runs,
 * script nodes.
 */
class TerminalScriptYaccClass extends SSYacc {

  /*-----------------------------------------------------------------*/
  /*--------------------------CONSTRUCTOR---------------------------*/
  /*-----------------------------------------------------------------*/

  public TerminalScriptYaccClass(SSYaccTable in_yaccTable, SSLex in_lexClass)  {
    // The casts require the concrete script table and lexer types; any other SSYaccTable or SSLex
    // fails here with a ClassCastException. init runs after super returns, by which time field
    // initializers such as reservedWords have already run.
    super(in_yaccTable, in_lexClass);
    Function f = unit.entry(entryOf.Public, "TerminalScriptYaccClass()");
    m_yaccTable = (TerminalScriptYaccTable)in_yaccTable;
    m_lexClass = (TerminalScriptLexClass)in_lexClass;
    init();
    f.exit();
  }

  /*-----------------------------------------------------------------*/
  /*----------------------------MEMBERS------------------------------*/
  /*-----------------------------------------------------------------*/

  private TerminalScriptYaccTable m_yaccTable = null;

  /**
   * Used by nextLexeme to pull lexemes, and by mathOp, error and the dump helpers to turn token
   * numbers into text.
   */
  private TerminalScriptLexClass m_lexClass = null;

  /**
   * The number of the most recently reduced production. It is used only in the error report, so it
   * names the last rule that succeeded, not the one that failed.
   */
  private int m_curr_prod = 0;

  /**
   * When true, reductions still build the node trees, but the ProgramStmt case skips execute, so
   * the script is only checked for syntax.
   */
  public boolean _syntaxOnly = false;
    
  /**
   * The terminal adapter behind the screen and keyboard builtins. It stays null when evaluate is
   * given no monitor; only the timeout and font-size handlers check for that.
   */
  private TerminalInterface _emulator = null;
    
  /**
   * Optional monitor used for abort checks, as the dialog parent, for hide/show and for property
   * lookup; every use first checks for null.
   */
  private TerminalScriptMonitor _monitor = null;
    
  private static final int MAX_WAIT = 15 * 60 * 1000;  // 15 minute default timeout in MilliSecs
    
  private static final int MAX_DLG_WAIT = 5 * 60 * 1000;  // 5 minute default timeout in MilliSecs
    
  public static final int FunctionStack_MAIN = 1;
    
  public static final int FunctionStack_FUNC = 0;
    
  /**
   * One execution frame: the inherited raw Stack carries the values push evaluates and pop
   * assigns, and the three flags carry return, break and continue upward through execute.
   * doFunction creates a fresh frame for each user function call.
   */
  private static class FunctionStack extends Stack {
        
    /**
     * Set by a return node; while it is set, every execute call on this frame returns null at
     * once, which unwinds the rest of the function or script.
     */
    public boolean return_;
        
    /**
     * Set by a break node and cleared by the innermost while or for loop that sees it.
     */
    public boolean break_;
        
    /**
     * Set by a continue node; the loops clear it and go on to the next condition test.
     */
    public boolean continue_;
        
    /**
     * FunctionStack_MAIN or FunctionStack_FUNC; only stringValue reads it.
     */
    public int type = 0;
        
    private final TerminalScriptYaccClass owner;
        
    public FunctionStack( TerminalScriptYaccClass tsyc, int t ) {
      owner = tsyc;
      return_ = false;
      break_ = false;
      continue_ = false;
      type = t;
    }
        
    /**
     * Used only in the detail trace at the top of execute.
     */
    String stringValue() {
      return "FunctionStack: type:" + type + ", return_:" + return_ + ", break_:" + break_ + ", continue_:" + continue_;
    }
        
  }
    
  /**
   * The frame that execute, push and pop use now; init sets it to the main frame.
   */
  private FunctionStack currStack = null;
    
  /**
   * Holds callers' frames while a user function runs; doFunction pushes the current frame before
   * the call and pops it back afterwards.
   */
  private Stack funcStack = null;
    
  /*-----------------------------------------------------------------*/
  /*--------------------------PARSER PRODUCTIONS---------------------*/
  /*-----------------------------------------------------------------*/
  final static int YaccProd_ProgramNull = 1;
  /**
   * reduce compares q_prod with these values, so each one has to equal the number the parser table
   * gives that production; a mismatch sends a rule to the wrong case or to default.
   */
  final static int YaccProd_ProgramFunc = 2;
  final static int YaccProd_ProgramVars = 3;
  final static int YaccProd_ProgramStmt = 4;
  final static int YaccProd_FunctionDecl = 5;
  final static int YaccProd_OptParmsNull = 6;
  final static int YaccProd_OptParmsVar = 7;
  final static int YaccProd_OptParmsList = 8;
  final static int YaccProd_OptLocalNull = 9;
  final static int YaccProd_OptLocal = 10;
  final static int YaccProd_LocalVar = 11;
  final static int YaccProd_LocalList = 12;
  final static int YaccProd_VariableListOne = 13;
  final static int YaccProd_VariableList = 14;
  final static int YaccProd_SimpleStmt = 15;
  final static int YaccProd_WhileStmt = 16;
  final static int YaccProd_IfElseStmt = 17;
  final static int YaccProd_IfStmt = 18;
  final static int YaccProd_ForStmt = 19;
  final static int YaccProd_EmptyBlock = 20;
  final static int YaccProd_NestedStmt = 21;
  final static int YaccProd_EmptyStmt = 22;
  final static int YaccProd_ExprStmt = 23;
  final static int YaccProd_ReturnStmt = 24;
  final static int YaccProd_ReturnValStmt = 25;
  final static int YaccProd_BreakStmt = 26;
  final static int YaccProd_ContinueStmt = 27;
  final static int YaccProd_StmtListOne = 28;
  final static int YaccProd_StmtList = 29;
  final static int YaccProd_ForUpdateOpt = 30;
  final static int YaccProd_ForUpdateOptNull = 31;
  final static int YaccProd_StatementExprAs = 32;
  final static int YaccProd_StatementExprFunc = 33;
  final static int YaccProd_StatementExprPreIncr = 34;
  final static int YaccProd_StatementExprPreDecr = 35;
  final static int YaccProd_StatementExprPostIncr = 36;
  final static int YaccProd_StatementExprPostDecr = 37;
  final static int YaccProd_Assignment = 38;
  final static int YaccProd_AssignmentPlusEq = 39;
  final static int YaccProd_AssignmentMinusEq = 40;
  final static int YaccProd_AssignmentMultEq = 41;
  final static int YaccProd_AssignmentDivEq = 42;
  final static int YaccProd_PreIncrExpression = 43;
  final static int YaccProd_PreDecrExpression = 44;
  final static int YaccProd_PostIncrExpression = 45;
  final static int YaccProd_PostDecrExpression = 46;
  final static int YaccProd_Function = 47;
  final static int YaccProd_ExprPlus = 48;
  final static int YaccProd_ExprMinus = 49;
  final static int YaccProd_ExprMult = 50;
  final static int YaccProd_ExprDivide = 51;
  final static int YaccProd_ExprPower = 52;
  final static int YaccProd_ExprMod = 53;
  final static int YaccProd_ExprLT = 54;
  final static int YaccProd_ExprGT = 55;
  final static int YaccProd_ExprGE = 56;
  final static int YaccProd_ExprLE = 57;
  final static int YaccProd_ExprNE = 58;
  final static int YaccProd_ExprEQ = 59;
  final static int YaccProd_ExprAND = 60;
  final static int YaccProd_ExprOR = 61;
  final static int YaccProd_ExprNested = 62;
  final static int YaccProd_ExprFunc = 63;
  final static int YaccProd_ExprUnaryMinus = 64;
  final static int YaccProd_ExprUnaryPreIncr = 65;
  final static int YaccProd_ExprUnaryPreDecr = 66;
  final static int YaccProd_ExprUnaryPostIncr = 67;
  final static int YaccProd_ExprUnaryPostDecr = 68;
  final static int YaccProd_ExprNumber = 69;
  final static int YaccProd_ExprVariable = 70;
  final static int YaccProd_ExprString = 71;
  final static int YaccProd_ArgListNull = 72;
  final static int YaccProd_ArgListOne = 73;
  final static int YaccProd_ArgList = 74;
  final static int YaccProd_TypeInt = 75;
  final static int YaccProd_TypeReal = 76;
  final static int YaccProd_TypeString = 77;
  final static int YaccProd_TypeVoid = 78;
  final static int YaccProd_StringLiteral = 79;
  final static int YaccProd_StringNull = 80;

  
  /**
   * Called with the production number and the count of its symbols. Each case reads that
   * production's symbols through elementFromProduction(i), counted from 0 as the leftmost, and
   * returns the element that stands for the produced symbol. Most cases wrap a new
   * TerminalScriptNode in a fresh element whose lexeme is copied from a child, so error and trace
   * output can still point into the source.
   */
  public SSYaccStackElement reduce(int q_prod, int q_size ) {
    // Create a stack element for the produced symbol.
    Function f = unit.entry( entryOf.Public, "reduce()");
    TerminalScriptYaccClass.TSStackElement elem = null;
    if (f.isTracing(classOf.Detail)) {
      f.print("q_prod = " + q_prod);
      f.print("q_size = " + q_size);
    }
    
    // save the current production.
    m_curr_prod = q_prod;
    // Productions with no case here, such as ProgramNull, ProgramFunc, the type words and
    // ArgListOne, fall to default and pass their first symbol through.
    switch( q_prod ) {

      // Element 1 holds the whole statement's node. Running it here, at reduction time, is what
      // executes the script one top-level statement at a time while parsing continues.
      case TerminalScriptYaccClass.YaccProd_ProgramStmt: {
        if (f.isTracing(classOf.Detail))
          f.print("executing program statement...");
        TerminalScriptNode node = (TerminalScriptNode)((TSStackElement)elementFromProduction( 1 )).value();
        // A return executed at top level sets return_ on the main frame, so every later top-level
        // statement is parsed but not run.
        if ( !currStack.return_ && !_syntaxOnly )
          node.execute();
        freeall( node );
        if (f.isTracing(classOf.Detail))
          f.print("statement has been executed.");
        // A fresh empty element is returned because the executed statement's node is not needed
        // any further up.
        elem = (TSStackElement)stackElement();
        break;
      }

      // Symbols 2, 4, 7 and 8 of the declaration hold the name, the parameter list, the local list
      // and the body; the symbols in between are not read.
      case TerminalScriptYaccClass.YaccProd_FunctionDecl: {
        TSStackElement cname = (TSStackElement)elementFromProduction(2);
        TSStackElement cparms = (TSStackElement)elementFromProduction(4);
        TSStackElement clocals = (TSStackElement)elementFromProduction(7);
        TSStackElement cstmt = (TSStackElement)elementFromProduction(8);
        TerminalScriptNode parmlist = (TerminalScriptNode)cparms.value();
        TerminalScriptNode locallist = (TerminalScriptNode)clocals.value();
        TerminalScriptNode stmtnode = (TerminalScriptNode)cstmt.value();
        // The definition node keeps parameters on the left, the body on the right and locals in
        // third; doInlineFunction reads exactly these three fields. Its op equals the token given
        // to the reserved word "function".
        TerminalScriptNode node = new TerminalScriptNode( 92, parmlist, stmtnode, locallist );
        // the function symbol keeps its definition as value
        TerminalScriptSymbol sym = (TerminalScriptSymbol)cname.value();
        // Binding at parse time means statements that come after the declaration can call it. A
        // later declaration of the same name replaces the node, and the flag is overwritten, so
        // declaring a builtin's name turns it into a user function.
        sym.flag = TerminalScriptSymbolType.Func;
        sym.value = node;
        elem = (TSStackElement)stackElement();
        elem.setLexeme( cname.lexeme() );
        elem.setValue( node, 2 );
        dumpElement( elem );
        break;
      }

      // A single parameter becomes a variable node that points at its symbol; pop later assigns an
      // argument through this node's left field.
      case TerminalScriptYaccClass.YaccProd_OptParmsVar: {
        TSStackElement cn = (TSStackElement)elementFromProduction(1);
        TerminalScriptSymbol sym = (TerminalScriptSymbol) cn.value();
        TerminalScriptNode node = new TerminalScriptNode( 51, sym );
        elem = (TSStackElement)stackElement();
        elem.setLexeme( cn.lexeme() );
        elem.setValue( node, 2 );
        dumpElement( elem );
        break;
      }

      // Symbol 0 is the list so far and symbol 3 the newly added name. The pair node uses op 73,
      // the only op that push and pop treat as a list, so the list grows left-deep: p1, p2, p3
      // becomes ((p1, p2), p3).
      case TerminalScriptYaccClass.YaccProd_OptParmsList: {
        TSStackElement clist = (TSStackElement)elementFromProduction(0);
        TSStackElement cn = (TSStackElement)elementFromProduction(3);
        TerminalScriptSymbol sym = (TerminalScriptSymbol) cn.value();
        TerminalScriptNode listnode = (TerminalScriptNode) clist.value();
        TerminalScriptNode varnode = new TerminalScriptNode( 51, sym );
        TerminalScriptNode node = new TerminalScriptNode( 73, listnode, varnode );
        elem = (TSStackElement)stackElement();
        elem.setLexeme( cn.lexeme() );
        elem.setValue( node, 2 );
        dumpElement( elem );
        break;
      }

      // The local list node built by the variable-list rules is passed up unchanged as symbol 1's
      // element.
      case TerminalScriptYaccClass.YaccProd_LocalVar: {
        elem = (TSStackElement)elementFromProduction( 1 ) ;
        dumpElement( elem );
        break;
      }

      // The first name of a variable list becomes a variable node, the same shape as a parameter.
      case TerminalScriptYaccClass.YaccProd_VariableListOne: {
        TSStackElement cn = (TSStackElement)elementFromProduction(0);
        TerminalScriptSymbol sym = (TerminalScriptSymbol) cn.value();
        TerminalScriptNode node = new TerminalScriptNode( 51, sym );
        elem = (TSStackElement)stackElement();
        elem.setLexeme( cn.lexeme() );
        elem.setValue( node, 2 );
        dumpElement( elem );
        break;
      }

      // doBinary joins the earlier list and the new variable under a node keyed on the separator's
      // token.
      case TerminalScriptYaccClass.YaccProd_VariableList: {
        dumpElements();
        elem = (TSStackElement)doBinary();
        break;
      }
        
      // An empty string value. setValue(String) also gives the element a string-token lexeme and
      // leaves its type tag at 0.
      case TerminalScriptYaccClass.YaccProd_StringNull: {
        String strval = "";
        elem = (TSStackElement)stackElement();
        elem.setValue( strval );
        dumpElement( elem );
        break;
      }
        
      // Symbol 1's element, the string itself, is passed up unchanged.
      case TerminalScriptYaccClass.YaccProd_StringLiteral: {
        if (f.isTracing(classOf.Detail))
          f.print("reducing YaccProd_StringLiteral");
        elem = (TSStackElement)elementFromProduction( 1 ) ;
        dumpElement( elem );
        break;
      }
        
      // An empty statement produces no element and no node.
      case TerminalScriptYaccClass.YaccProd_EmptyStmt: {
        elem = null;
        break;
      }
        
        
      // Symbol 0 is the list so far and symbol 1 the next statement, so a; b; c becomes ((a, b),
      // c) under op 82, and execute runs the left side first, which keeps source order.
      case TerminalScriptYaccClass.YaccProd_StmtList: {
                
        TSStackElement elem1 = (TSStackElement) elementFromProduction( 0 ) ;
        TSStackElement elem2 = (TSStackElement) elementFromProduction( 1 ) ;
        TerminalScriptNode stmt = (TerminalScriptNode) elem1.value();
        TerminalScriptNode nstmt = (TerminalScriptNode) elem2.value();
        TerminalScriptNode node = new TerminalScriptNode( 82, stmt, nstmt );
        elem = (TSStackElement)stackElement();
        elem.setLexeme( elem1.lexeme() );
        elem.setValue( node, 2 );
        dumpElement( elem );
        break;
      }
        
      // Symbol 1, the statement list inside the block, is passed up unchanged.
      case TerminalScriptYaccClass.YaccProd_NestedStmt: {
        if (f.isTracing(classOf.Detail))
          f.print("reducing YaccProd_NestedStmt");
        elem = (TSStackElement)elementFromProduction( 1 ) ;
                
        dumpElement( elem );
        break;
      }
        
      // A left of null makes the return node yield null, and on top of that doInlineFunction
      // substitutes 0 only when no return ran at all.
      case TerminalScriptYaccClass.YaccProd_ReturnStmt: {
        TerminalScriptNode node = null;
        node = new TerminalScriptNode ( 91, null );
        elem = (TSStackElement)stackElement();
        elem.setLexeme( null );
        elem.setValue( node, 2 );
        dumpElement( elem );
        break;
      }
        
      // Symbol 1 is the value expression; it is evaluated only when the return node executes.
      case TerminalScriptYaccClass.YaccProd_ReturnValStmt: {
        TerminalScriptNode node = null;
        TSStackElement cn = (TSStackElement)elementFromProduction(1);
        node =  (TerminalScriptNode)cn.value();
        node = new TerminalScriptNode ( 91, node );
        elem = (TSStackElement)stackElement();
        elem.setLexeme( cn.lexeme() );
        elem.setValue( node, 2 );
        dumpElement( elem );
        break;
      }
        
      // break and continue nodes carry no operands; executing them only sets a flag on the current
      // frame.
      case TerminalScriptYaccClass.YaccProd_BreakStmt: {
        TerminalScriptNode node = null;
        node = new TerminalScriptNode ( 89, null );
        elem = (TSStackElement)stackElement();
        elem.setLexeme( null );
        elem.setValue( node, 2 );
        dumpElement( elem );
        break;
      }
        
      case TerminalScriptYaccClass.YaccProd_ContinueStmt: {
        TerminalScriptNode node = null;
        node = new TerminalScriptNode ( 90, null );
        elem = (TSStackElement)stackElement();
        elem.setLexeme( null );
        elem.setValue( node, 2 );
        dumpElement( elem );
        break;
      }
        
      // Symbols 0, 2, 4, 6 and 8 are the keyword, init, condition, update and body. The init,
      // condition and update nodes are packed into an inner node that execute only reads as fields
      // and never runs itself, and the outer node pairs that inner node with the body.
      case TerminalScriptYaccClass.YaccProd_ForStmt: {
                
        TerminalScriptNode condnode = null;
        TerminalScriptNode asnode = null;
        TerminalScriptNode feednode = null;
        TerminalScriptNode stmtnode = null;
                
        TSStackElement cfor = (TSStackElement)elementFromProduction(0);
        TSStackElement cas = (TSStackElement)elementFromProduction(2);
        TSStackElement cn = (TSStackElement)elementFromProduction(4);
        TSStackElement cfeed = (TSStackElement)elementFromProduction(6);
        TSStackElement cstmt = (TSStackElement)elementFromProduction(8);
                
        asnode = (TerminalScriptNode)cas.value();
        condnode = (TerminalScriptNode)cn.value();
        feednode = (TerminalScriptNode)cfeed.value();
        stmtnode = (TerminalScriptNode)cstmt.value();
                
        TerminalScriptNode lefts = new TerminalScriptNode( 87, asnode, condnode, feednode);
        TerminalScriptNode node = new TerminalScriptNode( 87, lefts, stmtnode);
                
        elem = (TSStackElement)stackElement();
        elem.setLexeme( cfor.lexeme() );
        elem.setValue( node, 2 );
        dumpElement( elem );
        break;
      }
        
      // Symbol 2 is the condition and symbol 4 the body; execute re-runs the condition node before
      // each pass.
      case TerminalScriptYaccClass.YaccProd_WhileStmt: {
                
        TerminalScriptNode node = null;
        TerminalScriptNode condnode = null;
        TerminalScriptNode stmtnode = null;
                
        TSStackElement cwhile = (TSStackElement)elementFromProduction( 0 ) ;
        TSStackElement cn = (TSStackElement)elementFromProduction(2);
        condnode = (TerminalScriptNode)cn.value();
        cn = (TSStackElement)elementFromProduction(4);
        stmtnode = (TerminalScriptNode)cn.value();
                
        node = new TerminalScriptNode( 88, condnode, stmtnode );
                
        elem = (TSStackElement)stackElement();
        elem.setLexeme( cwhile.lexeme() );
        elem.setValue( node, 2 );
        dumpElement( elem );
        break;
      }
        
      // Both forms share the if-node shape; the else branch in third is left null for a plain if,
      // which execute then skips.
      case TerminalScriptYaccClass.YaccProd_IfStmt:
      case TerminalScriptYaccClass.YaccProd_IfElseStmt: {
                
        TerminalScriptNode condnode = null;
        TerminalScriptNode stmtnode1 = null;
        TerminalScriptNode stmtnode2 = null;
                
        TSStackElement cif = (TSStackElement)elementFromProduction( 0 ) ;
        TSStackElement cn = (TSStackElement)elementFromProduction(2);
        condnode = (TerminalScriptNode)cn.value();
        cn = (TSStackElement)elementFromProduction(4);
        stmtnode1 = (TerminalScriptNode)cn.value();
               
        if ( q_prod == TerminalScriptYaccClass.YaccProd_IfElseStmt ) {
          cn = (TSStackElement)elementFromProduction(6);
          stmtnode2 = (TerminalScriptNode)cn.value();
        }
                
        TerminalScriptNode node =
          new TerminalScriptNode ( 85, condnode, stmtnode1, stmtnode2 );
                
        elem = (TSStackElement)stackElement();
        elem.setLexeme( cif.lexeme() );
        elem.setValue( node, 2 );
        dumpElement( elem );
        break;
      }
        
      // All five assignment forms go through doAssign, which keeps the operator token as the node
      // op so execute can tell them apart.
      case TerminalScriptYaccClass.YaccProd_Assignment:
      case TerminalScriptYaccClass.YaccProd_AssignmentPlusEq:
      case TerminalScriptYaccClass.YaccProd_AssignmentMinusEq:
      case TerminalScriptYaccClass.YaccProd_AssignmentMultEq:
      case TerminalScriptYaccClass.YaccProd_AssignmentDivEq: {
        elem = (TSStackElement)doAssign();
        break;
      }
        
      // Every binary operator becomes a node whose op is the operator's token; mathOp switches on
      // that token when the node runs.
      case TerminalScriptYaccClass.YaccProd_ExprPlus:
      case TerminalScriptYaccClass.YaccProd_ExprMinus:
      case TerminalScriptYaccClass.YaccProd_ExprMult:
      case TerminalScriptYaccClass.YaccProd_ExprDivide:
      case TerminalScriptYaccClass.YaccProd_ExprPower:
      case TerminalScriptYaccClass.YaccProd_ExprMod:
      case TerminalScriptYaccClass.YaccProd_ExprLT:
      case TerminalScriptYaccClass.YaccProd_ExprGT:
      case TerminalScriptYaccClass.YaccProd_ExprGE:
      case TerminalScriptYaccClass.YaccProd_ExprLE:
      case TerminalScriptYaccClass.YaccProd_ExprNE:
      case TerminalScriptYaccClass.YaccProd_ExprEQ:
      case TerminalScriptYaccClass.YaccProd_ExprAND:
      case TerminalScriptYaccClass.YaccProd_ExprOR: {
        elem = (TSStackElement)doBinary();
        break;
      }
        
        
      // Symbol 0 is the operator and symbol 1 the variable. The operand goes on the left with a
      // null right, and execute uses a non-null left to mean prefix. The cast on null selects the
      // node-typed constructor over the one taking a symbol.
      case TerminalScriptYaccClass.YaccProd_PreIncrExpression:
      case TerminalScriptYaccClass.YaccProd_PreDecrExpression: {
        TerminalScriptNode node = null;
        elem = (TSStackElement)elementFromProduction( 0 ) ;
        TSStackElement cn = (TSStackElement)elementFromProduction( 1 ) ;
        TerminalScriptSymbol sym = (TerminalScriptSymbol) cn.value();
        TerminalScriptNode leftnode = new TerminalScriptNode( 51, sym );
        node = new TerminalScriptNode( ((SSLexLexeme)elem.lexeme()).token(), leftnode, (TerminalScriptNode) null );
        elem = (TSStackElement)stackElement();
        elem.setLexeme( (SSLexLexeme) cn.lexeme() );
        elem.setValue( node, 2 );
        dumpElement( elem );
        break;
      }
        
      // Here the operand is symbol 0 and sits in right with a null left, which execute reads as
      // postfix: the old value is returned.
      case TerminalScriptYaccClass.YaccProd_PostIncrExpression:
      case TerminalScriptYaccClass.YaccProd_PostDecrExpression: {
        TerminalScriptNode node = null;
        elem = (TSStackElement)elementFromProduction( 1 ) ;
        TSStackElement cn = (TSStackElement)elementFromProduction( 0 ) ;
        TerminalScriptSymbol sym = (TerminalScriptSymbol) cn.value();
        TerminalScriptNode leftnode = new TerminalScriptNode( 51, sym );
        node = new TerminalScriptNode( ((SSLexLexeme)elem.lexeme()).token(), (TerminalScriptNode) null, leftnode );
        elem = (TSStackElement)stackElement();
        elem.setLexeme( (SSLexLexeme) cn.lexeme() );
        elem.setValue( node, 2 );
        dumpElement( elem );
        break;
      }
        
      // Symbol 0 is the function's symbol, symbol 1 only supplies the lexeme, and symbol 2 the
      // argument list. The call node under op 77 makes execute run doFunction, which reads the
      // symbol back through left.left.
      case TerminalScriptYaccClass.YaccProd_Function: {
                
        TerminalScriptNode node = null;
        TSStackElement cfunc = (TSStackElement)elementFromProduction( 0 ) ;
        TSStackElement cn = (TSStackElement)elementFromProduction(1);
        TSStackElement cargs = (TSStackElement)elementFromProduction(2);
                
        TerminalScriptSymbol sym = (TerminalScriptSymbol) cfunc.value();
        TerminalScriptNode args = (TerminalScriptNode) cargs.value();
        TerminalScriptNode fnode = new TerminalScriptNode( 51, sym );
                
        node = new TerminalScriptNode( 77, fnode, args );
                
        elem = (TSStackElement)stackElement();
        elem.setLexeme( (SSLexLexeme) cn.lexeme() );
        elem.setValue( node, 2 );
        dumpElement( elem );
        break;
      }
        
      // Returns doBinary's element directly, so this case skips the shared exit trace at the end
      // of reduce.
      case TerminalScriptYaccClass.YaccProd_ArgList: {
        return doBinary();
      }
        
      // With x holding 4.0, -x is built as subtract(0.0, x) and evaluates to -4.0; it needs
      // numeric operands like any subtraction.
      case TerminalScriptYaccClass.YaccProd_ExprUnaryMinus: {
        TerminalScriptNode node = null;
        TerminalScriptNode rnode = null;
        TerminalScriptNode bnode = null;
        Float fval = new Float( 0.0 );
                
        TSStackElement cn = (TSStackElement)elementFromProduction( 1 ) ;
                
        bnode = (TerminalScriptNode)cn.value();
        // unary minus is evaluated as 0 - expr
        rnode = new TerminalScriptNode( 52, fval );
        node = new TerminalScriptNode( 55, rnode, bnode );
                
        elem = (TSStackElement)stackElement();
        elem.setLexeme( cn.lexeme() );
        elem.setValue( node, 2 );
        dumpElement( elem );
        break;
      }
        
      // Parentheses add no node; the inner expression's element is passed up unchanged.
      case TerminalScriptYaccClass.YaccProd_ExprNested: {
        elem = (TSStackElement)elementFromProduction( 1 ) ;
        dumpElement( elem );
        break;
      }
        
      // This constructor takes type first. Type and op are both the number token, and left is the
      // Float that shift stored, which the literal case of execute returns as is.
      case TerminalScriptYaccClass.YaccProd_ExprNumber: {
                
        TerminalScriptNode node = null;
        TSStackElement cn = (TSStackElement)elementFromProduction( 0 ) ;
                
        node = new TerminalScriptNode( 52,
                                       52,
                                       cn.value() );
        elem = (TSStackElement)stackElement();
        elem.setLexeme( cn.lexeme() );
        elem.setValue( node, 2 );
        dumpElement( elem );
        break;
      }
        
      // A variable reference reads symbol.value each time it is executed, so it sees assignments
      // made earlier in the run.
      case TerminalScriptYaccClass.YaccProd_ExprVariable: {
                
        TerminalScriptNode node = null;
        TerminalScriptSymbol sym = null;
        TSStackElement cn = (TSStackElement)elementFromProduction( 0 ) ;
        sym = (TerminalScriptSymbol) cn.value();
        node = new TerminalScriptNode( 51, sym );
                
        elem = (TSStackElement)stackElement();
        elem.setLexeme( cn.lexeme() );
        elem.setValue( node, 2 );
        dumpElement( elem );
        break;
      }
        
      // Type is the token given to the reserved word "string" and op is the string-literal token,
      // so execute's literal case returns the text stored by shift.
      case TerminalScriptYaccClass.YaccProd_ExprString: {
        if (f.isTracing(classOf.Detail))
          f.print("reducing YaccProd_ExprString");
        TerminalScriptNode node = null;
        TSStackElement cn = (TSStackElement)elementFromProduction( 0 ) ;
        node = new TerminalScriptNode( 95, 102, cn.value() );
        elem = (TSStackElement)stackElement();
        elem.setLexeme( cn.lexeme() );
        elem.setValue( node, 2 );
        dumpElement( elem );
        break;
      }
        
      // elementFromProduction(0) is null for an empty production, in which case a fresh element is
      // used so the parser always gets an element back.
      default: {
        // unhandled production: pass the first element through
        elem = (TSStackElement)elementFromProduction( 0 ) ;
        if ( elem == null )
          elem = (TSStackElement)stackElement();
        if (f.isTracing(classOf.Detail))
          f.print("don't know why we are here...");
        dumpElements();
        break;
      }
    }
        
    return (SSYaccStackElement)f.exitFunction( (SSYaccStackElement)elem );
  }
    
  /**
   * Reads a three-symbol production left, operator, right and builds a node with the operator's
   * token as op and the two child nodes as operands. The operator's lexeme is kept on the result
   * for error positions.
   */
  public SSYaccStackElement doBinary() {
    Function f = unit.entry( entryOf.Public, "doBinary()");
    TerminalScriptNode node = null;
    TerminalScriptNode lnode = null;
    TerminalScriptNode rnode = null;
    TSStackElement lhs = null;
    TSStackElement opelem = null;
    TSStackElement rhs = null;
    TSStackElement elem = null;
        
    // get left hand side, op, and right hand side from stack...
    lhs = (TSStackElement)elementFromProduction( 0 ) ;
    opelem = (TSStackElement)elementFromProduction( 1 ) ;
    rhs = (TSStackElement)elementFromProduction( 2 ) ;
        
    // extract the nodes...
    lnode = (TerminalScriptNode)lhs.value();
    rnode = (TerminalScriptNode)rhs.value();
        
    // create a new node
    node = new TerminalScriptNode( ((SSLexLexeme)opelem.lexeme()).token(), lnode, rnode );
        
    // get a StackElement and save the node to the StackElement
    elem = (TSStackElement)stackElement();
    elem.setLexeme( (SSLexLexeme) opelem.lexeme() );
    elem.setValue( node, 2 );
    dumpElement( elem );
    return (SSYaccStackElement)f.exitFunction( (SSYaccStackElement)elem );
  }
    
  /**
   * Symbol 0 must be a word whose element value is its symbol; it is wrapped as a variable node so
   * execute can reach the symbol via left.left. Symbol 1's token (=, +=, ...) becomes the op and
   * symbol 2 is the value expression.
   */
  public SSYaccStackElement doAssign() {
    Function f = unit.entry( entryOf.Public, "doAssign()");
    TerminalScriptNode node = null;
    TerminalScriptNode lnode = null;
    TerminalScriptNode rnode = null;
    TSStackElement lhs = null;
    TSStackElement rhs = null;
    TSStackElement elem = null;
    TerminalScriptSymbol sym = null;
        
    // get left hand side, op, and right hand side from stack...
    lhs = (TSStackElement)elementFromProduction( 0 ) ;
    sym = (TerminalScriptSymbol) lhs.value();
    lnode = new TerminalScriptNode( 51, sym );
        
    elem = (TSStackElement)elementFromProduction( 1 ) ;
    rhs = (TSStackElement)elementFromProduction( 2 ) ;
    rnode = (TerminalScriptNode)rhs.value();
        
    // create a new node
    node = new TerminalScriptNode( ((SSLexLexeme)elem.lexeme()).token(), lnode, rnode );
        
    // get a StackElement and save the node to the StackElement
    elem = (TSStackElement)stackElement();
    elem.setLexeme( (SSLexLexeme) lhs.lexeme() );
    elem.setValue( node, 2 );
    dumpElement( elem );
    return (SSYaccStackElement)f.exitFunction( (SSYaccStackElement)elem );
  }
    
    
  private void freeall( TerminalScriptNode node ) {}
    
    
  /**
   * Every element on the parser stack is a TSStackElement; the casts throughout reduce depend on
   * this.
   */
  public SSYaccStackElement stackElement() {
    return new TSStackElement( (TerminalScriptYaccClass) this );
  }
    
  /**
   * Stores a typed value for three token kinds; any other token gets an empty element that carries
   * only what the parser itself sets.
   */
  public SSYaccStackElement shift( SSLexLexeme q_lexeme ) {
    Function f = unit.entry( entryOf.Public, "shift()");
    TSStackElement p_stackElem = (TSStackElement)stackElement();
        
    // For the word token, findSymbol does not add entries, but nextLexeme has already interned
    // every word through getSymbol before it reaches here, so the symbol is found.
    if ( q_lexeme.token() == 51 ) {
      String str = new String( q_lexeme.lexeme() );
      // The lexeme's buffer can be longer than the token, so the text is cut to length() before
      // the lookup.
      if ( str.length() != q_lexeme.length() )
        str = str.substring( 0, q_lexeme.length() );
      TerminalScriptSymbol sym = findSymbol( str );
      p_stackElem.setValue( sym, 51 );
    } else if ( q_lexeme.token() == 52 ) {
      Float val = null;
      String str = new String( q_lexeme.lexeme() ).substring( 0, q_lexeme.length() );
      // A 0x or 0X prefix is parsed as base 16, so "0x1F" gives 31 and then 31.0; all other text
      // goes to the Float constructor, so "2.5" gives 2.5.
      if ( str.startsWith("0x") || str.startsWith("0X")) {
        Integer tempInt = Integer.valueOf(str.substring(2), 16);
        val = new Float( tempInt.floatValue());
      } else
        val = new Float( str );
      p_stackElem.setValue( val, 52 );
                
    } else if ( q_lexeme.token() == 102 ) {
      String str = new String( q_lexeme.lexeme() );
      if ( str.length() != q_lexeme.length() )
        str = str.substring( 0, q_lexeme.length() );
      p_stackElem.setValue( str, 102 );
    }
        
    return (SSYaccStackElement)f.exitFunction( p_stackElem );
  }
    
  /**
   * Pulls the next lexeme from the lexer; the value may be null, and then it is passed on without
   * the word check.
   */
  public SSLexLexeme nextLexeme() {
    Function f = unit.entry( entryOf.Public, "nextLexeme()");
    SSLexLexeme p_lex = m_lexClass.next();
    if (f.isTracing(classOf.Detail)) {
      f.print("--------- nextLexeme ----------");
      dumpLexeme( p_lex );
      f.print("------ end of nextLexeme  -----");
    }
        
        
    if ( p_lex != null && p_lex.token() == 51 ) {
      // words are looked up so reserved words get their own token
      int symType  = 0;
      int offset = p_lex.offset();
                
      String z_symbol = new String( p_lex.lexeme() );
      if ( z_symbol.length() != p_lex.length() )
        z_symbol = z_symbol.substring( 0, p_lex.length() );
      symType = getSymbol( z_symbol );
      // getSymbol interns the word and returns its stored type. "while" comes back as its reserved
      // token, while builtins and plain identifiers come back as the word token, so their lexemes
      // keep that token.
      if ( symType != 0 )
        p_lex.setToken( symType );
      if (f.isTracing(classOf.Detail))
        f.print("z_symbol: >" + z_symbol + "<, symType: " + symType );
    }
        
    return (SSLexLexeme)f.exitFunction( p_lex );
  }
    
    
  /**
   * Builds a ParserErrorException only to gather and trace the details; it is shown in a message
   * box and not thrown. The parser is then aborted, and true is returned.
   */
  public boolean error( int error, SSLexLexeme q_lexeme ) {
    Function f = unit.entry( entryOf.NoTrace, "error(int,SSLexLexeme)");
    if (q_lexeme != null) {
      // only display the error if the lexeme is non-null.
      ParserErrorException error_exception = new
        ParserErrorException("ParseError detected: "+productionName( m_curr_prod ) );

      // The reported line is the lexeme's line plus one.
      error_exception.line = q_lexeme.line() + 1;
      error_exception.offset = q_lexeme.offset();
      error_exception.lexType = q_lexeme.token();
      error_exception.tokenType = m_lexClass.tokenToString( error_exception.lexType );
      error_exception.tokenLength = q_lexeme.length();
                
      error_exception.tokenValue = new String( q_lexeme.lexeme() );
      error_exception.tokenValue =
        error_exception.tokenValue.substring( 0, q_lexeme.length()  );  // strip off the excess
      error_exception.parserState = m_curr_prod;
                
      if (f.isTracing(classOf.Error))
        f.print("\nExceptionInfo:" +error_exception.getMessage()
                + "\nline:"+error_exception.line
                + "\noffset:"+error_exception.offset
                + "\ntoken :("+error_exception.lexType+") \'"+error_exception.tokenType.toString()+"\'"
                + "\nvalue :"+error_exception.tokenValue.toString()
                + "\nlength:"+error_exception.tokenLength
                + "\nParserRule:"+error_exception.parserState + " " + productionName(m_curr_prod) );

      // A single string argument makes doMsgBox show an information message with the default
      // option.
      Object args[] =
        { "Syntax Error detected: Line "+error_exception.line+",Offset "+error_exception.offset+",Token<"+error_exception.tokenValue+">" };
      doMsgBox( args );
    }
    // Aborts even when no lexeme was given and no box was shown.
    setAbort();
        
    return f.exitFunction(true);
  }

  
  // for runtime error handling
  void runtimeError( String message ) {
    // The message, 0 and -1 arrive in doMsgBox as ERROR_MESSAGE and DEFAULT_OPTION. The method
    // does not throw, so callers go on after the box is closed and the abort is set.
    Function f = unit.entry( entryOf.Public, "runtimeError" );
    Object args[] = { message, new Integer( 0 ), new Integer(-1) };
    if (f.isTracing(classOf.Error))
      f.print( "Runtime Error: " + message );
    doMsgBox( args );
    setAbort();
    f.exit();
  }

  
  /**
   * Production names are just their numbers, so error texts show e.g. "ParseError detected: 38".
   */
  String productionName( int curr_prod ) {
    return "" + curr_prod;
  }
    
  /**
   * Closes a dialog if it is still open after a set delay and records that this happened, so the
   * code that showed it can tell a timeout apart from a user answer.
   */
  class DialogTimer implements ActionListener {
        
    JDialog _dialog;
        
    boolean _timeout;
        
    Timer _timer;
        
    public DialogTimer ( JDialog dialog, int milli ) {
      super();
      _dialog = null;
      _timeout = false;
      _timer = null;
      // The single-shot Swing Timer fires once, on the event dispatch thread, after the given
      // number of milliseconds.
      _timer = new Timer ( milli, this );
      _timer.setRepeats ( false );
      _dialog = dialog;
    }
        
    /**
     * Disposing the modal dialog makes its blocking show call return; the caller then checks
     * timeout() and ignores the pane's value.
     */
    public void actionPerformed ( ActionEvent ev ) {
      Object src = ev.getSource();
      _timeout = true;
            
      if ( _dialog != null ) {
        _dialog.dispose();
      }
    }
        
    public boolean timeout () {
      return _timeout;
    }
        
    public void start () {
      if ( _timer != null )
        _timer.start();
    }
        
    public void stop () {
      if ( _timer != null )
        _timer.stop();
    }
        
  }
    
  /*-----------------------------------------------------------------*/
  /*------------------------------StackElement---------------------------*/
  /*-----------------------------------------------------------------*/
  static class TSStackElement extends SSYaccStackElement {

    /**
     * The value-kind tag given through setValue(Object,int); setValue(String) and setValue(Float)
     * leave it unchanged.
     */
    int m_type;
    Object m_value;

    public TSStackElement( TerminalScriptYaccClass tsyc ) {
      this.owner = tsyc;
      m_value = null;
      m_type = 0;
    }
    
    public int type() {
      return m_type;
    }

    public void setType( int type ) {
      m_type = type;
    }

    public Object value() {
      return m_value;
    }

    /**
     * Sets only the value and tag; the callers in reduce set the lexeme separately with setLexeme.
     */
    public void setValue( Object val, int type ) {
      m_value = val;
      m_type = type;
    }
        
    public String stringValue() {
      return (String)m_value;
    }

    /**
     * Also creates a matching string-token lexeme, so trace and error output show the text.
     */
    public void setValue( String sval ) {
      setLexeme( new SSLexLexeme( sval, 102 ) );
      m_value = sval;
    }
        
    public Float floatValue() {
      return (Float)m_value;
    }
        
    /**
     * Also creates a number-token lexeme from the Float's text, e.g. "3.0".
     */
    public void setValue( Float ival ) {
      m_value = (Float)ival;
      setLexeme( new SSLexLexeme( ival.toString(), 52 ) );
    }

    private final TerminalScriptYaccClass owner;
    
  }

  /**
   * An entry of the shared symbol table. The same object serves as reserved word, variable,
   * builtin or user function, depending on type and flag.
   */
  class TerminalScriptSymbol implements TerminalScriptSymbolType  {

    /**
     * Always the upper-cased name when created through symInternal, which is also the table key.
     */
    public String name;
    /**
     * The token a word of this name is turned into by nextLexeme: a reserved-word token, or the
     * plain word token.
     */
    public int type;
    public int decl;
    /**
     * Bit flags from TerminalScriptSymbolType that doFunction and the assignment case test.
     */
    public int flag;
    /**
     * A variable's current value, or for a user function its definition node.
     */
    public Object value;
    public int len;
    public int addr;

    TerminalScriptSymbol( String n, int t, int f ) {
      name = new String( n );
      type = t;
      decl = TerminalScriptSymbolType.UNDECL;
      flag = f;
      addr = 0;
      len =0;
    }

    public String toString() {
      String str =
        "TerminalScriptSymbol: name<" + name + ">"
        + ",type:<" + type + ">"
        + ",flag <" + flag + ">"
        + ",decl <" + decl + ">"
        + ",len <" + len + ">"
        + ",addr <" + addr + ">"
        + ",value <" + value + ">"
        ;
      return str;
    }
  } ;

    
  // symbol flags
  interface TerminalScriptSymbolType {
    final static int Variable = 0;  //  normal variable
    final static int Func = 0x1;    //  any function decl
    final static int Param = 0x2;   //  function parameter
    final static int Local = 0x4;	 //  defined local to a function
    final static int Global = 0x8;  //  global variable
    final static int Array = 0x10;	 //  array of any type
    /**
     * Builtin includes the Func bit: 0x21 & 0x21 equals Builtin, while a plain function gives 0x1
     * & 0x21 = 0x1, so doFunction must test Builtin before Func.
     */
    final static int Builtin = 0x21;//  built in function
    final static int isBase = 0xf;
    final static int UNDECL = 0;    //  type not declared yet
  }
    
    
    
  /**
   * A tree node whose op picks the behavior in execute. left and right hold child nodes, a symbol
   * or a literal value, and third holds a for-loop update or an else branch.
   */
  class TerminalScriptNode implements TerminalScriptNodeType {

    // _ALL_ nodes will be one of the following types
    int op;  // operation: e.g. expr, var, stmt, stmtlist, ...
    int type; // type: e.g. <num>, <word>, <buil_func>, ...
    /**
     * Set to 0 by every constructor; nothing shown reads it.
     */
    int temp;
    Object left;
    Object right;
    TerminalScriptNode third;

    
    /**
     * Unlike the other constructors, type comes first here and op second; reduce uses this for
     * number and string literals.
     */
    public TerminalScriptNode(int type, int op, Object left ) {
      this.op = op;
      this.type = type;
      this.left = left;
      temp = 0;
      third = null;
      right = null;
    }

    /**
     * Stores the size n boxed in right and copies the node type from the symbol's decl.
     */
    public TerminalScriptNode( int op, TerminalScriptSymbol sym, int n ) {
      this.op = op;
      type = sym.decl;
      temp = 0;
      left = (Object)sym;
      right = (Object)(new Integer( n ) );
      third = null;
    }

    /**
     * Used for variable and literal leaves and for return, break and continue nodes; left may be a
     * symbol, a value or null.
     */
    public TerminalScriptNode( int op, Object left ) {
      this.op = op;
      type = 0;
      temp = 0;
      this.left = left;
      third = null;
      right = null;
    }
        
    /**
     * Chosen over the four-argument form when the third argument's static type is
     * TerminalScriptSymbol; reduce casts a null to TerminalScriptNode to avoid this constructor.
     */
    public TerminalScriptNode( int op, TerminalScriptNode left, TerminalScriptSymbol right) {
      this.op = op;
      type = 0;
      temp = 0;
      this.left = (Object)left;
      this.right = (Object)right;
      third = null;
    }

    /**
     * Binary nodes have no third operand.
     */
    public TerminalScriptNode( int op, TerminalScriptNode left, TerminalScriptNode right) {
      this(op, left, right, null);
    }

    public TerminalScriptNode( int op, TerminalScriptNode left, TerminalScriptNode right, TerminalScriptNode third ) {
      this.op = op;
      type = 0;
      temp = 0;
      this.left = (Object)left;
      this.right = (Object)right;
      this.third = third;
    }

        
    /*--------------------------------------------------------------*/
    /*------------------------specific execution--------------------*/
    /*--------------------------------------------------------------*/
    /**
     * Executes the node and returns its value.
     */
    public Object execute() {
      // Evaluates this node recursively against the current frame and returns a value: a Float,
      // Integer or String, or null.
      Function f = unit.entry( entryOf.NoTrace, "execute");
      Number num1 = null;
      Integer nval = null;
      Object value = null;
      Object lvalue = null;
      Object rvalue = null;
      Object tvalue = null;
      TerminalScriptSymbol symbol = null;

      if (f.isTracing(classOf.Detail)) {
        f.print( "(Execute) op:" + op + ", StackNumber: " + funcStack.size()+", CurrStack>"+currStack.stringValue());
      }
            
      // Checked on every node, so even a long loop stops soon after the monitor reports an abort.
      // The exception travels out through execute and parse.
      if ( checkAbort() ) {
        if (f.isTracing(classOf.Detail))
          f.print("Abort requested");
        throw new FailedOperationException( "Abort requested" );
      }
            
      // While a return is pending every node yields null at once, which skips the rest of the
      // statement list and loop bodies up to the function or script level.
      if ( currStack.return_ == true ) {
        if (f.isTracing(classOf.Detail))
          f.print("Return pending.Returning NULL");
        return null;
      }
            
      switch( op ) {
                
        // Literal nodes return the value that shift stored in left.
        case 102:
        case 52:
          value = left;
          if (f.isTracing(classOf.Detail))
            f.print("Literal: " + value);
          break;
                
        // Yields the variable's current value, which is null for a name that was never assigned.
        case 51:
          symbol = (TerminalScriptSymbol) left;
          value = (Object) symbol.value;
          if (f.isTracing(classOf.Detail))
            f.print( "Variable: " + "Name<" + symbol.name + ")" + " val:" + value );
          break;
                
        // Only numeric values change. With x = 3.0, x++ yields 3.0 and leaves x at 4.0, while ++x
        // yields 4.0. For a non-number, the value is null and the variable keeps its value.
        case 60:
        case 61:
          nval = new Integer( 1 );
          if (left == null) {
            // postfix: the old value is the result
            symbol = (TerminalScriptSymbol) ((TerminalScriptNode)right).left;
            tvalue = symbol.value;
            if ( tvalue instanceof Number ) {
              value = (Object) tvalue;
              if (op == 60) {
                symbol.value = mathOp( 54, symbol.value, nval ) ;
              } else {
                symbol.value =  mathOp( 55, symbol.value, nval );
              }
            }
          } else {
            // prefix: the new value is the result
            symbol = (TerminalScriptSymbol) ((TerminalScriptNode)left).left;
            tvalue = symbol.value;
            if ( tvalue instanceof Number ) {
              if (op == 60) {
                symbol.value = mathOp( 54, symbol.value, nval ) ;
              } else {
                symbol.value =  mathOp( 55, symbol.value, nval );
              }
              value = symbol.value;
            }
          }
          break;
                
        // Only sets the flag; the nearest enclosing loop clears it, and statement lists stop when
        // they see it.
        case 90: {
          currStack.continue_ = true;
          if (f.isTracing(classOf.Detail))
            f.print("CONTINUE");
          break;
        }
                
        case 89:  {
          if (f.isTracing(classOf.Detail))
            f.print("BREAK");
          currStack.break_ = true;
          break;
        }
                
        // The value is evaluated before return_ is set; setting the flag first would make that
        // evaluation return null right away.
        case 91:  {
          rvalue = ( left != null ) ? ((TerminalScriptNode)left).execute() : null;
          currStack.return_ = true;
          value = (Object) rvalue;
          if (f.isTracing(classOf.Detail))
            f.print("RETURN "+rvalue );
          break;
        }
                
        // A call node: doFunction picks a builtin handler or a user function.
        case 77:
          value = doFunction();
          break;
                
        // The list's value is the value of the last statement executed.
        case 82:  {
          if (f.isTracing(classOf.Detail))
            f.print("STMTLIST: executing stmt ; stmt");
          if (f.isTracing(classOf.Detail))
            f.print("STMTLIST: executing left stmt...");
          lvalue = ((TerminalScriptNode)left).execute();
          if (f.isTracing(classOf.Detail))
            f.print("STMTLIST: done with left stmt.");
                    
          // Checking the flags between the two halves makes return, break and continue skip the
          // statements after them in the same list.
          if( currStack.return_ || currStack.break_ || currStack.continue_ ) {
            if (f.isTracing(classOf.Detail))
              f.print("STMTLIST: left stmt resulted in return/break/continue...");
                        
            // a return, break or continue in the left stmt
            // skips the rest of the list
            value = lvalue;
                        
          } else {
            if (f.isTracing(classOf.Detail))
              f.print("STMTLIST: executing right stmt...");

            rvalue = ((TerminalScriptNode)right).execute();
            if (f.isTracing(classOf.Detail))
              f.print("STMTLIST: done with right stmt.");
            value = (Object) rvalue;
          }
          break;
        }
                
        // A condition is true when its Number's intValue() is above 0, so 0.9 counts as false. The
        // condition must give a Number; null or a String fails on the cast or the call.
        case 88:  {
          if (f.isTracing(classOf.Detail))
            f.print("WHILE: BEGIN");
          num1 = (Number)((TerminalScriptNode)left).execute();
                    
          // If the body never runs, the loop's value is 0.0.
          value =  new Float(0.0F);
                    
          // Clearing the flags first keeps a break or continue left over from earlier code from
          // ending this loop at once.
          currStack.break_ = false;
          currStack.continue_ = false;
          while ( num1.intValue() > 0 ) {
                        
            // execute loop body
            value = ((TerminalScriptNode)right).execute();
                        
            // A return leaves return_ set so the enclosing levels unwind as well; break is cleared
            // here so it stops only this loop.
            if ( currStack.return_ ) {
              // if a return stmt is found, break out of loop
                            
              break;
                        
            } else if ( currStack.break_ ) {
              // if break is found, then break out of loop
                            
              currStack.break_ = false; // get ready for the next while
              break;
            } else if ( currStack.continue_ ) {
              // if continue is found then return for condition to
              // be evaluated
                            
              currStack.continue_ = false;
            }
                        
            // evaluate conditional exp again.
            num1 = (Number)((TerminalScriptNode)left).execute();
          }
          if (f.isTracing(classOf.Detail))
            f.print("WHILE: END");
          break;
        }
                
        // Unpacks the inner node built by the ForStmt reduction: left is the init, right the
        // condition and third the update, which may be null.
        case 87:  {
          if (f.isTracing(classOf.Detail))
            f.print("FOR: BEGIN");
                    
          TerminalScriptNode newlop = (TerminalScriptNode) left;
          TerminalScriptNode listop = (TerminalScriptNode) newlop.left;
          TerminalScriptNode boolop = (TerminalScriptNode) newlop.right;
          TerminalScriptNode expr2op = (TerminalScriptNode) newlop.third;
                    
          rvalue = new Float( 0.0F );
                    
          // The init runs once, before the first condition test.
          listop.execute();
                    
          currStack.break_ = false;
          currStack.continue_ = false;
          while( ((Number)boolop.execute()).intValue() > 0 ) {
                        
            rvalue = ((TerminalScriptNode)right).execute();
                        
            if ( currStack.return_ ) {
              // if a return stmt is found, break out of loop
                            
              break;
                        
            } else if ( currStack.break_ ) {
              // if break is found, then break out of loop
                            
              currStack.break_ = false;
              break;
            } else if ( currStack.continue_ ) {
              // if continue is found then return for condition to
              // be evaluated
                            
              currStack.continue_ = false;
              // A continue still runs the update before the next condition test, as a C for loop
              // does.
              if ( expr2op != null )
                expr2op.execute();
              continue;
            }
            // evaluate step expression, then continue to test condition
            if ( expr2op != null )
              expr2op.execute();
          }
          if (f.isTracing(classOf.Detail))
            f.print("FOR: END");
                    
          // the value of the last body execution is returned
          value = rvalue;
          break;
        }
                
        // Uses the same truth rule as the loops: a Number whose intValue() is above 0. With a
        // false condition and no else, the value is null.
        case 85: {
          if (f.isTracing(classOf.Detail))
            f.print("IF: BEGIN");

          num1 = (Number) ((TerminalScriptNode)left).execute();
          if( num1.intValue() > 0 )  {
            if (f.isTracing(classOf.Detail))
              f.print("IF: condition true, executing if block");
                         
            value = ((TerminalScriptNode)right).execute();
          } else if( third != null )  {
            if (f.isTracing(classOf.Detail))
              f.print("IF: condition false, executing else block");
            value = third.execute();
          }
          if (f.isTracing(classOf.Detail))
            f.print("IF: END");
          break;
        }
                
        // The left child is the variable node built by doAssign, so its left is the target symbol.
        case 62:
        case 63:
        case 64:
        case 65:
        case 66: {
          symbol = (TerminalScriptSymbol) ((TerminalScriptNode)left).left;
                    
          // true, false and the builtin names carry the Builtin flag, so assigning to them reports
          // an error first.
          if ( symbol.flag == TerminalScriptSymbolType.Builtin ) {
            runtimeError("Cannot assign to reservedWord");
          }
                    
          // The right side is evaluated before the variable is read for the compound forms.
          rvalue = ((TerminalScriptNode)right).execute();
                    
          // Only plain, add and subtract assignment change the variable here; any other op ends in
          // runtimeError.
          if (op == 62) {
            symbol.value = rvalue;
          } else if ( op == 63 ) {
            symbol.value = mathOp( 54, symbol.value, rvalue );
          } else if ( op == 64 ) {
            symbol.value = mathOp( 55, symbol.value, rvalue );
          } else {
            runtimeError("Invalid Operator " + m_lexClass.tokenToString(op) );
          }
          if (f.isTracing(classOf.Detail))
            f.print("Assignment: var<" + symbol.name + "> val:" + symbol.value);
          value =  (Object) (symbol.value);
          break;
        }
        // Any other op is taken as a binary operator: both sides are evaluated, left first, and
        // the results go to mathOp.
        default:   {
          lvalue = ((TerminalScriptNode)left).execute();
          rvalue = ((TerminalScriptNode)right).execute();
          value = mathOp( op, lvalue, rvalue );
          break;
        }
      }
      return(value);
    }
        
    /**
     * Applies a binary operator token to two evaluated values. Arithmetic returns a Float;
     * comparisons and logic return Float 1.0 or 0.0.
     */
    private Object mathOp( int op, Object lval, Object rval ) {
      Function f = unit.entry( entryOf.NoTrace, "mathOp");
      Number num1 = null;
      Number num2 = null;
      // The result stays 0.0 for type combinations no case handles and for a zero divisor.
      Object nval = new Float( 0.0F );
      Float rnval = null;
      String sval1 = null;
      String sval2 = null;
      String op_str = null;

      // Used only for message and trace text.
      op_str = m_lexClass.tokenToString( op );
            
      if (f.isTracing(classOf.Detail)) {
        f.print( "(mathOp)op:" + op_str + ",Left<" + lval + "> right<" + rval +">");
      }
            
      switch( op ) {
        // Numbers add as floats. A String on the left concatenates the right side's text, so "ab"
        // + 3.0 gives "ab3.0" and a null right adds nothing. A number plus a String gives 0.0.
        case 54:
          if ( lval instanceof Number && rval instanceof Number ) {
            num1 = (Number)lval;
            num2 = (Number)rval;
            nval = new Float( num1.floatValue() + num2.floatValue() );
          } else if ( lval instanceof String ) {
            StringBuffer sb = new StringBuffer();
            sb.append( (String)lval );
            if ( rval != null )
              sb.append( rval.toString() );
            sval1 = new String(sb);
            nval =  sval1;
          }
          break;
        // Subtraction and multiplication need two Numbers; anything else reports a runtime error
        // and yields 0.0.
        case 55:
          if ( lval instanceof Number && rval instanceof Number ) {
            num1 = (Number)lval;
            num2 = (Number)rval;
            nval = new Float( num1.floatValue() - num2.floatValue() );
          } else {
            runtimeError("Operator " + op_str + " non numeric data");
          }
          break;
        case 56:
          if ( lval instanceof Number && rval instanceof Number ) {
            num1 = (Number)lval;
            num2 = (Number)rval;
            nval = new Float( num1.floatValue() * num2.floatValue() );
          } else {
            runtimeError("Operator " + op_str + " non numeric data");
          }
          break;
                    
        // A zero divisor skips the division, so 5 / 0 yields 0.0 without an error.
        case 57:
          if ( lval instanceof Number && rval instanceof Number ){
            num2 = (Number)rval;
            rnval = num2.floatValue();
            if ( rnval != 0 ) {
              num1 = (Number)lval;
              nval = new Float( num1.floatValue() / rnval );
            }
          } else {
            runtimeError("Operator " + op_str + " non numeric data");
          }
          break;
                    
        // Computed in double by Math.pow and narrowed to float, e.g. 2 ^ 10 gives 1024.0.
        case 58:
          if ( lval instanceof Number && rval instanceof Number ){
            num1 = (Number) lval;
            num2 = (Number) rval;
            nval = new Float( (float)Math.pow( num1.floatValue(), num2.floatValue() ) );
          } else {
            runtimeError("Operator " + op_str + " non numeric data");
          }
          break;
                    
        // Float remainder, e.g. 7 % 3 gives 1.0 and 7.5 % 2 gives 1.5; a zero divisor yields 0.0.
        case 59:
          if ( lval instanceof Number && rval instanceof Number ) {
            num2 = (Number)rval;
            rnval = num2.floatValue();
            if ( rnval != 0 ) {
              num1 = (Number)lval;
              nval = new Float( num1.floatValue() % rnval );
            }
          } else {
            runtimeError("Operator " + op_str + " non numeric data");
          }
          break;
                
        // This op tests "less than"; two Strings compare with compareTo. Mixed types yield 0.0
        // with no error.
        case 70:
          if ( lval instanceof Number && rval instanceof Number ) {
            num1 = (Number) lval;
            num2 = (Number) rval;
            nval = new Float(  ( num1.floatValue() < num2.floatValue() ) ? 1.0 : 0.0 );
          } else if ( lval instanceof String && rval instanceof String ) {
            sval1 = (String) lval;
            sval2 = (String) rval;
            nval = new Float(  ( sval1.compareTo(sval2) < 0 ) ? 1.0 : 0.0 );
          }
          break;
                
        // This op tests "greater than", numerically or by String compareTo.
        case 69:
          if ( lval instanceof Number && rval instanceof Number ) {
            num1 = (Number) lval;
            num2 = (Number) rval;
            nval = new Float(  ( num1.floatValue() > num2.floatValue() ) ? 1.0 : 0.0 );
          } else if ( lval instanceof String && rval instanceof String ) {
            sval1 = (String) lval;
            sval2 = (String) rval;
            nval = new Float(  ( sval1.compareTo(sval2) > 0 ) ? 1.0 : 0.0 );
          }
          break;
                
        // This op tests "greater or equal"; op 72 below tests "less or equal".
        case 71:
          if ( lval instanceof Number && rval instanceof Number ) {
            num1 = (Number) lval;
            num2 = (Number) rval;
            nval = new Float(  ( num1.floatValue() >= num2.floatValue() ) ? 1.0 : 0.0 );
          } else if ( lval instanceof String && rval instanceof String ) {
            sval1 = (String) lval;
            sval2 = (String) rval;
            nval = new Float(  ( sval1.compareTo(sval2) >= 0 ) ? 1.0 : 0.0 );
          }
          break;
        case 72:
          if ( lval instanceof Number && rval instanceof Number ) {
            num1 = (Number) lval;
            num2 = (Number) rval;
            nval = new Float(  ( num1.floatValue() <= num2.floatValue() ) ? 1.0 : 0.0 );
          } else if ( lval instanceof String && rval instanceof String ) {
            sval1 = (String) lval;
            sval2 = (String) rval;
            nval = new Float(  ( sval1.compareTo(sval2) <= 0 ) ? 1.0 : 0.0 );
          }
          break;
                
        // Two nulls are equal, so an unset variable compared with another unset one yields 1.0; a
        // null against a value yields 0.0.
        case 67:
          if ( lval instanceof Number && rval instanceof Number ) {
            num1 = (Number) lval;
            num2 = (Number) rval;
            nval = new Float(  ( num1.floatValue() == num2.floatValue() ) ? 1.0 : 0.0 );
          } else if ( lval instanceof String && rval instanceof String ) {
            sval1 = (String) lval;
            sval2 = (String) rval;
            nval = new Float(  ( sval1.compareTo(sval2) == 0 ) ? 1.0 : 0.0 );
          } else if ( lval == null && rval == null ) {
            nval = new Float( 1.0 );
          }
          break;
                    
        // The inverse of the equality case, except that one null against a non-null yields 1.0 and
        // mixed non-null types yield 0.0.
        case 68:
          if ( lval instanceof Number && rval instanceof Number ) {
            num1 = (Number) lval;
            num2 = (Number) rval;
            nval = new Float(  ( num1.floatValue() != num2.floatValue() ) ? 1.0 : 0.0 );
          } else if ( lval instanceof String && rval instanceof String) {
            sval1 = (String) lval;
            sval2 = (String) rval;
            nval = new Float(  ( sval1.compareTo(sval2) == 0 ) ? 0.0 : 1.0 );
          } else if ( lval == null && rval == null ) {
            nval = new Float( 0.0 );
          } else if ( lval == null || rval == null ) {
            nval = new Float( 1.0 );
          }
          break;
                    
        // True only when the operands' sum is above 1: 1 and 1 sums to 2 and gives 1.0, while 1
        // and 0 sums to 1 and gives 0.0.
        case 83:
          if ( lval instanceof Number && rval instanceof Number ) {
            num1 = (Number) lval;
            num2 = (Number) rval;
            nval = new Float( ( num1.floatValue() + num2.floatValue() ) > 1.0 ? 1.0 : 0.0 );
          } else {
            runtimeError( "Operator 'AND' invalid " );
          }
          break;
                    
        // True when the sum is above 0, so 0 and 1 gives 1.0 and 0 and 0 gives 0.0.
        case 84:
          if ( lval instanceof Number && rval instanceof Number ) {
            num1 = (Number) lval;
            num2 = (Number) rval;
            nval = new Float( ( num1.floatValue() + num2.floatValue() ) > 0.0 ? 1.0 : 0.0 );
          } else {
            runtimeError( "Operator 'OR' invalid " );
          }
          break;
                    
        // An op with no case, such as a list or separator token reaching mathOp, ends in a runtime
        // error and 0.0.
        default:
                
          runtimeError( "Unknown Operator '" + m_lexClass.tokenToString( op ) + "'" );
          break;
      }
      if (f.isTracing(classOf.Detail))
        f.print("(mathOp) returning " + nval);
      return nval;
    }


    /**
     * Accepts two Numbers, two Strings or two values of the same class; lval must not be null for
     * the last test.
     */
    private boolean checkTypes ( Object lval, Object rval ) {
      int opt = 0;
      boolean rc = false;
      if ( lval instanceof Number && rval instanceof Number ) {
        rc = true;
      } else if ( lval instanceof String && rval instanceof String ) {
        rc = true;
      } else if ( lval.getClass() == rval.getClass() ) {
        rc = true;
      } else {
        rc = false;
      }
      return rc;
    }
        
    /**
     * Used by traces; a child node prints through its own toString, so a deep tree gives a long
     * nested string.
     */
    public String toString() {
      String str =
        "TerminalScriptNode: op<" + op + ">"
        + ",type<" + type + ">"
        + ",temp<" + temp + ">"
        + ",left[" + left + "]"
        + ",right[" + right + "]"
        + ",third<" + third + ">"
        ;

      return str;
    }
        
    /**
     * Runs a call node: left is the variable node of the function's symbol, and right is the
     * argument list or null.
     */
    public Object doFunction() {
      Object value = null;
            
      // get the function name
            
      TerminalScriptSymbol symbol = (TerminalScriptSymbol) ((TerminalScriptNode)left).left;
      String name = symbol.name;
            
      // check if it's a builtin function
            
      if ( ( symbol.flag & TerminalScriptSymbolType.Builtin ) == TerminalScriptSymbolType.Builtin ) {
        value = doBuiltin( name, (TerminalScriptNode)right );
      } else {
        // NOT a builtin. Must be a user created function...
        if ((symbol.flag & TerminalScriptSymbolType.Func) != TerminalScriptSymbolType.Func) {
          runtimeError( "Invalid Function Name:" + name );
          return null;
        }
                
        // The stack may be null if init has not run; the call path creates it on demand.
        if ( funcStack == null )
          funcStack = new Stack();
                
        // The caller's frame is saved and a new frame is installed, so the callee's return, break
        // and continue flags and its value stack do not touch the caller's. The pop restores the
        // caller's frame afterwards.
        try {
          funcStack.push( currStack );
          currStack = new FunctionStack( TerminalScriptYaccClass.this, TerminalScriptYaccClass.FunctionStack_FUNC);
          value = doInlineFunction( symbol, (TerminalScriptNode)right );
          currStack = (FunctionStack) funcStack.pop();
        } catch (EmptyStackException e) {
          doError();
          value = null;
        }
      }
      return value;
    }
        
        
    /**
     * Calls a user function inline, with no scope objects: current parameter and local values are
     * saved on the frame stack, arguments are assigned straight into the parameter symbols, the
     * body runs, and the saved values are put back.
     */
    public Object doInlineFunction( TerminalScriptSymbol symbol, TerminalScriptNode node )  {
      Function f = unit.entry( entryOf.Public, "doInline");
      Object rval = null;
      int nparms = 0;
      int nargs = 0;
      TerminalScriptNode funcnode = null;
      TerminalScriptNode parmlist = null;
      TerminalScriptNode locallist = null;
            
      if (f.isTracing(classOf.Detail))
        f.print( "FUNCTION:" + symbol.name );

      // The symbol's value is the definition node from the FunctionDecl reduction.
      funcnode = (TerminalScriptNode) symbol.value;
      parmlist = (TerminalScriptNode) funcnode.left;
      locallist = (TerminalScriptNode) funcnode.third;
            
      // save the current values of locals and parameters,
      // then push the call arguments
      if ( push( locallist ) == -1
           || (nparms = push( parmlist )) == -1
           || (nargs = push( node )) == -1 ){
        // push returns -1 only if a nested push did; the call still goes on after this error.
        runtimeError( "Internal Stack Error:" + symbol.name);
      }
      // Counts come from push: with f(a, b) declared on two parameters, both counts are 2; with
      // f(a), nargs is 1 against nparms 2, which reports an error.
      if ( nargs != nparms ) {
        runtimeError( "Function " + symbol.name + " Invalid args" );
      }
      // assign the arguments to the parameters
      pop( parmlist );
            
      // The body runs with its parameters bound; reads of other names see the shared global
      // symbols.
      rval = ((TerminalScriptNode)funcnode.right).execute();
            
      // The second pop, in the same order, gives back the values the parameters and locals had
      // before the call, which lets recursive calls restore their caller's state.
      pop( parmlist );  // restore the saved parameter values
      pop( locallist ); // restore the saved local values
            
      // A function that ends without a return yields Integer 0 instead of the body's last value.
      if (currStack.return_ != true) {
        rval = (Object)new Integer(0);
      }
            
      return f.exitFunction( rval );
    }
    
        
    /**
     * Evaluates the arguments onto the frame stack, pops them into an array and dispatches on the
     * builtin's name; the chosen handler's result is returned.
     */
    public Object doBuiltin( String name, TerminalScriptNode node )  {
      Function f = unit.entry( entryOf.Public, "doBuiltin");
      if (f.isTracing(classOf.Detail))
        f.print( "Function:" + name );
        
      // push leaves the first argument on top, so the pops fill args in source order: sendkey(a,
      // b) gives args[0] = a and args[1] = b.
      int nargs = push( node );
      Object [] args = new Object[nargs];
      for ( int x = 0; x < nargs ; x++ ) {
        args[x] = currStack.pop();
      }
      Object rval = null;

      // Names compare ignoring case, which fits the upper-cased names stored in the symbol table.
      if ( name.equalsIgnoreCase( "upper" ) ) {
        rval = doUpper( args );
      } else if ( name.equalsIgnoreCase( "lower" ) ) {
        rval = doLower( args );
      } else if ( name.equalsIgnoreCase( "index" ) ) {
        rval = doIndex( args );
      } else if ( name.equalsIgnoreCase( "substr" ) || name.equalsIgnoreCase( "substring" ) ) {
        rval = doSubstr( args );
      } else if ( name.equalsIgnoreCase( "length" ) ) {
        rval = doLength( args );
      } else if ( name.equalsIgnoreCase( "min" ) ) {
        rval = doMin( args );
      } else if ( name.equalsIgnoreCase( "max" ) ) {
        rval = doMax( args );
      } else if ( name.equalsIgnoreCase( "screenrows" ) ) {
        rval = doScreenRows( args );
      } else if ( name.equalsIgnoreCase( "screencols" ) ) {
        rval = doScreenCols( args );
      } else if ( name.equalsIgnoreCase( "type" ) ) {
        // "type" and "sendstring" run the same handler.
        rval = doSendString( args );
      } else if ( name.equalsIgnoreCase( "sendstring" ) ) {
        rval = doSendString( args );
      } else if ( name.equalsIgnoreCase( "sendkeys" ) ) {
        rval = doSendBuffer( args );
      } else if ( name.equalsIgnoreCase( "sendkey" ) ) {
        rval = doSendKey( args );
      } else if ( name.equalsIgnoreCase( "setcursor" ) ) {
        rval = doSetCursor( args );
      } else if ( name.equalsIgnoreCase( "getcursor" ) ) {
        rval = doGetCursor( args );
      } else if ( name.equalsIgnoreCase( "getcursorcol" ) ) {
        rval = doGetCursorCol( args );
      } else if ( name.equalsIgnoreCase( "getcursorrow" ) ) {
        rval = doGetCursorRow( args );
      } else if ( name.equalsIgnoreCase( "setstring" ) ) {
        rval = doSetString( args );
      } else if ( name.equalsIgnoreCase( "setfield" ) ) {
        rval = doSetField( args );
      } else if ( name.equalsIgnoreCase( "getstring" ) ) {
        rval = doGetString( args );
      } else if ( name.equalsIgnoreCase( "getfield" ) ) {
        rval = doGetField( args );
      } else if ( name.equalsIgnoreCase( "findstring" ) ) {
        rval = doFindString( args );
      } else if ( name.equalsIgnoreCase( "waitforscreen" ) ) {
        rval = doWaitForScreen( args );
      } else if ( name.equalsIgnoreCase( "waitforstring" ) ) {
        rval = doWaitForString( args );
      } else if ( name.equalsIgnoreCase( "disconnect" ) ) {
        rval = doDisconnect( args );
      } else if ( name.equalsIgnoreCase( "connect" ) ) {
        rval = doConnect( args );
      } else if ( name.equalsIgnoreCase( "prompt" ) ) {
        rval = doPrompt( args );
      } else if ( name.equalsIgnoreCase( "msgbox" ) ) {
        rval = doMsgBox( args );
      } else if ( name.equalsIgnoreCase( "sleep" ) ) {
        rval = doSleep( args );
      } else if ( name.equalsIgnoreCase( "hide" ) ) {
        rval = doHide( args );
      } else if ( name.equalsIgnoreCase( "show" ) ) {
        rval = doShow( args );
      } else if ( name.equalsIgnoreCase( "abort" ) ) {
        rval = doAbort( args );
      } else if ( name.equalsIgnoreCase( "getproperty" ) ) {
        rval = doGetProperty( args );
      } else if ( name.equalsIgnoreCase( "getdefaulttimeout" ) ) {
        rval = doGetDefaultTimeout( args );
      } else if ( name.equalsIgnoreCase( "setdefaulttimeout" ) ) {
        rval = doSetDefaultTimeout( args );
      } else if ( name.equalsIgnoreCase( "getfontsize" ) ) {
        rval = doGetFontSize( args );
      } else if ( name.equalsIgnoreCase( "setfontsize" ) ) {
        rval = doSetFontSize( args );
      } else if ( name.equalsIgnoreCase( "gettsouserid" ) ) {
        rval = doGetTSOUserId();
      } else if ( name.equalsIgnoreCase( "gettsopassword" ) ) {
        rval = doGetTSOPassword();
      } else {
        // A name flagged Builtin with no branch here reports "Unknown Function" and yields null.
        if (f.isTracing(classOf.Error))
          f.print( "Unknown Function" );
        runtimeError( "Unknown Function" );
      }
            
      return f.exitFunction( rval );
    }
        
        
    int tempWalk() {
      return 0;
    }
        
        
    void typeOp() {}
        
        
    int checkdecl() {
      return 0;
    }
        
        
    void val() {}
        
        
    void arrayIndex( int len ) {}
        
        
    /**
     * Evaluates the leaves of a list onto the current frame's stack and returns how many values
     * were pushed. Op 73 nodes recurse right first, then left, so for ((a, b), c) the pushes are
     * c, b, a and a ends on top. A null list pushes nothing and returns 0.
     */
    int push( TerminalScriptNode nd ) {
      if ( nd == null )
        return 0;
            
      // iterate thru the arguments to execute each.
      Object rval = null;
      if ( nd.op == 73 ) {
        int nargs1 = 0, nargs2 = 0;
        if ( ( nargs1 = push( (TerminalScriptNode) nd.right ) ) < 0 ||
             ( nargs2 = push( (TerminalScriptNode) nd.left ) ) < 0 ) {
          return -1;
        }
        nargs1 += nargs2;
        return nargs1;
      } else {
        // For a parameter or local variable node, this pushes the variable's current value, which
        // is how doInlineFunction saves it.
        rval = nd.execute();
        currStack.push( rval );
        return 1;
      }
    }
        
        
    /**
     * The inverse walk to push: left before right, so for ((p1, p2), p3) p1 takes the top value,
     * then p2, then p3, matching what push left. Each leaf must be a variable node, as it is
     * assigned through its symbol.
     */
    void pop( TerminalScriptNode nd ) {
      if ( nd == null )
        return;

      // iterate thru the arguments to set each.
      if ( nd.op == 73 ) {
        pop( (TerminalScriptNode) nd.left );
        pop( (TerminalScriptNode) nd.right );
      } else {
        TerminalScriptSymbol symbol = (TerminalScriptSymbol) nd.left;
        // Pops from the same frame push used; an uneven count leads to an EmptyStackException or
        // to stale values left behind.
        symbol.value = currStack.pop();
      }
    }  // end of pop
        
        
  }   // end of TerminalScriptNode
    
  // constants used in assignment or result

  interface TerminalScriptNodeType {
    final static int TYPE_FUNCTION   = 1;
    final static int TYPE_STRING     = 2;
    final static int TYPE_NUMBER     = 4;
    final static int TYPE_VARIABLE   = 8;
  }
    
  /*-----------------------------------------------------------------*/
  /* A reserved word or builtin: its name, token and symbol flag. */
  private class ReservedWord  {
    String name;
    int token;
    int flag;

    /**
     * Keywords keep flag 0; only builtins and the true/false constants get Builtin.
     */
    ReservedWord( String sn, int tok ) {
      name = sn;
      token = tok;
      flag = 0;
    }
    
    ReservedWord( String sn, int tok, int flag ) {
      name = sn;
      token = tok;
      this.flag = flag;
    }
  }

    
    
  /*-----------------------------------------------------------------*/
  /*----------------------------INITIALIZATOR------------------------*/


  private void init() {
    Function f = unit.entry( entryOf.Private, "init()" );

    // The table is a static field, replaced each time a parser is built, so all instances share
    // whatever the most recent init created.
    symtab = new Hashtable();
    if (f.isTracing(classOf.Detail))
      f.print("building reserved word/function list...");
        
    // Each reserved word is interned with its own token, which nextLexeme then gives to any word
    // of that name in any letter case.
    for ( int x = 0; x < reservedWords.length ; x++ ) {
      TerminalScriptSymbol p = symInternal( reservedWords[x].name, reservedWords[x].token );
      p.flag = reservedWords[x].flag;
    }
    if (f.isTracing(classOf.Detail))
      f.print("Done.");

    if (f.isTracing(classOf.Detail))
      f.print("Setting values for true and false...");
    // true and false are word-token symbols with fixed Integer values; the Builtin flag makes
    // assigning to them report an error.
    TerminalScriptSymbol p = symInternal( "true", 51);
    p.value = (Object)( new Integer( 1 ));
    p.flag = TerminalScriptSymbolType.Builtin;
        
    p = symInternal( "false", 51);
    p.value = (Object)( new Integer( 0 ));
    p.flag = TerminalScriptSymbolType.Builtin;

    if (f.isTracing(classOf.Detail))
      f.print("Done.");
        
    if (f.isTracing(classOf.Detail))
      f.print("Creating function and man program stacks...");
    // Both the saved-frame stack and the main frame are fresh for each parser instance.
    funcStack = new Stack();
    currStack = new FunctionStack( (TerminalScriptYaccClass) this, FunctionStack_MAIN );
    if (f.isTracing(classOf.Detail))
      f.print("Done.");


    f.exit();
  }
    
  /**
   * An instance field initializer, so it is filled in before the constructor body calls init.
   * Keywords get their own token, while builtins keep the word token and are told apart at call
   * time by their flag.
   */
  private ReservedWord[] reservedWords =
  {
    new ReservedWord( "else", 86 ),
    new ReservedWord( "function", 92 ),
    new ReservedWord( "if", 85 ),
    new ReservedWord( "while", 88 ),
    new ReservedWord( "return", 91 ),
    new ReservedWord( "break", 89 ),
    new ReservedWord( "continue", 90 ),
    new ReservedWord( "int", 93 ),
    new ReservedWord( "real", 94 ),
    new ReservedWord( "string", 95 ),
    // built in functions use the word token as we don't check for builtin functions until
    // after the symbol is retrieved from the scanner.
    new ReservedWord( "upper", 51, TerminalScriptSymbolType.Builtin ),
    new ReservedWord( "lower", 51, TerminalScriptSymbolType.Builtin ),
    new ReservedWord( "index", 51, TerminalScriptSymbolType.Builtin ),
    new ReservedWord( "substr", 51, TerminalScriptSymbolType.Builtin ),
    new ReservedWord( "substring", 51, TerminalScriptSymbolType.Builtin ),
    new ReservedWord( "tostring", 51, TerminalScriptSymbolType.Builtin ),
    new ReservedWord( "length", 51, TerminalScriptSymbolType.Builtin ),
    new ReservedWord( "min", 51, TerminalScriptSymbolType.Builtin ),
    new ReservedWord( "max", 51, TerminalScriptSymbolType.Builtin ),
    new ReservedWord( "null", 51 ),
    new ReservedWord( "type", 51, TerminalScriptSymbolType.Builtin ),
    new ReservedWord( "sendstring", 51, TerminalScriptSymbolType.Builtin ),
    new ReservedWord( "sendkey", 51, TerminalScriptSymbolType.Builtin ),
    new ReservedWord( "sendkeys", 51, TerminalScriptSymbolType.Builtin ),
    new ReservedWord( "setcursor", 51, TerminalScriptSymbolType.Builtin ),
    new ReservedWord( "getcursor", 51, TerminalScriptSymbolType.Builtin ),
    new ReservedWord( "getcursorcol", 51, TerminalScriptSymbolType.Builtin ),
    new ReservedWord( "getcursorrow", 51, TerminalScriptSymbolType.Builtin ),
    new ReservedWord( "Setstring", 51, TerminalScriptSymbolType.Builtin ),
    new ReservedWord( "Setfield", 51, TerminalScriptSymbolType.Builtin ),
    new ReservedWord( "getstring", 51, TerminalScriptSymbolType.Builtin ),
    new ReservedWord( "getfield", 51, TerminalScriptSymbolType.Builtin ),
    new ReservedWord( "waitforscreen", 51, TerminalScriptSymbolType.Builtin ),
    new ReservedWord( "waitforstring", 51, TerminalScriptSymbolType.Builtin ),
    new ReservedWord( "findstring", 51, TerminalScriptSymbolType.Builtin ),
    new ReservedWord( "disconnect", 51, TerminalScriptSymbolType.Builtin ),
    new ReservedWord( "connect", 51, TerminalScriptSymbolType.Builtin ),
    new ReservedWord( "prompt", 51, TerminalScriptSymbolType.Builtin ),
    new ReservedWord( "msgbox", 51, TerminalScriptSymbolType.Builtin ),
    new ReservedWord( "screenrows", 51, TerminalScriptSymbolType.Builtin ),
    new ReservedWord( "screencols", 51, TerminalScriptSymbolType.Builtin ),
    new ReservedWord( "sleep", 51, TerminalScriptSymbolType.Builtin ),
    new ReservedWord( "hide", 51, TerminalScriptSymbolType.Builtin ),
    new ReservedWord( "show", 51, TerminalScriptSymbolType.Builtin ),
    new ReservedWord( "abort", 51, TerminalScriptSymbolType.Builtin ),
    new ReservedWord( "getproperty", 51, TerminalScriptSymbolType.Builtin ),
    new ReservedWord( "getdefaulttimeout", 51, TerminalScriptSymbolType.Builtin ),
    new ReservedWord( "setdefaulttimeout", 51, TerminalScriptSymbolType.Builtin ),
    new ReservedWord( "getfontsize", 51, TerminalScriptSymbolType.Builtin ),
    new ReservedWord( "setfontsize", 51, TerminalScriptSymbolType.Builtin ),
    new ReservedWord( "gettsouserid", 51, TerminalScriptSymbolType.Builtin ),
    new ReservedWord( "gettsopassword", 51, TerminalScriptSymbolType.Builtin )
  };



  /*-----------------------------------------------------------------*/
  /*--------------------TRACING AND LOGGING--------------------------*/
  /*-----------------------------------------------------------------*/
    
  static Unit unit = null; /* tracing support */

  static {
    // Runs once when the class loads, so tracing is ready before any constructor or evaluate call.
    unit = new Unit( "TerminalScriptYaccClass", "candle.fw.pres.adapters", "1.1" );
  };

    
  /******************************************************************************/
  /*------------------------------SYMTAB--------------------------------------*/
  /******************************************************************************/
    
  /* Hashtable to hold the symbol table */
  private static Hashtable symtab = null;

  /**
   * Retrieves the token type of a symbol, adding the symbol if it is new.
   * @param name name of symbol
   * @return int token type of the symbol.
   */
    
  public int getSymbol( String name ) {
    // Interns the name if it is new, so every word seen by nextLexeme gets a symbol. An existing
    // entry keeps its first type: "while" returns its reserved token, and a new name gets the word
    // token.
    TerminalScriptSymbol p = symInternal( name, 51 );
    if ( p != null )
      return p.type;
    else
      return TerminalScriptSymbolType.UNDECL;
  }

    
  /**
   * Lookup only: it adds nothing, and it returns null for an unknown name or an absent table.
   */
  public TerminalScriptSymbol findSymbol( String name ) {
    TerminalScriptSymbol p = null;

    if ( symtab == null )
      return p;
    p = (TerminalScriptSymbol)symtab.get( name.toUpperCase() );
    return p;
  }

    

  /**
   * Returns the entry for the name, creating it under the upper-cased key if absent. An existing
   * entry is returned unchanged even when type differs from the one requested.
   */
  public TerminalScriptSymbol symInternal( String name, int type ) {
    Function f = unit.entry( entryOf.Public, "symInternal");
    TerminalScriptSymbol symbol = null;

    if ( symtab == null ) {
      symtab = new Hashtable();
    }
    if (f.isTracing(classOf.Detail)) 
      f.print("Lookup >" + name + "<"
              + ", type = " + type );

    symbol = (TerminalScriptSymbol)symtab.get( name.toUpperCase() );
    if ( symbol == null ) {
      String sname = name.toUpperCase();
      symbol = new TerminalScriptSymbol( sname, type, 0 );
      symtab.put( symbol.name, symbol );
      if (f.isTracing(classOf.Detail))
        f.print( "Not Found, adding >" + sname + "< for >" + name + "<" );
    }
    if (f.isTracing(classOf.Detail)) 
      f.print( "returning TerminalScriptSymbol >" + symbol.toString() + "<" + ", internal type: " + symbol.type );
    return (TerminalScriptSymbol)f.exitFunction( symbol );
  }


  public void symEnter( TerminalScriptSymbol sym, int confidence ) {}

  public void symExit( TerminalScriptSymbol sym, int confidence ) {}


  public void global( int n, TerminalScriptNode nd ) {}
    
    
  public void varDecl( int n, int typ, TerminalScriptNode nd ) {}
    
    
  public void local( int typ, TerminalScriptNode nd ) {}
    
    
  public void param( int c,  TerminalScriptSymbol sym ) {}
    
    
  public void newLocal( TerminalScriptSymbol sym ) {}


  /*-----------------------------------------------------------------*/
  /*                            DIAGNOSTICS                          */
  /*-----------------------------------------------------------------*/

  private void dumpLexeme( SSLexLexeme p_lex ) {
    // With detail tracing the fields go to the trace; otherwise they are printed to standard
    // output.
    Function f = unit.entry( entryOf.NoTrace, "dumpLexeme");
    if ( p_lex != null ) {
      if (f.isTracing(classOf.Detail)) {
        f.print(
                "token:(" + p_lex.token() + ") '" + m_lexClass.tokenToString( p_lex.token() ) + "'" );
        f.print( "offset:" + p_lex.offset() );
        f.print( "length:" + p_lex.length() );
        f.print( "lexeme value:" + p_lex.lexeme() );
      } else {
        System.out.println(
                           "token:(" + p_lex.token() + ") '" + m_lexClass.tokenToString( p_lex.token() ) + "'"
                           + "\noffset:" + p_lex.offset()
                           + "\nlength:" + p_lex.length()
                           + "\nlexeme value:" + p_lex.lexeme() );
      }
    } else {
      if (f.isTracing(classOf.Detail))
        f.print("Lexeme is null");
      else
        System.out.println("Lexeme Is Null");
    }
    f.exit();
  }

    
  /**
   * Walks the current production's symbols from index 0 until elementFromProduction gives null, at
   * most 50, and only when detail tracing is on.
   */
  private void dumpElements() {
    Function f = unit.entry( entryOf.NoTrace, "dumpElements");
    TSStackElement p_elem = null;
        
    if (f.isTracing(classOf.Detail)) {

      f.print( "StackElements:" );
      f.print("--------Begin: Dump Stack---------" );
      for ( int ii = 0; ii < 50; ii++ ) {
        p_elem = (TSStackElement) elementFromProduction( ii );
        if ( p_elem == null )
          break;
        dumpElement( p_elem );
      }
      f.print("---------End: Dump Stack----------" );
    }
    f.exit();
  }


  /**
   * Prints nothing unless detail tracing is on.
   */
  private void dumpElement( TerminalScriptYaccClass.TSStackElement p_elem ) {
    Function f = unit.entry( entryOf.NoTrace, "dumpElement");
    SSLexLexeme p_lexeme;
    if (f.isTracing(classOf.Detail)) {

      f.print( "Stack Element:" + p_elem );
      if ( p_elem != null ) {
        p_lexeme = p_elem.lexeme();
        if (p_lexeme != null) {
          f.print( "Lexeme:" );
          f.print( "token:(" + p_lexeme.token() + ") '" +
                   m_lexClass.tokenToString( p_lexeme.token() ) + "'" );
          f.print( "offset:" + p_lexeme.offset() );
          f.print( "length:" + p_lexeme.length() );
          f.print( "lexeme value:" + p_lexeme.lexeme() );
        } else {
          f.print("Lexeme Is Null");
        }
        f.print( "TS Element fields:" );
        f.print( "TS - VALUE:" + p_elem.value() );
        f.print( "TS - TYPE:" + p_elem.type() );
      } else {
        f.print("StackElement Is Null");
      }
    }

  }


  /**
   * With no argument it reports an error; a non-string first argument yields "" with no error.
   */
  Object doUpper( Object args[] ) {
    String rval = new String();
    if ( args.length >= 1 ) {
      if ( args[0] instanceof String )
        rval = ((String)args[0]).toUpperCase();
    } else {
      runtimeError( "Upper: invalid arg" );
    }
    return rval;
  }
    
  /**
   * Same rules as doUpper, in lower case.
   */
  Object doLower( Object args[] ) {
    String rval = new String();
    if ( args.length >= 1 ) {
      if ( args[0] instanceof String )
        rval = ((String)args[0]).toLowerCase();
    } else {
      runtimeError( "Lower: invalid arg" );
    }
    return rval;
  }

    
  /**
   * Gives a 1-based position: index("hello", "ll") yields 3, and a missing substring yields 0
   * because indexOf's -1 plus 1 is 0. Both arguments must be Strings.
   */
  Object doIndex( Object args[] ) {
    int i = 0;
    if ( args.length == 2 ) {
      i =  ((String)args[0]).indexOf(((String)args[1])) + 1;
    } else {
      runtimeError( "Index invalid arg" );
    }
    return new Integer( i );
  }
    
    
  /**
   * Yields the length as a Float; anything other than exactly one String reports an error and
   * yields 0.0.
   */
  Object doLength( Object args[] ) {
    int i = 0;
    if ( args.length == 1 && args[0] instanceof String )
      i = ((String)args[0]).length();
    else {
      runtimeError( "Length: invalid arg" );
      doError();
    }
    return new Float( i );
  }
    
    
    
  /**
   * Positions are 1-based and clamped into the string. substr("HELLO", 2, 3) gives pos 2 and len
   * min(3, 4) = 3, then substring(1, 4) = "ELL". A start of 0 acts as 1, and a start past the end
   * yields "".
   */
  Object doSubstr( Object args[] ) {
    String rval = new String("");
    if ( args.length >= 2
         && args[0] instanceof String
         && args[1] instanceof Number ) {
      String sval = (String)args[0];
      int pos = ((Number)args[1]).intValue();
      if ( pos < 1 )
        pos = 1;
      if ( pos > sval.length() + 1 )
        pos = sval.length() + 1;
      int len = sval.length()-pos+1;
      if ( args.length > 2 && args[2] instanceof Number)
        len = Math.min( ((Number)args[2]).intValue(), sval.length()-pos+1 );
      if ( sval != null ) {
        pos--;
        if ( pos < 0 )
          pos = 0;
        rval = new String(sval.substring( pos, pos + len ) );
      }
    } else {
      runtimeError( "Substr: invalid arg:" );
    }
    return rval;
  }
    
  /**
   * Needs exactly two Numbers and returns a Float; anything else reports an error and yields 0.0.
   * doMax follows the same rule.
   */
  Object doMin( Object[] args ) {
    float fval = 0;
    if ( args.length == 2 && args[0] instanceof Number
         && args[1] instanceof Number ){
      fval = Math.min( ((Number)args[0]).floatValue(), ((Number)args[1]).floatValue() );
    } else {
      runtimeError( "MIN: invalid arg:" );
    }
    return new Float( fval );
  }
    
  Object doMax( Object[] args ) {
    float fval = 0;
    if ( args.length == 2 && args[0] instanceof Number
         && args[1] instanceof Number ){
      fval = Math.max( ((Number)args[0]).floatValue(), ((Number)args[1]).floatValue() );
    } else {
      runtimeError( "MAX: invalid arg:" );
    }
    return new Float( fval );
  }

    
  /**
   * These screen and keyboard handlers call the terminal adapter without a null check and box its
   * int result.
   */
  Object doScreenRows( Object[] args ) {
    int rows = _emulator.getScreenRows();
    return new Integer(rows);
  }
    
  Object doScreenCols( Object[] args ) {
    int cols = _emulator.getScreenCols();
    return new Integer(cols);
  }

    
  /**
   * The argument array is passed to the adapter as is; it checks and uses the values.
   */
  Object doSendString( Object[] args ) {
    int rows = _emulator.sendString( args );
    return new Integer(rows);
  }
    
  Object doSendBuffer( Object[] args ) {
    int rows = _emulator.sendBuffer( args );
    return new Integer(rows);
  }

    
  Object doSendKey( Object[] args ) {
    int rows = _emulator.sendKey( args );
    return new Integer(rows);
  }
    
    
    
  Object doSetCursor( Object[] args ) {
    int rows = _emulator.setCursor( args );
    return new Integer(rows);
  }
    
  Object doGetCursor( Object[] args ) {
    int rows = _emulator.getCursor();
    return new Integer(rows);
  }
    
  Object doGetCursorCol( Object[] args ) {
    int rows = _emulator.getCursorCol();
    return new Integer(rows);
  }
    
    
  Object doGetCursorRow( Object[] args ) {
    int rows = _emulator.getCursorRow();
    return new Integer(rows);
  }
    
    
    
  Object doSetString( Object[] args ) throws IllegalArgumentException {
    int rows = _emulator.setString( args );
    return new Integer(rows);
  }
    
    
  Object doSetField( Object[] args ) throws IllegalArgumentException {
    int rows = _emulator.setField( args );
    return new Integer(rows);
  }
    
    
  /**
   * getstring and getfield return whatever object the adapter gives back.
   */
  Object doGetString( Object[] args ) {
    return _emulator.getString( args );
  }
    
    
  Object doGetField( Object[] args ) {
    return _emulator.getField( args );
  }
    
    
  Object doFindString( Object[] args ) {
    int rows = _emulator.findString( args );
    return new Integer(rows);
  }
    
    
    
  /**
   * Waiting and its timeout are up to the adapter; the int it returns becomes the script value.
   */
  Object doWaitForScreen( Object[] args ) {
    int result = _emulator.WaitForScreen( args );
    return new Integer( result );
  }
    
  Object doWaitForString( Object[] args ) {
    int result = _emulator.WaitForString( args );
    return new Integer( result );
  }

  
  /**
   * Without a terminal adapter the timeout and font-size handlers yield 0.
   */
  Object doGetDefaultTimeout ( Object[] args ) {
    int t = 0;
    if ( _emulator != null )
      t = _emulator.getDefaultTimeout( args );
    return new Integer( t );
  }

  Object doSetDefaultTimeout ( Object[] args ) {
    int t = 0;
    if ( _emulator != null )
      t = _emulator.setDefaultTimeout( args );
    return new Integer( t );
  }

  Object doGetFontSize ( Object[] args ) {
    int fs = 0;
    if ( _emulator != null )
      fs = _emulator.getFontSize( );
    return new Integer( fs );
  }

  Object doSetFontSize ( Object[] args ) {
    int fs = 0;
    if ( _emulator != null )
      fs = _emulator.setFontSize( args );
    return new Integer( fs );
  }

  Object doDisconnect( Object[] args ) {

    int result = _emulator.Disconnect();
    return new Integer( result );
  }
    
    
  /**
   * connect has no effect here and yields null.
   */
  Object doConnect( Object[] args ) {
    return null;
  }
    
  /**
   * Shows a modal input box with OK and Cancel and returns the typed text. It returns "" on
   * Cancel, on closing the window, on timeout or when the first argument is not a String. A second
   * argument "PSWD", in any case, masks the input.
   */
  Object doPrompt( Object[] args ) {
    String result = "";
        
    if ( args.length >= 1 && args[0] instanceof String ) {
            
      String dlg_title = new String( "Terminal Emulator Script" );
      JPanel dlg_content = new JPanel();
      JLabel dlg_prompt = new JLabel( (String)args[0] );
      JTextField dlg_input = null;
            
      dlg_content.setLayout( new BorderLayout() );
      dlg_content.add( dlg_prompt, BorderLayout.NORTH );
            
      if ( args.length > 1 && args[1] instanceof String
           && ((String)args[1]).equalsIgnoreCase( "PSWD" ) ) {
        dlg_input = new JPasswordField( 28 );
      } else {
        dlg_input = new JTextField( 28 );
      }
      dlg_content.add( dlg_input, BorderLayout.CENTER );
      final JOptionPane dlg_pane = new JOptionPane( dlg_content,
                                                    JOptionPane.QUESTION_MESSAGE,
                                                    JOptionPane.OK_CANCEL_OPTION );
      // The dialog centres on the monitor's content pane when one exists, otherwise on no parent.
      final JDialog dlg = dlg_pane.createDialog( (_monitor != null) ? _monitor.contentPane() : null,
                                                 dlg_title );
            
      // Focuses the text field when the window opens, and turns closing the window into a value of
      // 1, which is not OK_OPTION, so closing counts as cancel.
      class PromptAdapter extends WindowAdapter {
                
        JOptionPane dlgParent = null;
        JTextField txtParent = null;
                
        public PromptAdapter ( JOptionPane op, JTextField txt ) {
          super();
          dlgParent = op;
          txtParent = txt;
        }
                
        public void windowOpened ( WindowEvent we ) {
          txtParent.requestFocus();
        }
                
        public void windowClosing ( WindowEvent we ) {
          dlgParent.setValue( new Integer(1) );
        }
                
      }
            
      PromptAdapter pa = new PromptAdapter ( dlg_pane, dlg_input );
      dlg.addWindowListener ( pa );
            
      // Pressing Enter in the field sets OK_OPTION, which closes the pane as the OK button does.
      class PromptListener implements ActionListener {
                
        public void actionPerformed ( ActionEvent ev ) {
          dlg_pane.setValue( new Integer( JOptionPane.OK_OPTION ) );
        }
                
      }
            
      PromptListener pl = new PromptListener();
      dlg_input.addActionListener( pl );
            
      // The dialog closes itself after MAX_DLG_WAIT, so a script never blocks for longer than that
      // on an unanswered prompt.
      DialogTimer dlg_timer = new DialogTimer( dlg, MAX_DLG_WAIT );
            
      dlg_timer.start ();
            
      // show blocks until the modal dialog closes. Off the event thread it is run through
      // invokeAndWait, so the script thread also waits until the dialog has closed.
      if ( SwingUtilities.isEventDispatchThread() )
        dlg.show();
      else {
        final JDialog dlg2 = dlg;
        try {
          SwingUtilities.invokeAndWait( new Runnable() {
              public void run()  {
                dlg2.show();
              }
            });
        } catch ( Exception e ) {
          result = "";
        }
      }
            
      // The timer is stopped so a late firing cannot dispose a later dialog or mark a timeout.
      dlg_timer.stop ();
            
      if ( dlg_timer.timeout() )
        result = "";
      else {
        // Only an explicit OK, by button or Enter, returns the text.
        if ( ((Integer)dlg_pane.getValue()).intValue() == JOptionPane.OK_OPTION )
          result = dlg_input.getText();
      }
            
      // The listeners are removed after use; each call builds a new dialog.
      dlg.removeWindowListener ( pa );
      dlg_input.removeActionListener( pl );
            
    }
        
    return result;
  }


  /**
   * These two builtins return fixed-key workplace properties cast to String, with no arguments
   * used.
   */
  Object doGetTSOUserId() {
    return ((String)Workplace.getWorkplace().getProperty ("-5208"));
  }

  Object doGetTSOPassword() {
    return ((String)Workplace.getWorkplace().getProperty ("-5209"));
  }


  /**
   * Shows a modal message box and returns the chosen option as an Integer: -2 on timeout,
   * CLOSED_OPTION when the box fails or no String message is given. Arguments 2 and 3 set the
   * message type and option type.
   */
  Object doMsgBox( Object[] args ) {
    int result = JOptionPane.CLOSED_OPTION;
        
    if ( args.length > 0 && args[0] instanceof String ) {
            
      String dlg_title = new String( "Terminal Emulator Script" );
      String dlg_msg = (String)args[0];
      int msg_type = JOptionPane.INFORMATION_MESSAGE;
      int msg_options = JOptionPane.DEFAULT_OPTION;
            
      if ( args.length > 1 && args[1] instanceof Number )
        msg_type = ((Number)args[1]).intValue();
      if ( args.length > 2 && args[2] instanceof Number )
        msg_options = ((Number)args[2]).intValue();
            
      // Values outside -1..3 are replaced: a bad message type with -1, and a bad option type with
      // YES_NO_CANCEL_OPTION.
      if ( msg_type < JOptionPane.DEFAULT_OPTION ||
           msg_type > JOptionPane.QUESTION_MESSAGE )
        msg_type = JOptionPane.DEFAULT_OPTION;
            
      if ( msg_options < JOptionPane.DEFAULT_OPTION ||
           msg_options > JOptionPane.QUESTION_MESSAGE )
        msg_options = JOptionPane.YES_NO_CANCEL_OPTION;
            
      try {
        JOptionPane dlg_pane = new JOptionPane( dlg_msg,
                                                msg_type,
                                                msg_options,
                                                null,
                                                null,
                                                null );
        final JDialog dlg = dlg_pane.createDialog( (_monitor != null) ? _monitor.contentPane() : null,
                                                   dlg_title );
                
        DialogTimer dlg_timer = new DialogTimer( dlg, MAX_DLG_WAIT );
                
        dlg_timer.start ();
                
        if ( SwingUtilities.isEventDispatchThread() )
          dlg.show();
        else {
          final JDialog dlg2 = dlg;
          SwingUtilities.invokeAndWait( new Runnable() {
              public void run()  {
                dlg2.show();
              }
            });
        }
                
        dlg_timer.stop ();
                
        // A timeout returns -2, a value that no JOptionPane option uses, so scripts can tell it
        // apart.
        if ( dlg_timer.timeout() )
          result = -2;
        else {
          // Any failure here, including a null value from closing the box, falls into the catch
          // below and gives CLOSED_OPTION.
          result = ((Integer)dlg_pane.getValue()).intValue();
        }
                
      } catch ( Exception e ) {
        result = JOptionPane.CLOSED_OPTION;
      }
    }
    return new Integer(result);
  }
    

  /**
   * Sleeps in whole seconds, rounding down with a minimum of 1. With no argument, or one that is 0
   * or less or above MAX_WAIT, it sleeps MAX_WAIT; a non-number argument yields -1 without
   * sleeping.
   */
  Object doSleep( Object[] args ) {
    int result = 0, t = 0;
        
    if ( args.length == 0 ) {
      t = MAX_WAIT;
    } else
      if ( args.length > 0 && args[0] instanceof Number ) {
        t = ((Number)args[0]).intValue();
        if ( t <= 0 || t > MAX_WAIT )
          t = MAX_WAIT;
      } else {
        return new Integer(-1);
      }
        
    // 2500 ms becomes 2 one-second sleeps, and 500 ms becomes 0 and is raised to 1.
    if ( (t = t / 1000) == 0 )
      t++;
        
    // Sleeping one second at a time lets an abort end the wait within about a second; interrupts
    // are ignored.
    for ( int i = 0; i < t; i++ ) {
      try {
        if ( checkAbort() )
          break;
        Thread.sleep( 1000 );
      } catch ( Exception e ) {}
    }
        
    return new Integer( result );
  }
    
    
  /**
   * hide and show act only when a monitor is set and always yield 0.
   */
  Object doHide( Object[] args ) {
    int result = 0;
        
    if ( _monitor != null )
      _monitor.hide();
        
    return new Integer( result );
  }
    
  Object doShow( Object[] args ) {
    int result = 0;
        
    if ( _monitor != null )
      _monitor.show();
        
    return new Integer( result );
  }
    
    
  /**
   * Requests an abort; the next execute call sees it through checkAbort and stops the script with
   * an exception.
   */
  Object doAbort( Object[] args ) {
    int result = 0;
    setAbort();
    return new Integer( result );
  }
    
    
  /**
   * Looks the name up through the monitor; with no monitor or a non-String name it yields null.
   */
  Object doGetProperty( Object[] args ) {
    Object value = null;
        
    if ( args.length > 0 && args[0] instanceof String ) {
      String prop = (String)args[0];
            
      if ( _monitor != null )
        value = _monitor.getSymbolValue( prop );
    }
        
    return value;
  }
    
    
  /**
   * Without a monitor, nothing can request an abort.
   */
  private boolean checkAbort () {
    boolean abort = false;
        
    if ( _monitor != null )
      abort = _monitor.checkAbort();
        
    return abort;
  }

    
  /**
   * Called by evaluate before parsing; the builtins read the monitor from then on.
   */
  public void setScriptMonitor( TerminalScriptMonitor mon )
  {
    Function f = unit.entry( entryOf.Public, "setScriptMonitor" );
    _monitor = mon;
    f.exit();
  }

    

  /**
   * Sets the adapter used by the screen and keyboard builtins.
   */
  public void setTerminalAdapter( TerminalInterface ti )
  {
    Function f = unit.entry( entryOf.Public, "setTerminalAdapter" );
    _emulator = ti;
    f.exit();
  }


  /**
   * Builds the lexer, tables and parser for one source string, sets the monitor and, if there is
   * one, its terminal adapter, then parses; the script runs during the parse unless syntaxOnly is
   * true. Runtime and parse errors are reported by dialogs and aborts, not returned here.
   */
  public static Object evaluate ( TerminalScriptMonitor monitor,
                                  String source,
                                  boolean syntaxOnly ) {
    Function f = unit.entry( entryOf.Public, "evaluate" );
    TerminalScriptYaccClass yaccParser = null;
    TerminalScriptYaccTable yaccTable = null;
    TerminalScriptLexTable lexTable = null;
    TerminalScriptLexClass lexParser = null;
    SSLexStringConsumer ssString = null;
            
    if (f.isTracing(classOf.Detail))
      f.print( "evaluating script: >" + source + "<" );

    ssString = new SSLexStringConsumer( source );
        
    lexTable = new candle.fw.pres.adapters.TerminalScriptLexTable();
    yaccTable = new candle.fw.pres.adapters.TerminalScriptYaccTable();
    lexParser = new candle.fw.pres.adapters.TerminalScriptLexClass( lexTable, ssString );
    yaccParser = new candle.fw.pres.adapters.TerminalScriptYaccClass( yaccTable, lexParser );
    yaccParser.setScriptMonitor( monitor );

    if ( monitor != null ) {
      yaccParser.setTerminalAdapter( monitor.getTerminalAdapter() );
    }
        
    if (f.isTracing(classOf.Detail))
      f.print( "syntaxOnly = "+syntaxOnly);
    yaccParser._syntaxOnly= syntaxOnly;
    if (f.isTracing(classOf.Detail))
      f.print("parsing the script...");
    // Statements execute inside this call as they are reduced, so dialogs, sleeps and waits block
    // here.
    yaccParser.parse();
            
    if (f.isTracing(classOf.Detail)) 
      f.print("Done.");

    Object ac = null;
        
    // The result is always Integer 0, whatever the script did or returned.
    ac = (Object) new Integer( 0 );

    return (Integer)f.exitFunction( (Integer)ac );
  }
    
    
  /**
   * Runs the script source given as args[0] with no monitor, so there is no terminal adapter. With
   * no argument, reading args[0] throws, and the catch prints it.
   */
  public static void main(String args[] ) {

    Object ac = null;
    Function f = unit.entry( entryOf.Public, "Main" );

    // Tracing support is started before parsing and ended after it.
    Client.initialize(null);

    boolean syntaxOnly = false;
    try
    {
      System.out.println( "\n------------- Main: ccreating Parser ------------" );
      // Syntax-only mode is on only when a second argument equals "true", in any case.
      if ( args.length <= 1 || !args[1].equalsIgnoreCase( "true" ) )
      {
        syntaxOnly = false;
      } else {
        syntaxOnly=true;
      }
            
      ac = evaluate ( null, args[0], syntaxOnly );
    } catch (Exception e) {
      System.out.println("Exception in parser:"+ e);
    }
    Client.terminate();
    f.exit();
  }
}
