package candle.fw.util;

/**
 * Marker value for NULL in an evaluated expression; VPYaccClass gives it the type NullPointer, so
 * that comparisons and type checks can tell a null operand from a missing one.
 */
public class NullPointer {

	/**
	 * Prints as NULL, so a null operand shows as NULL in expression text.
	 */
	public String toString() {
		return "NULL";
	}
}
