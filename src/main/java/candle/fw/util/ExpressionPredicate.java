package candle.fw.util;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.kjr.util.FixMessageFormat;

import com.objectspace.jgl.Array;

import java.io.Serializable;
import java.util.Enumeration;

/**
 * One predicate of a filter, threshold, query or situation formula: a function applied to an
 * attribute, an operator and a value, e.g. VALUE(#'NT_Process.Name') EQ 'java'. The operator is
 * kept as given (the formula code EQ, NE, GT, GE, LT, LE, or the symbol ==, !=, >, >=, <, <=);
 * visualOperator() gives its symbol.
 *
 * A predicate may carry further predicates in one cell (complexPredList()); connector() joins it
 * to the first of them and each of them to the next, and finalConnector() joins the whole cell to
 * the next predicate of its list.
 *
 * formSQL() is the text an expression evaluator parses: the SQL a functor's predicate mapper set,
 * else the functor's formatter ({0} function, {1} attribute, {2} operator, {3} value) applied to
 * the parts, by default "{1} {2} {3}".
 */
public class ExpressionPredicate implements Serializable {

	static Unit unit = new Unit("ExpressionPredicate", "candle.fw.util", "1.0");

	private static final long serialVersionUID = 1L;

	/** The formula codes of the operators and their symbols, in the same order. */
	private static final String[] CODES   = { "EQ", "NE", "GT", "GE", "LT", "LE" };
	/**
	 * Kept in step with CODES: entry i here is the symbol of code i.
	 */
	private static final String[] SYMBOLS = { "==", "!=", ">",  ">=", "<",  "<=" };

	private static final String DEFAULT_FORMATTER = "{1} {2} {3}";

	/**
	 * The setters turn null into "", so these parts are never null in formSQL or equals.
	 */
	private String function = "";
	private String attribute = "";
	private String oper = "";
	private String visualOperator = null;
	private String value = "";
	private String connector = "AND";
	private String finalConnector = null;
	private String tableName = null;
	private String captionName = null;
	private String convertedValue = "";
	private String sql = "";
	private String formatter = null;
	private boolean quick = false;
	private boolean correlated = false;
	private Array complexPredList = new Array();

	/** An empty predicate; addExpressionPredicate fills it from the first predicate added. */
	public ExpressionPredicate() {
	}

	public ExpressionPredicate(String function, String attribute, String oper, String value, String connector) {
		Function f = unit.entry(entryOf.Public, "ExpressionPredicate(String,String,String,String,String)");
		setFunction(function);
		setAttribute(attribute);
		setOper(oper);
		setValue(value);
		setConnector(connector);
		f.exit();
	}

	public String function() {
		return function;
	}

	public void setFunction(String function) {
		this.function = (function == null) ? "" : function;
	}

	public String attribute() {
		return attribute;
	}

	public void setAttribute(String attribute) {
		this.attribute = (attribute == null) ? "" : attribute;
	}

	/**
	 * The id of the column the predicate belongs to: the attribute without its leading '#' and
	 * enclosing quotes (#'NT_Process.Name' gives NT_Process.Name).
	 */
	public String id() {
		String id = attribute.trim();
		if (id.startsWith("#"))
			id = id.substring(1);
		// The length test keeps a lone quote from being cut with substring(1, 0), which would
		// throw.
		if (id.length() > 1 && id.startsWith("'") && id.endsWith("'"))
			id = id.substring(1, id.length() - 1);
		return id;
	}

	public String oper() {
		return oper;
	}

	public void setOper(String oper) {
		this.oper = (oper == null) ? "" : oper;
	}

	/** The operator's symbol: set by setVisualOperator, else that of oper() (EQ gives ==). */
	public String visualOperator() {
		if (visualOperator != null)
			return visualOperator;
		String code = oper.trim();
		// A leading * is dropped before the lookup, so *GE gives >=. An unknown code is returned
		// as it was set, untrimmed.
		if (code.startsWith("*"))
			code = code.substring(1);
		for (int i = 0; i < CODES.length; i++) {
			if (CODES[i].equalsIgnoreCase(code))
				return SYMBOLS[i];
		}
		return oper;
	}

	public void setVisualOperator(String visualOperator) {
		this.visualOperator = visualOperator;
	}

	public String value() {
		return value;
	}

	/** The value as it was set, never null. */
	public String rawValue() {
		return value;
	}

