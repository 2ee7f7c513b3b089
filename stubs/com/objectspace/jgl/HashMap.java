// Stand-in for the JGL collection class HashMap: a hash table of key/value pairs whose keys are
// compared by a BinaryPredicate (equals() by default); add() keeps an existing key's value
// unless duplicates are allowed, put() replaces it (own code, written from its callers).
package com.objectspace.jgl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class HashMap implements Serializable
{
	private final boolean allowDups;
	private Buckets buckets;

	public HashMap()
	{
		this(null, false);
	}

	public HashMap(BinaryPredicate comparator)
	{
		this(comparator, false);
	}

	public HashMap(BinaryPredicate comparator, boolean allowDups)
	{
		this.allowDups = allowDups;
		buckets = new Buckets(comparator, true);
	}

	public HashMap(BinaryPredicate comparator, boolean allowDups, int capacity, float loadRatio)
	{
		// The capacity and load ratio are ignored in this stub, unlike JGL, where they set the
		// starting size of the hash table and how full it may get before it grows.
		this(comparator, allowDups);
	}

	/**
	 * Adds key with value. Without duplicates an existing key keeps its value, and that value is
	 * returned; otherwise null is returned.
	 */
	public Object add(Object key, Object value)
	{
		if (!allowDups) {
			Pair existing = (Pair) buckets.find(key);
			if (existing != null) {
				return existing.second;
			}
		}
		buckets.add(new Pair(key, value));
		return null;
	}

	/** Sets the value of key, adding it when missing; returns the value it replaced, or null. */
	public Object put(Object key, Object value)
	{
		Pair existing = (Pair) buckets.find(key);
		if (existing == null) {
			buckets.add(new Pair(key, value));
			return null;
		}
		Object old = existing.second;
		existing.second = value;
		return old;
	}

	/** Returns the value of key, or null. */
	public Object get(Object key)
	{
		Pair existing = (Pair) buckets.find(key);
		return existing == null ? null : existing.second;
	}

	/** Returns how many entries have key. */
	public int count(Object key)
	{
		return buckets.findAll(key).size();
	}

	/** Removes the entries of key; returns the value of the first one, or null. */
	public Object remove(Object key)
	{
		Pair removed = (Pair) buckets.remove(key, Integer.MAX_VALUE);
		return removed == null ? null : removed.second;
	}

	public int size()
	{
		return buckets.size;
	}

	public void clear()
	{
		buckets.clear();
	}

	/** Enumerates the keys. */
	public Enumeration keys()
	{
		return column(true, false, null);
	}

	/** Enumerates the keys whose value equals value. */
	public Enumeration keys(Object value)
	{
		return column(true, true, value);
	}

	/** Enumerates the values of key. */
	public Enumeration values(Object key)
	{
		List found = buckets.findAll(key);
		for (int i = 0; i < found.size(); i++) {
			found.set(i, ((Pair) found.get(i)).second);
		}
		return new SequenceIterator(null, found, 0);
	}

	/** Enumerates the values. */
	public Enumeration elements()
	{
		return column(false, false, null);
	}

	/** Enumerates the entries as key/value Pairs. */
	public Enumeration begin()
	{
		return new SequenceIterator(null, buckets.items(), 0);
	}

	private Enumeration column(boolean keys, boolean match, Object value)
	{
		List found = new ArrayList();
		List items = buckets.items();
		for (int i = 0; i < items.size(); i++) {
			Pair pair = (Pair) items.get(i);
			if (!match || Pair.same(value, pair.second)) {
				found.add(keys ? pair.first : pair.second);
			}
		}
		return new SequenceIterator(null, found, 0);
	}

	public boolean equals(Object object)
	{
		if (!(object instanceof HashMap) || ((HashMap) object).size() != size()) {
			return false;
		}
		HashMap other = (HashMap) object;
		List items = buckets.items();
		for (int i = 0; i < items.size(); i++) {
			Pair pair = (Pair) items.get(i);
			if (other.count(pair.first) == 0 || !Pair.same(pair.second, other.get(pair.first))) {
				return false;
			}
		}
		return true;
	}

	public int hashCode()
	{
		return buckets.items().hashCode();
	}

	public String toString()
	{
		return ListSequence.format("HashMap", buckets.items());
	}
}
