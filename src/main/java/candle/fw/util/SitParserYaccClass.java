package candle.fw.util;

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

/**
 * Class which contains the Yacc implementation for parsing situation
 * expressions.
 * 
 */
public class SitParserYaccClass extends SSYacc {
	private final static String IBMCopyright = "\n" +
	  "Licensed Materials - Property of Example Corp\n" +
	  "5724-C04\n" +
	  "Copyright Example Corp. 2005 All Rights Reserved\n" +
	  "US Government Users Restricted Rights - Use, duplication or\n" +
	  "disclosure restricted by GSA ADP Schedule Contract with\n" +
	  "Example Corp.\n" ;

	static Unit unit = null;
	static {
		unit = new Unit("SitParserYaccClass", "candle.fw.util",
		                "1.11");
	}

	public final static int SitParserYaccProdStartFormula = 1;
	public final static int SitParserYaccProdStartFormulaList = 2;
	public final static int SitParserYaccProdsimple_form = 3;
	public final static int SitParserYaccProduntil_form = 4;
	public final static int SitParserYaccProdaction_form = 5;
	public final static int SitParserYaccProdactuntil_form = 6;
	public final static int SitParserYaccProdmissing_form = 7;
	public final static int SitParserYaccProdmissing_unt_form = 8;
	public final static int SitParserYaccProdmissing_act_form = 9;
	public final static int SitParserYaccProdmissing_unt_actform = 10;
	public final static int SitParserYaccProdsimple_expList = 11;
	public final static int SitParserYaccProdcomplex_expList = 12;
	public final static int SitParserYaccProdcomplex_expList_add = 13;
	public final static int SitParserYaccProdsimple_pred = 14;
	public final static int SitParserYaccProdsimple_pred_embed = 15;
	public final static int SitParserYaccProdembed_pred = 16;
	public final static int SitParserYaccProdcor_sit_predicate = 17;
	public final static int SitParserYaccProdsit_predicate = 18;
	public final static int SitParserYaccProdmissing_pred = 19;
    public final static int SitParserYaccProdcompoundPredList = 20;
	public final static int SitParserYaccProdsimplePredicateList = 21;
	public final static int SitParserYaccProduntil_sit_pred = 22;
	public final static int SitParserYaccProduntil_ttl_pred = 23;
	public final static int SitParserYaccProduntil_pred_b1 = 24;
	public final static int SitParserYaccProduntil_pred_b2 = 25;
	public final static int SitParserYaccProdtake_action = 26;
	public final static int SitParserYaccProdmissing_func = 27;
	public final static int SitParserYaccProdsimple_list = 28;
	public final static int SitParserYaccProdcompound_parm = 29;
	public final static int SitParserYaccProdnum_parm = 30;
	public final static int SitParserYaccProddec_parm = 31;
	public final static int SitParserYaccProdsym_parm = 32;
	public final static int SitParserYaccProdname_parm = 33;
	public final static int SitParserYaccProdnodename_parm = 34;
	public final static int SitParserYaccProdqstring_parm = 35;
	public final static int SitParserYaccProdstr_parm = 36;
	public final static int SitParserYaccProdnode_prm = 37;
	public final static int SitParserYaccProdsymb_prm = 38;
	public final static int SitParserYaccProdname_prm = 39;
	public final static int SitParserYaccProdsit_ref = 40;
	public final static int SitParserYaccProdttl_ref = 41;
	public final static int SitParserYaccProdhsit_ref = 42;
	public final static int SitParserYaccProdhnode_ref = 43;
	public final static int SitParserYaccProddelta_ref = 44;
	public final static int SitParserYaccProdor_connector = 45;
	public final static int SitParserYaccProdand_connector = 46;
	public final static int SitParserYaccProdopr_eq = 47;
	public final static int SitParserYaccProdopr_ne = 48;
	public final static int SitParserYaccProdopr_lt = 49;
	public final static int SitParserYaccProdopr_le = 50;
	public final static int SitParserYaccProdopr_gt = 51;
	public final static int SitParserYaccProdopr_ge = 52;
	public final static int SitParserYaccProdfunc_value = 53;
	public final static int SitParserYaccProdfunc_min = 54;
	public final static int SitParserYaccProdfunc_max = 55;
	public final static int SitParserYaccProdfunc_avg = 56;
	public final static int SitParserYaccProdfunc_count = 57;
	public final static int SitParserYaccProdfunc_date = 58;
	public final static int SitParserYaccProdfunc_scan = 59;
	public final static int SitParserYaccProdfunc_time = 60;
	public final static int SitParserYaccProdfunc_str = 61;
	public final static int SitParserYaccProdfunc_sum = 62;
	public final static int SitParserYaccProdfunc_change = 63;
	public final static int SitParserYaccProdfunc_pctchange = 64;
	public final static int SitParserYaccProdattribute = 65;
	public final static int SitParserYaccProdparmRef = 66;
	public final static int SitParserYaccProdsplatval = 67;
	public final static int SitParserYaccProdtrueRef = 68;
	public final static int SitParserYaccProdfalseRef = 69;

	private SitParserLexClass lexClass = null;
	private String originalFormula = null;
	private int currentProduction = 0;

