package candle.fw.functions;

import candle.fw.pres.ResString;

import java.io.Serializable;

/**
 * A comparison operator of a predicate, made from its resource id (OPER_EQ ... OPER_LE):
 * symbol() is the code formulas use (EQ), symbolText() the symbol of expressions (==) and
 * getName() the operator's name from the OPER_*_TEXT resources.
 */
public class Operator implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * CODES and SYMBOLS run in parallel, so position i of each is the same operator.
	 */
	private static final String[] CODES   = { "EQ", "NE", "GT", "GE", "LT", "LE" };
	private static final String[] SYMBOLS = { "==", "!=", ">",  ">=", "<",  "<=" };

	public static final Operator OP_EQ = new Operator("OPER_EQ");
	public static final Operator OP_NE = new Operator("OPER_NE");
	public static final Operator OP_GT = new Operator("OPER_GT");
	public static final Operator OP_GE = new Operator("OPER_GE");
	public static final Operator OP_LT = new Operator("OPER_LT");
	public static final Operator OP_LE = new Operator("OPER_LE");

	private String resourceId;
	private int index = 0;

	public Operator(String resourceId) {
		this.resourceId = resourceId;
		// An id that is not "OPER_" plus one of the codes leaves index at 0. Such an operator acts
		// as EQ in symbol(), symbolText(), equals and hashCode, while getName() still looks up the
		// id it was given.
		for (int i = 0; i < CODES.length; i++) {
			if (resourceId.equals("OPER_" + CODES[i]))
				index = i;
		}
	}

	/** A copy of operator. */
	public Operator(Operator operator) {
		this.resourceId = operator.resourceId;
		this.index = operator.index;
	}

	/** The operator's code in formulas, e.g. EQ. */
	public String symbol() {
		return CODES[index];
	}

	/** The operator's symbol in expressions, e.g. ==. */
	public String symbolText() {
		return SYMBOLS[index];
	}

	/** The operator's name, e.g. Equal. */
	public String getName() {
		return ResString.getString(resourceId);
	}

	/**
	 * Equality goes by index alone, so operators made from different ids but with the same code
	 * are equal.
	 */
	public boolean equals(Object o) {
		return (o instanceof Operator) && ((Operator) o).index == index;
	}

	public int hashCode() {
		return index;
	}

	public String toString() {
		return symbolText();
	}
}
