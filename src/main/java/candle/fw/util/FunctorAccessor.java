package candle.fw.util;

/**
 * Looks up the functor (an expression function) with a given id; FunctorMgr is the one the
 * framework uses.
 */
public interface FunctorAccessor {

	/** Returns the functor with the id specified, or null if there is none. */
	public Functor getFunctor(String id);
}
