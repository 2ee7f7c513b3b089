package candle.fw.util;

/**
 * Thrown when a symbol (for example a column name in an expression) is not known.
 */
public class IdentifierNotFoundException extends RuntimeException {

	/**
	 * Unchecked, so evaluation code need not declare it. Only a message is kept.
	 */
	public IdentifierNotFoundException(String message) {
		super(message);
	}
}
