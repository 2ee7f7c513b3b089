// Stand-in for the JGL sequences (part of): the Sequence members shared by Array, SList, DList
// and Deque, held in a java.util.List (own code, written from their callers).
package com.objectspace.jgl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;

abstract class ListSequence implements Sequence, Cloneable, Serializable
{
	List list;

	ListSequence(List list)
	{
		this.list = list;
	}

	/** Returns an iterator of my own kind at index. */
	abstract SequenceIterator iterator(int index);

	public Enumeration elements()
	{
		return iterator(0);
	}

	public ForwardIterator start()
	{
		return iterator(0);
	}

	public ForwardIterator finish()
	{
		return iterator(list.size());
	}

	public int size()
	{
		return list.size();
	}

	public boolean isEmpty()
	{
		return list.isEmpty();
	}

	public void clear()
	{
		list.clear();
	}

	public Object add(Object object)
	{
		list.add(object);
		return null;
	}

	public Object at(int index)
	{
		return list.get(index);
	}

	public void put(int index, Object object)
	{
		list.set(index, object);
	}

	public Object front()
	{
		return list.get(0);
	}

	public void pushBack(Object object)
	{
		list.add(object);
	}

	public void pushFront(Object object)
	{
		list.add(0, object);
	}

	public Object popBack()
	{
		// On an empty sequence this stub throws IndexOutOfBoundsException from java.util.List,
		// unlike JGL, which throws InvalidOperationException.
		return list.remove(list.size() - 1);
	}

	public void insert(int index, Object object)
	{
		list.add(index, object);
	}

	/**
	 *  Asks each element whether it equals the object (element.equals(object)).
	 */
	public int indexOf(Object object)
	{
		for (int i = 0; i < list.size(); i++)
			if (list.get(i) == null ? object == null : list.get(i).equals(object))
				return i;
		return -1;
	}

	public boolean contains(Object object)
	{
		return indexOf(object) >= 0;
	}

	public int remove(Object object)
	{
		return remove(0, list.size() - 1, object, Integer.MAX_VALUE);
	}

	public Object remove(Enumeration position)
	{
		return ((SequenceIterator) position).removeHere();
	}

	public int remove(int first, int last, Object object)
	{
		return remove(first, last, object, Integer.MAX_VALUE);
	}

	/** Removes up to count elements equal to object between first and last (both included). */
	int remove(int first, int last, Object object, int count)
	{
		int removed = 0;
		for (int i = first; i <= last && removed < count; ) {
			if (Pair.same(object, list.get(i))) {
				list.remove(i);
				last--;
				removed++;
			}
			else {
				i++;
			}
		}
		return removed;
	}

	public Object clone()
	{
		try {
			ListSequence copy = (ListSequence) super.clone();
			copy.list = list instanceof LinkedList ? (List) new LinkedList(list) : new ArrayList(list);
			return copy;
		}
		catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}

	public boolean equals(Object object)
	{
		return object != null && object.getClass() == getClass() && ((ListSequence) object).list.equals(list);
	}

	public int hashCode()
	{
		return list.hashCode();
	}

	public String toString()
	{
		String name = getClass().getName();
		return format(name.substring(name.lastIndexOf('.') + 1), list);
	}

	/** Formats items as "name( a, b )", or "name()" when there are none. */
	static String format(String name, List items)
	{
		StringBuffer buffer = new StringBuffer(name).append("(");
		for (int i = 0; i < items.size(); i++) {
			buffer.append(i == 0 ? " " : ", ").append(items.get(i));
		}
		return buffer.append(items.isEmpty() ? ")" : " )").toString();
	}
}
