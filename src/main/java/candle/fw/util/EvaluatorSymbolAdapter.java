package candle.fw.util;

/**
 * The symbol source of an expression evaluator: VPYaccClass asks it for the value of each
 * variable named in the expression being parsed.
 */
public interface EvaluatorSymbolAdapter {

	/**
	 * Returns the value of the named variable (a String, Number, Date, jgl Array or Boolean), or
	 * null when it has none.
	 */
	public Object getValue(String name);
}
