// Stand-in for the JGL hashed collections (part of): the hash table shared by HashMap (items are
// key/value Pairs) and HashSet (items are the objects), with keys compared by a BinaryPredicate
// or by equals() (own code, written from their callers).
package com.objectspace.jgl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

class Buckets implements Serializable
{
	private final BinaryPredicate equality;
	private final boolean pairs;
	private LinkedHashMap table = new LinkedHashMap();
	int size;

	Buckets(BinaryPredicate equality, boolean pairs)
	{
		this.equality = equality;
		this.pairs = pairs;
	}

	Object keyOf(Object item)
	{
		return pairs ? ((Pair) item).first : item;
	}

	private boolean same(Object key, Object other)
	{
		return equality == null ? Pair.same(key, other) : equality.execute(key, other);
	}

	private List bucket(Object key, boolean make)
	{
		Integer hash = Integer.valueOf(key == null ? 0 : key.hashCode());
		List bucket = (List) table.get(hash);
		if (bucket == null && make) {
			bucket = new ArrayList();
			table.put(hash, bucket);
		}
		return bucket;
	}

	/** Returns the items whose key equals key. */
	List findAll(Object key)
	{
		List found = new ArrayList();
		List bucket = bucket(key, false);
		for (int i = 0; bucket != null && i < bucket.size(); i++) {
			if (same(key, keyOf(bucket.get(i)))) {
				found.add(bucket.get(i));
			}
		}
		return found;
	}

	/** Returns the first item whose key equals key, or null. */
	Object find(Object key)
	{
		List found = findAll(key);
		return found.isEmpty() ? null : found.get(0);
	}

	void add(Object item)
	{
		bucket(keyOf(item), true).add(item);
		size++;
	}

	/** Removes up to count items whose key equals key; returns the first removed item, or null. */
	Object remove(Object key, int count)
	{
		Object first = null;
		List bucket = bucket(key, false);
		for (int i = 0; bucket != null && i < bucket.size() && count > 0; ) {
			if (same(key, keyOf(bucket.get(i)))) {
				Object item = bucket.remove(i);
				if (first == null) {
					first = item;
				}
				size--;
				count--;
			}
			else {
				i++;
			}
		}
		if (bucket != null && bucket.isEmpty()) {
			table.values().remove(bucket);
		}
		return first;
	}

	/** Returns all items, bucket by bucket. */
	List items()
	{
		List items = new ArrayList(size);
		for (Iterator i = table.values().iterator(); i.hasNext(); ) {
			items.addAll((List) i.next());
		}
		return items;
	}

	void clear()
	{
		table.clear();
		size = 0;
	}

	Buckets copy()
	{
		Buckets copy = new Buckets(equality, pairs);
		List items = items();
		for (int i = 0; i < items.size(); i++) {
			copy.add(items.get(i));
		}
		return copy;
	}
}
