// Stand-in for the JGL collection interface Sequence: an indexed collection (Array, SList, DList,
// Deque and the framework's own PBasedSequence) (own code, written from its callers).
package com.objectspace.jgl;

import java.util.Enumeration;

public interface Sequence extends Container
{
	/** Returns the element at index. */
	Object at(int index);

	/** Replaces the element at index. */
	void put(int index, Object object);

	/** Returns my first element. */
	Object front();

	/** Adds an element at my end. */
	void pushBack(Object object);

	/** Adds an element at my start. */
	void pushFront(Object object);

	/** Returns the index of the first element equal to object, or -1. */
	int indexOf(Object object);

	/** Returns true when I hold no element. */
	boolean isEmpty();

	/** Removes every element equal to object; returns how many were removed. */
	int remove(Object object);

	/** Removes the element at the position of an enumeration made by my elements() or start(). */
	Object remove(Enumeration position);

	/** Removes the elements equal to object between the indexes first and last (both included). */
	int remove(int first, int last, Object object);

	/** Returns an iterator at my first element. */
	ForwardIterator start();
}
