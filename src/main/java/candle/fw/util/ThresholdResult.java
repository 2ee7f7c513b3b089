package candle.fw.util;

import com.objectspace.jgl.Array;

/**
 * One passed expression list of a ThresholdDefinition: its id, its index among the lists, the
 * ids of the predicates it used and its text.
 */
public class ThresholdResult {

	public int id = 0;
	public int index = 0;
	/**
	 * Stays null until filled in. predicates holds the list's text.
	 */
	public Array predicateIDS = null;
	public String predicates = null;

	public String toString() {
		return "ThresholdResult[id=" + id + ",index=" + index + ",predicates=" + predicates + "]";
	}
}
