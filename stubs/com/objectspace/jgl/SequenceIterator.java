// Stand-in for the JGL iterators (part of): a position in a list-held collection of this package,
// shared by ArrayIterator, SListIterator, OrderedMapIterator, OrderedSetIterator and the DList,
// Deque, HashMap and HashSet iterators (own code, written from its callers).
package com.objectspace.jgl;

import java.util.List;
import java.util.NoSuchElementException;

class SequenceIterator implements BidirectionalIterator, Cloneable
{
	final Container owner;
	final List list;
	int index;
	/** Set once my element was removed through me: get() still gives it, advance() goes on to the next one. */
	boolean detached;
	Object removed;

	SequenceIterator(Container owner, List list, int index)
	{
		this.owner = owner;
		this.list = list;
		this.index = index;
	}

	public Object get()
	{
		return detached ? removed : list.get(index);
	}

	public void advance()
	{
		if (detached) {
			detached = false;
			removed = null;
		}
		index++;
	}

	public void retreat()
	{
		if (detached) {
			detached = false;
			removed = null;
			index++;
		}
		index--;
	}

	public boolean atEnd()
	{
		return !detached && index >= list.size();
	}

	public boolean atBegin()
	{
		return !detached && index == 0;
	}

	public boolean hasMoreElements()
	{
		return !atEnd();
	}

	public Object nextElement()
	{
		if (atEnd()) {
			throw new NoSuchElementException();
		}
		Object value = get();
		advance();
		return value;
	}

	public Container getContainer()
	{
		return owner;
	}

	/** Returns the index of my position. */
	public int index()
	{
		return index;
	}

	/** Removes my element from the list; called by the collection's remove(Enumeration). */
	Object removeHere()
	{
		Object value = list.remove(index);
		detached = true;
		removed = value;
		index--;
		return value;
	}

	/** Returns a new iterator at my position. */
	SequenceIterator copy()
	{
		try {
			return (SequenceIterator) super.clone();
		}
		catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}

	public boolean equals(Object object)
	{
		if (!(object instanceof SequenceIterator)) {
			return false;
		}
		SequenceIterator other = (SequenceIterator) object;
		return other.list == list && other.index == index && other.detached == detached;
	}

	public int hashCode()
	{
		return System.identityHashCode(list) + index;
	}
}
