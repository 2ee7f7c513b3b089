// Stand-in for the JGL collection class OrderedSet: objects kept sorted by a BinaryPredicate;
// add() keeps an existing equal object unless duplicates are allowed (own code, written from its
// callers).
package com.objectspace.jgl;

import java.io.Serializable;
import java.util.Enumeration;

public class OrderedSet implements Set, Serializable
{
	final SortedItems items;
	private final boolean allowDups;

	public OrderedSet(BinaryPredicate comparator)
	{
		this(comparator, false);
	}

	public OrderedSet(BinaryPredicate comparator, boolean allowDups)
	{
		items = new SortedItems(comparator, false);
		this.allowDups = allowDups;
	}

	/**
	 * Adds object in order. Without duplicates an existing equal object is kept and returned;
	 * otherwise null is returned.
	 */
	public Object add(Object object)
	{
		int index = items.indexOf(object);
		if (index >= 0 && !allowDups) {
			return items.list.get(index);
		}
		items.add(object);
		return null;
	}

	/** Returns my object equal to object, or null. */
	public Object get(Object object)
	{
		int index = items.indexOf(object);
		return index < 0 ? null : items.list.get(index);
	}

	/** Removes the objects equal to object; returns how many were removed. */
	public int remove(Object object)
	{
		return items.remove(object, Integer.MAX_VALUE);
	}

	/** Enumerates my objects in order. */
	public Enumeration elements()
	{
		return new OrderedSetIterator(this, 0);
	}

	public ForwardIterator finish()
	{
		return new OrderedSetIterator(this, items.list.size());
	}

	public int size()
	{
		return items.list.size();
	}

	public boolean isEmpty()
	{
		return items.list.isEmpty();
	}

	public void clear()
	{
		items.list.clear();
	}

	public String toString()
	{
		return ListSequence.format("OrderedSet", items.list);
	}
}
