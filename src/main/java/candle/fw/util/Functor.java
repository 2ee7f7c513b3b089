package candle.fw.util;

/**
 * A function that expressions may call, described by the server's functor definitions
 * (FunctorMgr). The evaluator checks the arguments against getParameterTypes() and runs
 * getEvaluator().execute(arguments).
 */
public interface Functor {

	/** Runs the function: the argument is the Object[] of argument values. */
	public static interface Evaluator {
		/**
		 * The argument is declared Object but holds the Object[] of argument values in parameter
		 * order.
		 */
		public Object execute(Object arguments);
	}

	/** Compares values for a functor (property -17505 of its definition). */
	public static interface Comparator {
	}

	/** The functor's id, the name expressions call it by. */
	public Object getId();

	/** The functor's display name. */
	public String getName();

	public Evaluator getEvaluator();

	public Class getReturnType();

	/** One class for each parameter; VarParm stands for any further arguments. */
	public Class[] getParameterTypes();

	/** True for a function over a whole column (it is not run row by row). */
	public boolean isColumnFunction();

	/** True if the function accepts arguments of type functionType. */
	public boolean isTypeSupported(Class functionType);

	/** True if the function may be used in the given context (a Hashtable of the cell's editor). */
	public boolean isSupportedInContext(Object context);
}
