package candle.fw.functions;

import candle.fw.util.Functor;

import com.objectspace.jgl.Sequence;

import javax.swing.text.JTextComponent;

/**
 * A functor that can be edited in a formula cell: its PredicateMapper turns the cell's predicate
 * into the function's argument text and into SQL, and its Editor supplies the text component the
 * argument is typed in.
 */
public interface FunctorEditor extends Functor {

	/** Supplies the component a function's argument is edited in. */
	public static interface Editor {

		/** Returns the predicate value text for what was typed in the component. */
		public String toExpressionString(JTextComponent component);

		/** Returns the component to edit the argument in; keywordList holds the table's columns. */
		public JTextComponent getEditorComponent(Sequence keywordList);
	}

	/** Maps between a predicate's value, the function's argument and the predicate's SQL. */
	public static interface PredicateMapper {

		/** Returns the function's argument for a predicate value. */
		public String mapPredicateValueToArgument(AbstractFunctor functor, String value);

		/** Returns the predicate value for a function's argument. */
		public String mapFunctionArgumentToPredicate(AbstractFunctor functor, String argument);

		/** Returns the SQL of the predicate "function(dataElement) operator value". */
		public String mapPredicateToSQL(AbstractFunctor functor, String dataElement, String operator,
				String value);
	}

	/**
	 * Returns the mapper a formula cell uses to turn this functor's predicate value into its
	 * argument text and back, and into SQL. Each of the mapper's methods is handed the functor as
	 * an AbstractFunctor.
	 */
	public PredicateMapper getPredicateMapper();
}
