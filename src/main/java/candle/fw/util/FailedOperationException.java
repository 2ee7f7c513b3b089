package candle.fw.util;

/**
 * Thrown when an operation could not be completed. It is unchecked: callers catch it where they
 * can recover. The exception that caused the failure, if any, is kept.
 */
public class FailedOperationException extends RuntimeException {

	private Exception originatingException = null;

	public FailedOperationException() {
		super();
	}

	public FailedOperationException(String message) {
		super(message);
	}

	public FailedOperationException(String message, Exception originatingException) {
		// The cause also goes to RuntimeException, so getCause() and stack traces show it; the
		// field keeps it typed as Exception.
		super(message, originatingException);
		this.originatingException = originatingException;
	}

	/** Returns the exception that caused this failure, or null. */
	public Exception getOriginatingException() {
		return originatingException;
	}
}
