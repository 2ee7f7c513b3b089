// Stand-in for the JGL collection class OrderedMap: key/value pairs kept sorted by a
// BinaryPredicate on the keys; add() keeps an existing key's value, put() replaces it (own code,
// written from its callers).
package com.objectspace.jgl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class OrderedMap implements Serializable
{
	final SortedItems items;

	public OrderedMap()
	{
		// With no comparator, this stub orders Comparable keys of one class by compareTo, unlike
		// JGL, whose default OrderedMap orders keys by hash value.
		this(null);
	}

	public OrderedMap(BinaryPredicate comparator)
	{
		items = new SortedItems(comparator, true);
	}

	/**
	 * Adds key with value. An existing key keeps its value, and that value is returned; otherwise
	 * null is returned.
	 */
	public Object add(Object key, Object value)
	{
		int index = items.indexOf(key);
		if (index >= 0) {
			return ((Pair) items.list.get(index)).second;
		}
		items.add(new Pair(key, value));
		return null;
	}

	/** Sets the value of key, adding it when missing; returns the value it replaced, or null. */
	public Object put(Object key, Object value)
	{
		int index = items.indexOf(key);
		if (index < 0) {
			items.add(new Pair(key, value));
			return null;
		}
		Pair entry = (Pair) items.list.get(index);
		Object old = entry.second;
		entry.second = value;
		return old;
	}

	/** Returns the value of key, or null. */
	public Object get(Object key)
	{
		int index = items.indexOf(key);
		return index < 0 ? null : ((Pair) items.list.get(index)).second;
	}

	/** Returns an iterator at the first entry of key, or at my end. */
	public OrderedMapIterator find(Object key)
	{
		int index = items.indexOf(key);
		return new OrderedMapIterator(this, index < 0 ? items.list.size() : index, true);
	}

	/** Removes at most count entries of key; returns how many were removed. */
	public int remove(Object key, int count)
	{
		return items.remove(key, count);
	}

	/** Removes the entry at the position of an iterator of mine; returns its value. */
	public Object remove(Enumeration position)
	{
		return ((Pair) ((SequenceIterator) position).removeHere()).second;
	}

	public int size()
	{
		return items.list.size();
	}

	public void clear()
	{
		items.list.clear();
	}

	/** Returns an iterator at the first entry; its elements are key/value Pairs. */
	public ForwardIterator start()
	{
		return new OrderedMapIterator(this, 0, true);
	}

	/** Returns an iterator at the first entry; its elements are the values. */
	public Enumeration elements()
	{
		return new OrderedMapIterator(this, 0, false);
	}

	/** Enumerates the keys in order. */
	public Enumeration keys()
	{
		return keys(false, null);
	}

	/** Enumerates in order the keys whose value equals value. */
	public Enumeration keys(Object value)
	{
		return keys(true, value);
	}

	private Enumeration keys(boolean match, Object value)
	{
		List keys = new ArrayList();
		for (int i = 0; i < items.list.size(); i++) {
			Pair entry = (Pair) items.list.get(i);
			if (!match || Pair.same(value, entry.second)) {
				keys.add(entry.first);
			}
		}
		return new SequenceIterator(null, keys, 0);
	}

	public String toString()
	{
		return ListSequence.format("OrderedMap", items.list);
	}
}