	/** Sets the value; null (a value a grid cell's check did not format) keeps the value set. */
	public void setValue(String value) {
		if (value != null)
			this.value = value;
	}

	/** The value as shown to a user: an embedded situation's Y or N reads True or False. */
	public String valueTranslate(String value) {
		// Only a SIT predicate is translated. The test is on the first letter after trimming, so
		// Yes reads True.
		if (value != null && hasEmbededSit()) {
			if (value.trim().startsWith("Y"))
				return "True";
			if (value.trim().startsWith("N"))
				return "False";
		}
		return value;
	}

	/** The value in the form it had before the attribute references in it were converted, or "". */
	public String convertedValue() {
		return convertedValue;
	}

	public void setConvertedValue(String convertedValue) {
		this.convertedValue = (convertedValue == null) ? "" : convertedValue;
	}

	public String connector() {
		return connector;
	}

	public void setConnector(String connector) {
		this.connector = (connector == null) ? "" : connector;
	}

	/** The connector to the next predicate of the list; connector() until one is set. */
	public String finalConnector() {
		return (finalConnector != null) ? finalConnector : connector;
	}

	public void setFinalConnector(String finalConnector) {
		this.finalConnector = finalConnector;
	}

	/** The attribute name used in expressions; the attribute until one is set. */
	public String tableName() {
		return (tableName != null) ? tableName : attribute;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	/** The attribute name shown to a user; the table name until one is set. */
	public String captionName() {
		return (captionName != null) ? captionName : tableName();
	}

	public void setCaptionName(String captionName) {
		this.captionName = captionName;
	}

	/** The SQL a functor's predicate mapper made for this predicate, or "". */
	public String SQL() {
		return sql;
	}

	public void setSQL(String sql) {
		this.sql = (sql == null) ? "" : sql;
	}

	/** Sets the functor's formatter used by formSQL when no SQL is set. */
	public void setFormatter(String formatter) {
		this.formatter = formatter;
	}

	public boolean isQuick() {
		return quick;
	}

	public void setQuick(boolean quick) {
		this.quick = quick;
	}

	public boolean isCorrelated() {
		return correlated;
	}

	public void setIsCorrelated(boolean correlated) {
		this.correlated = correlated;
	}

	/** True when the predicate tests an embedded situation (function SIT). */
	public boolean hasEmbededSit() {
		return function.equals("SIT");
	}

	/** True when the predicate has no value, so there is nothing to test. */
	public boolean isEmpty() {
		// Only the value is tested: a predicate with a blank value gives "" even when it carries
		// further predicates.
		return value.trim().length() == 0;
	}

	public boolean isComplex() {
		return predicateCount() > 1;
	}

	/** This predicate and the further predicates it carries. */
	public int predicateCount() {
		return 1 + complexPredList.size();
	}

	/** The further predicates this predicate carries, in order. */
	public Array complexPredList() {
		return complexPredList;
	}

	/** Adds predicate, joined to the one before it by its own connector. */
	public void addExpressionPredicate(ExpressionPredicate predicate) {
		addExpressionPredicate(predicate, predicate.connector());
	}

	/**
	 * Adds predicate to this one, joined to the one before it by connector. An empty predicate
	 * (no function and no attribute) takes on the parts of the first predicate added.
	 */
	public void addExpressionPredicate(ExpressionPredicate predicate, String connector) {
		Function f = unit.entry(entryOf.Public, "addExpressionPredicate(ExpressionPredicate,String)");
		if (predicate == null)
			throw new NullPointerException();
		// Only a predicate with no function, no attribute and no carried predicates is filled by
		// copying; every later add goes to the list.
		if (function.length() == 0 && attribute.length() == 0 && complexPredList.isEmpty()) {
			copyFrom(predicate);
		} else {
			// The connector goes on the predicate that is last so far. On this predicate only
			// connector() is set, so finalConnector still joins the cell to its row; on a carried
			// predicate both are set. Filling with A, then adding B with AND and C with OR, gives
			// (A AND B OR C), and B's finalConnector is OR.
			ExpressionPredicate last = complexPredList.isEmpty() ? this
				: (ExpressionPredicate) complexPredList.back();
			last.setConnector(connector);
			if (last != this)
				last.setFinalConnector(connector);
			complexPredList.add(predicate);
		}
		f.exit();
	}

	/** The predicate's text, or "" when it is empty. */
	public String predicate() {
		return toString();
	}

	/**
	 * The text an expression evaluator parses, with the further predicates joined by their
	 * connectors and enclosed in parentheses; "" when the predicate is empty.
	 */
	public String formSQL() {
		Function f = unit.entry(entryOf.Public, "formSQL()");
		if (isEmpty())
			return (String) f.exitFunction("");
		StringBuffer sb = new StringBuffer();
		if (sql.length() > 0) {
			sb.append(sql);
		} else {
			// The formatter's parts by index: {0} function, {1} table name, {2} operator symbol,
			// {3} value. With the default formatter, attribute #'A', oper EQ and value 1 give #'A'
			// == 1.
			String[] parts = { function, tableName(), visualOperator(), value };
			sb.append(FixMessageFormat.format((formatter != null) ? formatter : DEFAULT_FORMATTER, parts));
		}
		if (isComplex()) {
			String join = connector;
			Enumeration e = complexPredList.elements();
			while (e.hasMoreElements()) {
				ExpressionPredicate p = (ExpressionPredicate) e.nextElement();
				sb.append(' ').append(join).append(' ').append(p.formSQL());
				join = p.connector();
			}
			// Parentheses go only around a cell of two or more predicates, e.g. (#'A' == 1 AND
			// #'B' > 2).
			sb.insert(0, "(").append(")");
		}
		return (String) f.exitFunction(sb.toString().trim());
	}

	/**
	 * The text shown to a user; "" when the predicate is empty.
	 *
	 * @param withAttribute  begin with the attribute, inside its function unless that is VALUE
	 *                       or SIT
	 * @param useCaption     name the attribute by its caption rather than its table name
	 * @param visual         show the operator's symbol rather than oper()
	 * @param translate      show the value as valueTranslate gives it
	 */
	public String formPredicate(boolean withAttribute, boolean useCaption, boolean visual, boolean translate) {
		if (isEmpty())
			return "";
		StringBuffer sb = new StringBuffer();
		if (withAttribute) {
			String name = useCaption ? captionName() : tableName();
			// VALUE and SIT show the attribute bare; any other function wraps it, e.g. MAX(A) >=
			// 5.
			if (function.length() > 0 && !function.equals("VALUE") && !hasEmbededSit())
				sb.append(function).append('(').append(name).append(')');
			else
				sb.append(name);
			sb.append(' ');
		}
		sb.append(visual ? visualOperator() : oper()).append(' ');
		sb.append(translate ? valueTranslate(value) : value);
		String join = connector;
		Enumeration e = complexPredList.elements();
		while (e.hasMoreElements()) {
			ExpressionPredicate p = (ExpressionPredicate) e.nextElement();
			sb.append(' ').append(join).append(' ')
				.append(p.formPredicate(withAttribute, useCaption, visual, translate));
			join = p.connector();
		}
		return sb.toString().trim();
	}

	/** Equal predicates have the same function, attribute, operator, value and further predicates. */
	public boolean equals(Object o) {
		if (!(o instanceof ExpressionPredicate))
			return false;
		ExpressionPredicate p = (ExpressionPredicate) o;
		// Operators compare by symbol, so EQ and == are equal. Connectors, names, SQL and
		// formatter are not compared.
		return function.equals(p.function) && attribute.equals(p.attribute)
			&& visualOperator().equals(p.visualOperator()) && value.equals(p.value)
			&& complexPredList.equals(p.complexPredList);
	}

	public int hashCode() {
		// oper is left out because EQ and == give equal predicates and so must hash alike.
		return function.hashCode() ^ attribute.hashCode() ^ value.hashCode();
	}

	/** The same text as formSQL(). */
	public String toString() {
		return formSQL();
	}

	private void copyFrom(ExpressionPredicate p) {
		function = p.function;
		attribute = p.attribute;
		oper = p.oper;
		visualOperator = p.visualOperator;
		value = p.value;
		connector = p.connector;
		finalConnector = p.finalConnector;
		tableName = p.tableName;
		captionName = p.captionName;
		convertedValue = p.convertedValue;
		sql = p.sql;
		formatter = p.formatter;
		quick = p.quick;
		correlated = p.correlated;
		// A new Array, so adding to this predicate later leaves p's list as it was. The carried
		// predicates themselves are shared.
		complexPredList = new Array();
		Enumeration e = p.complexPredList.elements();
		while (e.hasMoreElements())
			complexPredList.add(e.nextElement());
	}
}
