// Stand-in for the JGL iterator OrderedMapIterator: a position in an OrderedMap, giving the key,
// the value, and as element either the key/value Pair or the value (own code, written from its
// callers).
package com.objectspace.jgl;

public class OrderedMapIterator extends SequenceIterator
{
	private final boolean pairs;

	OrderedMapIterator(OrderedMap map, int index, boolean pairs)
	{
		super(null, map.items.list, index);
		this.pairs = pairs;
	}

	/** Returns the key/value Pair, or only the value for an iterator made by elements(). */
	public Object get()
	{
		Pair entry = (Pair) super.get();
		return pairs ? new Pair(entry.first, entry.second) : entry.second;
	}

	public Object key()
	{
		return ((Pair) super.get()).first;
	}

	public Object value()
	{
		return ((Pair) super.get()).second;
	}
}