	/**
	 * Construct the situation formula yacc object.
	 * 
	 * @param definitionTable  The table defining the yacc productions.
	 * @param theLexicalAnalyzer  The lexical analyzer to provide lexemes from
	 *                            a stream of characters.
	 */
	public SitParserYaccClass(SSYaccTable definitionTable,
	                          SSLex theLexicalAnalyzer) {
		// The superclass must be built first, and the lexer cast and formula copy happen after it,
		// so lexClass and originalFormula are set before any parse call can reach error().
		super(definitionTable, theLexicalAnalyzer);
		Function function = unit.entry(entryOf.Public,
		                               "SitParserYaccClass()");

		// The constructor relies on the analyzer being a SitParserLexClass whose consumer is an
		// SSLexStringConsumer; any other analyzer or consumer fails here with ClassCastException.
		lexClass = (SitParserLexClass) theLexicalAnalyzer;
		SSLexStringConsumer consumer =
			(SSLexStringConsumer) theLexicalAnalyzer.consumer();
		// Snapshot of the formula text the lexer was built on, kept so a parse error can print it
		// with a marker row under it; offsets in ParserErrorException index into this string.
		originalFormula = new String(consumer.m_string.toString());
		
		function.exit();
	}

	/**
	 * Method called by the Yacc parser to reduce a production.
	 * 
	 * @param symbol  The symbol to reduce.
	 * @param numUnreduced  The number of symbols currently unreduced.
	 * 
	 * @return  The stack element for reduction.
	 */
	public SSYaccStackElement reduce(int symbol, int numUnreduced) {
		// Remembers the production being reduced, one of the SitParserYaccProd constants, so its
		// number is held after the reduction returns.
		currentProduction = symbol;

		// No production has a case, so every reduction falls through to the default stack element.
		switch (symbol) {
		}
		
		// Returns the parser's default stack element for the reduced production, so no semantic
		// value is built here.
		return (SSYaccStackElement) this.stackElement();
	}

	/**
	 * Error function passed to the Yacc parser to handle errors.  We will
	 * attempt to fully explain the error.
	 * 
	 * @return  Never returns normally; always throws a ParserErrorException.
	 */
	public boolean error(int errorType, SSLexLexeme lexeme) {
		Function function = unit.entry(entryOf.Public,
		                               "Error(int,SSLexLexeme)");

		// The base class handles the error first; whatever it returns is ignored, because this
		// method always ends by throwing.
		super.error(errorType, lexeme);

		ParserErrorException pee =
			new ParserErrorException("*** Parse Error in Situation formula ***");
		// Every field is copied from the failing lexeme, so the exception fully describes the
		// token after the parser state is gone.
		pee.offset = lexeme.offset();
		pee.lexType = lexeme.token();
		// lexClass must still be set here; calling error() after cleanup() fails with
		// NullPointerException.
		pee.tokenType = lexClass.tokenToString(pee.lexType);
		pee.tokenLength = lexeme.length();
		pee.tokenValue = new String(lexeme.lexeme());
		pee.parserState = errorType;

		// if we are tracing, log the parser error exception.
		if (function.isTracing(classOf.Detail)) {
			// The marker lines the error token up under the formula text, so the trace shows where
			// in the formula parsing stopped.
			function.print(parserErrorMarker(pee));
			function.print("ParserErrorException: offset       : " +
			               pee.offset);
			function.print("                      lexType      : " +
			               pee.lexType);
			function.print("                      Token Type   : " +
			               pee.tokenType);
			function.print("                      Token Length : " +
			               pee.tokenLength);
			function.print("                      Token Value  : " +
			               pee.tokenValue);
			function.print("                      Parser State : " +
			               pee.parserState);
		}
		
		// Throw the ParserErrorException
		throw pee;
	}

	/**
	 * Based on the ParserErrorException passed in, we create an appropriate
	 * '***' string.
	 * 
	 * @param pee  The ParserErrorException to describe.
	 * 
	 * @return  A String describing the error context.
	 */
	public String parserErrorMarker(ParserErrorException pee) {
		Function function = unit.entry(entryOf.Public,
		                               "parserErrorMarker(ParserErrorException)");
		StringBuffer buffer = new StringBuffer();

		// Left pad to the start of the error lexeme.
		for (int i = 0; i < pee.offset; i++) {
			buffer.append(" ");
		}

		// Put '***' under the error lexeme.
		for (int i = 0; i < pee.tokenLength; i++) {
			buffer.append("*");
		}

		// The marker row starts with nine spaces, the width of "Formula: ", so the padding lines
		// up with the formula text on the line above.
		return (String)function.exitFunction("Error parsing expression: "
			+ "\nFormula: "
			+ originalFormula
			+ "\n         "
			+ buffer.toString());
	}

	/**
	 * Method called to deallocate the resources which might be held by the
	 * parser.  The parser should not be used after this method has been
	 * called.
	 */
	public void cleanup() {
		Function function = unit.entry(entryOf.Public,
		                               "cleanup");

		// Dropping these references makes the parser unusable: error() and parserErrorMarker()
		// rely on them and fail or print null after this.
		lexClass = null;
		originalFormula = null;
		
		function.exit();
	}
}
