package candle.fw.util;

/**
 * Receives the events of a Timer (see Timer.makeTimer).
 */
public interface Timed {

	/**
	 * Called on the timer's thread each time its interval (in seconds) expires; context is the
	 * object given to makeTimer.
	 */
	public void timerExpired(long timerId, long interval, Object context);
}
