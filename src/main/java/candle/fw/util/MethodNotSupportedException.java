package candle.fw.util;

/**
 * Thrown by a method that the class does not support (for example a setter of a read-only
 * object).
 */
public class MethodNotSupportedException extends RuntimeException {

	/**
	 * Unchecked, so any method may throw it without declaring it.
	 */
	public MethodNotSupportedException() {
		super();
	}

	public MethodNotSupportedException(String message) {
		super(message);
	}
}
