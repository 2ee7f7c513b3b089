package candle.fw.util;

import candle.fw.functions.AbstractFunctor;
import candle.fw.functions.FunctorMgr;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;

import java.util.Enumeration;

/**
 * A whole filter, query or formula expression: a sequence of expression lists (the grid's rows)
 * joined by their connectors (OR between rows). toString() is the text an expression evaluator parses,
 * e.g. "(#'A' == 1 AND #'B' > 2) OR (#'C' != 'x')".
 */
public class ExpressionDefinition extends Array {

	static Unit unit = new Unit("ExpressionDefinition", "candle.fw.util", "1.0");

	private static final long serialVersionUID = 1L;

	private String name;

	public ExpressionDefinition(String name) {
		this.name = name;
	}

	/** Adds list, joined to the list after it by connector. */
	public void addExpression(ExpressionList list, String connector) {
		Function f = unit.entry(entryOf.Public, "addExpression(ExpressionList,String)");
		if (list == null)
			throw new NullPointerException();
		// The connector is stored on the list and replaces any it had. A null list throws before
		// anything changes.
		list.setConnector(connector);
		add(list);
		f.exit();
	}

	public void removeExpression(ExpressionList list) {
		remove(list);
	}

	/**
	 * The expression as text: each list in parentheses, joined by the lists' connectors; empty
	 * lists are left out.
	 *
	 * @param withAttribute  name the attribute in each predicate
	 * @param useCaption     name attributes by their captions rather than their table names
	 * @param visual         show operators as symbols
	 * @param translate      show values as their predicates translate them
	 * @param forSQL         give the evaluator text of the predicates (the other flags are then
	 *                       not used)
	 */
	public String expressionString(boolean withAttribute, boolean useCaption, boolean visual,
			boolean translate, boolean forSQL) {
		Function f = unit.entry(entryOf.Public, "expressionString(boolean,boolean,boolean,boolean,boolean)");
		StringBuffer sb = new StringBuffer();
		String join = null;
		Enumeration e = elements();
		while (e.hasMoreElements()) {
			ExpressionList list = (ExpressionList) e.nextElement();
			// With forSQL the text comes from ExpressionList.toString(), and the display flags are
			// not used.
			String text = forSQL ? list.toString() : listText(list, withAttribute, useCaption, visual, translate);
			// An empty list is skipped with its connector, so the join comes from the last list
			// that gave text: rows A, empty, C give (A) OR (C) when A's connector is OR.
			if (text.length() == 0)
				continue;
			if (join != null)
				sb.append(' ').append(join).append(' ');
			sb.append('(').append(text).append(')');
			join = list.connector();
		}
		return (String) f.exitFunction(sb.toString());
	}

	/**
	 * False when a predicate uses a function whose functor is marked not editable, so the
	 * expression cannot be edited in a grid.
	 */
	public boolean isEditable() {
		Function f = unit.entry(entryOf.Public, "isEditable()");
		Enumeration e = elements();
		while (e.hasMoreElements()) {
			Enumeration p = ((ExpressionList) e.nextElement()).elements();
			while (p.hasMoreElements()) {
				if (!isEditable((ExpressionPredicate) p.nextElement()))
					return f.exitFunction(false);
			}
		}
		return f.exitFunction(true);
	}

	/** The evaluator text of the whole expression. */
	public String toString() {
		// forSQL is true, so the first four flags have no effect here.
		return expressionString(true, false, true, false, true);
	}

	private static String listText(ExpressionList list, boolean withAttribute, boolean useCaption,
			boolean visual, boolean translate) {
		StringBuffer sb = new StringBuffer();
		String join = null;
		Enumeration e = list.elements();
		while (e.hasMoreElements()) {
			ExpressionPredicate p = (ExpressionPredicate) e.nextElement();
			String text = p.formPredicate(withAttribute, useCaption, visual, translate);
			if (text.length() == 0)
				continue;
			if (join != null)
				sb.append(' ').append(join).append(' ');
			sb.append(text);
			join = p.finalConnector();
		}
		return sb.toString();
	}

	private static boolean isEditable(ExpressionPredicate predicate) {
		// A predicate with no function needs no functor lookup.
		if (predicate.function().length() > 0) {
			Functor functor = null;
			try {
				functor = FunctorMgr.getManager().getFunctor(predicate.function());
			} catch (FailedOperationException e) {
				// the functors could not be loaded: nothing says the function is not editable
			}
			// A null functor, from an unknown id or a failed load, counts as editable.
			if (functor instanceof AbstractFunctor && !((AbstractFunctor) functor).isEditable())
				return false;
		}
		// Carried predicates are checked as well, to any depth.
		Enumeration e = predicate.complexPredList().elements();
		while (e.hasMoreElements()) {
			if (!isEditable((ExpressionPredicate) e.nextElement()))
				return false;
		}
		return true;
	}
}
