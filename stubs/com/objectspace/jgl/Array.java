// Stand-in for the JGL collection class Array: a growable vector of objects held in a
// java.util.ArrayList (own code, written from its callers).
package com.objectspace.jgl;

import java.util.ArrayList;
import java.util.Arrays;

public class Array extends ListSequence
{
	public Array()
	{
		super(new ArrayList());
	}

	/** Makes an Array holding size null elements, to be set with put. */
	public Array(int size)
	{
		super(new ArrayList(Arrays.asList(new Object[size])));
	}

	public Array(Object[] objects)
	{
		super(new ArrayList(Arrays.asList(objects)));
	}

	public Array(Array array)
	{
		super(new ArrayList(array.list));
	}

	SequenceIterator iterator(int index)
	{
		return new ArrayIterator(this, index);
	}

	public ArrayIterator begin()
	{
		return new ArrayIterator(this, 0);
	}

	public ArrayIterator end()
	{
		return new ArrayIterator(this, list.size());
	}

	/** Returns my last element. */
	public Object back()
	{
		return list.get(list.size() - 1);
	}

	/** Removes the element at index and returns it. */
	public Object remove(int index)
	{
		return list.remove(index);
	}

	/** Removes at most count elements equal to object; returns how many were removed. */
	public int remove(Object object, int count)
	{
		return remove(0, list.size() - 1, object, count);
	}

	/** Inserts the elements from first up to last before position. */
	public void insert(ArrayIterator position, ForwardIterator first, ForwardIterator last)
	{
		ArrayList objects = new ArrayList();
		for (InputIterator i = ((SequenceIterator) first).copy(); !i.equals(last) && !i.atEnd(); i.advance()) {
			objects.add(i.get());
		}
		list.addAll(position.index, objects);
	}

	/** Copies my elements into objects, from index 0, as far as objects reaches. */
	public void copyTo(Object[] objects)
	{
		for (int i = 0; i < objects.length && i < list.size(); i++) {
			objects[i] = list.get(i);
		}
	}

	/** Makes me hold the elements of array. */
	public void copy(Array array)
	{
		if (array != this) {
			list.clear();
			list.addAll(array.list);
		}
	}

	public void ensureCapacity(int capacity)
	{
		((ArrayList) list).ensureCapacity(capacity);
	}
}
