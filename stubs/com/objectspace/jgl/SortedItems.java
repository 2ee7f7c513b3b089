// Stand-in for the JGL sorted collections (part of): the sorted list shared by OrderedMap (items
// are key/value Pairs) and OrderedSet (items are the objects), ordered by a BinaryPredicate that
// tells whether one key comes before another; equal keys keep the order they were added in (own
// code, written from their callers).
package com.objectspace.jgl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

class SortedItems implements Serializable
{
	/** Orders keys that are Comparable of one class naturally, others by hash code. */
	private static class NaturalOrder implements BinaryPredicate, Serializable
	{
		public boolean execute(Object first, Object second)
		{
			if (first instanceof Comparable && second != null && first.getClass() == second.getClass()) {
				return ((Comparable) first).compareTo(second) < 0;
			}
			return (first == null ? 0 : first.hashCode()) < (second == null ? 0 : second.hashCode());
		}
	}

	private final BinaryPredicate order;
	private final boolean pairs;
	final List list = new ArrayList();

	SortedItems(BinaryPredicate order, boolean pairs)
	{
		this.order = order == null ? new NaturalOrder() : order;
		this.pairs = pairs;
	}

	Object keyOf(Object item)
	{
		return pairs ? ((Pair) item).first : item;
	}

	/** Returns the index of the first item whose key is not before key. */
	int lowerBound(Object key)
	{
		int low = 0;
		int high = list.size();
		while (low < high) {
			int middle = (low + high) >>> 1;
			if (order.execute(keyOf(list.get(middle)), key)) {
				low = middle + 1;
			}
			else {
				high = middle;
			}
		}
		return low;
	}

	/** Returns the index of the first item whose key comes after key. */
	int upperBound(Object key)
	{
		int low = 0;
		int high = list.size();
		while (low < high) {
			int middle = (low + high) >>> 1;
			if (order.execute(key, keyOf(list.get(middle)))) {
				high = middle;
			}
			else {
				low = middle + 1;
			}
		}
		return low;
	}

	/** Returns the index of the first item whose key is equal to key, or -1. */
	int indexOf(Object key)
	{
		int index = lowerBound(key);
		return index < list.size() && !order.execute(key, keyOf(list.get(index))) ? index : -1;
	}

	/** Adds item after the items of an equal key. */
	void add(Object item)
	{
		list.add(upperBound(keyOf(item)), item);
	}

	/** Removes up to count items whose key equals key; returns how many were removed. */
	int remove(Object key, int count)
	{
		int index = lowerBound(key);
		int removed = 0;
		while (removed < count && index < list.size() && !order.execute(key, keyOf(list.get(index)))) {
			list.remove(index);
			removed++;
		}
		return removed;
	}
}
