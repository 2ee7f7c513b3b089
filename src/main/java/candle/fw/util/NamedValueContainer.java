package candle.fw.util;

import com.objectspace.jgl.Container;
import com.objectspace.jgl.ForwardIterator;

/**
 * A container of rows whose values are read by name: the input and output of the model filters
 * and the symbol table of Expression and ThresholdDefinition (a PBasedTable is one).
 */
public interface NamedValueContainer extends Container {

	/** Returns an iterator on the first row. */
	public ForwardIterator start();

	/** Returns the value of the named column in the row the iterator is on (scaled). */
	public Object getValue(String name, ForwardIterator position);

	/**
	 * Returns the value of the named column in the row the iterator is on; doScale applies the
	 * column's scale to it.
	 */
	public Object getValue(String name, ForwardIterator position, boolean doScale);

	/** Returns the type of the values of the named column. */
	public Class getType(String name);
}
