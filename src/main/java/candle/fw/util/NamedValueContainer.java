package candle.fw.util;

import com.objectspace.jgl.Container;
import com.objectspace.jgl.ForwardIterator;

/**
 * A container of rows whose values are read by name: the input and output of the model filters
 * and the symbol table of Expression and ThresholdDefinition (a PBasedTable is one).
 */
public interface NamedValueContainer extends Container {

	/** Returns the value of the named column in the row the iterator is on. */
	public Object getValue(String name, ForwardIterator position);

	/** Returns the type of the values of the named column. */
	public Class getType(String name);
}
