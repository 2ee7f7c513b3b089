package candle.fw.util;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;

import java.io.Serializable;
import java.util.Enumeration;

/**
 * One row of a filter, threshold or formula grid: predicates joined by their connectors (AND
 * within a row). connector() joins the list to the next list of its ExpressionDefinition or
 * ThresholdDefinition; id() is the threshold severity a list of a ThresholdDefinition stands for.
 */
public class ExpressionList implements Serializable {

	static Unit unit = new Unit("ExpressionList", "candle.fw.util", "1.0");

	private static final long serialVersionUID = 1L;

	private int id = 0;
	private String name = null;
	/**
	 * Rows are joined by OR until setConnector changes it.
	 */
	private String connector = "OR";
	private boolean quick = false;
	private Array predicates = new Array();

	public ExpressionList() {
	}

	public ExpressionList(int id) {
		this.id = id;
	}

	public ExpressionList(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int id() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String connector() {
		return connector;
	}

	public void setConnector(String connector) {
		this.connector = connector;
	}

	/** True when the row was made by the quick expression wizard. */
	public boolean isQuick() {
		return quick;
	}

	public void setQuick(boolean quick) {
		this.quick = quick;
	}

	public void addPredicate(ExpressionPredicate predicate) {
		Function f = unit.entry(entryOf.Public, "addPredicate(ExpressionPredicate)");
		if (predicate == null)
			throw new NullPointerException();
		predicates.add(predicate);
		f.exit();
	}

	public void remove(ExpressionPredicate predicate) {
		predicates.remove(predicate);
	}

	public int size() {
		return predicates.size();
	}

	/** The predicates in order (an ArrayIterator). */
	public Enumeration elements() {
		return predicates.elements();
	}

	/**
	 * The predicates' evaluator text joined by their final connectors, e.g. "#'A' == 1 AND #'B' > 2";
	 * empty predicates are left out.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		String join = null;
		Enumeration e = predicates.elements();
		while (e.hasMoreElements()) {
			ExpressionPredicate p = (ExpressionPredicate) e.nextElement();
			String text = p.formSQL();
			// An empty predicate gives "" and is left out together with its connector, so no
			// connector is doubled.
			if (text.length() == 0)
				continue;
			if (join != null)
				sb.append(' ').append(join).append(' ');
			sb.append(text);
			// The join after a predicate is its finalConnector, not the connector inside its cell.
			join = p.finalConnector();
		}
		return sb.toString();
	}

	/** Equal lists have the same id and equal predicates in the same order. */
	public boolean equals(Object o) {
		return (o instanceof ExpressionList) && id == ((ExpressionList) o).id
			&& predicates.equals(((ExpressionList) o).predicates);
	}

	public int hashCode() {
		// Uses only what equals compares, so equal lists have equal hash codes.
		return id ^ predicates.size();
	}
}
