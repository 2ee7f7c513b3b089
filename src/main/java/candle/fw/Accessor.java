package candle.fw;

import candle.fw.model.PBased;
import candle.fw.model.PBasedTree;

import com.objectspace.jgl.BinaryPredicate;

/**
 * A property accessor: reads, writes and formats one property of an object type. ObjectTypeMgr
 * keeps one instance for each accessor definition (-18008), made by the class's static make(),
 * and passes the definition in as the first argument of every call.
 */
public interface Accessor {

	/** Returns the value of the named property of object. */
	public Object getValue(PBased pBased, String name, Object object);

	/** Stores value as the named property of object. */
	public void setValue(PBased pBased, String propType, Object object, Object value);

	/** Returns the text shown for the named property of object. */
	public String getDisplayValue(PBased pBased, String name, Object object);

	/** Turns the text a user typed back into the value kept in the object. */
	public Object toInternalValue(PBased pBased, String name, Object value, String stringValue);

	/** Tells whether the property may be written. */
	public boolean isMutable(PBased pBased);

	/** Adds the property's node under pBasedTreeRootModel and returns it, or null. */
	public Object getProperties(
			PBasedTree pBasedTree,
			Object pBasedTreeRootModel,
			PBased parent,
			Object parentInstance,
			BinaryPredicate hidePredicate);
}
