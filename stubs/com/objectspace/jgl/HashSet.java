// Stand-in for the JGL collection class HashSet: a hash table of objects compared by a
// BinaryPredicate (equals() by default); add() keeps an existing equal object unless duplicates
// are allowed (own code, written from its callers).
package com.objectspace.jgl;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.List;

public class HashSet implements Set, Cloneable, Serializable
{
	private final BinaryPredicate comparator;
	private final boolean allowDups;
	private Buckets buckets;

	public HashSet()
	{
		this(null, false, 0, 0f);
	}

	/**
	 * capacity and loadRatio are ignored in this stub, unlike JGL, which uses them to size and
	 * regrow its hash table.
	 */
	public HashSet(BinaryPredicate comparator, boolean allowDups, int capacity, float loadRatio)
	{
		this.comparator = comparator;
		this.allowDups = allowDups;
		buckets = new Buckets(comparator, false);
	}

	/**
	 * Adds object. Without duplicates an existing equal object is kept and returned; otherwise
	 * null is returned.
	 */
	public Object add(Object object)
	{
		if (!allowDups) {
			Object existing = buckets.find(object);
			if (existing != null) {
				return existing;
			}
		}
		buckets.add(object);
		return null;
	}

	public Object get(Object object)
	{
		return buckets.find(object);
	}

	/** Removes the objects equal to object; returns how many were removed. */
	public int remove(Object object)
	{
		return remove(object, Integer.MAX_VALUE);
	}

	/** Removes at most count objects equal to object; returns how many were removed. */
	public int remove(Object object, int count)
	{
		int before = buckets.size;
		buckets.remove(object, count);
		return before - buckets.size;
	}

	/** Returns a new set of my objects that set does not hold. */
	public HashSet difference(HashSet set)
	{
		HashSet result = new HashSet(comparator, allowDups, 0, 0f);
		List items = buckets.items();
		for (int i = 0; i < items.size(); i++) {
			if (set.get(items.get(i)) == null) {
				result.buckets.add(items.get(i));
			}
		}
		return result;
	}

	public Enumeration elements()
	{
		return new SequenceIterator(this, buckets.items(), 0);
	}

	public ForwardIterator finish()
	{
		List items = buckets.items();
		return new SequenceIterator(this, items, items.size());
	}

	public int size()
	{
		return buckets.size;
	}

	public void clear()
	{
		buckets.clear();
	}

	public Object clone()
	{
		HashSet copy = new HashSet(comparator, allowDups, 0, 0f);
		copy.buckets = buckets.copy();
		return copy;
	}

	public String toString()
	{
		return ListSequence.format("HashSet", buckets.items());
	}
}
