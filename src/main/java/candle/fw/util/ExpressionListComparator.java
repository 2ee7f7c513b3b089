package candle.fw.util;

import com.objectspace.jgl.BinaryPredicate;

import java.io.Serializable;

/**
 * Orders the expression lists of a ThresholdDefinition: by id (the threshold severity), then by
 * their text, so that a list is found and removed by its content.
 */
public class ExpressionListComparator implements BinaryPredicate, Serializable {

	private static final long serialVersionUID = 1L;

	/** True when first comes before second. */
	public boolean execute(Object first, Object second) {
		ExpressionList a = (ExpressionList) first;
		ExpressionList b = (ExpressionList) second;
		if (a.id() != b.id())
			return a.id() < b.id();
		// Lists with the same id and the same text come neither before nor after each other, so an
		// ordered container holds them as one.
		return a.toString().compareTo(b.toString()) < 0;
	}
}
