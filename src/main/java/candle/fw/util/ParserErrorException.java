package candle.fw.util;

/**
 * A parse error in an expression or formula. The parser fills in where it happened: the line,
 * the offset and length of the token, its token code and name, its text and the parser state.
 */
public class ParserErrorException extends RuntimeException {

	/**
	 * All fields start at zero or null; the parser sets those it knows after constructing the
	 * exception.
	 */
	public int line = 0;
	public int offset = 0;
	public int lexType = 0;
	public String tokenType = null;
	public int tokenLength = 0;
	public String tokenValue = null;
	public int parserState = 0;

	public ParserErrorException(String message) {
		super(message);
	}
}
